/*
 * Posts a new scope entry as JSON with name, score and level through the shared authenticated task
 * flow. The base class builds the body with getRequestJsonObject and sends it with sendRequest,
 * then reports 101 or 102 to HttpLoginController.
 */
package bribero.bst.com.bribero.tasks;

import org.json.JSONException;
import org.json.JSONObject;

import bribero.bst.com.bribero.model.HttpResult;
import bribero.bst.com.bribero.util.MLog;
import bribero.bst.com.bribero.util.MyHttpRequest;
import bribero.bst.com.bribero.util.Url;

public class AddScopeTask extends HttpAuthAsyncTask {
    public static final String TAG = AddScopeTask.class.getSimpleName();
    private String name;
    private int scope;
    private int level;

    public AddScopeTask(String name, int scope, int leve) {
        this.name = name;
        this.scope = scope;
        this.level = leve;
    }


    @Override
    protected HttpResult sendRequest(String requestInfo) {

        return MyHttpRequest.postJSONTOURL(Url.POST_SCOPE_URL,
                requestInfo);
    }

    @Override
    protected JSONObject getRequestJsonObject() {

        // Builds on the base object. Each put has its own try, so if one key fails it is logged
        // and the other keys are still added.
        JSONObject requestObj = super.getRequestJsonObject();
        try {
            requestObj.put("name", name);
        } catch (JSONException e) {
            MLog.e(TAG, e);
        }
        try {
            // The scope field is sent under the key "score".
            requestObj.put("score", scope);
        } catch (JSONException e) {
            MLog.e(TAG, e);
        }

        try {
            requestObj.put("level", level);
        } catch (JSONException e) {
            MLog.e(TAG, e);
        }


        return requestObj;
    }

    @Override
    protected Boolean parseResponse(String result) {
        // The body is not read, so any status the base accepts (200, 201, 202 or 204) ends in 101.
        return true;
    }

    @Override
    protected int getSuccessResult() {
        return 101;
    }

    @Override
    protected int getFailResult() {
        return 102;
    }
}
