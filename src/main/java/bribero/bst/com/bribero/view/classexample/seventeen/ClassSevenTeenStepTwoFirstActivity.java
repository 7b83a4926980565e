/*
 * Runs a guided abacus example of three signed steps (+9, +5, −6), checking each value the learner
 * sets on the touch abacus and animating the next move. refreshAnimationViews rebuilds the
 * animation from the subject list: answered subjects are summed into a running value, and the
 * first unanswered one is split by ClassUtils into sub-steps, of which the first unfinished is
 * queued as animation. onSpTouchOperation compares each touch with operationModel.getResult for
 * the first unanswered subject and either advances or tracks partial bead movement. Popups
 * scheduled on Timers report back through onPopupClosed, which rewrites the step text using the
 * shared index and stepChecked fields.
 */
package bribero.bst.com.bribero.view.classexample.seventeen;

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
import bribero.bst.com.bribero.view.classexample.ClassUtils;
import bribero.bst.com.bribero.view.classexample.ExampleParentActivity;
import bribero.bst.com.bribero.view.classexample.ExampleStepModel;
import bribero.bst.com.bribero.view.classexample.ValueResourceModel;
import bribero.bst.com.bribero.view.goal.popwindow.MentalMathPopWindow;

/**
 * 
 * 第十七课第二步第一题讲解
 *
 */
public class ClassSevenTeenStepTwoFirstActivity extends ExampleParentActivity {
	
	/**
	 * Set by displayGotoClassDialog, onSkipClick and the non-returning path of
	 * refreshAnimationViews; onGoClick finishes the activity only when it is true, otherwise it
	 * shows the CLASS_NINE_EXAMPLE popup.
	 */
	protected boolean isPlayerd = false;
	
	/**
	 * True when at least one sub-step of the current subject is done; it picks which step text
	 * refreshAnimationViews and onPopupClosed show.
	 */
	private boolean stepChecked = false;
	
	/**
	 * Set once the last subject is answered, so afterProgressValue calls toFinish instead of
	 * redrawing.
	 */
	private boolean isFinished = false;
	
	/**
	 * Count of answered subjects, recomputed on each refresh; it selects the switch case and step
	 * position, and onPopupClosed reads it later.
	 */
	private int index = 0;
	
	@Override
	protected void displayGotoClassDialog() {
		super.displayGotoClassDialog();
		isPlayerd = true;
	}

	@Override
	protected void addResource(ArrayList<SubjectModel> subjectModelList) {
        // refreshAnimationViews negates DELETE values, so these become the signed steps +9, +5 and
        // −6.
        subjectModelList.add(new SubjectModel(9, SubjectModel.SubjectType.ADD));
        subjectModelList.add(new SubjectModel(5, SubjectModel.SubjectType.ADD));
        subjectModelList.add(new SubjectModel(6, SubjectModel.SubjectType.DELETE));
	}

	@Override
	protected int getClassName() {
		return R.string.class_popup_class_name_seventeen;
	}

	@Override
	protected void refreshAnimationViews(boolean resetVisible) {
		// Clears the end mode and accumulated actionValue so movement from the previous step does
		// not leak into the rebuilt animation.
		animationView.setCurrnetEndMode(0);
		actionValue = 0;
		if (resetVisible) {
			iv_correct.setVisibility(View.GONE);
			animationView.setVisibility(View.VISIBLE);
		}
		index = 0;
		int currentValue = 0;
		int currentMode = 1;
		List<ValueResourceModel> valueResourceModelList = new ArrayList<>();
    	int stepValue = 0;
    	stepChecked = false;
        // Answered subjects add their signed value and raise index; the first unanswered one ends
        // the loop. After the first answer, for example, index is 1, the running value is 9 and
        // stepValue is +5.
        for (SubjectModel subjectModel : operationModel.subjectModelList) {
        	stepValue = subjectModel.value;
        	if (subjectModel.subjectType == SubjectModel.SubjectType.DELETE) {
        		stepValue = -stepValue;
        	}
        	if (subjectModel.isChecked) {
        		index ++;
            	currentValue += stepValue;
        	} else {
        		// The sub-step list is built once per subject from its signed value and the
        		// current abacus reading; onSpTouchOperation nulls it when a subject is answered
        		// so the next subject gets a fresh list.
        		if (exampleStepModelList == null) {
        			exampleStepModelList = ClassUtils.getExampleStepList(stepValue, (int)spTouchView.getValue());
        		}
        		for (ExampleStepModel exampleStepModel : exampleStepModelList) {
        			// Finished sub-steps are folded into the running value; the first unfinished
        			// one becomes animation entries, each paired with the previous value as
        			// topValue, and the break keeps to one sub-step at a time.
        			if (exampleStepModel.isChecked) {
        				stepChecked = true;
        				for (int value : exampleStepModel.stepValues) {
        					currentValue += value;
        				}
        				
        			} else {
        				int topValue = 0;
        				for (int value : exampleStepModel.stepValues) {
        					valueResourceModelList.add(updateAnimation(value, currentValue, topValue));
        					topValue = value;
        				}
        				break;
        			}
        		}
        		// Stores the running total in the inherited field, which onSpTouchOperation uses
        		// as the base for measuring each touch.
        		super.currentValue = currentValue;
        		break;
        	}
        }
        int[] stepXY = getStepXY(index);
        switch (index) {
			case 0:
				break;
			case 1:
				// On the +5 step with a sub-step done, shows the "+5 = +10 -5" text and returns
				// early, so the generic call below is skipped and isPlayerd stays unchanged.
				if (stepChecked) {
					currentMode = 60;
					String stepsFirstString = "+5 = +10 -5", stepsSecondString = 
							String.format(getString(R.string.class_seven_steps_return_msg), getString(R.string.number_one));
					animationView.setStepsStrings(stepsFirstString, stepsSecondString, null, 
							255, 0, 
							0);
			        animationView.setCurrentValueOfClassEleven(stepValue, 
			        		currentMode, stepValue, index+1, stepXY[0], stepXY[1], valueResourceModelList, true);
			        return;
				} else {
					// With no sub-step done, end mode 61 is set and a popup follows after one
					// second, while execution falls through to the generic animation call.
					currentMode = 60;
					animationView.setCurrnetEndMode(61);
					animationView.resetStepsFirstTextPaintSize(GetResourceUtil.getDimenPx(AbacusMathGameApplication.context, 
			                R.dimen.class_eleven_example_progress_text_size));
					final Timer timer = new Timer();
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							// Cancelling inside the task ends the timer thread after its single
							// run.
							timer.cancel();
							// TimerTask runs off the UI thread, so the popup is posted to it.
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									Spanned message = Html.fromHtml(String.format(getString(
											R.string.class_nine_dont_have_another_4_msg), 5, 
											ClassSevenTeenStepTwoFirstActivity.this.getString(R.string.number_one)));
									int btnId = R.drawable.ic_making10;
									Object[] params = {message, btnId};
									showMentalMathPopupWindow(spTouchView, MentalMathPopWindow.CLASS_FOUR_EXAMPLE, 
											ClassSevenTeenStepTwoFirstActivity.this, 0, params);
								}
							});
						}
					}, 1000);
				}
				break;
			case 2:
				// On the −6 step with a sub-step done, shows "-6 = -10 +4", sets end mode 63,
				// schedules a popup after three seconds and returns early.
				if (stepChecked) {
					currentMode = 60;
					String stepsFirstString = "-6 = -10 +4", stepsSecondString = 
							String.format(getString(R.string.class_eleven_steps_move_msg), 4, 
									getString(R.string.beads), getString(R.string.number_one));
					animationView.setStepsStrings(stepsFirstString, stepsSecondString, null, 
							255, 0, 
							0);
					animationView.setCurrnetEndMode(63);
			        animationView.setCurrentValueOfClassEleven(stepValue, 
			        		currentMode, stepValue, index+1, stepXY[0], stepXY[1], valueResourceModelList, true);
			        final Timer breakingFiveTimer = new Timer();
					breakingFiveTimer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							breakingFiveTimer.cancel();
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									Spanned message = Html.fromHtml(String.format(getString(
											R.string.class_nine_dont_have_another_4_msg), 4, 
											ClassSevenTeenStepTwoFirstActivity.this.getString(R.string.number_one)));
									int btnId = R.drawable.ic_classfour_make_five_btn;
									Object[] params = {message, btnId};
									showMentalMathPopupWindow(spTouchView, MentalMathPopWindow.CLASS_FOUR_EXAMPLE, 
											ClassSevenTeenStepTwoFirstActivity.this, 0, params);
								}
							});
						}
					}, 3000);
					return;
				} else {
					// With no sub-step done, a one-second popup offers the breaking-ten button.
					currentMode = 60;
					animationView.setCurrnetEndMode(61);
					animationView.resetStepsFirstTextPaintSize(GetResourceUtil.getDimenPx(AbacusMathGameApplication.context, 
			                R.dimen.class_eleven_example_progress_text_size));
					final Timer timer = new Timer();
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							timer.cancel();
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									int value = - 6;
									String twoParamString = ClassSevenTeenStepTwoFirstActivity.this.getString(
											R.string.beads);
									// In Chinese the second argument becomes a sign; value is
									// fixed at −6, so it is always "-".
									if (GetResourceUtil.isChinseLanguage()) {
										if (value > 0) {
											twoParamString = "+";
										} else {
											twoParamString = "-";
										}
									}
									Spanned message = Html.fromHtml(String.format(GetResourceUtil.getString(
											R.string.class_fifteen_dont_have_another_to_add_msg), Math.abs(value), 
											twoParamString, ClassSevenTeenStepTwoFirstActivity.this.getString(
											R.string.class_example_ones)));
									int btnId = R.drawable.ic_class_breaking_ten_btn;
									Object[] params = {message, btnId};
									showMentalMathPopupWindow(spTouchView, MentalMathPopWindow.CLASS_FOUR_EXAMPLE, 
											ClassSevenTeenStepTwoFirstActivity.this, 0, params);
								}
							});
						}
					}, 1000);
				}
				break;
			default:
				break;
    	}
		// Reached for case 0 and for cases 1 and 2 when no sub-step is done.
		animationView.setCurrentValueOfClassNineEleven(stepValue, 
        		currentMode, stepValue, index+1, stepXY[0], stepXY[1], valueResourceModelList, resetVisible);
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
	public void onPopupClosed(int step) {
		// Popups other than CLASS_FOUR_EXAMPLE rebuild the animation; CLASS_FOUR_EXAMPLE popups,
		// which the timers above open, instead replace the step text and reset the end mode to 0.
		if (step != MentalMathPopWindow.CLASS_FOUR_EXAMPLE) {
			refreshAnimationViews(true);
		} else {
			// This class schedules a CLASS_FOUR_EXAMPLE popup with stepChecked true only in case
			// 2, hence the −6 strings.
			if (stepChecked) {
				String stepsFirstString = "-6 = -10 +4", stepsSecondString = "+4=+5-1", stepsThreeString = 
						String.format(getString(R.string.class_nine_steps_msg), 1, 
								getString(R.string.bead), getString(R.string.number_one));
				animationView.setCurrentMode(60);
				animationView.setStepsStrings(stepsFirstString, stepsSecondString, stepsThreeString, 
						255, 0, 
						0);
				animationView.setCurrnetEndMode(0);
			} else {
				// index still says which step the popup belongs to: 2 for −6, otherwise +5.
				if (index == 2) {
					String stepsFirstString = "-6 = -10 +4", stepsSecondString = 
							String.format(getString(R.string.class_eleven_steps_return_msg), 1, 
									getString(R.string.bead), getString(R.string.number_ten));
					animationView.setCurrentMode(60);
					animationView.setStepsStrings(stepsFirstString, stepsSecondString, null);
					animationView.setCurrnetEndMode(0);
				} else {
					String stepsFirstString = "+5 = +10 -5", stepsSecondString = 
							String.format(getString(R.string.class_eleven_steps_move_msg), 1, 
									getString(R.string.bead), getString(R.string.number_ten));
					animationView.setCurrentMode(60);
					animationView.setStepsStrings(stepsFirstString, stepsSecondString, null);
					animationView.setCurrnetEndMode(0);
				}
			}
		}
	}

	@Override
	protected void displayFirstStepDialog() {
		refreshAnimationViews(true);
	}

	@Override
	protected void afterProgressValue() {
		// After the last subject, progress ends the lesson; otherwise a correct mark is shown and
		// the animation rebuilt.
		if (isFinished) {
			toFinish((int)spTouchView.getValue());
		} else {
			displayCorrect(new Runnable() {

				@Override
				public void run() {
					refreshAnimationViews(true);
				}
			});
		}
	}

	@Override
	public void onSpTouchOperation(double value) {
		// Touches are ignored once operationModel.isEnd is set.
		if (!operationModel.isEnd) {
			// Only the first unanswered subject is examined; the break after either branch stops
			// the loop.
			for (int i = 0; i < operationModel.subjectModelList.size(); i ++) {
				SubjectModel subjectModel = operationModel.subjectModelList.get(i);
				if (subjectModel.isChecked) {
					continue;
				} else {
					int result = operationModel.getResult(i);
					if (result == value) {
						// Clears the sub-step list so the next refresh computes sub-steps for the
						// next subject.
						exampleStepModelList = null;
						animationView.setCurrnetEndMode(0);
						// First subject answered: after the correct mark, displayFirstStepDialog
						// rebuilds the animation for the +5 step.
						if (i == 0) {
							displayCorrect(new Runnable() {
								
								@Override
								public void run() {
									iv_correct.setVisibility(View.GONE);
									displayFirstStepDialog();
								}
							});
				        } else if (i == operationModel.subjectModelList.size() - 1) {
				        	// Last subject answered: isFinished makes afterProgressValue call
				        	// toFinish once the progress display ends.
				        	isFinished = true;
				        	animationView.setProgressTextSize(GetResourceUtil.getDimenPx(
				        			AbacusMathGameApplication.context, 
				        			R.dimen.class_example_view_no_step_tens_first_text_size));
							animationView.setProgressString(String.format(
									getString(R.string.class_seventeen_progress_msg_upper_lower), 3, 
									getString(R.string.beads), getString(R.string.number_one)));
				        	toProgress(result, false);
				        } else {
				        	// Middle subject answered: the progress text describes the ten-bead
				        	// and one-bead moves, and toProgress is called with true.
				        	animationView.setProgressTextSize(GetResourceUtil.getDimenPx(
				        			AbacusMathGameApplication.context, 
				        			R.dimen.class_example_view_no_step_tens_first_text_size));
							animationView.setProgressString(String.format(
									getString(R.string.class_nine_progress_msg_total_amount), 1, 
									getString(R.string.bead), getString(R.string.number_ten), 4, 
									getString(R.string.beads), getString(R.string.number_one)));
				        	toProgress(result, true);
				        }
						// Marked after the branches so the next refresh counts it in index.
						subjectModel.isChecked = true;
					} else {
						int currentActionValue;
						// Both branches take the signed difference; e.g. with currentValue 9 and a
						// touch reading 19, currentActionValue is 10 and actionValue grows by 10.
						if (value > currentValue) {
							currentActionValue = (int) (value - currentValue);
						} else {
							currentActionValue = (int) (value - currentValue);
						}
						actionValue += currentActionValue;
						animationView.removeActionAnimation(actionValue);
						animationView.removeActionAnimation(currentActionValue);
						// Later touches are measured from this latest reading.
						currentValue = (int)value;
						if (exampleStepModelList != null) {
							for (ExampleStepModel exampleStepModel : exampleStepModelList) {
								if (exampleStepModel.isChecked) {
									continue;
								} else {
									// Once no animation remains, the first unfinished sub-step is
									// marked done and the view rebuilt; the break limits this to
									// that one sub-step.
									if (!animationView.hasAnimation()) {
										exampleStepModel.isChecked = true;
										refreshAnimationViews(true);
									}
								}
								break;
							}
						}
					}
					break;
				}
			}
			// Runs after every handled touch, whether it matched or not.
			refreshViews();
		} else {
			return;
		}
	}
	
}
