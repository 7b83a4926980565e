/*
 * Holds the screen size and density passed to init in static fields, and answers image-scaling
 * questions from them. init must run first: until then density and width are 0, so the scaling
 * check below is false and the scale is 0.
 */
package bribero.bst.com.bribero.util;

import android.util.DisplayMetrics;

public class ScreenUtils {
    private static final float MDPI_HEIGHT = 1280f;
    private static final float MDPI_WIDTH = 800f;
    private static int currentDpi;
    public static double screenH;
    public static int screenW;
    private static final float SAMSUNG_TAB_A_HEIGHT = 1024;
    private static final float SAMSUNG_TAB_A_WIDTH = 768;

    // 判斷是否需要縮放圖片
    public static boolean isNeedConvertImage() {
        // True only at medium density with a width of exactly 768 and a height of exactly 1024;
        // any other size or density returns false.
        if (currentDpi == DisplayMetrics.DENSITY_MEDIUM && screenW == SAMSUNG_TAB_A_WIDTH && screenH == SAMSUNG_TAB_A_HEIGHT) {
            return true;
        }
        return false;
    }

    public static void init(int _screenW, int _screenH, int _currentDpi) {
        currentDpi = _currentDpi;
        screenW = _screenW;
        screenH = _screenH;
    }

    // mdpi 時的圖片縮放比例，其他為 0
    public static float getConvertPoint() {
        float result = 0;
        // Only DENSITY_MEDIUM sets a scale; the empty default keeps 0 for every other density.
        switch (currentDpi) {
            case DisplayMetrics.DENSITY_MEDIUM:
                result = 0.96f;
            default:
                break;
        }
        return result;
    }
}
