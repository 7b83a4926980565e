/*
 * A paged RecyclerView adapter over the OperationModel list kept by JustNumberAdapter. Adapter
 * positions are local to currentPage, and getItemId turns them into absolute list indices that
 * binding uses to fetch each model. The page size comes from the constructor's type: 5 for
 * HW_JUSTNUMBER, 2 for HW_IMAGEANDNUMBER and HW_IMAGETONUMBER, and the default 5 for any other
 * type. setCurrentPage moves to a page, recomputes the largest subjectModelList size among that
 * page's models, and refreshes the list. The view type returned for each position selects one of
 * three holder classes, each given this adapter and the callback listener.
 */
package bribero.bst.com.bribero.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.view.adapter.viewholders.HwImageAndNumberViewHolder;
import bribero.bst.com.bribero.view.adapter.viewholders.HwImageToNumberViewHolder;
import bribero.bst.com.bribero.view.adapter.viewholders.HwJustNumberViewHolder;
import bribero.bst.com.bribero.view.goal.OperationModel;
import bribero.bst.com.bribero.view.goal.TestOperationAdapter;

public class HwJustNumberAdapter extends JustNumberAdapter {

    /**
     * These values serve both as view types and as the constructor's type argument.
     */
    public static final int HW_JUSTNUMBER = 4;
    public static final int HW_IMAGEANDNUMBER = 5;
    public static final int HW_IMAGETONUMBER = 6;

    /**
     * Largest subjectModelList size among the models on the current page; it stays 0 until
     * setCurrentPage is called.
     */
    public int maxRowsInCurrentPage = 0;
    private int pageSize = 5;
    public int currentPage;


    public HwJustNumberAdapter(Context context,
                               TestOperationAdapter.OnTestOperaionAdapterCallBackListener onTestOperaionAdapterCallBackListener,
                               List<OperationModel> operationList, int type) {
        super(context,onTestOperaionAdapterCallBackListener,operationList,type);
        // Types outside these cases keep the default page size of 5.
        switch (type) {
            case HW_JUSTNUMBER:
                pageSize = 5;
                break;
            case HW_IMAGEANDNUMBER:
                pageSize = 2;
                break;
            case HW_IMAGETONUMBER:
                pageSize = 2;
                break;
        }
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Creates the holder that matches the view type, inflating its layout from the context's
        // get(); any other view type throws.
        switch (viewType) {
            case HW_JUSTNUMBER:
                viewHolder = new HwJustNumberViewHolder(LayoutInflater.from(context.get()).inflate(R.layout.item_test_question, parent, false), onTestOperaionAdapterCallBackListener.get(), this);
                break;
            case HW_IMAGEANDNUMBER:
                viewHolder = new HwImageAndNumberViewHolder(this, onTestOperaionAdapterCallBackListener.get(), LayoutInflater.from(context.get()).inflate(R.layout.item_imageandnumber_question, parent, false));
                break;
            case HW_IMAGETONUMBER:
                viewHolder = new HwImageToNumberViewHolder(LayoutInflater.from(context.get()).inflate(R.layout.item_imagetonumber_question, parent, false),
                        this, onTestOperaionAdapterCallBackListener.get());
                break;
            default:
                throw new RuntimeException("There is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Each holder receives the model at the absolute index together with that index; an
        // unmatched view type binds nothing.
        switch (getItemViewType(position)) {
            case HW_JUSTNUMBER:
                HwJustNumberViewHolder postFeedViewHolder = (HwJustNumberViewHolder) viewHolder;
                postFeedViewHolder.updateViewHolder(getItem((int) getItemId(position)), (int) getItemId(position));
                break;
            case HW_IMAGEANDNUMBER:
                HwImageAndNumberViewHolder imageAndNumberViewHolder = (HwImageAndNumberViewHolder) viewHolder;
                imageAndNumberViewHolder.updateViewHolder(getItem((int) getItemId(position)), (int) getItemId(position));
                break;
            case HW_IMAGETONUMBER:
                HwImageToNumberViewHolder imageToNumberViewHolder = (HwImageToNumberViewHolder) viewHolder;
                imageToNumberViewHolder.updateViewHolder(getItem((int) getItemId(position)), (int) getItemId(position));
                break;
        }
    }

    @Override
    public long getItemId(int position) {
        // Absolute index of a page-local position: with a page size of 2, page 2, position 1 maps
        // to 5.
        return currentPage * pageSize + position;
    }

    public void setCurrentPage(int pos) {
        currentPage = pos;
        // Reset first because updateMaxRowsOnThisPage only ever raises this value.
        maxRowsInCurrentPage = 0;
        updateMaxRowsOnThisPage();
        notifyDataSetChanged();
    }

    private void updateMaxRowsOnThisPage() {
        int size = currentPage * pageSize;
        int maxSize = size + pageSize;
        // Scans every slot of the page and skips those past the list end; with 7 models and a page
        // size of 5, page 1 scans 5 to 9 but only 5 and 6 exist.
        for (int i = size; i < maxSize; i++) {
            OperationModel model = null;
            if (i < operationModels.size()) {
                model = operationModels.get(i);
            }
            if (model != null && model.subjectModelList.size() > maxRowsInCurrentPage) {
                maxRowsInCurrentPage = model.subjectModelList.size();
            }
        }
    }

    @Override
    public OperationModel getItem(int postion) {
        OperationModel model = null;
        try {
            // An index past the end of the list yields null instead of throwing. The index is
            // absolute, as the selection calls pass it; binding converts its page position first.
            model = operationModels.get(postion);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    @Override
    public int getItemCount() {
        // A null list yields no rows.
        if (operationModels == null) {
            return 0;
        } else {
            // Models left from the start of the page, capped at the page size: with 7 models and a
            // page size of 5, page 0 has 5 and page 1 has 2.
            int totalSize = operationModels.size() - currentPage * pageSize;
            if (totalSize > pageSize) {
                totalSize = pageSize;
            }
            return totalSize;
        }
    }

}
