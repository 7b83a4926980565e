/*
 * Renders an integer as a row of digit images drawn left to right, then resizes the view to fit
 * them. setValue stores the number and asks for a redraw. onDraw turns each character into a
 * bitmap, draws it, and sets the layout size to the total width and the tallest height. A minus
 * sign uses its own image instead of a digit.
 */
package bribero.bst.com.bribero.view.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import bribero.bst.com.bribero.R;

public class GamePopWindowNumberView extends View {
    private static final int DELETE_IMAGE = R.drawable.ic_delete;
    /**
     * Indexed directly by digit value, so entry 0 must stay the zero image and entry 9 the nine
     * image.
     */
    private static final int[] DEFAULT_NUMBER_RESOURCES = new int[]{
            R.drawable.ic_game_pop_zero,
            R.drawable.ic_game_pop_one,
            R.drawable.ic_game_pop_two,
            R.drawable.ic_game_pop_three,
            R.drawable.ic_game_pop_four,
            R.drawable.ic_game_pop_five,
            R.drawable.ic_game_pop_six,
            R.drawable.ic_game_pop_seven,
            R.drawable.ic_game_pop_eight,
            R.drawable.ic_game_pop_nine,
    };

    private Paint paint;
    private int value = 0;

    public GamePopWindowNumberView(Context context) {
        super(context);
    }

    public GamePopWindowNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GamePopWindowNumberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The paint is only created once a size is known, so drawing before the first size change
        // passes a null paint to the canvas.
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    public void setValue(int value) {
        this.value = value;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each character becomes one image: for example -25 gives "-", "2" and "5", so three
        // bitmaps are drawn side by side.
        String sValue = String.valueOf(value);
        Bitmap[] bitmaps = new Bitmap[sValue.length()];
        int x = 0;
        for (int i = 0; i < sValue.length(); i++) {
            Bitmap bitmap = getBitmap(sValue.substring(i, i + 1));
            canvas.drawBitmap(bitmap, x, 0, paint);
            // Moving x by the width just drawn butts each image against the previous one, with no
            // gap.
            x += bitmap.getWidth();
            bitmaps[i] = bitmap;
        }

        // The view sizes itself to its content on every draw. For example, three images 30, 40 and
        // 40 wide and 50, 60 and 60 tall give a 110 by 60 view.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        int topHeight = 0, sumWidth = 0;
        for (Bitmap bitmap : bitmaps) {
            if (bitmap.getHeight() > topHeight) {
                topHeight = bitmap.getHeight();
            }
            sumWidth += bitmap.getWidth();
        }
        if (layoutParams == null){
            layoutParams = new ViewGroup.LayoutParams(sumWidth,topHeight);
        }else{
            layoutParams.width = sumWidth;
            layoutParams.height= topHeight;
        }
        setLayoutParams(layoutParams);


    }

    /**
     * Decodes a new bitmap on every call. Any character other than "-" or a digit makes parseInt
     * throw NumberFormatException.
     */
    public Bitmap getBitmap(String sIntValue) {
        if (sIntValue.equals("-")) {
            return BitmapFactory.decodeResource(getResources(), DELETE_IMAGE);
        } else {
            return BitmapFactory.decodeResource(getResources(), DEFAULT_NUMBER_RESOURCES[Integer.parseInt(sIntValue)]);
        }
    }
}
