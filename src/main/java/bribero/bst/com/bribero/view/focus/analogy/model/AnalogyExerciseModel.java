/*
 * Holds the data for one analogy exercise as plain getters and setters. The fields are an exercise
 * code, an English and a Chinese description, a background image name, a url, box and image-name
 * lists, nested question lists and a vLine string. The only logic is in getDescription, which
 * picks the description by the current language reported by GetResourceUtil.
 */
package bribero.bst.com.bribero.view.focus.analogy.model;

import java.util.ArrayList;

import bribero.bst.com.bribero.util.GetResourceUtil;

/**
 * 专注训练- 类比模型
 */

public class AnalogyExerciseModel {

    private String exercisecode;

    private String description;

    private String descriptionCn;

    private String backgrouondImage;

    private String url;

    private ArrayList<String> boxList;

    private ArrayList<String> imageNameList;

    /**
     * Each inner list is one group of question strings; neither level is copied by its getter or
     * setter.
     */
    private ArrayList<ArrayList<String>> questionList;

    private String vLine;

    public String getExercisecode() {
        return exercisecode;
    }

    public void setExercisecode(String exercisecode) {
        this.exercisecode = exercisecode;
    }

    /**
     * The Chinese text has no fallback: if the language is Chinese and descriptionCn was never
     * set, null is returned.
     */
    public String getDescription() {
        if (GetResourceUtil.isChinseLanguage()) {
            return descriptionCn;
        }
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDescriptionCn(String descriptionCn) {
        this.descriptionCn = descriptionCn;
    }

    public ArrayList<ArrayList<String>> getQuestionList() {
        return questionList;
    }

    public void setQuestionList(ArrayList<ArrayList<String>> questionList) {
        this.questionList = questionList;
    }

    public ArrayList<String> getBoxList() {
        return boxList;
    }

    public void setBoxList(ArrayList<String> boxList) {
        this.boxList = boxList;
    }

    public String getBackgrouondImage() {
        return backgrouondImage;
    }

    public void setBackgrouondImage(String backgrouondImage) {
        this.backgrouondImage = backgrouondImage;
    }

    public String getvLine() {
        return vLine;
    }

    public void setvLine(String vLine) {
        this.vLine = vLine;
    }

    public String getUrl() {
        return url;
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
}
