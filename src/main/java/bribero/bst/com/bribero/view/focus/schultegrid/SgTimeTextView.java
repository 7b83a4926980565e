/*
 * A TextView that shows a running stopwatch as mm:ss.mmm. A Runnable posted on the view's Handler
 * recomputes the elapsed time and reposts itself every 10 ms. startTime records an uptime base and
 * starts the loop. pauseTime adds the last measured segment to timeSwapBuff and stops the loop, so
 * a later startTime resumes from that accumulated total. clearTime stops the loop, zeroes the
 * totals and resets the text.
 */
package bribero.bst.com.bribero.view.focus.schultegrid;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class SgTimeTextView extends TextView {
	
    /**
     * Only the millisecond part (0 to 999) of the last displayed time, not the total elapsed time;
     * getMilisecs returns exactly this.
     */
    private long milisecs;
    /**
     * Pads minutes and seconds to at least two digits; minutes above 99 simply print more digits.
     */
    private NumberFormat formatter = new DecimalFormat("00");
    // Running Time    
    Handler customHandler = new Handler();
    Long startTime = 0L, timeInMiliSeconds = 0L, timeSwapBuff = 0L, updateTime = 0L;
    public SgTimeTextView(Context context) {
		super(context);
	}
	public SgTimeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public SgTimeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public long getMilisecs() {
		return milisecs;
	}
	
	Runnable updateTimerThread = new Runnable() {

        public void run() {

            // Elapsed time is the current segment since the last startTime plus every earlier
            // segment saved in timeSwapBuff by pauseTime.
            timeInMiliSeconds = SystemClock.uptimeMillis() - startTime;
            updateTime = timeSwapBuff + timeInMiliSeconds;

            // Example: updateTime 75250 gives secs 75, mins 1, secs 15 and milisecs 250, so the
            // text reads "01:15.250".
            int secs = (int) (updateTime / 1000);
            int mins = secs / 60;
            secs = secs % 60;

            milisecs = (updateTime % 1000);
            setText(formatter.format(mins) + ":"
                    + formatter.format(secs) + "."
                    + String.format("%03d", milisecs));
            // Reposts every 10 ms until removeCallbacks stops it.
            customHandler.postDelayed(this, 10);
        }

    };

	
	public void startTime() {
		startTime = SystemClock.uptimeMillis();
		customHandler.postDelayed(updateTimerThread, 0);
	}
	
	public void stopTime() {
		customHandler.removeCallbacks(updateTimerThread);
	}
	
	public void clearTime() {
		stopTime();
		startTime = 0L;
		timeSwapBuff = 0L;
		updateTime = 0L;
		setText("00:00.000");
	}
	
	/**
	 * Adds the value from the last tick, so time after that tick (up to about 10 ms) is not
	 * carried into the total.
	 */
	public void pauseTime() {
		timeSwapBuff += timeInMiliSeconds;
		customHandler.removeCallbacks(updateTimerThread);
	}

}
