package bribero.bst.com.bribero.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Shows a full-screen image (DisplayImagePopWindow). It takes no touches itself, so a tap falls
 * through to the popup, which closes.
 */
public class ViewTouchImage extends BaseImageView {

    public ViewTouchImage(Context context) {
        super(context);
    }

    public ViewTouchImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewTouchImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
