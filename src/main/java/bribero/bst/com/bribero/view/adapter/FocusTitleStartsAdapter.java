/*
 * Shows one page of up to nine numbered star cells for a ChildFocusModel, where cell i on page p
 * stands for the absolute index p * 9 + i. A star shows as done when
 * FocusChildCompleteMemoryManager reports completion for the model's type and an index taken from
 * childArr, and as locked when LockManager reports the absolute index locked, which overrides
 * done. isScale picks between two star size dimension pairs, and setData replaces every input and
 * notifies so the grid rebinds.
 */
package bribero.bst.com.bribero.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.util.FocusChildCompleteMemoryManager;
import bribero.bst.com.bribero.util.GetResourceUtil;
import bribero.bst.com.bribero.util.LockManager;
import bribero.bst.com.bribero.view.focus.FocusTitleNumberView;
import bribero.bst.com.bribero.view.model.ChildFocusModel;

public class FocusTitleStartsAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Zero-based page number; each page spans nine absolute indices.
     */
    private int currentPage;
    /**
     * Total number of entries across all pages.
     */
    private int count;
    /**
     * Applied only when a cell view is inflated, so recycled cells keep the size they were created
     * with.
     */
    private boolean isScale = false;
    private ChildFocusModel childFocusModel;

    public FocusTitleStartsAdapter(Context context,int currentPage,int count,boolean isScale,ChildFocusModel childFocusModel) {
        this.mContext = context;
        this.currentPage = currentPage;
        this.count = count;
        this.isScale = isScale;
        this.childFocusModel = childFocusModel;
    }

    /**
     * Replaces all inputs together and calls notifyDataSetChanged so the grid recounts and
     * rebinds.
     */
    public void setData(int currentPage,int count,boolean isScale,ChildFocusModel childFocusModel){
        this.currentPage = currentPage;
        this.count = count;
        this.isScale = isScale;
        this.childFocusModel = childFocusModel;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Entries left from the start of this page, capped at nine: with 20 entries, page 0 shows
        // 9 and page 2 shows 2.
        int leftSize = this.count - currentPage * 9;
        if(leftSize > 9) {
            leftSize = 9;
        }
        return leftSize;
    }

    @Override
    public Integer getItem(int i) {
        // Maps a cell to its absolute index; page 1, cell 3 gives 12.
        return currentPage * 9 + i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    class ViewHolder {
        public FocusTitleNumberView focusTitleNumberView;
        public ImageView imageView;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if(view == null) {
            view = View.inflate(mContext, R.layout.item_focustitle_stars,null);
            viewHolder = new ViewHolder();
            viewHolder.focusTitleNumberView = (FocusTitleNumberView) view.findViewById(R.id.focustitle_numberview);
            viewHolder.imageView = (ImageView) view.findViewById(R.id.iv_star);
            // Sets the star to the scaled or normal width and height, building new layout params
            // when the inflated view has none.
            if(isScale) {
                ViewGroup.LayoutParams layoutParams = viewHolder.imageView.getLayoutParams();
                if(layoutParams == null) {
                    layoutParams = new ViewGroup.LayoutParams(GetResourceUtil.getDimenPx(mContext,R.dimen.star_scale_width),GetResourceUtil.getDimenPx(mContext,R.dimen.star_scale_height));
                } else {
                    layoutParams.width = GetResourceUtil.getDimenPx(mContext,R.dimen.star_scale_width);
                    layoutParams.height = GetResourceUtil.getDimenPx(mContext,R.dimen.star_scale_height);
                }
                viewHolder.imageView.setLayoutParams(layoutParams);
            } else {
                ViewGroup.LayoutParams layoutParams = viewHolder.imageView.getLayoutParams();
                if(layoutParams == null) {
                    layoutParams = new ViewGroup.LayoutParams(GetResourceUtil.getDimenPx(mContext,R.dimen.star_width),GetResourceUtil.getDimenPx(mContext,R.dimen.star_height));
                } else {
                    layoutParams.width = GetResourceUtil.getDimenPx(mContext,R.dimen.star_width);
                    layoutParams.height = GetResourceUtil.getDimenPx(mContext,R.dimen.star_height);
                }
                viewHolder.imageView.setLayoutParams(layoutParams);
            }
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // childArr holds one-based values at each absolute index, so one is subtracted for the
        // completion lookup; if childArr at index 12 holds 5, completion is checked for 4.
        int realPosition = childFocusModel.childArr.get(getItem(position)).intValue() - 1;
        boolean hasComplete = FocusChildCompleteMemoryManager.getInstance().hasComplete(childFocusModel.type,realPosition);
        viewHolder.imageView.setBackgroundResource(hasComplete ? R.drawable.ic_focustitle_done_star : R.drawable.ic_focustitle_default_star);
        // Checked after the completion drawable, so a locked entry always shows the lock star; the
        // lock lookup uses the absolute index, not the childArr value.
        if(LockManager.getInstance().isFocusLocked(childFocusModel.type,getItem(position))) {
            viewHolder.imageView.setBackgroundResource(R.drawable.ic_focustitle_lock_star);
        }
        // The label is one-based, so absolute index 12 shows 13.
        viewHolder.focusTitleNumberView.setValue(getItem(position) + 1, isScale);
        return view;
    }
}
