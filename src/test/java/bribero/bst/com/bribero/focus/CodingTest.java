package bribero.bst.com.bribero.focus;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.util.FocusChildCompleteMemoryManager;
import bribero.bst.com.bribero.view.focus.coding.CodingActivity;
import ly.count.android.sdk.Countly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CodingTest {

    /** The board's inputs in reading order. */
    static List<EditText> inputs(FocusDriver f) {
        List<EditText> out = new ArrayList<>();
        collect((ViewGroup) f.app.find("ll_total_pictures"), out);
        return out;
    }

    static void collect(ViewGroup g, List<EditText> out) {
        for (int i = 0; i < g.getChildCount(); i++) {
            View c = g.getChildAt(i);
            if (c instanceof EditText) {
                out.add((EditText) c);
            } else if (c instanceof ViewGroup) {
                collect((ViewGroup) c, out);
            }
        }
    }

    @Test
    public void afterTheTargetTimeEachCodedPictureWantsItsNumberAndMovingOnRecordsTheEvent() throws Exception {
        FocusDriver f = FocusDriver.startLoggedIn().openChildList("S4", 0);
        f.tapDot("S_FOUR_CODING").closeInfo();
        assertEquals(CodingActivity.class, f.app.current().getClass());
        // the code (star 1, moon 2, sun 3) shows for 10 s before the board appears
        assertEquals(0, inputs(f).size());
        f.app.idle(10500);
        // board: star moon tree / sun star moon; the tree has no number
        List<EditText> in = inputs(f);
        assertEquals(6, in.size());
        in.get(0).setText("1");
        in.get(1).setText("2");
        in.get(3).setText("3");
        in.get(4).setText("2");   // the star is 1: wrong
        assertFalse(f.app.find("rl_submit").isEnabled());
        in.get(5).setText("2");   // every coded picture has a number: the submit popup
        f.app.idle(100);
        f.app.click("iv_submit_now");
        assertEquals("1", ((TextView) f.app.find("tv_number_wrongs")).getText().toString());
        assertTrue(FocusChildCompleteMemoryManager.getInstance().hasComplete("S_FOUR_CODING", 0));

        f.app.click("rl_submit");   // now "next": the event is recorded, the second board loads
        List<Countly.Event> events = Countly.sharedInstance().events;
        assertEquals(1, events.size());
        assertEquals("S_FOUR_CODING", events.get(0).key);
        assertEquals(FocusDriver.USER_ID, events.get(0).segmentation.get("stuid"));
        JSONObject extra = events.get(0).extra;
        assertEquals(1, extra.getInt("subkey"));
        assertEquals("S4", extra.getString("level"));
        assertEquals(1, extra.getJSONObject("data").getInt("wrongtimes"));
        assertEquals(0, inputs(f).size());   // the new board waits for its own target time
    }
}
