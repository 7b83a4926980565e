/*
 * Plays the first K1 pairing board with synthetic taps on the board view. One mismatched pair must
 * raise a popup that a tap removes again. The loops then join matching tiles column by column. The
 * test then checks that level 0 is recorded and the time dialog is present. The last Countly event
 * must carry the user, one wrong try, accuracy 0.75, the level and subkey 1. Moving to the second
 * board must not add another event.
 */
package bribero.bst.com.bribero.focus;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.util.FocusChildCompleteMemoryManager;
import bribero.bst.com.bribero.view.focus.paring.ParingActivity;
import ly.count.android.sdk.Countly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ParingTest {

    /** A tap on the 4x4 board: tiles are 40 px with 40 px gaps (paring_icon*.png on paring_box.png). */
    static void tapTile(FocusDriver f, int row, int col) {
        View board = f.app.current().findViewById(R.id.paringView);
        // The point is the tile centre, half of a 40 px tile in from its corner: row 1, column 2
        // gives x = 2*80+20 = 180 and y = 1*80+20 = 100.
        float x = col * 80 + 20, y = row * 80 + 20;
        long t = SystemClock.uptimeMillis();
        // DOWN and UP fall on the same point 10 ms apart, forming a tap; the 100 ms idle lets
        // queued UI work run before the next tap.
        board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        f.app.idle(100);
    }

    @Test
    public void pairsJoinedAfterAWrongPairCompleteTheBoardRecordTheEventAndTheLevel() throws Exception {
        FocusDriver f = FocusDriver.startLoggedIn().openChildList("K1", 0);
        f.tapDot("K_ONE_PARING").closeInfo();
        assertEquals(ParingActivity.class, f.app.current().getClass());
        // a wrong pair: different pictures -> the wrong popup
        int shown = f.app.windows().size();
        tapTile(f, 0, 0);
        tapTile(f, 0, 1);
        assertEquals(f.app.dump(), shown + 1, f.app.windows().size());
        f.tapTopPopup();
        assertEquals(shown, f.app.windows().size());
        // the right pairs: rows 0/1 and rows 2/3 hold the same pictures column by column
        for (int r = 0; r < 4; r += 2) {
            for (int c = 0; c < 4; c++) {
                tapTile(f, r, c);
                tapTile(f, r + 1, c);
                // The 1500 ms idle after each pair lets delayed work from the match finish before
                // the next pair is tapped.
                f.app.idle(1500);
            }
        }
        // the end: completion, the time dialog and the Countly event
        assertTrue(FocusChildCompleteMemoryManager.getInstance().hasComplete("K_ONE_PARING", 0));
        // tv_time is looked up only to show that the time dialog is on screen; its text is not
        // checked.
        f.app.find("tv_time");
        // The newest event on the shared Countly instance is the one the finished board recorded.
        Countly.Event e = Countly.sharedInstance().events.get(Countly.sharedInstance().events.size() - 1);
        assertEquals("K_ONE_PARING", e.key);
        assertEquals(FocusDriver.USER_ID, e.segmentation.get("stuid"));
        assertEquals(1, e.extra.getJSONObject("data").getInt("wrongtimes"));
        // accuracy = (size - wrongs) / size with size = iconarray.length / 2 (ParingView.getSize): (4 - 1) / 4
        assertEquals(0.75, e.extra.getJSONObject("data").getDouble("accuracy"), 1e-9);
        assertEquals("K1", e.extra.getString("level"));
        assertEquals(1, e.extra.getInt("subkey"));
        // Only index 0 is recorded for this board, so level 1 must still be incomplete.
        assertFalse(FocusChildCompleteMemoryManager.getInstance().hasComplete("K_ONE_PARING", 1));
        f.app.click("iv_next");   // the second board
        assertEquals(ParingActivity.class, f.app.current().getClass());
        assertEquals(1, Countly.sharedInstance().events.size());
    }
}
