/*
 * Draws an abacus-style board from bitmap pieces and lets the user slide its 35 beads by touch,
 * reporting the summed bead value to a CallbackListener. onMeasure triggers init, which loads
 * bitmaps into static caches shared by every instance and then calls reset to build one PointModel
 * per PointType. onDraw lays out seven rods, the frame, the center bar and the beads from those
 * bitmap sizes. Touch is accepted only when the view is in no-device mode or the Bluetooth service
 * is disconnected, and it is not disabled; otherwise beads are set from outside through
 * setHasBlueToothDisplay.
 */
package bribero.bst.com.bribero.view.goal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

import bribero.bst.com.bribero.AbacusMathGameApplication;
import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.blueservice.BlueServiceManager;
import bribero.bst.com.bribero.util.CurrentSession;
import bribero.bst.com.bribero.util.GetResourceUtil;
import bribero.bst.com.bribero.util.ScreenUtils;

public class SpTouchView extends View {

    /**
     * Seven entries, all the same drawable; entry i is cached in bitmaps[i], and the whole array
     * is handed to every PointModel.reset.
     */
    private static final int[] CIRCLE_RESOURCES = {R.drawable.ic_default_status, R.drawable.ic_default_status, R.drawable.ic_default_status,
            R.drawable.ic_default_status, R.drawable.ic_default_status, R.drawable.ic_default_status, R.drawable.ic_default_status};
    /**
     * 缓存资源
     */
    private static Bitmap[] bitmaps = new Bitmap[CIRCLE_RESOURCES.length];
    /**
     * Static, so decoded once and shared by all instances; checked marks a moved bead, grey marks
     * unmoved beads while touch is not accepted.
     */
    private static Bitmap ic_checked_tatus;
    private static Bitmap ic_grey_tatus;
    String TAG = "SpTouchView";
    private CallbackListener callbackListener;
    private int mWidth;
    private int mHieght;

    /**
     * 35 entries whose order becomes the bead list order in reset; setHasBlueToothDisplay and
     * getPointDefaultXY walk beads in this order, so reordering changes their results.
     */
    private PointType[] pointTypes = {
            PointType.ONE_ONE, PointType.ONE_FOUR, PointType.ONE_FIVE,
            PointType.ONE_SIX, PointType.ONE_SERVEN,
            PointType.TWO_ONE, PointType.TWO_FOUR, PointType.TWO_FIVE,
            PointType.TWO_SIX, PointType.TWO_SERVEN,
            PointType.THREE_ONE, PointType.THREE_FOUR, PointType.THREE_FIVE,
            PointType.THREE_SIX, PointType.THREE_SERVEN,
            PointType.FOUR_ONE, PointType.FOUR_FOUR, PointType.FOUR_FIVE,
            PointType.FOUR_SIX, PointType.FOUR_SERVEN,
            PointType.FIVE_ONE, PointType.FIVE_FOUR, PointType.FIVE_FIVE,
            PointType.FIVE_SIX, PointType.FIVE_SERVEN,
            PointType.SIX_ONE, PointType.SIX_FOUR, PointType.SIX_FIVE,
            PointType.SIX_SIX, PointType.SIX_SERVEN,
            PointType.SEVEN_ONE, PointType.SEVEN_FOUR, PointType.SEVEN_FIVE,
            PointType.SEVEN_SIX, PointType.SEVEN_SERVEN};
    /**
     * Despite the name this is a list, cleared and refilled on every reset.
     */
    private List<PointModel> pointTypePointModelMap = new ArrayList<>();
    private int paddingPx = GetResourceUtil.getDimenPx(AbacusMathGameApplication.context, R.dimen.sp_touch_view_padding_size);
    //圆圈的宽度
    private int circleWidth = 0;
    private int circleHeight = 0;
    private Paint circlePaint = null;
    /**
     * Set inside init before reset runs, which stops reset from calling init again.
     */
    private boolean isInit = false;//是否初始化启动结束了
    /**
     * Handler() binds to the looper of the thread that builds the view; dispatchMessage is
     * overridden so any message, whatever its what, just calls updateValue there.
     */
    private Handler updateValueHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            updateValue();
        }
    };
    //顶部空出高度
    private int topNullHeight = GetResourceUtil.getDimenPx(AbacusMathGameApplication.context, R.dimen.sp_touch_view_top_null_height);
    private boolean isDisable = false;//是否禁用
    private boolean isNoDevice = false;//是否是单机模式
    private boolean isDisplayNumber = false;
    private Bitmap numberOne;
    private Bitmap numberFive;
    private long topTime = 0;
    //多点触摸处理
    //key 为触摸的id，value 指触摸的点
    private Map<Integer, PointModel> touchEvents = new HashMap<>();
    private int rightActionHeight = GetResourceUtil.getDimenPx(AbacusMathGameApplication.context, R.dimen.sp_touch_view_right_action_height);
    /**
     * Frame pieces, also static; the measured size and all rod and bead positions derive from
     * their pixel sizes.
     */
    private static Bitmap ic_top;
    private static Bitmap ic_buttom;
    private static Bitmap ic_center;
    private static Bitmap ic_center_point;
    private static Bitmap ic_left;
    private static Bitmap ic_right;
    private static Bitmap ic_padding;

    public SpTouchView(Context context) {
        super(context);
    }

    public SpTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpTouchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Checks only numberFive because both digit bitmaps are decoded and cleared together;
     * postInvalidate may be called from any thread.
     */
    public void setDisplayNumber(boolean isDisplayNumber) {
        this.isDisplayNumber = isDisplayNumber;
        if (numberFive == null) {
            numberFive = BitmapFactory.decodeResource(getResources(), R.drawable.ic_abacus_number_five);
            numberOne = BitmapFactory.decodeResource(getResources(), R.drawable.ic_abacus_number_one);
        }
        postInvalidate();
    }

    /**
     * Recycles only this instance's digit bitmaps and nulls them so setDisplayNumber decodes
     * again; static caches are left alone. onDraw needs both while isDisplayNumber is true, so
     * switch numbers off or call setDisplayNumber again after this.
     */
    public void recylerNumberResources() {
        if (numberFive != null && !numberFive.isRecycled()) {
            numberFive.recycle();
            numberFive = null;
        }
        if (numberOne != null && !numberOne.isRecycled()) {
            numberOne.recycle();
            numberOne = null;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // mWidth is overwritten in onDraw with the top bitmap width.
        mWidth = w;
        mHieght = h;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs its loading only on the first pass, but must run before the bitmaps below are read.
        init();
        int width = ic_top.getWidth();
        // Height stacks top, side and bottom pieces; width is the top piece alone, so the measure
        // specs are ignored.
        int heigjt = ic_left.getHeight() + ic_buttom.getHeight() + ic_top.getHeight();
        setMeasuredDimension(width, heigjt);
        // Fires on every measure pass, so the listener may hear the same height more than once.
        if (null != callbackListener) {
            callbackListener.onInited(heigjt);
        }
    }

    /**
     * Scaled by ScreenUtils.getConvertPoint through GetResourceUtil.
     */
    private Bitmap getBitmap(int resource) {
        return GetResourceUtil.getBitmap(getResources(), resource, ScreenUtils.getConvertPoint());
    }

    /**
     * 初始化
     */
    private void init() {
        if (!isInit) {
            circlePaint = new Paint();
            circlePaint.setAntiAlias(true);
            if (ic_checked_tatus == null) {
                ic_checked_tatus = getBitmap(R.drawable.ic_checked_status);
            }
            if (ic_grey_tatus == null) {
                ic_grey_tatus = getBitmap(R.drawable.ic_grey_status);
            }
            // circleWidth and circleHeight end up as the size of the last cached bead bitmap; all
            // entries share one drawable, so they agree.
            for (int i = 0; i < bitmaps.length; i++) {
                if (bitmaps[i] == null) {
                    bitmaps[i] = getBitmap(CIRCLE_RESOURCES[i]);
                }
                circleWidth = bitmaps[i].getWidth();
                circleHeight = bitmaps[i].getHeight();
            }
            // Set before the frame loads and reset, since reset calls init whenever isInit is
            // false.
            isInit = true;
            if (null == ic_top) {
                ic_top = getBitmap(R.drawable.ic_top);
            }
            if (null == ic_buttom) {
                ic_buttom = getBitmap(R.drawable.ic_buttom);
            }
            if (null == ic_center) {
                ic_center = getBitmap(R.drawable.ic_center);
            }
            if (null == ic_center_point) {
                ic_center_point = getBitmap(R.drawable.ic_center_point);
            }
            if (null == ic_left) {
                ic_left = getBitmap(R.drawable.ic_left);
            }
            if (null == ic_right) {
                ic_right = getBitmap(R.drawable.ic_right);
            }
            if (null == ic_padding) {
                ic_padding = getBitmap(R.drawable.ic_padding);
            }
            reset();
        }
    }

    public static Bitmap resizeImage(Bitmap bitmap, int w, int h) {
        return bribero.bst.com.bribero.view.choose.ChooseView.resizeImage(bitmap, w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.d("test1", "onDraw");
        canvas.drawColor(Color.TRANSPARENT);
        mWidth = ic_top.getWidth();
        float centerPointX = 0;
        float demiPadding;
        // Inner width minus seven bead widths is split into 5.6 parts: one demiPadding at each end
        // and 0.6 of it between neighbours, 2 + 6 × 0.6 = 5.6. With 56 px spare, demiPadding is 10
        // and gaps are 6, so slot i starts at leftWidth + 10 + i × (circleWidth + 6).
        for (int i = 0; i < 7; i++) {
            demiPadding = (ic_top.getWidth() - ic_left.getWidth() - ic_right.getWidth() - circleWidth * 7) / 5.6f;
            float paddingX = demiPadding * 0.6f;
            float demi = ic_left.getWidth();
            switch (i) {
                case 0:
                    demi = demi + demiPadding;
                    break;
                case 6:
                    // Gives the same value the default branch would for i = 6.
                    demi = circleWidth * i + demi + demiPadding + 6 * paddingX;
                    break;
                default:
                    demi = demi + demiPadding + circleWidth * i + i * paddingX;
                    break;
            }
            // Centers the rod on its bead slot; the integer division drops half a pixel on odd
            // differences.
            demi += (circleWidth - ic_padding.getWidth()) / 2;
            canvas.drawBitmap(ic_padding, demi, 0, circlePaint);
            // The center dot sits on rod 4 in decimal mode and on rod 6 otherwise; the loop
            // reaches both indices, so centerPointX is always set.
            if (CurrentSession.isDecimalMode && i == 4) {
                centerPointX = demi + (ic_padding.getWidth() - ic_center_point.getWidth()) / 2;
            } else if (!CurrentSession.isDecimalMode && i == 6) {
                centerPointX = demi + (ic_padding.getWidth() - ic_center_point.getWidth()) / 2;
            }
        }
        // Drawn after the rods, so the frame covers their ends.
        canvas.drawBitmap(ic_top, 0, 0, circlePaint);
        canvas.drawBitmap(ic_left, 0, ic_top.getHeight(), circlePaint);
        canvas.drawBitmap(ic_right, ic_top.getWidth() - ic_right.getWidth(), ic_top.getHeight(), circlePaint);
        canvas.drawBitmap(ic_buttom, 0, ic_top.getHeight() + ic_left.getHeight(), circlePaint);
        float centerPointY = 0;
        // The center bar starts one bead height plus topNullHeight down; the dot is centered
        // vertically on it.
        centerPointY = (ic_center.getHeight() - ic_center_point.getHeight()) / 2 + bitmaps[0].getHeight() + topNullHeight;
        canvas.drawBitmap(ic_center, ic_left.getWidth(), bitmaps[0].getHeight() + topNullHeight, circlePaint);
        canvas.drawBitmap(ic_center_point, centerPointX, centerPointY, circlePaint);

        for (PointModel pointModel : pointTypePointModelMap) {
            Bitmap bitmap = null;
            // A moved bead is always checked; unmoved beads use their own bitmap only under the
            // same condition onTouchEvent uses to accept touch, otherwise grey.
            if (pointModel.isMoved()) {
                bitmap = ic_checked_tatus;
            } else if ((isNoDevice || !BlueServiceManager.getInstance().isConnected()) && !isDisable) {
                bitmap = pointModel.bitmap;
            } else {
                bitmap = ic_grey_tatus;
            }
            canvas.drawBitmap(bitmap, pointModel.x, pointModel.y, circlePaint);
            // Row 0 gets the five digit, every other row the one digit, centered on the bead
            // bitmap.
            if (isDisplayNumber) {
                Bitmap number = numberOne;
                if (pointModel.getRow() == 0) {
                    number = numberFive;
                }
                canvas.drawBitmap(number, pointModel.x + (bitmap.getWidth() - number.getWidth()) / 2, pointModel.y + (bitmap.getHeight() - number.getHeight()) / 2, circlePaint);
            }
        }
    }

    /**
     * Greedy fill in list order: a bead is marked moved when its value fits in what remains, which
     * is then reduced. If value is 7 and a bead worth 5 comes first, it is set and 2 remains for
     * later beads. invalidate requires the UI thread.
     */
    public void setHasBlueToothDisplay(double value) {
        for (PointModel pointModel : pointTypePointModelMap) {
            if (value >= pointModel.getValue()) {
                pointModel.setToMoved(true);
                value -= pointModel.getValue();
            } else {
                pointModel.setToMoved(false);
            }
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // isEnabled is added to the onDraw condition; when it fails the default View handling
        // applies.
        if ((isNoDevice || !BlueServiceManager.getInstance().isConnected()) && !isDisable && isEnabled()) {
            int pointCount = event.getPointerCount();//这次事件的触点个数
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    for (int i = 0; i < pointCount; i++) {
                        // Keyed by pointer id, not pointer index. A bead is grabbed on the first
                        // move over it, since ACTION_DOWN is not handled.
                        PointModel touchPointModel = touchEvents.get(event.getPointerId(i));
                        int currentX = (int) event.getX(i);
                        int currentY = (int) event.getY(i);
                        if (null == touchPointModel)
                            for (PointModel pointModel : pointTypePointModelMap) {
                                if (pointModel.isDown(currentX, currentY, circleWidth, circleHeight)) {
                                    touchPointModel = pointModel;
                                    //放入触摸点集合
                                    touchEvents.put(event.getPointerId(i), touchPointModel);
                                }
                            }
                        if (null != touchPointModel) {
                            // setUpY records the latest y, which ACTION_UP compares with downY to
                            // pick the animation direction.
                            touchPointModel.move(currentY, circleHeight, pointTypePointModelMap);
                            touchPointModel.setUpY(currentY);
                        }
                    }
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    for (PointModel touchPointModel : touchEvents.values()) {
                        // animationMove is driven to completion on this thread; each
                        // postInvalidate only queues a redraw, so beads are at rest before the
                        // listener is told the value.
                        while (touchPointModel.animationMove(touchPointModel.downY > touchPointModel.upY, circleHeight, pointTypePointModelMap)) {
                            postInvalidate();
                        }
                    }
                    // Cleared so the next gesture picks beads again by hit test.
                    touchEvents.clear();
                    updateValue();
                    break;
            }
            // Returning true, including for ACTION_DOWN, keeps later move and up events of the
            // gesture coming to this view.
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    /**
     * 通知value更新
     */
    protected void updateValue() {
        if (null != callbackListener) {
            callbackListener.onSpTouchOperation(getValue());
        }
    }

    public void setCallbackListener(CallbackListener callbackListener) {
        this.callbackListener = callbackListener;
    }

    /**
     * 重置
     */
    public void reset() {
        if (!isInit) {
            init();
        }
        pointTypePointModelMap.clear();
        for (PointType pointType : pointTypes) {
            PointModel pointModel = new PointModel(pointType);
            // Same demiPadding formula as onDraw, so bead positions line up with the drawn rods.
            double demiPadding = (ic_top.getWidth() - ic_left.getWidth() - ic_right.getWidth() - circleWidth * 7) / 5.6f;
            pointModel.reset(bitmaps, circleWidth, circleHeight, ic_top.getWidth() - ic_left.getWidth() - ic_right.getWidth(), ic_padding.getWidth(), ic_buttom.getHeight(),
                    ic_top.getHeight(), topNullHeight, ic_center.getHeight(), ic_top.getHeight() + ic_left.getHeight() + ic_buttom.getHeight(), (float) demiPadding, ic_left.getWidth());
            pointTypePointModelMap.add(pointModel);
        }
        postInvalidate();
    }

    /**
     * Sums getIntValue of every bead, not getValue, so the result is a whole number held in a
     * double.
     */
    public double getValue() {
        double value = 0;
        for (PointModel pointModel : pointTypePointModelMap) {
            value += pointModel.getIntValue();
        }
        return value;
    }


    /**
     * In decimal mode the bead column is shifted by 2 before comparison: getValue(3) then sums
     * beads whose getColum() is 1.
     */
    public double getValue(int colum) {
        double value = 0;
        for (PointModel pointModel : pointTypePointModelMap) {
            if (CurrentSession.isDecimalMode) {
                if ((pointModel.getColum() + 2) == colum) {
                    value += pointModel.getIntValue();
                }
            } else if (pointModel.getColum() == colum) {
                value += pointModel.getIntValue();
            }

        }
        return value;
    }

    /**
     * Redraws because the disabled flag changes bead bitmaps; setNoDevice below does not redraw.
     */
    public void setDisable(boolean disable) {
        isDisable = disable;
        postInvalidate();
    }

    public void setNoDevice(boolean noDevice) {
        isNoDevice = noDevice;
    }

    /**
     * The checked bitmap is loaded in init, so call these only after the first measure or reset.
     */
    public int getCheckedBitmapWidth() {
        return ic_checked_tatus.getWidth();
    }

    public int getCheckedBitmapHeight() {
        return ic_checked_tatus.getHeight();
    }

    /**
     * 返回值对应的坐标
     */
    public int[] getPointDefaultXY(int value) {
        // Adds the view's screen position to the bead's x and defaultY.
        int[] location = new int[2];
        getLocationOnScreen(location);
        int count = 0;
        for (PointModel pointModel : pointTypePointModelMap) {
            int targetValue = (int) pointModel.getValue();
            // count sums values of beads smaller than the target. With beads worth 5 then 1 and
            // value 6: 0 + 5 ≠ 6, count becomes 5, then 5 + 1 = 6 returns the second bead. Null
            // when no bead matches.
            if (value == count + targetValue) {
                return new int[]{
                        (int) (location[0] + pointModel.x),
                        (int) (location[1] + pointModel.defaultY)
                };
            }
            if (targetValue < value) {
                count += targetValue;
            }
        }
        return null;
    }

    /**
     * Each run advances one bead by one animation step; postInvalidate is used because a TimerTask
     * runs off the UI thread. When no step remains it cancels itself and reports through
     * updateValueHandler on the handler's thread.
     */
    class AnimationTimerTask extends TimerTask {
        public PointModel pointModel;


        public AnimationTimerTask(PointModel pointModel) {
            this.pointModel = pointModel;
        }

        @Override
        public void run() {
            boolean hasInvalidate = pointModel.animationMove(pointModel.downY > pointModel.upY,
                    circleHeight, pointTypePointModelMap);
            if (hasInvalidate) {
                //执行刷新
                postInvalidate();
            } else {
                cancel();
                updateValueHandler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * onSpTouchOperation receives getValue after a gesture or finished animation; onInited
     * receives the measured height on each onMeasure.
     */
    public interface CallbackListener {

        /**
         * 点击数值改变
         *
         * @param value
         */
        void onSpTouchOperation(double value);

        /**
         * 初始化结束
         */
        void onInited(int height);
    }
}
