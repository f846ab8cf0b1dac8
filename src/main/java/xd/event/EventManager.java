/*
 * Keeps a list of delegates for each event id, in registration order. Registering the same
 * delegate twice makes it run twice per call.
 */
package xd.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Listeners per event id. CallEvent hands each listener of the id the call's args.
 */
public class EventManager {
    private final Map<Integer, List<EventDelegate>> listeners = new HashMap<Integer, List<EventDelegate>>();

    public void Regist(int id, EventDelegate delegate) {
        // The list for an id is created on its first registration.
        if (!listeners.containsKey(id)) {
            listeners.put(id, new ArrayList<EventDelegate>());
        }
        listeners.get(id).add(delegate);
    }

    /**
     * Calling an id with no listeners does nothing; every delegate receives the same args array.
     */
    public void CallEvent(int id, Object... args) {
        if (listeners.containsKey(id)) {
            for (EventDelegate delegate : listeners.get(id)) {
                delegate.OnEvent(args);
            }
        }
    }
}
