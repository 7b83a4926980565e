/*
 * Tests the S1 connect-dots exercise by sending synthetic finger strokes to connectDotsView. It
 * checks that one right line enables submit and that undo removes only the latest line. After the
 * popup is confirmed, the board is hidden, the answer is shown and the wrong count is read.
 * Pressing "next" then brings the second board with its count reset.
 */
package bribero.bst.com.bribero.focus;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bribero.bst.com.bribero.util.FocusChildCompleteMemoryManager;
import bribero.bst.com.bribero.view.focus.connectdots.ConnectDotsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ConnectDotsTest {

    /** One finger stroke from dot to dot (board pixels). */
    static void line(FocusDriver f, float... xy) {
        View board = f.app.find("connectDotsView");
        // Every event in the stroke shares this down time, and each later event gets a later event
        // time so the gesture arrives in order.
        long t = SystemClock.uptimeMillis();
        board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        // Arguments are read in x,y pairs: the first pair is the DOWN and each later pair a MOVE;
        // for (20, 20, 180, 20) there is one MOVE at t + 2 to (180, 20). An odd count would index
        // past the array.
        for (int i = 2; i < xy.length; i += 2) {
            board.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
        }
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1], 0));
        // Lets work posted by the view run before the next assertion.
        f.app.idle(100);
    }

    @Test
    public void linesBetweenNeighbouringDotsAreRightAndTheDrawingIsShownBesideTheReference() {
        FocusDriver f = FocusDriver.startLoggedIn().openChildList("S1", 1);
        f.tapDot("S_ONE_CONNECT_DOTS").closeInfo();
        assertEquals(ConnectDotsActivity.class, f.app.current().getClass());
        assertFalse(f.app.find("rl_submit").isEnabled());
        line(f, 20, 20, 180, 20);     // dot 1 to dot 2: right
        assertTrue(f.app.find("rl_submit").isEnabled());
        line(f, 20, 20, 180, 180);    // dot 1 to dot 3: wrong
        line(f, 180, 20, 180, 180);   // dot 2 to dot 3, undone
        // Undo drops the dot 2 to dot 3 line, which leaves the wrong dot 1 to dot 3 line in place,
        // so the count below is 1.
        f.app.click("iv_rollback");
        f.app.click("rl_submit");
        f.app.click("iv_yes");
        assertEquals("1", ((TextView) f.app.find("tv_number_wrongs")).getText().toString());
        assertEquals(View.VISIBLE, f.app.find("rl_answer").getVisibility());
        // The answer panel replaces the drawing board rather than sitting over it.
        assertEquals(View.GONE, f.app.find("connectDotsView").getVisibility());
        assertTrue(FocusChildCompleteMemoryManager.getInstance().hasComplete("S_ONE_CONNECT_DOTS", 0));
        f.app.click("rl_submit");   // now "next": the second board
        assertEquals(View.GONE, f.app.find("rl_answer").getVisibility());
        assertEquals("0", ((TextView) f.app.find("tv_number_wrongs")).getText().toString());
    }
}
