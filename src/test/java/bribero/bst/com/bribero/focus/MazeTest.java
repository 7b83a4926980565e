/*
 * Plays every maze type from its level's child list and checks that reaching the exit records
 * level 0. Grid mazes go through moveTo(), which turns a cell's screen position into coordinates
 * on the animal layer and sends it a move event. eaten() reads a cell's visibility to tell whether
 * the animal passed over it. Path mazes go through playPath(), which drives the joystick pad and
 * reads the marker's cx or cy field by reflection to see how far it moved. One FocusDriver serves
 * every maze, going back after each so the next child list opens from the same screen.
 */
package bribero.bst.com.bribero.focus;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.util.FocusChildCompleteMemoryManager;
import bribero.bst.com.bribero.view.focus.maze.MazeActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MazeTest {

    /** The finger moves onto the centre of grid cell r_c (tag "MazeIvTag_r_c") on the animal's layer. */
    static void moveTo(FocusDriver f, long[] t, int r, int c) {
        View cell = f.app.current().findViewById(R.id.rl_container).findViewWithTag("MazeIvTag_" + r + "_" + c);
        View layer = f.app.current().findViewById(R.id.maze_animal_view);
        // Subtracting the layer's screen position puts the point in the layer's own coordinates:
        // an 80 px cell at screen (300, 500) on a layer at (100, 200) gives (240, 340).
        int[] at = new int[2], base = new int[2];
        cell.getLocationOnScreen(at);
        layer.getLocationOnScreen(base);
        float x = at[0] - base[0] + cell.getWidth() / 2f, y = at[1] - base[1] + cell.getHeight() / 2f;
        // t[0] is the fixed down time and t[1] a counter raised before each event, so every move
        // carries a later event time than the last.
        layer.dispatchTouchEvent(android.view.MotionEvent.obtain(t[0], t[0] + (++t[1]), android.view.MotionEvent.ACTION_MOVE, x, y, 0));
        f.app.idle(50);
    }

    static boolean eaten(FocusDriver f, int r, int c) {
        // A cell counts as eaten once it is INVISIBLE or GONE.
        return f.app.current().findViewById(R.id.rl_container).findViewWithTag("MazeIvTag_" + r + "_" + c).getVisibility() != View.VISIBLE;
    }

    @Test
    public void theAnimalEatsItsWayFromEntranceToExitWithADetourAndTheLevelIsRecordedInEachGridMaze() {
        FocusDriver f = FocusDriver.startLoggedIn();
        for (String[] w : new String[][]{{"K1", "K_ONE_MAZE"}, {"K2", "K_TWO_MAZE"}, {"S2", "S_TWO_MAZE"}}) {
            playGrid(f, w[0], w[1]);
            f.app.back();
        }
        // the path mazes: the finger on the pad moves the marker along the opaque path only
        for (String[] w : new String[][]{{"S1", "S_ONE_MAZE"}, {"S6", "S_SIX_MAZE"}}) {
            playPath(f, w[0], w[1]);
            f.app.back();
        }
    }

    static float marker(FocusDriver f, String axis) {
        // The field is read by name from the mv_draw_line_sone view, and ReflectionHelpers fails
        // if that view has no such field.
        return org.robolectric.util.ReflectionHelpers.getField(f.app.current().findViewById(R.id.mv_draw_line_sone), axis);
    }

    static void playPath(FocusDriver f, String level, String type) {
        f.openChildList(level, 0).tapDot(type).closeInfo();
        assertEquals(MazeActivity.class, f.app.current().getClass());
        View pad = f.app.current().findViewById(R.id.joystickView);
        long t = android.os.SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 100, 0));
        // The pad is pressed at (100, 100) first, so y0 is the marker's position when the touch
        // begins.
        float y0 = marker(f, "cy");
        pad.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1, android.view.MotionEvent.ACTION_MOVE, 100, 60, 0));
        // The finger went 40 px up, and the marker must have risen less than that.
        assertTrue("the marker stops at the wall", marker(f, "cy") > y0 - 40);
        // Moving the finger down by as much as the marker rose puts it back at the marker's start
        // height: if the marker rose 15 px, y = 60 + 15 = 75.
        float x = 100, y = 60 + (y0 - marker(f, "cy"));   // back down to the middle of the path
        pad.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1, android.view.MotionEvent.ACTION_MOVE, x, y, 0));
        // Steps right 10 px at a time until the level is recorded or 98 moves are sent (i from 2
        // to 99), with 20 ms of idle time after each.
        for (int i = 2; i < 100 && !FocusChildCompleteMemoryManager.getInstance().hasComplete(type, 0); i++) {
            x += 10;
            pad.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i, android.view.MotionEvent.ACTION_MOVE, x, y, 0));
            f.app.idle(20);
        }
        // The up event uses time t + 101, later than any move the loop can send.
        pad.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 101, android.view.MotionEvent.ACTION_UP, x, y, 0));
        f.app.idle(100);
        assertTrue(type, FocusChildCompleteMemoryManager.getInstance().hasComplete(type, 0));
        f.app.find("tv_time");
    }

    static void playGrid(FocusDriver f, String level, String type) {
        f.openChildList(level, 0).tapDot(type).closeInfo();
        assertEquals(MazeActivity.class, f.app.current().getClass());
        // t is an array so that moveTo can advance the event-time counter in t[1] across calls.
        long[] t = {android.os.SystemClock.uptimeMillis(), 0};
        moveTo(f, t, 0, 0);     // the entrance cell
        assertTrue(eaten(f, 0, 0));
        moveTo(f, t, 0, 2);     // a rock: not walkable
        assertFalse(eaten(f, 0, 2));
        moveTo(f, t, 0, 1);     // a detour onto an apple off the answer path (a wrong)
        moveTo(f, t, 1, 1);
        moveTo(f, t, 2, 1);
        // The detour off the answer path does not finish the maze.
        assertFalse(FocusChildCompleteMemoryManager.getInstance().hasComplete(type, 0));
        moveTo(f, t, 2, 2);     // the exit cell
        assertTrue(eaten(f, 2, 2));
        assertTrue(FocusChildCompleteMemoryManager.getInstance().hasComplete(type, 0));
        f.app.find("tv_time");
        // The time dialog's next button keeps MazeActivity open for the maze's next exercise.
        f.app.click("iv_next");
        assertEquals(MazeActivity.class, f.app.current().getClass());
    }
}
