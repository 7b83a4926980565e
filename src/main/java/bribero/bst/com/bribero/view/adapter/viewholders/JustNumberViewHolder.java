/*
 * Binds one arithmetic exercise row in a RecyclerView: up to seven operand numbers with operator
 * icons, plus an answer field filled digit by digit from an on-screen keyboard. updateHolder draws
 * the row in one of three states: finished, idle, or currently selected. A finished row flags each
 * operand by whether the stored input equals the model's result. A selected row marks its operands
 * from their checked flags and requests the keyboard. Keyboard callbacks write digits into the
 * bound OperationModel's four digit slots and then call notifyDataSetChanged, so every visible row
 * is rebound and redrawn. The adapter's current selection position is the shared state that
 * decides which row is active.
 */
package bribero.bst.com.bribero.view.adapter.viewholders;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.model.SubjectModel;
import bribero.bst.com.bribero.popwindow.GoalMessagePopupWindow;
import bribero.bst.com.bribero.view.GoalNumberView;
import bribero.bst.com.bribero.view.adapter.JustNumberAdapter;
import bribero.bst.com.bribero.view.goal.KeyBoardView;
import bribero.bst.com.bribero.view.goal.OperationModel;
import bribero.bst.com.bribero.view.goal.TestOperationAdapter;

/**
 * Serves as the keyboard callback while its row is selected, because updateHolder passes this
 * holder to showKeyBoard, and as the click listener for the whole row view.
 */
public class JustNumberViewHolder extends RecyclerView.ViewHolder implements KeyBoardView.KeyBoadCallBackListener, View.OnClickListener {

    public View rlInput;
    public ImageView iv_second_compile;
    public GoalNumberView iv_first_number;
    public GoalNumberView iv_second_number;
    public GoalNumberView iv_scope_number;
    public RelativeLayout rl_second;
    public ImageView iv_text_button;
    public View rl_container;
    /**
     * Views for operands three to seven and their operator icons; their RelativeLayout rows are
     * hidden when the model has fewer operands.
     */
    public ImageView iv_third_compile, iv_four_compile, iv_five_compile, iv_six_compile, iv_seven_compile;
    public GoalNumberView iv_scope_third_number, iv_scope_four_number, iv_scope_five_number, iv_scope_six_number, iv_scope_seven_number;
    public RelativeLayout rl_third, rlFour, rlFive, rl_six, rl_seven;

    /**
     * The item bound by the last updateHolder call; the keyboard callbacks mutate its digit slots
     * directly.
     */
    public OperationModel operationModel;
    /**
     * Context, adapter and listeners are held through WeakReference, so this holder does not keep
     * them reachable; each use goes through get().
     */
    private WeakReference<Context> mContext;
    protected WeakReference<TestOperationAdapter.OnTestOperaionAdapterCallBackListener> onTestOperaionAdapterCallBackListener;
    protected WeakReference<JustNumberViewHolderCallbackListener> justNumberViewHolderCallbackListener;
    private WeakReference<JustNumberAdapter> adapter;
    /**
     * Adapter position from the last bind; onClick uses it to make this row the selection.
     */
    private int mPosition;

    public JustNumberViewHolder(Context context, JustNumberAdapter adapter,
                                TestOperationAdapter.OnTestOperaionAdapterCallBackListener onTestOperaionAdapterCallBackListener,
                                JustNumberViewHolderCallbackListener justNumberViewHolderCallbackListener , View convertView) {
        super(convertView);

        // The whole row is clickable; onClick tells a tap on the row apart from a tap on the first
        // operand by view id.
        convertView.setOnClickListener(this);
        this.adapter = new WeakReference<>(adapter);
        mContext = new WeakReference<>(context);
        this.onTestOperaionAdapterCallBackListener = new WeakReference<>(onTestOperaionAdapterCallBackListener);
        this.justNumberViewHolderCallbackListener = new WeakReference<>(justNumberViewHolderCallbackListener);

        // Views are looked up once here and reused on every rebind of this recycled holder.
        iv_first_number = (GoalNumberView) convertView.findViewById(R.id.iv_first_number);
        iv_second_compile = (ImageView) convertView.findViewById(R.id.iv_second_compile);
        iv_second_number = (GoalNumberView) convertView.findViewById(R.id.iv_second_number);
        rlInput = convertView.findViewById(R.id.rl_input);
        iv_scope_number = (GoalNumberView) convertView.findViewById(R.id.iv_scope_number);
        iv_third_compile = (ImageView) convertView.findViewById(R.id.iv_third_compile);
        iv_scope_third_number = (GoalNumberView) convertView.findViewById(R.id.iv_third_number);
        iv_four_compile = (ImageView) convertView.findViewById(R.id.iv_four_compile);
        iv_scope_four_number = (GoalNumberView) convertView.findViewById(R.id.iv_four_number);
        iv_five_compile = (ImageView) convertView.findViewById(R.id.iv_five_compile);
        iv_six_compile = (ImageView) convertView.findViewById(R.id.iv_six_compile);
        iv_seven_compile = (ImageView) convertView.findViewById(R.id.iv_seven_compile);
        iv_scope_five_number = (GoalNumberView) convertView.findViewById(R.id.iv_five_number);
        iv_scope_six_number = (GoalNumberView) convertView.findViewById(R.id.iv_six_number);
        iv_scope_seven_number = (GoalNumberView) convertView.findViewById(R.id.iv_seven_number);
        rl_second = (RelativeLayout) convertView.findViewById(R.id.rl_second);
        rl_third = (RelativeLayout) convertView.findViewById(R.id.rl_third);
        rlFour = (RelativeLayout) convertView.findViewById(R.id.rl_four);
        rlFive = (RelativeLayout) convertView.findViewById(R.id.rl_five);
        rl_six = (RelativeLayout) convertView.findViewById(R.id.rl_six);
        rl_seven = (RelativeLayout) convertView.findViewById(R.id.rl_seven);
        iv_text_button = (ImageView) convertView.findViewById(R.id.iv_text_button);
        rl_container = convertView.findViewById(R.id.rl_container);
    }


    /**
     * Needs at least two entries in subjectModelList, since indexes 0 and 1 are read without a
     * size check; entries 2 to 6 are optional and null when absent.
     */
    public void updateHolder(OperationModel operationModel, int position) {
        this.mPosition = position;
        this.operationModel = operationModel;
        SubjectModel firstSubjectModel, secondSubjectModel, thirdSubjectModel, fourSubjectModel, fiveSubjectModel, sixSubjectModel, sevenSubjectModel;
        int listSize = operationModel.subjectModelList.size();
        firstSubjectModel = operationModel.subjectModelList.get(0);//第一个数值
        secondSubjectModel = operationModel.subjectModelList.get(1);
        thirdSubjectModel = listSize > 2 ? operationModel.subjectModelList.get(2) : null;
        fourSubjectModel = listSize > 3 ? operationModel.subjectModelList.get(3) : null;
        fiveSubjectModel = listSize > 4 ? operationModel.subjectModelList.get(4) : null;
        sixSubjectModel = listSize > 5 ? operationModel.subjectModelList.get(5) : null;
        sevenSubjectModel = listSize > 6 ? operationModel.subjectModelList.get(6) : null;

        // Rows for absent operands are set GONE so a recycled holder does not keep showing
        // operands from a longer exercise.
        rl_third.setVisibility(thirdSubjectModel == null ? View.GONE : View.VISIBLE);
        rlFour.setVisibility(fourSubjectModel == null ? View.GONE : View.VISIBLE);
        rlFive.setVisibility(fiveSubjectModel == null ? View.GONE : View.VISIBLE);
        rl_six.setVisibility(sixSubjectModel == null ? View.GONE : View.VISIBLE);
        rl_seven.setVisibility(sevenSubjectModel == null ? View.GONE : View.VISIBLE);
        // Clears any listener left from an earlier bind; only the needs-clearing case below
        // registers it again.
        iv_first_number.setOnClickListener(null);
        if (operationModel.isEnd) {//算式已经结束
            // One flag for the whole exercise: every operand is coloured right or wrong together,
            // depending on whether inputValue equals getResult().
            boolean isRightAnswer = operationModel.getResult() == operationModel.inputValue ? true : false;
            iv_first_number.setIsRightValue(firstSubjectModel.value, isRightAnswer);
            iv_second_number.setIsRightValue(secondSubjectModel.value, isRightAnswer);
            if (thirdSubjectModel != null) {
                iv_scope_third_number.setIsRightValue(thirdSubjectModel.value, isRightAnswer);
            }
            if (fourSubjectModel != null) {
                iv_scope_four_number.setIsRightValue(fourSubjectModel.value, isRightAnswer);
            }
            if (fiveSubjectModel != null) {
                iv_scope_five_number.setIsRightValue(fiveSubjectModel.value, isRightAnswer);
            }
            if (sixSubjectModel != null) {
                iv_scope_six_number.setIsRightValue(sixSubjectModel.value, isRightAnswer);
            }
            if (sevenSubjectModel != null) {
                iv_scope_seven_number.setIsRightValue(sevenSubjectModel.value, isRightAnswer);
            }
            // Draws the answer from the digit slots, but setDisplayValue at the end of this method
            // replaces it with inputValue for finished rows.
            refreshEditText();
            rlInput.setEnabled(false);
        } else if (!operationModel.isEnd && adapter.get().currentSelectPostion != position) {
            iv_first_number.setDefaultValue(firstSubjectModel.value);
            iv_second_number.setDefaultValue(secondSubjectModel.value);
            if (thirdSubjectModel != null) {
                iv_scope_third_number.setDefaultValue(thirdSubjectModel.value);
            }
            if (fourSubjectModel != null) {
                iv_scope_four_number.setDefaultValue(fourSubjectModel.value);
            }
            if (fiveSubjectModel != null) {
                iv_scope_five_number.setDefaultValue(fiveSubjectModel.value);
            }
            if (sixSubjectModel != null) {
                iv_scope_six_number.setDefaultValue(sixSubjectModel.value);
            }
            if (sevenSubjectModel != null) {
                iv_scope_seven_number.setDefaultValue(sevenSubjectModel.value);
            }
        } else if (adapter.get().currentSelectPostion == position) {
            iv_first_number.setDefaultValue(firstSubjectModel.value);
            iv_second_number.setDefaultValue(secondSubjectModel.value);
            iv_scope_third_number.setDefaultValue(thirdSubjectModel == null ? -1 : thirdSubjectModel.value);
            iv_scope_four_number.setDefaultValue(fourSubjectModel == null ? -1 : fourSubjectModel.value);
            iv_scope_five_number.setDefaultValue(fiveSubjectModel == null ? -1 : fiveSubjectModel.value);
            iv_scope_six_number.setDefaultValue(sixSubjectModel == null ? -1 : sixSubjectModel.value);
            iv_scope_seven_number.setDefaultValue(sevenSubjectModel == null ? -1 : sevenSubjectModel.value);
            // Walks the operands left to right: each checked one is marked right and the walk
            // stops at the first unchecked one, which is marked as an error; later operands keep
            // their default value. Example: flags true, true, false, false give right, right,
            // error, default.
            if (!firstSubjectModel.isChecked) {
                // When the first operand needs clearing, the host is asked to show its guide on
                // that view, the operand gets the warning style, and a click listener is set so
                // that a tap opens the warning popup through onClick.
                if (firstSubjectModel.isNeedClearAbacus) {//是需要清算盘
                    if (justNumberViewHolderCallbackListener != null) {
                        justNumberViewHolderCallbackListener.get().displayUserGuide(iv_first_number);
                    }
                    iv_first_number.setWarningValue(firstSubjectModel.value);
                    iv_first_number.setOnClickListener(this);
                } else {
                    iv_first_number.setErrorValue(firstSubjectModel.value);
                }
            } else if (firstSubjectModel.isChecked) {
                iv_first_number.setRightValue(firstSubjectModel.value);
                if (!secondSubjectModel.isChecked) {
                    iv_second_number.setErrorValue(secondSubjectModel.value);
                } else if (secondSubjectModel.isChecked) {
                    iv_second_number.setRightValue(secondSubjectModel.value);
                    if (thirdSubjectModel != null && !thirdSubjectModel.isChecked) {
                        iv_scope_third_number.setErrorValue(thirdSubjectModel.value);
                    } else if (thirdSubjectModel != null && thirdSubjectModel.isChecked) {
                        iv_scope_third_number.setRightValue(thirdSubjectModel.value);
                        if (fourSubjectModel != null && !fourSubjectModel.isChecked) {
                            iv_scope_four_number.setErrorValue(fourSubjectModel.value);
                        } else if (fourSubjectModel != null && fourSubjectModel.isChecked) {
                            iv_scope_four_number.setRightValue(fourSubjectModel.value);
                            if (fiveSubjectModel != null && !fiveSubjectModel.isChecked) {
                                iv_scope_five_number.setErrorValue(fiveSubjectModel.value);
                            } else if (fiveSubjectModel != null && fiveSubjectModel.isChecked) {
                                iv_scope_five_number.setRightValue(fiveSubjectModel.value);
                                if (sixSubjectModel != null && !sixSubjectModel.isChecked) {
                                    iv_scope_six_number.setErrorValue(sixSubjectModel == null ? -1 : sixSubjectModel.value);
                                } else if (sixSubjectModel != null && sixSubjectModel.isChecked) {
                                    iv_scope_six_number.setRightValue(sixSubjectModel == null ? -1 : sixSubjectModel.value);
                                    if (sevenSubjectModel != null && !sevenSubjectModel.isChecked) {
                                        iv_scope_seven_number.setErrorValue(sevenSubjectModel == null ? -1 : sevenSubjectModel.value);
                                    } else if (sevenSubjectModel != null && sevenSubjectModel.isChecked) {
                                        iv_scope_seven_number.setRightValue(sevenSubjectModel == null ? -1 : sevenSubjectModel.value);
                                    }
                                }
                            }
                        }
                    }

                }
            }
            // Only the selected row enables the input area; finished rows disable it above.
            rlInput.setEnabled(true);
        }

        // Same condition as the selected branch; showKeyBoard runs on every bind of that row,
        // including the rebind that each keystroke triggers.
        if (adapter.get().currentSelectPostion == position && !operationModel.isEnd) {//是当前点击项
            iv_text_button.setVisibility(View.VISIBLE);
            rl_container.setBackgroundColor(Color.parseColor("#006400"));
            if (onTestOperaionAdapterCallBackListener != null) {
                // Hands this holder to the host as the keyboard callback, so keystrokes reach this
                // row's OperationModel.
                onTestOperaionAdapterCallBackListener.get().showKeyBoard(this);
            }
        } else {
            iv_text_button.setVisibility(View.INVISIBLE);
            rl_container.setBackgroundColor(Color.TRANSPARENT);
        }

        // The icon before each operand comes from that operand's own subjectType.
        if (secondSubjectModel != null) {
            iv_second_compile.setBackgroundResource(getOperatorSign(secondSubjectModel));
        }
        if (thirdSubjectModel != null) {
            iv_third_compile.setBackgroundResource(getOperatorSign(thirdSubjectModel));
        }
        if (fourSubjectModel != null) {
            iv_four_compile.setBackgroundResource(getOperatorSign(fourSubjectModel));
        }
        if (fiveSubjectModel != null) {
            iv_five_compile.setBackgroundResource(getOperatorSign(fiveSubjectModel));
        }
        if (sixSubjectModel != null) {
            iv_six_compile.setBackgroundResource(getOperatorSign(sixSubjectModel));
        }
        if (sevenSubjectModel != null) {
            iv_seven_compile.setBackgroundResource(getOperatorSign(sevenSubjectModel));
        }
        // Must run last: it sets the answer field, overriding what refreshEditText drew for
        // finished rows.
        setDisplayValue();
    }

    /**
     * 需要设置默认数据
     */
    public void setDisplayValue() {
        // 当前算式未结束
        if (operationModel.isEnd == false) {
            // An unfinished row shows whatever digits are typed so far.
            refreshEditText();
        } else { // 当前算式已经结束
            // A finished row shows the submitted answer rather than the digit slots.
            int inputValue = operationModel.inputValue;
            iv_scope_number.setDefaultValue(inputValue);
        }
    }

    /***
     * 根据键盘数据刷新表达式区域
     */
    protected void refreshEditText() {
        // The slots are named by place value but filled in typing order, so thousandNumber holds
        // the first digit typed and its weight depends on how many digits follow; with none typed
        // the field is cleared.
        if (operationModel.tenNumber == -1 && operationModel.oneNumber == -1 && operationModel.hundredNumber == -1 && operationModel.thousandNumber == -1) {
            iv_scope_number.setText("");
        } else if (operationModel.tenNumber != -1 && operationModel.oneNumber != -1 && operationModel.hundredNumber != -1 && operationModel.thousandNumber != -1) {
            // Four digits typed, e.g. 1, 2, 3, 4 gives 1*1000 + 2*100 + 3*10 + 4 = 1234.
            iv_scope_number.setDefaultValue(operationModel.thousandNumber * 1000 + operationModel.hundredNumber * 100 + operationModel.tenNumber * 10 + operationModel.oneNumber);
        } else if (operationModel.tenNumber != -1 && operationModel.hundredNumber != -1 && operationModel.thousandNumber != -1) {
            // Three digits typed, e.g. 1, 2, 3 gives 1*100 + 2*10 + 3 = 123.
            iv_scope_number.setDefaultValue(operationModel.thousandNumber * 100 + operationModel.hundredNumber * 10 + operationModel.tenNumber);
        } else if (operationModel.thousandNumber != -1 && operationModel.hundredNumber != -1) {
            // Two digits typed, e.g. 4, 2 gives 4*10 + 2 = 42.
            iv_scope_number.setDefaultValue(operationModel.thousandNumber * 10 + operationModel.hundredNumber);
        } else {
            // One digit typed; since onKeyBoardInput and onKeyBoardDelete fill and clear the slots
            // strictly in order, this is the only other state those callbacks produce.
            iv_scope_number.setDefaultValue(operationModel.thousandNumber);
        }
    }

    /**
     * Maps an operand's subjectType to an icon drawable id; types outside the switch keep ic_add.
     */
    private int getOperatorSign(SubjectModel subjectModel) {
        int operator = R.drawable.ic_add;
        switch (subjectModel.subjectType) {
            case ADD:
                // ADD yields 0, and setBackgroundResource(0) removes the background, so an ADD
                // operand shows no icon.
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

    /**
     * Puts the digit into the first empty slot in the order thousand, hundred, ten, one. Once all
     * four are filled, further digits are dropped but the list is still refreshed. Each
     * notifyDataSetChanged rebinds every row, which redraws this answer through refreshEditText.
     */
    @Override
    public void onKeyBoardInput(int value) {
        // Example: typing 7 then 5 sets thousandNumber to 7 and hundredNumber to 5, shown as 75.
        if (operationModel.thousandNumber == -1) {// 当输入时，千位为空，则填充千位
            operationModel.thousandNumber = value;
            adapter.get().notifyDataSetChanged();
        } else if (operationModel.hundredNumber == -1) {// 当输入时，千位不为空，百位为空则填充百位
            operationModel.hundredNumber = value;
            adapter.get().notifyDataSetChanged();
        } else if (operationModel.tenNumber == -1) {// 当输入是，百位不为空，十位为空，则填充十位
            operationModel.tenNumber = value;
            adapter.get().notifyDataSetChanged();
        } else if (operationModel.oneNumber == -1) {// 当输入时，十位不为空，则填充个位
            operationModel.oneNumber = value;
            adapter.get().notifyDataSetChanged();
        } else {
            adapter.get().notifyDataSetChanged();
        }
    }

    /**
     * Clears the most recently filled slot, undoing onKeyBoardInput in reverse order; with no
     * digits typed it changes nothing and does not refresh the list.
     */
    @Override
    public void onKeyBoardDelete() {
        if (operationModel.oneNumber != -1) {
            operationModel.oneNumber = -1;
            adapter.get().notifyDataSetChanged();
        } else if (operationModel.tenNumber != -1) {
            operationModel.tenNumber = -1;
            adapter.get().notifyDataSetChanged();
        } else if (operationModel.hundredNumber != -1) {
            operationModel.hundredNumber = -1;
            adapter.get().notifyDataSetChanged();
        } else if (operationModel.thousandNumber != -1) {
            operationModel.thousandNumber = -1;
            adapter.get().notifyDataSetChanged();
        }
    }

    /**
     * Does nothing when no digit is typed; otherwise it builds the number the same way
     * refreshEditText does and passes it with this row's model to the adapter callback listener.
     */
    @Override
    public void onKeyBoardDone() {
        if (operationModel.tenNumber != -1 || operationModel.oneNumber != -1 || operationModel.hundredNumber != -1 || operationModel.thousandNumber != -1) {
            int value = 0;
            // Example: digits 1, 2, 3 leave oneNumber at -1, so the three-digit branch gives 123.
            if (operationModel.tenNumber != -1 && operationModel.oneNumber != -1 && operationModel.hundredNumber != -1 && operationModel.thousandNumber != -1) {
                value = operationModel.thousandNumber * 1000 + operationModel.hundredNumber * 100 + operationModel.tenNumber * 10 + operationModel.oneNumber;
            } else if (operationModel.tenNumber != -1 && operationModel.hundredNumber != -1 && operationModel.thousandNumber != -1) {
                value = operationModel.thousandNumber * 100 + operationModel.hundredNumber * 10 + operationModel.tenNumber;
            } else if (operationModel.thousandNumber != -1 && operationModel.hundredNumber != -1) {
                value = operationModel.thousandNumber * 10 + operationModel.hundredNumber;
            } else if (operationModel.thousandNumber < 0 && operationModel.hundredNumber < 0 && operationModel.tenNumber < 0 && operationModel.oneNumber < 0) {
                value = 0;
            } else {
                value = operationModel.thousandNumber;
            }
            // What happens with the submitted value, such as setting isEnd or inputValue, is left
            // to the listener.
            onTestOperaionAdapterCallBackListener.get().onKeyBoardDone(value, operationModel);
        }
    }

    /**
     * Finished rows ignore taps.
     */
    @Override
    public void onClick(View v) {
        if (operationModel.isEnd) {
            return;
        }
        // Only reachable through the listener that updateHolder sets on the first operand when it
        // needs clearing.
        if (v.getId() == R.id.iv_first_number) {
            showWarningMessage();
        } else {
            // Reads the currently selected row's model from the adapter; if the lookup returns
            // null, neither branch below runs and the tap has no effect.
            OperationModel currentSelectOperationModel = adapter.get().getItem(adapter.get().getCurrentSelectPostion());
            // The selected row has no digits typed, so the selection can move to the tapped row.
            if (null != currentSelectOperationModel && currentSelectOperationModel.tenNumber == -1 && currentSelectOperationModel.oneNumber == -1 && currentSelectOperationModel.hundredNumber == -1 && currentSelectOperationModel.thousandNumber == -1) {//处理第一个为空的情况下
                // Runs before setCurrentSelectPostion, so it clears the checked flags of the
                // previously selected exercise, not the tapped one.
                resetFigures();
                adapter.get().setCurrentSelectPostion(mPosition);
                onTestOperaionAdapterCallBackListener.get().showKeyBoard(this);
                // The keyboard is rebound to this holder first, then the host is told which
                // position is now selected.
                justNumberViewHolderCallbackListener.get().onSelectFigure(mPosition);
            } else if (null != currentSelectOperationModel
                    && (currentSelectOperationModel.tenNumber != -1
                    || currentSelectOperationModel.oneNumber != -1
                    || currentSelectOperationModel.hundredNumber != -1
                    || currentSelectOperationModel.thousandNumber != -1)
                    ) {
                // The selected row has pending digits, so the tap submits them for that row
                // instead of moving the selection; the number is built as in onKeyBoardDone, e.g.
                // 4, 0 gives 40.
                int value = 0;
                if (currentSelectOperationModel.tenNumber != -1 && currentSelectOperationModel.oneNumber != -1 && currentSelectOperationModel.hundredNumber != -1 && currentSelectOperationModel.thousandNumber != -1) {
                    value = currentSelectOperationModel.thousandNumber * 1000 + currentSelectOperationModel.hundredNumber * 100 + currentSelectOperationModel.tenNumber * 10 + currentSelectOperationModel.oneNumber;
                } else if (currentSelectOperationModel.tenNumber != -1 && currentSelectOperationModel.hundredNumber != -1 && currentSelectOperationModel.thousandNumber != -1) {
                    value = currentSelectOperationModel.thousandNumber * 100 + currentSelectOperationModel.hundredNumber * 10 + currentSelectOperationModel.tenNumber;
                } else if (currentSelectOperationModel.thousandNumber != -1 && currentSelectOperationModel.hundredNumber != -1) {
                    value = currentSelectOperationModel.thousandNumber * 10 + currentSelectOperationModel.hundredNumber;
                } else if (currentSelectOperationModel.thousandNumber < 0 && currentSelectOperationModel.hundredNumber < 0 && currentSelectOperationModel.tenNumber < 0 && currentSelectOperationModel.oneNumber < 0) {
                    value = 0;
                } else {
                    value = currentSelectOperationModel.thousandNumber;
                }

                onTestOperaionAdapterCallBackListener.get().onKeyBoardDone(value, currentSelectOperationModel);
            }
        }
    }

    /**
     * A new popup is created on each tap, anchored on the first operand view.
     */
    private void showWarningMessage() {
        GoalMessagePopupWindow popupWindow = new GoalMessagePopupWindow(mContext.get());
        popupWindow.showPopupWindow(iv_first_number);
    }

    /**
     * 重置当前选中算式中所有已勾选的数字
     */
    private void resetFigures() {
        // Clears isChecked on every operand of the adapter's currently selected exercise, so its
        // step-by-step marking starts over.
        for (SubjectModel subjectModel : adapter.get().getCurrentSelectOperationModel().subjectModelList) {
            if (subjectModel.isChecked) {
                subjectModel.isChecked = false;
            }
        }
    }

    /**
     * Host-side hooks this holder calls; both are reached through a WeakReference.
     */
    public interface JustNumberViewHolderCallbackListener {

        /**
         * Receives the first operand view when that operand is unchecked and flagged as needing
         * clearing.
         */
        void displayUserGuide(View view);

        /**
         * Receives the position that just became the selection after a tap on a row.
         */
        void onSelectFigure(int position);
    }
}
