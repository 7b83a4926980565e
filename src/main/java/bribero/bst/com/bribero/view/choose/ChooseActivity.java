/*
 * Hosts the screen opened after a class is picked. It reads an optional homework category from the
 * launching intent and shows the selected class's name. From here a finished ripple opens the
 * first focus entry's child list, and goToExampleActivity either starts the exam with request code
 * 10 or opens the detail page once the exam is done. Exam results come back through
 * onActivityResult or through the 1301/1302 messages. The static currentSelectClassModel and
 * ChooseClassActivity's static course models must be set before this activity is created.
 */
package bribero.bst.com.bribero.view.choose;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import bribero.bst.com.bribero.AbacusMathGameApplication;
import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.model.HwCategoryModel;
import bribero.bst.com.bribero.model.HwStatusType;
import bribero.bst.com.bribero.model.UserRoleClassModel;
import bribero.bst.com.bribero.util.ToastUtil;
import bribero.bst.com.bribero.util.UserRoleManager;
import bribero.bst.com.bribero.view.focus.FocusChildListActivity;
import bribero.bst.com.bribero.view.focus.RippleView;
import bribero.bst.com.bribero.view.homework.GoalExamActivity;
import bribero.bst.com.bribero.view.homework.GoalHwDetailActivity;
import bribero.bst.com.bribero.view.model.FocusModel;

/**
 * desc   选择调用次序的页面
 */
public class ChooseActivity extends ChooseBaseActivity implements RippleView.OnRippleCompleteListener {

    private ChooseView chooseview;

    /**
     * Written by ChooseClassActivity's card click before this activity starts; onCreate,
     * goToDetailActivity, goToExampleActivity and onComplete all dereference it without a null
     * check.
     */
    public static UserRoleClassModel currentSelectClassModel;  //current select class model

    /**
     * Null when the class has no homework category, and hasExam() is just that null test. The
     * status is set to Done locally once a submission succeeds.
     */
    private HwCategoryModel hwCategoryModel;

    public RippleView rootview;

    /**
     * Latch so that onComplete launches the focus list only once per visit; onResume clears it.
     */
    private boolean isEnteredActivity = false;

    /**
     * True only when the application id equals the parent demo package, ignoring case. It chooses
     * the source of the course id and of the focus JSON.
     */
    private boolean isAppParent = false;

    /**
     * Parent mode takes the id from ChooseClassActivity.currentUserRoleModel, otherwise from
     * ChooseClassActivity.currentCourseModel.
     */
    protected int getCourseId(){
        return isAppParent ? ChooseClassActivity.currentUserRoleModel.courseId : ChooseClassActivity.currentCourseModel.id;
    }

    @Override
    protected void dispatchHttpResultMessage(Message msg) {
        super.dispatchHttpResultMessage(msg);

        switch (msg.what){

            // On a successful submission the category is marked Done, so a later
            // goToExampleActivity opens the detail page instead of the exam; the detail page is
            // then opened right away.
            case 1301: //submit exam success

                if (hwCategoryModel != null){
                    hwCategoryModel.status = HwStatusType.Done;
                }

                goToDetailActivity(hwCategoryModel);

                break;

            // A failure only shows a toast and dismisses the progress dialog. The status stays
            // unchanged, so the exam can be started again.
            case 1302: //submit exam fail

                ToastUtil.toastDialog(this,getString(R.string.toast_submit_exam_with_network));
                hideProgresDialog();
                break;
        }
    }

    /**
     * Passes the class's hwDate and the mode-dependent course id along with the category; the
     * trailing true flag is forwarded as is.
     */
    protected void goToDetailActivity(HwCategoryModel hwCategoryModel){

        Intent intent = new Intent(this, GoalHwDetailActivity.class);
        intent.putExtras(GoalHwDetailActivity.getArgements(hwCategoryModel,currentSelectClassModel.hwDate,getCourseId(),true));
        startActivity(intent);
    }

    private void parseArgements(){

        Intent intent = getIntent();

        if (intent != null){
            hwCategoryModel = (HwCategoryModel) intent.getSerializableExtra("exam");
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Read before the base onCreate runs, so hwCategoryModel is already set whenever hasExam()
        // is asked during creation.
        parseArgements();

        super.onCreate(savedInstanceState);

        isAppParent = AbacusMathGameApplication.APPLICATION_ID.equalsIgnoreCase("bribero.bst.com.parentdemo");

        tvTopTitle.setText(currentSelectClassModel.getClassName());

        chooseview = (ChooseView) findViewById(R.id.chooseview);
        chooseview.setHasExam(hasExam());
        rootview = (RippleView) findViewById(R.id.rootview);
        rootview.setOnCompletionListener(this);
        rootview.setAnimate(false);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // startToMove here pairs with pauseTimer in onPause, so the view's motion runs only while
        // the screen is in front.
        chooseview.startToMove();

        // After coming back from the focus list the ripple is left in its finished state.
        // Resetting it and clearing the latch lets the next ripple launch again.
        rootview.resetView();
        rootview.setAnimate(false);
        rootview.setRevealAnim(false);

        isEnteredActivity = false;
    }

    @Override
    protected void onPause() {
        super.onPause();

        chooseview.pauseTimer();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose;
    }

    @Override
    protected boolean hasBack() {
        return true;
    }

    @Override
    public void onComplete(int x, int y) {
        // Guards against the ripple reporting completion more than once before the new screen
        // covers this one.
        if (!isEnteredActivity) {

            isEnteredActivity = true;

            // Only the first focus entry is used. An empty parsed list throws here. The parent
            // app's focus list is the class's JSON itself (as in FocusListActivity).
            FocusModel focusModel = UserRoleManager.getInstance().parseFocusJson(isAppParent ? currentSelectClassModel.focusListJson : currentSelectClassModel.getFocusListJson(ChooseClassActivity.currentCourseModel.level)).get(0);

            Intent intent ;

            intent = new Intent(this, FocusChildListActivity.class);

            // The touch point is forwarded so the next screen can start its reveal from the same
            // coordinates.
            intent.putExtra("EXTRA_CIRCULAR_REVEAL_X", x);
            intent.putExtra("EXTRA_CIRCULAR_REVEAL_Y", y);
            intent.putExtras(FocusChildListActivity.getArgements(focusModel));

            startActivity(intent);
        }
    }

    //跳转到输入式例题
    public void goToExampleActivity(){

        // Does nothing when there is no exam, and only shows a toast when there is no network.
        if (hasExam()){ //have exam

            if (!hasNetWork()){

                ToastUtil.toastDialog(this,getString(R.string.toast_start_exam_with_network));

            }else {

                // New and Send both start the exam for a result with request code 10, while Done
                // goes straight to the detail page. Any other status does nothing.
                switch (hwCategoryModel.status){
                    case New:
                    case Send:
                        Intent intent = new Intent(this, GoalExamActivity.class);
                        intent.putExtras(GoalExamActivity.getArgements(hwCategoryModel,currentSelectClassModel.hwDate,getCourseId()));
                        startActivityForResult(intent, 10);

                        break;
                    case Done:

                        goToDetailActivity(hwCategoryModel);

                        break;
                }

            }

        }
    }

    protected boolean hasExam() {
        return hwCategoryModel != null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        /* submit example success */
        if (requestCode == 10 && resultCode == 11) {

            hwCategoryModel.status = HwStatusType.Done;

            goToDetailActivity(hwCategoryModel);
        }
    }

    /**
     * The key "exam" must match the one parseArgements reads. A null model yields a screen with no
     * exam.
     */
    public static Bundle getArgements( HwCategoryModel hwCategoryModel){

        Bundle bundle = new Bundle();
        bundle.putSerializable("exam", hwCategoryModel);

        return bundle;
    }
}
