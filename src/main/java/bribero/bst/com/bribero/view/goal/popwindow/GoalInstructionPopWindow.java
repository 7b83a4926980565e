/*
 * Shows an instruction text in a full-screen, dimmed, focusable popup and tells a StateListener
 * when it opens and closes. showPopupWindow sets the text from a string resource id, centres the
 * window over the given view's window, then calls onInstructionOpened. Taps on the OK image or the
 * root view close it, while taps on the background image do nothing. Every close goes through
 * dismiss, which calls onInstructionClosed first. The listener is called without a null check, so
 * one must be supplied.
 */
package bribero.bst.com.bribero.view.goal.popwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import bribero.bst.com.bribero.R;

public class GoalInstructionPopWindow extends PopupWindow implements View.OnClickListener {

    protected Context context;
    private View rootView;
    private TextView tv_instruction;
    private StateListener listener;

    public GoalInstructionPopWindow(Context context, StateListener listener) {
        super();
        this.context = context;
        this.listener = listener;
        rootView = View.inflate(context, R.layout.frame_goal_instruction_pop_window, null);
        tv_instruction = (TextView) rootView.findViewById(R.id.tv_instruction);
        setWidgetView();
        setListner();
    }

    private void setWidgetView() {
        this.setContentView(rootView);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        // Alpha 100 out of 255 gives a semi-transparent black backdrop over the screen behind.
        ColorDrawable dw = new ColorDrawable(Color.argb(100, 0, 0, 0));
        this.setBackgroundDrawable(dw);
        this.update();
    }

    private void setListner() {
        rootView.findViewById(R.id.iv_background).setOnClickListener(this);
        rootView.findViewById(R.id.iv_ok).setOnClickListener(this);
        rootView.setOnClickListener(this);
    }

    public void showPopupWindow(View view, int message) {
        tv_instruction.setText(message);
        this.showAtLocation(view, Gravity.CENTER, 0, 0);
        listener.onInstructionOpened();
    }

    @Override
    public void onClick(View arg0) {

        switch (arg0.getId()) {
            // The background image has its own listener, so its taps are used up here and never
            // reach the root view's listener, which would close the window.
            case R.id.iv_background:
                break;
            default:
                dismiss();
                break;
        }
    }

    @Override
    public void dismiss() {
        // Every close, the back key's too: the listener hears about it before the window goes.
        listener.onInstructionClosed();
        super.dismiss();
    }

    public interface StateListener {
        void onInstructionClosed();
        void onInstructionOpened();
    }
}
