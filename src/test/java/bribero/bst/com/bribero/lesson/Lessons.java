package bribero.bst.com.bribero.lesson;

import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.function.BooleanSupplier;

import bribero.bst.com.bribero.AppDriver;
import bribero.bst.com.bribero.view.login.LoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import bribero.bst.com.bribero.view.classexample.ClassUtils;
import bribero.bst.com.bribero.view.goal.SpTouchView;

/** What the lesson tests share: reaching a lesson from the started app and working its abacus. */
class Lessons {

    /** Starts the app and waits on the login screen (the parent demo's introduction popup is shown over it). */
    static AppDriver startApp() {
        AppDriver app = new AppDriver().start().idle(3500);
        if (!(app.current() instanceof LoginActivity)) {
            // The hub's own timer may not have got there (its blur races the main thread): tap it as a user would.
            app.click("iv_background");
        }
        until(app, () -> app.current() instanceof LoginActivity && shown(app, "iv_learn"));
        return app;
    }

    /** Lets the app run until the condition holds (the app's timers run on the wall clock), at most 20 s. */
    static void until(AppDriver app, BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            app.idle(100);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("waited in vain:\n" + app.dump());
        }
    }

    static boolean shown(AppDriver app, String id) {
        try {
            return app.find(id) != null;
        } catch (AssertionError e) {
            return false;
        }
    }

    /** Opens lesson N from the started app as the goal type list and the course concept list do. */
    static AppDriver open(AppDriver app, int number) {
        ClassUtils.goToClassActivity(app.current(), number);
        return app.idle(500);
    }

    /**
     * Puts the abacus on the value and lifts the finger: the beads are placed the way the lesson places them
     * (setHasBlueToothDisplay), and the touch release reports the abacus value to the lesson.
     */
    static AppDriver beads(AppDriver app, int value) {
        SpTouchView abacus = (SpTouchView) app.find("sp_touchview");
        // The worked examples turn the abacus off while their overlay fades in.
        until(app, abacus::isEnabled);
        abacus.setHasBlueToothDisplay(value);
        long now = SystemClock.uptimeMillis();
        MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0);
        abacus.dispatchTouchEvent(up);
        up.recycle();
        return app.idle(100);
    }

    /** True when a view with this id is on screen now (in the activity or a shown popup). */
    static boolean visible(AppDriver app, String id) {
        int res = app.current().getResources().getIdentifier(id, "id", app.current().getPackageName());
        for (android.view.View w : app.windows()) {
            android.view.View v = w.findViewById(res);
            if (v != null && v.isShown()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Goes through a lesson as a learner does: "Go"/"Next"/"Submit" on each popup, and on the abacus each of the
     * values in turn once the lesson waits for it; until the lesson has closed. Returns the texts seen on the way.
     */
    static String walk(AppDriver app, int... values) {
        StringBuilder seen = new StringBuilder();
        int next = 0;
        double last = -1;
        int still = 0;
        for (int i = 0; i < 400 && still < 60 && app.current().getClass().getName().contains(".classexample."); i++) {
            String dump = app.dump();
            if (!seen.toString().endsWith(dump)) {
                seen.append(dump);
            }
            if (visible(app, "btn_go")) {
                app.click("btn_go");
            } else if (visible(app, "iv_next")) {
                app.click("iv_next");
            } else if (visible(app, "iv_submit")) {
                app.click("iv_submit");
            } else if (next < values.length && visible(app, "sp_touchview") && app.find("sp_touchview").isEnabled()
                    && !visible(app, "iv_correct")) {
                beads(app, values[next++]);
                seen.append("abacus ").append(values[next - 1]).append('\n');
                app.idle(400);
            } else {
                app.idle(200);
                still++;
                continue;
            }
            still = 0;
        }
        if (still >= 60) {
            seen.append("stalled at ").append(app.dump());
        }
        seen.append("values used: ").append(next).append(" of ").append(values.length).append('\n');
        return seen.toString();
    }

    /**
     * Classes 2 to 19: opened from the started app the way the goal type list and the course concept list open them
     * (ClassUtils.goToClassActivity) and walked to the congratulations popup of the worked example. The values are
     * what a learner sets on the abacus: each rule page's answer, then each worked-example subject's running total.
     * Each lesson runs in its own test class: the app starts once per JVM.
     */
    static String lesson(int number, String name, int... values) {
        AppDriver app = Lessons.startApp();
        app.click("iv_close");
        Lessons.open(app, number);
        String seen = Lessons.walk(app, values);
        assertTrue(seen, seen.contains("Now start class: " + name + "!"));
        assertTrue(seen, seen.contains("values used: " + values.length + " of " + values.length));
        assertEquals(LoginActivity.class, app.current().getClass());
        return seen;
    }

    static void shows(String seen, String... texts) {
        for (String t : texts) {
            assertTrue(t + " in\n" + seen, seen.contains(t));
        }
    }
}
