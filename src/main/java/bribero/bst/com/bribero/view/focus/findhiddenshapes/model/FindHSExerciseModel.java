/*
 * Plain data holder for one find-hidden-shapes exercise. Setters store values as given, and
 * getters return the stored objects, not copies. Only getDescription does any work, choosing the
 * text by language; every other accessor passes its field straight through, so any check of which
 * fields a type needs is left to the caller.
 */
package bribero.bst.com.bribero.view.focus.findhiddenshapes.model;

import java.util.ArrayList;

import bribero.bst.com.bribero.util.GetResourceUtil;

/**
 * Holds one find-hidden-shapes exercise. Type 1 uses numberHiddenShapes, targetShapes,
 * hiddenShapes, points and results; type 2 uses questionLists, imageNameList, answerList and
 * objects. Fields the JSON does not give stay null or 0.
 */
public class FindHSExerciseModel {
    private String exercisecode;
    private String description;
    private String descriptionCn;
    /**
     * Held as text rather than an int, unlike gameType in the coding and find-the-differences
     * models, so code testing for type 1 or 2 has to compare strings.
     */
    private String type;
    private String backgroundImage;
    private int numberHiddenShapes;
    private ArrayList<String> targetShapes;
    private ArrayList<String> hiddenShapes;
    /**
     * Each inner list groups float arrays; the length and meaning of each array are not fixed by
     * this class.
     */
    private ArrayList<ArrayList<float[]>> points;
    /**
     * The innermost lists hold SelectRoundModel cells, which have no equals override. Finding a
     * tapped cell in these lists needs a comparison of row and colum, because contains or indexOf
     * only match the very same object.
     */
    private ArrayList<ArrayList<ArrayList<SelectRoundModel>>> results;
    private ArrayList<String> questionLists;
    private ArrayList<String> imageNameList;
    /**
     * The inner lists are raw ArrayList, so their element type is unchecked at compile time and
     * each read needs a cast.
     */
    private ArrayList<ArrayList> answerList;
    private ArrayList<String> objects;
    private String url;

    public String getExercisecode() {
        return exercisecode;
    }

    public void setExercisecode(String exercisecode) {
        this.exercisecode = exercisecode;
    }

    /**
     * Returns descriptionCn in Chinese and description otherwise, so the result is null if the
     * text for the current language was never set.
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public int getNumberHiddenShapes() {
        return numberHiddenShapes;
    }

    public void setNumberHiddenShapes(int numberHiddenShapes) {
        this.numberHiddenShapes = numberHiddenShapes;
    }

    public ArrayList<String> getTargetShapes() {
        return targetShapes;
    }

    public void setTargetShapes(ArrayList<String> targetShapes) {
        this.targetShapes = targetShapes;
    }

    public ArrayList<String> getHiddenShapes() {
        return hiddenShapes;
    }

    public void setHiddenShapes(ArrayList<String> hiddenShapes) {
        this.hiddenShapes = hiddenShapes;
    }

    public ArrayList<ArrayList<float[]>> getPoints() {
        return points;
    }

    public void setPoints(ArrayList<ArrayList<float[]>> points) {
        this.points = points;
    }

    public ArrayList<ArrayList<ArrayList<SelectRoundModel>>> getResults() {
        return results;
    }

    public void setResults(ArrayList<ArrayList<ArrayList<SelectRoundModel>>> results) {
        this.results = results;
    }

    public ArrayList<String> getQuestionLists() {
        return questionLists;
    }

    public void setQuestionLists(ArrayList<String> questionLists) {
        this.questionLists = questionLists;
    }

    public ArrayList<String> getImageNameList() {
        return imageNameList;
    }

    public void setImageNameList(ArrayList<String> imageNameList) {
        this.imageNameList = imageNameList;
    }

    public ArrayList<ArrayList> getAnswerList() {
        return answerList;
    }

    public void setAnswerList(ArrayList<ArrayList> answerList) {
        this.answerList = answerList;
    }

    public ArrayList<String> getObjects() {
        return objects;
    }

    public void setObjects(ArrayList<String> objects) {
        this.objects = objects;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
