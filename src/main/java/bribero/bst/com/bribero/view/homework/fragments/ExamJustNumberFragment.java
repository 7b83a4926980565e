/*
 * Exam variant of the number-only homework screen: it keeps the parent's page and answer handling
 * but labels the goal as an exam, titles it with the English class name, hides the reset button
 * and reports isExam as true. Its own result handler reloads the exercise on 501, closes after a
 * successful submit on 901, and on a 902 failure stays open with a network message.
 */
package bribero.bst.com.bribero.view.homework.fragments;

import android.os.Message;
import android.view.View;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.service.HttpLoginController;
import bribero.bst.com.bribero.tasks.hw.GetHwCategoryInfoTask;
import bribero.bst.com.bribero.util.ToastUtil;
import bribero.bst.com.bribero.view.choose.ChooseActivity;
import bribero.bst.com.bribero.view.choose.ChooseClassActivity;

public class ExamJustNumberFragment extends HwJustNumberFragment {
    @Override
    public void dispatchHttpResultMessage(Message msg) {
        switch (msg.what) {
            case 501:
                result = (GetHwCategoryInfoTask.Result) msg.obj;
                setList();
                break;
            case 901:
                goalActivity.hideProgresDialog();
                doNotSave = true;
                ToastUtil.toastString(goalActivity, "Submit Success");
                // After a successful submit, the category list is requested with the English class
                // name, the category's course id and flag true before the screen closes.
                HttpLoginController.sendMessageToService(HttpLoginController.createGetHwCategoryListMessage(ChooseActivity.currentSelectClassModel.getClassNameEn(), hwCategoryModel.courseId, true));
                finishActivity();
                break;
            // Unlike success, a failed exam submit leaves the screen open after the network
            // message.
            case 902:
                doNotSave = true;
                goalActivity.hideProgresDialog();
                ToastUtil.toastDialog(goalActivity, getString(R.string.toast_submit_exam_with_network));
                break;
        }
    }

    @Override
    protected void findViews(View rootView) {
        super.findViews(rootView);
        tv_goal_type.setText(R.string.goal_type_exam);
    }

    @Override
    protected void updateTitleText() {
        tv_title.setText(ChooseActivity.currentSelectClassModel.getClassNameEn());
    }

    @Override
    protected boolean hideResetBtn() {
        return true;
    }

    /**
     * The teacher build takes the chosen course id and other builds take the user-role course id,
     * which is the reverse of the test order in HomeWorkListActivity.
     */
    protected int getCourseId() {
        return isAppTeacher ? ChooseClassActivity.currentCourseModel.id : ChooseClassActivity.currentUserRoleModel.courseId;
    }

    @Override
    public boolean isExam() {
        return true;
    }
}
