/*
 * Runs a drag-and-drop picture puzzle: each exercise from a JSON asset shows a target picture with
 * circular drop slots at scaled coordinates and a grid of candidate image tiles below it. On
 * create, the requested exercise index is read and the base class then calls prepareData, which
 * parses the JSON and collects image names, and onDataPrepared, which builds the views through
 * startGame; resetGame clears and rebuilds them. Tiles are dragged by ChoiceTouchListener and
 * placed or swapped by imageDragListener and onDropImage, and checkDisableSubmit enables
 * submitting once every slot holds a tile. Submitting opens a confirm dialog whose onConfirmSubmit
 * grades the slots; a later submit records completion and advances. Every decoded bitmap is kept
 * in bitmapList and recycled in onDestroy.
 */
package bribero.bst.com.bribero.view.focus.matchmissedpieces;

import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import bribero.bst.com.bribero.util.FocusChildCompleteMemoryManager;
import bribero.bst.com.bribero.util.GetResourceUtil;
import bribero.bst.com.bribero.util.LockManager;
import bribero.bst.com.bribero.util.MoveAssetsToSDCardUtil;
import bribero.bst.com.bribero.util.MyPreference;
import bribero.bst.com.bribero.util.ScreenUtils;
import bribero.bst.com.bribero.view.BaseImageView;
import bribero.bst.com.bribero.view.RecyclerImageView;
import bribero.bst.com.bribero.view.TimeTextView;
import bribero.bst.com.bribero.view.focus.FocusBaseActivity;
import bribero.bst.com.bribero.view.focus.lookingtarget.View.SquareImageView;
import bribero.bst.com.bribero.view.focus.lookingtarget.View.SquareView;
import bribero.bst.com.bribero.view.focus.matchmissedpieces.model.MatchMPExerciseModel;
import bribero.bst.com.bribero.view.focus.matchmissedpieces.model.MatchMPModel;
import bribero.bst.com.bribero.view.focus.reasoning.ToolTip;
import bribero.bst.com.bribero.view.model.ChildFocusModel;
import bribero.bst.com.bribero.util.StreamUtil;

/**
 * Implements the confirm-dialog callback so that displayConfirmSubmitDialog(this) can route the
 * user's answer back to onConfirmSubmit or onCancelSubmit.
 */
public class MatchMPActivity extends FocusBaseActivity implements FocusConfirmSubmitPopWindow.FocusConfirmSubmitPopUpCallBackListener {

    private final static String TAG = "MatchMPActivity";

    /**
     * Static exercise type shared with the launching code. getJsonName, getPageTitle and
     * prepareData dereference it without a null check, so it must be assigned before this activity
     * starts; only getFocusType tolerates null.
     */
    public static ChildFocusModel childFocusModel = null;
    private MatchMPModel model;
    private MatchMPExerciseModel exerciseModel;
    /**
     * Horizontal margin in pixels, a percentage of the screen width chosen in setupUI; initView
     * subtracts it twice to get the drawn picture width.
     */
    private int containerMG;
    private RecyclerImageView iv_bg;
    private BaseImageView ivTarget;
    private RelativeLayout rlContainer;
    private RelativeLayout rlQuestion;
    private LinearLayout llBox;
    /**
     * Slot centre points [x, y] in the target picture's own pixel coordinates; index i matches
     * answerList index i and the slot view id getDragImageId(i).
     */
    private ArrayList<float[]> questionList;
    /**
     * Tile image names split into rows of numberBoxColumn by getChunkArray.
     */
    private ArrayList<ArrayList<String>> boxList;
    private ArrayList<String> answerList;
    /**
     * Side length of every slot and tile, equal to twice the scaled radius.
     */
    private int itemWidth;
    private int mScreenWidth;
    /**
     * Bitmap size of the target picture, used as the denominator when scaling JSON coordinates and
     * the radius to screen size.
     */
    private int originalTargetWidth;
    private int originalTargetHeight;
    private int ivTargetWidth;
    private int ivTargetHeight;
    /**
     * Zero-based exercise index; parseArgements overwrites the default 1 whenever the intent
     * carries extras, and Bundle.getInt yields 0 if "position" is absent.
     */
    private int currentExercise = 1;
    private int radius;
    /**
     * Serves both as the row length for chunking tiles and as each row's weightSum, so a short
     * last row keeps tiles at the same column widths.
     */
    private int numberBoxColumn = 5;
    private ChoiceTouchListener touchListener;
    private TimeTextView tvTimeRecord;
    /**
     * Set once grading is done; it makes the next submit advance instead of grading again, and
     * keeps the timer from restarting on resume or popup dismissal.
     */
    private boolean isSubmitted = false;
    private TextView tvNumberWrongs;
    // ToolTip for show icon when wrong
    private int toolTipH;
    private int toolTipHandHeight;
    private int toolTipHandWidth;
    private int toolTipIvTextH;
    private int toolTipWidth;
    private ToolTip toolTip;
    /**
     * Set by checkDisableSubmit when every slot holds a tile and cleared only by resetGame;
     * submitGame ignores presses while it is false.
     */
    private boolean isAllowSubmit = false;
    /**
     * Every image name referenced by any exercise, gathered in parseJson and handed to the copy
     * utility in prepareData.
     */
    private Set<String> images = new HashSet<>();
    /**
     * Each bitmap decoded by getDrawable, kept so onDestroy can recycle them.
     */
    private List<Bitmap> bitmapList = new ArrayList<>();

    @Override
    protected TimeTextView getTimeTextView() {
        return tvTimeRecord;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The loop below skips null or already recycled entries, since getDrawable may add a null
        // bitmap when decoding fails.
        iv_bg.recyclerCaches();
        for (Bitmap bitmap : bitmapList) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        bitmapList.clear();
        bitmapList = null;
        watch();
    }

    protected String getJsonName() {
        // For a type of "x" this yields "matchmissedpieces/x.json".
        return "matchmissedpieces/" + childFocusModel.type + ".json";
    }

    /**
     * Called before super.onCreate so currentExercise already holds the requested index when the
     * base class starts its own setup; the returned bundle is not used by the caller.
     */
    private Bundle parseArgements() {
        Intent intent = getIntent();
        if (null == intent) {
            return null;
        }
        Bundle bundle = intent.getExtras();
        if (null == bundle) {
            return null;
        }
        currentExercise = bundle.getInt("position");
        return bundle;
    }

    @Override
    public void onTitleSelected(int position) {
        currentExercise = position;
        resetGame();
    }

    @Override
    protected boolean hasProious() {
        // True for any index above zero.
        return currentExercise > 0;
    }

    @Override
    protected boolean hasNext() {
        // The loop scans every later exercise without stopping early; hasNext is true only if at
        // least one of them is unlocked and the current one is not the last. With four exercises,
        // current index 1 and indexes 2 and 3 locked, it returns false.
        boolean isAllLocked = true;
        for (int i = currentExercise + 1; i < getPageSize(); i++) {
            if (!LockManager.getInstance().isFocusLocked(getFocusType(), i)) {
                isAllLocked = false;
            }
        }
        // Unlike getPageSize, this dereferences model directly, so it assumes the JSON has already
        // been parsed.
        return !isAllLocked && currentExercise < model.getExercises().size() - 1;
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
        // Reports zero pages until parseJson has created the model.
        return model == null ? 0 : model.getExercises().size();
    }

    @Override
    protected String getPageTitle() {
        return getString(childFocusModel.getName());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_matchmp;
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

    @Override
    protected boolean hasSubmit() {
        return true;
    }

    @Override
    protected boolean hasReset() {
        return true;
    }

    @Override
    protected String getTitleString() {
        // The displayed number is one-based: index 0 gives "<name>-1".
        return getString(childFocusModel.getName()) + "-" + (currentExercise + 1);
    }

    @Override
    protected String getInfoString() {
        return ((MatchMPExerciseModel) model.getExercises().get(currentExercise)).getDescription();
    }

    @Override
    protected void prepareData() {
        // Parsing must come first because it fills the images set that the copy below consumes.
        parseJson(GetResourceUtil.getFromAssets(this, getJsonName()));
        // The saved flag for this type limits the copy to the first time the type is opened.
        if (!MyPreference.getInstance().isFocusChildSaved(childFocusModel.type)) {
            MoveAssetsToSDCardUtil.writeEyeTrackFileToSDCARD(AbacusMathGameApplication.context,
                    "matchmissedpieces/images", images);
            MyPreference.getInstance().setFocusChildSaved(childFocusModel.type, true);
        }
    }

    @Override
    protected void onDataPrepared() {
        startGame();
    }

    @Override
    protected void onInfoPopUpDismissed() {
        super.onInfoPopUpDismissed();
        // A graded exercise keeps its final time frozen instead of resuming.
        if (!isSubmitted) {
            tvTimeRecord.start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isCreatd && !isSubmitted) {
            tvTimeRecord.start();
        }
    }

    @Override
    protected void onInfoPopUpDisplayed() {
        super.onInfoPopUpDisplayed();
        tvTimeRecord.pause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before the base onCreate, for the reason given at parseArgements.
        parseArgements();
        super.onCreate(savedInstanceState);
        findView();
        setupUI();
    }

    private void findView() {
        iv_bg = (RecyclerImageView) findViewById(R.id.iv_bg);
        rlContainer = (RelativeLayout) findViewById(R.id.rl_container);
        rlQuestion = (RelativeLayout) findViewById(R.id.rl_question);
        ivTarget = (BaseImageView) findViewById(R.id.iv_target);
        llBox = (LinearLayout) findViewById(R.id.ll_box);
        tvTimeRecord = (TimeTextView) findViewById(R.id.timetext);
        tvNumberWrongs = (TextView) findViewById(R.id.tv_number_wrongs);
    }

    private void setupUI() {
        mScreenWidth = ScreenUtils.screenW;
        // Percentage by which height exceeds width. For 1080 wide by 1920 high it is 100*840/1920
        // = 43.75, which selects 5%, so containerMG = 1080*5/100 = 54. When width exceeds height
        // the ratio is negative and the 23% branch applies.
        double ratio = 100 * (ScreenUtils.screenH - ScreenUtils.screenW) / (double) ScreenUtils.screenH;
        int percent = 23;
        if (ratio <= 5) {
            percent = 23;
        } else if (ratio <= 10) {
            percent = 18;
        } else if (ratio <= 15) {
            percent = 15;
        } else if (ratio <= 22) {
            percent = 12;
        } else if (ratio <= 30) {
            percent = 10;
        } else {
            percent = 5;
        }
        containerMG = mScreenWidth * percent / 100;
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        containerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Places the container between the views with ids include and include2.
        containerParams.addRule(RelativeLayout.ABOVE, R.id.include2);
        containerParams.addRule(RelativeLayout.BELOW, R.id.include);
        containerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        containerParams.setMargins(containerMG, 5, containerMG, 5);
        rlContainer.setLayoutParams(containerParams);
        // Configure the ToolTip
        Bitmap bText = BitmapFactory.decodeResource(getResources(), R.drawable.focus_tooltip_check_correct_answer);
        Bitmap bHand = BitmapFactory.decodeResource(getResources(), R.drawable.hand_gif);
        int bTW = bText.getWidth();
        int bTH = bText.getHeight();
        int bHW = bHand.getWidth();
        int bHH = bHand.getHeight();
        // Sizes the tooltip at 30% of screen width and its hand at 40% of that, with heights that
        // keep each bitmap's aspect ratio. On a 1080-wide screen the width is 324 and the hand
        // width is 129, by integer division.
        toolTipWidth = mScreenWidth * 30 / 100;
        toolTipHandWidth = toolTipWidth * 40 / 100;
        int textH = toolTipWidth * bTH / bTW;
        toolTipHandHeight = toolTipHandWidth * bHH / bHW;
        toolTipH = toolTipHandHeight + textH;
        toolTipIvTextH = textH;
        // Configure the ToolTip's layout
        toolTip = new ToolTip(this, toolTipWidth);
        toolTip.setLayout(R.layout.reasoning_dialog_show_wrong_tooltip);
    }

    private void startGame() {
        // Order matters: initData selects exerciseModel, which initView needs, and initView
        // computes the sizes and scale that createView uses. Submit stays disabled until every
        // slot is filled.
        resetSubmit();
        setSubmitEnabled(false);
        initData();
        initView();
        updateController();
        createView();
    }

    private void resetGame() {
        // Flags are cleared and old slots and tiles removed so the rebuild in startGame does not
        // stack new views on old ones; the timer is cleared and restarted for the new attempt.
        isSubmitted = false;
        isAllowSubmit = false;
        isDragingEnd = false;
        rlQuestion.removeAllViews();
        llBox.removeAllViews();
        tvTimeRecord.stop();
        tvTimeRecord.clear();
        startGame();
        tvTimeRecord.start();
    }

    private void submitGame() {
        // Two-phase submit: the first allowed press opens the confirm dialog, and after grading
        // has set isSubmitted the next press records completion and moves to the next exercise or
        // closes the activity.
        if (isAllowSubmit) {
            if (isSubmitted) {
                FocusChildCompleteMemoryManager.getInstance().insert(this, childFocusModel.type, currentExercise);
                if (hasNext()) {
                    goToNext();
                } else {
                    finish();
                }
                return;
            }

            displayConfirmSubmitDialog(this);
        }
    }

    private void showWrongToolTip(View parent) {
        // Offsets by the tooltip area outside the hand, then adds half a slot so the offset is
        // measured from the slot's centre. For a slot at (300, 500), width 324, hand width 129, a
        // text height of 60 and itemWidth 100, the tooltip shows at (155, 490).
        int[] xy = new int[]{0, 0};
        parent.getLocationOnScreen(xy);
        int x = xy[0];
        int y = xy[1];
        toolTip.show(x - (toolTipWidth - toolTipHandWidth) + itemWidth / 2, y
                - (toolTipH - toolTipHandHeight) + itemWidth / 2);
    }

    private void showCorrectImage(View view, final boolean status) {
        // Child 0 of a slot is the dropped tile and child 1 is the status icon added by
        // onConfirmSubmit.
        RelativeLayout rlView = (RelativeLayout) view;
        final ImageView image = (ImageView) rlView.getChildAt(0);
        final ImageView ivStatus = (ImageView) rlView.getChildAt(1);
        final String correctImageName = (String) rlView.getTag(R.id.matchmp_answer);
        String dragImageName = image == null ? "" : (String) image.getTag();

        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.flip_in);
        final String dragName = dragImageName;
        // The swap happens when the flip ends: status true shows the correct image with the right
        // mark, and false restores the dropped image with the wrong mark.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (status) {
                    image.setImageDrawable(getDrawable(correctImageName));
                    ivStatus.setImageResource(R.drawable.analogy_right);
                } else {
                    image.setImageDrawable(getDrawable(dragName));
                    ivStatus.setImageResource(R.drawable.fdbp_wrong);
                }
            }
        });
        assert image != null;
        image.startAnimation(animation);
    }

    /**
     * Attached after grading only to wrong slots that hold a tile: pressing shows the correct
     * answer and releasing restores the user's choice. It returns true so that the up event is
     * also delivered.
     */
    View.OnTouchListener touchOnWrongImageListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    showCorrectImage(view, true);
                    break;
                case MotionEvent.ACTION_UP:
                    showCorrectImage(view, false);
                    break;
            }
            return true;
        }
    };

    private void disabledUI() {
        // Box grid nesting is row, column cell, square, tile; squares whose tile was moved into a
        // slot have no child, hence the null check.
        for (int i = 0; i < llBox.getChildCount(); i++) {
            LinearLayout llRow = (LinearLayout) llBox.getChildAt(i);
            for (int j = 0; j < llRow.getChildCount(); j++) {
                LinearLayout llCol = (LinearLayout) llRow.getChildAt(j);
                RelativeLayout square = (RelativeLayout) llCol.getChildAt(0);
                ImageView image = (ImageView) square.getChildAt(0);
                if (image != null) {
                    image.setOnTouchListener(null);
                }
            }
        }
        // Tiles now sitting in slots are unhooked here, reached through the slot ids.
        for (int i = 0; i < questionList.size(); i++) {
            RelativeLayout dragView = (RelativeLayout) rlQuestion.findViewById(getDragImageId(i));
            ImageView imageView = (ImageView) dragView.getChildAt(0);
            if (imageView != null) {
                imageView.setOnTouchListener(null);
            }
        }
    }

    private View getStatusImage(final int res) {
        // Icon is a third of a slot's side, pinned to the slot's bottom-right corner.
        int width = itemWidth / 3;
        RelativeLayout.LayoutParams crossParams = new RelativeLayout.LayoutParams(width, width);
        crossParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        crossParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        crossParams.setMargins(0, 0, 0, 0);
        BaseImageView ivCrossRed = new BaseImageView(this);
        ivCrossRed.setLayoutParams(crossParams);
        ivCrossRed.setImageResource(res);
        return ivCrossRed;
    }

    private void initData() {
        // A fresh listener is made for each game, and the wrong count is blanked until grading.
        touchListener = new ChoiceTouchListener();
        tvNumberWrongs.setText("");
        exerciseModel = (MatchMPExerciseModel) model.getExercises().get(currentExercise);
        iv_bg.setBackgroundDrawable(getDrawable(exerciseModel.getBackgrouondImage()));
        // Seven tile names become rows of 5 and 2.
        boxList = getChunkArray(exerciseModel.getBoxList(), numberBoxColumn);
        questionList = exerciseModel.getQuestionList();
        answerList = exerciseModel.getAnswerList();
    }

    private void initView() {
        // Calculate image width and height rela with parent view
        BitmapDrawable drawableTargetPicture = (BitmapDrawable) getDrawable(exerciseModel.getTargetPicture());
        originalTargetWidth = drawableTargetPicture.getBitmap().getWidth();
        originalTargetHeight = drawableTargetPicture.getBitmap().getHeight();
        // The picture fills the screen width minus both margins, and its height keeps the bitmap's
        // aspect ratio. With width 1080, margin 54 and an 800x600 bitmap this gives 972x729; a
        // JSON radius of 40 scales to 48, so itemWidth is 96.
        ivTargetWidth = mScreenWidth - containerMG * 2;
        ivTargetHeight = ivTargetWidth * originalTargetHeight / originalTargetWidth;
        // Calculate radius and item width
        radius = exerciseModel.getRadius() * ivTargetWidth / originalTargetWidth;
        itemWidth = 2 * radius;
        // Config question view
        RelativeLayout.LayoutParams questionParam = new RelativeLayout.LayoutParams(ivTargetWidth, ivTargetHeight);
        rlQuestion.setLayoutParams(questionParam);
        // Set image target
        ivTarget.setImageDrawable(drawableTargetPicture);
        // Config box view
        RelativeLayout.LayoutParams boxParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, itemWidth * 270 / 100);
        boxParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        boxParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        boxParams.addRule(RelativeLayout.BELOW, R.id.rl_question_container);
        boxParams.setMargins(0, 15, 0, 0);
        int boxPd = itemWidth / 4;
        llBox.setPadding(boxPd, boxPd, boxPd, boxPd);
        llBox.setLayoutParams(boxParams);
    }

    private void createView() {
        // Display question view
        displayQuestion();
        // Display row view and subView in row view
        displayBox();
    }

    private void displayQuestion() {
        ArrayList<int[]> calculatePointList = getCalculatePoint(questionList);
        for (int i = 0; i < calculatePointList.size(); i++) {
            int[] point = calculatePointList.get(i);
            RelativeLayout.LayoutParams itemContainerParams = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
            // The margin puts the square's top-left at centre minus radius so the circle is
            // centred on the JSON point.
            itemContainerParams.setMargins(point[0] - radius, point[1] - radius, 0, 0);
            SquareView itemContainer = new SquareView(this);
            // A true value marks this square as a picture slot, as opposed to a box square
            // (false); cancelDrag reads it to decide whether a tile must go home.
            itemContainer.setTag(R.id.analogy_square_circle, Boolean.valueOf(true));
            itemContainer.setId(getDragImageId(i));
            // Every slot gets the same drag listener, so every slot receives the drag events
            // described at isDragingEnd.
            itemContainer.setOnDragListener(imageDragListener);
            // The expected image name is stored on the slot for grading and for the reveal in
            // showCorrectImage.
            itemContainer.setTag(R.id.matchmp_answer, answerList.get(i));
            itemContainer.setLayoutParams(itemContainerParams);
            rlQuestion.addView(itemContainer);
        }
    }

    private ArrayList<int[]> getCalculatePoint(ArrayList<float[]> param) {
        ArrayList<int[]> data = new ArrayList<>();
        for (float[] points : param) {
            // Each axis is scaled by its own ratio and rounded: (400, 300) with 972/800 and
            // 729/600 becomes (486, 365).
            float x = points[0] * ivTargetWidth / originalTargetWidth;
            float y = points[1] * ivTargetHeight / originalTargetHeight;
            data.add(new int[]{Math.round(x), Math.round(y)});
        }
        return data;
    }

    private void displayBox() {
        for (int i = 0; i < boxList.size(); i++) {
            ArrayList<String> row = boxList.get(i);
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
            // Rows after the first get a gap of a fifth of itemWidth, matching the box height
            // computed in initView.
            int mgT = i > 0 ? itemWidth / 5 : 0;
            rowParams.setMargins(0, mgT, 0, 0);
            LinearLayout rowLayout = new LinearLayout(this);
            rowLayout.setLayoutParams(rowParams);
            rowLayout.setWeightSum(numberBoxColumn);
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            for (int j = 0; j < row.size(); j++) {
                String column = row.get(j);
                LinearLayout.LayoutParams colParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
                LinearLayout colLayout = new LinearLayout(this);
                colLayout.setLayoutParams(colParams);
                colLayout.setOrientation(LinearLayout.HORIZONTAL);
                colLayout.setGravity(Gravity.CENTER);
                colLayout.addView(getSquareImageView(column, touchListener, View.VISIBLE, i, j));
                rowLayout.addView(colLayout);
            }
            llBox.addView(rowLayout);
        }
    }

    private View getSquareImageView(String imageName, View.OnTouchListener touchListener, int visibility, int rowIndex, int colIndex) {
        LinearLayout.LayoutParams squareParams = new LinearLayout.LayoutParams(itemWidth, itemWidth);
        SquareView squareView = new SquareView(this);
        // The id built from row and column lets setImageToItOriginal find this square again when a
        // tile returns home.
        squareView.setId(getSquareBoxId(rowIndex, colIndex));
        squareView.setTag(R.id.analogy_square_circle, Boolean.valueOf(false));
        squareView.setLayoutParams(squareParams);
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
        SquareImageView squareImageView = new SquareImageView(this);
        // The plain tag holds the image name that grading compares; the row and column tags record
        // the tile's home square.
        squareImageView.setTag(imageName);
        squareImageView.setTag(R.id.analogy_row_index, rowIndex);
        squareImageView.setTag(R.id.analogy_col_index, colIndex);
        squareImageView.setVisibility(visibility);
        squareImageView.setLayoutParams(imageParams);
        squareImageView.setImageDrawable(getDrawable(imageName));
        squareImageView.setOnTouchListener(touchListener);
        squareView.addView(squareImageView);
        return squareView;
    }

    /**
     * In the JSON, answerList and boxList hold one-based indexes into imagenamelists: with names
     * ["a","b","c"], an answer of 3 maps to "c".
     */
    private void parseJson(String json) {
        try {
            model = new MatchMPModel();
            JSONArray arrayExercises = new JSONArray(json);
            ArrayList<MatchMPExerciseModel> exerciseModels = new ArrayList<>();
            for (int i = 0; i < arrayExercises.length(); i++) {
                JSONObject exerciseObj = arrayExercises.getJSONObject(i);
                MatchMPExerciseModel exerciseModel = new MatchMPExerciseModel();
                exerciseModel.setExercisecode(exerciseObj.getString("exercisecode"));
                exerciseModel.setDescriptionCn(exerciseObj.optString("description_cn"));
                // getString and getJSONArray throw on a missing key, and then parsing stops at the
                // catch, so setExercises is never reached; description_cn alone is optional, via
                // optString.
                exerciseModel.setDescription(exerciseObj.getString("description"));
                // ImageNames
                JSONArray arrayImageName = exerciseObj.getJSONArray("imagenamelists");
                ArrayList<String> imageNameList = new ArrayList<>();
                for (int j = 0; j < arrayImageName.length(); j++) {
                    imageNameList.add(arrayImageName.get(j).toString());
                    images.add(arrayImageName.get(j).toString());
                }
                exerciseModel.setImageNameList(imageNameList);
                // Question list
                JSONArray arrayQuestions = exerciseObj.getJSONArray("questionlist");
                ArrayList<float[]> questionsList = new ArrayList<>();
                for (int j = 0; j < arrayQuestions.length(); j++) {
                    JSONArray arrayQuestion = arrayQuestions.getJSONArray(j);
                    float[] points = new float[2];
                    points[0] = (float) arrayQuestion.getDouble(0);
                    points[1] = (float) arrayQuestion.getDouble(1);
                    questionsList.add(points);
                }
                exerciseModel.setQuestionList(questionsList);
                // Answer list
                JSONArray arrayAnswer = exerciseObj.getJSONArray("answerList");
                ArrayList<String> answerList = new ArrayList<>();
                for (int j = 0; j < arrayAnswer.length(); j++) {
                    answerList.add(imageNameList.get(arrayAnswer.getInt(j) - 1));
                }
                exerciseModel.setAnswerList(answerList);
                // Box list
                JSONArray arrayBox = exerciseObj.getJSONArray("boxList");
                ArrayList<String> boxList = new ArrayList<>();
                for (int j = 0; j < arrayBox.length(); j++) {
                    boxList.add(imageNameList.get(arrayBox.getInt(j) - 1));
                }
                exerciseModel.setBoxList(boxList);
                // radius
                exerciseModel.setRadius(exerciseObj.getInt("radius"));
                // Target picture
                exerciseModel.setTargetPicture(exerciseObj.getString("targetPicture"));
                // The target and background pictures are added to images as well, so they are
                // copied along with the tiles.
                images.add(exerciseObj.getString("targetPicture"));
                // Background image
                exerciseModel.setBackgrouondImage(exerciseObj.getString("backgrouondImage"));
                images.add(exerciseObj.getString("backgrouondImage"));
                // URL
                exerciseModel.setUrl(exerciseObj.getString("url"));
                exerciseModels.add(exerciseModel);
            }
            model.setExercises(exerciseModels);
        } catch (JSONException e) {
            Log.d(TAG, e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onConfirmSubmit() {
        int numberWrong = 0;
        // A slot counts as wrong if its tile name differs (compared ignoring case) or if the slot
        // never received a drop. Only the first wrong slot holding a tile gets the tooltip, and
        // only wrong slots holding a tile get the reveal listener.
        for (int i = 0; i < questionList.size(); i++) {
            SquareView dragView = (SquareView) rlQuestion.findViewById(getDragImageId(i));
            // The plain tag on a slot is written only by onDropImage, as true.
            boolean isDragged = (boolean) dragView.getTag();
            ImageView dragImage = (ImageView) dragView.getChildAt(0);
            String dragImageName = dragImage == null ? "" : (String) dragImage.getTag();
            String correctImageName = (String) dragView.getTag(R.id.matchmp_answer);
            if (isDragged) {
                if (dragImageName.equalsIgnoreCase(correctImageName)) {
                    dragView.addView(getStatusImage(R.drawable.analogy_right));
                } else {
                    numberWrong++;
                    if (null != dragImage) {
                        if (numberWrong == 1) {
                            showWrongToolTip(dragView);
                        }
                        dragView.addView(getStatusImage(R.drawable.fdbp_wrong));
                        dragView.setOnTouchListener(touchOnWrongImageListener);
                    }
                }
            } else {
                numberWrong++;
            }
        }

        // After grading the timer stops, the wrong count is shown, all tile dragging is switched
        // off, the perfect dialog appears only for zero wrong, and the submit control turns into
        // "next".
        tvTimeRecord.stop();
        tvNumberWrongs.setText("" + numberWrong);
        disabledUI();
        if (numberWrong == 0) {
            displayPerfectDialog();
        }
        updateSubmitToNext();
        isSubmitted = true;
    }

    /**
     * Cancelling leaves the board as it was, so the user can keep moving tiles.
     */
    @Override
    public void onCancelSubmit() {

    }

    private final class ChoiceTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // On press, the tile's current square is remembered as the drag source, a system drag
            // starts with the tile itself as local state, and the original is hidden so only the
            // shadow moves. Other actions return false.
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                isDragingEnd = false;
                rlDragItemParent = (SquareView) view.getParent();
                ClipData data = ClipData.newPlainText("", "");
                View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
                view.startDrag(data, shadowBuilder, view, 0);
                view.setVisibility(View.INVISIBLE);
                return true;
            } else {
                return false;
            }
        }
    }

    private void cancelDrag(ImageView imageView) {
        // Runs only when the drag ended without an accepted drop. A tile taken from a slot goes
        // back to its home square in the box, which empties that slot and rechecks submit; a tile
        // taken from the box simply reappears where it was.
        imageView.setVisibility(View.VISIBLE);
        RelativeLayout rlContainer = (RelativeLayout) imageView.getParent();
        boolean isCircle = (boolean) rlContainer.getTag(R.id.analogy_square_circle);
        if (isCircle) {
            setImageToItOriginal(imageView);
            checkDisableSubmit();
        }
    }

    private void setImageToItOriginal(ImageView imageView) {
        // Detaches the tile by clearing its current parent, which also removes any other children
        // of that slot, before adding it back to its home square.
        while (imageView.getParent() != null) {
            RelativeLayout parent = (RelativeLayout) imageView.getParent();
            parent.removeAllViews();
        }
        int rowIndex = (int) imageView.getTag(R.id.analogy_row_index);
        int colIndex = (int) imageView.getTag(R.id.analogy_col_index);
        ((RelativeLayout) llBox.findViewById(getSquareBoxId(rowIndex, colIndex))).addView(imageView);
    }

    /**
     * Source container of the drag in progress, set on touch down and read by onDropImage.
     */
    private SquareView rlDragItemParent;

    /**
     * ACTION_DRAG_ENDED reaches every slot listener, so this flag lets only the first failed-drop
     * event call cancelDrag; it is reset on each new touch down and in resetGame.
     */
    boolean isDragingEnd = false;
    View.OnDragListener imageDragListener = new View.OnDragListener() {
        @Override
        public boolean onDrag(View view, DragEvent dragEvent) {
            SquareView dropTarget = (SquareView) view;
            SquareImageView imageView = (SquareImageView) dragEvent.getLocalState();
            switch (dragEvent.getAction()) {
                case DragEvent.ACTION_DROP:
                    onDropImage(dropTarget, imageView);
                    break;
                case DragEvent.ACTION_DRAG_ENDED:
                    // getResult is false when no listener accepted a drop; box squares have no
                    // drag listener, so releasing over the box or outside the picture counts as
                    // failed.
                    if (!dragEvent.getResult() && !isDragingEnd) {
                        isDragingEnd = !isDragingEnd;
                        cancelDrag(imageView);
                    } else {
                        // After a successful drop, or for the repeat end events of a failed one,
                        // the tile just needs to be visible again.
                        imageView.setVisibility(View.VISIBLE);
                    }
                    break;
            }
            return true;
        }
    };

    private void onDropImage(SquareView baseView, SquareImageView imageView) {
        // Dropping onto the tile's own square changes nothing. Otherwise the tile moves into the
        // target, and any tile already there is swapped into the source, which may be a box square
        // or another slot.
        if (!baseView.equals(rlDragItemParent)) {
            rlDragItemParent.removeView(imageView);
            SquareImageView oldImage = (SquareImageView) baseView.getChildAt(0);
            if (null != oldImage) {
                while (oldImage.getParent() != null) {
                    RelativeLayout parent = (RelativeLayout) oldImage.getParent();
                    parent.removeAllViews();
                }
                rlDragItemParent.addView(oldImage);
            }
            imageView.setVisibility(View.VISIBLE);
            // Marks the slot as having received a drop, which onConfirmSubmit reads.
            baseView.setTag(true);
            baseView.addView(imageView);
            checkDisableSubmit();
        }
    }

    private void checkDisableSubmit() {
        // Any empty slot disables submit and returns at once; submit is enabled only when the loop
        // finds every slot filled.
        int num = 0;
        for (int i = 0; i < questionList.size(); i++) {
            RelativeLayout dragView = (RelativeLayout) rlQuestion.findViewById(getDragImageId(i));
            if (dragView.getChildCount() == 0) {
                setSubmitEnabled(false);
                return;
            }
            num++;
        }
        if (num == questionList.size()) {
            isAllowSubmit = true;
            setSubmitEnabled(true);
        }
    }

    private Drawable getDrawable(String name) {
        Drawable drawable;
        FileInputStream in = null;
        try {
            in = this.openFileInput(name);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            bitmapList.add(bitmap);
            drawable = new BitmapDrawable(bitmap);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            drawable = null;
        } finally {
            StreamUtil.closeQuietly(in);
        }
        return drawable;
    }

    private ArrayList<ArrayList<String>> getChunkArray(List<String> totalArray, int itemPerRow) {
        // Twelve names with five per row give rows of 5, 5 and 2; an empty list gives no rows.
        ArrayList<ArrayList<String>> rows = new ArrayList<>();
        for (int j = 0; j < totalArray.size(); j += itemPerRow) {
            ArrayList<String> columns = new ArrayList<>();
            columns.addAll(totalArray.subList(j, Math.min(totalArray.size(), j + itemPerRow)));
            rows.add(columns);
        }
        return rows;
    }

    private int getDragImageId(int rowIndex) {
        // Concatenates digits: index 3 gives 20152003. From index 1000 the 11-digit string exceeds
        // int range and Integer.valueOf throws NumberFormatException.
        return Integer.valueOf("2015" + String.valueOf(200) + rowIndex);
    }

    private int getSquareBoxId(int rowIndex, int colIndex) {
        // Row 1, column 2 gives 20153012; row and column are joined without a separator, so this
        // relies on the column staying one digit, which numberBoxColumn = 5 keeps at 0 to 4.
        return Integer.valueOf("2015" + String.valueOf(300) + String.valueOf(rowIndex) + String.valueOf(colIndex));
    }

    @Override
    public void onRedo() {
        // Replays the current exercise from scratch.
        onReset();
    }

    @Override
    public void onNext() {
        // Same next-or-finish choice as the second phase of submitGame, but without inserting the
        // completion record.
        if (hasNext()) {
            goToNext();
        } else {
            finish();
        }
    }

    @Override
    protected String getFocusType() {
        // Yields an empty string when no exercise type is set; hasNext uses this value as the
        // LockManager key.
        return childFocusModel == null ? "" : childFocusModel.type;
    }
}
