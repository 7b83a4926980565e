/*
 * Submits a fully answered category while no network is active. It checks that the row reads Send
 * and that the server got nothing for category 11. It then brings the network back, reopens the
 * row, and checks that the cached answers reach the server and the row turns Done.
 */
package bribero.bst.com.bribero;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeworkResendTest {

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Test
    public void submitWithoutNetworkIsCachedThenResent() {
        HwFlow.loginParent();
        AppDriver app = HwFlow.toHub(0);
        HwFlow.tapHub(app, HwFlow.HUB_HOMEWORK);
        app.idle(1500);
        HwFlow.openCategory(app, 0);
        // Six values fill every question of the category, the last one a wrong 6.
        for (int value : new int[]{3, 7, 3, 7, 4, 6}) {
            HwFlow.answer(app, value);
        }
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the same network can be put back later.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network info, the submit cannot reach the server.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.click("iv_submit").idle(2000);
        // Send marks a submit that is held on the device.
        assertEquals("Add(1)=Send Image(1)=New Image and number(1)=New Connect parts_1=New", HwFlow.statuses(app));
        assertFalse(HwFlow.server("/api/events/time/1795600009000").contains("\"category_id\": 11"));

        shadowOf(cm).setActiveNetworkInfo(online);
        // With the network back, opening the list row again is enough for the held answers to
        // reach the server.
        HwFlow.openCategory(app, 0);
        app.idle(2000);
        assertEquals("Add(1)=Done Image(1)=New Image and number(1)=New Connect parts_1=New", HwFlow.statuses(app));
        String events = HwFlow.server("/api/events/time/1795600009000");
        // The last answer arrives with its correctness intact after the resend.
        assertTrue(events, events.contains("\"value\": 6, \"correct\": false, \"game_id\": 1106"));
    }
}
