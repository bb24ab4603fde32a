/*
 * Tests PermissionManager's runtime requests on a plain Activity, reading the last request that
 * Robolectric records for it. Only permissions not yet granted should be asked for, and all of
 * them in one request.
 */
package com.zalmetec.mobile.b35;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissionManagerTest {

	private static final String[] ASKED = { Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE };

	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The test sets this static because the request methods take no activity argument.
		UnityPlayer.currentActivity = activity;
	}

	@Test
	public void asksOnlyForPermissionsNotYetGranted() {
		// With RECORD_AUDIO granted, the remaining two must be asked for in their original order,
		// under MULTIPLE_REQUEST_PERMISSION.
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		PermissionManager.requestRuntimePermissions(ASKED);
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(PermissionManager.MULTIPLE_REQUEST_PERMISSION, request.requestCode);
		assertArrayEquals(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_PHONE_STATE }, request.requestedPermissions);
	}

	@Test
	public void asksNothingWhenAllAreGranted() {
		shadowOf(activity.getApplication()).grantPermissions(ASKED);
		PermissionManager.requestRuntimePermissions(ASKED);
		PermissionManager.requestRuntimePermission(Manifest.permission.RECORD_AUDIO);
		// Null means neither the multiple-permission call nor the single-permission call made any
		// request.
		assertNull(shadowOf(activity).getLastRequestedPermission());
	}
}
