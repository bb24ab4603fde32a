package com.dalrolia.mobile.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;

/**
 * Helper class used to communicate data between activities.
 */
public final class CommonUtilities {

    /**
     * Intent action used to broadcast a message to the UI.
     */
    public static final String DISPLAY_MESSAGE_ACTION =
            "com.dalrolia.mobile.sdk.DISPLAY_MESSAGE";

    public static final String EXTRA_MESSAGE = "message";

    public static final String TAG = "GosuSDK GCM";

    /**
     * Notifies UI to display a message.
     * <p>
     * This method is defined in the common helper because it's used both by
     * the UI and the background service.
     *
     * @param context application's context.
     */
    public static void displayMessage(Context context, String message) {
        // Every receiver registered for DISPLAY_MESSAGE_ACTION gets this, with the text under
        // EXTRA_MESSAGE.
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }

    public static float convertDpToPixel(float dp, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // 160 dpi is the baseline density, so 10dp is 30px at 480 dpi.
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    public static float convertPixelsToDp(float px, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // This is the inverse: 30px at 480 dpi is 10dp.
        float dp = px / (metrics.densityDpi / 160f);
        return dp;
    }
    
    public static StateListDrawable makeButtonSelector(int color_default, int color_press, int color_select) {
        // A StateListDrawable uses the first state that matches. Selected therefore wins over
        // pressed, and the empty state must stay last as the fallback.
        StateListDrawable res = new StateListDrawable();
        res.addState(new int[] { android.R.attr.state_selected }, new ColorDrawable(color_select));
        res.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(color_press));
        // Focused reuses the pressed color.
        res.addState(new int[] { android.R.attr.state_focused }, new ColorDrawable(color_press));
        res.addState(new int[] { }, new ColorDrawable(color_default));
        return res;
    }
    
    /**
     * Builds a state selector from a default and a selected drawable.
     * @param d_default
     * @param d_select
     * @return
     */
    public static StateListDrawable makeDrawableSelector(Drawable d_default, Drawable d_select) {
        StateListDrawable res = new StateListDrawable();
        res.addState(new int[] { android.R.attr.state_selected }, d_select);
        res.addState(new int[] {android.R.attr.state_pressed },d_select);
        res.addState(new int[] { android.R.attr.state_focused }, d_select);
        // Same ordering rule: the empty state set matches everything, so it stays last.
        res.addState(new int[] { }, d_default);
        return res;
    }
    
}
