/*
 * Runs a line-tracing exercise. A per-level JSON asset lists pages, each with image file names,
 * traced point lists and a crop rectangle, and the activity shows one page at a time. LEVEL_KTWO
 * draws on a guided TraceLineView that is fed the point lists; LEVEL_KTHREE and LEVEL_SONE draw on
 * a free-hand HandPaintView with a draggable pencil, eraser and palette panel. prepareData parses
 * the JSON and copies the images into storage, onDataPrepared scales all coordinates to the
 * measured background view, and updateViews loads the page at currentPosition. Submitting is
 * two-step: onConfirmSubmit crops the drawing out of rl_capture, shows it beside the reference
 * image and sets currentStatus to STATUS_SUBMING, and the next onSubmit records an analytics event
 * and advances. Pages are addressed through childFocusModel.childArr, whose entries are 1-based
 * positions into traceLineModels.
 */
package bribero.bst.com.bribero.view.focus.traceline;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import ly.count.android.sdk.Countly;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import bribero.bst.com.bribero.AbacusMathGameApplication;
import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.popwindow.FocusConfirmSubmitPopWindow;
import bribero.bst.com.bribero.util.CurrentSession;
import bribero.bst.com.bribero.util.FocusChildCompleteMemoryManager;
import bribero.bst.com.bribero.util.GetResourceUtil;
import bribero.bst.com.bribero.util.LockManager;
import bribero.bst.com.bribero.util.MoveAssetsToSDCardUtil;
import bribero.bst.com.bribero.util.MyPreference;
import bribero.bst.com.bribero.util.ScreenUtils;
import bribero.bst.com.bribero.view.HandPaintView;
import bribero.bst.com.bribero.view.RecyclerImageView;
import bribero.bst.com.bribero.view.TimeTextView;
import bribero.bst.com.bribero.view.TraceLineView;
import bribero.bst.com.bribero.view.choose.ChooseView;
import bribero.bst.com.bribero.view.focus.FocusBaseActivity;
import bribero.bst.com.bribero.view.focus.reasoning.ToolTip;
import bribero.bst.com.bribero.view.model.ChildFocusModel;

/**
 * Screen for the tracing exercise. It receives palette callbacks, handles touch-dragging of the
 * tool panel, receives stroke notifications from HandPaintView and receives confirm or cancel from
 * the submit popup.
 */
public class TraceLineActivity extends FocusBaseActivity implements

		PaintSelectViewHolder.PaintSelectCallBackListener, View.OnTouchListener,
		HandPaintView.DrawingCallBackListener,
		FocusConfirmSubmitPopWindow.FocusConfirmSubmitPopUpCallBackListener {

	/**
	 * Level codes come from the "level" bundle extra. They choose the JSON asset in getJsonName
	 * and, through isNeedPencilBoard, which drawing view is active.
	 */
	public final static int LEVEL_KTWO = 1;
	public final static int LEVEL_KTHREE = 2;
	public final static int LEVEL_SONE = 3;
	/**
	 * These tags mark palette cells. findViewWithTag(SELECTED_TAG) finds the highlighted cell, so
	 * each container should hold at most one cell tagged SELECTED_TAG at a time.
	 */
	private static final String DESELECTED_TAG = "deselected";
	private static final String SELECTED_TAG = "selected";

	/**
	 * Static and shared by every instance, so it must be assigned before this activity starts.
	 * getPageSize, getPageTitle and recordEvent dereference it without a null check; only
	 * getFocusType and getCurrentPositionIndex guard against null.
	 */
	public static ChildFocusModel childFocusModel = null;
	private String description;
	private HandPaintView s_level_handpaintview;
	private View rl_capture;
	/**
	 * Zero-based index into traceLineModels. It always equals some childArr entry minus one, so
	 * getCurrentPositionIndex can map it back to a page number.
	 */
	private int currentPosition = 0;
	private int topSelectPosition = currentPosition;
	private RecyclerImageView iv_background;
	private RecyclerImageView iv_answer_background;
	private RecyclerImageView iv_refrerence_background;
	private RecyclerImageView iv_refrerence;
	private View rl_answer;
	private RecyclerImageView iv_answer;
	private Set<String> images = new HashSet<>();
	private List<TraceLineModel> traceLineModels = new ArrayList<>();
	/**
	 * The size of iv_background, captured once by updateModel. mHeight later scales the submit
	 * images in onConfirmSubmit.
	 */
	private double mWidth;
	private double mHeight;
	/**
	 * Becomes true after updateModel has scaled the models. Scaling twice would compound every
	 * coordinate and double radis a second time.
	 */
	private boolean isCompile = false;
	private TimeTextView timeTextView;
	private TraceLineView kLevelHandPaintView;
	private View rl_time;
	private View include_paint_tool;
	/**
	 * STATUS_DRAWING while the child draws, STATUS_SUBMING after submission has been confirmed.
	 * onSubmit, onReset, onResume and onInfoPopUpDismissed branch on this value.
	 */
	private int currentStatus = 1;
	private static final int STATUS_DRAWING = 1;
	private static final int STATUS_SUBMING = 2;
	private RelativeLayout rlEraser;
	private View iv_pencil_bg;
	private View iv_pencil;
	private ImageView iv_eraser;
	private RelativeLayout rlPencil;
	private RelativeLayout rlSelectPencil;
	/**
	 * Tool panel sizes in pixels, all derived from screen width in setupUI. rlSelectPencilHeight
	 * is the height of the size and colour columns.
	 */
	private int containerMG, toolW, toolH, toolPd, rlSelectPencilHeight;
	private ToolTip toolTipMove;
	private int toolTipW;
	private LinearLayout llSelectPencilSize;
	private LinearLayout llSelectPencilColor;
	private int currentLevel = LEVEL_KTWO;
	private int mScreenHeight;
	private int mScreenWidth;
	private int playTimes = 1;// 播放次数，每次重做时累加

	/**
	 * Raw screen coordinates of the previous touch event. onTouch uses them to turn each move into
	 * a delta.
	 */
	private int lastX;
	private int lastY;
	/**
	 * Window y of the eraser, saved when the open palette had to be lifted to fit the screen
	 * bottom. Closing the palette restores it; 0 means there is nothing to restore.
	 */
	private int topY = 0;
	/**
	 * True while the tool panel is shifted left by toolW so that an opened palette fits at the
	 * right edge. updateLocation undoes the shift on close.
	 */
	private boolean setMargin = false;
	private View rlTitle;

	/**
	 * Releases the bitmap caches of all five image views and clears any drawn strokes when the
	 * activity is destroyed.
	 */
	protected void onDestroy() {
		super.onDestroy();
		iv_background.recyclerCaches();
		iv_answer.recyclerCaches();
		iv_refrerence.recyclerCaches();
		iv_answer_background.recyclerCaches();
		iv_refrerence_background.recyclerCaches();
		clearLines();
		watch();
	};

	/**
	 * Maps currentLevel to the JSON asset name. Any other level value returns null.
	 */
	protected String getJsonName() {
		String tj = null;
		switch (currentLevel) {
		case LEVEL_KTWO:
			tj = "track_line_k2.json";
			break;
		case LEVEL_KTHREE:
			tj = "track_line_k3.json";
			break;
		case LEVEL_SONE:
			tj = "track_line_s1.json";
			break;
		default:
			break;
		}
		return tj;
	}

	/**
	 * Fifteen paint colours in row-major grid order. The index is (row - 1) * 3 + (col - 1), which
	 * matches the counter i in addPencilColorsView; the default cell, row 5 column 1, is index 12.
	 */
	private String[] arrPainColor = { "#c74376", "#d5322b", "#4ca751",
			"#584188", "#d25646", "#15b28b", "#3c59a7", "#e3662c", "#5081c1",
			"#1e8d7c", "#ec873a", "#309bd6", "#5e3708", "#ecad3a", "#7b94a8", };

	/**
	 * Derives every tool dimension from the screen width. For example, a width of 1080 gives
	 * toolTipW 378, containerMG 75, toolW 300, toolH 142 and toolPd 67. This must run after
	 * onCreate has looked up the views, and setupPencilTool must build the palette before
	 * setPencielSelected shows the pencil as active.
	 */
	private void setupUI() {
		mScreenWidth = ScreenUtils.screenW;
		mScreenHeight = (int) ScreenUtils.screenH;
		toolTipW = mScreenWidth * 35 / 100;
		containerMG = mScreenWidth * 7 / 100;

		toolW = containerMG * 4;
		toolH = containerMG * 19 / 10;
		toolPd = containerMG * 9 / 10;
		toolTipMove = new ToolTip(this, toolTipW);
		toolTipMove.setLayout(R.layout.traceline_dialog_move_tooltip);
		toolTipMove.setPopUpDescption(R.drawable.ic_move_dialog);
		RelativeLayout.LayoutParams rlEraserParam = new RelativeLayout.LayoutParams(toolW,
				toolH);
		rlEraser.setLayoutParams(rlEraserParam);
		iv_eraser.setOnClickListener(this);

		include_paint_tool.setOnTouchListener(this);
		setupPencilTool();

		iv_background.setOnClickListener(this);
		rlPencil.setOnClickListener(this);

		setPencielSelected(true);
	}

	/**
	 * A tap on the background or on the panel closes the palette. Eraser taps drop the colour
	 * highlight and put the paint view in eraser mode. A pencil tap restores the last chosen
	 * colour and opens or closes the palette.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		switch (id) {
		case R.id.iv_background:
		case R.id.include_paint_tool:
			togglePencilSelect(false);
			break;
		case R.id.rl_eraser:
		case R.id.iv_eraser:
			clearSelectedColor();
			togglePencilSelect(false);
			s_level_handpaintview.toEraser();
			setPencielSelected(false);
			break;
		case R.id.ll_pencil:
			onPaintReset();
			togglePencilSelect(true);
			setPencielSelected(true);
			break;
		default:
			break;
		}

	}

	/**
	 * Child 0 of each colour cell is the selection-frame image added first in addPencilColorsView,
	 * so hiding it removes the visible highlight.
	 */
	private void clearSelectedColor() {
		RelativeLayout oldSelected = (RelativeLayout) llSelectPencilColor
				.findViewWithTag(SELECTED_TAG);
		if (oldSelected != null) {
			oldSelected.setTag(DESELECTED_TAG);
			oldSelected.getChildAt(0).setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Same as clearSelectedColor, but for the size column. Child 0 of each size row is its
	 * selection image.
	 */
	private void clearSelectedSize() {
		RelativeLayout oldSelected = (RelativeLayout) llSelectPencilSize
				.findViewWithTag(SELECTED_TAG);
		if (oldSelected != null) {
			oldSelected.setTag(DESELECTED_TAG);
			oldSelected.getChildAt(0).setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Keeps the palette on screen when it opens or closes. The palette adds two columns of width
	 * toolW to the right of the eraser. Example: screen width 1080, toolW 300, eraser x 500 gives
	 * 500 + 600 >= 1080, so the panel margin becomes 200 and the eraser and pencil get an inner
	 * margin of 300, leaving them at x 500.
	 */
	private void updateLocation(boolean isToggle) {
		int[] rlEraserLocation = new int[2];
		rlEraser.getLocationInWindow(rlEraserLocation);
		if (isToggle
				&& rlEraserLocation[0] + (2 * toolW) >= ScreenUtils.screenW) {
			// 当前画笔靠屏幕最右边，需要将整个画笔画板左移
			updateSelectPencilLocation(rlEraserLocation[0] - toolW, -1);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlEraser
					.getLayoutParams();
			layoutParams.leftMargin = toolW;
			rlEraser.setLayoutParams(layoutParams);

			RelativeLayout.LayoutParams penceilBgLp = (RelativeLayout.LayoutParams) iv_pencil_bg
					.getLayoutParams();
			penceilBgLp.leftMargin = toolW;
			iv_pencil_bg.setLayoutParams(penceilBgLp);

			RelativeLayout.LayoutParams pencilLp = (RelativeLayout.LayoutParams) rlPencil
					.getLayoutParams();
			// The pencil button is aligned to all four edges of iv_pencil_bg, so it follows the
			// background when that margin changes.
			pencilLp.addRule(RelativeLayout.ALIGN_LEFT, R.id.iv_pencil_bg);
			pencilLp.addRule(RelativeLayout.ALIGN_RIGHT, R.id.iv_pencil_bg);
			pencilLp.addRule(RelativeLayout.ALIGN_TOP, R.id.iv_pencil_bg);
			pencilLp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.iv_pencil_bg);

			rlPencil.setLayoutParams(pencilLp);

			setMargin = true;
		}
		
		// On close, the panel moves back right by toolW from its current window x, and the inner
		// margins return to 0.
		if (!isToggle && setMargin) {
			setMargin = false;
			int[] includePaintTool = new int[2];
			include_paint_tool.getLocationInWindow(includePaintTool);
			updateSelectPencilLocation(includePaintTool[0] + toolW, -1);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlEraser
					.getLayoutParams();
			layoutParams.leftMargin = 0;
			rlEraser.setLayoutParams(layoutParams);

			RelativeLayout.LayoutParams penceilBgLp = (RelativeLayout.LayoutParams) iv_pencil_bg
					.getLayoutParams();
			penceilBgLp.leftMargin = 0;
			iv_pencil_bg.setLayoutParams(penceilBgLp);

			RelativeLayout.LayoutParams pencilLp = (RelativeLayout.LayoutParams) rlPencil
					.getLayoutParams();
			pencilLp.addRule(RelativeLayout.ALIGN_LEFT, R.id.iv_pencil_bg);
			pencilLp.addRule(RelativeLayout.ALIGN_RIGHT, R.id.iv_pencil_bg);
			pencilLp.addRule(RelativeLayout.ALIGN_TOP, R.id.iv_pencil_bg);
			pencilLp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.iv_pencil_bg);

			rlPencil.setLayoutParams(pencilLp);
		}

		// If the eraser, pencil and palette stacked from the eraser's y reach the screen bottom,
		// the eraser y is saved in topY. The panel is then raised so that the palette ends exactly
		// at screen height.
		if (isToggle
				&& rlEraserLocation[1] + rlEraser.getHeight()
						+ rlPencil.getHeight() + rlSelectPencilHeight >= ScreenUtils.screenH) {
			topY = rlEraserLocation[1];
			updateSelectPencilLocation(
					-1,
					(int) (ScreenUtils.screenH - rlEraser.getHeight() - rlPencil
							.getHeight() - rlSelectPencilHeight));
		} else {
			if (!isToggle && topY > 0) {
				updateSelectPencilLocation(-1, topY);
				topY = 0;
			}
		}

	}

	/**
	 * With true, the palette visibility flips. With false, an open palette is only closed. Each
	 * change calls updateLocation so the panel position matches the palette state.
	 */
	private void togglePencilSelect(boolean isToggle) {
		if (isToggle) {
			if (rlSelectPencil.getVisibility() == View.GONE) {
				rlSelectPencil.setVisibility(View.VISIBLE);
				updateLocation(true);
			} else {
				rlSelectPencil.setVisibility(View.GONE);
				updateLocation(false);
			}
		} else {
			if (rlSelectPencil.getVisibility() != View.GONE) {
				rlSelectPencil.setVisibility(View.GONE);
				updateLocation(false);
			}
		}
	}

	/**
	 * Stacks the pencil button below the eraser and the palette below the pencil. Inside the
	 * palette, the size column sits left and the colour column right; both are toolW wide and
	 * toolH * 37 / 10 tall, for example 525 when toolH is 142.
	 */
	private void setupPencilTool() {
		RelativeLayout.LayoutParams rlPencilParam = new RelativeLayout.LayoutParams(
				toolW, toolH);
		rlPencilParam.addRule(RelativeLayout.BELOW, R.id.rl_eraser);
		rlPencil.setLayoutParams(rlPencilParam);
		rlPencil.setTag(false);

		RelativeLayout.LayoutParams rlSelectPencilParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlSelectPencilParam.addRule(RelativeLayout.BELOW, R.id.ll_pencil);
		rlSelectPencil.setLayoutParams(rlSelectPencilParam);

		llSelectPencilSize = (LinearLayout) findViewById(R.id.ll_select_pencil_size);
		llSelectPencilSize.setTag(0);
		llSelectPencilSize.setPadding(toolPd / 4, 0, toolPd / 4, 0);
		rlSelectPencilHeight = toolH * 37 / 10;
		RelativeLayout.LayoutParams rlSelectPencilSizeParam = new RelativeLayout.LayoutParams(
				toolW, rlSelectPencilHeight);
		llSelectPencilSize.setLayoutParams(rlSelectPencilSizeParam);
		addPencilSizesView();

		llSelectPencilColor = (LinearLayout) findViewById(R.id.ll_select_pencil_color);
		llSelectPencilColor.setPadding(1, toolPd / 4, 1, toolPd / 4);
		RelativeLayout.LayoutParams rlSelectPencilColorParam = new RelativeLayout.LayoutParams(
				toolW, rlSelectPencilHeight);
		rlSelectPencilColorParam.addRule(RelativeLayout.RIGHT_OF,
				R.id.ll_select_pencil_size);
		llSelectPencilColor.setLayoutParams(rlSelectPencilColorParam);
		addPencilColorsView();

	}

	/**
	 * Only swaps the pencil and eraser icons. The paint view's mode is set separately by the
	 * callers.
	 */
	private void setPencielSelected(boolean isPenceilSelected) {
		if (isPenceilSelected) {
			iv_pencil.setBackgroundResource(R.drawable.ic_pencil_selected);
			iv_eraser.setBackgroundResource(R.drawable.ic_eraser);
		} else {
			iv_pencil.setBackgroundResource(R.drawable.ic_pencil);
			iv_eraser.setBackgroundResource(R.drawable.ic_eraser_selected);
		}
	}

	/**
	 * Default stroke size and colour recorded while the palette is built. paintSize is the bitmap
	 * height of the third size image.
	 */
	private int paintSize, paintColor;

	/**
	 * Builds five size rows, and only the first gets a top margin of toolH * 75 / 100. Each row
	 * has a selection image as child 0 and a size preview as child 1. The row is tagged with the
	 * preview's bitmap height, which becomes the stroke size when the row is clicked. Ids come
	 * from getPencilSizeID so changeColorPencilSize can find the rows again.
	 */
	private void addPencilSizesView() {
		for (int i = 1; i <= 5; i++) {
			LinearLayout.LayoutParams pencilSizeParam = new LinearLayout.LayoutParams(
					-1, toolH / 2);
			int mgT = 0;
			if (i == 1) {
				mgT = toolH * 75 / 100;
			}
			pencilSizeParam.setMargins(0, mgT, 0, 0);
			RelativeLayout pencilSizeLayout = new RelativeLayout(this);
			pencilSizeLayout.setId(getPencilSizeID(i));
			pencilSizeLayout.setOnClickListener(clickPencilListener);
			pencilSizeLayout.setLayoutParams(pencilSizeParam);
			// 铅笔尺寸标识
			RelativeLayout.LayoutParams ivSelectedParam = new RelativeLayout.LayoutParams(
					-1, -1);
			ImageView ivSelected = new ImageView(this);
			ivSelected.setAdjustViewBounds(true);
			ivSelected.setLayoutParams(ivSelectedParam);
			ivSelected.setImageResource(R.drawable.iv_pencil_size_selected);
			pencilSizeLayout.addView(ivSelected);
			// 铅笔尺寸
			RelativeLayout.LayoutParams ivSizeParam = new RelativeLayout.LayoutParams(
					-1, -2);
			ivSizeParam
					.setMargins(toolPd / 4, toolPd / 4, toolPd / 4, toolPd / 4);
			ivSizeParam.addRule(RelativeLayout.CENTER_VERTICAL);
			ImageView ivSize = new ImageView(this);
			ivSize.setLayoutParams(ivSizeParam);
			ivSize.setImageResource(getRDrawable("iv_pencil_size_" + i));
			// This cast requires the size drawable to be a bitmap. Its pixel height is the value
			// later passed to setCurrentSize.
			int ivHeight = ((BitmapDrawable) ivSize.getDrawable()).getBitmap()
					.getHeight();
			pencilSizeLayout.setTag(R.id.drawing_size_image_height, ivHeight);
			pencilSizeLayout.addView(ivSize);

			if (i == 3) {// 默认选择尺寸
				paintSize = ivHeight;
				pencilSizeLayout.setTag(SELECTED_TAG);
			} else {
				ivSelected.setVisibility(View.INVISIBLE);
			}
			llSelectPencilSize.addView(pencilSizeLayout);
		}
	}
	/**
	 * The colour cell chosen last, starting as the default cell. onPaintReset uses it to bring the
	 * colour back after the eraser was in use.
	 */
	private View topColorSelectedView = null;

	/**
	 * Reapplies the remembered colour when the pencil is tapped: it moves the highlight back, sets
	 * the paint colour, leaves eraser mode and tints the size previews. It does nothing if no
	 * colour cell has been recorded.
	 */
	private void onPaintReset() {
		if (topColorSelectedView != null) {
			clearSelectedColor();
			topColorSelectedView.setTag(SELECTED_TAG);
			View ivSelect = ((RelativeLayout) topColorSelectedView)
					.getChildAt(0);
			ivSelect.setVisibility(View.VISIBLE);

			selectCorlorPosition = (int) topColorSelectedView
					.getTag(R.id.drawing_color_image_index);
			int color = Color.parseColor(arrPainColor[selectCorlorPosition]);

			s_level_handpaintview.setPaintColor(color);
			s_level_handpaintview.toPaint();
			setPencielSelected(true);

			changeColorPencilSize(color);
			
		}
	}

	/**
	 * Moves the size highlight to the tapped row and passes that row's stored image height to
	 * HandPaintView as the stroke size.
	 */
	private View.OnClickListener clickPencilListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			RelativeLayout oldSelected = (RelativeLayout) llSelectPencilSize
					.findViewWithTag(SELECTED_TAG);
			if (oldSelected != null) {
				oldSelected.setTag(DESELECTED_TAG);
				oldSelected.getChildAt(0).setVisibility(View.INVISIBLE);
			}
			view.setTag(SELECTED_TAG);
			View ivSelect = ((RelativeLayout) view).getChildAt(0);
			ivSelect.setVisibility(View.VISIBLE);

			int size = (int) view.getTag(R.id.drawing_size_image_height);
			s_level_handpaintview.setCurrentSize(size);
		}
	};

	/**
	 * Tints child 1, the size preview, of every size row with SRC_ATOP, so the previews take the
	 * chosen colour while their shape is kept.
	 */
	private void changeColorPencilSize(int color) {
		// change color of all pencil
		for (int i = 1; i <= 5; i++) {
			ImageView ivSize = (ImageView) ((RelativeLayout) llSelectPencilSize
					.findViewById(getPencilSizeID(i))).getChildAt(1);
			ivSize.getDrawable().setColorFilter(
					new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
		}
	}

	/**
	 * Index into arrPainColor of the chosen colour, read from the cell's drawing_color_image_index
	 * tag.
	 */
	private int selectCorlorPosition = 0;
	/**
	 * Handles a colour cell tap. It records the cell for onPaintReset, highlights it, applies the
	 * colour in paint mode and tints the size previews to match.
	 */
	private View.OnClickListener clickPainColorListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			clearSelectedColor();
			topColorSelectedView = view;
			view.setTag(SELECTED_TAG);
			View ivSelect = ((RelativeLayout) view).getChildAt(0);
			ivSelect.setVisibility(View.VISIBLE);

			selectCorlorPosition = (int) view
					.getTag(R.id.drawing_color_image_index);
			int color = Color.parseColor(arrPainColor[selectCorlorPosition]);

			s_level_handpaintview.setPaintColor(color);
			s_level_handpaintview.toPaint();
			setPencielSelected(true);

			changeColorPencilSize(color);
		}
	};

	@Override
	protected boolean hasRollBack() {
		return true;
	}

	/**
	 * Builds a 5 by 3 grid of equally weighted colour cells. Each cell is tagged with i, counting
	 * 0 to 14 in row-major order, and shows the drawable named iv_pencil_color_<row>_<col>.
	 * s_level_handpaintview must already be assigned, because the default cell applies its colour
	 * while the grid is built.
	 */
	private void addPencilColorsView() {
		int i = 0;
		for (int row = 1; row <= 5; row++) {
			LinearLayout.LayoutParams rowParam = new LinearLayout.LayoutParams(
					-1, -2, 1);
			int mgT = toolPd / 6;
			if (row == 1) {
				mgT = 0;
			}
			rowParam.setMargins(0, mgT, 0, 0);
			LinearLayout rowLayout = new LinearLayout(this);
			rowLayout.setLayoutParams(rowParam);
			rowLayout.setOrientation(LinearLayout.HORIZONTAL);
			for (int col = 1; col <= 3; col++) {
				LinearLayout.LayoutParams colParams = new LinearLayout.LayoutParams(
						-1, -2, 1);
				RelativeLayout colLayout = new RelativeLayout(this);
				colLayout.setId(getPencilColorID(row, col));
				colLayout.setTag(R.id.drawing_color_image_index, i);
				colLayout.setOnClickListener(clickPainColorListener);
				colLayout.setLayoutParams(colParams);
				// 颜色选择标志
				RelativeLayout.LayoutParams ivSelectedParam = new RelativeLayout.LayoutParams(
						-1, -2);
				ImageView ivSelected = new ImageView(this);

				if (row == 5 && col == 1) {// 默认选择颜色
					topColorSelectedView = colLayout;// 存储默认选择颜色，初始化适用
					colLayout.setTag(SELECTED_TAG);
					paintColor = Color.parseColor(arrPainColor[i]);
					s_level_handpaintview.setPaintColor(paintColor);
				} else {
					ivSelected.setVisibility(View.INVISIBLE);

				}
				ivSelected
						.setImageResource(R.drawable.ic_paintcolor_selected_background);
				ivSelected.setLayoutParams(ivSelectedParam);
				colLayout.addView(ivSelected);
				// 铅笔颜色
				RelativeLayout.LayoutParams ivColorParam = new RelativeLayout.LayoutParams(
						-1, -2);
				ivColorParam.setMargins(toolPd / 6, toolPd / 6, toolPd / 6,
						toolPd / 6);
				ImageView ivColor = new ImageView(this);
				ivColor.setImageResource(getRDrawable("iv_pencil_color_" + row
						+ "_" + col));
				ivColor.setLayoutParams(ivColorParam);
				colLayout.addView(ivColor);

				rowLayout.addView(colLayout);
				i++;
			}
			llSelectPencilColor.addView(rowLayout);
		}

	}

	/**
	 * The free-hand view and tool panel are used for LEVEL_SONE and LEVEL_KTHREE. Every other
	 * level uses the guided TraceLineView.
	 */
	private boolean isNeedPencilBoard() {
		return currentLevel == LEVEL_SONE || currentLevel == LEVEL_KTHREE;
	}

	/**
	 * parseArgements runs before super.onCreate, so currentLevel and currentPosition are already
	 * set when the base class's onCreate runs.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		parseArgements();
		super.onCreate(savedInstanceState);
		rl_time = findViewById(R.id.rl_time);
		include_paint_tool = findViewById(R.id.include_paint_tool);
		timeTextView = (TimeTextView) findViewById(R.id.timetext);
		s_level_handpaintview = (HandPaintView) findViewById(R.id.s_level_handpaintview);
		s_level_handpaintview.setDrawingCallBackListener(this);
		kLevelHandPaintView = (TraceLineView) findViewById(R.id.handpaintview);
		iv_answer_background = (RecyclerImageView) findViewById(R.id.iv_answer_background);
		iv_refrerence_background = (RecyclerImageView) findViewById(R.id.iv_refrerence_background);
		rl_capture = findViewById(R.id.rl_capture);
		iv_background = (RecyclerImageView) findViewById(R.id.iv_background);
		iv_refrerence = (RecyclerImageView) findViewById(R.id.iv_refrerence);
		rl_answer = findViewById(R.id.rl_answer);
		iv_answer = (RecyclerImageView) findViewById(R.id.iv_answer);

		iv_pencil_bg = findViewById(R.id.iv_pencil_bg);
		iv_pencil = findViewById(R.id.iv_pencil);
		iv_eraser = (ImageView) findViewById(R.id.iv_eraser);
		rlEraser = (RelativeLayout) findViewById(R.id.rl_eraser);
		rlPencil = (RelativeLayout) findViewById(R.id.ll_pencil);
		rlSelectPencil = (RelativeLayout) findViewById(R.id.rl_select_pencil);
		rlTitle = findViewById(R.id.rlTitle);
		// Only one of the two drawing views is shown. Both start with the one_level_paint_size
		// integer resource as stroke size.
		if (isNeedPencilBoard()) {
			s_level_handpaintview.setVisibility(View.VISIBLE);
			findViewById(R.id.include_paint_tool).setVisibility(View.VISIBLE);
			s_level_handpaintview.setCurrentSize(getResources().getInteger(
					R.integer.one_level_paint_size));
		} else {
			findViewById(R.id.include_paint_tool).setVisibility(View.GONE);
			kLevelHandPaintView.setVisibility(View.VISIBLE);
			kLevelHandPaintView.setCurrentSize(getResources().getInteger(
					R.integer.one_level_paint_size));
		}
		setupUI();
		// The palette starts closed. Because of the false argument, this only acts if the layout
		// showed it.
		togglePencilSelect(false);

		// After the first layout, the title height is known, and the tool panel is placed just
		// below the title bar. The listener is removed only on JELLY_BEAN and later, so on older
		// versions it runs on every layout pass.
		ViewTreeObserver viewTreeObserver = rlTitle.getViewTreeObserver();
		viewTreeObserver
				.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						updateSelectPencilLocation(-1,
								0 + rlTitle.getHeight());

						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							rlTitle.getViewTreeObserver()
									.removeOnGlobalLayoutListener(this);
						}
					}
				});
	}

	/**
	 * Loads the page at currentPosition. It restarts the timer when isDisplayedInfo is set, takes
	 * the background from the app's private files by ctimage name, and for the guided view passes
	 * both point lists, the radius and whether the level is LEVEL_KTWO. An IOException is printed
	 * and the previous background stays.
	 */
	protected void updateViews() {
		try {
			setRollBackEnabled(false);
			if (isDisplayedInfo) {
				timeTextView.clear();
				timeTextView.start();
			}
			resetSubmit();
			TraceLineModel traceLineModel = traceLineModels.get(currentPosition);
			topSelectPosition = currentPosition;
			String imageStr = traceLineModel.ctimage;
			FileInputStream in = openFileInput(imageStr);
			try {
				iv_background.setBackgroundDrawable(BitmapDrawable
						.createFromStream(in, imageStr));
			} finally {
				in.close();
			}
			if (!isNeedPencilBoard()) {
				kLevelHandPaintView.setData(traceLineModel.leftPoints,
						traceLineModel.rightPoints, traceLineModel.radis,
						currentLevel == LEVEL_KTWO, this);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected boolean hasSubmit() {
		return true;
	}

	@Override
	protected boolean hasReset() {
		return true;
	}

	@Override
	protected boolean hasProious() {
		return getCurrentPositionIndex() > 0;
	}

	/**
	 * Returns true only if at least one later page is unlocked for this focus type and the current
	 * page is not the last. Example: with four pages at index 1, if pages 2 and 3 are both locked,
	 * the result is false.
	 */
	@Override
	protected boolean hasNext() {
		boolean nextLocked = true;
		for (int i = getCurrentPositionIndex() + 1; i < getPageSize(); i++) {
			if (!LockManager.getInstance().isFocusLocked(getFocusType(), i)) {
				nextLocked = false;
			}
		}
		return !nextLocked && getCurrentPositionIndex() < getPageSize() - 1;
	}

	/**
	 * Each reset increases playTimes, which recordEvent reports. While drawing, the strokes are
	 * cleared and the timer restarts. After submission, the answer screen is left through
	 * hideSubmitViews, which reloads the page.
	 */
	@Override
	protected void onReset() {
		playTimes++;
		switch (currentStatus) {
		case STATUS_DRAWING:
			clearLines();
			timeTextView.stop();
			timeTextView.start();
			break;
		case STATUS_SUBMING:
			timeTextView.stop();
			clearLines();
			hideSubmitViews();
			break;
		default:
			break;
		}
	}

	/**
	 * Undoes the last stroke on the active view. onDrawing(true) then closes the palette and
	 * refreshes whether roll-back stays enabled.
	 */
	@Override
	protected void onRollBack() {
		super.onRollBack();
		if (isNeedPencilBoard()) {
			s_level_handpaintview.rollBack();
		} else {
			kLevelHandPaintView.rollBack();
		}
		onDrawing(true);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Finishes the activity when no unlocked page follows. Otherwise it loads the next page and
	 * refreshes the controller.
	 */
	protected void goToNextPage() {
		if (!hasNext()) {
			finish();
		} else {
			goToNext();
			updateController();
		}
	}

	@Override
	protected void onInfoPopUpDisplayed() {
		super.onInfoPopUpDisplayed();
		timeTextView.pause();
	}

	/**
	 * The timer resumes only when the answer screen is not showing. The move tooltip appears only
	 * for the pencil-board levels, and only when isDisplayedInfo is false.
	 */
	@Override
	protected void onInfoPopUpDismissed() {
		super.onInfoPopUpDismissed();
		if (currentStatus != STATUS_SUBMING) {
			timeTextView.start();
		}

		if (!isDisplayedInfo) {
			if (isNeedPencilBoard()) {
				showMoveToolTip();
			}
		}
	}

	/**
	 * isCreatd is inherited. The timer is restarted on resume unless the answer screen is shown.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (isCreatd && currentStatus != STATUS_SUBMING) {
			timeTextView.start();
		}
	}

	@Override
	protected TimeTextView getTimeTextView() {
		return timeTextView;
	}

	/**
	 * The submit button has two roles. While drawing, it opens the confirm dialog. After
	 * confirmation, it records the event and moves on. recordEvent runs before goToNextPage
	 * because it reads currentPosition and the timer of the page just finished.
	 */
	@Override
	protected void onSubmit() {
		if (currentStatus == STATUS_SUBMING) {
			currentStatus = STATUS_DRAWING;
			recordEvent();
			goToNextPage();
			hideSubmitViews();
		} else {
			displayConfirmSubmitDialog(this);
		}
	}

	/**
	 * Returns to drawing mode and reloads the current page's background. It shows the timer,
	 * drawing views and info text again and hides the answer panel.
	 */
	protected void hideSubmitViews() {
		currentStatus = STATUS_DRAWING;
		updateViews();

		rl_time.setVisibility(View.VISIBLE);
		setPaintViewVisible(View.VISIBLE);
		tv_info.setVisibility(View.VISIBLE);
		iv_left_arrow.setVisibility(View.GONE);
		iv_right_arrow.setVisibility(View.GONE);
		rl_title.setEnabled(true);
		rl_answer.setVisibility(View.GONE);
	}

	private void setPaintViewVisible(int visible) {
		if (isNeedPencilBoard()) {
			findViewById(R.id.include_paint_tool).setVisibility(visible);
			s_level_handpaintview.setVisibility(visible);
		} else {
			kLevelHandPaintView.setVisibility(visible);
		}
	}

	@Override
	protected int getCurrentSelectPage() {
		return getCurrentPositionIndex();
	}

	/**
	 * The page count is the number of childArr entries, not the size of traceLineModels.
	 */
	@Override
	protected int getPageSize() {
		return childFocusModel.childArr.size();
	}

	@Override
	protected String getPageTitle() {
		return getString(childFocusModel.getName());
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_trace_line;
	}

	/**
	 * Steps back one entry in childArr and converts it to a model index. Example: childArr [2, 5,
	 * 7] at position 4 gives page index 1, and the previous entry 2 gives position 1.
	 */
	@Override
	protected void goToProious() {
		clearLines();
		currentPosition = childFocusModel.childArr.get(getCurrentPositionIndex() - 1) - 1;
		updateViews();
	}

	@Override
	protected void goToNext() {
		clearLines();
		currentPosition = childFocusModel.childArr.get(getCurrentPositionIndex() + 1) - 1;
		updateViews();
	}

	/**
	 * Clears strokes only on the drawing view that matches the current level.
	 */
	private void clearLines() {
		if (isNeedPencilBoard()) {
			s_level_handpaintview.clearLines();
		} else {
			kLevelHandPaintView.clearLines();
		}
	}

	@Override
	protected String getTitleString() {
		return getString(childFocusModel.getName()) + "-"
				+ (getCurrentPositionIndex() + 1);
	}

	/**
	 * Uses description_cn when GetResourceUtil reports a Chinese locale, and the English
	 * description otherwise.
	 */
	@Override
	protected String getInfoString() {
		return GetResourceUtil.isChinseLanguage() ? descriptionCn

		: description;
	}

	private String descriptionCn;

	/**
	 * Parses the level's JSON and copies every referenced image into storage once per focus type.
	 * The MyPreference flag makes later launches skip the copy; updateViews and onConfirmSubmit
	 * open these files with openFileInput.
	 */
	@Override
	protected void prepareData() {
		parseJson(GetResourceUtil.getFromAssets(this, getJsonName()));
		if (!MyPreference.getInstance().isFocusChildSaved(childFocusModel.type)) {
			MoveAssetsToSDCardUtil.writeEyeTrackFileToSDCARD(
					AbacusMathGameApplication.context, "trace_line", images);
			MyPreference.getInstance().setFocusChildSaved(childFocusModel.type,
					true);
		}
	}

	/**
	 * Scaling needs the measured size of iv_background. If the width is still 0, scaling and a
	 * reload are deferred to the first layout pass. updateViews still runs immediately, so the
	 * background loads without waiting.
	 */
	protected void onDataPrepared() {
		if (iv_background.getWidth() != 0) {
			updateModel();
		} else {
			ViewTreeObserver viewTreeObserver = iv_background
					.getViewTreeObserver();
			viewTreeObserver
					.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							if (!isCompile) {
								updateModel();
								updateViews();
							}

							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
								iv_background.getViewTreeObserver()
										.removeOnGlobalLayoutListener(this);
							}
						}
					});
		}
		updateViews();
	}

	/**
	 * Converts every model from the 800 by 1280 authoring space to the measured view and doubles
	 * radis, only once. Example: for a 1080 by 1920 view, point (400, 640) becomes (540, 960) and
	 * cropx 100 becomes 135.
	 */
	private void updateModel() {
		if (!isCompile) {
			isCompile = true;
			double screenWidth = iv_background.getWidth();
			double screenHeight = iv_background.getHeight();
			mWidth = screenWidth;
			mHeight = screenHeight;
			for (TraceLineModel traceLineModel : traceLineModels) {
				traceLineModel.radis *= 2;
				traceLineModel.cropx = (int) (traceLineModel.cropx * (screenWidth / 800.));
				traceLineModel.cropy = (int) (traceLineModel.cropy * (screenHeight / 1280.));
				traceLineModel.cropwidth = (int) (traceLineModel.cropwidth * (screenWidth / 800.));
				traceLineModel.cropheight = (int) (traceLineModel.cropheight * (screenHeight / 1280.));
				if (traceLineModel.leftPoints != null) {
					for (TraceLinePointModel traceLinePointModel : traceLineModel.leftPoints) {
						traceLinePointModel.x = (int) (traceLinePointModel.x / 800. * screenWidth);
						traceLinePointModel.y = (int) (traceLinePointModel.y / 1280. * screenHeight);
					}
				}
				if (traceLineModel.rightPoints != null) {
					for (TraceLinePointModel traceLinePointModel : traceLineModel.rightPoints) {
						traceLinePointModel.x = (int) (traceLinePointModel.x / 800. * screenWidth);
						traceLinePointModel.y = (int) (traceLinePointModel.y / 1280. * screenHeight);
					}
				}
			}
		}
	}

	/**
	 * position is a page index into childArr. Its entry minus one gives the model index that
	 * updateViews loads.
	 */
	@Override
	public void onTitleSelected(int position) {
		currentPosition = childFocusModel.childArr.get(position) - 1;
		clearLines();
		updateController();
		updateViews();
	}

	/**
	 * Reads the level and start position from the intent extras. If the intent or its extras are
	 * missing, it returns null and the field defaults stay.
	 */
	private Bundle parseArgements() {
		Intent intent = getIntent();
		if (intent == null) {
			return null;
		}
		Bundle bundle = intent.getExtras();
		if (bundle == null) {
			return null;
		}
		currentLevel = bundle.getInt("level");
		currentPosition = bundle.getInt("position");
		return bundle;
	}

	/**
	 * Builds the extras that parseArgements reads. The "position" and "level" keys must match on
	 * both sides.
	 */
	public static Bundle getBundle(int pagePosition, int currentLevel) {
		Bundle bundle = new Bundle();
		bundle.putInt("position", pagePosition);
		bundle.putInt("level", currentLevel);
		return bundle;
	}

	/**
	 * Each "child" entry becomes one TraceLineModel. Missing keys leave 0 or null. "spoints" fill
	 * leftPoints and "dpoints" fill rightPoints, each item an "x,y" string, so "120,340" becomes
	 * point (120, 340). A JSONException stops parsing, and the pages added so far are kept.
	 */
	protected void parseJson(String json) {
		try {
			JSONObject object = new JSONObject(json);
			if (object.has("description")) {
				description = object.getString("description");
			}
			descriptionCn = object.optString("description_cn");
			if (object.has("child")) {
				JSONArray array = object.getJSONArray("child");
				for (int i = 0; i < array.length(); i++) {
					JSONObject childObj = array.getJSONObject(i);
					String bgimage = null, rimage = null;
					int id = 0, cropx = 0, cropy = 0, cropwidth = 0, cropheight = 0;
					String bgurl = null, rurl = null, ctimage = null;
					List<TraceLinePointModel> leftPoints = new ArrayList<>();
					List<TraceLinePointModel> rightPoints = new ArrayList<>();
					int radis = 0;

					if (childObj.has("cropx")) {
						cropx = childObj.getInt("cropx");
					}
					if (childObj.has("cropy")) {
						cropy = childObj.getInt("cropy");
					}
					if (childObj.has("cropwidth")) {
						cropwidth = childObj.getInt("cropwidth");
					}
					if (childObj.has("cropheight")) {
						cropheight = childObj.getInt("cropheight");
					}
					if (childObj.has("ctimage")) {
						ctimage = childObj.getString("ctimage");
					}
					if (childObj.has("id")) {
						id = childObj.getInt("id");
					}
					if (childObj.has("bgimage")) {
						bgimage = childObj.getString("bgimage");
					}
					if (childObj.has("bgurl")) {
						bgurl = childObj.getString("bgurl");
					}
					if (childObj.has("bgurl")) {
						bgurl = childObj.getString("bgurl");
					}
					if (childObj.has("rimage")) {
						rimage = childObj.getString("rimage");
					}
					if (childObj.has("rurl")) {
						rurl = childObj.getString("rurl");
					}

					if (childObj.has("size")) {
						radis = childObj.getInt("size");
					}
					// All three image names of every page are collected for the one-time copy in
					// prepareData. The set removes duplicates shared between pages.
					images.add(bgimage);
					images.add(rimage);
					images.add(ctimage);
					if (childObj.has("spoints")) {
						JSONArray spointsArr = childObj.getJSONArray("spoints");
						for (int j = 0; j < spointsArr.length(); j++) {
							String[] points = spointsArr.getString(j).split(",");
							leftPoints.add(new TraceLinePointModel(Integer
									.parseInt(points[0]), Integer
									.parseInt(points[1])));
						}
					}
					if (childObj.has("dpoints")) {
						JSONArray spointsArr = childObj.getJSONArray("dpoints");
						for (int j = 0; j < spointsArr.length(); j++) {
							String[] points = spointsArr.getString(j).split(",");
							rightPoints.add(new TraceLinePointModel(Integer
									.parseInt(points[0]), Integer
									.parseInt(points[1])));
						}
					}
					traceLineModels.add(new TraceLineModel(id, ctimage, bgimage,
							bgurl, rimage, rurl, leftPoints, rightPoints, radis,
							cropx, cropy, cropwidth, cropheight));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Palette callback that applies a colour in paint mode and shows the pencil as active.
	 */
	@Override
	public void onColorSelect(int color) {
		s_level_handpaintview.toPaint();
		s_level_handpaintview.setPaintColor(color);
		setPencielSelected(true);
	}

	/**
	 * Palette callback that switches HandPaintView to erasing and shows the eraser as active.
	 */
	@Override
	public void onEraserSelect() {
		s_level_handpaintview.toEraser();
		setPencielSelected(false);
	}

	/**
	 * Sends a Countly event named after the focus type, with the timer value as duration. The JSON
	 * payload carries a random event key, the student, course and level, a 1-based subkey and the
	 * number of attempts.
	 */
	private void recordEvent() {
		long playTime = timeTextView.getCurrentTime();
		Map<String, String> segmentation = new HashMap<>();
		segmentation.put("stuid", CurrentSession.currentUserId);

		try {
			JSONObject bstEventObj = new JSONObject();
			bstEventObj.put("eventkey", UUID.randomUUID().toString());
			bstEventObj.put("stuid", CurrentSession.currentUserId);
			bstEventObj.put("courseid", CurrentSession.courseId);
			bstEventObj.put("subkey", currentPosition + 1);
			bstEventObj.put("level", childFocusModel.parentModel.type);
			bstEventObj.put("createtime", System.currentTimeMillis());
			JSONObject dataObj = new JSONObject();
			dataObj.put("dur", playTime);
			dataObj.put("playtimes", playTimes);
			bstEventObj.put("data", dataObj);

			bstEventObj.put("subdata", new JSONArray());

			Countly.sharedInstance().recordEvent(childFocusModel.type,
					segmentation, 1, 0, playTime, bstEventObj);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Resolves a drawable by name at runtime. getIdentifier returns 0 when no drawable has that
	 * name.
	 */
	private int getRDrawable(String name) {
		return getResources().getIdentifier(name, "drawable", getPackageName());
	}

	/**
	 * Concatenates a fixed prefix with the index to form a view id, for example index 3 gives
	 * 20153003. The same index always gives the same id, so rows can be found again later.
	 */
	private int getPencilSizeID(int index) {
		return Integer.parseInt("2015300" + String.valueOf(index));
	}

	/**
	 * Same scheme for colour cells. Row 5, column 1 gives 201540051.
	 */
	private int getPencilColorID(int row, int col) {
		return Integer.parseInt("2015400" + String.valueOf(row)
				+ String.valueOf(col));
	}

	/**
	 * Drags the tool panel with the finger and closes the palette when the finger lifts. The new
	 * position is clamped horizontally to the screen, and vertically between the bottom of the
	 * title bar and the top of rl_time. Returning true consumes every touch on the panel.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			lastX = (int) event.getRawX();
			lastY = (int) event.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			togglePencilSelect(false);
			break;
		case MotionEvent.ACTION_MOVE:
			int dx = (int) event.getRawX() - lastX;
			int dy = (int) event.getRawY() - lastY;
			int left = v.getLeft() + dx;
			int top = v.getTop() + dy;
			if (left < 0) {
				left = 0;
			}
			if (include_paint_tool.getWidth() + left >= ScreenUtils.screenW) {
				left = ScreenUtils.screenW - include_paint_tool.getWidth();
			}

			if (top < rlTitle.getHeight()) {
				top = rlTitle.getHeight();
			}
			int[] rlTimeLocation = new int[2];
			rl_time.getLocationInWindow(rlTimeLocation);
			if (include_paint_tool.getHeight() + top >= rlTimeLocation[1]) {
				top = rlTimeLocation[1] - include_paint_tool.getHeight();
			}
			updateSelectPencilLocation(left, top);
			lastX = (int) event.getRawX();
			lastY = (int) event.getRawY();
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * A negative argument leaves that margin unchanged, so callers pass -1 to move the panel along
	 * one axis only.
	 */
	private void updateSelectPencilLocation(int leftMargin, int topMargin) {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) include_paint_tool
				.getLayoutParams();
		if (leftMargin >= 0) {
			layoutParams.leftMargin = leftMargin;
		}
		if (topMargin >= 0) {
			layoutParams.topMargin = topMargin;
		}
		include_paint_tool.setLayoutParams(layoutParams);
	}

	/**
	 * Called after strokes change and after roll-back. It closes the palette and enables roll-back
	 * only while the active drawing view still has a stroke to undo.
	 */
	@Override
	public void onDrawing(boolean drawing) {
		togglePencilSelect(false);
		if (isNeedPencilBoard()) {
			setRollBackEnabled(s_level_handpaintview.hasBack());
		} else {
			setRollBackEnabled(kLevelHandPaintView.hasBack());
		}
	}

	/**
	 * Places the move tooltip containerMG from the left and a fixed offset above the panel's
	 * current window y.
	 */
	private void showMoveToolTip() {
		int[] location = new int[2];
		include_paint_tool.getLocationInWindow(location);
		toolTipMove.show(containerMG, location[1] - 142);
	}

	/**
	 * Redo from the popup behaves exactly like the reset button, including the increase of
	 * playTimes.
	 */
	@Override
	public void onRedo() {
		onReset();
	}

	/**
	 * Marks the current page complete. It then opens the next unlocked page, or finishes when
	 * there is none.
	 */
	@Override
	public void onNext() {
		FocusChildCompleteMemoryManager.getInstance().insert(this,
				childFocusModel.type, currentPosition);
		if (hasNext()) {
			goToNext();
		} else {
			finish();
		}
	}

	@Override
	protected String getFocusType() {
		return childFocusModel == null ? "" : childFocusModel.type;
	}

	/**
	 * Finds the childArr index whose entry minus one equals currentPosition. It returns 0 when the
	 * model is null or no entry matches.
	 */
	protected int getCurrentPositionIndex() {
		if (childFocusModel != null) {
			for (int i = 0; i < childFocusModel.childArr.size(); i++) {
				if (childFocusModel.childArr.get(i) - 1 == currentPosition)
					return i;
			}
		}
		return 0;
	}

	/**
	 * Marks the page complete and switches to the answer screen. Both frame images and the
	 * reference image are scaled by mHeight / 1280, so a 1920-pixel-tall view enlarges them by
	 * 1.5.
	 */
	@Override
	public void onConfirmSubmit() {

		FocusChildCompleteMemoryManager.getInstance().insert(this,
				childFocusModel.type, currentPosition);
		currentStatus = STATUS_SUBMING;
		TraceLineModel traceLineModel = traceLineModels.get(currentPosition);
		double multiple = mHeight / 1280.;
		Bitmap answerBackGroundBitmap = BitmapFactory.decodeResource(
				getResources(), R.drawable.iv_submit_answer_background);
		answerBackGroundBitmap = ChooseView.resizeImage(answerBackGroundBitmap,
				(int) (answerBackGroundBitmap.getWidth() * multiple),
				(int) (answerBackGroundBitmap.getHeight() * multiple));

		iv_answer_background.setImageBitmap(answerBackGroundBitmap);
		Bitmap referenceBackGroundBitmap = BitmapFactory.decodeResource(
				getResources(), R.drawable.iv_submit_reference_background);
		referenceBackGroundBitmap = ChooseView
				.resizeImage(referenceBackGroundBitmap,
						(int) (referenceBackGroundBitmap.getWidth() * multiple),
						(int) (referenceBackGroundBitmap.getHeight() * multiple));
		iv_refrerence_background.setImageBitmap(referenceBackGroundBitmap);

		Bitmap referenceBitmap = null;
		try {
			FileInputStream referenceIn = openFileInput(traceLineModel.rimage);
			try {
				referenceBitmap = BitmapFactory.decodeStream(referenceIn);
			} finally {
				referenceIn.close();
			}
			referenceBitmap = ChooseView.resizeImage(referenceBitmap,
					(int) (referenceBitmap.getWidth() * multiple),
					(int) (referenceBitmap.getHeight() * multiple));
			iv_refrerence.setImageBitmap(referenceBitmap);
		} catch (IOException e) {
			e.printStackTrace();
		}

		rl_capture.setDrawingCacheEnabled(true);
		Bitmap drawingCache  = rl_capture.getDrawingCache();
		// The crop rectangle is in the view's pixel space, since updateModel rescaled cropx, cropy,
		// cropwidth and cropheight from the 800x1280 layout. The drawing cache must be enabled
		// before this read, and is disabled only after createBitmap has copied the region out.
		Bitmap bitmap = Bitmap.createBitmap(drawingCache, traceLineModel.cropx,
				traceLineModel.cropy, traceLineModel.cropwidth,
				traceLineModel.cropheight, null, false);
		// The cropped drawing is resized to the scaled reference size, so the answer and the
		// reference appear at equal size side by side.
		bitmap = ChooseView.resizeImage(bitmap, referenceBitmap.getWidth(),
				referenceBitmap.getHeight());
		rl_capture.setDrawingCacheEnabled(false);
		iv_answer.setImageBitmap(bitmap);
		// While the answer is shown, the background changes from ctimage to the page's bgimage.
		// hideSubmitViews reloads ctimage when drawing resumes.
		String imageStr = traceLineModel.bgimage;
		try {
			FileInputStream in = openFileInput(imageStr);
			try {
				iv_background.setBackgroundDrawable(BitmapDrawable
						.createFromStream(in, imageStr));
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The drawing views, navigation arrows, info text and timer are hidden, and the timer is
		// paused. The title is disabled so the page cannot change until the submit button is
		// pressed again.
		setPaintViewVisible(View.GONE);
		tv_info.setVisibility(View.GONE);
		iv_left_arrow.setVisibility(View.GONE);
		iv_right_arrow.setVisibility(View.GONE);
		rl_title.setEnabled(false);
		rl_answer.setVisibility(View.VISIBLE);
		timeTextView.pause();
		rl_time.setVisibility(View.GONE);
		updateSubmitToNext();
	}

	/**
	 * Cancelling leaves currentStatus at STATUS_DRAWING, so the child keeps drawing on the same
	 * page.
	 */
	@Override
	public void onCancelSubmit() {

	}
}
