/*
 * Runs the exercise where the learner adds 6 and then 9 on the abacus, and shows a step-by-step
 * guide for the +9 step. refreshAnimationViews walks the two subjects in order and builds
 * animation resources for the first unfinished one, taken from a lazily built step list.
 * onSpTouchOperation compares each abacus reading with operationModel.getResult for the first
 * unchecked subject. On a match it advances or finishes; otherwise it tracks the difference and
 * may move the guide on one step. The popups opened from start and from the delayed timer report
 * back through onPopupClosed. isPlayerd decides whether the go button closes the screen.
 */
package bribero.bst.com.bribero.view.classexample.eleven;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import bribero.bst.com.bribero.AbacusMathGameApplication;
import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.model.SubjectModel;
import bribero.bst.com.bribero.util.GetResourceUtil;
import bribero.bst.com.bribero.view.classexample.ClassUtils;
import bribero.bst.com.bribero.view.classexample.ExampleParentActivity;
import bribero.bst.com.bribero.view.classexample.ExampleStepModel;
import bribero.bst.com.bribero.view.classexample.ValueResourceModel;
import bribero.bst.com.bribero.view.goal.popwindow.MentalMathPopWindow;

/**
 * 第十一章 第二步的第一个题目
 */
public class ClassElevenStepTwoFirstActivity extends ExampleParentActivity {

    // 是否已经准备好跳转页面
    protected boolean isPlayerd = false;

    // 延迟弹出提示框的计时器
    private Timer popupTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Timer.cancel discards the pending popup task, so the delayed runOnUiThread call cannot
        // show a popup after the activity is torn down.
        if (popupTimer != null) {
            popupTimer.cancel();
            popupTimer = null;
        }
        super.onDestroy();
    }

    @Override
    protected void displayGotoClassDialog() {
        super.displayGotoClassDialog();
        // Once the class dialog has been shown, the next onGoClick finishes the activity instead
        // of showing the hint popup.
        isPlayerd = true;
    }

    @Override
    protected void start() {
        // Closing this review popup goes through onPopupClosed, which redraws the guide for any
        // level other than CLASS_FOUR_EXAMPLE.
        showMentalMathPopupWindow(spTouchView,
                MentalMathPopWindow.CLASS_ELEVEN_EXAMPLE_REVIEW, this, 0);
    }

    @Override
    protected void addResource(ArrayList<SubjectModel> subjectModelList) {
        // The order matters: refreshAnimationViews and onSpTouchOperation walk this list front to
        // back, so 6 is answered before +9.
        subjectModelList.add(new SubjectModel(6, SubjectModel.SubjectType.ADD));
        subjectModelList
                .add(new SubjectModel(9, SubjectModel.SubjectType.ADD));
    }

    @Override
    protected int getClassName() {
        return R.string.class_popup_class_name_eleven;
    }

    @Override
    protected void refreshAnimationViews(boolean isRemoveRight) {
        // The end mode and the running deviation total restart at zero for every redraw, so
        // leftover input from the previous guide is not counted.
        animationView.setCurrnetEndMode(0);
        actionValue = 0;
        // The correct mark is hidden only when the caller asks; otherwise the current visibility
        // is kept.
        if (isRemoveRight) {
            iv_correct.setVisibility(View.GONE);
            animationView.setVisibility(View.VISIBLE);
        }
        int index = 0;
        int curValue = 0;
        int stepValue = 0;
        int endMode = 1;
        boolean isChecked = false;
        List<ValueResourceModel> resourceModelList = new ArrayList<>();
        // Checked subjects add their signed value to curValue and raise index; the first unchecked
        // one stops the loop. After 6 is answered, index is 1 and curValue is 6 when +9 is
        // reached.
        for (SubjectModel subjectModel : operationModel.subjectModelList) {
            stepValue = subjectModel.value;
            if (subjectModel.subjectType == SubjectModel.SubjectType.DELETE) {
                stepValue = -stepValue;
            }
            if (subjectModel.isChecked) {
                index++;
                curValue = curValue + stepValue;
            } else {
                // The step list is built only once per subject, from the step value and the
                // current abacus reading; onSpTouchOperation nulls it after a correct answer so
                // the next subject gets its own list.
                if (exampleStepModelList == null) {
                    exampleStepModelList = ClassUtils.getExampleStepList(
                            stepValue, (int) spTouchView.getValue());
                }
                int preValue = 0;
                // Finished steps add their values to curValue. Only the first unfinished step
                // becomes animation resources, each paired with the value before it, and the break
                // keeps it to one step at a time.
                for (ExampleStepModel exampleStepModel : exampleStepModelList) {
                    if (exampleStepModel.isChecked) {
                        isChecked = true;
                        for (int temp : exampleStepModel.stepValues) {
                            curValue = curValue + temp;
                        }
                    } else {
                        for (int temp : exampleStepModel.stepValues) {
                            resourceModelList
                                    .add(updateAnimation(temp, curValue,
                                            preValue));
                            preValue = temp;
                        }
                        break;
                    }
                }
                // currentValue is the baseline that onSpTouchOperation subtracts from the next
                // abacus reading.
                currentValue = curValue;
                break;
            }
        }
        int[] stepXY = getStepXY(index);
        // Only index 1, the +9 subject, gets special handling; any other index goes straight to
        // default with endMode 1.
        switch (index) {
            case 1:
                // isChecked is set when at least one guide step is already done, so this branch
                // shows the return message and draws with setCurrentValueOfClassEleven, then
                // breaks before default.
                if (isChecked) {
                    endMode = 60;
                    String translateMsg = "+9 = +10 -1";
                    String tenLineResultDesc = String
                            .format(GetResourceUtil
                                            .getString(R.string.class_eleven_steps_return_msg),
                                    1, GetResourceUtil.getString(R.string.bead),
                                    GetResourceUtil
                                            .getString(R.string.number_one)
                            );
                    animationView.setStepsStrings(
                            translateMsg, tenLineResultDesc, null,
                            255, 0, 0);
                    animationView.setCurrentValueOfClassEleven(
                            stepValue, endMode, stepValue, index + 1,
                            stepXY[0], stepXY[1], resourceModelList,
                            true);
                    break;
                } else {
                    // The first guide step has not been done yet: the view gets end mode 61 and a
                    // smaller first-step text, and a popup is scheduled for one second later.
                    // Control then falls into default, which draws with endMode 60.
                    endMode = 60;
                    animationView.setCurrnetEndMode(61);
                    animationView.resetStepsFirstTextPaintSize(GetResourceUtil
                            .getDimenPx(AbacusMathGameApplication.context,
                                    R.dimen.class_eleven_example_progress_text_size));
                    // Cancelling the previous timer keeps repeated redraws from stacking several
                    // delayed popups.
                    if (popupTimer != null) {
                        popupTimer.cancel();
                    }
                    popupTimer = new Timer();
                    popupTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // TimerTask runs on the timer's background thread, so showing the
                            // popup is posted back to the UI thread.
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    Spanned spanned = Html
                                            .fromHtml(String
                                                    .format(GetResourceUtil
                                                                    .getString(R.string.class_nine_dont_have_another_4_msg),
                                                            9,
                                                            getString(R.string.class_example_ones)
                                                    ));
                                    showMentalMathPopupWindow(
                                            spTouchView,
                                            MentalMathPopWindow.CLASS_FOUR_EXAMPLE,
                                            ClassElevenStepTwoFirstActivity.this,
                                            0,
                                            spanned,
                                            R.drawable.ic_making10);
                                }
                            });
                        }
                    }, 1000);
                }
                // 继续执行 default 分支
            default:
                // Every path that reaches here marks the exercise as played, so onGoClick will
                // finish from now on.
                animationView.setCurrentValueOfClassNineEleven(
                        stepValue, endMode, stepValue, index + 1,
                        stepXY[0], stepXY[1], resourceModelList,
                        isRemoveRight);
                isPlayerd = true;
                break;
        }
    }

    @Override
    public void onGoClick() {
        // Before anything has been played, the go button shows the CLASS_NINE_EXAMPLE hint instead
        // of leaving.
        if (isPlayerd) {
            finish();
        } else {
            showMentalMathPopupWindow(spTouchView,
                    MentalMathPopWindow.CLASS_NINE_EXAMPLE, this, 0);
        }
    }

    @Override
    public void onSkipClick() {
        isPlayerd = true;
        displayGotoClassDialog();
    }

    @Override
    public void onPopupClosed(int level) {
        // Closing the delayed hint popup only swaps in the move message and resets the end mode,
        // without rebuilding the animation. Closing any other popup rebuilds the guide.
        if (level == MentalMathPopWindow.CLASS_FOUR_EXAMPLE) {
            String translateMsg = "+9 = +10 -1";
            String tenLineResultDesc = String.format(
                    GetResourceUtil
                            .getString(R.string.class_eleven_steps_move_msg),
                    1,
                    GetResourceUtil.getString(R.string.bead),
                    GetResourceUtil.getString(R.string.number_ten)
            );
            animationView.setStepsStrings(translateMsg,
                    tenLineResultDesc, null);
            animationView.setCurrnetEndMode(0);
        } else {
            refreshAnimationViews(true);
        }
    }

    @Override
    protected void displayFirstStepDialog() {
        refreshAnimationViews(true);
    }

    @Override
    protected void afterProgressValue() {
        toFinish((int) spTouchView.getValue());
    }

    @Override
    public void onSpTouchOperation(double touchValue) {
        // After the operation ends, abacus input is ignored and no views are refreshed.
        if (operationModel.isEnd) {
            return;
        }
        // Checked subjects are skipped, and every other path breaks or returns, so each touch
        // evaluates only the first unchecked subject.
        for (int i = 0; i < operationModel.subjectModelList.size(); i++) {
            SubjectModel subjectModel = operationModel.subjectModelList
                    .get(i);
            if (subjectModel.isChecked) {
                continue;
            }
            int trueValue = operationModel.getResult(i);
            // A matching reading clears the step list. On the last subject it shows the
            // total-amount message and hands off to toProgress, returning before refreshViews. On
            // an earlier subject it goes to onRight.
            if (trueValue == touchValue) {
                exampleStepModelList = null;
                if (i == operationModel.subjectModelList.size() - 1) {
                    animationView.setProgressTextSize(GetResourceUtil.getDimenPx(AbacusMathGameApplication.context, R.dimen.class_example_view_no_step_tens_first_text_size));
                    animationView.setProgressString(String.format(
                            getString(R.string.class_eleven_progress_msg_total_amount_finish),
                            1, getString(R.string.bead),
                            getString(R.string.number_ten),
                            1, getString(R.string.bead),
                            getString(R.string.number_one)
                    ));
                    toProgress(trueValue, false);
                    return;
                }
                onRight(i, trueValue, subjectModel);
            } else {
                // actionValue2 is the signed change since the last reading; for example,
                // currentValue 6 and touch 16 give 10. It is also added to the running total in
                // actionValue.
                int actionValue2;
                if (touchValue > currentValue) {
                    actionValue2 = (int) (touchValue - currentValue);
                } else {
                    actionValue2 = (int) (touchValue - currentValue);
                }
                actionValue += actionValue2;
                animationView.removeActionAnimation(actionValue);
                animationView.removeActionAnimation(actionValue2);
                currentValue = (int) touchValue;
                // The first unfinished guide step is marked done only when the animation view
                // reports no running animation, and then the guide is redrawn. The break advances
                // at most one step per touch.
                if (exampleStepModelList != null) {
                    for (ExampleStepModel exampleStepModel : exampleStepModelList) {
                        if (exampleStepModel.isChecked) {
                            continue;
                        }
                        if (!animationView.hasAnimation()) {
                            exampleStepModel.isChecked = true;
                            refreshAnimationViews(true);
                        }
                        break;
                    }
                }
                break;
            }
            break;
        }
        // refreshViews runs after every evaluated touch, except the final correct answer, which
        // returns earlier.
        refreshViews();

    }

}
