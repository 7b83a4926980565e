/*
 * Shows a full-screen, dimmed popup whose images, texts and layout are chosen by an integer step,
 * animates it in and out, and reports opening, back taps and closing to a Listener. The
 * constructor inflates the layout, caches its views together with the original text size, padding
 * and margins, and renders once. showPopupWindow stores the step, resets the flags, hides the
 * content views, re-renders through setMessage, shows the window and starts the open animation. A
 * submit tap either moves a two-page step to its second page in place, or runs the close
 * animation, which dismisses the window and calls onPopupClosed with the step that was showing
 * last. The state shared by these paths is step, isClosing, isCheckedDontShowAgain and the views'
 * own LayoutParams objects, which setMessage changes in place each time it runs.
 */
package bribero.bst.com.bribero.view.goal.popwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.util.GetResourceUtil;
import bribero.bst.com.bribero.util.MyPreference;

/**
 * One instance can be shown many times with different steps. Callers pick the dialog by passing a
 * step constant to showPopupWindow, and receive the outcome through the Listener given to the
 * constructor.
 */
public class MentalMathPopWindow extends PopupWindow implements View.OnClickListener {
    /**
     * Step codes are compared with == in the if-else chains of setMessage, onClick and
     * saveToPreference, so each value must stay distinct. A value that matches no branch shows
     * only the defaults that setMessage sets at its top.
     */
    public static int STEP_FIRST_READY = 0;
    public static int STEP_SECOND_READY = 1;
    public static int STEP_FIRST_WRONG = 2;
    public static int STEP_SECOND_WRONG = 3;

    /**
     * Steps 0 to 5 are the only ones that keep the "don't show again" checkbox visible. They are
     * also the only ones that saveToPreference maps to a stored flag.
     */
    public static int FIRST_START_PRACTICE = 4;
    public static int FIRST_START_LISTENING = 5;

    /**
     * Every step from here on hides the checkbox and its label. Each step also picks its own
     * images and text, and some of them change the layout as well.
     */
    public static int WRONG_SIX_TIME_WARM_UP = 6;
    public static int CLASS_EXAMPLE = 7;
    public static int CLASS_THREE_EXAMPLE = 8;
    public static int CLASS_THREE_EXAMPLE_STEP_TWO = 9;
    public static int CLASS_THREE_EXAMPLE_TENS = 10;
    public static int CLASS_THREE_EXAMPLE_ONES = 11;
    public static int CLASS_FOUR_STEP_ONE = 12;
    public static int CLASS_FOUR_STEP_TWO = 13;
    /**
     * The only step that reads params. Its branch takes the message text from params[0] and the
     * submit button's drawable id from params[1].
     */
    public static final int CLASS_FOUR_EXAMPLE = 14;
    public static int CLASS_FOUR_EXAMPLE_REVIEW = 15;
    public static int CLASS_SIX_STEP_ONE = 16;
    public static int CLASS_SIX_STEP_TWO = 17;
    public static int CLASS_SIX_EXAMPLE_REVIEW = 18;
    public static int CLASS_NINE_EXAMPLE = 19;
    public static int CLASS_NINE_EXAMPLE_STEP_TWO = 20;
    public static int CLASS_NINE_EXAMPLE_TENS = 21;
    public static int CLASS_NINE_EXAMPLE_ONES = 22;
    public static int CLASS_ELEVEN_EXAMPLE_REVIEW = 23;
    public static int CLASS_ELEVEN_STEP_ONE = 24;
    public static int CLASS_ELEVEN_STEP_TWO = 25;
    public static int CLASS_FIFTEEN_STEP_ONE = 26;
    public static int CLASS_FIFTEEN_STEP_TWO = 27;
    public static int CLASS_NINE_TEEN_EXAMPLE = 28;
    public static int CLASS_NINE_TEEN_EXAMPLE_STEP_TWO = 29;
    /**
     * Used to load strings and dimension resources, and passed to GetResourceUtil.getDimenPx.
     */
    protected Context context;

    /**
     * The inflated frame layout. It becomes the window's content in setWidgetView, and findView
     * looks up every child view from it.
     */
    private View rootView;

    private View iv_background;
    private TextView tv_logo_message;
    private View iv_logo;
    private LinearLayout ll_messages;
    private View iv_submit;
    private View iv_back;
    private View iv_cat;
    private View ll_dont_show_again;
    private View tv_dont_show_again;
    private TextView tv_message_1;
    private TextView tv_message_2;
    private View iv_checkbox;
    private LinearLayout ll_buttons;

    private Listener listener;


    /**
     * Both values feed the animations below. scale is the starting size factor for the grow
     * animations and the end factor for the shrink animations. margin is a number of pixels added
     * to every slide distance.
     */
    float scale = 0.3f;
    float margin = 20.0f;
    /**
     * The step currently on screen. showPopupWindow sets it, onClick moves it to a second page,
     * and it is what the Listener receives. It starts as STEP_FIRST_READY, so the render done
     * inside the constructor uses that step.
     */
    private int step = STEP_FIRST_READY;
    /**
     * Reset to false on every show and flipped by each tap on the "don't show again" row.
     * saveToPreference writes it out immediately after every flip.
     */
    private boolean isCheckedDontShowAgain = false;
    /**
     * Formatted only into the FIRST_START_PRACTICE text. STEP_SECOND_READY formats a literal 10
     * instead of this field.
     */
    private int timeSeconds = 10;
    /**
     * Stays null when the two-argument constructor is used. In that case the CLASS_FOUR_EXAMPLE
     * branch cannot read its message or its button image.
     */
    private Object[] params = null;

    /**
     * Despite the names, these hold the views' live LayoutParams objects. Assigning topMargin on
     * them changes the view directly, and the requestLayout calls then apply the change.
     * setMessage resets only their topMargin, so the width and height that some steps set stay in
     * place for later steps.
     */
    private RelativeLayout.LayoutParams ivLogoParamOrigin;
    private RelativeLayout.LayoutParams ivMessageParamOrigin;

    /**
     * Taken in findView before any step changes them. setMessage restores tv_message_1's size and
     * padding from these, because several steps enlarge its text or replace its padding.
     */
    private float tvMessage1TextSizeOrigin;
    private int[] tvMessage1PaddingOrigin;
    /**
     * Captured from the layout as it was inflated. It is read only by the CLASS_SIX_EXAMPLE_REVIEW
     * branch.
     */
    private int tvLogoMessageTopMarginOrigin;
    /**
     * Stops repeated submit taps from starting the close animation more than once, which would
     * also dismiss the window and call onPopupClosed a second time. showPopupWindow clears it
     * again.
     */
    private boolean isClosing = false;

    /**
     * Leaves params null, so this constructor is suitable for every step except
     * CLASS_FOUR_EXAMPLE.
     */
    public MentalMathPopWindow(Context context, Listener listener) {
        this(context, listener, null);
    }


    /**
     * The order of these calls matters. findView needs rootView, setWidgetView makes it the
     * window's content, setMessage needs the cached views and their original values, and
     * setListner wires the cached buttons. The window is not shown here; that only happens in
     * showPopupWindow.
     */
    public MentalMathPopWindow(Context context, Listener listener, Object[] params) {
        this.context = context;
        this.listener = listener;
        this.params = params;
        rootView = View.inflate(context, R.layout.frame_goal_mental_math_pop_window, null);
        setWidgetView();
        findView();
        setMessage();
        setListner();
    }

    /**
     * Makes the popup cover the whole parent in both dimensions. Touches outside it are ignored,
     * and its background is a translucent black that dims the screen behind the dialog.
     */
    private void setWidgetView() {
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(false);
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#88000000"));
        setBackgroundDrawable(dw);
        update();
    }

    /**
     * Looks up the child views once and records their original text size, padding and margins. The
     * casts assume the layout's parents: iv_logo, ll_messages and tv_logo_message must sit
     * directly inside a RelativeLayout, or the casts throw ClassCastException.
     */
    private void findView() {
        iv_background = rootView.findViewById(R.id.iv_background);
        tv_logo_message = (TextView) rootView.findViewById(R.id.tv_logo_message);
        iv_logo = rootView.findViewById(R.id.iv_logo);
        ll_messages = (LinearLayout) rootView.findViewById(R.id.ll_messages);
        iv_back = rootView.findViewById(R.id.iv_back);
        iv_submit = rootView.findViewById(R.id.iv_submit);
        iv_checkbox = rootView.findViewById(R.id.iv_checkbox);
        iv_cat = rootView.findViewById(R.id.iv_cat);
        tv_message_1 = (TextView) rootView.findViewById(R.id.tv_message_1);
        tv_message_2 = (TextView) rootView.findViewById(R.id.tv_message_2);
        tv_dont_show_again = rootView.findViewById(R.id.tv_dont_show_again);
        ll_dont_show_again = rootView.findViewById(R.id.ll_dont_show_again);
        ll_buttons = (LinearLayout) rootView.findViewById(R.id.ll_buttons);
        // These are references to the objects the views themselves use, not copies. Later writes
        // to them act on the views.
        ivLogoParamOrigin = (RelativeLayout.LayoutParams) iv_logo.getLayoutParams();
        ivMessageParamOrigin = (RelativeLayout.LayoutParams) ll_messages.getLayoutParams();
        // getTextSize returns pixels. That is why setMessage restores this value with
        // COMPLEX_UNIT_PX rather than the default sp unit.
        tvMessage1TextSizeOrigin = tv_message_1.getTextSize();
        tvMessage1PaddingOrigin = new int[]{tv_message_1.getPaddingLeft(), tv_message_1.getPaddingTop(), tv_message_1.getPaddingRight(), tv_message_1.getPaddingBottom()};
        tvLogoMessageTopMarginOrigin = ((RelativeLayout.LayoutParams) tv_logo_message.getLayoutParams()).topMargin;
    }


    /**
     * Builds the dialog for the current step in two stages. It first puts the shared properties
     * back to defaults, and then the first branch whose constant equals step overrides some of
     * them. Properties the defaults do not touch, such as tv_logo_message's text and gravity,
     * tv_message_1's gravity, iv_cat's margins and the layout rules changed by CLASS_FOUR_EXAMPLE,
     * keep whatever an earlier step set on this instance.
     */
    private void setMessage() {
        iv_logo.setPadding(0, 0, 0, 0);
        // The single-argument setTextSize uses sp units. It is the px restore on the next line
        // that undoes the larger sizes set by some steps.
        tv_message_2.setTextSize(24);
        tv_message_1.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvMessage1TextSizeOrigin);
        tv_message_1.setPadding(tvMessage1PaddingOrigin[0], tvMessage1PaddingOrigin[1], tvMessage1PaddingOrigin[2], tvMessage1PaddingOrigin[3]);
        tv_message_1.setIncludeFontPadding(true);
        tv_message_2.setIncludeFontPadding(true);
        iv_submit.setBackgroundResource(R.drawable.ic_goal_ok);
        iv_back.setBackgroundResource(R.drawable.ic_mental_math_popup_back);
        iv_logo.setBackgroundResource(R.drawable.ic_goal_abacus);
        iv_back.setVisibility(View.VISIBLE);
        // These are raw pixel margins rather than dimension resources. Many branches below
        // override the logo margin with their own dimen.
        ivLogoParamOrigin.topMargin = 40;
        ivMessageParamOrigin.topMargin = 10;
        iv_logo.requestLayout();
        ll_messages.requestLayout();

        // Visible by default, so steps 0 to 5 show the checkbox. Every later step hides it again
        // inside its own branch.
        iv_checkbox.setVisibility(View.VISIBLE);
        tv_dont_show_again.setVisibility(View.VISIBLE);
        // Turning off font padding here tightens the two message lines for the warm-up dialog
        // only. The next call to setMessage turns it back on.
        if (step == STEP_FIRST_READY) {
            iv_submit.setBackgroundResource(R.drawable.ic_goal_go);
            tv_message_1.setIncludeFontPadding(false);
            tv_message_2.setIncludeFontPadding(false);
            iv_cat.setBackgroundResource(R.drawable.ic_goal_let_start_cat);
            tv_message_1.setGravity(Gravity.CENTER_HORIZONTAL);
            tv_message_1.setText(Html.fromHtml(context.getString(R.string.goal_popup_let_start_with_warm_up)));
            tv_message_2.setText(R.string.goal_popup_three_exercises);
        } else if (step == STEP_SECOND_READY) {
            ivLogoParamOrigin.topMargin = GetResourceUtil.getDimenPx(context, R.dimen.goal_mental_math_popup_window_image_logo_margin_top);
            iv_logo.requestLayout();
            ivMessageParamOrigin.topMargin = 0;
            ll_messages.requestLayout();
            iv_logo.setBackgroundResource(R.drawable.ic_goal_abacus_umbrella);
            iv_submit.setBackgroundResource(R.drawable.ic_goal_go);
            iv_cat.setBackgroundResource(R.drawable.ic_goal_let_start_cat);
            tv_message_1.setText(Html.fromHtml(context.getString(R.string.goal_popup_let_start)));
            tv_message_2.setTextSize(22);
            tv_message_2.setText(Html.fromHtml(String.format(context.getString(R.string.goal_popup_you_have_time_for_each_question), 10)));
        } else if (step == STEP_FIRST_WRONG) {
            ivLogoParamOrigin.topMargin = GetResourceUtil.getDimenPx(context, R.dimen.goal_mental_math_popup_window_image_logo_margin_top_1);
            ivMessageParamOrigin.topMargin = 0;
            iv_logo.requestLayout();
            ll_messages.requestLayout();
            iv_logo.setBackgroundResource(R.drawable.ic_goal_abacus_umbrella);
            iv_back.setVisibility(View.VISIBLE);
            iv_cat.setBackgroundResource(R.drawable.ic_goal_wrong_cat);
            tv_message_1.setText(Html.fromHtml(context.getString(R.string.goal_popup_time_is_up)));
            tv_message_2.setText(Html.fromHtml(context.getString(R.string.goal_popup_time_proactice_agian)));

        } else if (step == STEP_SECOND_WRONG) {
            ivLogoParamOrigin.topMargin = GetResourceUtil.getDimenPx(context, R.dimen.goal_mental_math_popup_window_image_logo_margin_top_1);
            ivMessageParamOrigin.topMargin = 0;
            iv_logo.requestLayout();
            ll_messages.requestLayout();
            iv_logo.setBackgroundResource(R.drawable.ic_goal_abacus_umbrella);
            iv_back.setVisibility(View.VISIBLE);
            iv_cat.setBackgroundResource(R.drawable.ic_goal_wrong_cat);
            tv_message_1.setText(Html.fromHtml(context.getString(R.string.goal_popup_time_is_up)));
            tv_message_2.setText(Html.fromHtml(context.getString(R.string.goal_popup_time_proactice_agian)));
        } else if (step == FIRST_START_PRACTICE) {
            iv_submit.setBackgroundResource(R.drawable.ic_goal_go);
            iv_cat.setBackgroundResource(R.drawable.ic_goal_let_start_cat);
            tv_message_1.setText(Html.fromHtml(context.getString(R.string.goal_popup_let_start)));
            tv_message_2.setText(Html.fromHtml(String.format(context.getString(R.string.goal_popup_you_have_time), timeSeconds)));
        } else if (step == FIRST_START_LISTENING) {
            ivLogoParamOrigin.topMargin = GetResourceUtil.getDimenPx(context, R.dimen.goal_mental_math_popup_window_dont_show_again_margin_top);
            iv_logo.requestLayout();
            ivMessageParamOrigin.topMargin = GetResourceUtil.getDimenPx(context, R.dimen.goal_mental_math_popup_window_buttons_container);
            ll_messages.requestLayout();
            iv_submit.setBackgroundResource(R.drawable.ic_goal_go);
            iv_cat.setBackgroundResource(R.drawable.ic_goal_let_start_cat);
            tv_message_1.setText(Html.fromHtml(context.getString(R.string.goal_popup_let_start)));
            tv_message_2.setText(R.string.goal_popup_listen_question);
        } else if (step == WRONG_SIX_TIME_WARM_UP) {
            iv_cat.setBackgroundResource(R.drawable.ic_goal_wrong_cat);
            iv_back.setBackgroundResource(R.drawable.ic_mental_math_ok);
            iv_submit.setBackgroundResource(R.drawable.ic_mental_math_try_agian);
            ivLogoParamOrigin.topMargin = GetResourceUtil.getDimenPx(context, R.dimen.goal_mental_math_popup_window_image_logo_margin_top_2);
            iv_logo.requestLayout();
            // This replaces all four paddings and keeps only a top offset. The restore at the top
            // of setMessage brings the original padding back for the next step.
            tv_message_1.setPadding(0, GetResourceUtil.getDimenPx(context, R.dimen.goal_mental_math_popup_window_image_logo_message_margin_top_plus), 0, 0);
            tv_message_1.setTextSize(45);
            tv_message_1.setGravity(Gravity.CENTER_HORIZONTAL);
            tv_message_1.setText(Html.fromHtml(context.getString(R.string.goal_popup_take_break)));
            tv_message_2.setText("");
            iv_checkbox.setVisibility(View.INVISIBLE);
            tv_dont_show_again.setVisibility(View.INVISIBLE);
        } else if (step == CLASS_EXAMPLE) {
            ivLogoParamOrigin.topMargin = GetResourceUtil.getDimenPx(context, R.dimen.goal_mental_math_popup_window_image_logo_margin_top_2);
            iv_logo.requestLayout();
            iv_logo.setBackgroundResource(R.drawable.ic_goal_abacus_example_onebyone);
            iv_submit.setBackgroundResource(R.drawable.ic_class_ok_en);
            iv_cat.setBackgroundResource(R.drawable.ic_goal_let_start_cat);
            tv_message_1.setGravity(Gravity.CENTER_HORIZONTAL);
            tv_message_1.setTextSize(45);
            tv_message_1.setText(Html.fromHtml(GetResourceUtil.getString(R.string.class_popup_example_msg)));
            tv_message_2.setText("");
            iv_checkbox.setVisibility(View.GONE);
            tv_dont_show_again.setVisibility(View.GONE);
            iv_back.setVisibility(View.GONE);
        } else if (step == CLASS_THREE_EXAMPLE) {
            ivLogoParamOrigin.topMargin = GetResourceUtil.getDimenPx(context, R.dimen.goal_mental_math_popup_window_image_logo_margin_top_2);
            iv_logo.requestLayout();
            iv_logo.setBackgroundResource(R.drawable.ic_goal_abacus_example_onebyone);
            iv_submit.setBackgroundResource(R.drawable.ic_class_next);
            iv_cat.setBackgroundResource(R.drawable.ic_goal_let_start_cat);
            tv_message_1.setGravity(Gravity.CENTER_HORIZONTAL);
            tv_message_1.setTextSize(35);
            tv_message_1.setText(Html.fromHtml(GetResourceUtil.getString(R.string.classthree_popup_example_msg)));
            tv_message_2.setText("");
            iv_checkbox.setVisibility(View.GONE);
            tv_dont_show_again.setVisibility(View.GONE);
            iv_back.setVisibility(View.GONE);
        } else if (step == CLASS_NINE_EXAMPLE) {
            iv_logo.setBackgroundResource(R.drawable.ic_goal_abacus_example_onebyone);
            iv_submit.setBackgroundResource(R.drawable.ic_class_next);
            iv_cat.setBackgroundResource(R.drawable.ic_goal_let_start_cat);
            tv_message_1.setGravity(Gravity.CENTER_HORIZONTAL);
            tv_message_1.setTextSize(35);
            tv_message_1.setText(Html.fromHtml(GetResourceUtil.getString(R.string.classnine_popup_example_msg)));
            tv_message_2.setText("");
            iv_checkbox.setVisibility(View.GONE);
            tv_dont_show_again.setVisibility(View.GONE);
            iv_back.setVisibility(View.GONE);
        } else if (step == CLASS_NINE_TEEN_EXAMPLE) {
            iv_logo.setBackgroundResource(R.drawable.ic_goal_abacus_example_onebyone);
            iv_submit.setBackgroundResource(R.drawable.ic_class_next);
            iv_cat.setBackgroundResource(R.drawable.ic_goal_let_start_cat);
            tv_message_1.setGravity(Gravity.CENTER_HORIZONTAL);
            tv_message_1.setTextSize(35);
            tv_message_1.setText(Html.fromHtml(GetResourceUtil.getString(R.string.classnineteen_popup_example_msg)));
            tv_message_2.setText("");
            iv_checkbox.setVisibility(View.GONE);
            tv_dont_show_again.setVisibility(View.GONE);
            iv_back.setVisibility(View.GONE);
        } else if (step == CLASS_THREE_EXAMPLE_STEP_TWO) {
            ivLogoParamOrigin.topMargin = GetResourceUtil.getDimenPx(context, R.dimen.goal_mental_math_popup_window_image_logo_margin_top_2);
            iv_logo.requestLayout();
            iv_logo.setBackgroundResource(R.drawable.ic_goal_abacus_example_twobyone);
            iv_submit.setBackgroundResource(R.drawable.ic_goal_go);
            iv_cat.setBackgroundResource(R.drawable.ic_goal_let_start_cat);
            tv_message_1.setGravity(Gravity.CENTER_HORIZONTAL);
            tv_message_1.setTextSize(35);
            tv_message_1.setText(Html.fromHtml(GetResourceUtil.getString(R.string.classthree_popup_example_msg)));
            tv_message_2.setText("");
            iv_checkbox.setVisibility(View.GONE);
            tv_dont_show_again.setVisibility(View.GONE);
            iv_back.setVisibility(View.GONE);
        } else if (step == CLASS_NINE_EXAMPLE_STEP_TWO) {
            iv_logo.setBackgroundResource(R.drawable.ic_goal_abacus_example_twobyone);
            iv_submit.setBackgroundResource(R.drawable.ic_goal_go);
            iv_cat.setBackgroundResource(R.drawable.ic_goal_let_start_cat);
            tv_message_1.setGravity(Gravity.CENTER_HORIZONTAL);
            tv_message_1.setTextSize(35);
            tv_message_1.setText(Html.fromHtml(GetResourceUtil.getString(R.string.classnine_popup_example_msg)));
            tv_message_2.setText("");
            iv_checkbox.setVisibility(View.GONE);
            tv_dont_show_again.setVisibility(View.GONE);
            iv_back.setVisibility(View.GONE);
        } else if (step == CLASS_NINE_TEEN_EXAMPLE_STEP_TWO) {
            iv_logo.setBackgroundResource(R.drawable.ic_goal_abacus_example_twobyone);
            iv_submit.setBackgroundResource(R.drawable.ic_goal_go);
            iv_cat.setBackgroundResource(R.drawable.ic_goal_let_start_cat);
            tv_message_1.setGravity(Gravity.CENTER_HORIZONTAL);
            tv_message_1.setTextSize(35);
            tv_message_1.setText(Html.fromHtml(GetResourceUtil.getString(R.string.classnineteen_popup_example_msg)));
            tv_message_2.setText("");
            iv_checkbox.setVisibility(View.GONE);
            tv_dont_show_again.setVisibility(View.GONE);
            iv_back.setVisibility(View.GONE);
        } else if (step == CLASS_THREE_EXAMPLE_TENS) {
            ivLogoParamOrigin.topMargin = GetResourceUtil.getDimenPx(context, R.dimen.goal_mental_math_popup_window_image_logo_margin_top_2);
            iv_logo.requestLayout();
            iv_logo.setBackgroundResource(R.drawable.ic_goal_abacus_example_tens);
            iv_submit.setBackgroundResource(R.drawable.ic_class_next);
            iv_cat.setBackgroundResource(R.drawable.ic_goal_let_start_cat);
            tv_message_1.setGravity(Gravity.CENTER_HORIZONTAL);
            tv_message_1.setTextSize(35);
            tv_message_1.setText(Html.fromHtml(GetResourceUtil.getString(R.string.classthree_tens_popup_example_msg)));
            tv_message_2.setText("");
            iv_checkbox.setVisibility(View.GONE);
            tv_dont_show_again.setVisibility(View.GONE);
            iv_back.setVisibility(View.GONE);
        } else if (step == CLASS_NINE_EXAMPLE_TENS) {
            ivLogoParamOrigin.topMargin = GetResourceUtil.getDimenPx(context, R.dimen.goal_mental_math_popup_window_image_logo_margin_top_2);
            iv_logo.requestLayout();
            iv_logo.setBackgroundResource(R.drawable.ic_goal_abacus_example_tens);
            iv_submit.setBackgroundResource(R.drawable.ic_class_next);
            iv_cat.setBackgroundResource(R.drawable.ic_goal_let_start_cat);
            tv_message_1.setGravity(Gravity.CENTER_HORIZONTAL);
            tv_message_1.setTextSize(35);
            tv_message_1.setText(Html.fromHtml(GetResourceUtil.getString(R.string.classnine_tens_popup_example_msg)));
            tv_message_2.setText("");
            iv_checkbox.setVisibility(View.GONE);
            tv_dont_show_again.setVisibility(View.GONE);
            iv_back.setVisibility(View.GONE);
        } else if (step == CLASS_THREE_EXAMPLE_ONES) {
            ivLogoParamOrigin.topMargin = GetResourceUtil.getDimenPx(context, R.dimen.goal_mental_math_popup_window_image_logo_margin_top_2);
            iv_logo.requestLayout();
            iv_logo.setBackgroundResource(R.drawable.ic_goal_abacus_example_ones);
            iv_submit.setBackgroundResource(R.drawable.ic_class_next);
            iv_cat.setBackgroundResource(R.drawable.ic_goal_let_start_cat);
            tv_message_1.setGravity(Gravity.CENTER_HORIZONTAL);
            tv_message_1.setTextSize(35);
            tv_message_1.setText(Html.fromHtml(GetResourceUtil.getString(R.string.classthree_ones_popup_example_msg)));
            tv_message_2.setText("");
            iv_checkbox.setVisibility(View.GONE);
            tv_dont_show_again.setVisibility(View.GONE);
            iv_back.setVisibility(View.GONE);
        } else if (step == CLASS_NINE_EXAMPLE_ONES) {
            ivLogoParamOrigin.topMargin = GetResourceUtil.getDimenPx(context, R.dimen.goal_mental_math_popup_window_image_logo_margin_top_2);
            iv_logo.requestLayout();
            iv_logo.setBackgroundResource(R.drawable.ic_goal_abacus_example_ones);
            iv_submit.setBackgroundResource(R.drawable.ic_class_next);
            iv_cat.setBackgroundResource(R.drawable.ic_goal_let_start_cat);
            tv_message_1.setGravity(Gravity.CENTER_HORIZONTAL);
            tv_message_1.setTextSize(35);
            tv_message_1.setText(Html.fromHtml(GetResourceUtil.getString(R.string.classnine_ones_popup_example_msg)));
            tv_message_2.setText("");
            iv_checkbox.setVisibility(View.GONE);
            tv_dont_show_again.setVisibility(View.GONE);
            iv_back.setVisibility(View.GONE);
        } else if (step == CLASS_FOUR_STEP_ONE) {
            ivLogoParamOrigin.topMargin = GetResourceUtil.getDimenPx(context, R.dimen.goal_mental_math_popup_window_image_logo_margin_top_3);
            iv_logo.requestLayout();
            tv_logo_message.setText(Html.fromHtml(context.getString(R.string.classfour_question_msg)));
            iv_logo.setBackgroundResource(R.drawable.ic_goal_abacus_example_four_beads);
            iv_submit.setBackgroundResource(R.drawable.ic_class_what_do_we_do);
            iv_cat.setBackgroundResource(R.drawable.ic_goal_problem_cat);
            tv_message_1.setGravity(Gravity.CENTER);
            tv_message_1.setTextSize(25);
            tv_message_1.setText("");
            tv_message_2.setText(Html.fromHtml(GetResourceUtil.getString(R.string.classfour_ones_popup_example_msg)));
            // Clears any margins on the cat image. The reset at the top of setMessage does not
            // touch them, so they stay cleared for any later step shown on this instance.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_cat.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            iv_cat.setLayoutParams(layoutParams);
            iv_checkbox.setVisibility(View.GONE);
            tv_dont_show_again.setVisibility(View.GONE);
            iv_back.setVisibility(View.GONE);
        } else if (step == CLASS_SIX_STEP_ONE) {
            ivLogoParamOrigin.topMargin = GetResourceUtil.getDimenPx(context, R.dimen.goal_mental_math_popup_window_image_logo_margin_top_3);
            iv_logo.requestLayout();
            tv_logo_message.setText(Html.fromHtml(context.getString(R.string.classfour_question_msg)));
            iv_logo.setBackgroundResource(R.drawable.ic_goal_abacus_example_five);
            iv_submit.setBackgroundResource(R.drawable.ic_class_what_do_we_do);
            iv_cat.setBackgroundResource(R.drawable.ic_goal_problem_cat);
            tv_message_1.setGravity(Gravity.CENTER);
            tv_message_1.setTextSize(25);
            tv_message_1.setText("");
            tv_message_2.setText(Html.fromHtml(GetResourceUtil.getString(R.string.classsix_ones_popup_example_msg)));
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_cat.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            iv_cat.setLayoutParams(layoutParams);
            iv_checkbox.setVisibility(View.GONE);
            tv_dont_show_again.setVisibility(View.GONE);
            iv_back.setVisibility(View.GONE);
        } else if (step == CLASS_ELEVEN_STEP_ONE) {
            ivLogoParamOrigin.topMargin = GetResourceUtil.getDimenPx(context, R.dimen.goal_mental_math_popup_window_image_logo_margin_top_3);
            iv_logo.requestLayout();
            tv_logo_message.setText(Html.fromHtml(context.getString(R.string.classfour_question_msg)));
            iv_logo.setBackgroundResource(R.drawable.ic_goal_abacus_example_nine);
            iv_submit.setBackgroundResource(R.drawable.ic_class_what_do_we_do);
            iv_cat.setBackgroundResource(R.drawable.ic_goal_problem_cat);
            tv_message_1.setGravity(Gravity.CENTER);
            tv_message_1.setTextSize(25);
            tv_message_1.setText("");
            tv_message_2.setText(Html.fromHtml(GetResourceUtil.getString(R.string.classeleven_ones_popup_example_msg)));
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_cat.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            iv_cat.setLayoutParams(layoutParams);
            iv_checkbox.setVisibility(View.GONE);
            tv_dont_show_again.setVisibility(View.GONE);
            iv_back.setVisibility(View.GONE);
        } else if (step == CLASS_FIFTEEN_STEP_ONE) {
            ivLogoParamOrigin.topMargin = GetResourceUtil.getDimenPx(context, R.dimen.goal_mental_math_popup_window_image_logo_margin_top_3);
            iv_logo.requestLayout();
            tv_logo_message.setText(Html.fromHtml(context.getString(R.string.classfour_question_msg)));
            iv_logo.setBackgroundResource(R.drawable.ic_goal_abacus_example_ten);
            iv_submit.setBackgroundResource(R.drawable.ic_class_what_do_we_do);
            iv_cat.setBackgroundResource(R.drawable.ic_goal_problem_cat);
            tv_message_1.setGravity(Gravity.CENTER);
            tv_message_1.setTextSize(25);
            tv_message_1.setText("");
            tv_message_2.setText(Html.fromHtml(GetResourceUtil.getString(R.string.classefifteen_ones_popup_example_msg)));
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_cat.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            iv_cat.setLayoutParams(layoutParams);
            iv_checkbox.setVisibility(View.GONE);
            tv_dont_show_again.setVisibility(View.GONE);
            iv_back.setVisibility(View.GONE);
        } else if (step == CLASS_FOUR_STEP_TWO) {
            ivLogoParamOrigin.topMargin = GetResourceUtil.getDimenPx(context, R.dimen.goal_mental_math_popup_window_image_logo_margin_top_3);
            iv_logo.requestLayout();
            tv_logo_message.setText(Html.fromHtml(context.getString(R.string.classfour_study_making_five_msg)));
            iv_logo.setBackgroundResource(R.drawable.ic_class_making_five);
            iv_submit.setBackgroundResource(R.drawable.ic_goal_go);
            iv_cat.setBackgroundResource(R.drawable.ic_goal_play_cat);
            tv_message_1.setText("");
            tv_message_2.setText("");
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_cat.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            iv_cat.setLayoutParams(layoutParams);
            iv_checkbox.setVisibility(View.GONE);
            tv_dont_show_again.setVisibility(View.GONE);
            iv_back.setVisibility(View.GONE);
        } else if (step == CLASS_SIX_STEP_TWO) {
            ivLogoParamOrigin.topMargin = GetResourceUtil.getDimenPx(context, R.dimen.goal_mental_math_popup_window_image_logo_margin_top_4);
            iv_logo.requestLayout();
            tv_logo_message.setText(Html.fromHtml(context.getString(R.string.classsix_study_making_five_msg)));
            tv_logo_message.setGravity(Gravity.CENTER);
            iv_logo.setBackgroundResource(R.drawable.ic_class_making_five);
            iv_submit.setBackgroundResource(R.drawable.ic_goal_go);
            iv_cat.setBackgroundResource(R.drawable.ic_goal_play_cat);
            tv_message_1.setText("");
            tv_message_2.setText("");
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_cat.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            iv_cat.setLayoutParams(layoutParams);
            iv_checkbox.setVisibility(View.GONE);
            tv_dont_show_again.setVisibility(View.GONE);
            iv_back.setVisibility(View.GONE);
        } else if (step == CLASS_ELEVEN_STEP_TWO) {
            ivLogoParamOrigin.topMargin = GetResourceUtil.getDimenPx(context, R.dimen.goal_mental_math_popup_window_image_logo_margin_top_5);
            ivLogoParamOrigin.width = GetResourceUtil.getDimenPx(context, R.dimen.goal_mental_math_popup_window_image_logo_width);
            ivLogoParamOrigin.height = GetResourceUtil.getDimenPx(context, R.dimen.goal_mental_math_popup_window_image_logo_height);
            iv_logo.requestLayout();
            tv_logo_message.setText(Html.fromHtml(context.getString(R.string.classeleven_study_making_five_msg)));
            tv_logo_message.setGravity(Gravity.CENTER);
            iv_logo.setBackgroundResource(R.drawable.ic_class_making_ten);
            iv_submit.setBackgroundResource(R.drawable.ic_goal_go);
            iv_cat.setBackgroundResource(R.drawable.ic_goal_play_cat);
            tv_message_1.setGravity(Gravity.CENTER);
            tv_message_1.setTextSize(25);
            tv_message_1.setText(Html.fromHtml(context.getString(R.string.classeleven_study_making_ten_msg)));
            tv_message_2.setText("");
            // This fetches the same object that ivMessageParamOrigin already holds, and zeroes its
            // top margin through setLayoutParams.
            RelativeLayout.LayoutParams llMsgLp = (RelativeLayout.LayoutParams) ll_messages.getLayoutParams();
            llMsgLp.topMargin = 0;
            ll_messages.setLayoutParams(llMsgLp);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_cat.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            iv_cat.setLayoutParams(layoutParams);
            iv_checkbox.setVisibility(View.GONE);
            tv_dont_show_again.setVisibility(View.GONE);
            iv_back.setVisibility(View.GONE);
        } else if (step == CLASS_FIFTEEN_STEP_TWO) {
            ivLogoParamOrigin.topMargin = GetResourceUtil.getDimenPx(context, R.dimen.goal_mental_math_popup_window_image_logo_margin_top_5);
            ivLogoParamOrigin.width = GetResourceUtil.getDimenPx(context, R.dimen.goal_mental_math_popup_window_image_logo_width);
            ivLogoParamOrigin.height = GetResourceUtil.getDimenPx(context, R.dimen.goal_mental_math_popup_window_image_logo_height);
            iv_logo.requestLayout();
            tv_logo_message.setText(Html.fromHtml(context.getString(R.string.classfiften_study_breaking_ten_msg)));
            tv_logo_message.setGravity(Gravity.CENTER);
            iv_logo.setBackgroundResource(R.drawable.ic_class_making_ten);
            iv_submit.setBackgroundResource(R.drawable.ic_goal_go);
            iv_cat.setBackgroundResource(R.drawable.ic_goal_play_cat);
            tv_message_1.setGravity(Gravity.CENTER);
            tv_message_1.setTextSize(25);
            tv_message_1.setText(Html.fromHtml(context.getString(R.string.classeleven_study_making_ten_msg)));
            tv_message_2.setText("");
            RelativeLayout.LayoutParams llMsgLp = (RelativeLayout.LayoutParams) ll_messages.getLayoutParams();
            llMsgLp.topMargin = 0;
            ll_messages.setLayoutParams(llMsgLp);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_cat.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            iv_cat.setLayoutParams(layoutParams);
            iv_checkbox.setVisibility(View.GONE);
            tv_dont_show_again.setVisibility(View.GONE);
            iv_back.setVisibility(View.GONE);
        } else if (step == CLASS_FOUR_EXAMPLE_REVIEW) {
            ivLogoParamOrigin.topMargin = GetResourceUtil.getDimenPx(context, R.dimen.goal_mental_math_popup_window_image_logo_margin_top_6);
            iv_logo.requestLayout();
            tv_logo_message.setText(Html.fromHtml(context.getString(R.string.classfour_let_review_making_five_msg)));
            tv_logo_message.setGravity(Gravity.CENTER);
            iv_logo.setBackgroundResource(R.drawable.ic_making_five_review);
            iv_submit.setBackgroundResource(R.drawable.ic_goal_go);
            iv_cat.setBackgroundResource(R.drawable.ic_goal_let_start_cat);
            tv_message_1.setText("");
            tv_message_2.setText("");
            iv_checkbox.setVisibility(View.GONE);
            tv_dont_show_again.setVisibility(View.GONE);
            iv_back.setVisibility(View.GONE);
        } else if (step == CLASS_SIX_EXAMPLE_REVIEW) {
            ivLogoParamOrigin.topMargin = GetResourceUtil.getDimenPx(context, R.dimen.goal_mental_math_popup_window_image_logo_margin_top_6);
            iv_logo.requestLayout();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv_logo_message.getLayoutParams();
            // The margin is the layout's own top margin plus one dimen, so showing this step again
            // on the same window does not move the message lower. No other step resets it.
            layoutParams.topMargin = tvLogoMessageTopMarginOrigin + GetResourceUtil.getDimenPx(context, R.dimen.goal_mental_math_popup_window_image_logo_message_margin_top_plus);
            tv_logo_message.setLayoutParams(layoutParams);
            tv_logo_message.setText(Html.fromHtml(context.getString(R.string.classsix_let_review_making_five_msg)));
            tv_logo_message.setGravity(Gravity.CENTER);
            iv_logo.setBackgroundResource(R.drawable.ic_breaking_five_review);
            iv_submit.setBackgroundResource(R.drawable.ic_goal_go);
            iv_cat.setBackgroundResource(R.drawable.ic_goal_let_start_cat);
            tv_message_1.setText("");
            tv_message_2.setText("");
            iv_checkbox.setVisibility(View.GONE);
            tv_dont_show_again.setVisibility(View.GONE);
            iv_back.setVisibility(View.GONE);
        } else if (step == CLASS_ELEVEN_EXAMPLE_REVIEW) {
            ivLogoParamOrigin.topMargin = GetResourceUtil.getDimenPx(context, R.dimen.goal_mental_math_popup_window_image_logo_margin_top_7);
            iv_logo.requestLayout();
            tv_logo_message.setText(Html.fromHtml(context.getString(R.string.classeleven_let_review_making_five_msg)));
            tv_logo_message.setGravity(Gravity.CENTER);
            iv_logo.setBackgroundResource(R.drawable.ic_class_eleven_review);
            iv_submit.setBackgroundResource(R.drawable.ic_goal_go);
            iv_cat.setBackgroundResource(R.drawable.ic_goal_let_start_cat);
            tv_message_1.setText("");
            tv_message_2.setText("");
            iv_checkbox.setVisibility(View.GONE);
            tv_dont_show_again.setVisibility(View.GONE);
            iv_back.setVisibility(View.GONE);
        } else if (step == CLASS_FOUR_EXAMPLE) {
            tv_logo_message.setText("");
            RelativeLayout.LayoutParams backgroundLp = (RelativeLayout.LayoutParams) iv_background.getLayoutParams();
            backgroundLp.width = GetResourceUtil.getDimenPx(context, R.dimen.goal_mental_math_popup_window_background_width);
            backgroundLp.height = GetResourceUtil.getDimenPx(context, R.dimen.goal_mental_math_popup_window_background_height);
            // RelativeLayout.LayoutParams.removeRule exists only from API 17. On older versions,
            // addRule with 0 as its subject clears the same rule instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                backgroundLp.removeRule(RelativeLayout.CENTER_HORIZONTAL);
            } else {
                backgroundLp.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
            }
            backgroundLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            backgroundLp.leftMargin = GetResourceUtil.getDimenPx(context, R.dimen.goal_mental_math_popup_window_background_margin_left);
            iv_background.setLayoutParams(backgroundLp);

            ivLogoParamOrigin.topMargin = GetResourceUtil.getDimenPx(context, R.dimen.goal_mental_math_popup_window_top_message_margin_top);
            iv_logo.requestLayout();
            // Passing 0 removes the logo image. The logo view still serves as the anchor for the
            // BELOW rule set further down.
            iv_logo.setBackgroundResource(0);

            // The old centring and BELOW rules are cleared first. The rules that follow then align
            // the block to the background's left and right edges and place it between the logo and
            // the buttons.
            RelativeLayout.LayoutParams messageLp = (RelativeLayout.LayoutParams) ll_messages.getLayoutParams();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                messageLp.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                messageLp.removeRule(RelativeLayout.BELOW);
            } else {
                messageLp.addRule(RelativeLayout.BELOW, 0);
                messageLp.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
            }
            messageLp.addRule(RelativeLayout.ALIGN_LEFT, iv_background.getId());
            messageLp.addRule(RelativeLayout.ALIGN_RIGHT, iv_background.getId());
            messageLp.addRule(RelativeLayout.ABOVE, ll_buttons.getId());
            messageLp.addRule(RelativeLayout.BELOW, iv_logo.getId());
            messageLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            messageLp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            ll_messages.setLayoutParams(messageLp);

            LinearLayout.LayoutParams message1Lp = (LinearLayout.LayoutParams) tv_message_1.getLayoutParams();
            message1Lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            message1Lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            // Clearing the layout gravity lets the MATCH_PARENT text view fill the block. Centring
            // of the text itself is then done with setGravity.
            message1Lp.gravity = 0;
            tv_message_1.setGravity(Gravity.CENTER);
            tv_message_1.setTextSize(34);
            tv_message_1.setLayoutParams(message1Lp);
            // Requires params[0] to be a CharSequence. The cast throws if it is some other type,
            // and the line throws if params is null.
            tv_message_1.setText((CharSequence) params[0]);

            // The buttons are stretched across the background's width. Their content is then
            // centred horizontally inside that width.
            RelativeLayout.LayoutParams llButtonLp = (RelativeLayout.LayoutParams) ll_buttons.getLayoutParams();
            ll_buttons.setGravity(Gravity.CENTER_HORIZONTAL);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                llButtonLp.removeRule(RelativeLayout.CENTER_HORIZONTAL);
            } else {
                llButtonLp.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
            }
            llButtonLp.addRule(RelativeLayout.ALIGN_LEFT, iv_background.getId());
            llButtonLp.addRule(RelativeLayout.ALIGN_RIGHT, iv_background.getId());
            llButtonLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            ll_buttons.setLayoutParams(llButtonLp);


            iv_back.setVisibility(View.GONE);
            // params[1] must be an Integer holding a drawable resource id. The cast unboxes it to
            // an int.
            iv_submit.setBackgroundResource((int) (params[1]));
            iv_checkbox.setVisibility(View.GONE);
            tv_dont_show_again.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_cat.getLayoutParams();
            iv_cat.setBackgroundResource(R.drawable.ic_goal_problem_cat);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                layoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
            } else {
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
            }
            // Replaces the cat's old centring with a left margin from a dimen. This is the only
            // step that gives the cat a non-zero margin.
            layoutParams.setMargins(GetResourceUtil.getDimenPx(context, R.dimen.goal_mental_math_popup_window_image_cat_margin_left), 0, 0, 0);
            iv_cat.setLayoutParams(layoutParams);
        }


    }

    /**
     * Clicks on the background view also reach onClick, but onClick has no case for its id, so
     * those taps do nothing. The checkbox image has no listener of its own; the row around it
     * handles the toggle.
     */
    private void setListner() {
        rootView.findViewById(R.id.iv_background).setOnClickListener(this);
        iv_submit.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        ll_dont_show_again.setOnClickListener(this);
    }


    /**
     * Must be called on a thread with a Looper, normally the UI thread, because the open animation
     * posts a delayed Handler task. onPopupOpened fires before anything else, even if showing
     * fails later. hideView runs before the window appears, so the content views stay hidden until
     * the background animation has had 200 ms.
     */
    public void showPopupWindow(View parentView, int step) {
        listener.onPopupOpened();
        this.step = step;
        // Both flags are cleared on every show. Without this, an earlier close would block submit
        // taps, and an earlier tick would carry over to the new step.
        isCheckedDontShowAgain = false;
        isClosing = false;
        hideView();
        refreshCheckbox();
        setMessage();


        // Any exception from showing the window or starting the animation is printed and
        // swallowed. The Listener has already received onPopupOpened by then.
        try {
            showAtLocation(parentView, Gravity.CENTER, 0, 0);
            startAnimateOpen();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * A back tap only tells the Listener and leaves the popup open. A submit tap on a first page
     * switches step and re-renders in place. Any other submit starts the close animation once. A
     * tap on the "don't show again" row flips and stores the flag.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                listener.onPopupBack(step);
                break;
            case R.id.iv_submit:
                // The left-hand steps are the only first pages; each maps to its second page.
                // Second pages and every other step fall through to the close path below.
                if (step == CLASS_THREE_EXAMPLE) {
                    step = CLASS_THREE_EXAMPLE_STEP_TWO;
                    setMessage();
                } else if (step == CLASS_NINE_EXAMPLE) {
                    step = CLASS_NINE_EXAMPLE_STEP_TWO;
                    setMessage();
                } else if (step == CLASS_NINE_TEEN_EXAMPLE) {
                    step = CLASS_NINE_TEEN_EXAMPLE_STEP_TWO;
                    setMessage();
                } else if (step == CLASS_THREE_EXAMPLE_TENS) {
                    step = CLASS_THREE_EXAMPLE_ONES;
                    setMessage();
                } else if (step == CLASS_NINE_EXAMPLE_TENS) {
                    step = CLASS_NINE_EXAMPLE_ONES;
                    setMessage();
                } else if (step == CLASS_FOUR_STEP_ONE) {
                    step = CLASS_FOUR_STEP_TWO;
                    setMessage();
                } else if (step == CLASS_SIX_STEP_ONE) {
                    step = CLASS_SIX_STEP_TWO;
                    setMessage();
                } else if (step == CLASS_ELEVEN_STEP_ONE) {
                    step = CLASS_ELEVEN_STEP_TWO;
                    setMessage();
                } else if (step == CLASS_FIFTEEN_STEP_ONE) {
                    step = CLASS_FIFTEEN_STEP_TWO;
                    setMessage();
                } else {
                    // Later taps during the 300 ms close animation are ignored here, which keeps
                    // dismiss and onPopupClosed from running again.
                    if (!isClosing) {
                        isClosing = true;
                        startAnimationClose();
                    }
                }
                break;
            case R.id.ll_dont_show_again:
                // The new value is written to preferences on every tap, so ticking twice stores
                // false again.
                isCheckedDontShowAgain = !isCheckedDontShowAgain;
                refreshCheckbox();
                saveToPreference();
                break;
        }
    }

    /**
     * Steps 0 to 5 each write their own preference key. Any other step writes nothing, which
     * matches those steps hiding the checkbox.
     */
    private void saveToPreference() {
        if (step == STEP_FIRST_READY) {
            MyPreference.getInstance().setMentalMathDontShowWarmUpPopup(isCheckedDontShowAgain);
        } else if (step == STEP_SECOND_READY) {
            MyPreference.getInstance().setMentalMathDontShowLetStartPopup(isCheckedDontShowAgain);
        } else if (step == STEP_FIRST_WRONG) {
            MyPreference.getInstance().setMentalMathDontShowWhatAPityPopup(isCheckedDontShowAgain);
        } else if (step == STEP_SECOND_WRONG) {
            MyPreference.getInstance().setMentalMathDontShowLetTryAgainPopup(isCheckedDontShowAgain);
        } else if (step == FIRST_START_PRACTICE) {
            MyPreference.getInstance().setPracticeDontShowFirstPopup(isCheckedDontShowAgain);
        } else if (step == FIRST_START_LISTENING) {
            MyPreference.getInstance().setListeningDontShowFirstPopup(isCheckedDontShowAgain);
        }
    }

    /**
     * Picks the checked or unchecked drawable from the flag. It must run after every change to
     * isCheckedDontShowAgain so the image matches what will be saved.
     */
    private void refreshCheckbox() {
        if (isCheckedDontShowAgain) {
            iv_checkbox.setBackgroundResource(R.drawable.ic_goal_checkbox_checked);
        } else {
            iv_checkbox.setBackgroundResource(R.drawable.ic_goal_checkbox);
        }
    }

    /**
     * The background and cat are made visible here because the close path leaves them INVISIBLE on
     * a window that is shown again.
     */
    private void startAnimateOpen() {
        iv_background.setVisibility(View.VISIBLE);
        iv_cat.setVisibility(View.VISIBLE);
        setBackgroundAnimation();
        setCatAnimation();
    }

    /**
     * The cat slides up into place from 150 + 300 × 0.3 / 2 + 20 = 215 pixels below, while fading
     * from 0.4 to 1 over 500 ms with an overshoot. fillAfter keeps the final state when the
     * animation ends.
     */
    private void setCatAnimation() {
        TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f,
                150.0f + 300.0f * scale / 2 + margin, 0.0f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.4f, 1.0f);

        AnimationSet catSet = new AnimationSet(true);
        catSet.setFillAfter(true);
        catSet.setDuration(500);
        catSet.setInterpolator(new OvershootInterpolator());
        catSet.addAnimation(translateAnimation);
        catSet.addAnimation(alphaAnimation);
        iv_cat.startAnimation(catSet);
    }

    /**
     * The background grows from 0.3 to full size about its centre, while fading in from 0.4 over
     * 500 ms. After 200 ms the content views are shown and start their own animation, so they
     * appear while the background is still growing.
     */
    private void setBackgroundAnimation() {
        ScaleAnimation mScaleAnimation = new ScaleAnimation(scale, 1.0f, scale, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0.4f, 1.0f);

        AnimationSet catSet = new AnimationSet(true);
        catSet.setFillAfter(true);
        catSet.setDuration(500);
        catSet.setInterpolator(new OvershootInterpolator());
        catSet.addAnimation(mScaleAnimation);
        catSet.addAnimation(alphaAnimation);
        iv_background.startAnimation(catSet);

        // new Handler() binds to the calling thread's Looper, so the delayed task runs on the
        // thread that opened the popup.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showView();
                setViewAnimation();
            }
        }, 200);
    }

    /**
     * One AnimationSet is shared by all five content views, so they grow, fade in from 0 and slide
     * up together. The slide starts 25 + 50 × 0.3 / 2 + 20 = 52.5 pixels below, and the set lasts
     * 300 ms.
     */
    private void setViewAnimation() {
        ScaleAnimation mScaleAnimation = new ScaleAnimation(scale, 1.0f, scale, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f,
                25.0f + 50 * scale / 2 + margin, 0.0f);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        AnimationSet catSet = new AnimationSet(true);
        catSet.setFillAfter(true);
        catSet.setDuration(300);
        catSet.setInterpolator(new OvershootInterpolator());
        catSet.addAnimation(mScaleAnimation);
        catSet.addAnimation(alphaAnimation);
        catSet.addAnimation(translateAnimation);

        tv_logo_message.startAnimation(catSet);
        iv_logo.startAnimation(catSet);
        ll_messages.startAnimation(catSet);
        ll_buttons.startAnimation(catSet);
        ll_dont_show_again.startAnimation(catSet);
    }


    /**
     * Starts all three close animations at once. Only setViewAnimationClose schedules the dismiss
     * and the Listener call.
     */
    private void startAnimationClose() {
        setBackgroundAnimationClose();
        setViewAnimationClose();
        setCatAnimationClose();
    }

    /**
     * Mirrors the open slide with a longer drop. The cat moves down by 250 + 500 × 0.3 / 2 + 20 =
     * 345 pixels and fades to 0.4 over 500 ms.
     */
    private void setCatAnimationClose() {
        TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f,
                0.0f, 250.0f + 500.0f * scale / 2 + margin);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.4f);

        AnimationSet catSet = new AnimationSet(true);
        catSet.setFillAfter(true);
        catSet.setDuration(500);
        catSet.setInterpolator(new OvershootInterpolator());
        catSet.addAnimation(translateAnimation);
        catSet.addAnimation(alphaAnimation);
        iv_cat.startAnimation(catSet);
    }

    /**
     * The background shrinks from full size to 0.3 about its centre and fades out completely over
     * 500 ms.
     */
    private void setBackgroundAnimationClose() {
        ScaleAnimation mScaleAnimation = new ScaleAnimation(1.0f, scale, 1.0f, scale,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);

        AnimationSet catSet = new AnimationSet(true);
        catSet.setFillAfter(true);
        catSet.setDuration(500);
        catSet.setInterpolator(new OvershootInterpolator());
        catSet.addAnimation(mScaleAnimation);
        catSet.addAnimation(alphaAnimation);
        iv_background.startAnimation(catSet);
    }

    /**
     * The content views shrink to 0.3, fade out and slide down 150 + 300 × 0.3 / 2 + 20 = 215
     * pixels over 300 ms. The same delay then hides the views, dismisses the window and reports
     * the final step. For example, a popup opened with CLASS_THREE_EXAMPLE and advanced once
     * reports CLASS_THREE_EXAMPLE_STEP_TWO.
     */
    private void setViewAnimationClose() {
        ScaleAnimation mScaleAnimation = new ScaleAnimation(1.0f, scale, 1.0f, scale,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f,
                0.0f, 150.0f + 300.0f * scale / 2 + margin);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);

        AnimationSet catSet = new AnimationSet(true);
        catSet.setFillAfter(true);
        catSet.setDuration(300);
        catSet.setInterpolator(new OvershootInterpolator());
        catSet.addAnimation(mScaleAnimation);
        catSet.addAnimation(alphaAnimation);
        catSet.addAnimation(translateAnimation);

        tv_logo_message.startAnimation(catSet);
        iv_logo.startAnimation(catSet);
        ll_messages.startAnimation(catSet);
        ll_buttons.startAnimation(catSet);
        ll_dont_show_again.startAnimation(catSet);

        // The visibility changes happen before dismiss, so a later showPopupWindow starts from
        // hidden content. startAnimateOpen then makes the background and cat visible again.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideView();
                iv_background.setVisibility(View.INVISIBLE);
                iv_cat.setVisibility(View.INVISIBLE);
                dismiss();
                listener.onPopupClosed(step);
            }
        }, 300);
    }

    /**
     * Hides the same five views that the open and close animations move. INVISIBLE keeps their
     * layout space, so nothing shifts when showView brings them back.
     */
    private void hideView() {
        tv_logo_message.setVisibility(View.INVISIBLE);
        iv_logo.setVisibility(View.INVISIBLE);
        ll_messages.setVisibility(View.INVISIBLE);
        ll_buttons.setVisibility(View.INVISIBLE);
        ll_dont_show_again.setVisibility(View.INVISIBLE);
    }

    /**
     * Called 200 ms into the open animation, just before those same views start their own
     * animation.
     */
    private void showView() {
        tv_logo_message.setVisibility(View.VISIBLE);
        iv_logo.setVisibility(View.VISIBLE);
        ll_messages.setVisibility(View.VISIBLE);
        ll_buttons.setVisibility(View.VISIBLE);
        ll_dont_show_again.setVisibility(View.VISIBLE);
    }

    /**
     * Takes effect at the next setMessage call, which means on the next showPopupWindow. It is
     * only used by FIRST_START_PRACTICE.
     */
    public void setTimeSeconds(int timeSeconds) {
        this.timeSeconds = timeSeconds;
    }

    /**
     * Callbacks arrive in this order: onPopupOpened at each show, then any number of onPopupBack
     * calls while open, then onPopupClosed once the close animation has dismissed the window. The
     * step passed is the one on screen at that moment.
     */
    public interface Listener {
        void onPopupOpened();

        void onPopupBack(int step);

        void onPopupClosed(int step);
    }
}
