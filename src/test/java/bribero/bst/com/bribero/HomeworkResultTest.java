/*
 * Opens class 2's first category, which is already done, and checks its result screen: the submit
 * time, the score and the teacher's comment as the server sent them.
 */
package bribero.bst.com.bribero;

import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bribero.bst.com.bribero.view.homework.GoalHwDetailActivity;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HomeworkResultTest {

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    /**
     * Non-breaking spaces in the text become plain spaces, so expected strings can be written with
     * ordinary spaces.
     */
    private static String text(AppDriver app, String id) {
        return ((TextView) app.find(id)).getText().toString().replace('\u00a0', ' ');
    }

    @Test
    public void doneCategoryShowsSubmittedAnswersScoreAndComment() {
        HwFlow.loginParent();
        AppDriver app = HwFlow.toHub(1);
        HwFlow.tapHub(app, HwFlow.HUB_HOMEWORK);
        app.idle(1500);
        HwFlow.openCategory(app, 0);
        assertEquals(app.dump(), GoalHwDetailActivity.class, app.current().getClass());
        assertEquals("2026-12-02 18:00:00", text(app, "tv_date"));
        // 80% is 4 of 5, while the bracket reads 1/5.
        assertEquals("80%   (1/5)", text(app, "tv_correct"));
        assertEquals("Well done, check 7 - 1 again.", text(app, "tv_comment"));
    }
}
