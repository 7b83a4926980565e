package bribero.bst.com.bribero.lesson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** See Lessons.lesson: opened from the started app, walked to its worked example's congratulations. */
@RunWith(RobolectricTestRunner.class)
public class ClassTwoLessonTest {

    @Test
    public void classTwoFiveBeadRulesThenExample() {
        String seen = Lessons.lesson(2, "THE FIVE BEAD", 5, 6, 7, 8, 9, 0, 0, 0, 0, 0, 9, 2, 8);
        Lessons.shows(seen, "\"5: move the five bead down\"", "\"9: move the five bead down and 4 beads up\"",
                "\"-7: move the five bead up and 2 beads down\"");
    }
}
