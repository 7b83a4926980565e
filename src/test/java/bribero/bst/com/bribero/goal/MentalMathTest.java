/*
 * Plays the mental math goal type (type 5) from the goal list. Three warm-up answers are keyed,
 * then a timed page is opened with its own start popup. A wrong answer there sends the learner to
 * the virtual abacus before the right answer is keyed. Finally the test checks the result popup's
 * stars and the stored scope_data row.
 */
package bribero.bst.com.bribero.goal;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bribero.bst.com.bribero.AppDriver;
import bribero.bst.com.bribero.GoalPath;
import bribero.bst.com.bribero.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MentalMathTest {

    private static String text(AppDriver app, String id) {
        return ((TextView) app.find(id)).getText().toString();
    }

    /**
     * Returns the drawable resource id that the row's i-th ImageView was created from, so stars
     * can be compared with R.drawable ids.
     */
    private static int star(ViewGroup row, int i) {
        return shadowOf(((ImageView) row.getChildAt(i)).getDrawable()).getCreatedFromResId();
    }

    /** Three warm-up pages, then timed pages: 6+1 answered wrong is replayed on the virtual abacus; the result shows its star as not perfect. */
    @Test
    public void warmUpTimedPagesWrongReplayAndResult() {
        AppDriver app = GoalPath.toGoalTypeList();
        GoalPath.openType(app, 5);
        GoalPath.ttsReady(app);
        app.click("iv_submit");
        // Each keyed answer is followed by 700 ms of idle time so that the page change has run
        // before the next step.
        GoalPath.key(app, "btn_seven", "btn_done");
        app.idle(700);
        GoalPath.key(app, "btn_six", "btn_done");
        app.idle(700);
        GoalPath.key(app, "btn_four", "btn_done");
        app.idle(700);
        // Three right warm-up answers give three perfects and move the counter to page 4 of 5.
        assertEquals("3", text(app, "tv_perfect_scope"));
        assertEquals("4/5", text(app, "tv_page_status"));

        // first timed page: its own start popup, then a wrong answer
        app.click("iv_submit");
        assertTrue(app.find("rl_count_down").isShown());
        // 8 answers the timed 6+1 wrongly, so the wrong count becomes 1.
        GoalPath.key(app, "btn_eight", "btn_done");
        assertEquals("1", text(app, "tv_wrong_scope"));
        app.idle(700);
        View virtual = app.find("sp_touchview_virtual");
        assertTrue(app.dump(), virtual.isShown());
        // On the virtual abacus, 6 then 7 replays the problem; the answer 7 is keyed afterwards.
        GoalPath.setAbacus(app, virtual, 6);
        GoalPath.setAbacus(app, virtual, 7);
        app.idle(700);
        GoalPath.key(app, "btn_seven", "btn_done");
        app.idle(700);
        assertEquals("5/5", text(app, "tv_page_status"));
        GoalPath.key(app, "btn_eight", "btn_done");
        app.idle(700);

        assertEquals(app.dump(), "1", text(app, "tv_wrong"));
        ViewGroup stars = (ViewGroup) ((ViewGroup) app.find("ll_start")).getChildAt(0);
        // Two star images: the first must be the half star and the second the light one.
        assertEquals(2, stars.getChildCount());
        assertEquals(R.drawable.ic_goal_star_half, star(stars, 0));
        assertEquals(R.drawable.ic_goal_star_light, star(stars, 1));
        // The stored row for mental_math records four right answers and one wrong.
        assertTrue(GoalPath.rows("select add_scope, delete_scope from scope_data where goal_type='mental_math'").contains("add_scope=4,delete_scope=1"));
    }
}
