/*
 * Wraps the list of find-the-twins exercises; the constructor and setter keep the given list
 * reference as it is, and the no-argument constructor leaves it null until setExercises is called.
 */
package bribero.bst.com.bribero.view.focus.findtwinsnums.model;

import java.util.ArrayList;

public class FindTwinsNumsModel {

    private ArrayList<FindTwinsNumsExerciseModel> exercises;

    public FindTwinsNumsModel(){}

    public FindTwinsNumsModel(ArrayList<FindTwinsNumsExerciseModel> list) {
        this.exercises = list;
    }

    public ArrayList<FindTwinsNumsExerciseModel> getExercises() {
        return exercises;
    }

    public void setExercises(ArrayList<FindTwinsNumsExerciseModel> exercises) {
        this.exercises = exercises;
    }
}
