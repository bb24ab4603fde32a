// Stand-in for the Facebook SDK sample's SessionStore: restores and clears the Facebook session (access token
// and expiry) kept in SharedPreferences.
package com.dalrolia.mobile.sdk.facebook;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionStore {
    static final String PREFS = "facebook-session", TOKEN = "access_token", EXPIRES = "expires_in";

    /** Puts the saved session, if any, into `session`; true when it is still valid. */
    public static boolean restore(Facebook session, Context context) {
        SharedPreferences p = prefs(context);
        session.setAccessToken(p.getString(TOKEN, null));
        session.setAccessExpires(p.getLong(EXPIRES, 0));
        return session.isSessionValid();
    }

    public static void clear(Context context) {
        prefs(context).edit().clear().commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
