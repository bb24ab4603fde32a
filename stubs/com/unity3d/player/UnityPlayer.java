// Stand-in for the Unity engine's UnityPlayer: the engine is not part of this project.
// UnitySendMessage records and logs what the game would receive.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    public static Activity currentActivity;

    /** Every message sent to the game, as "object.method(message)". */
    public static final List<String> messages = new ArrayList<String>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + "." + method + "(" + message + ")";
        messages.add(line);
        Log.i("Unity", line);
    }
}
