/*
 * Draws a fixed seven-column frame and shows questionValue as marked points. onSizeChanged builds
 * the point list for the current size. onDraw walks that list spending the value greedily: each
 * point whose worth still fits is drawn at its marked position and subtracted, and the rest stay
 * at their rest position. Column worth runs from 10^6 down to 1, with an upper point worth five
 * times the column and four lower points worth it once each. setQuestionValue only stores the
 * value and redraws, so no points appear until a size change has filled the list.
 */
package bribero.bst.com.bribero.view.goal;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import bribero.bst.com.bribero.R;

public class ReferenceView extends View {
    /**
     * Gap in pixels between the top marker row and the middle band; every marked y in
     * onSizeChanged adds it.
     */
    private int topNullHeight = 70;// null区域的高度
    private int buttomNullHeight = 50;
    private int questionValue = 0;
    private List<ReferenceModel> referenceModelList = new ArrayList<ReferenceModel>();

    private Paint paint;

    private Bitmap ic_top;// 顶部粉色区域
    private Bitmap ic_buttom;// 底部天蓝色区域
    private Bitmap ic_center;// 中部底色
    private Bitmap ic_left;// 左侧描边
    private Bitmap ic_right;
    private Bitmap ic_padding;// 边框图
    private Bitmap ic_checked_status;// 选中高亮的图标
    private Bitmap ic_default_status;
    private int mHeight, mWidth;

    public ReferenceView(final Context context) {
        super(context);
        init();
    }

    public ReferenceView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ReferenceView(final Context context, final AttributeSet attrs,
                         final int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Decodes every bitmap once per view; each constructor calls it, and onSizeChanged and onDraw
     * read these bitmaps without null checks.
     */
    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        Resources mResources = getResources();
        ic_top = BitmapFactory.decodeResource(mResources, R.drawable.ic_top);
        ic_buttom = BitmapFactory.decodeResource(mResources,
                R.drawable.ic_buttom);
        ic_center = BitmapFactory.decodeResource(mResources,
                R.drawable.ic_center);
        ic_left = BitmapFactory.decodeResource(mResources, R.drawable.ic_left);
        ic_right = BitmapFactory
                .decodeResource(mResources, R.drawable.ic_right);
        ic_padding = BitmapFactory.decodeResource(mResources,
                R.drawable.ic_padding);
        ic_checked_status = BitmapFactory.decodeResource(mResources,
                R.drawable.ic_checked_status);
        ic_default_status = BitmapFactory.decodeResource(mResources,
                R.drawable.ic_default_status);
    }

    /**
     * Place value of column i, from 1,000,000 for column 0 down to 1 for column 6; any other index
     * yields 0. The 5× upper value for column 0, 5,000,000, still fits in an int.
     */
    protected int getButtomValue(int i) {
        int base = 0;
        switch (i) {
            case 0:
                base = 1000 * 1000;// 10^6
                break;
            case 1:
                base = 100 * 1000;
                break;
            case 2:
                base = 10 * 1000;// 10^4
                break;
            case 3:
                base = 1 * 1000;
                break;
            case 4:
                base = 100;// 10^2
                break;
            case 5:
                base = 10;
                break;
            case 6:
                base = 1;
                break;
        }

        return base;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.mWidth = w;
        this.mHeight = h;
        // Clearing first keeps a resize from duplicating points. The list is rebuilt column by
        // column, upper point first and then rows 3–6, and onDraw's greedy pass depends on that
        // order.
        referenceModelList.clear();
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 7; j++) {
                // j values 1 and 2 are skipped, leaving five points per column and 35 in all.
                if (j == 1 || j == 2) {
                    continue;
                }
                float defaultY, movedY;
                int value = getButtomValue(i);
                if (j == 0) {
                    defaultY = ic_top.getHeight();
                    // A marked upper point rests just above the middle band, which onDraw places
                    // at ic_checked_status height plus topNullHeight.
                    movedY = ic_checked_status.getHeight()
                            + topNullHeight - ic_default_status.getHeight();
                    value = value * 5;
                } else {
                    // Lower points stack up from the bottom strip: row 6 sits one marker height
                    // above it and row 3 four heights above.
                    defaultY = mHeight - ic_buttom.getHeight()
                            - ic_default_status.getHeight() * (7 - j);
                    // Marked lower points stack down from the bottom of the middle band, with row
                    // 3 touching it.
                    movedY = ic_checked_status.getHeight()
                            + topNullHeight + ic_center.getHeight()
                            + ic_checked_status.getHeight() * (j - 3);
                }

                // Centres the marker on the padding strip that onDraw places at (mWidth / 8) * (i
                // + 1); mWidth / 8 uses integer division.
                ReferenceModel model = new ReferenceModel((mWidth / 8)
                        * (i + 1)
                        - (ic_default_status.getWidth() - ic_padding.getWidth())
                        / 2, defaultY, movedY, value);
                referenceModelList.add(model);
            }

        }

    }

    public void setQuestionValue(int value) {
        this.questionValue = value;
        invalidate();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.TRANSPARENT);// 绘制透明区域
        // Strips are drawn first, so the backgrounds and then the markers paint over them.
        for (int i = 0; i < 7; i++) {
            canvas.drawBitmap(ic_padding, (mWidth / 8) * (i + 1), 0, paint);
        }
        // 背景
        canvas.drawBitmap(ic_top, 0, 0, paint);

        // 左侧
        canvas.drawBitmap(ic_left, 0, ic_top.getHeight(), paint);

        // 右侧
        canvas.drawBitmap(ic_right, ic_top.getWidth() - ic_right.getWidth(),
                ic_top.getHeight(), paint);

        // 添加底部
        canvas.drawBitmap(ic_buttom, 0,
                ic_top.getHeight() + ic_left.getHeight(), paint);

        // 中间空区域
        canvas.drawBitmap(ic_center, ic_left.getWidth(),
                ic_checked_status.getHeight() + topNullHeight, paint);

        // 绘制每个圆
        int value = questionValue;
        // For example, questionValue 7 fits no point in columns 0–5. In column 6 the upper point
        // (5) leaves 2, rows 3 and 4 take 1 each, and rows 5 and 6 stay at rest.
        for (ReferenceModel model : referenceModelList) {
            if (value >= model.value) {
                canvas.drawBitmap(ic_checked_status, model.defaultX,
                        model.movedY, paint);
                value -= model.value;
            } else {
                canvas.drawBitmap(ic_default_status, model.defaultX,
                        model.defaultY, paint);
            }
        }
    }

    /**
     * One marker: x is shared by both states, defaultY is the rest position and movedY the marked
     * one.
     */
    public class ReferenceModel {
        public float defaultX, defaultY, movedY;
        public int value;

        public ReferenceModel(final float defaultX, float defaultY, float movedY, int value) {
            super();

            this.defaultX = defaultX;
            this.defaultY = defaultY;
            this.movedY = movedY;
            this.value = value;
        }
    }
}
