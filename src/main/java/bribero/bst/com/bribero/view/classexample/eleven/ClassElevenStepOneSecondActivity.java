/*
 * Teaches make-ten pairs on a pager with one page per pair in FIRST_RESOURCES. Selecting a page
 * runs a chain of animation listeners that reveals the page's hints one by one, then starts the
 * abacus role animation for the first unfinished step. Each value reported by the touch abacus
 * removes the matching part of that animation. A correct answer advances the pager after a second.
 * A wrong value only moves on to the next step once the current animation has fully played out.
 * After the last page, or at once in skip mode, an example dialog leads to
 * ClassElevenStepTwoFirstActivity.
 */
package bribero.bst.com.bribero.view.classexample.eleven;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout.LayoutParams;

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

public class ClassElevenStepOneSecondActivity extends AbacusRoleParentActivity {

    /**
     * Nine pairs, each summing to ten; the first number is the starting value on the abacus and
     * the second is the amount to add, one pair per pager page.
     */
    private final static int[][] FIRST_RESOURCES = new int[][] { { 9, 1 }, { 8, 2 }, { 7, 3 }, { 6, 4 }, { 5, 5 }, { 4, 6 },
            { 3, 7 }, { 2, 8 }, { 1, 9 } };
    /**
     * Running total of values removed from the role animation since the last refreshAnimations or
     * step advance, both of which reset it to 0.
     */
    private int actionValue = 0;
    /**
     * Set from the intent in onCreate and read by onUIInit to decide whether to skip the lesson
     * pages.
     */
    private boolean isSkipMode = false;
    /**
     * Last value reported by the touch abacus; refreshAnimations seeds it with the pair's first
     * number when a page's steps are built.
     */
    private int currentValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = this.getIntent();
        if (intent != null) {
            isSkipMode = intent.getBooleanExtra("skip_mode", false);
            // The skip flag is assigned before this call because onUIInit reads it; iv_title is
            // set after it, once the parent has set up its views.
            super.onCreate(savedInstanceState);
            GetResourceUtil.setImgBackground(iv_title, R.drawable.ic_make_10_equation);
        }
    }

    @Override
    protected void onUIInit() {
        // Dialog status 1 is the lesson phase; displayGoToExampleDialog switches it to 3.
        currentDialogStatus = 1;
        if (isSkipMode) {
            displayGoToExampleDialog();
        } else {
            int[] location = new int[2];
            // The reset button's screen Y is passed to the role animation view before page 0 is
            // selected and its animations begin.
            rl_reset.getLocationOnScreen(location);
            classOneAbcusRoleAnimationView.setResources(location[1]);
            setPointSelectd(0);
        }
    }

    @Override
    protected void removeAnimation(double value) {
        int mRemoveValue;
        if (value > currentValue) {
            // Both branches compute the same signed difference, truncated to int. For example,
            // with currentValue 9 and a reported 10, mRemoveValue is 1 and actionValue goes from 0
            // to 1.
            int valueLess = (int) (value - currentValue);
            mRemoveValue = valueLess;
        } else {
            int value2 = (int) (value - currentValue);
            mRemoveValue = value2;
        }
        actionValue += mRemoveValue;
        classOneAbcusRoleAnimationView.removeActionAnimation(actionValue);
        
        // The cumulative total and then the single change are each handed to the animation view,
        // and currentValue is updated so the next report is measured from this one.
        classOneAbcusRoleAnimationView.removeActionAnimation(mRemoveValue);
        currentValue = (int) value;
    }
    
    @Override
    protected void setPointSelectd(int position) {
        // Clearing the step list makes refreshAnimations rebuild the steps for the newly selected
        // pair; the touch display and correct mark are reset for the same reason.
        exampleStepModelList = null;
        classOneAbcusRoleAnimationView.setVisibility(View.GONE);
        spTouchView.setHasBlueToothDisplay(0);
        iv_correct.setVisibility(View.GONE);
        ll_points.getChildAt(topSelectPage).setSelected(false);
        ll_points.getChildAt(position).setSelected(true);
        topSelectPage = position;

        updateArrow(position);
        
        View tv_first = classOneStepTwoPagerAdapter.getCacheView(position).findViewById(R.id.tv_first);
        // The first number shrinks to 75% around its centre while sliding down by a dimension
        // offset over 1000 ms. fillAfter keeps it there, and its end listener starts the hint
        // reveal chain.
        ScaleAnimation mScaleAnimation = new ScaleAnimation(1.0f, 0.75f, 1.0f, 0.75f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE,
                GetResourceUtil.getDimenPx(AbacusMathGameApplication.context, R.dimen.class_four_animation_translate_y_offset));
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setFillAfter(true);
        animationSet.setDuration(1000);
        animationSet.addAnimation(mScaleAnimation);
        animationSet.addAnimation(translateAnimation);
        tv_first.startAnimation(animationSet);
        animationSet.setAnimationListener(firstMessageAnimationListener);

        View tv_message = classOneStepTwoPagerAdapter.getCacheView(position).findViewById(R.id.tv_message);

        int[] location = new int[2];
        tv_message.getLocationOnScreen(location);

        // The crop point sits just below tv_message plus an arrow offset, read from the message's
        // current screen position.
        classOneAbcusRoleAnimationView.setCropX(location[0]);
        classOneAbcusRoleAnimationView.setCropY(location[1] + tv_message.getHeight()
                + GetResourceUtil.getDimenPx(AbacusMathGameApplication.context, R.dimen.class_example_view_tens_no_step_first_arrow_top_offset));

    }

    protected void refreshAnimations() {
        classOneAbcusRoleAnimationView.setVisibility(View.VISIBLE);
        List<ValueResourceModel> valuelList = new ArrayList<>();
        // The current page index selects the pair. For page 0, {9, 1} gives resultValue 9 and
        // topValue 1.
        int[] wValues = ((int[][]) getFirstResource())[viewPager.getCurrentItem()];
        int resultValue = wValues[0];
        int topValue = wValues[wValues.length - 1];
        // The steps are built only once per page, so checked flags set in onSpTouchOperation
        // survive later refreshes. The touch abacus and currentValue start at the pair's first
        // number.
        if (exampleStepModelList == null) {
            exampleStepModelList = ClassUtils.getExampleStepList(topValue, (int) resultValue);
            spTouchView.setHasBlueToothDisplay(resultValue);
            currentValue = resultValue;
        }
        actionValue = 0;
        // Animate only the first step that has not been completed yet
        for (ExampleStepModel stepModel : exampleStepModelList) {
            if (stepModel.isChecked) {
                for (int stepValue : stepModel.stepValues) {
                    resultValue += stepValue;
                }
            } else {
                int laseValue = 0;
                for (int stepValue : stepModel.stepValues) {
                    // Each step value is paired with the one before it, starting from 0. Only the
                    // first unchecked step is queued, because the loop breaks after it.
                    valuelList.add(getAnimationResource(stepValue, laseValue, true));
                    laseValue = stepValue;
                }
                break;
            }
        }
        classOneAbcusRoleAnimationView.setCurrentValue(valuelList);
    }
    
    @Override
    protected AbacusRoleParentPagerAdapter getClassOneStepTwoPagerAdapter() {
        return new ClassFourAbacusRolePagerAdapter(this, FIRST_RESOURCES, true);
    }
    
    @Override
    protected void goToNext() {
        switch (currentStatus) {
        case 1:
            int currentItem = viewPager.getCurrentItem();
            // With nine pairs the last index is 8; answering that page opens the example dialog
            // instead of advancing. Nothing happens outside status 1.
            if (currentItem >= classOneStepTwoPagerAdapter.getCount() - 1) {
                displayGoToExampleDialog();
            } else {
                currentItem += 1;
                viewPager.setCurrentItem(currentItem);
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onSpTouchOperation(double result) {
        // The animation is trimmed before the answer is checked, so currentValue and actionValue
        // always reflect this report.
        removeAnimation(result);
        boolean isRight = isRight(result);
        if (isRight) {
            exampleStepModelList = null;
            SoundManager.getInstance().playCorrectMusic();
            iv_correct.setVisibility(View.VISIBLE);
            classOneAbcusRoleAnimationView.setVisibility(View.GONE);
            // The Timer runs on its own thread, so after the one-second pause it cancels itself
            // and posts goToNext to the UI thread, where pager changes must happen.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    timer.cancel();
                    ClassElevenStepOneSecondActivity.this.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            goToNext();
                        }

                    });

                }
            }, 1000);
        } else {
            if (exampleStepModelList != null) {
                for (ExampleStepModel stepModel : exampleStepModelList) {
                    if (!stepModel.isChecked) {
                        // A step is marked done only when its animation has fully played. The
                        // arrow then shifts right by its own width to point at the next step, and
                        // the return stops after a single step.
                        if (!classOneAbcusRoleAnimationView.hasAnimation()) {
                            stepModel.isChecked = true;
                            actionValue = 0;
                            
                            View botArrow = classOneStepTwoPagerAdapter.getCacheView(viewPager.getCurrentItem()).findViewById(R.id.iv_bottom_arrow);
                            LayoutParams mLeftTopArrowslp = (LayoutParams) botArrow.getLayoutParams();
                            mLeftTopArrowslp.leftMargin = mLeftTopArrowslp.leftMargin+mLeftTopArrowslp.width;
                            botArrow.setLayoutParams(mLeftTopArrowslp);
                            refreshAnimations();
                            return;
                        }
                    }
                }
            }
        } 
    }

    protected void displayGoToExampleDialog() {
        // Status 3 marks the example dialog phase; the 2 is passed through to the popup unchanged.
        currentDialogStatus = 3;
        ClassTitlePopWindow popWindow = new ClassTitlePopWindow(ClassElevenStepOneSecondActivity.this, ClassElevenStepOneSecondActivity.this);
        popWindow.showExampleTypePopupWindow(viewPager, R.string.class_popup_title_congratulations, 2);
    }

    @Override
    protected Object getFirstResource() {
        return FIRST_RESOURCES;
    }

    @Override
    protected Object getSecondResource() {
        // This lesson uses no second data set, so an empty array is returned.
        return new int[0];
    }

    @Override
    protected int getClassName() {
        return R.string.class_popup_class_name_eleven;
    }

    @Override
    protected void gotoExampleActivity(boolean isSkipLearn) {
        // Passes the skip flag under the same "skip_mode" key this screen reads, then finishes so
        // back does not return to the lesson.
        Intent mIntent = new Intent(ClassElevenStepOneSecondActivity.this, ClassElevenStepTwoFirstActivity.class);
        mIntent.putExtra("skip_mode", isSkipLearn);
        startActivity(mIntent);
        finish();
    }

    /**
     * The last link of the reveal chain. It resizes and repositions the bottom arrow to the class
     * eleven dimensions, then calls refreshAnimations. The role animation therefore starts about
     * 3000 ms after page selection: 1000 ms for the first number plus four 500 ms fades.
     */
    protected AnimationListener bottomArrowListener = new AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            View botArrow = classOneStepTwoPagerAdapter.getCacheView(viewPager.getCurrentItem()).findViewById(R.id.iv_bottom_arrow);
            LayoutParams mLeftTopArrowslp = (LayoutParams) botArrow.getLayoutParams();
            mLeftTopArrowslp.leftMargin = GetResourceUtil.getDimenPx(
                    AbacusMathGameApplication.context, R.dimen.class_eleven_arrow_left_margin);
            mLeftTopArrowslp.width = (int) GetResourceUtil.getDimenPx(
                    AbacusMathGameApplication.context, R.dimen.class_eleven_arrow_new_width);
            botArrow.setLayoutParams(mLeftTopArrowslp);
            refreshAnimations();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    /**
     * First link: after the number settles, the circle fades in over 500 ms and hands off to the
     * circle listener.
     */
    protected AnimationListener firstMessageAnimationListener = new AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            View kumon_point_circle = classOneStepTwoPagerAdapter.getCacheView(viewPager.getCurrentItem()).findViewById(R.id.iv_circle);
            kumon_point_circle.setVisibility(View.VISIBLE);

            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1);
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.setFillAfter(true);
            animationSet.setDuration(500);
            animationSet.addAnimation(alphaAnimation);
            kumon_point_circle.startAnimation(animationSet);
            animationSet.setAnimationListener(firstMessageCircleAnimationListener);

        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };
    /**
     * Second link: fades in the top arrow and then hands off to the arrow listener.
     */
    protected AnimationListener firstMessageCircleAnimationListener = new AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            View leftTopArrow = classOneStepTwoPagerAdapter.getCacheView(viewPager.getCurrentItem()).findViewById(R.id.iv_arrow);
            leftTopArrow.setVisibility(View.VISIBLE);

            AlphaAnimation animation2 = new AlphaAnimation(0.0f, 1);
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.setFillAfter(true);
            animationSet.setDuration(500);
            animationSet.addAnimation(animation2);

            leftTopArrow.startAnimation(animationSet);
            animationSet.setAnimationListener(firstMessageArrowAnimationListener);

        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    /**
     * Third link: fades in tv_message, whose position also set the crop point, then hands off to
     * the bottom arrow listener.
     */
    protected AnimationListener firstMessageArrowAnimationListener = new AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            View topArrow = classOneStepTwoPagerAdapter.getCacheView(viewPager.getCurrentItem()).findViewById(R.id.tv_message);
            topArrow.setVisibility(View.VISIBLE);

            AlphaAnimation animation3 = new AlphaAnimation(0.0f, 1);
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.setFillAfter(true);
            animationSet.setDuration(500);

            animationSet.addAnimation(animation3);
            topArrow.startAnimation(animationSet);
            animationSet.setAnimationListener(firstMessageBottomArrowAnimationListener);

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    /**
     * Fourth link: fades in the bottom arrow; when that fade ends, bottomArrowListener starts the
     * step animation.
     */
    protected AnimationListener firstMessageBottomArrowAnimationListener = new AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            View topArrow = classOneStepTwoPagerAdapter.getCacheView(viewPager.getCurrentItem()).findViewById(R.id.iv_bottom_arrow);
            topArrow.setVisibility(View.VISIBLE);
            AlphaAnimation animation3 = new AlphaAnimation(0.0f, 1);
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.setFillAfter(true);
            animationSet.setDuration(500);
            animationSet.addAnimation(animation3);
            topArrow.startAnimation(animationSet);
            animationSet.setAnimationListener(bottomArrowListener);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

}
