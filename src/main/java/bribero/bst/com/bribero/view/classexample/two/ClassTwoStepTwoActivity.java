/*
 * Supplies the second class's worked example to the shared example screen, under the class-two
 * title: add 9, subtract 7, add 6.
 */
package bribero.bst.com.bribero.view.classexample.two;

import java.util.ArrayList;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.model.SubjectModel;
import bribero.bst.com.bribero.view.classexample.ExampleParentActivity;

public class ClassTwoStepTwoActivity extends ExampleParentActivity {
    @Override
    protected void addResource(ArrayList<SubjectModel> subjectModelList) {
        // The list is filled in this order, so the steps reach the parent in the same order.
        subjectModelList.add(new SubjectModel(9, SubjectModel.SubjectType.ADD));
        subjectModelList.add(new SubjectModel(7, SubjectModel.SubjectType.DELETE));
        subjectModelList.add(new SubjectModel(6, SubjectModel.SubjectType.ADD));
    }

    @Override
    protected int getClassName() {
        return R.string.class_popup_class_name_two;
    }
}
