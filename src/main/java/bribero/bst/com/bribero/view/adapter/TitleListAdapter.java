package bribero.bst.com.bribero.view.adapter;

import android.content.Context;

import java.util.List;

import bribero.bst.com.bribero.model.SubjectPageModel;

/**
 * Subject page titles for the title dropdown, shown as the goal screens show them: "title(titleNumber)".
 */
public class TitleListAdapter extends SelectListAdapter<SubjectPageModel> {

    public TitleListAdapter(Context context, List<SubjectPageModel> subjectPageModels, int currentSelectPosition) {
        super(context, subjectPageModels, currentSelectPosition);
    }

    @Override
    protected CharSequence getLabel(SubjectPageModel subjectPageModel) {
        return subjectPageModel.getTitle() + "(" + subjectPageModel.titleNumber + ")";
    }
}
