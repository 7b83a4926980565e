package bribero.bst.com.bribero.hub;

import android.view.ViewGroup;

import org.json.JSONArray;
import org.json.JSONObject;

import bribero.bst.com.bribero.AppDriver;
import bribero.bst.com.bribero.model.CourseModel;
import bribero.bst.com.bribero.util.CurrentSession;
import bribero.bst.com.bribero.util.MD5Util;
import bribero.bst.com.bribero.util.MyPreference;

/** The logged-in state as UserLoginTask's online success stores it, seeded before the app starts, and card clicks. */
public class HubLogin {

    /** Courses of the teacher account: id 11, level "1". */
    public static final String TEACHER_COURSES = "[{\"id\":11,\"fullname\":\"Abacus Level 1\",\"level\":\"1\"}]";

    public static void seed(String userId, String product) {
        CurrentSession.currentUserName = "Ann Lee";
        CurrentSession.currentUserId = userId;
        CurrentSession.currentUserEmail = "ann@example.com";
        CurrentSession.currentUserProduct = product;
        CurrentSession.currentUserProductOption = "0";
        CurrentSession.courseModelList.clear();
        MyPreference p = MyPreference.getInstance();
        p.setUserProduct(product);
        p.setUserProductoption("0");
        p.setUserAccount("ann");
        p.setUserPassword(MD5Util.mmd5("secret"));
        p.setUserId(userId);
        p.setUserFullName(CurrentSession.currentUserName);
        p.setUserCourse(TEACHER_COURSES);
        try {
            JSONArray arr = new JSONArray(TEACHER_COURSES);
            for (int i = 0; i < arr.length(); i++) {
                JSONObject c = arr.getJSONObject(i);
                CurrentSession.courseModelList.add(new CourseModel(c.optInt("id"), c.optString("fullname"), c.optString("level")));
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Taps the index-th card of a Choose* screen's card row. */
    public static AppDriver clickCard(AppDriver app, String container, int index) {
        ((ViewGroup) app.find(container)).getChildAt(index).performClick();
        return app.idle(100);
    }
}
