/*
 * Binds one row of a RecyclerView that shows an arithmetic exercise: up to seven operand numbers
 * with operator images, plus an answer field filled from an on-screen number keyboard. The adapter
 * calls updateViewHolder on each bind. When this row is the adapter's selected position, the
 * holder registers itself with the callback listener as the keyboard target. The keyboard input,
 * delete and done callbacks edit the four digit slots of the bound OperationModel and then call
 * notifyDataSetChanged, so the answer is only redrawn through a re-bind. Clicking the row reopens
 * a finished exercise and moves the adapter's selection to this row.
 */
package bribero.bst.com.bribero.view.adapter.viewholders;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.model.SubjectModel;
import bribero.bst.com.bribero.view.GoalNumberView;
import bribero.bst.com.bribero.view.adapter.HwJustNumberAdapter;
import bribero.bst.com.bribero.view.goal.KeyBoardView;
import bribero.bst.com.bribero.view.goal.OperationModel;
import bribero.bst.com.bribero.view.goal.TestOperationAdapter;

/**
 * Must be built with a non-null listener and adapter, because every bind and callback dereferences
 * both.
 */
public class HwJustNumberViewHolder extends RecyclerView.ViewHolder implements KeyBoardView.KeyBoadCallBackListener,  View.OnClickListener {
    /**
     * Model from the last bind. The keyboard callbacks and onClick read and change it, so they
     * must not run before updateViewHolder has been called with a non-null model.
     */
    public OperationModel operationModel;
    protected TestOperationAdapter.OnTestOperaionAdapterCallBackListener onTestOperaionAdapterCallBackListener;
    private HwJustNumberAdapter hwJustNumberAdapter;
    /**
     * Adapter position recorded at bind time and passed on when the row is clicked.
     */
    private int mPosition;
    /**
     * Operand number views, one per entry of the model's subject list, up to seven.
     */
    public GoalNumberView iv_first_number;
    public ImageView iv_second_compile;
    public GoalNumberView iv_second_number;
    public View rlInput;
    public GoalNumberView iv_scope_number;
    public ImageView iv_third_compile;
    public GoalNumberView iv_scope_third_number;
    public ImageView iv_four_compile;
    public GoalNumberView iv_scope_four_number;
    public ImageView iv_five_compile;
    public ImageView iv_six_compile;
    public ImageView iv_seven_compile;
    public GoalNumberView iv_scope_five_number;
    public GoalNumberView iv_scope_six_number;
    public GoalNumberView iv_scope_seven_number;
    /**
     * Row containers for the operands. Only the third to seventh are hidden or shown on each bind.
     */
    public RelativeLayout rl_second;
    public RelativeLayout rl_third;
    public RelativeLayout rlFour;
    public RelativeLayout rlFive;
    public RelativeLayout rl_six;
    public RelativeLayout rl_seven;
    /**
     * Edit marker, shown only on the selected row.
     */
    public ImageView iv_text_button;
    public View rl_container;

    public HwJustNumberViewHolder(View convertView,
                                  TestOperationAdapter.OnTestOperaionAdapterCallBackListener onTestOperaionAdapterCallBackListener,
                                  HwJustNumberAdapter hwJustNumberAdapter) {
        super(convertView);
        // onClick compares against the id set here, which is how a row click passes its check.
        // Changing either side breaks selection.
        convertView.setOnClickListener(this);
        convertView.setId(R.id.hw_image_and_number_main_view);

        this.onTestOperaionAdapterCallBackListener = onTestOperaionAdapterCallBackListener;
        this.hwJustNumberAdapter = hwJustNumberAdapter;

        // The casts assume the layout declares these ids with these view types. A mismatch throws
        // ClassCastException at construction.
        iv_first_number = (GoalNumberView)convertView.findViewById(R.id.iv_first_number);
        iv_second_compile = (ImageView)convertView.findViewById(R.id.iv_second_compile);
        iv_second_number = (GoalNumberView)convertView.findViewById(R.id.iv_second_number);
        rlInput = convertView.findViewById(R.id.rl_input);
        iv_scope_number = (GoalNumberView)convertView.findViewById(R.id.iv_scope_number);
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
        rl_six = (RelativeLayout)convertView.findViewById(R.id.rl_six);
        rl_seven = (RelativeLayout)convertView.findViewById(R.id.rl_seven);
        iv_text_button = (ImageView)convertView.findViewById(R.id.iv_text_button);
        rl_container = convertView.findViewById(R.id.rl_container);
    }

    public void updateViewHolder(OperationModel operationModel, int position) {
        if(operationModel != null) {
            mPosition = position;
            this.operationModel = operationModel;
            // The list must hold at least two subjects, because get(0) and get(1) throw otherwise.
            // Entries past index 6 are ignored.
            final int listSize = operationModel.subjectModelList.size();
            final SubjectModel firstSubjectModel = operationModel.subjectModelList.get(0);
            final SubjectModel secondSubjectModel = operationModel.subjectModelList.get(1);
            final SubjectModel thirdSubjectModel = listSize>2?operationModel.subjectModelList.get(2):null;
            final SubjectModel fourSubjectModel = listSize>3?operationModel.subjectModelList.get(3):null;
            final SubjectModel fiveSubjectModel = listSize>4?operationModel.subjectModelList.get(4):null;
            final SubjectModel sixSubjectModel = listSize>5?operationModel.subjectModelList.get(5):null;
            final SubjectModel sevenSubjectModel = listSize>6?operationModel.subjectModelList.get(6):null;

            // Whatever maxRowsInCurrentPage holds, the row of a missing operand ends up GONE. Rows
            // with an operand are set VISIBLE again, because a recycled holder may have hidden
            // them for a shorter exercise.
            if(thirdSubjectModel == null) {
                rl_third.setVisibility(hwJustNumberAdapter.maxRowsInCurrentPage >= 3? View.GONE:View.GONE);
            }
            else {
                rl_third.setVisibility(View.VISIBLE);
            }

            if(fourSubjectModel == null) {
                rlFour.setVisibility(hwJustNumberAdapter.maxRowsInCurrentPage >= 4? View.GONE:View.GONE);
            }else {
                rlFour.setVisibility(View.VISIBLE);
            }

            if(fiveSubjectModel == null) {
                rlFive.setVisibility(hwJustNumberAdapter.maxRowsInCurrentPage >= 5? View.GONE:View.GONE);
            }else {
                rlFive.setVisibility(View.VISIBLE);
            }

            if(sixSubjectModel == null) {
                rl_six.setVisibility(hwJustNumberAdapter.maxRowsInCurrentPage >= 6? View.GONE:View.GONE);
            }else {
                rl_six.setVisibility(View.VISIBLE);
            }

            if(sevenSubjectModel == null) {
                rl_seven.setVisibility(hwJustNumberAdapter.maxRowsInCurrentPage >= 7? View.GONE:View.GONE);
            }else {
                rl_seven.setVisibility(View.VISIBLE);
            }


            iv_first_number.setDefaultValue(firstSubjectModel.value);
            iv_second_number.setDefaultValue(secondSubjectModel.value);
            // Hidden rows still receive 0, so no value from a previously bound exercise stays in
            // the recycled view.
            iv_scope_third_number.setDefaultValue(thirdSubjectModel == null?0:thirdSubjectModel.value);
            iv_scope_four_number.setDefaultValue(fourSubjectModel == null?0:fourSubjectModel.value);
            iv_scope_five_number.setDefaultValue(fiveSubjectModel == null?0:fiveSubjectModel.value);
            iv_scope_six_number.setDefaultValue(sixSubjectModel == null?0:sixSubjectModel.value);
            iv_scope_seven_number.setDefaultValue(sevenSubjectModel == null?0:sevenSubjectModel.value);

            rlInput.setEnabled(true);
            iv_text_button.setBackgroundResource(R.drawable.ic_edittext_test_image);

            // showKeyBoard hands this holder to the listener as the keyboard target, so typed
            // digits go to the selected row's model. Every keystroke re-binds the rows, so this
            // call repeats after each digit.
            if(hwJustNumberAdapter.currentSelectPostion == position) {
                iv_text_button.setVisibility(View.VISIBLE);
                onTestOperaionAdapterCallBackListener.showKeyBoard(this);
            }
            else {
                iv_text_button.setVisibility(View.INVISIBLE);
            }

            // The selected row gets a fixed background colour and all others are transparent. This
            // is reset on every bind.
            rl_container.setBackgroundColor(hwJustNumberAdapter.currentSelectPostion == position? Color.parseColor("#006400"):Color.TRANSPARENT);

            // secondSubjectModel cannot be null here, since get(1) already succeeded. The first
            // operand has no operator image.
            if(secondSubjectModel != null) {
                iv_second_compile.setBackgroundResource(getOperatorSign(secondSubjectModel));
            }

            if(thirdSubjectModel != null) {
                iv_third_compile.setBackgroundResource(getOperatorSign(thirdSubjectModel));
            }

            if(fourSubjectModel != null) {
                iv_four_compile.setBackgroundResource(getOperatorSign(fourSubjectModel));
            }

            if(fiveSubjectModel != null) {
                iv_five_compile.setBackgroundResource(getOperatorSign(fiveSubjectModel));
            }

            if(sixSubjectModel != null) {
                iv_six_compile.setBackgroundResource(getOperatorSign(sixSubjectModel));
            }

            if(sevenSubjectModel != null) {
                iv_seven_compile.setBackgroundResource(getOperatorSign(sevenSubjectModel));
            }

            setDisplayValue() ;
        }
    }

    public void setDisplayValue() {
        // An open exercise shows its partly typed digits. A finished one shows inputValue, where
        // -1 means nothing was entered and the field is blanked.
        if(!operationModel.isEnd) {
            refreshEditText();
        }
        else {//已结束，显示输入的结果
            final int inputValue = operationModel.inputValue;
            if(inputValue == -1) {
                iv_scope_number.setText("");
            }else {
                iv_scope_number.setDefaultValue(inputValue);
            }
        }
    }

    protected void refreshEditText() {
        // Digits are typed into thousandNumber first, then hundred, ten and one, so the slot names
        // mark typing order, not place value. The shown number depends on how many slots are
        // filled: typing 4 then 2 sets thousand=4 and hundred=2, and the two-digit branch shows
        // 10*4+2 = 42, while typing 1, 2, 3, 4 shows 1234.
        if(operationModel.tenNumber == -1 && operationModel.oneNumber == -1
                && operationModel.hundredNumber == -1 && operationModel.thousandNumber == -1
                ) {
            iv_scope_number.setText("");
        }
        else if(operationModel.tenNumber != -1 && operationModel.oneNumber != -1
                && operationModel.hundredNumber != -1 && operationModel.thousandNumber != -1){//全输入了
            iv_scope_number.setDefaultValue(1000 * operationModel.thousandNumber + 100 * operationModel.hundredNumber + 10* operationModel.tenNumber +operationModel.oneNumber);
        }
        else if(operationModel.tenNumber != -1 && operationModel.hundredNumber != -1
                && operationModel.thousandNumber != -1){//输入了三个
            iv_scope_number.setDefaultValue(100 * operationModel.thousandNumber + 10 * operationModel.hundredNumber + operationModel.tenNumber);
        }
        else if(operationModel.thousandNumber != -1 && operationModel.hundredNumber != -1){//输入了两个
            iv_scope_number.setDefaultValue(10 * operationModel.thousandNumber + operationModel.hundredNumber);
        }
        else{
            // With the fill order kept by onKeyBoardInput and onKeyBoardDelete, only the first
            // slot is filled when this branch is reached.
            iv_scope_number.setDefaultValue(operationModel.thousandNumber);
        }
    }

    /**
     * 点击数字键盘上的数字，会回调
     */
    @Override
    public void onKeyBoardInput(int value) {
        // A digit goes into the first empty slot. Once all four are filled, further digits are
        // dropped and only the refresh happens. Each branch refreshes the whole adapter, which
        // re-binds this row and redraws the answer through refreshEditText.
        if(operationModel.thousandNumber == -1) {//首先千位为空
            operationModel.thousandNumber = value;
            hwJustNumberAdapter.notifyDataSetChanged();
        }
        else if(operationModel.hundredNumber == -1) {//然后百位
            operationModel.hundredNumber = value;
            hwJustNumberAdapter.notifyDataSetChanged();
        }
        else if(operationModel.tenNumber == -1) {//十位为空
            operationModel.tenNumber = value;
            hwJustNumberAdapter.notifyDataSetChanged();
        }
        else if(operationModel.oneNumber == -1) {
            operationModel.oneNumber = value;
            hwJustNumberAdapter.notifyDataSetChanged();
        }
        else {//四位都已输入，只刷新
            hwJustNumberAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onKeyBoardDelete() {
        // Clears the most recently filled slot, the reverse of onKeyBoardInput, so the filled
        // slots stay a leading run. When nothing has been entered, no slot changes and no refresh
        // is made.
        if(operationModel.oneNumber != -1) {//个位不为空，就删除个位。
            operationModel.oneNumber = -1;
            hwJustNumberAdapter.notifyDataSetChanged();
        }
        else if(operationModel.tenNumber != -1) {//个位为空，删除十位
            operationModel.tenNumber = -1;
            hwJustNumberAdapter.notifyDataSetChanged();
        }
        else if(operationModel.hundredNumber != -1) {
            operationModel.hundredNumber = -1;
            hwJustNumberAdapter.notifyDataSetChanged();
        }
        else if(operationModel.thousandNumber != -1) {
            operationModel.thousandNumber = -1;
            hwJustNumberAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onKeyBoardDone() {
        // Done is forwarded only when at least one digit is present. An empty answer is ignored
        // without notice.
        if(operationModel.tenNumber != -1 || operationModel.oneNumber != -1
                || operationModel.hundredNumber != -1 || operationModel. thousandNumber != -1) {//判断是否输入了
            onTestOperaionAdapterCallBackListener.onKeyBoardDone(operationModel.getModelValue(false), operationModel);
        }
    }

    @Override
    public void onClick(View v) {
        // Reopening clears the finished flag and restores the digit slots first, so it happens
        // even if the selection lookup below fails.
        if(operationModel.isEnd) {//已结束的式子重新进入编辑
            operationModel.isEnd = false;
            operationModel.restoreDigitValue(false);
        }
        // This local variable shadows the field. It holds the adapter's currently selected model,
        // not this row's model.
        OperationModel operationModel = null;
        try {
            // An invalid selected position throws here. The exception is printed and swallowed,
            // which leaves null, so the click does nothing more.
            operationModel = hwJustNumberAdapter.operationModels.get(hwJustNumberAdapter.getCurrentSelectPostion());
        }catch (Exception e) {
            e.printStackTrace();
        }
        if(operationModel != null) {
            if(v.getId() == R.id.hw_image_and_number_main_view) {
                // The selected model is read before setCurrentSelectPostion runs, so it is the
                // previous selection. The listener receives its value and model together with this
                // row's position.
                OperationModel preOperationModel = hwJustNumberAdapter.getCurrentSelectOperationModel();
                onTestOperaionAdapterCallBackListener.onGoalResetSelection(preOperationModel.getModelValue(false), preOperationModel, mPosition);
                hwJustNumberAdapter.setCurrentSelectPostion(mPosition, false);
            }
        }
    }



    /**
     * Maps a subject's operation to an operator image resource. ADD returns 0, which
     * setBackgroundResource treats as removing the background, so addition shows no sign. A type
     * that matches no case keeps the ic_add default.
     */
    private int getOperatorSign(SubjectModel subjectModel) {
        int image = R.drawable.ic_add;
        switch (subjectModel.subjectType) {
            case ADD:
                image = 0;
                break;
            case DELETE:
                image = R.drawable.ic_delete;
                break;
            case TAKE:
                image = R.drawable.ic_take;
                break;
            case DIVIDE:
                image = R.drawable.ic_divide;
                break;
        }
        return image;
    }
}
