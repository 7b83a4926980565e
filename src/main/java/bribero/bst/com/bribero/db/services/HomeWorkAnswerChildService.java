/*
 * Stores per-game homework answers in homework_answer_child_data and reads them back. Both insert
 * paths fill one reused ContentValues field and hand it to DBHelper.write or
 * DBHelper.writeInOneTransLation. getSaved turns matching rows into HomeWorkCategoryDetailModel
 * objects, parsing each row's bodies JSON into a list of integers. getAnswer and getSecondAnswer
 * return the value of the first matching row for one game, or -1. The delete methods remove rows
 * by homework and category, optionally only those whose main_answer_id is -1.
 */
package bribero.bst.com.bribero.db.services;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import bribero.bst.com.bribero.db.models.DBHelper;
import bribero.bst.com.bribero.model.HomeWorkCategoryDetailModel;
import bribero.bst.com.bribero.util.MLog;

public class HomeWorkAnswerChildService {
    /**
     * Non-exam lookup, filtered by main answer id, submitting user, category and homework, bound
     * in that order.
     */
    private  static final String QUERY_TABLE = "select * from homework_answer_child_data where main_answer_id=? AND submit_user_id=? AND hw_categoryid=? AND homeworkid=?";
    /**
     * Single-game lookup without a main answer filter; getAnswer uses the first row returned.
     */
    private  static final String QUERY_ANSWER_TABLE = "select * from homework_answer_child_data where submit_user_id=? AND hw_categoryid=? AND homeworkid=? AND game_id=?";
    /**
     * Same as the previous query with main_answer_id as a fifth argument, which getSecondAnswer
     * always binds to "-1".
     */
    private  static final String QUERY_SECOND_ANSWER_TABLE = "select * from homework_answer_child_data where submit_user_id=? AND hw_categoryid=? AND homeworkid=? AND game_id=?  AND main_answer_id=?";
    /**
     * Exam lookup ignores category and main answer id, and DISTINCT over the selected columns
     * merges rows that differ only in columns left out, such as main_answer_id.
     */
    private static  final String QUERY_TABLE_WITHOUT_CATEGORY = "select distinct homeworkid,hw_categoryid,submit_user_id,value,correct,game_id,bodies from homework_answer_child_data where submit_user_id=? AND homeworkid=?";

    private DBHelper dbHelper;
    private static HomeWorkAnswerChildService instance = null;
    /**
     * Shared by both insert methods; each clears it first so no column from an earlier call is
     * carried over.
     */
    private ContentValues contentValues;

    public static HomeWorkAnswerChildService getInstance(Context context) {
        return instance == null ? new HomeWorkAnswerChildService(context) : instance;
    }

    public HomeWorkAnswerChildService(Context context) {
        contentValues = new ContentValues();
        dbHelper = DBHelper.getInstance(context);
    }

    /**
     * Writes through DBHelper.write and returns true whatever that does; recMainAnswerId is stored
     * as main_answer_id.
     */
    public boolean insert(int homeworkId,int categoryId,int submitUserId,int value,int correct,int game_id,String bodies,int recMainAnswerId) {
        contentValues.clear();
        contentValues.put("homeworkid",homeworkId);
        contentValues.put("hw_categoryid",categoryId);
        contentValues.put("submit_user_id",submitUserId);
        contentValues.put("value",value);
        contentValues.put("correct",correct);
        contentValues.put("game_id",game_id);
        contentValues.put("bodies",bodies);
        contentValues.put("main_answer_id",recMainAnswerId);

        dbHelper.write(contentValues, "homework_answer_child_data");
        return true;
    }

    /**
     * Removes every answer for the homework and category, whatever the user or main answer id.
     */
    public boolean delete(int homeworkId,int categoryId) {
        dbHelper.delete("homework_answer_child_data", "homeworkid=? AND hw_categoryid=?", new String[]{String.valueOf(homeworkId),String.valueOf(categoryId)});
        return true;
    }
    /**
     * Deletes only rows of this homework and category whose main_answer_id equals -1, leaving rows
     * tied to any other main answer id.
     */
    public boolean deleteCacheAnswerNotSubmit(int homeworkId,int categoryId) {
        dbHelper.delete("homework_answer_child_data", "homeworkid=? AND main_answer_id=? AND hw_categoryid=?", new String[]{String.valueOf(homeworkId),String.valueOf("-1"),String.valueOf(categoryId)});
        return true;
    }


    public boolean deleteCacheAnswer(int homeworkId,int categoryId) {
        dbHelper.delete("homework_answer_child_data", "homeworkid=? AND hw_categoryid=?", new String[]{String.valueOf(homeworkId),String.valueOf(categoryId)});
        return true;
    }
    /**
     * Fills the same columns as insert but writes through DBHelper.writeInOneTransLation instead
     * of DBHelper.write.
     */
    public boolean insertInOneTransLation(int homeworkId,int categoryId,int submitUserId,int value,int correct,int game_id,String bodies,int recMainAnswerId) {
        contentValues.clear();
        contentValues.put("homeworkid",homeworkId);
        contentValues.put("hw_categoryid",categoryId);
        contentValues.put("submit_user_id",submitUserId);
        contentValues.put("value",value);
        contentValues.put("correct",correct);
        contentValues.put("game_id",game_id);
        contentValues.put("bodies",bodies);
        contentValues.put("main_answer_id",recMainAnswerId);
        dbHelper.writeInOneTransLation(contentValues, "homework_answer_child_data");
        return true;
    }


    public List<HomeWorkCategoryDetailModel> getSaved(int mainAnswerId,int homeworkId,int categoryId,int userId,String dataType,boolean isExam) {
        List<HomeWorkCategoryDetailModel> result = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor cursor = null;
        // In exam mode mainAnswerId and categoryId play no part in the query, though categoryId is
        // still logged.
        if(isExam) {
             cursor = db.rawQuery(QUERY_TABLE_WITHOUT_CATEGORY, new String[]{String.valueOf(userId), String.valueOf(homeworkId)});
        }
        else {
            cursor = db.rawQuery(QUERY_TABLE, new String[]{String.valueOf(mainAnswerId), String.valueOf(userId), String.valueOf(categoryId), String.valueOf(homeworkId)});
        }
        MLog.d("test","search homework answer child db service:categoryId="+categoryId+" userId="+userId);
        if (cursor.moveToFirst()) {
            do {
                int gameId = cursor.getInt(cursor.getColumnIndexOrThrow("game_id"));
                String bodies = cursor.getString(cursor.getColumnIndex("bodies"));
                int correct = cursor.getInt(cursor.getColumnIndex("correct"));
                int value =  cursor.getInt(cursor.getColumnIndex("value"));


                // bodies is a JSON object keyed "0", "1", ... up to the first missing index
                List<Integer> ans = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(bodies);
                    // The loop ends at the first missing index, so {"0":5,"1":7,"3":2} yields [5,
                    // 7] and key "3" is never read.
                    for (int i = 0; i < Integer.MAX_VALUE; i++) {

                        String str = String.valueOf(i);
                        if (jsonObject.has(str)) {
                            Integer c = jsonObject.getInt(str);
                            ans.add(c);
                        }
                        else
                        {
                            break;
                        }
                    }
                } catch (JSONException e) {
                    // Bodies that are not valid JSON, or a non-integer entry, leave ans empty or
                    // holding only the entries read before the failure; the row is still added.
                    e.printStackTrace();
                }
              // correct maps to true only when the stored column equals 1; dataType is passed
              // through unchanged for every row.
              HomeWorkCategoryDetailModel model = new HomeWorkCategoryDetailModel(dataType,gameId,
                      value,
                      (correct==1)? true : false,-1,false,false,ans);

              result.add(model);

                MLog.d("test", "found result type= " + dataType + " id=" + gameId + " bodies=" + bodies);

            } while (cursor.moveToNext());
        }
        else {
            MLog.d("test", "no result");
        }
        cursor.close();
        // Cursor and database handle are both closed before returning.
        db.close();

        return result;
    }
    /**
     * Returns the value column of the first row matching user, category, homework and game, or -1
     * when there is none.
     */
    public int getAnswer(int hwId,int categoryId,int userId,int gameId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor cursor = db.rawQuery(QUERY_ANSWER_TABLE, new String[]{String.valueOf(userId), String.valueOf(categoryId), String.valueOf(hwId), String.valueOf(gameId)});
        MLog.d("test","search homework answer child db service:categoryId="+categoryId+" userId="+userId);
        int  value = -1;
        if (cursor.moveToFirst()) {
                     value =  cursor.getInt(cursor.getColumnIndex("value"));
                MLog.d("test", "found result answervalue= " + value);
            } else {
                MLog.d("test", "no result");
            }
        cursor.close();
        db.close();
        return  value;
    }
    /**
     * Like getAnswer, but only rows whose main_answer_id is -1 are considered; -1 is also returned
     * when none match.
     */
    public int getSecondAnswer(int hwId,int categoryId,int userId,int gameId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor cursor = db.rawQuery(QUERY_SECOND_ANSWER_TABLE, new String[]{String.valueOf(userId), String.valueOf(categoryId), String.valueOf(hwId), String.valueOf(gameId),String.valueOf("-1")});
        MLog.d("test","search homework answer child db service:categoryId="+categoryId+" userId="+userId);
        int  value = -1;

        if (cursor.moveToFirst()) {
            value =  cursor.getInt(cursor.getColumnIndex("value"));
            MLog.d("test", "found result answervalue= " + value);
        } else {
            MLog.d("test", "no result");
        }
        cursor.close();
        db.close();
        return  value;
    }


}
