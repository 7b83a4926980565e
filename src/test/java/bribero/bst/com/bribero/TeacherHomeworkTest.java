package bribero.bst.com.bribero;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bribero.bst.com.bribero.view.homework.HomeWorkListActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The teacher flavour lists and submits homework by class name (answers_by_class). */
@RunWith(RobolectricTestRunner.class)
public class TeacherHomeworkTest {

    @BeforeClass
    public static void teacherAndServer() {
        // Setting the application id here selects the teacher flavour for every app start in this
        // class.
        System.setProperty("bribero.applicationId", "bribero.bst.com.teacher");
        TestServer.start();
    }

    @Test
    public void homeworkIsSubmittedByClassAndGraded() {
        HwFlow.loginTeacher();
        AppDriver app = HwFlow.toHub(0);
        HwFlow.tapHub(app, HwFlow.HUB_HOMEWORK);
        app.idle(1500);
        // Each category shows as name=status, separated by spaces; before any answer all four are
        // New.
        assertEquals("Add(1)=New Image(1)=New Image and number(1)=New Connect parts_1=New", HwFlow.statuses(app));
        HwFlow.openCategory(app, 0);
        // Six answers are given in this order, and the server check below expects the last one, 6,
        // to be recorded as not correct.
        for (int value : new int[]{3, 7, 3, 7, 4, 6}) {
            HwFlow.answer(app, value);
        }
        app.click("iv_submit").idle(2500);
        // one wrong: no perfect popup, straight back to the list
        assertEquals(app.dump(), HomeWorkListActivity.class, app.current().getClass());
        assertEquals("Add(1)=Done Image(1)=New Image and number(1)=New Connect parts_1=New", HwFlow.statuses(app));
        // Reads back from the server what the submit sent, so the test can check which homework,
        // category and student the answers were filed under.
        String events = HwFlow.server("/api/events/time/1795600009000");
        assertTrue(events, events.contains("\"homework_id\": 101, \"category_id\": 11, \"student_id\": 1"));
        assertTrue(events, events.contains("\"value\": 6, \"correct\": false, \"game_id\": 1106"));
    }
}
