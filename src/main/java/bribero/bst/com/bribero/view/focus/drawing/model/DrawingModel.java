/*
 * Wraps a list of drawing exercises; with the no-argument constructor the list stays null until
 * setExercises is called.
 */
package bribero.bst.com.bribero.view.focus.drawing.model;

import java.util.ArrayList;

public class DrawingModel {

    private ArrayList<DrawingExerciseModel> exercises;

    public DrawingModel() {
    }

    public DrawingModel(ArrayList<DrawingExerciseModel> exercises) {
        super();
        this.exercises = exercises;
    }

    public ArrayList<DrawingExerciseModel> getExercises() {
        return exercises;
    }

    public void setExercises(ArrayList<DrawingExerciseModel> exercises) {
        this.exercises = exercises;
    }

}
