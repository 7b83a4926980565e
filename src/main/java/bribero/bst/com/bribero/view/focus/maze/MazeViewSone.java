/*
 * Moves a marker through a maze picture whose transparent pixels act as walls, and reports when
 * the marker reaches the exit. setResource loads the picture from app-private storage, scales it
 * to the given size, places the marker at the last of the given points and starts a timer that
 * cycles the marker frames; the first point is the exit. The marker moves one step per joystick
 * direction through onMoveJoystick, guarded by canDraw, or along one axis by a touch offset
 * through onScreenTouch, checked pixel by pixel by canGo. After each move onExit tests the exit
 * box and fires onDrawtoEnd at most once per setResource. recyleBitmaps stops the timer and frees
 * the bitmaps.
 */
package bribero.bst.com.bribero.view.focus.maze;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.view.choose.ChooseView;
import bribero.bst.com.bribero.util.StreamUtil;

public class MazeViewSone extends View {

    /**
     * Direction codes for onMoveJoystick; only RIGHT, FRONT, LEFT and BOTTOM move the marker, and
     * other values are ignored.
     */
    public static final int RIGHT = 1;
    public static final int RIGHT_BOTTOM = 2;
    public static final int FRONT = 3;
    public static final int FRONT_RIGHT = 4;
    public static final int LEFT = 5;
    public static final int LEFT_FRONT = 6;
    public static final int BOTTOM = 7;
    public static final int BOTTOM_LEFT = 8;

    private Paint paint;
    private Bitmap backGround;
    private Paint linePaint;
    private MazeViewSoneCallBackListener mazeViewSoneCallBackListener;
    private boolean isComplete = false;

    /**
     * Measured size of the view and the size the background is scaled to; both are 0 until
     * setResource.
     */
    private int vW, vH;
    private List<double[]> points;
    /**
     * Marker centre in bitmap pixels, which onDraw also uses as view coordinates because the
     * background is drawn at the origin.
     */
    private float cx, cy;
    /**
     * Half the radius passed to setResource; one joystick step moves this many pixels and canDraw
     * scans twice this far.
     */
    private int radius;

    /**
     * Index of the marker frame in radioBitmapList to draw, advanced by the timer thread.
     */
    private int currentIndex = 0;
    private List<Bitmap> radioBitmapList = new ArrayList<Bitmap>();
    private TimerTask animationTimerTask;
    private Timer animationTimer;

    public MazeViewSone(Context context) {
        super(context);
    }

    public MazeViewSone(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MazeViewSone(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // A move is allowed only if the target and the pixels between it and the current centre are not transparent
    private boolean canDraw(int x, int y) {
        boolean flag = false;
        // Targets on or beyond the bitmap edge are refused, and so is coordinate 0.
        if (x > 0 && x < backGround.getWidth() && y > 0 && y < backGround.getHeight()) {
            // flag first holds whether the target itself is a wall, but any scan that runs
            // afterwards overwrites it; for a one-axis joystick step that scan covers the target
            // pixel as well.
            if (backGround.getPixel(x, y) == Color.TRANSPARENT) {
                flag = true;
            } else {
                flag = false;
            }

            if (cx < x) {
                // Scans up to radius*2 pixels from the centre along the target row, past the target
                // itself, stopping at the bitmap edge. With radius 10 that is 20 pixels, and any
                // transparent one rejects the move.
                for (int px = 1; px <= radius * 2 && (int) (cx + px) < backGround.getWidth(); px++) {
                    if (backGround.getPixel((int) (cx + px), y) == Color.TRANSPARENT) {
                        flag = true;
                    } else {
                        flag = false;
                    }
                    if (flag == true) {
                        return false;
                    }
                }
            } else if (cx > x) {
                // Mirror of the rightward scan: checks from cx-2*radius toward cx-1, clipped at
                // column 0.
                for (int px = Math.min(radius * 2, (int) cx); px >= 1; px--) {
                    if (backGround.getPixel((int) (cx - px), y) == Color.TRANSPARENT) {
                        flag = true;
                    } else {
                        flag = false;
                    }
                    if (flag == true) {
                        return false;
                    }
                }
            }

            // Vertical scans check column x, which for an up or down joystick step is the current
            // column. With radius 10 and cy 80, a downward step to 90 checks rows 81 to 100.
            if (cy < y) {
                for (int py = 1; py <= radius * 2 && (int) (cy + py) < backGround.getHeight(); py++) {
                    if (backGround.getPixel(x, (int) (cy + py)) == Color.TRANSPARENT) {
                        flag = true;
                    } else {
                        flag = false;
                    }
                    if (flag == true) {
                        return false;
                    }
                }
            } else if (cy > y) {
                for (int py = Math.min(radius * 2, (int) cy); py >= 1; py--) {
                    if (backGround.getPixel(x, (int) (cy - py)) == Color.TRANSPARENT) {
                        flag = true;
                    } else {
                        flag = false;
                    }
                    if (flag == true) {
                        return false;
                    }
                }
            }

            // Reached only when no scan found a wall: if a scan ran, flag is false and the move is
            // allowed; if none ran, because the target equals the centre, the target pixel alone
            // decides.
            return !flag;
        }

        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (backGround != null && !backGround.isRecycled()) {
            canvas.drawBitmap(backGround, 0, 0, paint);
            // recyleBitmaps clears this list but also nulls the background, so the check above
            // skips this read once the bitmaps are freed.
            Bitmap bitmap = radioBitmapList.get(currentIndex);
            canvas.drawBitmap(bitmap, cx - bitmap.getWidth() / 2, cy - bitmap.getHeight() / 2, null);
            // The listener gets the marker position on every frame, timer ticks included, so
            // setResource must have set it before any redraw with a background.
            mazeViewSoneCallBackListener.displayArrowOnCircle((int) cx, (int) cy);
        }
    }

    public void removeBackground() {
        // With no background nothing is drawn and displayArrowOnCircle is no longer called, while
        // the timer keeps posting redraws.
        backGround = null;
        postInvalidate();
    }

    public void setResource(MazeViewSoneCallBackListener mazeViewSoneCallBackListener, String imagePath, List<double[]> points, int mW, int mH, int radius) {
        isComplete = false;

        this.mazeViewSoneCallBackListener = mazeViewSoneCallBackListener;

        this.points = points;
        // The marker starts at the last point, so points must not be empty; the first point is the
        // exit that onExit checks.
        double[] point = points.get(points.size() - 1);
        this.cx = (float) point[0];
        this.cy = (float) point[1];
        this.vH = mH;
        this.vW = mW;
        this.radius = radius / 2;

        paint = new Paint();
        paint.setAntiAlias(true);

        linePaint = new Paint();
        linePaint.setColor(Color.parseColor("#66ce10"));
        linePaint.setAntiAlias(true);

        // Stops any earlier timer and frees the earlier bitmaps before new ones replace them, so
        // repeated calls do not leave two timers cycling frames.
        recyleBitmaps();
        try {
            InputStream inputStream = getContext().openFileInput(imagePath);
            backGround = BitmapFactory.decodeStream(inputStream);
            StreamUtil.closeQuietly(inputStream);
            // Marker frames are added only when the picture file opened; their count sets the
            // cycle length used by the timer task.
            radioBitmapList.add(BitmapFactory.decodeResource(getResources(), R.drawable.ic_maze_radio_first));
            radioBitmapList.add(BitmapFactory.decodeResource(getResources(), R.drawable.ic_maze_radio_second));
            radioBitmapList.add(BitmapFactory.decodeResource(getResources(), R.drawable.ic_maze_radio_third));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // Scaled to the view size so that bitmap pixels and view coordinates line up.
        backGround = ChooseView.resizeImage(backGround, vW, vH);

        animationTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread, hence postInvalidate; with three frames the
                // index goes 0, 1, 2, 0, changing every 333 ms after a first run at once.
                int nextIndex = currentIndex + 1;
                if (nextIndex >= radioBitmapList.size()) {
                    nextIndex = 0;
                }
                currentIndex = nextIndex;
                postInvalidate();
            }
        };

        animationTimer = new Timer();
        animationTimer.schedule(animationTimerTask, 0, 333);

        postInvalidate();
    }

    public void recyleBitmaps() {
        // The timer is cancelled before recycling so the task stops asking for redraws of bitmaps
        // about to be freed.
        if (animationTimerTask != null) {
            animationTimerTask.cancel();
        }
        animationTimerTask = null;
        if (animationTimer != null) {
            animationTimer.cancel();
        }
        animationTimer = null;

        if (backGround != null && !backGround.isRecycled()) {
            backGround.recycle();
            backGround = null;
        }

        if (radioBitmapList != null) {
            for (Bitmap bitmap : radioBitmapList) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            radioBitmapList.clear();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Uses the size given to setResource, so the view measures 0 by 0 before that call.
        setMeasuredDimension(vW, vH);
    }

    public void onMoveJoystick(int oriention) {
        switch (oriention) {
            case RIGHT:
                // Each step moves radius pixels; FRONT is toward smaller y, that is up the screen.
                checkBeforeMove((int) (cx + radius), (int) cy);
                break;
            case FRONT:
                checkBeforeMove((int) cx, (int) (cy - radius));
                break;
            case LEFT:
                checkBeforeMove((int) (cx - radius), (int) cy);
                break;
            case BOTTOM:
                checkBeforeMove((int) cx, (int) (cy + radius));
                break;
        }
    }

    private boolean canGo(int idx, int idy) {
        // A non-transparent pixel is passable; a transparent one is a wall.
        int pixel = backGround.getPixel(idx, idy);
        return pixel != Color.TRANSPARENT;
    }

    public void onScreenTouch(float ox, float oy) {
        float dx = cx + ox;
        float dy = cy + oy;

        // ox and oy are an offset from the marker; a target on or outside the bitmap edge is
        // ignored.
        if (dx <= 0 || dx >= backGround.getWidth() || dy <= 0 || dy >= backGround.getHeight()) {
            return;
        }

        int add1 = -1;
        int add2 = -1;
        boolean b1 = false;
        boolean b2 = false;

        float distanceX = Math.abs(dx - cx);
        float distanceY = Math.abs(dy - cy);
        // Only nearly straight moves are handled: vertical when the horizontal offset is at most 3
        // pixels, otherwise horizontal when the vertical one is. A diagonal offset moves nothing
        // but still checks the exit.
        if (distanceX <= 3) {
            if (dy - cy > 0) {
                add1 = 1;
            }
            if (dy - cy > 0) {
                b1 = true;
            }

            // Walks one pixel at a time from the current row toward dy, placing the marker on each
            // passable pixel and stopping at the first wall or just before dy. E.g. cy 200 and oy
            // -30: rows 200 down to 171 are tried, and a wall at row 185 leaves cy at 186.
            for (int y = (int) cy; ; y = y + add1) {
                if (b1) {
                    if (y >= dy) {
                        break;
                    }
                } else {
                    if (y <= dy) {
                        break;
                    }
                }

                if (canGo((int) cx, y)) {
                    cy = y;
                    postInvalidate();
                } else {
                    break;
                }
            }
        } else {
            if (distanceY <= 3) {
                if (dx - cx > 0) {
                    add2 = 1;
                }
                if (dx - cx > 0) {
                    b2 = true;
                }
                // Same walk along the current row toward dx.
                for (int x = (int) cx; ; x = x + add2) {
                    if (b2) {
                        if (x >= dx) {
                            break;
                        }
                    } else {
                        if (x <= dx) {
                            break;
                        }
                    }

                    if (canGo(x, (int) cy)) {
                        cx = x;
                        postInvalidate();
                    } else {
                        break;
                    }
                }
            }
        }

        onExit();
    }

    private void checkBeforeMove(int vx, int vy) {
        if (canDraw(vx, vy)) {
            cx = vx;
            cy = vy;
            // After the exit is reached the marker still moves, but this method neither rechecks
            // the exit nor asks for a redraw.
            if (!isComplete) {
                onExit();
                postInvalidate();
            }
        }
    }

    private void onExit() {
        if (!isComplete) {
            double[] point = points.get(0);
            // The exit is a square reaching 10 pixels each way from the first point; isComplete
            // makes the callback fire once until setResource resets it.
            double minX = point[0] - 10;
            double maxX = point[0] + 10;
            double minY = point[1] - 10;
            double maxY = point[1] + 10;
            if (cx >= minX && cx <= maxX && cy >= minY && cy <= maxY) {
                isComplete = true;
                mazeViewSoneCallBackListener.onDrawtoEnd();
            }
        }
    }

    interface MazeViewSoneCallBackListener {
        void onDrawtoEnd();

        /**
         * Called from onDraw with the marker centre truncated to whole pixels.
         */
        void displayArrowOnCircle(int x, int y);
    }
}
