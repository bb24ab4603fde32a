/*
 * Builds and runs an account-activation popup whose whole view tree is made in code. It shows the
 * phone number being activated, an input for the code, and actions to send the code, to request a
 * new one, or to open an SMS to a recovery number. The constructor first sizes the dialog from the
 * screen size stored in GosuSDKConstant through SwitchScreen, then createDialog builds the layout,
 * and that order must hold. Clicks are routed through onClick by view id: a successful check hands
 * the login listener on to DialogSecurity, and asking for a new code hands it to DialogGetCode,
 * closing this dialog each time.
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
import android.view.ViewGroup;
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

/**
 * Implements View.OnClickListener itself, so each clickable view registers this object and is told
 * apart by the id set on it in createDialog; ids 3, 7 and 8 are the ones onClick acts on.
 */
@SuppressLint("RtlHardcoded") public class DialogActiveAccount extends Dialog implements View.OnClickListener {

    /**
     * Used to build views, get the input method service and start the SMS activity, and passed on
     * to the dialogs opened next.
     */
    private Context context;
    /**
     * Pixel size of the dialog, set by SwitchScreen; createDialog reads both, so it must run
     * afterwards.
     */
    private int dialogWidth, dialogHeight;
    private LinearLayout mDialog;
    /**
     * Code input; created in createDialog, read by the send branch of onClick and written by
     * setOTP.
     */
    private EditText edt_OTP;
    /**
     * Holds the most recently constructed dialog; each constructor call overwrites it.
     */
    public static DialogActiveAccount instance = null;
    /**
     * Login callback notified after a successful activation and handed unchanged to DialogSecurity
     * or DialogGetCode.
     */
    private DialogLogin.OnLoginListener mListener;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        // Focus is read before dispatch, so the check below runs only when an EditText held focus
        // as the touch arrived.
        View v = getCurrentFocus();
        boolean ret = super.dispatchTouchEvent(event);

        if (v instanceof EditText) {
            // Focus is read again after dispatch, since the touch may have moved it; the bounds
            // test uses this view.
            View w = getCurrentFocus();
            int scrcoords[] = new int[2];
            w.getLocationOnScreen(scrcoords);
            // Turns the raw screen point into the coordinate space of w's parent, the same space
            // as getLeft and getTop. Example: rawX 500, left 40 and screen x 100 give 440, which
            // is then compared with left 40 and right.
            float x = event.getRawX() + w.getLeft() - scrcoords[0];
            float y = event.getRawY() + w.getTop() - scrcoords[1];

            // Only a finger lift outside the focused field hides the keyboard; taps inside it, and
            // down or move events, leave the keyboard as it is.
            if (event.getAction() == MotionEvent.ACTION_UP
                    && (x < w.getLeft() || x >= w.getRight()
                    || y < w.getTop() || y > w.getBottom()) ) {

                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
            }
        }
        // The result of normal dispatch is returned unchanged, so hiding the keyboard never
        // swallows the touch.
        return ret;
    }

    public DialogActiveAccount(Context context, DialogLogin.OnLoginListener mListener) {
        super(context);
        this.context = context;
        this.mListener = mListener;
        // Registers this as the current instance and sets the shared flag that the activation form
        // is up, before any layout work.
        instance = this;
        GosuSDKConstant.isActiveForm = true;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Drawable d = new ColorDrawable(Color.WHITE);
        // A fully transparent window background, so only the bordered, partly see-through panel
        // built in createDialog is visible.
        d.setAlpha(0);
        getWindow().setBackgroundDrawable(d);

        // Must come before createDialog, which sizes every view from dialogWidth and dialogHeight.
        SwitchScreen(GosuSDKConstant.sizeWight, GosuSDKConstant.sizeHeight);
        createDialog();

        this.setContentView(mDialog);
        this.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true for the back key's release consumes it, so Back does not close
                // the form; other keys fall through to default handling.
                return (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP);
            }
        });
        // With Back consumed above, an outside touch does not close the dialog either; onClick
        // dismisses it when moving on to the next dialog.
        this.setCanceledOnTouchOutside(false);
    }

    /**
     * Derives the dialog size from the screen's pixel size. In portrait the width is screen width
     * minus 60, otherwise screen height minus 80, and the height is always two thirds of the
     * width. Example: 720x1280 gives 660x440, and 1280x720 gives 640x426 after integer division.
     */
    public void SwitchScreen(int sW, int sH) {
        if (sW < sH) {
            dialogWidth = sW - 60;
        } else {
            dialogWidth = sH - 80;
        }
        dialogHeight = (2 * dialogWidth) / 3;
    }

    @SuppressLint("NewApi") public void createDialog()
    {
        // A view background needs setBackgroundDrawable below API 16 and setBackground from there
        // on; the version is read once for that choice.
        int sdk = Build.VERSION.SDK_INT;
        mDialog = new LinearLayout(context);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setStroke(2, Color.parseColor(GosuSDKConstant.color_border));
        drawable.setCornerRadius(0);
        drawable.setColor(Color.parseColor(GosuSDKConstant.color_background));
        // Alpha 200 of 255 makes the panel background partly see-through.
        drawable.setAlpha(200);
        mDialog.setOrientation(LinearLayout.VERTICAL);
        mDialog.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams dialog_param = new LinearLayout.LayoutParams(dialogWidth, dialogHeight);
        mDialog.setLayoutParams(dialog_param);
        if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
            mDialog.setBackgroundDrawable(drawable);
        } else {
            mDialog.setBackground(drawable);
        }

        // Everything below sits in one try block: an IOException, such as one from decoding an
        // asset, ends building at that point, keeping the views already added and skipping the
        // rest without any message.
        try {

            LinearLayout mainLayout = new LinearLayout(context);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(dialogWidth, dialogHeight);
            param.setMargins(0, 0, 0, 0);
            mainLayout.setLayoutParams(param);
            mainLayout.setOrientation(LinearLayout.VERTICAL);
            mainLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            mDialog.addView(mainLayout);

            // h is the unit row height; header h, center 5h/2 and bottom 3h/2 add up to 5h, the
            // full dialog height. Example: height 440 gives h 88 and rows of 88, 220 and 132.
            int h = dialogHeight / 5;
            // 30dp converted to pixels, used as the side inset for rows and buttons.
            int paddingLeftRight = (int) CommonUtilities.convertDpToPixel(30, context);

            // --------------------------HEADER-------------------------
            RelativeLayout headerLayout = new RelativeLayout(context);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dialogWidth, h);
            params.setMargins(0, 0, 0, 0);
            headerLayout.setLayoutParams(params);
            mainLayout.addView(headerLayout);

            TextView mTitle = new TextView(context);
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params1.addRule(RelativeLayout.CENTER_IN_PARENT);
            mTitle.setLayoutParams(params1);
            mTitle.setText("Kích hoạt tài khoản");
            mTitle.setTextSize(17);
            mTitle.setTypeface(null, Typeface.NORMAL);
            mTitle.setTextColor(Color.parseColor(GosuSDKConstant.color_white));
            headerLayout.addView(mTitle);

            // ------Button back
            Bitmap ic_back = GosuSDKUtils.decodeAsset(getContext(), "btn_back_normal.png");
            final ImageView btnBack = new ImageView(context);
            btnBack.setId(1);
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(h, h);
            params2.addRule(RelativeLayout.CENTER_VERTICAL);
            params2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            btnBack.setScaleType(ImageView.ScaleType.CENTER);
            params2.setMargins(10, 0, 0, 0);
            btnBack.setPadding(10, 10, 10, 10);
            btnBack.setLayoutParams(params2);
            btnBack.setImageDrawable(CommonUtilities.makeDrawableSelector(GosuSDKUtils.toDrawable(context, ic_back),GosuSDKUtils.toDrawable(context, ic_back)));
            btnBack.setBackgroundColor(Color.TRANSPARENT);
            btnBack.setOnClickListener(this);

            View line = new View(context);
            RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(dialogWidth, 1);
            params3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            line.setLayoutParams(params3);
            line.setBackgroundColor(Color.parseColor(GosuSDKConstant.color_border));
            headerLayout.addView(line);

            // ---------------------------CENTER-------------------------
            RelativeLayout centerLayout = new RelativeLayout(context);
            RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(dialogWidth, (5 * h) / 2);
            centerLayout.setLayoutParams(params4);
            mainLayout.addView(centerLayout);

            LinearLayout phoneLayout = new LinearLayout(context);
            // The id is set before the OTP row refers to it with BELOW; RelativeLayout rules point
            // at ids, so ids must stay distinct among siblings of the same RelativeLayout.
            phoneLayout.setId(1);
            RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(dialogWidth, (3 * h) / 2);
            params5.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params5.setMargins(paddingLeftRight, 0, paddingLeftRight, 0);
            phoneLayout.setLayoutParams(params5);
            phoneLayout.setOrientation(LinearLayout.VERTICAL);
            phoneLayout.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
            centerLayout.addView(phoneLayout);

            TextView lblAccount = new TextView(context);
            LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lblAccount.setLayoutParams(param1);
            lblAccount.setPadding(0, 5, 0, 0);
            lblAccount.setTextSize(15);
            lblAccount.setTypeface(null, Typeface.ITALIC);
            lblAccount.setTextColor(Color.parseColor(GosuSDKConstant.color_white));

            // Html.fromHtml renders the stored phone number, inserted by %s, in green after the
            // white label.
            lblAccount.setText(Html.fromHtml(String.format("<font color=#FFFFFF>Số ĐT đang kích hoạt: </font> " + "<font color=#69B324>%s<font color=#FFFFFF>", GosuSDKConstant.phonenumber)));
            phoneLayout.addView(lblAccount);

            // ----------------Help Recovery---------------------------------
            TextView lblHelp = new TextView(context);
            lblHelp.setId(3);
            LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lblHelp.setLayoutParams(param2);
            lblHelp.setPadding(0, 5, 0, 0);
            lblHelp.setTextSize(11);
            lblHelp.setTypeface(null, Typeface.NORMAL);
            lblHelp.setTextColor(Color.parseColor(GosuSDKConstant.color_white));
            // The help text spells out the SMS to send, "ID" plus the username to RECOVERY_NUMBER.
            // Tapping it (id 3) opens a messaging app with that same address and body, so both
            // places must change together.
            lblHelp.setText(Html.fromHtml("<font color=#FFFFFF>Nếu bạn không nhận được Code, xin vui lòng soạn cú pháp:</font>"+
                    " <font color=#69B324> ID "+GosuSDKConstant.username+"</font><font color=#FFFFFF> Gửi </font><font color=#69B324>" + GosuSDKConstant.RECOVERY_NUMBER + "</font>"));
            lblHelp.setOnClickListener(this);
            phoneLayout.addView(lblHelp);

            // ----------------OTP Code----------------------------------------
            RelativeLayout otpLayout = new RelativeLayout(context);
            otpLayout.setId(4);
            RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams(dialogWidth, h);
            // Places the OTP row under the phone block inside centerLayout; the phone block's 3h/2
            // plus this row's h fill the center height of 5h/2.
            params6.addRule(RelativeLayout.BELOW, phoneLayout.getId());
            params6.setMargins(0, 0, 0, 0);
            otpLayout.setPadding(paddingLeftRight, 0, paddingLeftRight, 0);
            otpLayout.setLayoutParams(params6);
            centerLayout.addView(otpLayout);

            Bitmap icon = GosuSDKUtils.decodeAsset(getContext(), "ic_key.png");
            ImageView icon_key = new ImageView(context);
            icon_key.setId(5);
            RelativeLayout.LayoutParams params7 = new RelativeLayout.LayoutParams(h / 3, h / 3);
            params7.addRule(RelativeLayout.CENTER_VERTICAL);
            params7.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params7.setMargins(0, 0, 0, 0);
            icon_key.setPadding(0, 0, 0, 0);
            icon_key.setLayoutParams(params7);
            icon_key.setImageBitmap(icon);
            otpLayout.addView(icon_key);

            edt_OTP = new EditText(context);
            edt_OTP.setId(6);
            // Height h - 10 leaves room in the h-high row for the 1-pixel underline placed BELOW
            // this field.
            RelativeLayout.LayoutParams params8 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (h - 10));
            params8.addRule(RelativeLayout.CENTER_VERTICAL);
            // RIGHT_OF needs icon_key's id, set above, so the field starts after the key icon and
            // fills the rest of the row.
            params8.addRule(RelativeLayout.RIGHT_OF, icon_key.getId());
            params8.setMargins(0, 0, 0, 0);
            edt_OTP.setLayoutParams(params8);
            edt_OTP.setPadding(paddingLeftRight/3, 0, 0, 0);
            edt_OTP.setHint("Nhập mã code");
            edt_OTP.setSingleLine(true);
            edt_OTP.setBackgroundColor(Color.TRANSPARENT);
            edt_OTP.setTextColor(Color.WHITE);
            // The keyboard shows a Done action, but no editor action listener is set, so
            // submitting still needs the send button.
            edt_OTP.setImeOptions(EditorInfo.IME_ACTION_DONE);
            otpLayout.addView(edt_OTP);

            View line1 = new View(context);
            RelativeLayout.LayoutParams params9 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            params9.addRule(RelativeLayout.BELOW, edt_OTP.getId());
            line1.setPadding(0, 10, 0, 0);
            line1.setLayoutParams(params9);
            line1.setBackgroundColor(Color.parseColor(GosuSDKConstant.color_white));
            otpLayout.addView(line1);

            // -----------------Bottom----------------------------------------
            RelativeLayout bottomLayout = new RelativeLayout(context);
            RelativeLayout.LayoutParams params10 = new RelativeLayout.LayoutParams(dialogWidth, (3 * h) / 2);
            bottomLayout.setLayoutParams(params10);
            mainLayout.addView(bottomLayout);

            // Half the row width inside the side insets, less 6 pixels of gap. Example: width 660
            // and inset 60 px give (660 - 120) / 2 - 6 = 264.
            int btnW = (dialogWidth - (paddingLeftRight * 2)) / 2 - 6;
            int btnH = h;

            // ------------Button OK-----
            GradientDrawable dGreen = new GradientDrawable();
            dGreen.setShape(GradientDrawable.RECTANGLE);
            dGreen.setStroke(0, Color.parseColor(GosuSDKConstant.color_border));
            dGreen.setCornerRadius(0);
            dGreen.setColor(Color.parseColor(GosuSDKConstant.color_green));
            Button btnSend = new Button(context);
            // Id 7 is what onClick checks to run activation.
            btnSend.setId(7);
            RelativeLayout.LayoutParams params11 = new RelativeLayout.LayoutParams(btnW, btnH);
            params11.addRule(RelativeLayout.CENTER_VERTICAL);
            params11.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params11.setMargins(0, 0, paddingLeftRight, 0);
            btnSend.setPadding(3, 0, 0, 0);
            btnSend.setLayoutParams(params11);
            btnSend.setBackground(CommonUtilities.makeDrawableSelector(dGreen, dGreen));
            btnSend.setText("KÍCH HOẠT");
            btnSend.setTextSize(15);
            btnSend.setTypeface(null, Typeface.NORMAL);
            btnSend.setTextColor(Color.parseColor(GosuSDKConstant.color_white));
            btnSend.setSelected(true);
            btnSend.setOnClickListener(this);
            bottomLayout.addView(btnSend);

            TextView tv_getcode = new TextView(context);
            // Id 8 routes a tap to the request-new-code branch of onClick.
            tv_getcode.setId(8);
            RelativeLayout.LayoutParams params12 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params12.addRule(RelativeLayout.CENTER_VERTICAL);
            params12.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params12.setMargins(paddingLeftRight, 0, 0, 0);
            tv_getcode.setPadding(0, 0, 3, 0);
            tv_getcode.setLayoutParams(params12);
            tv_getcode.setText("Nhận lại Code");
            tv_getcode.setGravity(Gravity.LEFT);
            tv_getcode.setTextSize(15);
            tv_getcode.setTypeface(null, Typeface.NORMAL);
            tv_getcode.setTextColor(Color.parseColor(GosuSDKConstant.color_white));
            tv_getcode.setOnClickListener(this);
            bottomLayout.addView(tv_getcode);

        } catch (IOException e) {
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the ids given in createDialog; any other id does nothing.
        switch (v.getId()) {
            case 3: // Send SMS
                Intent smsIntent = new Intent(Intent.ACTION_VIEW);
                // This MIME type plus the address and sms_body extras ask a messaging app to open
                // a draft to RECOVERY_NUMBER reading "ID" and the username; the user still sends
                // it.
                smsIntent.setType("vnd.android-dir/mms-sms");
                smsIntent.putExtra("address", GosuSDKConstant.RECOVERY_NUMBER);
                smsIntent.putExtra("sms_body", "ID " + GosuSDKConstant.username);
                try {
                    context.startActivity(smsIntent);
                } catch (ActivityNotFoundException e) { // no messaging app takes it: the help text stays
                    e.printStackTrace();
                }
                break;
            case 7: //Active
                // Only a completely empty field is refused with an inline error; the check runs
                // before trim, so spaces pass here and are stripped when the code is sent.
                if(edt_OTP.getText().toString().equals(""))
                {
                    edt_OTP.setError("Mã Code không hợp lệ, vui lòng nhập lại.");
                }
                else {
                    // Sends the trimmed code with the stored phone number; the result arrives in
                    // one of the two callbacks below, each of which hides the progress dialog
                    // shown after the call.
                    new OtherService(context).SendOTPCode(edt_OTP.getText().toString().trim(), GosuSDKConstant.phonenumber, new OtherService.OnRequestListener() {
                        @Override
                        public void onRequestSuccessful(String data) {
                            try {
                                JSONObject jsonObject = new JSONObject(data);
                                String code = jsonObject.getString("code");
                                // Only a "code" value of "1" counts as success; any other value
                                // shows the retry message, and a reply that is not JSON or lacks
                                // "code" lands in the JSONException branch.
                                if (code.equals("1")) {
                                    // On success the listener is told first, with the saved user
                                    // id, the username and the stored access token, before the
                                    // status flag is set and the security dialog replaces this
                                    // one.
                                    mListener.onLoginSuccessful(GosuSDKConstant.response_userid, GosuSDKConstant.username, GosuSDKUtils.getAccessToken(context));
                                    Gosu.mGosu.ShowConfirmDialog("Tài khoản kích hoạt thành công.");
                                    // Records success in the shared GosuSDKConstant state.
                                    GosuSDKConstant.SmsStatus = 1;
                                    Gosu.mGosu.ShowDialogProgress(context, false);
                                    DialogSecurity d = new DialogSecurity(context, mListener);
                                    d.show();
                                    // Dismissed after the next dialog is shown, which gets the
                                    // same context and listener.
                                    dismiss();
                                } else {
                                    Gosu.mGosu.ShowDialogProgress(context, false);
                                    Gosu.mGosu.ShowConfirmDialog("Tài khoản kích hoạt không thành công, vui lòng thử lại.");
                                }
                            } catch (JSONException e) {
                                Gosu.mGosu.ShowDialogProgress(context, false);
                                Gosu.mGosu.ShowConfirmDialog("Lỗi kết nối.");
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onRequestFailed() {
                            // A failed request shows the same message as an unreadable reply.
                            Gosu.mGosu.ShowDialogProgress(context, false);
                            Gosu.mGosu.ShowConfirmDialog("Lỗi kết nối.");
                        }
                    });
                    // Progress is shown once the request is issued; every callback branch above
                    // turns it off.
                    Gosu.mGosu.ShowDialogProgress(context, true);
                }
                break;
            case 8:
                // Opens the new-code dialog with the same listener, then closes this one; the
                // first argument false is passed as it stands.
                DialogGetCode dialog = new DialogGetCode(false, context, mListener);
                dialog.show();
                dismiss();
                break;

            default:
                break;
        }
    }

    public void setOTP(String OTP)
    {
        // Replaces whatever the user typed; the field is created by createDialog while the
        // constructor runs.
        edt_OTP.setText(OTP);
    }
}
