/*
 * Lets the user trace a dot-to-dot figure over a background bitmap by finger, then reports whether
 * the stroke reached the start and touched every dot. setResource must run first: it loads the
 * bitmap, stores the point list and sets both progress indices to the last point. onTouchEvent
 * builds a Path only where canDraw allows, and moves the indices backward as the finger nears
 * earlier points. On lift it picks one of three listener callbacks, clears the stroke and resets
 * the indices. onDraw paints the bitmap and the live stroke.
 */
package bribero.bst.com.bribero.view.focus.visualmotorskill;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.List;

import bribero.bst.com.bribero.util.ScreenUtils;
import bribero.bst.com.bribero.view.choose.ChooseView;
import bribero.bst.com.bribero.util.StreamUtil;

public class VisualMotorSkillView extends View {
    /**
     * Last accepted touch position, used as the control point of the next quadratic segment.
     */
    private float mX, mY;
    /**
     * Stroke of the current gesture, or null between gestures.
     */
    private Path path;
    private Paint linePaint, paint;
    private Bitmap backGround;
    /**
     * Each entry holds x at [0] and y at [1], in view pixels.
     */
    private List<double[]> points;
    /**
     * Both count down from the last point toward 0: currentDrawIndex marks the segment the finger
     * must stay near, and currentConnectRadisIndex marks how many dots are still untouched.
     */
    private int currentDrawIndex = 0, currentConnectRadisIndex = 0;
    /**
     * Half-width in pixels of the square hit box around a dot, and part of the padding around the
     * allowed segment.
     */
    private int size = 7;

    private boolean isDrawingComplete = false;

    private boolean isComplete = false;

    private VisualMotorSkillViewCallBackListener visualMotorSkillViewCallBackListener;

    private String imagePath;

    public VisualMotorSkillView(Context context) {
        super(context);
    }

    public VisualMotorSkillView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VisualMotorSkillView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Drawing is allowed only on transparent pixels lying near the segment
     * between the current point and the next one to reach.
     */
    private boolean canDraw(int x, int y) {
        // Pixels outside the bitmap count as not transparent, so touches past its edges are
        // refused.
        boolean isTransParent = false;
        if (x >= 0 && y >= 0 && x < backGround.getWidth() && y < backGround.getHeight()
                && backGround.getPixel(x, y) == 0) {
            isTransParent = true;
        }
        // On the last point the finger may be anywhere near the final segment, or in a region from
        // 200 px left of that point rightward with no limit, within 100 px vertically. With &&
        // binding tighter than ||, both alternatives still require a transparent pixel. This
        // branch reads points[size - 2], so the list needs at least two points.
        if (currentDrawIndex == points.size() - 1) {
            double[] currentIndex = points.get(currentDrawIndex);
            double[] topIndex = points.get(currentDrawIndex - 1);
            double minX = topIndex[0] < currentIndex[0] ? topIndex[0] : currentIndex[0];
            double maxX = topIndex[0] < currentIndex[0] ? currentIndex[0] : topIndex[0];
            double minY = topIndex[1] < currentIndex[1] ? topIndex[1] : currentIndex[1];
            double maxY = topIndex[1] < currentIndex[1] ? currentIndex[1] : topIndex[1];
            minX -= size;
            maxX += size;
            minY -= size;
            maxY += size;
            // Padding is size plus 20, so 27 px per side; for points (100,50) and (160,120) the
            // box is x 73..187, y 23..147.
            minX -= 20;
            maxX += 20;
            minY -= 20;
            maxY += 20;
            isTransParent = isTransParent && (x >= minX && x <= maxX && y >= minY && y <= maxY) || (isTransParent && x >= currentIndex[0] - 200 && y >= currentIndex[1] - 100
                    && y <= currentIndex[1] + 100);
        } else if (currentDrawIndex != 0 && currentDrawIndex != points.size() - 1) {
            double[] currentIndex = points.get(currentDrawIndex);
            double[] topIndex = points.get(currentDrawIndex - 1);
            double minX = topIndex[0] < currentIndex[0] ? topIndex[0] : currentIndex[0];
            double maxX = topIndex[0] < currentIndex[0] ? currentIndex[0] : topIndex[0];
            double minY = topIndex[1] < currentIndex[1] ? topIndex[1] : currentIndex[1];
            double maxY = topIndex[1] < currentIndex[1] ? currentIndex[1] : topIndex[1];
            minX -= size;
            maxX += size;
            minY -= size;
            maxY += size;
            minX -= 20;
            maxX += 20;
            minY -= 20;
            maxY += 20;
            isTransParent = isTransParent && (x >= minX && x <= maxX && y >= minY && y <= maxY);
        }

        return isTransParent;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false refuses the gesture, so its later move and up events do not
                // reach this view.
                if (!canDraw((int) x, (int) y)) {
                    return false;
                } else {
                    path = new Path();
                    // Curves run to the midpoint of the last and current touch, with the last
                    // touch as control point, which smooths the stroke.
                    path.reset();
                    path.moveTo(x, y);
                    mX = x;
                    mY = y;
                }

                break;
            case MotionEvent.ACTION_MOVE:
                if (canDraw((int) x, (int) y)) {
                    float previousX = mX;
                    float previousY = mY;
                    float cX = (x + previousX) / 2;
                    float cY = (y + previousY) / 2;
                    path.quadTo(previousX, previousY, cX, cY);
                    mX = x;
                    mY = y;
                    // A dot counts as touched when the finger comes within size px of it on each
                    // axis. Dots must be met in descending order, because only the next lower one
                    // is tested.
                    if (currentConnectRadisIndex != 0) {
                        double[] point = points.get(currentConnectRadisIndex - 1);
                        double minX = point[0] - size * 1.0;
                        double maxX = point[0] + size * 1.0;
                        double minY = point[1] - size * 1.0;
                        double maxY = point[1] + size * 1.0;
                        if (x >= minX && x <= maxX && y >= minY && y <= maxY) {
                            currentConnectRadisIndex--;
                        }
                    }
                    // Entering the 20 px box of the previous point moves the allowed segment one
                    // step toward the start.
                    if (currentDrawIndex != 0) {
                        double[] point = points.get(currentDrawIndex - 1);
                        double minX = point[0] - 20;
                        double maxX = point[0] + 20;
                        double minY = point[1] - 20;
                        double maxY = point[1] + 20;
                        if (x >= minX && x <= maxX && y >= minY && y <= maxY) {
                            currentDrawIndex--;
                        }
                    }
                    // Once the first point is hit within 10 px, the flag stays true for the rest
                    // of the gesture, because the test is skipped after that.
                    if (!isDrawingComplete && currentDrawIndex == 0) {
                        double[] point = points.get(currentDrawIndex);
                        double minX = point[0] - 10;
                        double maxX = point[0] + 10;
                        double minY = point[1] - 10;
                        double maxY = point[1] + 10;
                        isDrawingComplete = x >= minX && x <= maxX && y >= minY && y <= maxY;
                    }

                }
                postInvalidate();
                break;
            case MotionEvent.ACTION_UP:

                // A stroke that reached the start but skipped a dot gets onDrawMissDotsFail; one
                // that never reached the start gets onDrawFail.
                if (isDrawingComplete && !isConnectAllRadis() && visualMotorSkillViewCallBackListener != null) {
                    visualMotorSkillViewCallBackListener.onDrawMissDotsFail();
                } else if (!isDrawingComplete && visualMotorSkillViewCallBackListener != null) {
                    visualMotorSkillViewCallBackListener.onDrawFail();
                }
                if (isDrawingComplete && isConnectAllRadis()) {
                    isComplete = true;
                    if (visualMotorSkillViewCallBackListener != null) {
                        visualMotorSkillViewCallBackListener.onDrawtoEnd();
                    }
                } else {
                    // Any failure clears both flags so the next gesture starts over. The indices
                    // below are reset in every case.
                    isDrawingComplete = false;
                    isComplete = false;
                }
                path = null;
                currentDrawIndex = points.size() - 1;
                currentConnectRadisIndex = points.size() - 1;
                postInvalidate();

                break;
        }
        return true;
    }

    private boolean isConnectAllRadis() {
        return currentConnectRadisIndex == 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until a live bitmap is loaded. The stroke is drawn over it at the
        // origin.
        if (backGround != null && !backGround.isRecycled()) {
            canvas.drawBitmap(backGround, 0, 0, paint);
            if (path != null) {
                canvas.drawPath(path, linePaint);
            }
        } else {
            return;
        }
    }

    /**
     * Can be called again to load a new figure. It recycles the previous bitmap and restarts
     * progress from the last point. The image is read by name from the app's private file storage.
     * A missing file leaves the background null.
     */
    public void setResource(VisualMotorSkillViewCallBackListener visualMotorSkillViewCallBackListener, String imagePath, List<double[]> points) {
        isDrawingComplete = false;
        isComplete = false;
        this.visualMotorSkillViewCallBackListener = visualMotorSkillViewCallBackListener;

        this.points = points;
        currentConnectRadisIndex = points.size() - 1;
        currentDrawIndex = points.size() - 1;

        paint = new Paint();
        paint.setAntiAlias(true);

        linePaint = new Paint();
        linePaint.setStrokeWidth(3);
        linePaint.setColor(0xFF000000);
        linePaint.setXfermode(null);
        linePaint.setAlpha(0xFF);
        linePaint.setAntiAlias(true);
        linePaint.setDither(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        recyleBitmaps();
        FileInputStream in = null;
        try {
            in = getContext().openFileInput(imagePath);
            backGround = BitmapFactory.decodeStream(in);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            StreamUtil.closeQuietly(in);
        }
        // Only an 800 px wide screen uses the decoded bitmap as is. Otherwise it is scaled to the
        // screen size.
        if (ScreenUtils.screenW != 800) {
            backGround = ChooseView.resizeImage(backGround, ScreenUtils.screenW, (int) ScreenUtils.screenH);
        }

        postInvalidate();
    }

    /**
     * Nulls the field after recycling, so onDraw and later calls do not touch a recycled bitmap.
     */
    public void recyleBitmaps() {
        if (backGround != null && !backGround.isRecycled()) {
            backGround.recycle();
            backGround = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Ignores the parent's measure specs and always takes the full screen size.
        setMeasuredDimension(ScreenUtils.screenW, (int) ScreenUtils.screenH);
    }

    /**
     * onDrawtoEnd means success. The two fail callbacks separate a missed dot from never reaching
     * the start.
     */
    interface VisualMotorSkillViewCallBackListener {
        public void onDrawtoEnd();

        public void onDrawFail();

        public void onDrawMissDotsFail();
    }
}
