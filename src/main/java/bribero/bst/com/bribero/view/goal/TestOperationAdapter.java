/*
 * Shows a list of arithmetic questions. Each row holds two to seven number slots with operator
 * icons between them, plus a two-digit answer area. The index of the selected row is kept in the
 * adapter. getView rebuilds each row from its OperationModel and asks the host listener to show
 * the keyboard for the selected row. The ViewHolder doubles as that keyboard's callback, so typed
 * and deleted digits go into the bound model's tenNumber and oneNumber. After each change
 * notifyDataSetChanged redraws the list, and on Done the assembled value goes back to the host
 * through onKeyBoardDone.
 */
package bribero.bst.com.bribero.view.goal;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.List;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.model.SubjectModel;
import bribero.bst.com.bribero.util.ScreenUtils;

/**
 * Binds OperationModel rows to item_test_question views and routes keyboard input for the selected
 * row back into that row's model.
 */
public class TestOperationAdapter extends BaseAdapter {


    /**
     * Host callbacks, used from getView to open the keyboard and from ViewHolder to pass on a
     * finished answer or a tap on the input area; it is called without a null check, so it must be
     * non-null.
     */
    protected OnTestOperaionAdapterCallBackListener onTestOperaionAdapterCallBackListener;
    protected Context context;
    /**
     * A null list shows as zero rows in getCount, but getItem, getView and
     * getCurrentSelectOperationModel index it directly, so those need it set.
     */
    protected List<OperationModel> operationModels = null;
    /**
     * Row that currently takes keyboard input; starting at 0 means the first row is selected until
     * the host changes it. getView compares it with each position to pick the selected-row
     * rendering.
     */
    protected int currentSelectPostion = 0;

    public TestOperationAdapter(Context context, OnTestOperaionAdapterCallBackListener onTestOperaionAdapterCallBackListener, List<OperationModel> operationModels) {
        this.context = context;
        this.onTestOperaionAdapterCallBackListener = onTestOperaionAdapterCallBackListener;
        this.operationModels = operationModels;
    }

    /**
     * Row count; a null list gives an empty list view instead of an exception.
     */
    @Override
    public int getCount() {
        return operationModels == null ? 0 : operationModels.size();
    }

    /**
     * Redraws every row so the old selection loses its input area and the new one binds the
     * keyboard again. No range check is done; an index past the end just matches no row, and
     * getCurrentSelectOperationModel then returns null.
     */
    public void setCurrentSelectPostion(int currentSelectPostion) {
        this.currentSelectPostion = currentSelectPostion;
        notifyDataSetChanged();
    }

    public int getCurrentSelectPostion() {
        return currentSelectPostion;
    }

    /**
     * Direct List access with no null or range check; callers pass positions below getCount.
     */
    @Override
    public OperationModel getItem(int position) {
        return operationModels.get(position);
    }

    /**
     * The row position serves as the id, so ids follow positions and are not tied to a particular
     * model.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Builds a row in four stages: slot spacing and visibility, number colouring chosen by row
     * state (ended, unselected, selected), input area and keyboard hookup, then operator icons and
     * the answer digits. Because rows are recycled, every view state that can differ between
     * models is set again on each bind.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        // Views are looked up once per inflated row and cached in the tag; recycled rows reuse the
        // cached holder and only rebind data.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_test_question, null);
            viewHolder.iv_first_number = (OperationNumberView) convertView.findViewById(R.id.iv_first_number);
            viewHolder.iv_second_compile = (ImageView) convertView.findViewById(R.id.iv_second_compile);
            viewHolder.iv_second_number = (OperationNumberView) convertView.findViewById(R.id.iv_second_number);
            viewHolder.rlInput = (View) convertView.findViewById(R.id.rl_input);
            viewHolder.iv_scope_first_number = (ImageView) convertView.findViewById(R.id.iv_scope_first_number);
            viewHolder.iv_scope_second_number = (ImageView) convertView.findViewById(R.id.iv_scope_second_number);
            viewHolder.iv_third_compile = (ImageView) convertView.findViewById(R.id.iv_third_compile);
            viewHolder.iv_scope_third_number = (OperationNumberView) convertView.findViewById(R.id.iv_third_number);
            viewHolder.iv_four_compile = (ImageView) convertView.findViewById(R.id.iv_four_compile);
            viewHolder.iv_scope_four_number = (OperationNumberView) convertView.findViewById(R.id.iv_four_number);
            viewHolder.iv_five_compile = (ImageView) convertView.findViewById(R.id.iv_five_compile);
            viewHolder.iv_six_compile = (ImageView) convertView.findViewById(R.id.iv_six_compile);
            viewHolder.iv_seven_compile = (ImageView) convertView.findViewById(R.id.iv_seven_compile);
            viewHolder.iv_scope_five_number = (OperationNumberView) convertView.findViewById(R.id.iv_five_number);
            viewHolder.iv_scope_six_number = (OperationNumberView) convertView.findViewById(R.id.iv_six_number);
            viewHolder.iv_scope_seven_number = (OperationNumberView) convertView.findViewById(R.id.iv_seven_number);
            viewHolder.rl_second = (RelativeLayout) convertView.findViewById(R.id.rl_second);
            viewHolder.rl_third = (RelativeLayout) convertView.findViewById(R.id.rl_third);
            viewHolder.rlFour = (RelativeLayout) convertView.findViewById(R.id.rl_four);
            viewHolder.rlFive = (RelativeLayout) convertView.findViewById(R.id.rl_five);
            viewHolder.rl_six = (RelativeLayout) convertView.findViewById(R.id.rl_six);
            viewHolder.rl_seven = (RelativeLayout) convertView.findViewById(R.id.rl_seven);
            viewHolder.iv_text_button = (ImageView) convertView.findViewById(R.id.iv_text_button);
            // The holder handles taps on the input area itself, so a tap reopens the keyboard for
            // the model that holder is bound to at that moment.
            viewHolder.rlInput.setOnClickListener(viewHolder);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Reassigned on every bind because a recycled holder may have shown another row; keyboard
        // callbacks then write into the model currently on screen.
        OperationModel operationModel = getItem(position);
        viewHolder.operationModel = operationModel;
        int listSize = operationModel.subjectModelList.size();
        // Indexes 0 and 1 are read unconditionally, so every model needs at least two terms; slots
        // three to seven are null when the list is shorter, and terms past the seventh are not
        // shown.
        SubjectModel firstSubjectModel = operationModel.subjectModelList.get(0);
        SubjectModel secondSubjectModel = operationModel.subjectModelList.get(1);
        SubjectModel thirdSubjectModel = listSize > 2 ? operationModel.subjectModelList.get(2) : null;
        SubjectModel fourSubjectModel = listSize > 3 ? operationModel.subjectModelList.get(3) : null;
        SubjectModel fiveSubjectModel = listSize > 4 ? operationModel.subjectModelList.get(4) : null;
        SubjectModel sixSubjectModel = listSize > 5 ? operationModel.subjectModelList.get(5) : null;
        SubjectModel sevenSubjectModel = listSize > 6 ? operationModel.subjectModelList.get(6) : null;

        // Slot height in pixels: 32, scaled by ScreenUtils' convert point when that class reports
        // a conversion is needed.
        int scalePx = ScreenUtils.isNeedConvertImage() ? (int) (32 * ScreenUtils.getConvertPoint()) : 32;


        // Vertical margin per slot, by integer division. With three terms and no scaling: (191 -
        // 96) / 4 / 2 = 95 / 4 / 2 = 23 / 2 = 11, set as both top and bottom margin.
        int itemHeight = (191 - (scalePx * listSize)) / (listSize + 1) / 2;


        // Margins go on all seven slots, shown or not, so a slot made visible later already has
        // the same spacing.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.iv_first_number.getLayoutParams();
        layoutParams.setMargins(0, itemHeight, 0, itemHeight);
        viewHolder.iv_first_number.setLayoutParams(layoutParams);

        layoutParams = (RelativeLayout.LayoutParams) viewHolder.rl_second.getLayoutParams();
        layoutParams.setMargins(0, itemHeight, 0, itemHeight);
        viewHolder.rl_second.setLayoutParams(layoutParams);

        layoutParams = (RelativeLayout.LayoutParams) viewHolder.rl_third.getLayoutParams();
        layoutParams.setMargins(0, itemHeight, 0, itemHeight);
        viewHolder.rl_third.setLayoutParams(layoutParams);

        layoutParams = (RelativeLayout.LayoutParams) viewHolder.rlFour.getLayoutParams();
        layoutParams.setMargins(0, itemHeight, 0, itemHeight);
        viewHolder.rlFour.setLayoutParams(layoutParams);

        layoutParams = (RelativeLayout.LayoutParams) viewHolder.rlFive.getLayoutParams();
        layoutParams.setMargins(0, itemHeight, 0, itemHeight);
        viewHolder.rlFive.setLayoutParams(layoutParams);

        layoutParams = (RelativeLayout.LayoutParams) viewHolder.rl_six.getLayoutParams();
        layoutParams.setMargins(0, itemHeight, 0, itemHeight);
        viewHolder.rl_six.setLayoutParams(layoutParams);

        layoutParams = (RelativeLayout.LayoutParams) viewHolder.rl_seven.getLayoutParams();
        layoutParams.setMargins(0, itemHeight, 0, itemHeight);
        viewHolder.rl_seven.setLayoutParams(layoutParams);

        // Slots without a term are GONE, so they take no space; the second slot is never hidden
        // here because two terms are required.
        viewHolder.rlFour.setVisibility(fourSubjectModel == null ? View.GONE : View.VISIBLE);
        viewHolder.rlFive.setVisibility(fiveSubjectModel == null ? View.GONE : View.VISIBLE);
        viewHolder.rl_six.setVisibility(sixSubjectModel == null ? View.GONE : View.VISIBLE);
        viewHolder.rl_seven.setVisibility(sevenSubjectModel == null ? View.GONE : View.VISIBLE);
        viewHolder.rl_third.setVisibility(thirdSubjectModel == null ? View.GONE : View.VISIBLE);

        viewHolder.rlFour.setVisibility(fourSubjectModel == null ? View.GONE : View.VISIBLE);
        viewHolder.rlFive.setVisibility(fiveSubjectModel == null ? View.GONE : View.VISIBLE);
        viewHolder.rl_six.setVisibility(sixSubjectModel == null ? View.GONE : View.VISIBLE);
        viewHolder.rl_seven.setVisibility(sevenSubjectModel == null ? View.GONE : View.VISIBLE);


        // Ended rows show all numbers in one right-or-wrong style, judged on the whole answer
        // instead of per term, and their input area is disabled.
        if (operationModel.isEnd) {
            // The answer is correct when the model's computed result equals the submitted
            // inputValue.
            boolean isRight = operationModel.getResult() == operationModel.inputValue;
            viewHolder.iv_first_number.setIsRightValue(firstSubjectModel.value, isRight);
            viewHolder.iv_second_number.setIsRightValue(secondSubjectModel.value, isRight);
            if (thirdSubjectModel != null) {
                viewHolder.iv_scope_third_number.setIsRightValue(thirdSubjectModel.value, isRight);
            }
            if (fourSubjectModel != null) {
                viewHolder.iv_scope_four_number.setIsRightValue(fourSubjectModel.value, isRight);
            }
            if (fiveSubjectModel != null) {
                viewHolder.iv_scope_five_number.setIsRightValue(fiveSubjectModel.value, isRight);
            }
            if (sixSubjectModel != null) {
                viewHolder.iv_scope_six_number.setIsRightValue(sixSubjectModel.value, isRight);
            }
            if (sevenSubjectModel != null) {
                viewHolder.iv_scope_seven_number.setIsRightValue(sevenSubjectModel.value, isRight);
            }
            // Shows the typed digits, but setDisplayValue, run at the end of getView, replaces
            // them with inputValue for ended rows.
            viewHolder.refreshEditText();
            viewHolder.rlInput.setEnabled(false);
        } else if (operationModel.isEnd == false && currentSelectPostion != position) {
            viewHolder.iv_first_number.setDefaultValue(firstSubjectModel.value);
            viewHolder.iv_second_number.setDefaultValue(secondSubjectModel.value);
            if (thirdSubjectModel != null) {
                viewHolder.iv_scope_third_number.setDefaultValue(thirdSubjectModel.value);
            }
            if (fourSubjectModel != null) {
                viewHolder.iv_scope_four_number.setDefaultValue(fourSubjectModel.value);
            }
            if (fiveSubjectModel != null) {
                viewHolder.iv_scope_five_number.setDefaultValue(fiveSubjectModel.value);
            }
            if (sixSubjectModel != null) {
                viewHolder.iv_scope_six_number.setDefaultValue(sixSubjectModel.value);
            }
            if (sevenSubjectModel != null) {
                viewHolder.iv_scope_seven_number.setDefaultValue(sevenSubjectModel.value);
            }
        } else if (currentSelectPostion == position) {
            // Every slot is reset first, absent ones with -1, so a recycled holder shows nothing
            // left over from its previous row.
            viewHolder.iv_first_number.setDefaultValue(firstSubjectModel.value);
            viewHolder.iv_second_number.setDefaultValue(secondSubjectModel.value);
            viewHolder.iv_scope_third_number.setDefaultValue(thirdSubjectModel == null ? -1 : thirdSubjectModel.value);
            viewHolder.iv_scope_four_number.setDefaultValue(fourSubjectModel == null ? -1 : fourSubjectModel.value);
            viewHolder.iv_scope_five_number.setDefaultValue(fiveSubjectModel == null ? -1 : fiveSubjectModel.value);
            viewHolder.iv_scope_six_number.setDefaultValue(sixSubjectModel == null ? -1 : sixSubjectModel.value);
            viewHolder.iv_scope_seven_number.setDefaultValue(sevenSubjectModel == null ? -1 : sevenSubjectModel.value);

            // Walks the terms in order: each checked term is drawn with setRightValue and lets the
            // walk go on, the first unchecked term is drawn with setErrorValue and stops it, and
            // the walk also stops at the first missing term. With checks true, true, false, true
            // the first two use setRightValue, the third uses setErrorValue, and the fourth stays
            // default.
            if (firstSubjectModel.isChecked == false) {
                viewHolder.iv_first_number.setErrorValue(firstSubjectModel.value);
            } else if (firstSubjectModel.isChecked == true) {
                viewHolder.iv_first_number.setRightValue(firstSubjectModel.value);
                if (secondSubjectModel.isChecked == false) {
                    viewHolder.iv_second_number.setErrorValue(secondSubjectModel.value);
                } else if (secondSubjectModel.isChecked == true) {
                    viewHolder.iv_second_number.setRightValue(secondSubjectModel.value);
                    if (thirdSubjectModel != null && thirdSubjectModel.isChecked == false) {
                        viewHolder.iv_scope_third_number.setErrorValue(thirdSubjectModel.value);
                    } else if (thirdSubjectModel != null && thirdSubjectModel.isChecked == true) {
                        viewHolder.iv_scope_third_number.setRightValue(thirdSubjectModel.value);

                        if (fourSubjectModel != null && fourSubjectModel.isChecked == false) {
                            viewHolder.iv_scope_four_number.setErrorValue(fourSubjectModel.value);
                        } else if (fourSubjectModel != null && fourSubjectModel.isChecked == true) {
                            viewHolder.iv_scope_four_number.setRightValue(fourSubjectModel.value);

                            if (fiveSubjectModel != null && fiveSubjectModel.isChecked == false) {
                                viewHolder.iv_scope_five_number.setErrorValue(fiveSubjectModel.value);
                            } else if (fiveSubjectModel != null && fiveSubjectModel.isChecked == true) {
                                viewHolder.iv_scope_five_number.setRightValue(fiveSubjectModel.value);
                                if (sixSubjectModel != null && sixSubjectModel.isChecked == false) {
                                    viewHolder.iv_scope_six_number.setErrorValue(sixSubjectModel == null ? -1 : sixSubjectModel.value);
                                } else if (sixSubjectModel != null && sixSubjectModel.isChecked == true) {
                                    viewHolder.iv_scope_six_number.setRightValue(sixSubjectModel == null ? -1 : sixSubjectModel.value);

                                    if (sevenSubjectModel != null && sevenSubjectModel.isChecked == false) {
                                        viewHolder.iv_scope_seven_number.setErrorValue(sevenSubjectModel == null ? -1 : sevenSubjectModel.value);
                                    } else if (sevenSubjectModel != null && sevenSubjectModel.isChecked == true) {
                                        viewHolder.iv_scope_seven_number.setRightValue(sevenSubjectModel == null ? -1 : sevenSubjectModel.value);
                                    }
                                }

                            }
                        }
                    }
                }
            }
            // Only the selected unanswered row gets an enabled input area; ended rows were
            // disabled above.
            viewHolder.rlInput.setEnabled(true);
        }

        // showKeyBoard is called on every bind of the selected row, with that row's holder.
        // Finished rows show their input area but do not take over the keyboard.
        if (operationModel.isEnd == true || currentSelectPostion == position) {
            viewHolder.rlInput.setVisibility(View.VISIBLE);
            if (currentSelectPostion == position) {
                onTestOperaionAdapterCallBackListener.showKeyBoard(viewHolder);
            }
        } else {

            viewHolder.rlInput.setVisibility(View.INVISIBLE);
        }

        // Reset to the normal image first because a recycled view may still carry the error image.
        viewHolder.iv_text_button.setBackgroundResource(R.drawable.ic_edittext_test_image);
        // When every term is checked but the row has not ended, the input image switches to its
        // error variant.
        if (operationModel.isAllChecked() && operationModel.isEnd == false) {
            viewHolder.iv_text_button.setBackgroundResource(R.drawable.ic_edittext_test_error_image);
        }

        // second
        int resId = R.drawable.ic_add;
        // Picks the icon shown before the second number: ADD maps to 0, which clears the
        // background, DELETE, TAKE and DIVIDE get their own drawables, and any other type keeps
        // ic_add.
        switch (secondSubjectModel.subjectType) {

            case ADD:
                resId = 0;
                break;
            case DELETE:
                resId = R.drawable.ic_delete;
                break;
            case TAKE:
                resId = R.drawable.ic_take;
                break;
            case DIVIDE:
                resId = R.drawable.ic_divide;
                break;
            default:
                break;
        }
        viewHolder.iv_second_compile.setBackgroundResource(resId);

        // Same mapping for slots three to seven, each started again from ic_add; it runs only when
        // the term exists, so a hidden slot keeps its old icon while its parent is GONE.
        if (thirdSubjectModel != null) {
// third
            resId = R.drawable.ic_add;
            switch (thirdSubjectModel.subjectType) {
                case ADD:
                    resId = 0;
                    break;
                case DELETE:
                    resId = R.drawable.ic_delete;
                    break;
                case TAKE:
                    resId = R.drawable.ic_take;
                    break;
                case DIVIDE:
                    resId = R.drawable.ic_divide;
                    break;
                default:
                    break;
            }
            viewHolder.iv_third_compile.setBackgroundResource(resId);
        }

        if (fourSubjectModel != null) {
// four
            resId = R.drawable.ic_add;
            switch (fourSubjectModel.subjectType) {
                case ADD:
                    resId = 0;
                    break;
                case DELETE:
                    resId = R.drawable.ic_delete;
                    break;
                case TAKE:
                    resId = R.drawable.ic_take;
                    break;
                case DIVIDE:
                    resId = R.drawable.ic_divide;
                    break;
                default:
                    break;
            }
            viewHolder.iv_four_compile.setBackgroundResource(resId);
        }

        if (fiveSubjectModel != null) {
// five
            resId = R.drawable.ic_add;
            switch (fiveSubjectModel.subjectType) {
                case ADD:
                    resId = 0;
                    break;
                case DELETE:
                    resId = R.drawable.ic_delete;
                    break;
                case TAKE:
                    resId = R.drawable.ic_take;
                    break;
                case DIVIDE:
                    resId = R.drawable.ic_divide;
                    break;
                default:
                    break;
            }
            viewHolder.iv_five_compile.setBackgroundResource(resId);
        }

        if (sixSubjectModel != null) {
// six
            resId = R.drawable.ic_add;
            switch (sixSubjectModel.subjectType) {
                case ADD:
                    resId = 0;
                    break;
                case DELETE:
                    resId = R.drawable.ic_delete;
                    break;
                case TAKE:
                    resId = R.drawable.ic_take;
                    break;
                case DIVIDE:
                    resId = R.drawable.ic_divide;
                    break;
                default:
                    break;
            }
            viewHolder.iv_six_compile.setBackgroundResource(resId);
        }
        if (sevenSubjectModel != null) {
// seven
            resId = R.drawable.ic_add;
            switch (sevenSubjectModel.subjectType) {
                case ADD:
                    resId = 0;
                    break;
                case DELETE:
                    resId = R.drawable.ic_delete;
                    break;
                case TAKE:
                    resId = R.drawable.ic_take;
                    break;
                case DIVIDE:
                    resId = R.drawable.ic_divide;
                    break;
                default:
                    break;
            }
            viewHolder.iv_seven_compile.setBackgroundResource(resId);
        }

        // Runs last so the answer digits reflect the final state: typed digits for open rows, the
        // submitted inputValue for ended ones.
        viewHolder.setDisplayValue();
        return convertView;
    }

    /**
     * Model of the selected row, or null when the index is at or past the end of the list.
     */
    public OperationModel getCurrentSelectOperationModel() {
        return currentSelectPostion >= operationModels.size() ? null : operationModels.get(currentSelectPostion);
    }

    /**
     * Host side of the adapter: showKeyBoard receives the holder that should take keypresses, and
     * onKeyBoardDone receives the assembled two-digit answer with its model.
     */
    public interface OnTestOperaionAdapterCallBackListener {

        void showKeyBoard(KeyBoardView.KeyBoadCallBackListener keyBoadCallBackListener);

        void onGoalResetSelection(int size, OperationModel operationModel, int current);

        void onKeyBoardDone(int value, OperationModel operationModel);
    }

    public interface OnMentalArithmeticAdapterCallBackListener {
        void onDoneStep();

    }

    /**
     * Caches a row's views and serves as the keyboard callback and input-area click listener for
     * whichever model it is bound to; being an inner class, it calls the adapter's
     * notifyDataSetChanged and listener directly.
     */
    public class ViewHolder implements KeyBoardView.KeyBoadCallBackListener, View.OnClickListener {
        /**
         * Set by getView on every bind; all keyboard methods read and write this model's tenNumber
         * and oneNumber.
         */
        public OperationModel operationModel;
        /**
         * Answer area: clicking it opens the keyboard, and getView sets it enabled or disabled and
         * visible or invisible by row state.
         */
        public View rlInput;
        public OperationNumberView iv_first_number;
        public OperationNumberView iv_second_number;
        public ImageView iv_second_compile;
        public ImageView iv_third_compile;
        public ImageView iv_four_compile;
        public ImageView iv_five_compile;
        public ImageView iv_six_compile;
        public ImageView iv_seven_compile;
        /**
         * Tens and ones digit images of the answer, drawn from
         * OperationNumberView.DEFAULT_NUMBER_RESOURCES indexed by digit.
         */
        public ImageView iv_scope_first_number;
        public ImageView iv_scope_second_number;
        public OperationNumberView iv_scope_third_number;
        public RelativeLayout rl_second;
        public RelativeLayout rl_third;
        public OperationNumberView iv_scope_four_number;
        public RelativeLayout rlFour;
        public RelativeLayout rlFive;
        public RelativeLayout rl_six;
        public RelativeLayout rl_seven;
        public OperationNumberView iv_scope_five_number;
        public OperationNumberView iv_scope_six_number;
        public OperationNumberView iv_scope_seven_number;
        public ImageView iv_text_button;

        /**
         * Open rows show in-progress digits; ended rows show the submitted inputValue split into
         * digit images.
         */
        public void setDisplayValue() {
            if (!operationModel.isEnd) {
                refreshEditText();
            } else {
                int inputValue = operationModel.inputValue;
                // The first two characters of the decimal string give the digits: 47 draws 4 then
                // 7.
                if (inputValue >= 10) {
                    String sInputValue = String.valueOf(inputValue);
                    String sTenNumber = sInputValue.substring(0, 1);
                    int tenNumber = Integer.parseInt(sTenNumber);
                    iv_scope_first_number.setBackgroundResource(OperationNumberView.DEFAULT_NUMBER_RESOURCES[tenNumber]);
                    iv_scope_first_number.setVisibility(View.VISIBLE);
                    String sOneNumber = sInputValue.substring(1, 2);
                    int oneNumber = Integer.parseInt(sOneNumber);
                    iv_scope_second_number.setBackgroundResource(OperationNumberView.DEFAULT_NUMBER_RESOURCES[oneNumber]);
                    iv_scope_second_number.setVisibility(View.VISIBLE);
                } else if (inputValue >= 0) {
                    iv_scope_first_number.setBackgroundResource(OperationNumberView.DEFAULT_NUMBER_RESOURCES[inputValue]);
                    iv_scope_first_number.setVisibility(View.VISIBLE);
                    iv_scope_second_number.setVisibility(View.GONE);
                } else {
                    iv_scope_first_number.setVisibility(View.GONE);
                    iv_scope_second_number.setVisibility(View.GONE);
                }
            }
        }

        /**
         * -1 marks an empty digit; any other value is used as an index into
         * DEFAULT_NUMBER_RESOURCES, so it must be 0 to 9.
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
        }

        /**
         * Fills the tens digit first, then the ones digit, so at most two digits are kept; once
         * both are set, further keys only trigger a redraw. Each redraw rebinds the selected row,
         * which calls showKeyBoard again.
         */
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

        /**
         * Clears the ones digit before the tens digit, reversing the input order; with both empty
         * nothing changes and no redraw is made.
         */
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

        /**
         * Does nothing while both digits are empty; otherwise it reports the value to the host,
         * which decides what follows.
         */
        @Override
        public void onKeyBoardDone() {
            if (operationModel.tenNumber != -1 || operationModel.oneNumber != -1) {
                // Both digits set gives tens*10+ones, so 4 and 7 give 47; with only the tens digit
                // set that digit is the value, so 4 alone gives 4. Since input always fills the
                // tens slot first, a lone ones digit does not arise from these methods.
                int value = operationModel.tenNumber != -1 && operationModel.oneNumber != -1 ? operationModel.tenNumber * 10 + operationModel.oneNumber :
                        operationModel.tenNumber < 0 && operationModel.oneNumber < 0 ? 0 : (operationModel.tenNumber);
                onTestOperaionAdapterCallBackListener.onKeyBoardDone(value, operationModel);
            }
        }

        /**
         * Reopens the keyboard bound to this holder, and so to the model it currently shows.
         */
        @Override
        public void onClick(View v) {
            onTestOperaionAdapterCallBackListener.showKeyBoard(this);
        }
    }
}
