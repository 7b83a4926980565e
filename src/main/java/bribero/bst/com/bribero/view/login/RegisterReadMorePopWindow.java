/*
 * Shows a full-screen popup over a translucent dark backdrop with a scrollable text read from the
 * asset abacus_read_more.txt and rendered as HTML. The text is loaded once, in the constructor,
 * before the window is configured. A tap on the backdrop dismisses it, and showPopupWindow centres
 * it over the given parent view's window.
 */
package bribero.bst.com.bribero.view.login;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.util.GetResourceUtil;

public class RegisterReadMorePopWindow extends PopupWindow implements View.OnClickListener {

    protected Context context;
    private View rootView;
    private TextView tvDesc;

    public RegisterReadMorePopWindow(Context context) {
        this.context = context;
        rootView = View.inflate(context, R.layout.frame_register_readmore_dialog, null);

        tvDesc = (TextView) rootView.findViewById(R.id.tv_description);
        // GetResourceUtil.getFromAssets reads the asset text and Html.fromHtml turns its markup
        // into styled text for the TextView.
        tvDesc.setText(Html.fromHtml(GetResourceUtil.getFromAssets(context,"abacus_read_more.txt")));
        tvDesc.setMovementMethod(new ScrollingMovementMethod());

        setWidgetView();
        setView();
    }

    private void setWidgetView() {
        // 设置弹出窗体的View
        this.setContentView(rootView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(Color.argb(100, 0, 0, 0));
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // 刷新状态
        this.update();

        rootView.setOnClickListener(this);
        tvDesc.setMovementMethod(new ScrollingMovementMethod());
    }

    private void setView() {
        rootView.setOnClickListener(this);
    }

    public void showPopupWindow(View parentView) {
        showAtLocation(parentView, Gravity.CENTER, 0, 0);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
