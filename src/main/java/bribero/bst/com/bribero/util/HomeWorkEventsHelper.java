/*
 * Applies a server feed of homework events to the local database, then fetches answer images in
 * the background. parseEventsResposne walks a JSON array inside one database transaction and
 * dispatches on each event's action. An event can insert, replace or delete a homework with its
 * games, insert an answer with its per-game child rows, update a comment, or queue an image
 * record. After the transaction ends, it stores the last event's time as the next request time. It
 * then hands the queued image records to SaveImageTask, which downloads each image and links the
 * saved file to its matching answer row.
 */
package bribero.bst.com.bribero.util;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import bribero.bst.com.bribero.AbacusMathGameApplication;
import bribero.bst.com.bribero.db.models.DBHelper;
import bribero.bst.com.bribero.db.services.HomeWorkAnswerChildService;
import bribero.bst.com.bribero.db.services.HomeWorkAnswerMainService;
import bribero.bst.com.bribero.db.services.HomeWorkDBService;
import bribero.bst.com.bribero.db.services.HomeWorkGameDBService;

public class HomeWorkEventsHelper
{
    public static final int HOMEWORK_TIME_VERSION = 5;
    
    /**
     * Event envelope keys and action names. Every lookup below is done by these exact strings, and
     * the optX getters silently return 0, "" or null when a key does not match the server's JSON.
     */
    public static final String ACTION = "action";
    public static final String TIME = "time";
    public static final String BODY = "body";
    public static final String DELETE_HOMEWORK = "delete_homework";
    public static final String UPDATE_HOMEWORK = "update_homework";
    public static final String INSERT_HOMEWORK = "insert_homework";
    public static final String INSERT_ANSWER = "insert_answer";
    public static final String POST_COMMENT = "post_comment";
    public static final String ANSWERS = "anwers";
    public static final String MARK = "mark";
    public static final String HOMEWORK_ID = "homework_id";
    public static final String STUDENT_ID = "student_id";
    public static final String SUBMITED_TIME = "submited_time";
    public static final String SUBMIT_TIME = "submit_time";
    public static final String DURATION = "duration";
    public static final String TYPE = "type";
    public static final String ANSWER = "answer";
    public static final String VALUE = "value";
    public static final String CORRECT = "correct";
    public static final String GAME_ID = "game_id";
    public static final String GAME_BODY = "game_body";
    public static final String MARKS = "marks";
    public static final String COMMENT = "comment";
    public static final String CATEGORY_ID = "category_id";
    public static final String COURSEID = "course_id";
    public static final String HOMEWORK = "homework";
    public static final String ID = "id";
    public static final String UPDATEDAT = "updated_at";
    public static final String DATE = "date";
    public static final String NAME = "name";
    public static final String LOCKED = "locked";
    public static final String ENDTIME = "end_time";
    public static final String CREATEDAT = "created_at";
    public static final String STARTTIME = "start_time";
    public static final String CLASS_NAME = "class_name";
    public static final String HOMEWORK_GAME = "homework_game";
    public static final String BODIES = "bodies";
    public static final String TITLE_EN = "title_en";
    public static final String TITLE_CN = "title_cn";
    public static final String IMAGE = "image";
    public static final String UPLOAD_IMAGE = "upload_image";
    public static final String GAME_CATEGORY_ID = "game_category_id";
    public static final String FOCUS_NAME = "focus_name";
    public static final String FOCUS_TYPE = "focus_type";
    public static final String PAGENUMBER = "pagenumber";
    public static final String TITLENUMBER = "titlenumber";
    public static final String IMAGETONUMBER = "IMAGETONUMBER";
    public static final String IMAGEANDNUMBER = "IMAGEANDNUMBER";
    public static final String NUMBERSONLY = "NUMBERSONLY";
    
    /**
     * Expects evts to be a JSON array of objects, each carrying an action, a time and a body.
     * Actions not handled here are skipped but still report a progress step. A JSONException stops
     * the loop, yet endTransLation and the image task still run.
     */
    public static void parseEventsResposne(Context context, String evts) {
        // A null feed reports 50 and returns without touching the database or the saved request
        // time.
        if (evts == null)
        {
            AbacusMathGameApplication.setLoadingProgress(50);
            return;
        }
        // Overwritten by every event, so it ends up holding the time of the last event read, not
        // the largest one.
        long newestServerTime = 0;
        // Image records are only collected during the transaction; the network downloads happen
        // afterwards in SaveImageTask.
        List<Object[]> saveImageList = new ArrayList<Object[]>();
        try
        {
            JSONArray eventsArray = new JSONArray(evts);
            double progress = eventsArray.length();
            if (progress <= 0)
            {
                AbacusMathGameApplication.setLoadingProgress(50);
            }
            // Each event's share of a 50-point range; for example, 4 events give 50 * (1.0 / 4) =
            // 12.5, passed after each event.
            progress = 50 * (1.0 / progress);
            // Every database write below uses an InOneTransLation call that relies on this open
            // transaction, which is closed by endTransLation after the loop.
            DBHelper.getInstance(context).beginOneTransLation();
            for (int i = 0; i < eventsArray.length(); i++)
            {
                JSONObject event = eventsArray.getJSONObject(i);
                String action = event.optString(ACTION);
                // optLong returns 0 when the time is missing, so a last event without a time
                // leaves 0 here.
                newestServerTime = event.optLong(TIME);
                if (UPDATE_HOMEWORK.equals(action) || INSERT_HOMEWORK.equals(action) || DELETE_HOMEWORK.equals(action))
                {
                    JSONObject body = event.optJSONObject(BODY);
                    if (body != null)
                    {
                        JSONObject hwObject = body.optJSONObject(HOMEWORK);
                        if (hwObject != null)
                        {
                            int id = hwObject.optInt(ID);
                            // An update deletes the homework and its games, then falls through to
                            // the insert path. For example, updating id 7 removes homework 7 and
                            // all of its game rows, then rebuilds them from this body, so no stale
                            // games remain.
                            if (UPDATE_HOMEWORK.equals(action))
                            {
                                deleteHw(context, id);
                            } else if (DELETE_HOMEWORK.equals(action))
                            {
                                // A delete reports its own progress step because continue skips
                                // the step at the end of the loop.
                                deleteHw(context, id);
                                AbacusMathGameApplication.setLoadingProgress(progress);
                                continue;
                            }
                            String date = hwObject.optString(DATE);
                            String className = hwObject.optString(CLASS_NAME);
                            String name = hwObject.optString(NAME);
                            int locked = hwObject.optInt(LOCKED);
                            String endTime = hwObject.optString(ENDTIME);
                            int courseId = hwObject.optInt(COURSEID);
                            String createTime = hwObject.optString(CREATEDAT);
                            String startTime = hwObject.optString(STARTTIME);
                            String updateTime = hwObject.optString(UPDATEDAT);
                            String type = hwObject.optString(TYPE);
                            // Missing fields are stored as 0 or "" because of the optX defaults.
                            HomeWorkDBService.getInstance(context).insertInOneTransLation(id, date, name, locked, endTime,
                                    courseId, createTime, startTime, updateTime, className, type);
                            // Each game row is keyed to the parent homework id. If the
                            // homework_game array is absent, the homework is stored with no games.
                            JSONArray hwGames = body.optJSONArray(HOMEWORK_GAME);
                            for (int j = 0; hwGames != null && j < hwGames.length(); j++)
                            {
                                JSONObject hwGame = hwGames.getJSONObject(j);
                                String typeGame = hwGame.optString(TYPE);
                                int categoryId = hwGame.optInt(GAME_CATEGORY_ID);
                                int tableId = hwGame.optInt(ID);
                                String bodies = hwGame.optString(BODIES);
                                String titleCn = hwGame.optString(TITLE_CN);
                                String titleEn = hwGame.optString(TITLE_EN);
                                int pagenumber = hwGame.optInt(PAGENUMBER);
                                int titlenumber = hwGame.optInt(TITLENUMBER);
                                String focusName = hwGame.optString(FOCUS_NAME);
                                String focusType = hwGame.optString(FOCUS_TYPE);
                                // The first argument is the parent homework id; tableId is the
                                // game's own id.
                                HomeWorkGameDBService.getInstance(context).insertInOneTransLation(id, categoryId, tableId, typeGame,
                                        bodies, titleCn, titleEn, pagenumber, titlenumber,focusName,focusType);
                            }
                        }
                    }
                } else if (INSERT_ANSWER.equals(action))
                {
                    JSONObject body = event.optJSONObject(BODY);
                    if (body != null)
                    {
                        JSONObject answersJsonObject = body.optJSONObject(ANSWERS);
                        if (answersJsonObject != null)
                        {
                            JSONObject markJSONObject = answersJsonObject.optJSONObject(MARK);
                            if (markJSONObject != null)
                            {
                                int homeworkId = markJSONObject.optInt(HOMEWORK_ID);
                                int categoryId = markJSONObject.optInt(CATEGORY_ID);
                                int studentId = markJSONObject.optInt(STUDENT_ID);
                                String submitedTime = markJSONObject.optString(SUBMITED_TIME);
                                long duration = markJSONObject.optLong(DURATION);
                                String type = markJSONObject.optString(TYPE);
                                // Inserts the main answer row, then reads its id back using the
                                // same homework, category, student and submitted-time values, so
                                // the child rows below can reference it.
                                HomeWorkAnswerMainService.getInstance(context).insertInOneTransLation(homeworkId,categoryId,studentId,submitedTime,
                                        duration,type, true);
                                int mainid = HomeWorkAnswerMainService.getInstance(context).getIdInOneTransLation(homeworkId,categoryId,studentId,submitedTime);
                                JSONArray answerArray = answersJsonObject.optJSONArray(ANSWER);
                                if (answerArray != null)
                                {
                                    
                                    for (int j = 0; j < answerArray.length(); j++)
                                    {
                                        JSONObject answerJSON = answerArray.getJSONObject(j);
                                        int value = answerJSON.optInt(VALUE);
                                        boolean correct = answerJSON.optBoolean(CORRECT);
                                        int gameId = answerJSON.optInt(GAME_ID);
                                        String gameBody = answerJSON.optString(GAME_BODY);
                                        // Every child row repeats the main row's homework,
                                        // category and student ids plus mainid. The boolean
                                        // correct is stored as 1 or 0.
                                        HomeWorkAnswerChildService.getInstance(context).insertInOneTransLation(homeworkId,categoryId,studentId,value,correct?1:0,gameId,gameBody,mainid);
                                    }
                                }
                            }
                        }
                    }
                } else if (POST_COMMENT.equals(action))
                {
                    JSONObject body = event.optJSONObject(BODY);
                    if(body != null)
                    {
                        JSONObject marksJsonObject = body.optJSONObject(MARKS);
                        if (marksJsonObject != null)
                        {
                            String comment = marksJsonObject.optString(COMMENT);
                            int studentId = marksJsonObject.optInt(STUDENT_ID);
                            int categoryId = marksJsonObject.optInt(CATEGORY_ID);
                            int homeworkId = marksJsonObject.optInt(HOMEWORK_ID);
                            // The comment is matched by homework, category and student ids only;
                            // no submit time is used.
                            HomeWorkAnswerMainService.getInstance(context).updateCommentInOneTransLation(homeworkId,categoryId,studentId,comment);
                        }
                    }
                }
                else if (UPLOAD_IMAGE.equals(action))
                {
                    JSONObject body = event.optJSONObject(BODY);
                    if(body != null)
                    {
                        String url = body.optString(IMAGE);
                        int courseid = body.optInt(COURSEID);
                        int studentid = body.optInt(STUDENT_ID);
                        int category_id = body.optInt(CATEGORY_ID);
                        int homework_id = body.optInt(HOMEWORK_ID);
                        // The focus value is read from the body's CORRECT key.
                        String focus = body.optString(CORRECT);
                        String submit_time = body.optString(SUBMIT_TIME);
                        // The slot layout is fixed: 0 url, 1 course id, 2 student id, 3 category
                        // id, 4 homework id, 5 focus, 6 submit time. SaveImageTask casts by these
                        // positions, and the ints are autoboxed to Integer, so any reordering
                        // breaks those casts.
                        Object[] objs = new Object[7];
                        objs[0] = url;
                        objs[1] = courseid;
                        objs[2] = studentid;
                        objs[3] = category_id;
                        objs[4] = homework_id;
                        objs[5] = focus;
                        objs[6] = submit_time;
                        saveImageList.add(objs);
                    }
                }
                // Reported for every action path except delete, which reports its own step before
                // continuing.
                AbacusMathGameApplication.setLoadingProgress(progress);
            }
        } catch (JSONException e)
        {
            // A parse error is only logged; control falls through so the transaction is still
            // ended below.
            e.printStackTrace();
        }
        DBHelper.getInstance(context).endTransLation();
        // The request time is saved only when the last processed event had a positive time, so a
        // feed without times keeps the previous value.
        if (newestServerTime > 0)
        {
            MyPreference.getInstance().setRequestHwTime(newestServerTime);
        }
        // Started even when the list is empty; doInBackground then has nothing to do.
        SaveImageTask task = new SaveImageTask(saveImageList);
        task.execute();
    }

    /**
     * Removes the homework row and its game rows by homework id. It is called only while the parse
     * loop's transaction is open.
     */
    private static void deleteHw(Context context, int homeWorkId)
    {
        HomeWorkDBService.getInstance(context).removeInOneTransLation(homeWorkId);
        HomeWorkGameDBService.getInstance(context).removeInOneTransLation(homeWorkId);
    }
    
    /**
     * Runs on an AsyncTask worker thread, downloading each queued image and storing its local file
     * name on the main answer row that matches the record's ids and submit time.
     */
    static class SaveImageTask extends AsyncTask<Void, Void, Boolean> {
        private List<Object[]> saveImageList;
        
        public SaveImageTask(List<Object[]> saveImageList) {
            this.saveImageList = saveImageList;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            if (saveImageList != null) {
                // Uses the application-wide context because the task keeps no context of its own.
                Context context = AbacusMathGameApplication.context;
                for (Object[] objs : saveImageList) {
                    String url = (String)objs[0];
                    int courseid = (Integer)objs[1];
                    int studentid = (Integer)objs[2];
                    int category_id = (Integer)objs[3];
                    int homework_id = (Integer)objs[4];
                    String focus = (String)objs[5];
                    String submit_time = (String)objs[6];
                    try {
                        // Downloads from LOCK_BASE_URl joined to the relative path. It returns the
                        // private file name, or null when the response cannot be decoded as a
                        // bitmap.
                        String imagePath = MyHttpRequest.saveImage(context, Url.LOCK_BASE_URl + "/" + url);
                        Object[] mainAnswerRes = HomeWorkAnswerMainService.getInstance(context).getMainAnswer(homework_id,
                                category_id, studentid, submit_time, false);
                        // Slot 6 of the main-answer result holds that row's id; a missing row
                        // yields -1, so no update is made.
                        int answerMainID = mainAnswerRes[6] == null ? -1 : (Integer) mainAnswerRes[6];
                        // Links the image only when a file was saved and the answer id is
                        // positive.
                        if (StringUtil.notNull(imagePath) && answerMainID > 0) {
                            HomeWorkAnswerMainService.getInstance(context).updateFocusImageUrl(imagePath, focus, answerMainID);
                        }
                    } catch (IOException e) {
                        // A failed download is logged and the loop moves on to the next record.
                        e.printStackTrace();
                    }
                }
            }
            // The result is returned as null; this class defines no onPostExecute that would read
            // it.
            return null;
        }
    }
}
