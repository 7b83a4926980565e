/*
 * Shows a full-screen popup over a translucent dark backdrop where a user picks an upgrade package
 * (price type 1, 2, or 3 and 4 for the parent package depending on the chosen age) and submits it.
 * After construction the caller must call setView, which highlights a package, selects an age and
 * then locks what the current user already owns, read from CurrentSession.currentUserProduct.
 * Clicks go through onClick, which updates currentPriceType and currentSelected via setPriceType
 * and setSelectedItem and forwards package descriptions to the listener. On submit it reports the
 * resulting pair without dismissing the popup, while taps on the backdrop dismiss it.
 */
package bribero.bst.com.bribero.view.login;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.util.CurrentSession;
import bribero.bst.com.bribero.view.BaseImageView;

public class UpgradePackagePopWindow extends PopupWindow implements View.OnClickListener {

    /**
     * Age codes for currentSelected; NO_SELECT means no age applies, as after choosing the parent
     * lite package.
     */
    public static final int NO_SELECT = 0;
    public static final int AGE_5_7 = 1;
    public static final int ABOVE_AGE_7 = 2;

    protected Context context;
    private View rootView;
    private CallbackListener listener;

    private View vContainer;
    private View vAge57;
    private View vAboveAge7;
    private BaseImageView ivRadioAge57;
    private BaseImageView ivRadioAboveAge7;
    private BaseImageView ivAlreadyBuyTrail;
    private BaseImageView ivAlreadyBuyParentLite;
    private BaseImageView ivAlreadyBuyParent;
    private View ivSubmit;
    private View ivPriceSelectTrail;
    private View ivPriceSelectParentLite;
    private View ivPriceSelectParent;
    private View llChooseAge;
    private TextView tvParentAge;
    private View vDisplayTrailInfo1, vDisplayTrailInfo2;
    private View vDisplayParentLiteInfo1, vDisplayParentLiteInfo2;
    private View vDisplayParentInfo1, vDisplayParentInfo2;
    private BaseImageView ivParentLiteBackground;
    private TextView tvAge57, tvAboveAge7;
    private View rlPriceSelectParent;

    /**
     * Icons used for the unselected radios; setAlreadyBuy swaps one to the disabled icon so later
     * calls to setSelectedItem keep showing the owned age as disabled.
     */
    private int icRadioAge57 = R.drawable.ic_register_radio;
    private int icRadioAboveAge7 = R.drawable.ic_register_radio;
    /**
     * Hex colours for the age labels, parsed with Color.parseColor when setAlreadyBuy greys out an
     * owned age.
     */
    private String radioAge57TextColor = "#bd7008";
    private String radioAboveAge7TextColor = "#bd7008";

    /**
     * Public so callers can read the current package and age directly; both are 0 until setView
     * runs.
     */
    public int currentPriceType;
    public int currentSelected;

    public UpgradePackagePopWindow(Context context, CallbackListener listener) {
        this.context = context;
        this.listener = listener;
        rootView = View.inflate(context, R.layout.frame_user_upgrade_package_dialog, null);

        vContainer = rootView.findViewById(R.id.v_container);
        vAge57 = rootView.findViewById(R.id.v_age_5_7);
        vAboveAge7 = rootView.findViewById(R.id.v_above_age_7);
        ivRadioAge57 = (BaseImageView) rootView.findViewById(R.id.iv_radio_age_5_7);
        ivRadioAboveAge7 = (BaseImageView) rootView.findViewById(R.id.iv_radio_age_above_7);
        ivAlreadyBuyTrail = (BaseImageView) rootView.findViewById(R.id.iv_already_buy_trail);
        ivAlreadyBuyParentLite = (BaseImageView) rootView.findViewById(R.id.iv_already_buy_parent_lite);
        ivAlreadyBuyParent = (BaseImageView) rootView.findViewById(R.id.iv_already_buy_parent);
        ivSubmit = rootView.findViewById(R.id.iv_submit);
        ivPriceSelectTrail = rootView.findViewById(R.id.iv_price_select_trail_btn);
        ivPriceSelectParentLite = rootView.findViewById(R.id.iv_price_select_parent_lite_btn);
        ivPriceSelectParent = rootView.findViewById(R.id.iv_price_select_parent_btn);
        llChooseAge = rootView.findViewById(R.id.ll_choose_age);
        tvParentAge = (TextView) rootView.findViewById(R.id.tv_parent_age);
        vDisplayTrailInfo1 = rootView.findViewById(R.id.v_display_trail_info_1);
        vDisplayTrailInfo2 = rootView.findViewById(R.id.v_display_trail_info_2);
        vDisplayParentLiteInfo1 = rootView.findViewById(R.id.v_display_parent_lite_info_1);
        vDisplayParentLiteInfo2 = rootView.findViewById(R.id.v_display_parent_lite_info_2);
        vDisplayParentInfo1 = rootView.findViewById(R.id.v_display_parent_info_1);
        vDisplayParentInfo2 = rootView.findViewById(R.id.v_display_parent_info_2);
        ivParentLiteBackground = (BaseImageView) rootView.findViewById(R.id.iv_parent_lite_background);
        tvAge57 = (TextView) rootView.findViewById(R.id.tv_age_5_7);
        tvAboveAge7 = (TextView) rootView.findViewById(R.id.tv_age_above_7);
        rlPriceSelectParent = rootView.findViewById(R.id.rl_price_select_parent);

        setWidgetView();
    }


    public void setWidgetView() {
        // 设置弹出窗体的View
        this.setContentView(rootView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(Color.argb(100, 0, 0, 0));
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // 刷新状态
        this.update();

        rootView.setOnClickListener(this);
        vContainer.setOnClickListener(this);
        vAge57.setOnClickListener(this);
        vAboveAge7.setOnClickListener(this);
        ivSubmit.setOnClickListener(this);
        ivParentLiteBackground.setOnClickListener(this);
        rlPriceSelectParent.setOnClickListener(this);
        rootView.setOnClickListener(this);
        vDisplayTrailInfo1.setOnClickListener(this);
        vDisplayTrailInfo2.setOnClickListener(this);
        vDisplayParentLiteInfo1.setOnClickListener(this);
        vDisplayParentLiteInfo2.setOnClickListener(this);
        vDisplayParentInfo1.setOnClickListener(this);
        vDisplayParentInfo2.setOnClickListener(this);
    }

    /**
     * Order matters: setAlreadyBuy runs last so it can override the age passed in; for example
     * with owned product 3 and ageType AGE_5_7 the selection ends as ABOVE_AGE_7. Integer.parseInt
     * throws NumberFormatException if currentUserProduct is null or not numeric.
     */
    public void setView(int currentPriceType, int ageType){
        setPriceType(currentPriceType);
        setSelectedItem(ageType);
        setAlreadyBuy(Integer.parseInt(CurrentSession.currentUserProduct));
    }

    public void showPopupWindow(View parentView) {
        showAtLocation(parentView, Gravity.CENTER, 0, 0);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Submit does not dismiss the popup; closing it is left to the listener.
            case R.id.iv_submit:
                // price type 3 is the parent package for age 5-7, 4 the one above age 7
                if(currentPriceType == 3 && currentSelected == UpgradePackagePopWindow.ABOVE_AGE_7){
                    currentPriceType = 4;
                }
                // Only one remap can fire: after the first sets 4, currentSelected is ABOVE_AGE_7,
                // so this test fails; for example type 4 with AGE_5_7 becomes 3. Types 1 and 2 are
                // sent unchanged with whatever age code is stored.
                if(currentPriceType == 4 && currentSelected == UpgradePackagePopWindow.AGE_5_7){
                    currentPriceType = 3;
                }
                listener.onSubmitUpgrade(currentPriceType, currentSelected);
                break;
            // Backdrop taps reach default and dismiss; this empty case stops taps on the card body
            // from doing so.
            case R.id.v_container:
                break;
            case R.id.v_age_5_7:
                setSelectedItem(AGE_5_7);
                break;
            case R.id.v_above_age_7:
                setSelectedItem(ABOVE_AGE_7);
                break;
            case R.id.iv_price_select_trail_btn:
                setPriceType(1);
                break;
            case R.id.rl_price_select_parent:
                // Keeps an age already chosen, otherwise defaults to AGE_5_7, so the parent
                // package always has an age; price type 3 is stored even for above-7 and corrected
                // on submit.
                setSelectedItem(currentSelected != NO_SELECT ? currentSelected : AGE_5_7);
                setPriceType(3);
                break;
            case R.id.iv_parent_lite_background:
                // Parent lite needs no age, so the selection is cleared, which also empties the
                // age label.
                setSelectedItem(NO_SELECT);
                setPriceType(2);
                break;
            case R.id.v_display_trail_info_1:
            case R.id.v_display_trail_info_2:
                displayTrailInfo();
                break;
            case R.id.v_display_parent_lite_info_1:
            case R.id.v_display_parent_lite_info_2:
                displayParentLiteInfo();
                break;
            case R.id.v_display_parent_info_1:
            case R.id.v_display_parent_info_2:
                displayParentInfo();
                break;
            default:
                dismiss();
                break;
        }
    }

    /**
     * Each display method passes its package tag image, text and a fixed title width to
     * displayPriceTypeInfo, which only forwards them to the listener.
     */
    public void displayTrailInfo() {
        String desc = "Welcome to the exciting world of the iBrain!  The trial version will give you a slight taste of what’s to be expected this fantastic learning platform.";
        displayPriceTypeInfo(R.drawable.ic_register_price_trail_tag, desc, 135);
    }

    public void displayParentLiteInfo() {
        String desc = "Parent Lite contain a “learn as you go” model of the iBrain Platform, within the package you will have a small set of classes designed for beginner student of using the abacus tool and associated Brain development games.  “Learn as you go” allow you to buy more classes and games as your child develop with your guide.";
        displayPriceTypeInfo(R.drawable.ic_register_price_parent_lite_tag, desc, 220);
    }

    public void displayParentInfo() {
        String desc = "Parent’s package is the most exciting of all.  This package comes with a mail delivered physical abacus, teaching manual, and full set of classes (contents & mind development games) that will allow your child to learn making number, addition, and subtraction on the abacus.";
        displayPriceTypeInfo(R.drawable.ic_register_price_parent_tag, desc, 138);
    }

    /**
     * The age label is cleared first and each branch sets it again, so NO_SELECT or any other code
     * leaves the label empty and both radio icons unchanged.
     */
    public void setSelectedItem(int data) {
        currentSelected = data;
        tvParentAge.setText("");
        if (currentSelected == AGE_5_7) {
            ivRadioAge57.setBackgroundResource(R.drawable.ic_register_radio_checked);
            ivRadioAboveAge7.setBackgroundResource(icRadioAboveAge7);
            tvParentAge.setText(RegisterChooseAgePopWindow.TEXT_AGE_5_7);
        }
        if (currentSelected == ABOVE_AGE_7) {
            ivRadioAboveAge7.setBackgroundResource(R.drawable.ic_register_radio_checked);
            ivRadioAge57.setBackgroundResource(icRadioAge57);
            tvParentAge.setText(RegisterChooseAgePopWindow.TEXT_ABOVE_AGE_7);
        }
    }

    private void displayPriceTypeInfo(int res, String desc, int w) {
        listener.onShowPackageDescription(res, desc, w);
    }

    /**
     * Backgrounds are reset to 0, which removes them, and the age chooser is hidden before one
     * case restores them; types 3 and 4 both highlight the parent card and show the chooser, and
     * any other value leaves nothing highlighted.
     */
    private void setPriceType(int priceType) {
        currentPriceType = priceType;

        ivPriceSelectTrail.setBackgroundResource(0);
        ivPriceSelectParent.setBackgroundResource(0);
        ivPriceSelectParentLite.setBackgroundResource(0);
        showChooseAge(false);

        switch (priceType) {
            case 1:
                ivPriceSelectTrail.setBackgroundResource(R.drawable.ic_register_price_selected);
                break;
            case 2:
                ivPriceSelectParentLite.setBackgroundResource(R.drawable.ic_register_price_selected);
                break;
            case 3:
                ivPriceSelectParent.setBackgroundResource(R.drawable.ic_register_price_selected);
                showChooseAge(true);
                break;
            case 4:
                ivPriceSelectParent.setBackgroundResource(R.drawable.ic_register_price_selected);
                showChooseAge(true);
                break;
        }
    }

    /**
     * The parameter is the owned product code, not the selected price type, and shadows the field
     * of that name. Owning lite or parent removes click listeners from the options below it,
     * owning only the trial just shows its badge, and 0 or negative changes nothing.
     */
    public void setAlreadyBuy(int currentPriceType) {
        if (currentPriceType == 1) {
            ivAlreadyBuyTrail.setVisibility(View.VISIBLE);
        }else if(currentPriceType == 2){
            ivParentLiteBackground.setBackgroundResource(R.drawable.ic_upgrade_parent_lite_background_no_select);
            ivParentLiteBackground.setOnClickListener(null);
            ivAlreadyBuyParentLite.setVisibility(View.VISIBLE);

            ivPriceSelectTrail.setOnClickListener(null);
            ivPriceSelectParentLite.setOnClickListener(null);
        } else if (currentPriceType > 2) {
            ivParentLiteBackground.setBackgroundResource(R.drawable.ic_upgrade_parent_lite_background_no_select);
            ivAlreadyBuyParent.setVisibility(View.VISIBLE);

            ivParentLiteBackground.setOnClickListener(null);
            ivPriceSelectTrail.setOnClickListener(null);
            ivPriceSelectParentLite.setOnClickListener(null);

            // Owning the 5-7 parent package leaves only the above-7 age to buy, so that row's
            // click listener is removed and the selection is forced; the 4 branch mirrors this.
            if (currentPriceType == 3) {
                icRadioAge57 = R.drawable.ic_upgrade_radio_disabled;
                radioAge57TextColor = "#606060";
                tvAge57.setTextColor(Color.parseColor(radioAge57TextColor));
                vAge57.setOnClickListener(null);
                setSelectedItem(ABOVE_AGE_7);

                ivRadioAge57.setBackgroundResource(icRadioAge57);
            }
            if (currentPriceType == 4) {
                icRadioAboveAge7 = R.drawable.ic_upgrade_radio_disabled;
                radioAboveAge7TextColor = "#606060";
                tvAboveAge7.setTextColor(Color.parseColor(radioAboveAge7TextColor));
                vAboveAge7.setOnClickListener(null);
                setSelectedItem(AGE_5_7);

                ivRadioAboveAge7.setBackgroundResource(icRadioAboveAge7);
            }
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the chooser's space in the layout, so the views around it
     * don't shift when the package changes.
     */
    private void showChooseAge(boolean status) {
        if (status) {
            llChooseAge.setVisibility(View.VISIBLE);
        } else {
            llChooseAge.setVisibility(View.INVISIBLE);
        }
    }

    public interface CallbackListener {
        /**
         * Called for each info tap with the tag image, text and width from the display methods.
         */
        void onShowPackageDescription(int res, String desc, int wightDp);

        /**
         * Receives the remapped price type and age code from the submit button.
         */
        void onSubmitUpgrade(int priceType, int ageType);
    }
}
