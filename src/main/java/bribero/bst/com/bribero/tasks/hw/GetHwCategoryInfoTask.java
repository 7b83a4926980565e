/*
 * Builds the questions and answer history for one homework or exam category of the current user
 * and packs them into a Result. The overridden doInBackground reads only local services and does
 * not call super. If the category is not done, it returns the saved subjects with zeroed stats.
 * Otherwise it rebuilds the first submission from the main-answer rows and their child answers,
 * computes the correct rate and mistakes, and merges in either a second submission or second
 * answers saved locally. parseResponse builds a Result from a JSON array response instead, and
 * getResultObject returns whichever Result was built last.
 */
package bribero.bst.com.bribero.tasks.hw;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import bribero.bst.com.bribero.AbacusMathGameApplication;
import bribero.bst.com.bribero.db.services.HomeWorkAnswerChildService;
import bribero.bst.com.bribero.db.services.HomeWorkAnswerMainService;
import bribero.bst.com.bribero.db.services.HomeWorkGameDBService;
import bribero.bst.com.bribero.model.HomeWorkCategoryDetailModel;
import bribero.bst.com.bribero.model.HttpResult;
import bribero.bst.com.bribero.tasks.HttpAuthAsyncTask;
import bribero.bst.com.bribero.util.CurrentSession;
import bribero.bst.com.bribero.util.MyHttpRequest;
import bribero.bst.com.bribero.util.StringUtil;
import bribero.bst.com.bribero.util.Url;

/**
 * 根据作业id 和 category id 获取问题
 */

public class GetHwCategoryInfoTask extends HttpAuthAsyncTask {
    public static final String TAG = GetHwCategoryInfoTask.class.getSimpleName();
    private String date;
    private int courseId, homeworkId, cateGoryId;
    /**
     * Replaced by a new Result on each doInBackground or parseResponse call.
     */
    private Result resultMoel;
    /**
     * Passed to every service lookup; when true it also skips the second-submission handling,
     * because isSecondUpdate and isSecondTimeSubmit are only set when it is false.
     */
    private boolean isExam;

    public GetHwCategoryInfoTask(int homeworkId, String date, int cateGoryId, int courseId, boolean isExam) {
        this.homeworkId = homeworkId;
        this.date = date;
        this.cateGoryId = cateGoryId;
        this.courseId = courseId;
        this.isExam = isExam;
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        Context context = AbacusMathGameApplication.context;
        // currentUserId must parse as an int, or NumberFormatException is thrown before any
        // lookup.
        int userId = Integer.parseInt(CurrentSession.currentUserId);
        boolean isDone = HomeWorkAnswerMainService.getInstance(context).isDone(homeworkId, cateGoryId, userId);
        if (!isDone) {//尚未完成
            resultMoel = new Result();
            resultMoel.categoryId = cateGoryId;
            resultMoel.homeWorkCategoryDetailModels = HomeWorkGameDBService.getInstance(context).getSavedSubject(homeworkId, cateGoryId, isExam);
            // type and child_count are set only when at least one subject exists; otherwise type
            // stays null and child_count stays 0.
            if (resultMoel.homeWorkCategoryDetailModels != null && resultMoel.homeWorkCategoryDetailModels.size() > 0) {
                resultMoel.type = resultMoel.homeWorkCategoryDetailModels.get(0).type;
                resultMoel.child_count = resultMoel.homeWorkCategoryDetailModels.size();
            }

            // A category that is not done reports no submission time, zero duration, a zero rate
            // and an empty comment.
            resultMoel.submitedTime = null;
            resultMoel.duration = 0;
            resultMoel.correct_rate = 0;
            resultMoel.comment = "";

        } else {//已经完成
            resultMoel = new Result();

            // Every done non-exam category is flagged isSecondUpdate, however many submissions
            // exist.
            if (!isExam) {
                resultMoel.isSecondUpdate = true;
            }
            //有可能一次也有可能两次做, isSecondUpdate 标识更新，表示作业
            List<Object[]> results = HomeWorkAnswerMainService.getInstance(context).getMainAnswer(homeworkId, cateGoryId, userId, isExam);
            // With no main-answer rows, the Result keeps only its defaults and isSecondUpdate, and
            // categoryId stays 0.
            if (results!=null && results.size()>0) {
                //取第一次
                Object[] objs = results.get(0);
                // The row layout used here is: 0 submission time, 1 duration (long), 2 type, 3
                // comment, 4 focus file name, 5 correct, and 6 the table id used to load child
                // answers. The casts throw ClassCastException if a row holds other types.
                int oldTableId = (int)objs[6];
                resultMoel.focusFileName = (String) objs[4];
                resultMoel.categoryId = cateGoryId;
                resultMoel.type = (String)objs[2];
                // The saved subjects supply ids for the first submission's answers, paired by
                // position in the loop below.
                List<HomeWorkCategoryDetailModel> list = HomeWorkGameDBService.getInstance(context).getSavedSubject(homeworkId, cateGoryId, isExam);
                resultMoel.homeWorkCategoryDetailModels = HomeWorkAnswerChildService.getInstance(context).getSaved(oldTableId, homeworkId, cateGoryId, userId, resultMoel.type,isExam);
                resultMoel.submitedTime = (String)objs[0];
                resultMoel.duration = (long)objs[1];
                resultMoel.correct = (String)objs[5];
                int correctRate = 0;
                if (resultMoel.homeWorkCategoryDetailModels != null && resultMoel.homeWorkCategoryDetailModels.size()>0) {
                    double total = resultMoel.homeWorkCategoryDetailModels.size(), mistake=0, index=0;

                    // is isSecondTimeSubmit exam是否submit第二次
                    if (!isExam) {
                        // More than one row means a second submission exists; the second row is
                        // read further down.
                        resultMoel.isSecondTimeSubmit = results.size() > 1;
                    }

                    //set id
                    for (HomeWorkCategoryDetailModel homeWorkCategoryDetailModel: resultMoel.homeWorkCategoryDetailModels) {
                        //write id into homeWorkCategoryDetailModel
                        if (!resultMoel.isSecondTimeSubmit) {
                            try {
                                HomeWorkCategoryDetailModel homeWorkCategoryDetailModel1 = list.get((int) index);
                                homeWorkCategoryDetailModel.id = homeWorkCategoryDetailModel1.id;
                            } catch (Exception ex) {}
                        }
                        if (!homeWorkCategoryDetailModel.isCorrect) {
                            mistake += 1;
                        }
                        index++;
                    }
                    // The result is truncated toward zero: 4 answers with 1 wrong give (1 - 0.25)
                    // * 100 = 75, and 3 answers with 1 wrong give 66.66..., stored as 66. With no
                    // answers the rate stays 0.
                    correctRate = (int)((1 - mistake/total)*100);
                    //mistake
                    resultMoel.mistake = (int)mistake;
                }

                resultMoel.correct_rate = correctRate;
                // Zero when no child answers were found, otherwise their count.
                resultMoel.child_count = resultMoel.homeWorkCategoryDetailModels == null ? 0 : resultMoel.homeWorkCategoryDetailModels.size();
                resultMoel.comment = (String)objs[3];

                // second time record
                if (resultMoel.isSecondTimeSubmit) {
                    // The second row is the second submission; its child answers are loaded using
                    // its own table id.
                    objs = results.get(1);
                    int newTableId = (int)objs[6];
                    resultMoel.secondFocusFileName = (String) objs[4];
                    List<HomeWorkCategoryDetailModel> homeWorkCategoryDetailModels2 = HomeWorkAnswerChildService.getInstance(context).getSaved(newTableId, homeworkId, cateGoryId, userId, resultMoel.type, isExam);

                    resultMoel.secondDuration = (long)objs[1];
                    resultMoel.secondCorrect = (String)objs[5];

                    int correctRateSecond = 0;
                    if (homeWorkCategoryDetailModels2 != null && homeWorkCategoryDetailModels2.size()>0) {
                        double total = homeWorkCategoryDetailModels2.size(), mistake=0;
                        for (HomeWorkCategoryDetailModel homeWorkCategoryDetailModel: homeWorkCategoryDetailModels2) {
                            // Second answers are matched to first answers by id. Each match gets
                            // the second answer's correctness and value, and is marked as
                            // submitted a second time. An id with no match only counts toward the
                            // second rate.
                            for (HomeWorkCategoryDetailModel homeWorkCategoryDetailModel2 : resultMoel.homeWorkCategoryDetailModels) {
                                if (homeWorkCategoryDetailModel2.id == homeWorkCategoryDetailModel.id) {
                                    homeWorkCategoryDetailModel2.isSecondCorrect = homeWorkCategoryDetailModel.isCorrect;
                                    homeWorkCategoryDetailModel2.isSecondTimeSubmit = true;
                                    homeWorkCategoryDetailModel2.secondAnswer = homeWorkCategoryDetailModel.answer;
                                }
                            }
                            if (!homeWorkCategoryDetailModel.isCorrect) {
                                mistake += 1;
                            }
                        }
                        // Uses the same truncating formula as the first rate, over the second
                        // submission's answers only.
                        correctRateSecond = (int)((1 - mistake/total)*100);
                        resultMoel.secondMistake = (int)mistake;
                    }
                    resultMoel.secondCorrectRate = correctRateSecond;
                    resultMoel.secondChildCount = homeWorkCategoryDetailModels2 == null ? 0 : homeWorkCategoryDetailModels2.size();
                } else {
                    //未提交第二次: 有可能已经写过了
                    List<HomeWorkCategoryDetailModel> homeWorkCategoryDetailModels2 = HomeWorkGameDBService.getInstance(context).getSecondSavedSubject(homeworkId, cateGoryId, isExam);
                    if (homeWorkCategoryDetailModels2!=null && homeWorkCategoryDetailModels2.size()>0) {
                        for (HomeWorkCategoryDetailModel homeWorkCategoryDetailModel2 : homeWorkCategoryDetailModels2) {
                            for (HomeWorkCategoryDetailModel homeWorkCategoryDetailModel : resultMoel.homeWorkCategoryDetailModels) {
                                if (homeWorkCategoryDetailModel.id == homeWorkCategoryDetailModel2.id) {
                                    homeWorkCategoryDetailModel.secondAnswer = homeWorkCategoryDetailModel2.secondAnswer;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Returns true on every path, including when no rows were found.
        return true;
    }

    //覆盖结果返回值
    @Override
    protected Object getResultObject() {
        return resultMoel;
    }


    @Override
    protected HttpResult sendRequest(String requestInfo) {
        try {
            return MyHttpRequest.requestUrl(Url.getHomeWorkCategoryInfoUrL(CurrentSession.currentUserId, date, cateGoryId, courseId));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected JSONObject getRequestJsonObject() {
        return null;
    }

    @Override
    protected Boolean parseResponse(String result) {
        try {
            // Starts from a fresh Result, so an empty array yields one with only default fields.
            resultMoel = new Result();
            JSONArray resultArr = new JSONArray(result);
            if (resultArr.length() > 0) {
                JSONObject object = resultArr.getJSONObject(0);
                resultMoel.categoryId = object.optInt("id");
                resultMoel.type = object.optString("type");
                resultMoel.status = object.optString("status");
                resultMoel.submitedTime = object.optString("submited_time");
                resultMoel.duration = object.optLong("duration");
                resultMoel.correct_rate = object.optInt("correct_rate");
                resultMoel.child_count = object.optInt("child_count");
                resultMoel.comment = object.optString("comment");
                // A comment that StringUtil.isNull flags is replaced by an empty string.
                if (StringUtil.isNull(resultMoel.comment)) {
                    resultMoel.comment = "";
                }
                JSONArray childArr = object.optJSONArray("child");
                List<HomeWorkCategoryDetailModel> homeWorkCategoryDetailModels = new ArrayList<>();
                resultMoel.homeWorkCategoryDetailModels = homeWorkCategoryDetailModels;
                for (int i=0; i<childArr.length(); i++) {
                    JSONObject childObj = childArr.getJSONObject(i);
                    String type = childObj.optString("type");
                    int id = childObj.optInt("id");
                    int answer = childObj.optInt("answer");
                    // Only a "correct" value of exactly 1 counts as correct; a missing or
                    // different value gives false.
                    boolean correct = childObj.optInt("correct") == 1;
                    JSONArray bodyArr = childObj.optJSONArray("body");
                    List<Integer> bodys = new ArrayList<>();
                    for (int j=0; j <bodyArr.length();j++) {
                        // Each body entry adds its "value" field, in array order.
                        bodys.add(bodyArr.optJSONObject(j).optInt("value"));
                    }
                    // The -1 and the two false flags are fixed values for the arguments this
                    // response does not supply.
                    homeWorkCategoryDetailModels.add(new HomeWorkCategoryDetailModel(type, id, answer, correct, -1, false, false,bodys));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    protected int getSuccessResult() {
        return 501;
    }

    @Override
    protected int getFailResult() {
        return 502;
    }

    /**
     * Holds the first-submission figures and, in fields prefixed with second, the same figures for
     * a second submission. Which fields are filled depends on the path that built the Result.
     */
    public static class Result {
        public int categoryId;
        public String type;
        public String status;
        public String submitedTime;
        public long duration;
        public int correct_rate;
        public int mistake;
        public int child_count;
        public String comment;
        public List<HomeWorkCategoryDetailModel> homeWorkCategoryDetailModels;

        public String focusFileName;
        public String correct;
        public String secondFocusFileName;
        public long secondDuration;
        public String secondCorrect;
        public int secondCorrectRate;
        public int secondMistake;
        public int secondChildCount;

        //老师退回
        public boolean isSecondUpdate;
        //学生第二次提交
        public boolean isSecondTimeSubmit;
    }
}
