/*
 * Runs one abacus lesson step as an Activity: a pager holds four exercises, each starting at 14
 * and ending at a value from -6 to -9. When a page is selected, a chain of fade-in animations
 * reveals hint views one after another, and the last link builds bead animations for the first
 * unfinished step of that exercise. Touch input arrives through onSpTouchOperation, which records
 * the change, then either celebrates a right answer and advances the pager, or moves on to the
 * next step once the current animations are done. currentDialogStatus decides what the popup's
 * skip and go buttons do, ending in a launch of the next lesson activity.
 */
package bribero.bst.com.bribero.view.classexample.seventeen;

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
import java.util.Iterator;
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

public class ClassSevenTeenStepOneFirstActivity extends AbacusRoleParentActivity {
    /**
     * Each row is read by refreshAnimations, with index 0 as the start number and the last element
     * as the end number; the row is chosen by the current pager item. For {14, -6}, the start is
     * 14 and the end is -6.
     */
    private static final int[][] FIRST_RESOURCES = {
            {14, -6}, {14, -7}, {14, -8}, {14, -9}
    } ;

    /**
     * Running total of input deltas since the current step's animations were built;
     * refreshAnimations and a completed step both reset it to 0.
     */
    private int actionValue = 0;
    /**
     * Last value reported by touch input, seeded with the exercise's start number when its step
     * list is first built, so the next delta is measured from it.
     */
    private int currentValue ;

    /**
     * First link of the reveal chain, attached to the tv_first shrink in setPointSelectd: when
     * that ends, fades in iv_circle over 500 ms and hands off to the circle listener.
     */
    protected Animation.AnimationListener firstMessageAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Views are looked up on the page currently shown by the pager, so the chain follows
            // whichever page is on screen when each animation ends.
            View ivCircle = classOneStepTwoPagerAdapter.getCacheView(viewPager.getCurrentItem()).findViewById(R.id.iv_circle);
            ivCircle.setVisibility(View.VISIBLE);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.setFillAfter(true);
            animationSet.setDuration(500);
            animationSet.addAnimation(alphaAnimation);
            ivCircle.startAnimation(animationSet);
            animationSet.setAnimationListener(firstMessageCircleAnimationListener);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };
    /**
     * Second link: after the circle appears, fades in iv_arrow and passes control to the arrow
     * listener.
     */
    protected Animation.AnimationListener firstMessageCircleAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            View ivArrow = classOneStepTwoPagerAdapter.getCacheView(viewPager.getCurrentItem()).findViewById(R.id.iv_arrow);
            ivArrow.setVisibility(View.VISIBLE);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.setFillAfter(true);
            animationSet.setDuration(500);
            animationSet.addAnimation(alphaAnimation);
            ivArrow.startAnimation(animationSet);
            animationSet.setAnimationListener(firstMessageArrowAnimationListener);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };
    /**
     * Third link: after the arrow appears, fades in tv_message and then chains to the bottom-arrow
     * reveal.
     */
    protected Animation.AnimationListener firstMessageArrowAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {

            View tvMessage = classOneStepTwoPagerAdapter.getCacheView(viewPager.getCurrentItem()).findViewById(R.id.tv_message);
            tvMessage.setVisibility(View.VISIBLE);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.setFillAfter(true);
            animationSet.setDuration(500);
            animationSet.addAnimation(alphaAnimation);
            tvMessage.startAnimation(animationSet);
            animationSet.setAnimationListener(firstMessageBottomArrowAnimationListener);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    /**
     * Fourth link: fades in iv_bottom_arrow, then hands off to bottomArrowListener, which starts
     * the bead animations.
     */
    protected Animation.AnimationListener firstMessageBottomArrowAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            View ivBottomArrow = classOneStepTwoPagerAdapter.getCacheView(viewPager.getCurrentItem()).findViewById(R.id.iv_bottom_arrow);
            ivBottomArrow.setVisibility(View.VISIBLE);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.setFillAfter(true);
            animationSet.setDuration(500);
            animationSet.addAnimation(alphaAnimation);
            ivBottomArrow.startAnimation(animationSet);
            animationSet.setAnimationListener(bottomArrowListener);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    /**
     * Last link: resizes the bottom arrow to mark the first step and builds the bead animations.
     * Setting leftMargin to a fixed value puts the arrow back at the first step on each page,
     * because onSpTouchOperation shifts it right by its width after each finished step.
     */
    protected Animation.AnimationListener bottomArrowListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            View ivBottomArrow = classOneStepTwoPagerAdapter.getCacheView(viewPager.getCurrentItem()).findViewById(R.id.iv_bottom_arrow);
            RelativeLayout.LayoutParams pm = (RelativeLayout.LayoutParams) ivBottomArrow.getLayoutParams();
            pm.leftMargin = GetResourceUtil.getDimenPx(AbacusMathGameApplication.context,R.dimen.class_eleven_arrow_left_margin);
            double newWidth = GetResourceUtil.getDimenPx(AbacusMathGameApplication.context,R.dimen.class_thirteen_arrow_new_width);
            pm.width = (int) newWidth;
            ivBottomArrow.setLayoutParams(pm);
            refreshAnimations();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both the parent's setup and the title image run only when a launching intent is present.
        Intent intent = getIntent();
        if (intent != null) {
            super.onCreate(savedInstanceState);
            GetResourceUtil.setImgBackground(iv_title, R.drawable.ic_break_10_as_well_as_5);
        }
    }

    @Override
    protected void onUIInit() {
        // Status 1 marks the welcome popup, and onSkipClick and onGoClick branch on it.
        currentDialogStatus = 1;
        new ClassTitlePopWindow(this, this).showAddTypePopupWindow(
                viewPager,
                R.string.class_popup_title_welcome,
                getClassName(),
                R.string.classeseventeen_popup_leran_msg
        );
    }

    @Override
    public void onSkipClick() {
        // Skipping from the welcome popup shows the congratulations dialog and moves to status 3.
        // Skipping again from status 3 opens the next activity in skip mode.
        switch (currentDialogStatus) {
            case 1:
                new ClassTitlePopWindow(this, this).showExampleTypePopupWindow(viewPager, R.string.class_popup_title_congratulations,
                        2);
                currentDialogStatus = 3;
                break;
            case 3:
                gotoExampleActivity(true);
                break;
        }
    }

    @Override
    public void onGoClick() {
        // Go from the welcome popup places the animation view using rl_reset's screen y-coordinate
        // and starts page 0. Status 2 switches the adapter to the second resource set. Status 3
        // opens the next activity without skip mode.
        switch (currentDialogStatus) {
            case 1:
                int[] rlLocation = new int[2];
                rl_reset.getLocationOnScreen(rlLocation);
                classOneAbcusRoleAnimationView.setResources(rlLocation[1]);
                setPointSelectd(0);
                break;
            case 2:
                currentStatus = 2;
                classOneStepTwoPagerAdapter.setResources(getSecondResource());
                viewPager.setCurrentItem(0);
                setPointSelectd(0);
                break;
            case 3:
                gotoExampleActivity(false);
                break;
        }
    }

    /**
     *  to Remove the animation by SP_touch input
     * @param spdiagramNum  input a number by SPtouch.
     */
    @Override
    protected void removeAnimation(double spdiagramNum) {
        // The delta is the new input minus the last recorded value. For example, currentValue 14
        // and input 8 give a delta of -6, so actionValue goes from 0 to -6.
        int deltaValue = 0;  // the difference between the input and currentValue
        int startValue = currentValue;
        if (spdiagramNum > startValue){
            deltaValue =  (int)(spdiagramNum-startValue);
        } else {
            deltaValue = (int)(spdiagramNum-startValue);
        }
            // Both the running total and the single delta are handed to the animation view, so it
            // sees the whole change since this step began as well as the latest move.
            actionValue += deltaValue;
        classOneAbcusRoleAnimationView.removeActionAnimation(actionValue);
        classOneAbcusRoleAnimationView.removeActionAnimation(deltaValue);

        // Kept so that the next input's delta starts from this value.
        currentValue = (int)spdiagramNum;
    }

    @Override
    protected void setPointSelectd(int selectPage) {
        // Clearing the step list makes the next refreshAnimations rebuild it for this page and
        // re-seed currentValue. The bead view, the tick and the display value are reset before the
        // page dots and arrows move to selectPage.
        exampleStepModelList = null;
        classOneAbcusRoleAnimationView.setVisibility(View.GONE);
        spTouchView.setHasBlueToothDisplay(0);
        iv_correct.setVisibility(View.GONE);
        ll_points.getChildAt(topSelectPage).setSelected(false);
        ll_points.getChildAt(selectPage).setSelected(true);
        topSelectPage = selectPage;
        updateArrow(selectPage);
        View view = classOneStepTwoPagerAdapter.getCacheView(selectPage).findViewById(R.id.tv_first);
        // A one-second shrink to 75% combined with a downward move on tv_first; its end starts the
        // reveal chain.
        ScaleAnimation mScaleAnimation = new ScaleAnimation(1.0f, 0.75f, 1.0f, 0.75f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, GetResourceUtil.getDimenPx(AbacusMathGameApplication.context,R.dimen.class_four_animation_translate_y_offset));
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setFillAfter(true);
        animationSet.setDuration(1000);
        animationSet.addAnimation(mScaleAnimation);
        animationSet.addAnimation(translateAnimation);
        view.startAnimation(animationSet);
        animationSet.setAnimationListener(firstMessageAnimationListener);

        // The crop point sits at tv_message's left edge, and vertically at its bottom plus a fixed
        // offset, both in screen coordinates.
        View tvMessage = classOneStepTwoPagerAdapter.getCacheView(selectPage).findViewById(R.id.tv_message);
        int[] messageLocation = new int[2];
        tvMessage.getLocationOnScreen(messageLocation);
        classOneAbcusRoleAnimationView.setCropX(messageLocation[0]);
        classOneAbcusRoleAnimationView.setCropY(messageLocation[1] + tvMessage.getHeight() + GetResourceUtil.getDimenPx(AbacusMathGameApplication.context,R.dimen.class_example_view_tens_no_step_first_arrow_top_offset));
    }

    /**
     * refresh the bead animations for the first unchecked step
     */
    protected void refreshAnimations() {
        classOneAbcusRoleAnimationView.setVisibility(View.VISIBLE);
        List<ValueResourceModel> valueResourceModelList = new ArrayList<>();
        // The row comes from the current pager item, so the pager position must stay within the
        // four rows.
        int[][] resources = (int[][]) getFirstResource();
        int[] resource = resources[viewPager.getCurrentItem()];
        int currentDiagramNum = resource[0];
        int endNumber = resource[resource.length - 1];
        // The list is built once per page. ClassUtils yields groups of step values, and each
        // single value becomes its own unchecked model, so every value counts as one step.
        if (exampleStepModelList == null) {
            List<int[]> exampleStepListWhile = new ArrayList<>();
            ClassUtils.getExampleStepListWhile(exampleStepListWhile, currentDiagramNum, endNumber);
            //转成Model类
            exampleStepModelList = new ArrayList<>();
            for (int[] stepValues : exampleStepListWhile) {
                for (int stepValue : stepValues) {
                    exampleStepModelList.add(new ExampleStepModel(new int[]{stepValue}, false));
                }
            }
            // Seeding here, and not on every refresh, keeps currentValue tracking the user's input
            // across steps of the same exercise.
            spTouchView.setHasBlueToothDisplay(currentDiagramNum);
            currentValue = currentDiagramNum; // the starting value of the example
        }

        actionValue = 0;
        // Checked steps are passed over, adding their values to currentDiagramNum. Only the first
        // unchecked step gets animation resources, each built with the previous value in the step
        // as its end value, starting from 0. The break stops after that step, and if every step is
        // checked the list stays empty.
        for (ExampleStepModel exampleStepModel : exampleStepModelList) {
            if (exampleStepModel.isChecked) {
                for (int value : exampleStepModel.stepValues) {
                    currentDiagramNum += value;
                }
            } else {
                int endValue = 0;
                for (int value : exampleStepModel.stepValues) {
                    valueResourceModelList.add(getAnimationResource(value, endValue, false));
                    endValue = value;
                }
                break;
            }
        }
        classOneAbcusRoleAnimationView.setCurrentValue(valueResourceModelList);
    }

    @Override
    protected AbacusRoleParentPagerAdapter getClassOneStepTwoPagerAdapter() {
        // The adapter builds its pages from the same rows that refreshAnimations indexes by pager
        // position.
        return new ClassFourAbacusRolePagerAdapter(this, FIRST_RESOURCES, false);
    }

    @Override
    protected void goToNext() {
        // Only status 1 advances: it turns the page, or on the last page shows the dialog leading
        // to the next activity.
        int position = viewPager.getCurrentItem();
        switch (currentStatus) {
            case 1:
                if (position >= classOneStepTwoPagerAdapter.getCount() - 1) {
                    displayGoToExampleDialog();
                } else {
                    viewPager.setCurrentItem(position + 1);
                }
                break;
        }
    }

    @Override
    public void onSpTouchOperation(double spdiagramNum) {
        // The delta is recorded before the answer check, so the animation view reflects this input
        // either way.
        removeAnimation(spdiagramNum);

        if (isRight(spdiagramNum)) {
            exampleStepModelList = null;
            SoundManager.getInstance().playCorrectMusic();
            iv_correct.setVisibility(View.VISIBLE);
            classOneAbcusRoleAnimationView.setVisibility(View.GONE);
            // Timer runs on a background thread, so goToNext is posted back to the UI thread after
            // one second. Cancelling inside the task ends the timer after its single run.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            goToNext();
                        }
                    });
                }
            }, 1000);
        } else {
            // A null list means the page was just reset or already solved, so the input is
            // ignored.
            if (exampleStepModelList == null) {
                return;
            }
            // Only the first unchecked step is looked at. If the bead view reports no remaining
            // animation, that step is marked done and the bottom arrow moves right by its own
            // width (a margin m with width w becomes m+w). The animations are then rebuilt for the
            // next step. Otherwise the input is ignored.
            for (ExampleStepModel exampleStepModel : exampleStepModelList) {
                if (!exampleStepModel.isChecked) {
                    if (!classOneAbcusRoleAnimationView.hasAnimation()) {
                        exampleStepModel.isChecked = true;
                        actionValue = 0;
                        View ivBottomArrow = classOneStepTwoPagerAdapter.getCacheView(viewPager.getCurrentItem()).findViewById(R.id.iv_bottom_arrow);
                        RelativeLayout.LayoutParams pm = (RelativeLayout.LayoutParams) ivBottomArrow.getLayoutParams();
                        pm.leftMargin += pm.width;
                        ivBottomArrow.setLayoutParams(pm);
                        refreshAnimations();
                    }
                    return;
                }
            }
        }
    }

    /**
     * Setting status 3 makes either dialog button open the next lesson activity.
     */
    protected void displayGoToExampleDialog() {
        currentDialogStatus = 3;
        new ClassTitlePopWindow(this, this).showExampleTypePopupWindow(viewPager, R.string.class_popup_title_congratulations,
                2);
    }

    @Override
    protected Object getSecondResource() {
        // This lesson has no second resource set, so an empty array is returned.
        return new int[]{};
    }

    @Override
    protected Object getFirstResource() {
        return FIRST_RESOURCES;
    }

    @Override
    protected int getClassName() {
        return R.string.class_popup_class_name_seventeen;
    }

    @Override
    protected void gotoExampleActivity(boolean skipMode) {
        // skip_mode tells the next activity which button led there, and finish() takes this
        // activity off the back stack.
        Intent intent = new Intent(this, ClassSevenTeenStepTwoFirstActivity.class);
        intent.putExtra("skip_mode", skipMode);
        startActivity(intent);
        finish();
    }
}
