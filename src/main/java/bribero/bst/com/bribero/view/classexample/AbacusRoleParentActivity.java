/*
 * Abstract Android screen that drills abacus rod values: each ViewPager page carries a target
 * value, a row of dots marks the current page, the user moves beads on an SpTouchView, and
 * ClassOneAbcusRoleAnimationView highlights the beads to move. onCreate builds the views, the
 * adapter and one dot per page; after the first layout, onUIInit shows the welcome popup and
 * selects page 0. Each page selection runs setPointSelectd, which resets or presets the abacus and
 * builds highlight rectangles through getAnimationResource. Correct input leads, after one second,
 * to goToNext, which moves to the next page or opens a popup. onGoClick and onSkipClick then move
 * currentStatus and currentDialogStatus through the add, delete and example phases, and subclasses
 * supply the page resources, class name and example jump.
 */
package bribero.bst.com.bribero.view.classexample;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import bribero.bst.com.bribero.AbacusMathGameApplication;
import bribero.bst.com.bribero.BaseActivity;
import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.blueservice.BlueServiceManager;
import bribero.bst.com.bribero.util.GetResourceUtil;
import bribero.bst.com.bribero.util.SoundManager;
import bribero.bst.com.bribero.view.RecyclerImageView;
import bribero.bst.com.bribero.view.classexample.one.ClassOneAbacusRolePagerAdapter;
import bribero.bst.com.bribero.view.goal.SpTouchView;

/**
 * 算盘档档位
 */
public abstract class AbacusRoleParentActivity extends BaseActivity implements View.OnTouchListener, ViewPager.OnPageChangeListener, View.OnClickListener, SpTouchView.CallbackListener, ClassTitlePopWindow.CallBackListener {
    /**
     * Phase held in currentStatus; isRight expects the page value in the add phase and zero in the
     * delete phase.
     */
    protected static final int ADD_STATUS = 1, //加档
            DELETE_STATUS = 2, //减档
            FINISH_STATUS = 3;//完成
    /**
     * Popup held in currentDialogStatus; onGoClick and onSkipClick branch on it, so the same two
     * buttons lead to different phases.
     */
    protected static final int ADD_DIALOG_STATUS = 1, //加档
            DELETE_DIALOG_STATUS = 2,//减档
            EXAMPLE_DIALOG_STATUS = 3;

    protected View rl_reset;
    protected View iv_reset;
    protected SpTouchView spTouchView;
    protected LinearLayout ll_points;
    protected int currentDialogStatus = ADD_DIALOG_STATUS;//当前浮窗的显示状态
    protected ClassOneAbcusRoleAnimationView classOneAbcusRoleAnimationView;
    protected RecyclerImageView iv_bg, iv_correct, iv_title;
    /**
     * Index of the dot now marked selected, so setPointSelectd can clear it before marking the new
     * one; 0 matches the first selection made by onUIInit.
     */
    protected int topSelectPage = 0;//上一个选中的页码
    protected int currentStatus = ADD_STATUS;//当前阶段的状态
    protected ViewPager viewPager;
    protected AbacusRoleParentPagerAdapter classOneStepTwoPagerAdapter;
    protected ImageView iv_left_arrow, iv_right_arrow;
    /**
     * Pixel paddings read from dimension resources through the application context when the object
     * is built; getAnimationResource uses them to enlarge a highlight around several beads, and
     * the small pair for a single-bead highlight.
     */
    private int topBottomPadding = GetResourceUtil.getDimenPx(AbacusMathGameApplication.context, R.dimen.class_abacus_role_animation_view_top_bottom_padding), leftRightPadding = GetResourceUtil.getDimenPx(AbacusMathGameApplication.context, R.dimen.class_abacus_role_animation_view_left_right_padding);
    private int smallTopBottomPadding = GetResourceUtil.getDimenPx(AbacusMathGameApplication.context, R.dimen.class_abacus_role_animation_view_small_top_bottom_padding), smallLeftRightPadding = GetResourceUtil.getDimenPx(AbacusMathGameApplication.context, R.dimen.class_abacus_role_animation_view_small_left_right_padding);
    /**
     * Set to null each time onSpTouchOperation records a correct answer.
     */
    protected List<ExampleStepModel> exampleStepModelList;//例题列表


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the image resources held by the animation view and the three image views after
        // the base teardown.
        classOneAbcusRoleAnimationView.recyclerResources();
        iv_bg.recyclerCaches();
        iv_title.recyclerCaches();
        iv_correct.recyclerCaches();
        watch();
    }

    @Override
    protected void dispatchHttpResultMessage(Message msg) {

    }

    @Override
    protected void playMediaPlayer() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classone_steptwo_first);
        iv_correct = (RecyclerImageView) findViewById(R.id.iv_correct);
        iv_title = (RecyclerImageView) findViewById(R.id.iv_title);//标题图片
        iv_bg = (RecyclerImageView) findViewById(R.id.iv_bg);//背景图片
        GetResourceUtil.setImgBackground(iv_correct, R.drawable.ic_correct_en);
        GetResourceUtil.setImgBackground(iv_title, R.drawable.ic_classone_abacusrole_title_en);
        GetResourceUtil.setImgBackground(iv_bg, R.drawable.classone_rolepager_bg);
        classOneAbcusRoleAnimationView = (ClassOneAbcusRoleAnimationView) findViewById(R.id.animationView);
        ll_points = (LinearLayout) findViewById(R.id.ll_points);
        iv_left_arrow = (ImageView) findViewById(R.id.iv_left_arrow);
        iv_right_arrow = (ImageView) findViewById(R.id.iv_right_arrow);
        iv_left_arrow.setOnClickListener(this);
        iv_right_arrow.setOnClickListener(this);
        iv_reset = findViewById(R.id.iv_reset);
        rl_reset = findViewById(R.id.rl_reset);
        rl_reset.setOnTouchListener(this);
        spTouchView = (SpTouchView) findViewById(R.id.sp_touchview);
        // The abacus view reports its changes back through onSpTouchOperation because this
        // activity is registered as its callback listener.
        spTouchView.setNoDevice(true);
        spTouchView.setCallbackListener(this);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        findViewById(R.id.iv_back).setOnClickListener(this);

        // Screen positions such as the reset area's Y are only valid after layout, so onUIInit
        // waits for a global layout callback instead of running here.
        View rootView = findViewById(R.id.rl_root);
        ViewTreeObserver viewTreeObserver = rootView.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onUIInit();
                // removeOnGlobalLayoutListener exists only from API 16, so below that no removal
                // is attempted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    viewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        // The adapter must be set before the loop, which creates one dot per page from getCount();
        // dot index equals page index, which setPointSelectd relies on through getChildAt.
        classOneStepTwoPagerAdapter = getClassOneStepTwoPagerAdapter();
        viewPager.setAdapter(classOneStepTwoPagerAdapter);
        viewPager.setOnPageChangeListener(this);
        int pointWidth = GetResourceUtil.getDimenPx(AbacusMathGameApplication.context, R.dimen.class_one_circle_radios_size);
        int selectedColor = Color.parseColor("#F3CA3C"), backgroundColor = Color.parseColor("#B17A37");
        for (int i = 0; i < classOneStepTwoPagerAdapter.getCount(); i++) {
            PagerPointView circleView = new PagerPointView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Each dot gets a left margin equal to its own diameter, spacing the dots evenly.
            layoutParams.setMargins(pointWidth, 0, 0, 0);
            circleView.setLayoutParams(layoutParams);
            circleView.setResources(pointWidth, pointWidth, backgroundColor, selectedColor);
            ll_points.addView(circleView);
        }
    }

    /**
     * UI初始化
     */
    protected void onUIInit() {
        // Resets to the add popup so the welcome popup's Go and Skip buttons are handled as the
        // add phase.
        currentDialogStatus = ADD_DIALOG_STATUS;
        final ClassTitlePopWindow classTitlePopWindow = new ClassTitlePopWindow(this, this);
        classTitlePopWindow.showAddTypePopupWindow(viewPager, R.string.class_popup_title_welcome, getClassName());
        int[] locations = new int[2];
        // The reset area's screen Y is passed to the animation view as its layout reference.
        rl_reset.getLocationOnScreen(locations);
        classOneAbcusRoleAnimationView.setResources(locations[1]);
        // Selecting page 0 also presets the abacus and starts the first highlight.
        setPointSelectd(0);
    }

    /**
     * 获取道具适配器
     */
    protected AbacusRoleParentPagerAdapter getClassOneStepTwoPagerAdapter() {
        // Default adapter built from getFirstResource(); subclasses may override this to supply
        // another adapter.
        return new ClassOneAbacusRolePagerAdapter(this, getFirstResource());
    }

    /**
     * 设置当前选中的点
     *
     * @param selectPage 选中的页码
     */
    protected void setPointSelectd(int selectPage) {
        // A new page always starts with the correct mark hidden and the highlight animation shown.
        classOneAbcusRoleAnimationView.setVisibility(View.VISIBLE);
        iv_correct.setVisibility(View.GONE);
        // Clears the previous dot before marking the new one; both indexes must be below the dot
        // count.
        ll_points.getChildAt(topSelectPage).setSelected(false);
        ll_points.getChildAt(selectPage).setSelected(true);
        topSelectPage = selectPage;
        updateArrow(selectPage);
        //算盘开始显示动画
        int value = classOneStepTwoPagerAdapter.getItemValue(selectPage);
        if (value > 0) {
            spTouchView.reset();
        } else {
            spTouchView.setHasBlueToothDisplay(Math.abs(value));
        }
        List<ValueResourceModel> valueResourceModelList = new ArrayList<>();
        //加档值
        if (value > 0) {
            if (value > 5) {//加档值大于5的时候
                valueResourceModelList.add(getAnimationResource(5, 0, false));
                valueResourceModelList.add(getAnimationResource(value - 5, 0, false));
            } else {//加档值小于5的时候
                valueResourceModelList.add(getAnimationResource(value, 0, false));
            }
        } else {
            if (value < -5) {
                valueResourceModelList.add(getAnimationResource(-5, 0, true));
                valueResourceModelList.add(getAnimationResource(value + 5, -5, true));
            } else {//减档值不小于-5的时候
                valueResourceModelList.add(getAnimationResource(value, 0, false));
            }
        }
        // The animation view receives the one or two models in the order the moves should be made.
        classOneAbcusRoleAnimationView.setCurrentValue(valueResourceModelList);
    }

    /**
     * 获取开始动画
     *
     * @param stepValue         下一步档位的加档值
     * @param topCurrentValue   上一步档位的加减值
     * @param isSmallHighlight  是否显示小放大镜（单颗珠）
     */
    protected ValueResourceModel getAnimationResource(int stepValue, int topCurrentValue, boolean isSmallHighlight) {
        // Steps below 10 read rod index 6 with bead offset 1, steps below 100 read rod index 5
        // with offset 10; 100 or more leaves both at 0.
        int absStepValue = Math.abs(stepValue);
        int offsetValue = 0, currentValue = 0;
        if (absStepValue < 10) {
            offsetValue = 1;
            currentValue = (int) spTouchView.getValue(6);
        } else if (absStepValue < 100) {
            offsetValue = 10;
            currentValue = (int) spTouchView.getValue(5);
        }
        // Shifts the rod's value by a preceding step that has not been made yet, e.g. -5 when the
        // upper bead is removed first.
        if (topCurrentValue != 0) {
            currentValue += topCurrentValue;
        }
        int top, bottom, left, right;
        int[] buttomXY;
        // The rectangle is built from default bead positions given by getPointDefaultXY: top is a
        // Y, and buttomXY gives the bottom-left corner.
        if (stepValue < 0) {//减档值
            // For a step passing isTopNumber, the box spans one bead height and sits just below
            // that bead's default point.
            if (ClassUtils.isTopNumber(stepValue)) {//原有档位的减值
                int[] topXY = spTouchView.getPointDefaultXY(Math.abs(stepValue));
                top = topXY[1] + spTouchView.getCheckedBitmapHeight();
                buttomXY = new int[]{topXY[0], top + spTouchView.getCheckedBitmapHeight()};
            } else {
                // When the remaining value passes isTopNumber, the top sits one bead height above
                // bead 1.
                if (ClassUtils.isTopNumber(currentValue + stepValue)) {//正确的上颗珠值
                    top = spTouchView.getPointDefaultXY(1)[1] - spTouchView.getCheckedBitmapHeight();
                } else {
                    // A remaining value of 0 has no bead, so bead 1 is used and raised by one bead
                    // height. Example: current 2, step -2 gives 0, so top is bead 1's Y minus the
                    // height.
                    int getTopValue = currentValue + stepValue;
                    boolean isZeroTop = (getTopValue == 0);
                    getTopValue = (isZeroTop) ? 1 : getTopValue;
                    top = spTouchView.getPointDefaultXY(getTopValue)[1];
                    if (isZeroTop) {
                        top += -spTouchView.getCheckedBitmapHeight();
                    }
                }
                boolean isZeroBottom;
                // The bottom is the bead one offset below the current value, dropped by one bead
                // height; if that index is 0, the current bead's own point is used unshifted.
                // Example: current 2, offset 1 gives bead 1 plus the height.
                int getBottomValue = currentValue - offsetValue;
                isZeroBottom = (getBottomValue == 0);
                getBottomValue = (isZeroBottom) ? currentValue : getBottomValue;
                buttomXY = spTouchView.getPointDefaultXY(getBottomValue);
                if (!isZeroBottom) {
                    buttomXY[1] += spTouchView.getCheckedBitmapHeight();
                }
            }
        } else {//加档值
            if (ClassUtils.isTopNumber(stepValue)) {//只有上颗珠
                int[] topXY = spTouchView.getPointDefaultXY(stepValue);
                top = topXY[1];
                buttomXY = new int[]{topXY[0], top + spTouchView.getCheckedBitmapHeight()};
            } else {//上下珠都要显示
                // The box runs from the first bead to move (current + offset) to the last bead
                // reached (current + step), plus one bead height. Example: current 0, step 3
                // covers beads 1 to 3.
                top = spTouchView.getPointDefaultXY(currentValue + offsetValue)[1];
                buttomXY = spTouchView.getPointDefaultXY(currentValue + stepValue);
                buttomXY[1] += spTouchView.getCheckedBitmapHeight();
            }

        }
        // The width is always one bead, starting at the bottom point's X.
        bottom = buttomXY[1];
        left = buttomXY[0];
        right = buttomXY[0] + spTouchView.getCheckedBitmapWidth();
        // Single-bead highlights grow by the small paddings on every side.
        if (isSmallHighlight) {//只显示单颗珠放大镜
            top -= smallTopBottomPadding;
            bottom += smallTopBottomPadding;
            left -= smallLeftRightPadding;
            right += smallLeftRightPadding;
        } else {
            // A lower-bead step of more than one bead grows by the large paddings; otherwise a box
            // one bead tall and wide shrinks to a 2*RADIS square centred on the bead.
            if (Math.abs(stepValue) > 1 && !ClassUtils.isTopNumber(stepValue)) {//加减档大于1
                top -= topBottomPadding;
                bottom += topBottomPadding;
                left -= leftRightPadding;
                right += leftRightPadding;
            } else {//加减档等于1
                top += spTouchView.getCheckedBitmapHeight() / 2 - ClassOneExampleAnimationView.RADIS;
                bottom += -spTouchView.getCheckedBitmapHeight() / 2 + ClassOneExampleAnimationView.RADIS;
                left += spTouchView.getCheckedBitmapWidth() / 2 - ClassOneExampleAnimationView.RADIS;
                right += -spTouchView.getCheckedBitmapWidth() / 2 + ClassOneExampleAnimationView.RADIS;
            }
        }
        return new ValueResourceModel(stepValue, top, bottom, left, right);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Dims the reset icon while pressed and restores it on release or cancel; the reset itself
        // only happens on release.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && iv_reset != null) {
                    iv_reset.setAlpha(0.5f);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && iv_reset != null) {
                    iv_reset.setAlpha(1f);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && iv_reset != null) {
                    iv_reset.setAlpha(1f);
                }
                // The on-screen abacus is reset only while BlueServiceManager reports no
                // connection.
                if (!BlueServiceManager.getInstance().isConnected()) {
                    if (spTouchView != null) {
                        spTouchView.reset();
                    }
                }
                break;
        }
        // Returning true consumes ACTION_DOWN, so ACTION_UP or ACTION_CANCEL is still delivered
        // and the alpha is restored.
        return true;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Every page change, whether by swipe, arrow, goToNext or onGoClick, reruns the page setup
        // through setPointSelectd.
        setPointSelectd(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back://返回点击
                onBackClick();
                break;

            case R.id.iv_left_arrow:
                // The left arrow moves back only when a previous page exists.
                int currenItem = viewPager.getCurrentItem();
                if (currenItem > 0) {
                    viewPager.setCurrentItem(currenItem - 1);
                }
                break;
            case R.id.iv_right_arrow:
                currenItem = viewPager.getCurrentItem();
                if (currenItem < classOneStepTwoPagerAdapter.getCount()) {
                    viewPager.setCurrentItem(currenItem + 1);
                }
                break;
        }

    }

    /**
     * 左右箭头是显示选中还是没选中
     *
     * @param position 当前滑动的页面
     */
    protected void updateArrow(int position) {
        // The arrows use the default drawable at the ends: the left arrow on the first page, the
        // right arrow on the last page.
        iv_left_arrow.setBackgroundResource((position <= 0 ? R.drawable.iv_focus_left_default_arrow : R.drawable.iv_focus_left_select_arrow));
        iv_right_arrow.setBackgroundResource((position >= (classOneStepTwoPagerAdapter.getCount() - 1) ? R.drawable.iv_focus_right_default_arrow : R.drawable.iv_focus_right_select_arrow));
    }

    /**
     * 是否操作正确
     *
     * @param value 算盘当前的值
     */
    protected boolean isRight(double value) {
        // The abacus value is compared with ==; in the delete phase the target is always zero,
        // regardless of the page value.
        return currentStatus == DELETE_STATUS ? (value == 0) : (value == classOneStepTwoPagerAdapter.getItemValue(viewPager.getCurrentItem()));
    }

    protected void removeAnimation(double value) {
        classOneAbcusRoleAnimationView.removeAnimation(value);
    }

    @Override
    public void onSpTouchOperation(double value) {
        // The highlight is updated on every abacus change, whether the answer is correct or not.
        removeAnimation(value);
        if (isRight(value)) {
            exampleStepModelList = null;
            SoundManager.getInstance().playCorrectMusic();
            iv_correct.setVisibility(View.VISIBLE);
            classOneAbcusRoleAnimationView.setVisibility(View.GONE);
            // Timer runs its task on a background thread, so goToNext is posted back to the UI
            // thread; cancel inside the task ends the timer after its single run, one second after
            // the correct mark appears.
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
        }
    }

    /**
     * 去到下一步
     */
    protected void goToNext() {
        int currentItem = viewPager.getCurrentItem();
        switch (currentStatus) {
            case ADD_STATUS:
                // Advances while a later page exists; setCurrentItem then triggers onPageSelected.
                // On the last add page, the delete popup opens and currentDialogStatus records it
                // for the popup's buttons.
                if (currentItem < classOneStepTwoPagerAdapter.getCount() - 1) {
                    viewPager.setCurrentItem(++currentItem);
                } else {//跳到减档
                    currentDialogStatus = DELETE_DIALOG_STATUS;
                    final ClassTitlePopWindow classTitlePopWindow = new ClassTitlePopWindow(this, this);
                    classTitlePopWindow.showDeleteTypePopupWindow(viewPager, R.string.class_popup_title_congratulations);
                }
                break;

            case DELETE_STATUS:
                // Same pattern for the delete phase, but the last page opens the example popup.
                if (currentItem < classOneStepTwoPagerAdapter.getCount() - 1) {
                    viewPager.setCurrentItem(++currentItem);
                } else {//跳到示例
                    currentDialogStatus = EXAMPLE_DIALOG_STATUS;
                    final ClassTitlePopWindow classTitlePopWindow = new ClassTitlePopWindow(this, this);
                    classTitlePopWindow.showExampleTypePopupWindow(viewPager, R.string.class_popup_title_congratulations);
                }
                break;
        }
    }

    @Override
    public void onInited(int viewHeight) {

    }

    @Override
    public void onGoClick() {
        // ADD_DIALOG_STATUS has no case, so Go on the welcome popup changes no state here and the
        // add phase continues.
        switch (currentDialogStatus) {
            case DELETE_DIALOG_STATUS:
                currentStatus = DELETE_STATUS;
                // Swaps the adapter to the second-phase resources, returns to page 0 and calls
                // setPointSelectd directly, since ViewPager reports no page change when the item
                // is already 0.
                classOneStepTwoPagerAdapter.setResources(getSecondResource());
                viewPager.setCurrentItem(0);
                setPointSelectd(0);
                break;

            case EXAMPLE_DIALOG_STATUS:
                gotoExampleActivity(false);
                break;
        }
    }

    @Override
    public void onSkipClick() {
        // Skip chains add popup → delete popup → example popup → example screen; it changes only
        // currentDialogStatus, and currentStatus becomes DELETE_STATUS only through onGoClick.
        switch (currentDialogStatus) {
            case ADD_DIALOG_STATUS://从加档的PopupWindow到减档的PopupWindow
                final ClassTitlePopWindow classTitlePopWindow1 = new ClassTitlePopWindow(this, this);
                classTitlePopWindow1.showDeleteTypePopupWindow(viewPager, R.string.class_popup_title_congratulations);
                currentDialogStatus = DELETE_DIALOG_STATUS;
                break;
            case DELETE_DIALOG_STATUS:
                final ClassTitlePopWindow classTitlePopWindow2 = new ClassTitlePopWindow(this, this);
                classTitlePopWindow2.showExampleTypePopupWindow(viewPager, R.string.class_popup_title_congratulations);
                currentDialogStatus = EXAMPLE_DIALOG_STATUS;
                break;
            case EXAMPLE_DIALOG_STATUS:
                gotoExampleActivity(true);
                break;
        }
    }

    @Override
    public void onBackClick() {
        finish();
    }

    /**
     * 获取第一阶段的图片列表
     */
    protected abstract Object getFirstResource();

    /**
     * 获取第二阶段的图片列表
     */
    protected abstract Object getSecondResource();

    /**
     * 传递具体的课程名称
     */
    protected abstract int getClassName();

    /**
     * 去跳转到例题方法
     *
     * @param isSkip 是否跳过
     */
    protected abstract void gotoExampleActivity(boolean isSkip);
}
