/*
 * Shows a full-screen popup with a title, two messages and go, skip and back controls, and reports
 * the user's choice through CallBackListener. Each show method fills the three TextViews of the
 * one inflated layout from string resources, renders the last message as HTML, and centres the
 * window on the given parent. onClick sets isActionDismiss, dismisses and then calls the matching
 * callback, while onDismiss reports any other close, such as a touch outside, as onBackClick. The
 * layout lives as long as the instance, so changes made by one show method carry over to the next.
 */
package bribero.bst.com.bribero.view.classexample;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.util.GetResourceUtil;

public class ClassTitlePopWindow extends PopupWindow implements android.view.View.OnClickListener, PopupWindow.OnDismissListener {
    
    protected Context context;
    private CallBackListener callBackListener;
    //包含所有根布局
    private View rootView;
    /**
     * Set before dismiss() so that onDismiss, which dismiss() calls, does not also report
     * onBackClick. onDismiss resets it, so later dismissals of this instance report as usual.
     */
    private boolean isActionDismiss = false;
    
    /**
     * onBackClick also fires when the window closes without one of its buttons being tapped.
     */
    public interface CallBackListener {
        void onGoClick();
        
        void onSkipClick();
        
        void onBackClick();
    }
    
    public ClassTitlePopWindow(Context context, CallBackListener callBackListener) {
        this.context = context;
        this.callBackListener = callBackListener;
        // Inflated once; every show method writes into this same view.
        rootView = View.inflate(context, R.layout.frame_classone_steptwo_popup, null);
        rootView.findViewById(R.id.btn_go).setOnClickListener(this);
        rootView.findViewById(R.id.btn_skip).setOnClickListener(this);
        rootView.findViewById(R.id.iv_back).setOnClickListener(this);
        // Listening to its own dismissals lets onDismiss tell button closes apart from other
        // closes.
        setOnDismissListener(this);
        setWidgetView();
    }
    
    private void setWidgetView() {
        //设置包含所有布局的根视图
        setContentView(rootView);
        // 设置弹出窗体的宽和高
        setWidth(LayoutParams.MATCH_PARENT);
        // Full-screen size together with the translucent background dims everything behind the
        // content.
        setHeight(LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        setFocusable(true);
        // 设置弹出窗体触摸消失
        setOutsideTouchable(true);
        // 设置弹出窗体的背景
        ColorDrawable dw = new ColorDrawable(Color.argb(100, 0x00, 0x00, 0x00));
        // A focusable popup with a background closes on outside touches and the back key, and
        // onDismiss reports those closes as back.
        setBackgroundDrawable(dw);
        // 更新
        update();
    }
    
    /**
     * 删除还是新加的popup，新加减的展示内容不太相同.
     */
    public void showAddTypePopupWindow(View parent, int title, int className) {
        // Falls back to the default learning message for the last line.
        showAddTypePopupWindow(parent,  title, className, R.string.class_popup_leran_msg);
    }
    /**
     * 删除还是新加的popup，新加减的展示内容不太相同.
     */
    public void showAddTypePopupWindow(View parent, int title, int className, int message) {
    	 //弹出popupWindow，显示内容
        ((TextView) rootView.findViewById(R.id.tv_title)).setText(title);
        ((TextView) rootView.findViewById(R.id.tv_firstmessage)).setText(String.format(context.getString(R.string.class_popup_welcome_msg), context.getString(className)));
        ((TextView) rootView.findViewById(R.id.tv_lastmessage)).setText(Html.fromHtml(context.getString(message)));
        // title, className and message are string resource ids; className fills the welcome text's
        // placeholder. All three texts are set before showing, so the window never opens with the
        // previous call's content.
        showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
    
    /**
     * 
     * @param parent 父视图.
     * @param className 课程名称的字符串资源id.
     */
    public void showClassThreePopupWindow(View parent, int className) {
        ((TextView) rootView.findViewById(R.id.tv_title)).setText(R.string.welcome_msg);
        ((TextView) rootView.findViewById(R.id.tv_firstmessage)).setText(String.format(context.getString(R.string.class_popup_welcome_msg), context.getString(className)));
        ((TextView) rootView.findViewById(R.id.tv_lastmessage)).setText(Html.fromHtml(context.getString(R.string.classthree_popup_leran_msg)));
        showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
    
    /**
     * 
     * @param parent 父视图.
     * @param className 课程名称的字符串资源id.
     */
    public void showClassNinePopupWindow(View parent, int className) {
        ((TextView) rootView.findViewById(R.id.tv_title)).setText(R.string.welcome_msg);
        ((TextView) rootView.findViewById(R.id.tv_firstmessage)).setText(String.format(context.getString(R.string.class_popup_welcome_msg), context.getString(className)));
        ((TextView) rootView.findViewById(R.id.tv_lastmessage)).setText(Html.fromHtml(context.getString(R.string.classnine_popup_leran_msg)));
        showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
    
    public void showDeleteTypePopupWindow(View parent, int title) {
        ((TextView) rootView.findViewById(R.id.tv_title)).setText(title);
        ((TextView) rootView.findViewById(R.id.tv_firstmessage)).setText(context.getString(R.string.class_popup_gotit_msg));
        ((TextView) rootView.findViewById(R.id.tv_lastmessage)).setText(Html.fromHtml(context.getString(R.string.class_popup_delete_leran_msg)));
        showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
    
    public void showStartClassPopupWindow(View parent, int title, String className) {
        // Hiding skip and back leaves go as the only button. No method here makes them visible
        // again, so later show calls on this instance keep this layout.
        rootView.findViewById(R.id.btn_skip).setVisibility(View.GONE);
        rootView.findViewById(R.id.iv_back).setVisibility(View.GONE);
        rootView.findViewById(R.id.btn_go).setBackgroundResource(R.drawable.ic_class_ok_en);
        ((TextView) rootView.findViewById(R.id.tv_title)).setText(title);
        ((TextView) rootView.findViewById(R.id.tv_firstmessage)).setText(context.getString(R.string.class_popup_gotit_msg));
        ((TextView) rootView.findViewById(R.id.tv_lastmessage)).setText(Html.fromHtml(String.format(context.getString(R.string.class_popup_startclass_msg), className)));
        showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
    
    /**
     * 默认是第三个例子.
     * @param parent 父视图.
     * @param title 标题的字符串资源id.
     */
    public void showExampleTypePopupWindow(View parent, int title) {
        // Uses the third example's wording.
        showExampleTypePopupWindow(parent, title, 3);
    }
    
    public void showExampleTypePopupWindow(View parent, int title, int number) {
        String numberStr = null;
        // Only 1, 2 and 3 have a wording; any other number leaves numberStr null when it is
        // formatted into the message.
        switch (number) {
            case 1: {
                numberStr = GetResourceUtil.getString(R.string.number_first);
                break;
            }
            case 2: {
                numberStr = GetResourceUtil.getString(R.string.number_second);
                break;
            }
            case 3: {
                numberStr = GetResourceUtil.getString(R.string.number_third);
                break;
            }
            default:break;
        }
        ((TextView) rootView.findViewById(R.id.tv_title)).setText(title);
        ((TextView) rootView.findViewById(R.id.tv_firstmessage)).setText(context.getString(R.string.class_popup_gotit_msg));
        ((TextView) rootView.findViewById(R.id.tv_lastmessage)).setText(Html.fromHtml(String.format(context.getString(R.string.class_popup_startexample_msg), numberStr)));
        showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
    
    @Override
    public void onClick(View v) {
        // Each button sets the flag, closes the window and only then calls back, so the listener
        // runs with the window already gone and onDismiss stays silent.
        switch (v.getId()) {
            case R.id.iv_back:
                isActionDismiss = true;
                dismiss();
                callBackListener.onBackClick();
                break;
            case R.id.btn_go:
                isActionDismiss = true;
                dismiss();
                callBackListener.onGoClick();
                break;
            case R.id.btn_skip:
                isActionDismiss = true;
                dismiss();
                callBackListener.onSkipClick();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDismiss() {
        // A close from an outside touch or the back key is handled like the back button.
        if (!isActionDismiss) {
            callBackListener.onBackClick();
        }
        isActionDismiss = false;
    }
}
