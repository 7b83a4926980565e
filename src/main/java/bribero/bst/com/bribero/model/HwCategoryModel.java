/*
 * Holds one homework category entry: homework and course ids, type, English and Chinese titles,
 * child count, HwStatusType status, focus type and focus name. Implementing Serializable lets the
 * whole object be written out in one piece.
 */
package bribero.bst.com.bribero.model;

import java.io.Serializable;

public class HwCategoryModel implements Serializable{

    public int homeworkId;
    public int id;
    public String type;
    public String titleEn;
    public String titleCn;
    public int childCount;
    public HwStatusType status;
    public int courseId;
    public boolean isOut = false;
    public String focusType;
    public String focusName;
    public int interlNalId;

    public HwCategoryModel(int homeworkId, int id, String type, String titleEn, String titleCn,
                           int childCount, HwStatusType status, int courseId, boolean isOut, String focusType,
                           String focusName, int internalId){
        this.homeworkId = homeworkId;
        this.id = id;
        this.type = type;
        this.titleEn = titleEn;
        this.titleCn = titleCn;
        this.childCount = childCount;
        this.status = status;
        this.courseId = courseId;
        this.isOut = isOut;
        this.focusType = focusType;
        this.focusName = focusName;
        // The constructor's internalId parameter is stored under the field name interlNalId.
        this.interlNalId = internalId;
    }
}
