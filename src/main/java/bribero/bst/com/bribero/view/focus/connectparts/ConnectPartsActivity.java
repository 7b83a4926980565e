/*
 * Runs a connect-the-parts exercise screen that shows one puzzle page at a time, in one of two
 * drawing modes selected by each page's type string. The focus type picks a JSON asset, which is
 * parsed into page models and a set of image names. Navigation moves currentPosition through the
 * page numbers listed in the shared childFocusModel. Drawing views report progress through
 * callbacks that enable submit and rollback. Submitting locks the page, pauses the timer and
 * records completion; in homework mode the answer, time, screenshot and wrong count are also sent
 * to a service, whose result messages close the screen.
 */
package bribero.bst.com.bribero.view.focus.connectparts;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import bribero.bst.com.bribero.AbacusMathGameApplication;
import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.db.models.AnswerModel;
import bribero.bst.com.bribero.model.HomeWorkCategoryDetailModel;
import bribero.bst.com.bribero.popwindow.FocusConfirmSubmitPopWindow;
import bribero.bst.com.bribero.popwindow.FocusSubmitPopWindow;
import bribero.bst.com.bribero.service.HttpLoginController;
import bribero.bst.com.bribero.tasks.hw.GetHwCategoryInfoTask;
import bribero.bst.com.bribero.util.FocusChildCompleteMemoryManager;
import bribero.bst.com.bribero.util.GetResourceUtil;
import bribero.bst.com.bribero.util.LockManager;
import bribero.bst.com.bribero.util.MoveAssetsToSDCardUtil;
import bribero.bst.com.bribero.util.MyPreference;
import bribero.bst.com.bribero.util.ToastUtil;
import bribero.bst.com.bribero.view.RecyclerImageView;
import bribero.bst.com.bribero.view.TimeTextView;
import bribero.bst.com.bribero.view.focus.FocusBaseActivity;
import bribero.bst.com.bribero.view.focus.visualspacetraining.ConnectLineDrawView;
import bribero.bst.com.bribero.view.goal.OperationModel;
import bribero.bst.com.bribero.view.homework.HomeWorkListActivity;
import bribero.bst.com.bribero.view.model.ChildFocusModel;

/**
 * Acts as the listener for the drawing view's progress callback and for the submit and
 * confirm-submit pop-ups, so all user actions on a page come back to this activity.
 */
public class ConnectPartsActivity extends FocusBaseActivity
		implements ConnectLineDrawView.UpdateSubmitCallbackLister, FocusSubmitPopWindow.FocusSubmitPopUpCallBackListener,FocusConfirmSubmitPopWindow.FocusConfirmSubmitPopUpCallBackListener {

	// 关注度
	public static ChildFocusModel childFocusModel = null;
	private ConnectPartView connectPareView;
	private ConnectTypeTwoLayout connectTypeTwoLayout;
	private TextView tv_number_wrongs;
	private TimeTextView timeTextView;
	private RecyclerImageView iv_background;
	/**
	 * One entry per parsed page that has a recognised type, in asset order; currentPosition
	 * indexes into this list.
	 */
	private List<ConnectPartModel> connectPartModels = new ArrayList<ConnectPartModel>();
	/**
	 * Image names gathered during parsing; the set keeps one copy of a name shared by several
	 * pages, so each is handed over only once for copying.
	 */
	private Set<String> images = new HashSet<String>();
	/**
	 * Zero-based page index into connectPartModels, equal to a childArr entry minus one, so
	 * childArr entry 3 selects the model at index 2.
	 */
	private int currentPosition = 0;
	private boolean isHomeWork = false;

	/**
	 * Filled only from the homework detail reply and sent unchanged on homework submit, keyed by
	 * the detail model id.
	 */
	private Map<Integer, AnswerModel> answerModels = new HashMap<Integer, AnswerModel>();
	/**
	 * Set when a homework screenshot is written; stays empty if none was taken.
	 */
	private String screenHostFileName = "";
	private View rl_capture;


	/**
	 * Builds the extras that parseArgements reads back, using the same "position" and "homeworkid"
	 * keys.
	 */
	public static Bundle getBundle(int position, boolean isHomeWork) {
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		bundle.putBoolean("homeworkid", isHomeWork);
		return bundle;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		iv_background.recyclerCaches();
		connectPareView.recyleBitmaps();
		connectTypeTwoLayout.recyleBitmaps();
		watch();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		/**读取外部参数并存放在外部变量里*/
		parseArgements();
		// parseArgements runs before this call so isHomeWork and currentPosition are already set
		// when the base class's creation runs.
		super.onCreate(savedInstanceState);

		rl_capture = findViewById(R.id.rl_capture);
		connectTypeTwoLayout = (ConnectTypeTwoLayout) findViewById(R.id.connectTypeTwoPareView);
		connectPareView = (ConnectPartView) findViewById(R.id.connectPareView);
		tv_number_wrongs = (TextView) findViewById(R.id.tv_number_wrongs);
		timeTextView = (TimeTextView) findViewById(R.id.timetext);
		iv_background = (RecyclerImageView) findViewById(R.id.iv_background);
		// Views must be looked up first, because later callbacks such as updateViews use them
		// directly.
		requestHomeWorkInfo();

	}

	protected void requestHomeWorkInfo() {
		// Outside homework mode no request is sent, so answerModels stays empty.
		if (isHomeWork) {
			HttpLoginController
					.sendMessageToService(HttpLoginController.createGetHwCategoryDetailMessage(
							HomeWorkListActivity.currentHomeWorkModel.homeworkId,
							HomeWorkListActivity.currentDate, HomeWorkListActivity.currentHomeWorkModel.id,
							HomeWorkListActivity.currentHomeWorkModel.courseId));
		}
	}

	@Override
	protected boolean hasProious() {
		// Uses the position within childArr, not currentPosition, so the first listed page has no
		// previous page even if its number is not 1.
		return getCurrentPositionIndex() > 0;
	}

	@Override
	protected boolean hasNext() {
		// Starts locked and clears the flag if any later page is unlocked; for example, with three
		// pages, index 0, and pages 1 and 2 both locked, lock stays true and there is no next
		// page.
		boolean lock = true;
		for (int i = getCurrentPositionIndex() +1; i < getPageSize(); i++) {
			if (!LockManager.getInstance().isFocusLocked(getFocusType(), i)) {
				lock = false;
			}
		}

		// The bound check also returns false on the last page, where the loop above does not run.
		return (!lock) && getCurrentPositionIndex()< getPageSize() -1;
	}

	@Override
	protected void onReset() {
		// Restarts the timer from zero and then redraws the current page from its model, which
		// also clears the drawn lines.
		timeTextView.clear();
		timeTextView.start();
		updateViews();
	}

	@Override
	protected void dispatchHttpResultMessage(Message msg) {
		super.dispatchHttpResultMessage(msg);
		int msgType = msg.what;
		switch (msgType) {
			// homework category info received
			case 501:
				// Cleared before reading the reply, so a null result leaves no answer from an
				// earlier reply.
				answerModels.clear();
				GetHwCategoryInfoTask.Result result = (GetHwCategoryInfoTask.Result) msg.obj;
				if (result != null) {
					// Only the first detail model of the reply is used, and its id is both the map
					// key and the OperationModel id.
					HomeWorkCategoryDetailModel homeWorkCategoryDetailModel = result.homeWorkCategoryDetailModels.get(0);
					OperationModel operationModel = new OperationModel();
					operationModel.id = homeWorkCategoryDetailModel.id;
					answerModels.put(homeWorkCategoryDetailModel.id, new AnswerModel(0,
							operationModel));
				}

				break;
			// answer submitted
			case 901:
				// The progress dialog shown by onHomeWorkSubmit is hidden on success and failure
				// alike, and both paths close the screen.
				hideProgresDialog();
				ToastUtil.toastString(this, "Submit Success");
				finish();
				break;
			// answer submit failed
			case 902:
				hideProgresDialog();
				ToastUtil.toastErrorMsg(this, msg.obj);
				finish();
				break;
		}
	}

	@Override
	protected void onSubmit() {
		// A second press on an already submitted page acts as "next", or closes the screen on the
		// last page; an unsubmitted page first asks for confirmation.
		if (isSubmited()) {
			if (hasNext()) {
				goToNext();
			} else {
				finish();
			}
		} else {
			displayConfirmSubmitDialog(this);
		}
	}

	private void submitGame() {
		String type = connectPartModels.get(currentPosition).type;

		// Both modes share the same steps, but each marks only its own view as submitted; a page
		// of any other type skips them but is still recorded as complete below.
		if ("CONNECT_PARTS_1".equals(type)) {
			setRollBackEnabled(false);
			updateSubmitToNext();
			timeTextView.pause();
			connectPareView.setSubmited(true);
			onUpdateWrongItem();
			if (getWrongTimes() <= 0) {
				displayPerfectDialog();
			}
		} else if ("CONNECT_PARTS_2".equals(type)) {
			setRollBackEnabled(false);
			updateSubmitToNext();
			timeTextView.pause();
			connectTypeTwoLayout.setSubmited(true);
			onUpdateWrongItem();
			if (getWrongTimes() <= 0) {
				displayPerfectDialog();
			}
		}
		// 本页完成,累加
		FocusChildCompleteMemoryManager.getInstance().insert(this,childFocusModel.type,currentPosition);
	}

	private boolean isSubmited() {
		// Pages of an unknown type count as not submitted.
		String type = connectPartModels.get(currentPosition).type;
		return "CONNECT_PARTS_1".equals(type) ? connectPareView.isSubmited()
				: "CONNECT_PARTS_2".equals(type) ? connectTypeTwoLayout.isSubmited()
				: false;
	}

	@Override
	protected int getCurrentSelectPage() {
		return getCurrentPositionIndex();
	}

	@Override
	protected int getPageSize() {
		// The page count comes from childFocusModel, not from the parsed models, so the two lists
		// may differ in length.
		return childFocusModel.childArr.size();
	}

	@Override
	protected String getPageTitle() {
		return getString(childFocusModel.getName());
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_connect_parts;
	}

	@Override
	protected void goToProious() {
		// Steps back one entry in childArr and turns that page number into a model index, for
		// example childArr [3,5,7] at index 1 gives currentPosition 2.
		currentPosition = childFocusModel.childArr.get(getCurrentPositionIndex() - 1) - 1;
		updateController();
		updateViews();
	}

	@Override
	protected void goToNext() {
		// Same mapping forward: childArr [3,5,7] at index 1 gives childArr.get(2) - 1 = 6.
		currentPosition = childFocusModel.childArr.get(getCurrentPositionIndex() + 1) - 1;
		updateController();
		updateViews();
	}

	@Override
	protected String getTitleString() {
		// Numbers pages by their position in childArr, so index 2 gives the title followed by
		// "-3".
		return childFocusModel == null ? null : getPageTitle() + "-" + (getCurrentPositionIndex() + 1);
	}

	@Override
	protected String getInfoString() {
		// Picks the Chinese or the default description of the current page according to the device
		// language.
		return GetResourceUtil.isChinseLanguage() ? connectPartModels.get(currentPosition).descriptionCn : connectPartModels.get(currentPosition).description;
	}


	@Override
	protected void prepareData() {
		// Parsing must run first, because it fills the images set that is copied below.
		parseJson();
		// Copies the images only once per focus type; the preference flag is set only after the
		// copy call has returned.
		if (!MyPreference.getInstance().isFocusChildSaved(childFocusModel.type)) {
			MoveAssetsToSDCardUtil.writeEyeTrackFileToSDCARD(AbacusMathGameApplication.context, "connect_parts/images", images);
			MyPreference.getInstance().setFocusChildSaved(childFocusModel.type, true);
		}
	}

	@Override
	protected void onDataPrepared() {
		updateViews();
	}

	@Override
	protected void onInfoPopUpDisplayed() {
		timeTextView.pause();
	}

	@Override
	protected void onInfoPopUpDismissed() {
		String type = connectPartModels.get(currentPosition).type;

		// The timer resumes only while the visible page is unsubmitted, so closing the info pop-up
		// never restarts a finished page's clock.
		if ("CONNECT_PARTS_1".equals(type) && !connectPareView.isSubmited()) {
			timeTextView.start();
		} else if ("CONNECT_PARTS_2".equals(type) && !connectTypeTwoLayout.isSubmited()) {
			timeTextView.start();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Skipped until creation has finished, when the page models and views may not be ready
		// yet.
		if (isCreatd) {
			String type = connectPartModels.get(currentPosition).type;

			if ("CONNECT_PARTS_1".equals(type) && !connectPareView.isSubmited()) {
				timeTextView.start();
			} else if ("CONNECT_PARTS_2".equals(type) && !connectTypeTwoLayout.isSubmited()) {
				timeTextView.start();
			}
		}
	}

	@Override
	protected TimeTextView getTimeTextView() {
		return timeTextView;
	}

	@Override
	public void onTitleSelected(int position) {
		// position is an index into childArr; the stored page number is turned into a model index
		// the same way as in goToNext.
		currentPosition = childFocusModel.childArr.get(position) - 1;
		updateController();
		updateViews();
	}

	protected void parseJson() {
		String json = null;
		// Only two focus types have an asset; any other type leaves json null before loading.
		if ("K_ONE_CONNECT_PARTS".equals(childFocusModel.type)) {
			json = "connect_parts/K_ONE_CONNECT_PARTS.json";
		} else if ("K_TWO_CONNECT_PARTS".equals(childFocusModel.type)) {
			json = "connect_parts/K_TWO_CONNECT_PARTS.json";
		}
		// The variable is reused: the asset path is replaced by the file's text.
		json = GetResourceUtil.getFromAssets(this, json);
		try {
			JSONObject object = new JSONObject(json);
			// Pages are read in array order, and children with an unrecognised type are skipped
			// without adding a model.
			JSONArray childArr = object.getJSONArray("child");
			for (int i = 0; i < childArr.length(); i++) {
				JSONObject childObj = childArr.getJSONObject(i);
				String type = childObj.optString("type");
				if ("CONNECT_PARTS_1".equals(type)) {
					String description = childObj.optString("description");
					String descriptionCn = childObj.optString("description_cn");
					int id = childObj.optInt("id");
					String bgImage = childObj.optString("bgimage");
					images.add(bgImage);
					String bgUrl = childObj.optString("bgurl");
					String lineColor = childObj.optString("linecolor");
					String rightColor = childObj.optString("rightcolor");
					String pointColor = childObj.optString("pointcolor");
					// Only this mode reads "numbersize" and "numbercolor"; the second mode reads
					// "pointsize" into numberSize and has no number colour.
					int numberSize = childObj.optInt("numbersize");
					String numberColor = childObj.optString("numbercolor");
					int iconWidth = childObj.optInt("iconwidth");
					int iconHeight = childObj.optInt("iconheight");

					List<String> contentImages = new ArrayList<String>();
					// Icon names go both into the shared images set and into this page's own
					// ordered list.
					if (childObj.has("iconarray")) {
						JSONArray iconArr = childObj.getJSONArray("iconarray");
						for (int j = 0; j < iconArr.length(); j++) {
							String image = iconArr.getString(j);
							images.add(image);
							contentImages.add(image);
						}

					}
					// Each inner list holds the integers of one "grids" entry, kept as two nesting
					// levels, for example [[1,2],[3,4]] gives two lists of two.
					List<List<Integer>> rightLines = new ArrayList<List<Integer>>();
					if (childObj.has("grids")) {
						JSONArray iconArr = childObj.getJSONArray("grids");
						for (int j = 0; j < iconArr.length(); j++) {
							JSONArray contentArr = iconArr.getJSONArray(j);
							List<Integer> rihtIndexs = new ArrayList<Integer>();
							for (int k = 0; k < contentArr.length(); k++) {
								rihtIndexs.add(contentArr.getInt(k));
							}
							rightLines.add(rihtIndexs);
						}
					}

					connectPartModels.add(new ConnectPartModel(id, description, descriptionCn, type, bgImage, bgUrl, lineColor, rightColor, pointColor, numberSize, numberColor, iconWidth, iconHeight, contentImages, rightLines));
				} else if ("CONNECT_PARTS_2".equals(type)) {
					String description = childObj.optString("description");
					String descriptionCn = childObj.optString("description_cn");
					int id = childObj.optInt("id");
					String bgImage = childObj.optString("bgimage");
					images.add(bgImage);
					String bgUrl = childObj.optString("bgurl");
					String lineColor = childObj.optString("linecolor");
					String rightColor = childObj.optString("rightcolor");
					String pointColor = childObj.optString("pointcolor");
					// Stored in the same numberSize slot that the first mode fills from
					// "numbersize".
					int numberSize = childObj.optInt("pointsize");
					int iconWidth = childObj.optInt("iconwidth");
					int iconHeight = childObj.optInt("iconheight");

					List<String> contentImages = new ArrayList<String>();
					if (childObj.has("iconarray")) {
						JSONArray iconArr = childObj.getJSONArray("iconarray");
						for (int j = 0; j < iconArr.length(); j++) {
							String image = iconArr.getString(j);
							images.add(image);
							contentImages.add(image);
						}

					}
					// In this mode "grids" has three nesting levels: one group per entry, each
					// holding lists of integers.
					List<List<List<Integer>>> rightLines = new ArrayList<List<List<Integer>>>();
					if (childObj.has("grids")) {
						JSONArray iconArr = childObj.getJSONArray("grids");
						for (int j = 0; j < iconArr.length(); j++) {
							List<List<Integer>> displays = new ArrayList<List<Integer>>();
							JSONArray contentArr = iconArr.getJSONArray(j);
							for (int k = 0; k < contentArr.length(); k++) {
								List<Integer> numbers = new ArrayList<Integer>();
								JSONArray numberArr = contentArr.getJSONArray(k);
								List<Integer> displays2 = new ArrayList<Integer>();
								for (int h = 0; h < numberArr.length(); h++) {
									numbers.add(numberArr.getInt(h));
								}
								displays.add(numbers);
							}
							rightLines.add(displays);
						}
					}

					connectPartModels.add(new ConnectPartModel(id, description, descriptionCn, type, bgImage, bgUrl, lineColor, rightColor, pointColor, numberSize, iconWidth, iconHeight, contentImages, rightLines));
				}
			}
		} catch (JSONException e) {
			// A malformed child stops the loop, so the pages parsed before it are kept and later
			// ones are lost.
			e.printStackTrace();
		}


	}

	protected int getWrongTimes() {
		String type = connectPartModels.get(currentPosition).type;
		// Delegates to whichever view serves the current page's type; an unknown type reports
		// zero.
		return "CONNECT_PARTS_1".equals(type) ? connectPareView.getWrongTimes()
				: "CONNECT_PARTS_2".equals(type) ? connectTypeTwoLayout.getWrongTimes()
				: 0;
	}

	public void onUpdateWrongItem() {
		tv_number_wrongs.setText(String.valueOf(getWrongTimes()));
	}

	private void updateViews() {
		// Rollback stays off until the drawing view reports a line that can be undone through
		// onSubmitUpdate.
		setRollBackEnabled(false);
		// The timer restarts here only once the info pop-up has been shown; otherwise it starts
		// when that pop-up is dismissed.
		if(isDisplayedInfo){
			timeTextView.clear();
			timeTextView.start();
		}
		ConnectPartModel connectPartModel = connectPartModels.get(currentPosition);
		String type = connectPartModel.type;
		// The submit control goes back to its unsubmitted state and is disabled until the view
		// reports a full answer.
		resetSubmit();
		if ("CONNECT_PARTS_1".equals(type)) {
			setSubmitEnabled(false);
			connectPareView.setVisibility(View.VISIBLE);
			connectTypeTwoLayout.setVisibility(View.GONE);
			connectPareView.setSubmited(false);
			connectPareView.clearDrawLines();
			connectPareView.setImages(connectPartModel.contentImages, connectPartModel.rightLines, connectPartModel.numberSize, connectPartModel.numberColor, connectPartModel.pointColor, connectPartModel.lineColor, connectPartModel.rightColor, ConnectPartsActivity.this);
		} else if ("CONNECT_PARTS_2".equals(type)) {
			setSubmitEnabled(false);
			connectPareView.setVisibility(View.GONE);
			connectTypeTwoLayout.setVisibility(View.VISIBLE);
			connectTypeTwoLayout.setSubmited(false);
			connectTypeTwoLayout.clearDrawLines();
			// The second mode reads typeTwoDisplayLines from the model, not rightLines, and takes
			// no number colour.
			connectTypeTwoLayout.setImages(connectPartModel.contentImages, connectPartModel.typeTwoDisplayLines, connectPartModel.numberSize, connectPartModel.pointColor, connectPartModel.lineColor, connectPartModel.rightColor, ConnectPartsActivity.this);
		}

		String backGround = connectPartModel.bgImage;
		onUpdateWrongItem();
		try {
			// The background is read by name from the app's private files; on an IOException such
			// as a missing file only the trace is printed and the previous background stays.
			InputStream in = openFileInput(backGround);
			try {
				// The stream is closed in the finally block even if decoding throws.
				iv_background.setBackgroundDrawable(BitmapDrawable.createFromStream(in, backGround));
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读取参数,获取默认参数
	 *
	 * @return 参数
	 */
	private Bundle parseArgements() {
		Intent intent = getIntent();
		if (intent == null) {
			return null;
		}
		Bundle bundle = intent.getExtras();
		if (bundle == null) {
			return null;
		}
		// Missing keys leave the defaults of false and page index 0.
		isHomeWork = bundle.getBoolean("homeworkid");
		currentPosition = bundle.getInt("position");
		return bundle;
	}

	@Override
	protected boolean hasSubmit() {
		return true;
	}

	@Override
	protected boolean hasReset() {
		return true;
	}

	@Override
	protected boolean hasRollBack() {
		return true;
	}

	@Override
	protected void onRollBack() {
		super.onRollBack();
		ConnectPartModel connectPartModel = connectPartModels.get(currentPosition);
		String type = connectPartModel.type;
		// After undoing a line, the submit and rollback states are recomputed from the view.
		if ("CONNECT_PARTS_1".equals(type)) {
			connectPareView.rollBack();
			onSubmitUpdate();
		} else if ("CONNECT_PARTS_2".equals(type)) {
			connectTypeTwoLayout.rollBack();
			onSubmitUpdate();
		}

	}

	@Override
	public void onSubmitUpdate() {
		ConnectPartModel connectPartModel = connectPartModels.get(currentPosition);
		String type = connectPartModel.type;
		if ("CONNECT_PARTS_1".equals(type)) {
			// Both buttons follow the view's state; canSubmit is asked again below to decide
			// whether to go on to submitting.
			setSubmitEnabled(connectPareView.canSubmit());
			setRollBackEnabled(connectPareView.hasBack());
			if (connectPareView.canSubmit()) {
				// In homework mode a complete first-mode answer is submitted at once, with no
				// confirm dialog, after capturing a screenshot.
				if (isHomeWork) {
					setRollBackEnabled(false);

					updateSubmitToNext();
					timeTextView.pause();
					connectPareView.setSubmited(true);
					onUpdateWrongItem();

					// capture the game area as a screenshot for the homework submission
					rl_capture.setDrawingCacheEnabled(true);
					Bitmap bitmap = rl_capture.getDrawingCache();
					FileOutputStream fout = null;
					// The name is the current time in milliseconds plus ".jpg", and is later sent
					// with the homework answer.
					screenHostFileName = System.currentTimeMillis() + ".jpg";
					try {
						fout = openFileOutput(screenHostFileName, MODE_PRIVATE);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Saves the captured area as JPEG at quality 80.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fout);
					if (fout != null) {
						try {
							fout.flush();
							fout.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					rl_capture.setDrawingCacheEnabled(false);

					// The captured file name and the wrong count are read when the user confirms
					// in this dialog, through onHomeWorkSubmit.
					displaySubmitHomeWorkDialog();

				} else {
					displaySubmitDialog(this);
				}
			}
		} else if ("CONNECT_PARTS_2".equals(type)) {
			// The second mode has no homework branch and always asks through the submit dialog
			// once complete.
			setSubmitEnabled(connectTypeTwoLayout.canSubmit());
			setRollBackEnabled(connectTypeTwoLayout.hasBack());
			if (connectTypeTwoLayout.canSubmit()) {
				displaySubmitDialog(this);
			}
		}
	}

	@Override
	public void onRedo() {
		// Redo behaves like reset: timer cleared and restarted and the page redrawn.
		onReset();
	}

	@Override
	public void onNext() {
		// Same rule as a second submit press: advance if an unlocked later page exists, otherwise
		// close.
		if(hasNext()){
			goToNext();
		}else{
			finish();
		}
	}

	@Override
	protected String getFocusType() {
		return childFocusModel == null ? "":childFocusModel.type;
	}

	@Override
	public void onSubmitNow() {
		submitGame();
	}

	@Override
	public void onSumitLater() {
	}

	@Override
	public void onConfirmSubmit() {
		submitGame();
	}

	@Override
	public void onCancelSubmit() {
		// do nothing
	}

	@Override
	public void onHomeWorkSubmit() {
		showProgressDialog();
		// Sends the elapsed time, the answer map, the screenshot name and the wrong count as shown
		// on screen; the reply arrives as message 901 or 902.
		HttpLoginController
				.sendMessageToService(HttpLoginController.createSubmitAnswerMessage(HomeWorkListActivity.currentHomeWorkModel.homeworkId,
						HomeWorkListActivity.currentDate, HomeWorkListActivity.currentHomeWorkModel.id,  timeTextView.getCurrentTime(),answerModels, HomeWorkListActivity.currentHomeWorkModel.courseId
						, "game", screenHostFileName, tv_number_wrongs.getText().toString()));
	}

	@Override
	public void onHomeWorkRestart() {
		onReset();
	}

	protected int getCurrentPositionIndex() {
		if (childFocusModel != null) {
			// Finds where currentPosition's page number sits in childArr, for example childArr
			// [3,5,7] with currentPosition 4 gives index 1.
			for (int i = 0; i < childFocusModel.childArr.size(); i++) {
				if (childFocusModel.childArr.get(i) - 1 == currentPosition) {
					return i;
				}
			}
		} else {
			return 0;
		}

		// A page number not listed in childArr also maps to index 0.
		return 0;
	}
}
