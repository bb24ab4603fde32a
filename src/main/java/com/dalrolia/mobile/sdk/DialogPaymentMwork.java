/*
 * Builds a full-screen card top-up dialog in code, sized from the screen's shorter side, and
 * reports the user's choice to a ProcessDialogPayment callback. The constructor picks pixel sizes
 * through SwitchScreen, then createDialog builds a header, a scrolling body with a three-entry
 * card-type spinner and two text fields, and a two-button footer. A Purchase tap checks that both
 * fields are non-empty, copies their text and the spinner position into public fields, then calls
 * click_Ok and dismisses. Cancel calls click_Cancel, asks AvioButtonService.instance to show its
 * button when one exists, and dismisses.
 */
package com.dalrolia.mobile.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The dialog is its own click listener, so onClick tells the two footer buttons apart by comparing
 * the view against the stored button references.
 */
public class DialogPaymentMwork extends Dialog implements
		android.view.View.OnClickListener {
	boolean telco_or_vcoin = false;
	Context context;
	Activity activity;
	LinearLayout mDialog;
	/**
	 * Shorter screen side in pixels, so the chosen sizes are the same in portrait and landscape;
	 * SwitchScreen sets every size from it.
	 */
	int ScreenWight;
	int popup_wight;
	int footer_height;
	int header_height;
	int button_height;
	int shadow_height;
	int padding;
	int xhdpi_padding;
	int fontsize;
	Bitmap bg_main;
	Bitmap bg_main_full;
	Button btnOk;
	Button btnCancel;
	ProcessDialogPayment processDialog;
	public EditText IDCard, CardCode;
	List<String> TypeCardArray;
	Spinner CardType;
	Bitmap combo_box;
	/**
	 * Set only by a Purchase tap that passes validation, just before click_Ok, so the callback can
	 * read current values there; until then they stay null.
	 */
	public String mIDCard,mCardCode;
	/**
	 * Spinner position 0, 1 or 2, in the order the entries are added to TypeCardArray in
	 * createDialog.
	 */
	public int mCardType;
	Bitmap btn_payment_focus, btn_payment_normal, ic_payment;
	Bitmap textbox,btn_cancel_focus,btn_cancel_normal;

	/**
	 * Caller-supplied hooks: click_Ok runs after validation passes and the result fields are
	 * filled; click_Cancel runs before the dialog is dismissed.
	 */
	public static abstract class ProcessDialogPayment {
		public  abstract void click_Ok();
		public abstract void click_Cancel();
	}

	public DialogPaymentMwork(Context con, boolean tco,
			ProcessDialogPayment processDialog) {
		super(con, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		context = con;
		telco_or_vcoin = tco;
		// The context must be an Activity; any other Context makes this cast throw
		// ClassCastException.
		activity = (Activity) context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		DisplayMetrics metrics = con.getResources().getDisplayMetrics();
		// For adjust screen
		ScreenWight = metrics.heightPixels > metrics.widthPixels ? metrics.widthPixels
				: metrics.heightPixels;
		// Order matters: createDialog reads the sizes SwitchScreen sets, setContentView needs the
		// mDialog that createDialog builds, and the listeners need the buttons that createDialog
		// creates.
		SwitchScreen(ScreenWight);
		createDialog();
		setContentView(mDialog);
		this.processDialog = processDialog;
		btnOk.setOnClickListener(this);
		btnCancel.setOnClickListener(this);

	}

	/**
	 * Maps the shorter side to fixed pixel sizes in buckets bounded by 240, 320, 480, 720 and
	 * 1200. For example, a 1080x1920 screen gives 1080 and lands in the 1200 bucket: footer width
	 * 1000, header height 130, padding 40. The values are raw pixels, not density-scaled, while
	 * setTextSize reads fontsize as sp.
	 */
	public void SwitchScreen(int screenwight) {
		if (screenwight <= 240) {
			popup_wight = 250;
			footer_height = 50;
			header_height = 35;
			button_height = 20;
			padding = 10;
			shadow_height = 15;
			fontsize = 12;
			xhdpi_padding = 0;
		} else if (screenwight <= 320) {
			popup_wight = 375;
			footer_height = 75;
			header_height = 52;
			button_height = 30;
			padding = 15;
			shadow_height = 22;
			fontsize = 12;
			xhdpi_padding = 0;
		} else if (screenwight <= 480) {
			popup_wight = 500;
			footer_height = 100;
			header_height = 70;
			button_height = 40;
			padding = 20;
			shadow_height = 30;
			fontsize = 14;
			xhdpi_padding =20;
		} else if (screenwight <= 720) {
			popup_wight = 750;
			footer_height = 150;
			header_height = 105;
			button_height = 60;
			padding = 30;
			shadow_height = 45;
			fontsize = 20;
			xhdpi_padding =30;
		} else if (screenwight <= 1200) {
			popup_wight = 1000;
			footer_height = 200;
			header_height = 130;
			button_height = 80;
			padding = 40;
			shadow_height = 60;
			fontsize = 20;
			xhdpi_padding =40;
		} else if (screenwight > 1200) {
			popup_wight = 1000;
			footer_height = 200;
			header_height = 140;
			button_height = 80;
			padding = 40;
			shadow_height = 60;
			fontsize = 20;
			xhdpi_padding =40;
		}
	}

	@SuppressLint("NewApi")
	public void createDialog() {
		// Read once here to choose between setBackgroundDrawable and setBackground for the logo.
		int sdk = android.os.Build.VERSION.SDK_INT;
		try {
			mDialog = new LinearLayout(context);
			mDialog.setOrientation(LinearLayout.VERTICAL);
			mDialog.setGravity(Gravity.CENTER_HORIZONTAL);
			LinearLayout.LayoutParams dialog_param = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			mDialog.setLayoutParams(dialog_param);

			// Each asset stream is closed right after its decode. An IOException from any open
			// goes to the empty catch, so the rest of the layout after that step is not built.
			InputStream in_bg_main_full = getContext().getAssets().open(
					"bg.png");
			bg_main_full = BitmapFactory.decodeStream(in_bg_main_full);
			in_bg_main_full.close();
			mDialog.setBackgroundColor(Color.WHITE);
			// HeaderLayout
			LinearLayout mHeader = new LinearLayout(context);
			LinearLayout.LayoutParams headerparam = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, header_height);
			headerparam.setMargins(0, 0, 0, xhdpi_padding);
			mHeader.setLayoutParams(headerparam);
			mHeader.setOrientation(LinearLayout.HORIZONTAL);
			mHeader.setBackgroundColor(Color.parseColor("#54a10d"));
			mHeader.setGravity(Gravity.CENTER);
			// this is header text
			TextView mTitle = new TextView(context);
			LinearLayout.LayoutParams tb = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			mTitle.setLayoutParams(tb);
			// tb is already set on mTitle and is reused for mImageLayout below, so this right
			// margin of 20 pixels applies to both views.
			tb.setMargins(0, 0, 20, 0);
			mTitle.setGravity(Gravity.CENTER);
			mTitle.setSingleLine();
			mTitle.setTextColor(Color.WHITE);
			mTitle.setTextSize(fontsize - 2);
			mTitle.setTypeface(null, Typeface.BOLD);
			mTitle.setText("Nạp thẻ");
			// ImageLayout
			LinearLayout mImageLayout = new LinearLayout(context);
			mImageLayout.setGravity(Gravity.CENTER);
			mImageLayout.setLayoutParams(tb);
			// this is header image Logogr
			ImageView mLogo = new ImageView(context);
			// The logo is a square two-thirds of the header height; with header_height 130 that is
			// 130*2/3 = 86 pixels after integer division.
			mLogo.setLayoutParams(new LayoutParams(header_height * 2 / 3,
					header_height * 2 / 3));
			ic_payment = GosuSDKUtils.decodeAsset(getContext(),
					"ic_payment.png");
			// setBackground only exists from JELLY_BEAN on, so older devices use the deprecated
			// setBackgroundDrawable.
			if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
				mLogo.setBackgroundDrawable(GosuSDKUtils.toDrawable(context,
						ic_payment));
			} else {
				mLogo.setBackground(GosuSDKUtils.toDrawable(context, ic_payment));
			}
			mImageLayout.addView(mLogo);
			mHeader.addView(mImageLayout);
			mHeader.addView(mTitle);
			
			//// Content layout
			
				TextView mTitlePhone = new TextView(context);
				mTitlePhone.setText("Phone Card");
				LinearLayout.LayoutParams textparamphone = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				textparamphone.setMargins(0, 0, 0,xhdpi_padding*2);
				mTitlePhone.setLayoutParams(textparamphone);
				mTitlePhone.setGravity(Gravity.CENTER);
				mTitlePhone.setSingleLine();
				mTitlePhone.setTextColor(Color.parseColor("#000000"));
				mTitlePhone.setTextSize(fontsize);
				mTitlePhone.setTypeface(null, Typeface.BOLD);
			
			
			ScrollView scrollview = new ScrollView(context);
			scrollview
					.setLayoutParams(new ViewGroup.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT));
			InputStream in_bg_main = getContext().getAssets().open(
					"bgbottom.png");
			bg_main = BitmapFactory.decodeStream(in_bg_main);
			in_bg_main.close();
			scrollview.setVerticalScrollBarEnabled(false);
			LinearLayout Content_Footer = new LinearLayout(context);
			Content_Footer.setLayoutParams(new ViewGroup.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			Content_Footer.setOrientation(LinearLayout.VERTICAL);
			Content_Footer.setGravity(Gravity.CENTER_HORIZONTAL);

			LinearLayout mContent = new LinearLayout(context);
			mContent.setLayoutParams(new ViewGroup.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			mContent.setOrientation(LinearLayout.VERTICAL);
			
			// ///// TypeCard
			LinearLayout typeCardLayout = new LinearLayout(context);

			// The spinner row is one and a half header heights tall, so 195 pixels when
			// header_height is 130.
			typeCardLayout.setLayoutParams(new ViewGroup.LayoutParams(
					LayoutParams.MATCH_PARENT,
					header_height*3/2));
			typeCardLayout.setOrientation(LinearLayout.HORIZONTAL);
			typeCardLayout.setGravity(Gravity.CENTER);
			// This one params object is shared by IDCard and CardCode, so changing it changes
			// both.
			LinearLayout.LayoutParams edt_param = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, header_height);
			edt_param.setMargins(xhdpi_padding, 0, xhdpi_padding, xhdpi_padding);
			InputStream in_box = getContext().getAssets().open("combo_box.png");
			combo_box = BitmapFactory.decodeStream(in_box);
			in_box.close();
			
			CardType = new Spinner(context);
			LinearLayout.LayoutParams spn_param = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, header_height);
			spn_param.setMargins(xhdpi_padding, 0, xhdpi_padding, xhdpi_padding);
			CardType.setLayoutParams(spn_param);
			CardType.setGravity(Gravity.CENTER);
			
			// Spinner Drop down elements
			TypeCardArray = new ArrayList<String>();
			// The positions given here are the indices that getSelectedItemPosition later stores
			// in mCardType.
			TypeCardArray.add(0, "Mobifone");
			TypeCardArray.add(1, "Viettel");
			TypeCardArray.add(2, "Vinaphone");

			// Creating adapter for spinner
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					context, android.R.layout.simple_spinner_item,
					TypeCardArray);

			// Drop down layout style - list view with radio button
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			// attaching data adapter to spinner
			CardType.setAdapter(adapter);
			
			// Set EditText
			
			IDCard = new EditText(context);
			IDCard.setLayoutParams(edt_param);
			IDCard.setPadding(padding, padding, padding, padding);
			IDCard.setSingleLine();
			IDCard.setHint("Enter card serial");

			
			CardCode = new EditText(context);
			CardCode.setLayoutParams(edt_param);
			CardCode.setPadding(padding, padding, padding, padding);
			CardCode.setSingleLine();
			CardCode.setHint("Enter card code");
			// add View into Content
			typeCardLayout.addView(CardType);
			// Display order is the title, then the spinner row, then CardCode above IDCard.
			mContent.addView(mTitlePhone);
			mContent.addView(typeCardLayout);
			mContent.addView(CardCode);
			mContent.addView(IDCard);

			// this is footer -------------------------
			LinearLayout mFooter = new LinearLayout(context);
			// The footer has a fixed width of popup_wight pixels rather than matching its parent.
			mFooter.setLayoutParams(new ViewGroup.LayoutParams(popup_wight,
					footer_height));
			mFooter.setOrientation(LinearLayout.HORIZONTAL);

			// this is load image for btnLogin
			btn_payment_focus = GosuSDKUtils.decodeAsset(getContext(),
					"btn_payment_focus.png");
			btn_payment_normal = GosuSDKUtils.decodeAsset(getContext(),
					"btn_payment_normal.png");
			LinearLayout.LayoutParams btn_ok_param = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, header_height);
			// Both buttons have equal weight and WRAP_CONTENT widths, so the footer's spare width
			// is split evenly between them.
			btn_ok_param.weight=1;
			LinearLayout.LayoutParams btn_cancel_param = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, header_height);
			btn_cancel_param.weight=1;
			// this is button login
			btnOk = new Button(context);
			btn_ok_param.setMargins(xhdpi_padding, 0,xhdpi_padding,padding);
			btnOk.setLayoutParams(btn_ok_param);
			btnOk.setText("Purchase");
			btnOk.setTextColor(Color.parseColor("#FFFFFF"));
			btnOk.setBackgroundColor(Color.parseColor("#54a10d"));
			// this is button cancel
			// this is load image for btnCancel
			btn_cancel_focus = GosuSDKUtils.decodeAsset(getContext(),
					"btn_cancel_focus.png");
			btn_cancel_normal = GosuSDKUtils.decodeAsset(getContext(),
					"btn_cancel_normal.png");
			btnCancel = new Button(context);
			btn_cancel_param.setMargins(xhdpi_padding, 0,padding,padding);
			btnCancel.setLayoutParams(btn_cancel_param);
			// StateListDrawable uses the first state set that matches, so the pressed and focused
			// entries come first and the empty set, which matches any state, comes last as the
			// default.
			StateListDrawable btn_cancel_selector = new StateListDrawable();
			btn_cancel_selector.addState(new int[] { android.R.attr.state_pressed },
					GosuSDKUtils.toDrawable(context, btn_cancel_focus));
			btn_cancel_selector
					.addState(
							new int[] { android.R.attr.state_focused },
							GosuSDKUtils.toDrawable(context, btn_cancel_focus));
			btn_cancel_selector.addState(new int[] {},
					GosuSDKUtils.toDrawable(context, btn_cancel_normal));
			btnCancel.setBackgroundDrawable(btn_cancel_selector);			// add view in footer
			
			mFooter.addView(btnOk);
			mFooter.addView(btnCancel);
			// add into maincontent
			mDialog.addView(mHeader);
			Content_Footer.addView(mContent);
			Content_Footer.addView(mFooter);
			// add into main dialog
			scrollview.addView(Content_Footer);
			mDialog.addView(scrollview);
		} catch (IOException e) {

		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		// Views are compared by reference against the two buttons that createDialog stored; clicks
		// from any other view do nothing.
		if (v == btnCancel) {
			processDialog.click_Cancel();
			// The service is notified only when its static instance exists; with no instance, the
			// Cancel path just runs the callback and dismisses.
			if (AvioButtonService.instance == null) {
			} else {
				AvioButtonService.instance.ShowButton(true);
			}
			this.dismiss();
		} else if (v == btnOk) {
			// The serial is checked before the code, and each branch clears the other field's
			// error, so at most one error shows at a time. Text that is only spaces counts as
			// filled, because only the empty string fails.
			if (IDCard.getText().toString().equals("")) {
				IDCard.setError("Vui lòng nhập số thẻ");
				CardCode.setError(null);
			} else if (CardCode.getText().toString().equals("")) {
				CardCode.setError("Vui lòng nhập mã số thẻ");
				IDCard.setError(null);
			} else {
				// The fields are filled before click_Ok so the callback reads this submission. The
				// dialog is dismissed only on success, so the user can correct an empty field and
				// tap again.
				mIDCard=IDCard.getText().toString();
				mCardCode=CardCode.getText().toString();
				mCardType=CardType.getSelectedItemPosition();
				processDialog.click_Ok();
				this.dismiss();
			}
		}
	}
}
