// Stand-in for the Yunva voice chat SDK: it only records the application and app id it was
// initialised with.
package com.yunva.im.sdk.lib;

import android.app.Application;

public class YvLoginInit {
    public static Application application;
    public static String appId;

    public static void initApplicationOnCreate(Application app, String id) {
        application = app;
        appId = id;
    }
}
