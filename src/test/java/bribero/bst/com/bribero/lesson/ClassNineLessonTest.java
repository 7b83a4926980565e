package bribero.bst.com.bribero.lesson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** See Lessons.lesson: opened from the started app, walked to its worked example's congratulations. */
@RunWith(RobolectricTestRunner.class)
public class ClassNineLessonTest {

    @Test
    public void classNineFiveFriendsWithTens() {
        Lessons.lesson(9, "FIVE FRIENDS WITH TENS", 84, 42, 55);
    }
}
