/*
 * Shows a dimmed, full-screen result panel with next and redo buttons. It reuses
 * FocusTimePopWindow's listener interface, so one implementation can handle both panels. The
 * listener is held weakly, so the caller must keep its own reference to it. Any registered click
 * dismisses the window after the matching callback has run.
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

public class FocusPerfectPopWindow extends PopupWindow implements View.OnClickListener {
    protected WeakReference<Context> context;
    private View rootView;

    /**
     * A weak reference; if the listener has been collected, button taps still close the window but
     * call nothing.
     */
    private WeakReference<FocusTimePopWindow.FocusTimePopUpCallBackListener> focusTimePopUpCallBackListener;

    public FocusPerfectPopWindow(Context context, FocusTimePopWindow.FocusTimePopUpCallBackListener focusTimePopUpCallBackListener) {
        this.focusTimePopUpCallBackListener = new WeakReference<FocusTimePopWindow.FocusTimePopUpCallBackListener>(focusTimePopUpCallBackListener);
        this.context = new WeakReference<>(context);
        rootView = View.inflate(context, R.layout.frame_perfect_dialog, null);

        rootView.findViewById(R.id.iv_next).setOnClickListener(this);
        rootView.findViewById(R.id.iv_redo).setOnClickListener(this);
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
        // The listener is resolved once per click. Root-view taps match neither case and only
        // dismiss.
        FocusTimePopWindow.FocusTimePopUpCallBackListener listener = focusTimePopUpCallBackListener != null ? focusTimePopUpCallBackListener.get() : null;
        switch (v.getId()){
            case R.id.iv_next:
                if (listener != null) {
                    listener.onNext();

                }
                break;

            case R.id.iv_redo:
                if (listener != null) {
                    listener.onRedo();
                }

                break;
        }
        // Runs after the callback, so onNext or onRedo sees the window still showing.
        dismiss();
    }

}
