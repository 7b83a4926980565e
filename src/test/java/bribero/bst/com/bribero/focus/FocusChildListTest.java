package bribero.bst.com.bribero.focus;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bribero.bst.com.bribero.AbacusMathGameApplication;
import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.util.FocusChildCompleteMemoryManager;
import bribero.bst.com.bribero.view.focus.FocusChildListActivity;
import bribero.bst.com.bribero.view.focus.schultegrid.SchulteGridActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FocusChildListTest {

    static boolean lit(View star) {
        return star.getBackground().getConstantState()
                == star.getContext().getDrawable(R.drawable.ic_focus_star_light).getConstantState();
    }

    /** Taps the Schulte cells in the given order (cells are tagged "rl_itemView"+value). */
    static void tap(FocusDriver f, String... values) {
        for (String v : values) {
            f.app.current().getWindow().getDecorView().findViewWithTag("rl_itemView" + v).performClick();
            f.app.idle(100);
        }
    }

    @Test
    public void dotsPerChildStarsFromCompletionKeptOverRestartAndCleared() {
        FocusDriver f = FocusDriver.startLoggedIn().openChildList("K3", 0);
        assertEquals(FocusChildListActivity.class, f.app.current().getClass());
        // one dot per child of the group, named after its exercise, with one star per level
        assertEquals(4, f.focusModel.childFocusModelList.size());
        for (int i = 0; i < 4; i++) {
            assertTrue(f.dotBox(i).isShown());
        }
        assertTrue(f.app.dump(), f.app.dump().contains(f.app.current().getString(R.string.focus_name_schulte_grid_k_three)));
        int schulte = f.indexOf("K_THREE_SCHULTE_GRID");
        ViewGroup stars = f.stars(schulte);
        assertEquals(View.VISIBLE, stars.getChildAt(1).getVisibility());
        assertEquals(View.GONE, stars.getChildAt(2).getVisibility());
        assertFalse(lit(stars.getChildAt(0)));

        // the dot opens its exercise at the first level; played to its end, "next" records it
        f.tapDot("K_THREE_SCHULTE_GRID").closeInfo();
        assertEquals(SchulteGridActivity.class, f.app.current().getClass());
        tap(f, "1", "2", "3", "4");
        f.app.click("iv_next");   // time dialog: next level
        f.app.click("iv_back");
        assertEquals(FocusChildListActivity.class, f.app.current().getClass());
        assertTrue(lit(f.stars(schulte).getChildAt(0)));
        assertFalse(lit(f.stars(schulte).getChildAt(1)));

        // a restart reloads completion from the database (as the Application's init does)
        FocusChildCompleteMemoryManager.getInstance().init(AbacusMathGameApplication.context);
        f.app.back();
        f.openChildList("K3", 0);
        assertTrue(lit(f.stars(schulte).getChildAt(0)));

        // clearing the history removes it
        FocusChildCompleteMemoryManager.getInstance().clearAll(AbacusMathGameApplication.context);
        assertFalse(FocusChildCompleteMemoryManager.getInstance().hasComplete("K_THREE_SCHULTE_GRID", 0));
        f.app.back();
        f.openChildList("K3", 0);
        assertFalse(lit(f.stars(schulte).getChildAt(0)));
    }
}
