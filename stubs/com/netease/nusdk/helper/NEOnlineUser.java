/* Stand-in for the platform SDK helper's signed-in user, which is not rebuilt here. */
package com.netease.nusdk.helper;

public class NEOnlineUser {
    private final String channelUserId;
    private final String token;
    private final String channelId;

    public NEOnlineUser(String channelUserId, String token, String channelId) {
        this.channelUserId = channelUserId;
        this.token = token;
        this.channelId = channelId;
    }

    public String getChannelUserId() {
        return channelUserId;
    }

    public String getToken() {
        return token;
    }

    public String getChannelId() {
        return channelId;
    }
}
