/*
 * Runs the drawing board where the user links numbered points by dragging a finger, and later
 * shows which links were wrong. setResource must run first: it supplies the point coordinates, the
 * scale, the paints and the background, and without it touch and drawing have no points or paints
 * to use. Touches that begin on a point build curved paths. Each time the finger reaches a
 * different point, the stroke is closed and its endpoint pair is recorded. The layout is told
 * about each new stroke so it can be undone later through removeLine. isRight and isComplete judge
 * the recorded pairs, and setSubmited switches the view to read-only, with wrong strokes drawn in
 * red.
 */
package bribero.bst.com.bribero.view.focus.picturememory;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.util.GetResourceUtil;
import bribero.bst.com.bribero.util.ScreenUtils;
import bribero.bst.com.bribero.view.focus.FocusTitleNumberView;

public class PictureMemoryDrawLineView extends View {

    private Bitmap backgroundBitmap;
    ////划线
    private Path myPath;
    /**
     * Index of the point the current stroke started from; it moves forward each time the finger
     * reaches a new point.
     */
    private int actionDownIndex;
    /**
     * drawPaths and drawIndexs are parallel lists: entry k of each describes the same finished
     * stroke, and removeLine removes both at once to keep them in step.
     */
    private List<Path> drawPaths = new ArrayList<>();
    /**
     * Each entry is {fromIndex, toIndex} into points for one finished stroke.
     */
    private List<int[]> drawIndexs = new ArrayList<>();
    private int pointSize;
    private float scale;

    private Paint linePaint;
    private Paint failPaint;
    private Paint rightPaint;

    private Paint bitmapPaint;
    private Paint fontPaint;
    private Paint pointPaint;

    private List<int[]> points;

    /**
     * Last finger position, used as the control point for quadratic smoothing.
     */
    private float mX, mY;

    private PictureMemoryDisplayLayout pictureMemoryDisplayLayout;

    private Bitmap currentNumberBitmap;
    private boolean isSubmited = false;

    public PictureMemoryDrawLineView(Context context) {
        super(context);
    }

    public PictureMemoryDrawLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PictureMemoryDrawLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Returns the index of the first point whose square hit box contains (x, y), or -1 if there is
     * none. The half-width of the box is pointSize*scale, twice the radius of the drawn circle.
     * For example, with pointSize 20, scale 1.5 and a point at (100,100), the box spans 120..180
     * on both axes.
     */
    protected int inPoints(float x, float y) {
        float r = pointSize * scale;
        int index = 0;
        for (int[] p : points) {
            if (x >= p[0] * scale - r && x <= p[0] * scale + r
                    && y >= p[1] * scale - r && y <= p[1] * scale + r) {
                return index;
            }
            index++;
        }

        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // After submission, touches are swallowed but change nothing.
        if (!isSubmited) {
            float x = event.getX();
            float y = event.getY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A stroke only starts when the touch lands on a point; otherwise myPath stays
                    // null and MOVE events are ignored.
                    actionDownIndex = inPoints(x, y);
                    if (actionDownIndex < 0) {
                        myPath = null;
                        break;
                    }
                    myPath = new Path();
                    myPath.reset();
                    // The path is anchored at the point's scaled centre rather than at the finger,
                    // so lines start neatly on the dot.
                    myPath.moveTo(points.get(actionDownIndex)[0] * scale, points.get(actionDownIndex)[1] * scale);

                    mX = x;
                    mY = y;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (myPath == null) {
                        break;
                    }
                    // Curves to the midpoint between the last and the current finger position,
                    // which smooths the jagged MOVE samples.
                    myPath.quadTo(mX, mY, (mX + x) / 2, (mY + y) / 2);
                    mX = x;
                    mY = y;
                    int moveIndex = inPoints(x, y);
                    // Reaching the start point again does not count, but revisiting any other
                    // earlier point does, so duplicate pairs are possible.
                    if (moveIndex >= 0 && moveIndex != actionDownIndex) {
                        drawIndexs.add(new int[]{actionDownIndex, moveIndex});
                        actionDownIndex = moveIndex;
                        // Bends the finished stroke toward the midpoint between the reached point
                        // and the finger.
                        myPath.quadTo(mX, mY, (points.get(moveIndex)[0] * scale + mX) / 2, (points.get(moveIndex)[1] * scale + mY) / 2);
                        drawPaths.add(myPath);
                        myPath = new Path();
                        myPath.reset();
                        // The next stroke continues from the finger position, so one drag can
                        // chain several links.
                        myPath.moveTo(mX, mY);
                        // The layout receives the index of the stroke just stored, which is the
                        // value it later passes back to removeLine.
                        pictureMemoryDisplayLayout.addRollBackEvent(this, drawPaths.size() - 1);
                    }
                    postInvalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    myPath = null;
                    postInvalidate();
                    break;
            }
        }
        // Always consumes the event, so MOVE and UP events keep arriving.
        return true;
    }

    public void setResource(PictureMemoryDisplayLayout pictureMemoryDisplayLayout, List<int[]> point, float scale, String lineColor, String rightColor, int lineSize, String pointColor, int pointSize,
                            Bitmap backGroundBitmap) {
        this.pictureMemoryDisplayLayout = pictureMemoryDisplayLayout;
        this.points = point;
        this.scale = scale;

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);

        linePaint = new Paint();
        linePaint.setStrokeWidth(lineSize * scale);
        linePaint.setAntiAlias(true);
        // Color.parseColor throws IllegalArgumentException for unparseable colour strings, and so
        // do the calls for the right and point colours.
        linePaint.setColor(Color.parseColor(lineColor));
        linePaint.setDither(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeCap(Paint.Cap.ROUND);

        failPaint = new Paint();
        failPaint.setStrokeWidth(lineSize * scale);
        failPaint.setAntiAlias(true);
        failPaint.setColor(Color.RED);
        failPaint.setDither(true);
        failPaint.setStyle(Paint.Style.STROKE);
        failPaint.setStrokeJoin(Paint.Join.ROUND);
        failPaint.setStrokeCap(Paint.Cap.ROUND);

        rightPaint = new Paint();
        rightPaint.setStrokeWidth(lineSize * scale);
        rightPaint.setAntiAlias(true);
        rightPaint.setColor(Color.parseColor(rightColor));

        pointPaint = new Paint();
        pointPaint.setStrokeWidth(1);
        pointPaint.setAntiAlias(true);
        pointPaint.setColor(Color.parseColor(pointColor));
        pointPaint.setStyle(Paint.Style.STROKE);

        fontPaint = new Paint();
        fontPaint.setColor(Color.WHITE);
        fontPaint.setAntiAlias(true);
        fontPaint.setTextSize(GetResourceUtil.getDimenPx(getContext(), R.dimen.xsmall_text_size) * scale);
        fontPaint.setTypeface(Typeface.DEFAULT_BOLD);

        this.pointSize = pointSize;
        this.backgroundBitmap = backGroundBitmap;

        // requestLayout makes onMeasure run again so the view takes the background bitmap's size.
        requestLayout();
        postInvalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Layers are painted in order: background, point circles, finished strokes, the
        // submitted-result overlay, the stroke in progress, then the number badge.
        super.onDraw(canvas);
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            canvas.drawBitmap(backgroundBitmap, 0, 0, bitmapPaint);
        }

        for (int[] index : points) {
            canvas.drawCircle(index[0] * scale, index[1] * scale, pointSize * scale / 2, pointPaint);
        }


        for (Path p : drawPaths) {
            canvas.drawPath(p, linePaint);
        }

        if (isSubmited) {
            for (int i = 0; i < drawIndexs.size(); i++) {
                int[] index = drawIndexs.get(i);
                int from = index[0];
                int to = index[1];
                // A link counts as correct only when its endpoints are consecutive indexes; for
                // example 2→3 or 3→2 pass and 2→4 fails.
                if (Math.abs(from - to) != 1) {
                    if (i + 1 < points.size()) {
                        // For a wrong stroke i, the segment from point i to point i+1 is drawn in
                        // the right colour, and the stroke itself is then overdrawn in red.
                        canvas.drawLine(points.get(i)[0] * scale, points.get(i)[1] * scale, points.get(i + 1)[0] * scale, points.get(i + 1)[1] * scale, rightPaint);
                    }
                    canvas.drawPath(drawPaths.get(i), failPaint);
                }
            }
        }
        if (myPath != null) {
            canvas.drawPath(myPath, linePaint);
        }


        if (currentNumberBitmap != null && !currentNumberBitmap.isRecycled()) {
            // The badge is centred horizontally and sits 10 px above the bottom edge of the
            // background.
            canvas.drawBitmap(currentNumberBitmap, backgroundBitmap.getWidth() / 2 - currentNumberBitmap.getWidth() / 2, backgroundBitmap.getHeight() - currentNumberBitmap.getHeight() - 10, bitmapPaint);

        }

    }


    @Override
    public void setId(int id) {
        super.setId(id);
        if (currentNumberBitmap != null && !currentNumberBitmap.isRecycled()) {
            currentNumberBitmap.recycle();
            currentNumberBitmap = null;
        }
        // Loads the number image for id + 1, so id must be at least -1 and id + 1 must be a valid
        // index into DEFAULT_NUMBER_RESOURCES. Any earlier badge bitmap is recycled first.
        currentNumberBitmap = GetResourceUtil.getBitmap(getResources(), FocusTitleNumberView.DEFAULT_NUMBER_RESOURCES[id + 1], ScreenUtils.getConvertPoint());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Without a usable background, the default measurement from the measure specs is kept.
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            setMeasuredDimension(backgroundBitmap.getWidth(), backgroundBitmap.getHeight());
        }
    }

    public void removeLine(int index) {
        // An out-of-range index makes the first remove throw; the exception is printed and both
        // lists are left as they were.
        try {
            drawIndexs.remove(index);
            drawPaths.remove(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
        postInvalidate();
    }


    /**
     * Returns true only when the board is complete and every recorded pair joins adjacent indexes.
     */
    public boolean isRight() {
        if (isComplete()) {
            for (int[] index : drawIndexs) {
                if (Math.abs(index[0] - index[1]) != 1) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    public boolean isComplete() {
        // Complete means at least six finished strokes, counting duplicates and strokes of any
        // kind.
        return drawPaths.size() >= 6;
    }

    public void setSubmited(boolean isSubmited) {
        this.isSubmited = isSubmited;
        postInvalidate();
    }
}
