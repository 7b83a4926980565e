/*
 * Tracks a finger stroke over a maze and judges whether it passed the required checkpoints.
 * setResource must run first: it stores the target points, the full checkpoint list and the
 * hit-box size, and builds the stroke paint. During a drag, each move event extends a smoothed
 * path and records at most one checkpoint whose box contains the touch. On release, touch_end
 * compares the recorded checkpoints with the target points, reports success or failure to the
 * listener and restores the checkpoint list for the next stroke. onDraw only renders the current
 * path.
 */
package bribero.bst.com.bribero.view.focus.maze;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import bribero.bst.com.bribero.util.ScreenUtils;

public class MazeView extends View {

    /**
     * Last touch position; the next curve segment starts from here.
     */
    private float mX, mY;
    private Path path;
    private Paint paint;
    private Paint linePaint;

    private MazeViewCallBackListener mazeViewCallBackListener;

    /**
     * Target points the stroke must match; set by setResource and only read in this view.
     */
    private List<double[]> points;
    /**
     * Every checkpoint of the maze; checkpoints is rebuilt as a copy of this list after each
     * stroke.
     */
    private List<double[]> allPoints;
    /**
     * Checkpoints not yet hit in the current stroke; a hit one is removed so it is recorded only
     * once per stroke.
     */
    private List<double[]> checkpoints;

    /**
     * Copies of the checkpoints hit during the current stroke, in hit order; cleared on release.
     */
    private List<double[]> answerPoints = new ArrayList<double[]>();
    private int currentConnectRadisIndex = 0;
    /**
     * Half of the msize passed to setResource, used as the half-width of each checkpoint's square
     * hit box.
     */
    private int mmsize = 0;

    /**
     * Both flags are set together on a successful stroke; while set, later strokes neither clear
     * the path nor report failure, until setResource resets them.
     */
    private boolean isDrawingComplete = false;
    private boolean isComplete = false;

    public MazeView(Context context) {
        super(context);
    }

    public MazeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MazeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path = new Path();
                path.reset();
                path.moveTo(x, y);
                mX = x;
                mY = y;
                break;

            case MotionEvent.ACTION_MOVE:
                float startX = mX;
                float startY = mY;
                // The previous point is the control point and the midpoint is the end point, so
                // each segment curves toward the finger. E.g. previous (100,100) and current
                // (110,120) give control (100,100) and end (105,110).
                float controlX = (x + startX) / 2;
                float controlY = (y + startY) / 2;
                path.quadTo(startX, startY, controlX, controlY);
                mX = x;
                mY = y;

                // A touch inside a checkpoint's box, from x-mmsize to x+mmsize and likewise for y,
                // records it; with msize 40 the box reaches 20 pixels each way. The break takes at
                // most one checkpoint per move event and stops the loop right after remove shifts
                // the later indices.
                for (int i = 0; i < checkpoints.size(); i++) {
                    double[] checkPoint = checkpoints.get(i);
                    double minX = checkPoint[0] - mmsize;
                    double maxX = checkPoint[0] + mmsize;
                    double minY = checkPoint[1] - mmsize;
                    double maxY = checkPoint[1] + mmsize;
                    if (x >= minX && x <= maxX && y >= minY && y <= maxY) {
                        answerPoints.add(new double[]{checkPoint[0], checkPoint[1]});
                        checkpoints.remove(i);
                        break;
                    }
                }
                postInvalidate();
                break;

            case MotionEvent.ACTION_UP:
                touch_end();
                currentConnectRadisIndex = points.size();
                // Cleared only after touch_end has judged the stroke, so the next stroke starts
                // with no hits.
                answerPoints.clear();
                postInvalidate();
                break;
        }

        return true;
    }

    private void touch_end() {
        // The stroke counts only if it hit exactly as many checkpoints as there are target points
        // and each hit lies within 3 pixels, on both axes, of some target point. Two hits near the
        // same target both pass; with no target points, a stroke with no hits succeeds.
        if (answerPoints.size() == points.size()) {
            boolean isWrong = false;
            for (int p = 0; p < answerPoints.size(); p++) {
                double[] answerPoint = answerPoints.get(p);
                double minX = answerPoint[0] - 3;
                double maxX = answerPoint[0] + 3;
                double minY = answerPoint[1] - 3;
                double maxY = answerPoint[1] + 3;
                // Set to true for each hit, so it stays true only if no target point matches; one
                // unmatched hit ends the outer loop.
                isWrong = true;
                for (int q = 0; q < points.size(); q++) {
                    double[] point = points.get(q);
                    double x = point[0];
                    double y = point[1];
                    if (x >= minX && x <= maxX && y >= minY && y <= maxY) {
                        isWrong = false;
                        break;
                    }
                }

                if (isWrong) {
                    break;
                }
            }

            if (!isWrong) {
                if (mazeViewCallBackListener != null) {
                    mazeViewCallBackListener.onDrawtoEnd();
                }
                isComplete = true;
                isDrawingComplete = true;
            }
        }

        // A failed stroke clears the drawn path. Once a stroke has succeeded, this branch no
        // longer runs until setResource.
        if (!isComplete && !isDrawingComplete) {
            isDrawingComplete = false;
            isComplete = false;
            path = null;
            if (mazeViewCallBackListener != null) {
                mazeViewCallBackListener.onDrawFail();
            }
        }

        // Restores every checkpoint, including the removed ones, so the next stroke can hit them
        // again.
        checkpoints = new ArrayList<double[]>(allPoints);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (path != null) {
            canvas.drawPath(path, linePaint);
        }
    }

    public void setResource(MazeViewCallBackListener mazeViewCallBackListener, List<double[]> points, int msize, List<double[]> allPoints) {
        isDrawingComplete = false;
        isComplete = false;
        if (path != null) {
            path.reset();
        }

        this.mazeViewCallBackListener = mazeViewCallBackListener;

        this.points = points;
        this.allPoints = allPoints;
        currentConnectRadisIndex = points.size();
        mmsize = msize / 2;

        answerPoints = new ArrayList<double[]>();
        checkpoints = new ArrayList<double[]>(this.allPoints);

        paint = new Paint(Paint.DITHER_FLAG);
        paint.setAntiAlias(true);

        linePaint = new Paint();
        linePaint.setStrokeWidth(3f);
        linePaint.setColor(Color.parseColor("#66ce10"));
        linePaint.setXfermode(null);
        linePaint.setAlpha(0xff);
        linePaint.setAntiAlias(true);
        linePaint.setDither(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeCap(Paint.Cap.ROUND);

        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Sized to the screen dimensions held by ScreenUtils, whatever measure specs the parent
        // passes.
        setMeasuredDimension(ScreenUtils.screenW, (int) ScreenUtils.screenH);
    }

    interface MazeViewCallBackListener {
        void onDrawtoEnd();
        void onDrawFail();
    }

}
