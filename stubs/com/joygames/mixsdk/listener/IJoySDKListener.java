// Stand-in for the joygames mixsdk channel SDK's listener interface: the callbacks through which
// the SDK reports init, pay and login-failure results (onResult), a signed-in user (onAuthResult),
// a logout and an account switch.
package com.joygames.mixsdk.listener;

import com.joygames.mixsdk.verify.JoyToken;

public interface IJoySDKListener {
    void onResult(int type, String message);
    void onAuthResult(JoyToken authResult);
    void onLogout();
    void onSwitchAccount(String logOutCallBackInfo);
}
