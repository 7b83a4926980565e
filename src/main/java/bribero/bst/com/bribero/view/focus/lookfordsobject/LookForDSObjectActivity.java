/*
 * Runs one "find the same or different object" exercise screen, chosen by the static
 * childFocusModel, which must be set before the activity is created. prepareData parses every
 * exercise from an asset JSON file into the model and collects the image names. startGame then
 * loads the exercise at currentExercise and builds rows of tiles, where column 0 is the row's
 * target and the later columns are selectable. Each click toggles a tile, pushes it onto
 * rollbackList and tags its row with whether it has a selection. Once every row has one, the
 * submit dialog opens and checkAnswer marks the tiles and counts errors. Navigation maps positions
 * to exercises through childFocusModel.childArr, whose entries are 1-based exercise numbers.
 */
package bribero.bst.com.bribero.view.focus.lookfordsobject;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import bribero.bst.com.bribero.AbacusMathGameApplication;
import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.popwindow.FocusConfirmSubmitPopWindow;
import bribero.bst.com.bribero.popwindow.FocusSubmitPopWindow;
import bribero.bst.com.bribero.util.FocusChildCompleteMemoryManager;
import bribero.bst.com.bribero.util.GetResourceUtil;
import bribero.bst.com.bribero.util.LockManager;
import bribero.bst.com.bribero.util.MoveAssetsToSDCardUtil;
import bribero.bst.com.bribero.util.MyPreference;
import bribero.bst.com.bribero.util.StreamUtil;
import bribero.bst.com.bribero.view.BaseImageView;
import bribero.bst.com.bribero.view.RecyclerImageView;
import bribero.bst.com.bribero.view.TimeTextView;
import bribero.bst.com.bribero.view.focus.FocusBaseActivity;
import bribero.bst.com.bribero.view.focus.lookfordsobject.model.LookForDSObjectExerciseModel;
import bribero.bst.com.bribero.view.focus.lookfordsobject.model.LookForDSObjectModel;
import bribero.bst.com.bribero.view.focus.lookfordsobject.view.MyShadowImageview;
import bribero.bst.com.bribero.view.focus.lookfordsobject.view.MyView;
import bribero.bst.com.bribero.view.focus.lookingtarget.View.SquareImageView;
import bribero.bst.com.bribero.view.focus.lookingtarget.View.SquareView;
import bribero.bst.com.bribero.view.model.ChildFocusModel;

public class LookForDSObjectActivity extends FocusBaseActivity implements
		FocusSubmitPopWindow.FocusSubmitPopUpCallBackListener, FocusConfirmSubmitPopWindow.FocusConfirmSubmitPopUpCallBackListener{

	private static final String TAG = "LookingTargetActivity";

	/**
	 * Shared static state: type selects the JSON file, the game description and the lock and
	 * completion records, and childArr lists 1-based exercise numbers in page order.
	 */
	public static ChildFocusModel childFocusModel = null;

	private RecyclerImageView iv_bg;
	private TextView tvNumberWrongs;
	private ScrollView svContainer;
	private LinearLayout llContainer;
	private TimeTextView tvTimeRecord;

	private LookForDSObjectModel model;
	private LookForDSObjectExerciseModel exerciseModel;

	/**
	 * Selects the background drawable named "lfdso_bg" plus this number.
	 */
	private int gameType;
	/**
	 * When true a tile is correct if its image equals the row target; when false it is correct if
	 * the image differs (see isCorrect).
	 */
	private boolean isSame;
	/**
	 * One inner list per row of image names; index 0 is the row's target, the rest are the
	 * choices.
	 */
	private ArrayList<ArrayList<String>> questionList;

	private ImageView ivHand;
	private TranslateAnimation handAnimation;
	boolean isShowHand = false;

	/**
	 * 0-based index into model.getExercises(); parseArgements overwrites it with the "position"
	 * extra.
	 */
	private int currentExercise = 1;
	/**
	 * Once true, the submit button navigates instead of asking, and the timer is not restarted on
	 * resume or popup dismissal.
	 */
	private boolean isSubmitted = false;
	private boolean isSelectedLastRow = false;
	/**
	 * Makes the layout check in checkscrollable run once per build; resetGame clears it so a
	 * rebuilt board is checked again.
	 */
	private boolean isCompileScrollView = false;

	private int mScreenHeight;
	private int mScreenWidth;
	private int itemMargin;
	private int containerMargin;

	private ArrayList<String> targetList;
	
	/**
	 * Tiles in click order; onRollBack pops the last one, and clearSelected removes a tile it
	 * deselects. initData replaces the list on each game start.
	 */
	private ArrayList<MyShadowImageview> rollbackList;
	
	private static final int TAG_RIGHT = 1;
	private static final int TAG_WRONG = 0;
	/**
	 * Decimal prefix for the view ids built by getGroupId, getItemId and getTargetId.
	 */
	private static final int TAG_PRE_ITEM = 2015;
	/**
	 * Image names from every exercise, with duplicates dropped by the set, handed to
	 * MoveAssetsToSDCardUtil in prepareData.
	 */
	private Set<String> images = new HashSet<String>();;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Releases the bitmaps of the background and of every tile before the views go away.
		iv_bg.recyclerCaches();
		recyleContainerCaches();
		
		watch();
		
	}

	/**
	 * Walks each row group and each item in it, finding the tile by lkt_image_id. This relies on
	 * createView having placed exactly one such view in every item, including the target column.
	 */
	private void recyleContainerCaches() {
		for (int i = 0; i < llContainer.getChildCount(); i++) {
			ViewGroup parent = (ViewGroup) llContainer.getChildAt(i);

			for (int j = 0; j < parent.getChildCount(); j++) {
				MyShadowImageview ivTarget = (MyShadowImageview) parent.getChildAt(j)
						.findViewById(R.id.lkt_image_id);
				ivTarget.recyclerCaches();
			}
		}
	}

	protected String getJsonName() {
		// For example, type "K_ONE_LOOK_FOR_DIFFETENT_OBJECTS" reads
		// "lookfordsobject/K_ONE_LOOK_FOR_DIFFETENT_OBJECTS.json".
		return "lookfordsobject/" + childFocusModel.type + ".json";
	}

	private Bundle parseArgements() {
		Bundle data = null;
		Intent intent = getIntent();
		if (intent == null) {
			data = null;
		} else {
			data = intent.getExtras();
			if (data == null) {
				data = null;
			} else {
				// Bundle.getInt yields 0 when "position" is absent, so a bundle without it selects
				// the first exercise.
				currentExercise = (int) data.getInt("position");
			}
		}
		return data;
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
		boolean isFocusLocked = true;
		// Scans every later position for one that LockManager reports as unlocked; the result is
		// true only if one exists and the current position is not the last.
		for (int i = getCurrentPositionIndex() +1; i < getPageSize(); i++) {
			if(LockManager.getInstance().isFocusLocked(getFocusType(), i)==false){
				isFocusLocked = false;
			}
		}
		
		return !isFocusLocked && getCurrentPositionIndex() < (getPageSize()- 1) ;
	}

	@Override
	protected void onReset() {
		resetGame();
	}

	@Override
	protected void onSubmit() {
		// Before submission this button asks for confirmation; afterwards the same button moves to
		// the next unlocked exercise or closes the screen.
		if(isSubmitted){
			if(hasNext()){
				goToNext();
			}else{
				finish();
			}
		}else{
			displayConfirmSubmitDialog(this);
		}
		
	}

	@Override
	protected void onRollBack() {
		// Undoes only the latest toggle. The row's tag takes the popped tile's new state, and
		// submit is re-enabled only while every row is still tagged as selected.
		if (!rollbackList.isEmpty()) {
			MyShadowImageview ivTarget = rollbackList.get(rollbackList.size()-1);
			int currentRow = (Integer) ivTarget
					.getTag(R.id.lkt_row_index);
			LinearLayout llGroup = (LinearLayout) llContainer
					.findViewById(getGroupId(currentRow));
			
			ivTarget.isSelected = !ivTarget.isSelected;
			llGroup.setTag(ivTarget.isSelected);

			ivTarget.changeUI();
			
			rollbackList.remove(rollbackList.size()-1);
			setRollBackEnabled(rollbackList.size() > 0);
			setSubmitEnabled(isShowSubmit());
		}
	}

	@Override
	protected int getCurrentSelectPage() {
		return getCurrentPositionIndex();
	}

	@Override
	protected int getPageSize() {
		// Stays 0 until parseJson has created the model.
		return model == null ? 0 : childFocusModel.childArr.size();
	}

	@Override
	protected String getPageTitle() {
		return getString(childFocusModel.getName());
	}

	@Override
	public void onTitleSelected(int position) {
		// The position indexes childArr, whose entries are 1-based, so an entry of 3 selects
		// exercise index 2.
		currentExercise = childFocusModel.childArr.get(position) - 1;
		resetGame();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_lookfordsobject_actvity;
	}

	@Override
	protected void goToProious() {
		// Steps back one position without consulting LockManager.
		currentExercise = childFocusModel.childArr.get(getCurrentPositionIndex() - 1) - 1;
		resetGame();
	}

	@Override
	protected void goToNext() {
		// Picks the first unlocked position after the current one; if none is found,
		// currentExercise is unchanged and the same exercise restarts.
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
		// For example, position index 0 gives "<name>-1".
		return getString(childFocusModel.getName()) +"-" + (getCurrentPositionIndex()+1);
	}
	

	@Override
	protected String getInfoString() {
		return model.getExercises().get(currentExercise).getDescription();
	}

	@Override
	protected void prepareData() {

		// All exercises are parsed up front; images is filled as a side effect of parseJson.
		String jsonStr = GetResourceUtil.getFromAssets(this, getJsonName());
		parseJson(jsonStr);
		// The image copy runs only once per focus type, remembered through MyPreference.
		if(!MyPreference.getInstance().isFocusChildSaved(childFocusModel.type)){
			MoveAssetsToSDCardUtil.writeEyeTrackFileToSDCARD(AbacusMathGameApplication.context, "lookfordsobject/images", images);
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
		// Resumes the timer after the info popup closes, unless the exercise is already submitted.
		if (isSubmitted == false) {
			tvTimeRecord.start();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// isCreatd comes from the base class; the timer is restarted only after creation has
		// finished.
		if(isCreatd){
			if (isSubmitted == false) {
				tvTimeRecord.start();
			}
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

	protected void onCreate(Bundle savedInstanceState) {
		// Reads the extras before super.onCreate so currentExercise is in place when the base
		// class runs; the views are looked up only after it.
		parseArgements();
		super.onCreate(savedInstanceState);
		
		findView();
		addListener();
		setupUI();
	}

	private String getGameDescription() {
		// Returns "different" only for that exact type string, and "same" for every other type.
		return childFocusModel.type.equals("K_ONE_LOOK_FOR_DIFFETENT_OBJECTS") ? "different"
				: "same";
	}

	private void findView() {
		iv_bg = (RecyclerImageView) findViewById(R.id.iv_bg);
		svContainer = (ScrollView) findViewById(R.id.sv_container);
		llContainer = (LinearLayout) findViewById(R.id.ll_container);
		tvTimeRecord = (TimeTextView) findViewById(R.id.timetext);
		tvNumberWrongs = (TextView) findViewById(R.id.tv_number_wrongs);
		ivHand = (ImageView) findViewById(R.id.iv_hand);
	}

	private void addListener() {
		OnClickListener listener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// With isSubmit false, checkAnswer only counts into local variables, so this click
				// changes no views and no fields.
				if (isSelectedLastRow) {
					checkAnswer(questionList.size() -1, questionList.size(), false);
				}
			}
		};
		iv_bg.setOnClickListener(listener);
		llContainer.setOnClickListener(listener);
	}

	private void setupUI() {
		Display currDisplay = getWindowManager().getDefaultDisplay();
		mScreenWidth = currDisplay.getWidth();
		mScreenHeight = currDisplay.getHeight();
		// For example, a width of 1020 px gives 60 px side margins and a 30 px top margin.
		containerMargin = mScreenWidth / 17;
		
		RelativeLayout.LayoutParams paramsScrollView = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		paramsScrollView.addRule(RelativeLayout.CENTER_VERTICAL);
		paramsScrollView.setMargins(containerMargin,containerMargin/2, containerMargin, 0);
		svContainer.setLayoutParams(paramsScrollView);
		svContainer.setVisibility(View.VISIBLE);

		checkscrollable();
	}

	private void checkscrollable() {
		
		// Both listeners stay registered for the activity's lifetime; the flags control whether
		// they act.
		final ViewTreeObserver vto = svContainer.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			public void onGlobalLayout() {
				if(!isCompileScrollView){
					isCompileScrollView = true;
					
					int scrollViewHeight = svContainer.getMeasuredHeight();
					int scrollChildHeight = svContainer.getChildAt(0).getHeight();
					// A negative difference means the rows are taller than the visible area, so
					// the guide hand prompts the user to scroll.
					if ((scrollViewHeight - scrollChildHeight) < 0) {
						showGuideHand();
					}else{
						cancelShowHand();
					}
				}
				
			}
		});
		
		vto.addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
			public void onScrollChanged() {
				if(isShowHand){
					// The first downward scroll hides the hand for the rest of this game.
					if(svContainer.getScrollY() > 0){
						cancelShowHand();
						isShowHand = false;
					}
				}
				
			}
		});
		
	}

	/**
	 * View.setAlpha(float) needs API 11, hence the annotation on both alpha helpers.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void cancelShowHand() {
		if(handAnimation!= null){
			handAnimation.cancel();
		}
		ivHand.setAlpha(0f);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void showHand() {
		ivHand.setAlpha(1f);
	}

	private void showGuideHand() {
		// Moves the hand upward by 15% of the screen height, e.g. -288 px on a 1920 px screen,
		// restarting every 1500 ms until cancelShowHand runs.
		handAnimation = new TranslateAnimation(0, 0, 0, -mScreenHeight*15/100);
		handAnimation.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				// The hand is made visible only when the animation actually starts.
				showHand();
				isShowHand = true;
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				
			}
		});
		handAnimation.setRepeatCount(Animation.INFINITE);
		handAnimation.setDuration(1500);
		handAnimation.setRepeatMode(Animation.RESTART);
		ivHand.setAnimation(handAnimation);
	}

	private void startGame() {
		
		setRollBackEnabled(false);
		tvNumberWrongs.setText("");
		setSubmitEnabled(false);
		
		// initData must run before createView, because createView reads questionList and its click
		// handler writes to rollbackList.
		initData();
		updateController();
		createView();
		resetSubmit();
	}

	private void resetGame() {
		isSelectedLastRow = false;
		isSubmitted = false;
		isCompileScrollView = false;
		isShowHand = false;
		
		// Stops the timer and frees the old tiles' bitmaps before their views are removed and the
		// board is rebuilt.
		tvTimeRecord.stop();
		 
		recyleContainerCaches();
		
		llContainer.removeAllViews();
		svContainer.scrollTo(0, 0);
		startGame();
		
		rollbackList.clear();
		
	}

	private void createView() {
		LinearLayout.LayoutParams paramsView;
		// Row height is 15% of the screen width, e.g. 162 px at 1080 px, giving itemMargin 13.
		final int mHeight = (mScreenWidth*15)/100 ;
		
		itemMargin = mHeight / 12;
		
		for (int i = 0; i < questionList.size(); i++) {
			ArrayList<String> arrQuestion = questionList.get(i);
			// Each row gets its own params, so the first row keeps its 0 top margin.
			paramsView = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mHeight);
			
			int topmargin = 0;
			if (i!=0) {
				topmargin = containerMargin/4;;
			}
			paramsView.setMargins(0,topmargin,0,0);
			
			MyView parent = new MyView(this);
			parent.setLayoutParams(paramsView);
			parent.setId(getGroupId(i));
			// A false tag means no tile in the row is selected; isShowSubmit and the click handler
			// read it.
			parent.setTag(false);

			for (int j = 0; j < arrQuestion.size(); j++) {
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				
				RelativeLayout rllayoutitem = new RelativeLayout(this);
				// Column 0 is the target: it is wider, uses the target id, and its tile is neither
				// enabled nor clickable.
				if (j == 0) {
					param.weight = 4.5F;
					rllayoutitem.setId(getTargetId(i));
				} else {
					rllayoutitem.setId(getItemId(i, j));
					param.weight = 2F;
				}
				
				// checkAnswer reads the target's image name back from this tag.
				rllayoutitem.setTag(arrQuestion.get(j));
				param.setMargins(5,0,0,0);
				rllayoutitem.setLayoutParams(param);
				
				RelativeLayout.LayoutParams paramsSQ = new RelativeLayout.LayoutParams(mHeight - 10,
						LayoutParams.MATCH_PARENT);
				paramsSQ.addRule(RelativeLayout.CENTER_HORIZONTAL);
				paramsSQ.addRule(RelativeLayout.CENTER_VERTICAL);
				SquareView sqItem = new SquareView(this);
				sqItem.setId(R.id.lkt_square_id);
				sqItem.setLayoutParams(paramsSQ);
				rllayoutitem.addView(sqItem);

				RelativeLayout.LayoutParams imageparam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
						
				MyShadowImageview ivItem = new MyShadowImageview(this, itemMargin);
				ivItem.enable = j>0;
				if(j>0){
					ivItem.setOnClickListener(onItemClickListener);
				}
				ivItem.setImageDrawable(getDrawable(arrQuestion.get(j)));
				ivItem.setId(R.id.lkt_image_id);
				// The row index lets the click handler and onRollBack find the row group.
				ivItem.setTag(R.id.lkt_row_index, i);
				ivItem.setTag(R.id.lkt_image_name, arrQuestion.get(j));
				sqItem.addView(ivItem);

				// The correct mark is added hidden and is revealed by checkAnswer on submit.
				if (j > 0 && isCorrect(arrQuestion.get(0), arrQuestion.get(j))) {
					ImageView lktImageCorrect = getCorrectImage();
					sqItem.addView(lktImageCorrect);
				}

				parent.addView(rllayoutitem);

			}
			llContainer.addView(parent);
		}
		// isDisplayedInfo comes from the base class; the timer starts here only when it is true.
		if (isDisplayedInfo) {
			tvTimeRecord.start();
		}
	}

	/**
	 * Keeps at most one selection per row. Example: with A selected, clicking B clears A and
	 * selects B, leaving the row tagged true. Clicking B again deselects it and tags the row
	 * false. The submit dialog opens automatically as soon as every row is tagged.
	 */
	OnClickListener onItemClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			final int currentRow = (Integer) v.getTag(R.id.lkt_row_index);
			final MyShadowImageview ivTarget = (MyShadowImageview)v;
			final LinearLayout llTarget = (LinearLayout)llContainer.findViewById(getGroupId(currentRow));

			final boolean tagTargetName = (Boolean)llTarget.getTag();
			if(tagTargetName && !ivTarget.isSelected){
				clearSelected(currentRow);
			}

			ivTarget.isSelected = !ivTarget.isSelected;
			rollbackList.add(ivTarget);
			setRollBackEnabled(rollbackList.size()>0);
			llTarget.setTag(ivTarget.isSelected);
			ivTarget.changeUI();
			
			
			setSubmitEnabled(isShowSubmit());
			
			if(isShowSubmit()){
				displaySubmitDialog(LookForDSObjectActivity.this);
			}
		}
	};

	/**
	 * Deselects the first selected choice in the row, removes it from rollbackList and stops, so
	 * at most one tile is cleared.
	 */
	private void clearSelected(int currentRow) {

		for (int j = 1; j < questionList.get(currentRow).size(); j++) {
			RelativeLayout rlTarget = (RelativeLayout) llContainer
					.findViewById(getItemId(currentRow,j));
			MyShadowImageview ivTarget = (MyShadowImageview) rlTarget
					.findViewById(R.id.lkt_image_id);
			
			if (ivTarget.isSelected) {
				ivTarget.isSelected = false;
				rollbackList.remove(ivTarget);
				
				ivTarget.changeUI();
				break;
			}
		}
	
	}

	/**
	 * True only when every row's tag is true; with no rows at all it returns true.
	 */
	private boolean isShowSubmit() {
		for (int i = 0; i < questionList.size(); i++) {
			LinearLayout llGroup = (LinearLayout) llContainer
					.findViewById(getGroupId(i));

			boolean tagTargetName = (Boolean) llGroup.getTag();
			if (!tagTargetName) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Covers rows from starRow up to, but not including, selectedRow. For each row it counts the
	 * selected choices, the correct choices according to isCorrect, and the choices that are both.
	 * On submit it also disables the tiles, reveals the correct marks and adds a wrong mark to
	 * each selected incorrect tile.
	 */
	private void checkAnswer(int starRow, int selectedRow, boolean isSubmit) {

		int selectedItem = 0;
		int selectedcorrectedItem = 0;
		int correctedItem = 0;
		for (int i = starRow; i < selectedRow; i++) {
			ArrayList<String> arrQuestion = questionList.get(i);
			int nb_question = arrQuestion.size();

			RelativeLayout rlTarget = (RelativeLayout) llContainer
					.findViewById(getTargetId(i));
			String targetName = (String) rlTarget.getTag();
	
			int row_selectedItem = 0;
			int row_selectedcorrectedItem = 0;
			int row_correctedItem = 0;
			for (int j = 1; j < nb_question; j++) {
				RelativeLayout item = (RelativeLayout) llContainer
						.findViewById(getItemId(i,j));
				SquareView sqItem = (SquareView) item.findViewById(R.id.lkt_square_id);
				MyShadowImageview itemTarget = (MyShadowImageview) item.findViewById(R.id.lkt_image_id);
				String imageName = (String) itemTarget.getTag(R.id.lkt_image_name);
				if (itemTarget.isSelected) {
					row_selectedItem++;
				}
				
				if(isSubmit) itemTarget.setOnClickListener(null);
				
				if (isCorrect(targetName, imageName)) {
					if(isSubmit){
						ImageView ivCorrect = (ImageView) item.findViewById(R.id.lkt_image_correct_id);
						ivCorrect.setVisibility(View.VISIBLE);
					}
					if (itemTarget.isSelected){
						row_selectedcorrectedItem++;
					}
					
					row_correctedItem++;
				}else{
					if(isSubmit && itemTarget.isSelected){
						// The wrong mark is sized and placed from the square's measured height, so
						// the tiles must already be laid out.
						View statusImage = getStatusImage(R.drawable.fdbp_wrong, sqItem.getMeasuredHeight());
						sqItem.addView(statusImage);
					}
				}
			}
			selectedItem+=row_selectedItem;
			selectedcorrectedItem+=row_selectedcorrectedItem;
			correctedItem+=row_correctedItem;
		}
		
		if(isSubmit){
			// Example: 3 correct tiles and 2 selected, both correct, gives 3 - 2 = 1 wrong as a
			// miss. Example: 3 correct tiles and 4 selected, 3 of them correct, gives 4 - 3 = 1
			// wrong pick. With nothing selected nothing is recorded and isSubmitted stays false.
			if(selectedItem > 0){
				int wrongs = 0;
				if(selectedItem < correctedItem){
					wrongs = correctedItem - selectedcorrectedItem;
				}else{
					wrongs = selectedItem - selectedcorrectedItem;
				}
				tvTimeRecord.stop();
				if(wrongs <= 0){
					displayPerfectDialog();
				}
				this.tvNumberWrongs.setText(String.valueOf(wrongs));
				isSubmitted = true;
			}
		}
	
	}

	

	private void initData() {
		exerciseModel = model.getExercises().get(currentExercise);
		targetList = exerciseModel.getTargetObjects();
		questionList = exerciseModel.getQuestionList();
		isSame = exerciseModel.getIsSame() == 1;
		gameType = exerciseModel.getGameType();
		

		// For example, gameType 2 loads "lfdso_bg2"; getRDrawable returns 0 if no drawable has
		// that name.
		iv_bg.setBackgroundDrawable(new BitmapDrawable(BitmapFactory
				.decodeResource(getResources(),
						getRDrawable("lfdso_bg" + gameType))));
		
		rollbackList = new ArrayList<MyShadowImageview>();
	}

	

	/**
	 * Completion is recorded for currentExercise whatever the error count is.
	 */
	private void submitGame() {
		updateSubmitToNext();
		checkAnswer(0, questionList.size(), true);
		FocusChildCompleteMemoryManager.getInstance().insert(this, childFocusModel.type, currentExercise);
	}

	private int getRDrawable(String name) {
		String packageName = getPackageName();

		return getResources().getIdentifier(name, "drawable", packageName);
	}

	private void parseJson(String json) {
		JSONObject objExcercise;
		try {
			model = new LookForDSObjectModel();

			// Any JSONException stops parsing at that point and setExercises is never reached, so
			// the model gets none of the exercises.
			JSONArray arrayExercises = new JSONArray(json);

			ArrayList<LookForDSObjectExerciseModel> exerciseModels = new ArrayList<LookForDSObjectExerciseModel>();
			for (int i = 0; i < arrayExercises.length(); i++) {
				objExcercise = arrayExercises.getJSONObject(i);
				LookForDSObjectExerciseModel exerciseModel = new LookForDSObjectExerciseModel();

				exerciseModel.setExerciseCode(objExcercise
						.getString("exercisecode"));
				exerciseModel.setDescription(objExcercise
						.getString("description"));
				exerciseModel.setDescriptionCn(objExcercise
						.getString("description_cn"));
				exerciseModel.setNumberQuestion(objExcercise
						.getInt("numberQuestion"));
				exerciseModel.setItemPerRow(objExcercise.getInt("itemperrow"));
				exerciseModel.setIsSame(objExcercise.getInt("isSame"));
				JSONArray arrayTargetObject = objExcercise
						.getJSONArray("targetObject");
				ArrayList<String> targetObjectList = new ArrayList<String>();
				for (int j = 0; j < arrayTargetObject.length(); j++) {
					targetObjectList.add(arrayTargetObject.getString(j));
				}
				exerciseModel.setTargetObjects(targetObjectList);
				exerciseModel.setGameType(objExcercise.getInt("gametype"));
				exerciseModel.setUrl(objExcercise.getString("url"));

				JSONArray arrayImageName = objExcercise
						.getJSONArray("imagenamelists");

				ArrayList<String> imageNameList = new ArrayList<String>();
				for (int j = 0; j < arrayImageName.length(); j++) {
					imageNameList.add(arrayImageName.get(j).toString());
					images.add(arrayImageName.get(j).toString());
				}
				exerciseModel.setImageNameList(imageNameList);

				JSONArray arrayQuestions = objExcercise
						.getJSONArray("questionlist");

				ArrayList<ArrayList<String>> questionsList = new ArrayList<ArrayList<String>>();
				for (int j = 0; j < arrayQuestions.length(); j++) {
					JSONArray arrayQuestion = arrayQuestions.getJSONArray(j);
					ArrayList<String> questionList = new ArrayList<String>();
					for (int k = 0; k < arrayQuestion.length(); k++) {
						int quesanswer = arrayQuestion.getInt(k);
						// Question entries are 1-based indexes into imagenamelists, e.g. [2,1]
						// with ["a","b"] gives the row ["b","a"].
						questionList.add(imageNameList.get(quesanswer - 1));
					}
					questionsList.add(questionList);
				}
				exerciseModel.setQuestionList(questionsList);
				exerciseModels.add(exerciseModel);
			}
			model.setExercises(exerciseModels);

		} catch (JSONException e) {
			Log.d(TAG, e.getMessage());
			e.printStackTrace();
		}
	}

	private Drawable getDrawable(String name) {
		FileInputStream fis = null;
		try {
			// Opens the image from the app's private files; if it is missing, null is returned and
			// the tile shows no image.
			fis = openFileInput(name);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		Drawable d = BitmapDrawable.createFromStream(fis, name);
		StreamUtil.closeQuietly(fis);
		return d;
	}

	/************************** > << Helper >> < ******************************/
	private int getGroupId(int i) {
		// Built by string concatenation: row 0 gives 20153000 and row 12 gives 201530012. The
		// result must fit in an int, or Integer.valueOf throws NumberFormatException.
		return Integer.valueOf(TAG_PRE_ITEM + "300" + i);
	}

	private int getItemId(int row, int position) {
		// For example, row 1, column 2 gives "2015" + "1" + "2", which is 201512.
		return Integer.valueOf(TAG_PRE_ITEM + String.valueOf(row)
				+ String.valueOf(position));
	}

	private int getTargetId(int row) {
		// For example, row 0 gives 20154000.
		return Integer.valueOf(TAG_PRE_ITEM + "400" + row);
	}

	private int getStarId(int row) {
		return Integer.valueOf(TAG_PRE_ITEM + "500" + row);
	}
	

	private boolean isCorrect(String param, String param2) {
		// For example, with isSame false, "cat" against "dog" gives false == false, so the tile
		// counts as correct.
		boolean isEquals = param.equals(param2);
		return isEquals == isSame;
	}

	private ImageView getCorrectImage() {
		// -1 is MATCH_PARENT, and the margins inset the mark by itemMargin on every side.
		RelativeLayout.LayoutParams imageCorrectLayoutParam = new RelativeLayout.LayoutParams(-1, -1);
		imageCorrectLayoutParam.setMargins(itemMargin, itemMargin, itemMargin,
				itemMargin);
		
		SquareImageView ivCorrect = new SquareImageView(this);
		ivCorrect.setVisibility(View.GONE);
		ivCorrect.setScaleType(ScaleType.FIT_CENTER);
		ivCorrect.setLayoutParams(imageCorrectLayoutParam);
		ivCorrect.setImageResource(R.drawable.lto_correct);
		ivCorrect.setId(R.id.lkt_image_correct_id);
		return ivCorrect;
	}
	
	private View getStatusImage(int res,int pH){
		// The mark is 3 × itemMargin square and pinned to the bottom-right. For example,
		// itemMargin 13 and pH 152 give a 39 px mark with a 113 px top margin.
		int width = itemMargin*3;
		
		RelativeLayout.LayoutParams crossParams = new RelativeLayout.LayoutParams(width, width);
		crossParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		crossParams.setMargins(0,pH-width,0,0);
		
		BaseImageView ivCrossRed = new BaseImageView(this);
		ivCrossRed.setLayoutParams(crossParams);
		ivCrossRed.setImageResource(res);
		
		return ivCrossRed;
	}

	/**
	 * Callbacks from the two submit popups: redo restarts this exercise, and next follows the same
	 * rule as onSubmit after submission.
	 */
	public void onRedo() {
		onReset();
	}

	public void onNext() {
		
		if(hasNext()){
			goToNext();
		}else{
			finish();
		}
	}

	@Override
	protected String getFocusType() {
		return childFocusModel == null ?"": childFocusModel.type;
	}

	@Override
	public void onSubmitNow() {
		submitGame();
	}

	/**
	 * Choosing later leaves the selections and the timer as they are.
	 */
	@Override
	public void onSumitLater() {
		
	}

	@Override
	public void onConfirmSubmit() {
		submitGame();
	}

	@Override
	public void onCancelSubmit() {
		
	}
	
	
	/**
	 * Finds the position whose 1-based entry matches currentExercise; for example, childArr
	 * [1,3,5] with currentExercise 2 gives 1. It returns 0 when there is no match or no model.
	 */
	protected int getCurrentPositionIndex() {
		if (childFocusModel != null) {
			for (int i = 0; i < childFocusModel.childArr.size(); i++) {
				int exerciseNumber = childFocusModel.childArr.get(i) - 1;
				if (exerciseNumber == currentExercise) {
					return i;
				}
			}
			return 0;
		}
		return 0;
	}

	@Override
	protected boolean hasRollBack() {
		return true;
	}
}
