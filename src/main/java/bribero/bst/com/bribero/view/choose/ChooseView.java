package bribero.bst.com.bribero.view.choose;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.util.GetResourceUtil;
import bribero.bst.com.bribero.view.game.GameListActivity;
import bribero.bst.com.bribero.view.goal.GoalTypeListActivity;
import bribero.bst.com.bribero.view.homework.HomeWorkListActivity;

/**
 * The class hub: draws its parts (focus exercises, games, homework, abacus lessons, Bluetooth,
 * settings, and the exam when there is one) on the sky background and opens the part that is
 * tapped. Positions are fractions of the view size; a timer makes the parts float.
 */
public class ChooseView extends View {

    private static final int ITEM_ACTIVITY = 0;
    private static final int ITEM_GAME = 1;
    private static final int ITEM_HW = 2;
    private static final int ITEM_ABACUS = 3;
    private static final int ITEM_BLUETOOTH = 4;
    private static final int ITEM_SETTINGS = 5;
    /**
     * The exam is the last item, so leaving it out is just drawing one item less.
     */
    private static final int ITEM_EXAM = 6;

    private static final int[] ICON_IDS = {R.drawable.ic_choose_activity, R.drawable.ic_choose_game,
            R.drawable.ic_choose_hw, R.drawable.ic_choose_abacus, R.drawable.ic_choose_bluetooth,
            R.drawable.ic_choose_settings, R.drawable.ic_choose_exam};

    private static final int[] TITLE_IDS = {R.string.title_activity, R.string.title_game, R.string.title_hw,
            R.string.title_abacus, R.string.title_bluetooth, R.string.title_settings, R.string.goal_type_exam};

    //入口左上角的位置（视图宽高的比例）
    private static final float[] MARGIN_LEFT = {0.125f, 0.4375f, 0.75f, 0.125f, 0.4375f, 0.75f, 0.4375f};
    private static final float[] MARGIN_TOP = {0.18f, 0.18f, 0.18f, 0.44f, 0.44f, 0.44f, 0.7f};

    /**
     * Icon width and height as a fraction of the view's shorter side, so three rows fit a
     * landscape screen.
     */
    private static final float ITEM_SIZE = 0.2f;

    /**
     * The items float up and down by this many pixels, one pixel per timer tick.
     */
    private static final int MOVE_RANGE = 10;

    private static final long MOVE_PERIOD = 50;

    private Bitmap chooseBackground;
    private Bitmap[] icons = new Bitmap[ICON_IDS.length];
    private SkyModel[] skyModels = new SkyModel[ICON_IDS.length];
    private String[] titles = new String[TITLE_IDS.length];
    private Paint paint;
    private Paint textPaint;
    private int mWidth;
    private int mHeight;
    private int itemSize;
    private boolean isInit = false;

    private boolean hasExam = false;

    /**
     * 0 .. 2*MOVE_RANGE-1; the float offset goes up for the first half and back down for the second.
     */
    private int moveStep = 0;

    private Timer moveTimer;

    public ChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static Bitmap resizeImage(Bitmap bitmap, int w, int h) {
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    public void setHasExam(boolean hasExam) {
        this.hasExam = hasExam;
        invalidate();
    }

    /**
     * Starts (or restarts) the floating of the items.
     */
    public void startToMove() {
        pauseTimer();
        moveTimer = new Timer();
        moveTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                moveStep = (moveStep + 1) % (MOVE_RANGE * 2);
                // postInvalidate because this runs on the timer thread.
                postInvalidate();
            }
        }, MOVE_PERIOD, MOVE_PERIOD);
    }

    public void pauseTimer() {
        if (moveTimer != null) {
            moveTimer.cancel();
            moveTimer = null;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);

        itemSize = (int) (Math.min(mWidth, mHeight) * ITEM_SIZE);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.parseColor("#804c0d"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(itemSize / 6);

        chooseBackground = resizeImage(BitmapFactory.decodeResource(getResources(),
                GetResourceUtil.isNight() ? R.drawable.course_class_bg_night : R.drawable.course_class_bg_daily), mWidth, mHeight);

        for (int i = 0; i < ICON_IDS.length; i++) {
            icons[i] = resizeImage(BitmapFactory.decodeResource(getResources(), ICON_IDS[i]), itemSize, itemSize);
            titles[i] = getResources().getString(TITLE_IDS[i]);
            SkyModel skyModel = new SkyModel();
            skyModel.skyX = (int) (mWidth * MARGIN_LEFT[i]);
            skyModel.skyY = (int) (mHeight * MARGIN_TOP[i]);
            skyModels[i] = skyModel;
        }
        isInit = true;
    }

    private int getItemCount() {
        return hasExam ? ICON_IDS.length : ICON_IDS.length - 1;
    }

    /**
     * Neighbouring items float in opposite directions.
     */
    private int getItemTop(int item) {
        int offset = moveStep < MOVE_RANGE ? moveStep : MOVE_RANGE * 2 - moveStep;
        return skyModels[item].skyY + (item % 2 == 0 ? offset : -offset);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing to draw before the first size is known.
        if (!isInit) {
            return;
        }
        canvas.drawBitmap(chooseBackground, 0, 0, paint);
        for (int i = 0; i < getItemCount(); i++) {
            int top = getItemTop(i);
            canvas.drawBitmap(icons[i], skyModels[i].skyX, top, paint);
            canvas.drawText(titles[i], skyModels[i].skyX + itemSize / 2, top + itemSize + textPaint.getTextSize(), textPaint);
        }
    }

    /**
     * @return the item at the point, or -1
     */
    private int getTouchedItem(float x, float y) {
        for (int i = 0; i < getItemCount(); i++) {
            int top = getItemTop(i);
            if (x >= skyModels[i].skyX && x <= skyModels[i].skyX + itemSize && y >= top && y <= top + itemSize) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only touches that start on an item are kept; the rest go to the views below.
                return getTouchedItem(event.getX(), event.getY()) >= 0;
            case MotionEvent.ACTION_UP:
                int item = getTouchedItem(event.getX(), event.getY());
                if (item >= 0) {
                    onItemClick(item);
                }
                break;
        }
        return true;
    }

    private void onItemClick(int item) {
        ChooseActivity activity = (ChooseActivity) getContext();
        switch (item) {
            case ITEM_ACTIVITY:
                // The ripple that rootview starts for this touch covers the screen and, when it
                // ends, calls ChooseActivity.onComplete, which opens the focus exercises.
                activity.rootview.setRevealAnim(true);
                activity.rootview.setAnimate(true);
                break;
            case ITEM_GAME:
                activity.startActivity(new Intent(activity, GameListActivity.class));
                break;
            case ITEM_HW:
                activity.startActivity(new Intent(activity, HomeWorkListActivity.class));
                break;
            case ITEM_ABACUS:
                activity.startActivity(new Intent(activity, GoalTypeListActivity.class));
                break;
            case ITEM_BLUETOOTH:
                activity.onClick(activity.iv_status);
                break;
            case ITEM_SETTINGS:
                activity.onClick(activity.iv_setting);
                break;
            case ITEM_EXAM:
                activity.goToExampleActivity();
                break;
        }
    }
}
