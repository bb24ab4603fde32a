/*
 * Builds a login and registration dialog entirely in code and sends the entered credentials to a
 * remote service. Taps arrive in onClick, which matches the fixed numeric ids that createDialog
 * gives its views. Register and login submit credentials through RegistryAsyncTask or
 * CheckLoginAsyncTask. A returned access token is saved and triggers request_profile_asynctask,
 * which copies profile fields into static GosuSDKConstant fields, opens DialogSecurity and
 * dismisses this dialog. The three tasks share the http_result field, and SwitchScreen must run
 * before createDialog because the layout reads the sizes it computes.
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
import android.os.AsyncTask;
import android.os.Build;
import android.text.InputType;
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

import com.dalrolia.mobile.sdk.DialogLogin.OnLoginListener;
import com.dalrolia.mobile.sdk.DialogLogin.OnLogoutListener;

/**
 * Dialog that acts as its own click listener and routes every tap by view id, so the ids set in
 * createDialog and the case labels in onClick must stay in step.
 */
@SuppressLint({ "RtlHardcoded", "NewApi" })
public class DialogMain extends Dialog implements View.OnClickListener {
	// Root container built by createDialog and installed with setContentView; every other view
	// hangs below it.
	private LinearLayout mDialog;
	// Side lengths in pixels, set by SwitchScreen; the two are always equal, so the panel is
	// square.
	private int dialogWidth, dialogHeight;
	private TextView mTitle;

	private EditText edt_username;
	private EditText edt_password;
	private Button btnLogin;
	private Button btnRegis;
	private Button btnPlaynow;
	
	private Context context;
	private ImageView icon_eye;
	// Trimmed field values captured in onClick before a task starts, then read by doInBackground
	// on a worker thread.
	private String username, password;
	// Response body shared by all three task classes: each doInBackground stores its reply here
	// and its onPostExecute reads it back, so tasks that overlap in time read whichever reply was
	// written last.
	private String http_result;
	
	// Listener handed to every task and later to DialogSecurity or DialogForgetPass; onLoginFailed
	// is called on it when the profile reply cannot be parsed.
	private OnLoginListener mListener;
	// Receives the play-now, Facebook and Google taps; it is assigned after createDialog, which is
	// harmless because taps can only arrive once the dialog is shown.
	private ProcessDialogMain mProcessDialogMain;
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {   
	    // Focus is read before dispatch so the check reflects the field the user was editing, not
	    // whatever the touch itself focused.
	    View v = getCurrentFocus();
	    boolean ret = super.dispatchTouchEvent(ev);   
	    if (v instanceof EditText) 
	    {
	        // Focus is read again after dispatch, so the bounds test uses the view that holds
	        // focus now.
	        View w = getCurrentFocus();
	        int scrcoords[] = new int[2];   
	        w.getLocationOnScreen(scrcoords);   
	        // Turns the raw screen point into the focused view's parent coordinates: raw minus the
	        // view's screen origin gives the offset inside the view, and adding getLeft/getTop
	        // shifts it into the parent. Example: view at screen x 100, left 20, right 220; a
	        // touch at raw x 50 gives 50+20-100 = -30, which is below 20, so it is outside.
	        float x = ev.getRawX() + w.getLeft() - scrcoords[0];   
	        float y = ev.getRawY() + w.getTop() - scrcoords[1];   
	        // Only a finger release outside the focused field's bounds hides the keyboard; taps
	        // inside keep it open.
	        if (ev.getAction() == MotionEvent.ACTION_UP && (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w.getBottom()))   
	        {           
	            InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
	            imm.hideSoftInputFromWindow( getWindow().getCurrentFocus().getWindowToken(), 0);
	        }
	    }   
	    // Returns the superclass result, so hiding the keyboard never consumes the touch.
	    return ret;
	}

	// SwitchScreen must come before createDialog, because the layout params read dialogWidth and
	// dialogHeight; setContentView then installs the finished tree.
	public DialogMain(Context context, OnLoginListener listener, ProcessDialogMain processDialogMain) {
		super(context);
		this.context = context;
		mListener = listener;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A white drawable at alpha 0 makes the window background fully transparent, so only the
		// translucent panel drawn by createDialog is visible.
		Drawable d = new ColorDrawable(Color.WHITE);
		d.setAlpha(0);
		this.getWindow().setBackgroundDrawable(d);
		SwitchScreen(GosuSDKConstant.sizeWight, GosuSDKConstant.sizeHeight);
		createDialog();
		
		setContentView(mDialog);
		this.mProcessDialogMain = processDialogMain;
		// Consumes the back key's release, which is the event Dialog reacts to for back. Together
		// with setCanceledOnTouchOutside(false), this leaves the code paths that call dismiss as
		// the only way to close the dialog.
		setOnKeyListener(new Dialog.OnKeyListener() {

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

	// The side is the smaller screen dimension minus a margin: 60 px when portrait and 80 px
	// otherwise. Example: 1080x1920 gives 1020x1020, and 1920x1080 gives 1000x1000.
	public void SwitchScreen(int sizeWight, int sizeHeight) {
		// ---------check portrait or landscape----------//
        if (sizeWight < sizeHeight) {
            dialogWidth = sizeWight-60;
        } else {
        	dialogWidth = sizeHeight-80;
        }  
        dialogHeight = dialogWidth;
	}
	
	// The square is split into rows of size = dialogHeight/7: a header of 1 row, a center block of
	// 4 and a bottom block of 2. Example: side 1020 gives size 145, so the blocks are 145, 580 and
	// 290 px tall.
	public void createDialog() {
		@SuppressWarnings("deprecation")
		int sdk = Build.VERSION.SDK_INT;
		
		mDialog = new LinearLayout(context);
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(GradientDrawable.RECTANGLE);
		drawable.setStroke(2, Color.parseColor(GosuSDKConstant.color_border));
		drawable.setCornerRadius(0);
		drawable.setColor(Color.parseColor(GosuSDKConstant.color_background));
		// Alpha 200 out of 255 leaves the panel fill and border slightly see-through.
		drawable.setAlpha(200);
		mDialog.setOrientation(LinearLayout.VERTICAL);
		mDialog.setGravity(Gravity.CENTER_HORIZONTAL);
		LinearLayout.LayoutParams dialog_param = new LinearLayout.LayoutParams(
				dialogWidth, dialogHeight);
		mDialog.setLayoutParams(dialog_param);
		// setBackground exists only from Jelly Bean on, so older versions take the deprecated
		// setBackgroundDrawable path.
		if(sdk < Build.VERSION_CODES.JELLY_BEAN)
		{
			mDialog.setBackgroundDrawable(drawable);
		}
		else
		{
			mDialog.setBackground(drawable);
		}
		// Only asset decoding throws IOException here; if one asset fails, building stops at that
		// point, the exception is ignored, and views added earlier remain.
		try {
			// -----create main layout----------//
			LinearLayout mainLayout = new LinearLayout(context);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					dialogWidth, dialogHeight);
			param.setMargins(0, 0, 0, 0);
			mainLayout.setLayoutParams(param);
			mainLayout.setOrientation(LinearLayout.VERTICAL);
			mainLayout.setGravity(Gravity.CENTER_HORIZONTAL);
			mDialog.addView(mainLayout);
			
			//--------fill header layout----------//
			int size = dialogHeight / 7;
			// create header layout
			RelativeLayout headerLayout = new RelativeLayout(context);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					dialogWidth, size);
			params.setMargins(0, 0, 0, 0);
			headerLayout.setLayoutParams(params);
			mainLayout.addView(headerLayout);
			// create label
			mTitle = new TextView(context);
			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params1.addRule(RelativeLayout.CENTER_IN_PARENT);
			mTitle.setLayoutParams(params1);
			mTitle.setText("Đăng nhập tài khoản");
			mTitle.setTextSize(17f);
			mTitle.setTypeface(null,Typeface.BOLD);
			mTitle.setTextColor(Color.parseColor(GosuSDKConstant.color_white));
			headerLayout.addView(mTitle);
			//create border
			View line = new View(context);
			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
					dialogWidth, 1);
			params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			line.setLayoutParams(params2);
			line.setBackgroundColor(Color.parseColor(GosuSDKConstant.color_border));
			headerLayout.addView(line);
			
			//---------fill center layout----------//
			int id = 0;
			int padding = 0;
			int margin_top = 0;
			//create center layout
			RelativeLayout centerLayout = new RelativeLayout(context);
			RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(dialogWidth, 4*size);
			centerLayout.setLayoutParams(params3);
			mainLayout.addView(centerLayout);
			//-----------
			id++;//1
			// Horizontal inner padding of 30 dp, converted to pixels, applied to each row; it also
			// feeds the button width below.
			padding = (int)CommonUtilities.convertDpToPixel(30, context);
			// Each row in the center and bottom blocks sits a quarter row below the one before it.
			margin_top = size /4;
			//create username layout
			RelativeLayout userLayout = new RelativeLayout(context);
			userLayout.setId(id);
			RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(dialogWidth, size);
			params4.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			params4.setMargins(0, margin_top, 0, 0);
			userLayout.setPadding(padding, 0, padding, 0);
			userLayout.setLayoutParams(params4);
			centerLayout.addView(userLayout);	
			//--
			id++;//2
			Bitmap uIcon = GosuSDKUtils.decodeAsset(getContext(), "ic_user.png");
			ImageView icon_user = new ImageView(context);
			icon_user.setId(id);
			RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(size/3, size/3);
			params5.addRule(RelativeLayout.CENTER_VERTICAL);
			params5.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params5.setMargins(0, 0, 0, 0);
			icon_user.setPadding(0, 0, 0, 0);
			icon_user.setLayoutParams(params5);
			icon_user.setImageBitmap(uIcon);
			userLayout.addView(icon_user);
			//--
			edt_username = new EditText(context);
			RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, size - 10);
			params6.addRule(RelativeLayout.CENTER_VERTICAL);
			// Anchoring to icon_user only works because the icon received id 2 just above.
			params6.addRule(RelativeLayout.RIGHT_OF, icon_user.getId());
			params6.setMargins(0, 0, 0, 0);
			edt_username.setLayoutParams(params6);
			edt_username.setPadding(padding/3, 0, 0, 0);
			edt_username.setHint("Tài khoản ZENPLAY");
			edt_username.setSingleLine(true);
			edt_username.setBackgroundColor(Color.TRANSPARENT);
			edt_username.setTextColor(Color.WHITE);
			edt_username.setImeOptions(EditorInfo.IME_ACTION_DONE);
			userLayout.addView(edt_username);			
			//create border line
			View line1 = new View(context);
			RelativeLayout.LayoutParams params7 = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, 1);
			params7.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			line1.setLayoutParams(params7);
			line1.setBackgroundColor(Color.parseColor(GosuSDKConstant.color_white));
			userLayout.addView(line1);
			//-----------
			id++;//3
			//create password layout
			RelativeLayout passLayout = new RelativeLayout(context);
			passLayout.setId(id);
			RelativeLayout.LayoutParams params8 = new RelativeLayout.LayoutParams(dialogWidth, size);
			params8.addRule(RelativeLayout.BELOW,userLayout.getId());
			params8.setMargins(0, margin_top, 0, 0);
			passLayout.setPadding(padding, 0, padding, 0);
			passLayout.setLayoutParams(params8);
			centerLayout.addView(passLayout);	
			//--
			id++;//4
			Bitmap pIcon = GosuSDKUtils.decodeAsset(getContext(), "ic_pass.png");
			ImageView icon_pass = new ImageView(context);
			icon_pass.setId(id);
			RelativeLayout.LayoutParams params9 = new RelativeLayout.LayoutParams(size/3, size/3);
			params9.addRule(RelativeLayout.CENTER_VERTICAL);
			params9.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params9.setMargins(0, 0, 0, 0);
			icon_pass.setPadding(0, 0, 0, 0);
			icon_pass.setLayoutParams(params9);
			icon_pass.setImageBitmap(pIcon);
			passLayout.addView(icon_pass);
			//--
			id++;//5
			Bitmap eye_default = GosuSDKUtils.decodeAsset(getContext(), "ic_eye.png");
			Bitmap eye_select = GosuSDKUtils.decodeAsset(getContext(), "ic_eye_focus.png");
			icon_eye = new ImageView(context);
			icon_eye.setId(id);
			RelativeLayout.LayoutParams params10 = new RelativeLayout.LayoutParams(size/3, size/3);
			params10.addRule(RelativeLayout.CENTER_VERTICAL);
			params10.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params10.setMargins(0, 0, 0, 0);
			icon_eye.setPadding(0, 0, 0, 0);
			icon_eye.setLayoutParams(params10);
			// The eye's look changes with its selected state, which case 5 in onClick toggles.
			icon_eye.setImageDrawable(CommonUtilities.makeDrawableSelector(GosuSDKUtils.toDrawable(context, eye_default), GosuSDKUtils.toDrawable(context, eye_select)));
			passLayout.addView(icon_eye);
			icon_eye.setOnClickListener(this);
			//--
			edt_password = new EditText(context);
			RelativeLayout.LayoutParams params11 = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, size - 10);
			params11.addRule(RelativeLayout.CENTER_VERTICAL);
			params11.addRule(RelativeLayout.RIGHT_OF, icon_pass.getId());
			// The password field stretches between the lock icon on the left and the eye icon on
			// the right.
			params11.addRule(RelativeLayout.LEFT_OF,icon_eye.getId());
			params11.setMargins(0, 0, 0, 0);
			edt_password.setLayoutParams(params11);
			edt_password.setPadding(padding/3, 0, 0, 0);
			edt_password.setHint("Mật khẩu");
			edt_password.setSingleLine(true);
			edt_password.setBackgroundColor(Color.TRANSPARENT);
			edt_password.setTextColor(Color.WHITE);
			// Starts in hidden-password mode; case 5 in onClick switches between this and
			// visible-password mode.
			edt_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			edt_password.setImeOptions(EditorInfo.IME_ACTION_DONE);
			passLayout.addView(edt_password);
			//create border line
			View line2 = new View(context);
			RelativeLayout.LayoutParams params12 = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, 1);
			params12.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			line2.setLayoutParams(params12);
			line2.setBackgroundColor(Color.parseColor(GosuSDKConstant.color_white));
			passLayout.addView(line2);
			//----------
			id++;//6
			//create button layout
			RelativeLayout buttonLayout = new RelativeLayout(context);
			buttonLayout.setId(id);
			RelativeLayout.LayoutParams params13 = new RelativeLayout.LayoutParams(dialogWidth, size);
			params13.addRule(RelativeLayout.BELOW,passLayout.getId());
			params13.setMargins(0, margin_top, 0, 0);
			buttonLayout.setPadding(padding, 0, padding, 0);
			buttonLayout.setLayoutParams(params13);
			centerLayout.addView(buttonLayout);	
			//--
			int w_btn = (dialogWidth-2*padding)/2 - 6;
			int h_btn = size - margin_top;
			//create border layout
			GradientDrawable df = new GradientDrawable();
			df.setShape(GradientDrawable.RECTANGLE);
			df.setStroke(3, Color.parseColor(GosuSDKConstant.color_border));
			df.setCornerRadius(0);
			df.setColor(Color.TRANSPARENT);
			//-----------------
			GradientDrawable dGreen = new GradientDrawable();
			dGreen.setShape(GradientDrawable.RECTANGLE);
			dGreen.setStroke(0, Color.parseColor(GosuSDKConstant.color_border));
			dGreen.setCornerRadius(0);
			dGreen.setColor(Color.parseColor(GosuSDKConstant.color_green));
			//--
			GradientDrawable dYellow = new GradientDrawable();
			dYellow.setShape(GradientDrawable.RECTANGLE);
			dYellow.setStroke(0, Color.parseColor(GosuSDKConstant.color_border));
			dYellow.setCornerRadius(0);
			dYellow.setColor(Color.parseColor(GosuSDKConstant.color_orange));
			//--
			id++;//7
			btnRegis = new Button(context);
			btnRegis.setId(id);
			RelativeLayout.LayoutParams params14 = new RelativeLayout.LayoutParams(w_btn, h_btn);
			params14.addRule(RelativeLayout.CENTER_VERTICAL);
			params14.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params14.setMargins(0, 0, 0, 0);
			btnRegis.setPadding(0, 0, 3, 0);
			btnRegis.setLayoutParams(params14);
			btnRegis.setBackground(CommonUtilities.makeDrawableSelector(df,dGreen));
			btnRegis.setText("ĐĂNG KÝ");
			btnRegis.setTextSize(15f);
			btnRegis.setTypeface(null,Typeface.NORMAL);
			btnRegis.setTextColor(Color.parseColor(GosuSDKConstant.color_white));
			btnRegis.setOnClickListener(this);
			buttonLayout.addView(btnRegis);
			//--
			id++;//8
			btnLogin = new Button(context);
			btnLogin.setId(id);
			RelativeLayout.LayoutParams params15 = new RelativeLayout.LayoutParams(w_btn, h_btn);
			params15.addRule(RelativeLayout.CENTER_VERTICAL);
			params15.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params15.setMargins(0, 0, 0, 0);
			btnLogin.setPadding(3, 0, 0, 0);
			btnLogin.setLayoutParams(params15);
			btnLogin.setBackground(CommonUtilities.makeDrawableSelector(df,dGreen));
			btnLogin.setText("ĐĂNG NHẬP");
			btnLogin.setTextSize(15f);
			btnLogin.setTypeface(null,Typeface.NORMAL);
			btnLogin.setTextColor(Color.parseColor(GosuSDKConstant.color_white));
			// Login starts selected, so the dialog opens in login mode. The first tap on register
			// only switches the mode, and a second tap submits.
			btnLogin.setSelected(true);
			btnLogin.setOnClickListener(this);
			buttonLayout.addView(btnLogin);
			//--------
			//create border line
			View line3 = new View(context);
			RelativeLayout.LayoutParams params16 = new RelativeLayout.LayoutParams(
					dialogWidth, 1);
			params16.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			line3.setLayoutParams(params16);
			line3.setBackgroundColor(Color.parseColor(GosuSDKConstant.color_border));
			centerLayout.addView(line3);
			
			//---------fill bottom layout----------//
			//create bottom layout
			RelativeLayout bottomLayout = new RelativeLayout(context);
			RelativeLayout.LayoutParams params17 = new RelativeLayout.LayoutParams(dialogWidth, 2*size);
			bottomLayout.setLayoutParams(params17);
			mainLayout.addView(bottomLayout);
			//-----------
			id++;//9
			//create openid layout
			RelativeLayout opeinIDLayout = new RelativeLayout(context);
			opeinIDLayout.setId(id);
			RelativeLayout.LayoutParams params18 = new RelativeLayout.LayoutParams(dialogWidth, size);
			params18.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			params18.setMargins(0, margin_top, 0, 0);
			opeinIDLayout.setPadding(padding, 0, padding, 0);
			opeinIDLayout.setLayoutParams(params18);
			bottomLayout.addView(opeinIDLayout);	
			//--
			id++;//10
			btnPlaynow = new Button(context);
			btnPlaynow.setId(id);
			RelativeLayout.LayoutParams params19 = new RelativeLayout.LayoutParams(w_btn, h_btn);
			params19.addRule(RelativeLayout.CENTER_VERTICAL);
			params19.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params19.setMargins(0, 0, 0, 0);
			btnPlaynow.setPadding(3, 0, 0, 0);
			btnPlaynow.setLayoutParams(params19);
			// The same drawable is passed for both states, so play-now looks the same whether or
			// not it is selected.
			btnPlaynow.setBackground(CommonUtilities.makeDrawableSelector(dYellow,dYellow));
			btnPlaynow.setText("CHƠI NGAY");
			btnPlaynow.setTextSize(15f);
			btnPlaynow.setTypeface(null,Typeface.NORMAL);
			btnPlaynow.setTextColor(Color.parseColor(GosuSDKConstant.color_white));
			btnPlaynow.setSelected(true);
			btnPlaynow.setOnClickListener(this);
			opeinIDLayout.addView(btnPlaynow);
			//---------
			int w_btn_social = w_btn/2 - 3;
			int h_btn_social = h_btn;
			//---------create border layout
			GradientDrawable df2 = new GradientDrawable();
			df2.setShape(GradientDrawable.RECTANGLE);
			df2.setStroke(3, Color.parseColor(GosuSDKConstant.color_border));
			df2.setCornerRadius(0);
			df2.setColor(Color.TRANSPARENT);
			//--
			Bitmap icF = GosuSDKUtils.decodeAsset(getContext(), "ic_face.png");
			ImageView btnF = new ImageView(context);
			// Pre-increment gives this button id 11 and the Google button id 12, the values
			// onClick matches.
			btnF.setId(++id);//11
			RelativeLayout.LayoutParams params20 = new RelativeLayout.LayoutParams(w_btn_social, h_btn_social);
			params20.addRule(RelativeLayout.CENTER_VERTICAL);
			params20.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params20.setMargins(0, 0, 3, 0);
			// Vertical padding of 28.5% of the height shrinks the icon inside its bordered box,
			// and FIT_CENTER keeps its aspect ratio.
			btnF.setPadding(0, (int)(h_btn_social*0.285), 0, (int)(h_btn_social*0.285));
			btnF.setLayoutParams(params20);
			btnF.setBackground(CommonUtilities.makeDrawableSelector(df2,df2));
			btnF.setImageBitmap(icF);
			btnF.setScaleType(ScaleType.FIT_CENTER);
			btnF.setOnClickListener(this);
			opeinIDLayout.addView(btnF);
			//--
			Bitmap icG = GosuSDKUtils.decodeAsset(getContext(), "ic_g.png");
			ImageView btnG = new ImageView(context);
			btnG.setId(++id);//12
			RelativeLayout.LayoutParams params21 = new RelativeLayout.LayoutParams(w_btn_social, h_btn_social);
			params21.addRule(RelativeLayout.CENTER_VERTICAL);
			params21.addRule(RelativeLayout.RIGHT_OF, btnF.getId());
			params21.setMargins(3, 0, 0, 0);
			btnG.setPadding(0, (int)(h_btn_social*0.33), 0, (int)(h_btn_social*0.33));
			btnG.setLayoutParams(params21);
			btnG.setBackground(CommonUtilities.makeDrawableSelector(df2,df2));
			btnG.setImageBitmap(icG);
			btnG.setScaleType(ScaleType.FIT_CENTER);
			btnG.setOnClickListener(this);
			opeinIDLayout.addView(btnG);
			//-----------
			id++;//13
			//create support layout
			RelativeLayout supportLayout = new RelativeLayout(context);
			supportLayout.setId(id);
			RelativeLayout.LayoutParams params22 = new RelativeLayout.LayoutParams(dialogWidth, size);
			params22.addRule(RelativeLayout.BELOW,opeinIDLayout.getId());
			params22.setMargins(0, 0, 0, 0);
			supportLayout.setPadding(padding, 0, padding, 0);
			supportLayout.setLayoutParams(params22);
			bottomLayout.addView(supportLayout);	
			//--
			id++;//14
			TextView txtForgot = new TextView(context);
			txtForgot.setId(id);
			RelativeLayout.LayoutParams params23 = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params23.addRule(RelativeLayout.CENTER_VERTICAL);
			params23.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params23.setMargins(0, 0, 0, 0);
			txtForgot.setPadding(0, 0, 0, 0);
			txtForgot.setLayoutParams(params23);
			txtForgot.setText("Quên mật khẩu?");
			txtForgot.setTextColor(Color.parseColor(GosuSDKConstant.color_white));
			txtForgot.setTextSize(13f);
			txtForgot.setTypeface(null,Typeface.NORMAL);
			txtForgot.setOnClickListener(this);
			supportLayout.addView(txtForgot);				
		} catch (IOException e) {
		}
	}

	// THREAD_POOL_EXECUTOR lets these tasks run in parallel instead of on AsyncTask's default
	// serial executor.
	public void RegisGosu(OnLoginListener listener) {
		new RegistryAsyncTask().executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR, listener);
	}
	
	public void LoginGosu(OnLoginListener listener) {
		new CheckLoginAsyncTask().executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR, listener);
	}
	
	// Posts the current username and password fields for registration; a token in the reply leads
	// on to the profile request.
	public class RegistryAsyncTask extends
	AsyncTask<DialogLogin.OnLoginListener, OnLoginListener, OnLoginListener> {

		@Override
		protected OnLoginListener doInBackground(OnLoginListener... params) {
			http_result = ServiceHelper.post(
					GosuSDKConstant.API_GOSU_REGISTRY_MOBILE,
					GosuSDKUtils.getparamregistry(context, username, password));
			// The listener passes through as the result, so onPostExecute can hand it on to
			// RequestProfile.
			return params[0];
		}

		@Override
		protected void onPostExecute(OnLoginListener result) {
			// A null or empty reply only hides the progress dialog and shows no message.
			if (http_result != null && http_result.length() > 0) {
				try {
					JSONObject data = new JSONObject(http_result);
					String accessToken = data.getString("access_token");
					// org.json returns the string "null" for a JSON null, so both that and an
					// empty token count as no token and show the invalid-account message, as a
					// missing key does.
					if (!accessToken.equals("null") && accessToken.length() > 0) {
						String access_token = data.getString("access_token");
						GosuSDKUtils.saveAccessToken(context, access_token);
						// The progress dialog stays visible here; request_profile_asynctask hides
						// it when the profile reply arrives.
						RequestProfile(result);
					}
					else
					{
						Gosu.mGosu.ShowDialogProgress(context, false);
						Gosu.mGosu.ShowConfirmDialog("Tài khoản hoặc mật khẩu không hợp lệ.");
					}
				} catch (JSONException e) {
					Gosu.mGosu.ShowDialogProgress(context, false);
					Gosu.mGosu
							.ShowConfirmDialog("Tài khoản hoặc mật khẩu không hợp lệ.");
					e.printStackTrace();
				}
			}
			else Gosu.mGosu.ShowDialogProgress(context, false);
			super.onPostExecute(result);
		}
	}
	
	// Same token-then-profile flow as RegistryAsyncTask, but it posts to the check-login endpoint
	// with that endpoint's parameter builder.
	public class CheckLoginAsyncTask extends
	AsyncTask<DialogLogin.OnLoginListener, OnLoginListener, OnLoginListener> {

		@Override
		protected OnLoginListener doInBackground(OnLoginListener... params) {
			http_result = ServiceHelper.post(GosuSDKConstant.API_GOSU_CHECK_LOGIN,
					GosuSDKUtils.getCHECKLOGINparam(username, password, context));
			return params[0];
		}

		@Override
		protected void onPostExecute(OnLoginListener result) {	
			if (http_result != null && http_result.length() > 0) {
				try {
					JSONObject data = new JSONObject(http_result);
					String accessToken = data.getString("access_token");
					if (!accessToken.equals("null") && accessToken.length() > 0) {
						GosuSDKUtils.saveAccessToken(context, data.getString("access_token"));
						RequestProfile(result);
					}
					else
					{
						Gosu.mGosu.ShowDialogProgress(context, false);
						Gosu.mGosu.ShowConfirmDialog("Tài khoản hoặc mật khẩu không hợp lệ.");
					}
				} catch (JSONException e) {
					Gosu.mGosu.ShowDialogProgress(context, false);
					Gosu.mGosu.ShowConfirmDialog("Tài khoản hoặc mật khẩu không hợp lệ.");
					e.printStackTrace();
				}
			}
			else Gosu.mGosu.ShowDialogProgress(context, false);
			super.onPostExecute(result);
		}
		
	}
	
	// Checks the username first, so when both fields are empty only the username message appears.
	// Callers pass trimmed text, so input made only of spaces counts as empty.
	private boolean verifyData(String username, String password)
	{
		if (username.length() <= 0) {
			Gosu.mGosu
					.ShowConfirmDialog("Tài khoản không hợp lệ, vui lòng kiểm tra lại tài khoản.");
			return false;
		} else if (password.length() <= 0) {
			Gosu.mGosu.ShowConfirmDialog("Mật khẩu không hợp lệ, vui lòng kiểm tra lại mật khẩu.");
			return false;
		} else return true;
	}
	
	@Override
	public void onClick(View v) {
		// Case labels are the ids given in createDialog: 5 eye, 7 register, 8 login, 10 play now,
		// 11 Facebook, 12 Google, 14 forgot password.
		switch (v.getId()) {
		case 7:
			
			// A tap on the unselected button switches mode by changing the title and the
			// selection; a tap on the already selected one submits.
			if(btnRegis.isSelected())
			{
				username = edt_username.getText().toString().trim();
				password = edt_password.getText().toString().trim();
				if(verifyData(username,password))
				{
					GosuSDKConstant.isGuest = false;
					RegisGosu(mListener);
					// The progress dialog opens after the task is queued, and onPostExecute or the
					// profile task closes it.
					Gosu.mGosu.ShowDialogProgress(context, true);				
				}
			}
			else
			{
				mTitle.setText("Đăng ký tài khoản");
				btnRegis.setSelected(true);
				btnLogin.setSelected(false);
			}
			break;
		case 8:
			if(btnLogin.isSelected())
			{
				username = edt_username.getText().toString().trim();
				password = edt_password.getText().toString().trim();
				if(verifyData(username,password))
				{
					GosuSDKConstant.isGuest = false;
					LoginGosu(mListener);
					Gosu.mGosu.ShowDialogProgress(context, true);				
				}
			}
			else
			{
				mTitle.setText("Đăng nhập tài khoản");
				btnRegis.setSelected(false);
				btnLogin.setSelected(true);
			}
			break;
		case 10:
			//Play now
			mProcessDialogMain.click_Playnow();
			Gosu.mGosu.ShowDialogProgress(context, true);			
			break;
		case 5: 	// show password
			// Flips the selected state, which both swaps the eye drawable and picks the password
			// input type below.
			icon_eye.setSelected(icon_eye.isSelected() ? false : true);
			if (!icon_eye.isSelected()) {
				edt_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			} else {
				edt_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			}
			// Moves the cursor to the end of the text after the input type change.
			edt_password.setSelection(edt_password.getText().length());
			break;
		case 14://forget password
			// The forgot-password dialog takes over the same login listener, and this dialog is
			// dismissed.
			DialogForgetPass forget = new DialogForgetPass(context, mListener);
			forget.show();
			dismiss();
			break;
		case 12://login google
			mProcessDialogMain.click_Login_Google();
			dismiss();
			break;
		case 11://login facebook
			mProcessDialogMain.click_Login_Facebook();
			dismiss();
			break;
		}
		
	}

	// Started only after a token has been saved, because the profile request parameters come from
	// GosuSDKUtils.getProfileParam.
	public void RequestProfile(OnLoginListener listener) {
		new request_profile_asynctask().executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR, listener);
	}
	
	public class request_profile_asynctask extends
		AsyncTask<OnLoginListener, OnLoginListener, OnLoginListener> {
		@Override
		protected OnLoginListener doInBackground(OnLoginListener... params) {
			http_result = ServiceHelper.get("https://id.sdk-service.example/auth/profile?",
					GosuSDKUtils.getProfileParam(context), "text/plain; charset=utf-8");
			return params[0];
		}

		@Override
		protected void onPostExecute(OnLoginListener result) {
		
			// The progress dialog is hidden before any branch, so every outcome clears it.
			Gosu.mGosu.ShowDialogProgress(context, false);
			if (http_result.length() > 0) {
				// A plain substring check runs before any JSON parsing; a reply containing either
				// marker triggers a logout with empty callbacks and leaves this dialog open.
				if (http_result.contains("invalid_token")
						|| http_result.contains("time_out")) {
					Gosu.mGosu.logout(new OnLogoutListener() {
						
						@Override
						public void onLogoutSuccessful() {
						}
						
						@Override
						public void onLogoutFailed() {
						}
					});
				} else {
					try {
						JSONObject loginJson = new JSONObject(http_result);
						// Profile values are written into static GosuSDKConstant fields, where
						// other code reads them; isLogin and the username are also saved through
						// GosuSDKUtils.
						GosuSDKConstant.response_userid = loginJson.getString("UserID");
						GosuSDKConstant.username = loginJson.getString("UserName");
						GosuSDKConstant.enablepayment = loginJson.getInt("EnablePayment");
						GosuSDKConstant.SmsStatus = loginJson.getInt("SmsStatus");
						GosuSDKConstant.isLogin = true;
						GosuSDKUtils.saveFlagLogin(context, GosuSDKConstant.isLogin);
						GosuSDKUtils.saveUserName(context, GosuSDKConstant.username);
						// Any provider id other than "1002" overrides the server's EnablePayment
						// value with 1.
						if(!GosuSDKConstant.providerid.equalsIgnoreCase("1002"))
						{
							GosuSDKConstant.enablepayment = 1;
						}
						// On success the security dialog takes over the listener, and this dialog
						// is dismissed.
						DialogSecurity dialogSecurity = new DialogSecurity(context, result);
						dialogSecurity.show();
						GosuSDKConstant.inLoginForm = true;
						dismiss();
					} catch (JSONException e) {
						// A missing or mistyped profile field reports failure to the listener and
						// keeps this dialog open.
						result.onLoginFailed();
						e.printStackTrace();
					}
				}
				// Runs after both the logout branch and the parsed branch, but not when the reply
				// is empty.
				new OtherService(context).ReportProfile();
			} else {
				Gosu.mGosu.ShowConfirmDialog("Lỗi kết nối");
			}
			super.onPostExecute(result);
		}
	}
	
	// Callbacks supplied by the dialog's creator; onClick calls them for the play-now, Facebook
	// and Google taps.
	public static abstract class ProcessDialogMain {
		public abstract void click_Playnow();
		public abstract void click_Login_Facebook();
		public abstract void click_Login_Google();
		public abstract void click_Login_Duo();
	}
	
}
