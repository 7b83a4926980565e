/*
 * Opens the introduction from the settings drop-down and checks that it starts on the course
 * concept tab. On the introduction tab, the left arrow moves from the first page to the settings
 * page. After an instruction video plays, the close button must remove the whole popup, which the
 * test checks by its tab id no longer appearing in the dump.
 */
package bribero.bst.com.bribero.hub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bribero.bst.com.bribero.AppDriver;
import bribero.bst.com.bribero.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Parent flavour: the introduction from the settings drop-down, its pages and instruction videos. */
@RunWith(RobolectricTestRunner.class)
public class SettingsIntroductionTest {

    @Test
    public void introductionFromSettingsOpensOnTheCourseConcept() throws Exception {
        HubLogin.registerVideos();
        HubLogin.seed("501", "2");
        AppDriver app = new AppDriver().start().idle(100).click("iv_setting").click("tv_introduction");
        assertTrue(app.find("rl_course_concept").isShown());
        app.click("rl_tab_introduction");
        assertEquals(app.current().getString(R.string.title_activity), HubLogin.text(app, "tv_title"));
        app.click("iv_left");
        assertEquals(app.current().getString(R.string.title_settings), HubLogin.text(app, "tv_title"));
        app.click("rl_tab_insturction");
        HubLogin.playsVideo(app, 0);
        app.click("iv_close");
        assertFalse(app.dump(), app.dump().contains("rl_tab_introduction"));
    }
}
