/*
 * Bridges MainActivity to JoySDK. It forwards activity lifecycle calls, and runs login,
 * switch-login, payment and exit on the SDK's main thread. It turns the SDK's listener callbacks
 * into string messages passed to MainActivity.CallbackToUnity. SetActivity must come before
 * InitSdk, which registers the listener and starts the SDK with that activity. The listener and
 * the public methods share state: init success gates login(), the last Pay call supplies the order
 * id and amount sent on pay success, and the logout flags hold a sign-in that arrives after logout
 * until the next login().
 */
package com.dranoro.sdk;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.zalmetec.mobile.b35.AndroidDevicesInfo;
import com.zalmetec.mobile.b35.MainActivity;
import com.joygames.mixsdk.JoySDK;
import com.joygames.mixsdk.listener.IJoySDKListener;
import com.joygames.mixsdk.log.Log;
import com.joygames.mixsdk.model.PayParams;
import com.joygames.mixsdk.model.UserExtraData;
import com.joygames.mixsdk.plugin.JoyPay;
import com.joygames.mixsdk.plugin.JoyUser;
import com.joygames.mixsdk.verify.JoyToken;
import com.tendcloud.appcpa.TalkingDataAppCpa;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JoySdkHelper implements IBaseSdkHelper {
    /**
     * Codes for the type argument of SubmitExtraData, which passes it straight to UserExtraData;
     * only TYPE_CREATE_ROLE changes what this class does.
     */
    public static final int TYPE_SELECT_SERVER = 1;
    public static final int TYPE_CREATE_ROLE = 2;
    public static final int TYPE_ENTER_GAME = 3;
    public static final int TYPE_LEVEL_UP = 4;
    public static final int TYPE_EXIT_GAME = 5;

    /**
     * Must be set by SetActivity before InitSdk, because the SDK is initialised with it and the
     * listener reports through it.
     */
    private MainActivity _context = null;
    /**
     * The user name, token and id hold the last successful auth result and are what the getters
     * return; order id and amount hold the last Pay request for the pay-success report.
     */
    private String _userName = "";
    private String _orderId = "";
    private String _token = "";
    private int _userId = 0;
    private int _amount = 0;
    /**
     * _isLogOut is set by onLogout and cleared by login(); _isLogining marks a sign-in received
     * while logged out that login() reports without asking the SDK again.
     */
    private boolean _isLogOut = false;
    private boolean _isLogining = false;
    private String _orderUrl = "http://serverapi.qa.game.example/pay";
    /**
     * Set only by result type 1 and cleared by type 2; login() does nothing while it is false.
     */
    private boolean _isSDKInitSuccess = false;

    private IJoySDKListener joysdkListener = new IJoySDKListener() {
        /**  监听SDK返回结果 */
        @Override //IJoySDKListener
        public void onResult(int type, String message) {
            // Only types 1, 2, 5, 10 and 11 are handled; any other type has no effect.
            switch (type) {
                case 1: // 初始化成功
                    _isSDKInitSuccess = true;
                    break;
                case 5: // 登录失败
                    _context.CallbackToUnity("loginFail");
                    break;
                case 2: // 初始化失败
                    _isSDKInitSuccess = false;
                    Toast.makeText(_context, "Sdk初始化失败", Toast.LENGTH_SHORT).show();
                    break;
                case 11: // 充值失败
                    _context.CallbackToUnity("payFail");
                    break;
                case 10: // 充值成功
                    _context.CallbackToUnity("paySuccess");
                    // Reports the user name, order id and amount saved by the most recent Pay
                    // call, so a price of 6 there arrives here as 600.
                    TalkingDataAppCpa.onPay(_userName, _orderId, _amount, "CNY");
                    break;
            }
        }

        /**  登录接口返回结果，联运游戏的登录逻辑 */
        @Override //IJoySDKListener
        public void onAuthResult(final JoyToken authResult) {
            // The handling runs on the UI thread, which the Toast requires; the user fields and
            // login flags are updated there too.
            _context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (authResult.isSuccess()) { // 获取Token 成功
                        // Kept even while logged out, so the held sign-in's user is the one login() reports.
                        _userName = authResult.getUserName();
                        _token = authResult.getToken();
                        _userId = authResult.getUserId();
                        // While logged out the sign-in is held: _isLogining marks it and no
                        // loginSuccess goes out until login() is called.
                        if (_isLogOut) { // 登出
                            Log.e("SDK", "正在登出中");
                            _isLogining = true;
                        } else {
                            TalkingDataAppCpa.onLogin(AndroidDevicesInfo.instance().getUDID());
                            _context.CallbackToUnity("loginSuccess");
                            _isLogining = false;
                            _isLogOut = false;
                        }
                    } else { // 获取Token 失败
                        Toast.makeText(_context, "获取Token失败", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        @Override //IJoySDKListener
        public void onLogout() {
            // Marks the session as logged out so a following auth result is held instead of
            // reported, then tells the game with onSwitchAccount.
            _isLogOut = true;
            Log.e("SDK", "onLogout");
            _context.CallbackToUnity("onSwitchAccount");
        }

        @Override //IJoySDKListener
        public void onSwitchAccount(String logOutCallBackInfo) {
            Log.e("SDK", "onSwitchAccount");
        }

    };

    @Override
    public void SetActivity(Context activity)
    {
        _context = (MainActivity) activity;
    }

    @Override
    public void InitSdk() {
        // The listener is registered before init so the init result (type 1 or 2) reaches it and
        // sets _isSDKInitSuccess.
        JoySDK.getInstance().setSDKListener(joysdkListener);
        JoySDK.getInstance().init(_context);
        JoySDK.getInstance().onCreate();
        String Joy_Debug = JoySDK.getInstance().mDeveloperInfo.getString("JOY_DEBUG");
        if (Joy_Debug != null && !Joy_Debug.equals("true")) {
            _orderUrl = "http://serverapi.game.example/pay";
        } else {
            _orderUrl = "http://serverapi.qa.game.example/pay";
        }
    }

    /**
     * Each lifecycle method from here through onRestart forwards to the JoySDK method of the same
     * name and keeps no state of its own.
     */
    @Override
    public void onStart() {
        JoySDK.getInstance().onStart();
    }

    @Override
    public void onPause() {
        JoySDK.getInstance().onPause();
    }

    @Override
    public void onResume() {
        JoySDK.getInstance().onResume();
    }

    @Override
    public void onNewIntent(Intent newIntent) {
        JoySDK.getInstance().onNewIntent(newIntent);
    }

    @Override
    public void onStop() {
        JoySDK.getInstance().onStop();
    }

    @Override
    public void onDestroy() {
        JoySDK.getInstance().onDestroy();
    }

    @Override
    public void onRestart() {
        JoySDK.getInstance().onRestart();
    }

    @Override
    public void login() {
        // A call made before the SDK reports init success is dropped, not queued.
        if (_isSDKInitSuccess == false) {
            return;
        }
        // Clearing the flag first means the next auth result is reported directly instead of held.
        _isLogOut = false;
        // A sign-in held during logout is reported now with the stored user fields, and no new SDK
        // login starts.
        if (_isLogining) {
            _isLogining = false;
            TalkingDataAppCpa.onLogin(AndroidDevicesInfo.instance().getUDID());
            _context.CallbackToUnity("loginSuccess");
        } else {
            // Otherwise the SDK login runs on its main thread; its outcome returns through
            // onAuthResult or result type 5.
            JoySDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    JoyUser.getInstance().login();
                }
            });
        }
    }

    @Override
    public void switchLogin() {
        JoySDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                JoyUser.getInstance().switchLogin();
            }
        });
    }

    @Override
    public void Pay(String strJson) throws JSONException {
        try {
            // Every key read below is required. A missing key or a wrong type throws, which the
            // catch turns into a Toast, and no payment starts.
            JSONObject ob = new JSONObject((strJson));

            final PayParams params = new PayParams();

            // The quantity is fixed at one.
            params.setBuyNum(1);
            params.setCoinNum((ob.getInt("coin")));
            params.setExtension(ob.getString("extension"));
            params.setPrice(ob.getInt("price"));

            params.setProductId(ob.getString("itemId"));
            params.setProductName(ob.getString("itemName"));
            params.setProductDesc(ob.getString("itemDes"));

            params.setRoleId(ob.getString("roleId"));
            params.setRoleLevel((ob.getInt("level")));
            params.setRoleName(ob.getString("name"));
            params.setServerId(ob.getString("serverId"));
            params.setServerName(ob.getString("serverName"));
            // The VIP value gets a "vip" prefix, e.g. "3" becomes "vip3".
            params.setVip("vip" + ob.getString("vip"));
            params.setCpOrderId(ob.getString("cpOrderId"));
            params.setOrderID(ob.getString("orderId"));
            // These are saved only after every earlier read succeeds, for the pay-success report;
            // the amount is price times 100, e.g. 6 gives 600.
            _orderId = ob.getString("cpOrderId");
            _amount = ob.getInt("price") * 100;

            JoySDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    JoyPay.getInstance().pay(params);
                }
            });

        } catch (Exception e) {
            Toast.makeText(_context, "调用充值失败" + e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void SubmitExtraData(String strJson, int type) throws JSONException {
        try {
            // Only serverID and serverName are required. Each other key is read only when it is
            // present and not JSON null, and falls back to a default otherwise.
            JSONObject ob = new JSONObject((strJson));
            final UserExtraData data = new UserExtraData();
            data.setDataType(type);
            // A role-creation submission also records a TalkingData event with a fixed label.
            if (type == TYPE_CREATE_ROLE) {
                // TalkingData 统计
                TalkingDataAppCpa.onCreateRole("roleTalkingData");
            }
            data.setServerID(ob.getInt("serverID"));
            data.setServerName(ob.getString("serverName"));
            if (!ob.isNull("roleID"))
                data.setRoleID(ob.getString("roleID"));
            if (!ob.isNull("roleName"))
                data.setRoleName(ob.getString("roleName"));
            if (!ob.isNull("roleLevel"))
                data.setRoleLevel(ob.getString("roleLevel"));
            if (!ob.isNull("moneyNum"))
                data.setMoneyNum(ob.getInt("moneyNum"));
            if (!ob.isNull("createRoleTime"))
                data.setCreateRoleTime(ob.getLong("createRoleTime"));
            if (!ob.isNull("vipLevel"))
                data.setVipLevel(ob.getInt("vipLevel"));
            // Each friends element is passed to setFriend in order; a missing, null or empty list
            // passes "{}" instead.
            if (!ob.isNull("friends")) {
                JSONArray jsonArray = ob.getJSONArray("friends");
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        data.setFriend((jsonArray.get(i)).toString());
                    }
                } else {
                    data.setFriend("{}");
                }
            } else {
                data.setFriend("{}");
            }
            // Absent values default to 0 for numbers and "无" for text, and the party id is always
            // 0; e.g. {"serverID":1,"serverName":"s1"} yields power 0 and guild name "无".
            data.setProfessionId(ob.isNull("career") ? 0 : ob.getInt("career"));
            data.setProfession(ob.isNull("careerName") ? "无" : ob.getString("careerName"));
            data.setGender(ob.isNull("sex") ? "无" : ob.getString("sex"));
            data.setPower(ob.isNull("power") ? 0 : ob.getInt("power"));
            data.setPartyid(0);
            data.setPartyname(ob.isNull("guildName") ? "无" : ob.getString("guildName"));
            data.setPartyroleid(ob.isNull("guildRoleId") ? 0 : ob.getInt("guildRoleId"));
            data.setPartyrolename(ob.isNull("guildRoleName") ? "无" : ob.getString("guildRoleName"));
            JoySDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    JoyUser.getInstance().submitExtraData(data);
                }
            });
        } catch (Exception e) {
            Toast.makeText(_context, "上传数据失败" + e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void logout() {
        // This call runs on the caller's thread, unlike login, pay and exit, which are posted to
        // the SDK's main thread.
        JoyUser.getInstance().logout();
    }

    @Override
    public void exit() {
        JoySDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                JoyUser.getInstance().exit();
            }
        });
    }

    @Override
    public int GetChannelId() {
        return JoySDK.getInstance().getCurrChannel();
    }

    @Override
    public String GetSDKVersionCode() {
        return JoySDK.getInstance().getSDKVersionCode();
    }

    @Override
    public String GetSDKToken() {
        // Empty until a successful auth result, and kept after logout; GetUserId likewise returns
        // 0 until then.
        return _token;
    }

    @Override
    public int GetUserId() {
        return _userId;
    }

    @Override
    public String GetUserName() {
        return _userName;
    }

    @Override
    public int IsSupportSwitchLogin() {
        // Asks the SDK user plugin whether "switchLogin" is supported and maps true to 1 and false
        // to 0.
        return JoyUser.getInstance().isSupport("switchLogin") ? 1 : 0;//false隐藏
    }
}
