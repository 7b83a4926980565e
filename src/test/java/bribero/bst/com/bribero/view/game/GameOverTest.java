package bribero.bst.com.bribero.view.game;

import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import bribero.bst.com.bribero.AppDriver;
import bribero.bst.com.bribero.TestServer;
import bribero.bst.com.bribero.util.MyPreference;
import bribero.bst.com.bribero.view.goal.SpTouchView;
import bribero.bst.com.bribero.view.model.ScopeModel;

import static bribero.bst.com.bribero.view.game.GameSession.USER;
import static bribero.bst.com.bribero.view.game.GameSession.bubbles;
import static bribero.bst.com.bribero.view.game.GameSession.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 3: game over saves the score locally and on the server, and the ranking shows it. */
@RunWith(RobolectricTestRunner.class)
public class GameOverTest {

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Before
    public void logIn() {
        GameSession.logIn();
    }

    @Test
    public void gameOverSavesAndPostsScoreAndRankingShowsIt() throws Exception {
        AppDriver app = GameSession.startGame();
        GameView board = (GameView) app.find("gameview");
        GameModel bubble = GameSession.firstBubble(app, board);
        GameSession.setAbacus((SpTouchView) app.find("sp_touchview"), bubble.value);
        int score = field(app.find("scope_sum"), "value");
        assertTrue(score > 0);

        // Full speed until ten bubbles have reached the life bar.
        for (int i = 0; i < 7; i++) {
            app.click("iv_speed_add");
        }
        for (int i = 0; i < 250 && !GameSession.gameOverShown(app); i++) {
            app.idle(100);
        }
        assertTrue(GameSession.gameOverShown(app));
        assertEquals(score, (int) field(app.find("scope_number_view"), "value"));
        assertEquals(1, (int) field(app.find("star_view"), "currentLevel"));
        app.idle(1500);

        // Saved to the local leaderboard under the logged-in user's name.
        assertTrue(contains(MyPreference.getInstance().getCatchScopeList(), USER, score));

        // The ranking comes from the server (getRecordsAction) and holds the posted score among its records.
        app.click("iv_see_scope_list");
        ListView ranking = (ListView) app.find("scope_list");
        assertTrue(ranking.isShown());
        ListAdapter rows = ranking.getAdapter();
        List<ScopeModel> shown = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            shown.add((ScopeModel) rows.getItem(i));
        }
        assertTrue(shown.toString(), contains(shown, USER, score));
        assertTrue(contains(shown, "Mia Chen", 320));

        // Restart from the ranking: a fresh game with no score and full life.
        app.click("iv_restart");
        assertEquals(0, (int) field(app.find("scope_sum"), "value"));
        assertEquals(10f, (float) field(board, "currentLifeLevel"), 0);
        app.idle(300);
        assertTrue(!bubbles(board).isEmpty());
    }

    private static boolean contains(List<ScopeModel> list, String name, int score) {
        for (ScopeModel m : list) {
            if (name.equals(m.name) && m.scope == score) {
                return true;
            }
        }
        return false;
    }
}
