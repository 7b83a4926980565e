/*
 * Shows a message to the user either as a long system Toast or as a ToastDialog styled with
 * R.style.ToastDialog; the string variants do nothing when given null.
 */
package bribero.bst.com.bribero.util;

import android.content.Context;
import android.widget.Toast;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.popwindow.ToastDialog;

public class ToastUtil {

    /**
     * Shows object.toString(), so any object, such as an exception, can be passed; null shows
     * nothing.
     */
    public static void toastErrorMsg(Context context, Object object) {
        if (null != object) {
            toastString(context, object.toString());
        }
    }

    public static void toastString(Context context, String toast) {
        if (null != toast) {
            Toast.makeText(context, toast, Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * The int is passed to Toast.makeText as a string resource id and is not shown as a number.
     */
    public static void toastString(Context context, int toast) {
        Toast.makeText(context, toast, Toast.LENGTH_LONG)
                .show();
    }

    public static void toastDialog(Context context, String toast) {
        if (null != toast) {
            ToastDialog dialog = new ToastDialog(context, R.style.ToastDialog,
                    toast);
            dialog.show();
        }
    }
}
