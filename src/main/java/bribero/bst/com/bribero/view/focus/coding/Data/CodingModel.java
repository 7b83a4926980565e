package bribero.bst.com.bribero.view.focus.coding.Data;

import java.util.ArrayList;

/**
 * The exercises of one coding file. exercises stays null until setExercises is called.
 */
public class CodingModel {
    private ArrayList<CodingExerciseModel> exercises;

    public CodingModel() {
    }

    public ArrayList<CodingExerciseModel> getExercises() {
        return exercises;
    }

    public void setExercises(ArrayList<CodingExerciseModel> exercises) {
        this.exercises = exercises;
    }

    /**
     * Number of columns of the exercise's board: the length of its longest question row.
     */
    public int getNumColumns(int exercise) {
        int columns = 0;
        for (ArrayList<String> row : exercises.get(exercise).getQuestionList()) {
            columns = Math.max(columns, row.size());
        }
        return columns;
    }

    /**
     * Number of pictures in the exercise's target strip, i.e. its coded pictures.
     */
    public int getNumberTargetPictures(int exercise) {
        return exercises.get(exercise).getImageNameList().size();
    }

    public void clear() {
        if (exercises != null) {
            exercises.clear();
        }
    }
}
