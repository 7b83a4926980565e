/*
 * Does the two image categories of class 1's homework, rows 1 and 2, answering two questions each
 * and submitting. It then checks that both rows read Done and that the server stored the answer 4
 * as wrong.
 */
package bribero.bst.com.bribero;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bribero.bst.com.bribero.view.homework.GoalHwActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomeworkImagesTest {

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Test
    public void imageCategoriesAreDoneAndSubmitted() {
        HwFlow.loginParent();
        AppDriver app = HwFlow.toHub(0);
        HwFlow.tapHub(app, HwFlow.HUB_HOMEWORK);
        app.idle(1500);
        HwFlow.openCategory(app, 1);
        assertEquals(app.dump(), GoalHwActivity.class, app.current().getClass());
        HwFlow.answer(app, 7);
        HwFlow.answer(app, 3);
        app.click("iv_submit").idle(2500);
        // The ok tap closes the first result so that the list is current before row 2 is opened.
        app.click("iv_ok").idle(1500);
        HwFlow.openCategory(app, 2);
        HwFlow.answer(app, 7);
        HwFlow.answer(app, 4);
        app.click("iv_submit").idle(2500);
        assertEquals("Add(1)=New Image(1)=Done Image and number(1)=Done Connect parts_1=New", HwFlow.statuses(app));
        String events = HwFlow.server("/api/events/time/1795600009000");
        // The 4 given in the second category is stored as incorrect for its game.
        assertTrue(events, events.contains("\"value\": 4, \"correct\": false, \"game_id\": 1302"));
    }
}
