// Stand-in for Google Analytics v3 (Tracker): keeps the values set on it and records each hit
// it would send (its values merged with the hit's) in `sent`, and logs it.
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    public final String trackingId;
    public final Map<String, String> values = new HashMap<String, String>();
    public final List<Map<String, String>> sent = new ArrayList<Map<String, String>>();

    Tracker(String trackingId) { this.trackingId = trackingId; }

    public synchronized void set(String key, String value) { values.put(key, value); }

    public synchronized void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<String, String>(values);
        hit.putAll(params);
        hit.put("&tid", trackingId);
        sent.add(hit);
        Log.i("GoogleAnalytics", "send " + hit);
    }
}
