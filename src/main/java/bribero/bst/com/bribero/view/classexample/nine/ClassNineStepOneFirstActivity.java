/*
 * Drives a class-nine worked example of three subjects (add 84, subtract 42, add 13), each walked
 * through as a list of steps. refreshAnimationViews recomputes the running total from checked
 * subjects and checked steps, then hands the first unchecked step of the first unchecked subject
 * to the animation view. Each call bumps stepCount. Calls 3, 5 and 6 also schedule an explanation
 * popup, and closing it fills in the matching equation text. onSpTouchOperation compares each
 * touch with the expected result of the first unanswered subject: a match goes to onRight,
 * otherwise the touch counts toward the current step, which is checked once no animation is
 * pending. The last correct answer sets isFinished so afterProgressValue ends the lesson.
 */
package bribero.bst.com.bribero.view.classexample.nine;

import android.os.Bundle;
import android.text.Html;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.model.SubjectModel;
import bribero.bst.com.bribero.util.GetResourceUtil;
import bribero.bst.com.bribero.view.classexample.ClassTitlePopWindow;
import bribero.bst.com.bribero.view.classexample.ClassUtils;
import bribero.bst.com.bribero.view.classexample.ExampleParentActivity;
import bribero.bst.com.bribero.view.classexample.ExampleStepModel;
import bribero.bst.com.bribero.view.classexample.ValueResourceModel;
import bribero.bst.com.bribero.view.goal.popwindow.MentalMathPopWindow;

public class ClassNineStepOneFirstActivity extends ExampleParentActivity {
    /**
     * Counts calls to refreshAnimationViews; its value picks the tag, the popup and the equation
     * text, so any extra refresh shifts which step gets which explanation.
     */
    private int stepCount = 0;
    /**
     * Set once the animation has been shown or the user skipped; onGoClick then finishes instead
     * of showing the intro popup.
     */
    protected boolean isPlayerd = false;
    //是否完成课程的标志
    protected boolean isFinished = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void start() {
        new ClassTitlePopWindow(this, this).showClassNinePopupWindow(rl_reset, getClassName());
    }

    @Override
    protected void addResource(ArrayList<SubjectModel> subjectModelList) {
        // Index 0 leads to the tens popup, and index 2 is the last subject, which sets isFinished
        // in onRight.
        subjectModelList.add(new SubjectModel(84, SubjectModel.SubjectType.ADD));
        subjectModelList.add(new SubjectModel(42, SubjectModel.SubjectType.DELETE));
        subjectModelList.add(new SubjectModel(13, SubjectModel.SubjectType.ADD));
    }

    @Override
    protected int getClassName() {
        return R.string.class_popup_class_name_nine;
    }

    @Override
    protected void refreshAnimationViews(boolean resetVisible) {
        animationView.setCurrnetEndMode(0);
        // actionValue sums touch deltas in onSpTouchOperation; resetting it here starts each
        // step's count from zero.
        actionValue = 0;
        if (resetVisible) {
            iv_correct.setVisibility(View.GONE);
            animationView.setVisibility(View.VISIBLE);
        }

        int i = 0;
        int subjectValue = 0;
        // Incremented before the switch, so the first refresh is step 1; tag stays 40 except at
        // steps 3, 5 and 6.
        stepCount++;
        int tag = 40;
        switch (stepCount) {
            case 3:
                tag = 50;
                animationView.setCurrnetEndMode(52);
                // Each of these branches uses a single-use Timer that cancels itself after 3000 ms
                // and shows the popup on the UI thread; the numbers in each message match the
                // equation written for the same stepCount in onPopupClosed.
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        timer.cancel();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Object[] args = {
                                        Html.fromHtml(String.format(GetResourceUtil.getString(R.string.class_nine_dont_have_another_to_minus_msg), 4)),
                                        R.drawable.ic_classfour_breaking_five_btn,
                                };
                                showMentalMathPopupWindow(spTouchView, MentalMathPopWindow.CLASS_FOUR_EXAMPLE, ClassNineStepOneFirstActivity.this, 0, args);
                            }
                        });
                    }
                }, 3000);
                break;
            case 5:
                tag = 50;
                animationView.setCurrnetEndMode(52);
                final Timer timerBreak = new Timer();
                timerBreak.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        timerBreak.cancel();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Object[] args = {
                                        Html.fromHtml(String.format(getString(R.string.class_nine_dont_have_another_4_msg_haslower), 1
                                                , getString(R.string.bead), getString(R.string.number_ten))),
                                        R.drawable.ic_classfour_make_five_btn,
                                };
                                showMentalMathPopupWindow(spTouchView, MentalMathPopWindow.CLASS_FOUR_EXAMPLE, ClassNineStepOneFirstActivity.this, 0, args);
                            }
                        });
                    }
                }, 3000);
                break;
            case 6:
                tag = 50;
                animationView.setCurrnetEndMode(52);
                final Timer timerMake = new Timer();
                timerMake.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        timerMake.cancel();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Object[] args = {
                                        Html.fromHtml(String.format(getString(R.string.class_nine_dont_have_another_4_msg_haslower), 3
                                                , getString(R.string.beads), getString(R.string.number_one))),
                                        R.drawable.ic_classfour_make_five_btn,
                                };
                                showMentalMathPopupWindow(spTouchView, MentalMathPopWindow.CLASS_FOUR_EXAMPLE, ClassNineStepOneFirstActivity.this, 0, args);
                            }
                        });
                    }
                }, 3000);
                break;
        }
        // Checked subjects add their signed value to subjectValue and raise i; the loop stops at
        // the first unchecked subject.
        for (SubjectModel subjectModel : operationModel.subjectModelList) {
            int value = subjectModel.value;
            if (subjectModel.subjectType == SubjectModel.SubjectType.DELETE) {
                value = -value;
            }
            if (subjectModel.isChecked) {
                i++;
                subjectValue = subjectValue + value;
            } else {
                // The step list is built only while it is null, from the subject's signed value
                // and the current touch value; onSpTouchOperation nulls it when a subject is
                // answered, so the next subject gets its own list.
                if (exampleStepModelList == null) {
                    //初始化步骤
                    exampleStepModelList = ClassUtils.getExampleStepList(value, (int) spTouchView.getValue());
                }
                List<ValueResourceModel> valueResourceModelList = new ArrayList<>();
                int aValue = 0;
                // Checked steps add all their values to the total; the first unchecked step gets
                // one animation resource per value, each given the previous value of that step as
                // beforeValue (0 for the first), and aValue ends as its last value.
                for (ExampleStepModel exampleStepModel : exampleStepModelList) {
                    if (exampleStepModel.isChecked) {
                        for (int stepValue : exampleStepModel.stepValues) {
                            subjectValue = subjectValue + stepValue;
                        }
                    } else {
                        int beforeValue = 0;
                        for (int stepValue: exampleStepModel.stepValues) {
                            aValue=stepValue;
                            valueResourceModelList.add(updateAnimation(stepValue, subjectValue, beforeValue));
                            beforeValue = stepValue;
                        }
                        break;
                    }
                }
                // currentValue becomes the total before the pending step, the baseline that touch
                // deltas are measured from.
                this.currentValue = subjectValue;
                int[] buttonS = getStepXY(i);
                animationView.setCurrentValueOfClassNineEleven(value, tag, getRealStepValue(value, aValue), stepCount, buttonS[0], buttonS[1], valueResourceModelList, resetVisible);
                break;
            }
        }
        isPlayerd = true;
    }

    @Override
    public void onGoClick() {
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
    public void onPopupClosed(int popupType) {
        // stepCount changes only in refreshAnimationViews, so the case matches the step that
        // scheduled this popup unless a refresh happened in between; closing any other popup type
        // refreshes and so moves to the next step count.
        if (popupType == MentalMathPopWindow.CLASS_FOUR_EXAMPLE) {
            String stepsFirstString = null;
            String stepsSecondString = null;
            switch (stepCount) {
                case 3:
                    stepsFirstString = "-4=-5+1";
                    stepsSecondString = String.format(getString(R.string.class_nine_steps_return_msg), 1
                            , getString(R.string.bead), getString(R.string.number_ten));
                    break;
                case 5:
                    stepsFirstString = "+1=+5-4";
                    stepsSecondString = String.format(getString(R.string.class_nine_steps_msg), 4
                            , getString(R.string.beads), getString(R.string.number_ten));
                    break;
                case 6:
                    stepsFirstString = "+3=+5-2";
                    stepsSecondString = String.format(getString(R.string.class_nine_steps_msg), 2
                            , getString(R.string.beads), getString(R.string.number_one));
                    break;
            }
            animationView.setStepsStrings(stepsFirstString, stepsSecondString, null);
            animationView.setCurrnetEndMode(0);
        } else {
            refreshAnimationViews(true);
        }
    }

    /**
     * Returns one digit of the absolute initValue: the first when the absolute step value is above
     * 9, otherwise the second; for 84, a step above 9 gives 8 and a step of 9 or less gives 4, so
     * initValue needs at least two digits in that second case.
     */
    private int getRealStepValue(int initValue, int subjectValue) {
        subjectValue = Math.abs(subjectValue);
        int value = Math.abs(initValue);
        if (subjectValue > 9) {
            return Integer.parseInt(String.valueOf(value).substring(0, 1));
        } else {
            return Integer.parseInt(String.valueOf(value).substring(1, 2));
        }

    }

    @Override
    protected void displayFirstStepDialog() {
        showMentalMathPopupWindow(spTouchView, MentalMathPopWindow.CLASS_NINE_EXAMPLE_TENS, this, 0);
    }


    @Override
    public void onSpTouchOperation(double value) {
        if (operationModel.isEnd) {
            return;
        }

        int i = 0;

        // Checked subjects are skipped and both branches break, so each touch is compared with the
        // first unanswered subject only.
        for (; i < operationModel.subjectModelList.size(); i++) {
            SubjectModel subjectModel = operationModel.subjectModelList.get(i);
            if(subjectModel.isChecked){
                continue;
            }
            int result = operationModel.getResult(i);
            if (result == value) {
                // Clearing the step list makes refreshAnimationViews build a fresh one for the
                // next subject.
                exampleStepModelList = null;
                onRight(i, result, subjectModel);
                break;
            } else {
                int action;
                // The action is the signed change since the last touch, e.g. moving from 84 to 80
                // gives -4; actionValue sums these over the current step.
                if (value > currentValue) {
                    action = (int) (value - currentValue);
                } else {
                    action = (int) (value - currentValue);
                }
                actionValue += action;
                animationView.removeActionAnimation(actionValue);
                animationView.removeActionAnimation(action);
                currentValue = (int) value;
                // Only the first unchecked step is considered; it is marked done and the view
                // refreshed, which also advances stepCount, only when the animation view reports
                // no remaining animation.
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
        }
        // Runs on every touch that gets past the end check, whether it matched or not.
        refreshViews();
    }

    @Override
    protected void afterProgressValue() {
        // isFinished is set in onRight for the last subject, so the progress display then ends the
        // lesson with the current touch value instead of the parent's behaviour.
        if (isFinished) {
            toFinish((int) spTouchView.getValue());
        } else {
            super.afterProgressValue();
        }
    }

    @Override
    public void onRight(int clickIndex, final int result, SubjectModel subjectModel) {
        animationView.setCurrnetEndMode(0);
        // Index 0 (add 84) shows the correct mark and then the tens popup, whose closing triggers
        // a refresh.
        if (clickIndex == 0) {
            displayCorrect(new Runnable() {
                @Override
                public void run() {
                    iv_correct.setVisibility(View.GONE);
                    displayFirstStepDialog();
                }
            });
        } else {
            if (clickIndex == operationModel.subjectModelList.size() - 1) {
                // Set before toProgress so afterProgressValue, when reached, finishes the lesson.
                isFinished = true;
                //1Ten bead then 1 bead add right message
                animationView.setProgressString(String.format(getString(R.string.class_nine_progress_msg_total_amount_finish),
                        1, getString(R.string.bead), getString(R.string.number_ten),
                        1, getString(R.string.bead), getString(R.string.number_one)));
            } else {
                animationView.setProgressString(String.format(getString(R.string.class_nine_progress_msg_total_amount),
                        4, getString(R.string.beads), getString(R.string.number_ten),
                        2, getString(R.string.beads), getString(R.string.number_one)));
            }
            toProgress(result, true);
        }
        // onSpTouchOperation and refreshAnimationViews skip checked subjects, so this moves both
        // to the next subject.
        subjectModel.isChecked = true;
    }
}
