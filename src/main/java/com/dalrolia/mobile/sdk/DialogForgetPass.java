/*
 * Shows a modal account-recovery dialog whose whole view tree is built in code. The constructor
 * sizes the dialog from the stored screen size, builds the layout and blocks back-key dismissal.
 * The user types an account name and presses confirm. onClick then sends the trimmed name to
 * OtherService.GetSmsStatus behind a progress dialog and, based on the SmsStatus code in the
 * reply, opens DialogRecoveryAcc, returns to login or shows an error. The login listener handed in
 * is passed on unchanged to whichever screen follows.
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

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("RtlHardcoded")
public class DialogForgetPass extends Dialog implements android.view.View.OnClickListener{
	private Context context;
	/**
	 * Never called here; it is only forwarded to Gosu.mGosu.login or DialogRecoveryAcc.
	 */
	private DialogLogin.OnLoginListener mListener =null;
	/**
	 * Set by SwitchScreen and read by createDialog, so SwitchScreen must run first.
	 */
	private int dialogWidth,dialogHeight;
	public EditText edt_username;
	
	 /**
	  * Lets the views handle the touch first. Then, if an EditText had focus before the touch, it
	  * hides the soft keyboard when a finger lifts outside the view focused after dispatch. The
	  * normal dispatch result is returned unchanged.
	  */
	 @Override
	    public boolean dispatchTouchEvent(MotionEvent event) {
	        View v = getCurrentFocus();
	        boolean ret;
	        ret = super.dispatchTouchEvent(event);
	        if (v instanceof EditText) {

	            View w = getCurrentFocus();
	            int scrcoords[] = new int[2];
	            w.getLocationOnScreen(scrcoords);
	            // Shifts screen coordinates into the parent's coordinates so they can be compared
	            // with left/right/top/bottom. For a view at screen x 100 with left 20, touched at
	            // raw x 50, this gives 50 + 20 - 100 = -30, which is left of 20 and so outside.
	            float x = event.getRawX() + w.getLeft() - scrcoords[0];
	            float y = event.getRawY() + w.getTop() - scrcoords[1];

	            // Only the release is tested, so a drag that starts in the field and ends outside
	            // still hides the keyboard.
	            if (event.getAction() == MotionEvent.ACTION_UP
	                    && (x < w.getLeft() || x >= w.getRight()
	                            || y < w.getTop() || y > w.getBottom())) {
	                InputMethodManager imm = (InputMethodManager) context
	                        .getSystemService(Context.INPUT_METHOD_SERVICE);
	                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus()
	                        .getWindowToken(), 0);
	            }
	        }
	        return ret;
	    }
	/**
	 * Order matters here: SwitchScreen fills the size fields before createDialog sizes views from
	 * them, and setContentView needs the mDialog that createDialog builds.
	 */
	public DialogForgetPass(Context context,DialogLogin.OnLoginListener listener) {
		super(context);
		this.context = context;
		this.mListener = listener;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A fully transparent window background leaves only the bordered panel from createDialog
		// visible.
		Drawable d = new ColorDrawable(Color.WHITE);
		d.setAlpha(0);
		getWindow().setBackgroundDrawable(d);
		SwitchScreen(GosuSDKConstant.sizeWight, GosuSDKConstant.sizeHeight);
		createDialog();
		setContentView(mDialog);
		setOnKeyListener(new Dialog.OnKeyListener() {
		    @Override
		    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		        // Consuming the back key's release stops the dialog's default back handling, so
		        // back does not close it. The header's back image is the way back to login.
		        if (keyCode == KeyEvent.KEYCODE_BACK  && event.getAction() == KeyEvent.ACTION_UP) {
		        	return true;
		        }
		        return false;
		    }
		});
		setCanceledOnTouchOutside(false);
	}

	/**
	 * The width is the shorter screen side minus 60 when width is below height, or minus 80
	 * otherwise. The height is two thirds of that width, using integer division. So 720x1280 gives
	 * 660 by 440, and 1280x720 gives 640 by 426.
	 */
	public void SwitchScreen(int sW,int sH) {
		if(sW<sH)
			dialogWidth = sW-60;
		else
			dialogWidth=sH-80;
		dialogHeight = dialogWidth*2/3;
	}
	
	private LinearLayout mDialog;
	/**
	 * Builds the panel as three stacked rows of one, two and two fifths of dialogHeight: a header
	 * with title, back image and divider, then the account field, then the confirm button. onClick
	 * switches on the ids 1 and 2 set on the back image and the confirm button.
	 */
	@SuppressLint("NewApi")
	public void createDialog() {
		int sdk =Build.VERSION.SDK_INT;
		mDialog = new LinearLayout(context);
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(GradientDrawable.RECTANGLE);
		drawable.setStroke(2, Color.parseColor(GosuSDKConstant.color_border)); // set stroke width and stroke color
		drawable.setCornerRadius(0);
		drawable.setColor(Color.parseColor(GosuSDKConstant.color_background));
		// Alpha 200 of 255 lets what is behind show faintly through the panel.
		drawable.setAlpha(200);
		mDialog.setOrientation(LinearLayout.VERTICAL);
		mDialog.setGravity(Gravity.CENTER_HORIZONTAL);
		LinearLayout.LayoutParams dialog_param = new LinearLayout.LayoutParams(dialogWidth,dialogHeight);
		mDialog.setLayoutParams(dialog_param);
		// setBackground exists only from API 16, so older releases use setBackgroundDrawable.
		if(sdk<Build.VERSION_CODES.JELLY_BEAN){
			mDialog.setBackgroundDrawable(drawable);
		}else{
			mDialog.setBackground(drawable);
		}
		try {
			// --------------------------MAIN LAYOUT---------------------------------------//
			LinearLayout mainLayout = new LinearLayout(context);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(dialogWidth,dialogHeight);
			param.setMargins(0, 0, 0, 0);
			mainLayout.setLayoutParams(param);
			mainLayout.setOrientation(LinearLayout.VERTICAL);
			mainLayout.setGravity(Gravity.CENTER_HORIZONTAL);
			// --------------------------SUB LAYOUT---------------------------------------//
			mDialog.addView(mainLayout);
			// This is the row unit. With dialogHeight 440 it is 88, giving rows of 88, 176 and 176
			// pixels that fill the panel.
			int h = dialogHeight/5;
			// 30dp in pixels, used as side padding of the field row and in the button width.
			int paddingLeftRight = (int) CommonUtilities.convertDpToPixel(30, context);
			// --------------------------Header--------------------------------//
			RelativeLayout headerLayout = new RelativeLayout(context);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dialogWidth, h);
			params.setMargins(0, 0, 0,0);
			headerLayout.setLayoutParams(params);
			mainLayout.addView(headerLayout);
			TextView mTitle = new TextView(context);
			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params1.addRule(RelativeLayout.CENTER_IN_PARENT);
			mTitle.setLayoutParams(params1);
			mTitle.setText("Phục hồi tài khoản");
			mTitle.setTextSize(17);
			mTitle.setTypeface(null, Typeface.NORMAL);
			mTitle.setTextColor(Color.parseColor(GosuSDKConstant.color_white));
			headerLayout.addView(mTitle);
			// Header button back
			Bitmap ic_back = GosuSDKUtils.decodeAsset(getContext(),
					"btn_back_normal.png");
			ImageView btnBack =new ImageView(context);
			btnBack.setId(1);
			// A square one row unit high keeps the back image inside the header.
			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(h, h);
			params2.addRule(RelativeLayout.CENTER_VERTICAL);
			params2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			btnBack.setScaleType(ScaleType.CENTER);
			params2.setMargins(10, 0, 0,0);
			btnBack.setPadding(10, 10, 10, 10);
			btnBack.setLayoutParams(params2);
			// Both selector states get the same drawable, so the image does not change when
			// pressed.
			btnBack.setImageDrawable(CommonUtilities.makeDrawableSelector(GosuSDKUtils.toDrawable(context, ic_back), GosuSDKUtils.toDrawable(context, ic_back)));
			btnBack.setBackgroundColor(Color.TRANSPARENT);
			btnBack.setOnClickListener(this);
			headerLayout.addView(btnBack);
			View line = new View(context);
			RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(dialogWidth, 1);
			params3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			line.setLayoutParams(params3);
			line.setBackgroundColor(Color.parseColor(GosuSDKConstant.color_border));
			headerLayout.addView(line);
			//--------------------Center-------------//
			RelativeLayout centerLayout = new RelativeLayout(context);
			RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(dialogWidth, h*2);
			centerLayout.setLayoutParams(params4);
			mainLayout.addView(centerLayout);
			RelativeLayout userLayout = new RelativeLayout(context);
			userLayout.setId(1);
			RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(dialogWidth, h);
			// Bottom alignment places the one-unit field row in the lower half of the two-unit
			// center row.
			params5.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params5.setMargins(0, 0, 0, 0);
			userLayout.setPadding(paddingLeftRight, 0, paddingLeftRight, 0);
			userLayout.setLayoutParams(params5);
			centerLayout.addView(userLayout);
			Bitmap uIcon = GosuSDKUtils.decodeAsset(getContext(),
					"ic_user.png");
			ImageView icon_user = new ImageView(context);
			// The text field is placed RIGHT_OF this id, so the icon needs an id inside
			// userLayout.
			icon_user.setId(2);
			RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams(h/3, h/3);
			params6.addRule(RelativeLayout.CENTER_VERTICAL);
			params6.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params6.setMargins(0, 0, 0, 0);
			icon_user.setPadding(0, 0, 0, 0);
			icon_user.setLayoutParams(params6);
			icon_user.setImageBitmap(uIcon);
			userLayout.addView(icon_user);
			edt_username = new EditText(context);
			// Centered and ten pixels shorter than its row, the field leaves 5 pixels free at the
			// bottom for the 1-pixel underline.
			RelativeLayout.LayoutParams params7 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, h-10);
			params7.addRule(RelativeLayout.CENTER_VERTICAL);
			params7.addRule(RelativeLayout.RIGHT_OF,icon_user.getId());
			params7.setMargins(0, 0, 0, 0);
			edt_username.setLayoutParams(params7);
			edt_username.setPadding(paddingLeftRight/3, 0, 0, 0);
			edt_username.setHint("Nhập tài khoản");
			edt_username.setSingleLine(true);
			edt_username.setBackgroundColor(Color.TRANSPARENT);
			edt_username.setTextColor(Color.WHITE);
			edt_username.setImeOptions(EditorInfo.IME_ACTION_DONE);
			userLayout.addView(edt_username);
			View line1 = new View(context);
			RelativeLayout.LayoutParams params8 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
			params8.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			line1.setLayoutParams(params8);
			line1.setBackgroundColor(Color.parseColor(GosuSDKConstant.color_white));
			userLayout.addView(line1);
			
			
			//--------------------Button-------------//
			RelativeLayout bottomLayout = new RelativeLayout(context);
			RelativeLayout.LayoutParams params9 = new RelativeLayout.LayoutParams(dialogWidth, h*2);
			bottomLayout.setLayoutParams(params9);
			mainLayout.addView(bottomLayout);
			// Half the padded row width, less 6. With width 660 and 90-pixel padding, (660 - 180)
			// / 2 - 6 = 234 pixels wide, and one row unit high.
			int btnW = (dialogWidth-paddingLeftRight*2)/2-6, btnH =h;
			GradientDrawable dGreen = new GradientDrawable();
			dGreen.setShape(GradientDrawable.RECTANGLE);
			dGreen.setStroke(0, Color.parseColor(GosuSDKConstant.color_border)); // set stroke width and stroke color
			dGreen.setCornerRadius(0);
			dGreen.setColor(Color.parseColor(GosuSDKConstant.color_green));
			
			Button btnSend =new Button(context);
			btnSend.setId(2);
			RelativeLayout.LayoutParams params10 = new RelativeLayout.LayoutParams(btnW, btnH);
			params10.addRule(RelativeLayout.CENTER_IN_PARENT);
			params10.setMargins(0, 0, 0,0);
			btnSend.setPadding(0, 0, 0, 0);
			btnSend.setLayoutParams(params10);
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

	/**
	 * Dispatches on view id. Id 2 (confirm) validates the input and sends the request. Id 1 (back)
	 * reopens login with the same listener and closes this dialog. Other ids do nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 2:
			// Input of only whitespace counts as empty; it only puts an error on the field, and
			// nothing is sent.
			if(edt_username.getText().toString().trim().equals("")){
				edt_username.setError("Vui lòng nhập tên tài khoản");
			}else{
				// The emptiness check above and the name sent both use the trimmed text.
				final String username = edt_username.getText().toString().trim();
				// Both callbacks first hide the progress dialog that is shown right after this
				// call starts the request.
				new OtherService(context).GetSmsStatus(username, new OtherService.OnRequestListener() {
					@Override
					public void onRequestSuccessful(String result) {
						Gosu.mGosu.ShowDialogProgress(context, false);
						try {
							JSONObject jsonobj = new JSONObject(result);
							// SmsStatus arrives as a string and is parsed to an int. A value of 1
							// opens the recovery dialog for this name, and 0 returns to login with
							// a notice. Any other value keeps this dialog open with an error.
							int code = Integer.parseInt(jsonobj.getString("SmsStatus"));
							if(code==1){
								// The next dialog is shown before this one is dismissed, and
								// receives the same name and listener.
								new DialogRecoveryAcc(false, context,username, mListener).show();
								DialogForgetPass.this.dismiss();
							}else if(code==0){
								Gosu.mGosu.login(mListener);
								DialogForgetPass.this.dismiss();
								Gosu.mGosu.ShowConfirmDialog("Bạn chưa kích hoạt tài khoản, xin vui lòng liên hệ các kênh sau để được hỗ trợ.\n- Hotline: 0000 0000\n- Web: http://support.example");
							}else{
								Gosu.mGosu.ShowConfirmDialog("Tên tài khoản không đúng");
							}
						} catch (JSONException e) {
							// A reply that is not JSON, or that lacks SmsStatus, is reported with
							// the same message as a failed request.
							Gosu.mGosu.ShowConfirmDialog("Lỗi kết nối !");
							e.printStackTrace();
						}
					}
					@Override
					public void onRequestFailed() {
						Gosu.mGosu.ShowDialogProgress(context, false);
						Gosu.mGosu.ShowConfirmDialog("Lỗi kết nối !");
					}
				});
				// Shown after the request is started; both callbacks turn it off again.
				Gosu.mGosu.ShowDialogProgress(context, true);
			}
			break;
		case 1:
			Gosu.mGosu.login(mListener);
			dismiss();
			break;
		default:
			break;
		}
	}

}
