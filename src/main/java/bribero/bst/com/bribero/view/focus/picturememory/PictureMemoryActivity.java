/*
 * Runs one page of a picture-memory exercise, in which a target picture is shown for a ten-second
 * countdown and then hidden before the child answers. parseJson reads a JSON asset into
 * pictureMemoryModelList, and updateViews binds the entry at currentPosition to the display layout
 * and starts the countdown. When the countdown ends, onFinishTargetPictureTime runs the hide
 * animations and starts the elapsed-time view. The submit button first steps through the layout's
 * sub-pictures, then asks for confirmation, then moves to the next page. The static
 * childFocusModel must be non-null before data is prepared, because pages are its childArr
 * entries: one-based ids that map to zero-based model indexes.
 */
package bribero.bst.com.bribero.view.focus.picturememory;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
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
import bribero.bst.com.bribero.view.RecyclerImageView;
import bribero.bst.com.bribero.view.TimeTextView;
import bribero.bst.com.bribero.view.focus.FocusBaseActivity;
import bribero.bst.com.bribero.view.model.ChildFocusModel;
import bribero.bst.com.bribero.util.StreamUtil;

public class PictureMemoryActivity extends FocusBaseActivity implements FocusConfirmSubmitPopWindow.FocusConfirmSubmitPopUpCallBackListener {

    /**
     * Number of seconds the target area stays visible; every reset of countDownTimeSecond starts
     * from this value.
     */
    private static final int TARGET_TIME = 10;

    /**
     * Shared static state; prepareData, getPageSize and getPageTitle read it without a null check.
     */
    public static ChildFocusModel childFocusModel = null;
    private View rl_target_area;
    private TextView tvTargetTime;
    private TimeTextView timeTextView;
    /**
     * Seconds left in the memorize phase: above zero means the countdown is still pending or
     * running, and zero means the answer phase has begun. The popup and resume handlers use it to
     * pick which timer to restart.
     */
    private int countDownTimeSecond;
    private CountDownTimer mCountDownTimer;
    /**
     * Background image names gathered by parseJson and handed to the copy step in prepareData; the
     * set drops duplicate names.
     */
    private Set<String> images = new HashSet<String>();
    private RecyclerImageView iv_bg;
    private TextView tvNumberWrongs;
    private PictureMemoryDisplayLayout pictureMemoryDisplayLayout;

    /**
     * Zero-based index into pictureMemoryModelList, not a page index; page i maps to
     * childArr.get(i) - 1.
     */
    private int currentPosition = 0;

    private List<PictureMemoryModel> pictureMemoryModelList = new ArrayList<PictureMemoryModel>();



    /**
     * The value is stored directly into currentPosition by parseArgements, so it must be the
     * zero-based model index.
     */
    public static Bundle getBundle(int pagePosition) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", pagePosition);
        return bundle;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        iv_bg.recyclerCaches();
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        pictureMemoryDisplayLayout.recyleBitmaps();
        watch();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so currentPosition already holds the requested position
        // while the base class does its creation work.
        parseArgements();
        super.onCreate(savedInstanceState);

        tvNumberWrongs = (TextView) findViewById(R.id.tv_number_wrongs);
        pictureMemoryDisplayLayout = (PictureMemoryDisplayLayout) findViewById(R.id.picture_memory_layout);
        tvNumberWrongs = (TextView) findViewById(R.id.tv_number_wrongs);
        rl_target_area = findViewById(R.id.rl_target_area);
        tvTargetTime = (TextView) findViewById(R.id.tv_target_time);
        timeTextView = (TimeTextView) findViewById(R.id.timetext);
        iv_bg = (RecyclerImageView) findViewById(R.id.iv_bg);
    }

    @android.support.annotation.Nullable
    private Bundle parseArgements() {
        final Intent intent = getIntent();
        // A missing intent or missing extras leaves currentPosition at 0.
        Bundle bundle = intent == null ? null : intent.getExtras();
        bundle = bundle == null ? null : bundle;
        if (bundle != null) {
            currentPosition = bundle.getInt("position");
        }
        return bundle;
    }


    @Override
    protected boolean hasProious() {
        return getCurrentPositionIndex() > 0;
    }

    @Override
    protected boolean hasNext() {
        // True only when some later page is unlocked; for example, with 4 pages, current index 1
        // and pages 2 and 3 locked, the result is false.
        boolean isAllLocked = true;
        for (int i = getCurrentPositionIndex() + 1; i < getPageSize(); i++) {
            if (!LockManager.getInstance().isFocusLocked(getFocusType(), i)) {
                isAllLocked = false;
            }
        }

        return !isAllLocked && getCurrentPositionIndex() < getPageSize() - 1;
    }

    @Override
    protected void onSubmit() {
        // There are four branches: confirm when the last sub-picture is unsubmitted, advance to
        // the next sub-picture, move to the next page after submission, or close the screen when
        // no unlocked page follows.
        if (!pictureMemoryDisplayLayout.isSubmited() && !pictureMemoryDisplayLayout.hasNext()) { // do submit
            displayConfirmSubmitDialog(this);
        } else if (pictureMemoryDisplayLayout.hasNext()) {
            pictureMemoryDisplayLayout.goToNext(rl_target_area.getHeight());

            // The layout's last sub-picture is reached, so the button goes back to acting as
            // submit.
            if (!pictureMemoryDisplayLayout.hasNext()) { // set button goto Submit
                resetSubmit();
            }

            // Each new sub-picture restarts the memorize phase with a fresh ten-second countdown
            // and a cleared wrong count.
            tvNumberWrongs.setText(String.valueOf(0));
            setSubmitEnabled(false);
            rl_target_area.setVisibility(View.VISIBLE);
            countDownTimeSecond = TARGET_TIME;
            tvTargetTime.setText(String.format("00:%02d", countDownTimeSecond));
            startTargetTimer();
        } else if (hasNext()) { // goto next focus child
            goToNext();
        } else {
            finish();
        }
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
        return R.layout.activity_picture_memory;
    }

    /**
     * Resets the buttons and the countdown, then binds the current model. An index outside the
     * model list throws here.
     */
    private void updateViews() {
        setSubmitEnabled(false);
        setRollBackEnabled(false);
        tvNumberWrongs.setText("");

        rl_target_area.setVisibility(View.VISIBLE);
        countDownTimeSecond = TARGET_TIME;
        tvTargetTime.setText(String.format("00:%02d", countDownTimeSecond));
        // When the timer is skipped, countDownTimeSecond stays at TARGET_TIME, so
        // onInfoPopUpDismissed starts it later.
        if (isDisplayedInfo) {  // the countdown only runs once the info popup has been shown
            startTargetTimer();
        }


        PictureMemoryModel pictureMemoryModel = pictureMemoryModelList.get(currentPosition);
        pictureMemoryDisplayLayout.setResource(PictureMemoryActivity.this, pictureMemoryModel);
        if (pictureMemoryDisplayLayout.hasNext()) {
            updateSubmitToNext();
        } else {
            resetSubmit();
        }
        final String backGround = pictureMemoryModel.bgImage;
        InputStream in = null;
        try {
            in = openFileInput(backGround);
            iv_bg.setBackgroundDrawable(BitmapDrawable.createFromStream(in , backGround));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            StreamUtil.closeQuietly(in);
        }
    }

    @Override
    protected void goToProious() {
        // Steps back exactly one page and, unlike goToNext, does not skip locked pages.
        currentPosition = childFocusModel.childArr.get(getCurrentPositionIndex() - 1) - 1;
        updateController();
        updateViews();
    }

    @Override
    protected void goToNext() {
        // Skips locked pages but never goes past the last page. For example, with 5 pages, current
        // index 1 and pages 2 and 3 locked, the loop stops at 4 whether or not page 4 is locked.
        int index = getCurrentPositionIndex() + 1;
        while (index < getPageSize() - 1 && LockManager.getInstance().isFocusLocked(getFocusType(), index)) {
            index++;
        }
        currentPosition = childFocusModel.childArr.get(index) - 1;
        updateController();
        updateViews();
    }

    @Override
    protected String getTitleString() {
        // Page numbers are shown one-based, for example "Name-3" for index 2.
        return childFocusModel == null ? null : (getString(childFocusModel.getName()) + "-" + (getCurrentPositionIndex() + 1));
    }

    @Override
    protected String getInfoString() {
        return GetResourceUtil.isChinseLanguage() ? pictureMemoryModelList.get(currentPosition).descriptionCn : pictureMemoryModelList.get(currentPosition).description;
    }

    @Override
    protected void prepareData() {
        // Assets are copied only the first time for each focus type; a preference flag records
        // that the copy was done.
        parseJson();
        if (!MyPreference.getInstance().isFocusChildSaved(childFocusModel.type)) {
            MoveAssetsToSDCardUtil.writeEyeTrackFileToSDCARD(AbacusMathGameApplication.context, "picturememory/images", images);
            MyPreference.getInstance().setFocusChildSaved(childFocusModel.type, true);
        }

    }

    @Override
    protected void onDataPrepared() {
        updateViews();
    }

    @Override
    public void onTitleSelected(int position) {
        currentPosition = childFocusModel.childArr.get(position) - 1;
        updateController();
        updateViews();
    }

    protected void parseJson() {
        String fileName = null;
        // Only this type is mapped to an asset file.
        if ("S_THREE_PICTURE_MEMORY".equals(childFocusModel.type)) {
            fileName = "picturememory/S_THREE_PICTURE_MEMORY.json";
        }
        String jsonString = GetResourceUtil.getFromAssets(this, fileName);
        try {
            // Two catch blocks are used: a bad top level aborts everything, while a bad child
            // entry stops the loop and keeps the models already added.
            JSONObject jsonObject = new JSONObject(jsonString);
            String description = jsonObject.optString("description");
            String descriptionCn = jsonObject.optString("description_cn");

            try {
                JSONArray childArr = jsonObject.getJSONArray("child");
                for (int i = 0; i < childArr.length(); i++) {
                    JSONObject childObj = childArr.getJSONObject(i);
                    String type = childObj.optString("type");
                    int id = childObj.optInt("id");
                    String bgimage = childObj.optString("bgimage");
                    String lineColor = childObj.optString("linecolor");
                    String rightColor = childObj.optString("rightcolor");
                    String pointColor = childObj.optString("pointcolor");
                    int pointSize = childObj.optInt("pointsize");
                    images.add(bgimage);
                    List<List<int[]>> points = new ArrayList<List<int[]>>();
                    // "points" is an array of arrays of "x,y" strings; for example, "120,45"
                    // becomes {120, 45}. When the key is absent, the model gets an empty list.
                    if (childObj.has("points")) {
                        JSONArray pointsArr = childObj.getJSONArray("points");
                        for (int j = 0; j < pointsArr.length(); j++) {
                            JSONArray arr = pointsArr.getJSONArray(j);
                            List<int[]> arrList = new ArrayList<int[]>();
                            for (int l = 0; l < arr.length(); l++) {
                                String[] parseArr = arr.getString(l).split(",");
                                int[] result = new int[2];
                                result[0] = Integer.parseInt(parseArr[0]);
                                result[1] = Integer.parseInt(parseArr[1]);
                                arrList.add(result);
                            }
                            points.add(arrList);
                        }
                    }
                    // Every model shares the top-level description texts.
                    pictureMemoryModelList.add(new PictureMemoryModel(bgimage, lineColor, rightColor, description, descriptionCn, pointColor, pointSize, points, type));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels any previous timer so only one countdown runs. It counts from the current
     * countDownTimeSecond, so after a pause it resumes; for example, 7 remaining seconds gives a
     * 7000 ms timer ticking each second.
     */
    private void startTargetTimer() {
        setRollBackEnabled(false);
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }

        timeTextView.clear();
        tvNumberWrongs.setText("");
        tvTargetTime.setText(String.format("00:%02d", countDownTimeSecond));
        mCountDownTimer = new CountDownTimer(countDownTimeSecond * 1000, 1000) {
            @Override
            public void onTick(long time) {
                // Keeps the callbacks from touching views after the activity is destroyed.
                if(isDestory){
                    return;
                }
                // Saves the remaining whole seconds, for example 6500 ms gives 6, so that
                // onInfoPopUpDisplayed can cancel the timer and a later restart can resume from
                // here.
                countDownTimeSecond = (int) (time / 1000);
                tvTargetTime.setText(String.format("00:%02d", time / 1000));
            }

            @Override
            public void onFinish() {
                if(isDestory){
                    return;
                }
                // When the countdown ends, rollback follows the layout's state and zero marks the
                // answer phase.
                setRollBackEnabled(pictureMemoryDisplayLayout.hasRollBack());
                countDownTimeSecond = 0;
                onFinishTargetPictureTime();
            }
        };
        mCountDownTimer.start();
    }

    /**
     * Hides the target area and starts the elapsed timer. It passes the area's top y in window
     * coordinates and its height to the layout's hide animation.
     */
    private void onFinishTargetPictureTime() {
        rl_target_area.setVisibility(View.INVISIBLE);
        tvTargetTime.setText("00:00");
        timeTextView.start();
        int[] location = new int[2];
        rl_target_area.getLocationInWindow(location);
        pictureMemoryDisplayLayout.runHideAnimations(location[1], rl_target_area.getHeight());

    }

    @Override
    protected boolean hasSubmit() {
        return true;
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
    protected void onInfoPopUpDismissed() {
        super.onInfoPopUpDismissed();
        // A countdown interrupted by the popup resumes; otherwise the elapsed timer restarts
        // unless the answer was already submitted.
        if (countDownTimeSecond > 0) {
            startTargetTimer();
        } else if (!pictureMemoryDisplayLayout.isSubmited()) {
            timeTextView.start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After creation, returning to the screen during the answer phase restarts the elapsed
        // timer if nothing has been submitted.
        if (isCreatd) {
            if (countDownTimeSecond <= 0 && !pictureMemoryDisplayLayout.isSubmited()) {
                timeTextView.start();
            }
        }
    }

    @Override
    protected TimeTextView getTimeTextView() {
        return timeTextView;
    }

    @Override
    protected void onInfoPopUpDisplayed() {
        super.onInfoPopUpDisplayed();
        // Only the countdown is cancelled here; countDownTimeSecond keeps the remaining seconds
        // for onInfoPopUpDismissed.
        if (countDownTimeSecond > 0) {
            if (null != mCountDownTimer) {
                mCountDownTimer.cancel();
                mCountDownTimer = null;
            }
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        updateViews();
    }

    @Override
    protected void onRollBack() {
        super.onRollBack();
        pictureMemoryDisplayLayout.rollBack();
        // Refreshes the rollback and submit buttons to match the layout after the step is undone.
        onDrawed();
    }


    /**
     * Submit is enabled only when the layout reports the answer complete.
     */
    public void onDrawed() {
        setRollBackEnabled(pictureMemoryDisplayLayout.hasRollBack());
        setSubmitEnabled(pictureMemoryDisplayLayout.isComplete());
    }

    @Override
    public void onRedo() {
        onReset();
    }

    @Override
    public void onNext() {
        // Records this position as completed before leaving, and finishes when no unlocked page
        // follows.
        FocusChildCompleteMemoryManager.getInstance().insert(this, childFocusModel.type, currentPosition);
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
     * Maps currentPosition back to a page index by linear search. For example, with childArr [3,
     * 5, 8] and currentPosition 4, the result is 1; no match or a null model gives 0.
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

    @Override
    public void onConfirmSubmit() {
        // Stops the clock, locks the layout as submitted, shows the wrong count, shows the perfect
        // dialog only at zero wrongs, switches the button to next, and records completion.
        timeTextView.pause();
        pictureMemoryDisplayLayout.setSubmited(true);
        setRollBackEnabled(false);
        int wrongCount = pictureMemoryDisplayLayout.getWrongCounts();
        tvNumberWrongs.setText(String.valueOf(wrongCount));
        if (wrongCount == 0) {
            displayPerfectDialog();
        }
        updateSubmitToNext();
        FocusChildCompleteMemoryManager.getInstance().insert(this, childFocusModel.type, currentPosition);
    }

    @Override
    public void onCancelSubmit() {

    }
}
