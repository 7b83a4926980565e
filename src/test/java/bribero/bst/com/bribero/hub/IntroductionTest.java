/*
 * Starts the parent app with a session user id set and follows the introduction popup on the login
 * screen. It waits until the popup is in the view dump, then checks the first page's title and the
 * game page reached with the right arrow. Next it plays an instruction video and checks that
 * LoginActivity is still current. Finally it checks that "learn" on the course concept tab starts
 * the first class-one lesson screen, taking that start from the queue so the lesson never runs.
 */
package bribero.bst.com.bribero.hub;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import bribero.bst.com.bribero.AppDriver;
import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.util.CurrentSession;
import bribero.bst.com.bribero.view.classexample.one.ClassOneStepOneFirstActivity;
import bribero.bst.com.bribero.view.login.LoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Parent flavour: the introduction shown once on the first login screen: pages, instruction videos, course concept and "learn". */
@RunWith(RobolectricTestRunner.class)
public class IntroductionTest {

    @Test
    public void introductionShownOnTheFirstLoginScreen() throws Exception {
        CurrentSession.currentUserId = "test";
        AppDriver app = new AppDriver().start().idle(100);
        // The "please login" card opens the login page, unless a slow start left the page's own 2 s timer to do it.
        if (app.current().getClass() != LoginActivity.class) {
            HubLogin.clickCard(app, "ll_courses_container", 0);
        }
        assertEquals(app.dump(), LoginActivity.class, app.current().getClass());
        // The popup can appear after the activity does, so this polls the dump instead of checking
        // once.
        HubLogin.waitFor(app, () -> app.dump().contains("#rl_introductiondisplay"));
        assertEquals(app.current().getString(R.string.title_activity), HubLogin.text(app, "tv_title"));
        app.click("iv_right");
        assertEquals(app.current().getString(R.string.title_game), HubLogin.text(app, "tv_title"));
        assertEquals(app.current().getString(R.string.desc_game), HubLogin.text(app, "tv_desc"));

        // Videos are registered before the instruction tab is opened, so playsVideo can then check
        // playback of video 2.
        HubLogin.registerVideos();
        app.click("rl_tab_insturction");
        HubLogin.playsVideo(app, 2);
        assertEquals(LoginActivity.class, app.current().getClass());

        app.click("rl_tab_courseconcept");
        assertTrue(app.find("iv_learn").isShown());
        app.find("iv_learn").performClick();
        // The started intent is only inspected, so the app stays on the login screen.
        Intent lesson = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ClassOneStepOneFirstActivity.class.getName(), lesson.getComponent().getClassName());
    }
}
