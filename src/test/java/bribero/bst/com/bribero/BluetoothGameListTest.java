package bribero.bst.com.bribero;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

import bribero.bst.com.bribero.blueservice.BlueServiceManager;
import bribero.bst.com.bribero.blueservice.DeviceListActivity;
import bribero.bst.com.bribero.view.choose.ChooseActivity;
import bribero.bst.com.bribero.view.game.GameListActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BluetoothGameListTest {

    /** The game page calls the activity's "myObject" bridge as its script would. */
    private static void page(AppDriver app, String method, Object... args) {
        Object bridge = shadowOf((WebView) app.find("webview")).getJavascriptInterface("myObject");
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
                try {
                    m.setAccessible(true);
                    m.invoke(bridge, args);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
        app.idle(100);
    }

    private static String lastScript(AppDriver app) {
        return shadowOf((WebView) app.find("webview")).getLastLoadedUrl();
    }

    /** Job 4: the game list's device list shows found and connected abacuses; it connects and disconnects by address. */
    @Test
    public void deviceListConnectsAndDisconnectsByAddress() {
        AppDriver app = BluetoothConnectTest.startLoggedIn();
        BluetoothConnectTest.toClassHub(app);
        assertEquals(ChooseActivity.class, app.current().getClass());
        // As the hub's game item does (ChooseView.onItemClick).
        app.current().startActivity(new Intent(app.current(), GameListActivity.class));
        app.idle(500);
        assertEquals(GameListActivity.class, app.current().getClass());
        String first = FakeAbacus.appear("ib#Red");
        String second = FakeAbacus.appear("abacus-ble");
        FakeAbacus.appear("headphones");

        // Bluetooth is off: the page's request turns it on, then the picker offers the abacuses; one is picked.
        page(app, "getBlueTooths");
        assertEquals(DeviceListActivity.class, app.current().getClass());
        app.click("tv_device").idle(500);
        assertEquals(GameListActivity.class, app.current().getClass());
        assertTrue(lastScript(app), lastScript(app).contains("onBlueToothConnected(\"" + first + "\")"));

        // The list: the connected one first, then the other accepted name; not the headphones.
        page(app, "getBlueTooths");
        String list = lastScript(app).replace("\\", "");
        assertTrue(list, list.startsWith("javascript:onBlueToothsListReceve("));
        int connected = list.indexOf("\"address\":\"" + first + "\",\"connected\":true");
        assertTrue(list, connected >= 0 && connected < list.indexOf("\"address\":\"" + second + "\",\"connected\":false"));
        assertTrue(list, !list.contains("headphones"));

        // In the game list several abacuses stay connected at once (team play).
        page(app, "connectBlueTooth", second);
        app.idle(500);
        assertTrue(lastScript(app), lastScript(app).contains("onBlueToothConnected(\"" + second + "\")"));
        assertEquals(2, BlueServiceManager.getInstance().getConnectedDevices().size());

        page(app, "disConnectBlueTooth", first);
        assertTrue(lastScript(app), lastScript(app).contains("onBlueToothDisConnect(\"" + first + "\")"));
        assertEquals(1, BlueServiceManager.getInstance().getConnectedDevices().size());
        assertEquals(second, BlueServiceManager.getInstance().getConnectedDevices().iterator().next().mBluetoothDeviceAddress);
    }
}
