/*
 * Stores and reads the questions of each homework, one homework_game_data row per question with
 * its category, titles, type, focus fields and a JSON body. The insert and remove methods come in
 * a plain form and an InOneTransLation form, and they fill and clear a homework's rows through
 * DBHelper. getSaved returns one entry per grouped category and asks HomeWorkAnswerMainService for
 * its status. getSavedSubject and getSecondSavedSubject turn each question row into a detail model
 * with its parsed body numbers and the student's first or second answer from
 * HomeWorkAnswerChildService. isDone checks the rows against the student's answer rows, and the
 * student id is parsed from CurrentSession.currentUserId.
 */
package bribero.bst.com.bribero.db.services;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import bribero.bst.com.bribero.AbacusMathGameApplication;
import bribero.bst.com.bribero.db.models.DBHelper;
import bribero.bst.com.bribero.model.HomeWorkCategoryDetailModel;
import bribero.bst.com.bribero.model.HwCategoryModel;
import bribero.bst.com.bribero.model.HwStatusType;
import bribero.bst.com.bribero.util.Constants;
import bribero.bst.com.bribero.util.CurrentSession;
import bribero.bst.com.bribero.util.MLog;
import bribero.bst.com.bribero.util.StringUtil;

public class HomeWorkGameDBService {
    /**
     * Both insert methods share this object and clear it at the start of each call, so a call
     * writes only the columns it sets.
     */
    private ContentValues contentValues = new ContentValues();
    private static HomeWorkGameDBService instance = null;
    /**
     * Returns one row per distinct combination of category id, English title, title number and
     * type within a homework. With select *, SQLite fills the other columns from one row of each
     * group.
     */
    private static final String QUERY_TABLE = "select * from homework_game_data WHERE hw_id=? GROUP BY  category_id,category_title_en,category_title_number,category_type";
    /**
     * Uses the same grouping as QUERY_TABLE but selects only the category id, so there is one id
     * per group.
     */
    private static final String QUERY_TABLE_CATEGORYIDS = "select category_id from homework_game_data WHERE hw_id=? GROUP BY  category_id,category_title_en,category_title_number,category_type";
    /**
     * Selects every question row of one category in one homework. The first argument binds to
     * category_id and the second to hw_id.
     */
    private static final String QUERY_TABLE_LIST = "select * from homework_game_data WHERE category_id=? AND hw_id=?";
    /**
     * Selects every question row of a homework across all categories, for callers that ask for no
     * category filter.
     */
    private static final String QUERY_TABLE_LIST_WITOUT_CATEGORY = "select * from homework_game_data WHERE hw_id=?";

    // categories without a matching answer row for the user come back with a null "type"
    private static final String QUERY_TABLE_ISDONE="select * from homework_game_data left join homework_answer_main_data on homework_answer_main_data.submit_user_id=? AND homework_game_data.hw_id=homework_answer_main_data.homework_id AND homework_game_data.category_id=homework_answer_main_data.hw_categoryid WHERE homework_game_data.hw_id=?";
    private DBHelper dbHelper;

    public static HomeWorkGameDBService  getInstance(Context c) {
        return instance == null ? new HomeWorkGameDBService(c) : instance;
    }

    public HomeWorkGameDBService(Context c) {
        dbHelper = DBHelper.getInstance(c);
    }
    /**
     * Deletes all rows whose hw_id equals the value passed in, using DBHelper's InOneTransLation
     * delete instead of the plain one used by remove.
     */
    public void removeInOneTransLation(int courseId) {
        dbHelper.deleteInOneTransLation("homework_game_data", "hw_id=?", new String[]{String.valueOf(courseId)});

    }
    public void remove(int courseId) {

        dbHelper.delete("homework_game_data", "hw_id=?", new String[]{String.valueOf(courseId)});

    }

   /**
    * Writes one question row. categoryBodies is parsed later by getSavedSubject as a JSON object
    * keyed "0", "1" and so on, and categoryInternalId is the id that answers are looked up by.
    */
   public boolean insert(int hwId, int categoryId, int categoryInternalId,String categoryType,String categoryBodies,
                         String categoryTitleCn,String categoryTitleEn,int categoryPageNumber,int categoryTitleNumber
           ,String focusName,String focusType) {

        contentValues.clear();
        contentValues.put("hw_id", hwId);
        contentValues.put("category_id", categoryId);
       contentValues.put("category_internal_id", categoryInternalId);
       contentValues.put("category_type", categoryType);
       contentValues.put("category_bodies", categoryBodies);
       contentValues.put("category_title_cn", categoryTitleCn);
       contentValues.put("category_title_en", categoryTitleEn);
       contentValues.put("category_page_number", categoryPageNumber);
       contentValues.put("category_title_number", categoryTitleNumber);
       contentValues.put("focus_name",focusName);
        contentValues.put("focus_type",focusType);

        dbHelper.write(contentValues, "homework_game_data");
        return true;
    }
    /**
     * Writes the same eleven columns as insert, but hands them to DBHelper.writeInOneTransLation
     * instead of write.
     */
    public boolean insertInOneTransLation(int hwId, int categoryId, int categoryInternalId,String categoryType,String categoryBodies,
                         String categoryTitleCn,String categoryTitleEn,int categoryPageNumber,int categoryTitleNumber
            ,String focusName,String focusType) {

        contentValues.clear();
        contentValues.put("hw_id", hwId);
        contentValues.put("category_id", categoryId);
        contentValues.put("category_internal_id", categoryInternalId);
        contentValues.put("category_type", categoryType);
        contentValues.put("category_bodies", categoryBodies);
        contentValues.put("category_title_cn", categoryTitleCn);
        contentValues.put("category_title_en", categoryTitleEn);
        contentValues.put("category_page_number", categoryPageNumber);
        contentValues.put("category_title_number", categoryTitleNumber);
        contentValues.put("focus_name",focusName);
        contentValues.put("focus_type",focusType);

         dbHelper.writeInOneTransLation(contentValues, "homework_game_data");

        return true;
    }
    /**
     * Answer rows are joined on student, homework and category, so the result is true only when
     * every question row of the homework finds one. A homework with no rows at all counts as not
     * done, and the date is only logged.
     */
    public boolean isDone(int hwid,int studentId,String date) {
        List<Integer> categoryIds = new ArrayList<>();
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor cursor = database.rawQuery(QUERY_TABLE_ISDONE,new String[]{String.valueOf(studentId),String.valueOf(hwid)});
        boolean result = true;
        Log.d("test", "hwId=" + hwid + " date="+date);
        if(cursor.moveToFirst()) {
            do{
                String type=cursor.getString(cursor.getColumnIndex("type"));
                Log.d("test", "type=" + type);

                // The first row with no joined answer settles the result as false, so the scan
                // stops there.
                if(StringUtil.isNull(type)) {
                    result=false;
                    break;
                }

            }
            while (cursor.moveToNext());

        } else {
            result = false;
            MLog.d("test","no result");
        }
        cursor.close();


        return result;
    }
    /**
     * Returns the category ids in cursor order, one per distinct group, or an empty list when the
     * homework has no rows.
     */
    public List<Integer> getCategoryIds(int hwid) {
        List<Integer> categoryIds = new ArrayList<>();
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor cursor = database.rawQuery(QUERY_TABLE_CATEGORYIDS, new String[]{String.valueOf(hwid)});
        if(cursor.moveToFirst()) {
            do{
                 // Column 0 is category_id, the only column selected.
                 int categoryId = cursor.getInt(0);
                 categoryIds.add(categoryId);
            }
            while (cursor.moveToNext());

        } else {
            MLog.d("test","no result");
        }
        cursor.close();


        return categoryIds;
    }

    /**
     * Builds one HwCategoryModel per grouped category row. courseId is not used in the query and
     * is only passed into each model.
     */
    public List<HwCategoryModel> getSaved(int hwid,int courseId) {
        List<HwCategoryModel> hwCategoryModels = new ArrayList<>();
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor cursor = database.rawQuery(QUERY_TABLE, new String[]{String.valueOf(hwid)});
        // Integer.parseInt throws NumberFormatException when the session user id is null or not an
        // integer.
        int studentId = Integer.parseInt(CurrentSession.currentUserId);
        int categoryId=0;
        String categoryTitleEn="Practice";
        String categoryType="";
        String focusName="";
        int internalId=0;
        String focusType="";
        MLog.d("test","search homeworkgame db service:hwId="+hwid);
        if(cursor.moveToFirst()) {
            do{
                categoryTitleEn = cursor.getString(cursor.getColumnIndex("category_title_en"));
                int categoryTitleNumber=cursor.getInt(cursor.getColumnIndex("category_title_number"));
                categoryId=cursor.getInt(cursor.getColumnIndex("category_id"));
                categoryType=cursor.getString(cursor.getColumnIndex("category_type"));
                focusName=cursor.getString(cursor.getColumnIndex("focus_name"));
                internalId=cursor.getInt(cursor.getColumnIndex("category_internal_id"));
                focusType=cursor.getString(cursor.getColumnIndex("focus_type"));

                // Focus-type categories are labelled by their focus name. Other categories get the
                // title number appended, so a title of Addition with number 3 becomes Addition(3).
                if(Constants.isFocusGameType(categoryType))
                    categoryTitleEn=focusName;
                else
                    categoryTitleEn+="("+categoryTitleNumber+")";
                MLog.d("test", "found result titleEn= " + categoryTitleEn+" titleNumber="+categoryTitleNumber);
                HomeWorkAnswerMainService mainService = HomeWorkAnswerMainService.getInstance(AbacusMathGameApplication.context);
                // Status is fetched for the current student with one service call per grouped row.
                HwStatusType status = mainService.getCategoryStatus(hwid,categoryId,studentId);
                hwCategoryModels.add(new HwCategoryModel(hwid,categoryId,categoryType,categoryTitleEn,null,
                        0,status,courseId,false,focusType,focusName,internalId));
            }
            while (cursor.moveToNext());

        } else {
            MLog.d("test","no result");
        }
        cursor.close();
        database.close();

        return hwCategoryModels;
    }
    /**
     * Returns one detail model per question row, either for one category or for the whole homework
     * when isWithoutCategory is set. Each model carries the parsed body numbers and the student's
     * first answer.
     */
    public List<HomeWorkCategoryDetailModel> getSavedSubject(int homeworkid,int categoryId,boolean isWithoutCategory) {
        List<HomeWorkCategoryDetailModel> homeworkCategories = new ArrayList<>();
        SQLiteDatabase database = dbHelper.getReadableDatabase();

        Cursor cursor =null;
        if(isWithoutCategory)
            cursor = database.rawQuery(QUERY_TABLE_LIST_WITOUT_CATEGORY, new String[]{String.valueOf(homeworkid)});
        else
            cursor = database.rawQuery(QUERY_TABLE_LIST, new String[]{String.valueOf(categoryId), String.valueOf(homeworkid)});
        MLog.d("test","search homeworkgame db service:categoryId="+categoryId);
        int studentId = Integer.parseInt(CurrentSession.currentUserId);
        if(cursor.moveToFirst()) {
            do{
                String categoryType=cursor.getString(cursor.getColumnIndex("category_type"));
                // getColumnIndexOrThrow makes a missing category_internal_id column throw
                // IllegalArgumentException, while the other columns are looked up with
                // getColumnIndex.
                int categoryInternalId = cursor.getInt(cursor.getColumnIndexOrThrow("category_internal_id"));
                String categoryBodies = cursor.getString(cursor.getColumnIndex("category_bodies"));
                // bodies are stored as a JSON object keyed "0", "1", ... in order
                List<Integer> bodys = new ArrayList<>();
                try {
                    JSONObject   bodiesJSONObject= new JSONObject(categoryBodies);
                    // Keys are read upward from "0" and the loop stops at the first missing key,
                    // so {"0":4,"1":7,"3":9} yields [4, 7].
                    for(int i=0;i<Integer.MAX_VALUE;i++) {
                        String key=String.valueOf(i);
                        if(bodiesJSONObject.has(key)) {

                            int value = bodiesJSONObject.getInt(key);
                            bodys.add(value);
                        } else
                            break;
                    }

                } catch (JSONException e) {
                    // If the body is not valid JSON, or a value is not an int, the list is left
                    // empty or holds the values read before the failure, and the row is still
                    // added.
                    e.printStackTrace();
                }
                HomeWorkAnswerChildService service = HomeWorkAnswerChildService.getInstance(dbHelper.getContext());
                // The lookup uses the categoryId argument, not the row's category_id. With
                // isWithoutCategory (exam), every row is looked up under that same id, as the
                // exam saves all its answers under it (SaveHomeWorkTask, SubmitAnswerTask).
                int answer = service.getAnswer(homeworkid, categoryId, studentId, categoryInternalId);
                // The first answer fills the third constructor argument and the fifth stays 0.
                // getSecondSavedSubject swaps these two.
                homeworkCategories.add(new HomeWorkCategoryDetailModel(categoryType, categoryInternalId,
                        answer, false, 0, false,false,bodys));
                MLog.d("test", "found result type= " + categoryType + " id=" + categoryInternalId + " bodies=" + categoryBodies);
            }
            while (cursor.moveToNext());

        } else {
            MLog.d("test","no result");
        }
        cursor.close();
        database.close();

        return homeworkCategories;
    }
    /**
     * Mirrors getSavedSubject row by row, with the same filtering and body parsing, but reads
     * getSecondAnswer. It also looks up each answer under the categoryId argument instead of the
     * row's category_id.
     */
    public List<HomeWorkCategoryDetailModel> getSecondSavedSubject(int homeworkid,int categoryId,boolean isWithoutCategory) {
        List<HomeWorkCategoryDetailModel> homeworkCategories = new ArrayList<>();
        SQLiteDatabase database = dbHelper.getReadableDatabase();

        Cursor cursor =null;
        if(isWithoutCategory)
            cursor = database.rawQuery(QUERY_TABLE_LIST_WITOUT_CATEGORY, new String[]{String.valueOf(homeworkid)});
        else
            cursor = database.rawQuery(QUERY_TABLE_LIST, new String[]{String.valueOf(categoryId), String.valueOf(homeworkid)});
        MLog.d("test","search homeworkgame db service:categoryId="+categoryId);
        int studentId = Integer.parseInt(CurrentSession.currentUserId);
        if(cursor.moveToFirst()) {
            do{
                String categoryType=cursor.getString(cursor.getColumnIndex("category_type"));
                int categoryInternalId = cursor.getInt(cursor.getColumnIndexOrThrow("category_internal_id"));
                String categoryBodies = cursor.getString(cursor.getColumnIndex("category_bodies"));
                // bodies are stored as a JSON object keyed "0", "1", ... in order
                List<Integer> bodys = new ArrayList<>();
                try {
                    JSONObject   bodiesJSONObject= new JSONObject(categoryBodies);
                    for(int i=0;i<Integer.MAX_VALUE;i++) {
                        String key=String.valueOf(i);
                        if(bodiesJSONObject.has(key)) {

                            int value = bodiesJSONObject.getInt(key);
                            bodys.add(value);
                        } else
                            break;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                HomeWorkAnswerChildService service = HomeWorkAnswerChildService.getInstance(dbHelper.getContext());
                int answer = service.getSecondAnswer(homeworkid, categoryId, studentId, categoryInternalId);
                // Here the first answer slot is 0 and the second answer fills the fifth argument.
                homeworkCategories.add(new HomeWorkCategoryDetailModel(categoryType, categoryInternalId,
                       0, false, answer, false,false,bodys));
                MLog.d("test", "found result type= " + categoryType + " id=" + categoryInternalId + " bodies=" + categoryBodies);
            }
            while (cursor.moveToNext());

        } else {
            MLog.d("test","no result");
        }
        cursor.close();
        database.close();

        return homeworkCategories;
    }

}
