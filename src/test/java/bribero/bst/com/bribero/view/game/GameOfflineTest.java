/*
 * Points the app's score server at a port with no listener and seeds a cached leaderboard. It then
 * checks that the ranking falls back to that cache with the no-network warning. A full game is
 * played to game over to check that a lower score leaves the user's cached best of 500 in place.
 */
package bribero.bst.com.bribero.view.game;

import android.widget.ListView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import bribero.bst.com.bribero.AppDriver;
import bribero.bst.com.bribero.util.MyPreference;
import bribero.bst.com.bribero.view.model.ScopeModel;

import static bribero.bst.com.bribero.view.game.GameSession.USER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rankings when the score server cannot be reached: the local leaderboard, with the no-network warning. */
@RunWith(RobolectricTestRunner.class)
public class GameOfflineTest {

    /**
     * Set before any test in this class runs, so the property is in place before the app starts.
     */
    @BeforeClass
    public static void noServer() {
        // Nothing listens on the discard port.
        System.setProperty("bribero.lockBaseUrl", "http://127.0.0.1:9");
    }

    @Before
    public void logIn() {
        GameSession.logIn();
        // commit writes synchronously, so the cache is on disk before the app starts. The user's
        // 500 sits above Old Friend's 40.
        RuntimeEnvironment.getApplication().getSharedPreferences("bribero.preferences", 0).edit()
                .putString("scopelistjsonstring", "[{\"name\":\"Old Friend\",\"score\":40},{\"name\":\"" + USER + "\",\"score\":500}]")
                .commit();
    }

    @Test
    public void rankingsFallBackToTheLocalLeaderboard() throws Exception {
        AppDriver app = GameSession.openGameList();
        GameSession.onBridgeThread(GameSession.bridge(app)::onGamePaiHangClick);
        // Waits for the failed request and the fallback to the cached list.
        app.idle(1500);
        assertTrue(app.find("iv_wifi_woring").isShown());
        ListView ranking = (ListView) app.find("scope_list");
        assertEquals(2, ranking.getAdapter().getCount());
        // The user's 500 is listed before the 40, so rows run from the highest score down.
        assertEquals(USER, ((ScopeModel) ranking.getAdapter().getItem(0)).name);
        app.click("iv_exit_game");

        // A game over with a lower score keeps the user's best on the local leaderboard.
        GameSession.onBridgeThread(GameSession.bridge(app)::gotoChallengePage);
        // idle and click return the driver, so the play press and the wait chain.
        app.idle(300).click("iv_game_status_prepare").idle(1500);
        for (int i = 0; i < 7; i++) {
            app.click("iv_speed_add");
        }
        // Polls for up to 25 s, in 100 ms steps, for the game-over popup.
        for (int i = 0; i < 250 && !GameSession.gameOverShown(app); i++) {
            app.idle(100);
        }
        assertTrue(GameSession.gameOverShown(app));
        app.idle(1000).click("iv_see_scope_list");
        assertTrue(app.find("iv_wifi_woring").isShown());
        // The game's lower score must not replace the cached 500 for this user.
        for (ScopeModel m : MyPreference.getInstance().getCatchScopeList()) {
            if (USER.equals(m.name)) {
                assertEquals(500, m.scope);
            }
        }
        // Still two rows, so game over added no second entry for the same user.
        assertEquals(2, ((ListView) app.find("scope_list")).getAdapter().getCount());
    }
}
