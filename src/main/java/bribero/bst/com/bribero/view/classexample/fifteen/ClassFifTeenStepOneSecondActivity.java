/*
 * Runs a paged drill of nine subtraction exercises, each starting the abacus at 10 and subtracting
 * 1 through 9, before moving on to the step-two example screen. Selecting a page resets state and
 * starts a chain of intro animations: the title shrinks and moves, then the circle, arrow, message
 * and bottom arrow fade in one after another. The last link resets the bottom arrow and calls
 * refreshAnimations, which builds the step guide from the page's row in FIRST_RESOURCES.
 * onSpTouchOperation tracks abacus input: a correct value advances to the next page after a
 * second, and a wrong one may move the guide on a step. After the last page, or immediately in
 * skip mode, a dialog leads to the next activity.
 */
package bribero.bst.com.bribero.view.classexample.fifteen;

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
 * 第一步的第二个题目
 */
public class ClassFifTeenStepOneSecondActivity extends AbacusRoleParentActivity {
    // 是否为跳过模式，为 true 时直接显示进入例题的对话框
    private boolean isSkipMode = false;
    // 第一个界面的资源数组
    private final static int[][] FIRST_RESOURCES = { { 10, -1 }, { 10, -2 },
            { 10, -3 }, { 10, -4 }, { 10, -5 }, { 10, -6 }, { 10, -7 },
            { 10, -8 }, { 10, -9 } };
    // 当前算盘的值
    private int currentValue;
    // 累计值
    private int actionValue = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // skip_mode is read before super.onCreate. If there is no intent, neither the base setup
        // nor the title image runs.
        Intent intent = getIntent();
        if (intent != null) {
            isSkipMode = intent.getBooleanExtra("skip_mode", false);
            super.onCreate(savedInstanceState);
            GetResourceUtil.setImgBackground(iv_title,
                    R.drawable.ic_class_breaking_10);
        }
    }

    @Override
    protected void onUIInit() {
        // In skip mode the page flow is bypassed and the example dialog is shown at once.
        // Otherwise the reset button's screen Y is given to the animation view and page 0 is
        // selected, which starts the intro chain.
        currentDialogStatus = 1;
        if (isSkipMode) {
            displayGoToExampleDialog();
        } else {
            int[] location = new int[2];
            rl_reset.getLocationOnScreen(location);
            classOneAbcusRoleAnimationView.setResources(location[1]);
            setPointSelectd(0);
        }
    }

    @Override
    protected void removeAnimation(double touchValue) {
        // The signed change from the last reading is added to actionValue; for example,
        // currentValue 10 and touch 7 give -3. Both totals are passed to the animation view, and
        // the reading becomes the new baseline.
        int actionValue2;
        if (touchValue > currentValue) {
            actionValue2 = (int) (touchValue - currentValue);
        } else {
            actionValue2 = (int) (touchValue - currentValue);
        }
        actionValue += actionValue2;
        classOneAbcusRoleAnimationView.removeActionAnimation(actionValue);
        classOneAbcusRoleAnimationView.removeActionAnimation(actionValue2);
        currentValue = (int) touchValue;
    }

    @Override
    protected void setPointSelectd(int selectPage) {
        // Clearing the step list makes refreshAnimations rebuild it from the new page's values.
        // The guide and correct mark are hidden and the abacus display is reset to 0 until the
        // intro chain finishes.
        exampleStepModelList = null;
        classOneAbcusRoleAnimationView.setVisibility(View.GONE);
        spTouchView.setHasBlueToothDisplay(0.0);
        iv_correct.setVisibility(View.GONE);
        // topSelectPage holds the previously selected dot, so it must be cleared before being
        // overwritten with the new page.
        ll_points.getChildAt(topSelectPage).setSelected(false);
        ll_points.getChildAt(selectPage).setSelected(true);
        topSelectPage = selectPage;
        updateArrow(selectPage);
        View view = classOneStepTwoPagerAdapter.getCacheView(selectPage)
                .findViewById(R.id.tv_first);
        // The title scales to 75% around its centre and moves down by a dimension offset over 1000
        // ms. It stays in place afterwards, and its end starts the listener chain.
        ScaleAnimation mScaleAnimation = new ScaleAnimation(1.0f, 0.75f, 1.0f,
                0.75f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, GetResourceUtil.getDimenPx(AbacusMathGameApplication.context,R.dimen.class_four_animation_translate_y_offset));
        AnimationSet set = new AnimationSet(true);
        set.setFillAfter(true);
        set.setDuration(1000);
        set.addAnimation(mScaleAnimation);
        set.addAnimation(animation);
        view.startAnimation(set);
        set.setAnimationListener(firstMessageAnimationListener);
        // The crop point is the message's screen X and its bottom edge plus an offset, taken from
        // the cached page view.
        View message = classOneStepTwoPagerAdapter.getCacheView(selectPage).findViewById(R.id.tv_message);
        int[] location = new int[2];
        message.getLocationOnScreen(location);
        classOneAbcusRoleAnimationView.setCropX(location[0]);
        classOneAbcusRoleAnimationView.setCropY(location[1] + message.getHeight() + GetResourceUtil.getDimenPx(AbacusMathGameApplication.context, R.dimen.class_example_view_tens_no_step_first_arrow_top_offset));
    }

    @Override
    protected AbacusRoleParentPagerAdapter getClassOneStepTwoPagerAdapter() {
        // The adapter builds its pages from the same rows that refreshAnimations indexes by the
        // current pager item.
        return new ClassFourAbacusRolePagerAdapter(this, FIRST_RESOURCES,
                true);
    }

    @Override
    protected void goToNext() {
        int currentPage = viewPager.getCurrentItem();
        // Only status 1 is handled: the last page opens the example dialog, and any earlier page
        // moves the pager forward one item.
        switch (currentStatus) {
            case 1:
                if (currentPage >= classOneStepTwoPagerAdapter.getCount() - 1) {
                    displayGoToExampleDialog();
                } else {
                    viewPager.setCurrentItem(++currentPage);
                }
                break;
        }
    }

    @Override
    public void onSpTouchOperation(double touchValue) {
        // Deviation tracking runs before the correctness check, so currentValue always follows the
        // latest reading.
        removeAnimation(touchValue);
        // A correct answer clears the guide, plays the sound and shows the mark. After 1000 ms
        // goToNext runs on the UI thread, and the task cancels its own timer so the timer thread
        // ends.
        if (isRight(touchValue)) {
            exampleStepModelList = null;
            SoundManager.getInstance().playCorrectMusic();
            iv_correct.setVisibility(View.VISIBLE);
            classOneAbcusRoleAnimationView.setVisibility(View.GONE);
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
            // Until the intro chain has built a guide, a wrong reading does nothing more.
            if (exampleStepModelList == null) {
                return;
            }
            // The first unfinished step is marked done only when no guide animation is running.
            // Then the bottom arrow shifts right by its own width (leftMargin 100 with width 40
            // becomes 140) and the guide is rebuilt. The break advances one step at most.
            for (ExampleStepModel exampleStepModel : exampleStepModelList) {
                if (exampleStepModel.isChecked) {
                    continue;
                }
                if (!classOneAbcusRoleAnimationView.hasAnimation()) {
                    exampleStepModel.isChecked = true;
                    actionValue = 0;
                    View view = classOneStepTwoPagerAdapter.getCacheView(
                            viewPager.getCurrentItem()).findViewById(
                            R.id.iv_bottom_arrow);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view
                            .getLayoutParams();
                    layoutParams.leftMargin = layoutParams.leftMargin
                            + layoutParams.width;
                    view.setLayoutParams(layoutParams);
                    refreshAnimations();
                }
                break;
            }
        }
    }

    protected void displayGoToExampleDialog() {
        // Status 3 marks that the example dialog is showing; the popup is anchored on the pager.
        currentDialogStatus = 3;
        ClassTitlePopWindow classTitlePopWindow = new ClassTitlePopWindow(this,
                this);
        classTitlePopWindow.showExampleTypePopupWindow(viewPager,
                R.string.class_popup_title_congratulations, 2);
    }

    /**
     * 开始动画
     */
    protected void refreshAnimations() {
        // The page's row gives the start value (first element) and the step (last element); for
        // example, {10, -4} gives curValue 10 and stepValue -4. The step list, the abacus display
        // and currentValue are set only when the list was cleared.
        classOneAbcusRoleAnimationView.setVisibility(View.VISIBLE);
        List<ValueResourceModel> resourceModelList = new ArrayList<>();
        int[][] firstResources = (int[][]) getFirstResource();
        int[] objects = firstResources[viewPager.getCurrentItem()];
        int curValue = objects[0];
        int stepValue = objects[objects.length - 1];
        int preValue = 0;
        if (exampleStepModelList == null) {
            exampleStepModelList = ClassUtils.getExampleStepList(stepValue,
                    curValue);
            spTouchView.setHasBlueToothDisplay(curValue);
            currentValue = curValue;
        }
        // The deviation total restarts for each rebuilt guide. Finished steps add their values to
        // curValue, and only the first unfinished step becomes animation resources, each chained
        // from the value before it.
        actionValue = 0;
        for (ExampleStepModel exampleStepModel : exampleStepModelList) {
            if (exampleStepModel.isChecked) {
                for (int vaule:exampleStepModel.stepValues) {
                    curValue = curValue + vaule;
                }
            } else {
                for (int temp : exampleStepModel.stepValues) {
                    resourceModelList.add(getAnimationResource(temp, preValue,
                            true));
                    preValue = temp;
                }
                break;
            }
        }
        classOneAbcusRoleAnimationView.setCurrentValue(resourceModelList);
    }

    @Override
    protected void gotoExampleActivity(boolean isSkipMode) {
        // The current skip flag is passed on to the step-two activity, and this screen is closed
        // so back navigation skips it.
        Intent intent = new Intent(this, ClassFifTeenStepTwoFirstActivity.class);
        intent.putExtra("skip_mode", isSkipMode);
        startActivity(intent);
        finish();
    }

    @Override
    protected Object getSecondResource() {
        // This drill uses only the first resource set, so the second is an empty array.
        return new int[0];
    }

    @Override
    protected Object getFirstResource() {
        return FIRST_RESOURCES;
    }

    @Override
    protected int getClassName() {
        return R.string.class_popup_class_name_fifteen;
    }

    /**
     * Each listener in this chain fades in the next view of the current page over 500 ms and
     * attaches the next listener. The order is circle, arrow, message, bottom arrow, then
     * bottomArrowListener.
     */
    protected Animation.AnimationListener firstMessageAnimationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Reveals the circle after the title's scale and move ends.
            View view = classOneStepTwoPagerAdapter.getCacheView(
                    viewPager.getCurrentItem()).findViewById(R.id.iv_circle);
            view.setVisibility(View.VISIBLE);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1.0f);
            AnimationSet set = new AnimationSet(true);
            set.setFillAfter(true);
            set.setDuration(500);
            set.addAnimation(alphaAnimation);
            view.startAnimation(set);
            set.setAnimationListener(firstMessageCircleAnimationListener);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    protected Animation.AnimationListener firstMessageCircleAnimationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Reveals the arrow once the circle has faded in.
            View view = classOneStepTwoPagerAdapter.getCacheView(
                    viewPager.getCurrentItem())
                    .findViewById(R.id.iv_arrow);
            view.setVisibility(View.VISIBLE);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1.0f);
            AnimationSet set = new AnimationSet(true);
            set.setFillAfter(true);
            set.setDuration(500);
            set.addAnimation(alphaAnimation);
            view.startAnimation(set);
            set.setAnimationListener(firstMessageArrowAnimationListener);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    protected Animation.AnimationListener firstMessageArrowAnimationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Reveals the message once the arrow has faded in.
            View view = classOneStepTwoPagerAdapter.getCacheView(
                    viewPager.getCurrentItem())
                    .findViewById(R.id.tv_message);
            view.setVisibility(View.VISIBLE);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1.0f);
            AnimationSet set = new AnimationSet(true);
            set.setFillAfter(true);
            set.setDuration(500);
            set.addAnimation(alphaAnimation);
            view.startAnimation(set);
            set.setAnimationListener(firstMessageBottomArrowAnimationListener);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    protected Animation.AnimationListener firstMessageBottomArrowAnimationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Reveals the bottom arrow once the message has faded in.
            View view = classOneStepTwoPagerAdapter.getCacheView(
                    viewPager.getCurrentItem()).findViewById(
                    R.id.iv_bottom_arrow);
            view.setVisibility(View.VISIBLE);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1.0f);
            AnimationSet set = new AnimationSet(true);
            set.setFillAfter(true);
            set.setDuration(500);
            set.addAnimation(alphaAnimation);
            view.startAnimation(set);
            set.setAnimationListener(bottomArrowListener);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };
    protected Animation.AnimationListener bottomArrowListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The bottom arrow's margin and width are set to fixed dimensions, so the shifts made
            // by wrong answers start from the same place on every page. The step guide then
            // begins.
            View view = classOneStepTwoPagerAdapter.getCacheView(
                    viewPager.getCurrentItem()).findViewById(
                    R.id.iv_bottom_arrow);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view
                    .getLayoutParams();
            layoutParams.leftMargin = GetResourceUtil.getDimenPx(
                    AbacusMathGameApplication.context,
                    R.dimen.class_eleven_arrow_left_margin);
            double dimension = GetResourceUtil.getDimenPx(
                    AbacusMathGameApplication.context,
                    R.dimen.class_eleven_arrow_new_width);
            layoutParams.width = (int) (dimension);
            view.setLayoutParams(layoutParams);
            refreshAnimations();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };
}
