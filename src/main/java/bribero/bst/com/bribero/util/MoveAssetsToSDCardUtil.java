/*
 * The three public writers all pass to writeFile. It streams the input into openFileOutput with
 * MODE_PRIVATE, which replaces any earlier file of that name, and then closes both streams. The
 * public methods catch and log IOException, so callers get no sign of failure.
 */
package bribero.bst.com.bribero.util;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;

/**
 * Writes files into the app's private files directory, where openFileInput reads them.
 */
public class MoveAssetsToSDCardUtil {
    private static final String TAG = MoveAssetsToSDCardUtil.class.getSimpleName();

    public static void writeFileToSdcard(Context context, String fileName, String content) {
        try {
            writeFile(context, fileName, new ByteArrayInputStream(content.getBytes("UTF-8")));
        } catch (IOException e) {
            MLog.e(TAG, e);
        }
    }

    /**
     * in is closed by writeFile once it has been copied.
     */
    public static void writeFileToSdcard(Context context, String fileName, InputStream in) {
        try {
            writeFile(context, fileName, in);
        } catch (IOException e) {
            MLog.e(TAG, e);
        }
    }

    /**
     * Copies assets/assetDir/name to a file called name for each name. A missing asset is
     * logged and skipped.
     */
    public static void writeEyeTrackFileToSDCARD(Context context, String assetDir, Set<String> fileNames) {
        // Each file is tried on its own, so one failure does not stop the rest.
        for (String fileName : fileNames) {
            try {
                writeFile(context, fileName, context.getAssets().open(assetDir + "/" + fileName));
            } catch (IOException e) {
                MLog.e(TAG, e);
            }
        }
    }

    private static void writeFile(Context context, String fileName, InputStream in) throws IOException {
        OutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
        try {
            // Copies in 8 KB chunks; read may fill less than the buffer and returns -1 at the end,
            // so only count bytes are written each time.
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } finally {
            out.close();
            in.close();
        }
    }
}
