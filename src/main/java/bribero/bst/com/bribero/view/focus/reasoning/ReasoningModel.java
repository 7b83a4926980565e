package bribero.bst.com.bribero.view.focus.reasoning;

import java.util.ArrayList;

/**
 * Object representaion of overall Reasoning Exercise.
 * This Model contains list of all available POJO objects - Reasoning Exercises.
 */
public class ReasoningModel {

    private ArrayList<ReasoningExerciseModel> exercises;

    public ReasoningModel() {

    }

    /**
     * Keeps the given list itself. The no-argument constructor leaves exercises null until
     * setExercises is called.
     */
    public  ReasoningModel(ArrayList<ReasoningExerciseModel> exercises) {
        this.exercises = exercises;
    }

    public ArrayList<ReasoningExerciseModel> getExercises() {
        return exercises;
    }

    public void setExercises(ArrayList<ReasoningExerciseModel> exercises) {
        this.exercises = exercises;
    }
}
