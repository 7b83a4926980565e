/*
 * Wraps the list of exercises for a Schulte grid session and derives each exercise's grid width
 * from the first row of its question list.
 */
package bribero.bst.com.bribero.view.focus.schultegrid;

import java.util.ArrayList;

public class SchulteGridModel {
	private ArrayList<SchulteGridExerciseModel> exercises;

	public SchulteGridModel() {
	}
	public SchulteGridModel(ArrayList<SchulteGridExerciseModel> exercises) {
		this.exercises = exercises;
	}

	public ArrayList<SchulteGridExerciseModel> getExercises() {
		return exercises;
	}

	public void setExercises(ArrayList<SchulteGridExerciseModel> exercises) {
		this.exercises = exercises;
	}

	/**
	 * Column count is the size of row 0 of the chosen exercise's question list; for a first row of
	 * 5 strings it returns 5. This throws if exercises is null (the no-argument constructor leaves
	 * it null), if the index is out of range, or if the question list is empty.
	 */
	public int getNumColumns(int currentExercise) {
		return exercises.get(currentExercise).getQuestionList().get(0).size();
	}

}
