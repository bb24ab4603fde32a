/*
 * Shows a square, title-less dialog that links the current account to a new username and password,
 * with the whole view tree built in code rather than from XML. Pressing confirm checks both fields
 * and sends them through OtherService.LinkAccount. A result of 1 starts a chain of two AsyncTasks:
 * a login check that stores an access token, then a profile request that fills GosuSDKConstant and
 * opens DialogGetCode. The fields username, password and http_result carry data between the click
 * handler and those tasks, so the click must set the credentials before the login task reads them.
 * The header's back button replaces this dialog with DialogProfile or DialogSecurity, depending on
 * the flag given to the constructor.
 */
package com.dalrolia.mobile.sdk;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolia.mobile.sdk.DialogLogin.OnLoginListener;
import com.dalrolia.mobile.sdk.OtherService.OnRequestListener;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clicks from the back image and the confirm button both come to this dialog's onClick, which
 * tells them apart by the numeric ids 13 and 12 set in createDialog.
 */
@SuppressLint({"RtlHardcoded", "NewApi"})
public class DialogLinkAccountAvio extends Dialog implements View.OnClickListener {

    // The Context used for every view, for the input method service and for the dialogs opened
    // later.
    private Context context;
    // The root panel built by createDialog and installed by setContentView in the constructor.
    private LinearLayout mDialog;

    // Set by SwitchScreen, which must run before createDialog because every layout size is derived
    // from these two values.
    private int dialogWidth, dialogHeight;

    // username and password are captured when confirm is pressed and read later by
    // CheckLoginAsyncTask. http_result is written on a background thread by whichever task runs,
    // then read in that task's onPostExecute.
    private String username, password, http_result;

    // Gets onLoginFailed on every failure path and is handed on to whichever dialog opens next.
    private OnLoginListener mListener;
    // Chooses the back-button target: true opens DialogProfile, false opens DialogSecurity.
    private boolean isFlagBack;
    // Editable fields read on confirm; the id row uses a local EditText that is never read.
    private EditText edt_username, edt_password;

    // Hides the soft keyboard when a touch ends outside the EditText that had focus, so tapping
    // elsewhere in the dialog closes the keyboard.
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Focus is read before the event is dispatched, so the check applies to the field that was
        // focused when the touch arrived.
        View v = getCurrentFocus();
        boolean ret = super.dispatchTouchEvent(event);
        if (v instanceof EditText) {
            View w = getCurrentFocus();
            int scrcoords[] = new int[2];
            w.getLocationOnScreen(scrcoords);
            // Maps the raw screen point into the parent's coordinates. Example: a view with left
            // 40 drawn at screen x 100 and a raw x of 90 gives 90 + 40 - 100 = 30, which is below
            // 40 and so counts as outside.
            float x = event.getRawX() + w.getLeft() - scrcoords[0];
            float y = event.getRawY() + w.getTop() - scrcoords[1];

            // Only the finger-up event is tested, so a drag that starts in the field and ends
            // outside it also closes the keyboard.
            if (event.getAction() == MotionEvent.ACTION_UP
                    && (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w
                    .getBottom())) {
                InputMethodManager imm = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus()
                        .getWindowToken(), 0);
            }
        }
        // Returns the normal dispatch result, so hiding the keyboard never changes whether the
        // touch was consumed.
        return ret;
    }

    // Order matters here: the no-title feature must be requested before content is set, and
    // SwitchScreen must size the dialog before createDialog reads dialogWidth and dialogHeight.
    public DialogLinkAccountAvio(boolean isFlag, Context _context, OnLoginListener listener) {
        super(_context);
        this.context = _context;
        this.mListener = listener;

        this.isFlagBack = isFlag;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A fully transparent window background leaves only the panel's own drawable visible
        // around the content.
        Drawable d = new ColorDrawable(Color.WHITE);
        d.setAlpha(0);
        getWindow().setBackgroundDrawable(d);

        // The dialog is sized from the screen dimensions held in GosuSDKConstant rather than from
        // the window.
        SwitchScreen(GosuSDKConstant.sizeWight, GosuSDKConstant.sizeHeight);
        createDialog();

        setContentView(mDialog);

        // Consuming the back key's release stops the dialog from closing on back. The key-down is
        // still passed on, so only the release is swallowed.
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP);
            }
        });

        // With back also blocked, the dialog leaves only through the back image or the result of
        // the link flow.
        setCanceledOnTouchOutside(false);
    }

    // Leaves a margin from the shorter screen side: 60 px in portrait, 80 px in landscape.
    // Example: 720x1280 gives 720 - 60 = 660, and 1280x720 gives 720 - 80 = 640.
    public void SwitchScreen(int s_width, int s_height) {
        if (s_width < s_height) {
            dialogWidth = s_width - 60;
        } else
            dialogWidth = s_height - 80;

        // The dialog is always square.
        dialogHeight = dialogWidth;
    }

    // Lays the panel out as seven rows of height h: a header of h, a form of 4h and a bottom area
    // of 2h. Example: a dialogHeight of 660 gives h = 94 and rows of 94 + 376 + 188 = 658 px, with
    // the 2 px left over from integer division.
    @SuppressLint("NewApi")
    public void createDialog() {

        int sdk = android.os.Build.VERSION.SDK_INT;

        /**
         * Main Dialog Layout
         */
        mDialog = new LinearLayout(context);

        // Panel background: a square-cornered rectangle with a 2 px border, filled at alpha 200
        // out of 255 so it is partly see-through.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setStroke(2, Color.parseColor(GosuSDKConstant.color_border));
        drawable.setCornerRadius(0.0f);
        drawable.setColor(Color.parseColor(GosuSDKConstant.color_background));
        drawable.setAlpha(200);

        mDialog.setOrientation(LinearLayout.VERTICAL);
        mDialog.setGravity(Gravity.CENTER_HORIZONTAL);

        LayoutParams dialog_param = new LayoutParams(dialogWidth, dialogHeight);
        mDialog.setLayoutParams(dialog_param);

        // View.setBackground exists only from API 16, so older releases take the deprecated
        // setter.
        if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
            mDialog.setBackgroundDrawable(drawable);
        } else {
            mDialog.setBackground(drawable);
        }

        // Opening any asset can throw IOException, which ends construction at that point; views
        // already added stay in the panel.
        try {
            /** Main Layout */
            LinearLayout mainLayout = new LinearLayout(context);

            LayoutParams param = new LayoutParams(dialogWidth, dialogHeight);
            param.setMargins(0, 0, 0, 0);
            mainLayout.setLayoutParams(param);
            mainLayout.setOrientation(LinearLayout.VERTICAL);
            mainLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            mDialog.addView(mainLayout);

            // One seventh of the height is the unit for every row, and fractions of it size the
            // icons, fields and buttons.
            int h = dialogHeight / 7;
            // A 30 dp inset in pixels, used as the side padding of each row; a third of it
            // separates each field's text from its icon.
            int padding = (int) CommonUtilities.convertDpToPixel(30, context);

            /** Top */

            // Layout
            RelativeLayout headerLayout = new RelativeLayout(context);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dialogWidth, h);
            params.setMargins(0, 0, 0, 0);
            headerLayout.setLayoutParams(params);
            mainLayout.addView(headerLayout);
            // Title
            TextView mTitle = new TextView(context);
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            params1.addRule(RelativeLayout.CENTER_IN_PARENT);
            mTitle.setLayoutParams(params1);
            mTitle.setText("Liên kết tài khoản");
            mTitle.setTextSize(17);
            mTitle.setTypeface(null, Typeface.NORMAL);
            mTitle.setTextColor(Color.parseColor(GosuSDKConstant.color_white));
            headerLayout.addView(mTitle);
            // Back Button
            InputStream ims_back_normal = getContext().getAssets().open("btn_back_normal.png");
            Bitmap bitmap_back_normal = BitmapFactory.decodeStream(ims_back_normal);
            ims_back_normal.close();

            ImageView btnBack = new ImageView(context);
            // Id 13 is the value onClick matches for the back action.
            btnBack.setId(13);
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(h, h);
            params2.addRule(RelativeLayout.CENTER_VERTICAL);
            params2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            btnBack.setScaleType(ScaleType.CENTER);
            params2.setMargins(10, 0, 0, 0);
            btnBack.setPadding(10, 10, 10, 10);
            btnBack.setLayoutParams(params2);
            // The same bitmap serves as both selector states, so pressing the image shows no
            // visual change.
            btnBack.setImageDrawable(CommonUtilities.makeDrawableSelector(
                    GosuSDKUtils.toDrawable(context, bitmap_back_normal),
                    GosuSDKUtils.toDrawable(context, bitmap_back_normal)));
            btnBack.setBackgroundColor(Color.TRANSPARENT);
            btnBack.setOnClickListener(this);
            headerLayout.addView(btnBack);
            // Line
            View line = new View(context);
            RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(dialogWidth, 1);
            params3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            line.setLayoutParams(params3);
            line.setBackgroundColor(Color.parseColor(GosuSDKConstant.color_border));
            headerLayout.addView(line);

            /** Center */
            RelativeLayout centerLayout = new RelativeLayout(context);
            RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(dialogWidth,
                    h * 4);
            centerLayout.setLayoutParams(params4);
            mainLayout.addView(centerLayout);

            // ID
            RelativeLayout idLayout = new RelativeLayout(context);
            // These small ids only need to be unique among siblings that point at each other with
            // BELOW or RIGHT_OF; ids 12 and 13 also drive onClick.
            idLayout.setId(1);
            RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(dialogWidth,
                    h * 4 / 3);
            params5.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params5.setMargins(0, 0, 0, 0);
            idLayout.setPadding(padding, 0, padding, 0);
            idLayout.setLayoutParams(params5);
            centerLayout.addView(idLayout);

            InputStream ims_ic_user = getContext().getAssets().open("ic_user.png");
            Bitmap bitmap_ic_user = BitmapFactory.decodeStream(ims_ic_user);
            ims_ic_user.close();

            ImageView icon_user = new ImageView(context);
            icon_user.setId(2);
            RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams(h / 3,
                    h / 3);
            params6.addRule(RelativeLayout.CENTER_VERTICAL);
            params6.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params6.setMargins(0, 0, 0, 0);
            icon_user.setPadding(0, 0, 0, 0);
            icon_user.setLayoutParams(params6);
            icon_user.setImageBitmap(bitmap_ic_user);
            idLayout.addView(icon_user);

            // Shows the current user id from GosuSDKConstant.response_userid in green. Focus is
            // turned off so the keyboard never opens for it.
            EditText edt_id = new EditText(context);
            edt_id.setId(3);
            RelativeLayout.LayoutParams params7 = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, h - 10);
            params7.addRule(RelativeLayout.CENTER_VERTICAL);
            params7.addRule(RelativeLayout.RIGHT_OF, icon_user.getId());
            params7.setMargins(0, 0, 0, 0);
            edt_id.setLayoutParams(params7);
            edt_id.setPadding(padding / 3, 0, 0, 0);
            edt_id.setText(GosuSDKConstant.response_userid);
            edt_id.setSingleLine(true);
            edt_id.setFocusable(false);
            edt_id.setFocusableInTouchMode(false);
            edt_id.setBackgroundColor(Color.TRANSPARENT);
            edt_id.setTextColor(Color.parseColor(GosuSDKConstant.color_green));
            edt_id.setImeOptions(EditorInfo.IME_ACTION_DONE);
            idLayout.addView(edt_id);

            // A one-pixel white rule placed below the field acts as its underline.
            View line1 = new View(context);
            RelativeLayout.LayoutParams params8 = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, 1);
            params8.addRule(RelativeLayout.BELOW, edt_id.getId());
            line1.setLayoutParams(params8);
            line1.setPadding(0, 10, 0, 0);
            line1.setBackgroundColor(Color.parseColor(GosuSDKConstant.color_white));
            idLayout.addView(line1);

            // Username
            RelativeLayout userLayout = new RelativeLayout(context);
            userLayout.setId(4);
            RelativeLayout.LayoutParams params9 = new RelativeLayout.LayoutParams(dialogWidth,
                    h * 4 / 3);
            // The username row sits below the id row by referring to id 1.
            params9.addRule(RelativeLayout.BELOW, idLayout.getId());
            params9.setMargins(0, 0, 0, 0);
            userLayout.setPadding(padding, 0, padding, 0);
            userLayout.setLayoutParams(params9);
            centerLayout.addView(userLayout);

            ImageView icon_user2 = new ImageView(context);
            icon_user2.setId(5);
            RelativeLayout.LayoutParams params10 = new RelativeLayout.LayoutParams(
                    h / 3, h / 3);
            params10.addRule(RelativeLayout.CENTER_VERTICAL);
            params10.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params10.setMargins(0, 0, 0, 0);
            icon_user2.setPadding(0, 0, 0, 0);
            icon_user2.setLayoutParams(params10);
            // The user icon bitmap decoded for the id row is reused here rather than read from
            // assets again.
            icon_user2.setImageBitmap(bitmap_ic_user);
            userLayout.addView(icon_user2);

            // Kept in a field because onClick reads its text.
            edt_username = new EditText(context);
            edt_username.setId(6);
            RelativeLayout.LayoutParams params11 = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, h - 10);
            params11.addRule(RelativeLayout.CENTER_VERTICAL);
            params11.addRule(RelativeLayout.RIGHT_OF, icon_user2.getId());
            params11.setMargins(0, 0, 0, 0);
            edt_username.setLayoutParams(params11);
            edt_username.setPadding(padding / 3, 0, 0, 0);
            edt_username.setHint("Tạo tài khoản đăng ký mới");
            edt_username.setSingleLine(true);
            edt_username.setBackgroundColor(Color.TRANSPARENT);
            edt_username.setTextColor(Color.WHITE);
            edt_username.setImeOptions(EditorInfo.IME_ACTION_DONE);
            userLayout.addView(edt_username);

            View line2 = new View(context);
            RelativeLayout.LayoutParams params12 = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, 1);
            params12.addRule(RelativeLayout.BELOW, edt_username.getId());
            line2.setLayoutParams(params12);
            line2.setPadding(0, 10, 0, 0);
            line2.setBackgroundColor(Color.parseColor(GosuSDKConstant.color_white));
            userLayout.addView(line2);

            // Password
            RelativeLayout passLayout = new RelativeLayout(context);
            passLayout.setId(7);
            RelativeLayout.LayoutParams params13 = new RelativeLayout.LayoutParams(dialogWidth,
                    h * 4 / 3);
            // The password row sits below the username row by referring to id 4.
            params13.addRule(RelativeLayout.BELOW, userLayout.getId());
            params13.setMargins(0, 0, 0, 0);
            passLayout.setPadding(padding, 0, padding, 0);
            passLayout.setLayoutParams(params13);
            centerLayout.addView(passLayout);

            InputStream ims_ic_pass = getContext().getAssets().open("ic_pass.png");
            Bitmap bitmap_ic_pass = BitmapFactory.decodeStream(ims_ic_pass);
            ims_ic_pass.close();

            ImageView icon_pass = new ImageView(context);
            icon_pass.setId(8);
            RelativeLayout.LayoutParams params14 = new RelativeLayout.LayoutParams(h / 3,
                    h / 3);
            params14.addRule(RelativeLayout.CENTER_VERTICAL);
            params14.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params14.setMargins(0, 0, 0, 0);
            icon_pass.setPadding(0, 0, 0, 0);
            icon_pass.setLayoutParams(params14);
            icon_pass.setImageBitmap(bitmap_ic_pass);
            passLayout.addView(icon_pass);

            edt_password = new EditText(context);
            edt_password.setId(9);
            RelativeLayout.LayoutParams params15 = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, h - 10);
            params15.addRule(RelativeLayout.CENTER_VERTICAL);
            params15.addRule(RelativeLayout.RIGHT_OF, icon_pass.getId());
            params15.setMargins(0, 0, 0, 0);
            edt_password.setLayoutParams(params15);
            edt_password.setPadding(padding / 3, 0, 0, 0);
            edt_password.setHint("Nhập mật khẩu");
            edt_password.setSingleLine(true);
            edt_password.setBackgroundColor(Color.TRANSPARENT);
            edt_password.setTextColor(Color.WHITE);
            // The password variation masks the typed characters.
            edt_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            edt_password.setImeOptions(EditorInfo.IME_ACTION_DONE);
            passLayout.addView(edt_password);

            View line3 = new View(context);
            RelativeLayout.LayoutParams params16 = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, 1);
            params16.addRule(RelativeLayout.BELOW, edt_password.getId());
            line3.setLayoutParams(params16);
            line3.setPadding(0, 10, 0, 0);
            line3.setBackgroundColor(Color.parseColor(GosuSDKConstant.color_white));
            passLayout.addView(line3);

            /** Bottom */
            RelativeLayout bottomLayout = new RelativeLayout(context);
            RelativeLayout.LayoutParams params17 = new RelativeLayout.LayoutParams(
                    dialogWidth, h * 2);
            bottomLayout.setLayoutParams(params17);
            mainLayout.addView(bottomLayout);

            // Support Layout
            RelativeLayout supportLayout = new RelativeLayout(context);
            supportLayout.setId(10);
            RelativeLayout.LayoutParams params18 = new RelativeLayout.LayoutParams(
                    dialogWidth, h / 2);
            params18.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params18.setMargins(0, 0, 0, 0);
            supportLayout.setPadding(padding, 0, padding, 0);
            supportLayout.setLayoutParams(params18);
            bottomLayout.addView(supportLayout);
            // Support Caution
            TextView tv_caution = new TextView(context);
            RelativeLayout.LayoutParams params19 = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params19.addRule(RelativeLayout.CENTER_VERTICAL);
            params19.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            tv_caution.setLayoutParams(params19);
            tv_caution.setGravity(Gravity.LEFT);
            tv_caution.setTextSize(11);
            tv_caution.setTypeface(null, Typeface.ITALIC);
            // A small italic note about what linking does to the existing character data.
            tv_caution
                    .setText("* Sau khi liên kết tài khoản, toàn bộ dữ liệu nhân vật sẽ được chuyển sang tài khoản vừa đăng ký mới này");
            supportLayout.addView(tv_caution);

            // Button Layout
            RelativeLayout buttonLayout = new RelativeLayout(context);
            buttonLayout.setId(11);
            RelativeLayout.LayoutParams params20 = new RelativeLayout.LayoutParams(
                    dialogWidth, h * 3 / 2);
            params20.addRule(RelativeLayout.BELOW, supportLayout.getId());
            params20.setMargins(0, 0, 0, 0);
            buttonLayout.setPadding(padding, 0, padding, 0);
            buttonLayout.setLayoutParams(params20);
            bottomLayout.addView(buttonLayout);

            // Half the width left inside the side padding, less 6 px. Example: width 660 with 60
            // px padding gives (660 - 120) / 2 - 6 = 264.
            int width_btn = (dialogWidth - 2 * padding) / 2 - 6;
            // Four fifths of h in integer steps. Example: 94 - 94/5 = 94 - 18 = 76.
            int height_btn = h - h / 5;

            // A flat green fill used for both the normal and pressed states of the confirm button.
            GradientDrawable d_confirm_select = new GradientDrawable();
            d_confirm_select.setShape(GradientDrawable.RECTANGLE);
            d_confirm_select.setStroke(0,
                    Color.parseColor(GosuSDKConstant.color_border));
            d_confirm_select.setCornerRadius(0.0f);
            d_confirm_select.setColor(Color
                    .parseColor(GosuSDKConstant.color_green));


            Button btnSend = new Button(context);
            // Id 12 is the value onClick matches for confirm.
            btnSend.setId(12);
            RelativeLayout.LayoutParams params21 = new RelativeLayout.LayoutParams(width_btn,
                    height_btn);
            params21.addRule(RelativeLayout.CENTER_IN_PARENT);
            params21.setMargins(0, 0, 0, 0);
            btnSend.setPadding(0, 0, 0, 0);
            btnSend.setLayoutParams(params21);
            btnSend.setBackground(CommonUtilities.makeDrawableSelector(
                    d_confirm_select, d_confirm_select));
            btnSend.setText("XÁC NHẬN");
            btnSend.setTextSize(15);
            btnSend.setTypeface(null, Typeface.NORMAL);
            btnSend.setTextColor(Color.parseColor(GosuSDKConstant.color_white));
            btnSend.setOnClickListener(this);
            buttonLayout.addView(btnSend);

        } catch (IOException io_ex) {

        }
    }

    // Starts the login check on the shared thread pool instead of the serial default executor. The
    // listener is passed through the task so that onPostExecute receives it.
    public void LoginGosu(OnLoginListener mListener) {
        new CheckLoginAsyncTask().executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR, mListener);
    }

    @Override
    public void onClick(View v) {
        // Only ids 12 and 13 have actions; clicks from any other view are ignored.
        switch (v.getId()) {

            case 12:
                // Both values are trimmed, so input made only of spaces counts as empty.
                username = edt_username.getText().toString().trim();
                password = edt_password.getText().toString().trim();

                // The username is checked first, so a form with both fields empty reports only the
                // username message.
                if (username.length() <= 0) {
                    Gosu.mGosu
                            .ShowConfirmDialog("Tài khoản không hợp lệ, vui lòng kiểm tra lại tài khoản.");
                } else {
                    if (password.length() <= 0) {
                        Gosu.mGosu
                                .ShowConfirmDialog("Mật khẩu không hợp lệ, vui lòng kiểm tra lại mật khẩu.");
                    } else {
                        // The link request reports through the listener below, which either starts
                        // the login chain or shows an error and calls onLoginFailed.
                        new OtherService(context).LinkAccount(username, password, new OnRequestListener() {

                            @Override
                            public void onRequestSuccessful(String result) {
                                try {
                                    // The link service answers with a bare integer code. Text that
                                    // is not a number throws and is reported as the default case.
                                    int value = Integer.valueOf(result.trim());

                                    // 1 means linked, while -2 and -5 have their own messages. Any
                                    // other number gets a generic message with the raw result
                                    // appended.
                                    switch (value) {
                                        case 1:
                                            // The guest flag is cleared in memory and in storage
                                            // before the login check starts.
                                            GosuSDKConstant.isGuest = false;
                                            GosuSDKUtils.saveFlagGuest(context, GosuSDKConstant.isGuest);

                                            // The login check reads the username and password
                                            // fields this click just stored, so the new
                                            // credentials are used to sign in.
                                            LoginGosu(mListener);

                                            break;
                                        case -2:
                                            Gosu.mGosu
                                                    .ShowConfirmDialog("Tài khoản không hợp lệ hoặc đã được sử dụng. Vui lòng thử lại với tài khoản mới");

                                            mListener.onLoginFailed();
                                            break;
                                        case -5:
                                            Gosu.mGosu
                                                    .ShowConfirmDialog("Tài khoản cũ không tồn tại hoặc đã được liên kết.");

                                            mListener.onLoginFailed();
                                            break;
                                        default:
                                            Gosu.mGosu
                                                    .ShowConfirmDialog("Liên kết tài khoản không thành công, vui lòng thử lại sau. ("
                                                            + result + ")");

                                            mListener.onLoginFailed();
                                            break;
                                    }
                                } catch (Exception ex) {
                                    Gosu.mGosu
                                            .ShowConfirmDialog("Liên kết tài khoản không thành công, vui lòng thử lại sau. ("
                                                    + result + ")");

                                    mListener.onLoginFailed();
                                }

                                // The progress dialog closes on every success-callback outcome.
                                // After code 1 the login task is already running, so it continues
                                // with no progress shown.
                                Gosu.mGosu
                                        .ShowDialogProgress(context, false);
                            }

                            @Override
                            public void onRequestFailed() {
                                // The -1 in the message is fixed text, not a value sent by the
                                // server.
                                Gosu.mGosu
                                        .ShowDialogProgress(context, false);

                                Gosu.mGosu.ShowConfirmDialog("Liên kết tài khoản không thành công, vui lòng thử lại sau. (-1)");

                                mListener.onLoginFailed();
                            }
                        });

                        // The progress dialog opens after the request is started; both callbacks
                        // close it.
                        Gosu.mGosu.ShowDialogProgress(context, true);
                    }
                }

                break;

            case 13:

                // The dialog to return to is opened before this one is dismissed.
                if (isFlagBack) {
                    new DialogProfile(context, mListener).show();
                } else {
                    new DialogSecurity(context, mListener).show();
                }

                dismiss();

                break;
            default:
                break;
        }
    }

    // Runs the profile request on the shared thread pool and passes the listener through to
    // onPostExecute.
    public void RequestProfile(OnLoginListener mListener) {
        new request_profile_asynctask().executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR, mListener);
    }

    // Fetches the signed-in user's profile and, on success, moves on to DialogGetCode.
    public class request_profile_asynctask extends
            AsyncTask<OnLoginListener, OnLoginListener, OnLoginListener> {
        @Override
        protected OnLoginListener doInBackground(OnLoginListener... params) {
            // The response is kept in the shared http_result field for onPostExecute to read on
            // the main thread.
            http_result = ServiceHelper.get("https://id.vendor.example/auth/profile?",
                    GosuSDKUtils.getProfileParam(context), "text/plain; charset=utf-8");

            return params[0];
        }

        protected void onPostExecute(OnLoginListener mListener) {
            // Either marker in the response makes the code call Gosu.mGosu.login with the same
            // listener instead of parsing a profile.
            if (http_result.contains("invalid_token") || http_result.contains("time_out")) {
                Gosu.mGosu.login(mListener);
            } else {
                try {
                    JSONObject Jobject = new JSONObject(http_result);

                    // A missing key makes getString or getInt throw JSONException, which ends in
                    // onLoginFailed.
                    GosuSDKConstant.response_userid = Jobject.getString("UserID");
                    GosuSDKConstant.username = Jobject.getString("UserName");
                    GosuSDKConstant.enablepayment = Jobject.getInt("EnablePayment");

                    GosuSDKConstant.isLogin = true;
                    GosuSDKUtils.saveFlagLogin(context, GosuSDKConstant.isLogin);
                    GosuSDKUtils.saveUserName(context, GosuSDKConstant.username);

                    // For any providerid other than "1002", payment is turned on whatever the
                    // server returned.
                    if (!GosuSDKConstant.providerid.equalsIgnoreCase("1002"))
                        GosuSDKConstant.enablepayment = 1;

                    // This dialog is dismissed only when the profile parses, so after a failure it
                    // stays open.
                    new DialogGetCode(false, context,
                            mListener).show();

                    DialogLinkAccountAvio.this.dismiss();
                } catch (JSONException e) {
                    mListener.onLoginFailed();
                    e.printStackTrace();
                }
            }

            // ReportProfile runs after every outcome, including the re-login branch and a parse
            // failure.
            new OtherService(context).ReportProfile();

            super.onPostExecute(mListener);
        }

    }

    // Posts the linked credentials to the check-login endpoint and, when a token comes back, goes
    // on to the profile request.
    public class CheckLoginAsyncTask extends
            AsyncTask<OnLoginListener, OnLoginListener, OnLoginListener> {
        @Override
        protected OnLoginListener doInBackground(OnLoginListener... params) {

            // Reads the username and password fields, which hold the values from the most recent
            // confirm click.
            http_result = ServiceHelper.post(GosuSDKConstant.API_GOSU_CHECK_LOGIN, GosuSDKUtils
                    .getCHECKLOGINparam(username, password, context));

            return params[0];
        }

        protected void onPostExecute(OnLoginListener mListener) {
            // A null or empty response shows nothing and never calls the listener, so the dialog
            // simply stays open.
            if (http_result != null && http_result.length() > 0) {
                try {
                    JSONObject Jobject = new JSONObject(http_result);
                    String access_token = Jobject.getString("access_token");
                    // The literal text "null", as well as an empty string, is treated as no token.
                    if (access_token.equals("null") || access_token.length() <= 0) {
                        Gosu.mGosu.ShowConfirmDialog("Tài khoản hoặc mật khẩu không hợp lệ.");
                    } else {
                        // The token is saved before RequestProfile starts.
                        GosuSDKUtils.saveAccessToken(context,
                                Jobject.getString("access_token"));

                        RequestProfile(mListener);
                    }
                } catch (JSONException e) {
                    // Malformed JSON and a missing access_token key get the same message as
                    // rejected credentials.
                    Gosu.mGosu.ShowConfirmDialog("Tài khoản hoặc mật khẩu không hợp lệ.");
                    e.printStackTrace();
                }
            }

            super.onPostExecute(mListener);
        }

    }

}
