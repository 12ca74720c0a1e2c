/*
 * Writes info and debug lines to the Android log, under the fixed tag unless the caller passes
 * one.
 */
package com.cybero.XqcManager.util.show;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "XqcManager";

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        // A null message is logged as the text "null".
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
