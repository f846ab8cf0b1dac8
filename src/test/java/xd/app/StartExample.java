package xd.app;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import xd.sdk.MapConst;
import xd.sdk.SDKHandler;

/**
 * Starts the app as Android does, then sends the game's Init and Login requests and prints the
 * replies that reach the game. Run: mvn -B -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() throws Exception {
        Robolectric.buildActivity(XDActivity.class).setup();
        SDKHandler.instance.Request(MapConst.SDKRequest.Init, 1, "{}");
        SDKHandler.instance.Request(MapConst.SDKRequest.Login, 2, "{}");
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            System.out.println(item.msg);
        }
    }
}
