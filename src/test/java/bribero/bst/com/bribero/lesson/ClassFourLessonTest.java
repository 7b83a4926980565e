package bribero.bst.com.bribero.lesson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** See Lessons.lesson: opened from the started app, walked to its worked example's congratulations. */
@RunWith(RobolectricTestRunner.class)
public class ClassFourLessonTest {

    @Test
    public void classFourMakingFive() {
        String seen = Lessons.lesson(4, "MAKING FIVE FRIENDS", 5, 5, 5, 5, 3, 7, 1);
        Lessons.shows(seen, "\"4 + 1 = ?\"", "\"+1  =  + 5  - 4  \"", "\"1 + 4 = ?\"", "\"+4  =  + 5  - 1  \"",
                "Making five friends: 1 and 4, 2 and 3.");
    }
}
