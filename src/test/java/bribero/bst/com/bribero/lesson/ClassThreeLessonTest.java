package bribero.bst.com.bribero.lesson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** See Lessons.lesson: opened from the started app, walked to its worked example's congratulations. */
@RunWith(RobolectricTestRunner.class)
public class ClassThreeLessonTest {

    @Test
    public void classThreeTensAndOnesExample() {
        Lessons.lesson(3, "TENS AND ONES", 13, 38, 26);
    }
}
