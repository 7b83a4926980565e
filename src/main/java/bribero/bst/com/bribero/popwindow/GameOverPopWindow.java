/*
 * Shows the end-of-game popup with a star rating and the score for the given value, and passes the
 * player's choice to a listener. The constructor stores the score, listener and context before
 * inflating, because setView reads the score to choose the stars and fill the number view. Each of
 * the three buttons sets isActionDismiss, fires its own callback and dismisses. Any other close,
 * including a backdrop tap, falls back to onGameOverRestart through onDismiss.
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
import bribero.bst.com.bribero.view.game.GameOverStarView;
import bribero.bst.com.bribero.view.game.GamePopWindowNumberView;

/**
 * @类描述：游戏结束页面
 */
public class GameOverPopWindow  extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener {
    private View rootView;
    private View iv_restart;
    private View iv_exit_game;
    private View iv_see_scope_list;
    private GamePopWindowNumberView gamePopWindowNumberView;
    private GameOverCallBackListener gamePauseCallBackListener;
    /**
     * Marks a dismiss started by one of the three buttons, so that onDismiss skips its restart
     * fallback.
     */
    private boolean isActionDismiss = false;
    /**
     * The score passed in by the caller; it is used only in setView, for the stars and the digits.
     */
    private int scope;
    private GameOverStarView gameOverStarView;

    protected Context context;


    public GameOverPopWindow(Context context, GameOverCallBackListener gamePauseCallBackListener, int scope) {
        this.scope = scope;
        this.gamePauseCallBackListener = gamePauseCallBackListener;
        this.context = context;
        rootView = View.inflate(context, R.layout.frame_game_over_popwindow, null);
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

        iv_see_scope_list = rootView.findViewById(R.id.iv_see_scope_list);

        // The star thresholds below are inclusive upper bounds: 0 or below gives no stars, 1 to
        // 100 gives one, 101 to 200 gives two, and anything above 200 gives three. For example, a
        // score of 150 fails the first two tests and gets level 2.
        gameOverStarView = (GameOverStarView) rootView.findViewById(R.id.star_view);
        // 按分数显示星级
        if (scope <= 0) {
            gameOverStarView.setCurrentLevel(0);
        } else if (scope <= 100) {
            gameOverStarView.setCurrentLevel(1);
        } else if (scope <= 200) {
            gameOverStarView.setCurrentLevel(2);
        } else {
            gameOverStarView.setCurrentLevel(3);
        }

        gamePopWindowNumberView = (GamePopWindowNumberView) rootView.findViewById(R.id.scope_number_view);
        gamePopWindowNumberView.setValue(scope);

        iv_restart = rootView.findViewById(R.id.iv_restart);
        iv_exit_game = rootView.findViewById(R.id.iv_exit_game);

        iv_restart.setOnClickListener(this);
        iv_exit_game.setOnClickListener(this);
        iv_see_scope_list.setOnClickListener(this);

        this.setOnDismissListener(this);

    }

    public void showPopupWindow(View parentView) {
        showAtLocation(parentView, Gravity.CENTER, 0, 0);
    }

    @Override
    public void onClick(View v) {
        if (v == rootView) {
            dismiss();
        }
        if (gamePauseCallBackListener != null) {
            switch(v.getId()) {
                // In every branch the flag is set before dismiss, because dismiss runs onDismiss,
                // which would otherwise add a restart callback on top of the chosen action.
                case R.id.iv_see_scope_list:
                    isActionDismiss = true;
                    gamePauseCallBackListener.onGameOverGotoScopeList();
                    dismiss();
                    break;
                case R.id.iv_restart:
                    isActionDismiss = true;
                    gamePauseCallBackListener.onGameOverRestart();
                    dismiss();
                    break;
                case R.id.iv_exit_game:
                    gamePauseCallBackListener.onGameOverExit();
                    isActionDismiss = true;
                    dismiss();
                    break;

            }
        }

    }

    @Override
    public void onDismiss() {
        if (gamePauseCallBackListener != null && !isActionDismiss) {
            // A close not started by a button, such as a backdrop tap or the back key, is treated
            // as a restart request.
            gamePauseCallBackListener.onGameOverRestart();
        }
    }

    public interface GameOverCallBackListener {
        void onGameOverRestart();
        void onGameOverExit();
        void onGameOverGotoScopeList();
    }

}
