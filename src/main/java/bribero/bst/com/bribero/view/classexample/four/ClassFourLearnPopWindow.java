/*
 * Full-screen popup that shows an icon and an HTML message chosen by the step code it is given,
 * and hands control back through CallBackListener when its next button is tapped. The constructor
 * inflates the layout, looks up the icon and text views, fills them, wires the next button and
 * only then configures the window, so setMessage depends on those lookups having already run.
 * Callers construct it and then call showPopupWindow with a parent view.
 */
package bribero.bst.com.bribero.view.classexample.four;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import bribero.bst.com.bribero.R;

public class ClassFourLearnPopWindow extends PopupWindow implements View.OnClickListener {

    private View rootView;
    protected Context context;

    private TextView tv_learn_msg;
    private CallBackListener callBackListener;

    /**
     * One of CLASS_FOUR, CLASS_SIX or CLASS_ELEVEN; any other value matches no case and leaves the
     * icon and text as the layout defines them.
     */
    private int currentStep;
    public interface CallBackListener{
        /**
         * 弹框点击下一个按钮
         */
        void onLearnPopupWindowNextClick();
    }

    private ImageView iv_icon;
    public final static int CLASS_FOUR=0;
    public final static int CLASS_SIX=1;
    public final static int CLASS_ELEVEN=2;
    public ClassFourLearnPopWindow(Context context, CallBackListener callBackListener, int currentStep) {
        this.context=context;
        this.callBackListener = callBackListener;
        this.currentStep=currentStep;
        rootView = View.inflate(context, R.layout.frame_classfour_learn, null);
        iv_icon=(ImageView)rootView.findViewById(R.id.iv_icon);
        tv_learn_msg=(TextView)rootView.findViewById(R.id.tv_learn_msg);
        setMessage();
        rootView.findViewById(R.id.iv_next).setOnClickListener(this);
        setWidgetView();
    }

    private void setMessage() {
        switch (currentStep){
            case CLASS_FOUR:
                iv_icon.setBackgroundResource(R.drawable.ic_making_five_friends);
                tv_learn_msg.setText(Html.fromHtml(context.getString(R.string.goal_popup_class_four_learn_msg)));
                break;
            case CLASS_SIX:
                iv_icon.setBackgroundResource(R.drawable.ic_breaking_five_friends);
                tv_learn_msg.setText(Html.fromHtml(context.getString(R.string.goal_popup_class_six_learn_msg)));
                break;
            case CLASS_ELEVEN:
                iv_icon.setBackgroundResource(R.drawable.ic_making_ten_friends);
                // Only this step enlarges the text to 18sp and centres it; the other two steps
                // keep the layout's size and gravity.
                tv_learn_msg.setTextSize(18);
                tv_learn_msg.setGravity(Gravity.CENTER);
                tv_learn_msg.setText(Html.fromHtml(context.getString(R.string.goal_popup_class_eleven_learn_msg)));
                break;
        }
    }
    /**
     * 设置小窗口特性
     */
    private void setWidgetView(){
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // Alpha 100 out of 255 over black dims the screen behind the full-screen window.
        ColorDrawable dw = new ColorDrawable(Color.argb(100, 0, 0, 0));
        setBackgroundDrawable(dw);
        update();
    }

    /**
     * 显示，默认显示在屏幕中央
     *
     * @param parentView
     */
    public void showPopupWindow(View parentView) {
        showAtLocation(parentView, Gravity.CENTER, 0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_next:
                // The window is dismissed before the callback runs, so whatever the listener opens
                // appears after this window has closed; with a null listener, the tap only closes
                // it.
                dismiss();
                if(callBackListener!=null){
                    callBackListener.onLearnPopupWindowNextClick();
                }
                break;
        }
    }
}
