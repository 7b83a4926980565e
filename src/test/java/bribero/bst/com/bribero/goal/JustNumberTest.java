/*
 * Walks class 1's just-number goal from start to finish. Each question's running totals are set on
 * the abacus step by step, and the keyboard unlocks only once the last step is on it. Scores show
 * in the add, delete and sum views and are stored in the database. On reopening, a right answer
 * shows in its list item. Every remaining question is then answered, the done status must count
 * all of them, and touching reset must bring the abacus value to 0.
 */
package bribero.bst.com.bribero.goal;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bribero.bst.com.bribero.AppDriver;
import bribero.bst.com.bribero.GoalPath;
import bribero.bst.com.bribero.view.adapter.JustNumberAdapter;
import bribero.bst.com.bribero.view.goal.GoalActivity;
import bribero.bst.com.bribero.view.goal.GoalTypeListActivity;
import bribero.bst.com.bribero.view.goal.OperationModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class JustNumberTest {

    private static String text(AppDriver app, String id) {
        return ((TextView) app.find(id)).getText().toString();
    }

    /** The answer shown in question `index` of the list. */
    private static String answer(AppDriver app, int index) {
        RecyclerView list = (RecyclerView) app.find("hlvOperationList");
        // findViewByPosition returns null for an item that is not laid out, so the question must
        // be on screen or the next line throws.
        View item = list.getLayoutManager().findViewByPosition(index);
        return ((TextView) item.findViewById(bribero.bst.com.bribero.R.id.iv_scope_number)).getText().toString().trim();
    }

    /** 3+4 then 6+7 (class 1's "Add 1"): steps on the abacus, answers on the keyboard, scores kept and shown, a right answer shown as done next time. */
    @Test
    public void abacusStepsThenKeyboardAnswersAreScoredAndRemembered() {
        AppDriver app = GoalPath.toGoalTypeList();
        GoalPath.openType(app, 0);
        assertEquals(app.dump(), GoalActivity.class, app.current().getClass());
        View abacus = app.find("sp_touchview");

        // the keyboard stays locked until the last step is on the abacus
        assertFalse(app.find("btn_seven").isEnabled());
        GoalPath.setAbacus(app, abacus, 3);
        // With only the first step's total of 3 set, the keyboard stays locked; the last step's
        // total of 7 unlocks it.
        assertFalse(app.find("btn_seven").isEnabled());
        GoalPath.setAbacus(app, abacus, 7);
        assertTrue(app.find("btn_seven").isEnabled());
        GoalPath.key(app, "btn_seven", "btn_done");
        assertEquals("1", text(app, "tv_add_scope"));
        assertEquals("1", text(app, "tv_sum_scope"));

        // 6+7: beads from 3+4 must be cleared first; a wrong answer counts and offers redo
        GoalPath.setAbacus(app, abacus, 6);
        GoalPath.setAbacus(app, abacus, 0);
        GoalPath.setAbacus(app, abacus, 6);
        GoalPath.setAbacus(app, abacus, 13);
        GoalPath.key(app, "btn_one", "btn_two", "btn_done");
        assertEquals("1", text(app, "tv_delete_scope"));
        assertEquals("0", text(app, "tv_sum_scope"));
        assertTrue(app.find("rl_wrong").isShown());

        // One right and one wrong so far: one row here, while scope_data holds add_scope 1 and
        // delete_scope 1.
        assertEquals(1, GoalPath.rows("select * from abacus_goal_complete_data where goal_type='just_number'").size());
        assertTrue(GoalPath.rows("select add_scope, delete_scope from scope_data where goal_type='just_number'").contains("add_scope=1,delete_scope=1"));

        app.click("iv_back");
        assertEquals(GoalTypeListActivity.class, app.current().getClass());
        GoalPath.openType(app, 0);
        // Reopening the type shows the stored 7 in question 0's list item.
        assertEquals("7", answer(app, 0));
        assertEquals("1", text(app, "tv_add_scope"));

        // the other questions right, step by step, then Reset pressed and released with no question left
        String[] keys = {"btn_zero", "btn_one", "btn_two", "btn_three", "btn_four", "btn_five", "btn_six", "btn_seven", "btn_eight", "btn_nine"};
        JustNumberAdapter questions = (JustNumberAdapter) ((RecyclerView) app.find("hlvOperationList")).getAdapter();
        abacus = app.find("sp_touchview");
        // The loop ends when no question is selected any more, or after getItemCount rounds,
        // whichever comes first.
        for (int i = 0; i < questions.getItemCount() && questions.getCurrentSelectOperationModel() != null; i++) {
            OperationModel q = questions.getCurrentSelectOperationModel();
            // Each question starts from a cleared abacus; q.getResult(step) gives each step's
            // running total, set in order.
            GoalPath.setAbacus(app, abacus, 0);
            for (int step = 0; step < q.subjectModelList.size(); step++) {
                GoalPath.setAbacus(app, abacus, q.getResult(step));
            }
            GoalPath.key(app, "btn_delete", "btn_delete"); // the wrong 12 typed for 6+7 is still there
            // Each digit of the result picks its button through keys: for 13, '1' - '0' = 1 gives
            // btn_one and '3' gives btn_three.
            for (char c : String.valueOf(q.getResult()).toCharArray()) {
                GoalPath.key(app, keys[c - '0']);
            }
            GoalPath.key(app, "btn_done");
        }
        String all = String.valueOf(questions.getItemCount());
        // goal_done is formatted with the question count twice, so ten questions read as 10 of 10.
        assertEquals(app.dump(), app.current().getString(bribero.bst.com.bribero.R.string.goal_done, all, all), text(app, "tv_done_status"));
        // Touching rl_reset at (5, 5) presses and releases it; after 100 ms the abacus value read
        // through getValue must be 0.0.
        GoalPath.touch(app.find("rl_reset"), 5, 5);
        app.idle(100);
        assertEquals(0.0, (double) GoalPath.call(abacus, "getValue"), 0);
    }
}
