/*
 * Runs the class six worked example on top of the class-four example screen, using a fixed list of
 * three subjects: add 4, add 2, subtract 3. onRight picks its reaction by the index of the
 * answered subject. The first subject leads to a make-five hint, the last one finishes the lesson,
 * and the middle one sets a progress message and calls toProgress. Both hint popups are shown one
 * second later: a one-shot Timer fires and posts back to the UI thread. afterProgressValue shows
 * the breaking-five hint.
 */
package bribero.bst.com.bribero.view.classexample.six;

import android.text.Html;
import android.text.Spanned;
import android.view.View;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.model.SubjectModel;
import bribero.bst.com.bribero.util.GetResourceUtil;
import bribero.bst.com.bribero.view.classexample.four.ClassFourStepTwoFirstActivity;
import bribero.bst.com.bribero.view.goal.popwindow.MentalMathPopWindow;

/**
 * 加減運算 示範教學頁 第6堂
 */
public class ClassSixStepTwoFirstActivity extends ClassFourStepTwoFirstActivity {

	@Override
	protected void start() {
		showMentalMathPopupWindow(spTouchView, MentalMathPopWindow.CLASS_SIX_EXAMPLE_REVIEW, this, 0);
	}

	/**
	 * With the three subjects from addResource, index 0 goes to the first-step dialog and index 2
	 * (size - 1) finishes the lesson. Only index 1 reaches the progress branch.
	 */
	@Override
	public void onRight(int num, int value, SubjectModel subjectModel) {
		animationView.setCurrnetEndMode(0);
		if (num == 0) {
			displayCorrect(new Runnable() {

				@Override
				public void run() {
					iv_correct.setVisibility(View.GONE);
					displayFirstStepDialog();
				}
			});

		} else if (num == operationModel.subjectModelList.size() - 1) {
			displayCorrect(new Runnable() {

				@Override
				public void run() {
					toFinish(value);
				}
			});
		} else {
			// For Chinese the count goes into the message as the number 1; other languages get the
			// number_one text instead.
			if (GetResourceUtil.isChinseLanguage()) {
				animationView.setProgressString(String.format(getString(R.string.class_six_progress_msg_total_amount), 1, getString(R.string.bead)));
			} else {
				animationView.setProgressString(String.format(getString(R.string.class_six_progress_msg_total_amount), getString(R.string.number_one), getString(R.string.bead)));
			}
			toProgress(value, true);
		}
		// Set after the branch, so the subject is marked answered whichever reaction was chosen.
		subjectModel.isChecked = true;
	}

	@Override
	protected void displayFirstStepDialog() {
		animationView.setCurrnetEndMode(2);
		refreshAnimationViews(true);
		// A fresh Timer is made for each call and fires once after 1000 ms; cancelling it inside
		// run ends its thread.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				timer.cancel();
				// TimerTask runs on the timer's own thread, so the popup must be posted to the UI
				// thread.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// The HTML hint is filled with 2 and paired with the make-five button
						// image for the popup.
						Spanned s = Html.fromHtml(String.format(GetResourceUtil.getString(R.string.class_four_dont_have_another_4_msg), 2));
						Object[] objects = new Object[] { s, R.drawable.ic_classfour_make_five_btn };
						showMentalMathPopupWindow(spTouchView, MentalMathPopWindow.CLASS_FOUR_EXAMPLE, ClassSixStepTwoFirstActivity.this, 0, objects);
					}
				});
			}
		}, 1000);
	}

	@Override
	protected void afterProgressValue() {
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
						// Same pattern as displayFirstStepDialog, but this hint is filled with 3
						// and uses the breaking-five button image.
						Spanned s = Html.fromHtml(String.format(GetResourceUtil.getString(R.string.class_six_dont_have_another_to_minus_msg), 3));
						Object[] objects = new Object[] { s, R.drawable.ic_classfour_breaking_five_btn };
						showMentalMathPopupWindow(spTouchView, MentalMathPopWindow.CLASS_FOUR_EXAMPLE, ClassSixStepTwoFirstActivity.this, 0, objects);
					}
				});
			}
		}, 1000);
	}

	@Override
	protected void addResource(ArrayList<SubjectModel> subjectModels) {
		// Order matters: onRight treats index 0 as the first step and the last index as the end of
		// the lesson.
		subjectModels.add(new SubjectModel(4, SubjectModel.SubjectType.ADD));
		subjectModels.add(new SubjectModel(2, SubjectModel.SubjectType.ADD));
		subjectModels.add(new SubjectModel(3, SubjectModel.SubjectType.DELETE));
	}

	@Override
	protected int getClassName() {
		return R.string.class_popup_class_name_six;
	}
}
