/*
 * Shows an integer as a row of digit images sized to fit them. setValue decodes one bitmap per
 * character into bitmaps and requests a new layout and a redraw. onMeasure then reports the total
 * width and tallest height, and onDraw draws the images side by side. setValue has to run before
 * the first measure or draw, because bitmaps starts out null.
 */
package bribero.bst.com.bribero.view.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import bribero.bst.com.bribero.R;

public class ScopeListIndexView extends View {
    /**
     * Indexed by digit value, so every character of the shown number must be a digit from 0 to 9.
     */
    private static final int[] DEFAULT_NUMBER_RESOURCES = new int[]{
            R.drawable.ic_game_scope_tag_zero,
            R.drawable.ic_game_scope_tag_one,
            R.drawable.ic_game_scope_tag_two,
            R.drawable.ic_game_scope_tag_three,
            R.drawable.ic_game_scope_tag_four,
            R.drawable.ic_game_scope_tag_five,
            R.drawable.ic_game_scope_tag_six,
            R.drawable.ic_game_scope_tag_seven,
            R.drawable.ic_game_scope_tag_eight,
            R.drawable.ic_game_scope_tag_nine,
    };

    private Paint paint;
    private int value = 0;

    public ScopeListIndexView(Context context) {
        super(context);
    }

    public ScopeListIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScopeListIndexView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    /**
     * The images are decoded here rather than in onDraw, so redraws reuse them. For example, 305
     * gives three images for 3, 0 and 5.
     */
    public void setValue(int value) {
        this.value = value;
        String sValue = String.valueOf(value);
        bitmaps = new Bitmap[sValue.length()];
        for (int i = 0; i < sValue.length(); i++) {
            Bitmap bitmap = getBitmap(sValue.substring(i, i + 1));
            bitmaps[i] = bitmap;
        }
        // The width depends on how many digits there are, so a new measure is requested before the
        // redraw.
        requestLayout();
        postInvalidate();
    }

    Bitmap[] bitmaps = null;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int x = 0;
        for (int i = 0; i < bitmaps.length; i++) {
            Bitmap bitmap = bitmaps[i];
            // Each image starts where the previous one ended, with a top edge of 0.
            canvas.drawBitmap(bitmap, x, 0, paint);
            x += bitmap.getWidth();
            bitmaps[i] = bitmap;
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size the parent offers is replaced by the content size. For example, images 20, 25
        // and 20 wide and 30 tall measure 65 by 30.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int topHeight = 0, sumWidth = 0;
        for (Bitmap bitmap : bitmaps) {
            if (bitmap.getHeight() > topHeight) {
                topHeight = bitmap.getHeight();
            }
            sumWidth += bitmap.getWidth();
        }
        setMeasuredDimension(sumWidth, topHeight);
    }

    public Bitmap getBitmap(String sIntValue) {
        return BitmapFactory.decodeResource(getResources(), DEFAULT_NUMBER_RESOURCES[Integer.parseInt(sIntValue)]);
    }
}
