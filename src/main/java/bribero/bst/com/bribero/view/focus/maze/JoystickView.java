/*
 * Tracks finger drags on the view and reports them to a listener, and can also poll a joystick
 * state in a background loop. onTouchEvent sends each movement through onScreenTouchMove as a
 * delta from the previous touch point. In the Runnable loop, every loopInterval, a task is posted
 * to the UI thread that passes getAngle, getPower and getDirection to onValueChanged. init derives
 * every size and both circle centres from the screen size.
 */
package bribero.bst.com.bribero.view.focus.maze;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.util.ScreenUtils;

/**
 * 手控摇杆
 */

public class JoystickView extends View implements Runnable{

    private int cW;
    private int cH;
    private Bitmap bmCircle;  //原图1
    private Bitmap bmController; //原图2
    private int bm1W; //压缩后的图1
    private int bm1H;
    private int bm2W; //压缩后的图2
    private int bm2H;

    private Paint bmPaint;
    private Paint bm1Paint;

    private int screenW, screenH;
    private Paint pointPaint;
    private int controllerRadius;
    private PointF currentCPoint;  //第一个圆心坐标
    private PointF clipPoint; //第二个圆心坐标

    private OnJoystickMoveListener onJoystickMoveListener;
    private final double RAD = 57.2957795;
    /**
     * Shared by the three readings: getAngle and getPower write these, and getDirection reads
     * them. The sign of lastAngle also decides between 180 and -180 when the point is straight
     * below.
     */
    private int lastAngle = 0;
    private int lastPower = 0;
    public static final long DEFAULT_LOOP_INTERVAL = 100; // 100 ms
    private long loopInterval = DEFAULT_LOOP_INTERVAL;
    private Thread thread = new Thread(this);
    private float touchMoveX = 0,touchMoveY = 0;
    private int[] animalPosition;

    private boolean isDefaultPosition; //是否处于默认位置
    private boolean isShowController; //第2个圆是否显示
    private int imageSize;

    /**
     * 接口回调：手指滑动、滑动角度、力度大小
     */
    public interface OnJoystickMoveListener {
        void onValueChanged(int angle, int power, int direction);

        void onScreenTouchMove(float x, float y);

        int[] getAnimalPosition();
    }

    /**
     * Each constructor calls init(null, 0), which clears any listener, so a listener has to be
     * supplied afterwards through init or setOnJoystickMoveListener.
     */
    public JoystickView(Context context, @android.support.annotation.Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(null, 0);
    }

    public JoystickView(Context context) {
        super(context);
        init(null, 0);
    }

    public JoystickView(Context context, @android.support.annotation.Nullable AttributeSet attrs) {
        super(context, attrs);
        init(null, 0);
    }

    public void init(@android.support.annotation.Nullable OnJoystickMoveListener onJoystickMoveListener, int imageSize) {
        this.onJoystickMoveListener = onJoystickMoveListener;

        screenW = ScreenUtils.screenW;
        screenH = (int) ScreenUtils.screenH;

        // Sizes are integer percentages of the screen width. For a width of 1200, cW is 300, the
        // outer circle is 210, the knob is 75 and controllerRadius is 70.
        cW = screenW * 25 / 100; //View尺寸
        cH = cW;
        bm1W = cW * 70 / 100;
        bm1H = cW * 70 / 100;
        bm2W = cW * 25 / 100;
        bm2H = cW * 25 / 100;
        controllerRadius =  bm1W / 3;  //摇杆作用区域半径

        // Both centres start at the same point, x = 1200 - 120 = 1080 for the sizes above. While
        // they coincide, a poll gives angle 0 and power 0, so direction is 0.
        currentCPoint = new PointF((float) (screenW - cW / 2.5), (float) (screenH - cH / 2.5));
        clipPoint = new PointF((float) (screenW - cW / 2.5), (float) (screenH - cH / 2.5));
        //初始化位置
        bmPaint = new Paint();
        bmPaint.setAlpha(220); //操作摇杆透明度
        bm1Paint = new Paint();
        pointPaint = new Paint();
        pointPaint.setColor(Color.GREEN);
        pointPaint.setStyle(Paint.Style.FILL);
        pointPaint.setStrokeWidth(20f);

        isShowController = true; // 控制bm2是否移动
        isDefaultPosition = true; //控制是否回到默认位置

        Bitmap bmCircle2 = BitmapFactory.decodeResource(getResources(), R.drawable.jys_circle_1);
        bmCircle = Bitmap.createScaledBitmap(bmCircle2, bm1W, bm1H, true);  //摇杆圆
        Bitmap bmController2 = BitmapFactory.decodeResource(getResources(), R.drawable.jys_circle_2);
        bmController = Bitmap.createScaledBitmap(bmController2, bm2W, bm2H, true); //操作摇杆图片
        this.imageSize = imageSize;

        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:  //手指触屏
                // The down point becomes the reference, so the first move reports its offset from
                // where the finger landed.
                touchMoveX = x;
                touchMoveY = y;
                break;

            case MotionEvent.ACTION_MOVE:  //手指移动
                if (onJoystickMoveListener != null) {
                    // Reports the change since the last event, not the absolute position: moving
                    // from (100, 100) to (110, 95) sends (10, -5).
                    onJoystickMoveListener.onScreenTouchMove(x - touchMoveX,y - touchMoveY);
                }

                touchMoveX = x;
                touchMoveY = y;
                break;

            case MotionEvent.ACTION_UP:  //手指离开
                break;
        }
        return true;
    }

    /**
     * Gives the angle from the centre in degrees, measured clockwise from straight up, with screen
     * y growing downward: 0 is up, 90 right, -90 left, and 180 or -180 down. For dx 10, dy -10,
     * atan(-1) is -45, and 90 - 45 gives 45. For dx -10, dy 10, -45 - 90 gives -135.
     */
    private int getAngle() {
        int angle;
        if (clipPoint.x > currentCPoint.x) {
            if (clipPoint.y < currentCPoint.y) {
                // 第一象限
                angle = (int) (90 + RAD * Math.atan((clipPoint.y - currentCPoint.y) / (clipPoint.x - currentCPoint.x)));
                lastAngle = angle;
            } else if (clipPoint.y > currentCPoint.y) {
                // 第四象限
                angle = 90 + (int) (RAD * Math.atan((clipPoint.y - currentCPoint.y) / (clipPoint.x - currentCPoint.x)));
                lastAngle = angle;
            } else {
                angle = 90;
                lastAngle = 90;
            }
        } else if (clipPoint.x < currentCPoint.x) {
            if (clipPoint.y < currentCPoint.y) {
                // 第二象限
                angle = (int) (RAD * Math.atan((clipPoint.y - currentCPoint.y) / (clipPoint.x - currentCPoint.x)) - 90);
                lastAngle = angle;
            } else if (clipPoint.y > currentCPoint.y) {
                // 第三象限
                angle = (int) (RAD * Math.atan((clipPoint.y - currentCPoint.y) / (clipPoint.x - currentCPoint.x))) - 90;
                lastAngle = angle;
            } else {
                angle = -90;
                lastAngle = angle;
            }
        } else {
            if (clipPoint.y <= currentCPoint.y) {
                angle = 0;
                lastAngle = angle;
            } else {
                //正下方：沿用上次角度的正负号
                if (lastAngle < 0) {
                    angle = -180;
                } else
                    angle = 180;
                lastAngle = angle;
            }
        }
        return angle;
    }
    /**
     * 获取力度大小百分比 按像素比计算
     */
    private int getPower() {
        // Distance from the centre as a truncated percentage of controllerRadius: a distance of 35
        // with a radius of 70 gives 50. Nothing caps it, so a point beyond the radius gives more
        // than 100.
        lastPower = (int) (100 * Math.sqrt((clipPoint.x
                - currentCPoint.x)
                * (clipPoint.x - currentCPoint.x)
                + (clipPoint.y - currentCPoint.y)
                * (clipPoint.y - currentCPoint.y))
                / controllerRadius);
        return lastPower;
    }

    //  获取方向1-8
    private int getDirection() {
        // Zero power with angle 0 means the point sits at the centre, reported as direction 0.
        // Java evaluates arguments left to right, so in the posted callback getAngle and getPower
        // have just stored the values read here.
        if(lastPower == 0 && lastAngle == 0){
            return 0;
        }
        int a = 0;

        // Converts the clockwise-from-up angle into counterclockwise degrees from the right, 0 to
        // 359: -90 (left) gives 180, 45 gives 45, and 180 gives 270.
        if(lastAngle <= 0){
            a = (lastAngle * -1) + 90;
        } else if (lastAngle > 0) {
            if (lastAngle <= 90) {
                a = 90 - lastAngle;
            } else {
                a =  360 - (lastAngle - 90);
            }
        }
        // Adding 22 centres each 45-degree sector on its axis, so direction 1 is right, 3 up, 5
        // left and 7 down. a = 350 gives b = 8, direction 9, which wraps to 1 below.
        int b = ((a + 22)/45);
        int direction = b + 1 ;

        if(direction > 8)
            direction = 1;

        return direction;
    }

    /**
     * 实现多线程监听
     */
    @Override
    public void run() {
        // Thread.interrupted() clears the flag. An interrupt during sleep lands in the catch
        // instead, and either way the loop ends.
        while (!Thread.interrupted()) {
            // The listener is called through post, so it runs on the UI thread while this loop
            // only schedules and sleeps.
            post(new Runnable() {
                @Override
                public void run() {
                    if (onJoystickMoveListener !=null){
                        onJoystickMoveListener.onValueChanged(getAngle(), getPower(), getDirection());
                    }
                }
            });
            try {
                Thread.sleep(loopInterval);
            } catch (InterruptedException e) {
                break;
            }
        }
    }

    /**
     * 回调：方向，距离，时间
     * @param listener
     * @param repeatInterval
     */
    public void setOnJoystickMoveListener(OnJoystickMoveListener listener,
                                          long repeatInterval) {
        this.onJoystickMoveListener = listener;
        this.loopInterval = repeatInterval;
    }

}
