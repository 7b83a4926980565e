/*
 * Holds a page title in two languages, a number, and a list of subject ids that starts empty.
 */
package bribero.bst.com.bribero.model;

import java.util.ArrayList;
import java.util.List;

import bribero.bst.com.bribero.util.GetResourceUtil;

public class SubjectPageModel {

    private String titleEn;
    private String titleCn;
    public int titleNumber = 0;
    public List<Integer> subjectIds = new ArrayList<>();

    public SubjectPageModel(String titleEn, String titleCn, int titleNumer){
        this.titleEn = titleEn;
        this.titleCn = titleCn;
        this.titleNumber = titleNumer;
    }

    /**
     * Returns titleCn when GetResourceUtil.isChinseLanguage() is true, otherwise titleEn;
     * getEnTitle always returns titleEn.
     */
    public String getTitle(){
        return GetResourceUtil.isChinseLanguage()?titleCn:titleEn;
    }

    public String getEnTitle(){
        return titleEn;
    }
}
