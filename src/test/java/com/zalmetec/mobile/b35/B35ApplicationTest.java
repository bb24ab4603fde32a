/*
 * Checks that the Application Robolectric builds from the manifest is B35Application. It also
 * checks that this application handed itself and the Yunva app id to the YvLoginInit stub.
 */
package com.zalmetec.mobile.b35;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.robolectric.RuntimeEnvironment;

import com.yunva.im.sdk.lib.YvLoginInit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class B35ApplicationTest {

	@Test
	public void theManifestsApplicationStartsTheVoiceSdk() {
		B35Application app = (B35Application) RuntimeEnvironment.getApplication();
		assertSame(app, YvLoginInit.application);
		assertEquals("YOUR_YUNVA_APP_ID", YvLoginInit.appId);
	}
}
