/*
 * Shows a square, untitled dialog where the user enters an OTP and a new password twice to recover
 * the account for the username it was given. The constructor sizes the dialog from the screen
 * constants and builds the whole view tree in code. Clicks from the back arrow, the help text and
 * the confirm button all go through one onClick that switches on view ids. Confirm checks the
 * three fields locally, then sends username, password and OTP through OtherService, and on a reply
 * calls Gosu.mGosu.login with the same listener and shows a result message. The static instance
 * field points at the live dialog until it stops, and setOTP fills the OTP field from outside.
 */
package com.dalrolia.mobile.sdk;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("RtlHardcoded")
public class DialogRecoveryAcc extends Dialog implements View.OnClickListener {
	/**
	 * Root view passed to setContentView; createDialog builds it fresh, and its only child is
	 * mainLayout.
	 */
	private LinearLayout mDialog;
	private Context context;
	/**
	 * Side of the square dialog in pixels, set by SwitchScreen; createDialog reads both values to
	 * size every row, so SwitchScreen must run first.
	 */
	private int dialogWidth;
	private int dialogHeight;
	/**
	 * Not used in this class beyond being handed on, either to the dialog opened by the back arrow
	 * or to Gosu.mGosu.login after a recovery reply.
	 */
	private DialogLogin.OnLoginListener mListener;
	/**
	 * Set to the newest dialog in the constructor and cleared in onStop only while it still points
	 * at this one, so an older dialog stopping does not wipe a newer dialog's reference.
	 */
	public static DialogRecoveryAcc instance;
	/**
	 * Account name shown in the help text, put in the SMS body and sent with the recovery request.
	 */
	private String mUsername;
	/**
	 * Chooses where the back arrow returns: true opens DialogProfile, false opens
	 * DialogForgetPass.
	 */
	private boolean flagBack;
	/**
	 * Public so other code can read or fill them; they stay null until createDialog has built
	 * them.
	 */
	public EditText edt_OTP, edt_pass, edt_repass;

	// Hides the soft keyboard when the user taps outside the focused EditText
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Focus is read before dispatching, so the check runs only when an EditText had focus as
		// the touch arrived; after dispatch focus is read again, since the touch may have moved
		// it.
		View v = getCurrentFocus();
		boolean ret = super.dispatchTouchEvent(event);

		if (v instanceof EditText) {
			View w = getCurrentFocus();
			int scrcoords[] = new int[2];
			w.getLocationOnScreen(scrcoords);
			// Converts the raw screen point into the focused view's parent coordinates so it can
			// be compared with getLeft and getRight; e.g. a view whose left edge is at 20 in its
			// parent and 100 on screen, touched at raw x 150, gives x = 150 + 20 - 100 = 70,
			// inside the view.
			float x = event.getRawX() + w.getLeft() - scrcoords[0];
			float y = event.getRawY() + w.getTop() - scrcoords[1];
			
			// Only the finger lift is tested, so a touch that ends outside the field hides the
			// keyboard while a tap that ends inside keeps it.
			if (event.getAction() == MotionEvent.ACTION_UP
					&& (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w.getBottom())) {
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
			}
		}
		// The normal dispatch result is returned unchanged, so hiding the keyboard never consumes
		// the touch.
		return ret;
	}

	public DialogRecoveryAcc(boolean isFromFloating, final Context context, final String username, final DialogLogin.OnLoginListener listener) {
		super(context);
		this.context = context;
		this.mListener = listener;
		this.mUsername = username;
		this.flagBack = isFromFloating;
		// Registers this as the current dialog before any view is built, and clears the SDK's
		// active-form flag.
		instance = this;
		GosuSDKConstant.isActiveForm = false;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A white drawable at alpha 0 makes the window background fully transparent, so only
		// mDialog's own translucent rectangle is visible.
		Drawable d = new ColorDrawable(Color.WHITE);
		d.setAlpha(0);
		getWindow().setBackgroundDrawable(d);
		// Sizing must come before createDialog, and createDialog before setContentView, because
		// each step reads what the previous one set.
		SwitchScreen(GosuSDKConstant.sizeWight, GosuSDKConstant.sizeHeight);
		createDialog();
		setContentView(mDialog);
		setOnKeyListener(new DialogInterface.OnKeyListener() {
		    @Override
		    public boolean onKey(DialogInterface dialog, int keyCode,
		            KeyEvent event) {
		        // consume the back key release so the dialog cannot be closed with it
		        return keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP;
		    }
		});
		// With the key listener above, this leaves the dialog's own buttons as the only way to
		// close it.
		this.setCanceledOnTouchOutside(false);
	}

	// A dismissed dialog is not shown again, so it no longer holds the static reference.
	@Override
	protected void onStop() {
		super.onStop();
		if (instance == this) {
			instance = null;
		}
	}

	/**
	 * Takes the shorter screen side minus a margin (60 in portrait, 80 in landscape) as both width
	 * and height; e.g. 720x1280 gives 660x660, and 1280x720 gives 640x640. Only the fields change,
	 * so views that are already built keep their old size.
	 */
	public void SwitchScreen(int sW, int sH) {
		if (sW < sH) {
			dialogWidth = sW - 60;
		} else {
			dialogWidth = sH - 80;
		}
		dialogHeight = dialogWidth;
	}

	@SuppressLint("NewApi")
	public void createDialog() {
		// check sdk version
		int sdk = Build.VERSION.SDK_INT;
		// set background for drawable
		mDialog = new LinearLayout(context);
		// Background of the whole dialog: a 2px border, square corners, and the SDK background
		// colour at alpha 200 of 255, so it is partly see-through.
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(GradientDrawable.RECTANGLE);
		drawable.setStroke(2, Color.parseColor(GosuSDKConstant.color_border));
		drawable.setCornerRadius(0);
		drawable.setColor(Color.parseColor(GosuSDKConstant.color_background));
		drawable.setAlpha(200);
		// drawable for layout
		mDialog.setOrientation(LinearLayout.VERTICAL);
		mDialog.setGravity(Gravity.CENTER_HORIZONTAL);
		LinearLayout.LayoutParams dialog_param = new LinearLayout.LayoutParams(dialogWidth, dialogHeight);
		mDialog.setLayoutParams(dialog_param);
		// setBackground exists only from Jelly Bean on, so older versions fall back to
		// setBackgroundDrawable.
		if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
			mDialog.setBackgroundDrawable(drawable);
		} else {
			mDialog.setBackground(drawable);
		}
		try {
			// ************************* MAIN LAYOUT *****************************
			LinearLayout mainLayout = new LinearLayout(context);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(dialogWidth, dialogHeight);
			param.setMargins(0, 0, 0, 0);
			mainLayout.setLayoutParams(param);
			mainLayout.setOrientation(LinearLayout.VERTICAL);
			mainLayout.setGravity(Gravity.CENTER_HORIZONTAL);
			mDialog.addView(mainLayout);

			// ************************* HEADER LAYOUT ****************************
			int h = dialogHeight / 7;
			// Row height h is a seventh of the dialog height: the header takes h, the centre four
			// rows 4h and the bottom area 2h, filling 7h. For example, 660 / 7 = 94, so the rows
			// fill 658 of 660 pixels. The side padding for rows is 30dp converted to pixels.
			int paddingLeftRight = (int) (CommonUtilities.convertDpToPixel(30, context));
			// layout for action bar
			RelativeLayout headerLayout = new RelativeLayout(context);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dialogWidth, h);
			params.setMargins(0, 0, 0, 0);
			headerLayout.setLayoutParams(params);
			mainLayout.addView(headerLayout);

			// Title
			TextView mTitle = new TextView(context);
			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params1.addRule(RelativeLayout.CENTER_IN_PARENT);
			mTitle.setLayoutParams(params1);
			mTitle.setText("Phục hồi tài khoản");
			mTitle.setTextSize(17);
			mTitle.setTypeface(null, Typeface.NORMAL);
			mTitle.setTextColor(Color.parseColor(GosuSDKConstant.color_white));
			headerLayout.addView(mTitle);

			// btnBack
			Bitmap ic_back = GosuSDKUtils.decodeAsset(getContext(), "btn_back_normal.png");
			ImageView btnBack = new ImageView(context);
			// View ids double as keys in onClick: 1 for this back arrow, 8 for the confirm button
			// and 9 for the help text. helpLayout also gets id 1 but has no click listener, so it
			// never reaches that case.
			btnBack.setId(1);
			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(h, h);
			params2.addRule(RelativeLayout.CENTER_VERTICAL);
			params2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			btnBack.setScaleType(ImageView.ScaleType.CENTER);
			params2.setMargins(10, 0, 0, 0);
			btnBack.setPadding(10, 10, 10, 10);
			btnBack.setLayoutParams(params2);
			// Both states get the same drawable, so the arrow looks the same when pressed.
			btnBack.setImageDrawable(CommonUtilities.makeDrawableSelector(GosuSDKUtils.toDrawable(context, ic_back), GosuSDKUtils.toDrawable(context, ic_back)));
			btnBack.setBackgroundColor(Color.TRANSPARENT);
			btnBack.setOnClickListener(this);
			headerLayout.addView(btnBack);

			// view line
			View line = new View(context);
			// A 1px rule in the border colour along the bottom of the header.
			RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(dialogWidth, 1);
			params3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			line.setLayoutParams(params3);
			line.setBackgroundColor(Color.parseColor(GosuSDKConstant.color_border));
			headerLayout.addView(line);

			// ************************* CENTER LAYOUT ****************************
			// layout for center
			RelativeLayout centerLayout = new RelativeLayout(context);
			RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(dialogWidth, h * 4);
			centerLayout.setLayoutParams(params4);
			mainLayout.addView(centerLayout);

			RelativeLayout helpLayout = new RelativeLayout(context);
			// RelativeLayout resolves these ids among the children of centerLayout, so the BELOW
			// rules stack the rows help, OTP, new password and repeat password, each h tall.
			helpLayout.setId(1);
			RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(dialogWidth, h);
			params5.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			params5.setMargins(0, 0, 0, 0);
			helpLayout.setPadding(paddingLeftRight, 0, paddingLeftRight, 0);
			helpLayout.setLayoutParams(params5);
			centerLayout.addView(helpLayout);
			
			TextView tvOTP = new TextView(context);
			tvOTP.setId(9);
			RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params6.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params6.addRule(RelativeLayout.CENTER_VERTICAL);
			tvOTP.setLayoutParams(params6);
			tvOTP.setTextSize(13);
			// HTML fonts alternate white and green; the green parts show the SMS text built with
			// mUsername and a trailing tap hint, which case 9 in onClick handles.
			tvOTP.setText(Html.fromHtml("<font color=#FFFFFF>*SOẠN </font> " 
			+ "<font color=#69B324>XN DT " + mUsername + "</font> "
			+ "<font color=#FFFFFF>gửi </font> " + "<font color=#69B324>6058</font><font color=#FFFFFF> để nhận mã OTP</font>"
			+ "<font color=#69B324> [Gửi] </font>"));
			tvOTP.setOnClickListener(this);
			helpLayout.addView(tvOTP);
			
			RelativeLayout otpLayout = new RelativeLayout(context);
			otpLayout.setId(2);
			RelativeLayout.LayoutParams params7 = new RelativeLayout.LayoutParams(dialogWidth, h);
			params7.addRule(RelativeLayout.BELOW, helpLayout.getId());
			params7.setMargins(0, 0, 0, 0);
			otpLayout.setPadding(paddingLeftRight, 0, paddingLeftRight, 0);
			otpLayout.setLayoutParams(params7);
			centerLayout.addView(otpLayout);
			// icon key
			Bitmap kIcon = GosuSDKUtils.decodeAsset(getContext(), "ic_key.png");
			ImageView icon_key = new ImageView(context);
			icon_key.setId(3);
			RelativeLayout.LayoutParams params8 = new RelativeLayout.LayoutParams(h / 3, h / 3);
			params8.addRule(RelativeLayout.CENTER_VERTICAL);
			params8.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params8.setMargins(0, 0, 0, 0);
			icon_key.setPadding(0, 0, 0, 0);
			icon_key.setLayoutParams(params8);
			icon_key.setImageBitmap(kIcon);
			otpLayout.addView(icon_key);

			// edt_OTP
			edt_OTP = new EditText(context);
			// Each input fills the row to the right of its icon and is 10px shorter than the row.
			// It has a transparent background, and a separate underline view replaces the usual
			// EditText line.
			RelativeLayout.LayoutParams params9 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, h - 10);
			params9.addRule(RelativeLayout.CENTER_VERTICAL);
			params9.addRule(RelativeLayout.RIGHT_OF, icon_key.getId());
			params9.setMargins(0, 0, 0, 0);
			edt_OTP.setLayoutParams(params9);
			edt_OTP.setPadding(paddingLeftRight / 3, 0, 0, 0);
			edt_OTP.setHint("Nhập mã OTP");
			edt_OTP.setSingleLine(true);
			edt_OTP.setBackgroundColor(Color.TRANSPARENT);
			edt_OTP.setTextColor(Color.WHITE);
			edt_OTP.setImeOptions(EditorInfo.IME_ACTION_DONE);
			otpLayout.addView(edt_OTP);
			// view line
			View line1 = new View(context);
			RelativeLayout.LayoutParams params10 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
			params10.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			// A 1px underline pinned to the bottom of the row and raised by 5px.
			params10.setMargins(0, 0, 0, 5);
			line1.setLayoutParams(params10);
			line1.setBackgroundColor(Color.parseColor(GosuSDKConstant.color_white));
			otpLayout.addView(line1);
			
			// pass
			RelativeLayout pass1Layout = new RelativeLayout(context);
			pass1Layout.setId(4);
			RelativeLayout.LayoutParams params11 = new RelativeLayout.LayoutParams(dialogWidth, h);
			params11.addRule(RelativeLayout.BELOW, otpLayout.getId());
			params11.setMargins(0, 0, 0, 0);
			pass1Layout.setPadding(paddingLeftRight, 0, paddingLeftRight, 0);
			pass1Layout.setLayoutParams(params11);
			centerLayout.addView(pass1Layout);
			// icon key pass
			Bitmap pIcon = GosuSDKUtils.decodeAsset(getContext(), "ic_pass.png");
			ImageView icon_pass = new ImageView(context);
			icon_pass.setId(5);
			RelativeLayout.LayoutParams params12 = new RelativeLayout.LayoutParams(h / 3, h / 3);
			params12.addRule(RelativeLayout.CENTER_VERTICAL);
			params12.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params12.setMargins(0, 0, 0, 0);
			icon_pass.setPadding(0, 0, 0, 0);
			icon_pass.setLayoutParams(params12);
			icon_pass.setImageBitmap(pIcon);
			pass1Layout.addView(icon_pass);
			// edt_pass
			edt_pass = new EditText(context);
			RelativeLayout.LayoutParams params13 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, h - 10);
			params13.addRule(RelativeLayout.CENTER_VERTICAL);
			params13.addRule(RelativeLayout.RIGHT_OF, icon_pass.getId());
			params13.setMargins(0, 0, 0, 0);
			edt_pass.setLayoutParams(params13);
			edt_pass.setPadding(paddingLeftRight / 3, 0, 0, 0);
			edt_pass.setHint("Mật khẩu mới");
			edt_pass.setSingleLine(true);
			edt_pass.setBackgroundColor(Color.TRANSPARENT);
			edt_pass.setTextColor(Color.WHITE);
			edt_pass.setImeOptions(EditorInfo.IME_ACTION_DONE);
			pass1Layout.addView(edt_pass);
			// view line
			View line2 = new View(context);
			RelativeLayout.LayoutParams params14 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
			params14.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params14.setMargins(0, 0, 0, 5);
			line2.setLayoutParams(params14);
			line2.setBackgroundColor(Color.parseColor(GosuSDKConstant.color_white));
			pass1Layout.addView(line2);
			
			// re pass
			RelativeLayout pass2Layout = new RelativeLayout(context);
			pass2Layout.setId(6);
			RelativeLayout.LayoutParams params15 = new RelativeLayout.LayoutParams(dialogWidth, h);
			params15.addRule(RelativeLayout.BELOW, pass1Layout.getId());
			params15.setMargins(0, 0, 0, 0);
			pass2Layout.setPadding(paddingLeftRight, 0, paddingLeftRight, 0);
			pass2Layout.setLayoutParams(params15);
			centerLayout.addView(pass2Layout);
			// icon key pass
			ImageView icon_repass = new ImageView(context);
			icon_repass.setId(7);
			RelativeLayout.LayoutParams params16 = new RelativeLayout.LayoutParams(h / 3, h / 3);
			params16.addRule(RelativeLayout.CENTER_VERTICAL);
			params16.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params16.setMargins(0, 0, 0, 0);
			icon_repass.setPadding(0, 0, 0, 0);
			icon_repass.setLayoutParams(params16);
			// The repeat-password row reuses the pIcon bitmap loaded for the row above instead of
			// decoding the asset again.
			icon_repass.setImageBitmap(pIcon);
			pass2Layout.addView(icon_repass);
			// edt_repass
			edt_repass = new EditText(context);
			RelativeLayout.LayoutParams params17 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, h - 10);
			params17.addRule(RelativeLayout.CENTER_VERTICAL);
			params17.addRule(RelativeLayout.RIGHT_OF, icon_repass.getId());
			params17.setMargins(0, 0, 0, 0);
			edt_repass.setLayoutParams(params17);
			edt_repass.setPadding(paddingLeftRight / 3, 0, 0, 0);
			edt_repass.setHint("Nhập lại mật khẩu mới");
			edt_repass.setSingleLine(true);
			edt_repass.setBackgroundColor(Color.TRANSPARENT);
			edt_repass.setTextColor(Color.WHITE);
			edt_repass.setImeOptions(EditorInfo.IME_ACTION_DONE);
			pass2Layout.addView(edt_repass);
			// view line
			View line3 = new View(context);
			RelativeLayout.LayoutParams params18 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
			params18.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params18.setMargins(0, 0, 0, 5);
			line3.setLayoutParams(params18);
			line3.setBackgroundColor(Color.parseColor(GosuSDKConstant.color_white));
			pass2Layout.addView(line3);

			// ************************* BOTTOM LAYOUT ****************************
			RelativeLayout bottomLayout = new RelativeLayout(context);
			RelativeLayout.LayoutParams params19 = new RelativeLayout.LayoutParams(dialogWidth, h * 2);
			bottomLayout.setLayoutParams(params19);
			mainLayout.addView(bottomLayout);

			// btnSend size
			int btnW = (dialogWidth - paddingLeftRight * 2) / 2 - 6, btnH = h;
			// set background for btnSend
			GradientDrawable dGreen = new GradientDrawable();
			// Button width is half the padded row width less 6px; e.g. a width of 660 with 60px
			// padding gives (660 - 120) / 2 - 6 = 264, and the height is one row h. Its fill is
			// the SDK green with a zero-width stroke.
			dGreen.setShape(GradientDrawable.RECTANGLE);
			dGreen.setStroke(0, Color.parseColor(GosuSDKConstant.color_border));
			dGreen.setCornerRadius(0);
			dGreen.setColor(Color.parseColor(GosuSDKConstant.color_green));
			// btnSend
			Button btnSend = new Button(context);
			btnSend.setId(8);
			RelativeLayout.LayoutParams params20 = new RelativeLayout.LayoutParams(btnW, btnH);
			// Centred in the 2h bottom area, so the space above and below it is about h/2 each.
			params20.addRule(RelativeLayout.CENTER_IN_PARENT);
			params20.setMargins(0, 0, 0, 0);
			btnSend.setPadding(0, 0, 0, 0);
			btnSend.setLayoutParams(params20);
			btnSend.setBackground(CommonUtilities.makeDrawableSelector(dGreen, dGreen));
			btnSend.setText("XÁC NHẬN");
			btnSend.setTextSize(15);
			btnSend.setTypeface(null, Typeface.NORMAL);
			btnSend.setTextColor(Color.parseColor(GosuSDKConstant.color_white));
			btnSend.setSelected(true);
			btnSend.setOnClickListener(this);
			bottomLayout.addView(btnSend);
		} catch (IOException e) {
		}
	}

	@Override
	public void onClick(View v) {
		// Switches on the ids set in createDialog; any other id falls to default and does nothing.
		switch (v.getId()) {
		case 1:
			if(flagBack) {
				// The next dialog gets the same listener and is shown before this one is
				// dismissed.
				new DialogProfile(context, mListener).show();
			} else {
				new DialogForgetPass(context, mListener).show();
			}
			dismiss();
			break;
			
		case 8:
			// Checks run in order and stop at the first failure; each branch sets one error and
			// clears the other two, so only the current problem is marked.
			if (edt_OTP.getText().toString().trim().length() <= 0) {
				edt_pass.setError(null);
				edt_repass.setError(null);
				edt_OTP.setError("Vui lòng nhập mã xác nhận");
			} else if (edt_pass.getText().toString().trim().length() <= 6) {
				edt_pass.setError("Mật khẩu không hợp lệ");
				edt_repass.setError(null);
				edt_OTP.setError(null);
			} else if (edt_repass.getText().toString().trim().length() <= 6) {
				edt_pass.setError(null);
				edt_repass.setError("Nhập lại mật khẩu không hợp lệ");
				edt_OTP.setError(null);
			} else if (!edt_pass.getText().toString().trim().equals(edt_repass.getText().toString().trim())) {
				edt_pass.setError(null);
				edt_repass.setError("Nhập lại mật khẩu không khớp");
				edt_OTP.setError(null);
			} else {
				String password = edt_pass.getText().toString().trim();
				String OTP = edt_OTP.getText().toString().trim();
				// On a reply with code "1" or any other code, or one that cannot be parsed, login
				// is restarted and a result message is shown; the progress is hidden and this
				// dialog dismissed.
				new OtherService(context).RecoveryPass(mUsername, password, OTP, new OtherService.OnRequestListener() {
					
					@Override
					public void onRequestSuccessful(String result) {
						try {
							JSONObject object = new JSONObject(result);
							// A reply without a "code" key makes getString throw JSONException,
							// which lands in the catch branch below.
							if(object.getString("code").equals("1")) {
								Gosu.mGosu.login(mListener);
								Gosu.mGosu.ShowConfirmDialog("Khôi phục tài khoản thành công");
							} else {
								Gosu.mGosu.login(mListener);
								Gosu.mGosu.ShowConfirmDialog("Khôi phục tài khoản không thành công");
							}
						} catch (JSONException e) {
							Gosu.mGosu.login(mListener);
							Gosu.mGosu.ShowConfirmDialog("Khôi phục tài khoản không thành công");
							e.printStackTrace();
						}
						Gosu.mGosu.ShowDialogProgress(context, false);
						dismiss();
					}
					
					@Override
					public void onRequestFailed() {
						// On failure no message is shown and this dialog stays open with the
						// entered values, so the user can press confirm again.
						Gosu.mGosu.ShowDialogProgress(context, false);
					}
				});
				// The progress dialog is shown right after the request call returns; both
				// callbacks hide it again.
				Gosu.mGosu.ShowDialogProgress(context, true);
			}
			break;
		case 9:
			// Opens the messaging composer prefilled with GosuSDKConstant.RECOVERY_NUMBER and the
			// same text the help line shows, so the user only has to send it.
			Intent smsIntent = new Intent(Intent.ACTION_VIEW);   
			smsIntent.setType("vnd.android-dir/mms-sms");
			smsIntent.putExtra("address", GosuSDKConstant.RECOVERY_NUMBER); 
			smsIntent.putExtra("sms_body","XN DT " + mUsername);  
			try {
				context.startActivity(smsIntent);
			} catch (ActivityNotFoundException e) { // no messaging app takes it: tvOTP still shows the text
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Lets other code fill the OTP field, e.g. through the static instance; edt_OTP exists only
	 * after the constructor has run createDialog.
	 */
	public void setOTP(String OTP) {
		edt_OTP.setText(OTP);
	}
}
