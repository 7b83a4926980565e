/*
 * Draws a staged tutorial overlay for an abacus example: a dimmed layer with a circular hole at
 * the step point and oval holes over value areas, then fading step texts, column bars and arrows,
 * a looping arrow over each value area, and a finish sequence made from a captured screen region.
 * A setter stores the step data and starts a java.util.Timer whose task, every 30 ms, raises the
 * alpha of the stage named by the integer currentMode and adds one to the mode when that fade
 * completes. onDraw repaints a cached background only when isNeedReCanvasBitmap is false, then
 * stacks the overlays the mode needs. The timer thread and the UI thread share the mode, the
 * alphas and the value list.
 */
package bribero.bst.com.bribero.view.classexample;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextPaint;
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
 * Stages are plain int mode numbers kept in consecutive runs (1 to 4, 20 to 23, 30 to 33, 40 to
 * 44, 50 to 56, 60 to 65, 70 to 76), because the timer task moves to the next stage by adding one
 * to currentMode; a new stage must keep that numbering or the sequence will jump into an unrelated
 * mode.
 */
public class ClassOneExampleAnimationView extends View {

    /**
     * The finish sequence runs 20, 21, 22, 23: background fade, first arrow, final result, set
     * result. Each one is reached from the one before it by the timer's +1 step.
     */
    private static final int FINISH_BACKGROUND = 20;

    /**
     * Serves both as the timer period in milliseconds and as the number of ticks in one loop of
     * the moving arrows and their alpha envelope, so changing it changes both the speed and the
     * cycle length.
     */
    private static final double ANIMATION_REFRESH_TIME = 30.0;

    private static final double ANIMATION_TIME = 900.0;

    /**
     * Fade length in milliseconds. Each tick adds max / (500 / 30) to an alpha, so a 255 fade
     * grows by 15.3 per tick and reaches its maximum on the 17th tick, about 510 ms.
     */
    private static final double ALPHA_TIME = 500.0;

    private static final int FINISH_FIRST_ARROW = 21;

    private static final int FINISH_FINAL_RESULT = 22;

    private static final int FINISH_SET_RESULT = 23;

    /**
     * Its value of 10 is below FINISH_BACKGROUND, so customDraw paints the dimmed overlay with the
     * circle and oval holes for this mode.
     */
    private static final int PROGRESS_RESULT = 10;

    private Bitmap classElevenArrow;

    private Paint stepsThreePaint;

    /**
     * A value of 1 selects the single-step text in drawStepText. In drawTensNoStepsSecond, values
     * up to 2 select the plain tens text and larger values select the text with a sign.
     */
    private int stepCount;

    /**
     * Alphas are kept as doubles so that the fractional per-tick increments (15.3 or 7.65) add up
     * exactly; they are cast to int only when a paint is set.
     */
    private double stepAlpha;

    private double beadAlpha;

    /**
     * Rises from 0 to at most 127.5 during the background stage. customDraw bakes it into the
     * cached bitmap, which is why that stage clears isNeedReCanvasBitmap on every tick.
     */
    private double backgroundAlpha;

    private String stepsFirstString = null;

    private String stepsSecondString = null;

    /**
     * When this is null, drawStepsSecond lays out only the second string. When it is set, a third
     * arrow and string are drawn and the point it returns moves lower.
     */
    private String stepsThreeString = null;

    private double progressResultAlpha;

    /**
     * The finish-stage alphas start at 0 and nothing shown here resets the last three, so a second
     * finish sequence begins with those elements already at full alpha.
     */
    private double finishBackgroundAlpha = 0;

    private double finishFirstArrowAlpha = 0;

    private double finishFinalAlpha = 0;

    private double finishSetResultAlpha = 0;

    private double stepsFirstAlpha;

    private double stepsSecondAlpha;

    private double stepsThreeAlpha;

    private double tensNoStepsFirstAlpha = 0;

    private double tensNoStepsSecondAlpha = 0;

    /**
     * The current stage number. The public setters and the timer thread write it; onDraw,
     * customDraw and isClassEleven read it on the UI thread to choose what to draw.
     */
    private int currentMode = 1;

    /**
     * Offscreen canvas over myBitmap, created in onSizeChanged. customDraw paints the dimmed or
     * finish background into it, and onDraw copies it to the screen each frame.
     */
    private Canvas myCanvas;

    private Bitmap myBitmap;

    private Paint bitmapPaint;

    private Paint finishBackgroundPaint;

    private Paint finishFinalPaint;

    private TextPaint finishFinalTextPaint;

    /**
     * This dimension field and the ones like it are read from AbacusMathGameApplication.context
     * while each instance is being constructed, before init runs, so that context must already be
     * set when the view is created or inflated.
     */
    private int finishFinalTextSize = GetResourceUtil.getDimenPx(AbacusMathGameApplication
                                                                         .context, R.dimen.class_example_view_finish_final_text_size);
    private Paint finishSetResultPaint;

    private int finishSetResultTextSize = GetResourceUtil.getDimenPx(AbacusMathGameApplication
                                                                             .context, R.dimen.class_example_view_finish_set_result_text_size);
    private TextPaint beadsTextPaint;

    private Paint beadsPaint;

    private Paint progressResultPaint;

    private TextPaint progressTextResultPaint;

    private int tensNoStepsFirstTextSize = GetResourceUtil.getDimenPx(AbacusMathGameApplication
                                                                              .context, R.dimen.class_example_view_no_step_tens_first_text_size);

    private TextPaint tensNostepsFirstTextPaint;

    private TextPaint tensNostepsSecondTextPaint;

    private int tensNoStepSecondTextRightOffset = GetResourceUtil.getDimenPx(AbacusMathGameApplication
                                                                                     .context, R.dimen.class_example_view_tens_no_step_second_text_right_offset);

    private int tensNoStepSecondTextTopOffset = GetResourceUtil.getDimenPx(AbacusMathGameApplication
                                                                                   .context, R.dimen.class_example_view_tens_no_step_second_text_top_offset);

    private int tensNoStepSecondTextLeftOffset = GetResourceUtil.getDimenPx(AbacusMathGameApplication
                                                                                    .context, R.dimen.class_example_view_tens_no_step_second_text_left_offset);

    private Paint clearPaint;

    private Paint animationPaint;

    private TextPaint stepsFirstTextPaint;

    private TextPaint stepsSecondTextPaint;

    private int tensNoStepFirstLineTopOffset = GetResourceUtil.getDimenPx(AbacusMathGameApplication
                                                                                  .context, R.dimen.class_example_view_tens_no_step_first_line_top_offset);

    private int tensNoStepFirstLineBottomOffset = GetResourceUtil.getDimenPx(AbacusMathGameApplication
                                                                                     .context, R.dimen.class_example_view_tens_no_step_first_line_bottom_offset);

    private int tensNoStepFirstLineLeftOffset = GetResourceUtil.getDimenPx(AbacusMathGameApplication
                                                                                   .context, R.dimen.class_example_view_tens_no_step_first_line_left_offset);

    private int tensNoStepFirstLineRightOffset = GetResourceUtil.getDimenPx(AbacusMathGameApplication
                                                                                    .context, R.dimen.class_example_view_tens_no_step_first_line_right_offset);

    private int tensNoStepFirstArrowTopOffset = GetResourceUtil.getDimenPx(AbacusMathGameApplication
                                                                                   .context, R.dimen.class_example_view_tens_no_step_first_arrow_top_offset);

    private int tensNoStepFirstLineRightAbsValueOffset = GetResourceUtil.getDimenPx(AbacusMathGameApplication
                                                                                            .context, R.dimen.class_example_view_tens_no_step_first_line_right_offset_abs_value);

    private int tensNoStepFirstArrowTopAbsValueOffset = GetResourceUtil.getDimenPx(AbacusMathGameApplication
                                                                                           .context, R.dimen.class_example_view_tens_no_step_first_arrow_top_offset_abs_value);

    private int tensNoStepFirstArrowLeftOffset = GetResourceUtil.getDimenPx(AbacusMathGameApplication
                                                                                    .context, R.dimen.class_example_view_tens_no_step_first_arrow_left_offset);

    private int tensNoStepFirstTextTopOffset = GetResourceUtil.getDimenPx(AbacusMathGameApplication
                                                                                  .context, R.dimen.class_example_view_tens_no_step_first_text_top_offset);

    private int tensNoStepFirstTextLeftOffset = GetResourceUtil.getDimenPx(AbacusMathGameApplication
                                                                                   .context, R.dimen.class_example_view_tens_no_step_first_text_left_offset);

    private int finishSetResultTextYOffset = GetResourceUtil.getDimenPx(AbacusMathGameApplication
                                                                                .context, R.dimen.class_example_view_finish_set_result_text_y_offset);

    private int finishSetResultTextLeftOffset = GetResourceUtil.getDimenPx(AbacusMathGameApplication
                                                                                   .context, R.dimen.class_example_view_finish_set_result_text_left_offset);

    private int finishSetResultTextTopOffset = GetResourceUtil.getDimenPx(AbacusMathGameApplication
                                                                                  .context, R.dimen.class_example_view_finish_set_result_text_top_offset);

    private int finishFirstArrowTopOffset = GetResourceUtil.getDimenPx(AbacusMathGameApplication
                                                                               .context, R.dimen.class_example_view_finish_set_result_arrow_top_offset);

    private int stepFirstTextLeft = GetResourceUtil.getDimenPx(AbacusMathGameApplication
                                                                       .context, R.dimen.class_example_view_step_first_text_left);

    /**
     * Class-eleven sequence: 60 fades the background, 61 the step text, 62 the first steps block,
     * 63 the second block, 64 the third arrow, and 65 loops the moving arrows. Modes 61 and 63 can
     * hold early through isEnd.
     */
    public static final int CLASS_ELEVEN_SHOW_STEPS_START = 60;

    public static final int CLASS_ELEVEN_SHOW_STEPS_FIRST = 61;

    public static final int CLASS_ELEVEN_SHOW_STEPS_SECOND = 62;

    public static final int CLASS_ELEVEN_SHOW_STEPS_THREE = 63;

    public static final int CLASS_ELEVEN_SHOW_STEPS_FOUR = 64;

    public static final int CLASS_ELEVEN_SHOW_STEPS_END = 65;

    /**
     * Sets the threshold that drawStepsSecond uses in class-eleven layouts to pick an arrow
     * offset: 100 when true, 10 when false.
     */
    private boolean hasHundlerd = false;

    private int stepSecondTextLeftOffset = GetResourceUtil.getDimenPx(AbacusMathGameApplication
                                                                              .context, R.dimen.class_example_view_step_second_text_left_offset_handled);

    private int stepSecondTextLeftValueOffset = GetResourceUtil.getDimenPx(AbacusMathGameApplication
                                                                                   .context, R.dimen.class_example_view_step_second_text_left_offset_handled_value);

    private int stepSecondTextRight = GetResourceUtil.getDimenPx(AbacusMathGameApplication
                                                                         .context, R.dimen.class_example_view_step_second_text_right);

    private int stepSecondTextWidthCheck = GetResourceUtil.getDimenPx(AbacusMathGameApplication
                                                                              .context, R.dimen.class_example_view_step_second_text_width_check);

    private int stepSecondTextWidth = GetResourceUtil.getDimenPx(AbacusMathGameApplication
                                                                         .context, R.dimen.class_example_view_step_second_text_width);

    private int stepSecondTextTop = GetResourceUtil.getDimenPx(AbacusMathGameApplication
                                                                       .context, R.dimen.class_example_view_step_second_text_top);

    private int stepThreeTextRight = GetResourceUtil.getDimenPx(AbacusMathGameApplication
                                                                       .context, R.dimen.class_example_view_step_second_step_three_string_text_right);

    private int stepTwoArrowBitmapX = GetResourceUtil.getDimenPx(AbacusMathGameApplication
                                                                         .context, R.dimen.class_example_view_step_second_two_arrowbitmap_x);

    private int stepThreeArrowLeftOffset = GetResourceUtil.getDimenPx(AbacusMathGameApplication
                                                                              .context, R.dimen.class_example_view_step_three_arrow_left_offset);

    /**
     * Tens-without-steps sequence: 40 background, 41 column bar and label, 42 step sentence, 43
     * bead text and down arrow, and 44 loops the moving arrows.
     */
    public static final int TENS_NO_STEPS_START = 40;

    public static final int TENS_NO_STEPS_FIRST = 41;

    public static final int TENS_NO_STEPS_SECOND = 42;

    public static final int TENS_NO_STEPS_THREE = 43;

    public static final int TENS_NO_STEPS_END = 44;

    /**
     * Tens-with-steps sequence: 50 background, 51 column bar, 52 step sentence (can hold through
     * isEnd), 53 to 55 the three steps blocks, and 56 loops the arrows.
     */
    public static final int TENS_STEPS_START = 50;

    public static final int TENS_STEPS_FIRST = 51;

    public static final int TENS_STEPS_SECOND = 52;

    public static final int TENS_STEPS_THREE = 53;

    public static final int TENS_STEPS_FOUR = 54;

    public static final int TENS_STEPS_FIVE = 55;

    public static final int TENS_STEPS_END = 56;

    /**
     * Same stages as the tens-with-steps run shifted to 70 to 76. isClassEleven also counts these
     * modes, which switches drawStepsSecond to the class-eleven arrow and offsets.
     */
    public static final int TENS_MANY_STEPS_START = 70;

    public static final int TENS_MANY_STEPS_FIRST = 71;

    public static final int TENS_MANY_STEPS_SECOND = 72;

    public static final int TENS_MANY_STEPS_THREE = 73;

    public static final int TENS_MANY_STEPS_FOUR = 74;

    public static final int TENS_MANY_STEPS_FIVE = 75;

    public static final int TENS_MANY_STEPS_END = 76;

    private Bitmap tensColumnBitmap;

    private Bitmap onesColumnBitmap;

    /**
     * Basic sequence: 1 fades the background, 2 the step text, 3 the bead text and arrow, and 4
     * loops the moving arrows. The default end mode is ANIMATION, so by default the basic sequence
     * runs all the way to the loop.
     */
    public static final int BACKGROUND = 1;

    public static final int STEP = 2;

    public static final int ARROW = 3;

    public static final int ANIMATION = 4;

    private Bitmap stepsFirstArrowBitmap;

    private Bitmap stepsTwoArrowBitmap;

    private Bitmap stepsArrowBitmap;

    /**
     * No +1 step from another run lands on 30, so this run is entered by passing the mode to
     * setCurrentMode or to a setter that takes a mode. It then advances 30, 31, 32, 33, and 33
     * loops the arrows.
     */
    public static final int SHOW_STEPS_FIRST = 30;

    public static final int SHOW_STEPS_SECOND = 31;

    public static final int SHOW_STEPS_THREE = 32;

    public static final int SHOW_STEPS_END = 33;

    private Bitmap downAnimationArrowBitmap;

    /**
     * A false value makes the next onDraw repaint myBitmap through customDraw. The cached image
     * otherwise stays as painted, even across mode changes, until some path clears this flag
     * again.
     */
    private boolean isNeedReCanvasBitmap = false;

    private Bitmap abacusBackgroundBitmap;

    /**
     * Entry 0 drives the texts, bars and single arrows. Every entry gets an oval hole and a moving
     * arrow. The list is held by reference, so the caller, the timer thread and
     * removeActionAnimation all work on the same list.
     */
    private List<ValueResourceModel> valueResourceModelList;

    /**
     * Shared by drawAnimation, drawFinishFinalResult and customDraw, all of which run inside
     * onDraw. Each of them resets it before building its own transform.
     */
    private Matrix lzMatrix = new Matrix();

    /**
     * Because it is static, RADIS is read once at class initialization, so the application context
     * must exist before the class is first used. It is the radius of the hole cleared around
     * (stepX, stepY) and also offsets several arrows and texts from that point.
     */
    public static final int RADIS = GetResourceUtil.getDimenPx(AbacusMathGameApplication
                                                                       .context, R.dimen.class_example_animation_view_radios);

    /**
     * Tick counter for the looping stage. It runs from 1 to 30 and is then reset to 0, and it
     * drives the fade-in, hold and fade-out of animationPaint.
     */
    private double currentAnimationProgress = 0;

    private TimerTask animationTimerTask;

    private Timer animationTimer;

    /**
     * Set once finishSetResultAlpha reaches its maximum. From then on the FINISH_SET_RESULT tick
     * does nothing, so onFinishAnimationComplete fires a single time.
     */
    private boolean isFinish = false;

    private int arrowXOffset = GetResourceUtil.getDimenPx(AbacusMathGameApplication
                                                                  .context, R.dimen.class_example_view_arrow_x_offset);

    private Bitmap downArrowBitmap;

    private Bitmap finishFirstArrowBitmap;

    private Bitmap finishSecondArrowBitmap;

    private Bitmap finishScaleBitmap;

    /**
     * Mode at which isEnd makes a stage stop advancing. A value of 0 or below means no stage ever
     * holds.
     */
    private int currnetEndMode = ANIMATION;

    /**
     * When false, each fade stage that checks it jumps to full alpha on its first tick and moves
     * on, so a whole sequence reaches its loop in one tick per stage. The progress and finish
     * stages ignore it.
     */
    private boolean needAnimation = false;

    private CallBackListener callBackListener;

    /**
     * Baseline for drawing the finish value text. drawFinishSetResult adds
     * finishSetResultTextYOffset to the y.
     */
    private int resultX;

    private int resultY;

    /**
     * Signed step amount shown in the step sentences. currentStepValue goes with it into
     * ClassUtils.getExampleStepMessage for the bead text.
     */
    private int realStepValue;

    private String progressString;

    /**
     * Centre of the circular hole in the dimmed layer. Most step texts, bars and the down arrow
     * are placed relative to this point.
     */
    private int stepX;

    private int stepY;

    private int currentStepValue;

    /**
     * Static, like RADIS. It is how far the moving arrow travels past the value area's top or
     * bottom edge before it wraps back.
     */
    private static final int ANIMATION_ARROW_OFFET_Y = GetResourceUtil.getDimenPx(AbacusMathGameApplication
                                                                                           .context, R.dimen.class_example_view_animation_arrow_offset_y);

    private Paint stepPaint;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returning false without calling super stops this view from dispatching key events to its
        // own handlers and tells the parent the event was not consumed.
        return false;
    }

    public ClassOneExampleAnimationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The paints and bitmaps are set up only after super returns. The dimension fields have
        // already been filled in by their initializers at this point.
        init();
    }

    /**
     * Sets the three strings with all three block alphas at 0, so each block fades in from
     * invisible when its stage runs.
     */
    public void setStepsStrings(String stepsFirstString, String stepsSecondString, String stepsThreeString) {
        setStepsStrings(stepsFirstString, stepsSecondString, stepsThreeString, 0, 0, 0);
    }

    /**
     * Only stores the values; it neither invalidates nor touches the timer, so the change shows on
     * the next frame. The int alphas become the starting points of the matching fades.
     */
    public void setStepsStrings(String stepsFirstString, String stepsSecondString, String stepsThreeString, int stepsFirstAlpha, int stepsSecondAlpha, int stepsThreeAlpha) {
        this.stepsFirstString = stepsFirstString;
        this.stepsSecondString = stepsSecondString;
        this.stepsThreeString = stepsThreeString;
        this.stepsFirstAlpha = stepsFirstAlpha;
        this.stepsSecondAlpha = stepsSecondAlpha;
        this.stepsThreeAlpha = stepsThreeAlpha;
    }

    /**
     * Creates all paints with white text in the application's title typeface and decodes the fixed
     * arrow and background bitmaps once. downArrowBitmap is later replaced by reCreateArrowBitmap
     * for each new step.
     */
    private void init() {
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        finishBackgroundPaint = new Paint();
        finishBackgroundPaint.setAntiAlias(true);
        finishFirstPaint = new Paint();
        finishFirstPaint.setAntiAlias(true);
        finishFinalPaint = new Paint();
        finishFinalPaint.setTypeface(AbacusMathGameApplication.focusTitleFormat);
        finishFinalPaint.setTextSize(finishFinalTextSize);
        finishFinalPaint.setColor(Color.WHITE);
        finishFinalPaint.setAntiAlias(true);
        finishFinalTextPaint = new TextPaint();
        finishFinalTextPaint.setTypeface(AbacusMathGameApplication.focusTitleFormat);
        finishFinalTextPaint.setTextSize(finishFinalTextSize);
        finishFinalTextPaint.setColor(Color.WHITE);
        finishFinalTextPaint.setAntiAlias(true);
        finishSetResultPaint = new Paint();
        finishSetResultPaint.setTypeface(AbacusMathGameApplication.focusTitleFormat);
        finishSetResultPaint.setTextSize(finishSetResultTextSize);
        finishSetResultPaint.setColor(Color.WHITE);
        finishSetResultPaint.setAntiAlias(true);
        tensNostepsFirstTextPaint = new TextPaint();
        tensNostepsFirstTextPaint.setTypeface(AbacusMathGameApplication.focusTitleFormat);
        tensNostepsFirstTextPaint.setTextSize(tensNoStepsFirstTextSize);
        tensNostepsFirstTextPaint.setColor(Color.WHITE);
        tensNostepsFirstTextPaint.setAntiAlias(true);
        tensNostepsSecondTextPaint = new TextPaint();
        tensNostepsSecondTextPaint.setTypeface(AbacusMathGameApplication.focusTitleFormat);
        tensNostepsSecondTextPaint.setTextSize(tensNoStepsFirstTextSize);
        tensNostepsSecondTextPaint.setColor(Color.WHITE);
        tensNostepsSecondTextPaint.setAntiAlias(true);
        clearPaint = new Paint();
        clearPaint.setAntiAlias(true);
        // The CLEAR transfer mode erases what lies underneath, so drawing a circle or oval with
        // this paint on myBitmap punches a fully transparent hole in the dimmed layer.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        stepPaint = new Paint();
        stepPaint.setTypeface(AbacusMathGameApplication.focusTitleFormat);
        stepPaint.setTextSize(tensNoStepsFirstTextSize);
        stepPaint.setColor(Color.WHITE);
        stepPaint.setAntiAlias(true);
        stepsFirstTextPaint = new TextPaint();
        stepsFirstTextPaint.setTypeface(AbacusMathGameApplication.focusTitleFormat);
        stepsFirstTextPaint.setTextSize(tensNoStepsFirstTextSize);
        stepsFirstTextPaint.setColor(Color.WHITE);
        stepsFirstTextPaint.setAntiAlias(true);
        stepsSecondTextPaint = new TextPaint();
        stepsSecondTextPaint.setTypeface(AbacusMathGameApplication.focusTitleFormat);
        stepsSecondTextPaint.setTextSize(tensNoStepsFirstTextSize);
        stepsSecondTextPaint.setColor(Color.WHITE);
        stepsSecondTextPaint.setAntiAlias(true);
        stepsThreePaint = new Paint();
        stepsThreePaint.setAntiAlias(true);
        beadsPaint = new Paint();
        beadsPaint.setTypeface(AbacusMathGameApplication.focusTitleFormat);
        beadsPaint.setTextSize(finishSetResultTextSize);
        beadsPaint.setColor(Color.WHITE);
        beadsPaint.setAntiAlias(true);
        beadsTextPaint = new TextPaint();
        beadsTextPaint.setTypeface(AbacusMathGameApplication.focusTitleFormat);
        beadsTextPaint.setTextSize(finishSetResultTextSize);
        beadsTextPaint.setColor(Color.WHITE);
        beadsTextPaint.setAntiAlias(true);
        progressResultPaint = new Paint();
        progressResultPaint.setTypeface(AbacusMathGameApplication.focusTitleFormat);
        progressResultPaint.setTextSize(finishSetResultTextSize);
        progressResultPaint.setColor(Color.WHITE);
        progressResultPaint.setAntiAlias(true);
        progressTextResultPaint = new TextPaint();
        progressTextResultPaint.setTypeface(AbacusMathGameApplication.focusTitleFormat);
        progressTextResultPaint.setTextSize(finishSetResultTextSize);
        progressTextResultPaint.setColor(Color.WHITE);
        progressTextResultPaint.setAntiAlias(true);
        animationPaint = new Paint();
        animationPaint.setAntiAlias(true);
        // decodeResource returns full-size bitmaps. recyclerResources releases them, after which
        // drawing methods that still use them must not run.
        classElevenArrow = BitmapFactory.decodeResource(getResources(), R.drawable.ic_classeleven_arrow);
        downArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_class_example_down_arrow);
        stepsFirstArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_class_example_steps_first_arrow);
        stepsTwoArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_class_example_steps_two_arrow);
        stepsArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_class_example_steps_arrow);
        downAnimationArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_class_example_down_animation_arrow);
        abacusBackgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_abacus_animation_bg);
        finishFirstArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_class_example_finish_first_arrow);
        finishSecondArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_class_example_finish_second_arrow);
        tensColumnBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_class_tens_colum_arrow);
        onesColumnBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_class_ones_colum_arrow);
    }

    public ClassOneExampleAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClassOneExampleAnimationView(Context context) {
        super(context);
        init();
    }

    /**
     * Last size reported by onSizeChanged. customDraw uses it to bottom-align and stretch the
     * finish background.
     */
    private int mWidth;

    private int mHeight;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
        // A fresh ARGB_8888 bitmap is made on every size change. It needs an alpha channel so the
        // CLEAR holes show the content underneath. Clearing the flag forces the next frame to
        // repaint it at the new size.
        myBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        myCanvas = new Canvas(myBitmap);
        isNeedReCanvasBitmap = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The background is painted first and copied to the screen first, so every overlay drawn
        // below appears on top of the dimmed layer and its holes.
        customDraw(myCanvas);
        canvas.drawBitmap(myBitmap, 0, 0, bitmapPaint);
        switch (currentMode) {
            case BACKGROUND:
                break;
            case TENS_NO_STEPS_FIRST:
                drawTensNoStepsFirst(canvas);
                break;
            case TENS_NO_STEPS_SECOND:
                drawTensNoStepsFirst(canvas);
                drawTensNoStepsSecond(canvas);
                break;
            case TENS_NO_STEPS_THREE:
                drawTensNoStepsFirst(canvas);
                drawTensNoStepsSecond(canvas);
                drawArrow(canvas);
                break;
            case TENS_NO_STEPS_END:
                drawTensNoStepsFirst(canvas);
                drawTensNoStepsSecond(canvas);
                drawArrow(canvas);
                drawAnimation(canvas);
                break;
            case TENS_STEPS_FIRST:
                drawTensNoStepsFirst(canvas);
                break;
            case TENS_STEPS_SECOND:
                drawTensNoStepsFirst(canvas);
                drawTensNoStepsSecond(canvas);
                break;
            case TENS_STEPS_THREE:
                drawTensNoStepsFirst(canvas);
                drawTensNoStepsSecond(canvas);
                drawStepsFirst(canvas);
                break;
            case TENS_STEPS_FOUR:
                drawTensNoStepsFirst(canvas);
                drawTensNoStepsSecond(canvas);
                // Java evaluates the argument first, so drawStepsFirst draws before
                // drawStepsSecond. It returns the point where its text ends, which places the next
                // block. The three-level calls chain the same way.
                drawStepsSecond(canvas, drawStepsFirst(canvas));
                break;
            case TENS_STEPS_FIVE:
                drawTensNoStepsFirst(canvas);
                drawTensNoStepsSecond(canvas);
                drawStepsThree(canvas, drawStepsSecond(canvas, drawStepsFirst(canvas)));
                break;
            case TENS_STEPS_END:
                drawTensNoStepsFirst(canvas);
                drawTensNoStepsSecond(canvas);
                drawStepsThree(canvas, drawStepsSecond(canvas, drawStepsFirst(canvas)));
                drawAnimation(canvas);
                break;
            case TENS_MANY_STEPS_FIRST:
                drawTensNoStepsFirst(canvas);
                break;
            case TENS_MANY_STEPS_SECOND:
                drawTensNoStepsFirst(canvas);
                drawTensNoStepsSecond(canvas);
                break;
            case TENS_MANY_STEPS_THREE:
                drawTensNoStepsFirst(canvas);
                drawTensNoStepsSecond(canvas);
                drawStepsFirst(canvas);
                break;
            case TENS_MANY_STEPS_FOUR:
                drawTensNoStepsFirst(canvas);
                drawTensNoStepsSecond(canvas);
                drawStepsSecond(canvas, drawStepsFirst(canvas));
                break;
            case TENS_MANY_STEPS_FIVE:
                drawTensNoStepsFirst(canvas);
                drawTensNoStepsSecond(canvas);
                drawStepsThree(canvas, drawStepsSecond(canvas, drawStepsFirst(canvas)));
                break;
            case TENS_MANY_STEPS_END:
                drawTensNoStepsFirst(canvas);
                drawTensNoStepsSecond(canvas);
                drawStepsThree(canvas, drawStepsSecond(canvas, drawStepsFirst(canvas)));
                drawAnimation(canvas);
                break;
            case CLASS_ELEVEN_SHOW_STEPS_FIRST:
                drawStepText(canvas);
                break;
            case CLASS_ELEVEN_SHOW_STEPS_SECOND:
                drawStepText(canvas);
                drawStepsFirst(canvas);
                break;
            case CLASS_ELEVEN_SHOW_STEPS_THREE:
                drawStepText(canvas);
                drawStepsSecond(canvas, drawStepsFirst(canvas));
                break;
            case CLASS_ELEVEN_SHOW_STEPS_FOUR:
                drawStepText(canvas);
                drawStepsThree(canvas, drawStepsSecond(canvas, drawStepsFirst(canvas)));
                break;
            case CLASS_ELEVEN_SHOW_STEPS_END:
                drawStepText(canvas);
                drawStepsThree(canvas, drawStepsSecond(canvas, drawStepsFirst(canvas)));
                drawAnimation(canvas);
                break;
            case STEP:
                drawStepText(canvas);
                break;
            case ARROW:
                drawStepText(canvas);
                drawArrow(canvas);
                break;
            case SHOW_STEPS_FIRST:
                drawStepText(canvas);
                drawStepsFirst(canvas);
                break;
            case SHOW_STEPS_SECOND:
                drawStepText(canvas);
                drawStepsSecond(canvas, drawStepsFirst(canvas));
                break;
            case SHOW_STEPS_THREE:
                drawStepText(canvas);
                drawStepsThree(canvas, drawStepsSecond(canvas, drawStepsFirst(canvas)));
                break;
            case ANIMATION:
                drawStepText(canvas);
                drawArrow(canvas);
                drawAnimation(canvas);
                break;
            case SHOW_STEPS_END:
                drawStepText(canvas);
                drawStepsThree(canvas, drawStepsSecond(canvas, drawStepsFirst(canvas)));
                drawAnimation(canvas);
                break;
            // The progress mode draws only the bead-count text and the down arrow. Its background
            // comes from customDraw's dimmed branch.
            case PROGRESS_RESULT:
                drawProgressResultArrow(canvas);
                break;
            case FINISH_BACKGROUND:
                break;
            case FINISH_FIRST_ARROW:
                drawFinishFirstArrow(canvas);
                break;
            case FINISH_FINAL_RESULT:
                drawFinishFinalResult(canvas, drawFinishFirstArrow(canvas));
                break;
            case FINISH_SET_RESULT:
                // Each finish element is positioned from the [x, y] pair returned by the one drawn
                // before it: arrow, then scaled oval with texts, then the second arrow and the
                // value.
                drawFinishSetResult(canvas, drawFinishFinalResult(canvas, drawFinishFirstArrow(canvas)));
                break;
            default:
                break;
        }
    }

    /**
     * Draws the step sentence above and to the right of the step point. It names the column (ten
     * or one) of entry 0 and the signed step value.
     */
    private void drawTensNoStepsSecond(Canvas canvas) {
        ValueResourceModel firstValueResourceModel = null;
        if (this.valueResourceModelList != null && this.valueResourceModelList.size() > 0) {
            firstValueResourceModel = this.valueResourceModelList.get(0);
        }
        if (firstValueResourceModel != null) {
            tensNostepsSecondTextPaint.setAlpha((int) tensNoStepsSecondAlpha);
            int absValue = Math.abs(firstValueResourceModel.value);
            String weishuText = null;
            // Picks the column word from the size of entry 0: 10 and above gives number_ten, 1 to
            // 9 gives number_one, and 0 leaves it null.
            if (absValue > 9) {
                weishuText = GetResourceUtil.getString(R.string.number_ten);

            } else if (absValue > 0) {
                weishuText = GetResourceUtil.getString(R.string.number_one);
            }
            String text;
            // Example: stepCount 2 and realStepValue 30 give the plain template with (2, 30, ten
            // word). stepCount 3 with entry value -5 gives the action template with (3, "-",
            // realStepValue, one word). A value of 0 also gets "-".
            if (stepCount <= 2) {
                text = String.format(GetResourceUtil.getString(R.string.class_tens_step_text),
                                     stepCount, realStepValue, weishuText);
            } else {
                text = String.format(GetResourceUtil.getString(R.string.class_tens_step_action_text),
                                     stepCount, (firstValueResourceModel.value > 0) ? "+" : "-", realStepValue, weishuText);
            }
            // The text box spans from stepX plus the left offset to stepX plus the right offset,
            // with its top above stepY by the top offset.
            int textRight = stepX + tensNoStepSecondTextRightOffset;
            int textTop = stepY - tensNoStepSecondTextTopOffset;
            ClassUtils.drawText(canvas, text, tensNostepsSecondTextPaint, stepX + tensNoStepSecondTextLeftOffset, textRight, textTop);
        }
    }

    /**
     * Draws a filled bar under the active column, plus that column's arrow bitmap and label.
     * Whether the tens or the ones column is marked depends on the magnitude of entry 0.
     */
    private void drawTensNoStepsFirst(Canvas canvas) {
        ValueResourceModel firstValueResourceModel = null;
        if (this.valueResourceModelList != null && this.valueResourceModelList.size() > 0) {
            firstValueResourceModel = this.valueResourceModelList.get(0);
        }
        if (firstValueResourceModel == null) {
            return;
        }
        tensNostepsFirstTextPaint.setAlpha((int) tensNoStepsFirstAlpha);

        String text = null;
        int absValue = Math.abs(firstValueResourceModel.value);
        int arrowTop = 0;
        int arrowLeft = 0;
        int lineLeft = 0;
        int lineRight = 0;
        int lineTop = stepY + tensNoStepFirstLineTopOffset;
        int lineBottom = stepY + tensNoStepFirstLineBottomOffset;
        Bitmap columnBitmap = null;
        // Values of 10 or more mark the tens column: the bar and the arrow sit to the left of
        // stepX, and the arrow is lifted by its own height so its bottom is near stepY.
        if (absValue > 9) {
            lineLeft = stepX - tensNoStepFirstLineLeftOffset;
            lineRight = stepX - tensNoStepFirstLineRightOffset;
            text = GetResourceUtil.getString(R.string.class_tens_column);
            columnBitmap = tensColumnBitmap;
            arrowTop = stepY - tensColumnBitmap.getHeight() + tensNoStepFirstArrowTopOffset;
            arrowLeft = stepX - RADIS - tensColumnBitmap.getWidth() + tensNoStepFirstLineRightOffset;
        } else if (absValue > 0) {
            lineLeft = stepX + tensNoStepFirstLineRightOffset;
            lineRight = stepX + tensNoStepFirstLineRightOffset + tensNoStepFirstLineRightAbsValueOffset;
            text = GetResourceUtil.getString(R.string.class_ones_column);
            columnBitmap = onesColumnBitmap;
            arrowTop = stepY - onesColumnBitmap.getHeight() - tensNoStepFirstArrowTopAbsValueOffset;
            arrowLeft = stepX + tensNoStepFirstArrowLeftOffset;
        }

        // Yellow bar marking the active column
        RectF rectF = new RectF(lineLeft, lineTop, lineRight, lineBottom);
        Paint rectFPaint = new Paint();
        rectFPaint.setAntiAlias(true);
        rectFPaint.setColor(Color.rgb(255, 227, 39));
        canvas.drawRect(rectF, rectFPaint);
        // The column bitmap is drawn with the label's paint, so it fades in together with the text
        // through tensNoStepsFirstAlpha.
        canvas.drawBitmap(columnBitmap, arrowLeft, arrowTop, tensNostepsFirstTextPaint);
        int textRight = arrowLeft + tensNoStepSecondTextRightOffset;
        // Places the label above the arrow bitmap by one text height plus an extra offset.
        int textTop = (int) (arrowTop - tensNostepsFirstTextPaint.getTextSize() - tensNoStepFirstTextTopOffset);
        ClassUtils.drawText(canvas, text, tensNostepsFirstTextPaint, arrowLeft - tensNoStepFirstTextLeftOffset, textRight, textTop);
    }

    /**
     * Draws one moving arrow per value entry at its current animationArrowX/Y. The fade comes from
     * animationPaint's alpha, which the timer's loop sets.
     */
    private void drawAnimation(Canvas canvas) {
        if (this.valueResourceModelList != null) {
            for (ValueResourceModel valueResourceModel : valueResourceModelList) {
                lzMatrix.reset();
                // The arrow image is used as is for entries where ClassUtils.isGoUpAnimation is
                // true. Otherwise it is turned 180 degrees about its own centre.
                if (!ClassUtils.isGoUpAnimation(valueResourceModel.value)) {
                    lzMatrix.postRotate(180, downAnimationArrowBitmap.getWidth() / 2.0f, downAnimationArrowBitmap.getHeight() / 2.0f);
                }
                // The translation is applied after the rotation, so the bitmap turns in place
                // before it moves to the entry's x and y. In the other order it would rotate about
                // a point in view coordinates.
                lzMatrix.postTranslate(valueResourceModel.animationArrowX, valueResourceModel.animationArrowY);
                canvas.drawBitmap(downAnimationArrowBitmap, lzMatrix, animationPaint);
            }
        }
    }

    /**
     * Draws the second finish arrow to the right of the scaled result picture and writes entry 0's
     * value at (resultX, resultY plus offset). Its input is the [left, top] pair from
     * drawFinishFinalResult.
     */
    private void drawFinishSetResult(Canvas canvas, int[] finalPicXY) {
        ValueResourceModel firstValueResourceModel = null;
        if (this.valueResourceModelList != null && this.valueResourceModelList.size() > 0) {
            firstValueResourceModel = this.valueResourceModelList.get(0);
        }
        if (firstValueResourceModel != null) {
            int finalPicLeft = finalPicXY[0];
            int finalPicTop = finalPicXY[1];
            finishSetResultPaint.setAlpha((int) finishSetResultAlpha);
            float picWidth = finishScaleBitmap.getWidth() * 1.5f;
            float picHeight = finishScaleBitmap.getHeight() * 1.5f;

            float finalPicRight = (finalPicLeft + picWidth);
            float finalPicBottom = (finalPicTop + picHeight);

            int textHeight = (int) finishFinalPaint.getTextSize();
            // Works out to the vertical middle of the 1.5x picture. With top 400 and picture
            // height 90: 400 + (45 - h) + h = 445, whatever the text height h.
            float textTop = finalPicTop + (((finalPicBottom - finalPicTop) / 2) - textHeight) + textHeight;
            float textLeft = finalPicRight + finishSetResultTextLeftOffset;
            // The arrow's right edge is placed near the text x, and its bottom is lifted above the
            // middle line by finishSetResultTextTopOffset.
            canvas.drawBitmap(finishSecondArrowBitmap, textLeft + tensNoStepSecondTextLeftOffset - finishSecondArrowBitmap.getWidth(), textTop - finishSetResultTextTopOffset - finishSecondArrowBitmap.getHeight(), finishSetResultPaint);
            // The value itself is drawn at the caller's result position, not next to the picture,
            // so the arrow points across from the picture to where the caller placed the answer.
            canvas.drawText(String.valueOf(firstValueResourceModel.value), resultX, resultY + finishSetResultTextYOffset, finishSetResultPaint);
        }
    }

    /**
     * Draws the captured oval scaled by 1.5, centred on the first arrow's left x and above its
     * top, with the final-answer label and "= value" beside it. It returns the picture's [left,
     * top] for drawFinishSetResult, or null when there is no input point or entry.
     */
    private int[] drawFinishFinalResult(Canvas canvas, int[] bottomArrowXY) {
        ValueResourceModel firstValueResourceModel = null;
        if (this.valueResourceModelList != null && this.valueResourceModelList.size() > 0) {
            firstValueResourceModel = this.valueResourceModelList.get(0);
        }
        int[] result = null;
        // A null from drawFinishFirstArrow passes through as null, so the final stage draws
        // nothing when there is no value entry.
        if (bottomArrowXY == null) {
            return result;
        }
        if (firstValueResourceModel == null) {
            return result;
        }
        float bottomArrowLeft = bottomArrowXY[0];
        float bottomArrowTop = bottomArrowXY[1];
        lzMatrix.reset();
        // Scaling comes before translation, so the bitmap grows about its own origin and the
        // translate then places its top-left corner at exactly (finalPicLeft, finalPicTop).
        lzMatrix.postScale(1.5f, 1.5f);
        float picWidth = finishScaleBitmap.getWidth() * 1.5f;
        float picHeight = finishScaleBitmap.getHeight() * 1.5f;

        // Example: an 80x60 capture becomes 120x90. With the arrow at left 300 and top 500, the
        // picture's left is 300 - 60 = 240 and its top is 500 - 90 - offset.
        float finalPicLeft = bottomArrowLeft - (picWidth / 2);
        float finalPicRight = (finalPicLeft + picWidth);
        float finalPicTop = bottomArrowTop - picHeight - tensNoStepFirstLineRightOffset;
        float finalPicBottom = (finalPicTop + picHeight);
        lzMatrix.postTranslate(finalPicLeft, finalPicTop);
        finishFinalPaint.setAlpha((int) finishFinalAlpha);
        finishFinalTextPaint.setAlpha((int) finishFinalAlpha);
        canvas.drawBitmap(finishScaleBitmap, lzMatrix, finishFinalPaint);
        String finalText = GetResourceUtil.getString(R.string.class_example_final_answer);
        int textHeight = (int) finishFinalPaint.getTextSize();
        // The y works out to finalPicTop plus half the picture height, so the label's baseline
        // sits on the picture's middle line.
        ClassUtils.drawText(canvas, finalText, finishFinalTextPaint, (int) finalPicLeft, (int) (((finalPicBottom - finalPicTop) / 2) - textHeight + finalPicTop + textHeight));
        String equalText = "= " + firstValueResourceModel.value;
        int finalEqualTextWidth = GetResourceUtil.getTextWidth(finishFinalTextPaint, equalText);
        // The "= value" text starts after the picture's right edge plus the offset plus its own
        // measured width. A longer value is therefore pushed further right.
        ClassUtils.drawText(canvas, equalText, finishFinalTextPaint, (int) (tensNoStepFirstLineRightOffset + finalPicRight + finalEqualTextWidth), (int) (((finalPicBottom - finalPicTop) / 2) - textHeight + finalPicTop + textHeight));
        result = new int[2];
        result[0] = (int) finalPicLeft;
        result[1] = (int) finalPicTop;

        return result;
    }

    /**
     * Draws the first finish arrow to the lower left of entry 0's area and returns its [left, top]
     * so the next stage can be placed above it. It returns null when there is no entry.
     */
    private int[] drawFinishFirstArrow(Canvas canvas) {
        ValueResourceModel firstValueResourceModel = null;
        if (this.valueResourceModelList != null && this.valueResourceModelList.size() > 0) {
            firstValueResourceModel = this.valueResourceModelList.get(0);
        }
        int[] result = null;
        if (firstValueResourceModel == null) {
            return result;
        }
        finishFirstPaint.setAlpha((int) finishFirstArrowAlpha);
        // The arrow's right edge sits left of the value's left edge by an offset. Its top is
        // derived from the value's bottom, so the arrow ends near that bottom.
        int arrowLeft = firstValueResourceModel.left - tensNoStepFirstTextTopOffset - finishFirstArrowBitmap.getWidth();
        int arrowTop = firstValueResourceModel.bottom + tensNoStepFirstLineRightOffset - finishFirstArrowBitmap.getHeight() + finishFirstArrowTopOffset;
        // Keep the arrow inside the view's bottom edge
        if (arrowTop + finishFirstArrowBitmap.getHeight() >= getHeight()) {
            // Example: view height 800, arrow 100 tall, computed top 750. Then 850 >= 800, so the
            // top becomes 800 - 100 - offset and the whole arrow stays on screen.
            arrowTop = getHeight() - finishFirstArrowBitmap.getHeight() - tensNoStepFirstLineRightOffset;
        }
        canvas.drawBitmap(finishFirstArrowBitmap, arrowLeft, arrowTop, finishFirstPaint);
        result = new int[2];
        result[0] = arrowLeft;
        result[1] = arrowTop;
        return result;
    }

    /**
     * Draws the first steps arrow to the left of the hole and the first steps string below it. It
     * returns [textLeft, textBottom] so the second block can follow underneath.
     */
    private int[] drawStepsFirst(Canvas canvas) {
        stepsFirstTextPaint.setAlpha((int) stepsFirstAlpha);
        // Puts the arrow's top just inside the top of the circle and its right edge just left of
        // the circle.
        int arrowTop = stepY - RADIS + tensNoStepFirstLineRightOffset;
        int arrowLeft = stepX - RADIS - stepsFirstArrowBitmap.getWidth() - tensNoStepFirstLineRightOffset;
        canvas.drawBitmap(stepsFirstArrowBitmap, arrowLeft, arrowTop, stepsFirstTextPaint);
        String text = stepsFirstString;
        int textLeft = stepFirstTextLeft;
        // The right edge is the fixed left position plus the measured text width, and this
        // overload of ClassUtils.drawText is given that right edge.
        int textRight = textLeft + GetResourceUtil.getTextWidth(stepsFirstTextPaint, text);
        int textTop = arrowTop + stepsFirstArrowBitmap.getHeight() + tensNoStepFirstTextTopOffset;
        ClassUtils.drawText(canvas, text, stepsFirstTextPaint, textRight, textTop);
        int textBottom = (int) (textTop + stepsFirstTextPaint.getTextSize());
        // The bottom is one text size below the text top, which gives drawStepsSecond the point
        // where this block ends.
        return new int[]{textLeft, textBottom};
    }

    /**
     * True for modes 60 to 65 and 70 to 76. The && groups are evaluated before the ||, so each
     * range check stays whole.
     */
    private boolean isClassEleven() {
        return currentMode >= CLASS_ELEVEN_SHOW_STEPS_START && currentMode <= CLASS_ELEVEN_SHOW_STEPS_END || currentMode >= TENS_MANY_STEPS_START && currentMode <= TENS_MANY_STEPS_END;
    }

    /**
     * Only read by drawStepsSecond in class-eleven modes, and only on the next frame. It does not
     * invalidate the view.
     */
    public void setHasHundlerd(boolean hasHundlerd) {
        this.hasHundlerd = hasHundlerd;
    }

    /**
     * Draws the second steps arrow and string below the first block and optionally a third arrow
     * and string. It returns the point where the next block should start, or null when the list
     * has no entry.
     */
    private int[] drawStepsSecond(Canvas canvas, int[] textPoint) {
        ValueResourceModel firstValueResourceModel = null;
        if (this.valueResourceModelList != null && this.valueResourceModelList.size() > 0) {
            firstValueResourceModel = this.valueResourceModelList.get(0);
        }
        int[] result = null;
        if (firstValueResourceModel == null) {
            return result;
        }
        stepsSecondTextPaint.setAlpha((int) stepsSecondAlpha);
        int textLeft = textPoint[0];
        int textBottom = textPoint[1];
        // The default layout puts the arrow just left of the first block's text start, directly at
        // that text's bottom.
        int arrowLeft = textLeft - tensNoStepFirstLineRightOffset;
        int arrowTop = textBottom;
        boolean isClassEleven = isClassEleven();
        if (isClassEleven) {
            if (hasHundlerd) {
                // Example: with hasHundlerd true, a value of -120 (120 >= 100) uses
                // stepSecondTextLeftOffset, while 45 uses stepSecondTextLeftValueOffset. With
                // hasHundlerd false, 45 (>= 10) takes the first offset and 7 the second.
                arrowLeft = Math.abs(firstValueResourceModel.value) >= 100 ? (textLeft + stepSecondTextLeftOffset) : (textLeft + stepSecondTextLeftValueOffset);
                arrowTop = textBottom - tensNoStepFirstLineRightOffset;
            } else {
                arrowLeft = Math.abs(firstValueResourceModel.value) >= 10 ? (textLeft + stepSecondTextLeftOffset) : (textLeft + stepSecondTextLeftValueOffset);
                arrowTop = textBottom - tensNoStepFirstLineRightOffset;
            }
        }
        // Class-eleven modes draw their own arrow image. The following text is still placed using
        // stepsTwoArrowBitmap's height in both cases.
        Bitmap bitmap = isClassEleven ? classElevenArrow : stepsTwoArrowBitmap;
        float bitmapX = arrowLeft;
        float bitmapY = arrowTop;
        canvas.drawBitmap(bitmap, bitmapX, bitmapY, stepsSecondTextPaint);
        int stepsY = arrowTop + stepsTwoArrowBitmap.getHeight() - tensNoStepFirstLineRightOffset;
        // Single-string layout: the text is right-aligned to stepSecondTextRight, or to
        // stepSecondTextWidth when it measures narrower than stepSecondTextWidthCheck.
        if (stepsThreeString == null) {
            int textWidth = GetResourceUtil.getTextWidth(stepsSecondTextPaint, stepsSecondString);
            int textRight = stepSecondTextRight;
            if (textWidth < stepSecondTextWidthCheck) {
                textRight = stepSecondTextWidth;
            }
            ClassUtils.drawText(canvas, stepsSecondString, stepsSecondTextPaint, textRight, stepsY);
        } else {
            // When a third string follows, the second one is drawn with the first block's paint,
            // so it takes stepsFirstAlpha instead of stepsSecondAlpha.
            ClassUtils.drawText(canvas, stepsSecondString, stepsFirstTextPaint, stepSecondTextTop, stepsY);
        }
        // The next block normally starts two text sizes below this text. With a third string it
        // starts two text sizes below that string, minus an offset.
        int resultTop = (int) (stepsY + (2 * stepsSecondTextPaint.getTextSize()));
        if (stepsThreeString != null) {
            int stepsThreeArrowTop = (int) (stepsY + stepsSecondTextPaint.getTextSize());
            // The third arrow uses a fixed x, not the second arrow's x, and sits one text size
            // below the second string.
            canvas.drawBitmap(stepsTwoArrowBitmap, stepTwoArrowBitmapX, stepsThreeArrowTop, stepsSecondTextPaint);
            int stepsThreeStrintTop = stepsThreeArrowTop + stepsTwoArrowBitmap.getHeight() - tensNoStepFirstLineRightOffset;
            ClassUtils.drawText(canvas, stepsThreeString, stepsSecondTextPaint, stepThreeTextRight, stepsThreeStrintTop);
            resultTop = (int) (stepsThreeStrintTop + (2 * stepsSecondTextPaint.getTextSize())) - tensNoStepFirstArrowTopOffset;
        }
        result = new int[2];
        // The returned x is the first block's left edge moved left by the shared offset.
        // drawStepsThree adds its own offset to it.
        result[0] = textLeft - tensNoStepFirstLineRightOffset;
        result[1] = resultTop;
        return result;
    }

    /**
     * Draws only the third arrow bitmap at the point returned by drawStepsSecond. It fades through
     * stepsThreeAlpha and has no text of its own.
     */
    private void drawStepsThree(Canvas canvas, int[] stepsTwoPoint) {
        stepsThreePaint.setAlpha((int) stepsThreeAlpha);
        int stepsTwoLeft = stepsTwoPoint[0];
        int stepsTwoBottom = stepsTwoPoint[1];
        int arrowTop = stepsTwoBottom + tensNoStepFirstLineRightOffset;
        int arrowLeft = stepsTwoLeft + stepThreeArrowLeftOffset;
        canvas.drawBitmap(stepsArrowBitmap, arrowLeft, arrowTop, stepsThreePaint);
    }

    /**
     * Draws the bead message from ClassUtils.getExampleStepMessage at entry 0's left/top and the
     * down arrow under the hole, both faded by beadAlpha.
     */
    private void drawArrow(Canvas canvas) {
        ValueResourceModel firstValueResourceModel = null;
        if (this.valueResourceModelList != null && this.valueResourceModelList.size() > 0) {
            firstValueResourceModel = this.valueResourceModelList.get(0);
        }
        if (firstValueResourceModel != null) {
            String stepText = ClassUtils.getExampleStepMessage(currentStepValue, realStepValue, firstValueResourceModel.value);
            beadsPaint.setAlpha((int) beadAlpha);
            beadsTextPaint.setAlpha((int) beadAlpha);
            ClassUtils.drawText(canvas, stepText, beadsTextPaint, firstValueResourceModel.left, firstValueResourceModel.top);
            // downArrowBitmap is null after recyclerResources. The isRecycled check below covers a
            // bitmap that was recycled but not yet replaced.
            if (downArrowBitmap == null) {
                return;
            }
            if (!downArrowBitmap.isRecycled()) {
                // The arrow starts at the bottom of the circle (stepY + RADIS).
                // reCreateArrowBitmap may already have cut its top off so that it ends above the
                // bead text.
                canvas.drawBitmap(downArrowBitmap, stepX - tensNoStepFirstLineRightOffset - arrowXOffset, stepY + RADIS, beadsPaint);
            }
        }
    }

    /**
     * A non-null string replaces the text that drawProgressResultArrow would otherwise build.
     * Passing null brings back the built text.
     */
    public void setProgressString(String progressString) {
        this.progressString = progressString;
    }

    /**
     * Same layout as drawArrow, but the text reports the progress result and the fade comes from
     * progressResultAlpha.
     */
    private void drawProgressResultArrow(Canvas canvas) {
        ValueResourceModel firstValueResourceModel = null;
        if (this.valueResourceModelList != null && this.valueResourceModelList.size() > 0) {
            firstValueResourceModel = this.valueResourceModelList.get(0);
        }
        if (firstValueResourceModel != null) {
            int absStepValue = Math.abs(firstValueResourceModel.value);
            String stepText = progressString;
            if (stepText == null) {
                // Numbers that ClassUtils.isManyStepNumber accepts use the many-step template.
                // Others get a bead count with bead for 1 and beads above 1; for example, 3 gives
                // the template with (3, beads).
                if (ClassUtils.isManyStepNumber(absStepValue)) {
                    stepText = String.format(GetResourceUtil.getString(R.string.class_example_progress_result_many_step_text), absStepValue);
                } else {
                    String beadText = GetResourceUtil.getString(absStepValue > 1 ? R.string.beads : R.string.bead);
                    stepText = String.format(GetResourceUtil.getString(R.string.class_example_progress_result_text), absStepValue, beadText);
                }
            }
            progressResultPaint.setAlpha((int) progressResultAlpha);
            progressTextResultPaint.setAlpha((int) progressResultAlpha);
            ClassUtils.drawText(canvas, stepText, progressTextResultPaint, firstValueResourceModel.left, firstValueResourceModel.top);
            if (downArrowBitmap == null) {
                return;
            }
            if (!downArrowBitmap.isRecycled()) {
                canvas.drawBitmap(downArrowBitmap, stepX - tensNoStepFirstLineRightOffset - arrowXOffset, stepY + RADIS, progressResultPaint);
            }
        }
    }

    /**
     * Changes only the text paint; the bitmap paint keeps its size. The new size is used on the
     * next frame.
     */
    public void setProgressTextSize(int textSize) {
        if (progressTextResultPaint != null) {
            progressTextResultPaint.setTextSize(textSize);
        }
    }

    /**
     * Draws the step sentence beside the hole, one line per newline in the template. For steps of
     * 10 or more it also marks the column bar, as drawTensNoStepsFirst does.
     */
    private void drawStepText(Canvas canvas) {
        String stepText;
        // Example: stepCount 1 and realStepValue 7 format the one-step template with 7. stepCount
        // 3 and realStepValue -20 give (3, "-", 20). Zero gets "+".
        if (stepCount == 1) {
            stepText = String.format(GetResourceUtil.getString(R.string.class_example_step_one_text), realStepValue);
        } else {
            String s = realStepValue < 0 ? "-" : "+";
            stepText = String.format(GetResourceUtil.getString(R.string.class_example_other_step_text), stepCount, s, Math.abs(realStepValue));
        }
        stepPaint.setAlpha((int) stepAlpha);
        String[] texts = stepText.split("\n");
        int textX = stepX + RADIS + tensNoStepFirstArrowTopOffset;
        int textY = stepY - tensNoStepSecondTextTopOffset;
        for (String text : texts) {
            canvas.drawText(text, textX, textY, stepPaint);
            textY += stepPaint.getTextSize() + tensNoStepFirstArrowLeftOffset;
        }
        // The bar is keyed on the step's magnitude, while which column it marks follows entry 0's
        // value. Its top uses the second-text offset instead of the first-line offset.
        if (Math.abs(realStepValue) >= 10) {
            ValueResourceModel firstValueResourceModel = null;
            if (this.valueResourceModelList != null && this.valueResourceModelList.size() > 0) {
                firstValueResourceModel = this.valueResourceModelList.get(0);
            }
            if (firstValueResourceModel == null) {
                return;
            }
            int absValue = Math.abs(firstValueResourceModel.value);
            int lineLeft = 0;
            int lineRight = 0;
            int lineTop = stepY + tensNoStepSecondTextTopOffset;
            int lineBottom = stepY + tensNoStepFirstLineBottomOffset;
            if (absValue > 9) {
                lineLeft = stepX - tensNoStepFirstLineLeftOffset;
                lineRight = stepX - tensNoStepFirstLineRightOffset;
            } else if (absValue > 0) {
                lineLeft = stepX + tensNoStepFirstLineRightOffset;
                lineRight = stepX + tensNoStepFirstLineRightOffset + tensNoStepFirstLineRightAbsValueOffset;
            }

            RectF rectF = new RectF(lineLeft, lineTop, lineRight, lineBottom);
            Paint rectFPaint = new Paint();
            rectFPaint.setAntiAlias(true);
            rectFPaint.setColor(Color.rgb(255, 227, 39));
            canvas.drawRect(rectF, rectFPaint);
        }

    }

    /**
     * Created in init like the other paints. It carries finishFirstArrowAlpha for the first finish
     * arrow.
     */
    private Paint finishFirstPaint;

    /**
     * Repaints the cached background only when the flag is false and sets the flag at once, so
     * repeated frames reuse myBitmap until a setter or the timer clears it again.
     */
    private void customDraw(Canvas canvas) {
        if (!isNeedReCanvasBitmap) {
            isNeedReCanvasBitmap = true;
            // The whole bitmap is erased first, because both branches below draw over it with
            // transparency.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            // Dimmed overlay with a cut-out around the current step, otherwise the abacus background of the finish stage
            if (currentMode < FINISH_BACKGROUND || currentMode == SHOW_STEPS_END || currentMode == TENS_NO_STEPS_START || currentMode == TENS_NO_STEPS_END || currentMode == TENS_NO_STEPS_FIRST || currentMode == TENS_STEPS_START || currentMode == TENS_STEPS_FIRST || currentMode == TENS_STEPS_END || currentMode == TENS_MANY_STEPS_START || currentMode == TENS_MANY_STEPS_END || currentMode == CLASS_ELEVEN_SHOW_STEPS_START || currentMode == CLASS_ELEVEN_SHOW_STEPS_END || currentMode == CLASS_ELEVEN_SHOW_STEPS_FIRST || currentMode == TENS_MANY_STEPS_START || currentMode == TENS_MANY_STEPS_FIRST || currentMode == TENS_MANY_STEPS_END) {
                // Dims everything with black at backgroundAlpha (at most 127.5, about half
                // opacity), then clears the circle at the step point.
                canvas.drawColor(Color.argb((int) backgroundAlpha, 0, 0, 0));
                canvas.drawCircle(stepX, stepY, RADIS, clearPaint);
                // Only the stages that show the moving arrows, and the progress stage, also open
                // oval holes over every value entry, so the values beneath are visible.
                if (currentMode == ANIMATION || currentMode == PROGRESS_RESULT || currentMode == SHOW_STEPS_END || currentMode == TENS_NO_STEPS_END || currentMode == TENS_STEPS_END || currentMode == CLASS_ELEVEN_SHOW_STEPS_END || currentMode == TENS_MANY_STEPS_END) {
                    if (this.valueResourceModelList != null) {
                        for (ValueResourceModel valueResourceModel : valueResourceModelList) {
                            RectF oval = new RectF(valueResourceModel.left, valueResourceModel.top, valueResourceModel.right, valueResourceModel.bottom);
                            canvas.drawOval(oval, clearPaint);
                        }
                    }
                }
            } else {
                finishBackgroundPaint.setAlpha((int) finishBackgroundAlpha);
                lzMatrix.reset();
                // Puts the background at the bottom edge, then stretches it horizontally by the
                // view width. Since x is 0 and the y scale is 1, the post-scale leaves the bottom
                // alignment unchanged; a one-pixel-wide image ends up spanning the view.
                lzMatrix.postTranslate(0, mHeight - abacusBackgroundBitmap.getHeight());
                lzMatrix.postScale(mWidth, 1);
                canvas.drawBitmap(abacusBackgroundBitmap, lzMatrix, finishBackgroundPaint);
                if (this.valueResourceModelList != null) {
                    for (ValueResourceModel valueResourceModel : valueResourceModelList) {
                        RectF oval = new RectF(valueResourceModel.left, valueResourceModel.top, valueResourceModel.right, valueResourceModel.bottom);
                        canvas.drawOval(oval, clearPaint);
                    }
                }
            }
        }

    }

    /**
     * Switches to the progress result for a single value area. It replaces the list with one
     * entry, rebuilds the down arrow for it and forces a background repaint. It does not start the
     * timer, so the fade relies on a timer that is already running.
     */
    public void toProgressResultMode(int progressResultValue, int valueTop, int valueBottom, int valueLeft, int valueRight) {
        if (this.callBackListener != null) {
            callBackListener.onTouchStatusUpdate(false);
        }
        this.progressResultAlpha = 0;
        this.currentMode = PROGRESS_RESULT;
        // The clear runs under the same monitor that the timer's loop holds while it moves the
        // arrows, so the list is not emptied in the middle of that loop.
        synchronized (this) {
            if (this.valueResourceModelList != null) {
                this.valueResourceModelList.clear();
            }
        }
        this.valueResourceModelList = null;
        this.valueResourceModelList = new ArrayList<>();
        this.valueResourceModelList.add(new ValueResourceModel(progressResultValue, valueTop, valueBottom, valueLeft, valueRight));
        // Must follow the list replacement, because reCreateArrowBitmap crops the arrow against
        // the top of the new first entry.
        reCreateArrowBitmap();
        this.isNeedReCanvasBitmap = false;
    }

    /**
     * Starts the finish sequence. It stores the listener, keeps one value entry, and cuts that
     * entry's rectangle out of screenBitmap as an oval picture for the later stages. Then it sets
     * FINISH_BACKGROUND with its alpha at 0. The timer is not started here.
     */
    public void toFinishResultMode(CallBackListener callBackListener, Bitmap screenBitmap, int finishResultValue, int valueTop, int valueBottom, int valueLeft, int valueRight, int resultX, int resultY) {
        if (callBackListener != null) {
            callBackListener.onTouchStatusUpdate(false);
        }
        synchronized (this) {
            if (this.valueResourceModelList != null) {
                this.valueResourceModelList.clear();
            }
        }
        this.valueResourceModelList = null;
        this.valueResourceModelList = new ArrayList<>();
        this.valueResourceModelList.add(new ValueResourceModel(finishResultValue, valueTop, valueBottom, valueLeft, valueRight));
        this.callBackListener = callBackListener;
        // Bitmap.createBitmap throws IllegalArgumentException if the value rectangle extends
        // outside screenBitmap or has zero width or height.
        finishScaleBitmap = Bitmap.createBitmap(screenBitmap, valueLeft, valueTop, valueRight - valueLeft, valueBottom - valueTop);
        this.resultX = resultX;
        this.resultY = resultY;
        // Clip the captured result area to an oval
        Bitmap dest = Bitmap.createBitmap(finishScaleBitmap.getWidth(), finishScaleBitmap.getHeight(),
                                          Bitmap.Config.ARGB_8888);
        // The crop is painted through a shader into an oval of its own size, so pixels outside the
        // inscribed ellipse stay transparent in dest. REPEAT tiling never shows because the oval
        // stays within the bitmap.
        BitmapShader mBitmapShader = new BitmapShader(finishScaleBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        Canvas c = new Canvas(dest);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(mBitmapShader);
        RectF oval = new RectF(0, 0, finishScaleBitmap.getWidth(), finishScaleBitmap.getHeight());
        c.drawOval(oval, paint);
        finishScaleBitmap = dest;
        finishBackgroundAlpha = 0;
        this.currentMode = FINISH_BACKGROUND;
        this.isNeedReCanvasBitmap = false;
    }

    public CallBackListener getCallBackListener() {
        return callBackListener;
    }

    public void setCallBackListener(CallBackListener callBackListener) {
        this.callBackListener = callBackListener;
    }

    /**
     * Sets the stage at which isEnd stops the sequence; see isEnd for how the comparison works
     * out.
     */
    public void setCurrnetEndMode(int currnetEndMode) {
        this.currnetEndMode = currnetEndMode;
    }

    /**
     * Only sets the mode. It neither invalidates nor clears isNeedReCanvasBitmap, so the running
     * timer or a later setter has to bring about the redraw.
     */
    public void setCurrentMode(int currentMode) {
        this.currentMode = currentMode;
    }

    /**
     * Starts a basic step. It stores the step data and list, resets the fades, works out each
     * moving arrow's path, restarts the timer and posts a redraw. valueResourceModels must not be
     * null, since it is iterated here.
     */
    public void setCurrentValue(int currentStepValue, int realStepValue, int stepCount, int stepX, int stepY, List<ValueResourceModel> valueResourceModels, boolean needAnimation) {
        if (this.callBackListener != null) {
            callBackListener.onTouchStatusUpdate(false);
        }

        this.currentStepValue = currentStepValue;
        this.stepCount = stepCount;
        this.stepX = stepX;
        this.stepY = stepY;
        this.realStepValue = realStepValue;
        this.valueResourceModelList = valueResourceModels;
        this.needAnimation = needAnimation;
        // If the view is already at SHOW_STEPS_END and no animation is requested, the mode and
        // alphas are kept, so the arrows resume looping without fading in again. Anything else
        // restarts from BACKGROUND with the step, bead and background alphas at 0.
        if (!needAnimation && currentMode == SHOW_STEPS_END) {
            currentMode = SHOW_STEPS_END;
        } else {
            this.stepAlpha = 0;
            this.beadAlpha = 0;
            this.backgroundAlpha = 0;
            currentMode = BACKGROUND;
        }

        // Rebuilt before the loop so the crop uses the new stepY and the new first entry.
        reCreateArrowBitmap();
        // Example for a downward entry with top 300, bottom 380, offset 20 and an arrow 40 tall:
        // the path starts at y 300 and ends at 380 + 20 - 40 = 360. An upward entry starts at 380
        // - 40 = 340 and ends at 300 - 20 = 280.
        for (ValueResourceModel valueResourceModel : valueResourceModelList) {
            valueResourceModel.animationArrowX = valueResourceModel.right - tensNoStepFirstTextTopOffset;
            if (ClassUtils.isGoUpAnimation(valueResourceModel.value)) {
                valueResourceModel.animationStartArrowY = valueResourceModel.bottom - downAnimationArrowBitmap.getHeight();
                valueResourceModel.animationEndArrowY = valueResourceModel.top - ANIMATION_ARROW_OFFET_Y;
            } else {
                valueResourceModel.animationStartArrowY = valueResourceModel.top;
                valueResourceModel.animationEndArrowY = valueResourceModel.bottom + ANIMATION_ARROW_OFFET_Y - downAnimationArrowBitmap.getHeight();
            }
            valueResourceModel.animationArrowY = valueResourceModel.animationStartArrowY;
        }
        isNeedReCanvasBitmap = false;
        // startTimer divides each path length by 30 to get the speeds, so the paths must be set
        // before it is called.
        startTimer();
        this.postInvalidate();
    }

    /**
     * Like setCurrentValue, but the caller chooses the starting mode, and every step-related
     * alpha, including the three steps blocks and both tens texts, restarts at 0.
     */
    public void setCurrentValueOfClassNineEleven(int currentStepValue, int currentMode, int realStepValue, int stepCount, int stepX, int stepY, List<ValueResourceModel> valueResourceModels, boolean needAnimation) {
        if (this.callBackListener != null) {
            callBackListener.onTouchStatusUpdate(false);
        }
        this.currentStepValue = currentStepValue;
        this.stepCount = stepCount;
        this.stepX = stepX;
        this.stepY = stepY;
        this.realStepValue = realStepValue;
        this.valueResourceModelList = valueResourceModels;
        this.needAnimation = needAnimation;
        this.stepAlpha = 0;
        this.beadAlpha = 0;
        this.backgroundAlpha = 0;
        this.stepsFirstAlpha = 0;
        this.stepsSecondAlpha = 0;
        this.stepsThreeAlpha = 0;
        this.tensNoStepsFirstAlpha = 0;
        this.tensNoStepsSecondAlpha = 0;

        this.currentMode = currentMode;
        reCreateArrowBitmap();
        for (ValueResourceModel valueResourceModel : valueResourceModelList) {
            valueResourceModel.animationArrowX = valueResourceModel.right - tensNoStepFirstTextTopOffset;
            if (ClassUtils.isGoUpAnimation(valueResourceModel.value)) {
                valueResourceModel.animationStartArrowY = valueResourceModel.bottom - downAnimationArrowBitmap.getHeight();
                valueResourceModel.animationEndArrowY = valueResourceModel.top - ANIMATION_ARROW_OFFET_Y;
            } else {
                valueResourceModel.animationStartArrowY = valueResourceModel.top;
                valueResourceModel.animationEndArrowY = valueResourceModel.bottom + ANIMATION_ARROW_OFFET_Y - downAnimationArrowBitmap.getHeight();
            }
            valueResourceModel.animationArrowY = valueResourceModel.animationStartArrowY;
        }
        isNeedReCanvasBitmap = false;
        startTimer();
        this.postInvalidate();
    }

    public void resetStepsFirstTextPaintSize(int textSize) {
        if (this.stepsFirstTextPaint != null) {
            stepsFirstTextPaint.setTextSize(textSize);
        }
    }

    /**
     * Continues a class-eleven or similar sequence from the given mode. Only the second and third
     * block alphas are reset, so the background, step text and first block keep their current
     * fade. isNeedReCanvasBitmap is left as it was.
     */
    public void setCurrentValueOfClassEleven(int currentStepValue, int currentMode, int realStepValue, int stepCount, int stepX, int stepY, List<ValueResourceModel> valueResourceModels, boolean needAnimation) {
        if (this.callBackListener != null) {
            callBackListener.onTouchStatusUpdate(false);
        }
        this.currentStepValue = currentStepValue;
        this.stepCount = stepCount;
        this.stepX = stepX;
        this.stepY = stepY;
        this.realStepValue = realStepValue;
        this.valueResourceModelList = valueResourceModels;
        this.needAnimation = needAnimation;
        this.stepsSecondAlpha = 0;
        this.stepsThreeAlpha = 0;

        // Cancelling before the mode changes stops the old task from adding one to the new mode in
        // between. startTimer cancels again before scheduling.
        canelTimer();
        this.currentMode = currentMode;
        reCreateArrowBitmap();
        for (ValueResourceModel valueResourceModel : valueResourceModelList) {
            valueResourceModel.animationArrowX = valueResourceModel.right - tensNoStepFirstTextTopOffset;
            if (ClassUtils.isGoUpAnimation(valueResourceModel.value)) {
                valueResourceModel.animationStartArrowY = valueResourceModel.bottom - downAnimationArrowBitmap.getHeight();
                valueResourceModel.animationEndArrowY = valueResourceModel.top - ANIMATION_ARROW_OFFET_Y;
            } else {
                valueResourceModel.animationStartArrowY = valueResourceModel.top;
                valueResourceModel.animationEndArrowY = valueResourceModel.bottom + ANIMATION_ARROW_OFFET_Y - downAnimationArrowBitmap.getHeight();
            }
            valueResourceModel.animationArrowY = valueResourceModel.animationStartArrowY;
        }
        startTimer();
        this.postInvalidate();
    }

    /**
     * Reloads the full down arrow and, when it would reach the bead text of entry 0, cuts off its
     * top. The old copy is recycled first because each call decodes a new bitmap.
     */
    private void reCreateArrowBitmap() {
        if (downArrowBitmap != null && !downArrowBitmap.isRecycled()) {
            downArrowBitmap.recycle();
        }
        downArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_class_example_down_arrow);
        ValueResourceModel firstValueResourceModel = null;
        if (this.valueResourceModelList != null && this.valueResourceModelList.size() > 0) {
            firstValueResourceModel = this.valueResourceModelList.get(0);
        }
        if (firstValueResourceModel == null) {
            return;
        }
        // Crop the top of the arrow so it ends above the bead text
        int beadsTextY = firstValueResourceModel.top;
        int downBitmapButtomY = stepY + RADIS + downArrowBitmap.getHeight();
        if (downBitmapButtomY >= beadsTextY) {
            // Example: stepY 400, RADIS 50 and an arrow 120 tall give a bottom of 570. With the
            // text top at 540, the crop is 30 + offset, and the shortened arrow, drawn from the
            // same top, now ends at 540 - offset.
            int cropHeight = downBitmapButtomY - beadsTextY + finishSetResultTextLeftOffset;
            downArrowBitmap = Bitmap.createBitmap(downArrowBitmap, 0, cropHeight, downArrowBitmap.getWidth(), downArrowBitmap.getHeight() - cropHeight);
        }

    }

    /**
     * Cancels the timer and recycles most of the bitmaps, then nulls them. drawArrow and
     * drawProgressResultArrow check downArrowBitmap for null, but the other draw paths assume
     * their bitmaps are still there.
     */
    public void recyclerResources() {
        if (classElevenArrow != null && !classElevenArrow.isRecycled()) {
            classElevenArrow.recycle();
        }
        classElevenArrow = null;
        if (animationTimer != null) {
            animationTimer.cancel();
        }
        animationTimer = null;
        if (animationTimerTask != null) {
            animationTimerTask.cancel();
        }
        animationTimerTask = null;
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
        if (finishFirstArrowBitmap != null && !finishFirstArrowBitmap.isRecycled()) {
            finishFirstArrowBitmap.recycle();
        }
        finishFirstArrowBitmap = null;

        if (finishSecondArrowBitmap != null && !finishSecondArrowBitmap.isRecycled()) {
            finishSecondArrowBitmap.recycle();
        }
        finishSecondArrowBitmap = null;
        if (finishScaleBitmap != null && !finishScaleBitmap.isRecycled()) {
            finishScaleBitmap.recycle();
        }
        finishScaleBitmap = null;
        if (abacusBackgroundBitmap != null && !abacusBackgroundBitmap.isRecycled()) {
            abacusBackgroundBitmap.recycle();
        }
        abacusBackgroundBitmap = null;
        if (tensColumnBitmap != null && !tensColumnBitmap.isRecycled()) {
            tensColumnBitmap.recycle();
        }
        tensColumnBitmap = null;
        if (onesColumnBitmap != null && !onesColumnBitmap.isRecycled()) {
            onesColumnBitmap.recycle();
        }
        onesColumnBitmap = null;
    }

    /**
     * Cancels the task and the Timer, which ends the Timer thread.
     */
    private void canelTimer() {
        if (animationTimer != null) {
            animationTimer.cancel();
        }
        animationTimer = null;
        if (animationTimerTask != null) {
            animationTimerTask.cancel();
        }
        animationTimerTask = null;
    }

    /**
     * Works out each arrow's per-tick speed, replaces any earlier timer and schedules a new task.
     * Each tick advances the fade of the current stage, or moves the looping arrows, and posts a
     * redraw.
     */
    private void startTimer() {
        if (this.valueResourceModelList != null) {
            for (ValueResourceModel valueResourceModel : valueResourceModelList) {
                // Example: start 400 and end 310 give 90 / 30 = 3 px per tick, so the arrow
                // crosses its path in 30 ticks, about 900 ms. The absolute value keeps the speed
                // positive; the tick decides whether to add or subtract it.
                valueResourceModel.animationYSpeed = Math.abs(valueResourceModel.animationEndArrowY - valueResourceModel.animationStartArrowY) / ANIMATION_REFRESH_TIME;
            }
        }

        canelTimer();
        Timer timer = new Timer();
        animationTimer = timer;
        animationTimerTask = new TimerTask() {
            @Override
            public void run() {
                // The task runs on the Timer's own thread rather than the UI thread, so it asks
                // for frames with postInvalidate; the changes it makes to fields and paints show
                // on the next onDraw.
                switch (currentMode) {
                    case BACKGROUND:
                    case TENS_NO_STEPS_START:
                    case TENS_STEPS_START:
                    case TENS_MANY_STEPS_START:
                    case CLASS_ELEVEN_SHOW_STEPS_START:
                        // All five start modes share this background fade to half opacity, and
                        // each then moves to its run's first drawing stage (the start number plus
                        // one).
                        double maxAlpha = 255.0 / 2.0;
                        backgroundAlpha += maxAlpha / (ALPHA_TIME / ANIMATION_REFRESH_TIME);
                        // Reaches 127.5 in 17 ticks of 7.65, since 16 ticks give only 122.4. With
                        // needAnimation false, the first tick jumps straight to 127.5 and moves
                        // on.
                        if (!needAnimation || backgroundAlpha >= maxAlpha) {
                            backgroundAlpha = maxAlpha;
                            currentMode += 1;
                        }
                        // The background alpha is painted into the cached bitmap, so the cache
                        // must be rebuilt on every tick of this fade.
                        isNeedReCanvasBitmap = false;
                        postInvalidate();
                        break;
                    case STEP:
                    case CLASS_ELEVEN_SHOW_STEPS_FIRST:
                        double stepMaxAlpha = 255.0;
                        stepAlpha += stepMaxAlpha / (ALPHA_TIME / ANIMATION_REFRESH_TIME);
                        if (!needAnimation || stepAlpha >= stepMaxAlpha) {
                            stepAlpha = stepMaxAlpha;
                            // With the default end mode 4, STEP (2) is not an end and moves on to
                            // ARROW. CLASS_ELEVEN_SHOW_STEPS_FIRST (61) counts as an end because 4
                            // <= 61, so it holds there unless the end mode is above 61 or is 0 or
                            // less.
                            if (isEnd(currentMode)) {
                                postInvalidate();
                                break;
                            }
                            currentMode += 1;
                        }
                        postInvalidate();
                        break;
                    case ARROW:
                    case TENS_NO_STEPS_THREE:
                        double arrowMaxAlpha = 255.0;
                        beadAlpha += arrowMaxAlpha / (ALPHA_TIME / ANIMATION_REFRESH_TIME);
                        if (!needAnimation || beadAlpha >= arrowMaxAlpha) {
                            beadAlpha = arrowMaxAlpha;
                            // The next stages, ANIMATION and TENS_NO_STEPS_END, need customDraw to
                            // open the oval holes, so the cached background is marked for a
                            // repaint.
                            isNeedReCanvasBitmap = false;
                            // The check uses ARROW (3) for both modes in this case, so
                            // TENS_NO_STEPS_THREE holds only under the same end modes that hold
                            // the basic ARROW stage.
                            if (isEnd(ARROW)) {
                                postInvalidate();
                                break;
                            }
                            currentMode += 1;
                        }
                        postInvalidate();
                        break;
                    // The progress stage never advances. Once its alpha reaches 255, the ticks
                    // keep posting redraws with nothing else changing.
                    case PROGRESS_RESULT:
                        double progressResultMaxAlpha = 255.0;
                        progressResultAlpha += progressResultMaxAlpha / (ALPHA_TIME / ANIMATION_REFRESH_TIME);
                        if (progressResultAlpha >= progressResultMaxAlpha) {
                            progressResultAlpha = progressResultMaxAlpha;
                        }
                        postInvalidate();
                        break;
                    // Fades the abacus background from 0 to 255 in 17 ticks, repainting the cache
                    // on each one. The mode then moves to the first finish arrow whatever
                    // needAnimation is.
                    case FINISH_BACKGROUND:
                        double finishBackgroundMaxAlpha = 255.0;
                        finishBackgroundAlpha += finishBackgroundMaxAlpha / (ALPHA_TIME / ANIMATION_REFRESH_TIME);
                        if (finishBackgroundAlpha >= finishBackgroundMaxAlpha) {
                            finishBackgroundAlpha = finishBackgroundMaxAlpha;
                            currentMode += 1;
                        }
                        isNeedReCanvasBitmap = false;
                        postInvalidate();
                        break;
                    case FINISH_FIRST_ARROW:
                        double finishFirstArrowMaxAlpha = 255.0;
                        finishFirstArrowAlpha += finishFirstArrowMaxAlpha / (ALPHA_TIME / ANIMATION_REFRESH_TIME);
                        if (finishFirstArrowAlpha >= finishFirstArrowMaxAlpha) {
                            finishFirstArrowAlpha = finishFirstArrowMaxAlpha;
                            currentMode += 1;
                        }
                        postInvalidate();
                        break;
                    case FINISH_FINAL_RESULT:
                        double finishFinalMaxAlpha = 255.0;
                        finishFinalAlpha += finishFinalMaxAlpha / (ALPHA_TIME / ANIMATION_REFRESH_TIME);
                        if (finishFinalAlpha >= finishFinalMaxAlpha) {
                            finishFinalAlpha = finishFinalMaxAlpha;
                            currentMode += 1;
                        }
                        postInvalidate();
                        break;
                    case FINISH_SET_RESULT:
                        // Once isFinish is set, later ticks in this mode skip even the redraw, so
                        // the completion callback is delivered once.
                        if (!isFinish) {
                            double finishSetResultMaxAlpha = 255.0;
                            finishSetResultAlpha += finishSetResultMaxAlpha / (ALPHA_TIME / ANIMATION_REFRESH_TIME);
                            if (finishSetResultAlpha >= finishSetResultMaxAlpha) {
                                finishSetResultAlpha = finishSetResultMaxAlpha;
                                isFinish = true;
                                if (callBackListener != null) {
                                    callBackListener.onFinishAnimationComplete();
                                }
                            }
                            postInvalidate();
                        }
                        break;
                    // Fade of the first steps block in every run that has one. Each of these modes
                    // is followed by its run's second-block mode.
                    case SHOW_STEPS_FIRST:
                    case TENS_STEPS_THREE:
                    case CLASS_ELEVEN_SHOW_STEPS_SECOND:
                    case TENS_MANY_STEPS_THREE:
                        double stepsFirstMaxAlpha = 255.0;
                        stepsFirstAlpha += stepsFirstMaxAlpha / (ALPHA_TIME / ANIMATION_REFRESH_TIME);
                        if (!needAnimation || stepsFirstAlpha >= stepsFirstMaxAlpha) {
                            stepsFirstAlpha = stepsFirstMaxAlpha;
                            currentMode += 1;
                        }
                        postInvalidate();
                        break;
                    case SHOW_STEPS_SECOND:
                    case TENS_STEPS_FOUR:
                    case CLASS_ELEVEN_SHOW_STEPS_THREE:
                    case TENS_MANY_STEPS_FOUR:
                        double stepsSecondMaxAlpha = 255.0;
                        stepsSecondAlpha += stepsSecondMaxAlpha / (ALPHA_TIME / ANIMATION_REFRESH_TIME);
                        if (!needAnimation || stepsSecondAlpha >= stepsSecondMaxAlpha) {
                            stepsSecondAlpha = stepsSecondMaxAlpha;
                            // Only the class-eleven mode checks for an end here. The other three
                            // go straight on to their third-block stage.
                            if (currentMode == CLASS_ELEVEN_SHOW_STEPS_THREE) {
                                if (isEnd(CLASS_ELEVEN_SHOW_STEPS_THREE)) {
                                    postInvalidate();
                                    break;
                                }
                            }
                            currentMode += 1;
                        }
                        postInvalidate();
                        break;
                    case SHOW_STEPS_THREE:
                    case TENS_STEPS_FIVE:
                    case CLASS_ELEVEN_SHOW_STEPS_FOUR:
                    case TENS_MANY_STEPS_FIVE:
                        double stepsThreeMaxAlpha = 255.0;
                        stepsThreeAlpha += stepsThreeMaxAlpha / (ALPHA_TIME / ANIMATION_REFRESH_TIME);
                        // Completing the third block moves each run to its end mode (33, 56, 65 or
                        // 76). Those modes open the oval holes, so the background cache is cleared
                        // here.
                        if (!needAnimation || stepsThreeAlpha >= stepsThreeMaxAlpha) {
                            stepsThreeAlpha = stepsThreeMaxAlpha;
                            currentMode += 1;
                            isNeedReCanvasBitmap = false;
                        }
                        postInvalidate();
                        break;
                    case TENS_NO_STEPS_FIRST:
                    case TENS_STEPS_FIRST:
                    case TENS_MANY_STEPS_FIRST:
                        double tensNoStepsFirstMaxAlpha = 255.0;
                        // Fades the column bar, arrow and label. It is followed by the
                        // step-sentence stage of the same run.
                        tensNoStepsFirstAlpha += tensNoStepsFirstMaxAlpha / (ALPHA_TIME / ANIMATION_REFRESH_TIME);
                        if (!needAnimation || tensNoStepsFirstAlpha >= tensNoStepsFirstMaxAlpha) {
                            tensNoStepsFirstAlpha = tensNoStepsFirstMaxAlpha;
                            currentMode += 1;
                        }
                        postInvalidate();
                        break;
                    case TENS_NO_STEPS_SECOND:
                    case TENS_STEPS_SECOND:
                    case TENS_MANY_STEPS_SECOND:
                        double tensNoStepsSecondMaxAlpha = 255.0;
                        tensNoStepsSecondAlpha += tensNoStepsSecondMaxAlpha / (ALPHA_TIME / ANIMATION_REFRESH_TIME);
                        if (!needAnimation || tensNoStepsSecondAlpha >= tensNoStepsSecondMaxAlpha) {
                            tensNoStepsSecondAlpha = tensNoStepsSecondMaxAlpha;
                            // TENS_NO_STEPS_SECOND has no end check and moves on to its bead-arrow
                            // stage. The two steps runs can hold here when isEnd accepts 52 or 72.
                            if (currentMode == TENS_STEPS_SECOND) {
                                if (isEnd(TENS_STEPS_SECOND)) {
                                    postInvalidate();
                                    break;
                                }
                            } else if (currentMode == TENS_MANY_STEPS_SECOND) {
                                if (isEnd(TENS_MANY_STEPS_SECOND)) {
                                    postInvalidate();
                                    break;
                                }
                            }
                            currentMode += 1;
                        }
                        postInvalidate();
                        break;

                    default:
                        // Looping bead-move arrows with fade in, hold and fade out
                        if (callBackListener != null) {
                            // The listener is told true on every tick of the looping stage, after
                            // each setter or mode change has told it false.
                            callBackListener.onTouchStatusUpdate(true);
                        }
                        currentAnimationProgress++;
                        // Same monitor as the list clears in toProgressResultMode,
                        // toFinishResultMode and removeActionAnimation, so an entry is not removed
                        // while this loop runs over the list.
                        synchronized (ClassOneExampleAnimationView.this) {
                        if (valueResourceModelList != null) {
                            for (ValueResourceModel valueResourceModel : valueResourceModelList) {
                                // The direction comes from comparing start and end. Once an arrow
                                // passes its end it jumps back to the start, which makes the
                                // movement repeat in one direction.
                                if (valueResourceModel.animationStartArrowY < valueResourceModel.animationEndArrowY) {
                                    valueResourceModel.animationArrowY += valueResourceModel.animationYSpeed;
                                    if (valueResourceModel.animationArrowY >= valueResourceModel.animationEndArrowY) {
                                        valueResourceModel.animationArrowY = valueResourceModel.animationStartArrowY;
                                    }
                                } else {
                                    valueResourceModel.animationArrowY -= valueResourceModel.animationYSpeed;
                                    if (valueResourceModel.animationArrowY <= valueResourceModel.animationEndArrowY) {
                                        valueResourceModel.animationArrowY = valueResourceModel.animationStartArrowY;
                                    }
                                }
                            }

                        }
                        }
                        // With height 30, firstAlaphaHeight is 11.4 and secondAlphaHeight is 22.8.
                        // Ticks 1 to 11 fade in (tick 5: 255 × 5 / 11.4 = 111), 12 to 22 hold 255,
                        // and 23 to 30 fade out (tick 26: 255 × (1 - 3.2 / 7.2) = 141), reaching 0
                        // at 30.
                        double height = ANIMATION_REFRESH_TIME;
                        double firstAlaphaHeight = height * 0.38;
                        double secondAlphaHeight = firstAlaphaHeight * 2;
                        if (currentAnimationProgress < firstAlaphaHeight) {
                            animationPaint.setAlpha((int) (255.0 * (currentAnimationProgress / firstAlaphaHeight)));
                        } else if (currentAnimationProgress < secondAlphaHeight) {
                            animationPaint.setAlpha(255);
                        } else {
                            double last = height - secondAlphaHeight;
                            double current = currentAnimationProgress - secondAlphaHeight;
                            animationPaint.setAlpha((int) (255.0 * (1 - current / last)));
                        }
                        // After the reset, the next tick counts from 1. One alpha cycle therefore
                        // lasts 30 ticks, the same as one arrow pass at the speed set in
                        // startTimer.
                        if (currentAnimationProgress >= ANIMATION_REFRESH_TIME) {
                            currentAnimationProgress = 0;
                        }
                        postInvalidate();
                        break;
                }
            }
        };
        try {
            // With a delay of 0, the first tick runs at once. java.util.Timer.schedule uses
            // fixed-delay timing, so a slow tick pushes the later ones back.
            timer.schedule(animationTimerTask, 0, (long) ANIMATION_REFRESH_TIME);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

    }

    /**
     * Example: with an end mode of 52, isEnd(TENS_STEPS_SECOND) is true and the stage holds. With
     * the default 4, every check against a mode numbered 30 or higher is true. With 0 or below, it
     * is never true.
     */
    private boolean isEnd(int checkMode) {
        return currnetEndMode > 0 && currnetEndMode <= checkMode;
    }

    /**
     * Removes the first entry whose value equals the argument (an int value of 3 matches 3.0). The
     * loop breaks right after the remove, so the for-each iterator is not advanced over the
     * changed list, which would otherwise throw ConcurrentModificationException.
     */
    public void removeActionAnimation(double value) {
        synchronized (this) {
            for (ValueResourceModel valueResourceModel : valueResourceModelList) {
                if (value == valueResourceModel.value) {
                    valueResourceModelList.remove(valueResourceModel);
                    // The arrow crop depends on the first entry, which may just have changed.
                    // Clearing the flag afterwards lets the removed entry's oval hole close on the
                    // next repaint.
                    reCreateArrowBitmap();
                    break;
                }
            }
        }
        isNeedReCanvasBitmap = false;
    }

    /**
     * True while at least one value entry remains. Callers can use it after removeActionAnimation
     * to see whether any moving arrows are left.
     */
    public boolean hasAnimation() {
        return this.valueResourceModelList != null && this.valueResourceModelList.size() > 0;
    }

    /**
     * onTouchStatusUpdate is called with false whenever a setter starts or switches a sequence,
     * and with true on each tick of the looping stage. onFinishAnimationComplete is called once
     * when the finish value has fully faded in.
     */
    public interface CallBackListener {
        void onTouchStatusUpdate(boolean disableTouch);

        void onFinishAnimationComplete();
    }
}
