/*
 * Shows one level's stages in pages of nine over a blurred background, with a row of dots marking
 * the current page. Its input comes from two static fields the caller sets before starting it:
 * childFocusModel for the level and blurBitmap for the background. Each page change writes the
 * page number back to childFocusModel.currentSelectPage, so reopening the dialog for the same
 * model shows that page again. Tapping the background closes the dialog.
 */
package bribero.bst.com.bribero.view.focus;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bribero.bst.com.bribero.BaseActivity;
import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.util.GetResourceUtil;
import bribero.bst.com.bribero.view.BaseImageView;
import bribero.bst.com.bribero.view.adapter.ChildFocusViewPagerAdapter;
import bribero.bst.com.bribero.view.model.ChildFocusModel;

/**
 * 以对话框形式分页显示训练品种的小关卡，背景为模糊截图<br/>
 */
public class FocusDialogActivity extends BaseActivity implements ViewPager.OnPageChangeListener,View.OnClickListener {
	/**
	 * Set by FocusChildListActivity before launch; onCreate dereferences it at once.
	 */
	public static ChildFocusModel childFocusModel;
	/**
	 * Blurred screenshot shown behind the pages; recycled in onDestroy.
	 */
	public static Bitmap blurBitmap = null;
	private ViewPager viewPager;
	private LinearLayout page_points;
	private TextView tv_name;
	private ChildFocusViewPagerAdapter childFocusViewPagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_focus_dialog);

		final ImageView iv_root_bg = (ImageView) findViewById(R.id.iv_root_background);
		iv_root_bg.setImageBitmap(blurBitmap);

		viewPager = (ViewPager)findViewById(R.id.viewpager);
		tv_name = (TextView)findViewById(R.id.tv_name);
		page_points = (LinearLayout)findViewById(R.id.page_points);
		viewPager.setOnPageChangeListener(this);
		childFocusViewPagerAdapter = new ChildFocusViewPagerAdapter(this,childFocusModel.getChildCount(),false,childFocusModel);
		viewPager.setAdapter(childFocusViewPagerAdapter);

		// 每页显示9个小关卡
		int page_count = (int) Math.ceil(childFocusModel.getChildCount() * 1.0 / 9.0);
		// E.g. 20 stages give ceil(20 / 9) = 3 pages and three indicator dots.
		updatePointViews(page_points, page_count,childFocusModel.currentSelectPage);
		childFocusViewPagerAdapter.setSize(childFocusModel.getChildCount(),childFocusModel);
    // Restores the page last viewed for this model.
    viewPager.setCurrentItem(childFocusModel.currentSelectPage);
		tv_name.setText(childFocusModel.getName());
		iv_root_bg.setOnClickListener(this);
	}



	@Override
	protected void onResume() {
		super.onResume();
		// Rebinds the pages on every return, so they show any stage state that changed while this
		// screen was hidden.
		childFocusViewPagerAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 销毁模糊背景图片, unless a configuration change recreates this screen over it
		if (!isChangingConfigurations()) {
			blurBitmap.recycle();
		}
	}

	/**
	 * Rebuilds the page indicator with one 11 × 11 dot per page and the dot at position marked as
	 * selected. For one page or none, no dots are added.
	 */
	private void updatePointViews(LinearLayout page_points, int itemNumber,int position) {
		page_points.removeAllViews();
		if (itemNumber > 1) {
			for (int i = 0; i < itemNumber; i++) {
				BaseImageView imageView = new BaseImageView(this);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(11, 11);
				layoutParams.leftMargin = GetResourceUtil.getDimenPx(this,R.dimen.stanand_magin);
				boolean isSelected = i == position;
				imageView.setBackgroundResource(isSelected?R.drawable.ic_focustitle_selected_page_round:R.drawable.ic_focustitle_default_page_round);

				imageView.setLayoutParams(layoutParams);
				page_points.addView(imageView, i);
			}
		}
	}

	@Override
	protected void dispatchHttpResultMessage(Message msg) {

	}

	@Override
	protected void playMediaPlayer() {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
    // Stored on the shared model so the page is still there after the dialog closes and reopens.
    childFocusModel.currentSelectPage = position;
		updatePageSelected(position);
	}

	/**
	 * Only swaps drawables on the dots already present; with a single page there are none to
	 * update.
	 */
	private void updatePageSelected(int position) {
		for(int i = 0;i < page_points.getChildCount();i++){
			ImageView imageView = (ImageView)page_points.getChildAt(i);
			boolean isSelected = position == i;
			imageView.setBackgroundResource(isSelected?R.drawable.ic_focustitle_selected_page_round:R.drawable.ic_focustitle_default_page_round);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onClick(View view) {
		// The background is the only view registered to this listener here, so a tap on it closes
		// the dialog.
		onBackPressed();
	}
}
