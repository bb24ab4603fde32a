package com.zalmetec.mobile.b35;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class IntenetUtil {

	public static final String NETWORK_NONE = "none";

	/**
	 * Get the type of the active connection
	 * @param context
	 * @return the connection type (WIFI, MOBILE, ...), or none
	 */
	public static String GetNetworkState(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NETWORK_NONE;
		}
		switch (info.getType()) {
		case ConnectivityManager.TYPE_WIFI:
			return "WIFI";
		case ConnectivityManager.TYPE_MOBILE:
			return "MOBILE";
		default:
			return info.getTypeName();
		}
	}
}
