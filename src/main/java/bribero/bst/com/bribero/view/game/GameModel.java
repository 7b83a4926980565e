/*
 * Describes one falling numbered item with position, value, height and a boom flag. create picks a
 * random value from 1 to 1000, sizes the item by its digit count and places it just above the top
 * edge at a random x where it fits horizontally.
 */
package bribero.bst.com.bribero.view.game;

import java.util.Random;

public class GameModel {
    static Random random = new Random();
    public int x, y;
    public int value;
    public boolean isBoom = false;
    public int height;

    public GameModel(int x, int y, int value, int height) {
        this.x = x;
        this.y = y;
        this.value = value;
        this.height = height;
    }

    public void boom() {
        isBoom = true;
    }

    public static GameModel create(int screenWidth, int handredHeight, int tenHeight, int oneHeight,
            int hanredWidth, int tenWidth, int oneWidth) {
        // Values above 99 (100 to 1000) use the hundreds size, 10 to 99 the tens size, and 1 to 9
        // the ones size. For example, 57 gives width tenWidth and y = -tenHeight, so the item
        // starts fully above the screen.
        final int value = random.nextInt(1000) + 1;
        /**
         * The Abscissa.
         */
        int x = random.nextInt(screenWidth);
        /**
         * Ordinate.
         */
        int y;
        int height;
        int width;
        if (value > 99) {
            height = handredHeight;
            width = hanredWidth;
            y = -handredHeight;
        } else if (value > 9) {
            y = -tenHeight;
            width = tenWidth;
            height = tenHeight;
        } else {
            y = -oneHeight;
            width = oneWidth;
            height = oneHeight;
        }
        // Rerolls x until the item fits, with x ≤ screenWidth − width. For example, with
        // screenWidth 720 and width 100, any x up to 620 is accepted. screenWidth must be
        // positive, since Random.nextInt rejects a non-positive bound.
        if (x > screenWidth - width) {
            x = random.nextInt(screenWidth);
            while (x > screenWidth - width) {
                x = random.nextInt(screenWidth);
            }
        }
        return new GameModel(x, y, value, height);
    }
}
