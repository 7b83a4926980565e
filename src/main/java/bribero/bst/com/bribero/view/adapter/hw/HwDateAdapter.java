/*
 * Feeds a month calendar grid: leading blank cells pad the first day to its weekday column, and
 * the remaining cells show day numbers. Each cell is styled from a day-to-status map and marked
 * when it is today. The host supplies the day count and the month's calendar at construction or
 * through setDays, and the per-day status through setHwDateStatusTypeMap. Each setter triggers a
 * redraw.
 */
package bribero.bst.com.bribero.view.adapter.hw;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Map;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.model.HwDateStatusType;
import bribero.bst.com.bribero.util.GetResourceUtil;

public class HwDateAdapter extends BaseAdapter {

    private Context context;
    private int days;

    /**
     * Number of blank cells before day 1, computed by GetResourceUtil from the requested month.
     */
    public int firstWeekOfMonth = 0;
    /**
     * Keyed by day of month starting at 1, matching the number shown in each cell.
     */
    private Map<Integer, HwDateStatusType> hwDateStatusTypeMap;
    /**
     * Captured once when the adapter is created, so "today" does not move if the adapter outlives
     * the day.
     */
    private Calendar currentTimeCalendar = Calendar.getInstance();
    private Calendar requestCalendar;

    public HwDateAdapter(Context context, int days,
            Calendar requestCalendar) {
        this.requestCalendar = requestCalendar;
        this.context = context;
        this.days = days;
        this.firstWeekOfMonth = GetResourceUtil.getFirstWeekOfMonth(requestCalendar);
    }

    public void setHwDateStatusTypeMap(
            Map<Integer, HwDateStatusType> hwDateStatusTypeMap) {
        this.hwDateStatusTypeMap = hwDateStatusTypeMap;
        notifyDataSetChanged();
    }

    /**
     * A missing map or a day absent from it both yield Nohw, so getView never switches on null.
     */
    public HwDateStatusType getHwStatusType(int date) {
        HwDateStatusType result = null;
        if (hwDateStatusTypeMap != null) {
            result = hwDateStatusTypeMap.get(date);
        }
        return result == null ? HwDateStatusType.Nohw : result;
    }

    /**
     * Takes a zero-based day index and adds 1. It works on a copy so the shared requestCalendar is
     * never moved to another day.
     */
    private boolean isToday(int date) {
        if (requestCalendar == null) {
            return false;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(requestCalendar.getTime());
        calendar.set(Calendar.DAY_OF_MONTH, date + 1);
        return GetResourceUtil.isSameDay(currentTimeCalendar, calendar);
    }

    /**
     * Recomputes the blank-cell offset together with the day count, so that grid size and
     * numbering change in step when the month changes.
     */
    public void setDays(int days, Calendar requestCal) {
        this.days = days;
        this.requestCalendar = requestCal;
        this.firstWeekOfMonth = GetResourceUtil.getFirstWeekOfMonth(requestCal);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // For example, a 30-day month whose offset is 3 gives 33 cells, with positions 0 to 2
        // blank and position 3 showing day 1.
        return days + firstWeekOfMonth;
    }

    @Override
    public Integer getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_hw_dialog_date, null);
            viewHolder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
            viewHolder.iv_today = (ImageView) convertView.findViewById(R.id.iv_today);
            viewHolder.iv_status = (ImageView) convertView.findViewById(R.id.iv_status);
            viewHolder.iv_background = (ImageView) convertView.findViewById(R.id.iv_background);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Padding cells are hidden but still take a grid slot. Visibility is set in both branches
        // because views are recycled.
        if (position >= firstWeekOfMonth) {
            convertView.setVisibility(View.VISIBLE);
        }else{
            convertView.setVisibility(View.GONE);
        }
        
        // Reset on every bind, since only Done and Lock turn the status icon back on.
        viewHolder.iv_status.setVisibility(View.GONE);

        if (isToday(position - firstWeekOfMonth)) {
            viewHolder.iv_today.setVisibility(View.VISIBLE);
        } else {
            viewHolder.iv_today.setVisibility(View.GONE);
        }

        // Converts grid position to day number: with offset 3, position 10 is day 8.
        HwDateStatusType hwDateStatusType = getHwStatusType(position + 1 - firstWeekOfMonth);
        // Done and Undo share the unlocked background and the same text color, and only Done adds
        // an icon. Nohw and Lock share the locked background, and only Lock adds an icon.
        switch (hwDateStatusType) {
        case Done:
            viewHolder.tv_number.setTextColor(Color.parseColor("#e97e00"));
            viewHolder.iv_status.setVisibility(View.VISIBLE);
            viewHolder.iv_status.setBackgroundResource(R.drawable.ic_hw_dialog_did);
            viewHolder.iv_background.setBackgroundResource(R.drawable.ic_hw_dialog_unlocked);
            break;
        case Undo:
            viewHolder.tv_number.setTextColor(Color.parseColor("#e97e00"));
            viewHolder.iv_background.setBackgroundResource(R.drawable.ic_hw_dialog_unlocked);
            break;
        case Nohw:
            viewHolder.tv_number.setTextColor(Color.parseColor("#7d7d7d"));
            viewHolder.iv_background.setBackgroundResource(R.drawable.ic_hw_dialog_locked);
            break;
        case Lock:
            viewHolder.tv_number.setTextColor(Color.parseColor("#7d7d7d"));
            viewHolder.iv_status.setVisibility(View.VISIBLE);
            viewHolder.iv_status.setBackgroundResource(R.drawable.ic_hw_dialog_lock);
            viewHolder.iv_background.setBackgroundResource(R.drawable.ic_hw_dialog_locked);
            break;
        default:
            break;
        }
        viewHolder.tv_number.setText(String.valueOf(position + 1 - firstWeekOfMonth));
        return convertView;
    }

    class ViewHolder {
        public TextView tv_number;
        public ImageView iv_today;
        public ImageView iv_status;
        public ImageView iv_background;
    }

}
