// Stand-in for the joygames mixsdk channel SDK's entry class JoySDK: the channel's sign-in and pay
// SDK is not part of this project. init reports its result to the listener, the lifecycle calls
// are recorded, and mDeveloperInfo holds the developer settings (JOY_DEBUG) that a test may set.
package com.joygames.mixsdk;

import android.app.Activity;
import android.os.Bundle;

import com.joygames.mixsdk.listener.IJoySDKListener;

import java.util.ArrayList;
import java.util.List;

public class JoySDK {
    private static JoySDK instance;

    /** The developer settings; JOY_DEBUG is "true" in this debug build. */
    public Bundle mDeveloperInfo = new Bundle();

    /** The listener every result goes to; a test may call it to report other results. */
    public IJoySDKListener listener;
    /** The activity init was given. */
    public Activity context;
    /** The result init reports: 1 success, 2 failure, 0 reports nothing (still starting). */
    public int initResult = 1;
    /** Every lifecycle call that reached the SDK, by name, in order. */
    public final List<String> lifecycle = new ArrayList<String>();
    /** The channel this build is packaged for. */
    public int currChannel = 1;

    private JoySDK() {
        mDeveloperInfo.putString("JOY_DEBUG", "true");
    }

    public static JoySDK getInstance() {
        if (instance == null) {
            instance = new JoySDK();
        }
        return instance;
    }

    public void setSDKListener(IJoySDKListener listener) {
        this.listener = listener;
    }

    public void init(Activity activity) {
        context = activity;
        if (initResult == 1) {
            listener.onResult(1, "init success");
        } else if (initResult == 2) {
            listener.onResult(2, "init fail");
        }
    }

    /** Runs the task on the UI thread: at once when called there, else posted to it. */
    public void runOnMainThread(Runnable task) {
        context.runOnUiThread(task);
    }

    public int getCurrChannel() {
        return currChannel;
    }

    public String getSDKVersionCode() {
        return "1.0.0";
    }

    public void onCreate() {
        lifecycle.add("onCreate");
    }

    public void onStart() {
        lifecycle.add("onStart");
    }

    public void onPause() {
        lifecycle.add("onPause");
    }

    public void onResume() {
        lifecycle.add("onResume");
    }

    public void onNewIntent(android.content.Intent newIntent) {
        lifecycle.add("onNewIntent");
    }

    public void onStop() {
        lifecycle.add("onStop");
    }

    public void onDestroy() {
        lifecycle.add("onDestroy");
    }

    public void onRestart() {
        lifecycle.add("onRestart");
    }
}
