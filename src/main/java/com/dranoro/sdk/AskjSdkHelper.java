/*
 * Implements the SDK helper interface with empty bodies for every lifecycle, login, pay and exit
 * call. Its getters return fixed values, and it reports switch-login support as 1. The caller sees
 * no callbacks and no user data from it.
 */
package com.dranoro.sdk;

import android.content.Context;
import android.content.Intent;

import com.zalmetec.mobile.b35.MainActivity;

import org.json.JSONException;

public class AskjSdkHelper implements IBaseSdkHelper {
    private MainActivity _context;
    @Override
    public void SetActivity(Context activity)
    {
        // The cast throws ClassCastException if the Context is not a MainActivity; a null argument
        // is stored as null.
        _context = (MainActivity)activity;
    }
    @Override
    public void InitSdk() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onNewIntent(Intent newIntent) {
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void login() {
    }

    @Override
    public void switchLogin() {
    }

    @Override
    public void Pay(String strJson) throws JSONException {
    }

    @Override
    public void SubmitExtraData(String strJson, int type) throws JSONException {
    }

    @Override
    public void logout() {
    }

    @Override
    public void exit() {
    }

    /**
     * These getters never return null: ids are 0 and text values are empty strings.
     */
    @Override
    public int GetChannelId() {
        return 0;
    }

    @Override
    public String GetSDKVersionCode() {
        return "";
    }

    @Override
    public String GetSDKToken() {
        return "";
    }

    @Override
    public int GetUserId() {
        return 0;
    }

    @Override
    public String GetUserName() {
        return "";
    }

    @Override
    public int IsSupportSwitchLogin() {
        return 1; //true
    }
}
