/*
 * Opens the forgot-password form from the login page and tries three emails. A malformed one gets
 * the invalid-email toast, an unknown one gets a toast naming it, and a known one leads to the
 * sent-mail view.
 */
package bribero.bst.com.bribero.account;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import bribero.bst.com.bribero.AppDriver;
import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job: reset password from the login page (mail_forgot_password.php). */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {
    static {
        TestServer.start();
    }

    @Test
    public void unknownEmailShowsTheErrorAndAKnownOneTheSentMessage() {
        AppDriver app = Account.openLogin(new AppDriver().start());

        // No idle follows the click, so the invalid-email toast has to appear without waiting.
        app.click("v_forgot_password_btn").type("et_email", "not an email").click("iv_submit_btn");
        assertEquals(app.current().getString(R.string.invalid_email_msg), ShadowToast.getTextOfLatestToast());

        app.type("et_email", "nobody@home.example").click("iv_submit_btn").idle(1000);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("nobody@home.example"));

        // The form is opened again for the known email; success is read as tv_sent_mail appearing
        // in the screen dump.
        app.click("v_forgot_password_btn").type("et_email", "parent@home.example").click("iv_submit_btn").idle(1000);
        assertTrue(app.dump(), app.dump().contains("tv_sent_mail"));
    }
}
