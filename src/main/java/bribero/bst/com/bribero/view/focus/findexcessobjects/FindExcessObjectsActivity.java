/*
 * Runs a memory game: a target picture is shown during a countdown and then shrinks to a blurred
 * thumbnail, and the player marks the excess objects in the scene drawn by FindExcessObjectsView.
 * prepareData parses the asset JSON into one FindExcessObjectModel per page, and onDataPrepared,
 * goToNext, goToProious, onTitleSelected and onReset all end in updateViews, which loads the
 * images for the page at currentPosition. startTargetTimer drives the memorize phase; when it
 * ends, the target is hidden and the elapsed-time clock starts. Submitting goes through a
 * confirmation popup, and onConfirmSubmit then shows the wrong count and records the page as
 * completed.
 */
package bribero.bst.com.bribero.view.focus.findexcessobjects;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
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
import bribero.bst.com.bribero.util.ScreenUtils;
import bribero.bst.com.bribero.view.RecyclerImageView;
import bribero.bst.com.bribero.view.TimeTextView;
import bribero.bst.com.bribero.view.choose.ChooseView;
import bribero.bst.com.bribero.view.focus.FocusBaseActivity;
import bribero.bst.com.bribero.view.model.ChildFocusModel;
import bribero.bst.com.bribero.util.StreamUtil;

public class FindExcessObjectsActivity extends FocusBaseActivity implements
		FindExcessObjectsView.FindExcessObjectsViewCallBackListener,
		FocusConfirmSubmitPopWindow.FocusConfirmSubmitPopUpCallBackListener {

	/**
	 * Size of the thumbnail as a fraction of the full target picture, and the start or end scale
	 * of the show and hide animations; a 400x300 picture gives an 80x60 thumbnail.
	 */
	private static final float BLUR_VIEW_SCALE = 0.2f;
	/**
	 * Shared static state: getPageSize, getPageTitle, prepareData and parseJson dereference it
	 * directly, so it must be set before those run; only getTitleString, getFocusType and
	 * getCurrentPositionIndex check it for null.
	 */
	public static ChildFocusModel childFocusModel = null;

	private FindExcessObjectsView ctView;
	private View rl_target_area;
	private RecyclerImageView iv_bg;

	private RecyclerImageView iv_pt_image;
	private RecyclerImageView iv_pt_image_blue;

	private TextView tvNumberWrongs;
	private TextView tvTargetTime;

	private TimeTextView timeTextView;
	/**
	 * Memorize time in seconds, copied into countDownTimeSecond by every updateViews call.
	 */
	private int TARGET_TIME = 10; // 默认10秒
	/**
	 * Every image name found in the JSON, with duplicates collapsed; prepareData passes the set to
	 * the asset copy.
	 */
	private Set<String> images = new HashSet<String>();
	/**
	 * One entry per JSON "child", in file order, indexed by currentPosition.
	 */
	private List<FindExcessObjectModel> findExcessObjectModelList = new ArrayList<FindExcessObjectModel>();
	private CountDownTimer mCountDownTimer;
	/**
	 * Seconds left in the memorize phase; a value above 0 means the phase is still running, and 0
	 * means it has ended, which is what onInfoPopUpDismissed and onResume test.
	 */
	private int countDownTimeSecond;

	/**
	 * Size of the target picture after screen scaling; the show and hide animations use ptHeight
	 * for their vertical offset.
	 */
	private int ptWidth;
	private int ptHeight;
	/**
	 * Zero-based index into findExcessObjectModelList; the entries of childArr are one-based, so
	 * every assignment subtracts 1.
	 */
	private int currentPosition = 0;

	/**
	 * 获取选择界面的Bundle
	 */
	public static Bundle getBundle(int pagePosition) {
		// parseArgements reads the "position" key written here.
		Bundle bundle = new Bundle();
		bundle.putInt("position", pagePosition);
		return bundle;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the bitmaps and cancels the countdown so that no further tick updates views that
		// have been torn down.
		ctView.recyleBitmaps();
		iv_bg.recyclerCaches();
		iv_pt_image.recyclerCaches();
		iv_pt_image_blue.recyclerCaches();
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
			mCountDownTimer = null;
		}

		watch();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate, so currentPosition is already set from the Intent when the
		// base class initialises.
		parseArgements();
		super.onCreate(savedInstanceState);

		// 初始化视图
		rl_target_area = findViewById(R.id.rl_target_area);
		tvNumberWrongs = (TextView) findViewById(R.id.tv_number_wrongs);
		tvTargetTime = (TextView) findViewById(R.id.tv_target_time);

		ctView = (FindExcessObjectsView) findViewById(R.id.ct_view);
		timeTextView = (TimeTextView) findViewById(R.id.timetext);

		iv_bg = (RecyclerImageView) findViewById(R.id.iv_bg);
		iv_pt_image = (RecyclerImageView) findViewById(R.id.iv_pt_image);
		iv_pt_image_blue = (RecyclerImageView) findViewById(R.id.iv_pt_image_blue);
		// Only the blurred thumbnail listens for touches; pressing it brings the full picture
		// back.
		iv_pt_image_blue.setOnTouchListener(onTouchListener);
	}

	/**
	 * 从Intent中取出所有参数
	 */
	private Bundle parseArgements() {
		Intent intent = getIntent();
		Bundle bundle = null;

		// With no Intent or no extras, currentPosition keeps its default of 0; onCreate ignores
		// the returned bundle.
		if (intent == null) {
			bundle = null;
		} else {
			bundle = intent.getExtras();
			if (bundle == null) {
				bundle = null;
			} else {
				currentPosition = bundle.getInt("position");
			}
		}

		return bundle;
	}

	/**
	 * 更新界面，如果页面改变必须手动调用该方法
	 */
	private void updateViews() {
		// Resets the page to the memorize phase: the picture is shown at full size with a
		// zero-length animation. The countdown starts here only if isDisplayedInfo is set;
		// otherwise onInfoPopUpDismissed starts it.
		ptViewIsHide = false;
		showPtView(0);
		resetSubmit();
		rl_target_area.setVisibility(View.VISIBLE);
		countDownTimeSecond = TARGET_TIME;
		if (isDisplayedInfo) {
			startTargetTimer();
		}
		setSubmitEnabled(false);

		FindExcessObjectModel findExcessObjectModel = findExcessObjectModelList
				.get(currentPosition);

		String backGround = findExcessObjectModel.bgimage;
		String ptimage = findExcessObjectModel.ptimage;
		InputStream bgStream = null;
		InputStream ptStream = null;
		InputStream ptBlurStream = null;
		try {
			// Images are opened by name with openFileInput. A missing file is caught below and
			// only logged, which leaves the page half set up.
			bgStream = openFileInput(backGround);
			iv_bg.setBackgroundDrawable(BitmapDrawable.createFromStream(
					bgStream, backGround));

			// 目标图
			ptStream = openFileInput(ptimage);
			Bitmap ptBitmap = BitmapFactory
					.decodeStream(ptStream);

			ptBlurStream = openFileInput(ptimage);
			Bitmap ptBlurBitmap = BitmapFactory
					.decodeStream(ptBlurStream);
			// On screens that are not 800 wide, the picture is scaled by screenH/1280; at screenH
			// 1920 that is 1.5, so 200x100 becomes 300x150. parseJson scales the points by the
			// same factor, which keeps them aligned with the picture.
			if (ScreenUtils.screenW != 800) {
				// 拉伸为到底板的比例
				double singleScale = (((double) ScreenUtils.screenH) / 1280);// 单张图片的缩放比例
				ptBitmap = ChooseView.resizeImage(ptBitmap,
						(int) (ptBitmap.getWidth() * singleScale),
						(int) (ptBitmap.getHeight() * singleScale));
				ptBlurBitmap = ChooseView.resizeImage(ptBitmap,
						(int) (ptBitmap.getWidth() * singleScale),
						(int) (ptBitmap.getHeight() * singleScale));
			}

			ptWidth = ptBitmap.getWidth();
			ptHeight = ptBitmap.getHeight();

			iv_pt_image.setImageBitmap(ptBitmap);

			// The thumbnail bitmap is cut down to BLUR_VIEW_SCALE of the final picture and blurred
			// with 25f. Its view is sized the same and kept GONE until hidePtView finishes.
			ptBlurBitmap = ChooseView.resizeImage(ptBlurBitmap,
					(int) (ptBitmap.getWidth() * BLUR_VIEW_SCALE),
					(int) (ptBitmap.getHeight() * BLUR_VIEW_SCALE));

			iv_pt_image_blue.setImageBitmap(GetResourceUtil.blur(this,
					ptBlurBitmap, 25f));
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_pt_image_blue
					.getLayoutParams();
			layoutParams.width = (int) (ptBitmap.getWidth() * BLUR_VIEW_SCALE);
			layoutParams.height = (int) (ptBitmap.getHeight() * BLUR_VIEW_SCALE);
			iv_pt_image_blue.setLayoutParams(layoutParams);
			iv_pt_image_blue.setVisibility(View.GONE);

			ctView.setPtViewIsHide(ptViewIsHide);

			ctView.setResource(this, findExcessObjectModel.ptbgimage,
					ptBitmap.getWidth(), ptBitmap.getHeight(),
					findExcessObjectModel.ctimages,
					findExcessObjectModel.points, findExcessObjectModel.results);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			// Closes all three streams even when an earlier openFileInput call failed.
			StreamUtil.closeQuietly(bgStream);
			StreamUtil.closeQuietly(ptStream);
			StreamUtil.closeQuietly(ptBlurStream);
		}
	}


	@Override
	protected boolean hasProious() {
		return getCurrentPositionIndex() > 0;
	}

	@Override
	protected boolean hasNext() {
		// True only when at least one later page is unlocked and the current page is not the last;
		// with five pages, current index 2 and pages 3 and 4 locked, the result is false.
		boolean lastLocked = true;
		for (int i = getCurrentPositionIndex() + 1; i < getPageSize(); i++) {
			if (!LockManager.getInstance().isFocusLocked(getFocusType(), i)) {
				lastLocked = false;
			}
		}
		return !lastLocked && getCurrentPositionIndex() < getPageSize() - 1;
	}

	@Override
	protected void onSubmit() {
		// Before submission, the button opens the confirmation popup; after a confirmed submit it
		// acts as next, or as finish on the last page.
		if (!ctView.isSubmit()) {
			displayConfirmSubmitDialog(this);
		} else {
			if (hasNext()) {
				goToNext();
			} else {
				finish();
			}
		}
	}

	private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Press shows the picture over 500 ms and release hides it again; returning true
			// consumes ACTION_DOWN so that ACTION_UP is delivered to this view.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				showPtView(500);
				break;
			case MotionEvent.ACTION_UP:
				hidePtView();
				break;
			}
			return true;

		}
	};

	/**
	 * Every change to this flag is mirrored into ctView.
	 */
	private boolean ptViewIsHide = false;

	private void showPtView(long duration) {

		ScaleAnimation mScaleAnimation = new ScaleAnimation(BLUR_VIEW_SCALE,
				1.0f, BLUR_VIEW_SCALE, 1.0f, ScaleAnimation.RELATIVE_TO_SELF,
				0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		// The picture starts shifted up by ptHeight/2 + ptHeight*0.2/2 + 20 and slides back to its
		// layout position while growing; with ptHeight 300 the shift is 150 + 30 + 20 = 200 px.
		TranslateAnimation position = new TranslateAnimation(0, 0, 0
				- (ptHeight / 2 + ptHeight * BLUR_VIEW_SCALE / 2 + 20), 0);

		AnimationSet mAnimationSet = new AnimationSet(true);
		// Fill-after keeps the final frame, so a zero duration from updateViews jumps straight to
		// full size.
		mAnimationSet.setFillAfter(true);
		mAnimationSet.setDuration(duration);
		mAnimationSet.addAnimation(mScaleAnimation);
		mAnimationSet.addAnimation(position);
		iv_pt_image.startAnimation(mAnimationSet);
		ptViewIsHide = false;
		ctView.setPtViewIsHide(ptViewIsHide);
	}

	private void hidePtView() {
		// The reverse of showPtView: the picture shrinks to thumbnail scale and moves up by the
		// same offset.
		ScaleAnimation mScaleAnimation = new ScaleAnimation(1.0f,
				BLUR_VIEW_SCALE, 1.0f, BLUR_VIEW_SCALE,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		mScaleAnimation.setDuration(2000);
		TranslateAnimation position = new TranslateAnimation(0, 0, 0, 0
				- (ptHeight / 2 + ptHeight * BLUR_VIEW_SCALE / 2 + 20));

		AnimationSet mAnimationSet = new AnimationSet(true);
		mAnimationSet.setFillAfter(true);
		mAnimationSet.setDuration(500);
		mAnimationSet.addAnimation(mScaleAnimation);
		mAnimationSet.addAnimation(position);
		iv_pt_image.startAnimation(mAnimationSet);
		mAnimationSet.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The blurred thumbnail appears only once the shrink has ended.
				iv_pt_image_blue.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		ptViewIsHide = true;
		ctView.setPtViewIsHide(ptViewIsHide);
	}

	@Override
	protected void onReset() {
		super.onReset();
		// Re-enters the memorize phase with a fresh countdown.
		updateViews();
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
		return R.layout.activity_find_excess_objects;
	}

	@Override
	protected void goToProious() {
		// Takes the one-based id of the previous childArr entry; with childArr [1,3,4] and index
		// 2, id 3 gives currentPosition 2.
		currentPosition = childFocusModel.childArr.get(getCurrentPositionIndex() - 1) - 1;
		updateController();
		updateViews();
	}

	@Override
	protected void onInfoPopUpDismissed() {
		super.onInfoPopUpDismissed();
		// Resumes the countdown from the seconds left at the last tick, or resumes the elapsed
		// clock once memorizing is over.
		if (countDownTimeSecond > 0) {
			startTargetTimer();
		} else {
			timeTextView.start();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restarts the elapsed clock only after creation and after the memorize phase has ended.
		if (isCreatd && countDownTimeSecond <= 0) {
			timeTextView.start();
		}
	}

	@Override
	protected TimeTextView getTimeTextView() {
		return timeTextView;
	}

	@Override
	protected void onInfoPopUpDisplayed() {
		super.onInfoPopUpDisplayed();
		// Stops the countdown while the info popup covers the screen; countDownTimeSecond keeps
		// its last value so that the timer can resume from it.
		if (countDownTimeSecond > 0 && mCountDownTimer != null) {
			mCountDownTimer.cancel();
			mCountDownTimer = null;
		}
	}

	@Override
	protected void goToNext() {
		currentPosition = childFocusModel.childArr.get(getCurrentPositionIndex() + 1) - 1;
		updateController();
		updateViews();
	}

	@Override
	protected String getTitleString() {
		if (childFocusModel == null) {
			return null;
		}
		return getString(childFocusModel.getName()) + "-"
				+ (getCurrentPositionIndex() + 1);
	}

	@Override
	protected String getInfoString() {
		// Uses the Chinese description when GetResourceUtil reports a Chinese locale.
		return GetResourceUtil.isChinseLanguage() ? findExcessObjectModelList
				.get(currentPosition).descptionCn : findExcessObjectModelList
				.get(currentPosition).descption;
	}

	@Override
	protected void prepareData() {
		parseJson();
		// The images are copied only the first time for each type; the preference flag then blocks
		// any repeat.
		if (!MyPreference.getInstance().isFocusChildSaved(childFocusModel.type)) {
			MoveAssetsToSDCardUtil.writeEyeTrackFileToSDCARD(
					AbacusMathGameApplication.context,
					"find_excess_objects/images", images);
			MyPreference.getInstance().setFocusChildSaved(childFocusModel.type,
					true);
		}
	}

	@Override
	protected void onDataPrepared() {
		updateViews();
	}

	@Override
	public void onTitleSelected(int position) {
		// position indexes childArr, whose one-based id is turned into a list index.
		currentPosition = ((childFocusModel.childArr).get(position)) - 1;
		updateController();
		updateViews();
	}

	protected void parseJson() {
		String json = null;
		if ("S_TWO_FIND_EXCESS_OBJECTS".equals(childFocusModel.type)) {
			json = "find_excess_objects/S_TWO_FIND_EXCESS_OBJECTS.json";
		}
		json = GetResourceUtil.getFromAssets(this, json);

		JSONObject root;
		try {
			root = new JSONObject(json);
			/** 解析顶层数据 */
			String description = root.optString("description");
			String descriptionCn = root.optString("description_cn");
			JSONArray childArr = root.getJSONArray("child");
			for (int i = 0; i < childArr.length(); i++) {
				JSONObject child = childArr.getJSONObject(i);
				String bgimage = child.optString("bgimage");
				images.add(bgimage);

				child.optInt("id");
				String ptimage = child.optString("ptimage");
				images.add(ptimage);

				String ptbgimage = child.optString("ptbgimage");
				images.add(ptbgimage);

				List<String> ctimages = new ArrayList<String>();
				JSONArray ctimagesArr = child.getJSONArray("ctimages");
				for (int j = 0; j < ctimagesArr.length(); j++) {
					String ctimage = ctimagesArr.getString(j);
					ctimages.add(ctimage);
					images.add(ctimage);
				}
				List<int[]> points = new ArrayList<int[]>();
				if (child.has("points")) {
					JSONArray pointArr = child.getJSONArray("points");

					for (int k = 0; k < pointArr.length(); k++) {
						// Each point is an "x,y" string; "100,200" at screenH 1920 becomes
						// 150,300.
						String[] str = pointArr.getString(k).split(",");
						int[] point = new int[2];
						point[0] = Integer.parseInt(str[0]);
						point[1] = Integer.parseInt(str[1]);
						
						if (ScreenUtils.screenW != 800) {
							// 拉伸为到底板的比例
							double singleScale = (((double) ScreenUtils.screenH) / 1280);// 单张图片的缩放比例
							
							point[0]=	(int) (point[0]*singleScale);
							point[1]=	(int) (point[1]*singleScale);
							
						}
						
						points.add(point);
					}
				}
				List<Integer> results = new ArrayList<Integer>();
				// "result" is optional and yields an empty list when absent.
				if (child.has("result")) {
					JSONArray resultArr = child.getJSONArray("result");
					for (int k = 0; k < resultArr.length(); k++) {
						results.add(resultArr.getInt(k));
					}
				}

				findExcessObjectModelList.add(new FindExcessObjectModel(
						bgimage, ptimage, ptbgimage, ctimages, points,
						description, descriptionCn, results));
			}
		} catch (JSONException e) {
			// A JSON error ends parsing, and the pages added so far remain.
			e.printStackTrace();
		}
	}

	@Override
	protected boolean hasReset() {
		return true;
	}

	@Override
	protected boolean hasSubmit() {
		return true;
	}

	private void startTargetTimer() {
		// Cancels any running countdown so that two timers never update the same fields.
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
			mCountDownTimer = null;
		}
		timeTextView.clear();
		tvNumberWrongs.setText("");
		// Shows the full time at once, for example "00:10" for 10 seconds.
		tvTargetTime.setText(String.format("00:%02d", countDownTimeSecond));
		// Ticks once per second for countDownTimeSecond seconds.
		mCountDownTimer = new CountDownTimer(1000 * countDownTimeSecond, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				// The isDestory checks stop a late callback from touching views after teardown.
				if (!isDestory) {
					countDownTimeSecond = (int) (millisUntilFinished / 1000);
					tvTargetTime.setText(String.format(
							"00:%02d", millisUntilFinished / 1000));
				}
			}

			@Override
			public void onFinish() {
				if (!isDestory) {
					countDownTimeSecond = 0;
					onFinishTargetPictureTime();
				}
			}
		};
		mCountDownTimer.start();
	}

	private void onFinishTargetPictureTime() {
		// Ends memorizing: the target area is hidden, the elapsed clock starts and the picture
		// shrinks to its thumbnail.
		rl_target_area.setVisibility(View.GONE);
		tvTargetTime.setText("00:00");
		timeTextView.start();
		hidePtView();
	}

	@Override
	public void onSelectedUpdate() {
		// Submit is enabled only when at least one object is selected.
		setSubmitEnabled(ctView.getSelectCount() > 0);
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

	@Override
	protected String getFocusType() {
		return childFocusModel == null ? "" : childFocusModel.type;
	}

	@Override
	public void onConfirmSubmit() {
		// Switches the button to next, locks the view, and shows the wrong count; zero wrong
		// answers also opens the perfect dialog. The completion is recorded under type and
		// currentPosition.
		updateSubmitToNext();
		ctView.setSubmit(true);
		int wrongCount = ctView.getWrongCount();
		tvNumberWrongs.setText(String.valueOf(wrongCount));
		if (wrongCount <= 0) {
			displayPerfectDialog();
		}
		FocusChildCompleteMemoryManager.getInstance().insert(
				FindExcessObjectsActivity.this, childFocusModel.type,
				currentPosition);
	}

	@Override
	public void onCancelSubmit() {
		
	}



	/**
	 * Searches linearly for the childArr entry whose id minus 1 equals currentPosition; with
	 * childArr [2,5] and currentPosition 4 the result is 1. It returns 0 when the model is null or
	 * no entry matches.
	 */
	protected int getCurrentPositionIndex() {
		if (childFocusModel != null) {
			for (int i = 0; i < childFocusModel.childArr.size(); i++) {
				if (childFocusModel.childArr.get(i) - 1 == currentPosition) {
					return i;
				}
			}

			return 0;
		} else {
			return 0;
		}
	}

}
