package bribero.bst.com.bribero.view.adapter;

import android.app.Activity;

import java.util.List;

import bribero.bst.com.bribero.model.CourseModel;

/**
 * Course names in a grid.
 */
public class CourseListAdapter extends SelectListAdapter<CourseModel> {

    public CourseListAdapter(Activity activity, List<CourseModel> courseModels) {
        super(activity, courseModels, -1);
    }

    @Override
    protected CharSequence getLabel(CourseModel courseModel) {
        return courseModel.name;
    }
}
