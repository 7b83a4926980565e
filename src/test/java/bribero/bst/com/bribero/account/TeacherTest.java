/*
 * Runs the teacher flavour. The login page hides the register button. After login the teacher sees
 * the courses with no upgrade button, and tapping the first course opens the class chooser with
 * two classes.
 */
package bribero.bst.com.bribero.account;

import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bribero.bst.com.bribero.AppDriver;
import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.TestServer;
import bribero.bst.com.bribero.view.choose.ChooseClassActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job: the teacher flavour: no register button, courses from the server's enrolledcourses, classes from the asset. */
@RunWith(RobolectricTestRunner.class)
public class TeacherTest {
    @BeforeClass
    public static void teacherFlavour() {
        // Set before the server starts and before any app start, so every screen in this class
        // uses the teacher flavour.
        System.setProperty("bribero.applicationId", "bribero.bst.com.teacher");
        TestServer.start();
    }

    @Test
    public void teacherSeesEnrolledCoursesAndTheClassList() {
        AppDriver app = Account.openLogin(new AppDriver().start());
        // GONE rather than INVISIBLE: the register button takes no space in the teacher flavour.
        assertEquals(View.GONE, app.find("v_register_btn").getVisibility());

        Account.logIn(app, "teacher", "teacher123");
        String shown = app.dump();
        assertTrue(shown, shown.contains("Abacus Trial"));
        // isShown is false when the button or any parent is hidden.
        assertFalse(shown, app.find("rl_upgrade_package_btn").isShown());

        // Course rows are found by tag in the container; tag 0 is the first course, clicked
        // directly because the rows share no single id.
        app.current().findViewById(R.id.ll_courses_container).findViewWithTag(0).performClick();
        app.idle(500);
        assertEquals(ChooseClassActivity.class, app.current().getClass());
        shown = app.dump();
        assertTrue(shown, shown.contains("Class 1") && shown.contains("Class 2"));
    }
}
