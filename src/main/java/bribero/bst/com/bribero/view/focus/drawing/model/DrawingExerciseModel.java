/*
 * Holds one drawing exercise's code, descriptions, picture names and URL; getDescription chooses
 * the Chinese or the default text by the device language.
 */
package bribero.bst.com.bribero.view.focus.drawing.model;

import bribero.bst.com.bribero.util.GetResourceUtil;

public class DrawingExerciseModel {

    private String exercisecode;//练习题号

    private String description;//描述

    private String descriptionCn;

    private String samplePicture;
    private String simplePicture;
    private String backgrouondImage;
    private String url;


    public String getExercisecode() {
        return exercisecode;
    }

    public void setExercisecode(String exercisecode) {
        this.exercisecode = exercisecode;
    }

    public String getDescription() {
        // Returns descriptionCn when GetResourceUtil.isChinseLanguage() is true, otherwise
        // description, with no fallback to the other if the chosen one is null.
        return GetResourceUtil.isChinseLanguage()?descriptionCn:description;
    }

    /**
     * Despite the parameter name, this fills descriptionCn, the text getDescription returns for
     * Chinese.
     */
    public void setDescriptionCn(String description) {
        this.descriptionCn = description;
    }
    public void setDescription(String description) {
        this.description = description;
    }

    public String getSamplePicture() {
        return samplePicture;
    }

    public void setSamplePicture(String samplePicture) {
        this.samplePicture = samplePicture;
    }

    public String getSimplePicture() {
        return simplePicture;
    }

    public void setSimplePicture(String simplePicture) {
        this.simplePicture = simplePicture;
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
}
