/*
 * Log wrappers; e logs "null" as the text when the throwable has no message.
 */
package bribero.bst.com.bribero.util;

import android.util.Log;

public class MLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, Throwable e) {
        Log.e(tag, String.valueOf(e.getMessage()), e);
    }
}
