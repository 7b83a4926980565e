/*
 * Looks up the exam stored locally for a course and date and returns its category list. The
 * overridden doInBackground reads only the local database and does not call super. parseResponse
 * first passes a homework-events response to HomeWorkEventsHelper and then repeats the same
 * lookup. Both paths find the exam id using the "exam" kind and the class-name flag, then load
 * that exam's categories. getResultObject hands back whatever list was stored.
 */
package bribero.bst.com.bribero.tasks.hw;

import java.io.IOException;
import java.util.List;

import org.json.JSONObject;

import bribero.bst.com.bribero.AbacusMathGameApplication;
import bribero.bst.com.bribero.db.services.HomeWorkDBService;
import bribero.bst.com.bribero.db.services.HomeWorkGameDBService;
import bribero.bst.com.bribero.model.HttpResult;
import bribero.bst.com.bribero.model.HwCategoryModel;
import bribero.bst.com.bribero.tasks.HttpAuthAsyncTask;
import bribero.bst.com.bribero.util.HomeWorkEventsHelper;
import bribero.bst.com.bribero.util.MyHttpRequest;
import bribero.bst.com.bribero.util.MyPreference;
import bribero.bst.com.bribero.util.Url;

/**
 * 支持Exam 列表
 */

public class GetExamCategoryListTask extends HttpAuthAsyncTask {
    public static final String TAG = GetExamCategoryListTask.class.getSimpleName();
    /**
     * Never reassigned, so lookups here always match by class name; the homework list task takes
     * this flag from its caller instead.
     */
    private boolean isUseClassName = true;
    private String date;
    private int courseId;
    /**
     * Stays null until a lookup finds an exam id above zero; getResultObject returns it as is.
     */
    private List<HwCategoryModel> hwCategoryModelList;

    public GetExamCategoryListTask(String date, int courseId) {
        this.date = date;
        this.courseId = courseId;
    }


    @Override
    protected Boolean doInBackground(Object... params) {
        int hwId = HomeWorkDBService.getInstance(AbacusMathGameApplication.context).getSaved(courseId, date, isUseClassName, "exam");
        // An id of zero or less means no exam is stored for this course and date, so the task
        // reports false and the list stays null.
        if (hwId > 0) {
            hwCategoryModelList = HomeWorkGameDBService.getInstance(AbacusMathGameApplication.context).getSaved(hwId, courseId);
            return true;
        }
        return false;
    }

    //覆盖结果返回值
    @Override
    protected Object getResultObject() {
        return hwCategoryModelList;
    }

    @Override
    protected HttpResult sendRequest(String requestInfo) {
        try {
            // The events URL is built from the stored homework request time; an IOException is
            // logged and null is returned.
            return MyHttpRequest.requestUrl(Url.getHomeWorkEventsUrl(MyPreference.getInstance().getRequestHwTime()));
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

        // The helper runs before the local lookup below, which then reads the database again in
        // the same way as doInBackground.
        HomeWorkEventsHelper.parseEventsResposne(AbacusMathGameApplication.context, result);
        int hwId = HomeWorkDBService.getInstance(AbacusMathGameApplication.context).getSaved(courseId, date, isUseClassName, "exam");
        if (hwId > 0) {
            hwCategoryModelList = HomeWorkGameDBService.getInstance(AbacusMathGameApplication.context).getSaved(hwId, courseId);
            return true;
        }
        return false;
    }

    @Override
    protected int getSuccessResult() {
        return 1601;
    }

    @Override
    protected int getFailResult() {
        return 1602;
    }
}
