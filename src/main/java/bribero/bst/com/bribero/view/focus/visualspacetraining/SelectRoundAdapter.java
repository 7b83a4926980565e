/*
 * Shows one SelectRoudView for each entry of a list whose entries are lists of
 * SelectRoundTypeModel. getView builds the view for a position the first time that position is
 * asked for and keeps it in visiblesViews, so a position always gets back the same instance and
 * convertView is never used. The bulk methods (select mode, clearing answers, wrong counts, submit
 * state, drawn check) loop over only the views built so far. recyleCaches ends the adapter's use
 * because it leaves the cache null.
 */
package bribero.bst.com.bribero.view.focus.visualspacetraining;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SelectRoundAdapter extends BaseAdapter {

    private List<List<SelectRoundTypeModel>> selectRoundTypeModels = null;
    private ConnectLineDrawView.UpdateSubmitCallbackLister updateSubmitCallbackLister;
    private SelectRoudView.WrongTimesUpdateCallBackListener wrongTimesUpdateCallBackListener;
    private Context mContext;
    private String color;
    private double screenWidth;
    private double screenHeight;
    /**
     * Keyed by list position; an entry stays until resetViews drops positions past a shorter list
     * or recyleCaches empties the map.
     */
    private Map<Integer, SelectRoudView> visiblesViews = new HashMap<>();
    private boolean submited = false;

    public SelectRoundAdapter(List<List<SelectRoundTypeModel>> selectRoundTypeModels, ConnectLineDrawView.UpdateSubmitCallbackLister updateSubmitCallbackLister,
                              Context mContext, String color, double screenWidth, double screenHeight, SelectRoudView.WrongTimesUpdateCallBackListener wrongTimesUpdateCallBackListener) {
        this.selectRoundTypeModels = selectRoundTypeModels;
        this.updateSubmitCallbackLister = updateSubmitCallbackLister;
        this.mContext = mContext;
        this.color = color;
        this.screenHeight = screenHeight;
        this.screenWidth = screenWidth;
        this.wrongTimesUpdateCallBackListener = wrongTimesUpdateCallBackListener;
    }

    /**
     * Views already created for positions still in the list are kept and only receive the new
     * models in getView; views for positions past the new list are dropped.
     */
    public void resetViews(List<List<SelectRoundTypeModel>> selectRoundTypeModels) {
        this.selectRoundTypeModels = selectRoundTypeModels;
        // Removing through the iterator changes the key set without a
        // ConcurrentModificationException; with five cached views and a new list of three, keys 3
        // and 4 go.
        Iterator<Integer> iterator = visiblesViews.keySet().iterator();
        while (iterator.hasNext()) {
            if (iterator.next() >= selectRoundTypeModels.size()) iterator.remove();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return selectRoundTypeModels.size();
    }

    @Override
    public List<SelectRoundTypeModel> getItem(int position) {
        return selectRoundTypeModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        List<SelectRoundTypeModel> selectRoundTypeModels = getItem(position);
        // Reuse is by position, not by convertView, so each entry keeps its own view; the models
        // are still set on every call so that data passed to resetViews reaches a view that was
        // kept.
        SelectRoudView selectRoudView = visiblesViews.get(position);
        if (selectRoudView == null) {
            selectRoudView = new SelectRoudView(mContext);
            selectRoudView.init(updateSubmitCallbackLister, color, screenWidth, screenHeight);
            selectRoudView.setWrongTimesUpdateCallBackListener(wrongTimesUpdateCallBackListener);
            visiblesViews.put(position, selectRoudView);
        }
        selectRoudView.setSelectRoundTypeModels(selectRoundTypeModels);
        Log.d("test", "position=" + position + " " + selectRoudView.toString());
        return selectRoudView;
    }

    /**
     * Null until getView has been called for position 0.
     */
    public SelectRoudView getFirstRoundView() {
        return visiblesViews.get(0);
    }

    /**
     * Must be the last call: the map is left null, so getView or any of the loops below would
     * throw NullPointerException afterwards.
     */
    public void recyleCaches() {
        for (SelectRoudView selectRoudView : visiblesViews.values()) {
            selectRoudView.recyleBitmaps();
        }
        visiblesViews.clear();
        visiblesViews = null;
    }

    public void setSelectMode(boolean isSelectMode) {
        for (SelectRoudView selectRoudView : visiblesViews.values()) {
            Log.d("test", selectRoudView.toString());
            selectRoudView.setSelectMode(isSelectMode);
        }
    }

    public void clearAnswers() {
        for (SelectRoudView selectRoudView : visiblesViews.values()) {
            selectRoudView.clearAnswers();
        }
    }

    /**
     * Counts views, not mistakes: views reporting 3, 0 and 1 wrong times give 2.
     */
    public int getWrongTimes() {
        int wrongTimes = 0;
        for (SelectRoudView selectRoudView : visiblesViews.values()) {
            int times = selectRoudView.getWrongTimes();
            if (times > 0) wrongTimes++;
        }
        return wrongTimes;
    }

    /**
     * The flag is pushed only to views already built; getView does not apply it to views built
     * later.
     */
    public void setSubmited(boolean isSubmited) {
        this.submited = isSubmited;
        for (SelectRoudView selectRoudView : visiblesViews.values()) {
            selectRoudView.setSubmited(isSubmited);
        }
    }

    public boolean isSubmited() {
        return submited;
    }

    /**
     * Returns true when no view has been built yet, because the loop then has nothing to reject.
     */
    public boolean canSubmited() {
        for (SelectRoudView selectRoudView : visiblesViews.values()) {
            if (!selectRoudView.isDrawd()) return  false;
        }
        return true;
    }
}
