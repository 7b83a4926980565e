package bribero.bst.com.bribero.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * A CircleView with a number centred in it (the row labels of the number-memory grid). With
 * wrap_content it measures itself as a circle twice the text size across.
 */
public class CircleNumberView extends CircleView {

    private static final float TEXT_SIZE_SP = 20;

    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int value = 0;

    public CircleNumberView(Context context) {
        super(context);
        init();
    }

    public CircleNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleNumberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        circlePaint.setColor(Color.rgb(114, 186, 52));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP,
                getResources().getDisplayMetrics()));
    }

    public void setValue(int value) {
        this.value = value;
        // More digits may need a wider circle.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int diameter = (int) Math.max(textPaint.getTextSize() * 2,
                textPaint.measureText(String.valueOf(value)) + textPaint.getTextSize());
        setMeasuredDimension(resolveSize(diameter, widthMeasureSpec), resolveSize(diameter, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The baseline is moved down by half the glyph height so the digits sit in the middle.
        float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(String.valueOf(value), getWidth() / 2f, y, textPaint);
    }
}
