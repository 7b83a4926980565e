package bribero.bst.com.bribero.view.focus.analogy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.TextView;

/**
 * TextView drawn inside a circular outline. The circle is centred in the view, touches its
 * shorter side and uses the colour given to setStrokeColor.
 */
public class CircularTextView extends TextView {

    private Paint strokePaint;

    public CircularTextView(Context context) {
        super(context);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        strokePaint.setColor(Color.BLACK);
    }

    /**
     * Takes a colour string such as "#5E3708"; Color.parseColor throws for an unparsable one.
     */
    public void setStrokeColor(String color) {
        strokePaint.setColor(Color.parseColor(color));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = strokePaint.getStrokeWidth() / 2;
        float radius = Math.min(getWidth(), getHeight()) / 2f - half;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, strokePaint);
        super.onDraw(canvas);
    }
}
