/*
 * Plain data holder: values go in through the setters and come back through the getters, except
 * the description, which is chosen by language each time it is read. The lists are stored as the
 * references handed in, not copied, so later changes the caller makes to them show through here.
 * Nothing is checked, so any field may still be null when read.
 */
package bribero.bst.com.bribero.view.focus.findoidcategory.model;

import java.util.ArrayList;

import bribero.bst.com.bribero.util.GetResourceUtil;

/**
 * Holds one find-the-object-in-a-different-category exercise. answerList holds one image name per
 * category and questionList the image names of each category, both already resolved from the
 * 1-based indices of the JSON.
 */
public class FindOIDCExerciseModel {
    private String exerciseCode;
    private String description;
    private String descriptionCn;
    private ArrayList<String> imageNameList;
    private ArrayList<String> answerList;
    private ArrayList<ArrayList<String>> questionList;
    private String backgrouondImage;
    private String url;

    public void setExerciseCode(String exerciseCode) {
        this.exerciseCode = exerciseCode;
    }

    /**
     * Chooses descriptionCn when GetResourceUtil.isChinseLanguage() is true and description
     * otherwise. The check runs on every call, so a language change takes effect without refilling
     * the model. A field that was never set comes back as null.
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

    public void setImageNameList(ArrayList<String> imageNameList) {
        this.imageNameList = imageNameList;
    }

    public ArrayList<String> getAnswerList() {
        return answerList;
    }

    public void setAnswerList(ArrayList<String> answerList) {
        this.answerList = answerList;
    }

    public ArrayList<ArrayList<String>> getQuestionList() {
        return questionList;
    }

    public void setQuestionList(ArrayList<ArrayList<String>> questionList) {
        this.questionList = questionList;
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
}
