/*
 * Runs the abacus falling-number game screen. A java.util.Timer drives two tasks: one asks
 * GameView to add a number, and the other steps the numbers down every 30 ms, with both rates
 * taken from currentSpeedLevel. Answers come from the touch view, from Bluetooth data or from
 * numeric keypad entries, and each is passed to gameView.boomByValue. Scores and game over come
 * back through onTouchRight and onGameOver. The game counts as running simply when addNumberTimer
 * is non-null, so pauseTimer and startCreateGameNumberTimer are used in pairs, and every speed
 * change restarts both tasks. Pause, help, game-over and score-list popups call back here to
 * resume, restart or exit, and HTTP results refresh the sorted score list.
 */
package bribero.bst.com.bribero.view.game;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import bribero.bst.com.bribero.BaseActivity;
import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.blueservice.BlueServiceManager;
import bribero.bst.com.bribero.popwindow.GameHelpPopWindow;
import bribero.bst.com.bribero.popwindow.GameInputNamePopWindow;
import bribero.bst.com.bribero.popwindow.GameOverPopWindow;
import bribero.bst.com.bribero.popwindow.GamePausePopWindow;
import bribero.bst.com.bribero.popwindow.GameScopeListPopWindow;
import bribero.bst.com.bribero.popwindow.LowBatteryPopUpWindow;
import bribero.bst.com.bribero.service.HttpLoginController;
import bribero.bst.com.bribero.util.CurrentSession;
import bribero.bst.com.bribero.util.MyPreference;
import bribero.bst.com.bribero.util.SoundManager;
import bribero.bst.com.bribero.util.StringUtil;
import bribero.bst.com.bribero.view.CustomImageView;
import bribero.bst.com.bribero.view.NumberView;
import bribero.bst.com.bribero.view.goal.SpTouchView;
import bribero.bst.com.bribero.view.model.ScopeModel;

/**
 * @Description 算盘游戏界面
 */
public class GameActivity extends BaseActivity implements
        View.OnClickListener, SpTouchView.CallbackListener, GameView.CallBackLister, GamePausePopWindow.GamePauseCallBackListener,
        GameOverPopWindow.GameOverCallBackListener, GameInputNamePopWindow.GameInputNameCallBackListener,
        GameHelpPopWindow.GameHelpCallBackListener, BlueServiceManager.BlueServiceMangerCallBackListener,
        GameScopeListPopWindow.GameScopeListPopUpCallBackListener {


    /**
     * 游戏中速度最快的等级为9档。
     */
    public static final int MAX_SPEED_LEVEL = 9;
    /**
     * 最慢的等级为0档
     */
    public static final int MIN_SPEED_LEVEL = 0;
    /**
     * 出现最晚的时间为5000毫秒后
     */
    public static final long MIN_ADDNUMBER_TIME = 5000;
    /**
     * 按照最小降落速度的1倍的时间
     */
    public static final int MIN_GODOWN_SPEED = 1;

    private GameView gameView = null;
    private View iv_back, iv_speed_delete, iv_speed_add;

    private CustomImageView iv_music, iv_game_status;
    private NumberView scope_sum, speed_num;
    private Handler mainHandler = new Handler();
    /**
     * Running score: onTouchRight adds to it, refreshSumScope shows it, and a restart sets it back
     * to 0.
     */
    private int sumScope = 0;
    /**
     * Speed step, kept between 0 and 8 by the buttons and displayed as one more than its value.
     * The descent task reads it live on the timer thread.
     */
    private int currentSpeedLevel = 1;
    /**
     * isRuning checks whether addNumberTimer is non-null, so pauseTimer must set it to null after
     * cancelling.
     */
    private TimerTask addNumberTimer = null, goDownTimer = null;
    private Timer timer = null;
    private GameOverPopWindow gameOverPopWindow = null;
    private GameInputNamePopWindow gameInputNamePopWindow = null;
    private GameScopeListPopWindow gameScopeListPopWindow = null;
    private List<ScopeModel> scopeModels = new ArrayList<>();
    /**
     * Set to true after a failed or cached score-list load, and handed to the score-list popup
     * when that popup is created.
     */
    private boolean isNoResponse = false;
    /**
     * Holds the digits typed on the numeric keypad until Enter sends them as one answer.
     */
    private String currentKeyBoardNumberString = "";
    private SpTouchView spTouchView;
    /**
     * Set on the first start. onGameContine resumes only once this is true, so dismissing a popup
     * before the first start does not begin the game.
     */
    private boolean isGameStarted = false;
    /**
     * Read from the "accuracy" extra; when it is false, the touch view is put into its no-device
     * mode.
     */
    private boolean isRealAbacus = false;
    private View iv_game_status_prepare;
    private View iv_transparent_bg;
    private LowBatteryPopUpWindow lowBatteryPopUpWindow;

    /**
     * Must run before the views are configured in onCreate, because the no-device choice depends
     * on it.
     */
    private void parseArgements() {
        Intent intent = getIntent();
        if (intent != null) {
            isRealAbacus = intent.getBooleanExtra("accuracy", false);
        }
    }

    /**
     * Builds the extras that parseArgements reads back, using the same "accuracy" key.
     */
    public static Bundle getArgements(boolean isRealAbacus) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("accuracy", isRealAbacus);
        return bundle;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read first, so that isRealAbacus is known when the touch view is configured further
        // down.
        parseArgements();
        // Makes the hardware volume keys adjust the music stream while this screen is shown.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        super.onCreate(savedInstanceState);
        // Keeps the screen on during play.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_game);
        iv_transparent_bg = findViewById(R.id.iv_transparent_bg);
        iv_game_status_prepare = findViewById(R.id.iv_game_status_prepare);
        // The start button image is loaded from assets. If reading fails, the error is only
        // printed and the button keeps whatever background it already had.
        try {
            InputStream ims = getAssets().open("abacusgame/img/game_play_button.png");
            Drawable d = Drawable.createFromStream(ims, null);
            iv_game_status_prepare.setBackgroundDrawable(d);
            ims.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        gameView = (GameView) findViewById(R.id.gameview);

        CustomImageView rl_speed_background = (CustomImageView) findViewById(R.id.rl_speed_background);
        rl_speed_background.setCustomBackgroundResource(R.drawable.ic_speed_background_en);

        iv_back = findViewById(R.id.iv_back);
        scope_sum = (NumberView) findViewById(R.id.scope_sum);
        scope_sum.setCustomBackgroundResourceId(R.drawable.ic_game_sum_scope_background_en);
        iv_speed_delete = findViewById(R.id.iv_speed_delete);
        speed_num = (NumberView) findViewById(R.id.speed_num);
        iv_speed_add = findViewById(R.id.iv_speed_add);
        iv_music = (CustomImageView) findViewById(R.id.iv_music);
        iv_game_status = (CustomImageView) findViewById(R.id.iv_game_status);
        spTouchView = (SpTouchView) findViewById(R.id.sp_touchview);

        iv_speed_add.setOnClickListener(this);
        iv_speed_delete.setOnClickListener(this);
        iv_game_status.setOnClickListener(this);
        gameView.setCallBackLister(this);

        spTouchView.setCallbackListener(this);
        // Without a physical abacus, the touch view is told there is no device.
        if (!isRealAbacus) {
            spTouchView.setNoDevice(true);
        }
        iv_back.setOnClickListener(this);
        iv_speed_delete.setOnClickListener(this);
        iv_speed_add.setOnClickListener(this);
        iv_music.setOnClickListener(this);
        iv_game_status.setOnClickListener(this);
        iv_game_status_prepare.setOnClickListener(this);
        // Sets the start icon and the speed display before any timer exists, so the screen shows
        // the idle state.
        refreshRuningStatusViews();
        refreshMusicStatusViews();
    }


    /**
     * The game counts as running when the add-number task exists; pauseTimer clears that task and
     * startCreateGameNumberTimer creates it.
     */
    protected boolean isRuning() {
        return addNumberTimer != null;
    }

    /**
     * Cancels both tasks and the timer, then nulls all three so that a later start builds fresh
     * ones. A cancelled Timer cannot be scheduled again.
     */
    protected void pauseTimer() {
        if (addNumberTimer != null)
            addNumberTimer.cancel();
        addNumberTimer = null;

        if (goDownTimer != null)
            goDownTimer.cancel();
        goDownTimer = null;

        if (timer != null)
            timer.cancel();
        timer = null;

        refreshRuningStatusViews();

    }

    /**
     * No timer may be running when this is called, because it overwrites the fields without
     * cancelling them. speedUpdate pauses first, and onStatusbarClick only starts when nothing is
     * running.
     */
    protected void startCreateGameNumberTimer() {
        timer = new Timer();
        addNumberTimer = new TimerTask() {

            @Override
            public void run() {
                // Runs on the Timer's background thread, not on the UI thread.
                gameView.addNumber();
            }
        };
        try {
            // The period shrinks by 555 ms per level: level 0 gives 5000 ms, level 1 gives 4445 ms
            // and level 8 gives 560 ms. A period of zero or less would make schedule throw
            // IllegalArgumentException, which is printed, and that task would then not run.
            timer.schedule(addNumberTimer, 0, (MIN_ADDNUMBER_TIME - 555L * currentSpeedLevel));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        goDownTimer = new TimerTask() {

            @Override
            public void run() {
                // The step size is the level with a floor of 1, so levels 0 and 1 both move by 1
                // per tick and level 8 moves by 8.
                gameView.goDown(MIN_GODOWN_SPEED * (currentSpeedLevel <= 0 ? 1 : currentSpeedLevel));
            }
        };
        try {
            // The descent task ticks every 30 ms at every level; only its step size changes with
            // speed.
            timer.schedule(goDownTimer, 0, (10 * 3));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        refreshRuningStatusViews();
    }

    protected void refreshRuningStatusViews() {
        // Shows the pause icon while running and the start icon otherwise, then refreshes the
        // speed number.
        if (iv_game_status != null) {
            iv_game_status.setCustomBackgroundResource(isRuning() ? R.drawable.ic_game_pause : R.drawable.ic_game_start);
            refreshSpeedStatusViews();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so that its tasks no longer call into gameView after the screen is gone.
        pauseTimer();
        watch();
    }

    @Override
    protected void dispatchHttpResultMessage(Message msg) {
        // Code 101 leads to a request for the score list. Codes 102 and 202 fall back to the
        // cached list and set isNoResponse. Code 201 carries the fetched list in msg.obj. An open
        // score-list popup is refreshed in the matching way.
        switch (msg.what) {
            case 101:
                isNoResponse = false;
                HttpLoginController.sendMessageToService(HttpLoginController.createListScopesMessage());
                break;
            case 102:
            case 202:
                refreshData(MyPreference.getInstance().getCatchScopeList());
                isNoResponse = true;
                if (gameScopeListPopWindow != null) {
                    gameScopeListPopWindow.refreshNoWifiData();
                }
                break;
            case 201:
                isNoResponse = false;
                // msg.obj is cast to a List of ScopeModel without a check.
                refreshData((List<ScopeModel>) msg.obj);
                if (gameScopeListPopWindow != null) {
                    gameScopeListPopWindow.refreshData();
                }
                break;
        }


    }

    @Override
    protected void playMediaPlayer() {
        SoundManager.getInstance().playGamePlayer();
    }


    protected void refreshSpeedStatusViews() {
        // The shown value is one above the internal level, so levels 0 to 8 appear as 1 to 9.
        speed_num.setValue((currentSpeedLevel + 1));
    }

    /**
     * Toggles play. While running, it shows the pause popup with the current score and stops the
     * timers; otherwise it marks the game as started and starts them.
     */
    protected void onStatusbarClick() {
        if (isRuning()) {
            GamePausePopWindow gamePausePopWindow = new GamePausePopWindow(GameActivity.this, this, sumScope);
            gamePausePopWindow.showPopupWindow(iv_back);
            pauseTimer();
        } else {
            isGameStarted = true;
            startCreateGameNumberTimer();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();

                break;
            case R.id.iv_speed_delete:
                // Lower bound is MIN_SPEED_LEVEL, which is 0.
                if (currentSpeedLevel > MIN_SPEED_LEVEL) {
                    currentSpeedLevel--;
                    speedUpdate();
                }
                break;

            case R.id.iv_speed_add:
                // Stops at MAX_SPEED_LEVEL - 1, so the highest level is 8, displayed as 9, with a
                // 560 ms add period.
                if (currentSpeedLevel < MAX_SPEED_LEVEL - 1) {
                    currentSpeedLevel++;
                    speedUpdate();
                }
                break;
            case R.id.iv_music:
                SoundManager.getInstance().setMusicCloseed(!SoundManager.getInstance().isMusicCloseed());
                refreshMusicStatusViews();
                break;
            case R.id.iv_game_status:
                onStatusbarClick();
                break;
            case R.id.iv_game_status_prepare: {

                // The on-screen positions of the start button and the music button set the path of
                // the fly-to animation.
                int[] btnArr = new int[2];
                iv_game_status_prepare.getLocationOnScreen(btnArr);
                int[] statusArr = new int[2];
                iv_music.getLocationOnScreen(statusArr);

                //缩小iv_game_status_prepare尺寸
                ScaleAnimation mScaleAnimation = new ScaleAnimation(1.0f, 0.33f, 1.0f, 0.33f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                //移动
                TranslateAnimation animation = new TranslateAnimation(0, statusArr[0] - btnArr[0], 0, -(btnArr[1] - statusArr[1] + iv_music.getHeight()));
                // Example: with the button at y 500 and the music button at y 100 with height 60,
                // the vertical move is -(500 - 100 + 60) = -460 pixels, while x moves by the
                // horizontal gap between the two buttons.
                AnimationSet set = new AnimationSet(true);
                // Fill-after is off, so the view would return to its place when the animation
                // ends, but onAnimationEnd hides it.
                set.setFillAfter(false);
                set.setDuration(1000);
                set.addAnimation(mScaleAnimation);
                set.addAnimation(animation);

                iv_game_status_prepare.startAnimation(set);
                // This listener starts the game when the animation ends.
                set.setAnimationListener(firstStartAnimationListener);
            }
            break;
        }
    }

    /**
     * Used for the start-button animation. When it ends, the status button replaces the start
     * button, the overlay is removed and onStatusbarClick starts the timers, since nothing is
     * running yet.
     */
    protected Animation.AnimationListener firstStartAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            iv_game_status.setVisibility(View.VISIBLE);
            iv_game_status_prepare.setVisibility(View.GONE);
            iv_transparent_bg.setVisibility(View.GONE);
            onStatusbarClick();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };


    protected void refreshMusicStatusViews() {
        if (iv_music != null) {
            // Picks the icon from SoundManager's closed flag; it is called on create and after
            // each music button press.
            iv_music.setCustomBackgroundResource(SoundManager.getInstance().isMusicCloseed() ? R.drawable.ic_game_music_oped : R.drawable.ic_game_music_closed);
        }
    }

    /**
     * Timer periods are fixed when a task is scheduled, so a running game is stopped and restarted
     * to pick up the new add interval. When the game is idle, only the display changes.
     */
    protected void speedUpdate() {
        refreshSpeedStatusViews();
        if (isRuning()) {
            pauseTimer();
            startCreateGameNumberTimer();
        }
    }

    @Override
    public void onSpTouchOperation(double rollDegrees) {
        // The touch view's rotation is passed on as the answer value.
        gameView.boomByValue(rollDegrees);
    }

    @Override
    public void onInited(int viewHeight) {
        gameView.setTouchViewHeight(viewHeight);
    }


    @Override
    public void onTouchRight(int scope) {
        // Adds the points, clears the touch view for the next answer, updates the score display
        // and plays the score sound.
        sumScope += scope;
        spTouchView.reset();
        refreshSumScope();
        SoundManager.getInstance().playScopeAddMusic();
    }

    @Override
    public void onGameOver() {
        // Posted to mainHandler, which was created on the thread that built the activity, so
        // pausing and the popups run there even if this callback arrives from the timer thread.
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                pauseTimer();
                // Uses the current session's name directly; onInputName then saves the score and
                // opens the game-over popup.
                onInputName(CurrentSession.currentUserName);
            }
        });

    }

    @Override
    public void onHelpClick() {
        pauseTimer();
        new GameHelpPopWindow(GameActivity.this, this, sumScope).showPopupWindow(iv_back);
    }

    protected void refreshSumScope() {
        if (scope_sum != null) {
            scope_sum.setValue(sumScope);
        }
    }

    @Override
    public void onGameContine() {
        // Does nothing before the first start.
        if (isGameStarted)
            onStatusbarClick();
    }

    @Override
    public void onRestartGame() {
        // Resets score and speed, clears the board, then starts through onStatusbarClick. That
        // call only starts the game if the timers are already stopped; if they were still running,
        // it would show the pause popup instead.
        sumScope = 0;
        currentSpeedLevel = 1;
        refreshSpeedStatusViews();
        refreshSumScope();
        gameView.clear();
        onStatusbarClick();
        spTouchView.reset();
    }

    @Override
    public void onGameOverRestart() {
        onRestartGame();
        // Cleared so the next game over can create a new popup, since onInputName only shows one
        // while this field is null.
        gameOverPopWindow = null;

    }

    @Override
    public void onGameOverExit() {
        onBackPressed();
        gameOverPopWindow = null;
    }

    @Override
    public void onGameOverGotoScopeList() {
        // The popup receives the current sorted list and the isNoResponse flag as they are when it
        // opens.
        gameScopeListPopWindow = new GameScopeListPopWindow(GameActivity.this, this, scopeModels, MyPreference.getInstance().getUserName(), isNoResponse, true);
        gameScopeListPopWindow.showPopupWindow(iv_back);
    }

    @Override
    public void onInputName(String name) {
        // Stores the score under the given name, then posts it to the server together with the
        // stored user name.
        MyPreference.getInstance().setName(name, sumScope);
        HttpLoginController.sendMessageToService(HttpLoginController.createPostScopeMessage(sumScope, MyPreference.getInstance().getUserName()));

        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                // Prevents a second game-over popup while one already exists.
                if (gameOverPopWindow == null) {
                    gameOverPopWindow = new GameOverPopWindow(GameActivity.this, GameActivity.this, sumScope);
                    gameOverPopWindow.showPopupWindow(gameView);

                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isHandler = true;
        // Back goes straight to the default handling and never touches the digit buffer.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_NUMPAD_ENTER:
                // Example: pressing 1, 2 and then Enter calls boomByValue(12). The buffer holds
                // only digits, so parsing fails only on overflow, such as ten nines, and in that
                // case 0 is sent.
                if (StringUtil.notNull(currentKeyBoardNumberString)) {
                    int value = 0;
                    try {
                        value = Integer.parseInt(currentKeyBoardNumberString);
                    } catch (Exception e) {
                    }
                    gameView.boomByValue(value);
                }
                // The buffer is cleared after Enter whether or not anything was sent.
                currentKeyBoardNumberString = "";
                break;
            case KeyEvent.KEYCODE_NUMPAD_0:
                // no leading zero
                if (StringUtil.notNull(currentKeyBoardNumberString)) {
                    currentKeyBoardNumberString += "0";
                }
                break;
            case KeyEvent.KEYCODE_NUMPAD_1:
                currentKeyBoardNumberString += "1";
                break;
            case KeyEvent.KEYCODE_NUMPAD_2:
                currentKeyBoardNumberString += "2";
                break;
            case KeyEvent.KEYCODE_NUMPAD_3:
                currentKeyBoardNumberString += "3";
                break;
            case KeyEvent.KEYCODE_NUMPAD_4:
                currentKeyBoardNumberString += "4";
                break;
            case KeyEvent.KEYCODE_NUMPAD_5:
                currentKeyBoardNumberString += "5";
                break;
            case KeyEvent.KEYCODE_NUMPAD_6:
                currentKeyBoardNumberString += "6";
                break;
            case KeyEvent.KEYCODE_NUMPAD_7:
                currentKeyBoardNumberString += "7";
                break;
            case KeyEvent.KEYCODE_NUMPAD_8:
                currentKeyBoardNumberString += "8";
                break;
            case KeyEvent.KEYCODE_NUMPAD_9:
                currentKeyBoardNumberString += "9";
                break;
            case KeyEvent.KEYCODE_DEL:
                // Removes the last digit; on an empty buffer nothing happens.
                if (!StringUtil.isNull(currentKeyBoardNumberString)) {
                    currentKeyBoardNumberString = currentKeyBoardNumberString.substring(0, currentKeyBoardNumberString.length() - 1);
                }
                break;
            default:
                // Every other key goes to the default handling.
                isHandler = super.onKeyDown(keyCode, event);
                break;
        }
        Log.d("test", "onKeyDown keyCode=" + currentKeyBoardNumberString);
        // Returns true for the keys handled here; for other keys it returns the default handler's
        // result.
        return isHandler;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Bluetooth callbacks reach this screen only while it is in the foreground, because
        // onPause removes the listener.
        BlueServiceManager.getInstance().setBlueServiceMangerCallBackListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BlueServiceManager.getInstance().setBlueServiceMangerCallBackListener(null);

    }

    @Override
    public void onBlueToothConnectStatusUpdate(String address, boolean isConnected) {
    }

    @Override
    public void onBlueServiceDataCallBack(String address, int value) {

        // A Bluetooth value is treated as an answer, like a touch answer, and is also shown on the
        // touch view.
        gameView.boomByValue(value);
        spTouchView.setHasBlueToothDisplay(value);
    }

    @Override
    public void onBlueToothConnectingCallBack(String address, int retryCount, int maxRetryCount) {

    }

    @Override
    public void onInputNamePopUpDismiss() {
        // Closing the name popup starts a new game.
        onRestartGame();
    }

    private void refreshData(List<ScopeModel> scopeModels) {
        // Clears and refills the existing list rather than replacing it. A null input leaves the
        // list empty, and the result is sorted with ScopeModelComparator.
        this.scopeModels.clear();
        if (scopeModels != null)
            this.scopeModels.addAll(scopeModels);
        Collections.sort(this.scopeModels, ScopeModel.ScopeModelComparator.getInstance());
    }


    @Override
    public void onBlueToothBetteryValueUpdated(int betteryValue) {

        // Any battery popup still showing is dismissed first, so only the newest value is
        // displayed; each update opens a new popup.
        if (lowBatteryPopUpWindow != null && lowBatteryPopUpWindow.isShowing()) {
            lowBatteryPopUpWindow.dismiss();
            lowBatteryPopUpWindow = null;
        }
        lowBatteryPopUpWindow = new LowBatteryPopUpWindow(this, betteryValue);
        lowBatteryPopUpWindow.showPopupWindow(spTouchView);
    }
}
