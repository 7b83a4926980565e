/*
 * Shows a dimmed, full-screen message taken from a string resource and closes on a tap on the root
 * view, then notifies an optional listener. The two constructors differ only in whether a listener
 * is stored. The listener is held weakly, so the caller must keep its own strong reference, such
 * as an activity that implements the interface. Otherwise the callback may be skipped without any
 * error.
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

public class FocusFailPopWindow extends PopupWindow implements View.OnClickListener {
    private View rootView;

    /**
     * A string resource id given to TextView.setText(int); an id with no string behind it makes
     * setText throw Resources.NotFoundException.
     */
    private int info;
    /**
     * Null when the two-argument constructor was used.
     */
    WeakReference<FocusFailPopUpCallBackListener> failPopUpCallBackListener;

    public FocusFailPopWindow(Context context, int info) {
        this.info = info;
        rootView = View.inflate(context, R.layout.frame_fail_desc_dialog, null);
        ((TextView) rootView.findViewById(R.id.tv_info)).setText(info);
        setWidgetView();
        setView();
    }

    public FocusFailPopWindow(Context context, int info,FocusFailPopUpCallBackListener failPopUpCallBackListener) {
        this.info = info;
        this.failPopUpCallBackListener = new WeakReference<FocusFailPopUpCallBackListener>(failPopUpCallBackListener);
        rootView = View.inflate(context, R.layout.frame_fail_desc_dialog, null);
        ((TextView) rootView.findViewById(R.id.tv_info)).setText(info);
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
        // The window is dismissed first, so the listener runs after it has closed. The null checks
        // cover both a missing listener and one that has been garbage-collected.
        this.dismiss();
        FocusFailPopUpCallBackListener listener = failPopUpCallBackListener != null ? failPopUpCallBackListener.get() : null;
        if (listener != null){
            listener.onCloseFailPopWindow();
        }
    }

    public interface FocusFailPopUpCallBackListener{
        void onCloseFailPopWindow();
    }
}
