package bribero.bst.com.bribero.view.adapter;

import android.content.Context;

import java.util.List;

/**
 * Level titles for the focus title dropdown, one row per string.
 */
public class FocusTitleListAdapter extends SelectListAdapter<String> {

    public FocusTitleListAdapter(Context context, List<String> titles, int currentSelectPosition) {
        super(context, titles, currentSelectPosition);
    }

    @Override
    protected CharSequence getLabel(String title) {
        return title;
    }
}
