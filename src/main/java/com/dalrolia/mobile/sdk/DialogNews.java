/*
 * Shows a news page in a WebView inside a translucent dialog that appears only after the page has
 * finished loading. The constructor takes the smaller screen dimension, picks a size tier with
 * SwitchScreen, builds the layout in createDialog and starts the page load through InitWebview.
 * SwitchScreen must run before createDialog, because the header is sized from header_height and
 * fontsize. The back key and taps outside are ignored, so the header's back image is the only way
 * to close it. Closing calls AvioButtonService to show its button, dismisses the dialog and
 * destroys the WebView.
 */
package com.dalrolia.mobile.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

@SuppressLint({ "RtlHardcoded", "SetJavaScriptEnabled" })
public class DialogNews extends Dialog implements View.OnClickListener {

	// The smaller of the two screen sides in pixels, so portrait and landscape land in the same
	// tier: a 1080x1920 display gives 1080.
	int ScreenWight;

	int popup_wight;

	LinearLayout mDialog;
	ImageView btnBack;
	public EditText edt_username;
	
	int shadow_height;
	int header_height;
	int button_height;
	int padding;
	int fontsize;
	int footer_height;
	int xhdpi_padding;
	
	Context context;

	public String mPhoneNumber;

	List<String> TypeCardArray;

	DialogLogin.OnLoginListener mListener;

	Bitmap ic_back;

	Bitmap ic_username;

	Activity activity;

	private WebView webviewNews;

	public DialogNews(Context context) {
		super(context);
		this.context = context;
		// The cast throws ClassCastException unless the Context is an Activity; the activity is
		// used later to check isFinishing before showing.
		activity = (Activity) context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Drawable d = new ColorDrawable(Color.WHITE);
		d.setAlpha(0);
		getWindow().setBackgroundDrawable(d);

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		ScreenWight = metrics.heightPixels > metrics.widthPixels ? metrics.widthPixels
				: metrics.heightPixels;

		SwitchScreen(ScreenWight);

		// createDialog assigns mDialog and btnBack, which the next two lines use.
		createDialog();
		setContentView(mDialog);

		btnBack.setOnClickListener(this);
		// Swallow the back key so the dialog only closes via the back button
		setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_UP) {
					return true;
				}
				return false;
			}
		});

		// With this and the swallowed back key, neither an outside tap nor the back key dismisses
		// the dialog.
		setCanceledOnTouchOutside(false);
	}

	// Picks pixel sizes by the given width. For example, 1080 skips the 720 tier and lands in the
	// 1200 tier: header_height 130 and fontsize 20. createDialog reads header_height and fontsize.
	public void SwitchScreen(int screenwight) {
		if (screenwight <= 240) {
			popup_wight = 230;
			footer_height = 50;
			header_height = 35;
			button_height = 20;
			padding = 10;
			shadow_height = 15;
			fontsize = 12;
			xhdpi_padding = 0;
		} else if (screenwight <= 320) {
			popup_wight = 310;
			footer_height = 75;
			header_height = 52;
			button_height = 30;
			padding = 15;
			shadow_height = 22;
			fontsize = 12;
			xhdpi_padding = 0;
		} else if (screenwight <= 480) {
			popup_wight = 470;
			footer_height = 100;
			header_height = 55;
			button_height = 40;
			padding = 20;
			shadow_height = 30;
			fontsize = 14;
			xhdpi_padding = 20;
		} else if (screenwight <= 720) {
			popup_wight = 710;
			footer_height = 150;
			header_height = 105;
			button_height = 60;
			padding = 30;
			shadow_height = 45;
			fontsize = 20;
			xhdpi_padding = 30;
		} else if (screenwight <= 1200) {
			popup_wight = 900;
			footer_height = 200;
			header_height = 130;
			button_height = 80;
			padding = 40;
			shadow_height = 60;
			fontsize = 20;
			xhdpi_padding = 40;
		} else if (screenwight > 1200) {
			popup_wight = 1000;
			footer_height = 200;
			header_height = 140;
			button_height = 80;
			padding = 40;
			shadow_height = 60;
			fontsize = 20;
			xhdpi_padding = 40;
		}
	}

	@SuppressLint("NewApi")
	public void createDialog() {
		int sdk = Build.VERSION.SDK_INT;
		mDialog = new LinearLayout(context);
		mDialog.setOrientation(LinearLayout.VERTICAL);
		mDialog.setGravity(Gravity.CENTER_HORIZONTAL);
		LayoutParams dialog_param = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		mDialog.setLayoutParams(dialog_param);
		Drawable d = new ColorDrawable(
				Color.parseColor(GosuSDKConstant.color_background));
		// Alpha 200 of 255 leaves the background colour from GosuSDKConstant slightly see-through.
		d.setAlpha(200);
		// setBackground exists only from JELLY_BEAN on, so older versions use the deprecated
		// setBackgroundDrawable.
		if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
			mDialog.setBackgroundDrawable(d);
		} else {
			mDialog.setBackground(d);
		}

		// If either asset fails to open, the IOException is caught and ignored: the rest of the
		// layout and InitWebview are skipped, and no page load starts.
		try {
			InputStream in_ic_back = getContext().getAssets().open(
					"btn_back_normal.png");
			ic_back = BitmapFactory.decodeStream(in_ic_back);
			in_ic_back.close();

			InputStream in_ic_username = getContext().getAssets().open(
					"ic_user.png");
			ic_username = BitmapFactory.decodeStream(in_ic_username);
			in_ic_username.close();

			LinearLayout whiteline1 = new LinearLayout(context);
			whiteline1.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, 1));
			whiteline1.setBackgroundColor(context.getResources().getColor(android.R.color.darker_gray));
			
			LayoutParams line_param_edt = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
			line_param_edt.setMargins(50, 0, 50, 0);
			
			//HEADER
			LinearLayout mHeader = new LinearLayout(context);
			LayoutParams headerparam = new LayoutParams(
					LayoutParams.MATCH_PARENT, header_height);
			headerparam.setMargins(0, 0, 0, 0);
			mHeader.setLayoutParams(headerparam);
			mHeader.setOrientation(LinearLayout.HORIZONTAL);
			mHeader.setGravity(Gravity.CENTER_VERTICAL);
			TextView mTitle = new TextView(context);
			LayoutParams textparam = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			mTitle.setLayoutParams(textparam);
			// The right margin offsets the title from the back image on the left; with
			// header_height 130 it is 130 * 2 / 3 = 86 px.
			textparam.setMargins(0, 0, header_height * 2 / 3, 0);
			mTitle.setGravity(Gravity.CENTER);
			mTitle.setSingleLine();
			mTitle.setTextColor(Color.WHITE);
			// setTextSize takes sp, so the 20 tier gives an 18 sp title.
			mTitle.setTextSize(fontsize - 2);
			mTitle.setTypeface(null, Typeface.BOLD);
			mTitle.setText("Tin tức sự kiện");

			LinearLayout mImageLayout = new LinearLayout(context);
			mImageLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			// Integer division sizes the image box: 130 / 4 = 32, times 3 = 96 px square, and the
			// back image inside is 130 / 2 = 65 px.
			mImageLayout.setLayoutParams(new ViewGroup.LayoutParams(
					(header_height / 4) * 3, (header_height / 4) * 3));

			btnBack = new ImageView(context);
			LayoutParams back_param = new LayoutParams(header_height / 2,
					header_height / 2);
			back_param.setMargins(20, 0, 0, 0);
			btnBack.setLayoutParams(back_param);
			btnBack.setImageDrawable(GosuSDKUtils.toDrawable(context, ic_back));

			LinearLayout Content_Footer = new LinearLayout(context);
			Content_Footer.setLayoutParams(new ViewGroup.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			Content_Footer.setOrientation(LinearLayout.VERTICAL);
			Content_Footer.setGravity(Gravity.CENTER);

			webviewNews = new WebView(context);
			webviewNews.setLayoutParams(new ViewGroup.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

			RelativeLayout.LayoutParams progrparam = new RelativeLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			progrparam.addRule(RelativeLayout.CENTER_IN_PARENT);

			mImageLayout.addView(btnBack);

			mHeader.addView(mImageLayout);
			mHeader.addView(mTitle);
			
			mDialog.addView(mHeader);
			mDialog.addView(whiteline1);
			
			Content_Footer.addView(webviewNews);
			mDialog.addView(Content_Footer);
			
			// Starts loading once webviewNews exists and sits in the layout.
			InitWebview();
		} catch (IOException e) {
		}
	}

	private void InitWebview() {
		webviewNews.getSettings().setJavaScriptEnabled(true);
		webviewNews.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The dialog is only shown once the news page has loaded, unless the game has
				// closed meanwhile
				if (!activity.isFinishing())
					show();
				// onPageFinished can fire again for later loads in this WebView, each time calling
				// show() and this again, until the back button destroys it.
				Gosu.mGosu.ShowDialogProgress(GosuSDKConstant.mContext, false);
			}
		});
		// The load begins during construction; the dialog is still hidden and is shown from
		// onPageFinished.
		webviewNews.loadUrl("https://news.example/launch");
	}

	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			// The floating button is shown again before the dialog closes, and the WebView is
			// destroyed only after dismiss.
			AvioButtonService.instance.ShowButton(true);
			dismiss();
			webviewNews.destroy();
		}
	}
}
