/*
 * Shows the privacy policy layout as a full-screen popup over a semi-transparent black backdrop,
 * centred on a parent view by showPopupWindow. The close button dismisses it explicitly. Outside
 * touch is enabled, and the dismiss listener is registered but does nothing.
 */
package bribero.bst.com.bribero.popwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import bribero.bst.com.bribero.R;

public class PolicyPrivacyPopWindow extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener {
    protected Context context;
    private View rootView;

    public PolicyPrivacyPopWindow(Context context) {
        super();
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        rootView = View.inflate(context, R.layout.frame_policy_privacy, null);
        rootView.findViewById(R.id.iv_close).setOnClickListener(this);
        setWidgetView();
        setView();
    }

    private void setWidgetView() {
        setContentView(rootView);

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);//!!!shi di dian ji shi fou bian mian dao peitu ceng de dian ji
        this.setOutsideTouchable(true);
        // An alpha of 100 out of 255 over black dims the content behind the popup.
        ColorDrawable dw = new ColorDrawable(Color.argb(100, 0, 0, 0));
        this.setBackgroundDrawable(dw);
        this.update();
        this.rootView.setOnClickListener(this);

    }

    private void setView() {
        this.rootView.setOnClickListener(this);
        setOnDismissListener(this);
    }


    public void showPopupWindow(View parentView) {
        this.showAtLocation(parentView, Gravity.CENTER, 0, 0);

    }


    @Override
    public void onClick(View v) {
        // The root view also sends its clicks here, but only the close id leads to an action.
        switch (v.getId()) {
            case R.id.iv_close:

                dismiss();
                break;
        }
    }

    @Override
    public void onDismiss() {
    }
}
