/*
 * Holds one find-the-word exercise as parsed from JSON: target words, answer endpoints, the letter
 * grid in rows, optional per-word image names, the background image name and the image-mode flag.
 * The description getter chooses between the Chinese and default texts through GetResourceUtil, so
 * both setters should be called before it is read.
 */
package bribero.bst.com.bribero.view.focus.findtheword;

import java.util.List;

import bribero.bst.com.bribero.util.GetResourceUtil;

/**
 * model for a find the word exercise
 **/

public class FindTheWordModel {
    private String exercisecode;
    private String description;
    private String descriptionCn;
    private String backgroundImage;
    private String url;
    private List<String> targetWords;
    /**
     * One entry per answer: the two numbers of its first point followed by the two numbers of its
     * last point.
     */
    private List<int[]> answerList;
    /**
     * Grid rows of letters; every row except possibly the last holds itemPerRow entries.
     */
    private List<List<String>> questionList;
    private List<String> lettersList;
    /**
     * Null unless the exercise JSON has a prefixImage; otherwise holds one name per target word,
     * numbered from 1.
     */
    private List<String> targetImagesList;
    private boolean isImageWord;

    public String getExercisecode() {
        return exercisecode;
    }

    public void setExercisecode(String exercisecode) {
        this.exercisecode = exercisecode;
    }

    public String getDescription() {
        // Returns descriptionCn when GetResourceUtil reports a Chinese language, otherwise
        // description; either may be null if its setter was never called.
        return GetResourceUtil.isChinseLanguage()? descriptionCn:description;
    }

    public void setDescriptionCn(String descriptionCn) {
        this.descriptionCn = descriptionCn;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<String> getTargetWords() {
        return targetWords;
    }

    public void setTargetWords(List<String> targetWords) {
        this.targetWords = targetWords;
    }

    public List<int[]> getAnswerList() {
        return answerList;
    }

    public void setAnswerList(List<int[]> answerList) {
        this.answerList = answerList;
    }

    public List<List<String>> getQuestionList() {
        return questionList;
    }

    public void setQuestionList(List<List<String>> questionList) {
        this.questionList = questionList;
    }

    public List<String> getLettersList() {
        return lettersList;
    }

    public void setLettersList(List<String> lettersList) {
        this.lettersList = lettersList;
    }

    public List<String> getTargetImagesList() {
        return targetImagesList;
    }

    public void setTargetImagesList(List<String> targetImagesList) {
        this.targetImagesList = targetImagesList;
    }

    public boolean isImageWord() {
        return isImageWord;
    }

    public void setImageWord(boolean imageWord) {
        isImageWord = imageWord;
    }
}
