package bribero.bst.com.bribero.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.model.SubjectPageModel;

/**
 * Subject page titles for the title dropdown, shown as the goal screens show them:
 * "title(titleNumber)". The row at currentSelectPosition gets the selection marker.
 */
public class TitleListAdapter extends BaseAdapter {
    private Context mContext;
    private List<SubjectPageModel> subjectPageModels = null;
    private int currentSelectPosition;

    public TitleListAdapter(Context context, List<SubjectPageModel> subjectPageModels, int currentSelectPosition) {
        mContext = context;
        this.subjectPageModels = subjectPageModels;
        this.currentSelectPosition = currentSelectPosition;
    }

    @Override
    public int getCount() {
        return subjectPageModels == null ? 0 : subjectPageModels.size();
    }

    @Override
    public SubjectPageModel getItem(int position) {
        return subjectPageModels.get(position);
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
        SubjectPageModel subjectPageModel = getItem(position);
        viewHolder.tv_title.setText(subjectPageModel.getTitle() + "(" + subjectPageModel.titleNumber + ")");
        viewHolder.iv_selected.setVisibility(position == currentSelectPosition ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
