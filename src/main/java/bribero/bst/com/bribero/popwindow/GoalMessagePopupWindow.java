/*
 * Shows a full-screen dimmed goal message popup that closes on any tap of its root view. The
 * constructor keeps the context only through a weak reference, inflates the layout with the passed
 * context and applies the window settings. showPopupWindow centres the popup on the parent view.
 * No listener is involved, so the caller is not told when the popup closes.
 */
package bribero.bst.com.bribero.popwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.lang.ref.WeakReference;

import bribero.bst.com.bribero.R;

/**
 * @类描述：目标提示的pop
 */
public class GoalMessagePopupWindow extends PopupWindow implements View.OnClickListener {
    private View rootView;


    /**
     * Held weakly, so this popup does not keep the context reachable on its own.
     */
    protected WeakReference<Context> context;


    public GoalMessagePopupWindow(Context context) {
        this.context = new WeakReference<Context>(context);
        rootView = View.inflate(context, R.layout.frame_goal_message_dialog, null);
        setWidgetView();
        setView();
    }

    /**
     * 设置PopWindow到外观
     */
    private void setWidgetView() {
        //设置PopWindow的View
        this.setContentView(rootView);
        //设置PopWindow弹出窗体的宽高
        this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        this.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        //设置PopWindow弹出窗体可点击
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
        // Only the root view is wired to this listener, so any tap on the popup closes it.
        dismiss();
    }

}
