/*
 * Shows a full-screen help popup and tells the caller when the game should continue. The
 * constructor stores the listener and context, inflates the layout, applies the window settings,
 * and then wires the help button and the dismiss listener. The help button calls onGameContine
 * itself and sets isActionDismiss before dismissing, so that onDismiss does not repeat it. Any
 * other close, such as a backdrop tap or the back key, gets its single continue callback from
 * onDismiss instead.
 */
package bribero.bst.com.bribero.popwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import bribero.bst.com.bribero.R;

/**
 * @类描述：帮助页面
 */
public class GameHelpPopWindow extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener {
    private View rootView;
    private View iv_countine_gamme;
    private ImageView iv_background;
    private GameHelpCallBackListener gamePauseCallBackListener;
    /**
     * Set just before a button-driven dismiss so that onDismiss can tell that path from other
     * closes and skip its fallback callback.
     */
    private boolean isActionDismiss = false;
    private int scope;


    protected Context context;


    public GameHelpPopWindow(Context context, GameHelpCallBackListener gamePauseCallBackListener, int scope) {
        this.scope = scope;
        this.gamePauseCallBackListener = gamePauseCallBackListener;
        this.context = context;
        rootView = View.inflate(context, R.layout.frame_game_help_popwindow, null);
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

        // Holds the view with id iv_help; clicking it resumes the game.
        iv_countine_gamme = rootView.findViewById(R.id.iv_help);

        iv_countine_gamme.setOnClickListener(this);

        this.setOnDismissListener(this);

    }

    public void showPopupWindow(View parentView) {
        showAtLocation(parentView, Gravity.CENTER, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // A backdrop tap only dismisses here; the resume callback then comes from onDismiss,
        // because isActionDismiss is still false.
        if (v == rootView) {
            dismiss();
        }
        if (gamePauseCallBackListener != null) {
            switch(v.getId()) {
                // The flag must be set before dismiss, because dismiss runs onDismiss, which would
                // otherwise call onGameContine a second time.
                case R.id.iv_help:
                    gamePauseCallBackListener.onGameContine();
                    isActionDismiss = true;
                    dismiss();
                    break;

            }
        }

    }

    @Override
    public void onDismiss() {
        // Fallback for closes not started by the help button, such as a backdrop tap or the back
        // key, so that the game still resumes.
        if (gamePauseCallBackListener != null && !isActionDismiss) {
            gamePauseCallBackListener.onGameContine();
        }
    }

    public interface GameHelpCallBackListener {
        void onGameContine();

    }



}
