/*
 * Shows a list of question models five at a time, one row per question, each row drawn with up to
 * seven stacked number views and operator images. setCurrentPage picks the page, recomputes the
 * largest entry count among that page's questions, and asks the list to rebuild. getCount, getItem
 * and getItemId turn a row's position on the page into an index in the shared operationModels
 * list. getView uses the page-wide maximum to give every row the same vertical margins, and to
 * decide whether a missing entry keeps its space or collapses.
 */
package bribero.bst.com.bribero.view.adapter.hw;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.List;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.model.SubjectModel;
import bribero.bst.com.bribero.util.ScreenUtils;
import bribero.bst.com.bribero.view.goal.OperationModel;
import bribero.bst.com.bribero.view.goal.OperationNumberView;
import bribero.bst.com.bribero.view.goal.TestOperationAdapter;

public class HwOperationAdapter extends TestOperationAdapter {

    /**
     * Largest subjectModelList size among the current page's questions; updateMaxRowsOnThisPage
     * only ever raises it, so any caller must zero it before recomputing.
     */
    private int maxRowsInCurrentPage = 0;

    /**
     * Zero-based page index; the default of 0 means the constructor measures the first page.
     */
    private int currentPage;

    public HwOperationAdapter(Context context, OnTestOperaionAdapterCallBackListener onTestOperaionAdapterCallBackListener, List<OperationModel> operationModels) {
        super(context, onTestOperaionAdapterCallBackListener, operationModels);

        updateMaxRowsOnThisPage();
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
        // Without this reset a previous page with 7 entries would leave the value at 7 for a page
        // whose tallest question has 3, padding and hiding rows for entries that no page item has.
        maxRowsInCurrentPage = 0;
        updateMaxRowsOnThisPage();
        // Makes the list call getCount and getView again, so rows are rebuilt from the new page
        // offset and maximum.
        notifyDataSetChanged();
    }

    private void updateMaxRowsOnThisPage() {
        // each page holds five questions
        int initPosition = currentPage * 5;
        // Scans the five absolute indices of the page and skips any past the end of the list; with
        // 12 questions, page 2 checks indices 10 and 11 only.
        for (int i = initPosition; i < initPosition + 5; i++) {
            OperationModel operationModel = null;
            if (i < operationModels.size()) {
                operationModel = operationModels.get(i);
            }
            if (operationModel != null) {
                if (operationModel.subjectModelList.size() > maxRowsInCurrentPage) {
                    maxRowsInCurrentPage = operationModel.subjectModelList.size();
                }
            }
        }
    }

    @Override
    public OperationModel getItem(int position) {
        OperationModel operationModel = null;
        // Maps a page position to an absolute index, e.g. position 3 on page 1 is index 8; an
        // index out of range is caught and logged, and null is returned, which getView treats as
        // nothing to bind.
        try {
            operationModel = operationModels.get(currentPage * 5
                    + position);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return operationModel;
    }

    @Override
    public long getItemId(int position) {
        // Absolute index of the row in operationModels, compared in getView against
        // currentSelectPostion so a selection on one page does not match the same slot on another.
        return currentPage * 5 + position;
    }

    @Override
    public int getCount() {
        int count = 0;
        if (operationModels == null) {
            count = 0;
        } else {
            // Questions left from this page's start, capped at five; with 12 questions page 1
            // gives 7, cut to 5, and page 2 gives 2.
            count = operationModels.size() - currentPage * 5;
            if (count > 5) {
                count = 5;
            }
        }

        return count;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // View holder pattern: the layout is inflated and its child views looked up only when no
        // recycled view is passed in, and the holder is then kept in the view's tag.
        if (convertView == null) {

            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_test_question, null);

            holder.iv_first_number = (OperationNumberView) convertView.findViewById(R.id.iv_first_number);
            holder.iv_second_compile = (ImageView) convertView.findViewById(R.id.iv_second_compile);
            holder.iv_second_number = (OperationNumberView) convertView.findViewById(R.id.iv_second_number);
            holder.rlInput = convertView.findViewById(R.id.rl_input);
            holder.iv_scope_first_number = (ImageView) convertView.findViewById(R.id.iv_scope_first_number);
            holder.iv_scope_second_number = (ImageView) convertView.findViewById(R.id.iv_scope_second_number);

            holder.iv_third_compile = (ImageView) convertView.findViewById(R.id.iv_third_compile);
            holder.iv_scope_third_number = (OperationNumberView) convertView.findViewById(R.id.iv_third_number);
            holder.iv_four_compile = (ImageView) convertView.findViewById(R.id.iv_four_compile);
            holder.iv_scope_four_number = (OperationNumberView) convertView.findViewById(R.id.iv_four_number);
            holder.iv_five_compile = (ImageView) convertView.findViewById(R.id.iv_five_compile);
            holder.iv_six_compile = (ImageView) convertView.findViewById(R.id.iv_six_compile);
            holder.iv_seven_compile = (ImageView) convertView.findViewById(R.id.iv_seven_compile);
            holder.iv_scope_five_number = (OperationNumberView) convertView.findViewById(R.id.iv_five_number);
            holder.iv_scope_six_number = (OperationNumberView) convertView.findViewById(R.id.iv_six_number);
            holder.iv_scope_seven_number = (OperationNumberView) convertView.findViewById(R.id.iv_seven_number);

            holder.rl_second = (RelativeLayout) convertView.findViewById(R.id.rl_second);
            holder.rl_third = (RelativeLayout) convertView.findViewById(R.id.rl_third);
            holder.rlFour = (RelativeLayout) convertView.findViewById(R.id.rl_four);
            holder.rlFive = (RelativeLayout) convertView.findViewById(R.id.rl_five);
            holder.rl_six = (RelativeLayout) convertView.findViewById(R.id.rl_six);
            holder.rl_seven = (RelativeLayout) convertView.findViewById(R.id.rl_seven);

            holder.iv_text_button = (ImageView) convertView.findViewById(R.id.iv_text_button);
            // The holder itself is the click listener for the input area, so a click can reach the
            // operationModel bound to it.
            holder.rlInput.setOnClickListener(holder);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        OperationModel operationModel = getItem(position);

        if (operationModel != null) {
            int actualPosition = (int) getItemId(position);

            holder.operationModel = operationModel;

            int size = operationModel.subjectModelList.size();
            // The first two entries are read without a size check, so every question must carry at
            // least two subject models.
            SubjectModel iv_first_number_value = operationModel.subjectModelList.get(0);
            SubjectModel iv_second_number_value = operationModel.subjectModelList.get(1);

            SubjectModel iv_three_value = null;
            if (size > 2) {
                iv_three_value = operationModel.subjectModelList.get(2);
            }

            SubjectModel iv_four_value = null;
            if (size > 3) {
                iv_four_value = operationModel.subjectModelList.get(3);
            }

            SubjectModel iv_five_value = null;
            if (size > 4) {
                iv_five_value = operationModel.subjectModelList.get(4);
            }

            SubjectModel iv_six_value = null;
            if (size > 5) {
                iv_six_value = operationModel.subjectModelList.get(5);
            }

            SubjectModel iv_seven_value = null;
            if (size > 6) {
                iv_seven_value = operationModel.subjectModelList.get(6);
            }

            // Base height of 32 per entry, scaled by ScreenUtils' conversion factor when it
            // reports that images need converting.
            int dimens32 = 32;
            if (ScreenUtils.isNeedConvertImage()) {
                dimens32 = (int) (32 * ScreenUtils.getConvertPoint());
            }

            int height = 191;
            // Spreads the space left in a height of 191 over the gaps around the page's tallest
            // question, then halves it because each entry gets it as both top and bottom margin;
            // with a maximum of 3 and no scaling, (191 - 96) / 4 = 23, halved to 11.
            int padding = (height - maxRowsInCurrentPage * dimens32) / (maxRowsInCurrentPage + 1);

            padding = padding / 2;

            // Margins are set on all seven entries, hidden ones included, so an INVISIBLE entry
            // takes up the same space as a shown one.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.iv_first_number.getLayoutParams();
            layoutParams.setMargins(0, padding, 0, padding);
            holder.iv_first_number.setLayoutParams(layoutParams);

            layoutParams = (RelativeLayout.LayoutParams) holder.rl_second.getLayoutParams();
            layoutParams.setMargins(0, padding, 0, padding);
            holder.rl_second.setLayoutParams(layoutParams);

            layoutParams = (RelativeLayout.LayoutParams) holder.rl_third.getLayoutParams();
            layoutParams.setMargins(0, padding, 0, padding);
            holder.rl_third.setLayoutParams(layoutParams);

            layoutParams = (RelativeLayout.LayoutParams) holder.rlFour.getLayoutParams();
            layoutParams.setMargins(0, padding, 0, padding);
            holder.rlFour.setLayoutParams(layoutParams);

            layoutParams = (RelativeLayout.LayoutParams) holder.rlFive.getLayoutParams();
            layoutParams.setMargins(0, padding, 0, padding);
            holder.rlFive.setLayoutParams(layoutParams);

            layoutParams = (RelativeLayout.LayoutParams) holder.rl_six.getLayoutParams();
            layoutParams.setMargins(0, padding, 0, padding);
            holder.rl_six.setLayoutParams(layoutParams);

            layoutParams = (RelativeLayout.LayoutParams) holder.rl_seven.getLayoutParams();
            layoutParams.setMargins(0, padding, 0, padding);
            holder.rl_seven.setLayoutParams(layoutParams);

            // A missing entry stays INVISIBLE when some question on the page reaches that row, so
            // rows line up across the page, and is GONE otherwise; with a page maximum of 4 and a
            // question of 3 entries, row four is INVISIBLE and rows five to seven are GONE.
            if (iv_three_value == null) {
                holder.rl_third.setVisibility(maxRowsInCurrentPage >= 3 ? View.INVISIBLE : View.GONE);
            } else {
                holder.rl_third.setVisibility(View.VISIBLE);
            }
            if (iv_four_value == null) {
                holder.rlFour.setVisibility(maxRowsInCurrentPage >= 4 ? View.INVISIBLE : View.GONE);
            } else {
                holder.rlFour.setVisibility(View.VISIBLE);
            }
            if (iv_five_value == null) {
                holder.rlFive.setVisibility(maxRowsInCurrentPage >= 5 ? View.INVISIBLE : View.GONE);
            } else {
                holder.rlFive.setVisibility(View.VISIBLE);
            }
            if (iv_six_value == null) {
                holder.rl_six.setVisibility(maxRowsInCurrentPage >= 6 ? View.INVISIBLE : View.GONE);
            } else {
                holder.rl_six.setVisibility(View.VISIBLE);
            }
            if (iv_seven_value == null) {
                holder.rl_seven.setVisibility(maxRowsInCurrentPage >= 7 ? View.INVISIBLE : View.GONE);
            } else {
                holder.rl_seven.setVisibility(View.VISIBLE);
            }

            holder.iv_first_number.setDefaultValue(iv_first_number_value.value);

            holder.iv_second_number.setDefaultValue(iv_second_number_value.value);

            // Entries this question lacks are set to 0 so a recycled row does not keep a number
            // from the question it showed before.
            holder.iv_scope_third_number.setDefaultValue(iv_three_value == null ? 0 : iv_three_value.value);
            holder.iv_scope_four_number.setDefaultValue(iv_four_value == null ? 0 : iv_four_value.value);
            holder.iv_scope_five_number.setDefaultValue(iv_five_value == null ? 0 : iv_five_value.value);
            holder.iv_scope_six_number.setDefaultValue(iv_six_value == null ? 0 : iv_six_value.value);
            holder.iv_scope_seven_number.setDefaultValue(iv_seven_value == null ? 0 : iv_seven_value.value);

            // Enabled again on every bind because the same holder and view are reused for
            // different questions.
            holder.rlInput.setEnabled(true);

            // The input area is shown and the callback asked to show the keyboard for a finished
            // question or for the selected one, matched by absolute index; any other row has it
            // INVISIBLE, keeping its space.
            if (operationModel.isEnd || currentSelectPostion == actualPosition) {
                holder.rlInput.setVisibility(View.VISIBLE);
                onTestOperaionAdapterCallBackListener.showKeyBoard(holder);
            } else {
                holder.rlInput.setVisibility(View.INVISIBLE);
            }

            holder.iv_text_button.setBackgroundResource(R.drawable.ic_edittext_test_image);

            // The operator image comes from the second entry's subjectType: ADD maps to 0, which
            // clears the background, DELETE, TAKE and DIVIDE get their own images, and any other
            // type keeps ic_add.
            int add = R.drawable.ic_add;
            switch (iv_second_number_value.subjectType) {
                case ADD:
                    add = 0;
                    break;
                case DELETE:
                    add = R.drawable.ic_delete;
                    break;
                case TAKE:
                    add = R.drawable.ic_take;
                    break;
                case DIVIDE:
                    add = R.drawable.ic_divide;
                    break;
            }

            holder.iv_second_compile.setBackgroundResource(add);
            // Images for the third to seventh operators are set only when that entry exists; a
            // missing entry's row is already INVISIBLE or GONE, so its leftover image is not seen.
            if (iv_three_value != null) {

                add = R.drawable.ic_add;
                switch (iv_three_value.subjectType) {
                    case ADD:
                        add = 0;
                        break;
                    case DELETE:
                        add = R.drawable.ic_delete;
                        break;
                    case TAKE:
                        add = R.drawable.ic_take;
                        break;
                    case DIVIDE:
                        add = R.drawable.ic_divide;
                        break;
                }

                holder.iv_third_compile.setBackgroundResource(add);
            }
            if (iv_four_value != null) {
                add = R.drawable.ic_add;
                switch (iv_four_value.subjectType) {
                    case ADD:
                        add = 0;
                        break;
                    case DELETE:
                        add = R.drawable.ic_delete;
                        break;
                    case TAKE:
                        add = R.drawable.ic_take;
                        break;
                    case DIVIDE:
                        add = R.drawable.ic_divide;
                        break;
                }

                holder.iv_four_compile.setBackgroundResource(add);
            }
            if (iv_five_value != null) {
                add = R.drawable.ic_add;
                switch (iv_five_value.subjectType) {
                    case ADD:
                        add = 0;
                        break;
                    case DELETE:
                        add = R.drawable.ic_delete;
                        break;
                    case TAKE:
                        add = R.drawable.ic_take;
                        break;
                    case DIVIDE:
                        add = R.drawable.ic_divide;
                        break;
                }

                holder.iv_five_compile.setBackgroundResource(add);
            }
            if (iv_six_value != null) {
                add = R.drawable.ic_add;
                switch (iv_six_value.subjectType) {
                    case ADD:
                        add = 0;
                        break;
                    case DELETE:
                        add = R.drawable.ic_delete;
                        break;
                    case TAKE:
                        add = R.drawable.ic_take;
                        break;
                    case DIVIDE:
                        add = R.drawable.ic_divide;
                        break;
                }

                holder.iv_six_compile.setBackgroundResource(add);
            }
            if (iv_seven_value != null) {
                add = R.drawable.ic_add;
                switch (iv_seven_value.subjectType) {
                    case ADD:
                        add = 0;
                        break;
                    case DELETE:
                        add = R.drawable.ic_delete;
                        break;
                    case TAKE:
                        add = R.drawable.ic_take;
                        break;
                    case DIVIDE:
                        add = R.drawable.ic_divide;
                        break;
                }

                holder.iv_seven_compile.setBackgroundResource(add);
            }

            // Called last, once the holder's operationModel and every number view hold this
            // question's values.
            holder.setDisplayValue();
        }

        return convertView;
    }
}
