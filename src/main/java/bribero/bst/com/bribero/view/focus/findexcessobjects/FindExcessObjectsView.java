/*
 * Shows a background image with a set of item images drawn at given positions, and lets the user
 * tap items to select or deselect them. Once submitted, it marks each item as right or wrong
 * against a set of answer indexes. setResource must run before the view is measured, drawn or
 * touched, since it fills the bitmaps, positions and answers that onMeasure, onDraw and
 * onTouchEvent read. One index links entries of points, bitmapList and results, so these lists
 * must stay aligned.
 */
package bribero.bst.com.bribero.view.focus.findexcessobjects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.util.ScreenUtils;
import bribero.bst.com.bribero.view.choose.ChooseView;

public class FindExcessObjectsView extends View {

    /**
     * Holds indexes into bitmapList and points for the items the user has tapped; a second tap on
     * the same item removes its index again.
     */
    private Set<Integer> selectedIndexs = new HashSet<>();

    private Bitmap icFailBitmap;
    private Bitmap backGroundBitmap;
    private List<Bitmap> bitmapList;
    private int mWidth;
    private int mHeight;
    private Paint bitmapPaint;
    private Paint selectPaint;
    /**
     * Top-left corner of each item as {x, y}, in the same order as ctimages and bitmapList.
     */
    private List<int[]> points;

    /**
     * Indexes of the items that count as correct answers; compared with selectedIndexs by
     * getWrongCount and by onDraw after submit.
     */
    private List<Integer> results;
    /**
     * While true, taps are ignored and onDraw adds the tick or wrong mark to each item.
     */
    private boolean isSubmit = false;
    private Bitmap icRightBitmap;
    private FindExcessObjectsViewCallBackListener findExcessObjectsViewCallBackListener;

    private List<String> ctimages;

    private boolean ptViewIsHide = false;

    public FindExcessObjectsView(Context context) {
        super(context);
    }


    public FindExcessObjectsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FindExcessObjectsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Hit-tests the items in list order with inclusive bounds, so where rectangles overlap the
     * lower index wins; returns -1 when the point is outside every item.
     */
    private int getSelectIndex(float x, float y) {
        int index = 0;
        for (int[] point : points) {
            int width = bitmapList.get(index).getWidth();
            int height = bitmapList.get(index).getHeight();
            if (x >= point[0] && x <= point[0] + width && y >= point[1] && y <= point[1] + height) {
                return index;
            }
            index++;
        }
        return -1;
    }

    public void setPtViewIsHide(boolean ptViewIsHide) {
        this.ptViewIsHide = ptViewIsHide;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Selection only changes when the answer is not yet submitted and setPtViewIsHide(true)
        // has been called.
        if (!isSubmit && ptViewIsHide) {
            float x = event.getX();
            float y = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP: {
                    int index = getSelectIndex(x, y);
                    // A miss gives -1, which the set never holds, so a tap on empty space changes
                    // nothing; the listener below is still told.
                    if (selectedIndexs.contains(index)) {
                        selectedIndexs.remove(index);
                        postInvalidate();
                    } else if (index >= 0) {
                        selectedIndexs.add(index);
                        postInvalidate();
                    }
                    if (findExcessObjectsViewCallBackListener != null) {
                        findExcessObjectsViewCallBackListener.onSelectedUpdate();
                    }
                }

                break;
            }
        }
        // Returning true for every event, ACTION_DOWN included, keeps this view receiving the rest
        // of the gesture, so the ACTION_UP case above is reached.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //drawBackground
        if (backGroundBitmap != null) {
            canvas.drawBitmap(backGroundBitmap, 0, 0, bitmapPaint);
        }
        //drawBitmaps
        for (int i = 0; i < bitmapList.size(); i++) {
            int lX = points.get(i)[0];
            int lY = points.get(i)[1];
            canvas.drawBitmap(bitmapList.get(i), lX, lY, bitmapPaint);

            // Answer items get a tick if selected and a wrong mark if not; selected non-answer
            // items get a wrong mark; unselected non-answers get no mark.
            if (isSubmit) {
                boolean isResultContain = inResults(i);
                boolean isSelectedContain = selectedIndexs.contains(i);
                if (isResultContain) {
                    drawStatusBitmap(canvas, isSelectedContain, lX, lY, bitmapList.get(i).getWidth(), bitmapList.get(i).getHeight());
                } else {
                    if (isSelectedContain) {
                        drawStatusBitmap(canvas, isResultContain, lX, lY, bitmapList.get(i).getWidth(), bitmapList.get(i).getHeight());
                    }
                }

            }


        }
        //drawSelect

        for (int index : selectedIndexs) {
            // The translucent selection overlay is drawn after all items and marks, so it sits on
            // top of them.
            Bitmap bitmap = bitmapList.get(index);
            int lX = points.get(index)[0];
            int lY = points.get(index)[1];
            RectF rectF = new RectF(lX, lY, lX + bitmap.getWidth(), lY + bitmap.getHeight());
            canvas.drawRoundRect(rectF, 20.0f, 20.0f, selectPaint);
        }
    }

    /**
     * The flag decides the mark: true centres the tick on the item, e.g. a 200-wide item and a
     * 60-wide tick put the tick 70 px from the item's left edge; false puts the wrong mark flush
     * in the bottom-right corner.
     */
    private void drawStatusBitmap(Canvas canvas, boolean isSelectedContain, int lX, int lY, int itemWidth, int itemHeight) {
        if (isSelectedContain) {
            //correct: centered tick
            canvas.drawBitmap(icRightBitmap, lX + (itemWidth - icRightBitmap.getWidth()) / 2, lY + (itemHeight - icRightBitmap.getHeight()) / 2, bitmapPaint);
        } else {
            //wrong: mark in the bottom right corner
            canvas.drawBitmap(icFailBitmap, lX + itemWidth - icFailBitmap.getWidth(), lY + itemHeight - icFailBitmap.getHeight(), bitmapPaint);
        }
    }

    /**
     * Each field is set to null once recycled, so a second call skips it.
     */
    public void recyleBitmaps() {
        if (icRightBitmap != null && !icRightBitmap.isRecycled()) {
            icRightBitmap.recycle();
            icRightBitmap = null;
        }
        if (icFailBitmap != null && !icFailBitmap.isRecycled()) {
            icFailBitmap.recycle();
            icFailBitmap = null;
        }

        if (backGroundBitmap != null && !backGroundBitmap.isRecycled()) {
            backGroundBitmap.recycle();
            backGroundBitmap = null;
        }

        if (bitmapList != null) {
            for (Bitmap b : bitmapList) {
                if (!b.isRecycled()) {
                    b.recycle();
                }
            }
            bitmapList.clear();
            bitmapList = null;
        }


    }

    /**
     * Resets state and recycles the old bitmaps before decoding new ones, then requests layout so
     * onMeasure picks up the new width and height.
     */
    public void setResource(FindExcessObjectsViewCallBackListener findExcessObjectsViewCallBackListener,
                            String ptbgimage, int width, int height, List<String> ctimages, List<int[]> points, List<Integer> results) {
        this.isSubmit = false;
        recyleBitmaps();
        this.icRightBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.lto_correct);
        this.icFailBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.lto_wrongstar);
        this.results = results;
        this.findExcessObjectsViewCallBackListener = findExcessObjectsViewCallBackListener;
        this.selectedIndexs.clear();
        this.points = points;
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);

        selectPaint = new Paint();
        selectPaint.setAntiAlias(true);
        selectPaint.setColor(Color.argb(73, 17, 17, 17));


        mWidth = width;
        mHeight = height;
        this.ctimages = ctimages;

        // If the background file cannot be opened, backGroundBitmap stays null, because
        // recyleBitmaps cleared it, and onDraw skips it.
        try (FileInputStream bgIn = getContext().openFileInput(ptbgimage)) {
            backGroundBitmap = BitmapFactory.decodeStream(bgIn);
            backGroundBitmap = ChooseView.resizeImage(backGroundBitmap, width, height);
        } catch (IOException e) {
            e.printStackTrace();
        }


        bitmapList = new ArrayList<>();
        for (String image : ctimages) {
            try (FileInputStream in = getContext().openFileInput(image)) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                // Any screen width other than 800 scales each item by screenH / 1280, e.g. screenH
                // 1920 gives factor 1.5 and turns a 100x80 image into 150x120; positions in points
                // are not scaled here.
                if (ScreenUtils.screenW != 800) {
                    double factor = ScreenUtils.screenH / 1280.0;
                    bitmap = ChooseView.resizeImage(bitmap, (int) (bitmap.getWidth() * factor), (int) (bitmap.getHeight() * factor));
                }
                bitmapList.add(bitmap);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // Keep indexes aligned with points and results.
                bitmapList.add(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
            } catch (IOException e) {
                // This catch must follow the FileNotFoundException one, which is its subclass; no
                // bitmap is added on this path.
                e.printStackTrace();
            }
        }
        requestLayout();
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Ignores the parent's measure specs and takes the size passed to setResource; before that
        // call both are 0.
        setMeasuredDimension(mWidth, mHeight);
    }

    /**
     * Counts wrong picks plus missed answers, e.g. results {1, 3} and selection {1, 2} gives 1 for
     * index 2 and 1 for index 3, so 2.
     */
    public int getWrongCount() {
        int count = 0;
        for (int index : selectedIndexs) {
            if (!inResults(index)) {
                count++;
            }
        }
        //缺失
        for (int result : this.results) {
            if (!selectedIndexs.contains(result)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Linear scan of results; a duplicate answer index still yields true.
     */
    private boolean inResults(int index) {
        for (int result : results) {
            if (result == index) {
                return true;
            }
        }
        return false;
    }

    /**
     * Triggers a redraw so the marks appear or disappear at once.
     */
    public void setSubmit(boolean submit) {
        isSubmit = submit;
        postInvalidate();
    }

    public boolean isSubmit() {
        return isSubmit;
    }

    public int getSelectCount() {
        return selectedIndexs.size();
    }


    /**
     * onSelectedUpdate is called after every handled tap-up, whether or not the selection changed.
     */
    interface FindExcessObjectsViewCallBackListener {
        void onSelectedUpdate();

    }
}
