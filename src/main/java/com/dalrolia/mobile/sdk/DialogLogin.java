/*
 * Runs the account sign-in flow in a full-screen dialog built around a WebView. The flow ends with
 * a saved access token and a loaded user profile. showDialogLogin builds the views, then either
 * refreshes a saved token in the background or shows the dialog and calls initDialogLogin, which
 * loads a start page chosen by the login model. When the WebView reaches the callback host, the
 * authorization code is read and request_token_asynctask trades it for a token;
 * request_newtoken_asynctask and verify_token_fb are the other routes to a token. Each route that
 * saves a token then runs request_profile_asynctask, which fills GosuSDKConstant and opens
 * DialogSecurity.
 */
package com.dalrolia.mobile.sdk;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolia.mobile.sdk.facebook.Utility;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one login screen's views and state. showDialogLogin must run before initDialogLogin,
 * because initDialogLogin uses webviewLogin, mTitle and progbar, which only showDialogLogin
 * creates.
 */
@SuppressLint("NewApi")
public class DialogLogin {

	private Context mContext;
	private Dialog dialogLogin;
	private TextView mTitle;
	/**
	 * Receives the login outcome; it is handed to every task, and the Close and Back handlers pass
	 * it to Gosu.mGosu.login again when they restart login.
	 */
	private OnLoginListener mOnLoginListener = null;
	ProgressBar progbar;
	private WebView webviewLogin;
	private ImageView btnClose;
	private ImageView btnBack;
	/**
	 * Set by SwitchScreen; here it only sizes the back button, at half this value per side.
	 */
	private int header_height;
	private int fontsize;
	/**
	 * Meaning of the two values is given in the constructor; with 1 the Back button behaves
	 * exactly like Close.
	 */
	private int flat_back_btn;
	/**
	 * Shorter side of the display in pixels, so the size band does not change with orientation.
	 */
	private int ScreenWight;
	public static final String LOGIN_INTERFACE = "LoginInterface";
	/**
	 * Chooses the start URL and title in initDialogLogin and the token-refresh branch in
	 * showDialogLogin.
	 */
	private int login_model;
	private String current_url;
	
	/**
	 * Response body shared between a task's doInBackground, which writes it, and its
	 * onPostExecute, which parses it; the refresh, profile and Facebook tasks all use this one
	 * field.
	 */
	private String http_result;
	/**
	 * Applied to the WebView in initDialogLogin, so the login pages receive this mobile browser
	 * string instead of the WebView default.
	 */
	public static final String USER_AGENT_FAKE = "Mozilla/5.0 (Linux; Android 4.1.1; Galaxy Nexus Build/JRO03C) AppleWebKit/535.19 (KHTML, like Gecko) Chrome/18.0.1025.166 Mobile Safari/535.19";

	/**
	 * Login callbacks; this class calls onLoginFailed whenever a token or profile response lacks
	 * an expected JSON field.
	 */
	public interface OnLoginListener {
		public void onLoginSuccessful(String username, String accesstoken, String model);

		public void onLoginFailed();
	}
	
	/**
	 * Passed to Gosu.mGosu.logout when a token is rejected; on success the tasks start login
	 * again.
	 */
	public interface OnLogoutListener {
		public void onLogoutSuccessful();

		public void onLogoutFailed();
	}
	
	@SuppressWarnings("deprecation")
	@SuppressLint("SetJavaScriptEnabled")
	public DialogLogin(Context context, OnLoginListener onLoginlistener) {
		mContext = context;
		mOnLoginListener = onLoginlistener;
		flat_back_btn = 1;
		// flat_back_btn = 0: back
		// flat_back_btn = 1: close
		GosuSDKUtils.swapSize();
		// Picks the smaller dimension, e.g. 1080x1920 in portrait and 1920x1080 in landscape both
		// give 1080.
		int height = context.getResources().getDisplayMetrics().heightPixels;
		int width = context.getResources().getDisplayMetrics().widthPixels;
		if(height > width)
			ScreenWight = width;
		else
			ScreenWight = height;
		SwitchScreen(ScreenWight);
	}
	
	/**
	 * Maps the short screen side to a font size and header height. The bands cover every int, so
	 * both fields are always set; zero or negative input takes the first band. Example: 1080 falls
	 * in 721–1200, giving fontsize 20 and header_height 130, so the title uses size 18 and the
	 * back button is 65x65 px.
	 */
	public void SwitchScreen(int ScreenWight) {
		if (ScreenWight <= 240) {
			fontsize = 12;
			header_height = 35;
		} 
		else if (ScreenWight > 240 && ScreenWight <= 320) {
			fontsize = 12;
			header_height = 52;
		} 
		else if (ScreenWight > 320 && ScreenWight <= 480) {
			fontsize = 14;
			header_height = 55;
		} 
		else if (ScreenWight > 480 && ScreenWight <= 720) {
			fontsize = 20;
			header_height = 105;
		}
		else if (ScreenWight > 720 && ScreenWight <= 1200) {
			fontsize = 20;
			header_height = 130;
		}
		else if (ScreenWight > 1200) {
			fontsize = 20;
			header_height = 140;
		}
	}

	/**
	 * Builds the dialog, wires the header buttons, then either refreshes the saved token silently
	 * or shows the login page.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@SuppressWarnings("deprecation")
	public void showDialogLogin(final int login_model_code) {
		login_model = login_model_code;
		Bitmap ic_close = null;
		Bitmap ic_back = null;
		
		InputStream in_img_close;
		InputStream in_img_back;
		// If an asset fails to open, the exception is logged and the bitmaps not yet decoded stay
		// null. The close image is read first, so a missing back image still leaves ic_close set.
		try {
			in_img_close = mContext.getAssets().open("btn_close_normal.png");
			ic_close = BitmapFactory.decodeStream(in_img_close);
			in_img_close.close();

			in_img_back = mContext.getAssets().open("btn_back_normal.png");
			ic_back = BitmapFactory.decodeStream(in_img_back);
			in_img_back.close();
		} catch (IOException e1) {
			Log.e("IO", e1.getMessage());
		}

		dialogLogin = new Dialog(mContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		// Must come before setContentView below, as Android rejects window features requested
		// after content is added.
		dialogLogin.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		LinearLayout contentview = new LinearLayout(mContext);
		contentview.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		contentview.setOrientation(LinearLayout.VERTICAL);
		contentview.setBackgroundColor(Color.parseColor("#f2f2f2"));
		
		RelativeLayout headerLayout = new RelativeLayout(mContext);
		// Header height is one fifteenth of GosuSDKConstant.sizeHeight, not header_height; the
		// close button below uses the same value for its square size.
		headerLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, GosuSDKConstant.sizeHeight / 15));
		headerLayout.setBackgroundColor(Color.DKGRAY);
		headerLayout.setGravity(Gravity.CENTER_VERTICAL);
		/* Header */
		LinearLayout mHeader = new LinearLayout(mContext);
		RelativeLayout.LayoutParams headerparam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int) CommonUtilities.convertDpToPixel(50, mContext));
		headerparam.setMargins(0, 0, 0, 0);
		headerparam.addRule(RelativeLayout.CENTER_IN_PARENT);
		mHeader.setLayoutParams(headerparam);
		mHeader.setOrientation(LinearLayout.HORIZONTAL);
		mHeader.setBackgroundColor(Color.DKGRAY);
		mHeader.setGravity(Gravity.CENTER);
		/* Text Header */
		mTitle = new TextView(mContext);
		LinearLayout.LayoutParams textparam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mTitle.setLayoutParams(textparam);
		mTitle.setGravity(Gravity.CENTER);
		mTitle.setSingleLine();
		mTitle.setTextColor(Color.WHITE);
		mTitle.setTextSize(fontsize - 2);
		mTitle.setTypeface(null, Typeface.NORMAL);
		mTitle.setText("Đăng nhập");
		mHeader.addView(mTitle);
		/* button header */
		btnClose = new ImageView(mContext);
		RelativeLayout.LayoutParams layoutparam2 = new RelativeLayout.LayoutParams(GosuSDKConstant.sizeHeight / 15,GosuSDKConstant.sizeHeight / 15);
		layoutparam2.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutparam2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutparam2.setMargins(0, 0, 30, 0);
		btnClose.setLayoutParams(layoutparam2);
		btnClose.setImageDrawable(GosuSDKUtils.toDrawable(mContext, ic_close));
		// The close button starts hidden, though its click handler is still attached below.
		btnClose.setVisibility(View.INVISIBLE);
		
		/* button back */
		btnBack = new ImageView(mContext);
		// Unlike the close button, the back button is sized from the SwitchScreen band.
		RelativeLayout.LayoutParams layoutparam4 = new RelativeLayout.LayoutParams(header_height / 2, header_height / 2);
		layoutparam4.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutparam4.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layoutparam4.setMargins(10, 0, 0, 0);
		btnBack.setLayoutParams(layoutparam4);
		btnBack.setScaleType(ScaleType.CENTER);
		btnBack.setImageDrawable(GosuSDKUtils.toDrawable(mContext, ic_back));

		RelativeLayout bodyLayout = new RelativeLayout(mContext);
		bodyLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		bodyLayout.setBackgroundColor(Color.parseColor("#452a69"));
		bodyLayout.setGravity(Gravity.CENTER_VERTICAL);
		
		webviewLogin = new WebView(mContext);
		webviewLogin.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		progbar = new ProgressBar(mContext);
		RelativeLayout.LayoutParams progrparam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		progrparam.addRule(RelativeLayout.CENTER_IN_PARENT);
		progbar.setLayoutParams(progrparam);
		progbar.setVisibility(View.GONE);
		
		// RelativeLayout draws later children on top, so btnBack sits over the centered title at
		// the left edge and the spinner is drawn above the WebView.
		contentview.addView(headerLayout);
		headerLayout.addView(mHeader);
		headerLayout.addView(btnClose);
		headerLayout.addView(btnBack);
		contentview.addView(bodyLayout);
		bodyLayout.addView(webviewLogin);
		bodyLayout.addView(progbar);
		dialogLogin.setContentView(contentview);
		btnClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing discards this dialog and restarts the whole login flow with the same
				// listener.
				dialogLogin.dismiss();
				Gosu.mGosu.login(mOnLoginListener);
			}
		});

		btnBack.setOnClickListener(new OnClickListener() {
			@SuppressLint("SetJavaScriptEnabled")
			@Override
			public void onClick(View v) {
				// With flat_back_btn at 1, Back restarts login like Close; otherwise it reloads
				// the authorize page unless the current page is already the logon page.
				if(flat_back_btn == 1){
					dialogLogin.dismiss();
					Gosu.mGosu.login(mOnLoginListener);
				}
				else {
					if(!current_url.startsWith("https://id.account.example/Account/Logon"))
					{
						String params = GosuSDKUtils.getLoginparam(mContext);
						String url_canLogin = "https://id.account.example/auth/authorize?" + params;
						webviewLogin.loadUrl(url_canLogin);
					}
				}
				
			}
		});
		// A non-empty saved token with the GOSU model is refreshed without showing the dialog.
		// Other models show the page only when a user name is saved, and refresh otherwise. With
		// no saved token the page is always shown. The dialog is shown before initDialogLogin
		// loads the URL.
		if(GosuSDKUtils.getAccessToken(mContext).length() > 0){
			if(login_model == GosuSDKConstant.LOGIN_BY_GOSU){
				new request_newtoken_asynctask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mOnLoginListener);
			}
			else {
				if(GosuSDKUtils.getUserName(mContext).length() > 0)
				{
					dialogLogin.show();
					initDialogLogin();
				}
				else
				{
					new request_newtoken_asynctask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mOnLoginListener);
				}
			}
		}
		else {
			dialogLogin.show();
			initDialogLogin();
		}
		
		// Returning true for the Back key's ACTION_UP consumes it before the dialog handles it, so
		// the hardware Back key does not close this screen. Every other key event returns false
		// and gets default handling.
		dialogLogin.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
					return true;
				}
				return false;
			}
		});
	}
	
	/**
	 * Exchanges the token held by Utility.mFacebook for an account token through verify_token_fb.
	 * It only needs the context and listener set in the constructor, not the dialog views.
	 */
	public void LoginFacebook(){
		
		new verify_token_fb().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
	}
	
	/**
	 * Sets up the WebView and loads the start page for login_model; it relies on the views created
	 * in showDialogLogin.
	 */
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	public void initDialogLogin() {
		webviewLogin.getSettings().setUserAgentString(USER_AGENT_FAKE);
		webviewLogin.getSettings().setJavaScriptEnabled(true);
		webviewLogin.setWebViewClient(new WebViewClient() {

			@SuppressWarnings("deprecation")
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// The redirect back to the app carries the authorization code
				if (url.startsWith("http://callback.example/")
					|| url.startsWith("https://callback.example/")) {
					// Reading the code and calling stopLoading keeps the callback page from
					// loading. The code goes into a static field that request_token_asynctask
					// reads; a URL without a code parameter stores null.
					GosuSDKConstant.value_auth_code = Uri.parse(url).getQueryParameter("code");
					view.stopLoading();
					dialogLogin.dismiss();
					new request_token_asynctask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
				else {
					super.onPageStarted(view, url, favicon);
					// Shown on every non-callback page start and hidden again in onPageFinished.
					progbar.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The default returns false, so redirects stay inside this WebView, where
				// onPageStarted can catch the callback.
				return super.shouldOverrideUrlLoading(view, url);
			}

			@SuppressLint("NewApi")
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progbar.setVisibility(View.GONE);
			}
		});
		String tmp_username = "";
		String url_canLogin = "";
		
		// Prefills the Username parameter for the GOSU, AIVO and registration pages with the saved
		// user name, or with the device name if none is saved.
		if (GosuSDKUtils.getUserName(mContext).length() > 0){
			tmp_username = GosuSDKUtils.getUserName(mContext);
		}
		else {
			tmp_username = GosuSDKUtils.getDeviceName();
		}
		// Each model sets its own title and start URL, and every URL sends the device id as
		// oldaccount. GOSU and AIVO send an empty Username when the saved user name equals the
		// device id.
		if (login_model == GosuSDKConstant.LOGIN_BY_DUO) {
			mTitle.setText("Đăng nhập bằng DUO");
			url_canLogin = "https://id.account.example/Account/DuoAuthorization?client_id="
					+ GosuSDKConstant.client_id + "&returnURL=https://callback.example/&state=gosusdk&oldaccount="
					+ GosuSDKUtils.getDeviceId(mContext);
		}
		else if (login_model == GosuSDKConstant.LOGIN_BY_GOSU) {
			mTitle.setText("Đăng nhập bằng GOSU ID");
			String params = GosuSDKUtils.getLoginparam(mContext);
			if(!GosuSDKUtils.getUserName(mContext).equals(GosuSDKUtils.getDeviceId(mContext)))
				url_canLogin = "https://id.account.example/auth/authorize?" + params + "&Username=" + URLEncoder.encode(tmp_username) + "&oldaccount=" + GosuSDKUtils.getDeviceId(mContext) + "&type=gosu";
			else
				url_canLogin = "https://id.account.example/auth/authorize?" + params + "&Username=" + "&oldaccount=" + GosuSDKUtils.getDeviceId(mContext) + "&type=gosu";
		} 
		else if (login_model == GosuSDKConstant.LOGIN_BY_FACEBOOK) {
			mTitle.setText("Đăng nhập bằng Facebook");
			url_canLogin = "https://id.account.example/Account/Authorization?partner=facebook" + "&client_id=" + GosuSDKConstant.client_id
					+ "&returnurl=https://callback.example/&state=gosusdk"
					+ "&oldaccount="+  GosuSDKUtils.getDeviceId(mContext);
		}
		else if (login_model == GosuSDKConstant.LOGIN_BY_GOOGLEPLUS) {
			mTitle.setText("Đăng nhập bằng G+");
			url_canLogin = "https://id.account.example/Account/Authorization?partner=google" + "&client_id=" + GosuSDKConstant.client_id
					+ "&returnurl=https://callback.example/&state=gosusdk"
					+ "&oldaccount="+  GosuSDKUtils.getDeviceId(mContext);
		}
		else if (login_model == GosuSDKConstant.LOGIN_BY_REGISTRY) {
			mTitle.setText("Đăng ký GOSU ID");
			String params = GosuSDKUtils.getLoginparam(mContext);
			// The return URL is the encoded authorize URL, so a finished registration goes on to
			// authorization and from there to the callback host.
			url_canLogin = "https://id.account.example/Account/Register?" + "client_id=" + GosuSDKConstant.client_id
					+ "&returnurl=" + URLEncoder.encode("https://id.account.example/auth/authorize?" + params)
					+ "&Username=" + URLEncoder.encode(tmp_username)
					+ "&oldaccount="+  GosuSDKUtils.getDeviceId(mContext);
		}
		else if (login_model == GosuSDKConstant.LOGIN_BY_AVIO) {
			mTitle.setText("Đăng nhập bằng AIVO");
			String params = GosuSDKUtils.getLoginparam(mContext);
			if(!GosuSDKUtils.getUserName(mContext).equals(GosuSDKUtils.getDeviceId(mContext)))
				url_canLogin = "https://id.account.example/auth/authorize?" + params + "&Username=" + URLEncoder.encode(tmp_username) + "&oldaccount=" + GosuSDKUtils.getDeviceId(mContext) + "&type=avio";
			else
				url_canLogin = "https://id.account.example/auth/authorize?" + params + "&Username=" + "&oldaccount=" + GosuSDKUtils.getDeviceId(mContext) + "&type=avio";
		}
		GosuSDKConstant.isLink = false;
		webviewLogin.loadUrl(url_canLogin);
	}
	
	/**
	 * Trades the saved refresh parameters for a new access token, then loads the profile. The
	 * listener travels through params[0] to onPostExecute.
	 */
	public class request_newtoken_asynctask extends AsyncTask<OnLoginListener, OnLoginListener, OnLoginListener> {
		@Override
		protected OnLoginListener doInBackground(OnLoginListener... params) {
			http_result = ServiceHelper.post("https://id.account.example/auth/freshtoken?", GosuSDKUtils.getrefreshtokenparam(mContext));
			return params[0];
		}

		@Override
		protected void onPostExecute(final OnLoginListener result) {
			try {
				JSONObject loginJson = new JSONObject(http_result);
				String token_type = loginJson.getString("token_type");
				if (token_type == null)
					token_type = "";
				// A rejected token logs the user out and restarts login; the return skips the
				// profile request.
				if (token_type.equals("invalid_token")){
					Gosu.mGosu.logout(new OnLogoutListener() {
						@Override
						public void onLogoutSuccessful() {
							Gosu.mGosu.login(result);
						}
						@Override
						public void onLogoutFailed() {
						}
					});
					return;
				}
				else
				{
					// A response with no access_token field reports failure and stops here.
					try {
						GosuSDKUtils.saveAccessToken(mContext, loginJson.getString("access_token"));
					} catch (JSONException e) {
						result.onLoginFailed();
						e.printStackTrace();
						return;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			new request_profile_asynctask()
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, result);
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Lấy profile của user
	 */
	public class request_profile_asynctask extends AsyncTask<OnLoginListener, OnLoginListener, OnLoginListener> {
		@Override
		protected OnLoginListener doInBackground(OnLoginListener... params) {
			http_result = ServiceHelper.get("https://id.account.example/auth/profile?", GosuSDKUtils.getProfileParam(mContext), "text/plain; charset=utf-8");
			return params[0];
		}
		
		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(final OnLoginListener result) {
			// An empty body is treated as a connection error: a message is shown and the listener
			// is not called.
			if(http_result.length() > 0){
				// Checked on the raw text before parsing, so either marker anywhere in the body
				// triggers logout and a fresh login.
				if (http_result.contains("invalid_token") || http_result.contains("time_out")) {
					Gosu.mGosu.logout(new OnLogoutListener() {
						@Override
						public void onLogoutSuccessful() {
							Gosu.mGosu.login(result);
						}
						@Override
						public void onLogoutFailed() {
						}
					});
				}
				else {
					try {
						JSONObject loginJson = new JSONObject(http_result);
						// Stores the profile in static GosuSDKConstant fields. The login flag and
						// user name are also saved, so the next initDialogLogin can prefill
						// Username.
						GosuSDKConstant.response_userid = loginJson.getString("UserID");
						GosuSDKConstant.username = loginJson.getString("UserName");
						GosuSDKConstant.enablepayment = loginJson.getInt("EnablePayment");
						GosuSDKConstant.SmsStatus = loginJson.getInt("SmsStatus");
						
						GosuSDKConstant.isLogin = true;
						GosuSDKUtils.saveFlagLogin(mContext, GosuSDKConstant.isLogin);
						
						GosuSDKUtils.saveUserName(mContext, GosuSDKConstant.username);
						
						// Any provider id other than "1002" overrides the server's EnablePayment
						// value with 1.
						if(!GosuSDKConstant.providerid.equalsIgnoreCase("1002")){
							GosuSDKConstant.enablepayment = 1;
						}
						Gosu.mGosu.ShowDialogProgress(mContext, false);
						DialogSecurity aDialog = new DialogSecurity(mContext, result);
						aDialog.show();
						GosuSDKConstant.inLoginForm = true;
						
						
					} catch (JSONException e) {
						result.onLoginFailed();
						e.printStackTrace();
					}
				}
				// Runs for every non-empty response, including the logout and parse-failure
				// branches above.
				new OtherService(mContext).ReportProfile();
			}
			else
			{
				Gosu.mGosu.ShowConfirmDialog("Lỗi kết nối");
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Trades the authorization code caught in onPageStarted for an access token. The body is
	 * returned directly instead of going through http_result.
	 */
	public class request_token_asynctask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			return ServiceHelper.post("https://id.account.example/auth/token1?", GosuSDKUtils.getrqtokenparam(mContext, GosuSDKConstant.value_auth_code));
		}

		@Override
		protected void onPostExecute(String result) {
			JSONObject tokenJson;
			try {
				tokenJson = new JSONObject(result);
				// On success the token is saved and the profile is requested with
				// mOnLoginListener; a missing access_token field reports failure instead.
				GosuSDKUtils.saveAccessToken(mContext, tokenJson.getString("access_token"));
				new request_profile_asynctask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mOnLoginListener);
			} catch (JSONException e) {
				mOnLoginListener.onLoginFailed();
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Verifies the token held by Utility.mFacebook with the account server and saves the access
	 * token it returns.
	 */
	private class verify_token_fb extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			http_result = ServiceHelper.post("https://id.account.example/account/VerifyToken?",
					GosuSDKUtils.getparamverifytoken(Utility.mFacebook.getAccessToken()));
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			try {
				JSONObject result_data = new JSONObject(http_result);
				// As in the other token tasks, a saved token leads straight to the profile
				// request, and a missing field reports failure to mOnLoginListener.
				GosuSDKUtils.saveAccessToken(mContext, result_data.getString("access_token"));
				new request_profile_asynctask()
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mOnLoginListener);
			} catch (JSONException e) {
				mOnLoginListener.onLoginFailed();
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}
	}
}
