/*
 * Logs in as the teacher account, opens the exam from class 1's hub, answers its four questions on
 * the keypad and submits them. It then checks two things: that the school server stored the
 * answers under the exam's homework and category for student 1, and that the app moved on to the
 * result screen with the score.
 */
package bribero.bst.com.bribero;

import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bribero.bst.com.bribero.view.homework.GoalExamActivity;
import bribero.bst.com.bribero.view.homework.GoalHwDetailActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The exam is looked up by class name, as the teacher flavour lists its classes. */
@RunWith(RobolectricTestRunner.class)
public class ExamTest {

    @BeforeClass
    public static void teacherAndServer() {
        // Set before the server starts and before the test runs, so the app comes up as the
        // teacher flavour.
        System.setProperty("bribero.applicationId", "bribero.bst.com.teacher");
        TestServer.start();
    }

    @Test
    public void examFromTheHubIsSubmittedAsExamThenShowsItsResult() {
        HwFlow.loginTeacher();
        AppDriver app = HwFlow.toHub(0);
        HwFlow.tapHub(app, HwFlow.HUB_EXAM);
        assertEquals(app.dump(), GoalExamActivity.class, app.current().getClass());
        for (int value : new int[]{9, 3, 9, 1}) {
            HwFlow.answer(app, value);
        }
        app.click("iv_submit").idle(2500);
        String events = HwFlow.server("/api/events/time/1795600009000");
        // Student 1 is the id that loginTeacher puts in the session.
        assertTrue(events, events.contains("\"homework_id\": 103, \"category_id\": 31, \"student_id\": 1"));
        assertEquals(app.dump(), GoalHwDetailActivity.class, app.current().getClass());
        // The app may use non-breaking spaces, so they are turned into plain ones before
        // comparing; 75% is 3 of 4, while the bracket reads 1/4.
        assertEquals("75%   (1/4)", ((TextView) app.find("tv_correct")).getText().toString().replace('\u00a0', ' '));
    }
}
