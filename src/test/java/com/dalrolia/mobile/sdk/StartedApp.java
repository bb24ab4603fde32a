package com.dalrolia.mobile.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrolia.mobile.server.PublisherServer;
import com.dalrolia.mobile.unity.SdkServiceBridge;
import com.unity3d.player.UnityPlayer;
import com.zalmetec.mobile.b35.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The app as its host starts it, with the publisher's servers stand-in on this machine: each test
 * begins where Unity would call SdkServiceBridge.sdk.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StartedApp {

	protected PublisherServer server;
	protected MainActivity activity;
	protected Gosu sdk;

	/** What the login listener heard: "success userid name token" or "failed". */
	protected final List<String> heard = new ArrayList<String>();
	protected final DialogLogin.OnLoginListener loginListener = new DialogLogin.OnLoginListener() {
		@Override
		public void onLoginSuccessful(String userid, String name, String token) {
			heard.add("success " + userid + " " + name + " " + token);
		}

		@Override
		public void onLoginFailed() {
			heard.add("failed");
		}
	};

	@Before
	public void startApp() {
		server = PublisherServer.start();
		UnityPlayer.messages.clear();
		AvioButtonService.instance = null;
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		sdk = SdkServiceBridge.sdk;
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper while the SDK's background requests answer, until cond holds. */
	protected void waitUntil(String what, Callable<Boolean> cond) {
		long end = System.currentTimeMillis() + 15000;
		try {
			while (true) {
				shadowOf(Looper.getMainLooper()).idle();
				if (cond.call())
					return;
				if (System.currentTimeMillis() > end)
					fail("timed out waiting for " + what);
				Thread.sleep(10);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The newest showing dialog of that type, once one shows. */
	protected <T extends Dialog> T shown(final Class<T> type) {
		final List<T> found = new ArrayList<T>();
		waitUntil(type.getSimpleName(), new Callable<Boolean>() {
			@Override
			public Boolean call() {
				found.clear();
				for (Dialog d : ShadowDialog.getShownDialogs())
					if (type.isInstance(d) && d.isShowing())
						found.add(type.cast(d));
				return !found.isEmpty();
			}
		});
		return found.get(found.size() - 1);
	}

	/** The message of the newest showing alert, once one shows. */
	protected String alert() {
		waitUntil("an alert", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				AlertDialog a = ShadowAlertDialog.getLatestAlertDialog();
				return a != null && a.isShowing();
			}
		});
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** The guest flag as the SDK saved it. */
	protected boolean savedGuestFlag() {
		return activity.getSharedPreferences("gosu_sdk", 0).getBoolean("flag_guest", false);
	}

	/** Types into the dialog's text fields, in the order they stand in its views. */
	protected void type(Dialog dialog, String... texts) {
		List<View> fields = new ArrayList<View>();
		collect(dialog.getWindow().getDecorView(), EditText.class, null, fields);
		for (int i = 0; i < texts.length; i++)
			((EditText) fields.get(i)).setText(texts[i]);
	}

	/** The dialog's view that shows exactly this text. */
	protected View withText(Dialog dialog, String text) {
		List<View> found = new ArrayList<View>();
		collect(dialog.getWindow().getDecorView(), TextView.class, text, found);
		if (found.isEmpty())
			fail("no view shows " + text);
		return found.get(0);
	}

	private static void collect(View view, Class<?> type, String text, List<View> into) {
		if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString())))
			into.add(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), type, text, into);
	}

	protected void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
	}
}
