/*
 * Holds the data for one calculation exercise: a code, English and Chinese descriptions, a game
 * type, answers, a background image name, a url and nested question lists. getDescription chooses
 * the text by the current language reported by GetResourceUtil. All other members only store and
 * return their field.
 */
package bribero.bst.com.bribero.view.focus.calculate.model;

import java.util.ArrayList;

import bribero.bst.com.bribero.util.GetResourceUtil;

/**
* 专注训练- 带秒算题目模型
*/
public class CalculateExerciseModel {

    private String exerciseCode;

    private String description;

    private String descriptionCn;

    /**
     * Stored and returned unchanged; this class gives the numbers no meaning.
     */
    private int gameType;

    /**
     * Raw list, so its element type is not checked when stored or read.
     */
    private ArrayList answerList;

    private String backgrouondImage;

    private String url;

    /**
     * The outer list is typed, but each inner list is raw and its elements are not type-checked.
     */
    private ArrayList<ArrayList> questionList;

    public CalculateExerciseModel(){}

    /**
     * This constructor leaves descriptionCn null, so in Chinese getDescription returns null until
     * setDescriptionCn is called.
     */
    public CalculateExerciseModel(String exerciseCode, String description, int gameType, ArrayList answerList, String backgrouondImage, String url, ArrayList<ArrayList> questionList) {
        this.exerciseCode = exerciseCode;
        this.description = description;
        this.gameType = gameType;
        this.answerList = answerList;
        this.backgrouondImage = backgrouondImage;
        this.url = url;
        this.questionList = questionList;
    }

    public String getExerciseCode() {
        return exerciseCode;
    }

    public void setExerciseCode(String exerciseCode) {
        this.exerciseCode = exerciseCode;
    }

    /**
     * The same language check as the analogy model, with no fallback to the English text.
     */
    public String getDescription() {
        if(GetResourceUtil.isChinseLanguage()) {
            return descriptionCn;
        }
        return description;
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

    public ArrayList getAnswerList() {
        return answerList;
    }

    public void setAnswerList(ArrayList answerList) {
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

    public void setQuestionList(ArrayList<ArrayList> questionList) {
        this.questionList = questionList;
    }

    public ArrayList<ArrayList> getQuestionList() {
        return questionList;
    }
}
