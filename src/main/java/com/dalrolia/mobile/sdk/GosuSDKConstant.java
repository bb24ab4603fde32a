/*
 * Holds the SDK's shared static state: fixed colours, login codes and service endpoints, the
 * publisher settings that GosuSDKUtils.loadPublisherInfor overwrites from the manifest meta-data,
 * and the session fields that dialogs, request builders and tests read and write. Every member is
 * static, so the values are global to the process, and a test must reset the session fields it
 * relies on, as AccountTest's @Before does.
 */
package com.dalrolia.mobile.sdk;

import android.content.Context;

/**
 * Values shared by the whole SDK: colours, login codes, service URLs, the publisher settings
 * (filled by GosuSDKUtils.loadPublisherInfor) and the state of the current session.
 */
public class GosuSDKConstant {

	// Colours, as strings for Color.parseColor
	public static final String color_white = "#FFFFFF";
	public static final String color_green = "#69B324";
	public static final String color_orange = "#F7941D";
	public static final String color_gray = "#8C8C8C";
	public static final String color_border = "#3B3F4C";
	public static final String color_background = "#1B1D26";
	public static final String color_btn_regis = "#2E7BC4";

	// Login codes (DialogLogin refreshes a saved token only for LOGIN_BY_GOSU)
	public static final int LOGIN_BY_GOSU = 1;
	public static final int LOGIN_BY_FACEBOOK = 2;
	public static final int LOGIN_BY_GOOGLEPLUS = 3;
	public static final int LOGIN_BY_DUO = 4;
	public static final int LOGIN_BY_REGISTRY = 5;
	public static final int LOGIN_BY_AVIO = 6;

	// SMS number for account activation
	public static final String RECOVERY_NUMBER = "6058";

	// Services
	public static final String API_GOSU_REGISTRY_MOBILE = "https://id.account.example/account/RegistryMobile";
	public static final String API_GOSU_CHECK_LOGIN = "https://id.account.example/account/CheckLogin";
	public static final String API_GOSU_LINK_ACCOUNT = "https://id.account.example/account/LinkAccount";
	public static final String API_GOSU_SEND_PHONENUMBER = "https://id.account.example/account/SendPhoneNumber";
	public static final String API_GOSU_VERIFY_OTP = "https://id.account.example/account/VerifyOTP";
	public static final String API_GOSU_RECOVERY_PASS = "https://id.account.example/account/RecoveryPass";
	public static final String API_GOSU_CHECK_SMS_STATUS = "https://id.account.example/account/CheckSmsStatus";
	public static final String API_GOSU_WALLET_INFOR = "https://id.sdk.example/wallet/WalletInfor";
	/**
	 * Ends with ? because ServiceHelper.get appends the query straight to the URL.
	 */
	public static final String API_GOSU_WALLET_RECHARGE = "https://id.sdk.example/wallet/WalletRecharge?";
	public static final String API_CARD_TELCO_STATUS = "https://id.sdk.example/wallet/CardTelcoStatus";

	// Publisher settings, read from the manifest's meta-data
	public static String client_id = "";
	public static String service_id = "";
	public static String service_key = "";
	public static String game_id = "";
	public static String providerid = "";
	public static String platform = "";
	public static String faceapp_id = "";
	public static String iap_base64 = "";
	/**
	 * Never null: loadPublisherInfor replaces it either with the trimmed comma-separated list or
	 * with a new empty array.
	 */
	public static String[] iap_product_ids = new String[0];
	public static String google_analytics_id = "";
	public static String ggservice_email = "";
	public static String af_dev_key = "";
	public static String gcm_register_id = "";

	// Session
	public static Context mContext;
	/**
	 * swapSize reorders these two so that the width is the larger side in landscape and the
	 * smaller side in portrait.
	 */
	public static int sizeWight;
	public static int sizeHeight;
	public static String username = "";
	public static String response_userid = "";
	/**
	 * AccountTest sets this to null and waits until it becomes non-null, as the sign that the SMS
	 * status check has answered.
	 */
	public static String phonenumber = "";
	public static int SmsStatus;
	public static int enablepayment;
	public static boolean isGuest;
	public static boolean isLogin;
	public static boolean isLink;
	public static boolean isActiveForm;
	public static boolean inLoginForm;
	public static String value_auth_code = "";
	/**
	 * Sent as Server in the signed payment parameters and as server in the gift-code request.
	 */
	public static String game_server = "";
	/**
	 * Sent as sender_id by getNotifparam.
	 */
	public static String sender_id = "";
}
