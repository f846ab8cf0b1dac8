/*
 * Shows the privacy-policy consent dialog and, when the user agrees, stores the accepted privacy
 * version for that user, then either opens an announcement dialog or reports login success.
 * onCreateView reads the "userId" and "verify_code" arguments and makes the dialog impossible to
 * dismiss by back key or outside tap. initView loads either the server policy page or a bundled
 * asset and picks a logo from LoginInfo.isWestern. onClick handles both buttons, using several
 * SharedPreferences files keyed by user id to decide about announcements. When verify_code is
 * true, both buttons only dismiss the dialog and store or report nothing.
 */
package com.netease.npsdk.sh.protocol;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.login.NeAnnouncementFragment;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.sh.tool.ToolUtils;
import com.netease.npsdk.usercenter.NPUserInfo;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.BoltrendLoginUtils;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

public class NeUserPolicyFragment extends BaseFragment {
    private Button btn_agree;
    private Button btn_cancle;
    /**
     * Preference key under which the agreed version is written, taken from the "userId" argument.
     */
    private String uid = "";
    /**
     * True only when the caller passes "verify_code" as true; the bundles built in this package
     * never set it, so it stays false there.
     */
    private boolean isVerifyCode = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        LogHelper.log("NeUserProtocolFragment onCreateView");
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_policy_fragment"),
                container);
        // Together with the key listener below, the user can leave only through the two buttons.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes every back-key event, both down and up, so the dialog
                // ignores back; all other keys are passed on.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        uid = getArguments().getString("userId");
        // getBoolean returns false when the key is absent.
        isVerifyCode = getArguments().getBoolean("verify_code");
        initView(view);
        return view;
    }

    private void initView(View view) {
        LogHelper.log("NeUserProtocolFragment initView");
        WebView webView = view.findViewById(ResourceUtils.getResourceId(getActivity(), "web"));
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        // Forces software rendering for this WebView instead of the hardware layer.
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        LogHelper.log("version+++++++++" + ToolUtils.getPrivacyVersion(getActivity()));
        LogHelper.log("version1+++++++++" + LoginInfo.mPrivacyVersion);
        // The server page is used only when a URL is set and the locally stored privacy version
        // differs from LoginInfo.mPrivacyVersion. For example, local 2 and server 3 with a URL
        // loads the URL; an empty URL or equal versions load the asset.
        if(!TextUtils.isEmpty(LoginInfo.mPrivacyUrl) && ToolUtils.getPrivacyVersion(getActivity())!=LoginInfo.mPrivacyVersion){
            LogHelper.log("web+++++++++");
            webView.loadUrl(LoginInfo.mPrivacyUrl);
        }else{
            LogHelper.log("web+++++++++1");
            webView.loadUrl("file:///android_asset/ne_sh_user_privacy.html");
        }

        ImageView imIcon = view.findViewById(ResourceUtils.getResourceId(getActivity(), "icon"));
        // isWestern is cast to int: values 1 to 6 show a matching logo, 7 hides the icon but keeps
        // its space, and any other value leaves the icon as the layout defines it.
        switch ((int) LoginInfo.isWestern){
            case 1:
                imIcon.setVisibility(View.VISIBLE);
                imIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),"ne_sh_icon_sdk_login_logo_l"));
                break;
            case 2:
                imIcon.setVisibility(View.VISIBLE);
                imIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),"ne_sh_icon_sdk_login_logo"));
                break;
            case 3:
                imIcon.setVisibility(View.VISIBLE);
                imIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),"ne_sh_logo_sdk_boltrend_game_l"));
                break;
            case 4:
                imIcon.setVisibility(View.VISIBLE);
                imIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),"ne_sh_logo_sdk_boltrend_game_r"));
                break;
            case 5:
                imIcon.setVisibility(View.VISIBLE);
                imIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),"ne_sh_icon_sdk_login_bc_logo_1"));
                break;
            case 6:
                imIcon.setVisibility(View.VISIBLE);
                imIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),"ne_sh_icon_sdk_login_bc_logo"));
                break;
            case 7:
                imIcon.setVisibility(View.INVISIBLE);
                break;
        }


        btn_agree = view.findViewById(ResourceUtils.getResourceId(getActivity(), "btn_agree"));
        // Both buttons are routed to this fragment's onClick, which tells them apart by resource
        // id.
        btn_agree.setOnClickListener(this);
        btn_cancle = view.findViewById(ResourceUtils.getResourceId(getActivity(), "btn_cancle"));
        btn_cancle.setOnClickListener(this);
    }

    /**
     * Writes the version under the given user id in "AgreeUserPrivacy" with commit(), a
     * synchronous write. ProtocolManager reads this value to decide whether the privacy dialog is
     * needed again.
     */
    public void modifyAgreeStatus(String userId, long version) {
        SharedPreferences sp = getActivity().getSharedPreferences("AgreeUserPrivacy", 0);
        //记录用户已同意的版本
        sp.edit().putLong(userId, version).commit();
    }

    @Override
    public void onClick(View v) {
        //同意隐私协议后，走登录流程
        if (v.getId() == ResourceUtils.getResourceId(getActivity(), "btn_agree")) {
            if(!isVerifyCode){
                // Recording the version first means a later ProtocolManager check sees the policy
                // as accepted for this version.
                modifyAgreeStatus(uid, LoginInfo.mPrivacyVersion);
                // Snapshot of the current user that is passed to the success callback in the
                // non-announcement branches.
                final NPUserInfo userInfo = new NPUserInfo(UserInfo.getUserId(), UserInfo.getUserName(),
                        UserInfo.getSessionId(), UserInfo.getExtend());
                final SharedPreferences Announcement = getActivity().getSharedPreferences("Announcement", 0);
                // The default is true, so a user with no stored entry skips this branch. Only an
                // explicit false stored for this user forces one announcement, and the flag is
                // flipped to true so it is forced only once.
                if (!Announcement.getBoolean(String.valueOf(UserInfo.getUserId()),true)){
                    Announcement.edit().putBoolean(String.valueOf(UserInfo.getUserId()),true).commit();
                    NeAnnouncementFragment announcementFragment = new NeAnnouncementFragment();
                    announcementFragment.showAllowingStateLoss(getActivity().getFragmentManager(), "NeAnnouncementFragment");
                }else{
                    SharedPreferences spVersion = getActivity().getSharedPreferences("AnnouncementVersion", 0);
                    // -1 marks a user who has never recorded a seen announcement version.
                    long lastAnnouncementVersion = spVersion.getLong(String.valueOf(UserInfo.getUserId()),-1);
                    // A new announcement version, for example last seen 4 and server 5, always
                    // shows the announcement (the else branch). When the version matches, or the
                    // server sends -1, the announcement type decides.
                    if (LoginInfo.mAnnouncementVersion == lastAnnouncementVersion || LoginInfo.mAnnouncementVersion == -1){
                        // Type 1 shows the announcement depending on the stored time check, 2
                        // always shows it, 3 shows it unless this user's "closeAnnount" flag is
                        // true, and any other type reports login success at once.
                        switch (LoginInfo.mAnnouncementType){
                            case 1:
                                SharedPreferences spTime = getActivity().getSharedPreferences("AnnouncementTime", 0);
                                long lastTime = spTime.getLong(String.valueOf(UserInfo.getUserId()),0);
                                // lastTime defaults to 0 for a user with no entry. The current
                                // time is stored only when the announcement is actually shown.
                                if (ToolUtils.isYeasterDay(lastTime,System.currentTimeMillis())){
                                    spTime.edit().putLong(String.valueOf(UserInfo.getUserId()),System.currentTimeMillis()).commit();
                                    NeAnnouncementFragment announcementFragment = new NeAnnouncementFragment();
                                    announcementFragment.showAllowingStateLoss(getActivity().getFragmentManager(), "NeAnnouncementFragment");
                                }else {
                                    BoltrendLoginUtils.doLoginSuccessResults(getActivity(), userInfo);
                                }
                                break;
                            case 2:
                                NeAnnouncementFragment announcementFragment = new NeAnnouncementFragment();
                                announcementFragment.showAllowingStateLoss(getActivity().getFragmentManager(), "NeAnnouncementFragment");
                                break;
                            case 3:
                                SharedPreferences spCloseAnnount = getActivity().getSharedPreferences("closeAnnount", 0);
                                // The default is false, so the announcement is shown unless the
                                // flag was explicitly set true for this user.
                                if (!spCloseAnnount.getBoolean(String.valueOf(UserInfo.getUserId()),false)){
                                    NeAnnouncementFragment neAnnouncementFragment = new NeAnnouncementFragment();
                                    neAnnouncementFragment.showAllowingStateLoss(getActivity().getFragmentManager(), "NeAnnouncementFragment");
                                }else {
                                    BoltrendLoginUtils.doLoginSuccessResults(getActivity(), userInfo);
                                }
                                break;
                            default:
                                BoltrendLoginUtils.doLoginSuccessResults(getActivity(), userInfo);
                                this.close();
                                break;
                        }
                    }else {
                        NeAnnouncementFragment announcementFragment = new NeAnnouncementFragment();
                        announcementFragment.showAllowingStateLoss(getActivity().getFragmentManager(), "NeAnnouncementFragment");
                    }
                }
                // The dialog is dismissed after every agree path. In the branches that open an
                // announcement, login success is not reported here.
                dismissAllowingStateLoss();
            }else{
                // In verify mode agreement just closes the dialog and stores no version.
                dismissAllowingStateLoss();
            }
        }
        //不同意，走失败流程，不进行登录
        else if (v.getId() == ResourceUtils.getResourceId(getActivity(), "btn_cancle")) {
            if(!isVerifyCode){
                // Declining reports a login failure with the reason "cancle_user_protocol". It
                // then sends two broadcasts, one scoped by the middle app id, so any registered
                // receivers can close their screens.
                BoltrendLoginUtils.doLoginFailedResults(getActivity(), "cancle_user_protocol");
                Intent intent_exit = new Intent();
                intent_exit.setAction("ExitFragment_" + IUtils.getMiddleAppid());
                getActivity().sendBroadcast(intent_exit);
                Intent intent1 = new Intent();
                intent1.setAction("CLOSE_WX");
                getActivity().sendBroadcast(intent1);
            }
            // Reached in both modes, so cancel always closes the dialog.
            dismissAllowingStateLoss();
        }
    }
}
