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

    /** From the app's start (login seeded once before) to a tap on the hub's abacus part for class classIndex of the first course. */
    public static AppDriver toHubAbacus(int classIndex) {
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

    /** Taps goal type `type` on the goal type list. */
    public static void openType(AppDriver app, int type) {
        android.widget.GridView grid = (android.widget.GridView) app.find("gridview");
        grid.performItemClick(grid.getChildAt(type), type, type);
        app.idle(500);
    }

    /** The speech engine reports it is ready (Robolectric's TextToSpeech does not call onInit by itself). */
    public static android.speech.tts.TextToSpeech ttsReady(AppDriver app) {
        android.speech.tts.TextToSpeech tts = (android.speech.tts.TextToSpeech) field(app.current(), "textToSpeech");
        org.robolectric.Shadows.shadowOf(tts).getOnInitListener().onInit(android.speech.tts.TextToSpeech.SUCCESS);
        app.idle(300);
        return tts;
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

    /**
     * Moves beads on an abacus view (SpTouchView or SpTouchViewVirtual) with touch drags, one bead per drag, until it
     * reads target: per column the upper bead counts five when pulled down, the lower beads (rows 3..6, row 3 next to
     * the bar) count one each when pushed up.
     */
    public static void setAbacus(AppDriver app, View abacus, int target) {
        for (int pass = 0; pass < 12; pass++) {
            Object pick = null;
            boolean up = false;
            for (Object bead : beads(abacus)) {
                int row = (int) call(bead, "getRow");
                int digit = (target / unitOf(bead)) % 10;
                boolean want = row == 0 ? digit >= 5 : row - 2 <= digit % 5;
                boolean counted = ((double) call(bead, "getIntValue")) > 0;
                if (want == counted || pick != null && unitOf(pick) != unitOf(bead)) {
                    continue;
                }
                boolean goUp = row == 0 ? !want : want;
                // pushing up, the lowest bead takes the ones above along; pushing down, the highest the ones below
                if (pick == null || row != 0 && (int) call(pick, "getRow") != 0 && (goUp ? row > (int) call(pick, "getRow") : row < (int) call(pick, "getRow"))) {
                    pick = bead;
                    up = goUp;
                }
            }
            if (pick == null) {
                return;
            }
            drag(abacus, pick, up);
            app.idle(100);
        }
        throw new AssertionError("abacus did not reach " + target);
    }

    private static int unitOf(Object bead) {
        int unit = (int) ((double) call(bead, "getValue"));
        return (int) call(bead, "getRow") == 0 ? unit / 5 : unit;
    }

    private static void drag(View abacus, Object bead, boolean up) {
        int cw = (int) field(abacus, "circleWidth");
        float x = ((Number) field(bead, "x")).floatValue() + cw / 2f;
        int y = (int) field(bead, "y");
        // past the bead's end and at least 40 px (the virtual abacus takes a swipe of more than 15 px)
        int to = up ? Math.min((int) field(bead, "minY") - 5, y - 40) : Math.max((int) field(bead, "maxY") + 5, y + 40);
        long t = SystemClock.uptimeMillis();
        abacus.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y + 1, 0));
        abacus.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y + 1, 0));
        abacus.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, to, 0));
        abacus.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, to, 0));
    }

    @SuppressWarnings("unchecked")
    private static java.util.List<Object> beads(View abacus) {
        return new java.util.ArrayList<>((java.util.List<Object>) field(abacus, "pointTypePointModelMap"));
    }

    public static Object field(Object o, String name) {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException ignored) {
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        throw new AssertionError("no field " + name);
    }

    public static Object call(Object o, String name) {
        try {
            java.lang.reflect.Method m = o.getClass().getMethod(name);
            return m.invoke(o);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Rows of a table in the app's database, one "col=value,..." string each. */
    public static java.util.List<String> rows(String sql) {
        android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openDatabase(
                org.robolectric.RuntimeEnvironment.getApplication().getDatabasePath("abacus_dbname").getPath(), null,
                android.database.sqlite.SQLiteDatabase.OPEN_READONLY);
        java.util.List<String> out = new java.util.ArrayList<>();
        try (android.database.Cursor c = db.rawQuery(sql, null)) {
            while (c.moveToNext()) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    sb.append(i > 0 ? "," : "").append(c.getColumnName(i)).append('=').append(c.getString(i));
                }
                out.add(sb.toString());
            }
        } finally {
            db.close();
        }
        return out;
    }

    /** Taps a keyboard key (btn_zero..btn_nine, btn_delete, btn_done) in the current screen. */
    public static void key(AppDriver app, String... keys) {
        for (String k : keys) {
            app.click(k);
        }
    }

    public static void touch(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
