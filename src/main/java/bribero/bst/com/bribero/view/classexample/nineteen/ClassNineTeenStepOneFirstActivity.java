/*
 * Runs a guided abacus lesson with three fixed problems (+63, +92, -75), showing animated hints
 * for the step the learner has reached and moving forward as the bead value changes.
 * refreshAnimationViews finds the first unanswered problem, splits it into example steps through
 * ClassUtils and uses stepCount and stepIndex to choose the hint, popup and end mode.
 * onSpTouchOperation compares each new bead value with the expected result: a match marks the
 * problem answered and starts the progress display, while any other value updates the action
 * animation and can tick off the current step. Popup callbacks and afterProgressValue call
 * refreshAnimationViews again, so the fields set there are read by the touch and popup handlers.
 */
package bribero.bst.com.bribero.view.classexample.nineteen;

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
import bribero.bst.com.bribero.view.classexample.ClassTitlePopWindow;
import bribero.bst.com.bribero.view.classexample.ClassUtils;
import bribero.bst.com.bribero.view.classexample.ExampleParentActivity;
import bribero.bst.com.bribero.view.classexample.ExampleStepModel;
import bribero.bst.com.bribero.view.classexample.ValueResourceModel;
import bribero.bst.com.bribero.view.goal.popwindow.MentalMathPopWindow;

/**
 * Lesson activity whose behaviour depends on the hooks ExampleParentActivity calls: start,
 * addResource, refreshAnimationViews, afterProgressValue and the popup and click callbacks.
 */
public class ClassNineTeenStepOneFirstActivity extends ExampleParentActivity {

    /**
     * Position counter rebuilt by each refresh: 2 for every answered problem plus the example
     * steps counted in the current one; the switches in refreshAnimationViews, onPopupClosed and
     * onSpTouchOperation all read it.
     */
    private int stepCount = 0;
    /**
     * Set once a refresh reaches its end or the learner skips; onGoClick then closes the activity
     * instead of showing the intro popup again.
     */
    protected boolean isPlayerd = false;
    /**
     * Number of already checked example steps inside the current problem, rebuilt on each refresh.
     */
    private int stepIndex = 0;
    // 是否已经结束
    private boolean isFinished = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void start() {
        // Opens the title popup anchored on rl_reset, with the welcome text, this lesson's name
        // and the review message.
        new ClassTitlePopWindow(ClassNineTeenStepOneFirstActivity.this,
                ClassNineTeenStepOneFirstActivity.this).showAddTypePopupWindow(
                rl_reset, R.string.welcome_msg, getClassName(),
                R.string.classenineteen_let_review_making_10_msg);
    }

    @Override
    protected void addResource(ArrayList<SubjectModel> subjectModelList) {
        // Problems are answered in list order; a DELETE entry is applied as a negative step when
        // refreshAnimationViews reads it.
        subjectModelList
                .add(new SubjectModel(63, SubjectModel.SubjectType.ADD));
        subjectModelList
                .add(new SubjectModel(92, SubjectModel.SubjectType.ADD));
        subjectModelList.add(new SubjectModel(75,
                SubjectModel.SubjectType.DELETE));

    }

    @Override
    protected int getClassName() {
        return R.string.class_popup_class_name_nineteen;
    }

    @Override
    protected void refreshAnimationViews(boolean isNew) {

        int stepValue;

        // Clear the end mode, the accumulated action value and the hundreds flag so that no state
        // from the previous step carries into this refresh.
        animationView.setCurrnetEndMode(0);
        actionValue = 0;
        animationView.setHasHundlerd(false);

        // On a new refresh the tick from the last correct answer is hidden and the animation view
        // is shown again.
        if (isNew) {
            iv_correct.setVisibility(View.GONE);
            animationView.setVisibility(View.VISIBLE);
        }
        // index counts answered problems and is passed to getStepXY; currentValue builds up the
        // expected bead total.
        int index = 0;
        int currentValue = 0;
        stepCount = 0;
        stepIndex = 0;
        for (SubjectModel subjectModel : operationModel.subjectModelList) {
            stepValue = subjectModel.value;

            // A DELETE problem subtracts, so -75 becomes stepValue -75.
            if (subjectModel.subjectType == SubjectModel.SubjectType.DELETE) {
                stepValue = -stepValue;
            }

            // Answered problems only add to the running total and count as two steps; the loop
            // goes on to the next problem.
            if (subjectModel.isChecked) {
                index++;
                currentValue += stepValue;
                stepCount += 2;
                continue;
            }

            // The step list is built once per problem from its value and the current bead value;
            // onSpTouchOperation sets it back to null after a correct answer so the next problem
            // gets its own list.
            if (exampleStepModelList == null) {
                exampleStepModelList = ClassUtils.getExampleStepList(stepValue,
                        (int) (spTouchView.getValue()));
            }
            List<ValueResourceModel> valueResourceModelList = new ArrayList<ValueResourceModel>();
            int prevStepValue;
            int realStepValue = 0;
            for (ExampleStepModel stepModel : exampleStepModelList) {
                // For lists longer than two, the step met while stepIndex is 1 is not counted, so
                // the count stays as it was. Example with one answered problem: the first step
                // makes stepCount 3 and, once checked, stepIndex 1; the next step leaves stepCount
                // at 3, so case 3 takes its stepIndex 1 branch.
                if (exampleStepModelList.size() > 2) {
                    if (stepIndex != 1) {
                        stepCount++;
                    }
                } else {
                    stepCount++;
                }
                // Checked steps add their values to the running total; the first unchecked step
                // supplies the animation data, and the loop stops there.
                if (stepModel.isChecked) {
                    for (int i : stepModel.stepValues) {
                        currentValue += i;
                    }
                    stepIndex++;
                } else {
                    // Each animation segment gets the value of the step before it within the same
                    // example step, starting from 0.
                    prevStepValue = 0;
                    for (int i : stepModel.stepValues) {
                        realStepValue = i;
                        valueResourceModelList.add(updateAnimation(i,
                                currentValue, prevStepValue));
                        prevStepValue = i;
                    }
                    break;
                }
            }
            // Keep the total in the field so onSpTouchOperation can measure how far the learner
            // moved the beads.
            this.currentValue = currentValue;
            int[] stepXY = getStepXY(index);
            int index2 = stepXY[0];
            int offset = stepXY[1];
            int tmpCurrentMode = 40;
            // Any stepCount outside the listed cases keeps mode 40 with no popup.
            switch (stepCount) {
                case 4:
                    tmpCurrentMode = 50;
                    animationView.setCurrnetEndMode(51);
                    // The timer runs off the UI thread, so it cancels itself and posts the popup
                    // to the UI thread, which Android requires for any view work.
                    final Timer make5Timer = new Timer();
                    make5Timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            make5Timer.cancel();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Spanned stringSpanned = Html
                                            .fromHtml(String
                                                    .format(getString(R.string.class_nine_dont_have_another_4_msg),
                                                            2,
                                                            getString(R.string.number_one)));

                                    Integer integer = R.drawable.ic_classfour_make_five_btn;
                                    Object[] btnObjects = new Object[]{
                                            stringSpanned, integer};
                                    showMentalMathPopupWindow(
                                            spTouchView,
                                            MentalMathPopWindow.CLASS_FOUR_EXAMPLE,
                                            ClassNineTeenStepOneFirstActivity.this,
                                            0, btnObjects);
                                }
                            });
                        }
                    }, 1000);

                    break;
                case 5:
                    // With stepIndex 0 the learner has not done the tens move yet, so a popup
                    // opens after one second; with stepIndex 1 the written breakdown is shown
                    // instead.
                    switch (stepIndex) {
                        case 0:
                            tmpCurrentMode = 70;
                            animationView.setCurrnetEndMode(72);
                            final Timer ones_makeup = new Timer();
                            ones_makeup.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    ones_makeup.cancel();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            int stepValue = -7;
                                            String isChinseString = getString(R.string.beads);

                                            // Under a Chinese locale the bead word is replaced by
                                            // a sign taken from stepValue, so -7 gives "-".
                                            isChinseString = GetResourceUtil
                                                    .isChinseLanguage() ? (stepValue > 0 ? "+"
                                                    : "-")
                                                    : isChinseString;
                                            Spanned stringSpanned = Html
                                                    .fromHtml(String
                                                            .format(getString(R.string.class_fifteen_dont_have_another_to_add_msg),
                                                                    (int) (Math
                                                                            .abs(stepValue)),
                                                                    isChinseString,
                                                                    getString(R.string.number_ten)));

                                            Integer integer = R.drawable.ic_class_breaking_ten_btn;
                                            Object[] btnObjects = new Object[]{
                                                    stringSpanned, integer};
                                            showMentalMathPopupWindow(
                                                    spTouchView,
                                                    MentalMathPopWindow.CLASS_FOUR_EXAMPLE,
                                                    ClassNineTeenStepOneFirstActivity.this,
                                                    0, btnObjects);

                                        }
                                    });
                                }
                            }, 1000);

                            break;
                        case 1:
                            // This branch uses the class-eleven animation and returns right away,
                            // so the shared setCurrentValueOfClassNineEleven call and the
                            // isPlayerd update after the loop are not reached.
                            animationView.setHasHundlerd(true);
                            String currentStepString = "-7 = -10 +3";
                            String currentFirstStepString = String
                                    .format(getString(R.string.class_eleven_steps_move_msg),
                                            3, getString(R.string.beads),
                                            getString(R.string.number_ten));
                            animationView.setStepsStrings(currentStepString,
                                    currentFirstStepString, null, 255, 0, 0);

                            animationView
                                    .setCurrentValueOfClassEleven(
                                            stepValue,
                                            70,
                                            getRealStepValue(stepValue,
                                                    realStepValue),
                                            stepCount, index2, offset,
                                            valueResourceModelList, isNew);
                            return;

                    }
                    break;
                case 3:
                    switch (stepIndex) {
                        // Same pattern as case 5, but the popup for +9 waits three seconds and
                        // uses the making-ten image.
                        case 0:
                            tmpCurrentMode = 70;
                            animationView.setCurrnetEndMode(72);
                            final Timer timer = new Timer();
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    timer.cancel();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            int stepValue = 9;
                                            String isChinseString = getString(R.string.beads);

                                            isChinseString = GetResourceUtil
                                                    .isChinseLanguage() ? (stepValue > 0 ? "+"
                                                    : "-")
                                                    : isChinseString;
                                            Spanned stringSpanned = Html
                                                    .fromHtml(String
                                                            .format(getString(R.string.class_fifteen_dont_have_another_to_add_msg),
                                                                    (int) (Math
                                                                            .abs(stepValue)),
                                                                    isChinseString,
                                                                    getString(R.string.number_ten)));

                                            Integer integer = R.drawable.ic_making10;
                                            Object[] btnObjects = new Object[]{
                                                    stringSpanned, integer};
                                            showMentalMathPopupWindow(
                                                    spTouchView,
                                                    MentalMathPopWindow.CLASS_FOUR_EXAMPLE,
                                                    ClassNineTeenStepOneFirstActivity.this,
                                                    0, btnObjects);

                                        }
                                    });
                                }
                            }, 3000);

                            break;
                        case 1:
                            // Shows the +9 breakdown with the class-eleven animation and leaves
                            // the method, as case 5 does for -7.
                            animationView.setHasHundlerd(true);
                            String currentStepString = "+9 = +10 -1";
                            String currentFirstStepString = String
                                    .format(getString(R.string.class_eleven_steps_return_msg),
                                            1, getString(R.string.bead),
                                            getString(R.string.number_ten));

                            animationView.setStepsStrings(currentStepString,
                                    currentFirstStepString, null, 255, 0, 0);

                            animationView
                                    .setCurrentValueOfClassEleven(
                                            stepValue,
                                            70,
                                            getRealStepValue(stepValue,
                                                    realStepValue),
                                            stepCount, index2, offset,
                                            valueResourceModelList, isNew);
                            return;

                    }
                    break;
                case 6:
                    // Only the single step text is set here, and the animation keeps mode 40.
                    tmpCurrentMode = 40;
                    animationView.setStepsStrings(String
                                    .format(getString(R.string.class_eleven_steps_return_msg),
                                            1, getString(R.string.bead),
                                            getString(R.string.class_example_ones)), null,
                            null);
            }

            // Draws the current step for every case that does not return early; the break after it
            // means only the first unanswered problem is drawn on each refresh.
            animationView
                    .setCurrentValueOfClassNineEleven(stepValue, tmpCurrentMode,
                            getRealStepValue(stepValue, realStepValue),
                            stepCount, index2, offset, valueResourceModelList,
                            isNew);
            break;
        }
        // Reached when the loop ends, including when all problems are already answered.
        isPlayerd = true;
    }

    @Override
    public void onGoClick() {
        // Before any refresh has reached its end, Go shows the lesson's intro popup instead of
        // closing.
        if (isPlayerd) {
            finish();
        } else {
            showMentalMathPopupWindow(spTouchView,
                    MentalMathPopWindow.CLASS_NINE_TEEN_EXAMPLE,
                    ClassNineTeenStepOneFirstActivity.this, 0);
        }
    }

    @Override
    public void onSkipClick() {
        // Skipping counts as played, so a later Go closes the activity.
        isPlayerd = true;
        displayGotoClassDialog();
    }

    @Override
    public void onPopupClosed(int type) {
        // Closing a hint popup swaps in the written breakdown for the current stepCount and clears
        // the end mode; every other popup type starts a fresh refresh.
        switch (type) {
            case MentalMathPopWindow.CLASS_FOUR_EXAMPLE:
                String currentFirstStepString = null;
                String currentStepString = null;
                switch (stepCount) {
                    case 3:
                        currentStepString = "+9 = +10 -1";
                        currentFirstStepString = String
                                .format(getString(R.string.class_eleven_steps_move_msg),
                                        1, getString(R.string.bead),
                                        getString(R.string.class_example_hundred));
                        break;
                    case 4:
                        currentStepString = "+2=+5-3";
                        currentFirstStepString = String.format(
                                getString(R.string.class_nine_steps_msg), 3,
                                getString(R.string.beads),
                                getString(R.string.number_one));
                        break;
                    case 5:
                        currentStepString = "-7 = -10 +3";
                        currentFirstStepString = String
                                .format(getString(R.string.class_eleven_steps_return_msg),
                                        1, getString(R.string.bead),
                                        getString(R.string.class_example_hundred));
                        break;
                    // With stepCount 6 both strings stay null, so the step text is cleared.
                    case 6:
                        break;

                }

                // Text size is reset before the strings are set so the new breakdown uses the
                // progress text dimension.
                animationView.resetStepsFirstTextPaintSize(GetResourceUtil
                        .getDimenPx(AbacusMathGameApplication.context,
                                R.dimen.class_eleven_example_progress_text_size));
                animationView.setStepsStrings(currentStepString,
                        currentFirstStepString, null);
                animationView.setCurrnetEndMode(0);
                break;

            default:
                refreshAnimationViews(true);
                break;
        }
    }

    // Takes the tens digit of the step value for large steps, otherwise the ones digit.
    private int getRealStepValue(int stepValue, int prevStepValue) {
        int absStepValue;
        // Example with stepValue 92: a realStepValue of 90 passes the check and gives 9, a
        // realStepValue of 2 gives the second digit, 2; for -75 the absolute value 75 gives 7 or 5
        // in the same way.
        if (Math.abs(prevStepValue) > 9) {
            absStepValue = Math.abs(stepValue);
            return Integer.parseInt(String.valueOf(absStepValue).substring(0, 1));
        } else {
            absStepValue = Math.abs(stepValue);

            return Integer.parseInt(String.valueOf(absStepValue).substring(1, 2));
        }
    }

    @Override
    protected void displayFirstStepDialog() {
        // Shown after the first problem is answered correctly, from the runnable passed to
        // displayCorrect in onSpTouchOperation.
        showMentalMathPopupWindow(spTouchView,
                MentalMathPopWindow.CLASS_NINE_EXAMPLE_TENS,
                ClassNineTeenStepOneFirstActivity.this, 0);
    }

    @Override
    protected void afterProgressValue() {
        // After the last problem the lesson ends with the current bead value; otherwise the next
        // step is drawn.
        if (isFinished) {
            toFinish((int) spTouchView.getValue());
        } else {
            refreshAnimationViews(true);
        }
    }

    @Override
    public void onSpTouchOperation(double resultValue) {
        // Once the operation model reports the end, bead changes are ignored.
        if (operationModel.isEnd) {
            return;
        }
        // Find the first problem not yet answered; the loop stops there, so index is that
        // problem's position.
        int index = 0;
        SubjectModel subjectModel = null;
        for (; index < operationModel.subjectModelList.size(); index++) {
            subjectModel = operationModel.subjectModelList.get(index);
            if (subjectModel.isChecked) {
                continue;
            }
            break;
        }
        // every subject has already been answered
        if (index >= operationModel.subjectModelList.size()) {
            refreshViews();
            return;
        }
        // Compared against the model's result for this problem index; any other bead value counts
        // as partial movement.
        int value = operationModel.getResult(index);
        if (value == resultValue) {

            // Dropping the step list makes the next refresh build steps for the next problem.
            exampleStepModelList = null;
            animationView.setCurrnetEndMode(0);
            if (index == 0) {

                // The first correct answer shows the tick and then the first step dialog instead
                // of a progress display.
                displayCorrect(new Runnable() {
                    @Override
                    public void run() {
                        iv_correct.setVisibility(View.GONE);
                        displayFirstStepDialog();
                    }
                });
            } else if (index == operationModel.subjectModelList.size() - 1) {
                // The last answer sets isFinished, so afterProgressValue ends the lesson once
                // progress is done; the formatted number depends on whether the locale is Chinese.
                isFinished = true;
                if (GetResourceUtil.isChinseLanguage()) {
                    animationView.setProgressString(String.format(
                            getString(R.string.class_nineteen_progress_msg_total),
                            3, getString(R.string.number_ten)));
                } else {
                    animationView.setProgressString(String.format(
                            getString(R.string.class_nineteen_progress_msg_total),
                            8, getString(R.string.number_ten)));
                }
                toProgress(value, true);
            } else {
                // Middle problems get the smaller progress text and the total-amount message
                // before progress starts.
                animationView
                        .setProgressTextSize(GetResourceUtil
                                .getDimenPx(
                                        AbacusMathGameApplication.context,
                                        R.dimen.class_example_view_no_step_tens_first_text_size));
                animationView
                        .setProgressString(getString(R.string.class_nine_teen_progress_msg_total_amount));
                toProgress(value, true);
            }
            // Marked after the progress call, so this problem is skipped by the search on later
            // touches.
            subjectModel.isChecked = true;

        } else {
            // Both branches compute the same signed difference; for example a total of 63 and a
            // new value of 73 give removeValue 10.
            int removeValue = 0;
            if (resultValue > currentValue) {
                removeValue = (int) (resultValue - currentValue);
            } else {
                removeValue = (int) (resultValue - currentValue);
            }
            // actionValue sums the differences since the last refresh reset it to 0, and the view
            // gets both the sum and the latest difference.
            actionValue += removeValue;
            animationView.removeActionAnimation(actionValue);
            animationView.removeActionAnimation(removeValue);
            // 将currentValue改为当前值，保持同步。
            currentValue = (int) resultValue;
            // Only the first unchecked step is looked at; it is ticked off only when the view has
            // no animation running, and the loop stops at that step either way.
            if (exampleStepModelList != null) {
                for (ExampleStepModel model : exampleStepModelList) {
                    if (!model.isChecked) {
                        if (!animationView.hasAnimation()) {
                            model.isChecked = true;
                            // stepCount 4 and 6 lead to a progress display for the ones (values 5
                            // and 9); any other count redraws the next step at once.
                            switch (stepCount) {
                                case 4:
                                    animationView
                                            .setProgressString(String
                                                    .format(getString(R.string.class_nineteen_progress_msg_current),
                                                            getString(R.string.class_example_ones)));
                                    toProgress(5, false);
                                    break;
                                case 6:
                                    animationView
                                            .setProgressString(String
                                                    .format(getString(R.string.class_nineteen_progress_msg_final),
                                                            0, getString(R.string.class_example_ones)));
                                    toProgress(9, false);
                                    break;
                                default:
                                    refreshAnimationViews(true);
                                    break;
                            }

                        }
                        break;
                    }
                }

            }
        }
        // Runs on every path after the early returns, so the views match the new state of the
        // model.
        refreshViews();
    }
}
