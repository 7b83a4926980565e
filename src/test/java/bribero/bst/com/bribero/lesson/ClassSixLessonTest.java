package bribero.bst.com.bribero.lesson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** See Lessons.lesson: opened from the started app, walked to its worked example's congratulations. */
@RunWith(RobolectricTestRunner.class)
public class ClassSixLessonTest {

    @Test
    public void classSixBreakingFive() {
        String seen = Lessons.lesson(6, "BREAKING FIVE FRIENDS", 4, 3, 2, 1, 4, 6, 3);
        Lessons.shows(seen, "\"5 - 1 = ?\"", "\"-1  =  - 5  + 4  \"", "\"-4  =  - 5  + 1  \"");
    }
}
