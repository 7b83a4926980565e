/*
 * Runs one visual-motor exercise screen. The screen reads the exercise set for the static
 * childFocusModel from a JSON asset and builds one VisualMotorSkillModel per matching entry. It
 * then shows the entry picked by currentPosition, either in the single draw-line view or as a row
 * of stroke views placed at scaled offsets. Page navigation maps currentPosition, a zero-based
 * model index, to and from a page index through childFocusModel.childArr, whose values are
 * one-based. The drawing views call back through onDrawtoEnd, onDrawMissDotsFail and onDrawFail.
 * On completion the position is recorded and the timing dialog is posted through a Handler.
 */
package bribero.bst.com.bribero.view.focus.visualmotorskill;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import bribero.bst.com.bribero.AbacusMathGameApplication;
import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.popwindow.FocusTimePopWindow;
import bribero.bst.com.bribero.util.FocusChildCompleteMemoryManager;
import bribero.bst.com.bribero.util.GetResourceUtil;
import bribero.bst.com.bribero.util.LockManager;
import bribero.bst.com.bribero.util.MoveAssetsToSDCardUtil;
import bribero.bst.com.bribero.util.MyPreference;
import bribero.bst.com.bribero.util.ScreenUtils;
import bribero.bst.com.bribero.view.RecyclerImageView;
import bribero.bst.com.bribero.view.TimeTextView;
import bribero.bst.com.bribero.view.focus.FocusBaseActivity;
import bribero.bst.com.bribero.view.model.ChildFocusModel;

public class VisualMotorSkillActivity extends FocusBaseActivity implements VisualMotorSkillView.VisualMotorSkillViewCallBackListener, FocusTimePopWindow.FocusTimePopUpCallBackListener, VisualMotorSkillTypeTwoView.VisualMotorSkillTypeTwoViewCallBackListener {

    /**
     * Must hold the exercise group before the activity starts, since parsing, paging and titles
     * read it. Its type picks the JSON asset, and its childArr lists one-based model numbers in
     * page order.
     */
    public static ChildFocusModel childFocusModel = null;

    /**
     * Builds the launch extras. The position is the zero-based model index that parseArgements
     * later copies into currentPosition.
     */
    public static Bundle getBundle(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        return bundle;
    }

    /**
     * Every image file name referenced by the parsed entries, both backgrounds and contour images.
     * The set drops duplicates before prepareData hands the names to the asset-copy step.
     */
    private Set<String> images = new HashSet<>();
    /**
     * Zero-based index into visualMotorSkillModels. It stays 0 when the launch intent carries no
     * extras.
     */
    private int currentPosition = 0;
    private List<VisualMotorSkillModel> visualMotorSkillModels = new ArrayList<>();
    /**
     * The stroke views built for the current stroke-color entry. They are kept so onDrawtoEnd can
     * check each one and onDestroy can recycle their bitmaps.
     */
    private List<VisualMotorSkillTypeTwoView> strokeImageViews = new ArrayList<>();


    private TimeTextView timeTextView;

    private View rl_draw_line;

    private RecyclerImageView iv_bg;

    private VisualMotorSkillView iv_drawline_cti_bg;
    private RelativeLayout rl_stroke_color;

    /**
     * Recycles the bitmaps held by the background, the draw-line view and every stroke view after
     * the base class tears down.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        iv_bg.recyclerCaches();
        iv_drawline_cti_bg.recyleBitmaps();
        for (VisualMotorSkillTypeTwoView visualMotorSkillTypeTwoView : strokeImageViews) {
            visualMotorSkillTypeTwoView.recyleBitmaps();
        }
        watch();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so currentPosition is already in place when base-class setup
        // runs.
        parseArgements();

        super.onCreate(savedInstanceState);

        timeTextView = (TimeTextView) findViewById(R.id.timetext);

        rl_draw_line = findViewById(R.id.rl_draw_line);

        iv_bg = (RecyclerImageView) findViewById(R.id.iv_bg);

        iv_drawline_cti_bg = (VisualMotorSkillView) findViewById(R.id.iv_drawline_cti_bg);

        rl_stroke_color = (RelativeLayout) findViewById(R.id.rl_stroke_color);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_visualmotorskill;
    }


    /**
     * Returns null without touching currentPosition when there is no intent or no extras. A
     * missing "position" key yields 0 from getInt.
     */
    private Bundle parseArgements() {

        Intent intent = getIntent();
        if (intent == null) return null;
        Bundle bundle = intent.getExtras();
        if (bundle == null) return null;
        currentPosition = bundle.getInt("position");

        return bundle;
    }


    /**
     * Rebuilds the screen for the entry at currentPosition. It restarts the timer only when
     * isDisplayedInfo is set, then shows the container that matches the entry type. A type
     * matching neither constant leaves both containers as they were. The background is then loaded
     * from the app's private files using the bgimage name. If that file is missing, a stack trace
     * is printed and the previous background stays.
     */
    private void updateViews() {

        if (isDisplayedInfo) {
            timeTextView.clear();
            timeTextView.start();
        }

        VisualMotorSkillModel visualMotorSkillModel = visualMotorSkillModels.get(currentPosition);
        String type = visualMotorSkillModel.type;
        String backGround = visualMotorSkillModel.bgimage;

        if (VisualMotorSkillModel.TYPE_DRAW_LINE.equals(type)) {
            rl_draw_line.setVisibility(View.VISIBLE);
            rl_stroke_color.setVisibility(View.GONE);
            String ctimage = visualMotorSkillModel.ctimage;

            iv_drawline_cti_bg.setResource(this, ctimage, visualMotorSkillModel.points);
        } else if (VisualMotorSkillModel.TYPE_STROKE_COLOR.equals(type)) {
            rl_draw_line.setVisibility(View.GONE);
            rl_stroke_color.setVisibility(View.VISIBLE);

            // Needed because addStrokeViews only appends. Without clearing, views from the
            // previous entry or a previous reset would stack up.
            rl_stroke_color.removeAllViews();

            addStrokeViews(visualMotorSkillModel.results, visualMotorSkillModel.ctimages, visualMotorSkillModel.points);
        }

        try {
            FileInputStream in = this.openFileInput(backGround);
            try {
                iv_bg.setBackgroundDrawable(BitmapDrawable.createFromStream(in, backGround));
            } finally {
                in.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses only the even positions of ctimages, pairing each with results and points by a separate
     * view counter. For example, six ctimages give three views using images 0, 2 and 4 with
     * results and points 0, 1 and 2. So results and points need at least half as many entries,
     * rounded up. Each point becomes the view's left and top margin, truncated to int.
     */
    protected void addStrokeViews(List<List<int[]>> results, List<String> ctimages, List<double[]> points) {
        strokeImageViews.clear();
        int index = 0;
        for (int i = 0; i < ctimages.size(); i += 2) {
            String path = ctimages.get(i);
            VisualMotorSkillTypeTwoView imageView = new VisualMotorSkillTypeTwoView(this);
            imageView.setResource(this, path, results.get(index));
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            layoutParams.setMargins((int) points.get(index)[0], (int) points.get(index)[1], 0, 0);
            imageView.setLayoutParams(layoutParams);
            rl_stroke_color.addView(imageView);
            strokeImageViews.add(imageView);
            index++;
        }

    }


    @Override
    protected boolean hasProious() {
        return getCurrentPositionIndex() > 0;
    }

    /**
     * True only when the current page is not the last and at least one later page is unlocked in
     * LockManager. For example, with 5 pages, current page 2 and pages 3 and 4 locked, it returns
     * false.
     */
    @Override
    protected boolean hasNext() {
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


    /**
     * childArr values are one-based model numbers, hence the minus one. For example, with childArr
     * [1,3,5] and currentPosition 2 (page 1), going back sets currentPosition to 0.
     */
    @Override
    protected void goToProious() {
        currentPosition = childFocusModel.childArr.get(getCurrentPositionIndex() - 1) - 1;
        updateController();
        updateViews();
    }

    @Override
    protected void goToNext() {
        currentPosition = childFocusModel.childArr.get(getCurrentPositionIndex() + 1) - 1;
        updateController();
        updateViews();
    }


    /**
     * Joins the group name with the one-based page number, so page index 2 gives a title ending in
     * "-3".
     */
    @Override
    protected String getTitleString() {
        return childFocusModel == null ? null : getString(childFocusModel.getName()) + "-" + (getCurrentPositionIndex() + 1);
    }

    @Override
    protected String getInfoString() {
        return (GetResourceUtil.isChinseLanguage() ? visualMotorSkillModels.get(currentPosition).descriptionCn : visualMotorSkillModels.get(currentPosition).description);
    }

    /**
     * Parses first, since that fills images. Then copies the images once per group type, with the
     * MyPreference flag making later launches skip the copy.
     */
    @Override
    protected void prepareData() {
        parseJson();
        if (!MyPreference.getInstance().isFocusChildSaved(childFocusModel.type)) {
            MoveAssetsToSDCardUtil.writeEyeTrackFileToSDCARD(AbacusMathGameApplication.context, "visualmotorskill/images", images);
            MyPreference.getInstance().setFocusChildSaved(childFocusModel.type, true);
        }
    }

    @Override
    protected void onDataPrepared() {
        updateViews();
    }

    /**
     * The position here is a page index, translated through childArr into a model index.
     */
    @Override
    public void onTitleSelected(int position) {
        currentPosition = childFocusModel.childArr.get(position) - 1;
        updateController();
        updateViews();
    }

    /**
     * Picks the asset by group type and walks its "child" array in order. Entries whose type
     * matches neither constant add no model, so model indices count only matching entries. A
     * JSONException stops the walk, and models parsed before it remain.
     */
    protected void parseJson() {
        String json = null;
        if ("S_ONE_VISUAL_MOTOR_SKILL".equals(childFocusModel.type)) {
            json = "visualmotorskill/S_ONE_VISUAL_MOTOR_SKILL.json";
        } else if ("S_TWO_VISUAL_MOTOR_SKILL".equals(childFocusModel.type)) {
            json = "visualmotorskill/S_TWO_VISUAL_MOTOR_SKILL.json";
        }

        json = GetResourceUtil.getFromAssets(this, json);


        JSONObject object = null;
        try {
            object = new JSONObject(json);
            JSONArray childArr = object.getJSONArray("child");
            for (int i = 0; i < childArr.length(); i++) {
                JSONObject childObj = childArr.getJSONObject(i);
                final String description = childObj.optString("description");
                final String descriptionCn = childObj.optString("description_cn");
                String type = childObj.optString("type");
                int id = childObj.optInt("id");
                String bgimage = childObj.optString("bgimage");
                images.add(bgimage);
                List<double[]> points = new ArrayList<>();

                // Each point is an "x,y" string from an 800x1280 reference layout and is rescaled
                // on other widths. For example, on a 1080x1920 screen, "400,640" becomes 540, 960.
                if (childObj.has("points")) {
                    JSONArray pointsArr = childObj.getJSONArray("points");
                    for (int j = 0; j < pointsArr.length(); j++) {
                        String[] parseArr = pointsArr.getString(j).split(",");

                        double[] result = new double[2];
                        result[0] = Double.parseDouble(parseArr[0]);
                        result[1] = Double.parseDouble(parseArr[1]);

                        if (ScreenUtils.screenW != 800) {
                            result[0] = ScreenUtils.screenW / 800.0 * result[0];
                            result[1] = ScreenUtils.screenH / 1280.0 * result[1];
                        }
                        points.add(result);
                    }
                }

                if (VisualMotorSkillModel.TYPE_DRAW_LINE.equals(type)) {
                    String bgUrl = childObj.optString("bgurl");
                    String cturl = childObj.optString("cturl");
                    int size = childObj.optInt("size");
                    String ctimage = childObj.optString("ctimage");
                    images.add(ctimage);

                    visualMotorSkillModels.add(new VisualMotorSkillModel(id, type, bgimage, bgUrl, ctimage, cturl, points, size, description, descriptionCn));
                } else if (VisualMotorSkillModel.TYPE_STROKE_COLOR.equals(type)) {
                    List<String> ctimags = new ArrayList<>();

                    JSONArray ctimagsArr = childObj.getJSONArray("ctimages");
                    for (int j = 0; j < ctimagsArr.length(); j++) {
                        String image = ctimagsArr.getString(j);
                        ctimags.add(image);
                        images.add(image);
                    }

                    // One list of "x,y" checkpoints per stroke view. On screens at least 800 wide
                    // each value is multiplied by 1.12, and the compound assignment truncates it,
                    // so 100 becomes 112 and 55 becomes 61.
                    List<List<int[]>> results = new ArrayList<>();

                    JSONArray resultArr = childObj.getJSONArray("result");
                    for (int j = 0; j < resultArr.length(); j++) {
                        JSONArray arr = resultArr.getJSONArray(j);
                        List<int[]> result = new ArrayList<>();
                        for (int l = 0; l < arr.length(); l++) {
                            String[] parseArr = arr.getString(l).split(",");
                            int[] point = new int[2];
                            point[0] = Integer.parseInt(parseArr[0]);
                            point[1] = Integer.parseInt(parseArr[1]);
                            if (ScreenUtils.screenW >= 800) {
                                point[0] *= 1.12;
                                point[1] *= 1.12;
                            }
                            result.add(point);
                        }
                        results.add(result);
                    }
                    visualMotorSkillModels.add(new VisualMotorSkillModel(id, type, bgimage, ctimags, points, description, descriptionCn, results));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reaches updateViews through onReset, which rebuilds the stroke views and reloads the
     * draw-line view for the same entry.
     */
    @Override
    public void onRedo() {
        onReset();
    }

    @Override
    protected void onReset() {
        super.onReset();
        updateViews();
    }

    /**
     * Records currentPosition as complete before moving on, then goes to the next page or finishes
     * the activity when none is reachable.
     */
    @Override
    public void onNext() {
        FocusChildCompleteMemoryManager.getInstance().insert(this, childFocusModel.type, currentPosition);

        if (hasNext())
            goToNext();
        else
            finish();
    }

    @Override
    protected boolean hasReset() {
        return true;
    }

    @Override
    protected String getFocusType() {
        return childFocusModel == null ? "" : childFocusModel.type;
    }


    /**
     * Linear search for the page whose one-based entry equals currentPosition plus one. For
     * example, childArr [2,4,6] with currentPosition 3 gives 1. It falls back to 0 when nothing
     * matches or childFocusModel is null.
     */
    protected int getCurrentPositionIndex() {
        if (childFocusModel != null) {
            for (int i = 0; i < childFocusModel.childArr.size(); i++) {
                if ((childFocusModel.childArr.get(i) - 1) == currentPosition) {
                    return i;
                }
            }
            return 0;
        }
        return 0;
    }


    /**
     * Records completion right away. The timer pause and dialog are posted to the Handler, which
     * is bound to the thread that constructed the activity.
     */
    protected void asynckDisplayTimeDialog() {
        FocusChildCompleteMemoryManager.getInstance().insert(this, childFocusModel.type, currentPosition);
        handler.post(new Runnable() {
            @Override
            public void run() {
                timeTextView.pause();
                displayTimeDialog(VisualMotorSkillActivity.this, timeTextView.getCurrentTime());
            }
        });
    }

    /**
     * Called on every finger-up from a stroke view and when the draw-line view reports an end. For
     * stroke-color entries the dialog appears only once every stroke view reports complete. Other
     * entry types show it at once.
     */
    @Override
    public void onDrawtoEnd() {
        VisualMotorSkillModel visualMotorSkillModel = visualMotorSkillModels.get(currentPosition);
        String type = visualMotorSkillModel.type;
        if (VisualMotorSkillModel.TYPE_STROKE_COLOR.equals(type)) {
            boolean result = true;
            for (VisualMotorSkillTypeTwoView visualMotorSkillTypeTwoView : strokeImageViews) {
                if (!visualMotorSkillTypeTwoView.isComplete()) {
                    result = false;
                }
            }

            if (result)
                asynckDisplayTimeDialog();
        } else {
            asynckDisplayTimeDialog();
        }

    }


    /**
     * The two failure callbacks differ only in the message shown: one for missed dots, one for a
     * general drawing failure.
     */
    @Override
    public void onDrawMissDotsFail() {
        displayWrongDialog(R.string.focus_visual_motor_wrong_msg);
    }

    @Override
    public void onDrawFail() {
        displayWrongDialog(R.string.focus_maze_wrong_msg);
    }

    private Handler handler = new Handler();

    @Override
    protected void onInfoPopUpDismissed() {
        super.onInfoPopUpDismissed();
        timeTextView.start();
    }

    /**
     * Restarts the timer on resume once isCreatd is set.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isCreatd) timeTextView.start();
    }

    @Override
    protected TimeTextView getTimeTextView() {
        return timeTextView;
    }
}
