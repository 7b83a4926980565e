/*
 * Plays a help overlay that dims the whole view except a circular hole around a target point, then
 * fades in a hint text, then fades in an arrow between the text and that hole. setCurrentValue
 * sets the target and kind, resets every alpha and starts a Timer. The timer task moves
 * currentMode through BACKGROUND, STEP and ARROW, raising one alpha per tick and calling
 * postInvalidate. onDraw pastes a cached off-screen bitmap holding the dim layer, then draws the
 * text and arrow over it according to the phase. recycleResources stops the timer and frees the
 * arrow bitmap.
 */
package bribero.bst.com.bribero.view.popuphelp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

import bribero.bst.com.bribero.AbacusMathGameApplication;
import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.util.GetResourceUtil;
import bribero.bst.com.bribero.view.classexample.ClassUtils;

public class PopupHelpAnimationView extends View {
    private static final double ALPHA_TIME = 500;//渐变效果的时长
    private static final double ANIMATION_TIME = 900;//动画时长
    /**
     * 900 / 30 gives a 30 ms tick; the schedule call truncates it to a long of 30.
     */
    private static final double ANIMATION_REFRESH_TIME = ANIMATION_TIME / ((double) 30);//动画刷新时间
    public static final int TYPE_SETTING = 1;
    public static final int TYPE_GOAL_TYPE_LIST = 2;
    /**
     * The phase values are consecutive, so the timer task advances to the next phase with
     * currentMode++.
     */
    public static final int BACKGROUND = 1;
    public static final int STEP = 2;
    public static final int ARROW = 3;
    private int currentMode = 1;
    private int currentType = TYPE_SETTING;
    private double backgroundAlpha;//背景透明度
    private double stepAlpha;//步骤透明度
    private double beadAlpha;//箭头透明度
    private Paint bitmapPaint;
    private Bitmap myBitmap;
    private Canvas myCanvas;
    private Paint clearPaint;
    private int mWidth;//视图宽
    private int mHeight;//视图高
    private TextPaint stepPaint;
    private int tensNoStepsFirstTextSize;
    private int stepX;
    private int stepY;
    private int stepRadis;
    /**
     * False means the off-screen bitmap must be repainted on the next draw; customDraw sets it
     * true after repainting, and the background phase, size changes and setCurrentValue set it
     * back to false.
     */
    private boolean isNeedReCanvasBitmap = false;//是否需要重新绘图
    private boolean isFinished = false;
    private Bitmap downArrowBitmap;//指示步骤的箭头
    private Paint beadsPaint;//箭头画笔

    public PopupHelpAnimationView(Context context) {
        super(context);
        //文本字号
        tensNoStepsFirstTextSize = GetResourceUtil.getDimenPx(AbacusMathGameApplication.context, R.dimen.class_example_view_no_step_tens_first_text_size);
        init();
    }

    public PopupHelpAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        //文本字号
        tensNoStepsFirstTextSize = GetResourceUtil.getDimenPx(AbacusMathGameApplication.context, R.dimen.class_example_view_no_step_tens_first_text_size);
        init();
    }

    public PopupHelpAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //文本字号
        tensNoStepsFirstTextSize = GetResourceUtil.getDimenPx(AbacusMathGameApplication.context, R.dimen.class_example_view_no_step_tens_first_text_size);
        init();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Refreshes the cached dim layer first; in the STEP and ARROW phases nothing resets the
        // flag, so those frames reuse the last background image.
        customDraw(myCanvas);
        canvas.drawBitmap(myBitmap, 0, 0, bitmapPaint);//把内存画布贴到底部画布
        // BACKGROUND shows only the dim layer; STEP adds the text; ARROW keeps the text and adds
        // the arrow.
        switch (currentMode) {
            case STEP:
                drawStepText(canvas);
                break;
            case ARROW:
                drawStepText(canvas);
                drawArrow(canvas);
                break;
            default:
                break;
        }
    }

    /**
     * 绘制箭头
     *
     * @param canvas 画布
     */
    private void drawArrow(Canvas canvas) {
        if (downArrowBitmap != null) {
            beadsPaint.setAlpha((int) beadAlpha);
            switch (currentType) {
                case TYPE_SETTING:
                    // Setting help: the arrow's right edge lines up with stepX + stepRadis, and
                    // its top sits on the circle's bottom edge.
                    canvas.drawBitmap(downArrowBitmap, stepX - downArrowBitmap.getWidth() + stepRadis, stepY + stepRadis, beadsPaint);
                    break;
                case TYPE_GOAL_TYPE_LIST:
                    // Goal list help: the arrow is centred on stepX, with its bottom touching the
                    // circle's top edge.
                    canvas.drawBitmap(downArrowBitmap, stepX - downArrowBitmap.getWidth() / 2, stepY - stepRadis - downArrowBitmap.getHeight(), beadsPaint);
                    break;
            }
        }
    }

    /**
     * 绘制步骤文本
     *
     * @param canvas 画布
     */
    private void drawStepText(Canvas canvas) {
        stepPaint.setAlpha((int) stepAlpha);
        switch (currentType) {
            case TYPE_SETTING:
                // The text gets the span from 0 to the arrow's left edge, at one text size above
                // the arrow's bottom, so it sits beside the arrow's lower end.
                ClassUtils.drawTextCenter(canvas, GetResourceUtil.getString(R.string.check_guide_again), stepPaint, 0, stepX - downArrowBitmap.getWidth() + stepRadis, (int) (stepY + stepRadis + downArrowBitmap.getHeight() - stepPaint.getTextSize()));
                break;
            case TYPE_GOAL_TYPE_LIST:
                String str = GetResourceUtil.getString(R.string.check_goal_type_list_again);
                double textWidth = GetResourceUtil.getTextWidth(stepPaint, str);
                // Estimates the wrapped line count as text width over arrow width; for example,
                // 300 px over a 120 px arrow gives ceil(2.5) = 3 lines.
                int lines = (int) Math.ceil(textWidth / downArrowBitmap.getWidth());
                // The span is the arrow width plus 20 px on each side, and the top is raised by
                // textSize times the line count above the arrow so that every line ends above it.
                ClassUtils.drawTextCenter(canvas, str, stepPaint, stepX - downArrowBitmap.getWidth() / 2 - 20, stepX + downArrowBitmap.getWidth() / 2 + 20, (int) (stepY - stepRadis - downArrowBitmap.getHeight() - stepPaint.getTextSize() * lines));
                break;
        }
    }

    /**
     * 定义画笔
     */
    private void init() {
        //位图画笔
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);//抗锯齿
        //步骤文本画笔
        stepPaint = new TextPaint();
        stepPaint.setTypeface(AbacusMathGameApplication.focusTitleFormat);//字体格式
        stepPaint.setTextSize(tensNoStepsFirstTextSize);
        stepPaint.setColor(Color.WHITE);
        stepPaint.setAntiAlias(true);
        //箭头画笔
        beadsPaint = new Paint();
        beadsPaint.setAntiAlias(true);//抗锯齿
        //清除画布画笔
        clearPaint = new Paint();
        clearPaint.setAntiAlias(true);
        // CLEAR mode makes whatever this paint draws erase pixels to transparent, which customDraw
        // uses to cut the hole.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    /**
     * 创建内存画布
     *
     * @param w    宽
     * @param h    高
     * @param oldw 旧宽
     * @param oldh 旧高
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
        // An ARGB bitmap is needed because the dim layer is translucent and the hole is fully
        // transparent.
        myBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);//创建个内存画布
        myCanvas = new Canvas(myBitmap);
        // Marks the new, empty bitmap for painting on the next draw.
        isNeedReCanvasBitmap = false;
    }

    /**
     * 自定义绘制到内存画布
     *
     * @param canvas 画布
     */
    private void customDraw(Canvas canvas) {
        if (!isNeedReCanvasBitmap) {
            isNeedReCanvasBitmap = true;
            // Wipes the previous frame to transparent so the new alpha is not stacked on top of
            // the old one.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            canvas.drawColor(Color.argb((int) backgroundAlpha, 0, 0, 0));
            // Erasing the circle after the fill leaves the target area undimmed.
            canvas.drawCircle(stepX, stepY, stepRadis, clearPaint);
        }
    }

    /**
     * 开始动画效果
     */
    private void startTimer() {
        canelTimer();
        Timer timer = new Timer();
        animationTimer = timer;
        animationTimerTask = new TimerTask() {
            private double aa;

            @Override
            public void run() {
                // run executes on the Timer's thread, so redraws are requested with
                // postInvalidate.
                switch (currentMode) {
                    case BACKGROUND:
                        aa = 255 * (double) 0.5;
                        // Each tick adds aa / (500 / 30), about aa / 16.67. For the background
                        // that is 127.5 / 16.67 ≈ 7.65, so the target is reached on the 17th tick,
                        // about 510 ms in.
                        backgroundAlpha += aa / (ALPHA_TIME / ANIMATION_REFRESH_TIME);
                        if (backgroundAlpha >= aa) {//背景透明度达最大之后，进入下一步，否则继续

                            // Clamps the final overshoot so the dim layer stops at half opacity.
                            backgroundAlpha = aa;
                            currentMode++;
                        }
                        // Only this phase changes the dim layer, so only it forces customDraw to
                        // repaint the bitmap.
                        isNeedReCanvasBitmap = false;
                        postInvalidate();
                        break;
                    case STEP:
                        aa = 255;
                        // The text and the arrow each fade to 255 at about 15.3 per tick, which
                        // again takes 17 ticks.
                        stepAlpha += aa / (ALPHA_TIME / ANIMATION_REFRESH_TIME);
                        if (stepAlpha >= aa) {
                            stepAlpha = aa;
                            currentMode++;
                        }
                        postInvalidate();
                        break;
                    case ARROW:
                        aa = 255;
                        beadAlpha += aa / (ALPHA_TIME / ANIMATION_REFRESH_TIME);//递增
                        if (beadAlpha >= aa) {
                            beadAlpha = aa;
                            // Marks the whole sequence as done once the arrow is fully opaque.
                            isFinished = true;
                        }
                        postInvalidate();
                        break;
                }
            }
        };
        try {
            // Runs the first tick at once and then repeats every 30 ms.
            timer.schedule(animationTimerTask, 0, (long) ANIMATION_REFRESH_TIME);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public boolean isFinished() {
        return isFinished;
    }

    private TimerTask animationTimerTask;
    private Timer animationTimer;

    /**
     * Cancels both the task and the timer so an old task stops changing the alphas, and nulls them
     * so repeat calls do nothing.
     */
    private void canelTimer() {
        if (animationTimerTask != null) {
            animationTimerTask.cancel();
        }
        animationTimerTask = null;
        if (animationTimer != null) {
            animationTimer.cancel();
        }
        animationTimer = null;
    }

    /**
     * 回收箭头图片
     */
    public void recycleResources() {
        // Stops the animation before the arrow bitmap is recycled and nulled; drawArrow skips a
        // null bitmap.
        canelTimer();
        if (downArrowBitmap != null) {
            downArrowBitmap.recycle();
        }
        downArrowBitmap = null;
    }

    /**
     * 设定画布初始话参数
     *
     * @param type            类型
     * @param stepCircleX     圆心x
     * @param stepCircleY     圆心y
     * @param stepCircleRadis 圆半径
     */
    public void setCurrentValue(int type, int stepCircleX, int stepCircleY, int stepCircleRadis) {
        // Stops any running animation and frees the old arrow before the new sequence starts.
        recycleResources();
        currentType = type;
        stepX = stepCircleX;
        stepY = stepCircleY;
        stepRadis = stepCircleRadis;
        stepAlpha = 0;
        beadAlpha = 0;
        backgroundAlpha = 0;
        // Restarts from the first phase, with every alpha at zero and the dim layer marked for
        // repaint.
        currentMode = BACKGROUND;
        isNeedReCanvasBitmap = false;
        startTimer();
        postInvalidate();
        //初始化箭头
        downArrowBitmap = BitmapFactory.decodeResource(getResources(), type == TYPE_SETTING ? R.drawable.ic_setting_help_arrow : R.drawable.ic_class_example_steps_two_arrow);

    }
}
