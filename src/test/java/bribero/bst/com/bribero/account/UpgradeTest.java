package bribero.bst.com.bribero.account;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bribero.bst.com.bribero.AppDriver;
import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.TestServer;
import bribero.bst.com.bribero.util.CurrentSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job: upgrade package (parent flavour). Billing answers unpaid, so the trial stays a trial on the server. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
    static {
        TestServer.start();
    }

    @Test
    public void upgradeWithoutBillingLeavesTheProductAsItWas() {
        AppDriver app = Account.logIn(new AppDriver().start(), "parent", "parent123");
        // The trial package is shown as "Trail", the spelling the app uses.
        assertEquals("Trail", ((TextView) app.find("tv_current_package")).getText().toString());

        app.click("rl_upgrade_package_btn");
        // The upgrade page marks the trial as already bought.
        assertEquals(View.VISIBLE, app.find("iv_already_buy_trail").getVisibility());
        app.click("rl_price_select_parent").click("v_above_age_7");
        assertEquals("Above Age 7", ((TextView) app.find("tv_parent_age")).getText().toString());
        app.click("iv_submit").idle(1000);
        // The notice text shows billing refused the purchase.
        assertEquals(app.current().getString(R.string.no_payment_msg), ((TextView) app.find("tv_description")).getText().toString());

        assertEquals("1", CurrentSession.currentUserProduct);
        String users = Account.server("/users.php");
        // The whole user record is matched as stored text, including the stored password hash, so
        // any change to product or other fields fails.
        assertTrue(users, users.contains("\"username\": \"parent\", \"password\": \"46da1755966e03b6fec8910e459c6005\", \"fullname\": \"Pat Parent\", \"product\": \"1\""));
    }
}
