/*
 * Logs in as the parent and taps sync in the settings popup. It then checks that the user list
 * stored on the device matches the server's users.php reply exactly, and that the shown sync time
 * starts with today's date.
 */
package bribero.bst.com.bribero.account;

import android.text.format.DateFormat;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bribero.bst.com.bribero.AppDriver;
import bribero.bst.com.bribero.TestServer;
import bribero.bst.com.bribero.util.GetResourceUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job: manual sync from the settings popup: users.php is stored as userlist.json and the sync time shown. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    static {
        TestServer.start();
    }

    @Test
    public void manualSyncStoresTheServersUserListAndShowsTheTime() {
        AppDriver app = Account.logIn(new AppDriver().start(), "parent", "parent123");
        // The idle gives the sync request time to finish before the stored list is read.
        app.click("iv_setting").click("rl_sync").idle(1500);

        String stored = GetResourceUtil.getUserList(app.current());
        // The stored list must equal the server's reply byte for byte, not only contain its users.
        assertEquals(Account.server("/users.php"), stored);
        assertTrue(stored, stored.contains("\"teacher\""));
        // Today's date is formatted as yyyy-MM-dd, so the shown sync time must begin with the same
        // pattern.
        String today = DateFormat.format("yyyy-MM-dd", System.currentTimeMillis()).toString();
        String shown = ((TextView) app.find("tv_syc_time")).getText().toString();
        assertTrue(shown, shown.startsWith(today));
    }
}
