/*
 * Feeds a RecyclerView of mental-arithmetic questions from MentalMathOperationModel items. Every
 * row uses the one layout chosen by the type given at construction: PRACTICE (3) builds
 * PracticeViewHolder and MENTAL_MATH (5) builds MentalMathViewHolder. The adapter keeps one
 * selected row index, which the holders read through the adapter. Its selection and clearing
 * methods reset the five digit fields of a model to -1 before redrawing the list with
 * notifyDataSetChanged. Unlike JustNumberAdapter, it holds the context and listeners by strong
 * references.
 */
package bribero.bst.com.bribero.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.model.MentalMathOperationModel;
import bribero.bst.com.bribero.view.adapter.viewholders.PracticeViewHolder;
import bribero.bst.com.bribero.view.goal.TestOperationAdapter;

public class MentalMathAdapter extends RecyclerView.Adapter<android.support.v7.widget.RecyclerView.ViewHolder> {

	/**
	 * LISTEN has no case in onCreateViewHolder, so an adapter built with type 4 throws when its
	 * first row is created.
	 */
	public static final int LISTEN = 4;
	public static final int PRACTICE = 3;
	public static final int MENTAL_MATH = 5;

	protected int currentType = PRACTICE;

	public List<MentalMathOperationModel> mentalMathOperationModels = null;

	protected Context context;
	protected TestOperationAdapter.OnTestOperaionAdapterCallBackListener onTestOperaionAdapterCallBackListener;
	protected TestOperationAdapter.OnMentalArithmeticAdapterCallBackListener onMentalArithmeticAdapterCallBackListener;

	public int currentSelectPostion = 0;

	/**
	 * Leaves onTestOperaionAdapterCallBackListener null. MentalMathViewHolder calls showKeyBoard
	 * and onKeyBoardDone on that listener, so MENTAL_MATH rows need the five-argument constructor.
	 */
	public MentalMathAdapter(Context context, TestOperationAdapter.OnMentalArithmeticAdapterCallBackListener onMentalArithmeticAdapterCallBackListener, List<MentalMathOperationModel> mentalMathOperationModels, int type) {
		this.context = context;
		this.currentType = type;
		this.mentalMathOperationModels = mentalMathOperationModels;
		this.onMentalArithmeticAdapterCallBackListener = onMentalArithmeticAdapterCallBackListener;
	}

	public MentalMathAdapter(Context context, TestOperationAdapter.OnTestOperaionAdapterCallBackListener onTestOperaionAdapterCallBackListener, TestOperationAdapter.OnMentalArithmeticAdapterCallBackListener onMentalArithmeticAdapterCallBackListener, List<MentalMathOperationModel> mentalMathOperationModels, int type) {
		this.context = context;
		this.currentType = type;
		this.mentalMathOperationModels = mentalMathOperationModels;
		this.onTestOperaionAdapterCallBackListener = onTestOperaionAdapterCallBackListener;
		this.onMentalArithmeticAdapterCallBackListener = onMentalArithmeticAdapterCallBackListener;
	}

	@Override
	public android.support.v7.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		android.support.v7.widget.RecyclerView.ViewHolder mViewHolder;
		switch (viewType) {
			case PRACTICE:
				mViewHolder = new PracticeViewHolder(context, this, onMentalArithmeticAdapterCallBackListener, LayoutInflater.from(context).inflate(R.layout.item_goal_practice_question, parent, false));
				break;
			case MENTAL_MATH:
				// MentalMathViewHolder receives both listeners, while PracticeViewHolder receives
				// only the mental-arithmetic one.
				mViewHolder = new MentalMathViewHolder(context, this, onTestOperaionAdapterCallBackListener, onMentalArithmeticAdapterCallBackListener, LayoutInflater.from(context).inflate(R.layout.item_goal_mental_math_question, parent, false));
				break;
			default:
				throw new RuntimeException("There is no type that matches the type " + viewType + " + make sure your using types correctly");
		}
		return mViewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// currentType ignores position, so every row takes the same branch and the cast matches
		// the holder created in onCreateViewHolder.
		switch (getItemViewType(position)) {
			case PRACTICE:
				PracticeViewHolder practiceViewHolder = (PracticeViewHolder) holder;
				practiceViewHolder.updateHolder(mentalMathOperationModels.get(position), position);
				break;
			case MENTAL_MATH:
				MentalMathViewHolder mentalMathViewHolder = (MentalMathViewHolder) holder;
				mentalMathViewHolder.updateHolder(mentalMathOperationModels.get(position), position);
				break;
			default:
				break;
		}
	}

	@Override
	public int getItemCount() {
		// A null list reports zero rows, so binding never indexes into it.
		return mentalMathOperationModels == null ? 0 : mentalMathOperationModels.size();
	}

	@Override
	public int getItemViewType(int position) {
		return currentType;
	}

	/**
	 * Swallows any lookup failure, such as an index past the end or a null list, and returns null.
	 */
	public MentalMathOperationModel getItem(int position) {
		MentalMathOperationModel mentalMathOperationModel = null;
		try {
			mentalMathOperationModel = mentalMathOperationModels.get(position);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mentalMathOperationModel;
	}

	public void setCurrentSelectPostion(int postion) {
		// A target at or past the size is ignored entirely, e.g. 6 on a 6-item list. Otherwise the
		// outgoing row is read with a direct get and always cleared, so the current index must be
		// within the list.
		if (postion < mentalMathOperationModels.size()) {
			MentalMathOperationModel mentalMathOperationModel = mentalMathOperationModels.get(currentSelectPostion);
			if (mentalMathOperationModel != null) {
				mentalMathOperationModel.handlerNumber = -1;
				mentalMathOperationModel.tenNumber = -1;
				mentalMathOperationModel.oneNumber = -1;
				mentalMathOperationModel.hundredNumber = -1;
				mentalMathOperationModel.thousandNumber = -1;
			}
			currentSelectPostion = postion;
			notifyDataSetChanged();
		}
	}

	public void clearCurrentSelectInputValue() {
		// Goes through getItem, so an out-of-range selection yields null and only the redraw
		// happens.
		MentalMathOperationModel mentalMathOperationModel = getItem(currentSelectPostion);
		if (mentalMathOperationModel != null) {
			mentalMathOperationModel.handlerNumber = -1;
			mentalMathOperationModel.tenNumber = -1;
			mentalMathOperationModel.oneNumber = -1;
			mentalMathOperationModel.hundredNumber = -1;
			mentalMathOperationModel.thousandNumber = -1;
		}
		notifyDataSetChanged();
	}


	public MentalMathOperationModel getCurrentSelectOperationModel() {
		MentalMathOperationModel mentalMathOperationModel = null;
		if (currentSelectPostion < mentalMathOperationModels.size()) {
			mentalMathOperationModel = mentalMathOperationModels.get(currentSelectPostion);
		}
		return mentalMathOperationModel;
	}

	/**
	 * Same lookup as getCurrentSelectOperationModel; both return null when the index is at or past
	 * the size.
	 */
	public MentalMathOperationModel getCurrentSelectMentalMathOperationModel() {
		MentalMathOperationModel mentalMathOperationModel = null;
		if (currentSelectPostion < mentalMathOperationModels.size()) {
			mentalMathOperationModel = mentalMathOperationModels.get(currentSelectPostion);
		}
		return mentalMathOperationModel;
	}

	public int getCurrentSelectPostion() {
		return currentSelectPostion;
	}

}
