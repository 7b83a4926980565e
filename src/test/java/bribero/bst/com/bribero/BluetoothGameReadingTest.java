/*
 * Goes from login to the class hub, opens the game list and starts the page's real-abacus
 * challenge through the WebView's "myObject" bridge by reflection, as the page script would. Once
 * the abacus is picked and the game opens, it adds a known 7 bubble to the game view's list. A
 * reading of 8 must leave that bubble whole, and a reading of 7 must burst it and raise the score.
 * Private fields are read by name at run time, so renaming gameView, gameModelList or sumScope
 * fails here only when the test runs.
 */
package bribero.bst.com.bribero;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import bribero.bst.com.bribero.blueservice.DeviceListActivity;
import bribero.bst.com.bribero.view.game.GameActivity;
import bribero.bst.com.bribero.view.game.GameListActivity;
import bribero.bst.com.bribero.view.game.GameModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BluetoothGameReadingTest {

    /**
     * getDeclaredField looks only at the object's own class, not its superclasses, and throws
     * NoSuchFieldException when the name is absent.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** Job 3 (game half): the real-abacus challenge connects an abacus; its reading bursts the bubble of that value. */
    @Test
    @SuppressWarnings("unchecked")
    public void readingBurstsMatchingBubble() throws Exception {
        AppDriver app = BluetoothConnectTest.startLoggedIn();
        BluetoothConnectTest.toClassHub(app);
        // As the hub's game item does (ChooseView.onItemClick).
        app.current().startActivity(new Intent(app.current(), GameListActivity.class));
        app.idle(500);
        // The abacus appears before the challenge so the picker has it to list.
        FakeAbacus.appear("ib#Abacus");

        // The page's "real abacus" challenge: Bluetooth on, pick the abacus, and the game opens once connected.
        Object bridge = shadowOf((WebView) app.find("webview")).getJavascriptInterface("myObject");
        Method challenge = bridge.getClass().getMethod("gotoBluetoothChallengePage");
        challenge.setAccessible(true);
        challenge.invoke(bridge);
        app.idle(100);
        assertEquals(DeviceListActivity.class, app.current().getClass());
        app.click("tv_device").idle(500);
        assertEquals(GameActivity.class, app.current().getClass());

        // A falling 7 (placed directly: the game's own bubbles are random).
        Object gameView = field(app.current(), "gameView");
        GameModel seven = new GameModel(0, 0, 7, 10);
        List<GameModel> bubbles = (List<GameModel>) field(gameView, "gameModelList");
        // Holding the list's monitor keeps this add from interleaving with any other code that
        // locks the same list.
        synchronized (bubbles) {
            bubbles.add(seven);
        }
        FakeAbacus.value(8);
        app.idle(100);
        assertFalse(seven.isBoom);

        // The score is read after the non-matching 8, so the check below measures only the burst
        // of the 7.
        int score = (Integer) field(app.current(), "sumScope");
        FakeAbacus.value(7);
        app.idle(100);
        assertTrue(seven.isBoom);
        // The check asks for at least 5 more points, not exactly 5.
        assertTrue((Integer) field(app.current(), "sumScope") >= score + 5);
    }
}
