/*
 * Shows value as a grid of item bitmaps in COLUMS columns of five rows, aligned to the right edge.
 * A highlight bar sits between the first row and the rest, with a point mark on it over the
 * rightmost column. onMeasure runs init, which loads and scales the bitmaps once, and sizes the
 * view from them. onDraw then spends the value greedily from the leftmost, largest column, drawing
 * an item wherever a cell's worth still fits; the top row is worth five times the column base and
 * each lower row the base once.
 */
package bribero.bst.com.bribero.view.goal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.util.GetResourceUtil;
import bribero.bst.com.bribero.util.ScreenUtils;

public class SpDisplayView extends View {

    /**
     * Public and mutable. getButtomValue has separate tables for 3, 4 and 5 columns, and init
     * rescales the bar only for 4 or 5, and only once, so a change after the first measure leaves
     * the bar size as it was.
     */
    public int COLUMS = 3;
    private static final int ROWS = 5;
    private static final int RIGHT_MARGIN = 28;
    private static final int ITEM_MARGIN = 5;

    private Bitmap ic_numbertopic_item;
    private Bitmap ic_numbertopic_item_hl;
    private Bitmap ic_numbertopic_point;
    private Paint bitmapPaint;
    private int mWidth, mHeight;
    /**
     * Guards init so the bitmaps are decoded and scaled only on the first measure.
     */
    private boolean isInit = false;
    private int value = 0;

    public SpDisplayView(Context context) {
        super(context);
    }

    public SpDisplayView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public SpDisplayView(final Context context, final AttributeSet attrs,
                         final int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setValue(int value) {
        this.value = value;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The bar lies directly under the first item row, at y equal to one item height.
        canvas.drawBitmap(ic_numbertopic_item_hl, 0,
                ic_numbertopic_item.getHeight(), bitmapPaint);
        // Centres the point horizontally on the rightmost column and vertically on the bar.
        canvas.drawBitmap(
                ic_numbertopic_point,
                mWidth
                        - RIGHT_MARGIN
                        - (ic_numbertopic_item.getWidth() / 2)
                        - ic_numbertopic_point.getWidth()
                        / 2,
                (ic_numbertopic_item.getHeight() + ic_numbertopic_item_hl
                        .getHeight() / 2)
                        - ic_numbertopic_point.getHeight() / 2,
                bitmapPaint);
        int tmpValue = value;
        // For example, with COLUMS 3 and value 27, column 0 (500, then 100s) takes nothing, column
        // 1 takes two 10s leaving 7, and column 2 takes the 5 and two 1s. The compound subtraction
        // narrows the double result back to int.
        for (int i = 0; i < COLUMS; i++) {
            for (int j = 0; j < ROWS; j++) {
                double itemValue = getValue(i, j);
                if (tmpValue >= itemValue) {
                    tmpValue -= itemValue;
                    // The rightmost column (i = COLUMS - 1) ends RIGHT_MARGIN from the right edge;
                    // each column to its left sits one item width plus ITEM_MARGIN further left.
                    int x = (int) (mWidth - RIGHT_MARGIN
                            - (COLUMS - i)
                            * ic_numbertopic_item.getWidth()
                            - (COLUMS - 1 - i) * ITEM_MARGIN);
                    // Row 0 draws at the top, and row j ≥ 1 is pushed down by j item heights plus
                    // the bar height to leave room for the bar.
                    canvas.drawBitmap(
                            ic_numbertopic_item,
                            x,
                            j == 0 ? 0 : ic_numbertopic_item.getHeight() * j
                                    + ic_numbertopic_item_hl.getHeight(),
                            bitmapPaint);
                }
            }
        }
    }

    /**
     * Cell worth: the column base, five times that for row 0.
     */
    private double getValue(int i, int j) {
        double intvalue = getButtomValue(i);
        switch (j) {
            case 0:
                intvalue = intvalue * 5;
                break;
            default:
                break;
        }
        return intvalue;
    }

    /**
     * Bases fall by tens to 1 in the last column, so the rightmost column is always units; for
     * example, COLUMS 4 gives 1000, 100, 10, 1. Indices without a case yield 0.
     */
    protected double getButtomValue(int column) {
        double value = 0;
        if (COLUMS == 5) {
            switch (column) {
                case 0:
                    value = 10 * 1000;
                    break;
                case 1:
                    value = 1000;
                    break;
                case 2:
                    value = 100;
                    break;
                case 3:
                    value = 10;
                    break;
                case 4:
                    value = 1;
                    break;
            }
        } else if (COLUMS == 4) {
            switch (column) {
                case 0:
                    value = 1 * 1000;
                    break;
                case 1:
                    value = 100;
                    break;
                case 2:
                    value = 10;
                    break;
                case 3:
                    value = 1;
                    break;
            }
        } else {
            switch (column) {
                case 0:
                    value = 100;
                    break;
                case 1:
                    value = 10;
                    break;
                case 2:
                    value = 1;
                    break;
            }
        }
        return value;
    }

    /**
     * Loads the drawable scaled by ScreenUtils.getConvertPoint(), then enlarges it to 105% width
     * and keeps the aspect ratio using integer maths; for example, 40×20 becomes 42×21.
     */
    private Bitmap getBitmap(int id) {
        Bitmap tmp = GetResourceUtil.getBitmap(getResources(), id,
                ScreenUtils.getConvertPoint());
        int srcWidth = tmp.getWidth();
        int srcHeight = tmp.getHeight();
        int width = srcWidth * 105 / 100;
        int height = srcHeight * width / srcWidth;
        return resizeImage(tmp, width, height);
    }

    /**
     * Public wrapper that passes its arguments straight to ChooseView.resizeImage.
     */
    public static Bitmap resizeImage(Bitmap bitmap, int w, int h) {
        return bribero.bst.com.bribero.view.choose.ChooseView.resizeImage(bitmap, w, h);
    }

    /**
     * Creates the paint and loads the three bitmaps on first use. Only the bar is rescaled to
     * dimension resources, chosen by COLUMS at that moment; with 3 columns it keeps getBitmap's
     * size.
     */
    private void init() {
        if (!isInit) {
            bitmapPaint = new Paint();
            bitmapPaint.setAntiAlias(true);

            isInit = true;

            if (ic_numbertopic_item == null) {
                ic_numbertopic_item = getBitmap(R.drawable.ic_numbertopic_item);
            }
            if (ic_numbertopic_item_hl == null) {
                ic_numbertopic_item_hl = getBitmap(R.drawable.ic_numbertopic_item_hl);
                if (COLUMS == 5) {
                    ic_numbertopic_item_hl = Bitmap.createScaledBitmap(
                            ic_numbertopic_item_hl,
                            GetResourceUtil.getDimenPx(getContext(), R.dimen.dstWidth),
                            GetResourceUtil.getDimenPx(getContext(), R.dimen.dstHeight), true);
                } else if (COLUMS == 4) {
                    ic_numbertopic_item_hl = Bitmap.createScaledBitmap(
                            ic_numbertopic_item_hl, GetResourceUtil.getDimenPx(getContext(), R.dimen.dstWidth4Cols),
                            GetResourceUtil.getDimenPx(getContext(), R.dimen.dstHeight4Cols), true);
                }
            }
            if (ic_numbertopic_point == null) {
                ic_numbertopic_point = getBitmap(R.drawable.ic_numbertopic_point);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only records the size; onDraw uses mWidth to align the grid to the right edge.
        this.mWidth = w;
        this.mHeight = h;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // init must come first because the size is derived from the bitmaps. The parent's
        // measurement is replaced: width is the bar's width, and height is five item rows plus the
        // bar.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        init();
        int width = ic_numbertopic_item_hl.getWidth();
        int height = ic_numbertopic_item.getHeight() * ROWS
                + ic_numbertopic_item_hl.getHeight();

        setMeasuredDimension(width, height);
    }

}
