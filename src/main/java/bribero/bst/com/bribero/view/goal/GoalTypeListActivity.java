/*
 * Shows the goal types for the class chosen in ChooseActivity as a two-column grid; tapping an
 * item opens GoalActivity with the item's position as the type. The class number is cut from
 * className after "Class" plus one more character. That number picks the class image, feeds the
 * goal popup and drives a first-play check that opens the class activity. If that check opened the
 * class screen, the next resume shows one help popup centred on the course button once its layout
 * is known.
 */
package bribero.bst.com.bribero.view.goal;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;

import bribero.bst.com.bribero.AbacusMathGameApplication;
import bribero.bst.com.bribero.BaseActivity;
import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.popwindow.PopupHelpPopWindow;
import bribero.bst.com.bribero.util.MyPreference;
import bribero.bst.com.bribero.view.adapter.GoalTypeListAdapter;
import bribero.bst.com.bribero.view.choose.ChooseActivity;
import bribero.bst.com.bribero.view.classexample.ClassUtils;
import bribero.bst.com.bribero.view.goal.popwindow.GoalPopupWindow;

public class GoalTypeListActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener{
	
	private static final String TAG = GoalTypeListActivity.class.getSimpleName();
	private GridView gridview;
	private GoalTypeListAdapter courseListAdapter = null;
	
	/**
	 * Set when the class activity was launched on first play; onResume shows the help popup only
	 * when it is set.
	 */
	private boolean isGoToLearnActivity = false;
	/**
	 * False until the first onResume after onCreate, so that resume is skipped and only later ones
	 * (returning from another screen) count.
	 */
	private boolean isFirstCreate = false;
	/**
	 * Ensures the help popup is scheduled only once.
	 */
	private boolean isDisplayedAnimation = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_courselist);
		findViewById(R.id.iv_back).setOnClickListener(this);

		gridview = (GridView) findViewById(R.id.gridview);
		iv_class_number = findViewById(R.id.iv_class_number);
		iv_goal_course = findViewById(R.id.iv_goal_course);
		
		gridview.setNumColumns(2);
		courseListAdapter = new GoalTypeListAdapter(this);
		gridview.setAdapter(courseListAdapter);
		gridview.setOnItemClickListener(this);
		refreshFocusList();
		iv_class_number.setBackgroundResource(getClassName());
		// Starts the float_zoom animation on the course button with no listener.
		doAnimation(null, iv_goal_course, R.anim.float_zoom);
		iv_goal_course.setOnClickListener(this);
		
		// Runs after the views are set up and may launch the class activity at once.
		goingToLearnActivity();
	}
	
	/**
	 * Opens the class activity the first time this class is played.
	 */
	private void goingToLearnActivity(){
		// Skips "Class" and one separator character; for example, "Class 3" (prefix length 5,
		// substring from 6) gives "3". parseInt throws if the rest is not digits.
		int leghth = "Class".length();
		String s = ChooseActivity.currentSelectClassModel.className;
		s = s.substring(leghth+1, s.length());
		if (!MyPreference.getInstance().isClassPlayed(s)){
			int level = Integer.parseInt(s);
			MyPreference.getInstance().setClassPlayed(level);
			isGoToLearnActivity = true;
			ClassUtils.goToClassActivity(this, level);
		}
	}


	private void refreshFocusList() {
		courseListAdapter.notifyDataSetChanged();
	}
	@Override
	protected void dispatchHttpResultMessage(Message message) {

	}

	@Override
	protected void playMediaPlayer() {
		
	}
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// The grid position is used directly as the goal type, so the adapter's order must
			// match GoalActivity's types 0 to 5.
			courseListAdapter.setCurrentSelectPosition(position);
			Intent intent = new Intent(this, GoalActivity.class);
			intent.putExtras(GoalActivity.getArgements(position)); 
		startActivity(intent);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		watch();
	}


	private View iv_class_number, iv_goal_course;
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_back:
			onBackPressed();
			break;
		case R.id.iv_goal_course:
			// Same class-number parsing as goingToLearnActivity; the level decides what the goal
			// popup shows.
			int currentClassIndex = 1 + "Class".length();
			String s = ChooseActivity.currentSelectClassModel.className.substring(currentClassIndex, ChooseActivity.currentSelectClassModel.className.length());
			int currentLevelIndex = Integer.parseInt(s);
			GoalPopupWindow popWindow = new GoalPopupWindow(this, currentLevelIndex);
			popWindow.showPopupWindow(iv_class_number);
			break;
		default:
			break;
		}
		
	}
	
	private void doAnimation(Animation.AnimationListener listener, View v, int resource){
		
		Animation zoom = AnimationUtils.loadAnimation(AbacusMathGameApplication.context, resource);
		zoom.setAnimationListener(listener);
		
		v.startAnimation(zoom);
	
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first resume comes straight after onCreate and is only recorded here.
		if (!isFirstCreate){
			isFirstCreate = true;
		}else{
			if (isGoToLearnActivity){
				if (!isDisplayedAnimation){
					isDisplayedAnimation = true;
					ViewTreeObserver vto = iv_goal_course.getViewTreeObserver();
					// Waits for layout so the button's screen position and size are valid.
					vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

						@Override
						public void onGlobalLayout() {
							int[] ints = new int[2];
							iv_goal_course.getLocationOnScreen(ints);
							
							PopupHelpPopWindow popupHelpPopWindow = new PopupHelpPopWindow(GoalTypeListActivity.this);
							// Centre is the left edge plus half the width, and the top plus half
							// the height; for example, left 100 and width 80 give x 140. The last
							// argument is half the height.
							popupHelpPopWindow.showPopupWindow(iv_goal_course, 2,
									ints[0]+iv_goal_course.getWidth()/2, ints[1]+iv_goal_course.getHeight()/2,
									iv_goal_course.getHeight()/2);
							// removeOnGlobalLayoutListener exists only from API 16, so it is
							// called only there.
							if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
									iv_goal_course.getViewTreeObserver().removeOnGlobalLayoutListener(this);
							}
						}
					});
				}
			}
		}
	}

	/**
	 * Resolves the drawable "ic_class_<n>" by name; getIdentifier returns 0 when no drawable has
	 * that name.
	 */
	private int getClassName(){
		int leghth = "Class".length();
		String s = ChooseActivity.currentSelectClassModel.className;
		s = s.substring(leghth+1, s.length());
		return getResources().getIdentifier("ic_class_"+s, "drawable", getPackageName());
	}
}
