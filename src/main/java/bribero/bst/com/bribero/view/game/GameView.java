/*
 * Runs the board of a falling-number game. Number bubbles are added with addNumber, moved down by
 * goDown and burst by boomByValue when matched. A Timer task removes each burst bubble 500 ms
 * later. gameModelList is the shared state: Timer tasks change it on a background thread while
 * onDraw reads it, so every access synchronizes on the list and ends with postInvalidate. A bubble
 * that crosses the life bar costs one of ten life points, and CallBackLister reports game over,
 * matched scores and taps on the help image.
 */
package bribero.bst.com.bribero.view.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.util.GetResourceUtil;
import bribero.bst.com.bribero.util.SoundManager;

public class GameView extends View {
    /**
     * Copy of the view width taken in onSizeChanged and passed to GameModel.create when a bubble
     * is made.
     */
    private int mScreenWidth = 0;
    /**
     * Digit images indexed by digit value; onDraw picks entries by parsing each character of a
     * bubble's number.
     */
    private static final int[] NUMBER_RESOURCES = new int[]{
            R.drawable.ic_game_zero,
            R.drawable.ic_game_one,
            R.drawable.ic_game_two,
            R.drawable.ic_game_three,
            R.drawable.ic_game_four,
            R.drawable.ic_game_five,
            R.drawable.ic_game_six,
            R.drawable.ic_game_seven,
            R.drawable.ic_game_eight,
            R.drawable.ic_game_nine,
    };
    private static final float MAX_LIFE_LEVEL = 10f;
    /**
     * Fractions of the view size. For example, with a height of 1000 the help image's top sits at
     * 1000 - 1000 * 0.772 = 228.
     */
    private static final double HELP_BUTTOM_MARGIN = 0.772;//帮助键距离底部的占比
    private static final double HELP_LEFT_MARGIN = 0.786;//帮助键距离左部的占比
    private static final double HELP_LEFT_EN_MARGIN = 0.72;//帮助键距离左部的占比
    private static final double LIFE_VALUE_BORDER_BUTTOM_MARGIN = 0.05;//血量框距离底部的占比
    private static final double LIFE_VALUE_BUTTOM_MARGIN = 0.045;//血量距离底部的占比
    private static final double LIFE_LOVE_BUTTOM_MARGIN = 0.060;//爱心距离底部的占比

    private double mHeight, mWidth;//视图的宽高
    /**
     * One background thread runs every delayed bubble removal, so removeNumber is called off the
     * UI thread.
     */
    private Timer timer = new Timer();
    private List<GameModel> gameModelList = new ArrayList<>();
    private Paint gamePaint = null;
    private Bitmap handredBubbleBitmap = null;
    private Bitmap tenBubbleBitmap = null;
    private Bitmap oneBubbleBitmap = null;
    private Bitmap handredBubbleBoomBitmap = null;
    private Bitmap tenBubbleBoomBitmap = null;
    private Bitmap oneBubbleBoomBitmap = null;
    private Bitmap[] numberBitmaps = new Bitmap[NUMBER_RESOURCES.length];
    private Bitmap helpBitmap = null;
    private Bitmap lifeValueBorderBitmap = null;
    private Bitmap lifeValueBitmap = null;
    private Bitmap lifeLoveBitmap = null;
    /**
     * Counts down from MAX_LIFE_LEVEL, one point per missed bubble; onDraw divides it by the
     * maximum to size the red bar.
     */
    private float currentLifeLevel = 10f;
    private boolean isInit = false;
    private Matrix lzMatrix = new Matrix();
    /**
     * Height kept free at the bottom of the view; the life bar and the miss line both sit above
     * it.
     */
    private int touchViewHeight = 0;
    /**
     * Gap in pixels between that reserved area and the bottom of the life bar border.
     */
    private int lifeMarginButtomPx = 30;
    private boolean isChinse = false;

    public void setTouchViewHeight(int touchViewHeight) {
        this.touchViewHeight = touchViewHeight;
    }

    public GameView(Context context) {
        super(context);
    }

    public GameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * The isInit guard makes the decoding run only once, although onSizeChanged can run many
     * times. The language flag is also read once and only moves the help image sideways.
     */
    private void initResources() {
        if (!isInit) {
            isInit = true;
            isChinse = GetResourceUtil.isChinseLanguage();
            handredBubbleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_handred_bubble);
            tenBubbleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_ten_bubble);
            oneBubbleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_one_bubble);
            handredBubbleBoomBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_handred_bubble_boom);
            tenBubbleBoomBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_ten_bubble_boom);
            oneBubbleBoomBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_one_bubble_boom);
            helpBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_help_en);
            lifeValueBorderBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_blood_slot_border);
            lifeValueBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_blood_slot);
            lifeLoveBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_blood_slot_love);
            for (int i = 0; i < NUMBER_RESOURCES.length; i++) {
                numberBitmaps[i] = BitmapFactory.decodeResource(getResources(), NUMBER_RESOURCES[i]);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The size is stored as double so the fraction-based positions in onDraw keep decimals
        // until they are cast to float.
        mWidth = w;
        mHeight = h;
        gamePaint = new Paint();
        gamePaint.setTextSize(getResources().getDimensionPixelOffset(R.dimen.game_number_text_size));
        gamePaint.setColor(Color.WHITE);
        mScreenWidth = w;
        // The first size change must happen before addNumber, goDown or onDraw run, because all
        // three read these bitmaps.
        initResources();
    }

    /**
     * Removes only the first bubble whose number matches, whether it has burst or not; with
     * duplicate numbers any later match stays.
     */
    public void removeNumber(double removeNumber) {
        synchronized (gameModelList) {
            for (int i = 0; i < gameModelList.size(); i++) {
                if (removeNumber == gameModelList.get(i).value) {
                    gameModelList.remove(i);
                    break;
                }
            }
            postInvalidate();
        }
    }

    /**
     * Bubble sizes are passed in so GameModel.create can place the new bubble across the screen
     * width.
     */
    public void addNumber() {
        synchronized (gameModelList) {
            GameModel model = GameModel.create(
                    mScreenWidth,
                    handredBubbleBitmap.getHeight(),
                    tenBubbleBitmap.getHeight(),
                    oneBubbleBitmap.getHeight(),
                    handredBubbleBitmap.getWidth(),
                    tenBubbleBitmap.getWidth(),
                    oneBubbleBitmap.getWidth());
            gameModelList.add(model);
            postInvalidate();
        }
    }

    /**
     * Life never goes below zero. The step that reaches zero reports onGameOver instead of
     * redrawing, and a listener that is not set falls through to a redraw.
     */
    protected void deleteLifeLevel() {
        if (currentLifeLevel <= 0f) {
            return;
        }
        currentLifeLevel -= 1;
        if (currentLifeLevel <= 0 && callBackLister != null) {
            callBackLister.onGameOver();
        } else {
            postInvalidate();
        }
    }

    /**
     * Every unburst bubble with this number is marked burst, and each one scores once. Points
     * depend on digit count: 7 gives 5, 42 gives 10, 150 gives 20. Removal is delayed 500 ms so
     * the burst image shows first.
     */
    public synchronized void boomByValue(final double value) {
        synchronized (gameModelList) {
            for (GameModel gameModel : gameModelList) {
                if (gameModel.value == value && !gameModel.isBoom) {
                    gameModel.isBoom = true;
                    int scope = 5;
                    if (gameModel.value >= 100) {
                        scope = 20;
                    } else if (gameModel.value >= 10) {
                        scope = 10;
                    }
                    // callBackLister is called here without a null check, so it must be set before
                    // any match is reported.
                    callBackLister.onTouchRight(scope);
                    TimerTask timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            GameView.this.removeNumber(value);
                        }
                    };
                    timer.schedule(timerTask, 500);
                }
            }
            postInvalidate();
        }
    }

    /**
     * Moves only unburst bubbles, so burst ones stay in place while their removal is pending.
     */
    public void goDown(int goDownSpped) {
        synchronized (gameModelList) {
            for (GameModel gameModel : gameModelList) {
                if (!gameModel.isBoom) {
                    gameModel.y += goDownSpped;
                    // The miss line is the top of the life bar border. For example, height 1000,
                    // touch area 200, margin 30 and border height 40 give a line at 730. A bubble
                    // at y 650 that is 90 tall reaches 740 and is lost.
                    if (gameModel.y + gameModel.height > mHeight - touchViewHeight - lifeMarginButtomPx
                            - lifeValueBorderBitmap.getHeight()) {
                        // Marking the bubble burst first stops it from costing life again on later
                        // steps before it is removed.
                        gameModel.isBoom = true;
                        final int removeNumber = gameModel.value;
                        SoundManager.getInstance().playLifeDeleteMusic();
                        deleteLifeLevel();
                        TimerTask timerTask = new TimerTask() {
                            @Override
                            public void run() {
                                GameView.this.removeNumber(removeNumber);
                            }
                        };
                        timer.schedule(timerTask, 500);
                    }
                }
            }
            postInvalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制帮助
        float helpX = isChinse ? (float) (mWidth * HELP_LEFT_MARGIN) : (float) (mWidth * HELP_LEFT_EN_MARGIN);
        canvas.drawBitmap(helpBitmap, helpX,
                (float) (mHeight - mHeight * HELP_BUTTOM_MARGIN), gamePaint);

        //绘制血量框
        float lifeValueBorderX = ((float) (mWidth - lifeValueBorderBitmap.getWidth())) / 2.0f;
        canvas.drawBitmap(lifeValueBorderBitmap, lifeValueBorderX,
                (float) (mHeight - touchViewHeight - lifeMarginButtomPx -
                        lifeValueBorderBitmap.getHeight()), gamePaint);

        //绘制血量
        float lifeValueYScale = currentLifeLevel / MAX_LIFE_LEVEL;
        // The scale is applied before the translate, so the bar shrinks toward its left edge,
        // which stays fixed.
        lzMatrix.reset();
        lzMatrix.postScale(lifeValueYScale, 1f);
        // The vertical offset centres the fill inside the border by half of their height
        // difference. This uses integer division.
        lzMatrix.postTranslate((float) (mWidth - lifeValueBitmap.getWidth()) / 2.0f,
                (float) (mHeight - touchViewHeight - lifeMarginButtomPx - lifeValueBitmap.getHeight() - (lifeValueBorderBitmap.getHeight() - lifeValueBitmap.getHeight()) / 2));
        canvas.drawBitmap(lifeValueBitmap, lzMatrix, null);

        //绘制爱心
        float lifeLoveX = lifeValueBorderX;
        if (currentLifeLevel > 0) {
            // Otherwise the heart follows the right end of the fill: the fill's left edge plus its
            // scaled width, shifted by the border-to-fill width difference, minus the heart's own
            // width.
            lifeLoveX = (float) ((mWidth - lifeValueBitmap.getWidth()) / 2.0) +
                    lifeValueBorderBitmap.getWidth() - lifeValueBitmap.getWidth() + lifeValueBitmap.getWidth() * lifeValueYScale - lifeLoveBitmap.getWidth();
        }

        // The heart's top is placed so its vertical centre matches the border's centre: bottom
        // minus half the heart height minus half the border height.
        canvas.drawBitmap(lifeLoveBitmap, lifeLoveX, (float) (mHeight - touchViewHeight - lifeMarginButtomPx - lifeLoveBitmap.getHeight() + (lifeLoveBitmap.getHeight() - lifeValueBorderBitmap.getHeight()) / 2), gamePaint);

        synchronized (gameModelList) {
            //绘制数字泡泡
            for (GameModel gameModel : gameModelList) {
                int value = gameModel.value;
                Bitmap bubbleBitmap, bubbleBoomBitmap;
                // The bubble image depends on digit count: above 99 uses the hundreds bubble,
                // above 9 the tens bubble, otherwise the ones bubble.
                if (value > 99) {
                    bubbleBitmap = handredBubbleBitmap;
                    bubbleBoomBitmap = handredBubbleBoomBitmap;
                } else if (value > 9) {
                    bubbleBitmap = tenBubbleBitmap;
                    bubbleBoomBitmap = tenBubbleBoomBitmap;
                } else {
                    bubbleBitmap = oneBubbleBitmap;
                    bubbleBoomBitmap = oneBubbleBoomBitmap;
                }

                if (gameModel.isBoom) {
                    // The burst image is shifted by half its size difference so it stays centred
                    // over where the bubble was.
                    canvas.drawBitmap(bubbleBoomBitmap, gameModel.x - (bubbleBoomBitmap.getWidth() - bubbleBitmap.getWidth()) / 2, gameModel.y - (bubbleBoomBitmap.getHeight() - bubbleBitmap.getHeight()) / 2, gamePaint);
                } else {
                    canvas.drawBitmap(bubbleBitmap, gameModel.x, gameModel.y, gamePaint);
                    //绘制数字
                    String textValue = String.valueOf(value);
                    int textLength = textValue.length();
                    // This local array shadows the field; this.numberBitmaps below reads the
                    // decoded digit images.
                    Bitmap[] numberBitmaps = new Bitmap[textLength];

                    int numberWidthSum = 0, numberHeight = 0;
                    for (int i = 0; i < textLength; i++) {
                        int numberValue = Integer.parseInt(textValue.substring(i, i + 1));
                        Log.d("test", "numberValue=" + numberValue);
                        numberBitmaps[i] = this.numberBitmaps[numberValue];
                        numberWidthSum += numberBitmaps[i].getWidth();
                        // The height is taken from the last digit, so all digit images are assumed
                        // to be the same height.
                        numberHeight = numberBitmaps[i].getHeight();
                    }

                    // Digits are centred in the bubble. For example, 42 with two 20-pixel digits
                    // in a 100-pixel bubble starts 30 pixels in from the bubble's left.
                    int startX = gameModel.x + (bubbleBitmap.getWidth() - numberWidthSum) / 2;
                    int y = gameModel.y + (bubbleBitmap.getHeight() - numberHeight) / 2;

                    int paddingNumberWidth = 0;
                    for (int i = 0; i < numberBitmaps.length; i++) {
                        Bitmap numberBitmap = numberBitmaps[i];
                        int x = startX;
                        if (i != 0) {
                            x += paddingNumberWidth;
                        }
                        canvas.drawBitmap(numberBitmap, x, y, gamePaint);
                        paddingNumberWidth += numberBitmap.getWidth();
                    }
                }
            }
        }
    }

    public void clear() {
        // Life returns to its full value of 10 and all bubbles are dropped, including burst ones
        // with removals still pending.
        currentLifeLevel = 10;
        synchronized (gameModelList) {
            gameModelList.clear();
        }
        postInvalidate();
    }

    private CallBackLister callBackLister;

    public void setCallBackLister(CallBackLister callBackLister) {
        this.callBackLister = callBackLister;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP inside the help image's bounds counts as a tap. Those bounds use the same
        // position formula as onDraw.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                float x = event.getX(), y = event.getY();
                float minX = isChinse ? (float) (mWidth * HELP_LEFT_MARGIN) : (float) (mWidth * HELP_LEFT_EN_MARGIN), minY = (float) (mHeight - mHeight * HELP_BUTTOM_MARGIN);
                float maxX = minX + helpBitmap.getWidth(), maxY = minY + helpBitmap.getHeight();
                if (x >= minX && x <= maxX && y >= minY && y <= maxY) {
                    if (callBackLister != null) {
                        callBackLister.onHelpClick();
                    }
                }
                break;
        }
        // Returning true for every event, ACTION_DOWN included, keeps the gesture on this view so
        // that ACTION_UP arrives.
        return true;
    }

    public interface CallBackLister {
        void onGameOver();

        void onTouchRight(int scope);

        void onHelpClick();
    }
}
