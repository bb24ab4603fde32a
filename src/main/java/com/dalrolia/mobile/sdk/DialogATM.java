/*
 * Shows a payment web page in a modal dialog and reports the outcome to a
 * DialogPayment.OnPaymentListener. The constructor first sizes the panel from the given screen
 * dimensions and the current orientation in SwitchScreen, then builds the views in createDialog,
 * which ends by calling loadData to start the WebView. The WebView client watches each page start
 * for the callback URL prefix, reads its ResponseCode query parameter, calls the listener and
 * dismisses the dialog. The close button reports a refusal with code -1, and the back button calls
 * payment("s1", mListener) on Gosu.mGosu before dismissing.
 */
package com.dalrolia.mobile.sdk;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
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

import java.io.IOException;

public class DialogATM extends Dialog implements View.OnClickListener{

	public static final String LOGIN_INTERFACE = "LoginInterface";
	private LinearLayout mDialog;
	private WebView webviewPayment;
	private ProgressBar progbar;
	/**
	 * Pixel size of the panel, set by SwitchScreen and read by createDialog, so SwitchScreen must
	 * run first.
	 */
	private int dialogWidth;
	private int dialogHeight;
	/**
	 * Chooses the divisor for the header height in createDialog.
	 */
	private boolean isPortrait = false;
	private Context context;
	private DialogPayment.OnPaymentListener mListener;
	private String URLPAY;
	
	public DialogATM(Context context, String url, DialogPayment.OnPaymentListener listener) {
		super(context);
		this.context = context;
		this.mListener = listener;
		this.URLPAY = url;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A fully transparent window background, so only the bordered panel drawn in createDialog
		// is visible.
		Drawable d = new ColorDrawable(Color.WHITE);
		d.setAlpha(0);
		getWindow().setBackgroundDrawable(d);
		SwitchScreen(GosuSDKConstant.sizeWight, GosuSDKConstant.sizeHeight);
		createDialog();
		setContentView(mDialog);
		setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// The dialog normally cancels on the back key's key-up, so consuming only
				// ACTION_UP keeps it open; the user must leave through the header buttons or the
				// payment callback.
				if (keyCode == KeyEvent.KEYCODE_BACK  && event.getAction() == KeyEvent.ACTION_UP) {
					return true; // Mark the event as Handled
				}
				return false; // Not Handled
			}
		});
		setCanceledOnTouchOutside(false);
	}

	public void SwitchScreen(int sW, int sH)
	{
		// The context must be an Activity, or this cast throws ClassCastException.
		Activity activity = (Activity)context;
		int orientation = activity.getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			isPortrait = true;
			// Example: sW=720, sH=1280 gives width 660 and height (int)(660/0.65)=1015, which is
			// below 1280 and so is kept.
			dialogWidth = sW - 60;
			dialogHeight = (int)(dialogWidth/0.65);
			if (dialogHeight >= sH)
				dialogHeight = sH - 60;
		}
		else
		{
			isPortrait = false;
			// Here the height comes from sW and the width is capped against sH. Example: sW=720,
			// sH=1280 gives height 640 and width (int)(640/0.55)=1163, which is under 1280 and so
			// is kept.
			dialogHeight = sW - 80;
			dialogWidth = (int)(dialogHeight/0.55);
			if (dialogWidth >= sH)
				dialogWidth = sH - 60;
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void createDialog() 
	{
		int sdk = android.os.Build.VERSION.SDK_INT;

		this.mDialog = new LinearLayout(this.context);
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(GradientDrawable.RECTANGLE);
		drawable.setStroke(2, Color.parseColor(GosuSDKConstant.color_border));
		drawable.setCornerRadius(0);
		drawable.setColor(Color.parseColor(GosuSDKConstant.color_background));
		// Alpha 200 of 255 makes the panel slightly translucent.
		drawable.setAlpha(200);
		mDialog.setOrientation(LinearLayout.VERTICAL);
		mDialog.setGravity(Gravity.CENTER_HORIZONTAL);
		LinearLayout.LayoutParams dialog_param = new LinearLayout.LayoutParams(dialogWidth, dialogHeight);
		mDialog.setLayoutParams(dialog_param);
		// setBackground only exists from API 16, so older versions use setBackgroundDrawable.
		if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN)
			mDialog.setBackgroundDrawable(drawable);
		else
			mDialog.setBackground(drawable);

		try
		{
			LinearLayout mainLayout = new LinearLayout(this.context);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(dialogWidth, dialogHeight);
			param.setMargins(0, 0, 0, 0);
			mainLayout.setLayoutParams(param);
			mainLayout.setOrientation(LinearLayout.VERTICAL);
			mainLayout.setGravity(Gravity.CENTER_HORIZONTAL);
			mDialog.addView(mainLayout);

			// Header height is one ninth of the panel in portrait and one sixth in landscape.
			// Example: 1015/9 gives 112.
			int h = dialogHeight/(isPortrait ? 9 : 6);

			// header layout
			RelativeLayout headerLayout = new RelativeLayout(this.context);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dialogWidth, h);
			params.setMargins(0, 0, 0, 0);
			headerLayout.setLayoutParams(params);
			mainLayout.addView(headerLayout);

			// create title
			TextView mTitle = new TextView(this.context);
			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params1.addRule(RelativeLayout.CENTER_IN_PARENT);
			mTitle.setLayoutParams(params1);
			mTitle.setText("Thanh toán thẻ ATM nội địa");
			mTitle.setTextSize(17.0f);
			mTitle.setTypeface(null, Typeface.BOLD);
			mTitle.setTextColor(Color.parseColor(GosuSDKConstant.color_white));
			headerLayout.addView(mTitle);

			// decodeAsset can throw IOException, and the empty catch then skips every view built
			// after that point, including the WebView and loadData.
			Bitmap icon = GosuSDKUtils.decodeAsset(getContext(), "close_nofocus.png");

			ImageView btnClose = new ImageView(this.context);
			// onClick dispatches on these ids: 1 for close and 2 for back.
			btnClose.setId(1);
			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(h,h);
			params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			btnClose.setLayoutParams(params2);
			// A third of h on each side leaves the icon a centred area of about h/3.
			btnClose.setPadding(h/3, h/3, h/3, h/3);
			btnClose.setScaleType(ScaleType.CENTER);
			btnClose.setImageDrawable(CommonUtilities.makeDrawableSelector(GosuSDKUtils.toDrawable(this.context, icon), GosuSDKUtils.toDrawable(this.context, icon)));
			btnClose.setBackgroundColor(Color.TRANSPARENT);
			btnClose.setOnClickListener(this);
			headerLayout.addView(btnClose);

			icon = GosuSDKUtils.decodeAsset(getContext(), "btn_back_normal.png");
			ImageView btnBack = new ImageView(this.context);
			btnBack.setId(2);
			RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(h,h);
			params3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			btnBack.setLayoutParams(params3);
			btnBack.setPadding(h/3, h/3, h/3, h/3);
			btnBack.setScaleType(ScaleType.CENTER);
			btnBack.setImageDrawable(CommonUtilities.makeDrawableSelector(GosuSDKUtils.toDrawable(this.context, icon), GosuSDKUtils.toDrawable(this.context, icon)));
			btnBack.setBackgroundColor(Color.TRANSPARENT);
			btnBack.setOnClickListener(this);
			headerLayout.addView(btnBack);

			// line
			View line = new View(this.context);
			RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(dialogWidth, 1);
			params4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			line.setLayoutParams(params4);
			line.setBackgroundColor(Color.parseColor(GosuSDKConstant.color_border));
			headerLayout.addView(line);

			// center layout
			RelativeLayout centerLayout = new RelativeLayout(this.context);
			// The content area takes what the header leaves: dialogHeight minus h.
			RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(dialogWidth, dialogHeight-h);
			centerLayout.setLayoutParams(params5);
			mainLayout.addView(centerLayout);

			webviewPayment = new WebView(this.context);
			RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			webviewPayment.setLayoutParams(params6);
			webviewPayment.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
			centerLayout.addView(webviewPayment);

			progbar = new ProgressBar(this.context);
			RelativeLayout.LayoutParams params7 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params7.addRule(RelativeLayout.CENTER_IN_PARENT);
			progbar.setLayoutParams(params7);
			progbar.setVisibility(View.GONE);
			centerLayout.addView(progbar);

			// Must run after webviewPayment and progbar exist, since loadData and its callbacks
			// use both.
			loadData();
		
		} catch (IOException e) {
		}
	}

	/** Load WebView */
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	public void loadData() 
	{
		webviewPayment.getSettings().setJavaScriptEnabled(true);

		webviewPayment.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// The result is caught when the callback page starts loading, so the dialog closes
				// before that page is shown. Only URLs with exactly these two prefixes count as
				// the callback.
				if (url.startsWith("http://paycallback.example/")||url.startsWith("https://paycallback.example/")) {
					String rc = Uri.parse(url).getQueryParameter("ResponseCode");
					// no code, or one that is no number, is no success
					int code = GosuSDKUtils.parseIntOrZero(rc);
					// Example: ResponseCode=1 reports success, while ResponseCode=5 reports
					// failure with 5.
					if (code == 1)
						mListener.onPaymentSuccessful("Thanh toán thành công");
					else
						mListener.onPaymentFailed("Thanh toán không thành công", code);
					// The button is shown again on every result, success or failure.
					if (AvioButtonService.instance != null)
						AvioButtonService.instance.ShowButton(true);
					dismiss();
				} else {
					super.onPageStarted(view, url, favicon);
					// A spinner is shown for every other page start and hidden again in
					// onPageFinished.
					progbar.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			@SuppressLint("NewApi")
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progbar.setVisibility(View.GONE);
			}
		});

		// Loads the URL given to the constructor.
		webviewPayment.loadUrl(this.URLPAY);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) 
		{
			case 1:
				if (AvioButtonService.instance != null)
					AvioButtonService.instance.ShowButton(true);
				// A close by the user is reported as a failure with code -1, so it is never
				// confused with a ResponseCode from the page.
				mListener.onPaymentFailed("Khách hàng từ chối giao dịch", -1);
				dismiss();
			break;
			case 2:
				// Calls payment("s1", mListener) on Gosu.mGosu with the same listener, and only
				// then dismisses this dialog. No result is reported for this path.
				Gosu.mGosu.payment("s1", mListener);
				dismiss();
			default:
			break;
		}
	}
}
