/*
 * Runs a spoken mental-math drill: unlocked problems from the selected class's mental math goals
 * are shown one per page in a horizontal list, and each is read aloud with input disabled until a
 * handler message re-enables it after the speech. The first three pages are warm-up; on later
 * pages an eleven-second countdown starts after the reading, and a correct keyboard answer with no
 * wrong keyboard answer on that page counts as perfect. A wrong keyboard answer switches the same
 * page, after a short delay, to an abacus touch view where every reading is checked against the
 * problem's step lists, using the shared lastValue and lastCorrectValue, until the last subject's
 * result is reached and keyboard mode returns. Popups for readiness, timeouts and repeated
 * mistakes report back through onPopupClosed, which replays the problem or restarts from the first
 * timed page. Moving past the last page stops both timers, saves the scores and entered values and
 * shows a result popup.
 */
package bribero.bst.com.bribero.view.goal.fragments;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meetme.android.horizontallistview.HorizontalListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import bribero.bst.com.bribero.AbacusMathGameApplication;
import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.db.services.ScopeDBService;
import bribero.bst.com.bribero.model.MentalMathOperationModel;
import bribero.bst.com.bribero.model.SubjectModel;
import bribero.bst.com.bribero.model.UserRoleGoalModel;
import bribero.bst.com.bribero.popwindow.FocusConfirmSubmitPopWindow;
import bribero.bst.com.bribero.popwindow.TitleListPopWindow;
import bribero.bst.com.bribero.util.CurrentSession;
import bribero.bst.com.bribero.util.GetResourceUtil;
import bribero.bst.com.bribero.util.GoalInputValueMemoryManager;
import bribero.bst.com.bribero.util.LockManager;
import bribero.bst.com.bribero.util.MyPreference;
import bribero.bst.com.bribero.util.SoundManager;
import bribero.bst.com.bribero.util.StringUtil;
import bribero.bst.com.bribero.util.SubjectUtils;
import bribero.bst.com.bribero.view.BaseFragment;
import bribero.bst.com.bribero.view.BaseImageView;
import bribero.bst.com.bribero.view.CustomRecylerView;
import bribero.bst.com.bribero.view.LinearLayoutManagerWithSmoothScroller;
import bribero.bst.com.bribero.view.NumberView;
import bribero.bst.com.bribero.view.SpacesItemDecoration;
import bribero.bst.com.bribero.view.TimeTextView;
import bribero.bst.com.bribero.view.adapter.MentalMathAdapter;
import bribero.bst.com.bribero.view.choose.ChooseActivity;
import bribero.bst.com.bribero.view.goal.GoalActivity;
import bribero.bst.com.bribero.view.goal.KeyBoardView;
import bribero.bst.com.bribero.view.goal.OperationModel;
import bribero.bst.com.bribero.view.goal.SpTouchView;
import bribero.bst.com.bribero.view.goal.SpTouchViewVirtual;
import bribero.bst.com.bribero.view.goal.TestOperationAdapter;
import bribero.bst.com.bribero.view.goal.popwindow.GoalInstructionPopWindow;
import bribero.bst.com.bribero.view.goal.popwindow.GoalMentalMathInfoPopWindow;
import bribero.bst.com.bribero.view.goal.popwindow.GoalMentalMathPerfectPopWindow;
import bribero.bst.com.bribero.view.goal.popwindow.MentalMathPopWindow;

/**
 * Registers itself as the listener for the abacus view, the adapter, the keyboard and every popup
 * it opens, so all input and popup results come back to the methods below on this one instance.
 */
public class MentalMathFragment extends BaseFragment implements View.OnClickListener, TitleListPopWindow.TitleListPopUpCallBackListener,
        HorizontalListView.PageScrollListener, SpTouchView.CallbackListener, TestOperationAdapter.OnMentalArithmeticAdapterCallBackListener, GoalMentalMathPerfectPopWindow.CallbackListener, TestOperationAdapter.OnTestOperaionAdapterCallBackListener, GoalInstructionPopWindow.StateListener, MentalMathPopWindow.Listener, FocusConfirmSubmitPopWindow.FocusConfirmSubmitPopUpCallBackListener {
    public static final String TAG = MentalMathFragment.class.getSimpleName();
    /**
     * Message code sent by onSpeakComplete; the handler reacts to it by enabling input and
     * starting the timers.
     */
    public static final int SET_KEYBOARD_ENABLE = 1;

    /**
     * One problem per page, so page numbers and list positions are the same and getMaxPage equals
     * the list size.
     */
    public static final int PAGE_SIZE = 1;
    /**
     * Chooses between abacus input (true) and keyboard input (false); only startProblem assigns
     * it, and since it is static every instance sees the same mode.
     */
    public static boolean IS_VIRTUAL = false;
    protected KeyBoardView keyBoardView;
    private TextView tv_perfect_scope;
    private TextView tv_wrong_scope;
    private TextView tv_page_status;
    private TextView tv_count_down_time;
    private TimeTextView tv_time;

    private View iv_back;
    private View iv_ear;
    private View iv_info;
    private View iv_goal_background;
    private View iv_goal_instruction;
    private View iv_stars_bg;
    private LinearLayout ll_stars;
    private LinearLayout ll_right_stars;

    private View rl_title;
    private View rl_frame_keyboard;
    protected CustomRecylerView hlvOperationList;
    private View rl_count_down;
    private View rl_count_wrong;
    private NumberView iv_wrong_count;
    private TextView tv_title;
    protected ImageView iv_left, iv_right;
    protected ImageView iv_perfect;
    private Handler handler;
    public GoalActivity goalActivity;

    private SpTouchViewVirtual spTouchViewVirtual;
    private RelativeLayout rl_stars;
    /**
     * Count of pages answered on the keyboard with no wrong answer, shown in tv_perfect_scope.
     */
    private int totalPerfectCount = 0;
    private int totalWrongCount = 0;
    /**
     * Wrong keyboard answers on the current page; a nonzero value when the page is solved stops it
     * counting as perfect and is then cleared.
     */
    private int innerWrongCount = 0;
    /**
     * Wrong abacus moves on the current page; above 5 it triggers the try-again or warm-up popup
     * in checkAbacusWrong.
     */
    private int innerWrongCountVirtual = 0;
    /**
     * Each ready popup is shown once per run; onRedo sets both flags back to true.
     */
    private boolean isShowWarmUpPopup = true;
    private boolean isShowLetStartPopup = true;
    /**
     * The overall timer is started by the first SET_KEYBOARD_ENABLE message only, then this flag
     * is cleared.
     */
    private boolean isStartTime = true;

    protected int currentPage = 0;
    protected MentalMathAdapter operationAdapter;
    private CountDownTimer mCountDownTimer;
    /**
     * Seconds left on the current countdown; onTick keeps it updated so a paused countdown resumes
     * from the remaining time instead of from the start.
     */
    private int countDownTimeSecond;
    /**
     * While the instruction popup is open, the handler must not start the countdown.
     */
    private boolean isShowingInstruction = false;
    /**
     * Pages 0 to 2 are warm-up; a page index greater than this minus one is a timed page.
     */
    private int numberOfWarmUpExercise = 3;
    private GoalMentalMathPerfectPopWindow perfectPopWindow;
    protected List<MentalMathOperationModel> operationModelList = new ArrayList<>();
    /**
     * Keys are timed page indexes as strings, values tell whether that page was answered
     * perfectly; the map goes to the result popup.
     */
    private Map<String, Boolean> perfectsList;
    /**
     * Maps a problem's model id to the last correct value entered for it; a present key lights
     * that page's star, and all entries are saved at the end.
     */
    private Map<Integer, Integer> doneItems;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created here so its messages and posted runnables run on the thread that calls
        // onActivityCreated; onDestroy removes everything still pending.
        handler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);
                if (msg.what == SET_KEYBOARD_ENABLE) {
                    if (isStartTime) {
                        isStartTime = false;
                        tv_time.start();
                    }
                    setEnableEnterAnswer(true);

                    // The countdown only runs on timed pages in keyboard mode and not while the
                    // instruction popup is open; continueGame starts it later in that case.
                    if (currentPage > numberOfWarmUpExercise - 1 && !IS_VIRTUAL && !isShowingInstruction) {
                        startCountDownTimer();
                    }
                }
            }

        };
        perfectsList = new HashMap<>();
        doneItems = new HashMap<>();
        // A timed page is marked perfect once it is answered with no wrong keyboard answer.
        for (int i = 0; i < getMaxPage(); i++) {
            // If the list is still empty at this point no keys are added here; onConfirmSubmit and
            // resetExercise put them in later.
            if (i > numberOfWarmUpExercise - 1) {
                perfectsList.put(String.valueOf(i), false);
            }
        }

    }

    /**
     * Input is turned off before the problem is read; onSpeakComplete posts SET_KEYBOARD_ENABLE,
     * which turns it back on. Nothing happens when goalActivity is null.
     */
    private void speakCurrentProblem() {
        /**
         * play sound action
         */
        if (goalActivity != null) {
            setEnableEnterAnswer(false);
            goalActivity.letSpeakText(operationAdapter.getCurrentSelectOperationModel().getProblemAsText(), true);
        }
    }

    /**
     * Only acts in abacus mode: clears the current model's progress, hides every subject again,
     * resets the touch view and zeroes both tracked readings so step matching starts from zero.
     */
    private void resetCurrentProblem() {
        if (IS_VIRTUAL) {
            lastCorrectValue = 0;
            MentalMathOperationModel operationModel = operationAdapter.getCurrentSelectOperationModel();
            operationModel.reset();
            operationModel.isVirtual = true;
            for (SubjectModel subjectModel : operationModel.subjectModelList) {
                subjectModel.isDisappear = true;
            }

            spTouchViewVirtual.reset();
            lastValue = 0;

            operationAdapter.notifyDataSetChanged();
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_goal_mental_math;
    }

    @Override
    public void onDestroy() {
        // Pending delayed runnables are removed first so none of them can reach views of the
        // destroyed fragment; then the models are reset and the countdown cancelled.
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        resetExercise();
        clearCountDown();
    }

    private void clearCountDown() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    @Override
    protected void findViews(View rootView) {
        tv_time = (TimeTextView) rootView.findViewById(R.id.tv_time);
        tv_time.setTypeface(AbacusMathGameApplication.focusTitleFormat);
        tv_perfect_scope = (TextView) rootView.findViewById(R.id.tv_perfect_scope);
        tv_wrong_scope = (TextView) rootView.findViewById(R.id.tv_wrong_scope);
        tv_page_status = (TextView) rootView.findViewById(R.id.tv_page_status);
        tv_count_down_time = (TextView) rootView.findViewById(R.id.tv_count_down_time);
        tv_title = (TextView) rootView.findViewById(R.id.tv_title);
        rl_count_down = rootView.findViewById(R.id.rl_count_down);
        rl_count_wrong = rootView.findViewById(R.id.rl_count_wrong);
        iv_wrong_count = (NumberView) rootView.findViewById(R.id.iv_wrong_count);
        iv_goal_background = rootView.findViewById(R.id.iv_goal_background);
        iv_back = rootView.findViewById(R.id.iv_back);
        iv_ear = rootView.findViewById(R.id.iv_ear);
        iv_info = rootView.findViewById(R.id.iv_info);
        rl_title = rootView.findViewById(R.id.rl_title);
        rl_frame_keyboard = rootView.findViewById(R.id.rl_frame_keyboard);

        iv_left = (ImageView) rootView.findViewById(R.id.iv_left);
        iv_right = (ImageView) rootView.findViewById(R.id.iv_right);
        iv_perfect = (ImageView) rootView.findViewById(R.id.iv_perfect);

        hlvOperationList = (CustomRecylerView) rootView.findViewById(R.id.hlvOperationList);
        LinearLayoutManagerWithSmoothScroller linearLayoutManager = new LinearLayoutManagerWithSmoothScroller(getActivity());
        // 0 = horizontal orientation
        linearLayoutManager.setOrientation(LinearLayoutManagerWithSmoothScroller.HORIZONTAL);
        hlvOperationList.setLayoutManager(linearLayoutManager);
        // Item spacing comes from a dimension resource and is applied horizontally only.
        hlvOperationList.addItemDecoration(new SpacesItemDecoration(GetResourceUtil.getDimenPx(goalActivity, R.dimen.goal_mental_math_practice_main_list_divider_width), 0));

        spTouchViewVirtual = (SpTouchViewVirtual) rootView.findViewById(R.id.sp_touchview_virtual);

        keyBoardView = new KeyBoardView(rootView.findViewById(R.id.frame_keyboard));

        iv_goal_instruction = rootView.findViewById(R.id.iv_goal_instruction);
        ll_stars = (LinearLayout) rootView.findViewById(R.id.ll_stars);
        ll_right_stars = (LinearLayout) rootView.findViewById(R.id.ll_right_stars);
        rl_stars = (RelativeLayout) rootView.findViewById(R.id.rl_stars);
        iv_stars_bg = rootView.findViewById(R.id.iv_stars_bg);

        // Must run after the views are found; it shows either the abacus view or the keyboard
        // frame according to IS_VIRTUAL.
        setupView();

        // With music off, no problems are loaded here; the list stays empty until onConfirmSubmit,
        // this class's confirm callback, calls setList.
        if (CurrentSession.isMusicClose) {
            goalActivity.displayNoSoundPopup(this);
        } else {
            setList();
        }
        refreshScope();

    }

    /**
     * Rebuilds the list from page 0: for each mental math goal of the selected class, the filter
     * found under titleEn plus titleNumber supplies subject ids, and each id not locked by
     * LockManager adds its model. Each goal's key must be present in mentalMathPageFilterModelMap.
     */
    protected void setList() {
        currentPage = 0;

        operationModelList.clear();
        if (ChooseActivity.currentSelectClassModel.mentalMaths.size() > 0) {
            for (UserRoleGoalModel userRoleGoalModel : ChooseActivity.currentSelectClassModel.mentalMaths) {
                List<Integer> ids = SubjectUtils.mentalMathPageFilterModelMap.get(userRoleGoalModel.titleEn + userRoleGoalModel.titleNumber).subjectIds;
                for (Integer id : ids) {
                    if (!LockManager.getInstance().isGoalLocked(id)) {
                        // Models are taken from the shared SubjectUtils map, so their end and
                        // error flags remain from earlier use until reset is called on them.
                        operationModelList.add(SubjectUtils.mentalMathModelMap.get(id));
                    }
                }
            }
        }
        // A new adapter is made on every rebuild, then page 0 is selected and started.
        resetAdapter();

        onScrollClick();
        refreshPageStatus();
    }

    private void resetAdapter() {
        operationAdapter = new MentalMathAdapter(getActivity(), this, this, operationModelList, 5);
        hlvOperationList.setAdapter(operationAdapter);
    }

    public void refreshScope() {
        refreshPerfectScope();
        refreshWrongScope();
    }

    public void refreshPerfectScope() {
        tv_perfect_scope.setText(String.valueOf(totalPerfectCount));
    }

    public void refreshWrongScope() {
        tv_wrong_scope.setText(String.valueOf(totalWrongCount));
    }

    /**
     * Selects the first item from the page start that is not yet finished; if every remaining item
     * is finished the page start stays selected. With currentPage 4 and item 4 finished but item 5
     * not, item 5 becomes the selection. It then resets the countdown and starts the problem in
     * keyboard mode.
     */
    protected void onScrollClick() {
        scrollTo(currentPage * PAGE_SIZE);
        int currentPageDefaultSeletion = currentPage * PAGE_SIZE;
        for (int i = currentPageDefaultSeletion; i < operationModelList.size(); i++) {
            MentalMathOperationModel operationModel = operationAdapter.getItem(i);
            if (!operationModel.isEnd) {
                currentPageDefaultSeletion = i;
                break;
            }
        }
        operationAdapter.setCurrentSelectPostion(currentPageDefaultSeletion);

        // onTick stores the remaining milliseconds floored to whole seconds, so an 11000 ms timer
        // shows 10 once a few milliseconds have passed.
        countDownTimeSecond = 11;
        startProblem(false);
        refreshPageStatus();

        refreshStar();
    }

    protected void scrollTo(int position) {
        if (position != 0) {
            int pixelWidth = position * 104 + position * 30;
        }
        // Scrolls the list so the page's item is shown; the selection itself is set by the caller.
        hlvOperationList.smoothScrollToPosition(position);
    }

    protected int getMaxPage() {
        // Rounds up so a partial last page still counts; with PAGE_SIZE 1, ten problems give 10
        // pages and an empty list gives 0.
        return (int) Math.ceil(operationModelList.size() / (double) PAGE_SIZE);
    }

    protected void refreshPageStatus() {
        if (operationModelList != null) {
            // Shows the page one-based, so page index 3 of 10 problems reads 4/10.
            tv_page_status.setText((currentPage + 1) + "/" + (getMaxPage()));
        }
    }

    @Override
    protected void setListeners() {
        iv_back.setOnClickListener(this);
        iv_ear.setOnClickListener(this);
        iv_info.setOnClickListener(this);
        iv_left.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        spTouchViewVirtual.setCallbackListener(this);
        iv_goal_instruction.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                getActivity().finish();
                break;

            case R.id.iv_left:
                if (currentPage > 0) {
                    currentPage--;
                    onScrollClick();
                }
                break;
            case R.id.iv_right:
                // Unlike goingRight, this arrow never opens the result popup; on the last page it
                // does nothing.
                int maxPage = getMaxPage();
                if (currentPage + 1 < maxPage) {
                    currentPage++;
                    onScrollClick();
                }
                break;
            case R.id.iv_goal_instruction:
                goalActivity.showInstructionPopup(R.string.instruction_goal_mental_math, this);
                break;
            case R.id.iv_info:
                displayInfoDialog();
                break;
            case R.id.iv_ear:
                // Reading first disables input; in abacus mode the reset then clears the work done
                // so far so the user starts again.
                speakCurrentProblem();
                resetCurrentProblem();
                break;
            default:
                break;
        }
    }

    @Override
    public void onTitleSelected(int selectPosition) {
        // The chosen position is stored for SubjectUtils, and the list is rebuilt from page 0.
        SubjectUtils.mentalMathCurrentPosition = selectPosition;
        setList();
    }

    @Override
    public void goingLeft() {
        if (currentPage > 0) {
            currentPage--;
            onScrollClick();
        }
    }

    /**
     * Called after a correct keyboard answer; on the last page it ends the run with the result
     * popup instead of moving on.
     */
    @Override
    public void goingRight() {
        int maxPage = getMaxPage();
        if (currentPage + 1 >= maxPage) {
            displayPerfectDialog();
        } else {
            currentPage++;
            onScrollClick();
        }

    }

    /**
     * Abacus reading after the last processed touch; the next reading minus this value is the
     * single move checked by isContinueWithStepList.
     */
    int lastValue = 0;
    /**
     * Running sum of the step values matched so far on the current problem; zeroed whenever the
     * problem restarts.
     */
    int lastCorrectValue = 0;

    /**
     * Handles every abacus reading: only the first subject not yet checked is tested, then the
     * loop stops. A reading that fits a step is accepted, and is correct if it equals that
     * subject's intermediate result; a reading that fits no step is still correct when it equals
     * the result, and otherwise goes to handleWrongInput.
     */
    @Override
    public void onSpTouchOperation(double value) {
        MentalMathOperationModel operationModel = operationAdapter.getCurrentSelectMentalMathOperationModel();
        // Readings are ignored when nothing is selected or the problem is already finished.
        if (operationModel == null || operationModel.isEnd)
            return;
        for (int i = 0; i < operationModel.subjectModelList.size(); i++) {
            SubjectModel subjectModel = operationModel.subjectModelList.get(i);
            if (subjectModel.isChecked)
                continue;
            ArrayList<ArrayList<Integer>> stepLists = subjectModel.stepList;
            // Both calls always run, and each one can advance lastCorrectValue when its step lists
            // match.
            boolean isContinue = isContinue(stepLists, value);
            boolean isContinue1 = isContinue(subjectModel.alternativeStepList, value);
            // getResult(i) gives the expected abacus value after subject i, which is what the
            // reading must reach for that subject.
            int result = operationModel.getResult(i);
            if (isContinue || isContinue1) {
                spTouchViewVirtual.updateLastCheckedModel();
                if (result == value) {
                    handleCorrectInput(subjectModel, i, operationModel, value);
                }
            } else {
                if (result == value) {
                    spTouchViewVirtual.updateLastCheckedModel();
                    handleCorrectInput(subjectModel, i, operationModel, value);
                } else {
                    handleWrongInput(result, i, operationModel, value, subjectModel);
                }
            }
            // Stored after every tested reading, accepted or not, so the next move is measured
            // from this reading.
            lastValue = (int) spTouchViewVirtual.getValue();
            break;
        }
        operationAdapter.notifyDataSetChanged();

    }

    /**
     * First looks for a step s with lastCorrectValue plus s equal to the reading and, if found,
     * advances lastCorrectValue by s. With lastCorrectValue 3, steps [[2],[5,-1]] and reading 5,
     * step 2 matches and lastCorrectValue becomes 5. Without a match, the move since the last
     * reading is checked instead.
     */
    private boolean isContinue(ArrayList stepLists, double spValue) {
        boolean isTrue = false;

        for (int i = 0; i < stepLists.size(); i++) {
            ArrayList list = (ArrayList) stepLists.get(i);

            for (int j = 0; j < list.size(); j++) {
                int stepVal = (int) list.get(j);

                int checkingValue = lastCorrectValue + stepVal;

                if (checkingValue == spValue) {
                    lastCorrectValue += stepVal;
                    isTrue = true;
                    break;
                }

                if (isTrue)
                    break;
            }

            if (isTrue)
                break;

        }
        if (!isTrue) {
            isTrue = isContinueWithStepList(stepLists, spValue - lastValue);
        }
        return isTrue;
    }

    private boolean isContinueWithStepList(ArrayList<ArrayList<Integer>> stepList, double differentValueD) {
        // In decimal mode values are scaled by 100 and truncated to int, so a move of 0.3 becomes
        // 30.
        int differentValue = (int) (CurrentSession.isDecimalMode ? differentValueD * 100 : differentValueD);
        boolean isTrue = false;
        ArrayList<Integer> arrList = new ArrayList<>();

        for (int i = 0; i < stepList.size(); i++) {
            ArrayList<Integer> stepArray = stepList.get(i);
            for (int j = 0; j < stepArray.size(); j++) {
                int stepVal = stepArray.get(j);
                if (CurrentSession.isDecimalMode)
                    stepVal *= 100;
                // Only the step's digit count and leading digit of its absolute value are used; in
                // decimal mode both come from the scaled step.
                String strStep = String.valueOf(Math.abs(stepVal));
                int lenStepValue = strStep.length();
                int firstStepDigit = Integer.valueOf(strStep.substring(0, 1));

                String strDifferentValue = String.valueOf(Math.abs(differentValue));
                int lenDifferentValue = strDifferentValue.length();
                // A step of the same digit count and sign as the move whose leading digit is not 5
                // becomes a candidate that can be reached in several smaller moves; a leading 5
                // must match the move exactly. A move of 0 matches neither branch.
                if (lenStepValue == lenDifferentValue && Math.abs(firstStepDigit) != 5 && ((differentValue < 0 && stepVal < 0) || (differentValue > 0 && stepVal > 0))) {
                    arrList.add(stepVal);
                    continue;
                } else if (lenStepValue == lenDifferentValue && Math.abs(firstStepDigit) == 5 && differentValue == stepVal) {
                    isTrue = true;
                }
                if (isTrue)
                    break;
            }
            if (isTrue)
                break;
        }
        // check step not start with 5
        if (!isTrue) {
            // A move no larger in size than some candidate counts as progress toward it: a move of
            // 3 with a candidate step of 7 returns true, while a move of 3 against a lone step of
            // 5 returns false.
            for (int i = 0; i < arrList.size(); i++) {
                if (Math.abs(differentValue) <= Math.abs(arrList.get(i))) {
                    return true;
                }

            }
        }
        return isTrue;
    }

    /**
     * Marks the subject done and records the reading under the model's id, so a later subject of
     * the same model overwrites the value. After the last subject, the virtual error count is
     * cleared and after DELAY_TIME the page returns to keyboard mode.
     */
    private void handleCorrectInput(SubjectModel subjectModel, int i, MentalMathOperationModel operationModel, double doneValue) {
        subjectModel.isChecked = true;
        SoundManager.getInstance().playCorrectMusic();
        doneItems.put(operationModel.id, (int) doneValue);
        if (i == operationModel.subjectModelList.size() - 1) {
            innerWrongCountVirtual = 0;
            handler.postDelayed(runnable, DELAY_TIME);
        }
    }

    /**
     * Decides whether a reading that fits no step is actually wrong. For an addition, a reading
     * above the result or below lastCorrectValue is wrong; with result 25 and lastCorrectValue 10,
     * readings 30 and 8 are wrong. Otherwise a reading digit larger than the result digit at the
     * same position is wrong. Subtraction mirrors this, and other subject types are never wrong.
     */
    private void handleWrongInput(double resultD, int j, MentalMathOperationModel operationModel, double valueD, SubjectModel subjectModel) {

        if (CurrentSession.isDecimalMode) {
            valueD *= 100;
            resultD *= 100;
            // lastCorrectValue is scaled too so it compares with the scaled reading; it is divided
            // back by 100 further down.
            lastCorrectValue = lastCorrectValue * 100;
        }
        String value = String.valueOf((int) valueD);
        String result = String.valueOf((int) resultD);
        boolean isWrong = false;
        switch (subjectModel.subjectType) {
            case ADD:

                if (Integer.valueOf(value) > Integer.valueOf(result) || Integer.valueOf(value) < lastCorrectValue) {
                    isWrong = true;
                } else {
                    int[] arrResult = StringUtil.splitStringDesc(result);
                    int[] arrValue = StringUtil.splitStringDesc(value);
                    for (int i = 0; i < arrValue.length; i++) {
                        if (arrValue[i] > arrResult[i]) {
                            isWrong = true;
                            break;
                        }
                    }
                }
                break;
            case DELETE:
                if (Integer.valueOf(value) < Integer.valueOf(result) || Integer.valueOf(value) > lastCorrectValue) {
                    isWrong = true;
                } else {
                    int[] arrResult = StringUtil.splitStringDesc(result);
                    int[] arrValue = StringUtil.splitStringDesc(value);
                    // The result has no more digits than the reading here.
                    for (int i = 0; i < arrResult.length; i++) {
                        if (arrValue[i] < arrResult[i]) {
                            isWrong = true;
                            break;
                        }
                    }
                }

                break;

            default:
                break;
        }
        if (CurrentSession.isDecimalMode) {
            // Integer division exactly undoes the earlier multiplication by 100.
            lastCorrectValue = lastCorrectValue / 100;
        }
        if (isWrong) {
            // In abacus mode the wrong move is undone on the touch view before the error is
            // counted and shown.
            if (IS_VIRTUAL)
                spTouchViewVirtual.rollbackOneStep();
            addOneMoreErrors();
            showWrongCount();
            SoundManager.getInstance().playWrongMusic();
        }
    }

    @Override
    public void onInited(int viewHeight) {
    }

    @Override
    public void onDoneStep() {
    }

    private void displayPerfectDialog() {

        // Stars are redrawn so the final state shows before the timers stop and results are saved.
        refreshStar();

        tv_time.stop();
        clearCountDown();
        if (perfectPopWindow == null)
            perfectPopWindow = new GoalMentalMathPerfectPopWindow(getActivity(), this);

        // Update best time
        final long time = tv_time.getCurrentTime();
        // A stored best time of 0 means none yet, so the current time is taken; otherwise the
        // smaller one wins. With best 80000 and time 95000, 80000 stays.
        final long bestTime = time < CurrentSession.mentalMathBestTimeScope || CurrentSession.mentalMathBestTimeScope == 0 ? time : CurrentSession.mentalMathBestTimeScope;
        CurrentSession.mentalMathBestTimeScope = bestTime;

        // Scores are saved under "mental_math", then every recorded model id with its value is
        // stored one by one.
        ScopeDBService.getInstance().insert(totalPerfectCount, totalWrongCount, bestTime, "mental_math");
        for (Map.Entry<Integer, Integer> entry : doneItems.entrySet()) {
            GoalInputValueMemoryManager.getInstance().insert(getActivity(), "mental_math", entry.getKey(), entry.getValue());
        }
        perfectPopWindow.extraIndex = numberOfWarmUpExercise;
        perfectPopWindow.setData(time, (int) bestTime, totalWrongCount, perfectsList);
        perfectPopWindow.showPopupWindow(iv_back);
    }

    @Override
    public void onRedo() {
        // The models are reset before setList because the shared models would otherwise keep their
        // end flags and onScrollClick would skip them.
        resetExercise();
        doneItems.clear();
        isShowLetStartPopup = true;
        isShowWarmUpPopup = true;
        isStartTime = true;
        totalWrongCount = totalPerfectCount = 0;
        // The overall timer is cleared and restarted here, and the run starts again from page 0.
        tv_time.clear();
        tv_time.start();
        refreshScope();
        setList();
    }

    @Override
    public void onBack() {
        getActivity().finish();
    }

    private void resetExercise() {
        // Also resets the shared title position. Timed pages are marked not perfect again.
        SubjectUtils.mentalMathCurrentPosition = 0;
        // The models are objects shared through SubjectUtils, so resetting them here also keeps
        // finished flags from carrying into a later run.
        for (int i = 0; i < operationModelList.size(); i++) {
            operationModelList.get(i).reset();
            if (i > numberOfWarmUpExercise - 1) {
                perfectsList.put(String.valueOf(i), false);
            }
        }
    }

    private void displayInfoDialog() {
        new GoalMentalMathInfoPopWindow(goalActivity.getApplicationContext())
                .showPopupWindow(iv_back);
    }

    /**
     * Rebuilt on every page change: hidden on warm-up pages; on timed pages one star per timed
     * problem, lit when its model id has a recorded value. Pages above index 7 go into the right
     * row, so with 13 problems pages 3 to 7 fill the left row and 8 to 12 the right.
     */
    private void refreshStar() {
        ll_stars.removeAllViews();
        ll_right_stars.removeAllViews();
        rl_stars.setVisibility(View.GONE);
        if (currentPage >= numberOfWarmUpExercise) {
            rl_stars.setVisibility(View.VISIBLE);
            // The background is resized when there are 8 pages or more, and widened only above 8.
            if (getMaxPage() >= 8) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_stars_bg.getLayoutParams();
                if (getMaxPage() > 8) {
                    params.width = GetResourceUtil.getDimenPx(goalActivity, R.dimen.goal_mental_math_practice_image_start_width);
                }
                params.height = GetResourceUtil.getDimenPx(goalActivity, R.dimen.goal_mental_math_practice_image_start_height);
                iv_stars_bg.requestLayout();
            }
            // The eight-star background is chosen when there are at least 8 timed problems,
            // otherwise the five-star one.
            iv_stars_bg.setBackgroundResource(operationModelList.size() - numberOfWarmUpExercise >= 8 ? R.drawable.ic_goal_mental_math_8_stars_bg : R.drawable.ic_goal_mental_math_5_stars_bg);
            for (int i = numberOfWarmUpExercise; i < getMaxPage(); i++) {
                MentalMathOperationModel mentalMathOperationModel = operationModelList.get(i);
                boolean isDone;
                if (doneItems.get(mentalMathOperationModel.id) != null) {
                    isDone = true;
                } else {
                    isDone = false;
                }
                BaseImageView imageView = new BaseImageView(goalActivity);
                if (isDone) {
                    imageView.setBackgroundResource(R.drawable.ic_goal_star_light);
                } else {
                    imageView.setBackgroundResource(R.drawable.ic_goal_star_dark);
                }
                if (i > 7) {
                    ll_right_stars.addView(imageView);
                } else {
                    ll_stars.addView(imageView);
                }
            }
        }
    }

    private void setupView() {
        if (IS_VIRTUAL) {
            spTouchViewVirtual.setVisibility(View.VISIBLE);
            rl_frame_keyboard.setVisibility(View.GONE);
        } else {
            spTouchViewVirtual.setVisibility(View.GONE);
            rl_frame_keyboard.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void showKeyBoard(KeyBoardView.KeyBoadCallBackListener keyBoadCallBackListener) {
        // Called by the adapter to show the keyboard for the item being answered.
        keyBoardView.showKeyBoard(keyBoadCallBackListener);
    }

    /**
     * A correct answer ends the problem, stops the countdown and locks the keyboard so no second
     * answer is taken during the delay. After DELAY_TIME the page counts as perfect only if no
     * wrong answer was given on it, then goingRight moves on or ends the run. A wrong answer
     * switches to the abacus.
     */
    @Override
    public void onKeyBoardDone(int doneValue, OperationModel operationModel) {
        operationModel.inputValue = doneValue;
        if (doneValue == operationModel.getResult()) {
            SoundManager.getInstance().playCorrectMusic();
            operationModel.isEnd = true;
            iv_perfect.setVisibility(View.VISIBLE);
            resetCountDownView();
            clearCountDown();

            keyBoardView.setEnabled(false);
            doneItems.put(operationModel.id, doneValue);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    keyBoardView.setEnabled(true);
                    iv_perfect.setVisibility(View.GONE);
                    if (innerWrongCount == 0) {
                        totalPerfectCount++;
                        if (currentPage > numberOfWarmUpExercise - 1) {
                            // Warm-up pages count toward totalPerfectCount but never enter
                            // perfectsList.
                            perfectsList.put(String.valueOf(currentPage), true);
                        }
                        refreshPerfectScope();
                    } else {
                        innerWrongCount = 0;
                    }
                    goingRight();
                }
            }, DELAY_TIME);
        } else {
            refreshScope();
            handleWrongEnter();
        }
    }

    /**
     * Marks the problem as wrong for the adapter to display, then after DELAY_TIME restarts the
     * same problem in abacus mode.
     */
    private void handleWrongEnter() {
        SoundManager.getInstance().playWrongMusic();
        operationAdapter.getCurrentSelectMentalMathOperationModel().isError = true;
        operationAdapter.notifyDataSetChanged();
        handler.postDelayed(runnableVirtual, DELAY_TIME);
        addOneMoreErrors();
        showWrongCount();
    }

    /**
     * Only the counter for the current mode grows, while totalWrongCount counts both modes.
     */
    private void addOneMoreErrors() {
        if (IS_VIRTUAL)
            innerWrongCountVirtual++;
        else
            innerWrongCount++;
        totalWrongCount++;
        refreshWrongScope();
    }

    @Override
    public void onGoalResetSelection(int doneValue, OperationModel operationModel, int selectPosition) {
    }

    /**
     * Delay in milliseconds before switching mode or moving to the next page.
     */
    private static int DELAY_TIME = 500;
    /**
     * Posted after a wrong keyboard answer to restart the current problem on the abacus.
     */
    Runnable runnableVirtual = new Runnable() {
        @Override
        public void run() {
            startProblem(true);
        }
    };
    /**
     * Posted after the last abacus subject is correct to return the current problem to the
     * keyboard.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            startProblem(false);
        }
    };

    /**
     * Sets the mode, swaps the input view and hides the countdown and wrong-count panels. The
     * countdown never starts here; it starts once the reading finishes, through the handler.
     */
    private void startProblem(boolean isVirtual) {
        IS_VIRTUAL = isVirtual;
        spTouchViewVirtual.reset();
        setupView();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) hlvOperationList.getLayoutParams();
        // Default position below the goal type; timed pages replace this rule further down, since
        // a later addRule with the same verb overrides it.
        params.addRule(RelativeLayout.BELOW, R.id.tv_goal_type);
        rl_count_down.setVisibility(View.GONE);
        rl_count_wrong.setVisibility(View.GONE);
        if (IS_VIRTUAL) {

            // Abacus mode runs without a countdown, so a running one is cancelled.
            if (mCountDownTimer != null)
                mCountDownTimer.cancel();
            MentalMathOperationModel mentalMathOperationModel = operationAdapter.getCurrentSelectMentalMathOperationModel();
            mentalMathOperationModel.isError = false;
            // The model is reset and its steps recomputed, and both tracked readings are zeroed so
            // matching starts over.
            mentalMathOperationModel.reset();
            mentalMathOperationModel.calculationStep();
            lastCorrectValue = 0;
            lastValue = 0;
            operationAdapter.notifyDataSetChanged();

            speakCurrentProblem();

        } else if (currentPage > numberOfWarmUpExercise - 1) {
            // A countdown that ran out is restored to 11 seconds; a paused one keeps its remaining
            // time.
            if (countDownTimeSecond <= 0)
                countDownTimeSecond = 11;

            // The ready popup appears once per run unless turned off in preferences; otherwise the
            // problem is read right away. Closing the popup reads it through onPopupClosed.
            if (!MyPreference.getInstance().isMentalMathDontShowLetStartPopup()) {
                if (isShowLetStartPopup) {
                    goalActivity.showMentalMathPopupWindow(iv_back, MentalMathPopWindow.STEP_SECOND_READY, this);
                    isShowLetStartPopup = false;
                } else
                    speakCurrentProblem();
            } else {
                speakCurrentProblem();
            }

            params.addRule(RelativeLayout.BELOW, R.id.rl_count_down);
            tv_title.setText(R.string.goal_play_number_in_ten_second_warning);
            rl_count_down.setVisibility(View.VISIBLE);

        } else {
            tv_title.setText(R.string.goal_warm_up);
            if (!MyPreference.getInstance().isMentalMathDontShowWarmUpPopup() && isShowWarmUpPopup) {
                goalActivity.showMentalMathPopupWindow(iv_back, MentalMathPopWindow.STEP_FIRST_READY, this);
                isShowWarmUpPopup = false;
            } else {
                speakCurrentProblem();
            }
        }

        hlvOperationList.setLayoutParams(params);
    }

    /**
     * The panel shows the counter of the current mode and is hidden when it is zero.
     */
    private void showWrongCount() {
        if ((IS_VIRTUAL && innerWrongCountVirtual > 0) || (!IS_VIRTUAL && innerWrongCount > 0)) {
            rl_count_wrong.setVisibility(View.VISIBLE);
            iv_wrong_count.setValue(IS_VIRTUAL ? innerWrongCountVirtual : innerWrongCount);
            checkAbacusWrong();
        } else {
            rl_count_wrong.setVisibility(View.GONE);
        }
    }

    private void checkAbacusWrong() {
        // Only abacus errors count here: the sixth error on a timed page shows the try-again
        // popup, or restarts from the first timed page when that popup is turned off; on a warm-up
        // page the warm-up popup is shown.
        if (innerWrongCountVirtual > 5) {
            if (currentPage > numberOfWarmUpExercise - 1) {
                if (!MyPreference.getInstance().isMentalMathDontShowLetTryAgainPopup()) {
                    goalActivity.showMentalMathPopupWindow(iv_back, MentalMathPopWindow.STEP_SECOND_WRONG, this);
                } else {
                    restartExerciseFromFourth();
                }
            } else {
                goalActivity.showMentalMathPopupWindow(iv_back, MentalMathPopWindow.WRONG_SIX_TIME_WARM_UP, this);
            }
        }

    }

    /**
     * Starts from countDownTimeSecond, so a countdown paused with 7 seconds left resumes as a 7000
     * ms timer; any earlier timer is cancelled first.
     */
    protected void startCountDownTimer() {
        rl_count_down.setVisibility(View.VISIBLE);
        clearCountDown();
        mCountDownTimer = new CountDownTimer(countDownTimeSecond * 1000, 1000) {
            @Override
            public void onTick(long time) {
                countDownTimeSecond = (int) (time / 1000);
                tv_count_down_time.setText(String.format("00:%02d", time / 1000));
            }

            @Override
            public void onFinish() {
                countDownTimeSecond = 0;
                resetCountDownView();
                onCountDownFinsihed();

            }
        };
        mCountDownTimer.start();
    }

    /**
     * Unless turned off, the first popup is shown and restartQuestion runs when it closes. If it
     * is turned off, the try-again popup is shown instead, or, when that one is turned off too,
     * timed pages restart at once.
     */
    private void onCountDownFinsihed() {
        if (MyPreference.getInstance().isMentalMathDontShowWhatAPityPopup()) {
            if (!MyPreference.getInstance().isMentalMathDontShowLetTryAgainPopup()) {
                goalActivity.showMentalMathPopupWindow(iv_back, MentalMathPopWindow.STEP_SECOND_WRONG, this);
            } else {
                restartQuestion();
            }
        } else {
            goalActivity.showMentalMathPopupWindow(iv_back, MentalMathPopWindow.STEP_FIRST_WRONG, this);
        }
    }

    public void onSpeakComplete() {
        // Goes through the handler so enabling input and starting the timers run on the handler's
        // thread.
        handler.sendEmptyMessage(SET_KEYBOARD_ENABLE);
    }

    private void setEnableEnterAnswer(boolean enable) {
        // Only the input of the current mode is switched.
        if (IS_VIRTUAL) {
            spTouchViewVirtual.setDisable(!enable);
        } else {
            keyBoardView.setEnabled(enable);
        }
    }

    @Override
    public void onInstructionClosed() {
        isShowingInstruction = false;
        continueGame();
    }

    @Override
    public void onInstructionOpened() {
        isShowingInstruction = true;
        pauseGame();
    }

    private void pauseGame() {
        // Only timed pages have a countdown to stop; countDownTimeSecond keeps the remaining
        // seconds for continueGame.
        if (currentPage > numberOfWarmUpExercise - 1)
            clearCountDown();
    }

    private void continueGame() {
        // Restarts the countdown from the remaining seconds, only on timed pages in keyboard mode.
        if (currentPage > numberOfWarmUpExercise - 1 && !IS_VIRTUAL)
            startCountDownTimer();
    }

    @Override
    public void onPopupBack(int step) {
        onBack();
    }

    @Override
    public void onPopupClosed(int step) {
        if (step == MentalMathPopWindow.STEP_FIRST_READY) {
            // After the warm-up popup the overall timer can start again on the next handler
            // message.
            isStartTime = true;
            speakCurrentProblem();
        } else if (step == MentalMathPopWindow.STEP_SECOND_READY) {
            speakCurrentProblem();
        } else if (step == MentalMathPopWindow.STEP_FIRST_WRONG) {
            restartQuestion();
        } else if (step == MentalMathPopWindow.STEP_SECOND_WRONG) {
            restartExerciseFromFourth();
        } else if (step == MentalMathPopWindow.WRONG_SIX_TIME_WARM_UP) {
            // The wrong count is cleared, the abacus work restarted and the problem read again;
            // showWrongCount then hides the panel because the count is zero.
            innerWrongCountVirtual = 0;
            resetCurrentProblem();
            speakCurrentProblem();
            showWrongCount();
        }
    }

    /**
     * Goes back to the first timed page, which is page index 3, and shows a full countdown.
     */
    private void restartExerciseFromFourth() {
        innerWrongCountVirtual = 0;
        tv_count_down_time.setText("00:10");
        lastCorrectValue = 0;
        showWrongCount();
        restartQuestion();
    }

    @Override
    public void onPopupOpened() {
        pauseGame();
    }

    private void restartQuestion() {
        // Only the timed pages up to the current one are reset, and the warm-up pages stay
        // finished.
        for (int i = numberOfWarmUpExercise; i <= currentPage; i++) {
            operationAdapter.getItem(i).reset();
        }
        currentPage = numberOfWarmUpExercise;
        innerWrongCount = 0;
        // Starting over clears every recorded value, so all stars go dark again.
        doneItems = new HashMap<>();
        onScrollClick();
    }

    private void resetCountDownView() {
        tv_count_down_time.setText("00:10");
    }

    @Override
    public void onConfirmSubmit() {
        goalActivity.setAutoOpenAudio();
        setList();
        // Every timed page is marked not perfect, which also adds the keys onActivityCreated
        // skipped while the list was empty.
        for (int i = numberOfWarmUpExercise; i < getMaxPage(); i++) {
            perfectsList.put(String.valueOf(i), false);
        }

    }

    @Override
    public void onCancelSubmit() {
        goalActivity.finish();
    }
}
