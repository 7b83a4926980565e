/*
 * Draws a non-negative integer as a horizontal row of digit images. setValue stores the number and
 * a scale flag, frees the previous digit bitmaps, and asks for a new layout and redraw. onMeasure
 * then decodes one bitmap per decimal digit and shrinks it to 55% (scaled mode) or 80% (normal
 * mode). Its measured size is the sum of the digit widths by the tallest digit's height. onDraw
 * paints the list built there from left to right. The 55% digits are kept in a static cache shared
 * by every instance, so clearBitmaps leaves those cached bitmaps alive.
 */
package bribero.bst.com.bribero.view.focus;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.util.GetResourceUtil;
import bribero.bst.com.bribero.util.ScreenUtils;
import bribero.bst.com.bribero.view.choose.ChooseView;

/**
 * 挑战标题中的得分，数字图片组合显示view
 *
 */
public class FocusTitleNumberView extends View {

    /**
     * Array index equals the digit it shows, so getBitmap can index it directly with the parsed
     * digit.
     */
    public static final int[] DEFAULT_NUMBER_RESOURCES = new int[]{
            R.drawable.ic_focustitle_zero,
            R.drawable.ic_focustitle_one,
            R.drawable.ic_focustitle_two,
            R.drawable.ic_focustitle_three,
            R.drawable.ic_focustitle_four,
            R.drawable.ic_focustitle_five,
            R.drawable.ic_focustitle_six,
            R.drawable.ic_focustitle_seven,
            R.drawable.ic_focustitle_eight,
            R.drawable.ic_focustitle_nine};


    /**
     * Keyed by the single-digit string ("0" to "9"); holds only the 55% versions, and the shown
     * code only adds to it.
     */
    private static Map<String, Bitmap> stringBitmapMap = new HashMap<>();

    private Paint paint;

    /**
     * Null until the first measure and after clearBitmaps; onDraw skips drawing while it is null.
     */
    private List<Bitmap> bitmapList = null;

    private boolean isScale = false;


    private int value = 0;

    public FocusTitleNumberView(Context context) {
        super(context);
    }

    public FocusTitleNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FocusTitleNumberView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * The value must be non-negative: each character of its decimal text is parsed as a digit
     * index, so a minus sign would not parse.
     */
    public void setValue(int value, boolean isScale) {
        clearBitmaps();
        this.isScale = isScale;
        this.value = value;
        requestLayout();
        postInvalidate();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {


        super.onMeasure(widthMeasureSpec, heightMeasureSpec);


        String mvalue = String.valueOf(value);

        int height = 0;
        int width = 0;

        // Rebuilt on every measure pass, so the drawn digits always match the current value and
        // isScale.
        bitmapList = new ArrayList<>();

        for (int i = 0; i < mvalue.length(); i++) {
            String sv = mvalue.substring(i, i + 1);

            Bitmap bitmap;

            if (isScale) {

                // scaled digits are cached and shared between instances
                bitmap = stringBitmapMap.get(sv);

                if (bitmap == null) {
                    bitmap = getBitmap(sv);
                    double w = bitmap.getWidth();
                    double h = bitmap.getHeight();

                    // Example: a 100x60 digit becomes 55x33, with the int casts truncating any
                    // fraction.
                    w *= 0.55d;
                    h *= 0.55d;
                    bitmap = ChooseView.resizeImage(bitmap, (int) w, (int) h);

                    stringBitmapMap.put(sv, bitmap);
                }
            } else {
                bitmap = getBitmap(sv);
                double w = bitmap.getWidth();
                double h = bitmap.getHeight();
                // Unscaled digits are not cached; each measure decodes and resizes a fresh bitmap,
                // so a 100x60 digit becomes 80x48.
                w *= 0.8d;
                h *= 0.8d;
                bitmap = ChooseView.resizeImage(bitmap, (int) w, (int) h);

            }

            bitmapList.add(bitmap);

            if (bitmap.getHeight() > height) {
                height = bitmap.getHeight();
            }

            width += bitmap.getWidth();

        }

        // Parent measure specs are ignored. For example, 12 drawn with 80x48 and 40x48 digits
        // measures 120x48.
        setMeasuredDimension(width, height);
    }

    public void clearBitmaps() {
        if (bitmapList != null) {
            for (Bitmap bitmap : bitmapList) {
                // Cached bitmaps may still be drawn by other instances, so only the per-instance
                // ones are recycled.
                if (!bitmap.isRecycled() && !stringBitmapMap.containsValue(bitmap)) {
                    bitmap.recycle();
                }
            }
            bitmapList.clear();
            bitmapList = null;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        paint = new Paint();
        paint.setAntiAlias(true);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int mx = 0;

        if (bitmapList != null) {
            for (Bitmap bitmap : bitmapList) {

                // Every digit is top-aligned at y 0, and x advances by each digit's width so they
                // touch edge to edge.
                canvas.drawBitmap(bitmap, mx, 0, paint);

                mx += bitmap.getWidth();
            }
        }
    }

    public Bitmap getBitmap(String sIntValue) {
        // The string must be a single digit character, because it indexes the ten-entry resource
        // table.
        return GetResourceUtil.getBitmap(getResources(), DEFAULT_NUMBER_RESOURCES[Integer.parseInt(sIntValue)], ScreenUtils.getConvertPoint());
    }

}
