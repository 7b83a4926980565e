/*
 * Feeds a RecyclerView of arithmetic questions from a list of OperationModel. Every row uses the
 * one layout chosen by the type passed at construction (0, 1 or 2), not by position. The adapter
 * tracks one selected row by index, and it passes itself to each view holder so the holders can
 * read that index and call back into it. Changing the selection or clearing input resets the five
 * digit fields of the selected model to -1, then redraws the whole list with notifyDataSetChanged.
 */
package bribero.bst.com.bribero.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.List;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.view.adapter.viewholders.ImageAndNumberViewHolder;
import bribero.bst.com.bribero.view.adapter.viewholders.ImageToNumberViewHolder;
import bribero.bst.com.bribero.view.adapter.viewholders.JustNumberViewHolder;
import bribero.bst.com.bribero.view.goal.OperationModel;
import bribero.bst.com.bribero.view.goal.TestOperationAdapter;

public class JustNumberAdapter extends RecyclerView.Adapter<android.support.v7.widget.RecyclerView.ViewHolder> {
	public static final int JUST_NUMBER = 0;
	public static final int IMAGE_TO_NUMBER = 1;
	public static final int IMAGE_AND_NUMBER = 2;

	/**
	 * getItemViewType returns this for every position, so one list never mixes row layouts.
	 */
	protected int currentType = JUST_NUMBER;

	public List<OperationModel> operationModels = null;

	/**
	 * Context and listeners are held weakly, and each onCreateViewHolder call dereferences them
	 * with get(), so their targets must still be alive whenever rows are created.
	 */
	protected WeakReference<Context> context;
	protected WeakReference<TestOperationAdapter.OnTestOperaionAdapterCallBackListener> onTestOperaionAdapterCallBackListener;
	protected WeakReference<JustNumberViewHolder.JustNumberViewHolderCallbackListener> justNumberViewHolderCallbackListener;

	public int currentSelectPostion = 0;

	/**
	 * Leaves justNumberViewHolderCallbackListener null, so with this constructor only
	 * IMAGE_TO_NUMBER or IMAGE_AND_NUMBER rows can be built; JUST_NUMBER rows need the
	 * five-argument form below.
	 */
	public JustNumberAdapter(Context context, TestOperationAdapter.OnTestOperaionAdapterCallBackListener onTestOperaionAdapterCallBackListener, List<OperationModel> operationModels, int type) {
		this.context = new WeakReference<>(context);
		this.currentType = type;
		this.onTestOperaionAdapterCallBackListener = new WeakReference<TestOperationAdapter.OnTestOperaionAdapterCallBackListener>(onTestOperaionAdapterCallBackListener);

		this.operationModels = operationModels;
	}

	public JustNumberAdapter(Context context, TestOperationAdapter.OnTestOperaionAdapterCallBackListener onTestOperaionAdapterCallBackListener, JustNumberViewHolder.JustNumberViewHolderCallbackListener justNumberViewHolderCallbackListener, List<OperationModel> operationModels, int type) {
		this.context = new WeakReference<>(context);
		this.currentType = type;
		this.onTestOperaionAdapterCallBackListener = new WeakReference<TestOperationAdapter.OnTestOperaionAdapterCallBackListener>(onTestOperaionAdapterCallBackListener);
		this.justNumberViewHolderCallbackListener = new WeakReference<>(justNumberViewHolderCallbackListener);

		this.operationModels = operationModels;
	}

	/**
	 * Nulls the reference fields themselves, not just their targets, so onCreateViewHolder must
	 * not run after this call.
	 */
	public void clear() {
		context = null;
		onTestOperaionAdapterCallBackListener = null;
		justNumberViewHolderCallbackListener = null;
	}

	@Override
	public android.support.v7.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		android.support.v7.widget.RecyclerView.ViewHolder mViewHolder;
		switch (viewType) {
			case JUST_NUMBER:
				// JustNumberViewHolder is the only holder given the context and the second
				// listener; the other two get only the adapter and the test-operation listener.
				mViewHolder = new JustNumberViewHolder(context.get(), this, onTestOperaionAdapterCallBackListener.get(), justNumberViewHolderCallbackListener.get(), LayoutInflater.from(context.get()).inflate(R.layout.item_test_question, parent, false));
				break;
			case IMAGE_TO_NUMBER:
				mViewHolder = new ImageToNumberViewHolder(LayoutInflater.from(context.get()).inflate(R.layout.item_imagetonumber_question, parent, false), this, onTestOperaionAdapterCallBackListener.get());
				break;
			case IMAGE_AND_NUMBER:
				mViewHolder = new ImageAndNumberViewHolder(this, onTestOperaionAdapterCallBackListener.get(), LayoutInflater.from(context.get()).inflate(R.layout.item_imageandnumber_question, parent, false));
				break;
			default:
				// Reached when viewType is none of the three constants, for example when the
				// constructor received a type other than 0, 1 or 2.
				throw new RuntimeException("There is no type that matches the type " + viewType + " + make sure your using types correctly");
		}
		return mViewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// getItemViewType ignores position, so every row takes the same branch and each cast
		// matches the holder built in onCreateViewHolder.
		switch (getItemViewType(position)) {
			case JUST_NUMBER:
				JustNumberViewHolder postFeedViewHolder = (JustNumberViewHolder) holder;
				postFeedViewHolder.updateHolder(operationModels.get(position), position);
				break;
			case IMAGE_TO_NUMBER:
				ImageToNumberViewHolder imageToNumberViewHolder = (ImageToNumberViewHolder) holder;
				imageToNumberViewHolder.updateViewHolder(operationModels.get(position), position);
				break;
			case IMAGE_AND_NUMBER:
				ImageAndNumberViewHolder imageAndNumberViewHolder = (ImageAndNumberViewHolder) holder;
				imageAndNumberViewHolder.updateViewHolder(operationModels.get(position), position);
				break;
			default:
				break;
		}
	}

	@Override
	public int getItemCount() {
		// A null list reports zero rows, so binding never indexes into it.
		return operationModels == null ? 0 : operationModels.size();
	}

	@Override
	public int getItemViewType(int position) {
		return currentType;
	}

	/**
	 * Returns null instead of throwing when the list is null or the position is out of range, e.g.
	 * position 7 on a 5-item list; the exception is only printed.
	 */
	public OperationModel getItem(int position) {
		OperationModel operationModel = null;
		try {
			operationModel = operationModels.get(position);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return operationModel;
	}

	public void setCurrentSelectPostion(int postion) {
		setCurrentSelectPostion(postion, true);
	}

	/**
	 * Ignores a target not below the list size, e.g. 5 on a 5-item list. When isClear is true it
	 * wipes the digits of the row being left, not the new one, before moving the selection and
	 * redrawing.
	 */
	public void setCurrentSelectPostion(int postion, boolean isClear) {
		if (postion < operationModels.size()) {
			// The outgoing row is fetched through getItem, so a selection left past the end by
			// clearCurrentSelectOperationModel yields null and nothing is reset.
			OperationModel operationModel = getItem(currentSelectPostion);
			if (operationModel != null && isClear) {
				operationModel.handlerNumber = -1;
				operationModel.tenNumber = -1;
				operationModel.oneNumber = -1;
				operationModel.hundredNumber = -1;
				operationModel.thousandNumber = -1;
			}
			currentSelectPostion = postion;
			notifyDataSetChanged();
		}
	}

	/**
	 * Resets only the selected row; if the selection is past the end, getItem returns null and the
	 * call just redraws.
	 */
	public void clearCurrentSelectInputValue() {
		OperationModel operationModel = getItem(currentSelectPostion);
		if (operationModel != null) {
			operationModel.handlerNumber = -1;
			operationModel.tenNumber = -1;
			operationModel.oneNumber = -1;
			operationModel.hundredNumber = -1;
			operationModel.thousandNumber = -1;
		}
		notifyDataSetChanged();
	}

	public void clearCurrentSelectOperationModel() {
		// Move the selection past the end of the list so no item is selected
		currentSelectPostion = operationModels.size() + 1;
		notifyDataSetChanged();
	}

	/**
	 * Checks the bound itself rather than relying on getItem, returning null for any index at or
	 * past the size.
	 */
	public OperationModel getCurrentSelectOperationModel() {
		OperationModel operationModel = null;
		if (currentSelectPostion < operationModels.size()) {
			operationModel = operationModels.get(currentSelectPostion);
		}
		return operationModel;
	}

	public int getCurrentSelectPostion() {
		return currentSelectPostion;
	}
}
