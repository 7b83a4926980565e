/*
 * Runs a timed homework session of image-to-number exercises on top of the goal fragment. setList
 * turns the fetched homework result into OperationModels shown two per page, while a Timer adds
 * elapsed milliseconds to currentTime. Each keyboard entry is stored in the answers map by
 * operation id and moves the selection on, turning pages when needed; once the last item is
 * reached or every item is ended, a finish popup offers restart or submit.
 * dispatchHttpResultMessage handles the fetched category (501) and the submit outcome (901/902).
 * On destroy, unless a submit outcome arrived, the answers and time go to SaveHomeWorkTask.
 */
package bribero.bst.com.bribero.view.homework.fragments;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import bribero.bst.com.bribero.AbacusMathGameApplication;
import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.db.models.AnswerModel;
import bribero.bst.com.bribero.model.HomeWorkCategoryDetailModel;
import bribero.bst.com.bribero.model.HwCategoryModel;
import bribero.bst.com.bribero.model.SubjectModel;
import bribero.bst.com.bribero.popwindow.HomeworkPerfectPopWindow;
import bribero.bst.com.bribero.popwindow.hw.HwFinishPopWindow;
import bribero.bst.com.bribero.service.HttpLoginController;
import bribero.bst.com.bribero.tasks.hw.GetHwCategoryInfoTask;
import bribero.bst.com.bribero.tasks.hw.RemoveHomeworkAnswerTask;
import bribero.bst.com.bribero.tasks.hw.SaveHomeWorkTask;
import bribero.bst.com.bribero.tasks.hw.SubmitAnswerTask;
import bribero.bst.com.bribero.util.ToastUtil;
import bribero.bst.com.bribero.view.adapter.HwJustNumberAdapter;
import bribero.bst.com.bribero.view.choose.ChooseActivity;
import bribero.bst.com.bribero.view.choose.ChooseClassActivity;
import bribero.bst.com.bribero.view.goal.OperationModel;
import bribero.bst.com.bribero.view.homework.GoalHwActivity;
import bribero.bst.com.bribero.view.goal.fragments.ImageToNumberFramgnet;

public class HwImageToNumberFragment extends ImageToNumberFramgnet implements HwFinishPopWindow.HwFinishPopWindowCallbackListener, HomeworkPerfectPopWindow.HomeworkPerfectDialogListener {
    /**
     * Written by the Timer thread and read on the main thread, hence volatile.
     */
    private volatile long currentTime = 0;
    private Timer timer;
    private HwCategoryModel hwCategoryModel;
    /**
     * start() acts on these states; STATUS_RUNING has no case there, so a second start() while
     * running adds no second timer.
     */
    private static final int STATUS_UN_RUNING = 0;
    private static final int STATUS_RUNING = 1;
    private static final int STATUS_PAUSE = 2;
    private static final int STATUS_STOPED = 3;
    private int currentStatus = STATUS_UN_RUNING;
    private GetHwCategoryInfoTask.Result result;
    /**
     * Keyed by operation id, so a later answer for the same item replaces the earlier one.
     */
    private Map<Integer, AnswerModel> answers = new HashMap<>();
    private String date;
    private int hwAddScope = 0;
    private int hwDeleteScope = 0;
    /**
     * Set once the server answers a submit, whether it succeeded or failed, so onDestroy skips
     * SaveHomeWorkTask.
     */
    private boolean doNotSave = false;
    private boolean isAppTeacher = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Decides which identifier the submit sends: the selected class name for the teacher
        // build, otherwise date.
        isAppTeacher = AbacusMathGameApplication.APPLICATION_ID.equalsIgnoreCase("bribero.bst.com.teacher");
    }

    @Override
    public void onDestroy() {
        // The selected item's pending value is stored and the timer stopped before saving, so the
        // save sees the final answers and currentTime.
        saveCurrentOperationModel();
        stop();
        super.onDestroy();
        if (!doNotSave){
            new SaveHomeWorkTask(AbacusMathGameApplication.context, hwCategoryModel, answers, currentTime).execute();
        }
    }

    public void setHwCategoryModel(HwCategoryModel hwCategoryModel) {
        this.hwCategoryModel = hwCategoryModel;
    }

    @Override
    protected int getMaxPage() {
        // Two items per page, rounded up: 5 items give ceil(2.5) = 3 pages, and an empty list
        // gives 0.
        double size = operationModelList.size();
        double pagesize = 2D;
        return (int) Math.ceil(size / pagesize);
    }

    public void dispatchHttpResultMessage(Message msg) {
        switch (msg.what) {
            // Category info arrived: keep it and rebuild the list from it.
            case 501:
                result = (GetHwCategoryInfoTask.Result) msg.obj;
                setList();
                break;
            case 901:
                goalActivity.hideProgresDialog();
                doNotSave = true;
                ToastUtil.toastString(goalActivity, "Submit Success");
                // Asks for a fresh homework category list for the selected class and course.
                HttpLoginController.sendMessageToService(HttpLoginController.createGetHwCategoryListMessage(ChooseActivity.currentSelectClassModel.getClassNameEn(), hwCategoryModel.courseId, true));
                SubmitAnswerTask.Result result = (SubmitAnswerTask.Result) msg.obj;
                // With no wrong answers, the perfect popup is shown and its OK callback finishes;
                // otherwise the activity finishes at once.
                if (result != null && result.wrongAnswer == 0){
                    displayPerfectDialog();
                } else {
                    finishActivity();
                }
                break;
            // Submit failed: the error is shown and the activity still finishes without saving.
            case 902:
                doNotSave = true;
                goalActivity.hideProgresDialog();
                ToastUtil.toastErrorMsg(goalActivity, msg.obj);
                finishActivity();
                break;
        }
    }

    @Override
    public void onKeyBoardDone(int doneValue, OperationModel operationModel) {
        // A double, so the page arithmetic below uses floating division.
        double nextPostion = operationAdapter.getCurrentSelectPostion() + 1;
        saveInputAnswered(operationModel, doneValue);
        refreshScope();
        boolean isDone = true;
        for (OperationModel operationModel1 : operationModelList) {
            if (!operationModel1.isEnd){
                isDone = false;
                break;
            }
        }
        // The finish popup appears when the item just answered was the last one or every item is
        // already ended.
        if (nextPostion > operationModelList.size() - 1 || isDone) {
            // 已经做了完成动作
            new HwFinishPopWindow(goalActivity, this, false).showPopupWindow(rl_title);
        } else {
            operationAdapter.setCurrentSelectPostion((int) nextPostion);
            double pagesize = 2D;
            // The page is worked out from the 1-based position: next index 1 gives ceil(2/2)-1 =
            // 0, and index 2 gives ceil(3/2)-1 = 1, so the page turns only when the selection
            // crosses a pair.
            double pageNextPostion = nextPostion + 1;
            //往前翻
            int page = (int) Math.ceil(pageNextPostion / pagesize) - 1;
            if (page != currentPage) {
                currentPage = page;
                onScrollClick();
            }
        }
    }

    /**
     * True when every model is ended, and also for an empty list.
     */
    protected boolean isEnd() {
        boolean result = true;
        for (OperationModel operationModel : operationModelList) {
            if (operationModel.isEnd == false) {
                result = false;
                break;
            }
        }
        return result;
    }

    protected void onScrollClick() {
        // An arrow shows as disabled on the first or last page.
        iv_left.setImageResource(currentPage == 0 ? R.drawable.ic_operation_disable_left : R.drawable.ic_operation_enable_left);
        iv_right.setImageResource(currentPage + 1 == getMaxPage() ? R.drawable.ic_operation_disable_right : R.drawable.ic_operation_enable_right);
        // 如果下一个position answer为false，则reset该模型并且移到该位置
        OperationModel operationModel;
        // 不管3721直接把当前页的第一个带过去吧。
        int currentPageDefaultSeletion = currentPage * 2;
        // Looks from the page's first index onward for the first unfinished item; if none is
        // found, the selection stays on the page's first item, e.g. index 2 for page 1. The scan
        // can run past the current page.
        for (int i = currentPageDefaultSeletion; i < operationModelList.size(); i++) {
            operationModel = operationModelList.get(i);
            if (operationModel != null && operationModel.isEnd == false) {
                currentPageDefaultSeletion = i;
                break;
            }
        }
        operationAdapter.setCurrentSelectPostion(currentPageDefaultSeletion);
        // The selected item is reopened for input even if it was ended, and its digit value is
        // restored.
        operationAdapter.getCurrentSelectOperationModel().isEnd = false;
        operationAdapter.getCurrentSelectOperationModel().restoreDigitValue(true);
        ((HwJustNumberAdapter) operationAdapter).setCurrentPage(currentPage);
        setKeyBoardEnable();
        refreshPageStatus();
    }

    @Override
    protected void setKeyBoardEnable() {
        // In homework the keyboard is always enabled, whatever the item's state.
        keyBoardView.setEnabled(true);
    }

    @Override
    protected void setList() {
        currentPage = 0;
        operationModelList.clear();
        // Without a result, no list or adapter is built, and only the title and status are
        // refreshed.
        if (result != null) {
            if (result.homeWorkCategoryDetailModels != null && result.homeWorkCategoryDetailModels.size() > 0) {
                for (HomeWorkCategoryDetailModel workCategoryDetailModel : result.homeWorkCategoryDetailModels) {
                    // On a second update, correctly answered items are skipped and the rest take
                    // their value from secondAnswer, so only wrong items are redone.
                    if (result.isSecondUpdate && workCategoryDetailModel.isCorrect){
                        continue;
                    }
                    OperationModel operationModel = new OperationModel();
                    operationModel.inputValue = result.isSecondUpdate ? workCategoryDetailModel.secondAnswer : workCategoryDetailModel.answer;
                    // A negative value means unanswered; a non-negative one marks the item done
                    // and is put into answers below.
                    if (operationModel.inputValue >= 0) {
                        operationModel.isEnd = true;
                    }
                    operationModel.id = workCategoryDetailModel.id;
                    for (int body : workCategoryDetailModel.bodys) {
                        // The sign of each body gives the operation: -3 becomes SubjectModel(3,
                        // DELETE), 4 becomes ADD, and 0 counts as ADD.
                        operationModel.subjectModelList.add(new SubjectModel(Math.abs(body), body >= 0 ? SubjectModel.SubjectType.ADD : SubjectModel.SubjectType.DELETE));
                    }
                    if (operationModel.inputValue >= 0) {
                        answers.put(operationModel.id, new AnswerModel(operationModel.inputValue, operationModel));
                    }
                    operationModelList.add(operationModel);
                }
            }
            // A new adapter is built on every call, so earlier selection state is dropped.
            operationAdapter = new HwJustNumberAdapter(getActivity(), this, operationModelList, 6);
            hlvOperationList.setAdapter(operationAdapter);
            onScrollClick();
        }
        // hwCategoryModel must be set before setList runs.
        tv_title.setText(hwCategoryModel.titleEn);
        refreshDoneStatus();
        refreshPageStatus();
    }

    @Override
    protected void findViews(View rootView) {
        super.findViews(rootView);
        // The title is made inert and its drawable removed, and timing starts as soon as the views
        // exist.
        rl_title.setEnabled(false);
        tv_title.setCompoundDrawables(null, null, null, null);
        start();
    }

    @Override
    public void onHomeWorkRestart() {
        // 重新计时、清除当前操作
        clear();
        // clear() leaves the status STOPED, so start() zeroes the time again and restarts the
        // timer; the list is then rebuilt from the same result.
        start();
        setList();
        resetHomework();
        // Emptied after resetHomework, so the cleared entries it put in are not kept.
        answers.clear();
        operationAdapter.setCurrentSelectPostion(0);
    }

    @Override
    public void onHomeWorkSubmit() {
        // 提交，然后更新fragment状态
        goalActivity.showProgressDialog();
        // Sends the elapsed time, all stored answers and the type string; the teacher build sends
        // the class name where others send date.
        HttpLoginController.sendMessageToService(HttpLoginController.createSubmitAnswerMessage(hwCategoryModel.homeworkId, isAppTeacher ? ChooseActivity.currentSelectClassModel.className : date, hwCategoryModel.id, currentTime, answers, hwCategoryModel.courseId, "IMAGETONUMBER", null, null, isAppTeacher, ((GoalHwActivity) goalActivity).isExam()));
    }

    private void resetHomework() {
        for (OperationModel operationModel : operationModelList) {
            operationModel.clear();
            // Records each item's cleared inputValue under its id.
            answers.put(operationModel.id, new AnswerModel(operationModel.inputValue, operationModel));
        }
        // Asks RemoveHomeworkAnswerTask to drop the answers stored for this category.
        new RemoveHomeworkAnswerTask(goalActivity, hwCategoryModel).execute();
        refreshDoneStatus();
        operationAdapter.notifyDataSetChanged();
    }

    public void setDate(String date) {
        this.date = date;
    }

    private void runTask() {
        currentStatus = STATUS_RUNING;
        timer = new Timer();
        // Zero delay and a 1000 ms period, so the first tick comes at once and each started second
        // counts: after 2.5 s, currentTime is 3000.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                currentTime = currentTime + 1000;
            }
        }, 0, 1000);
    }

    public void start() {
        switch (currentStatus) {
            case STATUS_UN_RUNING:
                runTask();
                break;
            case STATUS_PAUSE:
                runTask();
                break;
            // Only a start after stop() zeroes the time; a start after pause() keeps it.
            case STATUS_STOPED:
                currentTime = 0;
                runTask();
                break;
        }
    }

    public void clear() {
        stop();
        currentTime = 0;
    }

    /**
     * Same as pause() except for the status, which decides whether the next start() zeroes
     * currentTime.
     */
    public void stop() {
        currentStatus = STATUS_STOPED;
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
    }

    public void pause() {
        currentStatus = STATUS_PAUSE;
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
    }


    @Override
    public void addScope() {
        // Homework keeps its own counters, returned by getAddScope and getDeleteScope.
        hwAddScope++;
    }

    @Override
    public void deleteScope() {
        hwDeleteScope++;
    }

    @Override
    protected int getAddScope() {
        return hwAddScope;
    }

    @Override
    public int getDeleteScope() {
        return hwDeleteScope;
    }

    @Override
    public void onGoalResetSelection(int doneValue, OperationModel operationModel, int selectPosition) {
        // Records the entered value without moving the selection or turning the page.
        saveInputAnswered(operationModel, doneValue);
    }

    /**
     * Marks the model answered and ended, stores it in answers and refreshes the done status.
     */
    private void saveInputAnswered(OperationModel operationModel, int doneValue) {
        operationModel.inputValue = doneValue;
        answers.put(operationModel.id, new AnswerModel(doneValue, operationModel));
        operationModel.setAllChecked(true);
        operationModel.isEnd = true;
        refreshDoneStatus();
    }

    @Override
    public void goingLeft() {
        // The pending value on the current page is stored before the page changes.
        if (currentPage > 0) {
            saveCurrentOperationModel();
            --currentPage;
            onScrollClick();
        }
    }

    @Override
    public void goingRight() {
        int maxPage = getMaxPage();
        if (currentPage + 1 < maxPage) {
            saveCurrentOperationModel();
            ++currentPage;
            onScrollClick();
        }
    }

    private void saveCurrentOperationModel(){
        // Only a positive value is stored; 0 or less leaves the item as it was.
        int value = operationAdapter.getCurrentSelectOperationModel().getModelValue(true);
        if (value > 0){
            saveInputAnswered(operationAdapter.getCurrentSelectOperationModel(), value);
        }
    }

    @Override
    public void onOkHomeworkPerfect() {
        finishActivity();
    }

    private void finishActivity(){
        // Result code 11 is returned to the calling activity.
        goalActivity.setResult(11);
        goalActivity.finish();
    }

    private void displayPerfectDialog(){
        new HomeworkPerfectPopWindow(getActivity(), this).showPopupWindow(rl_title);
    }

    @Override
    protected void updateArrowDownVisible(){
        // The down arrow is always hidden in homework.
        iv_arrow_down.setVisibility(View.GONE);
    }
}
