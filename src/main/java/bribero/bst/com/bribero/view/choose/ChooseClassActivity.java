/*
 * Lays out one horizontally scrolling card per class of the current course and turns a tap on a
 * card into a homework lookup that opens ChooseActivity. setView builds the cards once in onCreate
 * and tags each with its list index. The scroll listener then calls changeCourseImageSize, which
 * enlarges the first card on screen and shrinks the rest. A tap stores the class in
 * ChooseActivity.currentSelectClassModel and sends a category request. The 1601 or 1602 reply
 * zeroes the SubjectUtils positions and launches ChooseActivity with the first category or with
 * none. currentCourseModel or currentUserRoleModel must already be set for the current mode before
 * onCreate.
 */
package bribero.bst.com.bribero.view.choose;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

import bribero.bst.com.bribero.AbacusMathGameApplication;
import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.model.CourseModel;
import bribero.bst.com.bribero.model.HwCategoryModel;
import bribero.bst.com.bribero.model.UserRoleClassModel;
import bribero.bst.com.bribero.model.UserRoleGoalModel;
import bribero.bst.com.bribero.model.UserRoleModel;
import bribero.bst.com.bribero.service.HttpLoginController;
import bribero.bst.com.bribero.util.CurrentSession;
import bribero.bst.com.bribero.util.GetResourceUtil;
import bribero.bst.com.bribero.util.ScreenUtils;
import bribero.bst.com.bribero.util.SubjectUtils;
import bribero.bst.com.bribero.view.login.TextViewRubrikBold;

/**
 * desc   选择课程
 */

public class ChooseClassActivity extends ChooseBaseActivity {

    /**
     * Tag of each card's goal ScrollView, so setImageSize can find it inside a card with
     * findViewWithTag; the cards themselves are tagged with their Integer index.
     */
    private static final int TAG_SV_CLASS_CHILD = 2231;

    /**
     * Plain holder for the goal panel's width, height and top margin as returned by getChildSize.
     */
    class ClassChildLayout {
        public int width;
        public int height;
        public int topMargin;
    }

    /**
     * Width in pixels of the enlarged card image, read from dimens in onCreate; shrunk cards use
     * WRAP_CONTENT instead.
     */
    private int ZOOM_IMAGE_WIDTH; //放大后的课程图片宽

    private ImageView iv_background;
    private LinearLayout llCoursesContainer;

    /**
     * Read outside parent mode for the title and the course id, and by ChooseActivity for the
     * focus level.
     */
    public static CourseModel currentCourseModel; //current select course
    /**
     * Read in parent mode for the title, the course id and the class list.
     */
    public static UserRoleModel currentUserRoleModel; //current select course

    private HorizontalScrollView hsvItemsContainer;

    @Override
    protected int getIcOnTopMargin() {
        return GetResourceUtil.getDimenPx(getApplicationContext(), R.dimen.choose_class_page_logo_margin_top);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        watch();
    }

    @Override
    protected void dispatchHttpResultMessage(Message msg) {
        super.dispatchHttpResultMessage(msg);


        switch (msg.what) {

            // 401 and 402 start an exam category request for the class in
            // ChooseActivity.currentSelectClassModel, which must already be set.
            case 401:
            case 402:
                checkHasExample();
                break;

            // Only the first category is used; an empty or null list opens ChooseActivity with no
            // exam.
            case 1601: //get homework category 后去Homework详细信息
                hideProgresDialog();

                List<HwCategoryModel> results = (List<HwCategoryModel>) msg.obj;

                if (results != null && results.size() > 0){

                    gotoTrainActivity(results.get(0));
                }else {

                    gotoTrainActivity(null);
                }

                break;
            // A failed lookup still opens the class screen, just without an exam.
            case 1602:
                hideProgresDialog();

                gotoTrainActivity(null);

                break;
        }

    }

    /**
     * Separate parent-mode check used for the request arguments. The title, class list and card
     * text read ChooseCourseActivity.isAppParent instead.
     */
    private boolean isAppParent = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isAppParent = AbacusMathGameApplication.APPLICATION_ID.equalsIgnoreCase("bribero.bst.com.parentdemo");

        ZOOM_IMAGE_WIDTH = GetResourceUtil.getDimenPx(getApplicationContext(), R.dimen.choose_class_page_list_item_width);

        // Parent mode names the page after the role's course short name, otherwise after the
        // course.
        tvTopTitle.setText(ChooseCourseActivity.isAppParent ? currentUserRoleModel.courseShortName : currentCourseModel.name);

        iv_background = (ImageView) findViewById(R.id.iv_background);
        hsvItemsContainer = (HorizontalScrollView) findViewById(R.id.hsv_items_container);
        llCoursesContainer = (LinearLayout) findViewById(R.id.ll_class_container);


        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_choose_top.getLayoutParams();
        layoutParams.topMargin = icTopMargin;
        iv_choose_top.setLayoutParams(layoutParams);

        updateTopController();

        setView();

        // Each scroll change reruns the zoom pass, so the enlarged card follows the scroll
        // position.
        hsvItemsContainer.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {

                changeCourseImageSize();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        updateBackground(iv_background);
    }

    /**
     * Scans cards in index order and zooms the first whose left edge lies on screen within 5 px of
     * slack. With screenW 1080, a card at x=-3 or x=1083 qualifies but one at x=-5 does not. It
     * then resets every other card and returns, so at most one card is enlarged. If no card
     * qualifies, all sizes stay as they were.
     */
    private void changeCourseImageSize() {

        for (int i = 0; i < getClasses().size(); i++) {

            RelativeLayout rlItem = (RelativeLayout) llCoursesContainer.findViewWithTag(i);

            int[] loc = {0,0};
            rlItem.getLocationOnScreen(loc);


            int x = loc[0];

            if (x > -5 && x < ScreenUtils.screenW + 5){


                // getChildAt(0) must be the background image, which holds because setView adds the
                // image first.
                setImageSize((ImageView) rlItem.getChildAt(0),rlItem.findViewWithTag(TAG_SV_CLASS_CHILD),ZOOM_IMAGE_WIDTH, RelativeLayout.LayoutParams.WRAP_CONTENT, false);
                clearCourseImageSize(i);

                return;
            }
        }

    }

    /**
     * 把其他的item的图片大小设置回原来
     *
     * @param exceptIndex
     */
    private void clearCourseImageSize(int exceptIndex) {

        // Restores the WRAP_CONTENT image size and the reset panel size on every card except the
        // zoomed one.
        for (int i = 0; i < getClasses().size(); i++) {

            if (i != exceptIndex) {

                RelativeLayout rlItem = (RelativeLayout) llCoursesContainer.findViewWithTag(i);

                setImageSize((ImageView) rlItem.getChildAt(0),rlItem.findViewWithTag(TAG_SV_CLASS_CHILD), LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
            }
        }
    }

    /**
     * Replaces both layouts outright. The image gets w by h, and the goal panel gets the enlarged
     * or reset size from getChildSize, centered horizontally in the card.
     */
    private void setImageSize(ImageView imageView,View svChilds, int w, int h, boolean reset) {

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
        imageView.setLayoutParams(params);


        ClassChildLayout childLayout = getChildSize(reset);

        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(childLayout.width,childLayout.height);
        params1.topMargin = childLayout.topMargin;
        params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        svChilds.setLayoutParams(params1);
    }

    /**
     * Starts from the enlarged dimensions and overwrites all three values with the reset ones when
     * reset is true.
     */
    public ClassChildLayout getChildSize(boolean reset){

        ClassChildLayout childLayout = new ClassChildLayout();
        childLayout.width = GetResourceUtil.getDimenPx(getApplicationContext(), R.dimen.choose_class_page_list_item_child_size_width);
        childLayout.height = GetResourceUtil.getDimenPx(getApplicationContext(), R.dimen.choose_class_page_list_item_child_size_height);
        childLayout.topMargin = GetResourceUtil.getDimenPx(getApplicationContext(), R.dimen.choose_class_page_list_item_child_size_margin_top);

        if (reset){

            childLayout.width = GetResourceUtil.getDimenPx(getApplicationContext(), R.dimen.choose_class_page_list_item_child_size_reset_width);
            childLayout.height = GetResourceUtil.getDimenPx(getApplicationContext(), R.dimen.choose_class_page_list_item_child_size_reset_height);
            childLayout.topMargin = GetResourceUtil.getDimenPx(getApplicationContext(), R.dimen.choose_class_page_list_item_child_size_reset_margin_top);
        }

        return childLayout;
    }

    /**
     * Builds the cards from getClasses() in order. The setTag(i) index is what the click listener
     * and the zoom pass use to map a view back to its class, so the cards must stay in list order.
     */
    private void setView() {

        boolean isChinese = GetResourceUtil.isChinseLanguage();

        List<UserRoleClassModel> classModels = getClasses();

        for (int i = 0; i < classModels.size(); i++) {

            UserRoleClassModel classModel = classModels.get(i);

            String courseName;

            if (isChinese)
                courseName = classModel.classNameCn;
            else
                courseName = classModel.className;

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_VERTICAL;

            int margin = GetResourceUtil.getDimenPx(getApplicationContext(), R.dimen.choose_class_page_list_item_margin);
            params.rightMargin = margin;
            params.leftMargin = margin;

            // The first card gets its own left margin and the last card its own right margin; with
            // a single class one card gets both.
            if (i == 0)
                params.leftMargin = GetResourceUtil.getDimenPx(getApplicationContext(), R.dimen.choose_class_page_list_item_margin_left);

            if (i == getClasses().size() - 1)
                params.rightMargin = GetResourceUtil.getDimenPx(getApplicationContext(), R.dimen.choose_class_page_list_item_margin_right);

            RelativeLayout rlItem = new RelativeLayout(this);
            rlItem.setLayoutParams(params);
            rlItem.setOnClickListener(onCourseClickListener);
            rlItem.setTag(i);

            int w = RelativeLayout.LayoutParams.WRAP_CONTENT;
            int h = RelativeLayout.LayoutParams.WRAP_CONTENT;

            // Only the first card starts enlarged, which matches what the zoom pass would pick
            // before any scroll.
            if (i == 0)
                w = ZOOM_IMAGE_WIDTH;

            LinearLayout.LayoutParams imageParam = new LinearLayout.LayoutParams(w, h);


            ImageView ivBackground = new ImageView(this);
            ivBackground.setAdjustViewBounds(true);
            ivBackground.setLayoutParams(imageParam);
            ivBackground.setImageResource(R.drawable.ic_choose_class_item_background);

            RelativeLayout.LayoutParams textParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            textParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            textParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
            textParam.topMargin = GetResourceUtil.getDimenPx(getApplicationContext(), R.dimen.choose_class_page_list_item_text_margin_top);


            TextViewRubrikBold textView = new TextViewRubrikBold(this);
            textView.setLayoutParams(textParam);
            textView.setText(courseName);
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(43);


            // Card 0 gets the enlarged goal panel and every other card the reset size, consistent
            // with the image widths above.
            ClassChildLayout childLayout = getChildSize(i != 0);

            RelativeLayout.LayoutParams svChildItemsParam = new RelativeLayout.LayoutParams(childLayout.width,childLayout.height);
            svChildItemsParam.topMargin = childLayout.topMargin;
            svChildItemsParam.addRule(RelativeLayout.CENTER_HORIZONTAL);


            ScrollView svChildItems = new ScrollView(this);
            int padding = GetResourceUtil.getDimenPx(getApplicationContext(), R.dimen.choose_class_page_list_item_scrollview_padding);
            svChildItems.setPadding(padding,padding,padding,padding);
            svChildItems.setTag(TAG_SV_CLASS_CHILD);
            svChildItems.setLayoutParams(svChildItemsParam);

            LinearLayout llChildItems = new LinearLayout(this);
            llChildItems.setOrientation(LinearLayout.VERTICAL);

            TextView freeTextView = null;

            List<UserRoleGoalModel> numbers = getClasses().get(i).numbers;

            // The description text is shown unless this is parent mode with at least one goal.
            // Only that case lists the goals instead.
            if (!(numbers != null && numbers.size() > 0) || !ChooseCourseActivity.isAppParent){



                freeTextView = new TextView(this);

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams( GetResourceUtil.getDimenPx(getApplicationContext(), R.dimen.choose_class_page_list_item_text_detail_width),
                        GetResourceUtil.getDimenPx(getApplicationContext(), R.dimen.choose_class_page_list_item_text_detail_height));
                layoutParams.topMargin = GetResourceUtil.getDimenPx(getApplicationContext(), R.dimen.choose_class_page_list_item_text_detail_margin_top);
                layoutParams.leftMargin = GetResourceUtil.getDimenPx(getApplicationContext(), R.dimen.choose_class_page_list_item_text_detail_margin_left);
                layoutParams.rightMargin = GetResourceUtil.getDimenPx(getApplicationContext(), R.dimen.choose_class_page_list_item_text_detail_margin_left);

                freeTextView.setGravity(Gravity.CENTER);
                freeTextView.setPadding(padding,padding,padding,padding);
                freeTextView.setLayoutParams(layoutParams);

                // Parent mode shows a fixed trial welcome text; otherwise the card shows the class
                // description in the UI language.
                freeTextView.setText(ChooseCourseActivity.isAppParent ? "Welcome to the exciting world of the iBrain!  The trial version will give you a slight taste of what’s to be expected this fantastic learning platform." :
                isChinese ? classModel.descriptionCn: classModel.description);

                freeTextView.setTextColor(Color.parseColor("#804c0d"));
                freeTextView.setTextSize(16);

            }else {

                for (int j = 0; j < numbers.size(); j++) {

                    TextView textView1 = new TextView(this);
                    // Each goal line after the first gets top padding, and lines are numbered from
                    // 1. For example, a goal with titleEn "Add" and titleNumber 5 at j=0 reads "1.
                    // Add(5)".
                    textView1.setPadding(0, j > 0 ? padding : 0,0,0);
                    textView1.setText(((j + 1)  + ". " + numbers.get(j).titleEn + "(" + numbers.get(j).titleNumber + ")"));
                    textView1.setTextColor(Color.parseColor("#804c0d"));
                    textView1.setTextSize(16);

                    llChildItems.addView(textView1);
                }
            }


            svChildItems.addView(llChildItems);

            // The order matters: the image must be child 0 because the zoom pass reads
            // getChildAt(0). The free text is added last and sits outside the ScrollView.
            rlItem.addView(ivBackground);
            rlItem.addView(textView);
            rlItem.addView(svChildItems);

            if (freeTextView != null)
                rlItem.addView(freeTextView);

            llCoursesContainer.addView(rlItem);
        }
    }

    private View.OnClickListener onCourseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // The tag is the card's list index, so the class is looked up in the same list setView
            // used.
            ChooseActivity.currentSelectClassModel = getClasses().get(Integer.parseInt(view.getTag().toString()));

            showProgressDialog(getResources().getString(R.string.progress_loading));
            // The request key is the class's hwDate in parent mode and its English class name
            // otherwise, and the final flag is true only outside parent mode. The reply arrives as
            // message 1601 or 1602.
            HttpLoginController.sendMessageToService(HttpLoginController.createGetHwCategoryListMessage(
                    isAppParent ? ChooseActivity.currentSelectClassModel.hwDate : ChooseActivity.currentSelectClassModel.getClassNameEn(),
                    isAppParent ? currentUserRoleModel.courseId : currentCourseModel.id,!isAppParent));
        }
    };

    private void checkHasExample() {

        HttpLoginController.sendMessageToService(HttpLoginController.createGetExamCategoryListMessage(
                isAppParent ?  ChooseActivity.currentSelectClassModel.hwDate : ChooseActivity.currentSelectClassModel.getClassNameEn(),
                isAppParent ? currentUserRoleModel.courseId : currentCourseModel.id));
    }

    /**
     * Zeroes every SubjectUtils position so the new class's exercises start from the beginning,
     * then opens ChooseActivity with the category, which may be null.
     */
    private void gotoTrainActivity(HwCategoryModel hwCategoryModel) {


        SubjectUtils.currentPosition = 0;
        SubjectUtils.picNumberCurrentPosition = 0;
        SubjectUtils.picCurrentPosition = 0;
        SubjectUtils.practiceCurrentPosition = 0;
        SubjectUtils.listeningCurrentPosition = 0;
        SubjectUtils.mentalMathCurrentPosition = 0;

        Intent intent = new Intent(this, ChooseActivity.class);
        intent.putExtras(ChooseActivity.getArgements(hwCategoryModel));
        startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_class;
    }

    @Override
    protected boolean hasBack() {
        return true;
    }

    /**
     * Parent mode takes the classes of the current role model, otherwise the session's classes;
     * the choice follows ChooseCourseActivity.isAppParent.
     */
    private List<UserRoleClassModel> getClasses(){
        return ChooseCourseActivity.isAppParent ? currentUserRoleModel.userRoleClassModelList : CurrentSession.userRoleClassModels;
    }
}
