package bribero.bst.com.bribero.focus;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bribero.bst.com.bribero.util.FocusChildCompleteMemoryManager;
import bribero.bst.com.bribero.view.focus.connectparts.ConnectPartsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ConnectPartsTest {

    /**
     * A line from the part in (row, col) to the part in (row2, col + 1). With 20 px parts, 20 px numbers and the
     * view's margins, a part's centre is at x 50 + 98 col, y 10 + 40 row.
     */
    static void join(FocusDriver f, int row, int col, int row2) {
        View board = f.app.find("connectPareView");
        long t = SystemClock.uptimeMillis();
        board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50 + 98 * col, 10 + 40 * row, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50 + 98 * (col + 1), 10 + 40 * row2, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50 + 98 * (col + 1), 10 + 40 * row2, 0));
        f.app.idle(50);
    }

    /**
     * Joins every part of the first picture but the last line (the part in row 5, column 1 to row 4), two lines
     * wrong. grid (part numbers): 0 4 8 / 3 7 11 / 6 10 14 / 9 13 17 / 12 16 2 / 15 1 5; part n goes on to n + 1.
     */
    static void joinAllButOne(FocusDriver f) {
        join(f, 0, 0, 0);   // 0 to 4: wrong
        join(f, 1, 0, 5);   // 3 to 1: wrong
        for (int r = 2; r < 6; r++) {
            join(f, r, 0, (r + 5) % 6);   // right
        }
        for (int r = 0; r < 5; r++) {
            join(f, r, 1, (r + 5) % 6);   // right
        }
    }

    @Test
    public void aLineIsRightWhenItJoinsConsecutivePartsAndTheLastLineOffersTheSubmit() {
        FocusDriver f = FocusDriver.startLoggedIn().openChildList("K1", 0);
        f.tapDot("K_ONE_CONNECT_PARTS").closeInfo();
        assertEquals(ConnectPartsActivity.class, f.app.current().getClass());
        joinAllButOne(f);
        assertFalse(f.app.find("rl_submit").isEnabled());
        join(f, 5, 1, 4);   // every part joined: the submit popup
        f.app.click("iv_submit_now");
        assertEquals("2", ((TextView) f.app.find("tv_number_wrongs")).getText().toString());
        assertTrue(FocusChildCompleteMemoryManager.getInstance().hasComplete("K_ONE_CONNECT_PARTS", 0));
        f.app.click("rl_submit");   // now "next": the second picture, nothing joined
        assertEquals("0", ((TextView) f.app.find("tv_number_wrongs")).getText().toString());
        assertFalse(f.app.find("rl_submit").isEnabled());
    }
}
