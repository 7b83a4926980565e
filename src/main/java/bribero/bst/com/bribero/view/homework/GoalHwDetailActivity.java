/*
 * Shows the outcome of a submitted homework or exam category. Each resume requests the category
 * detail from the service, and the 501 reply fills the submit date, durations and correct-rate
 * texts for one or two attempts, builds the per-question adapter and, for focus results, loads
 * saved images from app-private files. The left and right arrows page through the horizontal list
 * through currentPage, which onScrollClick pushes to the adapter. A correction button appears only
 * when mistakes remain unresubmitted and the category status allows it; it opens GoalHwActivity or
 * the focus flow, and a HOMEWORK_RESULT_CODE reply closes this screen.
 */
package bribero.bst.com.bribero.view.homework;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meetme.android.horizontallistview.HorizontalListView;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import bribero.bst.com.bribero.AbacusMathGameApplication;
import bribero.bst.com.bribero.BaseActivity;
import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.model.HomeWorkCategoryDetailModel;
import bribero.bst.com.bribero.model.HwCategoryModel;
import bribero.bst.com.bribero.model.HwStatusType;
import bribero.bst.com.bribero.popwindow.DisplayImagePopWindow;
import bribero.bst.com.bribero.service.HttpLoginController;
import bribero.bst.com.bribero.tasks.hw.GetHwCategoryInfoTask;
import bribero.bst.com.bribero.util.Constants;
import bribero.bst.com.bribero.util.GetResourceUtil;
import bribero.bst.com.bribero.util.StringUtil;
import bribero.bst.com.bribero.view.CustomImageView;
import bribero.bst.com.bribero.view.TimeTextView;
import bribero.bst.com.bribero.view.adapter.ChildFocusViewPagerAdapter;
import bribero.bst.com.bribero.view.adapter.hw.HwGoalDetailsAdapter;
import bribero.bst.com.bribero.view.choose.ChooseActivity;
import bribero.bst.com.bribero.view.model.ChildFocusModel;

public class GoalHwDetailActivity extends BaseActivity implements View.OnClickListener, HorizontalListView.PageScrollListener {
    protected ImageView iv_left;
    protected ImageView iv_right;
    private TextView tv_title;
    private TextView tv_date;
    private TextView tv_time;
    private TextView tv_correct;
    private TextView tv_second_time;
    private TextView tv_second_correct;
    private TextView tv_comment;
    private HorizontalListView hlvOperationList;
    private HwGoalDetailsAdapter hwGoalDetailsAdapter;
    /**
     * Zero-based page index into the question list, kept within 0 and getMaxPage() minus 1 by
     * goingLeft and goingRight.
     */
    protected int currentPage = 0;
    private CustomImageView iv_back;
    /**
     * Null until the first 501 reply arrives; checkIfHasIncorrect, the focus-image clicks and the
     * correction flow all read it.
     */
    private GetHwCategoryInfoTask.Result result;
    /**
     * Set in onCreate from the application id; when true, the detail request sends the selected
     * class's hwDate instead of an empty string.
     */
    private boolean isAppParent = false;
    private View iv_correct_hw_btn;
    private View rl_focus; //意念力type
    private ImageView iv_focus_type;
    private ImageView iv_second_focus_type;

    private HwCategoryModel hwCategoryModel;
    private int courseId;
    private String calendar;
    private boolean isExam = false;

    /**
     * Called before super.onCreate so the fields are ready early; missing extras leave
     * hwCategoryModel null, yet the title and the detail request read it.
     */
    protected Bundle parseArgements() {
        Intent intent = getIntent();
        if (intent == null) {
            return null;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return null;
        }
        isExam = bundle.getBoolean("exam");
        calendar = bundle.getString("data");
        hwCategoryModel = (HwCategoryModel) bundle.getSerializable("password");
        courseId = bundle.getInt("courseid");
        return bundle;
    }

    @Override
    protected void dispatchHttpResultMessage(Message msg) {
        switch (msg.what) {
            // 501 is the message code whose obj carries the category detail result.
            case 501:
                result = (GetHwCategoryInfoTask.Result) msg.obj;
                if (result != null) {
                    tv_date.setText(result.submitedTime);
                    // A second submission shows two numbered lines. For example, correct_rate 80,
                    // mistake 2 and child_count 10 give "1. 80%  (2/10)", with the 2 in red.
                    if (result.isSecondTimeSubmit) {
                        TimeTextView.updateText(tv_time, result.duration, 1);
                        TimeTextView.updateText(tv_second_time, result.secondDuration, 2);
                        tv_correct.setText(Html.fromHtml("1. " + result.correct_rate + "%  " + "&nbsp;&nbsp;(<font color=#ff0000>" + result.mistake + "</font>/" + result.child_count + ")"));
                        tv_second_correct.setText(Html.fromHtml("2. " + result.secondCorrectRate + "%  " +
                                "&nbsp;&nbsp;(<font color=#ff0000>" + result.secondMistake + "</font>/" + result.secondChildCount + ")"));
                    } else {
                        TimeTextView.updateText(tv_time, result.duration);
                        tv_correct.setText(Html.fromHtml(result.correct_rate + "%  " + "&nbsp;&nbsp;(<font color=#ff0000>" + result.mistake + "</font>/" + result.child_count + ")"));
                    }
                    tv_comment.setText(result.comment);

                    // Every type except numbers-only gets a wider list and its own divider width,
                    // both taken from dimension resources.
                    if (!"NUMBERSONLY".equals(result.type)) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) hlvOperationList.getLayoutParams();
                        layoutParams.width = (int) GetResourceUtil.getDimenPx(getApplicationContext(), R.dimen.goal_homework_detail_list_width_number);
                        hlvOperationList.setLayoutParams(layoutParams);
                        hlvOperationList.setDividerWidth((int) GetResourceUtil.getDimenPx(getApplicationContext(), R.dimen.goal_homework_detail_list_divider_width_number));
                    }
                    // For exams each question is marked second-submitted and second-correct, and
                    // its second answer is the sum of its bodys; for example, bodys 3, 5 and -2
                    // give 6.
                    if(isExam){
                        for(HomeWorkCategoryDetailModel homeWorkCategoryDetailModel : result.homeWorkCategoryDetailModels){
                            homeWorkCategoryDetailModel.isSecondCorrect = true;
                            int sum = 0;
                            for(Integer i : homeWorkCategoryDetailModel.bodys){
                                sum += i;
                            }
                            homeWorkCategoryDetailModel.isSecondTimeSubmit = true;
                            homeWorkCategoryDetailModel.secondAnswer = sum;
                        }
                    }
                    // The adapter is built even for focus types because onScrollClick and
                    // getMaxPage use it, but it is attached to the list only for non-focus types.
                    hwGoalDetailsAdapter = new HwGoalDetailsAdapter(this, result.homeWorkCategoryDetailModels, hwCategoryModel.isOut, result.type);

                    if(!Constants.isFocusGameType(result.type)){ // 非意念力
                        hlvOperationList.setAdapter(hwGoalDetailsAdapter);
                    }

                    // Button visibility is decided first; onScrollClick then sets the arrow icons
                    // and the adapter page for the current currentPage.
                    checkIfHasIncorrect();

                    onScrollClick();

                    if(StringUtil.notNull(result.focusFileName)){
                        // Focus results replace the percentage text with the result's own correct
                        // string and reveal the focus area.
                        tv_correct.setText(result.correct);

                        rl_focus.setVisibility(View.VISIBLE);
                        try {
                            FileInputStream focusStream = this.openFileInput(result.focusFileName);
                            Bitmap bitmap = BitmapFactory.decodeStream(focusStream);
                            focusStream.close();
                            // Scales the image to 426 px high and keeps its aspect ratio; an
                            // 800x600 bitmap becomes 800 / 600 * 426 = 568 px wide.
                            double targetHeight = 426d;
                            int bitmapWidth = (int) ((double) bitmap.getWidth() / (double) bitmap.getHeight() * targetHeight);
                            iv_focus_type.setImageBitmap(Bitmap.createScaledBitmap(bitmap, bitmapWidth, (int) targetHeight, true));
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    // The second-attempt image is loaded the same way; it sits in the area the
                    // first branch made visible.
                    if(StringUtil.notNull(result.secondFocusFileName)){
                        tv_second_correct.setText(result.secondCorrect);
                        try {
                            FileInputStream secondFocusStream = this.openFileInput(result.secondFocusFileName);
                            Bitmap bitmap = BitmapFactory.decodeStream(secondFocusStream);
                            secondFocusStream.close();
                            double targetHeight = 426d;
                            int bitmapWidth = (int) ((double) bitmap.getWidth() / (double) bitmap.getHeight() * targetHeight);
                            iv_second_focus_type.setImageBitmap(Bitmap.createScaledBitmap(bitmap, bitmapWidth, (int) targetHeight, true));
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void playMediaPlayer() {

    }

    /**
     * Both focus-image clicks open a pop-up for the stored file name, anchored on the back button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_correct_hw_btn:
                gotoCorrectHomework();
                break;
            case R.id.iv_left:
                goingLeft();
                break;
            case R.id.iv_right:
                goingRight();
                break;
            case R.id.iv_focus_type:
                DisplayImagePopWindow iv_popwindow = new DisplayImagePopWindow(this, result.focusFileName);
                iv_popwindow.showPopupWindow(iv_back);
                break;
            case R.id.iv_second_focus_type:
                DisplayImagePopWindow iv_second_popwindow = new DisplayImagePopWindow(this, result.secondFocusFileName);
                iv_second_popwindow.showPopupWindow(iv_back);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The request is sent again on every resume, so returning from a correction refreshes the
        // page and each reply rebuilds the adapter.
        requestHomeWorkDetail();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Arguments are parsed before the base onCreate so isExam and hwCategoryModel are set
        // before the views are configured.
        parseArgements();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hw_goal_detail);

        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_right = (ImageView) findViewById(R.id.iv_right);

        iv_left.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        rl_focus = findViewById(R.id.rl_focus);
        iv_focus_type = (ImageView) findViewById(R.id.iv_focus_type);
        iv_second_focus_type = (ImageView) findViewById(R.id.iv_second_focus_type);

        hlvOperationList = (HorizontalListView) findViewById(R.id.hlvOperationList);
        hlvOperationList.setPageScrollListener(this);
        iv_back = (CustomImageView) findViewById(R.id.iv_back);
        iv_back.setCustomBackgroundResource(R.drawable.ic_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_second_time = (TextView) findViewById(R.id.tv_second_time);
        tv_correct = (TextView) findViewById(R.id.tv_correct);
        tv_second_correct = (TextView) findViewById(R.id.tv_second_correct);
        tv_comment = (TextView) findViewById(R.id.tv_comment);
        iv_correct_hw_btn = findViewById(R.id.iv_correct_hw_btn);
        // Exams show a formatted title with the currently selected class name; homework shows the
        // category's titleEn.
        tv_title.setText(isExam ? String.format(getString(R.string.title_exam_detail), ChooseActivity.currentSelectClassModel.getClassName()) : hwCategoryModel.titleEn);
        iv_back.setOnClickListener(this);
        iv_focus_type.setOnClickListener(this);
        iv_second_focus_type.setOnClickListener(this);
        isAppParent = AbacusMathGameApplication.APPLICATION_ID.equalsIgnoreCase("bribero.bst.com.parentdemo");
    }

    /**
     * 判断是有错题，设置按钮是显示还是消失
     */
    private void checkIfHasIncorrect() {
        // The button starts hidden. It is shown if any question is wrong and no second submission
        // exists, or if a focus-type result has no second submission.
        setShowCorrectMistake(false);
        for (HomeWorkCategoryDetailModel homeWorkCategoryDetailModel : result.homeWorkCategoryDetailModels) {
            if (!homeWorkCategoryDetailModel.isCorrect && !result.isSecondTimeSubmit) {
                setShowCorrectMistake(true);
                break;
            }
        }
        if(result != null && Constants.isFocusGameType(result.type) && !result.isSecondTimeSubmit){
            setShowCorrectMistake(true);
        }
    }

    private void setShowCorrectMistake(boolean isShow) {
        // Exams never show the correction button, whatever isShow says.
        if (isExam) {
            iv_correct_hw_btn.setVisibility(View.GONE);
        } else {
            // 订正是完成和发送的时候才可以
            if (isShow &&
                    (
                            (hwCategoryModel.status == HwStatusType.Done ||
                                    hwCategoryModel.status == HwStatusType.Send))) {
                iv_correct_hw_btn.setVisibility(View.VISIBLE);
                iv_correct_hw_btn.setOnClickListener(this);
            } else {
                iv_correct_hw_btn.setVisibility(View.GONE);
                iv_correct_hw_btn.setOnClickListener(null);
            }
        }
    }

    /**
     * 进入订正作业
     */
    private void gotoCorrectHomework() {
        // For focus types the last "_" segment of focusName is parsed as the single child entry;
        // for example, "a_b_3" gives [3], and interlNalId - 1 is passed as the position.
        if(Constants.isFocusGameType(result.type)){ // 意念力类型
            HomeWorkListActivity.currentHomeWorkModel = hwCategoryModel;

            String[] focusNameArr = hwCategoryModel.focusName.split("_");
            List<Integer> childArr = new ArrayList<>();
            childArr.add(Integer.valueOf(focusNameArr[focusNameArr.length - 1]));
            ChildFocusViewPagerAdapter.goToFocus(this, hwCategoryModel.interlNalId - 1, new ChildFocusModel(hwCategoryModel.interlNalId, hwCategoryModel.focusType, hwCategoryModel.interlNalId, null, null, childArr), true);
        }else{
            Intent intent = new Intent(this, GoalHwActivity.class);
            intent.putExtras(GoalHwActivity.getArgements(hwCategoryModel, calendar, courseId));
            startActivityForResult(intent, GoalHwActivity.HOMEWORK_REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Finishes only when the correction screen started with code 10 answers with code 11;
        // other results keep this screen open.
        if (requestCode == GoalHwActivity.HOMEWORK_REQUEST_CODE && resultCode == GoalHwActivity.HOMEWORK_RESULT_CODE) {
            finish();
        }
    }

    private void requestHomeWorkDetail() {
        HttpLoginController.sendMessageToService(HttpLoginController.createGetHwCategoryDetailMessage(hwCategoryModel.homeworkId, isAppParent?ChooseActivity.currentSelectClassModel.hwDate : "", hwCategoryModel.id, courseId, isExam));
    }

    /**
     * 滚动到指定位置
     *
     * @param count 需要滚动的页数
     */
    protected void scrollTo(int count) {
        // Each page is 104 + 30 = 134 px, so count 3 scrolls to 402; count 0 scrolls to 0.
        int width = 0;
        if (count == 0) {
            width = 0;
        } else {
            width = (int) (104 * count + count * 30);
        }
        hlvOperationList.scrollTo(width);
    }

    @Override
    public void goingLeft() {
        if (currentPage > 0) {
            currentPage -= 1;
            onScrollClick();
        }
    }

    @Override
    public void goingRight() {
        // Advances only while a next page exists; with 12 questions and pageSize 5, maxPage is 3
        // and valid pages are 0 to 2.
        int maxPage = getMaxPage();
        if ((currentPage + 1) < (maxPage)) {
            currentPage += 1;
            onScrollClick();
        }
    }

    protected void onScrollClick() {
        iv_left.setImageResource(currentPage == 0 ? R.drawable.ic_operation_disable_left : R.drawable.ic_operation_enable_left);
        // Each arrow shows its disabled icon at its end of the range; the adapter then receives
        // the new page.
        iv_right.setImageResource((currentPage + 1) == getMaxPage() ? R.drawable.ic_operation_disable_right : R.drawable.ic_operation_enable_right);
        hwGoalDetailsAdapter.setCurrentPage(currentPage);
    }

    private int getMaxPage() {
        // Uses ceil so a partly filled last page still counts; with no result yet the page count
        // is 0.
        return result == null ? 0 : (int) Math.ceil((double) result.homeWorkCategoryDetailModels.size() / (double) hwGoalDetailsAdapter.pageSize);
    }

    /**
     * calendar is stored with putSerializable but read back with getString, which works because
     * the value is a String; "exam" drives isExam.
     */
    public static Bundle getArgements(HwCategoryModel hwCategoryModel, String calendar, int courseId, boolean isExam) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("password", hwCategoryModel);
        bundle.putSerializable("data", calendar);
        bundle.putInt("courseid",courseId);
        bundle.putBoolean("exam", isExam);
        return bundle;
    }
}
