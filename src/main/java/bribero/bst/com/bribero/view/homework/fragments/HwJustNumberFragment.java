/*
 * Runs a numbers-only homework session on top of the goal fragment. A server result (message 501)
 * becomes a list of OperationModel items shown five per page, and each keyboard entry is recorded
 * in an id-keyed answers map. A Timer counts elapsed milliseconds from the moment the views are
 * found. Once every item has a value, a finish popup appears, and its callbacks either restart the
 * homework or submit the answers with the elapsed time; messages 901 and 902 report the submit
 * outcome and close the activity. If neither reply has arrived by onDestroy, the answers and time
 * are saved locally instead.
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
import bribero.bst.com.bribero.view.goal.fragments.JustNumberFramgnet;

public class HwJustNumberFragment extends JustNumberFramgnet implements HwFinishPopWindow.HwFinishPopWindowCallbackListener, HomeworkPerfectPopWindow.HomeworkPerfectDialogListener {
    protected HwCategoryModel hwCategoryModel;
    private String date;
    protected GetHwCategoryInfoTask.Result result;
    /**
     * Timer states. start() keeps currentTime when resuming from UN_RUNING or PAUSE and resets it
     * to zero from STOPED; RUNING matches no case, so a second start never creates a second timer.
     */
    private final static int STATUS_UN_RUNING = 0;
    private final static int STATUS_RUNING = 1;
    private final static int STATUS_PAUSE = 2;
    private final static int STATUS_STOPED = 3;
    /**
     * Elapsed milliseconds, written by the timer thread and read on the UI thread, hence volatile;
     * it is sent on submit and in the local save.
     */
    private volatile long currentTime = 0l;
    private int currentStatus = STATUS_UN_RUNING;
    private Timer timer;
    /**
     * Keyed by OperationModel id, so answering an item again replaces its entry instead of adding
     * another.
     */
    private Map<Integer, AnswerModel> answers = new HashMap<>();
    private int hwAddScope = 0;
    private int hwDeleteScope = 0;

    public void setHwCategoryModel(HwCategoryModel hwCategoryModel){
        this.hwCategoryModel = hwCategoryModel;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        isDisplayFirsttimeInfo = false;
        super.onActivityCreated(savedInstanceState);
        // Decides whether submit sends the selected class name or the date given through setDate.
        isAppTeacher = AbacusMathGameApplication.APPLICATION_ID.equalsIgnoreCase("bribero.bst.com.teacher");
    }

    @Override
    protected int getMaxPage() {
        // Five items per page, rounded up: 12 items give ceil(2.4) = 3 pages, 10 give 2, and an
        // empty list gives 0.
        return (int) Math.ceil(operationModelList.size()/5d);
    }
    @Override
    public void goingRight() {
        int maxPage = getMaxPage();
        if(currentPage + 1 < maxPage){
            // Records the selected item's current value before leaving the page, so paging marks
            // that item as answered.
            saveCurrentOperationModel();
            currentPage ++;
            onScrollClick();
        }
    }
    @Override
    public void goingLeft() {
        if(currentPage > 0){
            saveCurrentOperationModel();
            currentPage --;
            onScrollClick();
        }
    }
    private void saveCurrentOperationModel(){
        int value = operationAdapter.getCurrentSelectOperationModel().getModelValue(false);
        saveInputAnswered(operationAdapter.getCurrentSelectOperationModel(),value);
    }
    protected boolean doNotSave = false;
    public void dispatchHttpResultMessage(Message msg) {
        switch (msg.what) {
            case 501:
                result = (GetHwCategoryInfoTask.Result) msg.obj;
                setList();
                break;
            //提交作业答案成功
            case 901:
                goalActivity.hideProgresDialog();
                // Once the server has replied, onDestroy must not also write a local copy of the
                // answers.
                doNotSave = true;
                ToastUtil.toastString(goalActivity, "Submit Success");
                // Asks for a fresh homework category list for the selected class and course before
                // this screen closes.
                HttpLoginController.sendMessageToService(HttpLoginController
                        .createGetHwCategoryListMessage(ChooseActivity.currentSelectClassModel.getClassNameEn(),
                                hwCategoryModel.courseId, true));
                SubmitAnswerTask.Result result = (SubmitAnswerTask.Result) msg.obj;
                // The perfect dialog appears only for a non-null result with zero wrong answers;
                // its OK button finishes the activity through onOkHomeworkPerfect.
                if(result != null && result.wrongAnswer == 0){
                    displayPerfectDialog();
                }else{
                    finishActivity();
                }
                break;
            //提交作业答案失败
            case 902:
                doNotSave = true;
                goalActivity.hideProgresDialog();
                ToastUtil.toastErrorMsg(goalActivity, msg.obj);
                finishActivity();
                break;

            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Captures a typed but unconfirmed value into answers, then stops the timer so currentTime
        // is final before the local save.
        saveCurrentOperationModel();
        stop();
        super.onDestroy();
        if(!doNotSave){
            new SaveHomeWorkTask(AbacusMathGameApplication.context, hwCategoryModel, answers,currentTime).execute();
        }
    }
    private void saveInputAnswered(OperationModel operationModel, int doneValue){
        // Marks the item as ended and fully checked and stores its answer, then recounts the done
        // total shown on screen.
        operationModel.inputValue = doneValue;
        answers.put(operationModel.id, new AnswerModel(doneValue,operationModel));
        operationModel.setAllChecked(true);
        operationModel.isEnd = true;
        refreshDoneStatus();

    }
    @Override
    protected void refreshDoneStatus(){
        // Counts items that report a value, independent of what the answers map holds.
        int doneCount = 0;
        for(OperationModel operationModel : operationModelList){
            if(operationModel.isHasValue()){
                doneCount ++;
            }
        }
        tv_done_status.setText(String.format(getString(R.string.goal_done), doneCount, operationModelList.size()));
    }
    @Override
    public void onKeyBoardDone(int doneValue, OperationModel operationModel) {
        // Kept as a double so the page calculation below can use Math.ceil on it.
        double nextPostion = operationAdapter.getCurrentSelectPostion() + 1;
        saveInputAnswered(operationModel,doneValue);
        refreshScope();
        boolean  isNextOk = false;
        // isNextOk turns true when any item after the current one is still unanswered.
        for(int i = (int)nextPostion; i < operationModelList.size(); i ++){
            OperationModel operationModel1 = operationModelList.get(i);
            if(!operationModel1.isHasValue()){
                isNextOk = true;
            }
        }
        // without an unanswered item after the current one, jump back to the first unanswered item
        int doneItems = 0;
        // With six items, the current item last, items 0 and 1 answered and item 2 not, isNextOk
        // is false, so the loop stops at item 2 and selects position 2. Because the loop breaks
        // early, doneItems equals the list size only when every item is answered.
        for(OperationModel operationModel1 : operationModelList){
            if(operationModel1.isHasValue()){
                doneItems ++;
            }else if(!isNextOk){
                nextPostion = doneItems;
                break;
            }
        }
        if(doneItems == operationModelList.size()){
            new HwFinishPopWindow(goalActivity,this, hideResetBtn()).showPopupWindow(rl_title);
        }else {
            operationAdapter.setCurrentSelectPostion((int) nextPostion);
            // Maps a position to its page: position 7 gives ceil(8/5) - 1 = 1, and position 4
            // gives ceil(5/5) - 1 = 0.
            int pageNextPostion = (int) Math.ceil((nextPostion + 1)/5d) - 1;
            if(pageNextPostion != currentPage){
                currentPage = pageNextPostion;
                onScrollClick();
            }
        }
    }

    protected boolean hideResetBtn(){
        return false;
    }

    @Override
    public void onGoalResetSelection(int doneValue, OperationModel operationModel, int selectPosition) {
        saveInputAnswered(operationModel,doneValue);
    }
    private void displayPerfectDialog(){
        new HomeworkPerfectPopWindow(getActivity(),this).showPopupWindow(rl_title);
    }

    protected void onScrollClick() {
        iv_left.setImageResource(currentPage == 0 ? R.drawable.ic_operation_disable_left : R.drawable.ic_operation_enable_left);
        iv_right.setImageResource(currentPage + 1 == getMaxPage() ? R.drawable.ic_operation_disable_right : R.drawable.ic_operation_enable_right);
        // Starts at the page's first index and scans forward, possibly past this page, for the
        // first item not ended; if none is found, the page's first index stays selected. Exam mode
        // always selects the page's first item.
        int currentPageDefaultSeletion = currentPage * 5;
        for(int i = currentPageDefaultSeletion; i < operationModelList.size(); i++){
            OperationModel operationModel = operationAdapter.getItem(i);
            if(operationModel != null && !operationModel.isEnd){
                currentPageDefaultSeletion = i;
                break;
            }
        }
        operationAdapter.setCurrentSelectPostion(isExam() ? (currentPage * 5) : currentPageDefaultSeletion);
        // Reopens the selected item for editing and restores its digits.
        operationAdapter.getCurrentSelectOperationModel().isEnd = false;
        operationAdapter.getCurrentSelectOperationModel().restoreDigitValue(false);
        ((HwJustNumberAdapter) operationAdapter).setCurrentPage(currentPage);
        setKeyBoardEnable();
        refreshPageStatus();
    }

    @Override
    protected void setKeyBoardEnable(){
        keyBoardView.setEnabled(true);
    }

    @Override
    protected void setList() {
        currentPage = 0;
        operationModelList.clear();
        if(result != null){
            if(result.homeWorkCategoryDetailModels != null && result.homeWorkCategoryDetailModels.size() > 0){
                for(HomeWorkCategoryDetailModel hwCategoryModel : result.homeWorkCategoryDetailModels){
                    // On a second update only incorrect items are kept, and their secondAnswer is
                    // shown instead of the first answer.
                    if(result.isSecondUpdate){
                        if(hwCategoryModel.isCorrect){continue;}
                    }
                    OperationModel operationModel = new OperationModel();
                    operationModel.id = hwCategoryModel.id;
                    operationModel.inputValue = result.isSecondUpdate ? hwCategoryModel.secondAnswer : hwCategoryModel.answer;
                    // A negative stored answer means unanswered; zero or more marks the item ended
                    // and seeds the answers map below.
                    if(operationModel.inputValue >= 0){
                        operationModel.isEnd = true;
                    }
                    for(int body : hwCategoryModel.bodys){
                        // The sign of each body value picks ADD or DELETE and its magnitude is
                        // kept, so -3 becomes DELETE 3.
                        operationModel.subjectModelList.add(new SubjectModel(Math.abs(body), body >= 0 ? SubjectModel.SubjectType.ADD : SubjectModel.SubjectType.DELETE));
                    }
                    if(operationModel.inputValue >= 0){
                        answers.put(operationModel.id, new AnswerModel(operationModel.inputValue, operationModel));
                    }
                    operationModelList.add(operationModel);
                }
            }
            // The adapter is rebuilt on every call, and onScrollClick depends on it, so a null
            // result leaves no new adapter.
            operationAdapter = new HwJustNumberAdapter(getActivity(),this,operationModelList,4);
            hlvOperationList.setAdapter(operationAdapter);
            onScrollClick();
        }
        updateTitleText();
        refreshDoneStatus();
        refreshPageStatus();
    }
    @Override
    protected void updateTitleText(){
        tv_title.setText(hwCategoryModel.titleEn);
    }
    @Override
    public void onSpTouchOperation(double value) {
    }
    @Override
    protected void findViews(View view){
        super.findViews(view);
        // The title is disabled and its drawables removed, so the header acts only as a label and
        // a popup anchor here.
        rl_title.setEnabled(false);
        tv_title.setCompoundDrawables(null,null,null,null);
        // The homework timer begins as soon as the views exist.
        start();
    }
    @Override
    public void onHomeWorkRestart() {
        // clear() stops the timer and sets the state to STOPED, so the following start() runs a
        // new timer from zero.
        clear();
        start();
        // setList rebuilds the items from the same result and seeds saved answers. resetHomework
        // then clears every item and removes the stored answers through RemoveHomeworkAnswerTask,
        // and answers.clear() leaves the map empty.
        setList();
        resetHomework();
        answers.clear();
        operationAdapter.setCurrentSelectPostion(0);
    }

    @Override
    public void onHomeWorkSubmit() {
            goalActivity.showProgressDialog();
            // The category is sent as NUMBERSONLY along with elapsed time and the answers map;
            // teachers send the class name in place of the date.
            HttpLoginController.sendMessageToService(HttpLoginController.createSubmitAnswerMessage(hwCategoryModel.homeworkId,
                isAppTeacher ? ChooseActivity.currentSelectClassModel.className : date, hwCategoryModel.id, currentTime, answers,
                    hwCategoryModel.courseId,"NUMBERSONLY",null,null,isAppTeacher,isExam()));
    }

    protected boolean isAppTeacher = false;
    private void resetHomework(){
        for(OperationModel operationModel : operationModelList){
            operationModel.clear();
            answers.put(operationModel.id, new AnswerModel(operationModel.inputValue,operationModel));
        }
        new RemoveHomeworkAnswerTask(goalActivity,hwCategoryModel).execute();
        refreshDoneStatus();
        operationAdapter.notifyDataSetChanged();
    }

    public void setDate(String date) {
        this.date = date;
    }

    private void runTask(){
        currentStatus = STATUS_RUNING;
        timer = new Timer();

        // Zero delay means the first tick adds 1000 at once, so the count is one second ahead of
        // real time until stopped.
        timer.schedule( new TimerTask(){
            @Override
            public void run() {
                currentTime += 1000;
            }
        },0,1000);
    }

    public void start(){
        switch (currentStatus){
            case STATUS_UN_RUNING:
                runTask();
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

    public void clear(){
        stop();
        currentTime = 0;
    }

    public void stop(){
        // stop and pause both cancel the timer and differ only in the state they leave, which
        // decides whether start resets currentTime.
        currentStatus = STATUS_STOPED;
        if(timer!= null){
            timer.cancel();
        }
        timer = null;
    }

    public void pause(){
        currentStatus = STATUS_PAUSE;
        if(timer!= null){
            timer.cancel();
        }
        timer = null;
    }

    @Override
    public void addScope(){
        // Add and delete counts are kept locally and exposed through the getAddScope and
        // getDeleteScope overrides.
        hwAddScope++;
    }

    @Override
    public void deleteScope(){
        hwDeleteScope ++;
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
    public void onOkHomeworkPerfect() {
        finishActivity();
    }
    protected void finishActivity(){
        // Result code 11 is returned to the caller whenever this homework screen closes after
        // submit or the perfect dialog.
        goalActivity.setResult(11);
        goalActivity.finish();
    }

    @Override
    protected void updateArrowDownVisible() {
        // The drop-down arrow is always hidden for homework.
        iv_arrow_down.setVisibility(View.GONE);
    }
    public boolean isExam(){
        // Defaults to false. Subclasses returning true always select the page's first item and
        // flag the submit as an exam.
        return false;
    }
}
