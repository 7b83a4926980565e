/*
 * Runs the third class's worked example: it supplies three steps (add 13, add 25, subtract 12),
 * reacts to each correct answer and decides what the go button does. onRight receives the answered
 * position. The first answer opens the tens popup, middle answers refresh the animation, and the
 * last one passes its result to toFinish. isPlayerd is shared by refreshAnimationViews,
 * onSkipClick and onGoClick. Once it is true, go closes the screen instead of reopening the
 * example popup.
 */
package bribero.bst.com.bribero.view.classexample.three;

import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.model.SubjectModel;
import bribero.bst.com.bribero.view.classexample.ClassTitlePopWindow;
import bribero.bst.com.bribero.view.classexample.ExampleParentActivity;
import bribero.bst.com.bribero.view.goal.popwindow.MentalMathPopWindow;

public class ClassThreeStepOneActivity extends ExampleParentActivity {

    /**
     * Becomes true once the animation has been refreshed or the example skipped; nothing here sets
     * it back to false.
     */
    protected boolean isPlayerd = false;

    /**
     * Shows the correct-answer feedback, then branches on position: 0, the last index of
     * operationModel.subjectModelList, or anything in between. With a one-item list, position 0
     * takes the first branch, so toFinish is not reached from here.
     */
    @Override
    public void onRight(final int position, final int result, SubjectModel subjectModel) {
        animationView.setCurrnetEndMode(0);
        if (position == 0) {
            displayCorrect(new Runnable() {
                @Override
                public void run() {
                    iv_correct.setVisibility(View.GONE);
                    displayFirstStepDialog();
                }
            });
        } else if (position == operationModel.subjectModelList.size() - 1) {
            displayCorrect(new Runnable() {
                @Override
                public void run() {
                    toFinish(result);
                }
            });
        } else {
            displayCorrect(new Runnable() {
                @Override
                public void run() {
                    iv_correct.setVisibility(View.GONE);
                    refreshAnimationViews(true);
                }
            });
        }
        // Set for every position, after the chosen displayCorrect call, whichever branch ran.
        subjectModel.isChecked = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void addResource(ArrayList<SubjectModel> subjectModelList) {
        subjectModelList.add(new SubjectModel(13, SubjectModel.SubjectType.ADD));
        subjectModelList.add(new SubjectModel(25, SubjectModel.SubjectType.ADD));
        subjectModelList.add(new SubjectModel(12, SubjectModel.SubjectType.DELETE));
    }

    @Override
    protected void refreshAnimationViews(boolean resetVisible) {
        super.refreshAnimationViews(resetVisible);
        // Marks the example as played after any refresh, including the one onRight triggers for
        // middle positions.
        isPlayerd = true;
    }

    @Override
    protected int getClassName() {
        return R.string.class_popup_class_name_three;
    }
  
    @Override
    protected void start() {
        new ClassTitlePopWindow(this, this).showClassThreePopupWindow(
                rl_reset, getClassName());
    }

    @Override
    public void onGoClick() {
        // Until the example has been played or skipped, go reopens the class-three example popup
        // instead of leaving.
        if (isPlayerd) {
            finish();
        } else {
            showMentalMathPopupWindow(spTouchView, MentalMathPopWindow.CLASS_THREE_EXAMPLE, this,0);
        }
    }

    @Override
    protected void displayFirstStepDialog() {
        showMentalMathPopupWindow(spTouchView, MentalMathPopWindow.CLASS_THREE_EXAMPLE_TENS, this,0);
    }

    @Override
    public void onSkipClick() {
        // Set before the dialog so that a later go click finishes the activity.
        isPlayerd = true;
        displayGotoClassDialog();
    }
}
