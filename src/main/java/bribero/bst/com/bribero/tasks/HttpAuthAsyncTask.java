/*
 * Base for authenticated HTTP tasks. doInBackground builds the request text, sends it, checks the
 * status and parses the body, and onPostExecute posts the outcome as a Message to
 * HttpLoginController. Subclasses must supply sendRequest and parseResponse. They usually override
 * getRequestJsonObject or getRequestString, the codes from getSuccessResult and getFailResult, and
 * the payload from getResultObject. errorMessage is the shared field subclasses fill with the
 * failure text.
 */
package bribero.bst.com.bribero.tasks;

import android.os.AsyncTask;
import android.os.Message;

import org.json.JSONObject;

import bribero.bst.com.bribero.AbacusMathGameApplication;
import bribero.bst.com.bribero.model.HttpResult;
import bribero.bst.com.bribero.service.HttpLoginController;
import bribero.bst.com.bribero.util.NetworkUtils;
import bribero.bst.com.bribero.util.StringUtil;

public abstract class HttpAuthAsyncTask extends AsyncTask<Object, Void, Boolean> {
    public static final int REQUEST_SUCCESS_CODE = 200;
    public static final int REQUEST_SUCCESS_CODE_ONE = 201;
    public static final int REQUEST_SUCCESS_CODE_FOUR = 204;
    public static final int REQUEST_ACCEPT_CODE_ONE = 202;

    public static final int TOKEN_EXPIRED_CODE = 401;
    //no user auth
    public static final int USER_NOT_AUTHORIZED_ERROR = 403;

    protected String errorMessage;
    protected int errorCode;


    @Override
    protected Boolean doInBackground(Object... params) {
        // The body is built before sending, and parseResponse runs only after the status passes
        // isSuccess, so a subclass parser never sees the body of an error status.
        String requestInfo = getRequestString();
        HttpResult httpResult = sendRequest(requestInfo);
        Boolean result;
        // Subclasses return null when their request throws IOException, and that counts as
        // failure.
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
                // A success status can still end in failure: a 200 whose parseResponse returns
                // false reports getFailResult.
                result = parseResponse(response);
            } else {
                parseError(response);
            }
        }
        return result;
    }

    protected boolean checkTokenIsExpired(HttpResult httpResult) {
        boolean isExpired = false;
        if (httpResult != null) {
            int resultCode = httpResult.getResultCode();
            if (TOKEN_EXPIRED_CODE == resultCode) {
                // On 401 the controller first gets code 300 here, and onPostExecute later still
                // posts the task's own fail code.
                HttpLoginController.notifyClientMessage(300);
                isExpired = true;
            }
        }
        return isExpired;
    }

    protected boolean isSuccess(HttpResult httpResult) {
        return httpResult == null ? false : isSuccess(httpResult.getResultCode());
    }

    public static boolean isSuccess(int resultCode) {
        // Only 200, 201, 202 and 204 count as success. Any other code, including other 2xx codes,
        // is a failure.
        return resultCode == REQUEST_SUCCESS_CODE
                || resultCode == REQUEST_SUCCESS_CODE_ONE || resultCode == REQUEST_SUCCESS_CODE_FOUR || resultCode == REQUEST_ACCEPT_CODE_ONE;
    }

    protected void parseError(String response) {
        if (StringUtil.isNull(response)) {
        }
    }

    protected abstract Boolean parseResponse(String result);

    protected abstract HttpResult sendRequest(String requestInfo);

    protected String getRequestString() {
        JSONObject requestJsonObject = getRequestJsonObject();
        // Is null only if an override of getRequestJsonObject returns null. The default sends
        // "{}".
        return requestJsonObject == null ? null : requestJsonObject.toString();
    }

    protected JSONObject getRequestJsonObject() {
        return new JSONObject();
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (result) {
            reportSuccess();
        } else {
            reportError();
        }
    }

    protected void reportSuccess() {
        // what is the task's success code and obj is its result object; with the defaults these
        // are 0 and null.
        Message ack = Message.obtain(null, getSuccessResult(), getResultObject());
        HttpLoginController.notifyClientMessage(ack);
    }

    protected void reportError() {
        Message ack = Message.obtain(null, getFailResult(), getErrorObject());
        HttpLoginController.notifyClientMessage(ack);
    }

    protected int getSuccessResult() {
        return 0;
    }

    protected int getFailResult() {
        return 0;
    }

    protected Object getResultObject() {
        return null;
    }

    protected Object getErrorObject() {
        // Null unless a subclass set errorMessage while parsing.
        return errorMessage;
    }

    protected boolean hasNetWork() {
        return NetworkUtils.isNetworkConnected(AbacusMathGameApplication.context);
    }
}
