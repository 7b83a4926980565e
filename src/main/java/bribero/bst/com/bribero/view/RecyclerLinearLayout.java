package bribero.bst.com.bribero.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout counterpart of RecyclerImageView: keeps the last background it was given in code so
 * recyclerCaches can recycle its bitmap.
 */
public class RecyclerLinearLayout extends LinearLayout {

    // Reset after the super constructor, so a background from XML is never tracked or recycled.
    private Drawable topDrawable = null;

    public RecyclerLinearLayout(Context context) {
        super(context);
    }

    public RecyclerLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        // Recycles the old background bitmap before the new background is set.
        recyclerCaches();
        super.setBackgroundDrawable(background);
        topDrawable = background;
    }

    public void recyclerCaches() {
        if (topDrawable != null && topDrawable instanceof BitmapDrawable) {
            final Bitmap bitmap = ((BitmapDrawable) topDrawable).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }
}
