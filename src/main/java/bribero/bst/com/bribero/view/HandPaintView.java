/*
 * Freehand drawing surface: finished strokes are rasterized into an offscreen bitmap the size of
 * the view, and onDraw copies that bitmap to the screen. A touch gesture starts a path, extends it
 * with smoothed curves and, on release, records it with a snapshot of the paint, so rollBack can
 * rebuild the bitmap from the remaining strokes. toPaint and toEraser switch the one shared paint
 * between color drawing and pixel clearing. The bitmap is first created on the initial size
 * change.
 */
package bribero.bst.com.bribero.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * User hand draw line component
 */
public class HandPaintView extends View {
    /**
     * Minimum movement in pixels on either axis before a move extends the path; smaller jitter is
     * ignored.
     */
    private static final float TOUCH_TOLERANCE = 4;

    private float mX, mY;
    private Path myPath;
    private Paint myPaint;

    /**
     * Record of the stroke in progress, created on touch down and appended to drawPaths on
     * release.
     */
    private DrawPath dp;
    private int mWidth;
    private int mHeight;

    private Bitmap myBitmap;
    private Paint mBitmapPaint;
    private Canvas myCanvas;

    private int currentPaintColor = Color.BLACK;
    private int currentSize;
    private boolean isEraser = false;

    /**
     * Finished strokes in drawing order, replayed by rollBack; order matters because an eraser
     * stroke clears only what earlier strokes painted.
     */
    private List<DrawPath> drawPaths = new ArrayList<>();

    private boolean touchAble = true;

    private DrawingCallBackListener drawingCallBackListener;

    //Notifies the listener when a line has been drawn
    public void setDrawingCallBackListener(DrawingCallBackListener drawingCallBackListener) {
        this.drawingCallBackListener = drawingCallBackListener;
    }

    public HandPaintView(Context context) {
        super(context);
        initialize();
    }

    public HandPaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public HandPaintView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;

        // A new size replaces the bitmap with a blank one without replaying drawPaths, so earlier
        // strokes disappear from view while still being recorded.
        myBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        myCanvas = new Canvas(myBitmap);
    }

    /**
     * Drops every recorded stroke and starts a blank bitmap of the last known size; createBitmap
     * rejects a zero width or height, so the view must already have been sized.
     */
    public void clearLines() {
        drawPaths.clear();
        if (myBitmap != null && !myBitmap.isRecycled()) {
            myBitmap.recycle();
            myBitmap = null;
        }
        myBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        myCanvas = new Canvas(myBitmap);
        myPath = null;
        postInvalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchAble) {
            float x = event.getX();
            float y = event.getY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touch_start(x, y);
                    invalidate();
                    break;
                case MotionEvent.ACTION_MOVE:
                    touch_move(x, y);
                    invalidate();
                    break;
                // Cancel is handled like release, so an interrupted gesture still records its
                // stroke and notifies the listener.
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    touch_up();
                    invalidate();
                    callDrawing();
                    break;
            }
        }
        // Returns true even when touch is disabled, so this view keeps consuming the gesture.
        return true;
    }

    private void callDrawing() {
        if (drawingCallBackListener != null) {
            drawingCallBackListener.onDrawing(true);
        }
    }

    private void touch_start(float x, float y) {
        myPath = new Path();
        // The DrawPath shares this Path object, so later curve segments land in the recorded
        // stroke too. Its paint is a copy taken now, unaffected by later color or width changes.
        dp = new DrawPath(myPath, myPaint, isEraser);
        myPath.reset();
        myPath.moveTo(x, y);
        mX = x;
        mY = y;
    }

    private void touch_move(float x, float y) {
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);

        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            // Uses the previous point as control and the midpoint as end to smooth corners: from
            // (10,10), a move to (16,10) adds a curve ending at (13,10), while a move to (12,13)
            // is skipped since neither delta reaches 4.
            myPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            // The whole path so far is drawn onto the bitmap at each step, which is also how
            // eraser strokes clear pixels as the finger moves.
            myCanvas.drawPath(myPath, myPaint);
            mX = x;
            mY = y;
        }
    }

    private void touch_up() {
        addToDrawPaths();

        myPath = null;
    }

    /**
     * Removes the newest stroke, then rebuilds the bitmap by replaying the rest in order with
     * their saved paints; with no strokes it does nothing.
     */
    public void rollBack() {
        if (drawPaths != null && drawPaths.size() > 0) {
            drawPaths.remove(drawPaths.size() - 1);
            if (myBitmap != null && !myBitmap.isRecycled()) {
                myBitmap.recycle();
                myBitmap = null;
            }
            myBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
            myCanvas = new Canvas(myBitmap);
            for (DrawPath drawPath : drawPaths) {
                myCanvas.drawPath(drawPath.drawPath, drawPath.drawPaint);
            }
            myPath = null;
            postInvalidate();
        }
    }

    public boolean hasBack() {
        if (drawPaths != null && drawPaths.size() > 0) {
            return true;
        }
        return false;
    }

    private void addToDrawPaths() {
        if (dp != null) {
            drawPaths.add(dp);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(myBitmap, 0, 0, mBitmapPaint);
        // For the eraser only the bitmap is shown, which already holds the cleared pixels; for the
        // pen the live path is drawn over the bitmap as well.
        if (myPath != null && !isEraser) {
            canvas.drawPath(myPath, myPaint);
        }
    }

    private void initialize() {
        myPaint = new Paint(Paint.DITHER_FLAG);
        mBitmapPaint = new Paint(Paint.DITHER_FLAG);
        toPaint();
    }

    /**
     * Reapplies the stored color and currentSize, so a width set only through setPaintStrokeWidth
     * is lost here. currentSize starts at 0, which Android draws as a one-pixel hairline.
     */
    public void toPaint() {
        isEraser = false;
        myPaint.setXfermode(null);
        myPaint.setAlpha(0xff);
        myPaint.setAntiAlias(true);
        myPaint.setDither(true);
        myPaint.setColor(currentPaintColor);
        myPaint.setStyle(Paint.Style.STROKE);
        myPaint.setStrokeJoin(Paint.Join.ROUND);
        myPaint.setStrokeCap(Paint.Cap.ROUND);
        myPaint.setStrokeWidth(currentSize);
    }

    public void setTouchAble(boolean touchAble) {
        this.touchAble = touchAble;
    }

    /**
     * In eraser mode the color is only stored and takes effect at the next toPaint.
     */
    public void setPaintColor(int color) {
        currentPaintColor = color;
        if (!isEraser) {
            myPaint.setColor(color);
        }
    }

    public int getPaintColor() {
        return currentPaintColor;
    }

    /**
     * Keeps the color and width but makes the paint clear pixels; strokes begun after this record
     * the clear mode in their paint copy.
     */
    public void toEraser() {
        myPaint.setAlpha(0x00);
        myPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        isEraser = true;
    }

    /**
     * Changes the live paint only, leaving currentSize as it was.
     */
    public void setPaintStrokeWidth(int width) {
        myPaint.setStrokeWidth(width);
    }

    public int getCurrentSize() {
        return currentSize;
    }

    public void setCurrentSize(int currentSize) {
        this.currentSize = currentSize;
        myPaint.setStrokeWidth(currentSize);
    }

    class DrawPath {
        private Path drawPath;
        private Paint drawPaint;
        private boolean eraser;

        public DrawPath(Path drawPath, Paint drawPaint, boolean eraser) {
            this.drawPath = drawPath;
            copyFromPaint(drawPaint);
            this.eraser = eraser;
        }

        /**
         * Copies field by field only the settings this view uses, so a replayed stroke draws
         * exactly as it did when it began.
         */
        private void copyFromPaint(Paint paint) {
            if (paint != null) {
                drawPaint = new Paint(Paint.DITHER_FLAG);
                drawPaint.setAlpha(paint.getAlpha());
                drawPaint.setXfermode(paint.getXfermode());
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

    /**
     * Called with true after each finished stroke, including a tap that never moved.
     */
    public interface DrawingCallBackListener {
        void onDrawing(boolean hasDrawingLine);
    }
}
