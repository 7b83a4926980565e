/*
 * Homework answering screen built on GoalActivity. It reads the category model, date string and
 * course id from the launch bundle, which getArgements writes under matching keys. It then fills
 * the pager with one fragment picked by category type and, once created, asks the service for the
 * category detail. HTTP results are forwarded to whichever fragment was created, while Bluetooth
 * data reaches only the numbers-only fragment and only while it is current. Subclasses override
 * isExam to flag the request.
 */
package bribero.bst.com.bribero.view.homework;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.model.HwCategoryModel;
import bribero.bst.com.bribero.service.HttpLoginController;
import bribero.bst.com.bribero.view.goal.GoalActivity;
import bribero.bst.com.bribero.view.goal.fragments.GoalPagerAdapter;
import bribero.bst.com.bribero.view.homework.fragments.HwImageAndNumberFragment;
import bribero.bst.com.bribero.view.homework.fragments.HwImageToNumberFragment;
import bribero.bst.com.bribero.view.homework.fragments.HwJustNumberFragment;

public class GoalHwActivity extends GoalActivity {
    /**
     * GoalHwDetailActivity starts this screen with request code 10 and finishes itself when it
     * gets result code 11 back.
     */
    public final static int HOMEWORK_REQUEST_CODE = 10;
    public final static int HOMEWORK_RESULT_CODE = 11;

    protected HwJustNumberFragment hwJustNumberFragment;
    protected HwImageAndNumberFragment hwImageAndNumberFragment;
    protected HwImageToNumberFragment hwImageToNumberFragment;
    protected HwCategoryModel hwCategoryModel;
    protected String calendar;
    protected int courseId;

    @Override
    protected Bundle parseArgements() {
        Bundle bundle = super.parseArgements();
        // With no bundle the fields keep their defaults; setFragmentList and onCreate read
        // hwCategoryModel without a check, so callers must supply the bundle.
        if (bundle == null) {
            return null;
        }
        calendar = bundle.getString("data");
        // The key "password" holds the serialized HwCategoryModel; every key here must match those
        // written by getArgements.
        hwCategoryModel = (HwCategoryModel) bundle.getSerializable("password");
        courseId = bundle.getInt("courseid");
        return bundle;
    }

    @Override
    public void onBlueServiceDataCallBack(String address, int brightness) {
        // Data is forwarded only while the numbers-only fragment is the current one; the same
        // brightness value goes to both the touch handler and the display flag.
        if (hwJustNumberFragment != null && currentFragment == hwJustNumberFragment) {
            hwJustNumberFragment.onSpTouchOperation(brightness);
            hwJustNumberFragment.setHasBlueToothDisplay(brightness);
        }
    }

    @Override
    protected void setFragmentList() {
        // Exactly one branch can match; an unknown type leaves fragmentList without a page from
        // this method and all three fragment fields null.
        if ("NUMBERSONLY".equals(hwCategoryModel.type)) {
            hwJustNumberFragment = new HwJustNumberFragment();
            hwJustNumberFragment.setHwCategoryModel(hwCategoryModel);
            hwJustNumberFragment.setDate(calendar);
            fragmentList.add(hwJustNumberFragment);
        } else if ("IMAGEANDNUMBER".equals(hwCategoryModel.type)) {
            hwImageAndNumberFragment = new HwImageAndNumberFragment();
            hwImageAndNumberFragment.setHwCategoryModel(hwCategoryModel);
            hwImageAndNumberFragment.setDate(calendar);
            fragmentList.add(hwImageAndNumberFragment);
        } else if ("IMAGETONUMBER".equals(hwCategoryModel.type)) {
            hwImageToNumberFragment = new HwImageToNumberFragment();
            hwImageToNumberFragment.setHwCategoryModel(hwCategoryModel);
            hwImageToNumberFragment.setDate(calendar);
            fragmentList.add(hwImageToNumberFragment);
        }
        goalPagerAdapter = new GoalPagerAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(goalPagerAdapter);
        // Stays null for the two image categories, which is what keeps onBlueServiceDataCallBack
        // from forwarding anything to them.
        currentFragment = hwJustNumberFragment;
    }

    @Override
    protected void dispatchHttpResultMessage(Message msg) {
        // Base handling runs first, then the same message goes to every non-null fragment;
        // setFragmentList creates at most one, so usually one fragment receives it.
        super.dispatchHttpResultMessage(msg);
        if (hwJustNumberFragment != null) {
            hwJustNumberFragment.dispatchHttpResultMessage(msg);
        }
        if (hwImageAndNumberFragment != null) {
            hwImageAndNumberFragment.dispatchHttpResultMessage(msg);
        }
        if (hwImageToNumberFragment != null) {
            hwImageToNumberFragment.dispatchHttpResultMessage(msg);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page-switch arrows are hidden because the pager holds a single page, then the detail
        // request is sent with the model's ids, the date, the course id and isExam().
        findViewById(R.id.iv_right_page_switch).setVisibility(View.GONE);
        findViewById(R.id.iv_left_page_switch).setVisibility(View.GONE);
        // 请求作业详情
        HttpLoginController.sendMessageToService(HttpLoginController.createGetHwCategoryDetailMessage(hwCategoryModel.homeworkId, calendar, hwCategoryModel.id, courseId, isExam()));
    }

    /**
     * Builds the bundle that parseArgements reads back; the keys "password", "data" and "courseid"
     * must stay in step on both sides.
     */
    public static Bundle getArgements(HwCategoryModel hwCategoryModel, String calendar, int courseId) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("password", hwCategoryModel);
        bundle.putString("data", calendar);
        bundle.putInt("courseid", courseId);
        return bundle;
    }

    /**
     * False for homework; GoalExamActivity returns true, which changes only the request flag and
     * its own fragment choice.
     */
    public boolean isExam() {
        return false;
    }
}
