// Stand-in for the Facebook SDK's DialogError: a dialog could not be shown or completed.
package com.dalrolia.mobile.sdk.facebook;

public class DialogError extends RuntimeException {
    public DialogError(String message) { super(message); }
}
