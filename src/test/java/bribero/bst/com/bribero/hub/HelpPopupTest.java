/*
 * Logs in offline as a parent user found in a user list file and checks the popups that follow.
 * After the first login the introduction appears, and closing it brings up the help animation.
 * After logging out and in again, neither appears. helpShown searches every window's view tree for
 * the help view. logIn reaches LoginActivity, deals with the login screen's own introduction,
 * types the credentials and waits for ChooseCourseActivity.
 */
package bribero.bst.com.bribero.hub;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import bribero.bst.com.bribero.AbacusMathGameApplication;
import bribero.bst.com.bribero.AppDriver;
import bribero.bst.com.bribero.util.Constants;
import bribero.bst.com.bribero.util.CurrentSession;
import bribero.bst.com.bribero.util.MD5Util;
import bribero.bst.com.bribero.util.MoveAssetsToSDCardUtil;
import bribero.bst.com.bribero.util.UserListManager;
import bribero.bst.com.bribero.view.choose.ChooseCourseActivity;
import bribero.bst.com.bribero.view.login.LoginActivity;
import bribero.bst.com.bribero.view.popuphelp.PopupHelpAnimationView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Parent flavour, logging in offline through the user list: after a user's first login the introduction, then the help, show. */
@RunWith(RobolectricTestRunner.class)
public class HelpPopupTest {

    /**
     * Returns the first help view found, taking windows in the order app.windows() gives them, or
     * null when none is shown.
     */
    private static PopupHelpAnimationView helpShown(AppDriver app) {
        for (View w : app.windows()) {
            View v = find(w);
            if (v != null) {
                return (PopupHelpAnimationView) v;
            }
        }
        return null;
    }

    /**
     * Depth-first search: v itself is tested before its children, and children are tried in index
     * order.
     */
    private static View find(View v) {
        if (v instanceof PopupHelpAnimationView) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i));
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    private static AppDriver logIn(AppDriver app, boolean firstLoginScreen) {
        // When the login screen is not yet current, the first course card is tapped to reach it.
        if (app.current().getClass() != LoginActivity.class) {
            HubLogin.clickCard(app, "ll_courses_container", 0);
        }
        assertEquals(LoginActivity.class, app.current().getClass());
        // the login screen's own introduction, shown once, a second after the screen opens
        if (firstLoginScreen) {
            HubLogin.waitFor(app, () -> app.dump().contains("#rl_introductiondisplay"));
        } else {
            // Waits past the one second after which the introduction would appear, so that its
            // absence is really checked.
            app.idle(1200);
        }
        assertEquals(firstLoginScreen, app.dump().contains("rl_introductiondisplay"));
        if (firstLoginScreen) {
            app.click("iv_close");
        }
        // These credentials match the user list entry written by the test, whose password is
        // stored as MD5Util.mmd5 of "secret".
        app.type("et_username", "ann").type("et_password", "secret").click("btn_login");
        return HubLogin.waitFor(app, () -> app.current() instanceof ChooseCourseActivity);
    }

    @Test
    public void helpFollowsTheIntroductionAfterTheFirstLoginOnly() {
        // With no active network, login can only use the local user list.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Writes a one-user list with id 501 and parses it so that UserListManager knows the user
        // before login.
        MoveAssetsToSDCardUtil.writeFileToSdcard(AbacusMathGameApplication.context, Constants.getFilenameUserlistJson(),
                "[{\"username\":\"ann\",\"password\":\"" + MD5Util.mmd5("secret") + "\",\"id\":\"501\",\"fullname\":\"Ann Lee\",\"product\":\"2\",\"productoption\":\"0\"}]");
        UserListManager.getInstance().parseUserList(AbacusMathGameApplication.context);
        // A different id before login, so the later check for 501 shows that the login set it.
        CurrentSession.currentUserId = "test";
        AppDriver app = logIn(new AppDriver().start().idle(100), true);
        assertEquals(ChooseCourseActivity.class, app.current().getClass());
        assertEquals("501", CurrentSession.currentUserId);

        // the introduction opens on its first tab; closing it brings the help around the settings button
        assertEquals(View.VISIBLE, app.find("rl_introductiondisplay").getVisibility());
        assertNull(helpShown(app));
        app.click("iv_close");
        PopupHelpAnimationView help = helpShown(app);
        assertNotNull(app.dump(), help);
        // a tap closes it once its arrow is in
        HubLogin.waitFor(app, () -> {
            help.performClick();
            return helpShown(app) == null;
        });
        assertNull(helpShown(app));

        // logged out and in again: neither shows
        app.click("iv_setting").click("iv_login");
        logIn(app, false);
        assertEquals("501", CurrentSession.currentUserId);
        assertNull(helpShown(app));
        // The introduction view must be missing from the dump entirely, not just hidden.
        assertEquals(app.dump(), false, app.dump().contains("rl_introductiondisplay"));
    }
}
