/*
 * Shows an elapsed-time count as mm:ss that advances once a second from a java.util.Timer. start,
 * pause, stop and clear move the view between not-running, running, paused and stopped states.
 * Each run creates a fresh Timer whose task adds 1000 ms to currentTime under the view's lock and
 * then messages MyHandler. MyHandler holds the view weakly and rewrites the text through
 * updateText, so the text is never set from the Timer thread.
 */
package bribero.bst.com.bribero.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @describe：计时控件
 */
public class TimeTextView extends TextView {

    //当前耗时
    private long currentTime = 0;

    //数字格式
    private static final NumberFormat formatter = new DecimalFormat("00");

    //定时器
    private Timer timer;

    //定时器状态:运行中
    private static final int STATUS_RUNING = 1;

    //定时器状态:未运行
    private static final int STATUS_UN_RUNING = 0;

    //定时器状态：暂停
    private static final int STATUS_PAUSE = 2;

    //定时器状态：停止
    private static final int STATUS_STOPED = 3;

    //刷新计时显示
    private MyHandler updateHandler = new MyHandler(this);

    //计时器状态
    private int currentStatus = STATUS_UN_RUNING;

    public TimeTextView(Context context) {
        super(context);
    }

    public TimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public long getCurrentTime() {
        return currentTime;
    }

    private synchronized void runTask() {
        // The first tick is held back by one second only when resuming, so the count shown at
        // pause is not bumped the instant the clock resumes.
        final long delay = currentStatus == STATUS_PAUSE ? 1000 : 0;
        currentStatus = STATUS_RUNING;
        final Timer t = timer = new Timer();
        // Runs on the Timer thread. Except when resuming from pause, the first tick fires at once, so the count reaches 1000 ms
        // right after starting and then grows by 1000 ms each second. The text is changed only
        // through the handler.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (TimeTextView.this) {
                    // A tick from a Timer that pause or stop has already cancelled or replaced
                    // sees a different timer field and is dropped, so a late tick never adds time
                    // after the clock halts.
                    if (timer != t)
                        return;
                    currentTime = currentTime +1000;
                }
                updateHandler.sendEmptyMessage(1);
            }
        }, delay, 1000);
    }

    public void start() {
        // A running clock matches no case, so calling start twice does not create a second Timer.
        switch (currentStatus) {
            case STATUS_UN_RUNING:
                runTask();
                break;
            case STATUS_PAUSE:
                runTask();
                break;
            case STATUS_STOPED:
                // Only a stopped clock starts over from zero; a paused one keeps its count.
                currentTime = 0;
                runTask();
                break;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Renders the current count whenever the view is sized, so it shows 00:00 before the first
        // tick.
        updateText(this, currentTime);
    }

    static class MyHandler extends Handler {

        private WeakReference<TimeTextView> mTimeTextViewReference = null;

        MyHandler(TimeTextView timeTextView) {
            mTimeTextViewReference = new WeakReference<>(timeTextView);
        }

        @Override
        public void dispatchMessage(Message msg) {
            // The base dispatch runs handleMessage first; the text refresh then follows for every
            // message, whatever its what code.
            super.dispatchMessage(msg);
            TimeTextView timeTextView = mTimeTextViewReference.get();
            if (timeTextView != null){
                updateText(timeTextView, timeTextView.currentTime);
            }
        }
    }

    public static void updateText(TextView tv, long currentTime) {
        if (tv == null)
            return;
        // Example: 125000 ms becomes 125 s, split into 2 minutes and 5 seconds and shown as 02:05;
        // minutes are not capped, so 6000 s shows 100:00.
        currentTime = currentTime / 1000;
        String curStr = formatter.format(currentTime / 60) + ":" + formatter.format(currentTime % 60);
        tv.setText(curStr);
    }

    public static void updateText(TextView tv, long currentTime, int index) {
        if (tv == null)
            return;
        currentTime = currentTime / 1000;
        String curStr = formatter.format(currentTime / 60) + ":" + formatter.format(currentTime % 60);
        // Same mm:ss text with a numbered prefix, e.g. index 3 gives "3. 02:05".
        tv.setText(index + ". " + curStr);
    }

    public synchronized void clear() {
        stop();
        // stop leaves the status stopped, so the next start also begins from zero.
        currentTime = 0;
        updateText(this, currentTime);
    }

    public synchronized void stop() {
        currentStatus = STATUS_STOPED;
        if (timer != null)
            timer.cancel();
        timer = null;
    }

    public synchronized void pause() {
        currentStatus = STATUS_PAUSE;
        if (timer != null)
            timer.cancel();
        timer = null;
    }

}
