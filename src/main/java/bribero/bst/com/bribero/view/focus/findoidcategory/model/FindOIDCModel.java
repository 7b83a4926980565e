/*
 * Holds a list of find-the-word exercise models behind a getter and setter; the no-argument
 * constructor leaves the list null until setExercises is called.
 */
package bribero.bst.com.bribero.view.focus.findoidcategory.model;

import java.util.ArrayList;

public class FindOIDCModel {
    private ArrayList<FindOIDCExerciseModel> exercises;

    public FindOIDCModel() {
    }

    public FindOIDCModel(ArrayList<FindOIDCExerciseModel> exercises) {
        this.exercises = exercises;
    }

    public ArrayList<FindOIDCExerciseModel> getExercises() {
        return exercises;
    }

    public void setExercises(ArrayList<FindOIDCExerciseModel> exercises) {
        this.exercises = exercises;
    }
}
