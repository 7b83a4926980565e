/*
 * Presents a tabbed help popup with introduction, instruction and course-concept tabs, showing one
 * content area at a time. The introduction tab holds a ChooseIntroducationView stepped by left and
 * right arrows, with its title and description drawn from parallel resource arrays by the view's
 * select mode. The instruction grid launches the video activity for the tapped cell, and the
 * course-concept list has its own adapter. showPopupWindow records the anchor view, and on dismiss
 * an auto-displayed instance chains to a PopupHelpPopWindow using the step geometry given at
 * construction.
 */
package bribero.bst.com.bribero.popwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.model.UserRoleClassModel;
import bribero.bst.com.bribero.view.adapter.SettingGoalTypeListAdapter;
import bribero.bst.com.bribero.view.choose.ChooseActivity;
import bribero.bst.com.bribero.view.choose.ChooseIntroducationView;
import bribero.bst.com.bribero.view.goal.popwindow.SettingCourseConceptListAdapter;

public class SettingChooseIntroducationPopWindow extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener, AdapterView.OnItemClickListener {
    /**
     * Indexed by instruction grid position, so this array order, not the numbers in the file
     * names, decides which video each cell plays. The grid must not hold more than six cells.
     */
    public static final String[] VIDEO_PATHS = new String[]{"1. Number.mp4","3. Image to Number.mp4", "2. Image & Number.mp4", "4. Practice.mp4","5. Listen.mp4", "6. Mental Math.mp4"};

    /**
     * When true, the popup opens on the introduction tab and shows the help popup when it is
     * dismissed.
     */
    private boolean isAutoDisplay = false;

    protected Context context;

    private View rootView;

    private View mParentView;

    private ChooseIntroducationView chooseView;

    private TextView tv_title, tv_desc;

    private ImageView iv_tab_courseconcept, iv_tab_insturction;
    private ListView rl_course_concept;
    protected View rl_tab_courseconcept;
    private GridView lv_instructions;
    private View rl_introductiondisplay;
    private SettingGoalTypeListAdapter instructionsListAdapter;
    private View rl_tab_insturction;
    private View iv_close;

    private View rl_tab_introduction;

    /**
     * stepX, stepY and stepRadis are not used by this popup itself; they are only passed on to the
     * help popup in onDismiss.
     */
    private int stepX = 0;

    private int stepY = 0;

    private int stepRadis = 0;
    /**
     * Six entries, parallel to DESC_IDS. The chooser's select mode must be between 0 and 5 to
     * index both arrays.
     */
    private static final int[] TITLE_IDS = new int[]{R.string.title_activity, R.string.title_game,
            R.string.title_hw, R.string.title_abacus, R.string.title_bluetooth, R.string.title_settings};
    private static final int[] DESC_IDS = new int[]{R.string.desc_activity, R.string.desc_game,
            R.string.desc_hw, R.string.desc_abacus, R.string.desc_bluetooth, R.string.desc_settings};
    private UserRoleClassModel classModel;


    public SettingChooseIntroducationPopWindow(Context context, int stepX,
                                               int stepY, int stepRadis, boolean isAutoDisplay) {
        super();
        this.context = context;
        this.stepX = stepX;
        this.stepY = stepY;
        this.stepRadis = stepRadis;
        this.isAutoDisplay = isAutoDisplay;
        // Takes the class selected in ChooseActivity's static field at the moment of construction.
        classModel = ChooseActivity.currentSelectClassModel;
        rootView = View.inflate(context, R.layout.frame_setting_goal_course_popup_window, null);
        // setWidgetView must run first, because it looks up every view that setListner,
        // setupInstructionList and displayTabContent use.
        setWidgetView();
        setListner();

        setupInstructionList();

        // Example: with isAutoDisplay true the popup opens on introduction. With it false and
        // hasIntroduction true, it opens on course concept; otherwise it opens on instruction.
        if (isAutoDisplay) {

            displayTabContent(rl_tab_introduction, R.id.rl_tab_introduction);
            updateTitleDescs();

        } else if (hasIntroduction()) {
            displayTabContent(rl_tab_courseconcept, R.id.rl_tab_courseconcept);
            updateTitleDescs();
        } else {
            displayTabContent(rl_tab_insturction, R.id.rl_tab_insturction);
        }

    }


    private void setWidgetView() {
        setContentView(rootView);

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(Color.argb(100, 0, 0, 0));
        this.setBackgroundDrawable(dw);
        this.update();
        iv_tab_courseconcept = (ImageView) rootView.findViewById(R.id.iv_tab_courseconcept);
        iv_tab_insturction = (ImageView) rootView.findViewById(R.id.iv_tab_insturction);
        rl_introductiondisplay = rootView.findViewById(R.id.rl_introductiondisplay);

        chooseView = (ChooseIntroducationView) rootView.findViewById(R.id.iv_choose);

        tv_title = (TextView) rootView.findViewById(R.id.tv_title);
        tv_desc = (TextView) rootView.findViewById(R.id.tv_desc);
        rootView.findViewById(R.id.iv_close).setOnClickListener(this);
        rootView.findViewById(R.id.iv_left).setOnClickListener(this);
        rootView.findViewById(R.id.iv_right).setOnClickListener(this);
        rl_tab_introduction = rootView.findViewById(R.id.rl_tab_introduction);
        rl_tab_insturction = rootView.findViewById(R.id.rl_tab_insturction);
        rl_tab_courseconcept = rootView.findViewById(R.id.rl_tab_courseconcept);
        lv_instructions = (GridView) rootView.findViewById(R.id.lv_instructions);
        lv_instructions.setOnItemClickListener(this);
        rl_course_concept = (ListView) rootView.findViewById(R.id.rl_course_concept);
        rl_course_concept.setAdapter(new SettingCourseConceptListAdapter(context));
        iv_close = rootView.findViewById(R.id.iv_close);

        // With no introduction, the introduction tab is removed and the two remaining tabs get
        // two-tab artwork. Otherwise the instruction tab is centred horizontally, and the cast
        // requires its parent to be a RelativeLayout.
        if (!hasIntroduction()) {
            rl_tab_introduction.setVisibility(View.GONE);
            iv_tab_courseconcept.setBackgroundResource(R.drawable.ic_goal_course_concept_click_fortwochoose);
            iv_tab_insturction.setBackgroundResource(R.drawable.ic_goal_tab_instruction_click_fortwochoose);

        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_tab_insturction.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            rl_tab_insturction.setLayoutParams(layoutParams);
        }

    }

    /**
     * Always true here; because it is protected, a subclass can override it to drop the
     * introduction tab.
     */
    protected boolean hasIntroduction() {
        return true;
    }

    private void updateTitleDescs() {
        // The title and description follow the chooser's current mode, so this is called again
        // after each left or right switch.
        tv_title.setText(TITLE_IDS[chooseView.getSelectMode()]);
        tv_desc.setText(DESC_IDS[chooseView.getSelectMode()]);
    }

    private void setListner() {
        rootView.findViewById(R.id.iv_background).setOnClickListener(this);
        this.rootView.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        rl_tab_introduction.setOnClickListener(this);
        rl_tab_insturction.setOnClickListener(this);
        rl_tab_courseconcept.setOnClickListener(this);
        setOnDismissListener(this);
    }

    public void showPopupWindow(View parentView) {
        this.mParentView = parentView;
        this.showAtLocation(parentView, Gravity.CENTER, 0, 0);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_root:
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.iv_left:
                chooseView.leftSwitchDisplay();
                updateTitleDescs();
                break;
            case R.id.iv_right:
                chooseView.rightSwitchDisplay();
                updateTitleDescs();
                break;
            // Each tab case passes the clicked tab itself, so that tab becomes the new selection.
            case R.id.rl_tab_introduction:
            case R.id.rl_tab_insturction:
            case R.id.rl_tab_courseconcept:
                displayTabContent(v, v.getId());
                break;
        }
    }


    private void setupInstructionList() {

        instructionsListAdapter = new SettingGoalTypeListAdapter(context);
        lv_instructions.setAdapter(instructionsListAdapter);

    }


    /**
     * The chosen tab is disabled so it cannot be clicked again, its iv_alpha child is hidden, and
     * it is raised above its neighbours. The previous tab gets its iv_alpha back and is enabled
     * again. Each case shows one content area and hides the other two. topSelectedTab is null on
     * the first call, so nothing is restored then.
     */
    protected void displayTabContent(View selectTab, int tabSelectId) {
        selectTab.setEnabled(false);
        selectTab.findViewById(R.id.iv_alpha).setVisibility(View.GONE);
        selectTab.bringToFront();
        if (topSelectedTab != null) {
            topSelectedTab.findViewById(R.id.iv_alpha).setVisibility(View.VISIBLE);
            topSelectedTab.setEnabled(true);
        }
        switch (tabSelectId) {
            case R.id.rl_tab_introduction:

                rl_introductiondisplay.setVisibility(View.VISIBLE);
                rl_course_concept.setVisibility(View.GONE);
                lv_instructions.setVisibility(View.GONE);
                break;
            case R.id.rl_tab_insturction:

                rl_introductiondisplay.setVisibility(View.GONE);
                rl_course_concept.setVisibility(View.GONE);
                lv_instructions.setVisibility(View.VISIBLE);
                break;
            case R.id.rl_tab_courseconcept:
                rl_course_concept.setVisibility(View.VISIBLE);
                lv_instructions.setVisibility(View.GONE);
                rl_introductiondisplay.setVisibility(View.GONE);

                break;
        }
        topSelectedTab = selectTab;

    }

    /**
     * The tab chosen by the latest displayTabContent call; null until the first call.
     */
    private View topSelectedTab;

    @Override
    public void onDismiss() {
        // The chooser's caches are released before any follow-up popup is shown.
        chooseView.recyleCatchs();
        if (isAutoDisplay) {
            // mParentView is set only by showPopupWindow, so the chained help popup relies on this
            // popup having been shown through it. Type 1 is passed along with the stored geometry.
            PopupHelpPopWindow popwinow = new PopupHelpPopWindow(context);
            popwinow.showPopupWindow(mParentView, 1, stepX, stepY, stepRadis);
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Marks the cell in the adapter and starts the video activity, while this popup stays
        // open. Example: position 1 plays "3. Image to Number.mp4".
        instructionsListAdapter.setCurrentSelectPosition(position);
        PlayVideoPopUpWindow.goingTo(context, VIDEO_PATHS[position]);

    }
}
