/*
 * Plays the S6 find-the-word exercise with synthetic swipes over the letter grid and checks when
 * completion is recorded. swipe() turns grid cells into touch coordinates, sends a down, move and
 * up sequence straight to the grid view, then lets the looper run for 100 ms. The test checks that
 * right, wrong and repeated words open no new window. It checks that only the last word found
 * records level 0, and that the time dialog's next opens a second exercise whose two words record
 * level 1.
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
import bribero.bst.com.bribero.view.focus.findtheword.FindTheWordActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FindTheWordTest {

    /** A swipe over the 4x4 letter grid from cell (r1,c1) to cell (r2,c2); cells are square with 3 px gaps. */
    static void swipe(FocusDriver f, int r1, int c1, int r2, int c2) {
        View grid = f.app.current().findViewById(R.id.findTheWordView);
        // Four cells and three 3 px gaps fill the width, so a 409 px grid gives cells of (409 - 9)
        // / 4 = 100 px, and cell (r, c) is centred at (c * 103 + 50, r * 103 + 50).
        float cell = (grid.getWidth() - 9) / 4f;
        long t = SystemClock.uptimeMillis();
        // All three events share the down time t and have rising event times, so the view sees one
        // gesture; the move jumps straight to the end cell with no points in between.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, c1 * (cell + 3) + cell / 2, r1 * (cell + 3) + cell / 2, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, c2 * (cell + 3) + cell / 2, r2 * (cell + 3) + cell / 2, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, c2 * (cell + 3) + cell / 2, r2 * (cell + 3) + cell / 2, 0));
        f.app.idle(100);
    }

    @Test
    public void swipingEveryWordEndsTheExerciseAndRecordsIt() {
        FocusDriver f = FocusDriver.startLoggedIn().openChildList("S6", 1);
        f.tapDot("S_SIX_FIND_THE_WORD").closeInfo();
        assertEquals(FindTheWordActivity.class, f.app.current().getClass());
        // The window count before any swipe is the baseline; any popup or dialog opened by the
        // swipes below would raise it.
        int shown = f.app.windows().size();
        swipe(f, 0, 2, 0, 0);     // CAT, backwards: right
        swipe(f, 2, 0, 2, 2);     // QWE: wrong
        swipe(f, 0, 0, 0, 2);     // CAT again: already found
        assertEquals(shown, f.app.windows().size());
        assertFalse(FocusChildCompleteMemoryManager.getInstance().hasComplete("S_SIX_FIND_THE_WORD", 0));
        swipe(f, 1, 0, 1, 2);     // DOG: the last word
        assertTrue(FocusChildCompleteMemoryManager.getInstance().hasComplete("S_SIX_FIND_THE_WORD", 0));
        f.app.click("iv_next");   // the time dialog's next: the second exercise
        assertEquals(FindTheWordActivity.class, f.app.current().getClass());
        swipe(f, 0, 1, 2, 1);     // SUN, down a column
        swipe(f, 3, 0, 3, 2);     // PEN
        assertTrue(FocusChildCompleteMemoryManager.getInstance().hasComplete("S_SIX_FIND_THE_WORD", 1));
    }
}
