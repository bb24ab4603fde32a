// Stand-in for Google Cloud Messaging: there is no push service here; register answers with a
// registration id made from the sender id and the app's package, and records the sender ids.
package com.google.android.gms.gcm;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GoogleCloudMessaging {
    private static GoogleCloudMessaging instance;

    /** Every sender id registered, in order. */
    public final List<String> registered = new ArrayList<String>();
    private final String packageName;

    private GoogleCloudMessaging(Context context) { packageName = context.getPackageName(); }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) instance = new GoogleCloudMessaging(context);
        return instance;
    }

    public synchronized String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0 || TextUtils.isEmpty(senderIds[0]))
            throw new IOException("INVALID_SENDER");
        String ids = TextUtils.join(",", senderIds);
        registered.add(ids);
        return "gcm-" + ids + "-" + packageName;
    }
}
