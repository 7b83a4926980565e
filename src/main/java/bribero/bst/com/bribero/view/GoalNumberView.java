/*
 * Shows a goal number followed by a space and colors it by state: white for default, green for
 * right, #FFA500 for error, and a flickering #FFA500 for warning. Every setter first calls
 * clearFlicking, which stops any running flicker and resets the color, so the state set last wins.
 */
package bribero.bst.com.bribero.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import java.lang.ref.WeakReference;

import bribero.bst.com.bribero.view.focus.FocusTitleTextView;

/**
 * Goal number text; a warning value flickers by toggling the text color between visible and transparent.
 */
public class GoalNumberView extends FocusTitleTextView {

    public static final int REFRESH_CMD = 1;
    /**
     * Current flicker phase; reset on clear so the next warning starts visible.
     */
    private boolean isTransparence = false;
    private MyHandler handler;

    public GoalNumberView(Context context) {
        super(context);
    }

    public GoalNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GoalNumberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDefaultValue(int value) {
        clearFlicking();
        setText(String.valueOf(value) + " ");
        setTextColor(Color.WHITE);
    }

    public void setErrorValue(int value) {
        clearFlicking();
        setText(String.valueOf(value) + " ");
        setTextColor(Color.parseColor("#FFA500"));
    }

    /**
     * Starts visible from clearFlicking, then the handler alternates every 500 ms: transparent at
     * 500 ms, visible at 1000 ms, and so on. The Handler binds to the calling thread's looper, so
     * this must be called from a thread that has one.
     */
    public void setWarningValue(int value) {
        clearFlicking();
        setText(String.valueOf(value) + " ");
        handler = new MyHandler(this);
        handler.sendEmptyMessageDelayed(REFRESH_CMD, 500);
    }

    public void setRightValue(int value) {
        clearFlicking();
        setText(String.valueOf(value) + " ");
        setTextColor(Color.rgb(114, 186, 52));
    }

    public void setIsRightValue(int value, boolean isRight) {
        if (isRight) {
            setRightValue(value);
        } else {
            setErrorValue(value);
        }
    }

    /**
     * Removing the pending message is what ends the loop, since each step schedules the next;
     * otherwise an old handler would keep overriding the color of the new state.
     */
    private void clearFlicking() {
        setTextColor(Color.parseColor("#FFA500"));
        if (handler != null) {
            handler.removeMessages(REFRESH_CMD);
            isTransparence = false;
            handler = null;
        }
    }

    /**
     * Holds the view weakly so a pending message does not keep it alive; once the view is
     * collected, the next step finds null and stops rescheduling.
     */
    static class MyHandler extends Handler {
        WeakReference<GoalNumberView> mGoalNumberViewReference;

        MyHandler(GoalNumberView goalNumberView) {
            mGoalNumberViewReference = new WeakReference<GoalNumberView>(goalNumberView);
        }

        @Override
        public void handleMessage(Message msg) {
            GoalNumberView goalNumberView = mGoalNumberViewReference.get();

            if (goalNumberView != null) {
                if (!goalNumberView.isTransparence) {
                    goalNumberView.setTextColor(Color.parseColor("#00FFA500"));
                } else {
                    goalNumberView.setTextColor(Color.parseColor("#FFA500"));
                }
                goalNumberView.isTransparence = !goalNumberView.isTransparence;
                sendEmptyMessageDelayed(REFRESH_CMD, 500);
            }
        }
    }
}
