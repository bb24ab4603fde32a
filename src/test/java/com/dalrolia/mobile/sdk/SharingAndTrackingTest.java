/*
 * Checks that the SDK's Facebook invite and shares, its AppsFlyer tracking calls and the GCM
 * display-message broadcast reach their targets with the given values. The Facebook and AppsFlyer
 * objects are inspected through the fields in which they record calls. Shares are read back
 * through nextShare from the activities the activity started for result. Toasts and the main
 * looper are driven through Robolectric shadows.
 */
package com.dalrolia.mobile.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;

import com.appsflyer.AppsFlyerLib;
import com.dalrolia.mobile.sdk.facebook.Utility;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Facebook invite and sharing, AppsFlyer tracking, and the GCM message broadcast. */
public class SharingAndTrackingTest extends StartedApp {

	@Test
	public void inviteSendsTheAppRequestOnceSignedInToFacebook() {
		// Before a Facebook sign-in the invite shows no toast.
		sdk.InviteFacebook();
		assertNull(ShadowToast.getLatestToast());

		final List<String> signedIn = new ArrayList<String>();
		// Sign-in hands the listener exactly one token, the one the Facebook object holds; after
		// it the invite shows a toast and records an apprequests dialog.
		sdk.LoginFacebook(new OtherService.OnLoginFBListener() {
			public void onLoginFailed() { signedIn.add("failed"); }
			public void onLoginSuccessful(String token) { signedIn.add(token); }
		});
		assertEquals(Arrays.asList(Utility.mFacebook.getAccessToken()), signedIn);

		sdk.InviteFacebook();
		assertEquals("App request sent", ShadowToast.getTextOfLatestToast());
		List<String> calls = Utility.mFacebook.calls;
		assertTrue(calls.toString(), calls.get(calls.size() - 1).startsWith("dialog apprequests"));
	}

	@Test
	public void sharesStartTheFacebookAppWithTheirTypeAndExtra() {
		sdk.shareFacebook("file:///sdcard/shot.png");
		Intent image = nextShare("image/*");
		assertEquals(Uri.parse("file:///sdcard/shot.png"), image.getParcelableExtra(Intent.EXTRA_STREAM));

		sdk.shareFacebookLink("https://game.example/event");
		assertEquals("https://game.example/event", nextShare("text/plain").getStringExtra(Intent.EXTRA_TEXT));

		sdk.shareFacebookVideo("file:///sdcard/clip.mp4");
		Intent video = nextShare("video/*");
		assertEquals(Uri.parse("file:///sdcard/clip.mp4"), video.getParcelableExtra(Intent.EXTRA_STREAM));

		// Drains what is left to start, so the last check sees only what follows.
		while (shadowOf(activity).getNextStartedActivityForResult() != null)
			; // what the start asked for
		shadowOf(activity.getApplication()).checkActivities(true); // and no Facebook app is installed
		sdk.shareFacebookLink("https://game.example/event");
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void trackingReachesAppsFlyerWithTheValuesGiven() {
		AppsFlyerLib af = AppsFlyerLib.getInstance();
		// The SDK initialises AppsFlyer with the application and the configured dev key.
		assertSame(activity.getApplication(), af.application);
		assertEquals("YOUR_APPSFLYER_DEV_KEY", af.devKey);

		// Cleared first, so the checks see only what this test's calls record.
		af.uninstallSenderId = null;
		af.eventNames.clear();
		af.eventValues.clear();
		sdk.trackUninstallAF();
		assertEquals("YOUR_GCM_SENDER_ID", af.uninstallSenderId);

		// The IAP event becomes af_purchase with revenue, content id, content type and the VND
		// currency; the custom event keeps its own name and map.
		sdk.trackIAPEventAF(activity, "order-7", "100 gems", "20000");
		Map<String, Object> level = new HashMap<String, Object>();
		level.put("level", 5);
		sdk.trackEventAF(activity, "level_up", level);

		assertEquals(Arrays.asList("af_purchase", "level_up"), af.eventNames);
		Map<String, Object> purchase = new HashMap<String, Object>();
		purchase.put("af_revenue", "20000");
		purchase.put("af_content_id", "order-7");
		purchase.put("af_content_type", "100 gems");
		purchase.put("af_currency", "VND");
		assertEquals(purchase, af.eventValues.get(0));
		assertEquals(level, af.eventValues.get(1));
	}

	@Test
	public void displayMessageReachesARegisteredReceiver() {
		final List<String> got = new ArrayList<String>();
		activity.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				got.add(intent.getStringExtra(CommonUtilities.EXTRA_MESSAGE));
			}
		}, new IntentFilter(CommonUtilities.DISPLAY_MESSAGE_ACTION), Context.RECEIVER_NOT_EXPORTED);

		// The broadcast is delivered on the main looper, hence the idle before the check.
		CommonUtilities.displayMessage(activity, "Có quà mới");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("Có quà mới"), got);
	}

	/** The share the activity started last, checked for what every Facebook share carries. */
	private Intent nextShare(String type) {
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		Intent share = started.intent;
		// Every share uses request code 1 and an ACTION_SEND addressed to the Facebook app's
		// package, and carries the app id and a fixed protocol version extra.
		assertEquals(1, started.requestCode);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("com.facebook.katana", share.getPackage());
		assertEquals(type, share.getType());
		assertEquals("YOUR_FACEBOOK_APP_ID", share.getStringExtra("com.facebook.katana.extra.APPLICATION_ID"));
		assertEquals(20150314, share.getIntExtra("com.facebook.katana.extra.PROTOCOL_VERSION", 0));
		return share;
	}
}
