/*
 * Loads one user's profile by id and stores the parsed result in
 * CurrentSession.currentUserProfile, reporting 1401 on success and 1402 on failure.
 */
package bribero.bst.com.bribero.tasks;

import java.io.IOException;

import bribero.bst.com.bribero.model.HttpResult;
import bribero.bst.com.bribero.util.CurrentSession;
import bribero.bst.com.bribero.util.GetResourceUtil;
import bribero.bst.com.bribero.util.MyHttpRequest;
import bribero.bst.com.bribero.util.StringUtil;
import bribero.bst.com.bribero.util.Url;

public class GetUserProfileTask extends HttpAuthAsyncTask {
    public static String TAG = "GetUserProfileTask";
    private String userId;

    public GetUserProfileTask(String userId) {
        this.userId = userId;
    }

    @Override
    protected HttpResult sendRequest(String requestInfo) {
        HttpResult result;
        try {
            // requestInfo is the raw userId from getRequestString, appended to the query without
            // encoding.
            result = MyHttpRequest.requestUrl(Url.GET_USER_PROFILE + "?id=" + requestInfo);
        } catch (IOException e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    @Override
    protected String getRequestString() {
        return userId;
    }

    @Override
    protected Boolean parseResponse(String result) {
        // An empty body fails even when the status was a success. Otherwise the stored profile is
        // replaced with whatever the parser returns.
        if (StringUtil.isNull(result)) {
            return false;
        } else {
            CurrentSession.currentUserProfile = GetResourceUtil.parseUserProfileFromJson(result);
            return true;
        }
    }

    @Override
    protected int getSuccessResult() {
        return 1401;
    }

    @Override
    protected int getFailResult() {
        return 1402;
    }
}
