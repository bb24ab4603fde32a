// Stand-in for the Facebook SDK sample's Utility: the app-wide Facebook and its runner.
package com.dalrolia.mobile.sdk.facebook;

public class Utility {
    public static Facebook mFacebook;
    public static AsyncFacebookRunner mAsyncRunner;
}
