/*
 * Runs the level chooser and then one round of MainActivity under Robolectric. A touch on the
 * chooser's first level must start MainActivity with level 0. The round's twelve problems are then
 * answered through the on-screen keypad. Meanwhile the test reads the score fields by reflection
 * and the stored level from preferences.
 */
package bribero.bst.com.bribero.goal;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import bribero.bst.com.bribero.AppDriver;
import bribero.bst.com.bribero.GoalPath;
import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.util.MyPreference;
import bribero.bst.com.bribero.view.exam.TestChooseActivity;
import bribero.bst.com.bribero.view.goal.MainActivity;
import bribero.bst.com.bribero.view.goal.OperationAdapter;
import bribero.bst.com.bribero.view.goal.OperationModel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Nothing in the app starts TestChooseActivity (the level chooser), so this test starts it itself. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Indexed by digit, so KEYS[d] is the id of the key for digit d.
     */
    private static final String[] KEYS = {"btn_zero", "btn_one", "btn_two", "btn_three", "btn_four", "btn_five", "btn_six", "btn_seven", "btn_eight", "btn_nine"};

    /**
     * Clicks each decimal digit of value in order, then done; for example, 13 clicks btn_one,
     * btn_three, btn_done. The value must be non-negative, since a minus sign has no key.
     */
    private static void answer(MainActivity round, int value) {
        for (char c : String.valueOf(value).toCharArray()) {
            click(round, KEYS[c - '0']);
        }
        click(round, "btn_done");
    }

    private static void click(MainActivity round, String id) {
        // Resolves the view id by name at run time, then drains the main looper so work posted by
        // the click has run before the next assertion.
        round.findViewById(round.getResources().getIdentifier(id, "id", round.getPackageName())).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The chooser's first level opens the round with level 0; ±10 per answer; a sum past 60 unlocks level 1. */
    @Test
    public void chosenLevelIsPlayedAndPassingUnlocksTheNext() {
        AppDriver.registerSounds();
        GoalPath.seedLogin();
        ActivityController<TestChooseActivity> chooser = Robolectric.buildActivity(TestChooseActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        View levels = chooser.get().findViewById(R.id.testchooview);
        // Touches two pixels inside the first level's origin, whose coordinates are read from the
        // chooser view's addX and addY fields by reflection.
        GoalPath.touch(levels, (float) GoalPath.field(levels, "addX") + 2, (float) GoalPath.field(levels, "addY") + 2);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("level", -1));

        MainActivity round = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        OperationAdapter adapter = (OperationAdapter) GoalPath.field(round, "operationAdapter");
        assertEquals(12, adapter.getCount());
        OperationModel first = adapter.getCurrentSelectOperationModel();
        // Answering one more than the result makes the first answer wrong, which must take 10 off
        // deleteScope.
        answer(round, first.getResult() + 1);
        assertEquals(-10, (int) GoalPath.field(round, "deleteScope"));
        // Seven right answers; with the wrong first one, eight of the twelve rows are done.
        for (int i = 0; i < 7; i++) {
            answer(round, adapter.getCurrentSelectOperationModel().getResult());
        }
        // 70 right - 10 wrong = 60: not past 60 yet
        assertEquals(70, (int) GoalPath.field(round, "addScope"));
        assertEquals(0, MyPreference.getInstance().getLevel());
        // The eighth right answer lifts addScope to 80, so 80 - 10 = 70 is past 60 and the stored
        // level goes from 0 to 1.
        answer(round, adapter.getCurrentSelectOperationModel().getResult());
        assertEquals(1, MyPreference.getInstance().getLevel());

        // the last three rows, then done once more on the answered last row: the score stays
        for (int i = 0; i < 3; i++) {
            // Rows ten to twelve, each right, bring addScope from 80 to 110.
            answer(round, adapter.getCurrentSelectOperationModel().getResult());
        }
        assertEquals(110, (int) GoalPath.field(round, "addScope"));
        // A further done on the already answered last row must change neither score.
        click(round, "btn_done");
        assertEquals(110, (int) GoalPath.field(round, "addScope"));
        assertEquals(-10, (int) GoalPath.field(round, "deleteScope"));
    }
}
