package bribero.bst.com.bribero.lesson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** See Lessons.lesson: opened from the started app, walked to its worked example's congratulations. */
@RunWith(RobolectricTestRunner.class)
public class ClassThirteenLessonTest {

    @Test
    public void classThirteenMakingTenWithFive() {
        String seen = Lessons.lesson(13, "MAKING TEN WITH FIVE", 11, 12, 13, 14, 3, 6, 13);
        Lessons.shows(seen, "\"5 + 6 = ?\"", "\"+6  =  + 10  - 5  + 1  \"", "\"+9  =  + 10  - 5  + 4  \"");
    }
}
