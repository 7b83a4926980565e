/*
 * Binds a row that shows a single number in a five-column SpDisplayView and an answer field filled
 * from the on-screen keyboard, working with JustNumberAdapter like the multi-operand holder but
 * with five digit slots. Keys fill handlerNumber, thousand, hundred, ten and one in that order,
 * with -1 marking an empty slot, and each change calls notifyDataSetChanged so the rebind runs
 * setDisplayValue to redraw the answer. Row clicks move the adapter's selection and pass this
 * holder to the listener as keyboard target.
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

public class HwImageToNumberViewHolder extends RecyclerView.ViewHolder implements KeyBoardView.KeyBoadCallBackListener, View.OnClickListener {

    /**
     * Source of the selected position and model list; the keyboard callbacks rely on its rebind to
     * refresh the display.
     */
    private JustNumberAdapter justNumberAdapter;

    /**
     * Set by updateViewHolder and changed in place by the keyboard callbacks and onClick; it is
     * null until the first bind.
     */
    public OperationModel operationModel;
    /**
     * Position from the last bind, which onClick selects.
     */
    private int mPosition;
    private TestOperationAdapter.OnTestOperaionAdapterCallBackListener onTestOperaionAdapterCallBackListener;
    public SpDisplayView firstNumberView;
    public View rlInput;
    public GoalNumberView iv_scope_number;
    private ImageView iv_text_button;

    public HwImageToNumberViewHolder(View rootView, JustNumberAdapter justNumberAdapter, TestOperationAdapter.OnTestOperaionAdapterCallBackListener onTestOperaionAdapterCallBackListener) {
        super(rootView);
        rootView.setOnClickListener(this);
        // Uses the same root id as the multi-operand holder, because onClick checks v.getId()
        // against it.
        rootView.setId(R.id.hw_image_and_number_main_view);
        this.justNumberAdapter = justNumberAdapter;
        this.onTestOperaionAdapterCallBackListener = onTestOperaionAdapterCallBackListener;

        firstNumberView = (SpDisplayView) rootView.findViewById(R.id.sp_display_view);
        // COLUMS is set to 5 right after lookup, before any setValue call from updateViewHolder.
        firstNumberView.COLUMS = 5;
        rlInput = rootView.findViewById(R.id.rl_input);
        iv_scope_number = (GoalNumberView) rootView.findViewById(R.id.iv_scope_number);
        iv_text_button = (ImageView) rootView.findViewById(R.id.iv_text_button);
    }

    /**
     * Only the first subject is read, so subjectModelList must hold at least one entry.
     */
    public void updateViewHolder(OperationModel operationModel, int position) {
        this.operationModel = operationModel;
        this.mPosition = position;
        SubjectModel firstSubjectModel = operationModel.subjectModelList.get(0);
        firstNumberView.setValue(firstSubjectModel.value);

        // The selected row shows its button and registers again as keyboard target on every
        // rebind.
        if (justNumberAdapter.currentSelectPostion == position) {
            iv_text_button.setVisibility(View.VISIBLE);
            this.onTestOperaionAdapterCallBackListener.showKeyBoard(this);
        } else {
            iv_text_button.setVisibility(View.INVISIBLE);
        }

        setDisplayValue();
    }

    /**
     * Unlike the four-digit holder, an ended model's inputValue goes through setDefaultValue
     * rather than setText.
     */
    public void setDisplayValue() {
        if (!operationModel.isEnd) {
            refreshEditText();
        } else {
            int value = operationModel.inputValue;

            iv_scope_number.setDefaultValue(value);
        }
    }

    // Digits are filled from handlerNumber down to oneNumber; the shown number uses the filled slots.
    protected void refreshEditText() {
        // With keyboard input the filled slots are a prefix of handler, thousand, hundred, ten,
        // one; handler=3, thousand=0, hundred=5 takes the fourth branch: 3*100 + 0*10 + 5 = 305.
        if (operationModel.tenNumber == -1 && operationModel.oneNumber == -1
                && operationModel.hundredNumber == -1 && operationModel.thousandNumber == -1 && operationModel.handlerNumber == -1) {
            iv_scope_number.setText("");
        } else if (operationModel.tenNumber != -1 && operationModel.oneNumber != -1
                && operationModel.hundredNumber != -1 && operationModel.thousandNumber != -1 && operationModel.handlerNumber != -1) {
            iv_scope_number.setDefaultValue(operationModel.handlerNumber * 10000 + operationModel.thousandNumber * 1000 + operationModel.hundredNumber * 100 + operationModel.tenNumber * 10 + operationModel.oneNumber);
        } else if (operationModel.handlerNumber != -1 && operationModel.tenNumber != -1 && operationModel.hundredNumber != -1
                && operationModel.thousandNumber != -1) {
            iv_scope_number.setDefaultValue(operationModel.handlerNumber * 1000 + operationModel.thousandNumber * 100 + operationModel.hundredNumber * 10 + operationModel.tenNumber);
        } else if (operationModel.handlerNumber != -1 && operationModel.hundredNumber != -1 && operationModel.thousandNumber != -1) {
            iv_scope_number.setDefaultValue(operationModel.handlerNumber * 100 + operationModel.thousandNumber * 10 + operationModel.hundredNumber);
        } else if (operationModel.handlerNumber != -1 && operationModel.thousandNumber != -1) {
            iv_scope_number.setDefaultValue(operationModel.handlerNumber * 10 + operationModel.thousandNumber);
        } else {
            // Only handlerNumber is filled here, shown as a single digit.
            iv_scope_number.setDefaultValue(operationModel.handlerNumber);
        }
    }

    /**
     * Fills the first empty slot from handlerNumber down to oneNumber, so at most five digits are
     * kept; a sixth key only rebinds.
     */
    @Override
     public void onKeyBoardInput(int number) {
        if (operationModel.handlerNumber == -1) {
            operationModel.handlerNumber = number;
            justNumberAdapter.notifyDataSetChanged();
        } else if (operationModel.thousandNumber == -1) {
            operationModel.thousandNumber = number;
            justNumberAdapter.notifyDataSetChanged();
        } else if (operationModel.hundredNumber == -1) {
            operationModel.hundredNumber = number;
            justNumberAdapter.notifyDataSetChanged();
        } else if (operationModel.tenNumber == -1) {
            operationModel.tenNumber = number;
            justNumberAdapter.notifyDataSetChanged();
        } else if (operationModel.oneNumber == -1) {
            operationModel.oneNumber = number;
            justNumberAdapter.notifyDataSetChanged();
        } else {
            justNumberAdapter.notifyDataSetChanged();
        }


    }

    /**
     * Empties the last filled slot, oneNumber first and handlerNumber last; with all slots empty
     * it does nothing and skips the rebind.
     */
    @Override
     public void onKeyBoardDelete() {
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
        } else if (operationModel.handlerNumber != -1) {
            operationModel.handlerNumber = -1;
            justNumberAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads the typed slots. Nothing is reported when no digit is entered.
     */
    @Override
     public void onKeyBoardDone() {
        if (operationModel.tenNumber != -1 || operationModel.oneNumber != -1
                || operationModel.hundredNumber != -1 || operationModel.thousandNumber != -1 || operationModel.handlerNumber != -1) {
            // Starting from handlerNumber covers a single typed digit; handler=9, thousand=9 gives
            // 99 through the fourth branch, and all five filled give at most 99999.
            int value = operationModel.handlerNumber;
            if (operationModel.tenNumber != -1 && operationModel.oneNumber != -1
                    && operationModel.hundredNumber != -1 && operationModel.thousandNumber != -1 && operationModel.handlerNumber != -1) {
                value = operationModel.handlerNumber * 10000 + operationModel.thousandNumber * 1000 + operationModel.hundredNumber * 100 + operationModel.tenNumber * 10 + operationModel.oneNumber;
            } else if (operationModel.tenNumber != -1 && operationModel.handlerNumber != -1 && operationModel.hundredNumber != -1
                    && operationModel.thousandNumber != -1) {
                value = operationModel.handlerNumber * 1000 + operationModel.thousandNumber * 100 + operationModel.hundredNumber * 10 + operationModel.tenNumber;
            } else if (operationModel.handlerNumber != -1 && operationModel.hundredNumber != -1 && operationModel.thousandNumber != -1) {
                value = operationModel.handlerNumber * 100 + operationModel.thousandNumber * 10 + operationModel.hundredNumber;
            } else if (operationModel.handlerNumber != -1 && operationModel.thousandNumber != -1) {
                value = operationModel.handlerNumber * 10 + operationModel.thousandNumber;
            } else if (operationModel.tenNumber < 0 && operationModel.handlerNumber < 0
                    && operationModel.hundredNumber < 0 && operationModel.thousandNumber < 0 && operationModel.oneNumber < 0) {
                value = 0;
            }

            // Reports the value with the model; this holder does not mark the model ended itself.
            onTestOperaionAdapterCallBackListener.onKeyBoardDone(value, operationModel);
        }
    }

    @Override
    public void onClick(View v) {
        // An ended row reopens on click, here with restoreDigitValue(true).
        if (this.operationModel.isEnd) {
            this.operationModel.isEnd = false;
            boolean restoreAllDigit = true;
            this.operationModel.restoreDigitValue(restoreAllDigit);
        }
        OperationModel preOperationModel = null;

        // Lookup failures are only printed; a null result leaves the click with no further effect.
        try {
            preOperationModel = justNumberAdapter.operationModels.get(justNumberAdapter.getCurrentSelectPostion());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (preOperationModel != null) {
            // If the selected row holds typed digits, its getModelValue(true) is reported and
            // selection moves here via setCurrentSelectPostion(mPosition, false); an empty
            // selected row just hands the selection and the keyboard to this row.
            if (!(preOperationModel.tenNumber == -1 && preOperationModel.oneNumber == -1
                    && preOperationModel.hundredNumber == -1 && preOperationModel.thousandNumber == -1 && preOperationModel.handlerNumber == -1)) {
                if (v.getId() == R.id.hw_image_and_number_main_view) {
                    preOperationModel = justNumberAdapter.getCurrentSelectOperationModel();
                    onTestOperaionAdapterCallBackListener.onGoalResetSelection(preOperationModel.getModelValue(true), preOperationModel, mPosition);
                    justNumberAdapter.setCurrentSelectPostion(mPosition, false);
                }
            } else if (v.getId() == R.id.hw_image_and_number_main_view) {
                justNumberAdapter.setCurrentSelectPostion(mPosition);
                onTestOperaionAdapterCallBackListener.showKeyBoard(this);
            }
        }
    }
}
