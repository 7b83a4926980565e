package bribero.bst.com.bribero.focus;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.util.FocusChildCompleteMemoryManager;
import bribero.bst.com.bribero.view.focus.lookingtarget.LookingTargetActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LookingTargetTest {

    /** Taps item k of group g (the item's box has id "2015"+g+k, the picture or letter inside is lkt_image_id). */
    static void pick(FocusDriver f, int g, int k) {
        f.app.current().findViewById(Integer.valueOf("2015" + g + k)).findViewById(R.id.lkt_image_id).performClick();
        f.app.idle(50);
    }

    static String wrongs(FocusDriver f) {
        return ((TextView) f.app.find("tv_number_wrongs")).getText().toString();
    }

    /**
     * Each type from its class's dot: the first item of group 0 is a target (right), the first item of group 1 is not
     * (wrong); submit grades and records the level.
     */
    static void play(FocusDriver f, String level, int cls, String type, String expectedWrongs) {
        f.openChildList(level, cls).tapDot(type).closeInfo();
        assertEquals(type, LookingTargetActivity.class, f.app.current().getClass());
        pick(f, 0, 0);
        pick(f, 1, 0);
        f.app.click("rl_submit");
        f.app.click("iv_yes");
        assertEquals(type, expectedWrongs, wrongs(f));
        assertTrue(type, FocusChildCompleteMemoryManager.getInstance().hasComplete(type, 0));
        f.app.click("rl_submit");   // "next": the second exercise
        assertEquals(type, "", wrongs(f));
        f.app.back();
    }

    @Test
    public void everyTypePlayedWithARightAndAWrongPickIsGradedAndRecorded() {
        FocusDriver f = FocusDriver.startLoggedIn();
        // one table per group
        play(f, "K1", 0, "K_ONE_LOOK_FOR_TARGET_OBJECT", "1");
        play(f, "K3", 0, "K_THREE_FIND_TARGET_OBJECT", "1");
        play(f, "S2", 1, "S_TWO_FIND_TARGET_OBJECT", "1");
        // rows of three with a star per group: group 1 holds two targets, one picked wrongly -> 2
        play(f, "K2", 0, "K_TWO_FIND_OBJECTS_IN_ONE_CATEGORY", "2");
        play(f, "S1", 0, "S_ONE_LOOK_FOR_TARGET_OBJECT", "2");
        // letters
        play(f, "S4", 0, "S_FOUR_FIND_TARGET_LETTERS", "1");

        // "how many": the first confirm waits for the count, the second grades it
        f.openChildList("S3", 0).tapDot("S_THREE_FIND_TARGET_OBJECT").closeInfo();
        pick(f, 0, 0);
        pick(f, 1, 0);
        f.app.click("rl_submit");
        f.app.click("iv_yes");
        assertEquals("", wrongs(f));
        assertFalse(FocusChildCompleteMemoryManager.getInstance().hasComplete("S_THREE_FIND_TARGET_OBJECT", 0));
        f.app.type("et_focus_how_many", "2");
        f.app.click("rl_submit");
        f.app.click("iv_yes");
        assertEquals("1", wrongs(f));
        assertEquals("2", ((TextView) f.app.find("tv_focus_correct_answer")).getText().toString());
        assertTrue(FocusChildCompleteMemoryManager.getInstance().hasComplete("S_THREE_FIND_TARGET_OBJECT", 0));
    }
}
