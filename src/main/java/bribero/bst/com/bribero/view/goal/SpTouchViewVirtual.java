/*
 * A custom View that draws thirty circle bitmaps, one PointModelVirtual per entry of pointTypes,
 * lets the user drag them vertically by touch, and reports the sum of their integer values through
 * a callback. onMeasure calls init, which loads and scales the shared static bitmaps once and then
 * calls reset to build the points from that artwork's sizes. onDraw paints each point, and
 * onTouchEvent binds pointers to points and moves them. On release it may start a timer animation
 * whose end posts to a Handler that calls updateValue. rollbackOneStep restores only what
 * updateLastCheckedModel last recorded.
 */
package bribero.bst.com.bribero.view.goal;

import android.content.Context;
import android.graphics.Bitmap;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.util.GetResourceUtil;
import bribero.bst.com.bribero.util.ScreenUtils;

/**
 * 结球控件
 * 
 */
public class SpTouchViewVirtual extends View {
	/**
	 * These bitmaps are static, so every instance shares them, and init loads each one only while
	 * it is still null.
	 */
	private static Bitmap ic_top;
	private static Bitmap ic_buttom;
	private static Bitmap ic_center;
	private static Bitmap ic_center_point;
	private static Bitmap ic_left;
	private static Bitmap ic_right;
	private static Bitmap ic_padding;
	private static Bitmap ic_checked_tatus;
	private static Bitmap ic_grey_tatus;
	private int mWidth;
	/**
	 * Holds the listener type declared in SpTouchView, not the CallbackListener nested in this
	 * class.
	 */
	private SpTouchView.CallbackListener callbackListener;
	private int mHieght;

	/**
	 * The bitmaps array has the same length, and each of its slots is loaded from the matching
	 * index here.
	 */
	private static final int[] CIRCLE_RESOURCES = { R.drawable.ic_default_status, R.drawable.ic_default_status, R.drawable.ic_default_status, R.drawable.ic_default_status,
			R.drawable.ic_default_status, R.drawable.ic_default_status, };
	/**
	 * This order sets the order in which reset builds the points, onDraw paints them and touch
	 * hit-testing scans them.
	 */
	private PointType[] pointTypes = { PointType.ONE_ONE, PointType.ONE_FOUR, PointType.ONE_FIVE, PointType.ONE_SIX, PointType.ONE_SERVEN, PointType.TWO_ONE,
			PointType.TWO_FOUR, PointType.TWO_FIVE, PointType.TWO_SIX, PointType.TWO_SERVEN, PointType.THREE_ONE, PointType.THREE_FOUR, PointType.THREE_FIVE,
			PointType.THREE_SIX, PointType.THREE_SERVEN, PointType.FOUR_ONE, PointType.FOUR_FOUR, PointType.FOUR_FIVE, PointType.FOUR_SIX, PointType.FOUR_SERVEN,
			PointType.FIVE_ONE, PointType.FIVE_FOUR, PointType.FIVE_FIVE, PointType.FIVE_SIX, PointType.FIVE_SERVEN, PointType.SIX_ONE, PointType.SIX_FOUR,
			PointType.SIX_FIVE, PointType.SIX_SIX, PointType.SIX_SERVEN };
	private List<PointModelVirtual> pointTypePointModelMap = new ArrayList<PointModelVirtual>();
	/**
	 * A drag step replaces this list with the result of move, and on release its highlighted
	 * points are cleared after 500 ms.
	 */
	private List<PointModelVirtual> currentCheckedPointModel = new ArrayList<PointModelVirtual>();
	/**
	 * Keyed by each point's toString, so points whose strings are equal share one recorded isMoved
	 * value.
	 */
	private HashMap<String, Boolean> lastCheckedPointModel = new HashMap<String, Boolean>();
	private static Bitmap[] bitmaps = new Bitmap[CIRCLE_RESOURCES.length];
	private int paddingPx = 5;
	private int circleWidth = 0;
	private int circleHeight = 0;
	private Paint circlePaint = null;
	private boolean isInit = false;
	/**
	 * Any message, whatever its what, makes this Handler call updateValue on the looper of the
	 * thread that built the view.
	 */
	private Handler updateValueHandler = new Handler() {
		public void dispatchMessage(Message msg) {
			updateValue();
		};
	};
	private int topNullHeight = 18;
	private boolean isDisable = false;

	/**
	 * Maps a pointer id to the point that pointer grabbed, so later moves skip the hit test. It is
	 * cleared on up or cancel.
	 */
	private Map<Integer, PointModelVirtual> touchEvents = new HashMap<Integer, PointModelVirtual>();

	public SpTouchViewVirtual(Context context) {
		super(context);
	}

	public SpTouchViewVirtual(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SpTouchViewVirtual(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mWidth = w;
		mHieght = h;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		init();
		// The size comes from the artwork and ignores the measure specs: width is the top bitmap
		// width less 90 px, and height is the trimmed padding bitmap's height. onInited fires on
		// every measure pass.
		mWidth = ic_top.getWidth() - 90;
		int mHeight = ic_padding.getHeight();
		setMeasuredDimension(mWidth, mHeight);
		if (callbackListener != null) {
			callbackListener.onInited(mHeight);
		}
	}

	/**
	 * 加载图片并放大到120%，高度按原宽高比计算
	 * 
	 * @param resID
	 * @return
	 */
	private Bitmap getBitmap(int resID) {
		Bitmap topBitmap = GetResourceUtil.getBitmap(getResources(), resID, ScreenUtils.getConvertPoint());
		int width = topBitmap.getWidth();
		int height = topBitmap.getHeight();
		// For example, a 100×50 bitmap gives realWidth 120 and realHeight 50*120/100 = 60.
		int realWidth = width * 120 / 100;
		int realHeight = (int) (height * realWidth / width);
		return resizeImage(topBitmap, realWidth, realHeight);
	}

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
			for (int i = 0; i < bitmaps.length; i++) {
				if (bitmaps[i] == null) {
					bitmaps[i] = getBitmap(CIRCLE_RESOURCES[i]);
				}
				// Only the last bitmap's size is kept, and every slot comes from the same
				// drawable.
				circleWidth = bitmaps[i].getWidth();
				circleHeight = bitmaps[i].getHeight();
			}
			// The flag is set before reset runs below, since reset calls init again whenever the
			// flag is still false.
			isInit = true;

			if (ic_top == null) {
				ic_top = getBitmap(R.drawable.ic_top);
			}

			if (ic_buttom == null) {
				ic_buttom = getBitmap(R.drawable.ic_buttom);
			}
			if (ic_center == null) {
				ic_center = getBitmap(R.drawable.ic_center);
			}
			if (ic_center_point == null) {
				ic_center_point = getBitmap(R.drawable.ic_center_point);
			}
			if (ic_left == null) {
				ic_left = getBitmap(R.drawable.ic_left);
			}
			if (ic_right == null) {
				ic_right = getBitmap(R.drawable.ic_right);
			}
			if (ic_padding == null) {
				ic_padding = getBitmap(R.drawable.ic_padding);
				// Crops 92 px off the padding bitmap's scaled height.
				ic_padding = resizeImage(ic_padding, ic_padding.getWidth(), ic_padding.getHeight() - 92);
			}
			reset();
		}
	}

	public static Bitmap resizeImage(Bitmap bitmap, int w, int h) {
		return bribero.bst.com.bribero.view.choose.ChooseView.resizeImage(bitmap, w, h);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(Color.TRANSPARENT);
		for (PointModelVirtual p : pointTypePointModelMap) {
			Bitmap bitmap;
			// A highlighted point always shows the checked bitmap, even when the view is disabled.
			if (p.isHighlighted) {
				bitmap = ic_checked_tatus;
			} else {
				if (isDisable) {
					bitmap = ic_grey_tatus;
				} else {
					bitmap = p.bitmap;
				}
			}
			canvas.drawBitmap(bitmap, p.x, p.y, circlePaint);
		}
	}

	/**
	 * Y of the primary pointer at ACTION_DOWN. It is the origin for every 15 px drag threshold
	 * below.
	 */
	float sY = 0;

	@Override
	public synchronized boolean onTouchEvent(MotionEvent event) {
		if (isDisable) {
			return super.onTouchEvent(event);
		}
		PointModelVirtual ps;
		int iC = event.getPointerCount();
		// getAction keeps the pointer-index bits, so only events whose action matches a case
		// exactly are handled. Every event still returns true.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			for (int i = 0; i < iC; i++) {
				Log.d("test", i + "down x=" + event.getX(i) + " y =" + event.getY(i));
			}
			sY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			boolean y = false;
			for (PointModelVirtual p : touchEvents.values()) {
				// The animation starts only if the point moved at least 15 px between downY and
				// upY and the whole gesture moved more than 15 px. For example, downY 200, upY
				// 180, sY 200 and a release at 178 starts it.
				if (Math.abs(p.downY - p.upY) >= 15 && Math.abs(sY - event.getY()) > 15) {
					Timer t = new Timer();
					AnimationTimerTask task = new AnimationTimerTask(p);
					task.timer = t;
					// The task runs on the Timer's own thread every 3 ms until animationMove
					// reports it is done.
					t.schedule(task, 0, 3);
					y = true;
				}
			}
			touchEvents.clear();
			for (final PointModelVirtual p : currentCheckedPointModel) {
				if (p.isHighlighted) {
					new Handler().postDelayed(new Runnable() {
						public void run() {
							p.isHighlighted = false;
							invalidate();
						}
					}, 500);
				}
			}
			// 未启动回弹动画时直接回调当前数值
			if (!y && Math.abs(sY - event.getY()) > 15) {
				// This reports the value right away, because no animation is left to report it
				// when it finishes.
				updateValue();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			for (int i = 0; i < iC; i++) {
				// Keyed by pointer id, not pointer index.
				ps = touchEvents.get(event.getPointerId(i));
				Log.d("test", i + "down x=" + event.getX(i) + " y =" + event.getY(i));
				int atX = (int) event.getX(i);
				int atY = (int) event.getY(i);
				// On a pointer's first move, every point is hit-tested. The loop does not break,
				// so the last point hit in list order wins.
				if (ps == null) {
					Iterator<PointModelVirtual> iterator = pointTypePointModelMap.iterator();
					while (iterator.hasNext()) {
						PointModelVirtual p = iterator.next();
						boolean isDown = p.isDown(atX, atY, circleWidth, circleHeight);
						if (isDown) {
							ps = p;
							touchEvents.put(event.getPointerId(i), ps);
						}
					}
				}
				// Movement waits until the primary pointer is more than 15 px from sY, and it
				// counts as upward when that pointer is above sY.
				if (ps != null && Math.abs(sY - event.getY()) > 15) {
					currentCheckedPointModel = ps.move(atY, pointTypePointModelMap, event.getY() < sY);
					ps.setUpY(atY);
				}
			}
			invalidate();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			break;
		}
		return true;
	}

	protected void updateValue() {
		if (callbackListener != null) {
			// Sends the sum from getValue, not a per-point change.
			callbackListener.onSpTouchOperation(getValue());
		}
	}

	public interface CallbackListener {
		void onSpTouchOperation(double value);

		void onInited(int height);
	}

	public void setCallbackListener(SpTouchView.CallbackListener callbackListener) {
		this.callbackListener = callbackListener;
	}

	/**
	 * Rebuilds all thirty points from the current bitmap sizes and marks each one unmoved in
	 * lastCheckedPointModel.
	 */
	public synchronized void reset() {
		if (!isInit) {
			init();
		}
		pointTypePointModelMap.clear();
		for (PointType pointType : pointTypes) {
			PointModelVirtual pointModel = new PointModelVirtual(pointType);
			pointModel.reset(bitmaps, circleWidth, circleHeight, ic_top.getWidth() - ic_left.getWidth() - ic_right.getWidth(), ic_padding.getWidth(),
					ic_buttom.getHeight(), ic_top.getHeight(), topNullHeight, ic_center.getHeight(),
					ic_top.getHeight() + ic_left.getHeight() + ic_buttom.getHeight(), (ic_top.getWidth() - ic_left.getWidth() - ic_right.getWidth() - circleWidth * 7)
							/ 5.6f, ic_left.getWidth());
			pointTypePointModelMap.add(pointModel);
			lastCheckedPointModel.put(pointModel.toString(), false);
		}
		postInvalidate();
	}

	// 得到当前SpTouchView的结球数值
	public synchronized double getValue() {
		double result = 0;
		for (PointModelVirtual pointModel : pointTypePointModelMap) {
			// Adds getIntValue of every point, so a fresh reset yields whatever the points' reset
			// values sum to.
			result += pointModel.getIntValue();
		}
		return result;
	}

	/**
	 * 设置调查结球是否可以点击。
	 * 
	 * @param isDisable
	 */
	public void setDisable(boolean isDisable) {
		this.isDisable = isDisable;
		postInvalidate();
	}

	/**
	 * 回退到上一次记录的移动状态
	 */
	public synchronized void rollbackOneStep() {
		for (PointModelVirtual pointModel : pointTypePointModelMap) {
			// Every point has an entry, because reset puts one for each. No invalidate is issued
			// here, so the redraw waits for the next invalidate.
			pointModel.isMoved = lastCheckedPointModel.get(pointModel.toString()).booleanValue();
		}
	}

	/**
	 * 请在每次获得数值后，执行一次，则记录状态，以备随时退回
	 */
	public synchronized void updateLastCheckedModel() {
		for (PointModelVirtual pointModel : pointTypePointModelMap) {
			// Call this after each value is read, so that rollbackOneStep returns to this state.
			lastCheckedPointModel.put(pointModel.toString(), pointModel.isMoved);
		}
	}

	/**
	 * One task animates one released point, and it owns the Timer that schedules it so it can stop
	 * that Timer when finished.
	 */
	class AnimationTimerTask extends TimerTask {
		public PointModelVirtual p;
		private Timer timer;

		public AnimationTimerTask(PointModelVirtual p) {
			this.p = p;
		}

		@Override
		public void run() {
			boolean result;
			// Locks the view so each animation step cannot interleave with the synchronized onDraw
			// or onTouchEvent.
			synchronized (SpTouchViewVirtual.this) {
				// The direction comes from whether the pointer ended above where it started. A
				// false result means the point has settled.
				result = p.animationMove(p.downY > p.upY, circleHeight, pointTypePointModelMap);
			}
			if (result) {
				postInvalidate();
			} else {
				cancel();
				// Cancelling the Timer as well lets its thread end, and the message moves the
				// updateValue call onto the Handler's thread.
				timer.cancel();
				updateValueHandler.sendEmptyMessage(0);
			}
		}
	}
}
