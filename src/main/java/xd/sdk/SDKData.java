package xd.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK values that the game can read back.
 */
public class SDKData {
    private static final Map<String, Object> data = new HashMap<String, Object>();

    public static void AddData(String key, Object value) {
        data.put(key, value);
    }

    public static Object GetData(String key) {
        return data.get(key);
    }
}
