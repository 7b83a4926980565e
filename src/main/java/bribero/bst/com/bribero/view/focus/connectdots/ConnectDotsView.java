/*
 * Lets the user join dots over a background image by dragging from dot to dot, and after submit
 * colours each joined segment by whether its two dots are neighbours in the list. setResource must
 * run first: it loads the background from the app's private files, stores the dot positions and
 * listener, and builds the two paints. During a drag, onTouchEvent records a segment each time the
 * finger reaches a new dot and restarts the rubber-band line from there. onDraw paints the image,
 * the recorded segments and the rubber band, while rollBack, hasBack and getWrongCounts read or
 * trim the recorded segments.
 */
package bribero.bst.com.bribero.view.focus.connectdots;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import bribero.bst.com.bribero.util.StreamUtil;

public class ConnectDotsView extends View {
    /**
     * Drawn at the origin and, once loaded, also used as the measured size of the view.
     */
    private Bitmap backgroundBitmap;
    /**
     * Recorded segments in drawing order, each {fromIndex, toIndex} into points; rollBack removes
     * the last one.
     */
    private List<int[]> drawLines = new ArrayList<int[]>();
    /**
     * Rubber-band line as {x1, y1, x2, y2} in view pixels, null when no drag is under way.
     */
    private float[] currentDrawLines = null;
    private Paint linePaint, failLinePaint;
    private ConnectDotsViewCallBackListener connectDotsViewCallBackListener;
    /**
     * Dot centres as {x, y} in view pixels; a dot's position in this list is the index stored in
     * drawLines.
     */
    private List<int[]> points;
    /**
     * Index of the dot the rubber band currently starts from.
     */
    private int currentSelectPosition = -1;
    /**
     * Half the side of the square hit box around each dot, in pixels: a dot at (100, 100) accepts
     * touches from 85 to 115 on both axes.
     */
    private int radis = 15;
    private boolean isSubmit = false;

    public ConnectDotsView(Context context) {
        super(context);
    }

    public ConnectDotsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConnectDotsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * True when the dot is an end of any recorded segment.
     */
    private boolean inLines(int index) {
        for (int[] ints : drawLines) {
            if (ints[0] == index || ints[1] == index) {
                return true;
            }
        }
        return false;
    }

    /**
     * True once the dot ends at least two segments; the count is checked after each segment, so
     * the scan stops at the second hit.
     */
    private boolean inLinesTwice(int index) {
        int inSize = 0;
        for (int[] ints : drawLines) {
            if (ints[0] == index || ints[1] == index) {
                inSize++;
            }

            if (inSize == 2) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches a segment in either direction, so a stored {2, 3} also counts as joining 3 to 2.
     */
    private boolean inLinesTwice(int start, int end) {
        for (int[] ints : drawLines) {
            if ((ints[0] == start && ints[1] == end) || (ints[1] == start && ints[0] == end)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns {x, y, index} of the first dot whose hit box holds the touch, or null when none does
     * or no dots are set; where hit boxes overlap, the earlier dot in the list wins.
     */
    private int[] inPoints(float x, float y) {
        if (points != null) {
            int i = 0;
            for (int[] point : points) {
                if (x >= point[0] - radis && x <= point[0] + radis && y >= point[1] - radis && y <= point[1] + radis) {
                    return new int[]{point[0], point[1], i};
                }
                i++;
            }
        }
        return null;
    }
    /**
     * 判断连线都没
     */
    public boolean isDrawdLines() {
        if (drawLines == null || !(drawLines.size() > 0)) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        int[] selectPoints = null;
        switch (event.getAction()) {
            // A drag has to start on a dot; returning false for a miss means the view gets no
            // further events of that gesture, so the MOVE branch always finds a rubber band.
            case MotionEvent.ACTION_DOWN:
                selectPoints = inPoints(x, y);
                if (selectPoints != null) {
                    currentDrawLines = new float[4];
                    currentDrawLines[0] = selectPoints[0];
                    currentDrawLines[1] = selectPoints[1];
                    currentSelectPosition = selectPoints[2];
                } else {
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The rubber band follows the finger until it reaches another dot.
                currentDrawLines[2] = x;
                currentDrawLines[3] = y;
                selectPoints = inPoints(x, y);
                // A segment is added only when the finger is over a different dot and those two
                // dots are not yet joined, so passing back over the same pair adds nothing.
                if (selectPoints != null && selectPoints[2] != currentSelectPosition && !inLinesTwice(currentSelectPosition, selectPoints[2])) {
                    currentDrawLines[2] = selectPoints[0];
                    currentDrawLines[3] = selectPoints[1];
                    drawLines.add(new int[]{currentSelectPosition, selectPoints[2]});
                    float currentDrawLines2 = currentDrawLines[2];
                    float currentDrawLines3 = currentDrawLines[3];
                    // The rubber band restarts as a zero-length line at the dot just reached, so
                    // one drag can chain segments such as 0 to 1 to 2.
                    currentDrawLines = new float[4];
                    currentDrawLines[0] = currentDrawLines2;
                    currentDrawLines[1] = currentDrawLines3;
                    currentDrawLines[2] = currentDrawLines2;
                    currentDrawLines[3] = currentDrawLines3;
                    currentSelectPosition = selectPoints[2];

                    if (connectDotsViewCallBackListener != null) {
                        connectDotsViewCallBackListener.onDrawedLines();
                    }
                }
                postInvalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Lifting the finger drops the unfinished rubber band; recorded segments stay.
                currentDrawLines = null;
                postInvalidate();
                break;
        }
        return true;
    }

    /**
     * 提交
     */
    public void setSubmit(boolean isSubmit) {
        // Redraws with invalidate rather than postInvalidate, so this must be called on the UI
        // thread.
        this.isSubmit = isSubmit;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (backgroundBitmap != null) {
            canvas.drawBitmap(backgroundBitmap, 0, 0, null);
        }
        Paint paint;
        for (int[] drawLines1 : drawLines) {
            int start = drawLines1[0];
            int end = drawLines1[1];
            paint = linePaint;
            // Before submit every segment uses linePaint; after it, only segments between adjacent
            // indices such as 3 and 4 keep it.
            if (isSubmit) {
                if (Math.abs(start - end) == 1) {
                    paint = linePaint;
                } else {
                    paint = failLinePaint;
                }
            }
            // Segment ends are looked up in points at draw time, so points must still hold every
            // recorded index.
            canvas.drawLine(points.get(start)[0], points.get(start)[1], points.get(end)[0], points.get(end)[1], paint);
        }
        if (currentDrawLines != null) {
            canvas.drawLine(currentDrawLines[0], currentDrawLines[1], currentDrawLines[2], currentDrawLines[3], linePaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Without a background the size measured by super stands.
        if (backgroundBitmap != null) {
            setMeasuredDimension(backgroundBitmap.getWidth(), backgroundBitmap.getHeight());
        }
    }

    public void setResource(String backgroundFile, List<int[]> points, ConnectDotsViewCallBackListener connectDotsViewCallBackListener) {
        this.connectDotsViewCallBackListener = connectDotsViewCallBackListener;
        this.points = points;
        // Switching resources drops the current drag and all segments before the new dots take
        // effect.
        currentDrawLines = null;
        drawLines.clear();
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(3);
        linePaint.setColor(Color.parseColor("#5e3708"));

        failLinePaint = new Paint();
        failLinePaint.setAntiAlias(true);
        failLinePaint.setStrokeWidth(3);
        failLinePaint.setColor(Color.parseColor("#ff3548"));

        recyleBitmaps();
        FileInputStream in = null;
        try {
            in = getContext().openFileInput(backgroundFile);
            backgroundBitmap = BitmapFactory.decodeStream(in);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            StreamUtil.closeQuietly(in);
        }
        // Needed because the measured size follows the new bitmap.
        requestLayout();
        postInvalidate();
    }

    /**
     * 回收图片
     */
    public void recyleBitmaps() {
        // Clearing the field after recycling keeps onDraw and onMeasure from using a recycled
        // bitmap.
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
    }

    /**
     * 点击回退按钮
     */
    public void rollBack() {
        // Removes only the newest segment; an empty list is left as is.
        if (drawLines.size() > 0) {
            drawLines.remove(drawLines.size() - 1);
            postInvalidate();
        }
    }

    /**
     * 是否可以回退
     */
    public boolean hasBack() {
        return drawLines.size() > 0;
    }

    /**
     * 错误连接次数
     */
    public int getWrongCounts() {
        int wrongs = 0;
        for (int[] drawLines1 : drawLines) {
            int start = drawLines1[0];
            int end = drawLines1[1];
            if (!(Math.abs(start - end) == 1)) {
                wrongs++;
            }
        }

        // With too few segments to link all dots, one is added per missing segment: 5 dots with
        // {0, 1} and {1, 3} give 1 wrong plus 5 - 2 - 1 = 2, so 3. Otherwise the total is capped
        // at the dot count, so 6 wrong segments over 5 dots report 5.
        if ((points.size() - 1) > drawLines.size()) {
            wrongs += points.size() - drawLines.size() - 1;
        } else if(wrongs >= points.size()){
            wrongs = points.size();
        }
        return wrongs;
    }

    /**
     * Called each time a drag records a new segment.
     */
    public interface ConnectDotsViewCallBackListener {
        public void onDrawedLines();
    }
}
