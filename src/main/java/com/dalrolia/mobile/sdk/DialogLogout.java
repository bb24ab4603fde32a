/*
 * Logs the user out through a hidden WebView inside a transparent fullscreen dialog, then reports
 * success to a DialogLogin.OnLogoutListener. The WebView loads the account log-off address, with
 * parameters from GosuSDKUtils.getLogoutparam, and a centred spinner stands in for the page. When
 * a page load starts at the SDK callback address, the saved access token is cleared,
 * OtherService.logoutFacebook is called, the dialog is dismissed and the listener is told. Call
 * showDialogLogout, not initDialogLogout directly: initDialogLogout uses the dialogLogout,
 * webviewLogout and progbar fields that showDialogLogout assigns.
 */
package com.dalrolia.mobile.sdk;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class DialogLogout {

	public static final String LOGOUT_INTERFACE = "LogoutInterface";
	
	Dialog dialogLogout;
	WebView webviewLogout;
	ProgressBar progbar;
	
	Context mContext;
	
	/**
	 * Must be non-null, because the callback branch calls onLogoutSuccessful without a null check.
	 */
	DialogLogin.OnLogoutListener mOnLogoutListener = null;
	
	public DialogLogout(Context mContext, DialogLogin.OnLogoutListener mOnLogoutListener) {
		this.mContext = mContext;
		this.mOnLogoutListener = mOnLogoutListener;
		GosuSDKUtils.swapSize();
	}
	
	@SuppressWarnings("deprecation")
	public void showDialogLogout() {
		dialogLogout = new Dialog(mContext,
				android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		dialogLogout.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Drawable d = new ColorDrawable(Color.WHITE);
		// Alpha 0 turns the white drawable fully transparent, so the window gets no visible
		// background of its own.
		d.setAlpha(0);
		dialogLogout.getWindow().setBackgroundDrawable(d);

		LinearLayout contentview = new LinearLayout(mContext);
		contentview.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		contentview.setOrientation(LinearLayout.VERTICAL);
		contentview.setBackgroundColor(Color.TRANSPARENT);

		RelativeLayout relativeLayout = new RelativeLayout(mContext);
		relativeLayout.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		relativeLayout.setBackgroundColor(Color.TRANSPARENT);
		relativeLayout.setGravity(Gravity.CENTER_VERTICAL);
		contentview.addView(relativeLayout);

		webviewLogout = new WebView(mContext);
		webviewLogout.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		relativeLayout.addView(webviewLogout);
		
		progbar = new ProgressBar(mContext);
		RelativeLayout.LayoutParams progrparam = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		progrparam.addRule(RelativeLayout.CENTER_IN_PARENT);
		progbar.setLayoutParams(progrparam);
		// Starts hidden and is shown when the first non-callback page starts loading.
		progbar.setVisibility(View.GONE);
		relativeLayout.addView(progbar);

		dialogLogout.setContentView(contentview);
		dialogLogout.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				boolean ret = false;
				// Back is consumed only on key-up and only while the WebView has history to return
				// to; otherwise it returns false and the dialog's default handling runs, which can
				// close it and so destroy the WebView.
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_UP
						&& webviewLogout.canGoBack()) {
					webviewLogout.goBack();
					ret = true;
				}
				return ret;
			}
		});
		// However the dialog closes, its WebView is released with it.
		dialogLogout.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				webviewLogout.destroy();
			}
		});
		dialogLogout.show();
		// Runs after show(), once every field it touches has been assigned above.
		initDialogLogout();
	}

	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	public void initDialogLogout() {
		webviewLogout.getSettings().setJavaScriptEnabled(true);
		webviewLogout.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Reaching the SDK callback URL means the logout is complete
				if(url.equals("http://sdkcallback.example/") || url.startsWith("https://sdkcallback.example/")){
					// Stores an empty string as the access token.
					GosuSDKUtils.saveAccessToken(mContext, "");
					new OtherService(mContext).logoutFacebook();
					progbar.setVisibility(View.GONE);
					// Dismissing runs the dismiss listener, which destroys the WebView before the
					// success callback below is made.
					dialogLogout.dismiss();
					mOnLogoutListener.onLogoutSuccessful();
				}else{
					super.onPageStarted(view, url, favicon);
					// onPageFinished never hides the spinner, so it stays visible until the
					// callback address is reached.
					progbar.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});

		String url_canLogout = "https://account.example/Account/LogOff?" + GosuSDKUtils.getLogoutparam(mContext);
		webviewLogout.loadUrl(url_canLogout);
		// The WebView stays invisible, so the log-off pages never show and only the spinner does.
		webviewLogout.setVisibility(View.INVISIBLE);
	}
}
