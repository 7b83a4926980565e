/*
 * Wraps the list of analogy exercises; the list passed in is stored and returned as is, so caller
 * and model share it.
 */
package bribero.bst.com.bribero.view.focus.analogy.model;

import java.util.ArrayList;

public class AnalogyModel {

    public AnalogyModel(){}

    public AnalogyModel(ArrayList<AnalogyExerciseModel> exercises) {
        this.exercises = exercises;
    }

    /**
     * Null when the no-argument constructor is used and setExercises has not yet been called.
     */
    private ArrayList<AnalogyExerciseModel> exercises;

    public ArrayList<AnalogyExerciseModel> getExercises() {
        return exercises;
    }

    public void setExercises(ArrayList<AnalogyExerciseModel> exercises) {
        this.exercises = exercises;
    }
}
