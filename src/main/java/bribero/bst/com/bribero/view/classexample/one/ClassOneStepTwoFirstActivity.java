/*
 * Runs lesson one, step two: the shared bead-moving screen takes the counts 1 to 4 as its first
 * set and -1 to -4 as its second, then opens step three.
 */
package bribero.bst.com.bribero.view.classexample.one;

import android.content.Intent;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.view.classexample.AbacusRoleParentActivity;

/**
 *  珠算教材一第一节 第二步第一页
 */
public class ClassOneStepTwoFirstActivity extends AbacusRoleParentActivity {
    
    /**
     * Positive entries pick the add messages in the pager; the matching negatives in
     * SECOND_RESOURCES pick the return messages.
     */
    private static final int[] FIRST_RESOURCES = { 1, 2, 3, 4 };
    
    private static final int[] SECOND_RESOURCES = { -1, -2, -3, -4 };
    
    @Override
    protected int getClassName() {
        return R.string.class_popup_class_name_one;
    }
    
    @Override
    protected int[] getFirstResource() {
        return FIRST_RESOURCES;
    }
    
    @Override
    protected int[] getSecondResource() {
        return SECOND_RESOURCES;
    }
    
    @Override
    protected void gotoExampleActivity(boolean skip) {
        Intent intent = new Intent(this, ClassOneStepThreeActivity.class);
        // The skip flag goes to step three under the key "skip_mode", and finish() keeps this page
        // off the back stack.
        intent.putExtra("skip_mode", skip);
        startActivity(intent);
        finish();
    }
}
