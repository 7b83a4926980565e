package bribero.bst.com.bribero.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import bribero.bst.com.bribero.R;

/**
 * Level titles for the focus title dropdown, one row per string. The row at currentSelectPosition
 * gets the selection marker.
 */
public class FocusTitleListAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> titles = null;
    private int currentSelectPosition;

    public FocusTitleListAdapter(Context context, List<String> titles, int currentSelectPosition) {
        mContext = context;
        this.titles = titles;
        this.currentSelectPosition = currentSelectPosition;
    }

    @Override
    public int getCount() {
        return titles == null ? 0 : titles.size();
    }

    @Override
    public String getItem(int position) {
        return titles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        public TextView tv_title;
        public View iv_selected;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_title_list, null);
            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.iv_selected = convertView.findViewById(R.id.iv_selected);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tv_title.setText(getItem(position));
        viewHolder.iv_selected.setVisibility(position == currentSelectPosition ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
