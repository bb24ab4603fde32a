// Stand-in for the Facebook Android SDK's Facebook class (sign-in, session, web dialogs).
// There is no Facebook here: authorize signs in at once with a token made from the app id,
// dialog answers as if the user sent it. Every call is written to `calls` for tests to read.
package com.dalrolia.mobile.sdk.facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Facebook {
    public interface DialogListener {
        void onComplete(Bundle values);
        void onFacebookError(FacebookError e);
        void onError(DialogError e);
        void onCancel();
    }

    static final long SESSION_MILLIS = 60L * 24 * 3600 * 1000;
    private static int counter;

    /** What reached this stand-in, in order: "authorize [perms]", "dialog action {params}", "logout". */
    public final List<String> calls = new ArrayList<String>();
    private final String appId;
    private String accessToken;
    private long accessExpires;

    public Facebook(String appId) {
        this.appId = appId;
    }

    public String getAppId() { return appId; }
    public String getAccessToken() { return accessToken; }
    public void setAccessToken(String token) { accessToken = token; }
    public void setAccessExpires(long time) { accessExpires = time; }

    public boolean isSessionValid() {
        return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
    }

    public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener) {
        log("authorize " + Arrays.toString(permissions));
        if (appId == null || appId.length() == 0) {
            listener.onError(new DialogError("Facebook app id is not set"));
            return;
        }
        synchronized (Facebook.class) {
            accessToken = "fb-" + appId + "-" + (++counter);
        }
        accessExpires = System.currentTimeMillis() + SESSION_MILLIS;
        Bundle values = new Bundle();
        values.putString("access_token", accessToken);
        values.putString("expires_in", String.valueOf(SESSION_MILLIS / 1000));
        listener.onComplete(values);
    }

    public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
        log("dialog " + action + " " + parameters);
        if (!isSessionValid()) {
            listener.onError(new DialogError("Not signed in to Facebook"));
            return;
        }
        Bundle values = new Bundle(parameters);
        synchronized (Facebook.class) {
            values.putString("request", action + "-" + (++counter));
        }
        listener.onComplete(values);
    }

    /** Ends the session; answers as the Graph API does. */
    public String logout(Context context) {
        log("logout");
        accessToken = null;
        accessExpires = 0;
        return "true";
    }

    private void log(String call) {
        calls.add(call);
        Log.i("Facebook", call);
    }
}
