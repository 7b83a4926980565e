/*
 * Shows a list of unlocked item titles just below an anchor view and reports the chosen item's
 * original index. The constructor checks indices 0 to size-1 with LockManager and builds 1-based
 * titles such as "title-3", plus a parallel list of their 0-based indices. setView binds the
 * titles to FocusTitleListAdapter. showPopupWindow acts as a toggle: it shows the list under the
 * anchor, or dismisses it if already showing. onItemClick maps the row position back to the
 * original index before calling the listener.
 */
package bribero.bst.com.bribero.popwindow;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.util.GetResourceUtil;
import bribero.bst.com.bribero.util.LockManager;
import bribero.bst.com.bribero.util.SubjectUtils;
import bribero.bst.com.bribero.view.adapter.FocusTitleListAdapter;

public class FocusTitleListPopWindow extends PopupWindow implements
        View.OnClickListener, PopupWindow.OnDismissListener, AdapterView.OnItemClickListener {

    protected Context context;
    private View rootView;
    private FocusTitleListPopUpCallBackListener focusTitleListCallBackListener;
    private boolean isActionDismiss = false;

    private ListView title_list;
    private FocusTitleListAdapter titleListAdapter;
    private String focusType;
    /**
     * Parallel to titles: entry k is the original index behind row k. With size 4 and index 1
     * locked, titles are "X-1", "X-3" and "X-4", positions are [0, 2, 3], and tapping row 1
     * reports 2.
     */
    private List<Integer> visiblePostions = new ArrayList<>();
    private List<String> titles;
    /**
     * Handed to the adapter with the filtered titles.
     */
    private int currentSelectPosition;

    public FocusTitleListPopWindow(Context context, String focusType, FocusTitleListPopUpCallBackListener focusTitleListCallBackListener,
                                   String title, int size, int currentSelectPosition) {
        this.focusTitleListCallBackListener = focusTitleListCallBackListener;
        this.context = context;
        this.focusType = focusType;
        rootView = View.inflate(context, R.layout.frame_title_list_popwindow, null);
        this.currentSelectPosition = currentSelectPosition;
        titles = new ArrayList<>();
        // Locked indices get no row and no position entry, so the two lists stay the same length.
        for (int i = 0; i < size; i++) {
            if (!LockManager.getInstance().isFocusLocked(focusType, i)) {
                titles.add(title + "-" + (i + 1));
                visiblePostions.add(Integer.valueOf(i));
            }
        }
        setWidgetView();
        setView();
    }

    private void setWidgetView() {
        this.setContentView(rootView);
        this.setWidth(LayoutParams.MATCH_PARENT);

        // Full width, with height fitting the list content rather than the whole screen.
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);

        this.update();

        rootView.setOnClickListener(this);
    }

    public void showPopupWindow(View baseView) {
        // A second call while the window is showing closes it instead of opening another.
        if (!this.isShowing()) {
            int location[] = new int[2];
            context.getResources();
            baseView.getLocationOnScreen(location);


            // y is the anchor's top edge in screen coordinates. With NO_GRAVITY and x 0, the
            // window sits at the left edge at y plus the anchor height; an anchor at y 200 with
            // height 100 puts the window's top at 300.
            int y = location[1];

            // show directly below the base view
            this.showAtLocation(baseView, Gravity.NO_GRAVITY, 0,
                    y + baseView.getHeight());
        } else {
            this.dismiss();
        }
    }

    private void setView() {

        GetResourceUtil.isChinseLanguage();

        rootView.setOnClickListener(this);

        title_list = (ListView) rootView.findViewById(R.id.title_list);
        titleListAdapter = new FocusTitleListAdapter(context, titles, currentSelectPosition);
        title_list.setAdapter(titleListAdapter);
        title_list.setOnItemClickListener(this);

        // Scrolls so that the row at the shared SubjectUtils.currentPosition is visible.
        // setSelection takes a row index in the filtered list.
        title_list.setSelection(SubjectUtils.currentPosition);

        this.setOnDismissListener(this);
    }

    @Override
    public void onClick(View v) {

        // Only taps on the root itself close the window; taps on list rows go to onItemClick.
        if (v == rootView) {
            dismiss();
        }
    }

    @Override
    public void onDismiss() {

        if (focusTitleListCallBackListener == null) {
        }
    }

    /**
     * The callback runs before dismiss, with the original index taken from visiblePostions rather
     * than the row position.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        if (focusTitleListCallBackListener != null) {
            focusTitleListCallBackListener.onTitleSelected(visiblePostions.get(position).intValue());
        }

        isActionDismiss = true;
        dismiss();
    }

    /**
     * position is the original 0-based index, not the row in the filtered list.
     */
    public interface FocusTitleListPopUpCallBackListener {
        void onTitleSelected(int position);
    }
}
