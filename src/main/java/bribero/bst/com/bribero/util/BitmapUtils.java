/*
 * Static helpers for Android bitmaps: encode one as a JPEG data URI string, report its memory size
 * in bytes, and scale it so its longer edge equals a given size while keeping its aspect ratio.
 * The methods are independent and share no state.
 */
package bribero.bst.com.bribero.util;

import android.graphics.Bitmap;
import android.os.Build;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BitmapUtils {
    public static String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                baos.flush();
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                // Returns null for a null bitmap; otherwise the quality-100 JPEG bytes follow the
                // "data:image/jpeg;base64," prefix, and Base64.DEFAULT puts line breaks into the
                // encoded text.
                result = "data:image/jpeg;base64,"+Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * @param data the input bitmap
     * @return size in bytes
     */
    public static int sizeOf(Bitmap data) {
        int size;
        // Uses the size call the running API level offers: row bytes times height before
        // HONEYCOMB_MR1, getByteCount before KITKAT, then getAllocationByteCount, which also
        // counts memory kept for reuse.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
            size = data.getRowBytes() * data.getHeight();
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            size = data.getByteCount();
        } else {
            size = data.getAllocationByteCount();
        }
        return size;
    }

    public static Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        int width = image.getWidth();
        int height = image.getHeight();
        int newWidth = 0;
        int newHeight = 0;
        float bitmapRatio = (float) width / (float) height;
        // The longer edge becomes maxSize; for example 400x200 with maxSize 100 gives ratio 2.0
        // and 100x50, 200x400 gives 50x100, and a square goes to the else branch and becomes
        // maxSize by maxSize.
        if (bitmapRatio > 1) {
            newWidth = maxSize;
            newHeight = (int) (newWidth / bitmapRatio);
        } else {
            newHeight = maxSize;
            newWidth = (int) (newHeight * bitmapRatio);
        }
        return Bitmap.createScaledBitmap(image, newWidth, newHeight, true);
    }
}
