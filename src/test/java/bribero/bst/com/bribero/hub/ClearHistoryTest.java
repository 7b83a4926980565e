/*
 * Checks that the clear-all action on the clear history screen deletes only the logged-in user's
 * progress. The progress helper writes one goal completion, one focus completion and a goal page
 * number for a user and class. The rows and page helpers read these back from the SQLite database
 * and from shared preferences. ClearSelectedHistoryTest reuses these helpers. The test seeds two
 * users, clears as one, and checks that the other's data remain.
 */
package bribero.bst.com.bribero.hub;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import bribero.bst.com.bribero.AbacusMathGameApplication;
import bribero.bst.com.bribero.AppDriver;
import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.db.models.DBHelper;
import bribero.bst.com.bribero.db.services.GoalDBService;
import bribero.bst.com.bribero.util.CurrentSession;
import bribero.bst.com.bribero.util.MyPreference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Teacher flavour (course 11 of the seeded account), a user id that is not a number. */
@RunWith(RobolectricTestRunner.class)
public class ClearHistoryTest {

    @BeforeClass
    public static void teacher() {
        System.setProperty("bribero.applicationId", "bribero.bst.com.teacher");
    }

    /** A goal completion, a focus completion and a goal page number of the class of course 11 for the user. */
    static void progress(String userId, int classIndex) {
        CurrentSession.currentUserId = userId;
        // Sets a goal completion for just_number in course 11 and the given class.
        GoalDBService.getInstance(AbacusMathGameApplication.context).insert("just_number", 1, 7, 11, classIndex);
        ContentValues focus = new ContentValues();
        focus.put("focus_type", "1");
        focus.put("complete_position", 0);
        focus.put("user_id", userId);
        focus.put("course_id", 11);
        focus.put("class_index", classIndex);
        // The focus row is built by hand with user, course 11 and class, so the clear can be
        // checked by those columns.
        DBHelper.getInstance(AbacusMathGameApplication.context).write(focus, "complete_data");
        // Stores page 4 for just_number in course 11 and this class; page reads it back.
        MyPreference.getInstance().setGoalPageNumber(4, "just_number", 11, classIndex);
    }

    static int rows(String table, String userId) {
        return rows(table, userId, "");
    }

    static int rows(String table, String userId, String andWhere) {
        SQLiteDatabase db = DBHelper.getInstance(AbacusMathGameApplication.context).getReadableDatabase();
        // The user id is bound as a parameter, but table and andWhere are concatenated, so
        // andWhere must begin with " and ", as in " and class_index=1".
        try (Cursor c = db.rawQuery("select count(*) from " + table + " where user_id=?" + andWhere, new String[]{userId})) {
            // count(*) always yields one row, so moveToFirst lands on the count.
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    static int page(String userId, int classIndex) {
        // Rebuilds the preference key by concatenation of user, course 11, class and goal type;
        // for example, "ann.lee" with class 1 gives "ann.lee111just_number". A missing key reads
        // as 0, which is how a cleared page shows.
        return AbacusMathGameApplication.context.getSharedPreferences("bribero.preferences", 0).getInt(userId + 11 + classIndex + "just_number", 0);
    }

    @Test
    public void clearAllRemovesOnlyTheCurrentUsersProgress() {
        // Two users with the same course and class; only ann.lee is logged in.
        progress("pat", 1);
        progress("ann.lee", 1);
        HubLogin.seed("ann.lee", "1");
        AppDriver app = new AppDriver().start().idle(100).click("iv_setting").click("tv_clear_history");
        assertEquals(1, rows("abacus_goal_complete_data", "ann.lee"));
        // The clear does not finish at once, so the test waits until iv_clear_all is no longer
        // shown before reading the database.
        HubLogin.waitUntilGone(app.click("iv_clear_all"), "iv_clear_all");

        assertEquals(0, rows("abacus_goal_complete_data", "ann.lee"));
        assertEquals(0, rows("complete_data", "ann.lee"));
        assertEquals(0, page("ann.lee", 1));
        // pat's goal row, focus row and page 4 must all survive the clear.
        assertEquals(1, rows("abacus_goal_complete_data", "pat"));
        assertEquals(1, rows("complete_data", "pat"));
        assertEquals(4, page("pat", 1));
        assertEquals(app.current().getString(R.string.toast_clear_success), ShadowToast.getTextOfLatestToast());
        assertFalse(app.dump(), app.dump().contains("iv_clear_all"));
    }
}
