/*
 * Robolectric tests of XDActivity's lifecycle forwarding. Each test registers listeners on the
 * "EventApp" EventManager that XDApplication puts in DataManager, drives the activity through its
 * callbacks, and checks the order of fired ids and the arguments of each event. The tests also
 * check that launching sets immersive full-screen flags and lets the SDK answer Init with success,
 * and that disposing the Unity player logs a single quit.
 */
package xd.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import xd.data.DataManager;
import xd.event.EventDelegate;
import xd.event.EventManager;
import xd.sdk.MapConst;
import xd.sdk.NuSDKTest;
import xd.sdk.SDKHandler;

@RunWith(RobolectricTestRunner.class)
public class XDActivityTest {
    /**
     * Ids in firing order; an event that fires again appears again.
     */
    private final List<Integer> fired = new ArrayList<Integer>();
    /**
     * The last argument array for each id; a later firing replaces an earlier one.
     */
    private final Map<Integer, Object[]> args = new HashMap<Integer, Object[]>();

    /**
     * Listeners go on the shared EventManager, which already exists before the activity is built,
     * so they catch even its creation events.
     */
    private void listen(int... ids) {
        EventManager unity_event = (EventManager) DataManager.Get("EventApp");
        for (final int id : ids) {
            unity_event.Regist(id, new EventDelegate() {
                @Override
                public void OnEvent(Object[] params) {
                    fired.add(id);
                    args.put(id, params);
                    // By ActivityCreate the activity is already stored in GlobalManager.
                    if (id == XDEvent.ActivityCreate) {
                        assertSame(params[0], GlobalManager.GetActivity());
                    }
                }
            });
        }
    }

    @Test
    public void launchCreatesAndInitialisesTheSdk() throws Exception {
        listen(XDEvent.ActivityCreateBefore, XDEvent.ActivityCreate);
        XDActivity activity = Robolectric.buildActivity(XDActivity.class).setup().get();
        // ActivityCreateBefore fires before ActivityCreate, and each carries the activity as its
        // first argument.
        assertEquals(List.of(XDEvent.ActivityCreateBefore, XDEvent.ActivityCreate), fired);
        assertSame(activity, args.get(XDEvent.ActivityCreateBefore)[0]);
        // The combined immersive full-screen flags expected on the decor view.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
        assertEquals(flags, activity.getWindow().getDecorView().getSystemUiVisibility());
        // XDApplication's ActivityCreate listener has set up NuSDK, so Init receives a success
        // reply.
        SDKHandler.instance.Request(MapConst.SDKRequest.Init, 1, "{}");
        assertEquals(MapConst.SDKResult.Success, NuSDKTest.lastReply().getInt("result"));
    }

    @Test
    public void lifecycleReachesEventAppListeners() {
        listen(XDEvent.ActivityStart, XDEvent.ActivityRestart, XDEvent.ActivityResume, XDEvent.ActivityPause,
                XDEvent.ActivityStop, XDEvent.ActivityNewIntent, XDEvent.ActivityResult,
                XDEvent.ActivityConfigurationChanged, XDEvent.ActivityRequestPermissionsResult,
                XDEvent.ActivityDestroy);
        ActivityController<XDActivity> controller = Robolectric.buildActivity(XDActivity.class).setup();
        XDActivity activity = controller.get();
        Intent intent = new Intent("next");
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
        String[] permissions = {"android.permission.CAMERA"};
        int[] grants = {0};
        controller.pause().stop().restart().resume().newIntent(intent).configurationChange(config);
        activity.onActivityResult(1, 2, intent);
        activity.onRequestPermissionsResult(3, permissions, grants);
        controller.pause().stop().destroy();

        // Restarting fires ActivityRestart followed by ActivityStart again before resume, and the
        // second pause and stop come before destroy.
        assertEquals(List.of(XDEvent.ActivityStart, XDEvent.ActivityResume, XDEvent.ActivityPause,
                XDEvent.ActivityStop, XDEvent.ActivityRestart, XDEvent.ActivityStart, XDEvent.ActivityResume,
                XDEvent.ActivityNewIntent, XDEvent.ActivityConfigurationChanged, XDEvent.ActivityResult,
                XDEvent.ActivityRequestPermissionsResult, XDEvent.ActivityPause, XDEvent.ActivityStop,
                XDEvent.ActivityDestroy), fired);
        // Every event carries the activity first, and events with extra data append it after.
        for (Object[] params : args.values()) {
            assertSame(activity, params[0]);
        }
        assertSame(intent, args.get(XDEvent.ActivityNewIntent)[1]);
        assertEquals(Configuration.ORIENTATION_LANDSCAPE,
                ((Configuration) args.get(XDEvent.ActivityConfigurationChanged)[1]).orientation);
        // Result and permission events pass the request code, the result code or the arrays
        // unchanged, in callback order.
        assertArrayEquals(new Object[] {activity, 1, 2, intent}, args.get(XDEvent.ActivityResult));
        assertArrayEquals(new Object[] {activity, 3, permissions, grants},
                args.get(XDEvent.ActivityRequestPermissionsResult));
    }

    @Test
    public void disponseQuitsThePlayerOnce() {
        XDActivity activity = Robolectric.buildActivity(XDActivity.class).setup().get();
        // Calling dispose twice must quit the Unity player only once.
        activity.DisponseUnityPlayer();
        activity.DisponseUnityPlayer();
        int quits = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            if (item.msg.equals("quit")) {
                quits++;
            }
        }
        assertEquals(1, quits);
    }
}
