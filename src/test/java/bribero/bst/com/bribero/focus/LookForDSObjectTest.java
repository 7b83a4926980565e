package bribero.bst.com.bribero.focus;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.util.FocusChildCompleteMemoryManager;
import bribero.bst.com.bribero.view.focus.lookfordsobject.LookForDSObjectActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LookForDSObjectTest {

    /** The picture of candidate j (1-based) in row i: cell id "2015"+i+j. */
    static void pick(FocusDriver f, int row, int j) {
        View cell = f.app.current().findViewById(R.id.ll_container).findViewById(Integer.parseInt("2015" + row + j));
        cell.findViewById(R.id.lkt_image_id).performClick();
        f.app.idle(100);
    }

    static String wrongs(FocusDriver f) {
        return ((TextView) f.app.find("tv_number_wrongs")).getText().toString();
    }

    @Test
    public void oneRightAndOneWrongPickPerRowForDifferentAndForSameObjects() {
        // different: row 1 is apple | apple apple pear, row 2 pear | pear plum pear
        FocusDriver f = FocusDriver.startLoggedIn().openChildList("K1", 1);
        f.tapDot("K_ONE_LOOK_FOR_DIFFETENT_OBJECTS").closeInfo();
        assertEquals(LookForDSObjectActivity.class, f.app.current().getClass());
        // rows are spaced apart, the first one sits at the top
        android.view.ViewGroup rows = (android.view.ViewGroup) f.app.find("ll_container");
        assertEquals(0, ((android.view.ViewGroup.MarginLayoutParams) rows.getChildAt(0).getLayoutParams()).topMargin);
        assertTrue(((android.view.ViewGroup.MarginLayoutParams) rows.getChildAt(1).getLayoutParams()).topMargin > 0);
        pick(f, 0, 3);   // the pear: right
        pick(f, 1, 3);   // a pear like the target: wrong; every row picked brings the submit popup
        f.app.click("iv_submit_now");
        assertEquals("1", wrongs(f));
        assertTrue(FocusChildCompleteMemoryManager.getInstance().hasComplete("K_ONE_LOOK_FOR_DIFFETENT_OBJECTS", 0));
        f.app.back();

        // same: row 1 apple | pear apple plum, row 2 pear | plum apple pear
        f.openChildList("K3", 1).tapDot("K_THREE_FIND_THE_SAME_OBJECT").closeInfo();
        assertEquals(LookForDSObjectActivity.class, f.app.current().getClass());
        pick(f, 0, 1);   // the pear: wrong
        pick(f, 0, 2);   // changes the row's pick to the apple: right
        pick(f, 1, 3);   // the pear: right
        f.app.click("iv_submit_now");
        assertEquals("0", wrongs(f));
        assertTrue(FocusChildCompleteMemoryManager.getInstance().hasComplete("K_THREE_FIND_THE_SAME_OBJECT", 0));
        f.app.back();

        // a second tap on a pick removes it: with row 1 left empty there is nothing to submit
        f.openChildList("K1", 1).tapDot("K_ONE_LOOK_FOR_DIFFETENT_OBJECTS").closeInfo();
        pick(f, 1, 3);
        pick(f, 0, 3);
        pick(f, 0, 3);
        assertFalse(f.app.find("rl_submit").isEnabled());
    }
}
