/*
 * Runs a picture exercise in which each numbered square holds several images and the child picks
 * one image per square, then checks the picks against an answer list. prepareData loads a JSON
 * asset named after the static childFocusModel type, and parseJson turns its 1-based indexes into
 * image names. The collected image set is copied out once per type. startGame then selects the
 * current exercise, splits its categories into rows of two and builds the table, tagging each view
 * so the click listener and onConfirmSubmit can read the selection state back from the views. A
 * first submit opens a confirm dialog; after confirmation, a second submit records completion and
 * either moves on or finishes.
 */
package bribero.bst.com.bribero.view.focus.findoidcategory;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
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
import bribero.bst.com.bribero.util.StreamUtil;
import bribero.bst.com.bribero.view.BaseImageView;
import bribero.bst.com.bribero.view.RecyclerImageView;
import bribero.bst.com.bribero.view.TimeTextView;
import bribero.bst.com.bribero.view.focus.FocusBaseActivity;
import bribero.bst.com.bribero.view.focus.findoidcategory.model.FindOIDCExerciseModel;
import bribero.bst.com.bribero.view.focus.findoidcategory.model.FindOIDCModel;
import bribero.bst.com.bribero.view.focus.lookingtarget.View.SquareView;
import bribero.bst.com.bribero.view.model.ChildFocusModel;

public class FindOIDCategoryActivity extends FocusBaseActivity implements
        FocusConfirmSubmitPopWindow.FocusConfirmSubmitPopUpCallBackListener {
    public static final String TAG = "FindOIDCategoryActivity";
    /**
     * Zero-based index into model.getExercises(). The default of 1 is replaced in parseArgements
     * whenever the intent has extras, and becomes 0 if the "position" key is absent.
     */
    private int currentExercise = 1;
    /**
     * Set only by onConfirmSubmit and cleared by resetGame. It decides whether submitGame opens
     * the confirm dialog or advances, and whether the timer may restart.
     */
    private boolean isSubmitted = false;
    private TimeTextView tvTimeRecord;
    private TextView tvNumberWrongs;


    private RecyclerImageView iv_bg;
    private ScrollView svContainer;
    private TableLayout tblContainer;


    private int mScreenWidth, mScreenHeight;
    /**
     * Base size unit, one eleventh of the screen width. Every margin, cell height and mark size in
     * setupUI and createView is a percentage of it.
     */
    private int mContainerMG;
    private FindOIDCModel model;
    private FindOIDCExerciseModel exerciseModel;
    private ArrayList<String> answerList;
    private ArrayList<ArrayList<String>> questionList;
    /**
     * The question list grouped into table rows, each row holding at most two categories. It is
     * built by chunkList(2).
     */
    private ArrayList<ArrayList<ArrayList<String>>> totalList;

    /**
     * Every image name and background name from all exercises, with duplicates removed.
     * prepareData hands this set to the copy step.
     */
    private Set<String> images = new HashSet<String>();

    /**
     * Static, and must be set before the activity starts. Its type names the JSON file and keys
     * the saved-preference flag, and its name is a string resource used in the titles.
     */
    public static ChildFocusModel childFocusModel = null;

    /**
     * Side length of the correct-answer mark and the minimum size of each image container. The
     * wrong mark in onConfirmSubmit is a third of this size.
     */
    private int selectedWidth;

    /**
     * Collects every bitmap decoded by getDrawable so that onDestroy can recycle them all.
     */
    private List<Bitmap> bitmapList = new ArrayList<Bitmap>();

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

    @Override
    protected boolean hasProious() {
        // Allows moving back from any exercise except the first one.
        return currentExercise > 0;
    }

    @Override
    protected boolean hasNext() {

        boolean isLast = true;

        // Scans every later page and clears isLast if any of them is unlocked for this focus type.
        // Next is then offered only when such a page exists and the current index is not already
        // the last exercise.
        for (int i = currentExercise + 1; i < getPageSize(); i++) {
            if (!LockManager.getInstance().isFocusLocked(getFocusType(), i)) {
                isLast = false;
            }
        }

        return !isLast && currentExercise < model.getExercises().size() - 1;
    }

    @Override
    protected void onReset() {
        resetGame();
    }

    @Override
    protected void onSubmit() {
        submitGame();
    }

    @Override
    protected int getCurrentSelectPage() {
        return currentExercise;
    }

    @Override
    protected int getPageSize() {
        // Reports zero pages until parseJson has created the model.
        return model == null ? 0 : model.getExercises().size();
    }


    @Override
    protected String getPageTitle() {
        return getString(childFocusModel.getName());
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_find_oidc;
    }

    @Override
    protected void goToProious() {
        currentExercise--;
        resetGame();
    }

    @Override
    protected void goToNext() {
        currentExercise++;
        resetGame();

    }

    @Override
    protected String getTitleString() {
        // Shows a 1-based exercise number, so index 0 is titled with the name followed by "-1".
        return getString(childFocusModel.getName()) + "-" + (currentExercise + 1);
    }


    @Override
    protected String getInfoString() {
        return model.getExercises().get(currentExercise).getDescription();
    }

    @Override
    protected void prepareData() {
        String strJson = GetResourceUtil.getFromAssets(this, getJsonName());
        parseJson(strJson);
        // The copy runs only while the preference flag for this type is unset, and the flag is set
        // immediately afterwards. As a result, the images are copied once per focus type.
        if (!MyPreference.getInstance().isFocusChildSaved(childFocusModel.type)) {
            MoveAssetsToSDCardUtil.writeEyeTrackFileToSDCARD(AbacusMathGameApplication.context, "findoidcategory/images", images);
            MyPreference.getInstance().setFocusChildSaved(childFocusModel.type, true);
        }


    }

    @Override
    protected void onDataPrepared() {
        startGame();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Every bitmap decoded through getDrawable is recycled here, together with the background
        // view's caches.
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
        // Reads the "position" extra before super.onCreate, so the starting exercise is already in
        // place when the base class's creation logic runs.
        parseArgements();
        super.onCreate(savedInstanceState);
        findView();
        setupUI();
    }


    @Override
    protected void onInfoPopUpDismissed() {
        super.onInfoPopUpDismissed();
        // A submitted exercise keeps its stopped time, so the timer resumes only for an unanswered
        // exercise.
        if (!isSubmitted) {
            tvTimeRecord.start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isCreatd is inherited; together with isSubmitted, it keeps the timer from starting
        // before setup or after an answer has been checked.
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

    protected String getJsonName() {
        // For example, a type of "x1" loads the asset "findoidcategory/x1.json".
        return "findoidcategory/" + childFocusModel.type + ".json";
    }

    private Bundle parseArgements() {
        Intent mIntent = getIntent();
        if (mIntent == null)
            return null;
        Bundle mBundle = mIntent.getExtras();
        if (mBundle == null)
            return null;

        // Bundle.getInt returns 0 when the key is missing.
        currentExercise = mBundle.getInt("position");

        return mBundle;
    }

    private void findView() {
        iv_bg = (RecyclerImageView) findViewById(R.id.iv_bg);
        svContainer = (ScrollView) findViewById(R.id.sv_container);
        tblContainer = (TableLayout) findViewById(R.id.tbl_container);
        tvTimeRecord = (TimeTextView) findViewById(R.id.timetext);
        tvNumberWrongs = (TextView) findViewById(R.id.tv_number_wrongs);
    }

    private void startGame() {
        // Submit starts disabled; the click listener enables it only once every category has a
        // selection.
        setSubmitEnabled(false);
        resetSubmit();
        // initData must run before createView, because createView reads totalList and answerList,
        // which initData fills for the current exercise.
        initData();
        updateController();
        createView();

    }


    private void resetGame() {
        isSubmitted = false;
        // Removes the old table first, because createView only appends rows. It also reuses view
        // ids built from the same category numbers.
        tblContainer.removeAllViews();
        tvTimeRecord.clear();
        tvNumberWrongs.setText("");
        startGame();
        // startGame itself does not start the timer, so a reset restarts it here.
        tvTimeRecord.start();
    }

    private void submitGame() {
        // After a confirmed submit, the same button acts as "next": it records this exercise as
        // completed, then advances, or finishes if no unlocked exercise follows.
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

    private void initData() {
        exerciseModel = model.getExercises().get(currentExercise);
        answerList = exerciseModel.getAnswerList();
        questionList = exerciseModel.getQuestionList();

        // Two categories per row. For example, five categories give rows of 2, 2 and 1, and the
        // last row has a single cell.
        totalList = chunkList(2);
        iv_bg.setBackgroundDrawable(getDrawable(exerciseModel.getBackgrouondImage()));

    }

    private void setupUI() {
        Display display = getWindowManager().getDefaultDisplay();
        mScreenWidth = display.getWidth();
        mScreenHeight = display.getHeight();
        // For example, a width of 1100 gives a unit of 100. The scroll view then gets side margins
        // of 100 and top and bottom margins of 33.
        mContainerMG = mScreenWidth / 11;
        RelativeLayout.LayoutParams paramsSV = new RelativeLayout.LayoutParams(ScrollView.LayoutParams.MATCH_PARENT, ScrollView.LayoutParams.WRAP_CONTENT);
        paramsSV.addRule(RelativeLayout.CENTER_VERTICAL);
        paramsSV.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        paramsSV.addRule(RelativeLayout.ALIGN_PARENT_START);
        paramsSV.setMargins(mContainerMG, mContainerMG / 3, mContainerMG, mContainerMG / 3);
        svContainer.setLayoutParams(paramsSV);
    }

    private void createView() {
        // 110% of the unit, so 110 for a unit of 100.
        selectedWidth = mContainerMG * 110 / 100;
        // count is the running 1-based category number across all rows. It is used as the visible
        // label, as the suffix of the view ids, and as the answerList index (count - 1).
        int count = 0;
        for (int i = 0; i < totalList.size(); i++) {
            ArrayList<ArrayList<String>> item = totalList.get(i);
            TableLayout.LayoutParams paramRow = new TableLayout.LayoutParams(
                    TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT
            );
            if (i > 0)
                paramRow.setMargins(0, mContainerMG / 6, 0, 0);
            TableRow rowContainer = new TableRow(this);
            rowContainer.setLayoutParams(paramRow);

            // For a unit of 100, the image square is 404 tall and the index label is 50 tall, so
            // each cell is 454 tall.
            int itemHeightImageSqView = mContainerMG * 404 / 100;
            int itemHeightIndex = mContainerMG * 50 / 100;

            for (int j = 0; j < item.size(); j++) {

                ArrayList<String> subItem = item.get(j);
                count++;
                TableRow.LayoutParams rowSub = new TableRow.LayoutParams(
                        TableLayout.LayoutParams.MATCH_PARENT,
                        itemHeightImageSqView + itemHeightIndex,
                        1f);
                int sideMG = mContainerMG * 80 / 100;
                // Only the first cell in a row gets a right margin (80 for a unit of 100), which
                // separates the two cells of a row.
                rowSub.setMargins(0, 0, (j == 0 ? sideMG : 0), 0);
                LinearLayout rowTable = new LinearLayout(this);
                rowTable.setLayoutParams(rowSub);
                rowTable.setOrientation(LinearLayout.VERTICAL);
                rowTable.setBackgroundResource(R.drawable.foidc_item_bg);

                LinearLayout.LayoutParams itemIndexLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeightIndex);
                TextView tvIndex = new TextView(this);

                // For a label height of 50, the square's padding is 17 on every side.
                int viewPadding = itemHeightIndex * 35 / 100;

                tvIndex.setGravity(Gravity.CENTER);
                tvIndex.setLayoutParams(itemIndexLayoutParam);
                tvIndex.setText(count + "");
                int progress = 0;
                // The text size is a percentage of the label height, chosen by screen width. For
                // example, a width of 1100 uses 65%, so a label height of 50 gives a size of 32.
                if (mScreenWidth >= 1600) {
                    progress = 40;
                } else if (mScreenWidth >= 1200) {
                    progress = 35;
                } else {
                    progress = 65;
                }

                tvIndex.setTextSize(itemHeightIndex * progress / 100);
                tvIndex.setTextColor(Color.parseColor("#5E3708"));

                LinearLayout.LayoutParams llContentParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, itemHeightImageSqView
                );

                SquareView itemTableView = new SquareView(this);
                // The square is tagged as unselected and carries its category number. The click
                // listener, isShowSubmitButton and onConfirmSubmit find it again through this id
                // and these tags.
                itemTableView.setId(getCategoryID(count));
                itemTableView.setTag(R.id.foidc_category_is_selected, false);
                itemTableView.setTag(R.id.foidc_category_is_correct, false);
                itemTableView.setTag(R.id.foidc_category_index, count);
                itemTableView.setPadding(viewPadding, viewPadding, viewPadding, viewPadding);
                itemTableView.setLayoutParams(llContentParams);

                for (int k = 0; k < subItem.size(); k++) {
                    String imageName = subItem.get(k);
                    BitmapDrawable bd = (BitmapDrawable) getDrawable(imageName);
                    int sizeDrawable = bd.getBitmap().getWidth();
                    RelativeLayout.LayoutParams paramIV;
                    BaseImageView imgItem;
                    // The displayed width scales with the decoded bitmap's width by screen-width
                    // band. For example, on a 1080-wide screen a 100-pixel-wide bitmap is shown
                    // 120 wide, and on screens 1536 wide or more it is shown 170 wide.
                    if (mScreenWidth <= 768) {
                        sizeDrawable = sizeDrawable * 90 / 100;
                    } else if (mScreenWidth <= 900) {
                        sizeDrawable = sizeDrawable * 105 / 100;
                    } else if (mScreenWidth <= 1080) {
                        sizeDrawable = sizeDrawable * 120 / 100;
                    } else if (mScreenWidth <= 1200) {
                        sizeDrawable = sizeDrawable * 135 / 100;
                    } else if (mScreenWidth < 1536) {
                        sizeDrawable = sizeDrawable * 150 / 100;
                    } else {
                        sizeDrawable = sizeDrawable * 170 / 100;
                    }


                    paramIV = new RelativeLayout.LayoutParams(ScrollView.LayoutParams.WRAP_CONTENT,
                            ScrollView.LayoutParams.WRAP_CONTENT);
                    // Places the first image at the top centre, the second at the right middle,
                    // the third at the bottom centre, and any further image at the vertical centre
                    // with no horizontal rule.
                    if (k == 0) {
                        paramIV.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    } else if (k == 1) {
                        paramIV.addRule(RelativeLayout.CENTER_VERTICAL);
                        paramIV.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    } else if (k == 2) {

                        paramIV.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        paramIV.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    } else {
                        paramIV.addRule(RelativeLayout.CENTER_VERTICAL);
                    }


                    RelativeLayout rlView = new RelativeLayout(this);
                    // Each image container carries its image name and its own selected flag. The
                    // click listener and onConfirmSubmit compare these tags, not the drawables.
                    rlView.setTag(R.id.foidc_image_name, imageName);
                    rlView.setMinimumHeight(selectedWidth);
                    rlView.setMinimumWidth(selectedWidth);
                    rlView.setLayoutParams(paramIV);
                    rlView.setTag(R.id.foidc_category_item_selected, false);
                    rlView.setOnClickListener(itemClickListener);
                    RelativeLayout.LayoutParams imageItemParam = new RelativeLayout.LayoutParams(sizeDrawable, ScrollView.LayoutParams.WRAP_CONTENT);
                    imageItemParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    imageItemParam.addRule(RelativeLayout.CENTER_VERTICAL);

                    imgItem = new BaseImageView(this);
                    imgItem.setAdjustViewBounds(true);
                    imgItem.setImageDrawable(bd);
                    imgItem.setLayoutParams(imageItemParam);
                    rlView.addView(imgItem);
                    String correctAnswer = answerList.get(count - 1);
                    // Only the container whose name equals this category's answer gets the hidden
                    // correct mark, and onConfirmSubmit reveals it by its id. onConfirmSubmit
                    // looks this mark up for every category, so each category's image list needs
                    // to contain its answer.
                    if (imageName.equals(correctAnswer)) {
                        RelativeLayout.LayoutParams paramImageCorrect = new RelativeLayout.LayoutParams(
                                selectedWidth, selectedWidth);
                        paramImageCorrect.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        paramImageCorrect.addRule(RelativeLayout.CENTER_VERTICAL);
                        BaseImageView imgCorrectMark = new BaseImageView(getApplicationContext());
                        imgCorrectMark.setLayoutParams(paramImageCorrect);
                        imgCorrectMark.setId(getImageCorrectID(count));
                        imgCorrectMark.setVisibility(View.INVISIBLE);
                        imgCorrectMark.setImageResource(R.drawable.lto_correct);
                        rlView.addView(imgCorrectMark);
                    }
                    itemTableView.addView(rlView);
                }

                rowTable.addView(tvIndex);
                rowTable.addView(itemTableView);
                rowContainer.addView(rowTable);
            }

            tblContainer.addView(rowContainer);
        }


    }

    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RelativeLayout view = (RelativeLayout) v;
            SquareView parent = (SquareView) view.getParent();
            // Keeps at most one selected image per category: if the square already has a
            // selection, the first selected sibling found loses its flag and highlight before the
            // clicked one is marked. Clicking the already selected image clears it and then
            // selects it again.
            boolean isSelectCategory = (boolean) parent.getTag(R.id.foidc_category_is_selected);
            if (isSelectCategory) {
                for (int i = 0; i < parent.getChildCount(); i++) {
                    RelativeLayout rl = (RelativeLayout) parent.getChildAt(i);
                    boolean isSelectItem = (boolean) rl.getTag(R.id.foidc_category_item_selected);
                    if (isSelectItem) {
                        rl.setTag(R.id.foidc_category_item_selected, false);
                        rl.setBackgroundResource(0);
                        break;
                    }
                }
            }
            view.setBackgroundResource(R.drawable.looking_target_shadow_bg);
            view.setTag(R.id.foidc_category_item_selected, true);
            parent.setTag(R.id.foidc_category_is_selected, true);
            // Submit becomes enabled only when every category square is flagged as selected.
            setSubmitEnabled(isShowSubmitButton());
        }
    };

    public ArrayList<ArrayList<ArrayList<String>>> chunkList(int NameChunksPerArray) {
        ArrayList<ArrayList<ArrayList<String>>> totalList = new ArrayList<ArrayList<ArrayList<String>>>();
        // Reads the questionList field, so initData must set it first. Math.min bounds the final
        // chunk when the size is not a multiple of the chunk length.
        for (int i = 0; i < questionList.size(); i += NameChunksPerArray) {
            ArrayList<ArrayList<String>> list = new ArrayList<ArrayList<String>>();
            list.addAll(questionList.subList(i, Math.min(questionList.size(), i + NameChunksPerArray)));
            totalList.add(list);
        }
        return totalList;
    }

    private boolean isShowSubmitButton() {
        boolean result = true;
        // Walks the category numbers 1 to n that createView used to build the ids. It stops at the
        // first square without a selection.
        for (int i = 1; i <= questionList.size(); i++) {
            View view = tblContainer.findViewById(getCategoryID(i));
            boolean isSelectCategory = (boolean) view.getTag(R.id.foidc_category_is_selected);
            if (!isSelectCategory) {
                result = false;
                break;
            }
        }

        return result;
    }

    private void parseJson(String s) {
        try {
            model = new FindOIDCModel();
            JSONArray arrayExercises = new JSONArray(s);
            ArrayList<FindOIDCExerciseModel> exercises = new ArrayList<FindOIDCExerciseModel>();

            for (int i = 0; i < arrayExercises.length(); i++) {
                JSONObject objExercise = arrayExercises.getJSONObject(i);
                FindOIDCExerciseModel exerciseModel = new FindOIDCExerciseModel();
                exerciseModel.setExerciseCode(objExercise.getString("exercisecode"));
                exerciseModel.setDescription(objExercise.getString("description"));
                exerciseModel.setDescriptionCn(objExercise.getString("description_cn"));
                JSONArray arrImageNameLists = objExercise.getJSONArray("imagenamelists");
                ArrayList<String> imageNameLists = new ArrayList<String>();
                for (int j = 0; j < arrImageNameLists.length(); j++) {
                    // Image names are collected into the global set as well as the per-exercise
                    // list.
                    imageNameLists.add(arrImageNameLists.get(j).toString());
                    images.add(arrImageNameLists.getString(j));
                }
                exerciseModel.setImageNameList(imageNameLists);

                JSONArray arrAnswerLists = objExercise.getJSONArray("answerList");
                ArrayList<String> answerList = new ArrayList<String>();


                for (int l = 0; l < arrAnswerLists.length(); l++) {
                    // The answerList and questionlist entries are 1-based indexes into
                    // imagenamelists. For example, with names ["a","b","c"], an answer of 2
                    // becomes "b".
                    answerList.add(imageNameLists.get(arrAnswerLists.getInt(l) - 1));
                }
                exerciseModel.setAnswerList(answerList);
                JSONArray arrayQuestionList = objExercise.getJSONArray("questionlist");
                ArrayList<ArrayList<String>> questionList = new ArrayList<ArrayList<String>>();
                for (int m = 0; m < arrayQuestionList.length(); m++) {
                    // This local JSONArray shadows the images field only inside this loop. The
                    // background line below adds to the field set.
                    JSONArray images = arrayQuestionList.getJSONArray(m);
                    ArrayList<String> images1 = new ArrayList<String>();
                    for (int n = 0; n < images.length(); n++) {
                        images1.add(imageNameLists.get(images.getInt(n) - 1));
                    }
                    questionList.add(images1);
                }

                exerciseModel.setQuestionList(questionList);

                exerciseModel.setBackgrouondImage(objExercise.getString("backgrouondImage"));
                images.add(objExercise.getString("backgrouondImage"));
                exerciseModel.setUrl(objExercise.getString("url"));
                exercises.add(exerciseModel);

            }

            // Runs only after every exercise has parsed, so a JSONException anywhere leaves the
            // model without the partial list. The exception is only logged.
            model.setExercises(exercises);

        } catch (JSONException e) {
            Log.d(TAG, e.getMessage());
            e.printStackTrace();
        }
    }

    private Drawable getDrawable(String s) {
        Drawable drawable = null;
        try {
            // Reads the file by name from the app's private files and decodes it. The bitmap is
            // tracked for recycling in onDestroy. A missing file returns null.
            InputStream in = openFileInput(s);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            StreamUtil.closeQuietly(in);
            bitmapList.add(bitmap);
            drawable = new BitmapDrawable(bitmap);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return drawable;
    }

    // View ids are built from a fixed prefix followed by the category index
    private int getCategoryID(int index) {
        // For example, index 3 gives 20152003. Indexes up to three digits fit in an int; a
        // four-digit index would overflow, and Integer.parseInt would then throw.
        return Integer.parseInt("2" + "015" + String.valueOf("200") + String.valueOf(index));
    }

    /**
     * Same scheme with the 300 block.
     */
    private int getSelectedID(int index) {
        return Integer.parseInt("2" + "015" + String.valueOf("300") + String.valueOf(index));
    }

    /**
     * Same scheme with the 400 block, used for the hidden correct mark of each category.
     */
    private int getImageCorrectID(int index) {
        return Integer.parseInt("2" + "015" + String.valueOf("400") + String.valueOf(index));
    }


    @Override
    public void onConfirmSubmit() {
        int wrongValue = 0;
        for (int i = 1; i <= questionList.size(); i++) {
            RelativeLayout squareParent = (RelativeLayout) tblContainer.findViewById(getCategoryID(i));

            // For each category, the selected image is compared with the answer at index (category
            // number - 1). Every image container then loses its click listener, so no selection
            // can change after submission.
            for (int j = 0; j < squareParent.getChildCount(); j++) {
                RelativeLayout rl = (RelativeLayout) squareParent.getChildAt(j);
                boolean isSelect = (boolean) rl.getTag(R.id.foidc_category_item_selected);
                if (isSelect) {

                    int categoryIndex = (int) squareParent.getTag(R.id.foidc_category_index);
                    String selectedImage = (String) rl.getTag(R.id.foidc_image_name);
                    String answerImage = answerList.get(categoryIndex - 1);

                    if (!selectedImage.equals(answerImage)) {
                        wrongValue++;

                        // Pins the wrong mark to the container's bottom-right corner. For example,
                        // with selectedWidth 110, the mark is 36 wide, and a container measured at
                        // 150 by 150 gets margins of 114 and 114.
                        RelativeLayout.LayoutParams paramSelected = new RelativeLayout.LayoutParams(selectedWidth / 3, selectedWidth / 3);
                        int w = rl.getMeasuredWidth();
                        int h = rl.getMeasuredHeight();

                        paramSelected.setMargins(w - selectedWidth / 3, h - selectedWidth / 3, 0, 0);
                        BaseImageView imgV = new BaseImageView(getApplicationContext());
                        imgV.setTag(R.id.foidc_selected_is_wrong);
                        imgV.setLayoutParams(paramSelected);
                        imgV.setImageResource(R.drawable.fdbp_wrong);
                        rl.addView(imgV);
                    }
                }
                rl.setOnClickListener(null);
            }
            // Every category's correct image is revealed, whether or not the pick was right.
            tblContainer.findViewById(getImageCorrectID(i)).setVisibility(View.VISIBLE);

        }

        // The perfect dialog appears only when no category was answered wrongly.
        if (wrongValue <= 0) {
            displayPerfectDialog();
        }
        tvNumberWrongs.setText(wrongValue + "");
        isSubmitted = true;
        tvTimeRecord.stop();
        // Marks the exercise as submitted, stops the timer, and leaves submitGame's submitted
        // branch to handle the next press.
        updateSubmitToNext();
    }

    @Override
    public void onCancelSubmit() {
    }

    @Override
    public void onRedo() {
        // Redo rebuilds the same exercise through resetGame.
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
        // Falls back to an empty type when no childFocusModel is set. hasNext passes this type to
        // the lock lookup.
        return childFocusModel == null ? "" : childFocusModel.type;
    }

}
