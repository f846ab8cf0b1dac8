/*
 * Holds one static app id string, null until set, with a getter and a setter.
 */
package com.netease.npsdk.utils;

public class IUtils {
    private static String middleAppid;

    public static String getMiddleAppid() {
        return middleAppid;
    }

    public static void setMiddleAppid(String appid) {
        middleAppid = appid;
    }
}
