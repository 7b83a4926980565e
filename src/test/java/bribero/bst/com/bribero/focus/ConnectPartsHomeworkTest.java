/*
 * Runs the connect-parts exercise as homework against a local TestServer instead of the child
 * list. It logs in as a parent, goes through the hub to homework category 3, and joins every part
 * with two wrong lines using the ConnectPartsTest helpers. After the submit it checks the server's
 * event log, the status list and the result screen.
 */
package bribero.bst.com.bribero.focus;

import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bribero.bst.com.bribero.AppDriver;
import bribero.bst.com.bribero.HwFlow;
import bribero.bst.com.bribero.TestServer;
import bribero.bst.com.bribero.view.focus.connectparts.ConnectPartsActivity;
import bribero.bst.com.bribero.view.homework.GoalHwDetailActivity;
import bribero.bst.com.bribero.view.homework.HomeWorkListActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ConnectPartsHomeworkTest {

    /**
     * Starts the server once, before any test in this class, because every HwFlow step talks to
     * it.
     */
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Test
    public void aHomeworkPictureIsSubmittedWithItsScreenshotOnceEveryPartIsJoined() {
        HwFlow.loginParent();
        AppDriver app = HwFlow.toHub(0);
        HwFlow.tapHub(app, HwFlow.HUB_HOMEWORK);
        app.idle(1500);
        HwFlow.openCategory(app, 3);
        // The screen dump is the failure message, so a wrong screen shows what was on display.
        assertEquals(app.dump(), ConnectPartsActivity.class, app.current().getClass());
        // Wraps the existing app driver because the activity was opened by the homework flow, not
        // by FocusDriver.startLoggedIn.
        FocusDriver f = new FocusDriver(app).closeInfo();
        ConnectPartsTest.joinAllButOne(f);   // two lines wrong
        ConnectPartsTest.join(f, 5, 1, 4);   // the last one ends the picture: the homework popup
        // The long idle gives the upload time to finish and the app time to return to the homework
        // list.
        app.click("iv_submit").idle(3000);
        assertEquals(HomeWorkListActivity.class, app.current().getClass());
        String events = HwFlow.server("/api/events/time/1795600009000");
        // contains is a plain substring match, so the JSON spacing and field order must match the
        // server's text exactly.
        assertTrue(events, events.contains("\"category_id\": 14, \"homework_id\": 101, \"correct\": \"2\""));
        assertTrue(events, events.contains("\"value\": 0, \"correct\": true, \"game_id\": 1"));
        // endsWith requires Connect parts to be the last status listed.
        assertTrue(HwFlow.statuses(app), HwFlow.statuses(app).endsWith("Connect parts_1=Done"));
        HwFlow.openCategory(app, 3);   // the result shows the screenshot and the wrong lines
        assertEquals(GoalHwDetailActivity.class, app.current().getClass());
        assertTrue(app.find("rl_focus").isShown());
        // The result screen shows the same "2" that the server received in its correct field.
        assertEquals("2", ((TextView) app.find("tv_correct")).getText().toString());
    }
}
