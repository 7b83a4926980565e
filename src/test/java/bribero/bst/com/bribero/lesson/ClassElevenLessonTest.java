package bribero.bst.com.bribero.lesson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** See Lessons.lesson: opened from the started app, walked to its worked example's congratulations. */
@RunWith(RobolectricTestRunner.class)
public class ClassElevenLessonTest {

    @Test
    public void classElevenMakingTen() {
        String seen = Lessons.lesson(11, "MAKING TEN FRIENDS", 10, 10, 10, 10, 10, 10, 10, 10, 10, 6, 15);
        Lessons.shows(seen, "\"9 + 1 = ?\"", "\"+1  =  + 10  - 9  \"", "\"1 + 9 = ?\"", "\"+9  =  + 10  - 1  \"");
    }
}
