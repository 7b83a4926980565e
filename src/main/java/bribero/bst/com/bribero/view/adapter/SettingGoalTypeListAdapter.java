package bribero.bst.com.bribero.view.adapter;

import android.content.Context;

/**
 * The goal-type grid of the instruction tabs. Its six items are GoalTypeListAdapter's, whose order
 * is also the order of SettingChooseIntroducationPopWindow.VIDEO_PATHS, which a position indexes.
 */
public class SettingGoalTypeListAdapter extends GoalTypeListAdapter {

    public SettingGoalTypeListAdapter(Context context) {
        super(context);
    }
}
