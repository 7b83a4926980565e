/*
 * A board view that lays out target words, or images with captions, in two rows inside a
 * horizontal scroller, with prev/next buttons to page through them. init inflates the layout and
 * wires the buttons. setResource must run before setWordSelected or any scrolling, because it
 * sizes everything from the given width, scales the bitmaps, builds the rows and attaches the
 * scroll listener. The click handler, the scroll listener and setWordSelected all share
 * currentScrollX, and each button's tag stores whether it is enabled. recycleCaches frees the
 * scaled bitmaps and should be the last call.
 */
package bribero.bst.com.bribero.view.focus.findtheword.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import bribero.bst.com.bribero.AbacusMathGameApplication;
import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.util.GetResourceUtil;
import bribero.bst.com.bribero.util.ScreenUtils;
import bribero.bst.com.bribero.view.BaseImageView;

public class FindTheWordBoardView extends RelativeLayout implements View.OnClickListener{

    RelativeLayout rootView;
    BaseImageView ivPrevBtn, ivNextBtn, ivBackground;
    HorizontalScrollView hsvWords;
    LinearLayout llTargetWords;

    /**
     * Pixel values measured on the 736x299 reference board used in setResource; the working copies
     * below are rescaled from them there.
     */
    private int originBoardMarginLR = 41;
    private int wordsMarginLR = originBoardMarginLR;
    private String targetAteColor = "#FFFFFF";
    /**
     * ARGB colours: unselected words are drawn white at alpha 0x50, and setWordSelected switches a
     * word to opaque white.
     */
    private String defaultTargetColor = "#50FFFFFF";
    private int newBoardW,newBoardH;
    private int originFrameBoardHeight = 12;
    private int frameBoardHeight = originFrameBoardHeight;
    private int originBoardMarginTop = 100;
    private int targetWordMarginTop = originBoardMarginTop;

    // target word input
    private List<String> targetWords;
    /**
     * Filled in setResource with the results of createScaledBitmap, indexed like targetWords;
     * getRowView reads it by word index when isImageWord is set.
     */
    private List<Bitmap> targetImagesList;
    private boolean isImageWord;

    private int rectTargetWordWidth, rectTargetWordHeight;
    private int targetImageWidth, targetTextSize;
    private int scrollWidth, scrollHeight;
    private int totalWordsWidth;

    public FindTheWordBoardView(Context context) {
        super(context);
        init();
    }

    public FindTheWordBoardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FindTheWordBoardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init(){
        // The layout is inflated with no parent and then attached with addView, so init runs once
        // per constructor.
        rootView = (RelativeLayout)inflate(getContext(), R.layout.layout_find_the_word_board,null);

        ivPrevBtn = (BaseImageView)rootView.findViewById(R.id.iv_prev);
        // Each button's tag is its enabled flag, which onClick checks before scrolling;
        // setupPrevNextButton overwrites both tags once setResource runs.
        ivPrevBtn.setTag(false);
        ivNextBtn = (BaseImageView)rootView.findViewById(R.id.iv_next);
        ivNextBtn.setTag(true);
        ivBackground = (BaseImageView)rootView.findViewById(R.id.iv_background);
        hsvWords = (HorizontalScrollView)rootView.findViewById(R.id.hsv_words);
        llTargetWords = (LinearLayout)rootView.findViewById(R.id.ll_target_word);
        addListener();
        addView(rootView);
    }

    private void addListener(){
        ivPrevBtn.setOnClickListener(this);
        ivNextBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id){
            case R.id.iv_prev:
                if((boolean)ivPrevBtn.getTag()) {
                    // Pages by one column width; setupPrevNextButton disables Prev at x<=0, which
                    // stops further clicks going negative.
                    currentScrollX = currentScrollX - rectTargetWordWidth;
                    scrollTargetWordsTo(currentScrollX);
                }
                break;
            case R.id.iv_next:
                if((boolean)ivNextBtn.getTag()) {
                    currentScrollX = currentScrollX + rectTargetWordWidth;
                    scrollTargetWordsTo(currentScrollX);
                }
                break;
        }
    }

    private void scrollTargetWordsTo(int x){

        // Buttons are updated from the requested x right away; the scroll listener added in
        // setResource updates them again as the smooth scroll moves.
        hsvWords.smoothScrollTo(x,0);
        setupPrevNextButton();
    }

    /**
     * Worked example with width 736: wordsMarginLR=41, newBoardW=818, newBoardH=332,
     * targetWordMarginTop=111, frameBoardHeight=13, scrollWidth=710, scrollHeight=195,
     * buttonSize=68, and with fewer than 7 words rectTargetWordWidth=236. All the divisions are
     * integer and truncate.
     */
    public void setResource(List<String> targetWords, int width, boolean isImageWords, List<Bitmap> targetImagesList){

        int originBoardW = 736;
        int originBoardH = 299;
        wordsMarginLR = originBoardMarginLR*width/originBoardW;
        newBoardW = width+wordsMarginLR*2;
        newBoardH = newBoardW*originBoardH/originBoardW;
        targetWordMarginTop = originBoardMarginTop*newBoardH/originBoardH;
        frameBoardHeight = originFrameBoardHeight*newBoardH/originBoardH;
        this.targetImagesList = new ArrayList<>();

        // setup main container
        RelativeLayout.LayoutParams backgroundParam = new RelativeLayout.LayoutParams(newBoardW,newBoardH);
        backgroundParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        ivBackground.setLayoutParams(backgroundParam);
        // setup target word holder size
        scrollWidth = width-frameBoardHeight*2;
        scrollHeight = newBoardH-targetWordMarginTop-frameBoardHeight*2;
        RelativeLayout.LayoutParams hsvWordsParam = new RelativeLayout.LayoutParams(scrollWidth,scrollHeight);
        hsvWordsParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        hsvWordsParam.topMargin = targetWordMarginTop+frameBoardHeight;
        hsvWords.setLayoutParams(hsvWordsParam);

        // setup button
        int buttonSize = scrollHeight*35/100;
        // Measured from screen centre, this puts each button's centre on the board's left or right
        // edge, so the button straddles the board border.
        int buttonMargin = ScreenUtils.screenW/2-newBoardW/2-buttonSize/2;
        RelativeLayout.LayoutParams btnPrevParam = (RelativeLayout.LayoutParams)ivPrevBtn.getLayoutParams();
        btnPrevParam.width = buttonSize;
        btnPrevParam.height = buttonSize;

        btnPrevParam.topMargin = targetWordMarginTop+frameBoardHeight+(scrollHeight/2-buttonSize/2);
        btnPrevParam.leftMargin = buttonMargin;
        ivPrevBtn.setLayoutParams(btnPrevParam);

        RelativeLayout.LayoutParams btnNextParam = (RelativeLayout.LayoutParams)ivNextBtn.getLayoutParams();
        btnNextParam.width = buttonSize;
        btnNextParam.height = buttonSize;
        btnNextParam.topMargin = targetWordMarginTop+frameBoardHeight+(scrollHeight/2-buttonSize/2);
        btnNextParam.rightMargin = buttonMargin;
        ivNextBtn.setLayoutParams(btnNextParam);



        this.targetWords = targetWords;
        isImageWord = isImageWords;
        FrameLayout.LayoutParams rowContainerLayoutParam = (FrameLayout.LayoutParams)llTargetWords.getLayoutParams();
        // Fewer than 7 words fit at three columns per width and are centred. From 7 words on,
        // columns narrow to a quarter width and rows start-align so they can scroll.
        if(targetWords.size()<7){
            rowContainerLayoutParam.gravity = Gravity.CENTER_HORIZONTAL;
            rectTargetWordWidth = scrollWidth/3;
        }else{
            rectTargetWordWidth = scrollWidth/4;
            rowContainerLayoutParam.gravity = Gravity.START;
        }
        llTargetWords.requestLayout();
        rectTargetWordHeight = scrollHeight/2;

        targetImageWidth = rectTargetWordWidth*85/100;
        targetTextSize = rectTargetWordWidth*16/100;
        // Width of the wider row; the bottom row gets the extra word when the count is odd.
        totalWordsWidth = rectTargetWordWidth*((targetWords.size()+1)/2);

        // Each image is scaled to targetImageWidth, keeping its aspect ratio. In image mode there
        // must be at least as many bitmaps as words.
        for (Bitmap bm : targetImagesList) {
            this.targetImagesList.add(Bitmap.createScaledBitmap(bm, targetImageWidth, bm.getHeight()*targetImageWidth/bm.getWidth(), true));
        }

        setupTargetWords();
        // At most 8 words means at most 4 columns of a quarter width each, which fit exactly, so
        // the buttons are only shown for more words.
        setDisplayPrevNextButton(targetWords.size()>8);

        // Keeps currentScrollX in step with both finger scrolling and smoothScrollTo, then
        // refreshes the button states.
        hsvWords.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                currentScrollX = hsvWords.getScrollX();
                setupPrevNextButton();
            }
        });
        hsvWords.scrollTo(0, 0);
        currentScrollX = 0;
        setupPrevNextButton();
    }

     int currentScrollX = 0;

    private void setupTargetWords(){
        llTargetWords.removeAllViews();
        // The top row gets size/2 words and the bottom row the rest; for 7 words, indices 0–2 go
        // on top and 3–6 below.
        llTargetWords.addView(getRowView(0,targetWords.size()/2));
        llTargetWords.addView(getRowView(targetWords.size()/2,targetWords.size()));
    }

    /**
     * size is an exclusive end index into targetWords, not a count.
     */
    private View getRowView(int start, int size){
        LinearLayout llRow = new LinearLayout(getContext());
        llRow.setOrientation(LinearLayout.HORIZONTAL);

        for (int i = start; i < size; i++) {

            LinearLayout.LayoutParams rlContainerParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, rectTargetWordHeight, 1);
            RelativeLayout rlContainer = new RelativeLayout(getContext());
            rlContainer.setLayoutParams(rlContainerParam);

            if(isImageWord) {
                RelativeLayout.LayoutParams backgroundParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                backgroundParam.addRule(RelativeLayout.CENTER_IN_PARENT);
                ImageView ivBackground = new ImageView(getContext());
                ivBackground.setLayoutParams(backgroundParam);
                ivBackground.setAdjustViewBounds(true);
                ivBackground.setImageBitmap(targetImagesList.get(i));

                rlContainer.addView(ivBackground);
            }

            RelativeLayout.LayoutParams textParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            if(isImageWord){
                textParam.topMargin = GetResourceUtil.getDimenPx(getContext(),R.dimen.find_the_word_board_image_text_margin);
                textParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
            }else{
                textParam.addRule(RelativeLayout.CENTER_IN_PARENT);
            }

            TextView text = new TextView(getContext());
            // A minimum width of one column keeps each slot at least rectTargetWordWidth wide, so
            // the row width matches totalWordsWidth.
            text.setMinWidth(rectTargetWordWidth);
            text.setGravity(Gravity.CENTER_HORIZONTAL);
            // The id encodes the word index so setWordSelected can find this TextView again.
            text.setId(getTextId(i));
            text.setLayoutParams(textParam);
            text.setText(targetWords.get(i).toUpperCase());
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, (isImageWord) ? GetResourceUtil.getDimenPx(getContext(),R.dimen.find_the_word_board_text_size)-6 : GetResourceUtil.getDimenPx(getContext(),R.dimen.find_the_word_board_text_size) );
            text.setTextColor(Color.parseColor(defaultTargetColor));
            text.setTypeface(AbacusMathGameApplication.fontRbb);

            rlContainer.addView(text);
            llRow.addView(rlContainer);
        }

        return llRow;
    }

    private int getTextId(int index){
        // Appends the index digits to a fixed prefix, so index 3 gives 2017503 and index 12 gives
        // 20175012. Indices from 0 to 9999 give distinct ids within int range.
        return Integer.parseInt("201750"+index);
    }
    private void setupPrevNextButton(){
        // Prev is enabled once scrolled; Next while the visible right edge is short of the wider
        // row's end.
        setEnablePrevButton(currentScrollX > 0);
        // With 9 words and scrollWidth 710: rect=177 and total=885. At x=0, 710<885 enables Next;
        // after one click, x=177 and 887>=885 disables it.
        setEnableNextButton((currentScrollX+scrollWidth)<totalWordsWidth);
    }
    private void setDisplayPrevNextButton(boolean status){
        if(status){
            ivPrevBtn.setVisibility(VISIBLE);
            ivNextBtn.setVisibility(VISIBLE);
        }else {
            ivPrevBtn.setVisibility(INVISIBLE);
            ivNextBtn.setVisibility(INVISIBLE);
        }

    }
    /**
     * The tag and the drawable change together, so the button's look always matches what onClick
     * will accept.
     */
    private void setEnablePrevButton(boolean enable){
        if(enable) {
            ivPrevBtn.setTag(true);
            ivPrevBtn.setBackgroundResource(R.drawable.ic_findhds_prev_en);
        }else{
            ivPrevBtn.setBackgroundResource(R.drawable.ic_findhds_prev_dis);
            ivPrevBtn.setTag(false);
        }

    }

    private void setEnableNextButton(boolean enable){

        if(enable) {
            ivNextBtn.setTag(true);
            ivNextBtn.setBackgroundResource(R.drawable.ic_findhds_next_en);
        }else {
            ivNextBtn.setBackgroundResource(R.drawable.ic_findhds_next_dis);
            ivNextBtn.setTag(false);
        }
    }


    /**
     * Needs setResource first, since both targetWords and the text ids come from it. numColumn
     * counts the top row's columns, and auto-scroll only happens above 4.
     */
    public void setWordSelected(int index){
        TextView textView = (TextView)findViewById(getTextId(index));
        textView.setTextColor(Color.parseColor(targetAteColor));
        int numColumn = targetWords.size()/2;
        if(numColumn > 4){
            //  auto scroll when the columns don't fit in the visible area
            int newIndex = index + 1;
            if(newIndex > numColumn){
                newIndex = newIndex - numColumn;
            }
            scrollTargetWordsTo(newIndex*rectTargetWordWidth-rectTargetWordWidth);
        }
    }

    /**
     * Recycles each scaled bitmap and drops the list; it stays null until setResource builds a new
     * one, so this call must come after setResource.
     */
    public void recycleCaches(){
        for (Bitmap bitmap:targetImagesList){
            if(bitmap != null && !bitmap.isRecycled()){
                bitmap.recycle();
            }
        }
        targetImagesList.clear();
        targetImagesList = null;
    }
}
