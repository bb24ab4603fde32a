/*
 * Drives the SDK's account dialogs end to end under Robolectric, against server, a
 * PublisherServer, picking buttons by number through click or by label through withText and
 * reading the alerts that appear. Each test starts from sdk.login, walks from DialogMain into
 * registration, guest play, recovery or the profile, and then checks the dialog shown,
 * GosuSDKConstant, the saved state, what the listener heard and what the server recorded. The
 * helpers at the bottom chain these steps.
 */
package com.dalrolia.mobile.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.dalrolia.mobile.server.PublisherServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Account protection by phone, guest linking, password recovery, the profile dialog. */
public class AccountTest extends StartedApp {

	private static final String PHONE = "0912345678";

	/**
	 * GosuSDKConstant is static, so without this reset the phone or guest state of one test would
	 * carry into the next.
	 */
	@Before
	public void resetSession() {
		GosuSDKConstant.SmsStatus = 0;
		GosuSDKConstant.phonenumber = "";
		GosuSDKConstant.isGuest = false;
	}

	@Test
	public void protectsARegisteredAccountByPhone() {
		// For a registered account, button 3 of DialogSecurity leads to DialogGetCode.
		click(loggedIn("alice1"), 3);
		DialogActiveAccount active = sendPhone(shown(DialogGetCode.class));
		type(active, server.lastOtp("alice1"));
		click(active, 7);
		says("Tài khoản kích hoạt thành công.");
		assertEquals(1, GosuSDKConstant.SmsStatus);
		assertEquals(1, server.smsStatus("alice1"));
		// The listener hears exactly one success line with the user id, the name and the saved
		// token, in that order.
		assertEquals(Arrays.asList("success " + GosuSDKConstant.response_userid + " alice1 "
				+ GosuSDKUtils.getAccessToken(activity)), heard);
		withText(shown(DialogSecurity.class), "Đã kích hoạt");
	}

	@Test
	public void requestsRunningTogetherEachGetTheirOwnAnswer() throws Exception {
		loggedIn("ivy99");
		server.credit("ivy99", 7000);
		final List<String> got = new ArrayList<String>();
		OtherService service = new OtherService(activity);
		service.SendPhoneNumber(PHONE, answers("phone", got));
		service.GetWalletInfor(answers("wallet", got));
		// Both requests are in flight at once; this loop waits until the server has seen both, and
		// the answers are then matched by tag, not by the order they arrive in.
		while (!(server.calls.contains("SendPhoneNumber") && server.calls.contains("WalletInfor")))
			Thread.sleep(5);
		Thread.sleep(300); // both answers are in before the main looper hands them on
		waitUntil("both answers", () -> got.size() == 2);
		assertTrue(got.toString(), got.contains("wallet 7000"));
		// got holds two entries, so 1 - index picks the other one: if the wallet answer is at 0,
		// the phone answer is at 1, and the reverse.
		String phone = got.get(1 - got.indexOf("wallet 7000"));
		assertEquals("1", new JSONObject(phone.substring("phone ".length())).getString("code"));
	}

	@Test
	public void theSmsHintWithNoMessagingAppLeavesTheRecoveryOpen() {
		server.addAccount("jon10", "oldpass1", PHONE);
		DialogRecoveryAcc recovery = recovery("jon10");
		// With checkActivities(true), starting an activity that nothing resolves throws, so the
		// click must cope with that and leave the dialog open.
		shadowOf(activity.getApplication()).checkActivities(true); // nothing here takes an SMS intent
		click(recovery, 9);
		assertTrue(recovery.isShowing());
	}

	@Test
	public void activationRefusesAMissingOrWrongCodeAndTooManySends() {
		click(loggedIn("bob22"), 3);
		DialogActiveAccount active = sendPhone(shown(DialogGetCode.class));
		click(active, 7);
		assertEquals("Mã Code không hợp lệ, vui lòng nhập lại.", field(active, 0).getError().toString());
		type(active, "wrong");
		click(active, 7);
		says("Tài khoản kích hoạt không thành công, vui lòng thử lại.");
		assertEquals(0, GosuSDKConstant.SmsStatus);
		assertTrue(active.isShowing());

		// "Nhận lại Code" goes back to the phone dialog; the server allows MAX_PHONE_SENDS texts
		for (int sent = 1; sent < PublisherServer.MAX_PHONE_SENDS; sent++) {
			click(active, 8);
			active = sendPhone(shown(DialogGetCode.class));
		}
		click(active, 8);
		DialogGetCode getCode = shown(DialogGetCode.class);
		sendPhone(getCode);
		says("Bạn đã nhận mã kích hoạt quá số lần quy định, xin vui lòng soạn tin nhắn theo cú pháp ID [TK] gửi 6058");
		// Once over the limit, the phone dialog closes and the activation dialog is shown again.
		assertFalse(getCode.isShowing());
		shown(DialogActiveAccount.class);
	}

	@Test
	public void linksAGuestAccountToANewName() {
		// For a guest, the same button 3 leads to DialogLinkAccountAvio instead.
		click(loggedIn(null), 3);
		DialogLinkAccountAvio link = shown(DialogLinkAccountAvio.class);
		link(link, "carol3", "secret12");
		shown(DialogGetCode.class);
		assertFalse(link.isShowing());
		// Linking checks the name through CheckLogin and turns the guest into a named account,
		// both in the session and on the server.
		assertFalse(GosuSDKConstant.isGuest);
		assertFalse(savedGuestFlag());
		assertEquals("carol3", GosuSDKConstant.username);
		assertTrue(server.calls.contains("CheckLogin"));
		assertEquals("secret12", server.password("carol3"));
		assertFalse(server.isGuest("carol3"));
	}

	@Test
	public void linkingRefusesEmptyFieldsAndATakenName() {
		server.addAccount("dave4", "secret12", "");
		click(loggedIn(null), 3);
		DialogLinkAccountAvio link = shown(DialogLinkAccountAvio.class);
		link(link, "", "secret12");
		says("Tài khoản không hợp lệ, vui lòng kiểm tra lại tài khoản.");
		link(link, "newname", " ");
		says("Mật khẩu không hợp lệ, vui lòng kiểm tra lại mật khẩu.");
		link(link, "dave4", "secret12");
		says("Tài khoản không hợp lệ hoặc đã được sử dụng. Vui lòng thử lại với tài khoản mới");
		// Across the three refusals, heard holds just one failed entry.
		assertEquals(Arrays.asList("failed"), heard);
		assertTrue(GosuSDKConstant.isGuest);
		assertTrue(link.isShowing());
	}

	@Test
	public void recoversAPasswordByTheTextedCode() {
		server.addAccount("erin5", "oldpass1", PHONE);
		DialogRecoveryAcc recovery = recovery("erin5");
		// The fields are the code, the new password and its repeat, in that order.
		type(recovery, server.lastOtp("erin5"), "newpass12", "newpass12");
		click(recovery, 8);
		says("Khôi phục tài khoản thành công");
		DialogMain main = shown(DialogMain.class);
		// Signing in with the new password proves that the recovery stored it.
		type(main, "erin5", "newpass12");
		click(main, 8);
		shown(DialogSecurity.class);
		assertEquals("erin5", GosuSDKConstant.username);
	}

	@Test
	public void recoveryRefusesUnknownAndUnprotectedNames() {
		server.addAccount("fay66", "secret12", "");
		sdk.login(loginListener);
		// Button 14 of DialogMain opens DialogForgetPass.
		click(shown(DialogMain.class), 14);
		DialogForgetPass forget = shown(DialogForgetPass.class);
		withText(forget, "XÁC NHẬN").performClick();
		assertEquals("Vui lòng nhập tên tài khoản", field(forget, 0).getError().toString());
		type(forget, "nobody");
		withText(forget, "XÁC NHẬN").performClick();
		says("Tên tài khoản không đúng");
		assertTrue(forget.isShowing());
		type(forget, "fay66");
		withText(forget, "XÁC NHẬN").performClick();
		says("Bạn chưa kích hoạt tài khoản, xin vui lòng liên hệ các kênh sau để được hỗ trợ.\n"
				+ "- Hotline: 0000 0000\n- Web: http://support.example");
		shown(DialogMain.class);
		assertFalse(forget.isShowing());
	}

	@Test
	public void recoveryChecksTheNewPasswordFields() {
		server.addAccount("gus77", "oldpass1", PHONE);
		DialogRecoveryAcc recovery = recovery("gus77");
		String otp = server.lastOtp("gus77");
		type(recovery, otp, "short", "short");
		// The length check comes first: "short" fails field 1, and once that passes, the mismatch
		// fails field 2 while the server's password stays the same.
		click(recovery, 8);
		assertEquals("Mật khẩu không hợp lệ", field(recovery, 1).getError().toString());
		type(recovery, otp, "newpass12", "newpass13");
		click(recovery, 8);
		assertNull(field(recovery, 1).getError());
		assertEquals("Nhập lại mật khẩu không khớp", field(recovery, 2).getError().toString());
		assertTrue(recovery.isShowing());
		assertEquals("oldpass1", server.password("gus77"));
	}

	@Test
	public void profileShowsTheAccountAndOpensItsDialogs() {
		DialogSecurity security = loggedIn(null);
		server.credit(GosuSDKConstant.username, 5000);
		final DialogProfile profile = openProfile(security);
		assertEquals(GosuSDKConstant.response_userid, profile.edt_username.getText().toString());
		// The balance arrives asynchronously, hence the wait; the floating button's layout is
		// hidden while the profile is open.
		waitUntil("the balance", () -> profile.tv_gosu.getText().toString().equals("5000"));
		assertEquals(View.GONE, AvioButtonService.instance.TotalLayout.getVisibility());

		profile.tv_link_acc.performClick();
		// Each of these dialogs' buttons returns to a DialogProfile, which is looked up again with
		// shown before the next click.
		click(shown(DialogLinkAccountAvio.class), 13);
		shown(DialogProfile.class).tv_active_acc.performClick();
		click(shown(DialogGetCode.class), 1);
		shown(DialogProfile.class).tv_change_pass.performClick();
		click(shown(DialogRecoveryAcc.class), 1);

		DialogProfile again = shown(DialogProfile.class);
		again.btnBack.performClick();
		assertFalse(again.isShowing());
		assertEquals(View.VISIBLE, AvioButtonService.instance.TotalLayout.getVisibility());
	}

	@Test
	public void profileOfAProtectedAccountHasNoLinkOrProtectAction() {
		server.addAccount("hal88", "secret12", PHONE);
		sdk.login(loginListener);
		DialogMain main = shown(DialogMain.class);
		type(main, "hal88", "secret12");
		click(main, 8);
		DialogProfile profile = openProfile(shown(DialogSecurity.class));
		assertEquals("hal88", profile.edt_username.getText().toString());
		assertFalse(profile.tv_link_acc.isShown());
		// Of PHONE 0912345678, only the last five digits, 45678, are shown, after five stars.
		assertEquals("SĐT đã kích hoạt: *****45678", profile.tv_active_acc.getText().toString());
		profile.tv_active_acc.performClick();
		assertTrue(profile.isShowing());
	}

	/** Logs in from the start: registers that name, or plays as a guest when it is null. */
	private DialogSecurity loggedIn(String name) {
		sdk.login(loginListener);
		DialogMain main = shown(DialogMain.class);
		if (name == null) {
			// Button 10 plays as a guest; button 7 opens registration and, once the fields are
			// typed, the same button submits it, so every named account here has the password
			// secret12.
			click(main, 10);
		} else {
			click(main, 7);
			type(main, name, "secret12");
			click(main, 7);
		}
		return shown(DialogSecurity.class);
	}

	private DialogActiveAccount sendPhone(DialogGetCode getCode) {
		type(getCode, PHONE);
		withText(getCode, "NHẬN CODE").performClick();
		return shown(DialogActiveAccount.class);
	}

	private void link(DialogLinkAccountAvio link, String name, String password) {
		field(link, 1).setText(name);
		field(link, 2).setText(password);
		click(link, 12);
	}

	/** DialogMain's "Quên mật khẩu?" for that name, up to DialogRecoveryAcc (buttons by label: id 2 is also an icon). */
	private DialogRecoveryAcc recovery(String name) {
		sdk.login(loginListener);
		click(shown(DialogMain.class), 14);
		DialogForgetPass forget = shown(DialogForgetPass.class);
		type(forget, name);
		withText(forget, "XÁC NHẬN").performClick();
		return shown(DialogRecoveryAcc.class);
	}

	/** "VÀO GAME" starts the floating button; its "Tài khoản" tab opens the profile. */
	private DialogProfile openProfile(DialogSecurity security) {
		withText(security, "VÀO GAME").performClick();
		GosuSDKConstant.phonenumber = null; // until the service's SMS status check answers
		// Robolectric does not run started services by itself, so the intent the activity started
		// is built into AvioButtonService here.
		Robolectric.buildService(AvioButtonService.class, shadowOf(activity).getNextStartedService()).create();
		waitUntil("the SMS status check", () -> GosuSDKConstant.phonenumber != null);
		View tab = withText(AvioButtonService.instance.Menu, "Tài khoản");
		((View) tab.getParent()).performClick();
		return shown(DialogProfile.class);
	}

	/** Waits for the newest alert to say that, then closes it. */
	private void says(final String message) {
		waitUntil("alert: " + message, () -> {
			AlertDialog a = ShadowAlertDialog.getLatestAlertDialog();
			// String.valueOf turns a null message into "null", so the comparison fails instead of
			// throwing.
			return a != null && a.isShowing() && message.equals(String.valueOf(shadowOf(a).getMessage()));
		});
		// A dismissed alert no longer matches, because this check also requires isShowing.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
	}

	/**
	 * Records each answer as its tag followed by the result or by "failed", so answers that arrive
	 * interleaved can still be told apart.
	 */
	private static OtherService.OnRequestListener answers(final String tag, final List<String> into) {
		return new OtherService.OnRequestListener() {
			@Override
			public void onRequestSuccessful(String result) {
				into.add(tag + " " + result);
			}

			@Override
			public void onRequestFailed() {
				into.add(tag + " failed");
			}
		};
	}

	private static EditText field(Dialog dialog, int index) {
		// The index counts the dialog's EditTexts in view order, as in link, which fills fields 1
		// and 2.
		return views(dialog, EditText.class).get(index);
	}
}
