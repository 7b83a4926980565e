/*
 * A tracing view drawn over one contour bitmap. Touches may start only on fully transparent
 * pixels, the finger path is smoothed into quadratic curves, and checkpoints passed along the way
 * are collected. A trace is complete once at least four distinct checkpoints were hit and the
 * finger comes back within 10 px of where it went down. That state is latched on finger-up, after
 * which touches are ignored. setResource must run before the view is measured or drawn, because
 * onMeasure and onDraw read the bitmap.
 */
package bribero.bst.com.bribero.view.focus.visualmotorskill;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import bribero.bst.com.bribero.util.ScreenUtils;
import bribero.bst.com.bribero.view.choose.ChooseView;

public class VisualMotorSkillTypeTwoView extends View {
    private int size = 7;
    /**
     * Set when the finger moves onto a blocked pixel. drawedX and drawedY keep that exit point for
     * the jump test when the finger comes back onto drawable pixels.
     */
    private boolean drawed = false;
    private float drawedX;
    private float drawedY;

    private Paint paint;
    private Paint linePaint;
    private Bitmap backGround;

    private Path path;

    private float mX, mY;

    private String imagePath;

    private float downX, downY;
    private List<int[]> results;

    /**
     * Indices into results that the finger has passed. Being a set, revisiting a checkpoint counts
     * once toward the four needed by isEnd.
     */
    private Set<Integer> resultIndexs = new HashSet<>();

    /**
     * isDrawingComplete is set during moves. isComplete copies it on finger-up and then blocks
     * further touches.
     */
    private boolean isDrawingComplete = false;
    private boolean isComplete = false;

    private VisualMotorSkillTypeTwoViewCallBackListener visualMotorSkillViewCallBackListener;

    public VisualMotorSkillTypeTwoView(Context context) {
        super(context);
    }

    public VisualMotorSkillTypeTwoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VisualMotorSkillTypeTwoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * A pixel is drawable only inside the bitmap and when its ARGB value is exactly 0, which is
     * fully transparent.
     */
    private boolean canDraw(int x, int y) {

        return x >= 0 && x < backGround.getWidth() && y >= 0 && y < backGround.getHeight() && backGround.getPixel(x, y) == 0;
    }


    /**
     * Uses a box of plus or minus 10 px around the touch-down point. For example, down at
     * (100,200) and a move at (108,195) with four checkpoints already hit returns true.
     */
    private boolean isEnd(float x, float y) {
        return resultIndexs.size() >= 4 && x >= downX - 10 && x <= downX + 10 && y >= downY - 10 && y <= downY + 10;
    }

    /**
     * Returns the index of the first checkpoint whose plus or minus 10 px box holds the point, or
     * -1. For example, with checkpoints (50,50) and (120,80), the point (125,75) gives 1.
     */
    private int drawedOnResults(float x, float y) {
        int result = 0;
        for (int[] point : results) {
            if (x >= point[0] - 10 && x <= point[0] + 10 && y >= point[1] - 10 && y <= point[1] + 10) {
                return result;
            }
            result++;
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isComplete) return true;
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false on a blocked down means the rest of this gesture is not
                // delivered to the view.
                if (!canDraw((int) x, (int) y)) return false;
                path = new Path();
                path.reset();
                path.moveTo(x, y);
                mX = x;
                mY = y;
                downX = x;
                downY = y;
                break;
            case MotionEvent.ACTION_UP:
                // An unfinished stroke is discarded along with its checkpoints, so the next
                // attempt starts fresh. A finished path stays drawn.
                isComplete = isDrawingComplete;
                if (!isComplete) {
                    isDrawingComplete = false;
                    path = null;
                    resultIndexs.clear();
                }
                drawed = false;
                postInvalidate();
                if (visualMotorSkillViewCallBackListener != null) {
                    visualMotorSkillViewCallBackListener.onDrawtoEnd();
                }

                break;
            case MotionEvent.ACTION_MOVE:
                boolean ret = canDraw((int) x, (int) y);
                if (ret) {
                    if (drawed) {
                        // back inside after leaving the drawable area: reject jumps across more than a few blocked pixels
                        int count = 0;
                        int drawCount = 0;
                        // The check walks x from the smaller to the larger value while y rises one
                        // per step from the smaller y; a mostly vertical move walks y along the
                        // line instead. More than 5 blocked samples reject the move and leave
                        // drawed set.
                        int sx = (int) (drawedX < x ? drawedX : x);
                        int ex = (int) (drawedX < x ? x : drawedX);
                        int sy = (int) (drawedY < y ? drawedY : y);
                        int ey = (int) (drawedY < y ? y : drawedY);
                        if (ex - sx >= ey - sy) {
                            for (int i = sx + 1; i < ex - 1; i += 1) {
                                if (!canDraw(i, sy)) {
                                    count++;
                                }
                                sy += 1;
                                drawCount++;
                            }
                        } else {
                            for (int i = sy + 1; i < ey - 1; i += 1) {
                                if (!canDraw((int) (drawedX + (x - drawedX) * (i - drawedY) / (y - drawedY)), i)) {
                                    count++;
                                }
                                drawCount++;
                            }
                        }
                        if (count > 5) {
                            postInvalidate();
                            return true;
                        } else {
                            drawed = false;
                        }
                    }
                    // The control point is the previous sample and the end is the midpoint, so
                    // segments join smoothly. For example, previous (10,10) and current (20,30)
                    // give quadTo(10,10,15,20).
                    float cx1 = mX;
                    float cy1 = mY;
                    float cx2 = (x + mX) / 2;
                    float cy2 = (y + mY) / 2;
                    path.quadTo(cx1, cy1, cx2, cy2);
                    mX = x;
                    mY = y;
                    int resultIndex = drawedOnResults(x, y);
                    if (resultIndex >= 0) {
                        resultIndexs.add(resultIndex);
                    }
                    if (!isDrawingComplete) {
                        isDrawingComplete = isEnd(x, y);
                    }

                } else {
                    // Only the first blocked sample records the exit point; later blocked samples
                    // keep it until the finger re-enters.
                    if (!drawed && x >= 0 && y >= 0) {
                        drawed = true;
                        drawedX = x;
                        drawedY = y;
                    }
                }
                postInvalidate();
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(backGround, 0, 0, paint);
        if (path != null) {
            canvas.drawPath(path, linePaint);//手工画路径
        }
    }


    /**
     * Resets all trace state so the view can be reused for a new entry, and stores the listener.
     * The old bitmap is recycled before the new one is decoded from app-private file storage. On
     * screens whose width is not 800, the bitmap is scaled to 88%, so 500x400 becomes 440x352.
     * requestLayout lets onMeasure take the new size.
     */
    public void setResource(VisualMotorSkillTypeTwoViewCallBackListener visualMotorSkillViewCallBackListener, String imagePath, List<int[]> results) {

        this.results = results;
        resultIndexs.clear();
        path = null;
        downX = 0;
        downY = 0;
        isComplete = false;
        isDrawingComplete = false;

        this.visualMotorSkillViewCallBackListener = visualMotorSkillViewCallBackListener;

        paint = new Paint();
        paint.setAntiAlias(true);

        linePaint = new Paint();
        linePaint.setStrokeWidth(3);                     //线条宽度
        linePaint.setColor(Color.BLACK);                        //线条颜色
        linePaint.setXfermode(null);                            //不使用图形混合模式
        linePaint.setAlpha(0xFF);                                //线条透明度
        linePaint.setAntiAlias(true);                            //抗锯齿
        linePaint.setDither(true);                                //防抖动
        linePaint.setStyle(Paint.Style.STROKE);                 //描边
        linePaint.setStrokeJoin(Paint.Join.ROUND);                //转折处圆角
        linePaint.setStrokeCap(Paint.Cap.ROUND);                //线端圆头

        recyleBitmaps();

        try {
            try (InputStream in = getContext().openFileInput(imagePath)) {
                backGround = BitmapFactory.decodeStream(in);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (ScreenUtils.screenW != 800) {
            double scale = 0.88;

            backGround = ChooseView.resizeImage(backGround, (int) (backGround.getWidth() * scale), (int) (backGround.getHeight() * scale));

        }
        requestLayout();
        postInvalidate();
    }

    /**
     * Nulls the field after recycling, so a second call does nothing.
     */
    public void recyleBitmaps() {

        if (backGround != null && !backGround.isRecycled()) {
            backGround.recycle();
            backGround = null;
        }
    }

    /**
     * The view's size always equals the bitmap's, whatever the parent's measure specs allow.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(backGround.getWidth(), backGround.getHeight());
    }

    public boolean isComplete() {
        return isComplete;
    }

    interface VisualMotorSkillTypeTwoViewCallBackListener {
        void onDrawtoEnd();
    }
}
