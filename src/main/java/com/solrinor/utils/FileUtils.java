package com.solrinor.utils;

import java.io.IOException;
import java.io.InputStream;

/** Stream helpers. */
public class FileUtils {

    /** Closes the stream if there is one, ignoring errors. */
    public static void closeInputStream(InputStream is) {
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                // Close errors are printed, never thrown, so this can be used in a finally block.
                e.printStackTrace();
            }
        }
    }
}
