/*
 * Reads one value by key from a request's parameter map; returns null when the key is absent.
 */
package xd.sdk;

import java.util.Map;

public class MapInput {
    public static Object GetData(Map params, String key) {
        return params.get(key);
    }
}
