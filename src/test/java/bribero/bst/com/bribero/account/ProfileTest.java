/*
 * Logs in as the parent and edits the profile form, then checks the change on the server's profile
 * for user id 2. It opens the version history, which lists the trial order. Last it replaces the
 * avatar with a generated picture fed in through a registered content URI and an activity result
 * called by reflection, and checks the new user name and a non-empty avatar on the server.
 */
package bribero.bst.com.bribero.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;

import bribero.bst.com.bribero.AppDriver;
import bribero.bst.com.bribero.TestServer;
import bribero.bst.com.bribero.util.MD5Util;
import bribero.bst.com.bribero.util.MyPreference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job: view and edit the profile (get/update_users_profile.php), the avatar from the gallery, the version history. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    static {
        TestServer.start();
    }

    @Test
    public void editedProfileAndAvatarReachTheServerAndTheHistoryShowsTheOrders() throws Exception {
        AppDriver app = Account.logIn(new AppDriver().start(), "parent", "parent123");

        // The form is filled from the server, so the idle gives the request time before the first
        // name is read.
        app.click("iv_username").idle(1000);
        assertEquals("Pat", ((TextView) app.find("et_first_name")).getText().toString());
        // The password is left blank: it is not changed, and the stored login password stays valid.
        app.type("et_first_name", "Pam").type("et_school", "Bead Street School").click("iv_submit_btn").idle(1500);
        // The checks match exact JSON text, including the space after each colon, so a change in
        // the server's formatting breaks them.
        String profile = Account.server("/get_users_profile.php?id=2");
        assertTrue(profile, profile.contains("\"firstName\": \"Pam\"") && profile.contains("\"school\": \"Bead Street School\""));
        // The stored hash is unchanged because the blank password field sent no new password.
        assertEquals(MD5Util.mmd5("parent123"), MyPreference.getInstance().getUserPassword());
        assertTrue(app.dump(), app.dump().contains("Pam Parent"));

        // Version history: the trial order from the server.
        app.click("iv_username").idle(1000).click("tv_profile_version");
        // "Trail" is the spelling the app shows for the trial package, so the test matches it as
        // shown.
        assertEquals("Version: Trail", ((TextView) app.find("tv_profile_version")).getText().toString());
        assertTrue(((TextView) app.find("tv_profile_version_1")).getText().toString().contains("Trail"));
        app.click("iv_close");

        // Avatar from the gallery: the picked picture comes back as the activity result.
        app.click("rl_profile_avatar").click("iv_add_avatar_btn");
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 of the source chooser is the gallery entry, as the ACTION_PICK intent checked
        // next confirms.
        shadowOf(chooser).clickOnItem(1);
        // Robolectric records the started intent instead of opening a gallery, so the test can
        // check it and answer it itself.
        Intent pick = shadowOf(app.current()).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picture = Uri.parse("content://media/external/images/media/7");
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The content URI is served from the in-memory 40 by 40 solid PNG, so the activity can
        // open it through its ContentResolver.
        shadowOf(app.current().getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
        Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        result.setAccessible(true);
        // onActivityResult is protected, so it is called by reflection, with request code 301,
        // RESULT_OK and the picture URI standing in for the gallery's answer.
        result.invoke(app.current(), 301, Activity.RESULT_OK, new Intent().setData(picture));
        app.type("et_username", "Pammy").click("iv_confirm_btn").idle(1500);
        profile = Account.server("/get_users_profile.php?id=2");
        assertTrue(profile, profile.contains("\"userName\": \"Pammy\""));
        // A non-empty avatarPicture on the server shows the picked image was uploaded along with
        // the name.
        assertFalse(profile, profile.contains("\"avatarPicture\": \"\""));
    }
}
