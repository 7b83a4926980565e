/*
 * Shows a full-screen dimmed error popup, built from the wrong-dialog layout, that closes when it
 * is tapped. The constructor inflates the layout, applies the window settings and routes root-view
 * clicks to onClick, which dismisses. showPopupWindow centres it over the given parent view, and
 * no result is passed back to the caller.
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
 * @类描述：错误提示页面，点击任意处关闭
 */
public class FocusWrongPopWindow  extends PopupWindow implements View.OnClickListener{
    private View rootView;


    public FocusWrongPopWindow(Context context) {
        rootView = View.inflate(context, R.layout.frame_wrong_dialog, null);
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
        // Alpha 100 out of 255 over black gives the translucent dark backdrop that fills the
        // full-screen window.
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
        // Only the root view is wired to this listener, so any tap on the popup closes it.
        dismiss();



    }






}
