package bribero.bst.com.bribero.lesson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** See Lessons.lesson: opened from the started app, walked to its worked example's congratulations. */
@RunWith(RobolectricTestRunner.class)
public class ClassFifteenLessonTest {

    @Test
    public void classFifteenBreakingTen() {
        String seen = Lessons.lesson(15, "BREAKING TEN FRIENDS", 9, 8, 7, 6, 5, 4, 3, 2, 1, 11, 4);
        Lessons.shows(seen, "\"10 - 1 = ?\"", "\"-1  =  - 10  + 9  \"", "\"10 - 9 = ?\"", "\"-9  =  - 10  + 1  \"");
    }
}
