package bribero.bst.com.bribero;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import bribero.bst.com.bribero.util.CurrentSession;
import bribero.bst.com.bribero.util.MyPreference;
import bribero.bst.com.bribero.view.choose.ChooseActivity;
import bribero.bst.com.bribero.view.choose.ChooseClassActivity;
import bribero.bst.com.bribero.view.choose.ChooseCourseActivity;
import bribero.bst.com.bribero.view.goal.GoalTypeListActivity;

import static org.junit.Assert.assertEquals;

/** The goal tests' way in: a logged-in start (as UserLoginTask leaves it), then course, class and the hub's abacus part. */
public class GoalPath {

    /** What UserLoginTask writes when a parent account from the user list logs in. */
    public static void seedLogin() {
        if (!CurrentSession.isLogouted()) {
            return;
        }
        CurrentSession.currentUserName = "Goal Child";
        CurrentSession.currentUserId = "77";
        CurrentSession.currentUserProduct = "1";
        CurrentSession.currentUserProductOption = "0";
        MyPreference p = MyPreference.getInstance();
        p.setUserId("77");
        p.setUserAccount("goalchild");
        p.setUserPassword("pw");
        p.setUserFullName("Goal Child");
        p.setUserProduct("1");
        p.setUserProductoption("0");
        AbacusMathGameApplication.asyncToParseSubjects();
    }

    /** From the app's start to the goal type list of class 1 of the first course (its lesson already seen). */
    public static AppDriver toGoalTypeList() {
        seedLogin();
        MyPreference.getInstance().setClassPlayed(1);
        AppDriver app = toHubAbacus(0);
        assertEquals(app.dump(), GoalTypeListActivity.class, app.current().getClass());
        return app;
    }

    /** From the app's start to a tap on the hub's abacus part for class classIndex of the first course. */
    public static AppDriver toHubAbacus(int classIndex) {
        seedLogin();
        AppDriver app = new AppDriver().start().idle(500);
        assertEquals(app.dump(), ChooseCourseActivity.class, app.current().getClass());
        clickTag(app, "ll_courses_container", 0);
        assertEquals(app.dump(), ChooseClassActivity.class, app.current().getClass());
        clickTag(app, "ll_class_container", classIndex);
        app.idle(1500);
        assertEquals(app.dump(), ChooseActivity.class, app.current().getClass());
        tapAbacus(app);
        return app;
    }

    static void clickTag(AppDriver app, String container, int tag) {
        ViewGroup g = (ViewGroup) app.find(container);
        View v = g.findViewWithTag(tag);
        if (v == null) {
            v = g.findViewWithTag(String.valueOf(tag));
        }
        v.performClick();
        app.idle(500);
    }

    /** The hub draws its parts; the abacus part is the first of the second row (ChooseView). */
    static void tapAbacus(AppDriver app) {
        View cv = app.find("chooseview");
        float x = cv.getWidth() * 0.1f + cv.getWidth() * 0.1f;
        // Below the reach of the part above it (its top at a quarter of the height, size a fifth of the width, floating 10 px).
        float y = cv.getHeight() * 0.25f + cv.getWidth() * 0.2f + 15;
        touch(cv, x, y);
        app.idle(300);
    }

    public static void touch(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
