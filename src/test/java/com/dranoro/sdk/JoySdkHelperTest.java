/*
 * Tests JoySdkHelper, the helper MainActivity picks, against the recording Joy SDK classes: login,
 * logout, pay, role data, account switch, exit, channel queries and lifecycle forwarding. Each
 * test calls start, which builds the activity, points Unity callbacks at Obj.Cb and takes the
 * helper. Results are read from UnityPlayer.messages and from fields the Joy classes record. Those
 * are static singletons, so resetStandIns restores them before and after every test; the last test
 * changes the sdk_helper meta-data to check how the helper is chosen.
 */
package com.dranoro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.joygames.mixsdk.JoySDK;
import com.joygames.mixsdk.model.PayParams;
import com.joygames.mixsdk.model.UserExtraData;
import com.joygames.mixsdk.plugin.JoyPay;
import com.joygames.mixsdk.plugin.JoyUser;
import com.joygames.mixsdk.verify.JoyToken;
import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.unity3d.player.UnityPlayer;
import com.zalmetec.mobile.b35.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class JoySdkHelperTest {

    /**
     * Holds every field pay reads; one test removes serverName, and vip 3 must reach the SDK as
     * vip3.
     */
    private static final String PAY_JSON = "{\"coin\":60,\"extension\":\"ext\",\"price\":6,"
            + "\"itemId\":\"gem60\",\"itemName\":\"Gems\",\"itemDes\":\"60 gems\",\"roleId\":\"r1\","
            + "\"level\":12,\"name\":\"Hero\",\"serverId\":\"s1\",\"serverName\":\"S1\",\"vip\":3,"
            + "\"cpOrderId\":\"cp-9\",\"orderId\":\"o-9\"}";

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private IBaseSdkHelper helper;

    @Before
    @After
    public void resetStandIns() {
        JoySDK sdk = JoySDK.getInstance();
        sdk.initResult = 1;
        sdk.mDeveloperInfo.putString("JOY_DEBUG", "true");
        sdk.lifecycle.clear();
        JoyUser user = JoyUser.getInstance();
        user.calls.clear();
        user.lastExtraData = null;
        // Adds switchLogin only when absent, so repeated resets leave no duplicates.
        if (!user.supported.contains("switchLogin")) user.supported.add("switchLogin");
        JoyPay.getInstance().lastPayParams = null;
        TalkingDataAppCpa.calls.clear();
        UnityPlayer.messages.clear();
    }

    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        activity.initCallBackGameObject("Obj", "Cb");
        helper = activity.GetSdkHelper();
    }

    /**
     * _orderUrl is private, so it is read by reflection.
     */
    private static String orderUrl(IBaseSdkHelper helper) throws Exception {
        Field f = JoySdkHelper.class.getDeclaredField("_orderUrl");
        f.setAccessible(true);
        return (String) f.get(helper);
    }

    @Test
    public void startInitialisesTheChannelSdkWithTheOrderUrlJoyDebugChooses() throws Exception {
        start();
        assertTrue(helper instanceof JoySdkHelper);
        assertEquals(activity, JoySDK.getInstance().context);
        assertEquals("http://serverapi.qa.game.example/pay", orderUrl(helper));

        // With JOY_DEBUG true the order url is the qa host, with false the production one; start
        // runs again because the url is taken when the activity starts.
        JoySDK.getInstance().mDeveloperInfo.putString("JOY_DEBUG", "false");
        start();
        assertEquals("http://serverapi.game.example/pay", orderUrl(helper));
    }

    @Test
    public void loginGivesUnityTheSignedInUser() {
        start();
        helper.login();
        // users counts the SDK's sign-ins, and name, id and token follow from it: n 1 gives
        // joyuser1, id 1 and joytoken1.
        int n = JoyUser.getInstance().users;
        assertEquals(Arrays.asList("Obj.Cb(loginSuccess)"), UnityPlayer.messages);
        assertEquals("joyuser" + n, helper.GetUserName());
        assertEquals(n, helper.GetUserId());
        assertEquals("joytoken" + n, helper.GetSDKToken());
    }

    @Test
    public void loginWaitsForTheChannelSdkToReportInit() {
        // With init result 0, login calls nothing until the SDK's listener reports result 1.
        JoySDK.getInstance().initResult = 0;
        start();
        helper.login();
        assertTrue(JoyUser.getInstance().calls.isEmpty());
        assertTrue(UnityPlayer.messages.isEmpty());

        JoySDK.getInstance().listener.onResult(1, "init success");
        helper.login();
        assertEquals(Arrays.asList("Obj.Cb(loginSuccess)"), UnityPlayer.messages);
    }

    @Test
    public void aSignInDuringLogoutIsHeldUntilTheNextLogin() {
        start();
        helper.login();
        // Logout tells Unity onSwitchAccount. A sign-in arriving afterwards is held, not reported,
        // and the next login reports it without a new SDK login call, as calls holds only login
        // and logout.
        helper.logout();
        assertEquals("Obj.Cb(onSwitchAccount)", UnityPlayer.messages.get(1));

        JoySDK.getInstance().listener.onAuthResult(new JoyToken(77, "held", "heldtoken"));
        assertEquals(2, UnityPlayer.messages.size());

        helper.login();
        assertEquals(Arrays.asList("login", "logout"), JoyUser.getInstance().calls);
        assertEquals("Obj.Cb(loginSuccess)", UnityPlayer.messages.get(2));
        assertEquals("held", helper.GetUserName());
        assertEquals(77, helper.GetUserId());
        assertEquals("heldtoken", helper.GetSDKToken());
    }

    @Test
    public void payPassesUnitysOrderToTheSdkAndReportsItsFailure() throws Exception {
        start();
        // The order reaches the SDK with its fields, and the unpaid result comes back to Unity as
        // payFail.
        helper.Pay(PAY_JSON);
        PayParams p = JoyPay.getInstance().lastPayParams;
        assertEquals("vip3", p.getVip());
        assertEquals("cp-9", p.getCpOrderId());
        assertEquals("o-9", p.getOrderID());
        assertEquals(6, p.getPrice());
        assertEquals(Arrays.asList("Obj.Cb(payFail)"), UnityPlayer.messages);
    }

    @Test
    public void payWithAMissingKeyShowsTheErrorAndSendsNothing() throws Exception {
        start();
        // Without serverName the helper shows an error toast and neither calls the SDK nor
        // messages Unity.
        helper.Pay(PAY_JSON.replace("\"serverName\":\"S1\",", ""));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("调用充值失败"));
        assertNull(JoyPay.getInstance().lastPayParams);
        assertTrue(UnityPlayer.messages.isEmpty());
    }

    @Test
    public void roleDataReachesTheSdkWithDefaultsForWhatIsMissing() throws Exception {
        start();
        // Missing fields get defaults: a null role id, friends of one {}, profession 0 and the
        // same default text for party name and gender. A create-role call is also reported to
        // TalkingData, which the level-up below does not add to.
        helper.SubmitExtraData("{\"serverID\":3,\"serverName\":\"S3\"}", JoySdkHelper.TYPE_CREATE_ROLE);
        UserExtraData d = JoyUser.getInstance().lastExtraData;
        assertEquals(JoySdkHelper.TYPE_CREATE_ROLE, d.getDataType());
        assertEquals(3, d.getServerID());
        assertNull(d.getRoleID());
        assertEquals(Arrays.asList("{}"), d.getFriends());
        assertEquals(0, d.getProfessionId());
        assertEquals("无", d.getPartyname());
        assertEquals("无", d.getGender());
        assertEquals(Arrays.asList("onCreateRole(roleTalkingData)"), TalkingDataAppCpa.calls);

        // Friends keep strings as they are and objects as their JSON text; guildName becomes the
        // party name and career the profession id.
        helper.SubmitExtraData("{\"serverID\":3,\"serverName\":\"S3\",\"roleID\":\"r1\","
                + "\"friends\":[\"f1\",{\"id\":2}],\"guildName\":\"G\",\"career\":5}",
                JoySdkHelper.TYPE_LEVEL_UP);
        d = JoyUser.getInstance().lastExtraData;
        assertEquals("r1", d.getRoleID());
        assertEquals(Arrays.asList("f1", "{\"id\":2}"), d.getFriends());
        assertEquals("G", d.getPartyname());
        assertEquals(5, d.getProfessionId());
        assertEquals(0, d.getPartyid());
        assertEquals(1, TalkingDataAppCpa.calls.size());
    }

    @Test
    public void switchAccountExitAndChannelQueries() {
        start();
        helper.login();
        helper.switchLogin();
        int n = JoyUser.getInstance().users;
        assertEquals("joyuser" + n, helper.GetUserName());
        assertEquals("Obj.Cb(loginSuccess)", UnityPlayer.messages.get(1));
        helper.exit();
        assertEquals(Arrays.asList("login", "switchLogin", "exit"), JoyUser.getInstance().calls);

        // Channel id and version come from the SDK, and switch support is 1 or 0 according to
        // whether the SDK lists switchLogin.
        assertEquals(1, helper.GetChannelId());
        assertEquals("1.0.0", helper.GetSDKVersionCode());
        assertEquals(1, helper.IsSupportSwitchLogin());
        JoyUser.getInstance().supported.remove("switchLogin");
        assertEquals(0, helper.IsSupportSwitchLogin());
    }

    @Test
    public void lifecycleCallsReachTheChannelSdk() {
        start();
        // Every lifecycle step is forwarded in order, including the second onStart that follows
        // onRestart.
        controller.newIntent(new Intent()).pause().stop().restart().destroy();
        assertEquals(Arrays.asList("onCreate", "onStart", "onResume", "onNewIntent", "onPause",
                "onStop", "onRestart", "onStart", "onDestroy"), JoySDK.getInstance().lifecycle);
    }

    private IBaseSdkHelper helperNamed(String name) {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // Writes the sdk_helper meta-data into the app's package info, then builds a new activity
        // so that it reads the changed value.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(pkg).applicationInfo.metaData.putString("sdk_helper", name);
        return Robolectric.buildActivity(MainActivity.class).setup().get().GetSdkHelper();
    }

    @Test
    public void theMetaDataChoosesTheHelper() {
        assertTrue(helperNamed("com.dranoro.sdk.AskjSdkHelper") instanceof AskjSdkHelper);
        assertTrue(helperNamed("com.dranoro.sdk.GoogleAndFaceBookSdkHelper") instanceof GoogleAndFaceBookSdkHelper);
    }
}
