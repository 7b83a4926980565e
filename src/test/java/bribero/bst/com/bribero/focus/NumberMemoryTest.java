/*
 * Drives the number-memory game from the S2 child list under Robolectric. It checks that
 * cancelling the confirm dialog leaves the typed box editable and level 0 incomplete, while
 * confirming locks the box, keeps its text and records the level. The same submit button is
 * pressed three times: twice to open the confirm dialog, and once after confirmation to go back to
 * the child list.
 */
package bribero.bst.com.bribero.focus;

import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.util.FocusChildCompleteMemoryManager;
import bribero.bst.com.bribero.view.focus.FocusChildListActivity;
import bribero.bst.com.bribero.view.focus.numbermemory.NumberMemoryActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NumberMemoryTest {

    @Test
    public void typedNumbersAreFrozenOnConfirmAndTheLevelRecorded() {
        FocusDriver f = FocusDriver.startLoggedIn().openChildList("S2", 1);
        f.tapDot("S_TWO_NUMBER_MEMORY").closeInfo();
        assertEquals(NumberMemoryActivity.class, f.app.current().getClass());
        ViewGroup grid = (ViewGroup) f.app.current().findViewById(R.id.numberMemoryLayout);
        // The grid holds 13 children; only the first is typed into, through its second child,
        // which is an EditText.
        assertEquals(13, grid.getChildCount());
        EditText first = (EditText) ((ViewGroup) grid.getChildAt(0)).getChildAt(1);
        first.setText("7");
        f.app.click("rl_submit");
        f.app.click("iv_no");             // cancelled: still open for input
        assertTrue(first.isEnabled());
        // Completion is checked straight after iv_no, so a cancelled dialog must not record level
        // 0.
        assertFalse(FocusChildCompleteMemoryManager.getInstance().hasComplete("S_TWO_NUMBER_MEMORY", 0));
        f.app.click("rl_submit");
        f.app.click("iv_yes");
        assertFalse(first.isEnabled());
        assertEquals("7", first.getText().toString());
        assertTrue(FocusChildCompleteMemoryManager.getInstance().hasComplete("S_TWO_NUMBER_MEMORY", 0));
        f.app.click("rl_submit");
        // The 300 ms idle lets the move back to the child list finish before the current activity
        // is read.
        f.app.idle(300);
        assertEquals(FocusChildListActivity.class, f.app.current().getClass());
    }
}
