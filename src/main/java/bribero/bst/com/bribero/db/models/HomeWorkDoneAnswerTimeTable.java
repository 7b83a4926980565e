/*
 * Names the columns of homework_done_answer_time and builds its create and drop SQL for DBHelper.
 */
package bribero.bst.com.bribero.db.models;

import android.provider.BaseColumns;

public class HomeWorkDoneAnswerTimeTable {
    public static final String TABLE_NAME = "homework_done_answer_time";
    public static final String KEY_ID = BaseColumns._ID;
    public static final String KEY_HOMEWORK_ID = "homework_id";
    public static final String KEY_HW_CATEGORYID = "hw_categoryid";
    public static final String KEY_DURATION = "duration";

    /**
     * Unlike the other homework tables it has no UNIQUE constraint, so only _id can clash: writes
     * that leave _id out always add another duration row for the same homework and category.
     */
    public static String getCreateTableString() {
        String createSQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + KEY_ID + " integer primary key autoincrement, "
                + KEY_HOMEWORK_ID + " integer,"
                + KEY_HW_CATEGORYID + " integer, "
                + KEY_DURATION + " varchar(100)"
                + ")";
        return createSQL;
    }

    public static String getUpgradeTableString() {
        String upgradeSQL = "DROP TABLE IF EXISTS " + TABLE_NAME;
        return upgradeSQL;
    }
}
