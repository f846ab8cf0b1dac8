/* Stand-in for the platform SDK helper's listener type, which is not rebuilt here. */
package com.netease.nusdk.helper;

public interface NEOnlinePayResultListener {
    void onFailed(String error);

    void onSuccess(String msg);

    void onOderNo(String tcd);
}
