/*
 * Lists the homework categories of one date as numbered rows, each with a colored circle for its
 * kind and a status icon. Clicking the status icon either opens the category through the hosting
 * HomeWorkListActivity or, for a Send category, shows a progress dialog and sends the cached
 * answers to the service. The date and teacher flag passed in travel into that message. setDate
 * lets the host change the date without rebuilding the adapter.
 */
package bribero.bst.com.bribero.view.adapter.hw;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.model.HwCategoryModel;
import bribero.bst.com.bribero.service.HttpLoginController;
import bribero.bst.com.bribero.util.GetResourceUtil;
import bribero.bst.com.bribero.view.CircleView;
import bribero.bst.com.bribero.view.homework.HomeWorkListActivity;

public class HwCategoryListAdapter extends BaseAdapter {
    private List<HwCategoryModel> hwCategoryModels = null;
    private Context mContext;
    /**
     * Circle color for the three numeric goal types; every other type gets FOCUS_COLOR.
     */
    private static final int GOAL_COLOR = Color.parseColor("#ef7c94");
    private static final int FOCUS_COLOR = Color.parseColor("#59a3ef");
    private boolean isChinese = false;
    private String date;
    private boolean isAppTeacher = false;

    public HwCategoryListAdapter(Context activity,
            List<HwCategoryModel> hwCategoryModels,String date, boolean isAppTeacher) {
        this.mContext = activity;
        this.hwCategoryModels = hwCategoryModels;
        this.isChinese = GetResourceUtil.isChinseLanguage();
        this.date = date;
        this.isAppTeacher = isAppTeacher;
    }
    
    public void setDate(String date) {
        this.date = date;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the list renders nothing instead of failing.
        return hwCategoryModels == null ? 0 : hwCategoryModels.size();
    }

    @Override
    public HwCategoryModel getItem(int position) {
        return hwCategoryModels.get(position);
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
            convertView = View.inflate(mContext, R.layout.item_hw_category,
                    null);
            viewHolder.circleView = (CircleView) convertView
                    .findViewById(R.id.circleView);
            viewHolder.tv_title = (TextView) convertView
                    .findViewById(R.id.tv_title);
            viewHolder.iv_status = (ImageView) convertView
                    .findViewById(R.id.iv_status);
            viewHolder.iv_status.setOnClickListener(viewHolder);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        HwCategoryModel subjectPageModel = getItem(position);
        // The holder keeps the model of the row it is currently bound to, so a click on a recycled
        // view acts on the right category.
        viewHolder.hwCategoryModel = subjectPageModel;
        String title = subjectPageModel.titleEn;
        // Numbers start at 1 and always use the English title, e.g. position 0 with title "Add"
        // shows "1.  Add".
        viewHolder.tv_title.setText((position + 1) + ".  " + title);
        if ("NUMBERSONLY".equals(subjectPageModel.type) 
                || "IMAGEANDNUMBER".equals(subjectPageModel.type)
                || "IMAGETONUMBER".equals(subjectPageModel.type)) {
            viewHolder.circleView.setCircleColor(GOAL_COLOR);
        } else {
            viewHolder.circleView.setCircleColor(FOCUS_COLOR);
        }

        // New and Done use a disabled icon when the category is out and an enabled one otherwise.
        // Send has a single icon whatever isOut is. Any other status leaves the recycled view's
        // previous icon in place.
        switch (subjectPageModel.status) {
        case New:
            viewHolder.iv_status
                    .setBackgroundResource(subjectPageModel.isOut ? R.drawable.ic_hw_new_disable : R.drawable.ic_hw_new_enabled);
            break;
        case Done:
            viewHolder.iv_status
                    .setBackgroundResource(subjectPageModel.isOut ? R.drawable.ic_hw_done_disable : R.drawable.ic_hw_done_enabled);
            break;
        case Send:
            viewHolder.iv_status
                    .setBackgroundResource(R.drawable.ic_hw_send);
            break;

        default:
            break;
        }

        return convertView;
    }

    class ViewHolder implements View.OnClickListener {
        public CircleView circleView;
        public TextView tv_title;
        public ImageView iv_status;

        public HwCategoryModel hwCategoryModel;

        @Override
        public void onClick(
                View v) {
            // Casts the context to HomeWorkListActivity, so the adapter only works when created by
            // that activity. Statuses other than New, Done and Send ignore the click.
            switch (hwCategoryModel.status) {
            case Done:
            case New:
                ((HomeWorkListActivity)mContext).itemClick(hwCategoryModel);
                break;
            case Send:
                ((HomeWorkListActivity)mContext).showProgressDialog();
                // Reads `date` when the click happens, so a later setDate call changes which date
                // the cached answers are submitted for.
                HttpLoginController.sendMessageToService(
                        HttpLoginController
                            .createSubmitAnswerByCacheMessage(
                                hwCategoryModel.homeworkId,
                                date, 
                                hwCategoryModel.id,
                                hwCategoryModel.courseId,
                                isAppTeacher));
                break;

            default:
                break;
            }
        }

        
    }

}
