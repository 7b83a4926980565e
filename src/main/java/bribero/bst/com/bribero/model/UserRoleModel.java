/*
 * Groups a course's name, short name and id with a role string and the UserRoleClassModel entries
 * of that course; the one constructor sets all five public fields.
 */
package bribero.bst.com.bribero.model;

import java.io.Serializable;
import java.util.List;

public class UserRoleModel implements Serializable {
    public String courseName;
    public int courseId;
    public String role;
    public List<UserRoleClassModel> userRoleClassModelList;
    public String courseShortName;

    public UserRoleModel(String courseName, String role, List<UserRoleClassModel> userRoleClassModelList, String courseShortName, int courseId) {
        this.courseName = courseName;
        this.courseId = courseId;
        this.role = role;
        this.userRoleClassModelList = userRoleClassModelList;
        this.courseShortName = courseShortName;
    }
}
