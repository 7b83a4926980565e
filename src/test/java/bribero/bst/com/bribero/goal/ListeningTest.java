/*
 * Drives the listening goal type (type 4) under Robolectric. It opens the type from the goal list,
 * waits for text-to-speech and submits so the problem is spoken. The answer is then entered on the
 * real-look abacus and on the virtual one, and the test checks the page counter and the perfect
 * score.
 */
package bribero.bst.com.bribero.goal;

import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bribero.bst.com.bribero.AppDriver;
import bribero.bst.com.bribero.GoalPath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListeningTest {

    /** Listening 2+1: the problem is spoken (rows hidden), then solved on the real-look and on the virtual abacus. */
    @Test
    public void spokenProblemSolvedOnBothAbaci() {
        AppDriver app = GoalPath.toGoalTypeList();
        GoalPath.openType(app, 4);
        TextToSpeech tts = GoalPath.ttsReady(app);
        app.click("iv_submit");
        // The shadow records the last spoken text, so the problem is checked by what was said
        // rather than by what is on screen.
        String spoken = shadowOf(tts).getLastSpokenText();
        assertTrue(spoken, spoken != null && spoken.contains("2") && spoken.contains("1"));
        View abacus = app.find("sp_touchview");
        // The abacus is set first to the operand 2 and then to the sum 3.
        GoalPath.setAbacus(app, abacus, 2);
        GoalPath.setAbacus(app, abacus, 3);
        app.idle(1000);
        View virtual = app.find("sp_touchview_virtual");
        assertTrue(app.dump(), virtual.isShown());
        GoalPath.setAbacus(app, virtual, 2);
        GoalPath.setAbacus(app, virtual, 3);
        app.idle(1000);
        assertEquals(app.dump(), "2/2", ((TextView) app.find("tv_page_status")).getText().toString());
        assertEquals("1", ((TextView) app.find("tv_perfect_scope")).getText().toString());
    }
}
