/*
 * Runs the class thirteen intro screen. It has four pager pages, each going from 5 to a target
 * from 6 to 9, where the user moves beads on a touch view while a guide animation shows the next
 * step. currentDialogStatus steers Go and Skip: 1 starts the first page, 2 switches the adapter to
 * an empty second resource, and 3 leaves for the example screen. Selecting a page plays a chain of
 * fade-ins whose end calls refreshAnimations. refreshAnimations builds the step list and animates
 * the first unchecked step. Each touch result either completes the page, advancing after one
 * second, or checks off the current step.
 */
package bribero.bst.com.bribero.view.classexample.thirteen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import bribero.bst.com.bribero.AbacusMathGameApplication;
import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.util.GetResourceUtil;
import bribero.bst.com.bribero.util.SoundManager;
import bribero.bst.com.bribero.view.classexample.AbacusRoleParentActivity;
import bribero.bst.com.bribero.view.classexample.AbacusRoleParentPagerAdapter;
import bribero.bst.com.bribero.view.classexample.ClassTitlePopWindow;
import bribero.bst.com.bribero.view.classexample.ClassUtils;
import bribero.bst.com.bribero.view.classexample.ExampleStepModel;
import bribero.bst.com.bribero.view.classexample.ValueResourceModel;
import bribero.bst.com.bribero.view.classexample.four.ClassFourAbacusRolePagerAdapter;

/**
 * 引言頁，第一頁
 */
public class ClassThirteenStepOneFirstActivity extends AbacusRoleParentActivity {

	/**
	 * Each row is {start, target}: refreshAnimations reads index 0 as the start and the last index
	 * as the target. For example, page 2 {5, 8} goes from 5 to 8.
	 */
	private static final int[][] FIRST_RESOURCES = new int[][] { { 5, 6 }, { 5, 7 }, { 5, 8 }, { 5, 9 } };

	/**
	 * Running sum of touch changes passed to removeActionAnimation. It is reset to 0 in
	 * refreshAnimations and whenever a step is checked.
	 */
	private int actionValue = 0;
	/**
	 * Last value seen from the touch view. It is seeded with the page's start value when the step
	 * list is rebuilt and updated in removeAnimation.
	 */
	private int currentValue;
	/**
	 * Created on the first correct answer and reused for every later delayed advance; cancelled in
	 * onDestroy.
	 */
	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		if (intent != null) {
			super.onCreate(savedInstanceState);
			GetResourceUtil.setImgBackground(iv_title, R.drawable.ic_make_10_as_well_as_5);
		}
	}

	@Override
	protected void onUIInit() {
		// Status 1 means the welcome popup is up: Go starts the first page and Skip jumps to the
		// congratulations dialog.
		currentDialogStatus = 1;
		ClassTitlePopWindow cl = new ClassTitlePopWindow(ClassThirteenStepOneFirstActivity.this, ClassThirteenStepOneFirstActivity.this);
		cl.showAddTypePopupWindow(viewPager, R.string.class_popup_title_welcome, getClassName(),
				R.string.classethirteen_popup_leran_msg);
	}

	@Override
	public void onSkipClick() {
		// At status 1, Skip shows the congratulations dialog and moves to 3, so the next Skip or
		// Go leaves. At 3, Skip opens the example screen in skip mode. Other statuses are ignored.
		switch (currentDialogStatus) {
		case 1:
			ClassTitlePopWindow cl = new ClassTitlePopWindow(ClassThirteenStepOneFirstActivity.this, ClassThirteenStepOneFirstActivity.this);
			cl.showExampleTypePopupWindow(viewPager, R.string.class_popup_title_congratulations, 2);
			currentDialogStatus = 3;
			break;
		case 3:
			gotoExampleActivity(true);
			break;
		default:
			break;
		}
	}

	@Override
	public void onGoClick() {
		switch (currentDialogStatus) {
		case 1:
			// The guide animation is placed using the reset button's on-screen y position.
			int[] location = new int[2];
			rl_reset.getLocationOnScreen(location);
			classOneAbcusRoleAnimationView.setResources(location[1]);
			setPointSelectd(0);
			break;
		// Status 2 swaps the pages for getSecondResource, which is an empty array here, and
		// reselects page 0.
		case 2:
			currentStatus = 2;
			classOneStepTwoPagerAdapter.setResources(getSecondResource());
			viewPager.setCurrentItem(0);
			setPointSelectd(0);
			break;
		case 3:
			gotoExampleActivity(false);
			break;
		default:
			break;
		}
	}

	/**
	 * The signed change since the last touch is added to actionValue; for example, going from 5 to
	 * 7 gives 2. The animation view receives both the running total and this change, and
	 * currentValue then becomes the new value.
	 */
	@Override
	protected void removeAnimation(double value) {
		int removeActionValue;
		if (value > currentValue) {
			removeActionValue = (int) (value - currentValue);
		} else {
			removeActionValue = (int) (value - currentValue);
		}
		actionValue += removeActionValue;
		classOneAbcusRoleAnimationView.removeActionAnimation(actionValue);
		classOneAbcusRoleAnimationView.removeActionAnimation(removeActionValue);
		currentValue = (int) value;

	}

	@Override
	protected void setPointSelectd(int selectPage) {
		// Clearing the step list forces refreshAnimations to rebuild the steps for the new page
		// and reseed currentValue. The guide, touch display and correct mark are hidden until
		// then.
		exampleStepModelList = null;
		classOneAbcusRoleAnimationView.setVisibility(View.GONE);
		spTouchView.setHasBlueToothDisplay(0);
		iv_correct.setVisibility(View.GONE);
		// topSelectPage holds the previously selected dot, so only that dot is cleared.
		ll_points.getChildAt(topSelectPage).setSelected(false);
		ll_points.getChildAt(selectPage).setSelected(true);
		topSelectPage = selectPage;
		updateArrow(selectPage);
		// Depends on the adapter having already built and cached this page's view.
		View textView = classOneStepTwoPagerAdapter.getCacheView(selectPage).findViewById(R.id.tv_first);
		// The text shrinks to 75% about its centre while moving down by a dimension, over 1000 ms.
		// fillAfter keeps it there, and the end of this animation starts the fade-in chain.
		ScaleAnimation mScaleAnimation = new ScaleAnimation(1.0F, (float) 0.75, 1.0F, (float) 0.75, Animation.RELATIVE_TO_SELF, 0.5F,
				Animation.RELATIVE_TO_SELF, 0.5F);
		TranslateAnimation anim = new TranslateAnimation(0, 0, 0,
				GetResourceUtil.getDimenPx(AbacusMathGameApplication.context, R.dimen.class_four_animation_translate_y_offset));
		AnimationSet set = new AnimationSet(true);
		set.setFillAfter(true);
		set.setDuration(1000);
		set.addAnimation(mScaleAnimation);
		set.addAnimation(anim);
		textView.startAnimation(set);
		// The listener is attached right after start, on the UI thread, so it is in place before
		// the first frame runs.
		set.setAnimationListener(firstMessageAnimationListener);

		// The guide animation is cropped at the message's left x, and at a y just below the
		// message plus an offset.
		View tv_message = classOneStepTwoPagerAdapter.getCacheView(selectPage).findViewById(R.id.tv_message);
		int[] location = new int[2];
		tv_message.getLocationOnScreen(location);
		classOneAbcusRoleAnimationView.setCropX(location[0]);
		classOneAbcusRoleAnimationView.setCropY(location[1] + tv_message.getHeight()
				+ GetResourceUtil.getDimenPx(AbacusMathGameApplication.context, R.dimen.class_example_view_tens_no_step_first_arrow_top_offset));
	}

	/**
	 * Chain of 500 ms fade-ins: circle, then arrow, then message, then bottom arrow, and finally
	 * bottomArrowListener. Each step looks up the page that is current when it fires.
	 */
	protected Animation.AnimationListener firstMessageAnimationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			View animView = classOneStepTwoPagerAdapter.getCacheView(viewPager.getCurrentItem()).findViewById(R.id.iv_circle);
			animView.setVisibility(View.VISIBLE);
			Animation t = new AlphaAnimation(0F, 1.0F);
			AnimationSet bbAnimationSet = new AnimationSet(true);
			bbAnimationSet.setFillAfter(true);
			bbAnimationSet.setDuration(500);
			bbAnimationSet.addAnimation(t);
			animView.startAnimation(bbAnimationSet);
			bbAnimationSet.setAnimationListener(firstMessageCircleAnimationListener);
		}
	};

	protected Animation.AnimationListener firstMessageCircleAnimationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			View animView = classOneStepTwoPagerAdapter.getCacheView(viewPager.getCurrentItem()).findViewById(R.id.iv_arrow);
			animView.setVisibility(View.VISIBLE);
			Animation t = new AlphaAnimation(0F, 1.0F);
			AnimationSet bbAnimationSet = new AnimationSet(true);
			bbAnimationSet.setFillAfter(true);
			bbAnimationSet.setDuration(500);
			bbAnimationSet.addAnimation(t);
			animView.startAnimation(bbAnimationSet);
			bbAnimationSet.setAnimationListener(firstMessageArrowAnimationListener);
		}
	};

	protected Animation.AnimationListener firstMessageArrowAnimationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			View animView = classOneStepTwoPagerAdapter.getCacheView(viewPager.getCurrentItem()).findViewById(R.id.tv_message);
			animView.setVisibility(View.VISIBLE);
			Animation t = new AlphaAnimation(0F, 1.0F);
			AnimationSet bbAnimationSet = new AnimationSet(true);
			bbAnimationSet.setFillAfter(true);
			bbAnimationSet.setDuration(500);
			bbAnimationSet.addAnimation(t);
			animView.startAnimation(bbAnimationSet);
			bbAnimationSet.setAnimationListener(firstMessageBottomArrowAnimationListener);
		}
	};

	protected Animation.AnimationListener firstMessageBottomArrowAnimationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			View animView = classOneStepTwoPagerAdapter.getCacheView(viewPager.getCurrentItem()).findViewById(R.id.iv_bottom_arrow);
			animView.setVisibility(View.VISIBLE);
			Animation t = new AlphaAnimation(0F, 1.0F);
			AnimationSet bbAnimationSet = new AnimationSet(true);
			bbAnimationSet.setFillAfter(true);
			bbAnimationSet.setDuration(500);
			bbAnimationSet.addAnimation(t);
			animView.startAnimation(bbAnimationSet);
			bbAnimationSet.setAnimationListener(bottomArrowListener);
		}
	};

	protected Animation.AnimationListener bottomArrowListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// The bottom arrow gets a fixed left margin and width. This is the starting point that
			// onSpTouchOperation shifts right by one width per checked step.
			View animView = (classOneStepTwoPagerAdapter.getCacheView(viewPager.getCurrentItem()).findViewById(R.id.iv_bottom_arrow));
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) animView.getLayoutParams();
			params.leftMargin = GetResourceUtil.getDimenPx(AbacusMathGameApplication.context, R.dimen.class_eleven_arrow_left_margin);
			params.width = (int) GetResourceUtil.getDimenPx(AbacusMathGameApplication.context, R.dimen.class_thirteen_arrow_new_width);
			animView.setLayoutParams(params);
			refreshAnimations();
		}
	};


	/**
	 * Shows the guide for the first unchecked step of the current page. It builds the step list
	 * only when it is missing.
	 */
	protected void refreshAnimations() {
		classOneAbcusRoleAnimationView.setVisibility(View.VISIBLE);
		final List<ValueResourceModel> valueResourceModelList = new ArrayList<ValueResourceModel>();
		int[] intArray = ((int[][]) getFirstResource())[viewPager.getCurrentItem()];
		int localCurrentValue = intArray[0];
		int targetValue = intArray[intArray.length - 1];
		// Built only when null (a new page or after a correct answer), so the checked flags
		// survive the refresh that follows each step.
		if (exampleStepModelList == null) {
			List<int[]> mExampleStepList = new ArrayList<int[]>();
			ClassUtils.getExampleStepListWhile(mExampleStepList, localCurrentValue, targetValue);
			exampleStepModelList = new ArrayList<ExampleStepModel>();
			// Every value becomes its own single-value step model, so each one is checked off by a
			// separate touch. For example, step arrays {a, b} and {c} give three models.
			for (int[] is : mExampleStepList) {
				for (int i : is) {
					exampleStepModelList.add(new ExampleStepModel(new int[] { i }, false));
				}
			}
			spTouchView.setHasBlueToothDisplay(localCurrentValue);
			this.currentValue = localCurrentValue;
		}
		actionValue = 0;
		// Checked steps only advance localCurrentValue. The values of the first unchecked step
		// become animation resources, and the loop stops there.
		for (ExampleStepModel exampleStepModel : exampleStepModelList) {
			if (exampleStepModel.isChecked) {
				for (int i : exampleStepModel.stepValues) {
					localCurrentValue += i;
				}
			} else {
				int last = 0;
				for (int i : exampleStepModel.stepValues) {
					valueResourceModelList.add(getAnimationResource(i, last, false));
					last = i;
				}
				break;
			}
		}
		classOneAbcusRoleAnimationView.setCurrentValue(valueResourceModelList);
	}

	@Override
	protected AbacusRoleParentPagerAdapter getClassOneStepTwoPagerAdapter() {
		return new ClassFourAbacusRolePagerAdapter(this, FIRST_RESOURCES, false);
	}

	/**
	 * Empty second resource, so status 2 leaves the pager with no pages.
	 */
	@Override
	protected Object getSecondResource() {
		return new int[] {};
	}

	@Override
	protected Object getFirstResource() {
		return FIRST_RESOURCES;
	}

	/**
	 * Only status 1 moves on. The last page (index 3 of 4) opens the congratulations dialog; any
	 * other page steps to the next one.
	 */
	@Override
	protected void goToNext() {
		int currentItem = viewPager.getCurrentItem();
		switch (currentStatus) {
		case 1:
			if (currentItem >= classOneStepTwoPagerAdapter.getCount() - 1) {
				displayGoToExampleDialog();
			} else {
				viewPager.setCurrentItem(++currentItem);
			}
			break;
		}
	}

	@Override
	public void onSpTouchOperation(final double value) {
		// Runs before the check, so the running totals always include this touch.
		removeAnimation(value);
		if (isRight(value)) {
			// Clearing the steps means later touches on this page check nothing, and the next page
			// rebuilds its own list.
			exampleStepModelList = null;
			SoundManager.getInstance().playCorrectMusic();
			iv_correct.setVisibility(View.VISIBLE);
			classOneAbcusRoleAnimationView.setVisibility(View.GONE);
			if (timer == null) {
				timer = new Timer();
			}
			// After one second, goToNext runs on the UI thread; the timer is kept, so its thread
			// stays alive until onDestroy.
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							goToNext();
						}
					});
				}
			}, 1000);
		} else if (exampleStepModelList != null) {
			// 只處理第一個未完成的步驟
			for (ExampleStepModel exampleStepModel : exampleStepModelList) {
				if (!exampleStepModel.isChecked) {
					// A step counts only once the guide animation has finished; otherwise the
					// touch is ignored. Checking a step resets actionValue, moves the bottom arrow
					// right by its own width and shows the next step.
					if (!classOneAbcusRoleAnimationView.hasAnimation()) {
						exampleStepModel.isChecked = true;
						actionValue = 0;
						View animView = (classOneStepTwoPagerAdapter.getCacheView(viewPager.getCurrentItem())
								.findViewById(R.id.iv_bottom_arrow));
						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) animView.getLayoutParams();
						params.leftMargin += params.width;
						animView.setLayoutParams(params);
						refreshAnimations();
					}
					break;
				}
			}
		}
	}

	/**
	 * Status 3 makes the next Go or Skip leave for the example screen.
	 */
	protected void displayGoToExampleDialog() {
		currentDialogStatus = 3;
		ClassTitlePopWindow cl = new ClassTitlePopWindow(ClassThirteenStepOneFirstActivity.this, ClassThirteenStepOneFirstActivity.this);
		cl.showExampleTypePopupWindow(viewPager, R.string.class_popup_title_congratulations, 2);
	}

	@Override
	protected int getClassName() {
		return R.string.class_popup_class_name_thirteen;
	}

	@Override
	protected void onDestroy() {
		// Cancelling drops any pending delayed goToNext, so it cannot run after the screen is
		// gone.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}

	/**
	 * Finishing keeps Back from the example screen from returning here; the flag tells which
	 * button led there.
	 */
	@Override
	protected void gotoExampleActivity(boolean isSkip) {
		Intent explainIntent = new Intent(ClassThirteenStepOneFirstActivity.this, ClassThirteenStepTwoFirstActivity.class);
		explainIntent.putExtra("skip_mode", isSkip);
		startActivity(explainIntent);
		finish();
	}
}
