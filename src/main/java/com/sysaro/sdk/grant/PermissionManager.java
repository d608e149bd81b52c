/*
 * Runs a runtime permission request in two halves. request either answers at once, or records the
 * request in static fields and asks the system. The static onResume later checks those permissions
 * again and answers. Only one request is held at a time: a second request made before onResume
 * replaces the first, and the first callback then never runs.
 */
package com.sysaro.sdk.grant;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

/**
 * 运行时权限申请。All granted: onGranted at once. Otherwise the system is asked and the request is
 * kept until onResume (forwarded by XSDK.onResume) checks again.
 */
public class PermissionManager {
    private static final int REQUEST_CODE = 1;

    private static Activity pendingActivity = null;
    private static String[] pendingPermissions = null;
    private static Callback pendingCallback = null;

    public PermissionManager() {

    }

    public void request(Activity activity, String[] permissions, Callback callback) {
        // Below API 23 permissions come with the install, so the callback runs synchronously, as
        // it also does when every permission is already held. An empty array counts as granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || isGranted(activity, permissions)) {
            callback.onGranted();
            return;
        }
        pendingActivity = activity;
        pendingPermissions = permissions;
        pendingCallback = callback;
        activity.requestPermissions(permissions, REQUEST_CODE);
    }

    /**
     * The pending request is cleared first: a granted step may start the next request at once.
     */
    public static void onResume() {
        if (pendingCallback == null) {
            return;
        }
        Activity activity = pendingActivity;
        String[] permissions = pendingPermissions;
        Callback callback = pendingCallback;
        pendingActivity = null;
        pendingPermissions = null;
        pendingCallback = null;
        if (isGranted(activity, permissions)) {
            callback.onGranted();
        } else {
            callback.onDenied();
        }
    }

    private static boolean isGranted(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            // Checks against this process's own pid and uid; a single missing permission fails the
            // whole set.
            if (activity.checkPermission(permission, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public interface Callback {
        void onGranted();

        void onDenied();
    }
}
