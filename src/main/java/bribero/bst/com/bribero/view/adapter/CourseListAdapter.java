package bribero.bst.com.bribero.view.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.model.CourseModel;

/**
 * Course names in a grid. The course at the current select position gets the selection marker.
 * The list is the caller's and is read on every call, so refilling it and calling
 * notifyDataSetChanged shows the new courses.
 */
public class CourseListAdapter extends BaseAdapter {
    private Activity mActivity;
    private List<CourseModel> courseModels = null;
    private int currentSelectPosition = -1;

    public CourseListAdapter(Activity activity, List<CourseModel> courseModels) {
        mActivity = activity;
        this.courseModels = courseModels;
    }

    public void setCurrentSelectPosition(int currentSelectPosition) {
        this.currentSelectPosition = currentSelectPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return courseModels == null ? 0 : courseModels.size();
    }

    @Override
    public CourseModel getItem(int position) {
        return courseModels.get(position);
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
            convertView = View.inflate(mActivity, R.layout.item_course, null);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.iv_selected = convertView.findViewById(R.id.iv_selected);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tv_name.setText(getItem(position).name);
        viewHolder.iv_selected.setVisibility(position == currentSelectPosition ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
