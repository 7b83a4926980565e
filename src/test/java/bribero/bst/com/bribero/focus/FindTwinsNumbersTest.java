/*
 * Exercises the S5 find-twin-numbers activity: tap() clicks grid cells found by their row and
 * column tag in rl_container, and text() reads a TextView by its id name. Each round pairs
 * neighbours, enters a count and submits. The first confirm grades, showing the wrongs and the
 * correct count without recording the level. The second press records level 0 and loads the next
 * exercise. The second round checks that a missed twin counts as a wrong even when the entered
 * count is right.
 */
package bribero.bst.com.bribero.focus;

import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.util.FocusChildCompleteMemoryManager;
import bribero.bst.com.bribero.view.focus.findtwinsnums.FindTwinsNumbersActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FindTwinsNumbersTest {

    static void tap(FocusDriver f, int row, int col) {
        // Tags are ftntag_row_col with 0-based indices, so tap(f, 0, 3) reaches the last cell of
        // the first row; a tag that is not found gives null and performClick fails.
        f.app.current().findViewById(R.id.rl_container).findViewWithTag("ftntag_" + row + "_" + col).performClick();
    }

    static String text(FocusDriver f, String id) {
        return ((TextView) f.app.find(id)).getText().toString();
    }

    @Test
    public void pairedNeighboursAreGradedAndTwinsDoNotSpanRows() {
        FocusDriver f = FocusDriver.startLoggedIn().openChildList("S5", 1);
        f.tapDot("S_FIVE_FIND_TWINGS_NUMBERS").closeInfo();
        assertEquals(FindTwinsNumbersActivity.class, f.app.current().getClass());
        // rows [1 2 5 9] [8 3 7 7]: one twin (1,2); the 9 ending row 1 and the 8 starting row 2 are no pair
        tap(f, 0, 0);
        tap(f, 0, 1);     // 1-2: right
        tap(f, 0, 2);
        tap(f, 0, 3);     // 5-9: wrong
        // Submit turns on once cells are paired, before any count is typed.
        assertTrue(f.app.find("rl_submit").isEnabled());
        ((EditText) f.app.find("et_focus_how_many")).setText("1");
        f.app.click("rl_submit");
        f.app.click("iv_yes");
        // The 5-9 pair is the only wrong, and the correct answer shows the single twin.
        assertEquals("1", text(f, "tv_number_wrongs"));
        assertEquals("1", text(f, "tv_focus_correct_answer"));
        assertFalse(FocusChildCompleteMemoryManager.getInstance().hasComplete("S_FIVE_FIND_TWINGS_NUMBERS", 0));
        // the second press records the level and goes on
        f.app.click("rl_submit");
        assertTrue(FocusChildCompleteMemoryManager.getInstance().hasComplete("S_FIVE_FIND_TWINGS_NUMBERS", 0));
        assertEquals(FindTwinsNumbersActivity.class, f.app.current().getClass());
        assertEquals("", text(f, "tv_number_wrongs"));
        // rows [4 5 2 8] [6 6 1 0]: two twins; the one paired right is no mistake, the missed (1,0) is
        tap(f, 0, 0);
        tap(f, 0, 1);
        ((EditText) f.app.find("et_focus_how_many")).setText("2");
        f.app.click("rl_submit");
        f.app.click("iv_yes");
        assertEquals("2", text(f, "tv_focus_correct_answer"));
        // One wrong: the missed twin. The right pair and the matching count add none.
        assertEquals("1", text(f, "tv_number_wrongs"));
    }
}
