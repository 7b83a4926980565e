package bribero.bst.com.bribero.focus;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bribero.bst.com.bribero.util.FocusChildCompleteMemoryManager;
import bribero.bst.com.bribero.view.focus.analogy.AnalogyActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AnalogyTest {

    static View byId(FocusDriver f, String id) {
        return f.app.current().findViewById(Integer.parseInt(id));
    }

    /** The picture in box j of the choices (one row of five): its square is "2015300"+"0"+j. */
    static View choice(FocusDriver f, int j) {
        return ((ViewGroup) byId(f, "20153000" + j)).getChildAt(0);
    }

    @Test
    public void eachRowWantsThePictureThatCompletesItsPairAndAnEmptyRowKeepsTheSubmitOff() {
        FocusDriver f = FocusDriver.startLoggedIn().openChildList("K2", 0);
        f.tapDot("K_TWO_ANALOGY").closeInfo();
        assertEquals(AnalogyActivity.class, f.app.current().getClass());
        // rows: bird -> ?, bee -> ?; choices: nest, hive, fish
        f.drag(choice(f, 0), byId(f, "20152000"));   // the nest to the bird: right
        assertFalse(f.app.find("rl_submit").isEnabled());
        f.drag(choice(f, 2), byId(f, "20152001"));   // the fish to the bee: wrong
        assertTrue(f.app.find("rl_submit").isEnabled());
        f.app.click("rl_submit");
        f.app.click("iv_yes");
        assertEquals("1", ((TextView) f.app.find("tv_number_wrongs")).getText().toString());
        assertEquals(View.VISIBLE, byId(f, "20153001").getVisibility());   // the bee's answer is shown
        assertTrue(FocusChildCompleteMemoryManager.getInstance().hasComplete("K_TWO_ANALOGY", 0));
        f.app.click("rl_submit");   // now "next": the second exercise
        assertEquals("", ((TextView) f.app.find("tv_number_wrongs")).getText().toString());
    }
}
