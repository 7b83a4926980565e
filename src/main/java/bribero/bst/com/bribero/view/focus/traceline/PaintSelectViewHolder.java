/*
 * Binds a paint palette layout made of an eraser button and rows of colour swatches. It loads
 * bitmap backgrounds, registers itself as the click listener and reports the choice to a callback,
 * either as a resolved colour int or as an eraser selection. currentSelectIndex is the only
 * selection state: a position in the flattened swatch order, or -1 for the eraser. The constructor
 * reports an initial selection through setColorSelection. recyleBitmaps calls recyclerCaches on
 * every image view this holder set a background on.
 */
package bribero.bst.com.bribero.view.focus.traceline;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.util.GetResourceUtil;
import bribero.bst.com.bribero.view.RecyclerImageView;

public class PaintSelectViewHolder implements View.OnClickListener {

    /**
     * Parallel to COLOR_RESOURCES: swatch n shows COLOR_IDS[n], and picking it reports
     * COLOR_RESOURCES[n]. Both arrays have 15 entries, so the layout may hold at most 15 swatches.
     */
    private static final int[] COLOR_IDS = new int[]{R.drawable.ic_color_first, R.drawable.ic_color_second,
            R.drawable.ic_color_three, R.drawable.ic_color_four, R.drawable.ic_color_five,
            R.drawable.ic_color_six, R.drawable.ic_color_seven, R.drawable.ic_color_eight,
            R.drawable.ic_color_nine, R.drawable.ic_color_ten, R.drawable.ic_color_eleven,
            R.drawable.ic_color_twlf, R.drawable.ic_color_third, R.drawable.ic_color_fourth,
            R.drawable.ic_color_fifth};

    private static final int[] COLOR_RESOURCES = new int[]{R.color.paint_color_one, R.color.paint_color_two,
            R.color.paint_color_three, R.color.paint_color_four, R.color.paint_color_five,
            R.color.paint_color_six, R.color.paint_color_seven, R.color.paint_color_eight,
            R.color.paint_color_nine, R.color.paint_color_ten, R.color.paint_color_eleven,
            R.color.paint_color_twlf, R.color.paint_color_thidth, R.color.paint_color_fourth,
            R.color.paint_color_fifth};

    /**
     * These three lists are filled in the same loop, so position i refers to the same swatch in
     * each of them.
     */
    private List<RecyclerImageView> colorViews = new ArrayList<>();
    private List<RecyclerImageView> selectedViews = new ArrayList<>();
    private List<View> clickViews = new ArrayList<>();

    /**
     * Starts at 0, so the first swatch is highlighted and its colour is reported to the listener
     * during construction.
     */
    private int currentSelectIndex = 0;

    private View rootView;
    private View rl_eraser;
    private LinearLayout ll_colors;
    private RecyclerImageView iv_eraser_background;
    private RecyclerImageView iv_eraser;
    private RecyclerImageView paint_background;

    public PaintSelectViewHolder(View rootView, final PaintSelectCallBackListener paintSelectCallBackListener) {
        this.rootView = rootView;
        // The listener must be stored before setColorSelection runs at the end of the constructor,
        // because that call invokes it.
        this.paintSelectCallBackListener = paintSelectCallBackListener;

        this.rl_eraser = rootView.findViewById(R.id.rl_eraser);
        this.ll_colors = (LinearLayout) rootView.findViewById(R.id.ll_colors);
        this.iv_eraser_background = (RecyclerImageView) rootView.findViewById(R.id.iv_eraser_background);
        iv_eraser_background.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeResource(ll_colors.getResources(), R.drawable.ic_eraser_background)));
        this.iv_eraser = (RecyclerImageView) rootView.findViewById(R.id.iv_eraser);
        iv_eraser.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeResource(ll_colors.getResources(), R.drawable.ic_eraser)));
        this.paint_background = (RecyclerImageView) rootView.findViewById(R.id.paint_background);
        paint_background.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeResource(ll_colors.getResources(), R.drawable.ic_paint_background)));

        rl_eraser.setOnClickListener(this);

        int index = 0;
        // One drawable instance is shared by every swatch's selected background, while each other
        // background gets its own decoded bitmap.
        BitmapDrawable ic_paintcolor_selected_background = new BitmapDrawable(BitmapFactory.decodeResource(ll_colors.getResources(), R.drawable.ic_paintcolor_selected_background));
        // Each child of ll_colors is cast to LinearLayout as a row, and each row child is a swatch
        // containing iv_color_display and paint_selected_background. The index runs row by row;
        // with rows of 5, the second swatch of the second row is index 6.
        for (int i = 0; i < ll_colors.getChildCount(); i++) {
            final LinearLayout child = (LinearLayout) ll_colors.getChildAt(i);
            for (int j = 0; j < child.getChildCount(); j++) {
                View childView = child.getChildAt(j);
                clickViews.add(childView);
                childView.setOnClickListener(this);

                RecyclerImageView colorDisplayImageView = (RecyclerImageView) childView.findViewById(R.id.iv_color_display);

                colorDisplayImageView.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeResource(ll_colors.getResources(), COLOR_IDS[index])));
                colorViews.add(colorDisplayImageView);

                RecyclerImageView paint_selected_background = (RecyclerImageView) childView.findViewById(R.id.paint_selected_background);
                paint_selected_background.setBackgroundDrawable(ic_paintcolor_selected_background);
                selectedViews.add(paint_selected_background);

                index++;
            }
        }

        setColorSelection();
    }

    public void recyleBitmaps() {
        for (RecyclerImageView recyclerImageView : colorViews) {
            recyclerImageView.recyclerCaches();
        }
        for (RecyclerImageView recyclerImageView : selectedViews) {
            recyclerImageView.recyclerCaches();
        }
        iv_eraser_background.recyclerCaches();
        iv_eraser.recyclerCaches();
        paint_background.recyclerCaches();
    }

    /**
     * Remembers the highlight that is currently shown, so the next selection hides only that one.
     */
    private View topSelectView = null;

    protected void setColorSelection() {
        if (topSelectView != null) {
            topSelectView.setVisibility(View.GONE);
        }

        // Any index outside the swatch range, either -1 from the eraser or a view not found in
        // clickViews, reports the eraser and leaves no swatch highlighted.
        if (currentSelectIndex >= 0 && currentSelectIndex < selectedViews.size()) {
            paintSelectCallBackListener.onColorSelect(GetResourceUtil.getColor(rootView.getResources(), COLOR_RESOURCES[currentSelectIndex]));
            topSelectView = selectedViews.get(currentSelectIndex);
            topSelectView.setVisibility(View.VISIBLE);
        } else {
            paintSelectCallBackListener.onEraserSelect();
        }
    }

    @Override
    public void onClick(View v) {
        // The eraser is matched by id; every other view is found by identity in clickViews with a
        // linear search.
        switch (v.getId()) {
            case R.id.rl_eraser:
                currentSelectIndex = -1;
                setColorSelection();
                break;
            default:
                // Stays -1 when the clicked view is not a registered swatch, which
                // setColorSelection treats as the eraser.
                int result = -1;
                for (int i = 0; i < clickViews.size(); i++) {
                    if (clickViews.get(i) == v) {
                        result = i;
                        break;
                    }
                }
                currentSelectIndex = result;
                setColorSelection();
                break;
        }
    }

    public interface PaintSelectCallBackListener {
        void onColorSelect(int color);

        void onEraserSelect();
    }

    private PaintSelectCallBackListener paintSelectCallBackListener;
}
