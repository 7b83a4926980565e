package bribero.bst.com.bribero.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import bribero.bst.com.bribero.util.GetResourceUtil;
import bribero.bst.com.bribero.util.ScreenUtils;

/**
 * Image view whose background is decoded through GetResourceUtil.getBitmap, so on screens that need
 * image conversion it is scaled like the other custom-drawn views (NumberView, KeyboardButton).
 */
public class CustomImageView extends BaseImageView {

    public CustomImageView(Context context) {
        super(context);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Uses the screen's own conversion factor, as NumberView does for its custom background.
     */
    public void setCustomBackgroundResource(int resourceId) {
        setCustomBackgroundResource(resourceId, ScreenUtils.getConvertPoint());
    }

    /**
     * scale is the density factor handed to GetResourceUtil.getBitmap; it only takes effect when
     * ScreenUtils.isNeedConvertImage(). The keyboard passes 0.8f, the factor its buttons use.
     */
    public void setCustomBackgroundResource(int resourceId, float scale) {
        Bitmap bitmap = GetResourceUtil.getBitmap(getResources(), resourceId, scale);
        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
        // Keeps the decoded pixel size, so the scale is not undone by density scaling.
        drawable.setTargetDensity(bitmap.getDensity());
        setBackgroundDrawable(drawable);
    }
}
