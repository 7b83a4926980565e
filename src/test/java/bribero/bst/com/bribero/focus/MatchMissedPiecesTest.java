/*
 * Checks the S5 match-missed-pieces exercise by dragging box pieces into the picture's holes with
 * FocusDriver.drag, which calls the hole's drag listener directly with a drop and a drag-ended
 * event. Pieces are found under ll_box by their image file name tag, and holes by numeric id. The
 * test checks that submit turns on only once both holes are filled and that a wrong piece stays in
 * its hole. It checks that the first confirm shows one wrong without recording level 0, and that
 * the second submit press records it and loads a fresh exercise.
 */
package bribero.bst.com.bribero.focus;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.util.FocusChildCompleteMemoryManager;
import bribero.bst.com.bribero.view.focus.FocusChildListActivity;
import bribero.bst.com.bribero.view.focus.matchmissedpieces.MatchMPActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MatchMissedPiecesTest {

    /** The box piece showing this image (pieces are tagged with their file name). */
    static View piece(FocusDriver f, String name) {
        // findViewWithTag compares tags with equals, so the name must match exactly, including the
        // extension.
        return f.app.current().findViewById(R.id.ll_box).findViewWithTag(name);
    }

    /** Hole i of the picture (id "2015200"+i). */
    static View hole(FocusDriver f, int i) {
        // i = 0 gives id 20152000; Integer.valueOf parses the decimal string.
        return f.app.current().findViewById(Integer.valueOf("2015200" + i));
    }

    @Test
    public void piecesDroppedInTheHolesAreGradedAndTheSecondSubmitRecordsTheLevel() {
        FocusDriver f = FocusDriver.startLoggedIn().openChildList("S5", 0);
        f.tapDot("S_FIVE_MATCH_MISSED_PIECES").closeInfo();
        assertEquals(MatchMPActivity.class, f.app.current().getClass());
        f.drag(piece(f, "mmp_a.png"), hole(f, 0));   // right
        assertFalse(f.app.find("rl_submit").isEnabled());
        f.drag(piece(f, "mmp_c.png"), hole(f, 1));   // wrong: hole 1 wants mmp_b
        // The dropped piece's view sits as the hole's first child, so a wrong piece is kept, not
        // rejected.
        assertEquals("mmp_c.png", ((ViewGroup) hole(f, 1)).getChildAt(0).getTag());
        assertTrue(f.app.find("rl_submit").isEnabled());
        f.app.click("rl_submit");
        f.app.click("iv_yes");
        assertEquals("1", ((TextView) f.app.find("tv_number_wrongs")).getText().toString());
        assertFalse(FocusChildCompleteMemoryManager.getInstance().hasComplete("S_FIVE_MATCH_MISSED_PIECES", 0));
        f.app.click("rl_submit");    // the second press records the level and goes on
        assertTrue(FocusChildCompleteMemoryManager.getInstance().hasComplete("S_FIVE_MATCH_MISSED_PIECES", 0));
        assertEquals(MatchMPActivity.class, f.app.current().getClass());
        assertEquals("", ((TextView) f.app.find("tv_number_wrongs")).getText().toString());
    }
}
