/*
 * A ListView adapter that draws each ChildFocusModel as a row with a name, a train-type icon, a
 * ViewPager of pages holding up to nine entries each, and a row of page dots. The ViewHolder acts
 * as both the pager's page-change listener and the row's click listener, so it reads whichever
 * model getView bound to it last. A page selection that follows a scroll state change is written
 * into the model's currentSelectPage, and the next getView for that model restores that page and
 * sizes the pager to it. A click hands the bound model to the hosting FocusChildListActivity.
 */
package bribero.bst.com.bribero.view.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.util.GetResourceUtil;
import bribero.bst.com.bribero.view.BaseImageView;
import bribero.bst.com.bribero.view.focus.FocusChildListActivity;
import bribero.bst.com.bribero.view.model.ChildFocusModel;

public class FocusChildListAdapter extends BaseAdapter{
    /**
     * May be null, in which case getCount reports zero rows so getItem is never reached.
     */
    private List<ChildFocusModel> childFocusModelList = null;
    private Context context;

    public FocusChildListAdapter(Context context, List<ChildFocusModel> childFocusModelList) {
        this.context = context;
        this.childFocusModelList = childFocusModelList;
    }

    @Override
    public int getCount() {
        return childFocusModelList == null ? 0 : childFocusModelList.size();
    }

    @Override
    public ChildFocusModel getItem(int i) {
        // No bounds check, so the index must be below getCount.
        return childFocusModelList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * One holder per inflated row, stored in the row's tag and reused when the row is recycled for
     * another model.
     */
    class ViewHolder implements ViewPager.OnPageChangeListener,View.OnClickListener{
        public ViewPager viewPager;
        public LinearLayout page_points;
        public TextView tv_name;
        public ImageView iv_train_type;
        public ChildFocusViewPagerAdapter childFocusViewPagerAdapter;
        public ChildFocusModel childFocusModel;

        /**
         * Gives the dot at the given index the selected drawable and every other dot the default
         * one; each child is cast to ImageView, which holds for the dots updatePointViews adds.
         */
        private void updatePageSelected(int position){
            for(int i=0;i<page_points.getChildCount();i++){
                ImageView imageView = (ImageView) page_points.getChildAt(i);
                if(position == i) {
                    imageView.setBackgroundResource(R.drawable.ic_focustitle_selected_page_round);
                } else {
                    imageView.setBackgroundResource(R.drawable.ic_focustitle_default_page_round);
                }
            }
        }

        /**
         * Armed by onPageScrollStateChanged and consumed by onPageSelected, so a selection is
         * recorded only when a scroll state change came before it.
         */
        public boolean isTouchScroll = false;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int i) {
            if(isTouchScroll) {
                isTouchScroll = false;
                // Saving the page in the model lets getView restore it when this row, or a
                // recycled one, is bound to the model again.
                childFocusModel.currentSelectPage = i;
                updatePageSelected(i);
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {
            // Any state change arms the flag, including the return to idle, and it stays armed
            // until the next selection.
            isTouchScroll = true;
        }

        /**
         * The context is cast to FocusChildListActivity, so the adapter must be built with that
         * activity or the click throws ClassCastException.
         */
        @Override
        public void onClick(View v) {
            ((FocusChildListActivity)context).goingToDialogActivity(childFocusModel);
        }
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ChildFocusModel childFocusModel = getItem(i);
        ViewHolder viewHolder;
        // Views are looked up and listeners attached only when a row is first inflated; everything
        // after the if/else runs on every bind.
        if(convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_child_focus,null);
            viewHolder.iv_train_type = (ImageView) convertView.findViewById(R.id.iv_train_type);
            viewHolder.viewPager = (ViewPager) convertView.findViewById(R.id.viewpager);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.page_points = (LinearLayout) convertView.findViewById(R.id.page_points);
            viewHolder.viewPager.setOnPageChangeListener(viewHolder);
            // Built with the first model bound to this row; later binds update it through setSize
            // rather than creating a new adapter.
            viewHolder.childFocusViewPagerAdapter = new ChildFocusViewPagerAdapter(context,childFocusModel.getChildCount(),true,childFocusModel);
            convertView.findViewById(R.id.clickView).setOnClickListener(viewHolder);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Must be assigned on every bind because the pager and click listeners act on this field.
        viewHolder.childFocusModel = childFocusModel;
        int maxPageSize = 9;
        double doubleSize = (double) childFocusModel.getChildCount();
        double doublePageSize = (double) maxPageSize;
        // Pages hold nine entries, so 20 children give ceil(20 / 9) = 3 pages.
        int pageSize = (int) Math.ceil(doubleSize / doublePageSize);
        // Rows of three left from the start of the current page, capped at three: with 20
        // children, page 0 gives ceil(20 / 3) = 7, capped to 3, and page 2 gives ceil(2 / 3) = 1.
        int leftRow = (int) Math.ceil((doubleSize - childFocusModel.currentSelectPage * 9) / 3.0);
        if(leftRow >= 3) {
            leftRow = 3;
        }
        ViewGroup.LayoutParams layoutParams = viewHolder.viewPager.getLayoutParams();
        // Height is one stanand_magin, plus a medium_margin gap between each pair of rows, plus
        // one star height per row; two rows give one gap and two star heights.
        layoutParams.height = GetResourceUtil.getDimenPx(context, R.dimen.stanand_magin) + (leftRow - 1) * GetResourceUtil.getDimenPx(context, R.dimen.medium_margin) + GetResourceUtil.getDimenPx(context, R.dimen.star_scale_height) * leftRow;
        viewHolder.viewPager.setLayoutParams(layoutParams);
        updatePointViews(viewHolder.page_points, pageSize, childFocusModel.currentSelectPage, i);
        viewHolder.childFocusViewPagerAdapter.setSize(childFocusModel.getChildCount(),childFocusModel);
        viewHolder.tv_name.setText(childFocusModel.getName());
        // The adapter is set before setCurrentItem so that the restored page exists when it is
        // selected.
        viewHolder.viewPager.setAdapter(viewHolder.childFocusViewPagerAdapter);
        viewHolder.viewPager.setCurrentItem(childFocusModel.currentSelectPage,false);
        // Falls back to the attention icon; the literal-first equalsIgnoreCase also sends a null
        // trainType to this default.
        int imageRes = R.drawable.ic_attention;
        if("MEMORY".equalsIgnoreCase(childFocusModel.trainType)) {
            imageRes = R.drawable.ic_memory;
        } else if("LOGIC".equalsIgnoreCase(childFocusModel.trainType)) {
            imageRes = R.drawable.ic_logic;
        }
        viewHolder.iv_train_type.setBackgroundResource(imageRes);
        return convertView;
    }


    /**
     * Clears the dots and adds one only when there is more than one page, each 8 by 8 pixels with
     * a small_margin left gap and the current page selected; position is used only in the log
     * line.
     */
    private void updatePointViews(LinearLayout page_points, int pageSize, int currentPgae,int position){
        page_points.removeAllViews();
        if(pageSize > 1) {
            for(int i=0;i<pageSize;i++){
                BaseImageView imageView = new BaseImageView(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(8,8);
                params.leftMargin = GetResourceUtil.getDimenPx(context, R.dimen.small_margin);
                boolean isDefaultSelected = currentPgae == i;
                // Logs only when a page other than the first is the current one.
                if(isDefaultSelected && currentPgae > 0) {
                    Log.d("test","position="+position+" currentPgae="+currentPgae);
                }
                imageView.setBackgroundResource(isDefaultSelected ? R.drawable.ic_focustitle_selected_page_round : R.drawable.ic_focustitle_default_page_round);
                imageView.setLayoutParams(params);
                page_points.addView(imageView,i);
            }
        }
    }
}
