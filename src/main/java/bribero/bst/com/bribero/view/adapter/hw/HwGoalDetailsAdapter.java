/*
 * Shows one page of a homework category's answered questions. Each row holds the question
 * operands, the first answer marked right or wrong, and an optional second attempt. Paging is done
 * inside the adapter: setCurrentPage picks a window of pageSize items, and getCount, getItem and
 * getItemId map row positions into that window. The category type fixed at construction decides
 * the page size and whether the first operand is drawn as a picture in SpDisplayView.
 */
package bribero.bst.com.bribero.view.adapter.hw;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.List;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.model.HomeWorkCategoryDetailModel;
import bribero.bst.com.bribero.view.goal.OperationNumberView;
import bribero.bst.com.bribero.view.goal.SpDisplayView;

public class HwGoalDetailsAdapter extends BaseAdapter {
    /**
     * Page size for NUMBERSONLY categories; every other type uses IMAGE_PAGE_SIZE.
     */
    public static final int NUMBERSONLY_PAGE_SIZE = 5;
    public static final int IMAGE_PAGE_SIZE = 2;
    
    private List<HomeWorkCategoryDetailModel> homeWorkCategoryDetailModels = null;
    private Context activity;

    public int pageSize = NUMBERSONLY_PAGE_SIZE;
    private int currentPage;

    private boolean isOut;
    private String type;
    private boolean isImageType = false;

    public HwGoalDetailsAdapter(Context activity, List<HomeWorkCategoryDetailModel> homeWorkCategoryDetailModels, boolean isOut, String type) {
        this.activity = activity;
        this.homeWorkCategoryDetailModels = homeWorkCategoryDetailModels;
        this.isOut = isOut;
        this.type = type;
        // Any type other than NUMBERSONLY, including null, counts as an image type.
        this.isImageType = !"NUMBERSONLY".equals(type);
        this.pageSize = isImageType ? IMAGE_PAGE_SIZE : NUMBERSONLY_PAGE_SIZE;
    }

    /**
     * Pages are counted from 0. Redraws so the list shows the new window.
     */
    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Rows left from the page start, capped at pageSize. For example, 12 items with pageSize 5
        // on page 2 give 12 - 10 = 2 rows.
        int size = 0;
        if (homeWorkCategoryDetailModels == null) {
            size = 0;
        } else {
            size = homeWorkCategoryDetailModels.size() - (currentPage * pageSize);
            size = size > pageSize ? pageSize : size;
        }
        return size;
    }

    @Override
    public HomeWorkCategoryDetailModel getItem(int position) {
        // Row position is offset by the page start: page 2, row 1 with size 5 reads item 11.
        return homeWorkCategoryDetailModels.get(currentPage * pageSize + position);
    }

    @Override
    public long getItemId(int position) {
        return currentPage * pageSize + position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(activity, R.layout.item_hw_goal_done, null);
            viewHolder.ll_bodys = (LinearLayout) convertView.findViewById(R.id.ll_bodys);
            viewHolder.iv_answer_number = (OperationNumberView) convertView.findViewById(R.id.iv_answer_number);
            viewHolder.iv_second_answer_number = (OperationNumberView) convertView.findViewById(R.id.iv_second_answer_number);
            viewHolder.iv_second_text_button = convertView.findViewById(R.id.iv_second_text_button);
            viewHolder.sp_display_view = (SpDisplayView) convertView.findViewById(R.id.sp_display_view);
            // All one-time layout setup sits in this branch. This is enough because type and
            // isImageType are fixed for the adapter's life, so recycled rows already fit it.
            viewHolder.sp_display_view.COLUMS = 4;
            viewHolder.iv_question_buttom = convertView.findViewById(R.id.iv_question_buttom);
            
            viewHolder.sp_display_view.setVisibility(isImageType ? View.VISIBLE : View.GONE);
            if (isImageType) {
                // Image rows drop the left and right alignment rules (anchor 0 removes a rule) and
                // use a fixed width of 266 pixels, leaving room for the picture view.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewHolder.ll_bodys.getLayoutParams();
                lp.addRule(RelativeLayout.ALIGN_LEFT, 0);
                lp.addRule(RelativeLayout.ALIGN_RIGHT, 0);
                lp.width = 266;
                viewHolder.ll_bodys.setLayoutParams(lp);
            }
            if ("IMAGETONUMBER".equals(type)) {
                viewHolder.iv_question_buttom.setVisibility(View.INVISIBLE);
            }
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        HomeWorkCategoryDetailModel homeWorkCategoryDetailModel = getItem(position);
        List<Integer> bodys = homeWorkCategoryDetailModel.bodys;
        // Cleared on every bind, since a recycled row still holds the previous question's operand
        // views.
        viewHolder.ll_bodys.removeAllViews();
        int index = 0;
        for (Integer body : bodys) {
            // In image mode the first body value goes to the picture view; all other values become
            // operand views.
            if (viewHolder.sp_display_view.getVisibility() == View.VISIBLE && index == 0) {
                viewHolder.sp_display_view.setValue(body);
            }else{
                View view = View.inflate(activity, R.layout.item_goal_body, null);
                // A negative value keeps the delete icon and is shown by its absolute value. For
                // example, -3 shows 3 with the icon, and 3 shows 3 without it.
                if (body >= 0) {
                    view.findViewById(R.id.iv_delete).setVisibility(View.GONE);
                }
                OperationNumberView goal_story_remain_tv = (OperationNumberView) view.findViewById(R.id.iv_number);
                goal_story_remain_tv.setDefaultValue(Math.abs(body));
                viewHolder.ll_bodys.addView(view);
            }
            index++;
        }
        // The first answer is hidden only when the category is out and the answer is negative;
        // otherwise it shows as right or wrong.
        viewHolder.iv_answer_number.setVisibility(isOut && homeWorkCategoryDetailModel.answer < 0 ? View.INVISIBLE : View.VISIBLE);
        
        if (homeWorkCategoryDetailModel.isCorrect) {
            viewHolder.iv_answer_number.setRightValue(homeWorkCategoryDetailModel.answer);
        }else{
            viewHolder.iv_answer_number.setErrorValue(homeWorkCategoryDetailModel.answer);
        }
        // Second-attempt views are shown only when a second submission exists, but their values
        // are still set either way.
        viewHolder.iv_second_answer_number.setVisibility(homeWorkCategoryDetailModel.isSecondTimeSubmit ? View.VISIBLE : View.INVISIBLE);
        viewHolder.iv_second_text_button.setVisibility(homeWorkCategoryDetailModel.isSecondTimeSubmit ? View.VISIBLE : View.INVISIBLE);
        if (homeWorkCategoryDetailModel.isSecondCorrect) {
            viewHolder.iv_second_answer_number.setRightValue(homeWorkCategoryDetailModel.secondAnswer);
        }else{
            viewHolder.iv_second_answer_number.setErrorValue(homeWorkCategoryDetailModel.secondAnswer);
        }

        return convertView;
    }

    class ViewHolder {
        public LinearLayout ll_bodys;
        public OperationNumberView iv_answer_number;
        public OperationNumberView iv_second_answer_number;
        public View iv_second_text_button;
        public View iv_question_buttom;
        public SpDisplayView sp_display_view;
    }
}
