package bribero.bst.com.bribero.view.focus.reasoning;

import java.util.ArrayList;
import java.util.HashMap;

import bribero.bst.com.bribero.util.GetResourceUtil;

/**
 * Model object of single Reasoning exercise.
 */
public class ReasoningExerciseModel {

    /**
     * Unique identifier of every exercise in application.
     */
    private String exerciseCode;
    /**
     * Text to be displayed in Popup Dialog when exercise starts.
     */
    private String description;

    /**
     * Some exercise has translated text values.
     */
    private String descriptionCn;

    /**
     * Type of game(e.g Game Type#1, Game Type#2, Game Type#3).
     */
    private int gameType;
    /**
     * Actual Answer(Match) of this Exercise.
     */
    private HashMap<String, String> answerList;

    /**
     * Colors for Game Type#3.
     */
    private ArrayList<String> colors;


    /**
     * Idenftifier of background image to be used for this exercise.
     */
    private String backgrouondImage;

    /**
     * Url of the exercise images.
     */
    private String url;

    /**
     * ArrayList of the image identifiers to be used in Game#1(Four Images) or Game#2(Two Images).
     * imageList.get(0).get(0) -> List of image identifiers.
     * imageList.get(0).get(1) -> Size of each image identifiers.
     */
    private ArrayList<ArrayList> imageNameList;
    /**
     * Raw nested lists, like imageNameList. Element types are unchecked, so readers must cast.
     */
    private ArrayList<ArrayList> questionList;


    /**
     * All references stay null and gameType stays 0 until setters are called.
     */
    public ReasoningExerciseModel() {
    }

    /**
     * colors and descriptionCn are not set here and stay null. The maps and lists are stored as
     * given, not copied, so later changes by the caller show up in this model.
     */
    public ReasoningExerciseModel(String exerciseCode, String description, int gameType, HashMap<String, String> answerList, String backgrouondImage, String url, ArrayList<ArrayList> imageList, ArrayList<ArrayList> questionList) {
        this.exerciseCode = exerciseCode;
        this.description = description;
        this.gameType = gameType;
        this.answerList = answerList;
        this.backgrouondImage = backgrouondImage;
        this.url = url;
        this.imageNameList = imageList;
        this.questionList = questionList;
    }

    public String getExerciseCode() {
        return exerciseCode;
    }

    public void setExerciseCode(String exerciseCode) {
        this.exerciseCode = exerciseCode;
    }

    /**
     * Returns descriptionCn whenever the language is Chinese. If it was never set, the result is
     * null even when description has text.
     */
    public String getDescription() {
        return GetResourceUtil.isChinseLanguage() ? descriptionCn : description;
    }

    public void setDescriptionCn(String descriptionCn) {
        this.descriptionCn = descriptionCn;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getGameType() {
        return gameType;
    }

    public void setGameType(int gameType) {
        this.gameType = gameType;
    }

    /**
     * Returns the stored map itself, so changes to it alter this model.
     */
    public HashMap<String, String> getAnswerList() {
        return answerList;
    }

    public void setAnswerList(HashMap<String, String> answerList) {
        this.answerList = answerList;
    }

    public String getBackgrouondImage() {
        return backgrouondImage;
    }

    public void setBackgrouondImage(String backgrouondImage) {
        this.backgrouondImage = backgrouondImage;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public ArrayList<ArrayList> getImageNameList() {
        return imageNameList;
    }

    public void setImageNameList(ArrayList<ArrayList> imageList) {
        this.imageNameList = imageList;
    }

    public void setQuestionList(ArrayList<ArrayList> questionList) {
        this.questionList = questionList;
    }

    public ArrayList<ArrayList> getQuestionList() {

        return questionList;
    }

    public ArrayList<String> getColors() {
        return colors;
    }

    public void setColors(ArrayList<String> colors) {
        this.colors = colors;
    }
}
