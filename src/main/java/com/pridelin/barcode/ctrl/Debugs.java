/*
 * Forwards error and debug messages to logcat, but only while BuildConfig.DEBUG is true.
 */
package com.pridelin.barcode.ctrl;

import android.util.Log;

import com.pridelin.barcode.BuildConfig;

/**
 * Debug logging: writes to logcat only in debug builds, so release builds stay quiet.
 */
public class Debugs {

    public static void e(String tag, String msg) {
        if (BuildConfig.DEBUG) {
            // String.valueOf turns a null message into the text "null" before it reaches Log.
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (BuildConfig.DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
