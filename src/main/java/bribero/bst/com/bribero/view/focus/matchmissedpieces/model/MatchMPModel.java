/*
 * Wraps the list of exercise models in a single object. The list is stored and returned by
 * reference, and stays null when the no-argument constructor is used.
 */
package bribero.bst.com.bribero.view.focus.matchmissedpieces.model;

import java.util.ArrayList;

public class MatchMPModel {

    private ArrayList<MatchMPExerciseModel> exercises;

    public MatchMPModel() {
        super();
    }

    public MatchMPModel(ArrayList<MatchMPExerciseModel> exercises) {
        this.exercises = exercises;
    }

    public ArrayList<MatchMPExerciseModel> getExercises() {
        return exercises;
    }

    public void setExercises(ArrayList<MatchMPExerciseModel> exercises) {
        this.exercises = exercises;
    }
}
