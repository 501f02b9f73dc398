/*
 * Writes error and info lines to logcat under one fixed tag; a null message is logged as the text
 * null.
 */
package base.utils;

import android.util.Log;

/**
 * Log lines under one tag.
 */
public class MyLogUtil {

    private static final String TAG = "barcode";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
