/*
 * Shows a dimmed, full-screen dialog at the end of a homework, with submit, restart and close
 * buttons. The context and the callback listener are held only through weak references. If the
 * listener has been collected, submit and restart just close the dialog. With hideReset, the
 * restart button is hidden and the submit button is moved up.
 */
package bribero.bst.com.bribero.popwindow.hw;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;

import bribero.bst.com.bribero.R;

public class HwFinishPopWindow extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener {

    protected WeakReference<Context> context;
    /**
     * The reference is read once per click; a null result skips the callback, but the dialog is
     * still dismissed.
     */
    private WeakReference<HwFinishPopWindowCallbackListener> hwFinishPopWindowCallbackListener;
    private View rootView;
    private boolean hideReset = false;

    public HwFinishPopWindow(Context context, HwFinishPopWindowCallbackListener hwFinishPopWindowCallbackListener, boolean hideReset) {
        this.context = new WeakReference<>(context);
        this.hideReset = hideReset;
        this.hwFinishPopWindowCallbackListener = new WeakReference<>(hwFinishPopWindowCallbackListener);
        rootView = View.inflate(context, R.layout.frame_hw_finish, null);
        View restartView = rootView.findViewById(R.id.iv_restart);
        View submitView = rootView.findViewById(R.id.iv_submit);
        restartView.setOnClickListener(this);
        submitView.setOnClickListener(this);
        /*
        当hideReset时，隐藏重做就按钮,Submit按钮上移10
          */
        if (hideReset) {
            // INVISIBLE keeps the restart button's space in the layout, so only the margin below
            // moves the submit button.
            restartView.setVisibility(View.INVISIBLE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) submitView.getLayoutParams();
            // This margin is in raw pixels and is not converted from dp.
            lp.topMargin = -10;
            submitView.setLayoutParams(lp);
        }
        rootView.findViewById(R.id.iv_close).setOnClickListener(this);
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


    /**
     * The popup is centred in the window of baseView; baseView itself only supplies that window.
     */
    public void showPopupWindow(View baseView) {
        this.showAtLocation(baseView, Gravity.CENTER, 0, 0);
    }

    private void setView() {
        rootView.setOnClickListener(this);
        this.setOnDismissListener(this);
    }

    @Override
    public void onClick(View v) {
        // A tap on the background reaches this method as rootView and does nothing, so within the
        // content only the three buttons act.
        if (v != rootView) {
            HwFinishPopWindowCallbackListener listener = hwFinishPopWindowCallbackListener.get();
            switch (v.getId()) {
                case R.id.iv_submit:
                    if (listener != null) {
                        // The listener runs before dismiss, while the dialog is still showing.
                        listener.onHomeWorkSubmit();
                    }
                    dismiss();
                    break;
                case R.id.iv_close:
                    dismiss();
                    break;
                case R.id.iv_restart:
                    if (listener != null) {
                        listener.onHomeWorkRestart();
                    }
                    dismiss();
                    break;
            }
        }
    }


    @Override
    public void onDismiss() {
    }


    public interface HwFinishPopWindowCallbackListener {
        void onHomeWorkSubmit();

        void onHomeWorkRestart();
    }
}
