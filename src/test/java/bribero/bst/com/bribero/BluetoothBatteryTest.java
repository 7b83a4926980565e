package bribero.bst.com.bribero;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bribero.bst.com.bribero.blueservice.BlueServiceManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BluetoothBatteryTest {

    /** Job 2: a low battery level opens the warning; its "turn off" disconnects the abacus. */
    @Test
    public void lowBatteryWarnsAndTurnOffDisconnects() {
        AppDriver app = BluetoothConnectTest.startLoggedIn();
        BluetoothConnectTest.connectFromHub(app);
        String warning = "It's time to replace your batteries.";
        // A full battery (read on connecting) and one above the warning level stay quiet.
        FakeAbacus.battery(90);
        app.idle(100);
        assertFalse(app.dump(), app.dump().contains("batteries"));

        FakeAbacus.battery(20);
        app.idle(100);
        assertTrue(app.dump(), app.dump().contains(warning));
        assertFalse(app.find("iv_close").isShown());

        app.click("iv_turn_off");
        assertFalse(app.dump().contains(warning));
        assertFalse(BlueServiceManager.getInstance().isConnected());
        assertEquals(R.drawable.ic_status_unconnect, BluetoothConnectTest.statusIcon(app));
    }
}
