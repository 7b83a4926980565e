/*
 * Draws the zero key of the number pad as a separate view with its own default and pressed
 * backgrounds and the zero glyph centred on top. The backgrounds are static: the first instance to
 * be measured loads them and later instances share them. The view takes its size from the default
 * background, whatever the parent's measure specs. Touch events toggle the pressed image and pass
 * through to View, and getIntValue always reports 0.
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

public class KeyboardZeroButton extends View {

    private static Bitmap icDefaultBackground;
    private static Bitmap icSelectBackground;

    /**
     * Set once and never cleared, so the zero-key backgrounds stay loaded for the life of the
     * class.
     */
    private static boolean isBitmapInit = false;

    private boolean isOnTouch = false;

    private Paint paint = new Paint();

    public KeyboardZeroButton(Context context) {
        super(context);
    }

    public KeyboardZeroButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardZeroButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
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

            icDefaultBackground = getBitmap(R.drawable.ic_keyboard_zero_number_default_background);
            icSelectBackground = getBitmap(R.drawable.ic_keyboard_zero_number_select_background);
        }

        // The key is exactly the size of its default background bitmap, regardless of the specs
        // passed in.
        setMeasuredDimension(icDefaultBackground.getWidth(), icDefaultBackground.getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawBitmap(isOnTouch ? icSelectBackground : icDefaultBackground, 0, 0, paint);

        Bitmap numberBitmap = getBitmap(R.drawable.ic_keyboard_zero);
        // Centres the glyph in the pressed background's bounds with integer division, so a 180 by
        // 90 background and a 40 by 50 glyph draw it at (70, 20).
        canvas.drawBitmap(numberBitmap, (icSelectBackground.getWidth() - numberBitmap.getWidth()) / 2, (icSelectBackground.getHeight() - numberBitmap.getHeight()) / 2, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isLongPress = false;
        if (isEnabled()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Only ACTION_DOWN returns true, which keeps the rest of the gesture on this
                    // view; moves are neither handled nor passed to super.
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

    /**
     * Gives the same kind of value as KeyboardButton.getIntValue; for this key it is always 0.
     */
    public int getIntValue() {
        return 0;
    }
}
