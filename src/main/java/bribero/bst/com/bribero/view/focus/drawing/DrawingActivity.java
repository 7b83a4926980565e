/*
 * Runs one drawing exercise: the player copies a sample picture by drawing with a finger over an
 * outline image, then compares the drawing with the sample. Exercises are parsed from a JSON asset
 * chosen by the static childFocusModel, and their images are loaded by file name. startGame picks
 * the exercise at currentExercise and rebuilds the sample image, the outline and a fresh
 * HandPaintView inside rlContainer. resetGame tears those views down before rebuilding them, and
 * navigation only changes currentExercise and then resets. The pencil size and colour pickers keep
 * their choice in a SELECTED_TAG view tag and push it into the current HandPaintView.
 */
package bribero.bst.com.bribero.view.focus.drawing;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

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
import bribero.bst.com.bribero.util.FocusChildCompleteMemoryManager;
import bribero.bst.com.bribero.util.GetResourceUtil;
import bribero.bst.com.bribero.util.LockManager;
import bribero.bst.com.bribero.util.MoveAssetsToSDCardUtil;
import bribero.bst.com.bribero.util.MyPreference;
import bribero.bst.com.bribero.util.StreamUtil;
import bribero.bst.com.bribero.view.HandPaintView;
import bribero.bst.com.bribero.view.RecyclerImageView;
import bribero.bst.com.bribero.view.TimeTextView;
import bribero.bst.com.bribero.view.focus.FocusBaseActivity;
import bribero.bst.com.bribero.view.focus.drawing.model.DrawingExerciseModel;
import bribero.bst.com.bribero.view.focus.drawing.model.DrawingModel;
import bribero.bst.com.bribero.view.focus.lookingtarget.View.SquareImageView;
import bribero.bst.com.bribero.view.focus.lookingtarget.View.SquareView;
import bribero.bst.com.bribero.view.model.ChildFocusModel;

public class DrawingActivity extends FocusBaseActivity implements
		HandPaintView.DrawingCallBackListener,FocusConfirmSubmitPopWindow.FocusConfirmSubmitPopUpCallBackListener{

	private static final String TAG = "DrawingActivity";
	
	private static final String SELECTED_TAG = "selected";
	private static final String DESELECTED_TAG = "deselected";
	
	/**
	 * Shared static state that must be set before this activity is created, because getJsonName,
	 * prepareData and the title code dereference it; childArr holds 1-based exercise numbers.
	 */
	public static ChildFocusModel childFocusModel = null;
	
	private ImageView ivEraser,ivPencil,ivPencilArrow;
	private View iv_pencil_bg;
	private ImageView ivDraw;
	private ImageView ivTarget;
	private RecyclerImageView iv_bg;
	private RelativeLayout rlSelectPencil;
	
	private RelativeLayout rlEraser,rlPencil;
	private LinearLayout llSelectPencilColor;
	private LinearLayout llSelectPencilSize;
	
	private RelativeLayout rlContainer;//container
	private RelativeLayout rlDrawLayout;
	private TimeTextView tvTimeRecord;//show time
	
	private LinearLayout llAnswer;
	private RelativeLayout rlYourAnswer,rlReference;
	private ImageView ivYourAnswer,ivReference;
	
	/**
	 * Zero-based index into the parsed exercise list, not a page position; getCurrentPositionIndex
	 * maps it back to a position in childArr.
	 */
	private int currentExercise = 0;
	/**
	 * Every image file name named by the JSON; being a set, a picture shared by several exercises
	 * is listed once.
	 */
	private Set<String> images = new HashSet<String>();
	private DrawingModel model;
	private DrawingExerciseModel exerciseModel;
	
	private HandPaintView handPaintView;
	
	private int mScreenWidth,mScreenHeight;
	
	/**
	 * Fifteen colours, one per cell of the 5 by 3 colour grid, in row-major order, so cell (row,
	 * count) uses index (row-1)*3+count-1.
	 */
	private String[] arrPainColor = new String[]{"#c74376","#d5322b", "#4ca751",
			"#584188","#d25646","#15b28b",
			"#3c59a7","#e3662c","#5081c1",
			"#1e8d7c","#ec873a","#309bd6",
			"#5e3708","#ecad3a","#7b94a8"};
	
	/**
	 * Default colour and stroke size applied to each newly built HandPaintView; the picker
	 * listeners do not change these fields.
	 */
	private int paintColor;
	private int paintSize;
	
	/**
	 * Layout unit derived from screen width in setupUI; the tool sizes below are multiples of it.
	 */
	private int containerMG;
	private int toolW;
	private int toolH;
	private int toolPd;
	
	/**
	 * True between a confirmed submit and the next reset; it makes submit advance instead of
	 * asking again and keeps the timer stopped on resume.
	 */
	private boolean isSubmitted = false;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		iv_bg.recyclerCaches();
		watch();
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
	protected boolean hasSubmit() {
		return true;
	}
	
	@Override
	protected boolean hasReset() {
		return true;
	}

	@Override
	protected String getTitleString() {
		// The position is shown 1-based, so the first page reads as name-1.
		return getString(childFocusModel.getName()) + "-" + (getCurrentPositionIndex()+1);
	}
	
	protected boolean hasProious() {
		return getCurrentPositionIndex() > 0;
	}
	
	/**
	 * Returns false when every later page is locked (or there is none); one unlocked later page is
	 * enough to allow next. Example: four pages at position 1 with pages 2 and 3 locked gives
	 * false; unlock page 3 and it gives true.
	 */
	protected boolean hasNext(){
		boolean flag = true;
		for (int i = getCurrentPositionIndex() + 1 ; i < getPageSize(); i++) {
			if(!LockManager.getInstance().isFocusLocked(getFocusType(), i)){
				flag = false;
			}
		}
		if(flag)
			return false;
		return getCurrentPositionIndex() < getPageSize() - 1;
	}
	
	@Override
	protected void goToProious() {
		// childArr values are 1-based exercise numbers, hence the minus one.
		currentExercise = childFocusModel.childArr.get(getCurrentPositionIndex() - 1).intValue() - 1;
		resetGame();
	}

	@Override
	protected void goToNext() {
		// Jumps to the first unlocked later page, skipping locked ones; if none is found
		// currentExercise stays put and the same exercise is reloaded.
		for (int i = getCurrentPositionIndex() + 1 ; i < getPageSize(); i++) {
			if(!LockManager.getInstance().isFocusLocked(getFocusType(), i)){
				currentExercise = childFocusModel.childArr.get(i).intValue() - 1;
				break;
			}
		}
		resetGame();
	}
	
	@Override
	protected int getPageSize() {
		// Reports no pages until parseJson has created the model.
		return model == null ? 0 : childFocusModel.childArr.size();
	}

	@Override
	protected String getInfoString() {
		return model.getExercises().get(currentExercise).getDescription();
	}

	@Override
	protected String getPageTitle() {
		return "Drawing";
	}

	@Override
	protected int getCurrentSelectPage() {
		return getCurrentPositionIndex(); 
	}

	/**
	 * Finds the childArr position whose exercise number matches currentExercise, e.g. childArr
	 * [3,5,7] with currentExercise 4 gives position 1. An unmatched exercise or a null model falls
	 * back to position 0.
	 */
	protected int getCurrentPositionIndex(){
		if(childFocusModel != null){
			for (int i = 0; i < childFocusModel.childArr.size(); i++) {
				int p_id = childFocusModel.childArr.get(i).intValue()-1;
				if(p_id == currentExercise)
					return i;
			}
			return 0;
		}
		return 0;
	}
	
	@Override
	public void onTitleSelected(int position) {
		currentExercise = childFocusModel.childArr.get(position).intValue() - 1;
		resetGame();
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_drawing;
	}

	@Override
	protected void prepareData() {
		// Parsing also fills images, which the copy step below needs.
		parseJson(GetResourceUtil.getFromAssets(this, getJsonName()));
		// The copy runs once per focus type; the preference flag skips it on later launches.
		// getDrawable later opens these names with openFileInput.
		if(!MyPreference.getInstance().isFocusChildSaved(childFocusModel.type)){
			MoveAssetsToSDCardUtil.writeEyeTrackFileToSDCARD(AbacusMathGameApplication.context,"drawing/images",images);
			MyPreference.getInstance().setFocusChildSaved(childFocusModel.type,true);
		}
	}

	@Override
	protected void onDataPrepared() {
		startGame();
	}
	
	@Override
	protected void onInfoPopUpDismissed() {
		super.onInfoPopUpDismissed();
		if(!isSubmitted)
			tvTimeRecord.start();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Restarts the timer when coming back, but not during the first creation and not after a
		// submit.
		if(isCreatd && !isSubmitted)
			tvTimeRecord.start();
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

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Reads the requested exercise index from the intent before the base class's creation
		// runs, so everything it triggers sees that exercise.
		this.parseArgements();
		super.onCreate(savedInstanceState);
		this.findView();
		this.setupUI();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	/**
	 * Looks up the views declared in the layout; the pencil size and colour panels are looked up
	 * in setupPencilTool instead.
	 */
	private void findView(){
		iv_pencil_bg = findViewById(R.id.iv_pencil_bg);
        this.iv_bg = (RecyclerImageView) findViewById(R.id.iv_bg);
        this.rlContainer = (RelativeLayout) findViewById(R.id.rl_container);//画板的容器
        this.tvTimeRecord = (TimeTextView) findViewById(R.id.timetext);
        this.rlEraser = (RelativeLayout) findViewById(R.id.rl_eraser);
        this.rlPencil = (RelativeLayout) findViewById(R.id.ll_pencil);
        this.ivEraser = (ImageView) findViewById(R.id.iv_eraser);
        this.ivPencil = (ImageView) findViewById(R.id.iv_pencil);
        this.ivPencilArrow = (ImageView) findViewById(R.id.iv_pencil_arrow);
        this.rlSelectPencil = (RelativeLayout) findViewById(R.id.rl_select_pencil);
        
        this.llAnswer = (LinearLayout) findViewById(R.id.ll_answer);
        this.rlYourAnswer = (RelativeLayout) findViewById(R.id.rl_your_answer);
        this.rlReference = (RelativeLayout) findViewById(R.id.rl_reference);
        this.ivYourAnswer = (ImageView) findViewById(R.id.iv_your_answer);
        this.ivReference = (ImageView) findViewById(R.id.iv_refrerence);
	}
	
	/**
	 * Sizes are integer fractions of screen width. Example: width 1000 gives containerMG 70, toolW
	 * 280, toolH 133 and toolPd 63.
	 */
	private void setupUI(){
		//get screen w h
        Display display = getWindowManager().getDefaultDisplay();
        mScreenWidth = display.getWidth();
        mScreenHeight = display.getHeight();
        
        //setup Eraser
        containerMG = mScreenWidth * 7 / 100;
        toolW = containerMG * 4;
        toolH = containerMG * 190 / 100;
        toolPd = containerMG * 90 / 100;
        LayoutParams rlEraserParam = new LayoutParams(toolW, toolH);
        rlEraserParam.setMargins(containerMG, 0, 0, 0);
        rlEraser.setLayoutParams(rlEraserParam);
        rlEraser.setPadding(toolPd, toolPd / 4, toolPd, toolPd / 4);
        rlEraser.setOnClickListener(this);
        
        
        Bitmap bitmapEraser = BitmapFactory.decodeResource(getResources(), R.drawable.ic_eraser);
        // The eraser image fills the padded width (280 - 2*63 = 154 in the example) and its height
        // keeps the bitmap's aspect ratio.
        LayoutParams ivEraseParam = new LayoutParams(toolW - toolPd * 2,bitmapEraser.getHeight() * (toolW - toolPd * 2)/ bitmapEraser.getWidth());
        ivEraseParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        ivEraser.setLayoutParams(ivEraseParam);
        
        //setup Pencil
        setupPencilTool();
        
        // The popup gets a click listener of its own only so its presses are consumed there.
        this.rlSelectPencil.setOnClickListener(null);//lock touch
        this.iv_bg.setOnClickListener(this);
        this.ivPencil.setOnClickListener(this);
        this.ivPencilArrow.setOnClickListener(this);
        
        //setup answer
        setupAnswer();
	}
	
	/**
	 * rlPencil and iv_pencil_bg get the same size and position so the background sits exactly
	 * behind the pencil row; the picker popup is placed below that row.
	 */
	private void setupPencilTool(){
		//setup rlPencil
		LayoutParams rlPencilParam = new LayoutParams(toolW, toolH);
        rlPencilParam.addRule(RelativeLayout.BELOW, R.id.rl_eraser);
        rlPencilParam.setMargins(containerMG,toolPd / 3,0, 0);
        rlPencil.setLayoutParams(rlPencilParam);
        rlPencil.setPadding( toolPd * 70 / 100, toolPd / 4, toolPd * 10 / 100, toolPd / 2 );
        rlPencil.setTag(false);
        
        //setup IC_pencil_bg
        LayoutParams ivPencilBgParam = new LayoutParams(toolW, toolH);
        ivPencilBgParam.addRule(RelativeLayout.BELOW, R.id.rl_eraser);
        ivPencilBgParam.setMargins(containerMG,toolPd / 3,0, 0);
        iv_pencil_bg.setLayoutParams(ivPencilBgParam);
        iv_pencil_bg.setPadding( toolPd * 70 / 100, toolPd / 4, toolPd / 3, toolPd / 2 );
        
        //setup ivPencil
        LayoutParams ivPencilParam = new LayoutParams(containerMG * 160 / 100, -1);
        ivPencil.setLayoutParams(ivPencilParam);
        
        //setup ivPencilArrow
        LayoutParams ivPencilArrowParam = new LayoutParams(toolW * 30 / 100, toolH / 2);
        ivPencilArrowParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ivPencilArrowParam.addRule(RelativeLayout.CENTER_VERTICAL);
        ivPencilArrow.setBackgroundResource(0);
        ivPencilArrow.setImageResource(R.drawable.ic_pencil_arrow);
        ivPencilArrow.setScaleType(ScaleType.CENTER);
        ivPencilArrow.setLayoutParams(ivPencilArrowParam);
        
        //setup rlSelectPencil
        LayoutParams rlSelectPencilParam = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        rlSelectPencilParam.addRule(RelativeLayout.BELOW, R.id.ll_pencil);
        rlSelectPencilParam.setMargins(containerMG, 0, 0, 0);
        rlSelectPencil.setLayoutParams(rlSelectPencilParam);
        
        
        //layout select pencil size
        llSelectPencilSize = (LinearLayout) findViewById(R.id.ll_select_pencil_size);
        llSelectPencilSize.setTag(0);
        llSelectPencilSize.setPadding(toolPd / 4, 0, toolPd / 4, 0);
        // Both picker panels are 3.7 tool heights tall (492 px at width 1000), and the colour
        // panel sits to the right of the size panel.
        LayoutParams rlSelectPencilSizeParam = new LayoutParams(toolW, toolH * 370 / 100);
        llSelectPencilSize.setLayoutParams(rlSelectPencilSizeParam);
        addPencilSizesView();
        
        llSelectPencilColor = (LinearLayout) findViewById(R.id.ll_select_pencil_color);
        llSelectPencilColor.setPadding(toolPd / 4, toolPd / 4, toolPd / 4, toolPd / 4);
        LayoutParams rlSelectPencilColorParam = new LayoutParams(toolW, toolH * 370 / 100);
        rlSelectPencilColorParam.addRule(RelativeLayout.RIGHT_OF,R.id.ll_select_pencil_size);
        llSelectPencilColor.setLayoutParams(rlSelectPencilColorParam);
        addPencilColorsView();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		switch (id) {
		case R.id.iv_bg:
			togglePencilSelect(false);
			break;
		case R.id.rl_eraser:
			togglePencilSelect(false);
			setEraserSelected(true);
			break;
		case R.id.iv_pencil:
		    setEraserSelected(false);
			break;
		case R.id.iv_pencil_arrow:
			togglePencilSelect(true);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Swaps the selected artwork between eraser and pencil. The null check matters because
	 * startGame calls this before updateView has created the first HandPaintView.
	 */
	private void setEraserSelected(boolean status){
		if(status){
		    ivEraser.setBackgroundResource(R.drawable.ic_eraser_selected);
			ivPencil.setBackgroundResource(R.drawable.ic_pencil);
			if(handPaintView != null){
			    handPaintView.toEraser();
			}
		}else{
		    ivEraser.setBackgroundResource(R.drawable.ic_eraser);
            ivPencil.setBackgroundResource(R.drawable.ic_pencil_selected);
            if(handPaintView != null){
                handPaintView.toPaint();
            }
		}
	}
	
	private void setupAnswer(){
	    // The reference picture and the captured answer share one params object, so both are 60%
	    // of screen width, centred, below the same top margin.
	    LayoutParams ivReferenceParam = new LayoutParams( mScreenWidth * 60 / 100, LayoutParams.WRAP_CONTENT);
        ivReferenceParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ivReferenceParam.setMargins(0, containerMG * 130/100, 0, 0);
        ivReference.setLayoutParams(ivReferenceParam);
        ivYourAnswer.setLayoutParams(ivReferenceParam);
	}
	
	/**
	 * Builds five size rows. Child 0 of each row is the selection marker and child 1 is the size
	 * preview; the listeners and changeColorPencilSize rely on that order.
	 */
	private void addPencilSizesView(){
		for(int i = 1; i <= 5; i++){
			LinearLayout.LayoutParams pencilSizeParam = new LinearLayout.LayoutParams(-1,toolH / 2);
			pencilSizeParam.setMargins(0, i == 1 ? toolH * 75 / 100 :0, 0, 0);
			
			RelativeLayout pencilSizeLayout = new RelativeLayout(this);
			pencilSizeLayout.setId(getPencilSizeID(i));
			pencilSizeLayout.setOnClickListener(clickPencilListener);
			pencilSizeLayout.setLayoutParams(pencilSizeParam);
			
			LayoutParams ivSelectedParam = new LayoutParams(-1, -1);
			ImageView ivSelected = new ImageView(this);
			ivSelected.setAdjustViewBounds(true);
			ivSelected.setLayoutParams(ivSelectedParam);
			ivSelected.setImageResource(R.drawable.iv_pencil_size_selected);
			pencilSizeLayout.addView(ivSelected);
			
			LayoutParams ivSizeParam = new LayoutParams(-1,-2);
			ivSizeParam.setMargins(toolPd / 4, toolPd / 4, toolPd / 4, toolPd / 4);
			ivSizeParam.addRule(RelativeLayout.CENTER_VERTICAL);
			ImageView ivSize = new ImageView(this);
			
			ivSize.setLayoutParams(ivSizeParam);
			ivSize.setImageResource(getRDrawable("iv_pencil_size_" + i ));
			// The pixel height of the preview bitmap is stored on the row and used as the stroke
			// width when that row is picked.
			int ivHeight = ((BitmapDrawable)ivSize.getDrawable()).getBitmap().getHeight();
			pencilSizeLayout.setTag(R.id.drawing_size_image_height, ivHeight);
			pencilSizeLayout.addView(ivSize);
			
			// Size 3 starts selected and its height becomes the default paintSize.
			if(i == 3){
				paintSize = ivHeight;
				pencilSizeLayout.setTag(SELECTED_TAG);
			}else{
				ivSelected.setVisibility(View.INVISIBLE);
			}
			
			llSelectPencilSize.addView(pencilSizeLayout);
		}
	}
	
	private int getPencilSizeID(int size){
		// Builds the view id by appending the digit to the prefix string and parsing it, e.g. size
		// 3 gives 20153003; findViewById later rebuilds the same id.
		return Integer.parseInt("2015300" + String.valueOf(size));
	}
	
	private int getPencilColorID(int row, int count){
		// Same scheme with row and column digits, e.g. (5,1) gives 201540051, still inside int
		// range.
		return Integer.parseInt("2015400" + String.valueOf(row) + String.valueOf(count));
	}
	
	private void addPencilColorsView(){
		// i runs 0 to 14 across all rows and columns, matching arrPainColor and stored on each
		// cell as its colour index.
		for(int i = 0, row = 1; row <= 5; row++){
			LinearLayout.LayoutParams rowParam = new LinearLayout.LayoutParams(-1, -2, 1);
			rowParam.setMargins(0, row == 1 ? 0 : toolPd/6, 0, 0);
			
			LinearLayout rowLayout = new LinearLayout(this);
			rowLayout.setLayoutParams(rowParam);
			rowLayout.setOrientation(LinearLayout.HORIZONTAL);
			
			for(int count = 1; count <= 3; count++,i++){
				LinearLayout.LayoutParams colParams = new LinearLayout.LayoutParams(-1, -2, 1);
				
				SquareView colLayout = new SquareView(this);
				colLayout.setId(getPencilColorID(row,count));
				colLayout.setTag(R.id.drawing_color_image_index, i);
				colLayout.setOnClickListener(clickPainColorListener);
				colLayout.setLayoutParams(colParams);
				
				LayoutParams ivSelectedParam = new LayoutParams(-1, -2);
				SquareImageView ivSelected = new SquareImageView(this);
				
				// Row 5, column 1 is i = 12, the default colour; the other cells hide their
				// selection marker.
				if(row == 5 && count == 1){
					colLayout.setTag(SELECTED_TAG);
					paintColor = Color.parseColor(arrPainColor[i]);
				}else{
					ivSelected.setVisibility(View.INVISIBLE);
				}
				
				ivSelected.setImageResource(R.drawable.ic_paintcolor_selected_background);
				ivSelected.setLayoutParams(ivSelectedParam);
				colLayout.addView(ivSelected);
				
				LayoutParams ivColorParam = new LayoutParams(-1, -2);
				ivColorParam.setMargins(toolPd/6, toolPd/6, toolPd/6, toolPd/6);
				SquareImageView ivColor = new SquareImageView(this);
				
				// Drawable resources are looked up by name, e.g. iv_pencil_color_5_1 for the
				// default cell.
				ivColor.setImageResource(getRDrawable("iv_pencil_color_" + row + "_" + count ));
				ivColor.setLayoutParams(ivColorParam);
				colLayout.addView(ivColor);
				
				rowLayout.addView(colLayout);
			}
			
			llSelectPencilColor.addView(rowLayout);
		}
	}
	
	private View.OnClickListener clickPencilListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Only one row carries SELECTED_TAG at a time, so the old one is found by that plain
			// tag and cleared before the tapped row takes it.
			RelativeLayout oldSelected = (RelativeLayout) llSelectPencilSize.findViewWithTag(SELECTED_TAG);
			if(oldSelected != null){
				oldSelected.setTag(DESELECTED_TAG);
				oldSelected.getChildAt(0).setVisibility(View.INVISIBLE);
			}
			
			v.setTag(SELECTED_TAG);
			View ivSelect = ((RelativeLayout)v).getChildAt(0);
			ivSelect.setVisibility(View.VISIBLE);
			
			// Keyed tags are separate from the plain selection tag, so the stored height survives
			// selection changes.
			int size = (int) v.getTag(R.id.drawing_size_image_height);
			
			handPaintView.setCurrentSize(size);
		}
	};
	
	private View.OnClickListener clickPainColorListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			clearSelectedColor();
			
			v.setTag(SELECTED_TAG);
			
			View ivSelect = ((RelativeLayout)v).getChildAt(0);
			ivSelect.setVisibility(View.VISIBLE);

			int colorIndex = (int) v.getTag(R.id.drawing_color_image_index);
			// This local shadows the field, so the field keeps the default that
			// updateHandPaintView applies to each new exercise.
			int paintColor = Color.parseColor(arrPainColor[colorIndex]);
			handPaintView.setPaintColor(paintColor);
			// Tints the size previews so they show the chosen colour.
			changeColorPencilSize(paintColor);
		}
	};
	
	private void clearSelectedColor(){
		RelativeLayout oldSelected = (RelativeLayout) llSelectPencilColor.findViewWithTag(SELECTED_TAG);
		if(oldSelected != null){
			oldSelected.setTag(DESELECTED_TAG);
			oldSelected.getChildAt(0).setVisibility(View.INVISIBLE);
		}
	}
	
	@SuppressWarnings("deprecation")
	private void changeColorPencilSize(int color){
		for(int i = 1; i <= 5; i++){
			ImageView ivSize = (ImageView) ((RelativeLayout)llSelectPencilSize.findViewById(getPencilSizeID(i))).getChildAt(1);
			ivSize.getDrawable().setColorFilter(new PorterDuffColorFilter(color,PorterDuff.Mode.SRC_ATOP));
		}
	}
	
	private void clearSelectedSize(){
		RelativeLayout oldSelected = (RelativeLayout) llSelectPencilSize.findViewWithTag(SELECTED_TAG);
		if(oldSelected != null){
			oldSelected.setTag(DESELECTED_TAG);
			oldSelected.getChildAt(0).setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * true flips the picker between shown and hidden; false only hides it and leaves it hidden if
	 * it already is.
	 */
	private void togglePencilSelect(boolean isToggle){
		if(isToggle){
			if(rlSelectPencil.getVisibility() == View.INVISIBLE){
			    rlSelectPencil.setVisibility(View.VISIBLE);
			}else{
			    rlSelectPencil.setVisibility(View.INVISIBLE);
			}
		}else{
				if(rlSelectPencil.getVisibility() == View.VISIBLE){
				    rlSelectPencil.setVisibility(View.INVISIBLE);
				}
		}
	}
	
	private void cancelSubmit(){
	    isSubmitted = false;
	    resetSubmit();
	    llAnswer.setVisibility(View.GONE);
	    tvTimeRecord.start();
	    toggleContainer(true);
	}
	
	protected String getJsonName(){
		// The JSON asset path is derived from the focus type, e.g. type abc reads
		// drawing/abc.json.
		return "drawing/" + childFocusModel.type  + ".json";
	}
	
	private Bundle parseArgements(){
		Intent intent = getIntent();
		if(intent == null)
			return null;
		Bundle extras = intent.getExtras();
		if(extras == null)
			return null;
		currentExercise = extras.getInt("position");
		return extras;
	}
	
	/**
	 * Each exercise needs every key read with getString; a missing one throws, ends the loop, and
	 * setExercises is never reached. description_cn is optional and becomes an empty string when
	 * missing.
	 */
	private void parseJson(String json) {
        try {
        	model = new DrawingModel();
            JSONArray arrayExercises = new JSONArray(json);
            ArrayList<DrawingExerciseModel> exerciseModels = new ArrayList<DrawingExerciseModel>();
            for (int i = 0; i < arrayExercises.length(); i++) {
                JSONObject exerciseObj = arrayExercises.getJSONObject(i);
                DrawingExerciseModel exerciseModel = new DrawingExerciseModel();
                exerciseModel.setExercisecode(exerciseObj.getString("exercisecode"));
                exerciseModel.setDescription(exerciseObj.getString("description"));
                exerciseModel.setDescriptionCn(exerciseObj.optString("description_cn"));
                exerciseModel.setSamplePicture(exerciseObj.getString("samplePicture"));
                images.add(exerciseObj.getString("samplePicture"));
                exerciseModel.setSimplePicture(exerciseObj.getString("simplePicture"));
                images.add(exerciseObj.getString("simplePicture"));
                exerciseModel.setBackgrouondImage(exerciseObj.getString("backgrouondImage"));
                images.add(exerciseObj.getString("backgrouondImage"));
                exerciseModel.setUrl(exerciseObj.getString("url"));
                
                exerciseModels.add(exerciseModel);
            }
            model.setExercises(exerciseModels);
        } catch (JSONException e) {
            Log.d(TAG, e.getMessage());
            e.printStackTrace();
        }
    }
	
	/**
	 * Disables rollback because the new canvas has no strokes, selects the pencil, then builds
	 * views for the exercise chosen in initData.
	 */
	private void startGame(){
	    setRollBackEnabled(false);
	    setEraserSelected(false);
		initData();
		updateController();
		updateView();
	}
	
	/**
	 * The old sample and drawing layout are removed before startGame adds new ones; otherwise each
	 * reset would stack another copy in rlContainer. resetTool restores the picker marks to the
	 * defaults that updateHandPaintView applies, so the panel and the brush agree.
	 */
	private void resetGame(){
	    isSubmitted = false;
	    tvTimeRecord.stop();
	    handPaintView.clearLines();
	    handPaintView.toPaint();
		rlContainer.removeView(ivTarget);
		rlContainer.removeView(rlDrawLayout);
		llAnswer.setVisibility(View.GONE);
		toggleContainer(true);
		resetSubmit();
		resetTool();
		startGame();
		tvTimeRecord.start();
	}
	
	/**
	 * The first submit asks for confirmation; once submitted, the same action moves to the next
	 * unlocked exercise or closes the activity.
	 */
	private void submitGame(){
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
	
	private void initData(){
		// An index outside the parsed list throws here.
		exerciseModel = model.getExercises().get(currentExercise);
	}
	
	
	private void updateView(){
        // Every image is read from a file by name through getDrawable, not from resources.
        iv_bg.setBackgroundDrawable(getDrawable(exerciseModel.getBackgrouondImage()));

		//Sample image
		LayoutParams ivTargetParam = new LayoutParams(mScreenWidth * 43 / 100, LayoutParams.WRAP_CONTENT);
		ivTargetParam.setMargins( 0, 0,containerMG, 0 );
		ivTargetParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		ivTarget = new ImageView(this);
		ivTarget.setId(R.id.drawing_target_image);
		ivTarget.setImageDrawable(getDrawable(exerciseModel.getSamplePicture()));
		ivTarget.setAdjustViewBounds(true);
		ivTarget.setLayoutParams(ivTargetParam);
        rlContainer.addView(ivTarget);
		
		//draw bg
		Drawable drawImage = getDrawable(exerciseModel.getSimplePicture());
		Bitmap bitmapImage = ((BitmapDrawable)drawImage).getBitmap();
		int imageW = bitmapImage.getWidth();
		int imageH = bitmapImage.getHeight();
		// Height is scaled so the outline fills the screen width, e.g. an 800x600 image on a 1000
		// px screen gives 750.
		int newImageH = mScreenWidth * (imageH) / imageW;
		LayoutParams rlDrawLayoutParam = new LayoutParams(LayoutParams.MATCH_PARENT,newImageH);
		rlDrawLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rlDrawLayout = new RelativeLayout(this);
		rlDrawLayout.setLayoutParams(rlDrawLayoutParam);
		
		//bg image
		LayoutParams ivDrawParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		ivDraw = new ImageView(this);
		ivDraw.setScaleType(ScaleType.FIT_CENTER);
		ivDraw.setImageDrawable(drawImage);
		ivDraw.setAdjustViewBounds(true);
		ivDraw.setLayoutParams(ivDrawParam);
		rlDrawLayout.addView(ivDraw);
		
		//Hand Paint View
		LayoutParams ivDrawPainParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		// Every touch on the canvas also closes the picker, and returning true keeps the view
		// receiving the rest of the gesture.
		handPaintView = new HandPaintView(this){
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                super.onTouchEvent(event);
                togglePencilSelect(false);
                return true;
            }
		};
		handPaintView.setDrawingCallBackListener(this);
		handPaintView.setId(R.id.drawing_handpaint);
		handPaintView.setOnClickListener(this);
		handPaintView.setLayoutParams(ivDrawPainParam);
		// The outline and the paint view share rlDrawLayout, so the submitted snapshot includes
		// both.
		rlDrawLayout.addView(handPaintView);
		rlContainer.addView(rlDrawLayout);
		
		updateHandPaintView();
	}
	
	private void updateHandPaintView(){
		this.handPaintView.setCurrentSize(paintSize);
		this.handPaintView.setPaintColor(paintColor);
	}
	
	/**
	 * Returns null when the file cannot be opened; the stream is closed whether or not decoding
	 * succeeds.
	 */
	private Drawable getDrawable(String filename){
	    Drawable drawable = null;
        try {
            FileInputStream in = openFileInput(filename);
            try {
                drawable = BitmapDrawable.createFromStream(in, filename);
            } finally {
                StreamUtil.closeQuietly(in);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return drawable;
	}
	
	private int getRDrawable(String resName){
		// getIdentifier returns 0 when no drawable has that name.
		return getResources().getIdentifier(resName, "drawable",
				getPackageName());
	}
	
	private void resetTool(){
		clearSelectedColor();
		clearSelectedSize();
		togglePencilSelect(false);
		// Reselects the default cells by their built ids; index 12 matches that row 5, column 1
		// colour.
		RelativeLayout colorView = (RelativeLayout) llSelectPencilColor.findViewById(getPencilColorID(5,1));
		if(colorView != null){
			colorView.setTag(SELECTED_TAG);
			View ivOldSelect = colorView.getChildAt(0);
			ivOldSelect.setVisibility(View.VISIBLE);
		}
		RelativeLayout sizeView = (RelativeLayout) llSelectPencilSize.findViewById(getPencilSizeID(3));
		if(sizeView != null){
			sizeView.setTag(SELECTED_TAG);
			View ivOldSelect = sizeView.getChildAt(0);
			ivOldSelect.setVisibility(View.VISIBLE);
		}
		changeColorPencilSize(Color.parseColor(arrPainColor[12]));
	}
	
	/**
	 * Shows the tools and canvas while drawing and hides both while the answer comparison is
	 * visible.
	 */
	private void toggleContainer(boolean status){
		if(status){
		    findViewById(R.id.include_paint_tool).setVisibility(View.VISIBLE);
		    rlContainer.setVisibility(View.VISIBLE);
		}else{
		    findViewById(R.id.include_paint_tool).setVisibility(View.GONE);
		    rlContainer.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected boolean hasRollBack() {
	    return true;
	}
	
	@Override
	protected void onRollBack() {
	    super.onRollBack();
	    // After undoing a stroke the rollback button is refreshed through the same path drawing
	    // uses.
	    handPaintView.rollBack();
	    onDrawing(true);
	}
	
	@Override
	public void onDrawing(boolean drawing) {
	    // Rollback stays enabled only while the paint view still has strokes to undo.
	    setRollBackEnabled(handPaintView.hasBack());
	}
	
	
	@Override
	public void onRedo() {
	    onReset();
	}
	
	@Override
	public void onNext() {
	    if(hasNext()){
	        goToNext();
	    }else{
	        finish();
	    }
	}
	
	@Override
	protected String getFocusType() {
		return childFocusModel == null ? "" : childFocusModel.type;
	}
	
	@Override
	public void onConfirmSubmit() {
	    // The layout must already be measured; a zero width or height makes createBitmap throw.
	    Bitmap bitmap = Bitmap.createBitmap(rlDrawLayout.getWidth(), rlDrawLayout.getHeight(), Config.ARGB_8888);
	    Canvas canvas = new Canvas(bitmap);
	    rlDrawLayout.draw(canvas);
	    ivYourAnswer.setImageBitmap(bitmap);
	    
	    llAnswer.setVisibility(View.VISIBLE);
	    toggleContainer(false);
	    ivReference.setImageDrawable(getDrawable(exerciseModel.getSamplePicture()));
	    tvTimeRecord.pause();
	    // The submit button now advances; the completion is recorded under the focus type and
	    // zero-based exercise index.
	    updateSubmitToNext();
	    isSubmitted = true;
	    FocusChildCompleteMemoryManager.getInstance().insert(this, childFocusModel.type, currentExercise);
	}
	
	@Override
	public void onCancelSubmit() {
	    
	}

}
