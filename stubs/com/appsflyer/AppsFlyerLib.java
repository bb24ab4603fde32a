// Stand-in for the AppsFlyer tracking SDK: it sends nothing, it records and logs each call's
// values in public fields so tests can read them.
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    public Application application;
    public String devKey;
    public String uninstallSenderId;
    /** Tracked events, in order; eventValues.get(i) belongs to eventNames.get(i). */
    public final List<String> eventNames = new ArrayList<String>();
    public final List<Map<String, Object>> eventValues = new ArrayList<Map<String, Object>>();

    public static AppsFlyerLib getInstance() { return instance; }

    public synchronized void startTracking(Application app, String key) {
        application = app;
        devKey = key;
        Log.i("AppsFlyer", "startTracking " + key);
    }

    public synchronized void enableUninstallTracking(String senderId) {
        uninstallSenderId = senderId;
        Log.i("AppsFlyer", "enableUninstallTracking " + senderId);
    }

    public synchronized void trackEvent(Context context, String eventName, Map<String, Object> values) {
        eventNames.add(eventName);
        eventValues.add(values == null ? null : new HashMap<String, Object>(values));
        Log.i("AppsFlyer", "trackEvent " + eventName + " " + values);
    }
}
