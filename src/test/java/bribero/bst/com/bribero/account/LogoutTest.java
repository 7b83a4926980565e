/*
 * Logs in as the parent, then logs out through the settings popup. It checks that the session
 * reports logged out and the stored password is emptied. It also checks that the course screen
 * stays, now showing the please-login card and none of the parent's courses.
 */
package bribero.bst.com.bribero.account;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bribero.bst.com.bribero.AppDriver;
import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.TestServer;
import bribero.bst.com.bribero.util.CurrentSession;
import bribero.bst.com.bribero.util.MyPreference;
import bribero.bst.com.bribero.view.choose.ChooseCourseActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job: log out from the settings popup. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {
    static {
        TestServer.start();
    }

    @Test
    public void logoutEndsTheSessionAndShowsTheLoginCard() {
        AppDriver app = Account.logIn(new AppDriver().start(), "parent", "parent123");
        // Precondition: the session must be logged in, or the later assertions would not show that
        // logout changed anything.
        assertFalse(CurrentSession.isLogouted());

        // The login entry in the settings popup logs out when a user is logged in.
        app.click("iv_setting").click("iv_login").idle(500);
        assertTrue(CurrentSession.isLogouted());
        // Logout clears the stored password to an empty string rather than leaving the old hash.
        assertEquals("", MyPreference.getInstance().getUserPassword());
        assertEquals(ChooseCourseActivity.class, app.current().getClass());
        String shown = app.dump();
        assertTrue(shown, shown.contains(app.current().getString(R.string.please_login)));
        assertFalse(shown, shown.contains("Abacus Trial"));
    }
}
