/*
 * Draws one square tile of a picture-memory set. Before submission it is a flat beige square with
 * a centred number badge and a complete or incomplete icon. After setSubmited it shows the
 * background, the reference line through the points in list order, the points numbered from 1, and
 * a right or fail icon. setResource supplies the size, icons, points and paints and must run
 * before the view is measured or drawn. onMeasure creates the border paint and fixes the view to a
 * size×size square, and a selected tile gets a border drawn over everything else.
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
import bribero.bst.com.bribero.view.focus.FocusTitleNumberView;

public class PictureMemorySelectView extends View {
    /**
     * 视图边长.
     */
    private int size;

    private Bitmap backgroundBitmap;
    private Paint bitmapPaint;
    private Paint borderPaint;
    private Bitmap currentNumberBitmap;
    private boolean selected = false;
    private boolean isComplete = false;
    private Paint fontPaint;

    private Paint linePaint;
    private Bitmap icCompleteBitmap;
    private Bitmap icUnCompleteBitmap;
    private Bitmap icRightBitmap;
    private Bitmap icFailBitmap;

    private boolean isSubmited = false;
    private boolean isRight = false;

    /**
     * Point coordinates in unscaled units, with [0] as x and [1] as y; the list order is the order
     * the reference line follows.
     */
    private List<int[]> point;
    private int pointSize;
    private float scale;
    private Paint pointPaint;

    public PictureMemorySelectView(Context context) {
        super(context);
    }

    public PictureMemorySelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PictureMemorySelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setResource(int size, Bitmap icUnCompleteBitmap, Bitmap icCompleteBitmap, Bitmap icRightBitmap, Bitmap icFailBitmap, List<int[]> point, float scale, String lineColor,
                            String rightColor, int lineSize, String pointColor, int pointSize, Bitmap backGroundBitmap) {
        this.size = size;
        this.icRightBitmap = icRightBitmap;
        this.icFailBitmap = icFailBitmap;
        this.icUnCompleteBitmap = icUnCompleteBitmap;
        this.icCompleteBitmap = icCompleteBitmap;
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
        // The style is left at Paint's default fill, so points are drawn as solid dots under the
        // white number text.
        pointPaint.setColor(Color.parseColor(pointColor));

        fontPaint = new Paint();
        fontPaint.setColor(Color.WHITE);
        fontPaint.setAntiAlias(true);
        fontPaint.setTextSize(GetResourceUtil.getDimenPx(getContext(), R.dimen.xsmall_text_size) * scale);
        fontPaint.setTypeface(Typeface.DEFAULT_BOLD);

        this.pointSize = pointSize;
        this.backgroundBitmap = backGroundBitmap;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
        postInvalidate();
    }

    /**
     * Only isRight chooses between the right and fail icons; isComplete is ignored once a tile has
     * been submitted.
     */
    public void setSubmited(boolean isSubmited, boolean isRight) {
        this.isSubmited = isSubmited;
        this.isRight = isRight;
        postInvalidate();
    }

    public void setComplete(boolean isComplete) {
        this.isComplete = isComplete;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isSubmited) {
            if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
                canvas.drawBitmap(backgroundBitmap, 0, 0, bitmapPaint);
            }
            int[] from = null;
            // Joins consecutive points in list order: from is null on the first pass, so n points
            // give n-1 segments.
            for (int[] index : point) {
                if (from != null) {
                    int[] to = index;
                    canvas.drawLine(from[0] * scale, from[1] * scale, to[0] * scale, to[1] * scale, linePaint);
                }
                from = index;
            }
            int i = 0;
            for (int[] index : point) {
                canvas.drawCircle(index[0] * scale, index[1] * scale, pointSize * scale / 2, pointPaint);
                // Square that bounds the dot, used only to centre the label text.
                Rect rect = new Rect((int) (index[0]*scale-pointSize*scale/2), (int) (index[1]*scale-pointSize*scale/2), (int) (index[0]*scale+pointSize*scale/2), (int) (index[1]*scale+pointSize*scale/2));
                Paint.FontMetricsInt fontMetrics = fontPaint.getFontMetricsInt();
                // Computes the baseline that centres the text vertically in the rect. For example,
                // with top 90, bottom 110, fm.top -10 and fm.bottom 3, the baseline is (200 - 3 +
                // 10) / 2 = 103.
                int baseline = (rect.bottom + rect.top - fontMetrics.bottom - fontMetrics.top) / 2;
                fontPaint.setTextAlign(Paint.Align.CENTER);
                // Labels start at 1 because i counts from zero.
                canvas.drawText(String.valueOf(i + 1), rect.centerX(), baseline, fontPaint);
                i++;
            }
        } else {
            canvas.drawColor(Color.rgb(246,239,229));
        }



        // borderPaint is only created in onMeasure, so a selected tile shows no border until it
        // has been measured.
        if (selected&&borderPaint!=null) {
            Rect r = new Rect(0, 0, size, size);
            canvas.drawRect(r, borderPaint);
        }


        if (!isSubmited && currentNumberBitmap != null && !currentNumberBitmap.isRecycled()) {
            // The badge is centred in the tile and is hidden once the tile is submitted.
            canvas.drawBitmap(currentNumberBitmap, size / 2 - currentNumberBitmap.getWidth() / 2, size / 2 - currentNumberBitmap.getHeight() / 2, bitmapPaint);
        }


        if (isSubmited) {
            if (isRight) {
                int number = GetResourceUtil.getDimenPx(getContext(), R.dimen.small_margin);
                if (icRightBitmap != null && !icRightBitmap.isRecycled()) {
                    // Status icons sit in the bottom-right corner, inset by small_margin. For
                    // example, with size 200, a margin of 8 and an icon 24 wide, x = 168.
                    canvas.drawBitmap(icRightBitmap, size - number - icRightBitmap.getWidth(), size - number - icRightBitmap.getHeight(), bitmapPaint);
                }
            } else {
                int number = GetResourceUtil.getDimenPx(getContext(), R.dimen.small_margin);
                if (icFailBitmap != null && !icFailBitmap.isRecycled()) {
                    canvas.drawBitmap(icFailBitmap, size - number - icFailBitmap.getWidth(), size - number - icFailBitmap.getHeight(), bitmapPaint);
                }
            }
        } else if (isComplete) {
            if (icCompleteBitmap != null && !icCompleteBitmap.isRecycled()) {
                int number = GetResourceUtil.getDimenPx(getContext(), R.dimen.small_margin);
                canvas.drawBitmap(icCompleteBitmap, size - number - icCompleteBitmap.getWidth(), size - number - icCompleteBitmap.getHeight(), bitmapPaint);
            }
        } else {
            if (icUnCompleteBitmap != null && !icUnCompleteBitmap.isRecycled()) {
                int number = GetResourceUtil.getDimenPx(getContext(), R.dimen.small_margin);
                canvas.drawBitmap(icUnCompleteBitmap, size - number - icUnCompleteBitmap.getWidth(), size - number - icUnCompleteBitmap.getHeight(), bitmapPaint);
            }
        }


    }

    @Override
    public void setId(int id) {
        super.setId(id);
        if (currentNumberBitmap != null && !currentNumberBitmap.isRecycled()) {
            currentNumberBitmap.recycle();
            currentNumberBitmap = null;
        }
        // Loads the number image for id + 1, so id + 1 must be a valid index into
        // DEFAULT_NUMBER_RESOURCES. Any earlier badge bitmap is recycled first.
        currentNumberBitmap = GetResourceUtil.getBitmap(getResources(), FocusTitleNumberView.DEFAULT_NUMBER_RESOURCES[id + 1], ScreenUtils.getConvertPoint());
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Re-creates bitmapPaint on every measure pass, replacing the one set up in setResource.
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        borderPaint = new Paint();
        borderPaint.setStrokeWidth(3);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(Color.rgb(207, 173, 198));
        borderPaint.setStyle(Paint.Style.STROKE);
        // Ignores the parent's measure specs and always makes the tile a size×size square, so a
        // size of 0 makes the tile 0×0.
        setMeasuredDimension(size, size);
    }

}
