package bribero.bst.com.bribero;

import android.bluetooth.BluetoothAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bribero.bst.com.bribero.blueservice.BlueServiceManager;
import bribero.bst.com.bribero.blueservice.DeviceListActivity;
import bribero.bst.com.bribero.util.CurrentSession;
import bribero.bst.com.bribero.view.choose.ChooseActivity;
import bribero.bst.com.bribero.view.choose.ChooseCourseActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BluetoothConnectTest {

    /** Logged in as UserLoginTask leaves it (parent build, product 4). */
    static AppDriver startLoggedIn() {
        CurrentSession.currentUserId = "7";
        CurrentSession.currentUserName = "Kim";
        CurrentSession.currentUserProduct = "4";
        return new AppDriver().start().idle(100);
    }

    static int statusIcon(AppDriver app) {
        return shadowOf(app.find("iv_status").getBackground()).getCreatedFromResId();
    }

    /** Switches on an abacus and connects it from the hub's status icon, as a user does. */
    static String connectFromHub(AppDriver app) {
        String address = FakeAbacus.appear("ib#Abacus");
        app.click("iv_status").click("tv_device").idle(500);
        assertTrue(BlueServiceManager.getInstance().isConnected());
        return address;
    }

    /** From the course page to the first class's hub (the first course card, then the first class card). */
    static void toClassHub(AppDriver app) {
        app.current().getWindow().getDecorView().findViewWithTag(0).performClick();
        app.idle(500);
        app.current().getWindow().getDecorView().findViewWithTag(0).performClick();
        // The class opens when its (here unreachable) server's answer is in: wait for it.
        for (int i = 0; i < 100 && !(app.current() instanceof ChooseActivity); i++) {
            app.idle(100);
        }
        assertEquals(ChooseActivity.class, app.current().getClass());
    }

    /** Job 1: the hub's status icon turns Bluetooth on, picks the abacus, connects; tapping again disconnects. */
    @Test
    public void statusIconConnectsPickedAbacusAndDisconnects() {
        AppDriver app = startLoggedIn();
        assertEquals(ChooseCourseActivity.class, app.current().getClass());
        assertEquals(R.drawable.ic_status_unconnect, statusIcon(app));
        String address = FakeAbacus.appear("ib#Abacus");
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());

        app.click("iv_status");
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertEquals(DeviceListActivity.class, app.current().getClass());
        assertTrue(app.dump(), app.dump().contains("ib#Abacus  " + address));

        app.click("tv_device").idle(500);
        assertEquals(ChooseCourseActivity.class, app.current().getClass());
        assertTrue(BlueServiceManager.getInstance().isConnected());
        assertEquals(address, BlueServiceManager.getInstance().getConenctingDeviceAddress());
        assertEquals(R.drawable.ic_status_connect, statusIcon(app));

        app.click("iv_status").idle(100);
        assertFalse(BlueServiceManager.getInstance().isConnected());
        assertEquals(R.drawable.ic_status_unconnect, statusIcon(app));
    }
}
