/*
 * Robolectric tests that start MainActivity before each test and then read what its startup left
 * in static fields of the SDK stubs. Those fields are static and outlive a test, so each list a
 * test counts or indexes is cleared first. The billing test keeps driving the same controller
 * through pause, stop and destroy to check what teardown removes.
 */
package com.zalmetec.mobile.b35;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.provider.Settings;

import com.appsflyer.AppsFlyerLib;
import com.dalrolia.mobile.sdk.GosuSDKConstant;
import com.dalrolia.mobile.sdk.iap.IabBroadcastReceiver;
import com.dalrolia.mobile.sdk.iap.IabHelper;
import com.dalrolia.mobile.unity.SdkServiceBridge;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void start() {
		// Without this, callback messages from earlier tests would pile up in the static list.
		UnityPlayer.messages.clear();
		// setup() runs the lifecycle through create, start and resume. The controller is kept so a
		// later test can finish the lifecycle.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	/**
	 * True only when a registered receiver is an IabBroadcastReceiver and its filter has the Play
	 * Store purchases-updated action. It is checked again after destroy.
	 */
	private boolean billingReceiverRegistered() {
		for (org.robolectric.shadows.ShadowApplication.Wrapper w : shadowOf(activity.getApplication()).getRegisteredReceivers()) {
			BroadcastReceiver r = w.getBroadcastReceiver();
			if (r instanceof IabBroadcastReceiver && w.getIntentFilter().hasAction("com.android.vending.billing.PURCHASES_UPDATED"))
				return true;
		}
		return false;
	}

	@Test
	public void startCreatesTheSdkWithPublisherSettingsBillingAndTracking() {
		assertSame(activity, UnityPlayer.currentActivity);
		assertNotNull(SdkServiceBridge.sdk);
		assertEquals("YOUR_CLIENT_ID", GosuSDKConstant.client_id);
		assertEquals("YOUR_FACEBOOK_APP_ID", com.dalrolia.mobile.sdk.facebook.Utility.mFacebook.getAppId());
		assertTrue(billingReceiverRegistered());
		assertSame(activity.getApplication(), AppsFlyerLib.getInstance().application);
		assertEquals("YOUR_APPSFLYER_DEV_KEY", AppsFlyerLib.getInstance().devKey);
	}

	@Test
	public void deviceInfoComesFromTheDevice() {
		Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
		battery.putExtra(BatteryManager.EXTRA_LEVEL, 42);
		battery.putExtra(BatteryManager.EXTRA_SCALE, 100);
		activity.sendStickyBroadcast(battery);
		// The expected level is level over scale: 42 / 100 = 0.42. The tolerance allows for float
		// rounding.
		assertEquals(0.42f, activity.GetBatteryLevel(), 0.0001f);
		assertTrue(activity.GetDevicesInfo().contains(android.os.Build.MODEL));
		assertFalse(activity.GetCpuInfo().isEmpty());

		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		// Robolectric starts with a connected mobile network. Setting the active network to null
		// makes the activity report "none".
		assertEquals("MOBILE", activity.GetNetworkState());
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals("none", activity.GetNetworkState());

		// Robolectric records the started intent instead of opening Settings, so the test reads
		// back its action.
		activity.GotoNetworkSetting();
		assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void callbacksReachUnityWithTheNamedObjectAndMethod() {
		// init changes only the object name and keeps the method name set here, as
		// "OtherObject.OnSdkMessage" shows. Both messages are read from the end of the list.
		activity.initCallBackGameObject("SdkObject", "OnSdkMessage");
		activity.CallbackToUnity("hello");
		activity.init("OtherObject");
		activity.CallbackToUnity("again");
		assertEquals("SdkObject.OnSdkMessage(hello)", UnityPlayer.messages.get(UnityPlayer.messages.size() - 2));
		assertEquals("OtherObject.OnSdkMessage(again)", UnityPlayer.messages.get(UnityPlayer.messages.size() - 1));
	}

	@Test
	public void billingResultsGoToTheSdkUntilDestroyDisposesBilling() {
		IabHelper.results.clear();
		// Request code 5 is not the billing code, so nothing reaches IabHelper. The assertion
		// expects IAP_RQ_CODE to be 99.
		activity.onActivityResult(5, Activity.RESULT_OK, new Intent());
		assertTrue(IabHelper.results.isEmpty());
		activity.onActivityResult(BaseActivity.IAP_RQ_CODE, Activity.RESULT_OK, new Intent());
		assertEquals("99|" + Activity.RESULT_OK, IabHelper.results.get(0));

		// After destroy the receiver is gone. checkOnResult then gives false, and the result count
		// stays at 1, so billing no longer receives results.
		controller.pause().stop().destroy();
		assertFalse(billingReceiverRegistered());
		assertFalse(SdkServiceBridge.sdk.checkOnResult(BaseActivity.IAP_RQ_CODE, Activity.RESULT_OK, null));
		assertEquals(1, IabHelper.results.size());
	}
}
