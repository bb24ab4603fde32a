package com.zalmetec.mobile.b35;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers that ask UnityPlayer.currentActivity for runtime permissions. Results are
 * delivered to that activity's onRequestPermissionsResult under the request codes below.
 */
public class PermissionManager {
    /** Single permission request code. */
    public static final int SINGLE_REQUEST_PERMISSION           = 0;

    /** Multiple permissions at once request code. */
    public static final int MULTIPLE_REQUEST_PERMISSION         = 1;
    
    
    /**
     * Dynamically request for run-time permissions(Single).
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void requestRuntimePermission(String permissionStr) {
        // Below API M hasPermission always returns true, so requestPermissions, which needs M, is
        // never reached there.
        if (!hasPermission(permissionStr)) {
            // Android 6.0 start request permissions dynamically.
            UnityPlayer.currentActivity.requestPermissions(new String[] { permissionStr }, SINGLE_REQUEST_PERMISSION);
        }
    }

    /**
     * Dynamically request for run-time permissions(Multiple).
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void requestRuntimePermissions(String[] permissionStrArray) {
        List<String> request_permissionList = new ArrayList<String>();

        // Only the permissions not granted yet will be asked
        for (String perm : permissionStrArray) {
            if (!hasPermission(perm)) {
                request_permissionList.add(perm);
            }
        }

        // When everything is already granted, no request is made, no result callback arrives, and
        // neither handler runs.
        if (!request_permissionList.isEmpty()) {
            // Android 6.0 start request permissions dynamically.
            UnityPlayer.currentActivity.requestPermissions(request_permissionList.toArray(new String[request_permissionList.size()]), MULTIPLE_REQUEST_PERMISSION);
        }
    }
    
    
    /**
     * Query permissions have been authorized
     * @param permissionStr
     * @return
     */
    public static boolean hasPermission(String permissionStr){
    	// Before API M, permissions are granted at install time, so true is reported.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
	        Context context = UnityPlayer.currentActivity.getApplicationContext();
	        return context.checkCallingOrSelfPermission(permissionStr) == PackageManager.PERMISSION_GRANTED;
    	}
    	return true;
    }
    
    /**
     * Handler function after authorization
     */
    public static void handleGranted(){
    	
    }
    
    /**
     * Handler function after refuse authorization
     * @param deniedPermission
     */
    public static void handleDenied(List<String> deniedPermission){
    	
    }
}
