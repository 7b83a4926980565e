/*
 * Draws one picture-memory card: a background bitmap, a polyline through the given points,
 * numbered circles on each point, and a number badge picked by the view id. Coordinates, stroke
 * width, point size and text size are all multiplied by the scale passed to setResource.
 * setResource must run before drawing, because onDraw iterates the point list, and before setId,
 * because the badge is resized with the current scale. The view measures itself to the background
 * bitmap's size.
 */
package bribero.bst.com.bribero.view.focus.picturememory;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.util.GetResourceUtil;
import bribero.bst.com.bribero.util.ScreenUtils;
import bribero.bst.com.bribero.view.choose.ChooseView;
import bribero.bst.com.bribero.view.focus.FocusTitleNumberView;

public class PictureMemoryDisplayView extends View {

    private Paint linePaint;
    private List<int[]> point;
    private float scale;
    private Paint bitmapPaint;
    private Bitmap backgroundBitmap;
    private Paint pointPaint;
    private int pointSize;
    private Paint fontPaint;
    private Bitmap currentNumberBitmap;

    public PictureMemoryDisplayView(Context context) {
        super(context);
    }

    public PictureMemoryDisplayView(Context context, AttributeSet  attrs) {
        super(context, attrs);
    }

    public PictureMemoryDisplayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Replaces any earlier badge, recycling it. It loads number resource id + 1 and resizes it by
     * the scale from the last setResource call.
     */
    @Override
    public void setId(int id) {
        super.setId(id);
        if (null != currentNumberBitmap && !currentNumberBitmap.isRecycled()) {
            currentNumberBitmap.recycle();
            currentNumberBitmap = null;
        }
        currentNumberBitmap = GetResourceUtil.getBitmap(getResources(), FocusTitleNumberView.DEFAULT_NUMBER_RESOURCES[id + 1], ScreenUtils.getConvertPoint());
        currentNumberBitmap = ChooseView.resizeImage(currentNumberBitmap, (int) (currentNumberBitmap.getWidth() * scale), (int) (currentNumberBitmap.getHeight() * scale));
    }

    /**
     * Rebuilds all paints from the color strings, which Color.parseColor must accept.
     * requestLayout is called because the measured size follows the new background.
     */
    public void setResource(final List<int[]> point, final float scale, String lineColor, String rightColor, int lineSize, String pointColor, final int pointSize, final Bitmap backGroundBitmap) {
        this.point = point;
        this.scale = scale;
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        linePaint = new Paint();
        linePaint.setStrokeWidth(lineSize * scale);
        linePaint.setAntiAlias(true);
        linePaint.setColor(Color.parseColor(lineColor));
        pointPaint = new Paint();
        pointPaint.setAntiAlias(true);
        pointPaint.setColor(Color.parseColor(pointColor));
        fontPaint = new Paint();
        fontPaint.setColor(Color.WHITE);
        fontPaint.setAntiAlias(true);
        fontPaint.setTextSize(GetResourceUtil.getDimenPx(getContext(), R.dimen.xsmall_text_size) * scale);
        fontPaint.setTypeface(Typeface.DEFAULT_BOLD);
        this.pointSize = pointSize;
        backgroundBitmap = backGroundBitmap;
        requestLayout();
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled())
            canvas.drawBitmap(backgroundBitmap, 0, 0, bitmapPaint);
        // Connects consecutive points, so n points draw n - 1 segments.
        int[] topIndex = null;
        for (int[] index : point) {
            if (topIndex != null) {
                canvas.drawLine(topIndex[0] * scale, topIndex[1] * scale, index[0] * scale,
                        index[1] * scale, linePaint);
            }
            topIndex = index;
        }
        int i = 0;
        for (int[] index : point) {
            // Each circle's diameter is pointSize * scale, and its label is the one-based order of
            // the point.
            canvas.drawCircle(index[0] * scale, index[1] * scale, (pointSize * scale) / 2, pointPaint);
            final Rect bounds = new Rect((int) (index[0] * scale - (pointSize * scale) / 2),
                    (int) (index[1] * scale - (pointSize * scale) / 2), (int) (index[0] * scale + (pointSize * scale) / 2), (int) (index[1] * scale + (pointSize * scale) / 2));
            Paint.FontMetricsInt fmi = fontPaint.getFontMetricsInt();
            // Centers the text vertically in the circle bounds. For example, with top 40, bottom
            // 60, fmi.top -12 and fmi.bottom 3, the baseline is (100 - 3 + 12) / 2 = 54.
            int baseline = (bounds.bottom + bounds.top - fmi.bottom - fmi.top) / 2;
            fontPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(String.valueOf(i + 1), bounds.centerX(), baseline, fontPaint);
            i++;
        }
        if (null != currentNumberBitmap && !currentNumberBitmap.isRecycled()) {
            // The badge is centered horizontally and drawn 10 px above the background's bottom
            // edge.
            canvas.drawBitmap(currentNumberBitmap, backgroundBitmap.getWidth() / 2 - currentNumberBitmap.getWidth() / 2, backgroundBitmap.getHeight() - currentNumberBitmap.getHeight() - 10, bitmapPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The size is the unscaled bitmap size, replacing whatever super.onMeasure chose.
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled())
            setMeasuredDimension(backgroundBitmap.getWidth(), backgroundBitmap.getHeight());
    }


}
