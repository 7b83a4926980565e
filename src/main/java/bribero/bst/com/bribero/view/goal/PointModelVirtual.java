/*
 * Models one point of a seven-column board. Its PointType fixes a column (0–6) and a row: 0 for
 * the single upper point, 3–6 for the four lower ones. From these, reset lays out the bitmap
 * position and the value methods work out what the point is worth. Touch handling first hit-tests
 * with isDown, then changes y within [minY, maxY] through move(int, int, List) or animationMove;
 * any real change is pushed on to same-column neighbours through onScrollToButtom and
 * onScrollToTop. The other move overload toggles isMoved and returns the points it touched. All
 * points share one caller-supplied list, which these methods scan and mutate.
 */
package bribero.bst.com.bribero.view.goal;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

import bribero.bst.com.bribero.util.CurrentSession;
import bribero.bst.com.bribero.util.SoundManager;

public class PointModelVirtual {
    /**
     * Sole source of grid position: getRow and getColum recompute row and column from it on every
     * call.
     */
    public PointType pointType;// ID
    public Bitmap bitmap;
    public float x;// 绘制区域的x
    /**
     * y is the current top edge, and every move is clamped to [minY, maxY]; defaultY keeps the
     * position set by reset. downY and upY only record coordinates passed in through isDown and
     * setUpY.
     */
    public int y, upY, downY, defaultY, maxY, minY;// 绘制区域的y
    /**
     * Set only through setMoved; getIntValue counts this point only while it is true. This class
     * only ever sets isHighlighted to true.
     */
    public boolean isMoved = false;
    public boolean isHighlighted = false;
    private long topAnimationTime;
    /**
     * Time of the last sound in milliseconds; starting at 0 lets the first playSound through at
     * once.
     */
    private long playTime = 0;

    public PointModelVirtual(PointType pointType) {
        this.pointType = pointType;
    }

    // 初始化
    public void reset(Bitmap[] drawableArray, int variousGraphWidth,
                      int variousGraphHeight, int vertSpcWidth,
                      int ic_padding_wpx, int ic_buttom_hpx, int ic_top_hpx,
                      int miniGraphVSpc, int ic_center_hpx, int variousGraphHeight_Sum,
                      float gap, float picWidth_SpcWidth) {
        // The column indexes drawableArray, so the array needs at least column + 1 entries.
        int colum = getColum();
        int row = getRow();
        Integer id = colum;
        bitmap = drawableArray[id];// 图
        // Neighbouring columns are spaced by their width plus 60% of gap.
        float centerGap = gap * 0.6f;

        // All three cases give the same formula with the column substituted. For example,
        // picWidth_SpcWidth 10, gap 20, width 50 and column 2 give centerGap 12 and x = 10 + 20 +
        // 100 + 24 = 154.
        switch (colum) {
            // 左侧竖列留白单独处理
            case 0:
                x = picWidth_SpcWidth + gap;
                break;
            case 6:
                x = picWidth_SpcWidth + gap + 6 * variousGraphWidth + 6 * centerGap;
                break;
            default:
                x = picWidth_SpcWidth + gap + colum * variousGraphWidth + colum * centerGap;
                break;
        }

        switch (row) {
            // 顶部图
            case 0:
                // minY and maxY are both set to this y, so move clamps the point here until those
                // bounds are changed.
                y = ic_top_hpx;
                defaultY = y;
                minY = y;
                maxY = minY;
                break;

            default:
                // 顶部留白+圆高度+中部图高度+5，再按行向下偏移
                y = (miniGraphVSpc + variousGraphHeight) + ic_center_hpx + 5 + (row - 3) * variousGraphHeight;
                minY = y;
                defaultY = y;
                maxY = y;
                Log.d("test", "minY=" + minY + " maxY=" + maxY);
                break;
        }
    }

    /**
     * Rows 1 and 2 never occur: the first constant group maps to 0 and the rest to 3–6. That gap
     * stops the neighbour chains in onScrollToTop and onScrollToButtom from crossing between the
     * upper point and the lower ones.
     */
    public int getRow() {
        int row = 0;
        switch (pointType) {
            case ONE_ONE:
            case TWO_ONE:
            case THREE_ONE:
            case FOUR_ONE:
            case FIVE_ONE:
            case SIX_ONE:
            case SEVEN_ONE:
                row = 0;
                break;
            case ONE_FOUR:
            case TWO_FOUR:
            case THREE_FOUR:
            case FOUR_FOUR:
            case FIVE_FOUR:
            case SIX_FOUR:
            case SEVEN_FOUR:
                row = 3;
                break;
            case ONE_FIVE:
            case TWO_FIVE:
            case THREE_FIVE:
            case FOUR_FIVE:
            case FIVE_FIVE:
            case SIX_FIVE:
            case SEVEN_FIVE:
                row = 4;
                break;
            case ONE_SIX:
            case TWO_SIX:
            case THREE_SIX:
            case FOUR_SIX:
            case FIVE_SIX:
            case SIX_SIX:
            case SEVEN_SIX:
                row = 5;
                break;
            case ONE_SERVEN:
            case TWO_SERVEN:
            case THREE_SERVEN:
            case FOUR_SERVEN:
            case FIVE_SERVEN:
            case SIX_SERVEN:
            case SEVEN_SERVEN:
                row = 6;
                break;
        }

        return row;
    }

    /**
     * The leading word of the constant picks the column, ONE to SEVEN giving 0 to 6; for example,
     * THREE_FIVE is column 2, row 4.
     */
    public int getColum() {
        int column = 0;
        switch (pointType) {
            case ONE_ONE:
            case ONE_FOUR:
            case ONE_FIVE:
            case ONE_SIX:
            case ONE_SERVEN:
                column = 0;
                break;
            case TWO_ONE:
            case TWO_FOUR:
            case TWO_FIVE:
            case TWO_SIX:
            case TWO_SERVEN:
                column = 1;
                break;
            case THREE_ONE:
            case THREE_FOUR:
            case THREE_FIVE:
            case THREE_SIX:
            case THREE_SERVEN:
                column = 2;
                break;
            case FOUR_ONE:
            case FOUR_FOUR:
            case FOUR_FIVE:
            case FOUR_SIX:
            case FOUR_SERVEN:
                column = 3;
                break;
            case FIVE_ONE:
            case FIVE_FOUR:
            case FIVE_FIVE:
            case FIVE_SIX:
            case FIVE_SERVEN:
                column = 4;
                break;
            case SIX_ONE:
            case SIX_FOUR:
            case SIX_FIVE:
            case SIX_SIX:
            case SIX_SERVEN:
                column = 5;
                break;
            case SEVEN_ONE:
            case SEVEN_FOUR:
            case SEVEN_FIVE:
            case SEVEN_SIX:
            case SEVEN_SERVEN:
                column = 6;
                break;
        }

        return column;
    }

    // 判定是否触摸到了自己
    public boolean isDown(int touchX, int touchY, int variousGraphWidth,
                          int variousGraphHeight) {
        // All four edges are inclusive. Only a hit writes downY, so a miss leaves the previous hit
        // position in place.
        boolean inMyArea = false;
        // 大于每个图的左侧的x坐标 and &&
        // 小于每个图的y坐标的最小值+每个图的高度
        if (touchX >= x && touchX <= x + variousGraphWidth && touchY >= y
                && touchY <= y + variousGraphHeight) {
            inMyArea = true;
        }

        if (inMyArea) {
            this.downY = touchY;
        }
        return inMyArea;
    }

    /**
     * Steps one pixel per call, upward when scrollToTop, and returns false once y lands on the
     * bound it is heading for, so a caller can loop until false. The lock covers only this point,
     * even though move also changes other points in the list.
     */
    public synchronized boolean animationMove(boolean scrollToTop,
                                              int miniGraphVSpc, List<PointModelVirtual> pointTypePointModelMap) {
        System.currentTimeMillis();
        if (scrollToTop) {
            move(y - 1, miniGraphVSpc, pointTypePointModelMap);
            if (y == minY) {
                return false;
            }
        } else {
            move(y + 1, miniGraphVSpc, pointTypePointModelMap);
            if (y == maxY) {
                return false;
            }
        }
        return true;
    }


    private void playSound() {
        // Plays at most once per 500 ms; for example, clamps at 0, 300 and 600 ms sound only at 0
        // and 600.
        if (System.currentTimeMillis() - playTime > 500) {

            SoundManager.getInstance().playCrashMusic();
            playTime = System.currentTimeMillis();

        }
    }

    // 图片移动的方位
    public void move(int newY, int miniGraphVSpc,
                     List<PointModelVirtual> pointTypePointModelMap) {
        // Clamps newY to [minY, maxY], playing the sound on a clamp, then hands the real shift to
        // the neighbour one row down or up. For example, y 150, newY 160 and maxY 155 leave y at
        // 155, and row + 1 receives moveY 5.
        int preY = y;
        if (newY > maxY) {
            // 超出底部，停在最大位置
            y = maxY;
            playSound();
        } else if (newY < minY) {
            // 小于顶部
            y = minY;
            playSound();
        } else {
            // 在合法范围内，直接移动
            y = newY;
        }
        // Nothing propagates when y ends unchanged, such as a clamp at a bound already held.
        if (y != preY) {
            int iRow = getRow();
            int iColumn = getColum();
            // 向下滑动
            if (y > preY) {
                onScrollToButtom(iRow + 1, iColumn, y, miniGraphVSpc,
                        y - preY, pointTypePointModelMap);
            } else {
                onScrollToTop(iRow - 1, iColumn, y, miniGraphVSpc, y - preY,
                        pointTypePointModelMap);
            }
        }
    }

    // 返回值，受影响的图片列表
    public List<PointModelVirtual> move(int i,
                                        List<PointModelVirtual> pointTypePointModelMap,
                                        boolean isUp) {
        List<PointModelVirtual> moveList = new ArrayList<PointModelVirtual>();
        // 每个图的对应的行数
        int row = getRow();
        int column = getColum();
        // 控制是否被选中
        switch (row) {
            case 0:
                setMoved(!isUp);
                moveList.add(this);
                break;
            default:
                moveList = setItemsChecked(row, column, pointTypePointModelMap,
                        isUp);
                break;

        }
        // 音效
        playSound();

        return moveList;
    }

    public void setUpY(int y) {
        this.upY = y;
    }

    /**
     * Shifts by moveY, clamped to each point's own bounds, every point in this row and column
     * whose top lies above y + miniGraphVSpc. It then recurses one row lower from the last point
     * shifted, and the chain ends at a row with no such point, such as row 7. If the list changes
     * during iteration, the exception is printed and earlier shifts stay applied.
     */
    protected void onScrollToButtom(int row, int colum, int y,
                                    int miniGraphVSpc, int moveY,
                                    List<PointModelVirtual> pointTypePointModelMap) {
        PointModelVirtual moved = null;
        try {
            for (PointModelVirtual pointModel : pointTypePointModelMap) {
                if (pointModel.getRow() == row && pointModel.getColum() == colum
                        && pointModel.y < (y + miniGraphVSpc)) {
                    moved = pointModel;
                    int newY = moveY + pointModel.y;
                    if (newY > pointModel.maxY) {
                        pointModel.y = pointModel.maxY;
                    } else if (newY < pointModel.minY) {
                        pointModel.y = pointModel.minY;
                    } else {
                        pointModel.y = newY;
                    }
                }
            }
            if (moved != null) {
                moved.onScrollToButtom(row + 1, colum, moved.y, miniGraphVSpc,
                        moveY, pointTypePointModelMap);
            }
        } catch (ConcurrentModificationException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Upward mirror of onScrollToButtom, with negative moveY. A point in the row above is pushed
     * when its y + miniGraphVSpc exceeds the mover's y, and the chain stops at the empty row 2.
     * This path does not catch ConcurrentModificationException.
     */
    protected void onScrollToTop(int row, int colum, int y, int miniGraphVSpc,
                                 int moveY, List<PointModelVirtual> pointTypePointModelMap) {

        PointModelVirtual moved = null;
        for (PointModelVirtual pointModel : pointTypePointModelMap) {
            if (pointModel.getRow() == row && pointModel.getColum() == colum
                    && pointModel.y + miniGraphVSpc > y) {
                moved = pointModel;
                int newY = moveY + pointModel.y;
                if (newY > pointModel.maxY) {
                    pointModel.y = pointModel.maxY;
                } else if (newY < pointModel.minY) {
                    pointModel.y = pointModel.minY;
                } else {
                    pointModel.y = newY;
                }
            }
        }
        if (moved != null) {
            moved.onScrollToTop(row - 1, colum, moved.y, miniGraphVSpc, moveY,
                    pointTypePointModelMap);
        }
    }

    @Override
    public String toString() {
        // Returns the enum label such as "3_4" rather than the constant name.
        return pointType.toString();
    }

    public boolean isMoved() {
        return isMoved;
    }

    /**
     * Sets y with no sound and no neighbour pushing. A moved upper point goes to maxY and a moved
     * lower point to minY, so both travel toward the middle band; the isMoved field itself is not
     * touched.
     */
    public void setToMoved(boolean isMoved) {
        int row = getRow();
        switch (row) {
            case 0:
                y = isMoved ? maxY : minY;
                break;
            default:
                y = isMoved ? minY : maxY;
                break;
        }

    }

    /**
     * Same as getValue but 0 unless isMoved. For example, outside decimal mode a moved upper point
     * in column 3 yields 100 × 5 = 500.
     */
    public double getIntValue() {
        double intvalue = 0f;
        int row = getRow();
        if (!isMoved) {
            intvalue = 0f;
        } else {
            intvalue = getButtomValue(getColum());
            switch (row) {
                case 0:
                    intvalue *= 5;
                    break;
                default:
                    break;
            }
        }
        return intvalue;
    }

    /**
     * Worth regardless of isMoved: the column base, times 5 for the upper row.
     */
    public double getValue() {
        double intvalue = getButtomValue(getColum());
        switch (getRow()) {
            case 0:
                intvalue = intvalue * 5;
                break;
            default:
                break;
        }
        return intvalue;
    }

    /**
     * Every call highlights the point, even when isMoved already had this value.
     */
    private void setMoved(boolean isMoved) {
        this.isMoved = isMoved;
        this.isHighlighted = true;
    }

    /**
     * Each column is worth a tenth of the one to its left, and decimal mode divides every base by
     * 100; for example, column 3 is 100 or 1 and column 5 is 1 or 0.01. Column 6 and any other
     * index yield 0.
     */
    protected double getButtomValue(int column) {
        double value = 0;
        switch (column) {
            case 0:
                value = (CurrentSession.isDecimalMode == false) ? 1000 * 100 : 1000;
                break;
            case 1:
                value = (CurrentSession.isDecimalMode == false) ? 100 * 100 : 10 * 10;
                break;
            case 2:
                value = (CurrentSession.isDecimalMode == false) ? 10 * 100 : 10;
                break;
            case 3:
                value = (CurrentSession.isDecimalMode == false) ? 100 : 1;
                break;
            case 4:
                value = (CurrentSession.isDecimalMode == false) ? 10 : 0.1;
                break;
            case 5:
                value = (CurrentSession.isDecimalMode == false) ? 1 : 0.01;
                break;
        }

        return value;
    }

    /**
     * Pushing up marks rows 3 through row in the column as moved; for example, row 5 marks rows 3,
     * 4 and 5. Pushing down clears row and every row below it, and returns all of those points
     * whether or not they were moved.
     */
    protected List<PointModelVirtual> setItemsChecked(int row, int column,
                                                      List<PointModelVirtual> pointTypePointModelMap, boolean isUp) {
        List<PointModelVirtual> moveList = new ArrayList<PointModelVirtual>();
        for (PointModelVirtual pointModel : pointTypePointModelMap) {
            if (pointModel.getColum() == column) {
                if (isUp) {
                    if (pointModel.getRow() <= row && pointModel.getRow() > 0) {
                        pointModel.setMoved(true);
                        pointModel.isHighlighted = true;
                        moveList.add(pointModel);
                    }
                } else {
                    if (pointModel.getRow() >= row) {
                        if (pointModel.isMoved) {
                            pointModel.isHighlighted = true;
                            pointModel.setMoved(false);
                        }
                        moveList.add(pointModel);
                    }
                }
            }
        }
        return moveList;
    }
}
