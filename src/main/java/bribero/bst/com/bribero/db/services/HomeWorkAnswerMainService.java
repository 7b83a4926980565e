/*
 * Stores and reads answer rows in homework_answer_main_data, where each row is one submitted
 * answer keyed by homework id, category id, user id and submit time. Every write method fills the
 * shared contentValues field and hands it to DBHelper; the "InOneTransLation" variants go through
 * DBHelper's transaction methods instead. Read methods open a readable database from DBHelper, run
 * a raw query, copy columns into plain values or Object arrays, then close the cursor and
 * database. A row usually starts with a local submit time, which updateToServerSubmitTime later
 * matches exactly and replaces with the server's time while setting submitedtoserver.
 */
package bribero.bst.com.bribero.db.services;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import bribero.bst.com.bribero.db.models.DBHelper;
import bribero.bst.com.bribero.model.HwStatusType;
import bribero.bst.com.bribero.util.MLog;

public class HomeWorkAnswerMainService {
    /**
     * Placeholders are bound as category, user, homework, which is not the order of the callers'
     * parameters; isDone treats any count above zero as done.
     */
    private static final String QUERY_TABLE = "select COUNT(*) from homework_answer_main_data where hw_categoryid=? AND submit_user_id=? AND homework_id=?";
    /**
     * There is no ORDER BY, so which matching row's duration getAnswerLastSubmitDuration reads
     * first is not fixed by the query.
     */
    private static final String QUERY_ANSWER_DURATION = "select duration from homework_answer_main_data where hw_categoryid=? AND submit_user_id=? AND homework_id=?";
    private static final String QUERY_TABLE_STATUS = "select * from homework_answer_main_data where hw_categoryid=? AND submit_user_id=? AND homework_id=?";
    private static final String QUERY_MAIN_ANSWER = "select * from homework_answer_main_data where hw_categoryid=? AND submit_user_id=? AND homework_id=? order by submit_time";

    private static final String QUERY_MAIN_ANSWER_WITHOUT_CATEGORY = "select * from homework_answer_main_data where submit_user_id=? AND homework_id=? order by submit_time";

    private static final String QUERY_MAIN_ANSWER_BY_SUBMITTIME = "select * from homework_answer_main_data where hw_categoryid=? AND submit_user_id=? AND homework_id=? AND submit_time=?";
    /**
     * The filter sits in the ON clause of an inner join, so it acts like a WHERE. Each unsent
     * answer row is paired with its homework row, which is where class_name, date and course_id
     * come from. A category with several unsent answers yields several result rows.
     */
    private static final String QUERY_UNSEND_TABLE_STATUS = "select * from homework_answer_main_data inner join homework_data "
            + "on homework_answer_main_data.submitedtoserver=0 AND homework_answer_main_data.submit_user_id=? AND "
            + "homework_answer_main_data.homework_id=homework_data.hw_id order by homework_answer_main_data.submit_time";
    private static final String QUERY_MAIN_ANSWER_BY_SUBMITTIME_WITHOUT_CATEGORY = "select * from homework_answer_main_data where submit_user_id=? AND homework_id=? AND submit_time=?";
    /**
     * Placeholders are bound as homework, category, user, submit time, matching the parameter
     * order of getId.
     */
    private static final String QUERY_ID_TABLE = "select _id from homework_answer_main_data where homework_id=? AND hw_categoryid=? AND submit_user_id=? AND submit_time=?";
    private static HomeWorkAnswerMainService instance = null;
    private DBHelper dbHelper;
    /**
     * Scratch values shared by every write call on this object; each write clears it first so
     * columns from an earlier call are not carried over.
     */
    private ContentValues contentValues = new ContentValues();

    public HomeWorkAnswerMainService(Context context) {
        this.dbHelper = DBHelper.getInstance(context);
    }

    /**
     * Returns the stored instance if one is set, otherwise builds a new service over the DBHelper
     * singleton.
     */
    public static HomeWorkAnswerMainService getInstance(Context context) {
        return instance == null ? new HomeWorkAnswerMainService(context) : instance;
    }

    /**
     * 更新图片名字
     */
    public void updateFocusImageUrl(String imgName, String isCorrect, int _id) {
        contentValues.clear();
        contentValues.put("focus_image_name", imgName);
        contentValues.put("focus_correct", isCorrect);
        // Targets a single row by primary key, such as the value returned by getId.
        dbHelper.update(contentValues, "homework_answer_main_data", "_id=?", new String[]{String.valueOf(_id)});
    }

    /**
     * 更改评论内容
     */
    public void updateComment(int homeWorkid, int categoryId, int userID, String commentContet) {
        contentValues.clear();
        contentValues.put("comment_content", commentContet);
        // Matches on homework, category and user only, so every answer row of that category gets
        // the same comment regardless of submit time.
        dbHelper.update(contentValues, "homework_answer_main_data", "homework_id=? AND hw_categoryid=? AND submit_user_id=?",
                new String[]{String.valueOf(homeWorkid), String.valueOf(categoryId), String.valueOf(userID)});
    }

    /**
     * 更改评论内容
     */
    public void updateCommentInOneTransLation(int homeWorkid, int categoryId, int userID, String commentContet) {
        contentValues.clear();
        contentValues.put("comment_content", commentContet);
        // Same column update as updateComment, but issued through DBHelper's transaction path so
        // it can be grouped with other transactional writes.
        dbHelper.updateInOneTransLation(contentValues, "homework_answer_main_data", "homework_id=? AND hw_categoryid=? AND submit_user_id=?",
                new String[]{String.valueOf(homeWorkid), String.valueOf(categoryId), String.valueOf(userID)});
    }

    /**
     * 新增回答的信息
     */
    public boolean insert(int homeWorkid, int categoryId, int userID, String submitTime, long duration, String type, boolean isSubmitedToServer) {
        MLog.d("test", "新增本地时间" + submitTime + " type=" + type);
        contentValues.clear();
        contentValues.put("homework_id", homeWorkid);
        contentValues.put("hw_categoryid", categoryId);
        contentValues.put("submit_user_id", userID);
        contentValues.put("submit_time", submitTime);
        contentValues.put("duration", duration);
        contentValues.put("type", type);
        // The boolean is stored by SQLite as an integer; readers in this class compare the column
        // against 1 to turn it back into a boolean.
        contentValues.put("submitedtoserver", isSubmitedToServer);
        dbHelper.write(contentValues, "homework_answer_main_data");
        // Returns true whatever DBHelper.write does; the result carries no success information.
        return true;
    }

    /**
     * 新增回答的信息(一个事务)
     */
    public boolean insertInOneTransLation(int homeWorkid, int categoryId, int userID, String submitTime, long duration, String type, boolean isSubmitedToServer) {
        MLog.d("test", "从eventsAPI拿到的时间" + submitTime + " type=" + type);
        contentValues.clear();
        contentValues.put("homework_id", homeWorkid);
        contentValues.put("hw_categoryid", categoryId);
        contentValues.put("submit_user_id", userID);
        contentValues.put("submit_time", submitTime);
        contentValues.put("duration", duration);
        contentValues.put("type", type);
        contentValues.put("submitedtoserver", isSubmitedToServer);
        // Goes through DBHelper's transactional write so it can be grouped with
        // getIdInOneTransLation and the other transactional calls.
        dbHelper.writeInOneTransLation(contentValues, "homework_answer_main_data");
        return true;
    }

    /**
     * 成功提交后更新数据
     */
    public boolean updateToServerSubmitTime(int homeWorkid, int categoryId, int userID, String submitTimeLocal, String submitTimeFromServer) {
        MLog.d("test", "把本地的时间=" + submitTimeLocal + "修改为" + submitTimeFromServer);
        contentValues.clear();
        contentValues.put("submit_time", submitTimeFromServer);
        contentValues.put("submitedtoserver", true);
        // Including the local submit time restricts the update to the row inserted with that exact
        // string; if it does not match, no row changes, yet the method still returns true.
        dbHelper.update(contentValues, "homework_answer_main_data", "homework_id=? AND hw_categoryid=? AND submit_user_id=? AND submit_time=?",
                new String[]{String.valueOf(homeWorkid), String.valueOf(categoryId), String.valueOf(userID), submitTimeLocal});
        return true;
    }

    /**
     * 获得表id
     */
    public int getId(int homeWorkid, int categoryId, int userID, String submitTime) {
        // Stays 0 when no row matches, so callers can treat 0 as "not found".
        int id = 0;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(QUERY_ID_TABLE, new String[]{String.valueOf(homeWorkid), String.valueOf(categoryId), String.valueOf(userID), submitTime});
        if (cursor.moveToFirst()) {
            id = cursor.getInt(0);
        } else {
            MLog.d("test", "no result");
        }
        cursor.close();
        db.close();
        return id;
    }


    /**
     * 获得表id
     */
    public int getIdInOneTransLation(int homeWorkid, int categoryId, int userID, String submitTime) {
        int id = 0;
        // Reads from DBHelper's transaction database and closes only the cursor, leaving that
        // database open for the surrounding transactional work.
        SQLiteDatabase db = dbHelper.getOneTransLationDB();
        Cursor cursor = db.rawQuery(QUERY_ID_TABLE, new String[]{String.valueOf(homeWorkid), String.valueOf(categoryId), String.valueOf(userID), submitTime});
        if (cursor.moveToFirst()) {
            id = cursor.getInt(0);
        } else {
            MLog.d("test", "no result");
        }
        cursor.close();
        return id;
    }

    /**
     * 该题是否做完
     */
    public boolean isDone(int homworkId, int categoryId, int userID) {
        boolean flag = false;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(QUERY_TABLE, new String[]{String.valueOf(categoryId), String.valueOf(userID), String.valueOf(homworkId)});
        MLog.d("test", "search homework answer main service:categoryId=" + categoryId + " userId=" + userID + " homeworkid=" + homworkId);
        if (cursor.moveToFirst()) {
            // A COUNT(*) query always returns one row, so the else branch is only a fallback; done
            // means at least one stored answer.
            flag = cursor.getInt(0) > 0 ? true : false;
        } else {
            MLog.d("test", "no result");
            flag = false;
        }
        cursor.close();
        db.close();
        return flag;
    }


    /**
     * 根据用户id获取当前用户在本地所有没提交到的服务器的大题种类
     *
     * @return homeworkId,categoryId,className或date,courseId
     */
    public List<Object[]> getUnSendToServerCategorys(int userID, boolean isInPark) {
        List<Object[]> results = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Only the user id is bound; the other filters (unsent flag, homework join) are written
        // into the query text.
        Cursor cursor = db.rawQuery(QUERY_UNSEND_TABLE_STATUS, new String[]{String.valueOf(userID)});
        MLog.d("test", "getUnSendToServerCategorys homework answer main service:userId=" + userID);
        if (cursor.moveToFirst()) {
            do {
                int homeworkIdResult = cursor.getInt(cursor.getColumnIndex("homework_id"));
                int categoryIdResult = cursor.getInt(cursor.getColumnIndex("hw_categoryid"));
                // isInPark picks class_name, otherwise date; each result array is {homeworkId,
                // categoryId, classNameOrDate, courseId}.
                String classNameOrDate = cursor.getString(cursor.getColumnIndex(isInPark ? "class_name" : "date"));
                int courseid = cursor.getInt(cursor.getColumnIndex("course_id"));
                results.add(new Object[]{homeworkIdResult, categoryIdResult, classNameOrDate, courseid});
            } while (cursor.moveToNext());
        } else {
            MLog.d("test", "no result");
        }
        cursor.close();
        db.close();
        return results;
    }


    /**
     * 该大类完成的状态
     */
    public HwStatusType getCategoryStatus(int homworkId, int categoryId, int userID) {
        // Done is the default kept only when rows exist and every one has submitedtoserver equal
        // to 1.
        HwStatusType status = HwStatusType.Done;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(QUERY_TABLE_STATUS, new String[]{String.valueOf(categoryId), String.valueOf(userID), String.valueOf(homworkId)});
        MLog.d("test", "search homework answer main service:categoryId=" + categoryId + " userId=" + userID + " homeworkid=" + homworkId);
        // No answer rows at all means the category was never attempted, so New is returned.
        if (cursor.getCount() <= 0) {
            status = HwStatusType.New;
            MLog.d("test", "no result");
            cursor.close();
            db.close();
        } else {
            if (cursor.moveToFirst()) {
                do {
                    boolean isSubmitToServer = cursor.getInt(cursor.getColumnIndex("submitedtoserver")) == 1 ? true : false;
                    // The first row not yet sent decides the result: Send is returned at once,
                    // after closing the cursor and database.
                    if (!isSubmitToServer) {
                        status = HwStatusType.Send;
                        cursor.close();
                        db.close();
                        return status;
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        }
        return status;
    }

    /**
     * 获取主表回答数据
     */
    public List<Object[]> getMainAnswer(int homeWorkid, int categoryId, int userID, boolean isInExam) {
        List<Object[]> results = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // In exam mode the category filter and its argument are dropped, so answers of all
        // categories in the homework are returned; rows come ordered by the submit_time text.
        Cursor cursor = db.rawQuery(isInExam ? QUERY_MAIN_ANSWER_WITHOUT_CATEGORY : QUERY_MAIN_ANSWER, isInExam ?
                new String[]{String.valueOf(userID), String.valueOf(homeWorkid)} :
                new String[]{String.valueOf(categoryId), String.valueOf(userID), String.valueOf(homeWorkid)});
        MLog.d("test", "search homework answer main service:categoryId=" + categoryId + " userId=" + userID + " homeworkid=" + homeWorkid);
        if (cursor.moveToFirst()) {
            do {
                // Each array holds {submitTime, duration, type, comment, focusImageName,
                // focusCorrect, _id, isSubmitedToServer} at indexes 0 to 7.
                Object[] result=new Object[8];
                String submitTimeResult = cursor.getString(cursor.getColumnIndex("submit_time"));
                long duration = cursor.getLong(cursor.getColumnIndex("duration"));
                String type = cursor.getString(cursor.getColumnIndex("type"));
                String commentContent = cursor.getString(cursor.getColumnIndex("comment_content"));
                String focusImageName = cursor.getString(cursor.getColumnIndex("focus_image_name"));
                String focusCorrect = cursor.getString(cursor.getColumnIndex("focus_correct"));
                int _id = cursor.getInt(cursor.getColumnIndex("_id"));
                boolean isSubmitedToServer = cursor.getInt(cursor.getColumnIndex("submitedtoserver")) == 1 ? true : false;
                result[0]=submitTimeResult;
                result[1]=duration;
                result[2]=type;
                result[3]=commentContent;
                result[4]=focusImageName ;
                result[5]=focusCorrect;
                result[6]=_id ;
                result[7]=isSubmitedToServer;
                results.add(result);
            } while (cursor.moveToNext());
        } else {
            MLog.d("test", "no result");
        }
        cursor.close();
        db.close();
        return results;
    }



    /**
     * 获取主表回答数据(通过提交时间)
     *
     * @param isInExam   没有categoryId
     */
    public Object[] getMainAnswer(int homeWorkid, int categoryId, int userID, String submitTime,boolean isInExam) {
        // Stays an array of eight nulls when nothing matches; index 7 is never filled by this
        // overload, so callers can test result[6] for null to detect a miss.
        Object[] result = new Object[8];
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(isInExam?QUERY_MAIN_ANSWER_BY_SUBMITTIME_WITHOUT_CATEGORY:QUERY_MAIN_ANSWER_BY_SUBMITTIME, isInExam?
                        new String[]{String.valueOf(userID), String.valueOf(homeWorkid), submitTime}
                :new String[]{String.valueOf(categoryId), String.valueOf(userID), String.valueOf(homeWorkid), submitTime});
        MLog.d("test", "search homework answer main service:categoryId=" + categoryId + " userId=" + userID + " homeworkid=" + homeWorkid);
        if (cursor.moveToFirst()) {
            // If several rows share the same submit time, each pass overwrites the array, so the
            // last row read wins.
            do {
                String submitTimeResult = cursor.getString(cursor.getColumnIndex("submit_time"));
                long duration = cursor.getLong(cursor.getColumnIndex("duration"));
                String type = cursor.getString(cursor.getColumnIndex("type"));
                String commentContent = cursor.getString(cursor.getColumnIndex("comment_content"));
                String focusImageName = cursor.getString(cursor.getColumnIndex("focus_image_name"));
                String focusCorrect = cursor.getString(cursor.getColumnIndex("focus_correct"));
                int _id = cursor.getInt(cursor.getColumnIndex("_id"));
                result[0] = submitTimeResult;
                result[1] = duration;
                result[2] = type;
                result[3] = commentContent;
                result[4] = focusImageName;
                result[5] = focusCorrect;
                result[6] = _id;
            } while (cursor.moveToNext());
        } else {
            MLog.d("test", "no result");
        }
        cursor.close();
        db.close();
        return result;
    }

    /**
     * 删除本地主表
     */
    public boolean deleteCacheMainAnswer(int categoryId, int userID, int homeWorkid) {
        // Removes every answer row for that category, user and homework, whether or not it has
        // been sent to the server.
        dbHelper.delete("homework_answer_main_data", "hw_categoryid=? AND submit_user_id=? AND homework_id=?", new String[]{String.valueOf(categoryId), String.valueOf(userID), String.valueOf(homeWorkid)});
        return true;
    }

    /**
     * 获取上次提交的时间
     */
    public long getAnswerLastSubmitDuration(int categoryId, int userID, int homeWorkid) {
        long duration = 0;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(QUERY_ANSWER_DURATION, new String[]{String.valueOf(categoryId), String.valueOf(userID), String.valueOf(homeWorkid)});
        MLog.d("test", "search homeworkdb service:homeworkid=" + homeWorkid + " categoryId=" + categoryId);
        if (cursor.moveToFirst()) {
            // Reads only the first matching row; 0 is returned when there are no answers.
            duration = cursor.getLong(cursor.getColumnIndex("duration"));
        } else {
            MLog.d("test", "no result");
        }
        cursor.close();
        db.close();
        return duration;
    }
}
