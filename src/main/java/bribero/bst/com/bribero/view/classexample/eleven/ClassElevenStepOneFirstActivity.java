/*
 * Opens class eleven. Once the root view is first laid out, a welcome title popup appears. Closing
 * it opens a learn popup whose next button moves on. The go button shows a mental-math popup, and
 * skip moves on at once. Both moving-on routes call goToNext, which passes a "skip_mode" flag to
 * ClassElevenStepOneSecondActivity and finishes this screen. The parent's media playback and HTTP
 * result hooks are overridden to do nothing.
 */
package bribero.bst.com.bribero.view.classexample.eleven;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.view.classexample.ClassTitlePopWindow;
import bribero.bst.com.bribero.view.classexample.four.ClassFourLearnPopWindow;
import bribero.bst.com.bribero.view.classexample.four.ClassFourStepOneFirstActivity;
import bribero.bst.com.bribero.view.goal.popwindow.MentalMathPopWindow;

public class ClassElevenStepOneFirstActivity extends ClassFourStepOneFirstActivity {

    /**
     * Anchor view for every popup shown here; it is assigned in onCreate, before any popup can
     * open.
     */
    protected View rootView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the class four layout; it must be set after super.onCreate and before the
        // rootview lookup, which depends on it.
        setContentView(R.layout.activity_classfour_stepone_first);
        rootView = (View) findViewById(R.id.rootview);
        
        // Show the welcome popup once the root view has been laid out
        ViewTreeObserver vto = rootView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                ClassTitlePopWindow popWindow = new ClassTitlePopWindow(ClassElevenStepOneFirstActivity.this, ClassElevenStepOneFirstActivity.this);
                popWindow.showAddTypePopupWindow(rootView, R.string.class_popup_title_welcome,R.string.class_popup_class_name_eleven,R.string.classeleven_popup_leran_msg);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // Removing the listener keeps later layout passes from opening the welcome
                    // popup again; the removal call only exists from Jelly Bean on, hence the
                    // version check.
                    rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

            }
        });

    }

    /**
     * Empty body so the parent's playback hook does nothing on this screen.
     */
    @Override
    protected void playMediaPlayer() {
    }

    /**
     * Empty body, so HTTP result messages routed to this hook are ignored here.
     */
    @Override
    protected void dispatchHttpResultMessage(Message msg) {
    }

    @Override
    public void onGoClick() {
        showMentalMathPopupWindow(rootView, MentalMathPopWindow.CLASS_ELEVEN_STEP_ONE, this, 0);
    }

    @Override
    public void onSkipClick() {
        goToNext(true);
    }

    @Override
    public void onBackClick() {
        this.finish();
    }

    @Override
    public void onPopupBack(int type) {

    }

    /**
     * Closing the welcome popup opens the learn popup, whose next button ends in
     * onLearnPopupWindowNextClick.
     */
    @Override
    public void onPopupClosed(int type) {
        ClassFourLearnPopWindow popupWindow = new ClassFourLearnPopWindow(this, this, 2);
        popupWindow.showPopupWindow(rootView);
    }

    @Override
    public void onPopupOpened() {

    }

    @Override
    public void onLearnPopupWindowNextClick() {
        goToNext(false);
    }

    /**
     * The flag is read back under the same "skip_mode" key by the second activity, where true
     * sends the user straight to its example dialog; finish keeps back navigation from returning
     * here.
     */
    @Override
    protected void goToNext(boolean isSkipLearn) {
        Intent classOneStepOneSecondIntent = new Intent(this, ClassElevenStepOneSecondActivity.class);
        classOneStepOneSecondIntent.putExtra("skip_mode", isSkipLearn);
        startActivity(classOneStepOneSecondIntent);
        finish();
    }
}
