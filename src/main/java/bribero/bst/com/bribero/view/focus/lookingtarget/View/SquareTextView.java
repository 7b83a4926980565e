package bribero.bst.com.bribero.view.focus.lookingtarget.View;

import android.content.Context;
import android.widget.TextView;

/**
 * TextView whose height always follows its measured width, so it is square.
 */
public class SquareTextView extends TextView {

    public SquareTextView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        setMeasuredDimension(width, width);
    }
}
