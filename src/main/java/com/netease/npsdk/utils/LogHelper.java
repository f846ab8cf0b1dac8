/*
 * Writes a debug-level message to the Android log under the tag "NPSDK".
 */
package com.netease.npsdk.utils;

import android.util.Log;

public class LogHelper {
    public static void log(String msg) {
        Log.d("NPSDK", msg);
    }
}
