/*
 * Drives the K2 find-one-in-a-category exercise under Robolectric: FocusDriver logs in, opens the
 * child list and taps the exercise's dot, and picture() finds each category box by its numeric id
 * to click a picture. The test checks that submit stays off until both categories hold a pick. It
 * checks that the first confirm grades one wrong without recording the level. It checks that the
 * second submit press records level 0 and loads the next exercise with the wrong count blank.
 */
package bribero.bst.com.bribero.focus;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bribero.bst.com.bribero.util.FocusChildCompleteMemoryManager;
import bribero.bst.com.bribero.view.focus.findoidcategory.FindOIDCategoryActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FindOIDCategoryTest {

    /** Picture k of category n (1-based; the category box has id "2015200"+n). */
    static View picture(FocusDriver f, int n, int k) {
        // The id is built as a decimal string and then parsed, so n = 1 gives 20152001; a box that
        // is not found makes getChildAt fail on null.
        ViewGroup category = (ViewGroup) f.app.current().findViewById(Integer.parseInt("2015200" + n));
        return category.getChildAt(k);
    }

    @Test
    public void theOddPictureOfEachCategoryIsGradedAndTheSecondPressRecordsTheLevel() {
        FocusDriver f = FocusDriver.startLoggedIn().openChildList("K2", 1);
        f.tapDot("K_TWO_FIND_OBJECT_IN_DIFFERENT_CATAGORY").closeInfo();
        assertEquals(FindOIDCategoryActivity.class, f.app.current().getClass());
        picture(f, 1, 0).performClick();
        picture(f, 1, 2).performClick();   // changes the pick of category 1 to its answer: right
        // Only category 1 has a pick so far, so submit is still off.
        assertFalse(f.app.find("rl_submit").isEnabled());
        picture(f, 2, 1).performClick();   // category 2 wants its first picture: wrong
        assertTrue(f.app.find("rl_submit").isEnabled());
        f.app.click("rl_submit");
        f.app.click("iv_yes");
        assertEquals("1", ((TextView) f.app.find("tv_number_wrongs")).getText().toString());
        // Grading alone does not mark level 0 complete.
        assertFalse(FocusChildCompleteMemoryManager.getInstance().hasComplete("K_TWO_FIND_OBJECT_IN_DIFFERENT_CATAGORY", 0));
        f.app.click("rl_submit");
        assertTrue(FocusChildCompleteMemoryManager.getInstance().hasComplete("K_TWO_FIND_OBJECT_IN_DIFFERENT_CATAGORY", 0));
        assertEquals(FindOIDCategoryActivity.class, f.app.current().getClass());
        assertEquals("", ((TextView) f.app.find("tv_number_wrongs")).getText().toString());
    }
}
