/*
 * Popup that lists courses and their classes through SelectClassAdapter and clears class history
 * either for everything or for the ticked items. Clear-all starts ClearClassHistoryTask with true
 * and no lists. Clear-selected passes the ids of fully ticked courses, plus class numbers for
 * courses that are only partly ticked. A non-cancelable spinner stays up until onClearSuccess
 * hides it, closes the popup and shows a toast. Row i of the adapter's check arrays corresponds to
 * CurrentSession.courseModelList.get(i).
 */
package bribero.bst.com.bribero.popwindow;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.tasks.ClearClassHistoryTask;
import bribero.bst.com.bribero.util.CurrentSession;
import bribero.bst.com.bribero.util.ToastUtil;
import bribero.bst.com.bribero.view.adapter.SelectClassAdapter;

public class ClearHisotryPopWindow extends PopupWindow implements
        View.OnClickListener, PopupWindow.OnDismissListener, ClearClassHistoryTask.CallBackListener {
    private View rootView;
    protected Context context;
    private boolean isActionDismiss = false;

    private SelectClassAdapter selectClassAdapter;

    private ListView scope_list;
    private ProgressDialog dialog;

    public ClearHisotryPopWindow(Context context) {
        this.context = context;
        rootView = View.inflate(context, R.layout.frame_clear_history_popup,
                null);
        setWidgetView();
        setView();
    }

    private void setWidgetView() {
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(Color.argb(100, 0, 0, 0));
        setBackgroundDrawable(dw);
        update();

        rootView.setOnClickListener(this);
        rootView.findViewById(R.id.iv_clear_all).setOnClickListener(this);
        rootView.findViewById(R.id.iv_clear_selected).setOnClickListener(this);
    }

    private void setView() {
        rootView.setOnClickListener(this);
        scope_list = (ListView) rootView.findViewById(R.id.scope_list);

        selectClassAdapter = new SelectClassAdapter(this.context);
        scope_list.setAdapter(selectClassAdapter);

        this.setOnDismissListener(this);
        rootView.findViewById(R.id.iv_close).setOnClickListener(this);

    }

    public void showPopupWindow(View parent) {
        this.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    /**
     * Collects the id of each course whose parent box is ticked, mapping row i to
     * CurrentSession.courseModelList.get(i).
     */
    private List<Integer> getCheckedCourses() {
        if (selectClassAdapter == null) return null;
        List<Integer> courseIds = new ArrayList<>();
        for (int i = 0; i < selectClassAdapter.parentChecked.length; i++) {
            boolean value = selectClassAdapter.parentChecked[i];
            if (value)
                courseIds.add(CurrentSession.courseModelList.get(i).id);
        }
        return courseIds;
    }

    /**
     * For courses not fully ticked, maps the course id to the 1-based numbers of its ticked
     * classes; e.g. checked[0] = {false,true,true} on an unticked course with id 7 gives {7: [2,
     * 3]}.
     */
    private Map<Integer, List<Integer>> getCheckedCourseAndCalsss() {
        if (selectClassAdapter == null) return null;

        Map<Integer, List<Integer>> courseIdAndClasss = new HashMap<>();


        for (int i = 0; i < selectClassAdapter.checked.length; i++) {
            // Fully ticked courses are skipped here because getCheckedCourses already sends them
            // whole.
            if (! selectClassAdapter.parentChecked[i]) {
                boolean[] arr = selectClassAdapter.checked[i];
                // A null row means the course has no class check states, so it adds nothing.
                if (arr != null) {
                    int courseId = CurrentSession.courseModelList.get(i).id;
                    for (int j = 0; j < arr.length; j++) {
                        boolean value = arr[j];
                        if (value) {
                            List<Integer> classIds = courseIdAndClasss.get(courseId);
                            if (classIds == null) {
                                classIds = new ArrayList<>();
                                courseIdAndClasss.put(courseId, classIds);
                            }
                            // Class numbers are the array index plus one.
                            classIds.add(j + 1);
                        }
                    }
                }
            }
        }
        // Courses with no ticked class get no key, so an empty map means there is no partial
        // selection.
        return courseIdAndClasss;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                this.dismiss();
                break;
            case R.id.iv_clear_selected:
                // In this class only onClearSuccess calls hideProgresDialog, so the spinner stays
                // until the task reports success.
                showProgressDialog(context.getString(R.string.dialog_clear_history));
                 ClearClassHistoryTask clearClassHistoryTask = new ClearClassHistoryTask(
                        false, getCheckedCourses(),
                        getCheckedCourseAndCalsss(), this);
                clearClassHistoryTask.execute();
                break;
            case R.id.iv_clear_all:
                showProgressDialog(context.getString(R.string.dialog_clear_history));
                // true with null lists clears every history whatever the boxes show.
                ClearClassHistoryTask clearAllHistoryTask = new ClearClassHistoryTask(
                        true, null, null, this);
                clearAllHistoryTask.execute();
                break;
        }

    }

    @Override
    public void onDismiss() {


    }

    public void showProgressDialog(String message) {
        // A new dialog is built on each call, and the field keeps only the latest one.
        dialog = new ProgressDialog(this.context);
        dialog.setMessage(message);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public void hideProgresDialog() {
        // Does nothing when no dialog was created or it is already closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClearSuccess() {
        hideProgresDialog();
        this.dismiss();
        ToastUtil.toastString(this.context, this.context.getString(R.string.toast_clear_success));
    }
}
