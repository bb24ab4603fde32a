// Stand-in for the Facebook SDK sample's BaseDialogListener: a DialogListener whose failures
// are only logged, so subclasses write onComplete alone.
package com.dalrolia.mobile.sdk.facebook;

import android.util.Log;

public abstract class BaseDialogListener implements Facebook.DialogListener {
    public void onFacebookError(FacebookError e) { Log.w("Facebook", "dialog: " + e.getMessage()); }
    public void onError(DialogError e) { Log.w("Facebook", "dialog: " + e.getMessage()); }
    public void onCancel() { Log.w("Facebook", "dialog cancelled"); }
}
