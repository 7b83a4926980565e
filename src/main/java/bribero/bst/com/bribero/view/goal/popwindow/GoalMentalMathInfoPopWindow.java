/*
 * Shows a fixed mental-math information layout in a full-screen, dimmed, focusable popup centred
 * on the given view's window. Taps on the OK image or the root view close it, and taps on the
 * background image are caught and ignored. Unlike the instruction window, it takes no text and
 * notifies no listener.
 */
package bribero.bst.com.bribero.view.goal.popwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import bribero.bst.com.bribero.R;

public class GoalMentalMathInfoPopWindow extends PopupWindow implements View.OnClickListener {

    protected Context context;
    private View rootView;

    public GoalMentalMathInfoPopWindow(Context context) {
        super();
        this.context = context;
        rootView = View.inflate(context, R.layout.frame_goal_mental_math_info_dialog, null);
        setWidgetView();
        setListner();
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
    }

    private void setListner() {
        rootView.findViewById(R.id.iv_background).setOnClickListener(this);
        rootView.findViewById(R.id.iv_ok).setOnClickListener(this);
        rootView.setOnClickListener(this);
    }

    public void showPopupWindow(View view) {
        this.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    @Override
    public void onClick(View arg0) {

        switch (arg0.getId()) {
            // This listener does nothing for the background image, but having it keeps those taps
            // from reaching the root view's listener, so tapping the image does not close the
            // popup.
            case R.id.iv_background:
                break;
            default:
                dismiss();
                break;
        }
    }
}
