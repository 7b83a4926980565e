/*
 * Feeds a caller-supplied list of fragments to a view pager, so each pager position is simply an
 * index into that list.
 */
package bribero.bst.com.bribero.view.goal.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.lang.ref.WeakReference;
import java.util.List;

import bribero.bst.com.bribero.view.BaseFragment;

public class GoalPagerAdapter extends FragmentPagerAdapter {

    private WeakReference<List<BaseFragment>> fragmentList = null;


    public GoalPagerAdapter(FragmentManager fm, List<BaseFragment> fragmentList) {
        super(fm);
        // Only a weak reference is kept, so get() returns the list only while the caller still
        // holds it strongly elsewhere.
        this.fragmentList = new WeakReference<List<BaseFragment>>(fragmentList);
    }

    @Override
    public int getCount() {
        return fragmentList.get().size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get().get(position);
    }
}
