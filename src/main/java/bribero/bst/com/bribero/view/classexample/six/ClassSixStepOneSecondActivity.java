/*
 * Runs the second intro screen of class six on top of the class-four second intro screen. It
 * replaces the title image, the class name and the page data. Leaving starts the class six example
 * screen with the skip_mode flag and finishes this one.
 */
package bribero.bst.com.bribero.view.classexample.six;

import android.content.Intent;
import android.os.Bundle;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.util.GetResourceUtil;
import bribero.bst.com.bribero.view.classexample.AbacusRoleParentPagerAdapter;
import bribero.bst.com.bribero.view.classexample.four.ClassFourAbacusRolePagerAdapter;
import bribero.bst.com.bribero.view.classexample.four.ClassFourStepOneSecondActivity;

/**
 * 加減運算 小引言頁，第二頁
 */
public class ClassSixStepOneSecondActivity extends ClassFourStepOneSecondActivity {

	/**
	 * Four pairs, each starting at 5 with a negative second value. The same array feeds the pager
	 * adapter and getFirstResource, so each pair is one page.
	 */
	private static final int[][] FIRST_RESOURCES = new int[][] { { 5, -1 }, { 5, -2 }, { 5, -3 }, { 5, -4 } };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GetResourceUtil.setImgBackground(iv_title, R.drawable.ic_break_5_equation);
	}

	@Override
	protected AbacusRoleParentPagerAdapter getClassOneStepTwoPagerAdapter() {
		return new ClassFourAbacusRolePagerAdapter(this, FIRST_RESOURCES, false);
	}

	@Override
	protected Object getFirstResource() {
		return FIRST_RESOURCES;
	}

	@Override
	protected int getClassName() {
		return R.string.class_popup_class_name_six;
	}

	/**
	 * Unlike the parent, this starts the class six example screen, and then finishes this one so
	 * Back skips it.
	 */
	@Override
	protected void gotoExampleActivity(boolean isSkip) {
		Intent explainIntent = new Intent(ClassSixStepOneSecondActivity.this, ClassSixStepTwoFirstActivity.class);
		explainIntent.putExtra("skip_mode", isSkip);
		startActivity(explainIntent);
		finish();
	}
}
