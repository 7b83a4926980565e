package bribero.bst.com.bribero.goal;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bribero.bst.com.bribero.AppDriver;
import bribero.bst.com.bribero.GoalPath;
import bribero.bst.com.bribero.util.CurrentSession;
import bribero.bst.com.bribero.util.MyPreference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PracticeTest {

    private static String text(AppDriver app, String id) {
        return ((TextView) app.find(id)).getText().toString();
    }

    /** Practice 2+1 and 11+3: memorise, wrongs and idle force a redo, both abaci solve it, the result keeps the best time. */
    @Test
    public void practiceMemoriseSolveTwiceRedoAndBestTime() {
        AppDriver app = GoalPath.toGoalTypeList();
        GoalPath.openType(app, 3);
        app.click("iv_submit");
        // memorise (3 s for two one-digit rows), then the rows hide and the real-look abacus opens
        app.idle(3500);
        View abacus = app.find("sp_touchview");
        GoalPath.setAbacus(app, abacus, 4);
        assertEquals("1", text(app, "tv_wrong_scope"));
        GoalPath.setAbacus(app, abacus, 0);
        app.idle(10500);
        assertEquals("2", text(app, "tv_wrong_scope"));
        GoalPath.setAbacus(app, abacus, 4);
        assertEquals("3", text(app, "tv_wrong_scope"));
        assertTrue(app.find("tv_try_again_tag").isShown());
        app.idle(1000);
        assertEquals(0.0, (double) GoalPath.call(abacus, "getValue"), 0);
        app.idle(3500);

        GoalPath.setAbacus(app, abacus, 2);
        GoalPath.setAbacus(app, abacus, 3);
        app.idle(1000);
        View virtual = app.find("sp_touchview_virtual");
        assertTrue(app.dump(), virtual.isShown());
        app.idle(2500);
        GoalPath.setAbacus(app, virtual, 2);
        GoalPath.setAbacus(app, virtual, 3);
        app.idle(1000);
        assertEquals(app.dump(), "2/2", text(app, "tv_page_status"));

        app.idle(5500);
        GoalPath.setAbacus(app, abacus, 11);
        GoalPath.setAbacus(app, abacus, 14);
        app.idle(1000);
        app.idle(3500);
        GoalPath.setAbacus(app, virtual, 11);
        GoalPath.setAbacus(app, virtual, 14);
        app.idle(1000);
        // the last problem done: the result popup, one perfect (11+3), three wrongs, the best time kept
        assertEquals(app.dump(), "1", text(app, "tv_perfect_scope"));
        assertEquals("3", text(app, "tv_wrong"));
        long best = CurrentSession.practiceBestTimeScope;
        assertTrue(best > 0);
        assertTrue(GoalPath.rows("select add_scope, delete_scope, best_time from scope_data where goal_type='practice'")
                .contains("add_scope=1,delete_scope=3,best_time=" + best));
        assertEquals(2, GoalPath.rows("select * from abacus_goal_complete_data where goal_type='practice'").size());

        // with "don't show this again" set, Practice opens straight into memorising; the abacus plays after it
        app.click("iv_back");
        MyPreference.getInstance().setPracticeDontShowFirstPopup(true);
        GoalPath.openType(app, 3);
        abacus = app.find("sp_touchview");
        assertTrue((boolean) GoalPath.field(abacus, "isDisable"));
        // the instruction pauses memorising; closed by the back key, memorising goes on
        app.click("iv_goal_instruction");
        View popup = app.windows().get(app.windows().size() - 1);
        popup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        popup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        app.idle(3500);
        assertFalse((boolean) GoalPath.field(abacus, "isDisable"));
        GoalPath.setAbacus(app, abacus, 2);
        assertEquals(2.0, (double) GoalPath.call(abacus, "getValue"), 0);
    }
}
