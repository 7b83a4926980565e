/*
 * Shows a full-screen popup over a translucent dark backdrop with a title image and a scrollable
 * description, both filled in later through setDescription. A tap on the backdrop dismisses the
 * popup and, when a listener was given to the constructor, calls onDismissInfowindow afterwards.
 * The two constructors differ only in whether a listener is stored.
 */
package bribero.bst.com.bribero.view.login;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.view.BaseImageView;

public class RegisterPriceTypeInfoPopWindow extends PopupWindow implements View.OnClickListener {

    protected Context context;
    private View rootView;
    /**
     * Null when the one-argument constructor is used; onClick checks for that before calling it.
     */
    private CallbackListener listener;

    private BaseImageView ivTitle;
    private TextView tvDesc;

    public RegisterPriceTypeInfoPopWindow(Context context) {
        this.context = context;
        rootView = View.inflate(context, R.layout.frame_register_price_type_info_dialog, null);

        ivTitle = (BaseImageView) rootView.findViewById(R.id.iv_title);
        tvDesc = (TextView) rootView.findViewById(R.id.tv_description);

        setWidgetView();
        setView();
    }

    public RegisterPriceTypeInfoPopWindow(Context context, CallbackListener listener) {
        this.context = context;
        this.listener = listener;
        rootView = View.inflate(context, R.layout.frame_register_price_type_info_dialog, null);

        ivTitle = (BaseImageView) rootView.findViewById(R.id.iv_title);
        tvDesc = (TextView) rootView.findViewById(R.id.tv_description);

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
        // ScrollingMovementMethod lets the description scroll inside its view when the text is
        // longer than the view.
        tvDesc.setMovementMethod(new ScrollingMovementMethod());
    }

    private void setView() {
        rootView.setOnClickListener(this);
    }

    public void showPopupWindow(View parentView) {
        showAtLocation(parentView, Gravity.CENTER, 0, 0);
    }

    public void setDescription(int res, String desc) {
        ivTitle.setBackgroundResource(res);
        tvDesc.setText(desc);
    }

    /**
     * Resizes the title image before setting it; the layout params are cast to
     * RelativeLayout.LayoutParams, so the image must sit directly in a RelativeLayout or the cast
     * throws ClassCastException.
     */
    public void setDescription(int res, String desc, int w) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivTitle.getLayoutParams();
        // w goes straight into params.width, which Android reads as pixels; no unit conversion
        // happens here.
        params.width = w;
        ivTitle.setLayoutParams(params);

        ivTitle.setBackgroundResource(res);
        tvDesc.setText(desc);
    }

    @Override
    public void onClick(View v) {
        // Only the root view is registered with this listener, so this runs for backdrop taps and
        // dismisses before notifying.
        dismiss();
        if (listener != null) {
            listener.onDismissInfowindow();
        }
    }

    public interface CallbackListener {
        void onDismissInfowindow();
    }
}
