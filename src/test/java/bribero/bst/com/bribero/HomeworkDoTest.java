/*
 * Answers two questions of the first homework category, leaves it as a draft, then reopens it and
 * finishes all six with correct answers. On the way it checks that the draft keeps the row New but
 * restores the two answers. It also checks that the submit stores only correct answers on the
 * server for student 2 and that the row then turns Done.
 */
package bribero.bst.com.bribero;

import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bribero.bst.com.bribero.view.homework.GoalHwActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomeworkDoTest {

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Test
    public void leaveForDraftThenSubmitAllRightShowsPerfect() {
        HwFlow.loginParent();
        AppDriver app = HwFlow.toHub(0);
        HwFlow.tapHub(app, HwFlow.HUB_HOMEWORK);
        app.idle(1500);
        HwFlow.openCategory(app, 0);
        assertEquals(app.dump(), GoalHwActivity.class, app.current().getClass());
        HwFlow.answer(app, 3);
        HwFlow.answer(app, 7);
        // Going back with the category half done leaves a draft and does not submit it.
        app.back().idle(1000);
        assertEquals("Add(1)=New Image(1)=New Image and number(1)=New Connect parts_1=New", HwFlow.statuses(app));

        HwFlow.openCategory(app, 0);
        // Reopening restores the draft: the counter shows 2 of 6 answered.
        assertEquals(app.current().getString(R.string.goal_done, 2, 6),
                ((TextView) app.find("tv_done_status")).getText().toString());
        // the sixth question is on the second page
        HwFlow.answer(app, 3);
        HwFlow.answer(app, 7);
        HwFlow.answer(app, 4);
        HwFlow.answer(app, 5);
        app.click("iv_submit").idle(2000);
        // The ok button appears after the all-right submit.
        assertTrue(app.dump(), app.find("iv_ok").isShown());
        String events = HwFlow.server("/api/events/time/1795600009000");
        // Student 2 is the id that loginParent puts in the session.
        assertTrue(events, events.contains("\"category_id\": 11, \"student_id\": 2"));
        assertFalse(events, events.contains("\"correct\": false"));

        // Closing the result returns to the list, where Add(1) is now Done.
        app.click("iv_ok").idle(1500);
        assertEquals("Add(1)=Done Image(1)=New Image and number(1)=New Connect parts_1=New", HwFlow.statuses(app));
    }
}
