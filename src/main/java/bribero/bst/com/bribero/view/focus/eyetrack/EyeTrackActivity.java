/*
 * Pages through eye-track pictures one at a time. prepareData reads eye_track.json from the assets
 * into eyeTrackModelList and the images name set, then copies those images out once per focus
 * type. onDataPrepared draws the first page. Previous, next, submit and title selection all move
 * currentPosition and then call updateViews, which records the page and loads its picture with
 * openFileInput. The static childFocusModel must be set before the activity starts, because
 * getPageSize, getPageTitle and prepareData use it without a null check.
 */
package bribero.bst.com.bribero.view.focus.eyetrack;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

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

public class EyeTrackActivity extends FocusBaseActivity {
    /**
     * Set from outside before launch; getTitleString and getFocusType fall back to null and ""
     * when it is null.
     */
    public static ChildFocusModel childFocusModel = null;
    /**
     * Every file name copied out by prepareData; a HashSet drops repeated names, and it keeps a
     * null name when a JSON entry lacks one.
     */
    private Set<String> images = new HashSet<String>();
    private String description;
    private String descriptionCn;
    private RecyclerImageView iv_background;
    private RecyclerImageView iv_content;
    private List<EyeTrackModel> eyeTrackModelList = new ArrayList<EyeTrackModel>();
    private String backGroundImage = null;
    /**
     * Index into eyeTrackModelList; it starts at the intent's "position" extra, or 0 without one.
     */
    private int currentPosition = 0;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        iv_background.recyclerCaches();
        iv_content.recyclerCaches();
        watch();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_eye_track;
    }

    @Override
    protected void goToProious() {
        currentPosition--;
        updateViews(false);
        updateTitle();
    }

    @Override
    protected void goToNext() {
        currentPosition++;
        updateViews(false);
        updateTitle();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the starting page from the intent is in place before the
        // base class starts its own setup.
        parseArgements();
        super.onCreate(savedInstanceState);
        // Looked up after super.onCreate, once the base class has set up the layout from
        // getLayoutId.
        iv_background = (RecyclerImageView) findViewById(R.id.iv_background);
        iv_content = (RecyclerImageView) findViewById(R.id.iv_content);
    }

    @Override
    protected boolean hasProious() {
        return currentPosition > 0;
    }

    @Override
    protected boolean hasNext() {
        // Next is offered only if some later page is unlocked. For example, with 5 pages at
        // position 2 and pages 3 and 4 both locked, this stays true and hasNext returns false.
        boolean hasAllLocked = true;
        for (int i = currentPosition + 1; i < getPageSize(); i++) {
            if (!LockManager.getInstance().isFocusLocked(getFocusType(), i)) {
                hasAllLocked = false;
            }
        }
        // Two bounds apply: pages come from childFocusModel.childCount, while the list comes from
        // the JSON, so both have to allow a further page.
        return !hasAllLocked && currentPosition < eyeTrackModelList.size() - 1;
    }

    @Override
    protected void onReset() {

    }

    @Override
    protected void onSubmit() {
        if (hasNext()) {
            goToNext();
        } else {
            finish();
        }
    }

    @Override
    protected int getCurrentSelectPage() {
        return currentPosition;
    }

    @Override
    protected int getPageSize() {
        return childFocusModel.childCount;
    }

    @Override
    protected String getPageTitle() {
        return getString(childFocusModel.getName());
    }

    /**
     * Missing keys leave null fields and id 0, while a missing description_cn gives "" through
     * optString. A JSONException stops parsing and keeps whatever entries were already added.
     */
    protected void parseJson(String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            if (jsonObject.has("description")) {
                description = jsonObject.getString("description");
            }
            descriptionCn = jsonObject.optString("description_cn");
            String bgimage = null;
            String bgurl = null;
            if (jsonObject.has("bgimage")) {
                bgimage = jsonObject.getString("bgimage");
            }
            if (jsonObject.has("bgurl")) {
                bgurl = jsonObject.getString("bgurl");
            }
            backGroundImage = bgimage;
            if (jsonObject.has("child")) {
                JSONArray jsonArray = jsonObject.getJSONArray("child");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject item = jsonArray.getJSONObject(i);
                    int id = 0;
                    String filename = null;
                    String url = null;
                    if (item.has("id")) {
                        id = item.getInt("id");
                    }
                    if (item.has("filename")) {
                        filename = item.getString("filename");
                    }
                    if (item.has("url")) {
                        url = item.getString("url");
                    }
                    images.add(filename);
                    eyeTrackModelList.add(new EyeTrackModel(id, filename, url));
                }
                // The background image is queued for copying only when a child array exists.
                images.add(bgimage);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String getTitleString() {
        // Pages are shown 1-based, so position 0 gives "Name-1".
        return childFocusModel == null ? null : (getString(childFocusModel.getName()) + "-" + (currentPosition + 1));
    }

    @Override
    protected String getInfoString() {
        return GetResourceUtil.isChinseLanguage() ? descriptionCn : description;
    }

    @Override
    protected void prepareData() {
        parseJson(GetResourceUtil.getFromAssets(this, "eye_track.json"));
        // The saved flag is keyed by focus type, so the copy runs only on the first launch of each
        // type.
        if (!MyPreference.getInstance().isFocusChildSaved(childFocusModel.type)) {
            MoveAssetsToSDCardUtil.writeEyeTrackFileToSDCARD(AbacusMathGameApplication.context, "eyetrack", images);
            MyPreference.getInstance().setFocusChildSaved(childFocusModel.type, true);
        }
    }

    @Override
    protected void onDataPrepared() {
        updateViews(true);
    }

    @Override
    protected TimeTextView getTimeTextView() {
        return null;
    }

    @Override
    protected boolean hasSubmit() {
        return true;
    }

    protected void updateViews(boolean changeBackground) {
        // Records the page as reached before its picture loads, so a failed load still counts.
        FocusChildCompleteMemoryManager.getInstance().insert(this, childFocusModel.type, currentPosition);
        try {
            updateSubmitToNext();
            if (changeBackground) {
                // The background is reloaded only on the first draw; page changes pass false and
                // keep it.
                iv_background.setBackgroundDrawable(loadDrawable(backGroundImage));
            }
            // Throws if currentPosition lies outside the parsed list, for example when the
            // intent's position exceeds the JSON entries. A FileNotFoundException is only printed,
            // and the previous picture stays.
            iv_content.setImageDrawable(loadDrawable(eyeTrackModelList.get(currentPosition).fileName));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

    }

    private Drawable loadDrawable(String name) throws FileNotFoundException {
        // Reads from the app's private files by bare name, so the name must not contain a path
        // separator.
        FileInputStream in = openFileInput(name);
        try {
            return BitmapDrawable.createFromStream(in, name);
        } finally {
            // The stream is closed only after the decoder has read it in full, on success or
            // failure.
            StreamUtil.closeQuietly(in);
        }
    }

    @Override
    public void onTitleSelected(int index) {
        // Unlike goToNext and goToProious, this refreshes the controller rather than the title.
        currentPosition = index;
        updateController();
        updateViews(false);
    }

    private Bundle parseArgements() {
        Intent intent = getIntent();
        if (intent == null) {
            return null;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return null;
        }
        currentPosition = bundle.getInt("position");
        return bundle;
    }

    /**
     * Builds the extras that parseArgements reads back under the same "position" key.
     */
    public static Bundle getBundle(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        return bundle;
    }

    @Override
    public void onRedo() {
        // onReset does nothing, so redo has no effect here.
        onReset();
    }

    @Override
    public void onNext() {
        // On the last reachable page this ends the activity instead of advancing, like onSubmit.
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
}
