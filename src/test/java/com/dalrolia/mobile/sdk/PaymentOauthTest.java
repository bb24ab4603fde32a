/*
 * Drives wallet-paid orders, wallet top-ups, the balance query and Google Play purchases through
 * the SDK object that PaymentCase logs in, in portrait and landscape. Each flow opens a dialog,
 * checks the page its WebView loaded, then fakes the page's return by calling the WebView client's
 * onPageStarted with the returnURL; the dialog then closes and the SDK reports to the shared
 * Payments listener, which records into paid. Credit, balance, recorded calls and parameters come
 * from the local PublisherServer. The failure paths point the gosu.server property at an address
 * where nothing answers.
 */
package com.dalrolia.mobile.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.Uri;
import android.webkit.WebView;

import com.dalrolia.mobile.sdk.iap.IabHelper;
import com.dalrolia.mobile.sdk.iap.PaidBilling;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Paying an order from the wallet, topping the wallet up, its balance, and Google Play purchases. */
public class PaymentOauthTest extends PaymentCase {

	@Test
	public void orderAboveTheBalanceIsRefusedAndWithinItIsPaid() {
		// With 30000 credited against an order of 50000, the dialog shows the balance and the
		// return is refused with -1. Crediting 20000 more makes exactly 50000, so the second
		// attempt is paid and leaves 0.
		server.credit(name, 30000);
		sdk.payment_oauth("ord5", "Goi 50 KNB", 50000, payments);
		DialogPaymentOauth d = shown(DialogPaymentOauth.class);
		withText(d, "30000");
		checkoutReturns(d, "ord5");
		await(1);
		assertEquals("failed Số dư không đủ -1", paid.get(0));

		server.credit(name, 20000);
		sdk.payment_oauth("ord5", "Goi 50 KNB", 50000, payments);
		checkoutReturns(shown(DialogPaymentOauth.class), "ord5");
		await(2);
		assertEquals("success Payment Success", paid.get(1));
		// The MobileRecharge call carries the order amount as given.
		assertEquals("50000", server.lastParams("MobileRecharge").get("Amount"));
		assertEquals(0, server.balance(name));
	}

	@Test
	@Config(qualifiers = "land")
	public void landscapeOrderIsPaidAndARefusedInitIsReported() {
		// An amount of 0 makes the order's init fail, reported with code 0, while a landscape
		// order with enough credit still goes through the landscape dialog.
		sdk.payment_oauth("ord6", "Goi", 0, payments);
		await(1);
		assertEquals("failed Init paygate fail. 0", paid.get(0));

		server.credit(name, 40000);
		sdk.payment_oauth("ord6", "Goi", 40000, payments);
		DialogPaymentOauthLandscape d = shown(DialogPaymentOauthLandscape.class);
		withText(d, "40000");
		checkoutReturns(d, "ord6");
		await(2);
		assertEquals("success Payment Success", paid.get(1));
		assertEquals(0, server.balance(name));
	}

	@Test
	public void aGatewayThatDoesNotAnswerIsReportedAtEachStep() {
		gatewayStopsAnsweringAtEachStep(DialogPaymentOauth.class, "ord11", "ord12");
	}

	@Test
	@Config(qualifiers = "land")
	public void landscapeGatewayThatDoesNotAnswerIsReportedAtEachStep() {
		gatewayStopsAnsweringAtEachStep(DialogPaymentOauthLandscape.class, "ord13", "ord14");
	}

	@Test
	public void orderDialogTopUpOpensTheCardDialogAndCloseReportsMinusOne() {
		server.credit(name, 1000);
		sdk.payment_oauth("ord7", "Goi", 50000, payments);
		DialogPaymentOauth d = shown(DialogPaymentOauth.class);
		// View 98 of the order dialog opens the card dialog, which shows the 1000 balance; view 1
		// then closes the order dialog, and the refusal with -1 is the only thing heard.
		click(d, 98);
		withText(shown(DialogPayment.class), "1000");
		click(d, 1);
		assertEquals("[failed Khách hàng từ chối giao dịch -1]", paid.toString());
		assertFalse(d.isShowing());
	}

	@Test
	public void walletTopUpPageReturnsSuccess() {
		// Both entries to the top-up page, ChargeOauth and a dialog built directly, report
		// success; paid holding exactly two results shows each return reports once.
		sdk.ChargeOauth(payments);
		topUpReturns(shown(DialogPaymentOauth.class));
		new DialogPaymentOauth(activity, payments).RechargeOauth();
		topUpReturns(shown(DialogPaymentOauth.class));
		assertEquals("[success Recharge Success, success Recharge Success]", paid.toString());
	}

	@Test
	@Config(qualifiers = "land")
	public void landscapeWalletTopUpPageReturnsSuccess() {
		new DialogPaymentOauthLandscape(activity, payments).RechargeOauth();
		topUpReturns(shown(DialogPaymentOauthLandscape.class));
		assertEquals("[success Recharge Success]", paid.toString());
	}

	/** The top-up page was opened for the player; it then returns to its returnURL. */
	private void topUpReturns(Dialog d) {
		// The page must be the Prepay path for this player before the return is faked.
		WebView web = views(d, WebView.class).get(0);
		Uri page = Uri.parse(shadowOf(web).getLastLoadedUrl());
		assertTrue(page.toString(), page.getPath().endsWith("/Payment/Prepay"));
		assertEquals(name, page.getQueryParameter("username"));
		// A page start at the returnURL is what ends the top-up, after which the dialog must be
		// closed.
		shadowOf(web).getWebViewClient().onPageStarted(web, page.getQueryParameter("returnURL"), null);
		assertFalse(d.isShowing());
	}

	@Test
	public void balanceIsHandedToTheListener() {
		server.credit(name, 125000);
		final List<String> got = new ArrayList<String>();
		// The balance reaches the listener as a string; waitUntil idles the main looper until the
		// answer has been delivered.
		sdk.getWalletBalance(new OtherService.OnRequestListener() {
			@Override
			public void onRequestSuccessful(String balance) {
				got.add(balance);
			}

			@Override
			public void onRequestFailed() {
				got.add("failed");
			}
		});
		waitUntil("the balance", () -> !got.isEmpty());
		assertEquals("[125000]", got.toString());
	}

	@Test
	public void googlePlayUnpaidIsReportedFailed() {
		// No token is set, so billing launches gem100 with the order ord8 but comes back unpaid:
		// begin, then a failure ending in -4, nothing consumed and no VerifyGApp call.
		sdk.payment_iap(name, "gem100", 1001, "s1", "ord8", "100 gems", "20000", payments);
		assertEquals("begin", paid.get(0));
		assertTrue(paid.get(1), paid.get(1).startsWith("failed ") && paid.get(1).endsWith(" -4"));
		assertEquals("[gem100|ord8]", IabHelper.launches.toString());
		assertTrue(IabHelper.consumed.isEmpty());
		assertFalse(server.calls.contains("VerifyGApp"));
	}

	@Test
	public void googlePlayPaidIsConsumedAndVerifiedAndAWrongPayloadRefused() {
		// Token tok-1 with a null payload gives a paid purchase carrying the payload that was
		// sent, so it is consumed and verified with order, token and product id.
		PaidBilling.set("tok-1", null);
		sdk.payment_iap(name, "gem100", 1001, "s1", "ord9", "100 gems", "20000", payments);
		await(2);
		assertEquals("success Chúc mừng, bạn đã thanh toán thành công qua Google Play.", paid.get(1));
		assertEquals("gem100 tok-1", IabHelper.consumed.get(0).getSku() + " " + IabHelper.consumed.get(0).getToken());
		assertEquals("ord9 tok-1 gem100", server.lastParams("VerifyGApp").get("OrderID") + " "
				+ server.lastParams("VerifyGApp").get("Token") + " " + server.lastParams("VerifyGApp").get("productId"));

		// A payload other than the order sent is refused with -5 before any consume, so consumed
		// stays at one.
		PaidBilling.set("tok-2", "another-order");
		sdk.payment_iap(name, "gem100", 1001, "s1", "ord10", "100 gems", "20000", payments);
		assertEquals("begin", paid.get(2));
		assertTrue(paid.get(3), paid.get(3).startsWith("failed ") && paid.get(3).endsWith(" -5"));
		assertEquals(1, IabHelper.consumed.size());
	}

	/** The checkout page was opened for that order; it then returns to its returnURL with the order id. */
	private void checkoutReturns(Dialog d, String order) {
		// The data parameter must equal what the server built for this order, and the faked return
		// carries the order id in order_id, which the following order query relies on.
		WebView web = views(d, WebView.class).get(0);
		Uri page = Uri.parse(shadowOf(web).getLastLoadedUrl());
		assertTrue(page.toString(), page.getPath().endsWith("/Paygate/Checkoutmobile"));
		assertEquals(server.orderData(order), page.getQueryParameter("data"));
		shadowOf(web).getWebViewClient().onPageStarted(web, page.getQueryParameter("returnURL") + "?order_id=" + order, null);
		assertFalse(d.isShowing());
	}

	/** The gateway stops answering before the order's init, then its query, then its recharge. */
	private void gatewayStopsAnsweringAtEachStep(Class<? extends Dialog> type, String order, String next) {
		// Each outage fails one step with code 0: down before the first call fails the init; down
		// after the checkout page loaded fails the order query; down after the query was sent
		// fails the recharge. The 90000 credit stays untouched throughout.
		server.credit(name, 90000);
		goesDown();
		sdk.payment_oauth(order, "Goi", 30000, payments);
		await(1);
		assertEquals("failed Init paygate fail. 0", paid.get(0));

		comesBack();
		sdk.payment_oauth(order, "Goi", 30000, payments);
		Dialog d = shown(type);
		goesDown();
		checkoutReturns(d, order);
		await(2);
		assertEquals("failed Query Order Failed 0", paid.get(1));

		comesBack();
		sdk.payment_oauth(next, "Goi", 30000, payments);
		checkoutReturns(shown(type), next);
		// The test thread polls the server's call record until the query has arrived, so the
		// switch below lands between the query and the recharge.
		try {
			while (!server.calls.contains("queryorder"))
				Thread.sleep(5); // the main looper stays still, so the query's answer waits
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		goesDown(); // before the recharge that the query's answer starts
		await(3);
		assertEquals("failed Payment Failed 0", paid.get(2));
		assertEquals(90000, server.balance(name));
	}

	private void goesDown() {
		// While the property points at loopback port 1, SDK requests get no answer, as the outage
		// tests expect, until comesBack restores it.
		System.setProperty("gosu.server", "http://127.0.0.1:1");
	}

	private void comesBack() {
		System.setProperty("gosu.server", server.url());
	}

	/**
	 * Runs before and after each test, so the static billing state one test sets (paid token,
	 * launches, consumes, results) does not carry over.
	 */
	@Before
	@After
	public void unpaidBilling() {
		PaidBilling.set(null, null);
		IabHelper.launches.clear();
		IabHelper.consumed.clear();
		IabHelper.results.clear();
	}
}
