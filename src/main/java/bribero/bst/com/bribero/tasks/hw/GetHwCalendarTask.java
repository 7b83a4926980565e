/*
 * Fetches one month of homework calendar data for the current user and course and turns it into a
 * map from day value to status. sendRequest builds the URL with a two-digit month. parseResponse
 * reads a JSON array of objects with "date" and "status" fields into the map that getResultObject
 * returns.
 */
package bribero.bst.com.bribero.tasks.hw;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import bribero.bst.com.bribero.model.HttpResult;
import bribero.bst.com.bribero.model.HwDateStatusType;
import bribero.bst.com.bribero.tasks.HttpAuthAsyncTask;
import bribero.bst.com.bribero.util.CurrentSession;
import bribero.bst.com.bribero.util.MyHttpRequest;
import bribero.bst.com.bribero.util.StringUtil;
import bribero.bst.com.bribero.util.Url;

public class GetHwCalendarTask extends HttpAuthAsyncTask {
    public static final String TAG = GetHwCalendarTask.class.getSimpleName();
    private int year;
    private int month;
    private int courseId;
    /**
     * Keyed by each entry's "date" value, so a repeated date keeps the last status seen. It is
     * created once per task, so entries accumulate if parseResponse runs more than once.
     */
    private Map<Integer, HwDateStatusType> result = new HashMap<>();
    public GetHwCalendarTask(int year, int month, int courseId) {
        this.year = year;
        this.month = month;
        this.courseId = courseId;
    }

    @Override
    protected HttpResult sendRequest(String requestInfo) {
        try {
            String monStr = String.valueOf(month);
            // Pads single-digit months: month 3 gives "03", while month 11 stays "11".
            if (month<10){
                monStr = "0"+month;
            }
            return MyHttpRequest.requestUrl(Url.getHomeWorkCalendarListUrL(CurrentSession.currentUserId, year, monStr, courseId));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected Boolean parseResponse(String result) {
        // A null or empty body returns false. After that, a JSONException is only logged, so
        // entries added before it stay in the map and the method returns true.
        if (StringUtil.isNull(result)) {
            return false;
        }
        try {
            JSONArray resultArr = new JSONArray(result);
            for (int i=0; i<resultArr.length();i++) {
                JSONObject itemObj = resultArr.getJSONObject(i);
                // optInt yields 0 when "date" is missing or not numeric, so all such entries land
                // on key 0.
                int date = itemObj.optInt("date");
                HwDateStatusType hwDateStatusType = HwDateStatusType.getType(itemObj.optString("status"));
                this.result.put(date, hwDateStatusType);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    protected int getSuccessResult() {
        return 601;
    }

    @Override
    protected int getFailResult() {
        return 602;
    }

    @Override
    protected Object getResultObject() {
        return result;
    }
}
