/*
 * Opens the homework list of the second class and checks that both of its categories were synced
 * from the server and read Done.
 */
package bribero.bst.com.bribero;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bribero.bst.com.bribero.view.homework.HomeWorkListActivity;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HomeworkListTest {

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Test
    public void classListShowsSyncedCategoriesWithStatus() {
        HwFlow.loginParent();
        // Index 1 is the second class card, which holds class 2's homework.
        AppDriver app = HwFlow.toHub(1);
        HwFlow.tapHub(app, HwFlow.HUB_HOMEWORK);
        app.idle(1500);
        assertEquals(app.dump(), HomeWorkListActivity.class, app.current().getClass());
        // class 2's homework came as insert_homework then update_homework; both categories answered (insert_answer)
        assertEquals("Add(1)=Done Image(1)=Done", HwFlow.statuses(app));
    }
}
