package bribero.bst.com.bribero.view.classexample;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the abacus rule pagers: subclasses give the pages (getView) and their values; this class
 * keeps the built pages in mViews, so getCacheView returns the very view the pager shows.
 */
public abstract class AbacusRoleParentPagerAdapter extends PagerAdapter {

    protected Context mContext;

    /**
     * Built pages by position. Created by the subclasses, cleared by their setResources.
     */
    protected SparseArray<View> mViews;

    public AbacusRoleParentPagerAdapter(Context context) {
        this.mContext = context;
    }

    public abstract void setResources(Object object);

    protected abstract View getView(int pagePosition);

    public abstract int getItemValue(int position);

    /**
     * The page at the position, built with getView and cached when it is not there yet.
     */
    public View getCacheView(int position) {
        View view = mViews.get(position);
        if (view == null) {
            view = getView(position);
            mViews.put(position, view);
        }
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getCacheView(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page passed in is removed, not the cached one: after setResources the cache may
        // already hold a new page for this position.
        container.removeView((View) object);
    }

    /**
     * Every page is rebuilt on notifyDataSetChanged, so pages made from new resources are shown.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
