/*
 * Writes debug messages to the Android log under one tag; null messages print as "null".
 */
package com.ellelor.csms.business.common.utils;

import android.util.Log;

/**
 * The app's debug log.
 */
public class TLog {

    private static final String TAG = "csms";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
