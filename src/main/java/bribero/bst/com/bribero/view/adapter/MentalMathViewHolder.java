/*
 * Shows one mental-math answer box and takes up to four digits from the on-screen keyboard as its
 * KeyBoadCallBackListener. Keys fill thousandNumber, hundredNumber, tenNumber and oneNumber on the
 * bound model in that order, and delete empties them in reverse. Every change calls the adapter's
 * notifyDataSetChanged, which rebinds through updateHolder and redraws the number. When the
 * selected, unfinished row is bound, updateHolder passes this holder to showKeyBoard, so the
 * keyboard targets whichever holder currently shows the selected row. Done turns the filled digits
 * into an int and hands it, with the model, to the test-operation listener.
 */
package bribero.bst.com.bribero.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.model.MentalMathOperationModel;
import bribero.bst.com.bribero.util.GetResourceUtil;
import bribero.bst.com.bribero.view.goal.GoalTypeIINumberView;
import bribero.bst.com.bribero.view.goal.KeyBoardView;
import bribero.bst.com.bribero.view.goal.TestOperationAdapter;

public class MentalMathViewHolder extends RecyclerView.ViewHolder implements KeyBoardView.KeyBoadCallBackListener {

	private int mPosition;
	public MentalMathOperationModel operationModel;
	public View rl_root;
	public ImageView iv_text_button;

	public GoalTypeIINumberView iv_scope_number;
	private Context mContext;
	private MentalMathAdapter adapter;
	protected TestOperationAdapter.OnTestOperaionAdapterCallBackListener onTestOperaionAdapterCallBackListener;
	protected TestOperationAdapter.OnMentalArithmeticAdapterCallBackListener onMentalArithmeticAdapterCallBackListener;

	public MentalMathViewHolder(Context context, MentalMathAdapter adapter, TestOperationAdapter.OnTestOperaionAdapterCallBackListener onTestOperaionAdapterCallBackListener, TestOperationAdapter.OnMentalArithmeticAdapterCallBackListener onMentalArithmeticAdapterCallBackListener, View convertView) {
		super(convertView);
		this.adapter = adapter;
		mContext = context;
		this.onTestOperaionAdapterCallBackListener = onTestOperaionAdapterCallBackListener;
		this.onMentalArithmeticAdapterCallBackListener = onMentalArithmeticAdapterCallBackListener;
		rl_root = convertView.findViewById(R.id.rl_root);
		iv_text_button = (ImageView) convertView.findViewById(R.id.iv_text_button);
		// Row width comes from a dimension resource and is written into the inflated layout params
		// before the row is laid out.
		rl_root.getLayoutParams().width = GetResourceUtil.getDimenPx(context, R.dimen.goal_mental_math_practice_main_list_item_width);
		iv_scope_number = (GoalTypeIINumberView) convertView.findViewById(R.id.iv_scope_number);
	}

	public void updateHolder(MentalMathOperationModel operationModel, int position) {
		mPosition = position;
		this.operationModel = operationModel;
		// Each rebind of the selected, unfinished row calls showKeyBoard again. The model must be
		// non-null here because isEnd is read.
		if (adapter.currentSelectPostion == position && !operationModel.isEnd) {
			onTestOperaionAdapterCallBackListener.showKeyBoard(this);
		}
		setDisplayValue();
	}

	public void setDisplayValue() {
		// An error or a finished question shows the stored inputValue rather than the digit
		// fields; only an unfinished question shows the digits being typed.
		int inputValue = operationModel.inputValue;
		if (operationModel.isError) {
			iv_scope_number.setErrorValue(inputValue);
			iv_text_button.setImageResource(R.drawable.ic_edittext_mental_math_red);
		} else {
			iv_text_button.setImageResource(R.drawable.ic_edittext_mental_math);
			if (!operationModel.isEnd) {
				refreshEditText();
			} else {
				iv_scope_number.setRealValue(inputValue);
			}
		}
	}

	// Digits are filled in from thousandNumber down to oneNumber, so the set ones form the leading digits
	protected void refreshEditText() {
		// All slots empty shows blank text. Otherwise the filled digits read as a number of their
		// own length, e.g. thousand=4 and hundred=7 with the rest -1 shows 47, and 4, 7, 0 shows
		// 470.
		if (operationModel.tenNumber == -1 && operationModel.oneNumber == -1 && operationModel.hundredNumber == -1 && operationModel.thousandNumber == -1) {
			iv_scope_number.setText("");
		} else if (operationModel.tenNumber != -1 && operationModel.oneNumber != -1 && operationModel.hundredNumber != -1 && operationModel.thousandNumber != -1) {
			iv_scope_number.setRealValue(operationModel.thousandNumber * 1000 + operationModel.hundredNumber * 100 + operationModel.tenNumber * 10 + operationModel.oneNumber);
		} else if (operationModel.tenNumber != -1 && operationModel.hundredNumber != -1 && operationModel.thousandNumber != -1) {
			iv_scope_number.setRealValue(operationModel.thousandNumber * 100 + operationModel.hundredNumber * 10 + operationModel.tenNumber);
		} else if (operationModel.thousandNumber != -1 && operationModel.hundredNumber != -1) {
			iv_scope_number.setRealValue(operationModel.thousandNumber * 10 + operationModel.hundredNumber);
		} else {
			// Only thousandNumber is set here, so the single digit itself is shown.
			iv_scope_number.setRealValue(operationModel.thousandNumber);
		}
	}

	@Override
	public void onKeyBoardInput(int value) {
		// The first empty slot, in thousand, hundred, ten, one order, takes the key, so typing 1,
		// 2, 3, 4 stores 1234 across the four fields.
		if (operationModel.thousandNumber == -1) {
			operationModel.thousandNumber = value;
			adapter.notifyDataSetChanged();
		} else if (operationModel.hundredNumber == -1) {
			operationModel.hundredNumber = value;
			adapter.notifyDataSetChanged();
		} else if (operationModel.tenNumber == -1) {
			operationModel.tenNumber = value;
			adapter.notifyDataSetChanged();
		} else if (operationModel.oneNumber == -1) {
			operationModel.oneNumber = value;
			adapter.notifyDataSetChanged();
		} else {
			// With all four slots full, the key is dropped and the list only redraws.
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onKeyBoardDelete() {
		// Clears the last filled slot, e.g. one delete turns 1234 into 123. With nothing entered
		// it does nothing and does not redraw.
		if (operationModel.oneNumber != -1) {
			operationModel.oneNumber = -1;
			adapter.notifyDataSetChanged();
		} else if (operationModel.tenNumber != -1) {
			operationModel.tenNumber = -1;
			adapter.notifyDataSetChanged();
		} else if (operationModel.hundredNumber != -1) {
			operationModel.hundredNumber = -1;
			adapter.notifyDataSetChanged();
		} else if (operationModel.thousandNumber != -1) {
			operationModel.thousandNumber = -1;
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onKeyBoardDone() {
		// Done with no digit entered is ignored, so the listener never receives an empty answer.
		if (operationModel.tenNumber != -1 || operationModel.oneNumber != -1 || operationModel.hundredNumber != -1 || operationModel.thousandNumber != -1) {
			int value = 0;
			if (operationModel.tenNumber != -1 && operationModel.oneNumber != -1 && operationModel.hundredNumber != -1 && operationModel.thousandNumber != -1) {
				value = operationModel.thousandNumber * 1000 + operationModel.hundredNumber * 100 + operationModel.tenNumber * 10 + operationModel.oneNumber;
			} else if (operationModel.tenNumber != -1 && operationModel.hundredNumber != -1 && operationModel.thousandNumber != -1) {
				// With three digits, thousand, hundred and ten act as hundreds, tens and units,
				// e.g. 3, 0, 5 gives 305.
				value = operationModel.thousandNumber * 100 + operationModel.hundredNumber * 10 + operationModel.tenNumber;
			} else if (operationModel.thousandNumber != -1 && operationModel.hundredNumber != -1) {
				value = operationModel.thousandNumber * 10 + operationModel.hundredNumber;
			} else if (operationModel.thousandNumber < 0 && operationModel.hundredNumber < 0 && operationModel.tenNumber < 0 && operationModel.oneNumber < 0) {
				value = 0;
			} else {
				// With only thousandNumber set, typing 8 then done sends 8.
				value = operationModel.thousandNumber;
			}
			onTestOperaionAdapterCallBackListener.onKeyBoardDone(value, operationModel);
		}

	}
}
