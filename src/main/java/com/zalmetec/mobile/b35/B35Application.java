/*
 * Initializes the Yunva IM SDK with the application as the process starts.
 */
package com.zalmetec.mobile.b35;

import android.app.Application;

import com.yunva.im.sdk.lib.YvLoginInit;

public class B35Application extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		YvLoginInit.initApplicationOnCreate(this, "YOUR_YUNVA_APP_ID");//YvConfig.appId 开发者需根据华声官网申请的appId填写
	}

}
