/*
 * Runs the pairing focus exercise, a series of puzzles read from the JSON asset "paring/k1.json"
 * into ParingModel entries. currentPosition indexes paringModels, while childFocusModel.childArr
 * lists the puzzles shown as pages, each entry being a 1-based model number.
 * getCurrentPositionIndex maps between the two, and paging and lock checks go through it. Each
 * page load resets the mistake count, hands the puzzle's icons, grids, box image and line colour
 * to ParingView, and loads its background file. ParingView reports back through onParingWrong and
 * onParingComplete. Completion stores progress, stops the timer, shows the time dialog and sends
 * an analytics event with duration, mistakes, accuracy and attempt count.
 */
package bribero.bst.com.bribero.view.focus.paring;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import ly.count.android.sdk.Countly;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import bribero.bst.com.bribero.AbacusMathGameApplication;
import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.popwindow.FocusTimePopWindow;
import bribero.bst.com.bribero.util.CurrentSession;
import bribero.bst.com.bribero.util.FocusChildCompleteMemoryManager;
import bribero.bst.com.bribero.util.GetResourceUtil;
import bribero.bst.com.bribero.util.LockManager;
import bribero.bst.com.bribero.util.MoveAssetsToSDCardUtil;
import bribero.bst.com.bribero.util.MyPreference;
import bribero.bst.com.bribero.util.StreamUtil;
import bribero.bst.com.bribero.view.RecyclerImageView;
import bribero.bst.com.bribero.view.TimeTextView;
import bribero.bst.com.bribero.view.focus.FocusBaseActivity;
import bribero.bst.com.bribero.view.model.ChildFocusModel;

public class ParingActivity extends FocusBaseActivity implements
        ParingView.ParingViewCallBackListener,
        FocusTimePopWindow.FocusTimePopUpCallBackListener {
    /**
     * Set by the launcher before this screen starts; it supplies the type, the page list childArr,
     * the name and the parent level.
     */
    public static ChildFocusModel childFocusModel = null;
    private RecyclerImageView iv_background;
    private ParingView paringView;
    private TimeTextView timeTextView;
    private List<ParingModel> paringModels = new ArrayList<>();
    private Set<String> images = new HashSet<>();
    /**
     * Index into paringModels, equal to a childArr entry minus 1; the launching intent's
     * "position" extra sets it.
     */
    private int currentPosition = 0;
    /**
     * Created with the activity, so posted work runs on the thread that built the activity.
     */
    private Handler handler = new Handler();
    /**
     * Attempt counter sent as playtimes. It starts at 1, grows with each reset and is not cleared
     * when moving to another page.
     */
    private int playTimes = 1;
    /**
     * Mistakes on the current puzzle; cleared in updateViews and sent with the completion event.
     */
    private int wrongTimes = 0;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        iv_background.recyclerCaches();
        paringView.recyleBitmaps();
        watch();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The arguments are read before the base onCreate runs, so anything that call triggers
        // already sees the requested puzzle.
        parseArgements();
        super.onCreate(savedInstanceState);
        iv_background = (RecyclerImageView) findViewById(R.id.iv_background);
        paringView = (ParingView) findViewById(R.id.paringView);
        timeTextView = (TimeTextView) findViewById(R.id.timetext);
    }

    /**
     * Returns null and leaves currentPosition at 0 when there is no intent or no extras; a missing
     * "position" key also reads as 0.
     */
    private Bundle parseArgements() {
        Intent intent = getIntent();
        if (intent == null) {
            return null;
        } else {
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                return null;
            }
            currentPosition = bundle.getInt("position");
            return bundle;
        }
    }

    @Override
    protected boolean hasProious() {
        // There is a previous page whenever the current one is not the first entry of childArr.
        return getCurrentPositionIndex() > 0;
    }

    @Override
    protected boolean hasNext() {
        // A next page exists if at least one later page is unlocked and the current page is not
        // the last model. For example, on page 0 of 4 with pages 1 and 2 locked and page 3 open,
        // the loop clears nextLocked.
        boolean nextLocked = true;
        for (int i = getCurrentPositionIndex() + 1; i < getPageSize(); i++) {
            if (!LockManager.getInstance().isFocusLocked(getFocusType(), i)) {
                nextLocked = false;
            }
        }
        return !nextLocked && getCurrentPositionIndex() < paringModels.size() - 1;
    }

    @Override
    protected void onInfoPopUpDisplayed() {
        super.onInfoPopUpDisplayed();
        // The timer is paused while the info pop-up is on screen, and resumes when it closes.
        timeTextView.pause();
    }

    @Override
    protected void onInfoPopUpDismissed() {
        super.onInfoPopUpDismissed();
        timeTextView.start();
    }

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

    private void updateViews() {
        // The mistake count restarts for every puzzle shown, including after a reset.
        wrongTimes = 0;
        if (isDisplayedInfo) {
            timeTextView.clear();
            timeTextView.start();
        }
        // currentPosition must be a valid index into paringModels, which parseJson fills before
        // onDataPrepared calls this method.
        ParingModel paringModel = paringModels.get(currentPosition);
        String backGround = paringModel.bgimage;
        paringView.setSources(this, paringModel.iconArr, paringModel.grids,
                paringModel.boximage, paringModel.linecolor);

        try {
            InputStream in = openFileInput(backGround);
            try {
                iv_background
                        .setBackgroundDrawable(BitmapDrawable
                                .createFromStream(
                                        in,
                                        backGround));
            } finally {
                StreamUtil.closeQuietly(in);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Another attempt is counted before the puzzle is rebuilt.
        playTimes++;
        updateViews();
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
        // The page count follows childArr, not the number of parsed models.
        return paringModels == null ? 0 : childFocusModel.childArr.size();
    }

    @Override
    protected String getPageTitle() {
        return getString(childFocusModel.getName());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_paring;
    }

    @Override
    protected void goToProious() {
        // Steps one entry back in childArr, to the model that entry names.
        currentPosition = childFocusModel.childArr.get(getCurrentPositionIndex() - 1) - 1;
        updateController();
        updateViews();
    }

    @Override
    protected void goToNext() {
        // Steps one entry forward in childArr, to the model that entry names.
        currentPosition = childFocusModel.childArr.get(getCurrentPositionIndex() + 1) - 1;
        updateController();
        updateViews();
    }

    @Override
    protected String getTitleString() {
        // The title is the exercise name plus the 1-based page number, so the second childArr
        // entry adds "-2".
        return childFocusModel == null ? null : (getString(childFocusModel
                .getName())
                + "-" + (getCurrentPositionIndex() + 1));
    }

    @Override
    protected String getInfoString() {
        // The Chinese description is used when isChinseLanguage reports true; otherwise the
        // English one is used.
        return GetResourceUtil.isChinseLanguage() ? paringModels.get(currentPosition).descriptionCn : paringModels.get(currentPosition).description;
    }

    @Override
    protected void prepareData() {

        // Parsing comes first because it collects the image names that the copy below needs.
        parseJson();

        // The copy runs once per childFocusModel.type; the flag is set only after it finishes.
        if (!MyPreference.getInstance().isFocusChildSaved(
                childFocusModel.type)) {
            MoveAssetsToSDCardUtil.writeEyeTrackFileToSDCARD(
                    AbacusMathGameApplication.context,
                    "paring/images",
                    images);
            MyPreference.getInstance().setFocusChildSaved(
                    childFocusModel.type, true);
        }
    }

    @Override
    protected void onDataPrepared() {

        updateViews();

    }

    @Override
    public void onTitleSelected(int position) {
        // position is a page index into childArr; its entry minus 1 gives the model index.
        currentPosition = childFocusModel.childArr.get(position) - 1;
        updateController();
        updateViews();
    }

    @Override
    protected boolean hasReset() {
        return true;
    }

    protected void parseJson() {
        String json = null;
        // Only the K_ONE_PARING type gets an asset path here.
        if ("K_ONE_PARING".equals(childFocusModel.type)) {
            json = "paring/k1.json";
        }
        json = GetResourceUtil.getFromAssets(this, json);
        try {
            // A JSONException stops parsing at the failing entry, and models added before it stay
            // in the list.
            JSONObject object = new JSONObject(json);
            JSONArray childArr = object.getJSONArray("child");
            for (int i = 0; i < childArr.length(); i++) {
                JSONObject childObj = childArr.getJSONObject(i);
                // optString and optInt yield "" and 0 for absent keys, so an entry with missing
                // fields still becomes a model.
                String description = childObj.optString("description");
                String descriptionCn = childObj.optString("description_cn");
                int id = childObj.optInt("id");
                String bgImage = childObj.optString("bgimage");
                String boximage = childObj.optString("boximage");
                // Every image name, including the icons below, goes into images so that
                // prepareData copies it; the set drops names shared between puzzles.
                images.add(boximage);
                images.add(bgImage);
                String bgUrl = childObj.optString("bgurl");
                String lineColor = childObj.optString("linecolor");

                List<String> contentImages = new ArrayList<>();
                if (childObj.has("iconarray")) {
                    JSONArray iconArr = childObj.getJSONArray("iconarray");
                    for (int j = 0; j < iconArr.length(); j++) {
                        String image = iconArr.getString(j);
                        images.add(image);
                        contentImages.add(image);
                    }
                }

                // Each inner array of "grids" becomes one list of integers, in the same order.
                List<List<Integer>> rightLines = new ArrayList<>();
                if (childObj.has("grids")) {
                    JSONArray iconArr = childObj.getJSONArray("grids");
                    for (int j = 0; j < iconArr.length(); j++) {
                        JSONArray contentArr = iconArr.getJSONArray(j);
                        List<Integer> rihtIndexs = new ArrayList<>();
                        for (int k = 0; k < contentArr.length(); k++) {
                            rihtIndexs.add(contentArr.getInt(k));
                        }
                        rightLines.add(rihtIndexs);
                    }
                }

                paringModels.add(new ParingModel(description, descriptionCn, id, bgImage,
                        bgUrl, boximage, lineColor, contentImages, rightLines));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onParingComplete() {
        // Progress is stored under the model index, not the page index.
        FocusChildCompleteMemoryManager.getInstance().insert(this, childFocusModel.type, currentPosition);
        // The UI work is queued on the handler's thread instead of running inside ParingView's
        // callback.
        handler.post(new Runnable() {
            @Override
            public void run() {
                timeTextView.pause();
                displayTimeDialog(ParingActivity.this,
                        timeTextView.getCurrentTime());
                recordEvent();
            }
        });
    }

    @Override
    public void onParingWrong() {
        displayWrongDialog();
        // The dialog is shown before the count rises; the count feeds the accuracy in recordEvent.
        wrongTimes++;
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

    private void recordEvent() {
        long playTime = timeTextView.getCurrentTime();
        Map<String, String> segmentation = new HashMap<String, String>();
        // The segmentation map carries only the student id.
        segmentation.put("stuid", CurrentSession.currentUserId);
        try {

            JSONObject bstEventObj = new JSONObject();
            // Each event gets a fresh random key.
            bstEventObj.put("eventkey", UUID.randomUUID().toString());
            bstEventObj.put("stuid", CurrentSession.currentUserId);
            bstEventObj.put("courseid", CurrentSession.courseId);
            // subkey is the 1-based model number, the same value as the childArr entry for this
            // page.
            bstEventObj.put("subkey", currentPosition + 1);
            bstEventObj.put("level", childFocusModel.parentModel.type);
            bstEventObj.put("createtime", System.currentTimeMillis());

            JSONObject dataObj = new JSONObject();
            dataObj.put("dur", playTime);
            dataObj.put("wrongtimes", wrongTimes);
            double wrongTimesDouble = wrongTimes;
            double maxSize = paringView.getSize();
            // Accuracy is the share of getSize() not lost to mistakes: size 6 with 2 mistakes
            // gives (6 - 2) / 6 ≈ 0.667, and more mistakes than size gives a negative value. A
            // size of 0 makes the value NaN or infinite, which JSONObject.put rejects with a
            // JSONException, so no event is sent.
            double accuracy = (maxSize - wrongTimesDouble) / maxSize;
            dataObj.put("accuracy", accuracy);
            dataObj.put("playtimes", playTimes);

            bstEventObj.put("data", dataObj);
            bstEventObj.put("subdata", new JSONArray());
            // The event is recorded under the exercise type with the segmentation, a count of 1,
            // the elapsed time and the JSON payload.
            Countly.sharedInstance().recordEvent(childFocusModel.type,
                    segmentation, 1, 0, playTime, bstEventObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String getFocusType() {
        return childFocusModel == null ? "" : childFocusModel.type;
    }

    /**
     * Finds the page whose childArr entry minus 1 equals currentPosition. For example, childArr
     * [2, 5, 7] with currentPosition 4 gives page 1, and goToNext then moves to 7 - 1 = 6. If
     * nothing matches, or there is no model, the result is page 0.
     */
    protected int getCurrentPositionIndex() {
        if (childFocusModel != null) {
            for (int i = 0; i < childFocusModel.childArr.size(); i++) {
                if (childFocusModel.childArr.get(i) - 1 == currentPosition)
                    return i;
            }
            return 0;
        }
        return 0;
    }
}
