/*
 * Shows the user-agreement dialog, the first of the two consent steps. Its setup matches the
 * privacy dialog, except that the page shown depends on the agreement URL and version. When the
 * user agrees outside verify mode, it stores the agreed agreement version in "AgreeUserProtocol"
 * and always adds a NeUserPolicyFragment, so the privacy dialog follows whether or not its version
 * is outdated. When the user declines, it reports a login failure and broadcasts two close
 * actions. In verify mode both buttons only dismiss.
 */
package com.netease.npsdk.sh.protocol;

import android.app.FragmentTransaction;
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
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.sh.tool.ToolUtils;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.BoltrendLoginUtils;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

public class NeUserProtocolFragment extends BaseFragment implements View.OnClickListener {
    private Button btn_agree;
    private Button btn_cancle;
    private String uid = "";
    private boolean isVerifyCode = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        LogHelper.log("NeUserProtocolFragment onCreateView");
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_user_protocol"),
                container);
        // Outside taps and, below, the back key cannot close the dialog, so only the buttons end
        // it.
        getDialog().setCanceledOnTouchOutside(false);

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consumes all back-key events; other keys are not handled.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        uid = getArguments().getString("userId");
        // Missing from the bundles built in this package, so it defaults to false there.
        isVerifyCode = getArguments().getBoolean("verify_code");
        initView(view);
        return view;
    }

    private void initView(View view) {
        LogHelper.log("NeUserProtocolFragment initView");
        WebView webView = view.findViewById(ResourceUtils.getResourceId(getActivity(), "web"));
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        LogHelper.log("version+++++++++" + ToolUtils.getProtocolVersion(getActivity()));
        LogHelper.log("version1+++++++++" + LoginInfo.mAgreeMentVersion);
        // The server agreement page is loaded only if its URL is non-empty and the locally stored
        // protocol version differs from LoginInfo.mAgreeMentVersion; otherwise the bundled asset
        // is shown.
        if(!TextUtils.isEmpty(LoginInfo.mAgreeMentUrl) && ToolUtils.getProtocolVersion(getActivity())!=LoginInfo.mAgreeMentVersion){
            LogHelper.log("web+++++++++");
            webView.loadUrl(LoginInfo.mAgreeMentUrl);
        }else{
            LogHelper.log("web+++++++++1");
            webView.loadUrl("file:///android_asset/ne_sh_user_protocol.html");
        }

        ImageView imIcon = view.findViewById(ResourceUtils.getResourceId(getActivity(), "icon"));
        // Same logo mapping as the privacy dialog: 1 to 6 pick a drawable, 7 hides the icon but
        // keeps its space, other values leave the layout default.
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
        btn_agree.setOnClickListener(this);
        btn_cancle = view.findViewById(ResourceUtils.getResourceId(getActivity(), "btn_cancle"));
        btn_cancle.setOnClickListener(this);
    }

    /**
     * Persists the agreed version under userId with a synchronous commit. ProtocolManager compares
     * it with the server version on the next check.
     */
    public void modifyAgreeStatus(String userId, long version) {
        SharedPreferences sp = getActivity().getSharedPreferences("AgreeUserProtocol", 0);
        //记录用户已同意的版本
        sp.edit().putLong(userId, version).commit();
    }

    @Override
    public void onClick(View v) {
        //同意用户协议后，弹出隐私协议
        if (v.getId() == ResourceUtils.getResourceId(getActivity(), "btn_agree")) {
            if(!isVerifyCode){
                // Stored before the privacy dialog opens, so declining privacy later still leaves
                // the agreement recorded.
                modifyAgreeStatus(uid, LoginInfo.mAgreeMentVersion);
                NeUserPolicyFragment userPolicyFragment = new NeUserPolicyFragment();
                Bundle bundle = new Bundle();
                // Only userId is passed, taken from UserInfo rather than uid, so the privacy
                // dialog runs in non-verify mode.
                bundle.putString("userId", String.valueOf(UserInfo.getUserId()));
                userPolicyFragment.setArguments(bundle);
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                // It is added under the same tag that ProtocolManager uses for both dialogs.
                transaction.add(userPolicyFragment,"NeUserProtocolFragment");
                transaction.commitAllowingStateLoss();
                // The privacy dialog is committed before this one is dismissed, so the flow moves
                // straight from one dialog to the next.
                dismissAllowingStateLoss();
            }else{
                dismissAllowingStateLoss();
            }
        }
        //不同意，走失败流程，不进行登录
        else if (v.getId() == ResourceUtils.getResourceId(getActivity(), "btn_cancle")) {
            if(!isVerifyCode){
                // Same failure path as declining privacy: report failure, then broadcast the exit
                // and close actions.
                BoltrendLoginUtils.doLoginFailedResults(getActivity(), "cancle_user_protocol");
                Intent intent_exit = new Intent();
                intent_exit.setAction("ExitFragment_" + IUtils.getMiddleAppid());
                getActivity().sendBroadcast(intent_exit);
                Intent intent1 = new Intent();
                intent1.setAction("CLOSE_WX");
                getActivity().sendBroadcast(intent1);
            }
            dismissAllowingStateLoss();
        }
    }
}
