/*
 * Decides at login whether a consent dialog must be shown, and returns true only when it added
 * one. It compares the per-user versions written by the two fragments' modifyAgreeStatus with the
 * server versions in LoginInfo. The agreement is checked before privacy, so at most one dialog is
 * added per call. An outdated agreement always leads to the privacy dialog through the agreement
 * fragment's agree button.
 */
package com.netease.npsdk.sh.protocol;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.sh.tool.SpUtils;
import com.netease.npsdk.sh.tool.ToolUtils;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.LogHelper;

public class ProtocolManager {
    /**
     * Returns false for a null activity, for the regional exemption, when the outdated document
     * has no URL, or when both versions are up to date.
     */
    public static boolean showAgreementPrivacy(Activity activity) {
        if (activity == null) {
            return false;
        }
        SharedPreferences sp = activity.getSharedPreferences("AgreeUserProtocol", 0);
        // Defaults to -1 for a user who never agreed, so any server version of 0 or more counts as
        // newer. For example, stored -1 and server 1 shows the dialog.
        long lastProtocolVersion = sp.getLong(String.valueOf(UserInfo.getUserId()), -1);
        SharedPreferences sp_privacy = activity.getSharedPreferences("AgreeUserPrivacy", 0);
        long lastPrivacyVersion = sp_privacy.getLong(String.valueOf(UserInfo.getUserId()), -1);
        LogHelper.log("lastAgreeMentVersion = " + lastProtocolVersion);
        LogHelper.log("currentAgreeMentVersion = " + LoginInfo.mAgreeMentVersion);
        LogHelper.log("lastPrivacyVersion = " + lastPrivacyVersion);
        LogHelper.log("currentPrivacyVersion = " + LoginInfo.mPrivacyVersion);
        //分区域隐私弹窗
        if (LoginInfo.privacyFlag == 1L
                && !TextUtils.isEmpty(UserInfo.getCountry())
                && ToolUtils.isEuropeUnionCountry(UserInfo.getCountry())
                && SpUtils.getCollectDeclareFlag(activity) != 0) {
            // When privacyFlag is 1, the user's country is non-empty and in the EU list, and the
            // collect-declare flag is non-zero, no dialog is shown even if the versions are
            // outdated.
            return false;
        }

        //用户协议
        if (lastProtocolVersion < LoginInfo.mAgreeMentVersion) {
            // An outdated agreement with no URL returns false at once, so the privacy version is
            // not checked on that call.
            if (TextUtils.isEmpty(LoginInfo.mAgreeMentUrl)) {
                return false;
            }
            NeUserProtocolFragment userProtocolFragment = new NeUserProtocolFragment();
            Bundle bundle = new Bundle();
            bundle.putString("userId", String.valueOf(UserInfo.getUserId()));
            userProtocolFragment.setArguments(bundle);
            FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
            transaction.add(userProtocolFragment, "NeUserProtocolFragment");
            transaction.commitAllowingStateLoss();
            return true;
        }

        //用户隐私协议
        if (lastPrivacyVersion < LoginInfo.mPrivacyVersion) {
            // Reached only when the agreement is current; an empty privacy URL means no dialog.
            if(TextUtils.isEmpty(LoginInfo.mPrivacyUrl)){
                return false;
            }
            NeUserPolicyFragment userPolicyFragment = new NeUserPolicyFragment();
            Bundle bundle = new Bundle();
            bundle.putString("userId", String.valueOf(UserInfo.getUserId()));
            userPolicyFragment.setArguments(bundle);
            FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
            transaction.add(userPolicyFragment, "NeUserProtocolFragment");
            transaction.commitAllowingStateLoss();
            return true;
        }

        // Both stored versions are at least the server versions.
        return false;
    }

}
