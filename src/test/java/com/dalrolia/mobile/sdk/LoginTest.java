/*
 * Drives the SDK's sign-in flows from a started app: the login form, registration, guest play,
 * saved tokens, partner pages, the Facebook token trade, account change and logout. Tests work
 * through StartedApp's sdk, server, activity and recorded listener results, click dialog buttons
 * by index, and poll with waitUntil until the dialog, page or server call they expect appears,
 * because answers arrive asynchronously. clearSession resets the static session fields before each
 * test. The helpers at the end find showing dialogs and their WebViews through Robolectric's list
 * of shown dialogs.
 */
package com.dalrolia.mobile.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalrolia.mobile.sdk.facebook.Facebook;
import com.dalrolia.mobile.sdk.facebook.Utility;
import com.dalrolia.mobile.unity.SdkServiceBridge;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.zalmetec.mobile.b35.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

/** Login jobs of the SDK, from the app's start, against the publisher's servers stand-in. */
public class LoginTest extends StartedApp {

	@Before
	public void clearSession() {
		GosuSDKConstant.username = "";
		GosuSDKConstant.response_userid = "";
		GosuSDKConstant.SmsStatus = 0;
		GosuSDKConstant.isGuest = false;
		GosuSDKConstant.isLogin = false;
		GosuSDKConstant.mContext = null;
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "device-5");
	}

	@Test
	public void firstRunShowsTheLoginFormAndReportsTheInstall() {
		sdk.login(loginListener);
		shown(DialogMain.class);
		// The install flag is saved only after the InstallationUser request, so waiting for it
		// means the request's parameters are recorded.
		waitUntil("the install flag", () -> GosuSDKUtils.getFlagInstalled(activity));
		Map<String, String> install = server.lastParams("InstallationUser");
		assertEquals(GosuSDKConstant.client_id, install.get("client_id"));
		assertEquals("device-5", install.get("device_id"));
	}

	@Test
	public void registeringEntersTheGameAndStartsTheFloatingButton() {
		DialogMain main = loginForm();
		// Index 7 of DialogMain first switches the form to registering and, clicked again after
		// typing, submits it.
		click(main, 7); // switch to registering
		type(main, "newplayer", "secret1");
		click(main, 7);
		DialogSecurity security = security("newplayer");
		assertEquals("secret1", server.password("newplayer"));
		// Registration must both store the password on the server and save a non-empty access
		// token on the device.
		String token = GosuSDKUtils.getAccessToken(activity);
		assertFalse(token.isEmpty());

		click(security, 1); // VÀO GAME
		// The listener reports success as the user id, name and access token after the word
		// success, separated by spaces.
		assertEquals("success " + GosuSDKConstant.response_userid + " newplayer " + token, heard());
		assertSame(activity, GosuSDKConstant.mContext);
		Intent service = shadowOf(activity.getApplication()).getNextStartedService();
		assertEquals(AvioButtonService.class.getName(), service.getComponent().getClassName());
		assertFalse(security.isShowing());
	}

	@Test
	public void registeringATakenNameOrNoPasswordIsRefused() {
		server.addAccount("taken", "pw", null);
		DialogMain main = loginForm();
		click(main, 7);
		// An empty password is refused on the device, before any registration request goes out.
		type(main, "someone", "");
		click(main, 7);
		assertEquals("Mật khẩu không hợp lệ, vui lòng kiểm tra lại mật khẩu.", alert());
		assertFalse(server.calls.contains("RegistryMobile"));

		// A taken name reaches the server, which refuses it and keeps the old password, while the
		// form stays open.
		type(main, "taken", "other");
		click(main, 7);
		assertEquals("Tài khoản hoặc mật khẩu không hợp lệ.", alert());
		assertEquals("pw", server.password("taken"));
		assertTrue(main.isShowing());
	}

	@Test
	public void loggingInChecksTheNameAndPassword() {
		server.addAccount("player1", "right", null);
		DialogMain main = loginForm();
		// A name of only spaces is refused on the device, so CheckLogin is never called.
		type(main, "  ", "right");
		click(main, 8);
		assertEquals("Tài khoản không hợp lệ, vui lòng kiểm tra lại tài khoản.", alert());
		assertFalse(server.calls.contains("CheckLogin"));

		type(main, "player1", "wrong");
		click(main, 8);
		assertEquals("Tài khoản hoặc mật khẩu không hợp lệ.", alert());
		// A refused login must save no access token.
		assertTrue(GosuSDKUtils.getAccessToken(activity).isEmpty());

		type(main, "player1", "right");
		click(main, 8);
		security("player1");
		assertFalse(main.isShowing());
	}

	@Test
	public void playNowAndSetPlaynowSignInAGuest() {
		withText(loginForm(), "CHƠI NGAY").performClick();
		String guest = waitForGuest();
		click(security(guest), 1);
		assertTrue(server.isGuest(guest));
		assertTrue(savedGuestFlag());

		// Clearing the guest flag and calling SetPlaynow again must register a second time, come
		// back with the same guest name, and save the flag again.
		GosuSDKUtils.saveFlagGuest(activity, false);
		sdk.SetPlaynow(loginListener); // uses the login form that login() made
		security(guest);
		waitUntil("a second AppOpenInfoReport", () -> count("AppOpenInfoReport") == 2);
		assertEquals(2, count("RegisterForMobile"));
		assertTrue(savedGuestFlag());
	}

	@Test
	public void setPlaynowBeforeAnyLoginSignsInAGuest() {
		sdk.SetPlaynow(loginListener);
		String guest = waitForGuest();
		click(security(guest), 1);
		assertTrue(heard().endsWith(" " + guest + " " + GosuSDKUtils.getAccessToken(activity)));
	}

	@Test
	public void aRefusedGuestRegistrationIsReportedAsAFailedLogin() {
		GosuSDKConstant.client_id = ""; // the server answers -7
		// Index 10 of DialogMain is the guest sign-in; a refused guest registration must reach the
		// listener as failed and must not leave the progress dialog up.
		click(loginForm(), 10);
		assertEquals("failed", heard());
		assertFalse(sdk.mProgressDialog.isShowing());
	}

	@Test
	public void theFirstSignInOptsIntoPushOnlyOnce() {
		withText(loginForm(), "CHƠI NGAY").performClick();
		String guest = waitForGuest();
		click(security(guest), 1);
		// The push flag is saved once the opt-in has been sent, so waiting on it makes the
		// GamerAllowNotification parameters available.
		waitUntil("the push flag", () -> GosuSDKUtils.getFlagNotif(activity));
		Map<String, String> optIn = server.lastParams("GamerAllowNotification");
		assertEquals(guest, optIn.get("username"));
		assertFalse(optIn.get("sender_id").isEmpty());
		assertEquals(GosuSDKUtils.getSenderID(activity), optIn.get("sender_id"));
		// The id last handed out by the messaging client must be the one the SDK keeps in
		// gcm_register_id.
		List<String> registered = GoogleCloudMessaging.getInstance(activity).registered;
		assertEquals(GosuSDKConstant.gcm_register_id, registered.get(registered.size() - 1));

		sdk.SetPlaynow(loginListener); // the next sign-in, with the flag saved
		waitUntil("a second AppOpenInfoReport", () -> count("AppOpenInfoReport") == 2);
		// settleTasks lets any opt-in queued by the second sign-in run, so a count of one proves
		// the saved flag stopped a second request.
		settleTasks();
		assertEquals(1, count("GamerAllowNotification"));
	}

	@Test
	public void aSavedTokenIsRefreshedAtTheNextStart() {
		click(loginForm(), 10);
		String guest = waitForGuest();
		click(security(guest), 1);
		String oldToken = GosuSDKUtils.getAccessToken(activity);

		// A fresh activity stands for the next app start, and the SDK it exposes through
		// SdkServiceBridge.sdk is used from here on.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get(); // the next start
		sdk = SdkServiceBridge.sdk;
		sdk.login(loginListener);
		click(security(guest), 1);
		String token = GosuSDKUtils.getAccessToken(activity);
		// The old token goes to freshtoken and is replaced by a new one, and the saved token signs
		// in without showing the login form.
		assertEquals(oldToken, server.lastParams("freshtoken").get("access_token"));
		assertNotEquals(oldToken, token);
		assertTrue(heard().endsWith(" " + guest + " " + token));
		assertFalse(anyShowing(DialogMain.class));
	}

	@Test
	public void anUnknownSavedTokenLogsOutAndShowsTheLoginAgain() {
		GosuSDKUtils.saveAccessToken(activity, "unknown-token");
		sdk.login(loginListener);
		// An unknown token makes the refresh fail, which opens the LogOff page instead of signing
		// in.
		WebView logout = web("Account/LogOff");
		assertEquals(1, pages("Account/LogOff").size());
		assertTrue(server.calls.contains("freshtoken"));

		// Starting the SDK callback address finishes the logout, after which the login form must
		// show.
		shadowOf(logout).getWebViewClient().onPageStarted(logout, "http://sdkcallback.example/", null);
		shown(DialogMain.class);
		// A half-second quiet period lets late answers arrive before checking that no profile was
		// asked for, no page or security dialog is left, only one login form shows, the token is
		// cleared and the listener heard nothing.
		final long quiet = System.currentTimeMillis() + 500;
		waitUntil("half a second for late answers", () -> System.currentTimeMillis() > quiet);
		assertFalse(server.calls.contains("profile")); // a refused refresh asks for no profile
		assertTrue(pages("Account/LogOff").isEmpty());
		assertFalse(anyShowing(DialogSecurity.class));
		assertEquals(1, showing(DialogMain.class));
		assertFalse(anyShowing(logout));
		assertEquals("", GosuSDKUtils.getAccessToken(activity));
		assertTrue(heard.isEmpty());
	}

	@Test
	public void partnerButtonsOpenTheirPagesAndTheRedirectSignsIn() {
		// Index 12 opens the Google partner page and index 11 the Facebook one; the returnurl
		// parameter of the page's address is where the partner redirects back.
		click(loginForm(), 12);
		web("partner=google");
		click(loginForm(), 11);
		WebView page = web("partner=facebook");
		String back = Uri.parse(shadowOf(page).getLastLoadedUrl()).getQueryParameter("returnurl");
		assertEquals("https://callback.example/", back);
		// A code the server never issued must end in a failed login.
		shadowOf(page).getWebViewClient().onPageStarted(page, back + "?code=unknown&state=gosusdk", null);
		assertEquals("failed", heard());

		click(loginForm(), 11);
		page = web("partner=facebook");
		// A code issued by the server for an account is traded through token1 and signs that
		// account in.
		shadowOf(page).getWebViewClient().onPageStarted(page, back + "?code=" + server.issueCode("fanpage") + "&state=gosusdk", null);
		click(security("fanpage"), 1);
		assertTrue(server.calls.contains("token1"));
		assertTrue(heard().endsWith(" fanpage " + GosuSDKUtils.getAccessToken(activity)));
	}

	@Test
	public void theFacebookTokenIsTradedForAnAccount() {
		final List<String> fbTokens = new ArrayList<String>();
		sdk.LoginFacebook(new OtherService.OnLoginFBListener() {
			@Override
			public void onLoginSuccessful(String facebookToken) {
				fbTokens.add(facebookToken);
				// On success the listener starts the SDK's own Facebook sign-in, which must send
				// that token to VerifyToken and sign in the account the server links to it.
				new DialogLogin(activity, loginListener).LoginFacebook();
			}

			@Override
			public void onLoginFailed() {
				fbTokens.add("failed");
			}
		});
		// The listener has been called before LoginFacebook returns, with the token the Facebook
		// object holds.
		assertEquals(1, fbTokens.size());
		assertEquals(Utility.mFacebook.getAccessToken(), fbTokens.get(0));
		waitUntil("VerifyToken", () -> server.calls.contains("VerifyToken"));
		assertEquals(fbTokens.get(0), server.lastParams("VerifyToken").get("facebook_token"));
		waitUntil("a DialogSecurity", () -> anyShowing(DialogSecurity.class));
		String name = GosuSDKConstant.username;
		assertFalse(name.isEmpty());
		assertTrue(server.hasAccount(name));
		click(security(name), 1);
		assertTrue(heard().endsWith(" " + name + " " + GosuSDKUtils.getAccessToken(activity)));
	}

	@Test
	public void aFailedFacebookSignInIsReported() {
		Utility.mFacebook = new Facebook(""); // no app id: the sign-in answers onError
		final List<String> fb = new ArrayList<String>();
		sdk.LoginFacebook(new OtherService.OnLoginFBListener() {
			@Override
			public void onLoginSuccessful(String facebookToken) {
				fb.add(facebookToken);
			}

			@Override
			public void onLoginFailed() {
				fb.add("failed");
			}
		});
		assertEquals("[failed]", fb.toString());
	}

	@Test
	public void changingAccountClearsTheTokenAndFacebookAndShowsTheLogin() {
		DialogMain first = loginForm();
		click(first, 10);
		DialogSecurity security = security(waitForGuest());
		// Signs Facebook in first so the account change below can be seen ending that session.
		sdk.LoginFacebook(new OtherService.OnLoginFBListener() {
			@Override
			public void onLoginSuccessful(String facebookToken) {
			}

			@Override
			public void onLoginFailed() {
			}
		});
		assertTrue(Utility.mFacebook.isSessionValid());

		// Changing account must clear the saved token and the Facebook session, close the security
		// dialog and open a new login form, all without calling the login listener.
		click(security, 2); // Đổi tài khoản
		assertEquals("", GosuSDKUtils.getAccessToken(activity));
		assertFalse(Utility.mFacebook.isSessionValid());
		assertNotSame(first, shown(DialogMain.class));
		assertFalse(security.isShowing());
		assertTrue(heard.isEmpty());
	}

	@Test
	public void logoutEndsAtTheSdkCallback() {
		server.addAccount("leaver", "pw", null);
		DialogMain main = loginForm();
		type(main, "leaver", "pw");
		click(main, 8);
		click(security("leaver"), 1);
		String token = GosuSDKUtils.getAccessToken(activity);

		final List<String> out = new ArrayList<String>();
		// The logout listener records each outcome so the test can see it is called only once the
		// callback address starts.
		sdk.logout(new DialogLogin.OnLogoutListener() {
			@Override
			public void onLogoutSuccessful() {
				out.add("success");
			}

			@Override
			public void onLogoutFailed() {
				out.add("failed");
			}
		});
		WebView page = web("Account/LogOff");
		assertTrue(shadowOf(page).getLastLoadedUrl().contains("access_token=" + token));
		// Starting the LogOff address itself must leave the token and the listener untouched.
		shadowOf(page).getWebViewClient().onPageStarted(page, shadowOf(page).getLastLoadedUrl(), null);
		assertEquals(token, GosuSDKUtils.getAccessToken(activity)); // the LogOff page itself ends nothing
		assertTrue(out.isEmpty());

		// Only the SDK callback address clears the token, reports success and closes the page.
		shadowOf(page).getWebViewClient().onPageStarted(page, "http://sdkcallback.example/", null);
		assertEquals("", GosuSDKUtils.getAccessToken(activity));
		assertEquals("[success]", out.toString());
		assertFalse(anyShowing(page));
	}

	// region Helpers

	private DialogMain loginForm() {
		// Starts the sign-in and returns the login form it shows, which the tests then click by
		// index.
		sdk.login(loginListener);
		return shown(DialogMain.class);
	}

	private String waitForGuest() {
		// Guest accounts get names starting with guest, so this waits until the guest profile has
		// been stored.
		waitUntil("a guest profile", () -> GosuSDKConstant.username.startsWith("guest"));
		return GosuSDKConstant.username;
	}

	/** DialogSecurity once it shows that account, after the profile load was reported (AppOpenInfoReport). */
	private DialogSecurity security(final String name) {
		final DialogSecurity security = shown(DialogSecurity.class);
		// The name is quoted so any regex characters in it match literally after the label and its
		// whitespace.
		waitUntil("the account in DialogSecurity", () -> shows(security, "Tài khoản:\\s+" + Pattern.quote(name)));
		waitUntil("AppOpenInfoReport of " + name, () -> {
			Map<String, String> report = server.lastParams("AppOpenInfoReport");
			return report != null && name.equals(report.get("username"));
		});
		return security;
	}

	/** What the login listener heard last, once it heard something. */
	private String heard() {
		waitUntil("the login listener", () -> !heard.isEmpty());
		return heard.get(heard.size() - 1);
	}


	/** The WebView of a showing dialog whose page address has that part, once one shows. */
	private WebView web(final String urlPart) {
		// Waits for a match first, because the dialog holding the page may show after the action
		// that opens it.
		waitUntil("a page with " + urlPart, () -> !pages(urlPart).isEmpty());
		List<WebView> found = pages(urlPart);
		// The last match in the shown order is taken as the newest page.
		return found.get(found.size() - 1);
	}

	private List<WebView> pages(String urlPart) {
		List<WebView> found = new ArrayList<WebView>();
		// Only dialogs still showing count; String.valueOf turns the null address of a WebView
		// that loaded nothing into text, so contains never meets null.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing())
				for (View v : views(d, View.class))
					if (v instanceof WebView && String.valueOf(shadowOf((WebView) v).getLastLoadedUrl()).contains(urlPart))
						found.add((WebView) v);
		return found;
	}

	private int showing(Class<? extends Dialog> type) {
		int n = 0;
		// Counts dialogs that were shown and are still showing, so dismissed ones are left out.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (type.isInstance(d) && d.isShowing())
				n++;
		return n;
	}

	private boolean anyShowing(Class<? extends Dialog> type) {
		return showing(type) > 0;
	}

	private boolean anyShowing(View view) {
		// True only if the view sits in a dialog that is still showing.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing() && views(d, View.class).contains(view))
				return true;
		return false;
	}

	/** Lets the requests queued on AsyncTask's serial executor, and what their results start, finish. */
	private void settleTasks() {
		// Two rounds: the marker runs only after requests already queued on the serial executor,
		// idling the main looper then runs what their results post, and the second round waits for
		// any requests those started.
		for (int round = 0; round < 2; round++) {
			final AtomicBoolean reached = new AtomicBoolean();
			AsyncTask.SERIAL_EXECUTOR.execute(() -> reached.set(true));
			waitUntil("the queued requests", reached::get);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private int count(String call) {
		// Locks server.calls while counting, so the list is not changed by another thread in the
		// middle of the count.
		synchronized (server.calls) {
			return Collections.frequency(server.calls, call);
		}
	}

	private static boolean shows(Dialog dialog, String regex) {
		// String.matches needs the whole text to match, so the regex must cover every character of
		// the TextView.
		for (View v : views(dialog, View.class))
			if (v instanceof TextView && ((TextView) v).getText().toString().matches(regex))
				return true;
		return false;
	}


	// endregion
}
