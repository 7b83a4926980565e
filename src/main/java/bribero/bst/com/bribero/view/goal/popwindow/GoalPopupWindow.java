/*
 * Reuses the parent introduction chooser popup, opening it on the course-concept tab and reporting
 * through hasIntroduction that this variant has no introduction.
 */
package bribero.bst.com.bribero.view.goal.popwindow;

import android.content.Context;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.popwindow.ChooseIntroducationPopWindow;

public class GoalPopupWindow extends ChooseIntroducationPopWindow {
    public GoalPopupWindow(Context context, int classNumber) {
        super(context, classNumber);
        displayTabContent(rl_tab_courseconcept, R.id.rl_tab_courseconcept);
    }

    @Override
    protected boolean hasIntroduction() {
        return false;
    }
}
