package bribero.bst.com.bribero;

import android.widget.ListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bribero.bst.com.bribero.model.HwCategoryModel;
import bribero.bst.com.bribero.view.homework.HomeWorkListActivity;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HomeworkListTest {

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    private static String statuses(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            HwCategoryModel m = (HwCategoryModel) list.getAdapter().getItem(i);
            sb.append(m.titleEn).append('=').append(m.status).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void classListShowsSyncedCategoriesWithStatus() {
        HwFlow.loginParent();
        AppDriver app = HwFlow.toHub(1);
        HwFlow.tapHub(app, HwFlow.HUB_HOMEWORK);
        app.idle(1500);
        assertEquals(app.dump(), HomeWorkListActivity.class, app.current().getClass());
        assertEquals("Add(1)=Done Image(1)=Done", statuses((ListView) app.find("listView")));
    }
}
