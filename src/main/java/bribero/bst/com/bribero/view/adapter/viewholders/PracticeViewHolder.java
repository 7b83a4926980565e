/*
 * Binds one mental-math practice row in a RecyclerView. The row has a chain of up to seven operand
 * cells, the operator images between them, and an answer cell that shows either the digits being
 * typed or a stored input value. updateHolder takes a MentalMathOperationModel and hides the rows
 * of operands that are absent. It then paints each operand in default, right or error style,
 * depending on whether the operation is finished, unselected, or at the position the adapter marks
 * as selected. When the selected model is the last step, it stores the computed result and reports
 * completion through the callback listener. Operator images and answer styling also depend on
 * static mode flags read from PracticeFragment.
 */
package bribero.bst.com.bribero.view.adapter.viewholders;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.model.MentalMathOperationModel;
import bribero.bst.com.bribero.model.SubjectModel;
import bribero.bst.com.bribero.util.GetResourceUtil;
import bribero.bst.com.bribero.view.adapter.MentalMathAdapter;
import bribero.bst.com.bribero.view.goal.GoalTypeIINumberView;
import bribero.bst.com.bribero.view.goal.TestOperationAdapter;
import bribero.bst.com.bribero.view.goal.fragments.PracticeFragment;

/**
 * Keeps direct references to every cell, so binding never searches the view tree. Because one
 * holder is reused for different models, each bind must reset every state it touches.
 */
public class PracticeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * Holds the model from the last updateHolder call. refreshEditText and setDisplayValue read
     * it, so neither may run before the first bind.
     */
    public MentalMathOperationModel operationModel;
    public GoalTypeIINumberView iv_first_number;
    public ImageView iv_second_compile;
    public GoalTypeIINumberView iv_second_number;
    public View rlInput;
    public GoalTypeIINumberView iv_scope_number;
    public ImageView iv_third_compile;
    public GoalTypeIINumberView iv_scope_third_number;
    public ImageView iv_four_compile;
    public GoalTypeIINumberView iv_scope_four_number;
    public ImageView iv_five_compile;
    public ImageView iv_six_compile;
    public ImageView iv_seven_compile;
    public GoalTypeIINumberView iv_scope_five_number;
    public GoalTypeIINumberView iv_scope_six_number;
    public GoalTypeIINumberView iv_scope_seven_number;
    public RelativeLayout rl_second;
    public RelativeLayout rl_third;
    public RelativeLayout rlFour;
    public RelativeLayout rlFive;
    public RelativeLayout rl_six;
    public RelativeLayout rl_seven;
    public ImageView iv_text_button;
    public View rl_root;
    public View rl_container;
    /**
     * Supplies currentSelectPostion, which decides whether this row is the active one.
     */
    private MentalMathAdapter adapter;
    private Context mContext;

    /**
     * Receives onDoneStep when the selected row's model is the last step.
     */
    private TestOperationAdapter.OnMentalArithmeticAdapterCallBackListener onMentalArithmeticAdapterCallBackListener;

    public PracticeViewHolder(Context context, MentalMathAdapter justNumberAdapter, TestOperationAdapter.OnMentalArithmeticAdapterCallBackListener onMentalArithmeticAdapterCallBackListener, View convertView) {
        super(convertView);
        adapter = justNumberAdapter;
        mContext = context;
        this.onMentalArithmeticAdapterCallBackListener = onMentalArithmeticAdapterCallBackListener;

        iv_first_number = convertView.findViewById(R.id.iv_first_number);
        iv_second_compile = convertView.findViewById(R.id.iv_second_compile);
        iv_second_number = convertView.findViewById(R.id.iv_second_number);
        rlInput = convertView.findViewById(R.id.rl_input);
        iv_scope_number = convertView.findViewById(R.id.iv_scope_number);
        iv_third_compile = convertView.findViewById(R.id.iv_third_compile);
        iv_scope_third_number = convertView.findViewById(R.id.iv_third_number);
        iv_four_compile = convertView.findViewById(R.id.iv_four_compile);
        iv_scope_four_number = convertView.findViewById(R.id.iv_four_number);
        iv_five_compile = convertView.findViewById(R.id.iv_five_compile);
        iv_six_compile = convertView.findViewById(R.id.iv_six_compile);
        iv_seven_compile = convertView.findViewById(R.id.iv_seven_compile);
        iv_scope_five_number = convertView.findViewById(R.id.iv_five_number);
        iv_scope_six_number = convertView.findViewById(R.id.iv_six_number);
        iv_scope_seven_number = convertView.findViewById(R.id.iv_seven_number);
        rl_second = convertView.findViewById(R.id.rl_second);
        rl_third = convertView.findViewById(R.id.rl_third);
        rlFour = convertView.findViewById(R.id.rl_four);
        rlFive = convertView.findViewById(R.id.rl_five);
        rl_six = convertView.findViewById(R.id.rl_six);
        rl_seven = convertView.findViewById(R.id.rl_seven);
        iv_text_button= convertView.findViewById(R.id.iv_text_button);
        rl_root = convertView.findViewById(R.id.rl_root);
        // Replaces the inflated width of the root with a fixed pixel width from a dimension
        // resource, so every row has the same width whatever its content.
        rl_root.getLayoutParams().width = GetResourceUtil.getDimenPx(context, R.dimen.goal_mental_math_practice_main_list_item_width);
        rl_container = convertView.findViewById(R.id.rl_container);
        // The holder itself takes clicks on the answer cell, and updateHolder switches whether
        // that cell is enabled.
        rlInput.setOnClickListener(this);
    }

    /**
     * Expects subjectModelList to hold at least two entries, because indexes 0 and 1 are read
     * without a size check; entries past the seventh are never shown. The position is compared
     * with the adapter's selection to pick one of three rendering modes.
     */
    public void updateHolder(MentalMathOperationModel operationModel, int position) {

        this.operationModel = operationModel;
        int listSize = operationModel.subjectModelList.size();
        SubjectModel firstSubjectModel = operationModel.subjectModelList.get(0);
        SubjectModel secondSubjectModel = operationModel.subjectModelList.get(1);
        // Operands three to seven are optional, and null marks a missing one; it drives both row
        // visibility and the fallbacks below. With four entries, for example, indexes 4 to 6 give
        // null and rows five to seven are hidden.
        SubjectModel thirdSubjectModel = listSize > 2 ? operationModel.subjectModelList.get(2) : null;
        SubjectModel fourSubjectModel = listSize > 3 ? operationModel.subjectModelList.get(3) : null;
        SubjectModel fiveSubjectModel = listSize > 4 ? operationModel.subjectModelList.get(4) : null;
        SubjectModel sixSubjectModel = listSize > 5 ? operationModel.subjectModelList.get(5) : null;
        SubjectModel sevenSubjectModel = listSize > 6 ? operationModel.subjectModelList.get(6) : null;

        // The second row is never hidden here, since two operands are always present.
        rlFour.setVisibility(fourSubjectModel == null ? View.GONE : View.VISIBLE);
        rlFive.setVisibility(fiveSubjectModel == null ? View.GONE : View.VISIBLE);
        rl_six.setVisibility(sixSubjectModel == null ? View.GONE : View.VISIBLE);
        rl_seven.setVisibility(sevenSubjectModel == null ? View.GONE : View.VISIBLE);

        rl_third.setVisibility(thirdSubjectModel == null ? View.GONE : View.VISIBLE);
        rlFour.setVisibility(fourSubjectModel == null ? View.GONE : View.VISIBLE);
        rlFive.setVisibility(fiveSubjectModel == null ? View.GONE : View.VISIBLE);
        rl_six.setVisibility(sixSubjectModel == null ? View.GONE : View.VISIBLE);
        rl_seven.setVisibility(sevenSubjectModel == null ? View.GONE : View.VISIBLE);
        iv_first_number.setDisappear(firstSubjectModel.isDisappear);
        //第一个是不需要加减符号的
        iv_first_number.setNoCompile(true);
        // Resets the button tint to white under MULTIPLY, which leaves the image unchanged.
        // setDisplayValue may later tint it yellow, and without this reset a recycled holder would
        // keep that yellow.
        iv_text_button.setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.MULTIPLY);
        iv_second_number.setDisappear(secondSubjectModel.isDisappear);
        // Absent operands get false, so a recycled cell does not stay in a disappeared state left
        // over from a previous model.
        iv_scope_third_number.setDisappear(thirdSubjectModel == null ? false : thirdSubjectModel.isDisappear);
        iv_scope_four_number.setDisappear(fourSubjectModel == null ? false : fourSubjectModel.isDisappear);
        iv_scope_five_number.setDisappear(fiveSubjectModel == null ? false : fiveSubjectModel.isDisappear);
        iv_scope_six_number.setDisappear(sixSubjectModel == null ? false : sixSubjectModel.isDisappear);
        iv_scope_seven_number.setDisappear(sevenSubjectModel == null ? false : sevenSubjectModel.isDisappear);

        // A finished operation shows every operand in plain style, with -1 passed for absent
        // slots. It also shows the typed digits and disables the answer cell.
        if (operationModel.isEnd) {//当前运算完成
            iv_first_number.setDefaultValue(firstSubjectModel.value);
            iv_second_number.setDefaultValue(secondSubjectModel.value);
            iv_scope_third_number.setDefaultValue(thirdSubjectModel == null ? -1 : thirdSubjectModel.value);
            iv_scope_four_number.setDefaultValue(fourSubjectModel == null ? -1 : fourSubjectModel.value);
            iv_scope_five_number.setDefaultValue(fiveSubjectModel == null ? -1 : fiveSubjectModel.value);
            iv_scope_six_number.setDefaultValue(sixSubjectModel == null ? -1 : sixSubjectModel.value);
            iv_scope_seven_number.setDefaultValue(sevenSubjectModel == null ? -1 : sevenSubjectModel.value);
            refreshEditText();
            rlInput.setEnabled(false);
        } else if (!operationModel.isEnd && adapter.currentSelectPostion != position) {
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
        } else if (adapter.currentSelectPostion == position) {
            iv_first_number.setDefaultValue(firstSubjectModel.value);
            iv_second_number.setDefaultValue(secondSubjectModel.value);
            iv_scope_third_number.setDefaultValue(thirdSubjectModel == null ? -1 : thirdSubjectModel.value);
            iv_scope_four_number.setDefaultValue(fourSubjectModel == null ? -1 : fourSubjectModel.value);
            iv_scope_five_number.setDefaultValue(fiveSubjectModel == null ? -1 : fiveSubjectModel.value);
            iv_scope_six_number.setDefaultValue(sixSubjectModel == null ? -1 : sixSubjectModel.value);
            iv_scope_seven_number.setDefaultValue(sevenSubjectModel == null ? -1 : sevenSubjectModel.value);

            // Marks are revealed left to right: a later operand is styled only when every earlier
            // one is checked and not in error. For example, if the first is checked and the second
            // is in error, the first shows right, the second shows error, and the third onwards
            // keep the default style set just above.
            if (firstSubjectModel.isError) {
                iv_first_number.setErrorValue(firstSubjectModel.value);
            } else if (firstSubjectModel.isChecked) {
                iv_first_number.setRightValue(firstSubjectModel.value);
                if (secondSubjectModel.isError) {
                    iv_second_number.setErrorValue(secondSubjectModel.value);
                } else if (secondSubjectModel.isChecked) {
                    iv_second_number.setRightValue(secondSubjectModel.value);

                    if (thirdSubjectModel != null && thirdSubjectModel.isError) {
                        iv_scope_third_number.setErrorValue(thirdSubjectModel.value);
                    } else if (thirdSubjectModel != null && thirdSubjectModel.isChecked) {
                        iv_scope_third_number.setRightValue(thirdSubjectModel.value);

                        if (fourSubjectModel != null && fourSubjectModel.isError) {
                            iv_scope_four_number.setErrorValue(fourSubjectModel.value);
                        } else if (fourSubjectModel != null && fourSubjectModel.isChecked) {
                            iv_scope_four_number.setRightValue(fourSubjectModel.value);

                            if (fiveSubjectModel != null && fiveSubjectModel.isError) {
                                iv_scope_five_number.setErrorValue(fiveSubjectModel.value);
                            } else if (fiveSubjectModel != null && fiveSubjectModel.isChecked) {
                                iv_scope_five_number.setRightValue(fiveSubjectModel.value);

                                if (sixSubjectModel != null && sixSubjectModel.isError) {
                                    iv_scope_six_number.setErrorValue(sixSubjectModel == null ? -1 : sixSubjectModel.value);
                                } else if (sixSubjectModel != null && sixSubjectModel.isChecked) {
                                    iv_scope_six_number.setRightValue(sixSubjectModel == null ? -1 : sixSubjectModel.value);

                                    if (sevenSubjectModel != null && sevenSubjectModel.isError) {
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
            // Only the selected unfinished row accepts input on its answer cell.
            rlInput.setEnabled(true);
            // For the last step, the computed result becomes inputValue before setDisplayValue
            // runs at the end of this method, so the answer cell shows the result instead of typed
            // digits.
            if (operationModel.isLast) {
                this.operationModel.inputValue = operationModel.getResult();
                onMentalArithmeticAdapterCallBackListener.onDoneStep();
            }
        }


        // INVISIBLE rather than GONE keeps the button's space, so selected and unselected rows lay
        // out the same way.
        if (adapter.currentSelectPostion == position) {
            iv_text_button.setVisibility(View.VISIBLE);
        } else {
            iv_text_button.setVisibility(View.INVISIBLE);
        }
        // Each operator image is drawn from the model of the operand after it. A null model leaves
        // its image as it was, since its row is hidden.
        setOperatorSign(iv_second_compile, secondSubjectModel);
        setOperatorSign(iv_third_compile, thirdSubjectModel);
        setOperatorSign(iv_four_compile, fourSubjectModel);
        setOperatorSign(iv_five_compile, fiveSubjectModel);
        setOperatorSign(iv_six_compile, sixSubjectModel);
        setOperatorSign(iv_seven_compile, sevenSubjectModel);

        setOperatorSign(iv_second_compile, secondSubjectModel);
        // Runs last so the answer cell reflects the inputValue that may have been set above.
        setDisplayValue();
    }

    /**
     * Chooses the image between two operands. A null model changes nothing, and a disappeared
     * operand hides its sign. Otherwise the background becomes a drawable for the operation type.
     * Addition maps to 0, which clears the background so no sign is drawn, and ic_add stays only
     * when the type matches none of the four cases.
     */
    private void setOperatorSign(View view, SubjectModel subjectModel) {
        if (subjectModel != null) {
            if (subjectModel.isDisappear) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
                int operator = R.drawable.ic_add;
                // Goal type 4 in redo mode differs only for subtraction, which uses the yellow
                // variant; the other branches map the four types the same way.
                if (PracticeFragment.GOAL_TYPE == 4) {
                    if (PracticeFragment.IS_REDO) {
                        switch (subjectModel.subjectType) {
                            case ADD:
                                operator = 0;
                                break;
                            case DELETE:
                                operator = R.drawable.ic_delete_big_yellow;
                                break;
                            case TAKE:
                                operator = R.drawable.ic_take;
                                break;
                            case DIVIDE:
                                operator = R.drawable.ic_divide;
                                break;
                        }

                    } else {
                        switch (subjectModel.subjectType) {
                            case ADD:
                                operator = 0;
                                break;
                            case DELETE:
                                operator = R.drawable.ic_delete_big;
                                break;
                            case TAKE:
                                operator = R.drawable.ic_take;
                                break;
                            case DIVIDE:
                                operator = R.drawable.ic_divide;
                                break;
                        }
                    }
                } else {
                    switch (subjectModel.subjectType) {
                        case ADD:
                            operator = 0;
                            break;
                        case DELETE:
                            operator = R.drawable.ic_delete_big;
                            break;
                        case TAKE:
                            operator = R.drawable.ic_take;
                            break;
                        case DIVIDE:
                            operator = R.drawable.ic_divide;
                            break;
                    }
                }

                view.setBackgroundResource(operator);
            }
        }
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Builds the answer from digit slots, where -1 means empty. Digits fill from thousandNumber
     * downward, so the value is read from however many leading slots are filled.
     */
    protected void refreshEditText() {

        // When every slot is empty, blank text is shown instead of a number.
        if (operationModel.tenNumber == -1 && operationModel.oneNumber == -1 && operationModel.hundredNumber == -1 && operationModel.thousandNumber == -1) {
            iv_scope_number.setText("");
        } else if (operationModel.tenNumber != -1 && operationModel.oneNumber != -1 && operationModel.hundredNumber != -1 && operationModel.thousandNumber != -1) {
            // All four slots are filled, e.g. 1, 2, 3, 4 gives 1*1000 + 2*100 + 3*10 + 4 = 1234.
            iv_scope_number.setDefaultValue(operationModel.thousandNumber * 1000 + operationModel.hundredNumber * 100 + operationModel.tenNumber * 10 + operationModel.oneNumber);
        } else if (operationModel.tenNumber != -1 && operationModel.hundredNumber != -1 && operationModel.thousandNumber != -1) {
            // Three leading slots are filled, e.g. 1, 2, 3 gives 1*100 + 2*10 + 3 = 123, since the
            // slot names do not match the place values until all four are entered.
            iv_scope_number.setDefaultValue(operationModel.thousandNumber * 100 + operationModel.hundredNumber * 10 + operationModel.tenNumber);
        } else if (operationModel.thousandNumber != -1 && operationModel.hundredNumber != -1) {
            // Two leading slots are filled, e.g. 1, 2 gives 12.
            iv_scope_number.setDefaultValue(operationModel.thousandNumber * 10 + operationModel.hundredNumber);
        } else {
            // Only the first slot is filled, so its digit is shown on its own.
            iv_scope_number.setDefaultValue(operationModel.thousandNumber);
        }
    }

    /**
     * Unfinished rows that are not the last step show the digits being typed. Otherwise the stored
     * inputValue is shown, styled by the static playing and goal types.
     */
    public void setDisplayValue() {

        if (!operationModel.isEnd && !operationModel.isLast) {
            refreshEditText();
        } else {
            int inputValue = operationModel.inputValue;
            // Virtual play marks the value as right; goal type 4 uses a yellow style and tints the
            // button to match. Other playing types show the value in plain style.
            if (PracticeFragment.PLAYING_TYPE == PracticeFragment.TYPE_VIRTUAL) {
                if (PracticeFragment.GOAL_TYPE == 4) {
                    iv_scope_number.setRealValueYellow(inputValue);
                    iv_text_button.setColorFilter(Color.parseColor("#FCFE81"), PorterDuff.Mode.MULTIPLY);
                } else {
                    iv_scope_number.setRightValue(inputValue);
                }
            } else {
                iv_scope_number.setDefaultValue(inputValue);
            }
        }
    }

}
