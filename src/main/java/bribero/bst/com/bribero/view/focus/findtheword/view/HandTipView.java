/*
 * Shows a hand bitmap that slides from a start point to an end point, over and over, as a hint
 * until the view is touched. showTip starts a Timer whose task runs on the timer thread, moving
 * the hand one pixel per axis every 7 ms and requesting a redraw. onDraw runs on the UI thread, so
 * both sides lock the view while they read or change the hand position. A touch hides the hand and
 * stops the timer, detaching also stops it, and reattaching restarts the loop from the start if
 * the tip is still shown.
 */
package bribero.bst.com.bribero.view.focus.findtheword.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

import bribero.bst.com.bribero.R;

public class HandTipView extends View {
    private Paint paint;
    private Timer timer;
    private Point handPoint, handStartPoint, handEndPoint;
    Bitmap bmHand;

    private boolean isShowTip;

    public HandTipView(Context context) {
        super(context);
        init();
    }

    public HandTipView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HandTipView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        bmHand = BitmapFactory.decodeResource(getResources(), R.drawable.hand);
        paint = new Paint();
        handPoint = new Point();
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isShowTip){
            synchronized (this) {
                canvas.drawBitmap(bmHand, handPoint.x, handPoint.y, paint);
            }
        }
    }

    /**
     * Cancels any earlier timer first, because a cancelled Timer cannot take new tasks and two
     * live timers would both move the hand; points must hold the start point, then the end point.
     */
    public void showTip(Point[] points){
        isShowTip = true;
        if (timer != null){
            timer.cancel();
            timer = null;
        }
        synchronized (this) {
            handStartPoint = points[0];
            handEndPoint = points[1];
            // A new Point, so stepping the hand never moves the stored start point.
            handPoint = new Point(points[0].x, points[0].y);
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (HandTipView.this) {
                // The axes step independently, so a non-diagonal path bends: from (0,0) to (10,4)
                // the hand moves diagonally to (4,4), then straight on to (10,4), taking 10 ticks,
                // about 70 ms.
                if (handPoint.x != handEndPoint.x) {
                    if (handPoint.x < handEndPoint.x) {
                        handPoint.x += 1;
                    } else {
                        handPoint.x -= 1;
                    }
                }
                if (handPoint.y != handEndPoint.y) {
                    if (handPoint.y < handEndPoint.y) {
                        handPoint.y += 1;
                    } else {
                        handPoint.y -= 1;
                    }
                }
                // Reaching the end jumps the hand back to the start, which makes the motion loop.
                if (handPoint.x == handEndPoint.x && handPoint.y == handEndPoint.y) {
                    handPoint.x = handStartPoint.x;
                    handPoint.y = handStartPoint.y;
                }
                }
                postInvalidate();
            }
        }, 0, 7);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        // The touch that dismisses the tip is not passed to the default handling.
        if (isShowTip){
            isShowTip = false;
            if (timer != null) timer.cancel();
            timer = null;
            postInvalidate();
        }else {
            result = super.onTouchEvent(event);
        }
        return result;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A non-null handStartPoint means showTip ran before; the loop restarts at the start
        // point.
        if (isShowTip && timer == null && handStartPoint != null) {
            showTip(new Point[]{handStartPoint, handEndPoint});
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (timer != null) timer.cancel();
        timer = null;
        super.onDetachedFromWindow();
    }
}
