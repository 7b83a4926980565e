package bribero.bst.com.bribero.view.focus.findhiddenshapes.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Grid cell that reports single and double taps to its OnTapListener. A single tap is reported
 * only once it cannot become a double tap, and only while single taps are enabled; a double tap
 * is always reported. A disabled cell reports nothing.
 */
public class DoubleTapLinearLayout extends LinearLayout {

    public interface OnTapListener {
        void onSingleTap(View view);

        void onDoubleTap(View view);
    }

    private OnTapListener listener;
    private boolean enableSingleTap = true;
    private GestureDetector gestureDetector;

    public DoubleTapLinearLayout(Context context) {
        super(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (enableSingleTap && listener != null) {
                    listener.onSingleTap(DoubleTapLinearLayout.this);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (listener != null) {
                    listener.onDoubleTap(DoubleTapLinearLayout.this);
                }
                return true;
            }
        });
    }

    public void setListener(OnTapListener listener) {
        this.listener = listener;
    }

    public void setEnableSingleTap(boolean enableSingleTap) {
        this.enableSingleTap = enableSingleTap;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return super.onTouchEvent(event);
        }
        return gestureDetector.onTouchEvent(event);
    }
}
