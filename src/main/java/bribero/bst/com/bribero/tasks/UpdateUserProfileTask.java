/*
 * Posts an edited user profile as JSON. After a success status it downloads the full user list,
 * saves it to the user list file and reparses it through UserListManager. doInBackground repeats
 * the base flow so this refresh runs on the worker thread right after parseResponse. The server's
 * msg becomes the success payload, or errorMessage on failure, posted with 1501 or 1402.
 */
package bribero.bst.com.bribero.tasks;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import bribero.bst.com.bribero.AbacusMathGameApplication;
import bribero.bst.com.bribero.model.HttpResult;
import bribero.bst.com.bribero.model.UserProfileModel;
import bribero.bst.com.bribero.util.Constants;
import bribero.bst.com.bribero.util.MoveAssetsToSDCardUtil;
import bribero.bst.com.bribero.util.MyHttpRequest;
import bribero.bst.com.bribero.util.StringUtil;
import bribero.bst.com.bribero.util.UserListManager;
import bribero.bst.com.bribero.util.Url;

public class UpdateUserProfileTask extends HttpAuthAsyncTask {
    private UserProfileModel userProfile;

    /**
     * Holds the server's msg after a successful parse and is sent as the result object.
     */
    private String message;

    public UpdateUserProfileTask(UserProfileModel userProfile) {
        this.userProfile = userProfile;
    }

    @Override
    protected HttpResult sendRequest(String requestInfo) {

        return MyHttpRequest.postJSONTOURL(Url.UPDATE_USER_PROFILE,
                requestInfo);
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        String requestInfo = getRequestString();
        HttpResult httpResult = sendRequest(requestInfo);
        Boolean result;
        if (httpResult == null) {
            result = false;
        } else if (checkTokenIsExpired(httpResult)) {
            result = false;
        } else {
            result = isSuccess(httpResult);
            String response = httpResult.getResult();
            /**
             * 如果操作成功，执行相关业务逻辑。
             */
            if (result) {
                // The user list refresh below runs whenever the status succeeded, even if
                // parseResponse returns false. Its outcome never changes the result.
                result = parseResponse(response);

                try {
                    //request update userlist.json
                    HttpResult httpGetUsersListResult = MyHttpRequest.requestUrl(
                            Url.USERS_URL);
                    if ((httpGetUsersListResult != null)) {
                        // Only a status of exactly 200 rewrites the file. The body is written as
                        // UTF-8 bytes before UserListManager reads it back.
                        if (httpGetUsersListResult.getResultCode() == 200) {
                            MoveAssetsToSDCardUtil.writeFileToSdcard(AbacusMathGameApplication.context, Constants.getFilenameUserlistJson(), new
                                    ByteArrayInputStream(httpGetUsersListResult.getResult().getBytes("UTF-8")));
                            UserListManager.getInstance().parseUserList(AbacusMathGameApplication.context);
                        }

                    }
                } catch (IOException e) {
                    // A failed download or write is printed and does not fail the task.
                    e.printStackTrace();
                }
            } else {
                parseError(response);
            }
        }
        return result;
    }

    @Override
    protected String getRequestString() {
        // The body is the profile's own toJson output; getRequestJsonObject is not used.
        return userProfile.toJson().toString();
    }

    @Override
    protected Boolean parseResponse(String result) {
        if (StringUtil.isNull(result)) {
            return false;
        } else {
            JSONObject obj;
            try {
                obj = new JSONObject(result);
                int resultCode = -1;
                // A body without an error key fails, because resultCode stays -1.
                if (obj.has("error")) {
                    resultCode = obj.getInt("error");
                }
                if (resultCode != 0) {
                    // getString throws if msg is missing, and the catch then returns false with
                    // errorMessage unset. Examples: {"error":3,"msg":"bad"} sets errorMessage to
                    // "bad"; {"error":0,"msg":"ok"} sets message to "ok" and returns true.
                    errorMessage = obj.getString("msg");
                    return false;
                } else {
                    message = obj.optString("msg");
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    @Override
    protected Object getResultObject() {
        return message;
    }

    @Override
    protected int getSuccessResult() {
        return 1501;
    }

    @Override
    protected int getFailResult() {
        return 1402;
    }
}
