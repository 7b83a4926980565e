/*
 * Runs a find-the-word puzzle screen. prepareData parses exercises from the asset JSON named after
 * the static childFocusModel's type, and onDataPrepared then draws the exercise at
 * currentPosition. currentPosition is a zero-based index into the parsed exercises, while
 * navigation works on slots of childFocusModel.childArr, whose entries are one-based exercise
 * numbers; getCurrentPositionIndex maps between the two. Every switch of exercise sets
 * currentPosition, calls updateController, then resetGame, which recycles bitmaps before
 * updateViews redraws the grid, word board and background. The puzzle view reports found words and
 * completion through the callback methods, and completion records progress before showing the time
 * dialog.
 */
package bribero.bst.com.bribero.view.focus.findtheword;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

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
import bribero.bst.com.bribero.view.focus.findtheword.view.FindTheWordBoardView;
import bribero.bst.com.bribero.view.focus.findtheword.view.FindTheWordView;
import bribero.bst.com.bribero.view.focus.findtheword.view.HandTipView;
import bribero.bst.com.bribero.view.model.ChildFocusModel;
import bribero.bst.com.bribero.util.StreamUtil;

/**
 * FIND THE WORD activity
 * 
 */
public class FindTheWordActivity extends FocusBaseActivity implements FocusTimePopWindow.FocusTimePopUpCallBackListener,FindTheWordView.FindTheWordCallbackListener {
    public static final String TAG = "FindTheWordActivity";
    /**
     * Static and assigned outside this class; prepareData, parseJson, getPageSize and the
     * navigation methods dereference it without a null check, so it must be set before this
     * activity starts.
     */
    public static ChildFocusModel childFocusModel = null;
    private RecyclerImageView iv_background;
    private FindTheWordView findTheWordView;
    private FindTheWordBoardView vBoard;
    /**
     * Parsed exercises in JSON order; currentPosition indexes into this list.
     */
    private List<FindTheWordModel> findTheWordModels = new ArrayList<>();
    /**
     * Image file names collected while parsing (per-word images and backgrounds); being a set, a
     * background shared by several exercises is listed once.
     */
    private Set<String> images = new HashSet<>();
    /**
     * Zero-based exercise index, read from the intent's "position" extra or derived from a
     * one-based childArr entry minus one.
     */
    private int currentPosition = 0;
    private TimeTextView timeTextView;
    private Handler handler = new Handler();
    /**
     * Decoded once in onCreate and handed to the puzzle view for every exercise.
     */
    private Bitmap bmCharBackground;
    private HandTipView handTipView;
    /**
     * Starts at 1 and grows by one on every reset.
     */
    private int playTimes = 1;
    private int wrongTimes = 0;
    /**
     * Bitmaps decoded by getDrawable for the current exercise; recyleBitmaps recycles them and
     * sets this field to null, so updateViews must assign a new list before getDrawable adds to
     * it.
     */
    private List<Bitmap> bitmapList = new ArrayList<>();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        recyleBitmaps();
        watch();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so that currentPosition is already set while base-class
        // creation runs.
        parseArgements();
        super.onCreate(savedInstanceState);
        iv_background = (RecyclerImageView)findViewById(R.id.iv_background);
        findTheWordView = (FindTheWordView) findViewById(R.id.findTheWordView);
        vBoard = (FindTheWordBoardView) findViewById(R.id.v_board);
        timeTextView = (TimeTextView) findViewById(R.id.timetext);
        // Decoded once and reused as the letter-cell background for every exercise.
        bmCharBackground =  BitmapFactory.decodeResource(getResources(),R.drawable.findtheword_char_bg);
        handTipView = (HandTipView)findViewById(R.id.v_hand_tip);
    }

    /**
     * Sets currentPosition from the "position" extra; with no intent or no extras it returns null
     * and currentPosition stays 0, and a missing key also yields 0 because Bundle.getInt defaults
     * to 0.
     */
    private Bundle parseArgements() {
        Intent intent = getIntent();
        if (intent == null) {
            return null;
        }
        Bundle bundleData = intent.getExtras();
        if (bundleData == null) {
            return null;
        }else {
            currentPosition = bundleData.getInt("position");
        }
        return bundleData;
    }

    /**
     * whether has previous exercise
     *
     **/
     @Override
    protected boolean hasProious() {
        return getCurrentPositionIndex() > 0;
    }

    /**
     * whether has next exercise
     *
     **/
     @Override
    protected boolean hasNext() {
        // True only when at least one later childArr slot is unlocked in LockManager and the
        // current slot is not the last. Example: 4 pages, current slot 1, slots 2 and 3 locked, so
        // the flag stays true and the result is false.
        boolean allFollowingPageLocked = true;
        int index = getCurrentPositionIndex();
        for(int i = index + 1; i < getPageSize(); i++) {
            if(!LockManager.getInstance().isFocusLocked(getFocusType(), i)){
                allFollowingPageLocked = false;
            }
        }
        return !allFollowingPageLocked && getCurrentPositionIndex() < getPageSize() - 1;
    }

    @Override
    protected void onInfoPopUpDisplayed() {
        super.onInfoPopUpDisplayed();
        // The timer is paused while the info popup is showing and resumed when it closes.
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
        // The timer restarts on resume only once the base class marks creation as finished.
        if(isCreatd) {
            timeTextView.start();
        }
    }

    @Override
    protected TimeTextView getTimeTextView() {
        return timeTextView;
    }

    private void resetGame() {
        // Recycling first releases the previous exercise's bitmaps; updateViews then rebuilds
        // bitmapList, which recycling left null.
        recyleBitmaps();
        updateViews();
    }

    private void updateViews() {
        wrongTimes = 0;
        bitmapList = new ArrayList<>();
        // The timer is cleared and restarted here only after the info popup has been shown; before
        // that, onInfoPopUpDismissed starts it.
        if(isDisplayedInfo) {
            timeTextView.clear();
            timeTextView.start();
        }
        FindTheWordModel findTheWordModel = findTheWordModels.get(currentPosition);

        List<Bitmap> bmList = new ArrayList<>();
        // In image mode each per-word image is decoded through getDrawable, which also records it
        // in bitmapList for later recycling.
        if(findTheWordModel.isImageWord()) {
            for(String image: findTheWordModel.getTargetImagesList()) {
                bmList.add(getDrawable(image));
            }
        }
        // The word area is 67% of the screen width with integer division; on a 1080-pixel screen,
        // 67 * 1080 = 72360 and 72360 / 100 = 723.
        int wordWidth = 67 * ScreenUtils.screenW / 100;
        findTheWordView.setResource(this, findTheWordModel.getQuestionList(), findTheWordModel.getTargetWords(), findTheWordModel.getAnswerList(),bmCharBackground, wordWidth);
        vBoard.setResource(findTheWordModel.getTargetWords(), wordWidth, findTheWordModel.isImageWord(), bmList);
        String backGround = findTheWordModel.getBackgroundImage();
        InputStream backStream = null;
        try {
            // The background is read from the app's private files under the name given in the
            // JSON; if the file is missing, the error is only logged and no background is set by
            // this call.
            backStream = openFileInput(backGround);
            Drawable backDrawable = BitmapDrawable.createFromStream(backStream, backGround);
            iv_background.setBackgroundDrawable(backDrawable);
        } catch (FileNotFoundException e) {
            Log.d(TAG, e.getMessage());
            e.printStackTrace();
        } finally {
            // Reached with a null stream when openFileInput threw.
            StreamUtil.closeQuietly(backStream);
        }
    }

    /**
     * handle reset event
     *
     **/
    @Override
    protected void onReset() {
        super.onReset();
        // Then resetGame reloads the current exercise from scratch.
        playTimes++;
        resetGame();
    }

    @Override
    protected void onSubmit() {
    }


    @Override
    protected boolean hasTip() {
        return true;
    }

    @Override
    protected int getCurrentSelectPage() {
        return getCurrentPositionIndex();
    }

    @Override
    protected int getPageSize() {
        // The page count is the number of childArr slots, not the number of parsed exercises.
        return childFocusModel.childArr.size();
    }

    @Override
    protected String getPageTitle() {
        return getString(childFocusModel.getName());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_find_the_word;
    }

    @Override
    protected void goToProious() {
        // The previous slot's one-based number minus one gives the zero-based index. Example:
        // childArr [3,5,7] with currentPosition 4 is slot 1, slot 0 holds 3, so currentPosition
        // becomes 2. Callers must first check hasProious.
        currentPosition = childFocusModel.childArr.get(getCurrentPositionIndex() - 1) - 1;
        updateController();
        resetGame();
    }

    @Override
    protected void goToNext() {
        // Same mapping for the next slot; callers must first check hasNext, as onNext does.
        currentPosition = childFocusModel.childArr.get(getCurrentPositionIndex() + 1) - 1;
        updateController();
        resetGame();
    }


    @Override
    protected String getTitleString() {
        // The page title plus the one-based slot number, such as "Name-2" for slot 1.
        return childFocusModel == null ? null:(getString(childFocusModel.getName()) + "-" + (getCurrentPositionIndex() + 1));
    }

    @Override
    protected String getInfoString() {
        // The model picks the Chinese or default description.
        return findTheWordModels.get(currentPosition).getDescription();
    }

    @Override
    protected void prepareData() {
        // Parsing fills findTheWordModels and the image-name set before the names are handed on
        // below.
        parseJson();
        // The image names are passed to MoveAssetsToSDCardUtil only once per type, and the saved
        // flag is set after that call returns.
        if(!MyPreference.getInstance().isFocusChildSaved(childFocusModel.type)){
            MoveAssetsToSDCardUtil.writeEyeTrackFileToSDCARD(AbacusMathGameApplication.context, "findtheword/images", images);
            MyPreference.getInstance().setFocusChildSaved(childFocusModel.type, true);
        }
    }


    @Override
    protected void onDataPrepared() {
        updateViews();
    }

    @Override
    public void onTitleSelected(int position) {
        // position is a slot index into childArr, mapped to the exercise index the same way as in
        // goToNext.
        currentPosition = childFocusModel.childArr.get(position) - 1;
        updateController();
        resetGame();
    }

    @Override
    protected boolean hasReset(){
        return true;
    }



    protected void parseJson() {
        // Reads the asset "findtheword/<type>.json".
        String json = GetResourceUtil.getFromAssets(this, "findtheword/" + childFocusModel.type + ".json");
        // A JSONException stops parsing at the failing exercise: earlier exercises remain in
        // findTheWordModels and the failing one is not added.
        try {
            JSONArray arrayExercises = new JSONArray(json);
            for(int i=0; i<arrayExercises.length(); i++) {
                FindTheWordModel model = new FindTheWordModel();
                JSONObject exerciseObj = arrayExercises.getJSONObject(i);
                model.setExercisecode(exerciseObj.getString("exercisecode"));
                model.setDescription(exerciseObj.getString("description"));
                model.setDescriptionCn(exerciseObj.getString("description_cn"));
                JSONArray arrayTargetWords = exerciseObj.getJSONArray("targetWord");
                ArrayList<String> targetWordsList = new ArrayList<>();
                for(int j=0; j<arrayTargetWords.length(); j++) {
                    targetWordsList.add(arrayTargetWords.get(j).toString());
                }
                model.setTargetWords(targetWordsList);
                JSONArray arrayAnswerList = exerciseObj.getJSONArray("answerList");
                ArrayList<int[]> answerList = new ArrayList<>();
                for(int j=0; j< arrayAnswerList.length(); j++) {
                    // Each answer is an array of two-number points; only the first and last are
                    // kept, packed as {p1[0], p1[1], p2[0], p2[1]}. For example,
                    // [[0,1],[0,2],[0,3]] becomes {0,1,0,3}.
                    JSONArray arrayWordsRC = arrayAnswerList.getJSONArray(j);
                    JSONArray arrayPoint1 = arrayWordsRC.getJSONArray(0);
                    JSONArray arrayPoint2 = arrayWordsRC.getJSONArray(arrayWordsRC.length()-1);
                    answerList.add(new int[] {arrayPoint1.getInt(0), arrayPoint1.getInt(1), arrayPoint2.getInt(0),arrayPoint2.getInt(1)});
                }
                model.setAnswerList(answerList);
                int itemPerRow = exerciseObj.getInt("itemPerRow");
                JSONArray arrayQuestions = exerciseObj.getJSONArray("questionlist");
                List<List<String>> questionsList = new ArrayList<>();
                // Splits the flat question array into rows of itemPerRow strings; 10 letters with
                // itemPerRow 4 give rows of 4, 4 and 2, the last cut short by getQuestionRow.
                for(int j = 0; j < arrayQuestions.length(); j += itemPerRow) {
                    questionsList.add(getQuestionRow(arrayQuestions, j, j + itemPerRow -1));
                }
                if(exerciseObj.has("prefixImage")) {
                    List<String> targetImagesList = new ArrayList<>();
                    String imagePrefix = exerciseObj.getString("prefixImage");
                    // One image name per target word, numbered from 1; prefix "a" with 3 words
                    // gives a1.png, a2.png and a3.png.
                    for(int j=1; j<= arrayTargetWords.length(); j++) {
                        String imageName = imagePrefix + "" + j + ".png";
                        targetImagesList.add(imageName);
                        images.add(imageName);
                    }
                    model.setTargetImagesList(targetImagesList);
                }
                model.setQuestionList(questionsList);
                // The key must match the asset JSON exactly as written here.
                model.setBackgroundImage(exerciseObj.getString("backgrouondImage"));
                images.add(exerciseObj.getString("backgrouondImage"));
                model.setUrl(exerciseObj.getString("url"));
                // Only the value 1 selects image mode; any other integer means text mode.
                model.setImageWord(exerciseObj.getInt("isImageWord") == 1);
                findTheWordModels.add(model);
            }
        } catch (JSONException e) {
            Log.d(TAG, e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Collects elements start through end inclusive and stops at the first index getString can't
     * read, including past the array's end, so the last row may be shorter.
     */
    private List<String> getQuestionRow(JSONArray arrayQuestion, int start, int end) {
        List<String> questionList = new ArrayList<>();
        for(int i=start; i<=end; i++) {
            try {
                questionList.add(arrayQuestion.getString(i));
            } catch (JSONException e) {
                break;
            }
        }
        return questionList;
    }

    @Override
    public void onRedo() {
        onReset();
    }

    @Override
    public void onNext() {
        // Finishes the activity when no unlocked later exercise remains.
        if(hasNext()){
            goToNext();
        } else {
            finish();
        }
    }

    @Override
    protected void onShowTip() {
        // When the puzzle view returns no coordinates, no hand tip is shown.
        Point[] points = findTheWordView.getTipCoordinate();
        if(points != null) {
            handTipView.showTip(points);
        }
    }

    @Override
    protected String getFocusType() {
        // Returns an empty string when childFocusModel is null.
        return childFocusModel == null ? "" : childFocusModel.type;
    }

    @Override
    public void onFindWordCompleted() {
        // Completion is stored under the zero-based currentPosition for this type.
        FocusChildCompleteMemoryManager.getInstance().insert(this, childFocusModel.type, currentPosition);
        asynckDisplayTimeDialog();
    }

    @Override
    public void onDrawCorrectWords(int index) {
        vBoard.setWordSelected(index);
    }

    protected void asynckDisplayTimeDialog(){
        // Posted to the handler created on the UI thread, so the timer pause and the dialog run
        // there after the current callback returns.
        handler.post(new Runnable() {
            @Override
            public void run() {
                timeTextView.pause();
                displayTimeDialog(FindTheWordActivity.this,timeTextView.getCurrentTime());
            }
        });
    }

    /**
     * A linear search maps currentPosition back to its slot in childArr; it returns 0 when nothing
     * matches or childFocusModel is null, so an unlisted position acts as slot 0.
     */
    protected int getCurrentPositionIndex() {
        if(childFocusModel != null){
            for(int i=0;i<childFocusModel.childArr.size(); i++){
                if(childFocusModel.childArr.get(i)-1 == currentPosition){
                    return i;
                }
            }
            return 0;
        }
        return 0;
    }

    /**
     * release memory cache
     **/
    private void recyleBitmaps() {
        // Each view drops its cached bitmaps first, then the bitmaps decoded by getDrawable are
        // recycled if not already recycled.
        iv_background.recyclerCaches();
        if(findTheWordView != null) {
            findTheWordView.recycleCaches();
        }
        if(vBoard != null) {
            vBoard.recycleCaches();
        }
        if(bitmapList != null) {
            for (Bitmap bitmap: bitmapList) {
                if(bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
        bitmapList = null;
    }

    /**
     *  get resource
     *
     **/
    private Bitmap getDrawable(String name) {
        // Decodes a file from the app's private storage and returns null if the file is missing or
        // decoding fails; each decode result is appended to bitmapList for recyleBitmaps.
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


}
