/*
 * Shows a full-screen popup over a translucent dark backdrop where the user picks one of two age
 * groups and confirms it. Tapping an age row stores its code through setSelectedItem, which swaps
 * the radio icons and enables the submit view. Submit hands the stored code to the
 * CallbackListener and then dismisses. Taps on the backdrop dismiss without a callback, while taps
 * on the container are swallowed so the card itself stays open. Callers construct it with a
 * listener, then call showPopupWindow with any view of the target window.
 */
package bribero.bst.com.bribero.view.login;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.view.BaseImageView;

public class RegisterChooseAgePopWindow extends PopupWindow implements View.OnClickListener {

    /**
     * Age codes stored in currentSelected and reported by onSubmitChooseAge;
     * UpgradePackagePopWindow uses its own codes 1 and 2 but reuses the label strings below.
     */
    public static final int AGE_5_7 = 3;
    public static final int ABOVE_AGE_7 = 4;

    public static final String TEXT_AGE_5_7 = "Age 5-7";
    public static final String TEXT_ABOVE_AGE_7 = "Above Age 7";

    protected Context context;
    private View rootView;
    private CallbackListener listener;

    private View vContainer;
    private View vAge57;
    private View vAboveAge7;
    private BaseImageView ivRadioAge57;
    private BaseImageView ivRadioAboveAge7;
    private View ivSubmit;

    /**
     * Holds 0 until an age row is tapped or setSelectedItem is called from outside.
     */
    private int currentSelected;

    public RegisterChooseAgePopWindow(Context context, CallbackListener listener) {
        this.context = context;
        this.listener = listener;
        rootView = View.inflate(context, R.layout.frame_register_choose_age_dialog, null);

        vContainer = rootView.findViewById(R.id.v_container);
        vAge57 = rootView.findViewById(R.id.v_age_5_7);
        vAboveAge7 = rootView.findViewById(R.id.v_above_age_7);
        ivRadioAge57 = (BaseImageView) rootView.findViewById(R.id.iv_radio_age_5_7);
        ivRadioAboveAge7 = (BaseImageView) rootView.findViewById(R.id.iv_radio_age_above_7);
        ivSubmit = rootView.findViewById(R.id.iv_submit);

        setWidgetView();
        setView();
    }

    private void setWidgetView() {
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
    }

    private void setView() {
        rootView.setOnClickListener(this);
    }

    public void showPopupWindow(View parentView) {
        showAtLocation(parentView, Gravity.CENTER, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // The backdrop root has no case of its own, so it falls to default and dismisses; the
        // empty v_container case keeps taps inside the card from doing the same.
        switch (v.getId()) {
            case R.id.iv_submit:
                listener.onSubmitChooseAge(currentSelected);
                dismiss();
                break;
            case R.id.v_container:
                break;
            case R.id.v_age_5_7:
                setSelectedItem(AGE_5_7);
                break;
            case R.id.v_above_age_7:
                setSelectedItem(ABOVE_AGE_7);
                break;
            default:
                dismiss();
                break;
        }
    }

    /**
     * Submit is disabled first and re-enabled only when data matches one of the two codes, so any
     * other value leaves it disabled and the radio icons as they were; for example 4 checks the
     * above-7 radio, unchecks the 5-7 one and restores full opacity.
     */
    public void setSelectedItem(int data) {
        setEnableSubmit(false);
        currentSelected = data;
        if (currentSelected == AGE_5_7) {
            ivRadioAge57.setBackgroundResource(R.drawable.ic_register_radio_checked);
            ivRadioAboveAge7.setBackgroundResource(R.drawable.ic_register_radio);
            setEnableSubmit(true);
        }
        if (currentSelected == ABOVE_AGE_7) {
            ivRadioAboveAge7.setBackgroundResource(R.drawable.ic_register_radio_checked);
            ivRadioAge57.setBackgroundResource(R.drawable.ic_register_radio);
            setEnableSubmit(true);
        }
    }

    private void setEnableSubmit(boolean enabled) {
        ivSubmit.setEnabled(enabled);
        if (enabled) {
            // View.setAlpha exists only from API 11, so older devices get the enabled state
            // without the dimming.
            if (Build.VERSION.SDK_INT >= 11) {
                ivSubmit.setAlpha(1f);
            }
        } else {
            if (Build.VERSION.SDK_INT >= 11) {
                ivSubmit.setAlpha(0.5f);
            }
        }
    }

    /**
     * Package-private, so only classes in this package can supply the listener.
     */
    interface CallbackListener {
        void onSubmitChooseAge(int ageType);
    }
}
