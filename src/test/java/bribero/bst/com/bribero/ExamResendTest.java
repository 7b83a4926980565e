/*
 * As the teacher build, takes an exam offline so its answers are cached, then submits homework
 * category 0 offline too. With the network back, reopening the category resends the cached
 * answers. The server's event list must then show the exam entry with its homework, category and
 * student ids.
 */
package bribero.bst.com.bribero;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A cached exam goes back as an exam: the class submit names the homework's type, which the server checks. */
@RunWith(RobolectricTestRunner.class)
public class ExamResendTest {

    @BeforeClass
    public static void teacherAndServer() {
        // Set once, before the server starts and before any test of the class runs.
        System.setProperty("bribero.applicationId", "bribero.bst.com.teacher");
        TestServer.start();
    }

    @Test
    public void cachedExamIsResentAsExam() {
        HwFlow.loginTeacher();
        AppDriver app = HwFlow.toHub(0);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The online NetworkInfo is kept so it can be restored after the offline part.
        NetworkInfo online = cm.getActiveNetworkInfo();

        HwFlow.tapHub(app, HwFlow.HUB_EXAM);
        for (int value : new int[]{9, 3, 9, 0}) {
            HwFlow.answer(app, value);
        }
        // With no active network the exam submit below cannot reach the server.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.click("iv_submit").idle(2000);
        app.back().idle(1000);

        HwFlow.tapHub(app, HwFlow.HUB_HOMEWORK);
        app.idle(1500);
        HwFlow.openCategory(app, 0);
        for (int value : new int[]{3, 7, 3, 7, 4, 5}) {
            HwFlow.answer(app, value);
        }
        app.click("iv_submit").idle(2000);
        // Only the submitted Add category shows Send; the categories not opened stay New.
        assertEquals("Add(1)=Send Image(1)=New Image and number(1)=New Connect parts_1=New", HwFlow.statuses(app));

        // resending the homework sends every cached answer of the user, the exam too
        shadowOf(cm).setActiveNetworkInfo(online);
        // Reopening the category with the network restored is what triggers the resend, turning
        // Add from Send into Done.
        HwFlow.openCategory(app, 0);
        app.idle(2000);
        assertEquals("Add(1)=Done Image(1)=New Image and number(1)=New Connect parts_1=New", HwFlow.statuses(app));
        String events = HwFlow.server("/api/events/time/1795600009000");
        // Homework 103 in the event list shows the exam answer went out with the resend as well.
        assertTrue(events, events.contains("\"homework_id\": 103, \"category_id\": 31, \"student_id\": 1"));
    }
}
