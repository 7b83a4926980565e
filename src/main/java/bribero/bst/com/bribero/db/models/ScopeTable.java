/*
 * Names the columns of scope_data and builds the create and drop SQL that DBHelper runs.
 */
package bribero.bst.com.bribero.db.models;

import android.provider.BaseColumns;

public class ScopeTable {
    public static final String TABLE_NAME = "scope_data";
    public static final String KEY_ID = BaseColumns._ID;
    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_ADD_SCOPE = "add_scope";
    public static final String KEY_DELETE_SCOPE = "delete_scope";
    public static final String KEY_BEST_TIME = "best_time";
    /**
     * KEY_TYPE maps to the column goal_type, the same name GoalCompleteTable uses.
     */
    public static final String KEY_TYPE = "goal_type";

    /**
     * Only one row per user and goal_type can exist. A replace-on-conflict write for that pair
     * replaces add_scope, delete_scope and best_time together, so a caller must supply all three
     * or the missing ones become null.
     */
    public static String getCreateTableString() {
        String createSQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + KEY_ID + " integer primary key autoincrement, "
                + KEY_ADD_SCOPE + " integer,"
                + KEY_DELETE_SCOPE + " integer,"
                + KEY_USER_ID + " varchar(100),"
                + KEY_TYPE + " varchar(100),"
                + KEY_BEST_TIME + " varchar(100),"
                + "CONSTRAINT uc_Id UNIQUE (" + KEY_USER_ID + "," + KEY_TYPE + ")"
                + ")";
        return createSQL;
    }

    public static String getUpgradeTableString() {
        String upgradeSQL = "DROP TABLE IF EXISTS " + TABLE_NAME;
        return upgradeSQL;
    }
}
