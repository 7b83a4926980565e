/*
 * Holds the exercises of one find-hidden-object file; exercises stays null until setExercises is
 * called.
 */
package bribero.bst.com.bribero.view.focus.findhiddenobject.model;

import java.util.ArrayList;

public class FindHiddenObjModel {
    private ArrayList<FindHiddenObjExerciseModel> exercises;

    public FindHiddenObjModel() {
    }

    public ArrayList<FindHiddenObjExerciseModel> getExercises() {
        return exercises;
    }

    public void setExercises(ArrayList<FindHiddenObjExerciseModel> exercises) {
        // Keeps the caller's list itself, so later edits to it show through getExercises.
        this.exercises = exercises;
    }
}
