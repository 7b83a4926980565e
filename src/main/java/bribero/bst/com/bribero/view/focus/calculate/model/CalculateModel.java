/*
 * Wraps the list of calculation exercises; the list passed in is stored and returned as is, so
 * caller and model share it.
 */
package bribero.bst.com.bribero.view.focus.calculate.model;

import java.util.ArrayList;

public class CalculateModel {

    public CalculateModel(){}

    public CalculateModel(ArrayList<CalculateExerciseModel> exercises) {
        this.exercises = exercises;
    }

    /**
     * Null when the no-argument constructor is used and setExercises has not yet been called.
     */
    private ArrayList<CalculateExerciseModel> exercises;

    public ArrayList<CalculateExerciseModel> getExercises() {
        return exercises;
    }

    public void setExercises(ArrayList<CalculateExerciseModel> exercises) {
        this.exercises = exercises;
    }
}
