/*
 * Fetches the focus lock list for the current user and rebuilds LockManager's focusLockStatus from
 * it, keyed by each inner entry's type. It uses the base task's flow and reports 701 or 702.
 */
package bribero.bst.com.bribero.tasks;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import bribero.bst.com.bribero.model.HttpResult;
import bribero.bst.com.bribero.util.CurrentSession;
import bribero.bst.com.bribero.util.LockManager;
import bribero.bst.com.bribero.util.MyHttpRequest;
import bribero.bst.com.bribero.util.Url;

public class GetFocusListLockStatusTask extends HttpAuthAsyncTask {

    @Override
    protected HttpResult sendRequest(String requestInfo) {
        HttpResult result;
        try {
            // The user id comes from CurrentSession, not from requestInfo. An IOException becomes
            // null, which the base treats as failure.
            result = MyHttpRequest.requestUrl(Url.getFocusLockListUrL(CurrentSession.currentUserId));
        } catch (IOException e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    @Override
    protected int getSuccessResult() {
        return 701;
    }

    @Override
    protected int getFailResult() {
        return 702;
    }

    @Override
    protected Boolean parseResponse(String result) {

        try {
            // Cleared before parsing, so a JSON error partway through leaves only the entries
            // stored before it.
            LockManager.getInstance().focusLockStatus.clear();
            JSONArray resultArr = new JSONArray(result);
            for (int i = 0; i < resultArr.length(); i++) {

                JSONObject object = resultArr.getJSONObject(i);
                if (object.has("child")) {

                    JSONArray childArr = object.getJSONArray("child");
                    for (int j = 0; j < childArr.length(); j++) {

                        JSONObject childObj = childArr.getJSONObject(j);
                        // A missing type gives an empty string as the key.
                        String type = childObj.optString("type");

                        if (childObj.has("child")) {

                            JSONArray chilStatusArr = childObj.getJSONArray("child");
                            List<Integer> status = new ArrayList<>();
                            for (int l = 0; l < chilStatusArr.length(); l++) {

                                // optInt gives 0 for a value that is not a number. Example:
                                // [{"child":[{"type":"a","child":[1,0]}]}] stores "a" with [1, 0].
                                status.add(chilStatusArr.optInt(l));
                            }
                            LockManager.getInstance().focusLockStatus.put(type, status);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }
}
