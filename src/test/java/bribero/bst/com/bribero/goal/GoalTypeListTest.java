/*
 * Follows a first visit to class 1's goals. GoalPath seeds the login and reaches the hub, which
 * opens the first lesson. Going back shows the goal type list with six types, the first being
 * numbers and the last mental math. The help popup is looked for in every window except the
 * activity's own, by searching each view tree for a PopupHelpAnimationView. Clicking the course
 * button must then show the course concept view.
 */
package bribero.bst.com.bribero.goal;

import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bribero.bst.com.bribero.AppDriver;
import bribero.bst.com.bribero.GoalPath;
import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.view.popuphelp.PopupHelpAnimationView;
import bribero.bst.com.bribero.view.classexample.one.ClassOneStepOneFirstActivity;
import bribero.bst.com.bribero.view.goal.GoalTypeListActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GoalTypeListTest {

    /** First visit to class 1: its lesson opens; back on the list the help popup points at the course button; the course popup opens. */
    @Test
    public void firstVisitOpensLessonThenHelpThenCoursePopup() {
        GoalPath.seedLogin();
        AppDriver app = GoalPath.toHubAbacus(0);
        assertEquals(app.dump(), ClassOneStepOneFirstActivity.class, app.current().getClass());
        app.back();
        // The window lays out again when it comes back to the front (the help popup waits for that layout).
        app.current().getWindow().getDecorView().requestLayout();
        // The 500 ms idle gives the new layout pass and the help popup that waits on it time to
        // run.
        app.idle(500);
        assertEquals(app.dump(), GoalTypeListActivity.class, app.current().getClass());
        GridView grid = (GridView) app.find("gridview");
        assertEquals(6, grid.getAdapter().getCount());
        assertEquals(R.string.goal_type_numbers, grid.getAdapter().getItem(0));
        assertEquals(R.string.goal_type_mental_math, grid.getAdapter().getItem(5));
        boolean help = false;
        for (android.view.View w : app.windows()) {
            // A window that holds android.R.id.content is the activity's own, so only the other
            // windows are searched for the help view.
            help |= w.findViewById(android.R.id.content) == null && hasHelp(w);
        }
        assertTrue(app.dump(), help);
        app.click("iv_goal_course");
        assertTrue(app.dump(), app.find("rl_course_concept").isShown());
    }

    /**
     * Depth-first search that stops at the first PopupHelpAnimationView; a view that is not a
     * ViewGroup ends its branch.
     */
    private static boolean hasHelp(android.view.View v) {
        if (v instanceof PopupHelpAnimationView) {
            return true;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (hasHelp(g.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
