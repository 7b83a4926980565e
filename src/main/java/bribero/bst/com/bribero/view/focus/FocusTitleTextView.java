package bribero.bst.com.bribero.view.focus;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import bribero.bst.com.bribero.AbacusMathGameApplication;

/**
 * TextView in the title font, AbacusMathGameApplication.focusTitleFormat (the default font while
 * that is not loaded). Base of the goal number cells GoalNumberView and GoalTypeIINumberView.
 */
public class FocusTitleTextView extends TextView {

    public FocusTitleTextView(Context context) {
        super(context);
        init();
    }

    public FocusTitleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FocusTitleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setTypeface(AbacusMathGameApplication.focusTitleFormat);
    }
}
