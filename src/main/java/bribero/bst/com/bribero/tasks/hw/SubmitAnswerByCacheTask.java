/*
 * Uploads locally stored answer records that have not yet reached the server. doInBackground
 * checks for a network, asks HomeWorkAnswerMainService for the current user's unsent
 * homework/category units, and loads each unit's main answer rows. For each row not yet submitted,
 * it builds a JSON body from the duration and the child answers from HomeWorkAnswerChildService,
 * then posts it to the class-based or plain submit URL. When the reply carries a submitted time,
 * that time is written back locally and uploadImage sends any focus-game screenshot.
 */
package bribero.bst.com.bribero.tasks.hw;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import bribero.bst.com.bribero.AbacusMathGameApplication;
import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.db.services.HomeWorkAnswerChildService;
import bribero.bst.com.bribero.db.services.HomeWorkAnswerMainService;
import bribero.bst.com.bribero.db.services.HomeWorkDBService;
import bribero.bst.com.bribero.model.HomeWorkCategoryDetailModel;
import bribero.bst.com.bribero.model.HttpResult;
import bribero.bst.com.bribero.tasks.HttpAuthAsyncTask;
import bribero.bst.com.bribero.util.BitmapUtils;
import bribero.bst.com.bribero.util.Constants;
import bribero.bst.com.bribero.util.CurrentSession;
import bribero.bst.com.bribero.util.GetResourceUtil;
import bribero.bst.com.bribero.util.MyHttpRequest;
import bribero.bst.com.bribero.util.StringUtil;
import bribero.bst.com.bribero.util.Url;
import bribero.bst.com.bribero.util.StreamUtil;

public class SubmitAnswerByCacheTask extends HttpAuthAsyncTask {
    public static final String TAG = SubmitAnswerByCacheTask.class
            .getSimpleName();

    /**
     * Chooses both which unsent units are queried and which submit URL is used; the constructor
     * sets it and ignores its other arguments.
     */
    private boolean isUseClassName = false;


    public SubmitAnswerByCacheTask(int homeworkId, String date,
                                   int categoroyId, int courseId, boolean isUseClassName) {
        this.isUseClassName = isUseClassName;
    }


    @Override
    protected HttpResult sendRequest(String requestInfo) {
        return null;
    }

    @Override
    protected Boolean parseResponse(String result) {
        return true;
    }

    @Override
    protected int getSuccessResult() {
        return 1301;
    }

    @Override
    protected int getFailResult() {
        return 1302;
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        // Checked before any database work, so without a network nothing is read and the task
        // fails with the no-network message.
        if (!hasNetWork()) {
            errorMessage = GetResourceUtil
                    .getString(R.string.toast_submithwwithnonetwork);
            return false;
        }
        // parseInt throws NumberFormatException if the session user id is null or not numeric, so
        // a logged-in session is a precondition.
        int userId = Integer.parseInt(CurrentSession.currentUserId);

        List<Object[]> unsendanswers = HomeWorkAnswerMainService
                .getInstance(AbacusMathGameApplication.context)
                .getUnSendToServerCategorys(userId, isUseClassName);

        //上传所有的答题记录
        for (Object[] ids : unsendanswers) {
            // Unit rows are read by position: homework id, category id, date and course id at
            // indexes 0 to 3; date and course id feed only the submit URL.
            int homeworkId = (Integer) ids[0];
            int categoroyId = (Integer) ids[1];
            String date = (String) ids[2];
            int courseId = (Integer) ids[3];

            String homeworkType = HomeWorkDBService
                    .getInstance(AbacusMathGameApplication.context)
                    .getHomeworkTypeByID(homeworkId);

            List<Object[]> mainAnswers = HomeWorkAnswerMainService.getInstance(AbacusMathGameApplication.context).getMainAnswer(homeworkId, categoroyId, userId, false);
            // A null or empty list ends the whole task with false here, so later units in
            // unsendanswers are not uploaded in this run.
            if (mainAnswers == null || mainAnswers.size() <= 0) {
                return false;
            }

            for (Object[] mainAnswer : mainAnswers) {
                // Main rows are positional too: 0 local submit time, 1 duration, 2 type, 4 focus
                // image file name, 5 correct, 6 row id, 7 already-submitted flag. Flagged rows are
                // skipped so an answer is not sent twice.
                boolean submitedAnswerToServer = (boolean) mainAnswer[7];
                if (submitedAnswerToServer) {
                    continue;
                }

                String submitTime = (String) mainAnswer[0];
                long duration = (long) mainAnswer[1];
                String type = (String) mainAnswer[2];
                String focusImageFileName = (String) mainAnswer[4];
                String correct = (String) mainAnswer[5];
                int mainAnswerId = (int) mainAnswer[6];

                List<HomeWorkCategoryDetailModel> answers = HomeWorkAnswerChildService
                        .getInstance(AbacusMathGameApplication.context)
                        .getSaved(mainAnswerId, homeworkId, categoroyId, userId, type, false);

                // A fresh base object is taken for each main answer, so duration and child keys
                // never carry over into the next request.
                JSONObject rquestObj = super.getRequestJsonObject();
                try {
                    rquestObj.put("duration", duration);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                JSONArray childArr = new JSONArray();
                for (HomeWorkCategoryDetailModel answerKey : answers) {
                    JSONObject answerObj = new JSONObject();
                    try {
                        answerObj.put("id", answerKey.id);
                        answerObj.put("answer", answerKey.answer);
                        answerObj.put("type", answerKey.type);
                        childArr.put(answerObj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                try {
                    rquestObj.put("child", childArr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The class-based URL also needs the homework id and the type read from
                // HomeWorkDBService.
                HttpResult httpResult = MyHttpRequest.postJSONTOURL(
                        isUseClassName ? Url.getSubmitHomeWorkUrLByClass(
                                CurrentSession.currentUserId, date, categoroyId,
                                courseId, homeworkId, homeworkType) : Url
                                .getSubmitHomeWorkUrL(
                                        CurrentSession.currentUserId, date,
                                        categoroyId, courseId),
                        rquestObj.toString());

                // If the request fails, or the reply has no non-empty submited_time or is
                // malformed, no local row is changed and the loop moves on to the next answer.
                if (isSuccess(httpResult)) {
                    try {
                        JSONObject object = new JSONObject(httpResult.getResult());
                        String serverSubmitedTime = object.optString("submited_time");
                        if (StringUtil.notNull(serverSubmitedTime)) {
                            HomeWorkAnswerMainService.getInstance(AbacusMathGameApplication.context).updateToServerSubmitTime(homeworkId, categoroyId, userId, submitTime, serverSubmitedTime);
                            uploadImage(mainAnswerId, type, focusImageFileName, homeworkId, courseId, userId, categoroyId, correct, serverSubmitedTime);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }//每种答案循环
        }//每个答题单元循环
        return true;
    }

    /**
     * Sends one answer's screenshot, tagged with the server's submit time. Only types accepted by
     * Constants.isFocusGameType with a non-empty file name are handled.
     */
    protected void uploadImage(int mainTableId, String type, String focusFileName,
                               int homeworkid, int courseid, int studentid, int categoryid,
                               String correct, String submitTimeFromServer) {
        if (Constants.isFocusGameType(type) && !StringUtil.isNull(focusFileName)) {

            // The file name and correct value are stored before the upload, so they remain even if
            // the POST below fails; its result is not checked.
            HomeWorkAnswerMainService.getInstance(AbacusMathGameApplication.context).updateFocusImageUrl(focusFileName, correct, mainTableId);

            final String url = Url.UPLOAD_IMAGE_URL;
            JSONObject uploadImageObj = new JSONObject();

            String base64 = null;
            FileInputStream imageStream = null;
            try {
                // If the file is missing, base64 stays null and org.json's put removes the key, so
                // the request goes out without an "image" field.
                imageStream = AbacusMathGameApplication.context.openFileInput(focusFileName);
                Bitmap bitmap = BitmapFactory.decodeStream(imageStream);
                base64 = BitmapUtils.bitmapToBase64(bitmap);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                StreamUtil.closeQuietly(imageStream);
            }
            try {
                uploadImageObj.put("submit_time", submitTimeFromServer);
                uploadImageObj.put("user_id", studentid);
                uploadImageObj.put("course_id", courseid);
                uploadImageObj.put("homework_id", homeworkid);
                uploadImageObj.put("category_id", categoryid);
                uploadImageObj.put("image", base64);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            MyHttpRequest.postJSONTOURL(url, uploadImageObj.toString());
        }
    }
}
