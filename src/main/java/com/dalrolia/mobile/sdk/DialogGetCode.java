/*
 * Builds and runs a borderless account-activation dialog where the user enters a phone number to
 * request a code. The constructor sizes the dialog from the stored screen dimensions, then builds
 * the whole view tree in code, with a header, a phone input row and a send button. Clicks are
 * routed by view id: the back image opens either DialogProfile or DialogSecurity, and the send
 * button stores the number in GosuSDKConstant.phonenumber and posts it through OtherService. The
 * server's response code decides whether to move on to DialogActiveAccount or to show an error and
 * stay open. The listener passed in is handed to each dialog opened from here.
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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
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

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("RtlHardcoded")
public class DialogGetCode extends Dialog implements View.OnClickListener{

	/**
	 * Assigned in createDialog and read in onClick, so onClick relies on createDialog having run
	 * first, which the constructor ensures.
	 */
	private EditText edt_phonenumber;
	private LinearLayout mDialog;
	private int dialogWidth, dialogHeight;
	private Context context;
	/**
	 * Not used by this dialog itself; it is passed unchanged to whichever dialog is opened next.
	 */
	private DialogLogin.OnLoginListener mListener;
	/**
	 * Chooses the back target: true opens DialogProfile and false opens DialogSecurity.
	 */
	private boolean isFlagBack;
	
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
     // Focus is read before dispatch, so the keyboard check applies only when an EditText was
     // already focused when the touch arrived.
     View v = getCurrentFocus();
     boolean ret = super.dispatchTouchEvent(event);
     if (v instanceof EditText) {
         View w = getCurrentFocus();
         int scrcoords[] = new int[2];
         w.getLocationOnScreen(scrcoords);
         // Converts the raw screen point into the focused view's parent coordinates so it can be
         // compared with getLeft/getRight. For example, with getLeft 30 and a screen x of 130, a
         // rawX of 100 gives x = 100 + 30 - 130 = 0, which is less than 30, so the touch is
         // outside.
         float x = event.getRawX() + w.getLeft() - scrcoords[0];
         float y = event.getRawY() + w.getTop() - scrcoords[1];
      
         // Hides the keyboard only on the finger-up event and only when it lands outside the
         // focused field, so taps inside the field keep it open.
         if (event.getAction() == MotionEvent.ACTION_UP 
           && (x < w.getLeft() || x >= w.getRight() 
           || y < w.getTop() || y > w.getBottom()) ) { 
           
            InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.getWindow().getCurrentFocus().getWindowToken(), 0);
         }
     }
     return ret;
    }
	
	
    public DialogGetCode(boolean isFromFloating, Context context, DialogLogin.OnLoginListener listener) {
        super(context);
        this.context = context;
        this.mListener = listener;   
        this.isFlagBack = isFromFloating;
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        Drawable d = new ColorDrawable(Color.WHITE);
        d.setAlpha(0);
        this.getWindow().setBackgroundDrawable(d);
        // Must run before createDialog, because the layout sizes all come from dialogWidth and
        // dialogHeight.
        SwitchScreen(GosuSDKConstant.sizeWight, GosuSDKConstant.sizeHeight);
        createDialog();
        this.setContentView(mDialog);
        // Swallow the back key so the dialog is not closed by it
        this.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Only the key-up of the back key is consumed; every other key event returns false
				// and goes through normal handling.
				if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP){
	                return true;
	            }else{
	                return false;
	            }
			}
		});
        // With outside touches ignored and back consumed, the dialog closes only through onClick.
        this.setCanceledOnTouchOutside(false);
    }

	/**
	 * Takes the shorter screen side, less a margin, as the width, and sets the height to two
	 * thirds of it. For 720x1280 this gives a width of 720 - 60 = 660 and a height of 440. For
	 * 1280x720 it gives 720 - 80 = 640 and 640 * 2 / 3 = 426, since integer division drops the
	 * fraction.
	 */
	public void SwitchScreen(int sW, int sH) {
		if (sW < sH) {
			dialogWidth = sW - 60;
		} else
			dialogWidth = sH - 80;
		dialogHeight = dialogWidth * 2 / 3;
		
	}
	
	@SuppressLint("NewApi")
	public void createDialog(){
		int sdk = android.os.Build.VERSION.SDK_INT;
		mDialog = new LinearLayout(context);
		GradientDrawable drawable1 = new GradientDrawable();
		drawable1.setShape(GradientDrawable.RECTANGLE);
		drawable1.setStroke(2, Color.parseColor(GosuSDKConstant.color_border));
		drawable1.setCornerRadius(0);
		drawable1.setColor(Color.parseColor(GosuSDKConstant.color_background));
		// An alpha of 200 out of 255 keeps the panel slightly see-through over the transparent
		// window set in the constructor.
		drawable1.setAlpha(200);
		mDialog.setOrientation(LinearLayout.VERTICAL);
		mDialog.setGravity(Gravity.CENTER_HORIZONTAL);
		LinearLayout.LayoutParams dialog_param = new LinearLayout.LayoutParams(
				dialogWidth, dialogHeight);
		mDialog.setLayoutParams(dialog_param);
		// setBackground exists only from API 16 (Jelly Bean), so older versions use the deprecated
		// setBackgroundDrawable.
		if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
			mDialog.setBackgroundDrawable(drawable1);
		} else {
			mDialog.setBackground(drawable1);
		}
		
		try {
			LinearLayout mainLayout = new LinearLayout(context);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					dialogWidth, dialogHeight);
			param.setMargins(0, 0, 0, 0);
			mainLayout.setLayoutParams(param);

			mainLayout.setOrientation(LinearLayout.VERTICAL);
			mainLayout.setGravity(Gravity.CENTER_HORIZONTAL);
			mDialog.addView(mainLayout);
			
			// One fifth of the height is the row unit: the header takes h, the center takes 2h and
			// the bottom takes 2h, which fills the full 5h. With a height of 440, h is 88.
			int h = dialogHeight / 5;
			int paddingLeftRight = (int) CommonUtilities.convertDpToPixel(30f,
					context);
			
			RelativeLayout headerLayout = new RelativeLayout(context);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					dialogWidth, h);
			params.setMargins(0, 0, 0, 0);
			headerLayout.setLayoutParams(params);
			mainLayout.addView(headerLayout);
			
			
			TextView mTitle = new TextView(context);
			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params1.addRule(RelativeLayout.CENTER_IN_PARENT);
			mTitle.setLayoutParams(params1);
			mTitle.setText("Kích hoạt tài khoản");
			mTitle.setTextSize(17f);
			mTitle.setTypeface(null, Typeface.NORMAL);
			mTitle.setTextColor(Color.parseColor(GosuSDKConstant.color_white));
			headerLayout.addView(mTitle);
			
			
			Bitmap ic_back = GosuSDKUtils.decodeAsset(getContext(),
					"btn_back_normal.png");
			ImageView btnBack = new ImageView(context);
			// Id 1 is the value onClick matches to run the back action.
			btnBack.setId(1);
			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
					h, h);
			params2.addRule(RelativeLayout.CENTER_VERTICAL);
			params2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			btnBack.setScaleType(ScaleType.CENTER);
			params2.setMargins(10, 0, 0, 0);
			btnBack.setPadding(10, 10, 10, 10);
			btnBack.setLayoutParams(params2);
			btnBack.setImageDrawable(CommonUtilities.makeDrawableSelector(
						GosuSDKUtils.toDrawable(context, ic_back),
						GosuSDKUtils.toDrawable(context, ic_back)));
			btnBack.setBackgroundColor(Color.TRANSPARENT);
			btnBack.setOnClickListener(this);
			headerLayout.addView(btnBack);
			
			View line = new View(context);
			RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
					dialogWidth, 1);
			params3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			line.setLayoutParams(params3);
			line.setBackgroundColor(Color.parseColor(GosuSDKConstant.color_border));
			headerLayout.addView(line);
			
			// centerLayout
			RelativeLayout centerLayout = new RelativeLayout(context);
			RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(
					dialogWidth, h * 2);
			centerLayout.setLayoutParams(params4);
			mainLayout.addView(centerLayout);
			
			
			RelativeLayout phoneLayout = new RelativeLayout(context);
			phoneLayout.setId(1);
			RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(
					dialogWidth, h);
			// Anchoring the phone row to the bottom of the 2h center block places the input just
			// above the button area.
			params5.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params5.setMargins(0, 0, 0, 0);
			phoneLayout.setPadding(paddingLeftRight, 0, paddingLeftRight, 0);
			phoneLayout.setLayoutParams(params5);
			centerLayout.addView(phoneLayout);
			
			Bitmap phoneIcon = GosuSDKUtils.decodeAsset(getContext(),
					"ic_phone.png");
			ImageView icon_phone = new ImageView(context);
			icon_phone.setId(2);
			RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams(
					h / 3, h / 3);
			params6.addRule(RelativeLayout.CENTER_VERTICAL);
			params6.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params6.setMargins(0, 0, 0, 0);
			icon_phone.setPadding(0, 0, 0, 0);
			icon_phone.setLayoutParams(params6);
			icon_phone.setImageBitmap(phoneIcon);
			phoneLayout.addView(icon_phone);
			
			edt_phonenumber = new EditText(context);
			RelativeLayout.LayoutParams params7 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, h - 10);
			params7.addRule(RelativeLayout.CENTER_VERTICAL);
			// Placing the field to the right of the icon depends on the icon's id, 2, being set
			// before this rule is added.
			params7.addRule(RelativeLayout.RIGHT_OF, icon_phone.getId());
			params7.setMargins(0, 0, 0, 0);
			edt_phonenumber.setLayoutParams(params7);
			edt_phonenumber.setPadding(paddingLeftRight/3, 0, 0, 0);
			edt_phonenumber.setHint("Nhập số điện thoại");
			edt_phonenumber.setSingleLine(true);
			edt_phonenumber.setBackgroundColor(Color.TRANSPARENT);
			edt_phonenumber.setTextColor(Color.WHITE);
			edt_phonenumber.setImeOptions(EditorInfo.IME_ACTION_DONE);
			phoneLayout.addView(edt_phonenumber);
			
			View line1 = new View(context);
			RelativeLayout.LayoutParams params8 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, 1);
			params8.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			line1.setLayoutParams(params8);
			line1.setBackgroundColor(Color.parseColor(GosuSDKConstant.color_white));
			phoneLayout.addView(line1);
			
			
			// bottom
			RelativeLayout bottomLayout = new RelativeLayout(context);
			RelativeLayout.LayoutParams params9 = new RelativeLayout.LayoutParams(
					dialogWidth, h * 2);
			bottomLayout.setLayoutParams(params9);
			mainLayout.addView(bottomLayout);
			

			// Half of the width left inside the side padding, less 6 px. With a width of 660 and
			// 60 px of padding on each side, this gives (660 - 120) / 2 - 6 = 264.
			int btnW = (dialogWidth - paddingLeftRight * 2) / 2 - 6;
			int btnH = h;
			
			GradientDrawable dGreen = new GradientDrawable();
			dGreen.setShape(GradientDrawable.RECTANGLE);
			dGreen.setStroke(0, Color.parseColor(GosuSDKConstant.color_border));
			dGreen.setCornerRadius(0);
			dGreen.setColor(Color.parseColor(GosuSDKConstant.color_green));
			
			Button btnSend = new Button(context);
			// Id 2 is the value onClick matches to run the send action.
			btnSend.setId(2);
			RelativeLayout.LayoutParams params10 = new RelativeLayout.LayoutParams(
					btnW, btnH);
			params10.addRule(RelativeLayout.CENTER_IN_PARENT);
			params10.setMargins(0, 0, 0, 0);
			btnSend.setPadding(0, 0, 0, 0);
			btnSend.setLayoutParams(params10);
			btnSend.setBackground(CommonUtilities.makeDrawableSelector(dGreen,
					dGreen));
			btnSend.setText("NHẬN CODE");
			btnSend.setTextSize(15f);
			btnSend.setTypeface(null, Typeface.NORMAL);
			btnSend.setTextColor(Color.parseColor(GosuSDKConstant.color_white));
			btnSend.setSelected(true);
			btnSend.setOnClickListener(this);
			bottomLayout.addView(btnSend);
		} catch (IOException ex) {
		}
	}
	
	@Override
	public void onClick(View v) {
		// Only btnBack and btnSend register this listener, so ids 1 and 2 come from those two
		// views.
		switch (v.getId()) {
		
		case 1: {
			// back
			if(isFlagBack){
				new DialogProfile(context, mListener).show();
			} else {
				new DialogSecurity(context, mListener).show();
			}
			
			// The next dialog is shown before this one is dismissed.
			dismiss();
			break;
		}
		case 2: {
			// send tin nhan di truoc
			
			if(edt_phonenumber.getText().toString().trim().equals("")){
				edt_phonenumber.setError("Vui lòng nhập số điện thoại");
			} else {
				// The trimmed number is kept in a static field so that it outlives this dialog
				// once it is dismissed.
				GosuSDKConstant.phonenumber = edt_phonenumber.getText().toString().trim();	
				
				new OtherService(this.context).SendPhoneNumber(GosuSDKConstant.phonenumber,
						new OtherService.OnRequestListener() {

							@Override
							public void onRequestSuccessful(String res) {
								Gosu.mGosu.ShowDialogProgress(context, false);
								try {
									JSONObject response = new JSONObject(res);
									// If the response has no "code" key, getString throws
									// JSONException, which goes to the connection-error branch
									// below.
									String code = response.getString("code");
									// Codes "1" and "-333" both move on to DialogActiveAccount and
									// close this dialog. "-333" also shows a notice about the
									// request limit. Any other code keeps this dialog open so the
									// user can try again.
									if(code.equals("1")){
										new DialogActiveAccount(context, mListener).show();
										dismiss();
									} else if(code.equals("-333")){
										new DialogActiveAccount(context, mListener).show();
										Gosu.mGosu.ShowConfirmDialog("Bạn đã nhận mã kích hoạt quá số lần quy định, xin vui lòng soạn tin nhắn theo cú pháp ID [TK] gửi 6058");
										dismiss();
									} else {
										Gosu.mGosu.ShowConfirmDialog("Lỗi kết nối");
									}
								} catch (JSONException e) {
									Gosu.mGosu.ShowDialogProgress(context, false);
									Gosu.mGosu.ShowConfirmDialog("Lỗi kết nối");
									e.printStackTrace();
								}
							}

							@Override
							public void onRequestFailed() {
								Gosu.mGosu.ShowDialogProgress(context, false);
								Gosu.mGosu.ShowConfirmDialog("Lỗi kết nối");
							}

						});
				// The progress dialog is shown after the request is started. Every callback path
				// hides it before acting on the result.
				Gosu.mGosu.ShowDialogProgress(context, true);
				
			}
			
			break;
		}

		default:
			break;
		}

	}

}
