/*
 * Thin static wrappers over android.util.Log; the one-argument error method uses the fixed tag
 * XLog, and the others take the caller's tag.
 */
package com.cysara.andbrickslib.utils.log;

import android.util.Log;

/**
 * 日志，基于 android.util.Log
 */
public class XLog {
    private static final String TAG = "XLog";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
