package bribero.bst.com.bribero.view.focus.lookingtarget.View;

import android.content.Context;
import android.widget.ImageView;

/**
 * ImageView whose height always follows its measured width, so it is square.
 */
public class SquareImageView extends ImageView {

    public SquareImageView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        setMeasuredDimension(width, width);
    }
}
