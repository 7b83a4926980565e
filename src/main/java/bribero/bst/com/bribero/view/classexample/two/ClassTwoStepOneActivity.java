/*
 * Opens the second class with an abacus role exercise and then moves on to that class's worked
 * example. The overrides give the parent the class title and two value sets. gotoExampleActivity
 * carries the skip choice into step two.
 */
package bribero.bst.com.bribero.view.classexample.two;

import android.content.Intent;
import android.os.Bundle;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.view.classexample.AbacusRoleParentActivity;

public class ClassTwoStepOneActivity extends AbacusRoleParentActivity {

    /**
     * SECOND_RESOURCES holds the same values negated, in the same order, so 7 here lines up with
     * -7 there.
     */
    private static final int[] FIRST_RESOURCES = new int[] { 5, 6, 7, 8, 9 };
    private static final int[] SECOND_RESOURCES = new int[] { -5, -6, -7, -8,
            -9 };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getClassName() {
        return R.string.class_popup_class_name_two;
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
    protected void gotoExampleActivity(boolean skipMode) {
        // The skip flag reaches step two under the key "skip_mode"; finish() removes this screen
        // so back does not return to it.
        Intent intent = new Intent(this, ClassTwoStepTwoActivity.class);
        intent.putExtra("skip_mode", skipMode);
        startActivity(intent);
        finish();
    }
}
