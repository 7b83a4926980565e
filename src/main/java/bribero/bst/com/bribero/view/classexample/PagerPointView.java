package bribero.bst.com.bribero.view.classexample;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * One page dot of a pager: a filled circle in the background colour, or in the selected colour
 * while the view is selected.
 */
public class PagerPointView extends View {

    private int mWidth, mHeight;

    private int backgroundColor, selectedColor;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PagerPointView(Context context) {
        super(context);
    }

    public void setResources(int width, int height, int backgroundColor, int selectedColor) {
        this.mWidth = width;
        this.mHeight = height;
        this.backgroundColor = backgroundColor;
        this.selectedColor = selectedColor;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(mWidth, widthMeasureSpec), resolveSize(mHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // setSelected invalidates the view, so the colour follows the selection.
        paint.setColor(isSelected() ? selectedColor : backgroundColor);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
    }
}
