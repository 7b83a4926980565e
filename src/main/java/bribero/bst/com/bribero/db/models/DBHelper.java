/*
 * Opens one SQLite database through SQLiteOpenHelper, creating eight tables from the table
 * classes' SQL and dropping and recreating them when DB_VERSION changes. The write, update and
 * delete methods without a suffix each open the writable database, run one statement and close it.
 * The methods ending in InOneTransLation reuse one database kept open between beginOneTransLation
 * and endTransLation, so callers must bracket them with that pair.
 */
package bribero.bst.com.bribero.db.models;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
    private final static String DB_NAME = "abacus_dbname";
    private final static int DB_VERSION = 17;
    private static final String TAG = "DatabaseHelper";

    private Context mContext;

    private static DBHelper instance = null;

    /**
     * Set by beginOneTransLation and reset to null by endTransLation. The InOneTransLation methods
     * dereference it, so calling them outside that window throws NullPointerException, and
     * getOneTransLationDB returns null then.
     */
    private SQLiteDatabase oneTransLationDB = null;

    /**
     * Creates the shared instance on the first call and returns that same one afterwards; the
     * context passed on later calls is not used.
     */
    public static DBHelper getInstance(Context mContext) {
        if (instance == null) {
            instance = new DBHelper(mContext);
        }
        return instance;
    }

    public DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);

        mContext = context;
    }

    public Context getContext(){
        return mContext;
    }

    public void writeInOneTransLation(ContentValues contentValues, String tableName) {

        // Conflict algorithm 5 is SQLiteDatabase.CONFLICT_REPLACE: a row that clashes with a
        // table's UNIQUE constraint deletes the old row, and this one is inserted.
        oneTransLationDB.insertWithOnConflict(tableName, null, contentValues, 5);
    }

    public SQLiteDatabase getOneTransLationDB() {

        return oneTransLationDB;
    }

    public void write(ContentValues contentValues, String tableName) {

        SQLiteDatabase database = getWritableDatabase();
        // Same replace-on-conflict insert, but on a writable database that is closed right after.
        database.insertWithOnConflict(tableName, null, contentValues, 5);
        database.close();
    }

    public void update(ContentValues contentValues, String tableName, String where, String[] whereArgs) {
        SQLiteDatabase database = getWritableDatabase();
        database.update(tableName, contentValues, where, whereArgs);
        database.close();
    }

    public void updateInOneTransLation(ContentValues contentValues, String tableName, String where, String[] whereArgs) {
        oneTransLationDB.update(tableName, contentValues, where, whereArgs);
    }

    public void delete(String tableName, String where, String[] whereArgs) {
        SQLiteDatabase database = getWritableDatabase();
        database.delete(tableName, where, whereArgs);
        database.close();
    }

    public void beginOneTransLation() {
        oneTransLationDB = getWritableDatabase();
        oneTransLationDB.beginTransaction();
    }

    /**
     * Always marks the transaction successful before ending it, so every statement since
     * beginOneTransLation is committed. Nulling the field afterwards closes the window.
     */
    public void endTransLation() {
        oneTransLationDB.setTransactionSuccessful();
        oneTransLationDB.endTransaction();
        oneTransLationDB.close();

        oneTransLationDB = null;
    }

    public void deleteInOneTransLation(String tableName, String where, String[] whereArgs) {
        oneTransLationDB.delete(tableName, where, whereArgs);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            db.execSQL(ChildFocusCompleteTable.getCreateTableString());
            db.execSQL(GoalCompleteTable.getCreateTableString());
            db.execSQL(ScopeTable.getCreateTableString());
            db.execSQL(HomeWorkTable.getCreateTableString());
            db.execSQL(HomeWorkGameTable.getCreateTableString());
            db.execSQL(HomeWorkAnswerMainTable.getCreateTableString());
            db.execSQL(HomeWorkAnswerChildTable.getCreateTableString());
            db.execSQL(HomeWorkDoneAnswerTimeTable.getCreateTableString());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion,
                          int newVersion) {
        try {
            db.execSQL(ChildFocusCompleteTable.getUpgradeTableString());
            db.execSQL(GoalCompleteTable.getUpgradeTableString());
            db.execSQL(ScopeTable.getUpgradeTableString());
            db.execSQL(HomeWorkTable.getUpgradeTableString());
            db.execSQL(HomeWorkGameTable.getUpgradeTableString());
            db.execSQL(HomeWorkAnswerMainTable.getUpgradeTableString());
            db.execSQL(HomeWorkAnswerChildTable.getUpgradeTableString());
            db.execSQL(HomeWorkDoneAnswerTimeTable.getUpgradeTableString());
            this.onCreate(db);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
