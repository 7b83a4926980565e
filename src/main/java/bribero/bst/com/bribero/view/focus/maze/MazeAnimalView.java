/*
 * Draws an animal sprite and a badge showing the next target image, and moves the animal across a
 * grid of image cells by finger drag or by joystick steps. setResource must run first: it loads
 * cell positions, names and the target sequence, and resets all game state. Both input paths test
 * a candidate cell against the current target name (inRadis, correctImage, isNextTarget). An
 * accepted step is pushed onto a history stack, marked in ateIndexs and advances targetIndex
 * through objectList, and onRoleBack pops that stack to undo it. Each outcome goes to the
 * listener, and reaching the last answer cell calls onExit and stops input.
 */
package bribero.bst.com.bribero.view.focus.maze;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.util.ScreenUtils;

public class MazeAnimalView extends View {
    /**
     * Receives every game event; most paths call it directly, so setResource must run before any
     * touch or joystick input arrives.
     */
    MazeAnimalViewCallbackListener listener;
    /**
     * Joystick step length in pixels, also the look-ahead distance and the horizontal hit margin
     * in isNextTarget.
     */
    private int mglr;
    /**
     * Vertical hit margin added above and below each cell in isNextTarget.
     */
    private int mgbt;
    /**
     * Top-left corner of the maze box; together with boxW and boxH it bounds joystick moves in
     * isNextTarget.
     */
    private int[] containerPos;
    private int boxW;
    private int boxH;

    public MazeAnimalView(Context context) {
        super(context);
    }

    public MazeAnimalView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MazeAnimalView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    private List<String> allTargetImagesNameList;       //移动过程中目标点的name list
    private List<String> allImagesNames;                //所有的目标点的名字，不考虑答案是答案还是错误
    private List<int[]> points;                         //答案的数量和位置
    /**
     * Top-left corners of every cell the animal can enter; index i lines up with
     * allTargetImagesNameList and is the pos reported to the listener, and each corner keys
     * ateIndexs.
     */
    private List<int[]> allPoints;
    private List<int[]> allImagePoints;                 //目标点的位置
    /**
     * Cell edge in pixels used by all hit tests; setResource enlarges the given size by a quarter.
     */
    private int imageSize;
    /**
     * Animal sprite; shrinks to three quarters of imageSize once the first cell is eaten.
     */
    private Bitmap bmTargetAnimal;
    /**
     * Screen size, used only to clamp touch points.
     */
    private int width, height;
    private int[] targetPos;
    /**
     * File name of the current target image, kept equal to objectList.get(targetIndex) after each
     * step; onDraw loads it from app storage.
     */
    private String targetBitmp;

    /**
     * Touch mode stores the sprite's top-left here and joystick mode its centre; onDraw subtracts
     * imageSize/2.4 in joystick mode and before the first cell is eaten.
     */
    private int moveX, moveY;                           //老鼠当前的位置
    /**
     * Set once the animal enters its first cell; before that joystick moves are limited and onDraw
     * always offsets the sprite.
     */
    private boolean firstIsEaten;
    /**
     * Result of the last correctImage check: true when a started drag hits no usable cell.
     */
    private boolean isEatWrong;
    /**
     * Gates both input paths; cleared when the last answer cell is reached.
     */
    public boolean isMove;
    private Paint bmPaint;
    /**
     * Ordered target names; targetIndex walks through it and wraps back to 0.
     */
    private ArrayList<String> objectList = new ArrayList<>();
    private int targetIndex;
    /**
     * Direction codes for onMoveJoystick; only LEFT, RIGHT, FRONT and BOTTOM move the animal, the
     * other codes do nothing.
     */
    public static final int RIGHT = 1;
    public static final int RIGHT_BOTTOM = 2;
    public static final int FRONT = 3;
    public static final int FRONT_RIGHT = 4;
    public static final int LEFT = 5;
    public static final int LEFT_FRONT = 6;
    public static final int BOTTOM = 7;
    public static final int BOTTOM_LEFT = 8;


    /**
     * Cell the animal currently occupies; at the start only its minX and minY are set.
     */
    private ImageLoc animalLoc;
    /**
     * Undo stack with one entry per newly eaten cell, popped by onRoleBack.
     */
    private List<History> histories = new ArrayList<>();
    /**
     * Records the cell left, the cell entered, the targetIndex after the step and the new cell's
     * key, so a revisit can restore the index.
     */
    private class History {
        ImageLoc animal;                                //移动动画点位置
        ImageLoc image;                                 //被吃的图片位置
        int targetIndex;
        String history_xy;
    }
    /**
     * Keys are "minX_minY" of each cell in allPoints; true once eaten, set back to false on undo.
     */
    private Map<String, Boolean> ateIndexs;             //判断点是否被吃

    /**
     * Set once a step is accepted and cleared when undo empties the history; while false,
     * correctImage reports no wrong move and accepts the first answer cell directly.
     */
    private boolean isMoveStarted = false;
    /**
     * True while the last input was a drag; decides whether moveX/moveY hold a top-left or a
     * centre.
     */
    private boolean isOnTouch;
    /**
     * Set to 1 by a touch so the next joystick step first converts the stored top-left to a
     * centre; reset to 0 after that step redraws.
     */
    private int isTouchTime;

    private Paint linePaint;

    /**
     * 外部调用传入数据
     * @param points 答案的数量和位置
     * @param drawableAnimal 动画图片
     * @param animalPos 动画点的位置
     */
    public void setResource(MazeAnimalViewCallbackListener listener, List<int[]> allPoints, List<String> allTargetImagesNameList, List<int[]> points,
                            int imageSize, Drawable drawableAnimal, int[] animalPos, int[] targetPos, int[] containerPos,
                            ArrayList<String> objectList, int mgbt, int mglr, List<int[]> allImagePoints, List<String> allImagesNames, int boxW, int boxH) {
        this.listener = listener;
        this.allPoints = allPoints;
        this.allImagePoints = allImagePoints;
        this.points = points;
        // The field grows by a quarter, e.g. 80 becomes 100, while the parameter keeps 80.
        this.imageSize = imageSize / 4 + imageSize;
        this.width = ScreenUtils.screenW;
        this.height = (int) ScreenUtils.screenH;
        this.objectList = objectList;
        this.allTargetImagesNameList = allTargetImagesNameList;
        this.allImagesNames = allImagesNames;

        // Resets all play state so the view can be reused for a new maze.
        isMoveStarted = false;
        isMove = true;
        targetIndex = 0;

        ateIndexs = new HashMap<>();
        histories = new ArrayList<>();


        bmPaint = new Paint();
        // drawableAnimal must be a BitmapDrawable; the size uses the unenlarged parameter, so 80
        // gives a 120 px sprite while cells are 100 px.
        bmTargetAnimal = Bitmap.createScaledBitmap(((BitmapDrawable) drawableAnimal).getBitmap(), (int)(imageSize * 1.5), (int)(imageSize * 1.5), true);
        int x = animalPos[0];
        int y = animalPos[1];
        animalLoc = new ImageLoc(x , y);

        moveX = x;
        moveY = y;
        this.targetPos = targetPos;
        // objectList must be non-empty; the first target is its entry 0.
        targetBitmp  = objectList.get(0);

        firstIsEaten = false;
        isEatWrong = false;
        isOnTouch = false;
        isTouchTime = 0;

        this.mgbt = mgbt;
        this.mglr = mglr;
        this.containerPos = containerPos;
        this.boxW = boxW;
        this.boxH = boxH;

        linePaint = new Paint();
        linePaint.setColor(Color.parseColor("#66ce10"));
        linePaint.setAntiAlias(true);

        // Marks every cell uneaten, keyed by its top-left corner; two cells with the same corner
        // share one entry.
        for (int i = 0; i < allPoints.size(); i++) {
            int[] point = allPoints.get(i);
            ateIndexs.put(point[0] + "_" + point[1], false);
        }
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draws the next-target badge left of targetPos; with imageSize 100 the background is
        // 250x180 at x - 250 and the target icon 76x76 at x - 100, y - 50.
        if (targetBitmp != null) {
            Bitmap next_target_bg = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.maze_next_target);
            Bitmap next_target_scale = Bitmap.createScaledBitmap(next_target_bg, (int) (imageSize * 2.5), (int) (imageSize * 1.8), true);
            canvas.drawBitmap(next_target_scale, (float) (targetPos[0] - imageSize * 2.5), (float) (targetPos[1] - imageSize / 1.5), bmPaint);
            Bitmap bmTarget = Bitmap.createScaledBitmap(((BitmapDrawable) getDrawable(targetBitmp)).getBitmap(), (int) (imageSize/1.3), (int) (imageSize/1.3), true);
            canvas.drawBitmap(bmTarget, targetPos[0] - imageSize, targetPos[1] - imageSize / 2, bmPaint);
        }

        // Joystick mode keeps a centre in moveX/moveY, so imageSize/2.4 (41 for 100) is subtracted
        // to get the top-left; touch mode already stores one.
        int mvX = moveX;
        int mvY = moveY;
        if(!isOnTouch ){
            mvX = (int) (moveX-imageSize/2.4);
            mvY = (int) (moveY-imageSize/2.4);
        }
        if (bmTargetAnimal != null) {
            // After the first cell the sprite is rescaled to three quarters of a cell, e.g. 75 px
            // for 100; before it, the offset is applied even during touch.
            if (firstIsEaten) {
                bmTargetAnimal = Bitmap.createScaledBitmap(bmTargetAnimal, imageSize - imageSize/4, imageSize - imageSize/4, true);
            }else{
                mvX = (int) (moveX-imageSize/2.4);
                mvY = (int) (moveY-imageSize/2.4);
            }
            canvas.drawBitmap(bmTargetAnimal, mvX, mvY, bmPaint);
        }
        // The listener gets the drawn top-left on every frame, and the arrow overlay once the
        // first cell is eaten.
        if(listener != null) {
            listener.setAnimalPosition(mvX, mvY);
        }
        if(firstIsEaten){
            listener.showArrowOnAnimal(mvX, mvY);
        }


    }

    /**
     * Decodes an image saved in the app's private files under the given name and closes the stream
     * in every case; returns null when no such file exists.
     */
    private Drawable getDrawable(String name) {
        BitmapDrawable d;
        try {
            FileInputStream in = this.getContext().openFileInput(name);
            Bitmap btm;
            try {
                btm = BitmapFactory.decodeStream(in);
            } finally {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            d = new BitmapDrawable(btm);
        }catch (FileNotFoundException e){
            e.printStackTrace();
            d = null;
        }
        return d;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With input disabled the event is not consumed.
        if (!isMove) {
            return false;
        }
        // Marks touch mode so onDraw and the joystick treat moveX/moveY as a top-left.
        isOnTouch = true;
        isTouchTime = 1;
        // The point is clamped so a cell-sized square around it stays on screen, e.g. with
        // imageSize 100 an x of 30 becomes 50.
        int x = (int) event.getX();
        int y = (int) event.getY();
        //边界判断
        if (x - imageSize / 2 < 0) {
            x = imageSize / 2;
        }
        if (y - imageSize / 2 < 0) {
            y = imageSize / 2;
        }
        if (x + imageSize / 2 > width) {
            x = width - imageSize / 2;
        }
        if (y + imageSize / 2 > height) {
            y = height - imageSize / 2;
        }
        // Only ACTION_MOVE does work; returning true for ACTION_DOWN still matters, since Android
        // sends later MOVE events only to a view that consumed the DOWN.
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // correctImage returns the cell under the finger only when moving there is
                // allowed, otherwise null.
                ImageLoc movePoint = correctImage(x, y);
                //控制老鼠矫正后的位置
                if (movePoint != null) {
                    // The history keeps the cell left and the cell entered so onRoleBack can step
                    // back.
                    History history = new History();
                    history.animal = animalLoc;
                    history.image = movePoint;
                    animalLoc = movePoint;

                    // Touch mode stores the cell's top-left, which onDraw uses as is once the
                    // first cell is eaten.
                    moveX = animalLoc.minX ;
                    moveY = animalLoc.minY ;

                    // Revisiting an eaten cell restores the targetIndex recorded when it was first
                    // eaten; a new cell advances to the next target.
                    if (ateIndexs.get(animalLoc.minX + "_" + animalLoc.minY)) {         //判断是否被吃
                        for (int h = 0; h < histories.size(); h++) {
                            if (histories.get(h).history_xy.equals(animalLoc.minX + "_" + animalLoc.minY)) {
                                targetIndex = histories.get(h).targetIndex;
                                break;
                            }
                        }
                    }
                    else if(!ateIndexs.get(animalLoc.minX + "_" + animalLoc.minY) ){
                        targetIndex ++;
                    }

                    // Wraps the sequence, e.g. with 3 targets index 3 becomes 0.
                    if (targetIndex == objectList.size()) {
                        targetIndex = 0;
                    }
                    targetBitmp  = objectList.get(targetIndex);
                    history.history_xy = animalLoc.minX + "_" + animalLoc.minY;
                    history.targetIndex = targetIndex;
                    // Only new cells go on the undo stack, so undo skips revisits, while
                    // onEatImage is sent on revisits too.
                    if (!ateIndexs.get(animalLoc.minX + "_" + animalLoc.minY)) {
                        histories.add(history);
                    }
                    listener.onEatImage(animalLoc.pos);
                    ateIndexs.put(animalLoc.minX + "_" + animalLoc.minY, true);//也是只吃一次
                    this.postInvalidate();
                    // Reaching the last answer cell ends the game with the number of extra cells
                    // eaten and blocks further input.
                    if (animalLoc.isLast) {
                        listener.onExit(getWrongTimes());
                        isMove = false;
                    }
                }else if (histories.size() <= 0){
                    int bWidth = bmTargetAnimal.getWidth();
                    moveX = x - bWidth / 2;
                    this.postInvalidate();
                }
                break;

            default:
                break;
        }
        return true;
    }

    /**
     * Each step moves mglr pixels along one axis.
     */
    public void onMoveJoystick(int f) {
        int numx = mglr;
        int numy = mglr;
        // Coming from touch mode, the stored top-left becomes a centre first, e.g. +41 with
        // imageSize 100.
        if(isTouchTime == 1){
            moveX = (int) (moveX+imageSize/2.4);
            moveY = (int) (moveY+imageSize/2.4);
        }
        isOnTouch = false;
        switch (f) {
            case LEFT:
                moveAnimalToXY(moveX - numx, moveY);
                break;
            case RIGHT:
                moveAnimalToXY(moveX + numx, moveY);
                break;
            case BOTTOM:
                moveAnimalToXY(moveX, moveY + numy);
                break;
            case FRONT:
                moveAnimalToXY(moveX, moveY - numy);
                break;
        }
    }

    private void moveAnimalToXY(int x, int y) {
        // inRadis finds a cell at the new point whose name is the current target or that is
        // already eaten.
        ImageLoc inradis = inRadis(x, y);

        // Before the first cell, horizontal moves stay more than a cell from either view edge, and
        // downward moves are allowed only within the first answer cell's column, e.g. 200 to 300
        // for corner x 200 and imageSize 100; upward moves are ignored.
        if (!firstIsEaten) {
            int[] point = points.get(0);
            int minX = point[0];
            int maxX = point[0] + imageSize;
            if(moveX <x|| moveX>x){
                if(x> imageSize &&  x<getWidth()- imageSize) {
                    moveX = x;
                }
            }
            if (moveY < y && x >= minX && x <= maxX) {
                moveY = y;
            }
            // Entering a cell snaps the centre onto it, e.g. corner (200,300) with imageSize 100
            // gives (241,341), and records the step.
            if (inradis != null) {
                firstIsEaten = true;
                moveX = (int) (inradis.minX +imageSize/2.4);
                moveY = (int) (inradis.minY +imageSize/2.4);
                jsMovePoint(x,y,inradis);
            }
        } else {
            // Later steps move only when isNextTarget allows; inradis may be null, and then
            // jsMovePoint records nothing.
            if (isNextTarget(x, y)) {
                moveX = x;
                moveY = y;
                jsMovePoint(x,y,inradis);
            }
        }
        // When the step ended the game no redraw is posted here.
        if (isMove) {
            this.postInvalidate();
            if(isTouchTime == 1)
                isTouchTime = 0;
        }
    }

    /**
     * Joystick counterpart of the touch bookkeeping: the same history, targetIndex and ateIndexs
     * updates, but moveX/moveY are left to the caller and onExit fires only while isMove is still
     * true.
     */
    private void jsMovePoint(int x, int y, ImageLoc movePoint){
        //控制老鼠矫正后的位置
        if (movePoint != null) {
            History history = new History();
            history.animal = animalLoc;
            history.image = movePoint;
            animalLoc = movePoint;

            if (ateIndexs.get(animalLoc.minX + "_" + animalLoc.minY)) {         //判断是否被吃
                for (int h = 0; h < histories.size(); h++) {
                    if (histories.get(h).history_xy.equals(animalLoc.minX + "_" + animalLoc.minY)) {
                        targetIndex = histories.get(h).targetIndex;
                        break;
                    }
                }
            }
            else if(!ateIndexs.get(animalLoc.minX + "_" + animalLoc.minY) ){
                targetIndex ++;
            }

            if (targetIndex == objectList.size()) {
                targetIndex = 0;
            }
            targetBitmp  = objectList.get(targetIndex);
            history.history_xy = animalLoc.minX + "_" + animalLoc.minY;
            history.targetIndex = targetIndex;
            if (!ateIndexs.get(animalLoc.minX + "_" + animalLoc.minY)) {
                histories.add(history);
            }
            listener.onEatImage(animalLoc.pos);
            ateIndexs.put(animalLoc.minX + "_" + animalLoc.minY, true);//也是只吃一次
            if (animalLoc.isLast && isMove) {
                listener.onExit(getWrongTimes());
                isMove = false;
            }
        }
    }

    /**
     * Decides whether a joystick step may go to (newX, newY) and tells the listener onEatRight or
     * onEatWrong accordingly.
     */
    private boolean isNextTarget(int newX, int newY) {
        boolean canMove = false;
        // Pushes the probe mglr further in the direction of travel on each axis, e.g. moveX 300,
        // newX 340 and mglr 40 give 380.
        int convertX = newX;
        if(newX > moveX){
            convertX = newX + mglr;
        }else if(newX < moveX){
            convertX = newX - mglr;
        }
        int convertY = newY;
        if(newY > moveY){
            convertY = newY + mglr;
        }else if(newY < moveY){
            convertY = newY - mglr;
        }
        // A probe outside the maze box leaves canMove false.
        if((convertX > containerPos[0] + imageSize/2 && convertX < containerPos[0] + boxW - imageSize/2
                && convertY > containerPos[1] + imageSize/2 && convertY < containerPos[1] + boxH + imageSize/2)) {
            // The first cell whose widened area holds the probe decides: allowed if its name is
            // the current target or it is already eaten, blocked otherwise; if no cell is hit the
            // step is allowed, and an empty list allows nothing.
            for (int i = 0; i < allImagePoints.size(); i++) {
                int[] point = allImagePoints.get(i);
                int minX = point[0] - mglr;
                int maxX = point[0] + imageSize;
                int minY = point[1] - mgbt;
                int maxY = point[1] + imageSize + mgbt;

                if (convertX >= minX && convertX <= maxX && convertY >= minY && convertY <= maxY) {
                    if (objectList.get(targetIndex).equals(allImagesNames.get(i))
                            || (ateIndexs.get(point[0] + "_" +point[1]) != null && ateIndexs.get(point[0] + "_" +point[1]) == true)
                            ) {
                        isMoveStarted = true;
                        canMove = true;
                        break;
                    } else {
                        canMove = false;
                        break;
                    }
                }
                canMove = true;
            }
        }
        if(canMove){
            listener.onEatRight();
        }else{
            listener.onEatWrong();
        }
        return canMove;
    }

    /**
     * Returns the first cell in allPoints whose square from its corner to corner + imageSize holds
     * the point and that is either named as the current target or already eaten; with imageSize
     * 100 and corner (200,300), (250,390) hits and (301,390) does not. The result stores the query
     * point as x, y and the index as pos.
     */
    private ImageLoc inRadis(int x, int y) {
        for (int i = 0; i < allPoints.size(); i++) {
            int[] point = allPoints.get(i);
            int minX = point[0];
            int maxX = point[0] + imageSize;
            int minY = point[1];
            int maxY = point[1] + imageSize;

            boolean eatCorrect = false;
            boolean eatLast = false;
            if (x >= minX && x <= maxX && y >= minY && y <= maxY
                    && (objectList.get(targetIndex).equals(allTargetImagesNameList.get(i)) || ateIndexs.get(minX + "_" + minY))) {
                eatCorrect = isEatCorrect(minX, minY);
                eatLast = isEatLast(minX, minY);
                return new ImageLoc(minX, maxX, minY, maxY, x, y,  i, eatCorrect, eatLast);
            }
        }
        return null;
    }

    /**
     * True when the corner matches an answer cell exactly.
     */
    private boolean isEatCorrect(int minX, int minY) {
        for (int[] point : points) {
            if (point[0] == minX && point[1] == minY) {
                return true;
            }
        }
        return false;
    }
    /**
     * Compares only with the last entry of points, which must be non-empty.
     */
    private boolean isEatLast(int minX, int minY) {    //判断最后一个点
        int[] point =  points.get(points.size() - 1);
        if (point[0] == minX && point[1] == minY) {
            return true;
        }
        return false;
    }

    /**
     * Same test against the first answer cell.
     */
    private boolean isEatFirst(int minX, int minY){
        int[] point =  points.get(0);
        if (point[0] == minX && point[1] == minY) {
            return true;
        }
        return false;
    }

    /**
     * A cell's bounds plus the point that hit it, its index in allPoints, and whether it is an
     * answer or the last answer.
     */
    private class ImageLoc {
        int x;
        int y;
        int minX;
        int minY;
        int maxX;
        int maxY;
        int pos;
        boolean isCorrect;
        boolean isLast;

        /**
         * Start location: only minX and minY are set, so x, y, maxX and maxY stay 0 until the
         * first step replaces it.
         */
        ImageLoc(int minX, int minY){
            this.minX = minX;
            this.minY = minY;
        }

        ImageLoc(int minX, int maxX, int minY, int maxY, int x, int y, int pos, boolean isCorrect, boolean isLast) {
            this.minX = minX;
            this.maxX = maxX;
            this.minY = minY;
            this.maxY = maxY;
            this.x = x;
            this.y = y;
            this.pos = pos;
            this.isCorrect = isCorrect;
            this.isLast = isLast;
        }

        @Override
        public String toString() {
            return "minX=" + minX + ", minY=" + minY + "maxX=" + maxX + ", maxY=" + maxY +  "x=" + x + ", y=" + y + ", pos=" + pos + ", isCorrect=" + isCorrect;
        }
    }
    /**
     * Eaten cells beyond the answer count, e.g. 7 eaten with 5 answers gives 2; each cell counts
     * once however often it is revisited.
     */
    private int getWrongTimes(){
        int numberOfEat = 0;
        for (Map.Entry<String,Boolean> data : ateIndexs.entrySet()){
            if(data.getValue()){
                numberOfEat ++;
            }
        }
        return numberOfEat - points.size();
    }

    /**
     * Validates a drag: the finger cell is accepted when the next cell from the animal in the drag
     * direction is already eaten or is that same cell, or, before any move, when it is the first
     * answer cell.
     */
    private ImageLoc correctImage(int x, int y) {
        ImageLoc imageLoc = inRadis(x, y);
        ImageLoc nextImageLoc = null;
        // Probes half a cell past the animal's edge below, above, right or left, tested in that
        // order; e.g. maxY 400 with imageSize 100 probes y 450 below.
        if (y > animalLoc.y && x <= animalLoc.maxX && x >= animalLoc.minX) {
            nextImageLoc = inRadis(animalLoc.x, animalLoc.maxY + imageSize / 2);
        } else if (y < animalLoc.y && x <= animalLoc.maxX && x >= animalLoc.minX) {
            nextImageLoc = inRadis(animalLoc.x, animalLoc.minY - imageSize / 2);
        }else if (x > animalLoc.x && y <= animalLoc.maxY && y >= animalLoc.minY) {
            nextImageLoc = inRadis(animalLoc.maxX + imageSize / 2, animalLoc.y);
        }else if (x < animalLoc.x && y <= animalLoc.maxY && y >= animalLoc.minY) {
            nextImageLoc = inRadis(animalLoc.minX - imageSize / 2, animalLoc.y);
        }
        // Wrong is reported only after the first accepted step, when neither the finger nor the
        // neighbour hits a usable cell.
        if(nextImageLoc == null && imageLoc == null && isMoveStarted){
            isEatWrong = true;
            listener.onEatWrong();
        }else{
            isEatWrong = false;
            listener.onEatRight();
        }
        if (imageLoc != null && ((nextImageLoc != null && (ateIndexs.get(nextImageLoc.minX + "_" + nextImageLoc.minY) || ((imageLoc.minX == nextImageLoc.minX) && (imageLoc.minY == nextImageLoc.minY))))
                || (!isMoveStarted && isEatFirst(imageLoc.minX, imageLoc.minY)))) {
            // Entering the first answer cell shrinks the sprite and switches joystick moves to the
            // isNextTarget path.
            if (!firstIsEaten && isEatFirst(imageLoc.minX, imageLoc.minY)) {
                firstIsEaten = true;
            }
            isMoveStarted = true;
        } else {
            imageLoc = null;
        }
        return imageLoc;
    }

    /**
     * Undoes the last new cell: restores the previous cell and targetIndex, unmarks the cell and
     * tells the listener; returns false when there is nothing to undo.
     */
    public boolean onRoleBack() {
        if (histories.size() > 0) {

            History history = histories.get(histories.size() - 1);
            animalLoc = history.animal;
            ImageLoc imageL = history.image;
            // Steps back one target from the recorded index, wrapping, e.g. stored 0 with 3
            // targets gives 2.
            targetIndex = (history.targetIndex - 1 + objectList.size()) % objectList.size();
            ateIndexs.put(imageL.minX + "_" + imageL.minY, false);
            histories.remove(histories.size() - 1);
            // Puts the drawn animal back on the restored cell; joystick mode stores a centre.
            moveX = animalLoc.minX;
            moveY = animalLoc.minY;
            if (!isOnTouch && histories.size() > 0) {
                moveX = (int) (moveX + imageSize/2.4);
                moveY = (int) (moveY + imageSize/2.4);
            }
            listener.onCancelEatImage(imageL.pos);
            // With the stack empty the game returns to its start: drags again need the first
            // answer cell and the target resets to entry 0.
            if (histories.size()== 0) {
                isMoveStarted = false;
                targetIndex = 0;
            }
            targetBitmp = objectList.get(targetIndex);

            postInvalidate();

            return true;
        }
        return false;
    }

    public boolean hasHistories(){
        if(histories.size()> 0){
            return true;
        }
        return false;
    }

    /**
     * Events raised by the view: onEatImage and onCancelEatImage carry a cell index in allPoints,
     * onExit the count of extra cells eaten, and setAnimalPosition the drawn top-left on every
     * frame.
     */
    interface MazeAnimalViewCallbackListener {
        void onEatImage(int pos);
        void onEatWrong();
        void onEatRight();
        void onCancelEatImage(int pos);
        void onExit(int wrongTimes);
        void setAnimalPosition(int x, int y);
        void showArrowOnAnimal(int x, int y);
    }

}
