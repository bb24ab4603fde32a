/*
 * Base Unity activity that sets up the window, asks for storage, audio and phone-state
 * permissions, and starts the payment SDK and install tracking through SdkServiceBridge. Activity
 * results with IAP_RQ_CODE go to the SDK first. Permission results are sorted into granted or
 * denied and passed to PermissionManager. CallbackToUnity sends a message to the game object and
 * method set by initCallBackGameObject.
 */
package com.zalmetec.mobile.b35;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.dalrolia.mobile.unity.SdkServiceBridge;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends com.unity3d.player.UnityPlayerActivity {
	
	protected String _gameObjectName;
	protected String _callBackName;

	public static int IAP_RQ_CODE = 99;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title feature has to be requested before the window content is set, so this call
		// comes before super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);	//Hide title bar
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBX_8888);
		
		// Only permissions not yet granted are asked for, under MULTIPLE_REQUEST_PERMISSION, so
		// the answer arrives in the second case of onRequestPermissionsResult below.
		PermissionManager.requestRuntimePermissions(new String[] { 
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.RECORD_AUDIO,
				Manifest.permission.READ_PHONE_STATE
				});
		
		//IAP
		SdkServiceBridge.InitSdk();
		
		//Start install tracking
    	SdkServiceBridge.sdk.startTrackingAF(getApplication());
		
	}
	
	/**
	 * Handle the result returned from Android Activity
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The SDK checks the result first, and super runs only when checkOnResult returns false;
		// results with any other request code are not passed on.
		if (requestCode == IAP_RQ_CODE){
			if (!SdkServiceBridge.sdk.checkOnResult(requestCode, resultCode, data))
				super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case PermissionManager.SINGLE_REQUEST_PERMISSION: {
				// If the request is cancelled, the result arrays are empty.
				if (grantResults.length > 0) {
					if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
						PermissionManager.handleGranted();
					} else {
						// Permission denied
						List<String> deniedPermission = new ArrayList<String>();
						deniedPermission.add(permissions[0]);
						PermissionManager.handleDenied(deniedPermission);
					}
				}
				break;
			}
			case PermissionManager.MULTIPLE_REQUEST_PERMISSION: {
				if (grantResults.length > 0) {
					List<String> deniedPermission = new ArrayList<String>();
					boolean allGranted = true;
					// permissions and grantResults are parallel arrays, and any single refusal
					// makes allGranted false; for example, storage granted and audio refused gives
					// a denied list holding only audio.
					for ( int i = 0; i < grantResults.length; i ++) {
						int grantResult = grantResults[i];
						String permission = permissions[i];
						if (grantResult != PackageManager.PERMISSION_GRANTED) {
							deniedPermission.add(permission);
							allGranted = false;
						}
					}
					if (allGranted) {
						PermissionManager.handleGranted();
					} else {
						PermissionManager.handleDenied(deniedPermission);
					}
				}
				break;
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		Log.d("MainActivity", "onDestroy");
		if (SdkServiceBridge.sdk != null) {
			SdkServiceBridge.sdk.destroyPayment();
		}
		super.onDestroy();
	}
	
	/**
	 * Callback function to Unity
	 * @param msg
	 */
	public void CallbackToUnity(String msg) {
		// Both names must be set through initCallBackGameObject first, since init sets only the
		// game object name.
		UnityPlayer.UnitySendMessage(this._gameObjectName, this._callBackName, msg);
	}
	
	/**
	 * Init call back name
	 */
    public void init(String name){
        this._gameObjectName=name;
    }
    
    //--------------------------------------------------------------------------
  	// UNITY API 
  	//-------------------------------------------------------------------------- //
      
  	/**
  	 * Init game object call back name
  	 */
  	public void initCallBackGameObject(String gameObjectName, String callBackName){
  		this._gameObjectName	= gameObjectName;
  		this._callBackName 		= callBackName;
  	}
    
}
