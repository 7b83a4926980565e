/*
 * Data for one looking-target exercise: a code, a default and a Chinese name, a question count,
 * target objects, questions as lists of strings, image names, a layout hint and several int flags.
 * getDescription picks the name for the current language. chunkList turns each question into rows
 * for display.
 */
package bribero.bst.com.bribero.view.focus.lookingtarget.model;

import java.util.ArrayList;

import bribero.bst.com.bribero.util.GetResourceUtil;

/**
 * Looking Target Data Model
 *
 */
public class LookingTargetExerciseModel {

    private String exerciseCode;
    private String description;  //the name of this activity
    private String descriptionCn;  //the chinese name of this activity
    private int numberQuestion; //the number of questions
    private ArrayList<String> targetObjects;   //Finding target object collection
    private int gameType;
    /**
     * One inner list per question; chunkList reads it and requires it to be non-null.
     */
    private ArrayList<ArrayList<String>> questionList; //Each question
    private int hasStar;

    private String url;
    private ArrayList<String> imageNameList; //image names
    /**
     * chunkList takes its own row width as a parameter and does not read this field, so callers
     * must pass it in.
     */
    private int itemPerRow;//How many items are in each row.
    private int resultNewColumn;
    private int isNonImage;

    public String getExerciseCode() {
        return exerciseCode;
    }

    public void setExerciseCode(String exerciseCode) {
        this.exerciseCode = exerciseCode;
    }

    public String getDescription() {
        // The language is checked on each call, and a name that was never set comes back null.
        return GetResourceUtil.isChinseLanguage() ? descriptionCn : description;
    }

    public void setDescriptionCn(String descriptionCn) {
        this.descriptionCn = descriptionCn;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getNumberQuestion() {
        return numberQuestion;
    }

    public void setNumberQuestion(int numberQuestion) {
        this.numberQuestion = numberQuestion;
    }

    public ArrayList<String> getTargetObjects() {
        return targetObjects;
    }

    public void setTargetObjects(ArrayList<String> targetObjects) {
        this.targetObjects = targetObjects;
    }

    public int getGameType() {
        return gameType;
    }

    public void setGameType(int gameType) {
        this.gameType = gameType;
    }

    public ArrayList<ArrayList<String>> getQuestionList() {
        return questionList;
    }

    public void setQuestionList(ArrayList<ArrayList<String>> questionList) {
        this.questionList = questionList;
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

    public int getItemPerRow() {
        return itemPerRow;
    }

    public void setItemPerRow(int itemPerRow) {
        this.itemPerRow = itemPerRow;
    }

    public int getResultNewColumn() {
        return resultNewColumn;
    }

    public void setResultNewColumn(int resultNewColumn) {
        this.resultNewColumn = resultNewColumn;
    }

    public int getIsNonImage() {
        return isNonImage;
    }

    public void setIsNonImage(int isNonImage) {
        this.isNonImage = isNonImage;
    }

    public int getHasStar() {
        return hasStar;
    }

    public void setHasStar(int hasStar) {
        this.hasStar = hasStar;
    }


    /**
     * Splits each question into consecutive rows of itemPerRow strings, with a shorter last row,
     * keeping the questions in their order. For example, a question of 7 items with itemPerRow 3
     * becomes rows of 3, 3 and 1, and an empty question becomes an empty list of rows. itemPerRow
     * must be at least 1: with 0, i never advances, and a negative value makes subList throw.
     */
    public ArrayList<ArrayList<ArrayList<String>>> chunkList(int itemPerRow) {
        ArrayList<ArrayList<ArrayList<String>>> list1 = new ArrayList<>();
        for (int j = 0; j < questionList.size(); j++) {
            ArrayList<String> list = questionList.get(j);
            ArrayList<ArrayList<String>> list2 = new ArrayList<>();
            for (int i = 0; i < list.size(); i += itemPerRow) {
                ArrayList<String> test = new ArrayList<>();
                // subList returns a view backed by the question list, so copying its items gives
                // each row a separate list from questionList.
                test.addAll(list.subList(i, Math.min(list.size(), i + itemPerRow)));
                list2.add(test);
            }
            list1.add(list2);
        }
        return list1;
    }
}
