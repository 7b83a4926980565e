package bribero.bst.com.bribero.account;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import bribero.bst.com.bribero.AbacusMathGameApplication;
import bribero.bst.com.bribero.AppDriver;
import bribero.bst.com.bribero.TestServer;
import bribero.bst.com.bribero.util.CurrentSession;
import bribero.bst.com.bribero.view.login.LoginActivity;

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
        // The user list as the settings' manual sync stores it (SyncTest drives that row).
        AbacusMathGameApplication.requestUserList(true);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);

        AppDriver app = Account.openLogin(new AppDriver().start());
        app.type("et_username", "parent").type("et_password", "wrong").click("btn_login").idle(500);
        assertEquals("Incorrect user name or password", ShadowToast.getTextOfLatestToast());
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

        // Logged out again with parent's session still stored: the login page checks what is typed, not the stored user.
        CurrentSession.currentUserId = "test";
        app.click("iv_setting").click("iv_login").idle(500);
        assertEquals(app.dump(), LoginActivity.class, app.current().getClass());
        String[][] typed = {{"parent", "wrong"}, {"teacher", "parent123"}};
        for (String[] t : typed) {
            ShadowToast.reset();
            app.type("et_username", t[0]).type("et_password", t[1]).click("btn_login").idle(500);
            assertEquals(t[0], "Incorrect user name or password", ShadowToast.getTextOfLatestToast());
            assertEquals(LoginActivity.class, app.current().getClass());
            assertTrue(CurrentSession.isLogouted());
        }
    }
}
