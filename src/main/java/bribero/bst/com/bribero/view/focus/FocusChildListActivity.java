/*
 * Shows the levels of one training module as dots placed at fixed design points, each with a
 * train-type icon, a row of stars for cleared stages and a name label. The FocusModel comes
 * serialized in the launching Intent under "child" (packed by getArgements) and is read in
 * onCreate before any view is built, because setGameList and notifyStars walk its
 * childFocusModelList. Tapping a dot stores it in selectedView, and goToFocusActivity opens that
 * level's first stage with the reveal starting at the dot's centre. The ripple-complete callback
 * is a second path to the same launch, guarded by isEnteredActivity. onResume re-reads the stars
 * from FocusChildCompleteMemoryManager and clears the selection state.
 */
package bribero.bst.com.bribero.view.focus;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import bribero.bst.com.bribero.BaseActivity;
import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.util.FocusChildCompleteMemoryManager;
import bribero.bst.com.bribero.util.GetResourceUtil;
import bribero.bst.com.bribero.util.ScreenUtils;
import bribero.bst.com.bribero.view.BaseImageView;
import bribero.bst.com.bribero.view.adapter.ChildFocusViewPagerAdapter;
import bribero.bst.com.bribero.view.adapter.FocusChildListAdapter;
import bribero.bst.com.bribero.view.model.ChildFocusModel;
import bribero.bst.com.bribero.view.model.FocusModel;

/**
 * 进入模块后每一个训练品种的对应的小关卡列表<br/>
 */
public class FocusChildListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private GridView gridview;
	private FocusChildListAdapter focusChildListAdapter; // 品种小关卡适配器

	private ImageView iv_parent_type;

	/**
	 * Model of the chosen module, set by parseArgements from the Intent extras and dropped in
	 * onDestroy.
	 */
	private FocusModel focusModel = null;

	private RippleView rootView ;

	/**
	 * Design canvas size; getPoint scales the coordinates in points by screen size over these two
	 * values.
	 */
	private int oYLineW = 768; // 设计图宽度
	private int oYLineH = 1024;// 设计图高度
	private RelativeLayout rl_container;
	/**
	 * Dot centres in design pixels written as "x,y"; entry i positions level i of
	 * childFocusModelList.
	 */
	private String points[] = { "269,209", "345,427", "435,625", "442,856" };

	/**
	 * Dot side length in pixels; onCreate replaces this default with the child_focus_of_dot
	 * dimension before setGameList uses it.
	 */
	private int oDotSize = 107;
	private int oTrainTypeSize = 35;

	/**
	 * Dot last tapped; its Integer tag is the index into childFocusModelList that
	 * goToFocusActivity reads. Cleared in onResume.
	 */
	private View selectedView = null;
	/**
	 * 圆点的点击事件<br/>
	 * 点击的时候直接进入对应的关卡页面。
	 */
	private View.OnClickListener onItemClickListener = (new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			selectedView = view;



			goToFocusActivity();
		}
	});

	/**
	 *  用于标示是否已经进入了井字格。
	 */
	boolean isEnteredActivity = false;

	/**
	 * RIPPLE 动画执行完成后的回调<br/>
	 * 进入井字格，并延迟恢复view的状态。
	 */
	private RippleView.OnRippleCompleteListener onRippleCompleteListener = new RippleView.OnRippleCompleteListener() {
		@Override
		public void onComplete(int x, int y) {
			// Acts only after a dot was tapped, and isEnteredActivity stops repeated completions
			// from launching twice until onResume clears the flag.
			if(selectedView!=null){

				if(!isEnteredActivity){
					isEnteredActivity = true;
					goToFocusActivity();
					// The ripple is reset one second after the launch rather than at once.
					selectedView.postDelayed(resetViewRunnable,1000);
				}

			}
		}
	};
	/**
	 * 恢复原来动画状态的runnable<br/>
	 */
	private Runnable resetViewRunnable = new Runnable() {
		@Override
		public void run() {
			rootView.resetView();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reads focusModel first, because the adapter and setGameList below dereference it.
		parseArgements();
		setContentView(R.layout.activity_childfocus);
		oDotSize = GetResourceUtil.getDimenPx(this, R.dimen.child_focus_of_dot);
		rootView = (RippleView) findViewById(R.id.rootView);
		rootView.setOnCompletionListener(onRippleCompleteListener);

		rl_container = (RelativeLayout) findViewById(R.id.rl_container);
		// Used only for the getItem lookup in onItemClick.
		focusChildListAdapter = new FocusChildListAdapter(
				FocusChildListActivity.this, focusModel.childFocusModelList);

		findViewById(R.id.iv_back).setOnClickListener(this);
		setGameList();
	}
	private int revealX;
	private int revealY;
	private void doAnimation(Bundle savedInstanceState) {
		if (rootView == null) {
			return;
		}

		Intent intent = getIntent();

		if (savedInstanceState == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
				&& intent.hasExtra("EXTRA_CIRCULAR_REVEAL_X") && intent.hasExtra("EXTRA_CIRCULAR_REVEAL_Y")) {
			rootView.setVisibility(View.INVISIBLE);

			revealX = intent.getIntExtra("EXTRA_CIRCULAR_REVEAL_X", 0);
			revealY = intent.getIntExtra("EXTRA_CIRCULAR_REVEAL_Y", 0);

			ViewTreeObserver viewTreeObserver = rootView.getViewTreeObserver();
			if (viewTreeObserver.isAlive()) {
				viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						revealActivity(revealX, revealY);
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						}
					}
				});
			}
		} else {

			rootView.setVisibility(View.VISIBLE);

		}
	}

	// 圆形展开动画显示界面
	protected void revealActivity(int x, int y) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// The radius covers the longer side plus ten percent, e.g. a 1080 × 1920 view gives
			// 2112; the reveal grows from a 60-pixel circle at (x, y) over 300 ms.
			float finalRadius = (float) (Math.max(rootView.getWidth(), rootView.getHeight()) * 1.1);
			Animator circularReveal = ViewAnimationUtils.createCircularReveal(rootView, x, y, 60, finalRadius);
			circularReveal.setDuration(300);
			circularReveal.setInterpolator(new AccelerateInterpolator());
			rootView.setVisibility(View.VISIBLE);
			circularReveal.start();
		} else {
			finish();
		}
	}

	@Override
	protected void onResume() {
		// Stars are re-read each time this screen comes back, so stages completed meanwhile
		// appear; resetting selectedView and isEnteredActivity lets the next tap or ripple launch
		// again.
		super.onResume();
		notifyStars();
		selectedView = null;
		isEnteredActivity = false;
	}

	/**
	 * Returns the Intent extras, or null when there is no Intent, and as a side effect sets
	 * focusModel from the "child" key.
	 */
	protected Bundle parseArgements() {
		Bundle savedInstanceState = null;
		Intent intent = this.getIntent();
		if (intent == null) {
			savedInstanceState = null;
		} else {
			savedInstanceState = intent.getExtras();
			focusModel = (FocusModel) savedInstanceState.getSerializable("child");
		}

		return savedInstanceState;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		focusModel = null;
	}

	/**
	 * Packs the model under the "child" key that parseArgements reads; FocusListActivity uses it
	 * to build the launch Intent.
	 */
	public static Bundle getArgements(FocusModel foucsModel) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("child", foucsModel);
		return bundle;
	}

	@Override
	protected void dispatchHttpResultMessage(Message msg) {

	}

	@Override
	protected void playMediaPlayer() {

	}

	private void updateParentTypeView() {

	}

	@Override
	public void onItemClick(AdapterView parent, View view,
			int position, long id) {
		// The level is handed over through FocusDialogActivity's static field, which the dialog
		// reads in its onCreate.
		ChildFocusModel childFocusModel = focusChildListAdapter.getItem(position);
		if (childFocusModel != null) {
			FocusDialogActivity.childFocusModel = childFocusModel;
			Intent intent = new Intent(this, FocusDialogActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Captures the root view through its drawing cache, blurs it with radius 25 into
	 * FocusDialogActivity.blurBitmap as the dialog background, then disables the cache again. The
	 * item travels through the dialog's static field as well.
	 */
	public void goingToDialogActivity(ChildFocusModel item) {

		rootView.setDrawingCacheEnabled(true);
		FocusDialogActivity.blurBitmap = GetResourceUtil.blur(this,
				rootView.getDrawingCache(), 25);
		rootView.setDrawingCacheEnabled(false);
		FocusDialogActivity.childFocusModel = item;
		Intent intent = new Intent(this, FocusDialogActivity.class);
		startActivity(intent);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			onBackPressed();
			break;
		}
	}

	/**
	 * Finds the level by the dot's tag and opens its first stage, with the dot centre in window
	 * coordinates as the reveal origin. childArr holds 1-based stage numbers, hence the - 1. E.g.
	 * a dot at window (100, 200) with size 80 gives reveal (140, 240).
	 */
	private void goToFocusActivity(){
		ChildFocusModel item = focusModel.childFocusModelList.get((Integer) selectedView.getTag());
		int[] loc = new int[]{0,0};
		selectedView.getLocationInWindow(loc);
		int revealX = loc[0] + selectedView.getWidth() / 2;
		int revealY = loc[1] + selectedView.getHeight() / 2;
		ChildFocusViewPagerAdapter.goToFocus(getApplicationContext(), item.childArr.get(0) - 1, item, false, revealX, revealY);
	}

	/**
	 * For each level, builds a box centred on its scaled design point holding the clickable dot,
	 * the train-type icon and the stars, then adds a name label beside the box.
	 */
	private void setGameList() {

		for (int i = 0; i < focusModel.childFocusModelList.size(); i++) {

			ChildFocusModel item = focusModel.childFocusModelList.get(i);
			int points[] = getPoint(i);
			int vId = getDotId(i);
			RelativeLayout.LayoutParams rlBoxContainerParams = new RelativeLayout.LayoutParams(
					oDotSize, oDotSize);
			// Margins are the centre minus half the dot, e.g. centre (300, 400) with a 107-pixel
			// dot gives (247, 347).
			rlBoxContainerParams.leftMargin = points[0] - oDotSize / 2;
			rlBoxContainerParams.topMargin = points[1] - oDotSize / 2;
			RelativeLayout rlBoxContainer = new RelativeLayout(this);
			// A fixed id lets the label rules below align to this box.
			rlBoxContainer.setId(vId);

			rlBoxContainer.setLayoutParams(rlBoxContainerParams);

			BaseImageView vImageView = new BaseImageView(this);
			// The tag is the list index that goToFocusActivity reads back.
			vImageView.setTag(i);
			vImageView.setOnClickListener(onItemClickListener);
			vImageView.setBackgroundResource(R.drawable.ic_focus_activity_dot);

			// Any trainType other than MEMORY or LOGIC (case-insensitive), null included, keeps
			// the attention icon.
			int trainSource = R.drawable.ic_attention;
			if ("MEMORY".equalsIgnoreCase(item.trainType)) {
				trainSource = R.drawable.ic_memory;
			} else if ("LOGIC".equalsIgnoreCase(item.trainType)) {
				trainSource = R.drawable.ic_logic;
			}

			RelativeLayout.LayoutParams ivTrainTypeParam = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			ivTrainTypeParam.topMargin = oDotSize / 2;
			ivTrainTypeParam.addRule(RelativeLayout.CENTER_HORIZONTAL);

			BaseImageView ivTrainType = new BaseImageView(this);
			ivTrainType.setLayoutParams(ivTrainTypeParam);

			ivTrainType.setBackgroundResource(trainSource);

			RelativeLayout.LayoutParams starsViewParam = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			starsViewParam.topMargin = oDotSize / 4;
			starsViewParam.addRule(RelativeLayout.CENTER_HORIZONTAL);

			ThreeStarsView stars = new ThreeStarsView(this);
			// A fixed id lets notifyStars find this view again on resume.
			stars.setId(getStarViewId(i));
			stars.setLayoutParams(starsViewParam);

			// One star per stage number in childArr.
			stars.setNumberOfStars(item.childArr.size());
			// 这里应该是存在已经通关的记忆星星
			makeStarDone(item, stars);

			rlBoxContainer.addView(vImageView);
			rlBoxContainer.addView(ivTrainType);
			rlBoxContainer.addView(stars);

			RelativeLayout.LayoutParams tvNameParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, oDotSize);
			tvNameParams.addRule(RelativeLayout.ALIGN_TOP,rlBoxContainer.getId());


			// The first two levels put the label to the right of the dot. The others align the
			// label's right edge with the box and pull it in by one dot width, so the text ends at
			// the dot's left edge.
			if(i < 2){
				// 这里放在右边
				tvNameParams.addRule(RelativeLayout.RIGHT_OF, rlBoxContainer.getId());

			}else {
				// 这里把FocusInfoTextView 都放在左边去。
				tvNameParams.addRule(RelativeLayout.ALIGN_TOP,  rlBoxContainer.getId());
				// ALIGN_END and setMarginEnd exist only from API 17, so they are added only there,
				// alongside the ALIGN_RIGHT and rightMargin pair.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
					tvNameParams.addRule(RelativeLayout.ALIGN_END,rlBoxContainer.getId());
				}
				tvNameParams.addRule(RelativeLayout.ALIGN_RIGHT,rlBoxContainer.getId());
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
					tvNameParams.setMarginEnd(oDotSize);
				}
				tvNameParams.rightMargin = oDotSize;
			}

			FocusInfoTextView tvName = new FocusInfoTextView(this);
			tvName.setShadowLayer(5,0,-3,Color.parseColor("#80000000"));
			tvName.setLayoutParams(tvNameParams);
			tvName.setGravity(Gravity.CENTER_VERTICAL);
			tvName.setTextSize(32);
			tvName.setTextColor(Color.parseColor("#ffffff"));

			tvName.setText(item.getName());

			rl_container.addView(rlBoxContainer);
			rl_container.addView(tvName);
		}
	}

	/**
	 * Recomputes the done stars of every level; a level whose star view is not in the container is
	 * skipped.
	 */
	private void notifyStars() {
		for (int i = 0; i < focusModel.childFocusModelList.size(); i++) {
			ChildFocusModel item = focusModel.childFocusModelList.get(i);
			ThreeStarsView stars = (ThreeStarsView) rl_container
					.findViewById(getStarViewId(i));
			if (stars == null) {
				continue;
			}
			makeStarDone(item, stars);
		}
	}

	/**
	 * For stage j (0-based) in childArr, asks the manager about that stage number minus one under
	 * the level's type and marks star j + 1. E.g. childArr [4, 5, 6] checks indices 3, 4 and 5; if
	 * index 4 is complete, star 2 is marked. Stars are only marked here, never cleared.
	 */
	private void makeStarDone(ChildFocusModel item, ThreeStarsView stars) {
		for (int j = 0; j < item.childArr.size(); j++) {
			int startIndex = item.childArr.get(j);
			if (FocusChildCompleteMemoryManager.getInstance().hasComplete(
					item.type, startIndex - 1)) {
				stars.setDoneStar(j + 1);
			}
		}
	}

	/**
	 * Scales a design point to screen pixels, e.g. "269,209" on a 1536 × 2048 screen gives (538,
	 * 418).
	 */
	private int[] getPoint(int idx) {
		String[] arr = points[idx].split(",");
		int nX = (int) (Integer.parseInt(arr[0]) * ScreenUtils.screenW / oYLineW);
		int nY = (int) (Integer.parseInt(arr[1]) * ScreenUtils.screenH / oYLineH);
		return new int[] { nX, nY };
	}

	/**
	 * Builds the box id by string concatenation, e.g. index 2 gives "201820002", parsed as
	 * 201820002.
	 */
	private int getDotId(int idx) {
		return Integer.valueOf("2018" + String.valueOf(200) + idx);
	}

	/**
	 * The same scheme with "300" in the middle, so index 2 gives 201830002, distinct from the box
	 * id.
	 */
	private int getStarViewId(int idx) {
		return Integer.valueOf("2018" + String.valueOf(300) + idx);
	}
}
