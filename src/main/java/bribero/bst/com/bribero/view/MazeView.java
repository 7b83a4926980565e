/*
 * Shows a maze made of two full-size images and a small marker that the user drags through it. A
 * drag counts only when it starts on the marker. Each move then puts the marker's top-left corner
 * at the finger, but only if the finger stays within 30 pixels of that corner and lands on a fully
 * transparent pixel of the overlay image. The marker position and the drag flag are the state
 * shared between onTouchEvent and onDraw.
 */
package bribero.bst.com.bribero.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.view.choose.ChooseView;

public class MazeView extends View {

    private Bitmap defaultBitmap;
    private Bitmap touchBitmap;
    private Bitmap moveBitmap;

    private float currrentX;
    private float currentY;

    /**
     * Marker's starting top-left corner in view pixels, copied into the current position by init.
     */
    private float startX = 189;
    private float startY = 270;

    private Paint paint;

    private boolean isInit = false;

    private boolean isTouched = false;

    public MazeView(Context context) {
        super(context);
        init();
    }

    public MazeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MazeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawBitmap(defaultBitmap, 0, 0, paint);
        canvas.drawBitmap(touchBitmap, 0, 0, paint);

        canvas.drawBitmap(moveBitmap, currrentX, currentY, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        float eventX = event.getX();
        float eventY = event.getY();

        boolean isTouchOnTrans = false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                // Bounds are inclusive on every edge of the marker. A down outside them leaves
                // isTouched false, so later moves do nothing.
                if (eventX >= currrentX && eventX <= currrentX + moveBitmap.getWidth()
                        && eventY >= currentY && eventY <= currentY + moveBitmap.getHeight()) {

                    isTouched = true;
                }

                Log.d("test", "isTouched="+isTouched);

                break;
            case MotionEvent.ACTION_MOVE:
                Log.d("test", "x="+eventX + " currrentX="+currrentX + " y="+eventY + " currentY="+currentY);
                // Measures from the marker's top-left corner. With the marker at (189, 270), a
                // finger at (215, 290) is 26 and 20 away and passes; one at (225, 270) is 36 away
                // and the move is dropped.
                if (Math.abs(eventX - currrentX) > 30 || Math.abs(eventY - currentY) > 30) {
                    break;
                }

                // The bounds check runs first because getPixel throws for coordinates outside the
                // bitmap. Color.TRANSPARENT is 0, so only pixels with every ARGB channel zero
                // count as open.
                if (eventX >= 0 && eventY >= 0 && eventX < touchBitmap.getWidth() && eventY < touchBitmap.getHeight()
                        && touchBitmap.getPixel((int) eventX, (int) eventY) == Color.TRANSPARENT) {
                    isTouchOnTrans = true;
                }

                Log.d("test", "isTouchOnTrans="+isTouchOnTrans);

                if (isTouched && isTouchOnTrans) {
                    currrentX = eventX;
                    currentY = eventY;
                    postInvalidate();
                }

                break;
            case MotionEvent.ACTION_UP:
                isTouched = false;
                break;
        }

        // Always true, so the view keeps receiving the whole gesture, including moves that it
        // ignores.
        return true;
    }

    private void init() {
        // Every constructor calls init once. It decodes both maze images, places the marker at the
        // start point, and builds the marker from the launcher icon through ChooseView.resizeImage
        // with 30 by 30.
        if (!isInit) {
            isInit = true;
            paint = new Paint();
            defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_maze_default);
            touchBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_maze_touch);

            currrentX = startX;
            currentY = startY;

            moveBitmap = ChooseView.resizeImage(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher), 30, 30);
        }
    }
}
