package bribero.bst.com.bribero.model;

/**
 * One course the user is enrolled in.
 */
public class CourseModel {
    public int id;
    public String name;
    public String level;

    public CourseModel(int id, String name, String level) {
        this.id = id;
        this.name = name;
        this.level = level;
    }
}
