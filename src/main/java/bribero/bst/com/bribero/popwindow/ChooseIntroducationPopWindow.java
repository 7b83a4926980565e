/*
 * Full-screen popup for the class held in ChooseActivity.currentSelectClassModel, with up to three
 * tabs: an introduction that cycles through six modes, a grid of instruction videos, and the
 * course concept text. The constructor inflates the layout and finds views in setWidgetView.
 * setListner must run after that, because it uses the tab and button fields that setWidgetView
 * assigns. It then fills the grid and concept text and opens the first tab. A subclass can
 * override hasIntroduction to drop the introduction tab. Dismissing the popup releases
 * chooseView's caches.
 */
package bribero.bst.com.bribero.popwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.model.UserRoleClassModel;
import bribero.bst.com.bribero.util.GetResourceUtil;
import bribero.bst.com.bribero.view.adapter.SettingGoalTypeListAdapter;
import bribero.bst.com.bribero.view.choose.ChooseActivity;
import bribero.bst.com.bribero.view.choose.ChooseIntroducationView;
import bribero.bst.com.bribero.view.classexample.ClassUtils;

public class ChooseIntroducationPopWindow extends PopupWindow implements
        View.OnClickListener, PopupWindow.OnDismissListener, AdapterView.OnItemClickListener {
    private View rootView;
    protected Context context;


    private View rl_introductiondisplay;
    private ChooseIntroducationView chooseView;
    private TextView tv_title, tv_desc;
    private View rl_tab_introduction, rl_tab_insturction, rl_course_concept;
    protected View rl_tab_courseconcept;
    private ImageView iv_tab_courseconcept, iv_tab_insturction;
    private View iv_close, iv_learn;
    private TextView tv_class_name, tv_description, tv_class_objective;

    private GridView lv_instructions;
    private SettingGoalTypeListAdapter instructionsListAdapter;


    /**
     * Read from the static field once, at construction; null leaves the course concept texts
     * unfilled.
     */
    private UserRoleClassModel classModel;
    private int classNumber;
    /**
     * Tab currently in front; displayTabContent restores the previous one before replacing it.
     */
    private View topSelectedTab;

    /**
     * Indexed by chooseView.getSelectMode(), so the mode must stay within 0..5 and both arrays
     * must keep the same order and length.
     */
    private static final int[] TITLE_IDS = {R.string.title_activity, R.string.title_game, R.string.title_hw,
            R.string.title_abacus, R.string.title_bluetooth, R.string.title_settings};
    private static final int[] DESC_IDS = {R.string.desc_activity, R.string.desc_game, R.string.desc_hw,
            R.string.desc_abacus, R.string.desc_bluetooth, R.string.desc_settings};

    public ChooseIntroducationPopWindow(
            Context context, int classNumber) {
        this.context = context;
        this.classNumber = classNumber;
        this.classModel = ChooseActivity.currentSelectClassModel;

        rootView = View.inflate(context, R.layout.frame_goal_course_popup_window, null);
        setWidgetView();
        setListner();

        setupInstructionList();

        setupCourseConcept();

        // hasIntroduction runs inside this constructor, so an override in a subclass runs before
        // that subclass's own fields are initialised and must not depend on them.
        if (this.hasIntroduction()) {
            displayTabContent(rl_tab_introduction, R.id.rl_tab_introduction);
            updateTitleDescs();
        } else {
            displayTabContent(rl_tab_insturction, R.id.rl_tab_insturction);
        }
    }

    private void setWidgetView() {
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // Alpha 100 of 255 dims the screen behind the popup.
        ColorDrawable dw = new ColorDrawable(Color.argb(100, 0, 0, 0));
        setBackgroundDrawable(dw);
        update();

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
        rl_course_concept = rootView.findViewById(R.id.rl_course_concept);
        iv_close = rootView.findViewById(R.id.iv_close);
        tv_class_name = (TextView) rootView.findViewById(R.id.tv_class_name);
        tv_description = (TextView) rootView.findViewById(R.id.tv_description);
        tv_class_objective = (TextView) rootView.findViewById(R.id.tv_class_objective);
        iv_learn = rootView.findViewById(R.id.iv_learn);
        // INVISIBLE rather than GONE keeps the button's space in the layout when ClassUtils
        // reports that the class number cannot be opened.
        iv_learn.setVisibility(!ClassUtils.canOpenClassByNumber(this.classNumber) ? View.INVISIBLE : View.VISIBLE);

        // Without an introduction the intro tab is removed and two-tab artwork is used; with one,
        // the instruction tab is centred between the other two.
        if (!this.hasIntroduction()) {
            rl_tab_introduction.setVisibility(View.GONE);
            iv_tab_courseconcept.setBackgroundResource(R.drawable.ic_goal_course_concept_click_fortwochoose);
            iv_tab_insturction.setBackgroundResource(R.drawable.ic_goal_tab_instruction_click_fortwochoose);

        } else {
            RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams) rl_tab_insturction.getLayoutParams();
            l.addRule(RelativeLayout.CENTER_HORIZONTAL);
            rl_tab_insturction.setLayoutParams(l);
        }
    }


    protected boolean hasIntroduction() {
        return true;
    }

    private void updateTitleDescs() {
        // Both texts come from the same mode, so title and description always describe the same
        // screen.
        tv_title.setText(TITLE_IDS[chooseView.getSelectMode()]);
        tv_desc.setText(DESC_IDS[chooseView.getSelectMode()]);
    }

    private void setListner() {
        // Taps on iv_background reach onClick but match no case there, so they are consumed
        // without any effect.
        rootView.findViewById(R.id.iv_background).setOnClickListener(this);
        rootView.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        iv_learn.setOnClickListener(this);
        rl_tab_introduction.setOnClickListener(this);
        rl_tab_insturction.setOnClickListener(this);
        rl_tab_courseconcept.setOnClickListener(this);
        this.setOnDismissListener(this);

    }

    public void showPopupWindow(View parent) {
        this.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both ids close the popup, which in turn triggers onDismiss.
            case R.id.rl_root:
            case R.id.iv_close:
                this.dismiss();
                break;
            case R.id.iv_left:
                // The mode changes first, so updateTitleDescs then reads the new mode.
                this.chooseView.leftSwitchDisplay();
                updateTitleDescs();
                break;
            case R.id.iv_right:
                this.chooseView.rightSwitchDisplay();
                updateTitleDescs();
                break;

            case R.id.rl_tab_introduction:
            case R.id.rl_tab_insturction:
            case R.id.rl_tab_courseconcept:
                // The tab's own view id selects which content area displayTabContent shows.
                displayTabContent(v, v.getId());
                break;
            case R.id.iv_learn:
                // Reachable only while iv_learn is visible, i.e. when canOpenClassByNumber allowed
                // the class.
                ClassUtils.goToClassActivity(context, this.classNumber);
                break;
        }

    }

    private void setupInstructionList() {
        instructionsListAdapter = new SettingGoalTypeListAdapter(this.context);
        lv_instructions.setAdapter(instructionsListAdapter);
    }


    private void setupCourseConcept() {
        if (classModel != null) {
            boolean isChinese = GetResourceUtil.isChinseLanguage();
            tv_class_name.setText(isChinese ? classModel.classNameCn : classModel.className);
            tv_description.setText(isChinese ? classModel.descriptionCn : classModel.description);

            // Small red bullet prefix in HTML, placed before every line of the objective.
            final String red = "<small><small><font color='#ff1200'>● </font></small></small>";
            String formatObjectve = red + (isChinese ? classModel.objectiveCn : classModel.objective);
            // Each newline becomes a line break plus another bullet, e.g. "A\nB" renders as two
            // bulleted lines.
            formatObjectve = formatObjectve.replaceAll("\n", "<br/>" + red);
            tv_class_objective.setText(Html.fromHtml(formatObjectve));
        }
    }

    protected void displayTabContent(View selectTab, int tabSelectId) {
        // Disabling the selected tab makes a second tap on it do nothing; its iv_alpha overlay is
        // hidden and it is drawn above the other tabs.
        selectTab.setEnabled(false);
        selectTab.findViewById(R.id.iv_alpha).setVisibility(View.GONE);
        selectTab.bringToFront();
        // The previous tab gets its overlay back and becomes clickable again; on the first call
        // there is none.
        if (this.topSelectedTab != null) {
            topSelectedTab.findViewById(R.id.iv_alpha).setVisibility(View.VISIBLE);
            topSelectedTab.setEnabled(true);
        }
        // Each branch leaves exactly one of the three content areas visible; an unknown id changes
        // none of them.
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
        this.topSelectedTab = selectTab;
    }


    @Override
    public void onDismiss() {
        // Runs however the popup closes, so chooseView's cached resources are released in every
        // case.
        this.chooseView.recyleCatchs();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The grid position indexes VIDEO_PATHS directly, so the adapter's rows and that array
        // must stay in the same order.
        instructionsListAdapter.setCurrentSelectPosition(position);
        PlayVideoPopUpWindow.goingTo(context, SettingChooseIntroducationPopWindow.VIDEO_PATHS[position]);
    }

}
