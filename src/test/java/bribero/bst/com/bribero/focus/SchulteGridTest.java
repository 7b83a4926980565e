/*
 * Plays two S2 Schulte grid levels by clicking cells found through their itemView tag. A wrong
 * first tap must make that cell's cross visible. The cross is read by reflection from the
 * imageView field of ShadowTextView. The level is recorded only when the time dialog's next button
 * is pressed, not when the last number is tapped. Next then opens the second level, and on that
 * last level it returns to the child list with index 1 recorded.
 */
package bribero.bst.com.bribero.focus;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bribero.bst.com.bribero.util.FocusChildCompleteMemoryManager;
import bribero.bst.com.bribero.view.focus.FocusChildListActivity;
import bribero.bst.com.bribero.view.focus.schultegrid.SchulteGridActivity;
import bribero.bst.com.bribero.view.focus.schultegrid.ShadowTextView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SchulteGridTest {

    static View cell(FocusDriver f, String value) {
        // Searches the whole decor view for a tag such as itemView3.
        return f.app.current().getWindow().getDecorView().findViewWithTag("itemView" + value);
    }

    static View cross(View cell) {
        try {
            // The cross view is read by reflection from ShadowTextView's imageView field; any
            // lookup failure becomes a RuntimeException that fails the test.
            java.lang.reflect.Field fi = ShadowTextView.class.getDeclaredField("imageView");
            fi.setAccessible(true);
            return (View) fi.get(cell);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void freelyPlacedNumbersTappedInOrderAfterAWrongTapEndWithTheTimeDialogAndCompletion() {
        FocusDriver f = FocusDriver.startLoggedIn().openChildList("S2", 0);
        f.tapDot("S_TWO_SCHULTE_GRID").closeInfo();
        assertEquals(SchulteGridActivity.class, f.app.current().getClass());
        // a wrong tap: 3 before 1 shows the cross; out-of-order taps later are wrong too
        cell(f, "3").performClick();
        f.app.idle(100);
        assertEquals(View.VISIBLE, cross(cell(f, "3")).getVisibility());
        // After the wrong 3, this sequence taps 1 and 2 in order, then 4 out of order, then 3 and
        // 4 to finish.
        for (String v : new String[]{"1", "2", "4", "3", "4"}) {
            cell(f, v).performClick();
            f.app.idle(100);
        }
        // the end: the time dialog; "next" records the level and opens the second one
        assertFalse(FocusChildCompleteMemoryManager.getInstance().hasComplete("S_TWO_SCHULTE_GRID", 0));
        f.app.find("tv_time");
        f.app.click("iv_next");
        assertTrue(FocusChildCompleteMemoryManager.getInstance().hasComplete("S_TWO_SCHULTE_GRID", 0));
        assertEquals(SchulteGridActivity.class, f.app.current().getClass());
        for (String v : new String[]{"1", "2", "3", "4"}) {
            cell(f, v).performClick();
            f.app.idle(100);
        }
        f.app.click("iv_next");   // the last level: back to the child list
        assertTrue(FocusChildCompleteMemoryManager.getInstance().hasComplete("S_TWO_SCHULTE_GRID", 1));
        assertEquals(FocusChildListActivity.class, f.app.current().getClass());
    }
}
