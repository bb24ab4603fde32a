/*
 * Shows a draggable floating button in a system overlay window, with a three-tab menu beside it
 * that a tap opens or closes. onCreate builds the menu through initView, loads the button image
 * from assets, puts both in one horizontal layout and adds that layout to the window at (0, 100)
 * using the shared params. Touch handling moves the window while dragging, toggles the menu on a
 * tap, snaps to the nearest side edge on release and fades the button after idle time through
 * AutoDim. Tabs open profile and news dialogs or fetch a gift code, and onCreate also stores the
 * user's SMS status and phone number in GosuSDKConstant.
 */
package com.dalrolia.mobile.sdk;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "NewApi", "ClickableViewAccessibility", "RtlHardcoded" })
public class AvioButtonService extends Service {
	private WindowManager windowManager;
	private ImageView chatHead;
	// Menu holds the three tabs; TotalLayout is the single view added to the window, holding the
	// button followed by Menu.
	LinearLayout Menu, TotalLayout;

	// Window position and raw touch point saved at ACTION_DOWN; moves are applied as offsets from
	// them, and an unchanged position on release marks a tap.
	private int initialX;
	private int initialY;
	private float initialTouchX;
	private float initialTouchY;

	// Whether the menu is open; it starts false to match Menu being created GONE.
	private boolean isShow;
	
	// Static handle to the last created service, set in onCreate.
	public static AvioButtonService instance;

	@Override
	public void onCreate() {
		super.onCreate();
		isShow = false;
		instance = this;
		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		
		TotalLayout = new LinearLayout(getBaseContext());
		TotalLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		TotalLayout.setGravity(Gravity.CENTER);
		TotalLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		// Must run before the try block, which adds Menu to TotalLayout.
		initView();
		
		try {
			// If the asset cannot be opened, the IOException skips everything below, so no window
			// is added and chatHead stays null.
			InputStream in_ic_circle = this.getApplicationContext().getAssets().open("ic_circle.png");
			Bitmap ic_circle = BitmapFactory.decodeStream(in_ic_circle);
			in_ic_circle.close();
			
			chatHead = new ImageView(this);
			chatHead.setLayoutParams(new LayoutParams(GosuSDKUtils.pxFromDp(GosuSDKConstant.mContext, 50), GosuSDKUtils.pxFromDp(GosuSDKConstant.mContext, 50)));
			chatHead.setImageDrawable(GosuSDKUtils.toDrawable(this, ic_circle));
			
			TotalLayout.addView(chatHead);
			TotalLayout.addView(Menu);
			
			// TYPE_PHONE places the layout above other apps, and FLAG_NOT_FOCUSABLE keeps key
			// input with the app underneath.
			params = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.TYPE_PHONE,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					PixelFormat.TRANSLUCENT);
			params.gravity = Gravity.TOP | Gravity.LEFT;
			params.x = 0;
			params.y = 100;
			chatHead.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: {
						// Touching the button cancels any pending fade and restores full opacity.
						initialX = params.x;
						initialY = params.y;
						initialTouchX = event.getRawX();
						initialTouchY = event.getRawY();
						AutoDim(false);
						return true;
					}
					// Because positions are compared, a drag that ends exactly where it started
					// also counts as a tap; a drag of 30 px leaves params.x at initialX + 30, so
					// the menu stays as it was and the button only snaps.
					case MotionEvent.ACTION_UP: {
						// A tap without dragging toggles the menu
						if (params.x == initialX && params.y == initialY) {
							isShow = !isShow;
							if (isShow) {
								Menu.setVisibility(View.VISIBLE);
							} else {
								Menu.setVisibility(View.GONE);
							}
						}
						AutoMoveButton(event);
						return true;
					}
					case MotionEvent.ACTION_MOVE: {
						// Example: down at raw (200, 300) with params at (0, 100), then a move to
						// raw (260, 340) gives params (60, 140); the int cast drops fractional
						// pixels.
						params.x = initialX
								+ (int) (event.getRawX() - initialTouchX);
						params.y = initialY
								+ (int) (event.getRawY() - initialTouchY);
						windowManager.updateViewLayout(TotalLayout, params);
						return true;
					}
					}
					return false;
				}
			});
			
			// Schedules the first fade 1.5 seconds after start.
			AutoDim(true);
			
			windowManager.addView(TotalLayout, params);
			
			// Requested once the overlay is added; a failed request leaves the stored values
			// unchanged.
			GetPhoneNumber();
			
		} catch (IOException e) {
		}
	}
	
	@Override
    public void onDestroy() {
        super.onDestroy();
        // chatHead is only set inside the try block that goes on to add TotalLayout, so when the
        // asset failed to load there is no view to remove.
        if (chatHead != null)
        	windowManager.removeView(TotalLayout);
    }

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is refused; the service is used only as a started service.
		return null;
	}

	public void initView() {
		Menu = new LinearLayout(getBaseContext());
		// Menu is 210 by 50 dp, matching the 50 dp button height, and its background alpha is 200
		// of 255, so it is partly see-through.
		Menu.setLayoutParams(new LayoutParams(GosuSDKUtils.pxFromDp(GosuSDKConstant.mContext, 210),GosuSDKUtils.pxFromDp(GosuSDKConstant.mContext, 50)));
		Menu.setGravity(Gravity.CENTER);
		Menu.setOrientation(LinearLayout.HORIZONTAL);
		
		Drawable d = new ColorDrawable(Color.parseColor(GosuSDKConstant.color_background));
		d.setAlpha(200);
		Menu.setBackground(d);

		// One LayoutParams with weight 1 is shared by all three tabs, so each takes a third of the
		// menu width.
		LinearLayout.LayoutParams layout_tab_param = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layout_tab_param.weight = 1;
		
		LinearLayout tab1 = new LinearLayout(getBaseContext());
		tab1.setLayoutParams(layout_tab_param);
		tab1.setGravity(Gravity.CENTER);
		tab1.setOrientation(LinearLayout.HORIZONTAL);
		TextView tv_1 = new TextView(getBaseContext());
		tv_1.setText("Tài khoản");
		tv_1.setTextColor(Color.WHITE);
		tv_1.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		tv_1.setGravity(Gravity.CENTER);
		tab1.addView(tv_1);
		
		LinearLayout tab2 = new LinearLayout(getBaseContext());
		tab2.setLayoutParams(layout_tab_param);
		tab2.setGravity(Gravity.CENTER);
		tab2.setOrientation(LinearLayout.HORIZONTAL);
		TextView tv_2 = new TextView(getBaseContext());
		tv_2.setText("Tin tức");
		tv_2.setTextColor(Color.WHITE);
		tv_2.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		tv_2.setGravity(Gravity.CENTER);
		tab2.addView(tv_2);
		
		LinearLayout tab3 = new LinearLayout(getBaseContext());
		tab3.setLayoutParams(layout_tab_param);
		tab3.setGravity(Gravity.CENTER);
		tab3.setOrientation(LinearLayout.HORIZONTAL);
		TextView tv_3 = new TextView(getBaseContext());
		tv_3.setText("Giftcode");
		tv_3.setTextColor(Color.WHITE);
		tv_3.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		tv_3.setGravity(Gravity.CENTER);
		tab3.addView(tv_3);

		Menu.addView(tab1);
		Menu.addView(tab2);
		Menu.addView(tab3);
		// Hidden at start; only the tap toggle in onCreate's touch listener shows it.
		Menu.setVisibility(View.GONE);
		
		tab1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both login callbacks are empty, so nothing here reacts to the profile dialog's
				// outcome; the overlay is hidden right after the dialog opens.
				new DialogProfile(GosuSDKConstant.mContext, new DialogLogin.OnLoginListener() {
					@Override
					public void onLoginSuccessful(String UserId, String UserName, String accesstoken) {
						
					}
					@Override
					public void onLoginFailed() {
						
					}
				}).show();
				ShowButton(false);
			}
		});
		
		tab2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The progress dialog is shown before DialogNews is constructed, and nothing in
				// this handler dismisses it.
				Gosu.mGosu.ShowDialogProgress(GosuSDKConstant.mContext, true);
				new DialogNews(GosuSDKConstant.mContext);
				ShowButton(false);
			}
		});
		
		tab3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The reply is parsed as JSON and giftCode is read; an empty code shows a notice
				// instead, and a malformed reply or missing key is only printed.
				new OtherService(GosuSDKConstant.mContext).GetGiftCode(new OtherService.OnRequestListener() {
					@Override
					public void onRequestSuccessful(String result) {
						try {
							JSONObject data = new JSONObject(result);
							String giftcode = data.getString("giftCode");
							if(giftcode.length() > 0)
								Gosu.mGosu.ShowConfirmDialog("GiftCode: " + giftcode);
							else Gosu.mGosu.ShowConfirmDialog("Hiện không có chương trình Giftcode nào hoặc đã phát hết. Xem thêm thông tin tại trang chủ.");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onRequestFailed() {
						Gosu.mGosu.ShowConfirmDialog("Lỗi kết nối");
					}
				});
			}
		});
	}
	
	// Shared by onCreate, the touch listener, AutoMoveButton and ShowButton; ShowButton(true)
	// replaces it with a new object at (0, 100).
	WindowManager.LayoutParams params;
	public void ShowButton(boolean isShow){
		// Showing changes visibility and rebuilds params without calling updateViewLayout, so the
		// window picks up the new params at the next update, such as during a drag.
		if(isShow){
			TotalLayout.setVisibility(View.VISIBLE);
			params = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.TYPE_PHONE,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					PixelFormat.TRANSLUCENT);
			params.gravity = Gravity.TOP | Gravity.LEFT;
			params.x = 0;
			params.y = 100;
		}else{
			// Hiding first moves the window back to (0, 100), then closes the menu and hides the
			// whole layout.
			params.x = 0;
			params.y = 100;
			windowManager.updateViewLayout(TotalLayout, params);
			Menu.setVisibility(View.GONE);
			this.isShow = false; // the menu is closed, so the next tap opens it
			TotalLayout.setVisibility(View.GONE);
		}
	}
	
	// Snaps the button to the nearest horizontal screen edge
	private void AutoMoveButton(MotionEvent event){
		// Compares the left edge with half the display width, e.g. on a 1080 px display x = 600
		// snaps to 1080 and x = 300 to 0; y is recomputed from the release point.
		if (params.x >= windowManager.getDefaultDisplay().getWidth()/2) {
			params.x = windowManager.getDefaultDisplay().getWidth();
			params.y = initialY
					+ (int) (event.getRawY() - initialTouchY);
			windowManager.updateViewLayout(TotalLayout, params);
		} else {
			params.x = 0;
			params.y = initialY
					+ (int) (event.getRawY() - initialTouchY);
			windowManager.updateViewLayout(TotalLayout, params);
		}
		// Fades only while the menu is closed; an open menu keeps the button fully opaque.
		if(!isShow)
			AutoDim(true);
	}
	
	// One handler, so that a touch can drop the dim still pending.
	private final Handler fadeHandler = new Handler();

	// true schedules a fade to half opacity 1500 ms later, and repeated true calls can queue
	// several such fades; false clears them and sets full opacity.
	private void AutoDim(boolean dim){
		if(dim){
			// Bound to the looper of the thread that created the service, which is the main
			// thread that also delivers the touch events.
			fadeHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					chatHead.setAlpha(0.5f);
				}
			}, 1500);
		}else{
			fadeHandler.removeCallbacksAndMessages(null);
			chatHead.setAlpha(1f);
		}
	}
	
	private void GetPhoneNumber(){
		// The username is read when the call is made; the reply's SmsStatus string is parsed to an
		// int and PhoneNumber is stored, both in static fields of GosuSDKConstant.
		final String username = GosuSDKConstant.username;
		new OtherService(GosuSDKConstant.mContext).GetSmsStatus(username, new OtherService.OnRequestListener() {
			@Override
			public void onRequestSuccessful(String result) {
				try {
					JSONObject data = new JSONObject(result);
					GosuSDKConstant.SmsStatus = Integer.parseInt(data.getString("SmsStatus"));
					GosuSDKConstant.phonenumber = data.getString("PhoneNumber");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onRequestFailed() {}
		});
	}
}
