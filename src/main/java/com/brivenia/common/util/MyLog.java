/*
 * Writes error-level entries to the Android log, under the "student" tag unless a tag is given.
 */
package com.brivenia.common.util;

import android.util.Log;

public class MyLog {
    private static final String TAG = "student";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        // String.valueOf turns a null msg into the text "null" before logging.
        Log.e(tag, String.valueOf(msg));
    }
}
