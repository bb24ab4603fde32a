/*
 * Runs the SDK's social, wallet, account and reporting requests for one Android context. Each
 * public request method stores its inputs in fields of this object and starts an inner AsyncTask.
 * That task reads the fields on a background thread, calls ServiceHelper, and passes the response
 * to the caller's listener from onPostExecute on the UI thread. The task uses the field values
 * present when doInBackground runs, not those present when the method was called. Facebook login,
 * invite and logout go through Utility.mFacebook and SessionEvents, while sharing hands an intent
 * to the Facebook app. A profile report starts notification registration whenever no notification
 * flag has been saved.
 */
package com.dalrolia.mobile.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.dalrolia.mobile.sdk.facebook.AsyncFacebookRunner;
import com.dalrolia.mobile.sdk.facebook.BaseDialogListener;
import com.dalrolia.mobile.sdk.facebook.BaseRequestListener;
import com.dalrolia.mobile.sdk.facebook.DialogError;
import com.dalrolia.mobile.sdk.facebook.Facebook;
import com.dalrolia.mobile.sdk.facebook.FacebookError;
import com.dalrolia.mobile.sdk.facebook.SessionEvents;
import com.dalrolia.mobile.sdk.facebook.SessionStore;
import com.dalrolia.mobile.sdk.facebook.Utility;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class OtherService {

	/**
	 * Passed to Utility.mFacebook.authorize as the activity request code for the login flow.
	 */
	static final int AUTHORIZE_ACTIVITY_RESULT_CODE = 0;
	/**
	 * Set by LinkAccount and read by LinkAccountAsyncTask when it builds its parameters.
	 */
	private String linkusername, linkpassword;
	/**
	 * GetSmsStatus sets the username. RecoveryPass sets all three, and RecoveryPassAsyncTask reads
	 * them.
	 */
	private String usernameRecovery, OTPRecovery, passRecovery;
	/**
	 * Set by WalletATMRecharge. AppotaPaymentAsynctask overwrites it with the amount from its
	 * response before AppotaPaymentCheckAsynctask sends it on.
	 */
	public String amount;
	/**
	 * Card code, serial and vendor name stored by AppotaPayment and read by both payment tasks.
	 */
	private String Appota_CardCode;
	private String Appota_CardSerial;
	private String AppotaCardVendor;
	/**
	 * Not assigned in this class; AppotaPaymentCheckAsynctask sends whatever value it holds.
	 */
	public String orderid;
	/**
	 * Created by RegisterAsyncTask only when no sender id has been stored yet.
	 */
	private GoogleCloudMessaging gcm;
	/**
	 * Set by SendPhoneNumber and SendOTPCode, and read by their tasks in the background.
	 */
	private String phonenumber;
	private String OTPCode;
	private Context mContext;
	/**
	 * Order id that both order-query tasks send on every poll.
	 */
	public String transid;
	private DialogMain mDialogMain;
	/**
	 * Bound to the looper of the thread that built this object, so logout completion runs on that
	 * thread.
	 */
	private Handler mHandler;
	private static final String TAG = "PaymentActivity";
	/**
	 * Card data for WalletRecharge. WalletATMRecharge also sets CardType to "onepay", and the next
	 * WalletRecharge call replaces it.
	 */
	private String CardType;
	private String CardPIN;
	private String CardSerial;

	/**
	 * The Handler takes the current thread's looper, so construct this on the UI thread. Each
	 * instance adds its own auth and logout listeners to SessionEvents.
	 */
	public OtherService(Context mContext) {
		this.mContext = mContext;
		mHandler = new Handler();
		SessionEvents.addAuthListener(new FbAPIsAuthListener());
		SessionEvents.addLogoutListener(new FbAPIsLogoutListener());
	}

	/**
	 * Uses the default executor. send_profile_report also calls this after its report while the
	 * notification flag is still unset.
	 */
	public void RegisNotification() {
		new RegisterAsyncTask().execute();
	}

	public void ReportProfile() {
		new send_profile_report().execute();
	}

	public void Report_Install() {
		new Report_Installer().execute();
	}

	/**
	 * Registered with SessionEvents by the constructor; neither callback takes any action.
	 */
	public class FbAPIsAuthListener implements SessionEvents.AuthListener {

		@Override
		public void onAuthSucceed() {
		}

		@Override
		public void onAuthFail(String error) {
		}
	}

	/**
	 * Registered with SessionEvents by the constructor; neither callback takes any action.
	 */
	public class FbAPIsLogoutListener implements SessionEvents.LogoutListener {

		@Override
		public void onLogoutBegin() {
		}

		@Override
		public void onLogoutFinish() {
		}
	}

	/**
	 * The cast requires the Context given to the constructor to be an Activity. The outcome
	 * arrives through LoginDialogListener.
	 */
	public void FacebookLogin(OnLoginFBListener mListener) {
		Utility.mFacebook.authorize((Activity) mContext, permissions,
				AUTHORIZE_ACTIVITY_RESULT_CODE, new LoginDialogListener(
						mListener));
	}

	/**
	 * Opens the app-requests dialog with a fixed message; AppRequestsListener shows a toast once
	 * it completes.
	 */
	public void FacebookInvite() {
		Bundle params = new Bundle();
		params.putString("message", "Join the world with game");
		Utility.mFacebook.dialog(mContext, "apprequests", params,
				new AppRequestsListener());
	}

	/**
	 * Shares one image, whose path is parsed as a Uri and attached as the stream extra.
	 */
	public void FacebookPostStt(String imagepath, Activity myactivity) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		// Restricting the intent to the Facebook app package avoids a chooser. If that app is
		// absent, startFacebookShare catches the failure.
		shareIntent.setPackage("com.facebook.katana");
		shareIntent.setType("image/*");
		shareIntent.putExtra(Intent.EXTRA_STREAM,
				Uri.parse(imagepath));

		// Every share intent carries the same protocol version and app id extras.
		shareIntent.putExtra(EXTRA_PROTOCOL_VERSION, PROTOCOL_VERSION);

		shareIntent.putExtra(EXTRA_APP_ID, GosuSDKConstant.faceapp_id);

		startFacebookShare(shareIntent, myactivity);
	}

	/**
	 * Shares a link as plain text through the Facebook app.
	 */
	public void FacebookShareLink(String linkPath, Activity myactivity) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setPackage("com.facebook.katana");
		shareIntent.setType("text/plain");

		shareIntent.putExtra(EXTRA_PROTOCOL_VERSION, PROTOCOL_VERSION);

		shareIntent.putExtra(EXTRA_APP_ID, GosuSDKConstant.faceapp_id);

		shareIntent.putExtra(Intent.EXTRA_TEXT,
				linkPath);

		startFacebookShare(shareIntent, myactivity);
	}

	/**
	 * Shares a video whose path is parsed as a Uri and attached as the stream extra.
	 */
	public void FacebookShareVideo(String PathVideo, Activity myactivity) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setPackage("com.facebook.katana");
		shareIntent.setType("video/*");

		shareIntent.putExtra(EXTRA_PROTOCOL_VERSION, PROTOCOL_VERSION);

		shareIntent.putExtra(EXTRA_APP_ID, GosuSDKConstant.faceapp_id);

		shareIntent.putExtra(Intent.EXTRA_STREAM,
				Uri.parse(PathVideo));

		startFacebookShare(shareIntent, myactivity);
	}

	/**
	 * The Facebook app returns its result to myactivity's onActivityResult with
	 * SHARE_TO_FACEBOOK_REQUEST_CODE. When the share cannot start, the exception is only printed
	 * and the caller is not told.
	 */
	private void startFacebookShare(Intent shareIntent, Activity myactivity) {
		try {
			myactivity.startActivityForResult(shareIntent,
					SHARE_TO_FACEBOOK_REQUEST_CODE);
		} catch (ActivityNotFoundException e) { // the Facebook app is not installed
			e.printStackTrace();
		}
	}

	/**
	 * Listeners hear logout begin at once. Logout finish and the clearing of the stored session
	 * wait for LogoutRequestListener after the asynchronous logout completes.
	 */
	public void logoutFacebook() {
		SessionEvents.onLogoutBegin();
		AsyncFacebookRunner asyncRunner = new AsyncFacebookRunner(
				Utility.mFacebook);
		asyncRunner.logout(mContext, new LogoutRequestListener());
	}

	/**
	 * THREAD_POOL_EXECUTOR lets these requests run side by side instead of queuing on the serial
	 * default executor. The listener is the task's only parameter.
	 */
	public void SendPhoneNumber(String phonenumber, OnRequestListener listener) {
		this.phonenumber = phonenumber;
		new SendPhoneNumberAsyncTask().executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR, listener);
	}

	/**
	 * Stores both values for VerifyOTPAsyncTask, which sends them together with the stored
	 * username.
	 */
	public void SendOTPCode(String OTPCode, String phonenumber,
			OnRequestListener listener) {
		this.phonenumber = phonenumber;
		this.OTPCode = OTPCode;
		new VerifyOTPAsyncTask().executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR, listener);
	}

	/**
	 * The listener always receives onRequestSuccessful, carrying either the balance or "0".
	 */
	public void GetWalletInfor(OnRequestListener listener) {
		new GetWalletInforAsyncTask().executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR, listener);
	}

	/**
	 * Sends the game id rather than the username.
	 */
	public void GetCardTelco(OnRequestListener listener) {
		new GetCardListAsyncTask().executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR, listener);
	}

	/**
	 * Stores the username for CheckSmsStatusAsyncTask, sharing the field that RecoveryPass also
	 * writes.
	 */
	public void GetSmsStatus(String usernameRecovery, OnRequestListener listener) {
		this.usernameRecovery = usernameRecovery;
		new CheckSmsStatusAsyncTask().executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR, listener);
	}

	/**
	 * Stores card type, PIN and serial for WalletChargeAsyncTask.
	 */
	public void WalletRecharge(String CardType, String CardPIN,
			String CardSerial, OnRequestListener listener) {
		this.CardType = CardType;
		this.CardPIN = CardPIN;
		this.CardSerial = CardSerial;
		new WalletChargeAsyncTask().executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR, listener);
	}

	/**
	 * Starts no background task. It appends the query built from username, "onepay" and amount to
	 * the recharge endpoint, then loads that URL in DialogATM, which gets the listener.
	 */
	public void WalletATMRecharge(String amount, DialogPayment.OnPaymentListener listener) {
		this.CardType = "onepay";
		this.amount = amount;

		String url = GosuSDKConstant.API_GOSU_WALLET_RECHARGE
				+ GosuSDKUtils.getWALLETRECHARGEATMparam(
						GosuSDKConstant.username, CardType, amount);
		DialogATM dialog = new DialogATM(mContext, url, listener);
		dialog.show();
	}

	/**
	 * Stores the credentials for LinkAccountAsyncTask, which also passes mContext to build its
	 * parameters.
	 */
	public void LinkAccount(String username, String password,
			OnRequestListener listener) {
		this.linkusername = username;
		this.linkpassword = password;
		new LinkAccountAsyncTask().executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR, listener);
	}

	/**
	 * Stores username, new password and OTP for RecoveryPassAsyncTask.
	 */
	public void RecoveryPass(String username, String pass, String OTP,
			OnRequestListener listener) {
		this.usernameRecovery = username;
		this.passRecovery = pass;
		this.OTPRecovery = OTP;
		new RecoveryPassAsyncTask().executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR, listener);
	}

	/**
	 * The gift-code parameters come from mContext alone.
	 */
	public void GetGiftCode(OnRequestListener listener) {
		new GetGiftCodeAsyncTask().executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR, listener);
	}

	/**
	 * Maps the four dialog outcomes onto the caller's listener. Only onComplete succeeds, and it
	 * passes the current access token. Errors and cancel report a login error to SessionEvents,
	 * then call onLoginFailed without details.
	 */
	public class LoginDialogListener implements Facebook.DialogListener {
		OnLoginFBListener mListener;

		public LoginDialogListener(OnLoginFBListener mListener) {
			this.mListener = mListener;
		}

		@Override
		public void onComplete(Bundle values) {
			SessionEvents.onLoginSuccess();
			mListener.onLoginSuccessful(Utility.mFacebook.getAccessToken());
		}

		@Override
		public void onFacebookError(FacebookError error) {
			SessionEvents.onLoginError(error.getMessage());
			mListener.onLoginFailed();
		}

		@Override
		public void onError(DialogError error) {
			SessionEvents.onLoginError(error.getMessage());
			mListener.onLoginFailed();
		}

		@Override
		public void onCancel() {
			SessionEvents.onLoginError("Action Canceled");
			mListener.onLoginFailed();
		}
	}

	/**
	 * Only completion is handled here; every other callback keeps BaseDialogListener's behavior.
	 */
	public class AppRequestsListener extends BaseDialogListener {

		@Override
		public void onComplete(Bundle values) {
			Toast toast = Toast.makeText(mContext, "App request sent",
					Toast.LENGTH_SHORT);
			toast.show();
		}
	}

	private class LogoutRequestListener extends BaseRequestListener {
		@Override
		public void onComplete(String response, final Object state) {
			// callback should be run in the original thread,
			// not the background thread
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// Listeners hear logout finished before the stored session is cleared.
					SessionEvents.onLogoutFinish();
					SessionStore.clear(mContext);
				}
			});
		}
	}

	/**
	 * Sets the pattern the other request tasks follow. The listener enters as params[0] and is
	 * returned from doInBackground to reach onPostExecute. AsyncTask orders the two methods, so
	 * the field written in the background is visible on the UI thread.
	 */
	public class SendPhoneNumberAsyncTask extends
			AsyncTask<OnRequestListener, OnRequestListener, OnRequestListener> {

		private String http_result; // this request's own answer

		@Override
		protected OnRequestListener doInBackground(OnRequestListener... params) {

			String param = GosuSDKUtils.getSENDPHONENUMBERparam(
					GosuSDKConstant.username, phonenumber);
			http_result = ServiceHelper.post(
					GosuSDKConstant.API_GOSU_SEND_PHONENUMBER, param);

			return params[0];
		}

		@Override
		protected void onPostExecute(OnRequestListener result) {

			// Any non-empty body counts as success, even an error message from the server;
			// interpreting it is left to the listener. A null or empty body calls onRequestFailed.
			if (http_result != null && http_result.length() > 0) {
				result.onRequestSuccessful(http_result);
			} else
				result.onRequestFailed();
			super.onPostExecute(result);
		}
	}

	public class VerifyOTPAsyncTask extends
			AsyncTask<OnRequestListener, OnRequestListener, OnRequestListener> {

		private String http_result; // this request's own answer

		@Override
		protected OnRequestListener doInBackground(OnRequestListener... params) {

			// Sends username, phone number and OTP code together; the listener gets the raw body.
			String param = GosuSDKUtils.getVERIFYPHONEparam(
					GosuSDKConstant.username, phonenumber, OTPCode);
			http_result = ServiceHelper.post(
					GosuSDKConstant.API_GOSU_VERIFY_OTP, param);

			return params[0];
		}

		@Override
		protected void onPostExecute(OnRequestListener result) {

			if (http_result != null && http_result.length() > 0) {
				result.onRequestSuccessful(http_result);
			} else
				result.onRequestFailed();
			super.onPostExecute(result);
		}
	}

	public class GetWalletInforAsyncTask extends
			AsyncTask<OnRequestListener, OnRequestListener, OnRequestListener> {

		private String http_result; // this request's own answer

		@Override
		protected OnRequestListener doInBackground(OnRequestListener... params) {

			// Posts the stored username to the wallet-info endpoint.
			String param = GosuSDKUtils
					.getWALLETINFORparam(GosuSDKConstant.username);
			http_result = ServiceHelper.post(
					GosuSDKConstant.API_GOSU_WALLET_INFOR, param);

			return params[0];
		}

		@Override
		protected void onPostExecute(OnRequestListener result) {
			// For example, {"Balance":1500} yields "1500" because getString converts numbers. A
			// missing Balance key, a body that is not JSON, or an empty body all yield "0".
			if (http_result != null && http_result.length() > 0) {
				try {

					JSONObject json_resultobject = new JSONObject(http_result);

					String gosu = json_resultobject.getString("Balance");

					result.onRequestSuccessful(gosu);
				} catch (JSONException e) {
					result.onRequestSuccessful("0");
					e.printStackTrace();
				}
			} else
				result.onRequestSuccessful("0");
			super.onPostExecute(result);
		}
	}

	public class GetCardListAsyncTask extends
			AsyncTask<OnRequestListener, OnRequestListener, OnRequestListener> {

		private String http_result; // this request's own answer

		@Override
		protected OnRequestListener doInBackground(OnRequestListener... params) {
			// Posts the game id, and the listener receives the raw card-list body.
			String param = GosuSDKUtils
					.getCardTelcoParam(GosuSDKConstant.game_id);
			http_result = ServiceHelper.post(
					GosuSDKConstant.API_CARD_TELCO_STATUS, param);

			return params[0];
		}

		@Override
		protected void onPostExecute(OnRequestListener result) {

			if (http_result != null && http_result.length() > 0) {
				result.onRequestSuccessful(http_result);
			} else
				result.onRequestFailed();
			super.onPostExecute(result);
		}
	}

	public class CheckSmsStatusAsyncTask extends
			AsyncTask<OnRequestListener, OnRequestListener, OnRequestListener> {

		private String http_result; // this request's own answer

		@Override
		protected OnRequestListener doInBackground(OnRequestListener... params) {
			// Posts the recovery username, and the listener receives the raw status body.
			String param = GosuSDKUtils.getSMSSTATUSparam(usernameRecovery);
			http_result = ServiceHelper.post(
					GosuSDKConstant.API_GOSU_CHECK_SMS_STATUS, param);

			return params[0];
		}

		@Override
		protected void onPostExecute(OnRequestListener result) {

			if (http_result != null && http_result.length() > 0) {
				result.onRequestSuccessful(http_result);
			} else
				result.onRequestFailed();
			super.onPostExecute(result);
		}
	}

	public class WalletChargeAsyncTask extends
			AsyncTask<OnRequestListener, OnRequestListener, OnRequestListener> {

		private String http_result; // this request's own answer

		@Override
		protected OnRequestListener doInBackground(OnRequestListener... params) {
			// Sends username, card type, serial and PIN, in that order, to the recharge endpoint.
			String param = GosuSDKUtils.getWALLETRECHARGEparam(
					GosuSDKConstant.username, CardType, CardSerial, CardPIN);
			http_result = ServiceHelper.post(
					GosuSDKConstant.API_GOSU_WALLET_RECHARGE, param);

			return params[0];
		}

		@Override
		protected void onPostExecute(OnRequestListener result) {

			if (http_result != null && http_result.length() > 0) {
				result.onRequestSuccessful(http_result);
			} else
				result.onRequestFailed();
			super.onPostExecute(result);
		}
	}

	/**
	 * Same request as WalletATMRecharge's URL, but sent through ServiceHelper.get with a
	 * plain-text content type and answered through a listener.
	 */
	public class WalletATMChargeAsyncTask extends
			AsyncTask<OnRequestListener, OnRequestListener, OnRequestListener> {

		private String http_result; // this request's own answer

		@Override
		protected OnRequestListener doInBackground(OnRequestListener... params) {
			String param = GosuSDKUtils.getWALLETRECHARGEATMparam(
					GosuSDKConstant.username, CardType, amount);
			http_result = ServiceHelper.get(
					GosuSDKConstant.API_GOSU_WALLET_RECHARGE, param,
					"text/plain; charset=utf-8");

			return params[0];
		}

		@Override
		protected void onPostExecute(OnRequestListener result) {

			if (http_result != null && http_result.length() > 0) {
				result.onRequestSuccessful(http_result);
			} else
				result.onRequestFailed();
			super.onPostExecute(result);
		}
	}

	public class LinkAccountAsyncTask extends
			AsyncTask<OnRequestListener, OnRequestListener, OnRequestListener> {

		private String http_result; // this request's own answer

		@Override
		protected OnRequestListener doInBackground(OnRequestListener... params) {
			String param = GosuSDKUtils.getPARAMLINKACCOUNT(mContext,
					linkusername, linkpassword);
			http_result = ServiceHelper.post(
					GosuSDKConstant.API_GOSU_LINK_ACCOUNT, param);

			return params[0];
		}

		@Override
		protected void onPostExecute(OnRequestListener result) {

			if (http_result != null && http_result.length() > 0) {
				// Surrounding whitespace is trimmed only on this request's success path.
				result.onRequestSuccessful(http_result.trim());
			} else
				result.onRequestFailed();
			super.onPostExecute(result);
		}

	}
	public class RecoveryPassAsyncTask extends
	AsyncTask<OnRequestListener, OnRequestListener, OnRequestListener> {

private String http_result; // this request's own answer

@Override
protected OnRequestListener doInBackground(OnRequestListener... params) {
	// Sends username, new password and OTP, in that order.
	String param = GosuSDKUtils.getRECOVERYPASSparam(usernameRecovery,passRecovery,OTPRecovery);
	http_result = ServiceHelper.post(
			GosuSDKConstant.API_GOSU_RECOVERY_PASS, param);

	return params[0];
}

@Override
protected void onPostExecute(OnRequestListener result) {

	if (http_result != null && http_result.length() > 0) {
		result.onRequestSuccessful(http_result);
	} else
		result.onRequestFailed();
	super.onPostExecute(result);
}

}

	/**
	 * Calls a SOAP web method and extracts a JSON object from the envelope it returns.
	 */
	public class GetGiftCodeAsyncTask extends
			AsyncTask<OnRequestListener, OnRequestListener, OnRequestListener> {

		private String ws_result; // this request's own answer

		@Override
		protected OnRequestListener doInBackground(OnRequestListener... params) {
			String param = GosuSDKUtils.getGiftCodeparam(mContext);

			ws_result = ServiceHelper.PostSoap(
					"http://203.0.113.10:88/GiftCodeWebService.asmx",
					"http://203.0.113.10:88/GiftCodeWebService.asmx/GetCode", param);

			return params[0];
		}

		@Override
		protected void onPostExecute(OnRequestListener result) {

			// Requires a '{' followed later by a '}'. For example, "<r>{"code":"A1"}</r>" yields
			// {"code":"A1"}. Because the last '}' is used, nested objects are kept whole; a null
			// result or a missing brace pair fails.
			if (ws_result != null && ws_result.indexOf("{") >= 0
					&& ws_result.lastIndexOf("}") > ws_result.indexOf("{")) {
				// cut the JSON object out of the SOAP response
				String giftCodeJson = "{"
						+ ws_result.substring(ws_result.indexOf("{") + 1,
								ws_result.lastIndexOf("}")) + "}";
				result.onRequestSuccessful(giftCodeJson);
			} else
				result.onRequestFailed();
			super.onPostExecute(result);
		}
	}

	private class RegisterAsyncTask extends
			AsyncTask<DialogLogin.OnLoginListener, DialogLogin.OnLoginListener, DialogLogin.OnLoginListener> {

		private String ws_result; // this request's own answer

		@Override
		protected DialogLogin.OnLoginListener doInBackground(DialogLogin.OnLoginListener... params) {
			// Reuses the sender id stored on the device, registering with Google Cloud Messaging
			// only when that id is null or empty.
			GosuSDKConstant.sender_id = GosuSDKUtils
					.getSenderID(mContext);
			try {
				if (GosuSDKConstant.sender_id == null
						|| GosuSDKConstant.sender_id.length() <= 0) {
					gcm = GoogleCloudMessaging.getInstance(mContext);
					GosuSDKConstant.sender_id = gcm
							.register(GosuSDKConstant.gcm_register_id);
					// Saving the new id means later runs skip registration.
					GosuSDKUtils.saveSenderID(
							mContext, GosuSDKConstant.sender_id);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			String param = GosuSDKUtils.getNotifparam(mContext);

			ws_result = ServiceHelper.PostSoap(
					"https://sdkws.example/gWS.asmx",
					"http://sdkws.example/gWS.asmx/GamerAllowNotification", param);

			return null;
		}

		@Override
		protected void onPostExecute(DialogLogin.OnLoginListener result) {

			// The SOAP result element is read as an integer status.
			int notifstatus = Integer.parseInt(GosuSDKUtils
					.getSoapStatus(ws_result,
							"GamerAllowNotificationResult"));
			Log.e("NOFI", "Status " + notifstatus);

			// The notification flag is saved only when the server returns 1 and a sender id
			// exists. Until then, send_profile_report keeps calling RegisNotification.
			if (notifstatus == 1 && GosuSDKConstant.sender_id.length() > 0) {
				GosuSDKUtils.saveFlagNotif(mContext, true);
			}

			super.onPostExecute(result);
		}
	}

	/**
	 * One element holding all three scopes separated by commas.
	 */
	String[] permissions = { "user_friends,manage_pages,email" };

	/**
	 * Receives the Facebook access token on success; failures carry no details.
	 */
	public interface OnLoginFBListener {
		void onLoginFailed();

		void onLoginSuccessful(String str_facebooktoken);
	}

	/**
	 * Callback for the request tasks; results arrive on the UI thread.
	 */
	public interface OnRequestListener {

		void onRequestFailed();

		void onRequestSuccessful(String result);
	}

	/**
	 * Reports the app opening with data built from mContext, then chains into notification
	 * registration.
	 */
	private class send_profile_report extends
			AsyncTask<DialogLogin.OnLoginListener, DialogLogin.OnLoginListener, DialogLogin.OnLoginListener> {

		private String ws_result; // this request's own answer

		@Override
		protected DialogLogin.OnLoginListener doInBackground(DialogLogin.OnLoginListener... params) {
			ws_result = ServiceHelper.PostSoap(
					"https://sdkws.example/gWS.asmx",
					"http://sdkws.example/gWS.asmx/AppOpenInfoReport",
					GosuSDKUtils.getInforparam(mContext));

			return null;
		}

		@Override
		protected void onPostExecute(DialogLogin.OnLoginListener result) {
			int status = Integer.parseInt(GosuSDKUtils.getSoapStatus(
					ws_result, "AppOpenInfoReportResult"));

			if (status == 1) {

			}

			// Runs whatever status came back, so every report retries registration until a success
			// has saved the flag.
			if (!GosuSDKUtils.getFlagNotif(mContext)) {
				RegisNotification();
			}

			super.onPostExecute(result);
		}
	}

	/**
	 * Reports an installation and records it locally once the server confirms.
	 */
	private class Report_Installer extends
			AsyncTask<DialogLogin, DialogLogin, DialogLogin> {

		private String ws_result; // this request's own answer

		@Override
		protected DialogLogin doInBackground(DialogLogin... params) {
			String param = GosuSDKUtils.getInstallUserparam(mContext);

			ws_result = ServiceHelper
					.PostSoap("https://sdkws.example/gWS.asmx",
							"http://sdkws.example/gWS.asmx/InstallationUser", param);

			return null;
		}

		@Override
		protected void onPostExecute(DialogLogin result) {

			int status = Integer.parseInt(GosuSDKUtils.getSoapStatus(
					ws_result, "InstallationUserResult"));
			Log.e("REPORT", "Status " + status);

			// Only status 1 saves the installed flag; any other value leaves it unchanged.
			if (status == 1) {
				GosuSDKUtils.saveFlagInstalled(mContext, true);
			}

			super.onPostExecute(result);
		}
	}

	/**
	 * Sends one app-view hit with the game name as screen name and custom dimension 1 set to
	 * "Premium".
	 */
	private class GoogleTrackerAnalytics extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			GoogleAnalytics gaInstance = GoogleAnalytics.getInstance(mContext);
			Tracker tracker = gaInstance
					.getTracker(GosuSDKConstant.google_analytics_id);
			tracker.set("&cd", GosuSDKUtils.getGameName(mContext));
			tracker.send(MapBuilder.createAppView()
					.set(Fields.customDimension(1), "Premium").build());

			return null;
		}

	}

	/**
	 * First step of card payment: posts the card to the payment API, and on success starts the
	 * second step with the same listener.
	 */
	private class AppotaPaymentAsynctask
			extends
			AsyncTask<DialogPayment.OnPaymentListener, DialogPayment.OnPaymentListener, DialogPayment.OnPaymentListener> {

		private String ws_result; // this request's own answer

		@Override
		protected DialogPayment.OnPaymentListener doInBackground(
				DialogPayment.OnPaymentListener... params) {
			ws_result = ServiceHelper.post(
					"https://api.appota.com/payment/inapp_card?api_key=YOUR_APPOTA_API_KEY&lang=vi",
					GosuSDKUtils.getparamAppotapayment(mContext,
							Appota_CardCode, Appota_CardSerial,
							AppotaCardVendor));
			return params[0];
		}

		@Override
		protected void onPostExecute(DialogPayment.OnPaymentListener result) {
			try {
				JSONObject json_result = new JSONObject(ws_result);
				// An error_code of "0" means the card was accepted. The amount from the data
				// object is stored for the check step, and any other code or a JSON error reports
				// failure with code -99.
				if (json_result.getString("error_code").equals("0")) {
					amount = json_result.getJSONObject("data").getString(
							"amount");
					// execute here queues the check on the serial default executor.
					new AppotaPaymentCheckAsynctask().execute(result);
				} else {
					result.onPaymentFailed("Payment failed!", -99);
				}
			} catch (JSONException e) {
				result.onPaymentFailed("Payment failed!", -99);
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * Second step of card payment: forwards card, amount and order id to the account server and
	 * reads a numeric status.
	 */
	private class AppotaPaymentCheckAsynctask
			extends
			AsyncTask<DialogPayment.OnPaymentListener, DialogPayment.OnPaymentListener, DialogPayment.OnPaymentListener> {

		private String ws_result; // this request's own answer

		@Override
		protected DialogPayment.OnPaymentListener doInBackground(
				DialogPayment.OnPaymentListener... params) {
			ws_result = ServiceHelper.post(
					"https://account.example/Payment/Appota?",
					GosuSDKUtils.getparamAppotapaymentrecharge(mContext,
							Appota_CardCode, Appota_CardSerial, amount,
							orderid));
			return params[0];
		}

		@Override
		protected void onPostExecute(DialogPayment.OnPaymentListener result) {

			// a failed request or a body that is no number is no success
			int status = GosuSDKUtils.parseIntOrZero(ws_result);
			// Only status 1 succeeds; anything else, including 0 from parseIntOrZero, reports code
			// -10.
			if (status == 1) {
				result.onPaymentSuccessful("Payment success");
			} else {
				result.onPaymentFailed("Payment failed", -10);
			}

			super.onPostExecute(result);
		}

	}

	/**
	 * Maps Vendor 0, 1 or 2 to a vendor name. Any other value leaves AppotaCardVendor as it was
	 * before, which is null if it was never set.
	 */
	void AppotaPayment(int Vendor, String CardCode, String CardSeri,
			DialogPayment.OnPaymentListener listener) {

		switch (Vendor) {
		case 0:
			AppotaCardVendor = "MobiFone";
			break;
		case 1:
			AppotaCardVendor = "Viettel";
			break;
		case 2:
			AppotaCardVendor = "VinaPhone";
			break;
		}
		Appota_CardCode = CardCode;
		Appota_CardSerial = CardSeri;

		// Starts the two-step payment; the listener receives its outcome from whichever step ends
		// it.
		new AppotaPaymentAsynctask().executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR, listener);
	}

	/**
	 * Polls the order identified by transid until the server answers 1 (success) or -4 (failure).
	 */
	private class checkmWorkAsyntask
			extends
			AsyncTask<DialogPayment.OnPaymentListener, DialogPayment.OnPaymentListener, DialogPayment.OnPaymentListener> {

		private String ws_result; // this request's own answer

		@Override
		protected DialogPayment.OnPaymentListener doInBackground(
				DialogPayment.OnPaymentListener... params) {
			ws_result = ServiceHelper.post(
					"https://account.example/Payment/MworkQueryOrder?",
					GosuSDKUtils.getparammworkcheckcallback(mContext, transid));
			return params[0];
		}

		@Override
		protected void onPostExecute(final DialogPayment.OnPaymentListener result) {

			// a failed request or a body that is no number counts as pending
			int status = GosuSDKUtils.parseIntOrZero(ws_result);
			// For example, a response of "0" or an empty body gives status 0, which is neither 1
			// nor -4, so a new query starts after 5 seconds.
			if (status == 1) {
				result.onPaymentSuccessful("Payment successed");
			} else {
				if (status == -4) {
					result.onPaymentFailed("Payment failed", status);
				} else {
					// still pending: query the order again after 5 seconds
					Thread pause = new Thread() {
						@Override
						public void run() {
							try {
								sleep(5000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							} finally {
								// The finally block starts the new query even when the sleep is
								// interrupted, passing the same listener on.
								new checkmWorkAsyntask().execute(result);
							}
						}
					};
					pause.start();
				}
			}

			super.onPostExecute(result);
		}

	}

	/**
	 * Same polling loop as checkmWorkAsyntask, reporting to the OAuth payment listener.
	 */
	private class checkmWorkAsyntaskOath
			extends
			AsyncTask<DialogPaymentOauth.OnPaymentOauthListener, DialogPaymentOauth.OnPaymentOauthListener, DialogPaymentOauth.OnPaymentOauthListener> {

		private String ws_result; // this request's own answer

		@Override
		protected DialogPaymentOauth.OnPaymentOauthListener doInBackground(
				DialogPaymentOauth.OnPaymentOauthListener... params) {
			ws_result = ServiceHelper.post(
					"https://account.example/Payment/MworkQueryOrder?",
					GosuSDKUtils.getparammworkcheckcallback(mContext, transid));
			return params[0];
		}

		@Override
		protected void onPostExecute(
				final DialogPaymentOauth.OnPaymentOauthListener result) {

			// a failed request or a body that is no number counts as pending
			int status = GosuSDKUtils.parseIntOrZero(ws_result);
			// Status 1 succeeds and -4 fails; every other value, including 0 from a failed
			// request, schedules another query after 5 seconds.
			if (status == 1) {
				result.onPaymentSuccessful("Payment successed");
			} else {
				if (status == -4) {
					result.onPaymentFailed("Payment failed", status);
				} else {
					// still pending: query the order again after 5 seconds
					Thread pause = new Thread() {
						@Override
						public void run() {
							try {
								sleep(5000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							} finally {
								// Each retry is a fresh task, because an AsyncTask instance can
								// execute only once.
								new checkmWorkAsyntaskOath().execute(result);
							}
						}
					};
					pause.start();
				}
			}

			super.onPostExecute(result);
		}

	}

	/**
	 * Sent as the Facebook app's protocol version extra on every share intent.
	 */
	private static final int PROTOCOL_VERSION = 20150314;
	private static final String EXTRA_PROTOCOL_VERSION = "com.facebook.katana.extra.PROTOCOL_VERSION";
	private static final String EXTRA_APP_ID = "com.facebook.katana.extra.APPLICATION_ID";
	/**
	 * Request code under which share results return to the sharing activity.
	 */
	private static final int SHARE_TO_FACEBOOK_REQUEST_CODE = 1;

}
