// Stand-in for the Facebook Android SDK's AsyncFacebookRunner. It runs what it is asked on the
// caller's thread (so tests need no waiting) and reports through the listener.
package com.dalrolia.mobile.sdk.facebook;

import android.content.Context;

public class AsyncFacebookRunner {
    public interface RequestListener {
        void onComplete(String response, Object state);
    }

    private final Facebook fb;

    public AsyncFacebookRunner(Facebook fb) {
        this.fb = fb;
    }

    public void logout(Context context, RequestListener listener) {
        listener.onComplete(fb.logout(context), null);
    }
}
