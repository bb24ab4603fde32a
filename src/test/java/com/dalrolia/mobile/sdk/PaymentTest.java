/*
 * Exercises the card, ATM, Appota and Mwork dialogs for a player PaymentCase has logged in. It
 * checks what each dialog shows, what it sends to the local server and what the Payments listener
 * reports. Flows click views found by id or text, type into EditTexts in view order and fake
 * gateway returns through the WebView client. The static card list of DialogPayment is read and
 * cleared by reflection. GosuSDKConstant.providerid, which some tests set so that payment opens
 * DialogAppotaPayment, is restored after each test.
 */
package com.dalrolia.mobile.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Card, ATM, Appota and Mwork top-ups, from a player logged in through the SDK's dialogs. */
public class PaymentTest extends PaymentCase {

	@Test
	public void cardTopUpWithOrderUsesServerCardsAndReportsTheRefusal() {
		// With an order, the dialog fetches six cards from the server. The wait ends when the
		// sixth has status 0, which the VTC click then shows as a maintenance message that hides
		// view 98.
		server.credit(name, 20000);
		sdk.payment("s1", "ord1", payments);
		DialogPayment d = shown(DialogPayment.class);
		withText(d, "20000");
		assertFalse(wide(d));
		waitUntil("the server's card list", () -> cards().size() == 6 && cards().get(5).status == 0);
		click(d, 1006); // VTC: under maintenance on the server
		assertEquals(View.VISIBLE, withText(d, "Kênh nạp VTC đang bảo trì.").getVisibility());
		assertEquals(View.INVISIBLE, d.findViewById(98).getVisibility());
		click(d, 1005); // FPT
		assertEquals(View.VISIBLE, d.findViewById(98).getVisibility());
		type(d, "SER123", "PIN456");
		click(d, 98);
		await(1);
		assertEquals("failed Thẻ không hợp lệ hoặc đã được sử dụng -1", paid.get(0));
		// The card goes to WalletRecharge as type fpt with serial, pin and the logged-in username,
		// and the refusal closes the dialog.
		Map<String, String> p = server.lastParams("WalletRecharge");
		assertEquals("fpt SER123 PIN456 " + name, p.get("cardtype") + " " + p.get("serial") + " " + p.get("pin") + " " + p.get("username"));
		assertFalse(d.isShowing());
	}

	@Test
	@Config(qualifiers = "land")
	public void cardTopUpWithoutOrderUsesBuiltInCardsAndCloseReportsMinusOne() {
		// Without an order the built-in card list is used, so no CardTelcoStatus request is made;
		// landscape makes the dialog wider than high.
		server.credit(name, 5000);
		sdk.payment("s1", payments);
		DialogPayment d = shown(DialogPayment.class);
		withText(d, "5000");
		assertTrue(wide(d));
		click(d, 1002); // Mobifone: under maintenance in the built-in list
		assertEquals(View.VISIBLE, withText(d, "Kênh nạp Mobifone đang bảo trì.").getVisibility());
		assertEquals(View.INVISIBLE, d.findViewById(98).getVisibility());
		click(d, 1);
		assertEquals("failed Khách hàng từ chối giao dịch -1", paid.get(0));
		assertFalse(server.calls.contains("CardTelcoStatus"));
	}

	@Test
	public void cardWithAnEmptyFieldIsNotSent() {
		sdk.payment("s1", payments);
		DialogPayment d = shown(DialogPayment.class);
		// An empty serial and then a pin of one space each put an error on their own field and
		// send nothing; only the complete third entry is sent, exactly once.
		type(d, "", "PIN456");
		click(d, 98);
		assertEquals("Mã serial không hợp lệ", String.valueOf(edits(d).get(0).getError()));
		type(d, "SER123", " ");
		click(d, 98);
		assertEquals("Mã cào không hợp lệ", String.valueOf(edits(d).get(1).getError()));
		assertTrue(d.isShowing());
		assertTrue(paid.isEmpty());
		type(d, "SER123", "PIN456");
		click(d, 98);
		await(1);
		assertEquals(1, Collections.frequency(server.calls, "WalletRecharge"));
	}

	@Test
	public void atmTabSendsTheAmountToTheGatewayAndItsCodeOneIsSuccess() {
		sdk.payment("s1", payments);
		DialogPayment d = shown(DialogPayment.class);
		// View 5 opens the ATM tab and 2004 picks 500000; the second run keeps the default of
		// 100000. ResponseCode 1 is success, and an empty code is reported failed with 0.
		click(d, 5);
		click(d, 2004); // 500.000 VND
		click(d, 98);
		gatewayReturns(shown(DialogATM.class), "500000", "1");
		assertEquals("success Thanh toán thành công", paid.get(0));

		sdk.payment("s1", payments);
		click(shown(DialogPayment.class), 5);
		click(shown(DialogPayment.class), 98);
		gatewayReturns(shown(DialogATM.class), "100000", ""); // a return without a code
		assertEquals("failed Thanh toán không thành công 0", paid.get(1));
	}

	@Test
	public void atmDialogSendsTheChosenAmountAndItsCardTabKeepsTheOrder() {
		// Built directly for order ord9, the ATM dialog sends the tapped amount, and ResponseCode
		// 24 is passed through as failure code 24.
		Dialog atm = new DialogPayment_ATM(activity, "0", "ord9", payments);
		atm.show();
		((View) withText(atm, "1.000.000\nVND").getParent()).performClick();
		withText(atm, "NẠP ATM VÀO VÍ").performClick();
		gatewayReturns(shown(DialogATM.class), "1000000", "24");
		assertEquals("failed Thanh toán không thành công 24", paid.get(0));

		atm = new DialogPayment_ATM(activity, "0", "ord9", payments);
		atm.show();
		// The card tab closes the ATM dialog and opens the card dialog for the same order, which
		// is why the server card list is fetched.
		withText(atm, "THẺ CÀO").performClick();
		shown(DialogPayment.class);
		assertFalse(atm.isShowing());
		waitUntil("the card list of the order", () -> server.calls.contains("CardTelcoStatus"));
	}

	@Test
	@Config(qualifiers = "land")
	public void landscapeAtmDialogSendsTheChosenAmountAndItsCardTabKeepsTheOrder() {
		Dialog atm = new DialogPaymentLandscape_ATM(activity, "0", "ord9", payments);
		atm.show();
		((View) withText(atm, "200.000\nVND").getParent()).performClick();
		withText(atm, "NẠP ATM VÀO VÍ").performClick();
		gatewayReturns(shown(DialogATM.class), "200000", "1");
		assertEquals("success Thanh toán thành công", paid.get(0));

		atm = new DialogPaymentLandscape_ATM(activity, "0", "ord9", payments);
		atm.show();
		withText(atm, "THẺ CÀO").performClick();
		shown(DialogPayment.class);
		waitUntil("the card list of the order", () -> server.calls.contains("CardTelcoStatus"));
	}

	@Test
	public void appotaCardIsRefusedByTheUnpaidStandIn() {
		// Provider id 1004 opens the Appota dialog. Purchase sends vendor, code and serial to
		// inapp_card, and the refusal reports -99 without a WalletInfor call.
		GosuSDKConstant.providerid = "1004";
		sdk.payment("s1", "ord3", payments);
		DialogAppotaPayment d = shown(DialogAppotaPayment.class);
		spinner(d).setSelection(1); // Viettel
		type(d, "CODE77", "SERIAL88");
		withText(d, "Purchase").performClick();
		await(1);
		assertEquals("failed Payment failed! -99", paid.get(0));
		Map<String, String> p = server.lastParams("inapp_card");
		assertEquals("Viettel CODE77 SERIAL88", p.get("vendor") + " " + p.get("card_code") + " " + p.get("card_serial"));
		assertFalse(server.calls.contains("WalletInfor"));
	}

	@Test
	public void appotaEmptyFieldsShowErrorsAndCancelCallsNothing() {
		GosuSDKConstant.providerid = "1004";
		sdk.payment("s1", payments);
		DialogAppotaPayment d = shown(DialogAppotaPayment.class);
		withText(d, "Purchase").performClick();
		// The card number is checked before the code. Cancel closes the dialog, and even after
		// idling nothing is reported or sent.
		assertEquals("Vui lòng nhập số thẻ", String.valueOf(d.IDCard.getError()));
		type(d, "", "SERIAL88");
		withText(d, "Purchase").performClick();
		assertEquals("Vui lòng nhập mã số thẻ", String.valueOf(d.CardCode.getError()));
		assertShownBesideOk(d.btnCancel);
		d.btnCancel.performClick();
		assertFalse(d.isShowing());
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(paid.isEmpty());
		assertFalse(server.calls.contains("inapp_card"));
	}

	@Test
	public void mworkOkHandsOverTheCardAndEmptyFieldsAndCancelAreHandled() {
		final List<String> clicks = new ArrayList<String>();
		final DialogPaymentMwork[] d = new DialogPaymentMwork[1];
		// The one-element array lets the callback read the dialog that this same statement builds.
		d[0] = new DialogPaymentMwork(activity, true, new DialogPaymentMwork.ProcessDialogPayment() {
			@Override
			public void click_Ok() {
				clicks.add("ok " + d[0].mCardType + " " + d[0].mIDCard + " " + d[0].mCardCode);
			}

			@Override
			public void click_Cancel() {
				clicks.add("cancel");
			}
		});
		d[0].show();
		// The first EditText is CardCode and the second IDCard, so Ok reports mIDCard SERIAL2 and
		// mCardCode CODE1, with spinner position 2 as mCardType 2.
		type(d[0], "CODE1", "");
		withText(d[0], "Purchase").performClick();
		assertEquals("Vui lòng nhập số thẻ", String.valueOf(d[0].IDCard.getError()));
		type(d[0], "", "SERIAL2");
		withText(d[0], "Purchase").performClick();
		assertEquals("Vui lòng nhập mã số thẻ", String.valueOf(d[0].CardCode.getError()));
		assertTrue(clicks.isEmpty());
		spinner(d[0]).setSelection(2); // Vinaphone
		type(d[0], "CODE1", "SERIAL2");
		withText(d[0], "Purchase").performClick();
		assertEquals("[ok 2 SERIAL2 CODE1]", clicks.toString());
		assertFalse(d[0].isShowing());

		// The same dialog is shown again to check that cancel reaches click_Cancel and closes it.
		d[0].show();
		assertShownBesideOk(d[0].btnCancel);
		d[0].btnCancel.performClick();
		assertEquals("cancel", clicks.get(1));
		assertFalse(d[0].isShowing());
	}

	/** The gateway page was opened for that amount; it then returns with that ResponseCode. */
	private void gatewayReturns(DialogATM atm, String amount, String code) {
		// The page must be a WalletRecharge URL with cardtype onepay, the amount followed by & and
		// the username; the & keeps amount=100000 from matching a page for 1000000.
		WebView web = views(atm, WebView.class).get(0);
		String page = shadowOf(web).getLastLoadedUrl();
		assertTrue(page, page.contains("/wallet/WalletRecharge?") && page.contains("cardtype=onepay")
				&& page.contains("amount=" + amount + "&") && page.contains("username=" + name));
		// A page start whose query holds ResponseCode ends the payment, after which the dialog
		// must be closed.
		shadowOf(web).getWebViewClient().onPageStarted(web, "http://paycallback.example/?ResponseCode=" + code, null);
		assertFalse(atm.isShowing());
	}

	/** The cancel button stands in the footer, beside "Purchase", with room of its own. */
	private static void assertShownBesideOk(Button cancel) {
		// Idles the main looper first, so pending work runs before visibility and width are read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(cancel.isShown());
		assertEquals("Purchase", ((Button) ((ViewGroup) cancel.getParent()).getChildAt(0)).getText().toString());
		assertTrue(cancel.getWidth() > 0);
	}

	private static Spinner spinner(Dialog d) {
		return views(d, Spinner.class).get(0);
	}

	/** Whether the card dialog sized itself wider than high. */
	private static boolean wide(DialogPayment d) {
		// Goes from the content frame to its first child and reads the layout params of that
		// child's first child.
		ViewGroup box = (ViewGroup) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
		ViewGroup.LayoutParams p = box.getChildAt(0).getLayoutParams();
		return p.width > p.height;
	}

	@SuppressWarnings("unchecked")
	private static List<CardObj> cards() {
		try {
			// arrCard is static, hence get(null); it outlives a test unless resetCards empties it.
			Field f = DialogPayment.class.getDeclaredField("arrCard");
			f.setAccessible(true);
			return (List<CardObj>) f.get(null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	@Before
	public void resetCards() {
		cards().clear();
	}

	@After
	public void restoreProvider() {
		GosuSDKConstant.providerid = provider;
	}
}

/** The app with a player registered and logged in through the SDK's dialogs, and what the payment listeners heard. */
abstract class PaymentCase extends StartedApp {

	protected final String name = "payer7";
	/**
	 * Saved at login so that restoreProvider can put back any provider id a test changes.
	 */
	protected String provider;

	/** "success message", "failed message code" or "begin", in order. */
	protected final List<String> paid = new ArrayList<String>();

	protected final Payments payments = new Payments();

	/**
	 * One object listens to card, wallet-order and Google Play payments, so every flow's results
	 * land in the same ordered list.
	 */
	protected class Payments implements DialogPayment.OnPaymentListener, DialogPaymentOauth.OnPaymentOauthListener,
			Gosu.OnPaymentIAPListener {
		@Override
		public void onPaymentBegin() {
			paid.add("begin");
		}

		@Override
		public void onPaymentSuccessful(String msg) {
			paid.add("success " + msg);
		}

		@Override
		public void onPaymentFailed(String msg, int code) {
			paid.add("failed " + msg + " " + code);
		}

		@Override
		public void onLinkAccountSuccessful(String a, String b, String c) {
			paid.add("link");
		}

		@Override
		public void onLinkAccountFailed(String a, String b, String c) {
			paid.add("link failed");
		}
	}

	@Before
	public void logIn() {
		// Logs in through DialogMain: view 7, name and password, view 7 again, then view 1 of the
		// security dialog. The first thing heard must be a success, and the SDK must keep the
		// name.
		provider = GosuSDKConstant.providerid;
		sdk.login(loginListener);
		DialogMain main = shown(DialogMain.class);
		click(main, 7);
		type(main, name, "secret7");
		click(main, 7);
		click(shown(DialogSecurity.class), 1);
		assertEquals("success", heard.get(0).split(" ")[0]);
		assertEquals(name, GosuSDKConstant.username);
	}

	/** Waits until the payment listeners heard n things. */
	protected void await(final int n) {
		// Counts cumulatively: after one result, await(2) waits for the second.
		waitUntil(n + " payment results", () -> paid.size() >= n);
	}

	protected static List<android.widget.EditText> edits(Dialog d) {
		return views(d, android.widget.EditText.class);
	}
}
