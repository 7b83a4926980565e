package bribero.bst.com.bribero.view.focus.findhiddenshapes.model;

import java.util.ArrayList;

/**
 * The exercises of one find-hidden-shapes file, kept by reference. exercises stays null until
 * setExercises is called.
 */
public class FindHSModel {
    private ArrayList<FindHSExerciseModel> exercises;

    public FindHSModel() {
    }

    public ArrayList<FindHSExerciseModel> getExercises() {
        return exercises;
    }

    public void setExercises(ArrayList<FindHSExerciseModel> exercises) {
        this.exercises = exercises;
    }
}
