/*
 * Names the columns of abacus_goal_complete_data and supplies the create and drop SQL that
 * DBHelper runs.
 */
package bribero.bst.com.bribero.db.models;

import android.provider.BaseColumns;

public class GoalCompleteTable {

    public static final String TABLE_NAME = "abacus_goal_complete_data";
    public static final String KEY_ID = BaseColumns._ID;
    public static final String KEY_GOAL_ID = "goal_id";
    public static final String KEY_GOAL_TYPE = "goal_type";
    public static final String KEY_USERID = "user_id";
    public static final String KEY_GOAL_VALUE = "goal_value";
    public static final String KEY_COURSEID = "course_id";
    public static final String KEY_CLASS_INDEX = "class_index";

    /**
     * The UNIQUE key covers goal id, goal type, user, course and class index but not goal_value. A
     * replace-on-conflict insert through DBHelper for the same goal therefore overwrites the
     * stored goal_value instead of adding a row.
     */
    public static String getCreateTableString() {
        String createSQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + KEY_ID + " integer primary key autoincrement, "
                + KEY_GOAL_ID + " integer, "
                + KEY_GOAL_TYPE + " varchar(100),"
                + KEY_USERID + " varchar(100),"
                + KEY_GOAL_VALUE + " integer,"
                + KEY_COURSEID + " integer,"
                + KEY_CLASS_INDEX + " integer,"
                + "CONSTRAINT uc_Id UNIQUE (" + KEY_GOAL_ID + "," + KEY_GOAL_TYPE + "," + KEY_USERID + "," + KEY_COURSEID + "," + KEY_CLASS_INDEX + ")"
                + ")";
        return createSQL;
    }

    /**
     * Drops the table; DBHelper's onUpgrade then recreates it empty through onCreate.
     */
    public static String getUpgradeTableString(){
        String upgradeSQL = "DROP TABLE IF EXISTS " + TABLE_NAME;
        return upgradeSQL;
    }
}
