package bribero.bst.com.bribero.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import bribero.bst.com.bribero.R;

/**
 * A list of items shown by their labels, one row each; the row at the current select position gets the
 * selection marker. The list is the caller's and is read on every call, so refilling it and calling
 * notifyDataSetChanged shows the new items.
 */
public abstract class SelectListAdapter<T> extends BaseAdapter {
    protected Context mContext;
    private List<T> items;
    private int currentSelectPosition;

    public SelectListAdapter(Context context, List<T> items, int currentSelectPosition) {
        mContext = context;
        this.items = items;
        this.currentSelectPosition = currentSelectPosition;
    }

    /** The text a row shows for this item. */
    protected abstract CharSequence getLabel(T item);

    public void setCurrentSelectPosition(int currentSelectPosition) {
        this.currentSelectPosition = currentSelectPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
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
        viewHolder.tv_title.setText(getLabel(getItem(position)));
        // Set on every bind, since a recycled row may carry an old marker.
        viewHolder.iv_selected.setVisibility(position == currentSelectPosition ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
