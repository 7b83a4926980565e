package bribero.bst.com.bribero.lesson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import bribero.bst.com.bribero.view.classexample.ClassUtils;
import bribero.bst.com.bribero.view.classexample.ExampleStepModel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** See Lessons.lesson: opened from the started app, walked to its worked example's congratulations. */
@RunWith(RobolectricTestRunner.class)
public class ClassTwoLessonTest {

    @Test
    public void classTwoFiveBeadRulesThenExample() {
        String seen = Lessons.lesson(2, "THE FIVE BEAD", 5, 6, 7, 8, 9, 0, 0, 0, 0, 0, 9, 2, 8);
        Lessons.shows(seen, "\"5: move the five bead down\"", "\"9: move the five bead down and 4 beads up\"",
                "\"-7: move the five bead up and 2 beads down\"");
        // No worked example adds to a 6, 7 or 8 without a carry; the steps it would show for 6 + 2: the five bead
        // is already down, so two beads up, not "+5 -3"
        List<ExampleStepModel> steps = ClassUtils.getExampleStepList(2, 6);
        assertEquals(1, steps.size());
        assertArrayEquals(new int[]{2}, steps.get(0).stepValues);
    }
}
