/*
 * Hosts the test level chooser. It inflates the layout, wires the back button to finish, and
 * drives the chooser's pointing-hand animation from a Timer. onResume reloads the stored level
 * into the view. onDestroy stops the timer and then releases the view's bitmaps.
 */
package bribero.bst.com.bribero.view.exam;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

import bribero.bst.com.bribero.BaseActivity;
import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.util.SoundManager;

public class TestChooseActivity extends BaseActivity implements View.OnClickListener{
	private TestChooseView testChooseView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_choose);
		
		testChooseView=(TestChooseView) findViewById(R.id.testchooview);
		
		findViewById(R.id.iv_back).setOnClickListener(this);
		// The hand moves one step per tick, at the pace the class hub's items float.
		handAnimationTimer.schedule(timerTask, HAND_PERIOD, HAND_PERIOD);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		testChooseView.refreshCurrentLevel();
	}

	@Override
	protected void dispatchHttpResultMessage(Message msg) {

	}

	@Override
	protected void playMediaPlayer() {
		SoundManager.getInstance().playChooseMusic();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelled before destoryResources so that no new tick asks the view to animate once its
		// bitmaps are recycled.
		handAnimationTimer.cancel();
		testChooseView.destoryResources();
	}

	@Override
	public void onClick(View v) {
		// Only the back button registers this listener, so any click here closes the screen.
		finish();
	}
	
	//手指滑动动画
	private static final long HAND_PERIOD = 50;
	/**
	 * A cancelled Timer cannot be scheduled again, so the call in onCreate is its only use.
	 */
	private Timer handAnimationTimer=new Timer();
	/**
	 * Each run moves the hand one pixel; at 50 ms per tick that is 20 pixels per second.
	 */
	private TimerTask timerTask=new TimerTask() {
		@Override
		public void run() {
			testChooseView.animationHand(false);
		}
	};
	
}
