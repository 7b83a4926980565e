/*
 * Downloads the scope list and turns each JSON entry into a ScopeModel of score and name. On
 * success the list is handed to HttpLoginController as the message object with code 201; failure
 * reports 202.
 */
package bribero.bst.com.bribero.tasks;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import bribero.bst.com.bribero.model.HttpResult;
import bribero.bst.com.bribero.util.MLog;
import bribero.bst.com.bribero.util.MyHttpRequest;
import bribero.bst.com.bribero.util.StringUtil;
import bribero.bst.com.bribero.util.Url;
import bribero.bst.com.bribero.view.model.ScopeModel;

public class ListScopeTask extends HttpAuthAsyncTask {
    public static final String TAG = ListScopeTask.class.getSimpleName();



    /**
     * Filled by parseResponse on the worker thread and read by getResultObject in onPostExecute,
     * so the receiver gets this same list.
     */
    private List<ScopeModel> scopeModelList = new ArrayList<>();

    @Override
    protected HttpResult sendRequest(String requestInfo) {

        HttpResult result;
        try {
            result = MyHttpRequest.requestUrl(Url.LIST_SCOPE_URl);
        } catch (IOException e) {
            MLog.e(TAG, e);
            result = null;
        }
        return result;
    }

    @Override
    protected Boolean parseResponse(String result) {

        if(StringUtil.isNull(result)){
            return false;
        }else{

            try {

                JSONArray jsonArray = new JSONArray(result);

                // Missing keys keep their defaults: {"score":5} gives ScopeModel(5, null) and
                // {"name":"x"} gives ScopeModel(0, "x").
                for(int i=0;i<jsonArray.length();i++){

                    JSONObject object = jsonArray.getJSONObject(i);
                    String name = null;
                    int scope = 0;
                    if(object.has("name")){

                        name = object.getString("name");

                    }
                    if(object.has("score")){

                        scope = object.getInt("score");
                    }


                    scopeModelList.add(new ScopeModel(scope,name));

                }

            } catch (JSONException e) {
                // A parse error is logged and the entries added before it are kept. The method
                // still returns true below.
                MLog.e(TAG, e);
            }
        }

        return true;
    }

    @Override
    protected Object getResultObject() {

        return scopeModelList;
    }

    @Override
    protected int getSuccessResult() {
        return 201;
    }

    @Override
    protected int getFailResult() {
        return 202;
    }
}
