/*
 * Shows the homework categories of the selected class and routes a tapped category to the screen
 * its status needs. Each resume sends a list request through HttpLoginController, and the replies
 * come back as numbered messages to dispatchHttpResultMessage, which refills the shared list
 * behind the adapter or feeds the calendar popup. Which class date, course id and flag are used
 * depends on whether the build is the parent app, read from static selections kept by
 * ChooseActivity and ChooseClassActivity. Those selections must be set before this screen opens,
 * and it leaves currentDate and currentHomeWorkModel in statics for other screens.
 */
package bribero.bst.com.bribero.view.homework;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import bribero.bst.com.bribero.AbacusMathGameApplication;
import bribero.bst.com.bribero.BaseActivity;
import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.model.HwCategoryModel;
import bribero.bst.com.bribero.popwindow.hw.HwCalendarPopWindow;
import bribero.bst.com.bribero.service.HttpLoginController;
import bribero.bst.com.bribero.util.Constants;
import bribero.bst.com.bribero.util.GetResourceUtil;
import bribero.bst.com.bribero.util.ToastUtil;
import bribero.bst.com.bribero.view.CustomImageView;
import bribero.bst.com.bribero.view.adapter.ChildFocusViewPagerAdapter;
import bribero.bst.com.bribero.view.adapter.hw.HwCategoryListAdapter;
import bribero.bst.com.bribero.view.choose.ChooseActivity;
import bribero.bst.com.bribero.view.choose.ChooseClassActivity;
import bribero.bst.com.bribero.view.model.ChildFocusModel;

public class HomeWorkListActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener,
        PopupWindow.OnDismissListener,
        HwCalendarPopWindow.HwCalendarPopUpCallbackListener {

    private HwCalendarPopWindow hwCalendarPopWindow;
    private ListView listView;

    private TextView tv_course_name, tv_title;
    private View iv_calendar;

    private CustomImageView iv_back;
    private HwCategoryListAdapter hwCategoryListAdapter;

    private List<HwCategoryModel> hwCategoryModelList = new ArrayList<>();
    /**
     * Set only when a focus-game category is opened, so later screens can find the category being
     * worked on.
     */
    public static HwCategoryModel currentHomeWorkModel;

    private View rl_nohw;

    private boolean isAppParent = false;

    /**
     * Always copied from the selected class's homework date by updateTitle, and read when the
     * calendar popup is built.
     */
    public static String currentDate;

    public static final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
            "yyyy-MM-dd");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hw_list);
        // The parent build sends the class homework date, the user-role course id and flag false;
        // other builds send the English class name, the course id and flag true.
        isAppParent = AbacusMathGameApplication.APPLICATION_ID.equalsIgnoreCase(
                "bribero.bst.com.parentdemo");

        rl_nohw = findViewById(R.id.rl_nohw);
        tv_course_name = (TextView) findViewById(R.id.tv_course_name);
        tv_title = (TextView) findViewById(R.id.tv_title);
        listView = (ListView) findViewById(R.id.listView);

        listView.setOnItemClickListener(this);
        // The adapter keeps the same list instance, so replies refill that list in place instead
        // of replacing it.
        hwCategoryListAdapter = new HwCategoryListAdapter(this, hwCategoryModelList, isAppParent? ChooseActivity.currentSelectClassModel.hwDate : ChooseActivity.currentSelectClassModel.getClassNameEn(), !isAppParent);
        listView.setAdapter(hwCategoryListAdapter);

        String className;
        iv_calendar = findViewById(R.id.iv_calendar);

        iv_back = (CustomImageView) findViewById(R.id.iv_back);
        iv_back.setCustomBackgroundResource(R.drawable.ic_back);
        iv_back.setOnClickListener(this);

        iv_calendar.setOnClickListener(this);
        className = ChooseActivity.currentSelectClassModel.getClassName();

        tv_course_name.setText(className);
        // Passed to the goal and detail screens and to cached-answer submits.
        date = ChooseActivity.currentSelectClassModel.hwDate;
        updateTitle();
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Requesting on every resume reloads the list after returning from a homework screen.
        requestHomeWorkList();
    }

    private String date;

    private void requestHomeWorkList() {
        showProgressDialog(getResources().getString(R.string.progress_loading));

        HttpLoginController.sendMessageToService(HttpLoginController.createGetHwCategoryListMessage(isAppParent? ChooseActivity.currentSelectClassModel.hwDate : ChooseActivity.currentSelectClassModel.getClassNameEn(), isAppParent
                        ? ChooseClassActivity.currentUserRoleModel.courseId
                        : ChooseClassActivity.currentCourseModel.id,
                !isAppParent));
    }

    /**
     * Uses the same parent-or-not choice as the list request, so item screens get the course the
     * list was loaded for.
     */
    protected int getCourseId() {
        return isAppParent
                ? ChooseClassActivity.currentUserRoleModel.courseId
                : ChooseClassActivity.currentCourseModel.id;
    }

    @Override
    protected void dispatchHttpResultMessage(Message msg) {
        switch (msg.what) {
            // A successful list reply replaces the whole list, and a null payload leaves it empty.
            case 401:
                hwCategoryModelList.clear();
                Collection<? extends HwCategoryModel> results =
                        (Collection<? extends HwCategoryModel>) msg.obj;

                if (results != null) {
                    hwCategoryModelList.addAll(results);
                }

                hwCategoryListAdapter.notifyDataSetChanged();
                // The no-homework placeholder shows only when the list is empty.
                rl_nohw.setVisibility(hwCategoryModelList.size() > 0 ? View.GONE : View.VISIBLE);
                hideProgresDialog();
                break;
            // A failed reply empties the list, which brings up the placeholder.
            case 402:
                hwCategoryModelList.clear();
                hwCategoryListAdapter.notifyDataSetChanged();
                rl_nohw.setVisibility(hwCategoryModelList.size() > 0 ? View.GONE : View.VISIBLE);
                hideProgresDialog();
                break;
            // Calendar status maps are dropped when no popup is open, since onDismiss clears the
            // field.
            case 601:
                if (hwCalendarPopWindow != null)
                    hwCalendarPopWindow.setHwDateStatusTypeMap((Map) msg.obj);
                break;
            // A 1301 reply reloads the list, which shows the progress dialog again; a 1302 reply
            // shows the message text and hides the dialog.
            case 1301:
                requestHomeWorkList();
                break;
            case 1302:
                ToastUtil.toastDialog(HomeWorkListActivity.this, msg.obj.toString());
                hideProgresDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void playMediaPlayer() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_calendar:
                // A new popup is built on every click and kept in the field so a 601 result can
                // reach it.
                // The calendar opens on the month of the class's homework date.
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(GetResourceUtil.format(currentDate));
                hwCalendarPopWindow = new HwCalendarPopWindow(this, calendar, this, this, getCourseId());
                hwCalendarPopWindow.showPopupWindow(iv_back);
                break;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        HwCategoryModel hwCategoryModel = hwCategoryListAdapter.getItem(position);
        itemClick(hwCategoryModel);
    }

    public void itemClick(HwCategoryModel hwCategoryModel) {
        // New items that are out or not of a focus game type go to the goal screen. Send items
        // resubmit their cached answers. Every other status opens the detail screen.
        switch (hwCategoryModel.status) {
            case New:
                if (hwCategoryModel.isOut || !Constants.isFocusGameType(hwCategoryModel.type)) {
                    Intent intent = new Intent(HomeWorkListActivity.this, GoalHwActivity.class);
                    intent.putExtras(GoalHwActivity.getArgements(hwCategoryModel, date, getCourseId()));
                    startActivity(intent);
                } else {
                    currentHomeWorkModel = hwCategoryModel;
                    // The child index is the last underscore-separated part of focusName, for
                    // example "a_b_12" gives 12. A non-numeric last part makes Integer.valueOf
                    // throw.
                    String[] focusNameArr = hwCategoryModel.focusName.split("_");
                    List<Integer> childArr = new ArrayList<>();
                    childArr.add(Integer.valueOf(focusNameArr[focusNameArr.length - 1]));
                    // The page index is interlNalId minus one, so an id of 3 opens page 2.
                    ChildFocusViewPagerAdapter.goToFocus(this, hwCategoryModel.interlNalId - 1,
                            new ChildFocusModel(hwCategoryModel.interlNalId, hwCategoryModel.focusType, hwCategoryModel.interlNalId, null, null, childArr), true);
                }
                break;
            case Send:
                showProgressDialog();
                HttpLoginController.sendMessageToService(HttpLoginController.createSubmitAnswerByCacheMessage(hwCategoryModel.homeworkId, date, hwCategoryModel.id, hwCategoryModel.courseId, true));
                break;
            default:
                Intent intent = new Intent(HomeWorkListActivity.this, GoalHwDetailActivity.class);
                intent.putExtras(GoalHwDetailActivity.getArgements(hwCategoryModel, date, getCourseId(), false));
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onDismiss() {
        hwCalendarPopWindow = null;
    }

    /**
     * The date always comes from the selected class, not from any calendar choice, and the title
     * is a fixed string.
     */
    private void updateTitle() {
        currentDate = ChooseActivity.currentSelectClassModel.hwDate;
        tv_title.setText(R.string.title_hw);
    }

    @Override
    public void onHwCalendarSelect(Calendar calendar) {
        updateTitle();
        requestHomeWorkList();
    }

}
