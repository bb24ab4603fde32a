// Stand-in for Google Play In-app Billing's IabBroadcastReceiver: tells its listener when the
// Play Store broadcasts that purchases changed.
package com.dalrolia.mobile.sdk.iap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class IabBroadcastReceiver extends BroadcastReceiver {
    public interface IabBroadcastListener { void receivedBroadcast(); }

    private final IabBroadcastListener listener;

    public IabBroadcastReceiver(IabBroadcastListener listener) { this.listener = listener; }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) listener.receivedBroadcast();
    }
}
