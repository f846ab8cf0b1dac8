/*
 * Drives NuSDK through SDKHandler.instance.Request under Robolectric and checks the JSON reply
 * that each request produces. Replies are read back from the "Unity" log that
 * UnityPlayer.UnitySendMessage writes, so a test sees only what reached the game. Static setters
 * on NEOnlineHelper (signIn, setPaid, setExitChoice, switchAccount, setData) decide how the helper
 * answers. Replies to events that the SDK side starts carry tid -1 instead of a request's tid.
 */
package xd.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.netease.nusdk.helper.NEOnlineHelper;
import com.netease.nusdk.helper.NEOnlineUser;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import xd.app.XDActivity;
import xd.data.DataManager;

@RunWith(RobolectricTestRunner.class)
public class NuSDKTest {
    private Activity activity;
    private NuSDK sdk;

    /** The replies that reached the game, as the Unity stand-in logged them. */
    public static List<ShadowLog.LogItem> replies() {
        // Filtering a new copy means removeIf changes only this local list.
        List<ShadowLog.LogItem> logs = new ArrayList<ShadowLog.LogItem>(ShadowLog.getLogsForTag("Unity"));
        // Other "Unity" lines, such as "quit", are dropped, so the count and order cover
        // OnSDKEvent replies only.
        logs.removeIf(item -> !item.msg.startsWith("SDKHandler.OnSDKEvent "));
        return logs;
    }

    public static JSONObject lastReply() throws Exception {
        List<ShadowLog.LogItem> logs = replies();
        // With no reply logged, get(-1) throws instead of returning null.
        String msg = logs.get(logs.size() - 1).msg;
        // Parsing starts at the first '{' to skip the "SDKHandler.OnSDKEvent " prefix.
        return new JSONObject(msg.substring(msg.indexOf('{')));
    }

    /**
     * This is correct only when the reply is logged during Request itself. A deferred reply leaves
     * lastReply returning an older one.
     */
    private JSONObject send(int request, int tid, String json) throws Exception {
        SDKHandler.instance.Request(request, tid, json);
        return lastReply();
    }

    private static void assertReply(JSONObject reply, int tid, int response, int result) throws Exception {
        assertEquals(tid, reply.getInt("tid"));
        assertEquals(response, reply.getInt("response"));
        assertEquals(result, reply.getInt("result"));
        assertEquals("NuSDK", reply.getString("sdk"));
    }

    @Before
    public void start() {
        activity = Robolectric.buildActivity(XDActivity.class).setup().get();
        sdk = (NuSDK) DataManager.Get("NuSDK");
    }

    @Test
    public void initRepliesOnceInitIsOver() throws Exception {
        JSONObject reply = send(MapConst.SDKRequest.Init, 1, "{}");
        assertReply(reply, 1, MapConst.SDKResponse.Init, MapConst.SDKResult.Success);
        // user_center is false here because nothing has set "isUserCenterExist" yet.
        assertFalse(reply.getJSONObject("data").getBoolean("user_center"));

        // Clearing inited_result makes init count as unfinished. The next Init request is held
        // rather than answered.
        sdk.inited_result = null;
        SDKHandler.instance.Request(MapConst.SDKRequest.Init, 2, "{}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Even after 3 seconds of main-looper time, the only reply is still the one for tid 1.
        assertEquals(1, replies().size());
        // Finishing init releases the held request, and its reply for tid 2 arrives once the
        // looper runs.
        sdk.OnInitOver("SUCCESS", "");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertReply(lastReply(), 2, MapConst.SDKResponse.Init, MapConst.SDKResult.Success);

        // A failed init makes later Init requests answer Error straight away and pass the failure
        // text on as msg.
        sdk.OnInitOver("fail", "no network");
        reply = send(MapConst.SDKRequest.Init, 3, "{}");
        assertReply(reply, 3, MapConst.SDKResponse.Init, MapConst.SDKResult.Error);
        assertEquals("no network", reply.getString("msg"));
    }

    @Test
    public void loginAndSwitchAccount() throws Exception {
        JSONObject reply = send(MapConst.SDKRequest.Login, 4, "{}");
        // With nobody signed in, the helper's onLoginFailed text becomes the reply's msg and the
        // result is Fail.
        assertReply(reply, 4, MapConst.SDKResponse.Login, MapConst.SDKResult.Fail);
        assertEquals("not signed in", reply.getString("msg"));

        NEOnlineHelper.signIn(new NEOnlineUser("u1", "t1", "c1"));
        reply = send(MapConst.SDKRequest.SwitchAccount, 5, "{}");
        // A SwitchAccount request is answered with the Login response code, not SwitchAccount.
        assertReply(reply, 5, MapConst.SDKResponse.Login, MapConst.SDKResult.Success);
        JSONObject data = reply.getJSONObject("data");
        assertEquals("u1", data.getString("nu_user_id"));
        assertEquals("t1", data.getString("nu_token"));
        assertEquals("c1", data.getString("nu_channel_id"));
        // Login also stores the user's fields in SDKData.
        assertEquals("t1", SDKData.GetData("nu_token"));

        // The helper calls onSwitchAccount directly, so the reply is unsolicited and has tid -1.
        NEOnlineHelper.switchAccount(new NEOnlineUser("u2", "t2", "c2"));
        reply = lastReply();
        assertReply(reply, -1, MapConst.SDKResponse.SwitchAccount, MapConst.SDKResult.Success);
        assertEquals("u2", reply.getJSONObject("data").getString("nu_user_id"));
        assertEquals("u2", SDKData.GetData("nu_user_id"));
    }

    @Test
    public void onlyLogoutFromTheSdkSideIsReported() throws Exception {
        SDKHandler.instance.Request(MapConst.SDKRequest.Logout, 6, "{}");
        // A Logout request from the game produces no reply.
        assertTrue(replies().isEmpty());
        NEOnlineHelper.logout(activity, "kicked");
        JSONObject reply = lastReply();
        assertReply(reply, -1, MapConst.SDKResponse.Logout, MapConst.SDKResult.Success);
        // The custom object passed to logout comes back as msg.
        assertEquals("kicked", reply.getString("msg"));
    }

    @Test
    public void createProductAndPurchase() throws Exception {
        JSONObject reply = send(MapConst.SDKRequest.CreateProduct, 7, "{\"purchase_item_id\":\"gems\"}");
        assertReply(reply, 7, MapConst.SDKResponse.CreateProduct, MapConst.SDKResult.Success);
        // CreateProduct echoes purchase_item_id back under the key nu_purchase_item_id.
        assertEquals("gems", reply.getJSONObject("data").getString("nu_purchase_item_id"));

        String purchase = "{\"product_id\":\"gems\",\"product_name\":\"Gems\",\"currency\":\"USD\","
                + "\"product_price\":99,\"purchase_count\":2,\"purchase_info\":\"x\",\"purchase_url\":\"cb\"}";
        // While unpaid, the helper calls onFailed, which NuSDK reports as Cancel, not Fail.
        assertReply(send(MapConst.SDKRequest.Purchase, 8, purchase), 8, MapConst.SDKResponse.Purchase,
                MapConst.SDKResult.Cancel);
        NEOnlineHelper.setPaid(true);
        reply = send(MapConst.SDKRequest.Purchase, 9, purchase);
        assertReply(reply, 9, MapConst.SDKResponse.Purchase, MapConst.SDKResult.Success);
        // The order number from onOderNo, such as "gems-1" for the first paid order, is both
        // stored in SDKData and returned as nu_tcd.
        assertEquals(SDKData.GetData("nu_tcd"), reply.getJSONObject("data").getString("nu_tcd"));
    }

    @Test
    public void exitByWhatTheSdkOffers() throws Exception {
        // A null exitChoice makes the helper call onNoExiterProvide, which is reported as Fail.
        // onSDKExit(true) maps to Success and onSDKExit(false) to Cancel.
        assertReply(send(MapConst.SDKRequest.Exit, 10, "{}"), 10, MapConst.SDKResponse.Exit, MapConst.SDKResult.Fail);
        NEOnlineHelper.setExitChoice(true);
        assertReply(send(MapConst.SDKRequest.Exit, 11, "{}"), 11, MapConst.SDKResponse.Exit, MapConst.SDKResult.Success);
        NEOnlineHelper.setExitChoice(false);
        assertReply(send(MapConst.SDKRequest.Exit, 12, "{}"), 12, MapConst.SDKResponse.Exit, MapConst.SDKResult.Cancel);
    }

    @Test
    public void userCenterOpensOnRequestAndEventThree() throws Exception {
        SDKHandler.instance.Request(MapConst.SDKRequest.Event, 13, "{\"event_id\":1}");
        // Event 1 leaves the "userCenter" data key unset.
        assertNull(NEOnlineHelper.getData(activity, "userCenter", null));
        SDKHandler.instance.Request(MapConst.SDKRequest.Event, 14, "{\"event_id\":3}");
        // Event 3, like a UserCenter request, writes "" under "userCenter".
        assertEquals("", NEOnlineHelper.getData(activity, "userCenter", null));
        NEOnlineHelper.setData(activity, "userCenter", "closed");
        SDKHandler.instance.Request(MapConst.SDKRequest.UserCenter, 15, "{}");
        assertEquals("", NEOnlineHelper.getData(activity, "userCenter", null));
        // Neither Event nor UserCenter requests send a reply.
        assertTrue(replies().isEmpty());
    }

    @Test
    public void featuresVersionAndUserCenter() throws Exception {
        assertEquals(NEOnlineHelper.getSdkVersion(), sdk.GetSDKVersion());
        NEOnlineHelper.setData(activity, "isUserCenterExist", "yes");
        // IsUserCenterExsit follows the helper's "isUserCenterExist" value: "yes" gives true and
        // "no" gives false.
        assertTrue(sdk.IsUserCenterExsit());
        JSONObject reply = send(MapConst.SDKRequest.Features, 16, "{}");
        assertReply(reply, 16, MapConst.SDKResponse.Features, MapConst.SDKResult.Success);
        assertTrue(reply.getJSONObject("data").getBoolean("user_center"));
        NEOnlineHelper.setData(activity, "isUserCenterExist", "no");
        assertFalse(sdk.IsUserCenterExsit());
    }

    @Test
    public void bindAccountAnswersBindResult() throws Exception {
        JSONObject reply = send(MapConst.SDKRequest.BindAccount, 17, "{}");
        assertReply(reply, 17, MapConst.SDKResponse.BindAccount, MapConst.SDKResult.Success);
        // BindAccount answers Success even when nobody is signed in. The helper's data string
        // ("not signed in") is passed on as bind_result.
        assertEquals("not signed in", reply.getJSONObject("data").getString("bind_result"));
        NEOnlineHelper.signIn(new NEOnlineUser("u1", "t1", "c1"));
        reply = send(MapConst.SDKRequest.BindAccount, 18, "{}");
        // When the helper reports type 0, bind_result is the fixed "bind_success" instead of the
        // channel user id.
        assertEquals("bind_success", reply.getJSONObject("data").getString("bind_result"));
    }
}
