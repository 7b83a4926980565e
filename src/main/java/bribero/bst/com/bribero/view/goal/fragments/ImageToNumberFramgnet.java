/*
 * Runs an image-to-number quiz over the subject pages linked to the class chosen in
 * ChooseActivity, showing the selected page's questions in a horizontal list, two per page.
 * onCreate gathers the pages through a shared lookup map. findViews then calls setList, which
 * loads the page picked by the static SubjectUtils.picCurrentPosition and restores remembered
 * answers. Answers are graded when the keyboard reports Done, or when the user pages left or right
 * with an answer pending. A correct answer raises the session add score, is remembered and ends
 * the question. A wrong one raises the delete score and shows the activity's fail toast, which
 * calls back into onGoalRedo or onGoalSkip.
 */
package bribero.bst.com.bribero.view.goal.fragments;

import android.os.Bundle;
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
import bribero.bst.com.bribero.view.homework.fragments.HwImageToNumberFragment;

/**
 * Listens for its own buttons, the title popup, adapter keyboard callbacks, list paging and the
 * fail toast; when the instance is an HwImageToNumberFragment, isHomeWork turns off page saving.
 */
public class ImageToNumberFramgnet extends BaseFragment implements View.OnClickListener,
		TitleListPopWindow.TitleListPopUpCallBackListener, TestOperationAdapter.OnTestOperaionAdapterCallBackListener,
		HorizontalListView.PageScrollListener, GoalActivity.OnGoalWrongClickListener {

	protected ImageView iv_arrow_down;
	protected TextView tv_title;
	protected View rl_title;
	protected KeyBoardView keyBoardView;
	private TextView tv_add_scope;
	private TextView tv_delete_scope;
	private TextView tv_sum_scope;
	private View iv_back;
	protected GoalActivity goalActivity;
	protected ImageView iv_left;
	protected ImageView iv_right;
	protected CustomRecylerView hlvOperationList;
	protected JustNumberAdapter operationAdapter;
	/**
	 * Zero-based page index; page p starts at adapter position p * PAGE_SIZE, so page 2 starts at
	 * position 4.
	 */
	protected int currentPage = 0;
	/**
	 * The same list instance is passed to JustNumberAdapter in setList and is cleared in place on
	 * every reload.
	 */
	protected List<OperationModel> operationModelList = new ArrayList<OperationModel>();
	protected TextView tv_page_status;
	private TextView tv_done_status;
	/**
	 * Filled once in onCreate; the static SubjectUtils.picCurrentPosition indexes into it.
	 */
	private List<SubjectPageModel> currentSubjectPageModels = new ArrayList<SubjectPageModel>();
	/**
	 * -1 when no move is pending; 1 or 2 when a wrong answer blocked a move left or right;
	 * onGoalSkip reads it and resets it to -1.
	 */
	private int wrongSkipMode = -1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Lookup key is titleEn followed by titleNumber; goals with no matching page are dropped,
		// and a null goal list leaves the list empty, so setList then shows nothing.
		if (ChooseActivity.currentSelectClassModel.imageToNumbers != null) {
			for (UserRoleGoalModel userRoleGoalModel : ChooseActivity.currentSelectClassModel.imageToNumbers) {
				SubjectPageModel subjectPageModel = SubjectUtils.picSubjectPageFilterModelMap.get(userRoleGoalModel.titleEn
						+ userRoleGoalModel.titleNumber);
				if (subjectPageModel != null) {
					currentSubjectPageModels.add(subjectPageModel);
				}
			}
		}
	}

	/**
	 * Number of questions per list page; it drives page counts, scroll targets and page numbers.
	 */
	public static final int PAGE_SIZE = 2;

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Saved under the same key that setList reads back, and only outside homework mode.
		if (!isHomeWork()) {
			MyPreference.getInstance().setGoalPageNumber(currentPage, "image_to_number");
		}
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
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			// findViews also sets this field, so it holds the activity whichever method runs
			// first.
			goalActivity = (GoalActivity) getActivity();
		}

		@Override
		protected int getLayoutId() {
			return R.layout.fragment_goal_imagtonumber;
		}

		@Override
		protected void findViews(View rootView) {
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
			keyBoardView = new KeyBoardView(rootView.findViewById(R.id.frame_keyboard));
			iv_left = (ImageView) rootView.findViewById(R.id.iv_left);
			iv_right = (ImageView) rootView.findViewById(R.id.iv_right);
			hlvOperationList = (CustomRecylerView) rootView.findViewById(R.id.hlvOperationList);
			LinearLayoutManagerWithSmoothScroller linearLayoutManager = new LinearLayoutManagerWithSmoothScroller(getActivity());
			// 0 = horizontal orientation
			linearLayoutManager.setOrientation(LinearLayoutManagerWithSmoothScroller.HORIZONTAL);
			hlvOperationList.setLayoutManager(linearLayoutManager);
			hlvOperationList.addItemDecoration(new SpacesItemDecoration(GetResourceUtil.getDimenPx(getActivity(),
					R.dimen.item_test_question_GoalNumberView_margin_general), 0));
			// These calls use the views looked up above, so they must come after them.
			setList();
			refreshScope();
			updateArrowDownVisible();
		}

		protected void updateArrowDownVisible() {
			// Applies only in the teacher build id; with zero or one page, the title popup has no
			// other page to offer.
			if (AbacusMathGameApplication.APPLICATION_ID.equalsIgnoreCase("bribero.bst.com.teacher")) {
				if (currentSubjectPageModels != null && currentSubjectPageModels.size() <= 1) {
					iv_arrow_down.setVisibility(View.GONE);
				}
			}
		}

		protected SubjectPageModel getCurrentSubjectPageModel() {
			// The index is static and shared, so a value left over from a class with more pages is
			// reset to 0; for example, index 2 with two pages becomes 0.
			if (SubjectUtils.picCurrentPosition >= currentSubjectPageModels.size()) {
				SubjectUtils.picCurrentPosition = 0;
			}
			SubjectPageModel subjectPageModel = currentSubjectPageModels.size() <= 0 ? null : currentSubjectPageModels.get(SubjectUtils.picCurrentPosition);
			return subjectPageModel;
		}

		protected void refreshPageStatus() {
			if (operationModelList != null) {
				// Shown one-based: currentPage 0 with 3 pages reads "1/3".
				tv_page_status.setText(currentPage + 1 + "/" + getMaxPage());
			}
		}

		protected void refreshDoneStatus() {
			int doneCount = 0;
			for (OperationModel operationModel : operationModelList) {
				if (operationModel.isEnd) {
					doneCount++;
				}
			}
			// The goal_done format receives the finished count, then the total.
			tv_done_status.setText(String.format(getString(R.string.goal_done), doneCount, operationModelList.size()));
		}

		protected int getAddScope() {
			return CurrentSession.imageToNumberAddScope;
		}

		protected int getDeleteScope() {
			return CurrentSession.imageToNumberDeleteScope;
		}

		public void refreshScope() {
			int addScope = getAddScope();
			int deleteScope = getDeleteScope();
			tv_add_scope.setText(String.valueOf(addScope));
			tv_delete_scope.setText(String.valueOf(deleteScope));
			// Net score is adds minus deletes; 7 correct and 2 wrong shows 5.
			int sumscope = addScope - deleteScope;
			tv_sum_scope.setText(String.valueOf(sumscope));
		}

	protected boolean isHomeWork() {
		return this instanceof HwImageToNumberFragment;
	}

	protected void setList() {
		// Homework always starts on page 0; a saved page beyond the current page count, such as 4
		// with 3 pages, also falls back to 0.
		currentPage = isHomeWork() ? 0 :  MyPreference.getInstance().getGoalPageNumber("image_to_number");
		if (currentPage >= getMaxPage()) {
			currentPage = 0;
		}
		operationModelList.clear();
		SubjectPageModel subjectPageModel = getCurrentSubjectPageModel();
		if (subjectPageModel != null) {
			List<Integer> ids = subjectPageModel.subjectIds;
			for (Integer id : ids) {
				operationModelList.add(SubjectUtils.picOperationModelMap.get(id));
			}
			for (OperationModel operationModel : operationModelList) {
				// A remembered answer restores the question as finished; without one the question
				// is reset, with inputValue -1, so state from an earlier load does not carry over.
				Integer inputValue = GoalInputValueMemoryManager.getInstance().getValue("image_to_number", operationModel.id);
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
			operationAdapter = new JustNumberAdapter(getActivity(), this, operationModelList, 1);
			hlvOperationList.setAdapter(operationAdapter);
			// Jumps without animation, selects the first unfinished item and enables the keyboard.
			onScrollClick(false);
			// The title shows the page title followed by its number in brackets.
			tv_title.setText(subjectPageModel.getTitle() + "(" + subjectPageModel.titleNumber + ")");
			refreshDoneStatus();
			refreshPageStatus();
		}
	}

  protected int getMaxPage() {
	   SubjectPageModel subjectPageModel = getCurrentSubjectPageModel();
	   // Pages are ceil(ids / PAGE_SIZE): 5 ids give ceil(2.5) = 3; no page gives 0.
	   int maxPage = subjectPageModel == null ? 0 : (int) Math.ceil(subjectPageModel.subjectIds.size() / (double) PAGE_SIZE);
	   return maxPage;
   }

  protected void scrollTo(final int position, boolean needAnimation) {
	   int distance = 0;
	   if (position != 0) {
		   distance = position * 213 + position * 75;
	   }
	   if (needAnimation) {
		   // Positions are item indices, not pixels: page 2 scrolls to item 4.
		   hlvOperationList.smoothScrollToPosition(position);
	   } else {
		   hlvOperationList.scrollToPosition(position);
	   }
   }

  protected void onScrollClick(boolean needAnimation) {
	   iv_left.setImageResource(currentPage == 0 ? R.drawable.ic_operation_disable_left : R.drawable.ic_operation_enable_left);
	   iv_right.setImageResource(currentPage + 1 == getMaxPage() ? R.drawable.ic_operation_disable_right : R.drawable.ic_operation_enable_right);
	   scrollTo(currentPage * PAGE_SIZE, needAnimation);
	   // Selection starts at the page's first item and moves to the first unfinished one at or
	   // after it, which may lie on a later page; if none is unfinished, the page's first item
	   // stays selected.
	   int currentPageDefaultSeletion = currentPage * PAGE_SIZE;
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

  protected void setKeyBoardEnable() {
	   if (keyBoardView != null && operationAdapter != null) {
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
			   // The popup gets the current index; the user's pick comes back through
			   // onTitleSelected.
			   new TitleListPopWindow(goalActivity, this, currentSubjectPageModels,  SubjectUtils.picCurrentPosition).showPopupWindow(iv_arrow_down);
			   break;
	   }
   }

	@Override
	public void onTitleSelected(final int selectPosition) {
		// Setting the shared index first makes setList load the chosen page.
		SubjectUtils.picCurrentPosition = selectPosition;
		setList();
	}

	@Override
	public void showKeyBoard(KeyBoardView.KeyBoadCallBackListener keyBoadCallBackListener) {
		keyBoardView.showKeyBoard(keyBoadCallBackListener);
	}

	/**
	 * Each call raises the session counter, then stores both current counters under the
	 * image_to_number key; deleteScope does the same for wrong answers.
	 */
	public void addScope() {
		CurrentSession.imageToNumberAddScope ++;
		ScopeDBService.getInstance().insert(CurrentSession.imageToNumberAddScope, CurrentSession.imageToNumberDeleteScope, "image_to_number");
	}

	public void deleteScope() {
		CurrentSession.imageToNumberDeleteScope ++;
		ScopeDBService.getInstance().insert(CurrentSession.imageToNumberAddScope, CurrentSession.imageToNumberDeleteScope, "image_to_number");
	}

	@Override
	public void onKeyBoardDone(int doneValue, OperationModel operationModel) {
		// Keyboard input on a finished question is ignored.
		if(operationModel.isEnd){
			return;
		}
		double nextPostion = operationAdapter.getCurrentSelectPostion() + 1;
		// saveInputAnswered returns true on a wrong answer, and that path already refreshes the
		// scores and shows the toast, so this method stops and leaves the selection for redo or
		// skip; only the correct path needs refreshScope here.
		boolean isError = saveInputAnswered(operationModel, doneValue);
		if (!isError) {
			refreshScope();
		} else {
			return;
		}
		boolean isNextOk = false;
		// The search goes forward from the item after the current one, then wraps to the start:
		// with 5 items, current 3, item 4 done and item 1 open, it picks 1.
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
		// Once every question is done, the list returns to page 0 and the selection is cleared.
		if (isAllDone()) {
			currentPage = 0;
			onScrollClick(true);
			operationAdapter.clearCurrentSelectOperationModel();
			return;
		}
		// A position one past the last item moves to the next subject page, if there is one.
		if (nextPostion == operationAdapter.getItemCount()) {
			if (SubjectUtils.picCurrentPosition < currentSubjectPageModels.size() - 1) {
				SubjectUtils.picCurrentPosition += 1;
				setList();
				operationAdapter.notifyDataSetChanged();
			}
			return;
		}
		operationAdapter.setCurrentSelectPostion((int) nextPostion);
		double pageNextPostion = nextPostion + 1;
		// Page of a position is ceil((pos + 1) / PAGE_SIZE) - 1: position 3 gives ceil(2) - 1 = 1,
		// and position 0 gives 0.
		int page = (int) Math.ceil(pageNextPostion / (double) PAGE_SIZE) - 1;
		if (page != currentPage) {
			currentPage = page;
			onScrollClick(true);
		}
	}

	/**
	 * Returns true for an empty list.
	 */
	protected boolean isAllDone() {
		boolean isAllDone = false;
		for (int i = 0; i < operationModelList.size(); i++) {
			OperationModel operationModel1 = operationModelList.get(i);
			if (!operationModel1.isEnd) {
				return isAllDone;
			}
		}
		isAllDone = true;
		return isAllDone;
	}

	@Override
	public void onGoalResetSelection(int doneValue, OperationModel operationModel, int selectPosition) {

	}

	@Override
	public void goingLeft() {
		if (currentPage > 0) {
			// Direction 1 is recorded if the pending answer is wrong, so that a later skip can
			// still finish the move left.
			boolean isOk = scrollSwitch(1);
			if ( isOk ) {
				// After scrollSwitch, saveCurrentOperationModel returns true only when it grades a
				// wrong answer, which cancels the move.
				if (saveCurrentOperationModel()) return;
					currentPage--;
					onScrollClick(true);
			}
		}
	}

  @Override
   public void goingRight() {
		int maxPage = getMaxPage();
		if (currentPage + 1 < maxPage) {
			boolean isOk = scrollSwitch(2);
			if (isOk) {
				if (saveCurrentOperationModel()) return;
					currentPage++;
					onScrollClick(true);
			}
		}
	}

	/**
	 * skipMode is 1 for left and 2 for right; returns false when a pending answer is wrong.
	 */
	private boolean scrollSwitch(int skipMode) {
		boolean isOk = true;
		OperationModel currentModel = operationAdapter.getCurrentSelectOperationModel();
		// Nothing selected, already finished or no digit entered: there is nothing to grade, so
		// the move is allowed.
		// The digits are read in the order the holder fills them (handler slot first).
		if (currentModel == null || currentModel.isEnd || currentModel.getModelValue(true) == -1) {
			return isOk;
		}
		// Grades the digits entered so far like saveInputAnswered does, but plays no sound.
		int value = currentModel.getModelValue(true);
		currentModel.inputValue = value;
		if (value == currentModel.getResult()) {
			currentModel.setAllChecked(true);
			addScope();
			currentModel.isEnd = true;
			GoalInputValueMemoryManager.getInstance().insert(getActivity(), "image_to_number", currentModel.id, value);
			refreshDoneStatus();
			refreshScope();
		} else {
			deleteScope();
			refreshScope();
			wrongSkipMode = skipMode;
			// Passing the fragment makes the toast report redo or skip back here.
			goalActivity.setIvToastFailVisible(View.VISIBLE, this);
			isOk = false;
		}
		return isOk;
	}

	@Override
	public void onGoalRedo() {
		// Redo clears the entered value and drops any pending page move.
		operationAdapter.clearCurrentSelectInputValue();
		wrongSkipMode = -1;
		setKeyBoardEnable();
	}

	@Override
	public void onGoalSkip() {
		// Cases 1 and 2 finish the page move that the wrong answer blocked, without grading again.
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
				// After a wrong keyboard answer, selects the next unfinished item after the
				// current one, wrapping to the start, and changes page when that item lies
				// elsewhere.
				double nextPostion = operationAdapter.getCurrentSelectPostion() + 1;
				for (int i = (int) nextPostion; i < operationAdapter.getItemCount(); i++) {
					OperationModel operationModel1 = operationAdapter.getItem(i);
					if (operationModel1 != null && !operationModel1.isEnd) {
						nextPostion = i;
						break;
					}
				}
				if (nextPostion >= operationAdapter.getItemCount()) {
					for (int i = 0; i < operationAdapter.getItemCount(); i++) {
						OperationModel operationModel1 = operationAdapter.getItem(i);
						if (operationModel1 != null && !operationModel1.isEnd) {
							nextPostion = i;
							break;
						}
					}
				}
				// When no unfinished item was found, the current selection is kept.
				if (nextPostion >= operationAdapter.getItemCount()) {
					nextPostion = operationAdapter.getCurrentSelectPostion();
				}
				operationAdapter.setCurrentSelectPostion((int) nextPostion);
				double pageNextPostion = nextPostion + 1;
				int page = (int) Math.ceil(pageNextPostion / (double) PAGE_SIZE) - 1;
				if (page != currentPage) {
					currentPage = page;
					onScrollClick(true);
				}
				break;
		}
		wrongSkipMode = -1;
	}

	private boolean saveCurrentOperationModel() {
		OperationModel operationModel = operationAdapter.getCurrentSelectOperationModel();
		// A model scrollSwitch has just finished is not graded a second time.
		if (operationModel != null && !operationModel.isEnd) {
			int value = operationModel.getModelValue(true);
			if (value > 0) {
				boolean isError = saveInputAnswered(operationAdapter.getCurrentSelectOperationModel(), value);
				if (isError) return true;
			}
		}
		return false;
	}

	private boolean saveInputAnswered(OperationModel operationModel, int doneValue) {
		boolean isError = false;
		// The value is stored even when wrong, so the question keeps showing the wrong answer
		// until redo.
		operationModel.inputValue = doneValue;
		if (doneValue == operationModel.getResult()) {
			SoundManager.getInstance().playCorrectMusic();
			operationModel.setAllChecked(true);
			addScope();
			operationModel.isEnd = true;
			// Remembered under image_to_number, so setList restores this question as finished when
			// the page is loaded again.
			GoalInputValueMemoryManager.getInstance().insert(getActivity(), "image_to_number", operationModel.id, doneValue);
			refreshDoneStatus();
		} else {
			SoundManager.getInstance().playWrongMusic();
			deleteScope();
			refreshScope();
			goalActivity.setIvToastFailVisible(View.VISIBLE, this);
			isError = true;
		}
		return isError;
	}
}
