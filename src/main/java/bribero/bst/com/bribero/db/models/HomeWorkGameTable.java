/*
 * Names the columns of homework_game_data and builds the create and drop SQL that DBHelper runs.
 */
package bribero.bst.com.bribero.db.models;

import android.provider.BaseColumns;

public class HomeWorkGameTable {
    public static final String TABLE_NAME = "homework_game_data";
    public static final String KEY_ID = BaseColumns._ID;
    public static final String KEY_HW_ID = "hw_id";
    public static final String KEY_CATEGORY_ID = "category_id";
    /**
     * category_internal_id is a separate integer column from category_id, and neither is unique in
     * this table.
     */
    public static final String KEY_CATEGORY_INTERNAL_ID = "category_internal_id";
    public static final String KEY_CATEGORY_TYPE = "category_type";
    /**
     * varchar(100) gives TEXT affinity; SQLite does not enforce the 100-character length, so
     * longer strings are stored whole.
     */
    public static final String KEY_CATEGORY_BODIES = "category_bodies";
    public static final String KEY_CATEGORY_TITLE_CN = "category_title_cn";
    public static final String KEY_CATEGORY_TITLE_EN = "category_title_en";
    public static final String KEY_CATEGORY_PAGENUMBER = "category_page_number";
    public static final String KEY_CATEGORY_TITLENUMBER = "category_title_number";
    public static final String KEY_FOCUS_NAME = "focus_name";
    public static final String KEY_FOCUS_TYPE = "focus_type";

    /**
     * No UNIQUE constraint beyond _id, so replace-on-conflict inserts never merge rows. Writing
     * the same hw_id and category_id twice stores two rows unless the old ones are removed first
     * with delete or deleteInOneTransLation.
     */
    public static String getCreateTableString() {
        String createSQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + KEY_ID + " integer primary key autoincrement, "
                + KEY_HW_ID + " integer, "
                + KEY_CATEGORY_ID + " integer,"
                + KEY_CATEGORY_INTERNAL_ID + " integer,"
                + KEY_CATEGORY_TYPE + " varchar(100),"
                + KEY_CATEGORY_BODIES + " varchar(100),"
                + KEY_CATEGORY_TITLE_CN + " varchar(100),"
                + KEY_CATEGORY_TITLE_EN + " varchar(100),"
                + KEY_CATEGORY_PAGENUMBER + " integer,"
                + KEY_CATEGORY_TITLENUMBER + " integer,"
                + KEY_FOCUS_NAME + " varchar(100),"
                + KEY_FOCUS_TYPE + " varchar(100)"
                + ")";
        return createSQL;
    }

    public static String getUpgradeTableString() {
        String upgradeSQL = "DROP TABLE IF EXISTS " + TABLE_NAME;
        return upgradeSQL;
    }

}
