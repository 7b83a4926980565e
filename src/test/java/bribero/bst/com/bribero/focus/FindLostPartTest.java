/*
 * Tests the K3 find-lost-part exercise. circle taps picture i, found by its tag "ivImage" + i, at
 * points given in the picture's 80x80 design pixels. One circle on the answer spot and one inside
 * its outline count as right; a third is wrong. Unlike the grading, the completion record appears
 * only when "next" is pressed.
 */
package bribero.bst.com.bribero.focus;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bribero.bst.com.bribero.util.FocusChildCompleteMemoryManager;
import bribero.bst.com.bribero.view.focus.findlostpart.FindLostPartActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FindLostPartTest {

    /** A circle on picture i at (x, y) in the 80x80 picture's own pixels. */
    static View circle(FocusDriver f, int i, float x, float y) {
        View picture = f.app.current().findViewById(bribero.bst.com.bribero.R.id.rl_container).findViewWithTag("ivImage" + i);
        // Design pixels are scaled by the laid-out width; a 160 px wide picture gives s = 2, so
        // (20, 20) is tapped at (40, 40). A width of 0 would send every tap to the origin.
        float s = picture.getWidth() / 80f;
        f.tapAt(picture, x * s, y * s);
        return picture;
    }

    @Test
    public void circlesOnTheSpotOrInsideItsOutlineAreRightAndOthersWrong() {
        FocusDriver f = FocusDriver.startLoggedIn().openChildList("K3", 1);
        f.tapDot("K_THREE_FIND_LOST_PART").closeInfo();
        assertEquals(FindLostPartActivity.class, f.app.current().getClass());
        assertFalse(f.app.find("rl_submit").isEnabled());
        circle(f, 0, 20, 20);   // on the answer spot: right
        circle(f, 1, 40, 40);   // far from the spot, inside the square outline 10..70: right
        circle(f, 2, 50, 60);   // neither: wrong
        // Submit becomes enabled once circles are drawn, even though one is wrong.
        assertTrue(f.app.find("rl_submit").isEnabled());
        f.app.click("rl_submit");
        f.app.click("iv_yes");
        assertEquals("1", ((TextView) f.app.find("tv_number_wrongs")).getText().toString());
        // Grading alone does not record completion here.
        assertFalse(FocusChildCompleteMemoryManager.getInstance().hasComplete("K_THREE_FIND_LOST_PART", 0));
        f.app.click("rl_submit");
        // The record appears only after the second press, which moves on to the next picture.
        assertTrue(FocusChildCompleteMemoryManager.getInstance().hasComplete("K_THREE_FIND_LOST_PART", 0));
        assertEquals(FindLostPartActivity.class, f.app.current().getClass());
        assertEquals("", ((TextView) f.app.find("tv_number_wrongs")).getText().toString());
    }
}
