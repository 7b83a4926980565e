package bribero.bst.com.bribero.focus;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.util.FocusChildCompleteMemoryManager;
import bribero.bst.com.bribero.util.ScreenUtils;
import bribero.bst.com.bribero.view.focus.visualmotorskill.VisualMotorSkillActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VisualMotorSkillTest {

    /** A stroke along the road (design y 600) from design x a to design x b (800x1280 design scaled to the screen). */
    static void draw(FocusDriver f, int a, int b) {
        double sx = ScreenUtils.screenW / 800.0, sy = ScreenUtils.screenH / 1280.0;
        View board = f.app.current().findViewById(R.id.iv_drawline_cti_bg);
        f.stroke(board, (float) (a * sx), (float) (600 * sy), (float) (b * sx), (float) (600 * sy));
    }

    @Test
    public void aStrokeThatStopsShortFailsAndOneBackToTheFirstDotEndsTheLevelForBothTypes() {
        FocusDriver f = FocusDriver.startLoggedIn();
        String[][] where = {{"S1", "S_ONE_VISUAL_MOTOR_SKILL"}, {"S2", "S_TWO_VISUAL_MOTOR_SKILL"}};
        for (String[] w : where) {
            f.openChildList(w[0], 0).tapDot(w[1]).closeInfo();
            assertEquals(VisualMotorSkillActivity.class, f.app.current().getClass());
            int shown = f.app.windows().size();
            draw(f, 700, 350);                 // lifted half way: the fail popup
            assertEquals(shown + 1, f.app.windows().size());
            f.tapTopPopup();
            assertFalse(FocusChildCompleteMemoryManager.getInstance().hasComplete(w[1], 0));
            draw(f, 700, 100);                 // from the last dot back to the first: done
            assertTrue(FocusChildCompleteMemoryManager.getInstance().hasComplete(w[1], 0));
            f.app.find("tv_time");
            f.app.click("iv_next");            // the time dialog's "next": the second drawing
            assertEquals(VisualMotorSkillActivity.class, f.app.current().getClass());
            f.app.back();
        }
    }
}
