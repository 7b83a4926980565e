/*
 * Names the columns of homework_answer_main_data and builds the create and drop SQL that DBHelper
 * runs.
 */
package bribero.bst.com.bribero.db.models;

import android.provider.BaseColumns;

public class HomeWorkAnswerMainTable {
    public static final String TABLE_NAME = "homework_answer_main_data";
    public static final String KEY_ID = BaseColumns._ID;
    public static final String KEY_HOMEWORK_ID = "homework_id";
    public static final String KEY_USER_ID = "submit_user_id";
    public static final String KEY_HW_CATEGORYID = "hw_categoryid";
    /**
     * submit_time, duration and focus_correct get TEXT affinity from varchar(100), so SQLite
     * compares their values as strings, not numbers.
     */
    public static final String KEY_SUBMIT_TIME = "submit_time";
    public static final String KEY_DURATION = "duration";
    public static final String KEY_TYPE = "type";
    public static final String KEY_SUBMITED_TO_SERVER = "submitedtoserver";
    public static final String KEY_COMMENT = "comment_content";
    public static final String KEY_FOCUS_IMAGE_NAME = "focus_image_name";
    public static final String KEY_FOCUS_CORRECT = "focus_correct";

    /**
     * Rows are keyed by category, user, homework id and submit_time, so each distinct submit time
     * gets its own row. A replace-on-conflict insert with an identical submit time overwrites the
     * earlier row, including its submitedtoserver, duration and comment columns.
     */
    public static String getCreateTableString() {
        String createSQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + KEY_ID + " integer primary key autoincrement, "
                + KEY_HOMEWORK_ID + " integer,"
                + KEY_HW_CATEGORYID + " integer, "
                + KEY_USER_ID + " integer,"
                + KEY_SUBMIT_TIME + " varchar(100),"
                + KEY_DURATION + " varchar(100),"
                + KEY_TYPE + " varchar(100),"
                + KEY_SUBMITED_TO_SERVER + " integer,"
                + KEY_COMMENT + " varchar(100),"
                + KEY_FOCUS_IMAGE_NAME + " varchar(100),"
                + KEY_FOCUS_CORRECT + " varchar(100),"
                + "CONSTRAINT uc_Id UNIQUE (" + KEY_HW_CATEGORYID + "," + KEY_USER_ID + "," + KEY_HOMEWORK_ID + "," + KEY_SUBMIT_TIME + ")"
                + ")";
        return createSQL;
    }

    public static String getUpgradeTableString() {
        String upgradeSQL = "DROP TABLE IF EXISTS " + TABLE_NAME;
        return upgradeSQL;
    }
}
