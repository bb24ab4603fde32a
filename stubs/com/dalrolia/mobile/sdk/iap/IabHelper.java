// Stand-in for Google Play In-app Billing's IabHelper. There is no Play Store here: setup
// succeeds, the inventory is empty, and every purchase answers unpaid (a failure result and no
// Purchase). Only a test can make it answer paid, through the package-private `paidToken`:
// no class of src/main lives in this package. Launches and consumes are recorded for tests.
package com.dalrolia.mobile.sdk.iap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    /** The purchase was not paid: there is no billing service to pay through. */
    public static final int IABHELPER_NOT_PAID = -1;

    public interface OnIabSetupFinishedListener { void onIabSetupFinished(IabResult result); }
    public interface QueryInventoryFinishedListener { void onQueryInventoryFinished(IabResult result, Inventory inv); }
    public interface OnIabPurchaseFinishedListener { void onIabPurchaseFinished(IabResult result, Purchase info); }
    public interface OnConsumeFinishedListener { void onConsumeFinished(Purchase purchase, IabResult result); }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) { super(message); }
    }

    /** Test hook: when not null, launchPurchaseFlow answers paid with this purchase token. */
    static String paidToken;
    /** Test hook: when not null, the paid purchase carries this developer payload instead of the one sent. */
    static String paidPayload;

    /** Every launchPurchaseFlow, as "sku|developerPayload". */
    public static final List<String> launches = new ArrayList<String>();
    /** Every activity result handed to handleActivityResult, as "requestCode|resultCode". */
    public static final List<String> results = new ArrayList<String>();
    /** Every purchase consumed, in order. */
    public static final List<Purchase> consumed = new ArrayList<Purchase>();

    private final Context context;
    private boolean debug;
    private String asyncOperation;
    private boolean disposed;

    public IabHelper(Context context, String base64PublicKey) {
        this.context = context.getApplicationContext();
    }

    public void enableDebugLogging(boolean enable) { debug = enable; }

    public void startSetup(OnIabSetupFinishedListener listener) {
        if (disposed) throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
        log("setup for " + context.getPackageName());
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        flagStartAsync("refresh inventory");
        flagEndAsync();
        listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), new Inventory());
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
        flagStartAsync("launchPurchaseFlow");
        synchronized (launches) { launches.add(sku + "|" + extraData); }
        String token = paidToken;
        flagEndAsync();
        if (token == null) {
            log("purchase of " + sku + " not paid");
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_NOT_PAID,
                    "Purchase not completed: Google Play billing is not available."), null);
        } else {
            log("purchase of " + sku + " paid");
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"),
                    new Purchase(sku, token, paidPayload != null ? paidPayload : extraData));
        }
    }

    /** The stand-in answers at launch, so no activity result is ever its own. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        synchronized (results) { results.add(requestCode + "|" + resultCode); }
        return false;
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
        flagStartAsync("consume");
        synchronized (consumed) { consumed.add(purchase); }
        flagEndAsync();
        log("consumed " + purchase.getSku());
        listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku()));
    }

    /** After this, the helper may not be used again. */
    public synchronized void disposeWhenFinished() { disposed = true; }

    public synchronized void flagEndAsync() { asyncOperation = null; }

    private synchronized void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (disposed) throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
        if (asyncOperation != null)
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + asyncOperation + ") is in progress.");
        asyncOperation = operation;
    }

    private void log(String msg) {
        if (debug) Log.d("IabHelper", msg); else Log.i("IabHelper", msg);
    }
}
