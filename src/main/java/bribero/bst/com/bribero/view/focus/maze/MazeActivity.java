/*
 * Runs a series of maze exercises read from a JSON asset picked by the maze type, in one of two
 * modes. In the grid types, each exercise's question lists become rows of image cells. Once the
 * cells are laid out, their screen positions are collected and handed to MazeAnimalView, which
 * moves an animal over them by joystick and calls back into this activity through overrides such
 * as onEatImage and onExit. For S_ONE_MAZE and S_SIX_MAZE, one maze picture is scaled into a
 * container, and MazeViewSone gets scaled answer points, joystick moves and touch drags, ending
 * with onDrawtoEnd or onDrawFail. Every build runs initData and then updateViews, and navigation,
 * redo and title selection all rebuild through resetGame, which repeats that pair. Bitmaps decoded
 * from app files are collected in bitmapList and recycled in onDestroy.
 */
package bribero.bst.com.bribero.view.focus.maze;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import bribero.bst.com.bribero.AbacusMathGameApplication;
import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.popwindow.FocusFailPopWindow;
import bribero.bst.com.bribero.popwindow.FocusTimePopWindow;
import bribero.bst.com.bribero.util.FocusChildCompleteMemoryManager;
import bribero.bst.com.bribero.util.GetResourceUtil;
import bribero.bst.com.bribero.util.LockManager;
import bribero.bst.com.bribero.util.MoveAssetsToSDCardUtil;
import bribero.bst.com.bribero.util.MyPreference;
import bribero.bst.com.bribero.util.ScreenUtils;
import bribero.bst.com.bribero.util.StreamUtil;
import bribero.bst.com.bribero.view.BaseImageView;
import bribero.bst.com.bribero.view.RecyclerImageView;
import bribero.bst.com.bribero.view.TimeTextView;
import bribero.bst.com.bribero.view.focus.FocusBaseActivity;
import bribero.bst.com.bribero.view.model.ChildFocusModel;

/**
 * Implements the callback interfaces of the joystick, both maze views and the time and fail
 * pop-ups, so all of those components report back to this one activity through the overrides near
 * the end of the class.
 */
public class MazeActivity extends FocusBaseActivity implements JoystickView.OnJoystickMoveListener,
		FocusTimePopWindow.FocusTimePopUpCallBackListener, MazeView.MazeViewCallBackListener,
		MazeViewSone.MazeViewSoneCallBackListener, MazeAnimalView.MazeAnimalViewCallbackListener,
		FocusFailPopWindow.FocusFailPopUpCallBackListener {

	public static final String TAG = "MazeActivity";

	/**
	 * Static and shared, so it must be assigned before the activity starts. Its type string picks
	 * the JSON file, grid or S mode and many layout branches, and its childArr lists the 1-based
	 * exercise numbers shown as pages.
	 */
	public static ChildFocusModel childFocusModel = null;
	/**
	 * Zero-based index into model.getExercises(). Navigation subtracts one from a page's 1-based
	 * childArr entry to get it, e.g. entry 5 gives 4.
	 */
	private int currentPosition = 0;
	private int gameType;
	private RelativeLayout rlEntrance, rlExit, rlContainer, root_view;
	private BaseImageView ivEntrance, ivEntranceArrow, ivEntranceText, ivExit, ivExitArrow, ivExitText, ivTarget,
			ivMazeArrow;
	private RecyclerImageView iv_bg;// 背景图片
	private int ivW;// 设置所有小图片的宽高
	private int ivMg;// 图片间的上下margin
	private int ivMglr;// 图片间的左右margin
	/**
	 * Left margins given to the entrance and exit groups; the layout method for the current mode
	 * recomputes them from grid columns or from scaled maze points.
	 */
	private int entranceMg, exitMg;
	private ArrayList<String> imageNameList;
	/**
	 * One inner list per grid row, each entry a 1-based index into imageNameList held as a string,
	 * e.g. "3" shows the third image.
	 */
	private ArrayList<ArrayList> questionLists;
	/**
	 * Two column numbers from entranceAndExit: index 0 places the entrance group and index 1
	 * places the exit group.
	 */
	private ArrayList<Integer> entranceExit;
	/**
	 * Cells written as "row_col", matched against the "MazeIvTag_row_col" cell tags when the
	 * answer points are collected.
	 */
	private ArrayList targetObjects;
	private int mScreenWidth, mScreenHeight;
	private MazeViewSone mvDrawLineSone;
	private MazeAnimalView mvAnimal;
	private JoystickView joystick;
	/**
	 * Screen position of the animal, taken from the entrance image after layout, replaced through
	 * setAnimalPosition and read back through getAnimalPosition.
	 */
	private int[] animalPosition;
	/**
	 * Screen position of the S-mode drawing view, filled after layout and added to the offsets
	 * given to displayArrowOnCircle.
	 */
	private int[] mvDrawLineXY;
	private int containerWidth, containerHeight;
	/**
	 * Pixel size of the S-mode maze picture (imageNameList index 2), used as the divisor when maze
	 * coordinates are scaled to the container.
	 */
	private int originImageWidth, originImageHeigth;
	private String exerciseCode;
	private MazeExerciseModel exerciseModel;
	/**
	 * Screen positions gathered by setUpAnswersPoints in row-major order: points holds the cells
	 * named by targetObjects, allPoints the cells whose image is in objectList, and allImagePoints
	 * every cell. initData recreates all three empty.
	 */
	List<int[]> points, allPoints, allImagePoints;
	/**
	 * Parallel to allPoints: the cell view and image name at the same index, so a position given
	 * to onEatImage selects the matching view.
	 */
	List<BaseImageView> allTargetImagesList;
	List<String> allTargetImagesNameList, allImagesNames;
	ArrayList<String> objectList;
	/**
	 * S-mode maze points parsed from "x,y" strings; the first is used as the exit and the last as
	 * the entrance.
	 */
	List<double[]> sOnePoints;
	/**
	 * Taken from the exercise's radios value in source-picture pixels and scaled into radius for
	 * the current container.
	 */
	private int radio;
	private int radius;
	/**
	 * Pixels taken off the container width and height before maze points are scaled; set per
	 * exercise together with the drawing view's insets in setSoneUI.
	 */
	private int mgx, mgy;
	private int ivH;
	private int imgW;
	private int imgH;
	private TimeTextView timeTextView;
	private MazeModel model;
	/**
	 * Grid box size computed by setupUI and passed on to the animal view.
	 */
	private int boxW, boxH;
	/**
	 * Set to 1 on creation and when moving to the next page, and increased by one on each reset or
	 * redo.
	 */
	private int playTimes;
	/**
	 * Every background and cell image name seen while parsing, handed to the asset copy in
	 * prepareData.
	 */
	private Set<String> images = new HashSet<String>();
	/**
	 * Every bitmap decoded by getDrawable, so that onDestroy can recycle them all.
	 */
	private List<Bitmap> bitmapList = new ArrayList<Bitmap>();
	/**
	 * Decoded cell images keyed by file name. resetGame does not clear it, so a rebuilt grid
	 * reuses bitmaps already decoded by this activity.
	 */
	private Map<String, Bitmap> cellBitmaps = new HashMap<String, Bitmap>();
	/**
	 * Set once a build has positioned its views; showGuideTooltip clears it, so the guide shows at
	 * most once per build.
	 */
	private boolean isShowGuide = false;
	private GuideTooltip guideTooltip;
	/**
	 * Set when the S-mode path reaches its end; after that, joystick moves are no longer forwarded
	 * to the drawing view.
	 */
	private boolean soneIsCompleted = false;
	private Handler handler = new Handler();

	/**
	 * Builds the extras that parseArgements reads back; pagePosition becomes currentPosition, a
	 * zero-based exercise index.
	 */
	public static Bundle getBundle(int pagePosition) {
		Bundle b = new Bundle();
		b.putInt("position", pagePosition);
		return b;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the drawing view's bitmaps first, then every bitmap this activity decoded
		// itself. bitmapList is nulled afterwards, so getDrawable must not run after destruction.
		if (mvDrawLineSone != null) {
			mvDrawLineSone.recyleBitmaps();
		}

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
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate so currentPosition is already set if any overridden hook that
		// uses it runs during base-class creation.
		parseArgements();
		super.onCreate(savedInstanceState);
		findView();
		playTimes = 1;
		setSubmitEnabled(true);
	}

	/**
	 * Binds the views declared in the layout; the cell grid is not among them and is built in code
	 * by mazeK1K2S2View.
	 */
	private void findView() {
		iv_bg = (RecyclerImageView) findViewById(R.id.iv_bg);
		rlContainer = (RelativeLayout) findViewById(R.id.rl_container);
		timeTextView = (TimeTextView) findViewById(R.id.timetext);

		mvDrawLineSone = (MazeViewSone) findViewById(R.id.mv_draw_line_sone);
		root_view = (RelativeLayout) findViewById(R.id.testItem);

		mvAnimal = (MazeAnimalView) findViewById(R.id.maze_animal_view);
		joystick = (JoystickView) findViewById(R.id.joystickView);

		rlEntrance = (RelativeLayout) findViewById(R.id.rl_entrance);
		ivEntrance = (BaseImageView) findViewById(R.id.ic_maze_animal);
		ivEntranceArrow = (BaseImageView) findViewById(R.id.iv_maze_entrance);
		ivEntranceText = (BaseImageView) findViewById(R.id.ic_maze_extrance);

		rlExit = (RelativeLayout) findViewById(R.id.rl_exit);
		ivExit = (BaseImageView) findViewById(R.id.ic_maze_gift);
		ivExitArrow = (BaseImageView) findViewById(R.id.iv_maze_exit);
		ivExitText = (BaseImageView) findViewById(R.id.ic_maze_exit);

		ivTarget = (BaseImageView) findViewById(R.id.ivTarget);

		ivMazeArrow = (BaseImageView) findViewById(R.id.maze_arrow);

	}

	@SuppressLint("NewApi")
	private void initData() {
		timeTextView.setText("");
		// Loads the exercise at currentPosition and recreates every per-exercise list, so a
		// rebuild after resetGame drops the positions gathered for the previous build.
		exerciseModel = (MazeExerciseModel) model.getExercises().get(currentPosition);
		this.exerciseCode = exerciseModel.getExerciseCode();

		// The page background comes from the exercise's backgrouondImage file and is decoded again
		// on every build.
		iv_bg.setBackgroundDrawable(getDrawable(exerciseModel.getBackgrouondImage()));
		imageNameList = exerciseModel.getImageNameList();
		questionLists = exerciseModel.getQuestionLists();
		entranceExit = exerciseModel.getEntranceExit();
		// Reset to the origin; the S-mode posted runnable overwrites it with the drawing view's
		// real screen position.
		mvDrawLineXY = new int[] { 0, 0 };
		targetObjects = ((MazeExerciseModel) model.getExercises().get(currentPosition)).getTargetObject();
		points = new ArrayList<int[]>();
		allPoints = new ArrayList<int[]>();
		allImagePoints = new ArrayList<int[]>();
		allTargetImagesList = new ArrayList<BaseImageView>();
		allTargetImagesNameList = new ArrayList<String>();
		allImagesNames = new ArrayList<String>();
		sOnePoints = exerciseModel.getSOnePoints();
		radio = exerciseModel.getRadio();
		// Screen size is read again on each build, so ivW and all container sizes follow the
		// current display.
		Display display = getWindowManager().getDefaultDisplay();
		mScreenWidth = display.getWidth();
		mScreenHeight = display.getHeight();
		// Grid types size the box and place the entrance and exit now. S_ONE_MAZE and S_SIX_MAZE
		// only reveal the drawing view here and do their sizing later in mazeSOneView.
		if (!childFocusModel.type.equals("S_ONE_MAZE") && !childFocusModel.type.equals("S_SIX_MAZE")) {
			ivMazeArrow.setVisibility(View.GONE);
			ivMazeArrow.setAlpha(0f);

			objectList = exerciseModel.getObjects();

			setupUI();
			setUpEntranceAndExit();
		} else {
			mvDrawLineSone.setVisibility(View.VISIBLE);
			soneIsCompleted = false;
		}
	}

	/**
	 * Decodes a file from the app's private file storage and records the bitmap in bitmapList for
	 * recycling; returns null when the file does not exist.
	 */
	private Drawable getDrawable(String imgName) {
		Bitmap bitmap;
		BitmapDrawable bmpDraw = null;
		try {
			InputStream in = openFileInput(imgName);
			try {
				bitmap = BitmapFactory.decodeStream(in);
			} finally {
				StreamUtil.closeQuietly(in);
			}
			bitmapList.add(bitmap);
			Drawable drawable = new BitmapDrawable(bitmap);
			bmpDraw = (BitmapDrawable) drawable;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return bmpDraw;
	}

	/**
	 * 初始化布局
	 */
	private void setupUI() {
		// Column count, taken from the first row. It widens the box for the side margins of each
		// cell and stays 0 if questionLists is null.
		int ivLineNum=0;
  		if(questionLists !=null){
  			ivLineNum = questionLists.get(0).size();
  		}
		int baseLayoutW = 0;
		int baseLayoutH = 0;
		// Cell width ivW is a fraction of the screen width, chosen by width band, maze type and
		// exercise code, and the box is a multiple of ivW plus its eighth. Example: 720 wide with
		// a type other than K_TWO_MAZE or S_TWO_MAZE gives ivW 36; box width (36+4)*12 = 480, plus
		// 12*8 = 96 for eight columns, makes 576; height (int)(40*15.3) = 612.
		if (mScreenWidth < 800) {
			// K2
			if (childFocusModel.type.equals("K_TWO_MAZE")) {
				ivW = mScreenWidth / 15;
				baseLayoutW = (int) ((ivW + (ivW / 8)) * 9.5);
				baseLayoutH = (ivW + (ivW / 8)) * 11;
				ivMglr = ivW / 3;

				baseLayoutW = baseLayoutW + ivMglr * ivLineNum;
			} else if (childFocusModel.type.equals("S_TWO_MAZE")) {// 迷宫、二阶
				// An S_TWO_MAZE code not listed in this chain matches no branch, so baseLayoutW
				// and baseLayoutH stay 0 and ivW keeps the value it already held.
				if (this.exerciseCode.equals("S2P37") || this.exerciseCode.equals("S2P41")) {
					ivW = mScreenWidth / 21;
					baseLayoutW = (ivW + (ivW / 8)) * 13;
					baseLayoutH = (int) ((ivW + (ivW / 8)) * 16.5);
					ivMglr = ivW / 3;

					baseLayoutW = baseLayoutW + ivMglr * ivLineNum;
				} else if (this.exerciseCode.equals("S2P112")) {
					ivW = mScreenWidth / 22;
					baseLayoutW = (ivW + (ivW / 8)) * 13;
					baseLayoutH = (int) ((ivW + (ivW / 8)) * 17.5);
					ivMglr = ivW / 3;

					baseLayoutW = baseLayoutW + ivMglr * ivLineNum;
				} else if (this.exerciseCode.equals("S2P47")) {
					// S2P47 uses a side margin of ivW/8 and, unlike its neighbours, is not widened
					// per column.
					ivW = (int) (mScreenWidth / 19.8);
					baseLayoutW = (int) ((ivW + (ivW / 8)) * 14.4);
					baseLayoutH = (int) ((ivW + (ivW / 8)) * 15.4);
					ivMglr = ivW / 8;
				} else if (this.exerciseCode.equals("S2P50")) {
					ivW = mScreenWidth / 27;
					baseLayoutW = (int) ((ivW + (ivW / 8)) * 16.9);
					baseLayoutH = (ivW + (ivW / 8)) * 22;
					ivMglr = ivW / 4;

					baseLayoutW = baseLayoutW + ivMglr * ivLineNum;
				}
			} else {
				ivW = (int) (mScreenWidth / 19.5);
				baseLayoutW = (ivW + (ivW / 8)) * 12;
				baseLayoutH = (int) ((ivW + (ivW / 8)) * 15.3);
				ivMglr = ivW / 3;

				baseLayoutW = baseLayoutW + ivMglr * ivLineNum;
			}
		} else {
			// Above 960 pixels, and from 800 to 960, box sizes come from fixed multipliers only;
			// the side margin is ivW/8 and no per-column width is added.
			if (mScreenWidth > 960) {
				// K2
				if (childFocusModel.type.equals("K_TWO_MAZE")) {
					ivW = mScreenWidth / 11;
					baseLayoutW = (int) ((ivW + (ivW / 8)) * 8.8);
					baseLayoutH = (int) ((ivW + (ivW / 8)) * 10.8);
				} else if (childFocusModel.type.equals("S_TWO_MAZE")) {// 迷宫、二阶
					if (this.exerciseCode.equals("S2P37") || this.exerciseCode.equals("S2P41")) {
						ivW = mScreenWidth / 15;
						baseLayoutW = (ivW + (ivW / 8)) * 12;
						baseLayoutH = (int) ((ivW + (ivW / 8)) * 16.5);
					} else if (this.exerciseCode.equals("S2P112")) {
						ivW = mScreenWidth / 16;
						baseLayoutW = (ivW + (ivW / 8)) * 12;
						baseLayoutH = (int) ((ivW + (ivW / 8)) * 17.5);
					} else if (this.exerciseCode.equals("S2P47")) {
						ivW = (int) (mScreenWidth / 17.5);
						baseLayoutW = (int) ((ivW + (ivW / 8)) * 14.4);
						baseLayoutH = (int) ((ivW + (ivW / 8)) * 15.4);
					} else if (this.exerciseCode.equals("S2P50")) {
						ivW = mScreenWidth / 21;
						baseLayoutW = (int) ((ivW + (ivW / 8)) * 16.6);
						baseLayoutH = (ivW + (ivW / 8)) * 22;
					}
				} else {
					ivW = mScreenWidth / 14;
					baseLayoutW = (int) ((ivW + (ivW / 8)) * 10.9);
					baseLayoutH = (int) ((ivW + (ivW / 8)) * 15.3);
				}
				ivMglr = ivW / 8;
			} else {
				// K2
				if (childFocusModel.type.equals("K_TWO_MAZE")) {
					ivW = (int) (mScreenWidth / 11.2);
					baseLayoutW = (int) ((ivW + (ivW / 8)) * 8.9);
					baseLayoutH = (int) ((ivW + (ivW / 8)) * 12.8);
				} else if (childFocusModel.type.equals("S_TWO_MAZE")) {// 迷宫、二阶
					if (this.exerciseCode.equals("S2P37") || this.exerciseCode.equals("S2P41")) {
						ivW = mScreenWidth / 16;
						baseLayoutW = (ivW + (ivW / 8)) * 12;
						baseLayoutH = (int) ((ivW + (ivW / 8)) * 18.5);
					} else if (this.exerciseCode.equals("S2P112")) {
						ivW = mScreenWidth / 17;
						baseLayoutW = (ivW + (ivW / 8)) * 12;
						baseLayoutH = (int) ((ivW + (ivW / 8)) * 19.5);
					} else if (this.exerciseCode.equals("S2P47")) {
						ivW = (int) (mScreenWidth / 17.5);
						baseLayoutW = (ivW + (ivW / 8)) * 14;
						baseLayoutH = (int) ((ivW + (ivW / 8)) * 15.3);
					} else if (this.exerciseCode.equals("S2P50")) {
						ivW = mScreenWidth / 22;
						baseLayoutW = (int) ((ivW + (ivW / 8)) * 16.6);
						baseLayoutH = (ivW + (ivW / 8)) * 22;
					}
				} else {
					ivW = mScreenWidth / 15;
					baseLayoutW = (ivW + (ivW / 8)) * 11;
					baseLayoutH = (int) ((ivW + (ivW / 8)) * 17.3);
				}
				ivMglr = ivW / 8;

			}
		}
		// The vertical cell margin is ivW/8 in every branch, e.g. 36/8 = 4.
		ivMg = ivW / 8;
		// Kept for the animal view, which receives the box size in setResource.
		boxW = baseLayoutW;
		boxH = baseLayoutH;
		RelativeLayout.LayoutParams rlContainerParams = new RelativeLayout.LayoutParams(baseLayoutW, baseLayoutH);

		// One cell width of margin above and below the box; the entrance/exit holder built below
		// is 2*ivW taller than the box to span these margins.
		rlContainerParams.setMargins(0, ivW, 0, ivW);

		rlContainerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rlContainerParams.addRule(RelativeLayout.CENTER_VERTICAL);

		rlContainer.setBackgroundResource(R.drawable.ic_maze_bg);

		// Half a cell of padding on every side keeps the grid off the edge of the box background.
		rlContainer.setPadding(ivW/2,ivW/2,ivW/2,ivW/2);

		rlContainer.setLayoutParams(rlContainerParams);

		RelativeLayout rl_en_ex_contain=(RelativeLayout) findViewById(R.id.rl_en_ex_contain);
		// Height is the box plus both ivW margins, and the ALIGN_LEFT/ALIGN_RIGHT rules give it
		// the box's width.
		RelativeLayout.LayoutParams rlECParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, baseLayoutH+2*ivW);

		rlECParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rlECParams.addRule(RelativeLayout.CENTER_VERTICAL);

		rlECParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.rl_container);
		rlECParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.rl_container);
				
		rl_en_ex_contain.setLayoutParams(rlECParams);
		
	}

	/**
	 * 设置入口和出口的文字和图片布局
	 */
	private void setUpEntranceAndExit() {
		// 设置入口文字
		if ((childFocusModel.type.equals("K_TWO_MAZE") && this.exerciseCode.equals("P98"))
				|| childFocusModel.type.equals("S_TWO_MAZE")) {
			// K_TWO_MAZE exercise P98 and every S_TWO_MAZE exercise put the entrance caption on
			// the left and the animal on its right; all other grid exercises use the mirrored
			// layout.
			animalRight();
		} else {
			animalLeft();
		}

		// 设置出口文字
		RelativeLayout.LayoutParams rlIvExitGiftParam = new RelativeLayout.LayoutParams((int) (ivW * 1.2),
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The exit gift sits right of the exit caption, and that caption sits below the exit arrow
		// at the group's left.
		rlIvExitGiftParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlIvExitGiftParam.addRule(RelativeLayout.RIGHT_OF, R.id.ic_maze_exit);
		rlIvExitGiftParam.addRule(RelativeLayout.END_OF, R.id.ic_maze_exit);
		rlIvExitGiftParam.setMargins(5, 0, 0, 0);
		ivExit.setLayoutParams(rlIvExitGiftParam);
		ivExit.setScaleType(ScaleType.FIT_CENTER);
		ivExit.setAdjustViewBounds(true);

		RelativeLayout.LayoutParams rlIvExitArrowParam = new RelativeLayout.LayoutParams((int) (ivW / 1.2),
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlIvExitArrowParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rlIvExitArrowParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		ivExitArrow.setLayoutParams(rlIvExitArrowParam);
		ivExitArrow.setScaleType(ScaleType.FIT_CENTER);
		ivExitArrow.setAdjustViewBounds(true);
		ivExitArrow.setImageResource(R.drawable.iv_maze_exit);

		RelativeLayout.LayoutParams rlIvExitTextParam = new RelativeLayout.LayoutParams((int) (ivW / 1.2),
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlIvExitTextParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rlIvExitTextParam.addRule(RelativeLayout.BELOW, R.id.iv_maze_exit);
		ivExitText.setLayoutParams(rlIvExitTextParam);
		ivExitText.setScaleType(ScaleType.FIT_CENTER);
		ivExitText.setAdjustViewBounds(true);

		// 获取入口位置
		int entranceColMg = entranceExit.get(0);
		int exitColMg = entranceExit.get(1);

		RelativeLayout.LayoutParams rlEntranceParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Each column is ivW wide plus ivMglr on each side, so column c starts near c*(ivW +
		// 2*ivMglr); the group is then shifted back two cells. Example: column 3, ivW 36, ivMglr
		// 12 gives 72 + 108 - 72 = 108.
		entranceMg = (ivMglr * 2) * entranceColMg + ivW * entranceColMg - ivW * 2;
		if ((childFocusModel.type.equals("K_TWO_MAZE") && this.exerciseCode.equals("P98"))
				|| childFocusModel.type.equals("S_TWO_MAZE")) {
			// With the caption on the left, the shift back is only half a cell; the same example
			// gives 72 + 108 - 18 = 162.
			entranceMg = (ivMglr * 2) * entranceColMg + ivW * entranceColMg - (ivW / 2);
		}
		rlEntranceParam.setMargins(entranceMg, 0, 0, 0);
		rlEntrance.setLayoutParams(rlEntranceParam);

		RelativeLayout.LayoutParams rlExitParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The exit group uses the same column width with a shift of one eighth of a cell, e.g.
		// column 5 gives 120 + 180 - 4 = 296.
		exitMg = (ivMglr * 2) * exitColMg + ivW * exitColMg - ivW / 8;
		rlExitParam.setMargins(exitMg, 0, 0, 0);
		rlExit.setLayoutParams(rlExitParam);

		// 设置图片
		ivEntrance.setImageDrawable(getDrawable(imageNameList.get(imageNameList.size() - 1)));
	}

	/**
	 * 动物图片在左，入口文字在右
	 */
	private void animalLeft() {
		// Pins the animal at the group's top left, the caption to its right and the entrance arrow
		// under the caption; sizes are multiples of ivW, e.g. 36 gives a 43 by 50 animal box.
		RelativeLayout.LayoutParams rlIvEntAnimalParam = new RelativeLayout.LayoutParams((int) (ivW * 1.2), (int) (ivW * 1.4));
		rlIvEntAnimalParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rlIvEntAnimalParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		ivEntrance.setLayoutParams(rlIvEntAnimalParam);
		ivEntrance.setScaleType(ScaleType.FIT_CENTER);
		ivEntrance.setAdjustViewBounds(true);

		RelativeLayout.LayoutParams rlIvEntTextParam = new RelativeLayout.LayoutParams((int) (ivW * 1.4),
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlIvEntTextParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlIvEntTextParam.addRule(RelativeLayout.RIGHT_OF, R.id.ic_maze_animal);
		rlIvEntTextParam.addRule(RelativeLayout.END_OF, R.id.ic_maze_animal);
		rlIvEntTextParam.setMargins(5, 5, 0, 0);
		ivEntranceText.setLayoutParams(rlIvEntTextParam);
		ivEntranceText.setScaleType(ScaleType.FIT_CENTER);
		ivEntranceText.setAdjustViewBounds(true);

		RelativeLayout.LayoutParams rlIvEntArrowParam = new RelativeLayout.LayoutParams((int) (ivW / 1.3),
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlIvEntArrowParam.addRule(RelativeLayout.BELOW, R.id.ic_maze_extrance);
		rlIvEntArrowParam.addRule(RelativeLayout.ALIGN_RIGHT, R.id.ic_maze_extrance);
		rlIvEntArrowParam.addRule(RelativeLayout.ALIGN_END, R.id.ic_maze_extrance);
		rlIvEntArrowParam.setMargins(0, 5, 20, 0);
		ivEntranceArrow.setLayoutParams(rlIvEntArrowParam);
		ivEntranceArrow.setImageResource(R.drawable.iv_maze_entrance);
		ivEntranceArrow.setScaleType(ScaleType.FIT_CENTER);
		ivEntranceArrow.setAdjustViewBounds(true);
	}

	/**
	 * 入口文字在左，动物图片在右
	 */
	private void animalRight() {
		// Mirror of animalLeft: caption at the top left, animal right of it with a 5 pixel gap,
		// and the arrow under the caption using the second entrance drawable.
		RelativeLayout.LayoutParams rlIvEntAnimalParam = new RelativeLayout.LayoutParams((int) (ivW * 1.2), (int) (ivW * 1.4));
		rlIvEntAnimalParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlIvEntAnimalParam.addRule(RelativeLayout.RIGHT_OF, R.id.ic_maze_extrance);
		rlIvEntAnimalParam.addRule(RelativeLayout.END_OF, R.id.ic_maze_extrance);
		rlIvEntAnimalParam.setMargins(5, 0, 0, 0);
		ivEntrance.setLayoutParams(rlIvEntAnimalParam);
		ivEntrance.setScaleType(ScaleType.FIT_CENTER);
		ivEntrance.setAdjustViewBounds(true);

		RelativeLayout.LayoutParams rlIvEntTextParam = new RelativeLayout.LayoutParams((int) (ivW * 1.4),
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlIvEntTextParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlIvEntTextParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rlIvEntTextParam.setMargins(0, 5, 0, 0);
		ivEntranceText.setLayoutParams(rlIvEntTextParam);
		ivEntranceText.setScaleType(ScaleType.FIT_CENTER);
		ivEntranceText.setAdjustViewBounds(true);

		RelativeLayout.LayoutParams rlIvEntArrowParam = new RelativeLayout.LayoutParams((int) (ivW / 1.3),
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlIvEntArrowParam.addRule(RelativeLayout.BELOW, R.id.ic_maze_extrance);
		rlIvEntArrowParam.addRule(RelativeLayout.ALIGN_RIGHT, R.id.ic_maze_extrance);
		rlIvEntArrowParam.addRule(RelativeLayout.ALIGN_END, R.id.ic_maze_extrance);
		rlIvEntArrowParam.setMargins(0, 5, 20, 0);
		ivEntranceArrow.setLayoutParams(rlIvEntArrowParam);
		ivEntranceArrow.setImageResource(R.drawable.iv_maze_entrance_2);
		ivEntranceArrow.setScaleType(ScaleType.FIT_CENTER);
		ivEntranceArrow.setAdjustViewBounds(true);
	}

	protected String getJsonName() {
		// Asset path of the exercise list, e.g. type K_TWO_MAZE reads maze/K_TWO_MAZE.json.
		return "maze/" + childFocusModel.type + ".json";
	}

	/**
	 * With no intent or no extras, currentPosition keeps 0, the first exercise; a bundle without
	 * "position" also yields 0 from getInt.
	 */
	private Bundle parseArgements() {
		Intent intent = getIntent();
		if (intent == null)
			return null;
		Bundle bundle = intent.getExtras();
		if (bundle == null)
			return null;
		currentPosition = bundle.getInt("position");
		return bundle;
	}

	@SuppressLint("NewApi")
	private void updateViews() {
		// Grid types hide the joystick and build the cell grid; S types show the arrow and
		// joystick, initialise the joystick with ivW, and then lay out the maze picture.
		if (!childFocusModel.type.equals("S_ONE_MAZE") && !childFocusModel.type.equals("S_SIX_MAZE")) {
			joystick.setVisibility(View.GONE);
			mazeK1K2S2View();
		} else {
			ivMazeArrow.setVisibility(View.VISIBLE);
			ivMazeArrow.setAlpha(1f);
			joystick.setVisibility(View.VISIBLE);
			joystick.init(this, ivW);
			mazeSOneView();
		}
		// isDisplayedInfo comes from the base class; when it is false, the timer is left for
		// onInfoPopUpDismissed or onResume to start.
		if (isDisplayedInfo) {
			timeTextView.start();
		}
	}

	@SuppressLint("NewApi")
	private void mazeSOneView() {
		ivEntrance.setVisibility(View.VISIBLE);
		setSoneUI();
		// Radius in container pixels, computed in integer arithmetic with the multiply first.
		// Example: container 1088 wide, mgx 16, radio 30 and source width 800 give 1072*30/800 =
		// 40.
		radius = (containerWidth - mgx) * radio / originImageWidth;

		final List<double[]> ansnwerPoints = new ArrayList<double[]>();
		for (int i = 0; i < sOnePoints.size(); i++) {
			double[] point = sOnePoints.get(i);
			// Coordinates are rounded and then scaled with long integer division, so the fraction
			// is dropped before the value becomes a double. Example: x 100.6, drawing width 1072
			// and source width 1000 give 1072*101/1000 = 108.
			double newX = (containerWidth - mgx) * Math.round(point[0]) / originImageWidth;
			double newY = (containerHeight - mgy) * Math.round(point[1]) / originImageHeigth;
			double[] nPoint = { newX, newY };
			ansnwerPoints.add(nPoint);
		}
		// Placement uses radius, containerWidth and mgx from just above, so it must run after
		// setSoneUI and the radius calculation.
		setEnterAndExit();

		final MazeActivity activity = this;
		// Deferred with post so the drawing view's screen position is read after the view has had
		// a chance to be laid out at its new size; only then does it get the maze image name, the
		// scaled points, the drawing area and the radius.
		mvDrawLineSone.post(new Runnable() {

			@Override
			public void run() {
				animalPosition = new int[] { 0, 0 };
				mvDrawLineSone.getLocationOnScreen(mvDrawLineXY);
				mvDrawLineSone.setResource(activity, imageNameList.get(2), ansnwerPoints, containerWidth - mgx, containerHeight
						- mgy, radius);
				isShowGuide = true;
			}
		});
	}

	/**
	 * 设置S1、S6阶的界面
	 */
	private void setSoneUI() {
		// Source dimensions come from imageNameList index 2, the same picture the drawing view
		// later receives; index 1 becomes the container background.
		BitmapDrawable drawable = (BitmapDrawable) getDrawable(imageNameList.get(2));
		originImageWidth = drawable.getBitmap().getWidth();
		originImageHeigth = drawable.getBitmap().getHeight();

		// The container is a percentage of the screen: 75% wide (80% for S1P38) under 800 pixels,
		// otherwise 85%, and 60% high (80% for S1P38). Example: 1280 by 800 gives 1088 by 480.
		if (mScreenWidth < 800) {
			if (exerciseCode.equals("S1P38")) {
				containerWidth = mScreenWidth * 80 / 100;
			} else {
				containerWidth = mScreenWidth * 75 / 100;
			}
		} else {
			containerWidth = mScreenWidth * 85 / 100;
		}
		if (exerciseCode.equals("S1P38")) {
			containerHeight = mScreenHeight * 80 / 100;
		} else {
			containerHeight = mScreenHeight * 60 / 100;
		}

		// S_SIX_MAZE on narrow screens replaces both sizes, e.g. 720 by 1280 gives 612 by 883.
		if (childFocusModel.type.equals("S_SIX_MAZE") && mScreenWidth < 800) {
			containerWidth = mScreenWidth * 85 / 100;
			containerHeight = mScreenHeight * 69 / 100;
		}

		RelativeLayout.LayoutParams rlContainerParams = new RelativeLayout.LayoutParams(containerWidth, containerHeight);
		rlContainerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rlContainerParams.addRule(RelativeLayout.CENTER_VERTICAL);
		rlContainer.setBackgroundDrawable(getDrawable(imageNameList.get(1)));
		rlContainer.setLayoutParams(rlContainerParams);

		RelativeLayout rl_en_ex_contain=(RelativeLayout) findViewById(R.id.rl_en_ex_contain);
		// The entrance/exit holder is a fifth taller than the container, e.g. 480 + 96 = 576.
		RelativeLayout.LayoutParams rlECParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, containerHeight+containerHeight*20/100);

		rlECParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rlECParams.addRule(RelativeLayout.CENTER_VERTICAL);

		rlECParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.rl_container);
		rlECParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.rl_container);
				
		rl_en_ex_contain.setLayoutParams(rlECParams);
		
		RelativeLayout.LayoutParams rlDlParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The drawing view is bound to all four container edges and then inset by mglr and mgtb.
		rlDlParam.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.rl_container);
		rlDlParam.addRule(RelativeLayout.ALIGN_LEFT, R.id.rl_container);
		rlDlParam.addRule(RelativeLayout.ALIGN_RIGHT, R.id.rl_container);
		rlDlParam.addRule(RelativeLayout.ALIGN_TOP, R.id.rl_container);

		// Per-exercise insets for the drawing view (mglr, mgtb) and amounts removed from the
		// container before scaling (mgx, mgy). S_SIX_MAZE uses none, and unlisted codes fall back
		// to 7, 6, 16 and 14.
		int mglr = 0, mgtb = 0;
		if (exerciseCode.equals("S1P20")) {
			if (mScreenWidth < 800) {
				mglr = 10;
				mgtb = 9;
				mgx = 18;
				mgy = 20;
			} else {
				mglr = 11;
				mgtb = 11;
				mgx = 20;
				mgy = 25;
			}
		} else if (exerciseCode.equals("S1P38")) {
			if (mScreenWidth < 800) {
				mglr = 20;
				mgtb = 13;
				mgx = 33;
				mgy = 42;
			} else {
				mglr = 22;
				mgtb = 18;
				mgx = 37;
				mgy = 38;
			}
		} else if (exerciseCode.equals("S1P60")) {
			if (mScreenWidth < 800) {
				mglr = 12;
				mgtb = 12;
				mgx = 24;
				mgy = 24;
			} else {
				mglr = 13;
				mgtb = 14;
				mgx = 26;
				mgy = 28;
			}
		} else if (childFocusModel.type.equals("S_SIX_MAZE")) {
			if (mScreenWidth < 800) {
				mglr = 0;
				mgtb = 0;
				mgx = 0;
				mgy = 0;
			} else {
				mglr = 0;
				mgtb = 0;
				mgx = 0;
				mgy = 0;
			}
		} else {
			mglr = 7;
			mgtb = 6;
			mgx = 16;
			mgy = 14;
		}
		rlDlParam.setMargins(mglr, mgtb, mglr, mgtb);
		mvDrawLineSone.setLayoutParams(rlDlParam);
	}

	/**
	 * 设置S1、S6阶的出入口
	 */
	private void setEnterAndExit() {
		// The entrance is the last maze point and the exit the first; an empty point list throws
		// here.
		double[] enterPoint = sOnePoints.get(sOnePoints.size() - 1);
		double[] exitPoint = sOnePoints.get(0);

		// Base icon size for the entrance and exit is 8% of the container width, e.g. 1088 gives
		// 87.
		int imgW = containerWidth * 8 / 100;
		// Only S1P16, S1P20, S1P38, S1P60 and S_SIX_MAZE exercises get placement here; any other
		// S_ONE_MAZE code leaves the entrance and exit groups untouched.
		if (exerciseCode.equals("S1P16") || exerciseCode.equals("S1P60")) {
			eeSoneP16P60(imgW, exitPoint, enterPoint);
		} else if (exerciseCode.equals("S1P20")) {
			eeSoneP20(imgW, exitPoint, enterPoint);
		} else if (exerciseCode.equals("S1P38")) {
			eeSoneP38(imgW, exitPoint, enterPoint);
		} else if (childFocusModel.type.equals("S_SIX_MAZE")) {
			eeSsix(imgW, exitPoint, enterPoint);
		}
	}

	/**
	 * 设置S1P38的入出口
	 * 
	 * @param imgW
	 * @param exitPoint
	 * @param enterPoint
	 */
	private void eeSoneP38(int imgW, double[] exitPoint, double[] enterPoint) {
		// Animal at the top left with the entrance arrow beside it and the caption below the
		// arrow; exit gift at the top left with the exit arrow to its right and the exit caption
		// below that arrow.
		RelativeLayout.LayoutParams rlIvEntAnimalParam = new RelativeLayout.LayoutParams((int) (imgW * 1.5), (int) (imgW * 1.5));
		rlIvEntAnimalParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rlIvEntAnimalParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		ivEntrance.setLayoutParams(rlIvEntAnimalParam);
		ivEntrance.setScaleType(ScaleType.FIT_CENTER);
		ivEntrance.setAdjustViewBounds(true);

		ivEntrance.setImageDrawable(getDrawable(imageNameList.get(0)));

		RelativeLayout.LayoutParams rlIvEntTextParam = new RelativeLayout.LayoutParams((int) (imgW * 1.4),
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlIvEntTextParam.addRule(RelativeLayout.BELOW, R.id.iv_maze_entrance);
		rlIvEntTextParam.addRule(RelativeLayout.RIGHT_OF, R.id.ic_maze_animal);
		rlIvEntTextParam.addRule(RelativeLayout.END_OF, R.id.ic_maze_animal);
		rlIvEntTextParam.setMargins(0, 5, 0, 0);
		ivEntranceText.setLayoutParams(rlIvEntTextParam);
		ivEntranceText.setScaleType(ScaleType.FIT_CENTER);
		ivEntranceText.setAdjustViewBounds(true);

		RelativeLayout.LayoutParams rlIvEntArrowParam = new RelativeLayout.LayoutParams((int) (imgW / 1.3),
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlIvEntArrowParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlIvEntArrowParam.addRule(RelativeLayout.RIGHT_OF, R.id.ic_maze_animal);
		rlIvEntArrowParam.addRule(RelativeLayout.END_OF, R.id.ic_maze_animal);
		rlIvEntArrowParam.setMargins(5, 0, 0, 0);
		ivEntranceArrow.setLayoutParams(rlIvEntArrowParam);
		ivEntranceArrow.setImageResource(R.drawable.iv_maze_entrance_3);
		ivEntranceArrow.setScaleType(ScaleType.FIT_CENTER);
		ivEntranceArrow.setAdjustViewBounds(true);

		RelativeLayout.LayoutParams rlIvExitGiftParam = new RelativeLayout.LayoutParams((int) (imgW * 1.2),
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlIvExitGiftParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlIvExitGiftParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rlIvExitGiftParam.setMargins(0, 10, 0, 0);
		ivExit.setLayoutParams(rlIvExitGiftParam);
		ivExit.setScaleType(ScaleType.FIT_CENTER);
		ivExit.setAdjustViewBounds(true);

		ivExit.setImageDrawable(getDrawable(imageNameList.get(3)));

		RelativeLayout.LayoutParams rlIvExitArrowParam = new RelativeLayout.LayoutParams((int) (imgW / 1.2),
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlIvExitArrowParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlIvExitArrowParam.addRule(RelativeLayout.RIGHT_OF, R.id.ic_maze_gift);
		rlIvExitArrowParam.addRule(RelativeLayout.END_OF, R.id.ic_maze_gift);
		rlIvExitArrowParam.setMargins(5, 0, 0, 0);
		ivExitArrow.setLayoutParams(rlIvExitArrowParam);
		ivExitArrow.setScaleType(ScaleType.FIT_CENTER);
		ivExitArrow.setAdjustViewBounds(true);
		ivExitArrow.setImageResource(R.drawable.iv_maze_exit_2);

		RelativeLayout.LayoutParams rlIvExitTextParam = new RelativeLayout.LayoutParams((int) (imgW / 1.2),
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlIvExitTextParam.addRule(RelativeLayout.BELOW, R.id.iv_maze_exit);
		rlIvExitTextParam.addRule(RelativeLayout.ALIGN_LEFT, R.id.iv_maze_exit);
		ivExitText.setLayoutParams(rlIvExitTextParam);
		ivExitText.setScaleType(ScaleType.FIT_CENTER);
		ivExitText.setAdjustViewBounds(true);

		// 入口
		RelativeLayout.LayoutParams rlEntranceParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The entrance sits left of and below the scaled entrance point. Example: drawing area
		// 1051 by 602, point (400, 500) on a 1000 by 1000 source, radius 40 and imgW 87 give left
		// 420 - 127 = 293 and top 301 + 21 + 40 = 362, or 402 on wide screens.
		entranceMg = (int) ((containerWidth - mgx) * Math.round(enterPoint[0]) / originImageWidth) - (radius + imgW);
		int enterMgt = (int) ((containerHeight - mgy) * Math.round(enterPoint[1]) / originImageHeigth) + (imgW / 4 + radius);
		if (ScreenUtils.screenW < 800) {
			rlEntranceParam.setMargins(entranceMg, enterMgt, 0, 0);
		} else {
			rlEntranceParam.setMargins(entranceMg, enterMgt + radius, 0, 0);
		}
		rlEntrance.setLayoutParams(rlEntranceParam);

		// 出口
		RelativeLayout.LayoutParams rlExitParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		exitMg = (int) ((containerWidth - mgx) * Math.round(exitPoint[0]) / originImageWidth - (imgW * 1.2 + radius));
		// The exit is placed with a bottom margin, so its y is first turned into a distance from
		// the bottom of the source picture, e.g. 1000 - 500 = 500.
		int y = (int) (originImageHeigth - exitPoint[1]);
		// Same example: 602*500/1000 = 301, minus 87/1.5 = 58 and radius 40, gives 203; wide
		// screens add 40/1.5, giving 229.
		int exitMgb = (int) ((containerHeight - mgy) * Math.round(y) / originImageHeigth - (imgW / 1.5 + radius));
		if (ScreenUtils.screenW < 800) {
			rlExitParam.setMargins(exitMg, 0, 0, exitMgb);
		} else {
			rlExitParam.setMargins(exitMg, 0, 0, (int) (exitMgb + radius / 1.5));
		}
		rlExit.setLayoutParams(rlExitParam);
	}

	/**
	 * 设置S1P20的入出口
	 * 
	 * @param imgW
	 * @param exitPoint
	 * @param enterPoint
	 */
	private void eeSoneP20(int imgW, double[] exitPoint, double[] enterPoint) {
		// Same arrangement as eeSoneP38, except that the caption sits at the top right of the
		// animal and the entrance arrow sits below the caption.
		RelativeLayout.LayoutParams rlIvEntAnimalParam = new RelativeLayout.LayoutParams((int) (imgW * 1.5), (int) (imgW * 1.5));
		rlIvEntAnimalParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rlIvEntAnimalParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		ivEntrance.setLayoutParams(rlIvEntAnimalParam);
		ivEntrance.setScaleType(ScaleType.FIT_CENTER);
		ivEntrance.setAdjustViewBounds(true);

		ivEntrance.setImageDrawable(getDrawable(imageNameList.get(0)));

		RelativeLayout.LayoutParams rlIvEntTextParam = new RelativeLayout.LayoutParams((int) (imgW * 1.4),
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlIvEntTextParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlIvEntTextParam.addRule(RelativeLayout.RIGHT_OF, R.id.ic_maze_animal);
		rlIvEntTextParam.addRule(RelativeLayout.END_OF, R.id.ic_maze_animal);
		rlIvEntTextParam.setMargins(0, 20, 0, 0);
		ivEntranceText.setLayoutParams(rlIvEntTextParam);
		ivEntranceText.setScaleType(ScaleType.FIT_CENTER);
		ivEntranceText.setAdjustViewBounds(true);

		RelativeLayout.LayoutParams rlIvEntArrowParam = new RelativeLayout.LayoutParams((int) (imgW / 1.3),
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlIvEntArrowParam.addRule(RelativeLayout.BELOW, R.id.ic_maze_extrance);
		rlIvEntArrowParam.addRule(RelativeLayout.ALIGN_RIGHT, R.id.ic_maze_extrance);
		rlIvEntArrowParam.addRule(RelativeLayout.ALIGN_END, R.id.ic_maze_extrance);
		rlIvEntArrowParam.setMargins(0, 5, 10, 0);
		ivEntranceArrow.setLayoutParams(rlIvEntArrowParam);
		ivEntranceArrow.setImageResource(R.drawable.iv_maze_entrance);
		ivEntranceArrow.setScaleType(ScaleType.FIT_CENTER);
		ivEntranceArrow.setAdjustViewBounds(true);

		RelativeLayout.LayoutParams rlIvExitGiftParam = new RelativeLayout.LayoutParams((int) (imgW * 1.2),
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlIvExitGiftParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlIvExitGiftParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rlIvExitGiftParam.setMargins(0, 10, 0, 0);
		ivExit.setLayoutParams(rlIvExitGiftParam);
		ivExit.setScaleType(ScaleType.FIT_CENTER);
		ivExit.setAdjustViewBounds(true);

		ivExit.setImageDrawable(getDrawable(imageNameList.get(3)));

		RelativeLayout.LayoutParams rlIvExitArrowParam = new RelativeLayout.LayoutParams((int) (imgW / 1.2),
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlIvExitArrowParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlIvExitArrowParam.addRule(RelativeLayout.RIGHT_OF, R.id.ic_maze_gift);
		rlIvExitArrowParam.addRule(RelativeLayout.END_OF, R.id.ic_maze_gift);
		rlIvExitArrowParam.setMargins(5, 0, 0, 0);
		ivExitArrow.setLayoutParams(rlIvExitArrowParam);
		ivExitArrow.setScaleType(ScaleType.FIT_CENTER);
		ivExitArrow.setAdjustViewBounds(true);
		ivExitArrow.setImageResource(R.drawable.iv_maze_exit_2);

		RelativeLayout.LayoutParams rlIvExitTextParam = new RelativeLayout.LayoutParams((int) (imgW / 1.2),
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlIvExitTextParam.addRule(RelativeLayout.BELOW, R.id.iv_maze_exit);
		rlIvExitTextParam.addRule(RelativeLayout.ALIGN_LEFT, R.id.iv_maze_exit);
		ivExitText.setLayoutParams(rlIvExitTextParam);
		ivExitText.setScaleType(ScaleType.FIT_CENTER);
		ivExitText.setAdjustViewBounds(true);

		// 入口
		RelativeLayout.LayoutParams rlEntranceParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The cast covers the whole expression, so the subtraction is done in double. Example:
		// drawing width 1068, point x 500, source width 1000, imgW 87 and radius 40 give 534 -
		// 196.6 = 337.4, stored as 337.
		entranceMg = (int) ((containerWidth - mgx) * Math.round(enterPoint[0]) / originImageWidth - (imgW * 1.8 + radius));
		if (ScreenUtils.screenW < 800) {
			rlEntranceParam.setMargins(entranceMg, (int) (imgW / 1.5), 0, 0);
		} else {
			rlEntranceParam.setMargins(entranceMg, imgW, 0, 0);
		}
		rlEntrance.setLayoutParams(rlEntranceParam);

		// 出口
		RelativeLayout.LayoutParams rlExitParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The exit is shifted two icons plus a radius left of the scaled exit point; its bottom
		// margin is imgW on both screen bands.
		exitMg = (int) ((containerWidth - mgx) * Math.round(exitPoint[0]) / originImageWidth) - (2 * imgW + radius);
		if (ScreenUtils.screenW < 800) {
			rlExitParam.setMargins(exitMg, 0, 0, imgW);
		} else {
			rlExitParam.setMargins(exitMg, 0, 0, imgW);
		}
		rlExit.setLayoutParams(rlExitParam);
	}

	/**
	 * 设置S1P16,S1P60入出口
	 * 
	 * @param imgW
	 * @param exitPoint
	 * @param enterPoint
	 */
	private void eeSoneP16P60(int imgW, double[] exitPoint, double[] enterPoint) {
		// Entrance laid out as in animalLeft; the exit gift sits right of the exit caption, and
		// that caption sits below the exit arrow at the group's left.
		RelativeLayout.LayoutParams rlIvEntAnimalParam = new RelativeLayout.LayoutParams((int) (imgW * 1.5), (int) (imgW * 1.5));
		rlIvEntAnimalParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rlIvEntAnimalParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		ivEntrance.setLayoutParams(rlIvEntAnimalParam);
		ivEntrance.setScaleType(ScaleType.FIT_CENTER);
		ivEntrance.setAdjustViewBounds(true);

		ivEntrance.setImageDrawable(getDrawable(imageNameList.get(0)));

		RelativeLayout.LayoutParams rlIvEntTextParam = new RelativeLayout.LayoutParams((int) (imgW * 1.4),
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlIvEntTextParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlIvEntTextParam.addRule(RelativeLayout.RIGHT_OF, R.id.ic_maze_animal);
		rlIvEntTextParam.addRule(RelativeLayout.END_OF, R.id.ic_maze_animal);
		rlIvEntTextParam.setMargins(5, 5, 0, 0);
		ivEntranceText.setLayoutParams(rlIvEntTextParam);
		ivEntranceText.setScaleType(ScaleType.FIT_CENTER);
		ivEntranceText.setAdjustViewBounds(true);

		RelativeLayout.LayoutParams rlIvEntArrowParam = new RelativeLayout.LayoutParams((int) (imgW / 1.3),
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlIvEntArrowParam.addRule(RelativeLayout.BELOW, R.id.ic_maze_extrance);
		rlIvEntArrowParam.addRule(RelativeLayout.ALIGN_RIGHT, R.id.ic_maze_extrance);
		rlIvEntArrowParam.addRule(RelativeLayout.ALIGN_END, R.id.ic_maze_extrance);
		rlIvEntArrowParam.setMargins(0, 5, 10, 0);
		ivEntranceArrow.setLayoutParams(rlIvEntArrowParam);
		ivEntranceArrow.setImageResource(R.drawable.iv_maze_entrance);
		ivEntranceArrow.setScaleType(ScaleType.FIT_CENTER);
		ivEntranceArrow.setAdjustViewBounds(true);

		RelativeLayout.LayoutParams rlIvExitGiftParam = new RelativeLayout.LayoutParams((int) (imgW * 1.2),
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlIvExitGiftParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlIvExitGiftParam.addRule(RelativeLayout.RIGHT_OF, R.id.ic_maze_exit);
		rlIvExitGiftParam.addRule(RelativeLayout.END_OF, R.id.ic_maze_exit);
		rlIvExitGiftParam.setMargins(12, 0, 0, 0);
		ivExit.setLayoutParams(rlIvExitGiftParam);
		ivExit.setScaleType(ScaleType.FIT_CENTER);
		ivExit.setAdjustViewBounds(true);

		ivExit.setImageDrawable(getDrawable(imageNameList.get(3)));// 出口的图片

		RelativeLayout.LayoutParams rlIvExitArrowParam = new RelativeLayout.LayoutParams((int) (imgW / 1.2),
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlIvExitArrowParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rlIvExitArrowParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		ivExitArrow.setLayoutParams(rlIvExitArrowParam);
		ivExitArrow.setScaleType(ScaleType.FIT_CENTER);
		ivExitArrow.setAdjustViewBounds(true);
		ivExitArrow.setImageResource(R.drawable.iv_maze_exit);

		RelativeLayout.LayoutParams rlIvExitTextParam = new RelativeLayout.LayoutParams((int) (imgW / 1.2),
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlIvExitTextParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rlIvExitTextParam.addRule(RelativeLayout.BELOW, R.id.iv_maze_exit);
		ivExitText.setLayoutParams(rlIvExitTextParam);
		ivExitText.setScaleType(ScaleType.FIT_CENTER);
		ivExitText.setAdjustViewBounds(true);

		// 入口
		RelativeLayout.LayoutParams rlEntranceParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The entrance starts two icons plus a radius left of the scaled point; for S1P60 it moves
		// 4 pixels right.
		entranceMg = (int) ((containerWidth - mgx) * Math.round(enterPoint[0]) / originImageWidth) - (2 * imgW + radius);
		if (exerciseCode.equals("S1P60")) {
			entranceMg = entranceMg + 4;
		}
		if (ScreenUtils.screenW < 800) {
			rlEntranceParam.setMargins(entranceMg, imgW / 4, 0, 0);
		} else {
			rlEntranceParam.setMargins(entranceMg, (int) (imgW / 2.5), 0, 0);
		}
		rlEntrance.setLayoutParams(rlEntranceParam);

		// 出口
		RelativeLayout.LayoutParams rlExitParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The exit's left edge is the scaled exit point itself, with nothing subtracted; S1P60
		// adds 5 pixels and uses a smaller bottom margin.
		exitMg = (int) ((containerWidth - mgx) * Math.round(exitPoint[0]) / originImageWidth);
		if (ScreenUtils.screenW < 800) {
			rlExitParam.setMargins(exitMg, 0, 0, (int) (imgW / 2.5));
			if (exerciseCode.equals("S1P60")) {
				rlExitParam.setMargins(exitMg + 5, 0, 0, imgW / 4);
			}
		} else {
			rlExitParam.setMargins(exitMg, 0, 0, imgW / 2);
			if (exerciseCode.equals("S1P60")) {
				rlExitParam.setMargins(exitMg + 5, 0, 0, imgW / 3);
			}
		}
		rlExit.setLayoutParams(rlExitParam);
	}

	/**
	 * 设置S6P的入出口
	 * 
	 * @param imgW
	 * @param exitPoint
	 * @param enterPoint
	 */
	private void eeSsix(int imgW, double[] exitPoint, double[] enterPoint) {
		// The listed S6 codes hide both entrance and exit. The later groups show only the entrance
		// (caption left or right), only the exit, or both, and any unlisted S6 code shows both
		// with the animal-left entrance.
		if (exerciseCode.equals("S6P61") || exerciseCode.equals("S6P65") || exerciseCode.equals("S6P57")
				|| exerciseCode.equals("S6P62") || exerciseCode.equals("S6P12") || exerciseCode.equals("S6P13")
				|| exerciseCode.equals("S6P14") || exerciseCode.equals("S6P17") || exerciseCode.equals("S6P18")
				|| exerciseCode.equals("S6P19") || exerciseCode.equals("S6P21") || exerciseCode.equals("S6P22")
				|| exerciseCode.equals("S6P23") || exerciseCode.equals("S6P24") || exerciseCode.equals("S6P25")
				|| exerciseCode.equals("S6P30") || exerciseCode.equals("S6P33") || exerciseCode.equals("S6P35")
				|| exerciseCode.equals("S6P36") || exerciseCode.equals("S6P40") || exerciseCode.equals("S6P41")
				|| exerciseCode.equals("S6P42") || exerciseCode.equals("S6P44") || exerciseCode.equals("S6P45")
				|| exerciseCode.equals("S6P46") || exerciseCode.equals("S6P47") || exerciseCode.equals("S6P49")
				|| exerciseCode.equals("S6P50") || exerciseCode.equals("S6P51") || exerciseCode.equals("S6P52")
				|| exerciseCode.equals("S6P53") || exerciseCode.equals("S6P54")) {
			rlEntrance.setVisibility(View.GONE);
			rlExit.setVisibility(View.GONE);
		} else if (exerciseCode.equals("S6P67") || exerciseCode.equals("S6P48")) {
			rlEntrance.setVisibility(View.VISIBLE);
			entranceSsix(imgW, exitPoint, enterPoint);
			rlExit.setVisibility(View.GONE);
		} else if (exerciseCode.equals("S6P68") || exerciseCode.equals("S6P34") || exerciseCode.equals("S6P37")
				|| exerciseCode.equals("S6P39")) {
			rlEntrance.setVisibility(View.VISIBLE);
			entrancesAnimalRight(imgW, exitPoint, enterPoint);
			rlExit.setVisibility(View.GONE);
		} else if (exerciseCode.equals("S6P55")) {
			rlEntrance.setVisibility(View.GONE);
			rlExit.setVisibility(View.VISIBLE);
			exitSsix(imgW, exitPoint, enterPoint);
		} else if (exerciseCode.equals("S6P43")) {
			rlEntrance.setVisibility(View.VISIBLE);
			entrancesAnimalRight(imgW, exitPoint, enterPoint);
			rlExit.setVisibility(View.VISIBLE);
			exitSsix(imgW, exitPoint, enterPoint);
		} else {
			rlEntrance.setVisibility(View.VISIBLE);
			rlExit.setVisibility(View.VISIBLE);
			entranceSsix(imgW, exitPoint, enterPoint);
			exitSsix(imgW, exitPoint, enterPoint);
		}
	}

	/**
	 * 设置S6P入口，入口文字在左，动物图片在右
	 * 
	 * @param imgW
	 * @param exitPoint
	 * @param enterPoint
	 */
	private void entrancesAnimalRight(int imgW, double[] exitPoint, double[] enterPoint) {
		int imgWidth = (int) (imgW * 1.5);
		int imgHieght = (int) (imgW * 1.5);
		// S6P68 uses a smaller animal, 1.2 icons instead of 1.5, e.g. 104 instead of 130 pixels
		// for imgW 87.
		if (exerciseCode.equals("S6P68")) {
			imgWidth = (int) (imgW * 1.2);
			imgHieght = (int) (imgW * 1.2);
		}
		RelativeLayout.LayoutParams rlIvEntAnimalParam = new RelativeLayout.LayoutParams(imgWidth, imgHieght);
		rlIvEntAnimalParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlIvEntAnimalParam.addRule(RelativeLayout.RIGHT_OF, R.id.ic_maze_extrance);
		rlIvEntAnimalParam.addRule(RelativeLayout.END_OF, R.id.ic_maze_extrance);
		ivEntrance.setImageDrawable(getDrawable(imageNameList.get(0)));
		rlIvEntAnimalParam.setMargins(5, 0, 0, 0);
		ivEntrance.setLayoutParams(rlIvEntAnimalParam);
		ivEntrance.setScaleType(ScaleType.FIT_CENTER);
		ivEntrance.setAdjustViewBounds(true);

		RelativeLayout.LayoutParams rlIvEntTextParam = new RelativeLayout.LayoutParams((int) (imgW * 1.4),
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlIvEntTextParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlIvEntTextParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rlIvEntTextParam.setMargins(0, 5, 0, 0);
		ivEntranceText.setLayoutParams(rlIvEntTextParam);
		ivEntranceText.setScaleType(ScaleType.FIT_CENTER);
		ivEntranceText.setAdjustViewBounds(true);

		RelativeLayout.LayoutParams rlIvEntArrowParam = new RelativeLayout.LayoutParams((int) (imgW / 1.3),
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlIvEntArrowParam.addRule(RelativeLayout.BELOW, R.id.ic_maze_extrance);
		rlIvEntArrowParam.addRule(RelativeLayout.ALIGN_RIGHT, R.id.ic_maze_extrance);
		rlIvEntArrowParam.addRule(RelativeLayout.ALIGN_END, R.id.ic_maze_extrance);
		rlIvEntArrowParam.setMargins(0, 5, 20, 0);
		ivEntranceArrow.setLayoutParams(rlIvEntArrowParam);
		ivEntranceArrow.setImageResource(R.drawable.iv_maze_entrance_2);
		ivEntranceArrow.setScaleType(ScaleType.FIT_CENTER);
		ivEntranceArrow.setAdjustViewBounds(true);

		RelativeLayout.LayoutParams rlEntranceParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Only a quarter icon and 4 pixels are taken off the scaled entrance point here, e.g.
		// scaled x 300 with imgW 87 gives 300 - 21 - 4 = 275.
		entranceMg = (int) ((containerWidth - mgx) * Math.round(enterPoint[0]) / originImageWidth) - imgW / 4;
		entranceMg = entranceMg - 4;
		if (ScreenUtils.screenW < 800) {
			rlEntranceParam.setMargins(entranceMg, imgW / 8, 0, 0);
		} else {
			rlEntranceParam.setMargins(entranceMg, (int) (imgW / 2.5), 0, 0);
		}
		rlEntrance.setLayoutParams(rlEntranceParam);
	}

	/**
	 * 设置S6P入口，动物图片在左，入口文字在右
	 * 
	 * @param imgW
	 * @param exitPoint
	 * @param enterPoint
	 */
	private void entranceSsix(int imgW, double[] exitPoint, double[] enterPoint) {
		RelativeLayout.LayoutParams rlIvEntAnimalParam = new RelativeLayout.LayoutParams((int) (imgW * 1.5),
				(int) (imgW * 1.5));
		rlIvEntAnimalParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rlIvEntAnimalParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		ivEntrance.setLayoutParams(rlIvEntAnimalParam);
		ivEntrance.setScaleType(ScaleType.FIT_CENTER);
		ivEntrance.setAdjustViewBounds(true);

		ivEntrance.setImageDrawable(getDrawable(imageNameList.get(0)));

		RelativeLayout.LayoutParams rlIvEntTextParam = new RelativeLayout.LayoutParams((int) (imgW * 1.4),
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlIvEntTextParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlIvEntTextParam.addRule(RelativeLayout.RIGHT_OF, R.id.ic_maze_animal);
		rlIvEntTextParam.addRule(RelativeLayout.END_OF, R.id.ic_maze_animal);
		rlIvEntTextParam.setMargins(5, 5, 0, 0);
		ivEntranceText.setLayoutParams(rlIvEntTextParam);
		ivEntranceText.setScaleType(ScaleType.FIT_CENTER);
		ivEntranceText.setAdjustViewBounds(true);

		RelativeLayout.LayoutParams rlIvEntArrowParam = new RelativeLayout.LayoutParams((int) (imgW / 1.3),
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlIvEntArrowParam.addRule(RelativeLayout.BELOW, R.id.ic_maze_extrance);
		rlIvEntArrowParam.addRule(RelativeLayout.ALIGN_RIGHT, R.id.ic_maze_extrance);
		rlIvEntArrowParam.addRule(RelativeLayout.ALIGN_END, R.id.ic_maze_extrance);
		rlIvEntArrowParam.setMargins(0, 5, 10, 0);
		ivEntranceArrow.setLayoutParams(rlIvEntArrowParam);
		ivEntranceArrow.setImageResource(R.drawable.iv_maze_entrance);
		ivEntranceArrow.setScaleType(ScaleType.FIT_CENTER);
		ivEntranceArrow.setAdjustViewBounds(true);

		RelativeLayout.LayoutParams rlEntranceParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The entrance is placed two icons, the radius and 8 more pixels left of the scaled
		// entrance point; its top margin is imgW/8 below 800 pixels and imgW/2.5 otherwise.
		entranceMg = (int) ((containerWidth - mgx) * Math.round(enterPoint[0]) / originImageWidth) - (2 * imgW + radius);
		entranceMg = entranceMg - 8;
		if (ScreenUtils.screenW < 800) {
			rlEntranceParam.setMargins(entranceMg, imgW / 8, 0, 0);
		} else {
			rlEntranceParam.setMargins(entranceMg, (int) (imgW / 2.5), 0, 0);
		}
		rlEntrance.setLayoutParams(rlEntranceParam);
	}

	/**
	 * 设置S6P出口
	 * 
	 * @param imgW
	 * @param exitPoint
	 * @param enterPoint
	 */
	private void exitSsix(int imgW, double[] exitPoint, double[] enterPoint) {
		RelativeLayout.LayoutParams rlIvExitGiftParam = new RelativeLayout.LayoutParams((int) (imgW * 1.2),
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlIvExitGiftParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlIvExitGiftParam.addRule(RelativeLayout.RIGHT_OF, R.id.ic_maze_exit);
		rlIvExitGiftParam.addRule(RelativeLayout.END_OF, R.id.ic_maze_exit);
		rlIvExitGiftParam.setMargins(12, 0, 0, 0);
		ivExit.setLayoutParams(rlIvExitGiftParam);
		ivExit.setScaleType(ScaleType.FIT_CENTER);
		ivExit.setAdjustViewBounds(true);

		ivExit.setImageDrawable(getDrawable(imageNameList.get(3)));

		RelativeLayout.LayoutParams rlIvExitArrowParam = new RelativeLayout.LayoutParams((int) (imgW / 1.2),
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlIvExitArrowParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rlIvExitArrowParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		ivExitArrow.setLayoutParams(rlIvExitArrowParam);
		ivExitArrow.setScaleType(ScaleType.FIT_CENTER);
		ivExitArrow.setAdjustViewBounds(true);
		ivExitArrow.setImageResource(R.drawable.iv_maze_exit);

		RelativeLayout.LayoutParams rlIvExitTextParam = new RelativeLayout.LayoutParams((int) (imgW / 1.2),
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlIvExitTextParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rlIvExitTextParam.addRule(RelativeLayout.BELOW, R.id.iv_maze_exit);
		ivExitText.setLayoutParams(rlIvExitTextParam);
		ivExitText.setScaleType(ScaleType.FIT_CENTER);
		ivExitText.setAdjustViewBounds(true);

		RelativeLayout.LayoutParams rlExitParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The exit's left edge is the scaled exit point; its bottom margin is imgW/8 below 800
		// pixels and imgW/2 otherwise.
		exitMg = (int) ((containerWidth - mgx) * Math.round(exitPoint[0]) / originImageWidth);
		if (ScreenUtils.screenW < 800) {
			rlExitParam.setMargins(exitMg, 0, 0, imgW / 8);
		} else {
			rlExitParam.setMargins(exitMg, 0, 0, imgW / 2);
		}
		rlExit.setLayoutParams(rlExitParam);
	}

	/**
	 * 设置迷宫K1、K2、S2
	 */
	private void mazeK1K2S2View() {
		// The timer is cleared and restarted here when the info has been shown, and updateViews
		// then calls start again.
		if (isDisplayedInfo) {
			timeTextView.clear();
			timeTextView.start();
		}
		LinearLayout.LayoutParams scrollContainerParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		LinearLayout llContainerView = new LinearLayout(this);
		llContainerView.setOrientation(LinearLayout.VERTICAL);
		llContainerView.setLayoutParams(scrollContainerParams);

		// Builds the grid from questionLists as a vertical LinearLayout of horizontal rows; each
		// cell is an image in its own holder, which carries the ivMglr and ivMg margins.
		for (int row = 0; row < questionLists.size(); row++) {
			// 动态生成几行
			LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			LinearLayout llView = new LinearLayout(this);
			llView.setOrientation(LinearLayout.HORIZONTAL);
			llView.setLayoutParams(llParams);
			// 设置图片
			for (int col = 0; col < questionLists.get(row).size(); col++) {
				ArrayList<String> qlist = questionLists.get(row);
				// 设置所有图片的父布局
				LinearLayout.LayoutParams llIvParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				llIvParams.setMargins(ivMglr, ivMg, ivMglr, ivMg);
				LinearLayout llIvItem = new LinearLayout(this);
				llIvItem.setOrientation(LinearLayout.VERTICAL);
				llIvItem.setLayoutParams(llIvParams);

				// ImageView的Tag
				String ivTag = "MazeIvTag_" + row + "_" + col;
				// ImageView的params
				LinearLayout.LayoutParams ivParam = new LinearLayout.LayoutParams(ivW, LayoutParams.WRAP_CONTENT);
				// 构建ImageView
				BaseImageView ivMaze = new BaseImageView(this);
				// The "MazeIvTag_row_col" tag is how setUpAnswersPoints finds the cell again and
				// how targetObject entries are matched to it.
				ivMaze.setTag(ivTag);

				// Question entries are 1-based, so "3" selects imageNameList index 2; a
				// non-numeric entry throws NumberFormatException.
				int idx = Integer.parseInt(qlist.get(col)) - 1;
				// Each distinct image file is decoded once and then shared, while each cell still
				// gets its own BitmapDrawable. If the file is missing, the cell is left without an
				// image and nothing is cached, so the next cell with that name tries again.
				Bitmap cellBitmap = cellBitmaps.get(imageNameList.get(idx));
				if (cellBitmap == null) {
					BitmapDrawable cellDrawable = (BitmapDrawable) getDrawable(imageNameList.get(idx));
					if (cellDrawable != null && cellDrawable.getBitmap() != null) {
						cellBitmap = cellDrawable.getBitmap();
						cellBitmaps.put(imageNameList.get(idx), cellBitmap);
					}
				}
				ivMaze.setImageDrawable(cellBitmap == null ? null : new BitmapDrawable(cellBitmap));
				// A second tag, keyed by a resource id, holds the image name used by isSamePic and
				// the name lists.
				ivMaze.setTag(R.id.foidc_image_name, imageNameList.get(idx));
				ivMaze.setLayoutParams(ivParam);
				ivMaze.setScaleType(ScaleType.FIT_CENTER);
				ivMaze.setAdjustViewBounds(true);

				llIvItem.addView(ivMaze);
				llView.addView(llIvItem);
			}
			llContainerView.addView(llView);
		}
		// The grid is the only child added to rlContainer here; resetGame removes all children
		// before rebuilding it.
		rlContainer.addView(llContainerView);

		final MazeActivity activity = this;
		// Posted so the cell, entrance and target positions are read after the newly added views
		// have had a chance to be laid out.
		mvAnimal.post(new Runnable() {

			@Override
			public void run() {
				setUpAnswersPoints();
				animalPosition = new int[] { 0, 0 };
				ivEntrance.getLocationOnScreen(animalPosition);

				int[] targetPos = { 0, 0 };
				ivTarget.getLocationOnScreen(targetPos);

				int[] containerPos = { 0, 0 };
				rlContainer.getLocationOnScreen(containerPos);
				// The animal view receives the target and all-cell positions with their names, the
				// grid's sizes and margins, the animal picture (the last image, also shown at the
				// entrance) and the screen positions of the animal, ivTarget and the container.
				mvAnimal.setResource(activity, allPoints, allTargetImagesNameList, points, ivW, getDrawable(imageNameList
						.get(imageNameList.size() - 1)), animalPosition, targetPos, containerPos, objectList, ivMg, ivMglr,
						allImagePoints, allImagesNames, boxW, boxH);
				// Roll back is enabled only if the animal view already reports history.
				setRollBackEnabled(mvAnimal.hasHistories());
				isShowGuide = true;
			}
		});
	}

	/**
	 * 获取正确答案
	 */
	private void setUpAnswersPoints() {
		// Walks every cell in row-major order, so the indexes of allPoints and allTargetImagesList
		// line up. A cell is added to points once for each targetObjects entry that names it.
		for (int t = 0; t < questionLists.size(); t++) {
			for (int u = 0; u < questionLists.get(t).size(); u++) {
				String mazeIvTag = "MazeIvTag_" + t + "_" + u;
				BaseImageView bivMaze = (BaseImageView) rlContainer.findViewWithTag(mazeIvTag);
				int[] xy = { 0, 0 };
				// Positions are absolute screen coordinates, like the animal, target and container
				// positions passed alongside them.
				bivMaze.getLocationOnScreen(xy);
				String imageName = (String) bivMaze.getTag(R.id.foidc_image_name);
				if (isSamePic(imageName)) {
					allPoints.add(xy);
					allTargetImagesList.add(bivMaze);
					allTargetImagesNameList.add(imageName);
				}
				allImagesNames.add(imageName);
				allImagePoints.add(xy);
				for (int to = 0; to < targetObjects.size(); to++) {// 判断坐标是否一致
					String targetTag = "MazeIvTag_" + targetObjects.get(to);
					if (targetTag.equals(mazeIvTag)) {
						points.add(xy);
					}
				}
			}
		}
	}

	/**
	 * 判断当前图片是否是目标物体
	 * 
	 * @param imageName
	 * @return
	 */
	private boolean isSamePic(String imageName) {
		// Exact, case-sensitive match of the file name against objectList; an empty objectList
		// means no cell is a target.
		for (String name : objectList) {
			if (imageName.equals(name)) {
				return true;
			}
		}
		return false;
	}

	protected void asynckDisplayTimeDialog() {
		// 保存进度
		FocusChildCompleteMemoryManager.getInstance().insert(this, childFocusModel.type, currentPosition);
		// Progress is stored first. The timer pause and time dialog are posted to the handler
		// created with the activity, so they run from its message queue after the current callback
		// returns.
		handler.post(new Runnable() {

			@Override
			public void run() {
				timeTextView.pause();
				displayTimeDialog(MazeActivity.this, timeTextView.getCurrentTime());
			}
		});
	}

	@Override
	public void onDrawtoEnd() {
		// Set before the dialog so that any further joystick moves are ignored.
		soneIsCompleted = true;
		asynckDisplayTimeDialog();
	}

	@Override
	public void onDrawFail() {
		// An S-mode failure only shows the wrong-answer message; the maze is not rebuilt here.
		displayWrongDialog(R.string.focus_maze_wrong_msg);
	}

	@Override
	protected boolean hasProious() {
		// False on the first page; getCurrentPositionIndex also gives 0 when the exercise is not
		// found in childArr.
		return getCurrentPositionIndex() > 0;
	}

	@Override
	protected boolean hasNext() {
		// True only if some later page is unlocked and the current page is not the last. Example:
		// four pages, on page 1, with page 2 locked and page 3 unlocked: nextLocked becomes false
		// and 1 < 3, so the result is true.
		boolean nextLocked = true;
		for (int i = getCurrentPositionIndex() + 1; i < getPageSize(); i++) {
			if (!LockManager.getInstance().isFocusLocked(getFocusType(), i)) {
				nextLocked = false;
			}
		}
		return !nextLocked && getCurrentPositionIndex() < getPageSize() - 1;
	}

	@Override
	protected void onSubmit() {
	}

	@Override
	protected boolean hasSubmit() {
		// There is no submit step; the completion dialogs come from onDrawtoEnd and onExit
		// instead.
		return false;
	}

	@Override
	protected int getCurrentSelectPage() {
		return getCurrentPositionIndex();
	}

	@Override
	protected int getPageSize() {
		// Pages are the childArr entries, not the exercises in the JSON.
		return childFocusModel.childArr.size();
	}

	@Override
	protected String getPageTitle() {
		return getString(childFocusModel.getName());
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_maze;
	}

	@Override
	protected void goToProious() {
		// Moves to the exercise shown on the previous page.
		currentPosition = childFocusModel.childArr.get(getCurrentPositionIndex() - 1) - 1;
		updateController();
		resetGame();
	}

	@Override
	protected void goToNext() {
		// The next page's 1-based exercise number becomes the zero-based currentPosition, e.g.
		// childArr [3, 5, 9] on page 0 gives 4.
		currentPosition = childFocusModel.childArr.get(getCurrentPositionIndex() + 1) - 1;
		// Moving forward starts the attempt count over at 1.
		playTimes = 1;
		updateController();
		resetGame();
	}

	@Override
	protected String getTitleString() {
		// The title is the maze name, a dash and the 1-based page number, e.g. page index 1 shows
		// "-2".
		return childFocusModel == null ? null : getString(childFocusModel.getName()) + "-" + (getCurrentPositionIndex() + 1);
	}

	@Override
	protected String getInfoString() {
		String s;
		// S types show the description as written; grid types replace the literal 'Object', quotes
		// included, with one image tag per target object.
		if (childFocusModel.type.equals("S_ONE_MAZE") || childFocusModel.type.equals("S_SIX_MAZE")) {
			s = ((MazeExerciseModel) model.getExercises().get(currentPosition)).getDescription();
		} else {
			String targetImages = "";
			String description = ((MazeExerciseModel) model.getExercises().get(currentPosition)).getDescription();
			// objectList is read directly from the current exercise when initData has not yet set
			// it.
			if (objectList == null) {
				objectList = ((MazeExerciseModel) model.getExercises().get(currentPosition)).getObjects();
			}
			for (int i = 0; i < objectList.size(); i++) {
				String sign = " ";
				if (i == 0) {
					sign = "";
				}
				// The tag uses the file name up to its first dot, e.g. apple.png and pear.png give
				// "[img src=apple/] [img src=pear/]".
				String imageName = objectList.get(i).split("\\.")[0];
				targetImages = targetImages + sign + "[img src=" + imageName + "/]";
			}
			s = description.replace("'Object'", targetImages).toString();
		}
		return s;
	}

	@Override
	protected void prepareData() {
		// Parsing also fills images, so the copy below sees every file the exercises name.
		this.parseJson(GetResourceUtil.getFromAssets(this, getJsonName()));
		// A per-type preference flag limits the copy from the maze/images assets to the first time
		// this maze type is prepared.
		if (!MyPreference.getInstance().isFocusChildSaved(childFocusModel.type)) {
			MoveAssetsToSDCardUtil.writeEyeTrackFileToSDCARD(AbacusMathGameApplication.context, "maze/images", images);
			MyPreference.getInstance().setFocusChildSaved(childFocusModel.type, true);
		}
	}

	@Override
	protected void onDataPrepared() {
		// Needs model from parseJson; gameType always comes from the first exercise, whatever
		// currentPosition is.
		this.gameType = ((MazeExerciseModel) model.getExercises().get(0)).getGameType();
		this.initData();
		this.updateViews();
	}

	@Override
	public void onTitleSelected(int position) {
		// Title selection converts the page's 1-based exercise number the same way goToNext does,
		// and rebuilds without resetting playTimes.
		currentPosition = childFocusModel.childArr.get(position) - 1;
		updateController();
		resetGame();
	}

	/**
	 * Builds one MazeExerciseModel per array element. Keys read with getString or getJSONArray are
	 * required: a missing one throws JSONException, the whole parse stops in the catch, and
	 * setExercises is never called. The optional keys type, targetObject, entranceAndExit,
	 * questionlist, points, radios and object are set only when present.
	 */
	protected void parseJson(String json) {
		try {
			model = new MazeModel();
			JSONArray arrayExercises = new JSONArray(json);
			ArrayList<MazeExerciseModel> exerciseModels = new ArrayList<MazeExerciseModel>();
			for (int i = 0; i < arrayExercises.length(); i++) {
				JSONObject exerciseObj = arrayExercises.getJSONObject(i);
				MazeExerciseModel exerciseModel = new MazeExerciseModel();
				// 设置习题编号
				exerciseModel.setExerciseCode(exerciseObj.getString("exercisecode"));

				// 设置描述
				exerciseModel.setDescription(exerciseObj.getString("description"));
				// The Chinese description is optional and read with optString, so its absence does
				// not abort the parse.
				exerciseModel.setDescriptionCn(exerciseObj.optString("description_cn"));

				// 设置游戏类型
				if (exerciseObj.has("type")) {
					exerciseModel.setGameType(exerciseObj.getInt("type"));
				}

				// 设置目标物体坐标
				if (exerciseObj.has("targetObject")) {
					ArrayList<String> targetObjs = new ArrayList<String>();
					JSONArray targetObjsArray = exerciseObj.getJSONArray("targetObject");
					for (int t = 0; t < targetObjsArray.length(); t++) {
						// Entries are kept as text, e.g. "2_3", for matching against cell tags.
						targetObjs.add(targetObjsArray.get(t).toString());
					}
					exerciseModel.setTargetObject(targetObjs);
				}
				// 设置入口出口
				if(exerciseObj.has("entranceAndExit")){
					ArrayList<Integer> entranceExit = new ArrayList<Integer>();
					JSONArray eeArr = exerciseObj.getJSONArray("entranceAndExit");
					for (int e = 0; e < eeArr.length(); e++) {
						// Column numbers arrive as text and are parsed to ints; a non-numeric
						// entry throws NumberFormatException, which the JSONException handler does
						// not catch.
						entranceExit.add(Integer.parseInt(eeArr.get(e).toString()));
					}
					exerciseModel.setEntranceExit(entranceExit);
				}
				//设置背景图片
				exerciseModel.setBackgrouondImage(exerciseObj.getString("backgrouondImage"));
				// The background and every image name are collected into images for the asset
				// copy.
				images.add(exerciseObj.getString("backgrouondImage"));

				exerciseModel.setUrl(exerciseObj.getString("url"));

				// 设置图片的名称列表
				JSONArray arrayImageName = exerciseObj.getJSONArray("imagenamelists");
				ArrayList<String> imageNameList = new ArrayList<String>();
				for (int j = 0; j < arrayImageName.length(); j++) {
					imageNameList.add(arrayImageName.get(j).toString());
					images.add(arrayImageName.getString(j));
				}

				exerciseModel.setImageNameList(imageNameList);
				// 设置问题列表
				if (exerciseObj.has("questionlist")) {
					JSONArray arrayQuestionList = exerciseObj.getJSONArray("questionlist");
					ArrayList<ArrayList> questionLists = new ArrayList<ArrayList>();
					for (int q = 0; q < arrayQuestionList.length(); q++) {
						JSONArray questionObjList = arrayQuestionList.getJSONArray(q);
						ArrayList<String> qlists = new ArrayList<String>();
						for (int l = 0; l < questionObjList.length(); l++) {
							qlists.add(questionObjList.get(l).toString());
						}
						questionLists.add(qlists);
					}
					exerciseModel.setQuestionLists(questionLists);
				}
				// 设置points
				if (exerciseObj.has("points")) {
					List<double[]> points = new ArrayList<double[]>();
					JSONArray pointsArr = exerciseObj.getJSONArray("points");
					for (int j = 0; j < pointsArr.length(); j++) {
						// Each point is an "x,y" string, e.g. "120.5,88" becomes {120.5, 88.0}.
						String[] parseArr = pointsArr.getString(j).split(",");
						double[] result = new double[2];
						result[0] = Double.parseDouble(parseArr[0]);
						result[1] = Double.parseDouble(parseArr[1]);
						points.add(result);
					}
					exerciseModel.setSOnePoints(points);
				}
				// 设置radio
				if (exerciseObj.has("radios")) {
					// Stored as the raw radio value, which mazeSOneView scales into radius.
					exerciseModel.setRadio(exerciseObj.getInt("radios"));
				}

				// 设置object
				if (exerciseObj.has("object")) {
					JSONArray arrayObject = exerciseObj.getJSONArray("object");
					ArrayList<String> objectList = new ArrayList<String>();
					for (int j = 0; j < arrayObject.length(); j++) {
						objectList.add(arrayObject.getString(j));
					}
					exerciseModel.setObjects(objectList);
				}

				exerciseModels.add(exerciseModel);
			}
			model.setExercises(exerciseModels);
		} catch (JSONException e) {
			e.printStackTrace();
			Log.i(TAG, e.getMessage());
		}
	}

	@Override
	protected void onInfoPopUpDisplayed() {
		super.onInfoPopUpDisplayed();
		// The timer stops while the info pop-up covers the maze and restarts when it is dismissed.
		timeTextView.pause();
	}

	@Override
	protected void onInfoPopUpDismissed() {
		super.onInfoPopUpDismissed();
		timeTextView.start();
		// The guide appears only if a build has positioned its views since the guide was last
		// shown.
		showGuideTooltip();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// isCreatd comes from the base class; the timer restarts on every resume after creation.
		if (isCreatd) {
			timeTextView.start();
		}
	}

	@Override
	protected TimeTextView getTimeTextView() {
		return timeTextView;
	}

	@Override
	public void onRedo() {
		onReset();
	}

	@Override
	protected void onReset() {
		super.onReset();
		// Each reset counts as another attempt before the same exercise is rebuilt.
		playTimes++;
		resetGame();
	}

	/**
	 * Tears down and rebuilds the current exercise in order: stop the timer, clear the S-mode
	 * background, remove the grid, then run initData, updateViews and updateController.
	 */
	private void resetGame() {
		timeTextView.stop();
		if (childFocusModel.type.equals("S_ONE_MAZE") || childFocusModel.type.equals("S_SIX_MAZE")) {
			mvDrawLineSone.removeBackground();
		}
		// Removing all children drops the old grid; without this, mazeK1K2S2View would add a
		// second grid with the same cell tags.
		rlContainer.removeAllViews();
		initData();
		updateViews();
		updateController();
	}

	@Override
	public void onNext() {
		// Finishes the activity when no later page is unlocked.
		if (hasNext()) {
			goToNext();
		} else {
			finish();
		}
	}

	@Override
	protected boolean hasReset() {
		return true;
	}

	@Override
	protected boolean hasRollBack() {
		return false;
	}

	@Override
	protected void onRollBack() {
		// Undoes the animal's last step and checks again whether more history remains.
		mvAnimal.onRoleBack();
		setRollBackEnabled(mvAnimal.hasHistories());
	}

	@Override
	protected String getFocusType() {
		return childFocusModel == null ? "" : childFocusModel.type;
	}

	@Override
	public void onEatImage(int pos) {
		// pos indexes allTargetImagesList, the row-major list of target cells; the cell is hidden
		// but keeps its space in the grid.
		allTargetImagesList.get(pos).setVisibility(View.INVISIBLE);
		setRollBackEnabled(mvAnimal.hasHistories());
	}

	@Override
	public void onExit(int wrongs) {
		asynckDisplayTimeDialog();
	}

	@Override
	public void onEatWrong() {
		// Wrong and right eats switch the box background between maze_bg2 and the normal
		// ic_maze_bg.
		rlContainer.setBackgroundResource(R.drawable.maze_bg2);
	}

	@Override
	public void onEatRight() {
		rlContainer.setBackgroundResource(R.drawable.ic_maze_bg);
	}

	@SuppressLint("NewApi")
	@Override
	public void showArrowOnAnimal(int mgl, int mgt) {
		// The arrow is a square of ivW/1.7 placed above the given point. Example: ivW 36 gives 21
		// pixels, left mgl + 8 and top mgt - 30.
		RelativeLayout.LayoutParams rlmaParam = new RelativeLayout.LayoutParams((int) (ivW / 1.7), (int) (ivW / 1.7));
		rlmaParam.setMargins((int) (mgl + ivW / 4.2), (int) (mgt - ivW / 1.2), 0, 0);
		ivMazeArrow.setLayoutParams(rlmaParam);

		ivMazeArrow.setVisibility(View.VISIBLE);
		ivMazeArrow.setAlpha(1f);
		ivMazeArrow.setScaleType(ScaleType.FIT_CENTER);
		ivMazeArrow.setAdjustViewBounds(true);

		// The arrow moves in an endless, reversing, one-second linear animation.
		TranslateAnimation mAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f,
				Animation.ABSOLUTE, 0f, ivW / 2, ivW / 2);
		mAnimation.setDuration(1000);
		mAnimation.setRepeatCount(-1);
		mAnimation.setRepeatMode(Animation.REVERSE);
		mAnimation.setInterpolator(new LinearInterpolator());
		ivMazeArrow.setAnimation(mAnimation);
	}

	@SuppressLint("NewApi")
	@Override
	public void displayArrowOnCircle(int mgl, int mgt) {
		// The arrow is sized to the radius, centred on the point horizontally, raised 1.5 radii
		// and offset by the drawing view's screen position. Example: view at (100, 200), point
		// (50, 80) and radius 20 give left 140 and top 250.
		RelativeLayout.LayoutParams rlmaParam = new RelativeLayout.LayoutParams(radius, radius);
		rlmaParam.setMargins(mvDrawLineXY[0] + mgl - radius / 2, (int) (mvDrawLineXY[1] + mgt - radius * 1.5), 0, 0);
		ivMazeArrow.setLayoutParams(rlmaParam);
		ivMazeArrow.setScaleType(ScaleType.FIT_CENTER);
		ivMazeArrow.setAdjustViewBounds(true);

		TranslateAnimation mAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f,
				Animation.ABSOLUTE, 0f, radius / 2, radius / 2);
		mAnimation.setDuration(900);
		mAnimation.setRepeatCount(-1);
		mAnimation.setRepeatMode(Animation.REVERSE);
		mAnimation.setInterpolator(new LinearInterpolator());
		ivMazeArrow.setAnimation(mAnimation);
	}

	@Override
	public void onCancelEatImage(int pos) {
		// Undoing an eat shows the cell at that index again.
		allTargetImagesList.get(pos).setVisibility(View.VISIBLE);
	}

	@Override
	public void onCloseFailPopWindow() {

	}

	/**
	 * 显示引导提示
	 */
	private void showGuideTooltip() {
		// Runs once per build: the flag is cleared before showing, and only the posted layout
		// runnables set it.
		if (isShowGuide) {
			isShowGuide = false;
			// cW is 18% of the screen width; the grid tooltip's second point sits 1.2 cW from the
			// right and bottom edges, e.g. 1280 by 800 gives (1004, 524).
			int cW = mScreenWidth * 18 / 100;
			if (!childFocusModel.type.equals("S_ONE_MAZE") && !childFocusModel.type.equals("S_SIX_MAZE")) {
				int[] pos = { 0, 0 };
				ivEntrance.getLocationOnScreen(pos);

				int[] tip2xy = { (int) (mScreenWidth - cW * 1.2), (int) (mScreenHeight - cW * 1.2) };
				guideTooltip = new GuideTooltip(MazeActivity.this, mScreenWidth * 25 / 100, ivW, tip2xy);
				// The grid tooltip is shown one cell left of the entrance animal.
				guideTooltip.show(pos[0] - ivW, pos[1]);
			} else {
				int[] loc = { 0, 0 };
				int arrowH = 42;
				ivMazeArrow.getLocationOnScreen(loc);
				GuideToolTipSone guideToolTipSone = new GuideToolTipSone(MazeActivity.this);
				// The S tooltip anchors 42 pixels below the maze arrow, shifted left by the
				// tooltip's point value and then 13 pixels back to the right.
				guideToolTipSone.show(loc[0] - guideToolTipSone.point + 13, loc[1] + arrowH);
			}
		}
	}

	@Override
	public void onValueChanged(int angle, int power, int direction) {
		// The joystick direction goes to the animal in grid modes, and to the drawing view in S
		// modes until the path is completed.
		if (!childFocusModel.type.equalsIgnoreCase("S_ONE_MAZE")
				&& !childFocusModel.type.equalsIgnoreCase("S_SIX_MAZE")) {
			mvAnimal.onMoveJoystick(direction);
		} else {
			if (!soneIsCompleted) {
				mvDrawLineSone.onMoveJoystick(direction);
			}
		}
	}

	@Override
	public int[] getAnimalPosition() {
		return this.animalPosition;
	}

	@Override
	public void onScreenTouchMove(float x, float y) {
		// Touch drags are used only by the S-mode drawing view.
		if (childFocusModel.type.equalsIgnoreCase("S_ONE_MAZE")
				|| childFocusModel.type.equalsIgnoreCase("S_SIX_MAZE")) {
			mvDrawLineSone.onScreenTouch(x, y);
		}
	}

	@Override
	public void setAnimalPosition(int x, int y) {
		// Replaced with a new array rather than updated in place.
		animalPosition = new int[] { x, y };
	}

	/**
	 * Finds the page whose 1-based exercise number equals currentPosition + 1. Example: childArr
	 * [3, 5, 9] with currentPosition 4 gives 1; no match, or no model, gives 0.
	 */
	protected int getCurrentPositionIndex() {
		if (childFocusModel != null) {
			for (int i = 0; i < childFocusModel.childArr.size(); i++) {
				if (childFocusModel.childArr.get(i) - 1 == currentPosition) {
					return i;
				}
			}
			return 0;
		}
		return 0;
	}

}
