/*
 * Runs a two-picture "spot the circled points" exercise: the player taps on either picture, and
 * each tap marks the same spot on both pictures. prepareData parses the exercise JSON and copies
 * its images once per focus type. startGame (through initData and createView) loads one exercise,
 * sizes the two pictures from the first image, and attaches a shared touch listener. Each tap goes
 * through addPurpleCircle, which tests it against the answer points and polygons and pushes a
 * RolleBackEvent so onRollBack can undo it. onConfirmSubmit then reveals the hidden ticks and
 * crosses, marks any missed answers and shows the wrong count.
 */
package bribero.bst.com.bribero.view.focus.finddbpic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import bribero.bst.com.bribero.view.BaseImageView;
import bribero.bst.com.bribero.view.RecyclerImageView;
import bribero.bst.com.bribero.view.TimeTextView;
import bribero.bst.com.bribero.view.focus.FocusBaseActivity;
import bribero.bst.com.bribero.view.focus.finddbpic.model.FindDBPExerciseModel;
import bribero.bst.com.bribero.view.focus.finddbpic.model.FindDBPModel;
import bribero.bst.com.bribero.view.model.ChildFocusModel;
import bribero.bst.com.bribero.util.StreamUtil;

/**
 * Every override here reads the static childFocusModel, so it must be assigned before the activity
 * starts; getPageSize, getPageTitle and getJsonName dereference it without a null check.
 */
public class FindDBPicActivity extends FocusBaseActivity implements FocusConfirmSubmitPopWindow.FocusConfirmSubmitPopUpCallBackListener {

	public static ChildFocusModel childFocusModel = null;
	/**
	 * Zero-based index into model.getExercises(), while childFocusModel.childArr holds one-based
	 * exercise numbers; for example, childArr [3, 5, 7] at page 1 gives currentExercise 4.
	 */
	private int currentExercise = 1;
	/**
	 * Counts accepted taps, right or wrong. It is capped at answerList.size() in addPurpleCircle
	 * and decremented on each rollback.
	 */
	private int numberOfClick = 0;
	private boolean isSubmitted = false;
	private boolean isAllowSubmit = false;
	private Context mContext;
	private RelativeLayout rlContainer;
	private RelativeLayout rlImage1;
	private RelativeLayout rlImage2;

	private ImageView ivImage1;
	private ImageView ivImage2;

	private TextView tvNumberWrongs;
	private TimeTextView tvTimeRecord;
	private RecyclerImageView iv_bg;
	private FindDBPModel model;
	private FindDBPExerciseModel exerciseModel;

	/**
	 * Answer centres in the original image's pixel coordinates, converted to the displayed scale
	 * on every test.
	 */
	private ArrayList<float[]> answerList;
	//针对正方形的一个区域的圈选问题：因为答案点是中心点的坐标，将圈选后点击的区域点转化为相同的坐标点
	private ArrayList<float[]> answerListPolygon;
	/**
	 * Each correct find adds two ticks, one per picture, so this list always holds twice the
	 * number of distinct answers found.
	 */
	private ArrayList<ImageView> listImageCorrect;
	private ArrayList<ImageView> listCrossRedWrong;
	/**
	 * One 0/1 flag per answer in answerList, so that tapping an already-found answer a second time
	 * is not counted again.
	 */
	private int[] indexIsCorrected;
	private ArrayList<String> imageNameList;
	private int mScreenWidth, mScreenHeight;
	private int imageWidth, imageHeight;
	private int originImageWidth, originImageHeigth;
	/**
	 * radio is read from the JSON in original-image pixels; radius is radio scaled to the
	 * displayed width and is the side of the purple circle and of the hit square.
	 */
	private int radio, radius, halfRadius; // 点的圆区域：float标记解析之后,半径
	public static final String TAG = "FindDBPicActivity";
	/**
	 * A set, so an image named by several exercises is collected and copied only once.
	 */
	private Set<String> images = new HashSet<>();
	private List<Bitmap> bitmapList = new ArrayList<>();
	/**
	 * Undo stack with one entry per accepted tap; onRollBack pops the last entry.
	 */
	private List<RolleBackEvent> rolleBackEvents = new ArrayList<>();

	/**
	 * Shared by both pictures, so x and y are local to whichever ImageView was touched, and the
	 * marks land at the same spot on both.
	 */
	View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent ev) {
			final int action = ev.getAction();
			int x = (int) ev.getX();
			int y = (int) ev.getY();
			switch (action) {
				case MotionEvent.ACTION_DOWN:
					// Shifts a tap near an edge inward by half a radius, keeping the circle inside
					// the picture; for example, y = 5 with halfRadius 26 becomes 31.
					if (halfRadius + y > imageHeight) { // 边界控制
						y = y - halfRadius;
					}
					if (y - halfRadius < 0) { // 边界控制
						y = y + halfRadius;
					}
					if (halfRadius + x > imageWidth) { // 边界控制
						x = x - halfRadius;
					}
					if (x - halfRadius < 0) { // 边界控制
						x = x + halfRadius;
					}
					addPurpleCircle(x, y);
					break;
			}
			// Returning false leaves the touch unconsumed here; only the down action places a
			// mark.
			return false;
		}
	};

	@Override
	public void onTitleSelected(int position) {
		// Maps a one-based number from childArr to the zero-based exercise index, then rebuilds
		// the board for it.
		currentExercise = childFocusModel.childArr.get(position) - 1;
		resetGame();
	}

	@Override
	protected boolean hasRollBack() {
		return true;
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
		//后面还有未锁定的练习时才能继续
		boolean lastLocked = true;
		// Returns true only if some later page is unlocked and this is not the last page; for
		// example, at index 0 of three pages with page 1 locked and page 2 unlocked, it returns
		// true.
		for (int i = getCurrentPositionIndex() + 1; i < getPageSize(); i++) {
			if (!LockManager.getInstance().isFocusLocked(getFocusType(), i)) {
				lastLocked = false;
			}
		}
		return !lastLocked && getCurrentPositionIndex() < (getPageSize() - 1);
	}

	@Override
	protected void onReset() {
		super.onReset();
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
		return childFocusModel.childArr.size();
	}

	@Override
	protected String getPageTitle() {
		return getString(childFocusModel.getName());
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_find_dbpic;
	}

	@Override
	protected void goToProious() {
		// Steps back one entry in childArr, not one exercise number, so pages follow the order of
		// childArr.
		currentExercise = childFocusModel.childArr.get(getCurrentPositionIndex() - 1) - 1;
		resetGame();
	}

	@Override
	protected void goToNext() {
		currentExercise = childFocusModel.childArr.get(getCurrentPositionIndex() + 1) - 1;
		resetGame();
	}

	@Override
	protected String getTitleString() {
		// Shows a one-based page number, such as "Name-2" for index 1.
		return getString(childFocusModel.getName()) + "-" + (getCurrentPositionIndex() + 1);
	}

	@Override
	protected String getInfoString() {
		return model.getExercises().get(currentExercise).getDescription();
	}

	@Override
	protected void prepareData() {
		// Parsing also fills the images set, which the copy below depends on, so it has to run
		// first.
		parseJson(GetResourceUtil.getFromAssets(this, getJsonName()));
		// The per-type preference flag makes the image copy happen only on the first launch for
		// this focus type.
		if (!MyPreference.getInstance().isFocusChildSaved(childFocusModel.type)) {
			MoveAssetsToSDCardUtil.writeEyeTrackFileToSDCARD(AbacusMathGameApplication.context, "finddbpictures/images", images);
			MyPreference.getInstance().setFocusChildSaved(childFocusModel.type, true);
		}
	}

	@Override
	protected void onDataPrepared() {
		startGame();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate so that currentExercise is already set from the "position"
		// extra when the base class sets up.
		parseArgements();
		super.onCreate(savedInstanceState);
		mContext = this;
		findView();
		setupUI();
	}

	protected String getJsonName() {
		return "finddbpictures/" + childFocusModel.type + ".json";
	}

	/**
	 * 解析参数
	 */
	private Bundle parseArgements() {
		Intent intent = getIntent();
		if (intent == null) {
			return null;
		}
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			// The extra is taken as a zero-based exercise index, not as a page position.
			currentExercise = bundle.getInt("position");
		}
		return bundle;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		iv_bg.recyclerCaches();

		// Frees every bitmap decoded by getDrawable during this activity's life, including those
		// from earlier exercises after resets.
		for (Bitmap bitmap : bitmapList) {
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
		bitmapList.clear();
		bitmapList = null;
		watch();
	}

	private void findView() {
		iv_bg = (RecyclerImageView) findViewById(R.id.iv_bg);
		rlContainer = (RelativeLayout) findViewById(R.id.rl_container);
		tvTimeRecord = (TimeTextView) findViewById(R.id.timetext);
		tvNumberWrongs = (TextView) findViewById(R.id.tv_number_wrongs);
	}

	@Override
	protected void onInfoPopUpDismissed() {
		super.onInfoPopUpDismissed();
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
	protected TimeTextView getTimeTextView() {
		return tvTimeRecord;
	}

	@Override
	protected void onInfoPopUpDisplayed() {
		super.onInfoPopUpDisplayed();
		tvTimeRecord.pause();
	}

	/**
	 * 界面初始化
	 */
	private void startGame() {
		// Clears the undo stack and disables rollback and submit, because a fresh board has no
		// taps yet.
		rolleBackEvents.clear();
		setRollBackEnabled(false);
		setSubmitEnabled(false);
		resetSubmit();
		initData();
		createView();
	}

	/**
	 * Used for page changes, title selection and reset. It clears the submitted state and the tap
	 * count and removes the old pictures before startGame builds new ones.
	 */
	private void resetGame() {
		isSubmitted = false;
		numberOfClick = 0;
		tvTimeRecord.stop();
		rlContainer.removeAllViews();
		startGame();
		updateController();
	}

	private void submitGame() {
		// After submitting, the submit control acts as "next": it moves on when an unlocked page
		// follows and otherwise closes the activity.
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

	private void initData() {
		tvNumberWrongs.setText("");
		listImageCorrect = new ArrayList<>();
		listCrossRedWrong = new ArrayList<>();
		exerciseModel = model.getExercises().get(currentExercise);
		// Images are read from the app's private files by name; a missing file gives a null
		// drawable.
		iv_bg.setBackgroundDrawable(getDrawable(exerciseModel.getBackgrouondImage()));
		imageNameList = exerciseModel.getImageNameList();
		answerList = exerciseModel.getAnswerList();
		answerListPolygon = exerciseModel.getAnswerListPolygon();
		// Sized to this exercise's answers, so all flags start at 0.
		indexIsCorrected = new int[answerList.size()];
		radio = exerciseModel.getRadio();
	}

	private void setupUI() {
		final Display display = getWindowManager().getDefaultDisplay();
		mScreenWidth = display.getWidth();
		mScreenHeight = display.getHeight();

		//中间容器居中显示
		RelativeLayout.LayoutParams containerLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		containerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		containerLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		rlContainer.setLayoutParams(containerLayoutParams);
	}

	private void createView() {
		// Only the first image is measured, and both pictures are shown at the size that follows
		// from it.
		BitmapDrawable bd = (BitmapDrawable) getDrawable(imageNameList.get(0));
		originImageWidth = bd.getBitmap().getWidth();
		originImageHeigth = bd.getBitmap().getHeight();
		int percent;		//图片显示宽度占屏幕宽度的百分比
		// Wider pictures take more of the screen width; for example, 1500×900 has a ratio of about
		// 1.67, which is over 1.5, so 70% is used.
		if (originImageWidth > originImageHeigth * 1.5) {
			percent = 70;
		} else if (originImageWidth > originImageHeigth * 1.3) {
			percent = 50;
		} else {
			percent = 40;
		}
		// With a 1920-pixel screen width at 70%, the width is 1344 and the height is 1344·900/1500
		// = 806. A radio of 60 gives a radius of 1344·60/1500 = 53 and a halfRadius of 26.
		imageWidth = mScreenWidth * percent / 100;			//屏幕按照一定的百分比
		imageHeight = imageWidth * originImageHeigth / originImageWidth;
		radius = imageWidth * radio / originImageWidth;
		halfRadius = radius / 2;
		// Integer division; a screen height of 1080 gives 43.
		final int margin = mScreenHeight / 25;

		RelativeLayout.LayoutParams rlLayoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		rlImage1 = new RelativeLayout(this);
		rlImage1.setId(R.id.fdbp_pic1);
		rlImage1.setLayoutParams(rlLayoutParams1);
		RelativeLayout.LayoutParams ivLayoutParams1 = new RelativeLayout.LayoutParams(imageWidth,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		ivImage1 = new BaseImageView(this);
		ivImage1.setAdjustViewBounds(true);
		ivImage1.setImageDrawable(getDrawable(imageNameList.get(0)));
		ivImage1.setLayoutParams(ivLayoutParams1);
		rlImage1.addView(ivImage1);
		rlContainer.addView(rlImage1);

		RelativeLayout.LayoutParams rlLayoutParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Places the second picture under the first, shifted right by twice the margin and down by
		// one margin.
		rlLayoutParams2.addRule(RelativeLayout.BELOW, R.id.fdbp_pic1);
		rlLayoutParams2.setMargins(margin * 2, margin, 0, 0);
		rlImage2 = new RelativeLayout(this);
		rlImage2.setLayoutParams(rlLayoutParams2);

		RelativeLayout.LayoutParams ivLayoutParams2 = new RelativeLayout.LayoutParams(imageWidth,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		ivImage2 = new BaseImageView(this);
		ivImage2.setAdjustViewBounds(true);
		ivImage2.setId(R.id.fdbp_pic2);
		ivImage2.setImageDrawable(getDrawable(imageNameList.get(1)));
		ivImage2.setLayoutParams(ivLayoutParams2);
		rlImage2.addView(ivImage2);
		rlContainer.addView(rlImage2);

		// Starts the timer here only if the base class's isDisplayedInfo is set; otherwise
		// onInfoPopUpDismissed or onResume start it.
		if (isDisplayedInfo) {
			tvTimeRecord.start();
		}
		ivImage1.setOnTouchListener(onTouchListener);
		ivImage2.setOnTouchListener(onTouchListener);
	}

	@Override
	protected void onRollBack() {
		super.onRollBack();
		// Undoes only the most recent tap. Its marks are removed from both pictures and from the
		// tick and cross lists, so a later submit does not reveal them.
		if (rolleBackEvents.size() > 0) {
			int rollBackIndex = rolleBackEvents.size() - 1;
			RolleBackEvent rolleBackEvent = rolleBackEvents.get(rollBackIndex);
			rlImage1.removeView(rolleBackEvent.circleImage1);
			rlImage1.removeView(rolleBackEvent.statusImage1);
			rlImage1.removeView(rolleBackEvent.circleImage1);
			rlImage1.removeView(rolleBackEvent.statusImage1);

			rlImage2.removeView(rolleBackEvent.circleImage2);
			rlImage2.removeView(rolleBackEvent.statusImage2);
			rlImage2.removeView(rolleBackEvent.circleImage2);
			rlImage2.removeView(rolleBackEvent.statusImage2);

			if (listCrossRedWrong.contains(rolleBackEvent.statusImage1)) {
				listCrossRedWrong.remove(rolleBackEvent.statusImage1);
			}
			if (listImageCorrect.contains(rolleBackEvent.statusImage1)) {
				listImageCorrect.remove(rolleBackEvent.statusImage1);
			}
			if (listCrossRedWrong.contains(rolleBackEvent.statusImage2)) {
				listCrossRedWrong.remove(rolleBackEvent.statusImage2);
			}
			if (listImageCorrect.contains(rolleBackEvent.statusImage2)) {
				listImageCorrect.remove(rolleBackEvent.statusImage2);
			}
			//只有这一步新圈中了答案时才取消该答案的圈选状态
			if (rolleBackEvent.correctIndex >= 0) {
				// A repeat tap on an already-found answer keeps correctIndex at -1, so undoing it
				// leaves the earlier find in place.
				indexIsCorrected[rolleBackEvent.correctIndex] = 0;
			}
			rolleBackEvents.remove(rollBackIndex);
			// With the stack empty, both rollback and submit are disabled, because there is
			// nothing to undo or submit.
			setRollBackEnabled(hasBack());
			setSubmitEnabled(hasBack());
			numberOfClick--;
		}
	}

	/**
	 * 绿色的勾号
	 * @param x
	 * @param y
	 */
	private ImageView addCorrect(int x, int y, int visibility) {
		//圆的半径的1.25倍
		int r = radius + radius / 4;
		// Centred on the tap through its margins; a radius of 53 gives a square of 53 + 13 = 66.
		RelativeLayout.LayoutParams rlCorrectLayoutParams = new RelativeLayout.LayoutParams(r, r);
		rlCorrectLayoutParams.setMargins(x - r / 2, y - r / 2, 0, 0);
		BaseImageView ivCorrect = new BaseImageView(this);
		ivCorrect.setVisibility(visibility);
		ivCorrect.setLayoutParams(rlCorrectLayoutParams);
		ivCorrect.setImageResource(R.drawable.lto_correct);
		ivCorrect.setOnClickListener(null);
		return ivCorrect;
	}


	/**
	 * 红色的叉号，提交前隐藏
	 * @param x
	 * @param y
	 * @return
	 */
	private ImageView addCrossRed(int x, int y) {
		// Integer division; a radius of 53 gives a cross 17 pixels wide.
		int mradius = radius / 3;
		RelativeLayout.LayoutParams rlCrossRedLayoutParams = new RelativeLayout.LayoutParams(mradius, mradius);
		rlCrossRedLayoutParams.setMargins(x - mradius / 2, y - mradius / 2, 0, 0);
		BaseImageView ivCrossRed = new BaseImageView(this);
		ivCrossRed.setVisibility(View.GONE);
		ivCrossRed.setImageResource(R.drawable.fdbp_wrong);
		ivCrossRed.setLayoutParams(rlCrossRedLayoutParams);
		return ivCrossRed;
	}

	protected boolean hasBack() {
		return rolleBackEvents.size() > 0;
	}

	private void addPurpleCircle(final int x, final int y) {
		// Once the number of taps equals the number of answers, further taps are ignored until one
		// is rolled back.
		if (numberOfClick == answerList.size()) {
			return;
		}
		RolleBackEvent rolleBackEvent = new RolleBackEvent();
		setSubmitEnabled(true);
		// The same LayoutParams object is shared by both circles, which is possible because each
		// circle sits in a different parent.
		RelativeLayout.LayoutParams rlCircleLayoutPaciams = new RelativeLayout.LayoutParams(radius, radius);
		rlCircleLayoutPaciams.setMargins(x - radius / 2, y - radius / 2, 0, 0);

		//点击的图标有两个，两张图上各一个
		BaseImageView ivPurpleCircle1 = new BaseImageView(mContext);
		ivPurpleCircle1.setLayoutParams(rlCircleLayoutPaciams);
		ivPurpleCircle1.setImageResource(R.drawable.fdbp_purple_circle);
		ivPurpleCircle1.setOnClickListener(null);
		BaseImageView ivPurpleCircle2 = new BaseImageView(mContext);
		ivPurpleCircle2.setLayoutParams(rlCircleLayoutPaciams);
		ivPurpleCircle2.setImageResource(R.drawable.fdbp_purple_circle);
		ivPurpleCircle2.setOnClickListener(null);

		boolean checkCorrect = false;
		int indexCorrect = -1;
		// The first answer whose square of side radius, centred on its scaled point, strictly
		// contains the tap wins; any later overlapping answers are not checked.
		for (int i = 0; i < answerList.size(); i++) {
			float[] answer = answerList.get(i);
			//answer是原地图上的坐标点，需要转化为屏幕上的坐标点
			int xCalculated = imageWidth * Math.round(answer[0]) / originImageWidth;
			int yCalculated = imageHeight * Math.round(answer[1]) / originImageHeigth;
			if (x > xCalculated - radius / 2 && x < xCalculated + radius / 2 && y > yCalculated - radius / 2 && y < yCalculated + radius / 2) {
				indexCorrect = i;
				checkCorrect = true;
				break;
			}
		}
		// Only reached when no centre matched. For l = 0, 10, ..., 350, it takes the point (x +
		// radio/2·cos l, y + radio/2·sin l) and accepts the first polygon that contains any such
		// point. indexCorrect then indexes both answerListPolygon and indexIsCorrected.
		if (!checkCorrect && answerListPolygon != null) {
			double x0 = x - radio / 2;
			double y0 = y;
			double x1, y1;
			for (int l = 0; l < 360; l += 10) {
				x1 = x + radio / 2 * Math.cos(l);		//圆周上的点的x
				y1 = y + radio / 2 * Math.sin(l);

				//如果圆周上的这个点在某一个多边形区域之内
				for (int j = 0; j < answerListPolygon.size(); j++) {
					float[] answer = answerListPolygon.get(j);
					float[] calculated = getCalculatedPoint(answer);
					checkCorrect = pointIsInPoly(calculated, new double[]{x1, y1});
					if (checkCorrect) {
						indexCorrect = j;
						break;
					}
				}

				// 只要检查到第一个点就行
				if (checkCorrect) {
					break;
				}
			}
		}
		//如果检查到的index对应的图片正确的话
		if (checkCorrect) {
			//如果之前从来没有被圈选过
			if (indexIsCorrected[indexCorrect] == 0) {
				// Ticks are created hidden and tagged with the answer index, which onConfirmSubmit
				// reads to find the answers that were missed.
				indexIsCorrected[indexCorrect] = 1;
				rolleBackEvent.correctIndex = indexCorrect;
				ImageView iv1 = addCorrect(x, y, View.GONE);
				iv1.setTag(indexCorrect);
				ImageView iv2 = addCorrect(x, y, View.GONE);
				iv2.setTag(indexCorrect);
				listImageCorrect.add(iv1);
				listImageCorrect.add(iv2);
				rlImage1.addView(iv1);
				rlImage2.addView(iv2);
				rolleBackEvent.statusImage1 = iv1;
				rolleBackEvent.statusImage2 = iv2;
			}
		} else {
			// A miss adds a hidden cross to each picture; the cross appears only after submitting.
			ImageView iv1 = addCrossRed(x, y);
			ImageView iv2 = addCrossRed(x, y);
			listCrossRedWrong.add(iv1);
			listCrossRedWrong.add(iv2);
			rlImage1.addView(iv1);
			rlImage2.addView(iv2);
			rolleBackEvent.statusImage1 = iv1;
			rolleBackEvent.statusImage2 = iv2;
		}
		rlImage1.addView(ivPurpleCircle1);
		rlImage2.addView(ivPurpleCircle2);

		//将对象加进去
		rolleBackEvent.circleImage1 = ivPurpleCircle1;
		rolleBackEvent.circleImage2 = ivPurpleCircle2;
		rolleBackEvents.add(rolleBackEvent);

		setRollBackEnabled(hasBack());
		// A repeat hit on a found answer still adds circles and counts as a tap, but it records no
		// tick or cross.
		numberOfClick++;
	}

	//将图上的坐标转换成屏幕上的坐标
	private float[] getCalculatedPoint(float[] answer) {
		// Every coordinate, x or y, is scaled by imageWidth/originImageWidth; this matches the
		// vertical scale up to rounding, because imageHeight is derived from the same ratio.
		float[] result = new float[answer.length];
		for (int i = 0; i < answer.length; i++) {
			result[i] = imageWidth * answer[i] / originImageWidth;
		}
		return result;
	}

	private boolean pointIsInPoly(float[] poly, double[] p) {
		// poly is a flat x0, y0, x1, y1, ... array. Points outside its bounding box are rejected
		// before the crossing test.
		float[] limits = new float[]{poly[0], poly[0], poly[1], poly[1]};//xmin xmax ymin ymax
		for (int t = 0; t < poly.length; t = t + 2) {
			limits[0] = Math.min(poly[t], limits[0]);
			limits[1] = Math.max(poly[t], limits[1]);
			limits[2] = Math.min(poly[t + 1], limits[2]);
			limits[3] = Math.max(poly[t + 1], limits[3]);
		}
		if (p[0] < limits[0] || p[0] > limits[1] || p[1] < limits[2] || p[1] > limits[3]) {
			return false;
		}
		int i, j;
		boolean result = false;//存放是否在内部
		// i indexes the current vertex's x, and j the previous vertex's y (j-1 is that vertex's
		// x); j starts at the last y, so the last vertex pairs with the first. Each edge
		// straddling p's y with its crossing to the right of p flips result, so an odd number of
		// crossings means inside.
		for (i = 0, j = poly.length - 1; i < poly.length; j = i + 1, i = i + 2) {
			if (((poly[i + 1] > p[1]) != (poly[j] > p[1])) && (p[0] < (poly[j - 1] - poly[i]) * (p[1] - poly[i + 1]) / (poly[j] - poly[i + 1]) + poly[i])) {
				result = !result;
			}
		}
		return result;
	}

	private void parseJson(String json) {
		try {
			model = new FindDBPModel();
			JSONArray arrayExercises = new JSONArray(json);
			ArrayList<FindDBPExerciseModel> exerciseModels = new ArrayList<>();
			for (int i = 0; i < arrayExercises.length(); i++) {
				JSONObject exerciseObj = arrayExercises.getJSONObject(i);
				FindDBPExerciseModel exerciseModel = new FindDBPExerciseModel();
				exerciseModel.setExerciseCode(exerciseObj.getString("exercisecode"));
				exerciseModel.setDescription(exerciseObj.getString("description"));
				exerciseModel.setDescriptionCn(exerciseObj.getString("description_cn"));
				// "gametype" and "answerListPolygon" are optional, while every other key read here
				// is required; a missing key throws and ends the parse.
				if (exerciseObj.has("gametype")) {
					exerciseModel.setGameType(exerciseObj.getInt("gametype"));
				}
				JSONArray arrayAnswerList = exerciseObj.getJSONArray("answerList");
				ArrayList<float[]> targetObjectList = new ArrayList<>();
				for (int j = 0; j < arrayAnswerList.length(); j++) {
					JSONArray pointXY = arrayAnswerList.getJSONArray(j);
					targetObjectList.add(new float[]{(float) pointXY.getDouble(0), (float) pointXY.getDouble(1)});
				}

				exerciseModel.setAnswerList(targetObjectList);

				if (exerciseObj.has("answerListPolygon")) {
					JSONArray arrayAnswerListPolygon = exerciseObj.getJSONArray("answerListPolygon");
					ArrayList<float[]> targetObjectListPolygon = new ArrayList<>();
					for (int j = 0; j < arrayAnswerListPolygon.length(); j++) {
						JSONArray poligonsArray = arrayAnswerListPolygon.getJSONArray(j);
						float[] polygons = new float[poligonsArray.length()];
						for (int k = 0; k < poligonsArray.length(); k++) {
							polygons[k] = (float) poligonsArray.getDouble(k);
						}
						targetObjectListPolygon.add(polygons);
					}

					exerciseModel.setAnswerListPolygon(targetObjectListPolygon);
				}

				exerciseModel.setRadio(exerciseObj.getInt("radio"));
				exerciseModel.setBackgrouondImage(exerciseObj.getString("backgrouondImage"));
				// Every background and picture name goes into images so that prepareData can copy
				// them all.
				images.add(exerciseObj.getString("backgrouondImage"));
				exerciseModel.setUrl(exerciseObj.getString("url"));
				JSONArray arrayImageName = exerciseObj.getJSONArray("imagenamelists");
				ArrayList<String> imageNameList = new ArrayList<>();
				for (int j = 0; j < arrayImageName.length(); j++) {
					imageNameList.add(arrayImageName.get(j).toString());
					images.add(arrayImageName.getString(j));
				}

				exerciseModel.setImageNameList(imageNameList);
				exerciseModels.add(exerciseModel);
			}
			model.setExercises(exerciseModels);
		} catch (JSONException e) {
			// On failure, the exercise list is never set on the model, even if earlier exercises
			// parsed.
			Log.d(TAG, e.getMessage());
			e.printStackTrace();
		}
	}

	private Drawable getDrawable(String imageName) {
		Bitmap image;
		BitmapDrawable bitmapDrawable;
		FileInputStream in = null;
		try {
			in = openFileInput(imageName);
			// The bitmap is kept in bitmapList for recycling in onDestroy, even when decoding
			// yields null.
			image = BitmapFactory.decodeStream(in);
			bitmapList.add(image);
			//图片可能没法读取
			bitmapDrawable = new BitmapDrawable(image);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			bitmapDrawable = null;
		} finally {
			StreamUtil.closeQuietly(in);
		}
		return bitmapDrawable;
	}

	@Override
	public void onConfirmSubmit() {
		FocusChildCompleteMemoryManager.getInstance().insert(this, childFocusModel.type, currentExercise);

		// Ticks come in pairs, one per picture; for example, 5 answers with 6 ticks (3 found) give
		// 2 wrong. Wrong taps do not raise this count.
		int realWrong = answerList.size() - listImageCorrect.size() / 2;
		for (ImageView iv : listImageCorrect) {
			iv.setVisibility(View.VISIBLE);
		}
		for (ImageView iv : listCrossRedWrong) {
			iv.setVisibility(View.VISIBLE);
		}
		// Every answer with no tagged tick gets a visible tick at its scaled centre on both
		// pictures, showing where it was.
		for (int i = 0; i < answerList.size(); i++) {
			boolean correct = false;
			for (int j = 0; j < listImageCorrect.size(); j++) {
				ImageView iv = listImageCorrect.get(j);
				int indexCorrect = (Integer) iv.getTag();		//可重复出现的index
				if (indexCorrect == i) {
					correct = true;
				}
			}
			if (!correct) {
				float[] answer = answerList.get(i);
				int xCalculated = imageWidth * Math.round(answer[0]) / originImageWidth;
				int yCalculated = imageHeight * Math.round(answer[1]) / originImageHeigth;
				rlImage1.addView(addCorrect(xCalculated, yCalculated, View.VISIBLE));
				rlImage2.addView(addCorrect(xCalculated, yCalculated, View.VISIBLE));
			}
		}
		// A perfect result means every answer was found. Touch is then disabled and the submit
		// control switches to next.
		if (realWrong <= 0) {
			displayPerfectDialog();
		}
		ivImage1.setOnTouchListener(null);
		ivImage2.setOnTouchListener(null);
		tvNumberWrongs.setText("" + realWrong);
		isSubmitted = true;
		tvTimeRecord.stop();
		updateSubmitToNext();
	}

	@Override
	public void onCancelSubmit() {
	}

	@Override
	public void onRedo() {
		onReset();
	}

	@Override
	public void onNext() {
		// Records completion before moving on, using the same memory manager as onConfirmSubmit.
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
	 * 当前位置的index
	 *
	 * @return
	 */
	protected int getCurrentPositionIndex() {
		// Returns 0 when currentExercise matches no entry in childArr, so navigation then starts
		// from the first page.
		if (childFocusModel == null) {
			return 0;
		}
		for (int i = 0; i < childFocusModel.childArr.size(); i++) {
			if (childFocusModel.childArr.get(i) - 1 == currentExercise) {
				return i;
			}
		}

		return 0;
	}

	/**
	 * One undo step: the two circles and the two status marks that a tap added, plus the answer it
	 * first found.
	 */
	class RolleBackEvent {
		int correctIndex = -1;       //新圈中的答案下标，没有则为-1
		ImageView circleImage1;      //紫色的一个点欧
		ImageView circleImage2;      //紫色的点
		ImageView statusImage1;      //勾号或叉号
		ImageView statusImage2;      //勾号或叉号
	}
}
