/*
 * Runs the first intro screen of class six on top of the class-four intro screen, swapping in its
 * own welcome popup and its own way out. After the first layout pass a title popup is shown. Go
 * opens a mental-math popup; closing that popup opens a learn popup. The learn popup's Next button
 * and the Skip button both start the second intro screen and finish this one. Syncing of HTTP
 * results and automatic media playback from the parent are turned off.
 */
package bribero.bst.com.bribero.view.classexample.six;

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

/**
 * 加減運算 小引言頁，第一頁
 */
public class ClassSixStepOneFirstActivity extends ClassFourStepOneFirstActivity {

	/**
	 * Anchor view for every popup on this screen; it is set in onCreate, so the click and popup
	 * callbacks depend on onCreate having run first.
	 */
	protected View rootView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classfour_stepone_first);
		rootView = findViewById(R.id.rootview);
		// The title popup waits for a global layout so that its anchor is attached and laid out
		// before the popup is shown.
		ViewTreeObserver vto = rootView.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				ClassTitlePopWindow cl = new ClassTitlePopWindow(ClassSixStepOneFirstActivity.this, ClassSixStepOneFirstActivity.this);
				cl.showAddTypePopupWindow(rootView, R.string.class_popup_title_welcome, R.string.class_popup_class_name_six, R.string.classsix_popup_leran_msg);
				// removeOnGlobalLayoutListener exists only from API 16. Below that the listener
				// stays registered, and the title popup can be shown again on later layout passes.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
			}
		});
	}

	@Override
	protected void dispatchHttpResultMessage(Message msg) {
		// 不與phpcms 同步
	}

	@Override
	protected void playMediaPlayer() {
		// 不自動播放
	}

	@Override
	public void onGoClick() {
		showMentalMathPopupWindow(rootView, MentalMathPopWindow.CLASS_SIX_STEP_ONE, this, 0);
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
	public void onPopupBack(int type) {

	}

	@Override
	public void onPopupClosed(int type) {
		ClassFourLearnPopWindow cflw = new ClassFourLearnPopWindow(ClassSixStepOneFirstActivity.this, ClassSixStepOneFirstActivity.this, 1);
		cflw.showPopupWindow(rootView);
	}

	@Override
	public void onPopupOpened() {

	}

	@Override
	public void onLearnPopupWindowNextClick() {
		goToNext(false);
	}

	/**
	 * The flag is true when reached through Skip and false when reached through the learn popup's
	 * Next.
	 */
	@Override
	protected void goToNext(boolean isSkip) {
		Intent intent = new Intent(this, ClassSixStepOneSecondActivity.class);
		intent.putExtra("skip_mode", isSkip);
		startActivity(intent);
		// Finishing removes this screen from the back stack, so Back from the next screen does not
		// return here.
		finish();
	}
}
