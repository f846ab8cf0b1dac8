/*
 * Stand-in for the Unity engine's player, which is not rebuilt here: a plain view. quit() and
 * UnitySendMessage only log what the engine would get, under the tag "Unity".
 */
package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public UnityPlayer(Context context) {
        super(context);
    }

    public void quit() {
        Log.i("Unity", "quit");
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + " " + message);
    }
}
