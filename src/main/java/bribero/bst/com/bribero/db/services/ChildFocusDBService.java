/*
 * Records completion positions in the complete_data table and reads them back grouped by context.
 * insert stamps each position with the user, course and class index held by CurrentSession.
 * getSaved reads every row, for all users, and groups the positions into sets. Each set is keyed
 * by FocusChildCompleteMemoryManager's key of type, user, course and class index. The remove
 * methods delete the current user's rows by course and class, by course, or entirely; removeALl
 * clears the table for everyone.
 */
package bribero.bst.com.bribero.db.services;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import bribero.bst.com.bribero.db.models.DBHelper;
import bribero.bst.com.bribero.util.CurrentSession;
import bribero.bst.com.bribero.util.FocusChildCompleteMemoryManager;

public class ChildFocusDBService {
    /**
     * Reads every row regardless of user, so rows for different users stay apart only through the
     * key built in getSaved.
     */
    private  static final String QUERY_TABLE = "select * from complete_data";

    private DBHelper dbHelper;
    private static ChildFocusDBService instance = null;

    public static ChildFocusDBService getInstance(Context context) {
        return instance == null ? new ChildFocusDBService(context) : instance;
    }

    public ChildFocusDBService(Context context) {
        dbHelper = DBHelper.getInstance(context);
    }

    /**
     * User, course and class index are read from CurrentSession at call time, so they must be set
     * before recording a position; the method returns true whatever the write does.
     */
    public boolean insert(String type, int position) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("focus_type", type);
        contentValues.put("complete_position", position);
        contentValues.put("user_id", CurrentSession.currentUserId);
        contentValues.put("course_id", CurrentSession.getCurrentCouseId());
        contentValues.put("class_index", CurrentSession.getCurrentClassIndex());
        dbHelper.write(contentValues, "complete_data");
        return true;
    }

    /**
     * A null where clause deletes every row for every user, unlike removeAll below, which keeps
     * other users' rows.
     */
    public boolean removeALl() {
        dbHelper.delete("complete_data", null, null);
        return true;
    }

    public Map<String, Set<Integer>> getSaved() {
        Map<String, Set<Integer>> result = new HashMap<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(QUERY_TABLE, null);
        // An empty table skips the loop and returns an empty map.
        if (cursor.moveToFirst()) {
            do {
                try {
                    String type = cursor.getString(cursor.getColumnIndex("focus_type"));
                    Integer inputVal = cursor.getInt(cursor.getColumnIndexOrThrow("complete_position"));
                    String userId = cursor.getString(cursor.getColumnIndex("user_id"));
                    int courseId = cursor.getInt(cursor.getColumnIndexOrThrow("course_id"));
                    int classIndex = cursor.getInt(cursor.getColumnIndexOrThrow("class_index"));
                    String key = FocusChildCompleteMemoryManager.getInstance().getKey(type, userId, courseId, classIndex);

                    // Positions sharing a key merge into one set, so repeats collapse: positions
                    // 3, 5 and 3 for the same type, user, course and class give the set {3, 5}.
                    Set<Integer> cachedSet = result.get(key);
                    if (cachedSet == null) {
                        Set<Integer> set = new HashSet<>();
                        set.add(inputVal);
                        result.put(key, set);
                    } else {
                        cachedSet.add(inputVal);
                    }

                } catch (Exception e) {
                    // A row that fails to read is logged and skipped, and the remaining rows are
                    // still grouped.
                    e.printStackTrace();
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return result;
    }


    public void removeByCourseAndClass(int courseId, List<Integer> classIndexes) {
        // comma separated list of integer class indexes
        String sqlClassStr = "";
        // The first index is written bare and each later one gets a leading comma, so [3, 4]
        // becomes "3,4".
        boolean isStart = false;
        for (int classIdx : classIndexes) {
            if (isStart) {
                sqlClassStr += ",";
            }
            sqlClassStr += classIdx;
            isStart = true;
        }
        // Course and user id are bound as arguments while the class indexes are spliced into the
        // clause, so only the current user's rows for that course and those classes go.
        dbHelper.delete("complete_data", "course_id=? AND class_index in (" + sqlClassStr + ") AND user_id=?", new String[]{String.valueOf(courseId), CurrentSession.currentUserId});
    }

    public void removeByCourse(List<Integer> courseIds) {
        // comma separated list of integer course ids
        String sqlClassStr = "";
        boolean isStart = false;
        for (int courseId : courseIds) {
            if (isStart) {
                sqlClassStr += ",";
            }
            sqlClassStr += courseId;
            isStart = true;
        }
        // Deletes the current user's rows in any listed course, e.g. [7, 9] gives "course_id in
        // (7,9) AND user_id=?".
        dbHelper.delete("complete_data", "course_id in (" + sqlClassStr + ") AND user_id=?", new String[]{CurrentSession.currentUserId});
    }

    public void removeAll() {
        dbHelper.delete("complete_data", "user_id=?", new String[]{CurrentSession.currentUserId});
    }
}
