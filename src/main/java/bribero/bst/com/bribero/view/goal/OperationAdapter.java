/*
 * Binds a list of two-operand arithmetic questions to rows of item_question. Each operand is drawn
 * as a digit image in one of three styles (plain, right or error), and the answer is drawn as up
 * to two digit images. getView picks the style from the row's OperationModel state and from the
 * selected position, and hands the selected unfinished row's ViewHolder to the activity's
 * keyboard. The keyboard callbacks write typed tens and ones digits into that row's model and call
 * notifyDataSetChanged, which rebinds every row. On done, the digits are combined and passed back
 * to the activity together with the model.
 */
package bribero.bst.com.bribero.view.goal;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.model.SubjectModel;

public class OperationAdapter extends BaseAdapter {
    /**
     * Used to inflate rows and as the receiver of keyboard requests and finished answers.
     */
    private MainActivity activity = null;

    /**
     * Shared with the caller; rows read and the ViewHolder callbacks write the models in this list
     * directly.
     */
    private List<OperationModel> operationModels = null;
    /**
     * Index of the row that shows the input box and receives keyboard input; starts at the first
     * row.
     */
    private int currentSelectPostion = 0;

    /**
     * Indexed directly by digit value, so index i must hold the image for digit i; a value outside
     * 0..9 throws ArrayIndexOutOfBoundsException in the lookup helpers.
     */
    private static final int DEFAULT_NUMBER_RESOURCES[] = {
            R.drawable.ic_zero,     // 0
            R.drawable.ic_one,      // 1
            R.drawable.ic_two,      // 2
            R.drawable.ic_three,    // 3
            R.drawable.ic_four,     // 4
            R.drawable.ic_five,     // 5
            R.drawable.ic_six,      // 6
            R.drawable.ic_seven,    // 7
            R.drawable.ic_eight,    // 8
            R.drawable.ic_nine      // 9
    };

    /**
     * Same 0..9 indexing as DEFAULT_NUMBER_RESOURCES, used for operands of a wrong or not yet
     * confirmed answer.
     */
    private static final int ERROR_NUMBER_RESOURCES[] = {
            R.drawable.ic_error_zero,     // 0
            R.drawable.ic_error_one,      // 1
            R.drawable.ic_error_two,      // 2
            R.drawable.ic_error_three,    // 3
            R.drawable.ic_error_four,     // 4
            R.drawable.ic_error_five,     // 5
            R.drawable.ic_error_six,      // 6
            R.drawable.ic_error_seven,    // 7
            R.drawable.ic_error_eight,    // 8
            R.drawable.ic_error_nine      // 9
    };

    /**
     * Same 0..9 indexing, used for operands of a correct or confirmed answer.
     */
    private static final int RIGHT_NUMBER_RESOURCES[] = {
            R.drawable.ic_right_zero,     // 0
            R.drawable.ic_right_one,      // 1
            R.drawable.ic_right_two,      // 2
            R.drawable.ic_right_three,    // 3
            R.drawable.ic_right_four,     // 4
            R.drawable.ic_right_five,     // 5
            R.drawable.ic_right_six,      // 6
            R.drawable.ic_right_seven,    // 7
            R.drawable.ic_right_eight,    // 8
            R.drawable.ic_right_nine      // 9
    };

    public OperationAdapter(MainActivity activity, List<OperationModel> operationModels) {
        this.activity = activity;
        this.operationModels = operationModels;
    }

    @Override
    public int getCount() {
        // A null list is reported as an empty adapter instead of failing.
        return operationModels == null ? 0 : operationModels.size();
    }

    public void setCurrentSelectPostion(int currentSelectPostion) {
        this.currentSelectPostion = currentSelectPostion;
        // Rebinding is needed because the selected row's styling, input visibility and keyboard
        // attachment are all decided in getView.
        notifyDataSetChanged();
    }

    public int getCurrentSelectPostion() {
        return currentSelectPostion;
    }

    @Override
    public OperationModel getItem(int position) {
        return operationModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row id is just the position, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // Views and the ViewHolder are created only for new rows; recycled rows reuse the holder
        // stored in the tag, and the holder is also the click listener for its input area.
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(activity, R.layout.item_question, null);
            viewHolder.iv_first_number = (ImageView) convertView.findViewById(R.id.iv_first_number);
            viewHolder.iv_compile = (ImageView) convertView.findViewById(R.id.iv_compile);
            viewHolder.iv_second_number = (ImageView) convertView.findViewById(R.id.iv_second_number);

            viewHolder.rlInput = convertView.findViewById(R.id.rl_input);
            viewHolder.iv_scope_first_number = (ImageView) convertView.findViewById(R.id.iv_scope_first_number);
            viewHolder.iv_scope_second_number = (ImageView) convertView.findViewById(R.id.iv_scope_second_number);
            viewHolder.rlInput.setOnClickListener(viewHolder);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        OperationModel operationModel = getItem(position);
        // Rebinding the holder to this position's model makes later keyboard callbacks on a
        // recycled row act on the model it now shows.
        viewHolder.operationModel = operationModel;

        // Assumes at least two operands; only the first two are drawn.
        SubjectModel firstSubjectModel = operationModel.subjectModelList.get(0);
        SubjectModel secondSubjectModel = operationModel.subjectModelList.get(1);

        boolean isRight;
        // A finished row draws both operands green or red by comparing getResult with the
        // submitted value, e.g. 3 + 4 with input 7 uses RIGHT images and with input 8 uses ERROR
        // images; its input area is shown but can no longer be clicked.
        if (operationModel.isEnd) {
            isRight = operationModel.getResult() == operationModel.inputValue;
            viewHolder.iv_first_number.setBackgroundResource(isRight ? getRightNumberImageSource(firstSubjectModel.value) : getErrorNumberImageSource(firstSubjectModel.value));
            viewHolder.iv_second_number.setBackgroundResource(isRight ? getRightNumberImageSource(secondSubjectModel.value) : getErrorNumberImageSource(secondSubjectModel.value));

            viewHolder.refreshEditText();
            viewHolder.rlInput.setEnabled(false);
        } else if (!operationModel.isEnd && currentSelectPostion != position) {
            viewHolder.iv_first_number.setBackgroundResource(getDefaultNumberImageSource(firstSubjectModel.value));
            viewHolder.iv_second_number.setBackgroundResource(getDefaultNumberImageSource(secondSubjectModel.value));
        } else if (currentSelectPostion == position) {
            if (!firstSubjectModel.isChecked) {
                viewHolder.iv_first_number.setBackgroundResource(getErrorNumberImageSource(firstSubjectModel.value));
                viewHolder.iv_second_number.setBackgroundResource(getDefaultNumberImageSource(secondSubjectModel.value));
            } else {
                viewHolder.iv_first_number.setBackgroundResource(firstSubjectModel.isChecked ? getRightNumberImageSource(firstSubjectModel.value) : getErrorNumberImageSource(firstSubjectModel.value));
                viewHolder.iv_second_number.setBackgroundResource(secondSubjectModel.isChecked ? getRightNumberImageSource(secondSubjectModel.value) : getErrorNumberImageSource(secondSubjectModel.value));
            }

            viewHolder.rlInput.setEnabled(true);
        }

        // The input area occupies space on every row but is visible only on finished rows and the
        // selected row.
        if (operationModel.isEnd || currentSelectPostion == position) {
            viewHolder.rlInput.setVisibility(View.VISIBLE);

            // Only the selected unfinished row is attached to the keyboard.
            if (!operationModel.isEnd) {
                activity.showKeyBoard(viewHolder);
            }
        } else {
            viewHolder.rlInput.setVisibility(View.INVISIBLE);
        }

        // The operator image comes from the second operand's type; ADD and any unlisted type keep
        // ic_add.
        int iconResource = R.drawable.ic_add;
        switch (secondSubjectModel.subjectType) {
            case TAKE:
                iconResource = R.drawable.ic_take;
                break;
            case DIVIDE:
                iconResource = R.drawable.ic_divide;
                break;
            case DELETE:
                iconResource = R.drawable.ic_delete;
                break;
            case ADD:
                iconResource = R.drawable.ic_add;
            default:
        }

        viewHolder.iv_compile.setBackgroundResource(iconResource);

        // Runs after the branches above so the answer digits reflect the model's current state.
        viewHolder.setDisplayValue();

        return convertView;
    }

    public OperationModel getCurrentSelectOperationModel() {
        // Requires currentSelectPostion to be a valid index into the list.
        return operationModels.get(currentSelectPostion);
    }

    private int getDefaultNumberImageSource(int value) {
        return DEFAULT_NUMBER_RESOURCES[value];
    }

    private int getErrorNumberImageSource(int value) {
        return ERROR_NUMBER_RESOURCES[value];
    }

    private int getRightNumberImageSource(int value) {
        return RIGHT_NUMBER_RESOURCES[value];
    }

    /**
     * Per-row cache of views, and also the keyboard and click listener for that row, so input
     * always goes to the model last bound to this holder.
     */
    class ViewHolder implements KeyBoardView.KeyBoadCallBackListener, View.OnClickListener {
        public ImageView iv_first_number;
        public ImageView iv_compile;
        public ImageView iv_second_number;

        public ImageView iv_scope_first_number;
        public ImageView iv_scope_second_number;

        public View rlInput;

        public OperationModel operationModel;

        public ViewHolder() {
        }

        /**
         * Unfinished rows show the digits typed so far. Finished rows show inputValue: 15 shows 1
         * and 5, 7 shows only 7, and a negative value hides both images. For values of 100 or
         * more, only the first two decimal characters are drawn.
         */
        public void setDisplayValue() {
            if (!operationModel.isEnd) {
                refreshEditText();
            } else {
                int inputValue = operationModel.inputValue;
                if (inputValue >= 10) {
                    String sInputValue = String.valueOf(inputValue);

                    String sTenNumber = sInputValue.substring(0, 1);
                    int tenNumber = Integer.parseInt(sTenNumber);
                    iv_scope_first_number.setBackgroundResource(DEFAULT_NUMBER_RESOURCES[tenNumber]);
                    iv_scope_first_number.setVisibility(View.VISIBLE);

                    String sOneNumber = sInputValue.substring(1, 2);
                    int oneNumber = Integer.parseInt(sOneNumber);
                    iv_scope_second_number.setBackgroundResource(DEFAULT_NUMBER_RESOURCES[oneNumber]);
                    iv_scope_second_number.setVisibility(View.VISIBLE);
                } else if (inputValue >= 0) {
                    iv_scope_first_number.setBackgroundResource(DEFAULT_NUMBER_RESOURCES[inputValue]);
                    iv_scope_first_number.setVisibility(View.VISIBLE);
                    iv_scope_second_number.setVisibility(View.GONE);
                } else {
                    iv_scope_first_number.setVisibility(View.GONE);
                    iv_scope_second_number.setVisibility(View.GONE);
                }
            }
        }

        /**
         * A slot equal to -1 hides its image; any other value must be 0..9 to index the image
         * array.
         */
        protected void refreshEditText() {
            if (operationModel.tenNumber == -1) {
                iv_scope_first_number.setVisibility(View.GONE);
            } else {
                iv_scope_first_number.setBackgroundResource(DEFAULT_NUMBER_RESOURCES[operationModel.tenNumber]);
                iv_scope_first_number.setVisibility(View.VISIBLE);
            }

            if (operationModel.oneNumber == -1) {
                iv_scope_second_number.setVisibility(View.GONE);
            } else {
                iv_scope_second_number.setBackgroundResource(DEFAULT_NUMBER_RESOURCES[operationModel.oneNumber]);
                iv_scope_second_number.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onKeyBoardInput(int value) {
            if (operationModel.tenNumber == -1) {
                operationModel.tenNumber = value;

                notifyDataSetChanged();
            } else if (operationModel.oneNumber == -1) {
                operationModel.oneNumber = value;

                notifyDataSetChanged();
            } else {
                notifyDataSetChanged();
            }
        }

        @Override
        public void onKeyBoardDelete() {
            if (operationModel.oneNumber != -1) {
                operationModel.oneNumber = -1;

                notifyDataSetChanged();
            } else if (operationModel.tenNumber != -1) {
                operationModel.tenNumber = -1;
                notifyDataSetChanged();
            }
        }

        @Override
        public void onKeyBoardDone() {
            // Both slots give tens*10+ones (1 and 2 give 12). With only the tens slot filled, the
            // value is that digit, and with neither filled it is 0. The activity decides what to
            // do with the value and the model.
            int value;
            if (operationModel.tenNumber != -1 && operationModel.oneNumber != -1) {
                value = operationModel.tenNumber * 10 + operationModel.oneNumber;
            } else if (operationModel.tenNumber >= 0 || operationModel.oneNumber >= 0) {
                value = operationModel.tenNumber;
            } else {
                value = 0;
            }
            activity.onKeyBoardDone(value, operationModel);
        }

        @Override
        public void onClick(View v) {
            // Clicking a row's input area attaches the keyboard to this holder.
            activity.showKeyBoard(this);
        }
    }
}
