/*
 * Runs one exercise of a hidden-shapes focus game, chosen by index from a JSON asset named after
 * the static childFocusModel type, in one of two modes picked by the exercise's type field. Type 1
 * shows a row of hidden-shape thumbnails, a tap-to-rotate enlarged copy of the active one and a
 * ShapeImageView target per shape; the targets report drawn lines and rollback changes back
 * through their callback interface. Type 2 builds a grid of double-tap cells over a question
 * image; the player picks cells and types a count, then submit draws ticks and crosses over the
 * cells. onCreate reads the start index, prepareData parses the JSON and hands the collected image
 * names to MoveAssetsToSDCardUtil, and onDataPrepared calls startGame to build the views. Reset,
 * previous, next and title selection change currentExercise and rebuild through resetGame. Submit
 * opens a confirm popup, and the actual grading runs in onConfirmSubmit.
 */
package bribero.bst.com.bribero.view.focus.findhiddenshapes;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.FileNotFoundException;
import java.io.InputStream;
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
import bribero.bst.com.bribero.view.RecyclerImageView;
import bribero.bst.com.bribero.view.TimeTextView;
import bribero.bst.com.bribero.view.focus.FocusBaseActivity;
import bribero.bst.com.bribero.view.focus.findhiddenshapes.model.FindHSExerciseModel;
import bribero.bst.com.bribero.view.focus.findhiddenshapes.model.FindHSModel;
import bribero.bst.com.bribero.view.focus.findhiddenshapes.model.SelectRoundModel;
import bribero.bst.com.bribero.view.focus.findhiddenshapes.view.DoubleTapLinearLayout;
import bribero.bst.com.bribero.view.focus.findhiddenshapes.view.ShapeImageView;
import bribero.bst.com.bribero.view.focus.reasoning.ToolTip;
import bribero.bst.com.bribero.view.model.ChildFocusModel;
import bribero.bst.com.bribero.util.StreamUtil;


/**
 * Implements the ShapeImageView callbacks to learn when the active target gets a line and when its
 * rollback list changes, and the confirm-popup callbacks to grade only after the player confirms.
 */
public class FindHiddenShapesActivity extends FocusBaseActivity implements
		ShapeImageView.UpdateSubmitCallbackLister,
		FocusConfirmSubmitPopWindow.FocusConfirmSubmitPopUpCallBackListener {
	private static final String TAG = "FindHiddenShapes";
	private FindHSModel model;
	private FindHSExerciseModel exerciseModel;
	/**
	 * Zero-based index into model.getExercises(); childArr holds one-based exercise numbers, so
	 * every conversion between the two adds or subtracts 1. parseArgements overwrites this
	 * starting value from the "position" extra.
	 */
	private int currentExercise = 1;
	/**
	 * Type 1 only: the one index that selects child i of llHiddenShapes, rlHiddenShapeImage and
	 * rlTargetShape and entry i of shapeImageViewList, so all four must stay the same length and
	 * order.
	 */
	private int currentActiveShapePosition = 0;
	private ArrayList<String> targetShapesList, hiddenShapesList;
	private int numberHiddenShapes;
	private int screenWidth, screenHeight;
	private int hiddenShapesItemWidth, hiddenShapeAreaWidth,
			slideContainerWidth;
	private int containerMargin;
	/**
	 * Padding in pixels around each thumbnail cell; it is subtracted twice from the cell width to
	 * size the inner layout.
	 */
	private int hiddenShapesItemMargin = 3;
	private int iconPrevSize;
	private int rlHiddenShapeImagePD, ivtargetShapeWidth, rlTargetShapePD;
	private final static String TAG_HIDDEN_SHAPES_ITEM = "TAG_HIDDEN_SHAPES_ITEM";
	private final static String TAG_HIDDEN_SHAPES_ITEM_SHAPE_IMAGE = "TAG_HIDDEN_SHAPES_ITEM_SHAPE_IMAGE";
	private final static String TAG_HIDDEN_SHAPES_ITEM_STATUS_IMAGE = "TAG_HIDDEN_SHAPES_ITEM_STATUS_IMAGE";
	/**
	 * Type 1 undo stack, replaced with the active target's list whenever the active shape changes
	 * or refreshRollback is called; onRollBack pops its last entry.
	 */
	private List<ShapeImageView.ShapeImageViewRollback> rollbackList;
	// Type2 cross / tick images
	private RelativeLayout rlContainCrossTick;
	private BaseImageView ivTickOrCross, ivTick;
	private TextView txtCorrectAnswers;
	private TextView tvNumberWrongs;

	@Override
	protected void onDestroy() {
		// Frees image memory in order: each target's caches, then the background view's caches,
		// then every bitmap that getDrawable decoded. Bitmaps that are already recycled or null
		// are skipped.
		super.onDestroy();
		if (shapeImageViewList != null) {
			for (int i = 0; i < shapeImageViewList.size(); i++) {
				ShapeImageView shapeImageView = shapeImageViewList.get(i);
				if (shapeImageView != null) {
					shapeImageView.recyclerCaches();
				}
			}
			shapeImageViewList.clear();
		}
		shapeImageViewList = null;
		iv_bg.recyclerCaches();
		for (Bitmap bitmap : bitmapList) {
			if (bitmap != null) {
				if (!bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
		}
		bitmapList.clear();
		bitmapList = null;
		watch();
	}

	@Override
	protected TimeTextView getTimeTextView() {
		return tvTimeRecord;
	}

	protected String getJsonName() {
		// Builds the asset path from the child type, so childFocusModel must be assigned before
		// prepareData runs.
		return "findhiddenshapes/" + childFocusModel.type + ".json";
	}

	private Bundle parseArgements() {
		// Reads the start exercise from the "position" extra. Bundle.getInt gives 0 when the key
		// is absent, and a null intent or extras leaves currentExercise unchanged.
		Intent args = getIntent();
		if (args == null) {
			return null;
		}
		Bundle extra = args.getExtras();
		if (extra == null) {
			return null;
		}
		currentExercise = extra.getInt("position");
		return extra;
	}

	@Override
	public void onTitleSelected(int position) {
		// Maps a page position to an exercise index. With childArr [3, 5, 8], position 1 gives
		// currentExercise 4.
		currentExercise = childFocusModel.childArr.get(position) - 1;
		resetGame();
	}

	@Override
	protected boolean hasProious() {
		// The first page never has a previous one; getCurrentPositionIndex falls back to 0 when no
		// page matches.
		return getCurrentPositionIndex() > 0;
	}

	@Override
	protected boolean hasNext() {
		// Looks for any unlocked page after the current one; next is offered only if one exists
		// and the current page is not the last. With 4 pages at index 1 and pages 2 and 3 locked,
		// the result is false.
		boolean result = false;
		boolean nextLocked = true;
		for (int i = getCurrentPositionIndex() + 1; i < getPageSize(); i++) {
			if (!LockManager.getInstance().isFocusLocked(getFocusType(), i)) {
				nextLocked = false;
			}
		}
		result = !nextLocked
				&& getCurrentPositionIndex() < getPageSize() - 1 ? true : false;
		return result;
	}

	private int itemMargin;
	private int itemWidth;
	private int itemImageWidth, itemImageHeight;
	private int itemHeight;
	private int gameType;
	private int imgMargin;
	private int mgrb;
	private int pdrbt;
	private int boxwplus;
	private int boxhplus;
	private int boxmglminus;
	private int ivwplus;
	private int ivhplus;
	private int ivmgt;
	private int cmgt;
	private View rlCountCorrect;

	/**
	 * Cells carry tags of the form "fhstag_<row>_<col>" with zero-based numbers, set in
	 * viewTypeII; a single tap parses them into itemSelected, and a double tap undoes that cell's
	 * selection.
	 */
	private DoubleTapLinearLayout.OnTapListener onItemClickListener = new DoubleTapLinearLayout.OnTapListener() {

		@Override
		public void onSingleTap(View view) {
			String tag = (String) view.getTag(); // fhstag_<row>_<col>
			String[] vals = tag.split("_");
			itemSelected((DoubleTapLinearLayout) view, Integer.valueOf(vals[1]),
					Integer.valueOf(vals[2]));
		}

		@Override
		public void onDoubleTap(View view) {
			clearSelected((DoubleTapLinearLayout) view);
			setRollBackEnabled(hasBack());
		}

	};

	private ArrayList<String> questionLists;
	/**
	 * One entry per grid row, listing that row's correct columns as one-based number strings.
	 */
	private ArrayList<ArrayList> answerLists;
	private String exerciseCode;
	/**
	 * Selected cells in the order they were tapped, so rollback can pop the most recent one.
	 */
	private ArrayList<LinearLayout> selectedLists;
	private CustomEditText txtHowMuch;
	private ArrayList<String> imageNameLists;
	private ArrayList<String> objectList;

	@Override
	protected void onReset() {
		resetGame();
	}

	@Override
	protected void onSubmit() {
		submitGame();
	}

	@Override
	protected boolean hasRollBack() {
		return true;
	}

	/***************************** clear selected ************************************/
	private void clearSelected(DoubleTapLinearLayout item) {

		// Id -1 is the unmarked state; itemSelected sets 1 for a correct pick and grading sets 0
		// for a wrong one, so resetting here drops any correctness mark. Single tap is re-enabled
		// so the cell can be picked again.
		item.setId(-1);
		item.setBackgroundDrawable(null);
		item.setEnableSingleTap(true);
		selectedLists.remove(item);
		// Submit is allowed only while at least one cell is selected.
		if (selectedLists.size() == 0) {
			setSubmitEnabled(false);
		}
	}

	@Override
	protected void onRollBack() {
		// Type 1 undo removes the last line from the ShapeImageView recorded in the rollback
		// entry; type 2 undo deselects the most recently tapped cell.
		if (gameType == 1) {
			if (rollbackList.size() <= 0) {
				return;
			}
			int lastindex = rollbackList.size() - 1;
			ShapeImageView.ShapeImageViewRollback rollback = rollbackList
					.get(lastindex);
			rollback.image.removeLine(rollback.lineIndex);
			rollbackList.remove(lastindex);
		} else {
			int lastindex = selectedLists.size() - 1;
			DoubleTapLinearLayout item = (DoubleTapLinearLayout) selectedLists
					.get(lastindex);
			clearSelected(item);
		}
		setRollBackEnabled(hasBack());
	}

	@Override
	protected String getTitleString() {
		return getString(childFocusModel.getName()) + "-"
				+ (getCurrentPositionIndex() + 1);
	}

	@Override
	protected int getCurrentSelectPage() {
		return getCurrentPositionIndex();
	}

	@Override
	protected int getPageSize() {
		// Reports 0 pages until parseJson has created the model.
		return model == null ? 0 : childFocusModel.childArr.size();
	}

	@Override
	protected String getPageTitle() {
		return getString(childFocusModel.getName());
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_findhiddenshapes;
	}

	@Override
	protected void goToProious() {
		// Uses childArr[index - 1] and childArr[index + 1] below, both one-based, so 1 is
		// subtracted to get the exercise index.
		currentExercise = childFocusModel.childArr.get(getCurrentPositionIndex() - 1) - 1;
		resetGame();
	}

	@Override
	protected void goToNext() {
		currentExercise = childFocusModel.childArr.get(getCurrentPositionIndex() + 1) - 1;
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
	protected String getInfoString() {

		// For type 2, the "'Object'" placeholder in the description is replaced by a newline and
		// one "[img src=name/]" token per object, names cut at the first dot. Objects ["a.png",
		// "b.png"] give "\n[img src=a/] [img src=b/]".
		String description = ((FindHSExerciseModel) model.getExercises().get(
				currentExercise)).getDescription();
		if (gameType != 1) {

			String descriptionImages = "";
			if (objectList == null) {
				objectList = ((FindHSExerciseModel) model.getExercises().get(
						currentExercise)).getObjects();
			}
			for (int i = 0; i < objectList.size(); i++) {
				String sep = " ";
				if (i == 0)
					sep = "";

				String imgozeString = objectList.get(i).split("\\.")[0];
				// In image-only mode with "Object" in the description, each pass overwrites the
				// text with the bare name, so only the last object's name remains.
				if (isDescriptionOnlyImage) {

					if (description.contains("Object")) {
						descriptionImages = imgozeString;
					} else {
						descriptionImages += sep + "[img src=" + imgozeString
								+ "/]";
					}

				} else {
					descriptionImages += sep + "[img src=" + imgozeString
							+ "/]";
				}

			}
			description = description.replace("'Object'", "\n"
					+ descriptionImages);
		}

		return description;
	}

	@Override
	protected String getFocusType() {
		return null;
	}

	/**
	 * Every image file name met in parseJson; the set drops repeats, such as a background shared
	 * by several exercises.
	 */
	private Set<String> images = new HashSet<String>();
	/**
	 * Every bitmap decoded by getDrawable, kept so onDestroy can recycle them.
	 */
	private List<Bitmap> bitmapList = new ArrayList<Bitmap>();

	@Override
	protected void prepareData() {
		// The image names are handed over once per child type; the preference flag set afterwards
		// skips the step on later launches.
		parseJson(GetResourceUtil.getFromAssets(this, getJsonName()));
		if (!MyPreference.getInstance().isFocusChildSaved(childFocusModel.type)) {
			MoveAssetsToSDCardUtil.writeEyeTrackFileToSDCARD(
					AbacusMathGameApplication.context, "findhiddenshapes/images",
					images);
			MyPreference.getInstance().setFocusChildSaved(childFocusModel.type,
					true);
		}
		gameType = Integer
				.parseInt(((FindHSExerciseModel) model.getExercises().get(
						currentExercise)).getType());
		initData();

	}

	@Override
	protected void onDataPrepared() {

		// Type 2 starts with an empty, editable count field that has focus; startGame then reloads
		// the exercise data and builds the views.
		if (gameType == 2) {
			txtHowMuch.setText("");
			txtHowMuch.setEnabled(true);
			txtHowMuch.requestFocus();
		}

		startGame();

	}

	private boolean isSubmitted = false;
	private boolean isShowGuideToolTip = true;

	@Override
	protected void onInfoPopUpDismissed() {
		super.onInfoPopUpDismissed();
		// Resumes the timer only before submission. The type 1 guide tooltip shows once per game,
		// because resetGame sets isShowGuideToolTip back to true.
		if (!isSubmitted) {
			tvTimeRecord.start();

			if (isShowGuideToolTip && gameType == 1) {
				showGuideToolTip();
				isShowGuideToolTip = false;
			}

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// isCreatd comes from the base class; the timer restarts only for a created, not yet
		// submitted game.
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
		parseArgements();
		// Screen size is stored before super.onCreate, so the layout math has it from the start.
		int[] arr = GetResourceUtil.getScreenSize(this);
		screenWidth = arr[0];
		screenHeight = arr[1];
		super.onCreate(savedInstanceState);

		// Runs after super.onCreate, since findViewById only finds views once the content view is
		// in place.
		findView();

	}

	private void showGuideToolTip() {

		// The 50 ms delay lets rlHiddenShapeImage get a screen position after layout. The x
		// centres a tooltip 120% as wide as the area: screen 720 and area 168 give width 201 and x
		// = 360 - 100 = 260.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {

				int[] loc = new int[] { 0, 0 };
				rlHiddenShapeImage.getLocationOnScreen(loc);
				guideToolTip.show(screenWidth / 2 - hiddenShapeAreaWidth * 120
						/ 100 / 2, loc[1]);

			}
		}, 50);

	}

	private void findView() {

		iv_bg = (RecyclerImageView) findViewById(R.id.iv_bg);
		tvTimeRecord = (TimeTextView) findViewById(R.id.timetext);

		tvNumberWrongs = (TextView) findViewById(R.id.tv_number_wrongs);
		rlContainer = (RelativeLayout) findViewById(R.id.rl_container);

		txtHowMuch = (CustomEditText) findViewById(R.id.et_focus_how_many);

		txtCorrectAnswers = (TextView) findViewById(R.id.tv_focus_correct_answer);
		rlCountCorrect = findViewById(R.id.rl_count_correct);
		rlContainCrossTick = (RelativeLayout) findViewById(R.id.rlcontaincrosstick);
		ivTickOrCross = (BaseImageView) findViewById(R.id.iv_status);
		ivTick = (BaseImageView) findViewById(R.id.iv_status_correct);
	}

	private void setupUI() {
		if (gameType == 1) {
			UITaypI();
		} else {
			UITaypII();
		}
	}

	private void UITaypII() {
		// Margins are 4% of the screen width; 720 gives 28 on the sides, 14 on top and 9 at the
		// bottom.
		containerMargin = (screenWidth * 4 / 100);

		RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);// rl_container
		containerParams.addRule(RelativeLayout.ABOVE, R.id.include2);
		containerParams.addRule(RelativeLayout.BELOW, R.id.include);
		containerParams.setMargins(containerMargin, containerMargin / 2,
				containerMargin, containerMargin / 3);
		rlContainer.setLayoutParams(containerParams);

		rlContainCrossTick.setVisibility(View.VISIBLE);
		rlCountCorrect.setVisibility(View.VISIBLE);
	}

	private void UITaypI() {
		int percentRate;
		// The percentage by which height exceeds width picks the slide width tier, and integer
		// division truncates it before the double is stored. 720x1280 gives 560 * 100 / 1280 = 43,
		// so 70%; 1200x1600 gives 25, so 60%.
		int hvs = screenHeight - screenWidth;
		double d = hvs * 100 / screenHeight;

		if (d <= 22) {
			percentRate = 57;
		} else if (d <= 30) {
			percentRate = 60;
		} else {
			percentRate = 70;
		}
		containerMargin = (screenWidth * 4 / 100);

		slideContainerWidth = (screenWidth * percentRate / 100);

		RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);// rl_container
		containerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		containerParams.addRule(RelativeLayout.ABOVE, R.id.include2);
		containerParams.addRule(RelativeLayout.BELOW, R.id.include);
		containerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		containerParams.setMargins(containerMargin, containerMargin / 2,
				containerMargin, containerMargin / 3);

		rlContainer.setLayoutParams(containerParams);

		// Enlarged shape area is a third of the slide container, and the arrows a third of that:
		// width 720 gives slide 504, area 168 and icons 55.
		hiddenShapeAreaWidth = (slideContainerWidth / 3);
		iconPrevSize = (hiddenShapeAreaWidth * 33 / 100);
		rlContainCrossTick.setVisibility(View.GONE);
		rlCountCorrect.setVisibility(View.GONE);
	}

	private void startGame() {

		// The type and data are read again because resetGame and paging change currentExercise
		// first. The order matters: initData fills the lists, setupUI sizes the containers from
		// gameType, initView builds them, and createView fills them.
		gameType = Integer
				.parseInt(((FindHSExerciseModel) model.getExercises().get(
						currentExercise)).getType());

		initData();

		setupUI();
		resetSubmit();

		setSubmitEnabled(false);

		// isDescriptionOnlyImage is true only when the description is exactly "'Object";
		// getInfoString reads it.
		isDescriptionOnlyImage = exerciseModel.getDescription().equals(
				"'Object");

		initView();

		createView();

	}

	/** ******Reset ******** */
	private void resetGame() {
		// Clearing uses the gameType of the exercise being left; startGame then sets the new one.
		// Emptying shapeImageViewList keeps its indices aligned with the rebuilt target views.
		isSubmitted = false;

		tvTimeRecord.stop();
		tvTimeRecord.clear();

		rlContainer.removeAllViews();
		if (gameType == 1) {

			isShowGuideToolTip = true;// reset
			shapeImageViewList.clear();
			currentActiveShapePosition = 0;
		} else if (gameType == 2) {

			rlContainCrossTick.removeAllViews();

		}

		startGame();
		// Type 2 count input is cleared and re-enabled after the rebuild, because grading disables
		// it.
		if (gameType == 2) {
			txtHowMuch.setText("");
			txtHowMuch.setEnabled(true);
		}
		tvTimeRecord.start();
		updateController();
	}

	/** *** Submit *******************/
	private void submitGame() {
		// Once graded, the submit button acts as next, or closes the screen on the last page.
		// Otherwise grading waits for the confirm popup.
		if (isSubmitted) {
			if (hasNext()) {
				goToNext();
			} else {
				finish();
			}
			return;
		}

		if (gameType == 1) {
			displayConfirmSubmitDialog(this);
		} else {
			displayConfirmSubmitDialog(this);
		}

	}

	private void submitGameTypeI() {
		// A target counts as correct only when it recorded zero wrong attempts; numberWrongs
		// counts targets, not wrong lines.
		int numberWrongs = 0;

		for (int i = 0; i < shapeImageViewList.size(); i++) {
			ShapeImageView shapeImageView = shapeImageViewList.get(i);
			shapeImageView.setSubmited(true);

			if (shapeImageView.getWrongTimes() == 0) {
				// correct
				setHiddenShapesItemStatus(i, R.drawable.analogy_right);
			} else {
				// incorrect
				setHiddenShapesItemStatus(i, R.drawable.fdbp_wrong);
				numberWrongs++;
			}
		}

		tvTimeRecord.stop();

		tvNumberWrongs.setText("" + numberWrongs);

		// The perfect dialog appears only when every target has zero wrong attempts.
		if (numberWrongs == 0) {
			displayPerfectDialog();
		}

	}

	private void submitGameTypeII() {
		int count = 0;
		int countcorrect = 0;
		// With an empty count, the field gets focus and the keyboard opens, and nothing is graded;
		// isSubmitted stays false.
		if (txtHowMuch.getText().toString().isEmpty()) {
			txtHowMuch.requestFocus();
			showKeyboard(true, txtHowMuch);
		} else {
			int ihowmuch = Integer.parseInt(txtHowMuch.getText().toString());
			showKeyboard(false, txtHowMuch);
			for (int s = 0; s < selectedLists.size(); s++) {

				LinearLayout itemview = selectedLists.get(s);
				int[] xy = new int[] { 0, 0 };
				itemview.getLocationOnScreen(xy);
				int lid = itemview.getId();

				// Only cells that itemSelected marked with id 1 are correct. Ids are rewritten to
				// 0 or 1 after grading, and showAnswers reads them to skip ticks already drawn.
				if (lid != 1) {
					showCrossImage(xy);
					itemview.setId(Integer.parseInt("0"));
					count++; // incorrect
				} else {
					countcorrect += 1;

					showTickImage(xy);
					itemview.setId(Integer.parseInt("1"));// correct

				}
			}
			int acount = showAnswers();

			// Misses are added only when fewer cells were picked than there are answers. With 5
			// answers, 3 picks and 2 correct: count = 5 - 3 + (3 - 2) = 3. With 6 picks, 4 correct
			// and 5 answers: count = 6 - 4 = 2.
			if (selectedLists.size() < acount) {
				count = acount - selectedLists.size()
						+ (selectedLists.size() - countcorrect);
			} else {
				count = selectedLists.size() - countcorrect;
			}

			// Perfect needs no wrong picks and no misses, plus either the typed count equal to the
			// answer total or every answer found.
			if ((acount == ihowmuch || acount == countcorrect) && count == 0) {

				displayPerfectDialog();
			}

			// The large mark judges only the typed count against the number of answer cells,
			// separate from the cell picks.
			if (acount == ihowmuch) {
				ivTickOrCross.setBackgroundResource(R.drawable.ic_tick);

			} else {
				ivTickOrCross.setBackgroundResource(R.drawable.sg_crosswrong);
			}
			ivTickOrCross.setVisibility(View.VISIBLE);
			txtCorrectAnswers.setText(String.valueOf(acount));
			txtCorrectAnswers.setTextColor(Color.GREEN);
			ivTick.setVisibility(View.VISIBLE);
			txtHowMuch.setEnabled(false);
			tvTimeRecord.stop();
			tvNumberWrongs.setText(String.valueOf(count));
			updateSubmitToNext();
			isSubmitted = true;
		}
	}

	// Marks every answer cell with a tick unless it was already selected correctly; returns the number of answers
	private int showAnswers() {

		// Each answer is found by tag using its row and its one-based column minus one: answer "3"
		// in row 0 looks up "fhstag_0_2". Answer cells are also disabled so they cannot change
		// after grading.
		int count = 0;
		for (int i = 0; i < answerLists.size(); i++) {
			ArrayList alist = answerLists.get(i);
			for (int j = 0; j < alist.size(); j++) {
				@SuppressWarnings("all")
				LinearLayout itemview = (LinearLayout) rlContainer
						.findViewWithTag("fhstag_"
								+ String.valueOf(i)
								+ "_"
								+ (Integer.parseInt(alist.get(j).toString()) - 1));
				int[] xy = new int[] { 0, 0 };
				itemview.getLocationOnScreen(xy);
				itemview.setEnabled(false);
				itemview.setOnClickListener(null);
				if (!(itemview.getId() == 1)) {
					showTickImage(xy);
				}

				count++;
			}

		}
		return count;
	}

	private void showCrossImage(int[] xy) {
		// The cross is half a cell in size and is offset two thirds of a cell from the cell's
		// screen position. With a 40x57 cell it is 20x28, placed 26 px right and 38 px down.
		RelativeLayout.LayoutParams rlCrossParam = new RelativeLayout.LayoutParams(
				(itemWidth / 2), (itemHeight / 2));
		int mgt = (int) (xy[1] + itemHeight / 1.5);
		int mgl = (int) (xy[0] + itemWidth / 1.5);
		rlCrossParam.setMargins(mgl, mgt, 0, 0);
		BaseImageView ivCross = new BaseImageView(this);
		ivCross.setLayoutParams(rlCrossParam);
		ivCross.setImageResource(R.drawable.sg_crosswrong);
		ivCross.setScaleType(ImageView.ScaleType.FIT_CENTER);
		rlContainCrossTick.addView(ivCross);
	}

	private void showTickImage(int[] xy) {
		// Same placement as showCrossImage, with the tick image.
		RelativeLayout.LayoutParams rlTickParam = new RelativeLayout.LayoutParams(
				(itemWidth / 2), (itemHeight / 2));
		int mgt = (int) (xy[1] + itemHeight / 1.5);
		int mgl = (int) (xy[0] + itemWidth / 1.5);
		rlTickParam.setMargins(
				mgl,
				mgt,
				0,
				0);
		BaseImageView ivTick = new BaseImageView(this);
		ivTick.setLayoutParams(rlTickParam);
		ivTick.setImageResource(R.drawable.ic_tick);
		ivTick.setScaleType(ImageView.ScaleType.FIT_CENTER);
		rlContainCrossTick.addView(ivTick);
	}

	private void disabledUI() {

	}

	private LinearLayout llHiddenShapes;
	private LinearLayout llSlideContainer;
	private ImageView ivPrev, ivNext;
	private RelativeLayout rlSlideTop, rlHiddenShapeImage, rlTargetShape;
	private RecyclerImageView iv_bg;
	private TimeTextView tvTimeRecord;
	private RelativeLayout rlContainer;
	/**
	 * Per target shape, a list of [x, y] points in the shape bitmap's own pixels;
	 * displayTargetShapes rescales them to the drawn size.
	 */
	private ArrayList<ArrayList<float[]>> pointsList;
	/**
	 * Per target shape, groups of SelectRoundModel values parsed from "row,col" strings in the
	 * JSON.
	 */
	private ArrayList<ArrayList<ArrayList<SelectRoundModel>>> resultsList;
	private List<ShapeImageView> shapeImageViewList = new ArrayList<ShapeImageView>();

	private ToolTip guideToolTip;

	private void initData() {
		// Copies the current exercise's fields into activity fields. Type 2 also starts a fresh
		// selection list and hides the result marks from a previous game.
		tvNumberWrongs.setText("");

		exerciseModel = ((FindHSExerciseModel) model.getExercises().get(
				currentExercise));

		gameType = Integer.parseInt(exerciseModel.getType());

		if (gameType == 1) {
			targetShapesList = exerciseModel.getTargetShapes();
			hiddenShapesList = exerciseModel.getHiddenShapes();
			pointsList = exerciseModel.getPoints();
			resultsList = exerciseModel.getResults();
			numberHiddenShapes = exerciseModel.getNumberHiddenShapes();

		} else if (gameType == 2) {
			txtCorrectAnswers.setText("");
			ivTickOrCross.setVisibility(View.GONE);
			ivTick.setVisibility(View.GONE);

			questionLists = exerciseModel.getQuestionLists();
			answerLists = exerciseModel.getAnswerList();
			imageNameLists = exerciseModel.getImageNameList();
			exerciseCode = exerciseModel.getExercisecode();
			selectedLists = new ArrayList<LinearLayout>();
			objectList = exerciseModel.getObjects();

		}

	}

	private void initView() {
		// The background is decoded from a stored file; if the file is missing, getDrawable
		// returns null and the background is cleared.
		iv_bg.setBackgroundDrawable(getDrawable(exerciseModel
				.getBackgroundImage()));

		if (gameType == 1) {
			setupViewForType1();
		} else if (gameType == 2) {
			setupViewForType2();
		}
		setRollBackEnabled(hasBack());
	}

	/**
	 * The size tiers depend on screen width. Example: 720x1280 gives image 504x768, cells 40x57
	 * and a cell margin of 20.
	 */
	private void setupViewForType2() {
		// Width tiers below 800, 800 to 959, and 960 and up. The small fixed pixel values adjust
		// padding and margins of the grid and the question image per tier. For 800x1280 the middle
		// tier gives image 680x768 and cells 52x54 with a margin of 26.
		if (screenWidth < 800) {

			itemImageHeight = screenHeight * 60 / 100;
			itemImageWidth = screenWidth * 70 / 100;
			itemHeight = (int) (itemImageHeight / 13.4);
			itemWidth = (int) (itemImageWidth / 12.5);
			itemMargin = itemWidth / 2;
			imgMargin = 15;// reboxleft
			mgrb = 5;// reboxbottom
			pdrbt = 6;// reboxtopbottom
			boxwplus = 4;// reitemwidth
			boxhplus = 1;// reitemheight
			boxmglminus = 4;// reitemmargin
			ivwplus = 12;// reimgwidth
			ivhplus = 7;// reimgheight
			ivmgt = 2;// reimgmargintop
			cmgt = 0;// recontainermargintop

		} else if (screenWidth < 960) {
			itemImageHeight = screenHeight * 60 / 100;
			itemImageWidth = screenWidth * 85 / 100;
			itemHeight = itemImageHeight / 14;
			itemWidth = itemImageWidth / 13;
			itemMargin = itemWidth / 2;
			imgMargin = 10;// reboxleft
			mgrb = 10;// reboxbottom
			pdrbt = 6;// reboxtopbottom
			boxwplus = 6;// reitemwidth
			boxhplus = 4;// reitemheight
			boxmglminus = 6;// reitemmargin
			ivwplus = 14;// reimgwidth
			ivhplus = 15;// reimgheight
			ivmgt = 7;// reimgmargintop
			cmgt = 0;// recontainermargintop

		} else if (screenWidth >= 960) {
			itemImageHeight = screenHeight * 60 / 100;
			itemImageWidth = screenWidth * 85 / 100;
			itemHeight = itemImageHeight / 14;
			itemWidth = itemImageWidth / 13;
			itemMargin = itemWidth / 2;
			imgMargin = 15;// reboxleft
			mgrb = 13;// reboxbottom
			pdrbt = 10;// reboxtopbottom
			boxwplus = 6;// reitemwidth
			boxhplus = 4;// reitemheight
			boxmglminus = 8;// reitemmargin
			ivwplus = 14;// reimgwidth
			ivhplus = 16;// reimgheight
			ivmgt = 11;// reimgmargintop
			cmgt = 0;// recontainermargintop

		}
	}

	private void setupViewForType1() {
		// 1. main container
		// 1.1 hidden shapes container
		// 1.2 slide container
		// 1.1.1 top slide
		// 1.1.2 target shapes

		hiddenShapesItemWidth = (screenWidth - containerMargin * 2)
				/ numberHiddenShapes;

		RelativeLayout.LayoutParams llMainLayoutParam = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		llMainLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL);
		llMainLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		llMainLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_START);
		LinearLayout llMainLayout = new LinearLayout(this);
		llMainLayout.setOrientation(LinearLayout.VERTICAL);
		llMainLayout.setLayoutParams(llMainLayoutParam);

		LinearLayout.LayoutParams llHiddenShapesParam = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		llHiddenShapes = new LinearLayout(this);
		llHiddenShapes.setLayoutParams(llHiddenShapesParam);
		llHiddenShapes.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout.LayoutParams llSlideContainerParam = new LinearLayout.LayoutParams(
				slideContainerWidth, LayoutParams.WRAP_CONTENT);

		llSlideContainerParam
				.setMargins(0, containerMargin * 70 / 100, 0, 0);
		llSlideContainerParam.gravity = Gravity.CENTER_HORIZONTAL; // centre

		llSlideContainer = new LinearLayout(this);
		llSlideContainer.setOrientation(LinearLayout.VERTICAL);
		llSlideContainer.setLayoutParams(llSlideContainerParam);

		/************ top **********************/

		LinearLayout.LayoutParams rlSlideTopParam = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rlSlideTop = new RelativeLayout(this);
		rlSlideTop.setLayoutParams(rlSlideTopParam);

		RelativeLayout.LayoutParams rlHiddenShapeImageParam = new RelativeLayout.LayoutParams(
				hiddenShapeAreaWidth, hiddenShapeAreaWidth);
		rlHiddenShapeImageParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlHiddenShapeImageParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rlHiddenShapeImage = new RelativeLayout(this);
		rlHiddenShapeImage.setBackgroundColor(Color.parseColor("#ADDDF2"));
		rlHiddenShapeImage.setLayoutParams(rlHiddenShapeImageParam);
		// Padding is a seventh of the area: 168 gives 24. The target box uses 1.5 times that, 36,
		// so the target drawing width is 504 - 72 = 432.
		rlHiddenShapeImagePD = hiddenShapeAreaWidth / 7;
		rlHiddenShapeImage.setPadding(rlHiddenShapeImagePD,
				rlHiddenShapeImagePD, rlHiddenShapeImagePD,
				rlHiddenShapeImagePD);

		RelativeLayout.LayoutParams ivPrevParam = new RelativeLayout.LayoutParams(
				iconPrevSize, iconPrevSize);
		ivPrevParam.addRule(RelativeLayout.CENTER_VERTICAL);
		ivPrev = new BaseImageView(this);
		ivPrev.setOnClickListener(clickPrevListener);
		ivPrev.setImageResource(R.drawable.ic_findhds_prev_dis);
		ivPrev.setLayoutParams(ivPrevParam);

		RelativeLayout.LayoutParams ivNextParam = new RelativeLayout.LayoutParams(
				iconPrevSize, iconPrevSize);
		ivNextParam.addRule(RelativeLayout.CENTER_VERTICAL);
		ivNextParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		ivNext = new BaseImageView(this);
		ivNext.setOnClickListener(clickNextListener);
		ivNext.setImageResource(R.drawable.ic_findhds_next_dis);
		ivNext.setLayoutParams(ivNextParam);

		/************* bottom ***************************/
		LinearLayout.LayoutParams rlTargetShapeParam = new LinearLayout.LayoutParams(
				slideContainerWidth, slideContainerWidth);
		rlTargetShapePD = (rlHiddenShapeImagePD * 150) / 100;
		rlTargetShapeParam.setMargins(
				0,
				containerMargin * 70 / 100,
				0,
				0);
		rlTargetShape = new RelativeLayout(this);
		rlTargetShape.setBackgroundResource(R.drawable.findhds_dotted_bg);
		rlTargetShape.setLayoutParams(rlTargetShapeParam);
		ivtargetShapeWidth = slideContainerWidth - rlTargetShapePD * 2;// for
																		// shape

		guideToolTip = new ToolTip(this, hiddenShapeAreaWidth * 120 / 100);
		guideToolTip.setLayout(R.layout.reasoning_dialog_show_wrong_tooltip);
		guideToolTip.setPopUpDescption(R.drawable.focus_tooltip_rotate);

		// rlHiddenShapeImage is left empty here; displayHiddenShapes later adds one rotatable copy
		// per hidden shape.
		rlSlideTop.addView(ivPrev);
		rlSlideTop.addView(rlHiddenShapeImage);
		rlSlideTop.addView(ivNext);

		llSlideContainer.addView(rlSlideTop);
		llSlideContainer.addView(rlTargetShape);

		llMainLayout.addView(llHiddenShapes);
		llMainLayout.addView(llSlideContainer);
		rlContainer.addView(llMainLayout);

	}

	private void createView() {
		if (gameType == 1) {
			viewTypeI();
		} else if (gameType == 2) {
			viewTypeII();
		}
	}

	/**** Create view for type 2 *************************/
	private void viewTypeII() {
		// rl_content
		// include_image
		RelativeLayout.LayoutParams rlContentParam = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rlContentParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		RelativeLayout rlContent = new RelativeLayout(this);
		rlContent.setLayoutParams(rlContentParam);

		/************ View for table ***************/
		LinearLayout.LayoutParams llContainerParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LinearLayout llContainerView = new LinearLayout(this);
		llContainerView.setPadding(0, cmgt, 0, 0);
		llContainerView.setGravity(Gravity.CENTER_HORIZONTAL);
		llContainerView.setOrientation(LinearLayout.VERTICAL);
		llContainerView.setLayoutParams(llContainerParams);

		for (int q = 0; q < Integer.parseInt(questionLists.get(1)); q++) {
			LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			llParams.setMargins(
					0,
					0,
					0,
					mgrb);

			LinearLayout llView = new LinearLayout(this);
			llView.setPadding(imgMargin, pdrbt, imgMargin, pdrbt);
			llView.setOrientation(LinearLayout.HORIZONTAL);
			llView.setLayoutParams(llParams);

			GradientDrawable llitembox = new GradientDrawable();
			llitembox.setCornerRadius(0);
			llitembox.setStroke(1, Color.parseColor("#c29666"));
			if (q % 2 == 0) {
				llitembox.setColor(Color.parseColor("#ffe9d1"));
			} else {
				llitembox.setColor(Color.parseColor("#fff7ee"));
			}
			llView.setBackgroundDrawable(llitembox);

			for (int l = 0; l < Integer.parseInt(questionLists.get(0)); l++) {
				LinearLayout.LayoutParams lltxtParams = new LinearLayout.LayoutParams(
						itemWidth + boxwplus, itemHeight + boxhplus);
				// The first cell of each row gets no left margin, so margins sit only between
				// cells.
				if (!(l == 0)) {
					lltxtParams.setMargins(
							itemMargin - boxmglminus, 0,
							0, 0);
				}
				DoubleTapLinearLayout llTxtView = new DoubleTapLinearLayout(this);
				llTxtView.setOrientation(LinearLayout.VERTICAL);
				llTxtView.setLayoutParams(lltxtParams);
				llTxtView.setTag("fhstag_" + q + "_" + l);
				llTxtView.setListener(onItemClickListener);
				llView.addView(llTxtView);
			}
			llContainerView.addView(llView);
		}
		rlContent.addView(llContainerView);

		/***************** View for Image Question* ***********/

		RelativeLayout.LayoutParams rlImageQuestion = new RelativeLayout.LayoutParams(
				itemImageWidth + ivwplus, itemImageHeight
						+ ivhplus);
		rlImageQuestion.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rlImageQuestion.setMargins(
				0,
				ivmgt,
				0,
				0);

		BaseImageView ivQuestion = new BaseImageView(this);
		ivQuestion.setLayoutParams(rlImageQuestion);
		ivQuestion.setImageDrawable(getDrawable(imageNameLists.get(0)));
		ivQuestion.setScaleType(ImageView.ScaleType.FIT_CENTER);
		ivQuestion.setAdjustViewBounds(true);
		rlContent.addView(ivQuestion);
		rlContainer.addView(rlContent);
	}

	private void itemSelected(DoubleTapLinearLayout view, int row, int col) {
		// Highlights the cell, then marks it id 1 only if its one-based column is listed for its
		// row; a wrong pick keeps its earlier id. Disabling single tap stops the same cell from
		// being added twice.
		GradientDrawable llitembox = new GradientDrawable();
		llitembox.setCornerRadius(5);
		llitembox.setStroke(1, Color.parseColor("#30000000"));
		llitembox.setColor(Color.parseColor("#30000000"));// change color
		view.setBackgroundDrawable(llitembox);
		setSubmitEnabled(true);

		ArrayList<String> alist = answerLists.get(row);
		for (int i = 0; i < alist.size(); i++) {
			String acol = (String) alist.get(i);
			if (acol.equals(String.valueOf(col + 1))) {
				view.setId(Integer.parseInt("1")); // correct Tag
				break;
			}
		}
		view.setEnableSingleTap(false);
		view.setOnClickListener(null);
		selectedLists.add(view);

		setRollBackEnabled(hasBack());
	}

	private void viewTypeI() {
		// Order matters: thumbnails and rotatable copies first, then targets, then selection. The
		// selection step indexes all three containers by the same position, so the target list
		// must be at least as long as the hidden list.
		displayHiddenShapes();

		displayTargetShapes();

		setHiddenShapesItemSelected();
	}

	private void displayHiddenShapes() {
		for (int i = 0; i < hiddenShapesList.size(); i++) {
			llHiddenShapes.addView(getHiddenShapesItem(i));

			rlHiddenShapeImage.addView(getShapeImage(hiddenShapesList.get(i),
					true));
		}
	}

	private void displayTargetShapes() {
		for (int i = 0; i < targetShapesList.size(); i++) {
			// Scales the longer side to ivtargetShapeWidth and keeps the aspect ratio. A 300x200
			// bitmap with width 432 becomes 432x288.
			BitmapDrawable drawable = (BitmapDrawable) getDrawable(targetShapesList
					.get(i));
			int oW = drawable.getBitmap().getWidth();
			int oH = drawable.getBitmap().getHeight();
			int nW;
			int nH;
			if (oW >= oH) {
				nW = ivtargetShapeWidth;
				nH = (nW * oH) / oW;
			} else {
				nH = ivtargetShapeWidth;
				nW = (nH * oW) / oH;
			}

			ShapeImageView ivTargetShape = new ShapeImageView(this);
			ivTargetShape.init(this, true,
					getCalculatePoint(pointsList.get(i), oW, nW),
					resultsList.get(i), nW, nH);
			ivTargetShape.setBitmap(drawable.getBitmap());
            shapeImageViewList.add(ivTargetShape);
			rlTargetShape.addView(ivTargetShape);
		}
	}

	private ArrayList<float[]> getCalculatePoint(ArrayList<float[]> points,
			int oW, int nW) {
		ArrayList<float[]> data = new ArrayList<float[]>();
		for (float[] point : points) {
			// Both coordinates use the width ratio, which matches the height ratio up to integer
			// rounding. Point (150, 100) with oW 300 and nW 432 becomes (216, 144).
			data.add(new float[] { nW * point[0] / oW, nW * point[1] / oW });

		}
		return data;
	}

	private View getHiddenShapesItem(int i) {
		LinearLayout.LayoutParams itemOuterLayoutParam = new LinearLayout.LayoutParams(
				hiddenShapesItemWidth, hiddenShapesItemWidth);
		RelativeLayout colLayout = new RelativeLayout(this);
		// The outer cell gets a numeric id and the inner layout gets a string tag plus a keyed
		// position tag. The keyed tag does not replace the plain tag, and hiddenShapeClickListener
		// reads it back.
		colLayout.setId(getHiddenShapesItemID(i));
		colLayout.setPadding(hiddenShapesItemMargin, hiddenShapesItemMargin,
				hiddenShapesItemMargin, hiddenShapesItemMargin);
		colLayout.setLayoutParams(itemOuterLayoutParam);

		LinearLayout.LayoutParams itemLayoutParam = new LinearLayout.LayoutParams(
				hiddenShapesItemWidth - hiddenShapesItemMargin * 2,
				hiddenShapesItemWidth - hiddenShapesItemMargin * 2);
		RelativeLayout itemLayout = new RelativeLayout(this);
		itemLayout.setOnClickListener(hiddenShapeClickListener);
		itemLayout.setTag(TAG_HIDDEN_SHAPES_ITEM);
		itemLayout.setTag(R.id.findhds_position, i);
		// The inner padding is 10% of the cell (166 gives 16), and the status badge built below is
		// a quarter of the cell in the bottom-right corner.
		int pd = hiddenShapesItemWidth * 10 / 100;
		itemLayout.setBackgroundColor(Color.parseColor("#ADDDF2"));
		itemLayout.setPadding(pd, pd, pd, pd);
		itemLayout.setLayoutParams(itemLayoutParam);
		itemLayout.addView(getShapeImage(hiddenShapesList.get(i),
				false));
		itemLayout.addView(getStatusImage(R.drawable.ic_findhds_done_shape_disable));
		colLayout.addView(itemLayout);
		return colLayout;
	}

	private View getShapeImage(String imageName, boolean isRotate) {
		RelativeLayout.LayoutParams ivShapeParam = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		BaseImageView ivShape = new BaseImageView(this);
		ivShape.setTag(TAG_HIDDEN_SHAPES_ITEM_SHAPE_IMAGE);
		ivShape.setLayoutParams(ivShapeParam);
		ivShape.setImageDrawable(getDrawable(imageName));
		// Only the enlarged copies rotate; the thumbnails pass false and stay fixed.
		if (isRotate) {
			ivShape.setOnClickListener(rotateImageListener);
		}
		return ivShape;
	}

	private View getStatusImage(int resource) {
		RelativeLayout.LayoutParams ivStatusParam = new RelativeLayout.LayoutParams(
				hiddenShapesItemWidth / 4, hiddenShapesItemWidth / 4);
		ivStatusParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		ivStatusParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		BaseImageView ivStatus = new BaseImageView(this);
		ivStatus.setTag(TAG_HIDDEN_SHAPES_ITEM_STATUS_IMAGE);
		ivStatus.setLayoutParams(ivStatusParam);
		ivStatus.setImageResource(resource);
		return ivStatus;
	}

	// Shows only the hidden / target shape at the active position
	private void setHiddenShapesItemSelected() {
		rlHiddenShapeImage.clearAnimation();
		for (int i = 0; i < llHiddenShapes.getChildCount(); i++) {
			RelativeLayout colLayout = (RelativeLayout) llHiddenShapes
					.getChildAt(i);
			ImageView ivHiddenShape = (ImageView) rlHiddenShapeImage
					.getChildAt(i);
			ShapeImageView ivTargetShape = (ShapeImageView) rlTargetShape
					.getChildAt(i);
			if (i == currentActiveShapePosition) {
				// Undo follows the visible target: switching shapes swaps in that target's
				// rollback list and refreshes the rollback button.
				rollbackList = ivTargetShape.getRollbackList();
				setRollBackEnabled(hasBack());
				colLayout.setBackgroundColor(Color.parseColor("#c490bf"));
				ivHiddenShape.setVisibility(View.VISIBLE);
				ivTargetShape.setVisibility(View.VISIBLE);
			} else {
				colLayout.setBackgroundColor(Color.parseColor("#00ffffff"));
				ivHiddenShape.setVisibility(View.GONE);
				ivTargetShape.setVisibility(View.GONE);
			}
		}
		setSlidePrevNextButton();
	}

	private void setHiddenShapesItemStatus(int position, int resource) {
		// Finds the status badge by tag inside the thumbnail at that position and swaps its image.
		BaseImageView ivStatus = (BaseImageView) ((RelativeLayout) llHiddenShapes
				.getChildAt(position))
				.findViewWithTag(TAG_HIDDEN_SHAPES_ITEM_STATUS_IMAGE);
		ivStatus.setImageResource(resource);
	}

	private void setSlidePrevNextButton() {
		// Disabling the arrows at both ends keeps clickPrevListener and clickNextListener from
		// moving currentActiveShapePosition out of range.
		if (currentActiveShapePosition <= 0) {
			ivPrev.setImageResource(R.drawable.ic_findhds_prev_dis);
			ivPrev.setEnabled(false);
		} else {
			ivPrev.setImageResource(R.drawable.ic_findhds_prev_en);
			ivPrev.setEnabled(true);
		}
		if (currentActiveShapePosition >= hiddenShapesList.size() - 1) {
			ivNext.setImageResource(R.drawable.ic_findhds_next_dis);
			ivNext.setEnabled(false);
		} else {
			ivNext.setImageResource(R.drawable.ic_findhds_next_en);
			ivNext.setEnabled(true);
		}
	}

	private void parseJson(String json) {
		// A missing required key or a bad structure throws JSONException, which is only printed.
		// setExercises is then skipped, so the exercises parsed so far are dropped, although their
		// image names stay in images.
		try {
			model = new FindHSModel();
			JSONArray arrayExercises = new JSONArray(json);

			ArrayList<FindHSExerciseModel> exerciseModels = new ArrayList<FindHSExerciseModel>();
			for (int i = 0; i < arrayExercises.length(); i++) {
				JSONObject exerciseObj = (JSONObject) arrayExercises.getJSONObject(i);

				FindHSExerciseModel exerciseModel = new FindHSExerciseModel();
				exerciseModel.setExercisecode(exerciseObj
						.getString("exercisecode"));
				exerciseModel.setDescription(exerciseObj
						.getString("description"));
				exerciseModel.setDescriptionCn(exerciseObj
						.getString("description_cn"));
				exerciseModel.setType(exerciseObj
						.getString("type"));
				exerciseModel.setBackgroundImage(exerciseObj
						.getString("backgrouondImage"));
				images.add(exerciseObj
						.getString("backgrouondImage"));
				// Optional keys fill only the fields that their mode uses, so an exercise's keys
				// must match its type.
				if (exerciseObj.has("numberHiddenShapes")) {
					exerciseModel
							.setNumberHiddenShapes(exerciseObj
									.getInt("numberHiddenShapes"));
				}
				if (exerciseObj.has("targetShapes")) {
					JSONArray arrayTargetShapes = exerciseObj
							.getJSONArray("targetShapes");
					ArrayList<String> targetShapesList = new ArrayList<String>();
					for (int j = 0; j < arrayTargetShapes.length(); j++) {
						targetShapesList.add(arrayTargetShapes.get(j).toString());
						images.add(arrayTargetShapes.get(j).toString());
					}
					exerciseModel.setTargetShapes(targetShapesList);
				}
				if (exerciseObj.has("hiddenShapes")) {
					JSONArray arrayHiddenShapes = exerciseObj
							.getJSONArray("hiddenShapes");
					ArrayList<String> hiddenShapesList = new ArrayList<String>();
					for (int j = 0; j < arrayHiddenShapes.length(); j++) {
						hiddenShapesList.add(arrayHiddenShapes.get(j).toString());
						images.add(arrayHiddenShapes.get(j).toString());
					}
					exerciseModel.setHiddenShapes(hiddenShapesList);
				}
				if (exerciseObj.has("points")) {
					// Each target shape has a list of [x, y] pairs; getDouble values are narrowed
					// to float.
					JSONArray arrayPoints = exerciseObj
							.getJSONArray("points");

					ArrayList<ArrayList<float[]>> pointList = new ArrayList<ArrayList<float[]>>();
					for (int j = 0; j < arrayPoints.length(); j++) {
						JSONArray points = (JSONArray) arrayPoints.getJSONArray(j);
						ArrayList<float[]> pointList1 = new ArrayList<float[]>();
						for (int k = 0; k < points.length(); k++) {
							JSONArray points1 = (JSONArray) points.getJSONArray(k);
							pointList1.add(new float[] { (float) points1.getDouble(0),
									(float) points1.getDouble(1) });
						}
						pointList.add(pointList1);
					}
					exerciseModel.setPoints(pointList);
				}
				if (exerciseObj.has("points")) {
					// Each result string is split on commas into row and column: "2,5" becomes
					// SelectRoundModel(2, 5).
					JSONArray arrayResults = exerciseObj
							.getJSONArray("results");

					ArrayList<ArrayList<ArrayList<SelectRoundModel>>> resultList = new ArrayList<ArrayList<ArrayList<SelectRoundModel>>>();
					for (int j = 0; j < arrayResults.length(); j++) {
						JSONArray arrayResults1 = (JSONArray) arrayResults
								.getJSONArray(j);

						ArrayList<ArrayList<SelectRoundModel>> resultList1 = new ArrayList<ArrayList<SelectRoundModel>>();
						for (int k = 0; k < arrayResults1.length(); k++) {
							JSONArray arrayResults2 = (JSONArray) arrayResults1
									.getJSONArray(k);

							ArrayList<SelectRoundModel> resultList2 = new ArrayList<SelectRoundModel>();
							for (int l = 0; l < arrayResults2.length(); l++) {
								String roundObj = arrayResults2.optString(l);
								String[] vals = roundObj.split(",");
								int row = Integer.parseInt(vals[0]);
								int colum = Integer.parseInt(vals[1]);
								resultList2.add(new SelectRoundModel(row, colum));
							}
							resultList1.add(resultList2);
						}
						resultList.add(resultList1);
					}
					exerciseModel.setResults(resultList);

				}
				if (exerciseObj.has("questionlist")) {

					JSONArray arrayQuestionList = exerciseObj
							.getJSONArray("questionlist");
					ArrayList<String> questionLists = new ArrayList<String>();
					for (int q = 0; q < arrayQuestionList.length(); q++) {
						// Values are kept as strings; viewTypeII parses them into column and row
						// counts.
						questionLists.add(arrayQuestionList.get(q).toString());

					}
					exerciseModel.setQuestionLists(questionLists);
				}

				/** Image Name **/
				if (exerciseObj.has("imagenamelists")) {

					JSONArray arrayImageName = exerciseObj
							.getJSONArray("imagenamelists");
					ArrayList<String> imageNameList = new ArrayList<String>();
					for (int j = 0; j < arrayImageName.length(); j++) {
						imageNameList.add(arrayImageName.get(j).toString());
						// Question images are recorded so the same transfer step that handles
						// backgrounds and shapes includes them.
						images.add(arrayImageName.getString(j));
					}
					exerciseModel.setImageNameList(imageNameList);
				}
				if (exerciseObj.has("answerList")) {

					JSONArray arrayAnswerList = exerciseObj
							.getJSONArray("answerList");
					// Each inner array becomes a row's list of one-based correct columns, stored
					// as strings so itemSelected can compare them with String.valueOf(col + 1).
					ArrayList<ArrayList> answerLists = new ArrayList<ArrayList>();
					for (int answerIndex = 0; answerIndex < arrayAnswerList
							.length(); answerIndex++) {
						JSONArray answerObjList = (JSONArray) arrayAnswerList
								.getJSONArray(answerIndex);
						ArrayList<String> alists = new ArrayList<String>();
						for (int l = 0; l < answerObjList.length(); l++) {
							alists.add(answerObjList.get(l).toString());

						}
						answerLists.add(alists);
					}
					exerciseModel.setAnswerList(answerLists);

				}
				if (exerciseObj.has("object")) {

					JSONArray arrayObject = exerciseObj
							.getJSONArray("object");
					ArrayList<String> objectList = new ArrayList<String>();
					for (int j = 0; j < arrayObject.length(); j++) {
						// Object file names feed getInfoString, which strips their extensions.
						objectList.add(arrayObject.getString(j));
					}
					exerciseModel.setObjects(objectList);
				}

				exerciseModel.setUrl(exerciseObj
						.getString("url"));

				exerciseModels.add(exerciseModel);
			}
			model.setExercises(exerciseModels);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void checkDisableSubmit() {
	}

	@Override
	public void onRedo() {
		onReset();
	}

	@Override
	public void onNext() {
		if (hasNext()) {
			goToNext();
		} else {
			finish();
		}
	}

	private Drawable getDrawable(String name) {
		// Reads the named file from the app's private files with openFileInput. A missing file
		// gives null after the trace is printed, and callers that cast and call getBitmap depend
		// on the file existing. Each decoded bitmap is kept in bitmapList for onDestroy.
		BitmapDrawable drawable = null;
		InputStream in = null;
		try {
			in = openFileInput(name);
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			bitmapList.add(bitmap);
			drawable = new BitmapDrawable(bitmap);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			StreamUtil.closeQuietly(in);
		}
		return drawable;
	}

	private int getHiddenShapesItemID(int index) {
		// Appends the index as digits to a fixed prefix and parses the result: index 3 gives
		// 20171003, index 12 gives 201710012.
		return Integer.parseInt("2017100" + index);
	}

	@Override
	public void onSubmitUpdate() {
		setHiddenShapesItemStatus(currentActiveShapePosition,
				R.drawable.ic_findhds_done_shape_enable);
		setSubmitEnabled(true);
	}

	@Override
	public void refreshRollback(
			List<ShapeImageView.ShapeImageViewRollback> rollbackList) {
		// Stores the list the target passed back, so onRollBack and hasBack use the newest undo
		// state.
		this.rollbackList = rollbackList;
		setRollBackEnabled(hasBack());
	}

	private boolean hasBack() {
		// Undo is available when the type 1 rollback list or the type 2 selection list is
		// non-empty; a null list counts as empty.
		boolean result = true;
		if (gameType == 1) {
			if (rollbackList == null || rollbackList.size() <= 0) {
				result = false;
			}
		} else {
			if (selectedLists == null || selectedLists.size() <= 0) {
				result = false;
			}

		}

		return result;
	}

	private void showKeyboard(boolean status, EditText editText) {
		// Opens or closes the soft keyboard for the count field; closing needs the field's window
		// token.
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (status) {
			imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
		} else {
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}

	View.OnClickListener hiddenShapeClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The position comes from the keyed tag set in getHiddenShapesItem.
			currentActiveShapePosition = (int) v
					.getTag(R.id.findhds_position);
			setHiddenShapesItemSelected();
		}
	};
	View.OnClickListener clickPrevListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Safe only because setSlidePrevNextButton disables this arrow at index 0, and the
			// next arrow at the last index.
			currentActiveShapePosition--;
			setHiddenShapesItemSelected();
		}
	};
	View.OnClickListener clickNextListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			currentActiveShapePosition++;
			setHiddenShapesItemSelected();
		}
	};

	View.OnClickListener rotateImageListener = new View.OnClickListener() {

		@TargetApi(11)
		@Override
		public void onClick(View v) {
			ImageView ivShape = (ImageView) v;
			// Rotation steps by 90 degrees and wraps: 270 becomes 360, and the next tap treats 360
			// as 0 and gives 90, so the angle stays between 90 and 360.
			float value = ivShape.getRotation();
			if (value == 360f) {
				value = 0;
			}
			ivShape.setRotation(value + 90f);
		}
	};

	@Override
	public void onConfirmSubmit() {
		// Type 1 always grades and switches the button to next here. Type 2 does both inside
		// submitGameTypeII, and only when a count was typed. The exercise index is then recorded
		// for this child type.
		if (gameType == 1) {
			submitGameTypeI();
			updateSubmitToNext();
			isSubmitted = true;
		} else if (gameType == 2) {
			submitGameTypeII();
		}
		FocusChildCompleteMemoryManager.getInstance().insert(this,
				childFocusModel.type, currentExercise);
	}

	@Override
	public void onCancelSubmit() {

	}

	protected int getCurrentPositionIndex() {
		// Reverse of the childArr lookup: with childArr [3, 5, 8] and currentExercise 4, the
		// result is 1. Falls back to 0 when there is no match or no model.
		if (childFocusModel != null) {
			for (int i = 0; i < childFocusModel.childArr.size(); i++) {
				if (childFocusModel.childArr.get(i) - 1 == currentExercise) {
					return i;
				}
			}
		} else {
			return 0;
		}
		return 0;
	}

	/**
	 * Static and shared by every instance; it must be assigned before the activity starts, because
	 * getJsonName, paging and titles read it.
	 */
	public static ChildFocusModel childFocusModel = null;
}
