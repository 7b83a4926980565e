package bribero.bst.com.bribero;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bribero.bst.com.bribero.util.MyPreference;
import bribero.bst.com.bribero.view.choose.ChooseActivity;
import bribero.bst.com.bribero.view.goal.GoalActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BluetoothGoalReadingTest {

    /** Job 3 (goal half): with the abacus connected from the hub, its readings answer the steps of a numbers goal (3+4). */
    @Test
    public void readingsAnswerGoalSteps() {
        AppDriver app = openConnectedGoal(0);

        // The keyboard opens for the answer once the last step (3, then 7) is on the abacus.
        assertFalse(app.find("btn_seven").isEnabled());
        FakeAbacus.value(3);
        app.idle(100);
        assertFalse(app.find("btn_seven").isEnabled());
        FakeAbacus.value(7);
        app.idle(100);
        assertTrue(app.find("btn_seven").isEnabled());
    }

    /** Logs in, connects the abacus from the hub and opens the first class's goal of that type. */
    static AppDriver openConnectedGoal(int type) {
        GoalPath.seedLogin();
        MyPreference.getInstance().setClassPlayed(1);
        AppDriver app = new AppDriver().start().idle(500);
        BluetoothConnectTest.connectFromHub(app);
        GoalPath.clickTag(app, "ll_courses_container", 0);
        GoalPath.clickTag(app, "ll_class_container", 0);
        app.idle(1500);
        assertEquals(app.dump(), ChooseActivity.class, app.current().getClass());
        GoalPath.tapAbacus(app);
        GoalPath.openType(app, type);
        assertEquals(app.dump(), GoalActivity.class, app.current().getClass());
        return app;
    }
}
