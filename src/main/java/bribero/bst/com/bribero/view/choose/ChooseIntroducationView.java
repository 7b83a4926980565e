/*
 * Draws one of six background bitmaps at the top-left corner, chosen by a mode index.
 * leftSwitchDisplay and rightSwitchDisplay step that index through a loop. The bitmaps are decoded
 * once, on the first onMeasure, and the view takes the size of the activity bitmap. recyleCatchs
 * frees all six bitmaps, after which onDraw draws nothing in any mode because each one is null.
 */
package bribero.bst.com.bribero.view.choose;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import bribero.bst.com.bribero.R;

public  class ChooseIntroducationView extends View {

    private Bitmap bluetoothBackground;
    private Bitmap settingBackground;

    private  Bitmap activityBitmap;
    private Bitmap gameBitmap;
    private Bitmap abacusBitmap;
    private Bitmap hwBitmap;
    private int mHeight, mWidth;
    private boolean isInit = false;
    private boolean animationDelete = false;
    private boolean bgAnimationDelete = false;

    /**
     * The mode values run consecutively from 0 to 5; the wrap-around in the switch methods relies
     * on DISPLAY_ACTIVITY being the lowest and DISPLAY_SETTINGS the highest.
     */
    private static final int DISPLAY_ACTIVITY =0;
    private static final int DISPLAY_GAME =1;
    private static final int DISPLAY_HW =2;
    private static final int DISPLAY_ABACUS =3;
    private static final int DISPLAY_BLUETOOTH =4;
    private static final int DISPLAY_SETTINGS =5;
    private  int diplayMode =DISPLAY_ACTIVITY;

    public ChooseIntroducationView(Context context) {
        super(context);
    }

    public ChooseIntroducationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChooseIntroducationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The isInit guard means repeated measure passes decode nothing more. recyleCatchs does not
     * clear the flag, so freed bitmaps are never decoded again.
     */
    private void init() {
        if (!isInit) {

            settingBackground = BitmapFactory.decodeResource(getResources(),
                    R.drawable.ic_chooseintroducation_settings_bg_1);
            bluetoothBackground= BitmapFactory.decodeResource(getResources(),
                    R.drawable.ic_chooseintroducation_bluetooth_bg_1);

            isInit = true;
            activityBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.ic_chooseintroducation_focus_bg_1);
            gameBitmap= BitmapFactory.decodeResource(getResources(),
                    R.drawable.ic_chooseintroducation_game_bg_1);
            abacusBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.ic_chooseintroducation_abacus_bg_1);

            hwBitmap =BitmapFactory.decodeResource(getResources(),
                    R.drawable.ic_chooseintroducation_hw_bg_1);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Each case checks for null and for a recycled bitmap, since drawing a recycled bitmap
        // throws; a missing bitmap leaves the view blank in that mode.
        switch (diplayMode){
            case DISPLAY_ACTIVITY:
                if(activityBitmap!=null&&!activityBitmap.isRecycled())
                    canvas.drawBitmap(activityBitmap, 0, 0, null);
                break;

            case DISPLAY_GAME:
                if(gameBitmap!=null&&!gameBitmap.isRecycled())
                    canvas.drawBitmap(gameBitmap, 0, 0, null);
                break;
            case DISPLAY_HW:
                if(hwBitmap!=null&&!hwBitmap.isRecycled())
                    canvas.drawBitmap(hwBitmap, 0, 0, null);
                break;
            case DISPLAY_ABACUS:
                if(abacusBitmap!=null&&!abacusBitmap.isRecycled())
                    canvas.drawBitmap(abacusBitmap, 0, 0, null);
                break;

            case DISPLAY_BLUETOOTH:
                if(bluetoothBackground!=null&&!bluetoothBackground.isRecycled())
                    canvas.drawBitmap(bluetoothBackground, 0, 0, null);
                break;

            case DISPLAY_SETTINGS:
                if(settingBackground!=null&&!settingBackground.isRecycled())
                    canvas.drawBitmap(settingBackground, 0, 0, null);
                break;

            default:
                break;



        }




    }

    /**
     * Recycles each bitmap that is still alive and sets every field to null, so a second call has
     * nothing left to do.
     */
    public void recyleCatchs() {
        if (bluetoothBackground != null && !bluetoothBackground.isRecycled())
            bluetoothBackground.recycle();
        bluetoothBackground = null;


        if (settingBackground != null && !settingBackground.isRecycled())
            settingBackground.recycle();
        settingBackground = null;


        if (activityBitmap != null && !activityBitmap.isRecycled())
            activityBitmap.recycle();
        activityBitmap = null;


        if (gameBitmap != null && !gameBitmap.isRecycled())
            gameBitmap.recycle();
        gameBitmap = null;

        if (abacusBitmap != null && !abacusBitmap.isRecycled())
            abacusBitmap.recycle();
        abacusBitmap = null;


        if (hwBitmap != null && !hwBitmap.isRecycled())
            hwBitmap.recycle();
        hwBitmap = null;


    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        init();
        // The measured size is replaced only once the activity bitmap has been decoded; otherwise
        // the size from super stays.
        if (activityBitmap != null)
            setMeasuredDimension(activityBitmap.getWidth(), activityBitmap.getHeight());
    }


    /**
     * Steps back one mode and wraps from 0 to 5; postInvalidate queues a redraw and may be called
     * off the UI thread.
     */
    public void leftSwitchDisplay(){
        diplayMode--;
        if(diplayMode<0) diplayMode = DISPLAY_SETTINGS;
        postInvalidate();
    }
    /**
     * Steps forward one mode and wraps from 5 back to 0.
     */
    public void rightSwitchDisplay(){
        diplayMode++;
        if(diplayMode>DISPLAY_SETTINGS) diplayMode = DISPLAY_ACTIVITY;
        postInvalidate();
    }

    public int getSelectMode(){
        return diplayMode;
    }


}
