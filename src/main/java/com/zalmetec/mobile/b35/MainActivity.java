package com.zalmetec.mobile.b35;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

public class MainActivity extends BaseActivity {
	
	//Context to using services
	protected Context mContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    // Set only after super.onCreate, so GetNetworkState receives null if it is called earlier.
	    mContext = this;
	    AndroidDevicesInfo.instance().Init(mContext);
	}
	
	/**
	 * Get phone CPU INFO
	 * @return
	 */
	public String GetCpuInfo(){
		return AndroidDevicesInfo.instance().GetCpuInfo();
	}
	
	/**
	 * Get battery current level
	 * @return
	 */
	public float GetBatteryLevel(){
		return AndroidDevicesInfo.instance().GetBatteryLevel();
	}
	
	/**
	 * Get device info
	 * @return
	 */
	public String GetDevicesInfo(){
		return AndroidDevicesInfo.instance().GetDevicesInfo();
	}
	
	/**
	 * Get network state
	 * @return
	 */
	public String GetNetworkState(){
		return IntenetUtil.GetNetworkState(mContext);
	}
	
	/**
	 * Goto network setting
	 */
	public void GotoNetworkSetting(){
		// API 11 and later open the general settings screen; older versions open wireless
		// settings.
		if (Build.VERSION.SDK_INT > 10) {
			startActivity(new Intent(
					Settings.ACTION_SETTINGS));
		} else {
			startActivity(new Intent(
					Settings.ACTION_WIRELESS_SETTINGS));
		}
	}

}
