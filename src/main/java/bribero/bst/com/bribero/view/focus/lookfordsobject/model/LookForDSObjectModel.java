/*
 * Wraps a list of DS-object exercises; the constructor and setter store the caller's list
 * reference directly, and the no-argument constructor leaves the field null until setExercises
 * runs.
 */
package bribero.bst.com.bribero.view.focus.lookfordsobject.model;

import java.util.ArrayList;

/**
 * Find the DS Object Data Model
 *
 */
public class LookForDSObjectModel {

    private ArrayList<LookForDSObjectExerciseModel> exercises;

    public LookForDSObjectModel(){}

    public LookForDSObjectModel(ArrayList<LookForDSObjectExerciseModel> list) {
        this.exercises = list;
    }

    public ArrayList<LookForDSObjectExerciseModel> getExercises() {
        return exercises;
    }

    public void setExercises(ArrayList<LookForDSObjectExerciseModel> exercises) {
        this.exercises = exercises;
    }
}
