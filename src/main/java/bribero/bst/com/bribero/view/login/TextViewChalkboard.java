/*
 * Every instance, from either constructor, gets one shared typeface that is loaded from the assets
 * the first time it is needed.
 */
package bribero.bst.com.bribero.view.login;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView in the chalkboard font (asset fonts/chalkboard.ttf).
 */
public class TextViewChalkboard extends TextView {
    private static Typeface chalkboard;

    public TextViewChalkboard(Context context) {
        super(context);
        init(context);
    }

    public TextViewChalkboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // The typeface is cached in a static field, so the font file is read once per process and
        // every later view reuses the same object.
        if (chalkboard == null) {
            chalkboard = Typeface.createFromAsset(context.getAssets(), "fonts/chalkboard.ttf");
        }
        setTypeface(chalkboard);
    }
}
