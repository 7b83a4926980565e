/*
 * Runs one goal exercise, picked by the integer "type" extra. It builds one fragment for that type
 * inside a ViewPager and sends Bluetooth device input, the redo/skip choices from the wrong-answer
 * overlay and text-to-speech events to it. onCreate reads the extras before anything else. For
 * types 4 and 5 it raises the music volume, hides the pager and starts the speech engine, which
 * shows the pager again when it initializes. Fragments for types 3 to 5 get a reference back to
 * this activity, which offers letSpeakText, setIvToastFailVisible and popup helpers. Utterances
 * tagged "FINISHED PLAYING" are reported back to them through noticeSpeakComplete.
 */
package bribero.bst.com.bribero.view.goal;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import bribero.bst.com.bribero.AbacusMathGameApplication;
import bribero.bst.com.bribero.BaseActivity;
import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.blueservice.BlueServiceManager;
import bribero.bst.com.bribero.db.services.ScopeDBService;
import bribero.bst.com.bribero.popwindow.FocusConfirmSubmitPopWindow;
import bribero.bst.com.bribero.popwindow.LowBatteryPopUpWindow;
import bribero.bst.com.bribero.util.CurrentSession;
import bribero.bst.com.bribero.util.MyPreference;
import bribero.bst.com.bribero.view.BaseFragment;
import bribero.bst.com.bribero.view.goal.fragments.GoalPagerAdapter;
import bribero.bst.com.bribero.view.goal.fragments.ImageAndNumberFramgnet;
import bribero.bst.com.bribero.view.goal.fragments.ImageToNumberFramgnet;
import bribero.bst.com.bribero.view.goal.fragments.JustNumberFramgnet;
import bribero.bst.com.bribero.view.goal.fragments.MentalMathFragment;
import bribero.bst.com.bribero.view.goal.fragments.PracticeFragment;
import bribero.bst.com.bribero.view.goal.popwindow.GoalInstructionPopWindow;

public class GoalActivity extends BaseActivity implements View.OnClickListener,
		BlueServiceManager.BlueServiceMangerCallBackListener, ViewPager.OnPageChangeListener {

	/**
	 * Holds the single fragment added by setFragmentList; onDestroy clears it and sets it to null.
	 */
	protected List<BaseFragment> fragmentList =new ArrayList<BaseFragment>();
	protected ViewPager viewPager;
	protected GoalPagerAdapter goalPagerAdapter;
	protected JustNumberFramgnet justNumberFramgnet;
	private ImageAndNumberFramgnet imageAndNumberFramgnet;
	private ImageToNumberFramgnet imageToNumberFramgnet;
	private PracticeFragment practiceFragment;
	private MentalMathFragment mentalMathFragment;
	/**
	 * Decides which fragment receives Bluetooth callbacks; only a match with justNumberFramgnet
	 * routes data anywhere.
	 */
	protected Fragment currentFragment;
	private View rl_wrong;

	private boolean isChinese = false;

    /**
     * Set from the "level" extra, and stays -1 when the extra has no level.
     */
    private int currentLevel = -1;
    
	private OnGoalWrongClickListener onGoalWrongClickListener;
	
	/**
	 * Page index for the left/right switch buttons, kept in step with swipes by onPageSelected.
	 */
	private int currentPageSelect = 0;
	/**
	 * 0 shows just numbers, 1 image to number, 2 image and number, 3 and 4 practice, and 5 mental
	 * math; 4 and 5 also use speech.
	 */
	public int currentType = 0;
	/**
	 * Callbacks for the redo and skip buttons on the wrong-answer overlay, registered through
	 * setIvToastFailVisible.
	 */
	public interface OnGoalWrongClickListener{
		public void onGoalRedo();
		public void onGoalSkip();
	}

	/**
	 * set fragment list
	 */
	protected void setFragmentList() {
		// One fragment is added per type; a type outside 0 to 5 adds none, so the adapter has no
		// pages.
		if (currentType == 0) {
		    justNumberFramgnet = new JustNumberFramgnet();
            fragmentList.add(justNumberFramgnet);
		}else if(currentType == 1){
			imageToNumberFramgnet = new ImageToNumberFramgnet();
			fragmentList.add(imageToNumberFramgnet);
		}else if(currentType == 2){
			imageAndNumberFramgnet = new ImageAndNumberFramgnet();
			fragmentList.add(imageAndNumberFramgnet);
		}else if(currentType == 3||
				currentType == 4){
			practiceFragment = new PracticeFragment();
			practiceFragment.goalActivity = this;
			// Stored in a static field, so GoalTypeIINumberView reads the same type when deciding
			// how to render its numbers.
			PracticeFragment.GOAL_TYPE = this.currentType;
			fragmentList.add(practiceFragment);
		} else if (currentType == 5) {
			mentalMathFragment = new MentalMathFragment();
			mentalMathFragment.goalActivity = this;
			fragmentList.add(mentalMathFragment);
		}

		goalPagerAdapter = new GoalPagerAdapter(getSupportFragmentManager(), fragmentList);
		viewPager.setAdapter(goalPagerAdapter);
		// For types other than 0 this is null, and the Bluetooth handlers then find no matching
		// fragment.
		currentFragment = justNumberFramgnet;
	}

	public ViewPager getViewPager() {
		return viewPager;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches the click and page listeners and drops view and fragment references so nothing
		// keeps them after destruction.
		findViewById(R.id.iv_right_page_switch).setOnClickListener(null);
		findViewById(R.id.iv_left_page_switch).setOnClickListener(null);
		findViewById(R.id.tv_redo).setOnClickListener(null);
		findViewById(R.id.tv_skip).setOnClickListener(null);
		findViewById(R.id.rl_root_view).setOnClickListener(null);
		viewPager.setOnPageChangeListener(null);
		// The speech engine exists only for types 4 and 5; it is stopped before shutdown.
		if (textToSpeech != null){
			textToSpeech.stop();
			textToSpeech.shutdown();
		}
		onGoalWrongClickListener = null;
		if(fragmentList!=null)
		fragmentList.clear();
		fragmentList = null;
		viewPager = null;
		goalPagerAdapter = null;
		justNumberFramgnet = null;
		imageAndNumberFramgnet = null;
		imageToNumberFramgnet = null;
		practiceFragment = null;
		mentalMathFragment = null;
		currentFragment = null;
	}

	@Override
	public void finish() {
		// Only practice types own background tasks, and they are cleared before the activity
		// finishes.
		if(practiceFragment!=null&&(currentType == 3||
				currentType == 4)){
			practiceFragment.clearBackgroundTask();
		}
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run first, because currentType drives the volume handling and the choice of
		// fragment below.
		parseArgements();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_test_main);
		viewPager = (ViewPager)findViewById(R.id.pager);
		
		// Audio types get a music volume of at least 10 when it is below 5, and flag 0 shows no
		// volume UI. The pager stays hidden until the speech engine's onInit.
		if (currentType == 4 || currentType == 5) {
			AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			int volume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (volume < 5){
				am.setStreamVolume(AudioManager.STREAM_MUSIC, 10, 0);
			}
			
			viewPager.setVisibility(View.GONE);
			
			startAudioGame();
			
		}
		setFragmentList();
		viewPager.setOnPageChangeListener(this);
		findViewById(R.id.iv_right_page_switch).setOnClickListener(this);
		findViewById(R.id.iv_left_page_switch).setOnClickListener(this);
		findViewById(R.id.tv_redo).setOnClickListener(this);
		findViewById(R.id.tv_skip).setOnClickListener(this);
		rl_wrong = findViewById(R.id.rl_wrong);
		findViewById(R.id.rl_root_view).setOnClickListener(this);
		ScopeDBService.getInstance().getSaved();
	}
	
	/**
	 * Ignored until the engine reports ready. QUEUE_FLUSH cuts off any utterance in progress. Only
	 * with addNoticeListener does the text carry the "FINISHED PLAYING" id on the music stream, so
	 * only then does completion reach noticeSpeakComplete.
	 */
	public void letSpeakText(String text, boolean addNoticeListener){
		if (isReadyToSpeech){
			HashMap<String, String> myHashAlarm = null;
		    if (addNoticeListener){
			    myHashAlarm = new HashMap<String, String>();
			    myHashAlarm.put(android.speech.tts.TextToSpeech.Engine.KEY_PARAM_STREAM,
			    		String.valueOf(AudioManager.STREAM_MUSIC));
			    myHashAlarm.put(android.speech.tts.TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID,
			    		"FINISHED PLAYING");
		    }
		    textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, myHashAlarm);
		}
	}
	
	public void letSpeakText(String text){
		letSpeakText(text, false);
	}
	
	/**
	 * get arguments
	 */
	protected Bundle parseArgements() {
		// With no intent or no extras, currentType stays 0 (just numbers) and currentLevel stays
		// -1; a missing "type" key also reads as 0.
		Intent intent = getIntent();
		if (intent == null) {
			return null;
		}
		Bundle myBundle = intent.getExtras();
		if (myBundle == null) {
			return null;
		}
		currentType = myBundle.getInt("type");
		currentLevel = myBundle.getInt("level", -1);
		return myBundle;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set here and cleared in onPause, so this activity takes Bluetooth callbacks only while
		// it is in the foreground.
		BlueServiceManager.getInstance().setBlueServiceMangerCallBackListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		BlueServiceManager.getInstance().setBlueServiceMangerCallBackListener(null);
	}
	@Override
	protected void dispatchHttpResultMessage(Message message) {
	}
	
	/**
	 * Click event in activity 
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_left_page_switch:
			// Wraps to the last page; for example, with 3 pages, going left from 0 gives -1, then
			// 2.
			currentPageSelect--;
            if (currentPageSelect < 0){
            	currentPageSelect = goalPagerAdapter.getCount()-1;
            }
			viewPager.setCurrentItem(currentPageSelect, false);
			break;
		case R.id.iv_right_page_switch:
			// Wraps to the first page; for example, with 3 pages, going right from 2 gives 3, then
			// 0.
			currentPageSelect++;
            if (currentPageSelect >= goalPagerAdapter.getCount()){
            	currentPageSelect = 0;
            }
			viewPager.setCurrentItem(currentPageSelect, false);
			break;
			case R.id.tv_redo:
				// Hides the overlay before notifying; the listener is null if
				// setIvToastFailVisible was never called.
				rl_wrong.setVisibility(View.GONE);
				if(onGoalWrongClickListener!=null)
				onGoalWrongClickListener.onGoalRedo();
				break;
			case R.id.tv_skip:
				rl_wrong.setVisibility(View.GONE);
				if(onGoalWrongClickListener!=null)
					onGoalWrongClickListener.onGoalSkip();
				break;
			}
	}
	
	/**
	 * Replaces any earlier listener; visible takes a View visibility constant such as View.VISIBLE
	 * or View.GONE.
	 */
	public void setIvToastFailVisible(int visible,OnGoalWrongClickListener onGoalWrongClickListener){
		this.onGoalWrongClickListener = onGoalWrongClickListener;
		rl_wrong.setVisibility(visible);
	}
	
	@Override
	public void onBlueToothConnectStatusUpdate(String address,
			boolean isConnected) {
		// Connection changes are forwarded only while the just-number fragment is current.
		if(justNumberFramgnet!=null&&currentFragment==justNumberFramgnet){
			justNumberFramgnet.onBlueToothConnectStatusUpdate();
		}
	}
	

	@Override
	public void onBlueServiceDataCallBack(String address, int value) {

		Log.d("test1", "value="+value);

		if(justNumberFramgnet!=null&&currentFragment==justNumberFramgnet){
			int currentInputValue = value;
			// The same device reading is passed both as the answer input and as the displayed
			// value.
			justNumberFramgnet.onSpTouchOperation(currentInputValue);
			justNumberFramgnet.setHasBlueToothDisplay(currentInputValue);
		}else if(currentFragment==imageAndNumberFramgnet){
			
		}else if(currentFragment==imageToNumberFramgnet){
			
		}
	}

	@Override
	public void onBlueToothConnectingCallBack(String address, int current, int max) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}
	@Override
	public void onPageSelected(int position) {
		currentFragment = goalPagerAdapter.getItem(position);
		currentPageSelect = position;
	}
	@Override
	public void onPageScrollStateChanged(int state) {

	}
	
	/***
	 * create arguments
	 */

	public static Bundle getArgements(int type) {
		Bundle myBundle = new Bundle();
		myBundle.putInt("type", type);
		return myBundle;
	}

	@Override
	protected void playMediaPlayer() {
		
	}
	
	/**
	 * Only types 4 and 5 create the speech engine, and they create practiceFragment and
	 * mentalMathFragment respectively, which are the two targets here.
	 */
	private void noticeSpeakComplete(){
		if (currentType == 4) {
			practiceFragment.onSpeakComplete();
		} else if (currentType == 5) {
			mentalMathFragment.onSpeakComplete();
		}
	}

	/**
	 * Used below API 15; both listeners match the utterance id that letSpeakText sets.
	 */
	private TextToSpeech.OnUtteranceCompletedListener utteranceCompleteListener = new TextToSpeech.OnUtteranceCompletedListener() {

		@Override
		public void onUtteranceCompleted(String utteranceId) {

			if (utteranceId.equals("FINISHED PLAYING")) {
				noticeSpeakComplete();
			}

		}
	};
	
	/**
	 * Used from API 15, where UtteranceProgressListener is available; only onDone is acted on.
	 */
	private UtteranceProgressListener utteranceProgressListener = new UtteranceProgressListener() {

		@Override
		public void onDone(String utteranceId) {
			if (utteranceId.equals("FINISHED PLAYING")) {
				noticeSpeakComplete();
			}
		}

		@Override
		public void onError(String utteranceId) {
		}

		@Override
		public void onStart(String utteranceId) {
		}
	};

	private GoalInstructionPopWindow instructionPopWindow = null;
	private LowBatteryPopUpWindow lowBatteryPopUpWindow;
	
	/**
	 * The window is built once, so a listener passed on later calls is not used; it is anchored to
	 * the wrong-answer overlay.
	 */
	public void showInstructionPopup(int resource, GoalInstructionPopWindow.StateListener listener) {
		if (instructionPopWindow == null){
			instructionPopWindow = new GoalInstructionPopWindow(this, listener);
		}
		instructionPopWindow.showPopupWindow(rl_wrong, resource);
	}
	

	private boolean isReadyToSpeech = false;

	private void startAudioGame() {
		// isReadyToSpeech is set and the pager shown whatever the status; the UK locale is applied
		// only when status is SUCCESS.
		textToSpeech = new TextToSpeech(AbacusMathGameApplication.context, new TextToSpeech.OnInitListener() {

			@Override
			public void onInit(int status) {
				if (status == TextToSpeech.SUCCESS) {
					textToSpeech.setLanguage(Locale.UK);
				}
				isReadyToSpeech = true;
				viewPager.setVisibility(View.VISIBLE);
			}
		});
		// 0.5 is half the normal speaking rate.
		textToSpeech.setSpeechRate(0.5f);
		
		if (Build.VERSION.SDK_INT >= 15){
			textToSpeech.setOnUtteranceProgressListener(utteranceProgressListener);
		}else{
			textToSpeech.setOnUtteranceCompletedListener(utteranceCompleteListener);
		}
	}
	
	private TextToSpeech textToSpeech = null;

	public void displayNoSoundPopup(FocusConfirmSubmitPopWindow.FocusConfirmSubmitPopUpCallBackListener listener){
        new FocusConfirmSubmitPopWindow(this, listener, false).showPopupWindow(viewPager,
                "You are in Close Audio mode. \nThe game needs your Audio settings to be open, \nselect yes or no");
	}

	/**
	 * Flips the music-closed flag rather than forcing audio on, then copies it to the game flag
	 * and saves both. For example, true becomes false and both preferences are saved as false.
	 */
	public void setAutoOpenAudio(){
		CurrentSession.isMusicClose = !CurrentSession.isMusicClose;
		CurrentSession.isGameMusicClose = CurrentSession.isMusicClose;
		MyPreference.getInstance().setMusicClose(CurrentSession.isMusicClose);
		MyPreference.getInstance().setGameMusicClose(CurrentSession.isMusicClose);
	}

	/**
	 * Each update shows a new popup with the latest value; one still showing is dismissed first.
	 */
	@Override
	public void onBlueToothBetteryValueUpdated(int value) {
		//显示电池电量
		if(lowBatteryPopUpWindow!=null){
			if(lowBatteryPopUpWindow.isShowing()){
				lowBatteryPopUpWindow.dismiss();
				lowBatteryPopUpWindow = null;
			}
		}
		lowBatteryPopUpWindow = new LowBatteryPopUpWindow(this, value);
		lowBatteryPopUpWindow.showPopupWindow(viewPager);
	}
}
