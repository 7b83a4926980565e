package bribero.bst.com.bribero.account;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import bribero.bst.com.bribero.AppDriver;
import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.TestServer;
import bribero.bst.com.bribero.util.CurrentSession;
import bribero.bst.com.bribero.view.choose.ChooseCourseActivity;
import bribero.bst.com.bribero.view.login.RegisterActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Job: register (parent flavour). The form refuses a bad email and a taken username; a paid package meets the billing
 * stand-in (no payment possible), so the account is registered as trial and logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    static {
        TestServer.start();
    }

    @Test
    public void paidPackageWithoutBillingRegistersATrialAccountAndLogsIn() {
        AppDriver app = Account.openLogin(new AppDriver().start()).click("v_register_btn").idle(300);
        assertEquals(RegisterActivity.class, app.current().getClass());

        app.type("et_first_name", "Nora").type("et_last_name", "New").type("et_email", "nora-at-home")
                .type("et_username", "parent").type("et_password", "nora123")
                .click("v_price_select_parent_btn").click("v_age_5_7").click("iv_submit")
                .click("rl_radio_age_5_7");
        assertEquals(" Age 5-7", ((TextView) app.find("tv_parent_age")).getText().toString());
        assertFalse("a bad email keeps submit disabled", app.find("iv_submit").isEnabled());
        app.click("iv_submit");
        assertEquals(View.VISIBLE, app.find("tv_required_email_msg").getVisibility());
        assertEquals(RegisterActivity.class, app.current().getClass());

        // A taken username comes back from getorderinfo.php's form check.
        app.type("et_email", "nora@home.example").click("v_price_select_trail_btn").click("iv_submit").idle(1000);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("already taken"));

        // The parent package: billing is unavailable, the notice is shown, its dismissal registers a trial account.
        app.type("et_username", "nora").click("v_price_select_parent_btn").click("v_age_5_7").click("iv_submit")
                .click("iv_submit");
        assertEquals(app.current().getString(R.string.no_payment_msg), ((TextView) app.find("tv_description")).getText().toString());
        app.click("v_backdrop").idle(2000);

        assertEquals(ChooseCourseActivity.class, app.current().getClass());
        assertEquals("1", CurrentSession.currentUserProduct);
        assertTrue(app.dump(), app.dump().contains("Nora New"));
        String users = Account.server("/users.php");
        assertTrue(users, users.contains("\"username\": \"nora\"") && users.contains("\"fullname\": \"Nora New\", \"product\": \"1\""));
    }
}
