/*
 * Drives the K2 coding exercise inside a Robolectric-hosted app through FocusDriver and checks how
 * the board grades one wrong number. It reuses CodingTest.inputs to find the board's number
 * fields, fills them, and submits through the popup. It then checks three results: the wrong
 * count, the red crosses counted by the recursive crosses walk, and the completion record.
 */
package bribero.bst.com.bribero.focus;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import bribero.bst.com.bribero.util.FocusChildCompleteMemoryManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CodingInlineTest {

    /** The red crosses on the board (tagged 12 by CodingActivity). */
    static int crosses(View v) {
        // A view counts only when its tag equals the Integer 12, so a null tag, or a String "12",
        // adds nothing.
        int n = Integer.valueOf(12).equals(v.getTag()) ? 1 : 0;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                // Each subtree's count is added, so a tagged ViewGroup counts itself plus every
                // tagged descendant.
                n += crosses(((ViewGroup) v).getChildAt(i));
            }
        }
        return n;
    }

    @Test
    public void theInlineBoardMarksTheWrongNumberOnItsPicture() {
        FocusDriver f = FocusDriver.startLoggedIn().openChildList("K2", 1);
        f.tapDot("K_TWO_CODING").closeInfo();
        // Waits past the 10 s display of the code, since the board's fields do not exist before
        // then.
        f.app.idle(10500);
        // board: star moon tree / sun star moon, each picture with its number field inside it
        List<EditText> in = CodingTest.inputs(f);
        assertEquals(6, in.size());
        in.get(0).setText("1");
        in.get(1).setText("2");
        // Index 2 is skipped because that picture takes no number.
        in.get(3).setText("3");
        in.get(4).setText("2");   // the star is 1: wrong
        in.get(5).setText("2");
        f.app.idle(100);
        f.app.click("iv_submit_now");
        assertEquals("1", ((TextView) f.app.find("tv_number_wrongs")).getText().toString());
        // Exactly one cross is expected, matching the single wrong entry at index 4.
        assertEquals(1, crosses(f.app.find("ll_total_pictures")));
        assertTrue(FocusChildCompleteMemoryManager.getInstance().hasComplete("K_TWO_CODING", 0));
    }
}
