/*
 * Logs in as the parent and opens class 1's homework list, then its calendar. It checks the month
 * header and the status HwDateAdapter gives each of the first ten days, all loaded from the school
 * server. Then it picks day 2 and checks that the calendar closes and the list reloads with that
 * day's categories.
 */
package bribero.bst.com.bribero;

import android.widget.GridView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bribero.bst.com.bribero.view.adapter.hw.HwDateAdapter;
import bribero.bst.com.bribero.view.homework.HomeWorkListActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class HomeworkCalendarTest {

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Test
    public void calendarShowsTheMonthsStatusFromTheServer() {
        HwFlow.loginParent();
        AppDriver app = HwFlow.toHub(0);
        HwFlow.tapHub(app, HwFlow.HUB_HOMEWORK);
        app.idle(1500);
        app.click("iv_calendar").idle(1500);
        assertEquals("December 2026", ((TextView) app.find("tv_date")).getText().toString());
        GridView grid = (GridView) app.find("date_grid");
        HwDateAdapter days = (HwDateAdapter) grid.getAdapter();
        // day 1 class 1 homework, 2 class 2 (all answered), 3 withdrawn, 5 locked, 10 the exam
        StringBuilder month = new StringBuilder();
        // Reads the adapter's status by day number rather than by cell, so the leading blank cells
        // do not matter here.
        for (int day = 1; day <= 10; day++) {
            month.append(day).append('=').append(days.getHwStatusType(day)).append(' ');
        }
        assertEquals("1=Undo 2=Done 3=Nohw 4=Nohw 5=Lock 6=Nohw 7=Nohw 8=Nohw 9=Nohw 10=Undo", month.toString().trim());

        // picking a day with homework closes the calendar and reloads the list
        int day2 = 2 - 1 + days.firstWeekOfMonth;
        grid.performItemClick(grid.getChildAt(day2), day2, day2);
        app.idle(1500);
        assertEquals(HomeWorkListActivity.class, app.current().getClass());
        assertFalse(grid.isShown());
        // The day's four categories all read New, since nothing has been answered yet.
        assertEquals("Add(1)=New Image(1)=New Image and number(1)=New Connect parts_1=New", HwFlow.statuses(app));
    }
}
