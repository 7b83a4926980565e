package bribero.bst.com.bribero.focus;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.util.FocusChildCompleteMemoryManager;
import bribero.bst.com.bribero.view.focus.finddbpic.FindDBPicActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FindDBPicTest {

    /** A tap on the top (first) or bottom picture at (x, y) in the 160x160 picture's own pixels. */
    static void tap(FocusDriver f, boolean top, float x, float y) {
        View picture = top
                ? ((ViewGroup) f.app.current().findViewById(R.id.fdbp_pic1)).getChildAt(0)
                : f.app.current().findViewById(R.id.fdbp_pic2);
        float s = picture.getWidth() / 160f;
        f.tapAt(picture, x * s, y * s);
    }

    @Test
    public void tapsOnADifferenceOrInsideItsOutlineCountAndTheLevelIsRecorded() {
        FocusDriver f = FocusDriver.startLoggedIn().openChildList("S1", 1);
        f.tapDot("S_ONE_FIND_DIFFERENCE_BETWEEN_PICTURES").closeInfo();
        assertEquals(FindDBPicActivity.class, f.app.current().getClass());
        assertFalse(f.app.find("rl_submit").isEnabled());
        tap(f, true, 40, 40);      // on difference 1: right
        tap(f, false, 115, 115);   // far from difference 2's point, inside its outline: right
        tap(f, true, 80, 40);      // no difference there: wrong
        tap(f, true, 40, 120);     // a fourth circle is refused (three differences)
        f.app.click("rl_submit");
        f.app.click("iv_yes");
        assertEquals("1", ((TextView) f.app.find("tv_number_wrongs")).getText().toString());
        assertTrue(FocusChildCompleteMemoryManager.getInstance().hasComplete("S_ONE_FIND_DIFFERENCE_BETWEEN_PICTURES", 0));
        f.app.click("rl_submit");
        assertEquals(FindDBPicActivity.class, f.app.current().getClass());
        assertEquals("", ((TextView) f.app.find("tv_number_wrongs")).getText().toString());
    }
}
