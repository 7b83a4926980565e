/*
 * Holds the data for one exercise: a code, a description in two languages, float-array question
 * entries, answers, choice images, image names, a drag radius and picture paths. Each setter
 * stores the given reference and each getter returns it, so a list passed in stays shared with
 * whoever supplied it. Only getDescription does any work, picking a language each time it is read.
 */
package bribero.bst.com.bribero.view.focus.matchmissedpieces.model;

import java.util.ArrayList;

import bribero.bst.com.bribero.util.GetResourceUtil;

public class MatchMPExerciseModel {

    private String exercisecode; //题目编码

    private String description;  //全局说明

    /**
     * Chinese-language description. It has a setter but no getter of its own, and is read only
     * through getDescription.
     */
    private String descriptionCn;

    private ArrayList<float[]> questionList; //题目信息列表

    private ArrayList<String> answerList;   //正确答案列表

    private ArrayList<String> boxList;   //选择题图片列表

    private ArrayList<String> imageNameList; //规则：图片;图片描述;音频

    private int radius; //拖动块半径，范围调节
    private String targetPicture;  //题目本身的图片
    private String backgrouondImage; //背景图片
    private String url;

    /**
     * Fields start null, and radius starts at 0, until the setters run, so getters on a fresh
     * instance return null.
     */
    public MatchMPExerciseModel() {

    }

    public String getExercisecode() {
        return exercisecode;
    }

    public void setExercisecode(String exercisecode) {
        this.exercisecode = exercisecode;
    }

    /**
     * Chooses the text on every call from GetResourceUtil.isChinseLanguage(), returning
     * descriptionCn when it is true and description otherwise. If only one of the two was set, the
     * other language gets null.
     */
    public String getDescription() {
        return GetResourceUtil.isChinseLanguage()?descriptionCn:description;
    }

    public void setDescriptionCn(String descriptionCn) {
        this.descriptionCn = descriptionCn;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ArrayList<float[]> getQuestionList() {
        return questionList;
    }

    public void setQuestionList(ArrayList<float[]> questionList) {
        this.questionList = questionList;
    }

    public ArrayList<String> getAnswerList() {
        return answerList;
    }

    public void setAnswerList(ArrayList<String> answerList) {
        this.answerList = answerList;
    }

    public ArrayList<String> getBoxList() {
        return boxList;
    }

    public void setBoxList(ArrayList<String> boxList) {
        this.boxList = boxList;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public String getTargetPicture() {
        return targetPicture;
    }

    public void setTargetPicture(String targetPicture) {
        this.targetPicture = targetPicture;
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

    public ArrayList<String> getImageNameList() {
        return imageNameList;
    }

    public void setImageNameList(ArrayList<String> imageNameList) {
        this.imageNameList = imageNameList;
    }
}
