/*
 * Draws a square grid of letters and lets the player drag a straight line from one cell to another
 * to find hidden words. setResource must run first: it sizes the cells from the given width,
 * builds the paints and resets the found-word state, and until then onMeasure reports zero size.
 * Each draw records every cell centre in charPoints, and drawLine reads those centres to place the
 * found, rejected and in-progress lines. A gesture runs down, move, up: the start cell, then the
 * live finger position and finally the end cell pass through currentPoints. A released straight or
 * 45-degree line is matched against answerList and reported to the listener; a match stays drawn
 * green, and a miss shows red briefly.
 */
package bribero.bst.com.bribero.view.focus.findtheword.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import bribero.bst.com.bribero.AbacusMathGameApplication;
import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.util.GetResourceUtil;

public class FindTheWordView extends View {
    /**
     * Cell size in pixels; rectHeight is set equal to rectWidth, so every cell is square.
     */
    private float rectWidth, rectHeight;
    private Paint rectPain, linePaint, rightLinePaint, wrongLinePaint, letterPaint;
    /**
     * horizonMargin and verticMargin are the pixel gaps between cells; width and height are what
     * onMeasure reports, and both stay zero until setResource runs.
     */
    private int numCol, numRow, verticMargin, horizonMargin, height, wordsWidth, gridHeight, width;
    /**
     * Letters indexed as grids[row][col]; the first row's length fixes numCol for the whole grid.
     */
    private List<List<String>> grids;
    private List<String> targetWords;
    private boolean isCanMove;
    private Bitmap bmCharBg;
    private float lineSize;
    /**
     * The line being dragged: start row and column, then either the live x and y in pixels during
     * a move or the end row and column after release; null when no drag is active.
     */
    private int[] currentPoints;
    /**
     * Lines stored as row1, col1, row2, col2; correct lines are kept for good, while wrong ones
     * live only until the 500 ms clear.
     */
    private List<int[]> wrongLines, rightLines;
    /**
     * Entry i holds the start and end cell of targetWords entry i, in the same four-int layout.
     */
    private List<int[]> answerList;
    private Timer timer;
    /**
     * Cell centre in view pixels keyed by "row_col", refilled on every drawText pass.
     */
    private Map<String, float[]> charPoints;
    private Map<String, Boolean> ateWords;
    /**
     * Line colours are ARGB strings with alpha 0x50, so lines are translucent and the letters show
     * through them.
     */
    private String defaultColor = "#603813", defaultLineColor = "#500000ff", rightLineColor = "#5000ff00", wrongLineColor = "#50ff0000";
    private int textSize;
    private FindTheWordCallbackListener listener;
    private List<Bitmap> bitmapList;

    public FindTheWordView(Context context) {
        super(context);
    }

    public FindTheWordView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FindTheWordView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Uses the size computed in setResource instead of the measure specs.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawWord(canvas);
    }

    private void drawWord(Canvas canvas){
        // drawText must run first because it fills charPoints, which every lookup in drawLine
        // reads.
        drawText(canvas);
        drawLine(canvas);
    }

    /**
     * Returns the start and end cell centres of the first word not yet found, in targetWords
     * order, or null when every word is found; these are screen coordinates, unlike the view-local
     * charPoints.
     */
    public Point[] getTipCoordinate(){
        for (int i=0; i< ateWords.size(); i++){
            if (!ateWords.get(targetWords.get(i))){
                int[] point = answerList.get(i);
                Point[] points = {getPointByRC(new TableModel(point[0], point[1])), getPointByRC(new TableModel(point[2], point[3]))};
                return points;
            }
        }
        return null;
    }

    private void drawText(Canvas canvas) {
        if (grids != null && grids.size() > 0) {
            for (int i=0; i<grids.size(); i++) {
                List<String> rows = grids.get(i);
                for (int j=0; j<rows.size();j++){
                    String letter = rows.get(j).toUpperCase();
                    // Cell (i, j) starts at x = j * (rectWidth + horizonMargin); e.g. with
                    // rectWidth 27.3 and margin 3, column 2 starts at 60.6.
                    float left = j * (rectWidth + horizonMargin);
                    float bottom = i * (rectHeight + verticMargin) + rectHeight;
                    charPoints.put(i + "_" + j, new float[]{left + rectWidth / 2, bottom - rectHeight / 2});
                    Rect bounds = new Rect();
                    letterPaint.getTextBounds(letter, 0, letter.length(), bounds);
                    canvas.drawBitmap(bmCharBg, left, bottom - rectHeight, rectPain);
                    // Centres the glyph by its measured bounds, so the baseline sits half the text
                    // height below the cell centre.
                    canvas.drawText(letter, left + rectWidth / 2 - bounds.width() / 2, bottom - rectHeight / 2 + bounds.height() / 2, letterPaint);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        // Before setResource, and whenever isCanMove is false, touches are not consumed.
        if (isCanMove) {
            int xInside = (int) event.getX();
            int yInside = (int) event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    int[] results = getRowCol(xInside, yInside);
                    if (results != null) {
                        currentPoints = new int[4];
                        currentPoints[0] = results[0];
                        currentPoints[1] = results[1];
                    } else {
                        // Returning false for a down outside every cell means the view gets no
                        // further events of this gesture.
                        return false;
                    }
                    break;
                }
                case MotionEvent.ACTION_MOVE:
                    // During the drag, slots 2 and 3 hold raw pixels, which drawLine uses as the
                    // free end of the line.
                    currentPoints[2] = xInside;
                    currentPoints[3] = yInside;
                    postInvalidate();
                    break;
                case MotionEvent.ACTION_UP: {
                    int[] results = getRowCol(xInside, yInside);
                    if (results == null) {
                        currentPoints = null;
                        postInvalidate();
                        return false;
                    }
                    // From here on, slots 2 and 3 hold the end cell's row and column instead of
                    // pixels.
                    currentPoints[2] = results[0];
                    currentPoints[3] = results[1];
                    // Only rows, columns and exact diagonals pass; any other line disappears
                    // without being counted as wrong.
                    boolean isCorrectDirection = isCorrectDirection(new TableModel(currentPoints[0], currentPoints[1]), new TableModel(currentPoints[2], currentPoints[3]));
                    if (!isCorrectDirection) {
                        currentPoints = null;
                        postInvalidate();
                        return false;
                    }
                    int index = checkAnswer();
                    if (index > -1) {
                        rightLines.add(currentPoints);
                        listener.onDrawCorrectWords(index);
                        // Completion counts correct lines; each adds one newly found word, because
                        // checkAnswer skips words already found.
                        if (rightLines.size() == targetWords.size()){
                            listener.onFindWordCompleted();
                        }
                    } else {
                        wrongLines.add(currentPoints);
                        // The red line shows for 500 ms, then all wrong lines are cleared; the
                        // Handler posts back to the thread handling touches.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                wrongLines.clear();
                                postInvalidate();
                            }
                        }, 500);
                    }
                    currentPoints = null;
                    postInvalidate();
                }
            }
            result = true;
        }
        return result;
    }

    /**
     * Maps a point in view pixels to {row, col} by testing every cell's inclusive bounds; a point
     * in a 3-pixel gap or outside the grid gives null.
     */
    private int[] getRowCol(float xInside, float yInside) {
        int[] results = null;
        for (int i = 0; i < numRow; i++) {
            for (int j = 0; j < numCol; j++) {
                if (xInside >= j * (rectWidth + horizonMargin)
                        && xInside <= j * (rectWidth + horizonMargin) + rectWidth
                        && yInside >= i * (rectHeight + verticMargin)
                        && yInside <= i * (rectHeight + verticMargin) + rectHeight) {
                    results = new int[]{i, j};
                }
            }
        }
        if (results == null) {
            results = null;
        }
        return results;
    }

    /**
     * Computes the cell centre from the layout formula rather than charPoints, so it works before
     * any draw, and offsets it by the view's screen position.
     */
    private Point getPointByRC(TableModel tableModel){
        int[] loc = {0, 0};
        getLocationOnScreen(loc);
        return new Point((int) (tableModel.col * (rectWidth + horizonMargin) + rectWidth / 2) + loc[0], (int) (tableModel.row * (rectHeight + verticMargin) + rectHeight / 2) +loc[1]);
    }

    /**
     * Compares the released line with each answer in both orientations, so a word dragged
     * backwards also counts; e.g. a drag from (4,1) to (0,1) matches answer {0,1,4,1}. The first
     * match whose word is still unfound is marked found and its index returned; otherwise -1.
     */
    private int checkAnswer() {
        int index = -1;
        int[] p1a = new int[]{currentPoints[0], currentPoints[1]};
        int[] p1b = new int[]{currentPoints[2], currentPoints[3]};
        for (int i=0; i<answerList.size(); i++) {
            int[] points = answerList.get(i);
            int[] p2a = new int[]{points[0], points[1]};
            int[] p2b = new int[]{points[2], points[3]};
            if (((Arrays.equals(p1a, p2a) && Arrays.equals(p1b, p2b)) || (Arrays.equals(p1a, p2b) && Arrays.equals(p1b, p2a))) && !ateWords.get(targetWords.get(i))) {
                index = i;
                ateWords.put(targetWords.get(i), true);
                break;
            }
        }
        return index;
    }

    private void drawLine(Canvas canvas) {
        if (rightLines != null) {
            for (int[] rightLine : rightLines) {
                float[] startPoint = getPointByRC(rightLine[0], rightLine[1]);
                float[] endPoint = getPointByRC(rightLine[2], rightLine[3]);
                canvas.drawLine(startPoint[0], startPoint[1], endPoint[0], endPoint[1], rightLinePaint);
            }
        }
        if (wrongLines != null && wrongLines.size() > 0) {
            // Only the newest wrong line is drawn, though several can be stored when they are
            // released within 500 ms of each other.
            int[] wrongLine = wrongLines.get(wrongLines.size() - 1);
            float[] startPoint = getPointByRC(wrongLine[0], wrongLine[1]);
            float[] endPoint = getPointByRC(wrongLine[2], wrongLine[3]);
            canvas.drawLine(startPoint[0], startPoint[1], endPoint[0], endPoint[1], wrongLinePaint);
        }
        if (currentPoints != null) {
            float[] startPoint = getPointByRC(currentPoints[0], currentPoints[1]);
            canvas.drawLine(startPoint[0], startPoint[1], currentPoints[2], currentPoints[3], linePaint);
        }
    }

    /**
     * Returns the view-local cell centre from the last drawText pass, or null for a cell not yet
     * drawn.
     */
    private float[] getPointByRC(int row, int col){
        return charPoints.get(row + "_" + col);
    }

    /**
     * Replaces all grid data, resets every found flag, starts with empty right and wrong line
     * lists, and re-enables touch.
     */
    public void setResource(FindTheWordCallbackListener listener, List<List<String>> data, List<String> targetWord, List<int[]> answerList, Bitmap bm, int width) {
        this.isCanMove = true;
        this.grids = data;
        this.targetWords = targetWord;
        this.answerList = answerList;
        this.width = width;
        this.listener = listener;

        numRow = data.size();
        numCol = data.get(0).size();
        horizonMargin = 3;
        verticMargin = 3;
        wordsWidth = width;
        // The cells fill the width exactly: numCol cells plus numCol - 1 gaps; e.g. width 300 with
        // 10 columns gives (300 - 27) / 10 = 27.3 px per cell.
        rectWidth = (float) (wordsWidth - horizonMargin * (numCol - 1)) / numCol;
        rectHeight = rectWidth;
        // The background is scaled once to the truncated cell size, 27x27 in that example.
        bmCharBg = Bitmap.createScaledBitmap(bm, (int)rectWidth, (int)rectHeight, true);
        // Lines are half a cell thick, with round caps.
        lineSize = rectWidth / 2;
        // Height counts one gap per row, including one below the last row; e.g. 8 rows of 27.3 px
        // give (int)(218.4 + 24) = 242.
        gridHeight = (int) (numRow * rectHeight + numRow * verticMargin);
        height = gridHeight;
        textSize = (int) (rectWidth * 50 / 100);

        rectPain = new Paint();

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(Color.parseColor(defaultLineColor));
        linePaint.setStrokeWidth(lineSize);
        linePaint.setStrokeCap(Paint.Cap.ROUND);

        rightLinePaint = new Paint();
        rightLinePaint.setAntiAlias(true);
        rightLinePaint.setColor(Color.parseColor(rightLineColor));
        rightLinePaint.setStrokeWidth(lineSize);
        rightLinePaint.setStrokeCap(Paint.Cap.ROUND);

        wrongLinePaint = new Paint();
        wrongLinePaint.setAntiAlias(true);
        wrongLinePaint.setColor(Color.parseColor(wrongLineColor));
        wrongLinePaint.setStrokeWidth(lineSize);
        wrongLinePaint.setStrokeCap(Paint.Cap.ROUND);

        letterPaint = new Paint();
        letterPaint.setAntiAlias(true);
        letterPaint.setColor((Color.parseColor(defaultColor)));
        // Letter size comes from a dimension resource and does not depend on the cell size.
        letterPaint.setTextSize(GetResourceUtil.getDimenPx(getContext(), R.dimen.find_the_word_grid_text_size));
        letterPaint.setTypeface(AbacusMathGameApplication.fontRbb);

        rightLines = new ArrayList<>();
        wrongLines = new ArrayList<>();
        ateWords = new HashMap<>();
        charPoints = new HashMap<>();
        for (String word : targetWord) {
            ateWords.put(word, false);
        }

        bitmapList = new ArrayList<>();
        bitmapList.add(bmCharBg);
        // Triggers a new measure pass, so onMeasure picks up the new width and height.
        requestLayout();
    }

    /**
     * Call only after the last draw, because drawText draws bmCharBg and a recycled bitmap cannot
     * be drawn.
     */
    public void recycleCaches(){
        for (Bitmap bitmap : bitmapList){
            if (bitmap != null && !bitmap.isRecycled()){
                bitmap.recycle();
            }
        }
        bitmapList.clear();
        bitmapList = null;
    }

    /**
     * Accepts horizontal, vertical and 45-degree lines; each diagonal branch compares the absolute
     * column and row deltas. E.g. (2,5) to (5,2) gives 3 and 3 and is accepted, while (2,5) to
     * (5,3) gives 2 and 3 and is rejected; a single cell passes as the same row.
     */
    private boolean isCorrectDirection(TableModel p1, TableModel p2) {
        if (p1.row == p2.row || p1.col == p2.col){
            return true;
        }else if (p1.row > p2.row && p1.col > p2.col){
            return p1.col - p2.col == p1.row - p2.row;
        }else if (p1.row > p2.row && p1.col < p2.col){
            return p2.col - p1.col == p1.row - p2.row;
        }else if (p1.row < p2.row && p1.col > p2.col){
            return p1.col - p2.col == p2.row - p1.row;
        }else if (p1.row < p2.row && p1.col < p2.col){
            return p2.col - p1.col == p2.row - p1.row;
        }
        return false;
    }

    /**
     * Returns 0 before setResource.
     */
    public int getSize(){
        return targetWords == null ? 0 : targetWords.size();
    }

    class TableModel{
        int row, col;
        TableModel(int row, int col){
            this.row = row;
            this.col = col;
        }

        @Override
        public String toString() {
            return "row = " + row + ", col = " + col;
        }
    }

    /**
     * onDrawCorrectWords gets the index of the newly found word in targetWords and answerList;
     * onFindWordCompleted follows straight after it once the last word is found.
     */
    public interface FindTheWordCallbackListener {
        void onDrawCorrectWords(int index);
        void onFindWordCompleted();
    }

}
