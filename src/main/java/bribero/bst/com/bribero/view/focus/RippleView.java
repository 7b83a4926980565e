package bribero.bst.com.bribero.view.focus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that draws a ripple over its children from the point where a touch ends. When
 * the ripple ends and animate is on, the listener gets that point. With the reveal on, the ripple
 * grows over the whole view and stays until resetView.
 */
public class RippleView extends RelativeLayout {

    private static final int DURATION = 400;

    private static final int RIPPLE_ALPHA = 90;

    private Paint paint;

    private float rippleX, rippleY;

    private float rippleRadius = 0;

    private int rippleAlpha = RIPPLE_ALPHA;

    /**
     * Off by default: the listener is only called once a caller turns it on.
     */
    private boolean animate = false;

    private boolean revealAnim = false;

    private ValueAnimator rippleAnimator;

    private OnRippleCompleteListener onCompletionListener;

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
    }

    public void setOnCompletionListener(OnRippleCompleteListener onCompletionListener) {
        this.onCompletionListener = onCompletionListener;
    }

    public void setAnimate(boolean animate) {
        this.animate = animate;
    }

    public void setRevealAnim(boolean revealAnim) {
        this.revealAnim = revealAnim;
    }

    /**
     * Stops a running ripple without calling the listener and removes the drawn ripple.
     */
    public void resetView() {
        if (rippleAnimator != null) {
            rippleAnimator.removeAllListeners();
            rippleAnimator.cancel();
            rippleAnimator = null;
        }
        rippleRadius = 0;
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The children get the touch first, so a child can turn animate or the reveal on for the
        // touch that is ending.
        boolean handled = super.dispatchTouchEvent(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            startRipple(ev.getX(), ev.getY());
        }
        return handled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Keeps touches no child takes, so their ACTION_UP still reaches dispatchTouchEvent.
        return true;
    }

    private void startRipple(float x, float y) {
        resetView();
        rippleX = x;
        rippleY = y;
        // The distance to the farthest corner, so a full ripple covers the whole view.
        float maxRadius = (float) Math.hypot(Math.max(x, getWidth() - x), Math.max(y, getHeight() - y));
        rippleAnimator = ValueAnimator.ofFloat(0, maxRadius);
        rippleAnimator.setDuration(DURATION);
        rippleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rippleRadius = (Float) animation.getAnimatedValue();
                // A plain ripple fades out as it grows; the reveal keeps its colour.
                rippleAlpha = revealAnim ? RIPPLE_ALPHA : (int) (RIPPLE_ALPHA * (1 - animation.getAnimatedFraction()));
                invalidate();
            }
        });
        rippleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                rippleAnimator = null;
                if (!revealAnim) {
                    rippleRadius = 0;
                    invalidate();
                }
                if (animate && onCompletionListener != null) {
                    onCompletionListener.onComplete((int) rippleX, (int) rippleY);
                }
            }
        });
        rippleAnimator.start();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (rippleRadius > 0) {
            paint.setAlpha(rippleAlpha);
            canvas.drawCircle(rippleX, rippleY, rippleRadius, paint);
        }
    }

    public interface OnRippleCompleteListener {
        void onComplete(int x, int y);
    }
}
