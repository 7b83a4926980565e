/*
 * sendRequest fetches the lock list for CurrentSession.currentUserId, and parseResponse turns the
 * body into LockManager's id-to-status map. 801 and 802 are this task's success and fail result
 * codes.
 */
package bribero.bst.com.bribero.tasks;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import bribero.bst.com.bribero.model.HttpResult;
import bribero.bst.com.bribero.util.CurrentSession;
import bribero.bst.com.bribero.util.LockManager;
import bribero.bst.com.bribero.util.MyHttpRequest;
import bribero.bst.com.bribero.util.Url;

/**
 * Fetches the user's goal (abacus) lock list into LockManager.goalLockStatus: an array of
 * {"id": subject id, "status": lock status}.
 */
public class GetGoalListLockStatusTask extends HttpAuthAsyncTask {

    @Override
    protected HttpResult sendRequest(String requestInfo) {
        HttpResult result;
        try {
            result = MyHttpRequest.requestUrl(Url.getGoalLockListUrL(CurrentSession.currentUserId));
        } catch (IOException e) {
            e.printStackTrace();
            // A failed connection gives null instead of an HttpResult.
            result = null;
        }
        return result;
    }

    @Override
    protected int getSuccessResult() {
        return 801;
    }

    @Override
    protected int getFailResult() {
        return 802;
    }

    @Override
    protected Boolean parseResponse(String result) {

        try {
            // The old entries are cleared before parsing, so malformed JSON leaves the map empty
            // or only partly filled.
            LockManager.getInstance().goalLockStatus.clear();
            JSONArray resultArr = new JSONArray(result);
            for (int i = 0; i < resultArr.length(); i++) {

                JSONObject object = resultArr.getJSONObject(i);
                // optInt gives 0 for a missing or non-numeric field; a repeated id keeps the later
                // status.
                LockManager.getInstance().goalLockStatus.put(object.optInt("id"), object.optInt("status"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Malformed JSON makes the parse report failure.
            return false;
        }

        return true;
    }
}
