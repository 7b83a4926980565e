/*
 * Saves and loads a user's game scores per goal type in scope_data and copies them into
 * CurrentSession's static fields. Both insert overloads tag each row with
 * CurrentSession.currentUserId and a goal type, and one of them also stores a best time. getSaved
 * reads the current user's rows and sets the add, delete and best-time fields for each goal type
 * it recognises.
 */
package bribero.bst.com.bribero.db.services;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

import bribero.bst.com.bribero.AbacusMathGameApplication;
import bribero.bst.com.bribero.db.models.DBHelper;
import bribero.bst.com.bribero.util.CurrentSession;

public class ScopeDBService {
    private static final String QUERY_TABLE = "select * from scope_data where user_id=?" ;
    private static ScopeDBService instance = null;
    private DBHelper dbHelper;

    public static ScopeDBService getInstance() {
        return instance == null ? new ScopeDBService(AbacusMathGameApplication.context) : instance;
    }

    public ScopeDBService(Context c) {
        dbHelper = DBHelper.getInstance(c);
    }

    public boolean insert(int addScope, int deleteScope, String type) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("add_scope", addScope);
        contentValues.put("delete_scope", deleteScope);
        // The row belongs to whichever user is in the session when it is written.
        contentValues.put("user_id", CurrentSession.currentUserId);
        contentValues.put("goal_type", type);
        dbHelper.write(contentValues, "scope_data");
        return true;
    }
    /**
     * Writes the same row as the other overload plus best_time. getSaved reads best_time only for
     * the practice, listening and mental_math goal types.
     */
    public boolean insert(int addScope, int deleteScope, long bestTimeScore, String type) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("add_scope", addScope);
        contentValues.put("delete_scope", deleteScope);
        contentValues.put("best_time",bestTimeScore);
        contentValues.put("user_id", CurrentSession.currentUserId);
        contentValues.put("goal_type", type);
        dbHelper.write(contentValues, "scope_data");
        return true;
    }

    /**
     * The scores read here are delivered through CurrentSession's static fields.
     */
    public Map<Integer,Integer> getSaved() {
        Map<Integer,Integer> scopes = new HashMap<>();
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor cursor = database.rawQuery(QUERY_TABLE, new String[]{CurrentSession.currentUserId});
        // Every field is reset to 0 before reading, so a goal type with no row for this user reads
        // as 0 instead of keeping a value set earlier.
        CurrentSession.addScope = 0;
        CurrentSession.deleteScope = 0;

        CurrentSession.imageToNumberAddScope = 0;
        CurrentSession.imageToNumberDeleteScope = 0;

        CurrentSession.imageAndNumberDeleteScope = 0;
        CurrentSession.imageAndNumberAddScope = 0;

        CurrentSession.practicePerfectScope = 0;
        CurrentSession.practiceDeleteScope = 0;
        CurrentSession.practiceBestTimeScope =0;

        CurrentSession.listeningPerfectScope = 0;
        CurrentSession.listeningDeleteScope = 0;
        CurrentSession.listeningBestTimeScope =0;

        CurrentSession.mentalMathPerfectScope = 0;
        CurrentSession.mentalMathDeleteScope = 0;
        CurrentSession.mentalMathBestTimeScope =0;


        if (cursor.moveToFirst()) {

            do {
                // An exception while reading one row is printed, and the loop goes on to the next
                // row.
                try {
                    String goalType = cursor.getString(cursor.getColumnIndex("goal_type"));
                    // Goal types are matched ignoring case. A later row of the same type
                    // overwrites the values from an earlier one, and a row whose type matches none
                    // of the six is skipped.
                    if ("just_number".equalsIgnoreCase(goalType)) {
                        CurrentSession.addScope = cursor.getInt(cursor.getColumnIndex("add_scope"));
                        CurrentSession.deleteScope = cursor.getInt(cursor.getColumnIndex("delete_scope"));
                    }
                    if ("image_and_number".equalsIgnoreCase(goalType)) {
                        CurrentSession.imageAndNumberAddScope = cursor.getInt(cursor.getColumnIndex("add_scope"));
                        CurrentSession.imageAndNumberDeleteScope = cursor.getInt(cursor.getColumnIndex("delete_scope"));
                    }
                    if ("image_to_number".equalsIgnoreCase(goalType)) {
                        CurrentSession.imageToNumberAddScope = cursor.getInt(cursor.getColumnIndex("add_scope"));
                        CurrentSession.imageToNumberDeleteScope = cursor.getInt(cursor.getColumnIndex("delete_scope"));
                    }
                    if ("practice".equalsIgnoreCase(goalType)) {
                        // For the practice, listening and mental_math types, add_scope is stored
                        // as the perfect score and best_time is read as a long.
                        CurrentSession.practicePerfectScope = cursor.getInt(cursor.getColumnIndex("add_scope"));
                        CurrentSession.practiceDeleteScope = cursor.getInt(cursor.getColumnIndex("delete_scope"));
                        CurrentSession.practiceBestTimeScope=cursor.getLong(cursor.getColumnIndex("best_time"));
                    }
                    if ("listening".equalsIgnoreCase(goalType)) {
                        CurrentSession.listeningPerfectScope = cursor.getInt(cursor.getColumnIndex("add_scope"));
                        CurrentSession.listeningDeleteScope = cursor.getInt(cursor.getColumnIndex("delete_scope"));
                        CurrentSession.listeningBestTimeScope= cursor.getLong(cursor.getColumnIndex("best_time"));
                    }
                    if("mental_math".equalsIgnoreCase(goalType)) {
                        CurrentSession.mentalMathPerfectScope = cursor.getInt(cursor.getColumnIndex("add_scope"));
                        CurrentSession.mentalMathDeleteScope = cursor.getInt(cursor.getColumnIndex("delete_scope"));
                        CurrentSession.mentalMathBestTimeScope= cursor.getLong(cursor.getColumnIndex("best_time"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        database.close();

        return scopes;
    }

}
