package bribero.bst.com.bribero.view.adapter;

import android.content.Context;

import java.util.Arrays;

import bribero.bst.com.bribero.R;

/**
 * The six goal types, in GoalActivity's type order: a position is passed on as the type number
 * (0 numbers, 1 image to number, 2 image and number, 3 practice, 4 listen, 5 mental math).
 */
public class GoalTypeListAdapter extends SelectListAdapter<Integer> {

    public GoalTypeListAdapter(Context context) {
        super(context, Arrays.asList(R.string.goal_type_numbers, R.string.goal_type_image_to_number,
                R.string.goal_type_image_and_number, R.string.goal_type_pracitce, R.string.goal_type_listen,
                R.string.goal_type_mental_math), -1);
    }

    @Override
    protected CharSequence getLabel(Integer nameId) {
        return mContext.getString(nameId);
    }
}
