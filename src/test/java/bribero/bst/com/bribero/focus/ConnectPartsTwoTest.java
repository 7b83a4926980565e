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
import bribero.bst.com.bribero.view.focus.connectparts.ConnectPartTypeTwoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ConnectPartsTwoTest {

    /**
     * A line in half-picture board n (after the frame image) from the left part in row to the right part in row2.
     * With 20 px parts a part's centre is at x 10 + 120 col, y 10 + 50 row.
     */
    static void join(FocusDriver f, int board, int row, int row2) {
        View v = ((ViewGroup) f.app.find("connectTypeTwoPareView")).getChildAt(1 + board);
        assertTrue(v instanceof ConnectPartTypeTwoView);
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10 + 50 * row, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 130, 10 + 50 * row2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 130, 10 + 50 * row2, 0));
        f.app.idle(50);
    }

    @Test
    public void eachLeftHalfWantsItsOtherHalfAndAnUndoneLineFreesItsParts() {
        FocusDriver f = FocusDriver.startLoggedIn().openChildList("K2", 1);
        f.tapDot("K_TWO_CONNECT_PARTS").closeInfo();
        assertTrue(f.app.find("connectTypeTwoPareView").isShown());
        // boards (part numbers, left | right): 0 3 / 2 5 / 4 1 and 6 9 / 8 11 / 10 7; part n goes with n + 1
        join(f, 0, 0, 0);   // 0 to 3: wrong, then undone
        f.app.click("iv_rollback");
        for (int r = 0; r < 3; r++) {
            join(f, 0, r, (r + 2) % 3);   // right
        }
        join(f, 1, 0, 0);   // 6 to 9: wrong
        join(f, 1, 1, 2);   // 8 to 7: wrong
        join(f, 1, 2, 1);   // 10 to 11: right; every part joined, the submit popup
        f.app.click("iv_submit_now");
        assertEquals("2", ((TextView) f.app.find("tv_number_wrongs")).getText().toString());
        assertTrue(FocusChildCompleteMemoryManager.getInstance().hasComplete("K_TWO_CONNECT_PARTS", 0));
    }
}
