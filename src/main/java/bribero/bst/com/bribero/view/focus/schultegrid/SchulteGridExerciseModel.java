/*
 * Holds the data for one Schulte grid exercise: its code, its descriptions in two languages, the
 * question count, a grid of question strings, type flags, items per row, target objects and a url.
 * Each field has a plain getter and setter except the descriptions, which are read through
 * getDescription. That method picks the Chinese or the default text on every call, based on
 * GetResourceUtil. The constructor fills everything except descriptionCn. Without a later
 * setDescriptionCn call, getDescription returns null whenever the Chinese language check is true.
 */
package bribero.bst.com.bribero.view.focus.schultegrid;

import java.util.ArrayList;

import bribero.bst.com.bribero.util.GetResourceUtil;

public class SchulteGridExerciseModel {
	private String exerciseCode;
	private String description;
	private String descriptionCn;
	private int numberQuestion;
	/**
	 * Rows of question strings, one inner list per row; SchulteGridModel.getNumColumns takes the
	 * column count from the size of the first inner list, so rows are expected to be non-empty.
	 */
	private ArrayList<ArrayList<String>> questionList;
	private int gameType;
	private int isNonImage;
	private ArrayList<String> targetObject;
	private String url;
	/**
	 * Set by the constructor or setItemPerRow; these are the only two writers in this class.
	 */
	private int itemperrow;

	public int getItemPerRow() {
		return itemperrow;
	}

	public void setItemPerRow(int itemperrow) {
		this.itemperrow = itemperrow;
	}

	/**
	 * Both lists are stored by reference, not copied, so later changes the caller makes to
	 * questionList or targetObject show through this model's getters.
	 */
	public SchulteGridExerciseModel(String exerciseCode, String description,
			int numberQuestion, ArrayList<ArrayList<String>> questionList,
			int gameType, int isNonImage, int itemperrow,
			ArrayList<String> targetObject, String url) {
		super();
		this.exerciseCode = exerciseCode;
		this.description = description;
		this.numberQuestion = numberQuestion;
		this.questionList = questionList;
		this.gameType = gameType;
		this.isNonImage = isNonImage;
		this.itemperrow = itemperrow;
		this.targetObject = targetObject;
		this.url = url;
	}

	public SchulteGridExerciseModel() {
	}

	public int getGameType() {
		return gameType;
	}

	public void setGameType(int gameType) {
		this.gameType = gameType;
	}

	public ArrayList<ArrayList<String>> getQuestionList() {
		return questionList;
	}

	public void setQuestionList(ArrayList<ArrayList<String>> questionList) {
		this.questionList = questionList;
	}

	public int getNumberQuestion() {
		return numberQuestion;
	}

	public void setNumberQuestion(int numberQuestion) {
		this.numberQuestion = numberQuestion;
	}

	/**
	 * The language is checked again on each call rather than cached, so the same model can return
	 * different text if the result of isChinseLanguage changes between calls.
	 */
	public String getDescription() {
		boolean isCN = false;
		
		isCN = GetResourceUtil.isChinseLanguage();
		
		if (isCN == true) {
			return descriptionCn;
		}
		else {
			return description;
		}
		
	}

	public void setDescriptionCn(String descriptionCn) {
		this.descriptionCn = descriptionCn;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getExerciseCode() {
		return exerciseCode;
	}

	public void setExerciseCode(String exerciseCode) {
		this.exerciseCode = exerciseCode;
	}

	public ArrayList<String> getTargetObject() {
		return targetObject;
	}

	public void setTargetObject(ArrayList<String> targetObject) {
		this.targetObject = targetObject;
	}

	public int getIsNonImage() {
		return isNonImage;
	}

	public void setIsNonImage(int isNonImage) {
		this.isNonImage = isNonImage;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
