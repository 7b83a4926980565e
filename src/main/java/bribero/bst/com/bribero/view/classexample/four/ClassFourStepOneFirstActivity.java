/*
 * Opening screen of the lesson, driven entirely by popups: a title popup once the layout is ready,
 * then a mental math popup, then a ClassFourLearnPopWindow, and finally
 * ClassFourStepOneSecondActivity. Each popup reports back through one of the listener interfaces
 * this activity implements. Skipping from the title popup and finishing the learn popup both go
 * through goToNext, and the two paths differ only in the skip_mode extra they pass.
 */
package bribero.bst.com.bribero.view.classexample.four;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;

import bribero.bst.com.bribero.BaseActivity;
import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.view.classexample.ClassTitlePopWindow;
import bribero.bst.com.bribero.view.goal.popwindow.MentalMathPopWindow;

public class ClassFourStepOneFirstActivity extends BaseActivity implements ClassTitlePopWindow.CallBackListener,MentalMathPopWindow.Listener,
    ClassFourLearnPopWindow.CallBackListener{
    protected View rootView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classfour_stepone_first);
        rootView = findViewById(R.id.rootview);
        final ViewTreeObserver viewTreeObserver = rootView.getViewTreeObserver();
        // Waits for a layout pass so that rootView is attached before a popup is anchored to it.
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ClassTitlePopWindow mClassTitlePopWindow
                        = new ClassTitlePopWindow(ClassFourStepOneFirstActivity.this,ClassFourStepOneFirstActivity.this);
                mClassTitlePopWindow.showAddTypePopupWindow(rootView,R.string.class_popup_title_welcome,
                        R.string.class_popup_class_name_four, R.string.classfour_popup_leran_msg);

                // The listener removes itself so the title popup appears once;
                // removeOnGlobalLayoutListener exists only from Jelly Bean on, so on older
                // versions the listener stays registered.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    @Override
    protected void dispatchHttpResultMessage(Message msg) {
        
    }

    @Override
    protected void playMediaPlayer() {
        
    }

    /**
     * 显示心算弹框
     */
    @Override
    public void onGoClick() {
        // Closing the popup opened here leads into onPopupClosed below.
        showMentalMathPopupWindow(rootView, MentalMathPopWindow.CLASS_FOUR_STEP_ONE, ClassFourStepOneFirstActivity.this,0);
    }

    /**
     * 跳过此页面
     */
    @Override
    public void onSkipClick() {
        goToNext(true);
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onPopupBack(int step) {
        
    }

    @Override
    public void onPopupClosed(int step) {
        // Whatever step is reported, closing the mental math popup opens the learn popup with the
        // CLASS_FOUR content.
        ClassFourLearnPopWindow classFourLearnPopWindow=new ClassFourLearnPopWindow(ClassFourStepOneFirstActivity.this
                ,ClassFourStepOneFirstActivity.this,ClassFourLearnPopWindow.CLASS_FOUR);
        classFourLearnPopWindow.showPopupWindow(rootView);
    }

    @Override
    public void onPopupOpened() {
        
    }

    /**
     * ClassFourLearnPopWindow 点击下一页，进入下一个activity
     */
    @Override
    public void onLearnPopupWindowNextClick() {
        goToNext(false);
    }

    /**
     * Passing true makes the next screen go straight to its example dialog; finish removes this
     * screen from the back stack.
     */
    protected void goToNext(boolean skipMode) {
        Intent intent=new Intent(this,ClassFourStepOneSecondActivity.class);
        intent.putExtra("skip_mode",skipMode);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        watch();
    }
}
