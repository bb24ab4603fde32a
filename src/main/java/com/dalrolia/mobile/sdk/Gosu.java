/*
 * Serves as the SDK's entry object for one host Activity. The constructor loads publisher
 * settings, records the screen size, restores a Facebook session and starts Google Play billing
 * setup; login, logout, payment, sharing and analytics calls are then passed on to dialogs, an
 * OtherService instance or AppsFlyer. The wallet-based payment flows share one progress dialog: it
 * is shown after the balance request is issued and dismissed in either callback. A Google Play
 * purchase stores its order data in fields set by payment_iap, which are later read by the
 * purchase listener, VerifyGApp and the verify task. Both background task types pass their
 * response through the shared http_result field.
 */
package com.dalrolia.mobile.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.KeyEvent;

import com.appsflyer.AppsFlyerLib;
import com.dalrolia.mobile.sdk.facebook.AsyncFacebookRunner;
import com.dalrolia.mobile.sdk.facebook.Facebook;
import com.dalrolia.mobile.sdk.facebook.SessionStore;
import com.dalrolia.mobile.sdk.facebook.Utility;
import com.dalrolia.mobile.sdk.iap.IabBroadcastReceiver;
import com.dalrolia.mobile.sdk.iap.IabHelper;
import com.dalrolia.mobile.sdk.iap.IabResult;
import com.dalrolia.mobile.sdk.iap.Inventory;
import com.dalrolia.mobile.sdk.iap.Purchase;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Gosu {
    
    /**
     * Static reference assigned by every constructor call, so a Gosu built later replaces an
     * earlier one for any code that reads this field.
     */
    public static Gosu mGosu;
    private Activity mActivity;

    private DialogMain mDialogMain;
    private OtherService mService;
    /**
     * Response body shared by verify_iap_asynctask and regis_background_asynctask: doInBackground
     * writes it and onPostExecute reads it, so a task reads whatever value was written last.
     */
    private String http_result;
    /**
     * Only the latest dialog is held here: each ShowDialogProgress(true) replaces the reference,
     * and ShowDialogProgress(false) dismisses only that most recent dialog.
     */
    ProgressDialog mProgressDialog;   

    /**
     * Assigned by either payment overload when providerid is "1004"; the click_Ok callback reads
     * the card type, code and id from this field when the user confirms.
     */
    private DialogAppotaPayment AppotaDialog;
    private DialogLogin mDialogLogin;

    /**
     * Steps run in a fixed order: publisher info is loaded first, so the constants read afterwards
     * (Facebook app id, billing key) are read after loadPublisherInfor has run, and billing setup
     * starts last.
     */
    public Gosu(Activity activity) {
        mActivity = activity;
        mGosu = this;

        GosuSDKUtils.loadPublisherInfor(mActivity); // Load thông tin publisher
        mService = new OtherService(mActivity);

        // * Check màn Display *
        DisplayMetrics metrics = mActivity.getResources().getDisplayMetrics();
        // Pixel size is captured only once, at construction; this class does not update it when
        // the device rotates.
        GosuSDKConstant.sizeWight = metrics.widthPixels;
        GosuSDKConstant.sizeHeight = metrics.heightPixels;

        // Init the FB.
        Utility.mFacebook = new Facebook(GosuSDKConstant.faceapp_id);
        Utility.mAsyncRunner = new AsyncFacebookRunner(Utility.mFacebook);
        // Loads any saved session into the shared Facebook object, so the Facebook calls forwarded
        // through OtherService can use it without a new login.
        SessionStore.restore(Utility.mFacebook, mActivity);
        // end init FB

        initIAP(mActivity); // start init Inapp purchase
    }

    /**
     *   Hiển thị popup login của SDK.<br>
     * @param onLoginListener Callback trả về sau khi thực hiện login.
     * @return Không có giá trị trả về.
     * <br>
     */
    public void login(final DialogLogin.OnLoginListener onLoginListener) {
        // Each call to login builds new dialogs. The DialogMain callbacks set
        // GosuSDKConstant.isGuest before any login path begins, because the registration task
        // later saves this flag with the token.
        mDialogLogin = new DialogLogin(mActivity, onLoginListener);
        mDialogMain = new DialogMain(mActivity, onLoginListener, new DialogMain.ProcessDialogMain() {
            @Override
            public void click_Playnow() {
                GosuSDKConstant.isGuest = true;
                // The login listener is passed as the task argument, and doInBackground hands it
                // back so onPostExecute can report the result to it.
                new regis_background_asynctask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, onLoginListener);
            }

            @Override
            public void click_Login_Duo() {
                GosuSDKConstant.isGuest = false;
                mDialogLogin.showDialogLogin(GosuSDKConstant.LOGIN_BY_DUO);
            }

            @Override
            public void click_Login_Facebook() {
                GosuSDKConstant.isGuest = false;
                mDialogLogin.showDialogLogin(GosuSDKConstant.LOGIN_BY_FACEBOOK);
            }

            @Override
            public void click_Login_Google() {
                GosuSDKConstant.isGuest = false;
                mDialogLogin.showDialogLogin(GosuSDKConstant.LOGIN_BY_GOOGLEPLUS);
            }
        });

        // Check lịch sử login
        if (GosuSDKUtils.getFlagInstalled(mActivity)) {
            if (GosuSDKUtils.getAccessToken(mActivity).length() > 0) { // Đã có access token
                mDialogLogin.showDialogLogin(GosuSDKConstant.LOGIN_BY_GOSU);
            } else { // Đã mở app mà chưa login
                mDialogMain.show();
            }
        } else { // Chưa có flag installed
            if (GosuSDKUtils.getAccessToken(mActivity).length() > 0) { // Đã có access token
                mDialogLogin.showDialogLogin(GosuSDKConstant.LOGIN_BY_GOSU);
            } else { // Chưa có access token, báo cài đặt
                mDialogMain.show();
                mService.Report_Install();
            }
        }
    }

    /**
     *    Hiển thị popup logout của SDK.<br>
     * @param onLogoutListener Callback trả về sau khi thực hiện logout.
     * @return Không có giá trị trả về.
     * <br>
     */
    public void logout(DialogLogin.OnLogoutListener onLogoutListener) {
        // A new logout dialog is built on each call; this class keeps no reference to it.
        new DialogLogout(mActivity, onLogoutListener).showDialogLogout();
    }

    /**
     *   Hiển thị dialog payment lên.<br>
     * @param server Tên server của nhân vật.
     * @param onPayListener Callback trả về sau khi thực hiện payment.
     * @param orderid Mã giao dịch.
     * @return Không có giá trị trả về.
     * <br>
     */
    public void payment(final String server, final String orderid, final DialogPayment.OnPaymentListener onPayListener) {
        // Hides the floating button during payment, but only when the service has an instance.
        if (AvioButtonService.instance != null) {
            AvioButtonService.instance.ShowButton(false);
        }

        // The server is stored in a shared constant and the order id on the service, so later
        // service requests made by the payment dialogs read these values.
        GosuSDKConstant.game_server = server;
        mService.orderid = orderid;

        // Provider "1004" opens the card dialog directly, with no wallet lookup. Every other
        // provider first fetches the wallet balance and then shows DialogPayment with it.
        if (GosuSDKConstant.providerid.equals("1004")) {
            AppotaDialog = new DialogAppotaPayment(mActivity, new DialogAppotaPayment.ProcessDialogPaymentApptota() {
                @Override
                public void click_Ok() {
                    mService.AppotaPayment(AppotaDialog.mCardType, AppotaDialog.mCardCode, AppotaDialog.mIDCard, onPayListener);
                }
                @Override
                public void click_Cancel() {
                }
            });
            AppotaDialog.show();
        } else {
            mService.GetWalletInfor(new OtherService.OnRequestListener() {
                @Override
                public void onRequestSuccessful(String balance) {
                    // Both orientation branches build the same DialogPayment, so orientation does
                    // not change the result here.
                    ShowDialogProgress(mActivity, false);
                    if(mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                        new DialogPayment(mActivity, balance, orderid, onPayListener).show();
                    else
                        new DialogPayment(mActivity, balance, orderid, onPayListener).show();
                }

                @Override
                public void onRequestFailed() {
                    // A failed balance request does not stop the payment: the dialog still opens,
                    // with the balance set to "0".
                    ShowDialogProgress(mActivity, false);
                    if(mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                        new DialogPayment(mActivity, "0", orderid, onPayListener).show();
                    else
                        new DialogPayment(mActivity, "0", orderid, onPayListener).show();

                }
            });
            // The progress dialog is shown after the request has been issued; both callbacks
            // dismiss it before they open the payment dialog.
            ShowDialogProgress(mActivity, true);
        }
    }

    /**
     *   Hiển thị dialog payment lên.<br>
     * @param server Tên server của nhân vật.
     * @param onPayListener Callback trả về sau khi thực hiện payment.
     * @return Không có giá trị trả về.
     * <br>
     */
    public void payment(final String server, final DialogPayment.OnPaymentListener onPayListener) {
        // Works like the overload above, but without an order id: mService.orderid is not touched,
        // so any value set by an earlier call stays in place.
        GosuSDKConstant.game_server = server;

        if (AvioButtonService.instance != null) {
            AvioButtonService.instance.ShowButton(false);
        }

        if (GosuSDKConstant.providerid.equals("1004")) {
            AppotaDialog = new DialogAppotaPayment(mActivity, new DialogAppotaPayment.ProcessDialogPaymentApptota() {
                @Override
                public void click_Ok() {
                    mService.AppotaPayment(AppotaDialog.mCardType, AppotaDialog.mCardCode, AppotaDialog.mIDCard, onPayListener);
                }
                @Override
                public void click_Cancel() {
                }
            });
            AppotaDialog.show();
        } else {
            mService.GetWalletInfor(new OtherService.OnRequestListener() {
                @Override
                public void onRequestSuccessful(String balance) {
                    ShowDialogProgress(mActivity, false);
                    if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                        new DialogPayment(mActivity, balance, onPayListener).show();
                    else 
                        new DialogPayment(mActivity, balance, onPayListener).show();
                }

                @Override
                public void onRequestFailed() {
                    ShowDialogProgress(mActivity, false);
                    if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                        new DialogPayment(mActivity, "0", onPayListener).show();
                    else
                        new DialogPayment(mActivity, "0", onPayListener).show();
                }
            });
            ShowDialogProgress(mActivity, true);
        }
    }

    /**
     * 
     * @param order_id Mã giao dịch nhà phát hành sinh ra.
     * @param orderinfor Thông tin mô tả khoản payment.
     * @param amount Số tiền thanh toán.
     * @param listener Callback trả về sau khi thực hiện payment.
     * @return Không có giá trị trả về.
     */
    public void payment_oauth(final String order_id, final String orderinfor, final int amount, final DialogPaymentOauth.OnPaymentOauthListener listener) {

        // Unlike payment, this method has no provider check: it always fetches the wallet balance
        // first.
        if (AvioButtonService.instance != null) {
            AvioButtonService.instance.ShowButton(false);
        }
            // Orientation chooses between the portrait class and the landscape class. On failure
            // the order is still passed on, with balance "0".
            mService.GetWalletInfor(new OtherService.OnRequestListener() {

                @Override
                public void onRequestSuccessful(String balance) {

                    ShowDialogProgress(mActivity, false);
                    if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                        new DialogPaymentOauth(mActivity, listener).PaymentOAuth(order_id, orderinfor, amount, balance);
                    else
                        new DialogPaymentOauthLandscape(mActivity, listener).PaymentOAuth(order_id, orderinfor, amount, balance);
                }

                @Override
                public void onRequestFailed() {
                    ShowDialogProgress(mActivity, false);
                    if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                        new DialogPaymentOauth(mActivity, listener).PaymentOAuth(order_id, orderinfor, amount, "0");
                    else
                        new DialogPaymentOauthLandscape(mActivity, listener).PaymentOAuth(order_id, orderinfor, amount, "0");
                }
            });
            ShowDialogProgress(mActivity, true);
    }

    /**
     *    Hàm login FB.<br>
     * @param listener Callback trả về kết quả login.
     * @return Không có giá trị trả về.
     * <br>
     */
    public void LoginFacebook(OtherService.OnLoginFBListener listener) {
        // These Facebook methods forward directly to OtherService; the share methods also pass the
        // host Activity along.
        mService.FacebookLogin(listener);
    }

    /**
     *    Hàm mời bạn bè qua FB.<br>
     * @return Không có giá trị trả về.
     * <br>
     */
    public void InviteFacebook() {
        mService.FacebookInvite();
    }

    /**
     *    Hàm share image thông qua Facebook.<br>
     * @param imagepath Đường dẫn image cần share.
     * @return Không có giá trị trả về.
     * <br>
     */
    public void shareFacebook(String imagepath) {
        mService.FacebookPostStt(imagepath, mActivity);
    }

    /**
     *    Hàm share link từ web lên FB.<br>
     * @param url Đường dẫn web cần share.
     * @return Không có giá trị trả về.
     * <br>
     */
    public void shareFacebookLink(String url) {
        mService.FacebookShareLink(url,mActivity);
    }

    /**
     *    Hàm share video thông qua Facebook.<br>
     * @param videopath Đường dẫn của video cần share.
     * @return Không có giá trị trả về.
     * <br>
     */
    public void shareFacebookVideo(String videopath) {
        mService.FacebookShareVideo(videopath, mActivity);
    }

    /**
     * 
     * @param listener Callback trả về.
     * @return Không có giá trị trả về.
     */
    public void ChargeOauth(DialogPaymentOauth.OnPaymentOauthListener listener) {
        // Opens the recharge view of the OAuth payment dialog directly, with no wallet lookup and
        // no progress dialog.
        DialogPaymentOauth payment = new DialogPaymentOauth(mActivity, listener);
        payment.showDialogRecharge();
    }

    /**
     *    Hàm lấy thông tin Wallet của người dùng.<br>
     * @param listener Callback thông tin Wallet của người dùng.
     * @return Không có giá trị trả về.
     * <br>
     */
    public void getWalletBalance(OtherService.OnRequestListener listener) {
        mService.GetWalletInfor(listener);
    }

    /**
     *   Hàm đăng kí Playnow.<br>
     * @param listener Callback thông tin đăng kí của người dùng.
     * @return Không có giá trị trả về.
     * <br>
     */
    public void SetPlaynow(DialogLogin.OnLoginListener listener) {
        // The guest flag must be set before the task starts, because onPostExecute saves it
        // together with the new token.
        GosuSDKConstant.isGuest = true;
        if (mDialogMain == null) // login() has not run: a form that is never shown loads the profile
            mDialogMain = new DialogMain(mActivity, listener, null);
        // onPostExecute calls mDialogMain.RequestProfile, so mDialogMain must be non-null before
        // this task runs; the line above ensures that.
        new regis_background_asynctask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, listener);
    }

    /**
     * 
     * @param messenge Nội dung thông báo<br>
     */
    public void ShowConfirmDialog(String messenge) {
        // Builds a modal alert that the back key cannot dismiss. Its single positive button has no
        // listener, so pressing it only closes the alert.
        AlertDialog.Builder alert = new AlertDialog.Builder(mActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        alert.setIcon(0);
        alert.setCancelable(false);
        alert.setTitle("Th\u00f4ng b\u00e1o");
        alert.setMessage(messenge);
        alert.setPositiveButton("\u0110\u00f3ng", null);
        alert.show();
    }

    /**
     * 
     * @param context
     * @param show Bật tắt
     */
    public void ShowDialogProgress(Context context, boolean show) {
        // Passing true creates and shows a new dialog. Passing false dismisses the last one
        // created, and does nothing if none was ever shown.
        if (show) {
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setIcon(0);
            mProgressDialog.setMessage("Loading...");
            mProgressDialog.setCanceledOnTouchOutside(false);
            // Consumes only the release of the back key, so back cannot cancel the dialog while a
            // request is running. Every other key event is left to the default handling.
            mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            mProgressDialog.show();
        } else {
            if (mProgressDialog != null)
                mProgressDialog.dismiss();
        }
    }

    /**
     * Callback contract for payment_iap. onPaymentBegin fires before the purchase flow starts. The
     * failure codes come from this class: -1 and -2 from the launch, -3 to -7 from the purchase
     * result, and -8 and -9 from server verification.
     */
    public interface OnPaymentIAPListener
    {
    	public void onPaymentBegin();
    	public void onPaymentSuccessful(String returnNoti);
    	public void onPaymentFailed(String returnNoti, int returnCode);
    }
    
    /**
     * Context of the purchase in progress, set by payment_iap and read later by the purchase
     * listener and VerifyGApp. A second payment_iap call overwrites these fields.
     */
    private String iap_sku;
    private String mOrderId;
    private String mOrderInfor;
    private String mServer;
    private String mAmount;
    /**
     * Form body built by VerifyGApp and read by verify_iap_asynctask in the background; it must be
     * assigned before that task starts.
     */
    String iap_params = "";
    private String mUserName;
    private OnPaymentIAPListener paymentIAPListener;
    private IabBroadcastReceiver mBroadcastReceiver;
    private IabHelper mHelper;
    
    /**
     * Khởi tạo InAppPurchase #Iab
     * @param context
     */
    private void initIAP(Context context) {
        // create the helper, passing it our context and the public key to verify signatures with
        mHelper = new IabHelper(context, GosuSDKConstant.iap_base64);

        // enable debug logging (for a production application, you should set this to false).
        mHelper.enableDebugLogging(false);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            // When setup fails, nothing is done. When it succeeds, a receiver is registered for
            // purchase-update broadcasts, which re-queries the inventory, and the inventory is
            // queried once right away so that owned products get consumed.
            public void onIabSetupFinished(IabResult result) {
            	try
            	{
            		if (!result.isSuccess() || mHelper == null) {
                    
                    } else {
                        mBroadcastReceiver = new IabBroadcastReceiver(new IabBroadcastReceiver.IabBroadcastListener() {
                            @Override
                            public void receivedBroadcast() {
                            	try {
									mHelper.queryInventoryAsync( mGotInventoryListener);
								} catch (IabHelper.IabAsyncInProgressException e) {
									e.printStackTrace();
								}
                            }
                        });
                        IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                        // The receiver is registered on the host Activity; destroyPayment
                        // unregisters it.
                        mActivity.registerReceiver(mBroadcastReceiver, broadcastFilter);
                        mHelper.queryInventoryAsync(mGotInventoryListener);
                    }
            	}catch (IabHelper.IabAsyncInProgressException e) {}
            }
        });
    }

    /**
     * Bắt đầu thanh toán qua Google Play In-app Billing.
     * @param username
     * @param sku
     * @param request_code 
     * @param server
     * @param order_id
     * @param extra_infor
     * @param amount
     * @param listener
     */
    public void payment_iap(String username, String sku, int request_code, String server, String order_id, String extra_infor, String amount, OnPaymentIAPListener listener) {

    	// All purchase fields are stored before launch, because the purchase listener and
    	// VerifyGApp read them later instead of receiving them as arguments.
    	try {

    		paymentIAPListener = listener;
    		iap_sku = sku;
    		mOrderId = order_id;
    		mOrderInfor = extra_infor;
    		mAmount = amount;
    		mServer = server;
    		mUserName = username;
    		// onPaymentBegin fires before the launch, so a failure reported by the catch blocks
    		// always follows a begin call.
    		paymentIAPListener.onPaymentBegin();

    		// Clears the helper's in-progress marker, so an async operation left unfinished does
    		// not make this launch throw IabAsyncInProgressException.
    		if (mHelper != null)
    			mHelper.flagEndAsync();

    		// The order id goes out as the developer payload; verifyDeveloperPayload later
    		// compares the returned payload with mOrderId.
    		mHelper.launchPurchaseFlow(mActivity, sku, request_code, mPurchaseFinishedListener, mOrderId);
    	}
    	catch (IabHelper.IabAsyncInProgressException e) {
    		paymentIAPListener.onPaymentFailed("Lỗi, không thể tiến hành giao dich do một tiến trình khác đang xử lý.", -1);
    	}
    	catch (Exception e) {
    		paymentIAPListener.onPaymentFailed("Lỗi, không thể tiến hành giao dich", -2);
    	}
    }

    /*
     * Xác thực kết quả trả về từ giao diện thanh toán Iab
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // The checks run in order: a disposed helper gives -3, a failed result -4, a payload
        // mismatch -5 and a SKU mismatch -6. Success is never reported here; only the server
        // verification task reports it.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

            try
            {
                if (mHelper == null) {
                	paymentIAPListener.onPaymentFailed(result.getMessage(), -3);

                } else if (result.isFailure()) {
                	paymentIAPListener.onPaymentFailed(result.getMessage(), -4);

                } else if (!verifyDeveloperPayload(purchase)) {
                	paymentIAPListener.onPaymentFailed(result.getMessage(), -5);

                } else {

                    String sku = purchase.getSku();

                    if (sku.equals(iap_sku)) {

                    	// Consumption starts before server verification, and the consume result is
                    	// not used. The purchase token is then sent to the server together with
                    	// the game package and the SKU.
                    	mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                        String pkname = GosuSDKUtils.getGamePackage(mActivity);
                        String productid = iap_sku;
                        String token = purchase.getToken();
                        VerifyGApp(pkname, productid, token);
                    } else {
                    	paymentIAPListener.onPaymentFailed("product id kh\u00f4ng h\u1ee3p l\u1ec7 trong qu\u00e1 tr\u00ecnh ki\u1ec3m tra", -6);
                    }
                }
            }
            catch (IabHelper.IabAsyncInProgressException e) {
            	paymentIAPListener.onPaymentFailed("L\u1ed7i thanh to\u00e1n: " + e.getMessage(), -7);
            }
        }
    };

    // Kết quả consume của purchase không được dùng tới
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase,
                                      IabResult result) {
            if (mHelper != null) {
            	result.isSuccess();
            }
        }
    };

    /**
     * Consumes every owned purchase whose id is in iap_product_ids, so earlier purchases left
     * unconsumed do not block buying the same product again. A failed query, or a helper that is
     * null, leaves the inventory untouched.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
        	try
        	{
        		if (mHelper == null || result.isFailure()) {

                } else {
                    for(String id : GosuSDKConstant.iap_product_ids){
                    	Purchase purchase = inventory.getPurchase(id);
                        if(purchase != null){
                            mHelper.consumeAsync(inventory.getPurchase(id), mConsumeFinishedListener);
                        }
                    }
                }
        	}catch (Exception e) {
        		e.printStackTrace();
        	}
        }
    };



    /**
     * Verifies the developer payload of a purchase.
     */
    boolean verifyDeveloperPayload(Purchase p) {
        // True only when the returned payload equals mOrderId. Example: a purchase launched for
        // order "A1" that returns payload "A1" passes, while payload "A2" fails with -5.
        String payload = p.getDeveloperPayload();
        if (payload.equals(mOrderId))
            return true;

        return false;
    }
    /**
     * Posts iap_params to the verification endpoint. The listener passes through the task, and
     * onPostExecute reports to it.
     */
    private class verify_iap_asynctask extends AsyncTask<OnPaymentIAPListener, OnPaymentIAPListener, OnPaymentIAPListener> {
        @Override
        protected OnPaymentIAPListener doInBackground(OnPaymentIAPListener... params) {
            http_result = ServiceHelper.post("https://id.sdk.example/payment/VerifyGApp", iap_params);
            return params[0];
        }

        @Override
        protected void onPostExecute(OnPaymentIAPListener result) {
        	try {
                JSONObject json = new JSONObject(http_result);
                // Only a "code" field whose value parses to 1 counts as success; any other value
                // is reported with -8 and the server's msg. A JSON parse error, or a missing
                // field, is reported with -9.
                if (Integer.parseInt(json.getString("code")) == 1) {
                    result.onPaymentSuccessful("Ch\u00fac m\u1eebng, b\u1ea1n \u0111\u00e3 thanh to\u00e1n th\u00e0nh c\u00f4ng qua Google Play.");

                    /** TRACK AF **/
                    trackIAPEventAF(mActivity, mOrderId, mOrderInfor, mAmount);

                } else {
                    String msg = json.getString("msg");
                    if (msg == null) msg = "X\u00e1c th\u1ef1c iab kh\u00f4ng th\u00e0nh c\u00f4ng.";
                    result.onPaymentFailed(msg, -8);
                }
            } catch (JSONException e) {
                result.onPaymentFailed("L\u1ed7i x\u00e1c th\u1ef1c k\u1ebft qu\u1ea3 tr\u1ea3 v\u1ec1 t\u1eeb server SDK", -9);
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * The signature is the MD5 of client_id, service_id, mOrderId, mAmount, the paymethod
     * "android" and service_key joined without separators. Example: client "c", service "s", order
     * "o1" and amount "10000" hash the string "cso110000android" followed by the key.
     */
    private void VerifyGApp(String pkname, String productid, String token)
    {
        try {
            String str_gg_email = GosuSDKConstant.ggservice_email;
            String str_platform = GosuSDKConstant.platform;
            String str_paymethod = "android";
            String client_id = GosuSDKConstant.client_id;
            String service_id = GosuSDKConstant.service_id;

            String sign = client_id + service_id + mOrderId + mAmount + str_paymethod + GosuSDKConstant.service_key;
            sign = GosuSDKUtils.MD5(sign);

            // gom cụm thông tin
            StringBuffer buff = new StringBuffer();
            // Every value is URL-encoded as UTF-8. If encoding throws, the exception is swallowed,
            // and the body keeps only the fields appended before the failure.
            try {

                buff.append("ClientID=").append(URLEncoder.encode(client_id, "UTF-8"));
                buff.append("&ServiceID=").append(URLEncoder.encode(service_id, "UTF-8"));
                buff.append("&Token=").append(URLEncoder.encode(token, "UTF-8"));
                buff.append("&productId=").append(URLEncoder.encode(productid, "UTF-8"));
                buff.append("&PackageName=").append(URLEncoder.encode(pkname, "UTF-8"));
                buff.append("&OrderID=").append(URLEncoder.encode(mOrderId, "UTF-8"));
                buff.append("&OrderInfo=").append(URLEncoder.encode(mOrderInfor, "UTF-8"));
                buff.append("&PayMethod=").append(URLEncoder.encode(str_paymethod, "UTF-8"));
                buff.append("&Username=").append(URLEncoder.encode(mUserName, "UTF-8"));
                buff.append("&Server=").append(URLEncoder.encode(mServer, "UTF-8"));
                buff.append("&Amount=").append(URLEncoder.encode(mAmount, "UTF-8"));
                buff.append("&Platform=").append(URLEncoder.encode(str_platform, "UTF-8"));
                buff.append("&GGService_Email=").append(URLEncoder.encode(str_gg_email, "UTF-8"));
                buff.append("&Signature=").append(URLEncoder.encode(sign, "UTF-8"));

            } catch (Exception e) {
            }

            // The body is stored in the field before the task starts, because doInBackground reads
            // iap_params rather than taking it as an argument.
            iap_params = buff.toString();

            new verify_iap_asynctask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, paymentIAPListener);
        }
        catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    //region AppsFlyer
    public void startTrackingAF(final Application app) {
        // Starts AppsFlyer tracking for the given Application with the configured dev key; any
        // exception is caught and printed.
        try {
            String af_key = GosuSDKConstant.af_dev_key;
            AppsFlyerLib.getInstance().startTracking(app, af_key);
        }
        catch (Exception e) {e.printStackTrace();}
    }

    public void trackUninstallAF() {
        try {
            AppsFlyerLib.getInstance().enableUninstallTracking(GosuSDKConstant.gcm_register_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends an af_purchase event. The amount string is used as revenue, the order id as content id
     * and the description as content type, with the currency fixed at VND.
     */
    public void trackIAPEventAF(Context ctx, String orderId, String orderDesc, String amount) {
        try {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("af_revenue", amount);
            eventValue.put("af_content_id", orderId);
            eventValue.put("af_content_type", orderDesc);
            eventValue.put("af_currency", "VND");
            AppsFlyerLib.getInstance().trackEvent(ctx, "af_purchase", eventValue);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void trackEventAF(Context ctx, String eventName, Map<String, Object> eventValues) {
        try {
            AppsFlyerLib.getInstance().trackEvent(ctx, eventName, eventValues);
        } catch (Exception e){
            e.printStackTrace();
        }
    }
    //endregion

    public boolean checkOnResult(int requestCode, int resultCode, Intent data) {


        // The host must forward onActivityResult here so that the purchase listener runs. Once
        // destroyPayment has run, mHelper is null and this always returns false.
        return mHelper == null ? false : mHelper.handleActivityResult(requestCode, resultCode, data);
    }
    /**
     * Unregisters the receiver first and then disposes the helper. Setting mHelper to null makes
     * later listener callbacks and checkOnResult take their null branches. Exceptions from either
     * step are caught and printed.
     */
    public void destroyPayment() {
        try {
            if (mBroadcastReceiver != null)
                mActivity.unregisterReceiver(mBroadcastReceiver);
            if (mHelper != null) {
                mHelper.disposeWhenFinished();
                mHelper = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers a background account. Any response other than the literal "-7" is parsed for
     * access_token, which is saved together with the guest flag, and the profile is then requested
     * through mDialogMain. A "-7" response, or JSON without that field, reports onLoginFailed and
     * dismisses the progress dialog.
     */
    private class regis_background_asynctask extends AsyncTask<DialogLogin.OnLoginListener, DialogLogin.OnLoginListener, DialogLogin.OnLoginListener> {
        @Override
        protected DialogLogin.OnLoginListener doInBackground(DialogLogin.OnLoginListener... p) {
            String url = "https://id.sdk.example/Account/RegisterForMobile?";
            http_result = ServiceHelper.post(url, GosuSDKUtils.getparammregisbackground(mActivity));
            return p[0];
        }

        @Override
        protected void onPostExecute(DialogLogin.OnLoginListener result) {
            if (!http_result.equals("-7")) {
                try {
                    JSONObject obj_result = new JSONObject(http_result);
                    String accesstoken = obj_result.getString("access_token");
                    GosuSDKUtils.saveAccessToken(mActivity, accesstoken);
                    // Saves the guest flag that was set just before this task started, so later
                    // launches can tell a guest account from a linked one.
                    GosuSDKUtils.saveFlagGuest(mActivity, GosuSDKConstant.isGuest);

                    mDialogMain.RequestProfile(result);

                } catch(JSONException e) {
                    e.printStackTrace();
                    result.onLoginFailed();
                    ShowDialogProgress(mActivity, false);
                }
            } else {
                result.onLoginFailed();
                ShowDialogProgress(mActivity, false);
            }

            super.onPostExecute(result);
        }
    }

}
