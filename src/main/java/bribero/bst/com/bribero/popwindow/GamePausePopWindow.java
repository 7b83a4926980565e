/*
 * Shows the pause popup with the current score and lets the player continue or restart through a
 * listener. The constructor stores the score, listener and context, then inflates the layout and
 * configures the window. setView then fills the number view and wires both buttons and the dismiss
 * listener. Each button sets isActionDismiss and dismisses after its callback. Every other close
 * resumes the game through onDismiss, so when a listener is set, each close ends in one continue
 * or one restart callback.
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
import bribero.bst.com.bribero.view.game.GamePopWindowNumberView;

/**
 * @类描述：暂停页面
 */
public class GamePausePopWindow extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener {
    private View rootView;
    private View iv_countine_gamme;

    private ImageView iv_background;
    private GamePopWindowNumberView gamePopWindowNumberView;
    private GamePauseCallBackListener gamePauseCallBackListener;
    /**
     * Separates button-driven closes from backdrop taps and back-key closes, which onDismiss
     * treats as continue.
     */
    private boolean isActionDismiss = false;
    private int scope;
    private View iv_restart_gamme;

    protected Context context;


    public GamePausePopWindow(Context context, GamePauseCallBackListener gamePauseCallBackListener, int scope) {
        this.scope = scope;
        this.gamePauseCallBackListener = gamePauseCallBackListener;
        this.context = context;
        rootView = View.inflate(context, R.layout.frame_game_pause_popwindow, null);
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
        iv_background = (ImageView) rootView.findViewById(R.id.iv_background);
        gamePopWindowNumberView = (GamePopWindowNumberView) rootView.findViewById(R.id.scope_number_view);
        // Shows the score given at construction; nothing in this class updates it afterwards.
        gamePopWindowNumberView.setValue(scope);
        iv_countine_gamme = rootView.findViewById(R.id.iv_countine_gamme);
        iv_restart_gamme = rootView.findViewById(R.id.iv_restart_gamme);
        iv_countine_gamme.setOnClickListener(this);
        iv_restart_gamme.setOnClickListener(this);

        this.setOnDismissListener(this);

    }

    public void showPopupWindow(View parentView) {
        showAtLocation(parentView,Gravity.CENTER, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // On a backdrop tap the popup closes here, and onDismiss then sends the continue callback.
        if (v == rootView) {
            dismiss();
        }
        if (gamePauseCallBackListener != null) {
            switch(v.getId()) {
                case R.id.iv_countine_gamme:
                    // In both branches the flag is set before dismiss, because dismiss calls
                    // onDismiss. Without it, a continue would be sent twice, and a restart would
                    // be followed by a continue.
                    gamePauseCallBackListener.onGameContine();
                    isActionDismiss = true;
                    dismiss();
                    break;
                case R.id.iv_restart_gamme:
                    isActionDismiss = true;
                    gamePauseCallBackListener.onRestartGame();
                    dismiss();
                    break;

            }
        }

    }

    @Override
    public void onDismiss() {
        // The default outcome for any close not started by a button is to resume the game.
        if (gamePauseCallBackListener != null && !isActionDismiss) {
            gamePauseCallBackListener.onGameContine();
        }
    }

    public interface GamePauseCallBackListener {
        void onGameContine();
        void onRestartGame();
    }



}
