/*
 * Starts the app as a logged-in parent user with product 2 and walks the hub path. The first
 * course card, shown as Abacus Lite, opens ChooseClassActivity. The second class card then opens
 * ChooseActivity showing the text "Class 2".
 */
package bribero.bst.com.bribero.hub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bribero.bst.com.bribero.AppDriver;
import bribero.bst.com.bribero.view.choose.ChooseActivity;
import bribero.bst.com.bribero.view.choose.ChooseClassActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ChooseClassParentTest {

    @Test
    public void courseThenClassOpensTheHubWithTheClassName() {
        HubLogin.seed("501", "2");
        AppDriver app = new AppDriver().start().idle(100);
        assertTrue(app.dump(), app.dump().contains("Abacus Lite"));
        HubLogin.clickCard(app, "ll_courses_container", 0);
        assertEquals(ChooseClassActivity.class, app.current().getClass());
        assertTrue(app.dump(), app.dump().contains("Lite"));
        // The move to ChooseActivity is not immediate, so the test polls until it is the current
        // activity.
        HubLogin.waitFor(HubLogin.clickCard(app, "ll_class_container", 1), () -> app.current() instanceof ChooseActivity);
        assertEquals(app.dump(), ChooseActivity.class, app.current().getClass());
        assertTrue(app.dump(), app.dump().contains("\"Class 2\""));
    }
}
