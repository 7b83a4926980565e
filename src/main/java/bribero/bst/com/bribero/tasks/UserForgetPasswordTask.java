/*
 * Asks the server to send a password reset mail to the given address. On success it reports 1201
 * with the email as payload; on failure it reports 1202.
 */
package bribero.bst.com.bribero.tasks;

import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import bribero.bst.com.bribero.model.HttpResult;
import bribero.bst.com.bribero.util.MyHttpRequest;
import bribero.bst.com.bribero.util.StringUtil;
import bribero.bst.com.bribero.util.Url;

public class UserForgetPasswordTask extends HttpAuthAsyncTask {
    public static final String TAG = UserGetOrderRegisterInfoTask.class.getSimpleName();
    private String email;

    public UserForgetPasswordTask(String email) {
        this.email = email;
    }


    @Override
    protected HttpResult sendRequest(String requestInfo) {

        // The email is URL-encoded into the query string and the POST body is empty, so
        // requestInfo travels only in the URL.
        return MyHttpRequest.postJSONTOURL(Url.GET_MAIL_FORGET_PASSWORD + "?email="
                + Uri.encode(requestInfo), "");
    }

    @Override
    protected String getRequestString() {
        return email;
    }

    @Override
    protected Boolean parseResponse(String result) {

        if(StringUtil.isNull(result)){
            return false;
        }else{

            JSONObject obj = null;
            try {
                obj = new JSONObject(result);
                int resultCode = -1;
                // A body without an error key fails with resultCode -1, and the message is read
                // from errormsg, giving "" when that key is absent. Examples: {"error":0} returns
                // true; {"error":2,"errormsg":"x"} sets errorMessage to "x".
                if(obj.has("error")){
                    resultCode = obj.getInt("error");
                }
                if(resultCode != 0){
                    errorMessage = obj.optString("errormsg");
                    return false;
                }
                else
                    return true;

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return false;

        }
    }


    @Override
    protected Object getResultObject() {
        return email;
    }

    @Override
    protected int getSuccessResult() {
        return 1201;
    }

    @Override
    protected int getFailResult() {
        return 1202;
    }
}
