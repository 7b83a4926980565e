package bribero.bst.com.bribero.focus;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import bribero.bst.com.bribero.AppDriver;
import bribero.bst.com.bribero.model.CourseModel;
import bribero.bst.com.bribero.model.UserRoleClassModel;
import bribero.bst.com.bribero.util.CurrentSession;
import bribero.bst.com.bribero.util.MyPreference;
import bribero.bst.com.bribero.util.UserRoleManager;
import bribero.bst.com.bribero.view.choose.ChooseActivity;
import bribero.bst.com.bribero.view.choose.ChooseClassActivity;
import bribero.bst.com.bribero.view.focus.FocusChildListActivity;
import bribero.bst.com.bribero.view.model.ChildFocusModel;
import bribero.bst.com.bribero.view.model.FocusModel;

/**
 * Test helper for the focus exercises: a logged-in start, the focus child list of a class opened the way the hub's
 * ripple opens it, and a dot of that list tapped.
 */
public class FocusDriver {
    public static final String USER_ID = "42";

    public final AppDriver app;
    public FocusModel focusModel;

    public FocusDriver(AppDriver app) {
        this.app = app;
    }

    /** Seeds the preferences and the session the way UserLoginTask leaves them, then starts the app. */
    public static FocusDriver startLoggedIn() {
        MyPreference p = MyPreference.getInstance();
        p.setUserId(USER_ID);
        p.setUserAccount("kid");
        p.setUserPassword("secret");
        p.setUserFullName("Kid");
        p.setUserProduct("1");
        p.setUserProductoption("0");
        p.setUserCourse("[{\"id\":7,\"fullname\":\"Focus course\",\"level\":\"K1\"}]");
        CurrentSession.currentUserId = USER_ID;
        CurrentSession.currentUserName = "Kid";
        CurrentSession.currentUserProduct = "1";
        return new FocusDriver(new AppDriver().start().idle(100));
    }

    /**
     * What the hub does on its ripple (ChooseActivity.onComplete): a focus group of the class (here the level's),
     * into FocusChildListActivity. The class is picked as ChooseClassActivity picks it (role of product "1").
     */
    public FocusDriver openChildList(String level, int classIndex) {
        ChooseClassActivity.currentUserRoleModel = UserRoleManager.getInstance().getUserRoleModelList("1").get(0);
        ChooseClassActivity.currentCourseModel = new CourseModel(7, "Focus course", level);
        List<UserRoleClassModel> classes = ChooseClassActivity.currentUserRoleModel.userRoleClassModelList;
        ChooseActivity.currentSelectClassModel = classes.get(classIndex);
        // The parent app's class holds its focus groups as a list (the hub opens the first); pick the level's group.
        for (FocusModel group : UserRoleManager.getInstance().parseFocusJson(ChooseActivity.currentSelectClassModel.focusListJson)) {
            if (level.equals(group.type)) {
                focusModel = group;
            }
        }
        Intent intent = new Intent(app.current(), FocusChildListActivity.class);
        intent.putExtra("EXTRA_CIRCULAR_REVEAL_X", 10);
        intent.putExtra("EXTRA_CIRCULAR_REVEAL_Y", 10);
        intent.putExtras(FocusChildListActivity.getArgements(focusModel));
        app.current().startActivity(intent);
        app.idle(200);
        return this;
    }

    /** Index of the child of this type in the open group. */
    public int indexOf(String type) {
        List<ChildFocusModel> children = focusModel.childFocusModelList;
        for (int i = 0; i < children.size(); i++) {
            if (type.equals(children.get(i).type)) {
                return i;
            }
        }
        throw new AssertionError("no " + type + " in " + focusModel.type);
    }

    /** The dot container of child i (id "2018200"+i, as FocusChildListActivity builds it). */
    public ViewGroup dotBox(int i) {
        return (ViewGroup) app.current().findViewById(Integer.valueOf("2018200" + i));
    }

    /** The star row of child i (id "2018300"+i). */
    public ViewGroup stars(int i) {
        return (ViewGroup) app.current().findViewById(Integer.valueOf("2018300" + i));
    }

    /** Taps the dot of the child of this type and lets its exercise load; closes the exercise's info popup. */
    public FocusDriver tapDot(String type) {
        View dot = dotBox(indexOf(type)).getChildAt(0);
        dot.performClick();
        app.idle(1500);
        return this;
    }

    /** A finger down and up at (x, y) in the view's own coordinates. */
    public FocusDriver tapAt(View v, float x, float y) {
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_UP, x, y, 0));
        app.idle(100);
        return this;
    }

    /** One stroke of the finger along a straight line from (x0, y0) to (x1, y1), in steps of about 5 px. */
    public FocusDriver stroke(View v, float x0, float y0, float x1, float y1) {
        long t = android.os.SystemClock.uptimeMillis();
        int steps = (int) Math.max(1, Math.hypot(x1 - x0, y1 - y0) / 5);
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= steps; i++) {
            float x = x0 + (x1 - x0) * i / steps, y = y0 + (y1 - y0) * i / steps;
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i, android.view.MotionEvent.ACTION_MOVE, x, y, 0));
        }
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + steps + 1, android.view.MotionEvent.ACTION_UP, x1, y1, 0));
        app.idle(100);
        return this;
    }

    /** A drag event as the system sends it (action, the dragged view as local state, the drop result). */
    public static android.view.DragEvent dragEvent(int action, Object localState, boolean result) {
        android.view.DragEvent e = org.robolectric.util.ReflectionHelpers.callStaticMethod(android.view.DragEvent.class, "obtain");
        org.robolectric.util.ReflectionHelpers.setField(e, "mAction", action);
        org.robolectric.util.ReflectionHelpers.setField(e, "mLocalState", localState);
        org.robolectric.util.ReflectionHelpers.setField(e, "mDragResult", result);
        return e;
    }

    /**
     * Drags piece onto target: the finger goes down on the piece (its listener starts the drag), the target's drag
     * listener gets the drop, then the drag ends.
     */
    public FocusDriver drag(View piece, View target) {
        long t = android.os.SystemClock.uptimeMillis();
        piece.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        Object info = org.robolectric.util.ReflectionHelpers.getField(target, "mListenerInfo");
        View.OnDragListener l = org.robolectric.util.ReflectionHelpers.getField(info, "mOnDragListener");
        l.onDrag(target, dragEvent(android.view.DragEvent.ACTION_DROP, piece, true));
        l.onDrag(target, dragEvent(android.view.DragEvent.ACTION_DRAG_ENDED, piece, true));
        app.idle(100);
        return this;
    }

    /** Taps the root of the newest popup (the wrong/perfect popups close on a tap). */
    public FocusDriver tapTopPopup() {
        List<View> ws = app.windows();
        View v = ws.get(ws.size() - 1);
        while (!v.hasOnClickListeners() && v instanceof ViewGroup && ((ViewGroup) v).getChildCount() > 0) {
            v = ((ViewGroup) v).getChildAt(0);
        }
        v.performClick();
        app.idle(100);
        return this;
    }

    /** Closes the description popup every exercise shows first. */
    public FocusDriver closeInfo() {
        app.click("iv_ok");
        app.idle(300);
        return this;
    }
}
