package bribero.bst.com.bribero.view.focus.lookfordsobject.view;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * One row of the same/different board: a horizontal LinearLayout holding the target cell and the
 * candidate cells.
 */
public class MyView extends LinearLayout {

    public MyView(Context context) {
        super(context);
    }
}
