/*
 * Lays a grid of numeric EditText cells over the display view so the user can type the numbers for
 * one set of models. The display view's onMeasure calls addViews with its own size, which builds
 * rows of cells after init has set the grid size, colors and expected models. Each text change is
 * stored in answerModels under the row and column of the focused cell and reported through the
 * submit callback. setSubmited(true) locks the cells and marks the wrong ones. getWrongTimes
 * counts wrong cells by comparing each cell's text with the expected models.
 */
package bribero.bst.com.bribero.view.focus.visualspacetraining;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.util.GetResourceUtil;
import bribero.bst.com.bribero.util.StringUtil;
import bribero.bst.com.bribero.view.RecyclerLinearLayout;

//S5
public class VisualSpaceInputNumberView extends RecyclerLinearLayout implements TextView.OnEditorActionListener, TextWatcher, View.OnFocusChangeListener {

    /**
     * A double, so index / colums in onTextChanged is a real division that Math.floor then rounds
     * down.
     */
    private double colums;
    private int rows;
    private int mWidth;
    private int mHeight;
    private int padding = 0;
    private int margin = 0;
    private int itemWidth = 0;
    private int itemHeight = 0;
    private int firstColor;
    private int secondColor;
    private int fontColor;
    /**
     * Becomes true once addViews has built the cells; init resets it when the grid size changes,
     * so the next addViews builds again.
     */
    private boolean isAddView = false;
    /**
     * Set by onFocusChange; onTextChanged assigns every text change to this cell.
     */
    private EditText currentEditText;
    /**
     * editTexts and failViews are filled together in row-major order, so index r * colums + c
     * addresses the same cell in both lists.
     */
    private List<EditText> editTexts = new ArrayList<>();
    private List<SelectRoundTypeModel> selectRoundTypeModelList = null;
    private List<View> failViews = new ArrayList<>();
    private ConnectLineDrawView.UpdateSubmitCallbackLister updateSubmitCallbackLister;
    /**
     * Holds one model per non-empty cell with the parsed number; canSubmited only checks that this
     * list has entries.
     */
    private List<SelectRoundTypeModel> answerModels = new ArrayList<>();
    private boolean isSubmited = false;

    public VisualSpaceInputNumberView(Context context) {
        super(context);
    }

    public VisualSpaceInputNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Passing false re-enables the cells but leaves any shown wrong marks; init is what hides
     * them.
     */
    public void setSubmited(boolean isSubmited) {
        this.isSubmited = isSubmited;
        if (this.isSubmited) displayFailViews();
        for (EditText editText : editTexts) editText.setEnabled(!isSubmited);
    }

    /**
     * Can be called again for a new round. Cells already built are emptied, re-enabled and
     * unmarked instead of rebuilt, and the previous answers are dropped. A round of another size
     * has its cells built anew at the next measure.
     */
    public void init(ConnectLineDrawView.UpdateSubmitCallbackLister updateSubmitCallbackLister, int colums, int rows, String firstColor, String secondColor, String fontColor, List<SelectRoundTypeModel> selectRoundTypeModelList) {
        // Only a change in cell count matters here: a 3 by 3 grid after a 4 by 4 one drops all
        // cells and marks, so addViews builds 9 new cells at the next measure.
        if (isAddView && (this.colums != colums || this.rows != rows)) {
            removeAllViews();
            editTexts.clear();
            failViews.clear();
            isAddView = false;
        }
        this.updateSubmitCallbackLister = updateSubmitCallbackLister;
        this.colums = colums;
        this.rows = rows;
        this.firstColor = Color.parseColor(firstColor);
        this.secondColor = Color.parseColor(secondColor);
        this.fontColor = Color.parseColor(fontColor);
        this.selectRoundTypeModelList = selectRoundTypeModelList;
        this.answerModels.clear();
        this.padding = GetResourceUtil.getDimenPx(VisualSpaceInputNumberView.this.getContext(), R.dimen.xlarge_magin);
        this.margin = 0;
        this.isSubmited = false;
        // Each setText("") fires onTextChanged, which adds no answer for empty text and calls the
        // submit callback once per cell.
        if (isAddView) {
            for (EditText editText : editTexts) {
                editText.setText("");
                editText.setEnabled(true);
            }
            for (View view : failViews) view.setVisibility(GONE);
        }
    }

    public boolean isSubmited() {
        return this.isSubmited;
    }

    protected int inList(int row, int colum) {
        for (SelectRoundTypeModel selectRoundTypeModel : selectRoundTypeModelList) {
            if (selectRoundTypeModel.row == row && selectRoundTypeModel.colum == colum) {
                return selectRoundTypeModel.value;
            }
        }
        return -1;
    }

    /**
     * Returns the first expected model at that cell, or null when the cell is expected to stay
     * empty.
     */
    protected SelectRoundTypeModel inListReturnModel(int row, int colum) {
        for (SelectRoundTypeModel selectRoundTypeModel : selectRoundTypeModelList) {
            if (selectRoundTypeModel.row == row && selectRoundTypeModel.colum == colum) {
                return selectRoundTypeModel;
            }
        }
        return null;
    }

    protected SelectRoundTypeModel inAnswer(int row, int colum) {
        for (SelectRoundTypeModel selectRoundTypeModel : answerModels) {
            if (selectRoundTypeModel.row == row && selectRoundTypeModel.colum == colum) {
                return selectRoundTypeModel;
            }
        }
        return null;
    }

    /**
     * Builds the grid once for each grid size that init sets. Later calls keep the first size even
     * if w and h differ.
     */
    public void addViews(int w, int h) {
        if (!isAddView) {
            mWidth = w;
            mHeight = h;
            // With width 600, padding 20 and 4 columns this gives (600 - 40) / 4 = 140, cast back
            // to int.
            itemWidth = (int) ((mWidth - padding * 2 - (colums - 1) * margin) / (double) colums);
            itemHeight = (mHeight - padding * 2 - (rows - 1) * margin) / rows;
            // Toggled before each cell uses it, so cell (0,0) gets secondColor. The toggle carries
            // across rows, so an even column count gives columns of one color.
            boolean isFirstColor = true;
            setPadding(padding, padding, padding, padding);
            setOrientation(VERTICAL);
            setFocusableInTouchMode(true);
            setFocusable(true);
            requestFocus();
            for (int r = 0; r < rows; r++) {
                LinearLayout linearLayout = new LinearLayout(this.getContext());
                linearLayout.setOrientation(HORIZONTAL);
                linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
                for (int c = 0; c < colums; c++) {
                    if (!isFirstColor) {
                        isFirstColor = true;
                    } else {
                        isFirstColor = false;
                    }
                    RelativeLayout relativeLayout = new RelativeLayout(this.getContext());
                    relativeLayout.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, itemHeight));
                    EditText editText = new EditText(this.getContext());
                    // Caps input at 8 characters, so a digit string is at most 99,999,999 and
                    // Integer.parseInt stays within int range.
                    editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
                    editText.addTextChangedListener(this);
                    editText.setOnFocusChangeListener(this);
                    editText.setOnEditorActionListener(this);
                    editText.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
                    editText.setTextColor(fontColor);
                    editText.setGravity(Gravity.CENTER);
                    editText.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, itemHeight));
                    editText.setBackgroundColor(isFirstColor ? firstColor : secondColor);
                    relativeLayout.addView(editText);
                    linearLayout.addView(relativeLayout);
                    ImageView failImageView = new ImageView(this.getContext());
                    failImageView.setVisibility(GONE);
                    // The wrong mark is a small square pinned to the cell's bottom-right corner
                    // and stays hidden until displayFailViews shows it.
                    RelativeLayout.LayoutParams imaageLp = new RelativeLayout.LayoutParams(GetResourceUtil.getDimenPx(VisualSpaceInputNumberView.this.getContext(), R.dimen.large_magin), GetResourceUtil.getDimenPx(VisualSpaceInputNumberView.this.getContext(), R.dimen.large_magin));
                    imaageLp.setMargins(0, 0, GetResourceUtil.getDimenPx(VisualSpaceInputNumberView.this.getContext(), R.dimen.small_margin), GetResourceUtil.getDimenPx(VisualSpaceInputNumberView.this.getContext(), R.dimen.small_margin));
                    imaageLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    imaageLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    failImageView.setLayoutParams(imaageLp);
                    failImageView.setBackgroundResource(R.drawable.fdbp_wrong);
                    failViews.add(failImageView);
                    relativeLayout.addView(failImageView);
                    editTexts.add(editText);
                }
                addView(linearLayout);
            }
            isAddView = true;
        }
    }

    /**
     * Compares by identity. An unknown or null view maps to 0, so text typed before any cell has
     * gained focus is stored as cell 0.
     */
    protected int getEditTextIndex(TextView editText) {
        for (int i = 0; i < editTexts.size(); i++) {
            EditText et = editTexts.get(i);
            if (et == editText) return i;
        }
        return 0;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Next moves focus to the following cell in row-major order. On the last cell, such as
        // index 8 of a 3 by 3 grid, 8 + 1 >= 9, so the action is consumed and focus stays.
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            int index = this.getEditTextIndex(v);
            if (index + 1 >= colums * rows) {
                return true;
            } else {
                this.editTexts.get(index + 1).requestFocus();
            }
            return true;
        }
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Maps the index back to a cell: with 4 columns, index 6 gives row floor(6 / 4) = 1 and
        // column 6 - 4 = 2.
        double index = getEditTextIndex(currentEditText);
        if (index < 0) return;
        int row = (int) Math.floor(index / colums);
        int colum = (int) (index - row * colums);
        SelectRoundTypeModel selectRoundTypeModel = inAnswer(row, colum);
        // Emptied text removes the cell's answer; any other text creates the cell's answer or
        // overwrites its value with the parsed number.
        if (StringUtil.isNull(s.toString())) {
            if (selectRoundTypeModel != null) answerModels.remove(selectRoundTypeModel);
        } else {
            if (selectRoundTypeModel == null) {
                selectRoundTypeModel = new SelectRoundTypeModel(row, colum, Integer.parseInt(s.toString()));
                answerModels.add(selectRoundTypeModel);
            } else {
                selectRoundTypeModel.value = Integer.parseInt(s.toString());
            }
        }
        if (updateSubmitCallbackLister != null) updateSubmitCallbackLister.onSubmitUpdate();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public int getWrongTimes() {
        int wrongTimes = 0;
        // The count is 0 until the answers are submitted. After that, it counts wrong cells: a
        // cell is wrong when a model expects a value and the text is empty or differs, or when no
        // model exists and the text is not empty.
        if (!isSubmited) return wrongTimes;
        try {
            for (int r = 0; r < rows; r++) {
                for (int c = 0; c < colums; c++) {
                    int index = (int) (colums * r + c);
                    String inputValue = editTexts.get(index).getText().toString();
                    SelectRoundTypeModel selectRoundTypeModel = inListReturnModel(r, c);
                    if (selectRoundTypeModel != null) {
                        if (StringUtil.isNull(inputValue) || selectRoundTypeModel.value != Integer.parseInt(inputValue)) {
                            wrongTimes++;
                        }
                    } else {
                        if (StringUtil.notNull(inputValue)) wrongTimes++;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, such as text that Integer.parseInt rejects or an index past the built
            // cells, makes the whole count 0 rather than a partial count.
            e.printStackTrace();
            wrongTimes = 0;
        }
        return wrongTimes;
    }

    /**
     * Applies the same wrong-cell rule as getWrongTimes but only shows marks and never hides them.
     * The cells must already be built, since it indexes editTexts and failViews directly.
     */
    public void displayFailViews() {
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < colums; c++) {
                int index = (int) (colums * r + c);
                String inputValue = editTexts.get(index).getText().toString();
                SelectRoundTypeModel selectRoundTypeModel = inListReturnModel(r, c);
                if (selectRoundTypeModel != null) {
                    if (StringUtil.isNull(inputValue) || selectRoundTypeModel.value != Integer.parseInt(inputValue)) {
                        failViews.get(index).setVisibility(VISIBLE);
                    }
                } else {
                    if (StringUtil.notNull(inputValue)) {
                        failViews.get(index).setVisibility(VISIBLE);
                    }
                }
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only gaining focus updates the current cell; losing focus leaves it unchanged.
        if (hasFocus) currentEditText = (EditText) v;
    }

    /**
     * True once at least one cell holds a number, even if every other cell is empty.
     */
    public boolean canSubmited() {
        return answerModels != null && answerModels.size() > 0;
    }
}
