/*
 * Logs in as the parent through the login page, first with a wrong password and then with the
 * right one. It then checks the courses and name shown, and what was stored: the hashed password
 * and user id "2". A course outside the parent's product must not be listed.
 */
package bribero.bst.com.bribero.account;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import bribero.bst.com.bribero.AppDriver;
import bribero.bst.com.bribero.TestServer;
import bribero.bst.com.bribero.util.MD5Util;
import bribero.bst.com.bribero.util.MyPreference;
import bribero.bst.com.bribero.view.choose.ChooseCourseActivity;
import bribero.bst.com.bribero.view.login.LoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job: log in (parent flavour) against the school server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginTest {
    static {
        TestServer.start();
    }

    @Test
    public void wrongPasswordIsRefusedThenParentSeesTheCoursesOfItsProduct() {
        // A short idle lets the start screen settle before openLogin waits for the login page.
        AppDriver app = Account.openLogin(new AppDriver().start().idle(100));
        assertEquals(LoginActivity.class, app.current().getClass());

        app.type("et_username", "parent").type("et_password", "wrong").click("btn_login");
        // Polls up to 25 times at 200 ms, about 5 s, until a toast exists; a null text means none
        // has been shown yet.
        for (int i = 0; i < 25 && ShadowToast.getTextOfLatestToast() == null; i++) {
            app.idle(200);
        }
        assertEquals("Incorrect user name or password", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class, app.current().getClass());

        // Only the password is retyped; the user name from the first try stays in its field.
        app.type("et_password", "parent123").click("btn_login");
        // Waits up to about 5 s for the login page to be replaced.
        for (int i = 0; i < 25 && app.current() instanceof LoginActivity; i++) {
            app.idle(200);
        }
        assertEquals(ChooseCourseActivity.class, app.current().getClass());
        String shown = app.dump();
        assertTrue(shown, shown.contains("Abacus Trial"));
        // Only the courses of the parent's product are listed, so a course of another package must
        // be absent.
        assertFalse(shown, shown.contains("Abacus Lite"));
        assertTrue(shown, shown.contains("Pat Parent"));
        // The stored password is compared with MD5Util.mmd5 of the plain one, not with the plain
        // text.
        assertEquals(MD5Util.mmd5("parent123"), MyPreference.getInstance().getUserPassword());
        assertEquals("2", MyPreference.getInstance().getUserId());
    }
}
