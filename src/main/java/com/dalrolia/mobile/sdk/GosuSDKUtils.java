/*
 * Gathers the helpers built around GosuSDKConstant. They keep session values in a private
 * SharedPreferences file, copy the publisher settings from the manifest meta-data into
 * GosuSDKConstant, read device and app details, and build the URL-encoded form strings that the
 * request code sends. Most builders start from GosuSDKConstant.client_id and the saved access
 * token, so loadPublisherInfor and saveAccessToken have to run first, or those fields go out
 * empty. The payment builders add a Signature, the lowercase-hex MD5 of the concatenated ids,
 * order, amount and service key, which sign turns into an empty string when hashing fails.
 */
package com.dalrolia.mobile.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Helpers of the SDK: saved state, request parameters, device and game information.
 */
public class GosuSDKUtils {

	/**
	 * Every saved value lives in this one file under the KEY_ names below, so renaming a key makes
	 * later reads return the default instead of what earlier runs saved.
	 */
	private static final String PREFS_NAME = "gosu_sdk";
	private static final String KEY_ACCESS_TOKEN = "access_token";
	private static final String KEY_USER_NAME = "user_name";
	private static final String KEY_FLAG_INSTALLED = "flag_installed";
	private static final String KEY_FLAG_LOGIN = "flag_login";
	private static final String KEY_FLAG_GUEST = "flag_guest";
	private static final String KEY_FLAG_NOTIF = "flag_notif";
	private static final String KEY_SENDER_ID = "sender_id";

	/**
	 * getLoginparam and getrqtokenparam both send LOGIN_REDIRECT as redirect_uri; the other three
	 * become the returnURL of the logout, checkout and ATM requests.
	 */
	private static final String LOGIN_REDIRECT = "https://callback.example/";
	private static final String LOGOUT_REDIRECT = "http://sdkcallback.example/";
	private static final String CHECKOUT_REDIRECT = "http://sdk-return.example/";
	private static final String ATM_REDIRECT = "http://paycallback.example/";

	// region Saved state

	private static SharedPreferences prefs(Context context) {
		// MODE_PRIVATE keeps the file to this app, and each call looks the same file up by name.
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static void saveAccessToken(Context context, String token) {
		// commit writes synchronously and returns only when the write is done.
		prefs(context).edit().putString(KEY_ACCESS_TOKEN, token).commit();
	}

	public static String getAccessToken(Context context) {
		// Returns the empty string, not null, when nothing is saved, so the builders then send
		// access_token with an empty value.
		return prefs(context).getString(KEY_ACCESS_TOKEN, "");
	}

	public static void saveUserName(Context context, String username) {
		prefs(context).edit().putString(KEY_USER_NAME, username).commit();
	}

	public static String getUserName(Context context) {
		return prefs(context).getString(KEY_USER_NAME, "");
	}

	public static void saveSenderID(Context context, String senderid) {
		prefs(context).edit().putString(KEY_SENDER_ID, senderid).commit();
	}

	public static String getSenderID(Context context) {
		return prefs(context).getString(KEY_SENDER_ID, "");
	}

	public static void saveFlagInstalled(Context context, boolean flag) {
		prefs(context).edit().putBoolean(KEY_FLAG_INSTALLED, flag).commit();
	}

	public static boolean getFlagInstalled(Context context) {
		// Defaults to false, so a fresh install reads as not installed until
		// saveFlagInstalled(true) runs.
		return prefs(context).getBoolean(KEY_FLAG_INSTALLED, false);
	}

	public static void saveFlagLogin(Context context, boolean flag) {
		prefs(context).edit().putBoolean(KEY_FLAG_LOGIN, flag).commit();
	}

	public static void saveFlagGuest(Context context, boolean flag) {
		prefs(context).edit().putBoolean(KEY_FLAG_GUEST, flag).commit();
	}

	public static void saveFlagNotif(Context context, boolean flag) {
		prefs(context).edit().putBoolean(KEY_FLAG_NOTIF, flag).commit();
	}

	public static boolean getFlagNotif(Context context) {
		return prefs(context).getBoolean(KEY_FLAG_NOTIF, false);
	}

	// endregion

	// region Publisher, device and game

	/** Reads the publisher settings from the application's meta-data. */
	public static void loadPublisherInfor(Context context) {
		// NameNotFoundException can only come from looking up this app's own package, before any
		// assignment, so on that path every setting keeps its previous value.
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle meta = ai.metaData;
			// Without a meta-data bundle the method returns early and leaves every setting as it
			// was, iap_product_ids included.
			if (meta == null)
				return;
			// A key missing from the bundle becomes the empty string through metaString.
			GosuSDKConstant.client_id = metaString(meta, "client_id");
			GosuSDKConstant.service_id = metaString(meta, "service_id");
			GosuSDKConstant.service_key = metaString(meta, "service_key");
			GosuSDKConstant.game_id = metaString(meta, "game_id");
			GosuSDKConstant.providerid = metaString(meta, "providerid");
			GosuSDKConstant.platform = metaString(meta, "platform");
			GosuSDKConstant.faceapp_id = metaString(meta, "faceapp_id");
			GosuSDKConstant.iap_base64 = metaString(meta, "iap_base64");
			GosuSDKConstant.google_analytics_id = metaString(meta, "google_analytics_id");
			GosuSDKConstant.ggservice_email = metaString(meta, "ggservice_email");
			GosuSDKConstant.af_dev_key = metaString(meta, "af_dev_key");
			GosuSDKConstant.gcm_register_id = metaString(meta, "gcm_register_id");

			// Example: "gem_1, gem_2 " splits into "gem_1" and " gem_2 ", then trims to "gem_1"
			// and "gem_2"; a trailing comma adds no entry because String.split drops trailing
			// empty strings, but a leading comma keeps one empty entry.
			String ids = metaString(meta, "iap_product_ids");
			if (ids.length() > 0) {
				String[] list = ids.split(",");
				for (int i = 0; i < list.length; i++)
					list[i] = list[i].trim();
				GosuSDKConstant.iap_product_ids = list;
			} else {
				// An empty or absent value resets the list to an empty array rather than keeping
				// the previous list.
				GosuSDKConstant.iap_product_ids = new String[0];
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	// aapt stores a numeric value as a number, so the value is read as an Object
	private static String metaString(Bundle meta, String name) {
		Object value = meta.get(name);
		// Example: a value stored as the integer 12345 comes back as "12345", and a boolean comes
		// back as "true" or "false".
		return value == null ? "" : String.valueOf(value);
	}

	public static String getDeviceId(Context context) {
		// This same ANDROID_ID is sent as device_id by several builders, and as oldaccount by
		// getPARAMLINKACCOUNT.
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		// Keeps the maker from being repeated: maker "Maker" with model "Maker X1" gives "Maker
		// X1", and model "X1" also gives "Maker X1"; the check is case-sensitive.
		if (model.startsWith(manufacturer))
			return model;
		return manufacturer + " " + model;
	}

	public static String getGameName(Context context) {
		// loadLabel falls back to the package name when the app has no label.
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}

	public static Drawable getGameIconDrawable(Context context) {
		return context.getApplicationInfo().loadIcon(context.getPackageManager());
	}

	public static String getGamePackage(Context context) {
		return context.getPackageName();
	}

	// endregion

	// region Screen and images

	/** Decodes an image of the assets and closes its stream. */
	public static Bitmap decodeAsset(Context context, String name) throws IOException {
		InputStream in = context.getAssets().open(name);
		try {
			// decodeStream returns null for data it cannot decode, and that null is passed on to
			// the caller.
			return BitmapFactory.decodeStream(in);
		} finally {
			in.close();
		}
	}

	public static Drawable toDrawable(Context context, Bitmap bitmap) {
		return new BitmapDrawable(context.getResources(), bitmap);
	}

	public static int pxFromDp(Context context, float dp) {
		// The cast truncates: 10 dp at density 1.5 gives 15, and 1 dp at density 0.75 gives 0.
		return (int) (dp * context.getResources().getDisplayMetrics().density);
	}

	/** Makes sizeWight/sizeHeight follow the current orientation: in landscape the width is the larger. */
	public static void swapSize() {
		// Works from whatever the two fields already hold, so they must contain the screen size
		// first; 1920 by 1080 stays 1920 wide in landscape and becomes 1080 wide by 1920 high in
		// portrait.
		int large = Math.max(GosuSDKConstant.sizeWight, GosuSDKConstant.sizeHeight);
		int small = Math.min(GosuSDKConstant.sizeWight, GosuSDKConstant.sizeHeight);
		// Resources.getSystem reports the system-wide configuration, not the configuration of any
		// particular activity.
		if (Resources.getSystem().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			GosuSDKConstant.sizeWight = large;
			GosuSDKConstant.sizeHeight = small;
		} else {
			GosuSDKConstant.sizeWight = small;
			GosuSDKConstant.sizeHeight = large;
		}
	}

	// endregion

	// region Hashing and SOAP

	/** MD5 of the UTF-8 bytes, as lowercase hex. */
	public static String MD5(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
		MessageDigest md = MessageDigest.getInstance("MD5");
		byte[] digest = md.digest(text.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (byte b : digest)
			sb.append(String.format("%02x", b & 0xff));
		return sb.toString();
	}

	/** The number inside <tag>...</tag> of a SOAP answer, "0" when there is none. */
	public static String getSoapStatus(String response, String tag) {
		// A null answer gives "0", the same as a missing tag.
		if (response == null)
			return "0";
		String open = "<" + tag + ">";
		int start = response.indexOf(open);
		int end = response.indexOf("</" + tag + ">");
		// Only the first opening tag and the first closing tag count, and end < start also rejects
		// a closing tag that comes before the opening one.
		if (start < 0 || end < start)
			return "0";
		String value = response.substring(start + open.length(), end).trim();
		// Example: "<Status> 3 </Status>" with tag Status gives "3", and "-1" passes, while "ok"
		// or "3.5" gives "0".
		return value.matches("-?\\d+") ? value : "0";
	}

	/** The number a request answered or a page returned, 0 when it is missing or no number. */
	public static int parseIntOrZero(String text) {
		try {
			// parseInt also throws NumberFormatException for null, so null, empty, "12a" and
			// values outside the int range all give 0 after the stack trace is printed.
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return 0;
		}
	}

	// endregion

	// region Request parameters

	private static void append(StringBuilder buff, String name, String value) {
		// Puts & before every pair except the first, so a new builder never starts with a
		// separator.
		if (buff.length() > 0)
			buff.append('&');
		try {
			// Null becomes an empty value, and only the value is encoded, in form style: "a b"
			// appended after "client_id=x" gives "client_id=x&username=a+b", which the URLDecoder
			// in ServiceHelper.PostSoap turns back into "a b".
			buff.append(name).append('=').append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
		}
	}

	private static String sign(String text) {
		try {
			// Any hashing failure becomes an empty Signature instead of an exception, so the
			// builders always return a string.
			return MD5(text);
		} catch (Exception e) {
			return "";
		}
	}

	/** auth/authorize page (the callers append Username, oldaccount and type). */
	public static String getLoginparam(Context context) {
		StringBuilder b = new StringBuilder();
		append(b, "client_id", GosuSDKConstant.client_id);
		append(b, "response_type", "code");
		// The login page's redirect brings back the code that getrqtokenparam then sends.
		append(b, "redirect_uri", LOGIN_REDIRECT);
		append(b, "state", "gosusdk");
		return b.toString();
	}

	/** auth/token1: the code from the login page's redirect. */
	public static String getrqtokenparam(Context context, String code) {
		StringBuilder b = new StringBuilder();
		append(b, "client_id", GosuSDKConstant.client_id);
		append(b, "grant_type", "authorization_code");
		append(b, "code", code);
		append(b, "redirect_uri", LOGIN_REDIRECT);
		return b.toString();
	}

	/** auth/freshtoken: the saved token. */
	public static String getrefreshtokenparam(Context context) {
		StringBuilder b = new StringBuilder();
		append(b, "client_id", GosuSDKConstant.client_id);
		append(b, "grant_type", "refresh_token");
		// The token being refreshed is the saved one, so if saveAccessToken has not run,
		// access_token goes out empty.
		append(b, "access_token", getAccessToken(context));
		return b.toString();
	}

	/** auth/profile (GET query): the saved token. */
	public static String getProfileParam(Context context) {
		StringBuilder b = new StringBuilder();
		// Has no leading ? or &, so the caller's URL must end with ?, as ServiceHelper.get
		// expects.
		append(b, "access_token", getAccessToken(context));
		return b.toString();
	}

	/** Account/LogOff page. */
	public static String getLogoutparam(Context context) {
		StringBuilder b = new StringBuilder();
		append(b, "client_id", GosuSDKConstant.client_id);
		append(b, "access_token", getAccessToken(context));
		append(b, "returnURL", LOGOUT_REDIRECT);
		return b.toString();
	}

	/** account/VerifyToken: the Facebook access token. */
	public static String getparamverifytoken(String facebooktoken) {
		StringBuilder b = new StringBuilder();
		append(b, "client_id", GosuSDKConstant.client_id);
		append(b, "facebook_token", facebooktoken);
		return b.toString();
	}

	/** Account/RegisterForMobile: guest account for this device. */
	public static String getparammregisbackground(Context context) {
		StringBuilder b = new StringBuilder();
		append(b, "client_id", GosuSDKConstant.client_id);
		append(b, "device_id", getDeviceId(context));
		append(b, "device_name", getDeviceName());
		return b.toString();
	}

	/**
	 * getCHECKLOGINparam also sends this exact body, so changing these fields changes both
	 * requests.
	 */
	public static String getparamregistry(Context context, String username, String password) {
		StringBuilder b = new StringBuilder();
		append(b, "client_id", GosuSDKConstant.client_id);
		append(b, "username", username);
		append(b, "password", password);
		append(b, "device_id", getDeviceId(context));
		return b.toString();
	}

	/** account/CheckLogin: the same fields as registering. */
	public static String getCHECKLOGINparam(String username, String password, Context context) {
		// Takes its arguments in a different order from getparamregistry: username, password, then
		// context.
		return getparamregistry(context, username, password);
	}

	/** Links the signed-in guest (token and device) to a new username and password. */
	public static String getPARAMLINKACCOUNT(Context context, String username, String password) {
		StringBuilder b = new StringBuilder();
		append(b, "client_id", GosuSDKConstant.client_id);
		append(b, "access_token", getAccessToken(context));
		// oldaccount carries the same ANDROID_ID that getparammregisbackground sends as device_id.
		append(b, "oldaccount", getDeviceId(context));
		append(b, "username", username);
		append(b, "password", password);
		return b.toString();
	}

	public static String getSENDPHONENUMBERparam(String username, String phone) {
		StringBuilder b = new StringBuilder();
		append(b, "client_id", GosuSDKConstant.client_id);
		append(b, "username", username);
		append(b, "phone", phone);
		return b.toString();
	}

	public static String getVERIFYPHONEparam(String username, String phone, String otp) {
		StringBuilder b = new StringBuilder();
		append(b, "client_id", GosuSDKConstant.client_id);
		append(b, "username", username);
		append(b, "phone", phone);
		append(b, "otp", otp);
		return b.toString();
	}

	public static String getSMSSTATUSparam(String username) {
		StringBuilder b = new StringBuilder();
		append(b, "client_id", GosuSDKConstant.client_id);
		append(b, "username", username);
		return b.toString();
	}

	public static String getRECOVERYPASSparam(String username, String newpassword, String otp) {
		StringBuilder b = new StringBuilder();
		append(b, "client_id", GosuSDKConstant.client_id);
		append(b, "username", username);
		append(b, "newpassword", newpassword);
		append(b, "otp", otp);
		return b.toString();
	}

	public static String getWALLETINFORparam(String username) {
		StringBuilder b = new StringBuilder();
		append(b, "client_id", GosuSDKConstant.client_id);
		append(b, "service_id", GosuSDKConstant.service_id);
		append(b, "username", username);
		return b.toString();
	}

	public static String getCardTelcoParam(String gameid) {
		StringBuilder b = new StringBuilder();
		append(b, "client_id", GosuSDKConstant.client_id);
		append(b, "game_id", gameid);
		return b.toString();
	}

	/** Card top-up of the wallet. */
	public static String getWALLETRECHARGEparam(String username, String cardtype, String serial, String pin) {
		StringBuilder b = new StringBuilder();
		append(b, "client_id", GosuSDKConstant.client_id);
		append(b, "service_id", GosuSDKConstant.service_id);
		append(b, "username", username);
		append(b, "cardtype", cardtype);
		append(b, "serial", serial);
		append(b, "pin", pin);
		return b.toString();
	}

	/** ATM top-up of the wallet: query of the gateway page, which returns to paycallback. */
	public static String getWALLETRECHARGEATMparam(String username, String cardtype, String amount) {
		StringBuilder b = new StringBuilder();
		append(b, "client_id", GosuSDKConstant.client_id);
		append(b, "service_id", GosuSDKConstant.service_id);
		append(b, "username", username);
		append(b, "cardtype", cardtype);
		append(b, "amount", amount);
		append(b, "returnURL", ATM_REDIRECT);
		return b.toString();
	}

	/** Paygate/Checkoutmobile page: the Data of paygate/init; it returns to sdk-return. */
	public static String getCheckOutMobileparam(Context context, String data) {
		StringBuilder b = new StringBuilder();
		append(b, "client_id", GosuSDKConstant.client_id);
		append(b, "data", data);
		append(b, "returnURL", CHECKOUT_REDIRECT);
		return b.toString();
	}

	/** paygate/init. */
	public static String getpaymentoathparam(Context context, String orderid, String orderinfor, int amount) {
		// Example: client C1, service S2, order O3, amount 5000 and key K sign the MD5 of
		// "C1S2O35000K", and Amount goes out as "5000"; Username and Server come from the session
		// and are sent empty until they are set.
		String client_id = GosuSDKConstant.client_id;
		String service_id = GosuSDKConstant.service_id;
		StringBuilder b = new StringBuilder();
		append(b, "ClientID", client_id);
		append(b, "ServiceID", service_id);
		append(b, "OrderID", orderid);
		append(b, "OrderInfo", orderinfor);
		append(b, "Amount", amount + "");
		append(b, "Username", GosuSDKConstant.username);
		append(b, "Server", GosuSDKConstant.game_server);
		append(b, "Signature", sign(client_id + service_id + orderid + amount + GosuSDKConstant.service_key));
		return b.toString();
	}

	/** paygate/queryorder. */
	public static String getqueryorderparam(Context context, String serviceid, String servicekey, String orderid) {
		// Unlike getpaymentoathparam, the service id and key come from the caller rather than
		// GosuSDKConstant, and the signature leaves out the amount.
		String client_id = GosuSDKConstant.client_id;
		StringBuilder b = new StringBuilder();
		append(b, "ClientID", client_id);
		append(b, "ServiceID", serviceid);
		append(b, "OrderID", orderid);
		append(b, "Signature", sign(client_id + serviceid + orderid + servicekey));
		return b.toString();
	}

	/** payment/MobileRecharge. */
	public static String getmobilerechargeparam(Context context, String orderid, String serviceid, String servicekey,
			String orderinfor, String amount) {
		String client_id = GosuSDKConstant.client_id;
		StringBuilder b = new StringBuilder();
		append(b, "ClientID", client_id);
		append(b, "ServiceID", serviceid);
		append(b, "OrderID", orderid);
		append(b, "OrderInfo", orderinfor);
		append(b, "Amount", amount);
		append(b, "Username", GosuSDKConstant.username);
		append(b, "Server", GosuSDKConstant.game_server);
		// amount is signed exactly as the caller wrote it, so "5000" and "05000" give different
		// signatures.
		append(b, "Signature", sign(client_id + serviceid + orderid + amount + servicekey));
		return b.toString();
	}

	/** Appota's payment/inapp_card. */
	public static String getparamAppotapayment(Context context, String cardcode, String cardserial, String vendor) {
		StringBuilder b = new StringBuilder();
		// Carries only the card fields, with no client id and no signature.
		append(b, "card_code", cardcode);
		append(b, "card_serial", cardserial);
		append(b, "vendor", vendor);
		return b.toString();
	}

	/** Payment/Appota: credits the amount Appota accepted. */
	public static String getparamAppotapaymentrecharge(Context context, String cardcode, String cardserial,
			String amount, String orderid) {
		String client_id = GosuSDKConstant.client_id;
		String service_id = GosuSDKConstant.service_id;
		StringBuilder b = new StringBuilder();
		append(b, "ClientID", client_id);
		append(b, "ServiceID", service_id);
		append(b, "Username", GosuSDKConstant.username);
		append(b, "Server", GosuSDKConstant.game_server);
		append(b, "CardCode", cardcode);
		append(b, "CardSerial", cardserial);
		append(b, "Amount", amount);
		append(b, "OrderID", orderid);
		// The hash covers client, service, order, amount and key in that order, whatever order the
		// query pairs are appended in.
		append(b, "Signature", sign(client_id + service_id + orderid + amount + GosuSDKConstant.service_key));
		return b.toString();
	}

	/** Payment/MworkQueryOrder. */
	public static String getparammworkcheckcallback(Context context, String transid) {
		String client_id = GosuSDKConstant.client_id;
		String service_id = GosuSDKConstant.service_id;
		StringBuilder b = new StringBuilder();
		append(b, "ClientID", client_id);
		append(b, "ServiceID", service_id);
		append(b, "TransID", transid);
		// The transaction id takes the order id's place in the signature: client + service +
		// transid + key.
		append(b, "Signature", sign(client_id + service_id + transid + GosuSDKConstant.service_key));
		return b.toString();
	}

	/** SOAP InstallationUser. */
	public static String getInstallUserparam(Context context) {
		// ServiceHelper.PostSoap turns each name here into an element tag, so renaming a key also
		// renames the element that is sent.
		StringBuilder b = new StringBuilder();
		append(b, "client_id", GosuSDKConstant.client_id);
		append(b, "service_id", GosuSDKConstant.service_id);
		append(b, "device_id", getDeviceId(context));
		append(b, "device_name", getDeviceName());
		append(b, "platform", GosuSDKConstant.platform);
		return b.toString();
	}

	/** SOAP AppOpenInfoReport. */
	public static String getInforparam(Context context) {
		StringBuilder b = new StringBuilder();
		append(b, "client_id", GosuSDKConstant.client_id);
		append(b, "service_id", GosuSDKConstant.service_id);
		append(b, "username", GosuSDKConstant.username);
		append(b, "device_id", getDeviceId(context));
		append(b, "device_name", getDeviceName());
		append(b, "platform", GosuSDKConstant.platform);
		return b.toString();
	}

	/** SOAP GamerAllowNotification. */
	public static String getNotifparam(Context context) {
		StringBuilder b = new StringBuilder();
		append(b, "client_id", GosuSDKConstant.client_id);
		append(b, "service_id", GosuSDKConstant.service_id);
		append(b, "username", GosuSDKConstant.username);
		append(b, "device_id", getDeviceId(context));
		append(b, "sender_id", GosuSDKConstant.sender_id);
		append(b, "platform", GosuSDKConstant.platform);
		return b.toString();
	}

	/** SOAP GetCode of GiftCodeWebService. */
	public static String getGiftCodeparam(Context context) {
		StringBuilder b = new StringBuilder();
		append(b, "client_id", GosuSDKConstant.client_id);
		append(b, "service_id", GosuSDKConstant.service_id);
		append(b, "username", GosuSDKConstant.username);
		append(b, "server", GosuSDKConstant.game_server);
		append(b, "device_id", getDeviceId(context));
		return b.toString();
	}

	// endregion
}
