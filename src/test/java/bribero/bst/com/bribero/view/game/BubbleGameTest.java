/*
 * Starts the shared test server once, then rewrites the logged-in session before each run and
 * plays one game through GameSession. It follows a single bubble from falling to bursting and
 * being removed, then a second one through pause and resume. Speed is then raised until bubbles
 * cost lives.
 */
package bribero.bst.com.bribero.view.game;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bribero.bst.com.bribero.AppDriver;
import bribero.bst.com.bribero.TestServer;
import bribero.bst.com.bribero.view.goal.SpTouchView;

import static bribero.bst.com.bribero.view.game.GameSession.bubbles;
import static bribero.bst.com.bribero.view.game.GameSession.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 2: the bubble game. */
@RunWith(RobolectricTestRunner.class)
public class BubbleGameTest {

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Before
    public void logIn() {
        // Runs before every test, so each game starts as the same logged-in user whatever an
        // earlier test left in preferences or CurrentSession.
        GameSession.logIn();
    }

    @Test
    public void bubblesFallAbacusAnswersScoreLivesAndPause() throws Exception {
        AppDriver app = GameSession.startGame();
        GameView board = (GameView) app.find("gameview");
        // Just after startGame pressed the prepare button, the status icon shows and the prepare
        // button is gone, meaning the game is running.
        assertTrue(app.find("iv_game_status").isShown());
        assertFalse(app.find("iv_game_status_prepare").isShown());

        // Numbered bubbles appear and fall.
        GameModel bubble = GameSession.firstBubble(app, board);
        // The copy from bubbles() is shallow, so bubble is the live model and its y keeps
        // changing.
        int y = bubble.y;
        app.idle(300);
        assertTrue(bubble.y > y);

        // Its number set on the on-screen abacus bursts it and scores.
        SpTouchView abacus = (SpTouchView) app.find("sp_touchview");
        GameSession.setAbacus(abacus, bubble.value);
        assertTrue(bubble.isBoom);
        // Points depend on the number of digits: 6 scores 5, 37 scores 10 and 142 scores 20.
        int expected = bubble.value >= 100 ? 20 : bubble.value >= 10 ? 10 : 5;
        assertEquals(expected, (int) field(app.find("scope_sum"), "value"));
        // The abacus resets to zero after a correct answer.
        assertEquals(0.0, abacus.getValue(), 0);
        // 700 ms lets the burst finish before the bubble leaves gameModelList.
        app.idle(700);
        assertFalse(bubbles(board).contains(bubble));

        // Pause stops the board; continue resumes it.
        GameModel next = GameSession.firstBubble(app, board);
        app.click("iv_game_status");
        assertTrue(app.find("iv_countine_gamme").isShown());
        int pausedY = next.y;
        app.idle(300);
        assertEquals(pausedY, next.y);
        app.click("iv_countine_gamme");
        app.idle(300);
        assertTrue(next.y > pausedY);

        // At full speed bubbles reach the life bar and cost lives.
        for (int i = 0; i < 7; i++) {
            app.click("iv_speed_add");
        }
        // Seven presses must land exactly on 9, so a change to the starting speed or its step
        // breaks this.
        assertEquals(9, (int) field(app.find("speed_num"), "value"));
        float lives = field(board, "currentLifeLevel");
        // Polls every 100 ms for up to 6 s and stops as soon as the life level drops below the
        // full 10.
        for (int i = 0; i < 60 && lives == 10f; i++) {
            app.idle(100);
            lives = field(board, "currentLifeLevel");
        }
        assertTrue(lives < 10f);
    }
}
