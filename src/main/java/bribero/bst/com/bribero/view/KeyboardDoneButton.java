/*
 * Draws the done key of the number pad: a default or pressed background bitmap with the enter
 * glyph centred on it, sized to the default background. The two backgrounds live in static fields
 * of this class. The first instance to be measured loads them and all later instances share them.
 * Touch events only toggle the pressed flag, redraw, and hand the event to View for click
 * handling.
 */
package bribero.bst.com.bribero.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.util.GetResourceUtil;

public class KeyboardDoneButton extends View {

    private static Bitmap icDefaultBackground;
    private static Bitmap icSelectBackground;

    /**
     * Guards the one-time static load; onDraw needs these bitmaps, so a measure pass must run
     * before the first draw.
     */
    private static boolean isBitmapInit = false;

    private boolean isOnTouch = false;

    private Paint paint = new Paint();

    public KeyboardDoneButton(Context context) {
        super(context);
    }

    public KeyboardDoneButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardDoneButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected Bitmap getBitmap(int resouceId) {
        return GetResourceUtil.getBitmap(getResources(), resouceId, 0.8f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (!isBitmapInit) {
            isBitmapInit = true;

            icDefaultBackground = getBitmap(R.drawable.ic_keyboard_done_default_background);
            icSelectBackground = getBitmap(R.drawable.ic_keyboard_done_select_background);
        }

        // Ignores the parent's measure specs and takes the default background's exact size.
        setMeasuredDimension(icDefaultBackground.getWidth(), icDefaultBackground.getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Runs on every size change rather than once; setting anti-alias again has no further
        // effect.
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawBitmap(isOnTouch ? icSelectBackground : icDefaultBackground, 0, 0, paint);

        // The enter glyph is fetched on each draw and centred with integer division, so a 120-wide
        // background and a 50-wide glyph give an x offset of 35.
        Bitmap numberBitmap = getBitmap(R.drawable.ic_keyboard_enter);
        canvas.drawBitmap(numberBitmap, (icSelectBackground.getWidth() - numberBitmap.getWidth()) / 2, (icSelectBackground.getHeight() - numberBitmap.getHeight()) / 2, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isLongPress = false;
        if (isEnabled()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Returning true only for ACTION_DOWN claims the gesture, and up and cancel
                    // clear the pressed image. When disabled, the key returns false without
                    // changing any state.
                    isLongPress = true;
                    isOnTouch = true;
                    postInvalidate();
                    super.onTouchEvent(event);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    isOnTouch = false;
                    postInvalidate();
                    super.onTouchEvent(event);
                    break;
            }

            return isLongPress;
        }

        return false;
    }
}
