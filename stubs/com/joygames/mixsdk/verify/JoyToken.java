// Stand-in for the joygames mixsdk channel SDK's sign-in result: a signed-in user (id, name and
// token), or a failed sign-in with no user.
package com.joygames.mixsdk.verify;

public class JoyToken {
    private boolean success;
    private int userId;
    private String userName;
    private String token;

    /** A failed sign-in. */
    public JoyToken() {
    }

    /** A successful sign-in of this user. */
    public JoyToken(int userId, String userName, String token) {
        this.success = true;
        this.userId = userId;
        this.userName = userName;
        this.token = token;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getToken() {
        return token;
    }
}
