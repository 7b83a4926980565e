/*
 * Walks class 1 in full, starting from "learn" in the introduction popup. After the step-one
 * pages, a rule pager asks for 1 to 4 beads raised and then 1 to 4 beads taken away. Each answer
 * is set through Lessons.beads, and the page in view is read by pageText. The correct sound is
 * checked on the SoundPool held privately by SoundManager, which is reached by reflection. The
 * worked example is then run through Lessons.walk until the lesson closes back to LoginActivity.
 */
package bribero.bst.com.bribero.lesson;

import android.media.SoundPool;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import bribero.bst.com.bribero.AppDriver;
import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.util.SoundManager;
import bribero.bst.com.bribero.view.classexample.AbacusRoleParentPagerAdapter;
import bribero.bst.com.bribero.view.classexample.one.ClassOneStepOneFirstActivity;
import bribero.bst.com.bribero.view.classexample.one.ClassOneStepThreeActivity;
import bribero.bst.com.bribero.view.classexample.one.ClassOneStepTwoFirstActivity;
import bribero.bst.com.bribero.view.login.LoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Class 1 from "Learn" in the introduction popup the parent app shows on its first start. */
@RunWith(RobolectricTestRunner.class)
public class ClassOneLessonTest {

    @Test
    public void introductionRulePagerAndWorkedExample() throws Exception {
        AppDriver app = Lessons.startApp();
        app.click("rl_tab_courseconcept").click("iv_learn");
        assertEquals(ClassOneStepOneFirstActivity.class, app.current().getClass());
        app.click("btn_next");
        // Once the step-one pages run out, "Next" is hidden and "Got it" is the only way on.
        assertFalse(Lessons.visible(app, "btn_next"));
        app.click("btn_gotit");
        assertEquals(ClassOneStepTwoFirstActivity.class, app.current().getClass());

        // Welcome popup, then one page per rule: raise 1..4 beads.
        assertEquals("Welcome!", text(app, "tv_title"));
        app.click("btn_go");
        assertEquals("Move up 1 (one) bead", pageText(app));
        Lessons.beads(app, 2);
        assertFalse("a wrong value moves nothing on", Lessons.visible(app, "iv_correct"));
        Lessons.beads(app, 1);
        assertTrue(Lessons.visible(app, "iv_correct"));
        assertTrue(shadowOf(soundPool()).wasResourcePlayed(R.raw.correct_music));
        // The pager moves to the next rule on its own after a correct answer, on the app's
        // wall-clock timer.
        Lessons.until(app, () -> pageText(app).equals("Move up 2 (two) beads"));
        for (int v : new int[]{2, 3, 4}) {
            // The 1200 ms idle lets each correct page hand over before the next value is set.
            Lessons.beads(app, v).idle(1200);
        }
        // The remove phase: the abacus is preset to the page's beads, each page is right at 0.
        assertEquals("Now learn to take beads away.", text(app, "tv_lastmessage"));
        app.click("btn_go");
        assertEquals("Move down 1 (one) bead", pageText(app));
        // On the first remove page the abacus already holds 1 bead, so setting 0 takes it away.
        assertEquals(1.0, ((bribero.bst.com.bribero.view.goal.SpTouchView) app.find("sp_touchview")).getValue(), 0);
        for (int i = 0; i < 4; i++) {
            Lessons.beads(app, 0).idle(1200);
        }
        app.click("btn_go");
        assertEquals(ClassOneStepThreeActivity.class, app.current().getClass());

        // The worked example 1 + 3 - 2: its running totals, then the congratulations.
        String seen = Lessons.walk(app, 1, 4, 2);
        assertTrue(seen, seen.contains("Set the first number on the abacus, then follow the arrows."));
        assertTrue(seen, seen.contains("Now start class: LOWER BEADS!"));
        assertTrue(seen, seen.contains("values used: 3 of 3"));
        assertEquals(LoginActivity.class, app.current().getClass());
    }

    private static String text(AppDriver app, String id) {
        return ((TextView) app.find(id)).getText().toString();
    }

    /** The text on the rule page shown now. */
    private static String pageText(AppDriver app) {
        // A ViewPager can lay out neighbouring pages too, each with its own tv_message. The text
        // is therefore read from the adapter's cached view for the current item rather than looked
        // up by id.
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) app.find("viewPager");
        View page = ((AbacusRoleParentPagerAdapter) pager.getAdapter()).getCacheView(pager.getCurrentItem());
        return ((TextView) page.findViewById(R.id.tv_message)).getText().toString();
    }

    private static SoundPool soundPool() throws Exception {
        // soundPool is a private field of the SoundManager singleton, and Robolectric's shadow of
        // it records which resources were played.
        Field f = SoundManager.class.getDeclaredField("soundPool");
        f.setAccessible(true);
        return (SoundPool) f.get(SoundManager.getInstance());
    }
}
