/*
 * Checks the S3 picture-memory game after the target pictures are hidden. Each picture is redrawn
 * with one synthetic stroke through its dots. Grading must count exactly one wrong picture and
 * record level 0. The child helper picks a view of a given class and id straight from the display
 * layout. The stroke helper turns picture-unit points into one DOWN, MOVE, UP gesture scaled by
 * the layout's drawScale. Submit stays disabled after the first picture and becomes enabled after
 * the second.
 */
package bribero.bst.com.bribero.focus;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bribero.bst.com.bribero.util.FocusChildCompleteMemoryManager;
import bribero.bst.com.bribero.view.focus.picturememory.PictureMemoryActivity;
import bribero.bst.com.bribero.view.focus.picturememory.PictureMemoryDisplayLayout;
import bribero.bst.com.bribero.view.focus.picturememory.PictureMemoryDrawLineView;
import bribero.bst.com.bribero.view.focus.picturememory.PictureMemorySelectView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PictureMemoryTest {

    /**
     * Scans only the layout's direct children and matches class and id together; if nothing
     * matches, the test fails with an AssertionError naming the class and the id.
     */
    static View child(ViewGroup layout, Class<?> type, int id) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            View c = layout.getChildAt(i);
            if (type.isInstance(c) && c.getId() == id) {
                return c;
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " " + id);
    }

    /** One stroke through the given dots (picture units, "x,y" pairs). */
    static void stroke(FocusDriver f, PictureMemoryDisplayLayout layout, View board, int... xy) {
        // drawScale turns picture units into view pixels: with a scale of 10, the dot (14, 8) is
        // touched at (140, 80).
        float s = layout.drawScale;
        long t = SystemClock.uptimeMillis();
        board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xy[0] * s, xy[1] * s, 0));
        // Every pair after the first becomes a MOVE, with the index stepping by 2 over the x,y
        // values; the event time t + i only needs to rise.
        for (int i = 2; i < xy.length; i += 2) {
            board.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, xy[i] * s, xy[i + 1] * s, 0));
        }
        // The UP lands on the last pair, so the gesture ends on the final dot.
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, xy[xy.length - 2] * s, xy[xy.length - 1] * s, 0));
        f.app.idle(50);
    }

    @Test
    public void afterTheTargetTimeEachPictureIsRedrawnAndOnlyDotsJoinedInOrderAreRight() {
        FocusDriver f = FocusDriver.startLoggedIn().openChildList("S3", 0);
        f.tapDot("S_THREE_PICTURE_MEMORY").closeInfo();
        assertEquals(PictureMemoryActivity.class, f.app.current().getClass());
        f.app.idle(11000);   // the two pictures show for 10 s, then shrink into the picker
        assertEquals(View.INVISIBLE, f.app.find("rl_target_area").getVisibility());
        PictureMemoryDisplayLayout layout = (PictureMemoryDisplayLayout) f.app.find("picture_memory_layout");
        // picture 1: its seven dots joined in order: right
        stroke(f, layout, child(layout, PictureMemoryDrawLineView.class, 0), 2, 2, 8, 2, 14, 2, 14, 8, 8, 8, 2, 8, 2, 14);
        assertFalse(f.app.find("rl_submit").isEnabled());
        // picture 2: the first dot joined to the third: wrong
        child(layout, PictureMemorySelectView.class, 1).performClick();
        stroke(f, layout, child(layout, PictureMemoryDrawLineView.class, 1), 2, 14, 2, 2, 2, 8, 8, 2, 8, 8, 14, 8, 14, 14);
        assertTrue(f.app.find("rl_submit").isEnabled());
        f.app.click("rl_submit");
        f.app.click("iv_yes");
        // Only the second picture is wrong, so the wrong count reads 1.
        assertEquals("1", ((TextView) f.app.find("tv_number_wrongs")).getText().toString());
        assertTrue(FocusChildCompleteMemoryManager.getInstance().hasComplete("S_THREE_PICTURE_MEMORY", 0));
    }
}
