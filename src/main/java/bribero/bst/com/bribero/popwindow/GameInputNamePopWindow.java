/*
 * Shows a full-screen popup where the player types a name, prefilled from the stored preference,
 * and hands the result to a listener. The constructor inflates the layout, applies the window
 * settings, wires the enter button and input views, and sets resize mode for the soft keyboard. A
 * one-shot layout listener raises the keyboard once the field is laid out, and the close paths
 * hide it again. Confirming a non-empty name calls onInputName; other closes call
 * onInputNamePopUpDismiss instead, and isActionDismiss tells the two cases apart.
 */
package bribero.bst.com.bribero.popwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.util.MyPreference;
import bribero.bst.com.bribero.view.CustomEditText;

/**
 * @类描述：输入名字的弹出页面
 */
public class GameInputNamePopWindow extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener {
    private View rootView;
    private View iv_enter;
    private ImageView iv_background;
    private GameInputNameCallBackListener gameInputNameCallBackListener;
    /**
     * True only after a name is confirmed, so onDismiss does not also report a cancelled input.
     */
    private boolean isActionDismiss = false;
    private View rlInput;
    private CustomEditText et_name;

    protected Context context;

    public GameInputNamePopWindow(Context context, GameInputNameCallBackListener gamePauseCallBackListener) {
        this.gameInputNameCallBackListener = gamePauseCallBackListener;
        this.context = context;
        rootView = View.inflate(context, R.layout.frame_game_inputname, null);
        setWidgetView();
        setView();
        // Requests that the window be resized when the keyboard appears, so the keyboard does not
        // cover the name field.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * 設置PopWindow到外观
     */
    private void setWidgetView() {
        //設置PopWindow的View
        this.setContentView(rootView);
        //設置PopWindow弹出窗体的宽高
        this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        this.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        //設置PopWindow弹出窗体可点击
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(Color.argb(100, 0, 0, 0));
        this.setBackgroundDrawable(dw);
        this.update();
        rootView.setOnClickListener(this);
    }

    private void setView() {
        rootView.setOnClickListener(this);

        rlInput = rootView.findViewById(R.id.rl_input);
        iv_background = (ImageView) rootView.findViewById(R.id.iv_background);


        et_name = (CustomEditText) rootView.findViewById(R.id.et_username);
        et_name.setText(MyPreference.getInstance().getUserName());

        iv_enter = rootView.findViewById(R.id.iv_enter);

        iv_enter.setOnClickListener(this);
        // The input row and the background image also use this listener. Their clicks match no
        // case in the switch and do nothing, but because these views are clickable their taps do
        // not reach the root view, so they do not close the popup.
        rlInput.setOnClickListener(this);
        iv_background.setOnClickListener(this);

        this.setOnDismissListener(this);
        ViewTreeObserver viewTreeObserver = et_name.getViewTreeObserver();
        // 首次布局完成后弹出键盘，只执行一次
        viewTreeObserver
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {

                        // Runs after the first layout pass, so the keyboard is requested once the
                        // field is on screen. Removing the listener inside the callback stops
                        // later layouts, including the resize caused by the keyboard itself, from
                        // toggling it again.
                        keyboardAction();
                        et_name
                                .getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);

                    }
                });



    }

    /**
     * 彈出鍵盤
     */
    protected void keyboardAction() {

        InputMethodManager inputShow = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        // toggleSoftInput flips the keyboard's state instead of forcing it open, so a second call
        // would close it; the one-shot listener keeps it to a single call.
        inputShow.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

    }


    public void showPopupWindow(View parentView) {
        showAtLocation(parentView, Gravity.CENTER, 0, 0);
    }

    @Override
    public void onClick(View v) {
        if (v == rootView) {
            // Hides the keyboard while et_name still belongs to a showing window, since
            // hideKeyboard uses its window token.
            hideKeyboard();
            dismiss();
        }
        if (gameInputNameCallBackListener != null) {
            switch (v.getId()) {
                case R.id.iv_enter:
                    String name = et_name.getText().toString();
                    // Empty input is ignored, and the popup stays open with no callback. A name
                    // made only of spaces is not empty and is accepted.
                    if (name != null && !name.equals("")) {
                        gameInputNameCallBackListener.onInputName(name);
                        // The flag is set before dismiss because dismiss runs onDismiss, which
                        // would otherwise also report a cancel.
                        isActionDismiss = true;
                        hideKeyboard();
                        dismiss();
                    }
                    break;

            }
        }

    }

    /**
     * 隐藏鍵盤
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.hideSoftInputFromWindow(et_name.getWindowToken(), 0);
    }

    @Override
    public void onDismiss() {
        // Any close without a confirmed name, such as a backdrop tap or the back key, reports a
        // cancel. With no listener set, this method neither hides the keyboard nor reports
        // anything.
        if (gameInputNameCallBackListener != null && !isActionDismiss) {
            hideKeyboard();
            gameInputNameCallBackListener.onInputNamePopUpDismiss();
        }

    }

    public interface GameInputNameCallBackListener {
        void onInputName(String name);
        void onInputNamePopUpDismiss();

    }



}
