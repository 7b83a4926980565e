/*
 * Models one movable counter in a seven-column grid, and derives its column and row (0, or 3 to 6)
 * from its PointType. reset places the counter using the view's dimensions and fixes the range
 * minY..maxY that its y may take. move and animationMove shift y inside that range and push
 * neighbouring counters in the same column, taken from a list the caller passes in. Whether a
 * counter sits at its active end decides its worth: a power of ten chosen by column and
 * CurrentSession.isDecimalMode, multiplied by five in row 0.
 */
package bribero.bst.com.bribero.view.goal;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.ConcurrentModificationException;
import java.util.List;

import bribero.bst.com.bribero.util.CurrentSession;
import bribero.bst.com.bribero.util.SoundManager;

/**
 * pointType point的类型，默认以toString方法实现打印 isMoved 具体针对的point是否移动 isHighlighted
 * 是否高亮了point x point相对于父view的x坐标 y point相对于父view的y坐标
 * defaultY point的默认y坐标，就是刚开始的时候所在格子的位置 bitmap
 * point显示内容的bitmap minY point最小y坐标 maxY point最大y坐标
 * playTime 播放音效的最近时间 upY 点击是向上滑动的y值 downY 点击时是按下的点y值
 * 
 */
public class PointModel {

    public PointType pointType;
    public boolean isMoved = false;
    public boolean isHighlighted = false;
    /**
     * Left edge in parent pixels; set only by reset.
     */
    public float x;
    /**
     * Top edge in parent pixels, kept between minY and maxY by move and the push cascades.
     */
    public int y;
    /** 抬起和按下时记录的y坐标 */
    public int upY, downY;
    /**
     * Resting y that reset assigns.
     */
    public int defaultY;
    public Bitmap bitmap;
    /**
     * Limits of y: row 0 rests at minY, and rows 3 to 6 rest at maxY and move up toward minY.
     */
    public int minY, maxY;
    /**
     * Time of the last collision sound, used to throttle playSound.
     */
    private long playTime = 0;

    private long topAnimationTime;

    public PointModel(PointType type) {
        this.pointType = type;
    }

    public void reset(Bitmap[] tempBitmaps, int ic_circle_width,
            int ic_circle_height, int width, int ic_padding_wdith,
            int ic_buttom_height, int ic_top_height, int ic_top_null_height,
            int ic_center_height, int height, float convertPoint, float circleX) {
        // tempBitmaps is indexed by column, so it needs at least seven entries for column 6.
        int colum = getColum();
        int row = getRow();

        this.bitmap = tempBitmaps[colum];

        // Columns are spaced one circle width plus 0.6·convertPoint apart. With circleX 10,
        // convertPoint 2, width 40 and column 2, x = 10 + 2 + 80 + 2.4 = 94.4.
        float split = convertPoint * 0.6f;
        switch (colum) {
            case 0:
                x = circleX + convertPoint;
                break;
            case 6:
                x = circleX + convertPoint + 6 * ic_circle_width + 6 * split;
                break;
            default:
                x = circleX + convertPoint + colum * ic_circle_width + colum
                        * split;
                break;
        }

        switch (row) {
            case 0:
                y = ic_top_height;
                defaultY = ic_top_height;
                minY = ic_top_height;
                maxY = ic_circle_height + ic_top_null_height - ic_circle_height;
                break;

            default:
                // Lower rows stack upward from the bottom margin. With height 500, bottom margin
                // 20, circle 40, top-null 100, centre 30 and row 4: y = maxY = 500 − 20 − 120 =
                // 360 and minY = 40 + 100 + 30 + 40 = 210.
                y = height - ic_buttom_height - (7 - row) * ic_circle_height;
                defaultY = y;
                minY = ic_circle_height + ic_top_null_height + ic_center_height
                        + (row - 3) * ic_circle_height;
                maxY=y;
                Log.d("test", "minY="+minY+" maxY="+maxY);
                break;
        }
    }

    public int getDefaultY() {
        return defaultY;
    }

    /**
     * 获取行
     */
    public int getRow() {
        // Any type not listed below, including every _ONE type, stays in row 0; no type maps to
        // rows 1 or 2.
        int row = 0;
        switch (pointType) {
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

            default:
                break;
        }
        return row;
    }

    /**
     * 获取列
     */
    public int getColum() {
        // Any type not listed, including the ONE_ types, stays in column 0.
        int colum = 0;
        switch (pointType) {
            case TWO_ONE:
            case TWO_FOUR:
            case TWO_FIVE:
            case TWO_SIX:
            case TWO_SERVEN:
                colum = 1;
                break;
            case THREE_ONE:
            case THREE_FOUR:
            case THREE_FIVE:
            case THREE_SIX:
            case THREE_SERVEN:
                colum = 2;
                break;
            case FOUR_ONE:
            case FOUR_FOUR:
            case FOUR_FIVE:
            case FOUR_SIX:
            case FOUR_SERVEN:
                colum = 3;
                break;
            case FIVE_ONE:
            case FIVE_FOUR:
            case FIVE_FIVE:
            case FIVE_SIX:
            case FIVE_SERVEN:
                colum = 4;
                break;
            case SIX_ONE:
            case SIX_FOUR:
            case SIX_FIVE:
            case SIX_SIX:
            case SIX_SERVEN:
                colum = 5;
                break;
            case SEVEN_ONE:
            case SEVEN_FOUR:
            case SEVEN_FIVE:
            case SEVEN_SIX:
            case SEVEN_SERVEN:
                colum = 6;
                break;
            default:
                break;
        }
        return colum;
    }

    public boolean isDown(int xD, int yD, int width, int height) {
        // Hit test against the counter's box, where width and height are the counter's size. downY
        // is recorded only on a hit.
        boolean isMove = xD >= x && xD <= x + width && yD >= y
                && yD <= y + height;
        if (isMove) {
            downY = yD;
        }
        return isMove;
    }

    /**
     * 动画移动
     * 
     * @param isTop
     *            true 向上移动 false 向下移动
     * @param flyHeight
     *            圆圈的高度
     * @param exceptPointTypePointModels
     *            参与联动判断的point集合
     * @return 是否需要继续移动
     */
    public synchronized boolean animationMove(boolean isTop, int flyHeight,
            List<PointModel> exceptPointTypePointModels) {
        long nowTime = System.currentTimeMillis();
        // Moves exactly one pixel per call, so the caller keeps calling until false comes back,
        // which happens once y reaches minY going up or maxY going down.
        boolean continu = true;
        if (isTop) {
            move(y - 1, flyHeight, exceptPointTypePointModels);
            if (y == minY) {
                continu = false;
            }
        } else {
            move(y + 1, flyHeight, exceptPointTypePointModels);
            if (y == maxY) {
                continu = false;
            }
        }
        return continu;
    }

    private void playSound() {
        // Plays at most once every 500 ms, so repeated clamping while dragging does not replay the
        // sound.
        if (System.currentTimeMillis() - playTime > 500) {
            SoundManager.getInstance().playCrashMusic();
            playTime = System.currentTimeMillis();
        }

    }

    /**
     * 移动
     * 
     * @param y
     *            移动到的地方
     * @param exceptPointTypePointModels
     *            参与联动判断的point集合
     */
    public void move(int y, int flyHeight, List<PointModel> exceptPointTypePointModels) {
        int topY = this.y;
        // A target outside the range is clamped and plays the collision sound, even when y was
        // already at that limit.
        if (y > maxY) {
            this.y = maxY;
            playSound();
        } else if (y < minY) {
            this.y = minY;
            playSound();
        } else {
            this.y = y;
        }
        // The push goes on only after a real change. The signed change (positive downward) is
        // handed to the neighbour in the next row down, or in the next row up, of the same column.
        if (this.y != topY) {
            int row = getRow();
            int colum = getColum();
            if (this.y > topY) {
                onScrollToButtom(row + 1, colum, this.y, flyHeight,
                        this.y - topY, exceptPointTypePointModels);
            } else {
                onScrollToTop(row - 1, colum, this.y, flyHeight,
                        this.y - topY, exceptPointTypePointModels);
            }
        }
    }

    public void setUpY(int upY) {
        this.upY = upY;
    }

    /**
     * Moves each counter in the given row and column whose top lies above the pushing counter's
     * bottom (y + flyHeight) by scrolledY, clamped to that counter's own range. It then recurses
     * into the next row down from the last one matched. The chain stops at a row with no
     * overlapping counter, so a row-0 counter never reaches row 3, because row 1 holds no
     * counters.
     */
    protected void onScrollToButtom(int row, int colum, int y, int flyHeight,
            int scrolledY, List<PointModel> exceptPointTypePointModels) {
        PointModel pointer = null;
        try {
            for (PointModel point : exceptPointTypePointModels) {
                if (point.getRow() == row && point.getColum() == colum
                        && point.y < y + flyHeight) {
                    pointer = point;
                    int toY = scrolledY + point.y;
                    if (toY > point.maxY) {
                        point.y = point.maxY;
                    } else if (toY < point.minY) {
                        point.y = point.minY;
                    } else {
                        point.y = toY;
                    }
                }
    
            }
            if (pointer != null) {
                pointer.onScrollToButtom(row + 1, colum, pointer.y, flyHeight,
                        scrolledY, exceptPointTypePointModels);
            }
        } catch (ConcurrentModificationException e) {
            e.printStackTrace();
        }

    }

    /**
     * Mirror of onScrollToButtom for upward pushes: a counter overlaps when its bottom (y +
     * flyHeight) is below the pusher's top. With flyHeight 40, a pusher at 200 and a neighbour at
     * 180, the neighbour overlaps, and a scrolledY of −5 moves it to 175 unless its minY is
     * higher.
     */
    protected void onScrollToTop(int row, int colum, int y, int flyHeight,
            int scrolledY, List<PointModel> exceptPointTypePointModels) {
        PointModel pointer = null;
        for (PointModel point : exceptPointTypePointModels) {
            if (point.getRow() == row && point.getColum() == colum
                    && point.y + flyHeight > y) {
                pointer = point;
                int toY = scrolledY + point.y;
                if (toY > point.maxY) {
                    point.y = point.maxY;
                } else if (toY < point.minY) {
                    point.y = point.minY;
                } else {
                    point.y = toY;
                }
            }
        }
        if (pointer != null) {
            pointer.onScrollToTop(row - 1, colum, pointer.y, flyHeight,
                    scrolledY, exceptPointTypePointModels);
        }
    }

    @Override
    public String toString() {
        return pointType.toString();
    }

    /**
     * The active end is maxY for row 0, which is pushed down, and minY for the other rows, which
     * are pushed up; the local variable hides the isMoved field.
     */
    public boolean isMoved() {
        boolean isMoved = false;
        int row = getRow();
        switch (row) {
            case 0:
                isMoved = (y == maxY);
                break;

            default:
                isMoved = (y == minY);
                break;
        }
        return isMoved;
    }

    /**
     * Snaps y straight to one end of its range without pushing other counters.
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
     * Counts the counter only at its active end. In decimal mode, column 4 gives 1 in rows 3 to 6
     * and 5 in row 0; otherwise it gives 100 and 500.
     */
    public double getIntValue() {
        double intValue = 0;
        int row = getRow();
        boolean isThreePoint=false;
        switch (row) {
            case 0:
                isThreePoint = (y == maxY);
                break;

            default:
                isThreePoint = (y == minY);
                break;
        }
        if (isThreePoint) {
            int colum = getColum();
            intValue = getButtomValue(colum);
            switch (row) {
                case 0:
                    intValue *= 5;
                    break;

                default:
                    break;
            }
        } else {
            intValue = 0;
        }
        return intValue;
    }

    /**
     * Same value as getIntValue but taken whatever the position.
     */
    public double getValue() {
        double intValue = 0;
        int row = getRow();
        int colum = getColum();
        intValue = getButtomValue(colum);
        switch (row) {
            case 0:
                intValue *= 5;
                break;

            default:
                break;
        }
        return intValue;
    }

    /**
     * Columns 0 to 6 run from 10000 down to 0.01 in decimal mode and from 1000000 down to 1
     * otherwise; any other column is worth 0.
     */
    protected double getButtomValue(int colum) {
        double intValue = 0;
        switch (colum) {
            case 0:
                intValue = CurrentSession.isDecimalMode ? 10000 : 1000000;
                break;
            case 1:
                intValue = CurrentSession.isDecimalMode ? 1000 : 100000;
                break;
            case 2:
                intValue = CurrentSession.isDecimalMode ? 100 : 10000;
                break;
            case 3:
                intValue = CurrentSession.isDecimalMode ? 10 : 1000;
                break;
            case 4:
                intValue = CurrentSession.isDecimalMode ? 1 : 100;
                break;
            case 5:
                intValue = CurrentSession.isDecimalMode ? 0.1 : 10;
                break;
            case 6:
                intValue = CurrentSession.isDecimalMode ? 0.01 : 1;
                break;

            default:
                break;
        }
        return intValue;
    }

}
