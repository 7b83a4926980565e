/*
 * Builds the pages of a pager that teach moving beads up and down, one page per int in the array
 * it is given. Each page inflates a layout and fills its message text from a format string chosen
 * by the value's sign and size, filled with the value, a number word and a bead or beads word.
 * setResources swaps the array at run time and getItemValue reads a page's value.
 */
package bribero.bst.com.bribero.view.classexample.one;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.util.GetResourceUtil;
import bribero.bst.com.bribero.view.classexample.AbacusRoleParentPagerAdapter;

/**
 *  珠子的时候升降的适配器
 */

public class ClassOneAbacusRolePagerAdapter extends AbacusRoleParentPagerAdapter {

    /**
     * Signed bead counts, one per page: positive values pick the add messages, zero and negatives
     * pick the return messages.
     */
    private int[] resources;

    public ClassOneAbacusRolePagerAdapter(Context context, Object object) {
        super(context);
        // The Object must be an int[], or the cast throws ClassCastException; it is set before
        // mViews is sized because getCount reads it.
        this.resources = (int[]) object;
        mViews = new SparseArray<View>(getCount());
    }

    @Override
    public int getCount() {
        return resources.length;
    }

    @Override
    public void setResources(Object object) {
        this.resources = (int[]) object;
        // mViews is emptied before notifyDataSetChanged so no view made from the old array stays
        // in it.
        mViews.clear();
        notifyDataSetChanged();
    }

    @Override
    protected View getView(int pagePosition) {
        View view = View.inflate(mContext, R.layout.item_classone_steptwo_pager, null);
        int value = resources[pagePosition];
        TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
        // Java matches case labels whatever their order, so 5 and 6 to 9 are caught even though
        // default is written first.
        if (value > 0) {
            switch (value) {
                default:
                    tv_message.setText(String.format(GetResourceUtil.getString(R.string
                            .classone_steptwo_add_message), value,
                            GetResourceUtil.getString(getNumberString(value)),
                            GetResourceUtil.getString(getBeadString(value))));
                    break;
                case 5:
                    tv_message.setText(String.format(GetResourceUtil.getString(R.string
                            .classtwo_stepone_number_five_message), value));
                    break;
                case 6:
                case 7:
                case 8:
                case 9:
                    // For 6 to 9 the message gets the value, the part past five and its bead word:
                    // value 7 gives 7, 2 and the plural beads string.
                    tv_message.setText(String.format(GetResourceUtil.getString(R.string
                            .classtwo_stepone_not_number_five_message), value, value - 5,
                            GetResourceUtil.getString(getBeadString(value - 5))));
            }
        } else {
            switch (value) {
                default:
                    // Math.abs keeps the shown count positive: -3 gives 3, the number_three string
                    // and beads.
                    tv_message.setText(String.format(GetResourceUtil.getString(R.string
                            .classone_steptwo_return_message), Math.abs(value),
                            GetResourceUtil.getString(getNumberString(value)),
                            GetResourceUtil.getString(getBeadString(value))));
                    break;
                case -5:
                    tv_message.setText(String.format(GetResourceUtil.getString(R.string
                            .classtwo_stepone_return_number_five_message), value));
                    break;
                case -6:
                case -7:
                case -8:
                case -9:
                    // For -6 to -9 the remainder is Math.abs(value + 5): -7 gives 2, and
                    // getBeadString(-2) picks beads.
                    tv_message.setText(String.format(GetResourceUtil.getString(R.string
                            .classtwo_stepone_return_not_number_five_message), value,
                            Math.abs(value + 5), GetResourceUtil.getString(getBeadString(value +
                            5))));
            }
        }
        return view;
    }

    @Override
    public int getItemValue(int position) {
        return resources[position];
    }

    private int getBeadString(int value) {
        // Only 1 and -1 take the singular bead string; any other value takes beads.
        return value == 1 || value == -1 ? R.string.bead : R.string.beads;
    }

    /**
     * Maps the magnitudes 1 to 4, of either sign, to their number strings.
     */
    private int getNumberString(int number) {
        switch (number) {
            case 1:
            case -1:
                return R.string.number_one_display;
            case 2:
            case -2:
                return R.string.number_two;
            case 3:
            case -3:
                return R.string.number_three;
            case 4:
            case -4:
                return R.string.number_four;
        }
        // Any value outside -4 to -1 and 1 to 4 reaches here and gets 0.
        return 0;
    }
}
