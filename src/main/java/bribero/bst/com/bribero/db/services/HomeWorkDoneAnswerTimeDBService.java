/*
 * Keeps a running total of answering time for each homework and category pair in the
 * homework_done_answer_time table. insert reads the current total through getSaved, adds the new
 * duration and writes the sum back through DBHelper. delete drops the rows for a pair.
 */
package bribero.bst.com.bribero.db.services;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import bribero.bst.com.bribero.db.models.DBHelper;
import bribero.bst.com.bribero.util.MLog;

public class HomeWorkDoneAnswerTimeDBService {
    private ContentValues contentValues = new ContentValues();
    private static HomeWorkDoneAnswerTimeDBService instance = null;
    private static final String QUERY_TABLE = "select duration from homework_done_answer_time where homework_id=? AND hw_categoryid=?";

    private DBHelper dbHelper;

    public static HomeWorkDoneAnswerTimeDBService  getInstance(Context c) {
        return instance == null ? new HomeWorkDoneAnswerTimeDBService(c) : instance;
    }

    public HomeWorkDoneAnswerTimeDBService(Context c) {
        dbHelper = DBHelper.getInstance(c);
    }

    public boolean insert(int homeworkid,int categoryId,long duration) {

        // The shared ContentValues is cleared first so that no keys from an earlier call go into
        // this row.
        contentValues.clear();
        // the stored duration accumulates on top of any previously saved value
        long time=getSaved(homeworkid, categoryId);
        // Example: with 30 already saved and a duration of 15, the row is written with 45.
        time=duration+time;
        contentValues.put("homework_id",homeworkid);
        contentValues.put("hw_categoryid",categoryId);
        contentValues.put("duration",time);

        dbHelper.write(contentValues, "homework_done_answer_time");

        return true;
    }
    public boolean delete(int homeworkid,int categoryId) {
        // Removes every row for the pair and returns true whatever the delete call affects.
        dbHelper.delete("homework_done_answer_time", "homework_id=? AND hw_categoryid=?",new String[]{String.valueOf(homeworkid),String.valueOf(categoryId)});
        return true;
    }
    /**
     * Returns 0 when no row matches. When several rows match, the loop leaves the duration of the
     * last row read.
     */
    public long getSaved(int homeworkid,int categoryId) {

        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor cursor = database.rawQuery(QUERY_TABLE, new String[]{String.valueOf(homeworkid),String.valueOf(categoryId)});
        MLog.d("test","search homeworkdb service:homeworkid="+homeworkid+" categoryId="+categoryId);
        long time=0;
        if(cursor.moveToFirst()) {
            do {

                time = cursor.getLong(cursor.getColumnIndex("duration"));

                MLog.d("test","found result = "+time);

            }
            while (cursor.moveToNext());
        } else {
            MLog.d("test","no result");
        }
        cursor.close();
        database.close();

        return time;
    }

}
