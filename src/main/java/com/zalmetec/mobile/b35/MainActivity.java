/*
 * Main Unity activity that creates the channel SDK helper named in manifest meta-data and forwards
 * each lifecycle callback to it after the base handling. It also offers CPU, battery, device and
 * network queries, delegated to AndroidDevicesInfo and IntenetUtil, and a jump to system settings.
 */
package com.zalmetec.mobile.b35;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.dranoro.sdk.IBaseSdkHelper;

public class MainActivity extends BaseActivity {
	
	//Context to using services
	protected Context mContext;

	//Channel sdk helper, the class named by the manifest's meta-data sdk_helper
	protected IBaseSdkHelper mSdkHelper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    mContext = this;
	    // Device info is set up with this activity before the helper is created.
	    AndroidDevicesInfo.instance().Init(mContext);
	    try {
	    	// The class named by sdk_helper is loaded by reflection and must implement
	    	// IBaseSdkHelper with a no-argument constructor; any failure, including missing
	    	// meta-data, is rethrown and ends activity creation.
	    	String helper = getPackageManager().getApplicationInfo(getPackageName(),
	    			PackageManager.GET_META_DATA).metaData.getString("sdk_helper");
	    	mSdkHelper = (IBaseSdkHelper) Class.forName(helper).newInstance();
	    } catch (Exception e) {
	    	throw new RuntimeException(e);
	    }
	    // SetActivity comes before InitSdk, and every lifecycle forward below relies on mSdkHelper
	    // having been set here.
	    mSdkHelper.SetActivity(this);
	    mSdkHelper.InitSdk();
	}

	@Override
	protected void onStart() {
		super.onStart();
		mSdkHelper.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mSdkHelper.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mSdkHelper.onResume();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		mSdkHelper.onNewIntent(intent);
	}

	@Override
	protected void onStop() {
		super.onStop();
		mSdkHelper.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mSdkHelper.onDestroy();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		mSdkHelper.onRestart();
	}

	/**
	 * The channel sdk helper, through which Unity reaches the channel sdk
	 * @return
	 */
	public IBaseSdkHelper GetSdkHelper(){
		return mSdkHelper;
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
		// Above API 10 the general settings screen opens; on API 10 and lower, the wireless
		// settings screen.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			startActivity(new Intent(
					Settings.ACTION_SETTINGS));
		} else {
			startActivity(new Intent(
					Settings.ACTION_WIRELESS_SETTINGS));
		}
	}

}
