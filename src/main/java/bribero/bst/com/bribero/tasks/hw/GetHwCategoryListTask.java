/*
 * Returns the categories of the homework stored locally for a course and date. When the network is
 * connected, doInBackground defers to the inherited implementation, and parseResponse passes the
 * homework-events response to HomeWorkEventsHelper before looking the homework up in the local
 * database. When offline, the same lookup runs directly. Both paths use the "homework" kind and
 * the caller's class-name flag, and getResultObject returns the stored list.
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
import bribero.bst.com.bribero.util.NetworkUtils;
import bribero.bst.com.bribero.util.Url;

/**
 * homework Category 列表
 */

public class GetHwCategoryListTask extends HttpAuthAsyncTask {
    public static final String TAG = GetHwCategoryListTask.class.getSimpleName();
    /**
     * The constructor overwrites this initializer, so the caller's value always applies.
     */
    private boolean isUseClassName = false;
    private String date;
    private int courseId;
    private List<HwCategoryModel> hwCategoryModelList;

    public GetHwCategoryListTask(String date, int courseId, boolean isUseClassName) {
        this.date = date;
        this.courseId = courseId;
        this.isUseClassName = isUseClassName;
    }


    @Override
    protected Boolean doInBackground(Object... params) {
        // Connectivity is checked once at the start; the offline branch never calls sendRequest.
        if (NetworkUtils.isNetworkConnected(AbacusMathGameApplication.context)) {
            return super.doInBackground(params);
        } else {//本地
            int hwId = HomeWorkDBService.getInstance(AbacusMathGameApplication.context).getSaved(courseId, date, isUseClassName, "homework");
            // An id of zero or less leaves the list null, yet the task still returns true; the
            // exam task returns false in that case.
            if (hwId > 0) {
                hwCategoryModelList = HomeWorkGameDBService.getInstance(AbacusMathGameApplication.context).getSaved(hwId, courseId);
            }
            return true;
        }
    }

    //覆盖结果返回值
    @Override
    protected Object getResultObject() {
        return hwCategoryModelList;
    }

    @Override
    protected HttpResult sendRequest(String requestInfo) {
        try {
            // Uses the same events URL as the exam list, built from the stored homework request
            // time; an IOException is logged and null is returned.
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
        // The helper runs before the database lookup below; this method returns true whether or
        // not a homework is found.
        HomeWorkEventsHelper.parseEventsResposne(AbacusMathGameApplication.context, result);
        int hwId = HomeWorkDBService.getInstance(AbacusMathGameApplication.context).getSaved(courseId, date, isUseClassName, "homework");
        if (hwId > 0) {
            hwCategoryModelList = HomeWorkGameDBService.getInstance(AbacusMathGameApplication.context).getSaved(hwId, courseId);
        }
        return true;
    }

    @Override
    protected int getSuccessResult() {
        return 401;
    }

    @Override
    protected int getFailResult() {
        return 402;
    }
}
