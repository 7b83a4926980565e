/*
 * Holds the column names of complete_data and builds the SQL that DBHelper runs to create it and,
 * on a version change, to drop it.
 */
package bribero.bst.com.bribero.db.models;

import android.provider.BaseColumns;

public class ChildFocusCompleteTable {

    public static final String TABLE_NAME = "complete_data";
    public static final String KEY_ID = BaseColumns._ID;
    public static final String KEY_FOCUS_TYPE = "focus_type";
    public static final String KEY_COMPLETE_POSITION = "complete_position";
    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_COURSE_ID = "course_id";
    public static final String KEY_CLASS_INDEX = "class_index";

    /**
     * The UNIQUE constraint spans every column except _id. With DBHelper's replace-on-conflict
     * insert, writing the same focus type, position, user, course and class index again replaces
     * the earlier row instead of adding a second one.
     */
    public static String getCreateTableString() {
        String createSQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + KEY_ID + " integer primary key autoincrement, "
                + KEY_FOCUS_TYPE + " varchar(100), "
                + KEY_COMPLETE_POSITION + " integer,"
                + KEY_USER_ID + " varchar(100),"
                + KEY_COURSE_ID + " integer,"
                + KEY_CLASS_INDEX + " integer,"
                + "CONSTRAINT uc_Id UNIQUE (" + KEY_FOCUS_TYPE + "," + KEY_COMPLETE_POSITION + "," + KEY_USER_ID + "," + KEY_COURSE_ID + "," + KEY_CLASS_INDEX + ")"
                + ")";
        return createSQL;
    }

    public static String getUpgradeTableString() {
        String upgradeSQL = "DROP TABLE IF EXISTS " + TABLE_NAME;
        return upgradeSQL;
    }

}
