package bribero.bst.com.bribero.focus;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.util.FocusChildCompleteMemoryManager;
import bribero.bst.com.bribero.view.focus.findhiddenobject.FindHiddenObjectActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FindHiddenObjectTest {

    @Test
    public void aTapNearAHiddenObjectFindsItAndTheLastTapOffersTheSubmit() {
        FocusDriver f = FocusDriver.startLoggedIn().openChildList("S3", 1);
        f.tapDot("S_THREE_FIND_HIDDEN_OBJECTS").closeInfo();
        assertEquals(FindHiddenObjectActivity.class, f.app.current().getClass());
        // the 200x100 scene is shown 80% of the 960 px screen wide: scale 3.84, answers at (192,192) and (576,192)
        View scene = f.app.current().findViewById(R.id.fho_pic0);
        f.tapAt(scene, 200, 185);   // the first object: right, its thumbnail lights up
        assertEquals(View.VISIBLE, f.app.current().findViewById(Integer.parseInt("20152000")).getVisibility());
        f.tapAt(scene, 400, 330);   // nothing there: wrong; the last tap brings the submit popup
        f.app.click("iv_submit_now");
        assertEquals("1", ((TextView) f.app.find("tv_number_wrongs")).getText().toString());
        assertTrue(FocusChildCompleteMemoryManager.getInstance().hasComplete("S_THREE_FIND_HIDDEN_OBJECTS", 0));
        f.app.click("rl_submit");   // now "next": the second picture
        assertEquals("", ((TextView) f.app.find("tv_number_wrongs")).getText().toString());
    }
}
