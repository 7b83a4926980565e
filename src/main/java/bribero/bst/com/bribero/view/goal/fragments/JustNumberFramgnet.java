/*
 * Runs a "just number" goal screen. It builds a list of operations from the subject pages of the
 * class chosen in ChooseActivity, shows them five to a page in a horizontal list, and checks
 * answers typed on a keyboard view or read from an abacus touch view. setList loads the page model
 * picked by SubjectUtils.currentPosition, restores remembered answers and installs the adapter,
 * then onScrollClick selects the first unfinished item. onKeyBoardDone and scrollSwitch judge
 * answers, update the shared CurrentSession score and, on a wrong answer, show the activity's fail
 * toast, whose redo and skip callbacks return to onGoalRedo and onGoalSkip. State is shared with
 * other code through static fields of SubjectUtils, CurrentSession and ChooseActivity.
 */
package bribero.bst.com.bribero.view.goal.fragments;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.meetme.android.horizontallistview.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

import bribero.bst.com.bribero.AbacusMathGameApplication;
import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.blueservice.BlueServiceManager;
import bribero.bst.com.bribero.db.services.ScopeDBService;
import bribero.bst.com.bribero.model.SubjectModel;
import bribero.bst.com.bribero.model.SubjectPageModel;
import bribero.bst.com.bribero.model.UserRoleGoalModel;
import bribero.bst.com.bribero.popwindow.TitleListPopWindow;
import bribero.bst.com.bribero.util.CurrentSession;
import bribero.bst.com.bribero.util.GetResourceUtil;
import bribero.bst.com.bribero.util.GoalInputValueMemoryManager;
import bribero.bst.com.bribero.util.LockManager;
import bribero.bst.com.bribero.util.MyPreference;
import bribero.bst.com.bribero.util.SoundManager;
import bribero.bst.com.bribero.util.SubjectUtils;
import bribero.bst.com.bribero.view.BaseFragment;
import bribero.bst.com.bribero.view.CustomRecylerView;
import bribero.bst.com.bribero.view.LinearLayoutManagerWithSmoothScroller;
import bribero.bst.com.bribero.view.SpacesItemDecoration;
import bribero.bst.com.bribero.view.adapter.JustNumberAdapter;
import bribero.bst.com.bribero.view.adapter.viewholders.JustNumberViewHolder;
import bribero.bst.com.bribero.view.choose.ChooseActivity;
import bribero.bst.com.bribero.view.focus.reasoning.ToolTip;
import bribero.bst.com.bribero.view.goal.GoalActivity;
import bribero.bst.com.bribero.view.goal.KeyBoardView;
import bribero.bst.com.bribero.view.goal.OperationModel;
import bribero.bst.com.bribero.view.goal.SpTouchView;
import bribero.bst.com.bribero.view.goal.TestOperationAdapter;
import bribero.bst.com.bribero.view.homework.fragments.HwJustNumberFragment;

public class JustNumberFramgnet extends BaseFragment implements View.OnClickListener,
        SpTouchView.CallbackListener, TitleListPopWindow.TitleListPopUpCallBackListener, TestOperationAdapter.OnTestOperaionAdapterCallBackListener,
        HorizontalListView.PageScrollListener, View.OnTouchListener, PopupWindow.OnDismissListener, JustNumberViewHolder.JustNumberViewHolderCallbackListener, GoalActivity.OnGoalWrongClickListener {

    /**
     * Operations per page; getMaxPage, onScrollClick and the page computed after an answer all use
     * it, e.g. 12 ids give ceil(12/5) = 3 pages.
     */
    public static final int PAGE_SIZE = 5;

    /**
     * Key under which this goal type's page number, remembered inputs and score records are passed
     * to MyPreference, GoalInputValueMemoryManager and ScopeDBService.
     */
    private static final String JUST_NUMBER = "just_number";

    /**
     * displayUserGuide needs both this static flag and the stored "not yet shown" preference
     * before it shows the tooltip.
     */
    public static boolean isDisplayFirsttimeInfo = true;


    protected ImageView iv_left, iv_right;
    protected CustomRecylerView hlvOperationList;

    protected TextView tv_title, tv_goal_type;
    private TextView tv_sum_scope, tv_delete_scope, tv_add_scope;
    protected TextView tv_done_status;
    protected View iv_reset;
    protected TextView tv_page_status;
    protected KeyBoardView keyBoardView;
    private View iv_back;
    protected View rl_reset;
    private SpTouchView spTouchView;

    /**
     * Zero-based page index; page n starts at item position n*PAGE_SIZE, e.g. page 2 starts at 10.
     * Restored in setList and saved in onDestroy unless this is homework.
     */
    protected int currentPage = 0;
    /**
     * Only read in refreshScope, where a negative value skips the level switch.
     */
    private int currentLevel = -1;
    /**
     * Abacus reading captured when an item is selected; while it is positive, positive readings
     * are ignored in onSpTouchOperation, so the abacus must first go back to zero.
     */
    private double oldAbacusValue = 0;

    /**
     * Unlocked operations of the current page model in id order; the adapter is built on this same
     * list, so its positions match adapter positions.
     */
    protected List<OperationModel> operationModelList = new ArrayList<>();

    /**
     * Page models of the chosen class that were found in SubjectUtils; indexed by
     * SubjectUtils.currentPosition.
     */
    private List<SubjectPageModel> currentSubjectPageModels = new ArrayList<>();
    protected View iv_title_select;
    protected View rl_title;
    protected ImageView iv_arrow_down;

    /**
     * Stored in wrongSkipMode when a wrong answer blocks a page move, so onGoalSkip can finish the
     * move in that direction.
     */
    public static final int WRONG_SKIP_GOING_LEFT = 1;
    public static final int WRONG_SKIP_GOING_RIGHT = 2;
    /**
     * -1 means the wrong answer did not come from a page move, so onGoalSkip advances to the next
     * unfinished item instead; reset after each redo or skip.
     */
    private int wrongSkipMode = -1;
    protected JustNumberAdapter operationAdapter;
    protected GoalActivity goalActivity;
    private ToolTip toolTipShowWrong;
    private View iv_first_number;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lookup key joins the English title and the title number; goals with no matching page
        // model are dropped.
        if (ChooseActivity.currentSelectClassModel.numbers != null) {
            for (UserRoleGoalModel userRoleGoalModel : ChooseActivity.currentSelectClassModel.numbers) {
                SubjectPageModel subjectPageModel = SubjectUtils.subjectPageFilterModelMap.get(userRoleGoalModel.titleEn + userRoleGoalModel.titleNumber);
                if (subjectPageModel != null) {
                    currentSubjectPageModels.add(subjectPageModel);
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Assumes the host is a GoalActivity; the reference is used for the fail toast and
        // released in onDestroy.
        goalActivity = (GoalActivity) getActivity();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_goal_justnumber;
    }

    @Override
    protected void findViews(View rootView) {
        tv_goal_type = (TextView) rootView.findViewById(R.id.tv_goal_type);
        tv_sum_scope = (TextView) rootView.findViewById(R.id.tv_sum_scope);
        tv_delete_scope = (TextView) rootView.findViewById(R.id.tv_delete_scope);
        tv_add_scope = (TextView) rootView.findViewById(R.id.tv_add_scope);
        tv_page_status = (TextView) rootView.findViewById(R.id.tv_page_status);
        tv_done_status = (TextView) rootView.findViewById(R.id.tv_done_status);
        iv_back = rootView.findViewById(R.id.iv_back);
        rl_reset = rootView.findViewById(R.id.rl_reset);
        iv_reset = rootView.findViewById(R.id.iv_reset);
        GetResourceUtil.updateResetStatus(getActivity(), iv_reset);
        rl_reset.setOnTouchListener(this);
        iv_title_select = rootView.findViewById(R.id.iv_title_select);
        rl_title = rootView.findViewById(R.id.rl_title);
        iv_arrow_down = (ImageView) rootView.findViewById(R.id.iv_arrow_down);
        tv_title = (TextView) rootView.findViewById(R.id.tv_title);
        keyBoardView = new KeyBoardView(rootView.findViewById(R.id.frame_keyboard));
        iv_left = (ImageView) rootView.findViewById(R.id.iv_left);
        iv_right = (ImageView) rootView.findViewById(R.id.iv_right);
        hlvOperationList = (CustomRecylerView) rootView.findViewById(R.id.hlvOperationList);
        LinearLayoutManagerWithSmoothScroller linearLayoutManager = new LinearLayoutManagerWithSmoothScroller(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManagerWithSmoothScroller.HORIZONTAL);
        // setNestedScrollingEnabled exists from API 21, so nested scrolling is turned off only on
        // those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            hlvOperationList.setNestedScrollingEnabled(false);
        }
        hlvOperationList.setLayoutManager(linearLayoutManager);
        hlvOperationList.addItemDecoration(new SpacesItemDecoration(GetResourceUtil.getDimenPx(getActivity(), R.dimen.just_number_SpacesItemDecoration_leftRight), 0));
        spTouchView = (SpTouchView) rootView.findViewById(R.id.sp_touchview);
        // Runs after every view above is found, because setList and refreshScope write into them;
        // the order matters.
        setList();
        refreshScope();
        updateArrowDownVisible();
    }

    protected void updateArrowDownVisible() {
        // Only the teacher build hides the title arrow, and only when there is at most one page
        // model to choose from.
        if (AbacusMathGameApplication.APPLICATION_ID.equalsIgnoreCase("bribero.bst.com.teacher")) {
            if (currentSubjectPageModels != null) {
                if (currentSubjectPageModels.size() <= 1) {
                    iv_arrow_down.setVisibility(View.GONE);
                }
            }
        }
    }

    public void onBlueToothConnectStatusUpdate() {
        GetResourceUtil.updateResetStatus(getActivity(), iv_reset);
        // postInvalidate schedules a redraw and may be called from a non-UI thread, unlike
        // invalidate.
        spTouchView.postInvalidate();
    }

    protected int getAddScope() {
        return CurrentSession.addScope;
    }

    protected int getDeleteScope() {
        return CurrentSession.deleteScope;
    }

    /**
     * Shows the shared add and delete counts and their difference, e.g. 7 added and 2 deleted show
     * 5.
     */
    public void refreshScope() {
        int addScope = getAddScope();
        int deleteScope = getDeleteScope();
        tv_add_scope.setText(String.valueOf(addScope));
        tv_delete_scope.setText(String.valueOf(deleteScope));
        int sumscope = addScope - deleteScope;
        boolean isGoingNextLevel = false;
        tv_sum_scope.setText(String.valueOf(sumscope));
        if (currentLevel >= 0) {
            switch (currentLevel) {
                case 0:
                    if (isGoingNextLevel) {
                        MyPreference.getInstance().setTestLevel(1);
                    }
                    break;
                case 1:
                    if (isGoingNextLevel) {
                        MyPreference.getInstance().setTestLevel(2);
                    }
                    break;
                case 2:
                    if (isGoingNextLevel) {
                        MyPreference.getInstance().setTestLevel(3);
                    }
                    break;

            }
        }
    }

    /**
     * The static index can exceed this fragment's list, so it is wrapped to 0 here; returns null
     * when the class has no page models.
     */
    protected SubjectPageModel getCurrentSubjectPageModel() {
        if (SubjectUtils.currentPosition >= currentSubjectPageModels.size()) {
            SubjectUtils.currentPosition = 0;
        }
        return currentSubjectPageModels.size() <= 0 ? null : currentSubjectPageModels.get(SubjectUtils.currentPosition);
    }

    protected void refreshPageStatus() {
        if (operationModelList != null) {
            // Shows a one-based page, e.g. currentPage 0 of 3 pages reads "1/3".
            tv_page_status.setText((currentPage + 1) + "/" + getMaxPage());
        }
    }

    @Override
    public void displayUserGuide(View iv_first_number) {
        // The guide appears at most once, since the observer sets the preference after showing it.
        if (isDisplayFirsttimeInfo && !MyPreference.getInstance().isNumberToNumberIsAlreadyShowGuide()) {
            this.iv_first_number = null;
            this.iv_first_number = iv_first_number;
            if (toolTipShowWrong == null) {
                toolTipShowWrong = new ToolTip(getActivity(), GetResourceUtil.getDimenPx(getActivity(), R.dimen.just_number_ToolTip_mWidth));
            }
            if (!toolTipShowWrong.isShowing()) {

                toolTipShowWrong.setLayout(R.layout.reasoning_dialog_show_wrong_tooltip);
                toolTipShowWrong.setPopUpDescption(R.drawable.goal_number_to_number_tip_clear_abacus_msg);
                // The tooltip is positioned in a global-layout callback, because a view's screen
                // location is only valid after layout.
                iv_first_number.getViewTreeObserver().addOnGlobalLayoutListener(firstNumberTreeObserver);
            }

        }
    }

    /**
     * Reads the first number's screen position, shows the tooltip shifted left by a dimen, then
     * unregisters itself and records that the guide was shown.
     */
    ViewTreeObserver.OnGlobalLayoutListener firstNumberTreeObserver = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // getLocationOnScreen fills index 0 with x and index 1 with y.
            int[] loc = new int[]{0, 0};

            iv_first_number.getLocationOnScreen(loc);

            toolTipShowWrong.showNoHand(loc[0] - GetResourceUtil.getDimenPx(getActivity(), R.dimen.just_number_middle), GetResourceUtil.getDimenPx(getActivity(), R.dimen.just_number_y));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // removeOnGlobalLayoutListener exists from API 16, hence the version check.
                iv_first_number.getViewTreeObserver().removeOnGlobalLayoutListener(firstNumberTreeObserver);
            }
            MyPreference.getInstance().setNumberToNumberIsAlreadyShowGuide(true);
        }
    };

    /**
     * Counts finished operations for the "done" label, e.g. 3 of 8 finished fills goal_done with 3
     * and 8.
     */
    protected void refreshDoneStatus() {
        int doneCount = 0;
        for (OperationModel operationModel : operationModelList) {
            if (operationModel.isEnd) {
                doneCount++;
            }
        }
        tv_done_status.setText(String.format(getString(R.string.goal_done), doneCount, operationModelList.size()));
    }

    protected boolean isHomeWork() {
        // The homework subclass always starts on page 0 and does not save its page.
        return (this instanceof HwJustNumberFragment);
    }

    protected void setList() {
        // Restores the saved page for this goal type, unless this is homework.
        currentPage = isHomeWork() ? 0 : MyPreference.getInstance().getGoalPageNumber(JUST_NUMBER);
        // Wraps a saved page that no longer exists, e.g. saved page 4 with 3 pages becomes 0. The
        // page count comes from all ids of the page model, locked ones included.
        if (currentPage >= getMaxPage()) {
            currentPage = 0;
        }
        // Cleared before the early return, so with no page model the list stays empty.
        operationModelList.clear();
        try {
            SubjectPageModel subjectPageModel = getCurrentSubjectPageModel();
            if (subjectPageModel == null) {
                return;
            }
            List<Integer> ids = subjectPageModel.subjectIds;
            for (Integer id : ids) {
                // Locked goals are left out; unlocked ones get their "clear abacus" flags reset
                // before being listed.
                if (!LockManager.getInstance().isGoalLocked(id)) {
                    // Any exception in this block, such as an id missing from operationModelMap,
                    // is caught and printed, leaving the list as far as it was built.
                    for (SubjectModel subjectModel : SubjectUtils.operationModelMap.get(id).subjectModelList) {

                        subjectModel.isNeedClearAbacus = false;
                    }
                    operationModelList.add(SubjectUtils.operationModelMap.get(id));
                }
            }

            for (OperationModel operationModel : operationModelList) {
                // A remembered input marks the operation finished with all steps checked;
                // otherwise it is reset to unchecked with input -1, so reloading matches what was
                // saved.
                Integer inputValue = GoalInputValueMemoryManager.getInstance().getValue(JUST_NUMBER, operationModel.id);
                if (inputValue != null) {
                    operationModel.isEnd = true;
                    operationModel.setAllChecked(true);
                    operationModel.inputValue = inputValue;
                } else {
                    operationModel.isEnd = false;
                    operationModel.setAllChecked(false);
                    operationModel.inputValue = -1;
                }
            }


            // A new adapter is made on each load; onScrollClick then moves the selection to the
            // first unfinished item on currentPage.
            operationAdapter = new JustNumberAdapter(getActivity(), this, this, operationModelList, 0);
            hlvOperationList.setAdapter(operationAdapter);
            onScrollClick(false);
            updateTitleText();
            refreshDoneStatus();
            refreshPageStatus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void updateTitleText() {
        SubjectPageModel subjectPageModel = getCurrentSubjectPageModel();
        if (subjectPageModel != null) {
            // Title followed by its number in parentheses, e.g. "Title(3)".
            tv_title.setText(subjectPageModel.getTitle() + "(" + subjectPageModel.titleNumber + ")");
        }
    }

    protected int getMaxPage() {
        SubjectPageModel subjectPageModel = getCurrentSubjectPageModel();
        if (subjectPageModel == null) {
            return 0;
        }
        // Rounds up so a partly filled last page counts, e.g. 11 ids give ceil(2.2) = 3.
        return (int) Math.ceil(subjectPageModel.subjectIds.size() / (double) PAGE_SIZE);
    }

    /**
     * position is the first item of a page; needAnimation chooses a smooth scroll over an
     * immediate jump.
     */
    protected void scrollTo(int position, boolean needAnimation) {
        int paddingLeft = 0;
        if (position != 0) {
            paddingLeft = 104 * position + 30 * position;
        }

        Log.d("test", "position=" + position);
        if (needAnimation) {
            hlvOperationList.smoothScrollToPosition(position);
        } else {
            hlvOperationList.scrollToPosition(position);
        }
    }

    protected void onScrollClick(boolean needAnimation) {
        // The left arrow looks disabled on page 0 and the right arrow on the last page.
        iv_left.setImageResource(currentPage == 0 ? R.drawable.ic_operation_disable_left : R.drawable.ic_operation_enable_left);
        iv_right.setImageResource(currentPage + 1 == getMaxPage() ? R.drawable.ic_operation_disable_right : R.drawable.ic_operation_enable_right);
        scrollTo(currentPage * PAGE_SIZE, needAnimation);
        // Starts at the page's first item and moves to the first unfinished item from there to the
        // end of the list, which can lie on a later page; if all of them are done it stays on the
        // first item. E.g. on page 1 with items 5 and 6 done, 7 is selected.
        int currentPageDefaultSeletion = currentPage * PAGE_SIZE;
        for (int i = currentPageDefaultSeletion; i < operationModelList.size(); i++) {
            // Needs operationAdapter to be set, which setList does before calling here.
            OperationModel operationModel = operationAdapter.getItem(i);
            if (!operationModel.isEnd) {
                currentPageDefaultSeletion = i;
                break;
            }
        }
        checkClearAbacus(currentPageDefaultSeletion);
        operationAdapter.setCurrentSelectPostion(currentPageDefaultSeletion);
        setKeyBoardEnable();
        refreshPageStatus();
    }

    protected void setKeyBoardEnable() {
        if (keyBoardView != null && operationAdapter != null) {
            OperationModel selectModel = operationAdapter.getCurrentSelectOperationModel();
            if (selectModel != null) {
                // In abacus play the keyboard is enabled only once the last step of the selected
                // operation is checked; otherwise it is always enabled.
                if (CurrentSession.isAbacusPlay) {
                    keyBoardView.setEnabled(selectModel.isLastChecked());
                } else {
                    keyBoardView.setEnabled(true);
                }

            }
        }
    }

    @Override
    protected void setListeners() {
        iv_back.setOnClickListener(this);
        iv_left.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        iv_arrow_down.setOnClickListener(this);
        hlvOperationList.setPageScrollListener(this);
        spTouchView.setCallbackListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                getActivity().finish();
                break;
            case R.id.iv_left:
                goingLeft();
                break;
            case R.id.iv_right:
                goingRight();
                break;
            case R.id.iv_arrow_down:
                // Opens the title list at the current position; a pick comes back through
                // onTitleSelected.
                new TitleListPopWindow(getActivity(), this, currentSubjectPageModels, SubjectUtils.currentPosition).showPopupWindow(iv_arrow_down);
                break;
            default:
                break;
        }
    }

    public void setHasBlueToothDisplay(int value) {
        spTouchView.setHasBlueToothDisplay(value);
    }

    @Override
    public void onSpTouchOperation(double value) {

        Log.d("test1", "value=" + value);

        // Gate set by checkClearAbacus: while the abacus still held a value at selection, positive
        // readings are ignored until a zero reading clears it.
        if (value > 0 && oldAbacusValue > 0) {

            return;
        }

        if (value == 0) {
            oldAbacusValue = 0;
        }
        final OperationModel operationModel = operationAdapter.getCurrentSelectOperationModel();
        if (operationModel == null) {
            return;
        }
        // Finished operations take no abacus input.
        if (operationModel.isEnd) {
            return;
        }

        if (toolTipShowWrong != null && toolTipShowWrong.isShowing()) {
            toolTipShowWrong.dismiss();
        }
        // Set to null so later calls do not dismiss again; displayUserGuide makes a new tooltip
        // when needed.
        toolTipShowWrong = null;
        // Touching the abacus drops the first step's "clear abacus" flag.
        operationModel.subjectModelList.get(0).isNeedClearAbacus = false;
        // only the first unchecked step is compared against the abacus value
        for (int i = 0; i < operationModel.subjectModelList.size(); i++) {
            SubjectModel subjectModel = operationModel.subjectModelList.get(i);
            if (subjectModel.isChecked) {
                continue;
            }
            // The step result is compared with the double reading, e.g. result 12 checks on
            // reading 12.0; a mismatch leaves the step unchecked but still ends the loop.
            int result = operationModel.getResult(i);
            Log.d("test", "i=" + i + " result=" + result + " value=" + value);
            if (result == value) {
                subjectModel.isChecked = true;
            }

            break;
        }
        // Checking the last step may enable the keyboard in abacus play.
        setKeyBoardEnable();
        operationAdapter.notifyDataSetChanged();

    }

    @Override
    public void onInited(int viewHeight) {
    }

    @Override
    public void onTitleSelected(int selectPosition) {
        // Stores the picked page model in the shared index; setList then reloads it and restores
        // the saved page number.
        SubjectUtils.currentPosition = selectPosition;
        setList();
    }

    @Override
    public void showKeyBoard(KeyBoardView.KeyBoadCallBackListener keyBoadCallBackListener) {

        keyBoardView.showKeyBoard(keyBoadCallBackListener);
    }

    /**
     * Bumps the shared correct count and stores both counts as a new record for this goal type.
     */
    public void addScope() {
        CurrentSession.addScope++;
        ScopeDBService.getInstance().insert(CurrentSession.addScope, CurrentSession.deleteScope, JUST_NUMBER);
    }

    /**
     * Bumps the shared wrong count and stores both counts as a new record for this goal type.
     */
    public void deleteScope() {
        CurrentSession.deleteScope++;
        ScopeDBService.getInstance().insert(CurrentSession.addScope, CurrentSession.deleteScope, JUST_NUMBER);
    }

    @Override
    public void onKeyBoardDone(int doneValue, OperationModel operationModel) {
        // The input is stored even when wrong, so the adapter can show it.
        operationModel.inputValue = doneValue;
        if (operationAdapter.getCurrentSelectPostion() < operationAdapter.getItemCount()) {
            // Held as a double and cast back to int for indexing and page maths.
            double nextPostion = (double) operationAdapter.getCurrentSelectPostion() + 1;
            // An already finished operation is not scored again; the code just moves on to the
            // next item.
            if (operationModel.isEnd == false) {
                if (doneValue == operationModel.getResult()) {
                    SoundManager.getInstance().playCorrectMusic();
                    operationModel.setAllChecked(true);
                    addScope();
                    operationModel.isEnd = true;
                    // Saved so setList marks this operation finished on the next load.
                    GoalInputValueMemoryManager.getInstance().insert(getActivity(), JUST_NUMBER, operationModel.id, doneValue);
                    refreshDoneStatus();
                    refreshScope();
                } else {
                    SoundManager.getInstance().playWrongMusic();
                    deleteScope();
                    refreshScope();
                    // On a wrong answer the selection stays and the activity shows the fail toast;
                    // wrongSkipMode is not set here, so a later skip advances to the next
                    // unfinished item.
                    goalActivity.setIvToastFailVisible(View.VISIBLE, this);
                    return;
                }
            }

            boolean isNextOk = false;
            // Looks forward for the next unfinished item.
            for (int i = (int) nextPostion; i < operationModelList.size(); i++) {
                OperationModel operationModel1 = operationModelList.get(i);
                if (!operationModel1.isEnd) {
                    isNextOk = true;
                    nextPostion = i;
                    break;
                }
            }

            // If none lies ahead, wraps to the first unfinished item from the start; if there is
            // none at all, nextPostion keeps current + 1.
            if (!isNextOk) {
                for (int i = 0; i < operationModelList.size(); i++) {
                    OperationModel operationModel1 = operationModelList.get(i);
                    if (!operationModel1.isEnd) {
                        nextPostion = (double) i;
                        break;
                    }
                }
            }
            // When everything is done, returns to page 0 and leaves no item selected.
            if (isAllDone()) {
                currentPage = 0;
                onScrollClick(true);
                operationAdapter.clearCurrentSelectOperationModel();
                return;
            }

            if (nextPostion == operationAdapter.getItemCount()) {
                // At the class's last page model the selection is cleared; otherwise the next page
                // model is loaded.
                if (SubjectUtils.currentPosition >= currentSubjectPageModels.size() - 1) {
                    operationAdapter.clearCurrentSelectOperationModel();
                    return;
                } else {
                    SubjectUtils.currentPosition++;
                    setList();
                    operationAdapter.notifyDataSetChanged();
                    return;
                }
            }
            // The abacus check runs before the new selection, so the flag is set on the item about
            // to be selected.
            checkClearAbacus((int) nextPostion);
            operationAdapter.setCurrentSelectPostion((int) nextPostion);
            setKeyBoardEnable();
            // Page of the new position, e.g. position 7 gives ceil(8/5) - 1 = 1 and position 4
            // gives ceil(5/5) - 1 = 0; the list scrolls only when the page changes.
            int page = ((int) Math.ceil(((double) (nextPostion + 1)) / (double) PAGE_SIZE)) - 1;
            if (page != currentPage) {
                currentPage = page;
                onScrollClick(true);
            }
        }
    }

    /**
     * Returns true for an empty list.
     */
    protected boolean isAllDone() {
        for (int i = 0; i < operationModelList.size(); i++) {
            OperationModel operationModel1 = operationModelList.get(i);
            if (!operationModel1.isEnd) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onGoalResetSelection(int doneValue, OperationModel operationModel, int selectPosition) {

    }

    @Override
    public void goingLeft() {
        if (currentPage > 0) {
            // When the pending answer is wrong the page stays; onGoalSkip finishes the move if the
            // user skips.
            if (scrollSwitch(WRONG_SKIP_GOING_LEFT)) {
                currentPage--;
                onScrollClick(true);
            }
        }
    }

    @Override
    public void goingRight() {
        int maxPage = getMaxPage();
        // Moves right only when another page exists, e.g. with 3 pages only from page 0 or 1.
        if (currentPage + 1 < maxPage) {
            if (scrollSwitch(WRONG_SKIP_GOING_RIGHT)) {
                currentPage++;
                onScrollClick(true);
            }
        }
    }

    // Checks a partially entered answer before leaving the page; returns false when it was wrong.
    private boolean scrollSwitch(int skipMode) {

        // Only an unfinished item with an entered value other than -1 is judged; otherwise the
        // page move is allowed at once.
        final OperationModel currentModel = operationAdapter.getCurrentSelectOperationModel();

        // The digits are read in the order the holder fills them (thousand slot first).
        if (currentModel != null && !currentModel.isEnd && currentModel.getModelValue(false) != -1) {

            final int value = currentModel.getModelValue(false);
            currentModel.inputValue = value;
            if (value == currentModel.getResult()) {
                currentModel.setAllChecked(true);
                addScope();
                currentModel.isEnd = true;
                GoalInputValueMemoryManager.getInstance().insert(getActivity(), JUST_NUMBER, currentModel.id, value);
                refreshDoneStatus();
                refreshScope();
            } else {
                deleteScope();
                refreshScope();
                // Remembers the blocked direction for onGoalSkip.
                this.wrongSkipMode = skipMode;
                goalActivity.setIvToastFailVisible(View.VISIBLE, this);
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Dims the reset button while pressed and restores it on release or cancel; returns true
        // so the view keeps receiving the whole gesture.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // setAlpha exists from API 11, hence the version checks.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    if (iv_reset != null) {
                        iv_reset.setAlpha(0.5f);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    if (iv_reset != null) {
                        iv_reset.setAlpha(1.0f);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    if (iv_reset != null) {
                        iv_reset.setAlpha(1.0f);
                    }
                }
                // The on-screen abacus is reset only when BlueServiceManager reports no
                // connection.
                if (!BlueServiceManager.getInstance().isConnected()) {
                    if (spTouchView != null) {
                        spTouchView.reset();
                        OperationModel operationModel = operationAdapter.getCurrentSelectOperationModel();
                        if (operationModel != null) {
                            operationModel.subjectModelList.get(0).isNeedClearAbacus = false;
                        }
                        operationAdapter.notifyDataSetChanged();
                        // Zero lets the next abacus readings through the gate in
                        // onSpTouchOperation.
                        oldAbacusValue = 0;
                    }
                }
                break;
        }
        return true;
    }

    @Override
    public void onGoalRedo() {
        // Clears the entered value and forgets any blocked page move, so the user retries the same
        // item.
        operationAdapter.clearCurrentSelectInputValue();
        wrongSkipMode = -1;
    }

    @Override
    public void onGoalSkip() {
        // Re-enables the keyboard only outside abacus play; in abacus play setKeyBoardEnable
        // decides after the next selection.
        keyBoardView.setEnabled(!CurrentSession.isAbacusPlay);
        switch (this.wrongSkipMode) {
            case WRONG_SKIP_GOING_LEFT:
                // Finishes the page move that scrollSwitch blocked; goingLeft and goingRight
                // already checked that the page exists.
                currentPage--;
                onScrollClick(true);
                break;
            case WRONG_SKIP_GOING_RIGHT:
                currentPage++;
                onScrollClick(true);
                break;
            default:
                // Next position, wrapping to 0 after the last item, e.g. with 8 items and 7
                // selected it becomes 0; the loop then looks for an unfinished item from there to
                // the end, and if none is found the selection stays at that position.
                double nextPostion = operationAdapter.getCurrentSelectPostion() + 1;
                if (nextPostion == operationAdapter.getItemCount()) {
                    nextPostion = 0;
                }
                for (int i = (int) nextPostion; i < operationAdapter.getItemCount(); i++) {

                    OperationModel operationModel1 = operationAdapter.getItem(i);
                    if (operationModel1 != null && (!operationModel1.isEnd)) {
                        nextPostion = i;
                        break;
                    }
                }
                checkClearAbacus((int) nextPostion);
                operationAdapter.setCurrentSelectPostion((int) nextPostion);
                // Same page formula as in onKeyBoardDone; scrolls only on a page change.
                int page = ((int) Math.ceil(((double) (nextPostion + 1)) / (double) PAGE_SIZE)) - 1;
                if (page != currentPage) {
                    currentPage = page;
                    onScrollClick(true);
                }
                break;
        }
        wrongSkipMode = -1;
    }

    @Override
    public void onDismiss() {

    }

    /**
     * Clears one pending flag, then records the abacus reading for the target item and flags its
     * first step for clearing when the reading is non-zero, e.g. a reading of 35 sets the flag and
     * blocks positive readings until a zero.
     */
    private void checkClearAbacus(int position) {
        clearFlickering();
        OperationModel nextOperationModel = (OperationModel) operationAdapter.getItem(position);
        if (nextOperationModel != null) {
            oldAbacusValue = spTouchView.getValue();
            nextOperationModel.subjectModelList.get(0).isNeedClearAbacus = oldAbacusValue > 0 ? true : false;
            operationAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Saves the page, runs one last abacus check, hides the fail toast, then drops references; the
     * abacus check must come before the adapter is cleared and set to null.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!isHomeWork()) {
            MyPreference.getInstance().setGoalPageNumber(currentPage, JUST_NUMBER);
        }

        if (operationAdapter != null) {
            checkClearAbacus(operationAdapter.getCurrentSelectPostion());
        }
        goalActivity.setIvToastFailVisible(View.GONE, null);
        hlvOperationList.setAdapter(null);
        hlvOperationList = null;
        firstNumberTreeObserver = null;
        toolTipShowWrong = null;
        if (operationAdapter != null) {
            operationAdapter.clear();
        }
        iv_first_number = null;
        operationAdapter = null;
        goalActivity = null;
        keyBoardView.hideKeyBoard();
        keyBoardView = null;

    }

    // Clears the first pending "clear abacus" flag on the current page.
    private void clearFlickering() {
        // Scans every unlocked id of the current page model, not only the visible page, and stops
        // at the first step whose flag is set.
        List<Integer> ids = currentSubjectPageModels.get(SubjectUtils.currentPosition).subjectIds;
        loop:
        for (Integer id : ids) {
            if (LockManager.getInstance().isGoalLocked(id)) {
                continue;
            }
            for (SubjectModel subjectModel : SubjectUtils.operationModelMap.get(id).subjectModelList) {
                if (subjectModel.isNeedClearAbacus) {
                    subjectModel.isNeedClearAbacus = false;
                    break loop;
                }
            }
        }
    }

    @Override
    public void onSelectFigure(int selectPosition) {
        // Selecting an item by tapping it runs the same abacus check as moving to it.
        checkClearAbacus(selectPosition);
    }

}
