// Stand-in for TalkingData's AppCPA tracking SDK: the tracking service is not part of this
// project. Each call is recorded and logged as "method(arguments)".
package com.tendcloud.appcpa;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class TalkingDataAppCpa {
    /** Every tracking call, as "method(argument,argument,...)", in order. */
    public static final List<String> calls = new ArrayList<String>();

    public static void onLogin(String accountId) {
        record("onLogin(" + accountId + ")");
    }

    public static void onCreateRole(String roleName) {
        record("onCreateRole(" + roleName + ")");
    }

    public static void onPay(String accountId, String orderId, int amount, String currencyType) {
        record("onPay(" + accountId + "," + orderId + "," + amount + "," + currencyType + ")");
    }

    private static void record(String call) {
        calls.add(call);
        Log.i("TalkingData", call);
    }
}
