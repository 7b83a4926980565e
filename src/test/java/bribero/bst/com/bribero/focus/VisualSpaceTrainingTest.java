package bribero.bst.com.bribero.focus;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.util.FocusChildCompleteMemoryManager;
import bribero.bst.com.bribero.view.focus.visualspacetraining.SelectRoudView;
import bribero.bst.com.bribero.view.focus.visualspacetraining.SelectRoundAdapter;
import bribero.bst.com.bribero.view.focus.visualspacetraining.SelectRoundTypeModel;
import bribero.bst.com.bribero.view.focus.visualspacetraining.VisualSpaceTrainingActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VisualSpaceTrainingTest {

    /** Types n into cell (row, col) of the 2x2 input grid, the way a child does: the cell takes focus first. */
    static void enter(FocusDriver f, int row, int col, String n) {
        ViewGroup grid = (ViewGroup) f.app.current().findViewById(R.id.input_numberview);
        ViewGroup cell = (ViewGroup) ((ViewGroup) grid.getChildAt(row)).getChildAt(col);
        EditText box = (EditText) cell.getChildAt(0);
        box.requestFocus();
        box.setText(n);
        f.app.idle(50);
    }

    static String wrongs(FocusDriver f) {
        return ((TextView) f.app.find("tv_number_wrongs")).getText().toString();
    }

    @Test
    public void copiedNumbersAreGradedCellByCellAndTheLevelRecorded() {
        FocusDriver f = FocusDriver.startLoggedIn().openChildList("S4", 1);
        f.tapDot("S_FOUR_VISUAL_SPACE_TRAINING").closeInfo();
        assertEquals(VisualSpaceTrainingActivity.class, f.app.current().getClass());
        assertFalse(f.app.find("rl_submit").isEnabled());
        enter(f, 0, 0, "3");   // right
        enter(f, 1, 1, "4");   // wants 5: wrong
        assertTrue(f.app.find("rl_submit").isEnabled());
        f.app.click("rl_submit");
        f.app.click("iv_yes");
        assertEquals("1", wrongs(f));
        assertTrue(FocusChildCompleteMemoryManager.getInstance().hasComplete("S_FOUR_VISUAL_SPACE_TRAINING", 0));
        f.app.click("rl_submit");   // next: the second grid, empty
        assertEquals(VisualSpaceTrainingActivity.class, f.app.current().getClass());
        assertEquals("0", wrongs(f));
        assertFalse(f.app.find("rl_submit").isEnabled());

        // No shipped level is SELECT_ROUND: its round view, built by the adapter as updateViews builds it, on this
        // 960 px screen (scale 1.2: margin 48, 4 px rounds 4 px apart), expecting an empty round at (0,1)
        List<SelectRoundTypeModel> expected = new ArrayList<>(Collections.singletonList(new SelectRoundTypeModel(0, 1, 0)));
        SelectRoundAdapter rounds = new SelectRoundAdapter(Collections.singletonList(expected), null, f.app.current(), "#ffffff", 960, 600, null);
        SelectRoudView view = (SelectRoudView) rounds.getView(0, null, null);
        rounds.setSelectMode(true);
        view.measure(0, 0);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        f.tapAt(view, 58, 50);   // the centre of (0,1): x 56..60, y 48..52
        assertEquals(0, view.getWrongTimes());
    }
}
