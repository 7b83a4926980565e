/*
 * Holds the data of a single maze exercise as plain fields with getters and setters; only the
 * description getter adds logic, choosing between two stored texts by the current language.
 */
package bribero.bst.com.bribero.view.focus.maze;

import java.util.ArrayList;
import java.util.List;

import bribero.bst.com.bribero.util.GetResourceUtil;

public class MazeExerciseModel {
    private String exerciseCode;
    private String description;
    private String descriptionCn;
    private int gameType;
    private String backgrouondImage;
    private String url;
    private ArrayList<String> imageNameList;
    /**
     * Holds raw ArrayList elements, so callers must cast the inner lists themselves.
     */
    private ArrayList<ArrayList> questionLists;
    private ArrayList<Integer> entranceExit;
    private ArrayList<String> targetObject;
    private int radio;
    private List<double[]> SOnePoints;
    private ArrayList<String> objects;

    public MazeExerciseModel() {
    }

    /**
     * Sets only the basic fields; descriptionCn and the maze data such as questionLists,
     * entranceExit and objects stay null, and radio stays 0, until their setters run.
     */
    public MazeExerciseModel(String exerciseCode, String description, int gameType, String backgrouondImage, String url, ArrayList<String> imageNameList) {
        this.exerciseCode = exerciseCode;
        this.description = description;
        this.gameType = gameType;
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
     * Returns descriptionCn when GetResourceUtil reports a Chinese language and description
     * otherwise; the result is null if the chosen text was never set.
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

    public void setQuestionLists(ArrayList<ArrayList> questionLists) {
        this.questionLists = questionLists;
    }

    public ArrayList<ArrayList> getQuestionLists() {
        return questionLists;
    }

    public void setEntranceExit(ArrayList<Integer> entranceExit) {
        this.entranceExit = entranceExit;
    }

    public ArrayList<Integer> getEntranceExit() {
        return entranceExit;
    }

    public void setTargetObject(ArrayList<String> targetObject) {
        this.targetObject = targetObject;
    }

    public ArrayList<String> getTargetObject() {
        return targetObject;
    }

    public void setRadio(int radio) {
        this.radio = radio;
    }

    public int getRadio() {
        return radio;
    }

    public void setSOnePoints(List<double[]> SOnePoints) {
        this.SOnePoints = SOnePoints;
    }

    public List<double[]> getSOnePoints() {
        return SOnePoints;
    }

    public void setObjects(ArrayList<String> objects) {
        this.objects = objects;
    }

    public ArrayList<String> getObjects() {
        return objects;
    }
}
