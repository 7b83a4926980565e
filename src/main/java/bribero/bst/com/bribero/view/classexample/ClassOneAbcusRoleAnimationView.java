/*
 * Draws a translucent overlay with transparent holes over a set of abacus beads, a static arrow
 * beside the first bead, and animated arrows that slide across each bead. setCurrentValue takes
 * the bead models, works out each arrow's start and end height and starts a Timer whose task moves
 * every arrow and fades the shared animationPaint every 30 ms, then posts a redraw. onDraw
 * repaints the offscreen overlay only while isNeedReCanvasBitmap is false, so each method that
 * changes beads or size resets that flag; the moving arrows are drawn straight onto the view
 * canvas on every frame. removeAnimation and removeActionAnimation drop beads from the list the
 * timer thread also reads, and recyclerResources stops the timer and frees the bitmaps.
 */
package bribero.bst.com.bribero.view.classexample;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import bribero.bst.com.bribero.AbacusMathGameApplication;
import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.util.GetResourceUtil;

/**
 * 有动画箭头算珠view.
 */
public class ClassOneAbcusRoleAnimationView extends View {
    // 动画之间的间隔固定为30毫秒.
    private static final double ANIMATION_REFRESH_TIME = 30;
    // 动画的总时长.
    private static final double ANIMATION_TIME = 900;
    // 底部透明度达到最大的高度.
    private static final int FULL_ALPHA_HEIGHT = GetResourceUtil.getDimenPx(AbacusMathGameApplication.context,
            R.dimen.class_abacus_role_animation_view_full_alpha_height);
    // 动画向下与最大值的偏移.
    private static final int ANIMATION_ARROW_OFFET_Y = GetResourceUtil.getDimenPx(AbacusMathGameApplication.context,
            R.dimen.class_abacus_role_animation_view_animation_arrow_offset_y);
    /**
     * Offscreen ARGB bitmap the size of the view; myCanvas draws into it, so the gradient and bead
     * holes are kept between frames and only repainted when isNeedReCanvasBitmap is false.
     */
    private Bitmap myBitmap;
    private Canvas myCanvas;
    private int mWidth;
    private int mHeight;
    /**
     * Static arrow drawn beside the first bead; reCreateArrowBitmap may replace it with a copy cut
     * at the top.
     */
    private Bitmap downArrowBitmap;
    /**
     * Arrow image the timer moves over each bead; its height sets the bottom end of every arrow
     * path.
     */
    private Bitmap downAnimationArrowBitmap;
    /**
     * Bead models shared by the UI thread and the timer thread; each holds a bead's bounds and
     * value, plus the arrow position fields this view fills in.
     */
    private List<ValueResourceModel> valueResourceModelList;
    private Paint bitmapPaint;
    private Paint backgroundPaint;
    /**
     * CLEAR transfer mode makes anything drawn with this paint erase the overlay to full
     * transparency.
     */
    private Paint clearPaint;
    /**
     * The timer task changes this paint's alpha each tick, so every moving arrow fades in and out
     * together.
     */
    private Paint animationPaint;
    // 半径
    int radis = GetResourceUtil.getDimenPx(AbacusMathGameApplication.context,
            R.dimen.class_abacus_role_animation_view_radios);
    // 绘制从很下面开始. 上面要空出一部分.
    int cropHeightOffset = GetResourceUtil.getDimenPx(AbacusMathGameApplication.context,
            R.dimen.class_abacus_role_animation_view_crop_height_offset);
    // 背景渐变起始高度.
    private int alphaStartY;
    // 当前动画播放进度.
    private double currentAnimationProgress = 0;
    // 记录一下是否需要绘制了..
    private boolean isNeedReCanvasBitmap = false;
    // 动画计时器.
    private TimerTask animationTimerTask;
    private Timer animationTimer;
    /**
     * Reused for every arrow in drawAnimationArrow and reset before each use, so rotations and
     * translations don't pile up.
     */
    private Matrix lzMatrix = new Matrix();
    // 裁剪坐标x
    private int cropX = 0;
    // 裁剪坐标y
    private int cropY = 0;
    // 箭头距离算珠的x偏移量.
    private int downArrowBitmapXOffset = GetResourceUtil.getDimenPx(AbacusMathGameApplication.context,
            R.dimen.class_abacus_role_animation_view_down_arrow_bitmap_x_offset);
    // 值为4和40时箭头需要上移的y偏移量.
    private int downArrowBitmapYOffet = GetResourceUtil.getDimenPx(AbacusMathGameApplication.context,
            R.dimen.class_abacus_role_animation_view_down_arrow_bitmap_y_offset);
    // 预留渐变进度的距离.
    private int alphaStartYOffset = GetResourceUtil.getDimenPx(AbacusMathGameApplication.context,
            R.dimen.class_abacus_role_animation_view_alpha_start_y_offset);
    
    /**
     * Each constructor ends in init, so the paints and arrow bitmaps exist before the first size
     * change or draw.
     */
    public ClassOneAbcusRoleAnimationView(Context context) {
        super(context);
        init();
    }
    
    public ClassOneAbcusRoleAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    public ClassOneAbcusRoleAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    
    private void init() {
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(Color.BLACK);
        // 127 is also the ceiling the gradient in customDraw climbs to; customDraw sets this alpha
        // again for each row.
        backgroundPaint.setAlpha(127);
        clearPaint = new Paint();
        clearPaint.setAntiAlias(true);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        animationPaint = new Paint();
        animationPaint.setAntiAlias(true);
        downArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_classone_steptwo_down_arrow);
        downAnimationArrowBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.ic_classone_steptwo_down_animation_arrow);
    }
    
    /**
     * A new bitmap starts empty, so the overlay is marked for repaint at the new size.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
        myBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        myCanvas = new Canvas(myBitmap);
        isNeedReCanvasBitmap = false;
    }
    
    /**
     * Returns false without calling super, so this view handles no key events and reports them as
     * unhandled.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }

    /**
     * The crop values are read only by reCreateArrowBitmap, so they take effect on the next
     * setCurrentValue or removeActionAnimation; with both at zero the arrow isn't cut.
     */
    public void setCropX(int cropX) {
        this.cropX = cropX;
    }

    public void setCropY(int cropY) {
        this.cropY = cropY;
    }
    
    /**
     * The overlay bitmap is drawn first and the moving arrows over it, so the arrows are never
     * covered by the dimmed background.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        customDraw(myCanvas);
        canvas.drawBitmap(myBitmap, 0, 0, bitmapPaint);
        drawAnimationArrow(canvas);
    }

    private void reCreateArrowBitmap() {
        // 有裁剪才判断.
        if (cropX != 0 || cropY != 0) {
            ValueResourceModel valueResourceModel = null;
            if (valueResourceModelList != null && valueResourceModelList.size() > 0) {
                valueResourceModel = valueResourceModelList.get(0);
            }
            if (valueResourceModel != null) {
                if (downArrowBitmap != null && !downArrowBitmap.isRecycled()) {
                    // Recycling and decoding again means each cut starts from the full image
                    // rather than from an arrow that was already cut.
                    downArrowBitmap.recycle();
                }
                downArrowBitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.ic_classone_steptwo_down_arrow);
                int beadsTextY = cropY;
                // Top y the arrow has when drawDownArrow puts its bottom on the bead's bottom.
                int downBitmapButtomY = valueResourceModel.bottom - downArrowBitmap.getHeight();
                if (beadsTextY >= downBitmapButtomY) {
                    // Example: bead bottom 300 and an 80 px arrow give 220; cropY 240 with
                    // cropHeightOffset 10 removes 30 rows from the top and leaves 50.
                    // drawDownArrow still aligns by bottom, so the shorter arrow ends in the same
                    // place. createBitmap needs a positive height, so the cut must stay below the
                    // arrow's height.
                    int cropHeight = beadsTextY - downBitmapButtomY + cropHeightOffset;
                    downArrowBitmap = Bitmap.createBitmap(downArrowBitmap, 0, cropHeight, downArrowBitmap.getWidth(),
                            downArrowBitmap.getHeight() - cropHeight);
                }
            }
        }
    }
    
    /**
     * animationArrowX and animationArrowY are written by the timer thread; this only reads them,
     * with the alpha the timer set on animationPaint.
     */
    private void drawAnimationArrow(Canvas canvas) {
        if (valueResourceModelList != null) {
            for (ValueResourceModel valueResourceModel : valueResourceModelList) {
                lzMatrix.reset();
                // The rotation covers exactly the values setCurrentValue sends downward, and it
                // turns about the bitmap's centre before the translate, so the arrow keeps its
                // place.
                if ((valueResourceModel.value < 0 || valueResourceModel.value == 5)
                        && valueResourceModel.value != -5) {
                    // 负数(除-5外)和5的箭头方向相反, 旋转180度.
                    lzMatrix.postRotate(180, downAnimationArrowBitmap.getWidth() / 2.0F, downAnimationArrowBitmap.getHeight() / 2.0F);
                }
                lzMatrix.postTranslate(valueResourceModel.animationArrowX,
                        valueResourceModel.animationArrowY);
                canvas.drawBitmap(downAnimationArrowBitmap, lzMatrix, animationPaint);
            }
        }
    }
    
    /**
     * 去掉动画..
     * 
     * @param value value.
     */
    public void removeAnimation(double value) {
        if (valueResourceModelList != null) {
            int valueSum = 0;
            for (ValueResourceModel valueResourceModel : valueResourceModelList) {
                // Sum of the magnitudes of all beads.
                valueSum += Math.abs(valueResourceModel.value);
            }
            for (ValueResourceModel valueResourceModel : valueResourceModelList) {
                if (valueResourceModel.value < 0) {
                    // 需要从负数中得到.
                    if (value == valueSum - getOtherSum(valueResourceModel)) {
                        // -valueSum minus this value equals minus the other beads' magnitude sum.
                        // In the example it is -5 - (-1) = -4, so the -4 bead is removed and -1
                        // stays; if no bead has that value, nothing is removed.
                        int removeValue = -valueSum - valueResourceModel.value;
                        removeFromValueList(removeValue);
                        break;
                    }
                } else {
                    if (value == valueResourceModel.value) {
                        // Breaking right after the remove means the for-each iterator never
                        // advances over the changed list.
                        valueResourceModelList.remove(valueResourceModel);
                        break;
                    }
                }
            }
        }
        // Marks the overlay for repaint so the removed hole is filled in. No invalidate is posted
        // here, so the change shows on the next redraw, such as the timer's next tick.
        isNeedReCanvasBitmap = false;
    }

    /**
     * 去掉动画 不适用转成5和从5转换的的.
     *
     * @param value value.
     */
    public void removeActionAnimation(double value) {
        if (valueResourceModelList != null) {
            for (ValueResourceModel valueResourceModel : valueResourceModelList) {
                if (value == valueResourceModel.value) {
                    valueResourceModelList.remove(valueResourceModel);
                    // Cuts the static arrow again against whichever bead is now first, because
                    // drawDownArrow draws that arrow only for list position 0.
                    reCreateArrowBitmap();
                    break;
                }
            }
            isNeedReCanvasBitmap = false;
        }
    }

    /**
     * Removes the first bead with exactly this value; the caller breaks right after, so its own
     * loop doesn't continue over the changed list.
     */
    private void removeFromValueList(int value) {
        for (ValueResourceModel valueResourceModel : valueResourceModelList) {
            if (value == valueResourceModel.value) {
                valueResourceModelList.remove(valueResourceModel);
                break;
            }
        }
    }
    
    /**
     * Beads are compared by identity, so another bead with an equal value is still counted.
     */
    private int getOtherSum(ValueResourceModel checkValueResourceModel) {
        int value = 0;
        for (ValueResourceModel valueResourceModel : valueResourceModelList) {
            if (checkValueResourceModel != valueResourceModel) {
                value += Math.abs(valueResourceModel.value);
            }
        }
        return value;
    }
    
    private void customDraw(Canvas canvas) {
        // The flag is set to true before painting, so later frames reuse the bitmap until a caller
        // resets it.
        if (!isNeedReCanvasBitmap) {
            isNeedReCanvasBitmap = true;
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            double fullAlpha = 127;
            // Alpha rises by this much per row, so it reaches 127 at FULL_ALPHA_HEIGHT above the
            // bottom and stays there. Example: height 500, alphaStartY 100 and FULL_ALPHA_HEIGHT
            // 100 give 127 / 300 ≈ 0.42 per row, which reaches full alpha at y = 400. Rows above
            // alphaStartY stay transparent after the clear.
            double itemAlpha = fullAlpha / (mHeight - FULL_ALPHA_HEIGHT - alphaStartY);
            double currentAlpha = 0;
            for (int y = alphaStartY; y < mHeight; y++) {
                backgroundPaint.setAlpha((int)currentAlpha);
                canvas.drawLine(0, y, mWidth, y + 1, backgroundPaint);
                currentAlpha += itemAlpha;
                if (currentAlpha >= fullAlpha) {
                    currentAlpha = fullAlpha;
                }
            }
            if (valueResourceModelList != null) {
                int index = 0;
                for (ValueResourceModel valueResourceModel : valueResourceModelList) {
                    // Only the first bead gets the static arrow, but every bead gets a hole.
                    if (index == 0) {
                        drawDownArrow(canvas, valueResourceModel);
                    }
                    RectF oval = new RectF(valueResourceModel.left, valueResourceModel.top,
                            valueResourceModel.right, valueResourceModel.bottom);// 设置个新的长方形
                    // Erasing the oval lets the bead show through the dimmed overlay.
                    canvas.drawOval(oval, clearPaint);
                    index++;
                }
            }
        }
    }
    
    /**
     * Places the static arrow to the left of the bead with a gap of downArrowBitmapXOffset and its
     * bottom on the bead's bottom. For 4, -4, 40 and -40 it is raised by downArrowBitmapYOffet,
     * and any value not listed gets no arrow.
     */
    private void drawDownArrow(Canvas canvas, ValueResourceModel valueResourceModel) {
        switch (valueResourceModel.value) {
        case 1:
        case -1:
        case -2:
        case 2:
        case -5:
        case 5:
        case 10:
        case -10:
        case 20:
        case -20:
        case 50:
        case -50:
            canvas.drawBitmap(downArrowBitmap, valueResourceModel.left - downArrowBitmapXOffset - downArrowBitmap.getWidth(),
                    valueResourceModel.bottom - downArrowBitmap.getHeight(), bitmapPaint);
            break;
        case -3:
        case 30:
        case -30:
        case 3:
            canvas.drawBitmap(downArrowBitmap, valueResourceModel.left - downArrowBitmapXOffset - downArrowBitmap.getWidth(),
                    valueResourceModel.bottom - downArrowBitmap.getHeight(), bitmapPaint);
            break;
        case 40:
        case -4:
        case 4:
        case -40:
            canvas.drawBitmap(downArrowBitmap, valueResourceModel.left - downArrowBitmapXOffset - downArrowBitmap.getWidth(),
                    valueResourceModel.bottom - downArrowBitmap.getHeight() - downArrowBitmapYOffet, bitmapPaint);
            break;
        default:
            break;
        }
    }
    
    /**
     * 设置背景渐变起始高度.
     * 
     * @param alphaStartY 渐变起始高度.
     */
    public void setResources(int alphaStartY) {
        // Moved up by alphaStartYOffset so the fade starts that much above the given height.
        // postInvalidate alone leaves isNeedReCanvasBitmap as it is, so the new start shows once
        // setCurrentValue, a remove or a size change marks the overlay for repaint.
        this.alphaStartY = alphaStartY - alphaStartYOffset;
        postInvalidate();
    }
    
    /**
     * 设置当前值.
     * 
     * @param valueResourceModels 算珠数据.
     */
    public void setCurrentValue(List<ValueResourceModel> valueResourceModels) {
        // The old list is emptied before it is replaced, so a caller still holding it sees it
        // empty. The argument must not be null, because the loop below iterates it.
        if (valueResourceModelList != null) {
            valueResourceModelList.clear();
        }
        valueResourceModelList = valueResourceModels;
        reCreateArrowBitmap();
        for (ValueResourceModel valueResourceModel : valueResourceModelList) {
            valueResourceModel.animationArrowX = valueResourceModel.right - downArrowBitmapXOffset;
            // Positive values other than 5, and -5, run from the bead's bottom up to
            // ANIMATION_ARROW_OFFET_Y above its top. Every other value runs the same path
            // downward.
            if ((valueResourceModel.value > 0 && valueResourceModel.value != 5)
                    || valueResourceModel.value == -5) {
                // 需要从下往上的动画.
                valueResourceModel.animationStartArrowY = valueResourceModel.bottom
                        - downAnimationArrowBitmap.getHeight();
                valueResourceModel.animationEndArrowY = valueResourceModel.top
                        - ANIMATION_ARROW_OFFET_Y;
            } else {
                valueResourceModel.animationEndArrowY = valueResourceModel.bottom
                        - downAnimationArrowBitmap.getHeight();
                valueResourceModel.animationStartArrowY = valueResourceModel.top
                        - ANIMATION_ARROW_OFFET_Y;
            }
            // Each arrow begins at its start point; the timer sends it back there each time it
            // reaches the end.
            valueResourceModel.animationArrowY = valueResourceModel.animationStartArrowY;
        }
        isNeedReCanvasBitmap = false;
        // startTimer derives its speeds from the start and end heights set above, so it must come
        // after them.
        startTimer();
        postInvalidate();
    }
    
    /**
     * 清除资源.
     */
    public void recyclerResources() {
        // After this the view must not be drawn or given new values: the arrow bitmaps are null
        // and the overlay bitmap is recycled, and onDraw, drawAnimationArrow and setCurrentValue
        // all use them.
        if (animationTimerTask != null) {
            animationTimerTask.cancel();
        }
        animationTimerTask = null;
        if (animationTimer != null) {
            animationTimer.cancel();
        }
        animationTimer = null;
        if (downArrowBitmap != null && !downArrowBitmap.isRecycled()) {
            downArrowBitmap.recycle();
        }
        downArrowBitmap = null;
        if (downAnimationArrowBitmap != null && !downAnimationArrowBitmap.isRecycled()) {
            downAnimationArrowBitmap.recycle();
        }
        downAnimationArrowBitmap = null;
        if (myBitmap != null && !myBitmap.isRecycled()) {
            myBitmap.recycle();
        }
        myBitmap = null;
    }
    
    private void startTimer() {
        for (ValueResourceModel valueResourceModel : valueResourceModelList) {
            // Each tick moves an arrow a thirtieth of its path, so one pass takes 30 ticks, which
            // at 30 ms each is 900 ms, the same as ANIMATION_TIME. Example: a 120 px path gives 4
            // px per tick.
            valueResourceModel.animationYSpeed = Math.abs(valueResourceModel.animationEndArrowY
                    - valueResourceModel.animationStartArrowY) / ANIMATION_REFRESH_TIME;
        }
        // Cancelling the old task and its Timer leaves one task and one Timer thread moving the
        // arrows.
        if (animationTimerTask != null) {
            animationTimerTask.cancel();
        }
        animationTimerTask = null;
        if (animationTimer != null) {
            animationTimer.cancel();
        }
        // A cancelled Timer can't schedule new tasks, so a fresh one is made every time.
        Timer timer = new Timer();
        animationTimer = timer;
        animationTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread, so it only changes model fields and paint alpha
                // and asks for a redraw with postInvalidate instead of drawing.
                ClassOneAbcusRoleAnimationView.this.currentAnimationProgress++;
                // Iterates a copy so that removals made on the UI thread don't change the list
                // while this loop walks it.
                for (ValueResourceModel valueResourceModel : new ArrayList<ValueResourceModel>(
                        ClassOneAbcusRoleAnimationView.this.valueResourceModelList)) {
                    if (valueResourceModel == null) {
                        continue;
                    }
                    // 起点在上方, 从上往下移动.
                    if (valueResourceModel.animationStartArrowY < valueResourceModel.animationEndArrowY) {
                        valueResourceModel.animationArrowY = (float)(valueResourceModel.animationArrowY + valueResourceModel.animationYSpeed);
                        if (valueResourceModel.animationArrowY >= valueResourceModel.animationEndArrowY) {
                            valueResourceModel.animationArrowY = valueResourceModel.animationStartArrowY;
                        }
                    } else {
                        valueResourceModel.animationArrowY = (float)(valueResourceModel.animationArrowY - valueResourceModel.animationYSpeed);
                        if (valueResourceModel.animationArrowY <= valueResourceModel.animationEndArrowY) {
                            valueResourceModel.animationArrowY = valueResourceModel.animationStartArrowY;
                        }
                    }
                }
                // 设置透明度. 百分之38到百分之76时，透明度最高.
                double firstAlaphaHeight = ANIMATION_REFRESH_TIME * 0.38;
                // With 30 ticks per cycle, the fade-in lasts until tick 11.4 and full opacity
                // until 22.8. Example: tick 5 gives 255 × 5 / 11.4 ≈ 111, tick 26 gives 255 × (1 −
                // 3.2 / 7.2) ≈ 141, and tick 30 gives 0.
                double secondAlphaHeight = firstAlaphaHeight * 2;
                if (ClassOneAbcusRoleAnimationView.this.currentAnimationProgress < firstAlaphaHeight) {
                    ClassOneAbcusRoleAnimationView.this.animationPaint
                    .setAlpha((int) (255 * (currentAnimationProgress / firstAlaphaHeight)));
                } else if (ClassOneAbcusRoleAnimationView.this.currentAnimationProgress < secondAlphaHeight) {
                    ClassOneAbcusRoleAnimationView.this.animationPaint.setAlpha(255);
                } else {
                    double last = ANIMATION_REFRESH_TIME - secondAlphaHeight;
                    double current = ClassOneAbcusRoleAnimationView.this.currentAnimationProgress - secondAlphaHeight;
                    ClassOneAbcusRoleAnimationView.this.animationPaint.setAlpha((int) (255 * (1 - current / last)));
                }
                // Resetting at 30 gives a 30-tick fade cycle, the same length as one arrow pass.
                if (ClassOneAbcusRoleAnimationView.this.currentAnimationProgress >= ANIMATION_REFRESH_TIME) {
                    ClassOneAbcusRoleAnimationView.this.currentAnimationProgress = 0;
                }
                postInvalidate();
            }
        };
        try {
            // The period is the same 30 used as the speed divisor, so one tick is one step; a
            // delay of 0 makes the first step immediate.
            timer.schedule(animationTimerTask, 0, (int) ANIMATION_REFRESH_TIME);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * True while at least one bead is left in the list.
     */
    public boolean hasAnimation() {
        return valueResourceModelList != null && valueResourceModelList.size() > 0;
    }
}
