package com.dalrolia.mobile.unity;

import com.dalrolia.mobile.sdk.Gosu;
import com.unity3d.player.UnityPlayer;

/**
 * Holds the SDK instance that Unity reaches.
 */
public class SdkServiceBridge {

	public static Gosu sdk;

	/**
	 * Create the SDK for Unity's current activity
	 */
	public static void InitSdk() {
		sdk = new Gosu(UnityPlayer.currentActivity);
	}
}
