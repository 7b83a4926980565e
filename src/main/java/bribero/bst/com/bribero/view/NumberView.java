/*
 * Draws an int as a row of digit images, with a separate tag image for a leading minus sign.
 * Without a custom background, the view is as wide as its digits plus 5 pixels, as tall as the
 * tallest digit, and draws the digits left to right from the top-left. With a custom background,
 * it takes the background's size and centres the digits on it. The background id must be set
 * before measurement, because onMeasure loads the background bitmap and onDraw picks its branch by
 * whether that bitmap exists. setValue drives both passes by requesting a new layout and a redraw.
 */
package bribero.bst.com.bribero.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.util.GetResourceUtil;
import bribero.bst.com.bribero.util.ScreenUtils;

public class NumberView extends View {

    private static final int[] DEFAULT_NUMBER_RESOURCES = new int[] {
            R.drawable.ic_scope_zero,
            R.drawable.ic_scope_one,
            R.drawable.ic_scope_two,
            R.drawable.ic_scope_three,
            R.drawable.ic_scope_four,
            R.drawable.ic_scope_five,
            R.drawable.ic_scope_six,
            R.drawable.ic_scope_seven,
            R.drawable.ic_scope_eight,
            R.drawable.ic_scope_nine
    };
    private static final int DELETE_IMAGE = R.drawable.ic_delete;

    private Paint paint;

    /**
     * A value of zero or less selects the digits-only layout.
     */
    private int customBackgroundResourceId = 0;
    private Bitmap customBackgroundBitmap = null;

    private int value = 0;

    public NumberView(Context context) {
        super(context);
    }

    public NumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only stores the id; the bitmap is loaded on the next onMeasure, so set it before layout or
     * request a layout afterwards.
     */
    public void setCustomBackgroundResourceId(int customBackgroundResourceId) {
        this.customBackgroundResourceId = customBackgroundResourceId;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        //only number view
        if (customBackgroundResourceId <= 0) {
            // String.valueOf keeps the minus sign for negative values: -42 becomes "-", "4", "2",
            // and getBitmap maps each one to a bitmap.
            String sValue = String.valueOf(value);
            Bitmap[] bitmaps = new Bitmap[sValue.length()];
            int maxHeight = 0;
            int widthSum = 0;
            for (int i = 0; i < sValue.length(); i++) {
                Bitmap bitmap = getBitmap(sValue.substring(i, i + 1));

                bitmaps[i] = bitmap;

                if (bitmap.getHeight() > maxHeight) {
                    maxHeight = bitmap.getHeight();
                }

                widthSum += bitmap.getWidth();
            }

            // With glyphs 20, 18 and 22 pixels wide, the width is 60 plus 5, so the view measures
            // 65 pixels.
            setMeasuredDimension((widthSum + 5), maxHeight);

        } else {
            // The background bitmap is decoded on every measure pass and replaces the previous
            // one.
            customBackgroundBitmap = GetResourceUtil.getBitmap(getResources(), customBackgroundResourceId, ScreenUtils.getConvertPoint());
            setMeasuredDimension(customBackgroundBitmap.getWidth(), customBackgroundBitmap.getHeight());
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // paint stays null until the first size change, and each later size change replaces it.
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    public void setValue(int value) {
        this.value = value;

        // requestLayout is needed because a different number of digits changes the measured width;
        // invalidate redraws even when the size stays the same.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //with custom background
        if (customBackgroundBitmap != null) {
            canvas.drawBitmap(customBackgroundBitmap, 0, 0,paint);

            String sValue = String.valueOf(value);
            Bitmap[] bitmaps = new Bitmap[sValue.length()];
            int maxHeight = 0;
            int widthSum = 0;
            for (int i = 0; i < sValue.length(); i++) {
                Bitmap bitmap = getBitmap(sValue.substring(i, i + 1));

                bitmaps[i] = bitmap;

                if (bitmap.getHeight() > maxHeight) {
                    maxHeight = bitmap.getHeight();
                }

                widthSum += bitmap.getWidth();
            }

            // Centres the digit row horizontally, then shifts it 5 pixels right: a 200-pixel
            // background with 60 pixels of digits starts at 70 + 5 = 75.
            int currentX = (customBackgroundBitmap.getWidth() - widthSum) / 2 + 5;

            for (int i = 0; i < bitmaps.length; i++) {
                Bitmap bitmap = bitmaps[i];
                // Each digit is centred vertically on its own height and then moved 3 pixels down.
                int currentY = (customBackgroundBitmap.getHeight() - bitmap.getHeight()) / 2;
                canvas.drawBitmap(bitmaps[i], currentX, currentY + 3, paint);

                if (i + 1 < bitmaps.length) {
                    currentX += bitmap.getWidth();
                } else {
                    currentX = 0;
                }
            }
        } else {
            //without custom background
            String sValue = String.valueOf(value);
            Bitmap[] bitmaps = new Bitmap[sValue.length()];
            int widthSum = 0;
            int maxHeight = 0;
            for (int i = 0; i < sValue.length(); i++) {
                Bitmap bitmap = getBitmap(sValue.substring(i, i + 1));

                bitmaps[i] = bitmap;

                if (bitmap.getHeight() > maxHeight) {
                    maxHeight = bitmap.getHeight();
                }

                // Draws while it measures, so each digit starts where the previous one's width
                // ends, and every digit is aligned to the top edge.
                canvas.drawBitmap(bitmap, widthSum, 0, paint);

                widthSum += bitmap.getWidth();
            }
        }
    }

    /**
     * Only "-" and the single characters "0" to "9" are handled. Any other string makes
     * Integer.parseInt throw or indexes outside the array. The minus image depends on whether this
     * view's id is scope_sum.
     */
    public Bitmap getBitmap(String sIntValue) {
        return sIntValue.equals("-")
                ? GetResourceUtil.getBitmap(getResources(), getId() == R.id.scope_sum ? R.drawable.ic_sum_delete_tag : R.drawable.ic_delete, ScreenUtils.getConvertPoint())
                : GetResourceUtil.getBitmap(getResources(), DEFAULT_NUMBER_RESOURCES[Integer.parseInt(sIntValue)], ScreenUtils.getConvertPoint());
    }
}
