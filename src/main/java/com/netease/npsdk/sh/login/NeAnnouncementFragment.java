/*
 * Shows the announcement page in a web view and, when its close button is tapped, stores per user
 * the announcement version and a closed flag, then reports login success with the signed-in user's
 * values and dismisses itself. The page address comes from LoginInfo and the user from UserInfo,
 * both static, so both must be filled before the dialog is shown.
 */
package com.netease.npsdk.sh.login;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.usercenter.NPUserInfo;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.BoltrendLoginUtils;
import com.netease.npsdk.utils.ResourceUtils;

/**
 * Dialog that shows the announcement after the privacy policy. Close records what
 * NeUserPolicyFragment reads next time and reports login success.
 */
public class NeAnnouncementFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Layout and view ids are resolved by name at run time, and a name absent from the app's
        // resources resolves to 0.
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_announcement"), container);
        // Only the close button leads on to login success.
        setCancelable(false);
        WebView webView = view.findViewById(ResourceUtils.getResourceId(getActivity(), "web"));
        webView.loadUrl(LoginInfo.mAnnouncementUrl);
        view.findViewById(ResourceUtils.getResourceId(getActivity(), "btn_close")).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        String userId = String.valueOf(UserInfo.getUserId());
        // Both stores are keyed by the user id as text, so user 42 writes key "42" and each user
        // on the device keeps their own record.
        SharedPreferences spVersion = getActivity().getSharedPreferences("AnnouncementVersion", 0);
        // commit writes synchronously, so the version and the closed flag are saved before login
        // success is reported below.
        spVersion.edit().putLong(userId, LoginInfo.mAnnouncementVersion).commit();
        getActivity().getSharedPreferences("closeAnnount", 0).edit().putBoolean(userId, true).commit();
        // Login success is reported only here, after the records are written, to the listener held
        // by BoltrendLoginUtils.
        BoltrendLoginUtils.doLoginSuccessResults(getActivity(), new NPUserInfo(UserInfo.getUserId(),
                UserInfo.getUserName(), UserInfo.getSessionId(), UserInfo.getExtend()));
        close();
    }
}
