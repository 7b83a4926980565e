/*
 * Drives the parent app from a seeded login to the class hub and checks where each of its parts 0
 * to 6 leads. openHub puts all the data in place before AppDriver starts the app: user 501 with
 * course "2", a focus list on class 2, class 2 marked as played, and one exam event fed through
 * the homework events parser. Parts that open a screen in place are checked through app.current()
 * and left with back. The exam and focus starts are taken off the shadow application's
 * started-activity queue instead, so those screens are not followed. Before part 4, the coarse
 * location permission is granted and Bluetooth is switched off, so that tap has to turn Bluetooth
 * on first.
 */
package bribero.bst.com.bribero.hub;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import bribero.bst.com.bribero.AbacusMathGameApplication;
import bribero.bst.com.bribero.AppDriver;
import bribero.bst.com.bribero.model.HwCategoryModel;
import bribero.bst.com.bribero.model.UserRoleModel;
import bribero.bst.com.bribero.util.HomeWorkEventsHelper;
import bribero.bst.com.bribero.util.MyPreference;
import bribero.bst.com.bribero.util.UserRoleManager;
import bribero.bst.com.bribero.blueservice.DeviceListActivity;
import bribero.bst.com.bribero.view.choose.ChooseActivity;
import bribero.bst.com.bribero.view.focus.FocusChildListActivity;
import bribero.bst.com.bribero.view.game.GameListActivity;
import bribero.bst.com.bribero.view.goal.GoalTypeListActivity;
import bribero.bst.com.bribero.view.homework.GoalExamActivity;
import bribero.bst.com.bribero.view.homework.HomeWorkListActivity;
import bribero.bst.com.bribero.view.model.FocusModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Parent flavour, class 2 of "Abacus Lite" (course 2), which has a focus list and an exam. */
@RunWith(RobolectricTestRunner.class)
public class HubPartsTest {

    /** One exam for class 2 of course 2 (the parent app looks exams up by the class's hwdate), as the homework events bring it. */
    private static final String EXAM_EVENT = "[{\"action\":\"insert_homework\",\"time\":1,\"body\":{\"homework\":{\"id\":91,"
            + "\"date\":\"2026-12-02\",\"name\":\"Exam\",\"locked\":0,\"course_id\":2,\"class_name\":\"2026-12-02\",\"type\":\"exam\"},"
            + "\"homework_game\":[{\"id\":1,\"type\":\"NUMBERSONLY\",\"game_category_id\":3,\"bodies\":\"{\\\"0\\\":1}\","
            + "\"title_en\":\"Add\",\"title_cn\":\"Add\",\"pagenumber\":1,\"titlenumber\":1}]}}]";

    /**
     * Opens the first course and then its second class, and returns the driver on ChooseActivity.
     * The assertion passes app.dump() as its message, so a failure shows the screen that was
     * reached.
     */
    private AppDriver openHub() {
        HubLogin.seed("501", "2");
        UserRoleModel lite = UserRoleManager.getInstance().getUserRoleModelList("2").get(0);
        // The role model is the first one of course "2", and index 1 of its class list is class 2,
        // the same second card that is clicked in the class container below.
        lite.userRoleClassModelList.get(1).focusListJson = HubLogin.FOCUS_LIST;
        // Class 2's lesson was seen before, so the goal types stay open instead of going on to it.
        MyPreference.getInstance().setClassPlayed(2);
        // The event inserts homework 91, which the exam part's intent is expected to carry.
        HomeWorkEventsHelper.parseEventsResposne(AbacusMathGameApplication.context, EXAM_EVENT);
        AppDriver app = new AppDriver().start().idle(100);
        HubLogin.clickCard(app, "ll_courses_container", 0);
        HubLogin.waitFor(HubLogin.clickCard(app, "ll_class_container", 1), () -> app.current() instanceof ChooseActivity);
        assertEquals(app.dump(), ChooseActivity.class, app.current().getClass());
        return app;
    }

    @Test
    public void eachPartOfTheHubOpens() {
        AppDriver app = openHub();

        HubLogin.tapPart(app, 1).idle(100);
        assertEquals(GameListActivity.class, app.current().getClass());
        app.back();
        HubLogin.tapPart(app, 2).idle(100);
        assertEquals(HomeWorkListActivity.class, app.current().getClass());
        app.back();
        HubLogin.tapPart(app, 3).idle(100);
        assertEquals(GoalTypeListActivity.class, app.current().getClass());
        app.back();
        // The exam and focus screens are other issues': only the starts are checked (and taken, so not followed).
        HubLogin.tapPart(app, 6);
        // getNextStartedActivity takes the intent off the shadow application's queue, so the exam
        // screen never runs.
        Intent exam = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GoalExamActivity.class.getName(), exam.getComponent().getClassName());
        // 91 is the homework id from EXAM_EVENT, handed on as a HwCategoryModel under the
        // "password" extra.
        assertEquals(91, ((HwCategoryModel) exam.getSerializableExtra("password")).homeworkId);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        HubLogin.tapPart(app, 4).idle(100);
        // The user says yes to turning Bluetooth on (AppDriver), and the device picker opens.
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertEquals(DeviceListActivity.class, app.current().getClass());
        app.back();

        HubLogin.tapPart(app, 0);
        // The focus start is read only after the main looper's clock has been moved on 600 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent focus = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FocusChildListActivity.class.getName(), focus.getComponent().getClassName());
        // Id 7 is expected to come from the focus list that openHub puts on class 2.
        assertEquals(7, ((FocusModel) focus.getSerializableExtra("child")).id);

        HubLogin.tapPart(app, 5).idle(100);
        // Part 5 is checked only by the introduction view being shown.
        assertTrue(app.dump(), app.find("tv_introduction").isShown());
    }
}
