/*
 * Drives one maze exercise screen. It reads "<type>.json" from assets, builds a MazeModel of
 * exercises and shows the one at currentPosition, where the child traces a route on a drawing
 * view. prepareData parses the JSON and copies the referenced images once per maze type;
 * onDataPrepared then calls updateViews. S_ONE_MAZE exercises show one maze picture in
 * MazeViewSone, with answer points scaled from image pixels to screen pixels, while every other
 * type builds a grid of picture cells and hands the cell centres to MazeView. Previous, next,
 * title selection, reset and redo all change state and then call resetGame, which clears the grid
 * and reruns initData and updateViews.
 */
package bribero.bst.com.bribero.view.focus.maze;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import bribero.bst.com.bribero.AbacusMathGameApplication;
import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.popwindow.FocusTimePopWindow;
import bribero.bst.com.bribero.util.GetResourceUtil;
import bribero.bst.com.bribero.util.MoveAssetsToSDCardUtil;
import bribero.bst.com.bribero.util.MyPreference;
import bribero.bst.com.bribero.util.ScreenUtils;
import bribero.bst.com.bribero.view.BaseImageView;
import bribero.bst.com.bribero.view.RecyclerImageView;
import bribero.bst.com.bribero.view.TimeTextView;
import bribero.bst.com.bribero.view.focus.FocusBaseActivity;
import bribero.bst.com.bribero.view.model.ChildFocusModel;
import bribero.bst.com.bribero.util.StreamUtil;

public class MazeActivityOld extends FocusBaseActivity implements FocusTimePopWindow.FocusTimePopUpCallBackListener, MazeView.MazeViewCallBackListener,MazeViewSone.MazeViewSoneCallBackListener {

    /**
     * Log tag used when the exercise JSON cannot be parsed.
     */
    public static final String TAG = "MazeActivity";
    /**
     * Static and shared by every instance, so it must be set before this activity starts. Its type
     * picks the JSON asset and the layout branch throughout, and its name is a string resource id
     * used for the titles.
     */
    public static ChildFocusModel childFocusModel = null;

    /**
     * Strings of the form "row_col", matched against the "MazeIvTag_row_col" tags of grid cells to
     * find the answer cells.
     */
    private ArrayList targetObjects;
    /**
     * Rows of grid cells; each cell is a one-based index, held as a string, into imageNameList, so
     * "1" shows the first image.
     */
    private ArrayList<ArrayList> questionLists;
    /**
     * Entry 0 is the entrance column and entry 1 the exit column; setUpEntranceAndExit turns both
     * into left margins.
     */
    private ArrayList<Integer> entranceExit;
    private String exerciseCode;

    /**
     * Every background and cell image name across all exercises of the parsed JSON. As a set it
     * keeps repeated names once before prepareData copies them.
     */
    private Set<String> images = new HashSet<>();

    /**
     * Index into model.getExercises(); taken from the intent extra "position" and moved by the
     * navigation methods, each of which then rebuilds the screen.
     */
    private int currentPosition = 0;

    /**
     * Attempt counter for the current exercise: 1 after creation or after moving to the next
     * exercise, plus one per reset.
     */
    private int playTimes;

    private RelativeLayout root_view;
    private RecyclerImageView iv_bg; // background picture
    private RelativeLayout rlContainer;
    private RelativeLayout rlEntrance;
    private RelativeLayout rlExit;
    private TimeTextView timeTextView;
    private MazeView mvDrawLine;
    private BaseImageView ivEntrance;
    private BaseImageView ivExit;
    private BaseImageView ivEntranceArrow;
    private BaseImageView ivEntranceText;
    private BaseImageView ivExitArrow;
    private BaseImageView ivExitText;

    /**
     * Drawing view used only for S_ONE_MAZE; mvDrawLine serves the grid types.
     */
    private MazeViewSone mvDrawLineSone;
    /**
     * Pixel size of the decoded S1 maze picture. The JSON points and radius are in these pixels,
     * and scaling divides by these sizes.
     */
    private int originImageWidth;
    private int originImageHeigth;
    /**
     * Circle radius from the JSON key "radios", in original image pixels; mazeSOneView scales it
     * into radius.
     */
    private int radio;
    /**
     * S1 container size in pixels, taken as a percentage of the screen in setSoneUI.
     */
    private int containerWidth;
    private int containerHeight;
    private int mScreenHeight;
    private int mScreenWidth;
    private int radius;
    /**
     * Pixels taken off the S1 container width and height to get the drawing area that points and
     * radius are scaled into.
     */
    private int mgx;
    private int mgy;
    /**
     * Left margins of the entrance and exit marker groups, in pixels.
     */
    private int entranceMg;
    private int exitMg;
    /**
     * Filled with the drawing view's screen position once that view has been laid out.
     */
    private int[] mvDrawLineXY;

    private int imgW;
    private int imgH;
    /**
     * Cell width of the grid in pixels and the base unit for every grid and marker size; ivMg, one
     * eighth of it, is each cell's margin on every side.
     */
    private int ivW;
    private int ivH;
    private int ivMg;


    /**
     * Every bitmap decoded by getDrawable is added here so that onDestroy can recycle them all.
     */
    private List<Bitmap> bitmapList = new ArrayList<>();
    /**
     * Created with the activity, so work posted to it runs on the main thread.
     */
    private Handler handler = new Handler();
    /**
     * Filled by parseJson; its exercise list drives page counts, index checks and every per-page
     * read.
     */
    private MazeModel model;
    ArrayList<String> objectList;
    /**
     * Centres of the answer cells in grid scan order, filled by setUpAnswersPoints.
     */
    List<double[]> points;
    /**
     * S1 route points as read from JSON, in original image pixels. setEnterAndExit takes the first
     * as the exit and the last as the entrance.
     */
    List<double[]> sOnePoints;
    /**
     * Centre of every grid cell in row-major order.
     */
    List<double[]> allPoints;
    private ArrayList<String> imageNameList;
    private MazeExerciseModel exerciseModel;


    /**
     * Builds the extras that parseArgements reads back; the key "position" selects the exercise
     * shown first.
     */
    public static Bundle getBundle(int pagePosition) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", pagePosition);
        return bundle;
    }

    /**
     * Recycles every decoded bitmap after the base class has torn down, once iv_bg has released
     * its own caches. The list is dropped at the end, so getDrawable must not run again for this
     * instance.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        iv_bg.recyclerCaches();
        for (Bitmap mBitmap : bitmapList) {
            if (mBitmap != null && !mBitmap.isRecycled()) {
                mBitmap.recycle();
            }
        }
        bitmapList.clear();
        bitmapList = null;
    }

    /**
     * parseArgements runs before the base onCreate, so currentPosition already holds the requested
     * page when the base class does its own work. Views are looked up before initData because
     * initData writes to them. initData also reads model, which only parseJson fills, so
     * prepareData must have run by then.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        parseArgements();
        super.onCreate(savedInstanceState);

        findView();
        initData();

        playTimes = 1;
        setSubmitEnabled(true);
    }


    private void findView() {
        iv_bg = (RecyclerImageView) findViewById(R.id.iv_bg);
        rlContainer = (RelativeLayout) findViewById(R.id.rl_container);
        timeTextView = (TimeTextView) findViewById(R.id.timetext);
        mvDrawLine = (MazeView) findViewById(R.id.mv_draw_line);
        mvDrawLineSone = (MazeViewSone) findViewById(R.id.mv_draw_line_sone);

        root_view = (RelativeLayout) findViewById(R.id.testItem);

        rlEntrance = (RelativeLayout) findViewById(R.id.rl_entrance);
        ivEntrance = (BaseImageView) findViewById(R.id.ic_maze_animal);
        ivEntranceArrow = (BaseImageView) findViewById(R.id.iv_maze_entrance);
        ivEntranceText = (BaseImageView) findViewById(R.id.ic_maze_extrance);

        rlExit = (RelativeLayout) findViewById(R.id.rl_exit);
        ivExit = (BaseImageView) findViewById(R.id.ic_maze_gift);
        ivExitArrow = (BaseImageView) findViewById(R.id.iv_maze_exit);
        ivExitText = (BaseImageView) findViewById(R.id.ic_maze_exit);
    }


    /**
     * Copies the current exercise into the fields the view builders read. points and allPoints get
     * fresh empty lists so that a rebuild after reset or navigation keeps no centres from the
     * previous grid. For S_ONE_MAZE only the drawing view is shown and sizing waits for
     * mazeSOneView; other types size the grid and place the entrance and exit here.
     */
    private void initData() {
        timeTextView.setText("");
        exerciseModel = model.getExercises().get(currentPosition);
        exerciseCode = exerciseModel.getExerciseCode();

        iv_bg.setBackgroundDrawable(getDrawable(exerciseModel.getBackgrouondImage()));
        imageNameList = exerciseModel.getImageNameList();
        questionLists = exerciseModel.getQuestionLists();
        entranceExit = exerciseModel.getEntranceExit();
        mvDrawLineXY = new int[]{0, 0};

        // Read straight from the model again; it is the same exercise as exerciseModel.
        targetObjects = model.getExercises().get(currentPosition).getTargetObject();
        points = new ArrayList<>();
        allPoints = new ArrayList<>();

        //play one
        sOnePoints = exerciseModel.getSOnePoints();
        radio = exerciseModel.getRadio();
        // The raw display size in pixels drives every size branch that follows.
        Display d = getWindowManager().getDefaultDisplay();
        mScreenWidth = d.getWidth();
        mScreenHeight = d.getHeight();

        if (childFocusModel.type.equals("S_ONE_MAZE")) {
            mvDrawLineSone.setVisibility(View.VISIBLE);
        } else {
            objectList = exerciseModel.getObjects();
            mvDrawLine.setVisibility(View.VISIBLE);

            setupUI();
            setUpEntranceAndExit();

        }
    }


    /**
     * Opens the named file from the app's private files directory, decodes it and wraps it. It
     * returns null when the file is absent. When the data cannot be decoded the bitmap is null and
     * a null entry goes into bitmapList, which onDestroy skips. Each call decodes afresh, so
     * asking twice for one name yields two bitmaps.
     */
    private Drawable getDrawable(String name) {
        FileInputStream fis = null;
        Drawable drawable = null;
        try {
            fis = openFileInput(name);
            Bitmap bitmap = BitmapFactory.decodeStream(fis);
            bitmapList.add(bitmap);
            drawable = new BitmapDrawable(bitmap);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            StreamUtil.closeQuietly(fis);
        }
        return drawable;
    }

    /**
     * Picks the grid cell width ivW from the screen width band (below 800, above 960, or 800 to
     * 960 inclusive), the maze type and, for S_TWO_MAZE, the exercise code. It then sizes the
     * container as multiples of ivW plus one eighth. On a 1280-pixel-wide screen, K_TWO_MAZE gives
     * ivW = 1280 / 11 = 116, a step of 116 + 14 = 130, a width of 1144 and a height of 1404.
     */
    private void setupUI() {
        int wh = 0;
        int hh = 0;
        if (mScreenWidth < 800) {
            if (childFocusModel.type.equals("K_TWO_MAZE")) {
                ivW = mScreenWidth / 15;
                wh = (int) ((ivW + (ivW / 8)) * 8.8);
                hh = (ivW + (ivW / 8)) * 11;
            } else if (childFocusModel.type.equals("S_TWO_MAZE")) {
                if (exerciseCode.equals("S2P37") || exerciseCode.equals("S2P41")) {
                    ivW = mScreenWidth / 21;
                    wh = (ivW + (ivW / 8)) * 12;
                    hh = (int) ((ivW + (ivW / 8)) * 16.5);
                } else if (exerciseCode.equals("S2P112")) {
                    ivW = mScreenWidth / 22;
                    wh = (ivW + (ivW / 8)) * 12;
                    hh = (int) ((ivW + (ivW / 8)) * 17.5);
                } else if (exerciseCode.equals("S2P47")) {
                    ivW = (int) ((float) mScreenWidth / 19.8);
                    wh = (int) ((ivW + (ivW / 8)) * 14.4);
                    hh = (int) ((ivW + (ivW / 8)) * 15.4);
                } else if (exerciseCode.equals("S2P50")) {
                    ivW = mScreenWidth / 27;
                    wh = (int) ((ivW + (ivW / 8)) * 16.6);
                    hh = (ivW + (ivW / 8)) * 22;
                }
            } else {
                ivW = (int) ((float) mScreenWidth / 19.5);
                wh = (int) ((ivW + (ivW / 8)) * 10.8);
                hh = (int) ((ivW + (ivW / 8)) * 15.3);
            }
        } else if (mScreenWidth > 960) {
            if (childFocusModel.type.equals("K_TWO_MAZE")) {
                ivW = mScreenWidth / 11;
                wh = (int) ((ivW + (ivW / 8)) * 8.8);
                hh = (int) ((ivW + (ivW / 8)) * 10.8);
            } else if (childFocusModel.type.equals("S_TWO_MAZE")) {
                if (exerciseCode.equals("S2P37") || exerciseCode.equals("S2P41")) {
                    ivW = mScreenWidth / 15;
                    wh = (ivW + (ivW / 8)) * 12;
                    hh = (int) ((ivW + (ivW / 8)) * 16.5);
                } else if (exerciseCode.equals("S2P112")) {
                    ivW = mScreenWidth / 16;
                    wh = (ivW + (ivW / 8)) * 12;
                    hh = (int) ((ivW + (ivW / 8)) * 17.5);
                } else if (exerciseCode.equals("S2P47")) {
                    ivW = (int) ((float) mScreenWidth / 17.5);
                    wh = (int) ((ivW + (ivW / 8)) * 14.4);
                    hh = (int) ((ivW + (ivW / 8)) * 15.4);
                } else if (exerciseCode.equals("S2P50")) {
                    ivW = mScreenWidth / 21;
                    wh = (int) ((ivW + (ivW / 8)) * 16.6);
                    hh = (ivW + (ivW / 8)) * 22;
                }

            } else {
                ivW = mScreenWidth / 14;
                wh = (int) ((ivW + (ivW / 8)) * 10.9);
                hh = (int) ((ivW + (ivW / 8)) * 15.3);
            }
        } else {
            if (childFocusModel.type.equals("K_TWO_MAZE")) {
                ivW = (int) ((float) mScreenWidth / 11.2);
                wh = (int) ((ivW + (ivW / 8)) * 8.9);
                hh = (int) ((ivW + (ivW / 8)) * 12.8);
            } else if (childFocusModel.type.equals("S_TWO_MAZE")) {
                if (exerciseCode.equals("S2P37") || exerciseCode.equals("S2P41")) {
                    ivW = mScreenWidth / 16;
                    wh = (ivW + (ivW / 8)) * 12;
                    hh = (int) ((ivW + (ivW / 8)) * 18.5);
                } else if (exerciseCode.equals("S2P112")) {
                    ivW = mScreenWidth / 17;
                    wh = (ivW + (ivW / 8)) * 12;
                    hh = (int) ((ivW + (ivW / 8)) * 19.5);
                } else if (exerciseCode.equals("S2P47")) {
                    ivW = (int) ((float) mScreenWidth / 17.5);
                    wh = (ivW + (ivW / 8)) * 14;
                    hh = (int) ((ivW + (ivW / 8)) * 15.3);
                } else if (exerciseCode.equals("S2P50")) {
                    ivW = mScreenWidth / 22;
                    wh = (int) ((ivW + (ivW / 8)) * 16.6);
                    hh = (ivW + (ivW / 8)) * 22;
                }

            } else {
                ivW = mScreenWidth / 15;
                wh = (ivW + (ivW / 8)) * 11;
                hh = (int) ((ivW + (ivW / 8)) * 17.3);
            }
        }

        // Margin on every side of each cell. One cell therefore spans ivW + 2 * ivMg, which both
        // the entrance/exit margins and the centre calculation rely on.
        ivMg = ivW / 8;

        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(wh, hh);
        // Top and bottom margins of ivW each. The entrance/exit container below is hh + 2 * ivW
        // tall, so it covers the grid and both margins.
        containerParams.setMargins(0, ivW, 0, ivW);
        containerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        containerParams.addRule(RelativeLayout.CENTER_VERTICAL);
        rlContainer.setBackgroundResource(R.drawable.ic_maze_bg);
        // Padding of ivW / 2 on each side places the grid origin ivW / 2 inside the container. The
        // drawing view below gets the same ivW / 2 margins, so cell centres measured from the grid
        // origin in setUpAnswersPoints land on the same pixels in MazeView.
        rlContainer.setPadding(ivW / 2,ivW/2,ivW/2,ivW/2);
        rlContainer.setLayoutParams(containerParams);

        RelativeLayout rlExEnContain = (RelativeLayout) findViewById(R.id.rl_en_ex_contain);
        RelativeLayout.LayoutParams enexContainerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, hh + ivW * 2);
        enexContainerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        enexContainerParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // Aligned to the container's left and right edges, so entrance and exit margins count from
        // the grid frame's left edge.
        enexContainerParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.rl_container);
        enexContainerParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.rl_container);
        rlExEnContain.setLayoutParams(enexContainerParams);

        // All four edges are aligned to the container, so the drawing view overlays the grid
        // exactly.
        RelativeLayout.LayoutParams rlDlParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlDlParam.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.rl_container);
        rlDlParam.addRule(RelativeLayout.ALIGN_LEFT, R.id.rl_container);
        rlDlParam.addRule(RelativeLayout.ALIGN_RIGHT, R.id.rl_container);
        rlDlParam.addRule(RelativeLayout.ALIGN_TOP, R.id.rl_container);
        rlDlParam.setMargins(ivW / 2, ivW / 2, ivW / 2, ivW / 2);
        mvDrawLine.setLayoutParams(rlDlParam);
    }

    /**
     * Lays out the entrance and exit marker groups above and below the grid. The animal sits right
     * of the entrance text for K_TWO_MAZE exercise P98 and for every S_TWO_MAZE exercise, and left
     * of it otherwise. Each column index c from entranceExit becomes a left margin of c cell
     * spans, minus an offset that depends on the marker.
     */
    private void setUpEntranceAndExit() {
        if ((childFocusModel.type.equals("K_TWO_MAZE") && exerciseCode.equals("P98")) || childFocusModel.type.equals("S_TWO_MAZE")) {
            animalRight();
        } else {
            animalLeft();
        }

        RelativeLayout.LayoutParams rlIvExitGiftParam = new RelativeLayout.LayoutParams((int) (ivW * 1.2), RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlIvExitGiftParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rlIvExitGiftParam.addRule(RelativeLayout.RIGHT_OF, R.id.ic_maze_exit);
        rlIvExitGiftParam.addRule(RelativeLayout.END_OF, R.id.ic_maze_exit);
        rlIvExitGiftParam.setMargins(5, 0, 0, 0);
        ivExit.setLayoutParams(rlIvExitGiftParam);
        ivExit.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ivExit.setAdjustViewBounds(true);

        RelativeLayout.LayoutParams rlIvExitArrowParam = new RelativeLayout.LayoutParams((int) (ivW / 1.2), RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlIvExitArrowParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rlIvExitArrowParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        ivExitArrow.setLayoutParams(rlIvExitArrowParam);
        ivExitArrow.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ivExitArrow.setAdjustViewBounds(true);
        ivExitArrow.setImageResource(R.drawable.iv_maze_exit);

        RelativeLayout.LayoutParams rlIvExitTextParam = new RelativeLayout.LayoutParams((int) (ivW / 1.2), RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlIvExitTextParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rlIvExitTextParam.addRule(RelativeLayout.BELOW, R.id.iv_maze_exit);
        ivExitText.setLayoutParams(rlIvExitTextParam);
        ivExitText.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ivExitText.setAdjustViewBounds(true);

        // Grid exercises need an entranceAndExit array with at least two entries in their JSON, or
        // these reads fail.
        int entranceColMg = entranceExit.get(0);
        int exitColMg = entranceExit.get(1);

        RelativeLayout.LayoutParams rlEntranceParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // With ivW = 80 and ivMg = 10, entrance column 3 gives 3 * 100 - 160 = 140 here. With the
        // right-hand animal below, the same column gives 3 * 100 - 40 = 260.
        entranceMg = (ivMg * 2 * entranceColMg) + (ivW * entranceColMg) - (ivW * 2);
        if ((childFocusModel.type.equals("K_TWO_MAZE") && exerciseCode.equals("P98")) || childFocusModel.type.equals("S_TWO_MAZE")) {
            entranceMg = (ivMg * 2 * entranceColMg) + (ivW * entranceColMg) - (ivW / 2);
        }
        rlEntranceParam.setMargins(entranceMg, 0, 0, 0);
        rlEntrance.setLayoutParams(rlEntranceParam);

        RelativeLayout.LayoutParams rlExitParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // With ivW = 80 and ivMg = 10, exit column 5 gives 5 * 100 - 10 = 490.
        exitMg = (ivMg * 2 * exitColMg) + (ivW * exitColMg) - (ivW / 8);
        rlExitParam.setMargins(exitMg, 0, 0, 0);
        rlExit.setLayoutParams(rlExitParam);

        // For grid exercises the last name in imageNameList is the entrance picture.
        ivEntrance.setImageDrawable(getDrawable(imageNameList.get(imageNameList.size() - 1)));
    }

    /**
     * Entrance group with the animal at the top left, the entrance text to its right, and the
     * arrow under the text, aligned to the text's right edge.
     */
    private void animalLeft() {
        RelativeLayout.LayoutParams rlIvEntAnimalParam = new RelativeLayout.LayoutParams((int) (ivW * 1.2), (int) (ivW * 1.4));
        rlIvEntAnimalParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rlIvEntAnimalParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        ivEntrance.setLayoutParams(rlIvEntAnimalParam);
        ivEntrance.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ivEntrance.setAdjustViewBounds(true);

        RelativeLayout.LayoutParams rlIvEntTextParam = new RelativeLayout.LayoutParams((int) (ivW * 1.4), RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlIvEntTextParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rlIvEntTextParam.addRule(RelativeLayout.RIGHT_OF, R.id.ic_maze_animal);
        rlIvEntTextParam.addRule(RelativeLayout.END_OF, R.id.ic_maze_animal);
        rlIvEntTextParam.setMargins(5, 5, 0, 0);
        ivEntranceText.setLayoutParams(rlIvEntTextParam);
        ivEntranceText.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ivEntranceText.setAdjustViewBounds(true);

        RelativeLayout.LayoutParams rlIvEntArrowParam = new RelativeLayout.LayoutParams((int) (ivW / 1.3), RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlIvEntArrowParam.addRule(RelativeLayout.BELOW, R.id.ic_maze_extrance);
        rlIvEntArrowParam.addRule(RelativeLayout.ALIGN_RIGHT, R.id.ic_maze_extrance);
        rlIvEntArrowParam.addRule(RelativeLayout.ALIGN_END, R.id.ic_maze_extrance);
        rlIvEntArrowParam.setMargins(0, 5, 20, 0);
        ivEntranceArrow.setLayoutParams(rlIvEntArrowParam);
        ivEntranceArrow.setImageResource(R.drawable.iv_maze_entrance);
        ivEntranceArrow.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ivEntranceArrow.setAdjustViewBounds(true);
    }

    /**
     * Mirror of animalLeft. The text sits at the top left and the animal to its right; the arrow
     * under the text uses the second entrance arrow drawable.
     */
    private void animalRight() {
        RelativeLayout.LayoutParams rlIvEntAnimalParam = new RelativeLayout.LayoutParams((int) (ivW * 1.2), (int) (ivW * 1.4));
        rlIvEntAnimalParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rlIvEntAnimalParam.addRule(RelativeLayout.RIGHT_OF, R.id.ic_maze_extrance);
        rlIvEntAnimalParam.addRule(RelativeLayout.END_OF, R.id.ic_maze_extrance);
        rlIvEntAnimalParam.setMargins(5, 0, 0, 0);
        ivEntrance.setLayoutParams(rlIvEntAnimalParam);
        ivEntrance.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ivEntrance.setAdjustViewBounds(true);

        RelativeLayout.LayoutParams rlIvEntTextParam = new RelativeLayout.LayoutParams((int) (ivW * 1.4), RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlIvEntTextParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rlIvEntTextParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rlIvEntTextParam.setMargins(0, 5, 0, 0);
        ivEntranceText.setLayoutParams(rlIvEntTextParam);
        ivEntranceText.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ivEntranceText.setAdjustViewBounds(true);

        RelativeLayout.LayoutParams rlIvEntArrowParam = new RelativeLayout.LayoutParams((int) (ivW / 1.3), RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlIvEntArrowParam.addRule(RelativeLayout.BELOW, R.id.ic_maze_extrance);
        rlIvEntArrowParam.addRule(RelativeLayout.ALIGN_RIGHT, R.id.ic_maze_extrance);
        rlIvEntArrowParam.addRule(RelativeLayout.ALIGN_END, R.id.ic_maze_extrance);
        rlIvEntArrowParam.setMargins(0, 5, 20, 0);
        ivEntranceArrow.setLayoutParams(rlIvEntArrowParam);
        ivEntranceArrow.setImageResource(R.drawable.iv_maze_entrance_2);
        ivEntranceArrow.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ivEntranceArrow.setAdjustViewBounds(true);

    }

    /**
     * Asset name derived from the maze type, such as "K_TWO_MAZE.json".
     */
    protected String getJsonName() {
        return childFocusModel.type + ".json";
    }

    /**
     * Reads the starting page from the launching intent. With no intent or no extras it returns
     * null and currentPosition stays 0; a missing "position" key also yields 0.
     */
    private Bundle parseArgements() {
        Intent args = getIntent();
        if (args == null) {
            return null;
        }
        Bundle bundle = args.getExtras();
        if (bundle == null) {
            return null;
        }

        currentPosition = bundle.getInt("position");
        return bundle;
    }

    /**
     * Called after initData: from onDataPrepared on first show, and from resetGame on every
     * rebuild.
     */
    private void updateViews() {
        if (childFocusModel.type.equals("S_ONE_MAZE")) {
            mazeSOneView();
        } else {
            mazeK1K2S2View();
        }

    }

    //S1
    private void mazeSOneView() {
        // Order matters here. setSoneUI sets containerWidth, mgx and the original image size;
        // radius must be derived before setEnterAndExit reads it; and the points are scaled from
        // those same values. On a 1280-pixel screen the container is 1088 wide, so with mgx = 16
        // and an 800-pixel image a radios of 20 gives 1072 * 20 / 800 = 26.
        setSoneUI();
        radius = (containerWidth - mgx) * radio / originImageWidth;

        List<double[]> ansnwerPoints = new ArrayList<>();
        //矫正坐标
        for (int i = 0; i < sOnePoints.size(); i++) {
            double[] point = sOnePoints.get(i);

            // Math.round returns a long, so the product is divided as whole numbers before it
            // becomes a double. For example, x = 250.4 rounds to 250 and gives 1072 * 250 / 800 =
            // 335.
            double newX = (containerWidth - mgx) * Math.round(point[0]) / originImageWidth;
            double newY = (containerHeight - mgy) * Math.round(point[1]) / originImageHeigth;

            ansnwerPoints.add(new double[]{newX, newY});
        }

        setEnterAndExit();

        // Posted so it runs after layout; only then does getLocationOnScreen report the view's
        // real position.
        mvDrawLineSone.post(new Runnable() {
            @Override
            public void run() {
                mvDrawLineSone.getLocationOnScreen(mvDrawLineXY);
                // Passes the maze picture (image index 2), the scaled points, the drawing area
                // size after the insets, and the scaled radius.
                mvDrawLineSone.setResource((MazeActivityOld.this), imageNameList.get(2), ansnwerPoints, containerWidth - mgx, containerHeight - mgy, radius);
            }
        });

    }

    /**
     * Image index 2 is decoded only to read the original picture size, so that file must exist;
     * index 1 becomes the container background. Width is 75 or 80 percent of the screen width
     * below 800 pixels and 85 percent otherwise. Height is 80 percent for S1P38 and 60 percent for
     * the rest. A 720-pixel-wide screen gives 540 for most codes.
     */
    private void setSoneUI() {
        BitmapDrawable bitmapDrawable = (BitmapDrawable) getDrawable(imageNameList.get(2));
        originImageWidth = bitmapDrawable.getBitmap().getWidth();
        originImageHeigth = bitmapDrawable.getBitmap().getHeight();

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

        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(containerWidth, containerHeight);
        containerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        containerParams.addRule(RelativeLayout.CENTER_VERTICAL);
        rlContainer.setBackgroundDrawable(getDrawable(imageNameList.get(1)));
        rlContainer.setLayoutParams(containerParams);

        RelativeLayout rlExEnContain = (RelativeLayout) findViewById(R.id.rl_en_ex_contain);
        // The entrance/exit group is 20 percent taller than the container, so a 600-pixel
        // container gives 720.
        RelativeLayout.LayoutParams enexContainerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, containerHeight + containerHeight * 20 / 100);
        enexContainerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        enexContainerParams.addRule(RelativeLayout.CENTER_VERTICAL);
        enexContainerParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.rl_container);
        enexContainerParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.rl_container);
        rlExEnContain.setLayoutParams(enexContainerParams);

        RelativeLayout.LayoutParams rlDlParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlDlParam.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.rl_container);
        rlDlParam.addRule(RelativeLayout.ALIGN_LEFT, R.id.rl_container);
        rlDlParam.addRule(RelativeLayout.ALIGN_RIGHT, R.id.rl_container);
        rlDlParam.addRule(RelativeLayout.ALIGN_TOP, R.id.rl_container);

        // mglr and mgtb inset MazeViewSone inside the container frame, while mgx and mgy are taken
        // off the container size for point scaling. Each listed exercise code has its own values
        // per screen band.
        int mglr;
        int mgtb;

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
                mgy = 53;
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
     * Takes the entrance from the last route point and the exit from the first. Markers are sized
     * at 8 percent of the container width (1088 gives 87), and placement is delegated by exercise
     * code. Codes other than S1P16, S1P20, S1P38 and S1P60 get no marker placement here.
     */
    private void setEnterAndExit() {
        double[] enterPoint = sOnePoints.get(sOnePoints.size() - 1);
        double[] exitPoint = sOnePoints.get(0);

        int imgW = containerWidth * 8 / 100;

        if (exerciseCode.equals("S1P16") || exerciseCode.equals("S1P60")) {
            eeSoneP16P60(imgW, exitPoint, enterPoint);

        } else if (exerciseCode.equals("S1P20")) {
            eeSoneP20(imgW, exitPoint, enterPoint);
        } else if (exerciseCode.equals("S1P38")) {
            eeSoneP38(imgW, exitPoint, enterPoint);
        }

    }

    /**
     * Places the S1P38 markers beside the route ends: the animal at the top left, the arrow to its
     * right and the text under the arrow, then the exit gift followed by its arrow. Unlike the
     * other codes, both vertical margins come from the scaled point positions.
     */
    private void eeSoneP38(int imgW, double[] exitPoint, double[] enterPoint) {
        RelativeLayout.LayoutParams rlIvEntAnimalParam = new RelativeLayout.LayoutParams((int) (imgW * 1.5), (int) (imgW * 1.5));
        rlIvEntAnimalParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rlIvEntAnimalParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        ivEntrance.setLayoutParams(rlIvEntAnimalParam);
        ivEntrance.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ivEntrance.setAdjustViewBounds(true);
        ivEntrance.setImageDrawable(getDrawable(imageNameList.get(0)));

        RelativeLayout.LayoutParams rlIvEntTextParam = new RelativeLayout.LayoutParams((int) (imgW * 1.4), RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlIvEntTextParam.addRule(RelativeLayout.BELOW, R.id.iv_maze_entrance);
        rlIvEntTextParam.addRule(RelativeLayout.RIGHT_OF, R.id.ic_maze_animal);
        rlIvEntTextParam.addRule(RelativeLayout.END_OF, R.id.ic_maze_animal);
        rlIvEntTextParam.setMargins(0, 5, 0, 0);
        ivEntranceText.setLayoutParams(rlIvEntTextParam);
        ivEntranceText.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ivEntranceText.setAdjustViewBounds(true);

        RelativeLayout.LayoutParams rlIvEntArrowParam = new RelativeLayout.LayoutParams((int) (imgW / 1.3), RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlIvEntArrowParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rlIvEntArrowParam.addRule(RelativeLayout.RIGHT_OF, R.id.ic_maze_animal);
        rlIvEntArrowParam.addRule(RelativeLayout.END_OF, R.id.ic_maze_animal);
        rlIvEntArrowParam.setMargins(5, 0, 0, 0);
        ivEntranceArrow.setLayoutParams(rlIvEntArrowParam);
        ivEntranceArrow.setImageResource(R.drawable.iv_maze_entrance_3);
        ivEntranceArrow.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ivEntranceArrow.setAdjustViewBounds(true);

        RelativeLayout.LayoutParams rlIvExitGiftParam = new RelativeLayout.LayoutParams((int) (imgW * 1.2), RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlIvExitGiftParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rlIvExitGiftParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rlIvExitGiftParam.setMargins(0, 10, 0, 0);
        ivExit.setLayoutParams(rlIvExitGiftParam);
        ivExit.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ivExit.setAdjustViewBounds(true);
        ivExit.setImageDrawable(getDrawable(imageNameList.get(3)));

        RelativeLayout.LayoutParams rlIvExitArrowParam = new RelativeLayout.LayoutParams((int) (imgW / 1.2), RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlIvExitArrowParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rlIvExitArrowParam.addRule(RelativeLayout.RIGHT_OF, R.id.ic_maze_gift);
        rlIvExitArrowParam.addRule(RelativeLayout.END_OF, R.id.ic_maze_gift);
        rlIvExitArrowParam.setMargins(5, 0, 0, 0);
        ivExitArrow.setLayoutParams(rlIvExitArrowParam);
        ivExitArrow.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ivExitArrow.setAdjustViewBounds(true);
        ivExitArrow.setImageResource(R.drawable.iv_maze_exit_2);

        RelativeLayout.LayoutParams rlIvExitTextParam = new RelativeLayout.LayoutParams((int) (imgW / 1.2), RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlIvExitTextParam.addRule(RelativeLayout.BELOW, R.id.iv_maze_exit);
        rlIvExitTextParam.addRule(RelativeLayout.ALIGN_LEFT, R.id.iv_maze_exit);
        ivExitText.setLayoutParams(rlIvExitTextParam);
        ivExitText.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ivExitText.setAdjustViewBounds(true);

        RelativeLayout.LayoutParams rlEntranceParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Scaled entrance x minus the radius and the marker width. For example, a 1051-pixel area,
        // x = 400 and an 800-pixel image give 525 - (26 + 87) = 412. The top margin adds a quarter
        // marker and the radius to the scaled y.
        entranceMg = (int) ((((containerWidth - mgx) * (Math.round(enterPoint[0]))) / originImageWidth) - (radius + imgW));
        int enterMgt = (int) ((((containerHeight - mgy) * (Math.round(enterPoint[1]))) / originImageHeigth) + (imgW / 4 + radius));

        // This width test uses ScreenUtils.screenW rather than mScreenWidth; wider screens push
        // the entrance down by one more radius.
        if (ScreenUtils.screenW < 800) {
            rlEntranceParam.setMargins(entranceMg, enterMgt, 0, 0);
        } else {
            rlEntranceParam.setMargins(entranceMg, radius + enterMgt, 0, 0);
        }
        rlEntrance.setLayoutParams(rlEntranceParam);

        RelativeLayout.LayoutParams rlExitParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        exitMg = (int) ((((containerWidth - mgx) * (Math.round(exitPoint[0]))) / originImageWidth) - ((imgW * 1.2) + radius));
        // The exit y is measured up from the bottom of the original image, so after scaling and
        // subtracting the marker and radius it serves as a bottom margin.
        int y = (int) (originImageHeigth - exitPoint[1]);
        int exitMgb = (int) ((((containerHeight - mgy) * (Math.round(y))) / originImageHeigth) - (imgW / 1.5 + radius));
        if (ScreenUtils.screenW < 800) {
            rlExitParam.setMargins(exitMg, 0, 0, exitMgb);
        } else {
            rlExitParam.setMargins(exitMg, 0, 0, (int) (exitMgb + (double) radius / 1.5));
        }
        rlExit.setLayoutParams(rlExitParam);
    }

    /**
     * S1P20 takes only the entrance and exit x from the route. Its vertical offsets are fixed
     * fractions of the marker size, and the exit uses a bottom margin of one marker width.
     */
    private void eeSoneP20(int imgW, double[] exitPoint, double[] enterPoint) {
        RelativeLayout.LayoutParams rlIvEntAnimalParam = new RelativeLayout.LayoutParams((int) (imgW * 1.5), (int) (imgW * 1.5));
        rlIvEntAnimalParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rlIvEntAnimalParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        ivEntrance.setLayoutParams(rlIvEntAnimalParam);
        ivEntrance.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ivEntrance.setAdjustViewBounds(true);
        ivEntrance.setImageDrawable(getDrawable(imageNameList.get(0)));

        RelativeLayout.LayoutParams rlIvEntTextParam = new RelativeLayout.LayoutParams((int) (imgW * 1.4), RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlIvEntTextParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rlIvEntTextParam.addRule(RelativeLayout.RIGHT_OF, R.id.ic_maze_animal);
        rlIvEntTextParam.addRule(RelativeLayout.END_OF, R.id.ic_maze_animal);
        rlIvEntTextParam.setMargins(0, 20, 0, 0);
        ivEntranceText.setLayoutParams(rlIvEntTextParam);
        ivEntranceText.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ivEntranceText.setAdjustViewBounds(true);

        RelativeLayout.LayoutParams rlIvEntArrowParam = new RelativeLayout.LayoutParams((int) (imgW / 1.3), RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlIvEntArrowParam.addRule(RelativeLayout.BELOW, R.id.ic_maze_extrance);
        rlIvEntArrowParam.addRule(RelativeLayout.ALIGN_RIGHT, R.id.ic_maze_extrance);
        rlIvEntArrowParam.addRule(RelativeLayout.ALIGN_END, R.id.ic_maze_extrance);
        rlIvEntArrowParam.setMargins(0, 5, 10, 0);
        ivEntranceArrow.setLayoutParams(rlIvEntArrowParam);
        ivEntranceArrow.setImageResource(R.drawable.iv_maze_entrance);
        ivEntranceArrow.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ivEntranceArrow.setAdjustViewBounds(true);

        RelativeLayout.LayoutParams rlIvExitGiftParam = new RelativeLayout.LayoutParams((int) (imgW * 1.2), RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlIvExitGiftParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rlIvExitGiftParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rlIvExitGiftParam.setMargins(0, 10, 0, 0);
        ivExit.setLayoutParams(rlIvExitGiftParam);
        ivExit.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ivExit.setAdjustViewBounds(true);
        ivExit.setImageDrawable(getDrawable(imageNameList.get(3)));

        RelativeLayout.LayoutParams rlIvExitArrowParam = new RelativeLayout.LayoutParams((int) (imgW / 1.2), RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlIvExitArrowParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rlIvExitArrowParam.addRule(RelativeLayout.RIGHT_OF, R.id.ic_maze_gift);
        rlIvExitArrowParam.addRule(RelativeLayout.END_OF, R.id.ic_maze_gift);
        rlIvExitArrowParam.setMargins(5, 0, 0, 0);
        ivExitArrow.setLayoutParams(rlIvExitArrowParam);
        ivExitArrow.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ivExitArrow.setAdjustViewBounds(true);
        ivExitArrow.setImageResource(R.drawable.iv_maze_exit_2);

        RelativeLayout.LayoutParams rlIvExitTextParam = new RelativeLayout.LayoutParams((int) (imgW / 1.2), RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlIvExitTextParam.addRule(RelativeLayout.BELOW, R.id.iv_maze_exit);
        rlIvExitTextParam.addRule(RelativeLayout.ALIGN_LEFT, R.id.iv_maze_exit);
        ivExitText.setLayoutParams(rlIvExitTextParam);
        ivExitText.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ivExitText.setAdjustViewBounds(true);

        RelativeLayout.LayoutParams rlEntranceParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Scaled entrance x minus 1.8 marker widths and the radius.
        entranceMg = (int) ((((containerWidth - mgx) * (Math.round(enterPoint[0]))) / originImageWidth) - ((imgW * 1.8) + radius));

        if (ScreenUtils.screenW < 800) {
            rlEntranceParam.setMargins(entranceMg, (int) (imgW / 1.5), 0, 0);
        } else {
            rlEntranceParam.setMargins(entranceMg, (imgW), 0, 0);
        }
        rlEntrance.setLayoutParams(rlEntranceParam);

        RelativeLayout.LayoutParams rlExitParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        exitMg = (int) ((((containerWidth - mgx) * (Math.round(exitPoint[0]))) / originImageWidth) - ((imgW * 2) + radius));
        if (ScreenUtils.screenW < 800) {
            rlExitParam.setMargins(exitMg, 0, 0, imgW);
        } else {
            rlExitParam.setMargins(exitMg, 0, 0, (imgW));
        }
        rlExit.setLayoutParams(rlExitParam);
    }

    /**
     * Shared placement for S1P16 and S1P60, with the exit arrow at the left and the gift to its
     * right. S1P60 nudges the entrance 4 pixels and the exit 5 pixels right, and uses smaller exit
     * bottom margins.
     */
    private void eeSoneP16P60(int imgW, double[] exitPoint, double[] enterPoint) {
        RelativeLayout.LayoutParams rlIvEntAnimalParam = new RelativeLayout.LayoutParams((int) (imgW * 1.5), (int) (imgW * 1.5));
        rlIvEntAnimalParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rlIvEntAnimalParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        ivEntrance.setLayoutParams(rlIvEntAnimalParam);
        ivEntrance.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ivEntrance.setAdjustViewBounds(true);
        ivEntrance.setImageDrawable(getDrawable(imageNameList.get(0)));

        RelativeLayout.LayoutParams rlIvEntTextParam = new RelativeLayout.LayoutParams((int) (imgW * 1.4), RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlIvEntTextParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rlIvEntTextParam.addRule(RelativeLayout.RIGHT_OF, R.id.ic_maze_animal);
        rlIvEntTextParam.addRule(RelativeLayout.END_OF, R.id.ic_maze_animal);
        rlIvEntTextParam.setMargins(5, 5, 0, 0);
        ivEntranceText.setLayoutParams(rlIvEntTextParam);
        ivEntranceText.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ivEntranceText.setAdjustViewBounds(true);

        RelativeLayout.LayoutParams rlIvEntArrowParam = new RelativeLayout.LayoutParams((int) (imgW / 1.3), RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlIvEntArrowParam.addRule(RelativeLayout.BELOW, R.id.ic_maze_extrance);
        rlIvEntArrowParam.addRule(RelativeLayout.ALIGN_RIGHT, R.id.ic_maze_extrance);
        rlIvEntArrowParam.addRule(RelativeLayout.ALIGN_END, R.id.ic_maze_extrance);
        rlIvEntArrowParam.setMargins(0, 5, 10, 0);
        ivEntranceArrow.setLayoutParams(rlIvEntArrowParam);
        ivEntranceArrow.setImageResource(R.drawable.iv_maze_entrance);
        ivEntranceArrow.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ivEntranceArrow.setAdjustViewBounds(true);

        RelativeLayout.LayoutParams rlIvExitGiftParam = new RelativeLayout.LayoutParams((int) (imgW * 1.2), RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlIvExitGiftParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rlIvExitGiftParam.addRule(RelativeLayout.RIGHT_OF, R.id.ic_maze_exit);
        rlIvExitGiftParam.addRule(RelativeLayout.END_OF, R.id.ic_maze_exit);
        rlIvExitGiftParam.setMargins(12, 0, 0, 0);
        ivExit.setLayoutParams(rlIvExitGiftParam);
        ivExit.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ivExit.setAdjustViewBounds(true);
        ivExit.setImageDrawable(getDrawable(imageNameList.get(3)));

        RelativeLayout.LayoutParams rlIvExitArrowParam = new RelativeLayout.LayoutParams((int) (imgW / 1.2), RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlIvExitArrowParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rlIvExitArrowParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        ivExitArrow.setLayoutParams(rlIvExitArrowParam);
        ivExitArrow.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ivExitArrow.setAdjustViewBounds(true);
        ivExitArrow.setImageResource(R.drawable.iv_maze_exit);

        RelativeLayout.LayoutParams rlIvExitTextParam = new RelativeLayout.LayoutParams((int) (imgW / 1.2), RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlIvExitTextParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rlIvExitTextParam.addRule(RelativeLayout.BELOW, R.id.iv_maze_exit);
        ivExitText.setLayoutParams(rlIvExitTextParam);
        ivExitText.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ivExitText.setAdjustViewBounds(true);

        RelativeLayout.LayoutParams rlEntranceParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Only the scaled x is cast to int; subtracting two marker widths and the radius keeps the
        // result whole.
        entranceMg = (int) (((containerWidth - mgx) * (Math.round(enterPoint[0]))) / originImageWidth) - ((imgW * 2) + radius);
        if (exerciseCode.equals("S1P60")) {
            entranceMg += 4;
        }
        if (ScreenUtils.screenW < 800) {
            rlEntranceParam.setMargins(entranceMg, imgW / 4, 0, 0);
        } else {
            rlEntranceParam.setMargins(entranceMg, (int) (imgW / 2.5), 0, 0);
        }
        rlEntrance.setLayoutParams(rlEntranceParam);

        RelativeLayout.LayoutParams rlExitParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The exit group's left edge sits at the scaled exit x with no offset.
        exitMg = (int) (((containerWidth - mgx) * (Math.round(exitPoint[0]))) / originImageWidth);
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

    //K1,K2,S2
    private void mazeK1K2S2View() {
        // Builds the grid as a vertical LinearLayout of rows. Each cell is an image ivW wide,
        // wrapped in a layout with margin ivMg on every side. The timer restarts only when the
        // base class flag isDisplayedInfo is set.
        if (isDisplayedInfo) {
            timeTextView.clear();
            timeTextView.start();
        }

        LinearLayout.LayoutParams llContainerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout llContainerView = new LinearLayout(this);
        llContainerView.setOrientation(LinearLayout.VERTICAL);
        llContainerView.setLayoutParams(llContainerParams);

        // Within one build each distinct image is decoded once and shared, while each cell still
        // gets its own BitmapDrawable.
        Map<String, Bitmap> cellBitmaps = new HashMap<>();
        for (int row = 0; row < questionLists.size(); row++) {

            LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout llView = new LinearLayout(this);
            llView.setOrientation(LinearLayout.HORIZONTAL);
            llView.setLayoutParams(llParams);
            for (int col = 0; col < questionLists.get(row).size(); col++) {
                ArrayList<String> qlist = questionLists.get(row);

                LinearLayout.LayoutParams llIvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                llIvParams.setMargins(ivMg,ivMg,ivMg,ivMg);

                LinearLayout llIvItem = new LinearLayout(this);
                llIvItem.setOrientation(LinearLayout.VERTICAL);
                llIvItem.setLayoutParams(llIvParams);

                // The tag encodes row and column so that setUpAnswersPoints can find the cell
                // again after layout.
                String ivTag = "MazeIvTag_" + row + "_" + col;
                LinearLayout.LayoutParams ivParam = new LinearLayout.LayoutParams(ivW, LinearLayout.LayoutParams.WRAP_CONTENT);
                BaseImageView ivMaze = new BaseImageView(this);
                ivMaze.setTag(ivTag);

                // Cell values are one-based, so "1" maps to imageNameList index 0. A value that is
                // not a whole number, or is 0, throws.
                int idx = Integer.parseInt(qlist.get(col)) - 1;

                String cellImageName = imageNameList.get(idx);
                Bitmap cellBitmap = cellBitmaps.get(cellImageName);
                if (cellBitmap == null) {
                    BitmapDrawable cellDrawable = (BitmapDrawable) getDrawable(cellImageName);
                    cellBitmap = cellDrawable == null ? null : cellDrawable.getBitmap();
                    cellBitmaps.put(cellImageName, cellBitmap);
                }
                ivMaze.setImageDrawable(cellBitmap == null ? null : new BitmapDrawable(cellBitmap));
                ivMaze.setLayoutParams(ivParam);
                ivMaze.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ivMaze.setAdjustViewBounds(true);
                llIvItem.addView(ivMaze);
                llView.addView(llIvItem);
            }
            llContainerView.addView(llView);
        }
        rlContainer.addView(llContainerView);

        // Posted so that cell heights are measured before the centres are computed and before the
        // view's screen position is read.
        mvDrawLine.post(new Runnable() {
            @Override
            public void run() {
                setUpAnswersPoints();
                mvDrawLine.getLocationOnScreen(mvDrawLineXY);
                mvDrawLine.setResource(MazeActivityOld.this, points, ivW, allPoints);
            }
        });

    }

    /**
     * Computes each cell centre relative to the grid origin: x = ivW / 2 + u * (ivW + 2 * ivMg) +
     * ivMg, and y the same using the cell's measured height. With ivW = 80, ivMg = 10 and height
     * 80, cell (1, 2) lands at (250, 150). Every centre goes into allPoints; a centre also goes
     * into points once per matching targetObjects entry. So points follow scan order rather than
     * targetObjects order, and a repeated entry adds a centre twice.
     */
    private void setUpAnswersPoints() {
        for (int t = 0; t < questionLists.size(); t++) {
            for (int u = 0; u < questionLists.get(t).size(); u++) {
                String mazeIvTag = "MazeIvTag_" + t + "_" + u;
                BaseImageView bivMaze = (BaseImageView) rlContainer.findViewWithTag(mazeIvTag);

                // These locals shadow the S1 inset fields of the same name.
                int mgx = ivW / 2 + ((ivW + ivMg * 2) * u) + ivMg;
                int mgy = bivMaze.getMeasuredHeight() / 2 + ((bivMaze.getMeasuredHeight() + ivMg * 2) * t) + ivMg;

                allPoints.add(new double[]{mgx, mgy});

                for (int to = 0; to < targetObjects.size(); to++) {
                    String targetTag = "MazeIvTag_" + targetObjects.get(to);
                    if (targetTag.equals(mazeIvTag)) {
                        points.add(new double[]{mgx, mgy});
                    }
                }

            }
        }
    }


    /**
     * Pauses the timer first so the dialog shows the time taken. The dialog is posted to the
     * main-thread handler, so it opens on that thread whichever thread made the call.
     */
    protected void asynckDisplayTimeDialog() {
        handler.post(new Runnable() {
            public void run() {
                timeTextView.pause();
                displayTimeDialog(MazeActivityOld.this, timeTextView.getCurrentTime());
            }
        });
    }

    /**
     * Called by the drawing view when the traced route reaches the end.
     */
    @Override
    public void onDrawtoEnd() {
        asynckDisplayTimeDialog();
    }

    /**
     * This screen does nothing when asked to show an arrow on a circle.
     */
    @Override
    public void displayArrowOnCircle(int cx, int cy) {

    }

    /**
     * Called by the drawing view when the traced route fails; it shows the maze wrong-answer
     * message.
     */
    @Override
    public void onDrawFail() {
        displayWrongDialog(R.string.focus_maze_wrong_msg);
    }

    /**
     * False only on the first exercise.
     */
    @Override
    protected boolean hasProious() {
        return currentPosition > 0;
    }


    /**
     * False on the last exercise, which makes onNext finish the activity.
     */
    @Override
    protected boolean hasNext() {
        return currentPosition < model.getExercises().size() - 1;
    }

    @Override
    protected void onSubmit() {
    }

    /**
     * Reports that this screen has no submit step; onSubmit is empty.
     */
    @Override
    protected boolean hasSubmit() {
        return false;
    }

    @Override
    protected String getFocusType() {
        return null;
    }


    @Override
    protected int getCurrentSelectPage() {
        return currentPosition;
    }

    @Override
    protected int getPageSize() {
        return model.getExercises().size();
    }

    /**
     * The model's name is a string resource id.
     */
    @Override
    protected String getPageTitle() {
        return getString(childFocusModel.getName());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_maze;
    }


    /**
     * Unlike goToNext, moving back keeps playTimes. The base controller learns the new index
     * before the screen is rebuilt.
     */
    @Override
    protected void goToProious() {
        currentPosition--;
        updateController();
        resetGame();
    }

    /**
     * Moving on starts the attempt count over at 1.
     */
    @Override
    protected void goToNext() {
        currentPosition++;
        playTimes = 1;
        updateController();
        resetGame();
    }

    /**
     * Returns null while childFocusModel is unset; otherwise the name plus the one-based page, so
     * position 2 gives "<name>-3".
     */
    @Override
    protected String getTitleString() {
        return childFocusModel == null ? null : (getString(childFocusModel.getName()) + "-" + (currentPosition + 1));
    }

    /**
     * Builds the info text. S_ONE_MAZE uses the description as it is. Otherwise every 'Object'
     * placeholder except the last is removed, and the remaining one becomes image tags for all
     * objects. With cat.png and dog.png and "Find 'Object' and 'Object'", the result is "Find  and
     * [img src=cat/] [img src=dog/]".
     */
    @Override
    protected String getInfoString() {
        String numItems;
        if (childFocusModel.type.equals("S_ONE_MAZE")) {
            numItems = model.getExercises().get(currentPosition).getDescription();
        } else {
            String targetImages = "";
            String strReplaced = "'Object'";
            numItems = model.getExercises().get(currentPosition).getDescription();
            // This can run before initData fills objectList, so it falls back to the current
            // exercise's objects.
            if (objectList == null) {
                objectList = model.getExercises().get(currentPosition).getObjects();
            }
            for (int i = 0; i < objectList.size(); i++) {
                if (objectList.size() != i + 1) {
                    numItems = numItems.replaceFirst(Pattern.quote(strReplaced), "");
                }
                String sign = " ";
                if (i == 0) {
                    sign = "";
                }
                // Drops the extension, so "cat.png" becomes "cat".
                String imageName = objectList.get(i).split("\\.")[0];
                targetImages += (sign + "[img src=" + imageName + "/]");
            }
            numItems = numItems.replace("'Object'", targetImages).toString();

        }
        return numItems;
    }

    /**
     * Parses first because parseJson fills images. The copy then runs once per maze type, guarded
     * by a saved preference flag.
     */
    @Override
    protected void prepareData() {
        String json = GetResourceUtil.getFromAssets(this, getJsonName());
        parseJson(json);
        if (!MyPreference.getInstance().isFocusChildSaved(childFocusModel.type)) {
            MoveAssetsToSDCardUtil.writeEyeTrackFileToSDCARD(AbacusMathGameApplication.context, "maze", images);
            MyPreference.getInstance().setFocusChildSaved(childFocusModel.type, true);
        }
    }

    /**
     * Once the data is ready, builds the screen for the current exercise.
     */
    @Override
    protected void onDataPrepared() {
        updateViews();
    }

    /**
     * Jumps straight to the page chosen from the title and rebuilds it.
     */
    @Override
    public void onTitleSelected(int position) {
        currentPosition = position;
        updateController();
        resetGame();
    }


    /**
     * Turns the JSON array into MazeExerciseModel objects. exercisecode, description,
     * backgrouondImage, url and imagenamelists are required. A missing one throws JSONException,
     * which is caught once for the whole array, so model exists but setExercises is never called.
     * Every other key is optional and leaves its model field unset when absent.
     */
    protected void parseJson(String json) {
        try {
            model = new MazeModel();
            ArrayList<MazeExerciseModel> exerciseModels;
            JSONArray arrayExercises = new JSONArray(json);
            exerciseModels = new ArrayList<>();

            for (int i = 0; i < arrayExercises.length(); i++) {
                JSONObject exerciseObj = arrayExercises.getJSONObject(i);
                MazeExerciseModel exerciseModel = new MazeExerciseModel();

                exerciseModel.setExerciseCode(exerciseObj.getString("exercisecode"));
                exerciseModel.setDescription(exerciseObj.getString("description"));
                // optString does not throw when the key is absent.
                exerciseModel.setDescriptionCn(exerciseObj.optString("description_cn"));

                if (exerciseObj.has("gametype")) {
                    exerciseModel.setGameType(exerciseObj.getInt("gametype"));
                }


                if (exerciseObj.has("targetObject")) {
                    ArrayList<String> targetObjs = new ArrayList<>();
                    JSONArray targetObjsArray = exerciseObj.getJSONArray("targetObject");
                    for (int t = 0; t < targetObjsArray.length(); t++) {
                        targetObjs.add(targetObjsArray.get(t).toString());
                    }
                    exerciseModel.setTargetObject(targetObjs);
                }

                if (exerciseObj.has("entranceAndExit")) {
                    ArrayList<Integer> entranceExit = new ArrayList<>();
                    JSONArray eeArr = exerciseObj.getJSONArray("entranceAndExit");
                    for (int e = 0; e < eeArr.length(); e++) {
                        // Accepts JSON numbers and numeric strings alike, since each element is
                        // turned into text before parsing.
                        entranceExit.add(Integer.parseInt(eeArr.get(e).toString()));
                    }
                    exerciseModel.setEntranceExit(entranceExit);
                }

                exerciseModel.setBackgrouondImage(exerciseObj.getString("backgrouondImage"));
                // Names are also collected into images so that prepareData can copy them.
                images.add(exerciseObj.getString("backgrouondImage"));

                exerciseModel.setUrl(exerciseObj.getString("url"));

                JSONArray arrayImageName = exerciseObj.getJSONArray("imagenamelists");
                ArrayList<String> imageNameList = new ArrayList<>();
                // j is reused by the later loops over points and objects.
                int j;

                for (j = 0; j < arrayImageName.length(); j++) {
                    imageNameList.add(arrayImageName.get(j).toString());
                    images.add(arrayImageName.getString(j));
                }
                exerciseModel.setImageNameList(imageNameList);

                if (exerciseObj.has("questionlist")) {
                    JSONArray arrayQuestionList = exerciseObj.getJSONArray("questionlist");
                    ArrayList<ArrayList> questionLists = new ArrayList<>();

                    for (int q = 0; q < arrayQuestionList.length(); q++) {
                        JSONArray questionObjList = arrayQuestionList.getJSONArray(q);

                        ArrayList<String> qlists = new ArrayList<>();
                        for (int l = 0; l < questionObjList.length(); l++) {
                            qlists.add(questionObjList.get(l).toString());
                        }
                        questionLists.add(qlists);
                    }
                    exerciseModel.setQuestionLists(questionLists);
                }

                if (exerciseObj.has("points")) {
                    List<double[]> points = new ArrayList<>();
                    JSONArray pointsArr = exerciseObj.getJSONArray("points");
                    for (j = 0; j < pointsArr.length(); j++) {
                        // Each point is an "x,y" string, so "120.5,340" becomes {120.5, 340.0}.
                        String[] parseArr = pointsArr.getString(j).split(",");
                        double[] doubles = new double[2];
                        doubles[0] = Double.parseDouble(parseArr[0]);//x
                        doubles[1] = Double.parseDouble(parseArr[1]);//y
                        points.add(doubles);
                    }
                    exerciseModel.setSOnePoints(points);
                }

                if (exerciseObj.has("radios")) {
                    exerciseModel.setRadio(exerciseObj.getInt("radios"));
                }

                if (exerciseObj.has("object")) {
                    JSONArray arrayObject = exerciseObj.getJSONArray("object");
                    ArrayList<String> objectList = new ArrayList<>();

                    for (j = 0; j < arrayObject.length(); j++) {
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

    /**
     * Starts the timer once the info pop-up has closed.
     */
    @Override
    protected void onInfoPopUpDismissed() {
        super.onInfoPopUpDismissed();
        timeTextView.start();
    }

    /**
     * On return to the screen the timer restarts only when the base class flag isCreatd is set.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isCreatd) {
            timeTextView.start();
        }
    }

    @Override
    protected TimeTextView getTimeTextView() {
        return timeTextView;
    }

    @Override
    protected boolean hasReset() {
        return true;
    }


    /**
     * Redo is handled exactly as a reset.
     */
    @Override
    public void onRedo() {
        onReset();
    }

    /**
     * Each reset adds one attempt before the screen is rebuilt.
     */
    @Override
    protected void onReset() {
        super.onReset();
        playTimes++;
        resetGame();
    }

    /**
     * Stops the timer and removes the old grid before initData and updateViews rebuild, so a
     * rebuild never stacks a second grid in the container.
     */
    private void resetGame() {
        timeTextView.stop();
        rlContainer.removeAllViews();
        initData();
        updateViews();
    }


    /**
     * Advances to the next exercise, or closes the screen after the last one.
     */
    @Override
    public void onNext() {
        if (hasNext()) {
            goToNext();
        } else {
            finish();
        }
    }
}
