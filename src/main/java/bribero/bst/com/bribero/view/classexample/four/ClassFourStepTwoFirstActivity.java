/*
 * Runs a class-four worked example of three subjects (add 3, add 4, subtract 6) on top of
 * ExampleParentActivity. It opens with a review popup. Answering the first subject shows a correct
 * mark and, a second later, an explanation popup. Closing that popup writes the decomposition
 * equation for the next unanswered subject into the animation view. A middle answer shows a
 * progress message before advancing, and the last answer finishes the lesson. onRight marks
 * subjects checked, and onPopupClosed reads those flags to decide which subject its equation
 * describes.
 */
package bribero.bst.com.bribero.view.classexample.four;

import android.text.Html;
import android.view.View;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.model.SubjectModel;
import bribero.bst.com.bribero.util.GetResourceUtil;
import bribero.bst.com.bribero.view.classexample.ExampleParentActivity;
import bribero.bst.com.bribero.view.classexample.ExampleStepModel;
import bribero.bst.com.bribero.view.goal.popwindow.MentalMathPopWindow;

public class ClassFourStepTwoFirstActivity extends ExampleParentActivity{

    @Override
    public void onRight(int clickIndex, final int result, SubjectModel subjectModel) {
        animationView.setCurrnetEndMode(0);
        // Index 0 is the add-3 subject; after its correct mark the explanation flow starts instead
        // of a progress step.
        if (clickIndex == 0) {
            displayCorrect(new Runnable() {
                @Override
                public void run() {
                    iv_correct.setVisibility(View.GONE);
                    displayFirstStepDialog();
                }
            });
        } else {
            // With three subjects this is index 2, the subtract-6 subject, so the lesson ends with
            // its result.
            if(clickIndex == operationModel.subjectModelList.size() - 1){
                displayCorrect(new Runnable() {
                    @Override
                    public void run() {
                        toFinish(result);
                    }
                });
            } else {
                // The Chinese string takes the numeral 2, other languages take the spelled-out
                // number resource, and both are followed by the plural bead word.
                if (GetResourceUtil.isChinseLanguage()) {
                    animationView.setProgressString(String.format(getString(R.string.class_six_progress_msg_total_amount),2, getString(R.string.beads)));
                } else {
                    animationView.setProgressString(String.format(getString(R.string.class_six_progress_msg_total_amount), getString(R.string.number_two), getString(R.string.beads)));
                }
                toProgress(result, true);
            }
        }
        // onPopupClosed relies on this flag to find the first unanswered subject for its equation.
        subjectModel.isChecked = true;
    }

    @Override
    protected void start() {
        showMentalMathPopupWindow(spTouchView , MentalMathPopWindow.CLASS_FOUR_EXAMPLE_REVIEW,this,0);
    }

    /**
     * Refreshes the views at once, then a single-use Timer waits 1000 ms, cancels itself and
     * switches to the UI thread, where Android views must be touched, to show the popup whose
     * message is formatted with 4.
     */
    @Override protected void displayFirstStepDialog() {
        animationView.setCurrnetEndMode(2);
        refreshAnimationViews(true);
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                       Object[] args = {
                               Html.fromHtml(String.format(GetResourceUtil.getString(R.string.class_four_dont_have_another_4_msg), 4)),
                               R.drawable.ic_classfour_make_five_btn,
                        };
                        showMentalMathPopupWindow(spTouchView,MentalMathPopWindow.CLASS_FOUR_EXAMPLE,ClassFourStepTwoFirstActivity.this,0,args);
                    }
                });
            }
        }, 1000);
    }

    @Override
    public void onPopupClosed(int popupType) {
        if (popupType == MentalMathPopWindow.CLASS_FOUR_EXAMPLE_REVIEW || popupType == MentalMathPopWindow.CLASS_SIX_EXAMPLE_REVIEW) {
            refreshAnimationViews(true);
        } else {
            // The first loop stops at the first unchecked subject, so stepsFirstString holds its
            // signed value, e.g. "+4" once add 3 is checked, and deleteValue keeps that sign for
            // choosing the message below.
            String stepsFirstString = null;
            int deleteValue = 0;
            for (SubjectModel subjectModel : operationModel.subjectModelList) {
                 deleteValue = subjectModel.value;
                if(subjectModel.subjectType== SubjectModel.SubjectType.DELETE){
                    deleteValue= -deleteValue;
                }
                if(!subjectModel.isChecked){
                    if (deleteValue < 0) {
                        stepsFirstString = "-" + Math.abs(deleteValue);
                    } else {
                        stepsFirstString = "+" + deleteValue;
                    }
                    break;
                }
            }

            stepsFirstString = stepsFirstString + "=";
            int addValue=0;
            // Appends every step value with its sign, and addValue ends as the last step value;
            // step values 5 and -1, for instance, would give "+4=+5-1" and addValue -1, so the
            // singular bead string is used.
            for(ExampleStepModel exampleStepModel:exampleStepModelList){
                for(int stepValue:exampleStepModel.stepValues){
                    if(stepValue>0){
                        stepsFirstString=stepsFirstString+"+"+stepValue;
                    }else{
                        stepsFirstString=stepsFirstString+"-"+Math.abs(stepValue);
                    }
                    addValue=stepValue;
                }
            }
            String beadsStrings =GetResourceUtil.getString(R.string.bead);
            if (Math.abs(addValue) > 1) {
                beadsStrings = GetResourceUtil.getString(R.string.beads);
            }
            String stepsSecondString ;
            // A negative subject takes the return message, a positive one the plain steps message,
            // both given the size of the last step and the bead word.
            if(deleteValue < 0){
                stepsSecondString=String.format(GetResourceUtil.getString(R.string.class_four_steps_return_msg), Math.abs(addValue), beadsStrings);
            }else {
                stepsSecondString=String.format(GetResourceUtil.getString(R.string.class_four_steps_msg),Math.abs(addValue), beadsStrings);
            }
            animationView.setStepsStrings(stepsFirstString, stepsSecondString, null);
            animationView.setCurrentMode(30);
        }
    }

    @Override
    protected void addResource(ArrayList<SubjectModel> subjectModelList) {
        // Order matters: index 0 starts the explanation and index 2, the last, finishes the lesson
        // in onRight.
        subjectModelList.add(new SubjectModel(3, SubjectModel.SubjectType.ADD));
        subjectModelList.add(new SubjectModel(4, SubjectModel.SubjectType.ADD));
        subjectModelList.add(new SubjectModel(6, SubjectModel.SubjectType.DELETE));
    }

    @Override
    protected int getClassName() {
        return R.string.class_popup_class_name_four;
    }
}
