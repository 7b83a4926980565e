/*
 * Runs one numeric fill-in exercise loaded from a JSON asset. Each question row shows fixed value
 * boxes, an arrow and one single-digit input, and a final input row follows the question rows. On
 * submit, each input is compared with the last character of its answer. prepareData parses the
 * asset named after childFocusModel.type into model, onDataPrepared builds the screen through
 * startGame, and resetGame tears the screen down and rebuilds it whenever a page change, reset or
 * next action changes currentExercise. Input boxes share state through tags of the form
 * prefix_row: the text watcher fills inputAnswers and an undo stack, and onConfirmSubmit finds the
 * cross, tick and answer views by the same tags.
 */
package bribero.bst.com.bribero.view.focus.calculate;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.popwindow.FocusConfirmSubmitPopWindow;
import bribero.bst.com.bribero.util.FocusChildCompleteMemoryManager;
import bribero.bst.com.bribero.util.GetResourceUtil;
import bribero.bst.com.bribero.util.LockManager;
import bribero.bst.com.bribero.view.BaseImageView;
import bribero.bst.com.bribero.view.TimeTextView;
import bribero.bst.com.bribero.view.focus.FocusBaseActivity;
import bribero.bst.com.bribero.view.focus.calculate.model.CalculateExerciseModel;
import bribero.bst.com.bribero.view.focus.calculate.model.CalculateModel;
import bribero.bst.com.bribero.view.model.ChildFocusModel;

public class CalculateActivity extends FocusBaseActivity implements FocusConfirmSubmitPopWindow.FocusConfirmSubmitPopUpCallBackListener {
	public static final String TAG = "CalculateActivity";
	/**
	 * Zero-based index into model's exercise list. childFocusModel.childArr holds the matching
	 * one-based numbers, so page entry 3 means currentExercise 2. parseArgements overwrites this
	 * starting value when the intent carries extras.
	 */
	private int currentExercise = 1;
	/**
	 * Maps an input's tag, such as inputtext_2, to its current non-empty text. Empty boxes have no
	 * entry, so the map's size is the number of filled inputs.
	 */
	private HashMap<String, String> inputAnswers;
	/**
	 * Expected answers, one per input row in row order; only the last character of each is
	 * checked.
	 */
	private ArrayList<String> answerLists;
	/**
	 * Each inner list holds one question row's value strings, which are shown as disabled boxes.
	 */
	private ArrayList<ArrayList> questionLists;
	private CalculateExerciseModel exerciseModel;
	private int mScreenWidth, mScreenHeight;
	private int containerMG, txtWBoxSize, txtHBoxSize;
	/**
	 * Input box of each row, keyed by the row number as a string, covering the question rows and
	 * the final row. It is used to move focus to the next row and to strip focusability from all
	 * inputs.
	 */
	private HashMap<String, CircleEditText> lastEditTextList;
	private Context mContext;
	private RelativeLayout rlContainer;
	private TimeTextView tvTimeRecord;
	private TextView tvNumberWrongs;
	private ScrollView svContainer;
	private BaseImageView iv_bg;

	/**
	 * Side of every square box in pixels, a fourteenth of the screen width, set in createView. The
	 * margins in lastView and ArrowTwo are built from it.
	 */
	int boxSize;
	int textSize;
	private long finishedTime;

	/**
	 * Set by onConfirmSubmit. While true, the timer is not restarted and the submit action moves
	 * on instead of asking for confirmation.
	 */
	private boolean isSubmitted = false;
	/**
	 * Undo stack of the text each input held before a change; the newest entry is at the end.
	 */
	private List<RolleBackEvent> rolleBackEvents = new ArrayList<RolleBackEvent>();
	/**
	 * True while onRollBack restores a value, so the text watcher does not record that restore as
	 * a new undo step.
	 */
	private boolean isRollingBack = false;

	@Override
	protected int getInfoPopupTextDescriptionTextGravity() {
		return Gravity.START;
	}

	/**
	 * Shared across instances. Its type picks the asset file and the focus type, its name gives
	 * the title, and childArr lists the one-based exercise numbers of the pages.
	 */
	public static ChildFocusModel childFocusModel = null;
	private CalculateModel model;
	/**
	 * Starts at 1 on create and when going to the next page, and grows by one on each reset.
	 */
	private int playTimes;

	@Override
	public void onTitleSelected(int position) {
		// The page position maps to an exercise through childArr minus one; with childArr [2, 5,
		// 7], position 1 gives currentExercise 4.
		currentExercise = childFocusModel.childArr.get(position)-1;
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
		return getCurrentPositionIndex() > 0;
	}

	@Override
	protected boolean hasNext() {
		// Next is offered only when at least one later page is not locked and the current page is
		// not the last. With three pages, on page 0, and pages 1 and 2 both locked, isAllLocked
		// stays true and the result is false.
		boolean isAllLocked = true;
		for (int i = getCurrentPositionIndex() + 1; i < getPageSize(); i++) { // 剩余都locked
			if(!LockManager.getInstance().isFocusLocked(getFocusType(),i)) isAllLocked = false;
		}
		return !isAllLocked && getCurrentPositionIndex() < getPageSize() - 1;
	}

	@Override
	protected void onReset() {
		super.onReset();
		playTimes++;
		resetGame();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		watch();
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
		// Reports zero pages until parseJson has created model.
		return model == null ? 0 : childFocusModel.childArr.size();
	}

	@Override
	protected String getPageTitle() {
		return getString(childFocusModel.getName());
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_calculate;
	}

	@Override
	protected void goToProious() {
		// Steps back one page and turns that page's one-based exercise number into an index.
		currentExercise = childFocusModel.childArr.get(getCurrentPositionIndex() - 1) - 1;
		resetGame();
	}

	@Override
	protected void goToNext() {
		currentExercise = childFocusModel.childArr.get(getCurrentPositionIndex() + 1) - 1;
		// Moving forward starts a fresh attempt count, while going back keeps it.
		playTimes=1;
		resetGame();
	}

	@Override
	protected String getTitleString() {
		// Page numbers in the title are one-based, so page index 1 shows as name-2.
		return getString(childFocusModel.getName())+"-"+(getCurrentPositionIndex()+1);
	}

	@Override
	protected String getInfoString() {
		// The info popup text is the current exercise's description.
		return model.getExercises().get(currentExercise).getDescription();
	}

	@Override
	protected void prepareData() {
		// The asset file name comes from getJsonName, so childFocusModel must be set before this
		// runs.
		parseJson(GetResourceUtil.getFromAssets(this,getJsonName()));
	}

	@Override
	protected void onDataPrepared() {
		startGame();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Reads the starting exercise before the base class's onCreate runs, so currentExercise
		// already holds it for anything that onCreate calls.
		parseArgements();
		super.onCreate(savedInstanceState);
		mContext = this;
		playTimes=1;
		findView();
		setupUI();
	}

	protected String getJsonName() {
		return childFocusModel.type + ".json";
	}

	private Bundle parseArgements(){
		Intent intent = getIntent();
		if (intent == null) return null;
		Bundle bundle = intent.getExtras();
		if (bundle == null) return null;
		// The position extra is used directly as the exercise index, not as a page index; getInt
		// yields 0 when the key is absent.
		currentExercise = bundle.getInt("position");
		return bundle;
	}


	private void findView() {
		rlContainer = (RelativeLayout) findViewById(R.id.rl_container);
		tvTimeRecord = (TimeTextView) findViewById(R.id.timetext);
		tvNumberWrongs = (TextView) findViewById(R.id.tv_number_wrongs);
		svContainer = (ScrollView) findViewById(R.id.sv_container);
		iv_bg= (BaseImageView) findViewById(R.id.iv_bg);
		// Taps on the background reach onClick, which hides the keyboard.
		iv_bg.setOnClickListener(this);

		setRootLayoutListener();
	}

	@Override
	protected void onInfoPopUpDismissed() {
		super.onInfoPopUpDismissed();
		// The timer resumes after the info popup only while the exercise is still open for
		// answers.
		if(!isSubmitted) tvTimeRecord.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A resume restarts the timer only once the base reports isCreatd, and only while the
		// answers are unsubmitted.
		if(isCreatd){
			if (!isSubmitted) tvTimeRecord.start();
		}
	}

	@Override
	protected TimeTextView getTimeTextView() {
		return tvTimeRecord;
	}

	/***
	 * INFO POPUP method override
	 */

	@Override
	protected void onInfoPopUpDisplayed() {
		super.onInfoPopUpDisplayed();
		// Time spent reading the info popup is not counted.
		tvTimeRecord.pause();
	}

	private void startGame(){
		// Clears the undo history first so that no step points at an input from a previous build.
		rolleBackEvents.clear();
		resetSubmit();
		initData();
		createView();
		// A fresh screen has nothing to undo and nothing filled in, so both actions start
		// disabled.
		setRollBackEnabled(false);
		setSubmitEnabled(false);
	}

	private  void resetGame(){
		isSubmitted=false;
		tvTimeRecord.stop();
		finishedTime=0;
		// Old rows must be removed before createView adds a new layout, because a ScrollView
		// accepts only one direct child.
		svContainer.removeAllViews();
		startGame();
		updateController();
	}

	private void submitGame() {
		// After a submit the same button acts as next: it moves to the next page when hasNext
		// allows, otherwise it closes the activity.
		if(isSubmitted){
			if(hasNext()) goToNext();
				else {
					finish();
				}
		}else {
			// Before a submit it asks for confirmation; the popup answers through onConfirmSubmit
			// or onCancelSubmit.
			displayConfirmSubmitDialog(this);
		}

	}

	private void initData() {
		// Clears the wrong count and the per-build maps, then points the question and answer lists
		// at the current exercise. createView depends on these being set first.
		tvNumberWrongs.setText("");
		inputAnswers = new HashMap<>();
		exerciseModel = model.getExercises().get(currentExercise);
		questionLists = exerciseModel.getQuestionList();
		answerLists = exerciseModel.getAnswerList();
		lastEditTextList = new HashMap<>();
	}

	private void setupUI() {
		Display display = getWindowManager().getDefaultDisplay();
		mScreenWidth = display.getWidth();
		mScreenHeight = display.getHeight();
		// 100/20 is the integer 5, so the margin is 5 percent of the width: 1080 pixels give 54.
		containerMG = mScreenWidth * (100/20) / 100;
		txtWBoxSize = mScreenWidth / 26;
		txtHBoxSize = mScreenHeight / 18;

		RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// No bottom margin is set, so the container can reach the bottom of the screen.
		containerParams.setMargins(containerMG, containerMG, containerMG, 0);
		rlContainer.setLayoutParams(containerParams);
	}
	/**
	 * create Layout
	 */
	private void createView() {
		LinearLayout.LayoutParams llMainParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		LinearLayout llMainView = new LinearLayout(this);
		llMainView.setGravity(Gravity.CENTER);
		llMainView.setOrientation(LinearLayout.VERTICAL);
		llMainView.setLayoutParams(llMainParams);

		// Converting pixels to pixels leaves the value unchanged, so boxSize is the width over
		// fourteen. A width of 1080 gives 77, and textSize 77 / 1.85 truncates to 41.
		boxSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, mScreenWidth / 14,
				getResources().getDisplayMetrics());
		textSize = (int) (boxSize / 1.85);
		// Counts question rows and becomes the row number in tags and badges. After the loop it
		// equals the row count, which is also the final row's number.
		int num = 0;
		for (ArrayList<String> qlists : questionLists) {

			LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			LinearLayout llView = new LinearLayout(this);
			llView.setPadding(0, 30, 0, 15);
			llView.setGravity(Gravity.CENTER);
			llView.setOrientation(LinearLayout.HORIZONTAL);
			llView.setLayoutParams(llParams);

			//value
			for (int q = 0; q < qlists.size(); q++) {
				LinearLayout.LayoutParams llBoxParams = new LinearLayout.LayoutParams(boxSize, boxSize);
				llBoxParams.setMargins(15, 0, 0, 0);
				LinearLayout llBoxView = new LinearLayout(this);
				llBoxView.setOrientation(LinearLayout.VERTICAL);
				llBoxView.setLayoutParams(llBoxParams);

				LinearLayout.LayoutParams etParam = new LinearLayout.LayoutParams(boxSize, boxSize);
				CircleEditText qEditText = new CircleEditText(this,false);
				// Question values are display-only: they are disabled and not focusable, so they
				// never get a text watcher or take input.
				qEditText.setEnabled(false);
				qEditText.setText(qlists.get(q).toString());
				qEditText.setTextColor(Color.parseColor("#b1834d"));
				qEditText.setFocusable(false);
				qEditText.setLayoutParams(etParam);
				qEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				llBoxView.addView(qEditText);
				// The row badge goes before the first value box only.
				if (q == 0) {
					LinearLayout llTextBoxView = showNumberOrder(num);
					llView.addView(llTextBoxView);
				}
				llView.addView(llBoxView);
			}
			// Appends this row's arrow, input and hidden answer, using the same row number in
			// their tags.
			LinearLayout llThreeElm = showOtherThreeItem(qlists.size(), num);
			llView.addView(llThreeElm);
			llMainView.addView(llView);
			num++;
		}

		//arrow
		LinearLayout llAr2View = ArrowTwo(questionLists.get(0).size());
		llMainView.addView(llAr2View);

		//last
		LinearLayout llLastView = lastView(questionLists.get(0).size(), num);
		llMainView.addView(llLastView);
		// Tapping empty space in the layout closes the keyboard.
		llMainView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				hideKeyboard();
			}
		});
		svContainer.addView(llMainView);

		// The timer starts here only when the base reports isDisplayedInfo; otherwise
		// onInfoPopUpDismissed or onResume starts it.
		if(isDisplayedInfo) {
			tvTimeRecord.start();
		}
	}

	private LinearLayout lastView(int qSize, int row) {
		LinearLayout.LayoutParams llLastParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		LinearLayout llLastView = new LinearLayout(this);
		llLastView.setPadding(0, 15, 0, 15);
		llLastView.setGravity(Gravity.CENTER);
		llLastView.setOrientation(LinearLayout.HORIZONTAL);
		llLastView.setLayoutParams(llLastParams);

		// The left margin pushes the final input under the per-row inputs. With boxSize 77 and
		// three values per row it is (77 + 12) * 5 = 445 pixels.
		int mgL = (boxSize + 12) * (qSize + 2);
		LinearLayout.LayoutParams lllast2Param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lllast2Param.setMargins(mgL, 0, 0, 0);
		LinearLayout llLastElm = new LinearLayout(this);
		llLastElm.setOrientation(LinearLayout.HORIZONTAL);
		llLastElm.setGravity(Gravity.CENTER);
		llLastElm.setLayoutParams(lllast2Param);
		// input
		LinearLayout.LayoutParams llinputEditTextParams = new LinearLayout.LayoutParams(boxSize + 5, boxSize);
		llinputEditTextParams.setMargins(10, 0, 0, 0);
		LinearLayout llInputEditTextView = new LinearLayout(this);
		llInputEditTextView.setLayoutParams(llinputEditTextParams);

		RelativeLayout.LayoutParams rlInputParam = new RelativeLayout.LayoutParams(boxSize + 5, boxSize);
		RelativeLayout rlInput = new RelativeLayout(this);
		rlInput.setLayoutParams(rlInputParam);

		LinearLayout.LayoutParams inEtParam = new LinearLayout.LayoutParams(boxSize, boxSize);
		CircleEditText inputEditText = new CircleEditText(this,false);
		inputEditText.setTextColor(Color.parseColor("#b1834d"));
		// The tag uses the row number after the question rows, so onConfirmSubmit checks this box
		// against the answer at that index.
		inputEditText.setTag("inputtext_" + row);
		inputEditText.setLayoutParams(inEtParam);
		inputEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		inputEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
		// One character per box, so each input holds a single digit.
		inputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});// 设置最大值大小
		// Registered under the final row number, so the last question row's watcher moves focus
		// here.
		lastEditTextList.put(String.valueOf(row), inputEditText);
		setTextWatcher(inputEditText);

		RelativeLayout.LayoutParams ivCrossParam = new RelativeLayout.LayoutParams((int) (boxSize / 2.5), (int) (boxSize / 2.5));
		ivCrossParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		ivCrossParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		BaseImageView bivCross = new BaseImageView(this);
		bivCross.setScaleType(ImageView.ScaleType.FIT_CENTER);
		bivCross.setTag("ivcross_" + row);
		// The cross and tick overlays stay hidden until onConfirmSubmit marks a wrong or missing
		// input.
		bivCross.setVisibility(View.GONE);
		bivCross.setLayoutParams(ivCrossParam);
		bivCross.setImageResource(R.drawable.sg_crosswrong);

		rlInput.addView(inputEditText);
		rlInput.addView(bivCross);

		llInputEditTextView.addView(rlInput);
		llLastElm.addView(llInputEditTextView);

		// answer
		LinearLayout.LayoutParams llAnswerEditTextParams = new LinearLayout.LayoutParams(boxSize + 5, boxSize);
		llAnswerEditTextParams.setMargins(10, 0, 0, 0);
		LinearLayout llAnswerEditTextView = new LinearLayout(this);
		llAnswerEditTextView.setLayoutParams(llAnswerEditTextParams);

		RelativeLayout.LayoutParams rlAnswerParam = new RelativeLayout.LayoutParams(boxSize + 5, boxSize);
		RelativeLayout rlAnswer = new RelativeLayout(this);
		rlAnswer.setLayoutParams(rlAnswerParam);

		LinearLayout.LayoutParams answerEtParam = new LinearLayout.LayoutParams(boxSize, boxSize);
		CircleEditText answerEditText = new CircleEditText(this,true);
		answerEditText.setTextColor(Color.parseColor("#55a12f"));
		answerEditText.setLayoutParams(answerEtParam);
		answerEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		answerEditText.setFocusable(false);
		answerEditText.setTag("answertext_" + row);
		// The answer box shows the correct digit in green after submit; until then it is hidden,
		// disabled and not focusable.
		answerEditText.setVisibility(View.GONE);
		answerEditText.setEnabled(false);
		answerEditText.setInputType(InputType.TYPE_CLASS_NUMBER);

		RelativeLayout.LayoutParams ivTickParam = new RelativeLayout.LayoutParams(boxSize / 2, boxSize / 2);
		ivTickParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		ivTickParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		BaseImageView bivTick = new BaseImageView(this);
		bivTick.setTag("ivtick_" + row);
		bivTick.setScaleType(ImageView.ScaleType.FIT_CENTER);
		bivTick.setVisibility(View.GONE);
		bivTick.setLayoutParams(ivTickParam);
		bivTick.setImageResource(R.drawable.calc_ic_tick);

		rlAnswer.addView(answerEditText);
		rlAnswer.addView(bivTick);
		llAnswerEditTextView.addView(rlAnswer);
		llLastElm.addView(llAnswerEditTextView);

		llLastView.addView(llLastElm);

		return llLastView;
	}

	private LinearLayout ArrowTwo(int qSize) {
		LinearLayout.LayoutParams llAr2Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		LinearLayout llAr2View = new LinearLayout(this);
		llAr2View.setGravity(Gravity.CENTER);
		llAr2View.setOrientation(LinearLayout.HORIZONTAL);
		llAr2View.setLayoutParams(llAr2Params);

		LinearLayout.LayoutParams llIvArrow2Param = new LinearLayout.LayoutParams(boxSize, boxSize);
		// Places the arrow under the final input. With boxSize 77 and three values it is 87 * 3 +
		// 77 + 38 = 376 pixels.
		int mgl = (boxSize + 10) * qSize + boxSize + (boxSize / 2);
		llIvArrow2Param.setMargins(mgl, 0, 0, 0);
		LinearLayout llIvArrow2 = new LinearLayout(this);
		llIvArrow2.setLayoutParams(llIvArrow2Param);
		llIvArrow2.setGravity(Gravity.CENTER);

		LinearLayout.LayoutParams ivArrowParam = new LinearLayout.LayoutParams(boxSize * 90 / 100, ViewGroup.LayoutParams.WRAP_CONTENT);
		BaseImageView ivArrowTwo = new BaseImageView(this);
		ivArrowTwo.setImageResource(R.drawable.calc_arrow2);
		ivArrowTwo.setLayoutParams(ivArrowParam);

		llIvArrow2.addView(ivArrowTwo);
		llAr2View.addView(llIvArrow2);
		return llAr2View;
	}

	/**
	 * Builds the trailing part of one question row as three children, all tagged with the row
	 * number: an arrow, an input box with a hidden cross, and a hidden answer box with a tick.
	 */
	private LinearLayout showOtherThreeItem(int qSize, int row) {
		LinearLayout.LayoutParams ll3ElmParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		LinearLayout llThreeElm = new LinearLayout(this);
		llThreeElm.setOrientation(LinearLayout.HORIZONTAL);
		llThreeElm.setGravity(Gravity.CENTER);
		llThreeElm.setLayoutParams(ll3ElmParam);


		LinearLayout.LayoutParams llIvArrow1Param = new LinearLayout.LayoutParams(boxSize, boxSize);
		llIvArrow1Param.setMargins(10, 0, 0, 0);
		LinearLayout llIvArrow1 = new LinearLayout(this);
		llIvArrow1.setLayoutParams(llIvArrow1Param);
		llIvArrow1.setGravity(Gravity.CENTER);

		LinearLayout.LayoutParams ivArrowParam = new LinearLayout.LayoutParams(boxSize * 90 / 100, ViewGroup.LayoutParams.WRAP_CONTENT);
		BaseImageView ivArrowOne = new BaseImageView(this);
		ivArrowOne.setImageResource(R.drawable.calc_arrow1);
		ivArrowOne.setLayoutParams(ivArrowParam);
		llIvArrow1.addView(ivArrowOne);
		llThreeElm.addView(llIvArrow1);


		// input
		LinearLayout.LayoutParams llinputEditTextParams = new LinearLayout.LayoutParams(boxSize + 5, boxSize);
		llinputEditTextParams.setMargins(10, 0, 0, 0);
		LinearLayout llInputEditTextView = new LinearLayout(this);
		llInputEditTextView.setLayoutParams(llinputEditTextParams);

		RelativeLayout.LayoutParams rlInputParam = new RelativeLayout.LayoutParams(boxSize + 5, boxSize);
		RelativeLayout rlInput = new RelativeLayout(this);
		rlInput.setLayoutParams(rlInputParam);

		LinearLayout.LayoutParams inEtParam = new LinearLayout.LayoutParams(boxSize, boxSize);
		CircleEditText inputEditText = new CircleEditText(this,false);
		inputEditText.setTextColor(Color.parseColor("#b1834d"));
		inputEditText.setLayoutParams(inEtParam);
		inputEditText.setTag("inputtext_" + row);
		inputEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		inputEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
		inputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});// 设置最大值大小
		// Keyed by row so that the watcher of row n can find row n + 1.
		lastEditTextList.put(String.valueOf(row), inputEditText);
		setTextWatcher(inputEditText);

		RelativeLayout.LayoutParams ivCrossParam = new RelativeLayout.LayoutParams((int) (boxSize / 2.5), (int) (boxSize / 2.5));
		ivCrossParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		ivCrossParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		BaseImageView bivCross = new BaseImageView(this);
		bivCross.setTag("ivcross_" + row);
		bivCross.setScaleType(ImageView.ScaleType.FIT_CENTER);
		bivCross.setVisibility(View.GONE);
		bivCross.setLayoutParams(ivCrossParam);
		bivCross.setImageResource(R.drawable.sg_crosswrong);

		rlInput.addView(inputEditText);
		rlInput.addView(bivCross);

		llInputEditTextView.addView(rlInput);
		llThreeElm.addView(llInputEditTextView);

		// answer
		LinearLayout.LayoutParams llAnswerEditTextParams = new LinearLayout.LayoutParams(boxSize + 5, boxSize);
		llAnswerEditTextParams.setMargins(10, 0, 0, 0);
		LinearLayout llAnswerEditTextView = new LinearLayout(this);
		llAnswerEditTextView.setLayoutParams(llAnswerEditTextParams);

		RelativeLayout.LayoutParams rlAnswerParam = new RelativeLayout.LayoutParams(boxSize + 5, boxSize);
		RelativeLayout rlAnswer = new RelativeLayout(this);
		rlAnswer.setLayoutParams(rlAnswerParam);

		LinearLayout.LayoutParams answerEtParam = new LinearLayout.LayoutParams(boxSize, boxSize);
		CircleEditText answerEditText = new CircleEditText(this,true);
		answerEditText.setTextColor(Color.parseColor("#55a12f"));
		answerEditText.setLayoutParams(answerEtParam);
		answerEditText.setTag("answertext_" + row);
		answerEditText.setVisibility(View.GONE);
		answerEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		answerEditText.setFocusable(false);
		answerEditText.setEnabled(false);
		answerEditText.setInputType(InputType.TYPE_CLASS_NUMBER);

		RelativeLayout.LayoutParams ivTickParam = new RelativeLayout.LayoutParams(boxSize / 2, boxSize / 2);
		ivTickParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		ivTickParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		BaseImageView bivTick = new BaseImageView(this);
		bivTick.setTag("ivtick_" + row);
		bivTick.setScaleType(ImageView.ScaleType.FIT_CENTER);
		bivTick.setVisibility(View.GONE);
		bivTick.setLayoutParams(ivTickParam);
		bivTick.setImageResource(R.drawable.calc_ic_tick);

		rlAnswer.addView(answerEditText);
		rlAnswer.addView(bivTick);
		llAnswerEditTextView.addView(rlAnswer);
		llThreeElm.addView(llAnswerEditTextView);

		return llThreeElm;
	}

	private void setTextWatcher(final EditText editText) {
		// hideCursor clears focusability, so a touch makes the box focusable again. Returning
		// false lets normal touch handling place the cursor.
		editText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				editText.setFocusableInTouchMode(true);
				return false;
			}
		});
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				// Stores the text before each change so onRollBack can restore it; restores
				// themselves are not recorded.
				if(!isRollingBack) rolleBackEvents.add(new RolleBackEvent(editText, editText.getText().toString()));
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				String result;
				if (editable.toString().isEmpty()) {
					result = "";
				} else {
					result = editable.toString();
				}

				String editTextTag = editText.getTag().toString();
				// Taken together, the branches store a non-empty text under the box's tag and
				// remove the tag for an empty text, so inputAnswers only ever holds filled boxes.
				if (!result.equals("") && inputAnswers.isEmpty()) {
					inputAnswers.put(editTextTag, result);
				} else {
					if (inputAnswers.get(editTextTag) != null) {
						if (result.equals("")) {
							inputAnswers.remove(editTextTag);
						} else {
							inputAnswers.put(editTextTag, result);
						}
					} else {
						if (!result.equals("")) {
							inputAnswers.put(editTextTag, result);
						}
					}
				}
				// Submit becomes available as soon as any box is filled.
				if(inputAnswers.size()>0){
					setSubmitEnabled(true);
				}else{
					setSubmitEnabled(false);
				}

				String s = editText.getTag().toString();
				// The row is the number after the underscore: inputtext_2 gives 2, and focus then
				// moves to row 3's box.
				int row = Integer.parseInt(s.split("_")[1]);
				EditText nextEditText = lastEditTextList.get(String.valueOf(row + 1));
				if (nextEditText != null) {
					nextEditText.setFocusableInTouchMode(true);
					nextEditText.requestFocus();
				} else {
					// The final row has no successor, so typing there closes the keyboard.
					hideKeyboard();
				}
				// Enables undo now that a before-change state has been recorded.
				refreshRollback();
			}
		});
	}

	/**
	 * Builds the round row badge showing num + 1. With boxSize 77 it is 38 pixels square with
	 * 19-pixel text, right-aligned in a box-sized weighted cell.
	 */
	@SuppressLint("NewApi")
	private LinearLayout showNumberOrder(int num) {
		// row number badge
		LinearLayout.LayoutParams llTextBoxParams = new LinearLayout.LayoutParams(boxSize, boxSize, 1);
		LinearLayout llTextBoxView = new LinearLayout(this);
		llTextBoxView.setOrientation(LinearLayout.VERTICAL);
		llTextBoxView.setLayoutParams(llTextBoxParams);
		llTextBoxView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

		int txtIndexW = boxSize / 2;
		LinearLayout.LayoutParams tvParam = new LinearLayout.LayoutParams(txtIndexW, txtIndexW);
		TextView itemText = new TextView(this);
		itemText.setGravity(Gravity.CENTER);
		itemText.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtIndexW * 50 / 100);
		itemText.setText(String.valueOf(num + 1));
		itemText.setTextColor(Color.WHITE);
		itemText.setLayoutParams(tvParam);
		GradientDrawable llitemtext = new GradientDrawable();
		llitemtext.setColor(Color.parseColor("#b78550"));
		llitemtext.setCornerRadius(50);
		itemText.setBackground(llitemtext);
		llTextBoxView.addView(itemText);
		return llTextBoxView;
	}

	private void parseJson(String json) {
		try {
			// model is created before parsing, so a JSONException on a missing required key is
			// only logged and leaves model without its exercise list set.
			model = new CalculateModel();
			JSONArray arrayExercises = new JSONArray(json);
			ArrayList<CalculateExerciseModel> exerciseModels = new ArrayList<>();
			for (int i = 0; i < arrayExercises.length(); i++) {
				JSONObject exerciseObj = arrayExercises.getJSONObject(i);
				CalculateExerciseModel exerciseModel = new CalculateExerciseModel();
				exerciseModel.setExerciseCode(exerciseObj.getString("exercisecode"));
				exerciseModel.setDescription(exerciseObj.getString("description"));
				exerciseModel.setDescriptionCn(exerciseObj.optString("description_cn"));
				// gametype and description_cn are optional. The other keys are required, and
				// getString, getJSONArray or getInt throws when one is absent.
				if(exerciseObj.has("gametype")) {
					exerciseModel.setGameType(exerciseObj.getInt("gametype"));
				}
				JSONArray arrayQuestionList = exerciseObj.getJSONArray("questionlist");
				ArrayList<ArrayList> questionLists = new ArrayList<ArrayList>();
				for (int q = 0; q < arrayQuestionList.length(); q++) {
					JSONArray questionObjList = arrayQuestionList.getJSONArray(q);
					ArrayList<String> qlists = new ArrayList<>();
					for (int l = 0; l < questionObjList.length(); l++) {
						// Every value, whether a number or a string in the JSON, is kept in its
						// string form.
						qlists.add(questionObjList.get(l).toString());
					}
					questionLists.add(qlists);
				}
				exerciseModel.setQuestionList(questionLists);
				JSONArray arrayAnswerList = exerciseObj.getJSONArray("answerList");
				ArrayList<String> answerLists = new ArrayList<>();
				for (int a = 0; a < arrayAnswerList.length(); a++) {
					answerLists.add(arrayAnswerList.get(a).toString());
				}
				exerciseModel.setAnswerList(answerLists);
				exerciseModel.setUrl(exerciseObj.getString("url"));
				exerciseModels.add(exerciseModel);
			}
			model.setExercises(exerciseModels);
		} catch (JSONException e) {
			Log.d("CalculateActivity", e.getMessage());
			e.printStackTrace();
		}
	}

	/***
	 * Pop Up button listener
	 * 
	 */
	@Override
	public void onRedo() {
		// A redo from the popup counts as a reset, including the attempt counter.
		onReset();
	}

	@Override
	public void onNext() {
		// Goes to the next page when hasNext allows, otherwise closes the activity.
		if (hasNext()) {
			goToNext();
		} else {
			finish();
		}
	}

	/**
	 * Resizes the scroll view while the soft keyboard is shown
	 */
	private void setRootLayoutListener() {
		iv_bg.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {

						Rect r = new Rect();
						iv_bg.getWindowVisibleDisplayFrame(r);
						int screenHeight = iv_bg.getRootView().getHeight();

						// r.bottom is the position above soft keypad
						int keypadHeight = screenHeight - r.bottom;
						// The keyboard counts as shown when it covers over 15 percent of the root
						// height. With a root of 1920 and r.bottom 1100 the gap is 820, which is
						// above 288.
						if (keypadHeight > screenHeight * 0.15) {
                            // Resizes only on the change to shown. The scroll view then ends at
                            // the top of the keyboard, for example 1920 - 820 - 200 = 900 when the
                            // scroll view starts at y 200.
                            if (!isCompileShowingKeyboard) {
                                isCompileShowingKeyboard = true;
                                int [] l={0,0};
                                svContainer.getLocationOnScreen(l);
                                int height=screenHeight-keypadHeight-l[1];
                                setupScrollView(height);
                            }
						} else {
							// Only a change from shown to hidden clears the cursor and gives the
							// scroll view its full height back (-1 is MATCH_PARENT); resizing on
							// every layout pass would request layout again without end.
							if(isCompileShowingKeyboard){
								hideCursor();
								setupScrollView(-1);
							}
							isCompileShowingKeyboard = false;
						}
					}
				});
	}
	private void setupScrollView(int height){
		// The new params carry only width and height, so the scroll view keeps no rules or margins
		// from earlier params.
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,height);
		svContainer.setLayoutParams(params);
	}
	/**
	 * Remembers the keyboard state from the last layout pass so that the scroll view is resized
	 * only on a change.
	 */
	boolean isCompileShowingKeyboard = false;

	@Override
	protected String getFocusType() {
		// Returns an empty type while no childFocusModel is set.
		return childFocusModel==null?"":childFocusModel.type;
	}

	@Override
	public void onConfirmSubmit() { // Refresh Views
		// Grades input i against the last character of answerLists[i]; answer 12, for example,
		// expects 2. A missing or different input shows the cross, the correct digit and the tick,
		// and counts as wrong. Every input is disabled either way.
		int wrongCount = 0;
		for (int i = 0; i < answerLists.size(); i++) {
			char lastChar = answerLists.get(i).charAt(answerLists.get(i).length() - 1);
			String keyTag = "inputtext_" + i;
			CircleEditText inputText = (CircleEditText) rlContainer.findViewWithTag(keyTag);
			BaseImageView ivCross = (BaseImageView) rlContainer.findViewWithTag("ivcross_" + i);
			CircleEditText answerText = (CircleEditText) rlContainer.findViewWithTag("answertext_" + i);
			BaseImageView ivTick = (BaseImageView) rlContainer.findViewWithTag("ivtick_" + i);
			if (inputAnswers.get(keyTag) != null) {
				if (!inputAnswers.get(keyTag).equals(String.valueOf(lastChar))) {
					ivCross.setVisibility(View.VISIBLE);
					answerText.setText(String.valueOf(lastChar));
					answerText.setVisibility(View.VISIBLE);
					ivTick.setVisibility(View.VISIBLE);
					wrongCount++;
				}
			} else {
				ivCross.setVisibility(View.VISIBLE);
				answerText.setText(String.valueOf(lastChar));
				answerText.setVisibility(View.VISIBLE);
				ivTick.setVisibility(View.VISIBLE);
				wrongCount++;
			}
			inputText.setEnabled(false);
		}

		// The perfect dialog appears only when no input is wrong; the wrong count is shown in
		// every case.
		if (wrongCount <= 0) {
			displayPerfectDialog();
		}
		tvNumberWrongs.setText(String.valueOf(wrongCount));
		isSubmitted=true;
		tvTimeRecord.stop();
		// The timer is read after it stops, so finishedTime is the final elapsed time.
		finishedTime=tvTimeRecord.getCurrentTime();

		updateSubmitToNext();
		// Records the exercise index, not the page index, as completed for this focus type.
		FocusChildCompleteMemoryManager.getInstance().insert(this,childFocusModel.type,currentExercise);
	}

	@Override
	public void onCancelSubmit() {
	}

	/**
	 * Reverses the page mapping by finding the page whose one-based number minus one equals
	 * currentExercise. With childArr [2, 5, 7] and currentExercise 4 it returns 1. It falls back
	 * to page 0 when nothing matches or no childFocusModel is set.
	 */
	protected int getCurrentPositionIndex() {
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

	/**
	 * rollingBack
	 */
	@Override
	protected boolean hasRollBack() {
		return true;
	}

	@Override
	protected void onRollBack() {
		super.onRollBack();
		if(rolleBackEvents.size()>0){
			isRollingBack=true;
			int index=rolleBackEvents.size()-1;
			// Pops the newest event. setText runs through the text watcher, which updates
			// inputAnswers for that box and moves focus, while isRollingBack keeps the restore off
			// the stack.
			RolleBackEvent rolleBackEvent=rolleBackEvents.get(index);
			rolleBackEvent.editText.setText(rolleBackEvent.value);
			inputAnswers.remove(rolleBackEvent.value);
			rolleBackEvents.remove(index);
			refreshRollback();
			// The submit state follows whatever remains filled after the restore.
			setSubmitEnabled(inputAnswers.size()>0);
			isRollingBack=false;
			// Focus moved by the watcher is cleared again by making all inputs unfocusable.
			hideCursor();
		}
	}

	private void refreshRollback(){
		// Undo is enabled exactly while the stack has entries.
		setRollBackEnabled(rolleBackEvents.size()>0);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()){
			case R.id.iv_bg:
			// Taps on the background or the content area close the keyboard.
			case R.id.rl_content:
				hideKeyboard();
				break;
		}
	}

	private boolean hideKeyboard(){
		View view=getCurrentFocus();
		// With no focused view a new View is used; it is not attached, so its window token is
		// null.
		if(view==null) view=new View(this);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		hideCursor();
		// Returns what the input method manager reports for the hide request.
		return imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	private void hideCursor(){
		if(lastEditTextList !=null){
			for(CircleEditText item: lastEditTextList.values()){
				// Clearing focusability removes the cursor; the touch listener in setTextWatcher
				// restores it for each box as it is touched.
				item.setFocusable(false);
			}
		}
	}

	/**
	 * One undo step: the box and its text before a change.
	 */
	private class RolleBackEvent {
		EditText editText;
		String value;
		public RolleBackEvent (EditText editText, String value){
			this.editText=editText;
			this.value=value;
		}
	}
}
