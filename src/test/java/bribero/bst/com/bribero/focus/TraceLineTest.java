/*
 * Checks the K2 trace-line game on board index 1. A stroke from the first left point to the first
 * right point is graded right, and the reverse wrong. Both are kept in order in the view's paths
 * list. After confirming, level 0 is recorded and the answer area appears, cropped from the
 * 800-wide drawing and scaled to the background's width. A further submit sends a Countly event
 * with the level and playtimes 1, hides the answer and empties paths for the second line.
 */
package bribero.bst.com.bribero.focus;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.util.FocusChildCompleteMemoryManager;
import bribero.bst.com.bribero.view.TraceLineView;
import bribero.bst.com.bribero.view.focus.traceline.TraceLineActivity;
import bribero.bst.com.bribero.view.focus.traceline.TraceLineModel;
import bribero.bst.com.bribero.view.focus.traceline.TraceLinePathModel;
import bribero.bst.com.bribero.view.focus.traceline.TraceLinePointModel;
import ly.count.android.sdk.Countly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TraceLineTest {

    /**
     * Three events make one stroke: DOWN at the start, one MOVE at the midpoint and UP at the end;
     * from (100, 200) to (300, 400) the MOVE is at (200, 300).
     */
    static void stroke(FocusDriver f, TraceLineView v, TraceLinePointModel from, TraceLinePointModel to) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from.x, from.y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (from.x + to.x) / 2f, (from.y + to.y) / 2f, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, to.x, to.y, 0));
        f.app.idle(50);
    }

    @Test
    public void aStrokeFromStartToEndIsRightTheReverseWrongAndSubmitRecordsTheLevel() throws Exception {
        FocusDriver f = FocusDriver.startLoggedIn().openChildList("K2", 1);
        f.tapDot("K_TWO_TRACE_LINE").closeInfo();
        assertEquals(TraceLineActivity.class, f.app.current().getClass());
        TraceLineView v = (TraceLineView) f.app.current().findViewById(R.id.handpaintview);
        // The points come from the view's own lists, so the strokes need no fixed pixel positions.
        TraceLinePointModel start = v.leftPoints.get(0);
        TraceLinePointModel end = v.rightPoints.get(0);
        stroke(f, v, start, end);   // right
        stroke(f, v, end, start);   // backwards: wrong
        // paths is read by reflection and holds one entry per stroke, in the order drawn.
        List<TraceLinePathModel> paths = ReflectionHelpers.getField(v, "paths");
        assertEquals(2, paths.size());
        assertTrue(paths.get(0).isRight);
        assertFalse(paths.get(1).isRight);
        f.app.click("rl_submit");
        f.app.click("iv_yes");
        assertTrue(FocusChildCompleteMemoryManager.getInstance().hasComplete("K_TWO_TRACE_LINE", 0));
        assertEquals(View.VISIBLE, f.app.find("rl_answer").getVisibility());
        // the answer is cut from the drawing at the design's crop (x 200 + width 600 of 800), scaled to the picture
        TraceLineModel m = ((List<TraceLineModel>) ReflectionHelpers.getField(f.app.current(), "traceLineModels")).get(0);
        int w = f.app.current().findViewById(R.id.iv_background).getWidth();
        // A background 400 px wide gives cropx 400*200/800 = 100.
        assertEquals(w * 200 / 800, m.cropx);
        // The crop must end within the background's width.
        assertTrue(m.cropx + m.cropwidth <= w);
        // next: the Countly event of the traced line, then the second line
        f.app.click("rl_submit");
        Countly.Event e = Countly.sharedInstance().events.get(Countly.sharedInstance().events.size() - 1);
        assertEquals("K_TWO_TRACE_LINE", e.key);
        assertEquals(FocusDriver.USER_ID, e.segmentation.get("stuid"));
        assertEquals("K2", e.extra.getString("level"));
        assertEquals(1, e.extra.getJSONObject("data").getInt("playtimes"));
        assertEquals(View.GONE, f.app.find("rl_answer").getVisibility());
        // paths is read again after moving on, and the list must now be empty.
        assertEquals(0, ((List<?>) ReflectionHelpers.getField(v, "paths")).size());
    }
}
