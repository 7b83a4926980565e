/*
 * Runs a picture memory exercise inside a RelativeLayout: it shows a group of pictures built from
 * the model's point lists, then shrinks them into a row of thumbnails, and lets the user redraw
 * each picture on a drawing view. setResource must come first. It loads the model, clears every
 * view and resets to index 0. addViews then lays out the display and drawing views once the layout
 * has a height. runHideAnimations moves the display pictures to the thumbnail row, where select
 * views are created that switch the visible drawing view. Drawn lines are kept as an undo stack,
 * and setSubmited and getWrongCounts ask each drawing view whether it is right.
 */
package bribero.bst.com.bribero.view.focus.picturememory;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.util.GetResourceUtil;
import bribero.bst.com.bribero.view.choose.ChooseView;

public class PictureMemoryDisplayLayout extends RelativeLayout {
	/** 缩放比例 */
	public float displayScale = 1;
	/** 缩放比例 */
	public float drawScale = 1;
	private PictureMemoryModel pictureMemoryModel;
	private int viewMagin = 0;
	/**
	 * Stops addViews from building views twice for one reset, for example when both the direct
	 * call and the deferred layout listener reach it.
	 */
	private boolean isAddedView = false;
	private List<View> pictureMemoryDisplayViews = new ArrayList<View>();
	/**
	 * One drawing view per picture, with the picture index as its id. restViews appends to this
	 * list and only setResource clears it, so it holds every picture since the last setResource.
	 * Lookups by id use the list position, which matches the index while views are appended in
	 * index order.
	 */
	private List<PictureMemoryDrawLineView> pictureMemoryDrawViews = new ArrayList<PictureMemoryDrawLineView>();
	/**
	 * Thumbnails created when each hide animation ends, with the picture index as the id. Like the
	 * drawing views, they are looked up by position, so position and id must stay equal.
	 */
	private List<PictureMemorySelectView> pictureMemorySelectViews = new ArrayList<PictureMemorySelectView>();
	/**
	 * Picture index of the drawing view now shown and of the thumbnail now marked selected.
	 */
	private int currentDrawIndex = 0;
	/**
	 * Undo stack: rollBack works on the last entry first.
	 */
	private List<RollBackEvent> rollBackEvents = new ArrayList<RollBackEvent>();
	/**
	 * Index in the model's point lists of the first picture in the current group.
	 */
	private int currentIndex = 0;
	/**
	 * Point lists of the current group, taken from model.points from currentIndex up to
	 * getNextSize().
	 */
	private List<List<int[]>> currentPoints = new ArrayList<List<int[]>>();
	private boolean submited = false;

	/**
	 * One undo step: the drawing view that received a line and that line's index, which rollBack
	 * passes back to removeLine.
	 */
	class RollBackEvent {
		public PictureMemoryDrawLineView pictureMemoryDrawLineView;
		public int lineIndex;

		public RollBackEvent(PictureMemoryDrawLineView pictureMemoryDrawLineView, int lineIndex) {
			super();
			this.pictureMemoryDrawLineView = pictureMemoryDrawLineView;
			this.lineIndex = lineIndex;
		}

	}

	/**
	 * Told through onDrawed each time a line is recorded.
	 */
	private PictureMemoryActivity pictureMemoryActivity;
	/** 未完成 */
	private Bitmap icUnCompleteBitmap;

	/** 标记 */
	private Bitmap completeBitmap;

	/** 正确 */
	private Bitmap icRightBitmap;

	/** 错误 */
	private Bitmap icFailBitmap;

	/** 选项背景图 */
	private Bitmap icDisplayBitmap;
	/** 选项背景图 */
	private Bitmap icDrawBitmap;
	/**
	 * 标记图片
	 */
	private Bitmap icSelectBitmap;
	/**
	 * 默认大小
	 */
	private float defaultSize = 0;

	public PictureMemoryDisplayLayout(Context context) {
		super(context);
	}

	public PictureMemoryDisplayLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Maps the model type to the number of pictures per group; any type other than ONE, TWO or
	 * FOUR, including SIX, gives 6. setResource must have run first, or the model is null.
	 */
	public int getCurrentSize() {
		if ("ONE".equals(pictureMemoryModel.type)) {
			return 1;
		} else if ("TWO".equals(pictureMemoryModel.type)) {
			return 2;
		} else if ("FOUR".equals(pictureMemoryModel.type)) {
			return 4;
		} else {
			return 6;
		}
	}

	/**
	 * Returns the exclusive end index of the current group. For ONE and TWO it is currentIndex
	 * plus the group size, so TWO at currentIndex 2 covers pictures 2 and 3. FOUR and SIX return a
	 * fixed 4 or 6, because their currentIndex stays 0.
	 */
	public int getNextSize() {
		if ("ONE".equals(pictureMemoryModel.type)) {
			return getCurrentSize() + currentIndex;
		} else if ("TWO".equals(pictureMemoryModel.type)) {
			return getCurrentSize() + currentIndex;
		} else {
			if ("FOUR".equals(pictureMemoryModel.type)) {
				return 4;
			} else {
				return 6;
			}
		}
	}

	/**
	 * scaleSize is the thumbnail side in pixels. Only ONE and TWO move currentIndex; other types
	 * rebuild the same group.
	 */
	public void goToNext(int scaleSize) {
		if ("ONE".equals(pictureMemoryModel.type)) {
			currentIndex++;
		} else if ("TWO".equals(pictureMemoryModel.type)) {
			currentIndex += 2;
		}
		restViews(scaleSize);
	}

	/**
	 * For ONE with 3 pictures, indices 0 and 1 give true and 2 gives false. For TWO with 4
	 * pictures, index 0 gives 2 < 3 (true) and index 2 gives 4 < 3 (false). Types other than ONE
	 * and TWO give false.
	 */
	public boolean hasNext() {
		boolean hasNext = false;
		if ("ONE".equals(pictureMemoryModel.type)) {
			hasNext = currentIndex < pictureMemoryModel.points.size() - 1;
		} else if ("TWO".equals(pictureMemoryModel.type)) {
			hasNext = currentIndex + 2 < pictureMemoryModel.points.size() - 1;
		} else if ("FOUR".equals(pictureMemoryModel.type)) {
			hasNext = false;
		} else if ("SIX".equals(pictureMemoryModel.type)) {
			hasNext = false;
		}
		return hasNext;
	}

	/**
	 * Recycles and clears all seven cached bitmaps, so later calls decode them again at the sizes
	 * they compute.
	 */
	public void recyleBitmaps() {
		if (icUnCompleteBitmap != null && !icUnCompleteBitmap.isRecycled()) {
			icUnCompleteBitmap.recycle();
			icUnCompleteBitmap = null;
		}
		if (icFailBitmap != null && !icFailBitmap.isRecycled()) {
			icFailBitmap.recycle();
			icFailBitmap = null;
		}
		if (icRightBitmap != null && !icRightBitmap.isRecycled()) {
			icRightBitmap.recycle();
			icRightBitmap = null;
		}
		if (icDisplayBitmap != null && !icDisplayBitmap.isRecycled()) {
			icDisplayBitmap.recycle();
			icDisplayBitmap = null;
		}
		if (icDrawBitmap != null && !icDrawBitmap.isRecycled()) {
			icDrawBitmap.recycle();
			icDrawBitmap = null;
		}
		if (icSelectBitmap != null && !icSelectBitmap.isRecycled()) {
			icSelectBitmap.recycle();
			icSelectBitmap = null;
		}
		if (completeBitmap != null && !completeBitmap.isRecycled()) {
			completeBitmap.recycle();
			completeBitmap = null;
		}
	}

	/**
	 * Starts the group at currentIndex but keeps earlier thumbnails and drawing views. The new
	 * display views are added by addViews, and their thumbnails are added when runHideAnimations
	 * ends.
	 */
	public void restViews(int scaleSize) {
		submited = false;
		currentPoints.clear();
		for (int i = currentIndex; i < getNextSize(); i++) {
			currentPoints.add(pictureMemoryModel.points.get(i));
		}
		isAddedView = false;

		int margin = (int) GetResourceUtil.getDimenPx(getContext(), R.dimen.stanand_magin);
		// Centers a row of the existing thumbnails plus the new group. With 2 thumbnails, group
		// size 1, scaleSize 100, margin 10 and width 1000: n = 3, row = 300 + 20 = 320, so centerX
		// = 500 - 160 = 340.
		int centerX = getWidth() / 2 - ((pictureMemorySelectViews.size() + getCurrentSize()) * scaleSize + (pictureMemorySelectViews.size() + getCurrentSize() - 1)
				* margin) / 2;

		for (View view : pictureMemoryDisplayViews) {
			removeView(view);
		}
		pictureMemoryDisplayViews.clear();
		// Earlier thumbnails are hidden and moved to their slot in the wider row;
		// runHideAnimations makes them visible again.
		for (View view : pictureMemorySelectViews) {
			view.setVisibility(View.GONE);
			LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
			layoutParams.leftMargin = centerX + view.getId() * scaleSize + view.getId() * margin;
			view.setLayoutParams(layoutParams);
		}
		// Clears the old selection before currentDrawIndex moves to the first picture of the new
		// group.
		if (currentDrawIndex < pictureMemorySelectViews.size()) {
			pictureMemorySelectViews.get(currentDrawIndex).setSelected(false);
			pictureMemoryDrawViews.get(currentDrawIndex).setVisibility(View.GONE);
		}
		currentDrawIndex = currentIndex;

		if (icUnCompleteBitmap == null) {
			icUnCompleteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_un_complete);
		}
		if (completeBitmap == null) {
			completeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_complete);
		}
		if (icRightBitmap == null) {
			icRightBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.analogy_right);
			int width = (int) GetResourceUtil.getDimenPx(getContext(), R.dimen.xlarge_magin);
			icRightBitmap = ChooseView.resizeImage(icRightBitmap, width, width);
		}
		if (icFailBitmap == null) {
			icFailBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.fdbp_wrong);
			icFailBitmap = ChooseView.resizeImage(icFailBitmap, (int) GetResourceUtil.getDimenPx(getContext(), R.dimen.large_magin),
					(int) GetResourceUtil.getDimenPx(getContext(), R.dimen.large_magin));
		}

		// Before the first layout the height is 0, so addViews waits for a global layout. The
		// listener is removed only on API 16 and up; on older versions isAddedView stops repeat
		// builds.
		int height = getHeight();
		if (height <= 0) {
			ViewTreeObserver viewTreeObserver = getViewTreeObserver();
			viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					addViews();
					if (Build.VERSION.SDK_INT >= 16) {
						getViewTreeObserver().removeOnGlobalLayoutListener(this);
					}
				}
			});
		} else {
			addViews();
		}
	}

	/**
	 * Full reset for a new model. It removes every view, empties the undo stack and returns to
	 * index 0. It recycles the border bitmaps, whose sizes depend on layout, but keeps the status
	 * mark bitmaps. It then builds the first group, either now or after layout.
	 */
	public void setResource(PictureMemoryActivity pictureMemoryActivity, PictureMemoryModel pictureMemoryModel) {
		submited = false;
		this.pictureMemoryActivity = pictureMemoryActivity;
		this.pictureMemoryModel = pictureMemoryModel;
		currentIndex = 0;
		currentPoints.clear();
		if (icSelectBitmap != null && !icSelectBitmap.isRecycled()) {
			icSelectBitmap.recycle();
			icSelectBitmap = null;
		}
		if (icDisplayBitmap != null && !icDisplayBitmap.isRecycled()) {
			icDisplayBitmap.recycle();
			icDisplayBitmap = null;
		}
		if (icDrawBitmap != null && !icDrawBitmap.isRecycled()) {
			icDrawBitmap.recycle();
			icDrawBitmap = null;
		}
		for (int i = currentIndex; i < getNextSize(); i++) {
			currentPoints.add(pictureMemoryModel.points.get(i));
		}
		isAddedView = false;
		rollBackEvents.clear();
		for (View view : pictureMemoryDisplayViews) {
			removeView(view);
		}
		for (View view : pictureMemorySelectViews) {
			removeView(view);
		}
		pictureMemorySelectViews.clear();
		currentDrawIndex = 0;
		pictureMemoryDisplayViews.clear();
		for (View view : pictureMemoryDrawViews) {
			removeView(view);
		}
		pictureMemoryDrawViews.clear();

		if (icUnCompleteBitmap == null) {
			icUnCompleteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_un_complete);
		}
		if (completeBitmap == null) {
			completeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_complete);
		}
		if (icRightBitmap == null) {
			icRightBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.analogy_right);
			int width = (int) GetResourceUtil.getDimenPx(getContext(), R.dimen.xlarge_magin);
			icRightBitmap = ChooseView.resizeImage(icRightBitmap, width, width);
		}
		if (icFailBitmap == null) {
			icFailBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.fdbp_wrong);
			icFailBitmap = ChooseView.resizeImage(icFailBitmap, (int) GetResourceUtil.getDimenPx(getContext(), R.dimen.large_magin),
					(int) GetResourceUtil.getDimenPx(getContext(), R.dimen.large_magin));
		}

		int height = getHeight();
		if (height <= 0) {
			ViewTreeObserver viewTreeObserver = getViewTreeObserver();
			viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					addViews();
					if (Build.VERSION.SDK_INT >= 16) {
						getViewTreeObserver().removeOnGlobalLayoutListener(this);
					}
				}
			});
		} else {
			addViews();
		}
	}

	/**
	 * The drawing area height is the gap between the bottom of rl_target_area and the top of
	 * rl_focus_time_wrong, less two standard margins. For example, target top 100 and height 50,
	 * bottom view top 900 and margin 20 give 900 - 100 - 50 - 40 = 710.
	 */
	private void addDrawView() {
		View targetTimeView = findViewById(R.id.rl_target_area);
		int[] targetTimeLocation = new int[2];
		targetTimeView.getLocationInWindow(targetTimeLocation);
		View buttomView = findViewById(R.id.rl_focus_time_wrong);
		int[] buttomLocation = new int[2];
		buttomView.getLocationInWindow(buttomLocation);

		int height = buttomLocation[1] - targetTimeLocation[1] - targetTimeView.getHeight() - (int) GetResourceUtil.getDimenPx(getContext(), R.dimen.stanand_magin) * 2;

		if (icDrawBitmap == null) {
			icDrawBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_picture_memory_border);
			float dBitmapWidth = icDrawBitmap.getWidth();
			drawScale = height / dBitmapWidth;
			icDrawBitmap = ChooseView.resizeImage(icDrawBitmap, (int) height, (int) height);
		}
		// Adds one hidden drawing view per picture in the group, a margin below the target area,
		// all sharing the same square border bitmap.
		for (int i = currentIndex; i < currentIndex + currentPoints.size(); i++) {
			PictureMemoryDrawLineView pictureMemoryDrawLineView = new PictureMemoryDrawLineView(getContext());
			LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			layoutParams.addRule(CENTER_HORIZONTAL);
			layoutParams.topMargin = targetTimeLocation[1] + targetTimeView.getHeight() + (int) GetResourceUtil.getDimenPx(getContext(), R.dimen.stanand_magin);
			pictureMemoryDrawLineView.setId(i);
			pictureMemoryDrawLineView.setLayoutParams(layoutParams);
			pictureMemoryDrawLineView.setResource(this, pictureMemoryModel.points.get(i), drawScale, pictureMemoryModel.linecolor, pictureMemoryModel.rightcolor,
					3, pictureMemoryModel.pointcolor, pictureMemoryModel.pointsize, icDrawBitmap);
			pictureMemoryDrawViews.add(pictureMemoryDrawLineView);
			pictureMemoryDrawLineView.setVisibility(View.GONE);
			addView(pictureMemoryDrawLineView);
		}
	}

	/**
	 * Runs at most once per reset. It finds two views by id, so it must run after they are laid
	 * out, which the layout-listener path in its callers ensures.
	 */
	private synchronized void addViews() {
		if (!isAddedView) {
			View targetTimeView = findViewById(R.id.rl_target_area);
			int[] targetTimeLocation = new int[2];
			targetTimeView.getLocationInWindow(targetTimeLocation);
			View buttomView = findViewById(R.id.rl_focus_time_wrong);
			int[] buttomLocation = new int[2];
			buttomView.getLocationInWindow(buttomLocation);

			int height = buttomLocation[1] - targetTimeLocation[1] - targetTimeView.getHeight()
					- (int) GetResourceUtil.getDimenPx(getContext(), R.dimen.stanand_magin) * 2;

			// The drawing views are added before the display views, so the display views are drawn
			// on top of them.
			addDrawView();

			isAddedView = true;
			float size = 0;
			final List<List<int[]>> points = currentPoints;
			// Two pictures share the width, less two side margins and one gap, halved. One picture
			// takes the full height. Otherwise rows = count / 2, and the height less the gaps
			// between rows is split among them: 4 pictures with height 710 and gap 10 give (710 -
			// 10) / 2 = 350.
			if (points.size() == 2) {
				size = (getWidth() - GetResourceUtil.getDimenPx(getContext(), R.dimen.picture_memory_display_two_view_left_margin) * 2 - GetResourceUtil
						.getDimenPx(getContext(), R.dimen.medium_margin))
						/ 2;
			} else if (points.size() == 1) {
				size = height;
			} else {
				int rowCount = points.size() / 2;
				size = (height - GetResourceUtil.getDimenPx(getContext(), R.dimen.picture_memory_display_view_buttom_margin) * (rowCount - 1)) / rowCount;
			}

			if (icDisplayBitmap == null) {
				icDisplayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_picture_memory_border);
				float dBitmapWidth = icDisplayBitmap.getWidth();
				displayScale = size / dBitmapWidth;
				icDisplayBitmap = ChooseView.resizeImage(icDisplayBitmap, (int) size, (int) size);
			}

			if (points.size() == 1) {
				PictureMemoryDisplayView pictureMemoryDisplayView = new PictureMemoryDisplayView(getContext());
				pictureMemoryDisplayView.setResource(pictureMemoryModel.points.get(currentIndex), displayScale, pictureMemoryModel.linecolor, pictureMemoryModel.rightcolor,
						3, pictureMemoryModel.pointcolor, pictureMemoryModel.pointsize, icDisplayBitmap);
				pictureMemoryDisplayView.setId(currentIndex);
				LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				layoutParams.addRule(CENTER_HORIZONTAL);
				// Window y coordinates are used directly as top margins inside this layout.
				layoutParams.topMargin = targetTimeLocation[1] + targetTimeView.getHeight() + (int) GetResourceUtil.getDimenPx(getContext(), R.dimen.stanand_magin);
				pictureMemoryDisplayView.setLayoutParams(layoutParams);
				addView(pictureMemoryDisplayView);
				pictureMemoryDisplayViews.add(pictureMemoryDisplayView);
			} else {
				int rows = points.size() / 2;
				// points.size() * size / 2 equals rows * size, so this is the spare height, spread
				// over the gaps between rows. For example, 710 - 700 = 10 for one gap. With a
				// single row it is not used, because that case centers the row vertically.
				int lineMargin = (int) (height - points.size() * size / 2f);
				if (rows > 1) {
					lineMargin = lineMargin / (rows - 1);
				}
				// Takes pictures in left and right pairs, so the group must hold an even number of
				// pictures.
				for (int i = currentIndex; i < currentIndex + points.size(); i = i + 2) {
					// Integer division already rounds down. i / 2 is the row only because
					// multi-row types start at index 0.
					int currentRow = (int) Math.floor(i / 2);
					PictureMemoryDisplayView leftPictureMemoryDisplayView = new PictureMemoryDisplayView(getContext());
					leftPictureMemoryDisplayView.setResource(pictureMemoryModel.points.get(i), displayScale, pictureMemoryModel.linecolor, pictureMemoryModel.rightcolor,
							3, pictureMemoryModel.pointcolor, pictureMemoryModel.pointsize, icDisplayBitmap);
					leftPictureMemoryDisplayView.setId(i);
					LayoutParams leftViewLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

					int topMargin = 0;
					if (rows == 1) {
						leftViewLp.leftMargin = (int) GetResourceUtil.getDimenPx(getContext(), R.dimen.picture_memory_display_two_view_left_margin);
						topMargin = (int) (targetTimeLocation[1] + targetTimeView.getHeight() + GetResourceUtil.getDimenPx(getContext(), R.dimen.stanand_magin) + height / 2 - size / 2);
					} else if (rows == 2) {
						leftViewLp.leftMargin = (int) GetResourceUtil.getDimenPx(getContext(), R.dimen.picture_memory_display_two_rows_margin);
						topMargin = (int) (targetTimeLocation[1] + targetTimeView.getHeight() + GetResourceUtil.getDimenPx(getContext(), R.dimen.stanand_magin) + currentRow
								* size + currentRow * lineMargin);
					} else {
						leftViewLp.leftMargin = (int) GetResourceUtil.getDimenPx(getContext(), R.dimen.picture_memory_display_three_rows_margin);
						topMargin = (int) (targetTimeLocation[1] + targetTimeView.getHeight() + GetResourceUtil.getDimenPx(getContext(), R.dimen.stanand_magin) + currentRow
								* size + currentRow * lineMargin);
					}
					leftViewLp.topMargin = topMargin;
					leftPictureMemoryDisplayView.setLayoutParams(leftViewLp);

					PictureMemoryDisplayView rightPictureMemoryDisplayView = new PictureMemoryDisplayView(getContext());
					LayoutParams rightViewLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					rightViewLp.topMargin = topMargin;
					// width - 2size - 2L + L + size simplifies to width - size - L, which mirrors
					// the left margin from the right edge. For example, width 1000, size 350 and L
					// 50 give 600.
					rightViewLp.leftMargin = (int) (getWidth() - 2f * size - leftViewLp.leftMargin * 2 + leftViewLp.leftMargin + size);
					rightPictureMemoryDisplayView.setLayoutParams(rightViewLp);
					rightPictureMemoryDisplayView.setResource(pictureMemoryModel.points.get(i + 1), displayScale, pictureMemoryModel.linecolor, pictureMemoryModel.rightcolor,
							3, pictureMemoryModel.pointcolor, pictureMemoryModel.pointsize, icDisplayBitmap);
					rightPictureMemoryDisplayView.setId(i + 1);

					addView(leftPictureMemoryDisplayView);
					addView(rightPictureMemoryDisplayView);
					pictureMemoryDisplayViews.add(leftPictureMemoryDisplayView);
					pictureMemoryDisplayViews.add(rightPictureMemoryDisplayView);
				}
			}
		}
	}

	/**
	 * @param targetYOnScrreen
	 *            标记y坐标
	 */
	public void runHideAnimations(final int targetYOnScrreen, final float scaleSize) {
		int margin = (int) GetResourceUtil.getDimenPx(getContext(), R.dimen.stanand_magin);
		// Uses the same centered-row formula as restViews, counting all drawing views so far, so
		// the animation ends where restViews placed the earlier thumbnails.
		int centerX = (int) (getWidth() / 2 - (pictureMemoryDrawViews.size() * scaleSize + (pictureMemoryDrawViews.size() - 1) * margin) / 2f);
		for (final View pictureMemoryDisplayView : pictureMemoryDisplayViews) {

			float fViewHeight = pictureMemoryDisplayView.getHeight();
			float scale = ((float) scaleSize) / fViewHeight;

			ScaleAnimation mScaleAnimation = new ScaleAnimation(1f, scale, 1f, scale, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

			int[] locationXY = new int[2];
			pictureMemoryDisplayView.getLocationInWindow(locationXY);

			int targetX = (int) (centerX + pictureMemoryDisplayView.getId() * scaleSize + pictureMemoryDisplayView.getId() * margin);
			// The scale pivots at the view center, so the move aligns centers. The slot left plus
			// scaleSize/2, less the current left plus width/2, gives the x shift.
			targetX = (int) (targetX - locationXY[0] - pictureMemoryDisplayView.getWidth() / 2 + scaleSize / 2f);
			// Simplifies to targetY + scaleSize/2 - (y + height/2), which moves the view center to
			// the middle of a thumbnail placed at targetYOnScrreen.
			TranslateAnimation animation = new TranslateAnimation(0, targetX, 0, 0 - (pictureMemoryDisplayView.getHeight() / 2 + scaleSize / 2f + (locationXY[1]
					- targetYOnScrreen - scaleSize)));

			AnimationSet set = new AnimationSet(true);
			// fillAfter keeps the shrunk picture at the thumbnail slot after the 500 ms animation.
			set.setFillAfter(true);
			set.setDuration(500);
			set.addAnimation(mScaleAnimation);
			set.addAnimation(animation);
			pictureMemoryDisplayView.startAnimation(set);

			if (icSelectBitmap == null) {
				icSelectBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_picture_memory_border);
				// defaultSize keeps the border height before resizing, so scaleSize / defaultSize
				// scales the points to the thumbnail.
				defaultSize = icSelectBitmap.getHeight();
				icSelectBitmap = ChooseView.resizeImage(icSelectBitmap, (int) scaleSize, (int) scaleSize);
			}
			set.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Shows the drawing view for the selected picture. The thumbnail created next
					// has the same id as its display view and sits at the slot the animation ended
					// on. Only the group's first picture is selected.
					View pictureMemoryDrawLineView = pictureMemoryDrawViews.get(currentDrawIndex);
					if (pictureMemoryDrawLineView != null && pictureMemoryDrawLineView.getVisibility() != View.VISIBLE) {
						pictureMemoryDrawLineView.setVisibility(View.VISIBLE);
					}
					PictureMemorySelectView pictureMemorySelectView = new PictureMemorySelectView(getContext());
					pictureMemorySelectView.setOnClickListener(displayViewOnClickListener);
					pictureMemorySelectView.setId(pictureMemoryDisplayView.getId());
					if (pictureMemoryDisplayView.getId() == currentIndex) {
						pictureMemorySelectView.setSelected(true);
					}
					LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					layoutParams.topMargin = targetYOnScrreen;
					layoutParams.leftMargin = (int) (centerX + pictureMemoryDisplayView.getId() * scaleSize + margin * pictureMemoryDisplayView.getId());
					pictureMemorySelectView.setLayoutParams(layoutParams);
					pictureMemorySelectView.setResource((int) scaleSize, icUnCompleteBitmap, completeBitmap, icRightBitmap, icFailBitmap,
							pictureMemoryModel.points.get(pictureMemoryDisplayView.getId()), scaleSize / defaultSize, pictureMemoryModel.linecolor,
							pictureMemoryModel.rightcolor, 3, pictureMemoryModel.pointcolor, pictureMemoryModel.pointsize, icSelectBitmap);
					pictureMemorySelectViews.add(pictureMemorySelectView);
					addView(pictureMemorySelectView);

				}
			});
		}
		// Runs right after the animations start. It re-shows the earlier thumbnails that restViews
		// hid; the new ones are added visible when the animations end.
		for (View view : pictureMemorySelectViews) {
			view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * index is a picture index used as a list position in both lists.
	 */
	public void switchDrawView(int index) {
		pictureMemorySelectViews.get(currentDrawIndex).setSelected(false);
		pictureMemorySelectViews.get(index).setSelected(true);
		pictureMemoryDrawViews.get(currentDrawIndex).setVisibility(View.GONE);
		pictureMemoryDrawViews.get(index).setVisibility(View.VISIBLE);
		currentDrawIndex = index;
	}

	/**
	 * Records the line for undo, tells the activity and refreshes the complete mark on the
	 * matching thumbnail.
	 */
	public void addRollBackEvent(PictureMemoryDrawLineView pictureMemoryDrawLineView, int lineIndex) {
		rollBackEvents.add(new RollBackEvent(pictureMemoryDrawLineView, lineIndex));
		pictureMemoryActivity.onDrawed();
		updateSelectComplete(pictureMemoryDrawLineView);
	}

	private void updateSelectComplete(PictureMemoryDrawLineView pictureMemoryDrawLineView) {
		pictureMemorySelectViews.get(pictureMemoryDrawLineView.getId()).setComplete(pictureMemoryDrawLineView.isComplete());
	}

	/**
	 * Covers every drawing view kept since setResource, stops at the first one that is incomplete,
	 * and returns true when there are none.
	 */
	public boolean isComplete() {
		boolean complete = true;
		for (PictureMemoryDrawLineView pictureMemoryDrawLineView : pictureMemoryDrawViews) {
			if (!pictureMemoryDrawLineView.isComplete()) {
				complete = false;
				return complete;
			}
		}
		return complete;
	}

	public boolean hasRollBack() {
		return rollBackEvents.size() > 0;
	}

	/**
	 * If the last line belongs to a picture that is not shown, the first call only switches to it,
	 * and a second call removes the line. Each removal then refreshes that thumbnail's complete
	 * mark.
	 */
	public void rollBack() {
		if (rollBackEvents.size() > 0) {
			int index = rollBackEvents.size() - 1;
			RollBackEvent rollBackEvent = rollBackEvents.get(index);
			if (currentDrawIndex != rollBackEvent.pictureMemoryDrawLineView.getId()) {
				switchDrawView(rollBackEvent.pictureMemoryDrawLineView.getId());
			} else {
				rollBackEvent.pictureMemoryDrawLineView.removeLine(rollBackEvent.lineIndex);
				rollBackEvents.remove(index);
				updateSelectComplete(rollBackEvent.pictureMemoryDrawLineView);
			}
		}
	}

	/**
	 * Pairs drawing view i with thumbnail i. isRight is read before the drawing view's own
	 * submitted state changes.
	 */
	public void setSubmited(boolean submited) {
		this.submited = submited;
		for (int i = 0; i < pictureMemoryDrawViews.size(); i++) {
			PictureMemoryDrawLineView pictureMemoryDrawLineView = pictureMemoryDrawViews.get(i);
			boolean isRight = pictureMemoryDrawLineView.isRight();
			pictureMemoryDrawLineView.setSubmited(submited);
			pictureMemorySelectViews.get(i).setSubmited(submited, isRight);
		}
	}

	/**
	 * Counts wrong pictures across every drawing view kept since setResource, not only the current
	 * group.
	 */
	public int getWrongCounts() {
		int count = 0;
		for (int i = 0; i < pictureMemoryDrawViews.size(); i++) {
			PictureMemoryDrawLineView pictureMemoryDrawLineView = pictureMemoryDrawViews.get(i);
			boolean isRight = pictureMemoryDrawLineView.isRight();
			if (!isRight) {
				count++;
			}
		}
		return count;
	}

	public boolean isSubmited() {
		return submited;
	}

	/**
	 * A thumbnail's id is its picture index, so a click shows that picture's drawing view.
	 */
	private OnClickListener displayViewOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switchDrawView(v.getId());
		}
	};
}
