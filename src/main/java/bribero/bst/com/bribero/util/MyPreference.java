/*
 * Keeps the app's saved settings in one private SharedPreferences file, reached through a single
 * lazily created instance bound to the application context. Most methods come in pairs that write
 * one key and read it back with a default, and the reads check settings for null. setName also
 * feeds a best-score table kept as a JSON array string, which getCatchScopeList parses back into
 * ScopeModel objects. Some keys are built from CurrentSession values or caller ids, so a read only
 * matches a write made under the same user, course and class.
 */
package bribero.bst.com.bribero.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import bribero.bst.com.bribero.AbacusMathGameApplication;
import bribero.bst.com.bribero.view.model.ScopeModel;

public class MyPreference {
    private static final String TAG = MyPreference.class.getSimpleName();
    /**
     * Name of the preferences file; every read and write here goes to this one file.
     */
    public static final String packName = "bribero.preferences";
    private SharedPreferences settings;
    /**
     * Shared instance, created on the first getInstance call and reused after that.
     */
    private static MyPreference prefer = null;

    private MyPreference(Context ctx) {
        // Mode 0 is Context.MODE_PRIVATE, so only this app can open the file.
        settings = ctx.getSharedPreferences(packName, 0);
    }

    public static MyPreference getInstance() {
        if (prefer == null) {
            // Uses the application-wide context held by AbacusMathGameApplication, so that field
            // must be set before the first call; the instance keeps the SharedPreferences obtained
            // at that moment.
            prefer = new MyPreference(AbacusMathGameApplication.context);
        }
        return prefer;
    }

    /**
     * Saves name as the current user name, then merges the given score into the best-score table
     * for that name.
     */
    public void setName(String name, int scope) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("name", name);
        // commit writes synchronously, so the name is stored before the score table is updated.
        editor.commit();

        setScopeList(name, scope);
    }

    public String getUserName() {
        // Returns null only when settings is null; a name that was never saved reads as "".
        return (settings == null) ? null : settings.getString("name", "");
    }

    /**
     * Parses the stored table into a name-to-score map, keeps the larger score for name, and
     * writes the whole table back. Example: with [{"name":"a","score":5}] stored, scope 3 leaves
     * 5, scope 8 makes it 8, and name "b" with 2 adds a second entry.
     */
    private void setScopeList(String name, int scope) {
        String scopeListJsonString = getScopeListJsonString();

        try {
            JSONArray jsonArray = new JSONArray(scopeListJsonString);
            // If the stored array holds the same name twice, the later entry overwrites the
            // earlier one here.
            Map<String, Integer> scopeListMap = new HashMap<String, Integer>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                scopeListMap.put(jsonObject.getString("name"), jsonObject.getInt("score"));
            }
            Integer currentScope = scopeListMap.get(name);
            // An equal score matches neither branch, so a tie keeps the stored value.
            if (currentScope != null && scope > currentScope) {
                scopeListMap.put(name, scope);
            } else if (currentScope == null) {
                scopeListMap.put(name, scope);
            }//三個場景分別是新增、更新、不處理

            // Entries are written in HashMap key order, so the saved array order can differ from
            // the order that was read.
            JSONArray saveArr = new JSONArray();
            for (String saveName : scopeListMap.keySet()) {
                JSONObject saveObj = new JSONObject();
                saveObj.put("name", saveName);
                saveObj.put("score", scopeListMap.get(saveName).intValue());
                saveArr.put(saveObj);
            }

            SharedPreferences.Editor editor = settings.edit();
            editor.putString("scopelistjsonstring", saveArr.toString());
            editor.commit();
        } catch (JSONException e) {
            MLog.e(TAG, e);
        }
    }

    /**
     * Returns one ScopeModel per stored entry, in saved order. If an entry fails to parse, the
     * models read before it are still returned. A missing or empty table gives an empty list.
     */
    public List<ScopeModel> getCatchScopeList() {
        List<ScopeModel> scopeModels = new ArrayList<>();
        String scopeListJsonString = getScopeListJsonString();
        try {
            JSONArray jsonArray = new JSONArray(scopeListJsonString);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                ScopeModel scopeModel = new ScopeModel(jsonObject.getInt("score"), jsonObject.getString("name"));
                scopeModels.add(scopeModel);
            }
        } catch (JSONException e) {
            MLog.e(TAG, e);
        }
        return scopeModels;
    }

    private String getScopeListJsonString() {
        // The "[]" default lets a first run parse to an empty array instead of throwing.
        return (settings == null) ? "[]" : settings.getString("scopelistjsonstring", "[]");
    }

    /**
     * Stored under "level" and read back by getLevel, which defaults to 0.
     */
    public void setTestLevel(int level) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("level", level);
        editor.commit();
    }

    /**
     * The caller supplies the whole key, so any string can name a flag that isFocusChildSaved
     * reads back.
     */
    public void setFocusChildSaved(String key, boolean saved) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, saved);
        editor.commit();
    }

    public boolean isFocusChildSaved(String key) {
        return (settings != null) ? settings.getBoolean(key, false) : false;

    }

    public void setMusicClose(boolean isMusicClose) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("isMusicClose", isMusicClose);
        editor.commit();
    }

    public boolean isMusicClose() {
        return (settings != null) ? settings.getBoolean("isMusicClose", false) : false;

    }

    public void setGameMusicClose(boolean gameMusicClose) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("gameMusicClose", gameMusicClose);
        editor.commit();
    }

    public boolean isGameMusicClose() {
        return (settings != null) ? settings.getBoolean("gameMusicClose", false) : false;

    }

    public void setIsDecimalMode(boolean isDecimalMode) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("IsDecimalMode", isDecimalMode);
        editor.commit();
    }

    public boolean isDecimalMode() {
        return (settings != null) ? settings.getBoolean("IsDecimalMode", false) : false;

    }

    public void setIsAbacusPlay(boolean isAbacusPlay) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("IsAbacusPlay", isAbacusPlay);
        editor.commit();
    }

    public boolean isAbacusPlay() {
        // Unlike the other flags, a missing value reads as true; false comes back only when
        // settings is null.
        return (settings == null) ? false : settings.getBoolean("IsAbacusPlay", true);

    }

    public void setNumberToNumberIsAlreadyShowGuide(boolean isAbacusPlay) {
        SharedPreferences.Editor editor = settings.edit();
        // The value is stored under the guide key that isNumberToNumberIsAlreadyShowGuide reads.
        editor.putBoolean("NumberToNumberIsAlreadyShowGuide", isAbacusPlay);
        editor.commit();
    }

    public boolean isNumberToNumberIsAlreadyShowGuide() {
        return (settings != null) ? settings.getBoolean("NumberToNumberIsAlreadyShowGuide", false) : false;
    }

    public int getLevel() {
        return (settings != null) ? settings.getInt("level", 0) : 0;
    }

    public void setUserAccount(String userAccount) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("UserAccount", userAccount);
        editor.commit();
    }

    public String getUserAccount() {
        return (settings == null) ? "" : settings.getString("UserAccount", "");
    }

    public void setUserPassword(String password) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("PassWord", password);
        editor.commit();
    }

    public String getUserPassword() {
        return (settings == null) ? "" : settings.getString("PassWord", "");
    }

    public void setSyncTime(long syncTime) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong("syncTime", syncTime);
        editor.commit();
    }

    public long getSyncTime() {
        // A missing value returns the fixed long literal rather than 0; 0 comes back only when
        // settings is null.
        return (settings == null) ? 0L : settings.getLong("syncTime", 1507626309000L);
    }

    public void setCourseGroupJsonList(String courseGroupJsonList) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("courseGroupJsonList", courseGroupJsonList);
        editor.commit();
    }

    public String getCourseGroupJsonList() {
        // Returns null, not "", when no list was stored, so callers must check for null before
        // parsing.
        return (settings != null) ? settings.getString("courseGroupJsonList", null) : null;
    }

    public void setUserId(String userId) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("userId", userId);
        editor.commit();
    }

    public String getUserId() {
        return (settings == null) ? "" : settings.getString("userId", "");
    }

    public void setUserFullName(String userFullName) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("userFullName", userFullName);
        editor.commit();
    }

    public String getUserFulleName() {
        return (settings == null) ? "" : settings.getString("userFullName", "");
    }

    public void setUserCourse(String userCourse) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("userCourse", userCourse);
        editor.commit();
    }

    public String getUserCourse() {
        return (settings == null) ? "" : settings.getString("userCourse", "");
    }

    public void setUserProduct(String userProduct) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("userProduct", userProduct);
        editor.commit();
    }

    public String getUserProduct() {
        return (settings == null) ? "" : settings.getString("userProduct", "");
    }

    public void setUserProductoption(String productoption) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("productoption", productoption);
        editor.commit();
    }

    public String getUserProductoption() {
        return (settings == null) ? "" : settings.getString("productoption", "");
    }

    public void setUserListVersion(int version) {
        SharedPreferences.Editor editor = settings.edit();
        // Kept under the key "userlistwritedversion", which getUserListVersion reads with default
        // 0.
        editor.putInt("userlistwritedversion", version);
        editor.commit();
    }

    public int getUserListVersion() {
        return (settings != null) ? settings.getInt("userlistwritedversion", 0) : 0;
    }

    public void setIntroductionPopUpShowed(boolean saved) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("Introduction_popup_showed", saved);
        editor.commit();
    }

    public boolean isIntroductionPopUpShowed() {
        return (settings != null) ? settings.getBoolean("Introduction_popup_showed", false) : false;

    }

    public long getRequestHwTime() {
        return (settings != null) ? settings.getLong("requestHwTime", 0L) : 0L;
    }

    public void setRequestHwTime(long requestHwTime) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong("requestHwTime", requestHwTime);
        editor.commit();
    }

    public void setMentalMathDontShowWarmUpPopup(boolean isMentalMathDontShowWarmUpPopup) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("isMentalMathDontShowWarmUpPopup", isMentalMathDontShowWarmUpPopup);
        // apply updates memory at once and writes to disk in the background, unlike the commit
        // used by the earlier setters; reads through settings see the new value immediately.
        editor.apply();
    }

    public boolean isMentalMathDontShowWarmUpPopup() {
        return (settings != null) ? settings.getBoolean("isMentalMathDontShowWarmUpPopup", false) : false;

    }

    public void setMentalMathDontShowLetStartPopup(boolean isMentalMathDontShowLetStartPopup) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("isMentalMathDontShowLetStartPopup", isMentalMathDontShowLetStartPopup);
        editor.apply();
    }

    public boolean isMentalMathDontShowLetStartPopup() {
        return (settings != null) ? settings.getBoolean("isMentalMathDontShowLetStartPopup", false) : false;
    }

    public void setMentalMathDontShowWhatAPityPopup(boolean isMentalMathDontShowWhatAPityPopup) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("isMentalMathDontShowWhatAPityPopup", isMentalMathDontShowWhatAPityPopup);
        editor.apply();
    }

    public boolean isMentalMathDontShowWhatAPityPopup() {
        return (settings != null) ? settings.getBoolean("isMentalMathDontShowWhatAPityPopup", false) : false;
    }

    public void setMentalMathDontShowLetTryAgainPopup(boolean isMentalMathDontShowLetTryAgainPopup) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("isMentalMathDontShowLetTryAgainPopup", isMentalMathDontShowLetTryAgainPopup);
        editor.apply();
    }

    public boolean isMentalMathDontShowLetTryAgainPopup() {
        return (settings != null) ? settings.getBoolean("isMentalMathDontShowLetTryAgainPopup", false) : false;
    }

    public void setPracticeDontShowFirstPopup(boolean isPracticeDontShowFirstPopup) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("isPracticeDontShowFirstPopup", isPracticeDontShowFirstPopup);
        editor.apply();
    }

    public boolean isPracticeDontShowFirstPopup() {
        return (settings != null) ? settings.getBoolean("isPracticeDontShowFirstPopup", false) : false;
    }

    public void setListeningDontShowFirstPopup(boolean isListeningDontShowFirstPopup) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("isListeningDontShowFirstPopup", isListeningDontShowFirstPopup);
        editor.apply();
    }

    public boolean isListeningDontShowFirstPopup() {
        return (settings != null) ? settings.getBoolean("isListeningDontShowFirstPopup", false) : false;
    }


    //紀綠使用了哪些課程
    public void setClassPlayed(int classNumber) {
        SharedPreferences.Editor editor = settings.edit();
        // The key joins the current user id, "new_key_isClass", the class number and "played", so
        // class 3 ends in "new_key_isClass3played" and each user has separate flags.
        editor.putBoolean(CurrentSession.currentUserId + "new_key_isClass" + classNumber + "played", true);
        editor.apply();
    }

    //判斷是否使用過的課程
    public boolean isClassPlayed(String classNumber) {
        // Takes the class number as a String; it matches setClassPlayed only when it is the same
        // decimal text as the int written there.
        return (settings != null) ? settings.getBoolean(CurrentSession.currentUserId + "new_key_isClass" + classNumber + "played", false) : false;
    }

    //設定使用者是否顯示過本學員的指南
    public void setUserDisplayedGuide(String userId) {
        SharedPreferences.Editor editor = settings.edit();
        // One flag per user id, and this setter only ever stores true.
        editor.putBoolean("user_displayed_guide" + userId, true);
        editor.apply();
    }

    public boolean isUserDisplayedGuide(String userId) {
        // When StringUtil.isNull reports the id as null, returns true so the guide counts as
        // already shown; otherwise returns false until setUserDisplayedGuide has run for that id.
        return StringUtil.isNull(userId) ? true : (settings != null) ? settings.getBoolean("user_displayed_guide" + userId, false) : false;
    }

    public void setGoalPageNumber(int pageNumber, String goalType) {
        // Takes course and class from CurrentSession at the time of the call.
        setGoalPageNumber(pageNumber, goalType, CurrentSession.getCurrentCouseId(), CurrentSession.getCurrentClassIndex());
    }

    public void setGoalPageNumber(int pageNumber, String goalType, int courseId, int classIndex) {
        SharedPreferences.Editor editor = settings.edit();
        // The key joins the current user id, course id, class index and goal type.
        // getGoalPageNumber builds the same key from the session's current course and class, so
        // pages saved for another course or class are not seen there.
        editor.putInt(CurrentSession.currentUserId + courseId + classIndex + goalType, pageNumber);
        editor.apply();
    }

    //根據目標的現在進度回傳
    public int getGoalPageNumber(String goalType) {
        // Returns 0 when StringUtil.isNull reports goalType as null, when settings is null, or
        // when no page was saved under this key.
        return (!StringUtil.isNull(goalType) && settings != null) ? settings.getInt(CurrentSession.currentUserId + CurrentSession.getCurrentCouseId() + CurrentSession.getCurrentClassIndex() + goalType, 0) : 0;
    }

    public void setHomeWorkVersionNumber(int homeWorkVersionNumber) {
        SharedPreferences.Editor editor = settings.edit();
        // Stored under "homeworkid"; getHomeWorkVersion reads it with default 0.
        editor.putInt("homeworkid", homeWorkVersionNumber);
        editor.apply();
    }

    public int getHomeWorkVersion() {
        return (settings != null) ? settings.getInt("homeworkid", 0) : 0;
    }
}
