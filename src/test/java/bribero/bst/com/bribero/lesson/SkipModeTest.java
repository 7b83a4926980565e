package bribero.bst.com.bribero.lesson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import bribero.bst.com.bribero.AppDriver;
import bribero.bst.com.bribero.view.classexample.four.ClassFourStepOneFirstActivity;
import bribero.bst.com.bribero.view.classexample.four.ClassFourStepOneSecondActivity;
import bribero.bst.com.bribero.view.classexample.four.ClassFourStepTwoFirstActivity;
import bribero.bst.com.bribero.view.classexample.one.ClassOneStepTwoFirstActivity;
import bribero.bst.com.bribero.view.classexample.one.ClassOneStepThreeActivity;
import bribero.bst.com.bribero.view.classexample.seventeen.ClassSevenTeenStepOneFirstActivity;
import bribero.bst.com.bribero.view.classexample.seventeen.ClassSevenTeenStepTwoFirstActivity;
import bribero.bst.com.bribero.view.login.LoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** "Skip" on a lesson's first popup: every later step shows only its final popup, and no abacus work is asked. */
@RunWith(RobolectricTestRunner.class)
public class SkipModeTest {

    @Test
    public void skippedLessonsShowOnlyEachStepsFinalPopup() {
        AppDriver app = Lessons.startApp();
        app.click("iv_close");

        // Class 1's rule pager: welcome → skip → the remove-beads popup → skip → the example popup → skip.
        Lessons.open(app, 1);
        app.click("btn_gotit");
        assertEquals(ClassOneStepTwoFirstActivity.class, app.current().getClass());
        assertEquals(List.of(ClassOneStepTwoFirstActivity.class, ClassOneStepTwoFirstActivity.class,
                ClassOneStepTwoFirstActivity.class, ClassOneStepThreeActivity.class), skipThrough(app));

        // Class 4: welcome → skip, the equation pager opens on its example popup, the worked example on its end.
        Lessons.open(app, 4);
        assertEquals(List.of(ClassFourStepOneFirstActivity.class, ClassFourStepOneSecondActivity.class,
                ClassFourStepTwoFirstActivity.class), skipThrough(app));

        // Class 17 handles its own welcome popup.
        Lessons.open(app, 17);
        assertEquals(List.of(ClassSevenTeenStepOneFirstActivity.class, ClassSevenTeenStepOneFirstActivity.class,
                ClassSevenTeenStepTwoFirstActivity.class), skipThrough(app));
    }

    /**
     * Presses "Skip" on each popup (and "Go" on the last, which has no skip) until the lesson has closed, checking
     * that the abacus screen never shows its hint overlay or asks for input; returns the screen of each popup.
     */
    private static List<Class<?>> skipThrough(AppDriver app) {
        List<Class<?>> screens = new ArrayList<>();
        Lessons.until(app, () -> Lessons.visible(app, "btn_go"));
        while (app.current().getClass().getName().contains(".classexample.")) {
            Lessons.until(app, () -> Lessons.visible(app, "btn_go") || !app.current().getClass().getName().contains(".classexample."));
            if (!app.current().getClass().getName().contains(".classexample.")) {
                break;
            }
            screens.add(app.current().getClass());
            assertFalse(Lessons.visible(app, "iv_correct"));
            if (Lessons.visible(app, "btn_skip")) {
                app.click("btn_skip");
            } else {
                assertTrue(((android.widget.TextView) app.find("tv_lastmessage")).getText().toString().startsWith("Now start class: "));
                app.click("btn_go");
            }
            app.idle(300);
        }
        assertEquals(LoginActivity.class, app.current().getClass());
        return screens;
    }
}
