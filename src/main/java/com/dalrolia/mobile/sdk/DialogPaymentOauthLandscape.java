/*
 * Shows a landscape-sized payment or top-up dialog whose views are built in code around a WebView,
 * and drives a chain of HTTP posts whose outcome goes to an OnPaymentOauthListener. PaymentOAuth
 * starts the payment path: an init post runs on a pool thread, and on success the dialog is laid
 * out and its WebView loads a checkout page. When that page navigates to the sdk return prefix, an
 * order query post runs, and a positive response code leads to a final recharge post whose plain
 * integer reply decides success or failure. RechargeOauth instead shows a single-WebView top-up
 * dialog that reports success once its page reaches its own return prefix. The background tasks
 * share the mutable fields http_result and mPaymentOauthParams: each task writes http_result in
 * doInBackground and reads it in onPostExecute on the main thread.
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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import com.dalrolia.mobile.sdk.DialogPaymentOauth.OnPaymentOauthListener;

/**
 * Lint suppressions cover enabling JavaScript in the WebViews, setBackground calls on older API
 * levels, and LEFT/RIGHT gravity and layout rules.
 */
@SuppressLint({"SetJavaScriptEnabled", "NewApi", "RtlHardcoded"})
public class DialogPaymentOauthLandscape  extends Dialog implements android.view.View.OnClickListener {
	// Listener passed to the constructor; the close button and the recharge path always report to
	// this one, even when showDialogPayment was given another.
	private OnPaymentOauthListener mOnPaymentListener = null;
	public final static String PAYMENT_INTERFACE = "PaymentOauthInterface";
	private LinearLayout mDialog;
	private WebView webviewPayment;
	private ProgressBar progbar;
	// Order fields are saved by PaymentOAuth and read later on a pool thread by
	// mobilerecharge_asynctask, so PaymentOAuth must run before that task.
	private String mAmount, mOrderId, mOrderInfor, mServiceid, mServicekey, mGosuCoin;
	// mPaymentOauthParams holds the init request body first and is then overwritten with the query
	// body. http_result holds whichever post finished last, because all three tasks write it.
	private String mPaymentOauthParams, confirm_url, recharge_url, http_result;
	private TextView tv_gosu;
	private Context context; 
	private int dialogHeight, dialogWidth;

	// Set on the first return-URL hit in the payment WebView so the order query starts only once;
	// nothing in this class clears it, so each instance handles a single return.
	private boolean anti_dup_flag;
	
	public DialogPaymentOauthLandscape(Context context, OnPaymentOauthListener onPaymentListener) 
	{
		super(context);
		this.context = context;
		mOnPaymentListener = onPaymentListener;
		anti_dup_flag = false;
		// The title feature must be requested before any content is set, which happens later in
		// the show methods.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A fully transparent window background leaves only the bordered, translucent layout drawn
		// by the show methods visible.
		Drawable d = new ColorDrawable(Color.WHITE);
	    d.setAlpha(0);
		getWindow().setBackgroundDrawable(d);

		// Sizes are fixed here, before either show method reads dialogWidth and dialogHeight.
		SwitchScreen(GosuSDKConstant.sizeWight, GosuSDKConstant.sizeHeight);
		// Dialog handles the back key when it is released, so consuming ACTION_UP keeps back from
		// cancelling; the press itself still returns false.
		this.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if ((keyCode == KeyEvent.KEYCODE_BACK)
						&& (event.getAction() == KeyEvent.ACTION_UP)) {
					return true;
				}
				return false;
			}
		});
		// Together with the back-key handler, this leaves only the close button, a return URL or
		// the DialogPayment flow able to end the dialog.
		this.setCanceledOnTouchOutside(false);
	}

	// Nothing is shown here; the dialog appears only if the init post succeeds, in
	// payment_asynctask.onPostExecute.
	public void PaymentOAuth(String orderid, String orderinfor, int amount, String gosu)
	{
		// Builds the init request body; it is read by payment_asynctask on its worker thread.
		mPaymentOauthParams = GosuSDKUtils.getpaymentoathparam(context, orderid, orderinfor, amount);
		mServiceid = GosuSDKConstant.service_id;
		mServicekey = GosuSDKConstant.service_key;
		mOrderId = orderid;
		// The order text is decoded once here and passed in decoded form to the later recharge
		// request.
		mOrderInfor = URLDecoder.decode(orderinfor);
		mAmount = ""+amount;
		mGosuCoin = gosu;
		// The listener travels through the task's generic parameter, so onPostExecute gets it as
		// its result. The pool executor lets this task run alongside other AsyncTasks instead of
		// queuing behind them.
		new payment_asynctask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mOnPaymentListener);
	}

	// Builds and shows the top-up dialog at once, with no server call first.
	public void RechargeOauth()
	{
	    showDialogRecharge();
	}
	
	// The first argument sets the height and the second caps the width. For example, (720, 1280)
	// gives height 640 and width (int)(640/0.55) = 1163, kept because it is under 1280; with (720,
	// 1080) the width is capped to 1020.
	public void SwitchScreen(int width, int height)
	{
		dialogHeight = width - 80;
		dialogWidth = (int) (dialogHeight/0.55);
		// Keeps the derived width at least 60 px short of the second argument.
		if(dialogWidth>=height){
			dialogWidth = height-60;
		}
	}

	//Hiển thị dialog
	public void showDialogPayment(OnPaymentOauthListener listener) 
	{
		// The layout is built entirely in code. mDialog carries the border and background, and
		// mainLayout stacks a header one sixth tall above a centre area five sixths tall.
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
		LinearLayout.LayoutParams dialog_param = new LinearLayout.LayoutParams(dialogWidth, dialogHeight);
		mDialog.setLayoutParams(dialog_param);

		// setBackground only exists from Jelly Bean on, so older devices use the deprecated
		// setter.
		if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN)
			mDialog.setBackgroundDrawable(drawable);
		else
			mDialog.setBackground(drawable);
		try 
		{
			LinearLayout mainLayout = new LinearLayout(context);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(dialogWidth, dialogHeight);
			param.setMargins(0, 0, 0, 0);
			mainLayout.setLayoutParams(param);
			mainLayout.setOrientation(LinearLayout.VERTICAL);
			mainLayout.setGravity(Gravity.CENTER_HORIZONTAL);
			mDialog.addView(mainLayout);
			
			// With dialogHeight 640, h is 106: the header takes 106 px, the centre 530 px, and the
			// close button is a 106 px square.
			int h = dialogHeight/6;
			// The left column is a quarter of the width and the WebView gets the other three
			// quarters; with width 1163, w is 290 and the WebView area is 870.
			int w = dialogWidth/4;
			int padding = (int) CommonUtilities.convertDpToPixel(7, context);
			
			RelativeLayout headerLayout = new RelativeLayout(context);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dialogWidth, h);
			params.setMargins(0, 0, 0, 0);
			headerLayout.setLayoutParams(params);
			mainLayout.addView(headerLayout);

			//Tiêu đề
			TextView mTitle = new TextView(context);
			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params1.addRule(RelativeLayout.CENTER_IN_PARENT);
			mTitle.setLayoutParams(params1);
			mTitle.setText("Thông báo");
			mTitle.setTextSize(17);
			mTitle.setTypeface(null, Typeface.BOLD);
			mTitle.setTextColor(Color.parseColor(GosuSDKConstant.color_white));
			headerLayout.addView(mTitle);

			//Button close X
			Bitmap  icon = GosuSDKUtils.decodeAsset(getContext(), "close_nofocus.png");
			ImageView btnClose = new ImageView(context);
			// Id 1 is the case in onClick that cancels the payment.
			btnClose.setId(1);
			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(h, h);
			params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			btnClose.setLayoutParams(params2);
			btnClose.setPadding(h/3, h/3, h/3, h/3);
			btnClose.setScaleType(ScaleType.CENTER);
			btnClose.setImageDrawable(CommonUtilities.makeDrawableSelector(GosuSDKUtils.toDrawable(context, icon),
					GosuSDKUtils.toDrawable(context, icon)));
			btnClose.setBackgroundColor(Color.TRANSPARENT);
			btnClose.setOnClickListener(this);
			headerLayout.addView(btnClose);
			
			
			//duong ke ngang
			View line = new View(context);
			RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(dialogWidth, 1);
			params3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			line.setLayoutParams(params3);
			line.setBackgroundColor(Color.parseColor(GosuSDKConstant.color_border));
			headerLayout.addView(line);

			RelativeLayout centerLayout = new RelativeLayout(context);
			RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(dialogWidth, h*5);
			centerLayout.setLayoutParams(params4);
			mainLayout.addView(centerLayout);
		
			RelativeLayout leftLayout = new RelativeLayout(context);
			// RelativeLayout rules point to siblings by id, so leftLayout needs an id for the
			// WebView container's RIGHT_OF rule; the other fixed ids here serve the same purpose.
			leftLayout.setId(88);
			RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(w, h*5);
			params5.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			leftLayout.setLayoutParams(params5);
			centerLayout.addView(leftLayout);
			
			LinearLayout appLayout = new LinearLayout(context);
			appLayout.setId(99);
			RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams(w, h);
			params6.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params6.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params6.setMargins(0,0, 0, 0);
			appLayout.setLayoutParams(params6);
			appLayout.setPadding(padding, 0, padding, 0);
			appLayout.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			appLayout.setOrientation(LinearLayout.HORIZONTAL);
			leftLayout.addView(appLayout);

			ImageView img_game = new ImageView(context);
			img_game.setLayoutParams(new LinearLayout.LayoutParams(h/2,h/2));
			img_game.setImageDrawable(GosuSDKUtils.getGameIconDrawable(context));
			appLayout.addView(img_game);
			
			TextView tv_game = new TextView(context);
			tv_game.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			tv_game.setGravity(Gravity.CENTER_VERTICAL);
			tv_game.setPadding(padding, 5, 5, 5);
			tv_game.setSingleLine();
			tv_game.setText(GosuSDKUtils.getGameName(context));
			tv_game.setTextSize(13);
			tv_game.setTypeface(null, Typeface.NORMAL);
			tv_game.setTextColor(Color.parseColor(GosuSDKConstant.color_white));
			appLayout.addView(tv_game);
			
			View leftline = new View(context);
			leftline.setId(78);
			RelativeLayout.LayoutParams params7 = new RelativeLayout.LayoutParams(w, 1);
			// The separator sits directly above the game row at the bottom of the left column, and
			// the balance row is then stacked above the separator.
			params7.addRule(RelativeLayout.ABOVE, appLayout.getId());
			leftline.setLayoutParams(params7);
			leftline.setBackgroundColor(Color.parseColor(GosuSDKConstant.color_border));
			leftLayout.addView(leftline);
			
			LinearLayout amountLayout = new LinearLayout(context);
			RelativeLayout.LayoutParams params8 = new RelativeLayout.LayoutParams(w, h);
			params8.addRule(RelativeLayout.ABOVE, leftline.getId());
			params8.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params8.setMargins(0,0, 0, 0);
			amountLayout.setPadding(padding, 0, padding, 0);
			amountLayout.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			amountLayout.setOrientation(LinearLayout.HORIZONTAL);
			amountLayout.setLayoutParams(params8);
			leftLayout.addView(amountLayout);

			icon = GosuSDKUtils.decodeAsset(getContext(), "gosu_logo.png");
			ImageView img_gosu = new ImageView(context);
			img_gosu.setLayoutParams(new LinearLayout.LayoutParams(h/3,h/3));
			img_gosu.setImageBitmap(icon);
			img_gosu.setScaleType(ScaleType.FIT_CENTER);
			amountLayout.addView(img_gosu);
			
			tv_gosu = new TextView(context);
			tv_gosu.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			tv_gosu.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv_gosu.setPadding(padding, 5, 5, 5);
			tv_gosu.setSingleLine();
			// Shows the balance string given to PaymentOAuth; a successful DialogPayment top-up
			// replaces it with the wallet value fetched in onClick.
			tv_gosu.setText(mGosuCoin);
			tv_gosu.setTextSize(17);
			tv_gosu.setTypeface(null, Typeface.BOLD);
			tv_gosu.setTextColor(Color.parseColor(GosuSDKConstant.color_white));
			amountLayout.addView(tv_gosu);
				
			GradientDrawable dGray = new GradientDrawable();
			dGray.setShape(GradientDrawable.RECTANGLE);
			dGray.setStroke(1, Color.parseColor(GosuSDKConstant.color_border));
			dGray.setCornerRadius(0);
			dGray.setColor(Color.parseColor(GosuSDKConstant.color_gray));

			GradientDrawable dYellow = new GradientDrawable();
			dYellow.setShape(GradientDrawable.RECTANGLE);
			dYellow.setStroke(0, Color.parseColor(GosuSDKConstant.color_border));
			dYellow.setCornerRadius(0);
			dYellow.setColor(Color.parseColor(GosuSDKConstant.color_orange));
			
			// The button keeps the column's side padding on both sides, and its height is four
			// fifths of h; with h 106 that is 106 - 21 = 85.
			int btnW = w-padding*2;
			int btnH = h-h/5;
			
			TextView txtCaution = new TextView(context);
			txtCaution.setId(408);
			RelativeLayout.LayoutParams params9 = new RelativeLayout.LayoutParams(btnW, LayoutParams.WRAP_CONTENT);
			params9.addRule(RelativeLayout.CENTER_HORIZONTAL);
			params9.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			params9.setMargins(0, padding, 0, padding);
			txtCaution.setLayoutParams(params9);
			txtCaution.setText("Nạp thêm GOSU vào ví?");
			txtCaution.setTextSize(13);
			txtCaution.setTypeface(null, Typeface.NORMAL);
			txtCaution.setTextColor(Color.parseColor(GosuSDKConstant.color_white));
			leftLayout.addView(txtCaution);
			
			Button btnSend = new Button(context);
			// Id 98 is the top-up case in onClick.
			btnSend.setId(98);
			RelativeLayout.LayoutParams params10 = new RelativeLayout.LayoutParams(btnW, btnH);
			params10.addRule(RelativeLayout.BELOW, txtCaution.getId());
			params10.addRule(RelativeLayout.CENTER_HORIZONTAL);
			params10.setMargins(0,0,0, 0);
			btnSend.setLayoutParams(params10);
			btnSend.setBackground(CommonUtilities.makeDrawableSelector(dYellow, dGray));
			btnSend.setText("NẠP GOSU");			
			btnSend.setTextSize(15);
			btnSend.setTypeface(null, Typeface.NORMAL);
			btnSend.setTextColor(Color.parseColor(GosuSDKConstant.color_white));
			btnSend.setOnClickListener(this);
			leftLayout.addView(btnSend);
			
			View vline = new View(context);
			RelativeLayout.LayoutParams params11 = new RelativeLayout.LayoutParams(1, h*5);
			params11.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			vline.setLayoutParams(params11);
			vline.setBackgroundColor(Color.parseColor(GosuSDKConstant.color_border));
			leftLayout.addView(vline);

			RelativeLayout rightTopLayout = new RelativeLayout(context);
			rightTopLayout.setId(6);
			// The container fills the three quarters to the right of leftLayout; its height
			// matches the centre area.
			RelativeLayout.LayoutParams params12 = new RelativeLayout.LayoutParams(w*3, LayoutParams.MATCH_PARENT);
			params12.addRule(RelativeLayout.RIGHT_OF, leftLayout.getId());
			params12.setMargins(0,0,0, 0);
			rightTopLayout.setPadding(0, 0, 0, 0);
			rightTopLayout.setLayoutParams(params12);
			centerLayout.addView(rightTopLayout);
				
			webviewPayment = new WebView(context);
			RelativeLayout.LayoutParams params13 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			webviewPayment.setLayoutParams(params13);
			rightTopLayout.addView(webviewPayment);
			
			progbar = new ProgressBar(context);
			RelativeLayout.LayoutParams params14 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params14.addRule(RelativeLayout.CENTER_IN_PARENT);
			progbar.setLayoutParams(params14);
			// Hidden until the WebView client's onPageStarted shows it for a non-return URL.
			progbar.setVisibility(ProgressBar.GONE);
			rightTopLayout.addView(progbar);

			//Hien thi dialog
			this.setContentView(mDialog);
			this.show();

			// The listener passed here is the one that hears the result of the order query and
			// recharge chain.
			initDialogPayment(listener);
		}
		catch (IOException e) {
		}

	}

	// Same frame as the payment dialog, but below the header a single WebView fills the whole
	// centre area, and there is no left column.
	public void showDialogRecharge() 
	{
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
		LinearLayout.LayoutParams dialog_param = new LinearLayout.LayoutParams(dialogWidth, dialogHeight);
		mDialog.setLayoutParams(dialog_param);

		if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN)
			mDialog.setBackgroundDrawable(drawable);
		else
			mDialog.setBackground(drawable);
		try 
		{
			LinearLayout mainLayout = new LinearLayout(context);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(dialogWidth, dialogHeight);
			param.setMargins(0, 0, 0, 0);
			mainLayout.setLayoutParams(param);
			mainLayout.setOrientation(LinearLayout.VERTICAL);
			mainLayout.setGravity(Gravity.CENTER_HORIZONTAL);
			mDialog.addView(mainLayout);
			
			// Only the header uses h; the centre area fills the remaining height.
			int h = dialogHeight/6;
			
			RelativeLayout headerLayout = new RelativeLayout(context);
			headerLayout.setId(409);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dialogWidth, h);
			params.setMargins(0, 0, 0, 0);
			headerLayout.setLayoutParams(params);
			mainLayout.addView(headerLayout);

			//Tiêu đề
			TextView mTitle = new TextView(context);
			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params1.addRule(RelativeLayout.CENTER_IN_PARENT);
			mTitle.setLayoutParams(params1);
			mTitle.setText("Nạp thẻ");
			mTitle.setTextSize(17);
			mTitle.setTypeface(null, Typeface.BOLD);
			mTitle.setTextColor(Color.parseColor(GosuSDKConstant.color_white));
			headerLayout.addView(mTitle);

		
			//Button close X
			Bitmap  icon = GosuSDKUtils.decodeAsset(getContext(), "close_nofocus.png");
			ImageView btnClose = new ImageView(context);
			btnClose.setId(1);
			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(h, h);
			params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			btnClose.setLayoutParams(params2);
			btnClose.setPadding(h/3, h/3, h/3, h/3);
			btnClose.setScaleType(ImageView.ScaleType.CENTER);
			btnClose.setImageDrawable(CommonUtilities.makeDrawableSelector(GosuSDKUtils.toDrawable(context, icon),
					GosuSDKUtils.toDrawable(context, icon)));
			btnClose.setBackgroundColor(Color.TRANSPARENT);
			btnClose.setOnClickListener(this);
			headerLayout.addView(btnClose);
			
			//duong ke ngang
			View line = new View(context);
			RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(dialogWidth, 1);
			params3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			line.setLayoutParams(params3);
			line.setBackgroundColor(Color.parseColor(GosuSDKConstant.color_border));
			headerLayout.addView(line);
	
			RelativeLayout centerLayout = new RelativeLayout(context);
			RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(dialogWidth, LayoutParams.MATCH_PARENT);
			// BELOW has no effect inside a LinearLayout parent; the vertical mainLayout already
			// places the centre area under the header.
			params4.addRule(RelativeLayout.BELOW, headerLayout.getId());
			centerLayout.setLayoutParams(params4);
			mainLayout.addView(centerLayout);
				
			//WebView recharge
			webviewPayment = new WebView(context);
			RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			webviewPayment.setLayoutParams(params5);
			centerLayout.addView(webviewPayment);
			
			progbar = new ProgressBar(context);
			RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params6.addRule(RelativeLayout.CENTER_IN_PARENT);
			progbar.setLayoutParams(params6);
			progbar.setVisibility(ProgressBar.GONE);
			centerLayout.addView(progbar);

			//Hien thi dialog
			this.setContentView(mDialog);
			this.show();

			// Reports to the constructor's listener, since this path takes none of its own.
			initDialogRecharge(mOnPaymentListener);
		}
		catch (IOException e) {
		}
	}

	// Sets up the payment WebView: JavaScript on, scrollbars off, drag gestures blocked, and a
	// client that watches for the return URL.
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	public void initDialogPayment(final OnPaymentOauthListener listener)
	{
		webviewPayment.getSettings().setJavaScriptEnabled(true);
		webviewPayment.setVerticalScrollBarEnabled(false);
		webviewPayment.setHorizontalScrollBarEnabled(false);

		webviewPayment.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming every ACTION_MOVE stops the page from scrolling by drag, while taps
                // still reach it.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                   return true;
                }
                return false;
            }
        });
		
		webviewPayment.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// A match on either scheme ends the checkout flow; the flag makes any later match
				// fall into the normal branch instead of repeating the query.
				if((url.startsWith("http://sdk-return.example/") || url.startsWith("https://sdk-return.example/")) && (anti_dup_flag == false)) {
					// The flag is set before the task starts, so a second page start for the same
					// URL cannot launch another query.
					anti_dup_flag = true;
					Uri myUri = Uri.parse(url);
					String orderid = myUri.getQueryParameter("order_id");
					// Replaces the init body with the query body; queryorder_asynctask posts
					// whatever this field holds when its worker runs.
					mPaymentOauthParams = GosuSDKUtils.getqueryorderparam(context, mServiceid, mServicekey, orderid);
					new queryorder_asynctask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, listener);
					// Dismissing does not stop the query task, whose result still reaches the
					// listener.
					DialogPaymentOauthLandscape.this.dismiss();
				}else{
					// Any other page shows the spinner until onPageFinished hides it.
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
				progbar.setVisibility(ProgressBar.GONE);
			}
		});
		// confirm_url was set by payment_asynctask just before this dialog was built.
		webviewPayment.loadUrl(confirm_url);
	}

	public void initDialogRecharge(final OnPaymentOauthListener listener)
	{
		webviewPayment.getSettings().setJavaScriptEnabled(true);
		webviewPayment.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// No flag guards this branch, so each matching page start reports success again.
				if(url.startsWith("http://return.example/") || url.startsWith("https://return.example/")){
					// Recharge reports success only from the navigation; no server check follows.
					listener.onPaymentSuccessful("Recharge Success");
					DialogPaymentOauthLandscape.this.dismiss();
					}
				else{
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
				progbar.setVisibility(ProgressBar.GONE);
			}
		});
		// The username is URL-encoded so it stays a single query value; the return address matches
		// the prefix checked in onPageStarted.
		recharge_url = "https://id.service.example/Payment/Prepay?username="+URLEncoder.encode(GosuSDKConstant.username)+"&returnURL=http://return.example/";
		webviewPayment.loadUrl(recharge_url);
	}
	
	// Dispatches on the fixed ids given to the buttons: 98 opens the top-up flow and 1 cancels.
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		//Nạp GOSU
		case 98:
			// The layout is hidden rather than dismissed, so the payment dialog and its WebView
			// state survive while DialogPayment is on top.
			mDialog.setVisibility(View.INVISIBLE);
			// Both the success and failure callbacks show the layout again; the account-link
			// callbacks do nothing here.
			new DialogPayment(context, mGosuCoin, new DialogPayment.OnPaymentListener(){
				@Override
				public void onPaymentSuccessful(String Message) 
				{
					mDialog.setVisibility(View.VISIBLE);
					// After a top-up, the wallet is fetched again and its text replaces the
					// balance label; if that request fails, the old label stays.
					new OtherService(context).GetWalletInfor(new OtherService.OnRequestListener(){
						@Override
						public void onRequestSuccessful(String result) {
							tv_gosu.setText(result);
						}

						@Override
						public void onRequestFailed() {
						}
					});
				}

				@Override
				public void onPaymentFailed(String Message, int ErrorCode) 
				{
					mDialog.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLinkAccountSuccessful(String UserId, String UserName, String AccessToken) {
				}

				@Override
				public void onLinkAccountFailed(String UserId, String UserName, String AccessToken) {
				}
			}).show();
			break;
			//thoát
		case 1:
			// The floating button is shown again only if its service instance exists.
			if(AvioButtonService.instance != null)
				AvioButtonService.instance.ShowButton(true);
			// Code -1 marks a cancel by the user, apart from the server codes and the 0 used for
			// parse failures.
			mOnPaymentListener.onPaymentFailed("Khách hàng từ chối giao dịch", -1);
			DialogPaymentOauthLandscape.this.dismiss();
			break;
		}
	}
	
	// All three tasks pass the listener from execute through doInBackground to onPostExecute,
	// which runs on the main thread and can build views.
	private class payment_asynctask extends AsyncTask<OnPaymentOauthListener, OnPaymentOauthListener, OnPaymentOauthListener> 
	{
		@Override
		protected OnPaymentOauthListener doInBackground(OnPaymentOauthListener... params) {
			// The reply is kept in the shared field instead of being returned, so onPostExecute
			// reads it from there.
			http_result = ServiceHelper.post("https://id.service.example/paygate/init?", mPaymentOauthParams);
			return params[0];
		}

		@Override
		protected void onPostExecute(OnPaymentOauthListener result) {
			try {
				// A reply that is not a JSON object, or that lacks Code, goes to the catch and is
				// reported with code 0.
				JSONObject PaymentJson = new JSONObject(http_result);
				int code = PaymentJson.getInt("Code");
				// Any positive Code counts as success here, while the order query below accepts
				// only exactly 1.
				if(code > 0){
					String data = PaymentJson.getString("Data");
					// Data is turned into checkout query parameters, and the dialog that loads
					// this URL is built right after.
					confirm_url = "https://id.service.example/Paygate/Checkoutmobile?"+GosuSDKUtils.getCheckOutMobileparam(context, data);
					showDialogPayment(result);
				}else{
					// The server's own non-positive code is passed through, and no dialog is
					// shown.
					result.onPaymentFailed("Init paygate fail.", code);
				}
			} catch (JSONException e) {
				result.onPaymentFailed("Init paygate fail.", 0);
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}
	}
	
	// Checks the order after the WebView reached the return URL: outer Code 1 plus a positive
	// response_code starts the recharge post, and every other outcome reports failure.
	private class queryorder_asynctask extends AsyncTask<OnPaymentOauthListener, OnPaymentOauthListener, OnPaymentOauthListener> 
	{
		@Override
		protected OnPaymentOauthListener doInBackground(OnPaymentOauthListener... params) {
			// Posts the body that onPageStarted stored, which holds the order id taken from the
			// return URL.
			http_result = ServiceHelper.post("https://id.service.example/paygate/queryorder?", mPaymentOauthParams);
			return params[0];
		}

		@Override
		protected void onPostExecute(OnPaymentOauthListener result) {
			try {
				JSONObject queryJson = new JSONObject(http_result);
				int Code = queryJson.getInt("Code");
				// Codes other than 1 are all reported as 0, so the server's code is lost; a
				// failing response_code is reported with its own value and message.
				if(Code == 1){
					JSONObject DataJson = queryJson.getJSONObject("Data");
					int res_code = DataJson.getInt("response_code");
					// For example, a response_code of 0 or less goes straight to onPaymentFailed
					// with that number.
					if(res_code > 0){
						new mobilerecharge_asynctask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, result);
					}else{
						result.onPaymentFailed(DataJson.getString("message"), res_code);
					}
				}else{
					result.onPaymentFailed("Query Order Failed", 0);
				}
			} catch (JSONException e) {
				result.onPaymentFailed("Query Order Failed", 0);
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}
	}
	
	// Final step: posts the order saved by PaymentOAuth and expects a bare integer reply.
	private class mobilerecharge_asynctask extends AsyncTask<OnPaymentOauthListener, OnPaymentOauthListener, OnPaymentOauthListener> 
	{
		@Override
		protected OnPaymentOauthListener doInBackground(OnPaymentOauthListener... params) {
			// The body is built on the worker thread from fields set in PaymentOAuth, not from the
			// order id in the return URL.
			String rechargemobileparam = GosuSDKUtils.getmobilerechargeparam(context, mOrderId, mServiceid, mServicekey, mOrderInfor, mAmount);
			http_result = ServiceHelper.post("https://id.service.example/payment/MobileRecharge?", rechargemobileparam);
			return params[0];
		}

		@Override
		protected void onPostExecute(OnPaymentOauthListener result) {
			try {
				// Whitespace is trimmed before parsing; a non-numeric reply ends in the catch.
				int code = Integer.parseInt(http_result.trim());
				// Only a reply of exactly 1 counts as paid; for example, a reply of "2" is
				// reported as failure with code 2.
				if(code == 1){
					result.onPaymentSuccessful("Payment Success");
				}else{
					result.onPaymentFailed("Payment Failed",code);
				}
			} catch (Exception e) {
				// Catching Exception covers a non-numeric reply and a null reply alike, and both
				// are reported with code 0.
				result.onPaymentFailed("Payment Failed", 0);
			}
			super.onPostExecute(result);
		}

	}
}
