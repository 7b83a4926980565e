/*
 * Asks whether to submit now or later in a dimmed, full-screen popup and passes the answer to a
 * weakly held listener. The constructor inflates the layout, wires both buttons to onClick and
 * configures the window. onClick dismisses only inside the two button cases, so a tap on the dim
 * area inside the window leaves it open. Otherwise it closes by a button, an outside touch or the
 * back key.
 */
package bribero.bst.com.bribero.popwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import java.lang.ref.WeakReference;

import bribero.bst.com.bribero.R;

public class FocusSubmitPopWindow extends PopupWindow implements View.OnClickListener {
    private View rootView;

    /**
     * Held weakly, so the caller must keep the listener alive for the callbacks to arrive.
     */
    private WeakReference<FocusSubmitPopUpCallBackListener> focusSubmitPopUpCallBackListener;

    public FocusSubmitPopWindow(Context context, FocusSubmitPopUpCallBackListener focusSubmitPopUpCallBackListener) {
        this.focusSubmitPopUpCallBackListener = new WeakReference<FocusSubmitPopUpCallBackListener>(focusSubmitPopUpCallBackListener);
        rootView = View.inflate(context, R.layout.frame_submit_dialog, null);

        rootView.findViewById(R.id.iv_submit_now).setOnClickListener(this);
        rootView.findViewById(R.id.iv_submit_later).setOnClickListener(this);
        setWidgetView();
        setView();
    }

    private void setWidgetView() {
        this.setContentView(rootView);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);

        ColorDrawable dw = new ColorDrawable(Color.argb(100, 0, 0, 0));
        this.setBackgroundDrawable(dw);
        this.update();

        rootView.setOnClickListener(this);
    }

    private void setView() {

        rootView.setOnClickListener(this);

    }

    public void showPopupWindow(View parentView) {
        showAtLocation(parentView, Gravity.CENTER, 0, 0);
    }

    @Override
    public void onClick(View v) {
        FocusSubmitPopUpCallBackListener listener = focusSubmitPopUpCallBackListener != null ? focusSubmitPopUpCallBackListener.get() : null;
        switch (v.getId()) {
            case R.id.iv_submit_now:
                if (listener != null) {
                    listener.onSubmitNow();
                }

                // Dismissed after the callback, so the listener sees the window still showing.
                this.dismiss();
                break;

            case R.id.iv_submit_later:
                if (listener != null) {
                    listener.onSumitLater();
                }

                this.dismiss();
                break;
        }

    }

    /**
     * Callers implement both methods; the window closes after either one returns.
     */
    public interface FocusSubmitPopUpCallBackListener {
        void onSubmitNow();

        void onSumitLater();
    }
}
