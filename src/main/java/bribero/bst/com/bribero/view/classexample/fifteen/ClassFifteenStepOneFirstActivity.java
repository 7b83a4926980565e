/*
 * Opens the class-fifteen lesson: once the root view is first laid out, it shows a welcome title
 * popup. It reuses the class-four activity's behaviour but empties the HTTP-message and media
 * hooks. Skip, the learn popup's next button and closing the step popup all go through goToNext,
 * which tells the second step screen whether the step was skipped and closes this one.
 */
package bribero.bst.com.bribero.view.classexample.fifteen;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.view.classexample.ClassTitlePopWindow;
import bribero.bst.com.bribero.view.classexample.four.ClassFourStepOneFirstActivity;
import bribero.bst.com.bribero.view.goal.popwindow.MentalMathPopWindow;

public class ClassFifteenStepOneFirstActivity extends ClassFourStepOneFirstActivity {

    protected View rootView;

    /**
     * The inherited handling of HTTP results and of media playback is replaced here by no-ops.
     */
    @Override
    protected void dispatchHttpResultMessage(Message msg) {

    }

    @Override
    protected void playMediaPlayer() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classfour_stepone_first);
        rootView = findViewById(R.id.rootview);
        ViewTreeObserver observer = rootView.getViewTreeObserver();
        // The title popup needs a laid-out anchor, so it is shown from the first global layout
        // pass. The listener is removed afterwards on API 16 and later, where
        // removeOnGlobalLayoutListener exists.
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ClassTitlePopWindow classTitlePopWindow = new ClassTitlePopWindow(ClassFifteenStepOneFirstActivity.this, ClassFifteenStepOneFirstActivity.this);
                classTitlePopWindow.showAddTypePopupWindow(rootView, R.string.class_popup_title_welcome, R.string.class_popup_class_name_fifteen, R.string.classefifteen_popup_leran_msg);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    @Override
    public void onGoClick() {
        // Go shows the CLASS_FIFTEEN_STEP_ONE popup; closing it calls onPopupClosed, which moves
        // on without skip.
        showMentalMathPopupWindow(rootView, MentalMathPopWindow.CLASS_FIFTEEN_STEP_ONE, this, 0);
    }

    @Override
    public void onSkipClick() {
        goToNext(true);
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onPopupBack(int nextStep) {

    }

    @Override
    public void onPopupClosed(int nextStep) {
        goToNext(false);
    }


    @Override
    public void onPopupOpened() {

    }

    @Override
    public void onLearnPopupWindowNextClick() {
        goToNext(false);
    }

    @Override
    protected void goToNext(boolean isSkip) {
        Intent intent = new Intent(ClassFifteenStepOneFirstActivity.this, ClassFifTeenStepOneSecondActivity.class);
        intent.putExtra("skip_mode", isSkip);
        startActivity(intent);
        finish();
    }
}
