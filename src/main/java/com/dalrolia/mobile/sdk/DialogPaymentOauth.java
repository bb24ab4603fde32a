/*
 * A modal dialog that runs one order through a web checkout, and separately opens a top-up page.
 * PaymentOAuth stores the order fields and starts a background post of the init parameters. A
 * positive Code in the reply builds confirm_url, and only then is the payment layout built, shown
 * and its WebView loaded. When the WebView starts loading the return URL, the order is queried,
 * and a good answer chains into the mobile-recharge post; each outcome ends in one listener
 * callback. RechargeOauth skips the server calls, shows a simpler layout and reports success when
 * its page reaches the return URL. SwitchScreen must size the dialog before any layout is built,
 * and the async tasks share the order fields and the http_result buffer with this instance.
 */
package com.dalrolia.mobile.sdk;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener for the close image (id 1) and the top-up button (id 98). One
 * instance holds one order at a time, because every order field and the reply buffer live on the
 * instance and are read by whichever task runs next.
 */
@SuppressLint({ "SetJavaScriptEnabled", "RtlHardcoded" })
public class DialogPaymentOauth extends Dialog implements OnClickListener {
	public static final String PAYMENT_INTERFACE = "PaymentOauthInterface";

	// Root view, rebuilt by each show method. The top-up branch of onClick hides it while the
	// nested dialog is open and shows it again after either outcome.
	private LinearLayout mDialog;
	// Set by SwitchScreen from the constructor; every panel and button size below derives from
	// this pair.
	private int dialogHeight;
	private int dialogWidth;
	private Context context;
	private TextView tv_gosu;
	private ProgressBar progbar;
	// A new WebView is created by each show method, and the matching init method configures and
	// loads that newest one.
	private WebView webviewPayment;
	// confirm_url is filled by the init task from the server's Data before showDialogPayment loads
	// it; recharge_url is built inside initDialogRecharge.
	private String confirm_url, recharge_url;
	// Starts false and turns true the first time the payment WebView reaches the return URL, so
	// that a repeated start of the same load cannot query the order twice.
	private boolean anti_dup_flag;
	// Used by the close branch of onClick and by the recharge flow; PaymentOAuth hands this same
	// listener down through every task.
	private OnPaymentOauthListener mOnPaymentListener = null;

	private String mServiceid, mServicekey;
	private String mOrderId, mOrderInfor, mAmount;
	// First holds the init request body, then is overwritten with the query-order body when the
	// return URL appears, so the query task reads the second value.
	private String mPaymentOauthParams;
	// Raw reply text, written by each task's doInBackground and parsed by the same task's
	// onPostExecute on the main thread.
	private String http_result;

	private String mGosuCoin; // wallet balance shown in the payment dialog

	public DialogPaymentOauth(Context context,
			OnPaymentOauthListener onPaymentListener) {
		super(context);
		this.context = context;
		this.mOnPaymentListener = onPaymentListener;
		anti_dup_flag = false;
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Alpha 0 makes the window background invisible, so only the rounded panel drawn by the
		// show methods is seen.
		Drawable d = new ColorDrawable(Color.WHITE);
		d.setAlpha(0);

		getWindow().setBackgroundDrawable(d);

		// Sizes must exist before showDialogPayment or showDialogRecharge run, because both read
		// dialogWidth and dialogHeight.
		SwitchScreen(GosuSDKConstant.sizeWight, GosuSDKConstant.sizeHeight);

		this.setOnKeyListener(new Dialog.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Only the release of Back is consumed. Dialog cancels on key-up, so returning
				// true here keeps Back from closing it, while the press itself falls through.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (event.getAction() == KeyEvent.ACTION_UP) {
						return true;
					}
				}
				return false;
			}
		});
		// With outside taps also ignored, the user can leave only through the close image or the
		// flow's own dismiss calls.
		this.setCanceledOnTouchOutside(false);
	}

	// Sizing keeps a 0.65 width-to-height ratio and leaves a margin. Portrait 720x1280 gives width
	// 660 and height (int)(660/0.65)=1015, which stays under 1280. Landscape 1280x720 gives height
	// 640 and width 984. A square screen takes the landscape branch. If the derived side reaches
	// the screen edge it is cut back to the screen minus the margin: for 900x720, 984 becomes 820.
	public void SwitchScreen(int sW, int sH) {
		if (sW < sH)
		{
			dialogWidth = sW - 60;
			dialogHeight = (int) (dialogWidth / 0.65);
			if (dialogHeight >= sH)
				dialogHeight = sH - 60;
		} else {
			dialogHeight = sH - 80;
			dialogWidth = (int) (dialogHeight / 0.65);
			if (dialogWidth >= sW)
				dialogWidth = sW - 80;
		}
	}

	// Builds the init body before copying the service id and key from constants, because those
	// copies are read only later by the query and recharge steps. Order info is URL-decoded once
	// here, and the amount is turned into text for the recharge body. Nothing is shown until the
	// init reply comes back positive.
	public void PaymentOAuth(String orderid, String orderinfor, int amount,
			String gosu) {
		this.mPaymentOauthParams = GosuSDKUtils.getpaymentoathparam(context,
				orderid, orderinfor, amount);
		this.mServiceid = GosuSDKConstant.service_id;
		this.mServicekey = GosuSDKConstant.service_key;
		this.mOrderId = orderid;
		this.mOrderInfor = URLDecoder.decode(orderinfor);
		this.mAmount = amount + "";
		this.mGosuCoin = gosu;
		// Runs on the shared thread pool, so the network post happens off the main thread. The
		// listener travels as the task parameter and returns as its result.
		new payment_asynctask().executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR, mOnPaymentListener);
	}

	// No server call comes first; the top-up layout appears at once.
	public void RechargeOauth() {
		this.showDialogRecharge();
	}

	// Stacks the panels in units of h = dialogHeight/9: a header of h, a centre of 11h/2, a button
	// row of 5h/4, a 1-px divider and a bottom row of 5h/4. With dialogHeight 1015, h is 112 and
	// the rows are 112, 616, 140, 1 and 140 pixels, 1009 in all, which fits inside 1015.
	public void showDialogPayment(
			final OnPaymentOauthListener onPaymentListener) {
		Bitmap icon;
		int sdk = android.os.Build.VERSION.SDK_INT;
		mDialog = new LinearLayout(context);

		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(GradientDrawable.RECTANGLE);
		drawable.setStroke(2, Color.parseColor(GosuSDKConstant.color_border));
		drawable.setCornerRadius(0);
		drawable.setColor(Color.parseColor(GosuSDKConstant.color_background));
		// An alpha of 200 out of 255 leaves the panel slightly see-through over the transparent
		// window.
		drawable.setAlpha(200);

		mDialog.setOrientation(LinearLayout.VERTICAL);
		mDialog.setGravity(Gravity.CENTER_HORIZONTAL);
		LayoutParams dialog_param = new LayoutParams(dialogWidth, dialogHeight);
		mDialog.setLayoutParams(dialog_param);

		// setBackground only exists from API 16 onward, so older devices take the
		// setBackgroundDrawable path.
		if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
			mDialog.setBackgroundDrawable(drawable);
		} else {
			mDialog.setBackground(drawable);
		}

		try {
			LinearLayout mainLayout = new LinearLayout(context);
			LayoutParams param = new LayoutParams(dialogWidth, dialogHeight);
			param.setMargins(0, 0, 0, 0);
			mainLayout.setLayoutParams(param);
			mainLayout.setOrientation(LinearLayout.VERTICAL);
			mainLayout.setGravity(Gravity.CENTER_HORIZONTAL);
			mDialog.addView(mainLayout);

			int mPad = 15;
			int h = dialogHeight / 9;
			// 15 dp is converted to pixels so that the side padding keeps the same physical size
			// across screen densities.
			int padding = (int) CommonUtilities.convertDpToPixel(mPad, context);

			// Header Panel
			{
				RelativeLayout headerLayout = new RelativeLayout(context);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						dialogWidth, h);
				params.setMargins(0, 0, 0, 0);
				headerLayout.setLayoutParams(params);
				mainLayout.addView(headerLayout);

				TextView mTitle = new TextView(context);
				RelativeLayout.LayoutParams params_mtitle = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				params_mtitle.addRule(RelativeLayout.CENTER_IN_PARENT);
				mTitle.setLayoutParams(params_mtitle);
				mTitle.setText("Thông báo");
				mTitle.setTextSize(17);
				mTitle.setTypeface(null, Typeface.BOLD);
				mTitle.setTextColor(Color
						.parseColor(GosuSDKConstant.color_white));
				headerLayout.addView(mTitle);

				icon = GosuSDKUtils.decodeAsset(getContext(),
						"close_nofocus.png");

				ImageView btnClose = new ImageView(context);
				// Id 1 routes clicks from this image to the cancel branch of onClick.
				btnClose.setId(1);
				RelativeLayout.LayoutParams params_btnclose = new RelativeLayout.LayoutParams(
						h, h);
				params_btnclose.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				btnClose.setLayoutParams(params_btnclose);
				btnClose.setPadding(h / 3, h / 3, h / 3, h / 3);
				btnClose.setScaleType(ScaleType.CENTER);
				// The same bitmap is used for both selector states, so pressing the image changes
				// nothing visually.
				btnClose.setImageDrawable(CommonUtilities
						.makeDrawableSelector(
								GosuSDKUtils.toDrawable(context, icon),
								GosuSDKUtils.toDrawable(context, icon)));
				btnClose.setBackgroundColor(Color.TRANSPARENT);
				btnClose.setOnClickListener(this);
				headerLayout.addView(btnClose);

				View line = new View(context);
				RelativeLayout.LayoutParams param_temp = new RelativeLayout.LayoutParams(
						dialogWidth, 1);
				param_temp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				line.setLayoutParams(param_temp);
				line.setBackgroundColor(Color
						.parseColor(GosuSDKConstant.color_border));
				headerLayout.addView(line);
			}

			// Center Panel
			{
				RelativeLayout centerLayout = new RelativeLayout(context);
				RelativeLayout.LayoutParams params_center = new RelativeLayout.LayoutParams(
						dialogWidth, (h * 11) / 2);
				centerLayout.setLayoutParams(params_center);
				mainLayout.addView(centerLayout);

				webviewPayment = new WebView(context);
				RelativeLayout.LayoutParams param_webview = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
				webviewPayment.setLayoutParams(param_webview);
				centerLayout.addView(webviewPayment);

				progbar = new ProgressBar(context);
				RelativeLayout.LayoutParams params_progbar = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				params_progbar.addRule(RelativeLayout.CENTER_IN_PARENT);
				progbar.setLayoutParams(params_progbar);
				// Hidden until a page starts loading; the WebViewClient shows it on start and
				// hides it on finish.
				progbar.setVisibility(View.GONE);
				centerLayout.addView(progbar);
			}

			// GRAPHIC
			GradientDrawable dGray = new GradientDrawable(); // drawable of
																// button
			dGray.setShape(GradientDrawable.RECTANGLE);
			dGray.setStroke(1, Color.parseColor(GosuSDKConstant.color_border));
			dGray.setCornerRadius(0);
			dGray.setColor(Color.parseColor(GosuSDKConstant.color_gray));

			GradientDrawable dYellow = new GradientDrawable(); // drawable of
																// button
			dYellow.setShape(GradientDrawable.RECTANGLE);
			dYellow.setStroke(0, Color.parseColor(GosuSDKConstant.color_border));
			dYellow.setCornerRadius(0);
			dYellow.setColor(Color.parseColor(GosuSDKConstant.color_orange));

			// Button Panel
			{
				RelativeLayout buttonLayout = new RelativeLayout(context);
				RelativeLayout.LayoutParams params_button = new RelativeLayout.LayoutParams(
						dialogWidth, (h * 5) / 4);
				params_button.setMargins(0, 0, 0, 0);
				buttonLayout.setPadding(padding, 0, padding, 0);
				buttonLayout.setLayoutParams(params_button);
				mainLayout.addView(buttonLayout);

				Button btnSend = new Button(context);
				// Id 98 routes clicks to the top-up branch of onClick and also anchors the LEFT_OF
				// rule on the caution text.
				btnSend.setId(98);
				RelativeLayout.LayoutParams params_send = new RelativeLayout.LayoutParams(
						dialogWidth / 2 - padding * 2, h - h / 5);
				params_send.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				params_send.addRule(RelativeLayout.CENTER_VERTICAL);
				btnSend.setLayoutParams(params_send);
				btnSend.setText("NẠP GOSU");
				btnSend.setTextSize(15);
				btnSend.setTypeface(null, Typeface.NORMAL);
				btnSend.setTextColor(Color
						.parseColor(GosuSDKConstant.color_white));
				btnSend.setBackground(CommonUtilities.makeDrawableSelector(
						dYellow, dGray));
				btnSend.setOnClickListener(this);
				buttonLayout.addView(btnSend);

				TextView txtCaution = new TextView(context);
				RelativeLayout.LayoutParams params_temp = new RelativeLayout.LayoutParams(
						dialogWidth / 2, LayoutParams.WRAP_CONTENT);
				params_temp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				params_temp.addRule(RelativeLayout.CENTER_VERTICAL);
				// Keeps the caution text from running under the button on narrow dialogs.
				params_temp.addRule(RelativeLayout.LEFT_OF, btnSend.getId());
				txtCaution.setLayoutParams(params_temp);
				txtCaution.setText("Nạp thêm GOSU vào ví?");
				txtCaution.setTextSize(13);
				txtCaution.setTypeface(null, Typeface.NORMAL);
				txtCaution.setTextColor(Color
						.parseColor(GosuSDKConstant.color_white));
				buttonLayout.addView(txtCaution);

				View line = new View(context);
				RelativeLayout.LayoutParams param_temp2 = new RelativeLayout.LayoutParams(
						dialogWidth, 1);
				param_temp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				line.setLayoutParams(param_temp2);
				line.setBackgroundColor(Color
						.parseColor(GosuSDKConstant.color_border));
				// Added to mainLayout rather than buttonLayout, so the divider forms its own 1-px
				// row between the button row and the bottom row.
				mainLayout.addView(line);
			}

			// Bottom Panel
			{
				RelativeLayout bottomLayout = new RelativeLayout(context);
				RelativeLayout.LayoutParams params_bottom = new RelativeLayout.LayoutParams(
						dialogWidth, (h * 5) / 4);
				bottomLayout.setLayoutParams(params_bottom);
				mainLayout.addView(bottomLayout);

				// The bottom row is split into halves: the game's icon and name on the left, the
				// wallet balance on the right.
				int btnW = dialogWidth / 2;
				LinearLayout appLayout = new LinearLayout(context);
				appLayout.setId(99);
				RelativeLayout.LayoutParams appLayout_params = new RelativeLayout.LayoutParams(
						btnW, h);
				appLayout_params.addRule(RelativeLayout.CENTER_VERTICAL);
				appLayout_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				appLayout_params.setMargins(0, 0, 0, 0);
				appLayout.setLayoutParams(appLayout_params);
				appLayout.setPadding(padding, 0, 0, 0);
				appLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				appLayout.setOrientation(LinearLayout.HORIZONTAL);
				bottomLayout.addView(appLayout);

				ImageView img_game = new ImageView(context);
				LinearLayout.LayoutParams img_game_params = new LinearLayout.LayoutParams(
						h / 2, h / 2);
				img_game.setLayoutParams(img_game_params);
				img_game.setImageDrawable(GosuSDKUtils.getGameIconDrawable(
						context));
				appLayout.addView(img_game);

				TextView tv_game = new TextView(context);
				LinearLayout.LayoutParams tv_game_params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				tv_game.setLayoutParams(tv_game_params);
				tv_game.setGravity(Gravity.CENTER_VERTICAL);
				tv_game.setPadding(padding / 2, 5, 5, 5);
				tv_game.setSingleLine();
				tv_game.setText(GosuSDKUtils.getGameName(context));
				tv_game.setTextSize(15);
				tv_game.setTypeface(null, Typeface.NORMAL);
				tv_game.setTextColor(Color
						.parseColor(GosuSDKConstant.color_white));
				appLayout.addView(tv_game);

				LinearLayout amountLayout = new LinearLayout(context);
				RelativeLayout.LayoutParams txt_params = new RelativeLayout.LayoutParams(
						btnW, h);
				txt_params.addRule(RelativeLayout.CENTER_VERTICAL);
				txt_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				txt_params.setMargins(0, 0, 0, 0);
				amountLayout.setPadding(padding, 0, 0, 0);
				amountLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				amountLayout.setOrientation(LinearLayout.HORIZONTAL);
				amountLayout.setLayoutParams(txt_params);
				amountLayout.setBackgroundColor(Color.TRANSPARENT);
				bottomLayout.addView(amountLayout);

				icon = GosuSDKUtils.decodeAsset(getContext(),
						"gosu_logo.png");

				ImageView img_gosu = new ImageView(context);
				LinearLayout.LayoutParams img_gosu_parmas = new LinearLayout.LayoutParams(
						h / 3, h / 3);
				img_gosu.setLayoutParams(img_gosu_parmas);
				img_gosu.setImageBitmap(icon);
				img_gosu.setScaleType(ScaleType.FIT_CENTER);
				amountLayout.addView(img_gosu);

				tv_gosu = new TextView(context);
				LinearLayout.LayoutParams tv_gosu_params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				tv_gosu.setLayoutParams(tv_gosu_params);
				tv_gosu.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				tv_gosu.setPadding(padding / 2, 5, 5, 5);
				tv_gosu.setSingleLine();
				// Shows the balance text handed to PaymentOAuth; after a successful top-up,
				// onClick replaces it with the wallet query result.
				tv_gosu.setText(mGosuCoin);
				tv_gosu.setTextSize(17);
				tv_gosu.setTypeface(null, Typeface.BOLD);
				tv_gosu.setTextColor(Color
						.parseColor(GosuSDKConstant.color_white));
				amountLayout.addView(tv_gosu);
			}

			// The order matters: the content is set and the dialog shown before the WebView is
			// configured and pointed at confirm_url.
			this.setContentView(mDialog);
			this.show();
			this.initDialogPayment(onPaymentListener);

		} catch (IOException ex) {
		}
	}

	// Uses the same frame and header as the payment layout, but with a WebView filling the rest
	// and no buttons. The page is then loaded by initDialogRecharge with the constructor's
	// listener.
	public void showDialogRecharge() {
		Bitmap icon;
		int sdk = android.os.Build.VERSION.SDK_INT;
		mDialog = new LinearLayout(context);

		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(GradientDrawable.RECTANGLE);
		drawable.setStroke(2, Color.parseColor(GosuSDKConstant.color_border));
		drawable.setCornerRadius(0);
		drawable.setColor(Color.parseColor(GosuSDKConstant.color_background));
		drawable.setAlpha(200);

		mDialog.setOrientation(LinearLayout.VERTICAL);
		mDialog.setGravity(Gravity.CENTER_HORIZONTAL);
		LayoutParams dialog_param = new LayoutParams(dialogWidth, dialogHeight);
		mDialog.setLayoutParams(dialog_param);

		if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
			mDialog.setBackgroundDrawable(drawable);
		} else {
			mDialog.setBackground(drawable);
		}

		try {
			LinearLayout mainLayout = new LinearLayout(context);
			LayoutParams param = new LayoutParams(dialogWidth, dialogHeight);
			param.setMargins(0, 0, 0, 0);
			mainLayout.setLayoutParams(param);
			mainLayout.setOrientation(LinearLayout.VERTICAL);
			mainLayout.setGravity(Gravity.CENTER_HORIZONTAL);
			mDialog.addView(mainLayout);

			// h keeps the header the same height as the payment layout's header.
			int h = dialogHeight / 9;

			// Header Panel
			RelativeLayout headerLayout = new RelativeLayout(context);
			// Gives the header an id so that the BELOW rule on the centre panel can refer to it.
			headerLayout.setId(409);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					dialogWidth, h);
			params.setMargins(0, 0, 0, 0);
			headerLayout.setLayoutParams(params);
			mainLayout.addView(headerLayout);

			TextView mTitle = new TextView(context);
			RelativeLayout.LayoutParams params_mtitle = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params_mtitle.addRule(RelativeLayout.CENTER_IN_PARENT);
			mTitle.setLayoutParams(params_mtitle);
			mTitle.setText("Nạp thẻ");
			mTitle.setTextSize(17);
			mTitle.setTypeface(null, Typeface.BOLD);
			mTitle.setTextColor(Color.parseColor(GosuSDKConstant.color_white));
			headerLayout.addView(mTitle);

			icon = GosuSDKUtils.decodeAsset(getContext(),
					"close_nofocus.png");

			ImageView btnClose = new ImageView(context);
			btnClose.setId(1);
			RelativeLayout.LayoutParams params_btnclose = new RelativeLayout.LayoutParams(
					h, h);
			params_btnclose.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			btnClose.setLayoutParams(params_btnclose);
			btnClose.setPadding(h / 3, h / 3, h / 3, h / 3);
			btnClose.setScaleType(ScaleType.CENTER);
			btnClose.setImageDrawable(CommonUtilities.makeDrawableSelector(
					GosuSDKUtils.toDrawable(context, icon), GosuSDKUtils
							.toDrawable(context, icon)));
			btnClose.setBackgroundColor(Color.TRANSPARENT);
			btnClose.setOnClickListener(this);
			headerLayout.addView(btnClose);

			View line = new View(context);
			RelativeLayout.LayoutParams param_temp = new RelativeLayout.LayoutParams(
					dialogWidth, 1);
			param_temp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			line.setLayoutParams(param_temp);
			line.setBackgroundColor(Color
					.parseColor(GosuSDKConstant.color_border));
			headerLayout.addView(line);

			// Center Panel
			RelativeLayout centerLayout = new RelativeLayout(context);
			RelativeLayout.LayoutParams params_center = new RelativeLayout.LayoutParams(
					dialogWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
			params_center.addRule(RelativeLayout.BELOW, headerLayout.getId());
			centerLayout.setLayoutParams(params_center);
			mainLayout.addView(centerLayout);

			webviewPayment = new WebView(context);
			RelativeLayout.LayoutParams param_webview = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			webviewPayment.setLayoutParams(param_webview);
			centerLayout.addView(webviewPayment);

			progbar = new ProgressBar(context);
			RelativeLayout.LayoutParams params_progbar = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params_progbar.addRule(RelativeLayout.CENTER_IN_PARENT);
			progbar.setLayoutParams(params_progbar);
			progbar.setVisibility(View.GONE);
			centerLayout.addView(progbar);

			this.setContentView(mDialog);
			this.show();
			this.initDialogRecharge(mOnPaymentListener);

		} catch (IOException ex) {
		}
	}

	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	public void initDialogPayment(final OnPaymentOauthListener listener) {
		// JavaScript is on because the checkout page runs in the WebView.
		webviewPayment.getSettings().setJavaScriptEnabled(true);
		webviewPayment.setVerticalScrollBarEnabled(false);
		webviewPayment.setHorizontalScrollBarEnabled(false);

		// Returning true only for move events swallows drags, so the page cannot be scrolled by
		// finger, while taps still reach it.
		webviewPayment.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return (event.getAction() == MotionEvent.ACTION_MOVE);
			}
		});

		// The return URL is caught when its load starts, before that page is shown. The order id
		// comes from its order_id query parameter and is used to build the query body. The query
		// task is then started and the dialog dismissed, and the task keeps the listener so its
		// result still arrives after dismissal. Any other URL loads normally behind the spinner.
		webviewPayment.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// The return URL marks the end of checkout; query the order only once
				if ((url.startsWith("http://sdk-return.example/") || url
						.startsWith("https://sdk-return.example/"))
						&& !DialogPaymentOauth.this.anti_dup_flag) {
					DialogPaymentOauth.this.anti_dup_flag = true;
					Uri uri = Uri.parse(url);
					String orderid = uri.getQueryParameter("order_id");
					mPaymentOauthParams = GosuSDKUtils.getqueryorderparam(
							context, mServiceid, mServicekey, orderid);
					new queryorder_asynctask().executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR, listener);
					DialogPaymentOauth.this.dismiss();
				} else {
					super.onPageStarted(view, url, favicon);
					progbar.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Deferring to the base class lets the WebView follow links itself.
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progbar.setVisibility(View.GONE);
			}
		});

		// confirm_url must already be set by the init task; this method is only reached from that
		// task's success path.
		webviewPayment.loadUrl(confirm_url);
	}

	// Reports success and dismisses each time a load starts whose URL begins with the http form of
	// the return address. Other URLs load with the spinner showing.
	public void initDialogRecharge(final OnPaymentOauthListener listener) {
		webviewPayment.getSettings().setJavaScriptEnabled(true);

		webviewPayment.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if (url.startsWith("http://sdk-return.example/")) {
					listener.onPaymentSuccessful("Recharge Success");
					DialogPaymentOauth.this.dismiss();
				} else {
					super.onPageStarted(view, url, favicon);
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
				progbar.setVisibility(View.GONE);
			}
		});

		// The username is URL-encoded so that spaces or & cannot break the query; the return
		// address is appended as it is.
		recharge_url = "https://id.paygate.example/Payment/Prepay?username="
				+ URLEncoder.encode(GosuSDKConstant.username) + "&returnURL="
				+ "http://sdk-return.example/";
		webviewPayment.loadUrl(recharge_url);
	}

	// Posts the init body on a worker thread. On the main thread a positive Code turns the Data
	// string into checkout parameters for confirm_url and builds the payment UI. A Code of zero or
	// less is passed on to onPaymentFailed, and a reply that is not JSON, or lacks Code or Data,
	// reports code 0.
	private class payment_asynctask extends
			AsyncTask<OnPaymentOauthListener, OnPaymentOauthListener, OnPaymentOauthListener> {

		@Override
		protected OnPaymentOauthListener doInBackground(
				OnPaymentOauthListener... params) {
			http_result = ServiceHelper
					.post("https://id.paygate.example/paygate/init?",
							mPaymentOauthParams);
			return params[0];
		}

		@Override
		protected void onPostExecute(OnPaymentOauthListener result) {
			try {
				JSONObject PaymentJson = new JSONObject(http_result);
				int code = PaymentJson.getInt("Code");
				if (code > 0) {
					String data = PaymentJson.getString("Data");
					confirm_url = "https://id.paygate.example/Paygate/Checkoutmobile?"
							+ GosuSDKUtils.getCheckOutMobileparam(context,
									data);
					showDialogPayment(result);
				} else {
					result.onPaymentFailed("Init paygate fail.", code);
				}
			} catch (JSONException e) {
				result.onPaymentFailed("Init paygate fail.", 0);
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}
	}

	// Asks the server for the order's state after checkout. Code must be exactly 1 and Data must
	// be an object whose response_code is positive before the recharge post is chained. A
	// non-positive response_code is reported with the server's message and that code; any other
	// Code, or a parse failure, reports code 0.
	private class queryorder_asynctask
			extends
			AsyncTask<OnPaymentOauthListener, OnPaymentOauthListener, OnPaymentOauthListener> {

		@Override
		protected OnPaymentOauthListener doInBackground(
				OnPaymentOauthListener... params) {
			http_result = ServiceHelper.post(
					"https://id.paygate.example/paygate/queryorder?",
					mPaymentOauthParams);
			return params[0];
		}

		@Override
		protected void onPostExecute(OnPaymentOauthListener result) {
			try {
				JSONObject queryJson = new JSONObject(http_result);
				int code = queryJson.getInt("Code");
				if (code == 1) {
					JSONObject DataJson = queryJson.getJSONObject("Data");
					int res_code = DataJson.getInt("response_code");
					if (res_code > 0) {
						new mobilerecharge_asynctask().executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, result);
					} else {
						result.onPaymentFailed(DataJson.getString("message"),
								res_code);
					}
				} else {
					result.onPaymentFailed("Query Order Failed", 0);
				}
			} catch (JSONException e) {
				result.onPaymentFailed("Query Order Failed", 0);
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}
	}

	// Posts the stored order id, credentials, decoded order info and amount text. The reply is
	// expected to be a bare integer: trim strips surrounding whitespace, so "1\n" becomes 1 and is
	// a success, while "-3" fails with -3. Text that is not numeric, or an absent reply, throws
	// into the catch and reports code 0.
	private class mobilerecharge_asynctask
			extends
			AsyncTask<OnPaymentOauthListener, OnPaymentOauthListener, OnPaymentOauthListener> {

		@Override
		protected OnPaymentOauthListener doInBackground(
				OnPaymentOauthListener... params) {
			http_result = ServiceHelper
					.post("https://id.paygate.example/payment/MobileRecharge?",
							GosuSDKUtils.getmobilerechargeparam(context,
									mOrderId, mServiceid, mServicekey,
									mOrderInfor, mAmount));
			return params[0];
		}

		@Override
		protected void onPostExecute(OnPaymentOauthListener result) {
			try {
				int code = Integer.parseInt(http_result.trim());
				if (code == 1)
					result.onPaymentSuccessful("Payment Success");
				else
					result.onPaymentFailed("Payment Failed", code);
			} catch (Exception e) {
				result.onPaymentFailed("Payment Failed", 0);
			}
			super.onPostExecute(result);
		}
	}

	// Close (id 1) shows the floating button again if its service instance exists, reports a
	// refusal with code -1 and dismisses. Top-up (id 98) hides the content without closing the
	// window and opens the nested payment dialog with the stored balance. A success restores the
	// view and refreshes the balance text from the wallet query. A failure shows the message
	// through the shared confirm dialog and restores the view; any exception raised there is only
	// printed. The link-account callbacks are left empty.
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 1: {
			if (AvioButtonService.instance != null)
				AvioButtonService.instance.ShowButton(true);
			mOnPaymentListener.onPaymentFailed("Khách hàng từ chối giao dịch",
					-1);
			this.dismiss();
		}
			break;

		case 98: {
			mDialog.setVisibility(View.INVISIBLE);
			new DialogPayment(context, mGosuCoin,
					new DialogPayment.OnPaymentListener() {
						@Override
						public void onPaymentSuccessful(String Message) {
							mDialog.setVisibility(View.VISIBLE);
							new OtherService(context)
									.GetWalletInfor(new OtherService.OnRequestListener() {
										@Override
										public void onRequestSuccessful(
												String result) {
											tv_gosu.setText(result);
										}

										@Override
										public void onRequestFailed() {
										}
									});
						}

						@Override
						public void onPaymentFailed(String Message, int ErrorCode) {
							try {
								Gosu.mGosu.ShowConfirmDialog(Message);
							} catch (Exception ex) {
								ex.printStackTrace();
							}
							mDialog.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLinkAccountSuccessful(String UserId,
								String UserName, String AccessToken) {
						}

						@Override
						public void onLinkAccountFailed(String UserId,
								String UserName, String AccessToken) {
						}

					}).show();
		}
			break;

		default:
			break;
		}
	}

	// Receives the outcome from the host. Every call from this class comes on the main thread,
	// through WebView callbacks, onClick or onPostExecute. Code -1 means the user closed the
	// dialog, code 0 means a reply could not be parsed or the query failed, and other codes come
	// from the server.
	public interface OnPaymentOauthListener {
		/**
		 * This function is called when the payment oauth process succeeds
		 * 
		 * @param Message
		 *            Message of payment oauth process
		 */
		public void onPaymentSuccessful(String Message);

		/**
		 * This function is called when the payment oauth process fails or is
		 * cancelled
		 * 
		 * @param Message
		 *            Message of payment oauth process
		 * @param ErrorCode
		 *            Error code of payment oauth process
		 */
		public void onPaymentFailed(String Message, int ErrorCode);

		public void onLinkAccountSuccessful(String UserId, String UserName,
				String AccessToken);

		public void onLinkAccountFailed(String UserId, String UserName,
				String AccessToken);
	}
}
