package xd.app;

import android.app.Application;

import com.netease.nusdk.helper.NECommonApiListener;
import com.netease.nusdk.helper.NEOnlineHelper;

import xd.data.DataManager;
import xd.event.EventDelegate;
import xd.event.EventManager;
import xd.sdk.NuSDK;

/**
 * The start: puts the "EventApp" EventManager in DataManager before XDActivity reads it, sets up
 * NuSDK on the first ActivityCreate and hands it the platform helper's init result.
 */
public class XDApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        final EventManager unity_event = new EventManager();
        DataManager.Set("EventApp", unity_event);
        final NuSDK sdk = new NuSDK();
        DataManager.Set("NuSDK", sdk);
        unity_event.Regist(XDEvent.ActivityCreate, new EventDelegate() {
            private boolean inited;
            @Override
            public void OnEvent(Object[] params) {
                if (!inited) {
                    inited = true;
                    sdk.InitEvent();
                }
            }
        });
        NEOnlineHelper.init(this, new NECommonApiListener() {
            @Override
            public void onResponse(int type, String state, String msg) {
                sdk.OnInitOver(state, msg);
            }
        });
    }
}
