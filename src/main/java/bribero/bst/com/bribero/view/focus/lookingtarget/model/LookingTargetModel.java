/*
 * Wraps the list of looking-target exercises; the constructor and setter keep the caller's list
 * reference as it is, and the no-argument constructor leaves it null.
 */
package bribero.bst.com.bribero.view.focus.lookingtarget.model;

import java.util.ArrayList;

public class LookingTargetModel {

    private ArrayList<LookingTargetExerciseModel>  exercises;

    public LookingTargetModel(){}

    public LookingTargetModel(ArrayList<LookingTargetExerciseModel> list) {
        this.exercises = list;
    }

    public ArrayList<LookingTargetExerciseModel> getExercises() {
        return exercises;
    }

    public void setExercises(ArrayList<LookingTargetExerciseModel> exercises) {
        this.exercises = exercises;
    }
}
