/*
 * Keeps a process-wide map of user records keyed by username, which is filled asynchronously.
 * parseUserList sets isParing and starts a GetUserListTask. The task fetches the list text through
 * GetResourceUtil on a background thread. On completion, on the main thread, it rebuilds userList
 * and clears the flag, so callers can check isParing to know the map is being replaced.
 */
package bribero.bst.com.bribero.util;

import android.content.Context;
import android.os.AsyncTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import bribero.bst.com.bribero.AbacusMathGameApplication;

public class UserListManager {

    private static UserListManager instance = null;

    public Map<String, JSONObject> userList = new HashMap<>();

    public boolean isParing = false;

    public static UserListManager getInstance() {
        if (instance == null) {
            instance = new UserListManager();
        }
        return instance;
    }

    public void parseUserList(Context mContext) {
        isParing = true;
        GetUserListTask getUserListTask = new GetUserListTask();
        getUserListTask.execute();
    }

    class GetUserListTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            return GetResourceUtil.getUserList(AbacusMathGameApplication.context);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Cleared before parsing, so text that is not a JSON array leaves the map empty, and a
            // failure partway keeps only the entries read so far.
            userList.clear();
            try {
                JSONArray userListArr = new JSONArray(s);
                for (int i = 0; i < userListArr.length(); i++) {
                    JSONObject object = userListArr.getJSONObject(i);
                    String username = object.optString("username");
                    // A repeated username replaces the earlier record with the later one.
                    userList.put(username, object);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            isParing = false;
        }
    }
}
