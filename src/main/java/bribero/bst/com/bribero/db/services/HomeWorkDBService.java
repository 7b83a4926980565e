/*
 * Stores homework records in homework_data (id, date, class name, course, start and end times,
 * lock flag, type) and derives a per-day calendar status for one course and month. Writes reuse a
 * shared ContentValues and go through DBHelper, directly or in its transaction path, while reads
 * use raw queries on a readable database. getSavedStatus chains three services: for each homework
 * in the month it takes the category ids from HomeWorkGameDBService, checks each with
 * HomeWorkAnswerMainService.isDone for the current session user, then combines that with the
 * start/end time window into Done, Undo or Lock.
 */
package bribero.bst.com.bribero.db.services;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import bribero.bst.com.bribero.db.models.DBHelper;
import bribero.bst.com.bribero.model.HwDateStatusType;
import bribero.bst.com.bribero.util.CurrentSession;
import bribero.bst.com.bribero.util.GetResourceUtil;
import bribero.bst.com.bribero.util.MLog;
import bribero.bst.com.bribero.util.StringUtil;

public class HomeWorkDBService {

    /**
     * Used in park mode, where getSaved binds its date argument to class_name and also filters by
     * hw_type.
     */
    private final static String QUERY_TABLE_CLASS = "select hw_id from homework_data where class_name=? AND course_id=? AND hw_type=?";
    private final static String QUERY_TABLE = "select hw_id from homework_data where date=? AND course_id=?";
    private final static String QUERY_TABLE_TYPE = "select hw_type from homework_data where hw_id=?";
    /**
     * The date column is matched with LIKE against a year-month prefix built in getSavedStatus.
     */
    private final static String QUERY_TABLE_STATUS = "select * from homework_data where date like ? AND course_id=?";
    private static HomeWorkDBService instance = null;
    private DBHelper dbHelper;
    /**
     * Shared scratch values; each insert clears it before filling, so one instance carries no
     * columns between calls.
     */
    private ContentValues contentValues = new ContentValues();

    public HomeWorkDBService(Context context) {
        this.dbHelper = DBHelper.getInstance(context);
    }

    public static HomeWorkDBService getInstance(Context context) {
        return instance == null ? new HomeWorkDBService(context) : instance;
    }

    /**
     * 删除数据根据id
     */
    public boolean removeInOneTransLation(int hw_id) {
        // Deletes through DBHelper's transaction path, so it can be grouped with
        // insertInOneTransLation.
        dbHelper.deleteInOneTransLation("homework_data", "hw_id=?", new String[]{String.valueOf(hw_id)});
        return true;
    }

    public boolean remove(int hw_id) {
        dbHelper.delete("homework_data", "hw_id=?", new String[]{String.valueOf(hw_id)});
        return true;
    }

    public boolean insertInOneTransLation(int hw_id, String date, String username, int locked, String end_time, int course_id, String created_at, String start_time, String updated_time, String class_name, String hw_type) {
        contentValues.clear();
        contentValues.put("hw_id", hw_id);
        contentValues.put("date", date);
        contentValues.put("class_name", class_name);
        contentValues.put("name", username);
        contentValues.put("updated_time", updated_time);
        contentValues.put("start_time", start_time);
        contentValues.put("created_at", created_at);
        contentValues.put("course_id", course_id);
        contentValues.put("end_time", end_time);
        contentValues.put("locked", locked);
        // hw_type is written only when StringUtil.notNull accepts it, otherwise the column is left
        // out of the insert.
        if (StringUtil.notNull(hw_type)) {
            contentValues.put("hw_type", hw_type);
        }
        dbHelper.writeInOneTransLation(contentValues, "homework_data");
        return true;
    }

    /**
     * Unlike insertInOneTransLation, this variant never writes hw_type, so getHomeworkTypeByID
     * falls back on whatever the column holds.
     */
    public boolean insert(int hw_id, String date, String username, int locked, String end_time, int course_id, String created_at, String start_time, String updated_time, String class_name) {
        contentValues.clear();
        contentValues.put("hw_id", hw_id);
        contentValues.put("date", date);
        contentValues.put("class_name", class_name);
        contentValues.put("name", username);
        contentValues.put("updated_time", updated_time);
        contentValues.put("start_time", start_time);
        contentValues.put("created_at", created_at);
        contentValues.put("course_id", course_id);
        contentValues.put("end_time", end_time);
        contentValues.put("locked", locked);
        dbHelper.write(contentValues, "homework_data");
        return true;
    }

    /**
     * 当前是否已经保存，返回hw_id
     */
    public int getSaved(int course_id, String date, boolean isInPark, String type) {
        int hw_id = 0;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // In park mode the date argument is compared against class_name and the type is added as a
        // third filter; otherwise only date and course are matched.
        Cursor cursor = db.rawQuery(isInPark ? QUERY_TABLE_CLASS : QUERY_TABLE, isInPark
                ? new String[]{date, String.valueOf(course_id), type}
                : new String[]{date, String.valueOf(course_id)});
        MLog.d("test", "search homeworkdb service:date=" + date + " courseid=" + course_id);
        if (cursor.moveToFirst()) {
            do {
                // With several matches the loop keeps the last hw_id read; 0 means nothing is
                // saved yet.
                hw_id = cursor.getInt(cursor.getColumnIndex("hw_id"));
                MLog.d("test", "found result = " + hw_id);
            } while (cursor.moveToNext());
        } else {
            MLog.d("test", "no result");
        }
        cursor.close();
        db.close();
        return hw_id;
    }

    /**
     * 作业的类型
     */
    public String getHomeworkTypeByID(int homeworkID) {
        // "homework" is returned when no row exists; a row holding null in hw_type would return
        // null instead.
        String outRef = "homework";
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(QUERY_TABLE_TYPE, new String[]{String.valueOf(homeworkID)});
        MLog.d("test", "search homeworkdb homeworkID=" + homeworkID);
        if (cursor.moveToFirst()) {
            do {
                outRef = cursor.getString(cursor.getColumnIndex("hw_type"));
                MLog.d("test", "found result = " + outRef);
            } while (cursor.moveToNext());
        } else {
            MLog.d("test", "no result");
        }
        cursor.close();
        db.close();
        return outRef;
    }

    /**
     * 获得已经做完作业的日期的状态
     */
    public Map<Integer, HwDateStatusType> getSavedStatus(int course_id, int year, int month) {
        Map<Integer, HwDateStatusType> result = new HashMap<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String monthStr = String.valueOf(month);
        // Pads single-digit months, e.g. month 3 becomes "03", so the pattern is year + "-03%" and
        // matches dates stored as year-month-day text.
        if (month < 10) {
            monthStr = "0" + month;
        }
        String date = year + "-" + monthStr + "%";
        Cursor cursor = db.rawQuery(QUERY_TABLE_STATUS, new String[]{date, String.valueOf(course_id)});
        MLog.d("test", "search homeworkdb service:courseId=" + course_id + " year=" + year + " month=" + month);
        Date currentDate = new Date();
        // Answer status is always checked for the current session user, whose id must be a numeric
        // string or parseInt throws.
        int userID = Integer.parseInt(CurrentSession.currentUserId);
        if (cursor.moveToFirst()) {
            do {
                String dateResult = cursor.getString(cursor.getColumnIndex("date"));
                int hw_id = cursor.getInt(cursor.getColumnIndex("hw_id"));
                boolean isHwDone = false;
                HwDateStatusType hwDateStatusType = null;
                //获取该作业的所有大类，如果所有大类都完成，则该作业完成
                List<Integer> categorys = HomeWorkGameDBService.getInstance(dbHelper.getContext()).getCategoryIds(hw_id);
                for (int i = 0; i < categorys.size(); i++) {
                    Integer categoryId = categorys.get(i);
                    isHwDone = HomeWorkAnswerMainService.getInstance(dbHelper.getContext()).isDone(hw_id, categoryId, userID);

                    if (isHwDone == false) {
                        // Stops at the first unfinished category; the homework is done only if
                        // every category passed isDone.
                        break;
                    }
                }

                String sstarttime = cursor.getString(cursor.getColumnIndex("start_time"));
                Date startTime = GetResourceUtil.formatTime(sstarttime);
                String sendTime = cursor.getString(cursor.getColumnIndex("end_time"));
                Date endTime = GetResourceUtil.formatTime(sendTime);
                Date dateCompare = GetResourceUtil.format(dateResult);
                // Rows whose date does not parse are left out of the map.
                if (dateCompare != null) {
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(dateCompare);
                    int day = cal.get(Calendar.DAY_OF_MONTH);
                    boolean isLocked = false;
                    if (startTime != null && endTime != null) {
                        // Locked when the current time falls outside the inclusive window from
                        // start to end; if either time fails to parse, the homework is treated as
                        // unlocked.
                        isLocked = currentDate.getTime() >= startTime.getTime() && currentDate.getTime() <= endTime.getTime() ? false : true;
                    }
                    // Lock takes priority over completion, so a finished homework outside its
                    // window still shows as Lock.
                    if (isHwDone) {
                        if (isLocked) {
                            hwDateStatusType = HwDateStatusType.Lock;
                        } else {
                            hwDateStatusType = HwDateStatusType.Done;
                        }
                    } else {
                        if (isLocked) {
                            hwDateStatusType = HwDateStatusType.Lock;
                        } else {
                            hwDateStatusType = HwDateStatusType.Undo;
                        }
                    }
                    // Keyed by day of month only, so if two homeworks fall on the same day, the
                    // row read later overwrites the earlier one.
                    result.put(day, hwDateStatusType);//key=几号,value=状态
                    MLog.d("test", "found result date= " + dateResult + " locked=" + isLocked);
                }
            } while (cursor.moveToNext());
        } else {
            MLog.d("test", "no result");
        }
        cursor.close();

        return result;
    }
}
