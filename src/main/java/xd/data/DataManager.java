/*
 * Process-wide static map from name to object; Set replaces any earlier value under the same name,
 * and Get returns null for unknown names.
 */
package xd.data;

import java.util.HashMap;
import java.util.Map;

/**
 * Named objects shared across the app.
 */
public class DataManager {
    private static final Map<String, Object> data = new HashMap<String, Object>();

    public static void Set(String name, Object value) {
        data.put(name, value);
    }

    public static Object Get(String name) {
        return data.get(name);
    }
}
