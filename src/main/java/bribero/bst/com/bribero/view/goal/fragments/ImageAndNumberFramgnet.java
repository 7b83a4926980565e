/*
 * Runs one image-and-number exercise screen: it collects the selected class's subject pages from a
 * shared lookup map, shows the current page's questions in a horizontal list two at a time, and
 * checks typed answers against each question's result. Answers arrive from the keyboard callback
 * or from paging left and right, and pass through saveInputAnswered or scrollSwitch, which update
 * the static session scores, store a score row, remember correct inputs and refresh the counters.
 * The selected subject index in SubjectUtils and the scores in CurrentSession are static and
 * shared, and onCreate must fill currentSubjectPageModels before findViews calls setList. A wrong
 * answer shows the activity's fail toast, whose redo and skip callbacks come back here to settle
 * it.
 */
package bribero.bst.com.bribero.view.goal.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meetme.android.horizontallistview.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

import bribero.bst.com.bribero.AbacusMathGameApplication;
import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.db.services.ScopeDBService;
import bribero.bst.com.bribero.model.SubjectPageModel;
import bribero.bst.com.bribero.model.UserRoleGoalModel;
import bribero.bst.com.bribero.popwindow.TitleListPopWindow;
import bribero.bst.com.bribero.util.CurrentSession;
import bribero.bst.com.bribero.util.GetResourceUtil;
import bribero.bst.com.bribero.util.GoalInputValueMemoryManager;
import bribero.bst.com.bribero.util.MyPreference;
import bribero.bst.com.bribero.util.SoundManager;
import bribero.bst.com.bribero.util.SubjectUtils;
import bribero.bst.com.bribero.view.BaseFragment;
import bribero.bst.com.bribero.view.CustomRecylerView;
import bribero.bst.com.bribero.view.LinearLayoutManagerWithSmoothScroller;
import bribero.bst.com.bribero.view.SpacesItemDecoration;
import bribero.bst.com.bribero.view.adapter.JustNumberAdapter;
import bribero.bst.com.bribero.view.choose.ChooseActivity;
import bribero.bst.com.bribero.view.goal.GoalActivity;
import bribero.bst.com.bribero.view.goal.KeyBoardView;
import bribero.bst.com.bribero.view.goal.OperationModel;
import bribero.bst.com.bribero.view.goal.TestOperationAdapter;
import bribero.bst.com.bribero.view.homework.fragments.HwImageAndNumberFragment;

public class ImageAndNumberFramgnet extends BaseFragment implements View.OnClickListener,
		TitleListPopWindow.TitleListPopUpCallBackListener, TestOperationAdapter.OnTestOperaionAdapterCallBackListener,
		HorizontalListView.PageScrollListener, GoalActivity.OnGoalWrongClickListener {

	/**
	 * Questions per page; page p starts at index p * PAGE_SIZE, so page 2 starts at question 4.
	 */
	public static final int PAGE_SIZE = 2;
	/**
	 * Zero-based page within the current subject page; restored from preferences in setList
	 * outside homework mode and saved back in onDestroy.
	 */
	protected int currentPage = 0;
	/**
	 * refreshScope only enters its level switch for values 0 and up, so -1 skips it.
	 */
	private int currentLevel = -1;
	private TextView tv_sum_scope, tv_delete_scope, tv_add_scope, tv_page_status, tv_done_status;
	private View iv_back;
	protected View rl_title;
	protected ImageView iv_arrow_down;
	protected TextView tv_title;
	protected KeyBoardView keyBoardView;
	protected ImageView iv_left;
	protected ImageView iv_right;
	protected CustomRecylerView hlvOperationList;
	protected GoalActivity goalActivity;
	protected List<OperationModel> operationModelList = new ArrayList<>();
	protected JustNumberAdapter operationAdapter;
	/**
	 * Subject pages found for the selected class, in the class's order; keys missing from the
	 * filter map are dropped, so this can be shorter than the class list or empty.
	 */
	private List<SubjectPageModel> currentSubjectPageModels = new ArrayList<>();
	/**
	 * Pending move after a wrong answer: 1 means turn left, 2 means turn right, -1 means advance
	 * to the next unfinished question; reset to -1 after redo or skip.
	 */
	private int wrongSkipMode = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 首先读出所有的题目编号
		if (ChooseActivity.currentSelectClassModel.imageAndNumbers != null) {
			for (UserRoleGoalModel userRoleGoalModel : ChooseActivity.currentSelectClassModel.imageAndNumbers) {
				// The key joins the English title and the title number as text, so a title "A"
				// with number 2 looks up "A2".
				SubjectPageModel subjectPageModel = SubjectUtils.picNumberSubjectPageFilterModelMap.get(userRoleGoalModel.titleEn + userRoleGoalModel.titleNumber);
				if (subjectPageModel != null) {
					currentSubjectPageModels.add(subjectPageModel);
				}
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Assigned here and again in findViews so the reference is set whichever of the two runs
		// first.
		goalActivity = (GoalActivity) getActivity();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_goal_imagandnumber;
	}

	@Override
	protected void findViews(View rootView) {
		// 加减数记录
		tv_sum_scope = (TextView) rootView.findViewById(R.id.tv_sum_scope);
		tv_delete_scope = (TextView) rootView.findViewById(R.id.tv_delete_scope);
		tv_add_scope = (TextView) rootView.findViewById(R.id.tv_add_scope);
		tv_page_status = (TextView) rootView.findViewById(R.id.tv_page_status);
		tv_done_status = (TextView) rootView.findViewById(R.id.tv_done_status);
		iv_back = rootView.findViewById(R.id.iv_back);
		goalActivity = (GoalActivity) getActivity();
		rl_title = rootView.findViewById(R.id.rl_title);
		iv_arrow_down = (ImageView) rootView.findViewById(R.id.iv_arrow_down);
		tv_title = (TextView) rootView.findViewById(R.id.tv_title);
		// The keyboard wrapper owns the keyboard frame; onDestroy hides it and drops it.
		keyBoardView = new KeyBoardView(rootView.findViewById(R.id.frame_keyboard));
		iv_left = (ImageView) rootView.findViewById(R.id.iv_left);
		iv_right = (ImageView) rootView.findViewById(R.id.iv_right);
		hlvOperationList = (CustomRecylerView) rootView.findViewById(R.id.hlvOperationList);
		LinearLayoutManagerWithSmoothScroller linearLayoutManager = new LinearLayoutManagerWithSmoothScroller(getActivity());
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		hlvOperationList.setLayoutManager(linearLayoutManager);
		hlvOperationList.addItemDecoration(new SpacesItemDecoration((int) GetResourceUtil.getDimenPx(getActivity(), R.dimen.image_and_number_SpacesItemDecoration_leftRight), 0));
		// setList needs the list, title and status views found above, so it must run after every
		// lookup.
		setList();
		refreshScope();
		updateArrowDownVisible();

	}

	/**
	 * Hides the subject switch arrow only in the teacher build and only with at most one subject
	 * page; in every other case the arrow keeps its layout visibility.
	 */
	protected void updateArrowDownVisible() {
		// 教师版只有一组题目时隐藏切换箭头
		if (AbacusMathGameApplication.APPLICATION_ID.equalsIgnoreCase("bribero.bst.com.teacher")) {
			if (currentSubjectPageModels != null && currentSubjectPageModels.size() <= 1) {
				iv_arrow_down.setVisibility(View.GONE);
			}
		}
	}

	protected void refreshPageStatus() {
		if (operationModelList != null) {
			// One-based page over the total, e.g. currentPage 0 with 5 questions shows "1/3".
			tv_page_status.setText((currentPage + 1) + "/" + getMaxPage());
		}
	}

	protected void refreshDoneStatus() {
		// Counts finished questions across the whole subject page, not just the visible page, and
		// fills the goal_done string with done and total.
		int doneCount = 0;
		for (OperationModel operationModel : operationModelList) {
			if (operationModel.isEnd) {
				doneCount++;
			}
		}
		tv_done_status.setText(String.format(getString(R.string.goal_done), doneCount, operationModelList.size()));
	}

	protected int getAddScope() {
		return CurrentSession.imageAndNumberAddScope;
	}

	protected int getDeleteScope() {
		return CurrentSession.imageAndNumberDeleteScope;
	}

	protected SubjectPageModel getCurrentSubjectPageModel() {
		// Clamps the shared position back to 0 when it runs past the list; null is returned only
		// when no subject page was found.
		if (SubjectUtils.picNumberCurrentPosition >= currentSubjectPageModels.size()) {
			SubjectUtils.picNumberCurrentPosition = 0;
		}
		return currentSubjectPageModels.size() <= 0 ? null : currentSubjectPageModels.get(SubjectUtils.picNumberCurrentPosition);
	}

	public void refreshScope() {
		// Shows added, deleted and net counts, e.g. 7 added and 2 deleted shows a net of 5.
		int addScope = getAddScope(), deleteScope = getDeleteScope();
		// 加减数记录
		tv_add_scope.setText(String.valueOf(addScope));
		tv_delete_scope.setText(String.valueOf(deleteScope));
		int sumscope = addScope - deleteScope;
		boolean isGoingNextLevel = false;
		tv_sum_scope.setText(String.valueOf(sumscope));

		if (currentLevel >= 0) {
			switch (currentLevel) {
				case 0:
					if (isGoingNextLevel) {
						MyPreference.getInstance().setTestLevel(1);
					}
					break;
				case 1:
					if (isGoingNextLevel) {
						MyPreference.getInstance().setTestLevel(2);
					}
					break;
				case 2:
					if (isGoingNextLevel) {
						MyPreference.getInstance().setTestLevel(3);
					}
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 作业只有确定的题目不会变
		if (!isHomeWork()) {
			MyPreference.getInstance().setGoalPageNumber(currentPage, "image_and_number");
		}
		// keyBoardView and goalActivity are used here without null checks, so findViews and
		// onActivityCreated must have run before the fragment is destroyed.
		goalActivity.setIvToastFailVisible(View.GONE, null);
		hlvOperationList.setAdapter(null);
		hlvOperationList = null;
		if (operationAdapter != null) {
			operationAdapter.clear();
		}
		operationAdapter = null;
		goalActivity = null;
		keyBoardView.hideKeyBoard();
		keyBoardView = null;
		watch();
	}

	// 是否是作业
	protected boolean isHomeWork() {
		// Homework mode is detected by subclass type, so HwImageAndNumberFragment reuses all this
		// logic but starts at page 0 and keeps no saved page.
		return this instanceof HwImageAndNumberFragment;
	}

	protected void setList() {
		currentPage = isHomeWork() ? 0 : MyPreference.getInstance().getGoalPageNumber("image_and_number");
		// The saved page may belong to a longer subject page, e.g. a saved page 4 with 6 questions
		// (3 pages) is reset to 0.
		if (currentPage >= getMaxPage()) {
			currentPage = 0;
		}
		// 流程分为两块，选取题目编号，选择当前题的key，选择完之后去拿数据
		// 拿到题目编号
		operationModelList.clear();
		SubjectPageModel subjectPageModel = getCurrentSubjectPageModel();
		if (subjectPageModel != null) {
			List<Integer> ids = subjectPageModel.subjectIds;
			for (Integer id : ids) {
				// Models come from a shared static map, so the same objects are reused and their
				// answer state is rewritten below on every setList.
				operationModelList.add(SubjectUtils.picNumberOperationModelMap.get(id));
			}
			for (OperationModel operationModel : operationModelList) {
				// A stored value means the question was answered correctly before, because this
				// class inserts into the memory only on correct answers.
				Integer inputValue = GoalInputValueMemoryManager.getInstance().getValue("image_and_number", operationModel.id);
				if (inputValue != null) {
					operationModel.isEnd = true;
					operationModel.setAllChecked(true);
					operationModel.inputValue = inputValue;
				} else {
					operationModel.isEnd = false;
					operationModel.setAllChecked(false);
					operationModel.inputValue = -1;
				}
			}
			// A new adapter is built on every call, and onScrollClick must come after it because
			// it reads operationAdapter to choose the selection.
			operationAdapter = new JustNumberAdapter(getActivity(), this, operationModelList, 2);
			hlvOperationList.setAdapter(operationAdapter);
			onScrollClick(false);
			tv_title.setText(subjectPageModel.getTitle() + "(" + subjectPageModel.titleNumber + ")");
			refreshDoneStatus();
			refreshPageStatus();
		}
	}

	protected int getMaxPage() {
		SubjectPageModel subjectPageModel = getCurrentSubjectPageModel();
		// Question count divided by PAGE_SIZE, rounded up: 5 questions give ceil(2.5) = 3 pages;
		// no subject page gives 0.
		return subjectPageModel == null ? 0 : (int) Math.ceil(subjectPageModel.subjectIds.size() / (double) PAGE_SIZE);
	}

	protected void scrollTo(int position, boolean needAnimation) {
		int negtivePadding = 0;
		if (position != 0) {
			negtivePadding = position * 207 + position * 75;
		}
		// Paging by the arrows animates, while restoring a page in setList jumps straight there.
		if (needAnimation) {
			hlvOperationList.smoothScrollToPosition(position);
		} else {
			hlvOperationList.scrollToPosition(position);
		}
	}

	protected void onScrollClick(boolean needAnimation) {
		// Arrow icons are dimmed on the first and last page; with one page both are dimmed.
		iv_left.setImageResource(currentPage == 0 ? R.drawable.ic_operation_disable_left : R.drawable.ic_operation_enable_left);
		iv_right.setImageResource(currentPage + 1 == getMaxPage() ? R.drawable.ic_operation_disable_right : R.drawable.ic_operation_enable_right);
		scrollTo(currentPage * PAGE_SIZE, needAnimation); //这句就是滑动最左
		int currentPageDefaultSeletion = currentPage * PAGE_SIZE;

		// Selects the first unfinished question from the page's first index onward, which may lie
		// on a later page; if all of those are done it stays on the page's first index, e.g. page
		// 1 with question 2 done and 3 open selects 3.
		for (int i = currentPageDefaultSeletion; i < operationModelList.size(); i++) {
			OperationModel operationModel = operationAdapter.getItem(i);
			if (!operationModel.isEnd) {
				currentPageDefaultSeletion = i;
				break;
			}
		}
		operationAdapter.setCurrentSelectPostion(currentPageDefaultSeletion);
		setKeyBoardEnable();
		refreshPageStatus();
	}

	protected void setKeyBoardEnable(){
		// Enables the keyboard only once both it and the adapter exist.
		if (keyBoardView != null&&operationAdapter != null) {
			keyBoardView.setEnabled(true);
		}
	}

	@Override
	protected void setListeners() {
		rootView.findViewById(R.id.iv_back).setOnClickListener(this);
		iv_left.setOnClickListener(this);
		iv_right.setOnClickListener(this);
		iv_arrow_down.setOnClickListener(this);
		hlvOperationList.setPageScrollListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				getActivity().finish();
				break;
			case R.id.iv_left:
				goingLeft();
				break;
			case R.id.iv_right:
				goingRight();
				break;
			case R.id.iv_arrow_down:
				// Opens the subject list with the shared position marked; the choice returns
				// through onTitleSelected.
				new TitleListPopWindow(goalActivity, this, currentSubjectPageModels, SubjectUtils.picNumberCurrentPosition).showPopupWindow(iv_arrow_down);
				break;
		}
	}

	@Override
	public void onTitleSelected(int selectPosition) {
		// The choice goes into the shared position; setList then reapplies the saved page,
		// resetting it to 0 if it is too large for the new subject page.
		SubjectUtils.picNumberCurrentPosition = selectPosition;
		setList();
	}

	@Override
	public void showKeyBoard(KeyBoardView.KeyBoadCallBackListener keyBoadCallBackListener) {
		keyBoardView.showKeyBoard(keyBoadCallBackListener);
	}

	/**
	 * 加分
	 */
	public void addScope() {
		// Each correct answer inserts a row carrying both running totals, so the stored rows track
		// every change of score.
		CurrentSession.imageAndNumberAddScope++;
		ScopeDBService.getInstance().insert(CurrentSession.imageAndNumberAddScope, CurrentSession.imageAndNumberDeleteScope, "image_and_number");
	}

	/**
	 * 减分
	 */
	public void deleteScope() {
		// Same row insert as addScope, here after raising the wrong count.
		CurrentSession.imageAndNumberDeleteScope++;
		ScopeDBService.getInstance().insert(CurrentSession.imageAndNumberAddScope, CurrentSession.imageAndNumberDeleteScope, "image_and_number");
	}

	@Override
	public void onKeyBoardDone(int doneValue, OperationModel operationModel) {
		// 对题目进行判定对与不对
		if (operationModel.isEnd) {
			return;

		}
		double nextPostion = (double) (operationAdapter.getCurrentSelectPostion() + 1);
		// saveInputAnswered returns true on a wrong answer, so nothing moves then and the fail
		// toast takes over.
		if (!saveInputAnswered(operationModel, doneValue)) {
			// The correct branch of saveInputAnswered doesn't refresh the score labels, so it is
			// done here.
			refreshScope();
			boolean isNextOk = false;
			// Looks for the next unfinished question after the current one, then wraps to the
			// first unfinished one from the start.
			for (int i = (int) nextPostion; i < operationModelList.size(); i++) {
				OperationModel operationModel1 = operationModelList.get(i);
				if (!operationModel1.isEnd) {
					isNextOk = true;
					nextPostion = i;
					break;
				}
			}
			if (!isNextOk) {
				for (int i = 0; i < operationModelList.size(); i++) {
					if (!operationModelList.get(i).isEnd) {
						nextPostion = i;
						break;
					}
				}
			}
			// When every question is done the view returns to page 0 with no selection, and no
			// further subject page is opened.
			if (isAllDone()) {
				currentPage = 0;
				onScrollClick(true);
				operationAdapter.clearCurrentSelectOperationModel();
				return;
			}
			// 底下判断是否是往下翻页
			if (nextPostion == operationAdapter.getItemCount()) {
				if (SubjectUtils.picNumberCurrentPosition < currentSubjectPageModels.size() - 1) {
					SubjectUtils.picNumberCurrentPosition++;
					setList();
					operationAdapter.notifyDataSetChanged();
				}
				return;
			}
			operationAdapter.setCurrentSelectPostion((int) nextPostion);
			// Converts the index to a page by rounding up its one-based position: index 3 gives
			// ceil(4 / 2) - 1 = 1; the list only rescrolls when the page changes.
			int page = (int) Math.ceil(++nextPostion / (float) PAGE_SIZE) - 1;
			if (page != currentPage) {
				currentPage = page;
				onScrollClick(true);
			}
		}
	}

	protected boolean isAllDone() {
		for (int i = 0; i < operationModelList.size(); i++) {
			OperationModel operationModel1 = operationModelList.get(i);
			if (!operationModel1.isEnd) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void onGoalResetSelection(int doneValue, OperationModel operationModel, int selectPosition) {
	}

	@Override
	public void goingLeft() {
		// scrollSwitch returns false after judging a complete wrong entry, which blocks the turn
		// and records mode 1 so onGoalSkip can finish it.
		if (currentPage > 0 && scrollSwitch(1)) {
			// 如果当前的那一个写没写的话，执行当前判断逻辑
			// 当前做了判断 并且可以翻页
			if (!saveCurrentOperationModel()) {
				currentPage--;
				onScrollClick(true);
			}
		}
	}

	@Override
	public void goingRight() {
		int maxPage = getMaxPage();
		// The right arrow stops on the last page, e.g. with 3 pages currentPage can reach at most
		// 2.
		if (currentPage + 1 < maxPage && scrollSwitch(2)) {
			// 如果当前的那一个写没写的话，执行当前判断逻辑
			// 当前做了判断 并且可以翻页
			if (!saveCurrentOperationModel()) {
				currentPage++;
				onScrollClick(true);
			}
		}
	}

	// 如果当前的那一个写没写的话，执行当前判断逻辑
	private boolean scrollSwitch (int skipMode) {
		// Returns true when paging may go on: no selection, a finished question, an incomplete
		// entry where getModelValue gives -1, or a correct entry; only a complete wrong entry
		// returns false. Unlike saveInputAnswered it plays no sound.
		boolean result = true;
		OperationModel currentModel = operationAdapter.getCurrentSelectOperationModel();
		if (currentModel != null && !currentModel.isEnd) {
			// The digits are read in the order the holder fills them (thousand slot first).
			if (currentModel.getModelValue(false) != -1) {
				int value = currentModel.getModelValue(false);
				currentModel.inputValue = value;
				if (value == currentModel.getResult()) {
					currentModel.setAllChecked(true);
					addScope();
					currentModel.isEnd = true;
					GoalInputValueMemoryManager.getInstance().insert(getActivity(), "image_and_number", currentModel.id, value);
					refreshDoneStatus();
					refreshScope();
				} else {
					deleteScope();
					refreshScope();
					// Remembers which arrow was pressed so onGoalSkip can finish that page turn
					// after the toast.
					wrongSkipMode = skipMode;
					goalActivity.setIvToastFailVisible(View.VISIBLE, this);
					result = false;
				}
			}
		}
		return result;
	}


	@Override
	public void onGoalRedo() {
		// Clears the typed digits of the selected question and drops the pending move so the user
		// retries in place.
		operationAdapter.clearCurrentSelectInputValue();
		wrongSkipMode = -1;
	}

	@Override
	public void onGoalSkip() {
		// Finishes the move a wrong answer blocked; the wrong question itself stays unfinished.
		switch (wrongSkipMode) {
			case 1:
				currentPage--;
				onScrollClick(true);
				break;
			case 2:
				currentPage++;
				onScrollClick(true);
				break;
			default:
				// Without a pending page turn, the selection moves to the next unfinished question
				// after the current one; unlike onKeyBoardDone it doesn't wrap to earlier
				// questions.
				double nextPostion = (double) (operationAdapter.getCurrentSelectPostion() + 1);
				for (int i = (int) nextPostion; i < operationAdapter.getItemCount(); i++) {
					OperationModel operationModel1 = operationAdapter.getItem(i);
					if (operationModel1 != null && !operationModel1.isEnd) {
						nextPostion = i;
						break;
					}
				}
				// When nothing later is unfinished, the selection stays put, e.g. the last of 6
				// questions gives 6, equal to the count, so it stays at 5.
				if (nextPostion >= operationAdapter.getItemCount()) {
					nextPostion = operationAdapter.getCurrentSelectPostion();
				}

				operationAdapter.setCurrentSelectPostion((int) nextPostion);
				int page = (int) Math.ceil(++nextPostion / (float) PAGE_SIZE) - 1;
				if (page != currentPage) {
					currentPage = page;
					onScrollClick(true);
				}
				break;
		}
		wrongSkipMode = -1;
	}

	/**
	 * 直接保存当前的
	 */
	private boolean saveCurrentOperationModel() {
		// Judges the selected question only if it is unfinished and its value is above zero, so an
		// empty entry (-1) or 0 is not scored; true means a wrong answer, which stops the page
		// turn in the callers.
		boolean result = false;
		OperationModel operationModel = operationAdapter.getCurrentSelectOperationModel();
		if (operationModel != null && !operationModel.isEnd) {
			int value = operationModel.getModelValue(false);
			if (value > 0) {
				result = saveInputAnswered(operationAdapter.getCurrentSelectOperationModel(), value);
			}
		}
		return result;
	}

	/**
	 * 判断输入的值，如果对则播放正确的音效或反之执行修改分数等操作
	 * @return 答错时返回true
	 */
	private boolean saveInputAnswered(OperationModel operationModel, int doneValue) {
		// A correct answer is stored under the question id, which setList later reads to restore
		// it as finished; a wrong one keeps isEnd false but still records inputValue.
		boolean result = false;
		operationModel.inputValue = doneValue;
		if (doneValue == operationModel.getResult()) {
			SoundManager.getInstance().playCorrectMusic();

			operationModel.setAllChecked(true);
			addScope();
			operationModel.isEnd = true;
			GoalInputValueMemoryManager.getInstance().insert(getActivity(), "image_and_number", operationModel.id, doneValue);
			refreshDoneStatus();
		} else {
			SoundManager.getInstance().playWrongMusic();
			deleteScope();
			refreshScope();
			// The toast gets this fragment as its listener, so redo and skip come back to
			// onGoalRedo and onGoalSkip.
			goalActivity.setIvToastFailVisible(View.VISIBLE, this);
			result = true;
		}
		return result;
	}
}
