/*
 * Exercises the reasoning game at two levels through views found by tag inside rl_container. At
 * K2, dots are tapped in the last box and one extra tap is undone with rollback. Grading then
 * gives one wrong, and a further submit opens the next board with no wrong count. At K3, pictures
 * are painted with palette colours and graded by colour. Afterwards the right picture shows its
 * circle and the wrong one its cross.
 */
package bribero.bst.com.bribero.focus;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.util.FocusChildCompleteMemoryManager;
import bribero.bst.com.bribero.view.focus.reasoning.ReasoningActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ReasoningTest {

    static View inGame(FocusDriver f, Object tag) {
        // Tags are either strings such as itemCircle_row_col or an Integer palette index, hence
        // the Object parameter; findViewWithTag compares tags with equals.
        return f.app.current().findViewById(R.id.rl_container).findViewWithTag(tag);
    }

    static String wrongs(FocusDriver f) {
        return ((TextView) f.app.find("tv_number_wrongs")).getText().toString();
    }

    @Test
    public void dotsOfTheLastBoxAreGradedPerRowWithoutUndoneDotsAndPaintedPicturesByColour() {
        FocusDriver f = FocusDriver.startLoggedIn().openChildList("K2", 0);
        f.tapDot("K_TWO_REASONING").closeInfo();
        assertEquals(ReasoningActivity.class, f.app.current().getClass());
        inGame(f, "itemCircle_0_4").performClick();   // row 1 wants dot 5: wrong
        inGame(f, "itemCircle_1_3").performClick();   // row 2 wants dot 3: right
        inGame(f, "itemCircle_1_0").performClick();   // an extra dot, undone
        // Rollback takes back the last dot (itemCircle_1_0), leaving one right and one wrong dot
        // to grade.
        f.app.click("iv_rollback");
        assertTrue(f.app.find("rl_submit").isEnabled());
        f.app.click("rl_submit");
        f.app.click("iv_yes");
        assertEquals("1", wrongs(f));
        assertTrue(FocusChildCompleteMemoryManager.getInstance().hasComplete("K_TWO_REASONING", 0));
        f.app.click("rl_submit");
        assertEquals(ReasoningActivity.class, f.app.current().getClass());
        // The new board starts with no wrong count shown.
        assertEquals("", wrongs(f));
        // Leaving the game lets the same driver open the K3 child list next.
        f.app.back();

        // level 2: painted pictures are graded by their colour
        f.openChildList("K3", 0).tapDot("K_THREE_REASONING").closeInfo();
        assertEquals(ReasoningActivity.class, f.app.current().getClass());
        inGame(f, "itemImage_0_2").performClick();    // the first colour c37bd5: right
        // With only one picture painted, submit stays disabled.
        assertFalse(f.app.find("rl_submit").isEnabled());
        // The Integer tag 1 picks a palette entry rather than a picture; the next painted picture
        // takes that colour.
        inGame(f, 1).performClick();                  // the palette's second colour d61f18
        inGame(f, "itemImage_1_1").performClick();    // wants a3cf7f: wrong
        assertTrue(f.app.find("rl_submit").isEnabled());
        f.app.click("rl_submit");
        f.app.click("iv_yes");
        assertEquals("1", wrongs(f));
        // After grading, the circle and cross views share the row_col of the painted picture they
        // mark.
        assertEquals(View.VISIBLE, inGame(f, "circleImg_0_2").getVisibility());
        assertEquals(View.VISIBLE, inGame(f, "crossImg_1_1").getVisibility());
        assertTrue(FocusChildCompleteMemoryManager.getInstance().hasComplete("K_THREE_REASONING", 0));
    }
}
