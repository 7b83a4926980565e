/*
 * Binds one exercise row that shows only a picture count and a five-digit answer box filled from
 * an on-screen keyboard. updateViewHolder sets the operationModel field that every click and
 * keyboard callback reads, so it must run first. Keystrokes write digits into the shared
 * OperationModel and call notifyDataSetChanged on the JustNumberAdapter, whose rebind redraws the
 * answer through setDisplayValue. Done decodes the digits into an int for the TestOperationAdapter
 * listener. A click either moves the keyboard to this row or submits the selected row.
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

public class ImageToNumberViewHolder extends RecyclerView.ViewHolder
		implements KeyBoardView.KeyBoadCallBackListener , View.OnClickListener
{
	public View rlInput;
	public GoalNumberView iv_scope_number;
	//文字按钮
	private ImageView  iv_text_button;
	private int mPosition;
	private TestOperationAdapter.OnTestOperaionAdapterCallBackListener onTestOperaionAdapterCallBackListener;
	
	public SpDisplayView firstNumberView;
	private JustNumberAdapter justNumberAdapter;
    public OperationModel operationModel;

    
	public ImageToNumberViewHolder(View  convertView, JustNumberAdapter justNumberAdapter,
			TestOperationAdapter.OnTestOperaionAdapterCallBackListener onTestOperaionAdapterCallBackListener) {
		super(convertView);
		convertView.setOnClickListener(this);
		this.justNumberAdapter = justNumberAdapter;
		this.onTestOperaionAdapterCallBackListener = onTestOperaionAdapterCallBackListener;
		firstNumberView =(SpDisplayView) convertView
				.findViewById(R.id.sp_display_view);
		// Set once per holder, right after lookup and before updateViewHolder shows any value.
		firstNumberView.COLUMS = 5;
		rlInput = convertView.findViewById(R.id.rl_input);
		iv_text_button = (ImageView) convertView
				.findViewById(R.id.iv_text_button);
		iv_scope_number = (GoalNumberView) convertView
				.findViewById(R.id.iv_scope_number);
	}
	
	//更新操作视图
	public void updateViewHolder(OperationModel  operationModel,int position){
		this.operationModel=operationModel;
		mPosition=position;
		// Only the first subject is read, so the list must hold at least one entry.
		SubjectModel firstSubjectModel = operationModel.subjectModelList
				.get(0);
		//第一张图片数量
		firstNumberView.setValue(firstSubjectModel.value);
		// Only the selected, unanswered row shows the text button and calls showKeyBoard with this
		// holder. Every rebind of that row makes the call again.
		if (justNumberAdapter.currentSelectPostion==position&&!operationModel.isEnd) {
			iv_text_button.setVisibility(View.VISIBLE);
			//如果是文字按钮的话，则让右边视图弹出键盘布局
			onTestOperaionAdapterCallBackListener.showKeyBoard(this);
	       
		}else {
			iv_text_button.setVisibility(View.INVISIBLE);
		}
       setDisplayValue();
	}
	
	/**
	 * Answered rows show the stored inputValue; other rows show the digits typed so far.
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
	 * The five slots fill in the order handlerNumber, thousandNumber, hundredNumber, tenNumber,
	 * oneNumber, so they hold the first to fifth typed digits. The branches count the filled slots
	 * and rebuild the number from them. For example, 1, 2, 5 fills the first three: 1*100 + 2*10 +
	 * 5 = 125.
	 */
	protected void refreshEditText() {
		// 根据不同的类型去做不同的显示处理
		//十进制表现形式
		if (operationModel.tenNumber == -1 && operationModel.oneNumber == -1
				&& operationModel.hundredNumber == -1
				&& operationModel.thousandNumber == -1&& operationModel.handlerNumber == -1) {
			// 全等于-1
			iv_scope_number.setText("");
		} else if (operationModel.tenNumber != -1
				&& operationModel.oneNumber != -1
				&& operationModel.hundredNumber != -1
				&& operationModel.thousandNumber != -1&& operationModel.handlerNumber != -1) {
			// 五位数
			iv_scope_number.setDefaultValue(operationModel.handlerNumber*10000+operationModel.thousandNumber * 1000
					+ operationModel.hundredNumber * 100
					+ operationModel.tenNumber * 10 + operationModel.oneNumber);
		}else if (operationModel.handlerNumber != -1
				&& operationModel.tenNumber != -1
				&& operationModel.hundredNumber != -1
				&& operationModel.thousandNumber != -1) {
			// 四位数
			iv_scope_number.setDefaultValue(operationModel.handlerNumber*1000+operationModel.thousandNumber * 100
					+ operationModel.hundredNumber * 10
					+ operationModel.tenNumber);
		}  else if (operationModel.handlerNumber != -1
				&& operationModel.hundredNumber != -1
				&& operationModel.thousandNumber != -1) {
			// 三位数
			iv_scope_number.setDefaultValue(operationModel.handlerNumber*100+operationModel.thousandNumber * 10
					+ operationModel.hundredNumber );
		} else if (operationModel.handlerNumber != -1
				&& operationModel.thousandNumber != -1) {
			// 两位数
			iv_scope_number
					.setDefaultValue(operationModel.handlerNumber*10+operationModel.thousandNumber );
		} else {
			// 个位数 或者 等于0
			iv_scope_number.setDefaultValue(operationModel.handlerNumber);
		}
	}

	/**
	 * 键盘输入
	 **/
	@Override
	public void onKeyBoardInput(int value) {
		//依次填入第一位到第五位
		if (operationModel.handlerNumber==-1) {
			// Takes the digit into the first slot still at -1. A sixth digit is dropped and only
			// causes a rebind.
			operationModel.handlerNumber=value;
			justNumberAdapter.notifyDataSetChanged();
		}else if (operationModel.thousandNumber==-1) {
			operationModel.thousandNumber=value;
			justNumberAdapter.notifyDataSetChanged();
		}
		else if (operationModel.hundredNumber==-1) {
			operationModel.hundredNumber=value;
			justNumberAdapter.notifyDataSetChanged();
		}else if (operationModel.tenNumber==-1) {
			operationModel.tenNumber=value;
			justNumberAdapter.notifyDataSetChanged();
		}else if (operationModel.oneNumber==-1) {
			operationModel.oneNumber=value;
			justNumberAdapter.notifyDataSetChanged();
		}
		else 
			{ justNumberAdapter.notifyDataSetChanged(); }
					
		}

	/**
	 * 键盘删除
	 */
	@Override
	public void onKeyBoardDelete() {
		// Clears the last filled slot, working from oneNumber back to handlerNumber. With nothing
		// typed there is no change and no rebind.
		if (operationModel.oneNumber!=-1) {
			operationModel.oneNumber=-1;
		    justNumberAdapter.notifyDataSetChanged();
		}else {
			if (operationModel.tenNumber!=-1) {
				operationModel.tenNumber=-1;
			    justNumberAdapter.notifyDataSetChanged();
			}else {
				if (operationModel.hundredNumber!=-1) {
					operationModel.hundredNumber=-1;
				    justNumberAdapter.notifyDataSetChanged();
				}else {
					if (operationModel.thousandNumber!=-1) {
						operationModel.thousandNumber=-1;
					    justNumberAdapter.notifyDataSetChanged();
					}else{
						if(operationModel.handlerNumber != -1){
							operationModel.handlerNumber=-1;
						    justNumberAdapter.notifyDataSetChanged();
						}
					}
				}
			}
		}
	}

	/**
	 * 完成一步操作
	 */
	@Override
	public void onKeyBoardDone() {
				// 根据不同的类型去做不同的处理
				int value = 0;
				// Same decoding as refreshEditText; for example, 9, 0, 4, 6 gives 9*1000 + 0*100 +
				// 4*10 + 6 = 9046. An empty entry falls through to the branch that yields 0.
				if (operationModel.tenNumber != -1
						&& operationModel.oneNumber != -1
						&& operationModel.hundredNumber != -1
						&& operationModel.thousandNumber != -1&& operationModel.handlerNumber != -1) {
					// 五位数
					value = operationModel.handlerNumber*10000+operationModel.thousandNumber * 1000
							+ operationModel.hundredNumber * 100
							+ operationModel.tenNumber * 10 + operationModel.oneNumber;
				}else if (operationModel.tenNumber != -1
						&& operationModel.handlerNumber != -1
						&& operationModel.hundredNumber != -1
						&& operationModel.thousandNumber != -1) {
					// 四位数
					value = operationModel.handlerNumber*1000+operationModel.thousandNumber * 100
							+ operationModel.hundredNumber * 10
							+ operationModel.tenNumber;
				} else if (operationModel.handlerNumber != -1
						&& operationModel.hundredNumber != -1
						&& operationModel.thousandNumber != -1) {
					// 三位数
					value = operationModel.handlerNumber*100+operationModel.thousandNumber * 10
							+ operationModel.hundredNumber ;
				}  else if (operationModel.handlerNumber != -1
						&& operationModel.thousandNumber != -1) {
					// 两位数
					value = operationModel.handlerNumber*10+operationModel.thousandNumber ;
				} else if (operationModel.tenNumber < 0
						&& operationModel.handlerNumber < 0
						&& operationModel.hundredNumber < 0
						&& operationModel.thousandNumber < 0
						&&operationModel.handlerNumber < 0
						) {
					value = 0;
				} else {
					// 个位数
					value = operationModel.handlerNumber;
				}
				// Hands the decoded value and the model to the listener.
				onTestOperaionAdapterCallBackListener.onKeyBoardDone(value,operationModel);
	}

	@Override
	public void onClick(View v) {
		// Checks this row's own model, so answered rows ignore taps.
		if (operationModel.isEnd) {
			// 已经做过题了，则不再响应事件
			return;
		} else {
			// This local shadows the field and holds the currently selected row's model.
			OperationModel operationModel = justNumberAdapter
					.getItem(justNumberAdapter.getCurrentSelectPostion());
			if (operationModel != null) {

				// A blank selected row hands selection and the keyboard to this row. Otherwise the
				// value that getModelValue(true) returns for the selected row is submitted, and
				// selection stays.
				if (operationModel.tenNumber == -1
						&& operationModel.oneNumber == -1
						&& operationModel.hundredNumber == -1
						&& operationModel.thousandNumber == -1
						&& operationModel.handlerNumber == -1) {
					// 全是-1
					// 点击了之后才将点击的位置变为获取焦点的位置
					justNumberAdapter.setCurrentSelectPostion(mPosition);
					// 让右边视图弹出键盘布局
					onTestOperaionAdapterCallBackListener
							.showKeyBoard(ImageToNumberViewHolder.this);
				} else {
					onTestOperaionAdapterCallBackListener.onKeyBoardDone(operationModel.getModelValue(true), operationModel);
				}
			}
		}
	}

}
