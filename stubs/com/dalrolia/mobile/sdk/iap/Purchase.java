// Stand-in for Google Play In-app Billing's Purchase: one paid order. Only this package (the
// billing stand-in, and tests placed in it) can create one.
package com.dalrolia.mobile.sdk.iap;

public class Purchase {
    private final String sku, token, developerPayload;

    Purchase(String sku, String token, String developerPayload) {
        this.sku = sku;
        this.token = token;
        this.developerPayload = developerPayload;
    }

    public String getSku() { return sku; }
    public String getToken() { return token; }
    public String getDeveloperPayload() { return developerPayload; }
    public String toString() { return "Purchase(" + sku + ", " + token + ", " + developerPayload + ")"; }
}
