/*
 * Logs in, opens the calculating exercise from the child list and closes its info popup. It fills
 * three answer fields, one of them wrong, then submits and confirms. The test checks the wrong
 * count, the cross and correct digit on the wrong row, and that exercise 0 is saved as complete.
 * After grading the submit button moves to the next exercise, where the wrong count starts empty.
 */
package bribero.bst.com.bribero.focus;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.util.FocusChildCompleteMemoryManager;
import bribero.bst.com.bribero.view.focus.calculate.CalculateActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CalculateTest {

    /**
     * Rows are found by tags on the views in rl_container: inputtext_i for the field, ivcross_i
     * for the cross and answertext_i for the correct answer, with i counting rows from 0.
     */
    static View tagged(FocusDriver f, String tag) {
        return f.app.current().findViewById(R.id.rl_container).findViewWithTag(tag);
    }

    @Test
    public void eachRowIsGradedByTheLastDigitOfItsAnswerAndAWrongRowShowsTheDigit() {
        FocusDriver f = FocusDriver.startLoggedIn().openChildList("S5", 1);
        f.tapDot("S_FIVE_CALCULATING").closeInfo();
        assertEquals(CalculateActivity.class, f.app.current().getClass());
        ((EditText) tagged(f, "inputtext_0")).setText("6");   // right
        ((EditText) tagged(f, "inputtext_1")).setText("8");   // wants 9: wrong
        ((EditText) tagged(f, "inputtext_2")).setText("5");   // last digit of 15: right
        f.app.click("rl_submit");
        // Submit asks for confirmation; only iv_yes grades the rows.
        f.app.click("iv_yes");
        assertEquals("1", ((TextView) f.app.find("tv_number_wrongs")).getText().toString());
        assertEquals(View.VISIBLE, tagged(f, "ivcross_1").getVisibility());
        // The wrong row shows its expected digit, 9, next to the cross.
        assertEquals("9", ((TextView) tagged(f, "answertext_1")).getText().toString());
        assertEquals(View.GONE, tagged(f, "ivcross_0").getVisibility());
        // Grading saves exercise 0 of this activity as complete, whether or not any row was wrong.
        assertTrue(FocusChildCompleteMemoryManager.getInstance().hasComplete("S_FIVE_CALCULATING", 0));
        f.app.click("rl_submit");   // now "next": the second exercise
        assertEquals(CalculateActivity.class, f.app.current().getClass());
        // An empty wrong count shows the second exercise has started ungraded.
        assertEquals("", ((TextView) f.app.find("tv_number_wrongs")).getText().toString());
    }
}
