/*
 * Immutable holder of a user's id, name, session id and extra value, built from UserInfo when
 * login success is reported to the listener.
 */
package com.netease.npsdk.usercenter;

/**
 * The user handed on at login success.
 */
public class NPUserInfo {
    public final long userId;
    public final String userName;
    public final String sessionId;
    public final String extend;

    public NPUserInfo(long userId, String userName, String sessionId, String extend) {
        this.userId = userId;
        this.userName = userName;
        this.sessionId = sessionId;
        this.extend = extend;
    }
}
