/*
 * Checks two ways a connect attempt ends without a connection. In the first the device picker is
 * cancelled, and in the second an abacus added with false is picked. The second case must give up
 * after the first try plus MAX_RETRY retries, leaving the status icon unconnected.
 */
package bribero.bst.com.bribero;

import android.bluetooth.BluetoothAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bribero.bst.com.bribero.blueservice.BlueServiceManager;
import bribero.bst.com.bribero.view.choose.ChooseCourseActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BluetoothRetryTest {

    /** An abacus out of reach: the picker cancelled leaves things as they were; a picked one is retried, then given up. */
    @Test
    public void cancelledPickAndUnreachableAbacus() {
        AppDriver app = BluetoothConnectTest.startLoggedIn();
        String far = FakeAbacus.appear("ib#Far", false);
        FakeAbacus.appear("headphones");

        app.click("iv_status");
        // The headphones are left out of the picker's list.
        assertFalse(app.dump(), app.dump().contains("headphones"));
        app.click("btn_device_cancel");
        assertEquals(ChooseCourseActivity.class, app.current().getClass());
        assertFalse(BlueServiceManager.getInstance().isConnecting());

        app.click("iv_status").click("tv_device").idle(100);
        assertTrue(BlueServiceManager.getInstance().isConnecting());
        // Allows 400 ms for each attempt: with MAX_RETRY of 2 that is 400 × 3 = 1200 ms.
        app.idle(400 * (BlueServiceManager.MAX_RETRY + 1));
        assertFalse(BlueServiceManager.getInstance().isConnecting());
        assertFalse(BlueServiceManager.getInstance().isConnected());
        // One GATT is opened per attempt, so 1 + MAX_RETRY of them shows that every retry made a
        // new one.
        assertEquals(1 + BlueServiceManager.MAX_RETRY,
                shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(far)).getBluetoothGatts().size());
        assertEquals(R.drawable.ic_status_unconnect, BluetoothConnectTest.statusIcon(app));
    }
}
