/*
 * Walks the same course-then-class path as the parent test, but under the teacher application id
 * with user 502 and product 1. Here the course card reads Abacus Level 1 and the class screen
 * lists Abacus class 2.
 */
package bribero.bst.com.bribero.hub;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bribero.bst.com.bribero.AppDriver;
import bribero.bst.com.bribero.view.choose.ChooseActivity;
import bribero.bst.com.bribero.view.choose.ChooseClassActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ChooseClassTeacherTest {

    /**
     * Runs once before any test of the class, so the system property bribero.applicationId is set
     * to the teacher id before the app is started.
     */
    @BeforeClass
    public static void teacher() {
        System.setProperty("bribero.applicationId", "bribero.bst.com.teacher");
    }

    @Test
    public void courseThenClassOpensTheHubWithTheClassName() {
        HubLogin.seed("502", "1");
        AppDriver app = new AppDriver().start().idle(100);
        assertTrue(app.dump(), app.dump().contains("Abacus Level 1"));
        HubLogin.clickCard(app, "ll_courses_container", 0);
        assertEquals(ChooseClassActivity.class, app.current().getClass());
        assertTrue(app.dump(), app.dump().contains("Abacus class 2"));
        HubLogin.waitFor(HubLogin.clickCard(app, "ll_class_container", 1), () -> app.current() instanceof ChooseActivity);
        assertEquals(app.dump(), ChooseActivity.class, app.current().getClass());
        assertTrue(app.dump(), app.dump().contains("\"Class 2\""));
    }
}
