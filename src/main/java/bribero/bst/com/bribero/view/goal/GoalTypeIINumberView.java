/*
 * Text view that prints a goal number in a colour set by its state: white by default, #FCFE81 when
 * right and #F67D64 when wrong. What it prints depends on its own disappear and no-compile flags
 * and on PracticeFragment's static GOAL_TYPE and PLAYING_TYPE, so those must be set before values
 * are shown.
 */
package bribero.bst.com.bribero.view.goal;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import bribero.bst.com.bribero.view.focus.FocusTitleTextView;
import bribero.bst.com.bribero.view.goal.fragments.PracticeFragment;

public class GoalTypeIINumberView extends FocusTitleTextView {

	public GoalTypeIINumberView(Context context) {
		super(context);
	}

	public GoalTypeIINumberView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GoalTypeIINumberView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	private boolean isDisappear = false;
	private boolean isNoCompile = false;
	/**
	 * In type 4 redo mode the default colour is the right-answer colour; otherwise it is white.
	 */
	public void setDefaultValue(int value){
		setValue(value);
		if (PracticeFragment.GOAL_TYPE == 4
				&& PracticeFragment.IS_REDO){
			setTextColor(Color.parseColor("#FCFE81"));
		}else{
			setTextColor(Color.WHITE);
		}
	}
	public void setErrorValue(int value){
		setValue(value);
		setTextColor(Color.parseColor("#F67D64"));
	}
	public void setRightValue(int value){
		setValue(value);
		// Goes through setColor, which leaves the colour unchanged when PLAYING_TYPE is
		// TYPE_ACTUAL; error values are always recoloured.
		setColor(Color.parseColor("#FCFE81"));
	}
	public void setIsRightValue(int value,boolean isRight){
		if(isRight)setRightValue(value);
		else setErrorValue(value);
	}
	
	/**
	 * When disappear is set it prints a placeholder, "???" if no-compile is set and "?  ???" if
	 * not. Otherwise type 4 in virtual play hides the number as "???". For example, value 7 in
	 * type 3 prints "7".
	 */
	private void setValue(int value){
		if (isDisappear){
			setText(isNoCompile?"???":"?  ???");
		}else{
			setText( PracticeFragment.PLAYING_TYPE == PracticeFragment.TYPE_VIRTUAL&&
					PracticeFragment.GOAL_TYPE == 4?"???":String.valueOf(value));
		}
	}
	
	private void setColor(int color) {

		if(PracticeFragment.PLAYING_TYPE!=PracticeFragment.TYPE_ACTUAL){
			setTextColor(color);
		}

	}
	/**
	 * Ignores the flags and static modes and always prints the digits in white.
	 */
	public void setRealValue(int value){
		setText(String.valueOf(value));
		setTextColor(Color.WHITE);
	}
	public void setRealValueYellow(int value){
		setText(String.valueOf(value));
		setTextColor(Color.parseColor("#FCFE81"));
	}
	public void setDisappear(boolean isDisappear){
		this.isDisappear = isDisappear;
	}
	public void setNoCompile(boolean isNoCompile){
		this.isNoCompile = isNoCompile;
	}
}
