/*
 * Walks a learner through adding 3, 3 and 7 on an abacus, one addend at a time. The learner moves
 * beads on spTouchView. onSpTouchOperation compares each move with the expected running result and
 * marks addends or their decomposition steps as done. refreshAnimationViews then rebuilds the bead
 * animations for the next pending step, and uses the count of finished addends (index) to choose a
 * timed hint popup. When that popup closes, onPopupClosed writes the matching step text. The
 * isFinished, stepChecked and index fields carry state between these callbacks.
 */
package bribero.bst.com.bribero.view.classexample.thirteen;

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
import bribero.bst.com.bribero.model.SubjectModel.SubjectType;
import bribero.bst.com.bribero.util.GetResourceUtil;
import bribero.bst.com.bribero.view.classexample.ClassUtils;
import bribero.bst.com.bribero.view.classexample.ExampleParentActivity;
import bribero.bst.com.bribero.view.classexample.ExampleStepModel;
import bribero.bst.com.bribero.view.classexample.ValueResourceModel;
import bribero.bst.com.bribero.view.goal.popwindow.MentalMathPopWindow;

public class ClassThirteenStepTwoFirstActivity extends ExampleParentActivity {

	/**
	 * Set true by a refresh that reaches its end, by skipping, or by showing the go-to-class
	 * dialog; onGoClick then finishes the activity instead of showing the intro popup.
	 */
	protected boolean isPlayerd = false;
	/**
	 * True when the latest refresh found a finished decomposition step of the current addend; both
	 * refreshAnimationViews and onPopupClosed use it to pick the branch for the 7 addend.
	 */
	private boolean stepChecked = false;
	/**
	 * Set once the last addend matches, so afterProgressValue calls toFinish instead of starting
	 * another round.
	 */
	private boolean isFinished = false;
	/**
	 * Number of addends already checked, counted by the latest refresh; 1 means the second 3 is
	 * pending and 2 means the 7 is pending.
	 */
	private int index = 0;

	@Override
	protected void displayGotoClassDialog() {
		super.displayGotoClassDialog();
		isPlayerd = true;
	}

	@Override
	protected void addResource(ArrayList<SubjectModel> subjectModelList) {
		// Three addition addends, checked in list order by onSpTouchOperation.
		int[] values = {3, 3, 7};
		subjectModelList.add(new SubjectModel(values[0], SubjectType.ADD));
		subjectModelList.add(new SubjectModel(values[1], SubjectType.ADD));
		subjectModelList.add(new SubjectModel(values[2], SubjectType.ADD));
	}

	@Override
	protected int getClassName() {
		return R.string.class_popup_class_name_thirteen;
	}

	@Override
	protected void refreshAnimationViews(boolean showTopBead) {
		animationView.setCurrnetEndMode(0);
		actionValue = 0;
		if (showTopBead) {
			iv_correct.setVisibility(View.GONE);
			animationView.setVisibility(View.VISIBLE);
		}
		index = 0;
		// add bead animation
		int currentValue = 0;
		int mode = 1;
		int operatoinValue = 0;
		List<ValueResourceModel> valueResourceModelList = new ArrayList<ValueResourceModel>();
		ValueResourceModel valueResourceModel;
		stepChecked = false;
		for (SubjectModel subjectModel : operationModel.subjectModelList) {
			operatoinValue = subjectModel.value;
			if (subjectModel.subjectType == SubjectType.DELETE) {
				operatoinValue = -operatoinValue;
			}
			// Finished addends only add to the running total and the index, so later hints match
			// how many are done.
			if (subjectModel.isChecked) {
				currentValue += operatoinValue;
				index++;
				continue;
			}
			// The step list is built once per addend from its signed value and the current bead
			// value; onSpTouchOperation sets it back to null when an addend matches, so the next
			// addend gets its own list.
			if (exampleStepModelList == null) {
				exampleStepModelList = ClassUtils.getExampleStepList(operatoinValue, (int) spTouchView.getValue());
			}
			for (ExampleStepModel exampleStepModel : exampleStepModelList) {
				// Finished steps add their values to the total; the first unfinished step becomes
				// animations, then the loop stops, so only one step is animated at a time.
				if (exampleStepModel.isChecked) {
					stepChecked = true;
					for (int value : exampleStepModel.stepValues) {
						currentValue += value;
					}
					continue;
				} else {
					int tempValue = 0;
					for (int value : exampleStepModel.stepValues) {
						// Each animation gets the previous value of the same step as tempValue,
						// which starts at 0.
						valueResourceModel = updateAnimation(value, currentValue, tempValue);
						valueResourceModelList.add(valueResourceModel);
						tempValue = value;
					}
					break;
				}
			}
			// onSpTouchOperation measures each later bead move against this stored value.
			this.currentValue = currentValue;
			// Only the first unchecked addend is processed in a refresh.
			break;
		}
		int[] steps = getStepXY(index);
		switch (index) {
		case 1:
			mode = 1;
			animationView.setCurrnetEndMode(2);
			// The hint appears one second later; the TimerTask runs off the UI thread, so the
			// popup is posted with runOnUiThread, and the timer cancels itself after its single
			// run.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					timer.cancel();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Spanned msg = Html.fromHtml(String.format(GetResourceUtil.getString(R.string.class_nine_dont_have_another_4_msg), 3, getString(R.string.number_one)));
							int imgId = R.drawable.ic_classfour_make_five_btn;
							Object[] objs = new Object[] { msg, imgId };
							showMentalMathPopupWindow(spTouchView, MentalMathPopWindow.CLASS_FOUR_EXAMPLE, ClassThirteenStepTwoFirstActivity.this, 0, objs);
						}
					});
				}
			}, 1000);
			break;
		case 2:
			// If part of the 7 addend is already done, this path draws with
			// setCurrentValueOfClassEleven and returns early, so it skips both the shared draw
			// call at the end and setting isPlayerd.
			if (stepChecked) {
				int tempMode = 60;
				String stepsFirst = "+7 = +10 -3";
				String stepsSecond = String.format(GetResourceUtil.getString(R.string.class_nine_steps_return_msg), 3, GetResourceUtil.getString(R.string.beads), GetResourceUtil.getString(R.string.number_one));
				animationView.setStepsStrings(stepsFirst, stepsSecond, null, 255, 0, 0);
				animationView.setCurrnetEndMode(63);
				animationView.setCurrentValueOfClassEleven(operatoinValue, tempMode, operatoinValue, index +1, steps[0], steps[1], valueResourceModelList, true);
				final Timer breakingFiveTimer = new Timer();
				breakingFiveTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						breakingFiveTimer.cancel();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// A fixed -3 becomes the sign "-" in Chinese; in other languages
								// the beads word is used instead.
								int breakValue = -3;
								String opt = getString(R.string.beads);
								if (GetResourceUtil.isChinseLanguage()) {
									if (breakValue > 0) {
										opt = "+";
									} else {
										opt = "-";
									}
								}
								Spanned msg = Html.fromHtml(String.format(GetResourceUtil.getString(R.string.class_fifteen_dont_have_another_to_add_msg), Math.abs(breakValue), opt, getString(R.string.number_one)));
								int imgId = R.drawable.ic_classfour_breaking_five_btn;
								Object[] objs = new Object[] { msg, imgId };
								showMentalMathPopupWindow(spTouchView, MentalMathPopWindow.CLASS_FOUR_EXAMPLE, ClassThirteenStepTwoFirstActivity.this, 0, objs);
							}
						});
					}
				}, 1000);
				return;
			}
			mode = 60;
			animationView.setCurrnetEndMode(61);
			final Timer make10timer = new Timer();
			make10timer.schedule(new TimerTask() {
				@Override
				public void run() {
					make10timer.cancel();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Spanned msg = Html.fromHtml(String.format(GetResourceUtil.getString(R.string.class_nine_dont_have_another_4_msg), 7, getString(R.string.number_one)));
							int imgId = R.drawable.ic_making10;
							Object[] objs = new Object[] { msg, imgId };
							showMentalMathPopupWindow(spTouchView, MentalMathPopWindow.CLASS_FOUR_EXAMPLE, ClassThirteenStepTwoFirstActivity.this, 0, objs);
						}
					});
				}
			}, 1000);
			break;
		default:
			break;
		}
		// With index 0, mode stays 1 and no popup is scheduled, so only the first addend's
		// animation is drawn.
		animationView.setCurrentValueOfClassNineEleven(operatoinValue, mode, operatoinValue, index +1, steps[0], steps[1], valueResourceModelList, showTopBead);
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
		// 显示跳转到下一课的对话框
		displayGotoClassDialog();
	}

	@Override
	public void onPopupClosed(int type) {
		// Any popup other than the CLASS_FOUR_EXAMPLE hint, such as the intro popup shown by
		// onGoClick, restarts the animation; closing a hint writes the step text for the current
		// index.
		if (type != MentalMathPopWindow.CLASS_FOUR_EXAMPLE) {
			refreshAnimationViews(true);
		} else {
			switch (index) {
			case 1:
				String stepsFirst = "+3=+5-2";
				String stepsSecond = String.format(getString(R.string.class_nine_steps_msg), 2, getString(R.string.beads), getString(R.string.number_one));
				animationView.setCurrentMode(30);
				animationView.setStepsStrings(stepsFirst, stepsSecond, null);
				animationView.setCurrnetEndMode(0);
				break;
			case 2:
				// This branch repeats the stepChecked split made in refreshAnimationViews, so the
				// text matches the hint that was shown.
				if (stepChecked) {
					String stepsThree = String.format(getString(R.string.class_nine_steps_return_msg), 2, getString(R.string.beads), getString(R.string.number_one));
					animationView.setCurrentMode(60);
					animationView.setStepsStrings("+7 = +10 -3", "-3=-5+2", stepsThree, 255, 0, 0);
					animationView.setCurrnetEndMode(0);
				} else {
					animationView.setCurrentMode(60);
					animationView.resetStepsFirstTextPaintSize(GetResourceUtil.getDimenPx(AbacusMathGameApplication.context,
							R.dimen.class_eleven_example_progress_text_size));
					String stepsMsg = String.format(GetResourceUtil.getString(R.string.class_eleven_steps_move_msg), 1,
							GetResourceUtil.getString(R.string.bead), GetResourceUtil.getString(R.string.class_example_tens));
					animationView.setStepsStrings("+7 = +10 -3", stepsMsg, null);
					animationView.setCurrnetEndMode(0);
				}
				break;
			default:
				break;
			}

		}
	}

	@Override
	protected void displayFirstStepDialog() {
		refreshAnimationViews(true);
	}
	
	@Override
	protected void afterProgressValue() {		
		// Runs after a progress animation; once the last addend has matched, the lesson ends with
		// the bead value.
		if (isFinished) {
			toFinish((int) spTouchView.getValue());
			return;
		}
		displayCorrect(new Runnable() {
			@Override
			public void run() {
				refreshAnimationViews(true);
			}
		});
	}
	
	

	@Override
	public void onSpTouchOperation(double value) {
		// After the operation has ended, bead moves are ignored.
		if (operationModel.isEnd) {
			return;
		}
		for (int i = 0; i < operationModel.subjectModelList.size(); i++) {
			SubjectModel subjectModel = operationModel.subjectModelList.get(i);
			if (subjectModel.isChecked) {
				continue;
			}
			// The abacus value is compared with the expected result for addend i, which comes from
			// getResult.
			int checkValue = operationModel.getResult(i);
			if (checkValue == value) {
				// Clearing the list makes the next refresh build new steps for the next addend.
				exampleStepModelList = null;
				animationView.setCurrnetEndMode(0);
				// 显示正确
				if (i == 0) {
					displayCorrect(new Runnable() {
						@Override
						public void run() {
							iv_correct.setVisibility(View.GONE);
							displayFirstStepDialog();
						}
					});
				} else if (i == operationModel.subjectModelList.size() - 1) {
					isFinished = true;
					animationView.setProgressTextSize(GetResourceUtil.getDimenPx(AbacusMathGameApplication.context, R.dimen.class_example_view_no_step_tens_first_text_size));
					animationView.setProgressString(String.format(getString(R.string.class_thirteen_progress_msg_total), 3, getString(R.string.beads)));
					toProgress(checkValue, false);
				} else {
					animationView.setProgressString(String.format(getString(R.string.class_thirteen_progress_msg), 1, getString(R.string.bead), getString(R.string.number_one)));
					toProgress(checkValue, true);
				}
				subjectModel.isChecked = true;
			} else {
				// On a mismatch, tempValue is the signed change since the last recorded value; for
				// example, moving from 3 to 5 gives 2. actionValue adds up these changes across
				// moves.
				int tempValue = 0;
				if (value > currentValue) {
					tempValue = (int) (value - currentValue);
				} else {
					tempValue = (int) (value - currentValue);
				}
				actionValue = actionValue + tempValue;
				animationView.removeActionAnimation(actionValue);
				animationView.removeActionAnimation(tempValue);
				currentValue = (int) value;
				// Without a step list there is no step to advance, so nothing more happens.
				if (exampleStepModelList == null) {
					break;
				}
				for (ExampleStepModel exampleStepModel : exampleStepModelList) {
					if (exampleStepModel.isChecked) {
						continue;
					}
					// The first unfinished step counts as done only once no animation is left, and
					// the refresh then shows the next step.
					if (!animationView.hasAnimation()) {
						exampleStepModel.isChecked = true;
						refreshAnimationViews(true);
					}
					break;
				}
			}
			// Each touch examines only the first unchecked addend.
			break;
		}
		refreshViews();
	}

}
