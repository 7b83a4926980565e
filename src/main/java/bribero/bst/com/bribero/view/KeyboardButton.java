/*
 * Draws one key of an on-screen number pad from bitmaps. The key shows a background that switches
 * between a default and a pressed image, with a digit, delete or enter glyph centred on it; the
 * glyph is chosen from the view's layout id. The three background bitmaps and the two spacing
 * values are static, so the first instance to be measured loads them and every later instance
 * shares them. Each key sizes itself to the default background, touch handling flips the pressed
 * flag and redraws, and getIntValue maps the same id to the digit a caller reads.
 */
package bribero.bst.com.bribero.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.util.GetResourceUtil;

public class KeyboardButton extends View {

    /**
     * Shared by all keys and null until the first onMeasure, so onDraw relies on a measure pass
     * having run first.
     */
    private static Bitmap icDefaultBackground;
    private static Bitmap icSelectBackground;
    private static Bitmap icKeyBoardBackground;

    private static int[] NUMBER_RESOURCES = new int[] {
        R.drawable.ic_keyboard_zero,
        R.drawable.ic_keyboard_one,
        R.drawable.ic_keyboard_two,
        R.drawable.ic_keyboard_three,
        R.drawable.ic_keyboard_four,
        R.drawable.ic_keyboard_five,
        R.drawable.ic_keyboard_six,
        R.drawable.ic_keyboard_seven,
        R.drawable.ic_keyboard_eight,
        R.drawable.ic_keyboard_nine
    };

    /**
     * Set on the first measure by any instance and never reset, so the bitmaps load once for the
     * life of the class.
     */
    private static boolean isBitmapInit = false;
    private static int leftMargin = 0;
    private static int topMargin = 0;

    private boolean isInit = false;
    private boolean isOnTouch = false;

    private Paint paint = new Paint();

    public KeyboardButton(Context context) {
        super(context);
    }

    public KeyboardButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardButton(Context context, AttributeSet attrs, int defStyleAttr) {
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

            icDefaultBackground = getBitmap(R.drawable.ic_keyboard_number_default_background);
            icSelectBackground = getBitmap(R.drawable.ic_keyboard_number_select_background);
            icKeyBoardBackground = getBitmap(R.drawable.ic_keyboard_background);

            // Integer division on the width left over after four keys: with a 900-pixel keyboard
            // background and 200-pixel keys, (900 - 800) / 9 gives 11. topMargin is derived the
            // same way from the heights, three keys and 8.
            leftMargin = (icKeyBoardBackground.getWidth() - icDefaultBackground.getWidth() * 4) / 9;
            topMargin = (icKeyBoardBackground.getHeight() - icDefaultBackground.getHeight() * 3) / 8;
        }

        // Ignores the parent's measure specs, so every key is exactly the size of the default
        // background bitmap.
        setMeasuredDimension(icDefaultBackground.getWidth(), icDefaultBackground.getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!isInit) {
            isInit = true;
            // The cast requires the parent to be a RelativeLayout, and any other parent throws
            // ClassCastException here. Because of the isInit guard, the margins are cleared only
            // on the first size change.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            setLayoutParams(layoutParams);

            paint.setAntiAlias(true);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(isOnTouch ? icSelectBackground : icDefaultBackground, 0, 0, paint);

        Bitmap numberBitmap = getCenterBitmap(getId());
        // Centres the glyph with integer division: a 100 by 80 background and a 40 by 30 glyph put
        // it at (30, 25). The glyph bitmap is fetched anew on every draw.
        canvas.drawBitmap(numberBitmap, (icSelectBackground.getWidth() - numberBitmap.getWidth()) / 2, (icSelectBackground.getHeight() - numberBitmap.getHeight()) / 2, paint);
    }

    private Bitmap getCenterBitmap(int viewId) {
        // Ids outside the switch fall back to the zero glyph, while btn_delete and btn_done use
        // glyphs that are not in NUMBER_RESOURCES.
        int drawableId = NUMBER_RESOURCES[0];
        switch (viewId) {
            case R.id.btn_one:
                drawableId = NUMBER_RESOURCES[1];
                break;
            case R.id.btn_two:
                drawableId = NUMBER_RESOURCES[2];
                break;
            case R.id.btn_three:
                drawableId = NUMBER_RESOURCES[3];
                break;
            case R.id.btn_delete:
                drawableId = R.drawable.ic_keyboard_delete;
                break;
            case R.id.btn_four:
                drawableId = NUMBER_RESOURCES[4];
                break;
            case R.id.btn_five:
                drawableId = NUMBER_RESOURCES[5];
                break;
            case R.id.btn_six:
                drawableId = NUMBER_RESOURCES[6];
                break;
            case R.id.btn_seven:
                drawableId = NUMBER_RESOURCES[7];
                break;
            case R.id.btn_eight:
                drawableId = NUMBER_RESOURCES[8];
                break;
            case R.id.btn_nine:
                drawableId = NUMBER_RESOURCES[9];
                break;
            case R.id.btn_zero:
                drawableId = NUMBER_RESOURCES[0];
                break;
            case R.id.btn_done:
                drawableId = R.drawable.ic_keyboard_enter;
                break;
            default:
                break;
        }

        return getBitmap(drawableId);
    }

    /**
     * Zero, delete, done and any unknown id all return 0, so the value alone does not tell those
     * keys apart.
     */
    public int getIntValue() {
        int value = 0;
        switch (getId()) {
            case R.id.btn_one:
                value = 1;
                break;
            case R.id.btn_two:
                value = 2;
                break;
            case R.id.btn_three:
                value = 3;
                break;
            case R.id.btn_four:
                value = 4;
                break;
            case R.id.btn_five:
                value = 5;
                break;
            case R.id.btn_six:
                value = 6;
                break;
            case R.id.btn_seven:
                value = 7;
                break;
            case R.id.btn_eight:
                value = 8;
                break;
            case R.id.btn_nine:
                value = 9;
                break;
            default:
                break;
        }

        return value;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isLongPress = false;
        // A disabled key returns false at once, so it shows no pressed state and the event never
        // reaches View's click handling in super.
        if (isEnabled()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Only ACTION_DOWN returns true, which keeps the later events of the gesture
                    // coming to this view. Passing the event to super lets View run its normal
                    // press and click handling.
                    isLongPress = true;
                    isOnTouch = true;
                    postInvalidate();
                    super.onTouchEvent(event);
                    break;
                case MotionEvent.ACTION_CANCEL:
                // Cancel is treated like up, so the pressed image clears even when the gesture is
                // taken away. ACTION_MOVE matches no case and is not passed to super.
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
