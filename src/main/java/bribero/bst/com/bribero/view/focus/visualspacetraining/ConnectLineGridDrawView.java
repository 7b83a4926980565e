/*
 * Shows a picture from the app's private files and lets the user drag straight lines over it, with
 * each end snapped to a grid 14 cells wide. Down and move events track a raw pixel stroke that is
 * drawn live. On release the ends are rounded to grid points and zero-length strokes are dropped.
 * A line that lies on and overlaps a stored line is merged with it; the result is stored with a
 * right or wrong flag and an undo entry in the owning layout. init must run before measuring or
 * touch, since it sets the paints, answers, layout and the bitmap that sizes the grid. After
 * submit, touches are ignored, answer paths are drawn green and wrong lines red.
 */
package bribero.bst.com.bribero.view.focus.visualspacetraining;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import bribero.bst.com.bribero.util.Line2D;

public class ConnectLineGridDrawView extends View {
    /**
     * The bitmap is drawn this far in from the view's left and top edges, touch positions are
     * shifted back by it, and the layout uses it to line up its images with the bitmap.
     */
    public static final int PADDING_PX = 15;
    /**
     * Each entry is {col1, row1, col2, row2} in grid units, not pixels.
     */
    private List<int[]> drawPoints = new ArrayList<>();
    /**
     * Kept index-aligned with drawPoints: every add or remove is made on both lists together, and
     * onDraw and removeLines rely on that.
     */
    private List<Boolean> rightLines = new ArrayList<>();
    // Lines by undo id; removeLines maps an id to the line's current index.
    private List<int[]> rollBackLines = new ArrayList<>();
    private Paint backGroundPaint;
    private Paint defaultPaint;
    private Paint rightPaint;
    private List<List<SelectRoundTypeModel>> roundTypeModels = null;
    /**
     * Raw pixel ends of the stroke being dragged, relative to the bitmap's corner; null when no
     * stroke is active.
     */
    private float[] currentPoints;
    private Bitmap currentBitmap = null;
    private Paint failPaint;
    /**
     * Grid cells across the bitmap width; the row spacing uses the same cell size.
     */
    private float colums = 14;
    private float mWidth;
    private float mHeight;
    /**
     * Pixel size of one grid cell, used for both axes.
     */
    private float itemSize;
    private ConnectLineDrawView.UpdateSubmitCallbackLister updateSubmitCallbackLister;
    private ScrollView scrollView;
    private boolean isSubmited = false;
    private ConnectLineGridLayout connectLineGridLayout;


    public ConnectLineGridDrawView(Context context) {
        super(context);

    }

    public ConnectLineGridDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConnectLineGridDrawView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only when a bitmap is loaded is the size set to the bitmap plus PADDING_PX on every side;
     * otherwise the default measurement stands and itemSize keeps its old value.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (currentBitmap != null) {
            mWidth = currentBitmap.getWidth();
            mHeight = currentBitmap.getHeight();
            // For example a 700 px wide bitmap gives 700 / 14 = 50 px per cell; 705 px also gives
            // 50 because the value is cast to int.
            itemSize = (int) (mWidth / colums);
            setMeasuredDimension((int) mWidth + PADDING_PX * 2, (int) mHeight + PADDING_PX * 2);
        }
    }

    /**
     * Keeps the answer paths in roundTypeModels as lists of grid points, where only the first and
     * last point of each list decide whether a drawn line is right.
     */
    public void init(ConnectLineGridLayout connectLineGridLayout, ConnectLineDrawView.UpdateSubmitCallbackLister updateSubmitCallbackLister, ScrollView scrollView, String diagramm, List<List<SelectRoundTypeModel>> roundTypeModels) {
        this.connectLineGridLayout = connectLineGridLayout;
        this.updateSubmitCallbackLister = updateSubmitCallbackLister;
        this.scrollView = scrollView;
        this.roundTypeModels = roundTypeModels;
        backGroundPaint = new Paint();
        backGroundPaint.setAntiAlias(true);

        defaultPaint = new Paint();
        defaultPaint.setAntiAlias(true);
        defaultPaint.setColor(Color.BLACK);
        defaultPaint.setStrokeWidth(2);

        rightPaint = new Paint();
        rightPaint.setAntiAlias(true);
        rightPaint.setColor(Color.GREEN);
        rightPaint.setStrokeWidth(2);

        failPaint = new Paint();
        failPaint.setAntiAlias(true);
        failPaint.setColor(Color.RED);
        failPaint.setStrokeWidth(2);

        // The name is opened from the app's private file storage; on failure the error is only
        // printed, the bitmap stays null and itemSize is never set.
        try (InputStream in = getContext().openFileInput(diagramm)) {
            currentBitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * After this, onDraw skips the background and onMeasure falls back to the default size.
     */
    public void recyleBitmaps(){
        if (currentBitmap != null && !currentBitmap.isRecycled()) {
            currentBitmap.recycle();
            currentBitmap = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Once submitted, false is returned so the touch goes to other views and no line can be
        // added.
        if (!isSubmited) {
            float oldX = event.getX();
            float oldY = event.getY();

            // The event is in view coordinates while lines are relative to the bitmap, which
            // starts PADDING_PX in.
            float x = oldX - PADDING_PX;
            float y = oldY - PADDING_PX;


            // Clamping keeps snapped indices within 0 to round(mWidth / itemSize), e.g. 0 to 14
            // for a 700 px bitmap.
            if (x < 0) {
                x = 0;
            }
            if (y < 0) {
                y = 0;
            }
            if (x > mWidth) {
                x = mWidth;
            }

            if (y > mHeight) {
                y = mHeight;
            }

            Log.d("test", "oldX=" + oldX + " oldY=" + oldY + " x=" + x + " y=" + y);


            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Both ends start at the touch point, so a stroke with no move snaps to one
                    // point and is dropped on release.
                    currentPoints = new float[4];
                    currentPoints[0] = x;
                    currentPoints[1] = y;
                    currentPoints[2] = x;
                    currentPoints[3] = y;
                    if (scrollView != null) {
                        // Stops the enclosing ScrollView from taking the drag as a scroll;
                        // released again on ACTION_UP.
                        scrollView.requestDisallowInterceptTouchEvent(true);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    currentPoints[2] = x;
                    currentPoints[3] = y;
                    postInvalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    // Snapping example with itemSize 50: a release at (140, 24) becomes grid point
                    // (3, 0), since 2.8 and 0.48 round to 3 and 0.
                    int[] point = new int[]{getRightIndex(currentPoints[0]), getRightIndex(currentPoints[1]), getRightIndex(currentPoints[2]), getRightIndex(currentPoints[3])};
                    // A zero-length segment is dropped first. checkSamePoint stores a merged
                    // segment itself and returns true, so the segment must not be added again
                    // here. Each stored line registers an undo entry with its undo id.
                    if (!isFailMove(point) && !checkSamePoint(point)) {
                        drawPoints.add(point);
                        rightLines.add(isRightLine(point[0], point[1], point[2], point[3]));
                        printRightLines();
                        // rollBackLines only grows, so the id passed to the layout stays valid for
                        // this line even after other lines are removed.
                        rollBackLines.add(point);
                        connectLineGridLayout.addRollBack(this,rollBackLines.size()-1);
                    }
                    Log.d("test", "size=" + drawPoints.size());
                    // Clearing the stroke makes onDraw stop drawing the raw preview line.
                    currentPoints = null;
                    postInvalidate();
                    if (scrollView != null) {
                        scrollView.requestDisallowInterceptTouchEvent(false);
                    }
                    if (updateSubmitCallbackLister != null) {
                        // Called after every release, stored or not, so the host can refresh its
                        // submit state.
                        updateSubmitCallbackLister.onSubmitUpdate();
                    }
                    break;
            }
            return true;
        }

        return false;
    }

    /**
     * True when both ends snapped to one grid point, e.g. a tap or a drag shorter than half a
     * cell.
     */
    private boolean isFailMove(int[] point) {
        return point[0] == point[2] && point[1] == point[3];
    }

    /**
     * Starts at 0 rather than x1, which gives the true maximum here because clamped grid indices
     * are never negative.
     */
    private int getMax(int x1, int y1, int x2, int y2) {
        int max = 0;
        if (x1 > max) {
            max = x1;
        }
        if (y1 > max) {
            max = y1;
        }
        if (x2 > max) {
            max = x2;
        }
        if (y2 > max) {
            max = y2;
        }

        return max;
    }

    private int getMin(int x1, int y1, int x2, int y2) {
        int min = x1;
        if (y1 < min) {
            min = y1;
        }
        if (x2 < min) {
            min = x2;
        }
        if (y2 < min) {
            min = y2;
        }
        return min;
    }

    private int getMin(int x1, int y1) {
        int min = x1;
        if (y1 < min) {
            min = y1;
        }
        return min;
    }

    private int getMax(int x1, int y1) {
        int max = 0;
        if (x1 > max) {
            max = x1;
        }
        if (y1 > max) {
            max = y1;
        }
        return max;
    }

    /**
     * Returns the single segment covering two collinear, overlapping segments. For example
     * (2,1)-(2,4) and (2,3)-(2,6) share x = 2 and give (2,1)-(2,6).
     */
    private int[] getNewPoint(int[] drawPoint, int[] point) {
        int[] newpoins = new int[4];
        int x = drawPoint[0];
        int y = drawPoint[1];
        int lx = drawPoint[2];
        int ly = drawPoint[3];
        int fx = point[0];
        int fy = point[1];
        int flx = point[2];
        int fly = point[3];
        if (x == lx && x == fx && flx == x) {
            newpoins[0] = x;
            newpoins[1] = getMin(y, fy, fly, ly);
            newpoins[2] = x;
            newpoins[3] = getMax(y, fy, fly, ly);
        } else if (y == fy && y == fly && y == ly) {
            newpoins[0] = getMin(x, lx, fx, flx);
            newpoins[1] = fy;
            newpoins[2] = getMax(x, lx, fx, flx);
            newpoins[3] = fy;
        } else {
            int result = getMin(x, lx, fx, flx);
            if (result == x) {
                newpoins[0] = x;
                newpoins[1] = y;
            } else if (result == lx) {
                newpoins[0] = lx;
                newpoins[1] = ly;
            } else if (result == fx) {
                newpoins[0] = fx;
                newpoins[1] = fy;
            } else if (result == flx) {
                newpoins[0] = flx;
                newpoins[1] = fly;
            }

            result = getMax(x, lx, fx, flx);
            if (result == x) {
                newpoins[2] = x;
                newpoins[3] = y;
            } else if (result == lx) {
                newpoins[2] = lx;
                newpoins[3] = ly;
            } else if (result == fx) {
                newpoins[2] = fx;
                newpoins[3] = fy;
            } else if (result == flx) {
                newpoins[2] = flx;
                newpoins[3] = fly;
            }
        }

        return newpoins;
    }

    /**
     * Returns true when the new segment was merged and stored here, so the caller must not store
     * it again.
     */
    private boolean checkSamePoint(int[] point) {
        int[] firstResult = checkLines(point);
        if (firstResult != null) {
            // A merged segment can reach a further stored line, so merging repeats until nothing
            // overlaps; each pass removes one stored line, so the loop ends.
            while (true) {
                int[] result = checkLines(firstResult);
                if (result != null) {
                    firstResult = result;
                } else {
                    rightLines.add(isRightLine(firstResult[0], firstResult[1], firstResult[2], firstResult[3]));
                    printRightLines();
                    drawPoints.add(firstResult);
                    rollBackLines.add(firstResult);
                    connectLineGridLayout.addRollBack(this,rollBackLines.size()-1);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Finds the first stored line that the given segment lies on and touches, removes it, and
     * returns their union; returns null and changes nothing if none does.
     */
    private int[] checkLines(int[] point) {
        int sx = point[0];
        int sy = point[1];
        int lsx = point[2];
        int lsy = point[3];
        int removeIndex = 0;
        int[] addPoint = null;

        for (int i = 0; i < drawPoints.size(); i++) {
            int[] drawPoint = drawPoints.get(i);
            int x = drawPoint[0];
            int y = drawPoint[1];
            int lx = drawPoint[2];
            int ly = drawPoint[3];

            // Both cross products are zero only when each end of the given segment lies on the
            // infinite line through the stored one, i.e. all four points are collinear.
            if (((sx - x) * (y - ly) == (x - lx) * (sy - y)) && ((lsx - x) * (y - ly) == (x - lx) * (lsy - y))) {
                // Collinearity alone also matches separate segments on the same line, so they are
                // merged only when Line2D.linesIntersect reports that they touch.
                if (Line2D.linesIntersect(x, y, lx, ly, sx, sy, lsx, lsy)) {
                    removeIndex = i;
                    addPoint = getNewPoint(drawPoint, point);
                    break;
                }
            }
        }

        if (addPoint != null) {
            // Removing from both lists at the same index keeps rightLines aligned with drawPoints.
            rightLines.remove(removeIndex);
            drawPoints.remove(removeIndex);
        } else {
            addPoint = null;
        }
        return addPoint;
    }

    private void printRightLines() {
        for (boolean b : rightLines) {
            Log.d("test", "" + b);
        }
    }

    /**
     * A line is right when its two ends are the first and last point of any answer path, in either
     * order. For example a path from (0,0) via (2,1) to (4,4) accepts (4,4)-(0,0) but not
     * (0,0)-(2,1).
     */
    private boolean isRightLine(int x, int y, int lx, int ly) {
        Log.d("test", "x=" + x + " y" + y + " lx=" + lx + " ly=" + ly);
        for (List<SelectRoundTypeModel> selectRoundTypeModels : roundTypeModels) {
            SelectRoundTypeModel fistTypeModel = selectRoundTypeModels.get(0);
            SelectRoundTypeModel lastTypeModel = selectRoundTypeModels.get(selectRoundTypeModels.size() - 1);
            int fx = fistTypeModel.colum;
            int fy = fistTypeModel.row;
            int flx = lastTypeModel.colum;
            int fly = lastTypeModel.row;

            Log.d("test", "fail x=" + fx + " y" + fy + " lx=" + flx + " ly=" + fly);

            if (((x == fx && y == fy) || (x == flx && y == fly)) && ((lx == fx && ly == fy) || (lx == flx && ly == fly))) {
                Log.d("test", "right x=" + fx + " y" + fy + " lx=" + flx + " ly=" + fly);
                return true;
            }
        }
        return false;
    }

    /**
     * Rounds a pixel offset to the nearest grid index, e.g. 74 px with itemSize 50 gives 1.48,
     * rounded to 1.
     */
    private int getRightIndex(float needPx) {
        float a = needPx / itemSize;
        int t = Math.round(a);
        Log.d("test", "px=" + needPx + " itemSize=" + itemSize + " a=" + a + " int a =" + t);
        return t;
    }

    private float getRightPx(float needPx) {
        return getRightIndex(needPx) * itemSize;
    }

    /**
     * Stored lines are converted from grid units to pixels and shifted by PADDING_PX; the live
     * stroke is already in pixels and only shifted.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (currentBitmap != null) {
            canvas.drawBitmap(currentBitmap, PADDING_PX, PADDING_PX, backGroundPaint);
        }
        if (isSubmited) {
            // Each answer path is drawn green as a chain of segments joining consecutive points.
            for (List<SelectRoundTypeModel> roundTypeModel : roundTypeModels) {
                SelectRoundTypeModel firstModel = null;
                for (SelectRoundTypeModel selectRoundTypeModel : roundTypeModel) {
                    if (firstModel == null) {
                        firstModel = selectRoundTypeModel;
                        continue;
                    }
                    canvas.drawLine(firstModel.colum * itemSize + PADDING_PX, firstModel.row * itemSize + PADDING_PX, selectRoundTypeModel.colum * itemSize + PADDING_PX, selectRoundTypeModel.row * itemSize + PADDING_PX, rightPaint);
                    firstModel = selectRoundTypeModel;
                }
            }
        }
        Paint drawPaint;
        int index = 0;
        for (int[] i : drawPoints) {
            if (isSubmited) {
                // After submit, right lines stay black and wrong ones turn red; before submit all
                // are black.
                if (rightLines.get(index)) {
                    drawPaint = defaultPaint;
                } else {
                    drawPaint = failPaint;
                }
            } else {
                drawPaint = defaultPaint;
            }
            canvas.drawLine(i[0] * itemSize + PADDING_PX, i[1] * itemSize + PADDING_PX, i[2] * itemSize + PADDING_PX, i[3] * itemSize + PADDING_PX, drawPaint);
            index++;
        }

        if (currentPoints != null) {
            canvas.drawLine(PADDING_PX + currentPoints[0], PADDING_PX + currentPoints[1], PADDING_PX + currentPoints[2], PADDING_PX + currentPoints[3], defaultPaint);
        }
    }

    /**
     * Redraws so the answer paths and right or wrong colours appear or disappear at once.
     */
    public void setSubmited(boolean submited) {
        isSubmited = submited;
        postInvalidate();
    }

    /**
     * True once at least one line is stored, which the layout needs from each view before submit
     * is allowed.
     */
    public boolean isDrawd() {
        return drawPoints != null && drawPoints.size() > 0;
    }

    /**
     * Returns at most 1 per view: 1 if any stored line is wrong, 0 if all are right or none exist.
     */
    public int getWrongTimes() {
        for (boolean off : rightLines) {
            if (!off) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * lineIndex is an undo id; the line is looked up at its current index, and a line already
     * merged into another is skipped. The exception is only logged.
     */
    public void removeLines(int lineIndex) {
        try{
            // indexOf on int arrays compares references, so only the exact array stored for this
            // undo id matches; an equal merged copy does not.
            int position = drawPoints.indexOf(rollBackLines.get(lineIndex));
            if (position >= 0) {
                drawPoints.remove(position);
                rightLines.remove(position);
            }
            postInvalidate();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
