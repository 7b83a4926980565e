/*
 * Draws a grid over a fixed background bitmap: cells alternate between two colors, and each cell
 * that has a model shows its number, except in input mode, where only the background is drawn. The
 * view's size always comes from the bitmap. onMeasure hands that size to the paired
 * VisualSpaceInputNumberView, so the input grid lies exactly over this one. init must run before
 * the first measure, since it supplies the paired view, grid size, colors and models that
 * onMeasure, onSizeChanged and onDraw read.
 */
package bribero.bst.com.bribero.view.focus.visualspacetraining;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.util.GetResourceUtil;
import bribero.bst.com.bribero.util.ScreenUtils;
import bribero.bst.com.bribero.view.choose.ChooseView;

public class VisualSpaceDisplayNumberView extends View {

    private int rows;
    private int colums;
    private int mWidth;
    private int mHeight;
    private int padding = 0;
    private int margin = 0;

    private int itemWidth = 0;
    private int itemHeight = 0;
    private Paint firstPaint;
    private Paint secondPaint;
    private Paint fontPaint;
    private int firstColor;
    private int secondColor;
    private int fontColor;
    private Bitmap backGroundBitmap = null;
    private List<SelectRoundTypeModel> selectRoundTypeModelList = null;
    private boolean isInputMode = false;

    private VisualSpaceInputNumberView visualSpaceInputNumberView;

    public VisualSpaceDisplayNumberView(Context context) {
        super(context);
    }

    public VisualSpaceDisplayNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(this.backGroundBitmap, 0, 0, new Paint());
        if (isInputMode) {
            return;
        }
        //开始绘制背景
        boolean isFirstColor = false;
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < colums; c++) {

                // The toggle carries on across rows. Cell (0,0) uses firstPaint, and with an even
                // column count such as 4 every row starts with firstPaint, so the colors form
                // columns; with 3 columns, row 1 starts with secondPaint and the grid is a
                // checkerboard.
                if (!isFirstColor) {
                    isFirstColor = true;
                } else {
                    isFirstColor = false;
                }
                // 交替使用两种颜色的画笔
                Paint paint = isFirstColor ? firstPaint : secondPaint;
                // 绘制矩形
                int left = padding + margin * c + itemWidth * c;
                int right = left + itemWidth;
                // margin is 0 from initBitmaps, so with padding 20 and itemHeight 140, row 2
                // starts at 20 + 0 + 280 = 300.
                int top = padding + margin * r + itemHeight * r;
                int buttom = top + itemHeight;
                Rect rect = new Rect(left, top, right, buttom);
                canvas.drawRect(rect, paint);
                // inList gives -1 for a cell without a model, so text is drawn only for cells
                // whose model holds 0 or more.
                int value = inList(r, c);
                if (value >= 0) {
                    Paint.FontMetricsInt fontMetrics = fontPaint.getFontMetricsInt();
                    // Centres the font's top-to-bottom box in the cell: for a cell from 0 to 100
                    // with font top -30 and bottom 8, the baseline is (100 + 0 + 8 - (-30))...
                    // more precisely (100 + 0 - 8 + 30) / 2 = 61.
                    int baseline = (rect.bottom + rect.top - fontMetrics.bottom - fontMetrics.top) / 2;
                    fontPaint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(String.valueOf(value), rect.centerX(), baseline, fontPaint);
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size from super.onMeasure is overridden, so layout specs never change it. The input
        // view gets the same width and height, and addViews builds cells only if it has none yet.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        initBitmaps();
        int width = backGroundBitmap.getWidth();
        int height = backGroundBitmap.getHeight();
        setMeasuredDimension(width, height);
        visualSpaceInputNumberView.addViews(width, height);
        // The input view's layout params must already exist, so it has to be attached to a parent
        // before this view is measured.
        ViewGroup.LayoutParams layoutParams = visualSpaceInputNumberView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        visualSpaceInputNumberView.setLayoutParams(layoutParams);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Integer division drops leftover pixels: width 600, padding 20 and 4 columns give (600 -
        // 40) / 4 = 140. rows and colums must be above zero, so init has to run first.
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
        // 计算内部条框的宽度
        itemWidth = (mWidth - padding * 2 - (colums - 1) * margin) / colums;
        itemHeight = (mHeight - padding * 2 - (rows - 1) * margin) / rows;
    }

    public void init(boolean isInputMode, VisualSpaceInputNumberView visualSpaceInputNumberView, int colums, int rows, String firstColor, String secondColor, String fontColor, List<SelectRoundTypeModel> selectRoundTypeModelList) {
        this.visualSpaceInputNumberView = visualSpaceInputNumberView;
        this.isInputMode = isInputMode;
        this.colums = colums;
        this.rows = rows;
        this.firstColor = Color.parseColor(firstColor);
        this.secondColor = Color.parseColor(secondColor);
        this.fontColor = Color.parseColor(fontColor);
        this.selectRoundTypeModelList = selectRoundTypeModelList;
        // A round of another size gets its cell size, and the input view its cells, anew.
        if (mWidth > 0) onSizeChanged(mWidth, mHeight, mWidth, mHeight);
        // requestLayout re-runs onMeasure so the input view is sized and built again, and
        // postInvalidate redraws even when called off the UI thread.
        requestLayout();
        postInvalidate();
    }

    /**
     * Linear scan in which the first model matching the cell wins; -1 means the cell has no model.
     */
    protected int inList(int row, int colum) {
        for (SelectRoundTypeModel selectRoundTypeModel : selectRoundTypeModelList) {
            if (selectRoundTypeModel.row == row && selectRoundTypeModel.colum == colum) {
                return selectRoundTypeModel.value;
            }
        }
        return -1;
    }

    public void recyleBitmaps() {
        if (backGroundBitmap != null && !backGroundBitmap.isRecycled()) {
            backGroundBitmap.recycle();
            // Nulling the field lets initBitmaps decode the bitmap again at the next measure.
            backGroundBitmap = null;
        }
    }

    protected void initBitmaps() {
        // padding is read on every measure, but the bitmap and paints are built only while the
        // bitmap is null, so the paints keep the colors init had set at that moment.
        this.padding = GetResourceUtil.getDimenPx(VisualSpaceDisplayNumberView.this.getContext(), R.dimen.xlarge_magin);
        if (this.backGroundBitmap == null) {
            this.margin = 0;
            this.backGroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_visual_space_s5_input_number_border);
            if (ScreenUtils.isNeedConvertImage()) {
                // Scales both sides by screenH / 1280: with screenH 1920, a 400 by 300 bitmap
                // becomes 600 by 450.
                double scale = ScreenUtils.screenH / 1280d;
                this.backGroundBitmap = ChooseView.resizeImage(backGroundBitmap, (int) (backGroundBitmap.getWidth() * scale), (int) (backGroundBitmap.getHeight() * scale));
            }
            firstPaint = new Paint();
            firstPaint.setColor(firstColor);
            firstPaint.setAntiAlias(true);

            secondPaint = new Paint();
            secondPaint.setColor(secondColor);
            secondPaint.setAntiAlias(true);

            fontPaint = new Paint();
            fontPaint.setColor(fontColor);
            fontPaint.setAntiAlias(true);
            fontPaint.setTextSize(GetResourceUtil.getDimenPx(VisualSpaceDisplayNumberView.this.getContext(), R.dimen.small_text_size));
        }
    }
}
