/*
 * A listener that receives the arguments passed with an event call.
 */
package xd.event;

public interface EventDelegate {
    void OnEvent(Object[] params);
}
