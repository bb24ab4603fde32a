// Stand-in for the Facebook SDK's FacebookError: Facebook answered with an error.
package com.dalrolia.mobile.sdk.facebook;

public class FacebookError extends RuntimeException {
    public FacebookError(String message) { super(message); }
}
