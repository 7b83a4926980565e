/*
 * Neither constructor loads the font. Each reads the static AbacusMathGameApplication.fontRbb at
 * that moment, so the view shows whatever typeface that field holds when it is built.
 */
package bribero.bst.com.bribero.view.login;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import bribero.bst.com.bribero.AbacusMathGameApplication;

/**
 * TextView in the Rubrik bold font (AbacusMathGameApplication.fontRbb).
 */
public class TextViewRubrikBold extends TextView {

    public TextViewRubrikBold(Context context) {
        super(context);
        setTypeface(AbacusMathGameApplication.fontRbb);
    }

    public TextViewRubrikBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(AbacusMathGameApplication.fontRbb);
    }
}
