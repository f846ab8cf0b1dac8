/* Stand-in for the platform SDK helper's listener type, which is not rebuilt here. */
package com.netease.nusdk.helper;

public interface NEOnlineLoginListener {
    void onLogout(Object custom);

    void onLoginSuccess(NEOnlineUser user, Object custom);

    void onLoginFailed(String error, Object custom);

    void onSwitchAccount(NEOnlineUser user, Object custom);
}
