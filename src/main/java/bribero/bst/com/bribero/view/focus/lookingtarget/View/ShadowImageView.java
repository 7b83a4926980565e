/*
 * Square image cell with a shadow background for the enabled and selected state, and a bitmap it
 * recycles when its image is replaced. Its margin is a tenth of the value passed in. changeUI
 * applies both the background and the layout params, so callers set isSelected and enable and then
 * call it.
 */
package bribero.bst.com.bribero.view.focus.lookingtarget.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.RelativeLayout;

import bribero.bst.com.bribero.R;

public class ShadowImageView extends SquareImageView {

    public boolean isSelected = false;
    public boolean enable = false;
    private Drawable topDrawable = null;
    private int margin;
    private RelativeLayout.LayoutParams layoutParams;

    public ShadowImageView(Context context, int margin) {
        super(context);
        // Integer division, e.g. 25 gives a 2 px margin, and any value under 10 gives 0.
        this.margin = margin / 10;
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(this.margin, this.margin, this.margin, this.margin);
        // Params are attached only inside changeUI, so this call is what gives the view its
        // margins even though enable is still false.
        changeUI();
    }

    /**
     * Leaves topDrawable pointing at the recycled drawable until a new one is set.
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


    public void changeUI() {
        if (enable) {
            if (isSelected) {
                setBackgroundResource(R.drawable.looking_target_shadow_bg);
            } else {
                setBackgroundResource(0);
            }

        }
        // Runs whatever the enable flag is, so each call reapplies the same params object.
        setLayoutParams(layoutParams);
    }


}
