/*
 * Binds one arithmetic exercise row in a RecyclerView. The row shows a picture count in an
 * SpDisplayView, up to six further operands each with an operator icon, and an answer box filled
 * from an on-screen keyboard. updateViewHolder must run before any click or keyboard callback,
 * because those read the operationModel field it sets. Keyboard input and deletion write digits
 * straight into the shared OperationModel and then call notifyDataSetChanged on the
 * JustNumberAdapter, whose rebind redraws the answer through setDisplayValue. Pressing Done, or
 * clicking the row, turns the typed digits into an int and passes it with the model to the
 * TestOperationAdapter listener.
 */
package bribero.bst.com.bribero.view.adapter.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.model.SubjectModel;
import bribero.bst.com.bribero.view.GoalNumberView;
import bribero.bst.com.bribero.view.adapter.JustNumberAdapter;
import bribero.bst.com.bribero.view.goal.KeyBoardView;
import bribero.bst.com.bribero.view.goal.OperationModel;
import bribero.bst.com.bribero.view.goal.SpDisplayView;
import bribero.bst.com.bribero.view.goal.TestOperationAdapter;

/**
 * Serves both as the keyboard listener and as the row's click listener, so the keyboard always
 * reports to the holder it was handed to.
 */
public class ImageAndNumberViewHolder extends RecyclerView.ViewHolder implements
		KeyBoardView.KeyBoadCallBackListener, View.OnClickListener {
	public View rlInput;
	public GoalNumberView iv_scope_number;
	public GoalNumberView iv_second_number;
	public GoalNumberView iv_third_number;
	public GoalNumberView iv_four_number;
	public GoalNumberView iv_five_number;
	public GoalNumberView iv_six_number;
	public GoalNumberView iv_seven_number;
	// 文字按钮
	public ImageView iv_text_button;
	/**
	 * Adapter position from the last bind; onClick uses it to make this row the selected one.
	 */
	private int mPosition;
	private TestOperationAdapter.OnTestOperaionAdapterCallBackListener onTestOperaionAdapterCallBackListener;
	public View rl_second;
	public View rl_third;
	public View rl_four;
	public View rl_five;
	public View rl_six;
	public View rl_seven;
	public SpDisplayView firstNumberView;
	/**
	 * Shared by every row; its currentSelectPostion decides which single row shows the text button
	 * and receives the keyboard.
	 */
	private JustNumberAdapter justNumberAdapter;
	/**
	 * Replaced on each bind and changed in place by the keyboard callbacks, so typed digits
	 * persist in the adapter's data rather than in the holder.
	 */
	public OperationModel operationModel;
	public ImageView iv_second_compile;
	public ImageView iv_third_compile;
	public ImageView iv_four_compile;
	public ImageView iv_five_compile;
	public ImageView iv_six_compile;
	public ImageView iv_seven_compile;

	/**
	 * Looks up every child view once; each rl_* container and *_compile icon is paired by name
	 * with operands two through seven.
	 */
	public ImageAndNumberViewHolder(JustNumberAdapter justNumberAdapter,
			TestOperationAdapter.OnTestOperaionAdapterCallBackListener onTestOperaionAdapterCallBackListener,
			View convertView) {
		super(convertView);
		// A tap anywhere on the row is routed to onClick.
		convertView.setOnClickListener(this);
		this.justNumberAdapter = justNumberAdapter;
		this.onTestOperaionAdapterCallBackListener = onTestOperaionAdapterCallBackListener;
		firstNumberView = (SpDisplayView) convertView
				.findViewById(R.id.sp_display_view);
		rlInput = convertView.findViewById(R.id.rl_input);
		iv_scope_number = (GoalNumberView) convertView
				.findViewById(R.id.iv_scope_number);

		iv_second_compile = (ImageView) convertView
				.findViewById(R.id.iv_second_compile);
		iv_second_number = (GoalNumberView) convertView
				.findViewById(R.id.iv_second_number);

		iv_third_number = (GoalNumberView) convertView
				.findViewById(R.id.iv_third_number);
		iv_third_compile = (ImageView) convertView
				.findViewById(R.id.iv_third_compile);

		iv_four_number = (GoalNumberView) convertView
				.findViewById(R.id.iv_four_number);
		iv_four_compile = (ImageView) convertView
				.findViewById(R.id.iv_four_compile);

		iv_five_number = (GoalNumberView) convertView
				.findViewById(R.id.iv_five_number);
		iv_five_compile = (ImageView) convertView
				.findViewById(R.id.iv_five_compile);

		iv_six_number = (GoalNumberView) convertView
				.findViewById(R.id.iv_six_number);
		iv_six_compile = (ImageView) convertView
				.findViewById(R.id.iv_six_compile);

		iv_seven_number = (GoalNumberView) convertView
				.findViewById(R.id.iv_seven_number);
		iv_seven_compile = (ImageView) convertView
				.findViewById(R.id.iv_seven_compile);

		iv_text_button = (ImageView) convertView
				.findViewById(R.id.iv_text_button);
		rl_second = convertView.findViewById(R.id.rl_second);
		rl_third = convertView.findViewById(R.id.rl_third);
		rl_four = convertView.findViewById(R.id.rl_four);
		rl_five = convertView.findViewById(R.id.rl_five);
		rl_six = convertView.findViewById(R.id.rl_six);
		rl_seven = convertView.findViewById(R.id.rl_seven);

	}

	/**
	 * 更新操作视图
	 */
	public void updateViewHolder(OperationModel operationModel, int position) {
		// Stored before anything else so later clicks and keystrokes act on the model and position
		// bound last.
		this.operationModel = operationModel;
		mPosition = position;
		// 获取操作集合个数
		int listSize = operationModel.subjectModelList.size();
		// The list must hold at least two subjects, because get(0) and get(1) are read
		// unconditionally. Entries three to seven are optional and stay null when absent; for
		// example, a size of 4 fills the third and fourth and leaves the fifth to seventh null.
		SubjectModel firstSubjectModel = operationModel.subjectModelList.get(0);
		SubjectModel secondSubjectModel = operationModel.subjectModelList
				.get(1);
		SubjectModel thirdSubjectModel = null;
		if (listSize > 2) {
			thirdSubjectModel = operationModel.subjectModelList.get(2);
		}
		SubjectModel fourSubjectModel = null;
		if (listSize > 3) {
			fourSubjectModel = operationModel.subjectModelList.get(3);
		}
		SubjectModel fiveSubjectModel = null;
		if (listSize > 4) {
			fiveSubjectModel = operationModel.subjectModelList.get(4);
		}
		SubjectModel sixSubjectModel = null;
		if (listSize > 5) {
			sixSubjectModel = operationModel.subjectModelList.get(5);
		}
		SubjectModel sevenSubjectModel = null;
		if (listSize > 6) {
			sevenSubjectModel = operationModel.subjectModelList.get(6);
		}
		// 第一张图片数量
		firstNumberView.setValue(firstSubjectModel.value);
		// A missing operand hides its whole container with GONE so the layout closes up. The
		// second container is hidden only if the list stores null at index 1.
		rl_second.setVisibility(secondSubjectModel == null ? View.GONE
				: View.VISIBLE);
		rl_third.setVisibility(thirdSubjectModel == null ? View.GONE
				: View.VISIBLE);
		rl_four.setVisibility(fourSubjectModel == null ? View.GONE
				: View.VISIBLE);
		rl_five.setVisibility(fiveSubjectModel == null ? View.GONE
				: View.VISIBLE);
		rl_six.setVisibility(sixSubjectModel == null ? View.GONE : View.VISIBLE);
		rl_seven.setVisibility(sevenSubjectModel == null ? View.GONE
				: View.VISIBLE);
		// Missing operands get -1, the same value the digit slots use to mean empty.
		iv_second_number.setDefaultValue(secondSubjectModel == null ? -1
				: secondSubjectModel.value);
		iv_third_number.setDefaultValue(thirdSubjectModel == null ? -1
				: thirdSubjectModel.value);
		iv_four_number.setDefaultValue(fourSubjectModel == null ? -1
				: fourSubjectModel.value);
		iv_five_number.setDefaultValue(fiveSubjectModel == null ? -1
				: fiveSubjectModel.value);
		iv_six_number.setDefaultValue(sixSubjectModel == null ? -1
				: sixSubjectModel.value);
		iv_seven_number.setDefaultValue(sevenSubjectModel == null ? -1
				: sevenSubjectModel.value);
		// Icons are set only for present operands, so hidden containers keep whatever icon the
		// recycled view last had.
		if (secondSubjectModel != null)
			iv_second_compile.setBackgroundResource(getOperatorSign(secondSubjectModel));
		if (thirdSubjectModel != null)
			iv_third_compile.setBackgroundResource(getOperatorSign(thirdSubjectModel));
		if (fourSubjectModel != null)
			iv_four_compile.setBackgroundResource(getOperatorSign(fourSubjectModel));
		if (fiveSubjectModel != null)
			iv_five_compile.setBackgroundResource(getOperatorSign(fiveSubjectModel));
		if (sixSubjectModel != null)
			iv_six_compile.setBackgroundResource(getOperatorSign(sixSubjectModel));
		if (sevenSubjectModel != null)
			iv_seven_compile.setBackgroundResource(getOperatorSign(sevenSubjectModel));

		// Only the selected, unanswered row shows the text button and calls showKeyBoard with this
		// holder. Every notifyDataSetChanged rebinds that row, so the call repeats after each
		// keystroke.
		if (justNumberAdapter.currentSelectPostion == position
				&& !operationModel.isEnd) {
			iv_text_button.setVisibility(View.VISIBLE);
			// 如果是文字按钮的话，则让右边视图弹出键盘布局
			onTestOperaionAdapterCallBackListener.showKeyBoard(this);

		} else {
			iv_text_button.setVisibility(View.INVISIBLE);
		}
		// Runs last so the answer box reflects the digits as they are after the rest of the row is
		// drawn.
		setDisplayValue();
	}

	/**
	 * Answered rows show the submitted inputValue as text; unanswered rows show the digits typed
	 * so far.
	 */
	public void setDisplayValue() {
		// 将数据显示在EditText上
		if (!operationModel.isEnd) {
			refreshEditText();
		} else {
			// 如果已经答题的情况
			int inputValue = operationModel.inputValue;
			iv_scope_number.setText(String.valueOf(inputValue));
		}
	}

	/**
	 * onKeyBoardInput fills thousandNumber, hundredNumber, tenNumber and oneNumber in that order,
	 * so they hold the first to fourth typed digits, not place values. The branches count how many
	 * are filled and rebuild the number from them. For example, typing 3, 0, 7 fills the first
	 * three and matches the three-digit branch: 3*100 + 0*10 + 7 = 307. With nothing typed, the
	 * box is cleared.
	 */
	protected void refreshEditText() {
		// 根据不同的类型去做不同的显示处理
		if (operationModel.tenNumber == -1 && operationModel.oneNumber == -1
				&& operationModel.hundredNumber == -1
				&& operationModel.thousandNumber == -1) {
			// 全等于-1
			iv_scope_number.setText("");
		} else if (operationModel.tenNumber != -1
				&& operationModel.oneNumber != -1
				&& operationModel.hundredNumber != -1
				&& operationModel.thousandNumber != -1) {
			// 四位数
			iv_scope_number.setDefaultValue(operationModel.thousandNumber * 1000
					+ operationModel.hundredNumber * 100
					+ operationModel.tenNumber * 10 + operationModel.oneNumber);
		} else if (operationModel.tenNumber != -1
				&& operationModel.hundredNumber != -1
				&& operationModel.thousandNumber != -1) {
			// 三位数
			iv_scope_number.setDefaultValue(operationModel.thousandNumber * 100
					+ operationModel.hundredNumber * 10 + operationModel.tenNumber);
		} else if (operationModel.thousandNumber != -1
				&& operationModel.hundredNumber != -1) {
			// 两位数
			iv_scope_number.setDefaultValue(operationModel.thousandNumber * 10
					+ operationModel.hundredNumber);
		} else {
			// 个位数 或者 等于0
			iv_scope_number.setDefaultValue(operationModel.thousandNumber);
		}
	}

	/**
	 * 键盘输入
	 */
	@Override
	public void onKeyBoardInput(int value) {
		// 依次填入第一位到第四位
		if (operationModel.thousandNumber == -1) {
			// Each digit goes into the first slot still at -1.
			operationModel.thousandNumber = value;
			// notifyDataSetChanged rebinds every row, and that rebind is how refreshEditText shows
			// the new digit.
			justNumberAdapter.notifyDataSetChanged();
		} else if (operationModel.hundredNumber == -1) {
			operationModel.hundredNumber = value;
			justNumberAdapter.notifyDataSetChanged();
		} else if (operationModel.tenNumber == -1) {
			operationModel.tenNumber = value;
			justNumberAdapter.notifyDataSetChanged();
		} else if (operationModel.oneNumber == -1) {
			operationModel.oneNumber = value;
			justNumberAdapter.notifyDataSetChanged();
		} else {
			// All four slots are full, so the digit is discarded and the rebind only redraws.
			justNumberAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 键盘删除
	 */
	@Override
	public void onKeyBoardDelete() {
		// Deletes in reverse entry order, clearing the last filled slot. With nothing typed it
		// changes nothing and skips the refresh.
		if (operationModel.oneNumber != -1) {
			operationModel.oneNumber = -1;
			justNumberAdapter.notifyDataSetChanged();
		} else if (operationModel.tenNumber != -1) {
			operationModel.tenNumber = -1;
			justNumberAdapter.notifyDataSetChanged();
		} else if (operationModel.hundredNumber != -1) {
			operationModel.hundredNumber = -1;
			justNumberAdapter.notifyDataSetChanged();
		} else if (operationModel.thousandNumber != -1) {
			operationModel.thousandNumber = -1;
			justNumberAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 完成一步操作
	 */
	@Override
	public void onKeyBoardDone() {
		// 根据不同的类型去做不同的处理
		int value = 0;
		// Uses the same digit-count decoding as refreshEditText; for example, 4 then 2 gives 4*10
		// + 2 = 42. The result goes to the listener together with the model.
		if (operationModel.tenNumber != -1 && operationModel.oneNumber != -1
				&& operationModel.hundredNumber != -1
				&& operationModel.thousandNumber != -1) {
			// 四位数
			value = operationModel.thousandNumber * 1000
					+ operationModel.hundredNumber * 100
					+ operationModel.tenNumber * 10 + operationModel.oneNumber;
		} else if (operationModel.tenNumber != -1
				&& operationModel.hundredNumber != -1
				&& operationModel.thousandNumber != -1) {
			// 三位数
			value = operationModel.thousandNumber * 100
					+ operationModel.hundredNumber * 10 + operationModel.tenNumber;
		} else if (operationModel.thousandNumber != -1
				&& operationModel.hundredNumber != -1) {
			// 两位数
			value = operationModel.thousandNumber * 10
					+ operationModel.hundredNumber;
		} else if (operationModel.thousandNumber < 0
				&& operationModel.hundredNumber < 0
				&& operationModel.tenNumber < 0 && operationModel.oneNumber < 0) {
			// Reached when nothing has been typed, so submitting an empty box reports 0.
			value = 0;
		} else {
			// 个位数
			value = operationModel.thousandNumber;
		}
		onTestOperaionAdapterCallBackListener.onKeyBoardDone(value,
				operationModel);
	}

	@Override
	public void onClick(View v) {
		// Checks the model bound to this row, so an answered row ignores taps.
		if (operationModel.isEnd) {
			// 已经做过题了，则不再响应事件
			return;
		}
		// This local shadows the field, so everything below looks at the currently selected row's
		// model, which need not be this row's.
		OperationModel operationModel = justNumberAdapter
				.getItem(justNumberAdapter.getCurrentSelectPostion());
		// getItem may return null, and then the tap is ignored.
		if (operationModel != null) {
			// If the selected row is still blank, selection moves to this row and the keyboard is
			// pointed at this holder. Otherwise the selected row's digits are submitted as if Done
			// were pressed, and selection stays where it was.
			if (operationModel.tenNumber == -1 && operationModel.oneNumber == -1
					&& operationModel.hundredNumber == -1
					&& operationModel.thousandNumber == -1) {
				// 全是-1
				// 点击了之后才将点击的位置变为获取焦点的位置
				justNumberAdapter.setCurrentSelectPostion(mPosition);
				// 让右边视图弹出键盘布局
				onTestOperaionAdapterCallBackListener.showKeyBoard(this);
			} else if (operationModel.tenNumber != -1
					|| operationModel.oneNumber != -1
					|| operationModel.hundredNumber != -1
					|| operationModel.thousandNumber != -1) {
				// Same decoding as onKeyBoardDone, applied to the selected row's model.
				int value = 0;
				if (operationModel.tenNumber != -1
						&& operationModel.oneNumber != -1
						&& operationModel.hundredNumber != -1
						&& operationModel.thousandNumber != -1) {
					// 四位数
					value = operationModel.thousandNumber * 1000
							+ operationModel.hundredNumber * 100
							+ operationModel.tenNumber * 10
							+ operationModel.oneNumber;
				} else if (operationModel.tenNumber != -1
						&& operationModel.hundredNumber != -1
						&& operationModel.thousandNumber != -1) {
					// 三位数
					value = operationModel.thousandNumber * 100
							+ operationModel.hundredNumber * 10
							+ operationModel.tenNumber;
				} else if (operationModel.thousandNumber != -1
						&& operationModel.hundredNumber != -1) {
					// 两位数
					value = operationModel.thousandNumber * 10
							+ operationModel.hundredNumber;
				} else if (operationModel.thousandNumber < 0
						&& operationModel.hundredNumber < 0
						&& operationModel.tenNumber < 0
						&& operationModel.oneNumber < 0) {
					value = 0;
				} else {
					// 个位数
					value = operationModel.thousandNumber;
				}
				// Reports the selected row's value and model, not this row's.
				onTestOperaionAdapterCallBackListener.onKeyBoardDone(value,
						operationModel);
			}
		}
	}

	/**
	 * 获取运算符号的资源文件
	 */
	private int getOperatorSign(SubjectModel subjectModel) {
		// Maps the subject's operator type to an icon resource. ADD yields 0, which
		// setBackgroundResource treats as removing the background, and a type outside these four
		// cases keeps ic_add.
		int operator = R.drawable.ic_add;
		switch (subjectModel.subjectType) {
		case ADD:
			operator = 0;
			break;
		case DELETE:
			operator = R.drawable.ic_delete;
			break;
		case TAKE:
			operator = R.drawable.ic_take;
			break;
		case DIVIDE:
			operator = R.drawable.ic_divide;
			break;
		}
		return operator;
	}
}
