/*
 * Runs the second demo step, a transparent full-screen popup in which a hand drags down the
 * SelectRoudView and the view then runs back up, repeating until tapped. The window reads the
 * round view's position in the window to place the hand and a tip image. A 3 ms Timer then drives
 * the motion on a background thread, while two Handlers apply image and margin changes on the
 * thread that created the window. The timer tick and onDismiss both lock the window while they
 * touch timer, and the tick also changes isGoBack and currentHandY under that lock. Dismissal
 * starts the TimeTextView, stops the timer and calls goBack on the round view.
 */
package bribero.bst.com.bribero.popwindow.animations.pattern;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import java.util.Timer;
import java.util.TimerTask;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.util.GetResourceUtil;
import bribero.bst.com.bribero.view.TimeTextView;
import bribero.bst.com.bribero.view.focus.visualspacetraining.SelectRoudView;

public class FocusPatternSecondAniMationWindow extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener {

    protected Context context;
    private View rootView;
    private ImageView iv_tips;
    private ImageView iv_hand;
    private SelectRoudView selectRoudView;
    private TimeTextView timeTextView;
    private Timer timer;
    /**
     * The flag is false while the tick calls goDown and true while it calls goUp.
     */
    private boolean isGoBack = false;
    /**
     * This is the hand's starting top margin. During the downward phase the margin is this value
     * plus currentHandY.
     */
    private int currentHandMarginTop = 0;
    /**
     * Each downward tick adds one and each upward tick subtracts one, starting from zero.
     */
    private int currentHandY = 0;
    /**
     * The message's what field carries a drawable resource id, so ticks send image ids as message
     * codes.
     */
    private Handler updateImageHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            iv_hand.setImageResource(msg.what);
        }
    };
    /**
     * The message's what field carries the top margin in pixels. For example, currentHandMarginTop
     * 400 plus currentHandY 25 sets the margin to 425.
     */
    private Handler updateTopMarginHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_hand.getLayoutParams();
            layoutParams.topMargin = msg.what;
            iv_hand.setLayoutParams(layoutParams);
        }
    };

    public FocusPatternSecondAniMationWindow(Context context) {
        this.context = context;
        rootView = View.inflate(context, R.layout.frame_pattern_second_animation, null);
        iv_tips = (ImageView) rootView.findViewById(R.id.iv_tips);
        iv_hand = (ImageView) rootView.findViewById(R.id.iv_hand);
        setWidgetView();
        setView();
    }


    private void setWidgetView() {
        this.setContentView(rootView);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        this.setBackgroundDrawable(dw);
        this.update();
        rootView.setOnClickListener(this);
        this.setOnDismissListener(this);
    }


    private void setView() {

        rootView.setOnClickListener(this);
    }

    /**
     * The location comes from getLocationInWindow and is used directly as layout margins. The hand
     * goes at the round view's horizontal centre plus the margin, and one margin above its top.
     */
    public void showPopupWindow(View parentView, final SelectRoudView selectRoudView, TimeTextView timeTextView) {
        this.timeTextView = timeTextView;
        int[] selectRoundLocation = new int[2];
        selectRoudView.getLocationInWindow(selectRoundLocation);
        final int pointX = selectRoundLocation[0];
        final int pointY = selectRoundLocation[1];
        this.selectRoudView = selectRoudView;
        final int smallMatgin = GetResourceUtil.getDimenPx(context, R.dimen.stanand_magin);
        this.showAtLocation(parentView, Gravity.CENTER, 0, 0);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_hand.getLayoutParams();
        layoutParams.leftMargin = selectRoudView.getWidth() / 2 + pointX + smallMatgin;
        currentHandMarginTop = pointY - smallMatgin;
        layoutParams.topMargin = currentHandMarginTop;
        iv_hand.setLayoutParams(layoutParams);
        if (iv_tips.getWidth() <= 0) {
            ViewTreeObserver viewTreeObserver = iv_tips.getViewTreeObserver();
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    RelativeLayout.LayoutParams tipsLp = (RelativeLayout.LayoutParams) iv_tips.getLayoutParams();
                    // Lines up the tip's right edge with the round view's right edge and puts its
                    // bottom on the view's top. For example, pointX 100, a round width of 80 and a
                    // tip width of 200 give a leftMargin of 100 - 120 = -20.
                    tipsLp.leftMargin = pointX - (iv_tips.getWidth() - selectRoudView.getWidth());
                    tipsLp.topMargin = pointY - iv_tips.getHeight();
                    iv_tips.setLayoutParams(tipsLp);
                    if (Build.VERSION.SDK_INT >= 16) {
                        iv_tips.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        } else {
            RelativeLayout.LayoutParams tipsLp = (RelativeLayout.LayoutParams) iv_tips.getLayoutParams();
            tipsLp.leftMargin = pointX - (iv_tips.getWidth() - selectRoudView.getWidth());
            tipsLp.topMargin = pointY - iv_tips.getHeight();
            iv_tips.setLayoutParams(tipsLp);
        }

        // The first phase is the downward drag, so the pressed-hand image is shown first.
        updateImageHandler.sendEmptyMessage(R.drawable.hand_clicked);
        // The tick period is 3 ms, so the hand margin changes by one pixel every few milliseconds.
        timer = new Timer();
        // Drags the hand down the round view, then lets the view run back up
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The lock pairs with onDismiss. A tick that runs after timer is nulled returns
                // without calling goDown or goUp.
                synchronized (FocusPatternSecondAniMationWindow.this) {
                    if (timer == null) {
                        return;
                    }
                    // In the upward phase the hand margin does not change, since it was already
                    // reset when the downward phase ended. When goUp returns false, the direction
                    // flips back and the pressed image returns.
                    if (isGoBack) {
                        currentHandY--;
                        if (!selectRoudView.goUp()) {
                            isGoBack = false;
                            updateImageHandler.sendEmptyMessage(R.drawable.hand_clicked);

                        }
                    } else {
                        // Each successful goDown moves the hand one pixel lower, in step with the
                        // view. When goDown returns false, the hand jumps back to its start margin
                        // and the released image is shown.
                        currentHandY++;
                        if (!selectRoudView.goDown()) {
                            isGoBack = true;
                            updateTopMarginHandler.sendEmptyMessage(currentHandMarginTop );
                            updateImageHandler.sendEmptyMessage(R.drawable.hand);

                        } else {
                            updateTopMarginHandler.sendEmptyMessage(currentHandMarginTop + currentHandY);

                        }
                    }
                }

            }
        }, 0, 3);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public void onDismiss() {
        // Ends the demo. The timer text starts and the ticks are stopped before the round view is
        // reset.
        timeTextView.start();
        // Uses the same monitor as the tick, so a tick that is running finishes before the timer
        // is cleared.
        synchronized (this) {
            if (timer != null) {
                timer.cancel();
            }
            timer = null;
        }
        // goBack runs only after the timer is cancelled and nulled under the lock, so no later
        // tick calls goDown or goUp on the round view.
        selectRoudView.goBack();
    }
}
