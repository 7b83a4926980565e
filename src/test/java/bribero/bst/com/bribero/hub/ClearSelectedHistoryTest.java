/*
 * Seeds progress for two classes of course 11 for the same user and opens the clear history
 * screen. Only class 1 is checked before clearing the selection. The test then checks that class
 * 1's goal row, focus row and page number are gone while class 2's remain.
 */
package bribero.bst.com.bribero.hub;

import android.view.ViewGroup;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bribero.bst.com.bribero.AppDriver;

import static org.junit.Assert.assertEquals;

/** Teacher flavour: clearing one class of course 11 leaves the user's other class. */
@RunWith(RobolectricTestRunner.class)
public class ClearSelectedHistoryTest {

    @BeforeClass
    public static void teacher() {
        System.setProperty("bribero.applicationId", "bribero.bst.com.teacher");
    }

    @Test
    public void clearSelectedRemovesOnlyTheCheckedClass() {
        // ClearHistoryTest.progress gives each class one goal row, one focus row and page 4 in
        // course 11.
        ClearHistoryTest.progress("ann.lee", 1);
        ClearHistoryTest.progress("ann.lee", 2);
        HubLogin.seed("ann.lee", "1");
        AppDriver app = new AppDriver().start().idle(100).click("iv_setting").click("tv_clear_history");
        // the course row opens its classes; class 1's checkbox
        app.click("iv_open_status");
        // Opening the course row must show two child rows, one for each seeded class.
        ViewGroup classes = (ViewGroup) app.find("ll_child");
        assertEquals(2, classes.getChildCount());
        // The first child row is taken as class 1; the assertions that follow confirm that only
        // class 1 was cleared.
        classes.getChildAt(0).findViewById(bribero.bst.com.bribero.R.id.iv_checkbox).performClick();
        HubLogin.waitUntilGone(app.click("iv_clear_selected"), "iv_clear_selected");

        assertEquals(0, ClearHistoryTest.rows("abacus_goal_complete_data", "ann.lee", " and class_index=1"));
        assertEquals(0, ClearHistoryTest.rows("complete_data", "ann.lee", " and class_index=1"));
        assertEquals(0, ClearHistoryTest.page("ann.lee", 1));
        assertEquals(1, ClearHistoryTest.rows("abacus_goal_complete_data", "ann.lee", " and class_index=2"));
        assertEquals(1, ClearHistoryTest.rows("complete_data", "ann.lee", " and class_index=2"));
        assertEquals(4, ClearHistoryTest.page("ann.lee", 2));
    }
}
