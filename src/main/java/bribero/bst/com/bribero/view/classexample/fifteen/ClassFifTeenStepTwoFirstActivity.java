/*
 * Runs the second step of the class-fifteen worked example, in which the learner enters +11 and
 * then -7 on the abacus touch view. onSpTouchOperation compares each abacus reading with the
 * expected result of the first unanswered subject. A match marks that subject checked and starts
 * progress or a correct display; a mismatch records the change and, once no animation is running,
 * checks off the current sub-step. refreshAnimationViews then rebuilds the guidance from the
 * checked subjects and sub-steps, and a timer shows a breaking-ten hint popup whose closing
 * updates the step text in onPopupClosed.
 */
package bribero.bst.com.bribero.view.classexample.fifteen;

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

public class ClassFifTeenStepTwoFirstActivity extends ExampleParentActivity {

    /**
     * Set once the learner has skipped, reached the gotoClass dialog or reached the default branch
     * of refreshAnimationViews; after that onGoClick finishes instead of showing a popup.
     */
    protected boolean isPlayerd = false;
    /**
     * True when refreshAnimationViews found a checked sub-step of the current subject; with one
     * subject checked it selects the step-text display over the delayed hint popup.
     */
    private boolean stepChecked = false;
    /**
     * Set when the last subject's result is entered, so afterProgressValue ends the class rather
     * than redrawing the guidance.
     */
    private boolean isFinished = false;

    @Override
    protected void displayGotoClassDialog() {
        super.displayGotoClassDialog();
        isPlayerd = true;
    }

    @Override
    protected void addResource(ArrayList<SubjectModel> subjectModelList) {
        subjectModelList.add(new SubjectModel(11, SubjectModel.SubjectType.ADD));
        subjectModelList.add(new SubjectModel(7, SubjectModel.SubjectType.DELETE));
    }

    @Override
    protected int getClassName() {
        return R.string.class_popup_class_name_fifteen;
    }

    @Override
    protected void refreshAnimationViews(boolean isRightOrShowFirstStep) {
        animationView.setCurrnetEndMode(0);
        actionValue = 0;
        if (isRightOrShowFirstStep) {
            iv_correct.setVisibility(View.GONE);
            animationView.setVisibility(View.VISIBLE);
        }
        // stepCount counts checked subjects and operationValue sums their signed values. value
        // grows by two per checked subject, plus one when a sub-step is checked before any
        // subject, and is passed on as value + 1.
        int stepCount = 0;
        int operationValue = 0;
        int displayFirst = 40;
        List<ValueResourceModel> list = new ArrayList<>();
        int m = 0;
        int realStepValue = 0;
        int value = 0;
        stepChecked = false;
        // Checked subjects are accumulated and the first unchecked one stops the loop, so m ends
        // as the signed value of the subject in progress. Example: after +11 is checked, stepCount
        // is 1, operationValue is 11, value is 2 and m is -7.
        for (SubjectModel subjectModel : operationModel.subjectModelList) {
            m = subjectModel.value;
            if (subjectModel.subjectType == SubjectModel.SubjectType.DELETE) {
                m = -m;
            }
            if (subjectModel.isChecked) {
                stepCount++;
                operationValue += m;
                value += 2;
            } else {

                // The sub-step list is built once per subject from its signed value and the
                // current abacus value; onSpTouchOperation clears it when a subject is answered,
                // so the next subject gets a new list.
                if (exampleStepModelList == null) {
                    exampleStepModelList = ClassUtils.getExampleStepList(m, (int) spTouchView.getValue());
                }

                // Checked sub-steps add their values to operationValue. The first unchecked one
                // queues one animation per step value, each paired with the previous value through
                // temp, and its last value is kept in realStepValue.
                for (ExampleStepModel stepModel : exampleStepModelList) {
                    if (stepModel.isChecked) {
                        if (stepCount == 0) {
                            value++;
                        }
                        stepChecked = true;
                        for (int i : stepModel.stepValues) {
                            operationValue += i;
                        }
                        continue;
                    }
                    int temp = 0;
                    for (int v : stepModel.stepValues) {
                        realStepValue = v;
                        list.add(updateAnimation(v, operationValue, temp));
                        temp = v;
                    }
                    break;
                }
                // currentValue is the baseline that onSpTouchOperation subtracts from the next
                // abacus reading.
                currentValue = operationValue;
                break;
            }
        }

        int[] coordinates = getStepXY(stepCount);

        switch (stepCount) {
            case 1:
                // A sub-step of -7 is already done, so the breakdown of -7 into -10 and +3 is
                // shown with the move message.
                if (stepChecked) {
                    String stepsFirstString = "-7 = -10 +3";
                    String stepsSecondString = String.format(getString(R.string.class_eleven_steps_move_msg), 3, getString(R.string.beads), getString(R.string.number_one));
                    animationView.setStepsStrings(stepsFirstString, stepsSecondString, null, 255, 0, 0);
                    animationView.setCurrentValueOfClassEleven(m, 60, m, value + 1, coordinates[0], coordinates[1], list, true);
                } else {
                    // No sub-step of -7 is done yet, so the start value 60 and end mode 61 are
                    // used and the hint popup is scheduled.
                    displayFirst = 60;
                    animationView.setCurrnetEndMode(61);
                    animationView.resetStepsFirstTextPaintSize(GetResourceUtil.getDimenPx(AbacusMathGameApplication.context, R.dimen.class_eleven_example_progress_text_size));
                    // Show the breaking-ten hint popup after a short delay
                    final Timer timer = new Timer();
                    // The task runs on the Timer's background thread 3000 ms after this refresh.
                    // It cancels the one-shot timer and posts the popup to the UI thread.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            timer.cancel();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The hint is fixed to -7 and the message gets its absolute
                                    // value 7. In Chinese the unit word is replaced by the sign,
                                    // here "-"; otherwise the beads string is used.
                                    int m = -7;
                                    String v = getString(R.string.beads);
                                    if (GetResourceUtil.isChinseLanguage()) {
                                        if (m > 0) {
                                            v = "+";
                                        } else {
                                            v = "-";
                                        }
                                    }
                                    Spanned spanned = Html.fromHtml(String.format(getString(R.string.class_fifteen_dont_have_another_to_add_msg), Math.abs(m), v, getString(R.string.number_one)));
                                    int btn = R.drawable.ic_class_breaking_ten_btn;
                                    Object[] obj = {spanned, btn};
                                    // Closing this CLASS_FOUR_EXAMPLE popup reaches onPopupClosed,
                                    // which switches the step text.
                                    showMentalMathPopupWindow(spTouchView, MentalMathPopWindow.CLASS_FOUR_EXAMPLE, ClassFifTeenStepTwoFirstActivity.this, 0, obj);
                                }
                            });
                        }
                    }, 3000);

                    animationView.setCurrentValueOfClassNineEleven(m, displayFirst, m, value + 1, coordinates[0], coordinates[1], list, isRightOrShowFirstStep);

                }
                break;
            default:
                // Any other count of checked subjects uses the digit chosen by getRealStepValue
                // and marks the example as played.
                animationView.setCurrentValueOfClassNineEleven(m, displayFirst, getRealStepValue(m, realStepValue), value + 1, coordinates[0], coordinates[1], list, isRightOrShowFirstStep);
                isPlayerd = true;
                break;
        }
    }

    /**
     * Picks one digit of the absolute result by the size of the step value: a step above 9 takes
     * the first digit, otherwise the second. Example: result 11 with step 10 gives the first digit
     * 1, and with step 1 gives the second digit, also 1.
     */
    private int getRealStepValue(int result, int value) {
        int v = Math.abs(value);
        int r = Math.abs(result);
        if (v > 9) {
            return Integer.parseInt(String.valueOf(r).substring(0, 1));
        } else {
            return Integer.parseInt(String.valueOf(r).substring(1, 2));
        }
    }

    @Override
    public void onGoClick() {
        // Before the example has been played, Go shows the CLASS_NINE_EXAMPLE popup instead of
        // leaving.
        if (isPlayerd) {
            finish();
        } else {
            showMentalMathPopupWindow(spTouchView, MentalMathPopWindow.CLASS_NINE_EXAMPLE, this, 0);
        }
    }

    @Override
    public void onSkipClick() {
        isPlayerd = true;
        displayGotoClassDialog();
    }

    @Override
    public void onPopupClosed(int nextStep) {
        // After the breaking-ten hint closes, the text switches to returning one bead of ten and
        // the end mode is cleared; closing any other popup redraws the guidance.
        if (nextStep == MentalMathPopWindow.CLASS_FOUR_EXAMPLE) {
            String stepsFirstString = "-7 = -10 +3";
            String stepsSecondString = String.format(getString(R.string.class_eleven_steps_return_msg), 1, getString(R.string.bead), getString(R.string.number_ten));
            animationView.setStepsStrings(stepsFirstString, stepsSecondString, null);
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
        // With isFinished set, the class ends with the current abacus value; otherwise a correct
        // mark is shown before the guidance is rebuilt.
        if (isFinished) {
            toFinish((int) spTouchView.getValue());
        } else {
            displayCorrect(new Runnable() {
                @Override
                public void run() {
                    refreshAnimationViews(true);
                }
            });
        }
    }

    @Override
    public void onSpTouchOperation(double operation) {
        // Only the first unchecked subject is handled per touch, and the break below stops the
        // loop after it.
        if (!operationModel.isEnd) {
            for (int position = 0; position < operationModel.subjectModelList.size(); position++) {
                SubjectModel subjectModel = operationModel.subjectModelList.get(position);
                if (!subjectModel.isChecked) {
                    // The reading counts as correct only when it equals the result that
                    // operationModel gives for this position.
                    int result = operationModel.getResult(position);
                    double displayValue = operation;
                    if (displayValue == result) {
                        // Clearing the sub-step list makes refreshAnimationViews build a fresh one
                        // for the next subject.
                        exampleStepModelList = null;
                        animationView.setCurrnetEndMode(0);
                        // The first subject gets a correct mark and then the guidance for the next
                        // subject. The last one sets isFinished and runs progress without
                        // continuing, and any subject in between gets progress that continues.
                        if (position == 0) {
                            displayCorrect(new Runnable() {
                                @Override
                                public void run() {
                                    iv_correct.setVisibility(View.GONE);
                                    displayFirstStepDialog();
                                }
                            });
                        } else if (position == operationModel.subjectModelList.size() - 1) {
                            isFinished = true;
                            animationView.setProgressTextSize(GetResourceUtil.getDimenPx(AbacusMathGameApplication.context, R.dimen.class_example_view_no_step_tens_first_text_size));
                            animationView.setProgressString(String.format(getString(R.string.class_fifteen_progress_msg_total), 4, getString(R.string.beads), getString(R.string.number_one)));
                            toProgress(result, false);
                        } else {
                            animationView.setProgressString(String.format(getString(R.string.class_thirteen_progress_msg), 1, getString(R.string.bead)));
                            toProgress(result, true);
                        }
                        // From here on, refreshAnimationViews and this method treat the subject as
                        // done.
                        subjectModel.isChecked = true;
                    } else {
                        // On a wrong reading, the change since the last reading is added to
                        // actionValue. Both the running total and the single change are passed to
                        // removeActionAnimation. Example: currentValue 11 and a reading of 1 give
                        // an actionRecord of -10.
                        int actionRecord = 0;
                        if (displayValue > currentValue) {
                            actionRecord = (int) (displayValue - currentValue);
                            actionValue += actionRecord;
                        } else {
                            actionRecord = (int) (displayValue - currentValue);
                            actionValue += actionRecord;
                        }
                        animationView.removeActionAnimation(actionValue);
                        animationView.removeActionAnimation(actionRecord);

                        // The new reading becomes the baseline for the next change.
                        currentValue = (int) displayValue;

                        // When no animation is still playing, the first unchecked sub-step is
                        // marked done and the guidance advances to the next sub-step; while one
                        // plays, the touch only updates the values.
                        if (exampleStepModelList != null) {
                            for (ExampleStepModel stepModel : exampleStepModelList) {
                                if (!stepModel.isChecked) {
                                    if (!animationView.hasAnimation()) {
                                        stepModel.isChecked = true;
                                        refreshAnimationViews(true);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                    break;
                }
            }
            // Views are refreshed after every touch until operationModel.isEnd is set.
            refreshViews();
        }
    }
}
