/*
 * Second screen of the lesson: a pager of four equations whose two operands each sum to 5, played
 * one page at a time over the abacus animation view inherited from AbacusRoleParentActivity.
 * Selecting a page starts a chain of animation listeners that shrinks the equation, fades in a
 * circle, an arrow and the explanation, and then loads the step animation computed by
 * ClassUtils.getExampleStepListWhile. removeAnimation tracks how far the value has moved from the
 * start of the page, using actionValue and currentValue, which the last listener resets. After the
 * final page, or at once in skip mode, a congratulation dialog leads on to gotoExampleActivity.
 */
package bribero.bst.com.bribero.view.classexample.four;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import java.util.ArrayList;
import java.util.List;

import bribero.bst.com.bribero.AbacusMathGameApplication;
import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.util.GetResourceUtil;
import bribero.bst.com.bribero.view.classexample.AbacusRoleParentActivity;
import bribero.bst.com.bribero.view.classexample.AbacusRoleParentPagerAdapter;
import bribero.bst.com.bribero.view.classexample.ClassTitlePopWindow;
import bribero.bst.com.bribero.view.classexample.ClassUtils;
import bribero.bst.com.bribero.view.classexample.ValueResourceModel;

public class ClassFourStepOneSecondActivity extends AbacusRoleParentActivity{

    /**
     * Running total of all value changes since the current page's step animation was loaded.
     */
    private int actionValue=0;
    /**
     * The abacus value last seen by removeAnimation, which starts at the page's first operand.
     */
    private int currentValue;
    private boolean isSkipMode=false;

    /**
     * Each row is {start, addend}; every row sums to 5, which is the answer getItemValue reports
     * for its page.
     */
    private final static int[][] FIRST_RESOURCES=new int[][]{{4,1},{3,2},{2,3},{1,4}};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            // The flag is read before super.onCreate, so any override the parent runs during that
            // call, such as onUIInit, already sees it.
            isSkipMode = intent.getBooleanExtra("skip_mode", false);
            super.onCreate(savedInstanceState);
            GetResourceUtil.setImgBackground(iv_title,R.drawable.ic_make_5_equation);
        }
    }

    @Override
    protected void onUIInit() {
        currentDialogStatus=1;
        if(isSkipMode){
            // 跳过模式下直接显示去例题的弹框
            displayGoToExampleDialog();
        }else{
            int[] locations=new int[2];
            // The animation view is given the vertical screen position of rl_reset.
            rl_reset.getLocationOnScreen(locations);
            classOneAbcusRoleAnimationView.setResources(locations[1]);
            setPointSelectd(0);
        }
    }
    @Override
    protected void removeAnimation(double value) {
        int currentActionValue;
        if(value>currentValue){
            // The signed change since the last call: moving from 4 to 5 gives +1, and actionValue
            // becomes 1 if it was 0.
            currentActionValue=(int)(value-currentValue);
        }else{
            currentActionValue=(int)(value-currentValue);
        }
        actionValue+=currentActionValue;
        // The animation view receives both the cumulative change and this single change.
        classOneAbcusRoleAnimationView.removeActionAnimation(actionValue);
        classOneAbcusRoleAnimationView.removeActionAnimation(currentActionValue);
        currentValue=(int)value;
    }

    @Override
    protected void setPointSelectd(int selectPage) {
        classOneAbcusRoleAnimationView.setVisibility(View.GONE);
        spTouchView.setHasBlueToothDisplay(0);
        iv_correct.setVisibility(View.GONE);
        // Moves the dot highlight from the previously selected page to the new one before
        // topSelectPage is overwritten.
        ll_points.getChildAt(topSelectPage).setSelected(false);
        ll_points.getChildAt(selectPage).setSelected(true);
        topSelectPage=selectPage;
        updateArrow(topSelectPage);
        View view=classOneStepTwoPagerAdapter.getCacheView(selectPage).findViewById(R.id.tv_first);
        // The equation shrinks to 75% around its centre and slides down, and fillAfter keeps it in
        // that final state; when it ends, the listener chain below continues.
        ScaleAnimation mScaleAnimation=new ScaleAnimation(1.0f,0.75f,1.0f,0.75f, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        TranslateAnimation animation = new TranslateAnimation(
                0, 0,
                0,  GetResourceUtil.getDimenPx(AbacusMathGameApplication.context, R.dimen.class_four_animation_translate_y_offset));
        AnimationSet set=new AnimationSet(true);
        set.setFillAfter(true);
        set.setDuration(1000);
        set.addAnimation(mScaleAnimation);
        set.addAnimation(animation);
        view.startAnimation(set);
        set.setAnimationListener(firstMessageAnimationListener);
        View tv_message=classOneStepTwoPagerAdapter.getCacheView(selectPage).findViewById(R.id.tv_message);
        int[] location=new int[2];
        tv_message.getLocationOnScreen(location);
        // Crops the animation view just below the explanation text, using its screen position plus
        // its height plus a dimension offset.
        classOneAbcusRoleAnimationView.setCropX(location[0]);
        classOneAbcusRoleAnimationView.setCropY(location[1]+tv_message.getHeight()+ GetResourceUtil.getDimenPx(AbacusMathGameApplication.context,R.dimen.class_example_view_tens_no_step_first_arrow_top_offset));
    }

    protected Animation.AnimationListener firstMessageAnimationListener=new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Each listener looks up the page through viewPager.getCurrentItem() when it fires, so
            // it acts on whatever page is showing at that moment.
            View view=classOneStepTwoPagerAdapter.getCacheView(viewPager.getCurrentItem()).findViewById(R.id.iv_circle);
            view.setVisibility(View.VISIBLE);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1.0f);
            AnimationSet set=new AnimationSet(true);
            set.setFillAfter(true);
            set.setDuration(500);
            set.addAnimation(alphaAnimation);
            view.startAnimation(set);
            // Each 500 ms fade chains to the next element: circle, then arrow, then message, then
            // bottom arrow.
            set.setAnimationListener(firstMessageCircleAnimationListener);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };
    protected Animation.AnimationListener firstMessageCircleAnimationListener=new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            View view=classOneStepTwoPagerAdapter.getCacheView(viewPager.getCurrentItem()).findViewById(R.id.iv_arrow);
            view.setVisibility(View.VISIBLE);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1.0f);
            AnimationSet set=new AnimationSet(true);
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
    protected Animation.AnimationListener firstMessageArrowAnimationListener=new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            View view=classOneStepTwoPagerAdapter.getCacheView(viewPager.getCurrentItem()).findViewById(R.id.tv_message);
            view.setVisibility(View.VISIBLE);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1.0f);
            AnimationSet set=new AnimationSet(true);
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
    protected Animation.AnimationListener firstMessageBottomArrowAnimationListener=new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            View view=classOneStepTwoPagerAdapter.getCacheView(viewPager.getCurrentItem()).findViewById(R.id.iv_bottom_arrow);
            view.setVisibility(View.VISIBLE);

            classOneAbcusRoleAnimationView.setVisibility(View.VISIBLE);

            List<ValueResourceModel> valueResourceModelList=new ArrayList<>();

            // For page 0 this row is {4,1}, so the steps are computed from 4 to 1.
            int[] val = ((int[][])getFirstResource())[viewPager.getCurrentItem()];

            List<int[]> steps =new ArrayList<>();
            int currentValue=val[0];
            int stepValue=val[val.length-1];
            ClassUtils.getExampleStepListWhile(steps,currentValue,stepValue);
            // The local currentValue shadows the field, so the field is set explicitly here for
            // removeAnimation to measure from.
            ClassFourStepOneSecondActivity.this.currentValue=currentValue;
            spTouchView.setHasBlueToothDisplay(currentValue);
            // Resetting the total makes later removeAnimation changes count from this page's
            // starting value.
            actionValue=0;

            for(int[] arr:steps){
                // Flattens every number of every step, in order, into one animation resource each.
                for(int value:arr){
                    valueResourceModelList.add(getAnimationResource(value,0,false));
                }
            }

            classOneAbcusRoleAnimationView.setCurrentValue(valueResourceModelList);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    @Override 
    protected AbacusRoleParentPagerAdapter getClassOneStepTwoPagerAdapter() {
        // Passing false means each page's explanation lists every step number separately, matching
        // the flattened animation list above.
        return new ClassFourAbacusRolePagerAdapter(ClassFourStepOneSecondActivity.this, FIRST_RESOURCES,false);
    }
    
    @Override
    protected void goToNext() {
        int currentItem=viewPager.getCurrentItem();
        switch (currentStatus){
            case 1:
                // With four pages, items 0 to 2 advance; on item 3, the dialog opens instead.
                if(currentItem<classOneStepTwoPagerAdapter.getCount()-1){
                    currentItem++;
                    viewPager.setCurrentItem(currentItem);
                }else{
                    displayGoToExampleDialog();
                }
                break;
        }
    }
    protected void displayGoToExampleDialog() {
        // The dialog state is set to 3 before the popup is shown; onUIInit sets it to 1.
        currentDialogStatus=3;
        ClassTitlePopWindow mClassTitlePopWindow
            = new ClassTitlePopWindow(ClassFourStepOneSecondActivity.this,ClassFourStepOneSecondActivity.this);
         mClassTitlePopWindow.showExampleTypePopupWindow(viewPager,R.string.class_popup_title_congratulations,
            2);
    }
    @Override
    protected int getClassName() {
        return R.string.class_popup_class_name_four;
    }

    @Override
    protected Object getFirstResource() {
        return FIRST_RESOURCES;
    }

    @Override
    protected Object getSecondResource() {
        // This screen uses no second resource set, so an empty array is returned.
        return new int[]{};
    }

    @Override
    protected void gotoExampleActivity(boolean skipMode) {
        // skipMode is passed on as the skip_mode extra, and finish removes this screen from the
        // back stack.
        Intent intent=new Intent(this,ClassFourStepTwoFirstActivity.class);
        intent.putExtra("skip_mode",skipMode);
        startActivity(intent);
        finish();
    }
}
