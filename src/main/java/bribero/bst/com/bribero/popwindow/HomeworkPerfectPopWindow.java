/*
 * Shows a full-screen popup for a perfectly completed homework, with an ok button and a dismiss
 * button. The constructor wires both buttons and the root view to one click handler, then sets up
 * the window. Every click, from whichever view, closes the popup and then calls
 * onOkHomeworkPerfect, so the caller cannot tell the ok button from the dismiss button or a
 * backdrop tap. A back-key close calls nothing, since no dismiss listener is set.
 */
package bribero.bst.com.bribero.popwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import bribero.bst.com.bribero.R;

/**
 * @类描述：作业完美完成页面
 */
public class HomeworkPerfectPopWindow extends PopupWindow implements View.OnClickListener{
    private View rootView;

    private HomeworkPerfectDialogListener callbackListenr;


    protected Context context;


    public HomeworkPerfectPopWindow(Context context, HomeworkPerfectDialogListener callbackListenr) {
        this.callbackListenr = callbackListenr;
        this.context = context;
        rootView = View.inflate(context, R.layout.frame_homework_perfect_dialog, null);
        // These views are found before setContentView; the order does not matter, because
        // findViewById searches the inflated tree itself.
        rootView.findViewById(R.id.iv_ok).setOnClickListener(this);
        rootView.findViewById(R.id.iv_dismiss).setOnClickListener(this);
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

    private void setView(){

        rootView.setOnClickListener(this);


    }

    public void showPopupWindow(View parentView) {
        showAtLocation(parentView, Gravity.CENTER, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // Dismiss runs before the callback, so the listener sees the popup already closed; the
        // same call fires for every wired view.
        dismiss();
        if (callbackListenr != null) {
            callbackListenr.onOkHomeworkPerfect();
        }

    }


    public interface HomeworkPerfectDialogListener {
        void onOkHomeworkPerfect();
    }


}
