/*
 * Draws a square board of dots, lets the user join pairs of dots with straight lines, and marks
 * those lines against answer paths. Dots in grids carry pixel centres and a radius, while drawn
 * lines and answer paths are kept as column/row grid indices; getRightIndex turns a pixel into an
 * index and getAnswerLinePx turns an index back into pixels. In draw mode, a drag from one dot to
 * another becomes a line, is joined with any collinear drawn line it meets, is scored by
 * isRightLine and is registered with the ConnectLineLayout under a rollback id. init must run
 * before the view is measured, drawn or touched, and setSubmited(true) stops input and colours
 * each line by its score.
 */
package bribero.bst.com.bribero.view.focus.visualspacetraining;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import bribero.bst.com.bribero.util.Line2D;

public class ConnectLineDrawView extends View {

    //全部的圆心点
    private List<SelectRoundTypeModel> grids;
    //网格背景颜色
    private Paint gridBackgroundPaint;
    //画图模式下的网格背景
    private Paint gridResultBackgroundPaint;
    //网格边框背景
    private Paint borderPaint;
    //画出来的线
    private List<int[]> drawPoints = new ArrayList<>();
    /**
     * Correctness of each line in drawPoints, at the same index; every add or remove on drawPoints
     * is paired with one here, so onDraw and getWrongTimes read both lists by one index.
     */
    private List<Boolean> rightLines = new ArrayList<>();
    //撤销记录对应的线，下标即撤销编号
    private List<int[]> rollBackLines = new ArrayList<>();
    //按住后正在画的线
    private float[] currentPoints;
    //答案的线
    private List<List<SelectRoundTypeModel>> roundTypeModels = null;
    //画笔
    private Paint defaultPaint;
    /**
     * Red, used only after submit for a drawn line scored wrong.
     */
    private Paint failPaint;
    /**
     * Green, used after submit in draw mode for the answer paths drawn beneath the user's lines.
     */
    private Paint rightPaint;
    /**
     * Fills the dots in pointcolor.
     */
    private Paint radisPaint;
    //是否是画图模式
    private boolean isDrawMode = false;
    //是否已经提交了
    private boolean isSubmited = false;
    /**
     * Receives each new rollback id through addRollBack.
     */
    private ConnectLineLayout connectLineLayout;
    /**
     * Notified after every drag that ends on a dot, whether or not a line was kept.
     */
    private UpdateSubmitCallbackLister updateSubmitCallbackLister;
    /**
     * Parent scroller told not to intercept touches while a line is dragged; may be null.
     */
    private ScrollView scrollView;
    //尺寸
    private float mWidth, mHeight;
    //画图模式下的网格背景颜色
    private int resultgridcolor;
    //点颜色
    private int pointcolor;
    //圆角度
    private int gridcornerradius;
    //网格边框颜色
    private int gridbordercolor;
    //网格边框宽度
    private int gridborderwidth;
    //网格背景颜色
    private int gridcolor;
    //网格尺寸
    private int gridSize;

    /**
     * No constructor sets paints, size or board data; onMeasure, onDraw and touch handling all
     * read fields that only init fills.
     */
    public ConnectLineDrawView(Context context) {
        super(context);

    }

    public ConnectLineDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConnectLineDrawView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The view is a gridSize square whatever the parent's measure spec; gridSize stays 0 until
        // init runs.
        mWidth = gridSize;
        mHeight = gridSize;
        setMeasuredDimension((int) mWidth, (int) mHeight);
    }

    /**
     * radios supplies the dots with pixel centres and radius, while roundTypeModels holds the
     * answer paths as grid indices; each inner list must be non-empty because isRightLine reads
     * its first and last element.
     */
    public void init(ConnectLineLayout connectLineLayout, ScrollView scrollView, UpdateSubmitCallbackLister updateSubmitCallbackLister,
                     boolean isDrawMode, List<List<SelectRoundTypeModel>> roundTypeModels, List<SelectRoundTypeModel> radios,
                     String resultgridcolor, String pointcolor, int gridcornerradius, String gridbordercolor,
                     int gridborderwidth, String gridcolor, int gridsize) {
        this.connectLineLayout = connectLineLayout;
        this.updateSubmitCallbackLister = updateSubmitCallbackLister;
        this.isDrawMode = isDrawMode;
        grids = radios;
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so a bad
        // colour fails init before any paint is built.
        this.resultgridcolor = Color.parseColor(resultgridcolor);
        this.pointcolor = Color.parseColor(pointcolor);
        this.gridcornerradius = gridcornerradius;
        this.gridbordercolor = Color.parseColor(gridbordercolor);
        this.gridborderwidth = gridborderwidth;
        this.gridcolor = Color.parseColor(gridcolor);
        this.gridSize = gridsize;
        this.scrollView = scrollView;
        this.roundTypeModels = roundTypeModels;
        // All three line paints use stroke width 2; black marks every line before submit and
        // correct lines after it.
        defaultPaint = new Paint();
        defaultPaint.setAntiAlias(true);
        defaultPaint.setColor(Color.BLACK);
        defaultPaint.setStrokeWidth(2);

        rightPaint = new Paint();
        rightPaint.setAntiAlias(true);
        rightPaint.setColor(Color.GREEN);
        rightPaint.setStrokeWidth(2);

        failPaint = new Paint();
        failPaint.setAntiAlias(true);
        failPaint.setColor(Color.RED);
        failPaint.setStrokeWidth(2);

        radisPaint = new Paint();
        radisPaint.setAntiAlias(true);
        radisPaint.setColor(this.pointcolor);

        gridBackgroundPaint = new Paint();
        gridBackgroundPaint.setAntiAlias(true);
        gridBackgroundPaint.setColor(this.gridcolor);

        gridResultBackgroundPaint = new Paint();
        gridResultBackgroundPaint.setAntiAlias(true);
        gridResultBackgroundPaint.setColor(this.resultgridcolor);

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(this.gridbordercolor);
    }


    /**
     * Hit-tests a pixel against each dot and returns the centre of the first dot in grids order
     * whose widened box holds it, or null, so callers snap line ends to dot centres.
     */
    private float[] inRadis(float x, float y) {
        // The tolerance widens a square box, not a circle: a dot at x=100 with radius 15 accepts x
        // from 65 to 135.
        int incldeErrorPx = 20;
        for (SelectRoundTypeModel selectRoundTypeModel : grids) {
            if (x >= selectRoundTypeModel.colum - selectRoundTypeModel.value - incldeErrorPx &&
                    x <= selectRoundTypeModel.colum + selectRoundTypeModel.value + incldeErrorPx &&
                    y >= selectRoundTypeModel.row - selectRoundTypeModel.value - incldeErrorPx &&
                    y <= selectRoundTypeModel.row + selectRoundTypeModel.value + incldeErrorPx) {
                float[] points = new float[2];
                points[0] = selectRoundTypeModel.colum;
                points[1] = selectRoundTypeModel.row;
                return points;
            }
        }
        return null;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Touches are handled only while drawing is allowed; returning false otherwise lets them
        // reach other views.
        if (isDrawMode && !isSubmited) {
            float x = event.getX(), y = event.getY();
            switch (event.getAction()) {
                // A press must start on a dot. Returning false on a miss means this view gets no
                // MOVE or UP for that gesture, so currentPoints is set whenever those branches
                // run.
                case MotionEvent.ACTION_DOWN:
                    float[] points = inRadis(x, y);
                    if (points != null) {
                        currentPoints = new float[4];
                        currentPoints[0] = points[0];
                        currentPoints[1] = points[1];
                        if (scrollView != null) {
                            // Keeps the ScrollView from treating the drag as a scroll while the
                            // line follows the finger.
                            scrollView.requestDisallowInterceptTouchEvent(true);
                        }
                    } else {
                        return false;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The loose end follows the finger in raw pixels until release.
                    currentPoints[2] = x;
                    currentPoints[3] = y;
                    postInvalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    // Releasing away from every dot cancels the line and returns scrolling to the
                    // parent.
                    points = inRadis(x, y);
                    if (points == null) {
                        currentPoints = null;
                        postInvalidate();
                        if (scrollView != null) {
                            scrollView.requestDisallowInterceptTouchEvent(false);
                        }
                        return false;
                    }
                    // The end snaps to the centre of the dot under the finger.
                    currentPoints[2] = points[0];
                    currentPoints[3] = points[1];

                    //获取当前画的线的下标点
                    int[] point = new int[4];
                    // Both ends are exact dot centres, so getRightIndex finds their dots and
                    // yields true column/row indices.
                    int[] start = getRightIndex(currentPoints[0], currentPoints[1]);
                    int[] end = getRightIndex(currentPoints[2], currentPoints[3]);

                    point[0] = start[0];
                    point[1] = start[1];
                    point[2] = end[0];
                    point[3] = end[1];

                    // A line that starts and ends on the same dot is dropped. When checkSamePoint
                    // joins the line with drawn ones, it stores the result itself, so this add
                    // runs only for a line that meets nothing.
                    if (!isFailMove(point) && !checkSamePoint(point)) {
                        drawPoints.add(point);
                        rightLines.add(isRightLine(point[0], point[1], point[2], point[3]));
                        // The rollback entry holds a stable id into rollBackLines, which removeLines
                        // later maps to the line's current index in both lists.
                        rollBackLines.add(point);
                        connectLineLayout.addRollBack(this, rollBackLines.size() - 1);
                    }
                    Log.d("test", "size=" + drawPoints.size());
                    currentPoints = null;
                    postInvalidate();
                    if (scrollView != null) {
                        scrollView.requestDisallowInterceptTouchEvent(false);
                    }
                    // Called even when the line was dropped as a same-dot move.
                    if (updateSubmitCallbackLister != null) {
                        updateSubmitCallbackLister.onSubmitUpdate();
                    }
                    break;
            }
            return true;
        }

        return false;
    }

    /**
     * True when both ends snapped to the same dot: a tap, or a drag back to the start.
     */
    private boolean isFailMove(int[] point) {
        return point[0] == point[2] && point[1] == point[3];
    }


    /**
     * 获取最大值
     *
     * @param a
     * @param b
     * @param c
     * @param d
     * @return
     */
    private int getMax(int a, int b, int c, int d) {
        // Starting from 0 floors the result at 0; grid indices are never negative, so this still
        // gives the true maximum.
        int result = 0;
        if (a > result) {
            result = a;
        }

        if (b > result) {
            result = b;
        }

        if (c > result) {
            result = c;
        }

        if (d > result) {
            result = d;
        }
        return result;
    }

    /**
     * 获取最小值
     *
     * @param a
     * @param b
     * @param c
     * @param d
     * @return
     */
    private int getMin(int a, int b, int c, int d) {
        int result = a;
        if (b < result) {
            result = b;
        }

        if (c < result) {
            result = c;
        }

        if (d < result) {
            result = d;
        }
        return result;
    }

    private int getMin(int a, int b) {
        int result = a;
        if (b < result) {
            result = b;
        }
        return result;
    }

    private int getMax(int a, int b) {
        int result = 0;
        if (a > result) {
            result = a;
        }

        if (b > result) {
            result = b;
        }

        return result;
    }


    /**
     * Joins two collinear lines, each {startColumn, startRow, endColumn, endRow}, into one line
     * covering both. Vertical lines keep the shared column and span the smallest to largest row;
     * horizontal lines span the smallest to largest column. Otherwise the endpoint with the
     * smallest column starts and the one with the largest column ends. Example: drawn {0,0,1,1}
     * and new {2,2,1,1} give (0,0) and (2,2), so {0,0,2,2}.
     */
    private int[] getNewPoint(int[] drawPoint, int[] point) {
        int[] newpoins = new int[4];

        int drawStarColum = drawPoint[0];
        int drawStarRow = drawPoint[1];
        int drawEndColum = drawPoint[2];
        int drawEndRow = drawPoint[3];

        int starColum = point[0];
        int starRow = point[1];
        int endColum = point[2];
        int endRow = point[3];
        // The vertical case needs all four columns equal.
        if (drawStarColum == drawEndColum && drawStarColum == starColum && endColum == drawStarColum) {
            //竖线
            //开始点行取最小的
            int min = 0, max = 0;
            min = getMin(drawStarRow, starRow, endRow, drawEndRow);
            max = getMax(drawStarRow, starRow, endRow, drawEndRow);
            newpoins[0] = drawStarColum;
            newpoins[1] = min;
            newpoins[2] = drawStarColum;
            newpoins[3] = max;
        } else if (drawStarRow == starRow && drawStarRow == endRow && drawStarRow == drawEndRow) {
            //横线
            int min = 0, max = 0;
            min = getMin(drawStarColum, drawEndColum, starColum, endColum);
            max = getMax(drawStarColum, drawEndColum, starColum, endColum);

            newpoins[0] = min;
            newpoins[1] = starRow;

            newpoins[2] = max;
            newpoins[3] = starRow;
        } else {
            //斜线
            int result = getMin(drawStarColum, drawEndColum, starColum, endColum);
            if (result == drawStarColum) {
                //取当前点或者原始点
                //当前点有可能原始点是反方向
                newpoins[0] = drawStarColum;
                newpoins[1] = drawStarRow;
            } else if (result == drawEndColum) {
                newpoins[0] = drawEndColum;
                newpoins[1] = drawEndRow;
            } else if (result == starColum) {
                //原始点
                newpoins[0] = starColum;
                newpoins[1] = starRow;
            } else if (result == endColum) {
                newpoins[0] = endColum;
                newpoins[1] = endRow;
            }

            result = getMax(drawStarColum, drawEndColum, starColum, endColum);
            if (result == drawStarColum) {
                newpoins[2] = drawStarColum;
                newpoins[3] = drawStarRow;
            } else if (result == drawEndColum) {
                newpoins[2] = drawEndColum;
                newpoins[3] = drawEndRow;
            } else if (result == starColum) {
                //原始点
                newpoins[2] = starColum;
                newpoins[3] = starRow;
            } else if (result == endColum) {
                newpoins[2] = endColum;
                newpoins[3] = endRow;
            }
        }
        return newpoins;
    }


    /**
     * 检测是否有相同的
     *
     * @param point
     * @return
     */
    private boolean checkSamePoint(int[] point) {
        int[] finalPoint = null;
        //检测是否在画的线里面有当前线段
        finalPoint = checkLines(point);
        //检测出来是否还有其他线段
        if (finalPoint != null) {
            //还有相同的
            while (true) {
                int[] newPoint = checkLines(finalPoint);
                if (newPoint == null) {
                    //结束了
                    rightLines.add(isRightLine(finalPoint[0], finalPoint[1], finalPoint[2], finalPoint[3]));
                    drawPoints.add(finalPoint);
                    rollBackLines.add(finalPoint);
                    connectLineLayout.addRollBack(this, rollBackLines.size() - 1);
                    return true;
                } else {
                    finalPoint = newPoint;
                }
            }

        }
        return false;
    }

    /**
     * 检测线段是否已经有了
     *
     * @param point
     * @return
     */
    private int[] checkLines(int[] point) {
        int[] result = null;

        int starColum = point[0];
        int starRow = point[1];
        int endColum = point[2];
        int endRow = point[3];

        int index = 0;
        for (int i = 0; i < drawPoints.size(); i++) {
            int[] drawPoint = drawPoints.get(i);

            int drawStarColum = drawPoint[0];
            int drawStarRow = drawPoint[1];
            int drawEndColum = drawPoint[2];
            int drawEndRow = drawPoint[3];

            if ((starColum - drawStarColum) * (drawStarRow - drawEndRow) == (drawStarColum - drawEndColum) * (starRow - drawStarRow) &&
                    (endColum - drawStarColum) * (drawStarRow - drawEndRow) == (drawStarColum - drawEndColum) * (endRow - drawStarRow) &&
                    (Line2D.linesIntersect(drawStarColum, drawStarRow, drawEndColum, drawEndRow, starColum, starRow, endColum, endRow))) {
                //有相同的
                index = i;
                //生成新的两个点
                result = getNewPoint(drawPoint, point);
                break;
            }
        }

        // The matched line leaves both parallel lists but stays in rollBackLines, so a later
        // removeLines with its old id finds no position and only redraws.
        if (result != null) {
            rightLines.remove(index);
            drawPoints.remove(index);
        }

        return result;
    }

    /**
     * A line is right when its two ends equal the first and last points of some answer path, in
     * either order; points in between are not compared. Example: path (0,0),(1,1),(2,2) accepts
     * {2,2,0,0}.
     */
    private boolean isRightLine(int x, int y, int lx, int ly) {

        Log.d("test", "x=" + x + " y" + y + " lx=" + lx + " ly=" + ly);
        for (List<SelectRoundTypeModel> selectRoundTypeModels : roundTypeModels) {
            SelectRoundTypeModel startModel = selectRoundTypeModels.get(0);
            SelectRoundTypeModel endModel = selectRoundTypeModels.get(selectRoundTypeModels.size() - 1);


            int fx = startModel.colum, fy = startModel.row;
            int flx = endModel.colum, fly = endModel.row;

            Log.d("test", "fail x=" + fx + " y" + fy + " lx=" + flx + " ly=" + fly);

            if ((x == fx && y == fy || x == flx && y == fly) &&
                    (lx == fx && ly == fy || lx == flx && ly == fly)) {
                Log.d("test", "right x=" + fx + " y" + fy + " lx=" + flx + " ly=" + fly);
                return true;
            }
        }

        return false;
    }


    /**
     * Turns a pixel into the column/row of the dot whose radius box holds it by walking grids in
     * order and counting, which treats grids as row-major with getColums() dots per row. With 9
     * dots, position 5 is reached at column 2, row 1. No tolerance is added here, unlike inRadis,
     * so it is given snapped centres; with no match the counters end past the last dot, for
     * example column 3, row 2.
     */
    private int[] getRightIndex(float px, float py) {
        int[] index = new int[2];

        int row = 0;
        int colum = 0;
        int colums = getColums();


        for (SelectRoundTypeModel selectRoundTypeModel : grids) {
            if (colum >= colums) {
                row = row + 1;
                colum = 0;
            }


            if (px >= selectRoundTypeModel.colum - selectRoundTypeModel.value &&
                    px <= selectRoundTypeModel.colum + selectRoundTypeModel.value &&
                    py >= selectRoundTypeModel.row - selectRoundTypeModel.value &&
                    py <= selectRoundTypeModel.row + selectRoundTypeModel.value) {
                //在点击范围内
                break;
            }

            colum = colum + 1;
        }

        index[0] = colum;
        index[1] = row;

        return index;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制背景范围
        RectF rect = new RectF(0, 0, mWidth, mHeight);
        canvas.drawRoundRect(rect, gridcornerradius, gridcornerradius, borderPaint);
        RectF rectF = new RectF(gridborderwidth, gridborderwidth, mWidth - gridborderwidth, mHeight - gridborderwidth);
        canvas.drawRoundRect(rectF, gridcornerradius, gridcornerradius, isDrawMode ? gridResultBackgroundPaint : gridBackgroundPaint);

        // The answer paths are drawn before the user's lines so those lines paint over them.
        if (isSubmited && isDrawMode) {
            for (List<SelectRoundTypeModel> selectRoundTypeModels : roundTypeModels) {
                SelectRoundTypeModel drawStart = null;
                for (SelectRoundTypeModel model : selectRoundTypeModels) {
                    if (drawStart == null) {
                        drawStart = model;
                        continue;
                    }
                    // Answer points are grid indices, converted to dot centres; each path is drawn
                    // as consecutive segments between its points.
                    float[] currentPoint = getAnswerLinePx(drawStart.row, drawStart.colum);
                    float[] nextPoint = getAnswerLinePx(model.row, model.colum);
                    canvas.drawLine(currentPoint[0], currentPoint[1], nextPoint[0], nextPoint[1], rightPaint);
                    drawStart = model;
                }
            }
        }


        //绘制出来的划线
        int index = 0;
        for (int[] point : drawPoints) {
            float[] startPoint = getAnswerLinePx(point[1], point[0]);
            float[] endPoint = getAnswerLinePx(point[3], point[2]);
            // index walks rightLines alongside drawPoints; after submit, wrong lines switch from
            // black to red.
            canvas.drawLine(startPoint[0], startPoint[1], endPoint[0], endPoint[1], isSubmited ? (rightLines.get(index) ? defaultPaint : failPaint) : defaultPaint);
            index = index + 1;
        }
        //绘制当前的
        if (currentPoints != null) {
            // The line being dragged, in raw pixels from a dot centre to the finger.
            canvas.drawLine(currentPoints[0], currentPoints[1], currentPoints[2], currentPoints[3], defaultPaint);
        }
        //绘制答案的线
        if (!isDrawMode) {
            for (List<SelectRoundTypeModel> selectRoundTypeModels : roundTypeModels) {
                SelectRoundTypeModel drawStart = null;
                for (SelectRoundTypeModel model : selectRoundTypeModels) {
                    if (drawStart == null) {
                        drawStart = model;
                        continue;
                    }
                    float[] currentPoint = getAnswerLinePx(drawStart.row, drawStart.colum);
                    float[] nextPoint = getAnswerLinePx(model.row, model.colum);
                    canvas.drawLine(currentPoint[0], currentPoint[1], nextPoint[0], nextPoint[1], defaultPaint);
                    drawStart = model;
                }
            }
        }


        //绘制网格点
        for (SelectRoundTypeModel grid : grids) {
            canvas.drawCircle(grid.colum, grid.row, grid.value, radisPaint);
        }
    }

    /**
     * Only 9, 16, 25 and 36 dots are recognised, as boards 3 to 6 columns wide; any other count
     * gives 0 columns.
     */
    private int getColums() {
        //计算行列数据
        return grids.size() == 9 ? 3 : grids.size() == 16 ? 4 : grids.size() == 25 ? 5 : grids.size() == 36 ? 6 : 0;
    }

    private float[] getAnswerLinePx(int row, int colum) {

        int colums = getColums();
        float[] points = new float[2];
        // Row-major position: row 2, column 1 on a 4-column board is 2*4+1 = 9. A position past
        // the end leaves the point at (0,0).
        int position = row * colums + colum;
        if (position < grids.size()) {

            SelectRoundTypeModel selectRoundTypeModel = grids.get(position);

            points[0] = selectRoundTypeModel.colum;
            points[1] = selectRoundTypeModel.row;
        }

        return points;
    }

    public interface UpdateSubmitCallbackLister {
        void onSubmitUpdate();
    }

    /**
     * true blocks touch input in dispatchTouchEvent and switches onDraw to score colours; false
     * reopens drawing.
     */
    public void setSubmited(boolean isSubmited) {
        this.isSubmited = isSubmited;
        postInvalidate();
    }

    public boolean isDrawd() {
        return drawPoints != null && drawPoints.size() > 0;
    }

    /**
     * Undoes the line stored under a rollback id. List.indexOf compares int arrays by reference,
     * so it finds the very array stored under that id even when another line has equal
     * coordinates. A line already merged away or removed is not found, and only a redraw happens.
     * An id outside rollBackLines throws inside the try and is only printed.
     */
    public void removeLines(int index) {
        try {
            int position = drawPoints.indexOf(rollBackLines.get(index));
            if (position >= 0) {
                drawPoints.remove(position);
                rightLines.remove(position);
            }
            postInvalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns 1 or 0, not a count. With 3 answer paths, 4 drawn lines give 1 even if all are
     * right, 2 right lines give 0, and no lines at all also give 0.
     */
    public int getWrongTimes() {
        //划线数量超过答案数量，或者有错误的线，都算错
        if (roundTypeModels.size() >= rightLines.size()) {
            for (boolean right : rightLines) {
                if (!right) {
                    //这个答案错了
                    return 1;
                }
            }
            return 0;
        }
        return 1;
    }
}
