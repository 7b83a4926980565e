/*
 * Runs the find-the-twin-numbers exercise: exercises are parsed from a JSON asset named after the
 * focus type, the current one is laid out as rows of number cells, and the user links horizontally
 * adjacent cells into pairs. createView also counts the expected twins with a greedy left-to-right
 * scan. numberClick keeps the selection state on the cells and draws an underline per pair.
 * onConfirmSubmit walks the grid again to mark pairs with a circle or cross and to fill in the
 * wrong and correct counts. firstNum, checkTwinNums, twinCount and correct_no are shared by these
 * steps and reset by resetGame before each rebuild.
 */
package bribero.bst.com.bribero.view.focus.findtwinsnums;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.popwindow.FocusConfirmSubmitPopWindow;
import bribero.bst.com.bribero.util.FocusChildCompleteMemoryManager;
import bribero.bst.com.bribero.util.GetResourceUtil;
import bribero.bst.com.bribero.util.LockManager;
import bribero.bst.com.bribero.util.ToastUtil;
import bribero.bst.com.bribero.view.BaseImageView;
import bribero.bst.com.bribero.view.CustomEditText;
import bribero.bst.com.bribero.view.TimeTextView;
import bribero.bst.com.bribero.view.focus.FocusBaseActivity;
import bribero.bst.com.bribero.view.focus.findtwinsnums.model.FindTwinsNumsExerciseModel;
import bribero.bst.com.bribero.view.focus.findtwinsnums.model.FindTwinsNumsModel;
import bribero.bst.com.bribero.view.model.ChildFocusModel;

public class FindTwinsNumbersActivity extends FocusBaseActivity implements FocusConfirmSubmitPopWindow.FocusConfirmSubmitPopUpCallBackListener {

    public static final String TAG = "FindTwinsNumbersActivity";
    private Context mContext;
    private FindTwinsNumsModel model;
    private FindTwinsNumsExerciseModel exerciseModel;
    /**
     * Rows of cell labels for the current exercise; each inner list holds one row's texts as
     * strings, which are parsed to int wherever they are compared.
     */
    private ArrayList<ArrayList> questionLists;

    /**
     * Zero-based index into the exercise list; the title shows it plus one.
     */
    private int currentExercise = 1;
    private boolean isSubmitted = false;
    /**
     * Expected twin count, computed by createView for the current grid and compared with the typed
     * answer on submit.
     */
    private int correct_no = 0;
    /**
     * Static, so every instance of the activity shares it; getTitleString, getPageTitle and
     * getJsonName dereference it, so it must be set before they run.
     */
    public static ChildFocusModel childFocusModel = null;

    private int mScreenHeight;
    private int mScreenWidth;
    private int containerMG;

    private RelativeLayout rlContainer;
    private RelativeLayout cculView;
    private TextView tvNumberWrongs;
    private TextView txtCorrectAnswers;
    private View rlCountCorrect;
    private TimeTextView tvTimeRecord;

    private BaseImageView ivTickOrCross;
    private BaseImageView ivTick;

    private CustomEditText txtHowMuch;
    /**
     * Cell picked as the first half of a pending pair; null when no selection is open.
     */
    private CustomTextView firstNum;
    /**
     * Scan cursor reused by createView and onConfirmSubmit: the cell in the current row still
     * waiting for a right-hand neighbour.
     */
    private CustomTextView checkTwinNums;
    private int txtWBoxSize;
    private int txtHBoxSize;
    /**
     * Number of pairs the user has linked; submit is enabled only while it is above zero and no
     * selection is pending.
     */
    private int twinCount = 0;

    /**
     * Jumps straight to the chosen exercise and rebuilds the grid.
     */
    @Override
    public void onTitleSelected(int position) {
        this.currentExercise = position;
        resetGame();
    }
    @Override
    protected boolean hasReset() {
        return true;
    }

    @Override
    protected boolean hasSubmit() {
        return true;
    }

    @Override
    protected boolean hasProious() {
        return currentExercise > 0;
    }

    /**
     * hasLock stays true only when every later exercise index is locked, so a true result needs at
     * least one unlocked later exercise and a current index below the last. Example: with 3
     * exercises, current 0, exercise 1 locked and exercise 2 unlocked, the loop clears hasLock and
     * 0 < 2 holds, so it returns true.
     */
    @Override
    protected boolean hasNext() {
        boolean hasLock = true;
        for (int i = currentExercise + 1; i < getPageSize(); i++) {
            if (!LockManager.getInstance().isFocusLocked(getFocusType(), i)) {
                hasLock = false;
            }
        }
        return !hasLock && currentExercise < model.getExercises().size() - 1;
    }

    @Override
    protected void onReset() {
        resetGame();
    }

    @Override
    protected void onSubmit() {
        submitGame();
    }

    @Override
    protected int getCurrentSelectPage() {
        return currentExercise;
    }

    @Override
    protected int getPageSize() {
        // Zero pages until the JSON has been parsed into model.
        return model == null ? 0 : model.getExercises().size();
    }

    @Override
    protected String getPageTitle() {
        return getString(childFocusModel.getName());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_find_twins_nums;
    }

    @Override
    protected void goToProious() {
        currentExercise--;
        resetGame();
    }

    @Override
    protected void goToNext() {
        currentExercise++;
        resetGame();
    }

    /**
     * Example: index 0 gives the exercise name followed by "-1".
     */
    @Override
    protected String getTitleString() {
        return getString(childFocusModel.getName()) + "-" + (currentExercise + 1);
    }

    @Override
    protected String getInfoString() {
        return ((FindTwinsNumsExerciseModel) model.getExercises().get(currentExercise)).getDescription();
    }

    /**
     * Reads the whole asset as one string and replaces model with the parsed exercises.
     */
    @Override
    protected void prepareData() {
        parseJson(GetResourceUtil.getFromAssets(this, getJsonName()));
    }

    @Override
    protected void onDataPrepared() {
        startGame();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so currentExercise already holds the intent's "position"
        // extra during the base class's setup; without extras it keeps its initial value of 1.
        parseArgements();
        super.onCreate(savedInstanceState);
        mContext = this;
        // findView must run before setupUI, which sizes rlContainer and reads the screen size for
        // the cell boxes.
        findView();
        setupUI();
    }

    protected String getJsonName() {
        return childFocusModel.type + ".json";
    }

    private Bundle parseArgements() {
        Intent intent = getIntent();
        if (intent == null) {
            return null;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return null;
        }
        // getInt returns 0 when the key is absent from the extras.
        currentExercise = bundle.getInt("position");
        return bundle;
    }

    private void findView() {
        rlContainer = (RelativeLayout) findViewById(R.id.rl_container);
        tvTimeRecord = (TimeTextView) findViewById(R.id.timetext);
        tvNumberWrongs = (TextView) findViewById(R.id.tv_number_wrongs);
        txtHowMuch = (CustomEditText) findViewById(R.id.et_focus_how_many);
        txtCorrectAnswers = (TextView) findViewById(R.id.tv_focus_correct_answer);
        rlCountCorrect = findViewById(R.id.rl_count_correct);
        ivTickOrCross = (BaseImageView) findViewById(R.id.iv_status);
        ivTick = (BaseImageView) findViewById(R.id.iv_status_correct);
        cculView = (RelativeLayout) findViewById(R.id.rlcontainccul);
    }

    @Override
    protected void onInfoPopUpDismissed() {
        super.onInfoPopUpDismissed();
        // Once the exercise is submitted, the timer stays stopped after the info popup closes.
        if (!isSubmitted) {
            tvTimeRecord.start();
        }
    }

    @Override
    protected TimeTextView getTimeTextView() {
        return tvTimeRecord;
    }

    @Override
    protected void onInfoPopUpDisplayed() {
        super.onInfoPopUpDisplayed();
        tvTimeRecord.pause();
    }

    /**
     * initData must come before createView, which reads questionLists; submit starts disabled
     * until the user links a pair.
     */
    private void startGame() {
        resetSubmit();
        initData();
        updateController();
        createView();
        setSubmitEnabled(false);
    }

    /**
     * correct_no and twinCount are zeroed before startGame because createView adds to correct_no
     * while building the grid; cculView holds the underline, circle and cross markers, so clearing
     * it removes every mark.
     */
    private void resetGame() {
        this.isSubmitted = false;
        tvTimeRecord.stop();
        this.correct_no = 0;
        this.twinCount = 0;
        rlContainer.removeAllViews();
        cculView.removeAllViews();
        startGame();
    }

    /**
     * A second press after grading records the exercise as complete and moves on, or closes the
     * activity after the last exercise; the first press opens the confirm dialog, whose callbacks
     * are onConfirmSubmit and onCancelSubmit.
     */
    private void submitGame() {
        if (isSubmitted) {
            FocusChildCompleteMemoryManager.getInstance().insert(this, childFocusModel.type, currentExercise);
            if (hasNext()) {
                goToNext();
            } else {
                finish();
            }
        } else {
            displayConfirmSubmitDialog(this);
        }
    }

    /**
     * Places a cross, two thirds of a cell width square, offset to the right of the left cell's
     * screen position. Example: with a 40 by 60 box it is 26 pixels square at x + 60, y + 42.
     */
    private void showCrossIv(int[] xy) {
        RelativeLayout.LayoutParams ivCrossParam = new RelativeLayout.LayoutParams( (int)(txtWBoxSize / 1.5), (int)(txtWBoxSize / 1.5) );
        int left = (int)(txtWBoxSize * 1.5) + xy[0];
        int top = (txtHBoxSize*70/100) + (int)xy[1];
        ivCrossParam.setMargins(left, top,  0, 0);
        BaseImageView ivCross = new BaseImageView(FindTwinsNumbersActivity.this);
        ivCross.setImageResource(R.drawable.sg_crosswrong);
        ivCross.setLayoutParams(ivCrossParam);
        cculView.addView(ivCross);
    }

    /**
     * The circle is 1.9 cell widths square, drawn from the left cell's screen position. Example: a
     * 40 by 60 box gives a 76-pixel circle at x + 2, y + 1.
     */
    private void showCircleIv(int[] xy) {
        RelativeLayout.LayoutParams ivCircleParam = new RelativeLayout.LayoutParams((int) (txtWBoxSize*1.9), (int) (txtWBoxSize*1.9) );
        int left = (int)(txtWBoxSize*0.07) + xy[0];
        int top = (txtHBoxSize*3/100) + (int)xy[1];
        ivCircleParam.setMargins(left, top, 0, 0);
        BaseImageView ivCircle = new BaseImageView(FindTwinsNumbersActivity.this);
        ivCircle.setImageResource(R.drawable.sgcircle);
        ivCircle.setLayoutParams(ivCircleParam);
        cculView.addView(ivCircle);
    }

    /**
     * Clears the previous result display, reopens the count field and drops any pending selection
     * before loading the current exercise's rows.
     */
    private void initData() {
        this.tvNumberWrongs.setText("");
        this.txtHowMuch.setText("");
        this.txtCorrectAnswers.setText("");
        this.ivTickOrCross.setVisibility(View.GONE);
        this.ivTick.setVisibility(View.GONE);
        this.txtHowMuch.setEnabled(true);
        firstNum = null;
        checkTwinNums = null;
        exerciseModel = (FindTwinsNumsExerciseModel) model.getExercises().get(currentExercise);
        questionLists = exerciseModel.getQuestionLists();
    }

    /**
     * Cell boxes are a fixed fraction of the screen: width / 26 by height / 18. Example: a 1040 by
     * 720 display gives 40 by 40 pixel boxes and a 41-pixel container margin (4% of 1040,
     * truncated).
     */
    private void setupUI() {

        rlCountCorrect.setVisibility(View.VISIBLE);
        Display display = getWindowManager().getDefaultDisplay();
        mScreenWidth = display.getWidth();
        mScreenHeight = display.getHeight();
        containerMG = mScreenWidth * 4 / 100;
        txtWBoxSize = mScreenWidth/26;
        txtHBoxSize = mScreenHeight/18;

        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        containerParams.setMargins(containerMG, containerMG, containerMG, 0);
        rlContainer.setBackgroundResource(R.drawable.ftn_content_bg);
        rlContainer.setPadding(20,10,20,10);
        rlContainer.setLayoutParams(containerParams);
    }

    /**
     * Builds one horizontal row per question list inside a vertical container. Each cell is
     * wrapped in a weighted LinearLayout so the cells share the row width, and it gets the tag
     * "ftntag_<row>_<col>" that onConfirmSubmit uses to find it again.
     */
    private void createView() {

        final LinearLayout.LayoutParams llContainerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout llContainerView = new LinearLayout(this);
        llContainerView.setOrientation(LinearLayout.VERTICAL);
        llContainerView.setLayoutParams(llContainerParams);

        for (int q = 0; q < questionLists.size(); q++) {

                LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                LinearLayout llView = new LinearLayout(this);
                llView.setOrientation(LinearLayout.HORIZONTAL);
                llView.setLayoutParams(llParams);

                for (int l = 0; l < questionLists.get(q).size(); l++) {
                    ArrayList<String> qlist = questionLists.get(q);

                    LinearLayout.LayoutParams lltxtParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                    LinearLayout llTxtView = new LinearLayout(this);
                    llTxtView.setOrientation(LinearLayout.VERTICAL);
                    llTxtView.setLayoutParams(lltxtParams);

                    // The column is the index within the row and the row is the list index; every
                    // cell starts in the unselected colour.
                    final CustomTextView numText = new CustomTextView(this, qlist.get(l), "#ea9f98", txtWBoxSize, txtHBoxSize, l, q);
                    numText.setTag("ftntag_" + q + "_" + l);
                    llTxtView.addView(numText);

                    llView.addView(llTxtView);

                    numText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            numberClick(numText);
                        }
                    });

                    //complete twin calculation
                    if (checkTwinNums == null) {
                        checkTwinNums = numText;
                    } else {
                        // Greedy pairing: a cell either closes a twin with the waiting cell or
                        // becomes the new waiting cell, so each cell counts in at most one twin.
                        // Example: row 3 4 5 counts 3-4 and leaves 5 unmatched; row 2 7 8 skips 2
                        // and counts 7-8. Each label must parse as an int or parseInt throws
                        // NumberFormatException.
                        int fnum = Integer.parseInt(checkTwinNums.getTxt());
                        int lnum = Integer.parseInt(numText.getTxt());
                        if(fnum == (lnum+1) || fnum == (lnum-1)){
                            correct_no++;
                            checkTwinNums = null;
                        } else {
                            checkTwinNums = numText;
                        }
                    }
                }
                // Twins never span rows, so the waiting cell is dropped at the end of each row.
                checkTwinNums = null;

                llContainerView.addView(llView);
        }

        rlContainer.addView(llContainerView);
        // Leaves checkTwinNums null so onConfirmSubmit starts its own scan from an empty cursor.
        checkTwinNums = null;
    }

    /**
     * Draws a bar 5 pixels high and 1.5 cell widths long under the left cell's screen position,
     * tagged with the pair key so removeUnderLine can find it. Example: a 40 by 60 box gives a
     * 60-pixel bar at x + 10, y + 48.
     */
    private void showUnderLine(int[] xy, String tags) {

        RelativeLayout.LayoutParams underlineParam = new RelativeLayout.LayoutParams( (int)(txtWBoxSize*1.5), 5 );
        int left = (int)(txtWBoxSize*0.5/2) + xy[0];
        int top = (txtHBoxSize*80/100) + (int)xy[1];
        underlineParam.setMargins(left, top, 0, 0);
        RelativeLayout underline = new RelativeLayout(FindTwinsNumbersActivity.this);
        underline.setTag(tags);
        underline.setLayoutParams(underlineParam);
        underline.setBackgroundResource(R.drawable.ftn_border_bottom);
        cculView.addView(underline);

    }

    /**
     * findViewWithTag looks in cculView for the bar added under the same key, so the key must be
     * built in the same left-then-right tag order.
     */
    private void removeUnderLine(String tags){
        RelativeLayout underline = (RelativeLayout)cculView.findViewWithTag(tags);
        cculView.removeView(underline);
    }

    /**
     * Tap handler working as a small state machine over firstNum and each cell's chosen and paired
     * flags: it selects a first cell, pairs it with a same-row neighbour, undoes a pending
     * selection, or breaks an existing pair.
     */
    private void numberClick(CustomTextView numText){
        if(numText.isChosen()){
            if (firstNum != null) {
                // Tapping the pending cell again cancels it; tapping any other chosen cell while
                // one is pending is refused.
                if(firstNum.getTag().equals(numText.getTag())){
                    firstNum.setChosen(false);
                    firstNum.setTxtColor("#ea9f98");
                    firstNum = null;
                } else {
                    ToastUtil.toastString(this, "Please complete your last twin, before undo.");
                }
            } else {
                // Breaking a pair: the tapped cell is released, while its partner stays chosen and
                // becomes the pending firstNum, so the user can re-pair it at once.
                if(numText.isPaired()){

                    firstNum = numText.getPairWith();
                    firstNum.setPaired(false);
                    firstNum.setPairWith(null);
                    numText.setChosen(false);
                    numText.setTxtColor("#ea9f98");
                    numText.setPaired(false);
                    numText.setPairWith(null);
                    String tags;
                    int fcol = firstNum.getColunm();
                    int lcol = numText.getColunm();
                    // The underline key is always the left cell's tag followed by the right one's,
                    // e.g. "ftntag_0_2ftntag_0_3", matching the key showUnderLine got when the
                    // pair was made.
                    if(fcol < lcol){
                        tags = firstNum.getTag().toString()+numText.getTag().toString();
                    } else {
                        tags = numText.getTag().toString()+firstNum.getTag().toString();
                    }
                    removeUnderLine(tags);
                    twinCount--;
                }
            }
        } else if (firstNum == null) {
            firstNum = numText;
            firstNum.setChosen(true);
            firstNum.setTxtColor("#4da1e9");
        } else {
            int fcol = firstNum.getColunm();
            int lcol = numText.getColunm();
            int frow = firstNum.getRow();
            int lrow = numText.getRow();
            // A pair needs the same row and columns exactly one apart; the numbers themselves are
            // not checked until submit.
            if(frow == lrow) {
                if (fcol != (lcol - 1) && fcol != (lcol + 1)) {
                    ToastUtil.toastString(this, "Please click the neighboring number.");
                } else {
                    firstNum.setPaired(true);
                    firstNum.setPairWith(numText);
                    numText.setPaired(true);
                    numText.setPairWith(firstNum);
                    numText.setChosen(true);
                    numText.setTxtColor("#4da1e9");
                    int[] xy = { 0,0 };

                    String tags;
                    if(fcol < lcol){
                        // The underline is anchored at the on-screen position of whichever cell is
                        // further left.
                        firstNum.getLocationOnScreen(xy);
                        tags = firstNum.getTag().toString()+numText.getTag().toString();
                    } else {
                        numText.getLocationOnScreen(xy);
                        tags = numText.getTag().toString()+firstNum.getTag().toString();
                    }
                    showUnderLine(xy, tags);
                    firstNum = null;
                    twinCount++;
                }
            } else {
                ToastUtil.toastString(this, "Please click the neighboring number.");
            }
        }
        // Submit is only offered when there is at least one pair and no half-finished selection.
        if( twinCount > 0 && firstNum == null) {
            setSubmitEnabled(true);
        } else {
            setSubmitEnabled(false);
        }
    }


    /**
     * Expects a JSON array of exercise objects, each with exercisecode, description, url and
     * questionlist (an array of arrays); description_cn and gametype may be missing. Any
     * JSONException stops parsing before setExercises is reached, so model does not receive the
     * exercises parsed so far.
     */
    private void parseJson(String json) {
        try {
            model = new FindTwinsNumsModel();
            JSONArray arrayExercises = new JSONArray(json);
            ArrayList<FindTwinsNumsExerciseModel> exerciseModels = new ArrayList<FindTwinsNumsExerciseModel>();
            for (int i = 0; i < arrayExercises.length(); i++) {
                JSONObject exerciseObj = arrayExercises.getJSONObject(i);
                FindTwinsNumsExerciseModel exerciseModel = new FindTwinsNumsExerciseModel();

                exerciseModel.setExerciseCode(exerciseObj.getString("exercisecode"));
                exerciseModel.setDescription(exerciseObj.getString("description"));
                exerciseModel.setDescriptionCn(exerciseObj.optString("description_cn"));
                if (exerciseObj.has("gametype")) {
                    exerciseModel.setGameType(exerciseObj.getInt("gametype"));
                }

                JSONArray arrayQuestionList = exerciseObj.getJSONArray("questionlist");
                ArrayList<ArrayList> questionLists = new ArrayList<ArrayList>();
                for (int q = 0; q < arrayQuestionList.length(); q++) {
                    JSONArray questionObjList = arrayQuestionList.getJSONArray(q);
                    ArrayList<String> qlists = new ArrayList<String>();
                    for (int l = 0; l < questionObjList.length(); l++) {
                        // toString turns numeric and string entries alike into text, so 5 and "5"
                        // both give the label "5".
                        qlists.add(questionObjList.get(l).toString());
                    }
                    questionLists.add(qlists);
                }
                exerciseModel.setQuestionLists(questionLists);

                exerciseModel.setUrl(exerciseObj.getString("url"));

                exerciseModels.add(exerciseModel);
            }
            model.setExercises(exerciseModels);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Callback that rebuilds the same exercise from scratch.
     */
    @Override
    public void onRedo() {
        onReset();
    }

    /**
     * Advances the way submitGame's second press does, but does not record completion first.
     */
    @Override
    public void onNext() {
        if (hasNext()) {
            goToNext();
        } else {
            finish();
        }
    }

    private void showKeyboard(boolean status, EditText editText){
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if(status)
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        else{
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    @Override
    protected String getFocusType() {
        // Returns an empty type when no focus model has been set.
        return childFocusModel == null ? "" : childFocusModel.type;
    }

    /**
     * Grades the grid after the confirm dialog. With an empty answer field it only focuses the
     * field and opens the keyboard, leaving the game ungraded; otherwise it freezes every cell,
     * marks pairs and missed twins, and fills in the result views.
     */
    @Override
    public void onConfirmSubmit() {

        int pairCount = 0;
        int correctCount = 0;
        int inputTwins = 0;

        if(!txtHowMuch.getText().toString().equals("")){
            // The field text must parse as an int here, or parseInt throws NumberFormatException.
            inputTwins = Integer.parseInt(txtHowMuch.getText().toString());
        }

        if (txtHowMuch.getText().toString().isEmpty()) {
            txtHowMuch.requestFocus();
            showKeyboard(true, txtHowMuch);
        } else {

            showKeyboard(false, txtHowMuch);

            for (int q = 0; q < questionLists.size(); q++) {
                for (int n = 0; n < questionLists.get(q).size(); n++) {

                    CustomTextView numText = (CustomTextView) rlContainer.findViewWithTag("ftntag_" + q + "_" + n);
                    // Removing the listener freezes the cell, so pairs cannot change after
                    // grading.
                    numText.setOnClickListener(null);

                    // Same left-to-right cursor scan as createView, but it follows the user's
                    // pairs instead of choosing its own.
                    if (checkTwinNums == null) {
                        checkTwinNums = numText;
                    } else {
                        int fcol = checkTwinNums.getColunm();
                        int lcol = numText.getColunm();
                        int frow = checkTwinNums.getRow();
                        int lrow = numText.getRow();
                        if(frow == lrow) {

                            int[] xy = { 0,0 };

                            // xy ends up at the screen position of the left cell of the two, which
                            // anchors the circle or cross.
                            if(fcol < lcol){
                                checkTwinNums.getLocationOnScreen(xy);
                            } else {
                                numText.getLocationOnScreen(xy);
                            }

                            // When both cells are paired and linked to each other, the pair is
                            // correct if the numbers differ by one and gets a circle, otherwise a
                            // cross. pairCount rises whenever both cells are paired, even when
                            // they are not partners.
                            if(checkTwinNums.isPaired() && numText.isPaired()){
                                String numTextTag = numText.getTag().toString();
                                String checkingTwinsTag = checkTwinNums.getPairWith().getTag().toString();

                                if(checkingTwinsTag.equals(numTextTag)){

                                    int fv = Integer.parseInt(checkTwinNums.getTxt());
                                    int sv = Integer.parseInt(numText.getTxt());
                                    if (fv == (sv + 1) || fv == (sv - 1)) {
                                        correctCount++;
                                        showCircleIv(xy);
                                    } else {
                                        showCrossIv(xy);
                                    }
                                    checkTwinNums = null;
                                }
                                pairCount++;
                            } else if (checkTwinNums.isChosen() || numText.isChosen()){
                                checkTwinNums = numText;
                            } else {
                                // Neither cell touched: a neighbouring pair differing by one is a
                                // twin the user missed, and it is circled without adding to
                                // correctCount.
                                int firstv = Integer.parseInt(checkTwinNums.getTxt());
                                int secondv = Integer.parseInt(numText.getTxt());

                                checkTwinNums = numText;

                                if (firstv == (secondv + 1) || firstv == (secondv - 1)) {
                                    showCircleIv(xy);
                                    checkTwinNums = null;
                                }

                            }
                        }
                    }
                }
                // Reset per row, so the next row's scan and any later scan start empty.
                checkTwinNums = null;
            }

            // The larger of the expected and the counted pairs sets the base, so both missed twins
            // and wrong pairs count against the user.
            int wrongCount;

            // Example: expected 4, 2 pairs counted, 1 correct gives 4 - 1 = 3 wrong. With 5
            // pairs counted and 3 correct, 2 are wrong.
            if(pairCount < correct_no) {
                wrongCount = correct_no - correctCount;
            } else {
                wrongCount = pairCount - correctCount;
            }


            // The perfect dialog needs zero wrong pairs and either the right typed count or every
            // expected twin found.
            if ((inputTwins==correct_no || correct_no == correctCount) && wrongCount == 0) {
                displayPerfectDialog();
            }


            // The tick or cross reflects only whether the typed count equals the expected count.
            if (inputTwins == correct_no) {
                ivTickOrCross.setBackgroundResource(R.drawable.ic_tick);
            } else {
                ivTickOrCross.setBackgroundResource(R.drawable.sg_crosswrong);
            }

            ivTickOrCross.setVisibility(View.VISIBLE);
            tvNumberWrongs.setText(String.valueOf(wrongCount));
            txtCorrectAnswers.setText(String.valueOf(correct_no));
            txtCorrectAnswers.setTextColor(Color.GREEN);
            ivTick.setVisibility(View.VISIBLE);
            // Marking the exercise submitted makes the next submit press advance instead of
            // reopening the dialog.
            isSubmitted = true;
            tvTimeRecord.stop();
            txtHowMuch.setEnabled(false);
            updateSubmitToNext();
        }
    }

    @Override
    public void onCancelSubmit() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        watch();
    }
}
