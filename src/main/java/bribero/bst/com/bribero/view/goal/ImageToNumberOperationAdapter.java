/*
 * Binds a list of OperationModel items to rows that show the first subject's value in a
 * SpDisplayView and the answer as up to three digit images. Each row's ViewHolder is also the
 * keypad callback: digit presses fill three slots on the model, delete empties them in reverse,
 * and done turns them into one number that goes to the listener's onKeyBoardDone.
 * currentSelectPostion picks the row whose input area is visible and for which the keyboard is
 * requested during binding. Rows already marked isEnd also keep their input area, and they show
 * the stored inputValue instead of the typed slots.
 */
package bribero.bst.com.bribero.view.goal;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.model.SubjectModel;

public class ImageToNumberOperationAdapter extends BaseAdapter {
    private Context context;
    /**
     * Receives keyboard show requests and finished answers, and every row's ViewHolder calls back
     * through it.
     */
    private TestOperationAdapter.OnTestOperaionAdapterCallBackListener onTestOperaionAdapterCallBackListener;
    private List<OperationModel> operationModels = null;
    /**
     * Index of the row whose input area is shown; it starts at 0 and is not bounds-checked when
     * set.
     */
    private int currentSelectPostion = 0;

    public ImageToNumberOperationAdapter(Context context, TestOperationAdapter.OnTestOperaionAdapterCallBackListener onTestOperaionAdapterCallBackListener, List<OperationModel> operationModels) {
        this.context = context;
        this.onTestOperaionAdapterCallBackListener = onTestOperaionAdapterCallBackListener;
        this.operationModels = operationModels;
    }


    /**
     * A null list counts as empty, so the list widget asks for no rows and getItem, which has no
     * null guard, is not reached.
     */
    @Override
    public int getCount() {
        return operationModels == null ? 0 : operationModels.size();
    }

    /**
     * Redraws all rows so the input area moves to the new row, and getView then hands that row's
     * holder to showKeyBoard.
     */
    public void setCurrentSelectPostion(int currentSelectPostion) {
        this.currentSelectPostion = currentSelectPostion;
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
        return position;
    }


    /**
     * A new row inflates the layout, caches its views in a ViewHolder stored as the tag, and makes
     * that holder the click listener of its input area, while a recycled row reuses the tag. The
     * holder's model is replaced on every bind, so keypad callbacks act on whatever item the row
     * shows now.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_imagetonumber_question, null);
            viewHolder.firstNumberView = (SpDisplayView) convertView.findViewById(R.id.sp_display_view);
            viewHolder.rlInput = convertView.findViewById(R.id.rl_input);
            viewHolder.iv_scope_first_number = (ImageView) convertView.findViewById(R.id.iv_scope_first_number);
            viewHolder.iv_scope_second_number = (ImageView) convertView.findViewById(R.id.iv_scope_second_number);
            viewHolder.rlInput.setOnClickListener(viewHolder);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        OperationModel operationModel = getItem(position);
        viewHolder.operationModel = operationModel;
        // Only the first subject is shown, so each item must hold at least one subject or get(0)
        // throws.
        SubjectModel firstSubjectModel = operationModel.subjectModelList.get(0);
        viewHolder.firstNumberView.setValue(firstSubjectModel.value);
        // Ended rows and the selected row show the input area and pass their holder to
        // showKeyBoard; because this runs on every bind, the holder bound last among them is the
        // one handed over most recently.
        if (operationModel.isEnd || currentSelectPostion == position) {
            viewHolder.rlInput.setVisibility(View.VISIBLE);
            onTestOperaionAdapterCallBackListener.showKeyBoard(viewHolder);
        } else {
            viewHolder.rlInput.setVisibility(View.INVISIBLE);
        }
        viewHolder.setDisplayValue();

        return convertView;
    }

    /**
     * Requires currentSelectPostion to lie inside the list; with the default 0, an empty list
     * throws.
     */
    public OperationModel getCurrentSelectOperationModel() {
        return operationModels.get(currentSelectPostion);
    }

    /**
     * Per-row view cache that is also the keypad target for its row: typed digits are stored on
     * the bound OperationModel, and each change calls notifyDataSetChanged so the row redraws from
     * the model.
     */
    class ViewHolder implements KeyBoardView.KeyBoadCallBackListener, View.OnClickListener {
        public OperationModel operationModel;
        public SpDisplayView firstNumberView;
        public View rlInput;
        public ImageView iv_scope_first_number;
        public ImageView iv_scope_second_number;
        public ImageView iv_scope_third_number;

        /**
         * Unfinished rows show the digits typed so far, and finished rows split inputValue into
         * decimal digits, each drawn from DEFAULT_NUMBER_RESOURCES indexed by the digit.
         */
        public void setDisplayValue() {
            if (operationModel.isEnd == false) {
                refreshEditText();
            } else {
                int inputValue = operationModel.inputValue;
                // For 427 the third image shows 4, the first shows 2 and the second shows 7; for
                // 42 the first shows 4 and the second shows 2; for 7 only the first image stays
                // visible.
                if (inputValue >= 100) {
                    String sInputValue = String.valueOf(inputValue);
                    String sHandlerNumber = sInputValue.substring(0, 1);
                    int handlerNumber = Integer.parseInt(sHandlerNumber);
                    iv_scope_third_number.setBackgroundResource(OperationNumberView.DEFAULT_NUMBER_RESOURCES[handlerNumber]);
                    iv_scope_third_number.setVisibility(View.VISIBLE);

                    String sTenNumber = sInputValue.substring(1, 2);
                    int tenNumber = Integer.parseInt(sTenNumber);
                    iv_scope_first_number.setBackgroundResource(OperationNumberView.DEFAULT_NUMBER_RESOURCES[tenNumber]);
                    iv_scope_first_number.setVisibility(View.VISIBLE);

                    String sOneNumber = sInputValue.substring(2, 3);
                    int oneNumber = Integer.parseInt(sOneNumber);
                    iv_scope_second_number.setBackgroundResource(OperationNumberView.DEFAULT_NUMBER_RESOURCES[oneNumber]);
                    iv_scope_second_number.setVisibility(View.VISIBLE);


                } else if (inputValue >= 10) {
                    String sInputValue = String.valueOf(inputValue);
                    String sTenNumber = sInputValue.substring(0, 1);
                    int tenNumber = Integer.parseInt(sTenNumber);
                    iv_scope_first_number.setBackgroundResource(OperationNumberView.DEFAULT_NUMBER_RESOURCES[tenNumber]);
                    iv_scope_first_number.setVisibility(View.VISIBLE);

                    String sOneNumber = sInputValue.substring(1, 2);
                    int oneNumber = Integer.parseInt(sOneNumber);
                    iv_scope_second_number.setBackgroundResource(OperationNumberView.DEFAULT_NUMBER_RESOURCES[oneNumber]);
                    iv_scope_second_number.setVisibility(View.VISIBLE);
                } else if (inputValue >= 0){
                    iv_scope_first_number.setBackgroundResource(OperationNumberView.DEFAULT_NUMBER_RESOURCES[inputValue]);
                    iv_scope_first_number.setVisibility(View.VISIBLE);
                    iv_scope_second_number.setVisibility(View.GONE);
                    iv_scope_third_number.setVisibility(View.GONE);
                } else {
                    // A negative inputValue hides all three images.
                    iv_scope_first_number.setVisibility(View.GONE);
                    iv_scope_second_number.setVisibility(View.GONE);
                    iv_scope_third_number.setVisibility(View.GONE);
                }


            }
        }

        /**
         * Each slot holds a digit, or -1 when empty, and -1 hides its image. The first typed digit
         * (handlerNumber) is drawn in the third image, the second (tenNumber) in the first image,
         * and the third (oneNumber) in the second image.
         */
        protected void refreshEditText() {
            if (operationModel.tenNumber == -1) {
                iv_scope_first_number.setVisibility(View.GONE);
            } else {
                iv_scope_first_number.setBackgroundResource(OperationNumberView.DEFAULT_NUMBER_RESOURCES[operationModel.tenNumber]);
                iv_scope_first_number.setVisibility(View.VISIBLE);
            }
            if (operationModel.oneNumber == -1) {
                iv_scope_second_number.setVisibility(View.GONE);
            } else {
                iv_scope_second_number.setBackgroundResource(OperationNumberView.DEFAULT_NUMBER_RESOURCES[operationModel.oneNumber]);
                iv_scope_second_number.setVisibility(View.VISIBLE);
            }

            if (operationModel.handlerNumber == -1) {
                iv_scope_third_number.setVisibility(View.GONE);
            } else {
                iv_scope_third_number.setBackgroundResource(OperationNumberView.DEFAULT_NUMBER_RESOURCES[operationModel.handlerNumber]);
                iv_scope_third_number.setVisibility(View.VISIBLE);
            }

        }


        /**
         * Fills the first empty slot in the order handlerNumber, tenNumber, oneNumber; typing 4
         * then 2 gives handlerNumber 4 and tenNumber 2. A fourth digit is dropped, but the rows
         * still redraw.
         */
        @Override
        public void onKeyBoardInput(int value) {
            if (operationModel.handlerNumber == -1) {
                operationModel.handlerNumber = value;
                notifyDataSetChanged();
            } else if (operationModel.tenNumber == -1) {
                operationModel.tenNumber = value;
                notifyDataSetChanged();
            } else if (operationModel.oneNumber == -1) {
                operationModel.oneNumber = value;
                notifyDataSetChanged();
            } else {
                notifyDataSetChanged();
            }
        }

        /**
         * Clears the last filled slot, in the reverse order of input. When all slots are empty
         * nothing changes and no redraw happens.
         */
        @Override
        public void onKeyBoardDelete() {
            if (operationModel.oneNumber != -1) {
                operationModel.oneNumber = -1;
                notifyDataSetChanged();
            } else if (operationModel.tenNumber != -1) {
                operationModel.tenNumber = -1;
                notifyDataSetChanged();
            } else if (operationModel.handlerNumber != -1) {
                operationModel.handlerNumber = -1;
                notifyDataSetChanged();
            }
        }

        /**
         * Builds the number from the slots in typing order: 4, 2, 7 gives 427 and 4, 2 gives 42.
         * With only the first slot filled the value is that digit, and with none filled it stays
         * 0.
         */
        @Override
        public void onKeyBoardDone() {
            int value = 0;
            if (operationModel.handlerNumber != -1 && operationModel.tenNumber != -1 && operationModel.oneNumber != -1) {
                value = operationModel.handlerNumber * 100 + operationModel.tenNumber * 10 + operationModel.oneNumber;
            } else if (operationModel.handlerNumber != -1 && operationModel.tenNumber != -1) {
                value = operationModel.handlerNumber * 10 + operationModel.tenNumber;
            } else if (operationModel.handlerNumber >= 0 || operationModel.tenNumber >= 0 || operationModel.oneNumber >= 0) {
                value = operationModel.handlerNumber;
            }
            onTestOperaionAdapterCallBackListener.onKeyBoardDone(value, operationModel);
        }

        /**
         * Tapping a row's input area makes that row's holder the keypad target.
         */
        @Override
        public void onClick(View v) {
            onTestOperaionAdapterCallBackListener.showKeyBoard(this);
        }
    }
}
