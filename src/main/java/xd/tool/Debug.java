/*
 * Writes a debug-level message to the Android log under the tag "XD".
 */
package xd.tool;

import android.util.Log;

public class Debug {
    public static void Log(String msg) {
        Log.d("XD", msg);
    }
}
