/*
 * Input box with centred single-line text and no padding; its background depends on whether it is
 * an answer box.
 */
package bribero.bst.com.bribero.view.focus.calculate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;

import bribero.bst.com.bribero.R;

public class CircleEditText extends EditText {


    private boolean isAnswer = false;

    public CircleEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    /**
     * isAnswer must be set before init, which reads it; the XML constructors always get the
     * non-answer background.
     */
    public CircleEditText(Context context, boolean isAnswer) {
        super(context);
        this.isAnswer = isAnswer;
        init();
    }

    public void init() {


        setGravity(Gravity.CENTER);
        setMaxLines(1);
        setPadding(0, 0, 0, 0);
        // Dropping font padding removes the extra space above and below the glyphs, so the text
        // sits centred within the background.
        setIncludeFontPadding(false);

        if (isAnswer) {
            setBackgroundResource(R.drawable.bg_calc_answer);
        } else {
            setBackgroundResource(R.drawable.bg_calc_edittext);
        }
    }


}
