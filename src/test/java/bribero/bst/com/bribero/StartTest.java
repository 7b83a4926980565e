package bribero.bst.com.bribero;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bribero.bst.com.bribero.view.choose.ChooseCourseActivity;
import bribero.bst.com.bribero.view.login.LoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void loggedOutStartShowsLoginCardThenOpensLogin() {
        // Checked before the app runs on: a cold start under Robolectric can take the 2 s by itself.
        AppDriver app = new AppDriver().start();
        assertEquals(ChooseCourseActivity.class, app.current().getClass());
        assertTrue(app.dump(), app.dump().contains(app.current().getString(R.string.please_login)));
        app.idle(2500);
        assertEquals(LoginActivity.class, app.current().getClass());
    }
}
