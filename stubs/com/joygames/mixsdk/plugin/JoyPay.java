// Stand-in for the joygames mixsdk channel SDK's pay plugin: records the order and answers unpaid
// (result 11) through the SDK's listener.
package com.joygames.mixsdk.plugin;

import com.joygames.mixsdk.JoySDK;
import com.joygames.mixsdk.model.PayParams;

public class JoyPay {
    private static JoyPay instance;

    /** The last order that reached the SDK. */
    public PayParams lastPayParams;

    public static JoyPay getInstance() {
        if (instance == null) {
            instance = new JoyPay();
        }
        return instance;
    }

    public void pay(PayParams params) {
        lastPayParams = params;
        JoySDK.getInstance().listener.onResult(11, "pay fail");
    }
}
