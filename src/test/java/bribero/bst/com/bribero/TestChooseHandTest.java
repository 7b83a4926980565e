/*
 * Starts the level chooser activity itself and checks that its pointing hand is placed and moving.
 * It reads the view's private handY field twice, 300 ms apart, and expects a non-negative first
 * value and a different second one.
 */
package bribero.bst.com.bribero;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import bribero.bst.com.bribero.view.exam.TestChooseActivity;
import bribero.bst.com.bribero.view.exam.TestChooseView;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Nothing in the app starts the level chooser, so this test starts it itself. */
@RunWith(RobolectricTestRunner.class)
public class TestChooseHandTest {

    private static float handY(TestChooseView view) throws Exception {
        // Reflection is needed because handY is private; getDeclaredField throws if the field is
        // renamed.
        Field f = TestChooseView.class.getDeclaredField("handY");
        f.setAccessible(true);
        return f.getFloat(view);
    }

    @Test
    public void handMovesOverTheLevelIcon() throws Exception {
        AppDriver.registerSounds();
        ActivityController<TestChooseActivity> chooser = Robolectric.buildActivity(TestChooseActivity.class).setup();
        TestChooseView view = (TestChooseView) chooser.get().findViewById(R.id.testchooview);
        // Real sleeps separate the two samples; the second assertion passes only if handY changed
        // during the second 300 ms.
        Thread.sleep(300);
        float first = handY(view);
        Thread.sleep(300);
        assertTrue("hand placed", first >= 0);
        assertNotEquals(first, handY(view), 0f);
        // Takes the activity through pause, stop and destroy so it is torn down before the test
        // returns.
        chooser.pause().stop().destroy();
    }
}
