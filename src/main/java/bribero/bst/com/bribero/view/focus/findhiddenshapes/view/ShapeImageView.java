package bribero.bst.com.bribero.view.focus.findhiddenshapes.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import bribero.bst.com.bribero.view.focus.findhiddenshapes.model.SelectRoundModel;

/**
 * Drawing surface of one target picture in FindHiddenShapesActivity (type 1). The picture is
 * shown at w x h with its dots on top; the player draws straight lines from dot to dot to trace
 * the hidden shape.
 * <p>
 * points are the dot centres in view pixels, listed row by row; the number of dots in a row is
 * the number of leading points that share the first point's y. results holds the answer lines of
 * the shape, each a path of "row,col" dot positions (row * columns + col is the index in points).
 * <p>
 * Scoring compares straight runs: collinear lines that overlap or touch count as one line, on the
 * player's side and on the answer side alike, so an edge may be drawn in several strokes. Every
 * drawn run that is no answer run, and every answer run not drawn, is one wrong.
 */
public class ShapeImageView extends ImageView {

    public interface UpdateSubmitCallbackLister {
        void onSubmitUpdate();

        void refreshRollback(List<ShapeImageViewRollback> rollbackList);
    }

    /**
     * One drawn line that can be undone: the view that holds it and its index there.
     */
    public static class ShapeImageViewRollback {
        public ShapeImageView image;
        public int lineIndex;

        public ShapeImageViewRollback(ShapeImageView image, int lineIndex) {
            this.image = image;
            this.lineIndex = lineIndex;
        }
    }

    /**
     * Distance in pixels within which a dot counts as lying on a line.
     */
    private static final float COLLINEAR_TOLERANCE = 2f;

    private UpdateSubmitCallbackLister updateSubmitCallbackLister;
    private boolean isDrawMode;
    private ArrayList<float[]> points;
    private ArrayList<ArrayList<SelectRoundModel>> results;
    private int mWidth, mHeight;
    private int colums;
    private float pointRadius;
    private float touchRadius;
    private boolean isSubmited = false;

    /**
     * Lines as drawn, each {startPointIndex, endPointIndex}, in drawing order.
     */
    private List<int[]> lines = new ArrayList<int[]>();
    private List<ShapeImageViewRollback> rollbackList = new ArrayList<ShapeImageViewRollback>();

    private int touchStartIndex = -1;
    private float touchX, touchY;

    private Paint linePaint;
    private Paint wrongPaint;
    private Paint answerPaint;
    private Paint pointPaint;

    public ShapeImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_XY);
    }

    /**
     * Must run before the view is measured, drawn or touched. The view sizes itself to w x h and
     * centres itself in its RelativeLayout parent.
     */
    public void init(UpdateSubmitCallbackLister updateSubmitCallbackLister, boolean isDrawMode,
                     ArrayList<float[]> points, ArrayList<ArrayList<SelectRoundModel>> results, int w, int h) {
        this.updateSubmitCallbackLister = updateSubmitCallbackLister;
        this.isDrawMode = isDrawMode;
        this.points = points;
        this.results = results;
        this.mWidth = w;
        this.mHeight = h;
        isSubmited = false;
        lines.clear();
        rollbackList.clear();

        colums = 0;
        if (points.size() > 0) {
            float firstY = points.get(0)[1];
            while (colums < points.size() && Math.abs(points.get(colums)[1] - firstY) <= COLLINEAR_TOLERANCE) {
                colums++;
            }
        }

        int size = Math.min(w, h);
        pointRadius = Math.max(size / 80f, 3f);
        touchRadius = size / 15f;
        float strokeWidth = Math.max(size / 100f, 2f);

        linePaint = createLinePaint(Color.BLACK, strokeWidth);
        wrongPaint = createLinePaint(Color.RED, strokeWidth);
        answerPaint = createLinePaint(Color.GREEN, strokeWidth);
        pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointPaint.setColor(Color.DKGRAY);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w, h);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        setLayoutParams(layoutParams);
    }

    private Paint createLinePaint(int color, float strokeWidth) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        return paint;
    }

    /**
     * The bitmap stays owned by the caller, which recycles it; it is stretched to w x h.
     */
    public void setBitmap(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }

    /**
     * The list is live: the caller removes the entries it undoes.
     */
    public List<ShapeImageViewRollback> getRollbackList() {
        return rollbackList;
    }

    /**
     * Once submitted no more lines can be drawn, and the redraw shows the answer in green under
     * the player's lines, the wrong ones in red.
     */
    public void setSubmited(boolean isSubmited) {
        this.isSubmited = isSubmited;
        invalidate();
    }

    public void removeLine(int lineIndex) {
        if (lineIndex >= 0 && lineIndex < lines.size()) {
            lines.remove(lineIndex);
            invalidate();
        }
    }

    public int getWrongTimes() {
        List<int[]> drawnRuns = mergeRuns(lines);
        Set<String> answerKeys = getKeys(mergeRuns(getAnswerLines()));
        Set<String> drawnKeys = getKeys(drawnRuns);
        int wrongs = 0;
        for (String key : drawnKeys) {
            if (!answerKeys.contains(key)) {
                wrongs++;
            }
        }
        for (String key : answerKeys) {
            if (!drawnKeys.contains(key)) {
                wrongs++;
            }
        }
        return wrongs;
    }

    /**
     * Releases the picture; the bitmap itself is recycled by its owner.
     */
    public void recyclerCaches() {
        setImageDrawable(null);
        lines.clear();
        rollbackList.clear();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isDrawMode || isSubmited) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchStartIndex = findPoint(x, y);
                if (touchStartIndex < 0) {
                    return false;
                }
                touchX = x;
                touchY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touchStartIndex >= 0) {
                    touchX = x;
                    touchY = y;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (touchStartIndex >= 0) {
                    int endIndex = findPoint(x, y);
                    if (endIndex >= 0 && endIndex != touchStartIndex) {
                        addLine(touchStartIndex, endIndex);
                    }
                }
                touchStartIndex = -1;
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                touchStartIndex = -1;
                invalidate();
                return true;
        }
        return true;
    }

    private void addLine(int startIndex, int endIndex) {
        lines.add(new int[]{startIndex, endIndex});
        rollbackList.add(new ShapeImageViewRollback(this, lines.size() - 1));
        if (updateSubmitCallbackLister != null) {
            updateSubmitCallbackLister.refreshRollback(rollbackList);
            updateSubmitCallbackLister.onSubmitUpdate();
        }
    }

    /**
     * Index of the dot nearest to (x, y) within the touch radius, or -1.
     */
    private int findPoint(float x, float y) {
        int result = -1;
        float best = touchRadius * touchRadius;
        for (int i = 0; i < points.size(); i++) {
            float dx = points.get(i)[0] - x;
            float dy = points.get(i)[1] - y;
            float d = dx * dx + dy * dy;
            if (d <= best) {
                best = d;
                result = i;
            }
        }
        return result;
    }

    /**
     * Index in points of a "row,col" answer position, or -1 when it lies outside the dots.
     */
    private int getPointIndex(SelectRoundModel model) {
        if (colums <= 0 || model.colum < 0 || model.colum >= colums || model.row < 0) {
            return -1;
        }
        int index = model.row * colums + model.colum;
        return index < points.size() ? index : -1;
    }

    /**
     * Every answer path split into its single steps, as point index pairs.
     */
    private List<int[]> getAnswerLines() {
        List<int[]> answerLines = new ArrayList<int[]>();
        if (results == null) {
            return answerLines;
        }
        for (ArrayList<SelectRoundModel> path : results) {
            for (int i = 1; i < path.size(); i++) {
                int start = getPointIndex(path.get(i - 1));
                int end = getPointIndex(path.get(i));
                if (start >= 0 && end >= 0 && start != end) {
                    answerLines.add(new int[]{start, end});
                }
            }
        }
        return answerLines;
    }

    /**
     * Joins collinear lines that overlap or touch until no two can be joined. Each run is
     * {startPointIndex, endPointIndex} of its outermost dots.
     */
    private List<int[]> mergeRuns(List<int[]> source) {
        List<int[]> runs = new ArrayList<int[]>();
        for (int[] line : source) {
            runs.add(new int[]{line[0], line[1]});
        }
        boolean merged = true;
        while (merged) {
            merged = false;
            for (int i = 0; i < runs.size() && !merged; i++) {
                for (int j = i + 1; j < runs.size(); j++) {
                    int[] run = join(runs.get(i), runs.get(j));
                    if (run != null) {
                        runs.set(i, run);
                        runs.remove(j);
                        merged = true;
                        break;
                    }
                }
            }
        }
        return runs;
    }

    /**
     * The run covering both a and b when they are collinear and overlap or touch, else null.
     */
    private int[] join(int[] a, int[] b) {
        float[] p = points.get(a[0]);
        float[] q = points.get(a[1]);
        float dx = q[0] - p[0];
        float dy = q[1] - p[1];
        float lengthSquare = dx * dx + dy * dy;
        if (lengthSquare == 0) {
            return null;
        }
        float length = (float) Math.sqrt(lengthSquare);
        int[] candidates = new int[]{a[0], a[1], b[0], b[1]};
        float[] positions = new float[4];
        for (int k = 0; k < 4; k++) {
            float[] r = points.get(candidates[k]);
            float cross = dx * (r[1] - p[1]) - dy * (r[0] - p[0]);
            if (Math.abs(cross) / length > COLLINEAR_TOLERANCE) {
                return null;
            }
            positions[k] = (dx * (r[0] - p[0]) + dy * (r[1] - p[1])) / lengthSquare;
        }
        float epsilon = COLLINEAR_TOLERANCE / length;
        float bMin = Math.min(positions[2], positions[3]);
        float bMax = Math.max(positions[2], positions[3]);
        if (bMax < -epsilon || bMin > 1 + epsilon) {
            return null;
        }
        int minIndex = 0, maxIndex = 0;
        for (int k = 1; k < 4; k++) {
            if (positions[k] < positions[minIndex]) {
                minIndex = k;
            }
            if (positions[k] > positions[maxIndex]) {
                maxIndex = k;
            }
        }
        return new int[]{candidates[minIndex], candidates[maxIndex]};
    }

    private String getKey(int[] run) {
        return Math.min(run[0], run[1]) + "," + Math.max(run[0], run[1]);
    }

    private Set<String> getKeys(List<int[]> runs) {
        Set<String> keys = new HashSet<String>();
        for (int[] run : runs) {
            keys.add(getKey(run));
        }
        return keys;
    }

    /**
     * Whether the drawn line lies in a run that is an answer run.
     */
    private boolean isRightLine(int[] line, List<int[]> drawnRuns, Set<String> answerKeys) {
        for (int[] run : drawnRuns) {
            int[] joined = join(run, line);
            if (joined != null && getKey(joined).equals(getKey(run))) {
                return answerKeys.contains(getKey(run));
            }
        }
        return false;
    }

    private void drawLine(Canvas canvas, int[] line, Paint paint) {
        float[] start = points.get(line[0]);
        float[] end = points.get(line[1]);
        canvas.drawLine(start[0], start[1], end[0], end[1], paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (points == null) {
            return;
        }
        if (isSubmited || !isDrawMode) {
            for (int[] line : getAnswerLines()) {
                drawLine(canvas, line, isDrawMode ? answerPaint : linePaint);
            }
        }
        if (isSubmited) {
            List<int[]> drawnRuns = mergeRuns(lines);
            Set<String> answerKeys = getKeys(mergeRuns(getAnswerLines()));
            for (int[] line : lines) {
                drawLine(canvas, line, isRightLine(line, drawnRuns, answerKeys) ? linePaint : wrongPaint);
            }
        } else {
            for (int[] line : lines) {
                drawLine(canvas, line, linePaint);
            }
        }
        if (touchStartIndex >= 0) {
            float[] start = points.get(touchStartIndex);
            canvas.drawLine(start[0], start[1], touchX, touchY, linePaint);
        }
        for (float[] point : points) {
            canvas.drawCircle(point[0], point[1], pointRadius, pointPaint);
        }
    }
}
