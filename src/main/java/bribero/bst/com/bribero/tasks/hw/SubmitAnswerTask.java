/*
 * Saves a just-finished homework or exam category on the device and then submits it.
 * doInBackground stamps submitTime, adds cached elapsed time to duration, and inserts the main
 * answer row. It then replaces draft child rows with the given answers and stores the screenshot
 * name, and only after that checks the network, so offline work stays saved. It then calls the
 * inherited doInBackground, for which the overrides getRequestJsonObject, sendRequest and
 * parseResponse supply the body, the POST and the reply handling. Last, it uploads the screenshot;
 * the task fails whenever that upload does not succeed.
 */
package bribero.bst.com.bribero.tasks.hw;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import bribero.bst.com.bribero.AbacusMathGameApplication;
import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.db.models.AnswerModel;
import bribero.bst.com.bribero.db.services.HomeWorkAnswerChildService;
import bribero.bst.com.bribero.db.services.HomeWorkAnswerMainService;
import bribero.bst.com.bribero.db.services.HomeWorkDoneAnswerTimeDBService;
import bribero.bst.com.bribero.model.HttpResult;
import bribero.bst.com.bribero.tasks.HttpAuthAsyncTask;
import bribero.bst.com.bribero.util.BitmapUtils;
import bribero.bst.com.bribero.util.CurrentSession;
import bribero.bst.com.bribero.util.GetResourceUtil;
import bribero.bst.com.bribero.util.MyHttpRequest;
import bribero.bst.com.bribero.util.StringUtil;
import bribero.bst.com.bribero.util.Url;
import bribero.bst.com.bribero.util.StreamUtil;

public class SubmitAnswerTask extends HttpAuthAsyncTask {
    public static final String TAG = SubmitAnswerTask.class.getSimpleName();

    private int homeworkId;
    private String date;
    private int categoroyId;
    /**
     * Starts as the caller's measured time; doInBackground adds cached time before the request
     * body is built from it.
     */
    private long duration;
    private Map<Integer, AnswerModel> answers = new HashMap<Integer, AnswerModel>();
    private Result submitResult;
    private int courseId;
    private String type;
    private boolean isUseClassName = false;
    private boolean isExam;

    /**
     * Set at the start of doInBackground and used to find the new main row, both there and in
     * parseResponse, so doInBackground must run before parseResponse.
     */
    private String submitTime;
    private String correct;
    private String screenHostFileName;
    /**
     * Stays null until parseResponse reads a reply; the local row update and the image's
     * submit_time depend on it.
     */
    private String serverSubmitedTime;//服务端反馈时间


    public SubmitAnswerTask(int homeworkId, String date, int categoroyId,
            long duration, Map<Integer, AnswerModel> answers, int courseId,
            String type, String screenHostFileName, String correct,
            boolean isUseClassName, boolean isExam) {
        this.homeworkId = homeworkId;
        this.date = date;
        this.categoroyId = categoroyId;
        this.duration = duration;
        this.answers = answers;
        this.courseId = courseId;
        this.type = type;
        this.screenHostFileName = screenHostFileName;
        this.correct = correct;
        this.isUseClassName = isUseClassName;
        this.isExam = isExam;
    }

    @Override
    protected HttpResult  sendRequest(String requestInfo) {
        // The class-based URL also carries the homework id and "exam" or "homework"; the plain one
        // uses only user, date, category and course.
        return MyHttpRequest.postJSONTOURL(
                isUseClassName ? Url.getSubmitHomeWorkUrLByClass(
                        CurrentSession.currentUserId, date, categoroyId,
                        courseId, homeworkId, getHomeworkType()) : Url
                        .getSubmitHomeWorkUrL(CurrentSession.currentUserId,
                                date, categoroyId, courseId),
                requestInfo);
    }

    @Override
    protected Boolean parseResponse(String result) {
        // getInt throws when correct_answer or wrong_answer is missing, so serverSubmitedTime is
        // then never read and no local row is updated. submitResult keeps whatever counts were
        // parsed, and true is returned either way.
        try {
            submitResult = new Result();
            JSONObject object = new JSONObject(result);
            submitResult.correctAnswer = object.getInt("correct_answer");
            submitResult.wrongAnswer = object.getInt("wrong_answer");
            serverSubmitedTime = object.optString("submited_time");// 服务端时间
        } catch (JSONException e) {
            e.printStackTrace();
        }

        int userId = Integer.parseInt(CurrentSession.currentUserId);
        // The row is stamped with the server time, then looked up again by that server time to
        // attach the screenshot name and correct value.
        if (StringUtil.notNull(serverSubmitedTime)) {
            HomeWorkAnswerMainService.getInstance(AbacusMathGameApplication.context)
                    .updateToServerSubmitTime(homeworkId, categoroyId, userId, submitTime, serverSubmitedTime);

            int mainId = HomeWorkAnswerMainService.getInstance(AbacusMathGameApplication.context)
                    .getId(homeworkId, categoroyId, userId, serverSubmitedTime);

            HomeWorkAnswerMainService.getInstance(AbacusMathGameApplication.context).updateFocusImageUrl(screenHostFileName, correct, mainId);
        }
        return true;
    }

    @Override
    protected int getSuccessResult() {
        return 901;
    }

    @Override
    protected int getFailResult() {
        return 902;
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        final int userId = Integer.parseInt(CurrentSession.currentUserId);

        submitTime = GetResourceUtil.formatCurrentTime();
        //保存答题记录
        if (isExam) {
            // Exams take the cached duration and fall back to the last submitted duration when the
            // cache holds 0 or less. Example: 40 now, cache 0, last submit 120 gives 160. The
            // cached exam rows are then deleted so they are not counted again.
            long cacheDurationsaved = HomeWorkDoneAnswerTimeDBService
                    .getInstance(AbacusMathGameApplication.context).getSaved(
                            homeworkId, categoroyId);

            // 没有缓存时长时，取上次提交的时长
            if (cacheDurationsaved <= 0) {
                cacheDurationsaved = HomeWorkAnswerMainService.getInstance(AbacusMathGameApplication.context)
                        .getAnswerLastSubmitDuration(categoroyId, userId, homeworkId);
            }
            duration = duration + cacheDurationsaved;

            // 考试提交后，清楚缓存表
            HomeWorkAnswerMainService.getInstance(AbacusMathGameApplication.context)
                    .deleteCacheMainAnswer(categoroyId, userId, homeworkId);
        } else {
            // Homework adds the cached value with no fallback, so a cache of 0 leaves duration
            // unchanged.
            long cacheDurationsaved = HomeWorkDoneAnswerTimeDBService.getInstance(AbacusMathGameApplication.context)
                    .getSaved(homeworkId, categoroyId);
            duration += cacheDurationsaved;
        }

        // The row is inserted as unsent and then looked up by the same submitTime; that id links
        // every child row and the screenshot name below.
        HomeWorkAnswerMainService.getInstance(AbacusMathGameApplication.context)
                .insert(homeworkId, categoroyId, userId, submitTime, duration, type, false); //创建答题主记录

        // 保存答题子记录
        int mainId = HomeWorkAnswerMainService.getInstance(AbacusMathGameApplication.context) //子记录要关联的主记录
                .getId(homeworkId, categoroyId, userId, submitTime);
        if (answers != null) {
            //清除草稿
            if (isExam) {
                // Exams clear all cached child answers for the category, homework only those not
                // yet submitted, before the new set is written, so drafts and final answers don't
                // both remain.
                HomeWorkAnswerChildService.getInstance(AbacusMathGameApplication.context) // 清除子记录
                        .deleteCacheAnswer(homeworkId, categoroyId);
            } else {
                HomeWorkAnswerChildService.getInstance(AbacusMathGameApplication.context) // 清除子记录
                        .deleteCacheAnswerNotSubmit(homeworkId, categoroyId);
            }

            for (Integer answerKey : answers.keySet()) {
                AnswerModel answerModel = answers.get(answerKey);
                // Null entries are skipped. Each child stores the answer value, 1 or 0 for
                // correctness, the map key as question id and the bodies JSON.
                if (answerModel != null) {
                    HomeWorkAnswerChildService
                            .getInstance(AbacusMathGameApplication.context) // 创建子记录
                            .insert(homeworkId, categoroyId, userId,
                                    answerModel.answerValue,
                                    answerModel.isCorrect() ? 1 : 0, answerKey,
                                    answerModel.getBodiesJSONString(), mainId);
                }
            }
        }

        HomeWorkAnswerMainService.getInstance(AbacusMathGameApplication.context)
                .updateFocusImageUrl(screenHostFileName, correct, mainId); // 屏保图片文件名

        // Comes after all local writes, so an offline submit keeps the answers and only returns
        // false with the no-network message.
        if (!hasNetWork()) {
            errorMessage = GetResourceUtil
                    .getString(R.string.toast_submithwwithnonetwork);
            return false;
        }

        super.doInBackground(params);

        // 上传屏保图片文件
        boolean uploadImageSuccessFul = StringUtil
                .isNull(screenHostFileName);
        // The flag is already true when there is no screenshot, so a submit without one counts as
        // success; otherwise it turns true only through the reply check below.
        if (!uploadImageSuccessFul) {

            final String url = Url.UPLOAD_IMAGE_URL;
            JSONObject uploadImageObj = new JSONObject();

            // If the file cannot be opened, base64 stays null and org.json drops the "image" key.
            String base64 = null;
            FileInputStream in = null;
            try {
                in = AbacusMathGameApplication.context.openFileInput(screenHostFileName);
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                base64 = BitmapUtils.bitmapToBase64(bitmap);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                StreamUtil.closeQuietly(in);
            }
            try {
                // submit_time is omitted when parseResponse got no server time.
                if (StringUtil.notNull(serverSubmitedTime)) { // 仅在服务器返回时间时提交
                    uploadImageObj.put("submit_time", serverSubmitedTime);
                }
                uploadImageObj.put("correct", correct);
                uploadImageObj.put("user_id", userId);
                uploadImageObj.put("course_id", courseId);
                uploadImageObj.put("homework_id", homeworkId);
                uploadImageObj.put("category_id", categoroyId);
                uploadImageObj.put("image", base64);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            HttpResult uploadImageResult = MyHttpRequest.postJSONTOURL(url,
                    uploadImageObj.toString());
            if (isSuccess(uploadImageResult)) {
                String uploadImgResult = uploadImageResult.getResult();
                try {
                    JSONObject uploadImgJsonObj = new JSONObject(
                            uploadImgResult);
                    // optInt returns 0 when "error" is absent, so a reply without that key also
                    // counts as a successful upload.
                    int errorCode = uploadImgJsonObj.optInt("error");
                    uploadImageSuccessFul = errorCode == 0;

                    if (!uploadImageSuccessFul) {
                        errorMessage = uploadImgJsonObj
                                .optString("msg");
                    }

                    uploadImgJsonObj.optString("result");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // 只要上传图片不成功都算提交不成功
        if (!uploadImageSuccessFul) {
            // 没有错误消息时使用默认提示
            if (StringUtil.isNull(errorMessage)) {
                // Any image failure fails the whole task, even after the answers were accepted.
                // The server's msg is used as the error text, otherwise the no-network string.
                errorMessage = GetResourceUtil
                        .getString(R.string.toast_submithwwithnonetwork);
            }

            return false;
        }


        return true;
    }

    @Override
    protected JSONObject getRequestJsonObject() {
        // duration already includes the cached time added in doInBackground. Each child is {id:
        // map key, answer: answerValue, type}, with the task-level type repeated for every answer.
        JSONObject rquestObj = super.getRequestJsonObject();
        try {
            rquestObj.put("duration", duration);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONArray childArr = new JSONArray();
        for (Integer answerKey : answers.keySet()) {
            JSONObject answerObj = new JSONObject();
            try {
                answerObj.put("id", answerKey);
                answerObj.put("answer", answers.get(answerKey).answerValue);
                answerObj.put("type", type);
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

        return rquestObj;
    }

    @Override
    protected Object getResultObject() {
        return submitResult;
    }

    /**
     * Correct and wrong answer counts as returned by the server for this submission.
     */
    public class Result {
        public int correctAnswer;
        public int wrongAnswer;
    }

    /**
     * Used only by the class-based submit URL.
     */
    private String getHomeworkType() {
        return isExam ? "exam" : "homework";
    }
}
