package com.zalmetec.mobile.b35;

import android.app.Dialog;

import com.dalrolia.mobile.sdk.DialogMain;
import com.dalrolia.mobile.sdk.DialogSecurity;
import com.dalrolia.mobile.sdk.StartedApp;
import com.dalrolia.mobile.unity.SdkServiceBridge;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/**
 * Starts the app as Android does (B35Application, then MainActivity from the manifest), with the
 * publisher's servers stand-in on this machine, and plays the engine's part:
 * mvn -q test -Dtest=StartExample
 */
public class StartExample extends StartedApp {

	@Test
	public void start() {
		activity.initCallBackGameObject("SdkObject", "OnSdkMessage");
		System.out.println("GetCpuInfo: " + activity.GetCpuInfo());
		System.out.println("GetBatteryLevel: " + activity.GetBatteryLevel());
		System.out.println("GetDevicesInfo: " + activity.GetDevicesInfo());
		System.out.println("GetNetworkState: " + activity.GetNetworkState());

		SdkServiceBridge.sdk.login(loginListener);
		System.out.println("Dialog shown: " + ShadowDialog.getLatestDialog().getClass().getSimpleName());

		// Play as a new player: "CHƠI NGAY", then "VÀO GAME"
		withText(shown(DialogMain.class), "CHƠI NGAY").performClick();
		Dialog security = shown(DialogSecurity.class);
		System.out.println("Dialog shown: " + security.getClass().getSimpleName());
		withText(security, "VÀO GAME").performClick();
		waitUntil("the login listener", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !heard.isEmpty();
			}
		});
		System.out.println("Login listener: " + heard.get(0));
	}
}
