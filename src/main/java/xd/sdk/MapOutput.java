/*
 * Puts one key and value into a reply data map, replacing any earlier value under that key.
 */
package xd.sdk;

import java.util.Map;

public class MapOutput {
    public static void AddData(Map<String, Object> map, String key, Object value) {
        map.put(key, value);
    }
}
