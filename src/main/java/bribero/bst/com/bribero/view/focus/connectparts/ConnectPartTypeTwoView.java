/*
 * Shows six icons in a grid of two columns and three rows and lets the user drag a line from an
 * icon in one column to an unused icon in the other, then, once submitted, checks each line
 * against the pairing given by the grid ids. setResource must run before the first measure or
 * draw, since both read the sizes, grid and bitmaps it stores. dispatchTouchEvent turns each
 * finished drag into an entry of drawIndexs, hands its position to the layout and fires the update
 * callback. onDraw paints icons, dots, the answer lines after submit and the user's lines.
 */
package bribero.bst.com.bribero.view.focus.connectparts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import bribero.bst.com.bribero.view.focus.visualspacetraining.ConnectLineDrawView;

public class ConnectPartTypeTwoView extends View {
    private List<Bitmap> bitmapList = null;
    private Paint bitmapPaint, drawingLinePaint, rightLinePaint, pointPaint, failLinePaint;
    private ConnectLineDrawView.UpdateSubmitCallbackLister updateSubmitCallbackLister;
    private static final int COLUMS = 2;
    private static final int ROWS = 3;
    /**
     * Rows of grid ids, top to bottom; each id also indexes bitmapList, and an id minus page * 6
     * gives its local id 0 to 5.
     */
    private List<List<Integer>> grids = null;
    /**
     * User lines as lists of cell indices (row * 2 + column), left-column cell first.
     */
    private List<List<Integer>> drawIndexs = new ArrayList<>();
    /**
     * Rubber band {x1, y1, x2, y2} in view pixels from the touch-down point, null outside a drag.
     */
    private float[] currentPoints;
    private float iconWidth, iconHeight;
    private int pointSize;
    /**
     * Set through setSubmited; blocks touches and switches onDraw to answer lines and pass/fail
     * colours.
     */
    private boolean submited;
    /**
     * The grid ids of this page run from page * 6 to page * 6 + 5.
     */
    private int page;
    private ConnectTypeTwoLayout connectTypeTwoLayout;

    public ConnectPartTypeTwoView(Context context) {
        super(context);
    }

    public ConnectPartTypeTwoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConnectPartTypeTwoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // After submit every touch is refused, so the lines can no longer change.
        if (submited) {
            return false;
        }

        float x = event.getX();
        float y = event.getY();
        int index;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                index = getIndex(x, y);
                // Drags starting outside every cell or on a cell already in a line are dropped;
                // returning false keeps the rest of that gesture away from this view.
                if (index < 0) {
                    currentPoints = null;
                    return false;
                } else {
                    if (inLines(index)) {
                        currentPoints = null;
                        return false;
                    } else {
                        currentPoints = new float[4];
                        currentPoints[0] = x;
                        currentPoints[1] = y;
                        currentPoints[2] = x;
                        currentPoints[3] = y;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                currentPoints[2] = x;
                currentPoints[3] = y;
                postInvalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Both ends are re-checked on release, so a drag ending in a gap or on a used cell
                // leaves nothing behind.
                int startIndex = getIndex(currentPoints[0], currentPoints[1]);
                int endIndex = getIndex(currentPoints[2], currentPoints[3]);
                if (startIndex < 0 || endIndex < 0 || inLines(startIndex) || inLines(endIndex)) {
                    currentPoints = null;
                    postInvalidate();
                    return true;
                } else {
                    // Cell index 5 gives row 2 and column 5 - 2 * 2 = 1.
                    int startRow = (int) Math.floor(startIndex / COLUMS);
                    int startColum = startIndex - startRow * COLUMS;
                    int endRow = (int) Math.floor(endIndex / COLUMS);
                    int endColum = endIndex - endRow * COLUMS;
                    // A line must cross from one column to the other; two cells in the same column
                    // are refused.
                    if (startColum == endColum) {
                        currentPoints = null;
                        postInvalidate();
                        return true;
                    }
                    int temp = 0;
                    // Ends are swapped so each stored line starts in the left column: a drag from
                    // cell 3 to cell 0 is kept as {0, 3}.
                    if (startColum > endColum) {
                        temp = startIndex;
                        startIndex = endIndex;
                        endIndex = temp;
                    }
                    currentPoints = null;
                    if (startIndex == endIndex) {
                        postInvalidate();
                        return false;
                    }

                    boolean isInclude = false;
                    for (List<Integer> li : drawIndexs) {
                        if (li.size() == 2 && li.get(1) == startIndex) {
                            li.add(endIndex);
                            isInclude = true;
                            break;
                        } else if (li.size() == 2 && li.get(0) == endIndex) {
                            li.add(0, startIndex);
                            isInclude = true;
                            break;
                        } else if (li.size() == 3 && ((li.get(0) == startIndex && li.get(1) == endIndex) || (li.get(1) == startIndex && li.get(2) == endIndex))) {
                            isInclude = true;
                            break;
                        }
                    }
                    // A new entry's position in drawIndexs is handed to the layout through
                    // addRoleBack; removeLines takes such a position.
                    if (!isInclude) {
                        List<Integer> addIndexs = new ArrayList<>();
                        addIndexs.add(startIndex);
                        addIndexs.add(endIndex);
                        drawIndexs.add(addIndexs);
                        connectTypeTwoLayout.addRoleBack(this, drawIndexs.size() - 1);
                    }
                    Log.d("test", "line size="+drawIndexs.size());
                    postInvalidate();
                    // Fires after each release that gets past the column check, whether or not a
                    // new entry was added.
                    if (updateSubmitCallbackLister != null) {
                        updateSubmitCallbackLister.onSubmitUpdate();
                    }
                }
                break;

        }
        return true;
    }

    /**
     * Resets the submit state, lines and rubber band and stores the drawing inputs; it calls
     * neither requestLayout nor invalidate, and the paints and lists are kept by reference.
     */
    public void setResource(ConnectTypeTwoLayout connectTypeTwoLayout, int page, List<Bitmap> bitmapList, List<List<Integer>> grids, Paint bitmapPaint, float iconWidth, float iconHeight, Paint pointPaint, int pointSize, Paint drawingLinePaint, Paint rightLinePaint, ConnectLineDrawView.UpdateSubmitCallbackLister updateSubmitCallbackLister, Paint failLinePaint) {
        this.connectTypeTwoLayout = connectTypeTwoLayout;
        submited = false;
        this.page = page;
        this.drawingLinePaint = drawingLinePaint;
        this.rightLinePaint = rightLinePaint;
        drawIndexs.clear();
        currentPoints = null;
        this.pointPaint = pointPaint;
        this.pointSize = pointSize;
        this.bitmapList = bitmapList;
        this.grids = grids;
        this.bitmapPaint = bitmapPaint;
        this.iconWidth = iconWidth;
        this.iconHeight = iconHeight;
        this.updateSubmitCallbackLister = updateSubmitCallbackLister;
        this.failLinePaint = failLinePaint;
    }

    /**
     * 获得indexs 的位置
     *
     * @param index
     * @return 0是行的位置，1为列的位置
     */
    private int[] getDisplayIndex(int index) {
        // Searches grids for a local id: on page 1, local id 2 matches grid id 8. Returns {row,
        // column} of the first match, or null when this page's grid lacks it.
        for (int i = 0; i < grids.size(); i++) {
            List<Integer> li = grids.get(i);
            for (int j = 0; j < li.size(); j++) {
                if (index == (li.get(j) - page * COLUMS * ROWS)) {
                    return new int[]{i, j};
                }
            }

        }
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int piontRow = 0;
        int piontColum = 0;
        // Icons go row-major with 100 px between columns and 30 px between rows; each dot sits on
        // the inner edge of its icon, halfway down, at x = iconWidth for the left column and
        // iconWidth + 100 for the right.
        for (List<Integer> indexs : grids) {
            for (Integer i : indexs) {
                // A null bitmap skips the icon, but its dot is still drawn.
                if (bitmapList.get(i) != null) {
                    canvas.drawBitmap(bitmapList.get(i), iconWidth * piontColum + piontColum * 100, iconHeight * piontRow + piontRow * 30, bitmapPaint);
                }
                canvas.drawCircle(piontColum == 0 ? iconWidth : iconWidth * piontColum + piontColum * 100, iconHeight * piontRow + piontRow * 30 + iconHeight / 2, pointSize / 2, pointPaint);
                piontColum++;
            }
            piontColum = 0;
            piontRow++;
        }

        // 绘制正确路线位置
        if (submited) {
            // Answer lines join local ids 0 and 1, 2 and 3, 4 and 5 wherever the grid places them;
            // each of the six local ids must appear in grids for this page.
            for (int index = 0; index < 6; index = index + 2) {
                int[] startIndexs = getDisplayIndex(index);
                int[] endIndexs = getDisplayIndex(index + 1);
                Paint paint = rightLinePaint;
                int startRow = startIndexs[0];
                int startColum = startIndexs[1];

                int endRow = endIndexs[0];
                int endColum = endIndexs[1];
                int temp = 0;
                // Swapping row and column together puts the left-column end first, as for user
                // lines.
                if (startColum > endColum) {
                    temp = startColum;
                    startColum = endColum;
                    endColum = temp;
                    temp = startRow;
                    startRow = endRow;
                    endRow = temp;
                }
                float startX = startColum == 0 ? iconWidth : iconWidth * startColum + startColum * 100;
                float startY = iconHeight * startRow + startRow * 30;
                float endX = endColum == 0 ? iconWidth : iconWidth * endColum + endColum * 100;
                float endY = iconHeight * endRow + endRow * 30;
                canvas.drawLine(startX, startY + iconHeight / 2, endX, endY + iconHeight / 2, paint);
            }
        }

        Paint paint;
        // Each entry is drawn as a chain through its cells in order; after submit, entries that
        // pass isRightLine keep drawingLinePaint and the rest use failLinePaint.
        for (List<Integer> draredLines : drawIndexs) {
            int startIndex = -1;
            if (submited) {
                if (isRightLine(draredLines)) {
                    paint = drawingLinePaint;
                } else {
                    paint = failLinePaint;
                }
            } else {
                paint = drawingLinePaint;
            }
            for (Integer endIndex : draredLines) {
                if (startIndex < 0) {
                    startIndex = endIndex;
                } else {
                    int startRow = (int) Math.floor(startIndex / COLUMS);
                    int startColum = startIndex - startRow * COLUMS;
                    int endRow = (int) Math.floor(endIndex / COLUMS);
                    int endColum = endIndex - endRow * COLUMS;
                    int temp = 0;
                    if (startColum > endColum) {
                        temp = startColum;
                        startColum = endColum;
                        endColum = temp;
                        temp = startRow;
                        startRow = endRow;
                        endRow = temp;
                    }
                    float startX = startColum == 0 ? iconWidth : iconWidth * startColum + startColum * 100;
                    float startY = iconHeight * startRow + startRow * 30;
                    float endX = endColum == 0 ? iconWidth : iconWidth * endColum + endColum * 100;
                    float endY = iconHeight * endRow + endRow * 30;
                    canvas.drawLine(startX, startY + iconHeight / 2, endX, endY + iconHeight / 2, paint);
                    startIndex = endIndex;
                }
            }
        }
        // The rubber band is drawn last, on top of everything else.
        if (currentPoints != null) {
            canvas.drawLine(currentPoints[0], currentPoints[1], currentPoints[2], currentPoints[3], drawingLinePaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width covers two icons and the 100 px gap, height three icons and two 30 px gaps: icons
        // of 200 by 150 give 500 by 510, whatever the parent's constraints.
        setMeasuredDimension((int) (iconWidth * COLUMS + 100), (int) (iconHeight * ROWS + 30 * (ROWS - 1)));
    }

    /**
     * Returns the cell index row * 2 + column of the first cell whose box holds the point, or -1
     * in the gaps. Each box reaches pointSize / 2 past the icon's right edge, so the dot on the
     * left column's edge lies inside it.
     */
    private int getIndex(float x, float y) {
        int index = 0;
        for (int i = 0; i < ROWS; i++) {
            for (int j = 0; j < COLUMS; j++) {
                float startX = j * iconWidth + j * 100;
                float startY = i * iconHeight + i * 30;
                if (x >= startX && x <= startX + iconWidth + pointSize / 2 && y >= startY && y <= startY + iconHeight) {
                    return index;
                }
                index += 1;
            }
        }
        return -1;
    }

    /**
     * True when any entry contains the cell, at any position in the entry.
     */
    private boolean inLines(int index) {
        for (List<Integer> lines : drawIndexs) {
            for (Integer i : lines) {
                if (i == index) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True only when each of the six cells belongs to some line, which means all three pairs are
     * joined.
     */
    public boolean canSubmit() {
        int size = COLUMS * ROWS;
        for (int i = 0; i < size; i++) {
            if (!inLines(i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Maps both cell positions to their grid ids. The line is right when the ids are an even id and
     * the one after it, in either order; a line of any other length is never right.
     */
    private boolean isRightLine(List<Integer> drarIndexs) {
        if (drarIndexs.size() != 2) {
            return false;
        }
        int startIndex = 0;
        int endIndex = 0;
        int t = 0;
        // t walks the grid in the same row-major order as getIndex, so it maps a cell index to
        // that cell's grid id: with grids [[0, 3], [2, 1], [4, 5]], entry {0, 3} maps to ids 0 and
        // 1 and is right. Ids are not shifted by page, and since page * 6 is even the parity check
        // is unaffected.
        for (List<Integer> li : grids) {
            for (Integer i : li) {
                if (drarIndexs.get(0) == t) {
                    startIndex = i;
                } else if (drarIndexs.get(1) == t) {
                    endIndex = i;
                }
                t += 1;
            }

        }

        if (Math.abs(endIndex - startIndex) == 1 && Math.min(startIndex, endIndex) % 2 == 0) {
            return true;
        }
        return false;
    }

    public void setSubmited(boolean submited) {
        // Redraws with postInvalidate, so this may be called off the UI thread.
        this.submited = submited;
        postInvalidate();
    }

    public void clearDrawLines() {
        // Removes every line but leaves the submit flag as it is.
        drawIndexs.clear();
        postInvalidate();
    }

    /**
     * Counts entries that fail isRightLine; cells left unjoined add nothing.
     */
    public int getWrongTimes() {
        int wrong = 0;
        for (List<Integer> dindex : drawIndexs) {
            if (!isRightLine(dindex)) {
                wrong++;
            }
        }
        return wrong;
    }

    public void removeLines(int position) {
        try {
            // The int argument selects List.remove by position, not by cell value, and later
            // entries shift down by one; an out-of-range position is caught and printed and the
            // view still redraws.
            drawIndexs.remove(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        postInvalidate();
    }
}
