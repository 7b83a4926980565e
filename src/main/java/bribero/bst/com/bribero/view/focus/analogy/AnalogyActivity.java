/*
 * Runs an analogy matching exercise. Exercises are parsed from a JSON asset into a model, and the
 * one selected by currentExercise is drawn as a table of question rows above a grid of numbered
 * answer images. The player drags answer images into the empty slot of each row, and a drop
 * listener on those slots moves or swaps images, enabling submit once every slot is filled.
 * Confirming the submit compares each slot's image name with the hidden correct one, marks every
 * row right or wrong, counts the mistakes and records completion. Navigation maps positions in
 * childFocusModel.childArr, which holds 1-based exercise numbers, to the 0-based currentExercise
 * and then rebuilds the views through resetGame.
 */
package bribero.bst.com.bribero.view.focus.analogy;

import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TableLayout;
import android.widget.TableRow;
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
import bribero.bst.com.bribero.view.BaseImageView;
import bribero.bst.com.bribero.view.RecyclerImageView;
import bribero.bst.com.bribero.view.TimeTextView;
import bribero.bst.com.bribero.view.focus.FocusBaseActivity;
import bribero.bst.com.bribero.view.focus.analogy.model.AnalogyExerciseModel;
import bribero.bst.com.bribero.view.focus.analogy.model.AnalogyModel;
import bribero.bst.com.bribero.view.focus.analogy.view.CircularTextView;
import bribero.bst.com.bribero.view.focus.lookingtarget.View.SquareImageView;
import bribero.bst.com.bribero.view.focus.lookingtarget.View.SquareView;
import bribero.bst.com.bribero.view.model.ChildFocusModel;
import bribero.bst.com.bribero.util.StreamUtil;

/**
 * The title, paging and file-name methods read the static childFocusModel, so it has to be
 * assigned before this activity is created. The class also implements the confirm-submit callbacks
 * further down.
 */
public class AnalogyActivity extends FocusBaseActivity implements
		FocusConfirmSubmitPopWindow.FocusConfirmSubmitPopUpCallBackListener {

	// region Constant

	private static final String TAG = "AnalogyActivity";

	// endregion

	// region Data Member

	public static ChildFocusModel childFocusModel = null;

	// current exercise index
	private int currentExercise = 1;

	// model contains all exercises
	private AnalogyModel model;

	// current exercise
	private AnalogyExerciseModel exerciseModel;

	// current box list content
	private ArrayList<ArrayList<String>> boxList;

	// current question list content
	private ArrayList<ArrayList<String>> questionList;

	// number image in a row
	private int numberBoxColumn = 5;

	// vertical line image name
	private String vLineImageName;

	// current dragged parent item
	private SquareView rlDragItemParent;

	// current submitted status
	private boolean isSubmitted = false;

	// current allow submit status
	private boolean isAllowSubmit = false;

	/**
	 * Collects every image name found by parseJson, including each exercise's background and
	 * vertical-line image, for the one-time copy in prepareData. Being a set, it keeps a name
	 * shared by several exercises only once.
	 */
	private Set<String> images = new HashSet<>();

	// endregion

	// the cancelled drag is handled only once per drag
	boolean isDragingEnd = false;

	// region Life Cycle

	@Override
	protected TimeTextView getTimeTextView() {
		return tvTimeRecord;
	}

	@Override
	protected void onResume() {

		super.onResume();

		// When isCreatd is set and the round is not yet submitted, coming back to the screen
		// resumes the timer. A submitted round keeps its stopped time.
		if (isCreatd) {

			if (!isSubmitted) {

				tvTimeRecord.start();
			}
		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

		// Releases the background view's caches and recycles every bitmap that getDrawable
		// decoded. bitmapList is nulled afterwards, so getDrawable must not run after destruction.
		iv_bg.recyclerCaches();

		for (Bitmap btm : bitmapList) {

			if (btm != null && !btm.isRecycled()) {
				btm.recycle();
			}
		}

		bitmapList.clear();

		bitmapList = null;

		this.watch();
	}

	private RecyclerImageView iv_bg;

	private RelativeLayout rlContainer;

	private TableLayout tblQuestion;

	private LinearLayout llBox;

	private TimeTextView tvTimeRecord;

	private TextView tvNumberWrongs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Reads the "position" extra into currentExercise before super.onCreate, so the index is
		// already set for anything the base creation does. Without an intent or extras, the
		// default of 1 stays.
		parseArgements();

		super.onCreate(savedInstanceState);

		findView();

		addListener();

		// setupUI sizes views that findView looked up, so this order must be kept.
		setupUI();
	}

	private void findView() {
		iv_bg = (RecyclerImageView) findViewById(R.id.iv_bg);
		rlContainer = (RelativeLayout) findViewById(R.id.rl_container);
		tblQuestion = (TableLayout) findViewById(R.id.tbl_question);
		llBox = (LinearLayout) findViewById(R.id.ll_box);
		tvTimeRecord = (TimeTextView) findViewById(R.id.timetext);
		tvNumberWrongs = (TextView) findViewById(R.id.tv_number_wrongs);
	}

	private void addListener() {

	}

	// endregion

	// region Members

	private int mScreenWidth;
	private int mScreenHeight;

	/**
	 * Base spacing unit, one fifteenth of the screen width. Margins, slot sizes and status-mark
	 * sizes all derive from it, and it stays zero until setupUI runs.
	 */
	private int containerMG;

	private void setupUI() {

		// set container properties
		Display display = getWindowManager().getDefaultDisplay();

		mScreenWidth = display.getWidth();

		mScreenHeight = display.getHeight();

		// Example: a 1500 px wide display gives containerMG 100, so the container gets margins of
		// 100 left and right, 50 at the top and 33 at the bottom.
		containerMG = mScreenWidth / 15;

		// region setup container layout

		LayoutParams containerLayoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		// Places the exercise area between the view with id include above it and the view with id
		// include2 below it.
		containerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		containerLayoutParams.addRule(RelativeLayout.ABOVE, R.id.include2);
		containerLayoutParams.addRule(RelativeLayout.BELOW, R.id.include);

		containerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		containerLayoutParams.setMargins(containerMG, containerMG / 2,
				containerMG, containerMG / 3);
		rlContainer.setLayoutParams(containerLayoutParams);

		// endregion

		// region setup box layout

		LayoutParams boxLayoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		boxLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		boxLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
		// The answer grid sits under the question table, separated by a gap of one third of
		// containerMG.
		boxLayoutParams.addRule(RelativeLayout.BELOW, R.id.tbl_question);

		boxLayoutParams.setMargins(0, containerMG / 3, 0, 0);
		llBox.setLayoutParams(boxLayoutParams);

		// endregion

	}

	// endregion

	// region Setup Data

	private List<Bitmap> bitmapList = new ArrayList<>();

	private void startGame() {

		// Submit starts disabled, and only checkDisableSubmit enables it again, once every slot
		// holds an image.
		resetSubmit();

		setSubmitEnabled(false);

		// initData must come before createView, because the views are built from the boxList,
		// questionList and vLineImageName that it sets.
		initData();

		createView();
	}

	/**
	 * Clears the round flags and all built views, zeroes the timer, then rebuilds the exercise.
	 * Reset, previous, next and title selection all end here after changing currentExercise.
	 */
	private void resetGame() {

		isSubmitted = false;

		isAllowSubmit = false;

		isDragingEnd = false;

		// Both containers must be emptied before startGame runs, or the new rows would be appended
		// after the old ones and id lookups could find the old views.
		tblQuestion.removeAllViews();

		llBox.removeAllViews();

		tvTimeRecord.stop();

		tvTimeRecord.clear();

		startGame();

		tvTimeRecord.start();

		updateController();
	}

	/**
	 * One button serves two roles. Before submission it opens the confirm dialog, and after
	 * submission it moves to the next unlocked exercise or closes the screen. It does nothing
	 * while isAllowSubmit is false.
	 */
	private void submitGame() {

		if (isAllowSubmit) {

			if (isSubmitted) {
				if (hasNext()) {
					goToNext();
				} else {
					finish();
				}
			} else {
				displayConfirmSubmitDialog(this);
			}

		} else {

			return;
		}

	}

	/**
	 * Removes the touch listener from every image still in the grid and from every image in a
	 * question slot. Each grid cell's child 0 is the number circle and child 1 the square, so the
	 * image is child 0 of child 1. A square emptied by a drag has no child, hence the null checks.
	 */
	private void disabledUI() {

		for (int i = 0; i < llBox.getChildCount(); i++) {

			LinearLayout llRow = (LinearLayout) llBox.getChildAt(i);

			for (int j = 0; j < llRow.getChildCount(); j++) {

				LinearLayout llColumn = (LinearLayout) llRow.getChildAt(j);

				RelativeLayout square = (RelativeLayout) llColumn.getChildAt(1);

				ImageView image = (ImageView) square.getChildAt(0);

				if (image != null) {
					image.setOnTouchListener(null);
				}
			}
		}

		for (int i = 0; i < questionList.size(); i++) {

			RelativeLayout dragView = (RelativeLayout) tblQuestion
					.findViewById(getDragImageId(i));

			ImageView image = (ImageView) dragView.getChildAt(0);

			if (image != null) {
				image.setOnTouchListener(null);
			}

		}
	}

	/**
	 * Builds the right or wrong mark for a slot's bottom-right corner. With containerMG 100 the
	 * mark is 50 px square with a bottom margin of -100 + 16 = -84, so it hangs below the slot.
	 */
	private View getStatusImage(int res) {

		int width = containerMG / 2;
		LayoutParams lp = new LayoutParams(width, width);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp.setMargins(0, 0, 0, -containerMG + width / 3);
		BaseImageView image = new BaseImageView(this);
		image.setLayoutParams(lp);
		image.setImageResource(res);

		return image;
	}

	/**
	 * A new ChoiceTouchListener is made for each round. currentExercise is used as a 0-based index
	 * into the parsed exercises, and the answer images are split into rows of numberBoxColumn.
	 */
	private void initData() {

		touchListener = new ChoiceTouchListener();

		tvNumberWrongs.setText("");

		exerciseModel = (AnalogyExerciseModel) model.getExercises().get(currentExercise);

		iv_bg.setBackgroundDrawable(getDrawable(exerciseModel
				.getBackgrouondImage()));

		boxList = getChunkArray(exerciseModel.getBoxList(), numberBoxColumn);

		questionList = exerciseModel.getQuestionList();

		vLineImageName = exerciseModel.getvLine();
	}

	private void createView() {

		displayQuestion();

		displayBox();

	}

	/**
	 * For a two-entry row the order is: the first image, then the empty drop slot, then a 3 px
	 * line column, then the hidden circle holding the correct answer. The slot and line are added
	 * while the last entry is handled, before that entry's own column is appended.
	 */
	private void displayQuestion() {

		for (int i = 0; i < questionList.size(); i++) {

			ArrayList<String> rowList = questionList.get(i);

			// row layout
			TableLayout.LayoutParams rowLayoutParams = new TableLayout.LayoutParams(
					TableLayout.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

			TableRow row = new TableRow(this);
			row.setLayoutParams(rowLayoutParams);
			row.setOrientation(TableRow.HORIZONTAL);

			for (int j = 0; j < rowList.size(); j++) {

				String imageName = rowList.get(j);

				int imgViewWidth = LayoutParams.MATCH_PARENT;

				if (j == 0) {
					// Example: on a 1500 px screen the first column is 1500 * 59 / 100 = 885 px
					// wide.
					imgViewWidth = mScreenWidth * 59 / 100;
				}

				// column layout
				TableRow.LayoutParams columnLayoutParams = new TableRow.LayoutParams(
						imgViewWidth, LayoutParams.WRAP_CONTENT);

				// Only the second column gets weight 1 and so takes the rest of the row. The drop
				// slot's column reuses these params when that column is also the last.
				if (j == 1) {
					columnLayoutParams.weight = 1;
				}

				LinearLayout column = new LinearLayout(this);

				column.setOrientation(LinearLayout.HORIZONTAL);
				column.setLayoutParams(columnLayoutParams);

				// Example: containerMG 100 gives 16 px of padding.
				int padding = containerMG * 16 / 100;
				// first column is just an image view
				if (j == 0) {

					LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);

					BaseImageView image = new BaseImageView(this);
					image.setAdjustViewBounds(true);
					image.setLayoutParams(imgParams);
					image.setImageDrawable(getDrawable(imageName));

					column.addView(image);

				} else {

					// region middle column
					// square container layout
					column.setPadding(padding, 0, 0, 0);

					// The correct answer is drawn hidden in a circle with a row-based id, which
					// onConfirmSubmit uses to find it and compare its name tag.
					RelativeLayout square = (RelativeLayout) getCircleImageView(
							imageName, View.INVISIBLE, i);

					square.setId(getCorrectImageId(i));

					column.addView(square);

					// endregion
				}

				if (j == rowList.size() - 1) {

					LinearLayout rightColumn = new LinearLayout(this);

					rightColumn.setPadding(padding, 0, 0, padding);
					rightColumn.setOrientation(LinearLayout.HORIZONTAL);
					rightColumn.setLayoutParams(columnLayoutParams);

					// region right column
					// drag circle container layout
					View dragSquare = getCircleImageView("", View.VISIBLE,
							i);

					// The drop slot gets a row-based id, and its plain tag starts false.
					// onDropImage sets the tag to true, and onConfirmSubmit reads it as "something
					// was dropped". Only these slots get the drag listener.
					dragSquare.setId(getDragImageId(i));

					dragSquare.setTag(false);
					dragSquare.setTag(R.id.analogy_row_index, i);
					dragSquare.setOnDragListener(imageDragListener);

					rightColumn.addView(dragSquare);

					row.addView(rightColumn);

					// endregion

					// region vertical line

					BaseImageView vLine = new BaseImageView(this);

					// Hidden until onConfirmSubmit reveals the line for every row.
					vLine.setVisibility(View.INVISIBLE);

					vLine.setImageDrawable(getDrawable(vLineImageName));

					vLine.setScaleType(ImageView.ScaleType.FIT_CENTER);

					vLine.setId(getVLineImageId(i));

					TableRow.LayoutParams lineColumnLayoutParams = new TableRow.LayoutParams(
							3, LayoutParams.MATCH_PARENT);
					lineColumnLayoutParams.setMargins(padding, 0, 0, 0);

					LinearLayout lineColumn = new LinearLayout(this);

					lineColumn.setLayoutParams(lineColumnLayoutParams);
					lineColumn.setOrientation(LinearLayout.HORIZONTAL);

					lineColumn.addView(vLine);

					row.addView(lineColumn);

					// endregion
				}

				row.addView(column);

			}

			tblQuestion.addView(row);

		}

	}

	/**
	 * Builds one grid row per chunk of numberBoxColumn images, and each cell is a number circle
	 * followed by a draggable square. itemIndex keeps counting across rows, so 12 images are
	 * labelled 1 to 12 over rows of 5, 5 and 2.
	 */
	private void displayBox() {

		int itemIndex = 1;

		for (int i = 0; i < boxList.size(); i++) {

			ArrayList<String> rowList = boxList.get(i);

			// row layout

			LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1);

			int margin = containerMG / 8;

			int b = 0;

			// Every row gets a top margin of containerMG / 8 (12 px when containerMG is 100), and
			// only the last row also gets it at the bottom.
			if (i == boxList.size() - 1) {

				b = margin;
			}

			rowLayoutParams.setMargins(0, margin, 0, b);

			LinearLayout row = new LinearLayout(this);

			row.setLayoutParams(rowLayoutParams);

			row.setWeightSum(numberBoxColumn);
			row.setOrientation(LinearLayout.HORIZONTAL);

			for (int j = 0; j < rowList.size(); j++) {

				String imageName = rowList.get(j);

				// column layout
				LinearLayout.LayoutParams columnLayoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT, 1);

				int marginLeft = containerMG / 5;

				columnLayoutParams.setMargins(marginLeft, 0, marginLeft, 0);

				LinearLayout column = new LinearLayout(this);

				column.setLayoutParams(columnLayoutParams);
				column.setOrientation(LinearLayout.HORIZONTAL);

				// Example: a 1500 px screen gives a 45 px number circle with text size 22.
				int width = (mScreenWidth * 30 / 1000);

				LinearLayout.LayoutParams textViewLp = new LinearLayout.LayoutParams(
						width, width);

				CircularTextView itemIndexTextView = new CircularTextView(this);

				textViewLp.gravity = Gravity.CENTER_VERTICAL;

				itemIndexTextView.setIncludeFontPadding(false);

				itemIndexTextView.setGravity(Gravity.CENTER);

				itemIndexTextView.setStrokeColor("#5E3708");

				itemIndexTextView.setTextColor(Color.parseColor("#5E3708"));

				itemIndexTextView.setLayoutParams(textViewLp);

				itemIndexTextView.setText(itemIndex + "");

				itemIndexTextView.setTextSize(width * 50 / 100);

				column.addView(itemIndexTextView);

				column.addView(getSquareImageView(imageName, touchListener,
						View.VISIBLE, i, j));

				itemIndex++;

				row.addView(column);
			}

			llBox.addView(row);
		}

	}

	/**
	 * Recreated by initData for each round and detached from the images by disabledUI after
	 * submission.
	 */
	private ChoiceTouchListener touchListener;

	/**
	 * Builds one grid square with an id taken from its row and column, and an
	 * analogy_square_circle tag of false. cancelDrag and onDropImage use that false tag to know an
	 * image did not come from a question slot. The image's plain tag is its file name, which is
	 * compared on submit. Its row and column tags let setImageToItOriginal find its home square.
	 */
	private View getSquareImageView(String imageName,
			View.OnTouchListener touchListener, int visibility, int rowIndex,
			int colIndex) {

		LinearLayout.LayoutParams squareLayoutParams = new LinearLayout.LayoutParams(
				containerMG * 2, containerMG * 2, 1);

		SquareView circle = new SquareView(this);

		circle.setId(getSquareBoxId(rowIndex, colIndex));

		circle.setTag(R.id.analogy_square_circle, false);

		circle.setLayoutParams(squareLayoutParams);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		SquareImageView image = new SquareImageView(this);

		image.setTag(imageName);

		image.setTag(R.id.analogy_row_index, rowIndex);

		image.setTag(R.id.analogy_col_index, colIndex);

		image.setVisibility(visibility);

		image.setLayoutParams(layoutParams);

		image.setImageDrawable(getDrawable(imageName));

		image.setOnTouchListener(touchListener);

		circle.addView(image);

		return circle;
	}

	/**
	 * Builds a question circle of containerMG size, tagged analogy_square_circle true, with its
	 * background alternating by row. An image child is added only when a name is given, so a drop
	 * slot starts with zero children and checkDisableSubmit reads that as unfilled.
	 */
	private View getCircleImageView(String imageName, int visibility,
			int rowIndex) {

		LinearLayout.LayoutParams squareLayoutParams = new LinearLayout.LayoutParams(
				containerMG, containerMG, 1);

		SquareView circle = new SquareView(this);

		circle.setTag(R.id.analogy_square_circle, true);
		circle.setVisibility(visibility);
		circle.setBackgroundResource(getCircleBackground(rowIndex));
		circle.setLayoutParams(squareLayoutParams);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		SquareImageView image = new SquareImageView(this);

		image.setTag(imageName);

		image.setLayoutParams(layoutParams);

		image.setImageDrawable(getDrawable(imageName));

		if (!imageName.isEmpty()) {
			circle.addView(image);
		}

		return circle;
	}

	// endregion

	// region Override Methods

	protected String getJsonName() {

		// The asset path is the childFocusModel type placed under the analogy folder with a .json
		// suffix.
		return "analogy/" + childFocusModel.type + ".json";
	}

	/**
	 * Returns null and leaves currentExercise untouched when there is no intent or no extras. A
	 * bundle without a "position" key yields 0.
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

	@Override
	protected boolean hasProious() {

		return getCurrentPositionIndex() > 0;
	}

	/**
	 * True when at least one later position in childArr is unlocked for this focus type and the
	 * current position is not the last. Example: at index 1 of 4 it checks indexes 2 and 3, and if
	 * both are locked it returns false.
	 */
	@Override
	protected boolean hasNext() {

		boolean isLeftLocked = true;

		for (int i = getCurrentPositionIndex() + 1; i < getPageSize(); i++) {

			if (!LockManager.getInstance().isFocusLocked(getFocusType(), i)) {

				isLeftLocked = false;
			}
		}

		return !isLeftLocked && getCurrentPositionIndex() < getPageSize() - 1;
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

		return getCurrentPositionIndex();
	}

	@Override
	protected int getPageSize() {

		// Zero until parseJson creates the model. After that, the count is the length of childArr,
		// not the number of parsed exercises.
		if (model == null) {
			return 0;
		}

		return childFocusModel.childArr.size();
	}

	@Override
	protected String getPageTitle() {

		return getString(childFocusModel.getName());
	}

	@Override
	protected int getLayoutId() {

		return R.layout.activity_analogy;
	}

	@Override
	protected void goToProious() {

		// Since childArr holds 1-based exercise numbers, the neighbouring entry minus one is the
		// new index. Example: with childArr [1, 4, 7] at exercise 3 (position 1), this moves to
		// exercise 0.
		currentExercise = childFocusModel.childArr.get(getCurrentPositionIndex() - 1) - 1;

		resetGame();
	}

	@Override
	protected void goToNext() {

		// Example: with childArr [1, 4, 7] at position 1, this moves to exercise 7 - 1 = 6.
		currentExercise = childFocusModel.childArr.get(getCurrentPositionIndex() + 1) - 1;

		resetGame();
	}

	@Override
	public void onTitleSelected(int position) {

		// position indexes childArr and is converted to a 0-based exercise index the same way.
		currentExercise = childFocusModel.childArr.get(position) - 1;

		resetGame();

	}

	@Override
	protected boolean hasSubmit() {

		return true;
	}

	@Override
	protected String getFocusType() {

		return childFocusModel == null ? "" : childFocusModel.type;
	}

	@Override
	protected boolean hasReset() {

		return true;
	}

	@Override
	protected String getTitleString() {

		// Example: position index 1 gives the name followed by "-2".
		return getString(childFocusModel.getName()) + "-"
				+ (getCurrentPositionIndex() + 1);
	}

	@Override
	protected String getInfoString() {

		return ((AnalogyExerciseModel) model.getExercises().get(currentExercise)).getDescription();
	}

	@Override
	protected void prepareData() {
		// Parses the exercise JSON from assets, then copies the named images from the
		// analogy/images assets the first time this focus type opens. The preference flag prevents
		// copying again on later launches.
		parseJson(GetResourceUtil.getFromAssets(AnalogyActivity.this,
				getJsonName()));

		if (!MyPreference.getInstance().isFocusChildSaved(childFocusModel.type)) {

			MoveAssetsToSDCardUtil.writeEyeTrackFileToSDCARD(
					AbacusMathGameApplication.context, "analogy/images", images);

			MyPreference.getInstance().setFocusChildSaved(childFocusModel.type,
					true);
		}
	}

	@Override
	protected void onDataPrepared() {

		startGame();
	}

	@Override
	protected void onInfoPopUpDismissed() {

		super.onInfoPopUpDismissed();

		if (!isSubmitted) {

			tvTimeRecord.start();
		}
	}

	@Override
	protected void onInfoPopUpDisplayed() {

		// The timer pauses while the info pop-up is open. When the pop-up closes it resumes only
		// if the round has not been submitted.
		super.onInfoPopUpDisplayed();

		tvTimeRecord.pause();
	}

	// endregion

	// region Interface Implement

	@Override
	public void onRedo() {

		onReset();
	}

	@Override
	public void onNext() {

		// Moves to the next unlocked exercise, or closes the screen when none remains.
		if (hasNext()) {

			goToNext();
		} else {
			finish();
		}
	}

	/**
	 * Grades each row by revealing its line and comparing the dropped image's name with the
	 * correct one, ignoring case. A match hides the correct image and marks the slot green with a
	 * tick. A mismatch shows the correct circle in green with a tick, and marks the slot wrong
	 * with a red image background. An empty slot counts as wrong.
	 */
	@Override
	public void onConfirmSubmit() {

		int numberWrong = 0;

		for (int i = 0; i < questionList.size(); i++) {

			View vLineImage = tblQuestion.findViewById(getVLineImageId(i));

			vLineImage.setVisibility(View.VISIBLE);

			SquareView correctImageBox = (SquareView) tblQuestion
					.findViewById(getCorrectImageId(i));

			SquareView userImageBox = (SquareView) tblQuestion
					.findViewById(getDragImageId(i));

			// Starts false and becomes true on the first drop into this slot.
			boolean userHasDrop = (boolean) userImageBox.getTag();

			ImageView correctImage = (ImageView) correctImageBox.getChildAt(0);

			ImageView userImage = (ImageView) userImageBox.getChildAt(0);

			String userImageName = userImage == null ? "" : (String) userImage
					.getTag();

			String correctImageName = (String) correctImage.getTag();

			if (userHasDrop) {

				if (userImageName.equalsIgnoreCase(correctImageName)) {

					// hide the correct image
					correctImage.setVisibility(View.INVISIBLE);
					// mark the drop view as right
					userImageBox.setBackgroundResource(getGreenCircleBackground(i));
					userImageBox.addView(getStatusImage(R.drawable.analogy_right));

				} else {

					numberWrong++;

					if (userImage != null) {
						// show the correct box with its image
						correctImageBox.setVisibility(View.VISIBLE);
						correctImageBox.setBackgroundResource(getGreenCircleBackground(i));
						correctImageBox.addView(getStatusImage(R.drawable.analogy_right));

						userImageBox.addView(getStatusImage(R.drawable.fdbp_wrong));

						userImage.setBackgroundResource(getRedCircleBackground(i));
					}
				}

			} else {
				numberWrong++;
			}
		}

		tvTimeRecord.stop();

		tvNumberWrongs.setText(numberWrong + "");

		disabledUI();

		// The perfect dialog appears only when no row was wrong or empty.
		if (numberWrong == 0) {

			displayPerfectDialog();
		}

		updateSubmitToNext();

		// isSubmitted makes submitGame act as next and stops the timer from restarting on resume
		// or pop-up dismissal. Completion is recorded under this type and the 0-based exercise
		// index.
		isSubmitted = true;

		FocusChildCompleteMemoryManager.getInstance().insert(this,
				childFocusModel.type, currentExercise);
	}

	@Override
	public void onCancelSubmit() {

	}

	// endregion

	View.OnDragListener imageDragListener = new View.OnDragListener() {

		// Returns true for every event, including ACTION_DRAG_STARTED, so every drop slot keeps
		// getting events and each one receives ACTION_DRAG_ENDED. The local state is the image
		// view that ChoiceTouchListener passed to startDrag.
		@Override
		public boolean onDrag(View v, DragEvent ev) {
			final int action = ev.getAction();

			SquareView baseGridView = (SquareView) v;

			SquareImageView imageView = (SquareImageView) ev.getLocalState();

			switch (action) {

			case DragEvent.ACTION_DROP:

				onDropImage(baseGridView, imageView);

				break;

			// ACTION_DRAG_ENDED reaches every slot. After a successful drop the image is only made
			// visible. After a failed one, the first slot to see the event calls cancelDrag and
			// sets isDragingEnd, and the rest only make the image visible again.
			case DragEvent.ACTION_DRAG_ENDED:

				if (ev.getResult())
					imageView.setVisibility(View.VISIBLE);

				else {

					if (!isDragingEnd) {
						isDragingEnd = !isDragingEnd;
						cancelDrag(imageView);
					} else {
						imageView.setVisibility(View.VISIBLE);
					}

				}

				break;
			}

			return true;
		}
	};

	/**
	 * Handles a drag that landed nowhere. The image reappears, and if it came from a question slot
	 * it returns to its grid square and the submit state is rechecked. An image dragged from the
	 * grid stays in place.
	 */
	private void cancelDrag(ImageView imageView) {

		imageView.setVisibility(View.VISIBLE);

		boolean isCircle = (boolean) ((RelativeLayout) imageView.getParent())
				.getTag(R.id.analogy_square_circle);

		if (isCircle) {

			setImageToItOriginal(imageView);

			checkDisableSubmit();
		} else {
			return;
		}

	}

	private void setImageToItOriginal(ImageView imageView) {

		// Loops until the image has no parent, clearing whichever box holds it.
		while (imageView.getParent() != null) {

			RelativeLayout imageBox = (RelativeLayout) imageView.getParent();

			imageBox.removeAllViews();
		}

		// The row and column tags set in getSquareImageView give the id of the image's home square
		// in the grid.
		int rowIndex = (int) imageView.getTag(R.id.analogy_row_index);

		int columnIndex = (int) imageView.getTag(R.id.analogy_col_index);

		RelativeLayout columnLayout = (RelativeLayout) llBox
				.findViewById(getSquareBoxId(rowIndex, columnIndex));

		columnLayout.addView(imageView);
	}

	/**
	 * Dropping onto the image's own box does nothing. Otherwise the image leaves its source box.
	 * An image already in the target swaps into the source when the source is a question slot, and
	 * goes back to its grid square when the source is the grid. The target is then tagged as
	 * filled.
	 */
	private void onDropImage(SquareView baseGridView,
			SquareImageView imageView) {

		if (baseGridView.equals(rlDragItemParent)) {

			return;
		}

		rlDragItemParent.removeView(imageView);

		SquareImageView oldImage = (SquareImageView) baseGridView.getChildAt(0);

		if (oldImage != null) {

			boolean isCircle = (boolean) rlDragItemParent
					.getTag(R.id.analogy_square_circle);

			if (isCircle) {

				while (oldImage.getParent() != null) {

					RelativeLayout imageBox = (RelativeLayout) oldImage
							.getParent();

					imageBox.removeAllViews();
				}

				rlDragItemParent.addView(oldImage);
			} else {

				setImageToItOriginal(oldImage);
			}

		}

		imageView.setVisibility(View.VISIBLE);

		baseGridView.setTag(true);

		baseGridView.addView(imageView);

		checkDisableSubmit();
	}

	/**
	 * Disables submit at the first question slot with no child. Only when all slots are filled
	 * does it set isAllowSubmit and enable submit. With no questions, the count check passes and
	 * submit is enabled.
	 */
	private void checkDisableSubmit() {

		int num = 0;

		for (int i = 0; i < questionList.size(); i++) {

			RelativeLayout dragImageParent = (RelativeLayout) tblQuestion
					.findViewById(getDragImageId(i));

			if (dragImageParent.getChildCount() == 0) {

				setSubmitEnabled(false);

				return;
			} else {
				num++;
			}
		}

		if (num == questionList.size()) {

			isAllowSubmit = true;

			setSubmitEnabled(true);
		}

	}

	/**
	 * On touch down, it stores the image's parent for onDropImage, passes the image as the drag's
	 * local state and hides it so only the shadow moves. Other touch actions are not consumed.
	 */
	private final class ChoiceTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			boolean isDrag = false;

			if (event.getAction() == MotionEvent.ACTION_DOWN) {

				isDragingEnd = false;

				rlDragItemParent = (SquareView) v.getParent();

				ClipData data = ClipData.newPlainText("", "");
				View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
				v.startDrag(data, shadowBuilder, v, 0);

				v.setVisibility(View.INVISIBLE);

				isDrag = true;
			}

			return isDrag;
		}

	}

	/**
	 * Even row indexes get the odd drawable and odd indexes get the even one. The red and green
	 * variants follow the same rule, so a graded slot keeps its row's pattern.
	 */
	private int getCircleBackground(int index) {

		return index % 2 == 0 ? R.drawable.analogy_circle_odd_bg
				: R.drawable.analogy_circle_even_bg;
	}

	private int getRedCircleBackground(int index) {

		return index % 2 == 0 ? R.drawable.analogy_circle_red_odd_bg
				: R.drawable.analogy_circle_red_even_bg;
	}

	private int getGreenCircleBackground(int index) {

		return index % 2 == 0 ? R.drawable.analogy_circle_green_odd_bg
				: R.drawable.analogy_circle_green_even_bg;
	}

	/**
	 * Loads an image from the app's private files by name and keeps each decoded bitmap in
	 * bitmapList so onDestroy can recycle it. A missing file is logged, and null is returned.
	 */
	private Drawable getDrawable(String fileName) {

		Bitmap d = null;

		BitmapDrawable drawable = null;

		FileInputStream fis = null;

		try {

			fis = openFileInput(fileName);

			d = BitmapFactory.decodeStream(fis);

			bitmapList.add(d);

			drawable = new BitmapDrawable(d);

		} catch (FileNotFoundException e) {

			e.printStackTrace();
		} finally {

			StreamUtil.closeQuietly(fis);
		}

		return drawable;
	}

	/**
	 * Splits a list into consecutive runs of chunkSize, with the remainder in the last run.
	 * Example: 12 names with chunkSize 5 give runs of 5, 5 and 2, and an empty list gives none.
	 */
	private ArrayList<ArrayList<String>> getChunkArray(List<String> list,
			int chunkSize) {

		ArrayList<ArrayList<String>> chunkList = new ArrayList<ArrayList<String>>();

		for (int i = 0; i < list.size(); i += chunkSize) {

			ArrayList<String> chunk = new ArrayList<String>();

			chunk.addAll(list.subList(i, Math.min(list.size(), i + chunkSize)));

			chunkList.add(chunk);
		}

		return chunkList;
	}

	/**
	 * Builds the model from a JSON array of exercises. The questionlist and boxList values are
	 * 1-based indexes into imagenamelists, so they must lie between 1 and the name count. With
	 * names [a, b, c], the question [1, 3] becomes [a, c]. On a JSONException the exercises list
	 * is never set on the model.
	 */
	private void parseJson(String json) {

		try {

			model = new AnalogyModel();

			JSONArray arrayExercises = new JSONArray(json);

			ArrayList<AnalogyExerciseModel> exercises = new ArrayList<AnalogyExerciseModel>();

			for (int i = 0; i < arrayExercises.length(); i++) {

				JSONObject jsonExercisecode = arrayExercises.getJSONObject(i);

				AnalogyExerciseModel exercise = new AnalogyExerciseModel();

				exercise.setExercisecode(jsonExercisecode
						.getString("exercisecode"));

				exercise.setDescription(jsonExercisecode
						.getString("description"));

				exercise.setDescriptionCn(jsonExercisecode
						.getString("description_cn"));

				JSONArray arrayImageName = jsonExercisecode
						.getJSONArray("imagenamelists");

				ArrayList<String> listImage = new ArrayList<String>();

				for (int j = 0; j < arrayImageName.length(); j++) {

					listImage.add(arrayImageName.get(j).toString());

					images.add(arrayImageName.get(j).toString());
				}

				exercise.setImageNameList(listImage);

				JSONArray arrayQuestions = jsonExercisecode
						.getJSONArray("questionlist");

				ArrayList<ArrayList<String>> listQuestions = new ArrayList<ArrayList<String>>();

				for (int j = 0; j < arrayQuestions.length(); j++) {

					JSONArray arrayQuestion = arrayQuestions.getJSONArray(j);

					ArrayList<String> question = new ArrayList<String>();

					for (int k = 0; k < arrayQuestion.length(); k++) {

						question.add(listImage.get(arrayQuestion.getInt(k) - 1));

					}

					listQuestions.add(question);
				}

				exercise.setQuestionList(listQuestions);

				JSONArray arrayBox = jsonExercisecode.getJSONArray("boxList");

				ArrayList<String> listBox = new ArrayList<String>();

				for (int j = 0; j < arrayBox.length(); j++) {

					listBox.add(listImage.get(arrayBox.getInt(j) - 1));
				}

				exercise.setBoxList(listBox);

				exercise.setBackgrouondImage(jsonExercisecode
						.getString("backgrouondImage"));

				images.add(jsonExercisecode.getString("backgrouondImage"));

				exercise.setvLine(jsonExercisecode.getString("v_line"));

				images.add(jsonExercisecode.getString("v_line"));

				exercise.setUrl(jsonExercisecode.getString("url"));

				exercises.add(exercise);

			}

			model.setExercises(exercises);

		} catch (JSONException e) {

			Log.d(TAG, e.getMessage());

			e.printStackTrace();
		}
	}

	// region Getter Setter

	// view ids are built from a fixed prefix, a type code and the indexes
	private int getDragImageId(int index) {

		// Ids are built by joining decimal strings and parsing the result as an int, so index 3
		// gives 20152003. The result must fit in an int, or Integer.valueOf throws
		// NumberFormatException.
		return Integer.valueOf("2015" + String.valueOf(200) + index);
	}

	private int getCorrectImageId(int index) {

		return Integer.valueOf("2015" + String.valueOf(300) + index);
	}

	/**
	 * Row and column are appended as digits, so row 1 and column 2 give 201530012.
	 */
	private int getSquareBoxId(int rowIndex, int colIndex) {

		return Integer.valueOf("2015" + String.valueOf(300) + rowIndex + colIndex);
	}

	private int getVLineImageId(int index) {

		return Integer.valueOf("2015" + String.valueOf(400) + index);
	}

	/**
	 * Finds the childArr position whose 1-based number equals currentExercise + 1. With [1, 4, 7]
	 * and currentExercise 6 it gives 2. It returns 0 when nothing matches or childFocusModel is
	 * null.
	 */
	protected int getCurrentPositionIndex() {

		if (childFocusModel != null) {

			for (int i = 0; i < childFocusModel.childArr.size(); i++) {
				int pos = childFocusModel.childArr.get(i);

				if (pos - 1 == currentExercise) {

					return i;
				}
			}

			return 0;

		} else {
			return 0;
		}

	}

}
