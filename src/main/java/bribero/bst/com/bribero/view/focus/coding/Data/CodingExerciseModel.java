/*
 * Plain data holder for one coding exercise. Setters store each value as given, without checks or
 * copies, and getters return the stored objects themselves, so a caller that edits a returned list
 * edits the model. Lists stay null until they are set. CodingModel reads this class: the longest
 * questionList row gives the board's column count, and the size of imageNameList gives the number
 * of target pictures.
 */
package bribero.bst.com.bribero.view.focus.coding.Data;

import java.util.ArrayList;

import bribero.bst.com.bribero.util.GetResourceUtil;

/**
 * Holds one coding exercise. imageNameList holds the coded pictures (one per entry of numberList,
 * shown in the target strip), questionList the picture names of each board row and
 * correctImageNameList every board cell whose picture is a coded one.
 */
public class CodingExerciseModel {
    private String exerciseCode;
    private int numberQuestion;
    private int numberRemember;
    private String description;
    private String descriptionCn;
    private int gameType;
    private ArrayList<String> numberList;
    private ArrayList<String> imageNameList;
    private ArrayList<ArrayList<String>> questionList;
    private ArrayList<String> correctImageNameList;

    public void setExerciseCode(String exerciseCode) {
        this.exerciseCode = exerciseCode;
    }

    public void setNumberQuestion(int numberQuestion) {
        this.numberQuestion = numberQuestion;
    }

    public void setNumberRemember(int numberRemember) {
        this.numberRemember = numberRemember;
    }

    /**
     * Returns descriptionCn whenever GetResourceUtil.isChinseLanguage() is true and description
     * otherwise, with no fallback between them, so a text missing for the current language comes
     * back as null.
     */
    public String getDescription() {
        return GetResourceUtil.isChinseLanguage() ? descriptionCn : description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDescriptionCn(String descriptionCn) {
        this.descriptionCn = descriptionCn;
    }

    public int getGameType() {
        return gameType;
    }

    public void setGameType(int gameType) {
        this.gameType = gameType;
    }

    public ArrayList<String> getNumberList() {
        return numberList;
    }

    public void setNumberList(ArrayList<String> numberList) {
        this.numberList = numberList;
    }

    public ArrayList<String> getImageNameList() {
        return imageNameList;
    }

    public void setImageNameList(ArrayList<String> imageNameList) {
        this.imageNameList = imageNameList;
    }

    /**
     * Rows need not be the same length: a board with rows of 4, 5 and 3 names gets 5 columns from
     * CodingModel.getNumColumns.
     */
    public ArrayList<ArrayList<String>> getQuestionList() {
        return questionList;
    }

    public void setQuestionList(ArrayList<ArrayList<String>> questionList) {
        this.questionList = questionList;
    }

    public ArrayList<String> getCorrectImageNameList() {
        return correctImageNameList;
    }

    public void setCorrectImageNameList(ArrayList<String> correctImageNameList) {
        this.correctImageNameList = correctImageNameList;
    }
}
