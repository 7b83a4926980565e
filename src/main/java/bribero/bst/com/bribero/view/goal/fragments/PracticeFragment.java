/*
 * Runs a timed abacus exercise over a list of mental-math problems, shown one per page in a
 * horizontal list, in practice mode (GOAL_TYPE 3) or listening mode (GOAL_TYPE 4). setList builds
 * the problems from the selected class's goals. startProblem then runs each problem twice: first
 * on the actual abacus view, then on the virtual one. Each abacus reading arrives in
 * onSpTouchOperation and is checked against the first unchecked row's result and its step lists.
 * Wrong moves and idle time both count as wrongs, and the third wrong in a problem restarts it as
 * a redo. A Timer feeding the Handler drives the visible count-down, a CountDownTimer drives the
 * idle check, and static flags shared with the abacus views and popups hold the mode and redo
 * state.
 */
package bribero.bst.com.bribero.view.goal.fragments;

import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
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
import java.util.Timer;
import java.util.TimerTask;

import bribero.bst.com.bribero.AbacusMathGameApplication;
import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.blueservice.BlueServiceManager;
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
import bribero.bst.com.bribero.view.SpacesItemDecoration;
import bribero.bst.com.bribero.view.TimeTextView;
import bribero.bst.com.bribero.view.adapter.MentalMathAdapter;
import bribero.bst.com.bribero.view.choose.ChooseActivity;
import bribero.bst.com.bribero.view.goal.GoalActivity;
import bribero.bst.com.bribero.view.goal.SpTouchView;
import bribero.bst.com.bribero.view.goal.SpTouchViewVirtual;
import bribero.bst.com.bribero.view.goal.TestOperationAdapter;
import bribero.bst.com.bribero.view.goal.popwindow.GoalInstructionPopWindow;
import bribero.bst.com.bribero.view.goal.popwindow.GoalMentalMathPerfectPopWindow;
import bribero.bst.com.bribero.view.goal.popwindow.MentalMathPopWindow;

/**
 * Acts as the listener for the abacus views, the list adapter and every popup it opens, so control
 * returns here through those callbacks. Each callback reads and writes the same counters and
 * timers.
 */
public class PracticeFragment extends BaseFragment
        implements View.OnTouchListener, View.OnClickListener, TitleListPopWindow.TitleListPopUpCallBackListener,
        HorizontalListView.PageScrollListener, SpTouchView.CallbackListener,
        TestOperationAdapter.OnMentalArithmeticAdapterCallBackListener, GoalMentalMathPerfectPopWindow.CallbackListener,
        GoalInstructionPopWindow.StateListener, FocusConfirmSubmitPopWindow.FocusConfirmSubmitPopUpCallBackListener,
        MentalMathPopWindow.Listener {
    public static final String TAG = PracticeFragment.class.getSimpleName();
    /**
     * True while a problem is being replayed after three wrongs. In listening mode it makes the
     * rows visible and runs the count-down as practice does. It is static, so it is shared by
     * every instance and has to be cleared in clearBackgroundTask and onCountDownFinsihed.
     */
    public static boolean IS_REDO = false;
    public static int TYPE_ACTUAL = 1;
    public static int TYPE_VIRTUAL = 2;
    /**
     * Tells which abacus view is in use for the current round. startProblem sets it before
     * getCountDownTimeSecond reads it, because the allowed time differs per view.
     */
    public static int PLAYING_TYPE = TYPE_ACTUAL;
    // 3 = practice, 4 = listening
    public static int GOAL_TYPE = 3;
    /**
     * One problem per page, so a page index equals an item index and getMaxPage equals the item
     * count.
     */
    public static final int PAGE_SIZE = 1;
    public static final int START_COUNT_DOWN_TRACK_ERROR = 1;
    public static final int UPDATE_COUNT_DOWN_TEXT_VIEW = 2;
    /**
     * Delay in milliseconds before the next round or a redo starts, so the last reading and the
     * wrong marker stay visible briefly.
     */
    private static int DELAY_TIME = 800;
    protected int currentPage = 0;
    private TextView tv_perfect_scope, tv_wrong_scope, tv_page_status, tv_goal_type;
    /**
     * Seconds still to show on the visible count-down. It is decremented on each
     * UPDATE_COUNT_DOWN_TEXT_VIEW message.
     */
    int countIndex;
    private int totalPerfectCount = 0;
    private int totalWrongCount = 0;
    /**
     * Wrongs in the current problem only. It drives the 1–3 badge and the redo, and
     * resetCountInnerWrongs zeroes it after a correct row or a finished round.
     */
    private int innerWrongCount = 0;
    private int currentLevel = -1;
    /**
     * Stays false from the first wrong until the virtual round ends, so a wrong in the actual
     * round also keeps the page from counting as perfect.
     */
    private boolean isPerfect = true;
    /**
     * True until the first start popup has opened or been skipped. While it is true, startProblem
     * does not start the count-down or speech itself.
     */
    private boolean isShowStartPopup = true;
    private boolean isShowingInstruction = false;
    /**
     * True from startCountDownTimer until the count-down finishes. continueGame uses it to decide
     * whether a paused count-down must be resumed. showStartPopup sets it early so that closing
     * the popup starts the first count-down.
     */
    private boolean isCountingDownTime = false;
    private LinearLayout ll_stars;
    private View rl_title, iv_wrong_count;
    private View iv_back, iv_ear;
    protected ImageView iv_left, iv_right;
    protected CustomRecylerView hlvOperationList;
    protected MentalMathAdapter operationAdapter;
    protected List<MentalMathOperationModel> operationModelList = new ArrayList<>();
    protected View iv_reset, rl_reset;
    private TimeTextView tv_time;
    private View iv_goal_instruction;
    private View rl_count_wrong;
    private RelativeLayout rl_stars;
    private LinearLayout ll_right_stars;
    private Timer mCountDownTimer;
    private View iv_stars_bg;
    private int defaultTrackErrorTimeSecond = 10;
    /**
     * Seconds left on the idle timer. onTick keeps it current, so restarting the timer after a
     * pause resumes from the remaining time rather than from 10.
     */
    private int trackErrorCountDownTimeSecond = defaultTrackErrorTimeSecond;
    private View rl_count_down;
    private TextView tv_count_down_time;
    private SpTouchView spTouchView;
    private SpTouchViewVirtual spTouchViewVirtual;
    private GoalMentalMathPerfectPopWindow perfectPopWindow;
    private View tv_try_again_tag;
    private View iv_goal_title_background;
    /**
     * Per-page flag, keyed by the page index as a string, telling whether the problem was solved
     * with no wrong. It fills the stars and the result popup.
     */
    private Map<String, Boolean> perfectsList = new HashMap<>();
    /**
     * Maps a problem id to the last correctly entered value. An entry here is what refreshStar
     * treats as a done page, and displayPerfectDialog stores every entry.
     */
    private Map<Integer, Integer> doneItems = new HashMap<>();
    private CountDownTimer mCountDownTrackError;
    /**
     * Seconds the count-down starts from. Each tick overwrites it with the second being shown, so
     * a paused count-down resumes at the same second.
     */
    private int countDownTimeSecond;
    /**
     * Assigned from outside. It must be set before the views are found and before
     * onActivityCreated runs, since both dereference it.
     */
    public GoalActivity goalActivity;
    private Handler handler;
    /**
     * Abacus value after the previous reading. isContinue measures the size of the latest move
     * against it.
     */
    int lastValue = 0;
    /**
     * Running total of the step values matched so far in the current row. isContinue advances it
     * and handleWrongInput bounds readings by it.
     */
    int lastCorrectValue = 0;
    /**
     * Runs one second after the last numbered second is shown. It forces the display to 00:00,
     * stops the Timer and hands over to the solving phase.
     */
    private Runnable coundDownRunnable = new Runnable() {
        @Override
        public void run() {
            countDownTimeSecond = 0;
            tv_count_down_time.setText("00:00");
            clearCountDown();
            onCountDownFinsihed();
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The mode is copied into a static field, so any code reading GOAL_TYPE sees the mode of
        // the most recently created fragment.
        GOAL_TYPE = goalActivity.currentType;
        // The default Handler constructor binds to the current thread's looper. Timer ticks and
        // speech callbacks sent from other threads are therefore processed here on the thread that
        // created the fragment.
        handler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);
                // Sent after the problem has been spoken in listening mode. It starts the clock
                // and the idle timer, unless the instruction popup is open, and unlocks the abacus
                // that speakCurrentProblem locked.
                if (msg.what == START_COUNT_DOWN_TRACK_ERROR) {
                    tv_time.start();
                    if (!isShowingInstruction) {
                        startCountDownTrackErrorTimer();
                    }
                    setAbacusEnable(true);
                } else if (msg.what == UPDATE_COUNT_DOWN_TEXT_VIEW) {
                    // Example with countIndex 3: the ticks show 00:03, 00:02 and 00:01. After the
                    // third tick countIndex is 0, so coundDownRunnable is posted for one second
                    // later. The Timer keeps ticking until that runnable cancels it, so one more
                    // tick may show 00:00 and leave countIndex at -1, which does not post again.
                    countDownTimeSecond = countIndex;
                    tv_count_down_time.setText(String.format("00:%02d", countIndex));
                    countIndex--;
                    if (countIndex == 0) {
                        handler.postDelayed(coundDownRunnable, 1000);
                    }
                }
            }
        };
        perfectsList = new HashMap<>();
        doneItems = new HashMap<>();
        // Marks every page as not perfect. getMaxPage relies on operationModelList, which setList
        // has already filled when the views were found.
        for (int i = 0; i < getMaxPage(); i++) {
            perfectsList.put(String.valueOf(i), false);
        }
        setupViews();
    }

    /**
     * Locks the abacus while the text is spoken. onSpeakComplete unlocks it through the
     * START_COUNT_DOWN_TRACK_ERROR message.
     */
    private void speakCurrentProblem() {
        if (goalActivity != null) {
            setAbacusEnable(false);
            goalActivity.letSpeakText(operationAdapter.getCurrentSelectOperationModel().getProblemAsText(), true);
        }
    }

    /**
     * Clears the current problem for a fresh attempt. The rows are hidden, the step tracking is
     * zeroed and only the abacus view in use is reset.
     */
    private void resetCurrentProblem() {
        MentalMathOperationModel operationModel = operationAdapter.getCurrentSelectOperationModel();
        operationModel.reset();
        operationModel.isVirtual = PLAYING_TYPE == TYPE_VIRTUAL;
        for (SubjectModel subjectModel : operationModel.subjectModelList) {
            subjectModel.isDisappear = true;
        }
        lastValue = 0;
        lastCorrectValue = 0;
        if (PLAYING_TYPE == TYPE_VIRTUAL) {
            spTouchViewVirtual.reset();
        } else {
            spTouchView.reset();
        }
        operationAdapter.notifyDataSetChanged();
    }

    private void setAbacusEnable(boolean enable) {
        if (PLAYING_TYPE == TYPE_ACTUAL) {
            spTouchView.setDisable(!enable);
        } else {
            spTouchViewVirtual.setDisable(!enable);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_goal_practice;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearBackgroundTask();
    }

    /**
     * Stops both timers and every pending handler message or runnable, then resets the problems
     * and the stored inputs. Nothing scheduled can then fire after the fragment is gone.
     */
    public void clearBackgroundTask() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        IS_REDO = false;
        resetExercise();
        clearCountDownTrackError();
    }

    /**
     * Shows the per-problem count-down during which the rows are visible. The idle timer and any
     * earlier count-down are stopped first, so only one Timer posts ticks. The Timer posts a tick
     * right away and then once a second.
     */
    protected void startCountDownTimer() {
        isCountingDownTime = true;
        rl_count_down.setVisibility(View.VISIBLE);
        clearCountDownTrackError();
        clearCountDown();
        countIndex = countDownTimeSecond;
        mCountDownTimer = new Timer();
        mCountDownTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(UPDATE_COUNT_DOWN_TEXT_VIEW);
            }
        }, 0, 1000);
    }

    private void clearCountDownTrackError() {
        if (mCountDownTrackError != null) {
            mCountDownTrackError.cancel();
            mCountDownTrackError = null;
        }
    }

    private void clearCountDown() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    /**
     * Counts a wrong when the user does nothing for trackErrorCountDownTimeSecond seconds. Any
     * earlier instance is cancelled first, so calling this again restarts rather than stacks
     * timers.
     */
    protected void startCountDownTrackErrorTimer() {
        clearCountDownTrackError();
        mCountDownTrackError = new CountDownTimer(trackErrorCountDownTimeSecond * 1000, 1000) {
            @Override
            public void onTick(long time) {
                // The value is truncated to whole seconds; for example 9999 ms left stores 9.
                trackErrorCountDownTimeSecond = (int) (time / 1000);
            }

            @Override
            public void onFinish() {
                // addOneMoreWrong returns true on the third wrong, when a redo is already
                // scheduled, so the timer is restarted at the full 10 seconds only while the
                // problem goes on. addOneMoreWrong has already restarted it through
                // showWrongCount. The restart here cancels that instance and replaces it.
                if (!addOneMoreWrong(false)) {
                    trackErrorCountDownTimeSecond = defaultTrackErrorTimeSecond;
                    startCountDownTrackErrorTimer();
                }
            }
        };
        mCountDownTrackError.start();
    }

    /**
     * The rows were visible during the count-down and are now hidden, so the answer must be worked
     * out mentally. On a listening redo the problem is read out again and the idle timer starts
     * after the speech. In every other case the idle timer starts at once.
     */
    private void onCountDownFinsihed() {
        isCountingDownTime = false;
        rl_count_down.setVisibility(View.INVISIBLE);
        if (PLAYING_TYPE == TYPE_ACTUAL) {
            spTouchView.setDisable(false);
        } else {
            spTouchViewVirtual.setDisable(false);
        }
        MentalMathOperationModel currentSelectOperationModel = operationAdapter.getCurrentSelectOperationModel();
        for (SubjectModel subjectModel : currentSelectOperationModel.subjectModelList) {
            subjectModel.isDisappear = true;
        }
        if (IS_REDO && GOAL_TYPE == 4) {
            speakCurrentProblem();
        } else {
            startCountDownTrackErrorTimer();
        }
        IS_REDO = false;
        operationAdapter.notifyDataSetChanged();
    }

    @Override
    protected void findViews(View rootView) {
        tv_time = (TimeTextView) rootView.findViewById(R.id.tv_time);
        tv_goal_type = (TextView) rootView.findViewById(R.id.tv_goal_type);
        // A custom font from the application class is applied to the clock.
        tv_time.setTypeface(AbacusMathGameApplication.focusTitleFormat);
        tv_perfect_scope = (TextView) rootView.findViewById(R.id.tv_perfect_scope);
        tv_wrong_scope = (TextView) rootView.findViewById(R.id.tv_wrong_scope);
        tv_page_status = (TextView) rootView.findViewById(R.id.tv_page_status);
        tv_count_down_time = (TextView) rootView.findViewById(R.id.tv_count_down_time);
        rl_count_down = rootView.findViewById(R.id.rl_count_down);
        rl_count_wrong = rootView.findViewById(R.id.rl_count_wrong);
        iv_wrong_count = rootView.findViewById(R.id.iv_wrong_count);
        iv_back = rootView.findViewById(R.id.iv_back);
        iv_ear = rootView.findViewById(R.id.iv_ear);
        rl_reset = rootView.findViewById(R.id.rl_reset);
        iv_reset = rootView.findViewById(R.id.iv_reset);
        GetResourceUtil.updateResetStatus(getActivity(), iv_reset);
        rl_title = rootView.findViewById(R.id.rl_title);
        tv_try_again_tag = rootView.findViewById(R.id.tv_try_again_tag);
        iv_goal_title_background = rootView.findViewById(R.id.iv_goal_title_background);
        rl_reset.setOnTouchListener(this);
        iv_left = (ImageView) rootView.findViewById(R.id.iv_left);
        iv_right = (ImageView) rootView.findViewById(R.id.iv_right);
        //Recycler
        hlvOperationList = (CustomRecylerView) rootView.findViewById(R.id.hlvOperationList);
        LinearLayoutManagerWithSmoothScroller linearLayoutManager =
                new LinearLayoutManagerWithSmoothScroller(getActivity());
        // horizontal
        linearLayoutManager.setOrientation(LinearLayoutManagerWithSmoothScroller.HORIZONTAL);
        hlvOperationList.setLayoutManager(linearLayoutManager);
        hlvOperationList.addItemDecoration(new SpacesItemDecoration(GetResourceUtil
                .getDimenPx(goalActivity, R.dimen.goal_mental_math_practice_main_list_divider_width), 0));

        spTouchView = (SpTouchView) rootView.findViewById(R.id.sp_touchview);
        // The actual abacus view is put into its no-device setting here.
        spTouchView.setNoDevice(true);
        spTouchViewVirtual = (SpTouchViewVirtual) rootView.findViewById(R.id.sp_touchview_virtual);
        iv_goal_instruction = rootView.findViewById(R.id.iv_goal_instruction);
        ll_stars = (LinearLayout) rootView.findViewById(R.id.ll_stars);
        ll_right_stars = (LinearLayout) rootView.findViewById(R.id.ll_right_stars);
        rl_stars = (RelativeLayout) rootView.findViewById(R.id.rl_stars);
        iv_stars_bg = rootView.findViewById(R.id.iv_stars_bg);
        // Listening needs sound. With music closed, only the no-sound popup is shown and list
        // setup waits. onConfirmSubmit later runs the same setList and showStartPopup sequence.
        if (GOAL_TYPE == 4 && CurrentSession.isMusicClose) {
            goalActivity.displayNoSoundPopup(this);
        } else {
            setList();
            showStartPopup();
            refreshScope();
        }
    }

    private void showStartPopup() {
        // Practice runs a count-down before each problem, so isCountingDownTime is set ahead of
        // it. This lets onPopupClosed resume that count-down through continueGame. When the
        // preference skips the popup, the clock and count-down start right away.
        if (GOAL_TYPE == 3) {
            isCountingDownTime = true;
            if (!MyPreference.getInstance().isPracticeDontShowFirstPopup()) {
                goalActivity.showMentalMathPopupWindow(spTouchView, MentalMathPopWindow.FIRST_START_PRACTICE, this,
                        getCountDownTimeSecond());
            } else {
                isShowStartPopup = false;
                tv_time.start();
                // Posted: on the first start, the count-down's handler is made in onActivityCreated.
                tv_time.post(new Runnable() {
                    @Override
                    public void run() {
                        startCountDownTimer();
                    }
                });
            }
        } else {
            // Listening has no visible count-down. The first problem is spoken once the popup
            // closes, or right away when the popup is turned off.
            isCountingDownTime = false;
            if (!MyPreference.getInstance().isListeningDontShowFirstPopup()) {
                goalActivity.showMentalMathPopupWindow(spTouchView, MentalMathPopWindow.FIRST_START_LISTENING, this);
            } else {
                isShowStartPopup = false;
                speakCurrentProblem();
            }
        }
    }

    private void setupViews() {
        if (GOAL_TYPE == 4) {
            iv_ear.setVisibility(View.VISIBLE);
            tv_goal_type.setText(R.string.goal_type_listen);
            rl_count_down.setVisibility(View.INVISIBLE);
        } else {
            iv_ear.setVisibility(View.GONE);
            tv_goal_type.setText(R.string.goal_type_pracitce);
            rl_count_down.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Collects the unlocked problems of every goal in the selected class. Each goal's filter entry
     * is looked up under the key titleEn followed by titleNumber, and its subject ids are kept in
     * that order. The list is rebuilt on every call and a new adapter is attached. The exercise
     * then restarts at page 0 with a zeroed wrong count.
     */
    protected void setList() {
        currentPage = 0;
        resetCountInnerWrongs();
        operationModelList.clear();
        if (GOAL_TYPE == 3) {
            if (ChooseActivity.currentSelectClassModel.practices.size() > 0) {
                for (UserRoleGoalModel userRoleGoalModel : ChooseActivity.currentSelectClassModel.practices) {
                    List<Integer> ids = SubjectUtils.practicePageFilterModelMap
                            .get(userRoleGoalModel.titleEn + userRoleGoalModel.titleNumber).subjectIds;
                    for (Integer id : ids) {
                        if (!LockManager.getInstance().isGoalLocked(id)) {
                            operationModelList.add(SubjectUtils.practiceModelMap.get(id));
                        }
                    }
                }
            }
        } else {
            if (ChooseActivity.currentSelectClassModel.listenings.size() > 0) {
                for (UserRoleGoalModel userRoleGoalModel : ChooseActivity.currentSelectClassModel.listenings) {
                    List<Integer> ids = SubjectUtils.listeningPageFilterModelMap
                            .get(userRoleGoalModel.titleEn + userRoleGoalModel.titleNumber).subjectIds;
                    for (Integer id : ids) {
                        if (!LockManager.getInstance().isGoalLocked(id)) {
                            operationModelList.add(SubjectUtils.listeningModelMap.get(id));
                        }
                    }
                }
            }
        }
        resetAdapter();
        onScrollClick();
        refreshPageStatus();
    }

    /**
     * A new adapter is made on every rebuild, so the selection state held by the previous adapter
     * is dropped.
     */
    private void resetAdapter() {
        operationAdapter = new MentalMathAdapter(getActivity(), this, operationModelList, 3);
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
     * Opens the page held in currentPage. The idle timer starts at full length for practice but
     * waits for speech in listening. The first problem from this page onward that is not yet ended
     * gets selected. If all of them are ended, the selection stays on the page's own item.
     */
    protected void onScrollClick() {
        trackErrorCountDownTimeSecond = defaultTrackErrorTimeSecond;
        if (GOAL_TYPE == 3) {
            startCountDownTrackErrorTimer();
        } else {
            clearCountDownTrackError();
        }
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
        // Hidden before startProblem, which shows it again when it starts a count-down.
        rl_count_down.setVisibility(View.INVISIBLE);
        startProblem(false);
        refreshPageStatus();
        refreshStar();
    }

    protected void scrollTo(int position) {
        int width = 0;
        if (position != 0) {
            width = (104 * position + 30 * position);
        }
        hlvOperationList.smoothScrollToPosition(position);
    }

    /**
     * Rounds up so a partly filled last page still counts. With PAGE_SIZE 1, seven problems give 7
     * pages and an empty list gives 0.
     */
    protected int getMaxPage() {
        double size = operationModelList.size();
        double pagesize = PAGE_SIZE;
        return (int) Math.ceil(size / pagesize);
    }

    protected void refreshPageStatus() {
        if (operationModelList != null) {
            // currentPage + 1 is added as a number before the string joins begin, so page 0 of 5
            // shows "1/5".
            tv_page_status.setText(currentPage + 1 + "/" + getMaxPage());
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            if (android.os.Build.VERSION.SDK_INT >= 11) {
                if (iv_reset != null) {
                    iv_reset.setAlpha(0.5f);
                }
            }
            break;
        case MotionEvent.ACTION_CANCEL:
            if (android.os.Build.VERSION.SDK_INT >= 11) {
                if (iv_reset != null) {
                    iv_reset.setAlpha(1.0f);
                }
            }
            break;
        case MotionEvent.ACTION_UP:
            if (android.os.Build.VERSION.SDK_INT >= 11) {
                if (iv_reset != null) {
                    iv_reset.setAlpha(1.0f);
                }
            }
            if (!BlueServiceManager.getInstance().isConnected()) {
                if (spTouchView != null) {
                    spTouchView.reset();
                }
            }
            break;
        }
        return true;
    }

    @Override
    protected void setListeners() {
        iv_back.setOnClickListener(this);
        iv_ear.setOnClickListener(this);
        iv_left.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        spTouchView.setCallbackListener(this);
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
            // Paging is bounded here; goingLeft and goingRight do the same when the abacus view
            // asks for it.
            if (currentPage > 0) {
                currentPage--;
                onScrollClick();
            }
            break;
        case R.id.iv_right:
            int maxPage = getMaxPage();
            if (currentPage + 1 < maxPage) {
                currentPage++;
                onScrollClick();
            }
            break;
        case R.id.iv_goal_instruction:
            goalActivity.showInstructionPopup(
                    GOAL_TYPE == 3
                            ? R.string.instruction_goal_practice
                            : R.string.instruction_goal_listen,
                    this);
            break;
        case R.id.iv_ear:
            // Speaking locks the abacus, and the reset then clears the current attempt, so the
            // user starts over after listening again.
            speakCurrentProblem();
            resetCurrentProblem();
            break;
        default:
            break;
        }
    }

    /**
     * The chosen title is stored per mode, and the list is then rebuilt from the start.
     */
    @Override
    public void onTitleSelected(int selectPosition) {
        if (GOAL_TYPE == 3) {
            SubjectUtils.practiceCurrentPosition = selectPosition;
        } else {
            SubjectUtils.listeningCurrentPosition = selectPosition;
        }
        setList();
    }

    @Override
    public void goingLeft() {
        if (currentPage > 0) {
            currentPage--;
            onScrollClick();
        }
    }

    @Override
    public void goingRight() {
        int maxPage = getMaxPage();
        // On the last page there is nowhere to move, so the exercise ends with the result popup.
        if (currentPage + 1 >= maxPage) {// done
            displayPerfectDialog();
        } else {
            currentPage++;
            onScrollClick();
        }
    }

    /**
     * Checks one abacus reading against the first row of the current problem not yet answered;
     * later rows are not looked at for this reading. A reading counts as correct when it equals
     * the row's result. A reading that misses the result but matches a step of either step list is
     * accepted with no penalty. Any other reading goes to handleWrongInput.
     */
    @Override
    public void onSpTouchOperation(double value) {
        MentalMathOperationModel operationModel = operationAdapter.getCurrentSelectMentalMathOperationModel();
        if (operationModel != null && !operationModel.isEnd) {
            for (int i = 0; i < operationModel.subjectModelList.size(); i++) {
                SubjectModel subjectModel = operationModel.subjectModelList.get(i);
                if (!subjectModel.isChecked) {
                    ArrayList<ArrayList<Integer>> stepLists = subjectModel.stepList;
                    // Both checks always run, and each can advance lastCorrectValue when it
                    // matches a step.
                    boolean isContinue = isContinue(stepLists, value);
                    boolean isContinue1 = isContinue(subjectModel.alternativeStepList, value);
                    int result = operationModel.getResult(i);
                    if (isContinue || isContinue1) {
                        spTouchViewVirtual.updateLastCheckedModel();
                        if (value == result) {
                            handleCorrectInput(subjectModel, i, operationModel, value);
                        }
                    } else {
                        if (result == value) {
                            spTouchViewVirtual.updateLastCheckedModel();
                            handleCorrectInput(subjectModel, i, operationModel, value);
                        } else {
                            handleWrongInput(result, value, subjectModel);
                        }
                    }
                    // Kept after every reading, so the next call measures the size of its own
                    // move.
                    if (PLAYING_TYPE == TYPE_VIRTUAL) {
                        lastValue = (int) spTouchViewVirtual.getValue();
                    } else {
                        lastValue = (int) spTouchView.getValue();
                    }
                    break;
                }
            }
            operationAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Accepts a reading when adding one step value to lastCorrectValue reaches it exactly, and
     * then advances lastCorrectValue by that step. Example: lastCorrectValue 3, step 5, reading 8
     * gives true and lastCorrectValue becomes 8. Otherwise the move since the last reading is
     * checked against the step shapes in isContinueWithStepList.
     */
    private boolean isContinue(ArrayList<ArrayList<Integer>> stepLists, double spValue) {
        boolean isTrue = false;
        int stepVal;
        for (int i = 0; i < stepLists.size(); i++) {
            ArrayList<Integer> list = stepLists.get(i);
            for (int j = 0; j < list.size(); j++) {
                stepVal = list.get(j);
                int checkingValue = lastCorrectValue + stepVal;
                if (checkingValue == spValue) {
                    lastCorrectValue += stepVal;
                    isTrue = true;
                    break;
                } else {
                    isTrue = isContinueWithStepList(stepLists, spValue - lastValue);
                    if (isTrue) {
                        break;
                    }
                }
            }
            if (isTrue) {
                return isTrue;
            } else {
                continue;
            }
        }
        return isTrue;
    }

    /**
     * Tells whether a move of differentValue beads can be part of a listed step. A step is a
     * candidate when it has the same digit count and the same sign as the move and does not lead
     * with 5. A step leading with 5 matches only when it equals the move exactly. Any candidate at
     * least as large as the move matches, and so does a move equal to the sum of all candidates.
     * Example: move 2 against step 3 matches, while move 4 against step 5 does not.
     */
    private boolean isContinueWithStepList(ArrayList<ArrayList<Integer>> stepList, double differentValueD) {
        // In decimal mode the move and each step are scaled by 100, so digit counts compare in the
        // same units.
        int differentValue = (int) (CurrentSession.isDecimalMode ? differentValueD * 100 : differentValueD);
        boolean isTrue = false;
        ArrayList<Integer> arrList = new ArrayList<>();
        for (int i = 0; i < stepList.size(); i++) {
            ArrayList<Integer> stepArray = stepList.get(i);
            for (int j = 0; j < stepArray.size(); j++) {
                int stepVal = stepArray.get(j);
                if (CurrentSession.isDecimalMode) {
                    stepVal *= 100;
                }
                String strStep = String.valueOf(Math.abs(stepVal));
                int lenStepValue = strStep.length();
                int firstStepDigit = Integer.valueOf(strStep.substring(0, 1));
                String strDifferentValue = String.valueOf(Math.abs(differentValue));
                int lenDifferentValue = strDifferentValue.length();
                if (lenStepValue == lenDifferentValue && Math.abs(firstStepDigit) != 5
                        && (differentValue < 0 && stepVal < 0 || differentValue > 0 && stepVal > 0)) {
                    arrList.add(stepVal);
                    continue;
                } else if (lenStepValue == lenDifferentValue && Math.abs(firstStepDigit) == 5
                        && differentValue == stepVal) {
                    isTrue = true;
                    break;
                }
            }
            if (isTrue) {
                break;
            }
        }
        // A move of 0 has no sign, so it gets no candidates, and the sum of 0 then matches it. A
        // reading unchanged since the last one is accepted.
        int sumValue = 0;
        if (!isTrue) {
            for (int i1 = 0; i1 < arrList.size(); i1++) {
                sumValue += arrList.get(i1);
                if (Math.abs(differentValue) <= Math.abs(arrList.get(i1))) {
                    isTrue = true;
                    break;
                }
            }
        }
        if (!isTrue && Math.abs(differentValue) == Math.abs(sumValue)) {
            isTrue = true;
        }
        return isTrue;
    }

    @Override
    public void onInited(int viewHeight) { }

    @Override
    public void onDoneStep() {
        resetCountInnerWrongs();
        setAbacusEnable(false);
        handler.postDelayed(runnable, DELAY_TIME);
    }

    /**
     * While the rows are shown on a count-down (practice, or a listening redo) the abacus starts
     * locked. onCountDownFinsihed unlocks it.
     */
    private void startActual() {
        if (GOAL_TYPE == 3 || IS_REDO && GOAL_TYPE == 4) {
            spTouchView.setDisable(true);
        } else {
            spTouchView.setDisable(false);
        }
        spTouchView.setVisibility(View.VISIBLE);
        spTouchViewVirtual.setVisibility(View.GONE);
        rl_reset.setVisibility(View.VISIBLE);
    }

    /**
     * Same locking rule as startActual. The reset button is hidden because it acts on the actual
     * view only.
     */
    private void startVirtual() {
        if (GOAL_TYPE == 3 || IS_REDO && GOAL_TYPE == 4) {
            spTouchViewVirtual.setDisable(true);
        } else {
            spTouchViewVirtual.setDisable(false);
        }
        spTouchView.setVisibility(View.GONE);
        spTouchViewVirtual.setVisibility(View.VISIBLE);
        rl_reset.setVisibility(View.INVISIBLE);
    }

    /**
     * Starts a round of the selected problem on the chosen view. The row flags and the step
     * tracking are cleared. Rows stay visible only where a count-down will show them.
     */
    private void startProblem(boolean isVirtual) {
        MentalMathOperationModel operationModel = operationAdapter.getCurrentSelectMentalMathOperationModel();
        operationModel.isVirtual = isVirtual;
        operationModel.isLast = false;
        operationModel.calculationStep();
        lastCorrectValue = 0;
        lastValue = 0;
        for (SubjectModel subjectModel : operationAdapter.getCurrentSelectMentalMathOperationModel().subjectModelList) {
            subjectModel.isDisappear = !(GOAL_TYPE == 3 || IS_REDO && GOAL_TYPE == 4);
            subjectModel.isChecked = false;
            subjectModel.isError = false;
        }
        if (isVirtual) {
            PLAYING_TYPE = TYPE_VIRTUAL;
        } else {
            PLAYING_TYPE = TYPE_ACTUAL;
        }
        // Must follow the PLAYING_TYPE assignment, because the allowed time depends on which view
        // is in use.
        countDownTimeSecond = getCountDownTimeSecond();
        if (isVirtual) {
            spTouchViewVirtual.reset();
            startVirtual();
        } else {
            spTouchView.reset();
            startActual();
        }
        operationAdapter.notifyDataSetChanged();
        // A count-down runs for practice and for any redo, and otherwise the problem is spoken.
        // Both wait while the first start popup is still pending.
        if (GOAL_TYPE == 3 || IS_REDO) {
            if (!isShowStartPopup) {
                startCountDownTimer();
            }
        } else {
            if (!isShowStartPopup) {
                speakCurrentProblem();
            }
        }
    }

    /**
     * Runs DELAY_TIME after a finished round. After the actual round, the same problem starts on
     * the virtual view. After the virtual round, the page is scored as perfect if no wrong
     * happened, marked ended, and the exercise moves on.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            setAbacusEnable(true);
            if (PLAYING_TYPE == TYPE_VIRTUAL) {
                if (isPerfect) {
                    totalPerfectCount++;
                    perfectsList.put(String.valueOf(currentPage), true);
                    refreshPerfectScope();
                }
                operationAdapter.getCurrentSelectMentalMathOperationModel().isEnd = true;
                goingRight();
                isPerfect = true;
            } else {
                startProblem(true);
            }
        }
    };

    /**
     * Records one wrong from a bad reading (isRollBack true) or from the idle timer (false). Only
     * a bad reading on the virtual view rolls that view back one step. The first unanswered row is
     * flagged red with a sound. The third wrong locks the abacus and schedules redoRunnable, and
     * returns true so the idle timer is not restarted by the caller.
     */
    private boolean addOneMoreWrong(boolean isRollBack) {
        trackErrorCountDownTimeSecond = defaultTrackErrorTimeSecond;
        if (isRollBack && PLAYING_TYPE == TYPE_VIRTUAL) {
            spTouchViewVirtual.rollbackOneStep();
        }
        SubjectModel subjectModel;
        isPerfect = false;
        innerWrongCount++;
        totalWrongCount++;
        for (int i = 0; i < operationAdapter.getCurrentSelectMentalMathOperationModel().subjectModelList.size(); i++) {
            subjectModel = operationAdapter.getCurrentSelectMentalMathOperationModel().subjectModelList.get(i);
            if (!subjectModel.isChecked) {
                SoundManager.getInstance().playWrongMusic();
                subjectModel.isError = true;
                operationAdapter.notifyDataSetChanged();
                break;
            }
        }
        refreshWrongScope();
        showWrongCount();
        // The idle timer started by showWrongCount keeps running into the redo. startProblem's
        // count-down cancels it, since IS_REDO is true by then.
        if (innerWrongCount == 3) {
            setAbacusEnable(false);
            tv_try_again_tag.setVisibility(View.VISIBLE);
            handler.postDelayed(redoRunnable, DELAY_TIME);
            lastCorrectValue = 0;
            lastValue = 0;
            return true;
        }
        return false;
    }

    private void showWrongCount() {
        rl_count_wrong.setVisibility(View.VISIBLE);
        iv_wrong_count.setBackgroundResource(getScopeNumber(innerWrongCount));
        startCountDownTrackErrorTimer();
    }

    private void resetCountInnerWrongs() {
        innerWrongCount = 0;
        trackErrorCountDownTimeSecond = defaultTrackErrorTimeSecond;
        rl_count_wrong.setVisibility(View.INVISIBLE);
    }

    /**
     * Maps 1–3 to the badge images. Any other number falls back to the first image.
     */
    private int getScopeNumber(int number) {
        int res = R.drawable.ic_scope_one;
        switch (number) {
        case 1:
            res = R.drawable.ic_scope_one;
            break;
        case 2:
            res = R.drawable.ic_scope_two;
            break;
        case 3:
            res = R.drawable.ic_scope_three;
            break;
        default:
            break;
        }
        return res;
    }

    /**
     * Replays the problem from its actual round. IS_REDO is set first so that startProblem shows
     * the rows and runs a count-down even in listening mode.
     */
    Runnable redoRunnable = new Runnable() {
        @Override
        public void run() {
            IS_REDO = true;
            tv_try_again_tag.setVisibility(View.INVISIBLE);
            resetCountInnerWrongs();
            startProblem(false);
        }
    };

    /**
     * Decides whether a reading that matched no step is a real mistake. For ADD the reading must
     * lie between lastCorrectValue and the result, and no digit may exceed the result's digit at
     * the same index. For DELETE it must lie between the result and lastCorrectValue, with no
     * digit below the result's. Other subject types are never counted wrong here. Example for ADD
     * with lastCorrectValue 2 and result 7: readings 9 and 1 are both wrong.
     */
    private void handleWrongInput(double resultD, double valueD, SubjectModel subjectModel) {
        // All three values are scaled by 100 in decimal mode so their integer digits can be
        // compared. lastCorrectValue is an int scaled up and then divided back, so it returns to
        // its earlier value.
        if (CurrentSession.isDecimalMode) {
            valueD *= 100;
            resultD *= 100;
            lastCorrectValue *= 100;
        }
        String value = String.valueOf((int) valueD);
        String result = String.valueOf((int) resultD);
        boolean isWrong = false;
        switch (subjectModel.subjectType) {
        case ADD:
            if (Integer.valueOf(value) <= Integer.valueOf(result) && Integer.valueOf(value) >= lastCorrectValue) {
                int[] arrResult = StringUtil.splitStringDesc(result);
                int[] arrValue = StringUtil.splitStringDesc(value);
                for (int i = 0; i < arrValue.length; i++) {
                    if (arrValue[i] > arrResult[i]) {
                        isWrong = true;
                        break;
                    }
                }
            } else {
                isWrong = true;
            }
            break;
        case DELETE:
            if (Integer.valueOf(value) >= Integer.valueOf(result) && Integer.valueOf(value) <= lastCorrectValue) {
                int[] arrResult = StringUtil.splitStringDesc(result);
                int[] arrValue = StringUtil.splitStringDesc(value);
                // The result has no more digits than the reading here.
                for (int i = 0; i < arrResult.length; i++) {
                    if (arrValue[i] < arrResult[i]) {
                        isWrong = true;
                        break;
                    }
                }
            } else {
                isWrong = true;
            }
            break;
        default:
            break;
        }
        if (CurrentSession.isDecimalMode) {
            lastCorrectValue /= 100;
        }
        if (isWrong) {
            addOneMoreWrong(true);
        }
    }

    /**
     * Marks row i answered. The row is revealed only on the actual view, and the wrong count and
     * idle timer start over. doneItems keeps one value per problem, so each correct row overwrites
     * it and the last row's value is what remains. isLast is set once the final row is reached.
     */
    private void handleCorrectInput(SubjectModel subjectModel, int i, MentalMathOperationModel operationModel, double doneValue) {
        subjectModel.isChecked = true;
        subjectModel.isError = false;
        resetCountInnerWrongs();
        if (PLAYING_TYPE == TYPE_ACTUAL) {
            subjectModel.isDisappear = false;
        }
        SoundManager.getInstance().playCorrectMusic();
        doneItems.put(operationModel.id, (int) doneValue);
        startCountDownTrackErrorTimer();
        if (i == operationModel.subjectModelList.size() - 1) {
            operationModel.isLast = true;
        }
    }

    /**
     * Ends the exercise by stopping the clock and idle timer, then updating the session best time
     * for the mode. A best time of 0 means none has been set yet, so any time replaces it.
     * Example: best 0 and time 42000 store 42000, and a later time of 50000 keeps 42000. The
     * totals and best time are then stored under the mode's label, along with each problem's last
     * correct value.
     */
    private void displayPerfectDialog() {
        refreshStar();
        tv_time.stop();
        clearCountDownTrackError();
        if (perfectPopWindow == null) {
            perfectPopWindow = new GoalMentalMathPerfectPopWindow(getActivity(), this);
        }
        long bestTime;
        long time = tv_time.getCurrentTime();
        if (GOAL_TYPE == 3) {
            bestTime = CurrentSession.practiceBestTimeScope;
            if (time < CurrentSession.practiceBestTimeScope || CurrentSession.practiceBestTimeScope == 0) {
                bestTime = time;
            }
            CurrentSession.practiceBestTimeScope = bestTime;
        } else {
            bestTime = CurrentSession.listeningBestTimeScope;
            if (time < CurrentSession.listeningBestTimeScope || CurrentSession.listeningBestTimeScope == 0) {
                bestTime = time;
            }
            CurrentSession.listeningBestTimeScope = bestTime;
        }
        ScopeDBService.getInstance().insert(totalPerfectCount, totalWrongCount, bestTime, getGoalType());
        for (Map.Entry<Integer, Integer> entry : doneItems.entrySet()) {
            GoalInputValueMemoryManager.getInstance().insert(getActivity(), getGoalType(), entry.getKey(),
                    entry.getValue());
        }
        perfectPopWindow.setData(time, (int) bestTime, totalWrongCount, perfectsList);
        perfectPopWindow.showPopupWindow(iv_back);
    }

    /**
     * Starts the whole exercise over from the result popup, with zeroed totals and a fresh clock.
     */
    @Override
    public void onRedo() {
        resetExercise();
        totalWrongCount = 0;
        totalPerfectCount = 0;
        tv_time.clear();
        tv_time.start();
        refreshScope();
        setList();
    }

    @Override
    public void onBack() {
        getActivity().finish();
    }

    /**
     * Clears the stored inputs and the title position for the current mode, then resets every
     * problem and marks every page not perfect.
     */
    private void resetExercise() {
        doneItems = new HashMap<>();
        if (GOAL_TYPE == 3) {
            SubjectUtils.practiceCurrentPosition = 0;
        } else {
            SubjectUtils.listeningCurrentPosition = 0;
        }
        for (int i = 0; i < operationModelList.size(); i++) {
            operationModelList.get(i).reset();
            perfectsList.put(String.valueOf(i), false);
        }
    }

    /**
     * Picks the count-down length from the row count and the digit count of the first row's value;
     * a minus sign also counts as a digit. Example: three single-digit rows give 5 seconds on the
     * actual view and 3 on the virtual one. Any shape not listed gets 5 or 3.
     */
    private int getCountDownTimeSecond() {
        MentalMathOperationModel mentalMathOperationModel = operationAdapter.getCurrentSelectMentalMathOperationModel();
        SubjectModel subjectModel = mentalMathOperationModel.subjectModelList.get(0);
        int numRow = mentalMathOperationModel.subjectModelList.size();
        int numDigit = String.valueOf(subjectModel.value).length();
        int seconds;
        if (PLAYING_TYPE == TYPE_ACTUAL) {
            seconds = 5;
            if (numRow == 2 && numDigit == 1) {
                seconds = 3;
            } else if (numRow == 3 && numDigit == 1) {
                seconds = 5;
            } else if (numRow == 5 && numDigit == 1) {
                seconds = 7;
            } else if (numRow == 2 && numDigit == 2) {
                seconds = 4;
            } else if (numRow == 3 && numDigit == 2) {
                seconds = 7;
            }
        } else {
            seconds = 3;
            if (numRow == 2 && numDigit == 1) {
                seconds = 2;
            } else if (numRow == 3 && numDigit == 1) {
                seconds = 3;
            } else if (numRow == 5 && numDigit == 1) {
                seconds = 5;
            } else if (numRow == 2 && numDigit == 2) {
                seconds = 3;
            } else if (numRow == 3 && numDigit == 2) {
                seconds = 5;
            }
        }
        return seconds;
    }

    /**
     * Label used when storing scores and inputs. A mode other than 3 or 4 gives an empty label.
     */
    private String getGoalType() {
        String s = "";
        switch (GOAL_TYPE) {
        case 3:
            s = "practice";
            break;
        case 4:
            s = "listening";
            break;
        }
        return s;
    }

    /**
     * Routed through the handler so the clock, the idle timer and unlocking the abacus all run on
     * the handler's thread.
     */
    public void onSpeakComplete() {
        if (GOAL_TYPE == 4) {
            handler.sendEmptyMessage(START_COUNT_DOWN_TRACK_ERROR);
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

    /**
     * Stops the idle timer, which keeps its remaining seconds. The count-down Timer and its
     * pending finish runnable are stopped too, in the modes that have a count-down. Without
     * removing the runnable, a count-down about to end would still finish while paused.
     */
    private void pauseGame() {
        clearCountDownTrackError();
        if (GOAL_TYPE == 3 || (IS_REDO && GOAL_TYPE == 4)) {
            clearCountDown();
            if (handler != null) {
                handler.removeCallbacks(coundDownRunnable);
            }
        }
    }

    /**
     * Resumes what pauseGame stopped. The count-down restarts from countDownTimeSecond, and only
     * while a count-down was actually in progress.
     */
    private void continueGame(final boolean isStartTrackError) {
        if (isStartTrackError) {
            startCountDownTrackErrorTimer();
        }
        if ((GOAL_TYPE == 3 || (IS_REDO && GOAL_TYPE == 4))
                && isCountingDownTime) {
            startCountDownTimer();
        }
    }

    private void continueGame() {
        continueGame(true);
    }

    /**
     * Draws one star per page: dark when the problem has no recorded input, full when it was
     * perfect, half otherwise. The first eight go to the left row and the rest to the right row.
     * Eight or more pages switch to the larger background, which is also widened past eight.
     * Example: ten pages put stars 0–7 on the left and 8–9 on the right.
     */
    private void refreshStar() {
        ll_stars.removeAllViews();
        ll_right_stars.removeAllViews();
        rl_stars.setVisibility(View.GONE);
        rl_stars.setVisibility(View.VISIBLE);
        if (getMaxPage() >= 8) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_stars_bg.getLayoutParams();
            if (getMaxPage() > 8) {
                params.width = GetResourceUtil.getDimenPx(goalActivity,
                        R.dimen.goal_mental_math_practice_image_start_width);
            }
            params.height = GetResourceUtil.getDimenPx(goalActivity,
                    R.dimen.goal_mental_math_practice_image_start_height);
            iv_stars_bg.requestLayout();
        }
        iv_stars_bg
                .setBackgroundResource(getMaxPage() >= 8 ? R.drawable.ic_goal_mental_math_8_stars_bg
                                : R.drawable.ic_goal_mental_math_5_stars_bg);
        for (int i = 0; i < getMaxPage(); i++) {
            boolean isDone;
            MentalMathOperationModel mentalMathOperationModel = operationModelList.get(i);
            isDone = doneItems.get(mentalMathOperationModel.id) != null;
            boolean isPerfect;
            if (perfectsList.size() == 0) {
                isPerfect = false;
            } else {
                isPerfect = perfectsList.get(String.valueOf(i));
            }
            BaseImageView imageView = new BaseImageView(goalActivity);
            if (isDone) {
                if (isPerfect) {
                    imageView.setBackgroundResource(R.drawable.ic_goal_star_light);
                } else {
                    imageView.setBackgroundResource(R.drawable.ic_goal_star_half);
                }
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

    /**
     * Continues after the no-sound popup: the audio is set to open automatically, the list is
     * built and the start popup is shown.
     */
    @Override
    public void onConfirmSubmit() {
        goalActivity.setAutoOpenAudio();
        setList();
        for (int i = 0; i < getMaxPage(); i++) {
            perfectsList.put(String.valueOf(i), false);
        }
        showStartPopup();
    }

    @Override
    public void onCancelSubmit() {
        goalActivity.finish();
    }

    @Override
    public void onPopupBack(int step) {
        goalActivity.finish();
    }

    /**
     * The listening popup hands over to speech, while the practice popup starts the clock. The
     * idle timer is not restarted here, because it starts after the count-down or the speech.
     */
    @Override
    public void onPopupClosed(int step) {
        if (step == MentalMathPopWindow.FIRST_START_LISTENING) {
            speakCurrentProblem();
        } else {
            tv_time.start();
        }
        continueGame(false);
    }

    @Override
    public void onPopupOpened() {
        // Cleared here so that every later problem starts its count-down or speech from
        // startProblem without waiting for a popup.
        isShowStartPopup = false;
        pauseGame();
    }
}
