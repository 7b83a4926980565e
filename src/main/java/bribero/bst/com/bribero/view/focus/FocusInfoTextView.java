package bribero.bst.com.bribero.view.focus;

import android.content.Context;
import android.widget.TextView;

/**
 * The name label placed beside each dot of the focus child list.
 */
public class FocusInfoTextView extends TextView {

    public FocusInfoTextView(Context context) {
        super(context);
    }
}
