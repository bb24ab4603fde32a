/*
 * Shows a landscape dialog where the user picks one of nine fixed ATM top-up amounts and submits
 * it. Each constructor first sizes everything from the screen's shorter side through SwitchScreen,
 * then builds the whole view tree in code with createDialog, then attaches click and key
 * listeners. That order matters: createDialog reads the size fields, and the listeners go on views
 * that createDialog creates. The chosen amount lives in mAmount and is changed only by setHover,
 * which also moves the highlight. The OK button hands mAmount to OtherService, the close icon
 * reports a failure to the listener, and the card tab swaps to DialogPayment.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalrolia.mobile.sdk.DialogPayment.OnPaymentListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A landscape ATM top-up dialog that acts as its own click listener for the close icon, OK button,
 * card tab and the nine amount tiles.
 */
@SuppressLint({ "RtlHardcoded", "NewApi" })
public class DialogPaymentLandscape_ATM extends Dialog implements
		OnClickListener {

	// The context is also cast to an Activity in both constructors, so a non-Activity context
	// fails with ClassCastException there.
	Context context;
	Activity activity;
	LinearLayout mDialog;
	TextView mTitle; 
	// Holds nine tile layouts, filled by createDialog in grid order, row by row. Index i is the
	// same index setHover uses to pick the amount and the tile to highlight.
	private LinearLayout btnMoneyList[];
	Button btnOk, btnATM, btnTelco;
	ImageView btnClose;
	
	// Decoded from assets in createDialog. If a decode throws IOException, that bitmap and all
	// later ones in the same try block stay null.
	Bitmap ic_close, ic_gosu, ic_serial, ic_key, bg_base, bg_hover;
	
	OnPaymentListener mListener;
	// mAmount holds digits only, with no separators, and starts at "100000" to match tile 0, which
	// starts highlighted. mOrderid is empty from the first constructor, and onClick uses its
	// trimmed length to choose which DialogPayment constructor to call.
	private String mOrderid, mAmount, mGosuCoin;
	
	// Pixel sizes set only by SwitchScreen and read by createDialog, so SwitchScreen must run
	// first.
	int header_height, footer_height, shadow_height, popup_wight, button_height, fontsize, padding, xhdpi_padding;
	// Captured in createDialog and read again in setHover to choose between setBackground and
	// setBackgroundDrawable.
	private int sdk;
	
	// Tile labels, in the same order as btnMoneyList, so btnCardList.get(i) is the label inside
	// btnMoneyList[i].
	private ArrayList<TextView> btnCardList;
	
	List<String> TypeCardArray;
	// The shorter screen side in pixels; Realwight is the longer side. Both are taken whatever the
	// current orientation is.
	int ScreenWight;
	int Realwight;
	
	// Maps the shorter screen side to one bucket of sizes. The branches cover every int, and each
	// branch sets all eight fields. For example, a 1080x1920 screen passes 1080, which lands in
	// the <=1200 bucket: popup 900, header 130, button 80, padding 40. Zero or negative input
	// falls into the smallest bucket.
	public void SwitchScreen(int ScreenWight){
		
		if(ScreenWight <= 240){
			popup_wight = 230;
			footer_height = 50;
			header_height = 35;
			button_height = 20;
			padding = 10;
			shadow_height = 15;
			fontsize = 12;	
			xhdpi_padding = 0;
		}
		else if(ScreenWight <= 320){
			popup_wight = 310;
			footer_height = 75;
			header_height = 52;
			button_height = 30;
			padding = 15;
			shadow_height = 22;
			fontsize = 12;	
			xhdpi_padding = 0;
		}
		else if(ScreenWight <= 480){
			popup_wight = 470;
			footer_height = 100;
			header_height = 55;
			button_height = 40;
			padding = 20;
			shadow_height = 30;
			fontsize = 14;			
			xhdpi_padding = 20;
		}
		else if(ScreenWight <= 720){
			popup_wight = 710;		
			footer_height = 150;
			header_height = 105;
			button_height = 60;
			padding = 30;	
			shadow_height = 45;
			fontsize = 20;
			xhdpi_padding = 30;
		}
		else if(ScreenWight <= 1200){
			popup_wight = 900;		
			footer_height = 200;
			header_height = 130;
			button_height = 80;
			padding = 40;	
			shadow_height = 60;
			fontsize = 20;
			xhdpi_padding = 40;
			
		}
		else if(ScreenWight > 1200){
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
	
	// Builds a dialog with no order id, so the card tab later opens DialogPayment through its
	// constructor without an order id.
	public DialogPaymentLandscape_ATM(final Context context, String gosucoin, OnPaymentListener mListener) {
		super(context);
		this.context = context;

		activity = (Activity) context;
		this.mListener = mListener;
		mOrderid = "";
		mAmount = "100000";
		mGosuCoin = gosucoin;
		// The no-title feature must be requested before setContentView, which runs a few lines
		// below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A fully transparent window background, so only mDialog's own semi-transparent background
		// shows.
		Drawable d = new ColorDrawable(Color.WHITE);
		d.setAlpha(0);
		this.getWindow().setBackgroundDrawable(d);
		
		final DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Min and max of the two sides: 1920x1080 and 1080x1920 both give ScreenWight 1080 and
		// Realwight 1920.
		ScreenWight = dm.heightPixels > dm.widthPixels? dm.widthPixels:dm.heightPixels;
		Realwight = dm.heightPixels > dm.widthPixels? dm.heightPixels:dm.widthPixels;
	    
		SwitchScreen(ScreenWight);
		createDialog();

		setContentView(mDialog);

		btnClose.setOnClickListener(this);
		btnOk.setOnClickListener(this);
		btnTelco.setOnClickListener(this);
		// The bound of 9 matches the size of btnMoneyList allocated in createDialog.
		for (int i = 0; i < 9; i++) {
			btnMoneyList[i].setOnClickListener(this);
		}
		// Consumes the back key's release, where Dialog acts on back. The press still returns
		// false, so the dialog stays open and only the close icon reports a cancel.
		setOnKeyListener(new Dialog.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if ((keyCode == KeyEvent.KEYCODE_BACK)
						&& event.getAction() == KeyEvent.ACTION_UP) {
					return true;
				}
				return false;
			}
		});
		setCanceledOnTouchOutside(false);
		
	}

	// Same setup as the other constructor, but keeps orderid so the card tab can pass it on. A
	// null orderid would make the trim call in onClick throw.
	public DialogPaymentLandscape_ATM(final Context context, String gosucoin,String orderid, OnPaymentListener mListener) {
		super(context);
		this.context = context;
		activity = (Activity) context;
		this.mListener = mListener;
		mOrderid = orderid;
		mAmount = "100000";
		mGosuCoin = gosucoin;
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Drawable d = new ColorDrawable(Color.WHITE);
		d.setAlpha(0);
		this.getWindow().setBackgroundDrawable(d);
		
		final DisplayMetrics dm = context.getResources().getDisplayMetrics();
		ScreenWight = dm.heightPixels > dm.widthPixels? dm.widthPixels:dm.heightPixels;
		Realwight = dm.heightPixels > dm.widthPixels? dm.heightPixels:dm.widthPixels;
	    
		SwitchScreen(ScreenWight);

		createDialog();

		setContentView(mDialog);

		btnClose.setOnClickListener(this);
		btnOk.setOnClickListener(this);
		btnTelco.setOnClickListener(this);
		for (int i = 0; i < 9; i++) {
			btnMoneyList[i].setOnClickListener(this);
		}
		setOnKeyListener(new Dialog.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if ((keyCode == KeyEvent.KEYCODE_BACK)
						&& event.getAction() == KeyEvent.ACTION_UP) {
					return true;
				}
				return false;
			}
		});
		setCanceledOnTouchOutside(false);
		
	}
	
	// Builds the layout: a header row with the title and close icon, a gray divider, then a scroll
	// view. The scroll view wraps a horizontal row holding a left column (tabs, coin balance, game
	// info), a vertical divider and a right column (account, 3x3 amount grid, OK button). It
	// depends on the size fields from SwitchScreen and assigns the view fields the constructors
	// use next.
	@SuppressLint("NewApi")
	public void createDialog() {
		this.sdk = android.os.Build.VERSION.SDK_INT;

		mDialog = new LinearLayout(context);
		mDialog.setOrientation(LinearLayout.VERTICAL);
		mDialog.setGravity(Gravity.CENTER_HORIZONTAL);
		LinearLayout.LayoutParams dialog_param = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mDialog.setLayoutParams(dialog_param);
		
		// Alpha 200 of 255 leaves the panel slightly see-through. setBackground exists only from
		// Jelly Bean, so older versions take the deprecated call.
		Drawable d = new ColorDrawable(Color.parseColor(GosuSDKConstant.color_background));
		d.setAlpha(200);
		if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
			mDialog.setBackgroundDrawable(d);
		} else {
			mDialog.setBackground(d);
		}
		// A missing asset is ignored here. Later toDrawable calls then receive a null bitmap for
		// any image after the one that failed.
		try {
			ic_close = GosuSDKUtils.decodeAsset(getContext(), "close_nofocus.png");
			ic_serial = GosuSDKUtils.decodeAsset(getContext(), "ic_serial.png");
			ic_key = GosuSDKUtils.decodeAsset(getContext(), "ic_key.png");
			bg_base= GosuSDKUtils.decodeAsset(getContext(), "bg_card_base.png");
			bg_hover= GosuSDKUtils.decodeAsset(getContext(), "bg_card_hover.png");
			ic_gosu= GosuSDKUtils.decodeAsset(getContext(), "gosu_logo.png");
		} catch (IOException e) {	}
		
		LinearLayout whiteline1 = new LinearLayout(context);
		whiteline1.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 1));
		whiteline1.setBackgroundColor(context.getResources().getColor(android.R.color.darker_gray));
		
		LinearLayout.LayoutParams line_param_edt = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
		// Integer math applies here: xhdpi_padding 40 gives margins of 50, and 30 gives 37.
		line_param_edt.setMargins(xhdpi_padding * 5/4, 0, xhdpi_padding * 5/4, 0);
		
		LinearLayout whiteline2 = new LinearLayout(context);
		LinearLayout.LayoutParams whiteline2_param = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
		whiteline2_param.setMargins(20, 0, 20, 0);
		whiteline2.setLayoutParams(whiteline2_param);
		whiteline2.setBackgroundColor(context.getResources().getColor(android.R.color.white));
		
		LinearLayout whiteline3 = new LinearLayout(context);
		whiteline3.setLayoutParams(line_param_edt);
		whiteline3.setBackgroundColor(context.getResources().getColor(android.R.color.white));
		
		LinearLayout whiteline4 = new LinearLayout(context);
		whiteline4.setLayoutParams(line_param_edt);
		whiteline4.setBackgroundColor(context.getResources().getColor(android.R.color.white));
		
		LinearLayout whiteline5 = new LinearLayout(context);
		whiteline5.setLayoutParams(new LayoutParams(1, LayoutParams.MATCH_PARENT));
		whiteline5.setBackgroundColor(context.getResources().getColor(android.R.color.darker_gray));
		
		LinearLayout mHeader = new LinearLayout(context);
		LinearLayout.LayoutParams headerparam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, header_height);
		headerparam.setMargins(0, 0, 0, 0);
		mHeader.setLayoutParams(headerparam);
		mHeader.setOrientation(LinearLayout.HORIZONTAL);
		mHeader.setGravity(Gravity.CENTER_VERTICAL);
		
		mTitle = new TextView(context);
		// The title spans the long side minus two header heights: 1920 - 2*130 = 1660 px. The
		// margin is set on the same params object before layout, so it still applies.
		LinearLayout.LayoutParams textparam = new LinearLayout.LayoutParams(Realwight - header_height*2,LinearLayout.LayoutParams.WRAP_CONTENT);
		mTitle.setLayoutParams(textparam);
		textparam.setMargins(header_height * 2/3, 0, 0, 0);
		mTitle.setGravity(Gravity.CENTER);
		mTitle.setSingleLine();
		mTitle.setTextColor(Color.WHITE);		
		mTitle.setTextSize(fontsize - 2);
		mTitle.setTypeface(null, Typeface.BOLD);
		mTitle.setText("Nạp qua ATM");
		
		LinearLayout mImageLayout = new LinearLayout(context);
		mImageLayout.setGravity(Gravity.RIGHT); 
		mImageLayout.setLayoutParams(new LayoutParams(header_height, header_height));
		mImageLayout.setGravity(Gravity.CENTER_VERTICAL);
		
		btnClose = new ImageView(context);
		// The close icon is half the header height on each side, for example 65x65 when
		// header_height is 130.
		LinearLayout.LayoutParams close_param = new LinearLayout.LayoutParams(header_height/2, header_height/2);
		close_param.setMargins(0, 0, 20, 0);
		btnClose.setLayoutParams(close_param);
		btnClose.setImageDrawable(GosuSDKUtils.toDrawable(context, ic_close));
		mHeader.addView(mTitle);
		mImageLayout.addView(btnClose);
		mHeader.addView(mImageLayout);
		
		ScrollView mScrollView = new ScrollView(context);
		LinearLayout.LayoutParams scrollviewparam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mScrollView.setLayoutParams(scrollviewparam);		
		mScrollView.setForegroundGravity(Gravity.CENTER);
		mScrollView.setVerticalScrollBarEnabled(false);
		
		LinearLayout Content_Footer = new LinearLayout(context);
		Content_Footer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		Content_Footer.setOrientation(LinearLayout.HORIZONTAL);
		Content_Footer.setGravity(Gravity.CENTER_HORIZONTAL);
		
		LinearLayout mContentLeft = new LinearLayout(context);
		// The left column is three header heights wide, for example 390 px, and the right column
		// takes the rest of the row.
		mContentLeft.setLayoutParams(new LayoutParams(header_height*3, LayoutParams.MATCH_PARENT));
		mContentLeft.setGravity(Gravity.CENTER_HORIZONTAL); 
		mContentLeft.setOrientation(LinearLayout.VERTICAL);
			
		LinearLayout.LayoutParams edt_param = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, header_height);
		edt_param.setMargins(xhdpi_padding, 15, xhdpi_padding, 15);
		
		LinearLayout tab_layout = new LinearLayout(context);
		// The tab area is 2.5 header heights tall (130 gives 325). Its two rows each have weight 1
		// and hold one tab button each.
		LinearLayout.LayoutParams tab_layout_param = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, header_height * 5/2);
		tab_layout_param.setMargins(20, 20, 20, 0);
		tab_layout.setOrientation(LinearLayout.VERTICAL);
		tab_layout.setLayoutParams(tab_layout_param);
			
		LinearLayout tab_layout_1 = new LinearLayout(context);
		LinearLayout.LayoutParams tab_layout_1_param = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, header_height);
		tab_layout_1_param.weight = 1;
		tab_layout_1.setOrientation(LinearLayout.HORIZONTAL);
		tab_layout_1.setGravity(Gravity.CENTER);
		tab_layout_1.setLayoutParams(tab_layout_1_param);
		
		btnTelco = new Button(context);
		btnTelco.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams btn_telco_param = new LinearLayout.LayoutParams(header_height * 3, header_height);
		btn_telco_param.setMargins(10, 0, 10, 0);
		btnTelco.setLayoutParams(btn_telco_param);
		btnTelco.setText("THẺ CÀO");
		btnTelco.setTextColor(Color.parseColor("#FFFFFF"));
		// The card tab is drawn in the registration color, while the ATM tab below is green to
		// mark it as the current one.
		btnTelco.setBackgroundColor(Color.parseColor(GosuSDKConstant.color_btn_regis));
		tab_layout_1.addView(btnTelco);
		
		LinearLayout tab_layout_2 = new LinearLayout(context);
		LinearLayout.LayoutParams tab_layout_2_param = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, header_height);
		tab_layout_2_param.weight = 1;
		tab_layout_2.setGravity(Gravity.CENTER);
		tab_layout_2.setOrientation(LinearLayout.HORIZONTAL);
		tab_layout_2.setLayoutParams(tab_layout_2_param);
		
		btnATM = new Button(context);
		btnATM.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams btn_atm_param = new LinearLayout.LayoutParams(header_height * 3, header_height);
		btn_atm_param.setMargins(10, 0, 10, 0);
		btnATM.setLayoutParams(btn_atm_param);
		btnATM.setText("ATM");
		btnATM.setTextColor(Color.parseColor("#FFFFFF"));
		btnATM.setBackgroundColor(Color.parseColor(GosuSDKConstant.color_green));
		tab_layout_2.addView(btnATM);
		
		tab_layout.addView(tab_layout_1);
		tab_layout.addView(tab_layout_2);
		
		LinearLayout layout_bottom = new LinearLayout(context);
		layout_bottom.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		layout_bottom.setOrientation(LinearLayout.VERTICAL);
		layout_bottom.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM);
		
		LinearLayout.LayoutParams layout_game_param = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, header_height);		
		layout_game_param.setMargins(10, 0, 10, 0);
		LinearLayout layout_gosu = new LinearLayout(context);
		layout_gosu.setLayoutParams(layout_game_param);
		layout_gosu.setOrientation(LinearLayout.HORIZONTAL);
		layout_gosu.setGravity(Gravity.LEFT);
		
		ImageView img_gosu = new ImageView(context);
		img_gosu.setLayoutParams(new LayoutParams(header_height/2, header_height));
		img_gosu.setImageDrawable(GosuSDKUtils.toDrawable(context, ic_gosu));
		
		TextView tv_gosu = new TextView(context);
		tv_gosu.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		tv_gosu.setGravity(Gravity.LEFT| Gravity.CENTER_VERTICAL);
		tv_gosu.setPadding(padding, 5, 5, 5);
		tv_gosu.setSingleLine();
		// Shows the coin text passed to the constructor as-is.
		tv_gosu.setText(mGosuCoin);
		tv_gosu.setTextColor(Color.WHITE);
		
		layout_gosu.addView(img_gosu);
		layout_gosu.addView(tv_gosu);
		
		
		LinearLayout layout_game = new LinearLayout(context);
		layout_game_param.setMargins(10, 0, 10, 0);
		layout_game.setLayoutParams(layout_game_param);
		layout_game.setOrientation(LinearLayout.HORIZONTAL);
		layout_game.setGravity(Gravity.CENTER);
		
		ImageView img_game = new ImageView(context);
		img_game.setLayoutParams(new LayoutParams(header_height/2, header_height));
		img_game.setImageDrawable(GosuSDKUtils.getGameIconDrawable(context));
		
		TextView tv_game = new TextView(context);
		tv_game.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		tv_game.setGravity(Gravity.CENTER_VERTICAL);
		tv_game.setPadding(padding, padding, 0, padding);
		tv_game.setSingleLine();
		tv_game.setText(GosuSDKUtils.getGameName(context));
		// Integer halving: fontsize 20 gives 10sp, and 12 gives 6sp.
		tv_game.setTextSize(fontsize/2);
		tv_game.setTextColor(Color.WHITE);
		
		
		layout_game.addView(img_game);
		layout_game.addView(tv_game);
		
		
		layout_bottom.addView(layout_gosu);
		layout_bottom.addView(whiteline2);
		layout_bottom.addView(layout_game);
		
		
		mContentLeft.addView(tab_layout);
		mContentLeft.addView(layout_bottom);
		
		LinearLayout mContentRight = new LinearLayout(context);
		mContentRight.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mContentRight.setGravity(Gravity.CENTER_HORIZONTAL); 
		mContentRight.setOrientation(LinearLayout.VERTICAL);
		
		LinearLayout account_layout = new LinearLayout(context);
		LinearLayout.LayoutParams account_param = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, header_height);
		account_param.setMargins(0, xhdpi_padding * 3/5, 0, xhdpi_padding *3/5);
		account_layout.setLayoutParams(account_param);
		account_layout.setOrientation(LinearLayout.HORIZONTAL);
		account_layout.setGravity(Gravity.CENTER);
		
		TextView lbl_account = new TextView(context);
		LinearLayout.LayoutParams lbl_account_param = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lbl_account.setLayoutParams(lbl_account_param);
		lbl_account_param.setMargins(0, 0, 20,0);
		lbl_account.setGravity(Gravity.CENTER);
		lbl_account.setSingleLine();
		lbl_account.setTextColor(Color.WHITE);
		// Integer math: fontsize 20 gives 13sp, and 14 gives 9sp.
		lbl_account.setTextSize(fontsize*2/3);
		lbl_account.setTypeface(null, Typeface.ITALIC);
		lbl_account.setText("Tài khoản:");
		
		TextView tv_account = new TextView(context);
		LinearLayout.LayoutParams tv_account_param = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tv_account.setLayoutParams(tv_account_param);
		tv_account.setGravity(Gravity.CENTER);
		tv_account.setSingleLine();
		tv_account.setTextColor(Color.parseColor(GosuSDKConstant.color_green));
		tv_account.setTextSize(fontsize*2/3);
		tv_account.setTypeface(null, Typeface.ITALIC);
		// Guests see the user id from the response; other users see their username.
		if(GosuSDKConstant.isGuest){
			tv_account.setText(GosuSDKConstant.response_userid);
		}else{
			tv_account.setText(GosuSDKConstant.username);
		}
		account_layout.addView(lbl_account);
		account_layout.addView(tv_account);
		mContentRight.addView(account_layout);
	
		
		btnCardList = new ArrayList<TextView>();
		btnMoneyList = new LinearLayout[9];
		
		// Each grid row is six header heights wide by one high, for example 780x130. Each tile
		// within it has weight 1, a height of 3/4 header and 5 px margins.
		LinearLayout.LayoutParams atm_layout_parent_param = new LinearLayout.LayoutParams(header_height * 6, header_height);
		atm_layout_parent_param.setMargins(0, 0, 0, 0);
		
		LinearLayout.LayoutParams atm_layout_child_param = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, header_height * 3/4);
		atm_layout_child_param.weight = 1;
		atm_layout_child_param.setMargins(5, 5, 5, 5);
		
		// Labels keep a 3:2 ratio from header_height - 10: 130 gives 180x120.
		LinearLayout.LayoutParams btn_atm_card_param = new LinearLayout.LayoutParams((header_height - 10) * 3/2, header_height - 10);
		btn_atm_card_param.setMargins(10, 0, 10, 0);
		
		LinearLayout atm_layout1 = new LinearLayout(context);
		atm_layout1.setOrientation(LinearLayout.HORIZONTAL);
		atm_layout1.setLayoutParams(atm_layout_parent_param);
		// Index i fills btnMoneyList[i] and appends to btnCardList in step. The three loops differ
		// only in index range (0-2, 3-5, 6-8) and target row.
		for(int i = 0; i < 3; i++){
			LinearLayout atm_card_layout = new LinearLayout(context);
			atm_card_layout.setOrientation(LinearLayout.HORIZONTAL);
			atm_card_layout.setGravity(Gravity.CENTER);
			atm_card_layout.setLayoutParams(atm_layout_child_param);
			btnMoneyList[i] = atm_card_layout;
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
		for(int i = 3; i < 6; i++){
			LinearLayout atm_card_layout = new LinearLayout(context);
			atm_card_layout.setOrientation(LinearLayout.HORIZONTAL);
			atm_card_layout.setGravity(Gravity.CENTER);
			atm_card_layout.setLayoutParams(atm_layout_child_param);
			btnMoneyList[i] = atm_card_layout;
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
		for(int i = 6; i < 9; i++){
			LinearLayout atm_card_layout = new LinearLayout(context);
			atm_card_layout.setOrientation(LinearLayout.HORIZONTAL);
			atm_card_layout.setGravity(Gravity.CENTER);
			atm_card_layout.setLayoutParams(atm_layout_child_param);
			btnMoneyList[i] = atm_card_layout;
			TextView tv_money = new TextView(context);
			tv_money.setLayoutParams(btn_atm_card_param);
			tv_money.setGravity(Gravity.CENTER);
			tv_money.setTextColor(Color.WHITE);
			tv_money.setTextSize(fontsize/2);
			atm_card_layout.addView(tv_money);
			atm_layout3.addView(atm_card_layout);
			btnCardList.add(tv_money);
		}
		
		// Labels use dots as thousands separators. setHover maps the same index to the plain-digit
		// amount, for example label 4 "1.000.000" becomes "1000000".
		btnCardList.get(0).setText("100.000\nVND");
		btnCardList.get(1).setText("200.000\nVND");
		btnCardList.get(2).setText("300.000\nVND");
		btnCardList.get(3).setText("500.000\nVND");
		btnCardList.get(4).setText("1.000.000\nVND");
		btnCardList.get(5).setText("2.000.000\nVND");
		btnCardList.get(6).setText("3.000.000\nVND");
		btnCardList.get(7).setText("5.000.000\nVND");
		btnCardList.get(8).setText("10.000.000\nVND");
		
		// Resets every tile to the base image, then marks tile 0, matching the default mAmount of
		// "100000".
		if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
			for(int i = 0 ; i < 9 ; i ++)
			btnMoneyList[i].setBackgroundDrawable(GosuSDKUtils.toDrawable(context, bg_base));
			
			btnMoneyList[0].setBackgroundDrawable(GosuSDKUtils.toDrawable(context, bg_hover));
		} else {
			for(int i = 0 ; i < 9 ; i ++)
			btnMoneyList[i].setBackground(GosuSDKUtils.toDrawable(context, bg_base));
			
			btnMoneyList[0].setBackground(GosuSDKUtils.toDrawable(context, bg_hover));
		}
		
		mContentRight.addView(atm_layout1);
		mContentRight.addView(atm_layout2);
		mContentRight.addView(atm_layout3);
		
		// Three header heights wide by one high, with vertical margins of xhdpi_padding.
		btnOk = new Button(context);
		LinearLayout.LayoutParams btn_ok_param = new LinearLayout.LayoutParams(header_height * 3, header_height);
		btn_ok_param.setMargins(0, xhdpi_padding, 0, xhdpi_padding);
		btnOk.setLayoutParams(btn_ok_param);
		btnOk.setText("NẠP ATM VÀO VÍ");
		btnOk.setTextColor(Color.parseColor("#FFFFFF"));
		btnOk.setBackgroundColor(Color.parseColor(GosuSDKConstant.color_orange));
		mContentRight.addView(btnOk);
		
		// Final order inside mDialog: header, divider, then the scrollable content.
		mDialog.addView(mHeader);
		mDialog.addView(whiteline1);
		
		Content_Footer.addView(mContentLeft);
		Content_Footer.addView(whiteline5);
		Content_Footer.addView(mContentRight);
		
		mScrollView.addView(Content_Footer);
		
		mDialog.addView(mScrollView);
		
		
	}
	
	// Sets mAmount for index 0-8 and redraws the highlight: all nine tiles get the base image,
	// then the chosen one gets the hover image. For example, setHover(4) stores "1000000" and
	// marks the middle tile. An index outside 0-8 leaves mAmount unchanged, then throws
	// ArrayIndexOutOfBoundsException after the reset loop.
	public void setHover(int index){
		switch (index){ 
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
		}
		// New drawables are built from the shared bitmaps for every tile on each call.
		if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
			for(int i = 0 ; i < 9 ; i ++)
			btnMoneyList[i].setBackgroundDrawable(GosuSDKUtils.toDrawable(context, bg_base));
			
			btnMoneyList[index].setBackgroundDrawable(GosuSDKUtils.toDrawable(context, bg_hover));
		} else {
			for(int i = 0 ; i < 9 ; i ++)
			btnMoneyList[i].setBackground(GosuSDKUtils.toDrawable(context, bg_base));
			
			btnMoneyList[index].setBackground(GosuSDKUtils.toDrawable(context, bg_hover));
		}
		
	}

	// Matches the clicked view by reference against the fields createDialog assigned. OK, close
	// and card-tab clicks end by dismissing this dialog, while tile clicks only change the
	// selection.
	@Override
	public void onClick(View v) {
		if (v == btnOk) {
			// Sends the current selection, either the default or the last tile tapped, along with
			// the caller's listener.
			new OtherService(context).WalletATMRecharge(mAmount, mListener);
			this.dismiss();
		} else if (v == btnClose) {
			// Shows the floating button again only when its service has a live instance, then
			// reports a declined payment with code -1.
			if(AvioButtonService.instance!=null){ 
				AvioButtonService.instance.ShowButton(true);
			} 
			mListener.onPaymentFailed("Khách hàng từ chối giao dịch", -1);
			this.dismiss();
		} else if (v == btnTelco) {
			// A blank or whitespace-only order id counts as none.
			if(mOrderid.trim().length() > 0){
				new DialogPayment(context,mGosuCoin,mOrderid, mListener).show();
			}else{
				new DialogPayment(context,mGosuCoin, mListener).show();
			}
			this.dismiss();
		}
		else if (v == btnMoneyList[0]) {
			setHover(0);
		}
		else if (v == btnMoneyList[1]) {
			setHover(1);
		}
		else if (v == btnMoneyList[2]) {
			setHover(2);		
		}
		else if (v == btnMoneyList[3]) {
			setHover(3);
		}
		else if (v == btnMoneyList[4]) {
			setHover(4);
		}
		else if (v == btnMoneyList[5]) {
			setHover(5);		
		}
		else if (v == btnMoneyList[6]) {
			setHover(6);
		}
		else if (v == btnMoneyList[7]) {
			setHover(7);
		}
		else if (v == btnMoneyList[8]) {
			setHover(8);
		}

	}

}
