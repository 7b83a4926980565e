package bribero.bst.com.bribero;

import android.view.ViewGroup;

import bribero.bst.com.bribero.model.CourseModel;
import bribero.bst.com.bribero.model.SubjectPageModel;
import bribero.bst.com.bribero.util.CurrentSession;
import bribero.bst.com.bribero.util.MyPreference;
import bribero.bst.com.bribero.util.SubjectUtils;

/** The homework tests' way into the app: a login as UserLoginTask leaves it, then course → class → hub taps. */
public class HwFlow {

    /** The school server's user 2 "parent" (trial product: the "Abacus Trial" role course, id 1). */
    public static void loginParent() {
        login("2", "parent", "1", null);
    }

    /** The school server's user 1 "teacher", enrolled in course 1 at level "K1". */
    public static void loginTeacher() {
        login("1", "teacher", "1", new CourseModel(1, "Abacus", "K1"));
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
        // UserLoginTask parses the goal subjects after a login; the numbers screens (homework too) read them when
        // they close. Where this branch ships no subject files yet, one empty page stands for them.
        AbacusMathGameApplication.asyncToParseSubjects();
        try {
            Thread.sleep(500);
        } catch (InterruptedException ignored) {
        }
        if (SubjectUtils.subjectPageModels.isEmpty()) {
            SubjectUtils.subjectPageModels.add(new SubjectPageModel("", "", 0));
        }
        if (course != null) {
            CurrentSession.courseModelList.add(course);
            p.setUserCourse("[{\"id\":" + course.id + ",\"fullname\":\"" + course.name + "\",\"level\":\"K1\"}]");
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

    /** A GET on the school server (what it has stored), as text. */
    public static String server(String path) {
        try (java.util.Scanner in = new java.util.Scanner(new java.net.URL(System.getProperty("bribero.lockBaseUrl") + path)
                .openStream(), "UTF-8").useDelimiter("\\A")) {
            return in.hasNext() ? in.next() : "";
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** "title=status ..." of the homework list's rows. */
    public static String statuses(AppDriver app) {
        android.widget.ListView list = (android.widget.ListView) app.find("listView");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            bribero.bst.com.bribero.model.HwCategoryModel m = (bribero.bst.com.bribero.model.HwCategoryModel) list.getAdapter().getItem(i);
            sb.append(m.titleEn).append('=').append(m.status).append(' ');
        }
        return sb.toString().trim();
    }

    /** Clicks the homework list's row. */
    public static AppDriver openCategory(AppDriver app, int row) {
        android.widget.ListView list = (android.widget.ListView) app.find("listView");
        list.performItemClick(list.getChildAt(row), row, row);
        return app.idle(1500);
    }

    private static final String[] DIGITS = {"btn_zero", "btn_one", "btn_two", "btn_three", "btn_four", "btn_five",
            "btn_six", "btn_seven", "btn_eight", "btn_nine"};

    /** Types the answer on the keyboard and presses done. */
    public static AppDriver answer(AppDriver app, int value) {
        for (char c : String.valueOf(value).toCharArray()) {
            app.click(DIGITS[c - '0']);
        }
        return app.click("btn_done");
    }

    public static final int HUB_HOMEWORK = 2;
    public static final int HUB_EXAM = 6;

    /** Taps the middle of a ChooseView item, as the hub tests do. */
    public static AppDriver tapHub(AppDriver app, int item) {
        bribero.bst.com.bribero.hub.HubLogin.tapPart(app, item);
        return app.idle(1000);
    }
}
