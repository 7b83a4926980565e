/*
 * Runs one connect-the-dots exercise screen. prepareData parses the asset JSON chosen by
 * childFocusModel.type into ConnectDotsModel entries and copies their images once. onDataPrepared
 * shows the current puzzle and rescales crop offsets from a 1280-pixel-high base, and the user
 * then draws on ConnectDotsView. currentPosition indexes connectDotsModelList, while page indexes
 * are positions in childFocusModel.childArr, whose 1-based entries map to currentPosition by
 * subtracting one. Confirming a submit records completion, cuts the drawn area out of a screen
 * capture, shows it beside the reference image and switches currentStatus so the next submit moves
 * to the next unlocked page.
 */
package bribero.bst.com.bribero.view.focus.connectdots;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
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
import bribero.bst.com.bribero.popwindow.FocusDisplayImageWindow;
import bribero.bst.com.bribero.util.FocusChildCompleteMemoryManager;
import bribero.bst.com.bribero.util.GetResourceUtil;
import bribero.bst.com.bribero.util.LockManager;
import bribero.bst.com.bribero.util.MoveAssetsToSDCardUtil;
import bribero.bst.com.bribero.util.MyPreference;
import bribero.bst.com.bribero.view.RecyclerImageView;
import bribero.bst.com.bribero.view.TimeTextView;
import bribero.bst.com.bribero.view.choose.ChooseView;
import bribero.bst.com.bribero.view.focus.FocusBaseActivity;
import bribero.bst.com.bribero.view.model.ChildFocusModel;
import bribero.bst.com.bribero.util.StreamUtil;

public class ConnectDotsActivity extends FocusBaseActivity implements ConnectDotsView.ConnectDotsViewCallBackListener, FocusConfirmSubmitPopWindow.FocusConfirmSubmitPopUpCallBackListener {

    /**
     * Must be assigned before the activity starts: getPageSize, parseJson, prepareData and the
     * navigation methods dereference it without a null check; only getTitleString, getFocusType
     * and getCurrentPositionIndex tolerate null.
     */
    public static ChildFocusModel childFocusModel = null;
    //图片地址
    private Set<String> images = new HashSet<>();
    //内容
    private List<ConnectDotsModel> connectDotsModelList = new ArrayList<>();
    //当前位置
    private int currentPosition = 0;
    /**
     * In STATUS_SUBMING the answer panel is visible and the timer stays paused; onSubmit,
     * onBackPressed and onTitleSelected branch on this value.
     */
    private static final int STATUS_DRAWING = 1;
    private static final int STATUS_SUBMING = 2;
    private int currentStatus = STATUS_DRAWING;
    private ConnectDotsView connectDotsView;
    private RecyclerImageView iv_background;
    private RecyclerImageView iv_answer_background;
    private RecyclerImageView iv_refrerence_background;

    private RecyclerImageView iv_refrerence;
    private RecyclerImageView iv_answer;
    private View rl_answer;
    private TimeTextView timeTextView;
    private View rl_capture;
    private TextView tv_number_wrongs;

    /**
     * The "position" value is read by parseArgements straight into currentPosition, so it is a
     * 0-based list index, not a page index into childArr.
     */
    public static Bundle getBundle(int pagePosition) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", pagePosition);
        return bundle;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycles the bitmaps held by the drawing view and the five image views once the screen
        // is torn down.
        connectDotsView.recyleBitmaps();
        iv_background.recyclerCaches();
        iv_answer_background.recyclerCaches();
        iv_refrerence_background.recyclerCaches();
        iv_answer.recyclerCaches();
        iv_refrerence.recyclerCaches();

        watch();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so that currentPosition already holds the requested puzzle
        // while the base class is creating the screen.
        parseArgements();
        super.onCreate(savedInstanceState);
        rl_capture = findViewById(R.id.rl_capture);
        iv_answer = (RecyclerImageView) findViewById(R.id.iv_answer);
        iv_refrerence = (RecyclerImageView) findViewById(R.id.iv_refrerence);
        iv_answer_background = (RecyclerImageView) findViewById(R.id.iv_answer_background);
        iv_refrerence_background = (RecyclerImageView) findViewById(R.id.iv_refrerence_background);
        iv_refrerence.setOnClickListener(this);
        iv_answer.setOnClickListener(this);
        rl_answer = findViewById(R.id.rl_answer);
        connectDotsView = (ConnectDotsView) findViewById(R.id.connectDotsView);
        timeTextView = (TimeTextView) findViewById(R.id.timetext);
        iv_background = (RecyclerImageView) findViewById(R.id.iv_background);
        tv_number_wrongs = (TextView) findViewById(R.id.tv_number_wrongs);
    }

    @Override
    protected void onInfoPopUpDisplayed() {
        super.onInfoPopUpDisplayed();
        // The timer is paused while the info popup covers the puzzle.
        timeTextView.pause();
    }

    @Override
    protected void onInfoPopUpDismissed() {
        super.onInfoPopUpDismissed();
        //除了完成状态外，其他状态都继续计时
        switch (currentStatus) {
            case STATUS_DRAWING:
                timeTextView.start();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_answer:
                new FocusDisplayImageWindow(this, (BitmapDrawable) iv_answer.getTopDrawable()).showPopupWindow(iv_background);
                break;
            case R.id.iv_refrerence:
                new FocusDisplayImageWindow(this, (BitmapDrawable) iv_refrerence.getTopDrawable()).showPopupWindow(iv_background);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isCreatd keeps this from starting the timer before the screen has finished its first
        // setup.
        if (isCreatd) {
            //除了完成状态外，其他状态都继续计时
            switch (currentStatus) {
                case STATUS_DRAWING:
                    timeTextView.start();
                    break;
            }
        }
    }

    @Override
    protected TimeTextView getTimeTextView() {
        return timeTextView;
    }

    @Override
    protected void onReset() {
        super.onReset();
        //展示popWindow询问是否Reset
        displayConfirmRedoDialog();
    }

    /**
     * 更新界面
     */
    private void updateViews() {
        // Resets everything tied to one puzzle: wrong count, rollback and submit buttons, and the
        // timer (restarted only if the info text was already shown); it then loads the current
        // model into the drawing view.
        tv_number_wrongs.setText("0");
        setRollBackEnabled(false);
        setSubmitEnabled(false);
        resetSubmit();
        if (isDisplayedInfo) {
            timeTextView.clear();
            timeTextView.start();
        }
        // currentPosition must lie inside connectDotsModelList, or get throws
        // IndexOutOfBoundsException.
        ConnectDotsModel connectDotsModel = connectDotsModelList.get(currentPosition);
        connectDotsView.setResource(connectDotsModel.ctimage, connectDotsModel.points, this);
        String imageStr = connectDotsModel.bgimage;
        FileInputStream in = null;
        try {
            in = openFileInput(imageStr);
            iv_background.setBackgroundDrawable(BitmapDrawable.createFromStream(in, imageStr));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            StreamUtil.closeQuietly(in);
        }

    }


    @Override
    protected boolean hasProious() {
        // Going back ignores locks: any page after the first has a previous page.
        return getCurrentPositionIndex() > 0;
    }


    @Override
    protected boolean hasNext() {
        // next starts true and turns false as soon as a later page is unlocked, so the method
        // returns true only when an unlocked page follows. Example: 5 pages, current index 2,
        // index 3 locked and index 4 unlocked gives next false and the result true.
        boolean next = true;
        int currentPositionIndex = getCurrentPositionIndex();
        for (int j = currentPositionIndex + 1; j < getPageSize(); j++) {
            if (!LockManager.getInstance().isFocusLocked(getFocusType(), j)) {
                next = false;
            }
        }
        return !next && getCurrentPositionIndex() < getPageSize() - 1;
    }

    @Override
    protected void onSubmit() {
        // In the submitted state the submit button acts as "next"; otherwise a confirmation popup
        // opens, which calls onConfirmSubmit or onCancelSubmit on this activity.
        if (currentStatus == STATUS_SUBMING) {
            currentStatus = STATUS_DRAWING;
            goToNextPage();
        } else {
            displayConfirmSubmitDialog(this);
        }
    }

    protected void goToNextPage() {
        // With no unlocked page left the activity closes; otherwise hideSubmitViews runs after
        // goToNext and restores the drawing layout for the new puzzle.
        if (!hasNext()) {
            finish();
        } else {
            //回到原状态才可以进行下一题
            goToNext();
            hideSubmitViews();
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
        return R.layout.activity_connect_dots;
    }

    @Override
    protected void goToProious() {
        // Converts the previous childArr entry to a list index. Example: childArr [3,5,7] with
        // currentPosition 4 gives page index 1, previous entry 3 and currentPosition 2.
        currentPosition = childFocusModel.childArr.get(getCurrentPositionIndex() - 1) - 1;
        updateController();
        updateViews();
    }

    @Override
    protected void goToNext() {
        int currentPositionIndex = getCurrentPositionIndex();
        // Picks the first unlocked later page; lock checks use the page index j, not the childArr
        // value. If none is unlocked, currentPosition is unchanged and the current puzzle is
        // simply reloaded.
        for (int j = currentPositionIndex + 1; j < getPageSize(); j++) {
            if (!LockManager.getInstance().isFocusLocked(getFocusType(), j)) {
                currentPosition = childFocusModel.childArr.get(j) - 1;
                break;
            }
        }
        updateController();
        updateViews();
    }

    @Override
    protected String getTitleString() {
        // The title is the exercise name plus the 1-based page number, for example "name-2" for
        // page index 1.
        return childFocusModel == null ? null : getString(childFocusModel.getName()) + "-" + (getCurrentPositionIndex() + 1);
    }

    /**
     * A linear search of childArr for the entry that maps to currentPosition; if none matches or
     * the model is null it returns 0, so an unknown position counts as the first page.
     */
    protected int getCurrentPositionIndex() {
        if (childFocusModel != null) {
            for (int i = 0; i < childFocusModel.childArr.size(); i++) {
                if (childFocusModel.childArr.get(i) - 1 == currentPosition) {
                    return i;
                }
            }
        }
        return 0;
    }

    @Override
    protected String getInfoString() {
        // Every model carries the same top-level description pair from the JSON, so the text does
        // not change between puzzles.
        return GetResourceUtil.isChinseLanguage() ? connectDotsModelList.get(currentPosition).descriptionCn : connectDotsModelList.get(currentPosition).description;
    }


    @Override
    protected void prepareData() {
        // Parsing must come first because it fills images, the set of file names the copy step
        // writes out.
        parseJson();
        //将图片拷贝到手机中
        if (!MyPreference.getInstance().isFocusChildSaved(childFocusModel.type)) {
            MoveAssetsToSDCardUtil.writeEyeTrackFileToSDCARD(AbacusMathGameApplication.context, "connectdots/images", images);
            MyPreference.getInstance().setFocusChildSaved(childFocusModel.type, true);
        }
    }

    @Override
    protected void onDataPrepared() {
        // Crop offsets are scaled from 1280-high units to the background view's real height once,
        // guarded by isCompile. If the view has no width yet, the work waits for a global layout
        // pass, and later passes skip it.
        updateViews();
        int width = iv_background.getWidth();
        if (width == 0) {
            ViewTreeObserver vto = iv_background.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (!isCompile) {
                        isCompile = true;
                        //图片原始的高度是以1280高做基准的
                        double width = iv_background.getWidth();
                        double height = iv_background.getHeight();
                        // mHeight is kept for onConfirmSubmit, which scales the answer backgrounds
                        // by the same factor. Example: a 1920-pixel-high view gives 1920/1280 =
                        // 1.5, so cropy 200 becomes 300.
                        mHeight = height;
                        for (ConnectDotsModel connectDotsModel : connectDotsModelList) {
                            connectDotsModel.cropy = (int) (connectDotsModel.cropy * (mHeight / 1280));
                        }
                    }
                }
            });
        } else {
            if (!isCompile) {
                isCompile = true;
                //图片原始的高度是以1280高做基准的
                width = iv_background.getWidth();
                double height = iv_background.getHeight();
                mHeight = height;
                for (ConnectDotsModel connectDotsModel : connectDotsModelList) {
                    connectDotsModel.cropy = (int) (connectDotsModel.cropy * (mHeight / 1280));
                }
            }

        }
    }

    /**
     * Set once the crop offsets have been scaled, so neither the immediate path nor repeated
     * layout callbacks scale them twice.
     */
    private boolean isCompile = false;
    private double mHeight;

    @Override
    public void onTitleSelected(int p) {
        // p is a page index; in the submitted state hideSubmitViews both leaves the answer panel
        // and reloads the chosen puzzle.
        currentPosition = childFocusModel.childArr.get(p) - 1;
        updateController();
        if (currentStatus == STATUS_SUBMING) {
            hideSubmitViews();
        } else {
            updateViews();
        }

    }

    protected void parseJson() {
        String json = null;
        // Four exercise types map to their asset JSON files.
        if ("S_ONE_CONNECT_DOTS".equals(childFocusModel.type)) {
            json = "connectdots/S_ONE_CONNECT_DOTS.json";
        } else if ("S_TWO_CONNECT_DOTS".equals(childFocusModel.type)) {
            json = "connectdots/S_TWO_CONNECT_DOTS.json";
        } else if ("S_THREE_CONNECT_DOTS".equals(childFocusModel.type)) {
            json = "connectdots/S_THREE_CONNECT_DOTS.json";
        } else if ("S_SIX_CONNECT_DOTS".equals(childFocusModel.type)) {
            json = "connectdots/S_SIX_CONNECT_DOTS.json";
        }
        json = GetResourceUtil.getFromAssets(this, json);
        try {
            JSONObject mainObject = new JSONObject(json);
            String description = mainObject.optString("description");
            String description_cn = mainObject.optString("description_cn");
            // "child" is required: getJSONArray throws JSONException, which is caught and leaves
            // the list with only the entries parsed so far. Other fields fall back to "" or 0 when
            // absent.
            JSONArray jsonArray = mainObject.getJSONArray("child");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                int id = jsonObject.optInt("id");
                String bgimage = jsonObject.optString("bgimage");
                // The HashSet drops repeated file names, so an image shared by several puzzles is
                // copied only once.
                images.add(bgimage);
                String bgurl = jsonObject.optString("bgurl");
                String ctimage = jsonObject.optString("ctimage");
                images.add(ctimage);
                String cturl = jsonObject.optString("cturl");
                String rimage = jsonObject.optString("rimage");
                images.add(rimage);
                String rurl = jsonObject.optString("rurl");
                int size = jsonObject.optInt("size");
                int cropx = jsonObject.optInt("cropx");
                int cropy = jsonObject.optInt("cropy");
                int cropwidth = jsonObject.optInt("cropwidth");
                int cropheight = jsonObject.optInt("cropheight");

                List<int[]> pointArr = new ArrayList<>();
                if (jsonObject.has("points")) {
                    JSONArray points = jsonObject.getJSONArray("points");
                    for (int j = 0; j < points.length(); j++) {
                        int[] point = new int[2];
                        // Each point is an "x,y" string, for example "120,45" becomes {120, 45}; a
                        // non-numeric part throws NumberFormatException, which the JSONException
                        // handler does not catch.
                        String[] split = points.getString(j).split(",");
                        point[0] = Integer.parseInt(split[0]);
                        point[1] = Integer.parseInt(split[1]);
                        pointArr.add(point);
                    }

                }
                connectDotsModelList.add(new ConnectDotsModel(id, bgimage, bgurl, ctimage, cturl, rimage, rurl, pointArr, size, cropx, cropy, cropwidth, cropheight, description, description_cn));


            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing intent, missing extras or missing key all leave currentPosition at 0, because
     * getInt defaults to 0.
     */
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

    @Override
    protected boolean hasReset() {
        return true;
    }

    @Override
    protected boolean hasSubmit() {
        return true;
    }

    @Override
    public void onDrawedLines() {
        // Called by the drawing view after each stroke and after an undo, so the rollback and
        // submit buttons follow the view's own state.
        setRollBackEnabled(connectDotsView.hasBack());
        setSubmitEnabled(connectDotsView.isDrawdLines());
    }

    @Override
    protected void onRollBack() {
        super.onRollBack();
        // After the undo, onDrawedLines refreshes both buttons, since the view may now have
        // nothing left to undo or submit.
        connectDotsView.rollBack();
        onDrawedLines();
    }

    @Override
    protected boolean hasRollBack() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // In the submitted state back returns to drawing the same puzzle instead of leaving the
        // screen.
        switch (currentStatus) {
            case STATUS_DRAWING:
                super.onBackPressed();
                break;
            case STATUS_SUBMING:
                hideSubmitViews();
                break;
        }
    }

    protected void hideSubmitViews() {
        // The status must become drawing first so the timer logic and later submits see the
        // drawing state; updateViews then reloads the current puzzle and the answer panel is
        // hidden.
        currentStatus = STATUS_DRAWING;
        updateViews();
        connectDotsView.setVisibility(View.VISIBLE);
        tv_info.setVisibility(View.GONE);
        iv_left_arrow.setVisibility(View.GONE);
        iv_right_arrow.setVisibility(View.GONE);
        rl_answer.setVisibility(View.GONE);
    }


    @Override
    public void onRedo() {
        // The popup's redo goes through onReset, which asks for confirmation again before anything
        // is cleared.
        onReset();
    }

    @Override
    public void onNext() {
        goToNextPage();
    }

    @Override
    protected String getFocusType() {
        // Empty string when no model is set, so lock lookups never dereference null.
        return childFocusModel == null ? "" : childFocusModel.type;
    }


    @Override
    public void onConfirmSubmit() {
        // Completion is stored under the list index currentPosition, not the page index.
        FocusChildCompleteMemoryManager.getInstance().insert(this, childFocusModel.type, currentPosition);
        int wrongCounts = connectDotsView.getWrongCounts();
        if (wrongCounts <= 0) {
            displayPerfectDialog();
        }
        tv_number_wrongs.setText(String.valueOf(wrongCounts));
        setRollBackEnabled(false);
        // Submit mode is switched on only while the drawing cache is taken and switched off right
        // after, so the capture shows the view as it draws in submit mode.
        connectDotsView.setSubmit(true);
        currentStatus = STATUS_SUBMING;
        ConnectDotsModel connectDotsModel = connectDotsModelList.get(currentPosition);

        int[] outLocation = {0, 0};
        connectDotsView.getLocationOnScreen(outLocation);
        // cropy is overwritten with the drawing view's on-screen top, replacing the value scaled
        // in onDataPrepared, so the crop starts at the view's actual y.
        connectDotsModel.cropy = outLocation[1];
        //图片原始的高度是以1280高做基准的
        double scale = mHeight / 1280;
        Bitmap iv_answer_background_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.iv_submit_answer_background);
        iv_answer_background_bitmap = ChooseView.resizeImage(iv_answer_background_bitmap, (int) (iv_answer_background_bitmap.getWidth() * scale), (int) (iv_answer_background_bitmap.getHeight() * scale));
        iv_answer_background.setImageBitmap(iv_answer_background_bitmap);
        Bitmap iv_refrerence_background_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.iv_submit_reference_background);
        iv_refrerence_background_bitmap = ChooseView.resizeImage(iv_refrerence_background_bitmap, (int) (iv_refrerence_background_bitmap.getWidth() * scale), (int) (iv_refrerence_background_bitmap.getHeight() * scale));
        iv_refrerence_background.setImageBitmap(iv_refrerence_background_bitmap);
        ViewGroup.LayoutParams referenceParams = iv_refrerence.getLayoutParams();
        FileInputStream refrerenceStream = null;
        try {
            refrerenceStream = openFileInput(connectDotsModel.rimage);
            Bitmap refrerenceBitmap = BitmapFactory.decodeStream(refrerenceStream);
            referenceParams.width = refrerenceBitmap.getWidth();
            referenceParams.height = refrerenceBitmap.getHeight();
            // If the reference image plus the margin is taller than the scaled answer background,
            // it is shown 310 pixels wide with its aspect kept. Example: a 500x1000 image becomes
            // 310x620.
            if (refrerenceBitmap.getHeight() + GetResourceUtil.getDimenPx(ConnectDotsActivity.this, R.dimen.xxlarge_magin) > iv_answer_background_bitmap.getHeight()) {
                referenceParams.width = 310;
                referenceParams.height = (int) (310.0 / refrerenceBitmap.getWidth() * refrerenceBitmap.getHeight());
            }
            iv_refrerence.setLayoutParams(referenceParams);
            iv_refrerence.setBackgroundDrawable(new BitmapDrawable(refrerenceBitmap));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            StreamUtil.closeQuietly(refrerenceStream);
        }
        // The cache is enabled only for this capture; createBitmap throws IllegalArgumentException
        // if cropx, cropy, cropwidth and cropheight reach past the cache's bounds.
        rl_capture.setDrawingCacheEnabled(true);
        Bitmap drawingCache = rl_capture.getDrawingCache();
        Bitmap answerBitmap = Bitmap.createBitmap(drawingCache, connectDotsModel.cropx, connectDotsModel.cropy, connectDotsModel.cropwidth, connectDotsModel.cropheight, null, false);
        rl_capture.setDrawingCacheEnabled(false);

        ViewGroup.LayoutParams answerParams = iv_answer.getLayoutParams();
        // The captured answer takes the reference's final size so the two images display at the
        // same dimensions.
        answerParams.width = referenceParams.width;
        answerParams.height = referenceParams.height;
        iv_answer.setLayoutParams(answerParams);
        iv_answer.setBackgroundDrawable(new BitmapDrawable(answerBitmap));
        connectDotsView.setSubmit(false);
        String imageStr = connectDotsModel.bgimage;


        FileInputStream backgroundStream = null;
        try {
            backgroundStream = openFileInput(imageStr);
            // The background is reloaded from file, as in updateViews, after the capture.
            iv_background.setBackgroundDrawable(BitmapDrawable.createFromStream(backgroundStream, imageStr));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            StreamUtil.closeQuietly(backgroundStream);
        }
        // Switches to the answer panel and pauses the timer; updateSubmitToNext pairs with
        // STATUS_SUBMING so the next onSubmit advances.
        connectDotsView.setVisibility(View.GONE);
        tv_info.setVisibility(View.GONE);
        iv_left_arrow.setVisibility(View.GONE);
        iv_right_arrow.setVisibility(View.GONE);
        rl_answer.setVisibility(View.VISIBLE);
        timeTextView.pause();
        updateSubmitToNext();
    }

    @Override
    public void onCancelSubmit() {

    }

    //Reset
    private void displayConfirmRedoDialog() {
        // Uses its own listener rather than this activity, so confirming a redo never reaches the
        // submit handler.
        new FocusConfirmSubmitPopWindow(this, confirmSubmitPopUpCallBackListener, R.drawable.ic_focus_confirm).showPopupWindow(iv_answer, getString(R.string.connect_dots_redo_info));
    }

    /**
     * Confirm returns to drawing and reloads the puzzle, so updateViews runs twice, once inside
     * hideSubmitViews; cancel leaves everything as it is.
     */
    private FocusConfirmSubmitPopWindow.FocusConfirmSubmitPopUpCallBackListener confirmSubmitPopUpCallBackListener = new FocusConfirmSubmitPopWindow.FocusConfirmSubmitPopUpCallBackListener() {
        @Override
        public void onConfirmSubmit() {
            hideSubmitViews();
            updateViews();
        }

        @Override
        public void onCancelSubmit() {

        }
    };


}
