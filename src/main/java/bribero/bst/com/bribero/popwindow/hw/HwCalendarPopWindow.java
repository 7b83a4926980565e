/*
 * Shows a dimmed, full-screen month calendar of homework dates for one course. It copies the given
 * Calendar, builds a HwDateAdapter for that month and sends a service request for that month's
 * date statuses. Those statuses come back later through setHwDateStatusTypeMap, which the host
 * must call. The arrow buttons move the month, send a new request and redraw. Tapping a day whose
 * status is neither Nohw nor Lock dismisses the window and reports that date to the callback
 * listener.
 */
package bribero.bst.com.bribero.popwindow.hw;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Map;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.model.HwDateStatusType;
import bribero.bst.com.bribero.service.HttpLoginController;
import bribero.bst.com.bribero.util.GetResourceUtil;
import bribero.bst.com.bribero.view.adapter.hw.HwDateAdapter;

public class HwCalendarPopWindow extends PopupWindow implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * The array is indexed by Calendar.MONTH, which is 0 for January, so the header is always in
     * English.
     */
    private static final String[] MONTH_VALUES = new String[]{"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};
    protected Context context;
    private OnDismissListener onDismissListener;
    private HwCalendarPopUpCallbackListener hwCalendarPopUpCallbackListener;
    private View rootView;
    private GridView date_grid;
    private HwDateAdapter hwDateAdapter;
    private TextView tv_date;
    private Calendar currentCalendar;
    private int courseId;

    /**
     * The caller's Calendar is copied by its time, so month navigation here leaves the caller's
     * object unchanged.
     */
    public HwCalendarPopWindow(Context context, Calendar currentCalendar, OnDismissListener onDismissListener, HwCalendarPopUpCallbackListener hwCalendarPopUpCallbackListener, int courseId) {
        this.context = context;
        this.currentCalendar = Calendar.getInstance();
        this.currentCalendar.setTime(currentCalendar.getTime());
        this.onDismissListener = onDismissListener;
        this.hwCalendarPopUpCallbackListener = hwCalendarPopUpCallbackListener;
        this.courseId = courseId;
        rootView = View.inflate(context, R.layout.frame_hw_dialog, null);
        setWidgetView();
        setView();
    }


    private void setWidgetView() {
        this.setContentView(rootView);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        // Black at alpha 100 of 255 dims the screen behind the calendar.
        ColorDrawable dw = new ColorDrawable(Color.argb(100, 0, 0, 0));
        this.setBackgroundDrawable(dw);
        this.update();
        rootView.setOnClickListener(this);
        rootView.findViewById(R.id.iv_left).setOnClickListener(this);
        rootView.findViewById(R.id.iv_right).setOnClickListener(this);
        rootView.findViewById(R.id.iv_close).setOnClickListener(this);
    }

    private void refreshDateText() {
        tv_date.setText(MONTH_VALUES[currentCalendar.get(Calendar.MONTH)] + " " + currentCalendar.get(Calendar.YEAR));
    }

    /**
     * Sends the request for the new month and resizes the adapter at once. The day statuses arrive
     * only when setHwDateStatusTypeMap is next called.
     */
    private void refreshDateList() {
        requestDatelist();
        hwDateAdapter.setDays(GetResourceUtil.getCurrentMonthLastDay(currentCalendar), currentCalendar);
    }

    /**
     * The host calls this with the service reply, and the adapter keeps that map until the next
     * call.
     */
    public void setHwDateStatusTypeMap(Map<Integer, HwDateStatusType> hwDateStatusTypeMap) {
        hwDateAdapter.setHwDateStatusTypeMap(hwDateStatusTypeMap);
    }

    public void showPopupWindow(View baseView) {
        this.showAtLocation(baseView, Gravity.CENTER, 0, 0);
    }

    private void setView() {
        GetResourceUtil.isChinseLanguage();
        date_grid = (GridView) rootView.findViewById(R.id.date_grid);
        tv_date = (TextView) rootView.findViewById(R.id.tv_date);
        hwDateAdapter = new HwDateAdapter(context, GetResourceUtil.getCurrentMonthLastDay(currentCalendar), currentCalendar);
        date_grid.setOnItemClickListener(this);
        date_grid.setAdapter(hwDateAdapter);
        requestDatelist();
        rootView.setOnClickListener(this);
        // The caller's listener is registered as the dismiss listener, so it fires for the close
        // button, outside touches and a chosen day alike.
        this.setOnDismissListener(onDismissListener);
        refreshDateText();
    }

    private void requestDatelist() {
        // Calendar.MONTH is zero-based, so one is added; for example, March is sent as 3.
        HttpLoginController.sendMessageToService(HttpLoginController.createGetHwDateMessage(currentCalendar.get(Calendar.YEAR), currentCalendar.get(Calendar.MONTH) + 1, courseId));
    }

    @Override
    public void onClick(View v) {
        if (v == rootView) {
        }
        switch (v.getId()) {
            case R.id.iv_left:
                // Calendar.add carries into the year, so going back from January gives December of
                // the previous year.
                currentCalendar.add(Calendar.MONTH, -1);
                refreshDateList();
                refreshDateText();
                break;
            case R.id.iv_right:
                currentCalendar.add(Calendar.MONTH, 1);
                refreshDateList();
                refreshDateText();
                break;
            case R.id.iv_close:
                dismiss();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Grid positions include the leading cells before day one, and the adapter's
        // firstWeekOfMonth offset removes them. For example, an offset of 3 and position 5 give
        // day 5 + 1 - 3 = 3.
        HwDateStatusType hwStatusType = hwDateAdapter.getHwStatusType(position + 1 - hwDateAdapter.firstWeekOfMonth);
        if (hwStatusType != HwDateStatusType.Nohw && hwStatusType != HwDateStatusType.Lock) {
            // dismiss runs first, so the dismiss listener fires before onHwCalendarSelect. The
            // callback receives this window's own Calendar instance, set to the chosen day.
            dismiss();
            if (hwCalendarPopUpCallbackListener != null) {
                currentCalendar.set(Calendar.DAY_OF_MONTH, position + 1 - hwDateAdapter.firstWeekOfMonth);
                hwCalendarPopUpCallbackListener.onHwCalendarSelect(currentCalendar);
            }
        }
    }

    public interface HwCalendarPopUpCallbackListener {
        void onHwCalendarSelect(Calendar currentCalendar);
    }
}
