/*
 * A check that GlobalManager.RunTask polls until it returns true.
 */
package xd.event;

public interface EventCondition {
    boolean Condition();
}
