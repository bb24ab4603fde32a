/*
 * Shows the post-login panel with the signed-in username, an enter-game button, a switch-account
 * button and an account-protection button whose label and colour depend on
 * GosuSDKConstant.SmsStatus. The constructor first sizes the panel with SwitchScreen, then builds
 * the view tree with createDialog, then installs it as content; createDialog reads dialogWidth and
 * dialogHeight, so the sizing call must come first. Clicks go through onClick, which tells the
 * buttons apart by their view ids and either reports the login to the listener, restarts login, or
 * hands over to another dialog. All displayed values come from static fields in GosuSDKConstant.
 */
package com.dalrolia.mobile.sdk;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Lint check suppressed because the header label and footer buttons are placed with
 * ALIGN_PARENT_LEFT and ALIGN_PARENT_RIGHT.
 */
@SuppressLint("RtlHardcoded")
public class DialogSecurity extends Dialog implements View.OnClickListener {

    /**
     * Kept for building every view and, in onClick, for starting the service and opening follow-up
     * dialogs.
     */
    private Context context;
    private LinearLayout mDialog;
    /**
     * Same listener is passed on to Gosu.login and the follow-up dialogs, so the final result
     * reaches the original caller.
     */
    private DialogLogin.OnLoginListener mListener;
    /**
     * Set only by SwitchScreen and used as the pixel size of the panel and its rows.
     */
    private int dialogWidth;
    private int dialogHeight;

    public DialogSecurity(Context context, DialogLogin.OnLoginListener listener) {
        super(context);
        this.context = context;
        this.mListener = listener;
        // Android requires window features to be requested before content is set, so this must
        // precede setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // White with alpha 0 is fully transparent, so only the drawn panel is visible, not a
        // default window frame.
        Drawable d = new ColorDrawable(Color.WHITE);
        d.setAlpha(0);
        getWindow().setBackgroundDrawable(d);

        // Example: portrait 720x1280 gives width 660 and height 440; landscape 1280x720 gives
        // width 640 and height 426.
        SwitchScreen(GosuSDKConstant.sizeWight, GosuSDKConstant.sizeHeight);
        createDialog();

        // mDialog is null until createDialog has run.
        setContentView(mDialog);

        // consume the back key so the dialog cannot be dismissed with it
        this.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Dialog cancels on the back key's release, so consuming ACTION_UP is enough;
                // ACTION_DOWN still returns false.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        // With back and outside touches both blocked, the dialog closes only through dismiss calls
        // in onClick.
        setCanceledOnTouchOutside(false);
    }

    /**
     * Width is the shorter screen side less a margin (60 in portrait, 80 in landscape); height is
     * always two thirds of that width.
     */
    public void SwitchScreen(int sW, int sH) {
        if (sW < sH) // portrait
        {
            dialogWidth = (sW - 60);

        } else // landscape
        {
            dialogWidth = (sH - 80);

        }
        // Integer division truncates, e.g. 640 * 2 / 3 = 426.
        dialogHeight = dialogWidth * 2 / 3;
    }

    /**
     * setBackground exists only from JELLY_BEAN on, hence the suppression and the version check
     * below.
     */
    @SuppressLint("NewApi")
    public void createDialog() {

        //------- dialog background ------------
        int sdk = android.os.Build.VERSION.SDK_INT;
        mDialog = new LinearLayout(context);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setStroke(2, Color.parseColor(GosuSDKConstant.color_border));
        drawable.setCornerRadius(0);
        drawable.setColor(Color.parseColor(GosuSDKConstant.color_background));
        // 200 of 255 leaves the panel partly see-through over the transparent window.
        drawable.setAlpha(200);
        mDialog.setOrientation(LinearLayout.VERTICAL);
        mDialog.setGravity(Gravity.CENTER_HORIZONTAL);

        LinearLayout.LayoutParams dialog_param = new LinearLayout.LayoutParams(
                dialogWidth, dialogHeight);
        mDialog.setLayoutParams(dialog_param);
        if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
            mDialog.setBackgroundDrawable(drawable);
        } else {
            mDialog.setBackground(drawable);
        }
        //-------------------------------------------------

        LinearLayout mainLayout = new LinearLayout(context);
        // Same size as mDialog, so this inner column fills the whole panel.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(dialogWidth,
                dialogHeight);
        param.setMargins(0, 0, 0, 0);
        mainLayout.setLayoutParams(param);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        mDialog.addView(mainLayout);

        // Three rows (header, centre, footer) each get a third of the height, e.g. 440 gives h =
        // 146 and 2 pixels left unused.
        int h = dialogHeight / 3;
        // 30dp in pixels, used as left and right padding for the header text and both button rows.
        int paddingLeftRight = (int) CommonUtilities.convertDpToPixel(30, context);

        //header security
        RelativeLayout headerLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                dialogWidth, h);
        params.setMargins(0, 0, 0, 0);
        headerLayout.setLayoutParams(params);
        mainLayout.addView(headerLayout);

        TextView lblAccount = new TextView(context);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params1.addRule(RelativeLayout.CENTER_VERTICAL);
        params1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lblAccount.setLayoutParams(params1);
        lblAccount.setPadding(paddingLeftRight, 0, paddingLeftRight, 0);
        lblAccount.setTextSize(15);
        lblAccount.setTypeface(null, Typeface.ITALIC);
        lblAccount.setTextColor(Color.parseColor(GosuSDKConstant.color_white));
        // The username from GosuSDKConstant is shown in green after a white label.
        lblAccount.setText(Html.fromHtml("<font color=#FFFFFF>Tài khoản: </font> <font color=#69B324>" + GosuSDKConstant.username + "<font color=#FFFFFF>"));
        headerLayout.addView(lblAccount);

        //center security
        RelativeLayout centerLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                dialogWidth, h);
        centerLayout.setLayoutParams(params2);
        mainLayout.addView(centerLayout);

        //------------- button vao game ------------------
        RelativeLayout buttonLayout = new RelativeLayout(context);
        buttonLayout.setId(6);
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
                dialogWidth, h);
        params3.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params3.setMargins(0, 0, 0, 0);
        buttonLayout.setPadding(paddingLeftRight, 0, paddingLeftRight, 0);
        buttonLayout.setLayoutParams(params3);
        centerLayout.addView(buttonLayout);

        // Half the row width inside the padding, less 6, so the two footer buttons leave a gap;
        // e.g. 660 wide with 60px padding gives (660 - 120) / 2 - 6 = 264, leaving 12 pixels
        // between them.
        int btnW = (dialogWidth - paddingLeftRight * 2) / 2 - 6;
        // Two thirds of the row height, e.g. 146 gives 97.
        int btnH = h * 2 / 3;

        // dW and dG are a white-outlined and a green-outlined transparent rectangle, passed
        // together to makeDrawableSelector for the two outlined footer buttons.
        GradientDrawable dW = new GradientDrawable();
        dW.setShape(GradientDrawable.RECTANGLE);
        dW.setStroke(1, Color.parseColor(GosuSDKConstant.color_white));
        dW.setCornerRadius(0);
        dW.setColor(Color.TRANSPARENT);

        GradientDrawable dG = new GradientDrawable();
        dG.setShape(GradientDrawable.RECTANGLE);
        dG.setStroke(1, Color.parseColor(GosuSDKConstant.color_green));
        dG.setCornerRadius(0);
        dG.setColor(Color.TRANSPARENT);

        // Filled green with no stroke; passed as both selector arguments, so the enter-game button
        // looks the same in either state.
        GradientDrawable dGreen = new GradientDrawable();
        dGreen.setShape(GradientDrawable.RECTANGLE);
        dGreen.setStroke(0, 0);
        dGreen.setCornerRadius(0);
        dGreen.setColor(Color.parseColor(GosuSDKConstant.color_green));

        Button btnVaoGame = new Button(context);
        // Ids 1, 2 and 3 are the values onClick switches on; changing one here needs the matching
        // case changed too.
        btnVaoGame.setId(1);
        RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(
                btnW, btnH);
        params4.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params4.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params4.setMargins(0, 0, 0, 0);
        btnVaoGame.setPadding(0, 0, 0, 0);
        btnVaoGame.setLayoutParams(params4);
        btnVaoGame.setBackground(CommonUtilities.makeDrawableSelector(dGreen, dGreen));
        btnVaoGame.setText("VÀO GAME");
        btnVaoGame.setTextSize(15);
        btnVaoGame.setTypeface(null, Typeface.NORMAL);
        btnVaoGame.setTextColor(Color.parseColor(GosuSDKConstant.color_white));
        btnVaoGame.setOnClickListener(this);
        buttonLayout.addView(btnVaoGame);

        // ------ line dialog -----
        View line = new View(context);
        RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, 1);
        params5.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        line.setLayoutParams(params5);
        line.setBackgroundColor(Color.parseColor(GosuSDKConstant.color_border));
        centerLayout.addView(line);

        //--------- security footer --------------
        RelativeLayout bottomLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams(
                dialogWidth, h);
        bottomLayout.setLayoutParams(params6);
        bottomLayout.setPadding(paddingLeftRight, 0, paddingLeftRight, 0);
        mainLayout.addView(bottomLayout);

        // Reassigned for the footer buttons only; btnVaoGame already holds its own params with the
        // earlier height, e.g. footer height 146 / 2 = 73.
        btnH = h / 2;

        // doi tai khoan
        Button btnChangeAcc = new Button(context);
        btnChangeAcc.setId(2);
        RelativeLayout.LayoutParams params7 = new RelativeLayout.LayoutParams(
                btnW, btnH);
        params7.addRule(RelativeLayout.CENTER_VERTICAL);
        params7.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params7.setMargins(0, 0, 0, 0);
        // The 3-pixel inner padding sits on the side facing the other footer button, mirrored on
        // btnActive.
        btnChangeAcc.setPadding(0, 0, 3, 0);
        btnChangeAcc.setLayoutParams(params7);
        btnChangeAcc.setBackground(CommonUtilities.makeDrawableSelector(dW, dG));
        btnChangeAcc.setText("Đổi tài khoản");
        btnChangeAcc.setTextSize(15);
        btnChangeAcc.setTypeface(null, Typeface.NORMAL);
        btnChangeAcc.setTextColor(Color.parseColor(GosuSDKConstant.color_white));
        btnChangeAcc.setOnClickListener(this);
        bottomLayout.addView(btnChangeAcc);

        //--- kich hoat --------------
        Button btnActive = new Button(context);
        btnActive.setId(3);
        RelativeLayout.LayoutParams params8 = new RelativeLayout.LayoutParams(
                btnW, btnH);
        params8.addRule(RelativeLayout.CENTER_VERTICAL);
        params8.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params8.setMargins(0, 0, 0, 0);
        btnActive.setPadding(3, 0, 0, 0);
        btnActive.setLayoutParams(params8);
        btnActive.setBackground(CommonUtilities.makeDrawableSelector(dW, dG));
        btnActive.setTextSize(15);
        btnActive.setTypeface(null, Typeface.NORMAL);
        // Overwritten in both branches of the SmsStatus check below.
        btnActive.setSelected(true);
        btnActive.setOnClickListener(this);
        bottomLayout.addView(btnActive);

        // SmsStatus 0 gives the unselected white protection label; any other value gives the
        // selected green label.
        if (GosuSDKConstant.SmsStatus == 0) //kichhoat
        {
            btnActive.setSelected(false);
            btnActive.setText("Bảo vệ tài khoản");
            btnActive.setTextColor(Color.parseColor(GosuSDKConstant.color_white));
        } else {
            btnActive.setSelected(true);
            btnActive.setText("Đã kích hoạt");
            btnActive.setTextColor(Color.parseColor(GosuSDKConstant.color_green));
        }

    }

    @Override
    public void onClick(View v) {
        // Dispatch relies on the ids assigned in createDialog.
        switch (v.getId()) {
            case 1: // vao game
                // Reports the stored user id, username and saved access token to the listener
                // before the dialog closes.
                mListener.onLoginSuccessful(GosuSDKConstant.response_userid,
                        GosuSDKConstant.username,
                        GosuSDKUtils.getAccessToken(context));
                // Static context is assigned before the service is started, so it is already set
                // when startService is called.
                GosuSDKConstant.mContext = context;
                context.startService(new Intent(context, AvioButtonService.class));
                dismiss();
                break;

            case 2: //doi tai khoan
                // Clears the saved token and logs out of Facebook, then starts login again with
                // the same listener before closing this dialog.
                GosuSDKUtils.saveAccessToken(context, "");
                new OtherService(context).logoutFacebook();
                Gosu.mGosu.login(mListener);
                dismiss();
                break;

            case 3: // kich hoat
                // When SmsStatus is nonzero the click does nothing and the dialog stays open.
                if (GosuSDKConstant.SmsStatus == 0) //kichhoat
                {
                    // Guests are sent to the account-linking dialog, other users to the code
                    // dialog; both receive false and the same listener.
                    if (GosuSDKConstant.isGuest) {
                        new DialogLinkAccountAvio(false, context, mListener).show();
                    } else {
                        new DialogGetCode(false, context, mListener).show();
                    }

                    dismiss();
                }
                break;
        }
    }

}
