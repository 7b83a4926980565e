/*
 * Runs lesson one's worked examples on the shared example screen, supplying three subjects in
 * order (1 with ADD, 3 with ADD, 2 with DELETE) and the lesson one class name.
 */
package bribero.bst.com.bribero.view.classexample.one;

import java.util.ArrayList;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.model.SubjectModel;
import bribero.bst.com.bribero.view.classexample.ExampleParentActivity;

public class ClassOneStepThreeActivity extends ExampleParentActivity {
    
    @Override
    protected void addResource(ArrayList<SubjectModel> subjectModelList) {
        // The list order is the order in which these three subjects are appended.
        subjectModelList.add(new SubjectModel(1, SubjectModel.SubjectType.ADD));
        subjectModelList.add(new SubjectModel(3, SubjectModel.SubjectType.ADD));
        subjectModelList.add(new SubjectModel(2, SubjectModel.SubjectType.DELETE));
    }
    
    @Override
    protected int getClassName() {
        return R.string.class_popup_class_name_one;
    }
}
