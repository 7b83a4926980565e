/*
 * Collects an email address in a full-screen popup and passes it to a CallbackListener when the
 * submit button is tapped. The constructor inflates the layout, swaps in the forgot-password title
 * image and wires up clicks before the owner calls showPopupWindow. Unlike the other popups here,
 * submitting does not close the window. LoginActivity dismisses it when its request returns, while
 * a tap on the backdrop closes it directly.
 */
package bribero.bst.com.bribero.view.login;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.util.StringUtil;
import bribero.bst.com.bribero.util.ToastUtil;

public class ForgetPasswordPopupWindow extends PopupWindow implements View.OnClickListener {

    protected Context context;
    private CallbackListener listener;
    private EditText etEmail;
    private View rootView;
    private View btnSubmit;

    /**
     * The constructor is package-private, so only classes in this package can create it. With a
     * null listener, every submit falls through to the invalid-email toast.
     */
    ForgetPasswordPopupWindow(Context context, CallbackListener listener) {
        this.context = context;
        this.listener = listener;

        setWidgetView();
        setView();
    }

    private void setWidgetView() {

        rootView = View.inflate(context, R.layout.frame_forget_password_dialog, null);
        rootView.findViewById(R.id.iv_title).setBackgroundResource(R.drawable.ic_dialog_forget_password_title);

        btnSubmit = rootView.findViewById(R.id.iv_submit_btn);
        etEmail = (EditText) rootView.findViewById(R.id.et_email);

        // 设置视图
        this.setContentView(rootView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
        // 设置弹出窗体可聚焦
        this.setFocusable(true);

        this.setOutsideTouchable(true);

        // 设置点击窗体外框时窗体消失
        ColorDrawable dw = new ColorDrawable(Color.argb(100, 0, 0, 0));
        this.setBackgroundDrawable(dw);

        this.update();

        rootView.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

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
            case R.id.iv_submit_btn:
                String email = etEmail.getText().toString();
                // Both conditions must hold. A null listener, or an address rejected by
                // StringUtil.isValidEmail, leads to the toast and leaves the popup open so the
                // user can correct the address.
                if (listener != null && StringUtil.isValidEmail(email)) {
                    listener.onSubmitForgetPassword(email);
                } else {
                    ToastUtil.toastString(context, R.string.invalid_email_msg);
                }
                break;
            default:
                // Only clicks that are not on the submit button, in practice the backdrop root
                // view, close the window.
                dismiss();
                break;
        }
    }


    public interface CallbackListener {
        public void onSubmitForgetPassword(String email);
    }

}
