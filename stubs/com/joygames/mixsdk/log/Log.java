// Stand-in for the joygames mixsdk channel SDK's log helper: writes to the Android log.
package com.joygames.mixsdk.log;

public class Log {
    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
