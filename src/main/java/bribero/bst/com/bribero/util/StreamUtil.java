package bribero.bst.com.bribero.util;

import java.io.Closeable;
import java.io.IOException;

public class StreamUtil {

    /**
     * Closes a stream once it has been read or written; a null stream, from a failed open, is
     * skipped, and a failure to close is only logged.
     */
    public static void closeQuietly(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
