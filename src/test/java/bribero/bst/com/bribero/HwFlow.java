package bribero.bst.com.bribero;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import bribero.bst.com.bribero.model.CourseModel;
import bribero.bst.com.bribero.util.CurrentSession;
import bribero.bst.com.bribero.util.MyPreference;

/** The homework tests' way into the app: a login as UserLoginTask leaves it, then course → class → hub taps. */
public class HwFlow {

    /** The school server's user 2 "parent" (trial product: the "Abacus Trial" role course, id 1). */
    public static void loginParent() {
        login("2", "parent", "1", null);
    }

    /** The school server's user 1 "teacher", enrolled in course 1 at level "1". */
    public static void loginTeacher() {
        login("1", "teacher", "1", new CourseModel(1, "Abacus", "1"));
    }

    private static void login(String id, String name, String product, CourseModel course) {
        CurrentSession.currentUserId = id;
        CurrentSession.currentUserName = name;
        CurrentSession.currentUserProduct = product;
        CurrentSession.currentUserProductOption = "0";
        CurrentSession.courseModelList.clear();
        MyPreference p = MyPreference.getInstance();
        p.setUserProduct(product);
        p.setUserProductoption("0");
        p.setUserAccount(name);
        p.setUserId(id);
        p.setUserFullName(name);
        if (course != null) {
            CurrentSession.courseModelList.add(course);
            p.setUserCourse("[{\"id\":" + course.id + ",\"fullname\":\"" + course.name + "\",\"level\":\"1\"}]");
        } else {
            p.setUserCourse("[]");
        }
    }

    /** From the app's start: the first course card, then the class card at classIndex, to the class hub. */
    public static AppDriver toHub(int classIndex) {
        AppDriver app = new AppDriver().start().idle(300);
        ((ViewGroup) app.find("ll_courses_container")).getChildAt(0).performClick();
        app.idle(300);
        ((ViewGroup) app.find("ll_class_container")).getChildAt(classIndex).performClick();
        return app.idle(2000);
    }

    public static final int HUB_HOMEWORK = 2;
    public static final int HUB_EXAM = 6;

    /** Taps the middle of a ChooseView item (positions as ChooseView lays them out: fractions of its size). */
    public static AppDriver tapHub(AppDriver app, int item) {
        final float[] left = {0.1f, 0.4f, 0.7f, 0.1f, 0.4f, 0.7f, 0.4f};
        final float[] top = {0.25f, 0.25f, 0.25f, 0.5f, 0.5f, 0.5f, 0.75f};
        View hub = app.find("chooseview");
        float size = hub.getWidth() * 0.2f;
        float x = hub.getWidth() * left[item] + size / 2;
        float y = hub.getHeight() * top[item] + size / 2;
        long t = SystemClock.uptimeMillis();
        hub.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        hub.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        return app.idle(1000);
    }
}
