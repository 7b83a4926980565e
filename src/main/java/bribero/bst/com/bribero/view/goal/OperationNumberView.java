/*
 * Draws a non-negative integer as a row of digit images, one bitmap per decimal digit, placed left
 * to right with no gap. Each public setter clears and recycles the current bitmaps, loads new ones
 * from one of three ten-entry digit tables, and asks for layout and redraw. onMeasure then sizes
 * the view to the summed widths and the tallest height, and onDraw paints the same list in order.
 * The bitmap list is the state shared by setters, measuring and drawing, so digits must only be
 * added after clearBitmaps has created a fresh list.
 */
package bribero.bst.com.bribero.view.goal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.util.GetResourceUtil;
import bribero.bst.com.bribero.util.ScreenUtils;

/**
 * 以数字图片显示数值的view
 * @ClassName: OperationNumberView
 */
public class OperationNumberView extends View{
    /**
     * Each table is indexed by digit value, so entry n must be the image for digit n; getBitmap
     * depends on this order. setDefaultValue, setErrorValue and setRightValue each pick one of the
     * three tables.
     */
    public final static int[] DEFAULT_NUMBER_RESOURCES = new int[]{
            R.drawable.ic_update_zero,
            R.drawable.ic_update_one,
            R.drawable.ic_update_two,
            R.drawable.ic_update_three,
            R.drawable.ic_update_four,
            R.drawable.ic_update_five,
            R.drawable.ic_update_six,
            R.drawable.ic_update_seven,
            R.drawable.ic_update_eight,
            R.drawable.ic_update_nine
    };
    public final static int[] ERROR_NUMBER_RESOURCES = new int[]{
            R.drawable.ic_error_zero,
            R.drawable.ic_error_one,
            R.drawable.ic_error_two,
            R.drawable.ic_error_three,
            R.drawable.ic_error_four,
            R.drawable.ic_error_five,
            R.drawable.ic_error_six,
            R.drawable.ic_error_seven,
            R.drawable.ic_error_eight,
            R.drawable.ic_error_nine
    };
    public final static int[] RIGHT_NUMBER_RESOURCES = new int[]{
            R.drawable.ic_right_zero,
            R.drawable.ic_right_one,
            R.drawable.ic_right_two,
            R.drawable.ic_right_three,
            R.drawable.ic_right_four,
            R.drawable.ic_right_five,
            R.drawable.ic_right_six,
            R.drawable.ic_right_seven,
            R.drawable.ic_right_eight,
            R.drawable.ic_right_nine
    };
    /**
     * Stays null until the first setter call; while it is null onDraw draws nothing and onMeasure
     * keeps the size computed by the superclass.
     */
    private List<Bitmap> bitmapList = null;
    private Paint paint;
    /**
     * Scale factor handed to the bitmap loader; it only affects bitmaps loaded after it is set.
     */
    private float convertPoint;
    public OperationNumberView(Context context) {
        super(context);
        convertPoint = ScreenUtils.getConvertPoint();
    }

    public OperationNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        convertPoint = ScreenUtils.getConvertPoint();
    }

    public OperationNumberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        convertPoint = ScreenUtils.getConvertPoint();
    }

    /**
     * Splits the value into decimal characters and appends one bitmap per digit, so 305 loads
     * resources[3], resources[0] and resources[5] in that order. Requires bitmapList to be
     * non-null, which the public setters ensure by calling clearBitmaps first. A negative value
     * adds nothing and requests no layout, which leaves the list empty.
     */
    protected void addBitmaps(int[] resources,int value) {
        if (value >= 0) {
            String sValue = String.valueOf(value);
            for (int i = 0; i < sValue.length(); i++) {
                Bitmap bitmap = getBitmap(sValue.substring(i, i + 1),resources);
                bitmapList.add(bitmap);
            }
            requestLayout();
            postInvalidate();
        }
    }

    public void setConvertPoint(float convertPoint) {
        this.convertPoint = convertPoint;
    }

    public Bitmap getBitmap(String sIntValue,int[] resources) {
        // sIntValue must be a single digit character, because it is parsed and used directly as
        // the table index.
        return GetResourceUtil.getBitmap(getResources(), resources[Integer.parseInt(sIntValue)],convertPoint);

    }

    public void setDefaultValue(int value){
        clearBitmaps();
        addBitmaps(DEFAULT_NUMBER_RESOURCES, value);
        postInvalidate();
    }

    public void setErrorValue(int value){
        clearBitmaps();
        addBitmaps(ERROR_NUMBER_RESOURCES, value);
        postInvalidate();
    }

    public void setRightValue(int value){
        clearBitmaps();
        addBitmaps(RIGHT_NUMBER_RESOURCES, value);
        postInvalidate();
    }

    public void setIsRightValue(int value, boolean isRight) {
        if (isRight) {
            setRightValue(value);
        }else {
            setErrorValue(value);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int x = 0;
        if (bitmapList != null) {
            // x grows by each bitmap's width so the digits touch, and every digit is drawn at top
            // 0, so shorter digits line up along the top edge.
            for (Bitmap bitmap : bitmapList) {
                canvas.drawBitmap(bitmap, x, 0, paint);
                x += bitmap.getWidth();
            }
        }
    }

    /**
     * Recycles each bitmap that is not yet recycled and frees its pixel memory, then drops the
     * list. The new empty list afterwards lets addBitmaps append without a null check.
     */
    public void clearBitmaps() {
        if (bitmapList != null) {
            for (Bitmap bitmap : bitmapList) {
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            bitmapList.clear();
            bitmapList = null;
        }
        bitmapList = new ArrayList<Bitmap>();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Creates the anti-aliased paint that onDraw uses; it is built again on every measure
        // pass.
        init();
        if (bitmapList != null) {
            int topHeight = 0, sumWidth = 0;
            for (int i = 0;i < bitmapList.size(); i++) {
                Bitmap bitmap = bitmapList.get(i);
                if (bitmap.getHeight() > topHeight) {
                    topHeight = bitmap.getHeight();
                }
                sumWidth += bitmap.getWidth();
            }
            // The size ignores the measure specs: three 20×30 digits give 60×30, and an empty list
            // gives 0×0.
            setMeasuredDimension(sumWidth, topHeight);
        }
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
    }
}
