/*
 * Integer ids 1 to 12 for activity lifecycle callbacks, used as keys in EventManager. The ids must
 * stay distinct, because every listener registered for an id receives each call made with it.
 */
package xd.app;

/**
 * The lifecycle event ids that XDActivity fires on the "EventApp" EventManager.
 */
public class XDEvent {
    public static final int ActivityCreateBefore = 1;
    public static final int ActivityCreate = 2;
    public static final int ActivityStart = 3;
    public static final int ActivityRestart = 4;
    public static final int ActivityResume = 5;
    public static final int ActivityPause = 6;
    public static final int ActivityStop = 7;
    public static final int ActivityDestroy = 8;
    public static final int ActivityNewIntent = 9;
    public static final int ActivityResult = 10;
    public static final int ActivityConfigurationChanged = 11;
    public static final int ActivityRequestPermissionsResult = 12;
}
