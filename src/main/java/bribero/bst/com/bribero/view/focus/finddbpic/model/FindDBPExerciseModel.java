package bribero.bst.com.bribero.view.focus.finddbpic.model;

import java.util.ArrayList;

import bribero.bst.com.bribero.util.GetResourceUtil;

/**
 * Holds one find-the-differences exercise: answer points (and optional polygons) in original
 * picture px, the hit size radio, and the picture names (index 0 the top picture, 1 the second).
 * Same fields as FindLostPartExerciseModel, except that imageNameList is a flat list of names.
 */
public class FindDBPExerciseModel {
    private String exerciseCode;
    private String descriptionCn;
    private String description;
    private int gameType;
    private ArrayList<float[]> answerList;
    private ArrayList<float[]> answerListPolygon;
    private int radio;
    private String backgrouondImage;
    private String url;
    private ArrayList<String> imageNameList;

    public void setExerciseCode(String exerciseCode) {
        this.exerciseCode = exerciseCode;
    }

    /**
     * Chooses the text by the current language.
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

    public void setUrl(String url) {
        this.url = url;
    }

    public ArrayList<String> getImageNameList() {
        return imageNameList;
    }

    public void setImageNameList(ArrayList<String> imageNameList) {
        this.imageNameList = imageNameList;
    }

    /**
     * Stays null when the JSON has no answerListPolygon.
     */
    public ArrayList<float[]> getAnswerListPolygon() {
        return answerListPolygon;
    }

    public void setAnswerListPolygon(ArrayList<float[]> answerListPolygon) {
        this.answerListPolygon = answerListPolygon;
    }
}
