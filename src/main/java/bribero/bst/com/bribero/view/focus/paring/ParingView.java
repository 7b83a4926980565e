/*
 * Runs a tile-matching game on a grid of icon bitmaps drawn over a border image, and draws a
 * connecting line between each matched pair. setSources loads the images from app-private files
 * and stores the grid of image indexes. onTouchEvent turns two taps into a selected pair, and
 * isRight compares the grid values of the two cells. A match starts a Timer that extends the line
 * path step by step while onDraw repaints, then hides both cells. The touch (UI) thread and the
 * timer thread share the selection, line and hidden-cell state.
 */
package bribero.bst.com.bribero.view.focus.paring;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import bribero.bst.com.bribero.util.StreamUtil;

public class ParingView extends View {

    /**
     * onParingWrong is called from onTouchEvent on the UI thread, while onParingComplete is called
     * from the Timer thread.
     */
    public interface ParingViewCallBackListener {
        public void onParingComplete();

        public void onParingWrong();
    }

    private ParingViewCallBackListener paringViewCallBackListener;

    private Bitmap borderBitmap;

    /**
     * The border size sets the cell stride: onMeasure gives one cell plus one margin a width of
     * about a third of the border width.
     */
    private float borderBitmapWidth;
    private float borderBitmapHeight;

    private List<Bitmap> bitmapList;

    private Paint bitmapPaint;

    private Paint linePaint;

    private Paint selectedPaint;

    private float iconWidth;
    private float iconHeight;

    /**
     * These stay 0 until onMeasure runs, so cells sit edge to edge before the first layout pass.
     */
    private int horzonMargin;
    private int verterMargin;

    private List<String> images;

    /**
     * Each inner list is a row of indexes into bitmapList. Two cells match when they hold the same
     * index.
     */
    private List<List<Integer>> grids;

    /**
     * These hold {row, column} of the first and second tap, or null when nothing is selected. The
     * timer thread clears them after an animation.
     */
    private int[] downIndexs;
    private int[] upIndexs;

    /**
     * This is the pixel position of the head of the line being animated, and the timer moves it
     * toward each AnimationModel target.
     */
    private int mX =0;
    private int mY = 0;

    /**
     * These are the line segments drawn so far. The timer thread appends to the list and onDraw
     * reads it, and both lock on the list itself.
     */
    private List<LineModel> lineModels;

    /**
     * onDraw iterates this list on the UI thread while the timer thread adds to it, which a
     * copy-on-write list allows without locking.
     */
    private List<int[]> diseparsIndexs = new CopyOnWriteArrayList<int[]>();

    /**
     * While true, onTouchEvent ignores taps, so the selection cannot change during an animation.
     */
    private boolean animationing = false;

    private int currentAnimationIndex;

    public ParingView(Context context) {
        super(context);
    }

    public ParingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ParingView(Context context, AttributeSet attrs, int styleId) {
        super(context, attrs, styleId);
    }

    public int getSize() {
        // This is half the number of image paths, or 0 before setSources.
        return images == null ? 0 : images.size() / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (borderBitmap != null) {
            canvas.drawBitmap(borderBitmap, iconWidth / 2, iconHeight / 2, bitmapPaint);
        }
        // A local reference is used because the timer thread can set lineModels to null in the
        // middle of this method.
        List<LineModel> currentLineModels = lineModels;
        if (currentLineModels != null) {
            synchronized (currentLineModels) {
                for (LineModel lineModel : currentLineModels) {
                    canvas.drawLine(lineModel.startX, lineModel.startY, lineModel.endX, lineModel.endY, linePaint);
                }
            }
        }
        for (int r = 0; r < grids.size(); r++) {
            List<Integer> colums = grids.get(r);
            for (int c = 0; c < colums.size(); c++) {
                boolean isGone = false;
                // A cell is skipped when its {row, column} appears in diseparsIndexs.
                for (int[] indexs : diseparsIndexs) {
                    if (indexs[0] == r && indexs[1] == c) {
                        isGone = true;
                    }
                }
                if (isGone) {
                    continue;
                }
                Bitmap bitmap = bitmapList.get(colums.get(c));
                // The dimmed selection rectangle is drawn before the icon, so the icon bitmap is
                // painted over it.
                if (downIndexs != null) {
                    if (downIndexs[0] == r && downIndexs[1] == c) {
                        drawSelected(r, c, canvas);
                    }
                }
                if (upIndexs != null) {
                    if (upIndexs[0] == r && upIndexs[1] == c) {
                        drawSelected(r, c, canvas);
                    }
                }
                // Cell (r, c) starts at c*(iconWidth+horzonMargin), r*(iconHeight+verterMargin).
                // With 150 px icons and a 50 px margin, cell (1, 2) starts at (400, 200).
                canvas.drawBitmap(bitmap, c * iconWidth + horzonMargin * c, r * iconHeight + verterMargin * r, bitmapPaint);
            }
        }
    }

    private void drawSelected(int r, int c, Canvas canvas) {
        // This uses the same cell origin formula as onDraw, truncated to int for the Rect.
        int left = (int) (c * iconWidth + horzonMargin * c);
        int top = (int) (r * iconHeight + verterMargin * r);
        Rect rect = new Rect(left, top, (int) iconWidth + left, (int) iconHeight + top);
        canvas.drawRect(rect, selectedPaint);
    }

    /**
     * The scan always covers a fixed 4x4 grid, whatever grids holds. Each cell box is widened by
     * 10 px on every side, so taps slightly outside an icon still count.
     */
    private int[] getClickIndexs(float x, float y) {
        int[] result = null;
        for (int r = 0; r < 4; r++) {
            for (int c = 0; c < 4; c++) {
                if (x >= c * iconWidth + horzonMargin * c - 10 && x <= c * iconWidth + iconWidth + horzonMargin * c + 10) {
                    if (y >= r * iconHeight + verterMargin * r - 10 && y <= r * iconHeight + iconHeight + verterMargin * r + 10) {
                        result = new int[]{r, c};
                        // This break leaves only the column loop, so a later row whose widened box
                        // also holds the point replaces the result.
                        break;
                    }
                }
            }
        }

        if (result == null) {
            result = null;
        } else {
            // A tap on a hidden cell counts as a tap on nothing.
            if (isDisappearIndex(result)) {
                result = null;
            }
        }
        return result;
    }


    /**
     * Columns and rows here are doubled, so even values are cell centres and odd values are the
     * gaps between cells. The method steps one column toward endColum and keeps sliding through
     * gaps until it lands on a cell centre or reaches endColum. Landing on a centre makes it step
     * back into the neighbouring gap so the line runs between cells.
     */
    private int columMove(int startColum, int endColum, int startRow, int endRow, int defaultStartColum) {
        Log.d("test", "columMove");
        boolean isRight = false;
        if (startColum < endColum) {
            startColum = startColum + 1;
            isRight = true;
        } else if (startColum > endColum) {
            startColum = startColum - 1;
            isRight = false;
        }
        if (startColum != endColum || startRow != endRow) {
            if (startColum % 2 == 0 && startRow % 2 == 0) {//有中心点,走完最后一列，不要从做到或者在从左到右。当初始点为第一列或者最后一列时,没有以奇数为中心向左向右的路径
                // When the path began in the target column, a blocking centre is left sideways
                // into the adjacent gap, toward the left only at the last doubled column 6.
                if (defaultStartColum == endColum) {
                    startColum = startColum == 6 ? startColum - 1 : startColum + 1;
                } else {
                    startColum = isRight ? startColum - 1 : startColum + 1;
                }
            } else {
                if (startColum != endColum) {
                    // The position is on a gap column or gap row, so the slide continues to the
                    // next column.
                    startColum = columMove(startColum, endColum, startRow, endRow, defaultStartColum);
                }
            }
        }
        return startColum;
    }

    /**
     * This works like columMove for rows. It stops one step away from endRow unless the column
     * already matches, and on a cell centre it backs into the gap it came from.
     */
    private int rowMove(int startColum, int endColum, int startRow, int endRow) {
        Log.d("test", "rowMove");
        boolean isDown = false;
        if (startRow < endRow) {
            startRow = startRow + 1;
            isDown = true;
        } else if (startRow > endRow) {
            startRow = startRow - 1;
            isDown = false;
        }
        if ((startRow != endRow + 1 && startRow != endRow - 1 || (startColum == endColum + 1 && startColum == endColum - 1)) && (startRow != endRow || startColum != endColum)) {
            if (startRow % 2 == 0 && startColum % 2 == 0) {//有中心点,起始点位第一行或者最后一行的时候，可以直接从上或者在从下
                startRow = isDown ? startRow - 1 : startRow + 1;
            } else {
                // When the rows already match, the path drops into the gap row below, or the one
                // above when on row 6, so that a later column move runs clear of the cells.
                if (startRow == endRow) {//走到末尾
                    if (startColum != endColum + 1 || startColum != endColum - 1) {
                        startRow = startRow == 6 ? startRow - 1 : startRow + 1;
                    }
                } else {
                    startRow = rowMove(startColum, endColum, startRow, endRow);
                }
            }
        }
        return startRow;
    }

    /**
     * This builds a list of alternating horizontal and vertical targets from the first cell to the
     * second, then replays them on a Timer. The loop runs until both doubled coordinates equal the
     * end cell.
     */
    private void startAnimation(final int startRow, final int startColum, final int endRow, final int endColum) {
        animationing = true;
        lineModels = new ArrayList<>();
        boolean isChecked = false;
        // Doubling gives 7 positions per axis for 4 cells: 0, 2, 4 and 6 are centres, and 1, 3 and
        // 5 are gaps.
        int tempStartColum = startColum * 2;//扩大以为了以偶数为逻辑单位
        int tempStartRow = startRow * 2;
        int tempEndColum = endColum * 2;
        int tempEndRow = endRow * 2;
        boolean xFirst = true;
        final List<AnimationModel> animationModels = new ArrayList<AnimationModel>();
        // Doubled position k maps to iconWidth/2 + k*borderBitmapWidth/6. With 150 px icons and a
        // 600 px border, k = 2 gives 75 + 200 = 275, the centre of column 1, and k = 1 gives 175,
        // the middle of the gap.
        mX = (int) (iconWidth / 2 + tempStartColum * borderBitmapWidth / 6);
        mY = (int) (iconHeight / 2 + tempStartRow * borderBitmapHeight / 6);

        while (!isChecked) {

            if (xFirst) {
                tempStartColum = columMove(tempStartColum, tempEndColum, tempStartRow, tempEndRow, tempStartColum);
                xFirst = false;
                animationModels.add(new AnimationModel(true, (int) (iconWidth / 2 + tempStartColum * borderBitmapWidth / 6)));
            } else {
                tempStartRow = rowMove(tempStartColum, tempEndColum, tempStartRow, tempEndRow);
                xFirst = true;
                animationModels.add(new AnimationModel(false, (int) (iconHeight / 2 + tempStartRow * borderBitmapHeight / 6)));
            }
            if (tempStartRow == tempEndRow && tempStartColum == tempEndColum) {
                isChecked = true;
            } else {
                isChecked = false;
            }
            Log.d("test", "startRow=" + tempStartRow + " startColum=" + tempStartColum + " endRow=" + tempEndRow + " endColum=" + tempEndColum);
        }

        currentAnimationIndex = 0;

        // TimerTask runs on a background thread, so the task repaints with postInvalidate rather
        // than invalidate.
        final Timer timer = new Timer();

        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Once every target has been reached, both cells are hidden, the selection and
                // lines are cleared, and the timer stops.
                if (currentAnimationIndex >= animationModels.size()) {
                    animationing = false;
                    diseparsIndexs.add(downIndexs);
                    diseparsIndexs.add(upIndexs);
                    downIndexs = null;
                    upIndexs = null;
                    if (lineModels != null) {
                        synchronized (lineModels) {
                            lineModels.clear();
                        }
                    }
                    lineModels = null;
                    timer.cancel();
                    postInvalidate();
                    // Each match adds two entries, so 16 entries means every cell of the 4x4 grid
                    // is hidden.
                    if (diseparsIndexs.size() >= 16 && paringViewCallBackListener != null) {
                        paringViewCallBackListener.onParingComplete();
                    }
                } else {
                    AnimationModel animationModel = animationModels.get(currentAnimationIndex);

                    float lastX = mX;
                    float lastY = mY;

                    // Each 30 ms tick moves the head up to 90 px toward the target and clamps it
                    // on arrival. A target already equal to the position is skipped at once.
                    if (animationModel.isXAnimation) {
                        if (mX < animationModel.index) {
                            mX += 90;
                            if (mX >= animationModel.index) {
                                mX = animationModel.index;
                                currentAnimationIndex++;
                            }
                        } else if (mX > animationModel.index) {
                            mX -= 90;
                            if (mX <= animationModel.index) {
                                mX = animationModel.index;
                                currentAnimationIndex++;
                            }
                        } else {
                            currentAnimationIndex++;
                        }
                    } else {
                        if (mY < animationModel.index) {
                            mY += 90;
                            if (mY >= animationModel.index) {
                                mY = animationModel.index;
                                currentAnimationIndex++;
                            }
                        } else if (mY > animationModel.index) {
                            mY -= 90;
                            if (mY <= animationModel.index) {
                                mY = animationModel.index;
                                currentAnimationIndex++;
                            }
                        } else {
                            currentAnimationIndex++;
                        }
                    }


                    // lineModels can be null here if a later startAnimation or the end branch
                    // replaced it, and in that case this timer stops.
                    if (lineModels == null) {
                        timer.cancel();
                    } else {
                        synchronized (lineModels) {
                            // Each tick adds one segment from the previous head position to the
                            // new one, so the drawn line grows along the path.
                            lineModels.add(new LineModel(lastX, lastY, mX, mY));
                        }
                        postInvalidate();
                    }
                }
            }
        }, 0, 30);

    }

    /**
     * This is one leg of the path: a horizontal or vertical move to the pixel coordinate held in
     * index.
     */
    class AnimationModel {

        public boolean isXAnimation;

        public int index;

        public AnimationModel(boolean isXAnimation, int index) {
            this.isXAnimation = isXAnimation;
            this.index = index;
        }
    }

    protected boolean isSameIndexs(int[] firstIndexs, int[] secondIndexs) {
        if (firstIndexs == null || secondIndexs == null) {
            return false;
        } else {
            return firstIndexs[0] == secondIndexs[0] && firstIndexs[1] == secondIndexs[1];
        }
    }

    /**
     * This reads the grid values at both positions and reports true when they are equal. A
     * position not found in grids counts as -1.
     */
    protected boolean isRight(int[] firstIndexs, int[] secondIndexs) {
        if (firstIndexs == null || secondIndexs == null) {
            return false;
        } else {
            int firstIndex = -1;
            int secondIndex = -1;
            for (int r = 0; r < grids.size(); r++) {
                List<Integer> colums = grids.get(r);
                for (int c = 0; c < colums.size(); c++) {
                    if (firstIndexs[0] == r && firstIndexs[1] == c) {
                        firstIndex = colums.get(c);
                    }
                    if (secondIndexs[0] == r && secondIndexs[1] == c) {
                        secondIndex = colums.get(c);
                    }
                }
            }
            return firstIndex == secondIndex;
        }
    }


    /**
     * This is true when the position is in diseparsIndexs. A null position is never treated as
     * hidden.
     */
    protected boolean isDisappearIndex(int[] firstIndexs) {
        boolean isDisappearIndex = false;
        if (firstIndexs != null) {
            for (int[] indexs : diseparsIndexs) {
                if (indexs[0] == firstIndexs[0] && indexs[1] == firstIndexs[1]) {
                    isDisappearIndex = true;
                    break;
                }
            }
        }
        return isDisappearIndex;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                if (!animationing) {
                    // The first tap stores a selection. A tap that hits no cell stores null, which
                    // leaves the view waiting for a first tap again.
                    if (downIndexs == null) {
                        downIndexs = getClickIndexs(x, y);
                        postInvalidate();
                    } else {
                        upIndexs = getClickIndexs(x, y);
                        // A second tap on empty space keeps the first selection unchanged.
                        if (upIndexs != null) {
                            // Tapping the selected cell again clears the selection.
                            if (isSameIndexs(downIndexs, upIndexs)) {
                                downIndexs = null;
                                upIndexs = null;
                                postInvalidate();
                            } else if (!isRight(downIndexs, upIndexs)) {
                                downIndexs = null;
                                upIndexs = null;
                                postInvalidate();
                                if (paringViewCallBackListener != null) {
                                    paringViewCallBackListener.onParingWrong();
                                }
                            } else {
                                // On a match, both selections stay set until the animation ends,
                                // so onDraw shows both cells dimmed while the line is drawn.
                                postInvalidate();
                                startAnimation(downIndexs[0], downIndexs[1], upIndexs[0], upIndexs[1]);
                            }
                        }
                    }
                }
                break;
        }
        return true;
    }

    /*
    *                 3*3控件
                1 1 1 1 1
                1 0 0 0 1
                1 0 0 0 1
                1 0 0 0 1
                1 1 1 1 1

                第一个1表示线所占的位置，0表示有效显示出来的位置 横竖都是5

                2*2  控件
                1 1 1
                1 0 1
                1 1 1

                横竖3
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a 600 px border and 150 px icons, the view measures 750 px and the margin is (600 -
        // 450)/3 = 50 px. Half an icon overhangs the border on each side because the border is
        // drawn at an offset of iconWidth/2.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = (int) borderBitmapWidth + (int) (iconWidth);
        int height = (int) borderBitmapHeight + (int) (iconHeight);
        horzonMargin = (int) ((borderBitmapWidth - iconWidth * 3) / 3);
        verterMargin = (int) ((borderBitmapHeight - iconHeight * 3) / 3);
        setMeasuredDimension(width, height);
    }

    /**
     * This resets the hidden cells and paints, then frees the old bitmaps and decodes new ones. It
     * ends with requestLayout, because onMeasure computes the size and margins from the new bitmap
     * sizes. lineColor has to be a string that Color.parseColor accepts, or it throws.
     */
    public void setSources(ParingViewCallBackListener paringViewCallBackListener, List<String> images, List<List<Integer>> grids, String borderBitmapPath, String lineColor) {
        this.paringViewCallBackListener = paringViewCallBackListener;
        diseparsIndexs.clear();
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(3);
        linePaint.setColor(Color.parseColor(lineColor));
        selectedPaint = new Paint();
        selectedPaint.setAntiAlias(true);
        selectedPaint.setColor(Color.argb(100, 0, 0, 0));
        this.images = images;
        this.grids = grids;
        // The old bitmaps are recycled before the new ones are decoded into the same fields.
        recyleBitmaps();
        InputStream borderStream = null;
        try {
            // Paths are names of files in the app's private files directory. A missing file is
            // logged and loading goes on.
            borderStream = getContext().openFileInput(borderBitmapPath);
            borderBitmap = BitmapFactory.decodeStream(borderStream);
            borderBitmapWidth = borderBitmap.getWidth();
            borderBitmapHeight = borderBitmap.getHeight();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            StreamUtil.closeQuietly(borderStream);
        }
        bitmapList = new ArrayList<Bitmap>();
        for (String imagePath : images) {
            InputStream imageStream = null;
            try {
                imageStream = getContext().openFileInput(imagePath);
                Bitmap bitmap = BitmapFactory.decodeStream(imageStream);
                // The icon size comes from the last image decoded, so all icons are taken to share
                // one size.
                iconWidth = bitmap.getWidth();
                iconHeight = bitmap.getHeight();
                bitmapList.add(bitmap);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                StreamUtil.closeQuietly(imageStream);
            }
        }
        requestLayout();
        postInvalidate();
    }


    /**
     * This recycles every loaded bitmap and sets the fields to null.
     */
    public void recyleBitmaps() {
        if (borderBitmap != null) {
            borderBitmap.recycle();
            borderBitmap = null;
        }
        if (bitmapList != null) {
            for (Bitmap bitmap : bitmapList) {
                bitmap.recycle();
            }
            bitmapList.clear();
            bitmapList = null;
        }
    }

    /**
     * This is one straight segment of the match line, in view pixels, created on the timer thread
     * and drawn by onDraw.
     */
    class LineModel {

        public float startX;
        public float startY;
        public float endX;
        public float endY;

        public LineModel(float startX, float startY, float endX, float endY) {
            this.startX = startX;
            this.startY = startY;
            this.endX = endX;
            this.endY = endY;
        }

    }
}
