/*
 * Tests the S2 find-excess-objects exercise. pick taps a candidate by its design position, scaled
 * to the screen height. Taps are ignored while the target picture shows, and after 10.5 s the
 * timer reads 00:00 and picks count. One right and one wrong pick are graded, the completion is
 * recorded, and "next" opens a fresh exercise.
 */
package bribero.bst.com.bribero.focus;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.util.FocusChildCompleteMemoryManager;
import bribero.bst.com.bribero.util.ScreenUtils;
import bribero.bst.com.bribero.view.focus.findexcessobjects.FindExcessObjectsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FindExcessObjectsTest {

    /** Candidate i sits at design x 40/320/600, y 200 (800x1280 design, scaled by screenH/1280). */
    static void pick(FocusDriver f, int i) {
        // The scale is screenH / 1280.0 in floating point; a 640 px high screen gives s = 0.5, so
        // candidate 1 is tapped at (320 · 0.5 + 5, 200 · 0.5 + 5) = (165, 105).
        double s = ScreenUtils.screenH / 1280.0;
        View board = f.app.current().findViewById(R.id.ct_view);
        // The +5 puts the tap a few pixels inside the candidate's corner instead of on its edge.
        f.tapAt(board, (float) ((40 + 280 * i) * s + 5), (float) (200 * s + 5));
    }

    @Test
    public void afterTheTargetTimeARightAndAWrongPickAreGradedAndTheLevelRecorded() {
        FocusDriver f = FocusDriver.startLoggedIn().openChildList("S2", 0);
        f.tapDot("S_TWO_FIND_EXCESS_OBJECTS").closeInfo();
        assertEquals(FindExcessObjectsActivity.class, f.app.current().getClass());
        // while the target picture shows, taps on the candidates do nothing
        pick(f, 1);
        assertFalse(f.app.find("rl_submit").isEnabled());
        // Waits past the 10 s target time, after which picks count.
        f.app.idle(10500);
        assertEquals("00:00", ((TextView) f.app.find("tv_target_time")).getText().toString());
        pick(f, 1);   // right
        pick(f, 2);   // wrong
        // Any pick enables submit, whether right or wrong.
        assertTrue(f.app.find("rl_submit").isEnabled());
        f.app.click("rl_submit");
        f.app.click("iv_yes");
        assertEquals("1", ((TextView) f.app.find("tv_number_wrongs")).getText().toString());
        assertTrue(FocusChildCompleteMemoryManager.getInstance().hasComplete("S_TWO_FIND_EXCESS_OBJECTS", 0));
        // submit is now "next": the second exercise
        f.app.click("rl_submit");
        assertEquals(FindExcessObjectsActivity.class, f.app.current().getClass());
        // The next exercise starts with an empty wrong count, not "0".
        assertEquals("", ((TextView) f.app.find("tv_number_wrongs")).getText().toString());
    }
}
