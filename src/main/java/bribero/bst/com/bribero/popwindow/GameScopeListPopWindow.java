/*
 * Shows the score leaderboard in a list and lets the player restart or exit through a listener.
 * The constructor takes the rows, the current player's name and two flags. isNoResponse shows a
 * network warning above the list and pushes the list down, and displayRestart decides whether the
 * restart button appears. setView builds the adapter over the given list, applies the warning
 * layout and moves the list to the current player's row. refreshData asks the adapter to redraw,
 * and refreshNoWifiData switches into the warning state and redraws. Any close not started by a
 * button falls back to onGameOverRestart.
 */
package bribero.bst.com.bribero.popwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.view.adapter.ScopeListAdapter;
import bribero.bst.com.bribero.view.model.ScopeModel;

/**
 * @类描述：分数列表
 */
public class GameScopeListPopWindow extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener {
    private View rootView;
    private View iv_restart;
    private View iv_exit_game;

    private GameScopeListPopUpCallBackListener gamePauseCallBackListener;
    private boolean isActionDismiss = false;
    private ListView scope_list;

    /**
     * After construction this holds the caller's list reference; setSelection searches it and the
     * adapter receives it.
     */
    private List<ScopeModel> scopeModelList = new ArrayList<>();

    /**
     * When true, the network warning view is shown and the list's top margin grows. Its value
     * comes from the constructor, and afterwards refreshNoWifiData can only switch it on.
     */
    private boolean isNoResponse = false;
    private ScopeListAdapter scopeListAdapter;
    private View wifiWoringView = null;

    /**
     * Read only in setView, so the restart button's visibility is fixed when the popup is created.
     */
    private boolean displayRestart = false;


    protected Context context;

    private String currentUsreName;

    public GameScopeListPopWindow(Context context, GameScopeListPopUpCallBackListener gamePauseCallBackListener, List<ScopeModel> scopeModelList, String currentUsreName, boolean isNoResponse, boolean displayRestart) {
        this.currentUsreName = currentUsreName;
        this.gamePauseCallBackListener = gamePauseCallBackListener;
        this.context = context;
        rootView = View.inflate(context, R.layout.frame_game_scope_list_popwindow, null);
        this.scopeModelList = scopeModelList;
        this.isNoResponse = isNoResponse;
        this.displayRestart = displayRestart;
        setWidgetView();
        setView();
    }

    private void refreshNoWifiWoringViews() {
        // The cast requires scope_list to sit directly inside a RelativeLayout. Margins are raw
        // pixels: 125 leaves room for the warning above the list and 20 is the normal gap, while
        // the other three margins are copied from the current params.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) scope_list.getLayoutParams();
        if (isNoResponse) {
            layoutParams.setMargins(layoutParams.leftMargin, 125, layoutParams.rightMargin, layoutParams.bottomMargin);
            wifiWoringView.setVisibility(View.VISIBLE);
        } else {
            wifiWoringView.setVisibility(View.GONE);
            layoutParams.setMargins(layoutParams.leftMargin, 20, layoutParams.rightMargin, layoutParams.bottomMargin);
        }
        // Setting the params again makes the list lay out with the changed top margin.
        scope_list.setLayoutParams(layoutParams);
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

    /**
     * 根据用户名设置选中项目
     */
    private void setSelection(){
        // A null name becomes empty so the equals call below cannot throw. After that, a row whose
        // name is empty will match, and a row whose name is null never matches.
        if (currentUsreName == null) {
            currentUsreName = "";
        }
        int selection = -1;
        // There is no break, so when several rows share the name, the last one wins: matches at 2
        // and 5 select row 5. If nothing matches, selection stays -1 and the list position is left
        // as it is.
        for(int i = 0; i < scopeModelList.size(); i++) {
            if (currentUsreName.equals(scopeModelList.get(i).name)) {
                selection = i;
            }
        }
        if (selection >= 0) {
            scope_list.setSelection(selection);
        }
    }

    /**
     * 刷新列表
     */
    public void refreshData() {
        scopeListAdapter.notifyDataSetChanged();
    }

    /**
     *  刷新无WiFi情况下列表
     */
    public void refreshNoWifiData() {
        // The flag only goes from false to true here, and nothing in this class resets it.
        isNoResponse = true;
        refreshNoWifiWoringViews();
        scopeListAdapter.notifyDataSetChanged();
    }

    private void setView(){

        rootView.setOnClickListener(this);
        wifiWoringView = rootView.findViewById(R.id.iv_wifi_woring);
        scope_list = (ListView) rootView.findViewById(R.id.scope_list);
        iv_restart = rootView.findViewById(R.id.iv_restart);
        iv_exit_game = rootView.findViewById(R.id.iv_exit_game);
        iv_restart.setOnClickListener(this);
        iv_restart.setVisibility(displayRestart ? View.VISIBLE : View.GONE);
        iv_exit_game.setOnClickListener(this);
        scopeListAdapter = new ScopeListAdapter(rootView.getContext(), scopeModelList, currentUsreName);
        scope_list.setAdapter(scopeListAdapter);
        this.setOnDismissListener(this);
        // The warning layout runs only after scope_list and wifiWoringView are found, since it
        // uses both, and setSelection comes after the adapter is set.
        refreshNoWifiWoringViews();
        setSelection();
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
                // The flag is set before dismiss because dismiss runs onDismiss, which would
                // otherwise add a restart callback: a second restart in this branch, or a restart
                // after an exit in the next.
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
        // Backdrop taps and back-key closes count as a restart request, even when the restart
        // button is hidden.
        if (gamePauseCallBackListener != null && !isActionDismiss) {
            gamePauseCallBackListener.onGameOverRestart();
        }
    }

    public interface GameScopeListPopUpCallBackListener {
        void onGameOverRestart();
        void onGameOverExit();
    }



}
