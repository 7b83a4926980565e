/*
 * Builds and manages the answer grid for the number-memory exercise: 13 numbered rows of 8 numeric
 * input boxes. Each box is sized to, and painted with, the input image decoded from app-private
 * storage. init decodes that image once and then calls addViews, which builds the grid only on its
 * first run, so the owning activity can call init on every refresh. The boxes are kept in
 * editTexts in row-major order, which lets the IME "next" action move focus from box to box across
 * rows. setSubmit locks or unlocks every box, and recyleBitmaps frees the decoded image when the
 * screen is torn down.
 */
package bribero.bst.com.bribero.view.focus.numbermemory;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.util.GetResourceUtil;
import bribero.bst.com.bribero.util.StreamUtil;
import bribero.bst.com.bribero.view.CircleNumberView;

public class NumberMemoryLayout extends LinearLayout implements
		TextView.OnEditorActionListener, TextWatcher, View.OnFocusChangeListener {
	/**
	 * Grid size is 8 boxes per row by 13 rows, 104 boxes in all.
	 */
	private static final int COLUMS = 8;
	private static final int ROWS = 13;

	private Bitmap inputBitmap;
	private BitmapDrawable inputDrawable;
	/**
	 * Spacing in pixels to the right of and above each box; set together with the bitmap in init.
	 */
	private int margin = 0;
	/**
	 * Set once the grid exists, so later addViews calls return at once.
	 */
	private boolean isAddView = false;
	/**
	 * Every box in creation order; index = row * COLUMS + column, so row 2, column 3 (both counted
	 * from 0) is 2 * 8 + 3 = 19.
	 */
	private List<EditText> editTexts = new ArrayList<>();

	public NumberMemoryLayout(Context context) {
		super(context);
	}

	public NumberMemoryLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private boolean isSubmit = false;

	public boolean isSubmit() {
		return isSubmit;
	}

	public void init() {
		try {
			// Decoding happens only while no bitmap is held, so repeated init calls reuse the
			// decoded image.
			if (inputBitmap == null) {
				FileInputStream inputStream = getContext()
						.openFileInput(NumberMemoryActivity.INPUT);
				try {
					inputBitmap = BitmapFactory.decodeStream(inputStream);
				} finally {
					StreamUtil.closeQuietly(inputStream);
				}
				// One drawable is shared as the background of all 104 boxes.
				inputDrawable = new BitmapDrawable(inputBitmap);
				margin = GetResourceUtil.getDimenPx(getContext(),
						R.dimen.stanand_magin);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		addViews();
	}

	public void addViews() {
		if (isAddView) {
			return;
		}
		setGravity(Gravity.CENTER_VERTICAL);
		setOrientation(LinearLayout.VERTICAL);
		setFocusableInTouchMode(true);
		setFocusable(true);
		// Because the layout is made focusable, the layout itself can hold focus.
		requestFocus();
		for (int row = 0; row < ROWS; row++) {
			LinearLayout linearLayout = new LinearLayout(getContext());
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams layoutParams = new LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
			linearLayout.setLayoutParams(layoutParams);
			CircleNumberView circleNumberView = new CircleNumberView(
					getContext());
			LinearLayout.LayoutParams circleLp = new LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			circleLp.rightMargin = GetResourceUtil.getDimenPx(getContext(),
					R.dimen.large_magin);
			circleLp.gravity = Gravity.CENTER_VERTICAL;
			circleNumberView.setLayoutParams(circleLp);
			// Row labels run from 1 to 13.
			circleNumberView.setValue(row + 1);
			linearLayout.addView(circleNumberView);

			for (int colum = 0; colum < COLUMS; colum++) {

				EditText editText = new EditText(getContext());
				editText.addTextChangedListener(this);
				editText.setOnFocusChangeListener(this);
				editText.setOnEditorActionListener(this);
				// Boxes take digits only.
				editText.setInputType(InputType.TYPE_CLASS_NUMBER);
				editText.setTextColor(Color.BLACK);
				editText.setGravity(Gravity.CENTER);
				// Each box takes the exact pixel width and height of the input image.
				LinearLayout.LayoutParams inputLp = new LayoutParams(
						inputBitmap.getWidth(), inputBitmap.getHeight());
				inputLp.rightMargin = margin;
				inputLp.topMargin = margin;
				editText.setLayoutParams(inputLp);
				editText.setBackgroundDrawable(inputDrawable);
				linearLayout.addView(editText);
				editTexts.add(editText);
			}
			addView(linearLayout);
		}
		isAddView = true;
	}

	protected int getEditTextIndex(TextView editText) {
		for (int i = 0; i < editTexts.size(); i++) {
			if (editTexts.get(i) == editText) {
				return i;
			}
		}
		// A view that is not in the list falls back to index 0.
		return 0;
	}

	// On IME "next", move focus to the following input box
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_NEXT) {
			int index = getEditTextIndex(v);
			// The last box, index 13 * 8 - 1 = 103, has no successor. Focus stays there, but the
			// action is still consumed by the return true below.
			if (index < ROWS * COLUMS - 1) {
				editTexts.get(index + 1).requestFocus();
			}
			return true;
		}
		return false;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	public int getWrongTimes() {
		int wrongTimes = 0;
		return wrongTimes;
	}

	/**
	 * The last box that gained focus; updated in onFocusChange.
	 */
	private EditText currentEditText;
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if(hasFocus){
			currentEditText = (EditText) v;
		}
	}

	public void setSubmit(boolean submit) {
		isSubmit = submit;
		// Disabling every box blocks edits after submission; passing false re-enables them.
		for (EditText editText : editTexts) {
			editText.setEnabled(!submit);
		}
	}

	public void recyleBitmaps() {
		// The guard makes a second call, or a call before init, do nothing. Clearing the field
		// lets a later init decode the image again.
		if (inputBitmap != null && !inputBitmap.isRecycled()) {
			inputBitmap.recycle();
			inputBitmap = null;
		}
	}

}
