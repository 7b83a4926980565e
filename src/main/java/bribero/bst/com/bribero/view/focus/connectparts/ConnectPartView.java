/*
 * Shows a matching exercise laid out as six rows of three image cells, lets the user drag lines
 * between neighbouring columns, and after submission marks each line right or wrong. setImages
 * must run first: it builds the paints, decodes the images from app-private files and fixes the
 * cell size that onMeasure, onDraw, the hit test getIndex and the drag clamp all share.
 * dispatchTouchEvent turns a drag into a pair of display indices (row * 3 + column) stored in
 * drawIndexs. The grids table maps each display position to an image index, and a line is right
 * when its right cell's image index is one more than its left cell's. The host reads canSubmit,
 * getWrongTimes and hasBack, and drives setSubmited, rollBack and clearDrawLines.
 */
package bribero.bst.com.bribero.view.focus.connectparts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.util.GetResourceUtil;
import bribero.bst.com.bribero.view.focus.visualspacetraining.ConnectLineDrawView;

/**
 * <p><b>包名：</b>bribero.bst.com.bribero.view.focus.connectparts</p>
 * <p><b>文件名：</b>ConnectPartView.java</p>
 */
public class ConnectPartView extends View {
    //连接线画笔
    private Paint drawingLinePaint;
    //错误线画笔
    private Paint failLinePaint;
    //连接线向量
    private float currentPoints[];
    //格子图片文件名
    private List<String> images;
    //中间最多3列
    private static final float COLUMS = 3;
    //连接线最多6行
    private static final float ROWS = 6;
    //格子高宽
    private float iconWidth;
    /**
     * Both sizes stay 0 until setImages decodes an image; every position is derived from them,
     * e.g. a cell's left edge is col * (iconWidth + horzonMargin) + numberSize + numberMargin and
     * its top is row * (iconHeight + vertalMargin).
     */
    private float iconHeight;
    //图片画笔
    private Paint bitmapPaint;
    //图片列表
    private List<Bitmap> bitmapList;
    //文字画笔
    private Paint fontPaint;
    //数字画笔
    private Paint numberPaint;
    //圆点画笔
    private Paint pointPaint;
    //垂直间距
    private float vertalMargin = 20f;
    //水平间距
    private float horzonMargin = 78f;
    //数字间距
    private float numberMargin = 20f;
    //数字大小
    private int numberSize = 0;
    //数字颜色
    private int numberColor = 0;
    //列布局
    private List<List<Integer>> grids;
    //正确线
    private Paint rightLinePaint;
    //绘制的线
    private List<List<Integer>> drawIndexs = new ArrayList<>();
    //是否已经提交
    private boolean submited = false;
    //按下的列
    private int downColum = 0;

    //提交状态更新回调
    private ConnectLineDrawView.UpdateSubmitCallbackLister updateSubmitCallbackLister;

    /**
     * None of the constructors creates paints, images or grids; onDraw relies on setImages having
     * been called first.
     */
    public ConnectPartView(Context context) {
        super(context);
    }

    public ConnectPartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConnectPartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Draws one answer segment between two cells given as {row, column} pairs from
     * getDisplayIndex, swapped if needed so it runs from the right edge of the left cell to the
     * left edge of the right cell, at mid-height of each row. With iconWidth 100, numberSize 40,
     * numberMargin 20, horzonMargin 78: leaving column 0 it starts at x 160, entering column 1 it
     * ends at x 238.
     */
    private void drawRightLines(Canvas canvas, int startIndex[], int endIndex[]) {
        Paint currentPaint = rightLinePaint;
        //转换角标顺序
        int pointStartY = startIndex[0];
        int pointStartX = startIndex[1];
        int pointEndY = endIndex[0];
        int pointEndX = endIndex[1];
        if (pointStartX > pointEndX) {
            pointStartY = endIndex[0];
            pointStartX = endIndex[1];
            pointEndY = startIndex[0];
            pointEndX = startIndex[1];
        }
        //开始格子
        float scrollX1 = pointStartX * iconWidth + numberSize + pointStartX * horzonMargin;
        float startX = scrollX1 + numberMargin + iconWidth;
        float scrollY1 = pointStartY * iconHeight + pointStartY * vertalMargin;
        float startY = iconHeight / 2 + scrollY1;
        //结束格子
        float scrollX2 = pointEndX * iconWidth + numberSize + pointEndX * horzonMargin;
        float endX = scrollX2 + numberMargin;
        float scrollY2 = pointEndY * iconHeight + pointEndY * vertalMargin;
        float endY = iconHeight / 2 + scrollY2;
        canvas.drawLine(startX, startY, endX, endY, currentPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制格子
        int rowIndex = 0;
        int columIndex = 0;
        // Each row of grids is drawn as a filled number circle in the left strip, labelled with
        // its 1-based row number, followed by its cells.
        for (List<Integer> rowIndexs : grids) {
            //绘制文字
            //数字区域
            Rect numberRect = new Rect(0,
                    (int) (rowIndex * iconHeight + rowIndex * vertalMargin + iconHeight / 2 - numberSize / 2),
                    numberSize,
                    (int) (rowIndex * iconHeight + rowIndex * vertalMargin + iconHeight / 2 - numberSize / 2) + numberSize);
            //绘制圆形
            canvas.drawCircle(numberSize / 2, rowIndex * iconHeight + rowIndex * vertalMargin + iconHeight / 2, numberSize / 2, numberPaint);
            //绘制数字
            Paint.FontMetricsInt fontMetrics = fontPaint.getFontMetricsInt();
            // Places the baseline so the span from the font's top metric to its bottom metric is
            // centred inside numberRect.
            int baseline = (numberRect.bottom + numberRect.top - fontMetrics.bottom - fontMetrics.top) / 2;

            fontPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(String.valueOf(rowIndex+1), numberRect.centerX(), baseline, fontPaint);
            //绘制格子
            for (int columIndexs : rowIndexs) {
                // Cell values in grids are indices into bitmapList, so the picture shown comes
                // from images at that index; a null entry, left by a missing file, draws no
                // picture but its dots still appear.
                Bitmap bitmap = bitmapList.get(columIndexs);
                //矩形格子区域
                float startX = columIndex * iconWidth + columIndex * horzonMargin + numberSize + numberMargin;
                float startY = rowIndex * iconHeight + rowIndex * vertalMargin;
                //绘制图片
                if (bitmap != null) {
                    canvas.drawBitmap(bitmap, startX, startY, bitmapPaint);
                }
                //绘制圆点
                if (columIndex != 0) {
                    canvas.drawCircle(startX, iconHeight / 2 + startY, numberSize / 2, pointPaint);
                }
                if (columIndex != COLUMS - 1) {
                    canvas.drawCircle(startX + iconWidth, iconHeight / 2 + startY, numberSize / 2, pointPaint);
                }
                columIndex++;
            }
            //下一行
            rowIndex++;
            columIndex = 0;
        }

        if (submited) {
            //绘制正确线
            for (int i = 0; i < COLUMS * ROWS; i = i + 3) {
                int[] point = getDisplayIndex(i);
                int[] point1 = getDisplayIndex(i + 1);
                int[] point2 = getDisplayIndex(i + 2);
                //绘制第一根
                drawRightLines(canvas, point, point1);
                drawRightLines(canvas, point1, point2);
            }
        }

        //绘制子线
        for (List<Integer> drawIndex : drawIndexs) {
            // User lines are drawn over the key; before submission they all use the line colour,
            // after it each line failing isRightLine turns red.
            Paint currentPaint;
            if (submited) {
                if (isRightLine(drawIndex)) {
                    currentPaint = drawingLinePaint;
                } else {
                    currentPaint = failLinePaint;
                }
            } else {
                currentPaint = drawingLinePaint;
            }
            int preIndex = -1;
            // Each stored list is walked as consecutive pairs; lists added by touch always hold
            // two indices, giving one segment each.
            for (int itemIndex : drawIndex) {
                if (preIndex < 0) {
                    preIndex = itemIndex;
                    continue;
                }
                //转换角标顺序
                int pointStartY = (int) Math.floor(preIndex / COLUMS);
                int pointStartX = (int) (preIndex - pointStartY * COLUMS);

                int pointEndY = (int) Math.floor(itemIndex / COLUMS);
                int pointEndX = (int) (itemIndex - pointEndY * COLUMS);

                if (pointStartX > pointEndX) {
                    pointStartY = (int) Math.floor(itemIndex / COLUMS);
                    pointStartX = (int) (itemIndex - pointStartY * COLUMS);

                    pointEndY = (int) Math.floor(preIndex / COLUMS);
                    pointEndX = (int) (preIndex - pointEndY * COLUMS);
                }
                //开始格子
                float scrollX1 = pointStartX * iconWidth + numberSize + pointStartX * horzonMargin;
                float startX = scrollX1 + numberMargin + iconWidth;
                float scrollY1 = pointStartY * iconHeight + pointStartY * vertalMargin;
                float startY = iconHeight / 2 + scrollY1;
                //结束格子
                float scrollX2 = pointEndX * iconWidth + numberSize + pointEndX * horzonMargin;
                float endX = scrollX2 + numberMargin;
                float scrollY2 = pointEndY * iconHeight + pointEndY * vertalMargin;
                float endY = iconHeight / 2 + scrollY2;
                canvas.drawLine(startX, startY, endX, endY, currentPaint);
                preIndex = itemIndex;
            }
        }
        //绘制正在绘制的线
        if (currentPoints != null) {
            //直线起始点区域
            canvas.drawLine(currentPoints[0], currentPoints[1], currentPoints[2], currentPoints[3], drawingLinePaint);
        }
    }


    /**
     * 绘制内容
     *
     * @param images                  图片文件名
     * @param grids                   布局
     * @param numberSize              数字大小
     * @param numberColor             数字圆形颜色
     * @param pointColor              圆点颜色
     * @param lineColor               线条颜色
     * @param rightColor              正确线条颜色
     * @param updateSubmitCallbackLister 提交状态更新回调
     */
    public void setImages(List<String> images, List<List<Integer>> grids, int numberSize, String numberColor,
                          String pointColor, String lineColor, String rightColor, ConnectLineDrawView.UpdateSubmitCallbackLister updateSubmitCallbackLister) {
        // Color.parseColor throws IllegalArgumentException on an unparseable string, leaving the
        // view only partly set up.
        this.updateSubmitCallbackLister = updateSubmitCallbackLister;
        this.numberColor = Color.parseColor(numberColor);
        this.numberSize = numberSize;
        this.grids = grids;
        this.images = images;
        //初始化线的画笔
        drawingLinePaint = new Paint();
        drawingLinePaint.setAntiAlias(true);
        drawingLinePaint.setColor(Color.parseColor(lineColor));
        drawingLinePaint.setStrokeWidth(2f);
        //正确线画笔
        rightLinePaint = new Paint();
        rightLinePaint.setAntiAlias(true);
        rightLinePaint.setColor(Color.parseColor(rightColor));
        rightLinePaint.setStrokeWidth(2f);
        //错误线画笔
        failLinePaint = new Paint();
        failLinePaint.setAntiAlias(true);
        failLinePaint.setColor(Color.RED);
        failLinePaint.setStrokeWidth(2f);
        //数字画笔
        fontPaint = new Paint();
        fontPaint.setColor(Color.WHITE);
        fontPaint.setAntiAlias(true);
        fontPaint.setTextSize(GetResourceUtil.getDimenPx(getContext(), R.dimen.small_text_size));
        fontPaint.setTypeface(Typeface.DEFAULT_BOLD);
        numberPaint = new Paint();
        numberPaint.setAntiAlias(true);
        numberPaint.setColor(this.numberColor);
        //圆点画笔
        pointPaint = new Paint();
        pointPaint.setAntiAlias(true);
        pointPaint.setColor(Color.parseColor(pointColor));
        //初始化图片的画笔
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        //清除缓存
        recyleBitmaps();
        //初始化图片
        bitmapList = new ArrayList<>();

        // Each decoded image overwrites the cell size, so the last one sets it for all cells and
        // the images are expected to share one size. A missing file is logged and leaves its cell blank.
        for (String imageId : images) {
            // Images are read by name from the app's private files directory through
            // openFileInput; try-with-resources closes each stream.
            try (InputStream inputStream = getContext().openFileInput(imageId)) {
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                iconWidth = bitmap.getWidth();
                iconHeight = bitmap.getHeight();
                bitmapList.add(bitmap);
            } catch (FileNotFoundException e) {
                bitmapList.add(null);
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        postInvalidate();
    }

    /**
     * 清空缓存
     */
    public void recyleBitmaps() {
        // Recycled bitmaps can no longer be drawn, so the list is dropped too and onDraw needs
        // setImages again; a second call does nothing because the list is then null.
        if (bitmapList != null) {
            for (Bitmap bitmap : bitmapList) {
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
            bitmapList.clear();
            bitmapList = null;
        }
    }

    /**
     * Reverse lookup of grids: finds where image index index is placed and returns {row, column},
     * or null when no cell holds it. Rows are scanned top to bottom, so a value listed twice
     * yields its first position.
     */
    private int[] getDisplayIndex(int index) {
        for (int i = 0; i < grids.size(); i++) {
            List<Integer> columsIndex = grids.get(i);
            for (int j = 0; j < columsIndex.size(); j++) {
                if (index == columsIndex.get(j)) {
                    return new int[]{i, j};
                }
            }
        }
        return null;
    }

    /**
     * 获取指定坐标索引
     *
     * @param targetX 绘制点左标
     * @param targetY 绘制点纵标
     * @return 返回角标
     */
    private int getIndex(float targetX, float targetY) {
        // Hit-tests a point against the 6 × 3 cells in row-major order and returns row * 3 +
        // column. Each box is widened by numberSize / 2 on both sides so the edge dots, which have
        // that radius, count as part of the cell; vertically only the image height counts, so a
        // point in a gap between rows gives -1. Example with iconWidth 100, numberSize 40,
        // numberMargin 20, horzonMargin 78: column 1 accepts x from 218 to 358.
        int index = 0;
        for (int i = 0; i < ROWS; i++) {
            for (int j = 0; j < COLUMS; j++) {
                //矩形格子区域
                float startX = j * iconWidth + j * horzonMargin + numberSize + numberMargin;
                float startY = i * iconHeight + i * vertalMargin;
                float endX = startX + iconWidth;
                float endY = startY + iconHeight;
                if (targetX >= startX - numberSize / 2 && targetX <= endX + numberSize / 2 &&
                        targetY >= startY && targetY <= endY) {
                    return index;
                }
                index++;
            }
        }
        return -1;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Once submitted, returning false refuses every gesture, so lines can no longer change.
        if (submited) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false on ACTION_DOWN stops the rest of the gesture from reaching this
                // view, so the MOVE and UP cases only run after a down that set currentPoints.
                int number = getIndex(x, y);
                //按照顺序，按照左右结构区分是否允许二次选择已经选择过的坐标，只允许中间结构二次选择
                if (number >= 0) {
                    //转换角标顺序
                    int pointEndY = (int) Math.floor(number / COLUMS);
                    int pointEndX = (int) (number - pointEndY * COLUMS);
                    downColum = pointEndX;
                    // An outer-column cell may carry one line and a middle cell two (one to each
                    // side), so a press on a full cell is refused here. downColum keeps the
                    // pressed column for the MOVE clamp.
                    if ((pointEndX == 0 || pointEndX == 2) && inLines(number)) {
                        currentPoints = null;
                        return false;
                    }
                    if (pointEndX == 1 && inLinesTwice(number)) {
                        currentPoints = null;
                        return false;
                    }
                    currentPoints = new float[4];
                    currentPoints[0] = x;
                    currentPoints[1] = y;
                } else {
                    currentPoints = null;
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                //和按下列一致
                if (downColum == 0 && x >= iconWidth * 2 + horzonMargin + numberSize + numberMargin) {
                    x = iconWidth * 2 + horzonMargin + numberSize + numberMargin;
                }
                if (downColum == 2 && x <= iconWidth + horzonMargin + numberSize + numberMargin) {
                    x = iconWidth + horzonMargin + numberSize + numberMargin;
                }
                currentPoints[2] = x;
                currentPoints[3] = y;
                postInvalidate();
                break;
            case MotionEvent.ACTION_UP:
                // If no MOVE arrived, currentPoints[2] and [3] are still 0, and (0, 0) lies left
                // of every hit box, so getIndex returns -1 and the tap is dropped.
                int start = getIndex(currentPoints[0], currentPoints[1]);
                int end = getIndex(currentPoints[2], currentPoints[3]);
                if (start >= 0 && end >= 0) {
                    //转换角标顺序
                    int pointStartY = (int) Math.floor(start / COLUMS);
                    int pointStartX = (int) (start - pointStartY * COLUMS);

                    int pointEndY = (int) Math.floor(end / COLUMS);
                    int pointEndX = (int) (end - pointEndY * COLUMS);
                    //同一列不允许连线
                    if (pointStartX == pointEndX) {
                        currentPoints = null;
                        postInvalidate();
                        return true;
                    }
                    if (start == end) { //点击了同一个点
                        currentPoints = null;
                        postInvalidate();
                        return false;
                    }

                    //在左边点击，有线了，就不能再连另一根已经有的线，但是可以二次选择自己
                    if (pointStartX == 0 && pointEndX == 1) {
                        if (inLines(end) && (inLinesTwice(end) || !isRightIndex(end))) {
                            currentPoints = null;
                            postInvalidate();
                            return false;
                        }
                    }
                    //在中间点击，假如有线了，就不允许再连接一根线
                    else if (pointStartX == 1 && pointEndX == 0) {
                        if (inLines(end) || (inLines(start) && (inLinesTwice(start) || !isRightIndex(start)))) {
                            currentPoints = null;
                            postInvalidate();
                            return false;
                        }
                    }
                    //在中间点击，假如有线了，就不允许再连接一根线
                    else if (pointStartX == 1 && pointEndX == 2) {
                        // To column 2, the target must be free and the middle cell must not
                        // already be a left end, i.e. have no line to the right.
                        if (inLines(end) || isRightIndex(start)) {
                            currentPoints = null;
                            postInvalidate();
                            return false;
                        }
                    } else if (pointStartX == 2 && pointEndX == 1) {
                        // From column 2 back to the middle, the drop is refused if the middle cell
                        // is full or already has a right line; the column-2 cell itself was
                        // checked on ACTION_DOWN.
                        if (inLinesTwice(end) || isRightIndex(end)) {
                            currentPoints = null;
                            postInvalidate();

                            return false;
                        }
                    }
                    //转换顺序保持从左往右
                    if (pointStartX > pointEndX) {
                        int temp = start;
                        start = end;
                        end = temp;

                        pointStartY = (int) Math.floor(start / COLUMS);
                        pointStartX = (int) (start - pointStartY * COLUMS);

                        pointEndY = (int) Math.floor(end / COLUMS);
                        pointEndX = (int) (end - pointEndY * COLUMS);
                    }

                    currentPoints = null;
                    // An exact duplicate is not stored, but the redraw and the callback happen
                    // either way.
                    if (!inLines(start, end)) {
                        List<Integer> addIndexs = new ArrayList<>();
                        addIndexs.add(start);
                        addIndexs.add(end);
                        drawIndexs.add(addIndexs);
                    }
                    postInvalidate();
                    if (updateSubmitCallbackLister != null) {
                        updateSubmitCallbackLister.onSubmitUpdate();
                    }
                } else {
                    currentPoints = null;
                    postInvalidate();
                    return true;
                }
                break;
        }
        return true;
    }

    /**
     * 是否在子线内
     *
     * @param start 开始
     * @param end   结束
     * @return 结果
     */
    private boolean inLines(int start, int end) {
        // Matches only the ordered pair, so callers normalise direction first; lists shorter than
        // two are skipped. Each element is an Integer compared with an int, so it is unboxed and
        // compared by value.
        for (List<Integer> drarIndexs : drawIndexs) {
            if (drarIndexs.size() < 2) {
                continue;
            }
            if (drarIndexs.get(0) == start) {
                if (drarIndexs.get(1) == end) {
                    return true;
                }
            }
        }
        return false;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The size comes from the content alone, not the parent's specs: three cells with two
        // horizontal gaps plus the number strip and its margin, and six rows with five vertical
        // gaps. With iconWidth 100, numberSize 40: width = 300 + 156 + 40 + 20 = 516.
        int width = (int) (iconWidth * COLUMS + 2 * horzonMargin + numberSize + numberMargin);
        int height = (int) (iconHeight * ROWS + 5 * vertalMargin);
        this.setMeasuredDimension(width, height);
    }

    /**
     * Walks grids in row-major order so countIndex equals the display index, mapping both ends of
     * the line to image indices; the line is right when the right cell's image index is one more
     * than the left's. Example: if row 0 starts with 4 and row 1 holds 5 in column 1, a line from
     * display 0 to display 4 joins images 4 and 5 and is right.
     */
    private boolean isRightLine(List<Integer> drarIndexs) {
        if (drarIndexs.size() != 2) {
            return false;
        }
        int countIndex = 0;
        int rightIndex = 0;
        int leftIndex = 0;
        for (List<Integer> rowIndexs : grids) {
            for (int columnIndex : rowIndexs) {
                if (drarIndexs.get(0) == countIndex) {
                    leftIndex = columnIndex;
                } else if (drarIndexs.get(1) == countIndex) {
                    rightIndex = columnIndex;
                }
                countIndex++;
            }
        }
        return rightIndex == leftIndex + 1;

    }

    /**
     * True stops touch handling and makes onDraw show the answer key and red wrong lines; false
     * turns both off again.
     */
    public void setSubmited(boolean submited) {
        this.submited = submited;
        this.postInvalidate();
    }

    public boolean isSubmited() {
        return submited;
    }


    public void clearDrawLines() {
        drawIndexs.clear();
        postInvalidate();
    }

    /**
     * 获取连错次数
     *
     * @return 次数
     */
    public int getWrongTimes() {
        // Counts stored lines failing isRightLine; it does not depend on submited, so it can be
        // read before submission as well.
        int result = 0;
        for (List<Integer> drawIndex : drawIndexs) {
            if (!isRightLine(drawIndex)) {
                result = result + 1;
            }
        }
        return result;
    }

    /**
     * True when index is the first element of some stored line, which after the left-to-right
     * ordering means it is that line's left end.
     */
    private boolean isRightIndex(int index) {
        for (List<Integer> integerList : drawIndexs) {
            for (int i = 0; i < integerList.size(); i++) {
                int integer = integerList.get(i);
                if (integer == index) {
                    if (i == 0) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 是否在某线内
     *
     * @param index 序号
     * @return 结果
     */
    private boolean inLines(int index) {
        // True when index appears at any position in any stored line.
        for (List<Integer> integerList : drawIndexs) {
            for (int integer : integerList) {
                if (integer == index) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean inLinesTwice(int index) {
        // Counts appearances across all lines and returns as soon as two are found.
        int result = 0;
        for (List<Integer> integerList : drawIndexs) {
            for (int integer : integerList) {
                if (integer == index) {
                    result = result + 1;
                }
                if (result == 2) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 所有格子都已连线才能提交
     *
     * @return 可否提交
     */
    public boolean canSubmit() {
        // Requires each of the 18 display indices to be an end of at least one line; a middle cell
        // with a single line still passes.
        for (int i = 0; i < ROWS * COLUMS; i++) {
            if (!inLines(i)) {
                return false;
            }
        }
        return true;
    }


    public boolean hasBack() {
        return drawIndexs.size() > 0;
    }

    /**
     * Undo removes the most recently added line, since lines are appended in the order they are
     * drawn.
     */
    public void rollBack() {
        if (drawIndexs.size() > 0) {
            drawIndexs.remove(drawIndexs.size() - 1);
            postInvalidate();
        }
    }
}
