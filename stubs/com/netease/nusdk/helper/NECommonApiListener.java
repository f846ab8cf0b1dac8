/* Stand-in for the platform SDK helper's listener type, which is not rebuilt here. */
package com.netease.nusdk.helper;

public interface NECommonApiListener {
    void onResponse(int type, String jsonData, String data);
}
