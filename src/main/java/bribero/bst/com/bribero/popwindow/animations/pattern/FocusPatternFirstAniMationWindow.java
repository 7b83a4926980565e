/*
 * Shows a full-screen, transparent popup that demonstrates tapping. A hand GIF and a tip image are
 * placed around a given point, and a timer posts a message each second so that the host
 * SelectRoudView runs its click animation. showPopupWindow must run before the window is
 * dismissed, because onDismiss uses the round view and parent view that it stores. Any tap
 * dismisses the window. Dismissal opens FocusPatternSecondAniMationWindow on the same parent,
 * cancels the timer, drops queued ticks and clears the round view's answers, so the two windows
 * run as one chained demo.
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

import pl.droidsonroids.gif.GifImageView;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.util.GetResourceUtil;
import bribero.bst.com.bribero.view.TimeTextView;
import bribero.bst.com.bribero.view.focus.visualspacetraining.SelectRoudView;

public class FocusPatternFirstAniMationWindow extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener {

    protected Context context;
    private View rootView;
    private ImageView iv_tips;
    private GifImageView gif_hand;
    private SelectRoudView selectRoudView;
    private View topParentView;
    private TimeTextView timeTextView;
    private Timer timer;
    /**
     * Handles messages on the thread that created the window, so the timer thread never touches
     * the view itself. Every message triggers one animationClick, whatever its what value.
     */
    private Handler updateHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            selectRoudView.animationClick();
        }
    };

    /**
     * rootView must be inflated before setWidgetView, which sets it as the content view.
     */
    public FocusPatternFirstAniMationWindow(Context context) {
        this.context = context;
        rootView = View.inflate(context, R.layout.frame_pattern_first_animation, null);
        iv_tips = (ImageView) rootView.findViewById(R.id.iv_tips);
        gif_hand = (GifImageView) rootView.findViewById(R.id.gif_hand);
        setWidgetView();
        setView();
    }


    /**
     * Makes the window full-screen and focusable, and gives it a background drawable so that
     * outside touches can close it. Dismissal is routed to this class's onDismiss.
     */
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
     * pointX and pointY become margins in the window's RelativeLayout. The hand sits to the right
     * of the point by the standard margin, and the tip is centred horizontally on the point and
     * raised by its own height.
     */
    public void showPopupWindow(View parentView, final int pointX, final int pointY, SelectRoudView selectRoudView, TimeTextView timeTextView) {
        this.timeTextView = timeTextView;
        topParentView = parentView;
        this.selectRoudView = selectRoudView;
        final int smallMatgin = GetResourceUtil.getDimenPx(context, R.dimen.stanand_magin);
        // The window is shown before the tip is positioned, because the tip's margins depend on
        // its measured size.
        this.showAtLocation(parentView, Gravity.CENTER, 0, 0);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) gif_hand.getLayoutParams();
        layoutParams.leftMargin = pointX + smallMatgin;
        layoutParams.topMargin = pointY;
        gif_hand.setLayoutParams(layoutParams);
        // The width stays zero until the first layout pass, so placement waits for a global layout
        // callback. That callback removes itself on API 16 and later.
        if (iv_tips.getWidth() <= 0) {
            ViewTreeObserver viewTreeObserver = iv_tips.getViewTreeObserver();
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    RelativeLayout.LayoutParams tipsLp = (RelativeLayout.LayoutParams) iv_tips.getLayoutParams();
                    // For example, pointX 300, a tip width of 200 and a margin of 10 give
                    // leftMargin 300 - 100 - 10 = 190. topMargin lifts the tip by its height less
                    // the margin, so its bottom overlaps the point by 10.
                    tipsLp.leftMargin = pointX - iv_tips.getWidth() / 2 - smallMatgin;
                    tipsLp.topMargin = pointY - iv_tips.getHeight() + smallMatgin;
                    iv_tips.setLayoutParams(tipsLp);
                    if (Build.VERSION.SDK_INT >= 16) {
                        iv_tips.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        } else {
            RelativeLayout.LayoutParams tipsLp = (RelativeLayout.LayoutParams) iv_tips.getLayoutParams();
            tipsLp.leftMargin = pointX - iv_tips.getWidth() / 2 - smallMatgin;
            tipsLp.topMargin = pointY - iv_tips.getHeight() + smallMatgin;
            iv_tips.setLayoutParams(tipsLp);
        }
        // The timer fires at once and then every 1000 ms on the Timer's own thread. Each tick only
        // posts to updateHandler.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                updateHandler.sendEmptyMessage(1);
            }
        }, 0, 1000);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public void onDismiss() {
        // The next window is created and shown first, with the round view and time view that
        // showPopupWindow stored.
        new FocusPatternSecondAniMationWindow(context).showPopupWindow(topParentView, selectRoudView, timeTextView);
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
        // Removes ticks that are queued but not yet handled, so no animationClick runs after the
        // answers are cleared.
        updateHandler.removeMessages(1);
        selectRoudView.clearAnswers();
    }
}
