/*
 * Lets the user draw freehand strokes and, when checking is on, grades each finished stroke by
 * whether it runs from near a left point to near the paired right point. A touch-down starts a new
 * TraceLinePathModel in paths, moves extend it with smoothed quadratic curves, and touch-up marks
 * it finished, records the grade and notifies the listener. onDraw repaints every stored stroke
 * with one shared paint, colouring graded strokes green or red and all others black. setData must
 * supply the point lists and radius before a checked stroke is released.
 */
package bribero.bst.com.bribero.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import bribero.bst.com.bribero.view.focus.traceline.TraceLinePathModel;
import bribero.bst.com.bribero.view.focus.traceline.TraceLinePointModel;

/**
 * 随摸随画板
 * */
public class TraceLineView extends View {

    /**
     * One Paint shared by every stroke; onDraw resets its colour per stroke before each drawPath
     * call.
     */
    private Paint myPaint;

    /** 轨迹集合 */
    private List<TraceLinePathModel> paths = new ArrayList<TraceLinePathModel>();

    /** 当前画笔颜色 */
    private int currentPaintColor = Color.BLACK;

    /** 画笔--是否橡皮擦 */
    private boolean isEraser = false;

    /** 画笔--路径集合 */
    private List<DrawPath> drawPaths = new ArrayList<DrawPath>();

    /** 当前画笔宽度 */
    private int currentSize;

    private DrawPath dp;

    /** 是否能触摸 */
    private boolean touchAble = true;
    /**
     * Paired by index with leftPoints: a stroke's start is tested against leftPoints[i] and its
     * end against rightPoints[i], so this list must be at least as long as leftPoints.
     */
    public List<TraceLinePointModel> rightPoints;
    public List<TraceLinePointModel> leftPoints;
    /**
     * Base tolerance in pixels for the grading windows in touch_up; zero accepts only exact
     * points.
     */
    public int radis = 0;
    public boolean isNeedCheck = false;


    /** 绘制监听器 */
    private HandPaintView.DrawingCallBackListener drawingCallBackListener;
    /**
     * The stroke of the current gesture; touch_move and touch_up work on it, so they rely on a
     * prior touch_start.
     */
    private TraceLinePathModel myPath;

    public TraceLineView(Context context) {
        super(context);
        initialize();
    }

    public TraceLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    public TraceLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    private int mWidth, mHeight;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
    }

    //贝塞尔曲线
    private float mX, mY; //声明起始坐标
    private static final float TOUCH_TOLERANCE = 4;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchAble) {
            float x = event.getX();
            float y = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touch_start(x, y);
                    postInvalidate(); // 刷新
                    break;
                case MotionEvent.ACTION_MOVE:
                    touch_move(x, y);
                    postInvalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    touch_up(x, y);
                    postInvalidate();
                    // The listener hears of the stroke only after touch_up has graded it.
                    callDrawing();
                    break;
            }
        }
        // Returns true even when touch is disabled, so the view consumes every gesture and keeps
        // receiving its move and up events.
        return true;
    }

    private void callDrawing() {
        if (drawingCallBackListener != null) {
            drawingCallBackListener.onDrawing(true);
        }
    }

    /** 本次轨迹的起点 */
    private float startX, startY;

    /**
     * 开始
     *
     * @param x
     * @param y
     */
    private void touch_start(float x, float y) {
        startX = x;
        startY = y;
        Path path = new Path();
        myPath = new TraceLinePathModel(path, false, false);
        myPaint.setColor(Color.BLACK);
        path.reset();

        mX = x;
        mY = y;
        path.moveTo(x, y);
        // The stroke joins paths at touch-down, so even a tap with no movement leaves an entry
        // that rollBack can remove.
        paths.add(myPath);
    }

    /**
     * 移动
     *
     * @param x
     * @param y
     */
    private void touch_move(float x, float y) {
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);
        // Moves under 3 px on both axes are skipped without moving the anchor, so small steps add
        // up until one crosses the threshold.
        if (dx >= 3 || dy >= 3) {
            float cX = (x + mX) / 2;
            float cY = (y + mY) / 2;
            // Curves with the previous point as control toward the midpoint of old and new; e.g.
            // anchor (10,10) and touch (16,10) give a curve ending at (13,10), and the anchor then
            // moves to (16,10).
            myPath.path.quadTo(mX, mY, cX, cY);
            mX = x;
            mY = y;
        }
    }

    /**
     * 回退
     */
    public void rollBack() {
        if (paths != null && paths.size() > 0) {
            // Drops the most recent stroke, whether or not it was graded.
            paths.remove(paths.size() - 1);
            postInvalidate();
        }
    }

    /**
     * 判断是否能后退
     */
    public boolean hasBack() {
        if (paths != null && paths.size() > 0)
            return true;
        else
            return false;
    }

    public void setData(List<TraceLinePointModel> leftPoints, List<TraceLinePointModel> rightPoints, int radis, boolean isNeedCheck, HandPaintView.DrawingCallBackListener drawingCallBackListener) {
        this.drawingCallBackListener = drawingCallBackListener;
        this.leftPoints = leftPoints;
        this.rightPoints = rightPoints;
        this.radis = radis;
        this.isNeedCheck = isNeedCheck;
    }

    public void clearLines(){
        paths.clear();
        postInvalidate();
    }

    /**
     * 释放
     *
     * @param x
     * @param y
     */
    private void touch_up(float x, float y) {
        addToDrawPaths();
        if (isNeedCheck) {
            // Marked finished only when checking is on; unchecked strokes stay black in onDraw.
            myPath.isEnd = true;
            boolean isRight = false;
            Log.d("test", startX + " " + startY + " " + x + " " + y);
            // Stops at the first index where both windows match. Example with radis 10, left
            // (100,200) and right (300,200): the start must lie in x 60..120, y 160..220 and the
            // end in x 290..350, y 170..230.
            for (int i = 0; i < leftPoints.size(); i++) {
                TraceLinePointModel left = leftPoints.get(i);
                TraceLinePointModel right = rightPoints.get(i);
                if (i == 0) {
                    Log.d("test", "left" + left.x + " " + left.y);
                    Log.d("test", "right" + right.x + " " + right.y);
                }
                if (startX >= left.x - radis * 4 && startX <= left.x + radis * 2 && startY >= left.y - radis * 4 && startY <= left.y + radis * 2
                        && x >= right.x - radis && x <= right.x + radis * 5 && y >= right.y - radis * 3 && y <= right.y + radis * 3) {
                    isRight = true;
                    break;
                }
            }
            myPath.isRight = isRight;
        }
    }

    /**
     * 将画笔添加到drawPaths变量中
     */
    private void addToDrawPaths() {
        // Adds the pending DrawPath only when one has been set.
        if (dp != null) {
            drawPaths.add(dp);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (TraceLinePathModel path : paths) {
            // Colour depends on both the stroke's flags and the current isNeedCheck, so after
            // setData turns checking off and the view redraws, graded strokes show black.
            if (path.isEnd && isNeedCheck) {
                if (path.isRight) {
                    myPaint.setColor(Color.GREEN);
                } else {
                    myPaint.setColor(Color.RED);
                }
            } else {
                myPaint.setColor(Color.BLACK);
            }
            canvas.drawPath(path.path, myPaint);
        }
    }

    private void initialize() {
        myPaint = new Paint(Paint.DITHER_FLAG);
        toPaint();
    }

    /**
     * 设置画笔的参数, 例: 抗锯齿、抖动、样式、笔刷样式等
     */
    public void toPaint() {
        // Clears eraser mode and restores the stored colour and the currentSize width, undoing
        // toEraser.
        isEraser = false;
        myPaint.setXfermode(null);
        myPaint.setAlpha(0xFF);
        myPaint.setAntiAlias(true);
        myPaint.setDither(true);
        myPaint.setColor(currentPaintColor);
        myPaint.setStyle(Paint.Style.STROKE);
        myPaint.setStrokeJoin(Paint.Join.ROUND);
        myPaint.setStrokeCap(Paint.Cap.ROUND);
        myPaint.setStrokeWidth(currentSize);
    }

    public void setTouchAble(boolean able) {
        this.touchAble = able;
    }

    /**
     * 设置画笔的颜色
     */
    public void setPaintColor(int color) {
        this.currentPaintColor = color;
        // In eraser mode only the stored colour changes; toPaint applies it later.
        if (!isEraser) {
            myPaint.setColor(color);
        }
    }

    public int getPaintColor() {
        return this.currentPaintColor;
    }

    /**
     * 启用橡皮擦
     */
    public void toEraser() {
        myPaint.setAlpha(0x00);
        myPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        isEraser = true;
    }

    /**
     * 设置画笔宽度
     */
    public void setPaintStrokeWidth(int width) {
        // Changes only the live paint; currentSize is untouched, so a later toPaint restores the
        // previous width, unlike setCurrentSize.
        myPaint.setStrokeWidth(width);
    }


    /**
     * Snapshot of a stroke: the paint's settings are copied into a new Paint so later changes to
     * the shared paint do not alter it, while the Path is kept by reference.
     */
    class DrawPath {
        private Path drawPath;
        private Paint drawPaint;

        private boolean eraser;

        public DrawPath(Path path, Paint paint, boolean eraser) {
            this.drawPath = path;
            this.copyFromPaint(paint);
            this.eraser = eraser;
        }

        private void copyFromPaint(Paint paint) {
            if (paint != null) {
                drawPaint = new Paint(Paint.DITHER_FLAG);
                drawPaint.setAntiAlias(paint.isAntiAlias());
                drawPaint.setDither(paint.isDither());
                drawPaint.setColor(paint.getColor());
                drawPaint.setStyle(paint.getStyle());
                drawPaint.setStrokeJoin(paint.getStrokeJoin());
                drawPaint.setStrokeCap(paint.getStrokeCap());
                drawPaint.setStrokeWidth(paint.getStrokeWidth());
            }
        }

        public boolean isEraser() {
            return eraser;
        }

        public void setEraser(boolean eraser) {
            this.eraser = eraser;
        }

        public Path getDrawPath() {
            return drawPath;
        }

        public void setDrawPath(Path drawPath) {
            this.drawPath = drawPath;
        }

        public Paint getDrawPaint() {
            return drawPaint;
        }

        public void setDrawPaint(Paint drawPaint) {
            this.drawPaint = drawPaint;
        }
    }

    public int getCurrentSize() {
        return currentSize;
    }

    public void setCurrentSize(int currentSize) {
        this.currentSize = currentSize;
        myPaint.setStrokeWidth(currentSize);
    }

    public int cropx;
    public int cropy;
    public int cropwidth;
    public int cropheight;

}
