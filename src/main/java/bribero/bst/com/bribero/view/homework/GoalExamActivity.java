/*
 * Exam version of the homework screen. It builds the same one-page pager as its parent, choosing
 * one fragment by the category's type string, but uses ExamJustNumberFragment for numbers-only
 * categories. It also reports itself as an exam, and the parent's onCreate passes that flag into
 * the detail request.
 */
package bribero.bst.com.bribero.view.homework;

import bribero.bst.com.bribero.view.goal.fragments.GoalPagerAdapter;
import bribero.bst.com.bribero.view.homework.fragments.ExamJustNumberFragment;
import bribero.bst.com.bribero.view.homework.fragments.HwImageAndNumberFragment;
import bribero.bst.com.bribero.view.homework.fragments.HwImageToNumberFragment;

public class GoalExamActivity extends GoalHwActivity {
    @Override
    protected void setFragmentList() {
        if ("NUMBERSONLY".equals(hwCategoryModel.type)) {
            hwJustNumberFragment = new ExamJustNumberFragment();
            hwJustNumberFragment.setHwCategoryModel(hwCategoryModel);
            hwJustNumberFragment.setDate(calendar);
            fragmentList.add(hwJustNumberFragment);
        } else if ("IMAGEANDNUMBER".equals(hwCategoryModel.type)) {
            hwImageAndNumberFragment = new HwImageAndNumberFragment();
            hwImageAndNumberFragment.setHwCategoryModel(hwCategoryModel);
            hwImageAndNumberFragment.setDate(calendar);
            fragmentList.add(hwImageAndNumberFragment);
        } else if ("IMAGETONUMBER".equals(hwCategoryModel.type)) {
            hwImageToNumberFragment = new HwImageToNumberFragment();
            hwImageToNumberFragment.setHwCategoryModel(hwCategoryModel);
            hwImageToNumberFragment.setDate(calendar);
            fragmentList.add(hwImageToNumberFragment);
        }
        goalPagerAdapter = new GoalPagerAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(goalPagerAdapter);
        // currentFragment takes the numbers-only fragment field, which is null here unless the
        // NUMBERSONLY branch assigned it, so Bluetooth callbacks are ignored for image categories.
        currentFragment = hwJustNumberFragment;
    }

    /**
     * Overrides the parent's false so the shared detail request is marked as an exam.
     */
    @Override
    public boolean isExam() {
        return true;
    }
}
