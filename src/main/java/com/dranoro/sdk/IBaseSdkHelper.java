/*
 * Defines the contract the game activity uses for any login and payment SDK: lifecycle forwarding,
 * account actions and getters for the signed-in user.
 */
package com.dranoro.sdk;

import android.content.Context;
import android.content.Intent;

import org.json.JSONException;

public interface IBaseSdkHelper {
    void SetActivity(Context activity);
    void InitSdk();
    void onStart();
    void onPause();
    void onResume();
    void onNewIntent(Intent new_intent);
    void onStop();
    void onDestroy();
    void onRestart();
    void login();
    void switchLogin();
    /**
     * Both JSON methods take a JSON object string whose keys the implementation reads.
     */
    void Pay(String strJson) throws JSONException;
    void SubmitExtraData(String strJson,int type)throws JSONException;
    void logout();
    void exit();
    int GetChannelId();
    String GetSDKVersionCode();
    String GetSDKToken();
    int GetUserId();
    String GetUserName();
    int IsSupportSwitchLogin(); //0:false,1:true
}
