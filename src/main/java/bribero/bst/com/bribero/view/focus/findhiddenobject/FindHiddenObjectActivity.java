/*
 * Runs one find-hidden-object exercise. It parses every exercise from a JSON asset, shows the
 * chosen exercise's main picture scaled to the screen and the remaining images on an FHOBoardView,
 * and checks each tap as correct or wrong. A tap is checked against scaled answer squares first
 * and then against optional answer polygons. Each tap appends to a set of parallel lists (purple
 * markers, rollBackList, ticks or crosses, highlights), and onRollBack unwinds these lists
 * newest-first. Submitting reveals the results, counts the missed answers and records completion.
 * Navigation maps between positions in childFocusModel.childArr, which holds one-based exercise
 * numbers, and the zero-based currentExercise.
 */
package bribero.bst.com.bribero.view.focus.findhiddenobject;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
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
import bribero.bst.com.bribero.popwindow.FocusSubmitPopWindow;
import bribero.bst.com.bribero.util.FocusChildCompleteMemoryManager;
import bribero.bst.com.bribero.util.GetResourceUtil;
import bribero.bst.com.bribero.util.LockManager;
import bribero.bst.com.bribero.util.MoveAssetsToSDCardUtil;
import bribero.bst.com.bribero.util.MyPreference;
import bribero.bst.com.bribero.view.BaseImageView;
import bribero.bst.com.bribero.view.RecyclerImageView;
import bribero.bst.com.bribero.view.TimeTextView;
import bribero.bst.com.bribero.view.focus.FocusBaseActivity;
import bribero.bst.com.bribero.view.focus.findhiddenobject.model.FindHiddenObjExerciseModel;
import bribero.bst.com.bribero.view.focus.findhiddenobject.model.FindHiddenObjModel;
import bribero.bst.com.bribero.view.model.ChildFocusModel;
import bribero.bst.com.bribero.util.StreamUtil;

public class FindHiddenObjectActivity extends FocusBaseActivity
		implements FocusConfirmSubmitPopWindow.FocusConfirmSubmitPopUpCallBackListener, FocusSubmitPopWindow.FocusSubmitPopUpCallBackListener {

	/**
	 * Zero-based index into model.getExercises(); childArr entries are one-based, hence the "- 1"
	 * wherever it is assigned.
	 */
	private int currentExercise = 1;

	ImageView ivImage;
	private RecyclerImageView iv_bg;// background image

	private int mScreenWidth;
	private int mScreenHeight;

	private RelativeLayout rlImage2;
	private Context mContext;
	private TimeTextView tvTimeRecord; // 耗時計時器
	private TextView tvNumberWrongs; // 錯誤數量Textview
	private int numberOfClick = 0;// 點擊次數
	private boolean isSubmitted = false;
	private boolean isAllowSubmit = false;
	private RelativeLayout rlContainer;

	/**
	 * Index of the list box that setListBoxSelected makes visible; initData resets it to 0.
	 */
	private int currentActiveListBox;// Determine which is active

	private ArrayList<ImageView> listPurpleCircles;
	private ArrayList<ImageView> listCrossRedWrong;
	private ArrayList<ImageView> listImageCorrect;
	private ArrayList<View> listCorrectedHightlists;
	private ArrayList<String> rollBackList;// "correct" or "wrong" per click, used by rollback

	private FindHiddenObjModel model;
	private FindHiddenObjExerciseModel exerciseModel;
	private ArrayList<String> imageNameList;
	private FHOBoardView fhoBoardView;

	private ArrayList<float[]> answerList; // answer list to store object x and y
	/**
	 * Optional extra answer shapes, each a flat array x0,y0,x1,y1,... in original-image pixels;
	 * null when the exercise has none.
	 */
	private ArrayList<float[]> answerListPolygon;

	// for screen resolution change
	private int radio; // answer list circle r
	/**
	 * Pixel size of the first image in imageNameList; used as the denominator when scaling answer
	 * coordinates to the displayed size.
	 */
	private int originImageWidth;
	private int originImageHeigth;
	/**
	 * Displayed picture width, set in createView to 80% of the screen width; imageHeight keeps the
	 * original aspect ratio.
	 */
	private int imageWidth;
	private int imageHeight;
	/**
	 * Scaled from radio; also the side of the square hit area around each answer and of each
	 * purple marker.
	 */
	private int radius; // answer list circle r
	/**
	 * Stops the same answer from counting twice; onRollBack sets an entry back to 0 when it
	 * removes that tick.
	 */
	private int[] indexIsCorrected; // 0 & 1, 1 once the answer has been found

	/**
	 * Only ever set to 0 here, so setListBoxSelected treats it as a single box.
	 */
	private int listBoxNumber; // list box number--
	public static final String TAG = "FindHiddenObjectActivity";
	/**
	 * Static and read without null checks in getJsonName, getPageTitle and the navigation methods,
	 * so it must be assigned before this activity starts.
	 */
	public static ChildFocusModel childFocusModel = null;

	/**
	 * Every background and item image name seen while parsing; the set drops repeats before
	 * prepareData passes it to the copy routine.
	 */
	private Set<String> images = new HashSet<>();

	@Override
	public void onTitleSelected(int position) {
		// position indexes childArr, so the stored one-based exercise number is converted to a
		// zero-based index before the game is rebuilt.
		currentExercise = childFocusModel.childArr.get(position) - 1;
		resetGame();
	}

	@Override
	protected boolean hasReset() {
		return true;
	}

	@Override
	protected boolean hasRollBack() {
		return true;
	}

	@Override
	protected boolean hasSubmit() {
		return true;
	}

	@Override
	protected boolean hasProious() {
		// True for every position except the first.
		return getCurrentPositionIndex() > 0;
	}

	@Override
	protected boolean hasNext() {
		boolean next = false;
		boolean nextLocked = true;
		// The loop checks every later position without breaking. Example with 5 positions, current
		// 2, position 3 locked and position 4 unlocked: nextLocked becomes false, so next is true.
		for (int i = getCurrentPositionIndex() + 1; i < getPageSize(); i++) {
			if (!LockManager.getInstance().isFocusLocked(getFocusType(), i)) {
				nextLocked = false;
			}
		}
		next = !nextLocked && (getCurrentPositionIndex() < getPageSize() - 1);
		return next;
	}

	@Override
	protected void onReset() {
		super.onReset();
		resetGame();
	}

	@Override
	protected void onSubmit() {
		// After submission the submit control acts as "next": it moves on while hasNext holds and
		// finishes the activity otherwise.
		if (isSubmitted) {
			if (hasNext()) {
				goToNext();
			} else {
				finish();
			}
		} else {
			// 弹框提示
			displayConfirmSubmitDialog(this);
		}
	}

	@Override
	protected int getCurrentSelectPage() {
		return getCurrentPositionIndex();
	}

	@Override
	protected int getPageSize() {
		// Reports 0 until parseJson has created model, even though the count itself comes from
		// childFocusModel.
		return model == null ? 0 : childFocusModel.childArr.size();
	}

	@Override
	protected String getPageTitle() {
		return getString(childFocusModel.getName());
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_find_hidden_obj;
	}

	@Override
	protected void goToProious() {
		// Moves to the adjacent earlier position in childArr and converts its one-based number to
		// an exercise index.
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
		// The title shows the one-based exercise number.
		return getString(childFocusModel.getName()) + "-" + (currentExercise + 1);
	}

	@Override
	protected String getInfoString() {
		return model.getExercises().get(currentExercise).getDescription();
	}

	@Override
	protected void prepareData() {
		// The JSON file is chosen by the child type; parsing also fills images.
		parseJson(GetResourceUtil.getFromAssets(this, getJsonName()));
		// The image copy runs only the first time for this child type, and a preference flag
		// records that it has happened.
		if (!MyPreference.getInstance().isFocusChildSaved(childFocusModel.type)) {
			MoveAssetsToSDCardUtil.writeEyeTrackFileToSDCARD(AbacusMathGameApplication.context,
					"findhiddenobject/images", images);
			MyPreference.getInstance().setFocusChildSaved(childFocusModel.type, true);
		}
	}

	@Override
	protected void onDataPrepared() {
		startGame();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate, so currentExercise holds the requested exercise before any
		// base-class setup runs.
		parseArgements();
		super.onCreate(savedInstanceState);
		mContext = this;
		findView();
		setupUI();
	}

	// Update and start the timer
	@Override
	protected void onResume() {

		super.onResume();
		// 初始化timer動画
		if (!isSubmitted) {
			// The timer stays stopped once the exercise has been submitted.
			tvTimeRecord.start();
		}

	}

	protected String getJsonName() {
		return  "findhiddenobject/" + childFocusModel.type + ".json";
	}

	private Bundle parseArgements(){
		Intent intent = getIntent();
		if (intent == null) return null;
		Bundle extras = intent.getExtras();
		if (extras == null) return null;
		// The "position" extra is used directly as the zero-based exercise index. Without an
		// intent or extras, the default of 1 stays.
		currentExercise = extras.getInt("position");
		return extras;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Every bitmap decoded by getBitmap is recycled here. bitmapList is then nulled, so
		// getBitmap must not run after this point.
		iv_bg.recyclerCaches();
		for (Bitmap b : bitmapList) {
			if (b != null && !b.isRecycled()) {
				b.recycle();
			}
		}
		bitmapList.clear();
		bitmapList = null;
		watch();
	}

	private void findView() {
		iv_bg = (RecyclerImageView) this.findViewById(R.id.iv_bg);
		rlContainer = (RelativeLayout) this.findViewById(R.id.rl_container);
		tvTimeRecord = (TimeTextView) findViewById(R.id.timetext);
		tvNumberWrongs = (TextView) findViewById(R.id.tv_number_wrongs);
	}

	@Override
	protected void onInfoPopUpDismissed() {
		super.onInfoPopUpDismissed();
		if (!isSubmitted) {
			// Restarts the timer paused by onInfoPopUpDisplayed, unless the exercise is already
			// submitted.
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

	private void startGame() {
		// Submit and rollback stay disabled until the first tap. initData must run before
		// createView, which reads imageNameList and radio from it.
		setSubmitEnabled(false);
		setRollBackEnabled(false);
		resetSubmit();
		// initiate data
		initData();
		// initiate view
		createView();

	}

	private void resetGame() {
		isSubmitted = false;
		numberOfClick = 0;
		tvTimeRecord.stop();
		// Drops all views of the old exercise and the references in bitmapList, then rebuilds and
		// refreshes the base controls through updateController.
		rlContainer.removeAllViews();
		bitmapList.clear();
		startGame();
		updateController();
	}

	private void submitGame() {
		// ======正确和错误
		int wrongCount = answerList.size() - listImageCorrect.size();
		for (ImageView ivCorrect : listImageCorrect) {
			ivCorrect.setVisibility(View.VISIBLE);
		}

		for (ImageView ivCrossRed : listCrossRedWrong) {
			ivCrossRed.setVisibility(View.VISIBLE);
		}

		// 把未出现的都补上正确
		for (int index = 0; index < answerList.size(); index++) {
			// Each tick carries its answer index as a tag, set in addPurpleCircle. An answer
			// without a matching tick gets a visible tick at its scaled centre.
			boolean isExist = false;
			for (int correctIndex = 0; correctIndex < listImageCorrect.size(); correctIndex++) {
				ImageView vCorrect = listImageCorrect.get(correctIndex);
				if ((Integer) vCorrect.getTag() == index) {
					isExist = true;
				}
			}
			if (isExist)
				continue;

			float[] points = answerList.get(index);
			// Example: imageWidth 864, originImageWidth 1200, point x 600 gives 864 * 600 / 1200 =
			// 432. The coordinate is rounded first, and the integer division truncates.
			int xCoordinate = imageWidth * Math.round(points[0]) / originImageWidth;
			int yCoordinate = imageHeight * Math.round(points[1]) / originImageHeigth;

			rlImage2.addView(addCorrect(xCoordinate, yCoordinate, View.VISIBLE));
		}
		if (wrongCount <= 0) {
			displayPerfectDialog();
		}

		// Detaching the listener stops any further taps from being scored.
		ivImage.setOnTouchListener(null);
		tvNumberWrongs.setText(wrongCount + "");
		isSubmitted = true;
		tvTimeRecord.stop();
		setRollBackEnabled(false);
		updateSubmitToNext();
		// record this type is complete.
		FocusChildCompleteMemoryManager.getInstance().insert(this, childFocusModel.type, currentExercise);
	}

	private void initData() {

		tvNumberWrongs.setText("");
		// Fresh lists for every exercise, so markers from an earlier exercise cannot be rolled
		// back.
		listImageCorrect = new ArrayList<ImageView>();
		listCrossRedWrong = new ArrayList<ImageView>();
		listPurpleCircles = new ArrayList<ImageView>();
		listCorrectedHightlists = new ArrayList<View>();
		rollBackList = new ArrayList<String>();

		exerciseModel = model.getExercises().get(currentExercise);
		iv_bg.setBackgroundDrawable(getDrawable(exerciseModel.getBackgrouondImage()));
		imageNameList = exerciseModel.getImageNameList();
		answerList = exerciseModel.getAnswerList();
		answerListPolygon = exerciseModel.getAnswerListPolygon();
		radio = exerciseModel.getRadio();

		// One flag per answer in answerList, all starting at 0.
		indexIsCorrected = new int[answerList.size()];
		currentActiveListBox = 0;
		listBoxNumber = 0;

	}

	private void setupUI() {
		Display display = getWindowManager().getDefaultDisplay();
		// Captured once in onCreate; createView derives every displayed size from mScreenWidth.
		mScreenWidth = display.getWidth();
		mScreenHeight = display.getHeight();
		RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		containerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		containerParams.addRule(RelativeLayout.CENTER_VERTICAL);
		rlContainer.setLayoutParams(containerParams);
	}

	private void createView() {

		// get original image size
		BitmapDrawable drawable = (BitmapDrawable) getDrawable(imageNameList.get(0));
		// The first entry of imageNameList is the picture that gets tapped; its decoded size sets
		// the scaling base.
		originImageWidth = drawable.getBitmap().getWidth();
		originImageHeigth = drawable.getBitmap().getHeight();
		// answer圈圈按比例变化
		final int percent = 80;
		// Example: a 1080 px screen gives imageWidth 864; a 1200x900 original then gives
		// imageHeight 648; radio 100 gives radius 72, and touchRadius is int(72 / 2.5) = 28.
		imageWidth = mScreenWidth * percent / 100;
		imageHeight = (int) (imageWidth * originImageHeigth) / originImageWidth;
		radius = imageWidth * radio / originImageWidth;

		final int touchRadius = (int) (radius / 2.5);

		LinearLayout.LayoutParams llContainerParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// LinearLayout 最外层的布局
		final LinearLayout llContainerView = new LinearLayout(this);
		llContainerView.setOrientation(LinearLayout.VERTICAL);
		llContainerView.setLayoutParams(llContainerParams);

		// collect bitmap
		final List<Bitmap> bmList = new ArrayList<Bitmap>();
		// Index 0 is skipped because it is the main picture; the rest go to the board.
		for (int i = 0; i < imageNameList.size(); i++) {
			if (i == 0) {
				continue;
			} else {
				bmList.add(getBitmap(imageNameList.get(i)));
			}
		}
		if (fhoBoardView != null) {
			// Releases the previous board's caches before a new board replaces it on reset or
			// navigation.
			fhoBoardView.recycleCaches();
			fhoBoardView = null;
		}

		fhoBoardView = new FHOBoardView(this);
		LinearLayout.LayoutParams fhoBoardParam = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		fhoBoardParam.bottomMargin = 10;
		fhoBoardView.setLayoutParams(fhoBoardParam);

		// set data
		fhoBoardView.setResource(imageWidth, bmList);
		llContainerView.addView(fhoBoardView);

		LinearLayout.LayoutParams IvllParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, 1);

		LinearLayout ivllView = new LinearLayout(this);
		ivllView.setGravity(Gravity.CENTER);
		ivllView.setOrientation(LinearLayout.HORIZONTAL);
		ivllView.setLayoutParams(IvllParams);

		LinearLayout.LayoutParams ivParam = new LinearLayout.LayoutParams(imageWidth, RelativeLayout.LayoutParams.WRAP_CONTENT, 1);

		ivImage = new BaseImageView(this);
		ivImage.setAdjustViewBounds(true); // important for picture high
		ivImage.setImageDrawable(drawable);
		ivImage.setLayoutParams(ivParam);
		ivImage.setId(R.id.fho_pic0);

		RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		rlImage2 = new RelativeLayout(this);
		rlImage2.setLayoutParams(rlParams);
		rlImage2.addView(ivImage);

		ivllView.addView(rlImage2);
		llContainerView.addView(ivllView);
		rlContainer.addView(llContainerView);

		// Only ACTION_DOWN places a marker; other actions leave the board unchanged.
		ivImage.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				int x = (int) event.getX();
				int y = (int) event.getY();

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// keep the touch point away from the image edges
					if (y + touchRadius > imageHeight) {
						// Example: imageHeight 648, touchRadius 28, y 630: 658 > 648, so y becomes
						// 602.
						y = y - touchRadius;
					}
					if (y - touchRadius < 0) {
						y = y + touchRadius;
					}
					if (x + touchRadius > imageWidth) {
						x = x - touchRadius;
					}
					if (x - touchRadius < 0) {
						x = x + touchRadius;
					}
					// listener 小圆
					addPurpleCircle(rlImage2, x, y);
				}

				return false;
			}

		});

		// 秒表相关的 Start on screen
		if (isDisplayedInfo) {
			// When this does not run here, the timer is started later by onResume or
			// onInfoPopUpDismissed.
			tvTimeRecord.start();
		}
		// Set starting list box
		setListBoxSelected();

	}

	private void setListBoxSelected() {
		int lb_number = listBoxNumber == 0 ? 1 : listBoxNumber;
		// Looks up each box by an id from getListBoxID and shows only currentActiveListBox. A
		// missing view is skipped through the null checks.
		for (int i = 0; i < lb_number; i++) {

			LinearLayout contentll = (LinearLayout) findViewById(getListBoxID(i));
			if (i == currentActiveListBox) {
				// Make current active list box
				if (contentll != null) {
					contentll.setVisibility(View.VISIBLE);
				}
			} else {
				// Make all other list box inactive
				if (contentll != null) {
					contentll.setVisibility(View.GONE);
				}
			}
		}
	}

	private ImageView addCorrect(int mgL, int mgT, int show) {
		// 根椐点位置，构造一个图片
		// 第一步根椐原有的圆的半径，添加四分之一作为正确对错图片的半径

		int gRadius = radius + radius / 4;
		// The tick is 1.25 times radius and centred on the point through its margins. Example:
		// radius 72 gives 90, placed at x - 45, y - 45.
		RelativeLayout.LayoutParams circleParams = new RelativeLayout.LayoutParams(gRadius, gRadius);
		circleParams.setMargins(mgL - gRadius / 2, mgT - gRadius / 2, 0, 0);

		BaseImageView circle = new BaseImageView(this);
		circle.setVisibility(show);
		circle.setLayoutParams(circleParams);
		circle.setImageResource(R.drawable.lto_correct);// green tick
		circle.setOnClickListener(null);

		return circle;
	}

	private ImageView addCrossRed(int x, int y) {
		// A cross is one third of radius and stays hidden until submitGame reveals it.
		int w = (radius / 3);
		RelativeLayout.LayoutParams paramsX = new RelativeLayout.LayoutParams(w, w);

		paramsX.setMargins(x - w / 2, y - w / 2, 0, 0);
		BaseImageView ivX = new BaseImageView(this);
		ivX.setVisibility(View.GONE);
		ivX.setImageResource(R.drawable.fdbp_wrong); // red cross
		ivX.setLayoutParams(paramsX);
		return ivX;
	}

	private void addPurpleCircle(RelativeLayout rlView, int x, int y) {

		// Taps are capped at the number of answers; further taps are ignored until a rollback
		// frees one.
		if (numberOfClick == answerList.size()) {
			return;
		}

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(radius, radius);
		params.setMargins(x - radius / 2, y - radius / 2, 0, 0);
		BaseImageView ivPurpleCircle = new BaseImageView(mContext);
		ivPurpleCircle.setLayoutParams(params);
		ivPurpleCircle.setImageResource(R.drawable.fdbp_purple_circle);
		ivPurpleCircle.setOnClickListener(null);

		// 算是否在圈圈内
		boolean isCorrect = false;
		int correctIndex = -1;// 标识，如果正确，正确的是哪一个圈圈点
		// The hit area is a square of side radius around each scaled answer centre, with strict
		// bounds, and the first match wins. Example: radius 72 and centre 432 accept x from 397 to
		// 467.
		for (int i = 0; i < answerList.size(); i++) {

			float[] points = answerList.get(i);

			/* calculate right position based on image and screen size */
			int xCoordinate = imageWidth * Math.round(points[0]) / originImageWidth;
			int yCoordinate = imageHeight * Math.round(points[1]) / originImageHeigth;
			// if Match found
			if ((x > (xCoordinate - (radius / 2))) && (x < ((radius / 2) + xCoordinate))
					&& (y > (yCoordinate - (radius / 2))) && (y < ((radius / 2) + yCoordinate))) {
				isCorrect = true;
				correctIndex = i;
				break;

			}
		}

		// If not matched and exerciseModel's match refers to Polygon
		if (!isCorrect && answerListPolygon != null) {
			// Match by polygon
			double xCenter = x - radio / 2;
			double yCenter = y;

			// Polygon fallback: samples 36 points on a circle around the tap, every 10 degrees.
			// The circle's radius is radio / 4 in integer division and is not scaled, e.g. radio
			// 100 gives 25.
			for (int angle = 0; angle < 360; angle += 10) {
				double xCircle = x + radio / 4 * Math.cos(Math.toRadians(angle));
				double yCircle = y + radio / 4 * Math.sin(Math.toRadians(angle));

				for (int i = 0; i < answerListPolygon.size(); i++) {
					isCorrect = pointIsInPoly(getCalculatedPoint(answerListPolygon.get(i)),
							new double[] { xCircle, yCircle });
					if (isCorrect) {
						correctIndex = i;
						break;
					}
				}

				if (isCorrect)
					break;
			}
		}
		ImageView ivXorCircle;// 显示正确证还是错号
		String purpleTag = "";
		// 如果正确
		if (isCorrect) {
			// 如果这一点不是正确的点,记录这一点并添加正确记号
			if (indexIsCorrected[correctIndex] == 0) {
				indexIsCorrected[correctIndex] = 1;

				ImageView ivCorrect = addCorrect(x, y, View.GONE);
				ivCorrect.setTag(correctIndex);

				listImageCorrect.add(ivCorrect);
				rollBackList.add("correct");
				rlView.addView(ivCorrect);
				// hightLightImages
				hightlightCorrectImage(correctIndex);
			} else {
				// 已经点中过 重复点击
				purpleTag = "correctMulti";
			}
		} else {
			ivXorCircle = addCrossRed(x, y);
			listCrossRedWrong.add(ivXorCircle);
			rollBackList.add("wrong");
			rlView.addView(ivXorCircle);
		}

		// An empty tag marks a new correct tap or a wrong tap, each of which owns one rollBackList
		// entry.
		ivPurpleCircle.setTag(purpleTag);

		rlView.addView(ivPurpleCircle);
		listPurpleCircles.add(ivPurpleCircle);
		// numberOfClick+1,setRollBackEnabled if numberOfClick is larger than 0.
		numberOfClick++;

		if (numberOfClick > 0&&!isSubmitted) {
			setRollBackEnabled(true);
		}

		setSubmitEnabled(enableSubmit());

		if (numberOfClick == answerList.size()) {
			// Once every allowed tap is used, the submit dialog offers onSubmitNow, which submits,
			// or onSumitLater, which leaves the game open.
			displaySubmitDialog(this);
		}

	}

	private boolean enableSubmit() {
		return numberOfClick > 0;
	}

	private void hightlightCorrectImage(int index) {

		// Only a non-null view from the board is recorded, and onRollBack later hides it.
		View view = fhoBoardView.hightlightImage(index);
		if (view != null) {
			view.setVisibility(View.VISIBLE);
			listCorrectedHightlists.add(view);
		}

	}

	@Override
	protected void onRollBack() {
		// Undoes the newest tap. Every tap adds exactly one purple marker, and each non-repeat tap
		// also adds one rollBackList entry and one tick or cross, in the same order. Popping the
		// tail of each list therefore undoes the matching pieces.
		if (!rollBackList.isEmpty()) {
			View lastPurple = listPurpleCircles.get(listPurpleCircles.size() - 1);

			if (!lastPurple.getTag().equals("correctMulti")) {
				String isRightOrWrongList = rollBackList.get(rollBackList.size() - 1);

				if (isRightOrWrongList.equals("wrong")) {
					rlImage2.removeView(listCrossRedWrong.get(listCrossRedWrong.size() - 1));
					listCrossRedWrong.remove(listCrossRedWrong.size() - 1);

				} else if (isRightOrWrongList.equals("correct")) {
					rlImage2.removeView(listImageCorrect.get(listImageCorrect.size() - 1));
					// Clearing the flag lets the same answer be found again.
					indexIsCorrected[(int) listImageCorrect.get(listImageCorrect.size() - 1).getTag()] = 0;
					listImageCorrect.remove(listImageCorrect.size() - 1);

					listCorrectedHightlists.get(listCorrectedHightlists.size() - 1).setVisibility(View.INVISIBLE);
					listCorrectedHightlists.remove(listCorrectedHightlists.size() - 1);
				}

				rollBackList.remove(rollBackList.size() - 1);
			}
			rlImage2.removeView(listPurpleCircles.get(listPurpleCircles.size() - 1));
			listPurpleCircles.remove(listPurpleCircles.size() - 1);

			numberOfClick--;
			if (listPurpleCircles.size() <= 0) {
				setRollBackEnabled(false);
			}

			// Submit is disabled again once no taps remain.
			setSubmitEnabled(enableSubmit());
		}
	}

	// scale polygon points to the displayed image size
	private float[] getCalculatedPoint(float[] points) {
		// Scales x and y alike by the width ratio. imageHeight uses the same ratio, so up to
		// rounding this matches the height scaling. Example: 1200 to 864 multiplies every value by
		// 0.72.
		float[] data = new float[points.length];

		for (int i = 0; i < points.length; i++) {
			data[i] = imageWidth * points[i] / originImageWidth;
		}

		return data;
	}

	// check is point in regional
	private boolean pointIsInPoly(float[] polygon, double[] p) {
		// polygon holds x,y pairs in a flat array, so its length must be even; p is x,y. A
		// bounding-box test rejects points outside the shape cheaply before the crossing count.
		boolean isInside = false;
		float minX = polygon[0];
		float maxX = polygon[0];
		float minY = polygon[1];
		float maxY = polygon[1];
		for (int n = 0; n < polygon.length; n += 2) {
			minX = Math.min(polygon[n], minX);
			maxX = Math.max(polygon[n], maxX);
			minY = Math.min(polygon[n + 1], minY);
			maxY = Math.max(polygon[n + 1], maxY);
		}

		if (p[0] < minX || p[0] > maxX || p[1] < minY || p[1] > maxY) {
			return false;
		}

		// j indexes the y value of the previous vertex
		for (int i = 0, j = polygon.length - 1; i < polygon.length; j = i + 1, i += 2) {
			if (((polygon[i + 1] > p[1]) != (polygon[j] > p[1]))
					&& p[0] < (polygon[j - 1] - polygon[i]) * (p[1] - polygon[i + 1]) / (polygon[j] - polygon[i + 1])
							+ polygon[i]) {
				if (!isInside) {
					isInside = true;
				} else {
					isInside = false;
				}
			}
		}

		return isInside;
	}

	private void parseJson(String json) {
		// Keys answerList (x,y pairs), radio, backgrouondImage, url, imagenamelists, exercisecode,
		// description and description_cn are required; gametype and answerListPolygon are
		// optional. A missing key or bad value throws a JSONException that is only printed. In
		// that case the exercise list is never set on model, though names already added to images
		// stay.
		try {
			model = new FindHiddenObjModel();
			JSONArray arrayExercises = new JSONArray(json);
			ArrayList<FindHiddenObjExerciseModel> exerciseModels = new ArrayList<FindHiddenObjExerciseModel>();
			for (int i = 0; i < arrayExercises.length(); i++) {
				JSONObject exerciseObj = arrayExercises.getJSONObject(i);
				FindHiddenObjExerciseModel exerciseModel = new FindHiddenObjExerciseModel();
				// 客观题编号
				exerciseModel.setExerciseCode(exerciseObj.getString("exercisecode"));
				exerciseModel.setDescription(exerciseObj.getString("description"));
				exerciseModel.setDescriptionCn(exerciseObj.getString("description_cn"));

				if (exerciseObj.has("gametype")) {
					exerciseModel.setGameType(exerciseObj.getInt("gametype"));
				}
				// Normal answerList
				JSONArray arrayAnswerList = exerciseObj.getJSONArray("answerList");

				ArrayList<float[]> targetObjectList = new ArrayList<float[]>();
				for (int j = 0; j < arrayAnswerList.length(); j++) {

					JSONArray pointXY = arrayAnswerList.getJSONArray(j);

					targetObjectList.add(new float[] { (float) pointXY.getDouble(0), (float) pointXY.getDouble(1) });
				}

				exerciseModel.setAnswerList(targetObjectList);
				exerciseModel.setRadio(exerciseObj.getInt("radio"));

				exerciseModel.setBackgrouondImage(exerciseObj.getString("backgrouondImage"));
				images.add(exerciseObj.getString("backgrouondImage"));
				exerciseModel.setUrl(exerciseObj.getString("url"));
				if (exerciseObj.has("answerListPolygon")) {
					JSONArray arrayAnswerListPolygon = exerciseObj.getJSONArray("answerListPolygon");

					ArrayList<float[]> targetObjectListPolygon = new ArrayList<float[]>();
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

				JSONArray arrayImageName = exerciseObj.getJSONArray("imagenamelists");

				ArrayList<String> imageNameList = new ArrayList<String>();
				for (int j = 0; j < arrayImageName.length(); j++) {
					imageNameList.add(arrayImageName.get(j).toString());
					images.add(arrayImageName.getString(j));
				}
				exerciseModel.setImageNameList(imageNameList);

				exerciseModels.add(exerciseModel);
			}

			model.setExercises(exerciseModels);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private Drawable getDrawable(String name) {
		// Wraps getBitmap's result, so the bitmap is tracked in bitmapList for recycling as well.
		return new BitmapDrawable(getBitmap(name));
	}

	private List<Bitmap> bitmapList = new ArrayList<>();

	private Bitmap getBitmap(String name) {
		Bitmap bitmap = null;
		InputStream in = null;
		try {
			in = openFileInput(name);
			bitmap = BitmapFactory.decodeStream(in);
			bitmapList.add(bitmap);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			StreamUtil.closeQuietly(in);
		}
		return bitmap;
	}

	@Override
	public void onRedo() {
		// "Redo" from the submit popup restarts the current exercise.
		onReset();
	}

	@Override
	public void onNext() {
		// Same move-on rule as onSubmit after submission.
		if (hasNext()) {
			goToNext();
		} else {
			finish();
		}
	}

	private int getListBoxID(int index) {
		int r = 1;
		// Concatenates the decimal digits and parses them, so index 0 gives 20173000 and index 2
		// gives 20173002.
		return Integer.parseInt("2017" + String.valueOf(r * 300) + String.valueOf(index));
	}

	@Override
	protected String getFocusType() {
		// Returns an empty string until childFocusModel is set.
		return childFocusModel == null ? "" : childFocusModel.type;
	}

	@Override
	public void onSubmitNow() {
		// Both the all-taps-used dialog and the confirm dialog submit through submitGame; their
		// "later" and "cancel" callbacks leave the game untouched.
		submitGame();
	}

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

	protected int getCurrentPositionIndex() {
		// Linear search for the position whose one-based number equals currentExercise + 1. When
		// none matches, for example a launch position not listed in childArr, it falls back to
		// position 0.
		if (childFocusModel == null)
			return 0;
		for (int i = 0; i < childFocusModel.childArr.size(); i++) {
			if (childFocusModel.childArr.get(i) - 1 == currentExercise) {
				return i;
			}
		}
		return 0;
	}
}
