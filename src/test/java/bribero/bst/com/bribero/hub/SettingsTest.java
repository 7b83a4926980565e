/*
 * Flips the decimal, abacus play and music switches in settings and checks the CurrentSession
 * flags each one sets. It also checks that feedback fires a browser view intent and that the
 * privacy text appears and goes away again. A restart is then simulated by resetting the flags by
 * hand and running the application's onCreate again. After that, the flags and switch images have
 * to come back to the flipped state, so they must be read back from stored settings rather than
 * from the session.
 */
package bribero.bst.com.bribero.hub;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import bribero.bst.com.bribero.AbacusMathGameApplication;
import bribero.bst.com.bribero.AppDriver;
import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.util.CurrentSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Returns the drawable resource id that Robolectric records for the view's background, so
     * switch states are compared by image rather than by pixels.
     */
    private static int switchImage(AppDriver app, String id) {
        return shadowOf(app.find(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void switchesAreKeptAcrossARestartPrivacyAndFeedbackOpen() {
        HubLogin.seed("501", "2");
        AppDriver app = new AppDriver().start().idle(100).click("iv_setting");
        assertEquals(R.drawable.ic_setting_integer_switch, switchImage(app, "iv_sp_switch"));
        app.click("iv_sp_switch").click("iv_abacus_play").click("iv_music_switch");
        assertTrue(CurrentSession.isDecimalMode);
        assertFalse(CurrentSession.isAbacusPlay);
        // The one music switch sets both the app music flag and the game music flag.
        assertTrue(CurrentSession.isMusicClose && CurrentSession.isGameMusicClose);

        app.find("tv_feedback").performClick();
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.company.example/", browser.getDataString());

        app.click("tv_privacy");
        assertTrue(app.dump(), app.dump().contains(app.current().getString(R.string.hub_privacy_text)));
        app.click("iv_close");
        assertFalse(app.dump().contains(app.current().getString(R.string.hub_privacy_text)));

        // A restart: the session flags are back at their first values and the application starts again.
        CurrentSession.isDecimalMode = false;
        CurrentSession.isAbacusPlay = true;
        CurrentSession.isMusicClose = false;
        CurrentSession.isGameMusicClose = false;
        ((AbacusMathGameApplication) RuntimeEnvironment.getApplication()).onCreate();
        AppDriver again = new AppDriver().start().idle(100).click("iv_setting");
        assertTrue(CurrentSession.isDecimalMode);
        assertFalse(CurrentSession.isAbacusPlay);
        assertTrue(CurrentSession.isMusicClose && CurrentSession.isGameMusicClose);
        // After the restart the decimal switch shows the decimal image, while the abacus play and
        // music switches, both turned off, show the integer switch image.
        assertEquals(R.drawable.ic_setting_decimal_switch, switchImage(again, "iv_sp_switch"));
        assertEquals(R.drawable.ic_setting_integer_switch, switchImage(again, "iv_abacus_play"));
        assertEquals(R.drawable.ic_setting_integer_switch, switchImage(again, "iv_music_switch"));
    }
}
