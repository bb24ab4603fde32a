/*
 * Implements the SDK helper interface with empty bodies for every lifecycle, login, pay and exit
 * call, returning 0 for ids and 0 for switch-login support. Unlike the empty-string getters
 * elsewhere, its version code and token are null.
 */
package com.dranoro.sdk;

import android.content.Context;
import android.content.Intent;

import com.zalmetec.mobile.b35.MainActivity;

import org.json.JSONException;

public class GoogleAndFaceBookSdkHelper implements IBaseSdkHelper {
    private MainActivity _context;
    @Override
    public void SetActivity(Context activity)
    {
        // The cast throws ClassCastException when the Context is not a MainActivity.
        _context = (MainActivity) activity;
    }

    @Override
    public void InitSdk() {
    }

    @Override
    public int IsSupportSwitchLogin() {
        return 0;//false表示隐藏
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

    @Override
    public int GetChannelId() {
        return 0;
    }
    @Override
    public String GetSDKVersionCode() {
        // Returns null rather than an empty string, so callers must accept null here and from
        // GetSDKToken.
        return null;
    }
    @Override
    public String GetSDKToken() {
        return null;
    }

    @Override
    public int GetUserId() {
        return 0;
    }
    @Override
    public String GetUserName() {
        return "";
    }
}
