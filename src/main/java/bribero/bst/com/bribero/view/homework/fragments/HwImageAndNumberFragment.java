/*
 * Runs an image-and-number homework exercise. It turns a loaded category detail into operation
 * models shown two per page and records each typed answer by operation id. A Timer adds 1000 ms
 * per tick while the exercise runs. Once every item is finished a finish popup offers submit or
 * restart. Submitting sends the answers and elapsed time and handles the reply in
 * dispatchHttpResultMessage; otherwise onDestroy saves them locally. setHwCategoryModel and
 * setDate must be called before the views load, because setList, submit and save read those
 * values.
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
import bribero.bst.com.bribero.view.goal.fragments.ImageAndNumberFramgnet;

public class HwImageAndNumberFragment extends ImageAndNumberFramgnet implements
        HwFinishPopWindow.HwFinishPopWindowCallbackListener,
        HomeworkPerfectPopWindow.HomeworkPerfectDialogListener {

    /**
     * The status decides what start does: paused keeps the elapsed time, stopped resets it to
     * zero, and running starts nothing new.
     */
    private static final int STATUS_UN_RUNING = 0;
    private static final int STATUS_RUNING = 1;
    private static final int STATUS_PAUSE = 2;
    private static final int STATUS_STOPED = 3;

    /**
     * Written on the Timer thread and read on the main thread, hence volatile.
     */
    private volatile long currentTime = 0;

    private String date;
    private HwCategoryModel hwCategoryModel;

    private Timer timer;

    private int currentStatus = STATUS_UN_RUNING;

    /**
     * Keyed by operation id, so answering an item again replaces its earlier entry.
     */
    private Map<Integer, AnswerModel> answers = new HashMap<>();

    /**
     * Set once a submit reply arrives, so onDestroy skips the local save.
     */
    private boolean doNotSave = false;
    private GetHwCategoryInfoTask.Result result;

    private boolean isAppTeacher = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // In the teacher build, submit sends the class name in the date slot and a true teacher
        // flag.
        isAppTeacher = AbacusMathGameApplication.APPLICATION_ID.equalsIgnoreCase("bribero.bst.com.teacher");
    }

    public void setHwCategoryModel(HwCategoryModel hwCategoryModel) {
        this.hwCategoryModel = hwCategoryModel;
    }

    // two operations per page
    @Override
    protected int getMaxPage() {
        // Five operations give ceil(2.5) = 3 pages.
        return (int) Math.ceil(operationModelList.size() / 2D);
    }

    @Override
    public void goingLeft() {
        if (currentPage > 0) {
            saveCurrentOperationModel();
            currentPage--;
            onScrollClick();
        }
    }

    @Override
    public void goingRight() {
        int maxPage = getMaxPage();

        if (currentPage + 1 < maxPage) {
            saveCurrentOperationModel();
            currentPage++;
            onScrollClick();
        }
    }

    /**
     * A value of zero or below is not recorded, so an untouched item stays unanswered when the
     * page changes.
     */
    private void saveCurrentOperationModel() {
        int value = operationAdapter.getCurrentSelectOperationModel()
                .getModelValue(false);

        if (value > 0) {
            saveInputAnswered(operationAdapter.getCurrentSelectOperationModel(), value);
        }
    }

    public void dispatchHttpResultMessage(Message msg) {
        switch (msg.what) {
            case 501:
                result = (GetHwCategoryInfoTask.Result) msg.obj;
                setList();
                break;
            // A null reply or one with wrong answers closes the screen. Zero wrong answers shows
            // the perfect popup first.
            case 901:
                goalActivity.hideProgresDialog();
                doNotSave = true;
                ToastUtil.toastString(goalActivity, "Submit Success");
                HttpLoginController.sendMessageToService(HttpLoginController.createGetHwCategoryListMessage(ChooseActivity.currentSelectClassModel.getClassNameEn(), hwCategoryModel.courseId, true));
                SubmitAnswerTask.Result submitResult = (SubmitAnswerTask.Result) msg.obj;
                if (submitResult != null && submitResult.wrongAnswer == 0) {
                    displayPerfectDialog();
                } else {
                    finishActivity();
                }
                break;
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
        // The cursor moves to the next index if any unfinished item lies after the current one.
        // Otherwise it wraps to the first unfinished item, whose index equals the done count at
        // that point. For example, with items 0 and 3 done, item 1 open, and item 3 just answered,
        // the cursor moves to index 1.
        double nextPostion = operationAdapter.getCurrentSelectPostion() + 1;

        saveInputAnswered(operationModel, doneValue);

        refreshScope();

        boolean isNextOk = false;

        for (int i = (int) nextPostion; i < operationModelList.size(); i++) {
            OperationModel operationModel1 = operationModelList.get(i);

            if (!operationModel1.isEnd) {
                isNextOk = true;
            }
        }


        int doneItems = 0;

        for (OperationModel operationModel1 : operationModelList) {
            if (operationModel1.isEnd) {
                doneItems++;
            } else {

                if (!isNextOk) {
                    nextPostion = doneItems;
                    break;
                }
            }
        }

        // When every item is finished, the finish popup replaces further navigation.
        if (doneItems == operationModelList.size()) {
            new HwFinishPopWindow(goalActivity, this, false).showPopupWindow(rl_title);
        } else {
            operationAdapter.setCurrentSelectPostion((int) nextPostion);

            double pagesize = 2;


            // The page is ceil((position+1)/2)-1. Position 3 gives ceil(2)-1 = 1, and position 4
            // gives ceil(2.5)-1 = 2.
            double pageNextPostion = nextPostion + 1;
            int page = (int) Math.ceil(pageNextPostion / pagesize) - 1;

            if (page != currentPage) {
                currentPage = page;
                onScrollClick();
            }
        }

    }

    /**
     * Marks the item finished and records its answer, so onKeyBoardDone and isEnd see it as done.
     */
    private void saveInputAnswered(OperationModel operationModel, int doneValue) {
        operationModel.inputValue = doneValue;
        answers.put(operationModel.id, new AnswerModel(doneValue, operationModel));
        operationModel.setAllChecked(true);
        operationModel.isEnd = true;
        refreshDoneStatus();
    }

    /**
     * An empty list counts as finished.
     */
    protected boolean isEnd() {
        boolean result = true;
        for (OperationModel operationModel : operationModelList) {
            if (!operationModel.isEnd) {
                result = false;
                break;
            }
        }
        return result;
    }

    protected void onScrollClick() {
        iv_left
                .setImageResource(currentPage == 0 ? R.drawable.ic_operation_disable_left
                        : R.drawable.ic_operation_enable_left);
        iv_right
                .setImageResource(currentPage + 1 == getMaxPage() ? R.drawable.ic_operation_disable_right
                        : R.drawable.ic_operation_enable_right);


        // The default selection starts at the page's first index, such as 2 for page 1, and moves
        // forward to the first unfinished item, even past this page. If none is found it stays on
        // the page's first index.
        int currentPageDefaultSeletion = currentPage * 2;

        for (int i = currentPageDefaultSeletion; i < operationModelList.size(); i++) {
            OperationModel operationModel = operationModelList.get(i);

            if (operationModel != null && !operationModel.isEnd) {
                currentPageDefaultSeletion = i;
                break;
            }
        }

        operationAdapter.setCurrentSelectPostion(currentPageDefaultSeletion);
        // The selected item is reopened for editing and its digits are restored from the stored
        // value.
        operationAdapter.getCurrentSelectOperationModel().isEnd = false;
        operationAdapter.getCurrentSelectOperationModel().restoreDigitValue(false);
        ((HwJustNumberAdapter) operationAdapter).setCurrentPage(currentPage);
        setKeyBoardEnable();

        refreshPageStatus();
    }

    @Override
    protected void setKeyBoardEnable() {
        keyBoardView.setEnabled(true);
    }

    @Override
    public void onDestroy() {
        // The typed value is saved and the timer stopped first, so the local save holds the latest
        // answers and the final elapsed time.
        saveCurrentOperationModel();
        stop();
        super.onDestroy();

        if (!doNotSave) {
            new SaveHomeWorkTask(AbacusMathGameApplication.context, hwCategoryModel, answers, currentTime).execute();
        }
    }


    @Override
    protected void setList() {
        currentPage = 0;
        operationModelList.clear();

        if (result != null) {
            if (result.homeWorkCategoryDetailModels != null && result.homeWorkCategoryDetailModels.size() > 0) {
                for (HomeWorkCategoryDetailModel workCategoryDetailModel : result.homeWorkCategoryDetailModels) {
                    if (result.isSecondUpdate && workCategoryDetailModel.isCorrect)
                        continue;

                    OperationModel operationModel = new OperationModel();

                    operationModel.inputValue = result.isSecondUpdate ? workCategoryDetailModel.secondAnswer : workCategoryDetailModel.answer;

                    if (operationModel.inputValue >= 0) {
                        operationModel.isEnd = true;
                    }

                    operationModel.id = workCategoryDetailModel.id;

                    for (int body : workCategoryDetailModel.bodys) {
                        operationModel.subjectModelList
                                .add(new SubjectModel(Math.abs(body),
                                        body >= 0 ? SubjectModel.SubjectType.ADD
                                                : SubjectModel.SubjectType.DELETE));
                    }
                    if (operationModel.inputValue >= 0) {
                        answers.put(operationModel.id, new AnswerModel(operationModel.inputValue, operationModel));
                    }
                    operationModelList.add(operationModel);
                }
            }

            operationAdapter = new HwJustNumberAdapter(getActivity(), this, operationModelList, 5);
            hlvOperationList.setAdapter(operationAdapter);
            onScrollClick();
        }

        // The title comes from the category even when no result has arrived, so hwCategoryModel
        // must already be set.
        tv_title.setText(hwCategoryModel.titleEn);

        refreshDoneStatus();
        refreshPageStatus();
    }

    @Override
    protected void findViews(View rootView) {
        super.findViews(rootView);
        rl_title.setEnabled(false);
        tv_title.setCompoundDrawables(null, null, null, null);
        // The elapsed-time clock starts as soon as the views are built.
        start();
    }


    @Override
    public void onHomeWorkRestart() {
        clear();
        start();
        setList();
        resetHomework();
        answers.clear();
        // reset the leftside select
        operationAdapter.setCurrentSelectPostion(0);
    }

    @Override
    public void onHomeWorkSubmit() {
        goalActivity.showProgressDialog();
        // The cast requires the host activity to be a GoalHwActivity, which also supplies the exam
        // flag.
        HttpLoginController.sendMessageToService(HttpLoginController.createSubmitAnswerMessage(hwCategoryModel.homeworkId, isAppTeacher? ChooseActivity.currentSelectClassModel.className : date, hwCategoryModel.id, currentTime, answers, hwCategoryModel.courseId, "IMAGEANDNUMBER", null, null, isAppTeacher, ((GoalHwActivity) goalActivity).isExam()));
    }

    private void resetHomework() {
        for (OperationModel operationModel : operationModelList) {
            operationModel.clear();
            answers.put(operationModel.id, new AnswerModel(operationModel.inputValue, operationModel));
        }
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
        // The first tick runs with no delay, so the count already reads 1000 right after start.
        // After 2.5 s it reads 3000.
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                currentTime = currentTime + 1000;
            }
        }, 0, 1000);
    }

    /**
     * A running timer is left alone, so repeated starts never schedule a second Timer.
     */
    public void start() {
        switch (currentStatus) {
            case STATUS_UN_RUNING:
                runTask();
                break;
            case STATUS_RUNING:
                break;
            case STATUS_PAUSE:
                runTask();
                break;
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
     * Stop and pause both cancel the Timer. Only stop makes the next start reset the time to zero.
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

    /**
     * Scores are counted in this fragment's own counters, which the overridden getters return.
     */
    @Override
    public void addScope() {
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
    public void onGoalResetSelection(int doneValue,
                                     OperationModel operationModel, int selectPosition) {
        // Treats the value left by a selection reset as a finished answer.
        saveInputAnswered(operationModel, doneValue);
    }

    private int hwAddScope = 0;
    private int hwDeleteScope = 0;

    private void displayPerfectDialog() {
        HomeworkPerfectPopWindow homeworkPerfectPopWindow = new HomeworkPerfectPopWindow(getActivity(), this);
        homeworkPerfectPopWindow.showPopupWindow(rl_title);
    }

    @Override
    public void onOkHomeworkPerfect() {
        finishActivity();
    }

    private void finishActivity() {
        // Result code 11 is returned to whichever screen started the host activity.
        goalActivity.setResult(11);
        goalActivity.finish();
    }

    @Override
    protected void updateArrowDownVisible() {
        // The down arrow is always hidden here.
        iv_arrow_down.setVisibility(View.GONE);
    }
}
