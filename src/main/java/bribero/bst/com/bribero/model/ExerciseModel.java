/*
 * Pairs a list of exercise names with an exercise id; the constructor leaves oldExerciseName null.
 */
package bribero.bst.com.bribero.model;

import java.util.List;

public class ExerciseModel {
    public List<String> exercisesName;
    public String oldExerciseName;
    public String exerciseId;

    public ExerciseModel(List<String> name, String id) {
        this.exercisesName = name;
        this.exerciseId = id;
    }
}
