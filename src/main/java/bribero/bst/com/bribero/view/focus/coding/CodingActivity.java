/*
 * Runs a memory coding exercise: a key of pictures paired with numbers is shown during a
 * countdown, then a grid of pictures appears and the player types the matching number under each
 * one. Exercises are parsed from a JSON asset into a CodingModel. startGame builds the key and
 * sizes the layout from the screen width, and when the countdown ends the grid is built and an
 * elapsed-time clock starts. Each keystroke passes through a text watcher to checkAnswer, and
 * submitAnswer marks the wrong cells; moving on records an analytics event. refreshGame resets the
 * shared timers, counters, answer map and views before every exercise.
 */
package bribero.bst.com.bribero.view.focus.coding;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import ly.count.android.sdk.Countly;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.popwindow.FocusConfirmSubmitPopWindow;
import bribero.bst.com.bribero.popwindow.FocusSubmitPopWindow;
import bribero.bst.com.bribero.util.CurrentSession;
import bribero.bst.com.bribero.util.FocusChildCompleteMemoryManager;
import bribero.bst.com.bribero.util.GetResourceUtil;
import bribero.bst.com.bribero.util.LockManager;
import bribero.bst.com.bribero.view.BaseImageView;
import bribero.bst.com.bribero.view.RecyclerImageView;
import bribero.bst.com.bribero.view.TimeTextView;
import bribero.bst.com.bribero.view.focus.FocusBaseActivity;
import bribero.bst.com.bribero.view.focus.coding.Data.CodingExerciseModel;
import bribero.bst.com.bribero.view.focus.coding.Data.CodingModel;
import bribero.bst.com.bribero.view.focus.lookingtarget.View.SquareView;
import bribero.bst.com.bribero.view.model.ChildFocusModel;

/**
 * Implements both pop-up callback interfaces, so the submit and confirm-submit dialogs call back
 * into submitAnswer, onReset or onNext. The overrides below answer the base activity's paging,
 * title, reset, submit and timer queries using childFocusModel and the parsed exercises.
 */
public class CodingActivity extends FocusBaseActivity implements FocusSubmitPopWindow.FocusSubmitPopUpCallBackListener, FocusConfirmSubmitPopWindow.FocusConfirmSubmitPopUpCallBackListener {

    private static final String TAG = "CodingActivity";
    /**
     * Tag set on every wrong-answer marker image, so showCrossRed can find an existing marker in a
     * cell with findViewWithTag instead of stacking a second one.
     */
    private static final int TAG_CROSS_RED_IMAGE = 12;
    /**
     * Asset path of this screen's exercise list, built from the static model's type; for example,
     * a type of abc gives coding/abc.json, which prepareData reads.
     */
    protected String getJsonName() {
        {
            return "coding/"+ childFocusModel.type+".json";
        }
    }

    /**
     * Static and public, so one model is shared by all instances; getJsonName, the paging methods
     * and recordEvent dereference it, so it must hold a model before the data is loaded.
     */
    public static ChildFocusModel childFocusModel;
    /**
     * Level taken from the launching intent; initPictures compares it with 2 to pick the circle
     * style, and createBoardItems2 and getStatusImage compare it with CODING2_LEVEL1.
     */
    private int currentLevel;

    /**
     * Grid styles chosen in initPictures: normal and circle put an entry field under each image,
     * while inline overlays the field on the image inside a square.
     */
    private static final int TYPE_NORMAL = 1;
    private static final int TYPE_INLINE = 2;
    private static final int TYPE_CIRCLE = 3;

    /**
     * Copies the position extra into currentExercise and currentLevel from the intent extras,
     * returning the extras or null when the intent or its extras are missing. In that case both
     * fields keep their defaults (exercise 1, level 0).
     */
    private Bundle parseArgements() {
        Intent intent = getIntent();
        if (intent == null) {
            return null;
        }
        Bundle data = intent.getExtras();
        if (data == null) {
            return null;
        }
        currentExercise = data.getInt("position");
        currentLevel = data.getInt("currentLevel");
        return data;
    }

    @Override
    protected int getInfoPopupTextDescriptionTextGravity() {
        return Gravity.LEFT | Gravity.START;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs ahead of super.onCreate, so currentExercise and currentLevel already hold the
        // intent values when the base class's creation code runs.
        parseArgements();
        // Binds the hardware volume keys to the media stream for as long as this activity is in
        // front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        super.onCreate(savedInstanceState);
        // findView must run before addListener, which attaches to the views it finds. general then
        // creates the answer map that refreshGame and checkAnswer write into.
        findView();

        setupUI();
        addListener();
        general();
    }

    @Override
    protected boolean hasProious() {
        // False only when the current exercise is at the first position of childArr.
        return getCurrentPositionIndex()>0;
    }

    @Override
    protected boolean hasNext() {
        // Scans every later position through LockManager; if every one is locked, there is no next
        // exercise. For example, at position 1 of 4 with positions 2 and 3 locked, this returns
        // false. Otherwise it reports whether a later position exists.
        boolean isAllLocked = true;
        for(int i=getCurrentPositionIndex()+1;i<getPageSize();i++){
            if(!LockManager.getInstance().isFocusLocked(getFocusType(),i)){
                isAllLocked= false;
            }
        }
        if(isAllLocked){
            return false;
        }
        return  getCurrentPositionIndex()<getPageSize()-1;
    }

    @Override
    protected void onReset() {
        super.onReset();
        // startGame inside refreshGame resets playTimes to 1, so the incremented count is captured
        // first and restored afterwards; a third attempt therefore reports playTimes 3.
        int times = playTimes + 1;
        refreshGame();
        playTimes = times;
    }
    @Override
    protected void onSubmit() {
        // After submission the same button acts as next: the round is recorded and play moves to
        // the next exercise, or the activity closes on the last one. Before submission the button
        // only opens the confirmation dialog, whose callback calls submitAnswer.
        if(isSubmitted) {
            long playTime = tvTimeRecord.getCurrentTime();
            if(hasNext()){
                recordEvent();
                goToNext();
            }else{
                recordEvent();
                finish();
            }
        }
        else {
            displayConfirmSubmitDialog(this);
        }
    }

    @Override
    protected boolean hasSubmit() {
        return true;
    }

    @Override
    protected boolean hasReset() {
        return true;
    }

    private void setupUI() {
        Display display = getWindowManager().getDefaultDisplay();
        // Display.getWidth gives the screen width in pixels, and nearly every size below derives
        // from it. containerMG starts at one eighth of it, so a width of 1080 gives 135.
        mScreenWidth = display.getWidth();
        containerMG = mScreenWidth / 8;
    }

    private void general() {
        this.answersSet = new HashMap<Integer, Boolean>();
    }

    private void setupUIForGameLevel() {

        // Places the key strip under the title bar with a bottom gap of a quarter of containerMG,
        // for example 33 px at a width of 1080.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, R.id.include_title);
        params.setMargins(0, 0, 0, containerMG / 4);
        rlTargetArea.setLayoutParams(params);

        setupScrollView(RelativeLayout.LayoutParams.MATCH_PARENT);

        // CODING_TYPE comes from the exercise in initPictures, so this must run after it; game
        // type 2 gets its own background, and every other type gets the type 1 background.
        if(CODING_TYPE == 2){
            iv_bg.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.coding_t2_bg)));
        }else{
            iv_bg.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.coding_t1_bg)));
        }
    }

    /**
     * Lays out the scrolling answer area between the side margins (containerMG), under the key
     * strip, with the given height. It is called with MATCH_PARENT normally, and with a measured
     * pixel height when the soft keyboard is open.
     */
    private void setupScrollView(int height){
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        // Wider grids get narrower side margins: 10 columns use one ninth of the width and 11 use
        // one thirteenth (120 and 83 px at 1080). Any other count leaves containerMG at its
        // current value.
        switch (codingModel.getNumColumns(currentExercise)) {
            case 10:
                containerMG = mScreenWidth / 9;
                break;
            case 11:
                containerMG = mScreenWidth / 13;
                break;
            default:
                break;
        }
        params1.setMargins(containerMG, 0, containerMG, 0);

        // With MATCH_PARENT the area stretches down to the bottom bar. With an explicit height
        // only the top anchor is added, so the given height decides where the area ends.
        if(RelativeLayout.LayoutParams.MATCH_PARENT == height){
            params1.addRule(RelativeLayout.ABOVE, R.id.include3);
        }
        params1.addRule(RelativeLayout.BELOW, R.id.rl_target_area);
        svContainer.setLayoutParams(params1);
    }

    private void setupImageTargetSlideUp() {

        // The key strip's width grows with the number of key pictures: 30% of the screen by
        // default, 35% for six pictures and 40% for seven. Its height is always 15% of the width;
        // at 1200 px with seven pictures that gives 480 by 180.
        int percent = 30;
        if(codingModel.getNumberTargetPictures(currentExercise) == 7){
            percent = 40;
        }else if(codingModel.getNumberTargetPictures(currentExercise) == 6){
            percent = 35;
        }

        int targetW = mScreenWidth * percent /100 ;
        int targetH = mScreenWidth * 15 /100 ;
        targetHeight = targetH;

        // The text size is a share of the strip height, smaller on wide screens: 16% from 1600 px,
        // 15% from 1200 px, otherwise 28%. A 180 px strip at 1200 px therefore gets 27, which
        // setTextSize treats as scaled pixels.
        int p = 28;

        if(mScreenWidth >= 1600){
            p = 16;
        }else if(mScreenWidth >= 1200){
            p = 15;
        }

        targetTextSize = targetHeight * p /100;

        //--ll target image
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(targetW, targetH);
        // The inner padding is 5% of the strip height vertically and 6% horizontally, for example
        // 9 and 10 px for a 180 px strip.
        int paddingTB =  targetH * 5 / 100;
        int paddingLF = targetH * 6 /100;
        llTargetPictures.setLayoutParams(params1);
        llTargetPictures.setPadding(paddingLF, paddingTB, paddingLF, paddingTB);
        // The background drawable is chosen by picture count, so seven pictures load
        // bg_coding_7_items; a matching drawable must exist for each count used.
        String preName = "bg_coding_";
        llTargetPictures.setBackgroundDrawable(getDrawable(preName + codingModel.getNumberTargetPictures(currentExercise)+"_items"));

        //--iv target image
        paddingLF = paddingLF -3;
        // The slide-up cover image overlays the key strip exactly, inset by the strip padding with
        // 3 px less on each side.
        RelativeLayout.LayoutParams p1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        p1.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.ll_target_picture);
        p1.addRule(RelativeLayout.ALIGN_END, R.id.ll_target_picture);
        p1.addRule(RelativeLayout.ALIGN_LEFT, R.id.ll_target_picture);
        p1.addRule(RelativeLayout.ALIGN_RIGHT, R.id.ll_target_picture);
        p1.addRule(RelativeLayout.ALIGN_START, R.id.ll_target_picture);
        p1.setMargins(paddingLF,paddingTB,paddingLF,paddingTB);

        ivTargetSlideUp.setLayoutParams(p1);

        // Keys of five or fewer pictures all share the cover for three, so only counts above five
        // need their own focus_slide_up drawable.
        int targetSlideUp = codingModel.getNumberTargetPictures(currentExercise);
        if(targetSlideUp <= 5){
            targetSlideUp = 3;
        }
        ivTargetSlideUp.setImageDrawable(getDrawable("focus_slide_up_" + targetSlideUp));

        // The countdown bubble is 1.6 times the strip height wide; its height keeps the drawable's
        // aspect ratio. For example, a 180 px strip gives 288 px, and a 200 by 100 bitmap then
        // gives a height of 144.
        int targetTimeW =  targetH * 160/100;

        Bitmap targetTimeBM = BitmapFactory.decodeResource(getResources(), R.drawable.focus_target_time_1);
        int ivTargetTimeH = targetTimeBM.getHeight();
        int ivTargetTimeW = targetTimeBM.getWidth();
        int targetTimeH = targetTimeW * ivTargetTimeH/ ivTargetTimeW;

        LinearLayout.LayoutParams p3 = new LinearLayout.LayoutParams(targetTimeW, targetTimeH);
        p3.setMargins(targetW/5, 0, 0, 0);
        rlTargetTime.setLayoutParams(p3);

        RelativeLayout.LayoutParams rlp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlp1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The countdown text starts 35% of the strip height down, to sit inside the bubble
        // graphic.
        rlp1.setMargins(0, targetHeight * 35 / 100, 0, 0);

        tvTargetTime.setLayoutParams(rlp1);
        tvTargetTime.setTextSize(targetTextSize);

        // The +10 s button takes 60% of the bubble width and sits centred on its bottom edge.
        RelativeLayout.LayoutParams p4 = new RelativeLayout.LayoutParams(targetTimeW * 60 /100, RelativeLayout.LayoutParams.WRAP_CONTENT);
        p4.setMargins(0, 0, 0, targetTimeH * 5  / 100);
        p4.addRule(RelativeLayout.CENTER_HORIZONTAL);
        p4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        ivTargetPlus10S.setLayoutParams(p4);

        // Passes the inset to the drag listener; addListener must already have created it, or this
        // call dereferences null.
        onDragTouchListener.setPaddingTB(paddingTB);
    }

    private void addListener() {
        // The listener is created once and kept across exercises; startGame clears its recorded
        // state each round instead of replacing it.
        if(onDragTouchListener == null){
            onDragTouchListener = new OnDragTouchListener(ivTargetSlideUp);
        }
        ivTargetSlideUp.setOnTouchListener(onDragTouchListener);
        ivTargetPlus10S.setOnClickListener(clickPlus10SListener);
    }

    /**
     * The button is dimmed to half opacity when disabled, but setAlpha only exists from Honeycomb
     * on, so older devices change only its enabled state.
     */
    private void setEnabledPlusTime(boolean isEnabled){
        ivTargetPlus10S.setEnabled(isEnabled);
        if(isEnabled){
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
                ivTargetPlus10S.setAlpha(1.0f);
            }
        }else{
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
                ivTargetPlus10S.setAlpha(0.5f);
            }
        }
    }

    /**
     * Looks up every view this screen resizes or fills; onDestroy later clears these references.
     */
    private void findView() {
        tvTargetTime = (TextView) findViewById(R.id.tv_target_time);
        llTargetPictures = (LinearLayout) findViewById(R.id.ll_target_picture);
        ivTargetSlideUp = (ImageView) findViewById(R.id.iv_target_slideup);
        tvTimeRecord = (TimeTextView) findViewById(R.id.timetext);
        tvNumberWrongs = (TextView) findViewById(R.id.tv_number_wrongs);
        llTotalPictures = (LinearLayout) findViewById(R.id.ll_total_pictures);
        iv_bg = (RecyclerImageView) findViewById(R.id.iv_bg);
        svContainer = findViewById(R.id.sv_container);
        rlTargetArea = findViewById(R.id.rl_target_area);
        rlTargetTime = (RelativeLayout) findViewById(R.id.rl_target_time);
        ivTargetPlus10S = (ImageView) findViewById(R.id.iv_target_plus_10s);
    }


    /**
     * No network results are handled on this screen.
     */
    protected void dispatchHttpResultMessage(Message msg) {
    }
    @Override
    protected void playMediaPlayer() {

    }

    @Override
    protected int getCurrentSelectPage() {
        return getCurrentPositionIndex();
    }

    @Override
    protected int getPageSize() {

        // Counts the entries in childArr, the exercises this screen pages through, and reports 0
        // until the exercise data has been parsed.
        return codingModel ==null?0:childFocusModel.childArr.size();
    }

    @Override
    protected String getPageTitle() {
        return getString(childFocusModel.getName());
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_coding;
    }

    @Override
    protected void goToProious() {
            // childArr holds one-based exercise numbers, so subtracting 1 gives the zero-based
            // index into the parsed exercises. For example, if the earlier entry is 4, the
            // exercise becomes index 3.
            currentExercise = childFocusModel.childArr.get(getCurrentPositionIndex() - 1) - 1;
            refreshGame();
    }
    @Override
    protected void goToNext() {
            currentExercise = childFocusModel.childArr.get(getCurrentPositionIndex() + 1) - 1;
         refreshGame();
    }

    @Override
    protected String getTitleString() {
        // Appends the one-based page position, so the third entry reads as the model name followed
        // by -3.
        return  getString(childFocusModel.getName())+"-"+(getCurrentPositionIndex()+1);
    }

    @Override
    protected String getInfoString() {
        // currentExercise indexes the parsed exercise list directly and must be in range here.
        CodingExerciseModel model = codingModel.getExercises().get(currentExercise);
        return model.getDescription();
    }

    @Override
    protected void prepareData() {
        // Reads the asset named by getJsonName as text and fills codingModel; a parse failure
        // leaves the exercises unset.
        String json = GetResourceUtil.getFromAssets(this, getJsonName());
        parseJson(json);
    }

    @Override
    protected void onDataPrepared() {
        // Hooks keyboard-aware resizing to the layout before the first round starts.
        setRootLayoutListener();
        startGame();
    }

    private void submitAnswer() {
        // Locks every entry so answers cannot change once they are marked.
        for (EditText etAnswers : etAnswersList) {
            etAnswers.setEnabled(false);
        }
        // showCrossRed also sets numberWrongTimes, so the counter shown next is up to date.
        showCrossRed();

        tvNumberWrongs.setText(String.valueOf(numberWrongTimes));
        tvTimeRecord.stop();
        ivTargetSlideUp.setVisibility(View.INVISIBLE);
        updateSubmitToNext();
        isSubmitted = true;
        // Records this exercise as completed under the model's type, using its zero-based index.
        FocusChildCompleteMemoryManager.getInstance().insert(this, childFocusModel.type, currentExercise);
    }

    private void refreshGame() {
        // Stops the elapsed clock and clears the views, the answer map, the flags and the counters
        // from the previous round before startGame rebuilds everything. The +10 s button is
        // re-enabled here because an earlier round may have disabled it.
        tvTimeRecord.stop();
        llTotalPictures.removeAllViews();
        llTargetPictures.removeAllViews();
        ivTargetSlideUp.setVisibility(View.INVISIBLE);
        answersSet.clear();

        isSubmitted = false;
        numberPlusTime = 0;
        numberWrongTimes = 0;
        currentEditingValue = "";

        setEnabledPlusTime(true);
        resetSubmit();
        startGame();
        updateController();
    }
    /**
     * Level values that launch screens pass as currentLevel; only CODING2_LEVEL1 is compared in
     * this file.
     */
    public static final int CODING1_LEVEL1 = 1;
    public static final int CODING1_LEVEL2 = 2;
    public static final int CODING1_LEVEL3 = 3;
    public static final int CODING1_LEVEL4 = 4;
    public static final int CODING1_LEVEL5 = 5;
    public static final int CODING2_LEVEL1 = 6;
    public static final int CODING2_LEVEL2 = 7;

    public static final String STRING_GAME_LEVEL = "currentLevel";

    /**
     * Length of the memorising countdown in seconds, before any +10 s extensions.
     */
    private int TARGET_TIME = 10;

    /**
     * Zero-based index into the parsed exercises; childArr and the analytics subkey use the
     * one-based number.
     */
    private int currentExercise = 1;

    /**
     * Game type of the current exercise, copied in initPictures; type 2 gets half-height rows and
     * the inline grid style.
     */
    private int CODING_TYPE = 1;


    /**
     * Counts +10 s presses this round; the fifth press disables the button, so at most 50 s can be
     * added.
     */
    private int numberPlusTime = 0;
    /**
     * Number of cells showCrossRed marked wrong, reported as wrongtimes.
     */
    private int numberWrongTimes = 0;


    private boolean isSubmitted = false;

    /**
     * Attempts at the current exercise; startGame sets it to 1 and onReset raises it.
     */
    private int playTimes = 1;

    private OnDragTouchListener onDragTouchListener = null;

    /**
     * Holds every bitmap decoded by getDrawable, so onDestroy can recycle them.
     */
    private List<Bitmap> bitmapList = new ArrayList<Bitmap>();

    /**
     * Text of the field being edited just before the current change; the text watcher uses it to
     * tell a first entry from a correction.
     */
    private String currentEditingValue = "";

    private void startGame() {
        // The order matters: initPictures loads the exercise and CODING_TYPE, the layout steps
        // read them, and setupImageTargetSlideUp sets targetHeight and targetTextSize before
        // setupTargetPicture uses them.
        playTimes = 1;
        if (onDragTouchListener != null) {
            onDragTouchListener.clear();
        }
        setSubmitEnabled(false);
        setResetEnabled(false);
        initPictures();
        setupUIForGameLevel();
        setupImageTargetSlideUp();
        countDownTimeSecond = TARGET_TIME;
        // If the info pop-up has not been shown yet, the countdown waits; onInfoPopUpDismissed
        // starts it from countDownTimeSecond.
        if (isDisplayedInfo) {
            startTargetTimer();
        }
        setupTargetPicture();
    }

    private void setupTargetPicture() {
        // Builds one vertical cell per key picture, with the image above its number text, each
        // taking equal weight in the strip. It relies on the picture and number lists having at
        // least the same length.
        for (int i = 0; i < targetPictureList.size(); i++) {
            LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
            int mg = targetHeight * 4 / 100;
            imageParams.setMargins(mg, mg, mg, mg);
            BaseImageView iv = new BaseImageView(this);
            iv.setLayoutParams(imageParams);
            iv.setImageDrawable(getDrawable(targetPictureList.get(i)));

            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
            TextView tv = new TextView(this);
            tv.setText(targetNumberList.get(i));
            tv.setGravity(Gravity.CENTER);
            tv.setLayoutParams(textParams);
            tv.setTextSize(targetTextSize);
            tv.setTextColor(getColorRes(R.color.codingTextColor));

            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
            int itemMg = targetHeight * 3 / 100;
            itemParams.setMargins(0, itemMg, 0, itemMg);
            LinearLayout llItem = new LinearLayout(this);
            llItem.setLayoutParams(itemParams);
            llItem.setWeightSum(2.0f);
            llItem.setOrientation(LinearLayout.VERTICAL);
            llItem.addView(iv);
            llItem.addView(tv);
            llTargetPictures.addView(llItem);
        }
    }

    private void initPictures() {

        // Copies the current exercise's lists into fields that the grid, the text watcher and the
        // answer checks read throughout the round.
        targetPictureList = codingModel.getExercises().get(currentExercise).getImageNameList();
        targetNumberList = codingModel.getExercises().get(currentExercise).getNumberList();
        totalPictureList = codingModel.getExercises().get(currentExercise).getQuestionList();
        totalCorrectPictureList = codingModel.getExercises().get(currentExercise).getCorrectImageNameList();
        CODING_TYPE = codingModel.getExercises().get(currentExercise).getGameType();

        // Game type 1 uses the circle style above level 2 and the normal style otherwise; every
        // other game type uses the inline style.
        if(CODING_TYPE == 1){
            Log.d(STRING_GAME_LEVEL,currentLevel+"");
            if(currentLevel > 2){
                VIEW_TYPE = TYPE_CIRCLE;
            }else{
                VIEW_TYPE = TYPE_NORMAL;
            }
        }else {
            VIEW_TYPE = TYPE_INLINE;
        }
    }
    /**
     * Static, so the chosen style is shared by all instances of this activity.
     */
    private static int VIEW_TYPE = TYPE_NORMAL;
    /**
     * targetPictureList and targetNumberList are parallel: the number at position k belongs to the
     * key picture at position k.
     */
    private ArrayList<String> targetPictureList;
    private ArrayList<String> targetNumberList;
    /**
     * Pictures in the grid that appear in the key; each occurrence in the grid adds one entry, so
     * a picture used twice is listed twice.
     */
    private ArrayList<String> totalCorrectPictureList;
    /**
     * Grid rows, each a list of drawable names shown left to right.
     */
    private ArrayList<ArrayList<String>> totalPictureList;
    private CodingModel codingModel;

    private CountDownTimer mCountDownTimer;
    /**
     * Remaining countdown seconds, kept on every tick so that a pause or a +10 s press restarts
     * from the current value; 0 means the grid phase has begun.
     */
    private int countDownTimeSecond;

    @Override
    protected void onInfoPopUpDismissed() {
        // If the countdown had not finished, it restarts from the remaining seconds; otherwise the
        // elapsed clock resumes.
        super.onInfoPopUpDismissed();
        if (countDownTimeSecond > 0) {
            startTargetTimer();
        } else {
            tvTimeRecord.start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the elapsed clock only during an unsubmitted grid phase, so it does not run
        // during the countdown or after submission.
        if(isCreatd && countDownTimeSecond <= 0 && !isSubmitted)
            tvTimeRecord.start();
    }

    @Override
    protected TimeTextView getTimeTextView() {
        return tvTimeRecord;
    }

    @Override
    protected void onInfoPopUpDisplayed() {
        super.onInfoPopUpDisplayed();
        // Cancels the countdown while the pop-up is up; countDownTimeSecond keeps its last tick
        // value, so dismissing the pop-up continues from there.
        if(countDownTimeSecond > 0 && mCountDownTimer != null){
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        tvTimeRecord.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the collections and drops the view references once the base class has finished
        // destroying.
        if(codingModel != null){
            codingModel.clear();
        }
        codingModel = null;
        if(targetPictureList!=null){
            targetPictureList.clear();
        }
        targetPictureList = null;
        if(targetNumberList!=null){
            targetNumberList.clear();
        }
        targetNumberList = null;
        if(totalCorrectPictureList!=null){
            totalCorrectPictureList.clear();
        }
        totalCorrectPictureList = null;
        if(totalPictureList!=null){
            totalPictureList.clear();
        }
        totalPictureList=null;
        if(etAnswersList!=null){
            etAnswersList.clear();
        }

        etAnswersList = null;

       if(answersSet!=null){
           answersSet.clear();
       }
        answersSet = null;

        tvTargetTime = null;
        tvNumberWrongs = null;
        ivTargetSlideUp = null;
        onDragTouchListener = null;
       if(llTargetPictures != null){
           llTargetPictures.removeAllViews();
       }
        llTargetPictures = null;
        if(llTotalPictures != null){
            llTotalPictures.removeAllViews();
        }
        llTotalPictures = null;
        svContainer = null;
        rlTargetArea = null;
        rlTargetTime = null;
        ivTargetPlus10S = null;
        tvTimeRecord = null;
       if(iv_bg != null){
           iv_bg.recyclerCaches();
       }
        iv_bg = null;
        // Cancelling the countdown stops callbacks into views that are now null.
        if(mCountDownTimer != null){
            mCountDownTimer.cancel();
        }
        mCountDownTimer = null;
        // Recycles every decoded bitmap not already recycled; each one came from getDrawable.
        for(Bitmap bm:bitmapList){
            if(bm != null) {
                if(!bm.isRecycled()) {
                    bm.recycle();
                }
            }
        }

        bitmapList.clear();
        bitmapList = null;
        watch();
    }
    private void startTargetTimer() {
        // Cancels any running countdown first, so a +10 s press or a resume never leaves two
        // timers updating the same field.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }

        tvTimeRecord.clear();
        tvNumberWrongs.setText("");

        // Shows the remaining time as 00:SS, for example 00:07; an extended countdown of 60
        // seconds shows 00:60.
        tvTargetTime.setText(String.format("00:%02d", countDownTimeSecond));
        // Counts down countDownTimeSecond seconds with one tick per second; for example, 14
        // seconds after a +10 s press at 4 remaining.
        mCountDownTimer = new CountDownTimer(countDownTimeSecond * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(!isDestory) {
                    // Whole seconds are truncated, so the stored value never exceeds the time
                    // actually left.
                    countDownTimeSecond = (int) (millisUntilFinished / 1000);
                    tvTargetTime.setText(String.format("00:%02d", millisUntilFinished / 1000));
                }
            }

            @Override
            public void onFinish() {
                if(!isDestory) {
                    // Setting zero marks the grid phase for onResume and the pop-up handlers. It
                    // also disables the +10 s button and allows a reset.
                    countDownTimeSecond = 0;
                    onFinishTargetPictureTime();
                    setEnabledPlusTime(false);
                    setResetEnabled(true);
                }
            }
        };

        mCountDownTimer.start();
    }

    private void onFinishTargetPictureTime() {
        // Reveals the cover over the key strip, starts the elapsed clock and builds the answer
        // grid.
        tvTargetTime.setText("00:00");
        ivTargetSlideUp.setVisibility(View.VISIBLE);
        tvTimeRecord.start();
        showTotalPictures();
    }

    private void showTotalPictures() {
        // A new list is created each round; the text watcher, checkAnswer and showCrossRed all
        // read it.
        etAnswersList = new ArrayList<>();
        int index = 0;
        for (ArrayList<String> arr : totalPictureList) {

            // Type 2 rows are half the strip height; other types use the full strip height.
            int height = targetHeight;
            if(CODING_TYPE == 2){
                height = targetHeight/2;
            }

            int layoutH = height;
            int marginTop = 0;
            // index counts the cells in all earlier rows, so it is non-zero from the second row
            // on; those rows get a gap of a fifth of the strip height, except in the circle style.
            if (index > 0
                && VIEW_TYPE != TYPE_CIRCLE
                    ) {
                marginTop = targetHeight / 5;
            }

            int defaultPadding =  targetHeight * 8 / 100;
            int defaultPaddingLeftRight =  targetHeight * 6 / 100;

            // Stored for createBoardItems1, which splits this inner height equally between the
            // image and the entry field.
            innerColumnHeight = layoutH - defaultPadding *2;
            LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, layoutH);
            lparams.setMargins(0, marginTop, 0, 0);

            LinearLayout llItem = new LinearLayout(this);
          if(VIEW_TYPE != TYPE_INLINE) {
              llItem.setPadding(defaultPaddingLeftRight, defaultPadding, defaultPaddingLeftRight, defaultPadding);
            }
            llItem.setOrientation(LinearLayout.HORIZONTAL);
            llItem.setLayoutParams(lparams);

            if(VIEW_TYPE == TYPE_NORMAL){
                llItem.setBackgroundResource(R.drawable.bg_focus_8_items);
            }

            for (int i = 0; i < arr.size(); i++) {
                // index runs through the whole grid, so each cell's view ids and tags are unique
                // and each field's index equals its position in etAnswersList.
                llItem.addView((VIEW_TYPE != TYPE_INLINE) ? createBoardItems1(arr, i, index) : createBoardItems2(arr, i, index));
                index++;
            }

            llTotalPictures.addView(llItem);
        }
        // Puts the cursor in the first field; the grid needs at least one cell.
        etAnswersList.get(0).requestFocus();
    }

    private View createBoardItems1(ArrayList<String> arr, int i, int index) {

        // The image and the entry field each take half of the row's inner height.
        int layoutH = innerColumnHeight/2;

        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT, 1);
        int pd = targetHeight * 2 /100 ;
        int mgR = pd;

        // Gaps are 2% of the strip height between cells; the first cell has no left gap and the
        // last has no right gap.
        if(i == 0) {
            pd = 0;
        }
        if (i == arr.size() - 1) {
            mgR = 0;
        }
        lparams.setMargins(pd, 0, mgR, 0);
        RelativeLayout rl = new RelativeLayout(this);
        // The column id lets showCrossRed find this cell again by its grid index.
        rl.setId(getColumnID(index));
        rl.setLayoutParams(lparams);

        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, layoutH);
        int pad = targetHeight * 5 / 100;
        BaseImageView iv = new BaseImageView(this);
        iv.setId(getIconID(index));
        iv.setPadding(pad,pad,pad,pad);
        iv.setLayoutParams(params1);
        iv.setImageDrawable(getDrawable(arr.get(i)));

        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, layoutH);
        int mg = targetHeight * 4 / 100;
        params2.setMargins(mg, 0, mg, 0);
        params2.addRule(RelativeLayout.BELOW, getIconID(index));
        // Text is scaled to 80% in the circle style to fit the smaller field.
        int textSize = (VIEW_TYPE == TYPE_NORMAL)? targetTextSize:targetTextSize*80/100;
        SquareEditText et = new SquareEditText(this, VIEW_TYPE == TYPE_CIRCLE,VIEW_TYPE == TYPE_CIRCLE);

        et.setTextSize(textSize);
        et.setGravity(Gravity.CENTER);
        et.setLayoutParams(params2);
        et.setTextColor(getResources().getColor(R.color.codingTextColor));
        // The grid index and the picture name travel with the field, for the text watcher and the
        // answer checks.
        et.setTag(R.id.coding_pic_index, index);
        et.setTag(R.id.coding_pic_name, arr.get(i));
        et.setPadding(0,0,0,0);

        setTextWatcher(et);
        etAnswersList.add(et);
        rl.addView(iv);
        rl.addView(et);
        return rl;
    }

    private void setTextWatcher(final EditText et) {
        // The keyboard shows a Done action instead of moving to the next field, because focus is
        // moved in code.
        et.setImeOptions(EditorInfo.IME_ACTION_DONE);
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Captures the text before each change, so afterTextChanged can tell a first entry
                // in an empty field from a correction.
                currentEditingValue = et.getText().toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String userInput = "";
                if (s.toString().isEmpty()) {
                    userInput = "";
                } else {
                    userInput = s.toString();
                }
                // Every change is checked immediately, which keeps the answer map and the submit
                // button in step with the grid.
                int totalIndex = (Integer) et.getTag(R.id.coding_pic_index);
                String picName = (String) et.getTag(R.id.coding_pic_name);
                checkAnswer(picName, userInput, totalIndex);

                // On the last field the keyboard is hidden and focus is cleared instead of moving
                // on.
                if (totalIndex + 1 == etAnswersList.size()) {
                    showKeyboard(et, false);
                    etAnswersList.get(totalIndex).clearFocus();
                } else {
                    // Move focus to the next empty answer field
                    if(currentEditingValue.isEmpty()) {
                        // Focus jumps only after typing into an empty field. For example, filling
                        // field 2 while field 3 is filled and field 4 is empty moves the cursor to
                        // field 4, and correcting field 2 leaves it there.
                        for (int i = totalIndex + 1; i < etAnswersList.size(); i++) {
                            EditText item = etAnswersList.get(i);
                            if (item.getText().toString().isEmpty()) {
                                item.requestFocus();
                                break;
                            }
                        }
                    }
                }
            }
        });
    }

    private View createBoardItems2(ArrayList<String> arr, int i, int index) {
        // Each inline cell is a square half the strip height on a side, holding the image with the
        // entry field laid over it.
        int layoutH = targetHeight/2;

        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, layoutH, 1);
        int mgL = targetHeight * 2 /100 ;
        int mgR = mgL;
        if(i == 0) {
            mgL = 0;
        }
        if (i == arr.size() - 1) {
            mgR = 0;
        }
        lparams.setMargins(mgL, 0, mgR, 0);
        RelativeLayout rl = new RelativeLayout(this);

        rl.setLayoutParams(lparams);

        RelativeLayout.LayoutParams params0 = new RelativeLayout.LayoutParams(layoutH, layoutH);
        SquareView square = new SquareView(this);
        // The picture name is also set on the square, which is the view registered under the
        // column id.
        square.setTag(R.id.coding_pic_name, arr.get(i));
        square.setId(getColumnID(index));
        square.setLayoutParams(params0);

        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        BaseImageView iv = new BaseImageView(this);
        iv.setId(getIconID(index));
        iv.setLayoutParams(params1);
        iv.setImageDrawable(getDrawable(arr.get(i)));

        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        SquareEditText et = new SquareEditText(this, true, false);

        et.setTextSize(targetTextSize);
        // On CODING2_LEVEL1 the number is drawn at the bottom of the square rather than in its
        // centre.
        if(currentLevel == CODING2_LEVEL1){
            et.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM);
            et.setPadding(0,0,0,layoutH*5/100);
        }else {
            et.setGravity(Gravity.CENTER);
        }
        et.setLayoutParams(params2);

        et.setTextColor(getResources().getColor(R.color.codingTextColor));
        et.setTag(R.id.coding_pic_index, index);
        et.setTag(R.id.coding_pic_name, arr.get(i));
        et.setPadding(0,0,0,0);
        setTextWatcher(et);
        etAnswersList.add(et);

        square.addView(iv);
        square.addView(et);

        rl.addView(square);
        return rl;
    }

    private View getStatusImage(int resId){
        int marginRight = 0;

        // Markers are 15% of the strip height on a side and pinned to the bottom-right corner of
        // the cell.
        int size = targetHeight*15/100;
        RelativeLayout.LayoutParams par3 = new RelativeLayout.LayoutParams(size, size);
        par3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        par3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        if(currentLevel == CODING2_LEVEL1) {
           marginRight = imagePaddingTB*2;
           par3.setMargins(0,0,marginRight,0);
        }

        BaseImageView ivCrossRed = new BaseImageView(this);
        ivCrossRed.setTag(TAG_CROSS_RED_IMAGE);
        ivCrossRed.setLayoutParams(par3);
        ivCrossRed.setImageResource(resId);

        return ivCrossRed;
    }

    private void checkAnswer(String picName, String userInput, int totalIndex) {

        // Looks up the typed text in the number list and checks that it belongs to this cell's
        // picture. For example, with numbers 1, 2, 3 and pictures a, b, c, typing 2 under b
        // records true.
        int index = targetNumberList.indexOf(userInput);
        if (index > -1 && picName.equalsIgnoreCase(targetPictureList.get(index))) {
            answersSet.put(totalIndex, true);
        } else {
            answersSet.put(totalIndex, false);
        }
        // Counts the filled fields whose picture is in the key, right or wrong; when that reaches
        // the number of key-picture occurrences, submitting is offered. For example, three such
        // cells must all be filled before the dialog appears.
        int numberTrue = 0;
        for(EditText et:etAnswersList){
            if(!et.getText().toString().isEmpty()) {
                String str = (String) et.getTag(R.id.coding_pic_name);
                if (totalCorrectPictureList.contains(str)) {
                    numberTrue++;
                }
            }
        }
        if(numberTrue>=totalCorrectPictureList.size()){
            setSubmitEnabled(true);
            displaySubmitDialog(this);
        }else{
            setSubmitEnabled(false);
        }
    }

    private void showCrossRed() {
        int i = 0;
        int numberOfWrong = 0;
        for (EditText et : etAnswersList) {
            // The entry is read as a one-based position in the key; an empty field becomes -1.
            int selectedValueIndex = et.getText().toString().isEmpty()?-1:Integer.parseInt(et.getText().toString());

            boolean result = false;
            // The answer is correct only when that position is within 1 to the key size and the
            // key picture there matches the cell's picture. For example, 4 with a three-picture
            // key counts as wrong.
            if (selectedValueIndex>0 && selectedValueIndex <= targetNumberList.size()) {
                result = targetPictureList.get(selectedValueIndex - 1).equals(et.getTag(R.id.coding_pic_name));
            }else{
                result = false;
            }

            // The cell is found by its grid index; the same index keeps the lookup aligned with
            // etAnswersList.
            RelativeLayout rl = (RelativeLayout) llTotalPictures.findViewById(getColumnID(i));
            ImageView ivCrossRed = (ImageView) rl.findViewWithTag(TAG_CROSS_RED_IMAGE);
            if (result) {
                if (ivCrossRed != null) {
                    rl.removeView(ivCrossRed);
                }
            } else {
                String str = (String) rl.getTag(R.id.coding_pic_name);
                if (ivCrossRed != null) {

                } else {

                    String userInput = et.getText().toString();
                    // Wrong cells get a marker only when they are filled, or when their picture is
                    // in the key; each new marker adds to the wrong count.
                    if (!userInput.isEmpty() || totalCorrectPictureList.contains(str)) {
                        rl.addView(getStatusImage(R.drawable.fdbp_wrong));
                        numberOfWrong++;
                    }
                }
            }
            i++;
        }
        // A round with no wrong cells shows the perfect dialog.
        numberWrongTimes = numberOfWrong;
        if (numberOfWrong == 0) {
            displayPerfectDialog();
        }
    }

    @Override
    public void onTitleSelected(int index) {
        // Choosing a title page maps its one-based exercise number to the zero-based index and
        // restarts the round there.
        currentExercise = childFocusModel.childArr.get(index) -1;
        refreshGame();
    }

    private void parseJson(String json) {
        try {
            codingModel = new CodingModel();
            JSONArray arrayExercises = new JSONArray(json);
            ArrayList<CodingExerciseModel> exercises = new ArrayList<>();

            for (int i = 0; i < arrayExercises.length(); i++) {
                JSONObject objExercises = arrayExercises.getJSONObject(i);

                CodingExerciseModel exercise = new CodingExerciseModel();
                exercise.setExerciseCode(objExercises.getString("exercisecode"));
                exercise.setNumberQuestion(objExercises.getInt("numberQuestion"));
                exercise.setNumberRemember(objExercises.getInt("numberRemember"));
                exercise.setDescription(objExercises.getString("description"));
                exercise.setDescriptionCn(objExercises.getString("description_cn"));
                exercise.setGameType(objExercises.getInt("gametype"));

                // Numbers are stored as strings, so checkAnswer compares them exactly with the
                // typed text.
                JSONArray arrayNumber = objExercises.getJSONArray("numberlists");
                ArrayList<String> listNumber = new ArrayList<>();
                for (int j = 0; j < arrayNumber.length(); j++) {
                    listNumber.add(arrayNumber.get(j).toString());
                }
                exercise.setNumberList(listNumber);

                JSONArray arrayImageName = objExercises.getJSONArray("imagenamelists");
                ArrayList<String> listImageName = new ArrayList<>();
                ArrayList<String> listImageNameTotal = new ArrayList<>();
                for (int j = 0; j < arrayImageName.length(); j++) {
                    // The first N image names, where N is the length of the number list, form the
                    // key; the full list also holds decoy pictures that appear only in the grid.
                    if(j < listNumber.size()) {
                        listImageName.add(arrayImageName.get(j).toString());
                    }
                    listImageNameTotal.add(arrayImageName.get(j).toString());
                }
                exercise.setImageNameList(listImageName);

                JSONArray arrayQuestionList = objExercises.getJSONArray("questionlist");
                ArrayList<ArrayList<String>> questionListImageName = new ArrayList<>();
                ArrayList<String> correctImageName = new ArrayList<>();
                for (int j = 0; j < arrayQuestionList.length(); j++) {
                    JSONArray list = arrayQuestionList.getJSONArray(j);
                    ArrayList<String> listQuestionItem = new ArrayList<>();
                    for (int k = 0; k < list.length(); k++) {
                        // Question entries are one-based indexes into the full image list, and
                        // indexes within the key also count as correct pictures. For example, with
                        // key [a, b], images [a, b, c, d] and rows [[1, 4], [3, 2]], the grid rows
                        // become [a, d] and [c, b] and the correct list becomes [a, b].
                        listQuestionItem.add(listImageNameTotal.get(list.getInt(k) - 1));

                        if(list.getInt(k) -1 < listImageName.size()) {
                            correctImageName.add(listImageName.get(list.getInt(k) - 1));
                        }
                    }
                    questionListImageName.add(listQuestionItem);
                }


                exercise.setQuestionList(questionListImageName);
                exercise.setCorrectImageNameList(correctImageName);

                exercises.add(exercise);
            }
            codingModel.setExercises(exercises);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private int getColorRes(int id) {
        return getResources().getColor(id);
    }

    private int getDrawableByName(String sName) {
        return getResources().getIdentifier(sName, "drawable", getPackageName());
    }

    private Drawable getDrawable(String sName) {
        // Decodes a full bitmap for a drawable name looked up at run time and tracks it for
        // recycling in onDestroy.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                getResources().getIdentifier(sName, "drawable", getPackageName()));
        bitmapList.add(bitmap);
        return new BitmapDrawable(bitmap);
    }

    private int getDimen(int id) {
        return (int) getResources().getDimension(id);
    }

    private void recordEvent() {
        // Builds the analytics payload for the finished round from the elapsed clock, the wrong
        // count, the drag-listener viewing times and the session identifiers.
        long playTime = tvTimeRecord.getCurrentTime();

        Map<String, String> segmentation = new HashMap<String, String>();
        segmentation.put("stuid", CurrentSession.currentUserId);

        try {

            JSONObject bstEvent = new JSONObject();
            bstEvent.put("eventkey", UUID.randomUUID().toString());
            bstEvent.put("stuid", CurrentSession.currentUserId);
            bstEvent.put("courseid", CurrentSession.courseId);
            // The subkey is the one-based exercise number, and the level is the parent model's
            // type.
            bstEvent.put("subkey", currentExercise + 1);
            bstEvent.put("level", childFocusModel.parentModel.type);
            bstEvent.put("createtime", System.currentTimeMillis());

            JSONObject data = new JSONObject();
            data.put("dur", playTime);
            int wrongTimesTmp = getWrongTimes();
            data.put("wrongtimes",wrongTimesTmp);
            double wrongTimes = wrongTimesTmp;
            double totalQuestions = answersSet.size();
            // Accuracy is the share of edited fields that were not marked wrong; for example, 8
            // edited fields with 2 wrong give 0.75. answersSet counts each distinct field edited
            // since the last refresh.
            double accuracy = (totalQuestions -wrongTimes)/totalQuestions;
            data.put("accuracy", accuracy);
            data.put("playtimes", playTimes);

            // The drag listener's list gives one entry per time the key was viewed: its size goes
            // in showtimes, and the durations go in showdur.
            List<Long> seeTimes = onDragTouchListener.getSeeTimes();
            data.put("showtimes", seeTimes.size());

            JSONArray showDurArr = new JSONArray();
            for (Long longValue:seeTimes){
                showDurArr.put(longValue);
            }
            data.put("showdur", showDurArr);
            bstEvent.put("data", data);

            JSONArray subData = new JSONArray();
            bstEvent.put("subdata", subData);

            // The event is sent under the model type with a count of 1 and the elapsed time as its
            // duration, along with the session data and the JSON payload.
            Countly.sharedInstance().recordEvent(childFocusModel.type, segmentation, 1, 0.0, playTime, bstEvent);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*View ID for the column at the given index: "2015500" followed by the index*/
    private int getColumnID(int id) {
        // The index must stay below 1000, because a four-digit index produces a number beyond the
        // int range and parseInt throws; for example, index 12 gives 201550012.
        return Integer.parseInt("2015500" + String.valueOf(id));
    }

    /*View ID for the image icon at the given index: "2015700" followed by the index*/
    private int getIconID(int id) {
        // The icon ids use the same scheme and limit as the column ids, so the image in cell 3 is
        // 20157003.
        return Integer.parseInt("2015700" + String.valueOf(id));
    }

    private void setRootLayoutListener() {
        // A zero width means the views have not been laid out yet, so measuring is deferred to the
        // layout listener.
        if(iv_bg.getWidth() != 0){
            updateRootLayout();
        }else {
            iv_bg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    updateRootLayout();
                    // The listener stays attached and runs on every layout pass, so keyboard
                    // changes resize the scroll area.
                }
            });
        }
    }

    /**
     * Detects the soft keyboard from how much of the root view sits below the visible window
     * frame. When the keyboard opens it shrinks the answer area to fit above it, and when it
     * closes it restores the full height.
     */
    private void updateRootLayout(){
        //r will be populated with the coordinates of your view that area still visible.
        Rect r = new Rect();
        iv_bg.getWindowVisibleDisplayFrame(r);

        int screenHeight = iv_bg.getRootView().getHeight();

        // r.bottom is the position above soft keypad or device button.
        // if keypad is shown, the r.bottom is smaller than that before.
        int keypadHeight = screenHeight - r.bottom;

        // More than 15% of the root height hidden counts as a keyboard. For example, a root of
        // 1920 px with a visible bottom at 1100 gives 820 px, above the 288 px threshold.
        if (keypadHeight > screenHeight * 0.15) {
            if(!isCompilingKeyboardHeight && isCompileShowingKeyboard == false){
                isCompileShowingKeyboard = true;

                int[] position = {0, 0};
                svContainer.getLocationOnScreen(position);

                // The new height runs from the answer area's top to the keyboard's top; for
                // example, 1920 minus 820 minus a top of 400 gives 700 px.
                int rlTitleHeight = screenHeight - keypadHeight - position[1];
                setupScrollView(rlTitleHeight);
            }
        } else if (isCompileShowingKeyboard) {
            // Only on the keyboard closing: the listener stays attached, and setupScrollView
            // requests a new layout, so resetting on every pass would relayout without end.
            isCompileShowingKeyboard = false;
            setupScrollView(RelativeLayout.LayoutParams.MATCH_PARENT);
        }
    }

    public int getWrongTimes() {
        return numberWrongTimes;
    }

    private void showKeyboard(EditText ev, boolean isShow){
        InputMethodManager imm = (InputMethodManager)getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if(isShow) {
            imm.showSoftInput(ev, InputMethodManager.SHOW_IMPLICIT);
        }else {
            // Hiding uses the field's window token, so it works even after the field has lost
            // focus.
            imm.hideSoftInputFromWindow(ev.getWindowToken(), 0);
        }
    }

    private ImageView ivTargetSlideUp;
    private RecyclerImageView iv_bg;
    private TextView tvTargetTime, tvNumberWrongs;
    private LinearLayout llTargetPictures, llTotalPictures;
    private RelativeLayout rlTargetTime;
    private ImageView ivTargetPlus10S;
    private View svContainer, rlTargetArea;
    private TimeTextView tvTimeRecord;

    /**
     * Maps each grid index to whether its latest entry matched; only edited fields have entries.
     */
    private HashMap<Integer, Boolean> answersSet;

    /**
     * Entry fields in grid order, so position k holds the field tagged with index k.
     */
    private ArrayList<EditText> etAnswersList;

    private int mScreenWidth;

    /**
     * Side margin of the answer area, changed by setupScrollView for 10 and 11 columns.
     */
    private int containerMG;
    private int imagePaddingTB;
    /**
     * Height of the key strip in pixels; most grid sizes, gaps and marker sizes are percentages of
     * it.
     */
    private int targetHeight;
    private int innerColumnHeight;
    private int targetTextSize;

    private boolean isCompilingKeyboardHeight;
    /**
     * True while the answer area is shrunk for the keyboard; it keeps the resize from repeating on
     * every layout pass.
     */
    boolean isCompileShowingKeyboard = false;

    @Override
    public void onRedo() {
        // The result dialog's redo option restarts the same exercise with the attempt count
        // raised.
        onReset();
    }
    @Override
    public void onNext() {
        // The event is recorded before paging, so it still reports the exercise just played.
        recordEvent();
        if(hasNext()){
            goToNext();
        }else {
            finish();
        }
    }
    @Override
    protected String getFocusType() {
        // Returns an empty type while no model is set, which the lock checks in hasNext then use.
        return childFocusModel==null?"":childFocusModel.type;
    }
    @Override
    public void onSubmitNow() {
        // Both the submit dialog and the confirmation dialog end in the same submission path.
        submitAnswer();
    }

    @Override
    public void onSumitLater() {

    }
    @Override
    public void onConfirmSubmit() {
        submitAnswer();
    }

    @Override
    public void onCancelSubmit() {

    }


    View.OnClickListener clickPlus10SListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each press adds 10 seconds to whatever remains and restarts the countdown; for
            // example, 3 seconds left becomes 13. The fifth press disables the button.
            countDownTimeSecond = countDownTimeSecond + 10;
            ++numberPlusTime;
            startTargetTimer();
            if(numberPlusTime == 5) {
                setEnabledPlusTime(false);
            }
        }
    };

    /**
     * Finds the position in childArr whose one-based number matches currentExercise; for example,
     * with [2, 5, 7] and exercise index 4, this returns 1. It returns 0 when there is no match or
     * no model.
     */
    protected int getCurrentPositionIndex(){
        if(childFocusModel != null){
            for (int i=0;i<childFocusModel.childArr.size();i++){
                if(childFocusModel.childArr.get(i) -1 == currentExercise){
                    return i;
                }
            }
            return 0;
        }
        return 0;
    }
}
