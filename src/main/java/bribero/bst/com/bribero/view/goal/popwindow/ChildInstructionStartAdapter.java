/*
 * Supplies a list or grid with a chosen number of identical lit-star cells. setList stores the
 * count and tells the attached view to rebuild. getCount reports that count, and each getView call
 * shows the same lit star whatever the position. There is no backing item data, so getItem and
 * getItemId return fixed null and zero.
 */
package bribero.bst.com.bribero.view.goal.popwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import bribero.bst.com.bribero.R;

/**
 * Adapter showing a given number of lit stars
 */

public class ChildInstructionStartAdapter extends BaseAdapter {

    /**
     * Number of stars to show; it starts at 0, so the view stays empty until setList is called.
     */
    private int startList;
    private Context mContext;

    public ChildInstructionStartAdapter(Context context) {
        mContext = context;       
        startList = 0;
    }

    @Override
    public int getCount() {
        return startList;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_goal_popup_instruction_star, parent, false);
            viewHolder = new ViewHolder();
            // The root of the inflated layout is itself cast to ImageView, so that layout must
            // have an ImageView as its root.
            viewHolder.ivStar = (ImageView) convertView;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.ivStar.setImageResource(R.drawable.ic_goal_star_light);

        return convertView;
    }

    public void setList(int list) {
        startList = list;
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        ImageView ivStar;
    }
}
