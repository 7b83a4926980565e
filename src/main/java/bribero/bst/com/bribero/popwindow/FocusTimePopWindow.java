/*
 * Shows the elapsed time for a finished round in a dimmed, full-screen popup with redo and next
 * buttons, and can add a line giving the number of tips used. The constructor hides the tips line,
 * and setNumberOfTipsUsed fills it in and shows it, either before or after the window is
 * displayed. showPopupWindow displays the window and then writes the time through
 * TimeTextView.updateText. The listener is held weakly, and FocusPerfectPopWindow uses the same
 * interface.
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
import bribero.bst.com.bribero.util.GetResourceUtil;
import bribero.bst.com.bribero.view.TimeTextView;

public class FocusTimePopWindow extends PopupWindow implements View.OnClickListener {
    private View rootView;

    private TextView tv_time;
    private TextView tv_focus_number_of_tips_used;

    private WeakReference<FocusTimePopUpCallBackListener> focusTimePopUpCallBackListener;

    public FocusTimePopWindow(Context context, FocusTimePopUpCallBackListener focusTimePopUpCallBackListener) {
        this.focusTimePopUpCallBackListener = new WeakReference<FocusTimePopUpCallBackListener>(focusTimePopUpCallBackListener);
        rootView = View.inflate(context, R.layout.frame_time_dialog, null);
        tv_time = (TextView) rootView.findViewById(R.id.tv_time);
        tv_focus_number_of_tips_used = ((TextView) rootView.findViewById(R.id.tv_focus_number_of_tips_used));
        // INVISIBLE keeps the line's layout space, so showing it later does not shift the other
        // views.
        tv_focus_number_of_tips_used.setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.iv_redo).setOnClickListener(this);
        rootView.findViewById(R.id.iv_next).setOnClickListener(this);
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

    /**
     * The window is shown first and the text view is filled in afterwards. TimeTextView.updateText
     * decides how time is formatted.
     */
    public void showPopupWindow(View parentView, long time) {
        showAtLocation(parentView, Gravity.CENTER, 0, 0);

        TimeTextView.updateText(tv_time,time);
    }

    public void setNumberOfTipsUsed(int num) {
        // num fills the format placeholder in the resource string, and the line then becomes
        // visible.
        tv_focus_number_of_tips_used.setText(String.format(GetResourceUtil.getString(R.string.focus_time_number_tips_used), num));
        tv_focus_number_of_tips_used.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Root-view taps match neither case, so the window stays open; only the two buttons
        // dismiss it here.
        FocusTimePopUpCallBackListener listener = focusTimePopUpCallBackListener != null ? focusTimePopUpCallBackListener.get() : null;
        switch (v.getId()) {
            case R.id.iv_next:
                if (listener != null) {
                    listener.onNext();

                }
                // Dismissed after the callback, so onNext runs while the window is still showing.
                this.dismiss();
                break;

            case R.id.iv_redo:
                if (listener != null) {
                    listener.onRedo();
                }
                this.dismiss();

                break;
        }

    }

    /**
     * Also implemented for FocusPerfectPopWindow's next and redo buttons.
     */
    public interface FocusTimePopUpCallBackListener {
        void onRedo();

        void onNext();
    }
}
