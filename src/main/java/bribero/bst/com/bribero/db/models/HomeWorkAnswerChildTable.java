/*
 * Names the columns of homework_answer_child_data and builds the create and drop SQL that DBHelper
 * runs.
 */
package bribero.bst.com.bribero.db.models;

import android.provider.BaseColumns;

public class HomeWorkAnswerChildTable {
    public static final String TABLE_NAME = "homework_answer_child_data";
    public static final String KEY_ID = BaseColumns._ID;
    public static final String KEY_CORRECT = "correct";
    public static final String KEY_GAME_ID = "game_id";
    public static final String KEY_BODIES = "bodies";
    /**
     * KEY_USER_ID maps to the column submit_user_id, the same name HomeWorkAnswerMainTable uses,
     * not user_id.
     */
    public static final String KEY_USER_ID = "submit_user_id";
    public static final String KEY_HW_CATEGORYID = "hw_categoryid";
    public static final String KEY_VALUE = "value";
    public static final String KEY_HW_ID = "homeworkid";
    public static final String MAINANSWER_ID = "main_answer_id";


    /**
     * The UNIQUE key is category, user, game id, homework id and main_answer_id, leaving value,
     * correct and bodies outside it. Writing an answer again for the same game under the same
     * main_answer_id replaces its value, correctness and bodies.
     */
    public static String getCreateTableString() {
        String createSQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + KEY_ID + " integer primary key autoincrement, "
                + KEY_HW_ID + " integer,"
                + KEY_HW_CATEGORYID + " integer, "
                + KEY_USER_ID + " integer,"
                + KEY_VALUE + " varchar(100),"
                + KEY_CORRECT + " integer,"
                + KEY_GAME_ID + " integer,"
                + KEY_BODIES + " integer,"
                + MAINANSWER_ID + " integer,"
                + "CONSTRAINT uc_Id UNIQUE (" + KEY_HW_CATEGORYID + "," + KEY_USER_ID + "," + KEY_GAME_ID + "," + KEY_HW_ID + "," + MAINANSWER_ID + ")"
                + ")";
        return createSQL;
    }

    public static String getUpgradeTableString() {
        String upgradeSQL = "DROP TABLE IF EXISTS " + TABLE_NAME;
        return upgradeSQL;
    }
}
