/*
 * Keeps a single static listener, replaced by each setLoginListener call, and forwards login
 * success or failure to it. A listener must therefore be set before any result is reported.
 */
package com.netease.npsdk.utils;

import android.app.Activity;

import com.netease.npsdk.usercenter.NPUserInfo;

/**
 * Hands login results to the listener that the login flow sets.
 */
public class BoltrendLoginUtils {
    public interface LoginListener {
        void onLoginSuccess(NPUserInfo userInfo);

        void onLoginFailed(String reason);
    }

    private static LoginListener listener;

    public static void setLoginListener(LoginListener loginListener) {
        listener = loginListener;
    }

    public static void doLoginSuccessResults(Activity activity, NPUserInfo userInfo) {
        listener.onLoginSuccess(userInfo);
    }

    public static void doLoginFailedResults(Activity activity, String reason) {
        listener.onLoginFailed(reason);
    }
}
