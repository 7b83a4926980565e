/*
 * Loads the game list with the test server running and checks that gamelist.html and its images
 * are packaged. The page must define every function the Java side calls and use every bridge
 * method. Each bridge method is then called the way WebView does, on a separate thread, followed
 * by an idle so the UI work it posts can run. The path goes help, ranking, game and back, then
 * leaving the list.
 */
package bribero.bst.com.bribero.view.game;

import android.view.View;
import android.widget.ListView;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.util.Scanner;

import bribero.bst.com.bribero.AppDriver;
import bribero.bst.com.bribero.TestServer;
import bribero.bst.com.bribero.view.model.ScopeModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the game list page and its JavaScript bridge. */
@RunWith(RobolectricTestRunner.class)
public class GameListTest {

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Before
    public void logIn() {
        GameSession.logIn();
    }

    @Test
    public void pageButtonsReachTheBridge() throws Exception {
        AppDriver app = GameSession.openGameList();
        WebView webView = (WebView) app.find("webview");
        // The shadow records the URL the activity loaded into the WebView.
        assertEquals("file:///android_asset/abacusgame/gamelist.html", shadowOf(webView).getLastLoadedUrl());

        // The page defines what the Java side calls and offers a button for each bridge entry.
        String page = asset(app, "abacusgame/gamelist.html");
        // These are the functions the Java side calls by loading "javascript:" URLs, as the final
        // check shows for disconnectRolesDevices.
        for (String f : new String[]{"onBlueToothDisConnect(", "onBlueToothConnected(", "onBlueToothDataReceved(",
                "onBlueToothsListReceve(", "disconnectRolesDevices("}) {
            assertTrue(f, page.contains("function " + f));
        }
        // Entries ending in "(" take arguments, so only their prefix is matched.
        for (String call : new String[]{"myObject.goBack()", "myObject.gotoChallengePage()", "myObject.gotoBluetoothChallengePage()",
                "myObject.onGameHelpClick()", "myObject.onGamePaiHangClick()", "myObject.getBlueTooths()",
                "myObject.connectBlueTooth(", "myObject.disConnectBlueTooth("}) {
            assertTrue(call, page.contains(call));
        }
        // The result is unused; asset throws if the image is not packaged.
        asset(app, "abacusgame/img/ic_gamelist_background.png");
        asset(app, "abacusgame/img/game_play_button.png");

        // The page's buttons, called as WebView does: on its own thread.
        GameListActivity.MyObject bridge = GameSession.bridge(app);
        // onBridgeThread joins the thread and rethrows any failure as an AssertionError.
        GameSession.onBridgeThread(bridge::onGameHelpClick);
        app.idle(200);
        View help = app.find("iv_help");
        assertTrue(help.isShown());
        app.click("iv_help");

        GameSession.onBridgeThread(bridge::onGamePaiHangClick);
        // The ranking waits for the server's reply, hence the longer idle.
        app.idle(1500);
        ListView ranking = (ListView) app.find("scope_list");
        assertTrue(ranking.isShown());
        // Three rows with Mia Chen first depend on the records TestServer serves.
        assertTrue(ranking.getAdapter().getCount() >= 3);
        assertEquals("Mia Chen", ((ScopeModel) ranking.getAdapter().getItem(0)).name);
        // Closes the ranking popup so the next bridge call starts from the plain list.
        app.click("iv_exit_game");

        GameSession.onBridgeThread(bridge::gotoChallengePage);
        app.idle(300);
        assertEquals(GameActivity.class, app.current().getClass());

        // Back from the game returns to the list; the page's back button leaves it, telling the page to drop its devices.
        app.back();
        assertEquals(GameListActivity.class, app.current().getClass());
        GameSession.onBridgeThread(bridge::goBack);
        app.idle(300);
        // goBack loads this URL into the page before the activity finishes.
        assertEquals("javascript:disconnectRolesDevices()", shadowOf(webView).getLastLoadedUrl());
        assertFalse(app.current() instanceof GameListActivity);
    }

    /**
     * The "\A" delimiter matches only at the start of input, so next() returns the whole file as
     * one token. An empty asset makes next() throw NoSuchElementException.
     */
    private static String asset(AppDriver app, String path) throws Exception {
        try (InputStream in = app.current().getAssets().open(path)) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }
}
