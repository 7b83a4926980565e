package bribero.bst.com.bribero.view.focus.coding;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.InputType;
import android.widget.EditText;

/**
 * Number field of the coding board. It has no background of its own: the board row or the picture
 * under it shows through. isSquare makes it as tall as it is wide (circle and inline boards);
 * isCircle draws a circle in the current text colour around the typed number (circle board).
 * Digits only, because CodingActivity parses the typed text with Integer.parseInt.
 */
public class SquareEditText extends EditText {

    private boolean isSquare;
    private boolean isCircle;
    private Paint circlePaint;

    public SquareEditText(Context context, boolean isSquare, boolean isCircle) {
        super(context);
        this.isSquare = isSquare;
        this.isCircle = isCircle;
        setBackgroundDrawable(null);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setSingleLine(true);
        if (isCircle) {
            circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            circlePaint.setStyle(Paint.Style.STROKE);
            circlePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        }
    }

    /**
     * A square field takes the shorter of its measured sides for both.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (isSquare) {
            int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
            setMeasuredDimension(size, size);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isCircle) {
            circlePaint.setColor(getCurrentTextColor());
            float radius = Math.min(getWidth(), getHeight()) / 2f - circlePaint.getStrokeWidth() / 2;
            canvas.drawCircle(getScrollX() + getWidth() / 2f, getScrollY() + getHeight() / 2f, radius, circlePaint);
        }
        super.onDraw(canvas);
    }
}
