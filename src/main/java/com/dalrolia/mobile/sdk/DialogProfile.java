/*
 * Builds an account-management popup entirely in code and routes the user from it to follow-up
 * dialogs. The constructor first picks pixel sizes from the screen's shorter side, then builds the
 * view tree, then attaches click listeners to the views that tree created, so that order must
 * hold. The content is read from static GosuSDKConstant fields when it is built: a user-name row,
 * a wallet balance filled in later by an OtherService callback, and rows for account linking
 * (guests only), phone activation and password change. Each action row opens another dialog with
 * the same login listener and dismisses this one. The back key and outside touches never close it,
 * so only the header button leaves.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

@SuppressLint("RtlHardcoded")
public class DialogProfile extends Dialog implements View.OnClickListener {
	Context context;
	LinearLayout mDialog;
	Activity activity;
	public TextView edt_username,tv_gosu,tv_link_acc,tv_change_pass,tv_active_acc;
	ImageView btnBack;
	List<String> TypeCardArray;
	public String mPhoneNumber;
	/**
	 * Never called here; it is only handed on to whichever dialog onClick opens next, so the login
	 * callback follows the user through the chain.
	 */
	DialogLogin.OnLoginListener mListener;
	int popup_wight,footer_height,header_height,button_height,padding,shadow_height;
	int fontsize,xhdpi_padding;
	int ScreenWight;
	/**
	 * These stay null if their asset fails to load in createDialog.
	 */
	Bitmap ic_back,ic_username,ic_gosu,icon_password;
	public DialogProfile(Context context,DialogLogin.OnLoginListener listener) {
		super(context);
		this.context = context;
		mListener = listener;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Drawable d = new ColorDrawable(Color.WHITE);
		d.setAlpha(0);
		getWindow().setBackgroundDrawable(d);
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Takes the shorter side so sizing does not change with orientation; a 1080x1920 portrait
		// or 1920x1080 landscape screen both give 1080.
		ScreenWight = metrics.heightPixels > metrics.widthPixels ? metrics.widthPixels : metrics.heightPixels;
		// SwitchScreen must run before createDialog, which reads the sizes it sets, and
		// createDialog must run before the listener lines below, because it creates btnBack and
		// the text views they dereference.
		SwitchScreen(ScreenWight);
		createDialog();
		setContentView(mDialog);
		btnBack.setOnClickListener(this);
		tv_link_acc.setOnClickListener(this);
		tv_active_acc.setOnClickListener(this);
		tv_change_pass.setOnClickListener(this);
		// Swallow the back key so the dialog is not dismissed by it
		setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Only the key-up event is consumed; the down event still passes through, but the
				// dialog's own back handling acts on key-up, so consuming that is enough to keep
				// it open.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
					return true;
				}
				return false;
			}
		});
		setCanceledOnTouchOutside(false);
	}

	// Dieu chinh kich thuoc button theo tung dang man hinh
	public void SwitchScreen(int screenwight) {
		// Tiers are chosen by the first bound the width fits under, e.g. 1080 skips 240, 320, 480
		// and 720 and lands in the 1200 tier, giving a 900 px popup and 130 px header; all values
		// are raw pixels, not dp.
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
		final int sdk = Build.VERSION.SDK_INT;
		mDialog = new LinearLayout(context);
	    mDialog.setOrientation(LinearLayout.VERTICAL);
		mDialog.setGravity(Gravity.CENTER_HORIZONTAL);
		LinearLayout.LayoutParams dialog_param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mDialog.setLayoutParams(dialog_param);
		// An alpha of 200 out of 255 leaves the background roughly 78 percent opaque.
		Drawable d = new ColorDrawable(Color.parseColor(GosuSDKConstant.color_background));
		d.setAlpha(200);
		// setBackground exists only from API 16, so older devices use the older
		// setBackgroundDrawable setter.
		if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
			mDialog.setBackgroundDrawable(d);
		} else {
			mDialog.setBackground(d);
		}
		// The four assets load in sequence inside one try, so an IOException leaves the bitmap
		// that failed and every one after it null while the dialog still builds.
		try {
			InputStream in_ic_back = getContext().getAssets().open("btn_back_normal.png");
			ic_back = BitmapFactory.decodeStream(in_ic_back);
			in_ic_back.close();
			InputStream in_ic_username = getContext().getAssets().open("ic_user.png");
			ic_username = BitmapFactory.decodeStream(in_ic_username);
			in_ic_username.close();
			InputStream in_ic_gosu = getContext().getAssets().open("gosu_logo.png");
			ic_gosu = BitmapFactory.decodeStream(in_ic_gosu);
			in_ic_gosu.close();
			InputStream in_icon_password = getContext().getAssets().open("ic_pass.png");
			icon_password = BitmapFactory.decodeStream(in_icon_password);
			in_icon_password.close();
		} catch (IOException e) {
		}
		LinearLayout whiteline1 = new LinearLayout(context);
		whiteline1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
		whiteline1.setBackgroundColor(context.getResources().getColor(android.R.color.darker_gray));
		LinearLayout.LayoutParams line_param_edt = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
		line_param_edt.setMargins(50, 0, 50, 0);
		LinearLayout whiteline2 = new LinearLayout(context);
		whiteline2.setLayoutParams(line_param_edt);
		whiteline2.setBackgroundColor(context.getResources().getColor(android.R.color.white));
		// mHeader
		LinearLayout mHeader = new LinearLayout(context);
		LinearLayout.LayoutParams headerparam = new LinearLayout.LayoutParams(popup_wight, header_height);
		headerparam.setMargins(0, 0, 0, 0);
		mHeader.setLayoutParams(headerparam);
		mHeader.setOrientation(LinearLayout.HORIZONTAL);
		mHeader.setGravity(Gravity.CENTER_VERTICAL);
		
		TextView mTitle = new TextView(context);
		LinearLayout.LayoutParams textparam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		mTitle.setLayoutParams(textparam);
		// The margin is set after setLayoutParams but on the same params object, so it still
		// applies at layout; with header_height 105 the title keeps 70 px free on its right.
		textparam.setMargins(0, 0, header_height*2/3, 0);
		mTitle.setGravity(Gravity.CENTER);
		mTitle.setSingleLine();
		mTitle.setTextColor(Color.WHITE);
		// setTextSize with one argument uses sp, so the title is 2 sp smaller than the tier font,
		// e.g. 18 sp in the 720 tier.
		mTitle.setTextSize((fontsize-2));
		mTitle.setTypeface(null, Typeface.BOLD);
		mTitle.setText("Quản lý tài khoản");
		// mImageBack
		LinearLayout mImageLayout = new LinearLayout(context);
		mImageLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		// Integer division runs before the multiply, so a 105 px header gives 105/4 = 26, then
		// 26*3 = 78 px, not 78.75.
		mImageLayout.setLayoutParams(new ViewGroup.LayoutParams(header_height/4*3, header_height/4*3));
		btnBack = new ImageView(context);
		LinearLayout.LayoutParams back_param = new LinearLayout.LayoutParams(header_height/2, header_height/2);
		back_param.setMargins(20,0,0, 0);
		btnBack.setLayoutParams(back_param);
		
		btnBack.setImageDrawable(GosuSDKUtils.toDrawable(context,ic_back));
	
		mImageLayout.addView(btnBack);
		mHeader.addView(mImageLayout);
		mHeader.addView(mTitle);
		
		LinearLayout Content_Footer = new LinearLayout(context);
		// Content rows are bounded by the popup width from SwitchScreen, while the header above
		// uses the same width, so the two align.
		Content_Footer.setLayoutParams(new ViewGroup.LayoutParams(popup_wight, ViewGroup.LayoutParams.WRAP_CONTENT));
		Content_Footer.setOrientation(LinearLayout.VERTICAL);
		Content_Footer.setGravity(Gravity.CENTER_HORIZONTAL);

		// Content giua 1 cua giua Header-Content-Footer
		LinearLayout mContent = new LinearLayout(context);
		mContent.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mContent.setOrientation(LinearLayout.HORIZONTAL);
		// One params object is shared by all five rows, so they get identical height and margins;
		// a 105 px header gives rows 70 px tall with 15 px top and bottom margins.
		LinearLayout.LayoutParams edt_param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,header_height*2/3);
		edt_param.setMargins(xhdpi_padding,15,xhdpi_padding,15);
		// In the horizontal mContent, two children with MATCH_PARENT width and weight 1 each end
		// up with half the width, so the name and balance share the row equally.
		edt_param.weight = 1;
		
		// layout_username
		LinearLayout layout_username = new LinearLayout(context);
		layout_username.setLayoutParams(edt_param);
		layout_username.setOrientation(LinearLayout.HORIZONTAL);
		layout_username.setGravity(Gravity.CENTER_VERTICAL);
		ImageView img_username = new ImageView(context);
		img_username.setLayoutParams(new ViewGroup.LayoutParams(header_height/3, header_height/3));
		img_username.setImageDrawable(GosuSDKUtils.toDrawable(context,ic_username));
		edt_username = new TextView(context);
		edt_username.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		edt_username.setPadding(padding, 5, 5, 5);
		edt_username.setSingleLine();
		edt_username.setTextColor(Color.parseColor(GosuSDKConstant.color_green));
		// Guests see the response user id and others their user name; this text is also what the
		// password-change dialog receives in onClick.
		if(GosuSDKConstant.isGuest){
			edt_username.setText(GosuSDKConstant.response_userid);
		}else {
			edt_username.setText(GosuSDKConstant.username);
		}
		edt_username.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		layout_username.addView(img_username);
		layout_username.addView(edt_username);
		mContent.addView(layout_username);
		// layout_gosu
		LinearLayout layout_gosu = new LinearLayout(context);
		layout_gosu.setLayoutParams(edt_param);
		layout_gosu.setOrientation(LinearLayout.HORIZONTAL);
		layout_gosu.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		ImageView img_gosu = new ImageView(context);
		img_gosu.setLayoutParams(new ViewGroup.LayoutParams(header_height/3, header_height/3));
		img_gosu.setImageDrawable(GosuSDKUtils.toDrawable(context,ic_gosu));
		tv_gosu = new TextView(context);
		tv_gosu.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		tv_gosu.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		tv_gosu.setPadding(padding, 5, 5, 5);
		tv_gosu.setSingleLine();
		// Placeholder shown until the wallet request below succeeds; on failure it stays 0.
		tv_gosu.setText("0");
		tv_gosu.setTextColor(Color.WHITE);
		layout_gosu.addView(img_gosu);
		layout_gosu.addView(tv_gosu);
		mContent.addView(layout_gosu);
		// LayoutLinkAcc
		LinearLayout layout_link_acc = new LinearLayout(context);
		layout_link_acc.setLayoutParams(edt_param);
		layout_link_acc.setOrientation(LinearLayout.HORIZONTAL);
		layout_link_acc.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		ImageView img_link_acc = new ImageView(context);
		img_link_acc.setLayoutParams(new ViewGroup.LayoutParams(header_height/3, header_height/3));
		// The link, activation and password rows all reuse the same password icon bitmap.
		img_link_acc.setImageDrawable(GosuSDKUtils.toDrawable(context,icon_password));
		tv_link_acc = new TextView(context);
		tv_link_acc.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		tv_link_acc.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		tv_link_acc.setPadding(padding, 5, 5, 5);
		tv_link_acc.setSingleLine();
		tv_link_acc.setText("Liên kết Tài khoản ID GOSU");
		tv_link_acc.setTextColor(Color.WHITE);
		layout_link_acc.addView(img_link_acc);
		layout_link_acc.addView(tv_link_acc);
		// LayoutActiveAcc
		LinearLayout layout_active_acc = new LinearLayout(context);
		layout_active_acc.setLayoutParams(edt_param);
		layout_active_acc.setOrientation(LinearLayout.HORIZONTAL);
		layout_active_acc.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		ImageView img_active_acc = new ImageView(context);
		img_active_acc.setLayoutParams(new ViewGroup.LayoutParams(header_height/3, header_height/3));
		img_active_acc.setImageDrawable(GosuSDKUtils.toDrawable(context,icon_password));
		tv_active_acc = new TextView(context);
		tv_active_acc.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		tv_active_acc.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		tv_active_acc.setPadding(padding, 5, 5, 5);
		tv_active_acc.setSingleLine();
		// A status of 0 shows the activation prompt, and only then does tapping this row open the
		// code dialog in onClick.
		if(GosuSDKConstant.SmsStatus == 0){
			tv_active_acc.setText("Kích hoạt tài khoản");
			
		}else
		{
			// Keeps every character from index 5 on behind five asterisks, e.g. 0123456789 becomes
			// *****56789.
			String subphonenumber="*****"+GosuSDKConstant.phonenumber.substring(5, GosuSDKConstant.phonenumber.length());
			tv_active_acc.setText("SĐT đã kích hoạt: "+subphonenumber);
		}
		tv_active_acc.setTextColor(Color.WHITE);
		layout_active_acc.addView(img_active_acc);
		layout_active_acc.addView(tv_active_acc);
		// LayoutChangePass
		LinearLayout layout_change_pass = new LinearLayout(context);
		layout_change_pass.setLayoutParams(edt_param);
		layout_change_pass.setOrientation(LinearLayout.HORIZONTAL);
		layout_change_pass.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		ImageView img_change_pass = new ImageView(context);
		img_change_pass.setLayoutParams(new ViewGroup.LayoutParams(header_height/3, header_height/3));
		img_change_pass.setImageDrawable(GosuSDKUtils.toDrawable(context,icon_password));
		tv_change_pass = new TextView(context);
		tv_change_pass.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		tv_change_pass.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		tv_change_pass.setPadding(padding, 5, 5, 5);
		tv_change_pass.setSingleLine();
		tv_change_pass.setText("Đổi mật khẩu");
		tv_change_pass.setTextColor(Color.WHITE);
		layout_change_pass.addView(img_change_pass);
		layout_change_pass.addView(tv_change_pass);
		// addView mDialog
		mDialog.addView(mHeader);
		mDialog.addView(whiteline1);
		
		
		Content_Footer.addView(mContent);
		// The link row is added only for guests; tv_link_acc still gets its click listener in the
		// constructor but is not on screen otherwise.
		if(GosuSDKConstant.isGuest){
			Content_Footer.addView(layout_link_acc);
		}
		Content_Footer.addView(layout_active_acc);
		Content_Footer.addView(layout_change_pass);
		mDialog.addView(Content_Footer);
		// The balance arrives through a callback after the layout is built, so tv_gosu must
		// already exist when the request is started; the failure branch leaves the placeholder
		// untouched.
		new OtherService(context).GetWalletInfor(new OtherService.OnRequestListener() {
			@Override
			public void onRequestSuccessful(String Result) {
				tv_gosu.setText(Result);
			}
			
			@Override
			public void onRequestFailed() {
				
			}
		});
		
	
	}

	@Override
	public void onClick(View v) {
		// Views are matched by identity against the fields set in createDialog, so any new
		// clickable row needs its own branch here.
		if (v == btnBack) {
			// The floating button is restored only when its service instance exists; the dialog is
			// dismissed either way.
			if(AvioButtonService.instance != null)
				AvioButtonService.instance.ShowButton(true);
			dismiss();
		}
		else if (v == tv_link_acc)
		{
			// The next dialog is shown before this one is dismissed, and each branch below follows
			// the same order, passing the same listener on.
			DialogLinkAccountAvio dialog = new DialogLinkAccountAvio(true, context, mListener);
			dialog.show();
			dismiss();
		}else if(v == tv_active_acc)
		{
			// With a nonzero status the row only displays the masked number, so a tap does nothing
			// and the dialog stays open.
			if(GosuSDKConstant.SmsStatus == 0)
			{
				DialogGetCode dialog = new DialogGetCode(true, context, mListener);
				dialog.show();
				dismiss();
			}
		}else if(v == tv_change_pass)
		{
			// Passes the displayed text, which for guests is the response user id rather than a
			// user name.
			DialogRecoveryAcc dialog = new DialogRecoveryAcc(true, context, edt_username.getText().toString(), mListener);
			dialog.show();
			dismiss();
		}
	}

}
