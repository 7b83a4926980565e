package bribero.bst.com.bribero;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bribero.bst.com.bribero.blueservice.BlueServiceManager;
import bribero.bst.com.bribero.view.goal.GoalActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class BluetoothImageGoalTest {

    /** An image-to-number goal has no numbers page: an abacus reading and the abacus turned off leave it open and working. */
    @Test
    public void imageGoalOutlivesReadingAndDisconnect() {
        AppDriver app = BluetoothGoalReadingTest.openConnectedGoal(1);

        FakeAbacus.value(7);
        app.idle(100);
        // The low battery warning's "turn off" disconnects the abacus: a connect-status change.
        FakeAbacus.battery(20);
        app.idle(100);
        app.click("iv_turn_off");
        assertFalse(BlueServiceManager.getInstance().isConnected());
        assertEquals(GoalActivity.class, app.current().getClass());
        assertFalse(app.current().isFinishing());
        GoalPath.key(app, "btn_seven", "btn_done");
        assertEquals("1", ((TextView) app.find("tv_add_scope")).getText().toString());
    }
}
