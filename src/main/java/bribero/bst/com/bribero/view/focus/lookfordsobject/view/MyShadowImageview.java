/*
 * Square image cell that fills its parent inside an equal margin on all sides and draws a shadow
 * background when it is enabled and selected. Callers set the public isSelected and enable flags
 * and then call changeUI to apply them. The view keeps the drawable it last showed so it can
 * recycle that bitmap when the image changes.
 */
package bribero.bst.com.bribero.view.focus.lookfordsobject.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.RelativeLayout;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.view.focus.lookingtarget.View.SquareImageView;

public class MyShadowImageview extends SquareImageView {

    public boolean isSelected = false;
    public boolean enable = false;
    private Drawable topDrawable = null;
    private RelativeLayout.LayoutParams layoutParams;

    public MyShadowImageview(Context context, int margin) {
        super(context);
        // The margin is used as given, in pixels, and these params are set only once, here in the
        // constructor.
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(margin, margin, margin, margin);
        setLayoutParams(layoutParams);
        // enable starts false, so this call leaves the background unchanged; the shadow shows only
        // after a caller sets enable and calls changeUI again.
        changeUI();
    }

    /**
     * Recycles only a bitmap-backed drawable whose bitmap is not already recycled; topDrawable is
     * not cleared, so the view still refers to it until another drawable is set.
     */
    public void recyclerCaches() {
        if (topDrawable != null && topDrawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) topDrawable).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * The view owns any bitmap it is given: it is recycled when a different drawable is set, so it must not be
     * shared with other views.
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
        if (drawable != topDrawable) {
            recyclerCaches();
        }
        super.setImageDrawable(drawable);
        topDrawable = drawable;
    }


    /**
     * With enable false, the background is left as it is; resource 0 removes any background.
     */
    public void changeUI() {
        if (enable) {
            if (isSelected) {
                 setBackgroundResource(R.drawable.looking_target_shadow_bg);
            } else {
                setBackgroundResource(0);
            }
        }
    }


}
