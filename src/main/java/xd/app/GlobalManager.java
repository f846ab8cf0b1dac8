package xd.app;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import xd.event.EventCondition;
import xd.event.EventDelegate;

/**
 * Holds the running activity and runs deferred tasks on the main thread.
 */
public class GlobalManager {
    private static Activity activity;

    public static void SetActivity(Activity act) {
        activity = act;
    }

    public static Activity GetActivity() {
        return activity;
    }

    /**
     * Runs the delegate with the params once the condition holds, checking it every ms
     * milliseconds on the main thread.
     */
    public static void RunTask(final EventDelegate delegate, final Object[] params,
                               final EventCondition condition, final long ms) {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (condition.Condition()) {
                    delegate.OnEvent(params);
                } else {
                    handler.postDelayed(this, ms);
                }
            }
        }, ms);
    }
}
