/*
 * Draws one filled disc on each pass, with a paint that subclasses may recolour and draw over
 * after calling this onDraw.
 */
package bribero.bst.com.bribero.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Filled circle as large as fits the view, centred, in the colour given to setCircleColor.
 */
public class CircleView extends View {

    /**
     * Protected so subclasses can set their own colour; until then the Paint default, black, is
     * used.
     */
    protected Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleView(Context context) {
        super(context);
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCircleColor(int color) {
        circlePaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // For a 200 by 120 view the radius is 60, so the circle touches top and bottom and leaves
        // 40 pixels at each side.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, circlePaint);
    }
}
