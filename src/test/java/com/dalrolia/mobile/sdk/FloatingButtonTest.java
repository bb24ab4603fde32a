/*
 * Checks the service that entering the game starts: where its window sits, how a tap opens the
 * menu and a drag snaps to a side, and what each tab opens or asks the server. Every test begins
 * with startButton, which signs a new player in, seeds the static SMS fields with values the
 * service must overwrite, and builds the service from the intent the activity started. touch and
 * tap send MotionEvents to the first child of the button's layout, and assertPlaced reads the
 * window position from that layout's params. LoadingWebView keeps the latest WebView that loaded a
 * page, so a test can finish that load by hand.
 */
package com.dalrolia.mobile.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

/** The floating button that "VÀO GAME" starts, and its three tabs. */
public class FloatingButtonTest extends StartedApp {

	/**
	 * Rebuilt by startButton in each test; TotalLayout is the view in the window manager, and Menu
	 * holds the tabs that tab() indexes.
	 */
	private AvioButtonService button;
	/**
	 * Taken from the service's own context, so the shadow lists the views the service added and
	 * the display gives the width used for snapping.
	 */
	private WindowManager windowManager;

	@Test
	public void buttonSitsAtTopLeftAndLearnsTheSmsStatus() {
		startButton();
		assertTrue(((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews().contains(button.TotalLayout));
		assertPlaced(0, 100);
		assertEquals(View.GONE, button.Menu.getVisibility());

		// The status check has answered once the stale number is overwritten; until then the
		// status fields still hold the values startButton seeded.
		waitUntil("the SMS status", () -> !"stale".equals(GosuSDKConstant.phonenumber));
		assertEquals(GosuSDKConstant.username, server.lastParams("CheckSmsStatus").get("username"));
		assertEquals(0, GosuSDKConstant.SmsStatus);
		assertEquals("", GosuSDKConstant.phonenumber);
	}

	@Test
	public void tapTogglesTheMenuAndReleaseSnapsToTheNearerEdge() {
		startButton();
		tap();
		assertEquals(View.VISIBLE, button.Menu.getVisibility());
		tap();
		assertEquals(View.GONE, button.Menu.getVisibility());

		// The button starts at (0,100), so touching at (10,110) grabs it 10 px in on each axis;
		// moving to (10+3w/4,160) places it at (3w/4,150), and on release that x lies past half
		// the width w, so it snaps to w with y kept.
		int width = windowManager.getDefaultDisplay().getWidth();
		touch(MotionEvent.ACTION_DOWN, 10, 110);
		touch(MotionEvent.ACTION_MOVE, 10 + width * 3 / 4, 160);
		assertPlaced(width * 3 / 4, 150);
		touch(MotionEvent.ACTION_UP, 10 + width * 3 / 4, 160);
		assertPlaced(width, 150);

		// Touching exactly at the button's corner leaves no grab offset; w/4 lies on the left
		// half, so release snaps x to 0, and a drag leaves the menu closed.
		touch(MotionEvent.ACTION_DOWN, width, 150);
		touch(MotionEvent.ACTION_MOVE, width / 4, 300);
		touch(MotionEvent.ACTION_UP, width / 4, 300);
		assertPlaced(0, 300);
		assertEquals(View.GONE, button.Menu.getVisibility());
	}

	@Test
	public void paymentHidesTheButtonAndItsCloseShowsIt() {
		startButton();
		// The grab offset is (10,10), so this moves the button to (0,390) and then opens the menu,
		// letting the checks after payment show the menu closed and the button back at (0,100).
		touch(MotionEvent.ACTION_DOWN, 10, 110);
		touch(MotionEvent.ACTION_MOVE, 10, 400);
		touch(MotionEvent.ACTION_UP, 10, 400);
		tap();

		final List<String> paid = new ArrayList<String>();
		sdk.payment("s1", new DialogPayment.OnPaymentListener() {
			public void onPaymentSuccessful(String msg) { paid.add("success"); }
			public void onPaymentFailed(String msg, int code) { paid.add("failed " + code); }
			public void onLinkAccountSuccessful(String u, String n, String r) {}
			public void onLinkAccountFailed(String u, String s, String m) {}
		});
		assertEquals(View.GONE, button.TotalLayout.getVisibility());
		assertEquals(View.GONE, button.Menu.getVisibility());
		assertPlaced(0, 100);

		// The test expects closing the payment dialog to count as a failed payment with code -1
		// and to show the button again.
		click(shown(DialogPayment.class), 1);
		assertEquals(View.VISIBLE, button.TotalLayout.getVisibility());
		assertEquals("[failed -1]", paid.toString());
	}

	@Test
	public void accountTabOpensTheProfileAndHidesTheButton() {
		startButton();
		tap();
		tab(0).performClick();
		DialogProfile profile = shown(DialogProfile.class);
		assertEquals(View.GONE, button.TotalLayout.getVisibility());

		profile.btnBack.performClick();
		assertFalse(profile.isShowing());
		assertEquals(View.VISIBLE, button.TotalLayout.getVisibility());
	}

	@Test
	@Config(shadows = LoadingWebView.class)
	public void newsTabShowsTheProgressThenTheNewsOnceLoaded() {
		startButton();
		tap();
		tab(1).performClick();
		// The progress dialog shows at once while DialogNews waits for its page to finish loading.
		assertTrue(sdk.mProgressDialog.isShowing());
		assertEquals(View.GONE, button.TotalLayout.getVisibility());
		for (Dialog d : ShadowDialog.getShownDialogs())
			assertFalse(d instanceof DialogNews);

		// The page is not in any shown dialog yet, so LoadingWebView.last is the only handle on
		// it; calling its client's onPageFinished stands for the load completing.
		WebView page = LoadingWebView.last;
		assertEquals("https://news.example/launch", shadowOf(page).getLastLoadedUrl());
		shadowOf(page).getWebViewClient().onPageFinished(page, "https://news.example/launch");
		DialogNews news = shown(DialogNews.class);
		assertFalse(sdk.mProgressDialog.isShowing());

		news.btnBack.performClick();
		assertFalse(news.isShowing());
		assertEquals(View.VISIBLE, button.TotalLayout.getVisibility());

		tap();
		tab(1).performClick();
		activity.finish(); // the game closes before the news has loaded
		// The second click loaded a new WebView, so the handle is read again; its late finish must
		// show no news dialog and must leave the progress dialog hidden.
		page = LoadingWebView.last;
		shadowOf(page).getWebViewClient().onPageFinished(page, "https://news.example/launch");
		for (Dialog d : ShadowDialog.getShownDialogs())
			assertFalse(d instanceof DialogNews && d.isShowing());
		assertFalse(sdk.mProgressDialog.isShowing());
	}

	@Test
	public void giftcodeTabShowsTheCodeThenTheNoGiftcodeNotice() {
		startButton();
		tap();
		tab(2).performClick();
		// The test expects the first request to return a code of GC plus word characters and the
		// next click in the same test to get the notice that none are left.
		String first = alert();
		assertTrue(first, first.matches("GiftCode: GC\\w+"));
		assertTrue(server.calls.contains("GetCode"));
		assertEquals(GosuSDKConstant.username, server.lastParams("GetCode").get("username"));

		tab(2).performClick();
		assertEquals("Hiện không có chương trình Giftcode nào hoặc đã phát hết. Xem thêm thông tin tại trang chủ.", alert());
	}

	@Test
	public void giftcodeTabReportsAFailedConnection() {
		startButton();
		// Port 1 on the loopback address has nothing listening, so the request fails; finally
		// restores the address so later tests reach the server. The tab is clicked without opening
		// the menu, as performClick works on a hidden view.
		System.setProperty("gosu.server", "http://127.0.0.1:1");
		try {
			tab(2).performClick();
			assertEquals("Lỗi kết nối", alert());
		} finally {
			System.setProperty("gosu.server", server.url());
		}
	}

	/** Plays as a new player through "VÀO GAME", then creates the service it started, as Android would. */
	private void startButton() {
		sdk.login(loginListener);
		withText(shown(DialogMain.class), "CHƠI NGAY").performClick();
		// Button 1 of DialogSecurity enters the game, which must report success to the listener
		// and start the service.
		click(shown(DialogSecurity.class), 1);
		assertTrue(heard.get(0), heard.get(0).startsWith("success"));
		// Values the SMS status check must replace, so a test can tell when its answer has
		// arrived.
		GosuSDKConstant.SmsStatus = -9;
		GosuSDKConstant.phonenumber = "stale";
		Intent started = shadowOf(activity.getApplication()).getNextStartedService();
		assertEquals(AvioButtonService.class.getName(), started.getComponent().getClassName());
		// create then startCommand runs onCreate and onStartCommand with the started intent, as
		// the system would after the activity started the service.
		button = Robolectric.buildService(AvioButtonService.class, started).create().startCommand(0, 1).get();
		windowManager = (WindowManager) button.getSystemService(Context.WINDOW_SERVICE);
	}

	private void touch(int action, float rawX, float rawY) {
		// x and y are the raw screen coordinates the tests use for placing and dragging the
		// button; the event is recycled once dispatched.
		MotionEvent e = MotionEvent.obtain(0, 0, action, rawX, rawY, 0);
		button.TotalLayout.getChildAt(0).dispatchTouchEvent(e);
		e.recycle();
	}

	/**
	 * Down and up at one point 5 px inside the button's current position means no movement, so the
	 * press counts as a tap and toggles the menu.
	 */
	private void tap() {
		WindowManager.LayoutParams at = (WindowManager.LayoutParams) button.TotalLayout.getLayoutParams();
		touch(MotionEvent.ACTION_DOWN, at.x + 5, at.y + 5);
		touch(MotionEvent.ACTION_UP, at.x + 5, at.y + 5);
	}

	/**
	 * Index 0 opens the profile, 1 the news and 2 the giftcode, as the tests use them.
	 */
	private View tab(int i) {
		return button.Menu.getChildAt(i);
	}

	/**
	 * Reads x and y from the window layout params of TotalLayout, which the service updates as the
	 * button moves.
	 */
	private void assertPlaced(int x, int y) {
		WindowManager.LayoutParams at = (WindowManager.LayoutParams) button.TotalLayout.getLayoutParams();
		assertEquals("x", x, at.x);
		assertEquals("y", y, at.y);
	}

	/** Remembers the WebView that last loaded a page: DialogNews keeps its own until the page loads. */
	@Implements(WebView.class)
	public static class LoadingWebView extends ShadowWebView {
		/**
		 * Static so a test can read it after the dialog built its WebView; each loadUrl overwrites
		 * it, so it holds only the latest page.
		 */
		static WebView last;
		@RealObject
		WebView self;

		@Implementation
		@Override
		protected void loadUrl(String url) {
			// The ShadowWebView implementation runs first so getLastLoadedUrl still reports the
			// address the tests check.
			super.loadUrl(url);
			last = self;
		}
	}
}
