package bribero.bst.com.bribero.lesson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** See Lessons.lesson: opened from the started app, walked to its worked example's congratulations. */
@RunWith(RobolectricTestRunner.class)
public class ClassSeventeenLessonTest {

    @Test
    public void classSeventeenBreakingTenWithFive() {
        String seen = Lessons.lesson(17, "BREAKING TEN WITH FIVE", 8, 7, 6, 5, 9, 14, 8);
        Lessons.shows(seen, "\"14 - 6 = ?\"", "\"-6  =  - 10  + 5  - 1  \"", "\"14 - 9 = ?\"", "\"-9  =  - 10  + 5  - 4  \"");
    }
}
