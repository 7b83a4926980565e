/*
 * Runs a Schulte-grid focus exercise: it reads a list of exercises from a JSON asset chosen by the
 * static childFocusModel, draws the current exercise's items, and accepts taps only in the order
 * given by that exercise's target list. prepareData fills schulteGridModel, and onDataPrepared
 * then derives margins and cell sizes from the screen before startGame builds the board. Level 2
 * places items by per-item percentage offsets, and every other level uses a table of equal cells.
 * answerSet, the two timers and isLastItem are shared by the tap, tip and popup handlers.
 * Navigation and redo change currentExercise and call refreshGame, which clears this state and
 * rebuilds the board.
 */
package bribero.bst.com.bribero.view.focus.schultegrid;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.popwindow.FocusTimePopWindow;
import bribero.bst.com.bribero.util.FocusChildCompleteMemoryManager;
import bribero.bst.com.bribero.util.GetResourceUtil;
import bribero.bst.com.bribero.util.LockManager;
import bribero.bst.com.bribero.view.TimeTextView;
import bribero.bst.com.bribero.view.focus.FocusBaseActivity;
import bribero.bst.com.bribero.view.model.ChildFocusModel;

public class SchulteGridActivity extends FocusBaseActivity implements FocusTimePopWindow.FocusTimePopUpCallBackListener {

    /**
     * Keys read by parseJson from each exercise object. The required ones are read with get*
     * calls, so a missing key throws and ends the parse.
     */
    private static final String PARAM_EXERCISE_CODE = "exercisecode";
    private static final String PARAM_DESCRIPTION = "description";
    private static final String PARAM_NUMBER_QUESTION = "numberQuestion";
    private static final String PARAM_TARGET_OBJECT = "targetObject";
    private static final String PARAM_QUESTION_LIST = "questionlist";
    private static final String PARAM_ITEM_PER_ROW = "itemperrow";


    /**
     * Read from the intent extra; level 2 switches to the positioned layout, its padding and its
     * colours, and level 4 uses shorter table cells.
     */
    private int currentLevel; // game level
    private TimeTextView tvTimeRecord;
    private SgTimeTextView tvMsTimeRecord;
    private LinearLayout llTotalItemsNums; // hold whole items
    private RelativeLayout llRootView;
    private int playTimes; // number of plays

    /**
     * Zero-based index into the parsed exercise list, whereas childFocusModel.childArr holds
     * one-based numbers, hence the "- 1" wherever it is set from childArr.
     */
    private int currentExercise = 1;
    /**
     * Rows of item strings from the questionlist key; at level 2 each string also carries its text
     * and left and top offsets, separated by commas.
     */
    private ArrayList<ArrayList<String>> totalItemsList;
    private SchulteGridModel schulteGridModel;

    /**
     * Targets in the exact order they must be tapped; answerSet.size() indexes the next expected
     * one.
     */
    private ArrayList<String> targetObjectList; // mean answer Question
    private int SCHULTEGRID_TYPE = 1;
    ScrollView svItems;
    LinearLayout llContainer;
    private String exerciseCode;
    private boolean isLastItem = false;


    public final static String STRING_GAME_LEVEL = "currentLevel";
    public final static int SCHULTEGRID1_LEVEL1 = 1;
    public final static int SCHULTEGRID1_LEVEL2 = 2;
    public final static int SCHULTEGRID1_LEVEL3 = 3;
    public final static int SCHULTEGRID1_LEVEL4 = 4;


    private int wrongCount = 0;
    private int screenWidth = 0;
    private int screenHeight = 0;
    /**
     * Set to screenHeight / 20 and used as the unit for level-2 top offsets.
     */
    private int contentMarginHeight;
    /**
     * Set to screenWidth / 10 or screenWidth / 17 in onDataPrepared; it drives the scroll-view
     * margins, the cell margins and the item size at level 2.
     */
    private int containerMargin;
    private long finishedTime; // finished time
    /**
     * Values tapped correctly so far, in order; once it is as long as targetObjectList the round
     * is finished.
     */
    private ArrayList<String> answerSet = new ArrayList<String>();
    /**
     * Tips used in the current round; initItemslist resets it, and addItem passes it to the result
     * dialog.
     */
    private int checkTipsTimes;
    private ArrayList<String> wrongAnswers = new ArrayList<String>();
    private ImageView tipsImage;
    private int boxSizeWidth = 0;
    private int boxSizeHeight = 0;
    RelativeLayout rlTips;
    View rlHand;
    View ivHand;

    /**
     * Static and shared; it has to be assigned before this activity needs the JSON name, page size
     * or title. getFocusType and getCurrentPositionIndex tolerate null, the other users do not.
     */
    public static ChildFocusModel childFocusModel = null;

    protected String getJsonName() {
        // The asset path is built from the model's type, so each type has its own JSON file under
        // schulte/.
        return "schulte/" + childFocusModel.type + ".json";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        watch();
    }

    /**
     * Retrieve arguments from activity
     *
     * @return the intent extras, or null if there are none
     */
    private Bundle parseArgements() {
        // Bundle.getInt returns 0 for absent keys, so a missing extra leaves currentExercise at 0
        // and currentLevel at 0, which takes the non-level-2 paths.
        Intent intent = getIntent();
        Bundle storage;

        if (intent != null) {
            storage = intent.getExtras();

        } else {
            return null;
        }

        if (storage != null) {
            currentExercise = storage.getInt("position");
            currentLevel = storage.getInt(STRING_GAME_LEVEL);

        } else {
            return null;
        }

        return storage;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Called before super.onCreate so that currentLevel and currentExercise are set before the
        // base class setup runs.
        parseArgements();
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        super.onCreate(savedInstanceState);

        findView();
    }

    /**
     * Starting game & update text exception
     */
    private void startGame() {

        // initItemslist has to come before startTargetItems, because createView iterates
        // totalItemsList and the tap logic reads targetObjectList for the current exercise.
        updateController();

        /* Getting content text */
        updateTextInfo();

        initItemslist();

        setupUIForGameLevel();

        startTargetItems();

        resetSubmit();

        // Level 2 gets fixed padding, and a few exercise codes also get one of two rounded
        // backgrounds; all other codes keep the layout's default.
        if (currentLevel == SCHULTEGRID1_LEVEL2) {

            llContainer.setPadding(10, 10, 10, 10);
            svItems.setPadding(10, 10, 10, 0);

            if (exerciseCode.equals("S2P5") || exerciseCode.equals("S2P22") || exerciseCode.equals("S2P26") || exerciseCode.equals("S2P10")) {

                llContainer.setBackgroundResource(R.drawable.solid1_radius);

            } else if (exerciseCode.equals("S2P39") || exerciseCode.equals("S2P65")) {
                llContainer.setBackgroundResource(R.drawable.solid2_radius);
            }
        }

        // Restores or disables the tip button to match isLastItem, and hides the hand pointer left
        // from the previous round.
        tipsButton();

    }

    @Override
    protected void onInfoPopUpDisplayed() {
        super.onInfoPopUpDisplayed();
        // Both timers are paused while the info popup covers the board.
        tvTimeRecord.pause();
        tvMsTimeRecord.pauseTime();
    }

    @Override
    protected void onInfoPopUpDismissed() {
        super.onInfoPopUpDismissed();
        // After completion the timers stay stopped, so the recorded finish time is not extended.
        if (!isLastItem) {
            startTimer();
        }
    }

    private void startTimer() {

        /* Start updating timer */
        tvMsTimeRecord.startTime();
        // The millisecond view starts at once, and the seconds view starts after whatever is left
        // of the current second, so both tick together; for example, getMilisecs() of 300 gives a
        // 700 ms delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tvTimeRecord.start();
            }
        }, 1000 - tvMsTimeRecord.getMilisecs());
    }

    @Override
    protected void onResume() {

        super.onResume();

        // isCreatd guards against starting the clock on the first resume, before the board exists.
        if (isCreatd && !isLastItem) {
            tvTimeRecord.start();
        }

    }

    @Override
    protected TimeTextView getTimeTextView() {
        return tvTimeRecord;
    }

    /**
     * Generating content targetObject
     */
    private void startTargetItems() {

        // Both timers are cleared before the new board is added, so a rebuilt round starts from
        // zero.
        tvTimeRecord.clear();
        tvMsTimeRecord.clearTime();

        createView();
    }

    /**
     * Retrieve type & text questions from json
     */
    private void updateTextInfo() {
        String description = schulteGridModel.getExercises().get(currentExercise).getDescription();
        tv_info.setText(description);
    }

    /**
     * Creating view by Level 1 & 2
     */
    private void createView() {

        // Level 2 is the only level drawn with free positioning, and every other level is drawn as
        // a table.
        if (currentLevel == SCHULTEGRID1_LEVEL2) {
            RelativeLayout relativeItems = null;
            relativeItems = createRltView();
            llTotalItemsNums.addView(relativeItems);

        } else {
            TableLayout tableItems = createTblView();
            llTotalItemsNums.addView(tableItems);
        }

    }

    /**
     * @Content: creating table items
     * @return: TableLayout
     */
    private TableLayout createTblView() {

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 2f);

        TableLayout tableItems = new TableLayout(this);
        tableItems.setStretchAllColumns(false);
        tableItems.setLayoutParams(params);

        // Grand and child have the same value Item
        int indx = 1;
        TableLayout.LayoutParams boardLayoutParam;
        for (ArrayList<String> cols : totalItemsList) {
            boardLayoutParam = new TableLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            TableRow rowItems = new TableRow(this);
            rowItems.setLayoutParams(boardLayoutParam);

            for (int i = 0; i < cols.size(); i++) {

                // Each cell has the fixed size computed by updateBoxSize, with a margin of one
                // sixth of containerMargin on every side.
                TableRow.LayoutParams itemParams = new TableRow.LayoutParams(boxSizeWidth, boxSizeHeight, 1f);
                int margin = containerMargin / 6;
                itemParams.setMargins(margin, margin, margin, margin);

                RelativeLayout item = new RelativeLayout(this);
                item.setLayoutParams(itemParams);
                // The wrapper's tag is "rl_" plus the inner view's tag, so splitting on "_" and
                // taking index 1 gives back "itemView<value>". itemClicked uses that string to
                // find the ShadowTextView.
                item.setTag("rl_itemView" + cols.get(i));

                RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                ShadowTextView textView = new ShadowTextView(this, containerMargin, i, true, currentLevel);
                textView.setText(cols.get(i));
                textView.setTag("itemView" + cols.get(i));
                textView.setId(indx);
				textView.setCircleImageSize(containerMargin + 10);
                textView.setLayoutParams(textParams);

                // The listener sits on the wrapper, not the text view, so disabling an answered
                // text view does not stop its taps; itemClicked ignores repeats itself.
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String rlTag = (String) view.getTag();
                        String[] splitTag = rlTag.split("_");
                        itemClicked(splitTag[1]);
                    }
                });

                item.addView(textView);
                rowItems.addView(item);
            }
            indx++;
            tableItems.addView(rowItems);
        }

        return tableItems;
    }

    /**
     * @Content: creating level 2 items
     * @return: RelativeLayout
     */
    private RelativeLayout createRltView() {

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        RelativeLayout relativeItems = null;
        relativeItems = new RelativeLayout(this);
        relativeItems.setLayoutParams(params);

        int indx = 1;
        for (ArrayList<String> list : totalItemsList) {

            for (int index = 0; index < list.size(); index++) {

                // Each level-2 item is a square whose side is containerMargin + 30.
                RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(containerMargin + 30, containerMargin + 30);
                // The first and last characters of the entry are dropped and the rest is split on
                // commas; an entry whose inner text is 7,20,35 gives the text 7, a left value of
                // 20 and a top value of 35.
                String newString = list.get(index).substring(1, list.get(index).length() - 1);
                ArrayList<String> newLists = new ArrayList<String>(Arrays.asList(newString.split(",")));

                String txt = newLists.get(0); // get 0 index of every rows
                int left = Integer.parseInt(newLists.get(1));
                int top = Integer.parseInt(newLists.get(2));
                // The integer division runs before Math.ceil, so the results are truncated. With
                // containerMargin 63 and left 20, 1260 / 52 gives 24; with contentMarginHeight 96
                // and top 35, 3360 / 100 gives 33.
                int marginleft = (int) Math.ceil((containerMargin * left) / 52);
                int margintop = (int) Math.ceil(contentMarginHeight * top / 100);

                textParams.setMargins(marginleft, margintop, 0, 0);
                final ShadowTextView textView = new ShadowTextView(this, containerMargin, index, false, currentLevel);
                textView.setText(txt);
                // The tag goes on the text view itself, so its click handler passes the tag
                // straight to itemClicked.
                textView.setTag("itemView" + txt);
                textView.setId(indx);
				textView.setCircleImageSize(65);
                textView.setColorText("#a7651d");
                textView.setLayoutParams(textParams);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String tag = (String) view.getTag();
                        itemClicked(tag);
                    }
                });
                relativeItems.addView(textView);

            }
            indx++;

        }

        return relativeItems;
    }

    /**
     * Coordinate targetObject with indicate layout
     */
    private void setupUIForGameLevel() {

		/* llContianer Params */
        LinearLayout.LayoutParams llLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The scroll view gets containerMargin on the left and right, and half of it on the top
        // and bottom.
        llLayoutParams.setMargins(containerMargin, containerMargin / 2, containerMargin, containerMargin / 2);
        svItems.setLayoutParams(llLayoutParams);
        svItems.setVisibility(View.VISIBLE);
        llTotalItemsNums.setVisibility(View.VISIBLE);

        // The tip listener is set again on every startGame, which undoes the null listener that
        // tipsButton sets after completion.
        if (rlTips != null) {
            rlTips.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tipsClick();
                }
            });
        }
        if (rlHand != null) {

            rlHand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ivHand.setVisibility(View.GONE);
                }
            });
        }

    }

    /**
     * @Template questionslist : get the whole items
     * @Template targetObjectList : question of game
     */
    private void initItemslist() {
        // The exercise is looked up by currentExercise, so that index has to be within the parsed
        // list.
        totalItemsList = schulteGridModel.getExercises().get(currentExercise).getQuestionList();
        targetObjectList = schulteGridModel.getExercises().get(currentExercise).getTargetObject();
        SCHULTEGRID_TYPE = schulteGridModel.getExercises().get(currentExercise).getGameType();
        exerciseCode = schulteGridModel.getExercises().get(currentExercise).getExerciseCode();
        checkTipsTimes = 0;
    }


    /**
     * Inflate view layout
     */
    private void findView() {
        tvTimeRecord = (TimeTextView) findViewById(R.id.timetext);
        tvMsTimeRecord = (SgTimeTextView) findViewById(R.id.ms_target_time);
        llTotalItemsNums = (LinearLayout) findViewById(R.id.ll_total_items_nums);
        llRootView = (RelativeLayout) findViewById(R.id.rl_root_view);
        svItems = (ScrollView) findViewById(R.id.sv_items);
        llContainer = (LinearLayout) findViewById(R.id.ll_content);
        tipsImage = (ImageView) findViewById(R.id.iv_tips);
        rlTips = (RelativeLayout) findViewById(R.id.rl_tips);
        rlHand = findViewById(R.id.rl_hand);
        ivHand = findViewById(R.id.gif_hand);

    }

    /**
     * Sense: check targetObject the same the answer
     * See more: - if item not exist in answerlist agains happened event at targetObject and later
     * - this item be wrongCount answer if user touch on targetObject not ordering the answer
     *
     * @param tag : mean the same the best answer
     */
    private void itemClicked(String tag) {

        // Any tap on the board dismisses the tip pointer.
        ivHand.setVisibility(View.GONE);
		/* add answer to list */
        ShadowTextView itemView = (ShadowTextView) llTotalItemsNums.findViewWithTag(tag);

        // checked height light item
        String value = itemView.getText();

        // Once every target has been answered, further taps do nothing.
        if (answerSet.size() != targetObjectList.size()) {
            if (answerSet.isEmpty()) { // Start event sensed at 1st question

                // For the first tap, addItem itself checks against the first target and returns
                // false on a mismatch.
                boolean isAdded = addItem(itemView, value);

                if (!isAdded) {
                    displayWrong(itemView, value);
                }

            } else { // continued event of 1st question

                // A value that is not a target at all always counts as wrong.
                if (targetObjectList.contains(value)) { //check the content exist

                    // if (answers.size() has no next answer targetObject then answers no different answer
                    int nextOrder = answerSet.size();

                    // answers can change from 1 to 2
                    if (targetObjectList.get(nextOrder).equals(value)) {
                        addItem(itemView, value);

                    } else {

                        // Re-tapping a target that was already answered is ignored rather than
                        // counted as wrong. Any other out-of-order target is marked wrong.
                        if (!answerSet.contains(value))

                            displayWrong(itemView, value);

                    }

                } else {
                    displayWrong(itemView, value);

                }

            }

        }

    }

    private void displayWrong(final ShadowTextView itemView, String value) {

        // Level 2 keeps the cross at its default size, and the other levels resize it to the cell
        // first.
        if (currentLevel != SCHULTEGRID1_LEVEL2) {
            itemView.setCrossImageSize();
        }
        itemView.setVisibilityCrossImage(true);

        // The tap is recorded and counted before the cross is hidden again after one second.
        wrongAnswers.add(value);
        wrongCount++;
        itemView.postDelayed(new Runnable() {
            @Override
            public void run() {
                itemView.setVisibilityCrossImage(false);
            }
        }, 1000);
    }

    /**
     * Marks the item as answered when it is the expected next target.
     *
     * @param itemView the touched item
     * @param value    the item's text
     * @return false if the first answer does not match the first target
     */
    private Boolean addItem(ShadowTextView itemView, String value) {

        Boolean b;
        // Only the very first answer is checked here; later calls arrive from itemClicked already
        // matched to the next target.
        if (answerSet.isEmpty() && !targetObjectList.get(0).equals(value)) return false;

        // At level 2 only the text turns blue, and at other levels the cell is filled blue with
        // white text.
        if (currentLevel == SCHULTEGRID1_LEVEL2) {
            itemView.setColorText("#4da1e9");

        } else {
            // change status of item to be highlight
            itemView.setColorText("#FFFFFF");
            itemView.setBackgroundColor(Color.parseColor("#4da1e9"));
        }

        itemView.setEnabled(false);

        itemView.isSelected = true;
        answerSet.add(value);

        // finish game after all touch on the same
        // answer in order
        if (answerSet.size() == targetObjectList.size()) {
            tvMsTimeRecord.stopTime();
            tvTimeRecord.stop();
            finishedTime = tvTimeRecord.getCurrentTime();
            isLastItem = true;
            tipsButton();
            displayTimeDialogWidthTipsUsed(this, tvTimeRecord.getCurrentTime(), checkTipsTimes);
        }
        b = true;
        return b;
    }

    @SuppressLint("NewApi")
    private void tipsButton() {
        // After completion the tip button is dimmed, disabled and loses its listener; otherwise it
        // is shown at full opacity and enabled.
        if (isLastItem) {
            tipsImage.setAlpha(0.5f);
            rlTips.setEnabled(false);
            rlTips.setOnClickListener(null);
        } else {
            tipsImage.setAlpha(1.0f);
            rlTips.setEnabled(true);
        }
        ivHand.setVisibility(View.INVISIBLE);

    }

    /**
     * Display tips handTouch behavior
     */
    private void tipsClick() {

        // A visible pointer is hidden first, then placed again at the next target.
        if (ivHand.getVisibility() == View.VISIBLE) {
            ivHand.setVisibility(View.GONE);
        }
        // The next expected target is at index answerSet.size(); the tip button is disabled after
        // completion, so this index stays inside the target list.
        int targetIndex = 0;
        if (!answerSet.isEmpty()) {
            targetIndex = answerSet.size();
        }
        String tag = "itemView" + targetObjectList.get(targetIndex);
        showHandToolTip(tag);

        checkTipsTimes++;

    }

    /**
     * Animating handTouch & bubble for guide touch on target
     *
     * @param tag text MUST the same with json
     */
    private void showHandToolTip(String tag) {

        // The target is found by the same "itemView<value>" tag that the board views carry.
        ShadowTextView itemView = (ShadowTextView) llTotalItemsNums.findViewWithTag(tag);

        BitmapFactory.decodeResource(getResources(), R.drawable.hand_gif);
        // The offsets come from the hand's size of 10% of the screen width. With screenWidth 1080,
        // the hand is 108 px square, bHW is 36 and bHH is 24.
        int bHW = screenWidth * 10 / 100 / 3; //width 's hand
        int bHH = (int) (screenWidth * 10 / 100 / 4.5); //height 's hand

        int[] xy = {0, 0};

        itemView.getLocationOnScreen(xy);

        RelativeLayout.LayoutParams ivHandParam = new RelativeLayout.LayoutParams(
                screenWidth * 10 / 100,
                screenWidth * 10 / 100);
        ivHand.setLayoutParams(ivHandParam);
        ivHand.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams rlParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // The hand container is moved to the target's on-screen position, shifted right and down
        // by those offsets.
        rlParam.setMargins(xy[0] + bHW, xy[1] + bHH, 0, 0);
        rlHand.setLayoutParams(rlParam);

    }

    /**
     * Retrieve all MEANING of json
     */
    private void parseJson(String json) {
        // The asset has to be a JSON array of exercise objects. A JSONException is printed and the
        // rest of the parse is abandoned before setExercises runs.
        try {
            schulteGridModel = new SchulteGridModel();
            JSONArray arrayExercises = new JSONArray(json);

            ArrayList<SchulteGridExerciseModel> exerciseModels = new ArrayList<SchulteGridExerciseModel>();
            for (int i = 0; i < arrayExercises.length(); i++) {

                JSONObject exerciseObj = arrayExercises.getJSONObject(i);
                SchulteGridExerciseModel exerciseModel = new SchulteGridExerciseModel();
                exerciseModel.setExerciseCode(exerciseObj.getString(PARAM_EXERCISE_CODE));
                exerciseModel.setNumberQuestion(exerciseObj.getInt(PARAM_NUMBER_QUESTION));
                exerciseModel.setDescription(exerciseObj.getString(PARAM_DESCRIPTION));
                // Only description_cn is optional; it is read with optString, so a missing key
                // does not throw.
                exerciseModel.setDescriptionCn(exerciseObj.optString("description_cn"));
                exerciseModel.setItemPerRow(exerciseObj.getInt(PARAM_ITEM_PER_ROW));

                JSONArray arrayTargets = exerciseObj.getJSONArray(PARAM_TARGET_OBJECT);

                ArrayList<String> targetList = new ArrayList<String>();
                for (int t = 0; t < arrayTargets.length(); t++) {
                    Object answer = arrayTargets.get(t);
                    // Targets and cells are stored as strings, so a JSON number 5 becomes "5" and
                    // can be compared with the text on the items.
                    String answerStr = String.valueOf(answer);

                    targetList.add(answerStr);
                }

                exerciseModel.setTargetObject(targetList);

                JSONArray arrayQuestions = exerciseObj.getJSONArray(PARAM_QUESTION_LIST);

                ArrayList<ArrayList<String>> questionsList = new ArrayList<ArrayList<String>>();
                for (int j = 0; j < arrayQuestions.length(); j++) {
                    JSONArray arrayQuestion = arrayQuestions.getJSONArray(j);

                    ArrayList<String> questionList = new ArrayList<String>();
                    for (int k = 0; k < arrayQuestion.length(); k++) {
                        Object question = arrayQuestion.get(k);
                        String questionStr = String.valueOf(question);
                        questionList.add(questionStr);
                    }

                    questionsList.add(questionList);
                }

                exerciseModel.setQuestionList(questionsList);

                exerciseModels.add(exerciseModel);
            }

            schulteGridModel.setExercises(exerciseModels);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean hasProious() {
        // The first page has no previous page.
        return getCurrentPositionIndex() > 0;
    }

    @Override
    protected boolean hasNext() {
        boolean nextLocked = true;
        // Scans every later page, and any unlocked one makes next available.
        for (int i = getCurrentPositionIndex() + 1; i < getPageSize(); i++) {
            if (!LockManager.getInstance().isFocusLocked(getFocusType(), i)) {
                nextLocked = false;
            }
        }
        return !nextLocked && getCurrentPositionIndex() < getPageSize() - 1;
    }

    /**
     * Resets every round-level field before rebuilding, so answers, wrong counts and the times
     * from the old round cannot reach the new one.
     */
    private void refreshGame() {
        // Cleaning data issue
        tvTimeRecord.clear();
        tvMsTimeRecord.clearTime();
        llTotalItemsNums.removeAllViews();

        isLastItem = false;
        answerSet.clear();
        wrongAnswers.clear();
        wrongCount = 0;
        finishedTime = 0;
        // Cell sizes are recomputed because the new exercise may have a different number of items
        // per row.
        updateBoxSize();
        startGame();
        // If the info popup is still to be shown, its dismissal starts the timer instead.
        if (isDisplayedInfo) {
            startTimer();
        }


    }

    private void updateBoxSize() {
        // With screenWidth 1080, screenHeight 1920, containerMargin 108 and 5 items per row, the
        // width is 216 - 108 = 108 and the height is 384 - 106 = 278, or 384 - 213 = 171 at level
        // 4.
        int itemPerRow = schulteGridModel.getExercises().get(currentExercise).getItemPerRow();
        boxSizeWidth = (screenWidth / itemPerRow) - containerMargin;
        boxSizeHeight = (screenHeight / itemPerRow) - (screenHeight / 18);
        if (currentLevel == SCHULTEGRID1_LEVEL4) {
            boxSizeHeight = (screenHeight / itemPerRow) - (screenHeight / 9);
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Each reset counts as another play of the same exercise.
        playTimes++;
        refreshGame();
    }

    @Override
    protected void onSubmit() {
        //we will not use this callback
    }

    @Override
    protected boolean hasSubmit() {
        return false;
    }

    @Override
    protected boolean hasReset() {
        return true;
    }

    @Override
    protected int getCurrentSelectPage() {
        return getCurrentPositionIndex();
    }

    @Override
    protected int getPageSize() {
        return childFocusModel.childArr.size();
    }

    @Override
    protected String getPageTitle() {
        return getString(childFocusModel.getName());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_schulte_grid;
    }

    @Override
    protected void goToProious() {
        // The previous page's one-based exercise number is converted to an index.
        currentExercise = childFocusModel.childArr.get(getCurrentPositionIndex() - 1) - 1;
        refreshGame();
    }

    @Override
    protected void goToNext() {
        int next = getCurrentPositionIndex() + 1;
        // Locked pages are skipped, but the search stops at the last page; hasNext has already
        // ensured that some later page is unlocked.
        while (next < getPageSize() - 1 && LockManager.getInstance().isFocusLocked(getFocusType(), next)) {
            next++;
        }
        currentExercise = childFocusModel.childArr.get(next) - 1;
        // Moving to a new exercise restarts the play count at 1.
        playTimes = 1;
        refreshGame();
    }

    @Override
    protected String getTitleString() {
        return getString(childFocusModel.getName()) + "-" + (getCurrentPositionIndex() + 1);
    }

    @Override
    protected String getInfoString() {
        return schulteGridModel.getExercises().get(currentExercise).getDescription();
    }

    @Override
    protected void prepareData() {
        // The exercise list comes from the JSON asset named by getJsonName.
        parseJson(GetResourceUtil.getFromAssets(this, getJsonName()));
    }

    @Override
    protected void onDataPrepared() {

        Display display = getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        playTimes = 1;

        // The divisor is picked from the first exercise's items per row, not the current
        // exercise's. Ten or more items per row, or level 2, gives 17 instead of 10, so at a width
        // of 1080 containerMargin is 63 rather than 108.
        int itemPerRow = schulteGridModel.getExercises().get(0).getItemPerRow();
        int d = 10;
        if (itemPerRow >= 10) {
            d = 17;
        }

        if (currentLevel == SCHULTEGRID1_LEVEL2) {
            d = 17;
        }

        contentMarginHeight = screenHeight / 20;
        containerMargin = screenWidth / d;

        itemPerRow = schulteGridModel.getExercises().get(currentExercise).getItemPerRow();

        boxSizeWidth = (screenWidth / itemPerRow) - containerMargin;
        boxSizeHeight = (screenHeight / itemPerRow) - (screenHeight / 18);
        if (currentLevel == SCHULTEGRID1_LEVEL4) {
            boxSizeHeight = (screenHeight / itemPerRow) - (screenHeight / 9);
        }

        startGame();

    }

    @Override
    public void onTitleSelected(int position) {
        // position is a page index into childArr, which holds one-based exercise numbers.
        currentExercise = childFocusModel.childArr.get(position) - 1;
        refreshGame();
    }

    @Override
    public void onClick(View v) {
        // The back button also stops the millisecond timer before the base class handles the
        // click.
        if (v.getId() == R.id.iv_back) {
            // Stop ms textview time
            tvMsTimeRecord.stopTime();
        }
        super.onClick(v);
    }

    @Override
    public void onRedo() {
        onReset();
    }

    @Override
    public void onNext() {
        // The current exercise is recorded as completed before moving to the next unlocked page,
        // or closing when no such page exists.
        FocusChildCompleteMemoryManager.getInstance().insert(this, childFocusModel.type, currentExercise);
        if (hasNext()) {
            goToNext();
        } else {
            finish();
        }
    }

    @Override
    protected String getFocusType() {
        // Falls back to an empty type when no model is set.
        return childFocusModel == null ? "" : childFocusModel.type;
    }

    protected int getCurrentPositionIndex() {

        // Finds the page whose one-based number is currentExercise + 1, and returns 0 when there
        // is no match or no model.
        if (childFocusModel != null) {
            for (int i = 0; i < childFocusModel.childArr.size(); i++) {
                if (childFocusModel.childArr.get(i) - 1 == currentExercise) {
                    return i;
                }
            }
            return 0;
        } else {
            return 0;
        }
    }


}
