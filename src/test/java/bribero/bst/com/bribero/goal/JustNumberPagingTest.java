/*
 * Checks that turning the page grades an answer typed but not confirmed. The first question is
 * stepped to 3 and then 7 on the abacus and answered 7 with done. The second is stepped 6 and then
 * 13 from a cleared abacus, and 13 is typed without done. The right arrow must then count 13 as
 * right and show page 2 of 2.
 */
package bribero.bst.com.bribero.goal;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bribero.bst.com.bribero.AppDriver;
import bribero.bst.com.bribero.GoalPath;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class JustNumberPagingTest {

    /** Two digits typed but not confirmed are graded as the number typed when the page is turned. */
    @Test
    public void typedTwoDigitAnswerIsGradedWhenPaging() {
        AppDriver app = GoalPath.toGoalTypeList();
        GoalPath.openType(app, 0);
        View abacus = app.find("sp_touchview");
        GoalPath.setAbacus(app, abacus, 3);
        GoalPath.setAbacus(app, abacus, 7);
        GoalPath.key(app, "btn_seven", "btn_done");
        // The beads still show 7 from the first question, so the abacus is set to 0 before the
        // next steps.
        GoalPath.setAbacus(app, abacus, 0);
        GoalPath.setAbacus(app, abacus, 6);
        GoalPath.setAbacus(app, abacus, 13);
        GoalPath.key(app, "btn_one", "btn_three");
        // Paging grades the pending 13, giving two right, none wrong and the page status 2/2.
        app.click("iv_right");
        assertEquals("2", ((TextView) app.find("tv_add_scope")).getText().toString());
        assertEquals("0", ((TextView) app.find("tv_delete_scope")).getText().toString());
        assertEquals(app.dump(), "2/2", ((TextView) app.find("tv_page_status")).getText().toString());
    }
}
