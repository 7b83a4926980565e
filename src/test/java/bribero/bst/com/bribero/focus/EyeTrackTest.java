/*
 * Tests the K3 eye-track exercise, where a picture counts as done as soon as it is shown. Index 0
 * is recorded on opening, index 1 only after the first submit pages on, and the second submit
 * returns to the child list. It then sets the static course and class models by hand to check that
 * the completion manager keeps their records apart.
 */
package bribero.bst.com.bribero.focus;

import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.util.FocusChildCompleteMemoryManager;
import bribero.bst.com.bribero.view.choose.ChooseActivity;
import bribero.bst.com.bribero.view.choose.ChooseClassActivity;
import bribero.bst.com.bribero.view.focus.FocusChildListActivity;
import bribero.bst.com.bribero.view.focus.eyetrack.EyeTrackActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EyeTrackTest {

    @Test
    public void eachShownPictureIsRecordedAndSubmitPagesOnThenCloses() {
        FocusDriver f = FocusDriver.startLoggedIn().openChildList("K3", 0);
        f.tapDot("K_THREE_EYE_TRACK").closeInfo();
        assertEquals(EyeTrackActivity.class, f.app.current().getClass());
        assertNotNull(((ImageView) f.app.current().findViewById(R.id.iv_content)).getDrawable());
        // Recording happens on display, so picture 0 is complete before any button is pressed.
        assertTrue(FocusChildCompleteMemoryManager.getInstance().hasComplete("K_THREE_EYE_TRACK", 0));
        assertFalse(FocusChildCompleteMemoryManager.getInstance().hasComplete("K_THREE_EYE_TRACK", 1));
        f.app.click("rl_submit");
        assertTrue(FocusChildCompleteMemoryManager.getInstance().hasComplete("K_THREE_EYE_TRACK", 1));
        f.app.click("rl_submit");
        // Gives the finishing activity time to hand back to the list.
        f.app.idle(300);
        assertEquals(FocusChildListActivity.class, f.app.current().getClass());

        // course 1, class 12 and course 11, class 2 keep their completions apart
        ChooseClassActivity.currentUserRoleModel.courseId = 1;
        // These are static fields, so the change also holds for any later code in the same
        // process.
        ChooseActivity.currentSelectClassModel.className = "Class 12";
        // The current activity is passed as the Context for the insert.
        FocusChildCompleteMemoryManager.getInstance().insert(f.app.current(), "K_THREE_EYE_TRACK", 5);
        ChooseClassActivity.currentUserRoleModel.courseId = 11;
        ChooseActivity.currentSelectClassModel.className = "Class 2";
        // Index 5 was stored under course 1 and Class 12, so the same lookup under course 11 and
        // Class 2 finds nothing.
        assertFalse(FocusChildCompleteMemoryManager.getInstance().hasComplete("K_THREE_EYE_TRACK", 5));
    }
}
