package bribero.bst.com.bribero.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the goal pages: onCreateView inflates getLayoutId, then calls findViews and
 * setListeners, so the views are ready before onActivityCreated.
 */
public abstract class BaseFragment extends Fragment {

    protected View rootView;

    protected abstract int getLayoutId();

    protected abstract void findViews(View rootView);

    protected abstract void setListeners();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        findViews(rootView);
        setListeners();
        return rootView;
    }

    /**
     * Called by subclasses in onDestroy; a hook for leak watching, it does nothing here.
     */
    protected void watch() {
    }
}
