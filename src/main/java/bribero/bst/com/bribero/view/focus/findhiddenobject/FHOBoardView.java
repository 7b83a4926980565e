/*
 * Builds a board of target images laid out in two rows inside a horizontal scroller, flanked by
 * prev and next arrow buttons. setResource sizes every part from the screen width, keeping the
 * board's aspect ratio, scales the images to fit a cell, builds the rows and sets the arrows'
 * enabled state. The arrows' tags hold a Boolean enabled flag that onClick reads; clicks move the
 * scroll by one cell width. A scroll listener keeps currentScrollX and the arrows in step with the
 * real scroll position. hightlightImage returns an image's hidden cover view and scrolls its
 * column into view.
 */
package bribero.bst.com.bribero.view.focus.findhiddenobject;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.view.BaseImageView;

public class FHOBoardView extends RelativeLayout implements View.OnClickListener {

    /**
     * Click handling reads each arrow's tag as a Boolean, so the tag must always hold one.
     */
    BaseImageView ivPrevBtn;
    BaseImageView ivNextBtn;
    BaseImageView ivBackground;
    HorizontalScrollView hsvWords;
    LinearLayout llTargetWords;
    RelativeLayout rootView;

    //Pixel calculator params
    private int newBoardW;
    private int newBoardH;
    /**
     * Base values at the 635x308 board size; setResource scales them by the new board height.
     */
    private int originFrameBoardHeight = 12;
    private int frameBoardHeight = originFrameBoardHeight;
    private int originBoardMarginTop = 100;
    private int targetWordMarginTop = originBoardMarginTop;
    /**
     * Size of one grid cell; its width is also the step each arrow click scrolls.
     */
    private int rectTargetWordWidth;
    private int rectTargetWordHeight;
    private int scrollWidth;
    private int scrollHeight;
    private int targetImageWidth;
    private int totalWordsWidth;

    /**
     * Scroll offset of hsvWords in pixels, used to enable or disable the arrows.
     */
    int currentScrollX = 0;

    //Data resource
    private List<Bitmap> targetImagesList;

    public FHOBoardView(Context context) {
        super(context);
        init();
    }

    public FHOBoardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FHOBoardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The layout is inflated without a parent, so its layout params are set by hand before it is
     * added as this view's only child.
     */
    public void init() {
        rootView = (RelativeLayout) RelativeLayout.inflate(getContext(), R.layout.layout_find_hidden_object_board, null);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(CENTER_HORIZONTAL);
        rootView.setLayoutParams(layoutParams);

        ivPrevBtn = (BaseImageView) rootView.findViewById(R.id.iv_prev);
        // Starting flags: prev disabled, next enabled, until setupPrevNextButton sets them.
        ivPrevBtn.setTag(false);

        ivNextBtn = (BaseImageView) rootView.findViewById(R.id.iv_next);
        ivNextBtn.setTag(true);

        ivBackground = (BaseImageView) rootView.findViewById(R.id.iv_background);
        hsvWords = (HorizontalScrollView) rootView.findViewById(R.id.hsv_words);
        llTargetWords = (LinearLayout) rootView.findViewById(R.id.ll_target_word);
        addListener();

        addView(rootView);
    }

    private void addListener() {
        ivPrevBtn.setOnClickListener(this);
        ivNextBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // A disabled arrow still receives clicks; the tag check turns those clicks into no-ops.
        switch (view.getId()) {
            case R.id.iv_prev:
                if ((Boolean) ivPrevBtn.getTag()) {
                    // The new offset is not clamped here; the scroll listener then replaces it
                    // with the position hsvWords actually reaches.
                    currentScrollX -= rectTargetWordWidth;
                    scrollTargetWordsTo(currentScrollX);
                }

                break;

            case R.id.iv_next:
                if ((Boolean) ivNextBtn.getTag()) {
                    currentScrollX += rectTargetWordWidth;
                    scrollTargetWordsTo(currentScrollX);
                }
                break;
        }
    }

    /**
     * Re-evaluates the arrows right away from the intended offset, before the smooth scroll has
     * moved.
     */
    private void scrollTargetWordsTo(int scrollX) {
        hsvWords.smoothScrollTo(scrollX, 0);
        setupPrevNextButton();
    }

    /**
     * Must run before any click, highlight or recycle call, because those read the sizes and image
     * list set here.
     */
    public void setResource(int screenWidth, List<Bitmap> targetImages) {
        // Each arrow is a square 10% of the screen width, e.g. screenWidth 1000 gives 100 px.
        int prevBtnW = screenWidth * 10 / 100;
        int prevBtnH = prevBtnW;
        int prevBtnWMargin = 5;
        int prevBtnHMargin = prevBtnWMargin;

        // Init delta screen resolution
        LayoutParams params = (LayoutParams) ivPrevBtn.getLayoutParams();
        params.width = prevBtnW;
        params.height = prevBtnH;
        params.rightMargin = prevBtnWMargin;
        ivPrevBtn.setLayoutParams(params);

        params = (LayoutParams) ivNextBtn.getLayoutParams();
        params.width = prevBtnW;
        params.height = prevBtnH;
        params.leftMargin = prevBtnWMargin;
        ivNextBtn.setLayoutParams(params);

        int originBoardW = 635;
        int originBoardH = 308;

        // Board width is what remains after both arrows and 10 px of margins, e.g. 1000 - (200 +
        // 10) = 790.
        newBoardW = screenWidth - (prevBtnW * 2 + 10);
        // Keeps the 635:308 ratio with integer division, e.g. 790 * 308 / 635 = 383.
        newBoardH = newBoardW * originBoardH / originBoardW;

        // With newBoardH 383 this gives 100 * 383 / 308 = 124, and the frame height 12 * 383 / 308
        // = 14.
        targetWordMarginTop = originBoardMarginTop * newBoardH / originBoardH;
        frameBoardHeight = originFrameBoardHeight * newBoardH / originBoardH;
        //Up to here, The frame board view new height was determined

        targetImagesList = new ArrayList<>();

        //pixel calculator

        // Scale Background
        params = new LayoutParams(newBoardW, newBoardH);
        params.addRule(CENTER_IN_PARENT);
        ivBackground.setLayoutParams(params);

        // Scroller is 5 px smaller than the board each way, e.g. 785 x 378.
        scrollWidth = newBoardW - prevBtnWMargin;
        scrollHeight = newBoardH - prevBtnHMargin;

        params = new LayoutParams(scrollWidth, scrollHeight);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        hsvWords.setLayoutParams(params);

        // Four columns are visible at once and two rows fill the height, e.g. cells of 196 x 189
        // with images 179 px wide.
        rectTargetWordWidth = scrollWidth / 4;
        rectTargetWordHeight = scrollHeight / 2;
        targetImageWidth = scrollHeight / 2 - 10;
        // Counts the second row's cells, n/2 rounded up, so the content width covers the longer row.
        totalWordsWidth = rectTargetWordWidth * ((targetImages.size() + 1) / 2);

        // Each image is scaled to targetImageWidth with its aspect ratio kept, e.g. 200x100
        // becomes 179x89; the caller's bitmaps are left unchanged.
        for (Bitmap bm : targetImages) {
            this.targetImagesList.add(Bitmap.createScaledBitmap(
                    bm,
                    targetImageWidth,
                    targetImageWidth * bm.getHeight() / bm.getWidth(),
                    true));
        }

        setupTargetWords();
        // Arrows are shown only for more than 8 images, that is more than the 4 x 2 cells visible
        // at once.
        setDisplayPrevNextButton(targetImages.size() > 8);

        // Also fires on user drags and during smooth scrolls, so the arrows follow the real offset
        // and not only clicks.
        hsvWords.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                currentScrollX = hsvWords.getScrollX();
                setupPrevNextButton();
            }
        });
        // Resets to the start so a new image set never opens at an old scroll offset.
        hsvWords.scrollTo(0, 0);
        currentScrollX = 0;
        setupPrevNextButton();
    }

    /**
     * The first row takes n/2 images rounded down, and the second row takes the rest, e.g. 9
     * images split 4 and 5.
     */
    private void setupTargetWords() {
        llTargetWords.removeAllViews();
        llTargetWords.addView(getRowView(0, targetImagesList.size() / 2));
        llTargetWords.addView(getRowView(targetImagesList.size() / 2, targetImagesList.size()));
    }

    /**
     * Builds one row of cells for indexes from inclusive to to exclusive; each cell stacks the
     * image and a hidden cover centred on it.
     */
    private View getRowView(int from, int to) {
        LinearLayout llRow = new LinearLayout(getContext());
        llRow.setOrientation(LinearLayout.HORIZONTAL);

        for (int i = from; i < to; i++) {
            // Fixed cell width so the row's total matches totalWordsWidth, which the next arrow's
            // check relies on.
            LinearLayout.LayoutParams paramContainer = new LinearLayout.LayoutParams(rectTargetWordWidth, rectTargetWordHeight, 1f);

            LayoutParams paramBg;
            RelativeLayout rlContainer = new RelativeLayout(getContext());

            View ivTargetObj;

            rlContainer.setLayoutParams(paramContainer);

            paramBg = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            paramBg.addRule(RelativeLayout.CENTER_IN_PARENT);

            ImageView ivBackground = new ImageView(getContext());
            ivBackground.setLayoutParams(paramBg);
            ivBackground.setAdjustViewBounds(true);
            ivBackground.setImageBitmap(targetImagesList.get(i));

            // The cover is a square as wide as the scaled image, so the circle drawable is not
            // stretched.
            LayoutParams paramObj = new LayoutParams(
                    targetImagesList.get(i).getWidth(),
                    targetImagesList.get(i).getWidth());
            paramObj.addRule(RelativeLayout.CENTER_IN_PARENT);
            ivTargetObj = new View(getContext());
            // Hidden until a caller shows the view returned by hightlightImage; its id lets that
            // method find it by index.
            ivTargetObj.setVisibility(INVISIBLE);
            ivTargetObj.setId(getTargetImageSelectedCoverID(i));
            ivTargetObj.setLayoutParams(paramObj);
            ivTargetObj.setBackgroundResource(R.drawable.bg_focus_selected_circle);

            rlContainer.addView(ivBackground);
            rlContainer.addView(ivTargetObj);
            llRow.addView(rlContainer);
        }

        return llRow;
    }

    /**
     * Prev is enabled off the left edge; next is enabled while content lies past the visible
     * width, e.g. 0 + 785 < 980 for 10 images.
     */
    private void setupPrevNextButton() {
        setEnablePrevButton(currentScrollX > 0);
        setEnableNextButton(currentScrollX + scrollWidth < totalWordsWidth);
    }

    private void setDisplayPrevNextButton(boolean status) {
        if (status) {
            ivPrevBtn.setVisibility(VISIBLE);
            ivNextBtn.setVisibility(VISIBLE);
        } else {
            ivPrevBtn.setVisibility(INVISIBLE);
            ivNextBtn.setVisibility(INVISIBLE);

        }
    }

    /**
     * Sets the tag and the drawable together so click handling and looks agree.
     */
    private void setEnablePrevButton(boolean state) {
        if (state) {
            ivPrevBtn.setTag(true);
            ivPrevBtn.setBackgroundResource(R.drawable.ic_findhds_prev_en);
        } else {
            ivPrevBtn.setBackgroundResource(R.drawable.ic_findhds_prev_dis);
            ivPrevBtn.setTag(false);
        }
    }

    private void setEnableNextButton(boolean state) {
        if (state) {
            ivNextBtn.setTag(true);
            ivNextBtn.setBackgroundResource(R.drawable.ic_findhds_next_en);
        } else {
            ivNextBtn.setBackgroundResource(R.drawable.ic_findhds_next_dis);
            ivNextBtn.setTag(false);
        }
    }

    /**
     * Recycles only the scaled copies made in setResource and drops the list, so setResource must
     * run again before the board is used.
     */
    public void recycleCaches() {

        for (Bitmap bitmap : targetImagesList) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }

        targetImagesList.clear();
        targetImagesList = null;
    }

    /**
     * Returns the cover view for the image at index; the caller decides what to do with it.
     */
    public View hightlightImage(int index) {
        // Equals the first row's length, which is also the index where the second row starts.
        int wordsPerRow = targetImagesList.size() / 2;
        int targetIndex = index;
        View targetCover = rootView.findViewById(getTargetImageSelectedCoverID(targetIndex));

        // Scroll so that the column of the highlighted image becomes visible
        if (wordsPerRow > 4) {
            targetIndex++;
            // Maps a second-row index to a column, e.g. 10 images, index 7: 7 + 1 = 8, 8 - 5 = 3.
            if(targetIndex > wordsPerRow){
                targetIndex -= wordsPerRow;
            }
            // Scrolls so the column is the leftmost visible one, e.g. column 3 gives (3 - 1) * 196
            // = 392 px.
            scrollTargetWordsTo(targetIndex * rectTargetWordWidth - rectTargetWordWidth);
        }


        return targetCover;
    }

    /**
     * Builds the id by joining digits, e.g. index 7 gives "20152007", that is 20152007; an index
     * up to 999 still fits in an int.
     */
    private int getTargetImageSelectedCoverID(int index) {
        return Integer.parseInt("2015" + String.valueOf(200) + String.valueOf(index));
    }

    private int getListBoxID(int index) {
        return Integer.parseInt("2017" + String.valueOf(300) + String.valueOf(index));
    }
}
