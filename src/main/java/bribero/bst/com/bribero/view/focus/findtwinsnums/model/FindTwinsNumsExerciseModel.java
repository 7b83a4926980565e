/*
 * Holds one find-the-twins exercise: its code, a default and a Chinese name, a game type, answers
 * as float arrays, a url and its question lists, all exposed through plain getters and setters.
 * The only logic is in getDescription, which picks one of the two names from the current language.
 * The full constructor does not take descriptionCn, so setDescriptionCn must be called before
 * getDescription is read under a Chinese locale, or it returns null.
 */
package bribero.bst.com.bribero.view.focus.findtwinsnums.model;

import java.util.ArrayList;

import bribero.bst.com.bribero.util.GetResourceUtil;

/**
 * Find the twins Data Model
 *
 */
public class FindTwinsNumsExerciseModel {

    private String exerciseCode;
    private String description;    //the name of this activity
    private String descriptionCn;  //the chinese name of this activity
    private int gameType;
    private ArrayList<float[]> answerList; //A set of answers
    private String url;
    /**
     * The inner lists are raw ArrayList, so the compiler checks no element type and readers must
     * cast each element themselves.
     */
    private ArrayList<ArrayList> questionLists;

    public FindTwinsNumsExerciseModel(){ }

    public FindTwinsNumsExerciseModel(String exerciseCode, String description, int gameType, ArrayList<float[]> answerList, String url, ArrayList<ArrayList> questionLists) {
        this.exerciseCode = exerciseCode;
        this.description = description;
        this.gameType = gameType;
        this.answerList = answerList;
        this.url = url;
        this.questionLists = questionLists;
    }

    public String getExerciseCode() {
        return exerciseCode;
    }

    public void setExerciseCode(String exerciseCode) {
        this.exerciseCode = exerciseCode;
    }

    public String getDescription() {
        // Chooses by GetResourceUtil.isChinseLanguage() on each call, so the result follows the
        // language at read time rather than when the model was built; whichever name was never set
        // comes back null.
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

    public ArrayList<float[]> getAnswerList() {
        // Returns the stored list itself, so a caller that edits it changes this model's answers
        // as well.
        return answerList;
    }

    public void setAnswerList(ArrayList<float[]> answerList) {
        this.answerList = answerList;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public ArrayList<ArrayList> getQuestionLists() {
        return questionLists;
    }

    public void setQuestionLists(ArrayList<ArrayList> questionLists) {
        this.questionLists = questionLists;
    }
}
