/*
 * Builds a modal payment dialog entirely in code, with two tabs: a scratch-card tab where the user
 * picks a card type and types a serial and PIN, and an ATM tab where the user picks one of nine
 * fixed amounts. Each constructor sizes the dialog with SwitchScreen, builds the view tree with
 * createDialog, sets it as content and then runs checkStatusTelco so the send button matches the
 * chosen card's status. One onClick switches on the view ids given in createDialog and updates
 * CardType, strTitle and priceATM, which the send path reads later. The card list is a static list
 * shared by every instance, filled either with built-in entries or from a network reply. Outcomes
 * are reported through OnPaymentListener.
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
import android.os.Build;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("RtlHardcoded")
public class DialogPayment extends Dialog implements View.OnClickListener {

	/**
	 * Receives every outcome: the close button, the card-recharge reply and the ATM request all
	 * report through it, and none of them checks it, so callers must pass a non-null listener.
	 */
	private OnPaymentListener mListener;
	/**
	 * Key of the selected card type, such as "bit". checkStatusTelco matches it case-insensitively
	 * against each CardObj key, and callNapCard sends it as the card type. It must stay in step
	 * with which card image is selected.
	 */
	private String CardType;

	private Context context;
	/**
	 * Text shown as given in the footer. It is read inside createDialog, so the constructors
	 * assign it before calling createDialog.
	 */
	private String mGosuCoin;
	private LinearLayout mDialog;
	/**
	 * Set by SwitchScreen and read throughout createDialog for every size, so SwitchScreen has to
	 * run first.
	 */
	private int dialogWidth, dialogHeight;
	/**
	 * txtDisableTelco covers the serial and PIN inputs when the selected card type is disabled;
	 * checkStatusTelco shows and hides it.
	 */
	private TextView mTitle, txtDisableTelco = null;
	private Button btnTelCo, btnATM, btnSend;
	private RelativeLayout tabCard, tabATM;
	private ImageView cartBit, cartMobi, cartVina, cartViettel, cartFPT,
			cartVTC;
	private EditText edt_serial, edt_pin;

	/**
	 * Nine amount buttons with ids 2001 to 2009. onClick maps each id to a fixed priceATM value.
	 */
	private Button atm1, atm2, atm3, atm4, atm5, atm6, atm7, atm8, atm9;

	/**
	 * Amount sent by callNapATM, held as plain digits with no separators (for example "100000"),
	 * unlike the dotted button labels.
	 */
	private String priceATM;
	/**
	 * Title for the card tab. onClick case 5 overwrites the header for the ATM tab, and case 4
	 * uses this field to put the card title back.
	 */
	private String strTitle;

	/**
	 * Static, so one list is shared by all dialogs in the process. A list loaded from the network
	 * by one dialog is kept for later dialogs, and getCardTelco clears it for every instance
	 * before refilling it.
	 */
	private static ArrayList<CardObj> arrCard = new ArrayList<>();

	/**
	 * Builds the dialog with a built-in card list. The order matters: sizes, then views, then
	 * setContentView, then checkStatusTelco, which needs txtDisableTelco and btnSend to exist
	 * already.
	 */
	public DialogPayment(Context context, String strGosuCoin,
			OnPaymentListener mListener) {
		super(context);

		this.context = context;
		this.mListener = mListener;

		// Seeds the list only when it is empty, so entries loaded earlier are kept. In each entry
		// the last argument is the status: checkStatusTelco treats 0 as disabled and shows the
		// third argument as the notice, and any other value as enabled.
		if (arrCard.size() == 0) {
			arrCard.add(new CardObj(1, "Thẻ BIT - QPAL", "bit", "", 1));
			arrCard.add(new CardObj(2, "Thẻ Mobifone", "mobi",
					"Kênh nạp Mobifone đang bảo trì.", 0));
			arrCard.add(new CardObj(3, "Thẻ Vinaphone", "vina",
					"Kênh nạp Vinaphone đang bảo trì.", 0));
			arrCard.add(new CardObj(4, "Thẻ Viettel", "viettel",
					"Kênh nạp Viettel đang bảo trì.", 0));
			arrCard.add(new CardObj(5, "Thẻ FPT", "fpt", "", 1));
			arrCard.add(new CardObj(6, "Thẻ VTC", "vtc", "", 1));
		}

		// These defaults match the initial selection made in createDialog: cartBit is selected,
		// and atm1, labelled 100.000, is selected to match priceATM.
		CardType = "bit";
		strTitle = "Thẻ BIT - QPAL";
		priceATM = "100000";
		mGosuCoin = strGosuCoin;

		// Android accepts window features only before content is added, so this call must come
		// before setContentView below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A white drawable with alpha 0 gives the window a transparent background, so only
		// mDialog's own semi-transparent drawable is visible.
		Drawable d = new ColorDrawable(Color.WHITE);
		d.setAlpha(0);
		getWindow().setBackgroundDrawable(d);

		SwitchScreen(GosuSDKConstant.sizeWight, GosuSDKConstant.sizeHeight);
		createDialog();
		setContentView(mDialog);
		// With the seeded list the "bit" entry has status 1, so the notice stays hidden and send
		// stays visible.
		checkStatusTelco(CardType);

		// swallow the back key so the dialog cannot be dismissed with it
		this.setOnKeyListener(new OnKeyListener() {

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

		// Together with the back-key listener, this leaves the close button (id 1) and the send
		// paths as the ways the dialog closes itself.
		setCanceledOnTouchOutside(false);

	}

	/**
	 * Requests the card list through getCardTelco only when the shared list is empty.
	 * checkStatusTelco below then runs with the list as it stands at that moment, and again
	 * once the requested list has arrived.
	 */
	public DialogPayment(Context context, String strGosuCoin, String orderid,
			OnPaymentListener mListener) {
		super(context);

		this.context = context;
		this.mListener = mListener;

		// If the list is still empty when checkStatusTelco runs at the end of this constructor,
		// that call changes nothing: the notice stays hidden and send stays visible until the
		// reply arrives.
		if (arrCard.size() == 0)
			getCardTelco(context);

		CardType = "bit";
		priceATM = "100000";
		mGosuCoin = strGosuCoin;
		strTitle = "Thẻ BIT - QPAL";

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Drawable d = new ColorDrawable(Color.WHITE);
		d.setAlpha(0);
		getWindow().setBackgroundDrawable(d);

		SwitchScreen(GosuSDKConstant.sizeWight, GosuSDKConstant.sizeHeight);
		createDialog();
		setContentView(mDialog);
		checkStatusTelco(CardType);

		// swallow the back key so the dialog cannot be dismissed with it
		this.setOnKeyListener(new OnKeyListener() {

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

	// hide the soft keyboard when touching outside the focused EditText
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Focus is read before dispatch so the check below runs only when an EditText had focus as
		// the touch arrived.
		View v = getCurrentFocus();
		// The touch is dispatched normally first, and its result is returned unchanged; hiding the
		// keyboard is only a side effect.
		boolean ret = super.dispatchTouchEvent(event);

		if (v instanceof EditText) {

			// Focus is read again after dispatch, because the touch may have moved focus to
			// another view.
			View w = getCurrentFocus();
			int scrcoords[] = new int[2];
			w.getLocationOnScreen(scrcoords);
			// Turns screen coordinates into w's parent coordinates: rawX minus w's screen x gives
			// the offset inside w, and adding getLeft shifts it into the parent. Example: w at
			// screen x 100, left 20, right 220; a tap at rawX 350 gives 350 + 20 - 100 = 270,
			// which is at least 220, so the touch counts as outside.
			float x = event.getRawX() + w.getLeft() - scrcoords[0];
			float y = event.getRawY() + w.getTop() - scrcoords[1];

			// Only ACTION_UP is checked, so the keyboard hides when the finger lifts and not on
			// every move.
			if (event.getAction() == MotionEvent.ACTION_UP
					&& (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w
							.getBottom())) {

				InputMethodManager imm = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().getCurrentFocus()
						.getWindowToken(), 0);
			}
		}
		return ret;
	}

	/**
	 * Requests the card list and replaces the shared arrCard with the reply. The only UI effect is
	 * re-running checkStatusTelco.
	 */
	private void getCardTelco(Context context) {
		new OtherService(context).GetCardTelco(new OtherService.OnRequestListener() {

			@Override
			public void onRequestSuccessful(String result) {
				try {
					// The list is cleared before parsing. A reply that fails to parse, lacks
					// "code", or has a code other than 1 leaves the list empty, and
					// checkStatusTelco then leaves the UI as it is.
					arrCard.clear();
					JSONObject jsMain = new JSONObject(result);
					if (jsMain.has("code") && !jsMain.isNull("code")) {
						if (jsMain.getInt("code") == 1) {
							// Each element of the "datas" array becomes one CardObj, in reply
							// order. The first entry with a given key is the one checkStatusTelco
							// uses.
							JSONArray jsonArr = jsMain.getJSONArray("datas");
							for (int i = 0; i < jsonArr.length(); i++) {
								JSONObject cardJson = jsonArr.getJSONObject(i);
								CardObj cardObj = new CardObj(cardJson);
								arrCard.add(cardObj);
							}
						}
					}
				} catch (Exception ex) {

				}
				// Runs after the try/catch, so the selected card is re-checked whatever the parse
				// outcome. On onRequestFailed the list and UI stay as they were.
				checkStatusTelco(CardType);
			}

			@Override
			public void onRequestFailed() {

			}
		});
	}

	/**
	 * Fits a box with a width-to-height ratio of 0.65 inside the screen. Portrait 720x1280: width
	 * 660, height (int)(660/0.65) = 1015. Landscape 1280x720: height 640, width (int)(640/0.65) =
	 * 984. Equal sides take the landscape branch. Calling this after createDialog changes no
	 * views.
	 */
	public void SwitchScreen(int sizeWight, int sizeHeight) {

		if (sizeWight < sizeHeight) {
			dialogWidth = sizeWight - 60;
			dialogHeight = (int) (dialogWidth / 0.65);

			// Clamping gives up the ratio to keep the box on screen. Portrait 1000x1200: width
			// 940, computed height 1446 is at least 1200, so height becomes 1140.
			if (dialogHeight >= sizeHeight) {
				dialogHeight = sizeHeight - 60;
			}

		} else {
			dialogHeight = sizeHeight - 80;
			dialogWidth = (int) (dialogHeight / 0.65);

			if (dialogWidth >= sizeWight) {
				dialogWidth = sizeWight - 80;
			}

		}
	}

	/**
	 * All heights are fractions of heightHeader (dialogHeight / 9): header 1 + center 27/4 +
	 * footer 5/4 = 9 units. The center splits into tabs 5/4 + content 17/4 + send 5/4, and the
	 * content into card grid 2 + inputs 9/4. The ids set here are the keys that onClick switches
	 * on.
	 */
	@SuppressLint("NewApi")
	public void createDialog() {

		// setBackground exists from API 16 (JELLY_BEAN), so older versions use
		// setBackgroundDrawable on the root layout.
		final int sdk = Build.VERSION.SDK_INT;

		mDialog = new LinearLayout(context);
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(GradientDrawable.RECTANGLE);
		drawable.setStroke(2, Color.parseColor(GosuSDKConstant.color_border));
		drawable.setCornerRadius(0f);
		drawable.setColor(Color
				.parseColor(GosuSDKConstant.color_background));
		// Alpha 200 of 255 leaves the background slightly see-through over the transparent window.
		drawable.setAlpha(200);

		mDialog.setOrientation(LinearLayout.VERTICAL);
		mDialog.setGravity(Gravity.CENTER_HORIZONTAL);
		LinearLayout.LayoutParams dialog_param = new LinearLayout.LayoutParams(
				dialogWidth, dialogHeight);
		mDialog.setLayoutParams(dialog_param);
		if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
			mDialog.setBackgroundDrawable(drawable);
		} else {
			mDialog.setBackground(drawable);
		}

		// Each decodeAsset call can throw IOException. The catch at the end stops construction at
		// the first asset that fails to load, so views after that point are not created.
		try {
			LinearLayout mainLayout = new LinearLayout(context);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					dialogWidth, dialogHeight);
			param.setMargins(0, 0, 0, 0);
			mainLayout.setLayoutParams(param);
			mainLayout.setOrientation(LinearLayout.VERTICAL);
			mainLayout.setGravity(Gravity.CENTER_HORIZONTAL);
			mDialog.addView(mainLayout);

			// Integer division. With dialogHeight 1015, heightHeader is 112, the center is 112 *
			// 27 / 4 = 756 and the content is 112 * 17 / 4 = 476.
			int heightHeader = dialogHeight / 9;
			// 7dp padding reused inside every card image and ATM amount button.
			int headerPadding = (int) CommonUtilities.convertDpToPixel(7,
					context);
			// Header Title

			RelativeLayout headerLayout = new RelativeLayout(context);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					dialogWidth, heightHeader);
			params.setMargins(0, 0, 0, 0);
			headerLayout.setLayoutParams(params);
			mainLayout.addView(headerLayout);

			mTitle = new TextView(context);
			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params1.addRule(RelativeLayout.CENTER_IN_PARENT);
			mTitle.setLayoutParams(params1);
			mTitle.setText(strTitle);
			mTitle.setTextSize(17);
			mTitle.setTypeface(null, Typeface.BOLD);
			mTitle.setTextColor(Color
					.parseColor(GosuSDKConstant.color_white));
			headerLayout.addView(mTitle);

			Bitmap icon = GosuSDKUtils.decodeAsset(getContext(),
					"close_nofocus.png");
			ImageView btnClose = new ImageView(context);
			// Id 1 is the close case in onClick. Every id given in this method must stay unique
			// and match its onClick case.
			btnClose.setId(1);
			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
					heightHeader, heightHeader);
			params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			btnClose.setLayoutParams(params2);
			// The button fills a full header-high square for touch, and the padding keeps the
			// unscaled icon in the middle.
			btnClose.setPadding(heightHeader / 3, heightHeader / 3,
					heightHeader / 3, heightHeader / 3);
			btnClose.setScaleType(ScaleType.CENTER);
			btnClose.setImageDrawable(CommonUtilities.makeDrawableSelector(
					GosuSDKUtils.toDrawable(context, icon),
					GosuSDKUtils.toDrawable(context, icon)));
			btnClose.setBackgroundColor(Color.TRANSPARENT);
			btnClose.setOnClickListener(this);
			headerLayout.addView(btnClose);

			// draw line
			View line = new View(context);
			RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
					dialogWidth, 1);
			params3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			line.setLayoutParams(params3);
			line.setBackgroundColor(Color
					.parseColor(GosuSDKConstant.color_border));
			headerLayout.addView(line);

			// Center
			RelativeLayout centerLayout = new RelativeLayout(context);
			RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(
					dialogWidth, heightHeader * 27 / 4);
			centerLayout.setLayoutParams(params4);
			mainLayout.addView(centerLayout);

			// paddingLeftRight is shared by the sections below: 15dp for the tab row, doubled for
			// content and send, then halved back for the footer. Moving code between these points
			// changes which value it gets.
			int paddingLeftRight = (int) CommonUtilities.convertDpToPixel(15,
					context);
			// draw drawable menu

			GradientDrawable dGray = new GradientDrawable();
			dGray.setShape(GradientDrawable.RECTANGLE);
			dGray.setStroke(1, Color.parseColor(GosuSDKConstant.color_border));
			dGray.setCornerRadius(0f);
			dGray.setColor(Color.parseColor(GosuSDKConstant.color_gray));

			GradientDrawable dGreen = new GradientDrawable();
			dGreen.setShape(GradientDrawable.RECTANGLE);
			dGreen.setStroke(0, Color.parseColor(GosuSDKConstant.color_border));
			dGreen.setCornerRadius(0f);
			dGreen.setColor(Color.parseColor(GosuSDKConstant.color_green));

			GradientDrawable dYellow = new GradientDrawable();
			dYellow.setShape(GradientDrawable.RECTANGLE);
			dYellow.setStroke(0, Color.parseColor(GosuSDKConstant.color_border));
			dYellow.setCornerRadius(0f);
			dYellow.setColor(Color
					.parseColor(GosuSDKConstant.color_orange));

			GradientDrawable dCardG = new GradientDrawable();
			dCardG.setShape(GradientDrawable.RECTANGLE);
			dCardG.setStroke(1, Color
					.parseColor(GosuSDKConstant.color_green));
			dCardG.setCornerRadius(0f);
			dCardG.setColor(Color
					.parseColor(GosuSDKConstant.color_green));

			GradientDrawable dCardW = new GradientDrawable();
			dCardW.setShape(GradientDrawable.RECTANGLE);
			dCardW.setStroke(1,
					Color.parseColor(GosuSDKConstant.color_white));
			dCardW.setCornerRadius(0f);
			dCardW.setColor(Color.TRANSPARENT);

			// Menu
			RelativeLayout tabLayout = new RelativeLayout(context);
			// An id is needed because the content layout is placed BELOW it by id.
			tabLayout.setId(2);
			RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(
					dialogWidth, heightHeader * 5 / 4);
			params5.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			params5.setMargins(0, 0, 0, 0);
			tabLayout.setPadding(paddingLeftRight, 0, paddingLeftRight, 0);
			tabLayout.setLayoutParams(params5);
			centerLayout.addView(tabLayout);

			// line menu
			View line1 = new View(context);
			line1.setId(3);
			RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams(
					dialogWidth, 1);
			params6.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			line1.setLayoutParams(params6);
			line1.setBackgroundColor(Color
					.parseColor(GosuSDKConstant.color_border));
			tabLayout.addView(line1);

			// button //
			int wButton = (dialogWidth - paddingLeftRight * 4) / 2 - 10;
			// tab thẻ cào
			btnTelCo = new Button(context);
			btnTelCo.setId(4);
			RelativeLayout.LayoutParams params7 = new RelativeLayout.LayoutParams(
					wButton, heightHeader - heightHeader / 5);
			// ABOVE line1 keeps both tabs sitting on the divider at the bottom of the tab row.
			params7.addRule(RelativeLayout.ABOVE, line1.getId());
			params7.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params7.setMargins(paddingLeftRight, 0, 5,
					(int) CommonUtilities.convertDpToPixel(3, context));
			btnTelCo.setPadding(0, 0, 0, 0);
			btnTelCo.setLayoutParams(params7);
			btnTelCo.setBackground(CommonUtilities.makeDrawableSelector(
					dGray, dGreen));
			btnTelCo.setText("THẺ CÀO");
			btnTelCo.setTextSize(15);
			btnTelCo.setTypeface(null, Typeface.NORMAL);
			btnTelCo.setTextColor(Color
					.parseColor(GosuSDKConstant.color_white));
			btnTelCo.setOnClickListener(this);
			// The card tab starts selected. onClick case 98 picks the send path from the pair of
			// tab selections, so exactly one tab must be selected at any time.
			btnTelCo.setSelected(true);
			tabLayout.addView(btnTelCo);

			// Tab Atm
			btnATM = new Button(context);
			btnATM.setId(5);
			RelativeLayout.LayoutParams params8 = new RelativeLayout.LayoutParams(
					wButton, heightHeader - heightHeader / 5);
			params8.addRule(RelativeLayout.ABOVE, line1.getId());
			params8.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params8.setMargins(5, 0, paddingLeftRight,
					(int) CommonUtilities.convertDpToPixel(3, context));
			btnATM.setPadding(0, 0, 0, 0);
			btnATM.setLayoutParams(params8);
			btnATM.setBackground(CommonUtilities.makeDrawableSelector(dGray,
					dGreen));
			btnATM.setText("ATM");
			btnATM.setTextSize(15);
			btnATM.setTypeface(null, Typeface.NORMAL);
			btnATM.setTextColor(Color
					.parseColor(GosuSDKConstant.color_white));
			btnATM.setOnClickListener(this);
			tabLayout.addView(btnATM);

			// Doubled for the content and send area: wider side padding, and the base for the card
			// and amount gaps (paddingLeftRight / 7).
			paddingLeftRight = paddingLeftRight * 2;
			// Content -----------------------------------------------------------------------------------
			RelativeLayout contentLayout = new RelativeLayout(context);
			contentLayout.setId(6);
			RelativeLayout.LayoutParams params9 = new RelativeLayout.LayoutParams(
					dialogWidth, heightHeader * 17 / 4);
			params9.addRule(RelativeLayout.BELOW, tabLayout.getId());
			params9.setMargins(0, 0, 0, 0);
			contentLayout.setPadding(paddingLeftRight, 0, paddingLeftRight, 0);
			contentLayout.setLayoutParams(params9);
			centerLayout.addView(contentLayout);

			// Card
			tabCard = new RelativeLayout(context);
			RelativeLayout.LayoutParams params10 = new RelativeLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			params10.setMargins(0, 0, 0, 0);
			tabCard.setLayoutParams(params10);
			tabCard.setPadding(0, 0, 0, 0);
			tabCard.setVisibility(View.VISIBLE);
			contentLayout.addView(tabCard);

			LinearLayout cardLayout = new LinearLayout(context);
			cardLayout.setId(7);
			RelativeLayout.LayoutParams params11 = new RelativeLayout.LayoutParams(
					dialogWidth - paddingLeftRight * 2, heightHeader * 2);
			params11.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			params11.addRule(RelativeLayout.CENTER_HORIZONTAL);
			cardLayout.setLayoutParams(params11);
			cardLayout.setOrientation(LinearLayout.VERTICAL);
			cardLayout.setGravity(Gravity.CENTER);
			tabCard.addView(cardLayout);

			// Three cards per row minus gaps. With paddingLeftRight 90 on a 660px dialog: (480 /
			// 3) - (12 * 3) = 124.
			int cWidth = ((dialogWidth - paddingLeftRight * 2) / 3)
					- (paddingLeftRight / 7) * 3;
			int cHeight = heightHeader - heightHeader / 5;
			int cWidthTemp = cHeight * 16 / 9;

			// keep card items at a 16:9 ratio
			if (cWidth > cWidthTemp) {
				cWidth = cWidthTemp;
			} else {
				cHeight = cWidth * 9 / 16;
			}
			// Row card1
			LinearLayout row1 = new LinearLayout(context);
			LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			row1.setLayoutParams(param1);
			row1.setOrientation(LinearLayout.HORIZONTAL);
			row1.setGravity(Gravity.CENTER);
			cardLayout.addView(row1);

			icon = GosuSDKUtils.decodeAsset(getContext(),
					"card_bit.png");
			cartBit = new ImageView(context);
			// Card ids 1001 to 1006 are the onClick cases that set CardType.
			cartBit.setId(1001);
			LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(
					cWidth, cHeight);
			// Only the first two cards in each row get a right margin, so a row is three widths
			// plus two gaps.
			param2.setMargins(0, 0, paddingLeftRight / 7, 0);
			cartBit.setLayoutParams(param2);
			cartBit.setPadding(headerPadding, headerPadding, headerPadding,
					headerPadding);
			cartBit.setScaleType(ScaleType.FIT_CENTER);
			cartBit.setImageBitmap(icon);
			cartBit.setBackground(CommonUtilities.makeDrawableSelector(
					dCardW, dCardG));
			cartBit.setOnClickListener(this);
			// Selected at start to match the default CardType "bit".
			cartBit.setSelected(true);
			row1.addView(cartBit);

			icon = GosuSDKUtils.decodeAsset(getContext(),
					"card_mobi.png");
			cartMobi = new ImageView(context);
			cartMobi.setId(1002);
			LinearLayout.LayoutParams param3 = new LinearLayout.LayoutParams(
					cWidth, cHeight);
			param3.setMargins(0, 0, paddingLeftRight / 7, 0);
			cartMobi.setLayoutParams(param3);
			cartMobi.setPadding(headerPadding, headerPadding, headerPadding,
					headerPadding);
			cartMobi.setScaleType(ScaleType.FIT_CENTER);
			cartMobi.setImageBitmap(icon);
			cartMobi.setBackground(CommonUtilities.makeDrawableSelector(
					dCardW, dCardG));
			cartMobi.setOnClickListener(this);
			row1.addView(cartMobi);

			icon = GosuSDKUtils.decodeAsset(getContext(),
					"card_vina.png");
			cartVina = new ImageView(context);
			cartVina.setId(1003);
			LinearLayout.LayoutParams param4 = new LinearLayout.LayoutParams(
					cWidth, cHeight);
			param4.setMargins(0, 0, 0, 0);
			cartVina.setLayoutParams(param4);
			cartVina.setPadding(headerPadding, headerPadding, headerPadding,
					headerPadding);
			cartVina.setScaleType(ScaleType.FIT_CENTER);
			cartVina.setImageBitmap(icon);
			cartVina.setBackground(CommonUtilities.makeDrawableSelector(
					dCardW, dCardG));
			cartVina.setOnClickListener(this);
			row1.addView(cartVina);

			// Row card2
			LinearLayout row2 = new LinearLayout(context);
			LinearLayout.LayoutParams param5 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			param5.setMargins(0, paddingLeftRight / 7, 0, 0);
			row2.setLayoutParams(param5);
			row2.setOrientation(LinearLayout.HORIZONTAL);
			row2.setGravity(Gravity.CENTER);
			cardLayout.addView(row2);

			icon = GosuSDKUtils.decodeAsset(getContext(),
					"card_viettel.png");
			cartViettel = new ImageView(context);
			cartViettel.setId(1004);
			LinearLayout.LayoutParams param6 = new LinearLayout.LayoutParams(
					cWidth, cHeight);
			param6.setMargins(0, 0, paddingLeftRight / 7, 0);
			cartViettel.setLayoutParams(param6);
			cartViettel.setPadding(headerPadding, headerPadding, headerPadding,
					headerPadding);
			cartViettel.setScaleType(ScaleType.FIT_CENTER);
			cartViettel.setImageBitmap(icon);
			cartViettel.setBackground(CommonUtilities
					.makeDrawableSelector(dCardW, dCardG));
			cartViettel.setOnClickListener(this);
			row2.addView(cartViettel);

			icon = GosuSDKUtils.decodeAsset(getContext(),
					"card_fpt.png");
			cartFPT = new ImageView(context);
			cartFPT.setId(1005);
			LinearLayout.LayoutParams param7 = new LinearLayout.LayoutParams(
					cWidth, cHeight);
			param7.setMargins(0, 0, paddingLeftRight / 7, 0);
			cartFPT.setLayoutParams(param7);
			cartFPT.setPadding(headerPadding, headerPadding, headerPadding,
					headerPadding);
			cartFPT.setScaleType(ScaleType.FIT_CENTER);
			cartFPT.setImageBitmap(icon);
			cartFPT.setBackground(CommonUtilities.makeDrawableSelector(
					dCardW, dCardG));
			cartFPT.setOnClickListener(this);
			row2.addView(cartFPT);

			icon = GosuSDKUtils.decodeAsset(getContext(),
					"card_vtc.png");
			cartVTC = new ImageView(context);
			cartVTC.setId(1006);
			LinearLayout.LayoutParams param8 = new LinearLayout.LayoutParams(
					cWidth, cHeight);
			cartVTC.setLayoutParams(param8);
			cartVTC.setPadding(headerPadding, headerPadding, headerPadding,
					headerPadding);
			cartVTC.setScaleType(ScaleType.FIT_CENTER);
			cartVTC.setImageBitmap(icon);
			cartVTC.setBackground(CommonUtilities.makeDrawableSelector(
					dCardW, dCardG));
			cartVTC.setOnClickListener(this);
			row2.addView(cartVTC);

			// Serial
			RelativeLayout inputlayout = new RelativeLayout(context);
			RelativeLayout.LayoutParams params12 = new RelativeLayout.LayoutParams(
					dialogWidth, heightHeader * 9 / 4);
			// The inputs sit BELOW the card grid by id 7; txtDisableTelco uses the same rule and
			// height so it covers exactly this block.
			params12.addRule(RelativeLayout.BELOW, cardLayout.getId());
			inputlayout.setLayoutParams(params12);
			inputlayout.setPadding(0, 0, 0, 0);
			tabCard.addView(inputlayout);

			RelativeLayout serialLayout = new RelativeLayout(context);
			serialLayout.setId(8);
			RelativeLayout.LayoutParams params13 = new RelativeLayout.LayoutParams(
					dialogWidth, heightHeader);
			params13.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			params13.setMargins(0, 0, 0, 0);
			serialLayout.setPadding(0, 0, 0, 0);
			serialLayout.setLayoutParams(params13);
			inputlayout.addView(serialLayout);

			icon = GosuSDKUtils.decodeAsset(getContext(),
					"ic_serial.png");
			ImageView icon_serial = new ImageView(context);
			icon_serial.setId(9);
			RelativeLayout.LayoutParams params14 = new RelativeLayout.LayoutParams(
					heightHeader / 4, heightHeader / 4);
			params14.addRule(RelativeLayout.CENTER_VERTICAL);
			params14.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params14.setMargins(0, 0, 0, 0);
			icon_serial.setPadding(0, 0, 0, 0);
			icon_serial.setLayoutParams(params14);
			icon_serial.setImageBitmap(icon);
			serialLayout.addView(icon_serial);

			// serial input
			edt_serial = new EditText(context);
			RelativeLayout.LayoutParams params15 = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, heightHeader - 10);
			params15.addRule(RelativeLayout.CENTER_VERTICAL);
			// RIGHT_OF the icon's id, with MATCH_PARENT filling the rest of the row after the
			// icon.
			params15.addRule(RelativeLayout.RIGHT_OF, icon_serial.getId());
			params15.setMargins(0, 0, 0, 0);
			edt_serial.setLayoutParams(params15);
			edt_serial.setPadding(paddingLeftRight / 3, 0, 0, 0);
			edt_serial.setHint("Nhập mã Serial");
			edt_serial.setSingleLine(true);
			edt_serial.setBackgroundColor(Color.TRANSPARENT);
			edt_serial.setTextColor(Color.WHITE);
			// IME_ACTION_DONE with single-line input makes the keyboard action close the keyboard,
			// not move to a new line.
			edt_serial.setImeOptions(EditorInfo.IME_ACTION_DONE);
			serialLayout.addView(edt_serial);

			// draw line
			View line2 = new View(context);
			RelativeLayout.LayoutParams params16 = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, 1);
			params16.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			line2.setLayoutParams(params16);
			line2.setBackgroundColor(Color
					.parseColor(GosuSDKConstant.color_white));
			serialLayout.addView(line2);

			// Code
			RelativeLayout codeLayout = new RelativeLayout(context);
			RelativeLayout.LayoutParams params17 = new RelativeLayout.LayoutParams(
					dialogWidth, heightHeader);
			params17.addRule(RelativeLayout.BELOW, serialLayout.getId());
			params17.setMargins(0, 0, 0, 0);
			codeLayout.setPadding(0, 0, 0, 0);
			codeLayout.setLayoutParams(params17);
			inputlayout.addView(codeLayout);

			icon = GosuSDKUtils.decodeAsset(getContext(),
					"ic_key.png");
			ImageView icon_code = new ImageView(context);
			icon_code.setId(10);
			RelativeLayout.LayoutParams params18 = new RelativeLayout.LayoutParams(
					heightHeader / 4, heightHeader / 4);
			params18.addRule(RelativeLayout.CENTER_VERTICAL);
			params18.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params18.setMargins(0, 0, 0, 0);
			icon_code.setPadding(0, 0, 0, 0);
			icon_code.setLayoutParams(params18);
			icon_code.setImageBitmap(icon);
			codeLayout.addView(icon_code);

			// mã code
			edt_pin = new EditText(context);
			RelativeLayout.LayoutParams params19 = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, heightHeader - 10);
			params19.addRule(RelativeLayout.CENTER_VERTICAL);
			params19.addRule(RelativeLayout.RIGHT_OF, icon_code.getId());
			params19.setMargins(0, 0, 0, 0);
			edt_pin.setLayoutParams(params19);
			edt_pin.setPadding(paddingLeftRight / 3, 0, 0, 0);
			edt_pin.setHint("Nhập mã cào");
			edt_pin.setSingleLine(true);
			edt_pin.setBackgroundColor(Color.TRANSPARENT);
			edt_pin.setTextColor(Color.WHITE);
			edt_pin.setImeOptions(EditorInfo.IME_ACTION_DONE);
			codeLayout.addView(edt_pin);

			// draw line
			View line3 = new View(context);
			RelativeLayout.LayoutParams params20 = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, 1);
			params20.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			line3.setLayoutParams(params20);
			line3.setBackgroundColor(Color
					.parseColor(GosuSDKConstant.color_white));
			codeLayout.addView(line3);

			// TEXTVIEW TELCO

			txtDisableTelco = new TextView(context);
			RelativeLayout.LayoutParams params21 = new RelativeLayout.LayoutParams(
					dialogWidth, heightHeader * 9 / 4);
			params21.addRule(RelativeLayout.BELOW, cardLayout.getId());
			txtDisableTelco.setLayoutParams(params21);
			txtDisableTelco.setPadding(0, 0, 0, 0);
			txtDisableTelco.setBackgroundColor(Color
					.parseColor(GosuSDKConstant.color_background));
			txtDisableTelco.setTextSize(17);
			txtDisableTelco.setTypeface(null, Typeface.BOLD);
			txtDisableTelco.setTextColor(Color
					.parseColor(GosuSDKConstant.color_white));
			txtDisableTelco.setVisibility(View.GONE);
			txtDisableTelco.setGravity(Gravity.CENTER);
			txtDisableTelco.setFocusable(true);
			txtDisableTelco.setClickable(true);
			tabCard.addView(txtDisableTelco);
			// TAB ATM
			tabATM = new RelativeLayout(context);
			RelativeLayout.LayoutParams params22 = new RelativeLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			params22.setMargins(0, 0, 0, 0);
			tabATM.setLayoutParams(params22);
			tabATM.setPadding(0, 0, 0, 0);
			// Starts hidden. onClick cases 4 and 5 swap the visibility of tabCard and tabATM, so
			// only one of them shows.
			tabATM.setVisibility(View.GONE);
			contentLayout.addView(tabATM);

			TextView lblAccount = new TextView(context);
			lblAccount.setId(89);
			RelativeLayout.LayoutParams params23 = new RelativeLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, (int) (heightHeader * 0.75));
			params23.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			params23.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			lblAccount.setLayoutParams(params23);
			lblAccount.setPadding(0, 0, 0, 0);
			lblAccount.setTextSize(15);
			lblAccount.setGravity(Gravity.CENTER_VERTICAL
					| Gravity.LEFT);
			lblAccount.setTypeface(null, Typeface.ITALIC);
			lblAccount.setTextColor(Color
					.parseColor(GosuSDKConstant.color_white));
			// Shows the account label in white and the username from the constants class in green.
			lblAccount.setText(Html.fromHtml("<font color=#FFFFFF>Tài khoản: </font> <font color=#69B324>"+GosuSDKConstant.username+"<font color=#FFFFFF>"));
			tabATM.addView(lblAccount);

			LinearLayout atmLayout = new LinearLayout(context);
			RelativeLayout.LayoutParams params24 = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT,
					(int) (3.25 * heightHeader));
			params24.addRule(RelativeLayout.BELOW,
					lblAccount.getId());
			params24.addRule(RelativeLayout.CENTER_HORIZONTAL);
			atmLayout.setLayoutParams(params24);
			atmLayout.setOrientation(LinearLayout.VERTICAL);
			atmLayout.setGravity(Gravity.CENTER);
			tabATM.addView(atmLayout);

			GradientDrawable dATMG = new GradientDrawable();
			dATMG.setShape(GradientDrawable.RECTANGLE);
			dATMG.setStroke(1,
					Color.parseColor(GosuSDKConstant.color_green));
			dATMG.setCornerRadius(0f);
			dATMG.setColor(Color
					.parseColor(GosuSDKConstant.color_green));

			GradientDrawable dATMW = new GradientDrawable();
			dATMW.setShape(GradientDrawable.RECTANGLE);
			dATMW.setStroke(1,
					Color.parseColor(GosuSDKConstant.color_white));
			dATMW.setCornerRadius(0f);
			dATMW.setColor(Color.TRANSPARENT);

			// Same width formula as the cards. The height splits the 3.25-unit grid into three
			// rows less two gaps: with heightHeader 112 and gap 12, 364 / 3 - 24 = 97.
			int aWidth = ((dialogWidth - paddingLeftRight * 2) / 3)
					- (paddingLeftRight / 7) * 3;
			int aHeight = (int) (3.25 * heightHeader) / 3
					- (paddingLeftRight / 7) * 2;
			cWidthTemp = cHeight * 16 / 9;

			if (cWidth > cWidthTemp) {
				cWidth = cWidthTemp;
			} else {
				cHeight = cWidth * 9 / 16;
			}
			// ATM row 1
			LinearLayout atmR1 = new LinearLayout(context);
			LinearLayout.LayoutParams param9 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			atmR1.setLayoutParams(param9);
			atmR1.setOrientation(LinearLayout.HORIZONTAL);
			atmR1.setGravity(Gravity.CENTER);
			atmLayout.addView(atmR1);

			atm1 = new Button(context);
			atm1.setId(2001);
			LinearLayout.LayoutParams param10 = new LinearLayout.LayoutParams(
					aWidth, aHeight);
			param10.setMargins(0, 0, paddingLeftRight / 7, 0);
			atm1.setLayoutParams(param10);
			atm1.setPadding(headerPadding, headerPadding, headerPadding,
					headerPadding);
			atm1.setBackground(CommonUtilities.makeDrawableSelector(dATMW,
					dATMG));
			// The dotted label is text only; the value sent is set separately in onClick and must
			// be kept in step with it.
			atm1.setText("100.000\nVND");
			atm1.setTextColor(Color.WHITE);
			atm1.setOnClickListener(this);
			// Selected at start to match the default priceATM "100000".
			atm1.setSelected(true);
			atmR1.addView(atm1);

			atm2 = new Button(context);
			atm2.setId(2002);
			LinearLayout.LayoutParams param11 = new LinearLayout.LayoutParams(
					aWidth, aHeight);
			param11.setMargins(0, 0, paddingLeftRight / 7, 0);
			atm2.setLayoutParams(param11);
			atm2.setPadding(headerPadding, headerPadding, headerPadding,
					headerPadding);
			atm2.setBackground(CommonUtilities.makeDrawableSelector(dATMW,
					dATMG));
			atm2.setText("200.000\nVND");
			atm2.setTextColor(Color.WHITE);
			atm2.setOnClickListener(this);
			atmR1.addView(atm2);

			atm3 = new Button(context);
			atm3.setId(2003);
			LinearLayout.LayoutParams param12 = new LinearLayout.LayoutParams(
					aWidth, aHeight);
			param12.setMargins(0, 0, 0, 0);
			atm3.setLayoutParams(param12);
			atm3.setPadding(headerPadding, headerPadding, headerPadding,
					headerPadding);
			atm3.setBackground(CommonUtilities.makeDrawableSelector(dATMW,
					dATMG));
			atm3.setText("300.000\nVND");
			atm3.setTextColor(Color.WHITE);
			atm3.setOnClickListener(this);
			atmR1.addView(atm3);

			// ATM row 2
			LinearLayout atmR2 = new LinearLayout(context);
			LinearLayout.LayoutParams param13 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			param13.setMargins(0, paddingLeftRight / 7, 0, 0);
			atmR2.setLayoutParams(param13);
			atmR2.setOrientation(LinearLayout.HORIZONTAL);
			atmR2.setGravity(Gravity.CENTER);
			atmLayout.addView(atmR2);

			atm4 = new Button(context);
			atm4.setId(2004);
			LinearLayout.LayoutParams param14 = new LinearLayout.LayoutParams(
					aWidth, aHeight);
			param14.setMargins(0, 0, paddingLeftRight / 7, 0);
			atm4.setLayoutParams(param14);
			atm4.setPadding(headerPadding, headerPadding, headerPadding,
					headerPadding);
			atm4.setBackground(CommonUtilities.makeDrawableSelector(dATMW,
					dATMG));
			atm4.setText("500.000\nVND");
			atm4.setTextColor(Color.WHITE);
			atm4.setOnClickListener(this);
			atmR2.addView(atm4);

			atm5 = new Button(context);
			atm5.setId(2005);
			LinearLayout.LayoutParams param15 = new LinearLayout.LayoutParams(
					aWidth, aHeight);
			param15.setMargins(0, 0, paddingLeftRight / 7, 0);
			atm5.setLayoutParams(param15);
			atm5.setPadding(headerPadding, headerPadding, headerPadding,
					headerPadding);
			atm5.setBackground(CommonUtilities.makeDrawableSelector(dATMW,
					dATMG));
			atm5.setText("1.000.000\nVND");
			atm5.setTextColor(Color.WHITE);
			atm5.setOnClickListener(this);
			atmR2.addView(atm5);

			atm6 = new Button(context);
			atm6.setId(2006);
			LinearLayout.LayoutParams param16 = new LinearLayout.LayoutParams(
					aWidth, aHeight);
			param16.setMargins(0, 0, 0, 0);
			atm6.setLayoutParams(param16);
			atm6.setPadding(headerPadding, headerPadding, headerPadding,
					headerPadding);
			atm6.setBackground(CommonUtilities.makeDrawableSelector(dATMW,
					dATMG));
			atm6.setText("2.000.000\nVND");
			atm6.setTextColor(Color.WHITE);
			atm6.setOnClickListener(this);
			atmR2.addView(atm6);

			// ATM row 3
			LinearLayout atmR3 = new LinearLayout(context);
			LinearLayout.LayoutParams param17 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			param17.setMargins(0, paddingLeftRight / 7, 0, 0);
			atmR3.setLayoutParams(param17);
			atmR3.setOrientation(LinearLayout.HORIZONTAL);
			atmR3.setGravity(Gravity.CENTER);
			atmLayout.addView(atmR3);

			atm7 = new Button(context);
			atm7.setId(2007);
			LinearLayout.LayoutParams param18 = new LinearLayout.LayoutParams(
					aWidth, aHeight);
			param18.setMargins(0, 0, paddingLeftRight / 7, 0);
			atm7.setLayoutParams(param18);
			atm7.setPadding(headerPadding, headerPadding, headerPadding,
					headerPadding);
			atm7.setBackground(CommonUtilities.makeDrawableSelector(dATMW,
					dATMG));
			atm7.setText("3.000.000\nVND");
			atm7.setTextColor(Color.WHITE);
			atm7.setOnClickListener(this);
			atmR3.addView(atm7);

			atm8 = new Button(context);
			atm8.setId(2008);
			LinearLayout.LayoutParams param19 = new LinearLayout.LayoutParams(
					aWidth, aHeight);
			param19.setMargins(0, 0, paddingLeftRight / 7, 0);
			atm8.setLayoutParams(param19);
			atm8.setPadding(headerPadding, headerPadding, headerPadding,
					headerPadding);
			atm8.setBackground(CommonUtilities.makeDrawableSelector(dATMW,
					dATMG));
			atm8.setText("5.000.000\nVND");
			atm8.setTextColor(Color.WHITE);
			atm8.setOnClickListener(this);
			atmR3.addView(atm8);

			atm9 = new Button(context);
			atm9.setId(2009);
			LinearLayout.LayoutParams param20 = new LinearLayout.LayoutParams(
					aWidth, aHeight);
			param20.setMargins(0, 0, 0, 0);
			atm9.setLayoutParams(param20);
			atm9.setPadding(headerPadding, headerPadding, headerPadding,
					headerPadding);
			atm9.setBackground(CommonUtilities.makeDrawableSelector(dATMW,
					dATMG));
			atm9.setText("10.000.000\nVND");
			atm9.setTextColor(Color.WHITE);
			atm9.setOnClickListener(this);
			atmR3.addView(atm9);
			// button send
			RelativeLayout buttonLayout = new RelativeLayout(context);
			RelativeLayout.LayoutParams params25 = new RelativeLayout.LayoutParams(
					dialogWidth, heightHeader * 5 / 4);
			params25.addRule(RelativeLayout.BELOW, contentLayout.getId());
			params25.setMargins(0, 0, 0, 0);
			buttonLayout.setPadding(paddingLeftRight, 0, paddingLeftRight, 0);
			buttonLayout.setLayoutParams(params25);
			centerLayout.addView(buttonLayout);

			btnSend = new Button(context);
			// Id 98 is the send case in onClick.
			btnSend.setId(98);
			RelativeLayout.LayoutParams params26 = new RelativeLayout.LayoutParams(
					dialogWidth * 2 / 3, heightHeader - heightHeader / 5);
			params26.addRule(RelativeLayout.CENTER_IN_PARENT);
			btnSend.setLayoutParams(params26);
			btnSend.setText("NẠP THẺ VÀO VÍ");
			btnSend.setTextSize(15);
			btnSend.setTypeface(null, Typeface.NORMAL);
			btnSend.setTextColor(Color
					.parseColor(GosuSDKConstant.color_white));
			btnSend.setBackground(CommonUtilities.makeDrawableSelector(
					dYellow, dGray));
			btnSend.setOnClickListener(this);
			buttonLayout.addView(btnSend);

			// draw line
			View line4 = new View(context);
			RelativeLayout.LayoutParams params27 = new RelativeLayout.LayoutParams(
					dialogWidth, 1);
			params27.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			line4.setLayoutParams(params27);
			line4.setBackgroundColor(Color
					.parseColor(GosuSDKConstant.color_border));
			centerLayout.addView(line4);

			// Footer
			RelativeLayout bottomLayout = new RelativeLayout(context);
			RelativeLayout.LayoutParams params28 = new RelativeLayout.LayoutParams(
					dialogWidth, heightHeader * 5 / 4);
			bottomLayout.setLayoutParams(params28);
			mainLayout.addView(bottomLayout);

			// Halved back to 15dp. The footer is then split into two halves, game info on the left
			// and the value text on the right, each dialogWidth / 2 - paddingLeftRight wide.
			paddingLeftRight = paddingLeftRight / 2;
			wButton = (dialogWidth / 2) - paddingLeftRight;
			// Game
			LinearLayout appLayout = new LinearLayout(context);
			appLayout.setId(99);
			RelativeLayout.LayoutParams params29 = new RelativeLayout.LayoutParams(
					wButton, heightHeader);
			params29.addRule(RelativeLayout.CENTER_VERTICAL);
			params29.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params29.setMargins(0, 0, 0, 0);
			appLayout.setLayoutParams(params29);
			appLayout.setPadding(paddingLeftRight, 0, 0, 0);
			appLayout.setGravity(Gravity.CENTER_VERTICAL
					| Gravity.LEFT);
			appLayout.setOrientation(LinearLayout.HORIZONTAL);
			bottomLayout.addView(appLayout);

			ImageView img_game = new ImageView(context);
			img_game.setLayoutParams(new LinearLayout.LayoutParams(
					heightHeader / 2, heightHeader / 2));
			img_game.setImageDrawable(GosuSDKUtils.getGameIconDrawable(context));
			appLayout.addView(img_game);

			TextView tv_game = new TextView(context);
			tv_game.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			tv_game.setGravity(Gravity.CENTER_VERTICAL);
			tv_game.setPadding(paddingLeftRight, 5, 5, 5);
			tv_game.setSingleLine();
			tv_game.setText(GosuSDKUtils.getGameName(context));
			tv_game.setTextSize(15);
			tv_game.setTypeface(null, Typeface.NORMAL);
			tv_game.setTextColor(Color
					.parseColor(GosuSDKConstant.color_white));
			appLayout.addView(tv_game);

			LinearLayout amountLayout = new LinearLayout(context);
			RelativeLayout.LayoutParams params30 = new RelativeLayout.LayoutParams(
					wButton, heightHeader);
			params30.addRule(RelativeLayout.CENTER_VERTICAL);
			params30.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params30.setMargins(0, 0, 0, 0);
			amountLayout.setPadding(paddingLeftRight, 0, 0, 0);
			amountLayout.setGravity(Gravity.CENTER_VERTICAL
					| Gravity.LEFT);
			amountLayout.setOrientation(LinearLayout.HORIZONTAL);
			amountLayout.setLayoutParams(params30);
			bottomLayout.addView(amountLayout);

			icon = GosuSDKUtils.decodeAsset(getContext(),
					"gosu_logo.png");
			ImageView img_gosu = new ImageView(context);
			img_gosu.setLayoutParams(new LinearLayout.LayoutParams(
					heightHeader / 3, heightHeader / 3));
			img_gosu.setImageBitmap(icon);
			img_gosu.setScaleType(ScaleType.FIT_CENTER);
			amountLayout.addView(img_gosu);

			TextView tv_gosu = new TextView(context);
			tv_gosu.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			tv_gosu.setGravity(Gravity.CENTER_VERTICAL
					| Gravity.LEFT);
			tv_gosu.setPadding(paddingLeftRight, 5, 5, 5);
			tv_gosu.setSingleLine();
			tv_gosu.setText(mGosuCoin);

			tv_gosu.setTextSize(17);
			tv_gosu.setTypeface(null, Typeface.BOLD);
			tv_gosu.setTextColor(Color
					.parseColor(GosuSDKConstant.color_white));
			amountLayout.addView(tv_gosu);

		} catch (IOException e) {
		}

	}

	/**
	 * Implemented by the caller. onPaymentFailed receives -1 when the user closes the dialog, the
	 * server's code and message when a card recharge is refused, and 0 when the reply cannot be
	 * parsed.
	 */
	public interface OnPaymentListener {
		public void onPaymentSuccessful(String strMsg);

		public void onPaymentFailed(String strMsg, int result_code);

		public void onLinkAccountSuccessful(String x_userid, String x_acctname,
				String x_requestid);

		public void onLinkAccountFailed(String x_userid, String status,
				String string);
	}

	@Override
	public void onClick(View v) {
		// Each case matches an id given in createDialog; clicks on views with other ids do
		// nothing.
		switch (v.getId()) {
		case 1: // btnClose
			// Before reporting, the service's button is shown again if an instance exists; the
			// same step runs after a card-recharge reply.
			if (AvioButtonService.instance != null)
				AvioButtonService.instance.ShowButton(true);
			mListener.onPaymentFailed("Khách hàng từ chối giao dịch", -1);
			dismiss();
			break;
		// Going back to the card tab restores the card title and re-runs the status check. This is
		// needed because the ATM case makes send visible, which would otherwise leave it showing
		// for a disabled card.
		case 4: // btn Thẻ Cào
			btnTelCo.setSelected(true);
			btnATM.setSelected(false);
			tabCard.setVisibility(View.VISIBLE);
			tabATM.setVisibility(View.GONE);
			mTitle.setText(strTitle);
			btnSend.setText("NẠP THẺ VÀO VÍ");
			checkStatusTelco(CardType);
			break;
		case 5: // btn ATM
			btnTelCo.setSelected(false);
			btnATM.setSelected(true);
			tabCard.setVisibility(View.GONE);
			tabATM.setVisibility(View.VISIBLE);
			mTitle.setText("Nạp qua ATM");
			btnSend.setText("NẠP ATM VÀO VÍ");
			// The ATM tab has no disabled state, so send is always shown here.
			btnSend.setVisibility(View.VISIBLE);
			break;
		case 98: // btnSend
			// When neither tab, or both, is selected, send does nothing.
			if (btnTelCo.isSelected() && !btnATM.isSelected()) {
				callNapCard();
			} else if (!btnTelCo.isSelected() && btnATM.isSelected()) {
				callNapATM();
			}
			break;
		case 1001: // card bit
			CardType = "bit";
			strTitle = "Thẻ BIT - QPAL";
			mTitle.setText(strTitle);
			// Clearing all six cards before selecting one keeps exactly one card selected.
			// checkStatusTelco runs after CardType changes so it checks the new key.
			resetFocusCard();
			checkStatusTelco(CardType);
			cartBit.setSelected(true);
			break;
		case 1002: // card mobi
			CardType = "mobi";
			strTitle = "Thẻ Mobifone";
			mTitle.setText(strTitle);
			resetFocusCard();
			checkStatusTelco(CardType);
			cartMobi.setSelected(true);

			break;
		case 1003: // card vina
			CardType = "vina";
			strTitle = "Thẻ Vinaphone";
			mTitle.setText(strTitle);
			resetFocusCard();
			checkStatusTelco(CardType);
			cartVina.setSelected(true);
			break;
		case 1004: // card viettel
			CardType = "viettel";
			strTitle = "Thẻ Viettel";
			mTitle.setText(strTitle);
			resetFocusCard();
			checkStatusTelco(CardType);
			cartViettel.setSelected(true);
			break;
		case 1005: // card fpt
			CardType = "fpt";
			strTitle = "Thẻ FPT";
			mTitle.setText(strTitle);
			resetFocusCard();
			checkStatusTelco(CardType);
			cartFPT.setSelected(true);
			break;
		case 1006: // card vtc
			CardType = "vtc";
			strTitle = "Thẻ VTC";
			mTitle.setText(strTitle);
			resetFocusCard();
			checkStatusTelco(CardType);
			cartVTC.setSelected(true);
			break;
		// Each amount case keeps priceATM as plain digits matching the button label, and selects
		// only that button.
		case 2001: // 100k
			priceATM = "100000";
			resetFocusATM();
			atm1.setSelected(true);
			break;
		case 2002: // 200k
			priceATM = "200000";
			resetFocusATM();
			atm2.setSelected(true);
			break;
		case 2003: // 300k
			priceATM = "300000";
			resetFocusATM();
			atm3.setSelected(true);
			break;
		case 2004: // 500k
			priceATM = "500000";
			resetFocusATM();
			atm4.setSelected(true);
			break;
		case 2005: // 1M
			priceATM = "1000000";
			resetFocusATM();
			atm5.setSelected(true);
			break;
		case 2006: // 2M
			priceATM = "2000000";
			resetFocusATM();
			atm6.setSelected(true);
			break;
		case 2007: // 3M
			priceATM = "3000000";
			resetFocusATM();
			atm7.setSelected(true);
			break;
		case 2008: // 5M
			priceATM = "5000000";
			resetFocusATM();
			atm8.setSelected(true);
			break;
		case 2009: // 10M
			priceATM = "10000000";
			resetFocusATM();
			atm9.setSelected(true);
			break;
		}
	}

	// reset card selection
	private void resetFocusCard() {
		cartBit.setSelected(false);
		cartMobi.setSelected(false);
		cartVina.setSelected(false);
		cartViettel.setSelected(false);
		cartFPT.setSelected(false);
		cartVTC.setSelected(false);
	}

	// show the maintenance notice and hide the send button for a disabled card type
	private void checkStatusTelco(String cardkey) {
		if (arrCard.size() > 0) {
			for (CardObj cObj : arrCard) {
				if (cObj.cKey.equalsIgnoreCase(cardkey)) {
					if (cObj.status == 0) {
						txtDisableTelco.setVisibility(View.VISIBLE);
						txtDisableTelco.setText(cObj.cDesc);
						btnSend.setVisibility(View.INVISIBLE);
					} else {
						txtDisableTelco.setVisibility(View.GONE);
						btnSend.setVisibility(View.VISIBLE);
					}
					break;
				}
			}
		}
	}

	// reset focus atm
	private void resetFocusATM() {
		atm1.setSelected(false);
		atm2.setSelected(false);
		atm3.setSelected(false);
		atm4.setSelected(false);
		atm5.setSelected(false);
		atm6.setSelected(false);
		atm7.setSelected(false);
		atm8.setSelected(false);
		atm9.setSelected(false);
	}

	// for button send card
	private void callNapCard() {
		// The serial is checked first, so with both fields empty only the serial shows an error.
		// Each branch clears the other field's error so only one message shows at a time.
		if (edt_serial.getText().toString().trim().length() <= 0) {
			edt_serial.setError("Mã serial không hợp lệ");
			edt_pin.setError(null);
		} else if (edt_pin.getText().toString().trim().length() <= 0) {
			edt_serial.setError(null);
			edt_pin.setError("Mã cào không hợp lệ");
		} else {
			// The values are trimmed before sending, the same way they were checked.
			String cardpin = edt_pin.getText().toString().trim();
			String cardserial = edt_serial.getText().toString().trim();

			// The argument order is type, PIN, serial. Reply handling runs through the listener
			// below.
			new OtherService(context).WalletRecharge(CardType, cardpin, cardserial,
					new OtherService.OnRequestListener() {

						@Override
						public void onRequestSuccessful(String result) {
							try {
								JSONObject data = new JSONObject(result);
								// "code" is read before "msg". A reply without "msg" throws and
								// goes to the catch, so it is reported as failed with 0 even if
								// code is 0.
								int code = data.getInt("code");
								String message = data.getString("msg");

								// In this reply 0 means success, unlike the card-list reply, where
								// 1 is the accepted code.
								if (code == 0) {
									mListener
											.onPaymentSuccessful("Nạp thẻ thành công");
								} else {
									mListener.onPaymentFailed(message, code);
								}

							} catch (JSONException e) {
								mListener.onPaymentFailed("Nạp thẻ không thành công", 0);
								e.printStackTrace();
							}
							// These steps run even when the reply cannot be parsed, which is
							// reported as a failure with code 0.
							Gosu.mGosu.ShowDialogProgress(context, false);
							if (AvioButtonService.instance != null)
								AvioButtonService.instance.ShowButton(true);

							dismiss();
						}

						@Override
						public void onRequestFailed() {
							// On a connection failure the dialog stays open with the inputs
							// intact, so the user can try again after the notice.
							Gosu.mGosu.ShowConfirmDialog("Lỗi kết nối");
							Gosu.mGosu.ShowDialogProgress(context, false);
						}
					});
			// The progress indicator turns on after the request is issued. Both callbacks turn it
			// off.
			Gosu.mGosu.ShowDialogProgress(context, true);
		}
	}

	// for button send atm
	private void callNapATM() {
		// Sends the selected amount and passes the listener on. The dialog then closes at once
		// without waiting for a result.
		new OtherService(context).WalletATMRecharge(priceATM, mListener);

		dismiss();
	}

}
