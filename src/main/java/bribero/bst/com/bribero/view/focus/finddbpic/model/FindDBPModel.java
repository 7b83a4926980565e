/*
 * Holds one list of exercise models. The no-argument constructor leaves it null until setExercises
 * is called, and the getter returns the stored list itself.
 */
package bribero.bst.com.bribero.view.focus.finddbpic.model;

import java.util.ArrayList;

public class FindDBPModel {
   private ArrayList<FindDBPExerciseModel> exercises;

    public FindDBPModel(){

    }
    public FindDBPModel(ArrayList<FindDBPExerciseModel> exercises) {
        this.exercises = exercises;
    }

    public ArrayList<FindDBPExerciseModel> getExercises() {
        return exercises;
    }

    public void setExercises(ArrayList<FindDBPExerciseModel> exercises) {
        this.exercises = exercises;
    }
}
