package bribero.bst.com.bribero.account;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import bribero.bst.com.bribero.AppDriver;
import bribero.bst.com.bribero.TestServer;
import bribero.bst.com.bribero.util.CurrentSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job: log in offline. Without a network the typed name and password are checked against the synced userlist.json;
 * at the next start the stored session is restored.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineLoginTest {
    static {
        TestServer.start();
    }

    @Test
    public void offlineLoginUsesTheUserListThenTheStoredSession() {
        AppDriver app = Account.logIn(new AppDriver().start(), "parent", "parent123");
        app.click("iv_setting").click("rl_sync").idle(1500).click("iv_setting").click("iv_login").idle(500);
        assertTrue(CurrentSession.isLogouted());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        Account.openLogin(app).type("et_username", "parent").type("et_password", "wrong").click("btn_login").idle(500);
        assertTrue(CurrentSession.isLogouted());
        app.type("et_password", "parent123").click("btn_login").idle(1000);
        assertEquals("2", CurrentSession.currentUserId);
        assertTrue(app.dump(), app.dump().contains("Abacus Trial"));

        // The next start of the app (a fresh process is logged out) restores the stored session, still offline.
        CurrentSession.currentUserId = "test";
        CurrentSession.currentUserName = "";
        app = new AppDriver().start().idle(1000);
        assertFalse(CurrentSession.isLogouted());
        assertEquals("Pat Parent", CurrentSession.currentUserName);
        assertTrue(app.dump(), app.dump().contains("Abacus Trial"));
    }
}
