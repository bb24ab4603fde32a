/*
 * Builds a fullscreen dialog in code that collects a phone card's carrier, serial and code, and
 * reports the user's choice to a callback supplied by the caller. The constructor measures the
 * shorter screen side and picks pixel sizes from a fixed table. It then builds the view tree and
 * wires the two footer buttons to onClick. On Purchase, both text fields must be non-empty; the
 * entered values are then copied into public fields before click_Ok runs, so the callback can read
 * them from the dialog. Cancel calls click_Cancel, asks a shared button service to show its button
 * again, and closes the dialog.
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

public class DialogAppotaPayment extends Dialog implements View.OnClickListener {
	Context context;
	Activity activity;
	ProcessDialogPaymentApptota processDialog;
	/**
	 * The caller implements these two methods. click_Ok runs only after validation passes and the
	 * public card fields are filled, and click_Cancel runs before the dialog is dismissed.
	 */
	public abstract static class ProcessDialogPaymentApptota {
		public abstract void click_Cancel();
		public abstract void click_Ok();
	}
	LinearLayout mDialog;

	Bitmap bg_main_full;
	/**
	 * SwitchScreen fills these pixel sizes, and they must be set before createDialog reads them
	 * for layout params, margins and text size.
	 */
	int popup_wight;
	int footer_height;
	int button_height;
	int header_height;
	int padding;
	int shadow_height;
	int fontsize;
	int xhdpi_padding;
	
	Button btnOk, btnCancel;

	Bitmap combo_box;
	Bitmap btn_payment_focus;
	Bitmap btn_payment_normal;
	Bitmap btn_cancel_focus;
	Bitmap btn_cancel_normal;


	//thong tin the dien thoai
	Bitmap textbox;
	public EditText IDCard,CardCode;
	Spinner CardType;
	Bitmap ic_payment;
	/**
	 * Index of the selected spinner entry, following the order of TypeCardArray (0, 1, 2). It is
	 * set only on a successful Purchase.
	 */
	public int mCardType;
	/**
	 * Copies of the serial and code text, taken only when Purchase passes validation, and null
	 * until then.
	 */
	public String mIDCard,mCardCode;
	List<String> TypeCardArray;
	/**
	 * Shorter of the screen width and height in pixels, so rotating the device does not change the
	 * size bucket.
	 */
	int ScreenWight;
	public DialogAppotaPayment(Context context,ProcessDialogPaymentApptota processDialog) {
		super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		this.context = context;
		// The context must be an Activity, or this cast throws ClassCastException.
		activity = (Activity) context;
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// For example, a 1080x1920 screen gives 1080, which SwitchScreen places in the bucket up
		// to 1200 with a 1000px popup width.
		ScreenWight = metrics.heightPixels > metrics.widthPixels ? metrics.widthPixels : metrics.heightPixels;
		// Sizes must exist before createDialog uses them, and createDialog must run before the
		// listeners are set, since it creates btnOk and btnCancel.
		SwitchScreen(ScreenWight);
		createDialog();
		setContentView(mDialog);

		this.processDialog = processDialog;

		btnOk.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}
	

	
	/**
	 * Picks the first bucket whose upper bound is at least screenwight. For example, 600 fails the
	 * 240, 320 and 480 tests and lands at 720, giving padding 30 and fontsize 20. Any value at or
	 * below 240, including zero or negative, takes the first bucket, and the final branch takes
	 * everything above 1200, so every int sets all fields.
	 */
	public void SwitchScreen(int screenwight) {

		if (screenwight <= 240) {// ldpi
			popup_wight = 250;
			footer_height = 50;
			header_height = 35;
			button_height = 20;
			padding = 10;
			shadow_height = 15;
			fontsize = 12;
			xhdpi_padding = 0;

		} else if (screenwight <= 320) {// mdpi
			popup_wight = 375;
			footer_height = 75;
			header_height = 52;
			button_height = 30;
			padding = 15;
			shadow_height = 22;
			fontsize = 12;
			xhdpi_padding = 0;

		} else if (screenwight <= 480) { // hdpi
			popup_wight = 500;
			footer_height = 100;
			header_height = 70;
			button_height = 40;
			padding = 20;
			shadow_height = 30;
			fontsize = 14;
			xhdpi_padding = 20;

		} else if (screenwight <= 720) {// xhdpi
			popup_wight = 750;
			footer_height = 150;
			header_height = 105;
			button_height = 60;
			padding = 30;
			shadow_height = 45;
			fontsize = 20;
			xhdpi_padding = 30;
		} else if (screenwight <= 1200) {// xxhdpi
			popup_wight = 1000;
			footer_height = 200;
			header_height = 130;
			button_height = 80;
			padding = 40;
			shadow_height = 60;
			fontsize = 20;
			xhdpi_padding = 40;

		} else if (screenwight > 1200) {// xxxhdpi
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

	/**
	 * Builds the view tree: a header holding the logo and title, then a scroll view containing the
	 * form rows and the button footer. If opening bg.png throws IOException, building stops at
	 * that point and the exception is swallowed with nothing shown.
	 */
	@SuppressLint("NewApi")
	public void createDialog() {
		int sdk = android.os.Build.VERSION.SDK_INT;
		try {
			mDialog = new LinearLayout(context);
			mDialog.setOrientation(LinearLayout.VERTICAL);
			mDialog.setGravity(Gravity.CENTER_HORIZONTAL);
			LinearLayout.LayoutParams dialog_param = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			mDialog.setLayoutParams(dialog_param);
			// The stream is closed right after decoding, and a missing asset jumps straight to the
			// catch before any child view is added.
			InputStream in_bg_main_full = getContext().getAssets().open("bg.png");
			bg_main_full = BitmapFactory.decodeStream(in_bg_main_full);
			in_bg_main_full.close();
			{

				mDialog.setBackgroundColor(Color.WHITE);
			}

			/******************** Khu vuc tao header ***************************/

			LinearLayout mHeader = new LinearLayout(context);
			LinearLayout.LayoutParams headerparam = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					header_height);
			// The bottom margin separates the header from the form, and it is zero on the two
			// smallest buckets.
			headerparam.setMargins(0, 0, 0, xhdpi_padding);
			mHeader.setLayoutParams(headerparam);
			mHeader.setOrientation(LinearLayout.HORIZONTAL);
			mHeader.setBackgroundColor(Color.parseColor("#54a10d"));
			mHeader.setGravity(Gravity.CENTER);

			TextView mTitle = new TextView(context);
			LinearLayout.LayoutParams textparam = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			mTitle.setLayoutParams(textparam);
			// The margin is set after the params are attached, which still takes effect because
			// the same object is held. textparam is also reused for mImageLayout below, so both
			// get the 20px right margin.
			textparam.setMargins(0, 0, 20, 0);
			mTitle.setGravity(Gravity.CENTER);
			mTitle.setSingleLine();
			mTitle.setTextColor(Color.WHITE);
			mTitle.setTextSize(fontsize-2);
			mTitle.setTypeface(null, Typeface.BOLD);
			mTitle.setText("Nạp thẻ");
			
			LinearLayout mImageLayout = new LinearLayout(context);
			mImageLayout.setGravity(Gravity.CENTER);
			mImageLayout.setLayoutParams(textparam);

			ImageView mLogo = new ImageView(context);
			// The logo is a square two-thirds of the header height, for example 105 * 2 / 3 = 70px
			// in the 720 bucket.
			mLogo.setLayoutParams(new LayoutParams(2*header_height/3, 2*header_height/3));
			ic_payment = GosuSDKUtils.decodeAsset(getContext(), "ic_payment.png");
			if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
				mLogo.setBackgroundDrawable(GosuSDKUtils.toDrawable(context, ic_payment));
			} else {
				mLogo.setBackgroundDrawable(GosuSDKUtils.toDrawable(context, ic_payment));
			}
			mImageLayout.addView(mLogo);
			mHeader.addView(mImageLayout);
			mHeader.addView(mTitle);
			
			TextView mTitlePhone = new TextView(context);
			mTitlePhone.setText("Phone Card");
			LinearLayout.LayoutParams textparamphone = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			textparamphone.setMargins(0, 0, 0, xhdpi_padding*2);
			mTitlePhone.setLayoutParams(textparamphone);
			mTitlePhone.setGravity(Gravity.CENTER);
			mTitlePhone.setSingleLine();
			mTitlePhone.setTextColor(Color.parseColor("#000000"));
			mTitlePhone.setTextSize(fontsize);
			mTitlePhone.setTypeface(null, Typeface.BOLD);

			ScrollView scrollview = new ScrollView(context);

			scrollview.setLayoutParams(new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

			LinearLayout Content_Footer = new LinearLayout(context);
			Content_Footer.setLayoutParams(new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			Content_Footer.setOrientation(LinearLayout.VERTICAL);
			Content_Footer.setGravity(Gravity.CENTER_HORIZONTAL);

			LinearLayout mContent = new LinearLayout(context);
			mContent.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT));
			mContent.setOrientation(LinearLayout.VERTICAL);

			/**** Khu vuc go Card ****/

			LinearLayout typeCardLayout = new LinearLayout(context);
			// The spinner row is 1.5 times the header height, for example 70 * 3 / 2 = 105px in
			// the 480 bucket.
			typeCardLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
					(header_height * 3) / 2));
			typeCardLayout.setOrientation(LinearLayout.HORIZONTAL);
			typeCardLayout.setGravity(Gravity.CENTER);

			
			// This object is shared by IDCard and CardCode, so any change to it resizes both.
			LinearLayout.LayoutParams edt_param = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, header_height);
			edt_param.setMargins(xhdpi_padding, 0, xhdpi_padding, xhdpi_padding);

			combo_box = GosuSDKUtils.decodeAsset(getContext(), "combo_box.png");
			CardType = new Spinner(context);
			LinearLayout.LayoutParams spn_param = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,header_height);
			spn_param.setMargins(xhdpi_padding, 0, xhdpi_padding, xhdpi_padding);
			CardType.setLayoutParams(spn_param);
			CardType.setGravity(Gravity.CENTER);

			TypeCardArray = new ArrayList<String>();
			// The insertion order fixes the index that mCardType reports.
			TypeCardArray.add(0,"Mobifone");
			TypeCardArray.add(1,"Viettel");
			TypeCardArray.add(2,"Vinaphone");
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					context, android.R.layout.simple_spinner_item,TypeCardArray);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			CardType.setAdapter(adapter);
			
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

			typeCardLayout.addView(CardType);
			mContent.addView(mTitlePhone);
			mContent.addView(typeCardLayout);
			// CardCode is added before IDCard, so the code field appears above the serial field.
			mContent.addView(CardCode);
			mContent.addView(IDCard);

			/**** Khu vuc footer ****/

			LinearLayout mFooter = new LinearLayout(context);
			// The footer has a fixed pixel width from the bucket, popup_wight, rather than
			// following the parent.
			mFooter.setLayoutParams(new LayoutParams(popup_wight,
					footer_height));
			mFooter.setOrientation(LinearLayout.HORIZONTAL);

			//=========Kiem tra trang thai va thiet lap cho cac nut bat su kien =========
			
			btn_payment_focus = GosuSDKUtils.decodeAsset(getContext(), "btn_payment_focus.png");
			btn_payment_normal = GosuSDKUtils.decodeAsset(getContext(), "btn_payment_normal.png");
			
			LinearLayout.LayoutParams btn_ok_param = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,header_height);
			// Both buttons have weight 1, so they split the leftover footer width equally after
			// their own content widths.
			btn_ok_param.weight = 1;
			
			LinearLayout.LayoutParams btn_cancel_param = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,header_height);
			btn_cancel_param.weight = 1;
			
			btnOk = new Button(context);
			btn_ok_param.setMargins(xhdpi_padding, 0, xhdpi_padding, padding);
			btnOk.setLayoutParams(btn_ok_param);
			btnOk.setText("Purchase");
			btnOk.setTextColor(Color.parseColor("#FFFFFF"));
			btnOk.setBackgroundColor(Color.parseColor("#54a10d"));
			
			btn_cancel_focus = GosuSDKUtils.decodeAsset(getContext(), "btn_cancel_focus.png");
			btn_cancel_normal = GosuSDKUtils.decodeAsset(getContext(), "btn_cancel_normal.png");
			
			btnCancel = new Button(context);
			btn_cancel_param.setMargins(xhdpi_padding, 0, padding, padding);
			btnCancel.setLayoutParams(btn_cancel_param);

			// StateListDrawable uses the first state set that matches, so the empty default set
			// must be added last or it would match every state.
			StateListDrawable btn_cancel_selector = new StateListDrawable();
			btn_cancel_selector.addState(new int[] { android.R.attr.state_pressed },
					GosuSDKUtils.toDrawable(context, btn_cancel_focus));// pressed
			btn_cancel_selector.addState(new int[] { android.R.attr.state_focused },
					GosuSDKUtils.toDrawable(context, btn_cancel_focus));// focused
			btn_cancel_selector.addState(new int[] {},
					GosuSDKUtils.toDrawable(context, btn_cancel_normal));// default
			btnCancel.setBackgroundDrawable(btn_cancel_selector);
		
			mFooter.addView(btnOk);
			mFooter.addView(btnCancel);
			
			mDialog.addView(mHeader);
			Content_Footer.addView(mContent);
			Content_Footer.addView(mFooter);
			scrollview.addView(Content_Footer);
			// The scroll view lets the form and buttons scroll when they are taller than the
			// screen, while the header stays fixed above them.
			mDialog.addView(scrollview);
		} catch (IOException e) {
		}
	}



	@Override
	public void onClick(View v) {
		// Buttons are matched by reference against the instances made in createDialog.
		if (v == btnCancel) {
			processDialog.click_Cancel();
			// The static instance is null when the service is not running, so the call is guarded.
			if(AvioButtonService.instance!=null)
			AvioButtonService.instance.ShowButton(true);
			dismiss();

		} else if (v == btnOk) {
			
			// The serial is checked first, and only one field shows an error at a time while the
			// other's error is cleared. The check is for an exact empty string, so text of only
			// spaces passes.
			if(IDCard.getText().toString().equals("")){
				IDCard.setError("Vui lòng nhập số thẻ");
				CardCode.setError(null);
			}else if(CardCode.getText().toString().equals("")){
				CardCode.setError("Vui lòng nhập mã số thẻ");
				IDCard.setError(null);
			}
			else{
			    // The values are copied before click_Ok so the callback can read them from the
			    // dialog's public fields.
			    mIDCard = IDCard.getText().toString();
			    mCardCode = CardCode.getText().toString();
			    mCardType = CardType.getSelectedItemPosition();
				processDialog.click_Ok();
			// Dismissal happens only on valid input, and when a field is empty the dialog stays
			// open with the error shown.
			dismiss();
			}

		}
	}
	 
}
