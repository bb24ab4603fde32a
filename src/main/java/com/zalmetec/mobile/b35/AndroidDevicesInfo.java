/*
 * Answers device questions from Unity: the CPU name, the battery as a fraction, a model and OS
 * line, and the ANDROID_ID. It is a lazily created singleton, and Init must receive a context
 * before GetBatteryLevel or getUDID are called, because both use mContext.
 */
package com.zalmetec.mobile.b35;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Device information asked for by Unity.
 */
public class AndroidDevicesInfo {

	private static AndroidDevicesInfo mInstance;
	private Context mContext;

	public static AndroidDevicesInfo instance() {
		if (mInstance == null) {
			mInstance = new AndroidDevicesInfo();
		}
		return mInstance;
	}

	public void Init(Context context) {
		mContext = context;
	}

	/**
	 * CPU name from /proc/cpuinfo, or the ABI when it has none
	 */
	public String GetCpuInfo() {
		try {
			BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					// The limit of 2 keeps any further colons inside the value.
					String[] pair = line.split(":", 2);
					String key = pair[0].trim();
					// The first line whose key is Hardware, model name or Processor wins, so
					// "model name : X CPU @ 2.0GHz" gives "X CPU @ 2.0GHz".
					if (pair.length == 2 && (key.equals("Hardware") || key.equals("model name") || key.equals("Processor"))) {
						return pair[1].trim();
					}
				}
			} finally {
				reader.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached when the file cannot be read or has none of those keys.
		return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : Build.HARDWARE;
	}

	/**
	 * Battery level from 0 to 1, or -1 when unknown
	 */
	public float GetBatteryLevel() {
		// A null receiver returns the sticky battery broadcast without registering anything.
		Intent battery = mContext.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		if (battery == null) {
			return -1;
		}
		int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		if (level < 0 || scale <= 0) {
			return -1;
		}
		// Example: level 45 on scale 100 gives 0.45.
		return level / (float) scale;
	}

	/**
	 * Device model and OS
	 */
	public String GetDevicesInfo() {
		// The result has the form "Maker Model|Android <release>|API <level>".
		return Build.MANUFACTURER + " " + Build.MODEL + "|Android " + Build.VERSION.RELEASE + "|API " + Build.VERSION.SDK_INT;
	}

	/**
	 * Device id
	 */
	public String getUDID() {
		return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
