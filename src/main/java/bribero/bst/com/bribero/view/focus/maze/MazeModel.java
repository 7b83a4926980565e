/*
 * Wraps the list of maze exercises in a plain container with an empty and a list constructor, a
 * getter and a setter.
 */
package bribero.bst.com.bribero.view.focus.maze;

import java.util.ArrayList;

public class MazeModel {
    private ArrayList<MazeExerciseModel> exercises;

    public MazeModel() {
    }

    public MazeModel(ArrayList<MazeExerciseModel> exercises) {
        this.exercises = exercises;
    }

    public ArrayList<MazeExerciseModel> getExercises() {
        return exercises;
    }

    public void setExercises(ArrayList<MazeExerciseModel> exercises) {
        this.exercises = exercises;
    }

}
