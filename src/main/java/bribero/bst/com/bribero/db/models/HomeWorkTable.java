/*
 * Names the columns of homework_data and builds the create and drop SQL that DBHelper runs.
 */
package bribero.bst.com.bribero.db.models;

import android.provider.BaseColumns;

public class HomeWorkTable {
    public static final String TABLE_NAME = "homework_data";
    public static final String KEY_ID = BaseColumns._ID;
    public static final String KEY_HW_ID = "hw_id";
    public static final String KEY_HW_DATE = "date";
    public static final String KEY_HW_CLASS_NAME = "class_name";
    public static final String KEY_HW_NAME = "name";
    public static final String KEY_HW_LOCKED = "locked";
    /**
     * Dates and times here are kept as varchar text, not as numeric timestamps.
     */
    public static final String KEY_HW_ENDTIME = "end_time";
    public static final String KEY_HW_COURSEID = "course_id";
    public static final String KEY_HW_CREATE_TIME = "created_at";
    public static final String KEY_HW_START_TIME = "start_time";
    public static final String KEY_HW_UPDATE_TIME = "updated_time";
    /**
     * hw_type is the only column with a default: rows inserted without it get the text 'homework'.
     */
    public static final String KEY_HW_TYPE = "hw_type";

    /**
     * Each homework is keyed by hw_id together with course_id, so the same hw_id under two courses
     * gives two rows. A replace-on-conflict insert for an existing pair replaces the whole row,
     * and any column missing from the new ContentValues falls back to its default or null.
     */
    public static String getCreateTableString() {
        String createSQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + KEY_ID + " integer primary key autoincrement, "
                + KEY_HW_ID + " integer, "
                + KEY_HW_DATE + " varchar(100),"
                + KEY_HW_CLASS_NAME + " varchar(100),"
                + KEY_HW_NAME + " varchar(100),"
                + KEY_HW_LOCKED + " integer,"
                + KEY_HW_ENDTIME + " varchar(100),"
                + KEY_HW_COURSEID + " integer,"
                + KEY_HW_CREATE_TIME + " varchar(100),"
                + KEY_HW_START_TIME + " varchar(100),"
                + KEY_HW_UPDATE_TIME + " varchar(100),"
                + KEY_HW_TYPE + " varchar(100) default 'homework',"
                + "CONSTRAINT uc_Id UNIQUE (" + KEY_HW_ID + "," + KEY_HW_COURSEID + ")"
                + ")";
        return createSQL;
    }

    public static String getUpgradeTableString() {
        String upgradeSQL = "DROP TABLE IF EXISTS " + TABLE_NAME;
        return upgradeSQL;
    }
}
