package bribero.bst.com.bribero.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import bribero.bst.com.bribero.R;

/**
 * The six goal types, in GoalActivity's type order: a position is passed on as the type number.
 * The item at the current select position gets the selection marker.
 */
public class GoalTypeListAdapter extends BaseAdapter {

    /**
     * 0 numbers, 1 image to number, 2 image and number, 3 practice, 4 listen, 5 mental math.
     */
    private static final int[] GOAL_TYPE_NAMES = new int[]{
            R.string.goal_type_numbers,
            R.string.goal_type_image_to_number,
            R.string.goal_type_image_and_number,
            R.string.goal_type_pracitce,
            R.string.goal_type_listen,
            R.string.goal_type_mental_math
    };

    private Context mContext;
    private int currentSelectPosition = -1;

    public GoalTypeListAdapter(Context context) {
        mContext = context;
    }

    public void setCurrentSelectPosition(int currentSelectPosition) {
        this.currentSelectPosition = currentSelectPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return GOAL_TYPE_NAMES.length;
    }

    @Override
    public Integer getItem(int position) {
        return GOAL_TYPE_NAMES[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        public TextView tv_name;
        public View iv_selected;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_goal_type, null);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.iv_selected = convertView.findViewById(R.id.iv_selected);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tv_name.setText(getItem(position));
        // Set on every bind, since a recycled item may carry an old marker.
        viewHolder.iv_selected.setVisibility(position == currentSelectPosition ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
