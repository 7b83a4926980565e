/*
 * Runs a screen of visual-space exercises for one focus-training topic and lets the child move
 * through its pages. prepareData parses a JSON asset, picked by the static childFocusModel's type,
 * into a list of VisualSpaceModel entries and copies their images to storage once per topic.
 * updateViews then shows one of four panels for the current entry: a round-selection grid with a
 * memorize countdown, a number grid to fill in, or one of two line-connecting layouts. The panels
 * report back through callbacks that refresh the wrong-answer count and the submit and roll-back
 * buttons. onSubmit asks for confirmation, marks the panel submitted and scores it; a second press
 * moves to the next unlocked page or finishes the activity.
 */
package bribero.bst.com.bribero.view.focus.visualspacetraining;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import bribero.bst.com.bribero.AbacusMathGameApplication;
import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.popwindow.FocusConfirmSubmitPopWindow;
import bribero.bst.com.bribero.popwindow.animations.pattern.FocusPatternFirstAniMationWindow;
import bribero.bst.com.bribero.util.FocusChildCompleteMemoryManager;
import bribero.bst.com.bribero.util.GetResourceUtil;
import bribero.bst.com.bribero.util.LockManager;
import bribero.bst.com.bribero.util.MoveAssetsToSDCardUtil;
import bribero.bst.com.bribero.util.MyPreference;
import bribero.bst.com.bribero.util.StreamUtil;
import bribero.bst.com.bribero.util.StringUtil;
import bribero.bst.com.bribero.view.RecyclerImageView;
import bribero.bst.com.bribero.view.TimeTextView;
import bribero.bst.com.bribero.view.focus.FocusBaseActivity;
import bribero.bst.com.bribero.view.model.ChildFocusModel;

/**
 * The two interfaces let the child panels call back: onWrongTimesUpdate refreshes the wrong-answer
 * label and onSubmitUpdate re-evaluates whether submit and roll-back are enabled.
 */
public class VisualSpaceTrainingActivity extends FocusBaseActivity implements SelectRoudView.WrongTimesUpdateCallBackListener, ConnectLineDrawView.UpdateSubmitCallbackLister {

    /**
     * Index into visualSpaceModels, not into childFocusModel.childArr; a childArr value v maps to
     * position v - 1, so childArr value 3 selects visualSpaceModels.get(2).
     */
    private int currentPosition = 0;

    private SelectRoundAdapter selectRoundAdapter;

    /**
     * Static, so it is read from the class rather than from the intent. It must be non-null before
     * parseJson, getPageSize, getPageTitle or onSubmit run, while getFocusType, getTitleString and
     * getCurrentPositionIndex fall back to a default when it is null.
     */
    public static ChildFocusModel childFocusModel = null;

    /**
     * Filled by parseJson in the order the recognised entries appear in the asset; entries of any
     * other type are skipped, so indices count recognised entries only.
     */
    private List<VisualSpaceModel> visualSpaceModels = new ArrayList<VisualSpaceModel>();

    private TimeTextView timeTextView;
    private RecyclerImageView iv_background;
    private TextView tv_target_time, tv_number_wrongs;

    private View rl_select_round;
    private GridView gridview;

    private View rl_inputnumber;
    private VisualSpaceInputNumberView visualSpaceInputNumberView;

    private ConnectLineLayout connectLineLayout;
    private ScrollView rl_connectline;

    private ConnectLineGridLayout connectLineGridLayout;
    private ScrollView rl_connectlinegrid;

    private VisualSpaceDisplayNumberView displayVisualSpaceDisplayNumberView;

    /**
     * Seconds left in the SELECT_ROUND memorize phase. onTick keeps it current, so cancelling and
     * restarting the timer resumes from the remaining time; zero or less means the phase is over
     * and the stopwatch is used instead.
     */
    private int countDownTimeSecond;
    private CountDownTimer mCountDownTimer;

    private double screenWidth;
    private double screenHeight;

    /**
     * File names collected while parsing (backgrounds, sources, question images); the set removes
     * duplicates before prepareData copies them.
     */
    private Set<String> images = new HashSet<String>();

    /**
     * Keeps the first-round animation popup to one showing per activity instance; it is never
     * reset, so later countdowns skip straight to the stopwatch.
     */
    private boolean isDisplayedAnimationPopUp = false;

    /**
     * Releases the bitmap caches of every panel and cancels the countdown so its onFinish cannot
     * touch views after teardown. The adapter is created lazily, hence the null check.
     */
    protected void onDestroy() {
        super.onDestroy();
        iv_background.recyclerCaches();
        if (selectRoundAdapter != null) {
            selectRoundAdapter.recyleCaches();
        }
        displayVisualSpaceDisplayNumberView.recyleBitmaps();
        visualSpaceInputNumberView.recyclerCaches();
        connectLineGridLayout.recyleCaches();
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        watch();
    }

    /**
     * The intent position and the screen size are read before super.onCreate, so both are already
     * set while the base class's onCreate runs; the view lookups come after it because they need
     * the inflated layout.
     */
    protected void onCreate(Bundle savedInstanceState) {

        parseArgements();

        int[] screenSize = GetResourceUtil.getScreenSize(this);
        screenWidth = screenSize[0];
        screenHeight = screenSize[1];

        super.onCreate(savedInstanceState);

        rl_connectline = (ScrollView) findViewById(R.id.rl_connectline);
        connectLineLayout = (ConnectLineLayout) findViewById(R.id.connectLineLayout);
        visualSpaceInputNumberView = (VisualSpaceInputNumberView) findViewById(R.id.input_numberview);
        connectLineGridLayout = (ConnectLineGridLayout) findViewById(R.id.connectLineGridLayout);
        rl_connectlinegrid = (ScrollView) findViewById(R.id.rl_connectlinegrid);

        rl_inputnumber = findViewById(R.id.rl_inputnumber);
        rl_select_round = findViewById(R.id.rl_select_round);

        gridview = (GridView) findViewById(R.id.gridview);
        iv_background = (RecyclerImageView) findViewById(R.id.iv_background);
        tv_target_time = (TextView) findViewById(R.id.tv_target_time);
        tv_number_wrongs = (TextView) findViewById(R.id.tv_number_wrongs);
        timeTextView = (TimeTextView) findViewById(R.id.timetext);
        displayVisualSpaceDisplayNumberView = (VisualSpaceDisplayNumberView) findViewById(R.id.display_numberview);

        // Watches global layout so the number-input panel can shrink when the soft keyboard takes
        // up part of the window.
        addOnSoftKeyBoardVisibleListener(this);

        // The tap-to-hide-keyboard listeners are attached only when the layout contains the inner
        // input container.
        View rl_inputnumber_inner = findViewById(R.id.rl_inputnumber_inner);
        if (rl_inputnumber_inner != null) {
            rl_inputnumber_inner.setOnClickListener(onHideKeyboardClickListener);
            iv_background.setOnClickListener(onHideKeyboardClickListener);
        }
    }

    /**
     * For CONNECT_LINE, CONNECT_LINE_GRID and SELECT_ROUND the count is reported as 0 until that
     * panel is submitted, so the label shows no mistakes while the child is still working;
     * INPUT_NUMBER reports its view's count at any time.
     */
    protected int getWrongTimes() {
        if("CONNECT_LINE".equals(visualSpaceModels.get(currentPosition).type)){
            if(!connectLineLayout.isSubmited()){
                return 0;
            }
        }else if("CONNECT_LINE_GRID".equals(visualSpaceModels.get(currentPosition).type)){
            if(!connectLineGridLayout.isSubmited()){
                return 0;
            }
        }else if("SELECT_ROUND".equals(visualSpaceModels.get(currentPosition).type)){
            if(!selectRoundAdapter.isSubmited()){
                return 0;
            }
        }
        VisualSpaceModel visualSpaceModel = visualSpaceModels.get(currentPosition);
        if (visualSpaceModel == null) {
            return 0;
        }
        // Each type delegates to the panel that holds its answers; a type not listed here yields
        // 0.
        if ("SELECT_ROUND".equals(visualSpaceModel.type)) {
            return selectRoundAdapter.getWrongTimes();
        } else if ("INPUT_NUMBER".equals(visualSpaceModel.type)) {
            return visualSpaceInputNumberView.getWrongTimes();
        } else if ("CONNECT_LINE_GRID".equals(visualSpaceModel.type)) {
            return connectLineGridLayout.getWrongTimes();
        } else if ("CONNECT_LINE".equals(visualSpaceModel.type)) {
            return connectLineLayout.getWrongTimes();
        }
        return 0;
    }

    /**
     * Called from updateViews, from onWrongTimesUpdate and therefore from every panel that reports
     * a change; it always recomputes rather than caching.
     */
    public void onUpdateWrongItem() {
        tv_number_wrongs.setText(String.valueOf(getWrongTimes()));
    }

    /**
     * Resumes timing once the info popup closes, mirroring the pauses in onInfoPopUpDisplayed.
     * Submitted panels are left stopped so a finished exercise does not keep counting.
     */
    protected void onInfoPopUpDismissed() {
        super.onInfoPopUpDismissed();
        VisualSpaceModel visualSpaceModel = visualSpaceModels.get(currentPosition);
        if ("SELECT_ROUND".equals(visualSpaceModel.type)) {
            if (!selectRoundAdapter.isSubmited()) {
                // While memorize seconds remain, the countdown restarts from the remaining value;
                // once it has run out, the stopwatch resumes instead.
                if (countDownTimeSecond > 0) {
                    startCountDownTimer();
                }else{
                    timeTextView.start();
                }
            }
        } else if ("CONNECT_LINE_GRID".equals(visualSpaceModel.type)) {
            if (!connectLineGridLayout.isSubmited()) {
                timeTextView.start();
            }
        } else if ("CONNECT_LINE".equals(visualSpaceModel.type)) {
            if (!connectLineLayout.isSubmited()) {
                timeTextView.start();
            }
        } else if ("INPUT_NUMBER".equals(visualSpaceModel.type)) {
            // INPUT_NUMBER has no submitted check here, so the stopwatch restarts even after that
            // panel was submitted.
            timeTextView.start();
        } 
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isCreatd guards against the first onResume, which comes before the base class has
        // finished setting up; after that, returning to the activity restarts the stopwatch for
        // unsubmitted panels.
        if (isCreatd) {
            VisualSpaceModel visualSpaceModel = visualSpaceModels.get(currentPosition);
            if ("SELECT_ROUND".equals(visualSpaceModel.type)) {
                if (!selectRoundAdapter.isSubmited()) {
                    // The countdown is deliberately not restarted here; for SELECT_ROUND only the
                    // post-memorize stopwatch resumes, and only once countDownTimeSecond has
                    // reached zero.
                    if (countDownTimeSecond <= 0) {
                        timeTextView.start();
                    }
                }
            } else if ("CONNECT_LINE_GRID".equals(visualSpaceModel.type)) {
                if (!connectLineGridLayout.isSubmited()) {
                    timeTextView.start();
                }
            } else if ("CONNECT_LINE".equals(visualSpaceModel.type)) {
                if (!connectLineLayout.isSubmited()) {
                    timeTextView.start();
                }
            } else if ("INPUT_NUMBER".equals(visualSpaceModel.type)) {
                timeTextView.start();
            }
        }
    }

    protected TimeTextView getTimeTextView() {
        return timeTextView;
    }

    /**
     * Stops timing while the info popup covers the screen. For SELECT_ROUND the countdown is
     * cancelled rather than paused; countDownTimeSecond already holds the remaining seconds, so
     * startCountDownTimer continues from there.
     */
    protected void onInfoPopUpDisplayed() {
        super.onInfoPopUpDisplayed();
        VisualSpaceModel visualSpaceModel = visualSpaceModels.get(currentPosition);
        if ("SELECT_ROUND".equals(visualSpaceModel.type)) {
            if (selectRoundAdapter != null) {
                if(!selectRoundAdapter.isSubmited()){
                    if (countDownTimeSecond > 0) {
                        if (mCountDownTimer != null) {
                            mCountDownTimer.cancel();
                            mCountDownTimer = null;
                        }
                    }else{
                        timeTextView.pause();
                    }
                }
            }
        } else if ("CONNECT_LINE_GRID".equals(visualSpaceModel.type)) {
            timeTextView.pause();
        } else if ("CONNECT_LINE".equals(visualSpaceModel.type)) {
            timeTextView.pause();
        }  else if ("INPUT_NUMBER".equals(visualSpaceModel.type)) {
            timeTextView.pause();
        } 
    }

    /**
     * Any running countdown is cancelled first so two timers never update the same label.
     */
    protected void startCountDownTimer() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        // Runs for countDownTimeSecond seconds with a one-second tick; with 0 or fewer seconds the
        // timer finishes at once and onFinish switches to select mode.
        mCountDownTimer = new CountDownTimer(countDownTimeSecond * 1000, 1000) {

            @Override
            public void onTick(long l) {
                // Truncates to whole seconds, so 7400 ms left stores 7; a cancel and restart
                // therefore loses up to a second.
                countDownTimeSecond = (int) (l / 1000);
                // Only seconds are formatted after a fixed "00:", so 7 shows "00:07" and values of
                // 100 or more print three digits, for example "00:125".
                tv_target_time.setText(String.format("00:%02d", l / 1000));
            }

            @Override
            public void onFinish() {
                // The timer can fire after teardown, so the destroyed flag stops it from touching
                // views.
                if (!isDestory) {
                    countDownTimeSecond = 0;
                    tv_target_time.setText("00:00");
                    if (selectRoundAdapter != null) {
                        // Switching the adapter to select mode ends the memorize phase; from here
                        // the child picks rounds.
                        selectRoundAdapter.setSelectMode(true);
                        // The first time, a popup is anchored at the screen centre of the first
                        // round to show how to select, and it receives timeTextView; this activity
                        // starts the stopwatch itself only on later runs.
                        if (!isDisplayedAnimationPopUp) {
                            int[] centerLocation = selectRoundAdapter.getFirstRoundView().getCenterPointsOnScreen();
                            FocusPatternFirstAniMationWindow focusPatternFirstAniMationWindow = new FocusPatternFirstAniMationWindow(VisualSpaceTrainingActivity.this);
                            focusPatternFirstAniMationWindow.showPopupWindow(timeTextView, centerLocation[0], centerLocation[1], selectRoundAdapter.getFirstRoundView(), timeTextView);
                            isDisplayedAnimationPopUp = true;
                        }else{
                            timeTextView.start();
                        }
                    }
                }
            }
        };
        mCountDownTimer.start();
    }

    /**
     * Only the two line-connecting types support undoing a step; both SELECT_ROUND and
     * INPUT_NUMBER return false.
     */
    protected boolean hasRollBack() {
        VisualSpaceModel visualSpaceModel = visualSpaceModels.get(currentPosition);
        if ("SELECT_ROUND".equals(visualSpaceModel.type)) {
            return false;
        } else if ("INPUT_NUMBER".equals(visualSpaceModel.type)) {
            return false;
        }
        return true;
    }

    /**
     * Rebuilds the screen for currentPosition. Roll-back is disabled, any countdown is cancelled
     * and the submit state and stopwatch are cleared before one panel is shown and the others are
     * hidden, so nothing carries over from the previous page.
     */
    protected void updateViews() {
        setRollBackEnabled(false);
        updateButtomController();
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        resetSubmit();
        VisualSpaceModel visualSpaceModel = visualSpaceModels.get(currentPosition);
        timeTextView.clear();
        if ("SELECT_ROUND".equals(visualSpaceModel.type)) {
            setSubmitEnabled(false);
            rl_inputnumber.setVisibility(View.GONE);
            rl_connectlinegrid.setVisibility(View.GONE);
            rl_connectline.setVisibility(View.GONE);
            rl_select_round.setVisibility(View.VISIBLE);
            // The adapter is built once and reused; later pages only swap in new round models
            // through resetViews.
            if (selectRoundAdapter == null) {
                selectRoundAdapter = new SelectRoundAdapter(visualSpaceModel.selectRoundTypeModels, this, this, visualSpaceModel.color, screenWidth, screenHeight, this);
                gridview.setAdapter(selectRoundAdapter);
            } else {
                selectRoundAdapter.resetViews(visualSpaceModel.selectRoundTypeModels);
            }
            // Answers, select mode and the submitted flag are reset so a reused adapter starts in
            // the memorize phase.
            selectRoundAdapter.clearAnswers();
            selectRoundAdapter.setSelectMode(false);
            selectRoundAdapter.setSubmited(false);
            // The label shows the full time first, for example 15 seconds as "00:15", before any
            // tick.
            countDownTimeSecond = visualSpaceModel.timeOfSecond;
            tv_target_time.setText(String.format("00:%02d", countDownTimeSecond));
            onUpdateWrongItem();
            // While the info popup is still up, the countdown waits; onInfoPopUpDismissed starts
            // it instead.
            if (isDisplayedInfo) {
                startCountDownTimer();
            }
            String backGround = visualSpaceModel.bgimage;
            try {
                setBackgroundFromFile(backGround);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else if ("INPUT_NUMBER".equals(visualSpaceModel.type)) {
            // Starts timing only when the info popup is already done with; otherwise
            // onInfoPopUpDismissed starts it.
            if(isDisplayedInfo){
                timeTextView.start();
            }
            setSubmitEnabled(false);
            rl_connectlinegrid.setVisibility(View.GONE);
            rl_connectline.setVisibility(View.GONE);
            rl_inputnumber.setVisibility(View.VISIBLE);
            rl_select_round.setVisibility(View.GONE);
            visualSpaceInputNumberView.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.ic_visual_space_s5_input_number_border)));
            // The display view and the input view are given the same grid size, colours and cells,
            // and the display view also gets a reference to the input view.
            displayVisualSpaceDisplayNumberView.init(false, visualSpaceInputNumberView, visualSpaceModel.colums, visualSpaceModel.rows, visualSpaceModel.firstColor, visualSpaceModel.secondColor, visualSpaceModel.fontcolor, visualSpaceModel.grids);
            visualSpaceInputNumberView.init(this, visualSpaceModel.colums, visualSpaceModel.rows, visualSpaceModel.firstColor, visualSpaceModel.secondColor, visualSpaceModel.fontcolor, visualSpaceModel.grids);
            onUpdateWrongItem();
            String backGround = visualSpaceModel.bgimage;
            try {
                setBackgroundFromFile(backGround);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }  else if ("CONNECT_LINE_GRID".equals(visualSpaceModel.type)) {
            // Scrolls back to the top so a new page does not open where the previous one was left.
            rl_connectlinegrid.scrollTo(0, 0);
            // Unlike the other types, this branch starts the stopwatch without checking
            // isDisplayedInfo.
            timeTextView.start();
            rl_connectlinegrid.setVisibility(View.VISIBLE);
            rl_connectline.setVisibility(View.GONE);
            rl_inputnumber.setVisibility(View.GONE);
            rl_select_round.setVisibility(View.GONE);
            setSubmitEnabled(false);
            onUpdateWrongItem();
            String backGround = visualSpaceModel.bgimage;
            connectLineGridLayout.init(visualSpaceModel.sources, this, visualSpaceModel.questionSources, visualSpaceModel.results);
            try {
                setBackgroundFromFile(backGround);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else if ("CONNECT_LINE".equals(visualSpaceModel.type)) {
            // Same scroll reset as the grid variant; the stopwatch waits for the info popup here.
            rl_connectline.scrollTo(0, 0);
            if(isDisplayedInfo){
                timeTextView.start();
            }
            rl_connectline.setVisibility(View.VISIBLE);
            rl_connectlinegrid.setVisibility(View.GONE);
            rl_inputnumber.setVisibility(View.GONE);
            rl_select_round.setVisibility(View.GONE);
            setSubmitEnabled(false);
            onUpdateWrongItem();
            String backGround = visualSpaceModel.bgimage;
            connectLineLayout.init(this, visualSpaceModel.results, visualSpaceModel.radios, visualSpaceModel.resultgridcolor, visualSpaceModel.pointcolor, visualSpaceModel.gridcornerradius, visualSpaceModel.gridbordercolor, visualSpaceModel.gridborderwidth, visualSpaceModel.gridcolor, visualSpaceModel.gridsize);
            try {
                setBackgroundFromFile(backGround);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        onWrongTimesUpdate();
    }

    /**
     * Loads a background by name from the app's private files, where prepareData copies the
     * images. A missing file throws before the stream exists, so there is nothing to close; once
     * opened, the stream is closed even if decoding throws.
     */
    private void setBackgroundFromFile(String backGround) throws FileNotFoundException {
        FileInputStream in = openFileInput(backGround);
        try {
            iv_background.setBackgroundDrawable(BitmapDrawable.createFromStream(in, backGround));
        } finally {
            StreamUtil.closeQuietly(in);
        }
    }

    /**
     * Going back needs a page before the current one in childArr; locks are not checked.
     */
    protected boolean hasProious() {
        return getCurrentPositionIndex() > 0;
    }

    /**
     * True only when at least one later page is unlocked. For example, with 5 pages, the current
     * index 2 and pages 3 and 4 locked, the loop leaves nextLocked true and the result is false.
     */
    protected boolean hasNext() {
        boolean nextLocked = true;
        for(int i=getCurrentPositionIndex() + 1; i<getPageSize(); i++){
            if(!LockManager.getInstance().isFocusLocked(getFocusType(), i)){
                nextLocked = false;
            }
        }
        // On the last page the loop does not run, so nextLocked stays true and the index check
        // never changes the outcome.
        return !nextLocked && getCurrentPositionIndex() < getPageSize() - 1 ? true : false;
    }

    /**
     * Builds the extras that parseArgements reads back; the value is used as a visualSpaceModels
     * index, not as a childArr index.
     */
    public static Bundle getBundle(int pagePosition) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", pagePosition);
        return bundle;
    }

    /**
     * Without an intent or extras, currentPosition keeps its default of 0; a missing "position"
     * key also reads as 0.
     */
    private Bundle parseArgements() {
        Bundle bundle = null;
        Intent intent = getIntent();
        if (intent == null) {
            return null;
        }
        bundle = intent.getExtras();
        if (bundle == null) {
            return null;
        }
        currentPosition = bundle.getInt("position");
        return bundle;
    }

    /**
     * Picks the asset by topic type, then turns each "child" entry into a VisualSpaceModel. Each
     * of the four types reads its own keys, and missing keys fall back to 0, null or an empty
     * string, depending on the branch.
     */
    protected void parseJson() {
        try {
            String json = null;
            if ("S_FIVE_VISUAL_SPACE_TRAINING".equals(childFocusModel.type)) {
                json = "visualspacetraining/Visualspacetraining_s5.json";
            } else if ("S_ONE_VISUAL_SPACE_TRAINING".equals(childFocusModel.type)) {
                json = "visualspacetraining/visualspacetraining_s1.json";
            } else if ("S_FOUR_VISUAL_SPACE_TRAINING".equals(childFocusModel.type)) {
                json = "visualspacetraining/S_FOUR_VISUAL_SPACE_TRAINING.json";
            } else if ("K_THREE_VISUAL_SPACE_TRAINING".equals(childFocusModel.type)) {
                json = "visualspacetraining/K_THREE_VISUAL_SPACE_TRAINING.json";
            } else if ("S_TWO_VISUAL_SPACE_TRAINING".equals(childFocusModel.type)) {
                json = "visualspacetraining/S_TWO_VISUAL_SPACE_TRAINING.json";
            }else if ("S_THREE_VISUAL_SPACE_TRAINING".equals(childFocusModel.type)) {
                json = "visualspacetraining/S_THREE_VISUAL_SPACE_TRAINING.json";
            }else if ("S_ONE_PATTERN".equals(childFocusModel.type)) {
                json = "visualspacetraining/S_ONE_PATTERN.json";
            }
            // The chosen asset path is replaced by the file's text before parsing.
            json = GetResourceUtil.getFromAssets(this, json);
            JSONObject object = new JSONObject(json);
            // Without a "child" array the list stays empty.
            if (object.has("child")) {
                JSONArray array = object.getJSONArray("child");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject childObj = array.getJSONObject(i);
                    String type = null;
                    if (childObj.has("type")) {
                        type = childObj.getString("type");
                    }

                    // SELECT_ROUND reads its keys with has/get, so absent keys leave null strings
                    // and 0 numbers, while a present key of the wrong JSON type throws.
                    if ("SELECT_ROUND".equals(type)) {
                        String description = null;
                        if (childObj.has("description")) {
                            description = childObj.getString("description");
                        }

                        String descriptioncn = null;
                        if (childObj.has("description_cn")) {
                            descriptioncn = childObj.getString("description_cn");
                        }

                        int id = 0;
                        if (childObj.has("id")) {
                            id = childObj.getInt("id");
                        }

                        int colums = 0;
                        if (childObj.has("colums")) {
                            colums = childObj.getInt("colums");
                        }

                        int rows = 0;
                        if (childObj.has("rows")) {
                            rows = childObj.getInt("rows");
                        }

                        String color = null;
                        if (childObj.has("color")) {
                            color = childObj.getString("color");
                        }

                        String bgimage = null;
                        if (childObj.has("bgimage")) {
                            bgimage = childObj.getString("bgimage");
                        }

                        // "time" becomes the memorize countdown; 0 or absent means the countdown
                        // finishes at once.
                        int timeOfSecond = 0;
                        if (childObj.has("time")) {
                            timeOfSecond = childObj.getInt("time");
                        }

                        // Every background name is queued for copying, so it can later be opened
                        // by setBackgroundFromFile.
                        images.add(bgimage);

                        String bgurl = null;
                        if (childObj.has("url")) {
                            bgurl = childObj.getString("url");
                        }

                        // "grids" is an array of groups, each an array of {row, colum, value}
                        // cells; one inner list is built per group.
                        List<List<SelectRoundTypeModel>> groupSelectTypes = new ArrayList<List<SelectRoundTypeModel>>();

                        if (childObj.has("grids")) {
                            JSONArray roundArrGroup = childObj.getJSONArray("grids");
                            for (int j = 0; j < roundArrGroup.length(); j++) {
                                JSONArray roundArr = roundArrGroup.getJSONArray(j);
                                List<SelectRoundTypeModel> roundTypeModels = new ArrayList<SelectRoundTypeModel>();
                                for (int k = 0; k < roundArr.length(); k++) {
                                    JSONObject roundObj = roundArr.getJSONObject(k);
                                    int row = 0;
                                    int colum = 0;
                                    int value = 0;
                                    if (roundObj.has("row")) {
                                        row = roundObj.getInt("row");
                                    }
                                    if (roundObj.has("colum")) {
                                        colum = roundObj.getInt("colum");
                                    }
                                    if (roundObj.has("value")) {
                                        value = roundObj.getInt("value");
                                    }
                                    roundTypeModels.add(new SelectRoundTypeModel(row, colum, value));
                                }
                                groupSelectTypes.add(roundTypeModels);
                            }
                        }

                        visualSpaceModels.add(new VisualSpaceModel(id, colums, rows, type, color, bgimage, timeOfSecond, description, descriptioncn, bgurl, groupSelectTypes));
                   
                    } else if ("INPUT_NUMBER".equals(type)) {
                        String description = null;
                        if (childObj.has("description")) {
                            description = childObj.getString("description");
                        }

                        String descriptioncn = null;
                        if (childObj.has("description_cn")) {
                            descriptioncn = childObj.getString("description_cn");
                        }

                        int id = 0;
                        if (childObj.has("id")) {
                            id = childObj.getInt("id");
                        }

                        int colums = 0;
                        if (childObj.has("colums")) {
                            colums = childObj.getInt("colums");
                        }


                        int rows = 0;
                        if (childObj.has("rows")) {
                            rows = childObj.getInt("rows");
                        }

                        String firstColor = null;
                        if (childObj.has("color1")) {
                            firstColor = childObj.getString("color1");
                        }

                        String secondColor = null;
                        if (childObj.has("color2")) {
                            secondColor = childObj.getString("color2");
                        }

                        String bgimage = null;
                        if (childObj.has("bgimage")) {
                            bgimage = childObj.getString("bgimage");
                        }

                        images.add(bgimage);

                        String bgurl = null;
                        if (childObj.has("url")) {
                            bgurl = childObj.getString("url");
                        }

                        String fontColor = null;
                        if (childObj.has("fontcolor")) {
                            fontColor = childObj.getString("fontcolor");
                        }

                        // INPUT_NUMBER uses a flat "grids" array of cells rather than groups.
                        List<SelectRoundTypeModel> groupSelectTypes = new ArrayList<SelectRoundTypeModel>();

                        if (childObj.has("grids")) {
                            JSONArray gridArr = childObj.getJSONArray("grids");
                            for (int j = 0; j < gridArr.length(); j++) {
                                JSONObject gridObj = gridArr.getJSONObject(j);
                                // optInt yields 0 for an absent key here.
                                int row = gridObj.optInt("row");
                                int colum = gridObj.optInt("colum");
                                int value = gridObj.optInt("value");
                                groupSelectTypes.add(new SelectRoundTypeModel(row, colum, value));
                            }
                        }
                        visualSpaceModels.add(new VisualSpaceModel(id, colums, rows, type, bgimage, description, descriptioncn, bgurl, firstColor, secondColor, groupSelectTypes, fontColor));
                  
                    } else if ("CONNECT_LINE_GRID".equals(type)) {
                        // optString and optInt give "" and 0 for absent keys, so these strings are
                        // never null.
                        String description = childObj.optString("description");
                        String descriptioncn = childObj.optString("description_cn");
                        int id = childObj.optInt("id");
                        String bgimage = childObj.optString("bgimage");
                        images.add(bgimage);
                        String bgurl = childObj.optString("url");

                        // Three levels: groups, then lines within a group, then the cells of each
                        // line.
                        List<List<List<SelectRoundTypeModel>>> groupSelectTypes = new ArrayList<List<List<SelectRoundTypeModel>>>();
                        String[] sources = null;
                        String[] questionSources = null;

                        // Both arrays get the length of "sources"; questionSources starts with
                        // null slots.
                        if (childObj.has("sources")) {
                            JSONArray sourceArr = childObj.getJSONArray("sources");
                            int length = sourceArr.length();
                            sources = new String[length];
                            questionSources = new String[length];
                            for (int j = 0; j < sourceArr.length(); j++) {
                                String path = sourceArr.optString(j);
                                sources[j] = path;
                                images.add(path);
                            }
                        }
                        // "question" depends on "sources" having sized questionSources, and every
                        // non-negative index must be below that length.
                        if (childObj.has("question")) {
                            JSONArray sourceArr = childObj.getJSONArray("question");
                            String defaultQuestion = null;
                            for (int j = 0; j < sourceArr.length(); j++) {
                                JSONObject questionObj = sourceArr.getJSONObject(j);
                                int index = questionObj.optInt("index");
                                String source = questionObj.optString("source");
                                // A negative index marks the default image, used for every slot
                                // that ends up without its own source.
                                if(index < 0){
                                    defaultQuestion = source;
                                }else{
                                    questionSources[index] = source;
                                }
                                images.add(source);
                            }
                            // Fills each slot that StringUtil.isNull reports as empty with the
                            // default; if no negative entry exists, those slots stay null.
                            for (int j = 0; j < questionSources.length; j++) {
                                if(StringUtil.isNull(questionSources[j])){
                                    questionSources[j] = defaultQuestion;
                                }
                            }
                        }
                        // Each "results" cell is a "row,colum" string: "2,3" splits into row 2 and
                        // colum 3, with value 0. A malformed string throws NumberFormatException
                        // or ArrayIndexOutOfBoundsException, which the JSONException handler below
                        // does not catch.
                        if (childObj.has("results")) {
                            JSONArray roundArrGroup = childObj.getJSONArray("results");
                            for (int j = 0; j < roundArrGroup.length(); j++) {
                                JSONArray roundArr = roundArrGroup.getJSONArray(j);
                                List<List<SelectRoundTypeModel>> lines = new ArrayList<List<SelectRoundTypeModel>>();
                                for (int k = 0; k < roundArr.length(); k++) {
                                    List<SelectRoundTypeModel> roundTypeModels = new ArrayList<SelectRoundTypeModel>();
                                    JSONArray roundArrChild = roundArr.getJSONArray(k);
                                    for (int l = 0; l < roundArrChild.length(); l++) {
                                        String[] roundObj = roundArrChild.optString(l).split(",");
                                        int row = Integer.parseInt(roundObj[0]);
                                        int colum = Integer.parseInt(roundObj[1]);
                                        roundTypeModels.add(new SelectRoundTypeModel(row, colum, 0));
                                    }
                                    lines.add(roundTypeModels);
                                }
                                groupSelectTypes.add(lines);
                            }
                        }
                        visualSpaceModels.add(new VisualSpaceModel(id, type, bgimage, description, descriptioncn, bgurl, groupSelectTypes, sources, questionSources));
                    } else if ("CONNECT_LINE".equals(type)) {

                        String description = childObj.optString("description");
                        String descriptioncn = childObj.optString("description_cn");
                        int id = childObj.optInt("id");
                        String bgimage = childObj.optString("bgimage");
                        images.add(bgimage);
                        String bgurl = childObj.optString("url");
                        int gridsize = childObj.optInt("gridsize");

                        String gridcolor = childObj.optString("gridcolor");
                        int gridborderwidth = childObj.optInt("gridborderwidth");
                        String gridbordercolor = childObj.optString("gridbordercolor");
                        int gridcornerradius = childObj.optInt("gridcornerradius");
                        String pointcolor = childObj.optString("pointcolor");
                        String resultgridcolor = childObj.optString("resultgridcolor");

                        // Each "grids" entry is stored with y as the row, x as the column and
                        // radius as the value.
                        List<SelectRoundTypeModel> radis = new ArrayList<SelectRoundTypeModel>();
                        if (childObj.has("grids")) {
                            JSONArray roundArrGroup = childObj.getJSONArray("grids");
                            for (int j = 0; j < roundArrGroup.length(); j++) {
                                JSONObject radiusObj = roundArrGroup.getJSONObject(j);
                                radis.add(new SelectRoundTypeModel(radiusObj.optInt("y"), radiusObj.optInt("x"), radiusObj.optInt("radius")));
                            }
                        }

                        // Parsed with the same "row,colum" string format as the CONNECT_LINE_GRID
                        // results.
                        List<List<List<SelectRoundTypeModel>>> groupSelectTypes = new ArrayList<List<List<SelectRoundTypeModel>>>();

                        if (childObj.has("results")) {
                            JSONArray roundArrGroup = childObj.getJSONArray("results");
                            for (int j = 0; j < roundArrGroup.length(); j++) {
                                JSONArray roundArr = roundArrGroup.getJSONArray(j);
                                List<List<SelectRoundTypeModel>> lines = new ArrayList<List<SelectRoundTypeModel>>();
                                for (int k = 0; k < roundArr.length(); k++) {
                                    List<SelectRoundTypeModel> roundTypeModels = new ArrayList<SelectRoundTypeModel>();
                                    JSONArray roundArrChild = roundArr.getJSONArray(k);
                                    for (int l = 0; l < roundArrChild.length(); l++) {
                                        String[] roundObj = roundArrChild.optString(l).split(",");
                                        int row = Integer.parseInt(roundObj[0]);
                                        int colum = Integer.parseInt(roundObj[1]);
                                        roundTypeModels.add(new SelectRoundTypeModel(row, colum, 0));
                                    }
                                    lines.add(roundTypeModels);
                                }
                                groupSelectTypes.add(lines);
                            }
                        }
                        visualSpaceModels.add(new VisualSpaceModel(id, type, bgimage, description, descriptioncn, bgurl, groupSelectTypes, radis, resultgridcolor, pointcolor, gridcornerradius, gridbordercolor, gridborderwidth, gridcolor, gridsize));
                    }
                }
            }

        } catch (JSONException e) {
            // A JSON error stops parsing at that entry; models added before it stay in the list.
            e.printStackTrace();
        }
    }

    /**
     * For SELECT_ROUND, setting isDisplayedInfo makes updateViews start the countdown immediately
     * instead of waiting for the info popup.
     */
    protected void onReset() {
        if ("SELECT_ROUND".equals(visualSpaceModels.get(currentPosition).type)) {
            isDisplayedInfo = true;
        }
        updateViews();
    }

    /**
     * The submit button works in two steps: while the panel is unsubmitted it asks for
     * confirmation and returns; once submitted, the next press clears the flag and moves on.
     */
    protected void onSubmit() {

        // Completion is recorded as soon as submit is pressed, before the child confirms.
        FocusChildCompleteMemoryManager.getInstance().insert(this, childFocusModel.type, currentPosition);

        if ("CONNECT_LINE".equals(visualSpaceModels.get(currentPosition).type)) {
            if (!connectLineLayout.isSubmited()) {
                // Confirming marks the panel submitted, scores it, stops the stopwatch and turns
                // the button into a next action; cancelling leaves everything as it was.
                displayConfirmSubmitDialog(new FocusConfirmSubmitPopWindow.FocusConfirmSubmitPopUpCallBackListener() {

                    @Override
                    public void onConfirmSubmit() {
                        rl_connectline.scrollTo(0, 0);
                        connectLineLayout.setSubmited(true);
                        // setSubmited(true) must come first: getWrongTimes returns 0 for this type
                        // until the panel is submitted, so calling it earlier would always show
                        // the perfect dialog.
                        if(getWrongTimes() <= 0){
                            displayPerfectDialog(); 
                        }
                        timeTextView.pause();
                        updateSubmitToNext();
                        onWrongTimesUpdate();
                    }

                    @Override
                    public void onCancelSubmit() {

                    }
                });
                return;
            } else {
                // Clearing the flag before leaving means the panel starts unsubmitted if it is
                // reused.
                connectLineLayout.setSubmited(false);
            }
        }else if ("CONNECT_LINE_GRID".equals(visualSpaceModels.get(currentPosition).type)) {
            if (!connectLineGridLayout.isSubmited()) {
                displayConfirmSubmitDialog(new FocusConfirmSubmitPopWindow.FocusConfirmSubmitPopUpCallBackListener() {

                    @Override
                    public void onConfirmSubmit() {
                        rl_connectlinegrid.scrollTo(0, 0);
                        connectLineGridLayout.setSubmited(true);
                        if(getWrongTimes() <= 0){
                            displayPerfectDialog(); 
                        }
                        timeTextView.pause();
                        updateSubmitToNext();
                        onWrongTimesUpdate();
                    }

                    @Override
                    public void onCancelSubmit() {

                    }
                });
                return;
            } else {
                connectLineGridLayout.setSubmited(false);
            }
        }else if ("SELECT_ROUND".equals(visualSpaceModels.get(currentPosition).type)) {
                if (!selectRoundAdapter.isSubmited()) {
                    displayConfirmSubmitDialog(new FocusConfirmSubmitPopWindow.FocusConfirmSubmitPopUpCallBackListener() {

                        @Override
                        public void onConfirmSubmit() {
                            timeTextView.pause();
                            selectRoundAdapter.setSubmited(true);
                            if(getWrongTimes() <= 0){
                                displayPerfectDialog(); 
                            }
                            onWrongTimesUpdate();
                            updateSubmitToNext();
                        }

                        @Override
                        public void onCancelSubmit() {

                        }
                    });
                    return;
                }else {
                    selectRoundAdapter.setSubmited(false);
                }
        } else if ("INPUT_NUMBER".equals(visualSpaceModels.get(currentPosition).type)) {
            if (!visualSpaceInputNumberView.isSubmited()) {
                displayConfirmSubmitDialog(new FocusConfirmSubmitPopWindow.FocusConfirmSubmitPopUpCallBackListener() {

                    @Override
                    public void onConfirmSubmit() {
                        timeTextView.pause();
                        visualSpaceInputNumberView.setSubmited(true);
                        if(getWrongTimes() <= 0){
                            displayPerfectDialog(); 
                        }
                        onWrongTimesUpdate();
                        updateSubmitToNext();
                    }

                    @Override
                    public void onCancelSubmit() {

                    }
                });
                return;
            }else {
                visualSpaceInputNumberView.setSubmited(false);
            }
        }
        // Reached only from the already-submitted branch of the type in use; it advances to the
        // next unlocked page or closes the screen.
        if (hasNext()) {
            goToNext();
        } else {
            finish();
        }
    }

    protected int getCurrentSelectPage() {
        return getCurrentPositionIndex();
    }

    /**
     * Page count is the number of childArr entries, which may differ from the number of parsed
     * models.
     */
    protected int getPageSize() {
        return childFocusModel.childArr.size();
    }

    protected String getPageTitle() {
        return getString(childFocusModel.getName());
    }

    protected boolean hasReset() {
        return true;
    }

    protected boolean hasSubmit() {
        return true;
    }

    protected int getLayoutId() {
        return R.layout.activity_visualspace;
    }

    /**
     * Steps to the entry just before the current index, whether or not it is locked.
     */
    protected void goToProious() {
        currentPosition = childFocusModel.childArr.get(getCurrentPositionIndex() - 1) - 1;
        updateController();
        updateViews();
    }

    /**
     * Jumps to the first unlocked later page; if none is found, currentPosition is unchanged,
     * which is why callers check hasNext first.
     */
    protected void goToNext() {
        for (int i = getCurrentPositionIndex() + 1; i < getPageSize(); i++) {
            if (!LockManager.getInstance().isFocusLocked(getFocusType(), i)) {
                currentPosition = childFocusModel.childArr.get(i) - 1;
                break;
            }
        }
        // updateController runs before updateViews so the info text and controls already reflect
        // the new position.
        updateController();
        updateViews();
    }

    /**
     * Appends the 1-based page number; index 0 gives "name-1".
     */
    protected String getTitleString() {
        return childFocusModel == null ? null : getString(childFocusModel.getName()) + "-" + (getCurrentPositionIndex() + 1);
    }

    /**
     * Chooses the Chinese description when the device language is Chinese; either value may be
     * null if the asset omits it.
     */
    protected String getInfoString() {
        return GetResourceUtil.isChinseLanguage() ? visualSpaceModels.get(currentPosition).descriptionCn : visualSpaceModels.get(currentPosition).description;
    }

    /**
     * Parsing fills images, so the copy must follow parseJson. The saved flag is set only after
     * the copy call returns, so an interrupted copy is retried on the next launch.
     */
    protected void prepareData() {
        parseJson();
        if (!MyPreference.getInstance().isFocusChildSaved(childFocusModel.type)) {
            MoveAssetsToSDCardUtil.writeEyeTrackFileToSDCARD(AbacusMathGameApplication.context, "visualspacetraining/images", images);
            MyPreference.getInstance().setFocusChildSaved(childFocusModel.type, true);
        }
    }

    protected void onDataPrepared() {
        updateViews();
    }

    /**
     * A null info string is shown as empty text.
     */
    protected void updateController() {
        super.updateController();
        tv_info.setText(getInfoString() == null ? "" : getInfoString());
    }

    /**
     * i is a childArr index coming from the title selector; it is mapped to a model position the
     * same way goToNext does.
     */
    public void onTitleSelected(int i) {
        currentPosition = childFocusModel.childArr.get(i) - 1;
        updateController();
        updateViews();
    }

    public void onWrongTimesUpdate() {
        onUpdateWrongItem();
    }

    /**
     * Panels call this after each change; roll-back is managed only for the two connecting types.
     */
    public void onSubmitUpdate() {
        if ("CONNECT_LINE".equals(visualSpaceModels.get(currentPosition).type)) {
            setSubmitEnabled(connectLineLayout.canSubmited());
            setRollBackEnabled(connectLineLayout.hasBack());
        }else if ("CONNECT_LINE_GRID".equals(visualSpaceModels.get(currentPosition).type)) {
            setSubmitEnabled(connectLineGridLayout.canSubmited());
            setRollBackEnabled(connectLineGridLayout.hasBack());
        } else if ("SELECT_ROUND".equals(visualSpaceModels.get(currentPosition).type)) {
            setSubmitEnabled(selectRoundAdapter.canSubmited());
        } else if ("INPUT_NUMBER".equals(visualSpaceModels.get(currentPosition).type)) {
            setSubmitEnabled(visualSpaceInputNumberView.canSubmited());
        }
    }

    /**
     * Undoes one step in the active connecting panel and disables roll-back when no steps remain;
     * other types do nothing here.
     */
    protected void onRollBack() {
        super.onRollBack();
        if ("CONNECT_LINE".equals(visualSpaceModels.get(currentPosition).type)) {
            connectLineLayout.rollBack();
            setRollBackEnabled(connectLineLayout.hasBack());
        }else if ("CONNECT_LINE_GRID".equals(visualSpaceModels.get(currentPosition).type)) {
            connectLineGridLayout.rollBack();
            setRollBackEnabled(connectLineGridLayout.hasBack());
        } 
    }

    /**
     * Redo restarts the page exactly like reset.
     */
    public void onRedo() {
        onReset();
    }

    /**
     * Advances without a confirmation dialog, but still records the page as complete first.
     */
    public void onNext() {

        FocusChildCompleteMemoryManager.getInstance().insert(this, childFocusModel.type, currentPosition);

        if (hasNext()) {
            goToNext();
        } else {
            finish();
        }
    }

    protected String getFocusType() {
        return childFocusModel == null ? "" : childFocusModel.type;
    }

    /**
     * Linear search for the childArr slot whose value - 1 equals currentPosition: childArr [3, 5,
     * 7] with currentPosition 4 gives 1. A position not in childArr falls back to 0.
     */
    protected int getCurrentPositionIndex() {
        if (childFocusModel == null) {
            return 0;
        }
        for (int i = 0; i < childFocusModel.childArr.size(); i++) {
            if (childFocusModel.childArr.get(i) - 1 == currentPosition) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Full height of the number-input panel without a keyboard; it is captured on the first layout
     * pass where the panel reports a positive height.
     */
    private int defaultInputHeight = 0;

    /**
     * On each global layout, measures how much of the window lies outside the visible frame and
     * shrinks the number-input panel by that amount.
     */
    public void addOnSoftKeyBoardVisibleListener(Activity activity) {

        final View decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Skips layout passes that happen before creation has finished, when the views and
                // data may not be ready.
                if (isCreatd) {
                    Rect r = new Rect();
                    //获取当前窗口的显示范围
                    decorView.getWindowVisibleDisplayFrame(r);
                    //获取当前窗口可视区域的高度
                    int displayHight = r.bottom - r.top;
                    // 获取当前窗口的高度
                    int hight = decorView.getHeight();
                    // The difference covers every part of the window outside the visible frame,
                    // not only the keyboard. Example: a 1920 px window with 1200 px visible gives
                    // 720, so a 1000 px panel becomes 280 px.
                    int keyboardHeight = hight - displayHight;
                    if (defaultInputHeight <= 0) {
                        defaultInputHeight = rl_inputnumber.getHeight();
                    }
                    // setLayoutParams triggers another layout pass, so the flag alternates and
                    // every second callback is skipped rather than resizing again in a loop.
                    if (!needUpdateHeight) {
                        ViewGroup.LayoutParams layoutParams = rl_inputnumber.getLayoutParams();
                        layoutParams.height = defaultInputHeight - keyboardHeight;
                        rl_inputnumber.setLayoutParams(layoutParams);
                        needUpdateHeight = true;
                    } else {
                        needUpdateHeight = false;
                    }
                }
            }
        });
    }

    /**
     * Toggled by the global layout listener to skip the pass that its own resize causes.
     */
    private boolean needUpdateHeight = false;

    /**
     * Falls back to a new, unattached View when nothing has focus, so a view is always passed; the
     * result is whatever hideSoftInputFromWindow reports.
     */
    private boolean hideKeyboard() {
        // check if no view has focus:
        View view = getCurrentFocus();
        if (view == null) {
            view = new View(this);
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        return imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Shared by the inner input container and the background so that tapping outside the number
     * cells dismisses the keyboard.
     */
    private View.OnClickListener onHideKeyboardClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            hideKeyboard();
        }
    };

}
