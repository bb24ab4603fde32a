/*
 * Builds an Android dialog entirely in code that lets the user pick one of nine fixed top-up
 * amounts and submit it as an ATM wallet recharge. Each constructor first picks a size bucket from
 * the smaller screen side through SwitchScreen. createDialog then builds the whole view tree, and
 * only after that are click listeners attached to the widgets it created. The chosen amount lives
 * in mAmount and the highlighted tile in btnMoneyList, and setHover keeps the two in step. onClick
 * either submits mAmount through OtherService, reports a cancellation to the listener, or swaps
 * this dialog for DialogPayment, dismissing itself in each of those cases.
 */
package com.dalrolia.mobile.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Dialog that draws itself with views created in code, with no layout resource, and routes every
 * registered click through the single onClick below.
 */
@SuppressLint({ "RtlHardcoded", "NewApi" })
public class DialogPayment_ATM extends Dialog implements View.OnClickListener {
	// Root vertical layout built by createDialog and passed to setContentView; it is null until
	// createDialog runs.
	LinearLayout mDialog;
	TextView mTitle;
	ImageView btnClose;
	Button btnOk,btnTelco,btnATM;
	public EditText edt_OTP, edt_pass, edt_repass;
	List<String> TypeCardArray;
	// Text labels of the nine amount tiles, in the same order as btnMoneyList, so index i in both
	// lists names the same tile.
	private ArrayList<TextView> btnCardList;
	// Clickable containers of the nine amount tiles, ordered left to right and top to bottom
	// across three rows of three; onClick matches the clicked view against these by reference.
	private ArrayList<LinearLayout> btnMoneyList;
	
	Context context;
	Activity activity;
	DialogPayment.OnPaymentListener mListener;
	// Order id forwarded to DialogPayment when switching to the card tab; the short constructor
	// sets it to an empty string.
	private String mOrderid;
	// Selected amount as a plain digit string sent on submit; it starts at "100000" to match tile
	// 0, which createDialog highlights first.
	private String mAmount;
	// Balance text shown in the footer and forwarded unchanged to DialogPayment.
	private String mGosuCoin;
	// ScreenWight holds the smaller of the display width and height, so the size bucket stays the
	// same in both orientations; xhdpi_padding is the side margin unit for that bucket.
	int ScreenWight, xhdpi_padding;
	// Bitmaps decoded from assets in createDialog; bg_base and bg_hover are the unselected and
	// selected tile backgrounds.
	Bitmap ic_close, ic_serial, ic_key, ic_gosu, bg_base, bg_hover;
	// Pixel sizes set by SwitchScreen; the dimensions in createDialog are derived from these, most
	// of them from header_height.
	int popup_wight, fontsize, padding, shadow_height;
	int button_height, header_height, footer_height;
	// API level captured in createDialog and reused by setHover to choose between
	// setBackgroundDrawable and setBackground.
	private int sdk;

	// Builds the dialog with no order id. The steps must stay in this order: sizes come first
	// because createDialog reads them, and the view tree comes next because listener registration
	// dereferences btnClose, btnOk, btnTelco and the nine tiles that createDialog creates.
	public DialogPayment_ATM(Context context, String gosuCoin,
			DialogPayment.OnPaymentListener listener) {
		super(context);
		this.context = context;
		this.activity = (Activity) context;
		this.mListener = listener;
		this.mOrderid = "";
		this.mAmount = "100000";
		this.mGosuCoin = gosuCoin;
		// Window features must be requested before setContentView, so this call has to come before
		// the content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// A white drawable with alpha 0 makes the window background fully transparent, so only the
		// translucent background of mDialog shows.
		Drawable d = new ColorDrawable(Color.WHITE);
		d.setAlpha(0);
		this.getWindow().setBackgroundDrawable(d);

		// Taking the shorter side means a 1080x1920 display yields 1080 in both portrait and
		// landscape.
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		if (dm.heightPixels > dm.widthPixels) {
			ScreenWight = dm.widthPixels;
		} else
			ScreenWight = dm.heightPixels;
		
		SwitchScreen(ScreenWight);
		createDialog();
		setContentView(mDialog);
		btnClose.setOnClickListener(this);
		btnOk.setOnClickListener(this);
		btnTelco.setOnClickListener(this);
		// The bound of nine relies on createDialog adding exactly nine tiles to btnMoneyList; with
		// fewer tiles, get(i) would throw here.
		for (int i = 0; i<9 ; i++){
			btnMoneyList.get(i).setOnClickListener(this);
		}
		this.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Consuming the release of the back key keeps back from cancelling the dialog, and
				// outside touches are disabled below, so the user leaves through the buttons
				// handled in onClick.
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_UP) {
					return true;
				}
				// Every other key event, including the press of the back key, goes on to default
				// handling.
				return false;
			}
		});
		setCanceledOnTouchOutside(false);
	}

	// Same setup as the short constructor, but it keeps orderID so that the card tab opens
	// DialogPayment with that id; a blank or whitespace-only value behaves like the short
	// constructor.
	public DialogPayment_ATM(Context context, String gosuCoin, String orderID, DialogPayment.OnPaymentListener listener) {
		super(context);
		this.context = context;
		this.activity = (Activity) context;
		this.mListener = listener;
		this.mOrderid = orderID;
		this.mAmount = "100000";
		this.mGosuCoin = gosuCoin;
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		Drawable d = new ColorDrawable(Color.WHITE);
		d.setAlpha(0);
		this.getWindow().setBackgroundDrawable(d);

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		if (dm.heightPixels > dm.widthPixels) {
			ScreenWight = dm.widthPixels;
		} else
			ScreenWight = dm.heightPixels;
		
		// The same ordering constraint as in the first constructor applies: sizes, then views,
		// then listeners.
		SwitchScreen(ScreenWight);
		createDialog();
		setContentView(mDialog);
		btnClose.setOnClickListener(this);
		btnOk.setOnClickListener(this);
		btnTelco.setOnClickListener(this);
		for (int i = 0; i<9 ; i++){
			btnMoneyList.get(i).setOnClickListener(this);
		}
		this.setOnKeyListener(new OnKeyListener() {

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
		setCanceledOnTouchOutside(false);
	}

	// Maps the shorter screen side to one of six size buckets. The last branch tests > 1200, so
	// every int value reaches a branch and every field is set. For example, 1080 falls in the <=
	// 1200 bucket and gives popup_wight 900, header_height 130, button_height 80, padding 40,
	// fontsize 20 and xhdpi_padding 40, while 480 gives header_height 55 and xhdpi_padding 20.
	public void SwitchScreen(int screenwight) {
		// Each bucket includes its upper bound: exactly 240 takes this branch and 241 takes the
		// next.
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
		}  else if (screenwight > 1200) {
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

	// Builds the header with title and close icon, a divider, then a scroll view holding the tab
	// row, the account line, three rows of amount tiles, and a footer with the submit button and
	// the game and balance info. It reads the size fields, so SwitchScreen must run first. It also
	// fills btnCardList and btnMoneyList and sets sdk, and setHover depends on both.
	@SuppressLint("NewApi")
	public void createDialog() {
		sdk = android.os.Build.VERSION.SDK_INT;
		mDialog = new LinearLayout(context);
		mDialog.setOrientation(LinearLayout.VERTICAL);
		mDialog.setGravity(Gravity.CENTER_HORIZONTAL);

		LinearLayout.LayoutParams dialog_param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mDialog.setLayoutParams(dialog_param);
		Drawable d;
		d = new ColorDrawable(Color.parseColor(GosuSDKConstant.color_background));
		// Alpha 200 out of 255 leaves the background color slightly see-through over the
		// transparent window.
		d.setAlpha(200);
		// setBackground exists only from API 16, so older devices fall back to
		// setBackgroundDrawable; setHover repeats the same split.
		if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
			mDialog.setBackgroundDrawable(d);
		} else {
			mDialog.setBackground(d);
		}

		// Assets are decoded in order, and the catch ignores an IOException, so the bitmap that
		// failed and every one after it keep their prior value, which is null on first build.
		try {
			ic_close = GosuSDKUtils.decodeAsset(getContext(),
					"close_nofocus.png");
			ic_serial = GosuSDKUtils.decodeAsset(getContext(),
					"ic_serial.png");
			ic_key = GosuSDKUtils.decodeAsset(getContext(),
					"ic_key.png");
			ic_gosu = GosuSDKUtils.decodeAsset(getContext(),
					"gosu_logo.png");
			bg_base = GosuSDKUtils.decodeAsset(getContext(),
					"bg_card_base.png");
			bg_hover = GosuSDKUtils.decodeAsset(getContext(),
					"bg_card_hover.png");
		} catch (IOException e) {

		}
		
		LinearLayout whiteline1 = new LinearLayout(context);
		whiteline1.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 1));
		whiteline1.setBackgroundColor(context.getResources().getColor(
				android.R.color.darker_gray));
		
		// Shared params for inset one-pixel dividers; with xhdpi_padding 40 the side margins are
		// 40*5/4 = 50 px.
		LinearLayout.LayoutParams line_param_edt = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 1);
		line_param_edt.setMargins(xhdpi_padding*5/4, 0, xhdpi_padding*5/4, 0);
		
		LinearLayout whiteline2 = new LinearLayout(context);
		LinearLayout.LayoutParams whiteline2_param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 1);
		// Same 50 px inset at xhdpi_padding 40, plus a fixed 30 px gap below the divider before
		// the account line.
		whiteline2_param.setMargins(xhdpi_padding*5/4, 0, xhdpi_padding*5/4, 30);
		whiteline2.setLayoutParams(whiteline2_param);
		whiteline2.setBackgroundColor(context.getResources().getColor(
				android.R.color.white));

		LinearLayout whiteline3 = new LinearLayout(context);
		whiteline3.setLayoutParams(line_param_edt);
		whiteline3.setBackgroundColor(context.getResources().getColor(
				android.R.color.white));

		LinearLayout whiteline4 = new LinearLayout(context);
		whiteline4.setLayoutParams(line_param_edt);
		whiteline4.setBackgroundColor(context.getResources().getColor(
				android.R.color.white));

		LinearLayout whiteline5 = new LinearLayout(context);
		whiteline5.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 1));
		whiteline5.setBackgroundColor(context.getResources().getColor(
				android.R.color.darker_gray));

		LinearLayout mHeader = new LinearLayout(context);
		LinearLayout.LayoutParams headerparam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, header_height);
		headerparam.setMargins(0, 0, 0, 0);
		mHeader.setLayoutParams(headerparam);
		mHeader.setOrientation(LinearLayout.HORIZONTAL);
		mHeader.setGravity(Gravity.CENTER_VERTICAL);

		mTitle = new TextView(context);
		// Title width leaves room for the close area; at ScreenWight 1080 and header_height 130 it
		// is 1080 - 260 = 820 px.
		LinearLayout.LayoutParams textparam = new LinearLayout.LayoutParams(
				ScreenWight - header_height * 2,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mTitle.setLayoutParams(textparam);
		// The margin is set after setLayoutParams yet still applies, because the TextView holds
		// this same params object.
		textparam.setMargins(header_height * 2 / 3, 0, 0, 0);
		mTitle.setGravity(Gravity.CENTER);
		mTitle.setSingleLine();
		mTitle.setTextColor(Color.WHITE);
		mTitle.setTextSize(fontsize - 2);
		mTitle.setTypeface(null, Typeface.BOLD);
		mTitle.setText("Nạp qua ATM");

		LinearLayout mImageLayout = new LinearLayout(context);
		mImageLayout.setGravity(Gravity.RIGHT);
		mImageLayout.setLayoutParams(new ViewGroup.LayoutParams(
				header_height, header_height));
		mImageLayout.setGravity(Gravity.CENTER_VERTICAL);

		btnClose = new ImageView(context);
		LinearLayout.LayoutParams close_param = new LinearLayout.LayoutParams(
				header_height / 2, header_height / 2);
		close_param.setMargins(0, 0, 20, 0);
		btnClose.setLayoutParams(close_param);
		btnClose.setImageDrawable(GosuSDKUtils.toDrawable(context, ic_close));

		mHeader.addView(mTitle);
		mImageLayout.addView(btnClose);
		mHeader.addView(mImageLayout);
		
		// Content and footer sit inside this scroll view so they can scroll on short screens while
		// the header above stays in place.
		ScrollView mScrollView = new ScrollView(context);
		LinearLayout.LayoutParams scrollviewparam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		mScrollView.setLayoutParams(scrollviewparam);
		mScrollView.setForegroundGravity(Gravity.CENTER);
		mScrollView.setVerticalScrollBarEnabled(false);

		LinearLayout Content_Footer = new LinearLayout(context);
		Content_Footer.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Content_Footer.setOrientation(LinearLayout.VERTICAL);
		Content_Footer.setGravity(Gravity.CENTER_HORIZONTAL);
		
		LinearLayout mContent = new LinearLayout(context);
		mContent.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mContent.setGravity(Gravity.CENTER_HORIZONTAL);
		mContent.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams edt_param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, header_height);
		edt_param.setMargins(xhdpi_padding, 15, xhdpi_padding, 15);

		//########## Tab choose option
		LinearLayout tab_layout = new LinearLayout(context);
		LinearLayout.LayoutParams tab_layout_param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, header_height);
		// The tab row uses the same 5/4 inset as the dividers, with xhdpi_padding above it.
		tab_layout_param.setMargins(xhdpi_padding*5/4, xhdpi_padding, xhdpi_padding*5/4, 0);
		tab_layout.setOrientation(LinearLayout.HORIZONTAL);
		tab_layout.setLayoutParams(tab_layout_param);

		LinearLayout tab_layout_1 = new LinearLayout(context);
		LinearLayout.LayoutParams tab_layout_1_param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, header_height);
		// Both tab halves get weight 1, so each takes half the row and centres its fixed button,
		// which is header_height*3 wide.
		tab_layout_1_param.weight = 1;
		tab_layout_1.setOrientation(LinearLayout.HORIZONTAL);
		tab_layout_1.setGravity(Gravity.CENTER);
		tab_layout_1.setLayoutParams(tab_layout_1_param);

		btnTelco = new Button(context);
		btnTelco.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams btn_telco_param = new LinearLayout.LayoutParams(
				header_height*3,
				header_height);
		btn_telco_param.setMargins(10, 0, 10, 0);
		btnTelco.setLayoutParams(btn_telco_param);
		btnTelco.setText("THẺ CÀO");
		btnTelco.setTextColor(Color.parseColor("#FFFFFF"));
		// The two tab buttons differ only in their background color constant: color_btn_regis here
		// and color_green for the ATM button below.
		btnTelco.setBackgroundColor(Color.parseColor(GosuSDKConstant.color_btn_regis));
		
		LinearLayout tab_layout_2 = new LinearLayout(context);
		LinearLayout.LayoutParams tab_layout_2_param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, header_height);
		tab_layout_2_param.weight = 1;
		tab_layout_2.setGravity(Gravity.CENTER);
		tab_layout_2.setOrientation(LinearLayout.HORIZONTAL);
		tab_layout_2.setLayoutParams(tab_layout_2_param);

		btnATM = new Button(context);
		btnATM.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams btn_atm_param = new LinearLayout.LayoutParams(
				header_height*3,
				header_height);
		btn_atm_param.setMargins(10, 0, 10, 0);
		btnATM.setLayoutParams(btn_atm_param);
		btnATM.setText("ATM");
		btnATM.setTextColor(Color.parseColor("#FFFFFF"));
		btnATM.setBackgroundColor(Color.parseColor(GosuSDKConstant.color_green));

		tab_layout_1.addView(btnTelco);
		tab_layout_2.addView(btnATM);
		tab_layout.addView(tab_layout_1);
		tab_layout.addView(tab_layout_2);
		//########## End tab choose option
		
		mContent.addView(tab_layout);
		mContent.addView(whiteline2);
		
		LinearLayout account_layout = new LinearLayout(context);
		LinearLayout.LayoutParams account_param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		account_param.setMargins(xhdpi_padding*5/4, 0, 0, xhdpi_padding*3/5);

		account_layout.setLayoutParams(account_param);
		account_layout.setOrientation(LinearLayout.HORIZONTAL);
		account_layout.setGravity(Gravity.LEFT);
		
		TextView lbl_account = new TextView(context);
		LinearLayout.LayoutParams lbl_account_param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lbl_account.setLayoutParams(lbl_account_param);
		lbl_account_param.setMargins(0, 0, 20, 0);
		lbl_account.setGravity(Gravity.CENTER);
		lbl_account.setSingleLine();
		lbl_account.setTextColor(Color.WHITE);
		lbl_account.setTextSize(fontsize * 2 / 3);
		lbl_account.setTypeface(null, Typeface.ITALIC);
		lbl_account.setText("Tài khoản:");
		
		TextView tv_account = new TextView(context);
		LinearLayout.LayoutParams tv_account_param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		tv_account.setLayoutParams(tv_account_param);
		tv_account.setGravity(Gravity.CENTER);
		tv_account.setSingleLine();
		tv_account.setTextColor(Color.parseColor(GosuSDKConstant.color_green));
		tv_account.setTextSize(fontsize * 2 / 3);
		tv_account.setTypeface(null, Typeface.ITALIC);
		// Guest sessions show response_userid in place of username.
		if(GosuSDKConstant.isGuest){
			 tv_account.setText(GosuSDKConstant.response_userid);
		}else tv_account.setText(GosuSDKConstant.username);
		
		account_layout.addView(lbl_account);
		account_layout.addView(tv_account);
				
		mContent.addView(account_layout);
		
		btnCardList = new ArrayList<TextView>();
		btnMoneyList = new ArrayList<LinearLayout>();
		// Each tile row is header_height*6 wide, and its three children share it equally by
		// weight, each header_height*3/4 tall with 5 px margins; at header_height 130 that is a
		// 780 px row of tiles 97 px tall.
		LinearLayout.LayoutParams atm_layout_parent_param = new LinearLayout.LayoutParams(
				header_height*6,
				header_height);
		atm_layout_parent_param.setMargins(0, 0, 0, 0);
		LinearLayout.LayoutParams atm_layout_child_param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				header_height*3/4);
		atm_layout_child_param.weight = 1;
		atm_layout_child_param.setMargins(5, 5, 5, 5);
		
		LinearLayout.LayoutParams btn_atm_card_param = new LinearLayout.LayoutParams(
				(header_height -10)*3/2,
				header_height -10);
		btn_atm_card_param.setMargins(10, 0, 10, 0);
		
		//############ Select money
		LinearLayout atm_layout1 = new LinearLayout(context);
		atm_layout1.setOrientation(LinearLayout.HORIZONTAL);
		atm_layout1.setLayoutParams(atm_layout_parent_param);
		// The three loops differ only in their target row: tiles 0-2, 3-5 and 6-8 land in rows
		// one, two and three. Each tile is added to btnMoneyList and btnCardList in the same pass,
		// which keeps the two lists aligned.
		for (int i=0;i<3;i++){
			LinearLayout atm_card_layout = new LinearLayout(context);
			atm_card_layout.setOrientation(LinearLayout.HORIZONTAL);
			atm_card_layout.setGravity(Gravity.CENTER);
			atm_card_layout.setLayoutParams(atm_layout_child_param);
			btnMoneyList.add(atm_card_layout);
			
			TextView tv_money = new TextView(context);
			tv_money.setLayoutParams(btn_atm_card_param);
			tv_money.setGravity(Gravity.CENTER);
			tv_money.setTextColor(Color.WHITE);
			tv_money.setTextSize(fontsize/2);
			
			atm_card_layout.addView(tv_money);
			atm_layout1.addView(atm_card_layout);
			btnCardList.add(tv_money);
		}
		
		LinearLayout atm_layout2 = new LinearLayout(context);
		atm_layout2.setOrientation(LinearLayout.HORIZONTAL);
		atm_layout2.setLayoutParams(atm_layout_parent_param);
		for (int i=3;i<6;i++){
			LinearLayout atm_card_layout = new LinearLayout(context);
			atm_card_layout.setOrientation(LinearLayout.HORIZONTAL);
			atm_card_layout.setGravity(Gravity.CENTER);
			atm_card_layout.setLayoutParams(atm_layout_child_param);
			btnMoneyList.add(atm_card_layout);
			
			TextView tv_money = new TextView(context);
			tv_money.setLayoutParams(btn_atm_card_param);
			tv_money.setGravity(Gravity.CENTER);
			tv_money.setTextColor(Color.WHITE);
			tv_money.setTextSize(fontsize/2);
			
			atm_card_layout.addView(tv_money);
			atm_layout2.addView(atm_card_layout);
			btnCardList.add(tv_money);
		}
		
		LinearLayout atm_layout3 = new LinearLayout(context);
		atm_layout3.setOrientation(LinearLayout.HORIZONTAL);
		atm_layout3.setLayoutParams(atm_layout_parent_param);
		for (int i=6;i<9;i++){
			LinearLayout atm_card_layout = new LinearLayout(context);
			atm_card_layout.setOrientation(LinearLayout.HORIZONTAL);
			atm_card_layout.setGravity(Gravity.CENTER);
			atm_card_layout.setLayoutParams(atm_layout_child_param);
			btnMoneyList.add(atm_card_layout);
			
			TextView tv_money = new TextView(context);
			tv_money.setLayoutParams(btn_atm_card_param);
			tv_money.setGravity(Gravity.CENTER);
			tv_money.setTextColor(Color.WHITE);
			tv_money.setTextSize(fontsize/2);
			
			atm_card_layout.addView(tv_money);
			atm_layout3.addView(atm_card_layout);
			btnCardList.add(tv_money);
		}
		
		//############# end Select money
		
		btnCardList.get(0).setText("100.000\nVND");
		// Labels run in tile index order, starting with index 0 just above, and must match the
		// switch in setHover; for example, index 4 reads 1.000.000 VND and sets mAmount to
		// "1000000".
		btnCardList.get(1).setText("200.000\nVND");
		btnCardList.get(2).setText("300.000\nVND");
		btnCardList.get(3).setText("500.000\nVND");
		btnCardList.get(4).setText("1.000.000\nVND");
		btnCardList.get(5).setText("2.000.000\nVND");
		btnCardList.get(6).setText("3.000.000\nVND");
		btnCardList.get(7).setText("5.000.000\nVND");
		btnCardList.get(8).setText("10.000.000\nVND");
		
		// All tiles get the base background and tile 0 gets the hover one, matching the initial
		// mAmount of "100000".
		if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
			for (int i = 0; i<9; i++){
				btnMoneyList.get(i).setBackgroundDrawable(GosuSDKUtils.toDrawable(context, bg_base));
			}
			btnMoneyList.get(0).setBackgroundDrawable(GosuSDKUtils.toDrawable(context, bg_hover));
		} else {
			for (int i = 0; i<9; i++){
				btnMoneyList.get(i).setBackground(GosuSDKUtils.toDrawable(context, bg_base));
			}
			btnMoneyList.get(0).setBackground(GosuSDKUtils.toDrawable(context, bg_hover));
		}
		
		mContent.addView(atm_layout1);
		mContent.addView(atm_layout2);
		mContent.addView(atm_layout3);
		
		LinearLayout mFooter = new LinearLayout(context);
		mFooter.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		mFooter.setOrientation(LinearLayout.VERTICAL);
		mFooter.setGravity(Gravity.CENTER_HORIZONTAL);
		
		btnOk = new Button(context);
		LinearLayout.LayoutParams btn_ok_param = new LinearLayout.LayoutParams(
				header_height*3,
				header_height);
		btn_ok_param.setMargins(0, xhdpi_padding, 0, xhdpi_padding);
		btnOk.setLayoutParams(btn_ok_param);
		btnOk.setText("NẠP ATM VÀO VÍ");
		btnOk.setTextColor(Color.parseColor("#FFFFFF"));
		btnOk.setBackgroundColor(Color.parseColor(GosuSDKConstant.color_orange));
		
		LinearLayout.LayoutParams layout_infor_param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, header_height);
		// layout_game and layout_gosu share these weighted params, so they split the info row
		// equally.
		layout_infor_param.setMargins(xhdpi_padding, 15, xhdpi_padding, 15);
		layout_infor_param.weight = 1;

		LinearLayout layout_infor = new LinearLayout(context);
		// The info row itself reuses edt_param: full width, header_height tall, xhdpi_padding at
		// the sides and 15 px above and below.
		layout_infor.setLayoutParams(edt_param);
		layout_infor.setOrientation(LinearLayout.HORIZONTAL);
		layout_infor.setGravity(Gravity.CENTER);

		LinearLayout layout_game = new LinearLayout(context);
		layout_game.setLayoutParams(layout_infor_param);
		layout_game.setOrientation(LinearLayout.HORIZONTAL);
		layout_game.setGravity(Gravity.CENTER_VERTICAL);

		ImageView img_game = new ImageView(context);
		img_game.setLayoutParams(new ViewGroup.LayoutParams(
				header_height / 2, header_height));
		img_game.setImageDrawable(GosuSDKUtils.getGameIconDrawable(context));

		TextView tv_game = new TextView(context);
		tv_game.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		tv_game.setGravity(Gravity.CENTER_VERTICAL);
		tv_game.setPadding(padding, 5, 5, 5);
		tv_game.setSingleLine();
		tv_game.setText(GosuSDKUtils.getGameName(context));
		tv_game.setTextColor(Color.WHITE);

		layout_game.addView(img_game);
		layout_game.addView(tv_game);

		LinearLayout layout_gosu = new LinearLayout(context);
		layout_gosu.setLayoutParams(layout_infor_param);
		layout_gosu.setOrientation(LinearLayout.HORIZONTAL);
		layout_gosu.setGravity(Gravity.RIGHT);

		ImageView img_gosu = new ImageView(context);
		img_gosu.setLayoutParams(new ViewGroup.LayoutParams(
				header_height / 2, header_height));
		img_gosu.setImageDrawable(GosuSDKUtils.toDrawable(context, ic_gosu));

		TextView tv_gosu = new TextView(context);
		tv_gosu.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
		tv_gosu.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		tv_gosu.setPadding(padding, 5, 5, 5);
		tv_gosu.setSingleLine();
		// Shows the balance string exactly as it was passed to the constructor.
		tv_gosu.setText(mGosuCoin);
		tv_gosu.setTextColor(Color.WHITE);
		layout_gosu.addView(img_gosu);
		layout_gosu.addView(tv_gosu);


		layout_infor.addView(layout_game);
		layout_infor.addView(layout_gosu);
		mFooter.addView(btnOk);
		mFooter.addView(whiteline5);
		mFooter.addView(layout_infor);

		// Final assembly, top to bottom: header, gray divider, then the scroll view wrapping
		// content and footer.
		mDialog.addView(mHeader);
		mDialog.addView(whiteline1);
		Content_Footer.addView(mContent);
		Content_Footer.addView(mFooter);
		mScrollView.addView(Content_Footer);
		mDialog.addView(mScrollView);
	}
	
	// Records the amount for tile index and moves the highlight to that tile. index must be 0 to
	// 8: for other values the switch leaves mAmount unchanged, but btnMoneyList.get(index) then
	// throws. It depends on createDialog having filled btnMoneyList and set sdk. For example,
	// setHover(7) sets mAmount to "5000000", resets all nine backgrounds to bg_base and gives tile
	// 7 bg_hover.
	public void setHover(int index){
		switch (index) {
		case 0:
			mAmount = "100000";
			break;
		case 1:
			mAmount = "200000";
			break;
		case 2:
			mAmount = "300000";
			break;
		case 3:
			mAmount = "500000";
			break;
		case 4:
			mAmount = "1000000";
			break;
		case 5:
			mAmount = "2000000";
			break;
		case 6:
			mAmount = "3000000";
			break;
		case 7:
			mAmount = "5000000";
			break;
		case 8:
			mAmount = "10000000";
			break;

		default:
			break;
		}
		// Every tile is reset before the chosen one is highlighted, so after a valid call exactly
		// one tile shows bg_hover.
		if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
			for (int i = 0; i<9; i++){
				btnMoneyList.get(i).setBackgroundDrawable(GosuSDKUtils.toDrawable(context, bg_base));
			}
			btnMoneyList.get(index).setBackgroundDrawable(GosuSDKUtils.toDrawable(context, bg_hover));
		} else {
			for (int i = 0; i<9; i++){
				btnMoneyList.get(i).setBackground(GosuSDKUtils.toDrawable(context, bg_base));
			}
			btnMoneyList.get(index).setBackground(GosuSDKUtils.toDrawable(context, bg_hover));
		}
	}

	// Dispatches by reference comparison against the widgets created in createDialog; a view that
	// matches no branch is ignored.
	@Override
	public void onClick(View v) {
		if (v == btnOk){
			// Passes the currently selected amount string and the caller's listener to
			// WalletATMRecharge, then closes this dialog.
			new OtherService(context).WalletATMRecharge(mAmount, mListener);
			this.dismiss();
		} else if (v == btnClose){
			// Calls ShowButton(true) on that service only if an instance exists, then reports a
			// user cancellation with code -1 before closing.
			if (AvioButtonService.instance != null) AvioButtonService.instance
			.ShowButton(true);
			mListener.onPaymentFailed("Khách hàng từ chối giao dịch", -1);
			this.dismiss();
		} else if (v == btnTelco){
			// Opens the card-payment dialog, passing the order id only when it has non-whitespace
			// text; the new dialog is shown before this one is dismissed.
			if (mOrderid.trim().length()>0) new DialogPayment(context,mGosuCoin,mOrderid,mListener).show();
			else new DialogPayment(context,mGosuCoin,mListener).show();
			this.dismiss();
		} else if (v == btnMoneyList.get(0)){
			// Each tile branch passes the tile's list index, and setHover maps that index to its
			// amount.
			setHover(0);
		} else if (v == btnMoneyList.get(1)){
			setHover(1);
		} else if (v == btnMoneyList.get(2)){
			setHover(2);
		} else if (v == btnMoneyList.get(3)){
			setHover(3);
		} else if (v == btnMoneyList.get(4)){
			setHover(4);
		} else if (v == btnMoneyList.get(5)){
			setHover(5);
		} else if (v == btnMoneyList.get(6)){
			setHover(6);
		} else if (v == btnMoneyList.get(7)){
			setHover(7);
		} else if (v == btnMoneyList.get(8)){
			setHover(8);
		}
	}
}
