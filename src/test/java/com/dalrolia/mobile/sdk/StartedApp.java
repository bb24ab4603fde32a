package com.dalrolia.mobile.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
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
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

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
	public void stopServer() throws InterruptedException {
		// A request still queued would reach the next test's server, as gosu.server is global.
		final CountDownLatch drained = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(drained::countDown);
		drained.await(15, TimeUnit.SECONDS);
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

	/** The message of the newest showing alert other than the progress spinner, once one shows; it is closed. */
	protected String alert() {
		waitUntil("an alert", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				AlertDialog a = ShadowAlertDialog.getLatestAlertDialog();
				return a != null && a.isShowing() && !(a instanceof ProgressDialog);
			}
		});
		AlertDialog a = ShadowAlertDialog.getLatestAlertDialog();
		String message = shadowOf(a).getMessage().toString();
		a.dismiss();
		return message;
	}

	/** The guest flag as the SDK saved it. */
	protected boolean savedGuestFlag() {
		return activity.getSharedPreferences("gosu_sdk", 0).getBoolean("flag_guest", false);
	}

	/** Types into the dialog's text fields, in the order they stand in its views. */
	protected void type(Dialog dialog, String... texts) {
		List<EditText> fields = views(dialog, EditText.class);
		for (int i = 0; i < texts.length; i++)
			fields.get(i).setText(texts[i]);
	}

	/** The dialog's view that shows exactly this text. */
	protected View withText(Dialog dialog, String text) {
		return withText(dialog.getWindow().getDecorView(), text);
	}

	/** The view under root that shows exactly this text. */
	protected static View withText(View root, String text) {
		for (TextView v : views(root, TextView.class))
			if (text.equals(v.getText().toString()))
				return v;
		fail("no view shows " + text);
		return null;
	}

	/** The dialog's views of that type, in view order. */
	protected static <T extends View> List<T> views(Dialog dialog, Class<T> type) {
		return views(dialog.getWindow().getDecorView(), type);
	}

	/** The views of that type under root (root included), in view order. */
	protected static <T extends View> List<T> views(View root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		collect(root, type, found);
		return found;
	}

	private static <T extends View> void collect(View view, Class<T> type, List<T> into) {
		if (type.isInstance(view))
			into.add(type.cast(view));
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), type, into);
	}

	protected void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
	}
}
