/*
 * Passes each debug line with its tag straight to Debugs.d.
 */
package com.pridelin.barcode.ctrl;

/**
 * Logging for the download parts; debug lines go to logcat in debug builds only.
 */
public class AppLog {

    public static void debug(String tag, String msg) {
        Debugs.d(tag, msg);
    }
}
