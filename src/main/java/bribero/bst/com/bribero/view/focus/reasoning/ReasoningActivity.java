/*
 * Runs two kinds of reasoning puzzle, chosen by the currentLevel extra. In level 1, each row shows
 * boxes of 3x3 dots, and the player toggles dots in the sixth box. In level 2, each row shows
 * tinted images, and the player paints the blank ones with colors from a draggable palette.
 * Exercises are parsed from a JSON asset into ReasoningModel; startGame then copies the current
 * exercise's lists into fields and builds the board views inside rlContainer. Choices collect in
 * clickedRow (level 1) or clickedAnswersList (level 2), and onConfirmSubmit grades them against
 * answerList, marks cells, shows the wrong count and records completion, while page moves map
 * positions in childFocusModel.childArr to currentExercise.
 */
package bribero.bst.com.bribero.view.focus.reasoning;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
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
import bribero.bst.com.bribero.view.model.ChildFocusModel;
import bribero.bst.com.bribero.util.StreamUtil;

/**
 * Receives the confirm-submit dialog's result through onConfirmSubmit and onCancelSubmit, and the
 * move tooltip's touch through onTouchListener.
 */
public class ReasoningActivity extends FocusBaseActivity implements PopupWindow.OnDismissListener, MyCallback, FocusConfirmSubmitPopWindow.FocusConfirmSubmitPopUpCallBackListener {
    /**
     * Tag values mark which palette cell shows the selection marker; clearSelectedColor finds the
     * marked cell by SELECTED_TAG.
     */
    private static final String DESELECTED_TAG = "deselected";
    public static final String PARAM_COLOR = "colors";
    /**
     * Values of the currentLevel extra; every level branch in this class compares against these
     * two.
     */
    public static final int REASONING1_LEVEL1 = 1;
    public static final int REASONING2_LEVEL1 = 2;
    private static final String SELECTED_TAG = "selected";
    public static final String STRING_GAME_LEVEL = "currentLevel";
    public static final String TAG = "ReasoningActivity";
    /**
     * Static, so it is shared by all instances; it supplies the page list childArr, the title, and
     * the type that names the JSON asset and the completion record. Most methods read it without a
     * null check, so it must be set before the activity starts.
     */
    public static ChildFocusModel childFocusModel = null;
    /**
     * Correct answers of the current exercise: in level 1, row index to comma-joined dot indices,
     * such as "0" to "1,4,7"; in level 2, "row_col" to the hex color of that blank cell.
     */
    private HashMap<String, String> answerList;
    private int boxItemWidth;
    private int colorPalettePadding;
    /**
     * Level 1 only: index 0 is the empty dot and box fill, 1 the border, and 2 the filled or
     * selected dot.
     */
    private ArrayList<String> colors;
    private int columnMargin;
    private int containerMG;
    /**
     * Zero-based index into model.getExercises(); page numbers in childArr are one-based, hence
     * the -1 wherever this is assigned.
     */
    private int currentExercise = 1;
    private int currentLevel;
    private ReasoningExerciseModel exerciseModel;
    /**
     * Level 2 only: per row, entry 0 is the image drawn in given cells and entry 1 the blank image
     * drawn in cells to paint.
     */
    private ArrayList<ArrayList> imageNameList;

    /**
     * Set by onConfirmSubmit; afterwards blank cells open hints instead of taking paint, and the
     * submit button advances instead of grading.
     */
    private boolean isSubmitted = false;
    /**
     * Lets the palette guide hand appear once per game; resetGame turns it back on.
     */
    private boolean isDisplayGuideHand = true;
    /**
     * Every image file name met while parsing, backgrounds included, handed to the SD-card copy in
     * prepareData.
     */
    private Set<String> images = new HashSet<>();

    /**
     * Level 2 paints: "row_col" to the chosen hex color, with at most one entry per cell.
     */
    private HashMap<String, String> clickedAnswersList = new HashMap<>();
    /**
     * Level 1 selections: row index to the comma-joined dot indices picked in that row's answer
     * box; a row with nothing picked has no entry.
     */
    private HashMap<String, String> clickedRow = new HashMap<>();


    private int indexBoxSize;
    private RecyclerImageView iv_bg;
    private LinearLayout llColorPalette;
    private Context mContext;
    private ReasoningModel model;
    private int mScreenHeight;
    private int mScreenWidth;
    private ArrayList<ArrayList> questionLists;
    private int rowMargin;
    private RelativeLayout rlContainer;
    private RelativeLayout rlHint;
    private ToolTip toolTipShowWrong;
    private int toolTipW;
    private int toolTipH;
    private int toolTipIvTextH;
    private int toolTipMG;
    private TextView tvNumberWrongs;
    private TimeTextView tvTimeRecord;

    private MoveToolTip toolTipMove;

    private boolean isPopWindowInfo = false;
    /**
     * Every bitmap decoded by getDrawable, kept so onDestroy can recycle them.
     */
    private List<Bitmap> bitmapList = new ArrayList<>();

    /**
     * Raw screen coordinates of the previous touch event while the palette is dragged.
     */
    private int lastX;
    private int lastY;


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycles the background caches and each tracked bitmap; the null check is needed because
        // decodeStream yields null for a file it cannot decode, and that null is still added to
        // the list.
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

    @Override
    public void onTitleSelected(int position) {
        // The position indexes childArr, whose values are one-based exercise numbers: for example,
        // childArr [3,5,8] and position 1 give currentExercise 4.
        currentExercise = childFocusModel.childArr.get(position) - 1;
        resetGame();
    }

    @Override
    protected boolean hasProious() {
        return getCurrentPositionIndex() > 0;
    }

    @Override
    protected boolean hasNext() {
        // Next is offered only if at least one later page is unlocked and the current page index
        // is below the last exercise index. For example, with three pages, current index 0, page 1
        // locked and page 2 open, nextLocked ends false and the result is true.
        boolean nextLocked = true;
        for (int i = getCurrentPositionIndex() + 1; i < getPageSize(); i++) {
            if (!LockManager.getInstance().isFocusLocked(getFocusType(), i)) {
                nextLocked = false;
            }
        }
        return !nextLocked && getCurrentPositionIndex() < model.getExercises().size() - 1;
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
    protected void onReset() {
        resetGame();
    }

    @Override
    protected void onSubmit() {
        submitGame();
    }

    protected void submitGame() {
        // The same button grades first; once isSubmitted is set, it moves to the next open page,
        // or closes the activity when none remains. Grading itself happens in onConfirmSubmit
        // after the dialog is confirmed.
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

    @SuppressLint({"NewApi"})
    private void showCorrec(String row, String col, boolean iscorrect) {

        // Only dots of a row's answer box carry an itemCircle_ tag, so only those can be recolored
        // here. A picked target dot gets colors[2] and a missed one colors[0]; both get the same
        // fixed outline color, which sets graded targets apart from plain dots.
        String key = row + "_" + col;
        LinearLayout llColItemView = (LinearLayout) rlContainer.findViewWithTag("itemCircle_" + key);
        GradientDrawable llitembox = new GradientDrawable();
        llitembox.setCornerRadius(50);
        llitembox.setStroke(2, Color.parseColor("#6ab842"));
        if (!iscorrect) {
            llitembox.setColor(Color.parseColor("#" + colors.get(0)));
        } else {
            llitembox.setColor(Color.parseColor("#" + colors.get(2)));
        }
        llColItemView.setBackground(llitembox);
    }


    // Shows the wrong-answer tooltip at the first wrong item of each row
    private void firstWrongToolTip() {

        for (int i = 0; i < questionLists.size(); i++) {
            for (int j = 0; j < questionLists.get(i).size(); j++) {
                // Each cell is a RelativeLayout holding its image first and, for blank cells only,
                // the circle and cross overlays, so child 2 is the cross. Given cells have a
                // single child, and getChildAt returns null for them. The cross is VISIBLE only on
                // cells onConfirmSubmit graded wrong.
                RelativeLayout item = (RelativeLayout) rlContainer.findViewWithTag("rlItemView_" + i + "_" + j);
                View wrong = item.getChildAt(2);
                if (wrong != null && wrong.getVisibility() == View.VISIBLE) {
                    int[] xy = {0, 0};
                    item.getLocationOnScreen(xy);
                    int x = xy[0];
                    int y = xy[1];
                    // Centers the tooltip horizontally on the cell's left edge and raises it by
                    // the tooltip text height, lowered again by the palette padding.
                    toolTipShowWrong.show(x - toolTipW / 2, y - toolTipIvTextH + colorPalettePadding);
                    break;
                }
            }
        }
    }

    @Override
    protected int getCurrentSelectPage() {
        return getCurrentPositionIndex();
    }

    @Override
    protected int getPageSize() {
        // Stays zero until parsing has produced a model, so page controls are empty before data
        // exists.
        return model == null ? 0 : childFocusModel.childArr.size();
    }

    @Override
    protected String getPageTitle() {
        return getString(childFocusModel.getName());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reasoning;
    }

    @Override
    protected void goToProious() {
        // Steps back one page without checking locks.
        currentExercise = childFocusModel.childArr.get(getCurrentPositionIndex() - 1) - 1;
        resetGame();
    }

    @Override
    protected void goToNext() {
        // Picks the first unlocked later page; if every later page is locked, currentExercise is
        // kept and the same exercise is rebuilt.
        for (int i = getCurrentPositionIndex() + 1; i < getPageSize(); i++) {
            if (!LockManager.getInstance().isFocusLocked(getFocusType(), i)) {
                currentExercise = childFocusModel.childArr.get(i) - 1;
                break;
            }
        }
        resetGame();
    }

    @Override
    protected String getTitleString() {
        // The title shows the one-based page position, not the exercise number.
        return getString(childFocusModel.getName()) + "-" + (getCurrentPositionIndex() + 1);
    }

    @Override
    protected String getInfoString() {
        return model.getExercises().get(currentExercise).getDescription();
    }

    @Override
    protected void prepareData() {
        // Parses first so the images set is filled before the copy. The preference flag makes the
        // copy run once per child type and only for level 2, whose boards load image files; level
        // 1 boards are drawn from shapes.
        parseJson(GetResourceUtil.getFromAssets(this, getJsonName()));
        if (currentLevel == REASONING2_LEVEL1 && !MyPreference.getInstance().isFocusChildSaved(childFocusModel.type)) {
            MoveAssetsToSDCardUtil.writeEyeTrackFileToSDCARD(AbacusMathGameApplication.context, "reasoning/images", images);
            MyPreference.getInstance().setFocusChildSaved(childFocusModel.type, true);
        }
    }

    @Override
    protected void onDataPrepared() {
        startGame();

    }

    private void resetGame() {
        // Clears all per-game state before rebuilding: the timer, every board view, both answer
        // maps and the hint toggle.
        isSubmitted = false;
        isDisplayGuideHand = true;
        tvTimeRecord.stop();
        rlContainer.removeAllViews();
        clickedAnswersList.clear();
        // The hint toggle position goes back to {-1, -1}.
        lastShowHintPosition = new int[]{-1, -1};
        clickedRow.clear();
        // Level 2 returns the palette to its first color and hides any open hint.
        if (currentLevel == REASONING2_LEVEL1) {
            rlContainer.removeView(llColorPalette);
            setDefaultColorSelected();
            rlHint.setVisibility(View.GONE);
        }
        startGame();
        // The palette is re-added after startGame so it comes later in rlContainer's child order
        // and draws above the table.
        if (currentLevel == REASONING2_LEVEL1) {
            displayColorPalette();
            showMoveToolTip();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reads the extras before super.onCreate so currentLevel and currentExercise are already
        // set while FocusBaseActivity.onCreate runs.
        parseArgements();
        super.onCreate(savedInstanceState);
        mContext = this;
        // findView must precede setupUI, which sizes and configures the views it looks up.
        findView();
        setupUI();
    }


    protected String getJsonName() {
        // The child type names the asset; a type "abc" loads reasoning/abc.json from the assets.
        return "reasoning/" + childFocusModel.type + ".json";
    }

    /**
     * With no intent or no extras, both fields keep their initial values.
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
        currentLevel = bundle.getInt("currentLevel");
        return bundle;
    }

    /**
     * Builds one ReasoningExerciseModel per JSON array entry. The shape of answerList and which
     * extra arrays are read depend on currentLevel, so the level must be known before parsing. A
     * JSONException is only logged, and setExercises is then never called, so every exercise
     * parsed up to that point is dropped.
     */
    private void parseJson(String json) {

        try {
            model = new ReasoningModel();

            JSONArray arrayExercises = new JSONArray(json);
            ArrayList<ReasoningExerciseModel> exerciseModels = new ArrayList<>();
            for (int i = 0; i < arrayExercises.length(); i++) {
                JSONObject exerciseObj = arrayExercises.getJSONObject(i);

                ReasoningExerciseModel exerciseModel = new ReasoningExerciseModel();
                exerciseModel.setExerciseCode(exerciseObj.getString("exercisecode"));
                exerciseModel.setDescription(exerciseObj.getString("description"));
                exerciseModel.setDescriptionCn(exerciseObj.optString("description_cn"));

                // gametype is optional and keeps the model's default when absent.
                if (exerciseObj.has("gametype"))
                    exerciseModel.setGameType(exerciseObj.getInt("gametype"));

                JSONArray arrayAnswerList = exerciseObj.getJSONArray("answerList");
                HashMap<String, String> targetObjectList = new HashMap<>();
                for (int j = 0; j < arrayAnswerList.length(); j++) {
                    // Level 2 answers are objects from column to color, and each key gets the row
                    // prefixed: row 1 holding {"3":"abc123"} gives "1_3" to "abc123", matching the
                    // cell tags.
                    if (currentLevel == REASONING2_LEVEL1) {
                        JSONObject answersObj = (JSONObject) arrayAnswerList.getJSONObject(j);
                        Iterator<String> keys = answersObj.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            String val = answersObj.getString(key);
                            targetObjectList.put(j + "_" + key, val);
                        }
                    } else {
                        // Level 1 answers are arrays of dot indices joined into one comma list per
                        // row. The first value is stored as is and later ones are appended after a
                        // comma, so row 0 with [1,4,7] yields "0" to "1,4,7".
                        JSONArray answersObj = (JSONArray) arrayAnswerList.getJSONArray(j);

                        for (int q = 0; q < answersObj.length(); q++) {
                            if (targetObjectList.get(String.valueOf(j)) != null && !targetObjectList.isEmpty()) {
                                String str_answer = targetObjectList.get(String.valueOf(j)) + "," + answersObj.get(q).toString();
                                targetObjectList.put(String.valueOf(j), str_answer);
                            } else {
                                targetObjectList.put(String.valueOf(j), answersObj.get(q).toString());
                            }
                        }
                    }
                }
                exerciseModel.setAnswerList(targetObjectList);


                JSONArray arrayQuestionList = exerciseObj.getJSONArray("questionlist");
                ArrayList<ArrayList> questionList = new ArrayList<ArrayList>();
                // Each question entry is kept in its string form. In level 1 these are bracketed
                // index lists that createllView strips and splits; in level 2 they are hex colors
                // or the marker color0.
                for (int b = 0; b < arrayQuestionList.length(); b++) {
                    JSONArray questions = arrayQuestionList.getJSONArray(b);
                    ArrayList<String> question = new ArrayList<String>();
                    for (int q = 0; q < questions.length(); q++) {
                        question.add(String.valueOf(questions.get(q)));
                    }
                    questionList.add(question);
                }

                exerciseModel.setQuestionList(questionList);
                exerciseModel.setBackgrouondImage(exerciseObj.getString("backgrouondImage"));
                // Background names join the image set so they are copied with the rest.
                images.add(exerciseObj.getString("backgrouondImage"));
                exerciseModel.setUrl(exerciseObj.getString("url"));

                // Image lists are read for every level except 1, and colors only for level 1; a
                // missing key throws and ends parsing.
                if (currentLevel != REASONING1_LEVEL1) {
                    JSONArray arrayImageName = exerciseObj.getJSONArray("imagenamelists");
                    ArrayList<ArrayList> imageNameList = new ArrayList<ArrayList>();
                    for (int j = 0; j < arrayImageName.length(); j++) {
                        JSONArray imageNames = arrayImageName.getJSONArray(j);
                        ArrayList<String> imageName = new ArrayList<String>();
                        for (int im = 0; im < imageNames.length(); im++) {
                            imageName.add(imageNames.get(im).toString());
                            images.add(imageNames.get(im).toString());
                        }
                        imageNameList.add(imageName);
                    }
                    exerciseModel.setImageNameList(imageNameList);
                }

                if (currentLevel == REASONING1_LEVEL1) {
                    JSONArray arrayColors = exerciseObj.getJSONArray(PARAM_COLOR);
                    ArrayList<String> colorsList = new ArrayList<String>();
                    for (int c = 0; c < arrayColors.length(); c++) {
                        colorsList.add(arrayColors.get(c).toString());
                    }
                    exerciseModel.setColors(colorsList);
                }


                exerciseModels.add(exerciseModel);
            }

            model.setExercises(exerciseModels);
        } catch (JSONException e) {
            Log.d(TAG, e.getMessage());
            e.printStackTrace();
        }
    }

    private void findView() {
        iv_bg = (RecyclerImageView) findViewById(R.id.iv_bg);
        rlContainer = (RelativeLayout) findViewById(R.id.rl_container);
        tvTimeRecord = (TimeTextView) findViewById(R.id.timetext);
        tvNumberWrongs = (TextView) findViewById(R.id.tv_number_wrongs);
        llColorPalette = new LinearLayout(this);
        rlHint = (RelativeLayout) findViewById(R.id.rl_hint);

    }

    private void setupUI() {
        Display display = getWindowManager().getDefaultDisplay();
        // Sizes derive from the display in pixels; on a 1920-wide screen, containerMG is 172 and
        // indexBoxSize 57 after integer division.
        mScreenWidth = display.getWidth();
        mScreenHeight = display.getHeight();

        containerMG = mScreenWidth * 9 / 100;

        indexBoxSize = mScreenWidth * 3 / 100;

        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        containerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        containerParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // Only level 2 gets the wide side margins and the tooltips, so toolTipMove and
        // toolTipShowWrong stay null in level 1.
        if (currentLevel == REASONING2_LEVEL1) {
            containerParams.setMargins(containerMG, containerMG / 2, containerMG, 0);
            setupToolTip();
        } else {
            containerParams.setMargins(40, 0, 20, 0);
        }
        rlContainer.setLayoutParams(containerParams);
        // The palette and hint view are prepared for both levels, but only level 2 ever attaches
        // the palette to the container.
        setupColorPalettte();
        setupHint();
    }

    private void setupToolTip() {
        // Widths are 35% of the screen, and heights follow each drawable's aspect ratio; the
        // bitmaps are decoded only to read their sizes.
        toolTipW = mScreenWidth * 35 / 100;

        Bitmap bBoardBg = BitmapFactory.decodeResource(getResources(), R.drawable.bg_colorbaord);
        Bitmap bText = BitmapFactory.decodeResource(getResources(), R.drawable.rs_tooltip_2);
        Bitmap bHand = BitmapFactory.decodeResource(getResources(), R.drawable.hand_gif);

        int bBoardW = bBoardBg.getWidth();
        int bBoardH = bBoardBg.getHeight();
        int newBoardW = mScreenWidth * 35 / 100;
        int newBoardH = bBoardH * newBoardW / bBoardW;

        int bTW = bText.getWidth();
        int bTH = bText.getHeight();

        int bHW = bHand.getWidth();
        int bHH = bHand.getHeight();

        // For example, toolTipW 672 and a 400x100 text image give textH 168; the hand is scaled to
        // 40% of the tooltip width before the same ratio is applied.
        int textH = toolTipW * bTH / bTW;//height of move_text
        int handH = toolTipW * 40 / 100 * bHH / bHW;//height of move hand

        toolTipH = textH + handH;
        // firstWrongToolTip raises the wrong-answer tooltip by this text height.
        toolTipIvTextH = textH;

        toolTipMG = textH * 5 / 100;

        toolTipMove = new MoveToolTip(this, newBoardW, newBoardH);
        toolTipMove.setLayout(R.layout.reasoning_dialog_move_tooltip);

        toolTipShowWrong = new ToolTip(this, toolTipW);
        toolTipShowWrong.setLayout(R.layout.reasoning_dialog_show_wrong_tooltip);

    }

    private void setupColorPalettte() {
        // The board is 35% of the screen width, with its height kept to the background image's
        // ratio. Padding is 18% of that width, with larger right and bottom padding: a width of
        // 672 gives 120 on top and left, 201 on the right and 183 at the bottom.
        int width = mScreenWidth * 35 / 100;

        Bitmap background = BitmapFactory.decodeResource(getResources(), R.drawable.bg_colorbaord);
        int bBoardW = background.getWidth();
        int bBoardH = background.getHeight();
        colorPalettePadding = width * 18 / 100;

        RelativeLayout.LayoutParams llColorPaletteParam = new RelativeLayout.LayoutParams(width, (bBoardH * width / bBoardW));
        llColorPalette.setBackgroundResource(R.drawable.bg_colorbaord);
        llColorPalette.setOrientation(LinearLayout.VERTICAL);
        llColorPalette.setLayoutParams(llColorPaletteParam);
        llColorPalette.setOnTouchListener(onColorPaletteTouchListener);
        llColorPalette.setPadding(colorPalettePadding, colorPalettePadding, colorPalettePadding * 168 / 100, colorPalettePadding * 153 / 100);

        addPencilColorsView();
    }


    private void setupHint() {
        // rlHint gets exactly one image child, which showHint later fetches as child 0 and fills.
        RelativeLayout.LayoutParams ivParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        BaseImageView ivImage = new BaseImageView(this);
        ivImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ivImage.setLayoutParams(ivParams);
        rlHint.addView(ivImage);
    }

    private void addPencilColorsView() {
        // Builds a 5x3 grid of palette cells, each holding the selection marker as child 0 and the
        // swatch as child 1. Swatch tags run 0 to 14 in row-major order, i = (row-1)*3 + (col-1),
        // and index arrPainColor, whose 15 entries must stay in step with the
        // rs_iv_pencil_color_row_col drawables.
        int i = 0;
        for (int row = 1; row <= 5; row++) {

            LinearLayout.LayoutParams rowParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            LinearLayout rowLayout = new LinearLayout(this);
            rowLayout.setLayoutParams(rowParam);
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);

            for (int col = 1; col <= 3; col++) {

                LinearLayout.LayoutParams colParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                SquareView colLayout = new SquareView(this);
                colLayout.setLayoutParams(colParams);

                RelativeLayout.LayoutParams ivSelectedParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                SquareImageView ivSelected = new SquareImageView(this);
                // The first cell starts selected, matching the initial clickedColor, which equals
                // the first arrPainColor entry.
                if (row == 1 && col == 1) {
                    colLayout.setTag(SELECTED_TAG);
                } else {
                    ivSelected.setVisibility(View.INVISIBLE);
                }
                ivSelected.setImageResource(R.drawable.ic_bg_selected_color);
                ivSelected.setLayoutParams(ivSelectedParam);
                colLayout.addView(ivSelected);

                RelativeLayout.LayoutParams ivColorParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                int mg = colorPalettePadding / 10;
                ivColorParam.setMargins(mg, mg, mg, mg);

                SquareImageView ivColor = new SquareImageView(this);
                ivColor.setTag(i);
                ivColor.setOnClickListener(clickPainColorListener);
                ivColor.setImageResource(getRDrawable("rs_iv_pencil_color_" + row + "_" + col));
                ivColor.setLayoutParams(ivColorParam);
                colLayout.addView(ivColor);


                rowLayout.addView(colLayout);

                i++;
            }
            llColorPalette.addView(rowLayout);
        }
    }

    private void clearSelectedColor() {
        // At most one cell carries SELECTED_TAG; retagging it means the lookup no longer finds it,
        // and its child 0 is the marker hidden here.
        RelativeLayout oldSelected = (RelativeLayout) llColorPalette.findViewWithTag(SELECTED_TAG);
        if (oldSelected != null) {
            oldSelected.setTag(DESELECTED_TAG);
            oldSelected.getChildAt(0).setVisibility(View.INVISIBLE);
        }
    }

    private void setDefaultColorSelected() {
        clearSelectedColor();
        // Kept equal to arrPainColor[0] so the paint color matches the marked first cell.
        clickedColor = "c37bd5";
        LinearLayout rowLayout = (LinearLayout) llColorPalette.getChildAt(0);
        SquareView colLayout = (SquareView) rowLayout.getChildAt(0);
        SquareImageView ivBackgruond = (SquareImageView) colLayout.getChildAt(0);
        ivBackgruond.setVisibility(View.VISIBLE);
        colLayout.setTag("selected");
    }

    private void updateCollorPaletteLocation(int leftMargin, int topMargin) {
        // A negative argument leaves that margin unchanged; the drag handler relies on this when
        // the new top would be above the container.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llColorPalette.getLayoutParams();
        if (leftMargin >= 0) {
            layoutParams.leftMargin = leftMargin;
        }
        if (topMargin >= 0) {
            layoutParams.topMargin = topMargin;
        }
        llColorPalette.setLayoutParams(layoutParams);
    }



    private void startGame() {
        // Every exercise start empties the undo stack and disables submit and undo until the
        // player acts. initData must run before createView, which reads the fields it fills.
        rollBackEvents.clear();
        setSubmitEnabled(false);
        setRollBackEnabled(false);
        resetSubmit();
        initData();
        updateController();
        createView();
    }

    protected void displayColorPalette() {

        // Moves the palette back to the container's top-left corner. A view can have only one
        // parent, and addView throws on a view that already has one, so it is detached first.
        updateCollorPaletteLocation(0, 0);
        while (llColorPalette.getParent() != null) {
            rlContainer.removeView(llColorPalette);
        }
        rlContainer.addView(llColorPalette);

    }



    private void initData() {
        // Clears the wrong count left by an earlier submission, then points the fields at the
        // current exercise's lists; only the lists the level uses are refreshed.
        tvNumberWrongs.setText("");
        exerciseModel = model.getExercises().get(currentExercise);
        if (currentLevel != REASONING1_LEVEL1) {
            imageNameList = exerciseModel.getImageNameList();
        }
        if (currentLevel == REASONING1_LEVEL1) {
            colors = exerciseModel.getColors();
        }
        answerList = exerciseModel.getAnswerList();
        questionLists = exerciseModel.getQuestionList();
    }

    /**
     * Level 2 builds an image table; level 1 builds a box grid with top padding. The timer starts
     * here only when isDisplayedInfo is true; otherwise onInfoPopUpDismissed starts it.
     */
    private void createView() {
        if (currentLevel == REASONING2_LEVEL1) {
            TableLayout tableItems = createTblView();
            rlContainer.addView(tableItems);
        } else {
            LinearLayout llLayout = createllView();
            rlContainer.setPadding(0, 50, 0, 0);
            rlContainer.addView(llLayout);
        }
        if (isDisplayedInfo) {
            tvTimeRecord.start();
        }

    }

    @SuppressLint({"NewApi"})
    private LinearLayout createllView() {
        LinearLayout.LayoutParams llMainParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout llMainView = new LinearLayout(this);
        llMainView.setOrientation(LinearLayout.VERTICAL);
        llMainView.setLayoutParams(llMainParams);
        // On a 1920-wide screen, boxes are 300 pixels and each dot is 90 (300 / 3 - 10).
        int boxSizeWidth = mScreenWidth / 6 - 20;
        int num = 0;
        for (ArrayList<String> qlists : questionLists) {

            LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            LinearLayout llView = new LinearLayout(this);
            llView.setOrientation(LinearLayout.HORIZONTAL);
            llView.setLayoutParams(llParams);


            for (int q = 0; q < qlists.size(); q++) {

                LinearLayout.LayoutParams llBoxParams = new LinearLayout.LayoutParams(boxSizeWidth, boxSizeWidth, 1);
                llBoxParams.setMargins(5, 0, 0, 5);

                LinearLayout llBoxView = new LinearLayout(this);
                llBoxView.setOrientation(LinearLayout.VERTICAL);
                llBoxView.setPadding(10, 10, 10, 10);
                llBoxView.setBackgroundColor(Color.parseColor("#" + colors.get(0)));
                llBoxView.setLayoutParams(llBoxParams);

                GradientDrawable llbox = new GradientDrawable();
                llbox.setColor(Color.parseColor("#" + colors.get(0)));// fill color
                llbox.setCornerRadius(10);
                llbox.setStroke(2, Color.parseColor("#" + colors.get(1)));// border color

                llBoxView.setBackground(llbox);

                int itemSize = boxSizeWidth / 3 - 10;

                int indx = 0;
                for (int b = 0; b < 3; b++) {
                    LinearLayout.LayoutParams llRowItemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);

                    LinearLayout llRowItemView = new LinearLayout(this);
                    llRowItemView.setOrientation(LinearLayout.HORIZONTAL);
                    llRowItemView.setLayoutParams(llRowItemParams);

                    for (int d = 0; d < 3; d++) {
                        LinearLayout.LayoutParams llColItemParams = new LinearLayout.LayoutParams(itemSize, itemSize, 1);
                        llColItemParams.setMargins(2, 2, 2, 2);
                        LinearLayout llColItemView = new LinearLayout(this);
                        llColItemView.setLayoutParams(llColItemParams);

                        GradientDrawable llitembox = new GradientDrawable();
                        llitembox.setStroke(2, Color.parseColor("#" + colors.get(1)));
                        llitembox.setCornerRadius(50);

                        // Drops the first and last characters, the brackets, and splits on commas,
                        // so "[0,4,8]" fills the diagonal dots 0, 4 and 8.
                        String newString = qlists.get(q).substring(1, qlists.get(q).length() - 1);
                        ArrayList<String> newQLists = new ArrayList<String>(Arrays.asList(newString.split(",")));
                        String fill_color = "#" + colors.get(0);
                        for (int l = 0; l < newQLists.size(); l++) {
                            if (newQLists.get(l).equals(String.valueOf(indx))) {
                                fill_color = "#" + colors.get(2);
                            }
                        }
                        llitembox.setColor(Color.parseColor(fill_color));

                        llColItemView.setBackground(llitembox);
                        // Only the sixth box, index 5, is the answer box: its dots get an
                        // itemCircle_row_dot tag and a click listener, and both showCorrec and
                        // onRollBack depend on that tag format.
                        if (q == 5) {
                            final LinearLayout colitemview = llColItemView;
                            final int nrow = num;
                            final int qcol = indx;
                            llColItemView.setTag("itemCircle_" + nrow + "_" + qcol);
                            llColItemView.setId(qcol);
                            llColItemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    k2ClickPoint(v, colitemview, qcol, nrow);

                                }
                            });


                        }

                        llRowItemView.addView(llColItemView);
                        indx++;
                    }
                    llBoxView.addView(llRowItemView);
                }
                // The row label is added before the first box so it sits at the start of the line.
                if (q == 0) {

                    LinearLayout.LayoutParams llTextBoxParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, boxSizeWidth, 1);

                    LinearLayout llTextBoxView = new LinearLayout(this);
                    llTextBoxView.setOrientation(LinearLayout.VERTICAL);
                    llTextBoxView.setLayoutParams(llTextBoxParams);
                    llTextBoxView.setGravity(Gravity.CENTER);

                    int txtIndexW = boxSizeWidth / 4;

                    LinearLayout.LayoutParams tvParam = new LinearLayout.LayoutParams(txtIndexW, txtIndexW);
                    TextView itemText = new TextView(this);
                    itemText.setGravity(Gravity.CENTER);
                    itemText.setTextSize(txtIndexW * 50 / 100);
                    itemText.setText((num + 1) + "");
                    itemText.setLayoutParams(tvParam);

                    GradientDrawable llitemtext = new GradientDrawable();
                    llitemtext.setColor(Color.parseColor("#" + colors.get(2)));
                    llitemtext.setCornerRadius(50);

                    itemText.setBackground(llitemtext);

                    llTextBoxView.addView(itemText);
                    llView.addView(llTextBoxView);

                }
                llView.addView(llBoxView);
            }

            llMainView.addView(llView);
            num++;
        }

        return llMainView;
    }

    @SuppressLint({"NewApi"})
    private void k2ClickPoint(View v, LinearLayout llColItemView, int col, int row) {

        boolean isAdd = addOrRemoveClicked(col, row);
        llColItemView.setBackground(getBackground(isAdd));

        if (isAdd) {
            rollBackEvents.add(llColItemView);
        } else {
            rollBackEvents.remove(llColItemView);
        }
        refreshRollback();
    }

    /**
     * Same drawable shape as a fresh dot: a colors[2] fill when selected, colors[0] otherwise.
     */
    private GradientDrawable getBackground(boolean isAdd) {
        String bgColor = "#" + colors.get(0);
        if (isAdd) {
            bgColor = "#" + colors.get(2);
        }
        GradientDrawable llitembox = new GradientDrawable();
        llitembox.setStroke(2, Color.parseColor("#" + colors.get(1)));
        llitembox.setCornerRadius(50);
        llitembox.setColor(Color.parseColor(bgColor));

        return llitembox;
    }
    /**
     * Toggles dot col in the row's comma list and returns true when it was added. For example, row
     * "0" holding "2,5" with col 5 becomes "2", while col 7 makes it "2,5,7"; removing the last
     * dot deletes the row entry. Submit is enabled only while every row has at least one dot.
     */
    private boolean addOrRemoveClicked(int col, int row) {
        String str_row = String.valueOf(row);
        String str_col = String.valueOf(col);
        boolean isAdd = false;
        if (clickedRow.isEmpty()) {

            clickedRow.put(str_row, str_col);
            isAdd = true;
        } else if (clickedRow.get(str_row) != null) {

            ArrayList<String> rowClickLists = new ArrayList<String>(Arrays.asList(clickedRow.get(str_row).split(",")));
            boolean isPlus = true;
            String clickString = "";
            // After a removal, rc-- keeps the index on the element that shifted into the freed
            // slot, so none is skipped.
            for (int rc = 0; rc < rowClickLists.size(); rc++) {
                if (rowClickLists.get(rc).equals(str_col)) {
                    rowClickLists.remove(rc);
                    isPlus = false;
                    rc--;

                } else {
                    if (clickString.equals("")) {
                        clickString = rowClickLists.get(rc);

                    } else {
                        clickString += "," + rowClickLists.get(rc);

                    }
                }
            }

            if (isPlus) {
                clickString += "," + str_col;
                isAdd = true;
            }

            if (rowClickLists.isEmpty()) {
                clickedRow.remove(str_row);
            } else {
                clickedRow.put(str_row, clickString);
            }
        } else {
            clickedRow.put(str_row, str_col);
            isAdd = true;
        }

        setSubmitEnabled(clickedRow.size() == questionLists.size());

        return isAdd;
    }


    /**
     * Builds one TableRow per question row: a number label, then one cell per entry. Entries other
     * than color0 show the row's image tinted with that hex color. color0 entries show the blank
     * image, take paint before submission and toggle a hint after it, and carry hidden circle and
     * cross overlays for grading.
     */
    private TableLayout createTblView() {

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        TableLayout tableItems = new TableLayout(this);
        tableItems.setStretchAllColumns(false);
        tableItems.setLayoutParams(params);

        int indx = 0;
        for (ArrayList<String> qlists : questionLists) {

            int mgT = containerMG * 20 / 100;
            rowMargin = mgT;
            if (indx == 0) {
                mgT = 0;
            }

            TableLayout.LayoutParams boardLayoutParam = new TableLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            boardLayoutParam.setMargins(0, mgT, 0, 0);


            TableRow rowItems = new TableRow(this);
            rowItems.setLayoutParams(boardLayoutParam);


            int mgL = containerMG * 20 / 100;

            // Ten cell widths fill what remains after both side margins, the label and one gap:
            // 1920 pixels give (1920 - 344 - 57 - 34) / 10 = 148.
            int boxSizeWidth = (mScreenWidth - (containerMG * 2) - indexBoxSize - mgL) / 10;
            columnMargin = mgL;
            boxItemWidth = boxSizeWidth;

            for (int i = 0; i < qlists.size(); i++) {

                TableRow.LayoutParams itemParams = new TableRow.LayoutParams(boxSizeWidth, boxSizeWidth);
                if (i < 1) {
                    mgL = 0;
                }
                itemParams.setMargins(mgL, 0, 0, 0);


                RelativeLayout item = new RelativeLayout(this);

                item.setLayoutParams(itemParams);
                // Tags encode row and column so grading and the wrong tooltip can find views by
                // key. rlItemView_, itemImage_, circleImg_ and crossImg_ all share the "row_col"
                // suffix used as the key in answerList.
                item.setTag("rlItemView_" + indx + "_" + i);

                RelativeLayout.LayoutParams ivParam = new RelativeLayout.LayoutParams(boxSizeWidth, boxSizeWidth);

                final BaseImageView itemImage = new BaseImageView(this);
                itemImage.setLayoutParams(ivParam);


                itemImage.setTag("itemImage_" + indx + "_" + i);
                itemImage.setAdjustViewBounds(true);
                if (!qlists.get(i).equals("color0")) {
                    itemImage.setImageDrawable(getDrawable(String.valueOf(imageNameList.get(indx).get(0))));
                    // MULTIPLY tinting keeps the drawing's dark lines and turns its white areas
                    // into the given color.
                    itemImage.setColorFilter(Color.parseColor("#" + qlists.get(i)), PorterDuff.Mode.MULTIPLY);
                } else {

                    final int col = i;
                    final int row = indx;
                    itemImage.setImageDrawable(getDrawable(String.valueOf(imageNameList.get(indx).get(1))));
                    itemImage.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Before submission, a tap paints the cell; afterwards, it shows or
                            // hides the correct-color hint above it.
                            if (!isSubmitted) {
                                clickOnBlankImage(v, itemImage, col, row);
                            } else {
                                int[] xy = {0, 0};
                                itemImage.getLocationOnScreen(xy);
                                showHint(row, col, xy[0], xy[1]);
                            }
                        }
                    });
                }
                item.addView(itemImage);

                // Adding the circle and then the cross makes them children 1 and 2, which
                // firstWrongToolTip depends on.
                if (qlists.get(i).equals("color0")) {
                    ImageView addCircleGreen = addCircleImage(boxSizeWidth, "circleImg_" + indx + "_" + i);
                    ImageView addCrossRed = addCrossImage(boxSizeWidth, boxSizeWidth, "crossImg_" + indx + "_" + i);

                    item.addView(addCircleGreen);
                    item.addView(addCrossRed);
                }

                if (i == 0) {
                    RelativeLayout rlItem = addNumberOrder(indx + 1, boxSizeWidth);
                    rowItems.addView(rlItem);
                }
                rowItems.addView(item);

            }
            indx++;
            tableItems.addView(rowItems);
        }
        return tableItems;
    }

    /**
     * Row and column of the cell whose hint is open, or {-1, -1} when none is; tapping the same
     * cell again hides the hint.
     */
    int[] lastShowHintPosition = new int[]{-1, -1};

    /**
     * Shows the row's blank image tinted with that cell's answer color in an enlarged bubble. The
     * bubble is 160% of a cell, centered over the cell and raised above it: with boxItemWidth 148
     * it is 236 wide, placed at x - 44 and y - 212, where x and y are screen coordinates used
     * directly as margins.
     */
    private void showHint(int row, int col, int x, int y) {
        if (lastShowHintPosition[0] == row && lastShowHintPosition[1] == col) {
            lastShowHintPosition = new int[]{-1, -1};
            rlHint.setVisibility(View.GONE);
        } else {
            RelativeLayout.LayoutParams ivParams = new RelativeLayout.LayoutParams(boxItemWidth, boxItemWidth);
            ivParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            ivParams.addRule(RelativeLayout.CENTER_VERTICAL);

            BaseImageView ivImage = (BaseImageView) rlHint.getChildAt(0);
            ivImage.setImageDrawable(getDrawable(String.valueOf(imageNameList.get(row).get(1))));
            ivImage.setLayoutParams(ivParams);
            String key = row + "_" + col;
            String color = answerList.get(key);
            ivImage.setColorFilter(Color.parseColor("#" + color), PorterDuff.Mode.MULTIPLY);

            int hintWidth = boxItemWidth * 160 / 100;
            int hintX = x - hintWidth / 2 + boxItemWidth / 2;
            int hintY = y - hintWidth + boxItemWidth / 6;

            RelativeLayout.LayoutParams hintParam = new RelativeLayout.LayoutParams(hintWidth, hintWidth);
            hintParam.setMargins(hintX, hintY, 0, 0);
            rlHint.setLayoutParams(hintParam);

            rlHint.setVisibility(View.VISIBLE);
            lastShowHintPosition[0] = row;
            lastShowHintPosition[1] = col;
        }
    }

    /**
     * Records or overwrites the cell's color and tints the image. Submit turns on only when the
     * number of painted cells equals the number of answer cells.
     */
    private void clickOnBlankImage(View v, ImageView itemImage, int col, int row) {

        String key = row + "_" + col;
        String bgColor = clickedColor;
        if (!clickedAnswersList.isEmpty() && clickedAnswersList.get(key) != null) {
            clickedAnswersList.remove(key);
        }
        clickedAnswersList.put(key, bgColor);
        itemImage.setColorFilter(Color.parseColor("#" + bgColor), PorterDuff.Mode.MULTIPLY);

        if (clickedAnswersList.size() == answerList.size()) {
            setSubmitEnabled(true);
        } else {
            setSubmitEnabled(false);
        }
    }

    /**
     * Hidden full-cell overlay, centered in the cell, that onConfirmSubmit shows on a correctly
     * painted cell.
     */
    private ImageView addCircleImage(int boxSizeWidth, String tag) {
        BaseImageView circleImgView = new BaseImageView(this);
        circleImgView.setImageResource(R.drawable.sgcircle);
        RelativeLayout.LayoutParams imgCircleParams = new RelativeLayout.LayoutParams(boxSizeWidth, boxSizeWidth);
        imgCircleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        imgCircleParams.addRule(RelativeLayout.CENTER_VERTICAL);
        circleImgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        circleImgView.setLayoutParams(imgCircleParams);
        circleImgView.setTag(tag);
        circleImgView.setVisibility(View.GONE);

        return circleImgView;
    }

    /**
     * Hidden cross a third of the cell wide, pinned to the right edge and 10 pixels above the
     * bottom: a 148 cell gives a 49-pixel cross at margins 99 and 89.
     */
    private ImageView addCrossImage(int boxSizeWidth, int boxSizeHeight, String tag) {

        int imgSize = boxSizeWidth / 3;
        RelativeLayout.LayoutParams imgCrossParams = new RelativeLayout.LayoutParams(imgSize, imgSize);
        imgCrossParams.setMargins((boxSizeWidth - imgSize), (boxSizeHeight - (imgSize + 10)), 0, 0);
        BaseImageView crossImgView = new BaseImageView(this);
        crossImgView.setImageResource(R.drawable.sg_crosswrong);
        crossImgView.setLayoutParams(imgCrossParams);
        crossImgView.setTag(tag);
        crossImgView.setVisibility(View.GONE);

        return crossImgView;
    }

    /**
     * Row number label on a round background, indexBoxSize square and vertically centered in the
     * row.
     */
    private RelativeLayout addNumberOrder(int num, int boxSizeWidth) {
        TableRow.LayoutParams itemTextParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT);

        RelativeLayout textItem = new RelativeLayout(this);

        textItem.setLayoutParams(itemTextParams);
        RelativeLayout.LayoutParams tvParam = new RelativeLayout.LayoutParams(indexBoxSize, indexBoxSize);
        tvParam.addRule(RelativeLayout.CENTER_VERTICAL);

        TextView itemText = new TextView(this);
        itemText.setGravity(Gravity.CENTER);
        itemText.setTextSize(indexBoxSize * 40 / 100);
        itemText.setText(String.valueOf(num));
        itemText.setBackgroundResource(R.drawable.bg_circle_number);
        itemText.setLayoutParams(tvParam);
        textItem.addView(itemText);

        return textItem;
    }

    /**
     * Reads the named image from the app's private files with openFileInput, so it must already be
     * stored there; the method returns null when the file is missing.
     */
    private Drawable getDrawable(String name) {
        FileInputStream localFileInputStream = null;
        try {
            localFileInputStream = openFileInput(name);
            Bitmap bitmap = BitmapFactory.decodeStream(localFileInputStream);
            bitmapList.add(bitmap);
            return new BitmapDrawable(bitmap);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            StreamUtil.closeQuietly(localFileInputStream);
        }
        return null;
    }


    @Override
    protected void onInfoPopUpDismissed() {
        // The timer resumes only while the game is unsubmitted. isPopWindowInfo, set when the info
        // popup opened, makes the palette and guide hand appear after it closes in level 2.
        super.onInfoPopUpDismissed();
        if (!isSubmitted) {
            tvTimeRecord.start();
            if (currentLevel == REASONING2_LEVEL1 && isPopWindowInfo) {
                displayColorPalette();
                showMoveToolTip();
                isPopWindowInfo = false;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the timer when returning to a created game that is not yet submitted.
        if (isCreatd && (!isSubmitted)) {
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
        // Pauses the timer while the info popup covers the board.
        isPopWindowInfo = true;
        tvTimeRecord.pause();
    }


    private void showMoveToolTip() {
        // The 500 ms delay gives the palette time to be laid out, so getLocationOnScreen returns
        // its real place. The hand then appears beside it, and the flag keeps it from showing
        // again until the next reset.
        if (isDisplayGuideHand) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    int[] loc = {0, 0};
                    llColorPalette.getLocationOnScreen(loc);
                    toolTipMove.show(containerMG, loc[1] + colorPalettePadding / 2);
                    isDisplayGuideHand = false;
                }
            }, 500);
        }
    }

    @Override()
    public void onTouchListener() {
        toolTipMove.dismiss();
    }

    private int[] getDrawableWH(int resource) {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resource);
        return new int[]{bitmap.getWidth(), bitmap.getHeight()};
    }

    @Override
    public void onRedo() {
        onReset();
    }

    @Override
    public void onNext() {
        // Same advance-or-finish choice as pressing the submit button after grading.
        if (hasNext()) {
            goToNext();
        } else {
            finish();
        }
    }


    private int getRDrawable(String name) {
        // Looks up a drawable by name at run time; getIdentifier returns 0 when none exists.
        return getResources().getIdentifier(name, "drawable", getPackageName());
    }


    @Override
    protected String getFocusType() {
        // Gives an empty type when no child model is set, so lock checks still receive a non-null
        // value.
        return childFocusModel == null ? "" : childFocusModel.type;
    }

    @Override
    public void onConfirmSubmit() {
        // Level 2 grades each painted cell, while level 1 grades each row listed in answerList.
        Set<Map.Entry<String, String>> set;
        if (currentLevel == REASONING2_LEVEL1) {
            set = clickedAnswersList.entrySet();
        } else {
            set = answerList.entrySet();
        }
        Iterator<Map.Entry<String, String>> it = set.iterator();
        int wrongCount = 0;
        while (it.hasNext()) {
            Map.Entry entry = it.next();
            if (currentLevel == REASONING2_LEVEL1) {
                ImageView itemImage = (ImageView) rlContainer.findViewWithTag("itemImage_" + entry.getKey());
                ImageView circleImage = (ImageView) rlContainer.findViewWithTag("circleImg_" + entry.getKey());
                ImageView crossImage = (ImageView) rlContainer.findViewWithTag("crossImg_" + entry.getKey());
                // A painted cell is right only when answerList holds the same color string for its
                // key. Correct cells show the circle and are disabled, so later taps no longer
                // open a hint; wrong cells show the cross and stay tappable.
                if (answerList.get(entry.getKey()) != null && answerList.get(entry.getKey()).equals(entry.getValue())) {
                    circleImage.setVisibility(View.VISIBLE);
                    itemImage.setEnabled(false);
                } else {
                    crossImage.setVisibility(View.VISIBLE);
                    wrongCount++;

                }
            } else if (currentLevel == REASONING1_LEVEL1) {

                String index = String.valueOf(entry.getKey());
                String elm = String.valueOf(entry.getValue());
                boolean isCorrect = false;
                int rowCorrectCount = 0;
                // Relies on every row having an entry in clickedRow, which the submit enablement
                // in addOrRemoveClicked ensures.
                ArrayList<String> clickLists = new ArrayList<String>(Arrays.asList(clickedRow.get(index).split(",")));
                ArrayList<String> targetlists = new ArrayList<String>(Arrays.asList(elm.split(",")));

                for (int t = 0; t < targetlists.size(); t++) {
                    isCorrect = false;
                    for (int i = 0; i < clickLists.size(); i++) {
                        if (clickLists.get(i).equals(targetlists.get(t))) {
                            isCorrect = true;
                            rowCorrectCount++;
                            break;
                        }

                    }
                    showCorrec(index, targetlists.get(t), isCorrect);
                }
                // A row counts as one mistake unless every target was picked and nothing extra:
                // target "1,4,7" with picks "1,4,7,8" matches three targets but differs in size,
                // so it is wrong.
                if (rowCorrectCount != targetlists.size() || targetlists.size() != clickLists.size()) {
                    wrongCount++;
                }
            }
        }

        // Runs after all overlays are set, since it finds wrong cells by their visible cross.
        if (currentLevel == REASONING2_LEVEL1) {
            firstWrongToolTip();
        }
        if (wrongCount <= 0) {
            displayPerfectDialog();
        }

        tvNumberWrongs.setText(wrongCount + "");
        // Marks the game submitted, stops the timer, turns the submit button into next, and
        // records this exercise as completed for the child type.
        isSubmitted = true;
        tvTimeRecord.stop();
        updateSubmitToNext();
        FocusChildCompleteMemoryManager.getInstance().insert(this, childFocusModel.type, currentExercise);
    }

    @Override
    public void onCancelSubmit() {

    }

    /**
     * Paint colors by swatch tag index; its 15 entries cover the 5x3 palette.
     */
    private String[] arrPainColor = {"c37bd5"
            ,"d61f18"
            ,"a3cf7f"
            ,"584287"
            ,"fe6c6a"
            ,"27b18a"
            ,"68c3c9"
            ,"f6a0bc"
            ,"64a4e9"
            ,"088c7b"
            ,"f79d64"
            ,"204499"
            ,"5c3719"
            ,"f1e45d"
            ,"7b93a7"};

    /**
     * Hex color without the leading #, applied by the next tap on a blank cell.
     */
    private String clickedColor = "c37bd5";
    private View.OnClickListener clickPainColorListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // v is the swatch: its parent cell receives the selection tag and shows its marker,
            // and the swatch's integer tag picks the color.
            ViewGroup view = (ViewGroup) v.getParent();
            clearSelectedColor();
            view.setTag(SELECTED_TAG);
            View ivSelect = ((RelativeLayout) view).getChildAt(0);
            ivSelect.setVisibility(View.VISIBLE);
            clickedColor = arrPainColor[(int) v.getTag()];
        }
    };

    /**
     * Drags the palette by changing its margins; returning true consumes the whole gesture, so the
     * MOVE events keep arriving.
     */
    View.OnTouchListener onColorPaletteTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            int containerH = rlContainer.getMeasuredHeight();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Deltas come from raw screen coordinates, so they stay correct while the
                    // palette itself moves; a 30-pixel drag to the right sets left to v.getLeft()
                    // + 30.
                    int dx = (int) event.getRawX() - lastX;
                    int dy = (int) (event.getRawY() - lastY);
                    int left = v.getLeft() + dx;
                    int top = v.getTop() + dy;
                    // keep the palette inside the container
                    if (left <= 0) {
                        left = 0;
                    }
                    // The right limit is the screen width minus both container margins.
                    if ((left + llColorPalette.getWidth()) >= (ScreenUtils.screenW - (containerMG * 2))) {
                        left = ScreenUtils.screenW - llColorPalette.getWidth() - containerMG * 2;
                    }
                    // The bottom limit is the container height; the top is not clamped here, and a
                    // negative top is ignored by updateCollorPaletteLocation.
                    if ((top + llColorPalette.getHeight()) >= rlContainer.getMeasuredHeight()) {
                        top = rlContainer.getMeasuredHeight() - llColorPalette.getHeight();
                    }
                    updateCollorPaletteLocation(left, top);

                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    break;
            }
            return true;
        }
    };


    /**
     * Finds the page whose one-based exercise number equals currentExercise + 1: childArr [3,5,8]
     * with currentExercise 4 gives 1. Falls back to 0 when nothing matches.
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

    @Override
    protected boolean hasRollBack() {
        return true;
    }

    /**
     * Undo stack of level 1 dots, in the order they were selected.
     */
    private List<LinearLayout> rollBackEvents = new ArrayList<>();

    @Override
    protected void onRollBack() {
        super.onRollBack();

        // Pops the most recently selected dot and clears its fill; its tag itemCircle_row_col
        // splits into the row at index 1 and the column at index 2.
        if (rollBackEvents.size() > 0) {
            int index = rollBackEvents.size() - 1;

            LinearLayout rollBackEvent = rollBackEvents.get(index);
            rollBackEvent.setBackground(getBackground(false));
            // The undone cell leaves clickedRow too, so it is no longer graded as selected.
            String[] rowCol = ((String) rollBackEvent.getTag()).split("_");
            addOrRemoveClicked(Integer.parseInt(rowCol[2]), Integer.parseInt(rowCol[1]));
            rollBackEvents.remove(index);
            refreshRollback();

            // Keeps submit in step with clickedRow: it stays enabled only while every row still
            // has a selected dot.
            setSubmitEnabled(clickedRow.size() == questionLists.size());
        }
    }

    /**
     * Undo stays enabled while any dot remains on the stack.
     */
    private void refreshRollback() {
        setRollBackEnabled(rollBackEvents.size() > 0);
    }
}
