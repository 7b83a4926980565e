/*
 * Pairs an English title with a number; instances fill the goal lists held by UserRoleClassModel.
 */
package bribero.bst.com.bribero.model;

import java.io.Serializable;

public class UserRoleGoalModel implements Serializable {
    public String titleEn;
    public int titleNumber;

    public UserRoleGoalModel(String titleEn, int titleNumber) {
        this.titleEn = titleEn;
        this.titleNumber = titleNumber;
    }

}
