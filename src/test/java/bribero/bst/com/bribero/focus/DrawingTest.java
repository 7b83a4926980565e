/*
 * Tests the K3 drawing exercise from colour choice to the answer panel. The pencil arrow opens the
 * colour picker and a tile sets the paint colour on HandPaintView. A stroke is drawn, undone, and
 * drawn again. After the submit is confirmed, the test checks the answer panel, its two images and
 * the completion record, and "next" hides the panel again.
 */
package bribero.bst.com.bribero.focus;

import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.util.FocusChildCompleteMemoryManager;
import bribero.bst.com.bribero.view.HandPaintView;
import bribero.bst.com.bribero.view.focus.drawing.DrawingActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DrawingTest {

    /**
     * A short diagonal from (2, 2) to (10, 10) in the view's own pixels, sent as DOWN, MOVE and UP
     * with rising times, then an idle so the view and activity can react.
     */
    static void stroke(FocusDriver f, View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 10, 0));
        f.app.idle(100);
    }

    @Test
    public void aStrokeInAPickedColourCanBeUndoneAndTheSubmittedDrawingIsShownBesideTheSample() {
        FocusDriver f = FocusDriver.startLoggedIn().openChildList("K3", 1);
        f.tapDot("K_THREE_DRAWING").closeInfo();
        assertEquals(DrawingActivity.class, f.app.current().getClass());
        // The view is cast so the test can read its paint colour and undo history directly.
        HandPaintView paint = (HandPaintView) f.app.current().findViewById(R.id.drawing_handpaint);
        // the pencil's arrow opens the picker; the first tile is the first colour
        f.app.click("iv_pencil_arrow");
        assertEquals(View.VISIBLE, f.app.find("rl_select_pencil").getVisibility());
        // The tile is found by id and clicked with performClick, rather than through the helper
        // that takes an id name.
        f.app.current().findViewById(Integer.parseInt("201540011")).performClick();
        assertEquals(Color.parseColor("#c74376"), paint.getPaintColor());
        stroke(f, paint);
        // A stroke hides the picker as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, f.app.find("rl_select_pencil").getVisibility());
        assertTrue(f.app.find("iv_rollback").isEnabled());
        f.app.click("iv_rollback");
        // With its only stroke undone, the view has no history and the undo button turns disabled.
        assertFalse(paint.hasBack());
        assertFalse(f.app.find("iv_rollback").isEnabled());
        stroke(f, paint);
        f.app.click("rl_submit");
        f.app.click("iv_yes");
        assertEquals(View.VISIBLE, f.app.find("ll_answer").getVisibility());
        // The drawing container is removed from layout while the answer panel shows.
        assertEquals(View.GONE, f.app.find("rl_container").getVisibility());
        assertNotNull(((ImageView) f.app.find("iv_your_answer")).getDrawable());
        assertNotNull(((ImageView) f.app.find("iv_refrerence")).getDrawable());
        // Index 0 is the first picture of the level.
        assertTrue(FocusChildCompleteMemoryManager.getInstance().hasComplete("K_THREE_DRAWING", 0));
        f.app.click("rl_submit");   // now "next": the second picture
        assertEquals(View.GONE, f.app.find("ll_answer").getVisibility());
    }
}
