/*
 * Persists goal values in abacus_goal_complete_data and loads them back as a flat map. insert
 * takes goal type, id, value, course and class index from the caller, and only the user id from
 * CurrentSession. getSaved reads all rows and keys each value by GoalInputValueMemoryManager's key
 * of type, id, user, course and class index. The remove methods delete the current user's rows by
 * course and class indexes, by courses, or entirely.
 */
package bribero.bst.com.bribero.db.services;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import bribero.bst.com.bribero.db.models.DBHelper;
import bribero.bst.com.bribero.util.CurrentSession;
import bribero.bst.com.bribero.util.GoalInputValueMemoryManager;

public class GoalDBService {
    private  static final String QUERY_TABLE = "select * from abacus_goal_complete_data";

    private DBHelper dbHelper;
    private static GoalDBService instance = null;

    public static GoalDBService getInstance(Context context) {
        return instance == null ? new GoalDBService(context) : instance;
    }

    public GoalDBService(Context context) {
        dbHelper = DBHelper.getInstance(context);
    }

    /**
     * Unlike the focus service, course and class index are parameters here rather than session
     * values; returns true whatever the write does.
     */
    public boolean insert(String goalType, int goalId, int goalValue, int courseId, int classIndex) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("goal_type", goalType);
        contentValues.put("goal_id", goalId);
        contentValues.put("user_id", CurrentSession.currentUserId);
        contentValues.put("goal_value", goalValue);
        contentValues.put("course_id", courseId);
        contentValues.put("class_index", classIndex);
        dbHelper.write(contentValues, "abacus_goal_complete_data");
        return true;
    }

    public Map<String, Integer> getSaved() {
        Map<String, Integer> result = new HashMap<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // No filter is applied, so the map holds entries for every stored user.
        Cursor cursor = db.rawQuery(QUERY_TABLE, null);
        if (cursor.moveToFirst()) {
            do {
                try {
                    int goalId = cursor.getInt(cursor.getColumnIndex("goal_id"));
                    int goalValue = cursor.getInt(cursor.getColumnIndex("goal_value"));
                    String goalType = cursor.getString(cursor.getColumnIndex("goal_type"));
                    String userId = cursor.getString(cursor.getColumnIndex("user_id"));
                    int courseId = cursor.getInt(cursor.getColumnIndexOrThrow("course_id"));
                    int classIndex = cursor.getInt(cursor.getColumnIndexOrThrow("class_index"));
                    String key = GoalInputValueMemoryManager.getInstance().getKey(goalType, goalId, userId, courseId, classIndex);
                    // Rows sharing a key overwrite each other, so the value from the last such row
                    // read is the one kept.
                    result.put(key, goalValue);

                } catch (Exception e) {
                    // A row that cannot be read is logged and left out of the map.
                    e.printStackTrace();
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        // Both the cursor and the database handle are closed before the map is returned.
        db.close();
        return result;
    }


    /**
     * [3, 4] becomes "course_id=? AND class_index in (3,4) AND user_id=?" with the course id and
     * the current user id bound.
     */
    public void removeByCourseAndClass(int courseId, List<Integer> classIndexes) {
        // comma separated list of integer class indexes
        String sqlClassStr = "";
        boolean isStart = false;
        for (int classIdx : classIndexes) {
            if (isStart) {
                sqlClassStr += ",";
            }
            sqlClassStr += classIdx;
            isStart = true;
        }
        dbHelper.delete("abacus_goal_complete_data", "course_id=? AND class_index in (" + sqlClassStr + ") AND user_id=?", new String[]{String.valueOf(courseId), CurrentSession.currentUserId});
    }

    public void removeByCourse(List<Integer> courseIds) {
        // comma separated list of integer course ids
        String sqlClassStr = "";
        // Same joining as removeByCourseAndClass: [7, 9] becomes "7,9" inside course_id in (...).
        boolean isStart = false;
        for (int courseId : courseIds) {
            if (isStart) {
                sqlClassStr += ",";
            }
            sqlClassStr += courseId;
            isStart = true;
        }
        dbHelper.delete("abacus_goal_complete_data", "course_id in (" + sqlClassStr + ") AND user_id=?", new String[]{CurrentSession.currentUserId});
    }

    /**
     * Only the current user's goal rows are deleted.
     */
    public void removeAll() {
        dbHelper.delete("abacus_goal_complete_data", "user_id=?", new String[]{CurrentSession.currentUserId});
    }
}
