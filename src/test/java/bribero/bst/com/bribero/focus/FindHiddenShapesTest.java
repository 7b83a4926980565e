package bribero.bst.com.bribero.focus;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.util.FocusChildCompleteMemoryManager;
import bribero.bst.com.bribero.view.focus.findhiddenshapes.FindHiddenShapesActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FindHiddenShapesTest {

    /** A single tap on the box of row r, column c (tag "fhstag_r_c"); it counts once the double-tap time is over. */
    static void tapBox(FocusDriver f, int r, int c) {
        View box = f.app.current().findViewById(R.id.rl_container).findViewWithTag("fhstag_" + r + "_" + c);
        assertTrue("box laid out on this 960 px wide screen", box.getWidth() > 0);
        f.tapAt(box, 2, 2);
        f.app.idle(400);
    }

    static String text(FocusDriver f, String id) {
        return ((TextView) f.app.find(id)).getText().toString();
    }

    @Test
    public void boxesTappedAndTheCountWrittenAreGradedAndTheLevelRecorded() {
        FocusDriver f = FocusDriver.startLoggedIn().openChildList("S5", 0);
        f.tapDot("S_FIVE_FIND_HIDDEN_SHAPES").closeInfo();
        assertEquals(FindHiddenShapesActivity.class, f.app.current().getClass());
        tapBox(f, 0, 1);   // row 1 hides one in column 2: right
        tapBox(f, 1, 2);   // row 2 hides none: wrong
        assertTrue(f.app.find("rl_submit").isEnabled());
        f.app.type("et_focus_how_many", "2");
        f.app.click("rl_submit");
        f.app.click("iv_yes");
        assertEquals("1", text(f, "tv_number_wrongs"));
        assertEquals("2", text(f, "tv_focus_correct_answer"));
        assertTrue(FocusChildCompleteMemoryManager.getInstance().hasComplete("S_FIVE_FIND_HIDDEN_SHAPES", 0));
        f.app.click("rl_submit");   // "next"
        assertEquals(FindHiddenShapesActivity.class, f.app.current().getClass());
        assertEquals("", text(f, "tv_number_wrongs"));
        // the count field of the next exercise is open and empty for a new count
        assertTrue(f.app.find("et_focus_how_many").isEnabled());
        assertEquals("", text(f, "et_focus_how_many"));
    }
}
