// Stand-in for the joygames mixsdk channel SDK's user plugin: login signs in a new user each time
// (id, name and token made from a counter) and answers through onAuthResult; switchLogin reports
// the switch and signs in a new user the same way; logout reports onLogout. Role data, switch and
// exit calls are recorded.
package com.joygames.mixsdk.plugin;

import com.joygames.mixsdk.JoySDK;
import com.joygames.mixsdk.model.UserExtraData;
import com.joygames.mixsdk.verify.JoyToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class JoyUser {
    private static JoyUser instance;

    /** The number of users signed in so far; the next user gets the next number. */
    public int users = 0;
    /** Every login, switchLogin, logout and exit call, by name, in order. */
    public final List<String> calls = new ArrayList<String>();
    /** The last role data that reached the SDK. */
    public UserExtraData lastExtraData;
    /** The JoyUser methods this channel supports, as isSupport answers. */
    public final List<String> supported = new ArrayList<String>(
            Arrays.asList("login", "switchLogin", "logout", "exit", "submitExtraData"));

    public static JoyUser getInstance() {
        if (instance == null) {
            instance = new JoyUser();
        }
        return instance;
    }

    public void login() {
        calls.add("login");
        signIn();
    }

    public void switchLogin() {
        calls.add("switchLogin");
        JoySDK.getInstance().listener.onSwitchAccount("");
        signIn();
    }

    public void logout() {
        calls.add("logout");
        JoySDK.getInstance().listener.onLogout();
    }

    public void exit() {
        calls.add("exit");
    }

    public void submitExtraData(UserExtraData data) {
        lastExtraData = data;
    }

    public boolean isSupport(String method) {
        return supported.contains(method);
    }

    private void signIn() {
        users++;
        JoySDK.getInstance().listener.onAuthResult(
                new JoyToken(users, "joyuser" + users, "joytoken" + users));
    }
}
