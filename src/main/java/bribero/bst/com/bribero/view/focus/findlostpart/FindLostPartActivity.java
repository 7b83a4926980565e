/*
 * Runs a "missing part" exercise in which the player taps one spot on each of several pictures,
 * then submits to have each tap scored against answer points and optional polygons. The exercises
 * are parsed from a JSON asset into a model, and the referenced images are copied out once per
 * focus type and later read back from app-private files. A page change, reset or redo clears the
 * tap state and rebuilds the views through startGame, which runs initData, then updateController,
 * then createView. Taps are stored as text records in purplexy and are only evaluated in
 * onConfirmSubmit, which swaps each picture to its reveal image, marks right and wrong spots, and
 * counts errors.
 */
package bribero.bst.com.bribero.view.focus.findlostpart;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.FileNotFoundException;
import java.io.InputStream;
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
import bribero.bst.com.bribero.view.TimeTextView;
import bribero.bst.com.bribero.view.focus.FocusBaseActivity;
import bribero.bst.com.bribero.view.focus.findlostpart.model.FindLostPartExerciseModel;
import bribero.bst.com.bribero.view.focus.findlostpart.model.FindLostPartModel;
import bribero.bst.com.bribero.view.model.ChildFocusModel;

/**
 * Drives one focus page set, with paging, locking and the submit popup callbacks wired through the
 * base activity.
 */
public class FindLostPartActivity extends FocusBaseActivity
        implements FocusConfirmSubmitPopWindow.FocusConfirmSubmitPopUpCallBackListener {
    public static final String TAG = "FindLostPartActivity";

    /**
     * 当前focus的信息
     */
    public static ChildFocusModel childFocusModel = null;
    private RelativeLayout rlContainer;

    private Context mContext;
    private RelativeLayout rlRoot;
    /**
     * Zero-based page index; the intent's "position" extra replaces the initial 1 when extras
     * exist, and Bundle.getInt yields 0 if the key is absent.
     */
    private int currentExercise = 1;
    private FindLostPartModel model;
    private FindLostPartExerciseModel exerciseModel;
    /**
     * Counts taps since the last reset and only gates enabling the submit button.
     */
    private int numberOfClick = 0;
    /**
     * Once true, the timer is not restarted and the submit path advances instead of asking for
     * confirmation.
     */
    private boolean isSubmitted = false;
    private boolean isAllowSubmit = false;

    private TextView tvNumberWrongs;
    private TimeTextView tvTimeRecord;
    /**
     * Read once in setupUI; createView scales every picture and margin from these.
     */
    private int mScreenHeight;
    private int mScreenWidth;
    /**
     * Overwritten for each picture in createView, so scoring uses the size of the last picture
     * loaded for all of them.
     */
    private int originImageWidth;
    private int originImageHeigth;
    private ArrayList<ArrayList<String>> imageNameList;
    private ArrayList<float[]> answerList;
    /**
     * Tap marker diameter in display pixels, derived from radio; it also sets the half-width of
     * the square hit test around each answer.
     */
    private int radius;
    private int imageWidth;
    private int imageHeight;
    private ArrayList<float[]> answerListPolygon;
    /**
     * Per-exercise tolerance from the JSON "radio" key, in source-image units.
     */
    private int radio;
    /**
     * Collects every image file name seen in the JSON so prepareData can copy them out in one
     * call.
     */
    private Set<String> images = new HashSet<String>();
    /**
     * Tag prefix plus index identifies each picture's frame so onConfirmSubmit can find it again
     * with findViewWithTag.
     */
    private String RLP_RL_TAGE = "flprltag";

    @Override
    public void onTitleSelected(int position) {
        currentExercise = position;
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

    /**
     * Page 0 has no previous page; any later index does.
     */
    @Override
    protected boolean hasProious() {
        return currentExercise > 0;
    }

    /**
     * A next page exists only if some later page is unlocked and the current page is not the last;
     * for 5 pages at index 2, pages 3 and 4 are checked and one unlocked page is enough.
     */
    @Override
    protected boolean hasNext() {
        boolean hasNextPage = false;
        boolean nextLocked = true;

        for (int i = currentExercise + 1; i < getPageSize(); i++) {
            if (!LockManager.getInstance().isFocusLocked(getFocusType(), i)) {
                nextLocked = false;
            }
        }
        hasNextPage = !nextLocked
                && (currentExercise < (model.getExercises().size() - 1));

        return hasNextPage;
    }

    @Override
    protected void onReset() {
        resetGame();

    }

    @Override
    protected void onSubmit() {
        submitGame();

    }

    protected int getCurrentSelectPage() {
        return currentExercise;
    }

    @Override
    protected int getPageSize() {
        return model == null ? 0 : model.getExercises().size();
    }

    @Override
    protected String getPageTitle() {
        return "Missing part";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_findlostpart;
    }

    @Override
    protected void goToProious() {
        currentExercise -= 1;
        resetGame();

    }

    @Override
    protected void goToNext() {
        currentExercise += 1;
        resetGame();
    }

    @Override
    protected String getTitleString() {
        // Shown one-based, so index 0 displays as "-1".
        return "Missing part-" + (currentExercise + 1);
    }

    @Override
    protected String getInfoString() {
        return ((FindLostPartExerciseModel) model.getExercises().get(currentExercise)).getDescription();
    }


    @Override
    protected void prepareData() {
        parseJson(GetResourceUtil.getFromAssets(this, getJsonName()));
        if (!MyPreference.getInstance().isFocusChildSaved(childFocusModel.type)) {
            MoveAssetsToSDCardUtil.writeEyeTrackFileToSDCARD(AbacusMathGameApplication.context,
                    "findlostpart/images", images);

            MyPreference.getInstance().setFocusChildSaved(childFocusModel.type, true);
        }

    }

    /**
     * The asset file is chosen by focus type, e.g. type "a" reads "findlostpart/a.json".
     */
    protected String getJsonName() {
        return "findlostpart/" + childFocusModel.type+".json";
    }

    @Override
    protected void onDataPrepared() {
        startGame();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The starting page is read from the intent before the base creation runs.
        parseArgements();
        super.onCreate(savedInstanceState);
        mContext = this;
        findView();
        setupUI();
    }

    /**
     * Leaves currentExercise unchanged when there is no intent or no extras.
     */
    private Bundle parseArgements() {
        Bundle b = null;
        Intent intent = getIntent();
        if (intent == null) {
        } else {
            b = intent.getExtras();
            if (b == null) {
            } else {
                currentExercise = b.getInt("position");
            }
        }
        return b;
    }

    private void findView() {

        rlRoot = (RelativeLayout) findViewById(R.id.rl_root_view);
        rlContainer = (RelativeLayout) findViewById(R.id.rl_container);
        tvTimeRecord = (TimeTextView) findViewById(R.id.timetext);
        tvNumberWrongs = (TextView) findViewById(R.id.tv_number_wrongs);

    }

    @Override
    protected void onInfoPopUpDismissed() {
        super.onInfoPopUpDismissed();
        // The timer resumes only while the current page is still unanswered.
        if (!isSubmitted) {
            tvTimeRecord.start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isCreatd keeps the timer from starting on the first resume, before the views exist.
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

    private void startGame() {
        // initData must precede createView, since createView reads imageNameList and radio; submit
        // stays disabled until the first tap.
        resetSubmit();

        initData();
        updateController();
        createView();
        setSubmitEnabled(false);
    }

    /**
     * Tap records and views must be cleared together, or stale purplexy entries would be scored
     * against rebuilt pictures.
     */
    private void resetGame() {
        isSubmitted = false;
        numberOfClick = 0;
        tvTimeRecord.stop();
        rlContainer.removeAllViews();
        purplexy.clear();

        startGame();
    }

    /**
     * The same button does double duty: before submission it asks for confirmation, and afterwards
     * it records completion for this page and moves on or closes.
     */
    private void submitGame() {
        if (isSubmitted) {
            FocusChildCompleteMemoryManager.getInstance().insert(this, childFocusModel.type, currentExercise);

            if (hasNext()) {
                goToNext();
            } else {
                finish();
            }
        } else {
            displayConfirmSubmitDialog(this);
        }
    }

    /**
     * Scores the tap recorded for picture n. The answer point is scaled to display size and
     * accepted if the tap lies strictly inside a square of side radius around it. Failing that, 36
     * points on a circle around the tap are tested against polygon n. For example, imageWidth 270,
     * originImageWidth 540 and answer x 200 give xCoordinate 100; with radius 40, tap x must be
     * between 80 and 120. With no record for n, nothing is drawn and false is returned.
     */
    private boolean checkAnswers(float[] points, RelativeLayout rlView, int n) {
        boolean isCorrect = false;
        for (int i = 0; i < purplexy.size(); i++) {
            int pn = Integer.parseInt(purplexy.get(i).get(0));

            if (pn == n) {
                int correctIndex = -1;
                int x = Integer.parseInt(purplexy.get(i).get(1));
                int y = Integer.parseInt(purplexy.get(i).get(2));

                // Rounds before scaling, and the integer division then truncates the result.
                int xCoordinate = imageWidth * Math.round(points[0]) / originImageWidth;
                int yCoordinate = imageHeight * Math.round(points[1]) / originImageHeigth;

                if (x > (xCoordinate - radius / 2)
                        && x < (radius / 2 + xCoordinate)
                        && y > (yCoordinate - radius / 2)
                        && y < (radius / 2 + yCoordinate)) {
                    correctIndex = n;
                    isCorrect = true;
                }
                if (!isCorrect) {
                    if (answerListPolygon != null) {

                        double xStart = (x - radio / 2);
                        double yStart = y;

                        double xCircle, yCircle;

                        // Samples every 10 degrees; the first sample inside the polygon ends the
                        // loop as a hit.
                        for (int angle = 0; angle < 360; angle = angle + 10) {
                            xCircle = x + (radio / 2 * Math.cos(Math.toRadians(angle)));
                            yCircle = y + (radio / 2 * Math.sin(Math.toRadians(angle)));

                            isCorrect = pointIsInPoly(
                                    getCalculatedPoint(answerListPolygon.get(n)),
                                    new double[]{xCircle, yCircle});
                            if (isCorrect) {
                                correctIndex = n;
                                break;
                            }
                        }
                    }
                }
                // A hit gets a check marker at the tap and returns at once; a miss gets a red
                // cross at the tap and the loop goes on.
                if (isCorrect) {
                    ImageView ivCorrect = addCorrect(x, y, 0);
                    ivCorrect.setId(getCorrectID(n));
                    ivCorrect.setTag(correctIndex);
                    rlView.addView(ivCorrect);
                    return isCorrect;
                } else {
                    ImageView ivCrossRed = addCrossRed(x, y);
                    ivCrossRed.setId(getIncorrectID(n));
                    ivCrossRed.setVisibility(View.VISIBLE);
                    rlView.addView(ivCrossRed);
                }
            }
        }

        return isCorrect;
    }

    /**
     * Every coordinate, x and y alike, is scaled by the width ratio, so polygon points become
     * display units.
     */
    private float[] getCalculatedPoint(float[] points) {
        float[] data = new float[points.length];
        for (int i = 0; i < points.length; i++) {
            data[i] = imageWidth * points[i] / originImageWidth;
        }
        return data;
    }

    /**
     * Polygon is a flat x,y array. A bounding-box test rejects far points cheaply, then each edge
     * the horizontal ray from p crosses toggles isInside, so an odd count of crossings means
     * inside.
     */
    private boolean pointIsInPoly(float[] polygon, double[] p) {
        boolean isInside = false;
        float minX = polygon[0];
        float maxX = polygon[0];
        float minY = polygon[1];
        float maxY = polygon[1];
        for (int n = 0; n < polygon.length; n = n + 2) {
            minX = Math.min(polygon[n], minX);
            maxX = Math.max(polygon[n], maxX);
            minY = Math.min(polygon[n + 1], minY);
            maxY = Math.max(polygon[n + 1], maxY);
        }

        if (p[0] < minX || p[0] > maxX || p[1] < minY || p[1] > maxY) {
            return false;
        }

        for (int i = 0, j = polygon.length - 1; i < polygon.length; j = i + 1, i = i + 2) {
            if ((polygon[i + 1] > p[1]) != (polygon[j] > p[1])
                    && p[0] < ((polygon[j - 1] - polygon[i])
                    * (p[1] - polygon[i + 1]) / (polygon[j] - polygon[i + 1]))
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

    /**
     * Points the per-page fields at the current exercise; the wrong-count label is cleared for the
     * new attempt.
     */
    private void initData() {
        tvNumberWrongs.setText("");
        exerciseModel = (FindLostPartExerciseModel) model.getExercises().get(currentExercise);
        imageNameList = exerciseModel.getImageNameList();
        answerList = exerciseModel.getAnswerList();
        answerListPolygon = exerciseModel.getAnswerListPolygon();
        radio = exerciseModel.getRadio();

    }

    private void setupUI() {

        Display display = getWindowManager().getDefaultDisplay();
        mScreenWidth = display.getWidth();
        mScreenHeight = display.getHeight();

        // The picture container fills the parent and is centred both ways.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        rlContainer.setLayoutParams(params);
    }

    /**
     * Builds one framed picture per imageNameList entry, whose fields are the image name, the left
     * and top grid positions, and the reveal image name. Width is a quarter of the screen, so a
     * 1080-pixel screen gives 270. Height keeps the aspect ratio, and radius is
     * imageWidth*radio/originImageWidth-10, so radio 80 on a 540-wide source gives 30.
     */
    private void createView() {
        for (int i = 0; i < imageNameList.size(); i++) {

            // 创建图片大小和位置
            BitmapDrawable d = (BitmapDrawable) getDrawable(imageNameList.get(i).get(0));
            originImageWidth = d.getBitmap().getWidth();
            originImageHeigth = d.getBitmap().getHeight();

            int percent = 25;
            imageWidth = mScreenWidth * percent / 100;
            imageHeight = imageWidth * originImageHeigth / originImageWidth;
            radius = imageWidth * radio / originImageWidth - 10;
            // The frame is square at imageWidth on both sides, whatever the computed imageHeight.
            RelativeLayout.LayoutParams paramsImage = new RelativeLayout.LayoutParams(
                    imageWidth, imageWidth);
            // Grid positions map to margins: on a 1080-wide screen contentMarginWidth is 60, so
            // left 21 gives 21*60/42 = 30 pixels.
            int contentMarginWidth = mScreenWidth / 18;
            int contentMarginHeight = mScreenHeight / 20;
            int left = Integer.parseInt(imageNameList.get(i).get(1));
            int top = Integer.parseInt(imageNameList.get(i).get(2));
            int mgleft = (int) Math.ceil(left * contentMarginWidth / 42);
            int mgtop = (int) Math.ceil(top * contentMarginHeight / 48);
            paramsImage.setMargins(mgleft, mgtop, 0, 0);

            // 创建图片框和图片
            final RelativeLayout rlImage = new RelativeLayout(this);
            rlImage.setTag(RLP_RL_TAGE + i);
            rlImage.setLayoutParams(paramsImage);

            RelativeLayout.LayoutParams llParams = new RelativeLayout.LayoutParams(imageWidth, imageWidth);

            final ImageView ivImage = new ImageView(this);
            ivImage.setAdjustViewBounds(true);
            ivImage.setTag("ivImage" + i);
            ivImage.setImageDrawable(getDrawable(imageNameList.get(i).get(0)));
            ivImage.setLayoutParams(llParams);

            // Copied into a final local so the listener knows which picture it serves.
            final int n = i;
            // 给图片设置触摸监听
            ivImage.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Nudges the tap by half a marker so the circle stays within the picture; a
                    // tap at x=5 with r2=15 moves to x=20.
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    int r2 = radius / 2;
                    if (y + r2 > imageHeight) {
                        y = y - r2;
                    }
                    if ((y - r2) < 0) {
                        y = y + r2;

                    }
                    if (x + r2 > imageWidth) {
                        x = x - r2;
                    }
                    if ((x - r2) < 0) {
                        x = x + r2;
                    }

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            addPurpleCircle(rlImage, x, y, n);
                            break;

                        default:
                            break;
                    }
                    // Returning false leaves the event unconsumed, so only ACTION_DOWN places a
                    // circle and later events in the gesture are ignored here.
                    return false;
                }
            });
            rlImage.addView(ivImage);
            rlContainer.addView(rlImage);
        }
        // The timer starts here only if the info popup has already been shown; otherwise its
        // dismissal starts it.
        if (isDisplayedInfo) {
            tvTimeRecord.start();
        }
    }

    /**
     * The check marker is a quarter larger than the tap marker and centred on the given point;
     * show is passed straight to setVisibility.
     */
    private ImageView addCorrect(int mgL, int mgT, int show) {

        int gRadius = radius + radius / 4;
        RelativeLayout.LayoutParams paramsOK = new RelativeLayout.LayoutParams(
                gRadius, gRadius);
        paramsOK.setMargins(mgL - gRadius / 2, mgT - gRadius / 2, 0, 0);
        ImageView circle = new ImageView(this);
        circle.setVisibility(show);
        circle.setLayoutParams(paramsOK);
        circle.setImageResource(R.drawable.lto_correct);
        circle.setOnClickListener(null);

        return circle;
    }

    /**
     * The cross is a third of the marker size and offset down and right of the point; it starts
     * GONE, and checkAnswers makes it visible.
     */
    private ImageView addCrossRed(int x, int y) {
        int w = radius / 3;
        RelativeLayout.LayoutParams paramsX = new RelativeLayout.LayoutParams(
                w, w);
        paramsX.setMargins(w / 2 + x, w / 2 + y, 0, 0);
        ImageView ivX = new ImageView(this);
        ivX.setVisibility(View.GONE);
        ivX.setImageResource(R.drawable.fdbp_wrong);
        ivX.setLayoutParams(paramsX);
        return ivX;
    }

    /**
     * One record per picture tapped, holding the picture index, x, y and the "purple"+index tag,
     * all as strings; checkAnswers parses the first three back to ints.
     */
    ArrayList<ArrayList<String>> purplexy = new ArrayList<ArrayList<String>>();

    /**
     * Keeps at most one guess per picture: any earlier circle and its record are removed before
     * the new one is added.
     */
    private void addPurpleCircle(RelativeLayout rlView, int x, int y, int n) {

        // 移除该图片上已有的紫色圆圈
        ImageView addedPurple = (ImageView) rlView.findViewWithTag("purple"
                + n);
        if (addedPurple != null) {
            rlView.removeView(addedPurple);
            for (int i = 0; i < purplexy.size(); i++) {
                // Matches the tag stored as the record's fourth element; only the first match is
                // removed, which is enough since a picture never has more than one.
                if (purplexy.get(i).contains("purple" + n)) {
                    purplexy.remove(i);
                    break;
                }
            }
        }

        // 创建图片大小和位置
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                radius, radius);
        // Margins centre the radius-sized circle on the clamped tap point.
        params.setMargins(x - radius / 2, y - radius / 2, 0, 0);
        ImageView ivPurpleCircle = new ImageView(mContext);
        ivPurpleCircle.setLayoutParams(params);
        ivPurpleCircle.setTag("purple" + n);
        ivPurpleCircle.setImageResource(R.drawable.fdbp_purple_circle);
        ivPurpleCircle.setOnClickListener(null);
        rlView.addView(ivPurpleCircle);

        ArrayList<String> purpleCircleXY = new ArrayList<>();
        purpleCircleXY.add(String.valueOf(n));
        purpleCircleXY.add(String.valueOf(x));
        purpleCircleXY.add(String.valueOf(y));
        purpleCircleXY.add("purple" + n);// 标记是否已添加紫色的点
        purplexy.add(purpleCircleXY);
        numberOfClick += 1;
        if (numberOfClick > 0) {
            setSubmitEnabled(true);
        }
    }

    /**
     * Reads a JSON array of exercises. The keys exercisecode, description, description_cn,
     * answerList, radio, backgrouondImage, url and imagenamelists are required, while gametype and
     * answerListPolygon are optional. If any required key fails, the error is logged and
     * setExercises is never reached, leaving model without the parsed list.
     */
    private void parseJson(String json) {

        try {
            model = new FindLostPartModel();

            JSONArray arrayExercises = new JSONArray(json);
            ArrayList<FindLostPartExerciseModel> exerciseModels = new ArrayList<>();
            for (int i = 0; i < arrayExercises.length(); i++) {
                JSONObject exerciseObj = arrayExercises.getJSONObject(i);
                FindLostPartExerciseModel exerciseModel = new FindLostPartExerciseModel();
                exerciseModel.setExerciseCode(exerciseObj.getString("exercisecode"));
                exerciseModel.setDescription(exerciseObj.getString("description"));
                exerciseModel.setDescriptionCn(exerciseObj.getString("description_cn"));
                if (exerciseObj.has("gametype")) {
                    exerciseModel.setGameType(exerciseObj.getInt("gametype"));
                }
                JSONArray arrayAnswerList = exerciseObj
                        .getJSONArray("answerList");
                ArrayList<float[]> targetObjectList = new ArrayList<float[]>();
                for (int j = 0; j < arrayAnswerList.length(); j++) {
                    // Each answer is an x,y pair in source-image pixels.
                    JSONArray pointXY = arrayAnswerList.getJSONArray(j);
                    float[] points = new float[]{(float) pointXY.getDouble(0),
                            (float) pointXY.getDouble(1)};
                    targetObjectList.add(points);

                }

                exerciseModel.setAnswerList(targetObjectList);

                exerciseModel.setRadio(exerciseObj.getInt("radio"));
                exerciseModel.setBackgrouondImage(exerciseObj.getString("backgrouondImage"));
                images.add(exerciseObj
                        .getString("backgrouondImage"));
                exerciseModel.setUrl(exerciseObj.getString("url"));

                if (exerciseObj.has("answerListPolygon")) {
                    JSONArray arrayAnswerListPolygon = exerciseObj
                            .getJSONArray("answerListPolygon");
                    ArrayList<float[]> targetObjectListPolygon = new ArrayList<float[]>();
                    for (int l = 0; l < arrayAnswerListPolygon.length(); l++) {
                        JSONArray poligonsArray = arrayAnswerListPolygon
                                .getJSONArray(l);
                        // Each polygon is a flat x,y list of any even length, matched to a picture
                        // by its position in the list.
                        float[] polygons = new float[poligonsArray.length()];
                        for (int m = 0; m < poligonsArray.length(); m++) {
                            polygons[m] = (float) poligonsArray.getDouble(m);
                        }
                        targetObjectListPolygon.add(polygons);
                    }
                    exerciseModel
                            .setAnswerListPolygon(targetObjectListPolygon);
                }

                JSONArray arrayImageName = exerciseObj
                        .getJSONArray("imagenamelists");
                ArrayList<ArrayList<String>> imageNameList = new ArrayList<>();
                for (int k = 0; k < arrayImageName.length(); k++) {
                    JSONArray imageXYJson = arrayImageName.getJSONArray(k);
                    ArrayList<String> imageXY = new ArrayList<>();
                    for (int k2 = 0; k2 < imageXYJson.length(); k2++) {
                        imageXY.add(imageXYJson.getString(k2));
                        // Entries 0 and 3 are the displayed and reveal image names, so both must
                        // be copied out; entries 1 and 2 are grid positions.
                        if (0 == k2) {
                            images.add(imageXYJson.getString(k2));
                        }
                        if (3 == k2) {
                            images.add(imageXYJson.getString(k2));
                        }
                    }
                    imageNameList.add(imageXY);
                }
                exerciseModel.setImageNameList(imageNameList);
                exerciseModels.add(exerciseModel);
            }
            model.setExercises(exerciseModels);
        } catch (JSONException e) {
            Log.d(TAG, e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * Loads the image by name from app-private storage; a missing file is printed and null is
     * returned. The stream is closed even if decoding throws.
     */
    private Drawable getDrawable(String name) {
        Drawable d = null;
        try {
            InputStream in = this.openFileInput(name);
            try {
                d = BitmapDrawable.createFromStream(in, name);
            } finally {
                StreamUtil.closeQuietly(in);
            }
            return d;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return d;
    }

    /**
     * Builds an id by concatenating a fixed prefix, two zeros and the index as digits, so each
     * index gets a distinct id; getIncorrectID differs only in the prefix.
     */
    private int getCorrectID(int index) {
        return Integer.parseInt("20172" + "00" + String.valueOf(index));
    }

    private int getIncorrectID(int index) {
        return Integer.parseInt("20173" + "00" + String.valueOf(index));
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
        // Returns an empty type when no focus model is set, so lock checks can run before one is
        // assigned.
        return childFocusModel==null?"":childFocusModel.type;
    }

    /**
     * Scores every picture after confirmation. Each picture switches to its reveal image and stops
     * taking touches, then checkAnswers marks the tap. A picture that scores a miss also shows its
     * true answer with a visible check marker.
     */
    @Override
    public void onConfirmSubmit() {

        float[] points;

        ImageView ivCorrect;
        boolean isCorrect;

        int xCoordinate;
        int yCoordinate;
        int wrongCount = 0;
        int correctCount =0;
        // Iterates over answerList, so the JSON must give one answer per picture in the same order
        // as imagenamelists.
        for (int i = 0; i < answerList.size(); i++) {
            RelativeLayout rlView = (RelativeLayout) rlContainer.findViewWithTag(RLP_RL_TAGE + i);
            ImageView ivImage = (ImageView)rlContainer.findViewWithTag("ivImage"+ i);
            ivImage.setImageDrawable(getDrawable(imageNameList.get(i).get(3)));
            ivImage.setOnTouchListener(null);
            points = answerList.get(i);
            isCorrect = checkAnswers(points, rlView, i);
            xCoordinate = imageWidth
                    * Math.round(points[0])
                    / originImageWidth;
            yCoordinate = imageHeight
                    * Math.round(points[1])
                    / originImageHeigth;

            if (isCorrect) {
                correctCount++;
            } else {
                ivCorrect = addCorrect(xCoordinate, yCoordinate, View.VISIBLE);
                ivCorrect.setId(getCorrectID(i));
                ivCorrect.setTag(i);

                rlView.addView(ivCorrect);
                wrongCount++;
            }
        }

        wrongCount += answerList.size() - (wrongCount + correctCount);

        // A perfect dialog appears only when no picture was missed.
        if (wrongCount <= 0) {
            displayPerfectDialog();
        }

        tvNumberWrongs.setText(String.valueOf(wrongCount));
        // Flags, timer and controller are updated last so the next submit press advances instead
        // of asking again.
        isSubmitted = true;
        tvTimeRecord.stop();

        updateSubmitToNext();
    }

    @Override
    public void onCancelSubmit() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        watch();
    }
}
