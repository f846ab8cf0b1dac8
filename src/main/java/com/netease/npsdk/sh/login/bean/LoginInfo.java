package com.netease.npsdk.sh.login.bean;

/**
 * The server's values for the current login.
 */
public class LoginInfo {
    public static String mAgreeMentUrl;
    public static long mAgreeMentVersion;
    public static String mPrivacyUrl;
    public static long mPrivacyVersion;
    public static long privacyFlag;
    /** Picks the dialogs' logo: 1 to 6, or 7 for none. */
    public static long isWestern;
    /** -1 when the server names no announcement version. */
    public static long mAnnouncementVersion = -1;
    /** 1 once a day, 2 always, 3 until closed; any other type shows none. */
    public static int mAnnouncementType;
    public static String mAnnouncementUrl;
}
