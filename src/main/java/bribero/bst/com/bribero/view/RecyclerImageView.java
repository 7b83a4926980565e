/*
 * Keeps references to the last image bitmap and background drawable set on this image view so
 * their bitmaps can be recycled explicitly. Replacing the background recycles the old background's
 * bitmap, and recyclerCaches recycles both at once.
 */
package bribero.bst.com.bribero.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

public class RecyclerImageView extends BaseImageView {

    private Drawable topDrawable = null;
    private Bitmap topBitmap = null;

    public RecyclerImageView(Context context) {
        super(context);
    }

    public RecyclerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // Only bitmaps set through this method are tracked; an image set another way is not
        // recycled by recyclerCaches.
        topBitmap = bm;
    }

    public Bitmap getTopBitmap() {
        return topBitmap;
    }

    /**
     * Returns the background last set through setBackgroundDrawable, not the image.
     */
    public Drawable getTopDrawable() {
        return topDrawable;
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        // Recycles the old background bitmap before the new background is set. The image bitmap
        // is still displayed and is left to recyclerCaches.
        if (topDrawable instanceof BitmapDrawable) {
            final Bitmap bitmap = ((BitmapDrawable) topDrawable).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        super.setBackgroundDrawable(background);
        topDrawable = background;
    }

    /**
     * Afterwards the view still holds the recycled bitmaps, and Android throws when asked to draw
     * a recycled bitmap, so new images must be set before the view draws again. topDrawable is
     * kept, so a later setBackgroundDrawable skips it through the isRecycled check.
     */
    public void recyclerCaches() {
        if (topDrawable != null && topDrawable instanceof BitmapDrawable) {
            final Bitmap bitmap = ((BitmapDrawable) topDrawable).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }

        if (topBitmap != null && !topBitmap.isRecycled()) {
            topBitmap.recycle();
            topBitmap = null;
        }
    }
}
