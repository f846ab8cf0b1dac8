/*
 * Process-wide static store of the current user's id, name, session id, extra value and country
 * code, with plain getters and setters. Each value holds whatever was set last: the id is 0 and
 * the strings are null until set. Other classes use the id, as text, as the key for per-user
 * preference entries.
 */
package com.netease.npsdk.usercenter.info;

/**
 * The signed-in user, set by the login flow.
 */
public class UserInfo {
    private static long userId;
    private static String userName;
    private static String sessionId;
    private static String extend;
    private static String country;

    public static long getUserId() {
        return userId;
    }

    public static void setUserId(long id) {
        userId = id;
    }

    public static String getUserName() {
        return userName;
    }

    public static void setUserName(String name) {
        userName = name;
    }

    public static String getSessionId() {
        return sessionId;
    }

    public static void setSessionId(String id) {
        sessionId = id;
    }

    public static String getExtend() {
        return extend;
    }

    public static void setExtend(String value) {
        extend = value;
    }

    public static String getCountry() {
        return country;
    }

    public static void setCountry(String code) {
        country = code;
    }
}
