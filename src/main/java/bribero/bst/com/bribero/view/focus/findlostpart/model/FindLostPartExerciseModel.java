/*
 * Holds the data for one find-the-lost-part exercise: its code, descriptions in two languages,
 * game type, two lists of float-array answers, an int radio value, a background image, a url and
 * nested lists of image names. Apart from getDescription, which picks a language at read time,
 * every member is a plain getter or setter over one field. Lists are kept and handed back as the
 * same objects passed in, so changes made by a caller show through the getters.
 */
package bribero.bst.com.bribero.view.focus.findlostpart.model;

import java.util.ArrayList;

import bribero.bst.com.bribero.util.GetResourceUtil;

public class FindLostPartExerciseModel {
    private String exerciseCode;
    private String descriptionCn;
    private String description;
    private int gameType;
    /**
     * Each answer is one float array, and the list may hold any number of them; it stays null
     * until set.
     */
    private ArrayList<float[]> answerList;
    private ArrayList<float[]> answerListPolygon;
    private int radio;
    private String backgrouondImage;
    private String url;
    private ArrayList<ArrayList<String>> imageNameList;

    /**
     * Leaves every object field null and both ints at 0 until the setters fill them.
     */
    public FindLostPartExerciseModel() {

    }

    /**
     * This constructor never sets descriptionCn or answerListPolygon, so both stay null until
     * setDescriptionCn and setAnswerListPolygon are called.
     */
    public FindLostPartExerciseModel(String exerciseCode, String description,
                                     int gameType, ArrayList<float[]> answerList,
                                     int radio, String backgrouondImage,
                                     String url, ArrayList<ArrayList<String>> imageNameList) {
        super();
        this.exerciseCode = exerciseCode;
        this.description = description;
        this.gameType = gameType;
        this.answerList = answerList;
        this.radio = radio;
        this.backgrouondImage = backgrouondImage;
        this.url = url;
        this.imageNameList = imageNameList;
    }

    public String getExerciseCode() {
        return exerciseCode;
    }

    public void setExerciseCode(String exerciseCode) {
        this.exerciseCode = exerciseCode;
    }

    /**
     * With no fallback, a Chinese-language check that passes while descriptionCn is unset returns
     * null even if description holds text.
     */
    public String getDescription() {
        if (GetResourceUtil.isChinseLanguage()) {
            return descriptionCn;
        } else {
            return description;
        }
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
        return answerList;
    }

    public void setAnswerList(ArrayList<float[]> answerList) {
        this.answerList = answerList;
    }

    public int getRadio() {
        return radio;
    }

    public void setRadio(int radio) {
        this.radio = radio;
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

    public ArrayList<ArrayList<String>> getImageNameList() {
        return imageNameList;
    }

    public void setImageNameList(ArrayList<ArrayList<String>> imageNameList) {
        this.imageNameList = imageNameList;
    }

    /**
     * Filled only through this setter, separately from answerList.
     */
    public void setAnswerListPolygon(ArrayList<float[]> answerListPolygon) {
        this.answerListPolygon = answerListPolygon;
    }

    public ArrayList<float[]> getAnswerListPolygon() {
        return answerListPolygon;
    }
}
