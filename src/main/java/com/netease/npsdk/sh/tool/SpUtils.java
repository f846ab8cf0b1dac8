/*
 * Reads and writes one int flag in the "npsdk_sp" preferences store; the getter returns 0 until
 * the setter has stored a value.
 */
package com.netease.npsdk.sh.tool;

import android.content.Context;

public class SpUtils {
    private static final String STORE = "npsdk_sp";
    private static final String COLLECT_DECLARE_FLAG = "collect_declare_flag";

    public static int getCollectDeclareFlag(Context context) {
        return context.getSharedPreferences(STORE, 0).getInt(COLLECT_DECLARE_FLAG, 0);
    }

    public static void setCollectDeclareFlag(Context context, int flag) {
        context.getSharedPreferences(STORE, 0).edit().putInt(COLLECT_DECLARE_FLAG, flag).commit();
    }
}
