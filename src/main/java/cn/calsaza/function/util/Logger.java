/*
 * Sends info messages to logcat under one fixed app tag for filtering.
 */
package cn.calsaza.function.util;

import android.util.Log;

/**
 * Info lines to logcat under one tag.
 */
public class Logger {

    private static final String TAG = "calsaza";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
