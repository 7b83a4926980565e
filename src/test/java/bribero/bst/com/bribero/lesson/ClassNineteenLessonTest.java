package bribero.bst.com.bribero.lesson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** See Lessons.lesson: opened from the started app, walked to its worked example's congratulations. */
@RunWith(RobolectricTestRunner.class)
public class ClassNineteenLessonTest {

    @Test
    public void classNineteenTenAndFiveFriendsExample() {
        Lessons.lesson(19, "TEN AND FIVE FRIENDS TOGETHER", 63, 155, 80);
    }
}
