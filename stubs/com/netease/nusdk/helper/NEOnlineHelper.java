/*
 * Stand-in for the platform's sign-in and payment SDK helper, which is not rebuilt here. Nobody is
 * signed in and nothing is paid unless a test's own call (signIn, setPaid) says so; it offers no
 * exit dialog unless a test's setExitChoice gives one; a switch from the SDK's side comes only
 * from a test's switchAccount. init starts a fresh session.
 */
package com.netease.nusdk.helper;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class NEOnlineHelper {
    private static NEOnlineLoginListener loginListener;
    private static NEOnlineUser user;
    private static boolean paid;
    private static Boolean exitChoice;
    private static int orders;
    private static final Map<String, String> data = new HashMap<String, String>();

    public static void init(Context context, NECommonApiListener listener) {
        user = null;
        paid = false;
        exitChoice = null;
        data.clear();
        listener.onResponse(0, "success", "");
    }

    public static void setLoginListener(Activity activity, NEOnlineLoginListener listener) {
        loginListener = listener;
    }

    public static void login(Activity activity, Object custom) {
        if (user == null) {
            loginListener.onLoginFailed("not signed in", custom);
        } else {
            loginListener.onLoginSuccess(user, custom);
        }
    }

    public static void logout(Activity activity, Object custom) {
        user = null;
        loginListener.onLogout(custom);
    }

    public static void pay(Activity activity, int price, String productName, String productId, String currency,
                           int count, String info, String callbackUrl, NEOnlinePayResultListener listener) {
        if (!paid) {
            listener.onFailed("unpaid");
            return;
        }
        listener.onOderNo(productId + "-" + (++orders));
        listener.onSuccess("paid " + price * count + " " + currency);
    }

    public static void exit(Activity activity, NEOnlineExitListener listener) {
        if (exitChoice == null) {
            listener.onNoExiterProvide();
        } else {
            listener.onSDKExit(exitChoice);
        }
    }

    /** Only "bindAccount" is offered: type 0 when an account is signed in. */
    public static void callCommonApi(Activity activity, String api, String json, NECommonApiListener listener) {
        if (user == null) {
            listener.onResponse(1, json, "not signed in");
        } else {
            listener.onResponse(0, json, user.getChannelUserId());
        }
    }

    public static void setData(Activity activity, String key, String value) {
        data.put(key, value);
    }

    public static String getData(Activity activity, String key, String defaultValue) {
        return data.containsKey(key) ? data.get(key) : defaultValue;
    }

    public static String getSdkVersion() {
        return "stand-in 1.0";
    }

    public static void signIn(NEOnlineUser account) {
        user = account;
    }

    public static void switchAccount(NEOnlineUser account) {
        user = account;
        loginListener.onSwitchAccount(account, "switch");
    }

    public static void setPaid(boolean state) {
        paid = state;
    }

    public static void setExitChoice(Boolean flag) {
        exitChoice = flag;
    }
}
