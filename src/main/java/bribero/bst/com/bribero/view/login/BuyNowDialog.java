/*
 * Shows a full-screen, dimmed popup with a single buy-now button and reports a tap on it to an
 * optional CallbackListener. Both constructors inflate the same layout, find the button, then set
 * up the window, and the caller then shows it with showPopupWindow. Any click the popup receives,
 * on the button or on the backdrop, closes it.
 */
package bribero.bst.com.bribero.view.login;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.view.BaseImageView;

public class BuyNowDialog extends PopupWindow implements View.OnClickListener {

    protected Context context;
    private CallbackListener listener;
    private View rootView;
    private View btnBuyNow;

    /**
     * Builds the popup without a listener, so tapping the button only dismisses it; the button is
     * cast to BaseImageView here but is used only as a View.
     */
    public BuyNowDialog(Context context) {
        this.context = context;
        rootView = View.inflate(context, R.layout.frame_buy_now_dialog, null);
        btnBuyNow = (BaseImageView) rootView.findViewById(R.id.iv_buy_now_btn);

        setWidgetView();
        setView();
    }

    public BuyNowDialog(Context context, CallbackListener listener) {
        this.context = context;
        this.listener = listener;

        rootView = View.inflate(context, R.layout.frame_buy_now_dialog, null);

        btnBuyNow = rootView.findViewById(R.id.iv_buy_now_btn);

        setWidgetView();
        setView();
    }

    private void setWidgetView() {
        // 设置视图
        this.setContentView(rootView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
        // 设置弹出窗体可聚焦
        this.setFocusable(true);
        //设置弹出窗体外部可触摸
        this.setOutsideTouchable(true);

        // 设置点击窗体外框时窗体消失
        ColorDrawable dw = new ColorDrawable(Color.argb(100, 0, 0, 0));
        // An alpha of 100 out of 255 gives a black scrim of roughly 39% opacity behind the
        // content.
        this.setBackgroundDrawable(dw);

        this.update();

        rootView.setOnClickListener(this);
        btnBuyNow.setOnClickListener(this);
    }

    private void setView() {

        rootView.setOnClickListener(this);
    }

    public void showPopupWindow(View parentView) {
        showAtLocation(parentView, Gravity.CENTER, 0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_buy_now_btn:
                if (listener != null) {
                    listener.onBuyNow();
                }
                break;
            default:
                break;
        }
        // This runs after the switch for every click, so the popup closes whether or not a
        // listener was notified.
        dismiss();
    }

    public interface CallbackListener {
        public void onBuyNow();
    }
}
