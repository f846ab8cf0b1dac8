package xd.sdk;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import xd.tool.Debug;

/**
 * Passes the game's requests to the registered SDK delegates and sends their replies back to the
 * game as JSON.
 */
public class SDKHandler {
    public static final SDKHandler instance = new SDKHandler();
    private final Map<Integer, SDKEventDelegate> delegates = new HashMap<Integer, SDKEventDelegate>();

    public void Regist(int request, SDKEventDelegate delegate) {
        delegates.put(request, delegate);
    }

    /**
     * The game's entry: hands the JSON params of a request to the delegate registered for it.
     */
    public void Request(int request, int tid, String json) throws JSONException {
        SDKEventDelegate delegate = delegates.get(request);
        if (delegate == null) {
            Debug.Log("No SDK answers request " + request);
            return;
        }
        JSONObject input = new JSONObject(json);
        Map<String, Object> params = new HashMap<String, Object>();
        for (Iterator<String> keys = input.keys(); keys.hasNext(); ) {
            String key = keys.next();
            params.put(key, input.get(key));
        }
        delegate.OnEvent(tid, params);
    }

    public void SendSDKEvent(int tid, int response, SDKBase sdk, int result, String msg, Map<String, Object> map) {
        Map<String, Object> reply = new HashMap<String, Object>();
        reply.put("tid", tid);
        reply.put("response", response);
        reply.put("sdk", sdk.getClass().getSimpleName());
        reply.put("result", result);
        reply.put("msg", msg);
        if (map != null) {
            reply.put("data", new JSONObject(map));
        }
        UnityPlayer.UnitySendMessage("SDKHandler", "OnSDKEvent", new JSONObject(reply).toString());
    }
}
