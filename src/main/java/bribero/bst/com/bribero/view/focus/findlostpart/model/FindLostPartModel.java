/*
 * Wraps a list of exercise models as one container, holding it by reference; the list is null
 * after the no-argument constructor until setExercises is called.
 */
package bribero.bst.com.bribero.view.focus.findlostpart.model;

import java.util.ArrayList;

public class FindLostPartModel {
    private ArrayList<FindLostPartExerciseModel> exercises;

    public FindLostPartModel() {
    }

    public FindLostPartModel(ArrayList<FindLostPartExerciseModel> exercises) {
        this.exercises = exercises;
    }

    public ArrayList<FindLostPartExerciseModel> getExercises() {
        return exercises;
    }

    public void setExercises(ArrayList<FindLostPartExerciseModel> exercises) {
        this.exercises = exercises;
    }
}
