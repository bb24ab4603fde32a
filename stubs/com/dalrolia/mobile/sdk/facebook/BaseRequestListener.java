// Stand-in for the Facebook SDK sample's BaseRequestListener: a RequestListener to extend.
package com.dalrolia.mobile.sdk.facebook;

public abstract class BaseRequestListener implements AsyncFacebookRunner.RequestListener {
}
