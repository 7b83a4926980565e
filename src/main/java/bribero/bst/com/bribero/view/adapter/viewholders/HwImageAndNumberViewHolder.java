/*
 * Binds one row of an arithmetic exercise list: the first operand, up to six further operands with
 * their operator icons, and an answer field the user fills from an on-screen keyboard.
 * updateViewHolder fills the views from an OperationModel and, when this row is the adapter's
 * selected position, passes itself to the listener's showKeyBoard as the keyboard target. Keyboard
 * callbacks write the answer digit by digit into the model's thousand, hundred, ten and one slots,
 * where -1 means empty, then call notifyDataSetChanged so the rebind runs setDisplayValue to
 * redraw the answer. Clicking the row moves the adapter's selection, first reporting the
 * previously selected row's value if it had typed digits.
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
 * It serves both as the keyboard callback handed to showKeyBoard and as the click listener of its
 * own root view.
 */
public class HwImageAndNumberViewHolder extends RecyclerView.ViewHolder implements KeyBoardView.KeyBoadCallBackListener, View.OnClickListener {

    /**
     * Shared with the other holders: it holds the selected position and the model list, and every
     * digit change calls its notifyDataSetChanged to get the rebind that redraws the answer.
     */
    private JustNumberAdapter justNumberAdapter;

    /**
     * Model from the last updateViewHolder; the keyboard callbacks and onClick read and change its
     * digit slots and isEnd flag, so they rely on a bind having happened, since it starts null.
     */
    public OperationModel operationModel;
    /**
     * Adapter position from the last bind, which onClick uses to move the selection to this row.
     */
    private int mPosition;
    private TestOperationAdapter.OnTestOperaionAdapterCallBackListener onTestOperaionAdapterCallBackListener;
    public SpDisplayView firstNumberView;
    public View rlInput;
    /**
     * Answer field, showing either the typed digits or, once the model is ended, its inputValue.
     */
    public GoalNumberView iv_scope_number;
    /**
     * Operand slots two to seven each have a container, a number view and an operator image,
     * switched together by updateViewHolder.
     */
    public ImageView iv_second_compile;
    public GoalNumberView iv_second_number;
    public GoalNumberView iv_third_number;
    public ImageView iv_third_compile;
    public GoalNumberView iv_four_number;
    public ImageView iv_four_compile;
    public View rl_five;
    public GoalNumberView iv_five_number;
    public ImageView iv_five_compile;
    public View rl_six;
    public GoalNumberView iv_six_number;
    public ImageView iv_six_compile;
    public GoalNumberView iv_seven_number;
    public ImageView iv_seven_compile;
    public ImageView iv_text_button;
    public View rl_second;
    public View rl_third;
    public View rl_four;
    public View rl_seven;

    public HwImageAndNumberViewHolder(JustNumberAdapter justNumberAdapter, TestOperationAdapter.OnTestOperaionAdapterCallBackListener onTestOperaionAdapterCallBackListener, View rootView) {
        super(rootView);
        // The id set next is the one onClick compares v.getId() against, so root clicks only act
        // while this id is in place.
        rootView.setOnClickListener(this);
        rootView.setId(R.id.hw_image_and_number_main_view);

        this.justNumberAdapter = justNumberAdapter;
        this.onTestOperaionAdapterCallBackListener = onTestOperaionAdapterCallBackListener;

        firstNumberView = (SpDisplayView) rootView.findViewById(R.id.sp_display_view);
        rlInput = rootView.findViewById(R.id.rl_input);
        iv_scope_number = (GoalNumberView) rootView.findViewById(R.id.iv_scope_number);
        iv_second_compile = (ImageView) rootView.findViewById(R.id.iv_second_compile);
        iv_second_number = (GoalNumberView) rootView.findViewById(R.id.iv_second_number);
        iv_third_number = (GoalNumberView) rootView.findViewById(R.id.iv_third_number);
        iv_third_compile = (ImageView) rootView.findViewById(R.id.iv_third_compile);
        iv_four_number = (GoalNumberView) rootView.findViewById(R.id.iv_four_number);
        iv_four_compile = (ImageView) rootView.findViewById(R.id.iv_four_compile);
        rl_five = rootView.findViewById(R.id.rl_five);
        iv_five_number = (GoalNumberView) rootView.findViewById(R.id.iv_five_number);
        iv_five_compile = (ImageView) rootView.findViewById(R.id.iv_five_compile);
        rl_six = rootView.findViewById(R.id.rl_six);
        iv_six_number = (GoalNumberView) rootView.findViewById(R.id.iv_six_number);
        iv_six_compile = (ImageView) rootView.findViewById(R.id.iv_six_compile);
        iv_seven_number = (GoalNumberView) rootView.findViewById(R.id.iv_seven_number);
        iv_seven_compile = (ImageView) rootView.findViewById(R.id.iv_seven_compile);

        iv_text_button = (ImageView) rootView.findViewById(R.id.iv_text_button);

        rl_second = rootView.findViewById(R.id.rl_second);
        rl_third = rootView.findViewById(R.id.rl_third);
        rl_four = rootView.findViewById(R.id.rl_four);
        rl_five = rootView.findViewById(R.id.rl_five);
        rl_six = rootView.findViewById(R.id.rl_six);
        rl_seven = rootView.findViewById(R.id.rl_seven);
    }

    /**
     * Requires at least two entries in subjectModelList, because get(0) and get(1) are read
     * unconditionally; entries three to seven are optional and anything past the seventh is not
     * shown.
     */
    public void updateViewHolder(OperationModel operationModel, int position) {
        this.operationModel = operationModel;
        this.mPosition = position;

        int numberNum = operationModel.subjectModelList.size();
        SubjectModel firstSubjectModel = operationModel.subjectModelList.get(0);
        SubjectModel secondSubjectModel = operationModel.subjectModelList.get(1);

        SubjectModel thirdSubjectModel;
        // Each later slot is null when the list is too short; with 4 subjects, the third and
        // fourth are filled and five to seven are null.
        if (numberNum <= 2) {
            thirdSubjectModel = null;
        } else {
            thirdSubjectModel = operationModel.subjectModelList.get(2);
        }
        SubjectModel fourSubjectModel;
        if (numberNum <= 3) {
            fourSubjectModel = null;
        } else {
            fourSubjectModel = operationModel.subjectModelList.get(3);
        }
        SubjectModel fiveSubjectModel;
        if (numberNum <= 4) {
            fiveSubjectModel = null;
        } else {
            fiveSubjectModel = operationModel.subjectModelList.get(4);
        }
        SubjectModel sixSubjectModel;
        if (numberNum <= 5) {
            sixSubjectModel = null;
        } else {
            sixSubjectModel = operationModel.subjectModelList.get(5);
        }
        SubjectModel sevenSubjectModel;
        if (numberNum <= 6) {
            sevenSubjectModel = null;
        } else {
            sevenSubjectModel = operationModel.subjectModelList.get(6);
        }

        firstNumberView.setValue(firstSubjectModel.value);

        // A null subject hides its whole container with GONE, so it takes no space; with 4
        // subjects rows two to four show and five to seven collapse.
        rl_second.setVisibility(secondSubjectModel != null ? View.VISIBLE : View.GONE);
        rl_third.setVisibility(thirdSubjectModel != null ? View.VISIBLE : View.GONE);
        rl_four.setVisibility(fourSubjectModel != null ? View.VISIBLE : View.GONE);
        rl_five.setVisibility(fiveSubjectModel != null ? View.VISIBLE : View.GONE);
        rl_six.setVisibility(sixSubjectModel != null ? View.VISIBLE : View.GONE);
        rl_seven.setVisibility(sevenSubjectModel != null ? View.VISIBLE : View.GONE);

        // Missing slots still get -1 as their default, so a recycled holder does not keep an
        // operand from an earlier row.
        iv_second_number.setDefaultValue(secondSubjectModel == null ? -1 : secondSubjectModel.value);
        iv_third_number.setDefaultValue(thirdSubjectModel == null ? -1 : thirdSubjectModel.value);
        iv_four_number.setDefaultValue(fourSubjectModel == null ? -1 : fourSubjectModel.value);
        iv_five_number.setDefaultValue(fiveSubjectModel == null ? -1 : fiveSubjectModel.value);
        iv_six_number.setDefaultValue(sixSubjectModel == null ? -1 : sixSubjectModel.value);
        iv_seven_number.setDefaultValue(sevenSubjectModel == null ? -1 : sevenSubjectModel.value);

        // Only the selected row shows the button and registers as keyboard target; since each
        // keypress calls notifyDataSetChanged, this registration runs again after every key.
        if (justNumberAdapter.currentSelectPostion == position) {
            iv_text_button.setVisibility(View.VISIBLE);
            this.onTestOperaionAdapterCallBackListener.showKeyBoard(this);
        } else {
            iv_text_button.setVisibility(View.INVISIBLE);
        }

        // Operator icons are set only for present subjects; a hidden row keeps its old background,
        // which is not seen while it is GONE.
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

        setDisplayValue();
    }

    /**
     * While the model is not ended the typed digits are shown; once isEnd is set, the stored
     * inputValue is shown as plain text instead.
     */
    public void setDisplayValue() {
        if (!operationModel.isEnd) {
            refreshEditText();
        } else {
            int value = operationModel.inputValue;
            iv_scope_number.setText(String.valueOf(value));
        }
    }

    // Digits are filled from thousandNumber down to oneNumber; the shown number uses the filled slots.
    protected void refreshEditText() {
        // With keyboard input the filled slots are always a prefix, so thousand=4, hundred=7 with
        // ten and one empty takes the third branch and shows 47, not 4700.
        if (operationModel.tenNumber == -1 && operationModel.oneNumber == -1
                && operationModel.hundredNumber == -1 && operationModel.thousandNumber == -1) {
            iv_scope_number.setText("");
        } else if (operationModel.tenNumber != -1 && operationModel.oneNumber != -1
                && operationModel.hundredNumber != -1 && operationModel.thousandNumber != -1) {
            iv_scope_number.setDefaultValue(operationModel.thousandNumber * 1000 + operationModel.hundredNumber * 100 + operationModel.tenNumber * 10 + operationModel.oneNumber);
        } else if (operationModel.tenNumber != -1 && operationModel.hundredNumber != -1 && operationModel.thousandNumber != -1) {
            iv_scope_number.setDefaultValue(operationModel.thousandNumber * 100 + operationModel.hundredNumber * 10 + operationModel.tenNumber);
        } else if (operationModel.thousandNumber != -1 && operationModel.hundredNumber != -1) {
            iv_scope_number.setDefaultValue(operationModel.thousandNumber * 10 + operationModel.hundredNumber);
        } else {
            // Only the thousand slot is filled here, so thousand=5 shows 5.
            iv_scope_number.setDefaultValue(operationModel.thousandNumber);
        }
    }

    /**
     * Stores the key in the first empty slot, thousand then hundred, ten, one, so keys 4, 0, 7
     * give 407; a fifth key is dropped but still rebinds, capping the answer at four digits.
     */
    @Override
    public void onKeyBoardInput(int number) {
        if (operationModel.thousandNumber == -1) {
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
     * Clears the last filled slot, undoing input in reverse order from one back to thousand; with
     * nothing filled it does nothing and skips the rebind.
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
        }
    }

    /**
     * The reported value is built from the typed slots. If no digit is entered, the listener is
     * not called.
     */
    @Override
    public void onKeyBoardDone() {
        if (operationModel.tenNumber != -1 || operationModel.oneNumber != -1
                || operationModel.hundredNumber != -1 || operationModel.thousandNumber != -1) {
            // Starting from the thousand slot alone covers a single typed digit; thousand=1,
            // hundred=2, ten=3 takes the second branch and reports 123.
            int value = operationModel.thousandNumber;
            if (operationModel.tenNumber != -1 && operationModel.oneNumber != -1
                    && operationModel.hundredNumber != -1 && operationModel.thousandNumber != -1) {
                value = operationModel.thousandNumber * 1000 + operationModel.hundredNumber * 100 + operationModel.tenNumber * 10 + operationModel.oneNumber;
            } else if (operationModel.tenNumber != -1 && operationModel.hundredNumber != -1
                    && operationModel.thousandNumber != -1) {
                value = operationModel.thousandNumber * 100 + operationModel.hundredNumber * 10 + operationModel.tenNumber;
            } else if (operationModel.thousandNumber != -1 && operationModel.hundredNumber != -1) {
                value = operationModel.thousandNumber * 10 + operationModel.hundredNumber;
            } else if (operationModel.thousandNumber < 0 && operationModel.hundredNumber < 0
                    && operationModel.tenNumber < 0 && operationModel.oneNumber < 0) {
                value = 0;
            }

            // The value goes to the listener along with the model; this method itself sets neither
            // isEnd nor inputValue.
            onTestOperaionAdapterCallBackListener.onKeyBoardDone(value, operationModel);
        }
    }


    @Override
    public void onClick(View v) {
        // Clicking an ended row reopens it for editing; this four-digit holder passes false to
        // restoreDigitValue, while the five-digit holder passes true.
        if (this.operationModel.isEnd) {
            this.operationModel.isEnd = false;
            boolean restoreAllDigit = false;
            this.operationModel.restoreDigitValue(restoreAllDigit);
        }
        OperationModel preOperationModel = null;

        // Any exception from looking up the selected model is only printed; preOperationModel then
        // stays null and the click does nothing more.
        try {
            preOperationModel = justNumberAdapter.operationModels.get(justNumberAdapter.getCurrentSelectPostion());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (preOperationModel != null) {
            // If the selected row has any typed digit, its getModelValue(false) is reported
            // through onGoalResetSelection before selection moves here with
            // setCurrentSelectPostion(mPosition, false); otherwise this row is selected and
            // becomes the keyboard target at once.
            if (!(preOperationModel.tenNumber == -1 && preOperationModel.oneNumber == -1
                    && preOperationModel.hundredNumber == -1 && preOperationModel.thousandNumber == -1)) {
                if (v.getId() == R.id.hw_image_and_number_main_view) {
                    preOperationModel = justNumberAdapter.getCurrentSelectOperationModel();
                    onTestOperaionAdapterCallBackListener.onGoalResetSelection(preOperationModel.getModelValue(false), preOperationModel, mPosition);
                    justNumberAdapter.setCurrentSelectPostion(mPosition, false);
                }
            } else if (v.getId() == R.id.hw_image_and_number_main_view) {
                justNumberAdapter.setCurrentSelectPostion(mPosition);
                onTestOperaionAdapterCallBackListener.showKeyBoard(this);
            }
        }
    }

    // Addition gets no background resource (0 clears it).
    private int getOperatorSign(SubjectModel subjectModel) {
        // Starts at ic_add, so any subjectType other than the four listed cases keeps that
        // resource.
        int drawable = R.drawable.ic_add;
        switch (subjectModel.subjectType) {
            case ADD:
                drawable = 0;
                break;
            case DELETE:
                drawable = R.drawable.ic_delete;
                break;
            case TAKE:
                drawable = R.drawable.ic_take;
                break;
            case DIVIDE:
                drawable = R.drawable.ic_divide;
                break;
            default:
                break;
        }
        return drawable;
    }
}
