/*
 * Shows a full-screen, dimmed confirmation popup with yes and no buttons and an optional message,
 * and reports the choice to a listener passed by the caller. Each constructor inflates the same
 * layout and wires both buttons to this window's onClick. It then calls setWidgetView, which sizes
 * the window and decides whether taps outside the content or on the dim area close it. Callers
 * then call showPopupWindow, optionally with text for tv_info, to centre the window over a parent
 * view. A click on either button runs the matching listener method and then dismisses the window.
 */
package bribero.bst.com.bribero.popwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import bribero.bst.com.bribero.R;

public class FocusConfirmSubmitPopWindow extends PopupWindow implements View.OnClickListener {
    protected WeakReference<Context> context;
    private View rootView;
    /**
     * Defaults to true. When false, setWidgetView leaves the window unfocusable, rejects outside
     * touches and gives the root view no click listener, so only yes or no closes the window.
     */
    private boolean outsideClick = true;

    private TextView tv_info;

    /**
     * Held strongly for as long as the window lives, so an anonymous listener is still there when
     * yes or no is tapped.
     */
    private FocusConfirmSubmitPopUpCallBackListener listener;

    public FocusConfirmSubmitPopWindow(Context context, FocusConfirmSubmitPopUpCallBackListener listener) {
        this.listener = listener;
        this.context = new WeakReference<>(context);
        rootView = View.inflate(context, R.layout.frame_confirm_submit_dialog, null);
        rootView.findViewById(R.id.iv_yes).setOnClickListener(this);
        rootView.findViewById(R.id.iv_no).setOnClickListener(this);
        tv_info = (TextView) rootView.findViewById(R.id.tv_info);
        setWidgetView();
    }

    /**
     * Same as the two-argument form, except that outsideClick is stored before setWidgetView reads
     * it. If the assignment moved after that call, the default of true would be applied instead.
     */
    public FocusConfirmSubmitPopWindow(Context context, FocusConfirmSubmitPopUpCallBackListener listener,
                                       boolean outsideClick) {
        this.listener = listener;
        this.context = new WeakReference<>(context);
        rootView = View.inflate(context, R.layout.frame_confirm_submit_dialog, null);
        rootView.findViewById(R.id.iv_yes).setOnClickListener(this);
        rootView.findViewById(R.id.iv_no).setOnClickListener(this);
        tv_info = (TextView) rootView.findViewById(R.id.tv_info);
        this.outsideClick = outsideClick;
        setWidgetView();
    }

    /**
     * Delegates to the two-argument constructor, so outsideClick stays true, then replaces the yes
     * button's background with the given drawable resource.
     */
    public FocusConfirmSubmitPopWindow(Context context, FocusConfirmSubmitPopUpCallBackListener listener, int yesImageId) {
        this(context, listener);
        rootView.findViewById(R.id.iv_yes).setBackgroundResource(yesImageId);
    }

    private void setWidgetView() {
        this.setContentView(rootView);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.MATCH_PARENT);
        if (outsideClick) {
            this.setFocusable(true);
        }
        this.setOutsideTouchable(outsideClick);
        // Translucent black (alpha 100 of 255) dims the screen behind the content. PopupWindow
        // also relies on having a background drawable to handle outside touches.
        ColorDrawable dw = new ColorDrawable(Color.argb(100, 0, 0, 0));

        this.setBackgroundDrawable(dw);
        this.update();
        if (outsideClick) {
            rootView.setOnClickListener(this);
        }
    }

    public void showPopupWindow(View parentView) {
        showAtLocation(parentView, Gravity.CENTER, 0, 0);
    }

    public void showPopupWindow(View parentView, String info) {
        tv_info.setText(info);
        showAtLocation(parentView, Gravity.CENTER, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // A tap on the root view is only registered when outsideClick is true; it matches neither
        // case and just dismisses. For yes and no, the listener runs while the window is still
        // showing.
        switch (v.getId()) {
            case R.id.iv_yes:
                if (listener != null) {
                    listener.onConfirmSubmit();
                }
                break;

            case R.id.iv_no:
                if (listener != null) {
                    listener.onCancelSubmit();
                }
                break;
        }

        dismiss();
    }

    public interface FocusConfirmSubmitPopUpCallBackListener {
        void onConfirmSubmit();

        void onCancelSubmit();
    }
}
