// Stand-in for the Facebook SDK sample's SessionEvents: keeps the registered auth and logout
// listeners and tells them about sign-in and sign-out.
package com.dalrolia.mobile.sdk.facebook;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps static auth and logout listener lists and notifies each list's listeners in registration
 * order. Each notification iterates over a copy taken under the class lock, so a listener added
 * during it is not called that round.
 */
public class SessionEvents {
    public interface AuthListener {
        void onAuthSucceed();
        void onAuthFail(String error);
    }

    public interface LogoutListener {
        void onLogoutBegin();
        void onLogoutFinish();
    }

    private static final List<AuthListener> authListeners = new ArrayList<AuthListener>();
    private static final List<LogoutListener> logoutListeners = new ArrayList<LogoutListener>();

    public static synchronized void addAuthListener(AuthListener l) { authListeners.add(l); }
    public static synchronized void addLogoutListener(LogoutListener l) { logoutListeners.add(l); }

    public static void onLoginSuccess() {
        for (AuthListener l : copy(authListeners)) l.onAuthSucceed();
    }

    public static void onLoginError(String error) {
        for (AuthListener l : copy(authListeners)) l.onAuthFail(error);
    }

    public static void onLogoutBegin() {
        for (LogoutListener l : copy(logoutListeners)) l.onLogoutBegin();
    }

    public static void onLogoutFinish() {
        for (LogoutListener l : copy(logoutListeners)) l.onLogoutFinish();
    }

    private static synchronized <T> List<T> copy(List<T> list) { return new ArrayList<T>(list); }
}
