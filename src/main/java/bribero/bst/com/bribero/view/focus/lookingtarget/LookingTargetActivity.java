/*
 * Runs a find-the-targets exercise: it parses a JSON asset of exercises, builds a scrollable grid
 * of tappable image or text items for the chosen exercise, records what the player selects and
 * grades the selection on submit. prepareData parses the JSON, and onDataPrepared derives spacing
 * from the screen width, then calls setupUI and startGame, which loads the exercise at
 * currentExercise and builds the grid with createView1 or createView2. Cells, rows and star
 * buttons are found again by numeric ids built by joining digit strings, so the builders and
 * checkAnswer must produce the same ids for the same row and position. Taps push items onto
 * rollback stacks and may run a non-grading check. The confirm dialog calls back into
 * onConfirmSubmit, which runs checkAnswer in grading mode. Previous, next and title navigation set
 * currentExercise and call resetGame, which clears state and rebuilds the grid.
 */
package bribero.bst.com.bribero.view.focus.lookingtarget;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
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
import bribero.bst.com.bribero.util.FocusChildCompleteMemoryManager;
import bribero.bst.com.bribero.util.GetResourceUtil;
import bribero.bst.com.bribero.util.LockManager;
import bribero.bst.com.bribero.util.MoveAssetsToSDCardUtil;
import bribero.bst.com.bribero.util.MyPreference;
import bribero.bst.com.bribero.view.BaseImageView;
import bribero.bst.com.bribero.view.CustomEditText;
import bribero.bst.com.bribero.view.CustomTextView;
import bribero.bst.com.bribero.view.RecyclerImageView;
import bribero.bst.com.bribero.view.TimeTextView;
import bribero.bst.com.bribero.view.focus.FocusBaseActivity;
import bribero.bst.com.bribero.view.focus.lookingtarget.View.ShadowImageView;
import bribero.bst.com.bribero.view.focus.lookingtarget.View.ShadowTextView;
import bribero.bst.com.bribero.view.focus.lookingtarget.View.SquareImageView;
import bribero.bst.com.bribero.view.focus.lookingtarget.View.SquareView;
import bribero.bst.com.bribero.view.focus.lookingtarget.model.LookingTargetExerciseModel;
import bribero.bst.com.bribero.view.focus.lookingtarget.model.LookingTargetModel;
import bribero.bst.com.bribero.view.focus.lookingtarget.model.LookingTargetTableModel;
import bribero.bst.com.bribero.view.model.ChildFocusModel;

/**
 * Implements the confirm-submit callback so that displayConfirmSubmitDialog(this) routes the
 * player's choice back to onConfirmSubmit or onCancelSubmit at the end of this class.
 */
public class LookingTargetActivity extends FocusBaseActivity implements FocusConfirmSubmitPopWindow.FocusConfirmSubmitPopUpCallBackListener {

    private static final String TAG = "LookingTargetActivity";
    /*** selection status 1 right 0 wrong*/
    private static final int TAG_RIGHT = 1;
    private static final int TAG_WRONG = 0;
    /**
     * Leading digits of every grid cell id: the id is the string "2015" + group index + position
     * in group, parsed as an int. For example, group 1, position 4 gives 201514, and checkAnswer
     * rebuilds the same string to find the cell.
     */
    private static final int TAG_PRE_ITEM = 2015;

    private RecyclerImageView iv_bg;
    private ScrollView svContainer;
    private LinearLayout llContainer;
    private TimeTextView tvTimeRecord;
    private TextView tvNumberWrongs;

    private View rlCountCorrect;
    private CustomEditText etCountQuestion;
    private CustomTextView tvCountAnswer;
    private ImageView ivStatus;
    private ImageView ivStatusCorrect;
    private ImageView ivHand;

    /**
     * Base spacing unit in pixels, set from the screen width in onDataPrepared; item margins, row
     * gaps, the cross size and the scroll container margins are all integer fractions of it.
     */
    private int containerMargin;
    private int itemMargin;
    /**
     * The width is handed to each ShadowTextView, and the height sets how far the guide hand
     * travels.
     */
    private int mScreenWidth;
    private int mScreenHeight;

    /**
     * Items per row for the current exercise; when it equals the length of the first question row,
     * startGame uses createView1 and text taps also trigger a check.
     */
    private int itemPerRow;
    private ArrayList<String> targetList;
    /**
     * One list of item names per question row, resolved from 1-based indices in parseJson;
     * checkAnswer walks it row by row and treats each row index as a top-level child index of
     * llContainer.
     */
    private ArrayList<ArrayList<String>> questionList;
    /**
     * Groups returned by the exercise model's chunkList for itemPerRow; each group becomes one
     * top-level child of llContainer in createView1 or createView2.
     */
    private ArrayList<ArrayList<ArrayList<String>>> totalList;
    private boolean isResultNewColumn;
    private boolean isNonImage;
    private boolean isHasStar;
    private int gameType;
    /**
     * Every image name seen in any exercise's imagenamelists, with duplicates collapsed by the
     * set; prepareData passes it to the copy utility.
     */
    private Set<String> images = new HashSet<>();

    /**
     * Selected items in tap order: undo removes the last one, and a tap that deselects an item
     * removes it wherever it sits. Only the list that matches isNonImage is used.
     */
    private ArrayList<ShadowImageView> rollBackListImg;
    private ArrayList<ShadowTextView> rollBackListText;
    /**
     * Zero-based index into the parsed exercises; navigation gets it from the 1-based numbers in
     * childFocusModel.childArr by subtracting one.
     */
    private int currentExercise = 1;
    private LookingTargetExerciseModel exerciseModel;
    private LookingTargetModel lookingTargetModel;
    /**
     * Number of target cells built for this exercise, raised by getCorrectImage and compared with
     * the count the player types when hasHC is true.
     */
    private int totalCorrectItems = 0;
    private static final int ENABLE = 1;
    /**
     * Makes the global layout listener measure scrollability only once per build; resetGame clears
     * it so the next layout pass measures again.
     */
    private boolean isCompileScrollView = false;
    /**
     * Set when a tap lands in the last question row other than row 0; after that, taps on the
     * background re-check that row.
     */
    private boolean isSelectedLastRow = false;
    /**
     * Turns true on the first item tap; onConfirmSubmit does nothing until then.
     */
    private boolean isAllowSubmit = false;
    /**
     * True after a graded submit; it blocks star taps, keeps the timer from restarting and turns
     * the submit action into next or finish.
     */
    private boolean isSubmitted = false;
    /**
     * Shared static model of the selected exercise set; it must be non-null before onCreate, which
     * reads its type right away.
     */
    public static ChildFocusModel childFocusModel = null;
    private boolean isType2S4 = false;

    /**
     * Pauses the timer while the info popup is open; onInfoPopUpDismissed resumes it unless the
     * exercise was already submitted.
     */
    @Override
    protected void onInfoPopUpDisplayed() {
        super.onInfoPopUpDisplayed();
        tvTimeRecord.pause();
    }

    /**
     * Asset path of the exercise file, built from the model type, e.g. type "X" gives
     * "looking_target/X.json".
     */
    protected String getJsonName() {
        return "looking_target/" + childFocusModel.type + ".json";
    }

    /**
     * Reads the starting exercise from the "position" extra; with no intent or no extras,
     * currentExercise keeps its initial value of 1, and Bundle.getInt yields 0 when the key is
     * missing.
     */
    private Bundle parseArgements() {
        Intent intent = getIntent();
        if (intent == null) {
            return null;
        }

        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return null;
        }

        currentExercise = bundle.getInt("position");
        return bundle;
    }

    /**
     * Releases the bitmap caches of the grid images and of the background after the base teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        recyleDetailCaches();
        iv_bg.recyclerCaches();
        watch();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so currentExercise and isType2S4 are already set when the
        // base setup runs.
        parseArgements();
        isType2S4 = childFocusModel.type.equals("S_FOUR_FIND_TARGET_LETTERS");

        super.onCreate(savedInstanceState);

        // Views are bound before listeners are added, because addListener uses iv_bg and
        // llContainer.
        findView();
        addListener();
    }

    @Override
    protected boolean hasRollBack() {
        return true;
    }

    /**
     * Undoes the last selection from whichever stack matches the current exercise's item kind.
     */
    @Override
    protected void onRollBack() {
        if (isNonImage) {
            rollBackTextItem();
        } else {
            rollBackImageItem();
        }
    }

    /**
     * The last entry was pushed when it became selected, so toggling it turns it back off;
     * rollback and submit stay enabled only while entries remain. An empty stack is a no-op.
     */
    private void rollBackTextItem() {
        if (rollBackListText.isEmpty()) {
            return;
        }
        ShadowTextView item = rollBackListText.get(rollBackListText.size() - 1);
        item.isSelected = !item.isSelected;
        item.changeUI();

        rollBackListText.remove(rollBackListText.size() - 1);
        setRollBackEnabled(rollBackListText.size() > 0);
        setSubmitEnabled(rollBackListText.size() > 0);
    }

    /**
     * Image counterpart of rollBackTextItem, working on rollBackListImg.
     */
    private void rollBackImageItem() {
        if (rollBackListImg.isEmpty()) {
            return;
        }

        ShadowImageView item = rollBackListImg.get(rollBackListImg.size() - 1);
        item.isSelected = !item.isSelected;
        item.changeUI();

        rollBackListImg.remove(rollBackListImg.size() - 1);
        setRollBackEnabled(rollBackListImg.size() > 0);
        setSubmitEnabled(rollBackListImg.size() > 0);
    }

    /**
     * Taps on the background or the container re-check only the last question row (range size-1 to
     * size) without grading, and only once isSelectedLastRow is set.
     */
    private void addListener() {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSelectedLastRow == true) {
                    checkAnswer(questionList.size() - 1, questionList.size(), false);
                }
            }
        };
        iv_bg.setOnClickListener(clickListener);
        llContainer.setOnClickListener(clickListener);
    }

    private void findView() {
        iv_bg = (RecyclerImageView) findViewById(R.id.iv_bg);
        svContainer = (ScrollView) findViewById(R.id.sv_container);
        llContainer = (LinearLayout) findViewById(R.id.ll_container);
        tvTimeRecord = (TimeTextView) findViewById(R.id.timetext);
        rlCountCorrect = findViewById(R.id.rl_count_correct);

        tvNumberWrongs = (TextView) findViewById(R.id.tv_number_wrongs);
        etCountQuestion = (CustomEditText) findViewById(R.id.et_focus_how_many);
        tvCountAnswer = (CustomTextView) findViewById(R.id.tv_focus_correct_answer);
        ivStatus = (ImageView) findViewById(R.id.iv_status);
        ivStatusCorrect = (ImageView) findViewById(R.id.iv_status_correct);
        ivHand = (ImageView) findViewById(R.id.iv_hand);
    }

    /**
     * Walks each top-level child of llContainer (the tables and linear layouts built by the create
     * methods) and casts it to ViewGroup; direct ShadowImageView children release their caches,
     * and deeper rows and cells go through recycleImageItems.
     */
    private void recyleDetailCaches() {
        for (int i = 0; i < llContainer.getChildCount(); i++) {
            ViewGroup viewGroup = (ViewGroup) llContainer.getChildAt(i);
            for (int j = 0; j < viewGroup.getChildCount(); j++) {
                View view = viewGroup.getChildAt(j);

                if (view instanceof ShadowImageView) {
                    ShadowImageView shadowImageView = (ShadowImageView) view;
                    shadowImageView.recyclerCaches();
                } else if (view instanceof ViewGroup) {
                    recycleImageItems((ViewGroup) view);
                }
            }
        }
    }

    /**
     * Depth-first walk that releases the cache of every ShadowImageView under the group; text
     * items and other views are passed over.
     */
    private void recycleImageItems(ViewGroup group) {
        for (int k = 0; k < group.getChildCount(); k++) {
            View child = group.getChildAt(k);
            if (child instanceof ShadowImageView) {
                ((ShadowImageView) child).recyclerCaches();
            } else if (child instanceof ViewGroup) {
                recycleImageItems((ViewGroup) child);
            }
        }
    }

    /**
     * Order matters: submit state and buttons reset first, initData loads the exercise, and
     * itemMargin is set before the views are built, since getCorrectImage reads it.
     */
    private void startGame() {
        resetSubmit();
        setRollBackEnabled(false);
        setSubmitEnabled(false);

        //clear wrong count
        tvNumberWrongs.setText("");

        //init data
        initData();

        //check whether the description shows only the target image
        FocusBaseActivity.isDescriptionOnlyImage = exerciseModel.getDescription().equals("'Object");

        //init bottom controller
        updateButtomController();

        //item margin depends on text or image items
        if (isNonImage == true) {
            // Integer division: with containerMargin 98, text items get itemMargin 12 (98/8) and
            // image items get 9 (98/10).
            itemMargin = containerMargin / 8;
        } else {
            itemMargin = containerMargin / 10;
        }

        //set has hc
        setHasHC(hasHC());
        //create item views
        if (itemPerRow == questionList.get(0).size()) {
            // For example, itemPerRow 5 with a first question of 5 items uses createView1, and a
            // first question of 10 items uses createView2.
            createView1();
        } else {
            createView2();
        }
    }

    /**
     * Shows the count-entry panel only when hasHC is true, that is for game type 2.
     */
    private void setHasHC(boolean status) {
        if (status == true) {
            rlCountCorrect.setVisibility(View.VISIBLE);
        } else {
            rlCountCorrect.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing when no model was parsed, leaving the previous fields; otherwise it loads the
     * exercise at currentExercise, which must be a valid index, and starts fresh rollback stacks.
     */
    private void initData() {
        if (lookingTargetModel != null) {
            exerciseModel = lookingTargetModel.getExercises().get(currentExercise);
            itemPerRow = exerciseModel.getItemPerRow();
            targetList = exerciseModel.getTargetObjects();
            questionList = exerciseModel.getQuestionList();
            totalList = exerciseModel.chunkList(itemPerRow);
            isResultNewColumn = exerciseModel.getResultNewColumn() == ENABLE ? true : false;
            isNonImage = exerciseModel.getIsNonImage() == ENABLE ? true : false;
            isHasStar = exerciseModel.getHasStar() == ENABLE ? true : false;
            gameType = exerciseModel.getGameType();
            rollBackListImg = new ArrayList<>();
            rollBackListText = new ArrayList<>();
        }
    }

    /**
     * Builds one stretched TableLayout per group; each cell is a SquareView holding the item plus
     * a hidden tick when the item is a target. Every row of a group gets the same group id with
     * tag false, and the timer starts only if the info popup was already shown.
     */
    private void createView1() {
        for (int i = 0; i < totalList.size(); i++) {
            ArrayList<ArrayList<String>> group = totalList.get(i);
            //init group table layout
            TableLayout table = new TableLayout(this);
            table.setStretchAllColumns(true);

            int groupIndex = 0;

            for (int j = 0; j < group.size(); j++) {
                ArrayList<String> row = group.get(j);

                //init layout params for tablerow in tablelayout
                TableLayout.LayoutParams rowParams = new TableLayout.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
                // Image rows are spaced by a quarter of containerMargin, e.g. 24 px for 98; text
                // rows get no gap.
                int marginB = isNonImage ? 0 : containerMargin / 4;
                rowParams.setMargins(0, 0, 0, marginB);

                //init tablerow
                TableRow tableRow = new TableRow(this);
                tableRow.setId(getGroupId(i));
                tableRow.setTag(false);
                tableRow.setLayoutParams(rowParams);

                for (int col = 0; col < row.size(); col++) {
                    String text = row.get(col);

                    //init layout params for item in tablerow
                    TableRow.LayoutParams colParam = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 1.0f);
                    //init holder
                    SquareView column = new SquareView(this);
                    column.setLayoutParams(colParam);
                    column.addView(isNonImage ? getTextItem(text, i, col) : getImageItem(text, i));

                    if (isCorrect(text)) {
                        column.addView(getCorrectImage());
                    }

                    // For example, group 0 at running position 12 gives "2015" + "0" + "12" =
                    // 2015012; groupIndex keeps counting across all rows of the group.
                    int id = Integer.valueOf(String.valueOf(TAG_PRE_ITEM) + String.valueOf(i) + String.valueOf(groupIndex));

                    column.setId(id);
                    groupIndex++;

                    tableRow.addView(column);
                }
                table.addView(tableRow);
            }
            llContainer.addView(table);
        }
        if(isDisplayedInfo) {
            tvTimeRecord.start();
        }
    }

    /**
     * Builds one horizontal LinearLayout per group that holds a TableLayout of the items, with a
     * star answer cell added to the group's last row when stars are enabled.
     */
    private void createView2() {
        for (int i = 0; i < totalList.size(); i++) {
            ArrayList<ArrayList<String>> group = totalList.get(i);

            //parent linear layout
            LinearLayout.LayoutParams groupParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            int gM = 0;
                // Groups after the first that have more than one row get a top gap of half
                // containerMargin when stars are shown, e.g. 49 for 98; all other groups get 5 px.
                if (i != 0 && group.size() > 1 && isHasStar) {
                gM = (int) (containerMargin / 2);
            } else{
                    gM = 5;
                }
            groupParam.setMargins(0, gM, 0, 0);

            LinearLayout groupLayout = new LinearLayout(this);
            groupLayout.setId(getGroupId(i));
            groupLayout.setTag(false);
            groupLayout.setOrientation(LinearLayout.HORIZONTAL);
            // The weight sum is the first row's item count, plus one for a result column; the
            // table's weight equals the item count, so 5 items with a result column take 5/6 of
            // the width.
            int weightSum = group.get(0).size();
            if (isResultNewColumn) {
                weightSum += 1;
            }
            groupLayout.setWeightSum(weightSum);
            groupLayout.setLayoutParams(groupParam);

            LinearLayout.LayoutParams itemsParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, group.get(0).size());

            //init group table layout
            TableLayout tableItems = new TableLayout(this);
            tableItems.setStretchAllColumns(true);
            tableItems.setLayoutParams(itemsParam);
            int groupIndex = 0;
            for (int j = 0; j < group.size(); j++) {
                ArrayList<String> row = group.get(j);
                //init layout params for tablerow in tablelayout
                TableLayout.LayoutParams boardLayoutParam = new TableLayout.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
                int margin = 0;
                boardLayoutParam.setMargins(0, margin, 0, 0);

                //init tablerow
                TableRow tableRow = new TableRow(this);
                tableRow.setLayoutParams(boardLayoutParam);

                for (int col = 0; col < row.size(); col++) {
                    String text = row.get(col);

                    //init layout params for item in tablerow
                    TableRow.LayoutParams colParam = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 1.0f);
                    //init holder
                    SquareView column = new SquareView(this);
                    column.setLayoutParams(colParam);
                    column.addView(isNonImage ? getTextItem(text, i, col) : getImageItem(text, i));

                    if (isCorrect(text)) {
                        column.addView(getCorrectImage());
                    }

                    int id = Integer.valueOf(String.valueOf(TAG_PRE_ITEM) + String.valueOf(i) + String.valueOf(groupIndex));
                    column.setId(id);
                    groupIndex++;

                    tableRow.addView(column);
                }
                // Only the final row of each group gets a star, so there is one star per group,
                // keyed by the group index i.
                if (isHasStar && j == group.size() - 1) {
                    tableRow.addView(addStar2(i));
                }

                tableItems.addView(tableRow);
            }

            groupLayout.addView(tableItems);

            //add table layout into parent layout
            llContainer.addView(groupLayout);
        }
        if(isDisplayedInfo){
            tvTimeRecord.start();

        }
    }

    /**
     * Builds a group's star button with hidden right and wrong overlays stacked in a
     * RelativeLayout. The container id comes from getAnswerImageId so checkAnswer can find it, and
     * showRight or showWrong find the overlays by their TAG_RIGHT or TAG_WRONG tag. Before submit,
     * tapping the star checks that group's row without grading.
     */
    private View addStar2(final int rowIndex) {
        // With a result column the star wraps its width and fills the height; otherwise it fills
        // the width and wraps the height.
        int width = isResultNewColumn ? RelativeLayout.LayoutParams.WRAP_CONTENT : RelativeLayout.LayoutParams.MATCH_PARENT;
        int height = isResultNewColumn ? RelativeLayout.LayoutParams.MATCH_PARENT : RelativeLayout.LayoutParams.WRAP_CONTENT;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.addRule(RelativeLayout.CENTER_VERTICAL);

        SquareImageView image = new SquareImageView(this);
        image.setLayoutParams(params);
        image.setImageResource(R.drawable.star);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isSubmitted) {
                    checkAnswer(rowIndex, rowIndex + 1, false);
                }
            }
        });

        TableRow.LayoutParams itemsLayoutParam = new TableRow.LayoutParams(width, height, 1.0f);
        RelativeLayout items = new RelativeLayout(this);
        items.setLayoutParams(itemsLayoutParam);
        items.setId(getAnswerImageId(rowIndex));

        SquareImageView rightStar = new SquareImageView(this);
        rightStar.setTag(TAG_RIGHT);
        rightStar.setVisibility(View.GONE);
        rightStar.setScaleType(ImageView.ScaleType.FIT_CENTER);
        rightStar.setLayoutParams(params);
        rightStar.setImageResource(R.drawable.lto_rightstar);

        SquareImageView wrongStar = new SquareImageView(this);
        wrongStar.setTag(TAG_WRONG);
        wrongStar.setVisibility(View.GONE);
        wrongStar.setScaleType(ImageView.ScaleType.FIT_CENTER);
        wrongStar.setLayoutParams(params);
        wrongStar.setImageResource(R.drawable.lto_wrongstar);

        items.addView(image);
        items.addView(rightStar);
        items.addView(wrongStar);

        return items;
    }

    /**
     * SquareView version of the star cell, with the star, right and wrong images filling the cell;
     * it is reached through addStar1.
     */
    private View addStar(ViewGroup.LayoutParams params, final int rowIndex) {
        SquareView item = new SquareView(this);
        item.setLayoutParams(params);
        item.setId(getAnswerImageId(rowIndex));

        RelativeLayout.LayoutParams imageParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        SquareImageView ivStar = new SquareImageView(this);
        ivStar.setLayoutParams(imageParam);
        ivStar.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ivStar.setImageResource(R.drawable.star);
        ivStar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isSubmitted) {
                    checkAnswer(rowIndex, rowIndex + 1, false);
                }
            }
        });
        item.addView(ivStar);

        SquareImageView rightStar = new SquareImageView(this);
        rightStar.setTag(TAG_RIGHT);
        rightStar.setVisibility(View.GONE);
        rightStar.setScaleType(ImageView.ScaleType.FIT_CENTER);
        rightStar.setLayoutParams(imageParam);
        rightStar.setImageResource(R.drawable.lto_rightstar);

        SquareImageView wrongStar = new SquareImageView(this);
        wrongStar.setTag(TAG_WRONG);
        wrongStar.setVisibility(View.GONE);
        wrongStar.setScaleType(ImageView.ScaleType.FIT_CENTER);
        wrongStar.setLayoutParams(imageParam);
        wrongStar.setImageResource(R.drawable.lto_wrongstar);

        item.addView(rightStar);
        item.addView(wrongStar);

        return item;
    }

    /**
     * Raises totalCorrectItems as a side effect, so it must run once per target cell per build;
     * resetGame zeroes the count before rebuilding. The tick is inset by itemMargin, hidden, and
     * given lkt_image_correct_id so grading can reveal it.
     */
    private ImageView getCorrectImage() {
        totalCorrectItems++;
        RelativeLayout.LayoutParams imageCorrectLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        imageCorrectLayoutParam.setMargins(itemMargin, itemMargin, itemMargin, itemMargin);

        SquareImageView ivCorrect = new SquareImageView(this);
        ivCorrect.setVisibility(View.GONE);
        ivCorrect.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ivCorrect.setLayoutParams(imageCorrectLayoutParam);
        ivCorrect.setImageResource(R.drawable.lto_correct);
        ivCorrect.setId(R.id.lkt_image_correct_id);
        return ivCorrect;
    }

    /**
     * j is advanced inside the subList call: 10 items with itemPerRow 4 give rows of 4, 4 and 2.
     * itemPerRow must be positive, otherwise j never advances.
     */
    private ArrayList<ArrayList<String>> getChunkArray(List<String> totalArray, int itemPerRow) {
        ArrayList<ArrayList<String>> rows = new ArrayList<>();

        for (int j = 0; j < totalArray.size();) {
            ArrayList<String> columns = new ArrayList<>();
            columns.addAll(totalArray.subList(j, Math.min(totalArray.size(), j += itemPerRow)));

            rows.add(columns);
        }
        return rows;
    }

    /**
     * Splits the first question's first 280 items into rows of itemPerRow, then items 280 to 295
     * into rows of 8 placed beside a star. The first question must have at least 296 items for
     * these subList ranges.
     */
    private void createViewType2S4() {
        //get first table
        ArrayList<ArrayList<String>> firstRows = getChunkArray(questionList.get(0).subList(0, 280), itemPerRow);
        ArrayList<ArrayList<String>> secondRows = getChunkArray(questionList.get(0).subList(280, 296), 8);

        //create first table
        LookingTargetTableModel firstTable = generateTable(firstRows, 0, 1);
        llContainer.addView(firstTable.getTable());

        // add layout
        LinearLayout.LayoutParams linParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout linearLayout = new LinearLayout(this);
        // The wrapper carries group id 0 with tag false, like the rows built by the other
        // builders, so the tap handlers can read its tag.
        linearLayout.setId(getGroupId(0));
        linearLayout.setTag(false);
        linearLayout.setLayoutParams(linParams);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        //create second table
        linearLayout.addView(generateTable(secondRows, firstTable.getLastIndex(), 2).getTable());

        //add star in second table
        linearLayout.addView(addStar1(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT, 8f, 0));

        //add layout into llContainer
        llContainer.addView(linearLayout);
        if(isDisplayedInfo){
            tvTimeRecord.start();
        }
    }

    /**
     * Tapping toggles the selection and keeps rollBackListText in step; in grids built by
     * createView1 it also runs a non-grading check up to the tapped row.
     */
    private View getTextItem(String name, final int rowIndex, final int index) {
        final ShadowTextView textView = new ShadowTextView(this, mScreenWidth, index);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap enables submit once and sets isAllowSubmit, which onConfirmSubmit
                // requires.
                if (!isAllowSubmit) {
                    isAllowSubmit = true;
                    setSubmitEnabled(true);
                }
                ShadowTextView item = (ShadowTextView) v;
                item.isSelected = !item.isSelected;
                item.changeUI();

                if (item.isSelected) {
                    rollBackListText.add(item);
                } else {
                    if (!rollBackListText.isEmpty()) {
                        rollBackListText.remove(item);
                    }
                }

                setSubmitEnabled(rollBackListText.size() > 0);
                setRollBackEnabled(rollBackListText.size() > 0);

                // Same condition startGame uses to pick createView1, so text taps run checks only
                // in that layout.
                if (itemPerRow == questionList.get(0).size()) {
                    if (rowIndex > 0 && rowIndex == questionList.size() - 1) {
                        isSelectedLastRow = true;
                    }
                    // The group tag stays false until checkAnswer processes that row in star mode;
                    // once it is true the range grows to include the tapped row. For example,
                    // rowIndex 2 checks rows 0–1 while the tag is false and rows 0–2 once it is
                    // true.
                    boolean isOld = (boolean) llContainer.findViewById(getGroupId(rowIndex)).getTag();
                    int i = isOld ? rowIndex + 1 : rowIndex;
                    checkAnswer(0, i, false);
                }
            }
        });
        textView.setText(name);
        // Each cell's item shares lkt_image_id so checkAnswer can find it inside the cell, and the
        // name is stored under lkt_image_name for isCorrect.
        textView.setId(R.id.lkt_image_id);
        textView.setTag(R.id.lkt_image_name, name);
        return textView;
    }

    /**
     * Loads the picture by file name through getDrawable; the tap flow matches getTextItem, but
     * the check runs whatever the layout.
     */
    private View getImageItem(String name, final int rowIndex) {
        ShadowImageView image = new ShadowImageView(this, containerMargin);
        image.enable = true;
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setImageDrawable(getDrawable(name));
        image.setId(R.id.lkt_image_id);
        image.setTag(R.id.lkt_image_name, name);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isAllowSubmit) {
                    isAllowSubmit = true;
                    setSubmitEnabled(true);
                }
                ShadowImageView item = (ShadowImageView) v;
                item.isSelected = !item.isSelected;
                item.changeUI();

                if (item.isSelected) {
                    rollBackListImg.add(item);
                } else {
                    if (!rollBackListImg.isEmpty()) {
                        rollBackListImg.remove(item);
                    }
                }

                setRollBackEnabled(rollBackListImg.size() > 0);
                setSubmitEnabled(rollBackListImg.size() > 0);

                if (rowIndex > 0 && rowIndex == questionList.size() - 1) {
                    isSelectedLastRow = true;
                }
                boolean isOld = (boolean) llContainer.findViewById(getGroupId(rowIndex)).getTag();
                int i = isOld ? rowIndex + 1 : rowIndex;
                checkAnswer(0, i, false);
            }
        });
        return image;
    }

    /**
     * Builds a table of text cells that all report row 0 to their tap handlers; cell ids continue
     * from the given groupIndex, and the returned model carries the next unused index along with
     * the table.
     */
    private LookingTargetTableModel generateTable(ArrayList<ArrayList<String>> rows, int groupIndex, int layoutWeight) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, layoutWeight);

        TableLayout tableItems = new TableLayout(this);
        tableItems.setStretchAllColumns(false);
        tableItems.setLayoutParams(params);

        for (int j = 0; j < rows.size(); j++) {
            ArrayList<String> row = rows.get(j);
            //init layout params for tablerow in tablelayout
            TableLayout.LayoutParams boardLayoutParam = new TableLayout.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);

            //init tablerow
            TableRow rowItems = new TableRow(this);
            rowItems.setLayoutParams(boardLayoutParam);

            for (int k = 0; k < row.size(); k++) {
                String imageName = row.get(k);
                //init layout params for item in tablerow
                TableRow.LayoutParams itemParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 1f);
                //init begin item
                SquareView item = new SquareView(this);
                item.setLayoutParams(itemParams);
                item.addView(getTextItem(imageName, 0, k));
                if (isCorrect(imageName)) {
                    item.addView(getCorrectImage());
                }

                int id = Integer.valueOf(String.valueOf(TAG_PRE_ITEM) + String.valueOf(0) + String.valueOf(groupIndex));

                item.setId(id);
                groupIndex++;
                rowItems.addView(item);
            }
            tableItems.addView(rowItems);
        }

        return new LookingTargetTableModel(groupIndex, tableItems);
    }

    /**
     * Wraps addStar with TableRow params of the given width, height and weight.
     */
    private View addStar1(int width, int height, float weight, int rowIndex) {
        TableRow.LayoutParams itemParam = new TableRow.LayoutParams(width, height, weight);
        return addStar(itemParam, rowIndex);
    }

    /**
     * Scans question rows from..to-1 and finds each cell under llContainer.getChildAt(rowIndex) by
     * the id "2015" + rowIndex + position, so row indices must match the top-level group indices.
     * It counts selected items, selected targets and targets. Without isSubmit it only counts, and
     * in star mode marks group tags; with isSubmit it detaches item clicks, reveals ticks, shows
     * star or cross feedback and reports the wrong count.
     */
    private void checkAnswer(int from, int to, boolean isSubmit) {
        int results = 0;
        int selectedItem = 0;
        int selectedcorrectedItem = 0;
        int correctedItem = 0;

        int row_selectedItem;
        int row_selectedcorrectedItem;
        int row_correctedItem;

        boolean isSelected;

        // In star mode each row gets a verdict: it is right only when all three counts are equal.
        // For example, 3 targets, 3 selected and 3 selected targets is right; 3 targets with 4
        // selected is wrong.
        if (isHasStar) {
            for (int rowIndex = from; rowIndex < to; rowIndex++) {
                ArrayList<String> arrQuestion = questionList.get(rowIndex);
                int countQuestion = arrQuestion.size();
                row_selectedItem = 0;
                row_selectedcorrectedItem = 0;
                row_correctedItem = 0;

                for (int i = 0; i < countQuestion; i++) {
                    int id = Integer.valueOf(String.valueOf(TAG_PRE_ITEM) + String.valueOf(rowIndex) + String.valueOf(i));

                    // A missing top-level child or cell makes getChildAt or findViewById return
                    // null, and the next call then throws.
                    View item = llContainer.getChildAt(rowIndex).findViewById(id);

                    View itemTarget = item.findViewById(R.id.lkt_image_id);

                    isSelected = item.findViewById(R.id.lkt_image_id) instanceof ShadowImageView ? ((ShadowImageView)item.findViewById(R.id.lkt_image_id)).isSelected : ((ShadowTextView) item.findViewById(R.id.lkt_image_id)).isSelected;

                    if (isSubmit) {
                        item.findViewById(R.id.lkt_image_id).setOnClickListener(null);
                    }

                    String imageName = (String) itemTarget.getTag(R.id.lkt_image_name);

                    if (isSelected == true) {
                        row_selectedItem++;
                    }

                    if (isCorrect(imageName)) {
                        if (isSubmit) {
                            item.findViewById(R.id.lkt_image_correct_id).setVisibility(View.VISIBLE);
                        }
                        if (isSelected == true) {
                            row_selectedcorrectedItem++;
                        }
                        row_correctedItem++;
                    }
                }

                selectedItem += row_selectedItem;
                selectedcorrectedItem += row_selectedcorrectedItem;
                correctedItem += row_correctedItem;

                // The star container and the group view are looked up by id across the whole
                // container.
                View lastItem = llContainer.findViewById(getAnswerImageId(rowIndex));
                // Marks the group as checked; the tap handlers read this tag to widen their check
                // range.
                llContainer.findViewById(getGroupId(rowIndex)).setTag(true);

                if (isSubmit) {
                    if (row_selectedItem == row_correctedItem && row_correctedItem == row_selectedcorrectedItem) {
                        showRight(lastItem);
                    } else {
                        showWrong(lastItem);
                        results++;
                    }
                }
            }
        } else {

            // Without stars there is no per-row verdict; when grading, each selected non-target
            // cell is cast to RelativeLayout and gets a cross from getStatusImage.
            for (int rowIndex = from; rowIndex < to; rowIndex++) {
                ArrayList<String> arrQuestion = questionList.get(rowIndex);
                int countQuestion = arrQuestion.size();
                row_selectedItem = 0;
                row_selectedcorrectedItem = 0;
                row_correctedItem = 0;

                for (int i = 0; i < countQuestion; i++) {
                    int id = Integer.valueOf(String.valueOf(TAG_PRE_ITEM) + String.valueOf(rowIndex) + String.valueOf(i));

                    RelativeLayout item = (RelativeLayout) llContainer.getChildAt(rowIndex).findViewById(id);

                    View itemTarget = item.findViewById(R.id.lkt_image_id);

                    isSelected = item.findViewById(R.id.lkt_image_id) instanceof ShadowImageView ? ((ShadowImageView)item.findViewById(R.id.lkt_image_id)).isSelected : ((ShadowTextView) item.findViewById(R.id.lkt_image_id)).isSelected;

                    if (isSubmit) {
                        item.findViewById(R.id.lkt_image_id).setOnClickListener(null);
                    }

                    String imageName = (String) itemTarget.getTag(R.id.lkt_image_name);

                    if (isSelected == true) {
                        row_selectedItem++;
                    }

                    if (isCorrect(imageName)) {
                        if (isSubmit) {
                            item.findViewById(R.id.lkt_image_correct_id).setVisibility(View.VISIBLE);
                        }
                        if (isSelected == true) {
                            row_selectedcorrectedItem++;
                        }
                        row_correctedItem++;
                    } else {
                        if (isSubmit && isSelected == true) {
                            item.addView(getStatusImage(R.drawable.fdbp_wrong));
                        }
                    }
                }

                selectedItem += row_selectedItem;
                selectedcorrectedItem += row_selectedcorrectedItem;
                correctedItem += row_correctedItem;
            }
        }

        // When targets outnumber the selections, the wrong count is the number of missed targets;
        // otherwise it is the number of wrong picks. For example, 5 targets, 3 selected and 2
        // correct give 5−2 = 3; 4 targets, 6 selected and 4 correct give 6−4 = 2. Nothing is
        // graded when nothing is selected.
        if (isSubmit && selectedItem > 0) {
            int wrongCount = 0;
            if (selectedItem < correctedItem) {
                wrongCount = correctedItem - selectedcorrectedItem;
            } else {
                wrongCount = selectedItem - selectedcorrectedItem;
            }
            tvTimeRecord.stop();

            tvNumberWrongs.setText(String.valueOf(wrongCount));
            // Zero wrong items opens the perfect dialog on top of the result.
            if (wrongCount <= 0) {
                displayPerfectDialog();
            }
            if (hasHC()) {
                // The typed count is parsed as an integer and compared with the number of target
                // cells built; a tick or a cross is shown, and the true count is revealed.
                if (totalCorrectItems == Integer.valueOf(etCountQuestion.getText().toString())) {
                    ivStatus.setBackgroundResource(R.drawable.analogy_right);
                } else {
                    ivStatus.setBackgroundResource(R.drawable.fdbp_wrong);
                }

                ivStatus.setVisibility(View.VISIBLE);
                ivStatusCorrect.setVisibility(View.VISIBLE);
                tvCountAnswer.setText(String.valueOf(totalCorrectItems));
            }

            isSubmitted = true;
        }
    }

    /**
     * Game type 2 is the only type with the count-entry panel and the count comparison.
     */
    private boolean hasHC() {
        return gameType == 2;
    }

    /**
     * Sizes a cross at half containerMargin and places it bottom-right using the measured height
     * of the first cell (id 201500). For example, containerMargin 98 gives a width of 49, and a
     * cell height of 120 gives a top margin of 71.
     */
    private View getStatusImage(int res) {
        int id = Integer.valueOf(String.valueOf(TAG_PRE_ITEM) + String.valueOf(0) + String.valueOf(0));
        RelativeLayout item = (RelativeLayout) llContainer.findViewById(id);
        int height = item.getMeasuredHeight();

        int width = (int) (containerMargin / 2);

        //init cross
        RelativeLayout.LayoutParams crossParams = new RelativeLayout.LayoutParams(width, width);
        crossParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        crossParams.setMargins(0, height - width, 0, 0);

        BaseImageView ivCrossRed = new BaseImageView(this);
        ivCrossRed.setLayoutParams(crossParams);
        ivCrossRed.setImageResource(res);
        return ivCrossRed;
    }

    private void showRight(View lastItem) {
        lastItem.findViewWithTag(TAG_RIGHT).setVisibility(View.VISIBLE);
        lastItem.findViewWithTag(TAG_WRONG).setVisibility(View.GONE);
    }

    private void showWrong(View lastItem) {
        lastItem.findViewWithTag(TAG_RIGHT).setVisibility(View.GONE);
        lastItem.findViewWithTag(TAG_WRONG).setVisibility(View.VISIBLE);
    }

    /**
     * Joins the digits: rowIndex 3 gives 20155003; getGroupId gives 20158003 for the same row, so
     * star containers and group views never share an id.
     */
    private int getAnswerImageId(int rowIndex) {
        return Integer.valueOf("2015500" + String.valueOf(rowIndex));
    }

    private int getGroupId(int group) {
        return Integer.valueOf("2015800" + String.valueOf(group));
    }

    /**
     * Picks the background, places the scroll container with margins of containerMargin (top half
     * of it), and registers the scroll listeners; onDataPrepared calls it once.
     */
    private void setupUI() {
        // Game types 2 to 4 use "lktt2_bg" and all others "lktt1_bg"; getIdentifier returns 0 when
        // no such drawable exists.
        int background = (gameType > 1 && gameType < 5) ? 2 : 1;
        iv_bg.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeResource(getResources(), getRDrawable("lktt" + background + "_bg"))));

        //init svContainer
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.setMargins(containerMargin, containerMargin / 2, containerMargin, 0);
        svContainer.setLayoutParams(layoutParams);
        svContainer.setVisibility(View.VISIBLE);

        checkscrollable();
    }

    /**
     * Clears the flags and the count inputs and zeroes totalCorrectItems before startGame counts
     * the targets again. Caches are released before the views are removed, and the scroll returns
     * to the top before the rebuild.
     */
    private void resetGame() {
        isSelectedLastRow = false;
        isAllowSubmit = false;
        isSubmitted = false;
        isCompileScrollView = false;

        etCountQuestion.setText("");
        etCountQuestion.setEnabled(true);
        tvCountAnswer.setText("");
        totalCorrectItems = 0;
        ivStatus.setVisibility(View.GONE);
        ivStatusCorrect.setVisibility(View.GONE);
        tvTimeRecord.clear();

        recyleDetailCaches();
        llContainer.removeAllViews();
        svContainer.scrollTo(0, 0);

        startGame();
        updateController();

        rollBackListImg.clear();
        rollBackListText.clear();
    }

    @Override
    protected boolean hasProious() {
        return getCurrentPositionIndex() > 0;
    }

    @Override
    protected boolean hasReset() {
        return true;
    }

    @Override
    protected boolean hasSubmit() {
        return true;
    }

    /**
     * True only if some later page is unlocked in LockManager and the current page is not the
     * last. For example, with 4 pages at index 1, page 2 locked and page 3 unlocked, it returns
     * true.
     */
    @Override
    protected boolean hasNext() {
        boolean nextLocked = true;
        for (int i = getCurrentPositionIndex() + 1; i < getPageSize(); i++) {
            if (!LockManager.getInstance().isFocusLocked(getFocusType(), i)) {
                nextLocked = false;
            }
        }
        return !nextLocked && getCurrentPositionIndex() < getPageSize() - 1;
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
    protected void onInfoPopUpDismissed() {
        super.onInfoPopUpDismissed();
        if (!isSubmitted) {
            tvTimeRecord.start();
        }
    }

    /**
     * Restarts the timer after the base resume once the activity is created, unless the exercise
     * was already graded.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(isCreatd){
            if (!isSubmitted) {
                tvTimeRecord.start();
            }
        }
    }

    @Override
    protected TimeTextView getTimeTextView() {
        return tvTimeRecord;
    }

    /**
     * After grading, submit acts as next, or finish when no unlocked page follows; before grading
     * it opens the confirmation dialog with this as listener.
     */
    private void submitGame() {
        if (isSubmitted) {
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
     * Shows or hides the soft keyboard for the count field.
     */
    private void showKeyboard(boolean status) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (status == true) {
            imm.showSoftInput(etCountQuestion, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(etCountQuestion.getWindowToken(), 0);
        }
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
        return R.layout.activity_looking_target;
    }

    /**
     * childArr holds 1-based exercise numbers. For example, with [1,3,5] on page 2 (index 4), the
     * previous page's number 3 gives index 2.
     */
    @Override
    protected void goToProious() {
        currentExercise = childFocusModel.childArr.get(getCurrentPositionIndex() - 1) - 1;
        resetGame();
    }

    /**
     * Same mapping for the following page; hasNext is expected to have ruled out the last page.
     */
    @Override
    protected void goToNext() {
        currentExercise = childFocusModel.childArr.get(getCurrentPositionIndex() + 1) - 1;
        resetGame();
    }

    @Override
    protected String getTitleString() {
        return getString(childFocusModel.getName()) + "-" + (getCurrentPositionIndex() + 1);
    }

    /**
     * Builds the info text by replacing the quoted Object placeholder with the target images,
     * loading targetList from the model if no exercise has been started yet.
     */
    @Override
    protected String getInfoString() {
        String description = lookingTargetModel.getExercises().get(currentExercise).getDescription();

        String targetImages = "";
        if(targetList == null) {
            targetList = lookingTargetModel.getExercises().get(currentExercise).getTargetObjects();
        }
        for (int i = 0; i < targetList.size(); i++) {
            String sign = " ";
            if (i == 0) {
                sign = "";
            }
            // Keeps the text before the first dot, so "cat.png" becomes "cat".
            String imageName = targetList.get(i).split("\\.")[0];
            // In image-only mode with "Object" in the description, each pass overwrites
            // targetImages, so it ends as the last target's bare name without markup.
            if (FocusBaseActivity.isDescriptionOnlyImage) {
                if (description.contains("Object")) {
                    targetImages = imageName;
                } else {
                    targetImages += sign + "[img src=" + imageName + "/]";
                }
            } else {
                targetImages += sign + "[img src=" + imageName + "/]";
            }
        }
        // For example, "Find 'Object'" with targets cat.png and dog.png becomes "Find \n[img
        // src=cat/] [img src=dog/]".
        return description.replace("'Object'", ("\n" + targetImages)).toString();
    }

    /**
     * Reads and parses the exercise asset, then copies the collected image set only the first time
     * for this type, tracked by a MyPreference flag.
     */
    @Override
    protected void prepareData() {
        String result = GetResourceUtil.getFromAssets(this, getJsonName());
        parseJson(result);
        if (!MyPreference.getInstance().isFocusChildSaved(childFocusModel.type)) {
            MoveAssetsToSDCardUtil.writeEyeTrackFileToSDCARD(AbacusMathGameApplication.context, "looking_target/images", images);
            MyPreference.getInstance().setFocusChildSaved(childFocusModel.type, true);
        }
    }

    /**
     * The divisor is 13, or 17 when the first exercise has at least 10 items per row. For example,
     * a width of 1280 gives containerMargin 98 or 75.
     */
    @Override
    protected void onDataPrepared() {
        Display display = getWindowManager().getDefaultDisplay();
        int d = 13;

        if(lookingTargetModel.getExercises().get(0).getItemPerRow() >= 10){
            d += 4;
        }
        mScreenWidth = display.getWidth();
        containerMargin = mScreenWidth / d;
        mScreenHeight = display.getHeight();

        setupUI();
        startGame();
    }

    /**
     * Converts the chosen page's 1-based exercise number to an index and rebuilds.
     */
    @Override
    public void onTitleSelected(int position) {
        currentExercise = childFocusModel.childArr.get(position) - 1;
        resetGame();
    }

    /**
     * Builds one exercise model per JSON array entry; the required keys use get* and throw when
     * missing, and the optional ones keep the model's defaults.
     */
    private void parseJson(String json) {
        try {
            lookingTargetModel = new LookingTargetModel();
            JSONArray arrayExercises = new JSONArray(json);
            ArrayList<LookingTargetExerciseModel> exerciseModels = new ArrayList<>();

            for (int i = 0; i < arrayExercises.length(); i++) {
                JSONObject exerciseObj = arrayExercises.getJSONObject(i);
                LookingTargetExerciseModel exerciseModel = new LookingTargetExerciseModel();
                exerciseModel.setExerciseCode(exerciseObj.getString("exercisecode"));
                exerciseModel.setDescription(exerciseObj.getString("description"));
                exerciseModel.setDescriptionCn(exerciseObj.optString("description_cn"));
                exerciseModel.setNumberQuestion(exerciseObj.getInt("numberQuestion"));
                exerciseModel.setItemPerRow(exerciseObj.getInt("itemperrow"));

                // These three flags are optional; the code treats the value 1 as enabled.
                if (exerciseObj.has("resultNewColumn")) {
                    exerciseModel.setResultNewColumn(exerciseObj.getInt("resultNewColumn"));
                }
                if (exerciseObj.has("isNonImage")) {
                    exerciseModel.setIsNonImage(exerciseObj.getInt("isNonImage"));
                }
                if (exerciseObj.has("hasStar")) {
                    exerciseModel.setHasStar(exerciseObj.getInt("hasStar"));
                }

                JSONArray arrayTargetObject = exerciseObj.getJSONArray("targetObject");
                ArrayList<String> targetObjectList = new ArrayList<>();

                for (int j = 0; j < arrayTargetObject.length(); j++) {
                    targetObjectList.add(arrayTargetObject.getString(j));
                }
                exerciseModel.setTargetObjects(targetObjectList);
                exerciseModel.setGameType(exerciseObj.getInt("gametype"));
                exerciseModel.setUrl(exerciseObj.getString("url"));

                JSONArray arrayImageName = exerciseObj.getJSONArray("imagenamelists");
                ArrayList<String> imageNameList = new ArrayList<>();

                for (int j = 0; j < arrayImageName.length(); j++) {
                    imageNameList.add(arrayImageName.get(j).toString());
                    images.add(arrayImageName.get(j).toString());
                }
                exerciseModel.setImageNameList(imageNameList);

                JSONArray arrayQuestions = exerciseObj.getJSONArray("questionlist");
                ArrayList<ArrayList<String>> questionsList = new ArrayList<>();

                for (int j = 0; j < arrayQuestions.length(); j++) {
                    JSONArray arrayQuestion = arrayQuestions.getJSONArray(j);
                    ArrayList<String> questionList = new ArrayList<>();
                    for (int k = 0; k < arrayQuestion.length(); k++) {
                        // Question entries are 1-based indices into imagenamelists: index 3 picks
                        // imageNameList.get(2).
                        questionList.add(imageNameList.get(arrayQuestion.getInt(k) - 1));
                    }

                    questionsList.add(questionList);
                }
                exerciseModel.setQuestionList(questionsList);
                exerciseModels.add(exerciseModel);
            }

            lookingTargetModel.setExercises(exerciseModels);
        } catch (JSONException e) {
            Log.d(TAG, e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Reads the named file from the app's private files through openFileInput and returns null
     * when it is missing or unreadable; the stream is closed in finally even if decoding throws.
     */
    private Drawable getDrawable(String name) {
        Drawable drawable = null;
        try {
            FileInputStream in = openFileInput(name);
            try {
                drawable = BitmapDrawable.createFromStream(in, name);
            } finally {
                in.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return drawable;
    }

    private int getRDrawable(String name) {
        return getResources().getIdentifier(name, "drawable", getPackageName());
    }

    /**
     * Exact match against the target names, extensions included.
     */
    private boolean isCorrect(String name) {
        return targetList.indexOf(name) > -1;
    }

    /**
     * On the first layout after a build, compares the scroll view height with its content height.
     * For example, a view of 800 with content of 1200 gives −400, so the guide hand is shown.
     */
    private void checkscrollable() {
        ViewTreeObserver observer = svContainer.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!isCompileScrollView) {
                    isCompileScrollView = true;
                    int viewHeight = svContainer.getMeasuredHeight();
                    int contentHeight = svContainer.getChildAt(0).getHeight();
                    if (viewHeight - contentHeight < 0) {
                        showGuideHand();
                    } else {
                        cancelShowHand();
                    }
                }
            }
        });

        // The first downward scroll after the hand is shown cancels it and clears isShowHand so it
        // is not cancelled again.
        observer.addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (isShowHand && svContainer.getScrollY() > 0) {
                    cancelShowHand();
                    isShowHand = false;
                }
            }
        });
    }

    private TranslateAnimation handAnimation;

    /**
     * Hides the hand through alpha as well as cancelling, so it disappears even if the animation
     * stays attached.
     */
    private void cancelShowHand() {
        if (handAnimation != null) {
            handAnimation.cancel();
        }
        ivHand.setAlpha(0f);
    }

    private void showHand() {
        ivHand.setAlpha(1f);
    }

    boolean isShowHand = false;

    /**
     * Moves the hand up by 15% of the screen height (120 px for 800) every 1500 ms, repeating
     * forever; isShowHand is set only when the animation starts, so the scroll listener acts only
     * after that.
     */
    private void showGuideHand() {
        handAnimation = new TranslateAnimation(0, 0, 0, -(mScreenHeight * 15 / 100));
        handAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                showHand();
                isShowHand = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        handAnimation.setRepeatCount(Animation.INFINITE);
        handAnimation.setDuration(1500);
        handAnimation.setRepeatMode(TranslateAnimation.RESTART);
        ivHand.setAnimation(handAnimation);
    }

    /**
     * Redo from the result dialog starts the same exercise over.
     */
    @Override
    public void onRedo() {
        this.onReset();
    }

    /**
     * Records the exercise as complete before moving on or finishing.
     */
    @Override
    public void onNext() {
        FocusChildCompleteMemoryManager.getInstance().insert(this, childFocusModel.type, currentExercise);
        if (hasNext()) {
            goToNext();
        } else {
            finish();
        }
    }

    @Override
    protected String getFocusType() {
        return childFocusModel == null ? "" : childFocusModel.type;
    }

    /**
     * Linear search for the page whose 1-based number matches currentExercise; with childArr
     * [2,4,6] and currentExercise 3 it returns 1, and it returns 0 when nothing matches or the
     * model is null.
     */
    protected int getCurrentPositionIndex() {
        if (childFocusModel != null) {
            for (int i = 0; i < childFocusModel.childArr.size(); i++) {
                if (childFocusModel.childArr.get(i) - 1 == currentExercise) {
                    return i;
                }
            }
        }

        return 0;
    }

    /**
     * Grading needs at least one tap. In count mode an empty count field gets focus and the
     * keyboard instead; otherwise completion is recorded, the field is locked, every row is graded
     * and submit becomes next.
     */
    @Override
    public void onConfirmSubmit() {
        if (isAllowSubmit) {
            if (hasHC() && etCountQuestion.getText().toString().isEmpty()) {
                etCountQuestion.requestFocus();

                showKeyboard(true);
            } else {
                FocusChildCompleteMemoryManager.getInstance().insert(this, childFocusModel.type, currentExercise);
                showKeyboard(false);
                etCountQuestion.setEnabled(false);
                checkAnswer(0, questionList.size(), true);

                updateSubmitToNext();
            }

        }
    }

    /**
     * Cancelling leaves the selections, timer and buttons as they were.
     */
    @Override
    public void onCancelSubmit() {

    }
}
