/*
 * Plays two image goal types and checks both the shown scores and the stored rows. Type 1, image
 * to number, gets 7, then a wrong 24, then 25 after redo. That gives two right, one wrong and two
 * rows in abacus_goal_complete_data. Type 2, image and number, gets 7 and 17, both right, with
 * add_scope 2 and delete_scope 0 in scope_data. Last, it checks that a value saved under one
 * course and class is not read back under another.
 */
package bribero.bst.com.bribero.goal;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bribero.bst.com.bribero.AppDriver;
import bribero.bst.com.bribero.GoalPath;
import bribero.bst.com.bribero.util.GoalInputValueMemoryManager;
import bribero.bst.com.bribero.view.choose.ChooseActivity;
import bribero.bst.com.bribero.view.choose.ChooseClassActivity;
import bribero.bst.com.bribero.view.goal.GoalActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ImageGoalsTest {

    private static String text(AppDriver app, String id) {
        return ((TextView) app.find(id)).getText().toString();
    }

    /** Image to number (beads 7, 25, 306) and image and number (4+3, 12+5): answers typed, right and wrong counted and kept. */
    @Test
    public void imageGoalsScoreTypedAnswers() {
        AppDriver app = GoalPath.toGoalTypeList();
        GoalPath.openType(app, 1);
        assertEquals(app.dump(), GoalActivity.class, app.current().getClass());
        GoalPath.key(app, "btn_seven", "btn_done");
        assertEquals("1", text(app, "tv_add_scope"));
        GoalPath.key(app, "btn_two", "btn_four", "btn_done");
        assertEquals("1", text(app, "tv_delete_scope"));
        // A wrong answer shows rl_wrong; tv_redo lets the same question be answered again.
        assertTrue(app.find("rl_wrong").isShown());
        app.click("tv_redo");
        GoalPath.key(app, "btn_two", "btn_five", "btn_done");
        assertEquals(app.dump(), "2", text(app, "tv_add_scope"));
        // Two rows follow two right answers and one wrong one.
        assertEquals(2, GoalPath.rows("select * from abacus_goal_complete_data where goal_type='image_to_number'").size());
        app.click("iv_back");

        GoalPath.openType(app, 2);
        GoalPath.key(app, "btn_seven", "btn_done");
        GoalPath.key(app, "btn_one", "btn_seven", "btn_done");
        assertEquals(app.dump(), "2", text(app, "tv_add_scope"));
        assertEquals("0", text(app, "tv_delete_scope"));
        assertTrue(GoalPath.rows("select add_scope, delete_scope from scope_data where goal_type='image_and_number'").contains("add_scope=2,delete_scope=0"));

        // course 1, class 12 and course 11, class 2 keep their typed answers apart
        ChooseClassActivity.currentUserRoleModel.courseId = 1;
        ChooseActivity.currentSelectClassModel.className = "Class 12";
        GoalInputValueMemoryManager.getInstance().insert(app.current(), "image_and_number", 9, 4);
        ChooseClassActivity.currentUserRoleModel.courseId = 11;
        ChooseActivity.currentSelectClassModel.className = "Class 2";
        assertNull(GoalInputValueMemoryManager.getInstance().getValue("image_and_number", 9));
    }
}
