/*
 * Checks that a reading from the connected abacus neither replaces nor finishes an image homework
 * category. A parent logs in, connects from the hub and opens category 1. After a reading of 7,
 * GoalHwActivity must still be current and not finishing.
 */
package bribero.bst.com.bribero;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bribero.bst.com.bribero.view.homework.GoalHwActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class BluetoothHomeworkImagesTest {

    /**
     * TestServer starts once for the whole class, before its first test.
     */
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    /** An image homework category has no numbers page: a reading of the connected abacus leaves it open. */
    @Test
    public void abacusReadingDuringAnImageCategory() {
        HwFlow.loginParent();
        AppDriver app = HwFlow.toHub(0);
        BluetoothConnectTest.connectFromHub(app);
        HwFlow.tapHub(app, HwFlow.HUB_HOMEWORK);
        app.idle(1500);
        HwFlow.openCategory(app, 1);
        assertEquals(app.dump(), GoalHwActivity.class, app.current().getClass());
        FakeAbacus.value(7);
        app.idle(100);
        assertEquals(GoalHwActivity.class, app.current().getClass());
        assertFalse(app.current().isFinishing());
    }
}
